package com.eldera.sevenedit.tools.dfnedit.view;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.field.FieldDefinitionDocumentEditor;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionDocumentEditor;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.SegmentDefinitionDocumentEditor;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.document.IDocumentPane;
import com.jidesoft.document.PopupMenuCustomizer;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class JDefinitionDocumentTabbedPane extends DocumentPane {
	/** Application log */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");

	/** Definition editor model object; holds the state of the editor. */
	DefinitionEditorModel model;
	/** Definition editor controller object; handles the ui events. */
	DefinitionEditorController controller;
	/** Definition editor model observer */
	ThisObserver _observer = new ThisObserver();

	JMenuItem close;
	JMenuItem closeOther;
	JMenuItem closeAll;
	int grpIdx;
	JMenuItem newVerticalGroup;
	JMenuItem newHorizontalGroup;

	public JDefinitionDocumentTabbedPane() {
		setPopupMenuCustomizer(new ThisPopupMenuCustomizer());
		setTabbedPaneCustomizer(new ThisTabbedPaneCustomizer());
	}

	/** Customizes the tabbed panes of the document groups. */
	class ThisTabbedPaneCustomizer implements TabbedPaneCustomizer {
		public void customize(JideTabbedPane pane) {
			pane.setShowCloseButton(true);
			pane.setUseDefaultShowCloseButtonOnTab(false);
			pane.setShowCloseButtonOnTab(true);
			pane.setCloseAction(new CloseTabAction());
		}
	}

	class CloseTabAction extends AbstractAction {
		public CloseTabAction() {
			super("Close");

		}

		public void actionPerformed(ActionEvent e) {
			// The close button on a tab passes that tab's component as the source; its document is
			// closed through the controller, which then removes it from the model and so fires id 10.
			for (int i = 0; i < getDocumentCount(); i++) {
				if (getDocumentAt(i).getComponent() == e.getSource()) {
					controller.closeDocument(getModel().getDefinitionFileModel().findDocumentById(getDocumentAt(i).getName()));
					return;
				}
			}
		}
	}

	class ThisObserver implements Observer {
		public void update(Observable observable, Object modelEvent) {
			try {
				if (observable instanceof DefinitionEditorModel) {
					// The editor model only reports id 2 here, meaning its file model was swapped;
					// other ids are ignored. The cast assumes every event from a
					// DefinitionEditorModel is a DefinitionEditorModelEvent.
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) modelEvent;
					switch (event.getId()) {
					// definition file model changed
					case 2:
						handleDefinitionFileModelChanged((DefinitionEditorModelEvent) modelEvent);
						break;
					}
				} else if (observable instanceof DefinitionFileModel) {
					// Ids 9, 10 and 11 come from the file model currently registered; any other id
					// is ignored.
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) modelEvent;
					switch (event.getId()) {
					// document added
					case 9:
						handleDocumentAdded((DefinitionFileModelEvent) modelEvent);
						break;
					// document removed
					case 10:
						handleDocumentRemoved((DefinitionFileModelEvent) modelEvent);
						break;
					// active document changed
					case 11:
						handleActiveDocumentChanged((DefinitionFileModelEvent) modelEvent);
						break;
					}
				}
			}
			catch (Exception e) {
				// Any failure in a handler is logged and swallowed so one bad event does not break
				// notification of other observers.
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
	}

	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		// Unregister before registering so events from the old file model stop reaching this pane;
		// both calls tolerate null, so the first file model (no previous) and closing the file (no
		// current) are handled.
		unregister((DefinitionFileModel) event.get("previous.model"));
		register((DefinitionFileModel) event.get("current.model"));
		if ((event.getSource()).getDefinitionFileModel() == null) {
		}
	}

	/** Handles Definition Document model added event. */
	private void handleDocumentAdded(DefinitionFileModelEvent event) {
		DefinitionDocumentModel document = (DefinitionDocumentModel) event
		    .get("document");
		DocumentComponent documentComponent = createDocumentComponent(document);
		openDocument(documentComponent);
	}

	/** Handles Definition Document model removed event. */
	private void handleDocumentRemoved(DefinitionFileModelEvent event) {
		DefinitionDocumentModel document = (DefinitionDocumentModel) event
		    .get("document");
		// Tabs are keyed by the document id, so this closes the component created for it in
		// createDocumentComponent.
		closeDocument(document.getId());
	}

	/** Handles Definition Document model active document changed event. */
	private void handleActiveDocumentChanged(DefinitionFileModelEvent event) {
		// find the active document
		if (event.getSource().getActiveDocument() != null) {
			// With no active document the selected tab is left unchanged.
			setActiveDocument(event.getSource().getActiveDocument().getId());
		}
	}

	/** Creates a document editor component for the document model. */
	private DocumentComponent createDocumentComponent(DefinitionDocumentModel document) {
		DocumentComponent documentComponent = null;

		// Subclass checks come first; any other document type gets a plain text area placeholder
		// with a generic icon.
		if (document instanceof MessageDefinitionDocumentModel) {
			MessageDefinitionDocumentModel doc = (MessageDefinitionDocumentModel) document;
			documentComponent = createMessageDefinitionDocumentEditor(doc);
		} 	else 	if (document instanceof SegmentDefinitionDocumentModel) {
			SegmentDefinitionDocumentModel doc = (SegmentDefinitionDocumentModel) document;
			documentComponent = createSegmentDefinitionDocumentEditor(doc);
		} 	else 	if (document instanceof FieldDefinitionDocumentModel) {
			FieldDefinitionDocumentModel doc = (FieldDefinitionDocumentModel) document;
			documentComponent = createFieldDefinitionDocumentEditor(doc);
		}	else {
			// The component name is the document id, which documentComponentActivated and
			// closeDocument rely on to map tabs back to models.
			documentComponent = new DocumentComponent(new JTextArea(), document.getId());
			documentComponent.setIcon(IconManager.getIcon(Icon.DOCUMENT));
		}

		documentComponent.setTitle(document.getTitle());
		// Every tab gets the listener so activating it by mouse pushes the choice back into the
		// file model.
		documentComponent.addDocumentComponentListener(new ThisDocumentComponentListener());
		return documentComponent;
	}

	/** Creates a message editor document component for the given document model. */
	public DocumentComponent createMessageDefinitionDocumentEditor(
	    MessageDefinitionDocumentModel documentModel) {
		MessageDefinitionDocumentEditor editor = new MessageDefinitionDocumentEditor(documentModel);
		// The editor needs the controller, so setController must be called before documents are
		// added.
		editor.setController(controller);
		return editor;
	}

	/** Creates a segment editor document component for the given document model. */
	public DocumentComponent createSegmentDefinitionDocumentEditor(
	    SegmentDefinitionDocumentModel documentModel) {
		SegmentDefinitionDocumentEditor editor = new SegmentDefinitionDocumentEditor(documentModel);
		editor.setController(controller);
		return editor;
	}

	/** Creates a field editor document component for the given document model. */
	public DocumentComponent createFieldDefinitionDocumentEditor(
	    FieldDefinitionDocumentModel documentModel) {
		FieldDefinitionDocumentEditor editor = new FieldDefinitionDocumentEditor(documentModel);
		editor.setController(controller);
		return editor;
	}

	/** Unregisters from the Definition File model. */
	private void unregister(DefinitionFileModel model) {
		if (model != null) {
			model.deleteObserver(_observer);
		}
	}

	/** Registers to the Definition File model. */
	private void register(DefinitionFileModel model) {
		if (model != null) {
			model.addObserver(_observer);
		}
	}

	/**
	 * Definition Document Component listener. Listens to the definition document component events
	 * and updates the model.
	 */
	class ThisDocumentComponentListener implements DocumentComponentListener {
		public void documentComponentActivated(DocumentComponentEvent event) {
			// The pane's active document is read rather than the event source; it assumes a file
			// model is loaded whenever a tab exists.
			DocumentComponent documentComponent = getActiveDocument();
			// Setting the active document in the model fires id 11 back to this pane, which
			// selects the tab that is already active.
			getModel().getDefinitionFileModel().setActiveDocumentById(documentComponent.getName());
		}

		public void documentComponentClosed(DocumentComponentEvent event) {
		}

		public void documentComponentClosing(DocumentComponentEvent event) {
		}

		public void documentComponentDeactivated(DocumentComponentEvent event) {
		}

		public void documentComponentMoved(DocumentComponentEvent event) {
		}

		public void documentComponentMoving(DocumentComponentEvent event) {
		}

		public void documentComponentOpened(DocumentComponentEvent event) {
		}

	}

	/** Getters & Setters */
	/**
	 * Getter for property 'model'.
	 * 
	 * @return Value for property 'model'.
	 */
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * Setter for property 'model'.
	 * 
	 * @param model Value to set for property 'model'.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		// Only the editor model is observed here; the file model is registered later when the id 2
		// event arrives. Calling this twice with the same model would add the observer twice only
		// if Observable allowed duplicates, which it does not.
		if (model != null)
			model.addObserver(_observer);
	}

	/**
	 * Getter for property 'controller'.
	 * 
	 * @return Value for property 'controller'.
	 */
	public DefinitionEditorController getController() {
		return controller;
	}

	/**
	 * Setter for property 'controller'.
	 * 
	 * @param controller Value to set for property 'controller'.
	 */
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/** Popup menu customizer for tab popup menus. */
	class ThisPopupMenuCustomizer implements PopupMenuCustomizer {
		public void customizePopupMenu(JPopupMenu menu, IDocumentPane documentPane, String groupName,
		    IDocumentGroup documentGroup, boolean b) {
			// The menu is rebuilt from scratch each time it opens, so items are never duplicated.
			menu.removeAll();

			// update the popup menu only if there is an active document
			final DefinitionDocumentModel document = getModel().getDefinitionFileModel()
			    .getActiveDocument();
			// With no active document the menu stays empty.
			if (document == null) {
				return;
			}

			menu.add(getClose());
			menu.add(getCloseOther());
			menu.add(getCloseAll());
			menu.addSeparator();
			menu.add(getNewVerticalGroup());
			menu.add(getNewHorizontalGroup());

			// Close Other, Close All and new groups only make sense with at least two documents;
			// with one document only Close is enabled.
			boolean moreThanOneDoc = getModel().getDefinitionFileModel().getDocumentsCount() > 1;
			getCloseOther().setEnabled(moreThanOneDoc);
			getCloseAll().setEnabled(moreThanOneDoc);
			getNewVerticalGroup().setEnabled(moreThanOneDoc);
			getNewHorizontalGroup().setEnabled(moreThanOneDoc);
		}
	}

	/** Getters */
	public JMenuItem getClose() {
		// Menu items are created once on first use and reused on every popup.
		if (close == null) {
			close = new JMenuItem("Close");
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					controller.closeCurrentDocument();
				}
			});
		}
		return close;
	}

	public JMenuItem getCloseOther() {
		if (closeOther == null) {
			closeOther = new JMenuItem("Close Other");
			closeOther.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					controller.closeOther();
				}
			});
		}
		return closeOther;
	}

	public JMenuItem getCloseAll() {
		if (closeAll == null) {
			closeAll = new JMenuItem("Close All");
			closeAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					controller.closeAll();
				}
			});
		}
		return closeAll;
	}

	public JMenuItem getNewVerticalGroup() {
		if (newVerticalGroup == null) {
			newVerticalGroup = new JMenuItem("New Vertical Group");
			newVerticalGroup.setIcon(JideIconsFactory.getImageIcon("jide/windows_new_vertical_tab_group.gif"));
			newVerticalGroup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					DefinitionDocumentModel activeDocument = getModel().getDefinitionFileModel().getActiveDocument();
					if (activeDocument != null) {
						// groups placed side by side
						newDocumentGroup(activeDocument.getId(), getPaneCount() - 1, 1);
					}
				}
			});
		}
		return newVerticalGroup;
	}

	public JMenuItem getNewHorizontalGroup() {
		if (newHorizontalGroup == null) {
			newHorizontalGroup = new JMenuItem("New Horizontal Group");
			newHorizontalGroup.setIcon(JideIconsFactory.getImageIcon("jide/windows_new_horizontal_tab_group.gif"));
			newHorizontalGroup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					DefinitionDocumentModel activeDocument = getModel().getDefinitionFileModel()
					    .getActiveDocument();
					if (activeDocument != null) {
						// groups placed one above the other
						newDocumentGroup(activeDocument.getId(), getPaneCount() - 1, 0);
					}
				}
			});
		}
		return newHorizontalGroup;
	}

}
