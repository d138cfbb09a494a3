/*
 * A modal JIDE StandardDialog for editing a watch list: a name field above a list of watch items
 * that can be renamed through a child dialog, removed after confirmation, and reordered by drag
 * and drop. setWatchList stores a duplicate in profile, and every edit changes only that copy.
 * After each structural change, refreshList rebuilds the JList model from profile, and
 * refreshActionsAndButtons enables Edit and Remove only while a row is selected. OK writes the
 * trimmed name into the copy and sets RESULT_AFFIRMED; the caller then reads getWatchList. Call
 * setWatchList before showing the dialog, because init builds the list while profile is still
 * null, which leaves it empty.
 */
package com.eldera.sevenedit.watch.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for modifying watch lists.
 * 
 */
public class JWatchListDialog extends StandardDialog {

	WatchList profile;  // a deep-copy of the argument passed to setWatchList
	
	private JPanel mainPanel;
	private JPanel namePanel;
	JTextField nameField;
	JPanel watchesPanel;
	JScrollPane scrollPane;
	JPanel toolbarPanel;
	JButton editButton;
	EditAction editAction;
	JButton removeButton;
	RemoveAction removeAction;
	/**
	 * Created lazily by getList, which also wires its popup, double-click, selection,
	 * drag-and-drop and Delete-key handling.
	 */
	JList list;
	
	public JWatchListDialog() {
		super();
		init();
	}

	public JWatchListDialog(Dialog parent) {
		super(parent, true);
		init();
	}

	public JWatchListDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	/**
	 * Shared by all three constructors. It runs before any setWatchList call, so the first
	 * refreshList and the button state work on an empty list.
	 */
	private void init() {
		this.setResizable(true);
		this.setModal(true);
		this.setTitle("Watch List");
		this.setDefaultCancelAction(getCloseButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
		this.setInitFocusedComponent(getNameField());
		// The list gets its model and the actions get their enabled state before pack, so the
		// packed size and the initial Edit/Remove state match an empty list.
		this.refreshList();
		this.refreshActionsAndButtons();
		this.pack();
		this.setLocationRelativeTo(getParent());
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			mainPanel.add(
				getNamePanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(
				getWatchesPanel(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			namePanel.add(
				new JLabel("Name:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(
				getNameField(),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(400, 22));
			// Selecting all text on focus lets the user replace the whole name by typing,
			// including the "Untitled Profile" default that stays when setWatchList gets null.
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}
	
	public JPanel getWatchesPanel() {
		if (watchesPanel == null) {
			watchesPanel = new JPanel(new GridBagLayout());
			watchesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Watch List"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			watchesPanel.add(
				createListScrollPane(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			watchesPanel.add(
				getToolbarPanel(),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return watchesPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			scrollPane.setPreferredSize(new Dimension(400, 240));
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// The scroll pane also gets a PopupListener, so a right-click on the viewport area
			// outside the rows can open the menu too.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}
	
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(
				getEditButton(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(
				getRemoveButton(),
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}
	
	/**
	 * Calls the action directly, which skips its enabled flag. The action's own check for a null
	 * selection is what guards a double-click with nothing selected.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
				getEditAction().actionPerformed(null);
		}
	}

	/**
	 * Every selection change recomputes the enabled state of Edit and Remove, and so of their
	 * buttons and menu items.
	 */
	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActionsAndButtons();
		}
	}

	public JButton getEditButton() {
		if (editButton == null) {
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setToolTipText("Edit Profile");
			editButton.setMnemonic('E');
		}
		return editButton;
	}
	
	private EditAction getEditAction() {
		if (editAction == null) {
			editAction = new EditAction();
		}
		return editAction;
	}
	
	/**
	 * Renames the selected item in place inside the working copy through a JWatchListItemDialog.
	 */
	private class EditAction extends AbstractAction {
		public EditAction() {
			putValue(NAME, "Edit");
			putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
		}
		public void actionPerformed(ActionEvent e) {
			// Deferring the work lets the triggering click or key event finish before the modal
			// child dialog blocks in setVisible.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						WatchListItem watch = (WatchListItem) getList().getSelectedValue();
						if (watch == null)
							return;
						JWatchListItemDialog dlg = new JWatchListItemDialog(JWatchListDialog.this);
						dlg.setName(watch.getName());
						dlg.setVisible(true);
						// 0 means the dialog was confirmed
						if (dlg.getDialogResult() != RESULT_AFFIRMED)
							return;
						// The item is changed in place, but refreshList builds a new model, which
						// drops the selection; the next line selects the item again and scrolls to
						// it.
						watch.setName(dlg.getName());
						refreshList();
						getList().setSelectedValue(watch, true);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
	}

	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(NAME, "Duplicate");
			putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						WatchListItem watch = (WatchListItem) getList().getSelectedValue();
						if (watch == null)
							return;
						int idx = profile.getItems().indexOf(watch);
						String generateName = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(watch.getName()), getWatchNames());
						String name = JOptionPane.showInputDialog("Enter watch name:", generateName);
						if (name == null || name.length() == 0)
							return;
						WatchListItem watchCopy = watch.duplicate();
						watchCopy.setName(name);
						profile.getItems().add(idx + 1, watchCopy);
						refreshList();
						getList().setSelectedValue(watchCopy, true);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
	}
	
	private List<String> getWatchNames() {
		if (profile == null || profile.getItems() == null)
			return null;
		List<String> names = new ArrayList<String>();
		for (WatchListItem watch : profile.getItems())
			names.add(watch.getName());
		return names;
	}
	
	public JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setToolTipText("Remove Profile");
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}
	
	private RemoveAction getRemoveAction() {
		if (removeAction == null) {
			removeAction = new RemoveAction();
		}
		return removeAction;
	}
	
	/**
	 * Removes every selected item from the working copy after a Yes/No confirmation. The Delete
	 * key, the button and the popup item all share this one action.
	 */
	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(NAME, "Remove");
			putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/garbage.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Object[] selectedValues = getList().getSelectedValues();
						if (selectedValues == null)
							return;
						if (JOptionPane.showConfirmDialog(JWatchListDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
							return;
						// removeAll drops every element equal to any selected value, so a multiple
						// selection goes in one step: selecting rows 1 and 3 of 5 leaves 3 items.
						profile.getItems().removeAll(Arrays.asList(selectedValues));
						refreshList();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Returning null gives the StandardDialog no banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	/**
	 * Returns lazily initialized instance of JList
	 * @return Instance of JList
	 */
	public JList getList() {
		if (list == null) {
			// The list starts with a default model; refreshList replaces it with a new one on each
			// refresh.
			list = new JList();
			list.addMouseListener(new PopupListener());
			list.setCellRenderer(new ListRenderer());
			list.addListSelectionListener(new ThisListSelectionListener());
			list.addMouseListener(new EditOnDoubleClick());
			// drag-and-drop re-arranging
			list.setDragEnabled(true);
			// In INSERT mode the drop index names the gap between rows, from 0 up to the item
			// count, rather than an existing row.
			list.setDropMode(DropMode.INSERT);
			list.setTransferHandler(new ListTransferHandler());
			// remove item on delete key
			String delKey = "remove";
			// The binding goes into the list's focused input map. A disabled action is not fired
			// by key bindings, so Delete with nothing selected does nothing.
			list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
					delKey);
			list.getActionMap().put(delKey, getRemoveAction());
		}
		return list;
	}

	/**
	 * WatchTransferable compares flavors by reference, so a drop must ask for this exact constant.
	 */
	private static final DataFlavor WATCH_FLAVOR = 
		new DataFlavor(WatchListItem.class, "Watch");
	
	/**
	 * Moves one item within the list in three steps: createTransferable wraps the selected item,
	 * importData inserts a duplicate at the drop index, and exportDone removes the dragged item
	 * and selects the duplicate.
	 */
	private class ListTransferHandler extends TransferHandler {
		/**
		 * Set by importData and read by exportDone. A null value tells exportDone that no
		 * insertion happened, so nothing is removed.
		 */
		WatchListItem watchCopy;
		
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		/**
		 * Only getSelectedValue is wrapped, so with a multiple selection only the first selected
		 * item is dragged.
		 */
		public Transferable createTransferable(JComponent c) {
			WatchListItem watch = (WatchListItem) getList().getSelectedValue();
			if (watch == null)
				return null;
			return new WatchTransferable(watch);
		}

		public boolean canImport(TransferSupport support) {
			return true;
		}

		public boolean importData(TransferSupport support) {
			try {
				Transferable t = support.getTransferable();
				final WatchListItem watch = (WatchListItem) t.getTransferData(WATCH_FLAVOR);
				// Only a drop has a location; a paste throws here and leaves watchCopy unset.
				JList.DropLocation loc = (JList.DropLocation) support.getDropLocation();
				// A distinct duplicate is inserted, not the dragged instance. It stays in the list
				// when exportDone removes the original, and gives exportDone a separate object to
				// select. For example, dropping between rows 2 and 3 gives index 2, so the copy
				// lands there while the original still sits at its old position.
				watchCopy = watch.duplicate();
				int idx = loc.getIndex();
				profile.getItems().add(idx, watchCopy);
				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}

		public void exportDone(JComponent c, Transferable t, int action) {
			try {
				if (action == TransferHandler.MOVE && watchCopy != null) {
					// List.remove(Object) drops the first element equal to the dragged item.
					// refreshList then shows the reordered copy, since importData changed only
					// profile and not the model.
					profile.getItems().remove(t.getTransferData(WATCH_FLAVOR));
					refreshList();
					getList().setSelectedValue(watchCopy, true);
				}
				watchCopy = null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Carries the dragged WatchListItem by reference and offers the single WATCH_FLAVOR.
	 */
	private class WatchTransferable implements Transferable {
		private WatchListItem watch;
		private DataFlavor[] flavors = {WATCH_FLAVOR};		
		public WatchTransferable(WatchListItem watch) {
			this.watch = watch;
		}
		public synchronized Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException {
			if (flavor == WATCH_FLAVOR)
				return watch;
			throw new UnsupportedFlavorException(flavor);
		}
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return Arrays.asList(flavors).contains(flavor);
		}
	}
	
	JButton okButton;

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
			
		}
		return okButton;
	}
	
	/**
	 * The trimmed name must be non-empty before the working copy is renamed. RESULT_AFFIRMED marks
	 * confirmation. On failure the dialog stays open.
	 */
	private void handleOk() {
		try {
			// Surrounding whitespace is trimmed, so "  Lab Feed " is stored as "Lab Feed", and a
			// name of only spaces counts as empty.
			String name = getNameField().getText().trim();
			if (name.length() == 0) {
				JOptionPane.showMessageDialog(this, "Profile name required.");
				return;
			}
			// Needs a non-null profile from setWatchList. The name goes only into the working
			// copy, which the caller reads through getWatchList.
			profile.setName(name);
			setDialogResult(RESULT_AFFIRMED);
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JButton closeButton;
	
	public JButton getCloseButton() {
		if (closeButton == null) {
			// Cancel discards nothing explicitly. Edits to items are already in the copy that
			// getWatchList returns, so callers must check the dialog result before using it.
			closeButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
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
		
		/**
		 * isPopupTrigger is true on press on some platforms and on release on others, so both
		 * events are checked. The actions are refreshed first so the menu items reflect the
		 * current selection.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
				refreshActionsAndButtons();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	private void refreshActionsAndButtons() {
		// getSelectedIndex returns the lowest selected index, or -1 when nothing is selected, so
		// any selection enables both actions.
		int idx = getList().getSelectedIndex();
		boolean itemSelected = idx != -1;
		getEditAction().setEnabled(itemSelected);
		getRemoveAction().setEnabled(itemSelected);
	}
	
	JPopupMenu popupMenu;
	JMenuItem editMenuItem;
	JMenuItem removeMenuItem;

	/**
	 * The menu items share the Edit and Remove action instances with the buttons, so enabling an
	 * action updates all of its controls at once.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}

	public JMenuItem getEditMenuItem() {
		if (editMenuItem == null) {
			editMenuItem = new JMenuItem(getEditAction());
		}
		return editMenuItem;
	}

	public JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null) {
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		return removeMenuItem;
	}

	/**
	 * Refreshes list based on contents of the current watch list.
	 */
	private void refreshList() {
		// A new model on each call drops the current selection, which is why callers select an
		// item again afterwards. The model holds the same item objects as profile, so additions
		// and removals appear only after this rebuild.
		DefaultListModel model = new DefaultListModel();
		if (profile != null) {
			List<WatchListItem> watches = profile.getItems();
			if (watches != null)
				for (WatchListItem watch : watches)
					model.addElement(watch);
		}
		getList().setModel(model);
	}

	/**
	 * Renders list items.  Shows a type icon and the name for each item.
	 */
	private class ListRenderer extends DefaultListCellRenderer {
		

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			// Set after the call to super, so this empty border replaces the focus border chosen
			// there; super still supplies the selection colors.
			setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			WatchListItem watch = (WatchListItem) value;
			setIcon(getIconForType(watch.getType()));
			setText(watch.getName());
			return c;
		}
		
		/**
		 * Maps the item's type code to one of three icons. Any other code gives null, so the row
		 * shows its name without an icon.
		 */
		private ImageIcon getIconForType(int type) {
			switch (type) {
				case 1:
					return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif");
				case 2:
					return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif");
				case 3:
					return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif");
				default:
					return null; // unknown type
			}
		}
	}
	
	/**
	 * Returns the working copy, not the object given to setWatchList; it is null if setWatchList
	 * got null.
	 */
	public WatchList getWatchList() {
		return profile;
	}

	/**
	 * Sets <code>argument</code> watch list to be displayed by this dialog.  The
	 * argument object is not modified by this dialog.
	 */
	public void setWatchList(WatchList profile) {
		// With a null argument, profile becomes null, the name field keeps its current text and
		// the list is emptied.
		this.profile = profile;
		if (profile != null) {
			this.profile = profile.duplicate();
			// The name field is filled from the argument's name; the field is written back to the
			// copy only by OK.
			getNameField().setText(profile.getName());
		}
		refreshList();
	}
	
	/**
	 * Standalone demo that fills a sample watch list, opens the dialog without a parent and blocks
	 * until it is closed.
	 */
	public static void main (String[] args) {
		try {
			WatchList profile = new WatchList("Profile-1");
			profile.add(new WatchListItem(1, "/MSH/3", "[MSH-3] Sending Application"));
			profile.add(new WatchListItem(1, "/MSH/4", "[MSH-4] Sending Facility"));
			profile.add(new WatchListItem(1, "/MSH/5", "[MSH-5] Receiving Application"));
			profile.add(new WatchListItem(1, "/MSH/6", "[MSH-6] Receiving Facility"));
			profile.add(new WatchListItem(2, "/MSH/9", "[MSH-9] Message Type"));
			profile.add(new WatchListItem(1, "/MSH/10", "[MSH-10] Message Control ID"));
			profile.add(new WatchListItem(2, "/MSH/12", "[MSH-12] Version"));
			profile.add(new WatchListItem(2, "/MSH/17", "[MSH-17] Country Code"));
			profile.add(new WatchListItem(2, "/XDX/1", "[XDX-1] Unknown Element"));
			JWatchListDialog dlg = new JWatchListDialog();
			dlg.setWatchList(profile);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
