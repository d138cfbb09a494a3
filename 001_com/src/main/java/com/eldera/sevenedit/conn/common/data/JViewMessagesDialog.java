/*
 * Shows a list of HL7-style messages, each tagged with a direction, lets the user narrow it by
 * direction and by a name or text filter, previews the selected message, and opens or saves the
 * selection. setData supplies the raw IDataRecord list. refreshList turns it into TableDataRecord
 * rows held by the inner TableModel, and the preview, open, save and go-to actions all index that
 * filtered list by table row rather than the raw list. Filter and save settings live in the
 * IConfig given to setConfig, which is read when it is set and written back when the user changes
 * them. Widgets are built lazily by their getters, and segmentDelimiter is the string that
 * separates a message's segments in preview, open and save.
 */
package com.eldera.sevenedit.conn.common.data;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.util.swing.optionpane.JOptionPane2;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSplitPane;
import com.eldera.sevenedit.util.file.FileHelper;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A non-modal JIDE StandardDialog whose content and button areas come from the createContentPanel
 * and createButtonPanel overrides below.
 */
public class JViewMessagesDialog extends StandardDialog {
		
	/**
	 * These three strings are both the combo box items and the values refreshList compares the
	 * selection against by reference, so a matching item has to be this same constant.
	 */
	private static final String RECEIVED = "Received";
	private static final String SENT = "Sent";
	private static final String ALL = "All";
	/**
	 * Shared with the rest of the connection package by logger name, and used here for save
	 * errors.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.conn");
	
	/**
	 * Supplies the filter settings in setConfig, receives them back in FilterAction, and holds the
	 * save options; SaveAction reads it without a null check, so it has to be set before any save.
	 */
	IConfig config;
	/**
	 * Kept even while filterEnabled is false so the filter dialog can show the last settings;
	 * refreshList applies it only when filterEnabled is true.
	 */
	MessageFilter filter;
	boolean filterEnabled;
	App application;
	/**
	 * Defaults to a carriage return; setSegmentDelimiter replaces it and refreshes the list.
	 */
	String segmentDelimiter = "\r";
	
	/**
	 * Installed as the glass pane in init and shown while saveSingleRecord runs, to block input to
	 * the dialog.
	 */
	JLockPane lockPane;
	
	JPanel mainPanel;
	JideSplitPane splitPane;
	
	JPanel listPanel;
	JPanel filterPanel;
	JComboBox typeCombobox;
	JLabel statusLabel;
	JButton editFilterButton;
	JButton gotoMessageButton;
	JPanel toolbarPanel;
	JButton selectAllButton;
	JButton deselectAllButton;
	JButton openButton;
	JButton saveButton; 			
	JButton cancelButton;
	JTable table;
	TableModel tableModel;
	JTextArea textArea;
	
	JPopupMenu tablePopupMenu;
	JMenuItem openMenuItem;
	JMenuItem saveMenuItem;
	JMenuItem filterMenuItem;
	JMenuItem gotoMessage;	
	JMenuItem selectAll;
	JMenuItem deselectAll;	
	
	/**
	 * The unfiltered list exactly as passed to setData; table rows are built from it by
	 * refreshList and stored in the table model instead.
	 */
	List<IDataRecord> records;
	
	public JViewMessagesDialog() {
		super();
		init();
	}
	
	/**
	 * Passes false so the dialog stays non-modal under a dialog owner; every constructor ends in
	 * init, which builds, packs and centres the dialog.
	 */
	public JViewMessagesDialog(JDialog dialog) {
		super(dialog,false);
		init();				
	}
	
	public JViewMessagesDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	private void init() {
		setModal(false);
		setTitle("Messages");
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The Close action is installed as the cancel action, the default action and the root
		// pane's default button, so pressing Enter closes the dialog.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getCancelButton().getAction());
		getRootPane().setDefaultButton(getCancelButton());
		// Runs before any data or config is set, so the label first reads Messages:0 with the
		// filter OFF.
		refreshStatusLabel();
		
		// The glass pane covers the whole dialog, which is what lets saveSingleRecord block clicks
		// while its file chooser is pending.
		setGlassPane(getLockPane());
		
		setInitFocusedComponent(getTable());
		
		// Packing sizes the dialog from the preferred sizes set below, such as 550 by 400 for the
		// preview and 280 by 250 for the table.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves no banner above the content.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));		
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOpenButton(),ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getSaveButton(),ButtonPanel.AFFIRMATIVE_BUTTON);				
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new BorderLayout());			
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),new EmptyBorder(5,5,5,5)));
			
			mainPanel.add(getSplitPane(),BorderLayout.CENTER);
		}
		return mainPanel;
	}
	
	private JideSplitPane getSplitPane() {
		if (splitPane==null) {
			// The list panel goes on the left and the read-only preview on the right.
			splitPane = new JideSplitPane();
			splitPane.add(getListPanel());
			splitPane.add(getPreviewPanel());
		}
		return splitPane;
	}
	
	private JScrollPane getPreviewPanel() {
		// Creates a new scroll pane on every call; only getSplitPane calls it, and only once.
		JScrollPane sp2 = new JScrollPane();
		sp2.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(550,400)));
		sp2.setViewportView(getTextArea());
		return sp2;
	}
	
	public JPanel getListPanel() {
		if (listPanel==null) {
			// Four stacked rows: filter bar, table, status label, toolbar. Only the table row has
			// a vertical weight of 1, so it alone takes the extra height when the dialog grows.
			listPanel = new JPanel(new GridBagLayout());
			listPanel.add(getFilterPanel(),new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			listPanel.add(getTableScrollPane(),new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));
			listPanel.add(getStatusLabel(),new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(1,0,0,0),0,0));						
			listPanel.add(getToolbarPanel(),new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		}
		return listPanel;
	}
	
	private JScrollPane getTableScrollPane() {
		JScrollPane sp = new JScrollPane(getTable());
		// Adding the popup listener to the scroll pane as well as the table lets a right-click in
		// the empty area below the last row still open the menu.
		sp.addMouseListener(new TablePopupListener());
		sp.setPreferredSize(new Dimension(280,250));		
		return sp;
	}
	
	public JPanel getFilterPanel() {
		if (filterPanel==null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.add(getTypeCombobox(),new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
			filterPanel.add(getEditFilterButton(),new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,8,0,0),0,0));
			// An empty panel with horizontal weight 1 takes the spare width, which keeps the combo
			// box and the filter button at the left.
			filterPanel.add(new JPanel(),new GridBagConstraints(3,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		}
		return filterPanel;
	}
	
	public JComboBox getTypeCombobox() {
		if (typeCombobox==null) {
			typeCombobox = new JComboBox(new String[] {ALL,SENT,RECEIVED});
			typeCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Changing the direction rebuilds the filtered rows and selects the first one
					// again; the status count is not refreshed here.
					refreshList();
				}
			});
		}
		return typeCombobox;
	}
	
	public JLabel getStatusLabel() {
		if (statusLabel==null) {
			statusLabel = new JLabel("");
			statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),BorderFactory.createEmptyBorder(0,4,1,4)));
			statusLabel.setFont(SwingUtil.scaleForDPI(new Font("Tahoma",Font.PLAIN,11)));
		}
		return statusLabel;
	}	
	
	private void refreshStatusLabel() {
		// Counts table rows, meaning the rows left after filtering. For example, with 4 records of
		// which 2 are received, choosing Received gives Messages:2.
		int msgCnt = getTable().getRowCount();
		getStatusLabel().setText("<html>Messages:"+msgCnt+"&nbsp;&nbsp;&nbsp;Filter:"+(filterEnabled ? "<font color=green><b>ON</b></font>" : "OFF")+"</html>");
	}
	
	private void refreshList() {		
		// With no data, the model is cleared to null, which the model reports as zero rows.
		if (records==null || records.size()==0) {
			getTableModel().setRecords(null);
			return;
		}				
		
		// Starts with room for 2 entries and grows as rows are added.
		List<TableDataRecord> res = new ArrayList<TableDataRecord>(2);		
		for(int i=0,n=records.size();i<n;i++) {
			IDataRecord rec = records.get(i);			
			String messageData = rec.getData();
			// The name is parsed before the direction test because both the filter and the Message
			// column need it.
			String messageName = parseMessageName(messageData);						
			// Records of the opposite direction are dropped. A record whose type is neither SENT
			// nor RECEIVED passes both tests and is shown under every choice.
			if (rec.getType()==IDataRecord.SENT && getTypeCombobox().getSelectedItem()==RECEIVED) continue;
			else if (rec.getType()==IDataRecord.RECEIVED && getTypeCombobox().getSelectedItem()==SENT) continue;				
			if (filterEnabled && skipMessage(filter,messageName,messageData)) continue;
			res.add(new TableDataRecord(messageName,rec));
		}
		
		// Selecting row 0 fires SelectionListener, which fills the preview with the first shown
		// message.
		getTableModel().setRecords(res);		
		getTable().getSelectionModel().setSelectionInterval(0,0);
	}
		
	/**
	 * Returns true when the message should be hidden. Action 1 means include and action 2 means
	 * exclude, matching the include and exclude strings that setConfig and FilterAction map to
	 * them. A message must pass both the name test and the text test to stay. For example, include
	 * with name ADR_A01 and text EVN hides ADR_A19 by name and keeps an ADR_A01 whose data
	 * contains EVN.
	 */
	private boolean skipMessage(MessageFilter filter,String messageName,String messageData) {
		try {
			if (filter==null) {
				return false;
			}
			
			// A blank filter name turns off the name test; otherwise names are compared ignoring
			// case, and a null parsed name never matches.
			if (!isEmpty(filter.getMessageName())) {			
				boolean sameName = filter.getMessageName().equalsIgnoreCase(messageName);

				if (filter.getAction()==1 &&!sameName) {
					return true;
				}
				if (filter.getAction()==2 && sameName) {
					return true;
				}
			}
			// A blank filter text means only the name test applies.
			if (isEmpty(filter.getMessageText())) {
				return false;			
			}
			// Once a text is set, a message with no data is hidden whether the action is include
			// or exclude.
			if (isEmpty(messageData)) {
				return true;
			}
			if (filter.isCaseSensitive()) {				
				boolean contains = messageData.contains(filter.getMessageText());				
				if (filter.getAction()==1 &&!contains) {
					return true;
				}
				if (filter.getAction()==2 && contains) {
					return true;
				}
				return false;
			}
			else if (!filter.isCaseSensitive()) {
				boolean contains = messageData.toUpperCase().contains(filter.getMessageText().toUpperCase());				
				if (filter.getAction()==1 &&!contains) {
					return true;
				}
				if (filter.getAction()==2 && contains) {
					return true;
				}
			}
			return false;			
		}
		catch(Exception e) {
			// Any failure while filtering shows the message rather than hiding it.
			e.printStackTrace();
			return false;
		}
	}		
	
	private boolean isEmpty(String s) {
		// Whitespace-only strings count as empty, so a filter field holding only spaces is
		// ignored.
		return s==null || s.trim().length()==0;
	}
	
	/**
	 * Builds a display name from the message-type field of an MSH header, or returns null. On the
	 * sample above, field separator '|' and component separator '^' split out ADR^A01 as field 8,
	 * provided explode keeps the empty fields, and this returns ADR_A01; a bare ACK has no
	 * component and returns ACK.
	 */
	private String parseMessageName(String data) {
        //MSH|^~\&|||||198808181126||ADR^A01|MSG00001|P|2.4
		try {
			if (data==null) return null;
			data = data.trim();
	        // Data not starting with MSH yields null, which the Message column shows as "-".
	        if (!data.startsWith("MSH")) return null;
	    	if (data.length()<9) return null;
	        
			// The header defines its own separators: the character right after MSH separates
			// fields and the next one separates components.
			char fieldSep = data.charAt(3);
			char compSep = data.charAt(4);
			String[] tk = StringHelper.explode(data, fieldSep);
			// At least nine fields are needed because index 8 is the message type field.
			if (tk.length<9) return null;
			String messageVersion = tk[8];
			String[] tk2 = StringHelper.explode(messageVersion, compSep);		
			String messageType = tk2[0];
			// A type with no event part, such as ACK, is returned as it is, without an underscore.
			String messageEvent =tk2.length>=2 ? tk2[1] : null;
			if (messageEvent==null) return messageType;
			return messageType+"_"+messageEvent;
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public JButton getEditFilterButton() {
		if (editFilterButton==null) {
			editFilterButton = new JButton(new FilterAction());			
			editFilterButton.setToolTipText("Edit Filter");
		}
		return editFilterButton;
	}

	public JButton getGotoMessageButton() {
		if (gotoMessageButton==null) {
			gotoMessageButton = new JButton(new GotoMessageAction());
		}
		return gotoMessageButton;
	}
	
	/**
	 * Takes a 1-based number matching the # column and selects that row of the filtered list, not
	 * of the raw records.
	 */
	private class GotoMessageAction extends AbstractAction {
		public GotoMessageAction() {
			super("Go to message...");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			try {				
				String value = JOptionPane.showInputDialog(JViewMessagesDialog.this,"Enter message number");				
				// A null value means the input dialog was cancelled.
				if (value==null) return;
				int n = 0;
				try {
					n = Integer.parseInt(value);
				}
				catch(Exception e2) {
					JOptionPane.showMessageDialog(JViewMessagesDialog.this,"Invalid message number: "+value);
					return;
				}
				// Converts to a 0-based row index. For example, entering 3 selects row 2, while 0
				// or any number above the row count is rejected.
				n--;
				if (n<0 || n>=JViewMessagesDialog.this.getTableModel().getRowCount()) {
					JOptionPane.showMessageDialog(JViewMessagesDialog.this,"No such message number: "+value);
					return;
				}																
				
				JViewMessagesDialog.this.getTable().getSelectionModel().setSelectionInterval(n, n);
				// Scrolls the table so the selected row is visible, since a long list may have it
				// off screen.
				Rectangle rect = JViewMessagesDialog.this.getTable().getCellRect(n, 0, true);
				JViewMessagesDialog.this.getTable().scrollRectToVisible(rect);
			}	
			catch(Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Edits the filter in JFilterDialog, then persists it and reapplies it to the list.
	 */
	private class FilterAction extends AbstractAction {
		public FilterAction() {
			super("Filter",ResourceManager.getIcon("filter2.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			JFilterDialog dlg = new JFilterDialog(JViewMessagesDialog.this);
			dlg.setFilterEnabled(filterEnabled);
			dlg.setFilter(filter);
			dlg.setVisible(true);			
			// Cancelling the filter dialog leaves the filter, the config and the list untouched.
			if (dlg.getDialogResult()!=JOptionPane.OK_OPTION) return;				
			filterEnabled = dlg.isFilterEnabled();
			filter = dlg.getFilter();
			// Written under the same keys and include/exclude mapping that setConfig reads, so the
			// filter is restored when the dialog is opened with this config again.
			if (config!=null) {				
				config.setBoolean("filter.enabled", filterEnabled);
				config.setString("filter.message.action",filter.getAction()==2 ? "exclude" : "include");
				config.setString("filter.message.name", filter.getMessageName());
				config.setString("filter.message.text",filter.getMessageText());
				config.setBoolean("filter.message.text.case.sensitive",filter.isCaseSensitive());
			}
			// Both refreshes are needed: the list for the new filter and the label for the ON/OFF
			// state and the new count.
			refreshList();
			refreshStatusLabel();
		}
	}
	
	public JPanel getToolbarPanel() {
		if (toolbarPanel==null) {
			toolbarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			toolbarPanel.add(getSelectAllButton());
			toolbarPanel.add(getDeselectAllButton());			
		}
		return toolbarPanel;
	}
	
	private JButton getSelectAllButton() {
		if (selectAllButton==null) {
			selectAllButton = new JButton(new SelectAllAction());
			selectAllButton.setMargin(new Insets(1,10,1,10));
		}
		return selectAllButton;
	}
	
	private JButton getDeselectAllButton() {
		if (deselectAllButton==null) {
			deselectAllButton = new JButton(new DeselectAllAction());
			deselectAllButton.setMargin(new Insets(1,10,1,10));
		}
		return deselectAllButton;
	}
	
	private JButton getOpenButton() {		
		if (openButton==null) {			
			openButton = new JButton(new OpenAction());
			openButton.setMargin(new Insets(1,10,1,10));
			openButton.setIconTextGap(10);
			openButton.setMnemonic(KeyEvent.VK_O);
		}
		return openButton;
	}

	/**
	 * Hands the selected messages to the application controller to be opened; application must
	 * have been set with setApplication.
	 */
	private class OpenAction extends AbstractAction {
		public OpenAction() {
			super("Open",ResourceManager.getIcon("folder_document.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (JViewMessagesDialog.this.getTable().getSelectedRowCount()==0) {
				JOptionPane.showMessageDialog(JViewMessagesDialog.this,"Nothing selected.");
				return;
			}
			
			List<IDataRecord> selectedRecords = getSelectedRecords();
			ArrayList<String> messages = new ArrayList<String>(selectedRecords.size());
			for(int i=0,n=selectedRecords.size();i<n;i++) {
				IDataRecord record = selectedRecords.get(i);
				String data = record.getData();
				// Turns each segment delimiter into a carriage return before the list is handed
				// on; with the default delimiter this changes nothing.
				data = Util.replaceAll(data, segmentDelimiter, "\r");
				messages.add(data);
			}
			application.getController().openFromString(messages,segmentDelimiter);
		}
	}
	
	/**
	 * Maps the selected table rows to their underlying records; returns null when the list is
	 * empty or nothing is selected. JTable returns the selected rows in ascending order, so the
	 * result follows table order.
	 */
	public List<IDataRecord> getSelectedRecords() {
		List<TableDataRecord> records = getTableModel().getRecords();
		if (records==null || getTable().getSelectedRowCount()==0) {
			return null;
		}
		
		int[] rows = getTable().getSelectedRows();
		List<IDataRecord> selectedData = new ArrayList<IDataRecord>(rows.length);
		for(int i=0,n=rows.length;i<n;i++) {
			TableDataRecord record = records.get(rows[i]);
			selectedData.add(record.dataRecord);			
		}
		return selectedData;
	}
	
	private JButton getSaveButton() {
		if (saveButton==null) {
			// Text and icon are set on the button directly, with SaveAction attached only as a
			// listener, so the button does not take its label from the action.
			saveButton = new JButton("Save");						
			saveButton.setMargin(new Insets(1,10,1,10));
			saveButton.setIcon(ResourceManager.getIcon("save.png"));
			saveButton.setIconTextGap(10);
			saveButton.addActionListener(new SaveAction());
			saveButton.setMnemonic(KeyEvent.VK_S);
		}
		return saveButton;
	}
	
	/**
	 * One selected row goes straight to a file chooser; several rows first go through the save
	 * options dialog, which works on the same config.
	 */
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super("Save",ResourceManager.getIcon("save.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (getTable().getSelectedRowCount()==0) {
				JOptionPane.showMessageDialog(JViewMessagesDialog.this,"Nothing selected.");
				return;
			}
			
			if (getTable().getSelectedRowCount()==1) {
				saveSingleRecord();
				return;
			}
			
			JSaveDataOptionsDialog dlg = new JSaveDataOptionsDialog(JViewMessagesDialog.this);
			dlg.setConfig(config);
			dlg.setVisible(true);
			if (dlg.getDialogResult()!=JOptionPane.OK_OPTION) {
				return;
			}
			// After OK the choice is read back from config: mode 1 writes one combined file and
			// mode 2 writes one file per message. Any other value saves nothing.
			String mode = config.getString("mode","1");
			if ("1".equals(mode)) {
				String fileName = config.getString("single.file.name","message.hl7");
				saveDataToSingleFile(fileName);
			}
			else if ("2".equals(mode)) {
				String folderName = config.getString("individual.file.folder",".");
				String fileName = config.getString("individual.file.name","message.hl7");
				saveDataToIndividualFiles(folderName,fileName);
			}			
		}
		/**
		 * The lock pane goes up first, and the chooser runs in a later event, so the dialog stays
		 * blocked until the finally clause hides the lock pane on every path, cancel included.
		 */
		private void saveSingleRecord() {
			getLockPane().setVisible(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The last chosen path is offered again, because the absolute path is
						// stored back under the same key below.
						String fileName = config.getString("single.file.name","message.hl7");						
						JFileChooser fc = new JFileChooser();
						fc.setSelectedFile(new File(fileName));
						if (fc.showSaveDialog(JViewMessagesDialog.this)!=JFileChooser.APPROVE_OPTION) {
							return;
						}
						File file = fc.getSelectedFile();						
						if (file==null) {
							return;
						}
						file = FileHelper.appendExtensionIfNecessary(file,"hl7");
						// The path is remembered even when the user then declines to overwrite.
						config.setString("single.file.name",file.getAbsolutePath());					
						if (file.exists()) {
							if (JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(JViewMessagesDialog.this,"File exists. Overwrite?","Confirm",JOptionPane.YES_NO_OPTION)) {
								return;
							}
						}
						// the selected row indexes the filtered table rows, not the raw record list
						IDataRecord record = getTableModel().getRecords().get(getTable().getSelectedRow()).dataRecord;
						file.getParentFile().mkdirs();
						FileOutputStream os = new FileOutputStream(file);
						// Writes the raw message bytes in the platform default charset, with no
						// delimiter appended, unlike the multi-message save.
						os.write(record.getData().getBytes());
						os.flush();
						os.close();
					}
					catch(Exception e) {
						// Failures here are only logged; no error dialog is shown.
						log.log(Level.SEVERE, "Error.",e);						
					}
					finally {
						getLockPane().setVisible(false);
					}
				}
			});						
		}		
	}
	
	/**
	 * Writes every selected message, in table order, into one file, each followed by the segment
	 * delimiter.
	 */
	private void saveDataToSingleFile(String fileName) {		
		File outFile = new File(fileName);		
		try {			
			List<TableDataRecord> records = getTableModel().getRecords();
			// Returns silently when nothing is loaded or selected.
			if (records==null || records.size()==0 || getTable().getSelectedRowCount()==0) {
				return;
			}
			// Parent folders are created only for a new file; an existing file needs the user's
			// consent before it is overwritten.
			if (outFile.exists()) {
				if (JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(JViewMessagesDialog.this,"File exists. Overwrite?","Confirm",JOptionPane.YES_NO_OPTION)) {
					return;
				}
			}
			else if (outFile.getParentFile()!=null) {
				outFile.getParentFile().mkdirs();
			}
			int[] rows = getTable().getSelectedRows();
			
			FileOutputStream os = new FileOutputStream(outFile);
			// The writer uses the platform default charset, the same as the single-record save.
			OutputStreamWriter writer = new OutputStreamWriter(os,Charset.defaultCharset());
			for(int i=0,n=rows.length;i<n;i++) {
				TableDataRecord record = records.get(rows[i]);
				IDataRecord dataRecord = record.dataRecord;
				if (dataRecord.getData()==null) {
					continue;
				}
				String data = dataRecord.getData();
				// Messages with null or empty data are skipped, so they add no stray delimiters.
				if (data==null || data.length()==0) {
					continue;
				}
				writer.write(data);
				// The delimiter follows each message, including the last. For example, messages A
				// and B with the default delimiter are written as "A\rB\r".
				writer.write(segmentDelimiter);
				writer.flush();
			}
			writer.flush();
			writer.close();
			os.close();		
			JOptionPane.showMessageDialog(this,"Data saved");
		} catch(Exception ex) {
			log.log(Level.SEVERE, "Error saving data to file.",ex);
			// Both the log and the error dialog report the target path and the exception message.
			JOptionPane.showMessageDialog(this,"Error saving data to file: "+outFile.getAbsolutePath()+"\n"+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes each selected message to its own numbered file inside the folder, asking before each
	 * overwrite unless Yes to All or No to All was chosen.
	 */
	private void saveDataToIndividualFiles(String folderName,String fileName) {
		try {			
			List<TableDataRecord> records = getTableModel().getRecords();
			if (records==null || records.size()==0) {
				return;
			}
			if (getTable().getSelectedRowCount()==0) {
				return;
			}
			
			File folder = new File(folderName);			
			if (!folder.exists()) {
				folder.mkdirs();
			}
						
			int[] rows = getTable().getSelectedRows();
			// The base name and the extension are split so that a counter can go between them.
			String noExtensionFileName = FileHelper.removeExtension(fileName);
			String fileExtension = FileHelper.getExtension(fileName);
			
			boolean yesToAll = false;
			boolean noToAll = false;			
			// The counter advances for every record with data, including files later skipped, so
			// numbers stay tied to the selection position.
			int cnt = 1;
			for(int i=0,n=rows.length;i<n;i++) {
				TableDataRecord record = records.get(rows[i]);
				IDataRecord dataRecord = record.dataRecord;
				if (dataRecord.getData()==null) {
					continue;
				}
								
				// With name message.hl7 the files become message[1].hl7, message[2].hl7 and so on.
				File outFile = new File(folder.getAbsolutePath()+File.separator+noExtensionFileName+"["+(cnt++)+"]."+fileExtension);
				if (outFile.exists() && !yesToAll) {
					// After No to All, every existing file is skipped without asking again.
					if (noToAll) continue;
					int ret = JOptionPane2.showConfirm(this,"File exists: "+outFile.getName()+"\nOverwrite?", "Confirm", JOptionPane2.YES_OPTION | JOptionPane2.YES_TO_ALL_OPTION | JOptionPane2.NO_OPTION | JOptionPane2.NO_TO_ALL_OPTION | JOptionPane2.CANCEL_OPTION);					
					// Cancel aborts the whole save, Yes overwrites this file, No skips it and Yes to
					// All overwrites this and all later existing files.
					if (ret==JOptionPane2.CANCEL_OPTION) return;
					else if (ret==JOptionPane2.YES_OPTION);
					else if (ret==JOptionPane2.NO_OPTION) continue;
					else if (ret==JOptionPane2.YES_TO_ALL_OPTION) yesToAll = true;
					else {
						// Any other answer, such as closing the prompt, also skips this file; only
						// No to All makes that the rule for the remaining files.
						if (ret==JOptionPane2.NO_TO_ALL_OPTION) noToAll = true;
						continue;
					}
				}			
				FileOutputStream os = new FileOutputStream(outFile);
				os.write(record.dataRecord.getData().getBytes());
				os.close();
				// Pauses 50 ms after each file is written.
				Thread.sleep(50);
			}
			JOptionPane.showMessageDialog(this,"Data saved");
		} catch(Exception ex) {
			log.log(Level.SEVERE, "Error saving data to individual files.",ex);
			JOptionPane.showMessageDialog(this,"Error saving data.\n"+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public JButton getCancelButton() {
		if (cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				// Marks the result as cancelled before hiding and disposing, so a caller reading
				// the dialog result sees cancelled.
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public JTable getTable() {
		if (table==null) {
			table = new JTable();			
			// The model must be set before the columns below are looked up, because the column
			// model is built from its four columns.
			table.setModel(getTableModel());
			table.setOpaque(true);
			table.setBackground(Color.WHITE);
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(false);
			table.setShowVerticalLines(false);
			table.setGridColor(new Color(225,225,225));
			
			TableColumn col = table.getColumnModel().getColumn(0);
			col.setPreferredWidth(40);			
			
			col = table.getColumnModel().getColumn(1);
			// The direction column is fixed at 24 scaled pixels, enough for the icon alone.
			col.setMaxWidth(SwingUtil.scaleForDPI(24));			
			col.setMinWidth(SwingUtil.scaleForDPI(24));
			col.setCellRenderer(new IconCellRenderer());			
			
			col = table.getColumnModel().getColumn(2);
			col.setPreferredWidth(170);
			col.setCellRenderer(new CustomCellRenderer());
			
			col = table.getColumnModel().getColumn(3);
			col.setPreferredWidth(60);			
			col.setCellRenderer(new CustomCellRenderer());
						
			// The same popup listener class is attached here and on the scroll pane, each instance
			// opening the one shared popup menu.
			table.addMouseListener(new TablePopupListener());			
			// Every selection change updates the preview pane.
			table.getSelectionModel().addListSelectionListener(new SelectionListener());
		}
		return table;
	}
		
	/**
	 * Clears the text, icon and tooltip on each call because one renderer component is reused for
	 * every cell, so leftovers from the previous cell must not show.
	 */
	class IconCellRenderer extends DefaultTableCellRenderer {				
        public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          Component c  = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setIcon(null);
          setText(null);
          setToolTipText(null);
          
          setHorizontalAlignment(SwingConstants.CENTER);
          setVerticalAlignment(SwingConstants.CENTER);
          
          // Column 1 values come from TableModel, where SENT shows as Sent and any other type
          // shows as Received.
          if (value instanceof Integer) {
	          int v = ((Integer)value).intValue();
	          if (v==IDataRecord.SENT) {
	        	  setIcon(ResourceManager.getIcon("arrow_up_blue.png")); 
	        	  setToolTipText(SENT);
	          }
	          else if (v==IDataRecord.RECEIVED) {
	        	  setIcon(ResourceManager.getIcon("arrow_down_green.png")); 
	        	  setToolTipText(RECEIVED);
	          }
          }
          return c;
        }
	}
	
	class CustomCellRenderer extends DefaultTableCellRenderer {		
        /**
         * Adds 4 pixels of left and right padding to the message and size cells.
         */
        public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {        		
          JComponent c  = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          c.setBorder(BorderFactory.createEmptyBorder(1,4,1,4));          
          return c;
        }
	}
	
	/**
	 * Shows the first selected row's message in the preview, with segments on separate lines.
	 */
	public class SelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			int row = table.getSelectedRow();
			List<TableDataRecord> records = getTableModel().getRecords();
			// An empty selection or an index past the current rows clears the preview instead.
			if (row==-1 || records==null || records.size()<=row) {
				getTextArea().setText("");
				return;
			}
						
			TableDataRecord record = records.get(row);
			IDataRecord dataRecord = record.dataRecord;
			String data = dataRecord.getData();
			// Each segment delimiter becomes a newline so that every segment shows on its own
			// line.
			data = Util.replaceAll(data, segmentDelimiter, "\n");			
			getTextArea().setText(data);			
			// Moving the caret to 0 scrolls the preview back to the top for each new message.
			getTextArea().setCaretPosition(0);
		}
	}
	
	public TableModel getTableModel() {
		if (tableModel==null) {
			tableModel = new TableModel();
		}
		return tableModel;
	}
	
	/**
	 * Serves the filtered rows as four columns: a 1-based number, the direction, the parsed name
	 * and the data length.
	 */
	class TableModel extends AbstractTableModel {										
		String[] columnNames = { "#","T","Message","Size" };
	    List<TableDataRecord> records;
		public int getColumnCount() {
			return columnNames.length;
		}
		public int getRowCount() {						
			if (records!=null)
				return records.size();			
			return 0;
		}
		public Object getValueAt(int row, int col) {						
			if (records==null) return null;			
			
			TableDataRecord record = records.get(row);
			
			if (col==0) {
				// The number reflects the position in the filtered list, which is the number the
				// go-to action expects.
				return row+1;
			}
			else if (col==1) {		
				return record.dataRecord.getType()==IDataRecord.SENT ? IDataRecord.SENT : IDataRecord.RECEIVED;
			}
			else if (col==2) {
				return record.messageName!=null ? record.messageName : "-";
			}
			else if (col==3) {
				// Size is the length of the message data in characters.
				return record.dataRecord.getData().length();				
			}
			return null;
		}
		
		public List<TableDataRecord> getRecords() {
			return records;
		}
		
		/**
		 * Replaces the whole row list and tells the table everything changed, which also clears
		 * the table's selection.
		 */
		public void setRecords(List<TableDataRecord> records) {			
			this.records = records;
			fireTableDataChanged();
		}
		
		public String getColumnName(int column) {
			// A leading space pads each header label.
			return " "+columnNames[column];
		}
		
		@Override
		public Class<?> getColumnClass(int col) {						
			if (col==0)
				return Integer.class;
			else if (col==1)
				return Integer.class;
			else if (col==2)
				return String.class;
			else if (col==3)
				return Integer.class;			
			return String.class;
		}
	}
	
	/**
	 * Pairs a record with its name, parsed once by refreshList and reused by the table, so it need
	 * not be parsed on every repaint.
	 */
	public static class TableDataRecord {
		IDataRecord dataRecord;
		String messageName;		
		
		public TableDataRecord(String messageName,IDataRecord dataRecord) {
			this.messageName = messageName;
			this.dataRecord = dataRecord;
		}
		
	}
	
	class TablePopupListener extends MouseAdapter {
		
        public void mousePressed(MouseEvent e) {
        	maybeShowPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
        	maybeShowPopup(e);
        }
        private void maybeShowPopup(MouseEvent e) {
        	// Only the right mouse button is considered.
        	if (e.getButton()!=MouseEvent.BUTTON3) {
        		return;
        	}
            // Checked on both press and release because platforms differ on which of the two
            // events is the popup trigger.
            if (e.isPopupTrigger()) {                
				getTablePopupMenu().show(e.getComponent(),e.getX(), e.getY());
            }
        } 
	}
	
	public JTextArea getTextArea() {
		if (textArea==null) {
			textArea = new JTextArea();
			textArea.setMargin(new Insets(3,5,3,5));			
			// Read-only and unwrapped, so every segment keeps its own line in a monospaced font.
			textArea.setEditable(false);
			textArea.setLineWrap(false);
			textArea.setFont(SwingUtil.scaleForDPI(new Font("Monospaced",Font.PLAIN,11)));			
		}
		return textArea;
	}
	
	public JPopupMenu getTablePopupMenu() {
		if (tablePopupMenu==null) {
			tablePopupMenu = new JPopupMenu();
			// The menu entries repeat the open, save, filter, go-to and selection actions, each
			// backed by its own action instance.
			tablePopupMenu.add(getOpenMenuItem());
			tablePopupMenu.add(getSaveMenuItem());
			tablePopupMenu.addSeparator();
			tablePopupMenu.add(getFilterMenuItem());
			tablePopupMenu.add(getGotoMessage());
			tablePopupMenu.addSeparator();
			tablePopupMenu.add(getSelectAll());
			tablePopupMenu.add(getDeselectAll());
		}
		return tablePopupMenu;
	}
	
	public JMenuItem getOpenMenuItem() {
		if (openMenuItem==null) {
			openMenuItem = new JMenuItem(new OpenAction());			
		}
		return openMenuItem;
	}
	
	public JMenuItem getSaveMenuItem() {
		if (saveMenuItem==null) {
			saveMenuItem = new JMenuItem(new SaveAction());			
		}
		return saveMenuItem;
	}
	
	public JMenuItem getFilterMenuItem() {
		if (filterMenuItem==null) {
			filterMenuItem = new JMenuItem(new FilterAction());		
		}
		return filterMenuItem;
	}
	
	public JMenuItem getGotoMessage() {
		if (gotoMessage==null) {
			gotoMessage = new JMenuItem(new GotoMessageAction());
		}
		return gotoMessage;
	}
	
	public JMenuItem getSelectAll() {
		if (selectAll==null) {
			selectAll = new JMenuItem(new SelectAllAction());
		}
		return selectAll;
	}
	
	class SelectAllAction extends AbstractAction {
		public SelectAllAction() {
			super("Select All");
		}
		public void actionPerformed(ActionEvent e) {
			getTable().selectAll();
		}
	}
	
	public JMenuItem getDeselectAll() {
		if (deselectAll==null) {
			deselectAll = new JMenuItem(new DeselectAllAction());
		}
		return deselectAll;
	}
	
	class DeselectAllAction extends AbstractAction {
		public DeselectAllAction() {
			super("Deselect All");
		}
		public void actionPerformed(ActionEvent e) {
			getTable().clearSelection();
		}
	}
	
	/**
	 * Keeps the given list itself and rebuilds the table and status label from it.
	 */
	public void setData(List<IDataRecord> data) {
		records = data;
		refresh();
	}
	
	/**
	 * Re-filters the rows and then updates the count and filter state in the label.
	 */
	private void refresh() {
		refreshList();
		refreshStatusLabel();
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Loads the filter from config without refreshing the list, so it should be called before
	 * setData to take effect on the first list. Missing keys give a disabled include filter with
	 * no name or text.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config!=null) {
			filterEnabled = config.getBoolean("filter.enabled", false);
			String actionStr = config.getString("filter.message.action", "include");
			String messageName = config.getString("filter.message.name", null);
			String messageText = config.getString("filter.message.text", null);
			boolean caseSensitive = config.getBoolean("filter.message.text.case.sensitive", false);
			int action = 1;
			if ("exclude".equals(actionStr)) {
				action = 2;
			}
			// A filter object is built even when filtering is disabled, which keeps skipMessage
			// and the filter dialog supplied with settings.
			filter = new MessageFilter(action, messageName, messageText, caseSensitive);
		}
	}

	public App getApplication() {
		return application;
	}

	public void setApplication(App application) {
		this.application = application;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
		// Refreshing again keeps the list in step with the new delimiter.
		refresh();
	}

	/**
	 * Opens the dialog on sample data using an empty DefaultConfig.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			// A delimiter other than the default carriage return, used to join the sample
			// segments.
			String sgmDlm = "\016\0\017";
			
			List<IDataRecord> data = new ArrayList<IDataRecord>(1);
			data.add(new DataRecord(1,"MSH|^~\\&|||||198808181126||ADR^A01|MSG00001|P|2.4"+sgmDlm+"EVN||"));
			data.add(new DataRecord(2,"MSH|^~\\&|||||198808181126||ADR^A19|MSG00001|P|2.4"+sgmDlm+"EVN||||"));
			data.add(new DataRecord(1,"MSH|^~\\&|||||198808181126||ACK|MSG00001|P|2.4"+sgmDlm+"EVN||||"));
			// This record does not start with MSH, so its Message column shows "-".
			data.add(new DataRecord(2,"DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD"));
			
			JViewMessagesDialog dlg = new JViewMessagesDialog();			
			dlg.setConfig(new DefaultConfig());
			dlg.setData(data);
			// Set after setData, so the list is refreshed a second time with this delimiter in
			// place.
			dlg.setSegmentDelimiter(sgmDlm);
			dlg.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}				
}
