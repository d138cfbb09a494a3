/*
 * Modal dialog that edits a Filter's name and its ordered list of FilterOperation find/replace
 * pairs. setFilter fills the name field and binds the table model to the list returned by the
 * filter's getFilterOperations. Add, edit, duplicate, remove and the move buttons change that list
 * in place, rebind the model through refreshList, set the modified flag, reselect a row and then
 * let refreshActions enable buttons from the selection. OK requires a non-blank name, writes it to
 * the filter and closes with an affirmed result. Cancel closes with a cancelled result but does
 * not undo list changes already made to the filter.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterOperation;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.LockPane;

/**
 * Panels and buttons are built lazily by their getters, so each is created once however often it
 * is requested.
 */
public class FilterDialog extends StandardDialog {

	/**
	 * Set by setFilter; the actions dereference it without a null check, so a non-null filter must
	 * be supplied before the user acts on the list.
	 */
	Filter filter;
	
	/**
	 * Created at field initialisation so it already exists when init builds the table.
	 */
	ThisTableModel tableModel = new ThisTableModel();

	/**
	 * Installed as the glass pane in init.
	 */
	LockPane lockPane;
	JPanel contentPanel;

	JPanel mainPanel;
	
	JPanel tablePanel;
	JTable table;
	
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton editButton;
	EditAction editAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton removeButton;
	RemoveAction removeAction;	
	JButton moveUpButton;
	JButton moveDownButton;
	
	/**
	 * Set to true by markModified after every successful change to the operation list.
	 */
	boolean modified;
	
	JButton okButton;
	JButton cancelButton;

	private JPanel namePanel;
	/**
	 * Holds the filter name; handleOk copies its trimmed text into the filter.
	 */
	JTextField nameField;

	
	public FilterDialog() {
		super();
		init();
	}
	public FilterDialog(JFrame parent) {
		super(parent);
		init();
	}

	public FilterDialog(JDialog parent) {
		// Passes true so the dialog is modal over a parent dialog; init also forces modality for
		// the other constructors.
		super(parent, true);
		init();
	}

	/**
	 * The default actions are wired before refresh and pack, so Enter and the cancel binding work
	 * from the first display. refresh sets the button states while nothing is selected. pack then
	 * sizes the window from the preferred sizes, including the 450 by 300 table viewport.
	 */
	private void init() {
		
		this.setTitle("Filter");
		this.setModal(true);
				
		setGlassPane(getLockPane());
			 
		// The cancel button's action becomes the dialog's default cancel action, so it sets the
		// cancelled result as well as closing.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		refresh();
		pack();
		
		setLocationRelativeTo(getParent());
		
	}

	public LockPane getLockPane() {
		 if(lockPane == null) {
			 lockPane = new LockPane();
		 }
		 return lockPane;
	}

	/**
	 * No banner area is shown above the content.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * ButtonPanel places each button by its role constant rather than by the order in which it is
	 * added.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	/**
	 * Two GridBag rows are created: y++ gives the name row 0 and the table row 1. Only the table
	 * row has a vertical weight of 1.0, so any extra height goes to the table.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			
			int y = 0;
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(8, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	/**
	 * The scroll pane sits in column 0 with both weights at 1.0. The toolbar is in column 1 with a
	 * horizontal weight of 0, anchored NORTH with fill NONE, so it keeps its own width and stays
	 * at the top.
	 */
	public JPanel getTablePanel() {
		
		if(tablePanel == null) {
			
			tablePanel = new JPanel(new GridBagLayout());
			
			JScrollPane sp = new JScrollPane(this.getTable());
			sp.getViewport().setBackground(Color.WHITE);
			sp.setPreferredSize(new Dimension(450, 300));
			tablePanel.add(sp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			tablePanel.add(this.getToolbarPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
		}
		return tablePanel;
	}

	/**
	 * Column indexes 0 to 2 match the model's three columns. Single selection means getSelectedRow
	 * and getSelectedRows refer to at most one row. Every selection change runs refreshActions
	 * through the listener.
	 */
	public JTable getTable() {
		if(table == null) {
			table = new JTable(tableModel);
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setRowHeight(18);
			table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(new ThisListSelectionListener());
			table.addMouseListener(new EditOnDoubleClick());
			table.addMouseListener(new ClearSelectionIfEmptyAreaClicked());
			
			table.getColumnModel().getColumn(0).setPreferredWidth(20);
			table.getColumnModel().getColumn(0).setCellRenderer(new ThisTableCellRenderer());
			table.getColumnModel().getColumn(1).setPreferredWidth(200);
			table.getColumnModel().getColumn(1).setCellRenderer(new ThisTableCellRenderer());						
			table.getColumnModel().getColumn(2).setPreferredWidth(200);
			table.getColumnModel().getColumn(2).setCellRenderer(new ThisTableCellRenderer());	
			
		}
		return table;
	}
	
    //--------------------------------------------------------------------
    // Inner ClearSelectionIfEmptyAreaClicked
    //--------------------------------------------------------------------
    private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {

    	/**
    	 * A left press below the last row gives rowAtPoint -1 and clears the selection. Through
    	 * the selection listener, this disables Edit, Duplicate, Remove, Up and Down.
    	 */
    	public void mousePressed(MouseEvent e) {
    		if(e.getButton() != MouseEvent.BUTTON1) return;
			int row = getTable().rowAtPoint(e.getPoint());
			if(row != -1) return;
			getTable().clearSelection();
    	}
    	
    }
    
    //--------------------------------------------------------------------
    // Inner ThisListSelectionListener
    //--------------------------------------------------------------------
    private final class ThisListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	refreshActions();
        }
    }

	//--------------------------------------------------------------------
	// Inner EditOnDoubleClick
	//--------------------------------------------------------------------
	private final class EditOnDoubleClick extends MouseAdapter {
		/**
		 * EditAction ignores its event argument, so null is passed. A double-click on empty space
		 * does nothing: the first press clears the selection, and the action then returns because
		 * no row is selected.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) return;
			if (e.getClickCount() != 2) return;
			getEditAction().actionPerformed(null);
		}
	}

    //--------------------------------------------------------------------
    // Inner ThisTableCellRenderer
    //--------------------------------------------------------------------
    private class ThisTableCellRenderer extends DefaultTableCellRenderer {
            
    	/**
    	 * super sets a border that depends on focus. Setting the padded border afterwards replaces
    	 * it in every cell, including the focused one.
    	 */
    	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            this.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
            return comp;
    	}

    }
    
    //--------------------------------------------------------------------
    // Inner ThisTableModel
    //--------------------------------------------------------------------
    private class ThisTableModel extends AbstractTableModel {

        /**
         * Order must match the column indexes used in getValueAt and in getTable.
         */
        String [] columnNames = {"N", "Find String", "Replace With"};

   		/**
   		 * The same list object the filter returned, not a copy. A null list shows zero rows.
   		 */
   		List<FilterOperation> list;
    
		public String getColumnName(int col) { return columnNames[col]; }
		
		public int getColumnCount() { return columnNames.length; }
		
		public int getRowCount() { return list != null ? list.size() : 0; }

		/**
		 * Column 0 is a 1-based position, for example row 0 shows "1". Columns 1 and 2 show the
		 * operation's two values.
		 */
		public Object getValueAt(int row, int col) {
			
			FilterOperation profile = list.get(row);
			if(col==0) return (row+1) + "";
			if(col==1) return profile.getValue();
			if(col==2) return profile.getValue2();
			return "";
		}

		public boolean isCellEditable(int row, int col) { return false; }		
 
		/**
		 * fireTableDataChanged makes JTable clear its selection. For that reason every action
		 * reselects a row after refreshList.
		 */
		public void setList(List<FilterOperation> profiles) {
			list = profiles;
			fireTableDataChanged();
		}
    	
    }
    
    /**
     * Seven GridBag rows: four action buttons, a separator at row 4, then Up and Down. The
     * separator and Up get a 10 pixel top inset, and the other rows below row 0 get 5.
     */
    public JPanel getToolbarPanel() {
    	if(toolbarPanel == null) {
    		toolbarPanel = new JPanel(new GridBagLayout());
    		toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    		toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    		toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    		toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    		toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    		toolbarPanel.add(getMoveUpButton(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    		toolbarPanel.add(getMoveDownButton(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	}
		return toolbarPanel;
    }
    
	public JButton getAddButton() {
		if(addButton == null) {
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setMnemonic(KeyEvent.VK_A);
		}
		return addButton;
	}
	
	private AddAction getAddAction() {
		if(addAction == null) {
			addAction = new AddAction();
		}
		return addAction;
	}
    
    private class AddAction extends AbstractAction {
    	
    	public AddAction() {
			this.putValue(AbstractAction.NAME, "Add");
			this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
    	}
    	
       	/**
       	 * The work runs later on the event thread, after the current event is handled. The modal
       	 * FilterOperationDialog blocks inside run until it is closed. An affirmed result appends
       	 * the returned operation to the end of the list. Any exception is only printed.
       	 */
       	public void actionPerformed(ActionEvent e) {
			
       		SwingUtilities.invokeLater(new Runnable() {
       			
       			public void run() {

       				
       				try {
       					
       					FilterOperationDialog dlg = new FilterOperationDialog(FilterDialog.this);
       					dlg.setOperation(new FilterOperation());
       					dlg.setVisible(true);
        				
       					//Check if it was canceled
       					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

       					//Get the profile
       					FilterOperation operation = dlg.getOperation();
        				
       					//Add the profile to the list
       					filter.getFilterOperations().add(operation);
       					
       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the profile on the list
       					setSelectedProfile(operation);
       					refreshActions();
       					
       				}catch(Exception ex) {
       					ex.printStackTrace();
       				}
       				
       			}
       		});        			    		
       		
       	}
    	
    }
    
	/**
	 * The model is rebound to the filter's current list, which repaints every row and clears the
	 * selection.
	 */
	private void refreshList() {
		tableModel.setList(filter.getFilterOperations());
	}
	
	/**
	 * indexOf selects the first element equal to the given operation. A null list or an operation
	 * not in the list leaves nothing selected.
	 */
	private void setSelectedProfile(FilterOperation profile) {
		
		if(filter.getFilterOperations() == null) {
			getTable().clearSelection();
			return;
		}
		
		int row = filter.getFilterOperations().indexOf(profile);
		
		if(row == -1) {
			getTable().clearSelection();
			return;
		}
		
		getTable().getSelectionModel().setSelectionInterval(row, row);
		
	}

	public JButton getEditButton() {
		if(editButton == null) {
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setMnemonic(KeyEvent.VK_E);
		}
		return editButton;
	}
	
	private EditAction getEditAction() {
		if(editAction == null) {
			editAction = new EditAction();
		}
		return editAction;
	}
    
    private class EditAction extends AbstractAction {
    	
    	public EditAction() {
			this.putValue(AbstractAction.NAME, "Edit");
			this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
    	}
    	
       	/**
       	 * The selected row is used directly as the list index, since the table has no sorter and
       	 * shows the list in order.
       	 */
       	public void actionPerformed(ActionEvent e) {
			
       		SwingUtilities.invokeLater(new Runnable() {
       			
       			public void run() {

       				try {
       					
       					//Check if a profile is selected
       					int row = getTable().getSelectedRow();
       					if(row == -1) return;
        				
       					//Get the profile
       					FilterOperation operation = filter.getFilterOperations().get(row);
        				
       					//Show the edit dialog
       					FilterOperationDialog dlg = new FilterOperationDialog(FilterDialog.this);
       					dlg.setOperation(operation);
       					dlg.setVisible(true);
        				
       					//Check if it was canceled
       					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
        				
       					//Get the new profile representation
       					FilterOperation newProfile = dlg.getOperation();
        				
       					//Replace the old profile with the new one
       					int idx = filter.getFilterOperations().indexOf(operation);
       					filter.getFilterOperations().remove(idx);
       					filter.getFilterOperations().add(idx, newProfile);
        				
       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the edited profile
       					row = filter.getFilterOperations().indexOf(newProfile);
           				getTable().getSelectionModel().setSelectionInterval(row, row);
           				refreshActions();
        				
       				}catch(Exception ex) {
       					ex.printStackTrace();
       				}
       				
       			}
       			
       		});
       		
       	}
    	
    }
    
	public JButton getDuplicateButton() {
		if(duplicateButton == null) {
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setMnemonic(KeyEvent.VK_D);
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction() {
		if(duplicateAction == null) {
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
    
    private class DuplicateAction extends AbstractAction {
    	
    	public DuplicateAction() {
			this.putValue(AbstractAction.NAME, "Duplicate");
			this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.COPY));
    	}
    	
       	/**
       	 * The copy is edited and, if affirmed, appended at the end rather than placed next to its
       	 * source. Duplicating row 0 of three operations puts the copy at index 3. Cancelling
       	 * leaves the list untouched.
       	 */
       	public void actionPerformed(ActionEvent e) {
			
       		SwingUtilities.invokeLater(new Runnable() {
       			
       			public void run() {

       				try {
       					
       					//Check if a profile is selected
       					int row = getTable().getSelectedRow();
       					if(row == -1) return;
        				
       					//Get the profile to be duplicated
       					FilterOperation operation = filter.getFilterOperations().get(row);
       					
       					//Duplicate it
       					FilterOperation operationCopy = operation.duplicate();

       					//Show the edit dialog
       					FilterOperationDialog dlg = new FilterOperationDialog(FilterDialog.this);
       					dlg.setOperation(operationCopy);
       					dlg.setVisible(true);
        				
       					//Check if it was canceled
       					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
        				
       					//Get the new profile representation
       					operationCopy = dlg.getOperation();
        				
       					//Add the new profile
       					filter.getFilterOperations().add(operationCopy);
        				
       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the new profile
       					row = filter.getFilterOperations().indexOf(operationCopy);
           				getTable().getSelectionModel().setSelectionInterval(row, row);
           				refreshActions();
        				
       				}catch(Exception ex) {
       					ex.printStackTrace();
       				}
       				
       			}
       			
       		});
       		
       	}
    	
    }
    
	public JButton getRemoveButton() {
		if(removeButton == null) {
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setMnemonic(KeyEvent.VK_R);
		}
		return removeButton;
	}
	
	private RemoveAction getRemoveAction() {
		if(removeAction == null) {
			removeAction = new RemoveAction();
		}
		return removeAction;
	}
    
    private class RemoveAction extends AbstractAction {
    	
    	public RemoveAction() {
			this.putValue(AbstractAction.NAME, "Remove");
			this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.GARBAGE));
    	}
    	
       	public void actionPerformed(ActionEvent e) {
			
       		SwingUtilities.invokeLater(new Runnable() {
       			
       			public void run() {

       				try {
       					
       					//Check if a profile is selected
       					int[] rows = getTable().getSelectedRows();
       					if(rows == null) return;
        				
        				// The operations are collected before the confirmation so the removal
        				// works on objects, not row numbers.
        				ArrayList<FilterOperation> list = new ArrayList<FilterOperation>();
        				for(int i=0;i<rows.length;i++) 
        					list.add(filter.getFilterOperations().get(rows[i]));
       					
       					//Ask confirmation
        				if(JOptionPane.showConfirmDialog(FilterDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        				
       					// Remembers where the removed block started so a neighbouring row can be
       					// selected afterwards.
       					int idx = filter.getFilterOperations().indexOf(list.get(0));
       					//Remove the profiles
       					filter.getFilterOperations().removeAll(list);
        				
       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the row at the removed position
       					idx = Math.min(filter.getFilterOperations().size()-1, idx);
       					if(idx >= 0) {
           					getTable().getSelectionModel().setSelectionInterval(idx, idx);
       					}
           				refreshActions();
        				
       				}catch(Exception ex) {
       					ex.printStackTrace();
       				}
       				
       			}
       			
       		});
       		
       	}
    	
    }
    
	public JButton getMoveUpButton() {
		if(moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(IconManager.getIcon(Icon.ARROW_UP_BLUE));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setMnemonic(KeyEvent.VK_U);
			moveUpButton.addActionListener(new ActionListener() {
				// Runs directly in the click handler, unlike the dialog-based actions. A duplicate
				// is inserted one place higher and the original is then removed. For example, with
				// idx 2, the duplicate is added at 1, which shifts the original to 3; removing the
				// original leaves the duplicate at 1. At idx 0, newIdx clamps to 0 and the method
				// returns without changes.
				public void actionPerformed(ActionEvent e) {
					
					try {
						
						//Get the first selected profile
						int row = getTable().getSelectedRow();
						if(row == -1) return;
						
						//Get the profile and duplicate it
						FilterOperation operation = filter.getFilterOperations().get(row);
						FilterOperation operationDuplicate = operation.duplicate();
						
						//Get the profile index and the new index
						int idx = filter.getFilterOperations().indexOf(operation);
						int newIdx = idx - 1;
						newIdx = Math.max(0, newIdx);
						if(idx == newIdx) return;
						
						//Add the profile at the new location
						filter.getFilterOperations().add(newIdx, operationDuplicate);
						
						//Remove the old profile
						filter.getFilterOperations().remove(operation);

       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the new profile
           				setSelectedProfile(operationDuplicate);
           				
           				//Focus on the button again
           				moveUpButton.grabFocus();
						
					}catch(Exception ex) {
						ex.printStackTrace();
					}
					
				}
			});
		}
		return moveUpButton;
	}
    
	public JButton getMoveDownButton() {
		if(moveDownButton == null) {
			moveDownButton = new JButton("Down");
			moveDownButton.setIcon(IconManager.getIcon(Icon.ARROW_DOWN_BLUE));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setMnemonic(KeyEvent.VK_N);
			moveDownButton.addActionListener(new ActionListener() {
				// The target is idx + 2 because the duplicate is inserted before the original is
				// removed. With three operations, idx 0 inserts at 2, giving [A, B, A', C];
				// removing A gives [B, A', C]. For the last of three, idx 2, newIdx clamps to size
				// 3, so the duplicate is appended and the original removed; the order stays the
				// same, but the list is still marked modified.
				public void actionPerformed(ActionEvent e) {
					
					try {
						
						//Get the first selected profile
						int row = getTable().getSelectedRow();
						if(row == -1) return;
						
						//Get the profile and duplicate it
						FilterOperation operation = filter.getFilterOperations().get(row);
						FilterOperation operationDuplicate = operation.duplicate();
						
						//Get the profile index and the new index
						int idx = filter.getFilterOperations().indexOf(operation);
						int newIdx = idx + 2;
						newIdx = Math.min(filter.getFilterOperations().size(), newIdx);
						if(idx == newIdx) return;
						
						//Add the profile at the new location
						filter.getFilterOperations().add(newIdx, operationDuplicate);
						
						//Remove the old profile
						filter.getFilterOperations().remove(operation);

       					//Update the UI
       					refreshList();
       					
       					//Mark as modified
       					markModified();

       					//Select the new profile
           				setSelectedProfile(operationDuplicate);
           				
           				//Focus on the button again
           				moveDownButton.grabFocus();
						
					}catch(Exception ex) {
						ex.printStackTrace();
					}
					
				}
			});
		}
		return moveDownButton;
	}
	    
	private void markModified() {
		modified = true;
	}
	
	/**
	 * Add stays enabled whatever the selection. The others need a selected row. The move buttons
	 * have no Action, so the buttons themselves are enabled.
	 */
	private void refreshActions() {
		
		int idx = getTable().getSelectedRow();

		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
		
	}

	public JButton getOkButton() {
		if(okButton == null) {
			// init uses this action as the dialog's default action and this button as the root
			// pane's default button, so Enter also triggers handleOk.
			okButton = new JButton(new AbstractAction("OK") {
			   	public void actionPerformed(ActionEvent e) {
			   		handleOk();
			   	}
			});
		}
		return okButton;
	}

	/**
	 * A name that is empty after trimming shows a message and keeps the dialog open with the field
	 * focused. Otherwise the trimmed name is stored. The result is set before dispose so a caller
	 * reading getDialogResult after the modal setVisible returns sees it as affirmed.
	 */
	private void handleOk() {
		
	   	//Check profile name
	   	String name = getNameField().getText().trim();
	   	if(name.length() == 0) {
	   		JOptionPane.showMessageDialog(this, "Profile name required.");
	   		getNameField().grabFocus();
	   		return;
	   	}
	   	
	   	//Update the profile name
	   	filter.setName(name);
	   	
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		this.dispose();
		
	}

	public JButton getCancelButton() {
		if(cancelButton == null) {
			// Only the result and visibility change. The name field is not written back, but
			// operation list changes already applied to the filter stay in place.
			cancelButton = new JButton(new AbstractAction("Cancel") {
			   	public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					FilterDialog.this.setVisible(false);
					FilterDialog.this.dispose();
			   	}
			});
		}
		return cancelButton;
	}

	/**
	 * The label has zero horizontal weight, so the text field takes all the extra width.
	 */
	private JPanel getNamePanel() {
		if(namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}

	/**
	 * The default text is shown until setFilter replaces it. Selecting all text on focus means
	 * typing replaces the whole name.
	 */
	private JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}

	/**
	 * Returns the same filter object that setFilter received; the dialog's edits are made on it
	 * directly.
	 */
	public Filter getProfile() {
		return filter;
	}

	/**
	 * A null filter is stored but leaves the name field and table unchanged. The selection starts
	 * empty, so the buttons keep the states refresh set in init.
	 */
	public void setFilter(Filter filter) {
		
		this.filter = filter;
		
		if(filter == null) return;
		
		getNameField().setText(filter.getName());
		tableModel.setList(filter.getFilterOperations());
		
	}

	private void refresh() {
		refreshActions();
	}
	
    /**
     * Demo entry point. A look-and-feel class that cannot be loaded throws before the dialog is
     * built, and the error is only printed. The three sample operations fill the table, and
     * setVisible blocks until the modal dialog closes.
     */
    public static void main(String [] args) {
    	
		try {
			
	        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	        
	        Filter filter = new Filter("My Filter");
	        filter.add(new FilterOperation("\\n", ""));
	        filter.add(new FilterOperation("<x1C><x0D>", ""));
	        filter.add(new FilterOperation("<x0D>", "\\n"));
	        
	        FilterDialog dlg = new FilterDialog();
	        dlg.setFilter(filter);
	        dlg.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	

}
