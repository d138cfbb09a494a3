/*
 * A read-only JEditorPane that displays delimited, escape-coded text through
 * FormattedTextPaneDocumentKit and FormattedTextPaneDocument. Each setText builds a new
 * FormattedTextPaneDocument, copies the pane's five delimiter characters into it, loads the text
 * and installs it. Because of this, delimiter setters affect only text set afterwards. The
 * standard "copy" action is replaced with one that puts the selected document text on the system
 * clipboard as a plain string.
 */
package com.eldera.sevenedit.view.editor.formatted.pane3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JFormattedTextPane extends JEditorPane {

	char fieldDelimiter = '|';
	char componentDelimiter = '^';
	char subcomponentDelimiter = '&';
	char repeatDelimiter = '~';
	char escapeDelimiter = '\\';

	public JFormattedTextPane() {
		// The pane is display-only, with a monospaced 12-point font.
		setEditable(false);
		setEditorKit(new FormattedTextPaneDocumentKit());
		setFont(new java.awt.Font("monospaced", java.awt.Font.PLAIN, 12));
		installActions();
	}

	private void installActions() {
		// copyAction is a field initializer, which runs before the constructor body, so it is
		// already set when the constructor calls this method.
		getActionMap().put("copy", copyAction);
	}

	/**
	 * This is a literal, non-regex, left-to-right replacement of non-overlapping matches. For
	 * example, replace("a--b--c", "--", "+") appends "a+" with s becoming 3, then "b+" with s
	 * becoming 6, then the tail "c", giving "a+b+c".
	 */
	static String replace(String text, String pattern, String replacement) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		while ((e = text.indexOf(pattern, s)) >= 0) {
			result.append(text.substring(s, e));
			result.append(replacement);
			s = e + pattern.length();
		}
		result.append(text.substring(s));
		return result.toString();
	}

	@Override
	public void setText(String text) {
		// A fresh document is built on every call, so the delimiters in force at this moment
		// apply, and setDocument drops the old document.
		FormattedTextPaneDocument document = new FormattedTextPaneDocument();
		document.setFieldDelimiter(fieldDelimiter);
		document.setComponentDelimiter(componentDelimiter);
		document.setSubcomponentDelimiter(subcomponentDelimiter);
		document.setRepeatDelimiter(repeatDelimiter);
		document.setEscapeDelimiter(escapeDelimiter);

		document.setFormattedText(text);
		setDocument(document);
	}

	// Copies the rendered selection as plain text to the system clipboard
	Action copyAction = new AbstractAction("Copy") {

		public void actionPerformed(ActionEvent ae) {
			try {
				int ss = getSelectionStart();
				int se = getSelectionEnd();
				// With an empty selection nothing is copied and the clipboard keeps its contents.
				if ( ss == se ) {
					return;
				}

				// This reads from the pane's document, so the copied string is the document's
				// content after setFormattedText, not the raw input text.
				String text = getText(ss, se - ss);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection data = new StringSelection(text);
				clipboard.setContents(data, data);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	};

	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame("Demo");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			final JFormattedTextPane pane = new JFormattedTextPane();
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(pane);
			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.setPreferredSize(new Dimension(400, 300));
			contentPanel.add(sp, BorderLayout.CENTER);
			frame.setContentPane(contentPanel);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			// The text is set on the event dispatch thread after the frame has been shown.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					String text = "\\.in+4\\1. (\\F\\\\S\\\\T\\\\R\\\\E\\) The cardiomediastinal \\H\\silhouette is now within normal\\.sk1\\limits.\\N\\" + "\\.br\\^\\.ti+4\\2. Lung fields show minimal ground \\H\\glass appearance.^\\.sp\\" + "\\.in+8\\3. A loop of colon visible in the left upper \\N\\quadrant is distinctly abnormal with the appearance of mucosal" + "effacement suggesting colitis.";
					pane.setText(text);
				}
			});
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public char getFieldDelimiter() {
		return fieldDelimiter;
	}

	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public char getComponentDelimiter() {
		return componentDelimiter;
	}

	public void setComponentDelimiter(char componentDelimiter) {
		this.componentDelimiter = componentDelimiter;
	}

	public char getSubcomponentDelimiter() {
		return subcomponentDelimiter;
	}

	public void setSubcomponentDelimiter(char subcomponentDelimiter) {
		this.subcomponentDelimiter = subcomponentDelimiter;
	}

	public char getRepeatDelimiter() {
		return repeatDelimiter;
	}

	public void setRepeatDelimiter(char repeatDelimiter) {
		this.repeatDelimiter = repeatDelimiter;
	}

	public char getEscapeDelimiter() {
		return escapeDelimiter;
	}

	public void setEscapeDelimiter(char escapeDelimiter) {
		this.escapeDelimiter = escapeDelimiter;
	}

}
