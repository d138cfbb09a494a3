/*
 * Builds the receiver window's main panel and keeps it in step with the receiver model it
 * observes. The left side of a split pane holds a toolbar over the task table, and the right side
 * holds a tabbed Messages/Log view. Model events with id 1, 8 and 2 go to the selection-change,
 * task-added and task-removed handlers. Each added task gets its own listener that refreshes its
 * row when its status changes. One shared listener is moved to whichever task is selected, so only
 * that task's log records and messages stream into the right-hand tables, while selecting a table
 * row pushes the task back into the model.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.frames.receiver.actions.ReceiverActions;
import com.eldera.sevenedit.view.frames.receiver.model.LogRecord;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModel;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTaskEvent;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTaskListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class ReceiverPanel extends JPanel implements Observer {
	
	private static Logger log = Logger.getLogger("Main-Logger");
	final static Color cellColor = new Color(122, 184, 244);
	/**
	 * Config keys read by restoreState and written by storeState; each key is used by exactly one
	 * getter and one setter, so the stored layout round-trips.
	 */
	private static final String SELECTED_TAB_INDEX = "selected.tab.index";
	
	private static final String MESSAGES_TABLE_COLUMN_WIDTHS = "messages.table.column.widths";
	private static final String LOG_TABLE_COLUMN_WIDTHS = "log.table.column.widths";
	private static final String TASK_TABLE_COLUMN_WIDTHS = "task.table.column.widths";
	private static final String DIVIDER_LOCATION = "divider.location";
	
	ReceiverFrame frame;
	JScrollPane scrollPane;
	TaskTable taskTable;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	JTextField statusPanel;
	
	/**
	 * The frame supplies the model, actions and config; initialize builds the whole layout, so
	 * every component field used later is set before the constructor returns.
	 */
	public ReceiverPanel(ReceiverFrame application) {
		this.frame = application;
		initialize();
	}
	
	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(0, 0, 0, 0));
		add(getSplitPane());
		// The observer is registered only after the components exist, because update touches the
		// tables and messagesTable is only assigned inside getSplitPane.
		getModel().addObserver(this);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The argument must be a ReceiverModelEvent or the cast throws; any id other than 1, 8 or
		// 2 is ignored.
		ReceiverModelEvent event = (ReceiverModelEvent) arg;
		if (event.getId() == 1) {
			handleSelectedTaskChanged(event);
		}
		else if (event.getId() == 8) {
			handleTaskAdded(event);
		}
		else if (event.getId() == 2) {
			handleTaskRemoved(event);
		}
	}
	
	private void handleTaskAdded(ReceiverModelEvent event) {
		try {
			ReceiverTask task = (ReceiverTask) event.get("task");
			// Each new task gets its own ReceiverTaskListenerImpl, so a status change on any
			// listed task refreshes its row whether or not it is selected; the table then scrolls
			// to show the new last row.
			task.addListener(new ReceiverTaskListenerImpl());
			getTaskTable().addItem(task);
			getTaskTable().scrollToLastRow();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	private void handleTaskRemoved(ReceiverModelEvent event) {
		try {
			ReceiverTask task = (ReceiverTask) event.get("task");
			getTaskTable().removeItem(task);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * A single instance shared across selections: handleSelectedTaskChanged detaches it from the
	 * previous task and attaches it to the new one, so the log and message tables receive records
	 * only from the selected task.
	 */
	ReceiverTaskListenerImpl2 taskListener = new ReceiverTaskListenerImpl2();
	
	private class ReceiverTaskListenerImpl2 implements ReceiverTaskListener {
		@Override
		public void onEvent(final ReceiverTaskEvent event) {
			try {
				if (event.getId() == ReceiverTaskEvent.LOG_RECORD_ADDED) {
					// invokeAndWait holds the task's thread until the record has been added and
					// scrolled into view on the event dispatch thread.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							try {
								getLogTable().addItem((LogRecord) event.getObject());
								getLogTable().scrollToLastRow();
							} catch (Exception e) {
								ExceptionHelper.logError(e);
							}
						}
					});
				}
				else if (event.getId() == ReceiverTaskEvent.MESSAGE_RECORD_ADDED) {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							try {
								messagesTable.addItem((MessageItem) event.getObject());
								messagesTable.scrollToLastRow();
							} catch (Exception e) {
								ExceptionHelper.logError(e);
							}
						}
					});
				}
			} catch (InterruptedException e) {
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
	}
	
	ReceiverTask task;
	
	private void handleSelectedTaskChanged(ReceiverModelEvent event) {
		try {
			// The event's contents are not read; the current selection comes from the model, and
			// the listener is removed from the old task before the field is reassigned, so at most
			// one task feeds the tables.
			ReceiverTask task = getModel().getSelectedTask();
			if (this.task != null) this.task.removeListener(taskListener);
			this.task = task;
			if (this.task != null) this.task.addListener(taskListener);
			// No selection empties both tables; otherwise they are reloaded from the task's full
			// record lists, and the task's row is selected, which fires SelectionListener.
			if (task == null) {
				getLogTable().clear();
				messagesTable.clear();
			}
			else {
				getLogTable().setItems(task.getLogRecords());
				messagesTable.setItems(task.getMessageItems());
				getTaskTable().setSelectedItem(task, true);
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	LogTable logTable;

	/**
	 * Created on first use; the Log tab and the task listeners all share this one instance.
	 */
	private LogTable getLogTable() {
		if (logTable == null) {
			logTable = new LogTable();
		}
		return logTable;
	}
	
	/**
	 * Created once per task in handleTaskAdded; unlike the shared selection listener, it stays
	 * attached regardless of which task is selected.
	 */
	class ReceiverTaskListenerImpl implements ReceiverTaskListener {
		@Override
		public void onEvent(ReceiverTaskEvent event) {
			// Only STATUS_CHANGED is handled; the repaint is posted to the event dispatch thread
			// because task events can arrive from other threads.
			if (event.getId() == ReceiverTaskEvent.STATUS_CHANGED) {
				final ReceiverTask task = event.getSource();
				// Without a source there is no row to refresh, so the event is dropped.
				if (task == null) return;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getTaskTable().itemUpdated(task);
					}
				});
			}
		}
	}

	private TaskTable getTaskTable() {
		// The popup and the selection listener are attached only on creation, so repeated calls
		// never register duplicates.
		if (taskTable == null) {
			taskTable = new TaskTable(frame);
			taskTable.setComponentPopupMenu(getTablePopupMenu());
			taskTable.getSelectionModel().addListSelectionListener(new SelectionListener());
		}
		return this.taskTable;
	}
	
	JSplitPane splitPane;
	JPanel rightPanel;
	ReceiverToolbar toolbar;
	JPopupMenu tablePopup;
	private MessagesTable messagesTable;
	private JTabbedPane tabbedPane;
	
	/**
	 * Built once. Tab order fixes the indices: Messages is 0 and Log is 1, which is what
	 * SELECTED_TAB_INDEX stores. The divider starts at 300 pixels until restoreState applies the
	 * stored or default value.
	 */
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
			JPanel listPanel = new JPanel(new BorderLayout());
			listPanel.add(getToolbar(), BorderLayout.NORTH);
			JScrollPane taskScrollPane = new JScrollPane(getTaskTable());
			listPanel.add(taskScrollPane);
			splitPane.add(listPanel);
			
			tabbedPane = new JTabbedPane();
			messagesTable = new MessagesTable();
			// Each action event from the messages table asks the frame to open a message.
			messagesTable.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					frame.openMessage();
				}
			});
			
			// Context menu for the messages table: its Open entries use the frame's shared
			// actions, while Select All and Deselect All act directly on the table's selection.
			JPopupMenu popup = new JPopupMenu();
			JMenu openMenu = new JMenu("Open");
			openMenu.add(frame.getActions().getOpenMessageAction());
			openMenu.add(frame.getActions().getOpenACKAction());
			popup.add(openMenu);
			JMenu openAllMenu = new JMenu("Open All");
			openAllMenu.add(frame.getActions().getOpenAllMessagesAction());
			openAllMenu.add(frame.getActions().getOpenAllACKsAction());
			popup.add(openAllMenu);
			popup.addSeparator();
			popup.add(new AbstractAction("Select All") {
				@Override
				public void actionPerformed(ActionEvent e) {
					messagesTable.selectAll();
				}
			});
			popup.add(new AbstractAction("Deselect All") {
				@Override
				public void actionPerformed(ActionEvent e) {
					messagesTable.getSelectionModel().clearSelection();
				}
			});
			messagesTable.setComponentPopupMenu(popup);
			
			tabbedPane.add("Messages", new JScrollPane(messagesTable));
			tabbedPane.add("Log", getRightPanel());
			splitPane.add(tabbedPane);
			
			splitPane.setDividerSize(3);
			splitPane.setDividerLocation(300);
		}
		return splitPane;
	}

	public JPanel getRightPanel() {
		if (rightPanel == null) {
			// Holds only the log table inside a scroll pane and becomes the Log tab.
			rightPanel = new JPanel(new BorderLayout());

			// add log
			JScrollPane logScrollPane = new JScrollPane();
			logScrollPane.setViewportView(getLogTable());
			rightPanel.add(logScrollPane);
		}
		return rightPanel;
	}
		
	public ReceiverToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new ReceiverToolbar(frame);
			toolbar.setBorder(new EmptyBorder(0, 0, 2, 0));
		}
		return toolbar;
	}
	
	public class SelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			try {
				// Returns early while the model reports it is notifying, so selection changes made
				// by handleSelectedTaskChanged during a model notification are not fed back as a
				// new selection.
				if (frame.getModel().isNotifying()) return;
				int row = getTaskTable().getSelectedRow();
				// A value of -1 means no row is selected; a cleared selection leaves the model's
				// selected task unchanged.
				if (row != -1) {
					ReceiverTask task = getTaskTable().getItem(row);
					frame.getModel().setSelectedTask(task);
				}
			} catch (Exception e2) {
				ExceptionHelper.logError(e2);
			}
		}
	}

	private JPopupMenu getTablePopupMenu() {
		if (tablePopup == null) {
			// Built once and attached to the task table by getTaskTable; it offers the frame's
			// start/stop receiver and task-removal actions.
			tablePopup = new JPopupMenu();
			tablePopup.add(getActionManager().getStartReceiverAction());
			tablePopup.add(getActionManager().getStopReceiverAction());
			tablePopup.addSeparator();
			tablePopup.add(getActionManager().getRemoveTaskAction());
			tablePopup.add(getActionManager().getRemoveCompletedTasksAction());
		}
		return tablePopup;
	}

	public ReceiverModel getModel() {
		return frame.getModel();
	}
	
	public ReceiverController getController() {
		return frame.getController();
	}
	
	public ReceiverActions getActionManager() {
		return frame.getActions();
	}

	public MessagesTable getMessagesTable() {
		return messagesTable;
	}
	
    public void restoreState() {
        try {
            // Depends on splitPane and tabbedPane, which the constructor builds. Missing keys fall
            // back to a 320-pixel divider, empty column-width lists and the Messages tab at index
            // 0. The first failure is logged and skips the remaining steps.
            splitPane.setDividerLocation(frame.getConfig().getInteger(DIVIDER_LOCATION, 320));
            getTaskTable().setColumnWidths(frame.getConfig().getIntegers(TASK_TABLE_COLUMN_WIDTHS, Arrays.asList(new Integer[0])));
            getLogTable().setColumnWidths(frame.getConfig().getIntegers(LOG_TABLE_COLUMN_WIDTHS, Arrays.asList(new Integer[0])));
            getMessagesTable().setColumnWidths(frame.getConfig().getIntegers(MESSAGES_TABLE_COLUMN_WIDTHS, Arrays.asList(new Integer[0])));
            tabbedPane.setSelectedIndex(frame.getConfig().getInteger(SELECTED_TAB_INDEX, 0));
        } catch (Exception e) {
            ExceptionHelper.logError(e);
        }
    }

    public void storeState() {
        try {
            // Writes the same five keys that restoreState reads; a failure is logged and leaves
            // the later keys unwritten.
            frame.getConfig().setInteger(DIVIDER_LOCATION, splitPane.getDividerLocation());
            frame.getConfig().setIntegers(TASK_TABLE_COLUMN_WIDTHS, getTaskTable().getColumnWidths());
            frame.getConfig().setIntegers(LOG_TABLE_COLUMN_WIDTHS, getLogTable().getColumnWidths());
            frame.getConfig().setIntegers(MESSAGES_TABLE_COLUMN_WIDTHS, getMessagesTable().getColumnWidths());
            frame.getConfig().setInteger(SELECTED_TAB_INDEX, tabbedPane.getSelectedIndex());
        } catch (Exception e) {
            ExceptionHelper.logError(e);
        }
    }

}
