/*
 * Lets the user pick a character encoding from every charset the runtime offers, starting on the
 * platform default. A Default button restores that default. A custom renderer shows each Charset
 * by its display name. OK requires a selection before it closes the dialog as affirmed, and
 * callers then read the choice through getEncoding; setEncoding preselects a value before the
 * dialog is shown.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class EncodingSelectionDialog extends StandardDialog {
	
	boolean editable;

	JPanel contentPanel;
	JPanel encodingPanel;
	JComboBox encodingsCombobox;
	JButton resetEncodingButton;
	JButton okButton;
	JButton cancelButton;
	
	public EncodingSelectionDialog() throws HeadlessException {
		super();
		init();
	}
	
	public EncodingSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Select Encoding");
		setModal(true);
		
		// The same lazily built buttons serve as cancel and default actions, so Escape cancels and
		// Enter runs handleOk.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

			// The encoding row is anchored to the top and stretches horizontally with the dialog.
			contentPanel.add(getEncodingPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		}

		return contentPanel;
	}

	public JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.add(new JLabel("Encoding:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			encodingPanel.add(getEncodingsCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		}
		return encodingPanel;
	}
	
	public JComboBox getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			// The items are the Charset objects themselves, in the order Charset.availableCharsets
			// returns them, which is sorted by canonical name; getEncoding casts the selection
			// back to Charset.
			encodingsCombobox = new JComboBox<>(Charset.availableCharsets().values().toArray());
			encodingsCombobox.setRenderer( new EncodingComboboxListCellRenderer() );
			// Fixes the width at 260 pixels and keeps the computed height, so long names do not
			// widen the dialog.
			encodingsCombobox.setPreferredSize(new Dimension(260, encodingsCombobox.getPreferredSize().height));
			// Starts on the platform default charset, the same value the Default button restores.
			encodingsCombobox.setSelectedItem(Charset.defaultCharset());
		}
		return encodingsCombobox;
	}
	
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public EncodingComboboxListCellRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			String text = null;
			
			if (value != null) {
				Charset enc = (Charset)value;
				text = " " + enc.displayName();
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
	
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getEncodingsCombobox().setSelectedItem(Charset.defaultCharset());
				}
			});
		}
		return resetEncodingButton;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		
		// Builds a new panel on each call, but the buttons come from caching getters, so the same
		// instances are placed each time.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}
	
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			// The action set last supplies both the button's label and its handler, handleOk.
			okButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * A null selection keeps the dialog open, shows "Encoding required." and moves focus back to
	 * the combo box.
	 */
	private void handleOk() {

		Charset charset = (Charset)getEncodingsCombobox().getSelectedItem();
		if (charset == null) {
			JOptionPane.showMessageDialog(EncodingSelectionDialog.this, "Encoding required.");
			getEncodingsCombobox().grabFocus();
			return;
		}

		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Matching uses Charset.equals, so a Charset obtained elsewhere selects the listed entry with
	 * the same canonical name. An unlisted charset leaves the selection unchanged, and null clears
	 * it, which handleOk then refuses.
	 */
	public void setEncoding(Charset charset) {
		try {
			getEncodingsCombobox().setSelectedItem(charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Charset getEncoding() {
		return (Charset)getEncodingsCombobox().getSelectedItem();
	}
	
	/**
	 * Launches the dialog on its own and prints the selection once the modal dialog returns, even
	 * after Cancel.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			EncodingSelectionDialog dlg = new EncodingSelectionDialog();
			dlg.setVisible(true);
			System.out.println(dlg.getEncoding());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
