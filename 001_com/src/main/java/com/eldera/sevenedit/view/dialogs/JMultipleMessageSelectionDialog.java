/*
 * Shows a modal dialog that lists messages as table rows, each with a checkbox and a label, and
 * lets the user pick several of them. setMessages turns each message into a MessageRecord, reading
 * its name and description through getMessageInfo, and loads the records into CustomTableModel.
 * The records' selected flags hold the whole selection: the checkbox column, the space key and the
 * Select All and Deselect All buttons all write those flags, and getSelectedMessages reads them.
 * Call setDefinitionFactory before setMessages, because descriptions are looked up only while
 * records are built. After the modal setVisible(true) returns, check getDialogResult before
 * reading the selection.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class JMultipleMessageSelectionDialog extends StandardDialog {
	/**
	 * Read once, when getContentPanel first builds its label; changing it after the panel exists
	 * does not change the label.
	 */
	String dialogMessage = "Select message(s)";
	List<Message> messages;
	/**
	 * May be null, in which case every row's description falls back to "Undefined Message".
	 */
	IDefinitionFactory definitionFactory;
	JButton cancelButton;
	JPanel panel;
	JButton selectAllButton;
	JButton deselectAllButton;
	JLockPane lockPane;
	private JPanel searchResultPanel;
	JPanel contentPanel;
	JTable table;
	JButton okButton;

	public JMultipleMessageSelectionDialog() throws HeadlessException {
		super();
		init();
	}
	/**
	 * This owner form passes modal true to the superclass, and init sets modal again for every
	 * constructor.
	 */
	public JMultipleMessageSelectionDialog(Dialog owner)
			throws HeadlessException {
		super(owner,true);
		init();
	}

	public JMultipleMessageSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The default actions wire the dialog's default close and confirm keys to the Cancel and OK
	 * actions. The table gets initial focus so the space toggle works without a click. pack runs
	 * last so the preferred sizes set while building the panels are used.
	 */
	private void init() {		
		setTitle("Message Selection");		
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		setInitFocusedComponent(getTable());
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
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
			searchResultPanel = new JPanel(new BorderLayout());
			// Scaled so the list keeps a similar physical size on high-DPI screens.
			searchResultPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(400, 300)));
			JScrollPane sp = new JScrollPane(getTable());
			// A white viewport makes the empty area below the last row match the table background.
			sp.getViewport().setOpaque(true);
			sp.getViewport().setBackground(Color.WHITE);
			searchResultPanel.add(sp, BorderLayout.CENTER);			
		}
		return searchResultPanel;
	}

	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			GridBagLayout gbl_contentPanel = new GridBagLayout();
			// Only the middle row, the table, takes extra height; the label and the button row
			// keep their preferred heights.
			gbl_contentPanel.rowWeights = new double[] { 0.0, 1.0, 0.0 };
			gbl_contentPanel.columnWeights = new double[] { 0.0 };
			contentPanel.setLayout(gbl_contentPanel);
			contentPanel.add(new JLabel(dialogMessage), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			contentPanel.add(getSearchResultPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			// NONE fill with an EAST anchor keeps the button row at its natural width against the
			// right edge.
			contentPanel.add(getPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		}
		return contentPanel;
	}

	public JTable getTable() {
		if (table == null) {
			/* create the visual element */
			table = new JTable();
			table.setShowGrid(false);
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setBackground(Color.WHITE);

			/* set the model and column widths */
			table.setModel(new CustomTableModel());
			// A zero-sized header hides the column header row completely.
			table.getTableHeader().setPreferredSize(new Dimension(0, 0));
			table.getColumnModel().getColumn(0).setMinWidth(20);
			// A huge preferred width makes the label column take all space the checkbox column
			// does not need.
			table.getColumnModel().getColumn(1).setPreferredWidth(Integer.MAX_VALUE);
			
			/* set the cell renderer */
			table.getColumnModel().getColumn(1).setCellRenderer(new CustomTableCellRenderer());

			/* configure key strokes */
			table.addKeyListener(new ToggleSelectionOnSpacePressed());
		}
		return table;
	}

	/**
	 * Space flips the checkbox of the selected row without the mouse.
	 */
	private final class ToggleSelectionOnSpacePressed extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				toggleSelection();
			}
		}

		private void toggleSelection() {
			// getSelectedRow returns the lowest selected index, so only one row toggles even when
			// several are highlighted. The index goes straight into the model list because no
			// sorter is installed.
			int row = getTable().getSelectedRow();
			if (row != -1) {
				MessageRecord rec = getTableModel().getRecords().get(row);
				rec.selected = !rec.selected;
				// Without this event the checkbox would not repaint after the flag changes.
				getTableModel().fireTableRowsUpdated(row, row);
			}
		}
	}
	
	/**
	 * One JLabel instance is returned for every cell, so each call must reset its colours, text
	 * and border.
	 */
	private class CustomTableCellRenderer extends JLabel implements TableCellRenderer {
		Color bg = null;
		Color fg = null;

		public CustomTableCellRenderer() {
			setOpaque(true);
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isSelected) {
				// Uses the look and feel's drop-cell colours when it defines them, otherwise the
				// table's own selection colours.
				setBackground(bg == null ? table.getSelectionBackground() : bg);
				setForeground(fg == null ? table.getSelectionForeground() : fg);
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			MessageRecord rec=(MessageRecord)value;
			MessageInfo info=rec.getMessageInfo();
			// Numbers rows from 1. For example, row index 2 holding a message without an MSH
			// segment and no defined description renders as "[3] ??? - Undefined Message".
			setText(String.format("[%s] %s - %s", row + 1, info.getName(), info.getDescription()));
			
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			return this;
		}
	}

	/**
	 * Column 0 reports Boolean, so JTable supplies its checkbox renderer and editor. Column 1
	 * returns the whole MessageRecord, which CustomTableCellRenderer formats.
	 */
	private class CustomTableModel extends AbstractTableModel {
		List<MessageRecord> records = new ArrayList<MessageRecord>();

		public CustomTableModel() {

		}

		@Override
		public String getColumnName(int col) {
			return "";
		}

		@Override
		public int getRowCount() {
			return records.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 0;
		}

		@Override
		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				return Boolean.class;
			} else if (col == 1) {
				return MessageRecord.class;
			} else {
				return String.class;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			MessageRecord rec = records.get(row);
			if (col == 0) {
				return rec.selected;
			} else if (col == 1) {
				return rec;
			} else {
				return rec;
			}
		}

		@Override
		public void setValueAt(Object aValue, int row, int col) {
			MessageRecord rec = records.get(row);
			if (col == 0) {
				// The checkbox editor supplies a Boolean, and that value is stored straight into
				// the record's flag.
				rec.selected = (Boolean) aValue;
			}
		}

		/**
		 * Stores the given list itself rather than a copy, then fires a full change so the table
		 * rereads the row count.
		 */
		public void setRecords(List<MessageRecord> records) {
			this.records = records;
			fireTableDataChanged();
		}

		public List<MessageRecord> getRecords() {
			return records;
		}
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(),	ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(),ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}});
		}	
		return okButton;
	}
	/**
	 * With nothing ticked the dialog stays open after the notice. Otherwise it closes as affirmed,
	 * and the records stay in the model so getSelectedMessages still works after dispose.
	 */
	private void handleOk() {
		List<Message> selection=getSelectedMessages();
		if (selection.size() == 0) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
		} else {
			setDialogResult(RESULT_AFFIRMED);
			setVisible(false);
			dispose();
		}
		
	}
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel leaves the flags as they are; callers must check the dialog result
					// rather than the selection.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}});
		}
		
		return cancelButton;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Rebuilds every record, so any earlier ticks are lost.
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;
		updateList();				
	}

	/**
	 * A null list shows an empty table. If building the records throws, the exception is printed
	 * and the model keeps its previous rows.
	 */
	private void updateList() {
		try {
			CustomTableModel model = getTableModel();
			if (messages == null) {
				model.setRecords(new ArrayList<MessageRecord>());
			} else {				
				ArrayList<MessageRecord> records = new ArrayList<MessageRecord>();
				int n=messages.size();
				for(int i=0;i<n;i++) {
					Message message=messages.get(i);
					MessageInfo messageInfo=getMessageInfo(i, message, definitionFactory);
					// Records start unticked, and idx is the message's position in the list given
					// to setMessages.
					records.add(new MessageRecord(i,message,messageInfo,null));
				}
				model.setRecords(records);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private static class MessageRecord {
		boolean selected;
		int idx;
		Message message;
		MessageInfo messageInfo;		
		public MessageRecord(int idx,Message message,MessageInfo messageInfo,
				String filterString) {
			super();
			this.idx=idx;
			this.message = message;
			this.messageInfo=messageInfo;			
		}
		public int getIdx() {
			return idx;
		}
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public Message getMessage() {
			return message;
		}
		public MessageInfo getMessageInfo() {
			return messageInfo;
		}
	}
	private static class MessageInfo {
		String name;
		String version;
		String description;
		public MessageInfo() {
			
		}		
		public MessageInfo(String name, String version,String description) {
			super();
			this.name = name;
			this.version=version;
			this.description = description;
		}
		public String getName() {
			return name;
		}		
		public String getDescription() {
			return description;
		}
	}	

	/**
	 * Builds a row's display data. It finds the MSH segment with "\r" as the segment separator,
	 * parses the name and version from it, and asks the definition factory for a description keyed
	 * by version and name. A missing segment, name or description falls back to "???" or
	 * "Undefined Message".
	 */
	private static MessageInfo getMessageInfo(int idx,Message message,IDefinitionFactory definitionFactory)  {
		String name=null;
		String version=null;
		String description=null;
		try {
			String messageData=message.getText();
			String msh=Util.findMSH(messageData, "\r");
			if(msh!=null) {
				name=Util.parseMessageName(msh);
				version=Util.parseMessageVersion(msh);
				if(definitionFactory!=null) {
					description=definitionFactory.getMessageDescription(version, name);
				}
			}
			if(name==null) {
				name="???";
			}
			if(description==null) {
				description="Undefined Message";
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new MessageInfo(name, version, description);
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	/**
	 * Returns a new list in table order, which matches the order passed to setMessages. It is
	 * empty when nothing is ticked.
	 */
	public List<Message> getSelectedMessages() {
		List<MessageRecord> records=getTableModel().getRecords();
		ArrayList<Message> list=new ArrayList<Message>();
		int n=records.size();
		for(int i=0;i<n;i++) {
			MessageRecord rec=records.get(i);
			if(rec.selected) {
				list.add(rec.message);
			}
		}
		return list;
	}

	private CustomTableModel getTableModel() {		
		// Relies on getTable having installed a CustomTableModel.
		return (CustomTableModel) getTable().getModel();
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0, 0};
			// Double.MIN_VALUE in the extra last slot is a GridBagLayout pattern that lets the
			// trailing space absorb the surplus, keeping both buttons packed at the left of this
			// panel.
			gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_selectAllButton = new GridBagConstraints();
			gbc_selectAllButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_selectAllButton.insets = new Insets(0, 0, 5, 5);
			gbc_selectAllButton.gridx = 0;
			gbc_selectAllButton.gridy = 0;
			panel.add(getSelectAllButton(), gbc_selectAllButton);
			GridBagConstraints gbc_deselectAllButton = new GridBagConstraints();
			gbc_deselectAllButton.insets = new Insets(0, 0, 5, 0);
			gbc_deselectAllButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_deselectAllButton.gridx = 1;
			gbc_deselectAllButton.gridy = 0;
			panel.add(getDeselectAllButton(), gbc_deselectAllButton);
		}
		return panel;
	}
	private JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton("Select All");
			selectAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						CustomTableModel model = getTableModel();
						List<MessageRecord> records = model.getRecords();
						int n=records.size();
						for(int i=0;i<n;i++) {
							// Flags are set directly on the records and need the single full
							// change event below to repaint all checkboxes.
							records.get(i).selected=true;
						}						
						model.fireTableDataChanged();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}								
			});
		}
		return selectAllButton;
	}
	private JButton getDeselectAllButton() {
		if (deselectAllButton == null) {
			deselectAllButton = new JButton("Deselect All");
			deselectAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						CustomTableModel model = getTableModel();
						List<MessageRecord> records = model.getRecords();
						int n=records.size();
						for(int i=0;i<n;i++) {
							// Mirrors Select All, clearing every flag before one full repaint
							// event.
							records.get(i).selected=false;
						}						
						model.fireTableDataChanged();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}								
			});
		}
		return deselectAllButton;
	}
	//for preview
	public static void main(String[] args) {
		try {
			// Everything runs inside one try, so if this look and feel is not available, the
			// exception is printed and the dialog is never shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			
			ArrayList<Message> messages=new ArrayList<Message>();
			messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
			messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A02||P|2.3"));
			// A text without an MSH segment shows the fallback row label.
			messages.add(new Message("XXXXXXXXXXXX"));
			// A thousand extra rows exercise scrolling and the select-all loops.
			for(int i=0;i<1000;i++) {
				messages.add(new Message("MSH|^~\\&|ADT1||||||ADT^A01||P|2.4"));
			}
			JMultipleMessageSelectionDialog dlg=new JMultipleMessageSelectionDialog();
			dlg.setDefaultCloseOperation(JMultipleMessageSelectionDialog.DISPOSE_ON_CLOSE);
			dlg.setMessages(messages);
			dlg.setVisible(true);
			// setVisible blocks because the dialog is modal, so the result is final by the time it
			// is read here.
			if(dlg.getDialogResult()==RESULT_AFFIRMED) {
				System.out.println(dlg.getSelectedMessages());
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
