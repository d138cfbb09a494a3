package com.eldera.sevenedit.view.frames.element;

import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.frames.structure.misc.TooltipHelper;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Shows the properties of the element at the caret of the active document's current message:
 * its name, kind, definition details and content, as the structure tree's tooltip does.
 */
public class ElementPropertiesFrame extends DockableFrame {

	private static Logger log = Logger.getGlobal();

	View view;
	Document document;
	JEditorPane propertiesPane;
	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();

	public ElementPropertiesFrame(View view) {
		super("Properties", IconManager.getIcon(Icon.ELEMENT_INFO));
		this.view = view;
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		setPreferredSize(new Dimension(300, 200));

		// Read-only HTML pane; the text from TooltipHelper is set into it as HTML.
		propertiesPane = new JEditorPane("text/html", "");
		propertiesPane.setEditable(false);
		propertiesPane.setBorder(new EmptyBorder(4, 6, 4, 6));
		add(new JScrollPane(propertiesPane));

		// Listeners are attached only while the frame is shown, so a hidden frame parses nothing.
		addDockableFrameListener(new DockableFrameAdapter() {
			public void dockableFrameShown(DockableFrameEvent e) {
				view.addPropertyChangeListener(activeDocumentChangeListener);
				// Picks up the active document on show, because changes made while hidden were not
				// heard.
				setDocument(view.getActiveDocument());
			}

			public void dockableFrameHidden(DockableFrameEvent e) {
				view.removePropertyChangeListener(activeDocumentChangeListener);
				// Null also detaches the document listener and empties the pane.
				setDocument(null);
			}
		});
	}

	class DocumentListenerImpl implements DocumentListener {
		public void onEvent(DocumentEvent event) {
			if (event.getId() == "SELECTION_CHANGED" || event.getId() == "MESSAGE_SELECTED") {
				// Later, so the editor's own caret listener has stored the caret in the message first.
				SwingUtilities.invokeLater(() -> refresh());
			}
		}
	}

	class ActiveDocumentChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			// Other view properties are ignored. A null new value detaches from the old document
			// and empties the pane.
			if (event.getPropertyName().equals("activeDocument")) {
				setDocument((Document) event.getNewValue());
			}
		}
	}

	/**
	 * Moves the document listener from the old document to the new one, so only the active
	 * document triggers refreshes.
	 */
	private void setDocument(Document document) {
		if (this.document != null) {
			this.document.removeListener(documentListener);
		}
		this.document = document;
		if (document != null) {
			document.addListener(documentListener);
		}
		refresh();
	}

	/**
	 * Looks up the element at the caret again and shows its properties; with no document, no
	 * message or no element at the caret the pane is emptied.
	 */
	public void refresh() {
		try {
			String text = null;
			Message message = document != null ? document.getCurrentMessage() : null;
			if (message != null) {
				MElement element = message.findElementAt(message.getCaretPosition());
				if (element != null) {
					text = new TooltipHelper(message.getSchema()).createTooltip(element);
				}
			}
			propertiesPane.setText(text != null ? text : "");
			// Shows each element's text from the top.
			propertiesPane.setCaretPosition(0);
		} catch (Exception e) {
			// Failures are only logged; if lookup or tooltip building fails, the pane keeps its
			// previous text.
			log.log(Level.SEVERE, "Error.", e);
		}
	}
}
