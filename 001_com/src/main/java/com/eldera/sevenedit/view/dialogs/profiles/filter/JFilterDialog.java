/*
 * Modal dialog that edits a named filter: a name field above a table of its find/replace
 * operations, with buttons to add, edit, duplicate, remove and reorder them. The caller passes a
 * Filter to setFilter, shows the dialog, checks the dialog result and reads the same object back
 * through getProfile. Widgets are built lazily by their getters, and the table model reads the
 * filter's operation list directly. Each button changes that list in place, then calls refreshList
 * to reload the model, sets the modified flag and reselects the affected row. Table selection
 * changes run refreshActions, which enables the row buttons only while a row is selected.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterOperation;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Holds the filter being edited; setFilter must be given a non-null filter before any button is
 * used, since every action and handleOk read filter.getFilterOperations().
 */
public class JFilterDialog extends StandardDialog {
	Filter filter;
	ThisTableModel tableModel = new ThisTableModel();
	JLockPane lockPane;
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
	 * Set to true by every add, edit, duplicate, remove and move; nothing here resets it.
	 */
	boolean modified;
	JButton okButton;
	JButton cancelButton;
	private JPanel namePanel;
	JTextField nameField;

	public JFilterDialog() {
		init();
	}

	public JFilterDialog(JFrame parent) {
		super(parent);
		init();
	}

	/**
	 * Unlike the JFrame constructor, this one passes true to the superclass so the dialog is modal
	 * from construction; all three constructors end in init.
	 */
	public JFilterDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * Runs once per instance; the getter calls it makes create the buttons, their actions and the
	 * table before pack lays them out.
	 */
	private void init() {
		setTitle("Filter");

		setModal(true);
		setGlassPane(getLockPane());

		// The Cancel and OK buttons carry their own actions, so the dialog's default cancel and
		// default actions run the same code as clicking them.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Making OK the root pane's default button lets Enter in the name field trigger handleOk.
		getRootPane().setDefaultButton(getOkButton());

		// No filter and no selection exist yet, so this leaves only Add enabled until a row is
		// selected.
		refresh();

		pack();
		setLocationRelativeTo(getParent());
	}

	public JLockPane getLockPane() {
		if (lockPane == null) lockPane = new JLockPane();
		return lockPane;
	}

	/**
	 * StandardDialog builds its layout from these three factory methods; returning null here
	 * leaves the dialog without a banner.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			int y = 0;
			// Row 0 has weighty 0 and row 1 has weighty 1, so when the dialog is resized the extra
			// height goes to the operations table, not the name row.
			mainPanel.add(getNamePanel(),
					new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(),
					new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
							new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	public JPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new JPanel(new GridBagLayout());
			tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Operations"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setBackground(Color.WHITE);
			// The 450x300 size is a base value passed to scaleForDPI, so the scroll pane keeps a
			// similar physical size on high-DPI screens.
			sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(450, 300)));
			tablePanel.add(sp,
					new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
			// The toolbar sits in column 1 with weightx 0 and anchor NORTH, so the buttons keep
			// their preferred width and stay at the top while the table takes the extra width.
			tablePanel.add(getToolbarPanel(),
					new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE,
							new Insets(0, 5, 0, 0), 0, 0));
		}
		return tablePanel;
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable(tableModel);
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			// The move, edit and duplicate actions act on getSelectedRow alone, so selection is
			// limited to one row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(new ThisListSelectionListener());
			table.addMouseListener(new EditOnDoubleClick());
			table.addMouseListener(new ClearSelectionIfEmptyAreaClicked());
			// The narrow first column holds the 1-based row number; the two wide columns show the
			// find and replace strings.
			table.getColumnModel().getColumn(0).setPreferredWidth(20);
			table.getColumnModel().getColumn(0).setCellRenderer(new ThisTableCellRenderer());
			table.getColumnModel().getColumn(1).setPreferredWidth(200);
			table.getColumnModel().getColumn(1).setCellRenderer(new ThisTableCellRenderer());
			table.getColumnModel().getColumn(2).setPreferredWidth(200);
			table.getColumnModel().getColumn(2).setCellRenderer(new ThisTableCellRenderer());
		}
		return table;
	}

	/**
	 * A left press below the last row gives rowAtPoint -1; clearing the selection then fires the
	 * selection listener, which disables the row buttons.
	 */
	private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) return;
			int row = getTable().rowAtPoint(e.getPoint());
			if (row == -1) {
				getTable().clearSelection();
			}
		}
	}

	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	/**
	 * Calls the action with a null event, which EditAction ignores; EditAction makes its own check
	 * for a missing selection.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				getEditAction().actionPerformed(null);
			}
		}
	}

	/**
	 * DefaultTableCellRenderer sets its border on each call, so the padding border is set after
	 * super to replace it, focus border included.
	 */
	private class ThisTableCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
			return comp;
		}
	}

	/**
	 * Read-only model over the filter's operation list; the list is shared, not held as a copy, so
	 * refreshList must run after each change.
	 */
	private class ThisTableModel extends AbstractTableModel {
		String[] columnNames = new String[] { "N", "Find String", "Replace With" };
		List<FilterOperation> list;

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// Before setFilter the list is null, and this makes the table show zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			FilterOperation profile = list.get(row);
			if (col == 0) {
				// Row numbers are 1-based for display: model row 0 shows "1", row 2 shows "3".
				return "" + (row + 1);
			}
			if (col == 1) {
				return profile.getValue();
			}
			if (col == 2) {
				return profile.getValue2();
			}
			return "";
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Firing a full data change also clears the table selection, which is why each action
		 * reselects a row afterwards.
		 */
		public void setList(List<FilterOperation> profiles) {
			this.list = profiles;
			fireTableDataChanged();
		}
	}

	/**
	 * Buttons sit in one column, rows 0 to 6, with a separator at row 4 splitting the list edits
	 * from the reorder buttons.
	 */
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(getAddButton(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(),
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
					new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveUpButton(),
					new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveDownButton(),
					new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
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
		if (addAction == null) addAction = new AddAction();
		return addAction;
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			putValue(Action.NAME, "Add");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}

		/**
		 * The dialog opens in invokeLater, so it starts after the current event handler returns;
		 * any exception in the block is printed and the list is left as it was at that point.
		 */
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						JFilterOperationDialog dlg = new JFilterOperationDialog(JFilterDialog.this);
						dlg.setOperation(new FilterOperation());
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						FilterOperation operation = dlg.getOperation();
						// A new operation is appended, so it becomes the last row and is selected
						// there.
						filter.getFilterOperations().add(operation);
						refreshList();
						markModified();
						setSelectedProfile(operation);
						refreshActions();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	private void refreshList() {
		tableModel.setList(filter.getFilterOperations());
	}

	/**
	 * Finds the row by indexOf on the live list; if the list is null or the operation is not in
	 * it, the selection is cleared instead.
	 */
	private void setSelectedProfile(FilterOperation profile) {
		if (filter.getFilterOperations() == null) {
			getTable().clearSelection();
			return;
		}
		int row = filter.getFilterOperations().indexOf(profile);
		if (row == -1) {
			getTable().clearSelection();
			return;
		}
		getTable().getSelectionModel().setSelectionInterval(row, row);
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
		if (editAction == null) editAction = new EditAction();
		return editAction;
	}

	private class EditAction extends AbstractAction {
		public EditAction() {
			putValue(Action.NAME, "Edit");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						// The table row index equals the list index because the model maps row n
						// directly to list element n.
						FilterOperation operation = filter.getFilterOperations().get(row);

						JFilterOperationDialog dlg = new JFilterOperationDialog(JFilterDialog.this);
						dlg.setOperation(operation);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						FilterOperation newProfile = dlg.getOperation();

						// The edited operation replaces the old one at the same position: removing
						// at idx and inserting at idx keeps the order, e.g. editing row 1 of three
						// leaves the result at row 1.
						int idx = filter.getFilterOperations().indexOf(operation);
						filter.getFilterOperations().remove(idx);
						filter.getFilterOperations().add(idx, newProfile);
						refreshList();
						markModified();
						row = filter.getFilterOperations().indexOf(newProfile);
						getTable().getSelectionModel().setSelectionInterval(row, row);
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
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}

	private DuplicateAction getDuplicateAction() {
		if (duplicateAction == null) duplicateAction = new DuplicateAction();
		return duplicateAction;
	}

	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(Action.NAME, "Duplicate");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						// The sub-dialog edits a copy from duplicate(), so cancelling it leaves
						// the original and the list untouched.
						FilterOperation operation = filter.getFilterOperations().get(row);
						FilterOperation operationCopy = operation.duplicate();

						JFilterOperationDialog dlg = new JFilterOperationDialog(JFilterDialog.this);
						dlg.setOperation(operationCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						operationCopy = dlg.getOperation();

						// The copy is appended at the end, not beside its source: duplicating row
						// 0 of three puts the copy at row 3, which is then selected.
						filter.getFilterOperations().add(operationCopy);
						refreshList();
						markModified();
						row = filter.getFilterOperations().indexOf(operationCopy);
						getTable().getSelectionModel().setSelectionInterval(row, row);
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
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}

	private RemoveAction getRemoveAction() {
		if (removeAction == null) removeAction = new RemoveAction();
		return removeAction;
	}

	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(Action.NAME, "Remove");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// With single selection this array holds at most one row; the operations
						// are collected before the confirmation prompt.
						int[] rows = getTable().getSelectedRows();
						if (rows == null) {
							return;
						}
						ArrayList<FilterOperation> list = new ArrayList<FilterOperation>();
						for (int i = 0; i < rows.length; i++) {
							list.add(filter.getFilterOperations().get(rows[i]));
						}

						if (JOptionPane.showConfirmDialog(JFilterDialog.this, "Remove?", "Confirm",
								JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

						// The position of the first removed operation is saved so a nearby row can
						// be selected after the list shrinks.
						int idx = filter.getFilterOperations().indexOf(list.get(0));
						filter.getFilterOperations().removeAll(list);
						refreshList();
						markModified();
						// Clamps the saved position to the new last row: removing index 2 of three
						// leaves size 2 and selects index 1; removing the only operation gives -1
						// and selects nothing.
						idx = Math.min(filter.getFilterOperations().size() - 1, idx);
						if (idx >= 0) getTable().getSelectionModel().setSelectionInterval(idx, idx);
						refreshActions();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(ResourceManager.getIcon("arrow_up_blue.png"));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setMnemonic('U');
			// The move buttons use plain listeners, not Actions, so refreshActions enables them
			// through the buttons themselves.
			moveUpButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						FilterOperation operation = filter.getFilterOperations().get(row);
						// Moving is done by inserting a copy at the target position and removing
						// the original, not by swapping.
						FilterOperation operationDuplicate = operation.duplicate();

						int idx = filter.getFilterOperations().indexOf(operation);
						int newIdx = idx - 1;
						// Clamping to 0 makes newIdx equal idx for the top row, so pressing Up on
						// row 0 returns without changes.
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) return;
						// Example with idx 2: the copy goes in at 1, the original shifts to 3 and
						// is removed, leaving the copy at 1 and the row it passed at 2.
						filter.getFilterOperations().add(newIdx, operationDuplicate);
						filter.getFilterOperations().remove(operation);
						refreshList();
						markModified();
						// The copy is selected, so repeated Up presses keep moving the same entry.
						setSelectedProfile(operationDuplicate);
						// Keyboard focus goes back to the button after the list reload.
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
			moveDownButton.setIcon(ResourceManager.getIcon("arrow_down_blue.png"));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setMnemonic('N');
			moveDownButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						FilterOperation operation = filter.getFilterOperations().get(row);
						FilterOperation operationDuplicate = operation.duplicate();

						int idx = filter.getFilterOperations().indexOf(operation);
						// insert the copy after the next element, then drop the original
						int newIdx = idx + 2;
						// Trace with idx 1 in a list of four: newIdx 3, the copy goes in at 3,
						// then removing the original at 1 leaves the copy at 2, one step down.
						newIdx = Math.min(filter.getFilterOperations().size(), newIdx);
						if (idx == newIdx) return;
						filter.getFilterOperations().add(newIdx, operationDuplicate);
						filter.getFilterOperations().remove(operation);
						refreshList();
						markModified();
						// Reselecting the copy fires the selection listener, which keeps the row
						// buttons enabled.
						setSelectedProfile(operationDuplicate);
						moveDownButton.grabFocus();
					} catch (Exception ex) {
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
	 * Add is always enabled; the other five controls follow whether any row is selected.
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
	 * Validates before anything is written: a blank or whitespace-only name, or a null or empty
	 * operation list, shows a message and keeps the dialog open.
	 */
	private void handleOk() {
		String name = getNameField().getText().trim();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			getNameField().grabFocus();
			return;
		}
		if (filter.getFilterOperations() == null || filter.getFilterOperations().size() == 0) {
			JOptionPane.showMessageDialog(this, "Filter is empty.");
			return;
		}
		// Only the name waits for OK; operation changes were already made to the filter's list as
		// each button ran.
		filter.setName(name);
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Marks the result as cancelled before disposing, so a caller that checks the
					// dialog result after setVisible returns sees RESULT_CANCELLED.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			// The label column has weightx 0 and the field weightx 1, so widening the dialog
			// widens only the field.
			namePanel.add(new JLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(getNameField(),
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}

	private JTextField getNameField() {
		if (nameField == null) {
			// Starts with a placeholder name; setFilter replaces it with the filter's own name.
			nameField = new JTextField("Untitled Profile");
			nameField.addFocusListener(new FocusAdapter() {
				// Selecting all text on focus means typing replaces the whole name; handleOk also
				// uses this field's focus after an empty-name error.
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}

	public Filter getProfile() {
		return filter;
	}

	/**
	 * A null filter is stored but returns early, leaving the name field and table as they were.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
		if (filter == null) return;
		getNameField().setText(filter.getName());
		// Hands the filter's list to the model, so later list changes show up once refreshList
		// reloads it.
		tableModel.setList(filter.getFilterOperations());
	}

	private void refresh() {
		refreshActions();
	}

	/**
	 * Standalone demo: builds a filter with three sample operations and opens the dialog without
	 * an owner. If the Windows look and feel cannot be set, the exception is printed and the
	 * dialog is not shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			Filter filter = new Filter("My Filter");
			filter.add(new FilterOperation("\\n", ""));
			filter.add(new FilterOperation("<x1C><x0D>", ""));
			filter.add(new FilterOperation("<x0D>", "\\n"));

			JFilterDialog dlg = new JFilterDialog();
			dlg.setFilter(filter);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
