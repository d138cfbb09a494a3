/*
 * Shows the parsed structure of the active document's current message as a Swing tree and keeps
 * the tree, the message's structure model and the editor's highlights in step. Observers on the
 * application model, the active document and the message's structure model feed
 * ThisObserver.update, which re-parses, rebuilds or re-syncs the tree. Tree selection and
 * expansion listeners push the user's changes back into the structure model. The
 * processingModelEvent and processingViewEvent flags stop each direction from echoing the other.
 * Typing edits are batched by DelayedRefresher so that a burst of keystrokes causes one refresh.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.data.Data;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StaticDataRange;
import com.eldera.sevenedit.structure.message.controller.MessageStructureFrameController;
import com.eldera.sevenedit.structure.message.model.MessageStructureModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureModelEvent;
import com.eldera.sevenedit.structure.message.model.MessageStructureRefresher;
import com.eldera.sevenedit.structure.message.model.tooltip.TooltipHelper;
import com.eldera.sevenedit.structure.message.view.action.MessageActions;
import com.eldera.sevenedit.structure.message.view.popup.JFieldPopupMenu;
import com.eldera.sevenedit.structure.message.view.popup.JMessagePopupMenu;
import com.eldera.sevenedit.structure.message.view.popup.JSegmentPopupMenu;
import com.eldera.sevenedit.util.SwingUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class JMessageStructure extends JTree
{

	/**
	 * Owner of the model, controller, actions and config; the document and message observers hang
	 * off application.getModel().
	 */
	Application application;
	Cursor defaultCursor = Cursor.getDefaultCursor();
	Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	/**
	 * Display options. Each setter rebuilds the tree through refresh; only showEmptyElements is
	 * read in this class, when tree nodes are built.
	 */
	boolean showMessageNumber = true;
	boolean showFieldPosition = true;
	boolean showFieldName = true;
	boolean showSegmentName = true;
	boolean showMessageName = true;
	boolean showEmptyElements = true;
	
	/**
	 * One observer instance is shared by the application model, the active document and the
	 * current message's structure model, so update tells the sources apart by the type of the
	 * observable.
	 */
	ThisObserver observer = new ThisObserver();
	Message message;
	DelayedRefresher delayedRefresher = new DelayedRefresher();
	
	/**
	 * Set while a tree selection or expansion change is being written into the structure model, so
	 * the model's resulting notifications are not applied back to the tree.
	 */
	boolean processingViewEvent;
	/**
	 * Set while a model notification is applied to the tree, so the tree listeners do not write
	 * that same change back into the model.
	 */
	boolean processingModelEvent;
	
	JMessagePopupMenu messagePopupMenu;
	JFieldPopupMenu fieldPopupMenu;
	JSegmentPopupMenu segmentPopupMenu;
	TooltipHelper tooltipHelper;
	
	public JMessageStructure(Application application)
	{
		// JTree's no-argument constructor installs a sample model, which setDefaultModel
		// immediately replaces with null.
		super();
		this.application = application;
		setDefaultModel();
		enableModelUpdateOnSelection();
		
		addTreeWillExpandListener(new ThisTreeWillExpandListener());
		addTreeExpansionListener(new ThisTreeExpansionListener());
		
		enableClearSelectionIfEmptyAreaClicked();
		// A large model needs a fixed row height, which the next lines set to a DPI-scaled 16
		// pixels.
		setLargeModel(true);
		installCustomCellRenderer();
		setBorder(new EmptyBorder(3, 6, 3, 6));
		setRowHeight(SwingUtil.scaleForDPI(16));
		setRootVisible(false);
		enableTooltips();
		enablePopupMenu();
		enableStartEditOnDoubleClick();
		// Only the application model is observed here; document and message observers are added
		// later through register when the active document or message changes.
		application.getModel().addObserver(observer);
		installActions();
	}

	// ---------------------------------------------------------------------------
	// init methods
	// ---------------------------------------------------------------------------

	private void installActions()
	{
		// Binding Ctrl+Left and Ctrl+Right to "none" in the component's own map overrides whatever
		// the tree UI's parent input map binds to them.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "none");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "none");
		
		String s = "editField";
		// F2 and Enter share one action name, so both open the field editor.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), s);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), s);
		getActionMap().put(s, MessageActions.EDIT_FIELD_ACTION);

		String actionName = "delete.selected";
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), actionName);
		getActionMap().put(actionName, new DeleteSelectedAction());

		s = "refresh";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), s);
		getActionMap().put(s, MessageActions.REFRESH_ACTION);
		
		s = "collapseAll";
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), s);
		getActionMap().put(s, MessageActions.COLLAPSE_ALL_ACTION);
	}

	private class ThisObserver implements Observer
	{
		/**
		 * Dispatches on the observable's type. After handling, every branch refreshes the message
		 * actions' enabled state. Exceptions are printed rather than thrown so one failing
		 * notification does not break the observable's notification loop, and the finally block
		 * always clears processingModelEvent.
		 */
		@Override
		public void update(Observable o, Object arg)
		{
			try
			{
				processingModelEvent = true;
				if (o instanceof ModelImpl)
				{
					final ModelEvent event = (ModelEvent) arg;
					// active document changed
					if (event.getId() == 4)
					{
						handleActiveDocumentChanged(event);
					}
					
					application.getActions().getMessageActions().refresh();
				}
				else if (o instanceof Document)
				{
					final DocumentEvent event = (DocumentEvent) arg;
					// current message changed
					if (event.getId() == 15)
					{
						handleCurrentMessageChanged(event);
					}
					// edit done
					else if (event.getId() == 21)
					{
						handleDocumentEditDone(event);
					}
					
					application.getActions().getMessageActions().refresh();
				}
				else if (o instanceof MessageStructureModel)
				{
					MessageStructureModelEvent event = (MessageStructureModelEvent) arg;
					// selection changed
					if (event.getId() == 4)
					{
						handleSelectionChanged(event);
					}
					// expanded nodes changed
					else if (event.getId() == 3)
					{
						handleExpandedDataChanged(event);
					}
					// structure changed
					else if (event.getId() == 7)
					{
						handleStructureModelChanged(event);
					}
					
					application.getActions().getMessageActions().refresh();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				processingModelEvent = false;
			}
		}

		/**
		 * Typing edits only push back the delayed refresh deadline, so continuous typing does not
		 * re-parse on every keystroke; any other edit refreshes at once.
		 */
		private void handleDocumentEditDone(DocumentEvent event)
		{
			IDocumentEdit edit = (IDocumentEdit) event.get("edit");
			if (edit.isTyping())
			{
				delayedRefresher.requestRefresh();
			}
			else
			{
				refreshNow();
			}
		}

	}

	// message or document change -----------
	
	private void handleActiveDocumentChanged(ModelEvent event)
	{
		// The old document and its current message are unregistered before the new structure is
		// parsed. Registration happens after initStructure, so the parse's own model changes are
		// not observed, and one explicit refresh rebuilds the tree.
		unregister((Document) event.get("old.document.model"));
		initStructure();
		register((Document) event.get("document.model"));
		refresh();
	}

	/**
	 * Same order as a document change: detach from the old message, drop its parsed structure,
	 * parse the new current message, attach to it, then rebuild the tree once.
	 */
	private void handleCurrentMessageChanged(DocumentEvent event)
	{
		unregister((Message) event.get("old.message"));
		releaseStructure((Message) event.get("old.message"));
		initStructure();
		
		register((Message) event.get("message"));
		refresh();
	}

	// register methods ------------------------------------------------------
	
	private void releaseStructure(Message message)
	{
		if (message != null)
		{
			// Clearing the old message's structure keeps a parsed structure only on the message
			// currently shown.
			message.getMessageStructureModel().setStructure(null);
		}
	}

	/**
	 * Registering a document also registers its current message's structure model; unregister
	 * mirrors this, so the two must stay paired.
	 */
	private void register(Document document)
	{
		if (document != null)
		{
			document.addObserver(observer);
			register(document.getCurrentMessage());
		}
	}

	private void unregister(Document document)
	{
		if (document != null)
		{
			document.deleteObserver(observer);
			unregister(document.getCurrentMessage());
		}
	}

	private void register(Message message)
	{
		if (message != null)
		{
			message.getMessageStructureModel().addObserver(observer);
		}
	}

	private void unregister(Message message)
	{
		if (message != null)
		{
			message.getMessageStructureModel().deleteObserver(observer);
		}
	}

	private void installCustomCellRenderer()
	{
		MessageStructureRenderer r = new MessageStructureRenderer();
		r.setFont(new Font("Tahoma", Font.PLAIN, SwingUtil.scaleForDPI(11)));
		setCellRenderer(r);
	}

	private void enableClearSelectionIfEmptyAreaClicked()
	{
		addMouseListener(new ClearSelectionIfEmptyAreaClicked());
	}

	private void enableStartEditOnDoubleClick()
	{
		addMouseListener(new EditFieldOnDoubleClick());
	}

	private void enablePopupMenu()
	{
		addMouseListener(new PopupListener());
	}

	private void enableTooltips()
	{
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	private void enableModelUpdateOnSelection()
	{
		addTreeSelectionListener(new UpdateModelWhenSelectionChanges());
	}

	private void setDefaultModel()
	{
		setModel(null);
	}

	/**
	 * The controller is locked before the removal is deferred with invokeLater, so it stays locked
	 * until the removal runs. The unlock sits in finally so the lock is released even when
	 * removeElements throws.
	 */
	private class DeleteSelectedAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			application.getController().lock();
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						application.getController().getMessageStructureFrameController().removeElements();
					}
					finally
					{
						application.getController().unlock();
					}
				}
			});
		}
	}

	class ClearSelectionIfEmptyAreaClicked extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			clearSelectionIfNecessary(e);
		}
	}

	class EditFieldOnDoubleClick extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Only a left double click starts the edit action; other buttons and single clicks are
			// ignored.
			if (e.getButton() != MouseEvent.BUTTON1)
			{
				return;
			}

			if (e.getClickCount() == 2)
			{
				application.getActions().getMessageActions();
				MessageActions.EDIT_FIELD_ACTION.actionPerformed(null);
			}

		}
	}

	private void reselectNodeIfNecessary(MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1)
		{
			return;
		}

		TreePath path = getSelectionPath();
		TreePath clickedPath = getPathForLocation(e.getX(), e.getY());

		if (path == null || clickedPath == null)
		{
			return;
		}

		if (path.getLastPathComponent() == clickedPath.getLastPathComponent())
		{
			setSelectionPath(null);
			setSelectionPath(path);
		}
	}

	private void clearSelectionIfNecessary(MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1)
		{
			return;
		}

		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			setSelectionPath(null);
		}
	}

	private void handleStructureModelChanged(MessageStructureModelEvent event)
	{
		refresh();
	}

	/**
	 * Writes user selection changes into the structure model, but not while a model notification
	 * is being applied to the tree, and not when no document is active.
	 */
	class UpdateModelWhenSelectionChanges implements TreeSelectionListener
	{

		@Override
		public void valueChanged(TreeSelectionEvent e)
		{
			if (processingModelEvent)
			{
				return;
			}

			try
			{
				processingViewEvent = true;

				if (getStructureModel() == null)
				{
					return;
				}

				handleSelectionChanged(e);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				processingViewEvent = false;
			}
		
		}
	}

	private void handleSelectionChanged(TreeSelectionEvent e)
	{
		// Pushes the selected elements into the structure model, or null when nothing is selected.
		// Then, if a document is active, it rebuilds the editor highlights: every selected element
		// that has a data range gets a highlight, and the lead path gets the leading one. The
		// editor caret moves to the start of each range in turn, so with several selections the
		// last one in path order decides it. For example, an element spanning 10..15 sets the
		// editor selection to the empty range 10..10.
		JTree tree = (JTree) e.getSource();
		List<TreePath> selectedPaths = tree.getSelectionPaths() != null ? Arrays.asList(tree.getSelectionPaths()) : null;
		TreePath leadSelectionPath = e.getNewLeadSelectionPath();
		getStructureModel().setSelectedNodes(convertToElementList(selectedPaths));
		
		Document document = Application.getInstance().getModel().getActiveDocument();
		if (document == null)
		{
			return;
		}
		
		Application.getInstance().getController().getEditorController().clearDataHighlights();
		if (selectedPaths != null)
		{
			for (int i = 0, n = selectedPaths.size(); i < n; i++)
			{
				TreePath path = selectedPaths.get(i);
				boolean leading = path == leadSelectionPath;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (node.getUserObject() instanceof IMSxElement)
				{
					IMSxElement element = (IMSxElement) node.getUserObject();
					if (element.getDataRange() != null)
					{
						StaticDataRange r = new StaticDataRange(element.getDataRange().getStartOffset(), element.getDataRange().getEndOffset());
						document.getCurrentMessage().getEditorModel().setSelection(new DataRange(r.getStartOffset(), r.getStartOffset()));
						if (leading)
						{
							Application.getInstance().getController().getEditorController().setLeadingDataHighlight(r);
						}
						else
						{
							Application.getInstance().getController().getEditorController().addDataHighlight(r);
						}
					}

				}
			}
		}
	}

	/**
	 * Both handlers store the whole set of currently expanded paths in the model, not just the
	 * path that changed, and skip this while a model notification is expanding or collapsing the
	 * tree.
	 */
	private class ThisTreeExpansionListener implements TreeExpansionListener
	{

		@Override
		public void treeCollapsed(TreeExpansionEvent event)
		{
			if (processingModelEvent)
			{
				return;
			}

			try
			{
				processingViewEvent = true;
				handleTreeCollapsed(event);
			}
			finally
			{
				processingViewEvent = false;
			}
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event)
		{
			if (processingModelEvent)
			{
				return;
			}

			try
			{
				processingViewEvent = true;
				handleTreeExpanded(event);
			}
			finally
			{
				processingViewEvent = false;
			}
		}

	}

	private void handleTreeCollapsed(TreeExpansionEvent event)
	{
		JMessageStructure view = (JMessageStructure) event.getSource();
		getStructureModel().setExpandedNodes(convertToElementList(view.getExpandedPaths()));
	}

	private void handleTreeExpanded(TreeExpansionEvent event)
	{
		JMessageStructure view = (JMessageStructure) event.getSource();
		getStructureModel().setExpandedNodes(convertToElementList(view.getExpandedPaths()));
	}

	/**
	 * Maps paths to their elements, keeping the order; a null list stays null. convertToElement
	 * assumes every node's user object is an IMSxElement.
	 */
	private List<IMSxElement> convertToElementList(List<TreePath> paths)
	{
		if (paths == null)
		{
			return null;
		}
		List<IMSxElement> res = new ArrayList<IMSxElement>(paths.size());
		for (int i = 0, n = paths.size(); i < n; i++)
		{
			res.add(convertToElement(paths.get(i)));
		}
		return res;
	}

	private IMSxElement convertToElement(TreePath path)
	{
		if (path == null)
		{
			return null;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		return (IMSxElement) node.getUserObject();
	}

	class ThisTreeWillExpandListener implements TreeWillExpandListener
	{
		/**
		 * Makes sure a node has its children before Swing shows them. Failures are printed and the
		 * expansion is not vetoed.
		 */
		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
		{
			try
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				getMessageStructureTreeModel().appendChildrenIfNecessary(node);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
		{
		}

	}

	private MessageStructureTreeModel getMessageStructureTreeModel()
	{
		return (MessageStructureTreeModel) getModel();
	}

	/**
	 * Applies the model's selection to the tree, unless the change came from this tree or a
	 * delayed refresh is pending, since the tree is about to be rebuilt from the model anyway.
	 */
	private void handleSelectionChanged(MessageStructureModelEvent event)
	{
		try
		{
			if (processingViewEvent)
			{
				return;
			}
			
			if (delayedRefresher.isPendingRefresh())
			{
				return;
			}

			processingModelEvent = true;
			
			setSelectionPaths(convertToPathList(getStructureModel().getSelection()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			processingModelEvent = false;
		}
	}

	/**
	 * Same guards as the selection handler, then collapses and re-expands the tree to match the
	 * model's expanded elements.
	 */
	private void handleExpandedDataChanged(MessageStructureModelEvent event)
	{
		try
		{
			if (processingViewEvent)
			{
				return;
			}
			
			if (delayedRefresher.isPendingRefresh())
			{
				return;
			}

			processingModelEvent = true;
			updateExpandedNodes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			processingModelEvent = false;
		}
		
	}
	

	/**
	 * Elements with no matching tree node become null entries, so the result always has the same
	 * size as the input.
	 */
	private List<TreePath> convertToPathList(List<IMSxElement> list)
	{
		if (list == null)
		{
			return null;
		}
		List<TreePath>paths = new ArrayList<TreePath>(list.size());
		for(int i=0, n=list.size(); i<n; i++)
		{
			paths.add(convertToPath(list.get(i)));
		}
		return paths;
	}

	private TreePath convertToPath(IMSxElement elem)
	{
		if (elem == null)
		{
			return null;
		}

		DefaultMutableTreeNode node = findNodeFor(elem);
		
		return node != null ? new TreePath(node.getPath()) : null;
	}

	private DefaultMutableTreeNode findNodeFor(IMSxElement elem)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		return findNodeFor(root, elem);
	}

	/**
	 * Walks down from rootNode along the element's ancestor chain from MSxUtil.getParents, with
	 * the element itself appended, and treats the first entry as matching rootNode. Each step
	 * turns the element's index in its parent into a child index of the current tree node. For a
	 * chain [message, segment] and element field, the walk goes root, then child at segment's
	 * index, then child at field's index. An index outside the node's children, a missing chain or
	 * any exception gives null.
	 */
	private DefaultMutableTreeNode findNodeFor(DefaultMutableTreeNode rootNode, IMSxElement element)
	{
		try
		{
			if (rootNode.getUserObject() == element)
			{
				return rootNode;
			}
			List<IMSxElement>parents = MSxUtil.getParents(element);
			if (parents == null)
			{
				return null;
			}
			
			parents.add(parents.size(), element);
			
			// iterate through parents and find corresponding node
			DefaultMutableTreeNode currentNode=rootNode;
			for (int i=0, n=parents.size()-1; i<n; i++)
			{
				IMSxElement parent = parents.get(i);
				int idx =parent.getChildIndex(parents.get(i+1));
				if (idx<0 || idx >= currentNode.getChildCount())
				{
					return null;
				}
				currentNode = (DefaultMutableTreeNode)currentNode.getChildAt(idx);
				if (currentNode.getUserObject()==element)
				{
					return currentNode;
				}
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns every expanded descendant of the root, or null when there is no model or nothing
	 * under the root is expanded.
	 */
	public List<TreePath> getExpandedPaths()
	{
		if (getModel() == null)
		{
			return null;
		}
		Enumeration<TreePath> en = getExpandedDescendants(new TreePath(getModel().getRoot()));

		return en != null ? Collections.list(en) : null;
	}

	/**
	 * List overload of JTree.setSelectionPaths. It scrolls the first path into view, and a null or
	 * empty list clears the selection.
	 */
	public void setSelectionPaths(List<TreePath> paths)
	{
		if (paths != null && paths.size() > 0)
		{
			TreePath[] ary = new TreePath[paths.size()];
			paths.toArray(ary);
			setSelectionPaths(ary);
			scrollPathToVisible(ary[0]);
		}
		else
		{
			setSelectionPath(null);
		}
		repaint();
	}

	/**
	 * Replaces the expansion state completely: everything is collapsed before the given paths are
	 * expanded, so paths not in the list end up collapsed.
	 */
	public void setExpandedPaths(List<TreePath> expandedPaths)
	{
		try
		{
			collapseAll();
			if (expandedPaths != null)
			{
				expandedPaths = new ArrayList<TreePath>(expandedPaths);
				expandPaths(expandedPaths);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		repaint();
	}

	public void expandPaths(List<TreePath> paths)
	{
		try
		{
			if (paths == null)
			{
				return;
			}
			for (Iterator<TreePath> iter = paths.iterator(); iter.hasNext();)
			{
				TreePath path = iter.next();
				expandPath(path);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void collapseAll()
	{
		if (getRowCount() == 0)
		{
			return;
		}
		// Collapses from the last row upward. Collapsing a row only removes rows below it, so the
		// indices still to be visited stay valid.
		for (int row = getRowCount() - 1; row >= 0; row--)
			collapseRow(row);
	}
	
	private void updateExpandedNodes()
	{
 		try
		{
			if (getStructureModel() == null)
			{
				return;
			}
			setExpandedPaths(convertToPathList(getStructureModel().getExpandedNodes()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Re-expands the first visible row whenever the tree reports a change. With the root hidden,
	 * this keeps the top element's children visible after a rebuild.
	 */
	@Override
	public void treeDidChange()
	{
		if (!isExpanded(0))
		{
			expandRow(0);
		}
		super.treeDidChange();
	}
	
	@Override
	public void scrollRectToVisible(Rectangle aRect)
	{
		// Pads the target area by 20 pixels above and below and by the insets sideways. For
		// example, a row at y=100 with height 16 is scrolled as y=80 with height 56, which leaves
		// some context around it.
		super.scrollRectToVisible(new Rectangle(aRect.x-getInsets().left, aRect.y-20, aRect.width+getInsets().left+getInsets().right, aRect.height+40));
	}


	private class PopupListener extends MouseAdapter
	{
		/**
		 * Both press and release are checked because Swing reports the popup trigger on different
		 * events on different platforms.
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		/**
		 * Picks the menu from the selected node's element type: fields, segments and messages each
		 * get their own menu, and no selection falls back to the message menu. A node of any other
		 * type shows no menu.
		 */
		private void maybeShowPopup(MouseEvent event)
		{
			try
			{
				if (!event.isPopupTrigger())
				{
					return;
				}
				application.getActions().getMessageActions().refresh();
				
				selectIfNecessary(event);

				TreePath path = getSelectionPath();
				if (path == null)
				{
					getMessagePopupMenu().show(event.getComponent(),
							event.getX(), event.getY());
					return;
				}
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

				if (node == null)
				{
					getMessagePopupMenu().show(event.getComponent(),
							event.getX(), event.getY());
					return;
				}

				if (node.getUserObject() instanceof IMSxField)
				{
					getFieldPopupMenu().show(event.getComponent(),
							event.getX(), event.getY());
				}
				else if (node.getUserObject() instanceof IMSxSegment)
				{
					getSegmentPopupMenu().show(event.getComponent(),
							event.getX(), event.getY());
				}
				else if (node.getUserObject() instanceof IMSxMessage)
				{
					getMessagePopupMenu().show(event.getComponent(),
							event.getX(), event.getY());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Right-clicking inside an existing multi-selection keeps it; clicking any other row
		 * replaces the selection with that single row.
		 */
		private void selectIfNecessary(MouseEvent e)
		{
			// select the row under the cursor unless it is already selected
			int[] rows = getSelectionRows();
			int row = getRowForLocation(e.getX(), e.getY());
			boolean rowSelected = false;
			if (rows != null)
			{
				for (int i = 0, n = rows.length; i < n; i++)
				{
					if (rows[i] == row)
					{
						rowSelected = true;
						break;
					}
				}
			}
			if (!rowSelected)
			{
				setSelectionRow(row);
			}
		}

	}

	/**
	 * The popup menus and the tooltip helper are created lazily on first use and then reused.
	 */
	public JMessagePopupMenu getMessagePopupMenu()
	{
		if (messagePopupMenu == null)
		{
			messagePopupMenu = new JMessagePopupMenu();
		}
		return messagePopupMenu;
	}

	public JFieldPopupMenu getFieldPopupMenu()
	{
		if (fieldPopupMenu == null)
		{
			fieldPopupMenu = new JFieldPopupMenu();
		}
		return fieldPopupMenu;
	}

	public JSegmentPopupMenu getSegmentPopupMenu()
	{
		if (segmentPopupMenu == null)
		{
			segmentPopupMenu = new JSegmentPopupMenu();
		}
		return segmentPopupMenu;
	}

	public TooltipHelper getTooltipHelper()
	{
		if (tooltipHelper == null)
		{
			tooltipHelper = new TooltipHelper(application);
		}
		return tooltipHelper;
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		// Only points over a row get a tooltip. The node's user object is cast to IMSxElement for
		// the helper.
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null)
		{
			return null;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node == null)
		{
			return null;
		}
		
		return getTooltipHelper().createTooltip((IMSxElement) node.getUserObject());
	}

	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		// The tooltip is placed 20 pixels right of and below the cursor, and only when there is
		// tooltip text.
		if (getToolTipText(event) == null)
		{
			return null;
		}
		return new Point(event.getPoint().x + 20, event.getPoint().y + 20);
	}

	public boolean isShowFieldPosition()
	{
		return showFieldPosition;
	}

	public void setShowFieldPosition(boolean showFieldPosition)
	{
		this.showFieldPosition = showFieldPosition;
		refresh();
	}

	public boolean isShowFieldName()
	{
		return showFieldName;
	}

	public boolean isShowMessageNumber()
	{
		return showMessageNumber;
	}

	public void setShowMessageNumber(boolean showMessageNumber)
	{
		this.showMessageNumber = showMessageNumber;
		refresh();
	}

	public void setShowFieldName(boolean showFieldName)
	{
		this.showFieldName = showFieldName;
		refresh();
	}

	public boolean isShowSegmentName()
	{
		return showSegmentName;
	}

	public void setShowSegmentName(boolean showSegmentName)
	{
		this.showSegmentName = showSegmentName;
		refresh();
	}

	public boolean isShowMessageName()
	{
		return showMessageName;
	}

	public void setShowMessageName(boolean showMessageName)
	{
		this.showMessageName = showMessageName;
		refresh();
	}

	public boolean isShowEmptyElements()
	{
		return showEmptyElements;
	}

	public void setShowEmptyElements(boolean showEmptyElements)
	{
		this.showEmptyElements = showEmptyElements;
		refresh();
	}

	public MessageStructureFrameController getController()
	{
		return application.getController().getMessageStructureFrameController();
	}

	/**
	 * Returns null only when no document is active; otherwise it uses the active document's
	 * current message.
	 */
	private MessageStructureModel getStructureModel()
	{
		Document document = application.getModel().getActiveDocument();
		if (document == null)
		{
			return null;
		}
		return document.getCurrentMessage().getMessageStructureModel();
	}

	/**
	 * Builds a new tree model from the current message's parsed structure, or clears the tree when
	 * there is no document, message or structure. The new nodes do not match old tree paths, so
	 * expansion and then selection are re-applied from the element lists kept in the structure
	 * model. When reached through the observer, processingModelEvent is set, so the listeners do
	 * not write these restored states back.
	 */
	private void refresh()
	{
		if (application.getModel().getActiveDocument() == null)
		{
			setModel(null);
			return;
		}

		Document document = application.getModel().getActiveDocument();
		if (document.getCurrentMessage() == null)
		{
			setModel(null);
			return;
		}
	
		MSxStructure structure = document.getCurrentMessage().getMessageStructureModel().getStructure();
		if (structure == null)
		{
			setModel(null);
			return;
		}

		MessageStructureTreeModel treeModel = new MessageStructureTreeModel(structure);
		setModel(treeModel);
		restoreExpandedPaths();
		restoreSelection();
	}
	
	/**
	 * Parses a copy of the current message's data with the model's definition factory and the
	 * configured default and forced versions. It stores the result in the message's structure
	 * model and expands the model's default path. It does not touch the tree; refresh does that.
	 */
	private void initStructure()
	{
		if (application.getModel().getActiveDocument() == null)
		{
			return;
		}

		Document document = application.getModel().getActiveDocument();
		this.message = document.getCurrentMessage();
		if (message == null)
		{
			return;
		}
	
		MSxStructure structure = new MSxStructure(new Data(message.getData()));
		structure.setDefinitionFactory(application.getModel().getDefinitionFactory());
		structure.setDefaultVersion(application.getConfig().getString("default.version", null));
		structure.setForcedVersion(application.getConfig().getString("forced.version", null));
		structure.parse();

		MessageStructureModel structureModel = document.getCurrentMessage().getMessageStructureModel();
		structureModel.setStructure(structure);
		structureModel.expandDefaultPath();
	}

	

	private void restoreExpandedPaths()
	{
 		try
		{
			if (getStructureModel() == null)
			{
				return;
			}
			setExpandedPaths(convertToPathList(getStructureModel().getExpandedNodes()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void restoreSelection()
	{
 		try
		{
			if (getStructureModel() == null)
			{
				return;
			}
			setSelectionPaths(convertToPathList(getStructureModel().getSelection()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tree model over one parsed structure. Its root node wraps the structure itself, and every
	 * node is an ElementNode whose user object is an IMSxElement.
	 */
	private class MessageStructureTreeModel extends DefaultTreeModel
	{
		MSxStructure structure;
		
		public MessageStructureTreeModel(MSxStructure messageStructure)
		{
			super(null);
			this.structure = messageStructure;
			build();
		}
		
		// ---------------------------------------------------------------------------
		// build methods
		// ---------------------------------------------------------------------------

		public void build()
		{
			if (structure == null)
			{
				return;
			}
			setRoot(createNode(structure));
		}

		/**
		 * Children that are not real are skipped unless empty elements are shown. Because
		 * createNode calls back into this method, the whole subtree is built eagerly.
		 */
		private void appendChildren(ElementNode node, IMSxElement element)
		{
			for (int i = 0, n = element.getChildrenCount(); i < n; i++)
			{
				IMSxElement el = element.getChildAt(i);
				if (el.isReal() || isShowEmptyElements())
				{
					node.add(createNode(el));
				}
			}
			
			// Every node built through createNode has this flag set, so later calls to
			// appendChildrenIfNecessary return at once and never duplicate children.
			node.childrenAppended = true;
		}

		private void appendChildrenIfNecessary(DefaultMutableTreeNode treeNode)
		{
			ElementNode node = (ElementNode) treeNode;
			if (node.childrenAppended)
			{
				return;
			}
			IMSxElement elem = (IMSxElement) node.getUserObject();

			appendChildren(node, elem);
		}

		public DefaultMutableTreeNode findNodeForRange(DataRange range)
		{
			return findNodeForRange((DefaultMutableTreeNode)getRoot(), range); 
		}
		
		public DefaultMutableTreeNode findNodeForRange(DefaultMutableTreeNode rootNode, DataRange range)
		{
			try
			{
				IMSxElement el = MSxUtil.findElementForDataRange(structure, range);
				return findNodeFor((DefaultMutableTreeNode)getRoot(), el);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}


		public DefaultMutableTreeNode findNodeFor(IMSxElement element)
		{
			return findNodeFor((DefaultMutableTreeNode)getRoot(), element);
		}

		/**
		 * Like the outer findNodeFor, but it makes sure each node on the way has its children
		 * appended before it descends. A null root or element gives null.
		 */
		public DefaultMutableTreeNode findNodeFor(DefaultMutableTreeNode rootNode, IMSxElement element)
		{
			try
			{
				if (rootNode == null || element == null)
				{
					return null;
				}
				if (rootNode.getUserObject() == element)
				{
					return rootNode;
				}
				appendChildrenIfNecessary(rootNode);
				List<IMSxElement>parents = MSxUtil.getParents(element);
				if (parents == null)
				{
					return null;
				}
				
				parents.add(parents.size(), element);
				
				// iterate through parents and find corresponding node
				DefaultMutableTreeNode currentNode=rootNode;
				for (int i=0, n=parents.size()-1; i<n; i++)
				{
					IMSxElement parent = parents.get(i);
					int idx =parent.getChildIndex(parents.get(i+1));
					if (idx<0 || idx >= currentNode.getChildCount())
					{
						return null;
					}
					currentNode = (DefaultMutableTreeNode)currentNode.getChildAt(idx);
					appendChildrenIfNecessary(currentNode);
					if (currentNode.getUserObject()==element)
					{
						return currentNode;
					}
				}
				return null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		private ElementNode createNode(IMSxElement element)
		{
			if (element == null)
			{
				return null;
			}
			if (!element.isReal() && !isShowEmptyElements())
			{
				return null;
			}
			ElementNode node = new ElementNode(element);
			appendChildren(node, element);
			return node;
		}

		
		class ElementNode extends DefaultMutableTreeNode
		{
			boolean childrenAppended;
			
			public ElementNode()
			{
			}
			
			public ElementNode(Object userObject)
			{
				super(userObject);
			}
			
			/**
			 * Leaf status comes from the element's own child count, so an element whose children
			 * are all hidden as empty still shows an expand handle.
			 */
			@Override
			public boolean isLeaf()
			{
				IMSxElement elem = (IMSxElement) getUserObject();
				if (elem != null)
				{
					return elem.getChildrenCount() == 0; 
				}
				return super.isLeaf();
			}
		}
		
		/**
		 * Unlike convertToPathList, elements without a node are dropped, so the result can be
		 * shorter than the input.
		 */
		public List<TreePath> getPaths(List<IMSxElement> elements)
		{
			if (elements == null)
			{
				return null;
			}
			
			List<TreePath>list = new ArrayList<TreePath>(2);
			for (int i=0, n = elements.size(); i<n; i++)
			{
				IMSxElement elem = elements.get(i);
				DefaultMutableTreeNode node = findNodeFor(elem);
				if (node != null)
				{
					list.add(new TreePath(node.getPath()));
				}
			}
			return list;
		}
	}
	
	/**
	 * Debounces refreshes after typing. Each request moves the deadline to one second past the
	 * current time, and a single daemon thread polls every 25 ms until the deadline passes. It
	 * then runs refreshNow on the Swing thread and clears its state. For keystrokes at t=0 and
	 * t=600 ms, one refresh runs at about t=1600 ms.
	 */
	private class DelayedRefresher implements Runnable
	{
		public static final int INTERVAL = 1000;
		
		Thread thread;
		long targetTimestamp;
		
		public DelayedRefresher()
		{
		}
		
		public void requestRefresh()
		{
			targetTimestamp = System.currentTimeMillis()+INTERVAL;
			// A new thread is started only when none is waiting; otherwise the running thread
			// simply sees the later deadline.
			if (thread == null)
			{
				thread = new Thread(this);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setDaemon(true);
				thread.start();
			}
		}
		
		@Override
		public void run()
		{
			try
			{
				while(thread != null && shouldWait())
				{
					Thread.sleep(25);	
				}
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							refreshNow();
						}
						finally
						{
							// Clearing the thread lets the next request start a new one, and a
							// zero timestamp makes isPendingRefresh false, so model-to-tree
							// syncing resumes.
							thread = null;
							targetTimestamp = 0;
						}
					}
					
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		private boolean shouldWait()
		{
			return System.currentTimeMillis() < targetTimestamp;
		}

		public boolean isPendingRefresh()
		{
			return targetTimestamp != 0;
		}
	}
	
	/**
	 * Hands the refresh to MessageStructureRefresher; exceptions are printed so neither the
	 * observer nor the delayed thread is stopped by them.
	 */
	private void refreshNow()
	{
		try
		{
			new MessageStructureRefresher(application).refresh();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
