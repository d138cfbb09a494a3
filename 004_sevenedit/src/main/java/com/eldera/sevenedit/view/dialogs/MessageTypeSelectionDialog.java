/*
 * Shows a modal picker for a message type within one schema version, listing each message whose
 * "name - description" text contains every space-separated token typed in the filter field.
 * Changing the version combo or the filter text schedules doRefresh after a 300 ms pause, which
 * rebuilds the table and switches the result card between the table and a "Nothing found" panel.
 * Data is loaded only when the window opens, so setSchema and setInitialSelectedVersion must be
 * called before setVisible. The Select button, Enter in the table and a double-click all go
 * through handleOk, which closes with RESULT_AFFIRMED only when a row is selected; callers then
 * read getSelectedMessageName.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.swing.CTable;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

public class MessageTypeSelectionDialog extends StandardDialog
{
	private static Logger log = Logger.getGlobal();
	/**
	 * Card keys shared by getSearchResultPanel, which registers the two cards, and doRefresh,
	 * which picks one to show.
	 */
	final private static String SEARCH_RESULTS = "Done";
	final private static String NOTHING_FOUND = "Nothing";

	/**
	 * Read on every refresh; setSchema replaces it and turns null into a new Schema.
	 */
	ISchema schema = new Schema();
	/**
	 * Empty means no preference, so fillVersionsCombo selects the first version instead.
	 */
	String initialSelectedVersion = "";

	JPanel contentPanel;

	private JPanel searchResultPanel;
	private JScrollPane tableScrollPane;
	JPanel filterPanel;
	JTextField filterField;
	JButton clearFilterButton;
	CTable table;
	ThisTableModel tableModel;
	JButton okButton;
	JButton cancelButton;
	private JPanel nothingFoundPanel;
	/**
	 * Holds the pending delayed refresh; refresh() cancels it before scheduling a new one, so at
	 * most one refresh waits at a time.
	 */
	Timer refreshTimer;
	private JComboBox<String> versionsCombobox;

	public MessageTypeSelectionDialog() throws HeadlessException
	{
		init();
	}

	public MessageTypeSelectionDialog(Frame owner) throws HeadlessException
	{
		super(owner);
		init();
	}

	public MessageTypeSelectionDialog(Dialog owner) throws HeadlessException
	{
		super(owner, true);
		init();
	}

	/**
	 * The default and default-cancel actions are the same Action objects the buttons carry, so
	 * confirming or cancelling from the keyboard runs the same handlers as clicking.
	 */
	private void init()
	{
		this.setTitle("Message Type Selection");
		this.setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
		// Filling waits for windowOpened, after the caller has had a chance to set the schema and
		// initial version.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				opened();
			}
		});
	}

	/**
	 * The combo is filled before doRefresh because doRefresh reads the selected version; a null
	 * selection would leave the table empty.
	 */
	private void opened()
	{
		try
		{
			fillVersionsCombo();
			doRefresh();
			getFilterField().requestFocus();
		}
		catch(Exception ex)
		{
			log.log(Level.SEVERE, "Error", ex);
		}
	}

	/**
	 * A preset version takes priority over the first entry; when the schema has no versions
	 * nothing is selected and doRefresh clears the table.
	 */
	private void fillVersionsCombo()
	{
		try
		{
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
			model.addAll(schema.getVersions());
			versionsCombobox.setModel(model);
			if(!initialSelectedVersion.isEmpty())
			{
				versionsCombobox.setSelectedItem(initialSelectedVersion);
				return;
			}
			if(model.getSize() > 0)
			{
				versionsCombobox.setSelectedItem(model.getElementAt(0));
			}
		}
		catch(Exception e)
		{
			log.log(Level.SEVERE, "Error", e);
		}
	}

	@Override
	public JComponent createBannerPanel()
	{
		return null;
	}

	@Override
	public JComponent createContentPanel()
	{
		return getContentPanel();
	}

	@Override
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}

	/**
	 * Built lazily: the filter row sits on top with no vertical weight, and the result cards below
	 * take all extra space.
	 */
	public JPanel getContentPanel()
	{
		if(contentPanel == null)
		{
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getFilterPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getSearchResultPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	private JPanel getSearchResultPanel()
	{
		if(searchResultPanel == null)
		{
			searchResultPanel = new JPanel(new CardLayout());
			searchResultPanel.add(getTableScrollPane(), SEARCH_RESULTS);
			searchResultPanel.add(getNothingFoundPanel(), NOTHING_FOUND);
		}
		return searchResultPanel;
	}

	private JScrollPane getTableScrollPane()
	{
		if(tableScrollPane == null)
		{
			tableScrollPane = new JScrollPane();
			tableScrollPane.setViewportView(getTable());
			tableScrollPane.setPreferredSize(new Dimension(500, 300));
		}
		return tableScrollPane;
	}

	/**
	 * Creates versionsCombobox here, so getSelectedVersion depends on this having run; the
	 * prototype value fixes the combo width independent of version strings, and only the filter
	 * field stretches horizontally.
	 */
	public JPanel getFilterPanel()
	{
		if(filterPanel == null)
		{
			filterPanel = new JPanel(new GridBagLayout());
			int cnt = 0;
			versionsCombobox = new JComboBox<>();
			versionsCombobox.setPrototypeDisplayValue("             ");
			versionsCombobox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					refreshLater();
				}
			});
			filterPanel.add(versionsCombobox, new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterField(), new GridBagConstraints(cnt++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getClearFilterButton(), new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}

	/**
	 * Insertions, removals and attribute changes all go through the same debounced refresh, so
	 * typing quickly triggers one rebuild.
	 */
	private void installSearchOnTyping(JTextField field)
	{
		field.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				refreshLater();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				refreshLater();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				refreshLater();
			}
		});
	}

	public JTextField getFilterField()
	{
		if(filterField == null)
		{
			filterField = new JTextField();
			filterField.setColumns(40);
			installSearchOnTyping(filterField);
			// Down arrow hands focus to the table and, if nothing is selected yet, selects the
			// first row so Enter can confirm straight away.
			filterField.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					if(e.getKeyCode() == KeyEvent.VK_DOWN)
					{
						getTable().requestFocus();
						if(getTable().getSelectedRow() == -1)
						{
							selectFirstItem();
						}
					}
				}
			});
		}
		return filterField;
	}

	/**
	 * Guards against an empty result table, where selecting row 0 would be out of range.
	 */
	private void selectFirstItem()
	{
		if(getTable().getRowCount() > 0)
			getTable().getSelectionModel().addSelectionInterval(0, 0);
	}

	public JButton getClearFilterButton()
	{
		if(clearFilterButton == null)
		{
			clearFilterButton = new JButton("Clear");
			clearFilterButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Clearing the text also fires document events that schedule a delayed
					// refresh; the direct doRefresh updates the list immediately.
					getFilterField().setText("");
					doRefresh();
				}
			});
		}
		return clearFilterButton;
	}

	public CTable getTable()
	{
		if(table == null)
		{
			table = new CTable();
			table.setModel(getTableModel());
			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			table.addMouseListener(new SelectRecordOnDoubleClick());
			installSelectRecordOnEnter(table);

			// Column indexes 0 and 1 match the two columns of ThisTableModel.
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(500);
		}
		return table;
	}

	/**
	 * Bound for the table and its descendants, so Enter confirms through the OK button's own
	 * Action rather than moving the table selection.
	 */
	private void installSelectRecordOnEnter(JTable table)
	{
		String enterAction = "select.on.enter";
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterAction);
		table.getActionMap().put(enterAction, getOkButton().getAction());
	}

	/**
	 * Only a left-button double-click with a selected row confirms; other clicks are ignored
	 * without the prompt handleOk would show.
	 */
	private class SelectRecordOnDoubleClick extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			if(e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 2)
				return;
			int row = getTable().getSelectedRow();
			if(row == -1)
				return;
			handleOk();
		}
	}

	public ThisTableModel getTableModel()
	{
		if(tableModel == null)
		{
			tableModel = new ThisTableModel();
		}
		return tableModel;
	}

	/**
	 * A null record list means an empty table; column names are padded with a space on each side
	 * for display.
	 */
	private class ThisTableModel extends AbstractTableModel
	{
		String[] columnNames = new String[] { "Name", "Description" };
		List<MessageItem> records;

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public int getRowCount()
		{
			return records != null ? records.size() : 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if(records == null)
				return null;
			if(columnIndex == 0)
			{
				return records.get(rowIndex).getName();
			}
			else if(columnIndex == 1)
			{
				return records.get(rowIndex).getDescription();
			}
			return null;
		}

		@Override
		public String getColumnName(int column)
		{
			return " " + columnNames[column] + " ";
		}

		public List<MessageItem> getRecords()
		{
			return records;
		}

		/**
		 * Keeps the given list as is and fires a full data change, which resets the table's row
		 * selection.
		 */
		public void setRecords(List<MessageItem> records)
		{
			this.records = records;
			this.fireTableDataChanged();
		}

	}

	public JButton getOkButton()
	{
		if(okButton == null)
		{
			okButton = new JButton(new AbstractAction("Select")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * With no row selected the user is prompted and the dialog stays open; otherwise it is marked
	 * affirmed and disposed, which lets a modal setVisible(true) return to the caller.
	 */
	private void handleOk()
	{
		int row = getTable().getSelectedRow();
		if(row == -1)
		{
			JOptionPane.showMessageDialog(MessageTypeSelectionDialog.this, "Please select a record.");
			return;
		}
		setDialogResult(RESULT_AFFIRMED);
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * The view row index is used directly on the model list, so this assumes table rows are in
	 * model order; it returns null when nothing is selected.
	 */
	public String getSelectedMessageName()
	{
		int row = getTable().getSelectedRow();
		if(row == -1)
			return null;
		return getTableModel().getRecords().get(row).getName();
	}

	public JButton getCancelButton()
	{
		if(cancelButton == null)
		{
			cancelButton = new JButton(new AbstractAction("Cancel")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setDialogResult(RESULT_CANCELLED);
					MessageTypeSelectionDialog.this.setVisible(false);
					MessageTypeSelectionDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	private static class MessageItem
	{
		String name;
		String description;
		String filterString;

		public MessageItem(String name, String description, String filterString)
		{
			super();
			this.name = name;
			this.description = description;
			this.filterString = filterString;
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String getFilterString()
		{
			return filterString;
		}
	}

	public ISchema getSchema()
	{
		return schema;
	}

	/**
	 * A null argument is replaced by a new Schema so doRefresh always has a schema to query.
	 */
	public void setSchema(ISchema schema)
	{
		if(schema == null)
		{
			schema = new Schema();
		}
		this.schema = schema;
	}

	public String getInitialSelectedVersion()
	{
		return initialSelectedVersion;
	}

	/**
	 * Null is stored as empty, which fillVersionsCombo treats as choosing the first version.
	 */
	public void setInitialSelectedVersion(String version)
	{
		if(version == null)
			version = "";
		this.initialSelectedVersion = version;
	}

	/**
	 * Example: filter "  Adt a01 " becomes "adt a01" and tokens ["adt", "a01"], so a definition
	 * whose text is "adt_a01 - admit" is listed. Names without a definition are skipped, and the
	 * card is switched before the new records are set.
	 */
	private void doRefresh()
	{
		try
		{
			String selectedVersion = getSelectedVersion();
			if(schema == null || selectedVersion == null)
			{
				getTableModel().setRecords(null);
				return;
			}

			String filterString = getFilterField().getText().trim().toLowerCase();

			List<String> msgNames = schema.getMessages(selectedVersion);
			if(msgNames == null)
			{
				getTableModel().setRecords(null);
				return;
			}

			List<MessageItem> records = new ArrayList<>();
			// Splitting on a single space means an empty filter yields [""] and repeated spaces
			// yield empty tokens; an empty token is contained in every text, so an empty filter
			// lists all messages.
			String[] tokens = filterString.split(" ");

			final int n = msgNames.size();
			for(int i = 0; i < n; i++)
			{
				String name = msgNames.get(i);

				MessageDefinition definition = schema.getMessageDefinition(selectedVersion, name);
				if(definition == null)
				{
					continue;
				}

				if(matches(definition, tokens))
				{
					records.add(new MessageItem(name, definition.getDescription(), filterString));
				}
			}

			CardLayout cardLayout = (CardLayout) getSearchResultPanel().getLayout();
			if(records.size() > 0)
			{
				cardLayout.show(getSearchResultPanel(), SEARCH_RESULTS);
			}
			else
			{
				cardLayout.show(getSearchResultPanel(), NOTHING_FOUND);
			}
			getTableModel().setRecords(records);
		}
		catch(Exception ex)
		{
			log.log(Level.SEVERE, "Error", ex);
		}
	}

	/**
	 * Every token must occur somewhere in the lowercased "name - description" text; token order
	 * and position do not matter, so "a01 adt" matches the same rows as "adt a01".
	 */
	private boolean matches(MessageDefinition definition, String[] tokens)
	{
		String text = String.format("%s - %s", definition.getName(), definition.getDescription()).toLowerCase();
		for(String token : tokens)
		{
			token = token.toLowerCase();
			if(!text.contains(token))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when the combo has no selection, which doRefresh treats as nothing to show.
	 */
	public String getSelectedVersion()
	{
		return (String) versionsCombobox.getSelectedItem();
	}

	private JPanel getNothingFoundPanel()
	{
		if(nothingFoundPanel == null)
		{
			nothingFoundPanel = new JPanel(new GridBagLayout());
			nothingFoundPanel.setBorder(BorderFactory.createEtchedBorder());
			nothingFoundPanel.add(new JLabel("Nothing found"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return nothingFoundPanel;
	}

	/**
	 * Returns the filter field's current text, untrimmed, rather than anything about the selected
	 * row.
	 */
	public String getMessageDescription()
	{
		return getFilterField().getText();
	}

	/**
	 * Each call discards the previous timer, so only the last call within the delay runs;
	 * keystrokes 100 ms apart produce a single refresh 300 ms after the last one. The timer thread
	 * is a daemon, and the rebuild is posted to the Swing event thread because the timer runs on
	 * its own thread.
	 */
	public void refresh(long delay)
	{
		if(refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer(true);
		refreshTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						doRefresh();
					}
				});
			}
		}, delay);
	}

	private void refreshLater()
	{
		refresh(300);
	}

	/**
	 * Runs the dialog standalone against a definition file on disk, preselects a version and
	 * prints the chosen message name only when the user confirmed.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			MessageTypeSelectionDialog dlg = new MessageTypeSelectionDialog();
			dlg.setSchema(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn"))));
			dlg.setInitialSelectedVersion("2.6");
			dlg.setVisible(true);
			if(dlg.getDialogResult() != RESULT_AFFIRMED)
				return;
			System.out.println(dlg.getSelectedMessageName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
