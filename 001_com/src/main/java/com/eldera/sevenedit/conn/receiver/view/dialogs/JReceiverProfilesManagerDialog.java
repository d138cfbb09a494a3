/*
 * Presents a modal dialog for managing a list of receiver profiles, where the user can add, edit,
 * duplicate, remove, import, export and drag-reorder them. The caller hands in a list with
 * setProfiles and reads it back with getProfiles; the dialog edits that same list object in place.
 * After each change the code calls refreshList, which rebuilds the JList model from the list, and
 * then reselects an entry. Selection changes flow through ThisListSelectionListener into
 * selectedProfile and refreshActions, which enable or disable the shared actions behind the
 * buttons, popup items and Delete key. Add, edit and duplicate open a JReceiverProfileDialog on a
 * profile and keep the result only when that dialog returns RESULT_AFFIRMED.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.receiver.model.io.ReceiverProfileReader2;
import com.eldera.sevenedit.conn.receiver.model.io.ReceiverProfileWriter2;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.h7ed.view.CustomFileFilter;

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
import java.util.List;

import javax.swing.AbstractAction;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog's layout comes from the createBannerPanel, createContentPanel and createButtonPanel
 * overrides of the JIDE StandardDialog base class.
 */
public class JReceiverProfilesManagerDialog extends StandardDialog
{
	// constants
	//

	public static final DataFlavor PROFILE_FLAVOR = new DataFlavor(ReceiverProfile.class, "ReceiverProfile");

	// model
	//
	
	ReceiverProfile selectedProfile;
	/**
	 * Shared with the caller through setProfiles and getProfiles, so additions, removals and
	 * reordering here change the caller's list directly; it may be null until setProfiles is
	 * called.
	 */
	List<ReceiverProfile> profiles;
	/**
	 * Not read by this class itself; it is only passed on to each JReceiverProfileDialog that add,
	 * duplicate and edit open.
	 */
	File messageFramingProfilesFile;
	
	// view components
	//
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JPanel toolbarPanel;
	JButton addButton; AddAction addAction;
	JButton duplicateButton; DuplicateAction duplicateAction;
	JButton editButton; EditAction editAction;
	JButton removeButton; RemoveAction removeAction;
	JButton importButton;
	JButton exportButton;
	
	/**
	 * Raw JList whose model holds ReceiverProfile objects, so every getSelectedValue result is
	 * cast back to ReceiverProfile.
	 */
	JList list;
	JButton helpButton;
	JButton closeButton;
	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem editMenuItem;
	JMenuItem duplicateMenuItem;
	JMenuItem removeMenuItem;
	
	// constructor
	// 
	
	public JReceiverProfilesManagerDialog()
	{
		// Without a parent the dialog is centred on the screen, because setLocationRelativeTo gets
		// a null owner.
		init();
	}
	
	public JReceiverProfilesManagerDialog(JFrame parent)
	{
		super(parent);
		init();
	}
	
	private void init()
	{
		this.setResizable(true);
		this.setModal(true);
		this.setTitle("Receiver Profiles");
		// Both Escape (cancel) and Enter (default) run the Close action, so either key closes the
		// dialog with RESULT_CANCELLED.
		this.setDefaultCancelAction(getCloseButton().getAction());
		this.setDefaultAction(getCloseButton().getAction());
		
		this.getRootPane().setDefaultButton(getCloseButton());
		// getList must run before refreshList, because refreshList uses the list field directly
		// and would fail if the JList had not been created yet.
		this.setInitFocusedComponent(getList());
		
		refreshList();
		// Runs after refreshList so that with nothing selected yet Edit, Duplicate, Remove and
		// Export start out disabled.
		refreshActions();
		pack();
		setLocationRelativeTo(getParent());		
	}
	
	// gui
	// 

	private JPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));		
			
			// Column 0 holds the list with weight 1.0 in both directions, so it takes all extra
			// space when the dialog is resized, while the toolbar in column 1 has zero weight and
			// stays at its preferred size, anchored to the top.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));	
		}
		
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane()
	{
		if(scrollPane==null)
		{	
			scrollPane = new JScrollPane(getList());
			scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(380, 260)));
			// The popup listener sits on the scroll pane as well as on the list, so right-clicking
			// the empty area below the last row also opens the menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;	
	}
	
	public JPanel getToolbarPanel()
	{
		if(toolbarPanel == null)
		{		
			toolbarPanel = new JPanel(new GridBagLayout());
			
			// Each button fills its cell horizontally in a single column, so all the toolbar
			// buttons share the width of the widest one; the 5 pixel top insets space them out.
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
			// Row 4 holds a separator with larger top insets, which puts the import and export
			// buttons below it as a second group.
			toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			
			toolbarPanel.add(getImportButton(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getExportButton(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		
		return toolbarPanel;
	}
	
	public JButton getAddButton()
	{
		if (addButton == null) 
		{
			// The button takes its text and icon from AddAction, and because the popup item uses
			// the same Action instance, enabling the action updates both.
			addButton = new JButton(this.getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setMnemonic('A');
		}
		return addButton;
	}
	
	private AddAction getAddAction()
	{
		if (addAction == null) 
		{
			addAction = new AddAction();
		}
		return addAction;
	}
	
	class AddAction extends AbstractAction
	{
		public AddAction()
		{
			putValue(NAME, "Add...");
			putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		
		public void actionPerformed(ActionEvent e)
		{	
			// The body runs in a later event on the event thread, after the current action event
			// has been handled; any exception is only printed.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() 
				{
					try 
					{
						JReceiverProfileDialog dlg = new JReceiverProfileDialog(JReceiverProfilesManagerDialog.this);							
						dlg.setMessageFramingProfilesFile(messageFramingProfilesFile);
						// Starts the editor on a new profile whose name comes from SeqNameHelper
						// given the names already in the list.
						dlg.setProfile(createDefaultProfile());
						dlg.setVisible(true);
						
						// A cancelled or closed editor leaves the list unchanged.
						if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						
						ReceiverProfile p = dlg.getProfile();
						
						// The list may still be null if setProfiles was never called, so it is
						// created on the first add.
						if(profiles == null)
						{
							profiles = new ArrayList<ReceiverProfile>();
						}
						
						profiles.add(p);
						refreshList();
						// Reselects the new profile, because refreshList installed a new model and
						// that clears any selection.
						setSelectedProfile(p);
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			});	
		}
		
		private ReceiverProfile createDefaultProfile()
		{
			ReceiverProfile profile = new ReceiverProfile();
			String name = SeqNameHelper.nextSeqName("Untitled Profile", getProfileNames());
			profile.setName(name);
			return profile;
		}
	}	
	
	private List<String> getProfileNames()
	{
		// Returns null rather than an empty list when no profiles have been set, and SeqNameHelper
		// receives that null as is.
		if(profiles == null) return null;
		
		List<String> names = new ArrayList<String>();
		
		for (ReceiverProfile profile : profiles) {
			names.add(profile.getName());
		}
		
		return names;
	}
	
	public JButton getDuplicateButton()
	{
		if (duplicateButton == null) 
		{
			duplicateButton = new JButton(this.getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction()
	{
		if (duplicateAction == null) 
		{
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
	
	class DuplicateAction extends AbstractAction
	{
		public DuplicateAction()
		{
			putValue(NAME, "Duplicate...");
			putValue(SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		
		public void actionPerformed(ActionEvent e)
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() 
				{
					try 
					{
						// A null selection means nothing is picked, and the action then does
						// nothing.
						ReceiverProfile profile = (ReceiverProfile)getList().getSelectedValue();
						 
						if(profile == null) return;
						
						// The original stays untouched; only the duplicate is renamed, edited and,
						// if affirmed, added to the end of the list.
						ReceiverProfile profileCopy = profile.duplicate();
						 
						// The new name is built from the copy's name passed through trimSeqNumber,
						// then through nextSeqName against the current names.
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						 
						JReceiverProfileDialog dlg = new JReceiverProfileDialog(JReceiverProfilesManagerDialog.this);
						dlg.setMessageFramingProfilesFile(messageFramingProfilesFile);
						dlg.setProfile(profileCopy);						
						dlg.setVisible(true);
						 
						if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						
							profileCopy = dlg.getProfile();
							profiles.add(profileCopy);
							refreshList();
							setSelectedProfile(profileCopy);
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getEditButton()
	{
		if (editButton == null) 
		{
			editButton = new JButton(this.getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setMnemonic('E');
		}
		return editButton;
	}
	
	private EditAction getEditAction()
	{
		if (editAction == null) 
		{
			editAction = new EditAction();
		}
		return editAction;
	}
	
	class EditAction extends AbstractAction
	{
		public EditAction()
		{
			putValue(NAME, "Edit...");
			putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		
		public void actionPerformed(ActionEvent e)
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() 
				{
					try 
					{
						ReceiverProfile profile = (ReceiverProfile)getList().getSelectedValue();
						 
						if(profile == null) return;
						
						JReceiverProfileDialog dlg = new JReceiverProfileDialog(JReceiverProfilesManagerDialog.this);	
						dlg.setMessageFramingProfilesFile(messageFramingProfilesFile);
						// The editor works on a copy, so cancelling leaves the stored profile
						// exactly as it was.
						dlg.setProfile(profile.duplicate());						
						dlg.setVisible(true);
						 
						if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						
						 ReceiverProfile newProfile = dlg.getProfile();
						 // indexOf finds the original again, and the edited profile replaces it at
						 // that index so the list order is kept. For example, editing B in [A, B,
						 // C] gives [A, B', C].
						 int idx = profiles.indexOf(profile);
						 profiles.remove(idx);
						 profiles.add(idx, newProfile);
						 refreshList();
						 setSelectedProfile(newProfile);
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			});			
		}
	}	
	
	public JButton getRemoveButton()
	{
		if (removeButton == null) 
		{
			removeButton = new JButton(this.getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}
	
	private RemoveAction getRemoveAction()
	{
		if (removeAction == null) 
		{
			removeAction = new RemoveAction();
		}
		return removeAction;
	}
	
	class RemoveAction extends AbstractAction
	{
		public RemoveAction()
		{
			putValue(NAME, "Remove");
			putValue(SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		public void actionPerformed(ActionEvent e)
		{		
			SwingUtilities.invokeLater(new Runnable() {
				public void run() 
				{				
					try 
					{
						// All selected rows are removed together after a single confirmation.
						Object[] selectedValues = getList().getSelectedValues();
						
						if(selectedValues == null) return;
						
						if(JOptionPane.showConfirmDialog(JReceiverProfilesManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
						
						// Stores the list position of the first selected value before removal, so
						// the selection can fall back to the nearest remaining row.
						int idx = profiles.indexOf(selectedValues[0]);
						profiles.removeAll(Arrays.asList(selectedValues));
						refreshList();
						
						// Clamps the old index to the new last row. For example, with [A, B, C],
						// removing B (index 1) leaves [A, C] and selects C, and removing C (index
						// 2) leaves [A, B] and selects B. Removing every entry makes size-1 equal
						// -1, so nothing is selected.
						idx = Math.min(profiles.size()-1, idx);

						if(idx >= 0) getList().setSelectedValue(profiles.get(idx), true);
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getImportButton() 
	{
		if (importButton == null) 
		{
			importButton = new JButton("Import...");
			importButton.setIcon(ResourceManager.getIcon("import1.png"));
			importButton.setMargin(new Insets(2, 8, 2, 8));
			importButton.setHorizontalAlignment(SwingConstants.LEFT);
			importButton.setMnemonic('I');		
		
			importButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) 
				{
					try 
					{		
						JFileChooser fc = new JFileChooser();
						// The filter is added as an option, so the chooser's default all-files
						// filter stays available too.
						fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" } , "XML files (*.xml)"));
						
						int returnVal = fc.showOpenDialog(JReceiverProfilesManagerDialog.this);
						
						if(returnVal != JFileChooser.APPROVE_OPTION) return;
						
						ReceiverProfile profile = ReceiverProfileReader2.read(fc.getSelectedFile());
												
						// The imported name, passed through trimSeqNumber and nextSeqName against
						// the current names, becomes the suggested value the user can edit.
						String generateName = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profile.getName()), getProfileNames());
						
						String name = JOptionPane.showInputDialog("Enter a name:", generateName);
						
						// Cancelling the name prompt (null) or clearing the field aborts the
						// import, and the profile read from the file is discarded.
						if(name == null || name.length() == 0) return;
						
						profile.setName(name);
						profiles.add(profile);
						refreshList();
						selectProfile(profile);
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
						// Unlike the other actions, import failures such as an unreadable file are
						// also shown to the user, using the text built by
						// StringHelper.errorToString.
						JOptionPane.showMessageDialog(JReceiverProfilesManagerDialog.this, StringHelper.errorToString(e, "\n"), "Error", JOptionPane.ERROR_MESSAGE);
					}						
				}
			});
		}
		return importButton;
	}
	
	public JButton getExportButton()
	{
		if (exportButton == null) 
	    {
			exportButton = new JButton("Export...");
			exportButton.setIcon(ResourceManager.getIcon("export2.png"));
			exportButton.setMargin(new Insets(2, 8, 2, 8));
			exportButton.setHorizontalAlignment(SwingConstants.LEFT);
			// Uses 'x' because 'E' is already the Edit button's mnemonic.
			exportButton.setMnemonic('x');
		
			exportButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					try 
					{		
						ReceiverProfile profile = (ReceiverProfile)getList().getSelectedValue();
						
						if (profile == null) return;
						
						JFileChooser fc = new JFileChooser();
						fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" } , "XML files (*.xml)"));
						// Suggests the profile name plus ".xml" as the file name, for example
						// "Profile-1" becomes "Profile-1.xml".
						fc.setSelectedFile(new File(profile.getName() + ".xml"));
						
						if(fc.showSaveDialog(JReceiverProfilesManagerDialog.this) != JFileChooser.APPROVE_OPTION) return;
						
						File file = fc.getSelectedFile();
						
						if(file.exists())
						{
							// Only "Yes" continues, while "No" or "Cancel" stop without writing.
							if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(JReceiverProfilesManagerDialog.this, "File '" + file.getName() + "' exists.\nOverwrite?")) return;						
						}
						
						ReceiverProfileWriter2.write(profile, file);
						
						// Confirms success with the absolute path, so the user sees where the file
						// landed even if only a bare name was typed.
						JOptionPane.showMessageDialog(JReceiverProfilesManagerDialog.this, "Exported to: " + file.getAbsolutePath());
					} 
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		return exportButton;
	}

	public JComponent createBannerPanel() 
	{
		// Returning null gives the dialog no banner area.
		return null;
	}

	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    // Close is the only button in the bottom button panel.
	    buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
	    return buttonPanel;
	}

	public JComponent createContentPanel() 
	{
		return this.getMainPanel();	
	}
	
	public JList getList()
	{
		if (list == null) 
	    {
			list = new JList();
			list.addMouseListener(new PopupListener());	
			list.setCellRenderer(new ListRenderer());			
			list.addListSelectionListener(new ThisListSelectionListener());
			// A left double-click runs Edit on whatever row is selected at that moment.
			list.addMouseListener(new EditOnDoubleClick());			
			
			// drag and drop support
			list.setDragEnabled(true);
			// INSERT mode makes the drop index a gap between rows, from 0 (before the first row)
			// up to the row count (after the last row).
			list.setDropMode(DropMode.INSERT);
			list.setTransferHandler(new ListTransferHandler());
			
			String delKey = "remove";
			list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delKey);
			// Delete runs the same RemoveAction as the button and popup item, including its
			// confirmation prompt.
			list.getActionMap().put(delKey, getRemoveAction());		
		}
		
		return list;
	}

	class ListTransferHandler extends TransferHandler 
	{
		/**
		 * Links importData to exportDone: drag source and drop target are the same list and share
		 * this handler, so the copy inserted on drop is the one reselected once the move ends.
		 */
		ReceiverProfile profileCopy;

		public int getSourceActions(JComponent c) 
		{
			// Only moves are offered, so exportDone is asked to remove the original after a
			// successful drop.
			return MOVE;
		}

		public Transferable createTransferable(JComponent c) 
		{
			ReceiverProfile profile = (ReceiverProfile)getList().getSelectedValue();

			if (profile == null) return null;

			return new ProfileTransferable(profile);
		}

		public boolean canImport(TransferHandler.TransferSupport support) 
		{
			// Accepts every transfer; the flavor and drop location are only checked inside
			// importData, where any failure makes it return false.
			return true;
		}

		public boolean importData(TransferHandler.TransferSupport support) 
		{			
			try 
			{
				Transferable t = support.getTransferable();
				ReceiverProfile profile = (ReceiverProfile)t.getTransferData(PROFILE_FLAVOR);
				// Only a drop has a location; a paste throws here and leaves profileCopy unset.
				JList.DropLocation loc = (JList.DropLocation)support.getDropLocation();
				profileCopy = profile.duplicate();
				int idx = loc.getIndex();
				// The duplicate goes into the backing list at the drop gap while the original is
				// still there, and the view is not refreshed until exportDone. For example,
				// dragging A in [A, B, C] to index 3 gives [A, B, C, A'] here and [B, C, A'] after
				// exportDone.
				profiles.add(idx, profileCopy);

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}	
		}
		
		public void exportDone(JComponent c, Transferable t, int action) 
		{
			try
			{
				if ((action == MOVE) && profileCopy != null) 
				{						
					ReceiverProfile profile = (ReceiverProfile)t.getTransferData(PROFILE_FLAVOR);
					// Removes the dragged original by object lookup rather than by index, because
					// the inserted copy may have shifted its position.
					profiles.remove(profile);									
					refreshList();
					setSelectedProfile(profileCopy);
				}				
				// Cleared after every drag, so a later drag that fails to drop does not remove
				// anything using a copy from an earlier drop.
				profileCopy = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class ProfileTransferable implements Transferable 
	{
		private ReceiverProfile profile;
		private DataFlavor[] flavors = { PROFILE_FLAVOR };

		public ProfileTransferable(ReceiverProfile profile) 
		{
			this.profile = profile;
		}

		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException 
		{
			// Checks the flavor by reference, which works because callers in this class always
			// pass the PROFILE_FLAVOR constant itself.
			if (flavor == PROFILE_FLAVOR) 
			{
				return profile;
			}
			else 
			{
				throw new UnsupportedFlavorException(flavor);
			}
		}

		public DataFlavor[] getTransferDataFlavors() 
		{
			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) 
		{
			// Unlike getTransferData, this check uses equals, so an equal but separately built
			// flavor also counts as supported.
			return Arrays.asList(flavors).contains(flavor);
		}
	}
	
	public void selectProfile(ReceiverProfile profile)
	{
		// Unlike setSelectedProfile, this does not update selectedProfile or refreshActions
		// itself; both happen only through the selection listener, when the selection actually
		// changes.
		getList().setSelectedValue(profile, true);
	}
	
	public JButton getHelpButton()
	{
		if(helpButton == null)
		{
			helpButton = new JButton("Help");
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
			helpButton.setMargin(new Insets(1, 6, 2, 6));
			helpButton.setIconTextGap(8);
		}
		
		return helpButton;
	}
	
	public JButton getCloseButton()
	{
		if(closeButton == null)
		{
			closeButton = new JButton(new AbstractAction("Close") 
			{
				public void actionPerformed(ActionEvent e) {
					// Closing always reports RESULT_CANCELLED, so callers read the result through
					// getProfiles and getSelectedProfile rather than through the dialog result.
					setDialogResult(RESULT_CANCELLED); 
					setVisible(false);
					dispose();
				}			
			});
		}
		
		return closeButton;
	}
	
	class PopupListener extends MouseAdapter 
	{
		public void mousePressed(MouseEvent e) 
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) 
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) 
		{
			// The popup-trigger flag is checked on both press and release because platforms differ
			// on which event carries it; only the right button opens the menu.
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) 
			{
					// Brings the shared actions up to date first, so the menu items' enabled state
					// matches the current selection.
					refreshActions();
					getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				
				return;
			}
		}			
	}
	
	private void refreshActions()
	{										
		int idx = getList().getSelectedIndex();		
			
		getAddAction().setEnabled(true);
		
		boolean itemSelected = idx != -1;		
		
		getEditAction().setEnabled(itemSelected);
		getDuplicateAction().setEnabled(itemSelected);
		getRemoveAction().setEnabled(itemSelected);
		// Export is a plain button with its own listener rather than an Action, so it is enabled
		// directly; Add stays enabled in every case.
		getExportButton().setEnabled(itemSelected);
	}
	
	public JPopupMenu getPopupMenu()
	{
		if(popupMenu == null)
		{			
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		
		return popupMenu;
	}
	
	public JMenuItem getAddMenuItem()
	{
		if(addMenuItem == null)
		{
			addMenuItem = new JMenuItem(getAddAction());
		}
		
		return addMenuItem;
	}
	
	public JMenuItem getEditMenuItem()
	{
		if(editMenuItem == null)
		{
			editMenuItem = new JMenuItem(getEditAction());
		}
		
		return editMenuItem;
	}
	
	public JMenuItem getDuplicateMenuItem()
	{
		if(duplicateMenuItem == null)
		{
			duplicateMenuItem = new JMenuItem(getDuplicateAction());
		}
		
		return duplicateMenuItem;
	}
	
	public JMenuItem getRemoveMenuItem()
	{
		if(removeMenuItem == null)
		{
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		
		return removeMenuItem;
	}
	
	private final class EditOnDoubleClick extends MouseAdapter 
	{
		public void mouseClicked(MouseEvent e) 
		{
			if (e.getButton() == MouseEvent.BUTTON1) 
			{
				if (e.getClickCount() == 2) 
				{
					// Calls the action directly with a null event, which skips its enabled check;
					// the edit body still returns when nothing is selected.
					getEditAction().actionPerformed(null);
				}
			}
		}
	}
	
	private final class ThisListSelectionListener implements
			ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Tracks the list selection, and becomes null when refreshList's new model clears the
			// selection.
			selectedProfile = (ReceiverProfile)getList().getSelectedValue();
			refreshActions();
		}
	}	
	
	public ReceiverProfile getSelectedProfile()
	{
		return selectedProfile;
	}
	
	public void setSelectedProfile(ReceiverProfile selectedProfile)
	{
		this.selectedProfile = selectedProfile;
		// Passing null, or a profile not in the model, leaves no row selected; true scrolls the
		// row into view.
		getList().setSelectedValue(selectedProfile, true);
		refreshActions();
	}
		
	public List<ReceiverProfile> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<ReceiverProfile> profiles) {
		this.profiles = profiles;
		// The same list object is stored without copying, and the view is rebuilt from it right
		// away.
		refreshList();
	}

	private void refreshList()
	{
		// A fresh model is built on every refresh, so the list shows changes to profiles only
		// after this runs, and the selection is cleared.
		DefaultListModel m = new DefaultListModel();
		
		if(profiles != null)
		{
			for (ReceiverProfile profile : profiles) {
				m.addElement(profile);
			}
		}
		
		list.setModel(m);
	}
	
	private class ListRenderer extends DefaultListCellRenderer 
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
            // The renderer component is reused for every row, so the text and tooltip are reset
            // before a null value can fall through.
            setText("");
            setToolTipText("");
            
            if(value != null)
            {
            	ReceiverProfile p = (ReceiverProfile)value;
            	// Shows the profile name instead of the default toString text, and repeats it as a
            	// tooltip for names too long for the row.
            	setText(p.getName());
            	setToolTipText(p.getName());
            }
            
            return c;
		}
	}

	
	public static void main(String[] args)
	{
		try 
		{
			List<ReceiverProfile> profiles = new ArrayList<ReceiverProfile>();
			profiles.add(new ReceiverProfile("Profile-1"));
			profiles.add(new ReceiverProfile("Profile-2"));
			profiles.add(new ReceiverProfile("Profile-3"));
			
			JReceiverProfilesManagerDialog dlg = new JReceiverProfilesManagerDialog();
			dlg.setProfiles(profiles);
			// The dialog is modal, so this call blocks until Close, Enter or Escape hides it.
			dlg.setVisible(true);
		} 
		catch(Exception e) 
	    {
			e.printStackTrace();
	    }
	}

	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}
}
