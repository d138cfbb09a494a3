/*
 * Shows the active document's current message as a tree of elements in a dockable panel and keeps
 * that tree in step with the editor. Listeners on the model, the view config and the view are
 * attached when the frame is shown and removed when it is hidden, so a hidden frame does not
 * follow the document. Choosing a node drives the editor by computing the element's path and
 * calling selectByPath on the active document's editor. The show-empty-elements setting is written
 * to the view config on hide and read back on show.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextViewDialog;
import com.eldera.sevenedit.view.frames.structure.action.StructureFrameActions;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import ua.net.tortalin.swing.LockPane;

public class StructureFrame extends DockableFrame {

	private static final String SHOW_EMPTY_ELEMENTS = "structure.show.empty.elements";
	private static Logger log = Logger.getGlobal();

	View view;
	LockPane lockPane;
	Document document;
	StructureFrameController controller;

	ThisObserver observer = new ThisObserver();
	StructureFrameActions actions;
	ConfigPropertyChangeListener propertyChangeListener = new ConfigPropertyChangeListener();
	ActiveDocumentChangeListener activeDocumentPropertyChangeListener = new ActiveDocumentChangeListener();

	public StructureFrame(View view) {
		super("Structure", IconManager.getIcon(Icon.TREE));
		this.view = view;
		// Actions are built before the tree and key bindings, because installActions reads
		// editField, refresh and collapseAll from them.
		this.actions = new StructureFrameActions(this);
		this.controller = new StructureFrameController(this);
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		this.setPreferredSize(new Dimension(300, 300));

		JScrollPane sp = new JScrollPane();
		sp.setViewportView(getStructureTree());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(3, 3, 3, 3));
		panel.add(getToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		// The lock pane covers the frame as its glass pane and is shown or hidden only through
		// setLocked.
		this.setGlassPane(getLockPane());
		installActions(getStructureTree());
		this.add(panel);

		// All listener wiring depends on these show and hide callbacks.
		addDockableFrameListener(new DockableFrameAdapter() {
			public void dockableFrameShown(DockableFrameEvent e) {
				frameShown();
			}

			public void dockableFrameHidden(DockableFrameEvent e) {
				frameHidden();
			}
		});
	}

	private void frameShown() {
		// Everything shares one try, so if an early step throws, the later registrations are
		// skipped and only a log entry remains.
		try {
			// The saved tree setting is restored before setDocument loads the message.
			restoreState();
			view.getModel().addObserver(observer);
			view.getConfig().addPropertyChangeListener(propertyChangeListener);
			view.addPropertyChangeListener(activeDocumentPropertyChangeListener);
			setDocument(view.getActiveDocument());
			getToolbar().refresh();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void frameHidden() {
		try {
			// State is saved first, while the tree still holds the current setting, then every
			// listener added in frameShown is removed.
			saveState();
			view.getModel().deleteObserver(observer);
			view.getConfig().removePropertyChangeListener(propertyChangeListener);
			view.removePropertyChangeListener(activeDocumentPropertyChangeListener);
			// Passing null detaches the document listener and empties the tree.
			setDocument(null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private final class ConfigPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {

		}
	}

	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			// Only notifications from a Model are handled, and their argument is cast to
			// ModelEvent. Events with any other id are ignored.
			if (o instanceof Model) {
				ModelEvent event = (ModelEvent) arg;
				if (event.getId() == 6) {
					refresh();
				}
			}
		}
	}

	DocumentListenerImpl documentListener = new DocumentListenerImpl();
	StructureTree structureTree;
	StructureFrameToolbar toolbar;
	boolean locked;

	class DocumentListenerImpl implements DocumentListener {

		/**
		 * The event id is matched against the literal, and the tree is then reloaded with the
		 * message carried under the key "message".
		 */
		public void onEvent(DocumentEvent event) {
			try {
				if (event.getId() == "MESSAGE_SELECTED") {
					getStructureTree().setMessage((Message) event.get("message"));
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}

	}

	class ActiveDocumentChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			// Events for other view properties are ignored. The new value becomes the tracked
			// document, which may be null.
			if (event.getPropertyName().equals("activeDocument")) {
				setDocument((Document) event.getNewValue());
			}
		}
	}

	private void setDocument(Document document) {
		// The old document is unregistered before the field is replaced, so a document stops
		// feeding this frame once it is no longer active.
		unregister(this.document);
		this.document = document;
		register(document);
		// A null document clears the tree. Otherwise the tree shows that document's current
		// message.
		if (document != null) {
			getStructureTree().setMessage(document.getCurrentMessage());
		} else {
			getStructureTree().setMessage(null);
		}
	}

	private void register(Document document) {
		if (document != null) {
			document.addListener(documentListener);
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.removeListener(documentListener);
		}
	}

	private class DeleteSelectedAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			controller.removeElements();
		}
	}

	public StructureTree getStructureTree() {
		// The tree is created lazily and only once, so its mouse, selection and popup listeners
		// are attached a single time. The constructor's first call triggers this.
		if (structureTree == null) {
			structureTree = new StructureTree();
			structureTree.addMouseListener(new EditFieldOnDoubleClick());
			structureTree.addMouseListener(new SelectOnRightClick());
			structureTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					handleSelectionChanged(e);
				}
			});
			structureTree.setComponentPopupMenu(new StructureTreePopupMenu(this));
		}
		return structureTree;
	}

	private void installActions(StructureTree tree) {
		// Ctrl+Left and Ctrl+Right are bound to the name "none", for which no action is put here.
		// This masks any default tree binding for those strokes.
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "none");
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");
		String editFieldActionKey = "editField";
		// F2 and Enter share one action key, so both start field editing.
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), editFieldActionKey);
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), editFieldActionKey);
		tree.getActionMap().put(editFieldActionKey, getActions().editField);
		
		String actionName = "delete.selected";
		// Delete is bound in the focused-component map and runs the controller's element removal.
		tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				actionName);
		tree.getActionMap().put(actionName, new DeleteSelectedAction());

		String refreshActionKey = "refresh";
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), refreshActionKey);
		tree.getActionMap().put(refreshActionKey, getActions().refresh);
		
		String colapseAllKey = "collapseAll";
		// Ctrl+Shift+Slash collapses the whole tree.
		tree
			.getInputMap()
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK), colapseAllKey);
		tree.getActionMap().put(colapseAllKey, getActions().collapseAll);
	}

	public StructureFrameActions getActions() {
		return actions;
	}

	class EditFieldOnDoubleClick extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// Only double clicks of the left button start editing; the action gets a null event.
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			if (e.getClickCount() == 2) {
				getActions().editField.actionPerformed(null);
			}
		}

	}

	private void handleSelectionChanged(TreeSelectionEvent e) {
		try {
			// Selection changes caused by a tree rebuild are ignored, so a refresh does not move
			// the editor.
			if (getStructureTree().isRefreshing()) {
				return;
			}
			// The active document is read from the application view rather than the cached field.
			// With no document or no selected element, nothing happens.
			Document document = App.getInstance().getView().getActiveDocument();
			if (document == null) {
				return;
			}
			MElement el = getStructureTree().getSelectedElement();
			if (el == null) {
				return;
			}
			// The editor is located by the element's path, not by the element object.
			String elPath = MUtil.getElementPath(el);
			document.getEditor().selectByPath(elPath);

		} catch (Exception ex) {
			log.log(Level.SEVERE, "Error.", ex);
		}
	}

	public StructureFrameToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new StructureFrameToolbar(this);
		}
		return toolbar;
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	public void lock() {
	}

	public void unlock() {
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		// The flag and the glass pane's visibility always change together here.
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public StructureFrameController getController() {
		return controller;
	}

	public void setController(StructureFrameController controller) {
		this.controller = controller;
	}

	public void viewFormattedText(String value) {
		JFormattedTextViewDialog dlg = new JFormattedTextViewDialog(getView());
		dlg.setText(value);
		dlg.setVisible(true);
	}

	private View getView() {
		return App.getInstance().getView();
	}

	/**
	 * Refreshes the tree, logging any error.
	 */
	public void fullRefresh() {
		try {
			refresh();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Refresh tree.
	 */
	public void refresh() {
		getStructureTree().refresh();
	}

	/**
	 * Selects the element at the given path in the tree.
	 */
	public void selectElementByPath(String path) {
		getStructureTree().selectElementByPath(path);
	}

	public void selectElement(MElement element) {
		getStructureTree().selectElement(element);
	}

	public void restoreState() {
		try {
			IConfig config = getFrameConfig();
			// If the key is absent, the default passed is true, so empty elements are shown.
			getStructureTree().setShowEmptyElements(config.getBoolean(SHOW_EMPTY_ELEMENTS, true));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public void saveState() {
		try {
			IConfig config = getFrameConfig();
			// This writes to the view's config under the same key that restoreState reads.
			config.setBoolean(SHOW_EMPTY_ELEMENTS, getStructureTree().isShowEmptyElements());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}

	}

	private IConfig getFrameConfig() {
		return view.getConfig();
	}

	private class SelectOnRightClick extends MouseAdapter {
		/**
		 * This runs on every mouse press, whatever the button.
		 */
		public void mousePressed(MouseEvent e) {
			selectIfNecessary(e);
		}

		private void selectIfNecessary(MouseEvent e) {
			int[] rows = getStructureTree().getSelectionRows();
			// The row is -1 when no row lies under the pointer.
			int row = getStructureTree().getRowForLocation(e.getX(), e.getY());

			boolean rowSelected = false;
			if (rows != null) {
				for (int i = 0, n = rows.length; i < n; i++) {
					if (rows[i] == row) {
						rowSelected = true;
						break;
					}
				}
			}
			// A press on a row that is already selected keeps a multiple selection intact. A press
			// on any other row replaces the selection with that row alone. For example, with rows
			// {2, 5} selected, pressing row 5 keeps both, while pressing row 3 leaves only row 3.
			if (!rowSelected) {
				getStructureTree().setSelectionRow(row);
			}
		}
	}

}
