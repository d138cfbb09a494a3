/*
 * A modal JIDE dialog for editing formatted text, with an Editor tab holding a
 * JFormattedTextEditor and a Preview tab holding a read-only JFormattedTextPane. Each component is
 * created lazily by its getter and cached in a field, so every call returns the same instance.
 * Selecting the preview tab copies the editor's text into the pane. Pressing OK clears the
 * canceled flag before disposing the dialog; Cancel leaves it set. A caller reads the result
 * through isCanceled and getText once the modal setVisible call returns.
 */
package com.eldera.sevenedit.view.editor.formatted;

import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JFormattedTextEditorDialog extends StandardDialog {

	/**
	 * Starts true and is cleared only by the OK action, so isCanceled() reports false only after
	 * OK closed the dialog.
	 */
	boolean canceled = true;

	JPanel contentPanel;

	private static final String EDITOR = "Editor";
	private static final String PREVIEW = "Preview";

	JTabbedPane tabbedPane;

	JPanel previewPanel;
	JPanel editorPanel;

	/**
	 * The preview reads this editor's text whenever its tab is selected, and getText returns it.
	 */
	JFormattedTextEditor formattedTextEditor;
	JFormattedTextPane formattedTextPane;

	ButtonPanel buttonPanel;
	JButton cancelButton;
	JButton okButton;

	public JFormattedTextEditorDialog() throws HeadlessException {
		super();
		init();
	}

	public JFormattedTextEditorDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public JFormattedTextEditorDialog(JFrame parent) {
		super(parent);
		init();
	}

	/**
	 * The cancel and OK actions registered here come from the cached buttons, which
	 * getJButtonPanel later adds to the panel. pack runs before setLocationRelativeTo so the
	 * dialog is placed using its final size.
	 */
	private void init() {
		setModal(true);
		setTitle("Formatted Data Editor");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getFormattedTextEditor());
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		return getJButtonPanel();
	}

	@Override
	public JComponent createContentPanel() {
		return getJContentPanel();
	}

	private JPanel getJContentPanel() {
		if ( contentPanel == null ) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
			contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}

	private JTabbedPane getTabbedPane() {
		if ( tabbedPane == null ) {
			tabbedPane = new JTabbedPane();
			// The editor is added first, so it is the tab selected when the dialog opens. The
			// preview is filled only on a later tab change.
			tabbedPane.addTab(EDITOR, getEditorPanel());
			tabbedPane.addTab(PREVIEW, getPreviewPanel());
			tabbedPane.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent evt) {
					// The identity test below depends on getPreviewPanel returning the cached
					// panel and not a new one.
					JTabbedPane pane = (JTabbedPane) evt.getSource();
					// Refresh the preview from the editor text when the preview tab is shown
					if ( pane.getSelectedComponent() == getPreviewPanel() ) {
						getFormattedTextPane().setText(getFormattedTextEditor().getText());
					}
				}
			});
		}
		return tabbedPane;
	}

	private JPanel getPreviewPanel() {
		if ( previewPanel == null ) {
			previewPanel = new JPanel(new BorderLayout());
			// Both tabs get the same 500 by 300 preferred size, passed through
			// SwingUtil.scaleForDPI, so pack sizes the dialog to fit either tab.
			previewPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(500, 300)));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getFormattedTextPane());
			previewPanel.add(sp);
		}
		return previewPanel;
	}

	private JPanel getEditorPanel() {
		if ( editorPanel == null ) {
			editorPanel = new JPanel(new BorderLayout());
			editorPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(500, 300)));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getFormattedTextEditor());
			editorPanel.add(sp);
		}
		return editorPanel;
	}

	private JFormattedTextEditor getFormattedTextEditor() {
		if ( formattedTextEditor == null ) {
			formattedTextEditor = new JFormattedTextEditor();
		}
		return formattedTextEditor;
	}

	private JFormattedTextPane getFormattedTextPane() {
		if ( formattedTextPane == null ) {
			formattedTextPane = new JFormattedTextPane();
		}
		return formattedTextPane;
	}

	private ButtonPanel getJButtonPanel() {
		if ( buttonPanel == null ) {
			buttonPanel = new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			buttonPanel.add(getCancelButton());
			buttonPanel.add(getOkButton());
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if ( cancelButton == null ) {
			cancelButton = new JButton(new AbstractAction("Cancel") {

				public void actionPerformed(ActionEvent e) {
					// canceled is left true here, so isCanceled keeps reporting a cancel.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if ( okButton == null ) {
			okButton = new JButton(new AbstractAction("OK") {

				public void actionPerformed(ActionEvent e) {
					// This is cleared before dispose, so a caller blocked in setVisible(true) on
					// this modal dialog sees isCanceled return false once it resumes.
					canceled = false;
					setDialogResult(StandardDialog.RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return okButton;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setText(final String text) {
		// The editor text is set later on the event dispatch thread, so getText called right after
		// setText may still return the previous text. In main, the queued update runs once the
		// modal dialog starts pumping events.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				getFormattedTextEditor().setText(text);
			}
		});
	}

	public String getText() {
		// This reads the editor directly, so it also returns edited text after Cancel. Only
		// isCanceled tells the two outcomes apart.
		return getFormattedTextEditor().getText();
	}

	public static void main(String[] args) {
		try {
			// If this look and feel cannot be loaded, the exception skips the rest of the block
			// and no dialog is shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			String text = "\\.in+4\\1. (\\F\\\\S\\\\T\\\\R\\\\E\\) The cardiomediastinal \\H\\silhouette is now within normal\\.sk1\\limits.\\N\\" + "\\.br\\^\\.ti+4\\2. Lung fields show minimal ground \\H\\glass appearance.^\\.sp\\" + "\\.in+8\\3. A loop of colon visible in the left upper \\N\\quadrant is distinctly abnormal with the appearance of mucosal" + "effacement suggesting colitis.";
			JFormattedTextEditorDialog dlg = new JFormattedTextEditorDialog();
			dlg.setText(text);
			dlg.setVisible(true);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

}
