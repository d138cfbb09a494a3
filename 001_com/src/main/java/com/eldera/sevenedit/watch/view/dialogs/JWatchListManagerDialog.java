/*
 * Shows a modal dialog where the user adds, renames, duplicates, removes, reorders, imports and
 * exports the watch lists held in the watchLists field. Each change edits that list first and then
 * calls refreshList, which rebuilds the JList model from it; setSelectedWatchList then restores
 * the selection, and refreshActionsAndButtons enables the controls that need one. The add, rename,
 * duplicate and remove buttons, the right-click menu, double-click and the Delete key share the
 * same Action instances, so enabling an action updates every control bound to it. Drag and drop
 * reorders by inserting a duplicate at the drop index and then removing the dragged original.
 */
package com.eldera.sevenedit.watch.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListReader2;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListWriter2;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JWatchListManagerDialog extends StandardDialog{

	/**
	 * Mirrors the JList selection: the selection listener and setSelectedWatchList write it, and
	 * the export button reads it to pick the list to save.
	 */
	WatchList selectedWatchList;
	
	

	/**
	 * Backing data for the JList; setWatchLists replaces it with the caller's own list, so every
	 * add, rename, remove or reorder here lands in the list the caller passed in.
	 */
	List<WatchList> watchLists =  new ArrayList<WatchList>();

	
	

	private JPanel mainPanel;

	JScrollPane scrollPane;

	JPanel toolbarPanel;

	JButton addButton;
	AddAction addAction;
	JButton editButton;
	EditAction editAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton removeButton;
	RemoveAction removeAction;
	JButton importButton;
	JButton exportButton;
	
	JList list;
	
	
	

	
	public JWatchListManagerDialog(){
		init();
	}
	
	public JWatchListManagerDialog(JFrame parent){
		super(parent);
		init();
	}
	
	/**
	 * getList must run before refreshList, because refreshList dereferences the list field
	 * directly; setInitFocusedComponent(getList()) creates it here first.
	 */
	private void init() {
		setResizable(true);
		setModal(true);
		setTitle("Watch List Manager");
		// Escape and Enter both run the Close action, so the dialog has no separate OK path and
		// always ends as cancelled.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getCloseButton().getAction());
		getRootPane().setDefaultButton(getCloseButton());
		setInitFocusedComponent(getList());
		refreshList();
		refreshActionsAndButtons();
		pack();
		setLocationRelativeTo(getParent());
	}

	private JPanel getMainPanel(){
		if (mainPanel == null){
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	/**
	 * The popup listener is added to the scroll pane as well as the list, so a right-click in the
	 * empty area below the last item still opens the menu.
	 */
	private JScrollPane createListScrollPane() {
		if (scrollPane == null){
			scrollPane = new JScrollPane(getList());
			scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(380, 260)));
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}
	
	public JPanel getToolbarPanel(){
		if (toolbarPanel == null){
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getImportButton(), new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getExportButton(), new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));			
		}
		return toolbarPanel;
	}
	
	public JButton getAddButton(){
		if (addButton == null){
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setMnemonic('A');
		}
		return addButton;
	}
	
	private AddAction getAddAction() {
		if (addAction == null){
			addAction = new AddAction();
		}
		return addAction;
	}

	private final class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e){
			// A double left-click anywhere on the list runs the rename action on whatever is
			// selected; that action returns at once when nothing is selected.
			if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
				getEditAction().actionPerformed(null);
			}
		}
	}

	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Replacing the list model in refreshList clears the selection and fires this
			// listener, which is why each action calls setSelectedWatchList after refreshList.
			selectedWatchList = (WatchList)getList().getSelectedValue();
			refreshActionsAndButtons();
		}
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			putValue(Action.NAME, "Add...");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The prompts run in a later event so the action returns before any modal input dialog
			// opens.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						String name = "Untitled";
						boolean ok = false;
						// Re-prompts until the name is non-empty and unused; the loop ends only
						// through the break or through the return on Cancel. Each prompt is
						// prefilled with the last rejected input.
						while (!ok){
							name = JOptionPane.showInputDialog(JWatchListManagerDialog.this,
									"Enter a name:", name);
							if (name == null) {
								return;
							}
							if (name.length() == 0) {
								JOptionPane.showMessageDialog(JWatchListManagerDialog.this, "Name cannot be empty.");
								continue;
							}
							// no duplicates
							Set<String> existingNames = getExisingNames();
							if (!existingNames.contains(name)) {
								break;
							}
							JOptionPane.showMessageDialog(JWatchListManagerDialog.this, "Name already exists: " + name);
						}
						WatchList watchList = createDefaultWatchList(name);
						watchLists.add(watchList);
						refreshList();
						setSelectedWatchList(watchList);
					} catch (Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
		private WatchList createDefaultWatchList(String name) {
			WatchList watchList = new WatchList(name);
			// Each new list starts with these two watch items, given as a path and a label.
			watchList.add(new WatchListItem("/MSH/9", "[MSH-9] Message Type"));
			watchList.add(new WatchListItem("/MSH/12", "[MSH-12] Message Version"));
			return watchList;
		}
	}
	
	/**
	 * Gives SeqNameHelper the names already in use, so the suggested import name can avoid them.
	 */
	private List<String> getWatchListNames() {
		if (watchLists == null) return null;
		List<String> names = new ArrayList<String>();
		for (WatchList list : watchLists){
			names.add(list.getName());
		}
		return names;		
	}

	public JButton getEditButton(){
		if (editButton == null){
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setMnemonic('E');
		}
		return editButton;
	}
	
	private EditAction getEditAction() {
		if (editAction == null){
			editAction = new EditAction();
		}
		return editAction;
	}

	private class EditAction extends AbstractAction {
		public EditAction() {
			putValue(Action.NAME, "Rename...");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						WatchList watchList = (WatchList)getList().getSelectedValue();
						if (watchList == null) {
							return;
						}
						String name = watchList.getName();
						boolean ok = false;
						while (!ok){
							// Starts from the current name, so pressing OK without changes keeps
							// it.
							name = JOptionPane.showInputDialog("Enter a name:", name);
							if (name == null) {
								return;
							}
							if (name.length() == 0) {
								JOptionPane.showMessageDialog(null, "Name cannot be empty.");
								continue;
							}
							// no duplicates
							Set<String> existingNames = getExisingNames();
							// The list's own current name is taken out of the set, so keeping it
							// is allowed. With lists "A" and "B", renaming "A" to "A" passes,
							// while renaming it to "B" is rejected.
							existingNames.remove(watchList.getName());
							if (!existingNames.contains(name)) {
								break;
							}
							JOptionPane.showMessageDialog(null, "Name already exists: " + name);
						}
						// The list is renamed in place, and refreshList redraws it because the
						// renderer reads getName.
						watchList.setName(name);
						refreshList();
						setSelectedWatchList(watchList);
					} catch (Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}
	
	private Set<String> getExisingNames() {
		Set<String> names = new HashSet<String>();
		for(WatchList watchList : watchLists){
			names.add(watchList.getName());
		}
		return names;
	}

	public JButton getDuplicateButton(){
		if (duplicateButton == null){
			duplicateButton = new JButton(getDuplicateAction());			
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction() {
		if (duplicateAction == null){
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}

	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(Action.NAME, "Duplicate...");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						WatchList watchList = (WatchList)getList().getSelectedValue();
						if (watchList == null) {
							return;
						}
						String name = watchList.getName();
						boolean ok = false;
						while (!ok){
							// The prompt is prefilled with the source's name, which is still in
							// the set, so the user must change it before the copy is accepted.
							name = JOptionPane.showInputDialog("Enter a name:", name);
							if (name == null) {
								return;
							}
							if (name.length() == 0) {
								JOptionPane.showMessageDialog(null, "Name cannot be empty.");
								continue;
							}
							// no duplicates
							Set<String> existingNames = getExisingNames();
							if (!existingNames.contains(name)) {
								break;
							}
							JOptionPane.showMessageDialog(null, "Name already exists: " + name);
						}
						// The copy, not the original, gets the new name and is appended at the end
						// of the list.
						WatchList watchListCopy = watchList.duplicate();
						watchListCopy.setName(name);
						watchLists.add(watchListCopy);
						refreshList();
						setSelectedWatchList(watchListCopy);
					} catch (Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getRemoveButton(){
		if (removeButton == null){
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}
	
	private RemoveAction getRemoveAction() {
		if (removeAction == null){
			removeAction = new RemoveAction();
		}
		return removeAction;
	}

	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(Action.NAME, "Remove");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						Object[] selectedValues = getList().getSelectedValues();
						if (selectedValues == null) return;
						if (JOptionPane.showConfirmDialog(JWatchListManagerDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){											
							return;
						}
						// Keeps the position of the first selected item so the selection can stay
						// near where it was. With A,B,C,D and B and C selected, idx is 1; after
						// removal the list is A,D, min(1,1) is 1, and D becomes selected. If every
						// list is removed, min(-1, idx) is -1 and nothing is selected.
						int idx = watchLists.indexOf(selectedValues[0]);
						watchLists.removeAll(Arrays.asList(selectedValues));
						refreshList();
						idx = Math.min(watchLists.size() - 1, idx);
						if (idx >= 0)
							getList().setSelectedValue(watchLists.get(idx), true);
					} catch (Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getImportButton(){
		if (importButton == null){
			importButton = new JButton("Import...");
			importButton.setIcon(ResourceManager.getIcon("import1.png"));
			importButton.setMargin(new Insets(2, 8, 2, 8));
			importButton.setHorizontalAlignment(SwingConstants.LEFT);
			importButton.setMnemonic('I');
			importButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						JFileChooser fc = new JFileChooser();
						fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" }, "XML files (*.xml)"));
						int returnVal = fc.showOpenDialog(JWatchListManagerDialog.this);
						if (returnVal != JFileChooser.APPROVE_OPTION) {
							return;
						}
						// Reading and parsing errors from the chosen file land in the catch below
						// and are shown to the user in an error dialog.
						WatchList watchList = WatchListReader2.read(fc.getSelectedFile());
						// The suggested name comes from the imported list's name with its sequence
						// number trimmed, passed to SeqNameHelper along with the names already in
						// use.
						String generateName = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(watchList.getName()), getWatchListNames());
						String name = JOptionPane.showInputDialog("Enter a name:", generateName);						
						// Cancel or an empty name drops the imported list entirely. Unlike add and
						// rename, this prompt does not check for a duplicate name.
						if (name == null || name.length() == 0) {
							return;
						}
						watchList.setName(name);
						watchLists.add(watchList);
						refreshList();
						setSelectedWatchList(watchList);
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(JWatchListManagerDialog.this, StringHelper.errorToString(e, "\n"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return importButton;
	}
	
	public JButton getExportButton(){
		if (exportButton == null){
			exportButton = new JButton("Export...");
			exportButton.setIcon(ResourceManager.getIcon("export2.png"));
			exportButton.setMargin(new Insets(2, 8, 2, 8));
			exportButton.setHorizontalAlignment(SwingConstants.LEFT);
			exportButton.setMnemonic('x');
			exportButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						WatchList watchList = getSelectedWatchList();
						if (watchList == null) {
							return;
						}
						JFileChooser fc = new JFileChooser();
						fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" }, "XML files (*.xml)"));
						// Suggests a file named after the watch list with an .xml extension in the
						// chooser's default folder.
						fc.setSelectedFile(new File(watchList.getName() + ".xml"));
						int returnVal = fc.showSaveDialog(JWatchListManagerDialog.this);
						if (returnVal != JFileChooser.APPROVE_OPTION) {
							return;
						}
						
						File file = fc.getSelectedFile();
						// No, Cancel or closing the dialog all abort the export.
						if (file.exists() && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(JWatchListManagerDialog.this, "File '" + file.getName() + "' exists.\nOverwrite?")) {
							return;
						}

						WatchListWriter2.write(watchList, file);
						JOptionPane.showMessageDialog(JWatchListManagerDialog.this, "Exported to: " + file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return exportButton;
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Close is the only button in the bottom panel.
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	

	
	public JList getList(){
		if (list == null){
			list = new JList();
			list.addMouseListener(new PopupListener());
			list.setCellRenderer(new ListRenderer());
			list.addListSelectionListener(new ThisListSelectionListener());			
			list.addMouseListener(new EditOnDoubleClick());
			// Dragging an item starts a move within this same list, handled by
			// ListTransferHandler. DropMode.INSERT gives drop indexes between rows, from 0 up to
			// the item count.
			list.setDragEnabled(true);
			list.setDropMode(DropMode.INSERT);
			list.setTransferHandler(new ListTransferHandler());
			String delKey = "remove";
			// Delete is bound in the list's focus input map, so it works only while the list has
			// focus; a disabled remove action is not run.
			list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delKey);
			list.getActionMap().put(delKey, getRemoveAction());
		}
		return list;
	}
	
	/**
	 * One shared instance is used by the transfer handler and by WatchListTransferable, whose
	 * getTransferData compares flavors by reference.
	 */
	private static final DataFlavor WATCH_LIST_FLAVOR = new DataFlavor(WatchList.class, "WatchList");

	private class ListTransferHandler extends TransferHandler {
		/**
		 * Holds the copy inserted by importData until exportDone removes the original and selects
		 * the copy; it is reset to null after every drag.
		 */
		WatchList watchListCopy;
        public int getSourceActions(JComponent c) {
            return java.awt.dnd.DnDConstants.ACTION_MOVE;
        }
        public Transferable createTransferable(JComponent c) {
        	WatchList watchList = (WatchList) getList().getSelectedValue();
        	if (watchList == null) return null;
			return new WatchListTransferable(watchList);
        }
        public boolean canImport(TransferHandler.TransferSupport support) {
        	// Accepts every drop; a transfer without the watch-list flavor fails in importData and
        	// returns false.
        	return true;
        }
        public boolean importData(TransferHandler.TransferSupport support) {
        	try
            {               
        		Transferable t = support.getTransferable();
              WatchList watchList = (WatchList)t.getTransferData(WATCH_LIST_FLAVOR);
              // Only a drop has a location; a paste throws here and leaves watchListCopy unset.
              JList.DropLocation loc = (JList.DropLocation)support.getDropLocation();
              // Inserts a duplicate rather than the dragged object, so the original can still be
              // found and removed in exportDone. With A,B,C, dragging A to index 3 gives A,B,C,A'
              // and then B,C,A'; dragging C to index 0 gives C',A,B,C and then C',A,B.
              watchListCopy = watchList.duplicate();
              int idx = loc.getIndex();
              // The list is not refreshed here, so the view stays as it was until exportDone
              // rebuilds it.
              watchLists.add(idx, watchListCopy);
              return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
        
        public void exportDone(JComponent c, Transferable t, int action) {
        	try{
	        	if (action == TransferHandler.MOVE && watchListCopy != null){
	        		// Removes the original, the exact object wrapped by createTransferable, after
	        		// the copy is already in place. Inserting first keeps the drop index valid
	        		// against the list as it stood during the drag.
	        		watchLists.remove(t.getTransferData(WATCH_LIST_FLAVOR));
	        		refreshList();
	        		setSelectedWatchList(watchListCopy);
	        	}
	        	watchListCopy = null;
        	} catch (Exception e){
        		e.printStackTrace();
        	}
        }
    }	

	private class WatchListTransferable implements Transferable {
		private WatchList watchList;
		private DataFlavor[] flavors = { WATCH_LIST_FLAVOR };
	
		public WatchListTransferable(WatchList watchList) {
			this.watchList = watchList;
		}
	
		// Implementation of the Transferable interface
		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Reference comparison works only because every request in this dialog uses the same
			// static flavor object.
			if (flavor == WATCH_LIST_FLAVOR)	return watchList;
			throw new UnsupportedFlavorException(flavor);
		}
	
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}
	
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Uses equals rather than reference comparison, so a flavor equal to the shared one is
			// reported as supported, yet getTransferData still refuses it.
			return Arrays.asList(flavors).contains(flavor);
		}
	}

	JButton closeButton;

	public JButton getCloseButton(){
		if (closeButton == null){
			closeButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Every way of closing sets RESULT_CANCELLED, so callers read the changes from
					// getWatchLists after the modal setVisible(true) returns, not from the dialog
					// result.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return closeButton;
	}
	
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// The check runs on both press and release because platforms raise the popup trigger
			// at different points of the click. Action states are refreshed first so the menu
			// items match the current selection.
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
				refreshActionsAndButtons();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
	}

	private void refreshActionsAndButtons() {
		int idx = getList().getSelectedIndex();
		getAddAction().setEnabled(true);
		// Only add is enabled with no selection. Export is a plain button with no Action, so it is
		// enabled through the button itself, and import stays enabled at all times.
		boolean itemSelected = idx != -1;
		getEditAction().setEnabled(itemSelected);
		getDuplicateAction().setEnabled(itemSelected);
		getRemoveAction().setEnabled(itemSelected);
		getExportButton().setEnabled(itemSelected);
	}

	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem editMenuItem;
	JMenuItem duplicateMenuItem;
	JMenuItem removeMenuItem;	
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null){
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}

	public JMenuItem getAddMenuItem() {
		if (addMenuItem == null){
			addMenuItem = new JMenuItem(getAddAction());
		}
		return addMenuItem;
	}

	public JMenuItem getEditMenuItem() {
		if (editMenuItem == null){
			editMenuItem = new JMenuItem(getEditAction());
		}
		return editMenuItem;
	}

	public JMenuItem getDuplicateMenuItem() {
		if (duplicateMenuItem == null){
			duplicateMenuItem = new JMenuItem(getDuplicateAction());
		}
		return duplicateMenuItem;
	}

	public JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null){
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		return removeMenuItem;
	}

	public WatchList getSelectedWatchList() {
		return selectedWatchList;
	}

	public void setSelectedWatchList(WatchList watchList) {
		this.selectedWatchList = watchList;
		// Selecting the value fires the selection listener, which writes selectedWatchList again.
		// The true argument scrolls the item into view.
		getList().setSelectedValue(watchList, true);
		refreshActionsAndButtons();
	}

	public List<WatchList> getWatchLists() {
		// Returns the live list, not a copy, so callers see every change made in the dialog.
		return watchLists;
	}

	public void setWatchLists(List<WatchList> watchLists) {
		this.watchLists = watchLists;
		refreshList();
	}
	
	private void refreshList() {
		// A fresh model is built each time instead of editing the old one; a null watchLists
		// simply gives an empty list.
		DefaultListModel m = new DefaultListModel();
		if (watchLists != null){
			for (WatchList list : watchLists){
				m.addElement(list);
			}
		}
		this.list.setModel(m);
	}

	private class ListRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			final Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			// Text and tooltip are cleared first so a null value does not keep the name from a
			// previously rendered cell; without setText the superclass would show the value's
			// toString.
			setText("");
			setToolTipText("");
			if (value != null){
				WatchList p = (WatchList) value;
				this.setText(p.getName());
				this.setToolTipText(p.getName());
			}
			// c is this renderer, returned by the superclass call, so the setText and setBorder
			// calls above apply to it.
			return c;
		}
	}
	
	public static void main(String[] args) {
		try {
			// If the Windows look and feel cannot be loaded, the exception skips the rest of the
			// block and the demo dialog never opens.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			List<WatchList> watchLists =  new ArrayList<WatchList>();
			watchLists.add(new WatchList("Watch List"));
			watchLists.add(new WatchList("Watch List (2)"));
			watchLists.add(new WatchList("Watch List (3)"));
			// The dialog is built first, so its JList exists by the time setWatchLists calls
			// refreshList.
			JWatchListManagerDialog dlg = new JWatchListManagerDialog();
			dlg.setWatchLists(watchLists);
			dlg.setVisible (true);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
