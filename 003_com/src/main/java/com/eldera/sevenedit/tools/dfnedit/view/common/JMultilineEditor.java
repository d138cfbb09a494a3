/*
 * A modal dialog for editing free text in a scrolling text area, with Clear, OK and Cancel
 * buttons. The caller sets the text, shows the dialog, and once it returns reads getText and
 * isCancelled. OK and Cancel both dispose the window. Enter and Escape on the root pane are bound
 * to the same actions as OK and Cancel.
 */
package com.eldera.sevenedit.tools.dfnedit.view.common;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class JMultilineEditor extends JDialog {
	/**
	 * Only OK and Cancel set this flag, and it starts out false.
	 */
	boolean cancelled;
	public JMultilineEditor(){
		init();
	}
	public JMultilineEditor(Dialog owner){
		super(owner);
		init();
	}
	public JMultilineEditor(Frame owner){
		super(owner);
		init();
	}
	public JMultilineEditor(Window owner){
		super(owner);
		init();
	}
	private void init(){
		setTitle("Text Editor");
		setModal(true);
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// The preferred size of the main panel, not the text, sets the dialog's size when pack
		// runs below.
		mainPanel.setPreferredSize(new Dimension(400, 250));
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonsPanel.add(getClearButton());
		buttonsPanel.add(getOkButton());
		buttonsPanel.add(getCancelButton());
		mainPanel.add(new JScrollPane(getTextArea()), BorderLayout.CENTER);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		setContentPane(mainPanel);
		// The bindings use the button actions, so the buttons must exist first; init has already
		// created them.
		setupActions();
		pack();
		setLocationRelativeTo(getParent());
		
	}
	private void setupActions(){
		String ok = "ok";
		getRootPane().getActionMap().put(ok, getOkButton().getAction());
		// Enter anywhere in the window triggers OK. Inside the text area, the area's own focused
		// key bindings take precedence, so Enter there inserts a line break instead.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
		String cancel = "cancel";
		getRootPane().getActionMap().put(cancel, getCancelButton().getAction());
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
	}
	public void setText(String t){
		getTextArea().setText(t);
	}
	public String getText(){
		return getTextArea().getText();
	}
	JTextArea textArea;
	public JTextArea getTextArea(){
		if (textArea == null){
			textArea = new JTextArea();
		}
		return textArea;
	}
	JButton clearButton;
	public JButton getClearButton(){
		if (clearButton == null){
			clearButton = new JButton(new AbstractAction("Clear"){
				public void actionPerformed(ActionEvent e) {
					// Uses the field directly. init has already created the text area through
					// getTextArea before this action can run.
					textArea.setText("");
				}
			});
			clearButton.setPreferredSize(new Dimension(80, 22));
		}
		return clearButton;
	}
	JButton okButton;
	public JButton getOkButton(){
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					cancelled = false;
					// Disposing ends the modal show, and the text area keeps its content, so
					// getText still works afterwards.
					dispose();
				}
			});
			okButton.setPreferredSize(new Dimension(80, 22));
		}
		return okButton;
	}
	JButton cancelButton;
	public JButton getCancelButton(){
		if (cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					cancelled = true;
					dispose();
				}
			});
			cancelButton.setPreferredSize(new Dimension(80, 22));
		}
		return cancelButton;
	}
	public boolean isCancelled() {
		return cancelled;
	}
}
