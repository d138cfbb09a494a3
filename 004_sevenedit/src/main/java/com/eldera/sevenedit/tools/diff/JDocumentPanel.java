/*
 * Selector for one side of a document comparison: a combo of the offered documents and a combo of
 * the chosen document's messages, labelled by position. The panel keeps its own selected document
 * and message index. A pick in either combo goes through setSelectedDocument or
 * setSelectedMessageIndex, which update that state and fire property changes for listeners. While
 * code refills the combos, the updating flag stops their action listeners from turning the refill
 * back into a selection.
 */
package com.eldera.sevenedit.tools.diff;

import com.eldera.sevenedit.view.document.Document;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Picks one side of a comparison: an open document and one of its messages. A change of either
 * fires the property change "document" or "message".
 */
public class JDocumentPanel extends JPanel {

	JDiff diff;
	List<Document> documents;
	Document selectedDocument;
	/**
	 * A value of -1 means no message, as for a document without messages or before any document is
	 * chosen.
	 */
	int selectedMessageIndex = -1;
	JComboBox documentCombobox;
	JComboBox messageCombobox;
	/**
	 * Set while the combo boxes are filled from code, so their listeners do not echo the change.
	 */
	boolean updating;

	public JDocumentPanel(JDiff diff) {
		super(new GridBagLayout());
		this.diff = diff;
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JLabel("Document:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(getDocumentCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(new JLabel("Message:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(getMessageCombobox(), new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	private JComboBox getDocumentCombobox() {
		if (documentCombobox == null) {
			documentCombobox = new JComboBox();
			documentCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					String text = value instanceof Document ? ((Document) value).getTitle() : " ";
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			documentCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This ignores events raised while setDocuments or setSelectedDocument refill
					// the combos from code.
					if (updating) return;
					setSelectedDocument((Document) documentCombobox.getSelectedItem());
				}
			});
		}
		return documentCombobox;
	}

	private JComboBox getMessageCombobox() {
		if (messageCombobox == null) {
			messageCombobox = new JComboBox();
			messageCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (updating) return;
					// getSelectedIndex gives -1 when nothing is selected, and that is passed on as
					// no message.
					setSelectedMessageIndex(messageCombobox.getSelectedIndex());
				}
			});
		}
		return messageCombobox;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;
		updating = true;
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			if (documents != null) {
				for (Document document : documents) {
					model.addElement(document);
				}
			}
			getDocumentCombobox().setModel(model);
			// Keeps the current document selected in the new list without firing the listener; the
			// stored selection and its events do not change here.
			getDocumentCombobox().setSelectedItem(selectedDocument);
		} finally {
			updating = false;
		}
	}

	public Document getSelectedDocument() {
		return selectedDocument;
	}

	/**
	 * Selects the document and its current message (the first one when it has none selected).
	 */
	public void setSelectedDocument(Document document) {
		Document old = selectedDocument;
		selectedDocument = document;
		int messageIndex = -1;
		updating = true;
		try {
			// Changes made inside the guarded block cannot call back into this method through the
			// combo listeners.
			getDocumentCombobox().setSelectedItem(document);
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			if (document != null) {
				for (int i = 0; i < document.getMessagesCount(); i++) {
					// Entries are labelled by position, so the second of three messages reads "2
					// of 3", and the combo index equals the message index.
					model.addElement("" + (i + 1) + " of " + document.getMessagesCount());
				}
				messageIndex = document.getCurrentMessageIndex();
				// A document with messages but no current one starts at its first message; an
				// empty document gives -1, which clears the combo selection.
				if (messageIndex < 0 && document.getMessagesCount() > 0) messageIndex = 0;
			}
			getMessageCombobox().setModel(model);
			getMessageCombobox().setSelectedIndex(messageIndex);
		} finally {
			updating = false;
		}
		int oldMessageIndex = selectedMessageIndex;
		selectedMessageIndex = messageIndex;
		// Events whose old and new values are equal are dropped, so this fires only when the
		// document itself changes.
		firePropertyChange("document", old, document);
		// The same document fires no "document" event, so the reset of its message is reported on
		// its own.
		if (old == document) firePropertyChange("message", oldMessageIndex, messageIndex);
	}

	public int getSelectedMessageIndex() {
		return selectedMessageIndex;
	}

	public void setSelectedMessageIndex(int idx) {
		int old = selectedMessageIndex;
		selectedMessageIndex = idx;
		// No event is sent when idx equals the current index, because the int form of
		// firePropertyChange skips equal values.
		firePropertyChange("message", old, idx);
	}
}
