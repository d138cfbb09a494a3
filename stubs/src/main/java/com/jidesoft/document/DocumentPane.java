// Stands in for the commercial JIDE class com.jidesoft.document.DocumentPane, which no registry
// serves: tabbed documents in one or more groups (JideTabbedPanes side by side or one above the
// other). It opens, activates, moves and closes documents by name, tells their listeners, and lets
// customizers set up each group and the popup menu of a tab.
package com.jidesoft.document;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DocumentPane extends JPanel implements IDocumentPane {

	/** Sets up the tabbed pane of each document group. */
	public interface TabbedPaneCustomizer {
		void customize(JideTabbedPane pane);
	}

	class Group extends JideTabbedPane implements IDocumentGroup {
	}

	JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
	List<Group> groups = new ArrayList<Group>();
	List<DocumentComponent> documents = new ArrayList<DocumentComponent>();
	DocumentComponent active;
	PopupMenuCustomizer popupMenuCustomizer;
	TabbedPaneCustomizer tabbedPaneCustomizer;
	boolean adjusting;
	// A document whose component gets the focus becomes the active one, whichever group it is in.
	PropertyChangeListener focusTracker = e -> {
		Component focused = (Component) e.getNewValue();
		for (DocumentComponent document : documents) {
			if (focused != null && SwingUtilities.isDescendingFrom(focused, document.component)) {
				setActiveDocument(document.name);
				return;
			}
		}
	};

	public DocumentPane() {
		super(new BorderLayout());
		// Groups share the space evenly, so a new group is not squeezed to nothing beside the others.
		splitPane.setProportionalLayout(true);
		add(splitPane, BorderLayout.CENTER);
		Group group = createGroup();
		groups.add(group);
		splitPane.addPane(group);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", focusTracker);
	}

	@Override
	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", focusTracker);
		super.removeNotify();
	}

	public void setPopupMenuCustomizer(PopupMenuCustomizer customizer) {
		this.popupMenuCustomizer = customizer;
	}

	public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
		this.tabbedPaneCustomizer = customizer;
		for (Group group : groups) {
			customizer.customize(group);
		}
	}

	/** Opens the document in the active document's group and activates it. */
	public void openDocument(DocumentComponent document) {
		if (getDocument(document.name) == null) {
			Group group = active != null ? groupOf(active) : groups.get(0);
			documents.add(document);
			document.pane = this;
			adjusting = true;
			try {
				group.addTab(document.title, document.icon, document.component, document.tooltip);
			} finally {
				adjusting = false;
			}
			document.fire(DocumentComponentListener::documentComponentOpened);
		}
		setActiveDocument(document.name);
	}

	/** Closes the document whether or not it allows closing. */
	public void closeDocument(String name) {
		close(getDocument(name), false);
	}

	public DocumentComponent getDocument(String name) {
		for (DocumentComponent document : documents) {
			if (document.name.equals(name)) {
				return document;
			}
		}
		return null;
	}

	/** Documents in the order they were opened. */
	public DocumentComponent getDocumentAt(int index) {
		return documents.get(index);
	}

	public int getDocumentCount() {
		return documents.size();
	}

	public DocumentComponent getActiveDocument() {
		return active;
	}

	/**
	 * Shows the document's tab and makes it the active document; the previous one is told it was
	 * deactivated, then this one that it was activated. An unknown or null name changes nothing.
	 */
	public void setActiveDocument(String name) {
		DocumentComponent document = getDocument(name);
		if (document == null) {
			return;
		}
		adjusting = true;
		try {
			groupOf(document).setSelectedComponent(document.component);
		} finally {
			adjusting = false;
		}
		if (document == active) {
			return;
		}
		DocumentComponent old = active;
		active = document;
		if (old != null) {
			old.fire(DocumentComponentListener::documentComponentDeactivated);
		}
		document.fire(DocumentComponentListener::documentComponentActivated);
	}

	/** The number of document groups. */
	public int getPaneCount() {
		return groups.size();
	}

	/**
	 * Adds a group after the group at index, laid out next to the others in orientation
	 * (JideSplitPane.HORIZONTAL_SPLIT side by side, VERTICAL_SPLIT one above the other), and moves
	 * the named document into it.
	 */
	public void newDocumentGroup(String name, int index, int orientation) {
		if (getDocument(name) == null) {
			return;
		}
		Group group = createGroup();
		groups.add(index + 1, group);
		splitPane.setOrientation(orientation);
		splitPane.insertPane(group, index + 1);
		moveDocument(name, index + 1);
	}

	/** Moves the named document into the group at groupIndex; a group left empty goes away. */
	public void moveDocument(String name, int groupIndex) {
		DocumentComponent document = getDocument(name);
		if (document == null || groupIndex < 0 || groupIndex >= groups.size()) {
			return;
		}
		Group from = groupOf(document);
		Group to = groups.get(groupIndex);
		if (from == to) {
			return;
		}
		document.fire(DocumentComponentListener::documentComponentMoving);
		adjusting = true;
		try {
			from.remove(document.component);
			to.addTab(document.title, document.icon, document.component, document.tooltip);
			to.setSelectedComponent(document.component);
		} finally {
			adjusting = false;
		}
		dropIfEmpty(from);
		document.fire(DocumentComponentListener::documentComponentMoved);
		setActiveDocument(name);
	}

	/** Updates the tab that shows the component shown, after the document changed. */
	void updateTab(DocumentComponent document, Component shown) {
		for (Group group : groups) {
			int index = group.indexOfComponent(shown);
			if (index >= 0) {
				if (shown != document.component) {
					group.setComponentAt(index, document.component);
				}
				group.setTitleAt(index, document.title);
				group.setIconAt(index, document.icon);
				group.setToolTipTextAt(index, document.tooltip);
				return;
			}
		}
	}

	/**
	 * Tells the document's listeners it is closing, then closes it if it is still open and, when
	 * the user closes it from its tab, allows closing. Another document becomes the active one.
	 */
	private void close(DocumentComponent document, boolean byUser) {
		if (document == null) {
			return;
		}
		document.fire(DocumentComponentListener::documentComponentClosing);
		if (!documents.contains(document) || (byUser && !document.allowClosing)) {
			return;
		}
		Group group = groupOf(document);
		adjusting = true;
		try {
			group.remove(document.component);
		} finally {
			adjusting = false;
		}
		documents.remove(document);
		document.pane = null;
		dropIfEmpty(group);
		if (active == document) {
			active = null;
			document.fire(DocumentComponentListener::documentComponentDeactivated);
		}
		document.fire(DocumentComponentListener::documentComponentClosed);
		if (active == null && !documents.isEmpty()) {
			DocumentComponent next = groups.contains(group) ? documentOf(group.getSelectedComponent()) : null;
			setActiveDocument((next != null ? next : documents.get(0)).name);
		}
	}

	private void dropIfEmpty(Group group) {
		if (group.getTabCount() == 0 && groups.size() > 1) {
			groups.remove(group);
			splitPane.removePane(group);
		}
	}

	private Group groupOf(DocumentComponent document) {
		for (Group group : groups) {
			if (group.indexOfComponent(document.component) >= 0) {
				return group;
			}
		}
		return groups.get(0);
	}

	private DocumentComponent documentOf(Component component) {
		for (DocumentComponent document : documents) {
			if (document.component == component) {
				return document;
			}
		}
		return null;
	}

	/**
	 * A group's tab close button closes the document as the user's close; picking a tab activates
	 * its document; a right click on a tab activates it and shows the customized popup menu.
	 */
	private Group createGroup() {
		final Group group = new Group();
		group.setCloseAction(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				DocumentComponent document = documentOf(source instanceof Component ? (Component) source : group.getSelectedComponent());
				close(document, true);
			}
		});
		group.addChangeListener(e -> {
			DocumentComponent document = documentOf(group.getSelectedComponent());
			if (!adjusting && document != null) {
				setActiveDocument(document.name);
			}
		});
		group.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				int index = group.indexAtLocation(e.getX(), e.getY());
				if (!e.isPopupTrigger() || popupMenuCustomizer == null || index < 0) {
					return;
				}
				DocumentComponent document = documentOf(group.getComponentAt(index));
				setActiveDocument(document.name);
				JPopupMenu popup = new JPopupMenu();
				popupMenuCustomizer.customizePopupMenu(popup, DocumentPane.this, document.name, group, true);
				if (popup.getComponentCount() > 0) {
					popup.show(group, e.getX(), e.getY());
				}
			}
		});
		if (tabbedPaneCustomizer != null) {
			tabbedPaneCustomizer.customize(group);
		}
		return group;
	}
}
