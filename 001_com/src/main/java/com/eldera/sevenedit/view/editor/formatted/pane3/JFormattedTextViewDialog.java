/*
 * A modal JIDE dialog that shows formatted text read-only in a JFormattedTextPane with a single
 * Close button. That button's action, created once and cached, serves as the Escape action, the
 * default action, the default button and the Enter binding inside the text pane. Closing always
 * records RESULT_CANCELLED. setText forwards to the pane, which builds a new document for each
 * call.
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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JFormattedTextViewDialog extends StandardDialog {

	JPanel mainPanel;
	JFormattedTextPane formattedTextPane;

	JButton cancelButton;

	public JFormattedTextViewDialog() {
		init();
	}

	public JFormattedTextViewDialog(JDialog dialog) {
		// Passing true makes the dialog modal from construction; init also sets modal for every
		// constructor.
		super(dialog, true);
		init();
	}

	public JFormattedTextViewDialog(JFrame parent) {
		super(parent);
		init();
	}

	private void init() {
		setModal(true);
		setTitle("Formatted Text");
		// Escape, the default action and the default button all run the same Close action
		// instance.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getCloseButton().getAction());
		getRootPane().setDefaultButton(getCloseButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if ( mainPanel == null ) {
			mainPanel = new JPanel(new BorderLayout());
			// The border is an etched outline plus 5 pixels of padding. The 500 by 300 preferred
			// size below is used as given, with no DPI scaling.
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			mainPanel.setPreferredSize(new Dimension(500, 300));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getFormattedTextPane());
			mainPanel.add(sp);
		}
		return mainPanel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		// A new panel is built on each call, but it always holds the cached Close button, placed
		// in the cancel role.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	private JFormattedTextPane getFormattedTextPane() {
		if ( formattedTextPane == null ) {
			formattedTextPane = new JFormattedTextPane();
			// Enter in the text pane closes the dialog
			String actionName = "enter.key";
			formattedTextPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionName);
			// This maps Enter to the very action object the Close button holds, so it behaves like
			// clicking Close, but only while the text pane has focus.
			formattedTextPane.getActionMap().put(actionName, getCloseButton().getAction());

		}
		return formattedTextPane;
	}

	public JButton getCloseButton() {
		if ( cancelButton == null ) {
			cancelButton = new JButton(new AbstractAction("Close") {

				public void actionPerformed(ActionEvent e) {
					// The viewer has no accept outcome, so closing records a cancelled result.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public void setText(final String text) {
		// The pane replaces its document on each call, so the dialog shows the last text set.
		getFormattedTextPane().setText(text);
	}

	public static void main(String[] args) {
		try {
			String text = "\\.in+4\\1. (\\F\\\\S\\\\T\\\\R\\\\E\\) The cardiomediastinal \\H\\silhouette is now within normal\\.sk1\\limits.\\N\\" + "\\.br\\^\\.ti+4\\2. Lung fields show minimal ground \\H\\glass appearance.^\\.sp\\" + "\\.in+8\\3. A loop of colon visible in the left upper \\N\\quadrant is distinctly abnormal with the appearance of mucosal" + "effacement suggesting colitis.";
			JFormattedTextViewDialog dlg = new JFormattedTextViewDialog();
			dlg.setText(text);
			dlg.setVisible(true);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

}
