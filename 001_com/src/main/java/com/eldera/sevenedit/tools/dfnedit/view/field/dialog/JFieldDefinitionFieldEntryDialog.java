/*
 * A modal dialog for adding or editing one field definition: its type name, description,
 * optionality code, table number, maximum length, default value and notes. Callers pass candidate
 * names and their descriptions through setFieldNames and setFieldDescriptions, and may pass an
 * existing IConfig through setConfig, which fills the controls and retitles the dialog. Each
 * control is built lazily by its getter, so the first call creates it and later calls return the
 * same instance. On OK, handleOk validates the input and writes it into the config under keys such
 * as "name", "table" and "opt", then marks the result affirmed; Cancel sets the cancelled result
 * and hides the dialog.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.dialog;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.util.TableHelper;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.SelectTableDialog;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;
import com.eldera.sevenedit.util.swing.autocomplete.AutoCompletion;
import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Extends JIDE's StandardDialog, which assembles the window from the banner, content and button
 * panels returned by the create methods below; callers read the outcome with getDialogResult.
 */
public class JFieldDefinitionFieldEntryDialog extends StandardDialog {

	JPanel mainPanel;
	JComboBox nameCombobox;
	JTextField descriptionField;
	JideButton autoDescription;
	/**
	 * Values being edited; null until setConfig or the first successful OK. handleOk writes into
	 * this same object, so a config passed to setConfig is updated in place.
	 */
	IConfig config;
	List<Integer> tableNumbers;
	List<String> fieldNames;
	/**
	 * Maps a field name to its description, used by the auto description and the name renderer;
	 * may be null, in which case both fall back to text built from the name.
	 */
	Map<String, String> fieldDescriptions;
	JTextField defaultValueField;
	JTextArea notesTextArea;
	JButton cancelButton;
	JButton okButton;
	JTextField lengthField;
	JComboBox optionalityCombobox;
	JPanel tableNumberPanel;
	JTextField tableNumberField;
	JideButton findTableButton;

	public JFieldDefinitionFieldEntryDialog() throws HeadlessException {
		super();
		init();
	}

	public JFieldDefinitionFieldEntryDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		// Being modal, setVisible(true) blocks until the dialog is hidden or disposed, so the
		// caller can read the config and the result right afterwards, as main does.
		setModal(true);
		setTitle("Add Field");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Escape runs the Cancel action and Enter runs the OK action, through both the dialog's
		// default action and the root pane's default button.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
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
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if(mainPanel==null) { 
			mainPanel = new JPanel();
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			mainPanel.setLayout(new GridBagLayout());
			
			int row = 0;
			// Every row puts a right-aligned label in column 0 and its control in column 1; the
			// description row adds the Auto button in column 2, and the default value and notes
			// span columns 1 and 2.
			mainPanel.add(new JLabel("Type"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getNameCombobox(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			row++;

			mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getAutoDescriptionButton(), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			row++;

			mainPanel.add(new JLabel("Optionality"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getOptionalityCombobox(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			row++;

			mainPanel.add(new JLabel("Table"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getTableNumberPanel(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			row++;

			mainPanel.add(new JLabel("Length (max)"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getLengthField(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			row++;
	
			mainPanel.add(new JLabel("Default Value"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getDefaultValueField(), new GridBagConstraints(1, row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			// row 6 is left empty
			row += 2;

			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getNotesTextArea());
			// Scaled for screen DPI so the notes area keeps a usable size on high-resolution
			// displays.
			sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 120)));
			// Anchored to the top so the label lines up with the first line of the multi-line
			// notes area rather than its middle.
			mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
			mainPanel.add(sp, new GridBagConstraints(1, row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// Buttons are added with their ButtonPanel roles, which the panel uses to place them.
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	private JTextField getDefaultValueField() {
		if(defaultValueField==null) {
			defaultValueField = new JTextField();
			SwingUtil.setPrefferedSize(defaultValueField, 320);
			// SelectAllUtils selects the whole text on focus, so typing replaces the old default
			// instead of appending to it.
			SelectAllUtils.install(defaultValueField);
		}
		return defaultValueField;
	}

	private JTextArea getNotesTextArea() {
		if(notesTextArea==null) {
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
			// Wraps the look-and-feel border with a small inner padding rather than replacing it.
			notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));
		}
		return notesTextArea;
	}

	public JButton getCloseButton() {
		if(cancelButton==null) {
			cancelButton = new JButton();
			// Cancel leaves the config untouched and only hides the dialog.
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if(okButton==null) { 
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// handleOk may keep the dialog open when validation fails.
					handleOk();
				}
			});
		}
		return okButton;
	}

	public JTextField getLengthField() {
		if(lengthField==null) {
			lengthField = new JTextField();
			SwingUtil.setPrefferedSize(lengthField, 60);
			SelectAllUtils.install(lengthField);
		}
		return lengthField;
	}

	public JComboBox getOptionalityCombobox() {
		if(optionalityCombobox==null) {
			optionalityCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(optionalityCombobox, 200);
			// Holds integer optionality codes in the order 1, 2, 3, 5, 4; the renderer turns them
			// into Optional, Required, Conditional, Not Used and Backward Compatibility.
			// DefaultComboBoxModel selects the first element added, so 1 is selected until
			// setConfig chooses another.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(new Integer(1));
			model.addElement(new Integer(2));
			model.addElement(new Integer(3));
			model.addElement(new Integer(5));
			model.addElement(new Integer(4));
			optionalityCombobox.setModel(model);
			optionalityCombobox.setRenderer(new OptionalityComboboxRenderer());
		}
		return optionalityCombobox;
	}

	/**
	 * Checks the name, then the table number, then the length; the first failure shows a message,
	 * focuses the offending control and returns with the dialog still open. Only when all pass are
	 * the seven keys written and the dialog disposed.
	 */
	private void handleOk() {
		// validate field name and description
		String fieldName = (String)getNameCombobox().getSelectedItem();
		if(fieldName==null || fieldName.length()==0) {
			JOptionPane.showMessageDialog(this, "Field type is required.", "Error", JOptionPane.ERROR_MESSAGE);
			getNameCombobox().grabFocus();
			return;
		}
		// Uppercased before validation, so a typed "st" is stored as "ST", while "S-T" is still
		// rejected.
		fieldName = fieldName.toUpperCase();
		if(!isValidFieldName(fieldName)) {
			JOptionPane.showMessageDialog(this, "Field type should contain only uppercase letters (A..Z), digits (0..9) and underscore.");
			getNameCombobox().grabFocus();
			return;
		}
		String fieldDescription = getDescriptionField().getText();
		// An empty table field stores 0; "abc" fails to parse; "-3" parses but is rejected by the
		// negative check below; "0" is accepted.
		int tableNumber = 0;
		String tableNumberStr = getTableNumberField().getText();
		if(tableNumberStr!=null && tableNumberStr.length()!=0) {
			try {
				tableNumber = Integer.parseInt(tableNumberStr);
			}
			catch(Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid table number: "+tableNumberStr, "Error", JOptionPane.ERROR_MESSAGE);
				getTableNumberField().grabFocus();
				return;
			}
		}
		if(tableNumber<0) {
			JOptionPane.showMessageDialog(this, "Invalid table number: "+tableNumber, "Error", JOptionPane.ERROR_MESSAGE);
			getTableNumberField().grabFocus();
			return;
		}
		// An empty length field stores 0; text that does not parse as an int is rejected.
		int length = 0;
		String lenStr = getLengthField().getText();
		if(lenStr.length()!=0) {
			try {
				length = Integer.parseInt(lenStr);
			}
			catch(Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid length: "+lenStr, "Error", JOptionPane.ERROR_MESSAGE);
				getLengthField().grabFocus();
				return;
			}
		}
		Integer opt = (Integer)getOptionalityCombobox().getSelectedItem();
		String notes = getNotesTextArea().getText();
		String defaultValue = getDefaultValueField().getText();

		// Creating a config here lets getConfig return the entered values in add mode, where
		// setConfig was never called.
		if(config==null)
			config = new DefaultConfig();
		
		config.setString("name", fieldName);
		config.setString("description", fieldDescription);
		config.setInteger("table", tableNumber);
		config.setInteger("opt", opt);
		config.setInteger("length", length);
		config.setString("notes", notes);
		config.setString("default", defaultValue);
		// The result is set before dispose so the caller, unblocked by the modal dialog closing,
		// sees RESULT_AFFIRMED.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}

	private JComboBox getNameCombobox() {
		if(nameCombobox==null) {
			nameCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(nameCombobox, 160);
			nameCombobox.setRenderer(new FieldNameComboboxRenderer());
			// FieldNameFilter uppercases the text it is given, matching the uppercase rule applied
			// in handleOk.
			AutoCompletion.enable(nameCombobox, new FieldNameFilter());
			nameCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFields();
				}
			});
		}
		return nameCombobox;
	}

	class OptionalityComboboxRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(value==null)
				return null;
			// The superclass call applies selection colours and font; the text is then replaced
			// with the label for the code, and codes outside 1 to 5 get empty text.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Integer i = (Integer)value;
			String text = "";
			if(i.intValue()==2)
				text = "Required";
			else if(i.intValue()==1)
				text = "Optional";
			else if(i.intValue()==3)
				text = "Conditional";
			else if(i.intValue()==5)
				text = "Not Used";
			else if(i.intValue()==4)
				text = "Backward Compatibility";
			setText(text);
			setToolTipText(text);
			return this;
		}
	}

	public JPanel getTableNumberPanel() {
		if(tableNumberPanel==null) {
			tableNumberPanel = new JPanel(new GridBagLayout());
			// The number field and the Find button sit side by side with an 8 pixel gap.
			tableNumberPanel.add(getTableNumberField(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableNumberPanel.add(getFindTableButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
		}
		return tableNumberPanel;
	}

	public JTextField getTableNumberField() {
		if(tableNumberField==null) {
			tableNumberField = new JTextField();
			SwingUtil.setPrefferedSize(tableNumberField, 40);
		}
		return tableNumberField;
	}

	public JideButton getFindTableButton() {
		if(findTableButton==null) {
			findTableButton = new JideButton("Find");
			findTableButton.setIcon(ResourceManager.getIcon("find.png"));
			findTableButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Opens the table picker preselected from the current number. Only an affirmed
					// choice changes the field, and a null choice clears it. Exceptions are
					// printed rather than passed to the event thread.
					try {
						int tableNum = 0;
						try {
							// Empty or unparseable text leaves tableNum at 0, and that value is
							// used for the preselection lookup.
							tableNum = Integer.parseInt(getTableNumberField().getText());
						}
						catch(Exception e1) {
						}
						List<ITable> tables = TableHelper.getAvailableTables();
						ITable selectedTable = TableHelper.findTableByNumber(tables, tableNum);
						SelectTableDialog dlg = new SelectTableDialog(JFieldDefinitionFieldEntryDialog.this);
						dlg.setTables(tables);
						dlg.setSelectedTable(selectedTable);
						dlg.setVisible(true);
						// A cancelled picker leaves the table field as it was.
						if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
							return;
						selectedTable = dlg.getSelectedTable();
						if(selectedTable!=null) 
							getTableNumberField().setText(""+selectedTable.getNumber());
						else
							getTableNumberField().setText("");
						
						getTableNumberField().grabFocus();
						getTableNumberField().selectAll();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return findTableButton;
	}

	public JTextField getDescriptionField() {
		if(descriptionField==null) {
			descriptionField = new JTextField();
			SwingUtil.setPrefferedSize(descriptionField, 320);
			descriptionField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// A blank description is filled with the auto description when the field gains
					// focus, and the text is then selected so typing replaces it.
					if(getDescriptionField().getText().trim().length()==0) {
						getDescriptionField().setText(createAutoDescription());
					}
					getDescriptionField().selectAll();
				}
			});
		}
		return descriptionField;
	}

	public JideButton getAutoDescriptionButton() {
		if(autoDescription==null) {
			autoDescription = new JideButton("Auto");
			autoDescription.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Unlike the focus handler, the button overwrites any text already entered.
					getDescriptionField().setText(createAutoDescription());
				}
			});
		}
		return autoDescription;
	}

	/**
	 * Uses the description mapped to the selected name, otherwise the name plus " Field",
	 * otherwise an empty string. With the demo data, "XTN" gives "Extended telephone number", and
	 * a name missing from the map, such as "AB", gives "AB Field".
	 */
	private String createAutoDescription() {
		String sgmName = (String)getNameCombobox().getSelectedItem();
		String descr = getDefaultFieldDescrition(sgmName);
		if(descr!=null)
			return descr;
		if(sgmName!=null)
			return sgmName+" Field";
		return "";
	}

	private String getDefaultFieldDescrition(String fieldName) {
		// A null map yields null, sending the caller to its fallback.
		if(fieldDescriptions!=null)
			return fieldDescriptions.get(fieldName);
		return null;
	}
	
	public IConfig getConfig() {
		return config;
	}

	/**
	 * A null config keeps the "Add Field" title and leaves the controls unchanged. Table and
	 * length are shown only when positive, so a stored 0 stays blank and goes back to 0 on OK. A
	 * missing "opt" selects 1.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config!=null) {
			setTitle("Edit Field");
			getNameCombobox().setSelectedItem(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			Integer tableNumber = config.getInteger("table", 0);
			if(tableNumber>0)
				getTableNumberField().setText(""+tableNumber);
			Integer length = config.getInteger("length", 0);
			if(length>0)
				getLengthField().setText(""+length);
			getNotesTextArea().setText(config.getString("notes", null));
			getOptionalityCombobox().setSelectedItem(config.getInteger("opt", 1));
			getDefaultValueField().setText(config.getString("default", null));
			refreshFields();
		}
	}
	
	/**
	 * An empty name passes this loop, but handleOk rejects empty names earlier.
	 * Character.isUpperCase and isDigit accept Unicode uppercase letters and digits as well as
	 * ASCII ones.
	 */
	private boolean isValidFieldName(String name) {
		if(name==null)
			return false;
		int n = name.length();
		for(int i=0; i<n; i++) {
			int ch = name.charAt(i);
			if(Character.isLetter(ch) && Character.isUpperCase(ch))
				continue;
			if(Character.isDigit(ch))
				continue;
			if(ch=='_')
				continue;
			return false;
		}
		return true;
	}
	
	class FieldNameFilter implements TextFilter {
		@Override
		public String filter(String str) {
			// Uppercases each text passed to the filter.
			return str.toUpperCase();
		}
		@Override
		public int getMaximumLength() {
			return 0;
		}
	}

	private void refreshFields() {
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
		refreshNamesCombobox();
	}

	public Map<String, String> getFieldDescriptions() {
		return fieldDescriptions;
	}

	public void setFieldDescriptions(Map<String, String> fieldDescriptions) {
		this.fieldDescriptions = fieldDescriptions;
		refreshNamesCombobox();
	}

	/**
	 * Rebuilds the name model from fieldNames and restores the previous selection, so names and
	 * descriptions can be set in either order. With no previous selection the first sorted name is
	 * chosen: ST, XTN, IS sort to IS, ST, XTN, and IS is selected.
	 */
	private void refreshNamesCombobox() {
		try {
			String selectedItem = (String)getNameCombobox().getSelectedItem();
			// A null name list gives an empty model.
			if(fieldNames==null) {
				getNameCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			// Sorts the caller's list in place, so the caller sees the new order too.
			Collections.sort(fieldNames);
			
			DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
			int n = fieldNames.size();
			for(int i=0; i<n; i++)
				cbModel.addElement(fieldNames.get(i));
			getNameCombobox().setModel(cbModel);
			if(selectedItem==null)
				getNameCombobox().setSelectedItem(fieldNames!=null && fieldNames.size()>0 ? fieldNames.get(0) : 0);
			else
				getNameCombobox().setSelectedItem(selectedItem);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	class FieldNameComboboxRenderer extends StyledLabel implements ListCellRenderer {
		/**
		 * Drop-cell colours from the look and feel are used for the selected cell when defined; if
		 * they are null, the list's selection colours are used instead.
		 */
		Color bg = null;
		Color fg = null;
		public FieldNameComboboxRenderer() {
			setOpaque(true);
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(isSelected) {
				setBackground(bg==null ? list.getSelectionBackground() : bg);
				setForeground(fg==null ? list.getSelectionForeground() : fg);
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// The same renderer instance draws every cell, so styles and text left over from the
			// previous cell are cleared first.
			clearStyleRanges();
			setText("");
			String fieldName = (String)value;
			if(fieldName==null)
				return this;
			
			// Without a mapped description the name plus " field" is shown, e.g. "AB field".
			String description = fieldDescriptions!=null ? fieldDescriptions.get(fieldName) : null;
			if(description==null)
				description = fieldName+" field";
			
			// StyledLabelBuilder markup: the name in bold, then "- description" in gray. Both are
			// escaped so characters such as braces or colons are not read as markup.
			StyledLabelBuilder.setStyledText(this, "{"+escape(fieldName)+":b} {- "+escape(description)+":f:#919191}");
			setToolTipText(description);
			return this;
		}
	}

	/**
	 * Puts a backslash before each markup character among { } ( ) # : , and backslash itself; for
	 * example "a:b" becomes "a\:b".
	 */
	private String escape(String str) {
		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for(int i=0; i<n; i++) {
			char ch = str.charAt(i);
			if(ch=='{' || ch=='}' || ch=='(' || ch==')' || ch=='#' || ch ==':' || ch==',' || ch=='\\')
				sb.append('\\');
			sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * Demo entry point. If the Windows look and feel cannot be set, the exception is printed and
	 * no dialog appears. After the modal dialog closes, it prints the shared config, which shows
	 * the edited values after OK and the original ones after Cancel.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			List<String> fields = new ArrayList<String>();
			fields.add("ST");
			fields.add("XTN");
			fields.add("IS");
			Map<String, String> fieldDescriptions = new HashMap<String, String>();
			fieldDescriptions.put("ST", "String Data");
			fieldDescriptions.put("XTN", "Extended telephone number");
			fieldDescriptions.put("IS", "Table field");
	
			List<Integer> tableNumbers = new ArrayList<Integer>();
			tableNumbers.add(1);
			tableNumbers.add(5);
			tableNumbers.add(15);
			tableNumbers.add(140);
			
			IConfig config = new DefaultConfig();
			config.setString("name", "ST");
			config.setString("description", "Description");
			config.setString("notes", "Notes");
			config.setString("default", "Default");
			// Shown as 11 in the table field because it is positive.
			config.setInteger("table", 11);
			
			JFieldDefinitionFieldEntryDialog dlg = new JFieldDefinitionFieldEntryDialog();
			dlg.setFieldNames(fields);
			dlg.setFieldDescriptions(fieldDescriptions);
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			System.out.println("name: "+config.getString("name", null));
			System.out.println("description: "+config.getString("description", null));
			System.out.println("notes: "+config.getString("notes", null));
			System.out.println("table: "+config.getInteger("table", null));
			System.out.println("default: "+config.getString("default", null));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
