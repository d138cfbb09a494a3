/*
 * Shows a split pane with a table of receiver tasks on the left and, on the right, the selected
 * task's log with a status bar below it. The table model holds no data of its own: it reads
 * ReceiverModel.getTasks() on each call and returns the whole ReceiverTask for every cell, and the
 * cell renderer picks what to show by column. As an observer of the model, the panel turns
 * task-added and task-removed events into row insert and delete notifications, and selection
 * events into loading the task's log and moving the table selection. Selecting a row in the table
 * goes back to the model through setSelectedTask. Each added task gets a listener that repaints
 * its row on the Swing thread, and a popup trigger on the tables or scroll panes opens a menu of
 * receiver actions.
 */
package com.eldera.sevenedit.conn.receiver.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTask;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTaskEvent;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTaskListener;
import com.eldera.sevenedit.conn.receiver.view.actions.ReceiverActions;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Panel that shows the receiver tasks and the log of the selected task.
 * 
 *
 */
public class ReceiverPanel extends JPanel implements Observer {

	private static Logger log = Logger.getLogger("Main-Logger");
	
	/**
	 * Background colour for selected task cells.
	 */
	final static Color cellColor = new Color(122, 184, 244);

	Application application;
	JScrollPane scrollPane;
	JTable connectionsTable;
	TasksTableModel connectionsTableModel;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Formats the Started column, so a task started at 14:05:09 shows only that time of day.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	JTextField statusPanel;
	JLogTable logTable;
	JideSplitPane splitPane;
	JPanel loggerPanel;
	JReceiverStatusBar statusBar;
	JScrollPane loggerScrollPane;
	JPopupMenu tablePopup;

	public ReceiverPanel(Application application) {
		this.application = application;
		initialize();
	}

	private void initialize(){
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(0, 0, 0, 0));
		add(getSplitPane(), BorderLayout.CENTER);		
		getModel().addObserver(this);
	}


	/**
	 * The argument is cast to ReceiverModelEvent without a type check; ids not tested here are
	 * ignored.
	 */
	public void update(Observable obs, Object arg) {
		ReceiverModelEvent event = (ReceiverModelEvent)arg;
		if(event.getId() == 1)
			handleSelectedTaskChanged(event);
		else if(event.getId() == 8)
			handleTaskAdded(event);
		else if(event.getId() == 2)
			handleTaskRemoved(event);		
	}

	/**
	 * The row is looked up with getTaskIndex, so the task must already be in the model's list when
	 * this event arrives; each added task also gets its own row-refresh listener.
	 */
	private void handleTaskAdded(ReceiverModelEvent event) {
		try {
			ReceiverTask task = (ReceiverTask)event.get("task");
			int row = getModel().getTaskIndex(task);
			getTableModel().fireTableRowsInserted(row, row);
			task.addListener(new ReceiverTaskListenerImpl());			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row comes from the event's "idx" entry, not from a lookup in the model.
	 */
	private void handleTaskRemoved(ReceiverModelEvent event) {
		try {
			ReceiverTask task = (ReceiverTask)event.get("task");
			int row = (Integer)event.get("idx");
			getTableModel().fireTableRowsDeleted(row, row);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no selected task, the log is cleared and the table selection is left as it is.
	 */
	private void handleSelectedTaskChanged(ReceiverModelEvent event) {
		try {
			ReceiverTask task = getModel().getSelectedTask();
			if(task == null) {
				getLogTable().setLog(null);
				return;
			}
			getLogTable().setLog(task.getLog());
			
			// Select the row
			int row = getModel().getTaskIndex(task);
			// Moves the table selection to the model's task, so a selection made elsewhere also
			// shows in the table.
			getConnectionsTable().changeSelection(row, 0, false, false);				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JLogTable getLogTable() {
		if(logTable == null) {
			logTable = new JLogTable();
			logTable.addMouseListener(new TablePopupListener());
		}
		return logTable;
	}


	class ReceiverTaskListenerImpl implements ReceiverTaskListener {

		public void onEvent(final ReceiverTaskEvent event) {
			// The index is computed when the event arrives; -1 means the task is not in the
			// model's list, and no repaint is posted.
			final int taskIdx = getModel().getTaskIndex(event.getSource());
			if(taskIdx == -1) return;
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					getTableModel().fireTableRowsUpdated(taskIdx, taskIdx);
				}
			});

		}

	}

	/**
	 * Built once; single selection means getSelectedRow always refers to exactly one task.
	 */
	private JTable getConnectionsTable(){
		if(connectionsTable == null){
			connectionsTable = new JTable();       	
			connectionsTable.setModel(getTableModel());
			connectionsTable.setRowHeight(SwingUtil.scaleForDPI(18));
			// Single selection, so getSelectedRow points to exactly one task.
			connectionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			connectionsTable.setRowSelectionAllowed(true);
			connectionsTable.setShowVerticalLines(false);
			connectionsTable.setGridColor(new Color(225, 225, 225));        
			connectionsTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			connectionsTable.addMouseListener(new TablePopupListener());
			
			// The status icon column is fixed at 24 pixels, and the other two columns get starting
			// widths only.
			connectionsTable.getColumnModel().getColumn(0).setMaxWidth(24);
			connectionsTable.getColumnModel().getColumn(0).setMinWidth(24);
			connectionsTable.getColumnModel().getColumn(1).setPreferredWidth(50);
			connectionsTable.getColumnModel().getColumn(1).setMinWidth(60);
			connectionsTable.getColumnModel().getColumn(2).setPreferredWidth(170);
			
			// Every selection change is passed to the model through SelectionListener.
			connectionsTable.getSelectionModel().addListSelectionListener(new SelectionListener());			
			connectionsTable.getTableHeader().setReorderingAllowed(false);
		}
		return connectionsTable;
	}

	private TasksTableModel getTableModel() {
		if(connectionsTableModel == null)
			connectionsTableModel = new TasksTableModel();
		return connectionsTableModel;
	}
	
	class CustomTableCellRenderer extends JLabel implements TableCellRenderer {

		public CustomTableCellRenderer(){
			setBorder(new EmptyBorder(3,3,3,3));
			setOpaque(true);
		}

		/**
		 * One JLabel paints every cell, so the colours, icon, text and tooltip are reset on each
		 * call to keep values from another cell from carrying over.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if(isSelected)
				setBackground(cellColor);
			else
				setBackground(Color.white);

			if(column == 1)
				setForeground(Color.blue);
			else
				setForeground(Color.black);

			String text = "";
			String tooltip = "";
			setIcon(null);
			if(value != null)
			{
				ReceiverTask task = (ReceiverTask)value;
				if(column == 0)
				{
					// Column 0 shows the state as an icon: an error or check mark for a finished
					// task and a play icon for a task still running.
					if(task.isFinished())
					{						
						if(task.wasError())
						{
							setIcon(ResourceManager.getIcon("error_small.gif"));							
							setToolTipText("Error");
						}
						else
						{
							setIcon(ResourceManager.getIcon("check2.png"));
							setToolTipText("Done");
						}
					}
					else
					{
						setIcon(ResourceManager.getIcon("play_small_green.png"));
						setToolTipText("Running");
					}
				}
				else if(column == 1)
				{
					// Column 1 shows the start time in HH:mm:ss, for example "09:30:00".
					text = timeFormat.format(task.getTaskStart());
					tooltip = text;
				}
				else if(column == 2)
				{
					text = task.getSenderName();
					tooltip = text;
				} 				
			}
			setText(text);
			setToolTipText(tooltip);
			return this;
		}
	}
	
	/**
	 * Three fixed columns; getValueAt ignores the column index and returns the task itself, and a
	 * null model or task list gives zero rows.
	 */
	class TasksTableModel extends AbstractTableModel {
		String[] columnNames = {"", "Started", "From"};


		public int getColumnCount(){
			return columnNames.length;
		}

		public int getRowCount(){	
			if(getModel() == null || getModel().getTasks() == null)	
				return 0;		
			return getModel().getTasks().size();	
		}

		public Object getValueAt(int rowIndex, int columnIndex){
			if(getModel() == null || getModel().getTasks() == null)	
				return null;		
			return getModel().getTasks().get(rowIndex);
		}

		public String getColumnName(int column){		
			// Header names are padded with one space on each side, so "From" is shown as " From ".
			return " " + columnNames[column] + " ";
		}		

	}
	
	class CustomListCellRenderer extends DefaultListCellRenderer{

		public CustomListCellRenderer(){
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ReceiverProfile conn = (ReceiverProfile)value;
			setText("");
			if(conn != null)
				setText(conn.getName() + " (" + conn.toString() + ")");
			return comp;
		}

	}



	//----------------------------------------------------------
	// Getters for GUI components
	//----------------------------------------------------------



	private JideSplitPane getSplitPane(){
		// The proportion 0.3 gives the task table about 30 percent of the width and the logger
		// panel the rest.
		if(splitPane == null){
			splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);	        
			JScrollPane sp = new JScrollPane(getConnectionsTable());
			sp.addMouseListener(new TablePopupListener());
			splitPane.add(sp, "flexible");
			splitPane.add(getLoggerPanel(), "vary");        
			splitPane.setProportionalLayout(true);
			splitPane.setProportions(new double[]{0.3});
		}
		return splitPane;
	}


	public JPanel getLoggerPanel(){
		if(loggerPanel == null){
			loggerPanel = new JPanel(new BorderLayout());
			loggerPanel.add(getLoggerScrollPane(), BorderLayout.CENTER);
			loggerPanel.add(getStatusbar(), BorderLayout.PAGE_END);
		}
		return loggerPanel;
	}


	public JReceiverStatusBar getStatusbar(){
		if(statusBar == null){
			statusBar = new JReceiverStatusBar(application);
			statusBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		return statusBar;
	}


	public JScrollPane getLoggerScrollPane(){
		if(loggerScrollPane == null){
			loggerScrollPane = new JScrollPane();
			loggerScrollPane.addMouseListener(new TablePopupListener());
			loggerScrollPane.getViewport().setBackground(Color.white);
			loggerScrollPane.setViewportView(getLogTable());
		}
		return loggerScrollPane;
	}


	//----------------------------------------------------------
	// Event handlers
	//----------------------------------------------------------
	
	
	public class SelectionListener implements ListSelectionListener {

		/**
		 * A row of -1 (no selection) leaves the model's selection unchanged; column 0 is passed
		 * only because getValueAt returns the task for any column.
		 */
		public void valueChanged(ListSelectionEvent e) {
			
			// Update the model
			int row = connectionsTable.getSelectedRow();
			if(row != -1){
				ReceiverTask task = (ReceiverTask)connectionsTable.getModel().getValueAt(row, 0);
				getModel().setSelectedTask(task);
			}

			if(e.getValueIsAdjusting()){} 
		}

	}


	class TablePopupListener extends MouseAdapter{

		/**
		 * Both press and release are checked because Swing reports isPopupTrigger on press on some
		 * platforms and on release on others.
		 */
		public void mousePressed(MouseEvent e){
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e){
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e){
			if(e.isPopupTrigger())
				getTablePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}

	}


	/**
	 * Built once on first use and shared by every TablePopupListener, so all the tables and scroll
	 * panes show the same menu.
	 */
	private JPopupMenu getTablePopupMenu(){
		if(tablePopup == null){
			tablePopup = new JPopupMenu();			
			tablePopup.add(getActionManager().getStartReceiverAction());
			tablePopup.add(getActionManager().getStopReceiverAction());
			tablePopup.addSeparator();
			tablePopup.add(getActionManager().getEditProfileAction());
			tablePopup.addSeparator();
			tablePopup.add(getActionManager().getViewMessagesAction());
			tablePopup.addSeparator();
			tablePopup.add(getActionManager().getRemoveTaskAction());
			tablePopup.add(getActionManager().getRemoveCompletedTasksAction());			
		}
		return tablePopup;
	}


	//----------------------------------------------------------
	// CONTROLLER / MODEL GETTERS
	//----------------------------------------------------------


	public ReceiverModel getModel() {
		return application.getModel().getReceiverModel();
	}


	public ReceiverController getController() {
		return application.getController().getReceiverController();
	}

	/**
	 * Actions are fetched from the application on each call and are not cached here.
	 */
	public ReceiverActions getActionManager(){
		return application.getActions().getReceiverActions();
	}	

}
