/*
 * Shows a modal dialog that lists messages in a table, lets the user narrow the list by typing a
 * case-insensitive search text, and returns the chosen message. The caller supplies the messages
 * with setMessages or setDocument, optionally preselects one, and shows the dialog; after it
 * closes, getDialogResult and getSelectedMessage give the outcome. Typing in the search field
 * feeds a background Refresher, which waits until typing pauses and then rebuilds the table rows
 * on the Swing event thread while a lock pane covers the dialog. Column widths are read from the
 * config when the dialog is built and written back only when a selection is confirmed.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class MessageSelectionDialog extends StandardDialog {
	/**
	 * Config key under which the list of table column widths is stored and read back.
	 */
	private static final String COLUMN_NAMES = "column.names"; 
	
	/**
	 * Card names used to switch the result area between the table and the empty-result label.
	 */
	private static final String SEARCH_RESULTS = "Done";
	private static final String NOTHING_FOUND = "Nothing";
	
	List<Message> messages;
	ISchema definitionFactory;
	/**
	 * Shared by every search-field edit, so rapid typing collapses into one delayed refresh.
	 */
	Refresher refresher = new Refresher();
	/**
	 * Field initializers run before the constructor body, so init restores widths from this
	 * default config; setConfig restores them again from a replacement.
	 */
	IConfig config = new Config();
	
	JLockPane lockPane;
	private JPanel searchResultPanel;				//container for resultPane and nothingFoundPanel
	JPanel contentPanel;
	private JPanel nothingFoundPanel;
	JPanel filterPanel;
	JTextField filterField;
	JButton clearFilterButton;
	CustomTable table;
	
	JButton okButton;
	JButton cancelButton;

	
	public MessageSelectionDialog() throws HeadlessException {
		init();
	}

	public MessageSelectionDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		
		init();
	}

	public MessageSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		
		init();
	}

	private void init() {
		setTitle("Message Selection");
		setModal(true);
		// The table binds Enter to the OK button's action, so the buttons are created here before
		// the table exists.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		setInitFocusedComponent(getTable());
		
		restoreColumnWidths();
		pack();
		setLocationRelativeTo(getParent());
	}

	@SuppressWarnings("unchecked")
	private void restoreColumnWidths() {
		try {
			// An empty default list is passed when the key has no stored widths.
			List<Integer> widths = config.getIntegers(COLUMN_NAMES, Arrays.asList(new Integer[0]));
			getTable().setColumnWidths(widths);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void storeColumnWidths() {
		try {
			// Only handleOk calls this, so widths change only when the dialog closes with a
			// selection, not on cancel.
			config.setIntegers(COLUMN_NAMES, getTable().getColumnWidths());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	private JPanel getSearchResultPanel() {
		if (searchResultPanel == null) {
			// Two cards share one area; doRefresh shows SEARCH_RESULTS when any row matches and
			// NOTHING_FOUND otherwise.
			searchResultPanel = new JPanel(new CardLayout());
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setOpaque(true);
			sp.getViewport().setBackground(Color.WHITE);
			sp.setPreferredSize(new Dimension(900, 360));
	
			searchResultPanel.add(sp, SEARCH_RESULTS);
			searchResultPanel.add(getNothingFoundPanel(), NOTHING_FOUND);
		}
		return searchResultPanel;
	}

	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5))); 

            contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(getFilterPanel(),        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			// Only the result area takes vertical weight, so extra dialog height goes to the table
			// and the filter row keeps its height.
			contentPanel.add(getSearchResultPanel(),  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	private JPanel getNothingFoundPanel() {
		if (nothingFoundPanel == null) {
			nothingFoundPanel = new JPanel(new GridBagLayout());
			nothingFoundPanel.setBorder(BorderFactory.createEtchedBorder());
			nothingFoundPanel.add(new JLabel("Nothing found"),      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return nothingFoundPanel;
	}
	
	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			int cnt = 0;
			filterPanel.add(new JLabel("Find:"),           new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterField(),              new GridBagConstraints(cnt++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getClearFilterButton(),        new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}

	public JTextField getFilterField() {
		if (filterField == null) {
			filterField = new JTextField();
			filterField.setMinimumSize(new Dimension(250, 22));
			filterField.setPreferredSize(new Dimension(250, 22));
			// Every edit of the field's text schedules a delayed refresh rather than filtering at
			// once.
			installRefreshTrigger(filterField);
			filterField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// Selecting all on focus lets the next keystrokes replace the old search text.
					getFilterField().selectAll();
				}
			});
		}
		return filterField;
	}

	public JButton getClearFilterButton() {
		if (clearFilterButton == null) {
			clearFilterButton = new JButton("Clear");
			clearFilterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getFilterField().setText("");
					// Refreshes at once instead of waiting for the delay already queued by the
					// text change.
					refresh();
				}
			});
		}
		return clearFilterButton;
	}

	public CustomTable getTable() {
		if (table == null) {
			table = new CustomTable();
		}
		return table;
	}
	
	private class CustomTable extends CTable {
		public CustomTable() {
			super();
			// The model must be set before the column widths below, because it defines the nine
			// columns those indices refer to.
			setModel(new ThisTableModel());
			setRowHeight(18);
			setBackground(Color.WHITE);
			setGridColor(new Color(230, 230, 230));
			getTableHeader().setReorderingAllowed(true);
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        addMouseListener(new SelectMessageOnDoubleClick());
            setDefaultRenderer(Object.class, new DefaultCellRenderer());
            // Filling the viewport height makes clicks below the last row land on the table, which
            // ClearSelectionIfEmptyAreaClicked needs.
            setFillsViewportHeight(true);
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            getTableHeader().setReorderingAllowed(false);
            javax.swing.table.TableColumnModel columnModel  = getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(30);	    // N
            columnModel.getColumn(1).setPreferredWidth(65);	    // Name
            columnModel.getColumn(2).setPreferredWidth(190);	// Description
            columnModel.getColumn(3).setPreferredWidth(140);	// Date
            columnModel.getColumn(4).setPreferredWidth(100);	// Control ID
            columnModel.getColumn(5).setPreferredWidth(75);	// Sending App
            columnModel.getColumn(6).setPreferredWidth(75);	// Receiving App
            columnModel.getColumn(7).setPreferredWidth(75);	// Sending Fac.
            columnModel.getColumn(8).setPreferredWidth(75);	// Receiving Fac.
            addMouseListener(new ClearSelectionIfEmptyAreaClicked());
            
            {
	            // Enter in the focused table runs the same action as the Select button.
	            String selectActionKey = "select";
	            getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
	            getActionMap().put(selectActionKey, getOkButton().getAction());
            }
		}
	}
	private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			try {
				// Only the left button clears the selection, so other clicks below the rows leave
				// it as it is.
				if(e.getButton() != MouseEvent.BUTTON1)
					return;
				int row = getTable().rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a point below the last row, which counts as an
				// empty-area click.
				if(row == -1) {
					getTable().clearSelection();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private final class DefaultCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The base renderer sets its own focus border on each call, so the padding border has
			// to be applied afterwards to take effect.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			
			setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
			return comp;
		}
	}
	
	private class SelectMessageOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				// The OK action ignores its event, so passing null is enough; a double click
				// therefore confirms the row it selected.
				getOkButton().getAction().actionPerformed(null);
			}
		}
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}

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
	 * With no row selected the user is told to select one and the dialog stays open.
	 */
	private void handleOk() {
		Message message = getSelectedMessage();
		if (message == null) {
			JOptionPane.showMessageDialog(this, "Select a message.");
			return;
		}
		storeColumnWidths();
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		// The result is set before hiding, so a caller blocked in setVisible(true) on this modal
		// dialog sees it once that call returns.
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * The list itself is kept, not copied, and the table is rebuilt from it at once using the
	 * current search text.
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;
		doRefresh();
	}

	public void setDocument(Document document) {
		// Copies the document's messages in order, so a row's index matches the message's position
		// in the document.
		List<Message> messages = new ArrayList<Message>();
		for (int i = 0; i < document.getMessagesCount(); i++) {
			messages.add(document.getMessage(i));
		}
		setMessages(messages);
	}

	/**
	 * Selects the message at the given index of the document; an index outside the list selects
	 * nothing.
	 */
	public void setInitialSelection(int index) {
		// setMessages or setDocument must be called first, since messages.size() is read here.
		setSelectedMessage(index >= 0 && index < messages.size() ? messages.get(index) : null);
	}
	private void refresh() {
		// The lock pane is shown first and the rebuild is queued with invokeLater, so the overlay
		// can be painted before the event thread is busy rebuilding.
		getLockPane().setVisible(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					doRefresh();
				} finally {
					// Hidden in finally so that a failing rebuild never leaves the dialog locked.
					getLockPane().setVisible(false);
				}
			}
		});
	}
	private void doRefresh() {
		try {
			ThisTableModel tableModel = (ThisTableModel) getTable().getModel();
			if (messages == null) {
				// The model accepts a null list and reports zero rows; the visible card is not
				// switched in this case.
				tableModel.setRows(null);
				return;
			}
			
			String filterString = getFilterField().getText();
			List<MessageRow> rows = new ArrayList<MessageRow>();
			int n = messages.size();
			for (int i = 0; i < n; i++) {
				Message message = messages.get(i);
				// Each message's text is parsed again on every refresh, so the cost grows with the
				// size of the whole list, not with the number of matches.
				MessageInfo messageInfo = createMessageInfo(message, definitionFactory);
				// An empty search text keeps every message; otherwise a message stays if its
				// description or its name contains the text, ignoring case.
				if (filterString.length() <= 0 || containsIfgnoreCase(messageInfo.getDescription(), filterString) || containsIfgnoreCase(messageInfo.getName(), filterString)) {
					// i is the message's position in the full list, kept even when earlier
					// messages are filtered out.
					rows.add(new MessageRow(i, message, messageInfo, filterString));
				}
			}
			
            CardLayout cardLayout = (CardLayout) getSearchResultPanel().getLayout();
			if (rows.size() > 0) {
                cardLayout.show(getSearchResultPanel(), SEARCH_RESULTS);
            } else {
                cardLayout.show(getSearchResultPanel(), NOTHING_FOUND);
            }
			tableModel.setRows(rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean containsIfgnoreCase(String str, String subStr) {
		// Identical references, including two nulls, count as a match; a single null never
		// matches.
		if (str == subStr) {
			return true;
		} else if (str == null || subStr == null) {
			return false;
		}
		
		// Both sides are lower-cased, so for example "ADT^A01" contains "a01" because "adt^a01"
		// contains "a01".
		str = str.toLowerCase();
		subStr = subStr.toLowerCase();
		return str.contains(subStr);
	}

	@SuppressWarnings("serial")
	private class ThisTableModel extends AbstractTableModel {
		String[] COL_NAMES = { "N", "Name", "Description", "Date", "Control ID", "Sender (A)", "Receiver (A)", "Sender (F)", "Receiver (F)" };
		List<MessageRow> rows = new ArrayList<MessageRow>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

		@Override
		public Object getValueAt(int rowIndex, int column) {
			// Returns null for -1, which is the row number used when no row applies.
			if (rowIndex == -1) {
				return null;
			}
			MessageRow row = getRow(rowIndex);
			MessageInfo info = row.getMessageInfo();
			
			if (column == 0) {
				// Numbers rows by their place in the filtered view, so if only two messages match
				// they show as 1 and 2 whatever their positions in the full list.
				return rowIndex + 1;
			} else if (column == 1) {
				return StringHelper.empty2str(info.getName(), "???");
			} else if (column == 2) {
				return StringHelper.empty2str(info.getDescription(), "Undefined Message");
			} else if (column == 3) {
				// An empty date leaves the cell blank, while a date that cannot be parsed or
				// converted shows "???".
				if (!StringHelper.isEmpty(info.getDate())) {
					try {
						HL7Timestamp timestamp = HL7Timestamp.parse(info.getDate());
						return dateFormat.format(toDate(timestamp.toCalendar()));
					} catch (Exception e) {
						return "???";
					}
				}
				return null;
			} else if (column == 4) {
				return info.getControlId();
			} else if (column == 5) {
				return info.getSendingApplication();
			} else if (column == 6) {
				return info.getReceivingApplication();
			} else if (column == 7) {
				return info.getSendingFacility();
			} else if (column == 8) {
				return info.getReceivingFacility();
			}
			return null;
		}
		
		/**
		 * Rebuilds a Date from the calendar's fields, so the wall-clock values are kept and read
		 * in the JVM's default time zone, and milliseconds are dropped.
		 */
		private Date toDate(Calendar calendar) {
			int year = calendar.get(Calendar.YEAR);	// Date counts years from 1900
			int month = calendar.get(Calendar.MONTH);
			int date = calendar.get(Calendar.DATE);
			int hrs = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int sec = calendar.get(Calendar.SECOND);
			return new Date(year-1900, month, date, hrs, min, sec);
		}
		
		/**
		 * Unlike setRows, these methods change the current list in place and fire row-level events
		 * for the one index.
		 */
		public void addRow(int idx, MessageRow row) {
			rows.add(idx, row);
			fireTableRowsInserted(idx, idx);
		}
		public void removeRow(int idx) {
			rows.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}
		public MessageRow getRow(int index) {
			return rows.get(index);
		}
		@Override
		public int getRowCount() {
			return rows != null ? rows.size() : 0;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public void setRows(List<MessageRow> rows) {
			// Stores the given list as is, without copying; callers hand over a freshly built list
			// each time.
			this.rows = rows;
			fireTableDataChanged();
		}

		public void clear() {
			rows.clear();
			fireTableDataChanged();
		}
		
		public List<MessageRow> getRows() {
			return rows;
		}

		public MessageRow findMessageRow(Message message) {
			if (rows == null) return null;
			
			// Compares by reference, so of two messages with equal text only the same instance is
			// found.
			for (MessageRow row : rows) {
				if (row.message == message) {
					return row;
				}
			}
			return null;
		}
	}
	/**
	 * Holds one row of the filtered view together with its message's position in the full list and
	 * the search text it was built under.
	 */
	private static class MessageRow {
		int idx;
		Message message;
		MessageInfo messageInfo;
		String filterString;
		
		public MessageRow(int idx, Message message, MessageInfo messageInfo, String filterString) {
			super();
			this.idx = idx;
			this.message = message;
			this.messageInfo = messageInfo;
			this.filterString = filterString;
		}
		
		public int getIdx() {
			return idx;
		}
		public Message getMessage() {
			return message;
		}
		public MessageInfo getMessageInfo() {
			return messageInfo;
		}
		public String getFilterString() {
			return filterString;
		}
	}
	
	private MessageInfo createMessageInfo(Message message, ISchema definitionFactory) {
		String messageData = message.getText();
		return MessageInfo.getInfo(messageData, definitionFactory);
	}

	public ISchema getDefinitionFactory() {
		return definitionFactory;
	}
	public void setDefinitionFactory(ISchema definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public void setSelectedMessage(Message message) {
		if (messages == null) {
			getTable().clearSelection();
			return;
		}
		
		final ThisTableModel tableModel = (ThisTableModel)getTable().getModel();
		MessageRow msgRow = tableModel.findMessageRow(message);
		// A message hidden by the current search, or not in the list, clears the selection instead
		// of selecting something else.
		if (msgRow == null) {
			getTable().clearSelection();
			return;
		}
		
		// indexOf compares MessageRow objects by reference, which finds the same object just
		// returned by findMessageRow.
		int row = tableModel.getRows().indexOf(msgRow);
		getTable().getSelectionModel().setSelectionInterval(row, row);
		// Brings the selected row into view inside the scroll pane.
		scrollToRow(row);
	}
	private void scrollToRow(int row) {
		Rectangle r = getTable().getCellRect(row, 0, true);
		getTable().scrollRectToVisible(r);
	}

	public Message getSelectedMessage() {
		int row = getTable().getSelectedRow();
		if (row == -1) {
			return null;
		}
	
		ThisTableModel tableModel = (ThisTableModel)getTable().getModel();
		// The selected row number is used directly as an index into the model's current rows.
		MessageRow msgRow = tableModel.getRows().get(row);
		return msgRow.getMessage();
	}

	private void installRefreshTrigger(JTextField field) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				// Each kind of change, including attribute changes, pushes back the same refresh
				// deadline.
				refresher.requestRefresh();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				refresher.requestRefresh();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				refresher.requestRefresh();
			}
		});
	}

	public IConfig getConfig() {
		return config;
	}
	public void setConfig(IConfig config) {
		this.config = config;
		// Widths are reloaded at once, so a config set after construction replaces those read from
		// the default config.
		restoreColumnWidths();
	}

	private class Refresher implements Runnable {
		public static final int INTERVAL = 1000;
		Thread thread;
		long targetTimestamp;
		
		public Refresher() {
		}
		
		/**
		 * Each call moves the deadline to 1000 ms from now; a worker thread is started only if
		 * none is running, so calls 300 ms apart during typing give one refresh about 1000 ms
		 * after the last one.
		 */
		public void requestRefresh() {
			this.targetTimestamp = System.currentTimeMillis() + INTERVAL;
			
			if(thread == null) {
				thread = new Thread(this);
				thread.setPriority(Thread.MIN_PRIORITY);
				// A daemon thread does not keep the JVM running after the dialog's windows are
				// gone.
				thread.setDaemon(true);
				thread.start();
			}
		}

		@Override
		public void run() {
			try {
				// Polls every 25 ms instead of sleeping the whole interval, because requestRefresh
				// can push the deadline later while the thread waits.
				while(thread != null && shouldWait()) {
					Thread.sleep(25);
				}
				execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void execute() throws InterruptedException, InvocationTargetException {
			// invokeAndWait runs refresh on the event thread and blocks this worker until it
			// returns; refresh only shows the lock pane and queues the actual rebuild.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						refresh();
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						// Clearing thread in finally lets the next requestRefresh start a new
						// worker, even if refresh threw.
						thread = null;
						targetTimestamp = 0;
					}
				}
			});
		}

		private boolean shouldWait() {
			// A deadline of 0, the reset value, is always in the past, so a worker seeing it does
			// not wait.
			return System.currentTimeMillis() < targetTimestamp;
		}
	}
	
	public static void main(String[] args) {
        ArrayList<Message> messages = new ArrayList<Message>();
        // Demo data: two short message headers, one text that is not a message header, and 50,000
        // more headers to exercise filtering on a large list.
        messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
        messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A02||P|2.3"));
        messages.add(new Message("XXXXXXXXXXXX"));
        for(int i = 0; i < 50000; i++)
        	messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
        
        MessageSelectionDialog dlg = new MessageSelectionDialog();
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setMessages(messages);
		// Preselects the third message, which is found because no search text is set yet and every
		// message has a row.
		dlg.setSelectedMessage(messages.get(2));
		// The dialog is modal, so this call blocks until it is closed.
		dlg.setVisible(true);

		if (dlg.getDialogResult() == RESULT_AFFIRMED) {
			// Prints the chosen message's position in the full list, found by indexOf.
			System.out.println(messages.indexOf(dlg.getSelectedMessage()));
		}
	}
}
