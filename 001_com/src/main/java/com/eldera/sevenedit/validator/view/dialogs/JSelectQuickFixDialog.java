/*
 * A modal dialog lists quick fixes for a validator problem and lets the user pick one. Callers
 * pass the list to setQuickFixes, show the dialog, then read the dialog result and
 * getSelectedQuickFix. Getters build each component on first use, so init, createButtonPanel and
 * createContentPanel all share the same buttons and list. The Select button, the dialog's default
 * action and a double-click all go through handleOk, which keeps the dialog open when nothing is
 * selected.
 */
package com.eldera.sevenedit.validator.view.dialogs;

import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixContext;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JSelectQuickFixDialog extends StandardDialog {
	/** Fields */
	List<IQuickFix> quickFixes;
	/** Components */
	JButton okButton;
	JButton cancelButton;
	private JPanel mainPanel;
	JScrollPane listScrollPane;
	JList list;

	public JSelectQuickFixDialog() {
		super();
		init();
	}

	public JSelectQuickFixDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	public JSelectQuickFixDialog(JFrame parent) {
		super(parent);
		init();
	}

	private void init() {
		setResizable(true);
		setModal(true);
		setTitle("Problem Solution Selection");
		// Binding the button actions as the dialog's default cancel and default actions makes the
		// keyboard shortcuts run the same code as the buttons.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
		// quickFixes is still null at this point, so the list starts empty and Select starts
		// disabled until setQuickFixes is called.
		refresh();
	}

	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The cancelled result is recorded before the window is hidden and disposed,
					// so a caller waiting on the modal dialog reads RESULT_CANCELLED.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The scroll pane fills a single cell with weights 1,1 and BOTH fill, so the list
			// grows and shrinks with the resizable dialog.
			mainPanel
					.add(getListScrollPane(), new GridBagConstraints(0, 0, 2,
							1, 1, 1, GridBagConstraints.WEST,
							GridBagConstraints.BOTH, new Insets(0, 0, 0,
									0), 0, 0));
		}
		return mainPanel;
	}

	public JScrollPane getListScrollPane() {
		if (listScrollPane == null) {
			listScrollPane = new JScrollPane();
			listScrollPane.setViewportView(getList());
			listScrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// With no horizontal scroll bar, long descriptions are clipped; the 450x200 preferred
			// size sets the size that pack gives the dialog.
			listScrollPane.setPreferredSize(new Dimension(450, 200));
		}
		return listScrollPane;
	}

	public JList getList() {
		if (list == null) {
			list = new JList();
			list.setCellRenderer(new DefaultListCellRenderer() {
				/**
				 * Shows the description of the quick fix with a small padding.
				 */
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					// DefaultListCellRenderer returns itself, so the setText call below changes
					// the same component that gets the padding border.
					Component comp = super.getListCellRendererComponent(list,
							value, index, isSelected, cellHasFocus);
					((JComponent) comp).setBorder(BorderFactory
							.createEmptyBorder(2, 3, 2, 3));
					// The cast relies on refreshList putting only IQuickFix elements into the
					// model.
					IQuickFix quickFix = (IQuickFix) value;
					setText(quickFix.getDescription());
					return comp;
				}
			});
			list.addMouseListener(new SelectOnDoubleClick());
		}
		return list;
	}

	private class SelectOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a left-button double-click confirms; a single click just changes the selection.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				handleOk();
			}
		}
	}

	private void handleOk() {
		IQuickFix quickFix = getSelectedQuickFix();
		if (quickFix == null) {
			JOptionPane.showMessageDialog(this,
					"Please select an item from the list.");
			return;
		}

		// RESULT_AFFIRMED marks a chosen fix and RESULT_CANCELLED a cancel; callers read
		// getSelectedQuickFix only after RESULT_AFFIRMED.
		setDialogResult(RESULT_AFFIRMED);
		// dispose alone closes the window and ends the modal wait.
		dispose();
	}

	/**
	 * Getter for quickFixes property.
	 * 
	 * @return the property quickFixes.
	 */
	public List<IQuickFix> getQuickFixes() {
		// Returns the same list reference that was passed to setQuickFixes.
		return quickFixes;
	}

	/**
	 * Setter for quickFixes property.
	 * 
	 * @param quickFixes
	 *            the new quickFixes value
	 */
	public void setQuickFixes(List<IQuickFix> quickFixes) {
		this.quickFixes = quickFixes;
		// The list is copied into a new model right away, so later changes to the caller's list
		// show up only after another setQuickFixes call.
		refresh();
	}

	private void refresh() {
		refreshList();
		// For example, three fixes enable Select, while a null or empty list disables it.
		getOkButton().setEnabled(quickFixes != null && quickFixes.size() > 0);
	}

	private void refreshList() {
		if (quickFixes == null || quickFixes.size() == 0) {
			// An empty model clears any entries left from an earlier list.
			getList().setModel(new DefaultListModel());
			return;
		}
		DefaultListModel model = new DefaultListModel();
		int n = quickFixes.size();
		for (int i = 0; i < n; i++) {
			model.addElement(quickFixes.get(i));
		}
		getList().setModel(model);
		if (quickFixes.size() > 0)
			getList().setSelectedValue(quickFixes.get(0), true);
	}

	public IQuickFix getSelectedQuickFix() {
		// Returns null when nothing is selected, which handleOk treats as a missing choice.
		return (IQuickFix) getList().getSelectedValue();
	}

	/**
	 * This minimal IQuickFix is used only by main: apply changes nothing and returns false, and no
	 * problem is attached.
	 */
	private static class MockQuickFix implements IQuickFix {
		String description;

		public MockQuickFix(String description) {
			this.description = description;
		}

		@Override
		public boolean apply(QuickFixContext context) {
			return false;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public Problem getProblem() {
			return null;
		}

	}

	/**
	 * Shows the dialog without a parent, listing three fixes; because the dialog is modal,
	 * setVisible blocks until the user selects a fix or cancels.
	 */
	public static void main(String[] args) {
		try {
			List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
			quickFixes.add(new MockQuickFix("AAAAAAAAA"));
			quickFixes.add(new MockQuickFix("BBBBBBBBBBB"));
			quickFixes.add(new MockQuickFix("CCCCCCCCCCCCCCC"));

			JSelectQuickFixDialog dlg = new JSelectQuickFixDialog();
			dlg.setQuickFixes(quickFixes);

			dlg.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
