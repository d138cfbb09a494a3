/*
 * Lets the user maintain an ordered list of Filter objects kept in one XML file. When a file is
 * set, it loads the filters with FilterReader and shows them by name in a single-selection list.
 * Add, edit, duplicate, remove, move, import and export controls change that list. The filters
 * list is the shared state: each change edits it, rebuilds the list model from it and sets the
 * modified flag. Add, edit and duplicate open a FilterDialog and apply its result only when it is
 * affirmed. FilterWriter writes the changes back when Close is pressed, or at once on import, and
 * Close asks before discarding changes that could not be saved.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.FileChooser;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterManagerDialog extends StandardDialog {
	/**
	 * Target for loading and saving; while it is null nothing is read or written, and a failed
	 * load resets it to null.
	 */
	File filtersFile;
	/**
	 * Filters in display and file order; null until a file is loaded or a filter is added, and the
	 * list model is rebuilt from it after each change.
	 */
	List<Filter> filters;
	/**
	 * Set by every in-memory change and cleared only by a successful saveFilters, so a true value
	 * after a save means the write failed or no file was set.
	 */
	boolean modified;
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton cancelButton;
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton editButton;
	EditAction editAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton removeButton;
	RemoveAction removeAction;
	JButton exportButton;
	JButton importButton;
	JButton moveUpButton;
	JButton moveDownButton;
	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem editMenuItem;
	JMenuItem duplicateMenuItem;
	JMenuItem removeMenuItem;

	/**
	 * Parentless modal dialog, as used by main.
	 */
	public FilterManagerDialog() {
		init();
	}

	public FilterManagerDialog(JFrame parent) {
		super(parent);
		init();
	}

	/**
	 * The second argument makes the dialog modal; init sets modal again for the other
	 * constructors.
	 */
	public FilterManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	
	/**
	 * Close serves as both the Enter and the Escape action, so both go through its save check.
	 * refreshActions runs before any filters are loaded, so the selection-dependent controls start
	 * disabled.
	 */
	private void init() {
		setTitle("Filters");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getCancelButton().getAction());
		getRootPane().setDefaultButton(getCancelButton());	
		setInitFocusedComponent(getList());
		refreshActions();		
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}
	
	/**
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	public ButtonPanel createButtonPanel() {
		// Close is the only button, registered in the cancel slot.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			// The list cell has weight 1 in both directions and fills, so it takes all extra
			// space; the toolbar in column 1 keeps its preferred size, pinned to the top.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			// This preferred size gives the list area of the packed dialog 450 by 340 pixels.
			scrollPane.setPreferredSize(new Dimension(450, 340));
			// A listener here as well lets a right click on empty space below the items open the
			// menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

	public JList getList() {
		if (list == null) {
			list = new JList() {
				// Tooltips appear 10 pixels right of and below the pointer.
				public Point getToolTipLocation(MouseEvent event) {
					return new Point(event.getX() + 10, event.getY() + 10);
				}
			};
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addMouseListener(new PopupListener());
			// Each selection change enables or disables the controls through refreshActions.
			list.addListSelectionListener(new ThisListSelectionListener());
			list.addMouseListener(new EditOnDoubleClick());
			list.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The renderer is reused for every cell, so the padding is set again on each
					// call.
					this.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));

					Filter profile = (Filter) value;
					if (profile != null) {
						// Shows the filter's name rather than its toString value.
						setText(profile.getName());
					}
					
					return comp;
				}
			});
		}
		return list;
	}
	
	private final class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Only a left-button double click counts. Calling actionPerformed directly skips the
			// action's enabled state, but EditAction ignores the null event and returns when
			// nothing is selected.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				FilterManagerDialog.this.getEditButton().getAction().actionPerformed(null);
			}
		}
	}
	
	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			FilterManagerDialog.this.refreshActions();			
		}
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					// The save runs first. If modified is still true afterwards while a file is
					// set, the write failed, and the user must confirm before losing the changes.
					// With no file set, nothing is saved and the dialog closes without asking.
					saveFilters();
					if (modified && filtersFile != null && JOptionPane.showConfirmDialog(FilterManagerDialog.this, "The filters could not be saved.\nClose and discard changes?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
					// The result is RESULT_CANCELLED on every close, so it does not tell whether
					// filters changed.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Get the 'selected' profile in our list.
	 */
	public Filter getSelectedProfile() {
		// Returns null when nothing is selected; the cast holds because refreshList fills the
		// model only with Filter objects.
		return (Filter) this.getList().getSelectedValue();
	}
	
	public File getFiltersFile() {
		return filtersFile;
	}

	public void setFiltersFile(File profilesFile) {
		// Setting a file loads it at once, replacing the filters when the file exists and reads
		// without error.
		this.filtersFile = profilesFile;
		reloadProfiles();
	}

	/**
	 * A missing file or a null path leaves filters and the list as they were. Read errors are
	 * printed, and the file is then unset so it is not written over.
	 */
	private void reloadProfiles() {
		try {			
			if (filtersFile == null || !filtersFile.exists()) {
				return;
			}
			// The filters and the list change only after read succeeds, so a read error keeps the
			// old contents.
			FileInputStream is = new FileInputStream(filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(is);
			filters = reader.getFilters();
			is.close();
			refreshList();
		} catch (Exception ex) {								
			ex.printStackTrace();
			// With the file unset, Close neither saves nor asks about unsaved changes.
			filtersFile = null;
		}			
	}

	private void markModified() {
		modified = true;
	}
	
	/**
	 * Writes only when something changed and a target file is set. Write errors are printed and
	 * the modified flag stays set, so the caller can tell a failed save.
	 */
	private void saveFilters() {
		try {			
			if (!modified) {
				return;
			}
			
			if (filtersFile == null) {
				return;
			}
			
			// FileOutputStream truncates the file before FilterWriter runs, and the flag is
			// cleared only after close returns.
			FileOutputStream os = new FileOutputStream(filtersFile);
			new FilterWriter().write(filters, os);
			os.close();				
			modified = false;
		} catch (Exception ex) {								
			ex.printStackTrace();
		}
	}
	
	private void refreshList() {
		// A fresh model replaces the old one, which drops the selection; callers reselect
		// afterwards.
		DefaultListModel model = new DefaultListModel();
		if (filters != null) {
			for (Filter profile : filters) {
				model.addElement(profile);
			}
		}
		getList().setModel(model);
	}


	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());			
			int y = 0;
			
			// y counts rows down one column. The buttons fill the column width so they line up,
			// and the larger top insets around the separators split them into groups.
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getImportButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getExportButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveUpButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveDownButton(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}

	public JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setToolTipText("Add Profile");
			addButton.setMnemonic('A');			
		}
		return addButton;
	}
	
	/**
	 * One shared instance backs both the toolbar button and the popup menu item, so enabling it in
	 * refreshActions updates both.
	 */
	private AddAction getAddAction() {
		if (addAction == null) {
			addAction = new AddAction();			
		}
		return addAction;
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			this.putValue(Action.NAME, "Add");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		}
		public void actionPerformed(ActionEvent e) {
			// The work is deferred to a later event, so the modal FilterDialog opens after the
			// current event finishes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {						
						String name;						
						// The default name is built from "Untitled" against the current names;
						// getProfileNames passes null when no filters exist yet.
						name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						Filter profile = new Filter(name);
						FilterDialog dlg = new FilterDialog(FilterManagerDialog.this);
						dlg.setFilter(profile);
						dlg.setVisible(true);						
						// Any result other than RESULT_AFFIRMED leaves the list untouched.
						if (dlg.getDialogResult() != FilterDialog.RESULT_AFFIRMED) {
							//dialog was cancelled
							return;
						}
						//dialog OK was clicked
						profile = dlg.getProfile();						
						// The dialog's returned filter is the one stored, and the list is created
						// on the first add.
						if (filters == null) {
							filters = new ArrayList<Filter>();
						}
						filters.add(profile);
						
						refreshList();
						markModified();
						// Reselecting is needed because the new model has no selection;
						// setSelectedValue also scrolls the item into view.
						getList().setSelectedValue(profile, true);
						refreshActions();			
						
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});									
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

	private class EditAction extends AbstractAction {
		public EditAction() {
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {						
						// The selected object itself is passed to the dialog, and getProfile
						// returns the one that takes its place.
						Filter profile = (Filter) getList().getSelectedValue();
						if (profile == null) {
							return;
						}
						FilterDialog dlg = new FilterDialog(FilterManagerDialog.this);
						dlg.setFilter(profile);
						dlg.setVisible(true);						
						if (dlg.getDialogResult() != FilterDialog.RESULT_AFFIRMED) {
							//dialog was cancelled
							return;
						}
						//dialog OK was clicked
						Filter newProfile = dlg.getProfile();						
						// Replacing at the same index keeps the order. For example, editing B in
						// [A, B, C] gives idx 1, removal leaves [A, C], and insertion yields [A,
						// B2, C].
						int idx = filters.indexOf(profile);
						filters.remove(idx);
						filters.add(idx, newProfile);
						
						refreshList();
						markModified();
						getList().setSelectedValue(newProfile, true);
						refreshActions();			
						
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
	}

	public JButton getDuplicateButton() {
		if (duplicateButton == null) {
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setToolTipText("Duplicate Profile");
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

	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			this.putValue(Action.NAME, "Duplicate");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {						
						Filter profile = (Filter) getList().getSelectedValue();
						if (profile == null) {
							return;
						}
						// The copy's name loses its sequence number and is renumbered against the
						// existing names before the user sees it.
						Filter profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						FilterDialog dlg = new FilterDialog(FilterManagerDialog.this);
						dlg.setFilter(profileCopy);
						dlg.setVisible(true);						
						if (dlg.getDialogResult() != FilterDialog.RESULT_AFFIRMED) {
							//dialog was cancelled
							return;
						}
						//dialog OK was clicked
						profileCopy = dlg.getProfile();
						// The copy goes to the end of the list, not next to its source.
						filters.add(profileCopy);
						
						refreshList();
						markModified();
						setSelectedFilter(profileCopy);
						refreshActions();			
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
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

	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			this.putValue(Action.NAME, "Remove");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.GARBAGE));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The list allows single selection, so the array holds at most one filter.
						Object[] selectedValues = getList().getSelectedValues();						
						if (selectedValues == null) {
							return;
						}						
						
						if (JOptionPane.showConfirmDialog(FilterManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						
						int idx = filters.indexOf(selectedValues[0]); //pick the smallest index.
						filters.removeAll(Arrays.asList(selectedValues));
						
						refreshList();
						markModified();

						// The selection moves to the item that took the removed one's place, or to
						// the new last item. For example, removing index 2 from [A, B, C] leaves
						// size 2, so idx becomes min(1, 2) = 1 and B is selected. In an emptied
						// list idx is -1 and nothing is selected.
						idx = Math.min(filters.size() - 1, idx);
						if (idx >= 0) {
							getList().setSelectedValue(filters.get(idx), true);
						}
						refreshActions();
						
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
	}

	public JButton getExportButton() {
		if (exportButton == null) {
			exportButton = new JButton("Export");
			exportButton.setIcon(IconManager.getIcon(Icon.EXPORT));
			exportButton.setMargin(new Insets(2, 8, 2, 8));
			exportButton.setHorizontalAlignment(SwingConstants.LEFT);
			exportButton.setToolTipText("Export");
			exportButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Filter filter = getSelectedProfile();
						if (filter == null) {
							return;
						}
						
						JFileChooser fc = new FileChooser();
						// The save dialog starts with a suggested name and lists only .xml files.
						fc.setSelectedFile(new File("filter.xml"));
						fc.setFileFilter(new CustomFileFilter(new String[]{"xml"}, "XML files (*.xml)"));
						if (fc.showSaveDialog(FilterManagerDialog.this) != JFileChooser.APPROVE_OPTION) {
							return;
						}
						File file = fc.getSelectedFile();
						
						// A cancelled dialog has already returned above; a null file also aborts.
						if (file == null) {
							return;
						}
						
						// The extension is added before the exists check, so the overwrite prompt
						// names the real target file.
						file = FileHelper.appendExtensionIfNecessary(file, "xml");
						
						if (file.exists()) {
							// Only Yes goes on; No, Cancel and closing the prompt all abort the
							// export.
							if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(FilterManagerDialog.this, "File '" + file.getName() + "' exists.\nOverwrite?")) {
								return;
							}
						}
						
						// The export uses the same writer and format as the main file, holding a
						// one-item list; this local list shadows the field.
						List<Filter> filters = new ArrayList<Filter>();
						filters.add(filter);
						FileOutputStream os = new FileOutputStream(file);
						new FilterWriter().write(filters, os);						
						os.close();						
						JOptionPane.showMessageDialog(FilterManagerDialog.this, "Exported to: " + file.getAbsolutePath());												
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});
		}
		return exportButton;
	}
	
	public JButton getImportButton() {
		if (importButton == null) {
			importButton = new JButton("Import");
			importButton.setIcon(IconManager.getIcon(Icon.IMPORT));
			importButton.setMargin(new Insets(2, 8, 2, 8));
			importButton.setHorizontalAlignment(SwingConstants.LEFT);
			importButton.setToolTipText("Import");
			importButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						//prompt user to select XML file which contains a single profile definition
						JFileChooser fc = new FileChooser();
						// The chooser lists only .xml files.
						fc.setFileFilter(new CustomFileFilter(new String[]{"xml"}, "XML files (*.xml)"));
						if (fc.showOpenDialog(FilterManagerDialog.this) != JFileChooser.APPROVE_OPTION) {
							return;
						}
						File file = fc.getSelectedFile();						
						
						if (file == null) {
							return;
						}
						FileInputStream is = new FileInputStream(file);
						FilterReader reader = new FilterReader();
						reader.read(is);
						is.close();
						List<Filter> list = reader.getFilters();
						// Any further filters in the file are ignored.
						Filter filter = list.get(0); //pick first and only profile in the list
						
						//Add the Filter
						modified = true; //in memory changes (otherwise saveFilters will not save!
						if (filters == null) {
							filters = new ArrayList<Filter>();
						}
						filters.add(filter);				
						// Unlike the other changes, an import is written to the file at once. If
						// that save fails, modified stays true and Close asks before discarding.
						saveFilters(); //immediately save
						// The imported filter sits at the end of the list, and the selection lands
						// on it.
						refreshList();				
						//select the filter
						setSelectedFilter(filter);
						
						JOptionPane.showMessageDialog(FilterManagerDialog.this, "Filter imported: '" + filter.getName() + "'");
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
		return importButton;
	}
	
	public JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(IconManager.getIcon(Icon.ARROW_UP_BLUE));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setToolTipText("Move Up");
			moveUpButton.setMnemonic('U');
			moveUpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Filter profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						Filter profileDuplicate = profile.duplicate();
						// Moving up inserts a copy one place earlier and removes the original. For
						// [A, B, C] with B selected, idx is 1 and the copy goes to 0, giving [B2,
						// A, B, C]; removing B gives [B2, A, C]. The copy takes over the
						// original's place in the list and in the selection.
						int idx = filters.indexOf(profile);
						int newIdx = idx - 1;
						// Clamping to 0 makes the first item's newIdx equal its idx, so it stays
						// put.
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) {
							//first in list, disregard...
							return;
						}
						filters.add(newIdx, profileDuplicate);
						filters.remove(profile);
						refreshList();
						markModified();
						setSelectedFilter(profileDuplicate);
						// Keeps keyboard focus on the button after the list is rebuilt.
						moveUpButton.grabFocus();
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
		return moveUpButton;
	}
	
	public JButton getMoveDownButton() {
		if (moveDownButton == null) {
			moveDownButton = new JButton("Down");
			moveDownButton.setIcon(IconManager.getIcon(Icon.ARROW_DOWN_BLUE));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setToolTipText("Move Down");
			moveDownButton.setMnemonic('N');
			moveDownButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Filter profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						Filter profileDuplicate = profile.duplicate();
						int idx = filters.indexOf(profile);
						// The target is two ahead because the original still holds its slot when
						// the copy is inserted. For [A, B, C] with A selected, newIdx 2 gives [A,
						// B, A2, C], and removing A leaves [B, A2, C].
						int newIdx = idx + 2;
						// For the last item, such as C at idx 2 in a list of 3, newIdx is min(3,
						// 4) = 3. The copy is appended and the original removed, so C2 replaces C
						// in last place.
						newIdx = Math.min(filters.size(), newIdx); 
						if (idx == newIdx) {
							return;
						}
						
						filters.add(newIdx, profileDuplicate);
						filters.remove(profile);							
						refreshList();
						markModified();
						setSelectedFilter(profileDuplicate);
						moveDownButton.grabFocus();
					} catch (Exception ex) {								
						ex.printStackTrace();
					}
				}
			});			
		}
		return moveDownButton;
	}
	
	private void refreshActions() {
		// An index of -1 means no selection and disables each control that acts on the selected
		// filter. Add stays enabled, and import is not touched here.
		int idx = getList().getSelectedIndex();
		
		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
		
		getExportButton().setEnabled(idx != -1);
	}
	
	
	/**
	 * Returns null rather than an empty list when no filters are loaded, and callers hand that
	 * value to SeqNameHelper as it is.
	 */
	private List<String> getProfileNames() {
		if (filters == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (Filter profile : filters) {
			names.add(profile.getName());
		}		
		return names;
	}
	
	/**
	 * Both press and release are checked because the platform decides which of them is the popup
	 * trigger.
	 */
	private class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // The menu shows only for a popup trigger made with the right button.
            if (!e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON3) {
            	return;
            }
        	
            // Actions are refreshed before showing, so the menu items match the current selection.
            FilterManagerDialog.this.refreshActions();
            FilterManagerDialog.this.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }
	
	/**
	 * The menu holds only the four list actions; import, export and the moves exist only on the
	 * toolbar.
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
	
	private void setSelectedFilter(Filter profile) {
		// Selects the filter and scrolls to it; setSelectedValue matches by equals, so nothing is
		// selected if no model element matches.
		getList().setSelectedValue(profile, true);
	}
	
	public static void main(String[] args) {
		try {
			// Runs the dialog on its own with the Windows look and feel and a test file path
			// relative to the working directory.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			FilterManagerDialog dlg = new FilterManagerDialog();
			dlg.setFiltersFile(new File("config/content-filters-test.xml"));
			dlg.setVisible(true);				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
