/*
 * Modal dialog that shows a string in a scrolling JFormattedTextPane with a single Close button.
 * The content and button panels come from the StandardDialog overrides. The panel, pane and button
 * are each built lazily and cached, so one Close action is shared by the button, the dialog's
 * cancel and default actions and the Enter key inside the pane. Callers construct the dialog, call
 * setText, then call setVisible.
 */
package com.eldera.sevenedit.view.editor.formatted.pane3;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Shows formatted text.
 */
public class JFormattedTextViewDialog extends StandardDialog {
	
	JPanel mainPanel;
	JFormattedTextPane formattedTextPane;
	JButton cancelButton;
	
	public JFormattedTextViewDialog() {
		super();
		init();
	}

	/**
	 * Passing true makes the dialog modal toward its owner dialog; init sets modality again so all
	 * three constructors end up modal.
	 */
	public JFormattedTextViewDialog(JDialog owner) {
		super(owner, true);
		init();
	}

	public JFormattedTextViewDialog(JFrame owner) {
		super(owner);
		init();
	}

	/**
	 * Run by each constructor. It wires the Close action as both the cancel and the default
	 * action, so those keys hide and dispose the dialog. It packs before positioning so the final
	 * size is used when placing the dialog over its parent.
	 */
	private void init() {
		setModal(true);
		setTitle("Formatted Text");
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getCloseButton().getAction());
		getRootPane().setDefaultButton(getCloseButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves no banner area above the content.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	/**
	 * Built once. The 500x300 preferred size sets the packed dialog size, because the pane sits
	 * inside a scroll pane within this panel.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			mainPanel.setPreferredSize(new Dimension(500, 300));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getFormattedTextPane());
			mainPanel.add(sp);
		}
		return mainPanel;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
	    buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
	    return buttonPanel;
	}
	
	private JFormattedTextPane getFormattedTextPane() {
		if (formattedTextPane == null) {
			formattedTextPane = new JFormattedTextPane();
			String actionName = "enter.key";
			// Enter is rebound only while the pane has focus, so pressing Enter there runs the
			// Close action instead of the pane's own handling.
			formattedTextPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionName);
			formattedTextPane.getActionMap().put(actionName, getCloseButton().getAction());
		}
		return formattedTextPane;
	}
	
	/**
	 * Created on the first call and reused afterwards, so init, the button panel and the pane's
	 * key binding all get the same button and action.
	 */
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Records the result as cancelled, then hides and releases the window; this is
					// the dialog's only closing path here.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
		        	dispose();
				}	
			});
		}
		return cancelButton;
	}
	
	/**
	 * Creates the pane if needed, so this can be called before or after the dialog is shown.
	 */
	public void setText(String text) {
		getFormattedTextPane().setText(text);
	}
	
	/**
	 * Demo entry point. Because the dialog is modal, setVisible blocks until Close is used.
	 */
	public static void main(String[] args) {
		try {
			String text = "\\.in+4\\1. (\\F\\\\S\\\\T\\\\R\\\\E\\) The cardiomediastinal \\H\\silhouette"
				+ " is now within normal\\.sk1\\limits.\\N\\\\.br\\^\\.ti+4\\2. Lung fields show minimal ground"
				+ " \\H\\glass appearance.^\\.sp\\\\.in+8\\3. A loop of colon visible in the left upper"
				+ " \\N\\quadrant is distinctly abnormal with the appearance of mucosal"
				+ "effacement suggesting colitis.";
			JFormattedTextViewDialog dlg = new JFormattedTextViewDialog();
			dlg.setText(text);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
