/*
 * Lets the user manage a list of Filter objects stored in one XML file. The list is read with
 * FilterReader when a file is set, shown in a single-selection JList, and changed in memory by the
 * add, edit, duplicate, remove, import and move controls. Each change goes into the shared filters
 * list; refreshList then rebuilds the list model, markModified sets the modified flag, and the
 * changed item is selected again, which runs refreshActions through the selection listener. Add,
 * edit, duplicate and remove are Action objects shared by the side buttons and the right-click
 * popup menu, so one setEnabled call updates both. The file is written back with FilterWriter only
 * when the dialog is closed or a filter is imported, and only if modified is set.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.h7ed.view.util.FileChooser;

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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is modal and its only bottom button is Close. setVisible blocks until it is closed,
 * so setFiltersFile has to be called before setVisible for the dialog to show the stored filters.
 */
public class JFilterManagerDialog extends StandardDialog {
	/**
	 * Both the source read by reloadProfiles and the target written by saveFilters; null means
	 * nothing is loaded or saved, and reloadProfiles sets it to null when reading fails.
	 */
	File filtersFile;
	/**
	 * The filters in display order; null until a file is read or the first add or import creates
	 * it, and refreshList rebuilds the list model from it.
	 */
	List<Filter> filters;
	/**
	 * Set by every change, and cleared only after saveFilters writes the file without an
	 * exception; the Close action reads it after saving to tell whether the write failed.
	 */
	boolean modified;
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton cancelButton;
	JPanel toolbarPanel;
	
	JButton addButton;
	/**
	 * Actions are kept in fields so the button and the popup menu item built from each one share a
	 * single enabled state.
	 */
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
	 * Constructor.
	 */
	public JFilterManagerDialog() {
		super();
		this.init();
	}
	
	/**
	 * Constructor.
	 * @param owner
	 */
	public JFilterManagerDialog(JFrame owner) {
		super(owner);
		this.init();
	}
	
	/**
	 * Constructor.
	 * @param owner
	 */
	public JFilterManagerDialog(JDialog owner) {
		// Passing true makes the dialog modal when it is owned by another dialog; init sets modal
		// again for every constructor.
		super(owner, true);
		this.init();
	}
	
	/**
	 * Initialize.
	 */
	private void init() {
		this.setTitle("Filters");
		this.setModal(true);
        // Escape and Enter both run the Close action, so either key saves pending changes before
        // the dialog goes away.
        this.setDefaultCancelAction(this.getCancelButton().getAction());
        this.setDefaultAction(this.getCancelButton().getAction());
        this.getRootPane().setDefaultButton(this.getCancelButton());

        this.setInitFocusedComponent(this.getList());
        
        // No row is selected at this point, so this starts edit, duplicate, remove, move and
        // export disabled, while add stays enabled.
        this.refreshActions();
        
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	// Overrode to remove OK button.
	@Override
	public ButtonPanel createButtonPanel() {
        // No code in this class sets RESULT_AFFIRMED, so the dialog result is always the cancelled
        // value set by the Close action.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        return buttonPanel;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	public JComponent createContentPanel() {
		return this.getMainPanel();
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		// Returning null gives the dialog no banner area above the content.
		return null;
	}

	/**
	 * Get main panel.
	 * @return
	 */
	private JPanel getMainPanel() {
		if (this.mainPanel == null) {
			this.mainPanel = new JPanel(new GridBagLayout());
			this.mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// Both cells use row 1; GridBagLayout only orders rows, so the unused row 0 takes no
			// space.
			int y = 1;
			// Weights of 1.0 with BOTH fill let the list take all extra space on resize, while the
			// toolbar column has weight 0, keeps its natural width and sits at the top with a 5 px
			// left gap.
			this.mainPanel.add(this.createListScrollPane(),
					new GridBagConstraints(0, y, 1, 1, 1.0f, 1.0f, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			this.mainPanel.add(this.getToolbarPanel(),
					new GridBagConstraints(1, y, 1, 1, 0.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return this.mainPanel;
	}

	/**
	 * Create list scroll pane.
	 * @return
	 */
	private JScrollPane createListScrollPane() {
		if (this.scrollPane == null) {
			this.scrollPane = new JScrollPane(this.getList());
			// The 450 by 340 base size is scaled by SwingUtil for screen DPI and becomes the main
			// part of the packed dialog size.
			this.scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(450, 340)));
			// The popup listener is also put on the scroll pane so right clicks that reach the
			// pane itself, not only the list, open the menu.
			this.scrollPane.addMouseListener(new PopupListener());
		}
		return this.scrollPane;
	}

	/**
	 * Get list.
	 * @return
	 */
	public JList getList() {
		if (this.list == null) {
			// This anonymous JList subclass draws tooltips 10 px right of and below the pointer
			// instead of at the default place.
			this.list = new JList() {
				@Override
				public Point getToolTipLocation(MouseEvent event) {
					return new Point(event.getX() + 10, event.getY() + 10);
				}				
			};
			this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.list.addMouseListener(new PopupListener());
			// The selection listener keeps the enabled state of the actions in step with the
			// selection, including selections made in code after each change.
			this.list.addListSelectionListener(new ThisListSelectionListener());
			this.list.addMouseListener(new EditOnDoubleClick());
			this.list.setCellRenderer(new DefaultListCellRenderer() {
				// super sets colors and focus; its text is then replaced by the filter name, and a
				// null value keeps the text set by super. A new empty border gives each row 1 px
				// top and bottom and 4 px side padding.
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					this.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
					Filter profile = (Filter) value;
					if (profile != null) {
						this.setText(profile.getName());
					}
					return comp;
				}
			});
		}
		return this.list;
	}
	
	/**
	 * Edits the selected filter on double click.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A left-button double click calls the edit action directly, so its enabled state is
			// not checked; the action ignores the null event and returns when nothing is selected.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				JFilterManagerDialog.this.getEditButton().getAction().actionPerformed(null);
			}
		}
	}

	/**
	 * List selection listener.
	 */
	private final class ThisListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Runs on every selection change, including those made through setSelectedValue after
			// a change to the list.
			JFilterManagerDialog.this.refreshActions();
		}
	}
	
	
	/**
	 * Get cancel button.
	 * @return
	 */
	public JButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Saving happens before the dialog is disposed, and only when modified is set.
					// If the write fails, the user is asked whether to close anyway.
					JFilterManagerDialog.this.saveFilters();
					// saveFilters clears modified only when the write succeeds, so a flag that is
					// still set with a non-null file means the write threw. With a null file the
					// flag is not checked, and unsaved changes are dropped without a prompt.
					if (JFilterManagerDialog.this.modified && JFilterManagerDialog.this.filtersFile != null
							&& JOptionPane.showConfirmDialog(JFilterManagerDialog.this, "Filters could not be saved. Close anyway?",
									"Error", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
					// The result is set to cancelled even when changes were saved.
					JFilterManagerDialog.this.setDialogResult(StandardDialog.RESULT_CANCELLED);
					JFilterManagerDialog.this.setVisible(false);
					JFilterManagerDialog.this.dispose();
				}
			});
		}
		return this.cancelButton;
	}

	/**
	 * Get selected profile.
	 * @return profile
	 */
	public Filter getSelectedProfile() {
		// Returns null when no row is selected.
		return (Filter) this.getList().getSelectedValue();
	}

	/**
	 * Get filters file.
	 * @return
	 */
	public File getFiltersFile() {
		return this.filtersFile;
	}
	
	/**
	 * Set filters file.
	 * @param profilesFile
	 */
	public void setFiltersFile(File profilesFile) {
		// Loading happens at once; a null or missing file leaves the current filters and list
		// model as they were.
		this.filtersFile = profilesFile;
		this.reloadProfiles();
	}

	/**
	 * Load filters from {@link #filtersFile}.
	 */
	private void reloadProfiles() {
		try {
			// A missing file returns with no error and no refresh, so the list keeps its previous
			// content.
			if (this.filtersFile == null || !this.filtersFile.exists()) return;
			FileInputStream is = new FileInputStream(this.filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(is);
			// The reader's list replaces the previous filters as a whole; the modified flag is not
			// reset here.
			this.filters = reader.getFilters();
			is.close();			
			// The model is rebuilt only after a read that did not throw.
			this.refreshList();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// The unreadable file is unset so that saving does not write over it.
			this.filtersFile = null;
		}
	}
	
	/**
	 * Mark modified;
	 */
	private void markModified() {
		this.modified = true;
	}
	
	/**
	 * Save modified profiles.
	 */
	private void saveFilters() {
		try {
			// Nothing is written when there are no pending changes or when there is no target
			// file.
			if (!this.modified) return;
			if (this.filtersFile == null) return;
			// FileOutputStream empties an existing file when it opens it, and then the whole
			// filters list is written into it.
			FileOutputStream os = new FileOutputStream(this.filtersFile);
			FilterWriter writer = new FilterWriter();
			writer.write(this.filters, os);
			os.close();
			// Cleared only after close returns, so any exception leaves the flag set for the Close
			// action to detect.
			this.modified = false;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Refresh {@link #filters} in {@link #list}.
	 */
	private void refreshList() {
		// A new model drops the current selection, so callers select an item again afterward. The
		// model holds the same Filter objects as filters, so setSelectedValue and indexOf find
		// them.
		DefaultListModel model = new DefaultListModel();
		if (this.filters != null) {
			for (Filter profile : this.filters) {
				model.addElement(profile);
			}
		}
		this.getList().setModel(model);
	}
	
	/**
	 * Get toolbar panel.
	 * @return
	 */
	public JPanel getToolbarPanel() {
		if (this.toolbarPanel == null) {
			this.toolbarPanel = new JPanel(new GridBagLayout());
			// y++ places each control on the next row. The top insets of 10 after each separator
			// split the column into three groups: add, edit, duplicate and remove; import and
			// export; up and down.
			int y = 0;
			this.toolbarPanel.add(this.getAddButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getEditButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getDuplicateButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getRemoveButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL),
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getImportButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getExportButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL),
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getMoveUpButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			this.toolbarPanel.add(this.getMoveDownButton(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return this.toolbarPanel;
	}
	
	/**
	 * Get add button.
	 * @return
	 */
	public JButton getAddButton() {
		if (this.addButton == null) {
			// A button built from an Action takes its label and icon from that action; the margin
			// and left alignment match the other toolbar buttons.
			this.addButton = new JButton(this.getAddAction());
			this.addButton.setMargin(new Insets(2, 8, 2, 8));
			this.addButton.setHorizontalAlignment(JButton.LEFT);
			this.addButton.setToolTipText("Add Profile");
			this.addButton.setMnemonic('A');
		}
		return this.addButton;
	}

	/**
	 * Get add action.
	 * @return
	 */
	private AddAction getAddAction() {
		// Created once, so the button and the popup menu item both use the same instance.
		if (this.addAction == null) {
			this.addAction = new AddAction();
		}
		return this.addAction;
	}


	/**
	 * Action.
	 */
	private class AddAction extends AbstractAction {
		/**
		 * Constructor.
		 */
		public AddAction() {
			this.putValue(Action.NAME, "Add");
			this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// invokeLater runs the work in a later event, so actionPerformed returns before the
			// nested modal JFilterDialog opens.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The name comes from "Untitled" passed through trimSeqNumber plus the
						// current names; getProfileNames returns null when no filters exist yet,
						// and that null is passed on as is.
						String name = SeqNameHelper.nextSeqName(
								SeqNameHelper.trimSeqNumber("Untitled"),
								JFilterManagerDialog.this.getProfileNames());
						Filter profile = new Filter(name); 
						JFilterDialog dlg = new JFilterDialog(JFilterManagerDialog.this);
						dlg.setFilter(profile);
						dlg.setVisible(true);
						// Any result other than RESULT_AFFIRMED discards the new filter, so
						// nothing is added and nothing is marked modified.
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						// The filter returned by the dialog is the one stored, which need not be
						// the object passed to setFilter.
						profile = dlg.getProfile();
						// The first filter added to an empty dialog creates the list.
						if (JFilterManagerDialog.this.filters == null) {
							JFilterManagerDialog.this.filters = new ArrayList<Filter>();
						}
						JFilterManagerDialog.this.filters.add(profile);
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						// Selects the new entry after the model rebuild and scrolls it into view.
						JFilterManagerDialog.this.getList().setSelectedValue(profile, true);
						JFilterManagerDialog.this.refreshActions();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Get edit button.
	 * @return
	 */
	public JButton getEditButton() {
		if (this.editButton == null) {
			this.editButton = new JButton(this.getEditAction());
			this.editButton.setMargin(new Insets(2, 8, 2, 8));
			this.editButton.setHorizontalAlignment(JButton.LEFT);
			this.editButton.setToolTipText("Edit Profile");
			this.editButton.setMnemonic('E');
		}
		return this.editButton;
	}

	/**
	 * Get edit action.
	 * @return
	 */
	private EditAction getEditAction() {
		if (this.editAction == null) {
			this.editAction = new EditAction();
		}
		return this.editAction;
	}
	
	/**
	 * Action.
	 */
	private class EditAction extends AbstractAction {
		/**
		 * Constructor.
		 */
		public EditAction() {
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The selected object is the same instance held in filters, because the
						// model is built from that list.
						Filter profile = (Filter) JFilterManagerDialog.this.getList().getSelectedValue();
						if (profile == null) return;
						JFilterDialog dlg = new JFilterDialog(JFilterManagerDialog.this);
						dlg.setFilter(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						Filter newProfile = dlg.getProfile(); 
						// The edited filter takes the old one's index; for example, editing index
						// 2 of four removes it and adds the result back at 2, so order is kept.
						int idx = JFilterManagerDialog.this.filters.indexOf(profile);
						JFilterManagerDialog.this.filters.remove(idx);
						JFilterManagerDialog.this.filters.add(idx, newProfile);
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						JFilterManagerDialog.this.getList().setSelectedValue(newProfile, true);
						JFilterManagerDialog.this.refreshActions();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Get duplicate button.
	 * @return
	 */
	public JButton getDuplicateButton() {
		if (this.duplicateButton == null) {
			this.duplicateButton = new JButton(this.getDuplicateAction());
			this.duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			this.duplicateButton.setHorizontalAlignment(JButton.LEFT);
			this.duplicateButton.setToolTipText("Duplicate Profile");
			this.duplicateButton.setMnemonic('D');
		}
		return this.duplicateButton;
	}

	/**
	 * Get duplicate action.
	 * @return
	 */
	private DuplicateAction getDuplicateAction() {
		if (this.duplicateAction == null) {
			this.duplicateAction = new DuplicateAction();
		}
		return this.duplicateAction;
	}
	
	/**
	 * Action.
	 */
	private class DuplicateAction extends AbstractAction {
		/**
		 * Constructor.
		 */
		public DuplicateAction() {
			this.putValue(Action.NAME, "Duplicate");
			this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Filter profile = (Filter) JFilterManagerDialog.this.getList().getSelectedValue();
						if (profile == null) return;
						// Working on a copy leaves the original untouched when the dialog is
						// cancelled.
						Filter profileCopy = profile.duplicate();
						// The copy's name goes through trimSeqNumber and nextSeqName against all
						// current names.
						profileCopy.setName(SeqNameHelper.nextSeqName(
								SeqNameHelper.trimSeqNumber(profileCopy.getName()),
								JFilterManagerDialog.this.getProfileNames()));
						
						JFilterDialog dlg = new JFilterDialog(JFilterManagerDialog.this);
						dlg.setFilter(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						profileCopy = dlg.getProfile(); 
						// The copy is appended at the end of the list, not placed next to the
						// original.
						JFilterManagerDialog.this.filters.add(profileCopy);
						
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						JFilterManagerDialog.this.setSelectedFilter(profileCopy);
						JFilterManagerDialog.this.refreshActions();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Get remove button.
	 * @return
	 */
	public JButton getRemoveButton() {
		if (this.removeButton == null) {
			this.removeButton = new JButton(this.getRemoveAction());
			this.removeButton.setMargin(new Insets(2, 8, 2, 8));
			this.removeButton.setHorizontalAlignment(JButton.LEFT);
			this.removeButton.setToolTipText("Remove Profile");
			this.removeButton.setMnemonic('R');
		}
		return this.removeButton;
	}

	/**
	 * Get remove action.
	 * @return
	 */
	private RemoveAction getRemoveAction() {
		if (this.removeAction == null) {
			this.removeAction = new RemoveAction();
		}
		return this.removeAction;
	}
	
	/**
	 * Action.
	 */
	private class RemoveAction extends AbstractAction {
		/**
		 * Constructor.
		 */
		public RemoveAction() {
			this.putValue(Action.NAME, "Remove");
			this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// With single selection mode this array holds at most one value.
						Object[] selectedValues = JFilterManagerDialog.this.getList().getSelectedValues();
						if (selectedValues == null) return;
						if (JOptionPane.showConfirmDialog(JFilterManagerDialog.this, 
								"Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						// The index of the first selected value is taken before removal and is
						// used to choose the row to select next.
						int idx = JFilterManagerDialog.this.filters.indexOf(selectedValues[0]);
						JFilterManagerDialog.this.filters.removeAll(Arrays.asList(selectedValues));
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						// Clamps to the new last index; for example, removing c at index 2 from a,
						// b, c leaves two items, min(1, 2) is 1 and b is selected. Removing the
						// only item gives min(-1, 0), which is -1, so nothing is selected.
						idx = Math.min(JFilterManagerDialog.this.filters.size() - 1, idx);
						if (idx >= 0) {
							JFilterManagerDialog.this.getList().setSelectedValue(JFilterManagerDialog.this.filters.get(idx), true);
						}
						JFilterManagerDialog.this.refreshActions();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Get export button.
	 * @return
	 */
	public JButton getExportButton() {
		if (this.exportButton == null) {
			this.exportButton = new JButton("Export");
			this.exportButton.setIcon(ResourceManager.getIcon("export2.png"));
			this.exportButton.setMargin(new Insets(2, 8, 2, 8));
			this.exportButton.setHorizontalAlignment(JButton.LEFT);
			this.exportButton.setToolTipText("Export");
			
			// Export is a plain listener, not an Action, so it does not appear in the popup menu;
			// refreshActions enables it only when a row is selected.
			this.exportButton.addActionListener(new ActionListener() {
				/* (non-Javadoc)
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Filter filter = JFilterManagerDialog.this.getSelectedProfile();
						if (filter == null) return;
						JFileChooser fc = new FileChooser();
						// The chooser starts on the name filter.xml and shows only XML files.
						fc.setSelectedFile(new File("filter.xml"));
						fc.setFileFilter(new CustomFileFilter(new String[] {"xml"}, "XML files (*.xml)"));
						if (fc.showSaveDialog(JFilterManagerDialog.this) != JFileChooser.APPROVE_OPTION) return;
						File file = fc.getSelectedFile();
						if (file == null) return;
						// The extension is added before the existence check, so the overwrite
						// prompt is about the file that will actually be written.
						file = FileHelper.appendExtensionIfNecessary(file, "xml");
						// showConfirmDialog here offers yes, no and cancel; only yes goes on to
						// overwrite.
						if (file.exists() && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(JFilterManagerDialog.this, "File '" + file.getName() + "' exists.\nOverwrite?")) {
							return;
						}
						// The single filter is wrapped in a list so FilterWriter writes the same
						// format as the main file, which the import path can read back with
						// FilterReader. The modified flag is not changed.
						List<Filter> filters = new ArrayList<Filter>();
						filters.add(filter);
						FileOutputStream os = new FileOutputStream(file);
						FilterWriter writer = new FilterWriter();						
						writer.write(filters, os);
						os.close();
						JOptionPane.showMessageDialog(JFilterManagerDialog.this, "Exported to: " + file.getAbsolutePath());
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return this.exportButton;
	}

	/**
	 * Get import button.
	 * @return
	 */
	public JButton getImportButton() {
		if (this.importButton == null) {
			this.importButton = new JButton("Import");
			this.importButton.setIcon(ResourceManager.getIcon("import1.png"));
			this.importButton.setMargin(new Insets(2, 8, 2, 8));
			this.importButton.setHorizontalAlignment(JButton.LEFT);
			this.importButton.setToolTipText("Import");
			
			this.importButton.addActionListener(new ActionListener() {
				/* (non-Javadoc)
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						JFileChooser fc = new FileChooser();
						fc.setFileFilter(new CustomFileFilter(new String[] {"xml"}, "XML files (*.xml)"));
						if (fc.showOpenDialog(JFilterManagerDialog.this) != JFileChooser.APPROVE_OPTION) return;
						// The chosen file is read only when the dialog was confirmed. A null
						// selection also stops the import.
						File file = fc.getSelectedFile();
						if (file == null) return;
						FileInputStream is = new FileInputStream(file);
						FilterReader reader = new FilterReader();
						reader.read(is);
						is.close();
						// If the file holds no filters, get(0) below throws, and the catch ends
						// the import before anything is changed.
						List<Filter> list = reader.getFilters();
						// Only the first filter of the file is imported.
						Filter filter = list.get(0);
						// This sets the flag directly; it has the same effect as markModified.
						JFilterManagerDialog.this.modified = true;
						if (JFilterManagerDialog.this.filters == null) {
							JFilterManagerDialog.this.filters = new ArrayList<Filter>();
						}
						JFilterManagerDialog.this.filters.add(filter);
						// Saved at once, unlike other changes, which wait for Close; if the write
						// fails, modified stays set and Close asks again.
						JFilterManagerDialog.this.saveFilters();
						JFilterManagerDialog.this.refreshList();
						
						// Selecting the imported filter runs refreshActions through the selection
						// listener.
						JFilterManagerDialog.this.setSelectedFilter(filter);
						JOptionPane.showMessageDialog(JFilterManagerDialog.this, "Filter imported: '" + filter.getName() + "'");
						
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return this.importButton;
	}

	/**
	 * Get move up button.
	 * @return
	 */
	public JButton getMoveUpButton() {
		if (this.moveUpButton == null) {
			this.moveUpButton = new JButton("Up");
			this.moveUpButton.setIcon(ResourceManager.getIcon("arrow_up_blue.png"));
			this.moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			this.moveUpButton.setHorizontalAlignment(JButton.LEFT);
			this.moveUpButton.setToolTipText("Move Up");
			this.moveUpButton.setMnemonic('U');
			
			this.moveUpButton.addActionListener(new ActionListener() {
				/* (non-Javadoc)
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Filter profile = JFilterManagerDialog.this.getSelectedProfile();
						if (profile == null) return;
						// A move inserts a duplicate and removes the original, so the entry at its
						// new place is a new object.
						Filter profileDuplicate = profile.duplicate();
						int idx = JFilterManagerDialog.this.filters.indexOf(profile);
						int newIdx = idx - 1;
						// At index 0 the target clamps to 0, equals idx, and the method returns
						// without a change.
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) return;
						// For example, at idx 2 the duplicate goes in at 1, the original shifts to
						// 3, and removing it leaves the duplicate one place higher.
						JFilterManagerDialog.this.filters.add(newIdx, profileDuplicate);
						JFilterManagerDialog.this.filters.remove(profile);
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						JFilterManagerDialog.this.setSelectedFilter(profileDuplicate);
						// Focus goes back to the button so repeated presses keep moving the same
						// entry.
						JFilterManagerDialog.this.moveUpButton.grabFocus();
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return this.moveUpButton;
	}

	/**
	 * Get move down button.
	 * @return
	 */
	public JButton getMoveDownButton() {
		if (this.moveDownButton == null) {
			this.moveDownButton = new JButton("Down");
			this.moveDownButton.setIcon(ResourceManager.getIcon("arrow_down_blue.png"));
			this.moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			this.moveDownButton.setHorizontalAlignment(JButton.LEFT);
			this.moveDownButton.setToolTipText("Move Down");
			this.moveDownButton.setMnemonic('N');

			this.moveDownButton.addActionListener(new ActionListener() {
				/* (non-Javadoc)
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Filter profile = JFilterManagerDialog.this.getSelectedProfile();
						if (profile == null) return;
						Filter profileDuplicate = profile.duplicate();
						int idx = JFilterManagerDialog.this.filters.indexOf(profile);
						// Insert two positions ahead, as the original is removed afterwards.
						int newIdx = idx + 2;
						// For example, idx 1 of four gives 3; inserting there gives a, b, c, copy,
						// d, and removing b leaves the copy at index 2. At the last index,
						// min(size, idx + 2) equals size, which is not idx, so the copy is
						// appended and the original removed: the entry stays last but is replaced
						// and marked modified.
						newIdx = Math.min(JFilterManagerDialog.this.filters.size(), newIdx);
						if (idx == newIdx) return;
						JFilterManagerDialog.this.filters.add(newIdx, profileDuplicate);
						JFilterManagerDialog.this.filters.remove(profile);
						JFilterManagerDialog.this.refreshList();
						JFilterManagerDialog.this.markModified();
						JFilterManagerDialog.this.setSelectedFilter(profileDuplicate);
						// Focus goes back to the button so repeated presses keep moving the same
						// entry.
						JFilterManagerDialog.this.moveDownButton.grabFocus();
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return this.moveDownButton;
	}

	/**
	 * Refresh actions.
	 */
	private void refreshActions() {
		// -1 when no row is selected.
		int idx = this.getList().getSelectedIndex();
		
		// Add is always enabled; import is not handled here and is never disabled.
		this.getAddAction().setEnabled(true);
		this.getEditAction().setEnabled(idx != -1);
		this.getDuplicateAction().setEnabled(idx != -1);
		this.getRemoveAction().setEnabled(idx != -1);

		// Up, down and export only check that a row is selected, not where it is; the edge
		// positions are handled inside their listeners.
		this.getMoveUpButton().setEnabled(idx != -1);
		this.getMoveDownButton().setEnabled(idx != -1);
		this.getExportButton().setEnabled(idx != -1);
	}

	/**
	 * Get profile names.
	 * @return
	 */
	private List<String> getProfileNames() {
		// Returns null when no filters exist; otherwise the names in list order, with duplicate
		// names kept.
		if (this.filters == null) return null;
		List<String> names = new ArrayList<String>();
		for (Filter profile : this.filters) {
			names.add(profile.getName());
		}
		return names;
	}
	
	/**
	 * Shows the popup menu on right click.
	 */
	private class PopupListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    /**
	     * Both press and release are checked because platforms differ in which of the two events
	     * reports the popup trigger; only the right button is accepted.
	     */
	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger() && (e.getButton() == MouseEvent.BUTTON3)) {
	        	// Refreshing first makes the shared actions, and so the menu items, match the
	        	// current selection when the menu appears.
	        	JFilterManagerDialog.this.refreshActions();
	        	JFilterManagerDialog.this.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	}

	/**
	 * Get popup menu.
	 * @return
	 */
	public JPopupMenu getPopupMenu() {
		// The menu holds only the four shared actions; import, export and the move buttons have no
		// menu items.
		if (this.popupMenu == null) {
			this.popupMenu = new JPopupMenu();
			this.popupMenu.add(this.getAddMenuItem());
			this.popupMenu.add(this.getEditMenuItem());
			this.popupMenu.add(this.getDuplicateMenuItem());
			this.popupMenu.add(this.getRemoveMenuItem());
		}
		return this.popupMenu;
	}

	/**
	 * Get add menu item.
	 * @return
	 */
	public JMenuItem getAddMenuItem() {
		if (this.addMenuItem == null) {
			this.addMenuItem = new JMenuItem(this.getAddAction());
		}
		return this.addMenuItem;
	}

	/**
	 * Get edit menu item.
	 * @return
	 */
	public JMenuItem getEditMenuItem() {
		if (this.editMenuItem == null) {
			this.editMenuItem = new JMenuItem(this.getEditAction());
		}
		return this.editMenuItem;
	}
	
	/**
	 * Get duplicate menu item.
	 * @return
	 */
	public JMenuItem getDuplicateMenuItem() {
		if (this.duplicateMenuItem == null) {
			this.duplicateMenuItem = new JMenuItem(this.getDuplicateAction());
		}
		return this.duplicateMenuItem;
	}
	
	/**
	 * Get remove menu item.
	 * @return
	 */
	public JMenuItem getRemoveMenuItem() {
		if (this.removeMenuItem == null) {
			this.removeMenuItem = new JMenuItem(this.getRemoveAction());
		}
		return this.removeMenuItem;
	}

	/**
	 * Set selected filter.
	 * @param profile
	 */
	private void setSelectedFilter(Filter profile) {
		// Passing true scrolls the list so the selected entry is visible.
		this.getList().setSelectedValue(profile, true);
	}
	
	/**
	 * Test method.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// Loads the Windows look and feel by class name; if it is not available, this throws
			// and the dialog is never shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JFilterManagerDialog dlg = new JFilterManagerDialog();
			// A path relative to the working directory; if the file does not exist, the dialog
			// opens with an empty list.
			dlg.setFiltersFile(new File("config/content-filters-test.xml"));
			dlg.setVisible(true);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
