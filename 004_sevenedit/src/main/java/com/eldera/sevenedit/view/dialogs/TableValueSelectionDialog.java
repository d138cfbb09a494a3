/*
 * A modal dialog that lets the user pick one value from an ITable, shown as a two-column grid of
 * value and description and narrowed by the words typed in a find field. setTable fills the grid
 * and sets the title. When the window opens, the card layout shows either the grid or an
 * empty-table notice, the initial selection is applied and stored column widths are restored. Each
 * edit to the find field goes through Refresher, which waits for a 300 ms pause and then rebuilds
 * the rows on the event thread behind the lock pane. Select requires a chosen row, saves column
 * widths and closes with RESULT_AFFIRMED, after which callers read getSelectedValue.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ua.net.tortalin.swing.CTable;
import ua.net.tortalin.swing.LockPane;

public class TableValueSelectionDialog extends StandardDialog {
	/**
	 * Card names in the content panel's CardLayout; opened() picks between the grid card and the
	 * "Table is empty" card.
	 */
	private static final String SEARCH_RESULTS = "Done";
	private static final String TABLE_EMPTY = "Nothing";
	ITable table;
	/**
	 * Holds the grid column widths under the key "columnWidths"; setConfig can replace it before
	 * the dialog is shown.
	 */
	IConfig config = new Config();
	Refresher refresher = new Refresher();
	String initialSelection;
	
	LockPane lockPane;
	private JPanel searchResultPanel;
	JPanel contentPanel;
	private JPanel tableEmptyPanel;
	JPanel filterPanel;
	JTextField filterField;
	JButton clearFilterButton;
	Grid grid;
	JButton okButton;

	JButton cancelButton;
	public TableValueSelectionDialog() throws HeadlessException {
		super();
		init();
	}

	public TableValueSelectionDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public TableValueSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The cancel and select actions are registered as the dialog's default actions, and Select is
	 * made the root pane's default button. The lock pane becomes the glass pane that refresh()
	 * shows while rows are rebuilt. Focus starts in the find field.
	 */
	private void init() {
		setTitle("Table Value Selection");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		setInitFocusedComponent(getFilterField());
		pack();
		setLocationRelativeTo(getParent());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				opened();
			}
		});
	}

	/**
	 * Runs once on windowOpened. Any exception is logged and the dialog stays open.
	 */
	private void opened() {
		try {
			CardLayout cardLayout = (CardLayout)getContentPanel().getLayout();
			// A null or empty table leaves nothing to pick, so the empty card is shown and Select
			// is disabled.
			if (table == null || table.getItemsCount() == 0) {
				cardLayout.show(getContentPanel(), TABLE_EMPTY);
				getOkButton().setEnabled(false);
			} else {
				cardLayout.show(getContentPanel(), SEARCH_RESULTS);
				// Rows are rebuilt before the initial selection is applied, because
				// setSelectedValue only searches rows that are currently in the grid.
				doRefresh();
				if (initialSelection != null) {
					setSelectedValue(initialSelection);
				}
				restoreState();
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	

	/**
	 * Returning null leaves the dialog without a banner.
	 */
	public JComponent createBannerPanel() {
		return null;
	}
	
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}
	
	private JPanel getSearchResultPanel() {
		if (searchResultPanel == null) {
			searchResultPanel = new JPanel(new GridBagLayout());
			// The filter row keeps its height (weighty 0) and the scroll pane below gets all extra
			// space. The white viewport colours any area below the last row.
			searchResultPanel.add(getFilterPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			JScrollPane sp = new JScrollPane(getGrid());
			sp.getViewport().setOpaque(true);
			sp.getViewport().setBackground(Color.WHITE);
			sp.setPreferredSize(new Dimension(520, 300));
			searchResultPanel.add(sp, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, 
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return searchResultPanel;
	}

	public JPanel getContentPanel() {
		if (contentPanel == null) {
			// Both cards are added here, so the grid exists once this panel is built. doRefresh
			// relies on that when it reads the grid field directly.
			contentPanel = new JPanel(new CardLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getSearchResultPanel(), SEARCH_RESULTS);
			contentPanel.add(getTableEmptyPanel(), TABLE_EMPTY);
		}
		return contentPanel;
	}
	
	private JPanel getTableEmptyPanel() {
		if (tableEmptyPanel == null) {
			tableEmptyPanel = new JPanel(new BorderLayout());
			tableEmptyPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			tableEmptyPanel.setBackground(Color.WHITE);
			JLabel label = new JLabel("Table is empty");
			label.setHorizontalAlignment(SwingConstants.CENTER);
			tableEmptyPanel.add(label, BorderLayout.CENTER);

		}
		return tableEmptyPanel;
	}

	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());

			
			int cnt = 0;
			filterPanel.add(new JLabel("Find:"), new GridBagConstraints(cnt++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterField(), new GridBagConstraints(cnt++, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getClearFilterButton(), new GridBagConstraints(cnt++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}
	
	public JTextField getFilterField() {
		if (filterField == null) {
			filterField = new JTextField();
			filterField.setColumns(30);
			installRefreshTrigger(filterField);
			// Selecting all text on focus means new typing replaces the previous filter.
			filterField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getFilterField().selectAll();
				}
			});
			filterField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// The Down arrow moves focus into the grid and selects the first row if
					// nothing is selected, so the keyboard alone can reach a value.
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						if (getGrid().getSelectedRow() == -1 && getGrid().getRowCount() > 0) {
							getGrid().getSelectionModel().setSelectionInterval(0, 0);
						}
						getGrid().requestFocus();
					}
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
					// Clearing the text already queues a delayed refresh through the document
					// listener; the refresh() call rebuilds the rows at once.
					getFilterField().setText("");
					refresh();
				}
			});
		}
		return clearFilterButton;
	}
	public Grid getGrid() {
		if (grid == null) {
			grid = new Grid();
		}
		return grid;
	}
	
	private class Grid extends CTable<Record> {

		public Grid() {
			// Single selection keeps getSelectedValue down to one row. Besides double-click, the
			// grid's own action event also runs handleOk.
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListener(new SelectMessageOnDoubleClick());
			setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
			
			// The preferred widths of 60 and 420 apply until restoreState overwrites them with
			// stored widths.
			CTable.Column<Record, String> c1 = new CTable.Column<Record, String>("Value", 60, record -> record.getValue());
			addColumn(c1);
			CTable.Column<Record, String> c2 = new CTable.Column<Record, String>("Description", 420, record -> record.getDescription());
			addColumn(c2);
			
			addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
			
		}
	}
	
	private class SelectMessageOnDoubleClick extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				// Invokes the Select action with a null event; handleOk does not read the event,
				// so this works like pressing Select.
				getOkButton().getAction().actionPerformed(null);
			}
		}
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		// The ButtonPanel constraint strings place each button by its role rather than by the
		// order in which it is added.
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
	 * With no row selected, a message is shown and the dialog stays open. Column widths are saved
	 * only on a successful select, not on cancel.
	 */
	private void handleOk() {
		try {
			String value = getSelectedValue();
			
			if (value == null) {
				JOptionPane.showMessageDialog(this, "Select a value.");
				return;
			}
			saveState();
			setDialogResult(RESULT_AFFIRMED);
			setVisible(false);
			dispose();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	void restoreState() {
		try {
			// With no stored widths, the empty default list is passed on.
			getGrid().setColumnWidths(config.getIntegers("columnWidths", Arrays.asList(new Integer[0])));
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	void saveState() {
		try {
			config.setIntegers("columnWidths", getGrid().getColumnWidths());
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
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

	public ITable getTable() {
		return table;
	}

	/**
	 * Rows are rebuilt immediately, so the grid already holds data before the dialog opens. The
	 * title becomes, for example, "Table #3 (some description)".
	 */
	public void setTable(ITable table) {
		this.table = table;
		doRefresh();
		updateTitle();
	}

	private void updateTitle() {
		try {
			if (table == null) {
				return;
			}
			setTitle(String.format("Table #%s (%s)", table.getNumber(), table.getDescription()));
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	private void refresh() {
		// The lock pane is shown first and the rebuild is deferred with invokeLater, so the glass
		// pane can paint before the work starts. The finally block hides it again even if
		// doRefresh throws.
		getLockPane().setVisible(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					doRefresh();
				} finally {
					getLockPane().setVisible(false);
				}
			}
		});
	}
	
	private void doRefresh() {
		try {
			if (table == null) {
				grid.clear();
				return;
			}
			String filterString = getFilterField().getText();
			// The filter is split on single spaces. For example, "a 21" gives the tokens
			// ["a","21"]. An empty filter gives [""], which every row contains, so all rows are
			// listed.
			String[] tokens = filterString.split(" ");
			
			List<Record> rows = new ArrayList<>();
			int n = table.getItemsCount();
			for (int i = 0; i < n; i++) {
				TableItem item = table.getItem(i);
				if (matches(item, tokens)) {
					// Each Record keeps the filter text that was in effect when it was built.
					rows.add(new Record(item, filterString));
				}
			}
			grid.setItems(rows);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
		
	}

	private boolean matches(TableItem definition, String[] tokens) {
		// Each item is matched as the lowercased text "value - description", and every token must
		// occur in it. For example, "a21 - some text" matches "A 21" but not "a 22". Tokens can
		// match across the " - " separator.
		String text = String.format("%s - %s", definition.getValue(), definition.getDescription()).toLowerCase();
		for (String token: tokens) {
			token = token.toLowerCase();
			if (!text.contains(token)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares values with equals against the rows currently listed and returns the first match. A
	 * value hidden by the filter is not found.
	 */
	public Record findRecord(String value) {
		for (Record row : grid.getItems()) {
			if (row.item.getValue().equals(value)) {
				return row;
			}
		}
		return null;
	}
	
	private static class Record {
		TableItem item;
		String filterString;
		
		public Record(TableItem item, String filterString) {
			this.item = item;
			this.filterString = filterString;
		}

		public String getValue() {
			return item.getValue();
		}

		public String getDescription() {
			return item.getDescription();
		}

		public TableItem getItem() {
			return item;
		}

		public String getFilterString() {
			return filterString;
		}
	}
	
	public void setSelectedValue(String value) {
		// A null value or one not in the current rows clears the selection instead of keeping a
		// stale one.
		if (value == null) {
			getGrid().clearSelection();
			return;
		}
		Record msgRow = findRecord(value);
		if (msgRow == null) {
			getGrid().clearSelection();
			return;
		}
		int row = grid.indexOfItem(msgRow);
		grid.setSelectedRow(row, false);
		scrollToRow(row);

	}
	
	private void scrollToRow(int row) {
		Rectangle r = getGrid().getCellRect(row, 0, true);
		// The cell rectangle is widened by 20 px above and below. A row at y=100 with height 16
		// becomes y=80, height 56, so its neighbours also scroll into view.
		r = new Rectangle(r.x, r.y - 20, r.width, r.height + 40);
		getGrid().scrollRectToVisible(r);
	}

	public String getSelectedValue() {
		int row = getGrid().getSelectedRow();
		// -1 means no row is selected, which handleOk treats as nothing chosen.
		if (row == -1) {
			return null;
		}
		return grid.getSelectedItem().getValue();
	}
	
	private void installRefreshTrigger(JTextField field) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void changedUpdate(DocumentEvent e) {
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
		String enterActionKey = "enter";
		// Enter in the find field is mapped to a refresh request, so it filters instead of
		// reaching the dialog's default Select button.
		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterActionKey);
		field.getActionMap().put(enterActionKey, new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.requestRefresh();
			}
		});
	}
	
	/**
	 * Debounces filter edits. Each request pushes the target time 300 ms past now. A single daemon
	 * thread polls every 25 ms until that time passes and then runs refresh on the event thread.
	 * For example, keystrokes at 0, 100 and 200 ms move the target to 500 ms, so one refresh runs
	 * at about 500 to 525 ms.
	 */
	private class Refresher implements Runnable {
		
		public static final int INTERVAL = 300;
		Thread thread;
		long targetTimestamp; 
		
		public Refresher() {
		}
		
		public void requestRefresh() {
			targetTimestamp = System.currentTimeMillis() + INTERVAL; 
			// Only one waiting thread exists at a time; later requests just move targetTimestamp
			// forward.
			if (thread == null) {
				thread = new Thread(this);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setDaemon(true);
				thread.start();
			}
		}
		
		@Override
		public void run() {
			try {
				while (thread != null && shouldWait()) {
					Thread.sleep(25);
				}
				execute();
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
		
		private void execute() throws InterruptedException, InvocationTargetException {
			// invokeAndWait keeps this thread alive until refresh has been queued. Clearing the
			// thread in the finally block lets the next request start a new one.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						refresh();
					} catch (Exception e) {
						ExceptionHelper.logError(e);
					} finally {
						thread = null;
						targetTimestamp = 0l;
					}
						
				}
			});
		}
		
		private boolean shouldWait() {
			return System.currentTimeMillis() < targetTimestamp;
		}
	}

	public void setInitialSelection(String initialSelection) {
		this.initialSelection = initialSelection;
	}
	
	public String getInitialSelection() {
		return initialSelection;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Demo entry point: it loads table 3 from a table file, preselects "A21", and prints the
	 * chosen value if the user confirms.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			TableFileFactory factory = new TableFileFactory(new File("data/tables/tables.tbl"));
			
			TableValueSelectionDialog dlg = new TableValueSelectionDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.setTable(factory.getTable(3));
			dlg.setInitialSelection("A21");
			dlg.setVisible(true);
			if (dlg.getDialogResult() == RESULT_AFFIRMED) {
				System.out.println(dlg.getSelectedValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
