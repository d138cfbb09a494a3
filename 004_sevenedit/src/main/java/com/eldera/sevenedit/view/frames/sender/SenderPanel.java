/*
 * Builds the sender window's main panel and keeps its tables in step with the sender model. The
 * panel is a horizontal split: the toolbar and task table sit on the left, and tabbed Messages and
 * Log tables sit on the right. As a model Observer it adds or removes task rows. When the
 * selection changes, it moves its single log/message listener from the previously shown task to
 * the new one and reloads both tables from that task. Task events are handed to Swing with
 * invokeAndWait before any table is touched. restoreState and storeState persist the divider,
 * column widths and tab index through the frame's config under shared keys.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.view.frames.sender.model.LogRecord;
import com.eldera.sevenedit.view.frames.sender.model.SenderModel;
import com.eldera.sevenedit.view.frames.sender.model.SenderModelEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import ua.net.tortalin.swing.CTable;

public class SenderPanel extends JPanel implements Observer {
	/**
	 * Each key is written by storeState and read by restoreState, so renaming one loses the stored
	 * value.
	 */
	private static final String SELECTED_TAB_INDEX = "selected.tab.index";
	private static final String MESSAGES_TABLE_COLUMN_WIDTHS = "messages.table.column.widths";
	private static final String LOG_TABLE_COLUMN_WIDTHS = "log.table.column.widths";
	private static final String TASK_TABLE_COLUMN_WIDTHS = "task.table.column.widths";
	private static final String DIVIDER_LOCATION = "divider.location";
	final static Color cellColor = new Color(122, 184, 244);

	SenderFrame frame;
	SenderTask task;
	JScrollPane scrollPane;

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	JPanel buttonsPanel;
	JPanel logPanel;
	MessagesTable messagesTable;

	/**
	 * The whole component tree is built here, and its popups pull actions from the frame, so the
	 * frame must already supply its actions and model.
	 */
	public SenderPanel(SenderFrame frame) {
		this.frame = frame;
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(getSplitPane(), BorderLayout.CENTER);
		// Observing starts only after the tables exist, so an early model event never finds them
		// missing.
		getModel().addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		try {
			SenderModelEvent event = (SenderModelEvent) arg;
			// 8 = task added, 2 = task removed, 1 = selected task changed
			if (event.getId() == 8) {
				handleTaskAdded(event);
			} else if (event.getId() == 2) {
				handleTaskRemoved(event);
			} else if (event.getId() == 1) {
				handleSelectedTaskChanged(event);
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	private void handleTaskAdded(SenderModelEvent event) {
		try {
			Integer row = (Integer) event.get("row");
			SenderTask task = (SenderTask) event.get("task");
			// Every added task gets its own status listener, so a status change on any task
			// refreshes its row, not only on the selected one.
			task.addListener(new TaskStatusListener());
			getTaskTable().addItem(task);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	private void handleTaskRemoved(SenderModelEvent event) {
		try {
			Integer row = (Integer) event.get("row");
			SenderTask task = (SenderTask) event.get("task");
			getTaskTable().removeItem(task);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * The selection is read from the model rather than the event. The listener is removed from
	 * this.task, the exact task it was attached to.
	 */
	private void handleSelectedTaskChanged(SenderModelEvent event) {
		try {
			SenderTask task = getModel().getSelectedTask();
			if (this.task != null) {
				this.task.removeListener(taskListener);
			}
			this.task = task;
			if (this.task != null) {
				this.task.addListener(taskListener);
			}
			// With no selection both detail tables are emptied. Otherwise they are reloaded from
			// the task's current records before new events append to them.
			if (task == null) {
				getLogTable().clear();
				messagesTable.clear();
			} else {
				getLogTable().setItems(task.getLogRecords());
				messagesTable.setItems(task.getMessageItems());
				// Highlighting the row keeps the table consistent when the selection changed
				// elsewhere; TaskTable's isNotifying check stops this from re-setting the model.
				getTaskTable().setSelectedItem(task, true);
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * One shared instance, because removeListener must receive the same object that addListener
	 * was given.
	 */
	SenderTaskListenerImpl taskListener = new SenderTaskListenerImpl();

	private class SenderTaskListenerImpl implements SenderTaskListener {
		@Override
		public void onEvent(final SenderTaskEvent event) {
			try {
				// invokeAndWait blocks the reporting thread until the row is added, so records
				// appear in the order the task emits them.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							if (event.getCode() == SenderTaskEvent.LOG_RECORD_ADDED) {
								getLogTable().addItem((LogRecord) event.getObject());
								// Scrolling after each append keeps the newest record visible.
								getLogTable().scrollToLastRow();
							} else if (event.getCode() == SenderTaskEvent.MESSAGE_RECORD_ADDED) {
								messagesTable.addItem((MessageItem) event.getObject());
								messagesTable.scrollToLastRow();
							}
						} catch (Exception e) {
							ExceptionHelper.logError(e);
						}
					}
				});
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
	}

	private class TaskStatusListener implements SenderTaskListener {
		@Override
		public void onEvent(final SenderTaskEvent event) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Only status changes matter here; log and message events are handled by
						// the selected-task listener.
						if (event.getCode() == SenderTaskEvent.STATUS_CHANGED) {
							refreshTaskInfo(event);
						}
					}
				});
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
	}

	/**
	 * The model's index of the source task is used directly as the table row, so both orders must
	 * match. For example, the task at model index 2 redraws table row 2, and a task already gone
	 * from the model returns -1 and is skipped.
	 */
	private void refreshTaskInfo(SenderTaskEvent event) {
		int row = getModel().getTaskIndex(event.getSource());
		if (row == -1)
			return;
		SenderTask task = getTaskTable().getItem(row);
		getTaskTable().itemUpdated(task);
	}

	JSplitPane splitPane;

	/**
	 * Built lazily, on the first call from initialize. The 320 px divider here matches the default
	 * used by restoreState.
	 */
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			JPanel topPanel = new JPanel(new BorderLayout());
			JScrollPane taskScrollPane = new JScrollPane(getTaskTable());
			topPanel.add(getToolbar(), BorderLayout.NORTH);
			topPanel.add(taskScrollPane);
			splitPane.add(topPanel);
			tabbedPane = new JTabbedPane();

			JPanel messagesPanel = new JPanel(new BorderLayout());
			messagesTable = new MessagesTable();
			// An action event from the messages table opens the current message through the frame.
			messagesTable.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					frame.openMessage();
				}
			});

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

			// Select All and Deselect All act only on the messages table, not on the task or log
			// tables.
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

			messagesPanel.add(new JScrollPane(messagesTable));
			tabbedPane.addTab("Messages", messagesPanel);

			tabbedPane.addTab("Log", getLoggerPanel());
			splitPane.add(tabbedPane);
			splitPane.setDividerSize(3);
			splitPane.setDividerLocation(320);
		}
		return splitPane;
	}

	JPanel loggerPanel;

	public JPanel getLoggerPanel() {
		if (loggerPanel == null) {
			loggerPanel = new JPanel(new BorderLayout());
			loggerPanel.add(getLoggerScrollPane(), BorderLayout.CENTER);
		}
		return loggerPanel;
	}

	JScrollPane loggerScrollPane;

	public JScrollPane getLoggerScrollPane() {
		if (loggerScrollPane == null) {
			loggerScrollPane = new JScrollPane();
			loggerScrollPane.getViewport().setBackground(Color.WHITE);
			loggerScrollPane.setViewportView(getLogTable());
		}
		return loggerScrollPane;
	}

	LogTable logTable;

	private LogTable getLogTable() {
		if (logTable == null) {
			logTable = new LogTable();
		}
		return logTable;
	}

	SenderToolbar toolbar;

	private SenderToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new SenderToolbar(frame);
			toolbar.setBorder(new EmptyBorder(0, 0, 2, 0));
		}
		return toolbar;
	}

	TaskTable taskTable;

	/**
	 * The popup reuses the frame's shared actions, the same ones the toolbar shows, so both stay
	 * in the same enabled state.
	 */
	private CTable<SenderTask> getTaskTable() {
		if (taskTable == null) {
			taskTable = new TaskTable(frame);

			JPopupMenu popup = new JPopupMenu();
			popup.add(frame.getActions().getSendAction());
			popup.add(frame.getActions().getStopSendingAction());
			popup.addSeparator();
			popup.add(frame.getActions().getRemoveSelectedTaskAction());
			popup.add(frame.getActions().getRemoveCompletedTasksAction());

			taskTable.setComponentPopupMenu(popup);
		}
		return taskTable;
	}

	private JTabbedPane tabbedPane;

	public MessagesTable getMessagesTable() {
		return messagesTable;
	}

	public SenderController getController() {
		return frame.getController();
	}

	public SenderModel getModel() {
		return frame.getModel();
	}

	/**
	 * Needs splitPane and tabbedPane, which construction builds. Defaults are 320 and 0, with an
	 * empty list when no widths are stored. Any failure is logged and skips the remaining steps,
	 * for example a stored tab index beyond the tab count making setSelectedIndex throw.
	 */
	public void restoreState() {
		try {
			splitPane.setDividerLocation(
					frame.getConfig().getInteger(DIVIDER_LOCATION, 320)
					);
			getTaskTable().setColumnWidths(
					frame.getConfig().getIntegers(TASK_TABLE_COLUMN_WIDTHS,
							Arrays.asList(new Integer[] {}))
			);
			getLogTable().setColumnWidths(
					frame.getConfig().getIntegers(LOG_TABLE_COLUMN_WIDTHS,
							Arrays.asList(new Integer[] {})
							)
					);
			getMessagesTable().setColumnWidths(
					frame.getConfig().getIntegers(MESSAGES_TABLE_COLUMN_WIDTHS,
							Arrays.asList(new Integer[] {})
							)
					);
			tabbedPane.setSelectedIndex(
					frame.getConfig().getInteger(SELECTED_TAB_INDEX, 0)
					);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Writes the same keys restoreState reads; an exception part way stops the later values from
	 * being saved.
	 */
	public void storeState() {
		try {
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
