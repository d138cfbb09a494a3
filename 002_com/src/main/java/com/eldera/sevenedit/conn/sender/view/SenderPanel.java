/*
 * Shows the sender model's tasks in a table on the left of a split pane and the selected task's
 * log on the right, with a status bar under the log. The panel observes the sender model and turns
 * its add, remove and selection notifications into table row events and log switches. Each added
 * task gets a listener that repaints the task's row when the task reports certain status codes.
 * Selecting a row writes that task back into the model as the selected task. Components are built
 * lazily by getter methods, starting from initialize, and one popup menu of sender actions opens
 * on right-click over the tables and scroll panes.
 */
package com.eldera.sevenedit.conn.sender.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderModelEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTask;
import com.eldera.sevenedit.conn.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTaskListener;
import com.eldera.sevenedit.conn.sender.view.actions.SenderActions;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Sender view for analyzing log and tasks data.
 */
@SuppressWarnings("serial")
public class SenderPanel extends JPanel implements Observer {

	Application application;
	/**
	 * Background for selected cells in the tasks table; unselected cells are painted white.
	 */
	final static Color cellColor = new Color(122, 184, 244);
	JScrollPane scrollPane;
	JPopupMenu tablePopup;
	/**
	 * The renderer uses this full format for the tooltip of the Started column, while timeFormat
	 * below gives the cell text.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	JPanel buttonsPanel;
	JPanel logPanel;
	JideSplitPane splitPane;
	JPanel loggerPanel;
	JSenderStatusBar statusBar;
	JScrollPane loggerScrollPane;
	JLogTable logTable;
	JideTable connectionsTable;
	ConnectionsTableModel connectionsTableModel;

	public SenderPanel(Application application) {
		this.application = application;
		initialize();
	}

	/**
	 * Registers as a model observer last, after the split pane, both tables and the popup menu
	 * have been built.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(getSplitPane(), BorderLayout.CENTER);
		getTablePopupMenu();
		getModel().addObserver(this);
	}

	/**
	 * Handle model notifications.
	 */
	public void update(Observable o, Object arg) {
		// The event id selects the handler, and ids other than 8, 2 and 1 are ignored; the cast
		// assumes every notification from the observed model carries a SenderModelEvent.
		SenderModelEvent event = (SenderModelEvent) arg;
		if (event.getId() == 8) {
			handleTaskAdded(event);
		} else if (event.getId() == 2) {
			handleTaskRemoved(event);
		} else if (event.getId() == 1) {
			handleSelectedTaskChanged(event);
		}
	}

	private void handleTaskAdded(SenderModelEvent event) {
		// The model supplies the new task's row index; a per-task listener is attached so later
		// status changes repaint that row, and the table is told one row was inserted at that
		// index.
		Integer row = (Integer)event.get("row");
		SenderTask task = (SenderTask)event.get("task");
		task.addListener(new TaskStatusListener());
		getConnectionsTableModel().fireTableRowsInserted(row, row);
	}

	private void handleTaskRemoved(SenderModelEvent event) {
		Integer row = (Integer)event.get("row");
		SenderTask task = (SenderTask)event.get("task");
		// Tells the table that the single row at the index given by the model is gone.
		getConnectionsTableModel().fireTableRowsDeleted(row, row);
	}

	private void handleSelectedTaskChanged(SenderModelEvent event) {
		// Reads the selection from the model rather than the event; with no selected task the log
		// view is cleared and the table selection is left as it is.
		SenderTask task = getModel().getSelectedTask();
		if (task == null) {
			getLogTable().setLog(null);
			return;
		}
		getLogTable().setLog(task.getLog());
		// Moves the table selection to the event's row so a selection made in the model shows in
		// the table; this fires SelectionListener, whose isNotifying check keeps it from writing
		// the selection back.
		Integer row = (Integer)event.get("row");
		getConnectionsTable().changeSelection(row, 0, false, false);
	}

	/**
	 * Hands the work to the Swing event thread with invokeAndWait, which blocks the calling thread
	 * until the refresh has run; only codes 1 and 7 cause a refresh, and an exception from the
	 * hand-off is printed.
	 */
	private class TaskStatusListener implements SenderTaskListener {
		public void onEvent(final SenderTaskEvent event) {
			try {
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						if (event.getCode() == 1 || 
								event.getCode() == 7) {
							refreshTaskInfo(event);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void refreshTaskInfo(SenderTaskEvent event) {
		// Looks up the task's current row because rows shift as tasks are removed; -1 means the
		// task is no longer in the model, so nothing is repainted.
		int row = getModel().getTaskIndex(event.getSource());
		if (row == -1)
			return;
		getConnectionsTableModel().fireTableRowsUpdated(row, row);
	}

	/**
	 * Handle selection changes, in order to update the selected task record.
	 */
	public class SelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Returns early while the model is notifying, so selection changes caused by
			// handleSelectedTaskChanged are not fed back into the model; a cleared selection (row
			// -1) leaves the model's selected task unchanged.
			if (getModel().isNotifying()) return;
			int row = connectionsTable.getSelectedRow();
			if (row != -1) {
				// Column 0 is only used to fetch the task, since getValueAt returns the same task
				// for every column.
				SenderTask task = (SenderTask)connectionsTable.getModel().getValueAt(row, 0);
				getModel().setSelectedTask(task);
			}
			if (e.getValueIsAdjusting()) {
				// The mouse button has not yet been released
			}
		}
	}

	private JideSplitPane getSplitPane() {
		if (splitPane == null) {
			// The tasks table takes the flexible left pane and the logger panel the right; with
			// proportional layout the 0.3 proportion gives the left pane 30% of the width, e.g.
			// 300 of 1000 pixels.
			splitPane = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			JScrollPane sp = new JScrollPane(getConnectionsTable());
			// The listener also sits on the scroll pane, so right-clicks that reach the scroll
			// pane rather than the table open the popup too.
			sp.addMouseListener(new TablePopupListener());
			splitPane.add(sp, "flexible");
			splitPane.add(getLoggerPanel(), "vary");
			splitPane.setProportionalLayout(true);
			splitPane.setProportions(new double[]{0.3}); 
		}
		return splitPane;
	}

	public JPanel getLoggerPanel() {
		if (loggerPanel == null) {
			loggerPanel = new JPanel(new BorderLayout());
			loggerPanel.add(getLoggerScrollPane(), BorderLayout.CENTER);
			loggerPanel.add(getStatusbar(), BorderLayout.PAGE_END);
		}
		return loggerPanel;
	}

	public JSenderStatusBar getStatusbar() {
		if (statusBar == null) {
			statusBar = new JSenderStatusBar(application);
			statusBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		return statusBar;
	}

	public JScrollPane getLoggerScrollPane() {
		if (loggerScrollPane == null) {
			loggerScrollPane = new JScrollPane();
			loggerScrollPane.addMouseListener(new TablePopupListener());
			loggerScrollPane.getViewport().setBackground(Color.WHITE);
			loggerScrollPane.setViewportView(getLogTable());
		}
		return loggerScrollPane;
	}

	private JLogTable getLogTable() {
		if (logTable == null) {
			logTable = new JLogTable();
			logTable.addMouseListener(new TablePopupListener());
		}
		return logTable;
	}

	private JideTable getConnectionsTable() {
		if (connectionsTable == null) {
			connectionsTable = new JideTable();
			connectionsTable.addMouseListener(new TablePopupListener());
			// The model is set before any column is sized because the table creates its three
			// columns from the model; the Object.class renderer covers all three columns because
			// the table model does not override getColumnClass.
			connectionsTable.setModel(getConnectionsTableModel());
			connectionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			connectionsTable.setRowSelectionAllowed(true);
			connectionsTable.setShowVerticalLines(true);
			connectionsTable.setGridColor(new Color(225, 225, 225));
			connectionsTable.setRowHeight(SwingUtil.scaleForDPI(18));
			connectionsTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			connectionsTable.getSelectionModel().addListSelectionListener(new SelectionListener());
			// Column 0 is fixed at 24 pixels for the status icon.
			connectionsTable.getColumnModel().getColumn(0).setMaxWidth(24);
			connectionsTable.getColumnModel().getColumn(0).setMinWidth(24);
			connectionsTable.getColumnModel().getColumn(1).setPreferredWidth(50);
			connectionsTable.getColumnModel().getColumn(1).setMinWidth(60);
			connectionsTable.getColumnModel().getColumn(2).setPreferredWidth(170);
			connectionsTable.getTableHeader().setReorderingAllowed(false);
		}
		return connectionsTable;
	}

	class ConnectionsTableModel extends AbstractTableModel {
		/**
		 * Every cell of a row holds the same SenderTask, and the renderer decides per column what
		 * to show; counts and values are read live from the model's task list, so the model's row
		 * events must match changes to that list.
		 */
		String[] columnNames = {"", "Started","Profile"};
		public int getColumnCount() {
			return columnNames.length;
		}
		public int getRowCount() {
			// With no model or no task list the table is empty.
			if (getModel() == null) return 0;
			if (getModel().getTasks() == null) return 0;
			return getModel().getTasks().size();
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (getModel() == null) return null;
			if (getModel().getTasks() == null) return null;
			return getModel().getTasks().get(rowIndex);
		}
		@Override
		public String getColumnName(int column) {
			// Pads each header with a space on both sides, e.g. "Started" is shown as " Started ".
			return " " + columnNames[column] + " ";
		}
	}
	
	/**
	 * One label paints every cell, so each call resets text, tooltip and icon first; otherwise
	 * values from the previously painted cell would remain.
	 */
	class CustomTableCellRenderer extends JLabel implements TableCellRenderer {
		
		public CustomTableCellRenderer() {
			setBorder(new EmptyBorder(3, 3, 3, 3));
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isSelected) {
				setBackground(cellColor);
			} else {
				setBackground(Color.WHITE);
			}
			// The Started column is drawn in blue and the other columns in black.
			if (column == 1) {
				setForeground(Color.BLUE);
			} else {
				setForeground(Color.BLACK);
			}
			setText("");
			setToolTipText(null);
			setIcon(null);
			if (value != null) {
				SenderTask task = (SenderTask)value;
				if (column == 0) {
					// A finished and terminated task shows Cancelled, a finished task with an
					// error shows Error, any other finished task shows Done, and an unfinished one
					// shows Running; terminated is checked before error.
					if (task.isFinished()) {
						if (task.isTerminated()) {
							setIcon(ResourceManager.getIcon("delete_small.gif"));
							setToolTipText("Cancelled");
						} else {
							if (task.wasError()) {
								setIcon(ResourceManager.getIcon("error_small.gif"));
								setToolTipText("Error");
							} else {
								setIcon(ResourceManager.getIcon("check2.png"));
								setToolTipText("Done");
							}
						}
					} else {
						setIcon(ResourceManager.getIcon("play_small_green.png"));
						setToolTipText("Running");
					}
				} else if (column == 1) {
					// The start date is passed to Date as epoch milliseconds; the cell shows only
					// the time, e.g. "14:05:09", and the tooltip shows the full date and time.
					setText(timeFormat.format(new Date(task.getStartDate())));
					setToolTipText(dateFormat.format(new Date(task.getStartDate())));
				} else if (column == 2) {
					setText(task.getDescription());
					// The tooltip repeats the description so text cut off by the column width can
					// still be read.
					setToolTipText(getText()); 
				}
			}
			return this;
		}
	}
	
	private class TablePopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because some platforms raise the popup trigger on
		 * press and others on release.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Built once and shared by every table and scroll pane; its items are the same action objects
	 * that SenderActions enables and disables, so the menu follows that state.
	 */
	private JPopupMenu getTablePopupMenu() {
		if (tablePopup == null) {
			tablePopup = new JPopupMenu();
			SenderActions senderActions = application.getActions().getSenderActions();
			tablePopup.add(senderActions.getSendAction());
			tablePopup.add(senderActions.getStopSendingAction());
			tablePopup.addSeparator();
			tablePopup.add(senderActions.getEditProfileAction());
			tablePopup.addSeparator();
			tablePopup.add(senderActions.getViewMessagesAction());
			tablePopup.addSeparator();
			tablePopup.add(senderActions.getRemoveSelectedTaskAction());
			tablePopup.add(senderActions.getRemoveCompletedTasksAction());
		}
		return tablePopup;
	}

	private ConnectionsTableModel getConnectionsTableModel() {
		if (connectionsTableModel == null) {
			connectionsTableModel = new ConnectionsTableModel();
		}
		return connectionsTableModel;
	}
	
    public SenderController getController() {
        return application.getController().getSenderController();
    }

    public SenderModel getModel() {
    	// Looked up through the application on every call rather than cached in a field.
    	return application.getModel().getSenderModel();
    }

}
