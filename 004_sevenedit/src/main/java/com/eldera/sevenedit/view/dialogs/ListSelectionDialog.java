/*
 * Modal dialog that shows a message above a single-selection list. The caller fills it with
 * setMessage, setItems and optionally setSelectedItem and setRenderer, shows it, then reads the
 * dialog result and getSelectedItem. The OK button and a left double click both go through
 * handleOk, which closes the dialog only when an item is selected.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Asks the user to pick one item of a list, under a short message. The dialog result is
 * RESULT_AFFIRMED when an item was picked with OK or a double click.
 */
public class ListSelectionDialog extends StandardDialog {

	JPanel contentPanel;
	JLabel messageLabel;
	JList<Object> list;
	JButton okButton;
	JButton cancelButton;

	public ListSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		setModal(true);
		// Cancel and OK become the dialog's default actions, and OK is also the root pane's
		// default button, so Enter confirms.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getList());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout(0, 5));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getMessageLabel(), BorderLayout.NORTH);
			contentPanel.add(new JScrollPane(getList()), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel();
		}
		return messageLabel;
	}

	JList<Object> getList() {
		if (list == null) {
			list = new JList<Object>();
			// Single selection, so getSelectedValue returns the one item picked.
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A left-button double click confirms through the same check as OK.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
						handleOk();
					}
				}
			});
		}
		return list;
	}

	JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private void handleOk() {
		// With nothing selected, a message is shown and the dialog stays open with no result set.
		if (getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public void setMessage(String message) {
		getMessageLabel().setText(message);
	}

	public void setItems(Object[] items) {
		getList().setListData(items);
	}

	public void setSelectedItem(Object item) {
		// Passing true scrolls the list so the selected item is visible.
		getList().setSelectedValue(item, true);
	}

	public Object getSelectedItem() {
		return getList().getSelectedValue();
	}

	@SuppressWarnings("unchecked")
	public void setRenderer(ListCellRenderer<?> renderer) {
		// Unchecked cast: the renderer receives every item as Object, so it must accept the types
		// of all items in the list.
		getList().setCellRenderer((ListCellRenderer<Object>) renderer);
	}
}
