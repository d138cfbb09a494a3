/*
 * Modal dialog that collects one field entry (type name, description, optionality code, table
 * number, maximum length, default value and notes) and stores it in an IConfig under the keys
 * "name", "description", "opt", "table", "length", "notes" and "default". Callers fill the
 * type-name combo box with setFieldNames and setFieldDescriptions; both rebuild the sorted combo
 * model, and the descriptions also feed the combo renderer and the auto-description. setConfig
 * preloads an existing entry and retitles the dialog "Edit Field". On OK, handleOk validates the
 * input and writes it back into that config, or into a new Config when none was given, before
 * closing. Callers then read getDialogResult and getConfig. Components are created lazily by their
 * getters and laid out once in getMainPanel.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.dialog;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.tools.dfnedit.util.TableHelper;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.SelectTableDialog;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.autocomplete.AutoCompletion;
import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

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

@SuppressWarnings("serial")
public class FieldDefinitionFieldEntryDialog extends StandardDialog {
	JPanel mainPanel;
	JComboBox nameCombobox;
	JTextField descriptionField;
	JButton autoDescription;
	/**
	 * Null in add mode until handleOk creates a Config. In edit mode it is the caller's object,
	 * which handleOk overwrites in place.
	 */
	IConfig config;
	List<Integer> tableNumbers;
	List<String> fieldNames;
	/**
	 * Maps a field type name to its description. It may be null; every reader here checks for null
	 * and falls back to a generated "<name> field" text.
	 */
	Map<String, String> fieldDescriptions;
	JTextField defaultValueField;
	JTextArea notesTextArea;
	JButton cancelButton;
	JButton okButton;
	JTextField lengthField;
	JComboBox optionalityCombobox;
	JTextField tableNumberField;
	JButton findTableButton;

	public FieldDefinitionFieldEntryDialog() throws HeadlessException {
		init();
	}

	/**
	 * The owner is passed to the superclass, so setLocationRelativeTo in init centers the dialog
	 * over that frame.
	 */
	public FieldDefinitionFieldEntryDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setModal(true);
		setTitle("Add Field");

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Escape-style cancelling reuses the Cancel button's action, so it also marks the result
        // cancelled and disposes the dialog.
        setDefaultCancelAction( getCloseButton().getAction());
        // The default action runs handleOk, the same validation path as clicking OK; it does not
        // close the dialog unless every check passes.
        setDefaultAction(getOkButton().getAction());

		getRootPane().setDefaultButton(getOkButton());
        // The dialog is packed before it is positioned, so setLocationRelativeTo centers it using
        // its real size.
        pack();

        setLocationRelativeTo(getParent());

	}

	/**
	 * Returning null supplies no banner component for this dialog.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	/**
	 * Built once and cached. Each row holds a right-aligned label in column 0, an editor in column
	 * 1 whose weightx of 1.0 takes all extra width, and, for the Description and Table rows, a
	 * button in column 2. The variable y advances one row per field.
	 */
	private JPanel getMainPanel() {
		if ( mainPanel==null ) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

			mainPanel.setLayout(new GridBagLayout());

			int x = 0;
			int y = 0;
			mainPanel.add(new JLabel("Type"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getNameCombobox(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			y++;

			mainPanel.add(new JLabel("Description"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			mainPanel.add(getAutoDescriptionButton(), new GridBagConstraints(x + 2, y, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			y++;

			
			mainPanel.add(new JLabel("Optionality"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getOptionalityCombobox(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			y++;

			mainPanel.add(new JLabel("Table"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getTableNumberField(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			mainPanel.add(getFindTableButton(), new GridBagConstraints(x + 2, y, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			y++;

			mainPanel.add(new JLabel("Length (max)"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getLengthField(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			y++;

			mainPanel.add(new JLabel("Default Value"), new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			mainPanel.add(getDefaultValueField(), new GridBagConstraints(x + 1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
			y++;
			
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getNotesTextArea());
			// The preferred size gives the notes area a usable starting size, because an empty
			// text area would otherwise pack to almost nothing.
			sp.setPreferredSize(new Dimension(320, 120));
			
			mainPanel.add(new JLabel("Notes"), new GridBagConstraints(x, y + 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new java.awt.Insets(4, 0, 0, 0), 0, 0));
			// This is the only component with weighty 1.0, so when the dialog is resized all extra
			// height goes to the notes area.
			mainPanel.add(sp, new GridBagConstraints(x + 1, y + 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new java.awt.Insets(4, 4, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		// ButtonPanel places the buttons by their CANCEL and AFFIRMATIVE roles, not by the order
		// of these calls.
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}

	private JTextField getDefaultValueField() {
		if (defaultValueField == null) {
			defaultValueField = new JTextField();
			// The installed helper selects the whole text when the field gains focus, so typing
			// replaces the old value.
			SelectAllUtils.install(defaultValueField);
		}
		return defaultValueField;
	}
	
	private JTextArea getNotesTextArea() {
		if (notesTextArea == null) {
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
			// The compound border keeps the look-and-feel border and adds a few pixels of inner
			// padding around the text.
			notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));
		}
		return notesTextArea;
	}
	
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			// Cancel records RESULT_CANCELLED before disposing. Callers compare getDialogResult
			// with RESULT_AFFIRMED, and config is left untouched.
			cancelButton.setAction(new AbstractAction("Cancel") {

				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}

			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			// The OK action only delegates to handleOk, which decides whether the dialog closes.
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	public JTextField getLengthField() {
		if (lengthField == null) {
			lengthField = new JTextField();
			SelectAllUtils.install(lengthField);
		}
		return lengthField;
	}

	public JComboBox getOptionalityCombobox() {
		if ( optionalityCombobox==null ) {
			optionalityCombobox = new JComboBox();

			// The options are added as Integer codes in the order 1, 2, 3, 5, 4. Through
			// OptionalityComboboxRenderer they appear as Optional, Required, Conditional, Not Used
			// and Backward Compatibility. The first element added becomes the initial selection,
			// so new entries default to 1.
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
	 * The checks run in order: name, then table number, then length. Any failure shows a message,
	 * focuses the offending control and returns with the dialog still open and config unchanged.
	 */
	private void handleOk() {
		String fieldName = (String) getNameCombobox().getSelectedItem();
		if (fieldName == null || fieldName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Field type is required.", "Error", JOptionPane.ERROR_MESSAGE);
			getNameCombobox().grabFocus();
			return;
		}

		// The name is uppercased before validation, so a typed "xtn" is accepted and stored as
		// "XTN".
		fieldName = fieldName.toUpperCase();
		if ( !isValidFieldName(fieldName) ) {
			JOptionPane.showMessageDialog(this, "Field type should contain only uppercase letters (A..Z), digits (0..9) and underscore.");
			getNameCombobox().grabFocus();
			return;			
		}
		
		String fieldDescription = getDescriptionField().getText();

		int tableNumber = 0;
		String tableNumberStr = getTableNumberField().getText();
		// An empty table field means 0. For example, "15" parses to 15, "abc" fails to parse and
		// is reported, and "-3" parses but is rejected by the check below.
		if (tableNumberStr != null && tableNumberStr.length() != 0) {
			try {
				tableNumber = Integer.parseInt(tableNumberStr);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid table number: " + tableNumberStr, "Error",
						JOptionPane.ERROR_MESSAGE);
				getTableNumberField().grabFocus();
				return;
			}
		}
		if (tableNumber < 0) {
			JOptionPane.showMessageDialog(this, "Invalid table number: " + tableNumber, "Error", JOptionPane.ERROR_MESSAGE);
			getTableNumberField().grabFocus();
			return;
		}
		
		int length = 0;
		String lenStr = getLengthField().getText();
		// An empty length means 0, and "12" becomes 12. Non-numeric text is reported like an
		// invalid table number.
		if (lenStr.length() != 0) {
			try {
				length = Integer.parseInt(lenStr);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid length: " + lenStr, "Error", JOptionPane.ERROR_MESSAGE);
				getLengthField().grabFocus();
				return;
			}
		}
		
		Integer opt = (Integer) getOptionalityCombobox().getSelectedItem();
		String notes = getNotesTextArea().getText();
		String defaultValue = getDefaultValueField().getText();
		

		// A Config is created here only in add mode, so getConfig returns the entered values after
		// an affirmed close.
		if (config == null) {
			config = new Config();
		}

		config.setString("name", fieldName);
		config.setString("description", fieldDescription);
		// A table number of 0 stands for "no table". setConfig fills the field only for values
		// above 0, so 0 round-trips to an empty field.
		config.setInteger("table", tableNumber);
		config.setInteger("opt", opt);
		config.setInteger("length", length);
		config.setString("notes", notes);
		config.setString("default", defaultValue);
		
		
		// The result is marked affirmed before dispose. For a modal dialog this lets the caller's
		// setVisible(true) return and read the result.
		this.setDialogResult(RESULT_AFFIRMED);
		dispose();

	}

	private JComboBox getNameCombobox() {
		if (nameCombobox == null) {
			// The combo box is fed by refreshNamesCombobox. FieldNameFilter uppercases text typed
			// through the auto-completion, matching the uppercase rule that handleOk enforces.
			nameCombobox = new JComboBox();
			nameCombobox.setRenderer(new FieldNameComboboxRenderer());
			AutoCompletion.enable(nameCombobox, new FieldNameFilter());
			nameCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFields();
				}
			});

		}
		return nameCombobox;
	}

	/**
	 * Turns the Integer optionality codes into labels and uses the same label as the tooltip. A
	 * code outside 1 to 5 renders as blank text.
	 */
	class OptionalityComboboxRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value == null)
				return null;
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Integer i = (Integer) value;
			String text = "";
			if (i == 2)
				text = "Required";
			else if (i == 1)
				text = "Optional";
			else if (i == 3)
				text = "Conditional";
			else if (i == 5)
				text = "Not Used";
			else if (i == 4)
				text = "Backward Compatibility";

			setText(text);
			setToolTipText(text);
			return this;
		}

	}

	public JTextField getTableNumberField() {
		if (tableNumberField == null) {
			tableNumberField = new JTextField();
		}
		return tableNumberField;
	}

	/**
	 * Opens a table picker preselected with the table whose number is currently typed. Unparsable
	 * or empty text is treated as table 0 for that lookup.
	 */
	public JButton getFindTableButton() {
		if ( findTableButton==null ) {
			findTableButton = new JButton("Browse...");
			findTableButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						int tableNum = 0;
						try {
							tableNum = Integer.parseInt(getTableNumberField().getText());
						} catch (Exception e1) {
						}
						List<ITable> tables = TableHelper.getAvailableTables();
						ITable selectedTable = TableHelper.findTableByNumber(tables, tableNum);
						
						SelectTableDialog dlg = new SelectTableDialog(FieldDefinitionFieldEntryDialog.this);
						dlg.setTables(tables);
						dlg.setSelectedTable(selectedTable);
						dlg.setVisible(true);
						// Anything other than an affirmed close leaves the table field as it was.
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
							return;

						selectedTable = dlg.getSelectedTable();
						// Affirming with no table selected clears the field, which handleOk reads
						// as table 0.
						if ( selectedTable!=null ) {
							getTableNumberField().setText("" + selectedTable.getNumber());
						} else {
							getTableNumberField().setText("");
						}
						// Focusing and selecting the new number lets the user overwrite it
						// immediately.
						getTableNumberField().grabFocus();
						getTableNumberField().selectAll();
					}
					catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			});
		}
		return findTableButton;
	}
	
	public JTextField getDescriptionField() {
		if ( descriptionField==null ) {
			descriptionField = new JTextField();
			descriptionField.setColumns(30);
			// When the field gains focus while blank, it is prefilled with the auto-description.
			// The text is then selected either way, so typing replaces it.
			descriptionField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if ( getDescriptionField().getText().trim().length()==0 )
						getDescriptionField().setText(createAutoDescription());
					getDescriptionField().selectAll();
				}
			});
		}
		return descriptionField;
	}

	public JButton getAutoDescriptionButton() {
		if ( autoDescription==null ) {
			autoDescription = new JButton("Auto");
			autoDescription.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getDescriptionField().setText(createAutoDescription());
				}
			});
			
		}
		return autoDescription;
	}
	
	/**
	 * The text is chosen in three steps: the mapped description for the selected name, otherwise
	 * "<name> Field", otherwise an empty string. With the demo map in main, "XTN" gives "Extended
	 * telephone number" and an unmapped "ZZ" gives "ZZ Field".
	 */
	private String createAutoDescription() {
		String sgmName = (String) getNameCombobox().getSelectedItem();
		String descr = getDefaultFieldDescrition(sgmName);
		if ( descr!=null )
			return descr;
		
		if ( sgmName!=null ) 
			return sgmName + " Field";
		
		return "";
	}
	
	private String getDefaultFieldDescrition(String fieldName) {
		if ( fieldDescriptions!=null )
			return fieldDescriptions.get(fieldName);
		return null;
	}
	
	public IConfig getConfig() {
		return config;
	}

	/**
	 * A null config leaves the dialog in add mode with empty fields. A non-null config is kept and
	 * later overwritten by handleOk.
	 */
	public void setConfig(IConfig config) {
		this.config = config;

		if (config != null) {
			setTitle("Edit Field");
			
			getNameCombobox().setSelectedItem(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			
			// Only a positive table number or length is shown, so a stored 0 appears as an empty
			// field.
			Integer tableNumber = config.getInteger("table", 0);
			if (tableNumber > 0)
				getTableNumberField().setText("" + tableNumber);
			
			Integer length = config.getInteger("length", 0);
			if (length > 0)
				getLengthField().setText("" + length);
			
			getNotesTextArea().setText(config.getString("notes", null));
			// A stored optionality code is reselected, and an entry without "opt" falls back to 1,
			// shown as Optional.
			getOptionalityCombobox().setSelectedItem(config.getInteger("opt", 1));
			getDefaultValueField().setText(config.getString("default", null));
		
			refreshFields();
		}
	}


	/**
	 * Every character must be an uppercase letter, a digit or '_'; any other character rejects the
	 * name. An empty string passes, but handleOk rejects empty names before calling this.
	 */
	private boolean isValidFieldName(String name) {
		if ( name==null ) return false;
		int n = name.length();
		for ( int i=0; i<n; i++ ) {
			int ch = name.charAt(i);
			if ( !Character.isLetter(ch) || !Character.isUpperCase(ch) ) {
				if ( Character.isDigit(ch) )
					continue;
				if ( ch=='_' ) 
					continue;
				return false;
			}
		}
		return true;
	}

	
	
	class FieldNameFilter implements TextFilter {

		public String filter(String str) {
			// Uppercases whatever text the auto-completion passes in, so typed names match the
			// uppercase entries in the list.
			return str.toUpperCase();
		}

		public int getMaximumLength() {
			return 0;
		}
		
	}

	
	private void refreshFields() {
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	/**
	 * The list is kept by reference and sorted in place by refreshNamesCombobox, so the caller's
	 * own list is reordered.
	 */
	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
		refreshNamesCombobox();
	}

	public Map<String, String> getFieldDescriptions() {
		return fieldDescriptions;
	}

	/**
	 * The combo model is also rebuilt here, so the renderer redraws the entries with the new
	 * descriptions.
	 */
	public void setFieldDescriptions(Map<String, String> fieldDescriptions) {
		this.fieldDescriptions = fieldDescriptions;
		refreshNamesCombobox();
	}
	
	
	private void refreshNamesCombobox() {
		try {
			// The current selection is read before the model is replaced, so it can be restored
			// afterwards.
			String selectedItem = (String) getNameCombobox().getSelectedItem();
			
			if ( fieldNames==null ) {
				getNameCombobox().setModel(new DefaultComboBoxModel());
				return;
			}

			Collections.sort(fieldNames);

			DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
			int n = fieldNames.size();
			for ( int i=0; i<n; i++ ) {
				cbModel.addElement(fieldNames.get(i));
			}
			
			getNameCombobox().setModel(cbModel);
			// With nothing selected before, the first name in sorted order is chosen. For example,
			// ST, XTN and IS sort to IS, ST and XTN, so IS is selected.
			if ( selectedItem==null ) {
				getNameCombobox().setSelectedItem(fieldNames!=null && fieldNames.size()>0 ? fieldNames.get(0) : 0);
			}
			else {
				getNameCombobox().setSelectedItem(selectedItem);
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A single StyledLabel instance renders every cell: the type name in bold, followed by its
	 * description in gray.
	 */
	class FieldNameComboboxRenderer extends StyledLabel  implements ListCellRenderer  {
		Color bg = null;
		Color fg = null;
		
		public FieldNameComboboxRenderer() {
			setOpaque(true);
			// The look-and-feel drop-cell colors are used for the selected row when they exist;
			// otherwise the list's own selection colors are used.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");

			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if ( isSelected ) {
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			}				
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			
			// Styles and text are reset on every call because the same label is reused, and old
			// style ranges would otherwise carry over to the next cell.
			clearStyleRanges();
			setText("");

			String fieldName = (String) value;
			if ( fieldName==null )
				return this;
			
			String description = fieldDescriptions!=null ? fieldDescriptions.get(fieldName) : null;
			if ( description==null )
				description = fieldName + " field";
			
			// Both parts are escaped so braces, colons or commas in a name or description cannot
			// break the markup. For "ST", the cell shows bold "ST" followed by "- String Data".
			StyledLabelBuilder.setStyledText(this, "{" + escape(fieldName) + ":b} {- " + escape(description) + ":f:#919191}");
			setToolTipText(description);
			
			return this;
		}

	}

	
	// Escapes characters that have a special meaning in StyledLabelBuilder markup.
	private String escape(String str) {
		// Each special character gets a backslash in front of it. For example, "Data (v2)" becomes
		// "Data \(v2\)".
		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for ( int i=0; i<n; i++ ) {
			char ch = str.charAt(i);
			if ( ch=='{' || ch=='}' || ch=='(' || ch==')' || ch=='#' || ch==':' || ch==',' || ch=='\\' )
				sb.append('\\');
			sb.append(ch);
		}
		return sb.toString();
	}
	
	

	/**
	 * Stand-alone demo that opens the dialog in edit mode with sample names, descriptions and a
	 * preset config. Because the dialog is modal, the prints run after it closes and show the
	 * edited values on OK, or the preset values on Cancel.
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
			tableNumbers.add( 1 );
			tableNumbers.add( 5 );
			tableNumbers.add( 15 );
			tableNumbers.add( 140 );
			
			IConfig config = new Config();
			config.setString("name", "ST");
			config.setString("description", "Description");
			config.setString("notes", "Notes");
			config.setString("default", "Default");
			// Table 11 is above 0, so it appears in the Table field when the dialog opens.
			config.setInteger("table", 11);
			
			FieldDefinitionFieldEntryDialog dlg = new FieldDefinitionFieldEntryDialog();
			dlg.setFieldNames(fields);
			dlg.setFieldDescriptions(fieldDescriptions);
			dlg.setConfig(config);
			dlg.setVisible(true);
				
			System.out.println("name: " + config.getString("name", null));
			System.out.println("description: " + config.getString("description", null));
			System.out.println("notes: " + config.getString("notes", null));
			System.out.println("table: " + config.getInteger("table", null));
			System.out.println("default: " + config.getString("default", null));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
