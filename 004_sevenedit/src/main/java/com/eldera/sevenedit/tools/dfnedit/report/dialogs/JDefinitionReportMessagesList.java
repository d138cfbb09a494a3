/*
 * Shows a modal checkbox list of the messages a definition factory reports for one version, so a
 * user can choose messages for a report. init(factory, version) builds one MessageRecord per
 * message name with its description and loads the list. setSelection then pre-checks names, and
 * after the dialog closes getSelection turns the checked rows back into names. Because only init
 * creates the records list, setSelection fails until init has fetched the names. OK disposes the
 * dialog with an affirmed result, and Cancel only hides it with a cancelled result.
 */
package com.eldera.sevenedit.tools.dfnedit.report.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.swing.JCheckBoxList;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JDefinitionReportMessagesList extends StandardDialog {

	IDefinitionFactory definitionFactory;
	String version;
	/**
	 * Rows in the factory's name order; this is null until getMessages has returned.
	 */
	List<MessageRecord> records;	
	JPanel mainPanel;
	/**
	 * Only MessageRecord instances are ever given to this list, so getSelection can cast what
	 * comes back.
	 */
	JCheckBoxList list;
	JButton selectAllButton;
	JButton deselectAllButton;	
	JButton cancelButton;	
	JButton okButton;
	
	public JDefinitionReportMessagesList() throws HeadlessException {
		super();
		init();
	}

	public JDefinitionReportMessagesList(Frame owner) throws HeadlessException {
		super(owner);		
		init();
	}

	public JDefinitionReportMessagesList(Dialog owner) throws HeadlessException {
		super(owner, true);		
		init();
	}
	
	/**
	 * Every constructor calls this. Creating the cancel and OK buttons through their cached
	 * getters ties the default actions and the button panel to the same instances, and the root
	 * pane default button maps Enter to OK.
	 */
	private void init() {
		this.setModal(true);
		this.setResizable(true);
		setTitle("Messages");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());		
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {		
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			JPanel listPanel = new JPanel(new GridBagLayout());
			mainPanel.add(listPanel);
			JScrollPane sp = new JScrollPane(getList());
			sp.setPreferredSize(new Dimension(400, 300));
			// Full weight and BOTH fill let the list absorb any growth of the resizable dialog
			// from its preferred 400 by 300 size.
			listPanel.add(sp, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			JPanel buttonsPanel = new JPanel(new GridBagLayout());
			// Zero horizontal weight and a top anchor keep the selection buttons narrow and pinned
			// at the upper right, with a 5 pixel gap from the list.
			listPanel.add(buttonsPanel, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));			
			buttonsPanel.add(getSelectAllButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonsPanel.add(getDeselectAllButton(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JCheckBoxList getList() {
		if (list == null) {
			list = new JCheckBoxList();
			list.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return list;
	}
	
	public JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton("Select All");
			selectAllButton.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {								
					getList().selectAll();
				}
			});
		}
		return selectAllButton;
	}
	
	public JButton getDeselectAllButton() {
		if (deselectAllButton == null) {
			deselectAllButton = new JButton("Deselect All");
			deselectAllButton.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {								
					getList().deselectAll();
				}
			});
		}
		return deselectAllButton;
	}	
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			if (cancelButton == null) {
				cancelButton = new JButton(new AbstractAction("Cancel") {					
					public void actionPerformed(ActionEvent e) {
						// Hiding instead of disposing keeps the dialog intact; the cancelled
						// result is what tells a caller to ignore the checks.
						setDialogResult(RESULT_CANCELLED);
						setVisible(false);
					}
				});		
			}
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {					
				public void actionPerformed(ActionEvent e) {
					handleOk();										
				}
			});		
		}
		return okButton;
	}
	
	private void handleOk() {
		// The affirmed result is stored first, so it can be read when a modal setVisible(true)
		// call returns.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}	
	
	/**
	 * Fetches the names with getMessages, looks up each description with getMessageDescription,
	 * and then fills the list in one step. A thrown exception is only printed: a failed name
	 * lookup leaves records untouched, and a failure partway through the loop leaves a partial
	 * records list that never reaches the list.
	 */
	public void init(IDefinitionFactory definitionFactory, String version) {
		try {
			List<String> eventNames = definitionFactory.getMessages(version);
			records = new ArrayList<JDefinitionReportMessagesList.MessageRecord>();
			MessageRecord record;
			for (String ev: eventNames) {
				record = new MessageRecord(ev, definitionFactory.getMessageDescription(version, ev));
				records.add(record);
			}
			getList().setObjects(records.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a non-null list, a record is checked only if its name matches an entry exactly; names
	 * that have no record are skipped. For example, ADT_A01 and XYZ against records ADT_A01 and
	 * ADT_A02 check only ADT_A01. Passing null checks all records.
	 */
	public void setSelection(List<String> selection) {
		if (selection != null) {
			List<MessageRecord> selectedRecords = new ArrayList<JDefinitionReportMessagesList.MessageRecord>();
			for (MessageRecord r: records) {
				if (selection.contains(r.name)) selectedRecords.add(r);
			}
			getList().setSelection(selectedRecords.toArray());			
		} else {
			getList().setSelection(records.toArray());
		}		
	}
	
	/**
	 * Strips each checked row down to its name; nothing checked gives an empty list.
	 */
	public List<String> getSelection() {
		List<String> selection = new ArrayList<String>();
		Object[] selectedObjects = getList().getSelection();
		for (Object obj: selectedObjects) {
			MessageRecord record = (MessageRecord)obj;
			selection.add(record.name);
		}
		return selection;		
	}
	
	class MessageRecord {
		String name;
		String description;
		public MessageRecord(String name, String description) {
			this.name = name;
			this.description = description;
		}
		public String toString() {
			// A null description prints as "(null)", so ADT_A01 without a description gives
			// ADT_A01 (null).
			return String.format("%s (%s)", name, description);
		}
	}
	
	/**
	 * Demo launcher that calls init for version 2.7.1 before setSelection with ADT_A01 and
	 * ADT_A02, then shows the dialog.
	 */
	public static void main(String[] args) {
		try {
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			ArrayList<String> selection = new ArrayList<String>();
			selection.add("ADT_A01");
			selection.add("ADT_A02");
			
			JDefinitionReportMessagesList dlg = new JDefinitionReportMessagesList();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.init(definitionFactory, "2.7.1");
			dlg.setSelection(selection);
			dlg.setVisible(true	);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
