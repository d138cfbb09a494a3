/*
 * Shows sender tasks in a split pane, with a task table on the left and the selected task's log
 * plus a status bar on the right. The panel observes the sender model and turns its events into
 * table row inserts, row deletes and selection changes. Each added task also gets a listener whose
 * status events repaint that task's row on the Swing thread. Table rows are read live from the
 * model's task list, so the list must already hold a change when its event arrives, or the row
 * indexes will not match. Selecting a row pushes the task back into the model unless the model is
 * notifying, and a shared popup of sender actions opens on right click over either table.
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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class SenderPanel extends JPanel implements Observer {
	Application application;
	/**
	 * Background for selected cells in the task table; unselected cells are white.
	 */
	final static Color cellColor = new Color(122, 184, 244);
	JScrollPane scrollPane;
	JPopupMenu tablePopup;
	/**
	 * The full date goes into the start column's tooltip and the short time into its text; both
	 * are used only by the renderer.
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
	 * Builds the component tree, creates the popup menu before any click can ask for it, and then
	 * registers this panel with the model so that model events start reaching update.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(getSplitPane(), BorderLayout.CENTER);
		getTablePopupMenu();
		getModel().addObserver(this);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		SenderModelEvent event = (SenderModelEvent)arg;
		if(event.getId() == 8) handleTaskAdded(event);
		else if(event.getId() == 2) handleTaskRemoved(event);
		else if(event.getId() == 1) handleSelectedTaskChanged(event);
	}

	/**
	 * Expects the event to carry "row" and "task"; the listener attached here is what later makes
	 * status changes repaint this task's row.
	 */
	private void handleTaskAdded(SenderModelEvent event) {
		Integer row = (Integer)event.get("row");
		SenderTask task = (SenderTask)event.get("task");
		task.addListener(new TaskStatusListener());
		getConnectionsTableModel().fireTableRowsInserted(row.intValue(), row.intValue());
	}
	
	/**
	 * Only the row index is used here; the table rereads the model's list to find out what
	 * remains.
	 */
	private void handleTaskRemoved(SenderModelEvent event) {
		Integer row = (Integer)event.get("row");
		SenderTask task = (SenderTask)event.get("task");
		getConnectionsTableModel().fireTableRowsDeleted(row.intValue(), row.intValue());
	}
	
	/**
	 * The task is read from the model, not from the event. On null the log is cleared and the
	 * table selection is left as it is. Otherwise changeSelection fires SelectionListener, which
	 * returns at once while the model is notifying, so the selection does not loop back into the
	 * model.
	 */
	private void handleSelectedTaskChanged(SenderModelEvent event) {
		SenderTask task = getModel().getSelectedTask();
		if(task == null) {
			getLogTable().setLog(null);
			return;
		}
		getLogTable().setLog(task.getLog());
		Integer row = (Integer)event.get("row");
		getConnectionsTable().changeSelection(row, 0, false, false);		
	}
	
	/**
	 * Task events may come from other threads, so the refresh is run on the Swing thread and the
	 * caller waits until it finishes. Codes 1 and 7 both repaint the row, and exceptions from the
	 * wait are printed and dropped.
	 */
	private class TaskStatusListener implements SenderTaskListener {
		@Override
		public void onEvent(final SenderTaskEvent event) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {						
						if(event.getCode() == 1) SenderPanel.this.refreshTaskInfo(event);
						else if(event.getCode() == 7) SenderPanel.this.refreshTaskInfo(event);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The row is found through the model's task index; -1 means the task is no longer listed, so
	 * no update is fired.
	 */
	private void refreshTaskInfo(SenderTaskEvent event) {
		int row = getModel().getTaskIndex(event.getSource());
		if(row == -1) return;
		getConnectionsTableModel().fireTableRowsUpdated(row, row);
	}
	
	/**
	 * Copies the user's row choice into the model. A cleared selection (row -1) leaves the model's
	 * selected task unchanged, and column 0 holds the whole task because every cell of the table
	 * model is the task itself.
	 */
	public class SelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {   
	    	if(getModel().isNotifying()) return;
	    	int row = connectionsTable.getSelectedRow();
	    	if(row != -1) {
	    		SenderTask task = (SenderTask)connectionsTable.getModel().getValueAt(row, 0);
	    		getModel().setSelectedTask(task);
	    	}
	        if (e.getValueIsAdjusting()) {
	        }
	    }
	}
		
	private JideSplitPane getSplitPane() {
		if(splitPane == null) {
			splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);	
			JScrollPane sp = new JScrollPane(getConnectionsTable());		    
			sp.addMouseListener(new TablePopupListener());
			splitPane.add(sp, "flexible");
			splitPane.add(getLoggerPanel(), "vary");
			splitPane.setProportionalLayout(true);
			// With two panes a single proportion gives the task table 30% of the width and the log
			// side the rest.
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
	
	/**
	 * The white viewport fills the space below a short log so it matches the table rows.
	 */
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
		if(logTable == null) {
			logTable = new JLogTable();
			logTable.addMouseListener(new TablePopupListener());		
		}
		return logTable;
	}
	
	/**
	 * Built lazily and configured once. The Object renderer covers every column because the table
	 * model does not override getColumnClass.
	 */
	private JideTable getConnectionsTable() {
		if(connectionsTable == null) {
			connectionsTable = new JideTable();
			connectionsTable.addMouseListener(new TablePopupListener());
			connectionsTable.setModel(getConnectionsTableModel());
			connectionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			connectionsTable.setRowSelectionAllowed(true);	
			connectionsTable.setShowVerticalLines(true);
			connectionsTable.setGridColor(new Color(225,225,225));
			connectionsTable.setRowHeight(18);
			connectionsTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			connectionsTable.getSelectionModel().addListSelectionListener(new SelectionListener());
			TableColumnModel cm = connectionsTable.getColumnModel();
			// Column 0 is fixed at 24 pixels to hold just the status icon.
			cm.getColumn(0).setMaxWidth(24);				
			cm.getColumn(0).setMinWidth(24);
			cm.getColumn(1).setPreferredWidth(50);			
			cm.getColumn(1).setMinWidth(60);
			cm.getColumn(2).setPreferredWidth(170);
			// The renderer picks content by view column index, so reordering columns would show
			// the wrong field under each header.
			connectionsTable.getTableHeader().setReorderingAllowed(false);	
		}
		return connectionsTable;
	}
	
	/**
	 * Every cell returns the whole SenderTask for its row; the renderer chooses which field to
	 * show. A null model or a null task list gives zero rows.
	 */
	class ConnectionsTableModel extends AbstractTableModel {    	
    	String[] columnNames = {"", "Started", "Profile"};
			 
	    public int getColumnCount() {
	        return columnNames.length;
	    }
	 
	    public int getRowCount() {
	    	if(getModel() == null) return 0;
	    	if(getModel().getTasks() == null) return 0;
	        return getModel().getTasks().size();	        
	    }
	 
	    public Object getValueAt(int rowIndex, int columnIndex) {
	    	if(getModel() == null) return null;
	    	if(getModel().getTasks() == null) return null;
	        return getModel().getTasks().get(rowIndex);	        
	    }
	 
	    public String getColumnName(int column) {
	        // Header names are padded with one space on each side, so column 0 shows just spaces.
	        return " " + columnNames[column] + " ";
	    }	    
    }
	
	/**
	 * One label is reused to paint every cell, so each call must reset all of its state before
	 * filling it.
	 */
	class CustomTableCellRenderer extends JLabel implements TableCellRenderer {
		public CustomTableCellRenderer() {			
			setBorder(new EmptyBorder(3, 3, 3, 3));
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {	   	
			if(isSelected) setBackground(cellColor);
	        else setBackground(Color.WHITE);	        
			if(column == 1) setForeground(Color.BLUE);	
			else setForeground(Color.BLACK);
			// Clears what the previous cell left behind; without this, icons and tooltips would
			// leak into other columns.
			setText("");
			setToolTipText(null);
			setIcon(null);
			if(value != null) {
				SenderTask task = (SenderTask)value;	
				if(column == 0) {				
					// Terminated wins over error, error wins over done, and any task that is not
					// finished shows as running.
					if(task.isFinished()) {
						if(task.isTerminated()) {
							setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/delete_small.gif"));
							setToolTipText("Cancelled");
						}
						else if(task.wasError()) {
							setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/error_small.gif"));
							setToolTipText("Error");
						}
						else {
							setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/check2.png"));
							setToolTipText("Done");
						}
					}
					else {
						setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/play_small_green.png"));
						setToolTipText("Running");
					}
				}
				else if(column == 1) {					
					// The start date is taken as epoch milliseconds; a task started at 14:05:09
					// shows "14:05:09", and the full date appears as the tooltip.
					setText(timeFormat.format(new Date(task.getStartDate())));
					setToolTipText(dateFormat.format(new Date(task.getStartDate())));
					}
				else if(column == 2) {
					setText(task.getDescription());
					setToolTipText(getText());
				}
			}
			return this;
		}
	}
	
	/**
	 * Checks on both press and release, because which of the two counts as the popup trigger
	 * depends on the platform.
	 */
	private class TablePopupListener extends MouseAdapter {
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
	 * Built once and shared by both tables and their scroll panes, so every right click shows the
	 * same action instances.
	 */
	private JPopupMenu getTablePopupMenu() {
		if(tablePopup == null) {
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
		if(connectionsTableModel == null) {
			connectionsTableModel = new ConnectionsTableModel();
		}
		return connectionsTableModel;
	}
	
	/**
	 * Resolved through the application on each call rather than cached.
	 */
	public SenderController getController() {
		return application.getController().getSenderController();
	}
	
	public SenderModel getModel() {
		return application.getModel().getSenderModel();
	}
	
}
