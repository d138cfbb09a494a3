/*
 * Shows a parsed message as a Swing tree and rebuilds the tree model from the message text and
 * schema when the attached Message reports replaced text. Each node holds an MElement. setMessage
 * moves the listener registration to the new message. refresh parses the text with MParser, builds
 * the nodes (leaving out elements that are not real unless empty elements are shown), then
 * restores expansion and selection. Expanded and selected rows are saved as element path strings
 * before the rebuild and mapped back to the new nodes afterwards, because the old TreePath objects
 * point at discarded nodes. Delayed refreshes run on a Timer and are handed to the Swing thread,
 * and each new request cancels the previous timer.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.swing.HiResTooltip;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.frames.structure.misc.TooltipHelper;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class StructureTree extends JTree {
	private static Logger log = Logger.getGlobal();
	Cursor defaultCursor = Cursor.getDefaultCursor();
	Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	/**
	 * When true, elements that are not real also get nodes; setShowEmptyElements changes it and
	 * rebuilds the tree at once.
	 */
	boolean showEmptyElements = true;
	Message message;
	/**
	 * Holds the pending delayed refresh; refresh(long) cancels it before creating a new one, so an
	 * earlier request that has not yet run is dropped.
	 */
	Timer refreshTimer;
	
	public StructureTree() {
		this.enableClearSelectionIfEmptyAreaClicked();
		this.setLargeModel(true);
		this.installCustomCellRenderer();
		this.setBorder(new EmptyBorder(3, 6, 3, 6));
		this.setRowHeight(18);
		this.setRootVisible(true);
		this.enableTooltips();
	}
	
	MessageListenerImpl messageListener = new MessageListenerImpl();
	boolean processingModelEvent;
	
	/**
	 * For TEXT_REPLACED events it asks for a refresh 250 ms later; since each request restarts the
	 * timer, a burst of edits ends in a single rebuild once the edits pause.
	 */
	class MessageListenerImpl implements MessageListener {
		@Override
		public void onEvent(MessageEvent event) {
			try {
				processingModelEvent = true;
				if (event.getId() == "TEXT_REPLACED") {
					refresh(250L);
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			} finally {
				processingModelEvent = false;
			}
		}
	}
	
	private void installCustomCellRenderer() {
		StructureTreeCellRenderer renderer = new StructureTreeCellRenderer();
		setCellRenderer(renderer);
	}

	private void enableClearSelectionIfEmptyAreaClicked() {
		addMouseListener(new ClearSelectionIfEmptyAreaClicked());
	}
	
	private void enableTooltips() {
		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	/**
	 * Drops the selection when the left button is pressed on a spot where no row is hit.
	 */
	class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			clearSelectionIfNecessary(e);
		}
	}

	@SuppressWarnings("unused")
	private void reselectNodeIfNecessary(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return;
		TreePath path = getSelectionPath();
		TreePath path2 = getPathForLocation(e.getX(), e.getY());
		if (path == null || path2 == null) return;
		if (path.getLastPathComponent() == path2.getLastPathComponent()) {
			setSelectionPath(null);
			setSelectionPath(path);
		}
	}

	private void clearSelectionIfNecessary(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return;
		// getPathForLocation gives null when the point lies outside every row's bounds, for
		// example below the last row.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			setSelectionPath(null);
		}
	}
	
	/**
	 * Collects the expanded paths under the root from the model's root path; returns null when
	 * there is no model, no root, or the root is collapsed.
	 */
	public List<TreePath> getExpandedPaths() {
		if (getModel() == null) return null;
		Object root = getModel().getRoot();
		if (root == null) return null;
		Enumeration<TreePath> expanded = getExpandedDescendants(new TreePath(root));
		return expanded != null ? Collections.list(expanded) : null;
	}
	
	/**
	 * A null or empty list clears the selection; otherwise all given paths are selected and the
	 * view scrolls to the first one.
	 */
	public void setSelectionPaths(List<TreePath> paths) {
		if (paths == null || paths.size() <= 0) {
			setSelectionPath(null);
		} else {
			TreePath[] pathArray = new TreePath[paths.size()];
			paths.toArray(pathArray);
			setSelectionPaths(pathArray);
			scrollPathToVisible(pathArray[0]);
		}
		repaint();
	}
	
	/**
	 * Walks from the last row upward, because collapsing a row hides only the rows after it, so
	 * the indices still to visit stay valid.
	 */
	public void collapseAll() {
		if (getRowCount() == 0) return;
		for (int row = getRowCount() - 1; row >= 0; row--) {
			collapseRow(row);
		}
	}

	@Override
	public void treeDidChange() {
		// expand tree if needed
		if (!isExpanded(0)) {
			expandRow(0);
		}
		super.treeDidChange();
	}
	
	@Override
	public void scrollRectToVisible(Rectangle aRect) {
		// widen the target area so some context around it stays visible
		super.scrollRectToVisible(new Rectangle(
				aRect.x - getInsets().left, 
				aRect.y - 20, 
				aRect.width + getInsets().left + getInsets().right,
				aRect.height + 40));
	}
	
	/**
	 * Created lazily from the current message's schema on the first tooltip request, so a message
	 * must be set by then.
	 */
	TooltipHelper tooltipHelper;
	public TooltipHelper getTooltipHelper() {
		if (tooltipHelper == null) tooltipHelper = new TooltipHelper(message.getSchema());
		return tooltipHelper;
	}
	
	@Override
	public JToolTip createToolTip() {
		return new HiResTooltip();
	}
	
	@Override
	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		if (node == null) return null;
		// The cast requires every node in the model to carry an MElement as its user object.
		return getTooltipHelper().createTooltip((MElement)node.getUserObject());
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Returns null (default placement) when the row has no tooltip; otherwise puts the tip 20
		// pixels right of and below the pointer.
		if (getToolTipText(event) == null) return null;
		return new Point(event.getPoint().x + 20, event.getPoint().y + 20);
	}

	public boolean isShowEmptyElements() {
		return showEmptyElements;
	}

	public void setShowEmptyElements(boolean showEmptyElements) {
		this.showEmptyElements = showEmptyElements;
		refresh();
	}
	
	/**
	 * Nodes are found by comparing element paths rather than identity, so an element from a
	 * separate parse still finds its node; errors are logged, not thrown.
	 */
	public void selectElement(MElement element) {
		try {
			if (element == null) return;
			DefaultMutableTreeNode node = findNodeFor(element);
			if (node == null) return;
			TreePath p = new TreePath(node.getPath());
			getSelectionModel().setSelectionPath(p);
			scrollPathToVisible(p);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * Resolves the path string to an element in the message's structure and selects its node; does
	 * nothing without a message.
	 */
	public void selectElementByPath(String path) {
		try {
			if (message == null) return;
			MElement el = MUtil.findElementByPath(message.getStructure(), path);
			selectElement(el);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private DefaultMutableTreeNode findNodeFor(MElement elem) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		return findNodeFor(root, elem);
	}
	
	/**
	 * Depth-first search in pre-order that compares element path strings; the first node whose
	 * path matches is returned, or null when none does.
	 */
	private DefaultMutableTreeNode findNodeFor(DefaultMutableTreeNode rootNode, MElement element) {
		if (element == null) return null;
		String rootPath = MUtil.getElementPath((MElement)rootNode.getUserObject());
		String elementPath = MUtil.getElementPath(element);
		if (rootPath.equals(elementPath)) return rootNode;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			DefaultMutableTreeNode found = findNodeFor(child, element);
			if (found != null) return found;
		}
		return null;
	}
	
	/**
	 * These typed accessors return null when the lead selected element is of a different kind or
	 * nothing is selected.
	 */
	public MMessage getSelectedMessage() {
		return getSelectedElement() instanceof MMessage ? (MMessage)getSelectedElement() : null; 
	}
	
	public MSegment getSelectedSegment() {
		return getSelectedElement() instanceof MSegment ? (MSegment)getSelectedElement() : null; 
	}
	
	public MField getSelectedField() {
		return getSelectedElement() instanceof MField ? (MField)getSelectedElement() : null; 
	}
	
	public MElement getSelectedElement() {
		TreePath path = getSelectionPath();
		if (path == null) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		return node.getUserObject() instanceof MElement ? (MElement)node.getUserObject() : null;
	}
	
	/**
	 * Returns an empty list, never null, when nothing is selected; nodes whose user object is not
	 * an MElement are skipped.
	 */
	public List<MElement> getSelectedElements() {
		ArrayList<MElement> result = new ArrayList<MElement>();
		TreePath[] selectedPaths = getSelectionPaths();
		if (selectedPaths == null) return result;
		for (TreePath path : selectedPaths) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getUserObject() instanceof MElement) {
				MElement element = (MElement) node.getUserObject();
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Passes false to refresh so no expansion or selection from the previous message is carried
	 * over to the new one.
	 */
	public void setMessage(Message message) {
		unregister(this.message);
		this.message = message;
		if (message == null) {
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			model.setRoot(null);
		} else {
			refresh(false);
		}
		register(message);
	}

	public Message getMessage() {
		return message;
	}

	private void register(Message message) {
		if (message != null) message.addListener(messageListener);
	}

	private void unregister(Message message) {
		if (message != null) message.removeListener(messageListener);
	}

	/**
	 * The Timer thread only waits; the rebuild itself is posted to the event dispatch thread with
	 * invokeLater, where Swing models must be changed.
	 */
	public void refresh(long delay) {
		try {
			if (refreshTimer != null) refreshTimer.cancel();
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}, delay);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * Immediate rebuild that keeps the current expansion and selection.
	 */
	public void refresh() {
		refresh(true);
	}
	
	/**
	 * True while refresh(boolean) runs and readable through isRefreshing; the selection and
	 * expansion changes made during a rebuild all happen while it is set.
	 */
	boolean refreshing;

	/**
	 * Saves state as path strings before setRoot replaces every node, then reparses the text.
	 * Failures are logged, and the finally block always clears refreshing.
	 */
	public void refresh(boolean keepState) {
		try {
			refreshing = true;
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			if (message == null) {
				model.setRoot(null);
				return;
			}
			List<String> expandedPaths = toStringPaths(getExpandedPaths());
			String selectionPath = toStringPath(getSelectionPath());
			MParser parser = new MParser();
			parser.parse(message.getText(), message.getSchema());
			MMessage structure = parser.getMessage();
			// createNode can return null for a root that is not real while empty elements are
			// hidden, which leaves the tree empty.
			model.setRoot(createNode(structure));
			if (keepState) {
				expand(expandedPaths);
				select(selectionPath);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		} finally {
			refreshing = false;
		}
	}
	
	private DefaultMutableTreeNode createNode(MElement element) {
		if (element == null) return null;
		if (!element.isReal() && !isShowEmptyElements()) return null;
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
		appendChildren(node, element);
		return node;
	}
	
	private void appendChildren(DefaultMutableTreeNode node, MElement element) {
		int n = element.getChildrenCount();
		for (int i = 0; i < n; i++) {
			MElement el = element.getChildAt(i);
			// With empty elements hidden, a child must be real and have a non-empty text range, so
			// a real element with zero-length text is left out. This check also keeps createNode
			// from returning null here.
			if (isShowEmptyElements() || (el.isReal() && !el.getTextRange().isEmpty())) {
				node.add(createNode(el));
			}
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}
	
	/**
	 * Paths that no longer resolve in the rebuilt model are dropped silently.
	 */
	public void expand(List<String> path) {
		List<TreePath> treePaths = toTreePaths(path);
		setExpandedPaths(treePaths);
	}
	
	public void select(String path) {
		TreePath treePath = toTreePath(path);
		// Clears the selection when the saved path cannot be mapped to a node.
		if (treePath != null) setSelectionPath(treePath); else clearSelection();
	}
	
	public void setExpandedPaths(List<TreePath> paths) {
		try {
			// Collapses everything first so that only the given paths end up expanded; expandPath
			// also makes each path's ancestors viewable.
			collapseAll();
			if (paths == null || paths.isEmpty()) return;
			Iterator<TreePath> iter = paths.iterator();
			while (iter.hasNext()) {
				TreePath path = iter.next();
				expandPath(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null input gives an empty list; paths that map to null are skipped.
	 */
	private List<String> toStringPaths(List<TreePath> paths) {
		ArrayList<String> res = new ArrayList<String>();
		if (paths == null) return res;
		for (TreePath treePath : paths) {
			String path = toStringPath(treePath);
			if (path != null) res.add(path);
		}
		return res;
	}

	private List<TreePath> toTreePaths(List<String> paths) {
		ArrayList<TreePath> res = new ArrayList<TreePath>();
		if (paths == null) return res;
		for (String path : paths) {
			TreePath treePath = toTreePath(path);
			if (treePath != null) res.add(treePath);
		}
		return res;
	}

	/**
	 * A node is identified by its element's path string, which stays valid across reparses while
	 * node objects do not.
	 */
	private String toStringPath(TreePath treePath) {
		if (treePath == null) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		MElement element = (MElement)node.getUserObject();
		return MUtil.getElementPath(element);
	}
	
	/**
	 * Two steps: the string becomes an element of message.getStructure(), and that element becomes
	 * a node through path comparison. Null or empty strings give null, and a message must be set.
	 */
	private TreePath toTreePath(String path) {
		if (path == null || path.isEmpty()) return null;
		MElement elem = MUtil.findElementByPath(message.getStructure(), path);
		if (elem == null) return null;
		DefaultMutableTreeNode node = findNodeFor(elem);
		if (node == null) return null;
		return new TreePath(node.getPath());
	}
	
	/**
	 * Shallow copy; null stays null.
	 */
	public static List<String> copy(List<String> elements) {
		return elements != null ? new ArrayList<String>(elements) : null;
	}
}
