/*
 * Shows a modal list of sender profiles that the user can add, edit, duplicate, remove, reorder by
 * drag and drop, and import or export as single XML files. The profiles list is the one shared
 * state: each action changes it, calls refreshList to rebuild the JList model from it, reselects
 * the affected profile and sets the modified flag. A caller must pass the backing file to
 * setProfilesFile, which loads the whole list from it. The list is written back to that file when
 * the window is closing or the Close button is pressed, but only if something changed.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileReader;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileReader2;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileWriter;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileWriter2;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import javax.swing.JDialog;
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

public class JSenderProfilesManagerDialog extends StandardDialog {
	/**
	 * Backing data for the JList. It stays null until a file is loaded or the first add or import
	 * creates it, so code that can run on an empty dialog checks for null.
	 */
	List<SenderProfile> profiles; 
	/**
	 * Set only by handleOk, which the Select button runs.
	 */
	boolean selectButtonPressed;
	File profilesFile;
	File messageFramingProfilesFile;
	/**
	 * Set by every change to profiles and cleared only by a successful saveProfiles. It decides
	 * whether closing the dialog writes the file.
	 */
	boolean modified;
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton editButton;
	EditAction editAction;
	JButton removeButton;
	RemoveAction removeAction;
	JButton importButton;
	JButton exportButton;
	JList list;
	
	public JSenderProfilesManagerDialog() {
		init();		
	}
	
	public JSenderProfilesManagerDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public JSenderProfilesManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * The steps run in this order because setInitFocusedComponent(getList()) creates the list, and
	 * refreshList then uses the list field directly. Moving refreshList above it would dereference
	 * a null list. Escape, Enter and the default button all route to the Close action, so each of
	 * them saves pending changes.
	 */
	private void init() {
		setResizable(true);
		setModal(true);
		setTitle("Sender Profiles");
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getCloseButton().getAction());
		getRootPane().setDefaultButton(getCloseButton());
		setInitFocusedComponent(getList());
		refreshList();
		refreshActions();
		addWindowListener(new SaveChangesOnExit());
		pack();
		setLocationRelativeTo(getParent());
	}
	

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The list sits in column 0 with both weights at 1.0, so it takes all extra space when
			// the dialog is resized. The toolbar in column 1 keeps its preferred size and stays
			// pinned to the top.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			// The 380x260 size is passed through the DPI scaling helper so the list keeps a
			// similar physical size on high-density screens.
			scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(380, 260)));
			// The popup listener is also added here so a right click on the empty area below the
			// rows opens the menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}
	
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			// The buttons are stacked in rows 0 to 6 and stretch to the widest one. Row 4 holds a
			// separator with larger insets, which splits the editing actions from import and
			// export.
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getImportButton(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getExportButton(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}
	
	public JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setMnemonic('A');
		}
		return addButton;
	}
	
	private AddAction getAddAction() {
		if (addAction == null) {
			addAction = new AddAction();
		}
		return addAction;
	}
	
	/**
	 * Covers closing through the window frame, which does not pass through the Close button's
	 * action.
	 */
	private final class SaveChangesOnExit extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			saveChangesIfNecessary();
		}
	}

	private void saveChangesIfNecessary() {
		if (modified) {
			saveProfiles();
		}
	}
	
	/**
	 * Double-clicking with the left button edits the clicked profile. The event passed on is null
	 * because EditAction ignores it and reads the selection instead. EditAction returns at once
	 * when nothing is selected.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			if (e.getClickCount() == 2) {
				getEditAction().actionPerformed(null);
			}
		}
	}
	
	private final class ThisListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}
	
	/**
	 * Deferring the work with invokeLater lets the current event finish dispatching, for example a
	 * popup menu click, before the modal profile editor opens. The same pattern is used by
	 * Duplicate, Edit and Remove.
	 */
	class AddAction extends AbstractAction {
		public AddAction() {
			putValue(NAME, "Add..");
			putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// Create default profile
						SenderProfile profile = createDefaultProfile();
						// Edit profile
						JSenderProfileDialog dlg = new JSenderProfileDialog(JSenderProfilesManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						// Any result other than OK discards the new profile, so profiles and the
						// modified flag stay untouched.
						if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
							return;
						}
						profile = dlg.getProfile();
						// Needed when no file was loaded or the file did not exist, because
						// profiles is then still null.
						if (profiles == null) {
							profiles = new ArrayList<SenderProfile>();
						}
						profiles.add(profile);
						refreshList();
						selectProfile(profile);
						modified = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		};
		
		/**
		 * The base name and the current names are passed to the helper. getProfileNames returns
		 * null rather than an empty list when there are no profiles yet.
		 */
		private SenderProfile createDefaultProfile() {
			// Create profile
			SenderProfile profile = new SenderProfile();
			// Generate name for profile
			profile.setName(SeqNameHelper.nextSeqName("Untitled Profile", getProfileNames()));
			return profile;
		}
	}
	
	/**
	 * Returns null, not an empty list, when profiles is null. Callers pass the result straight on
	 * to the name helper.
	 */
	private List<String> getProfileNames() {
		if (profiles == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (SenderProfile profile:profiles) {
			names.add(profile.getName());
		}
		return names;
	}

	
	public JButton getDuplicateButton() {
		if (duplicateButton == null) {
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction() {
		if (duplicateAction == null) {
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
	
	class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(NAME, "Duplicate...");
			putValue(SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// Get selected item
						SenderProfile profile = (SenderProfile)getList().getSelectedValue();
						if (profile == null) {
							return;
						}
						// Make a copy of it
						SenderProfile profileCopy = profile.duplicate();
						// Generate name for copied profile
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						// Edit 
						JSenderProfileDialog dlg = new JSenderProfileDialog(JSenderProfilesManagerDialog.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
							return;
						}
						profileCopy = dlg.getProfile();
						profiles.add(profileCopy);
						refreshList();
						selectProfile(profileCopy);
						modified = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			});
		};
	}
	
	public JButton getEditButton() {
		if (editButton == null) {
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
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
	
	class EditAction extends AbstractAction {
		public EditAction() {
			putValue(NAME, "Edit...");
			putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// Get selected item
						SenderProfile profile = (SenderProfile)getList().getSelectedValue();
						if (profile == null) {
							return;
						}
						// Edit selected item
						JSenderProfileDialog dlg = new JSenderProfileDialog(JSenderProfilesManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
							return;
						}
						SenderProfile newProfile = dlg.getProfile();
						// Replace edited item
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						selectProfile(newProfile);
						modified = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		};
	}
	
	public JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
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
	
	class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(NAME, "Remove");
			putValue(SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// Get selected items
						Object[] selectedValues = getList().getSelectedValues();
						if ((selectedValues == null) || (selectedValues.length == 0)) {
							return;
						}
						// Ask confirmation
						if (JOptionPane.showConfirmDialog(JSenderProfilesManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						
						// The index of the first selected item is taken before removal so the
						// selection can land near where the removed items were.
						int idx = profiles.indexOf(selectedValues[0]);
						
						// Remove from list
						profiles.removeAll(Arrays.asList(selectedValues));
		
						// Setting a new model clears the selection, so the selection listener
						// disables the actions until a profile is selected again below.
						refreshList();
						
						// Select the nearest remaining profile as current
						idx = Math.min(profiles.size() - 1, idx);
						if (idx >= 0) {
							getList().setSelectedValue(profiles.get(idx), true);
						}
						
						modified = true;
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			});
		};
	}
	
	public JButton getImportButton() {
		if (importButton == null) {
			importButton = new JButton("Import...");
			importButton.setIcon(ResourceManager.getIcon("import1.png"));
			importButton.setMargin(new Insets(2, 8, 2, 8));
			importButton.setHorizontalAlignment(SwingConstants.LEFT);
			importButton.setMnemonic('I');
			importButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Choose the file to import
						JFileChooser fc = new JFileChooser();
						// The filter is added next to the chooser's default all-files filter, so
						// it only narrows the view and does not enforce the extension.
						fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"xml"}, "XML files (*.xml)"));
						int returnVal = fc.showOpenDialog(JSenderProfilesManagerDialog.this);
						if (returnVal != JFileChooser.APPROVE_OPTION) {
							return;
						}
						// Read profile
						SenderProfile profile = SenderProfileReader2.read(fc.getSelectedFile());
						// Generate name
						String generateName = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profile.getName()), getProfileNames());
						// Enter Name
						String name = JOptionPane.showInputDialog("Enter a name:", generateName);
						if ((name == null) || (name.length() == 0)) {
							return;
						}
						// Update the profile name
						profile.setName(name);
						// Add the imported profile
						if (profiles == null) {
							profiles = new ArrayList<SenderProfile>();
						}
						profiles.add(profile);
						// Update
						refreshList();
						selectProfile(profile);
						modified = true;
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(JSenderProfilesManagerDialog.this, StringHelper.errorToString(e, "\n"), "Error", JOptionPane.ERROR_MESSAGE);
					}				
				}
			});
		}
		return importButton;
	}
	
	public JButton getExportButton() {
		if (exportButton == null) {
			exportButton = new JButton("Export...");
			exportButton.setIcon(ResourceManager.getIcon("export2.png"));
			exportButton.setMargin(new Insets(2, 8, 2, 8));
			exportButton.setHorizontalAlignment(SwingConstants.LEFT);
			exportButton.setMnemonic('x');
			exportButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Get selected 
						SenderProfile profile = (SenderProfile)getList().getSelectedValue();
						if (profile == null) {
							return;
						}
						
						JFileChooser fc = new JFileChooser();
						fc.addChoosableFileFilter(new CustomFileFilter(new String[]{"xml"}, "XML files (*.xml)"));
						// Suggests the profile name plus .xml as the file name. The path the user
						// picks is used as given, with no extension added.
						fc.setSelectedFile(new File(profile.getName() + ".xml"));

						if (fc.showSaveDialog(JSenderProfilesManagerDialog.this) != JFileChooser.APPROVE_OPTION) {
							return;
						}
						
						File file = fc.getSelectedFile();
						
						if (file.exists()) {
							// The plain confirm dialog offers Yes, No and Cancel. Anything but Yes
							// abandons the export.
							int answer = JOptionPane.showConfirmDialog(JSenderProfilesManagerDialog.this, "File '" + file.getName() + "' exists.\nOverwrite?");
							if (answer != JOptionPane.YES_OPTION) {
								return;
							}
						}
						
						// Save to file
						SenderProfileWriter2.write(profile, file);
						
						JOptionPane.showMessageDialog(JSenderProfilesManagerDialog.this, "Exported to: " + file.getAbsolutePath());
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
		// Close is the only button placed in the button panel.
		buttonPanel.addButton(getCloseButton(), "CANCEL");
		return buttonPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public JList getList() {
		if (list == null) {
			list = new JList();
			list.addMouseListener(new PopupListener());
			list.setCellRenderer(new ListRenderer());
			list.addListSelectionListener(new ThisListSelectionListener());
			list.addMouseListener(new EditOnDoubleClick());
			list.setDragEnabled(true);
			list.setDropMode(DropMode.INSERT);
			// Dragging inside the list reorders profiles through ListTransferHandler.
			// DropMode.INSERT makes drops land between rows rather than on them.
			list.setTransferHandler(new ListTransferHandler());
			// Register Delete key
			String delKey = "remove";
			list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delKey);
			// Key bindings fire only while the bound action is enabled, so Delete does nothing
			// when refreshActions has disabled Remove for an empty selection.
			list.getActionMap().put(delKey, getRemoveAction());
		}
		return list;
	}
	
	/**
	 * A DataFlavor built from a class carries objects of that class within the same JVM, which is
	 * all the in-list drag needs.
	 */
	private static final DataFlavor PROFILE_FLAVOR = new DataFlavor(SenderProfile.class, "SenderProfile");
	
	/**
	 * profileCopy is shared between importData and exportDone. It works because the drag source
	 * and the drop target are the same list with the same handler. importData inserts a duplicate
	 * at the drop index, and exportDone then removes the dragged original. With [A, B, C] and A
	 * dropped at index 2, the list becomes [A, B, A', C] and then [B, A', C], assuming A is equal
	 * only to itself.
	 */
	private class ListTransferHandler extends TransferHandler {
		SenderProfile profileCopy;
		public ListTransferHandler() {
			super();
		}
		
		@Override
		public int getSourceActions(JComponent c) {
			// Only MOVE is offered, so exportDone always gets MOVE after a successful drop.
			return MOVE;
		}

		@Override
		public Transferable createTransferable(JComponent c) {
			SenderProfile profile = (SenderProfile)getList().getSelectedValue();
			if (profile == null) {
				return null;
			}
			return new ProfileTransferable(profile);
		}
		
		@Override
		public boolean canImport(TransferSupport support) {
			// Every drop is accepted. A payload of the wrong type fails inside importData, which
			// then returns false.
			return true;
		}

		@Override
		public boolean importData(TransferSupport support) {
			try {
				Transferable t = support.getTransferable();
				SenderProfile profile = (SenderProfile)t.getTransferData(PROFILE_FLAVOR);
				// A drop lands at an insertion index between rows; DropMode.INSERT guarantees the
				// location is a JList.DropLocation, so the cast holds while the list keeps that
				// drop mode. Only a drop has a location; a paste throws here and leaves profileCopy
				// unset.
				JList.DropLocation loc = (JList.DropLocation)support.getDropLocation();
				profileCopy = profile.duplicate();
				int idx = loc.getIndex();
				
				// Insert the item
				profiles.add(idx, profileCopy);
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		public void exportDone(JComponent c, Transferable t, int action) {
			try {
				// A null profileCopy means the drop failed or went elsewhere, so the original must
				// not be removed.
				if (action == MOVE && profileCopy != null) {
					// List.remove(Object) removes the first element equal to the dragged profile,
					// which is the original, not the inserted copy.
					profiles.remove(t.getTransferData(PROFILE_FLAVOR));
					refreshList();
					modified = true;
					// Selects the copy, because the original object is no longer in the list.
					getList().setSelectedValue(profileCopy, true);
				}
				profileCopy = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class ProfileTransferable implements Transferable {
		private SenderProfile profile;
		private DataFlavor[] flavors = {PROFILE_FLAVOR};
		public ProfileTransferable(SenderProfile profile) {
			this.profile = profile;
		}
		@Override
		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Compares by identity with the shared constant. That is enough here because
			// ListTransferHandler asks for exactly that instance.
			if (flavor == PROFILE_FLAVOR) {
				return profile;
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Unlike getTransferData, this check uses equals, so an equal flavor built elsewhere
			// is reported as supported.
			return Arrays.asList(flavors).contains(flavor);
		}
		
	}
	
    JButton helpButton;

	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
			helpButton.setMargin(new Insets(1, 6, 2, 6));
			helpButton.setIconTextGap(8);
		}
		return helpButton;
	}
	
	JButton okButton;
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	   /**
	    * The finally block disposes the dialog even when setting the result throws.
	    */
	   private void handleOk() {
	        try {
	            setDialogResult(JOptionPane.OK_OPTION);
	            selectButtonPressed = true;
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            return;
	        }
	        finally {
	            // always close the dialog
	            dispose();
	        }
	    }
	
	JButton closeButton;
	public JButton getCloseButton() {
		if (closeButton == null) {
			// Saves pending changes first. Because the default and cancel actions of the dialog
			// are this same action, Enter and Escape save too.
			closeButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveChangesIfNecessary();
					// Returns the cancelled result even after changes were saved. Callers read the
					// saved file or getProfiles rather than the dialog result.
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
            // Shows the menu only for a right-button popup trigger. Both pressed and released are
            // checked because platforms differ in which of them is the trigger.
            if (!e.isPopupTrigger() || (e.getButton() != MouseEvent.BUTTON3)) {
            	return;
            } 
            // Refreshes first so the menu items, which share the toolbar's actions, reflect the
            // current selection.
            refreshActions();
            getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
	}
	
	private void refreshActions() {
		// Only the first selected index is checked, so a multi-selection enables the same actions
		// as a single one.
		int idx = getList().getSelectedIndex();		
		
		// Add
		getAddAction().setEnabled(true);
		
		// Edit
		boolean itemSelected = (idx != -1);
		getEditAction().setEnabled(itemSelected);

		// Duplicate
		getDuplicateAction().setEnabled(itemSelected);

		// Remove
		getRemoveAction().setEnabled(itemSelected);
		
		// Export
		getExportButton().setEnabled(itemSelected);
	}
	
	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem editMenuItem;
	JMenuItem duplicateMenuItem;
	JMenuItem removeMenuItem;
	
	/**
	 * The menu items wrap the same action instances as the toolbar buttons, so enabling an action
	 * updates both places.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}
	
	public JMenuItem getAddMenuItem() {
		if (addMenuItem == null) {
			addMenuItem = new JMenuItem(getAddAction());
		}
		return addMenuItem;
	}
	
	public JMenuItem getEditMenuItem() {
		if (editMenuItem == null) {
			editMenuItem = new JMenuItem(getEditAction());
		}
		return editMenuItem;
	}
	
	public JMenuItem getDuplicateMenuItem() {
		if (duplicateMenuItem == null) {
			duplicateMenuItem = new JMenuItem(getDuplicateAction());
		}
		return duplicateMenuItem;
	}
	
	public JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null) {
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		return removeMenuItem;
	}
	
	public SenderProfile getSelectedProfile() {
		return (SenderProfile)getList().getSelectedValue();
	}
	
	public void selectProfile(SenderProfile profile) {
		// Passing null clears the selection, so selectProfileByName with an unknown name leaves
		// nothing selected.
		getList().setSelectedValue(profile, true);
		refreshActions();
	}
	
	public void selectProfileByName(String name) {
		SenderProfile profile = findProfileByName(name);
		selectProfile(profile);
	}
	
	/**
	 * Returns the first profile whose name matches exactly. Names are not checked for uniqueness,
	 * so later duplicates cannot be found by name.
	 */
	private SenderProfile findProfileByName(String name) {
		if ((name == null) || (profiles == null)) {
			return null;
		}
		for(SenderProfile profile:profiles) {
			if (name.equals(profile.getName())) {
				return profile;
			}
		}
		return null;
	}

	private void refreshList() {
		// Rebuilds a new model on every call instead of editing the current one. This clears the
		// selection, so callers reselect afterwards.
		DefaultListModel m = new DefaultListModel();
		if (profiles != null) {
			for (SenderProfile profile:profiles) {
				m.addElement(profile);
			}
		}
		list.setModel(m);
	}
	
	private class ListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			// Text and tooltip are reset first because the same renderer component is reused for
			// every cell, and a null value would otherwise show the previous cell's text.
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			setText("");
			setToolTipText("");
			if (value != null) {
				SenderProfile p = (SenderProfile)value;
                setText(p.getName());
                setToolTipText(p.getName());
			}
			return c;
		}
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	/**
	 * The file is loaded and the list refreshed immediately. A missing file leaves profiles as it
	 * was, usually null, so saving creates the file only after the first profile is added.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		loadProfiles();
		refreshList();
	}

	private void loadProfiles() {
		try {
			// A missing file is treated as an empty store rather than an error.
			if (!profilesFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(profilesFile);
			SenderProfileReader reader = new SenderProfileReader();
			reader.read(is);
			is.close();
			// Replaces the whole list with what the reader produced. A read failure is only
			// printed and leaves the previous list in place.
			profiles = reader.getProfiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveProfiles() {
		try {
			// With profiles null there is nothing to write, so the file is left alone.
			if (profiles == null) {
				return;
			}
			FileOutputStream os = new FileOutputStream(profilesFile);
			new SenderProfileWriter().write(profiles, os);
			os.close();
			// Cleared only after the stream is written and closed, so a failed save keeps modified
			// set and the next close tries again.
			modified = false;
		} catch (Exception e) {
			e.printStackTrace();
			// Write errors are shown to the user, unlike load errors, which are only printed.
			JOptionPane.showMessageDialog(JSenderProfilesManagerDialog.this, StringHelper.errorToString(e, "\n"), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public List<SenderProfile> getProfiles() {
		// Returns the live list, not a copy, so changes by the caller also change what the dialog
		// shows and saves.
		return profiles;
	}
	
	/**
	 * Opens the dialog on a profiles file relative to the working directory, which is a quick way
	 * to run the dialog without the rest of the program.
	 */
	public static void main(String[] args) {
		try {
			File profilesFile = new File("config/sender-profiles.xml");
			JSenderProfilesManagerDialog dlg = new JSenderProfilesManagerDialog();
			dlg.setProfilesFile(profilesFile);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
