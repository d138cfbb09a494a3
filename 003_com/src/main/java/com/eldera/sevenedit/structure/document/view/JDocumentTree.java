/*
 * Shows the active document's messages as a flat Swing tree: a root node holding the document and
 * one child per message, each child carrying a MessageRow whose MessageInfo is parsed from the
 * message data. One ModelObserver is attached to the application model, the active document, its
 * structure model and each message, and it patches or rebuilds the tree model as their events
 * arrive. Selection is mirrored both ways between the tree and the DocumentStructureModel, with
 * the processingModelEvent and processingViewEvent flags stopping each direction from echoing back
 * into the other. Dragging rows within the tree moves messages through an undoable
 * MoveMessagesEdit, while key bindings and mouse listeners route copy, paste, delete, refresh,
 * open and popup commands to the application's actions.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.MessageEvent;
import com.eldera.sevenedit.model.document.edit.MoveMessagesEdit;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.common.swing.ElementRenderer;
import com.eldera.sevenedit.structure.document.model.DocumentStructureModel;
import com.eldera.sevenedit.structure.document.model.DocumentStructureModelEvent;
import com.eldera.sevenedit.structure.document.view.popup.JMessagePopupMenu;
import com.eldera.sevenedit.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class JDocumentTree extends JTree {
	IApplication application;
	/**
	 * One shared observer instance, so the same object can be added to and later deleted from
	 * every observable it was registered with.
	 */
	ModelObserver observer = new ModelObserver();
	/**
	 * While set, tree selection events come from applying model changes, and
	 * UpdateModelWhenSelectionChanges ignores them instead of writing them back.
	 */
	boolean processingModelEvent; // true if processing model event
	/**
	 * While set, ModelObserver.update and handleSelectionChanged return at once, because the model
	 * change was started by this tree.
	 */
	boolean processingViewEvent; // true when processing views event
	// (to prevent feedback)
	JMessagePopupMenu messagePopupMenu;
	public JDocumentTree(IApplication application) {
		this.application = application;
		// Drops the sample model JTree builds by default; refresh at the end installs the real
		// one.
		setModel(null);
		setRowHeight(16);// 16
		setBorder(new EmptyBorder(3, 6, 3, 6));// 3 6
		// Large-model mode relies on the fixed row height of 16 set above, so the UI need not ask
		// each row for its size.
		setLargeModel(true);
		setCellRenderer(new ThisTreeCellRenderer());
		getSelectionModel().addTreeSelectionListener(
				new UpdateModelWhenSelectionChanges());
		setDragEnabled(true);
		// INSERT mode reports drops as an index between root children; canImport and importData
		// reject a child index of -1.
		setDropMode(DropMode.INSERT);
		setTransferHandler(new ThisTransferHandler());
		setBackground(Color.WHITE);
		addMouseListener(new GoToMessageOnDoubleClick());
		addMouseListener(new ClearSelectionIfEmptyAreaClicked());
		installActions();
		addMouseListener(new PopupListener());
		// Replacing the "copy" and "paste" entries makes the tree's default keystrokes for those
		// names run the application's message actions instead of the TransferHandler's.
		getActionMap().put(
				"copy",
				application.getActions().getDocumentFrameActions()
						.getCopyMessagesAction());
		getActionMap().put(
				"paste",
				application.getActions().getDocumentFrameActions()
						.getPasteMessagesAction());
		setAutoscrolls(true);
		// Only the application model is observed here; the document, its structure model and its
		// messages are attached by register when that model reports event id 4.
		application.getModel().addObserver(observer);
		refresh();
	}
	private void installActions() {
		// "none" has no entry in the ActionMap, so Ctrl+Left and Ctrl+Right do nothing, both when
		// the tree has focus and when a component inside it does.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK), "none");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK), "none");
		
		String actionName = "removeSelected";
		// Delete is bound only while the tree itself has focus.
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), actionName);
		getActionMap().put(actionName, application.getActions().getDocumentFrameActions().getRemoveMessagesAction());
		
		String refreshActionKey = "refresh";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), refreshActionKey);
		getActionMap().put(refreshActionKey, application.getActions().getDocumentFrameActions().getRefreshAction());
				
		String selectAllActionName = "selectAll";
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK), selectAllActionName);
		getActionMap().put(selectAllActionName, new SelectAllAction());
	}
	
	/** Selects all elements */
	private class SelectAllAction extends AbstractAction {
		/** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
        	// The frame stays locked until the deferred runnable's finally block unlocks it, which
        	// also happens on the early return when there is no active document.
        	application.getView().getDocumentFrame().lock();
        	SwingUtilities.invokeLater(new Runnable() {
        		@Override
        		public void run() {
                	try {
                		processingViewEvent = true;
            			Document document = application.getModel().getActiveDocument();
            			if (document == null) {
            				return; 
            			}
    					// The model is updated while processingViewEvent is set, so its selection
    					// event is ignored; row 0 is the document root, so message rows start at
    					// 1. The tree selection events that follow still reach
    					// UpdateModelWhenSelectionChanges, which writes the selection back from
    					// the tree.
    					document.getDocumentStructureModel().setSelectedMessages(document.getMessages());
    					setSelectionInterval(1, getRowCount());
                	} catch (Exception ex){
                		ex.printStackTrace();
                	} finally {
                		processingViewEvent = false;
                		application.getView().getDocumentFrame().unlock();
                	}

        		}
        	});
        }
    }

	
	
	/**
	 * Pushes the tree's selected messages into the active document's structure model; a null list
	 * is passed when nothing but the root, or nothing at all, is selected.
	 */
	private class UpdateModelWhenSelectionChanges implements
			TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (processingModelEvent) {
				return;
			}
			try {
				// Setting the flag before notifying the model keeps the observer from reapplying
				// the same selection to the tree.
				processingViewEvent = true;
				if (getStructureModel() == null) {
					return;
				}
				getStructureModel().setSelectedMessages(getSelectedMessages());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				processingViewEvent = false;
			}

		}

	}
	/**
	 * Reached from ModelObserver.update with processingModelEvent already set; the flag is set
	 * again around the update and cleared at the end.
	 */
	private void handleSelectionChanged(DocumentStructureModelEvent event) {
		if (processingViewEvent) {
			return;
		}
		try {
			processingModelEvent = true;
			updateSelectionFromModel();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			processingModelEvent = false;
		}
	}
	/**
	 * Rebuilds the tree selection from the structure model. Each selected message is looked up by
	 * its position in the active document and mapped to the root child at that position, which
	 * relies on child order matching document order. Example: document A,B,C,D with selection
	 * [C,A] gives msgIdx {A:0,C:2} and paths root/C, root/A, and the view scrolls to C. Selected
	 * messages not in the document are skipped; if none remain, the selection stays empty.
	 */
	private void updateSelectionFromModel() {
		getSelectionModel().clearSelection();
		DocumentStructureModel structureModel = getStructureModel();
		if (structureModel == null) {
			return;
		}
		List<Message> messages = structureModel.getSelectedMessages();
		if (messages == null || messages.size() == 0) {
			return;
		}
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		Document document = application.getModel().getActiveDocument();
		ArrayList<TreePath> list = new ArrayList<TreePath>();
		// Filled in one pass over the document, so positions are found by Message equality and
		// hashing rather than by searching the list for each selected message.
		HashMap<Message, Integer> msgIdx = new HashMap<Message, Integer>();
		int n = document.getMessagesCount();
		for (int i = 0; i < n; i++) {
			Message message = document.getMessage(i);
			if (messages.contains(message)) {
				msgIdx.put(message, i);
			}
		}

		Integer idx = 0;
		int messageCount = messages.size();
		for (int i = 0; i < messageCount; i++) {
			Message message = messages.get(i);
			idx = msgIdx.get(message);
			if (idx != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(idx);
				list.add(new TreePath(new Object[] { root, node }));
			}
		}
		if (list.size() > 0) {
			setSelectionPaths(list.toArray(new TreePath[list.size()]));
			scrollPathToVisible(list.get(0));
		} else {
			clearSelection();
		}
	}
	/**
	 * Scrolls with a 20-pixel margin on every side so neighbouring rows also show. Example: bounds
	 * (10,40,100,16) become (-10,20,140,56). A null path, or one with no bounds, is ignored;
	 * makeVisible first expands its parents.
	 */
	@Override
	public void scrollPathToVisible(TreePath path) {
		if (path == null) {
			return;
		}
		makeVisible(path);
		Rectangle bounds = getPathBounds(path);
		if (bounds == null) {
			return;
		}
        int pad = 20;
		bounds.setBounds((int) bounds.getX() - pad, (int) bounds.getY() - pad,
				(int) bounds.getWidth() + 2 * pad,
				(int) bounds.getHeight() + 2 * pad);
		scrollRectToVisible(bounds);
	}

	/**
	 * Returns null when there is no active document; every caller checks for that.
	 */
	private DocumentStructureModel getStructureModel() {
		Document document = application.getModel().getActiveDocument();
		if (document == null) {
			return null;
		}
		return document.getDocumentStructureModel();
	}
	
	/**
	 * Dispatches on the observable's class and then on the event id. The whole dispatch runs with
	 * processingModelEvent set, so tree selection events caused by rebuilding or patching the tree
	 * are not written back. It is skipped entirely while the tree is pushing its own selection.
	 */
	private class ModelObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if (processingViewEvent) {
					return;
				}
				processingModelEvent = true;
				if (o instanceof ModelImpl) {
					ModelEvent event = (ModelEvent) arg;
					// Moves the observer from the old document to the new one; both unregister and
					// register accept null, then refresh rebuilds the whole tree.
					if (event.getId() == 4) {
						Document oldDocument = (Document) event.get("old.document.model");
						unregister(oldDocument);
						Document document = (Document) event.get("document.model");
						register(document);
						refresh();
					}
				} else if (o instanceof Document) {
					DocumentEvent event = (DocumentEvent) arg;
					if (event.getId() == 18) {
						handleMessageAdded(event);
					} else if (event.getId() == 17) {
						handleMessageRemoved(event);
					} else if (event.getId() == 19) {
						handleMessagesSet(event);
					} else if (event.getId() == 15) {
						handleCurrentMessageChanged(event);
					}
				} else if (o instanceof DocumentStructureModel) {
					DocumentStructureModelEvent event = (DocumentStructureModelEvent) arg;
					if (event.getId() == 1) {
						handleSelectionChanged(event);
					}
				} else if (o instanceof Message) {
					MessageEvent event = (MessageEvent) arg;
					// Ids 1 and 2 from a message both recompute that message's row text.
					if (event.getId() == 1 || event.getId() == 2) {
						handleMessageModified(event);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				processingModelEvent = false;
			}
		}
		private void handleCurrentMessageChanged(DocumentEvent event) {
			try {

				@SuppressWarnings("unused")
				Message message = (Message) event.get("message");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/**
		 * Inserts the added messages as one block starting at the event's index, keeping event
		 * order, and registers them so later edits reach handleMessageModified. Example: idx 2
		 * with two messages inserts children at 2 and 3 and reports childIndices {2,3} in a single
		 * nodesWereInserted call.
		 */
		private void handleMessageAdded(DocumentEvent event) {
			try {
				List<Message> messages = (List<Message>) event.get("messages");
				Integer idx = (Integer) event.get("idx");
				register(messages);
				DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
				int[] childIndices = new int[messages.size()];
				int n = messages.size();
				for (int i = 0; i < n; i++) {
					Message message = messages.get(i);
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(new MessageRow(message, createMessageInfo(message)));
					root.insert(node, idx + i);
					childIndices[i] = root.getIndex(node);
				}
				treeModel.nodesWereInserted(root, childIndices);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/**
		 * The indexes refer to positions before removal. A sorted copy leaves the event's list
		 * untouched, and removing from the highest index down keeps the lower indexes valid.
		 * Example: [4,1] sorts to [1,4]; child 4 is removed, then child 1, and childIndices is
		 * {1,4} in ascending order as nodesWereRemoved requires.
		 */
		private void handleMessageRemoved(DocumentEvent event) {
			try {
				List<Message> messages = (List<Message>) event.get("messages");
				List<Integer> indexes = (List<Integer>) event.get("indexes");
				unregister(messages);
				DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
				indexes = new ArrayList<Integer>(indexes);
				Collections.sort(indexes);
				int[] childIndices = new int[indexes.size()];
				Object[] removedChildren = new Object[indexes.size()];
				for (int i = indexes.size() - 1; i >= 0; i--) {
					int idx = indexes.get(i);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(idx);
					node.removeFromParent();
					childIndices[i] = idx;
					removedChildren[i] = node;
				}
				treeModel.nodesWereRemoved(root, childIndices, removedChildren);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * A full replacement of the message list moves the observer from old to new messages and
		 * rebuilds the tree instead of patching it.
		 */
		private void handleMessagesSet(DocumentEvent event) {
			try {
				List<Message> oldMessages = (List<Message>) event.get("old.messages");
				List<Message> messages = (List<Message>) event.get("messages");
				unregister(oldMessages);
				register(messages);
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Finds the node by the message's position in the active document, which assumes tree children
	 * follow document order; the cached MessageInfo is replaced in place and nodeChanged repaints
	 * that row.
	 */
	private void handleMessageModified(MessageEvent event) {
		try {
			Message message = event.getMessage();
			Document document = application.getModel().getActiveDocument();
			int idx = document.getMessageIndex(message);
			MessageInfo messageInfo = createMessageInfo(message);
			DefaultMutableTreeNode node = getNodeForRow(idx);
			MessageRow row = (MessageRow) node.getUserObject();
			row.messageInfo = messageInfo;
			((DefaultTreeModel) getModel()).nodeChanged(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the observer to the document, its structure model and each of its messages;
	 * unregister detaches the same set, and both are paired on a document change so that only one
	 * document feeds the tree.
	 */
	private void register(Document document) {
		if (document != null) {
			document.addObserver(observer);
			document.getDocumentStructureModel().addObserver(observer);
			register(document.getMessages());
		}
	}
	private void unregister(Document document) {
		if (document != null) {
			document.deleteObserver(observer);
			document.getDocumentStructureModel().deleteObserver(observer);
			unregister(document.getMessages());
		}
	}
	private void register(List<Message> messages) {
		for (Message message : messages) {
			message.addObserver(observer);
		}
	}
	private void unregister(List<Message> messages) {
		for (Message message : messages) {
			message.deleteObserver(observer);
		}
	}

	/**
	 * setModel clears the JTree selection, so the model's selection is reapplied after each
	 * rebuild. Exceptions are printed rather than passed on.
	 */
	public void refresh() {
		try {
			updateModel();
			updateSelectionFromModel();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * With no active document the root has no user object and no children; otherwise the root
	 * holds the Document and its children follow document order, which getNodeForRow and
	 * updateSelectionFromModel depend on.
	 */
	private void updateModel() {
		Document document = application.getModel().getActiveDocument();
		if (document == null) {

			setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
			return;
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(document);
		int n = document.getMessagesCount();
		for (int i = 0; i < n; i++) {
			root.add(createNode(document.getMessage(i)));
		}
		setModel(new DefaultTreeModel(root));
	}
	private DefaultMutableTreeNode createNode(Message message) {
		return new DefaultMutableTreeNode(new MessageRow(message, createMessageInfo(message)));
	}
	/**
	 * User object of each message node, pairing the message with cached display text;
	 * handleMessageModified swaps messageInfo in place.
	 */
	public static class MessageRow {
		Message message;
		MessageInfo messageInfo;

		public MessageRow(Message message, MessageInfo messageInfo) {
			this.message = message;
			this.messageInfo = messageInfo;
		}
		public Message getMessage() {
			return message;
		}
		public MessageInfo getMessageInfo() {
			return messageInfo;
		}
	}
	/**
	 * Any field may be null; the renderer substitutes "???" for a missing name and "Message" for a
	 * missing description.
	 */
	public static class MessageInfo {
		String name;
		String version;
		String description;
		public MessageInfo() {
			super();
		}
		public MessageInfo(String name, String version, String description) {
			super();
			this.name = name;
			this.version = version;
			this.description = description;
		}
		public String getName() {
			return name;
		}
		public String getVersion() {
			return version;
		}
		public String getDescription() {
			return description;
		}
	}
	/**
	 * Converts the message data to text, finds the MSH segment using "\r" as the separator, and
	 * parses name and version from it. The description is looked up by version and then name when
	 * a definition factory exists. With no MSH all fields are null; if a step throws, the fields
	 * set before the failure are kept.
	 */
	private MessageInfo createMessageInfo(Message message) {
		String name = null;
		String version = null;
		String description = null;
		try {
			 IDefinitionFactory definitionFactory = (application != null) ? application.getModel().getDefinitionFactory() : null;
			 String messageData = message.getData().toString();
			 String msh = Util.findMSH(messageData, "\r");
			if (msh == null) {
				return new MessageInfo();
			}
			name = Util.parseMessageName(msh);
			version = Util.parseMessageVersion(msh);
			if (definitionFactory != null) {
			  description = definitionFactory.getMessageDescription(version,name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new MessageInfo(name, version, description);
	}
	/**
	 * A left double-click runs the open-message action with a null event, but only when a message
	 * row, not just the root, is selected.
	 */
	private class GoToMessageOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
			    return;
			}
			if (e.getClickCount() == 2) {				
				if (getSelectedMessages() == null) {
					return;
				}
				application.getActions().getDocumentFrameActions().getOpenMessageAction().actionPerformed(null);
			}
		}
	}
	/**
	 * Created on first use and reused afterwards.
	 */
	public JMessagePopupMenu getMessagePopupMenu() {
		if (messagePopupMenu == null) {
			messagePopupMenu = new JMessagePopupMenu(application);
		}
		return messagePopupMenu;
	}
	/**
	 * Both press and release are checked because platforms differ on which of them reports
	 * isPopupTrigger; only the right button is considered.
	 */
	private class PopupListener extends MouseAdapter {
		@Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON3) {
				return;
			}
			if (e.isPopupTrigger()) {
				getMessagePopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	/**
	 * A left press away from every row makes getRowForLocation return -1, and the structure
	 * model's selection is then cleared by passing null.
	 */
	private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			try {
				if (e.getButton() != MouseEvent.BUTTON1) {
				    return;
				}
				if (getStructureModel() == null) {
					return;
				}
				 int row = getRowForLocation(e.getX(), e.getY());
				 if (row == -1) {
					 getStructureModel().setSelectedMessages(null);
				 }
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

	}
	/**
	 * The argument is an index among the root's children, that is a message index, not a JTree
	 * display row, where the root is row 0.
	 */
	public DefaultMutableTreeNode getNodeForRow(int row) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		return (DefaultMutableTreeNode) root.getChildAt(row);
	}
	public MessageRow getMessageRow(int row) {
		return (MessageRow) getNodeForRow(row).getUserObject();
	}
	/**
	 * Uses only the first selected path; returns null when nothing is selected or the root is
	 * selected.
	 */
	public MessageRow getSelectedMessageRow() {
		TreePath path = getSelectionPath();	
		if (path == null) {
			return null;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof MessageRow)) {
			return null;
		}
		return (MessageRow) node.getUserObject();
	}
	/**
	 * Returns null instead of an empty list when no message row is selected, and callers test for
	 * null; the order follows getSelectionPaths.
	 */
	private ArrayList<Message> getSelectedMessages() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null || paths.length == 0) {
			return null;
		}
		ArrayList<Message> messages = null;
		for (int i = 0; i < paths.length; i++) {
			TreePath path = paths[i];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (!(node.getUserObject() instanceof MessageRow)) {
				continue;
			}
			MessageRow row = (MessageRow) node.getUserObject();
			if (messages == null) {
				messages = new ArrayList<Message>(4);
			}
			messages.add(row.getMessage());
		}
		return messages;
	}
	/**
	 * One component paints every cell, so each setting is reset first to keep values from the
	 * previous cell from leaking. The root shows the message count; a message row shows its name,
	 * its description and its display row in brackets, so with the root shown the first message is
	 * labelled [1].
	 */
	private class ThisTreeCellRenderer extends ElementRenderer implements TreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded,
				boolean leaf, int row,
				boolean hasFocus) {
			setPaintSelection(true);
			Color col = Color.BLACK;
			setPosition(null);
			setIcon(null);
			setName(null);
			setDescription(null);
			setEmpty(false);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object obj = node.getUserObject();
			if (obj instanceof Document) {
				Document document = (Document) obj;
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document.png"));
				setDescription("Document (" + document.getMessagesCount() + " message(s))");
			} else if (obj instanceof MessageRow) {
				MessageRow mRow = (MessageRow) obj;
				String name = mRow.getMessageInfo().getName();
				String description = mRow.getMessageInfo().getDescription();
				if (name == null || name.length() == 0) {
					name = "???";
				}
				if (description == null) {
					description = "Message";
				}
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message.gif"));
				setName(name);
				setPosition("[" + row + "]");
				setDescription(description);
			}
			setFocus(hasFocus);
			setSelected(selected || isDropLocation(tree, row));
			setForeground(col);
			return this;
		}
		/** Returns true if row is drop location */
		private boolean isDropLocation(JTree tree, int row) {
			JTree.DropLocation dropLocation = tree.getDropLocation();
			if (dropLocation != null && 
				dropLocation.getChildIndex() == -1 && 
				tree.getRowForPath(dropLocation.getPath()) == row) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Dragging exports duplicates of the selected messages, but a drop moves the tree's currently
	 * selected messages, not the transferred copies, to the insertion index.
	 */
	private class ThisTransferHandler extends TransferHandler {
		DataFlavor flavor = TransferableMessages.FLAVOR;
		public ThisTransferHandler() {
			super();
		}
		/** {@inheritDoc} */
		@Override
		public boolean importData(TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}
			if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				return false;
			}
			try {
				List<Message> messages = getSelectedMessages();
				DropLocation dropLocation = info.getDropLocation();
				if (messages == null || messages.size() == 0) {
					return false;
				}
				Document document = application.getModel().getActiveDocument();
				int targetIdx = ((JTree.DropLocation)  dropLocation).getChildIndex();
				if (targetIdx == -1) {
					return false;
				}
				List<Integer> idxs = getMessageIndexes(document, messages);
				Collections.sort(idxs);
				// A contiguous block dropped inside itself or directly after itself would not
				// move, so the drop is refused. Example: selection 3,4,5 refuses targets 3 to 6
				// and accepts 2 or 7; a non-contiguous selection is always moved.
				if (isContinuous(idxs)) {
					// if single block
					int minIdx = idxs.get(0);
					int maxIdx = idxs.get(idxs.size() - 1);
					if (targetIdx >= minIdx && targetIdx <= maxIdx + 1) {
					    return false;
					}
				}
				MoveMessagesEdit edit = new MoveMessagesEdit(document, messages, targetIdx);
				// Run through the document's undo manager so the move can be undone.
				document.getUndoManager().execute(edit);
			} catch(Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}
		/** Checks is idxs are continuous */
		private boolean isContinuous(List<Integer> idxs) {
			int n = idxs.size();
			for (int i = 0; i < n - 1; i++) {
				if (idxs.get(i+1) - idxs.get(i) != 1) {
					return false;
				}
			}
			return true;
		}
		/** Returns list of messages indexes */
		private List<Integer> getMessageIndexes(Document document, List<Message> messages) {
			List<Integer> idxs = new ArrayList<Integer>();
			int n = messages.size();
			for (int i = 0; i < n; i++) {
				idxs.add(document.getMessageIndex(messages.get(i)));
			}
			return idxs;
		}
		@Override
		protected Transferable createTransferable(JComponent comp) {
			ArrayList<Message> messages = getSelectedMessages();
			if (messages == null || messages.size() == 0) {
				return null;
			}
			return new TransferableMessages(cloneMessagesList(messages));
		}
		/** {@inheritDoc} */
		@Override
		public int getSourceActions(JComponent comp) {
			JDocumentTree tree = (JDocumentTree) comp;
			TreePath[] paths = tree.getSelectionPaths();
		    if (paths == null || paths.length == 0)  {
			    return NONE;
			}
		    return MOVE;
		}
		/**
		 * @param flavors array of data flavors
		 * @return true if array contains data flavor this used
		 */
		protected boolean hasFlavor(DataFlavor[] flavors) {
			if (flavor == null) {
				return false;
			}
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}
		/** {@inheritDoc} */
		@Override
		public boolean canImport(TransferSupport info) {
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				DropLocation dropLocation = info.getDropLocation();
				return ((javax.swing.JTree.DropLocation) dropLocation).getChildIndex() != -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		/** Makes deep clone of messages list */
		private List<Message> cloneMessagesList(List<Message> list) {
			if (list == null) {
				return null;
			}
			List<Message> res = new ArrayList<Message>();
			int n = list.size();
			for (int i = 0; i < n; i++) {
				res.add(list.get(i).duplicate());
			}
			return res;
		}
	}
}
