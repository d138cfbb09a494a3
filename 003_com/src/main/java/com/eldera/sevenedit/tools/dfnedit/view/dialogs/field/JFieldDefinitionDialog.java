/*
 * Shows a modal dialog where the user enters or edits a field definition's name, description and
 * notes, and stores them in an IConfig. Callers pass existing names through setFieldNames, which
 * also fills the source combobox, and may pass a config through setConfig to prefill the inputs;
 * then they show the dialog, and because it is modal, setVisible(true) blocks until it closes. OK
 * runs handleOk, which validates the input, writes the keys "name", "description", "notes" and,
 * when copying is chosen, "source.field.name", then marks the result affirmed. Cancel marks it
 * cancelled and leaves the config untouched. Only add mode shows a row with a copy-structure
 * checkbox and an auto-completing combobox of existing names, and refresh keeps the combobox
 * enabled only while the checkbox is ticked.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs.field;

import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;
import com.renlano.util.swing.autocomplete.AutoCompletionCombobox;
import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JFieldDefinitionDialog extends StandardDialog {
	public final static int DIALOG_MODE_ADD = 1;
	public final static int DIALOG_MODE_EDIT = 2;
	
	JPanel mainPanel;
	JButton okButton;
	JTextField nameField;
	JTextField descriptionField;
	/**
	 * Read once, when getMainPanel first builds the panel, to decide whether the copy-structure
	 * options row is added; it defaults to add mode.
	 */
	int dialogMode = DIALOG_MODE_ADD;
	/**
	 * Holds the definition being edited; handleOk writes into this same object, so a caller that
	 * passed it in sees the new values without calling getConfig.
	 */
	IConfig config;
	/**
	 * Existing definition names, used for the duplicate-name check, for the source-name check and
	 * as the combobox items; refreshCombobox sorts this list in place.
	 */
	List<String> fieldNames;
	Map<String, String> fieldDescriptions;
	JTextArea notesTextArea;
	JPanel fieldNamePanel;
	JButton cancelButton;
	JPanel optionsPanel;
	JRadioButton contentsBlankRadioButton;
	JCheckBox copyStructureCheckbox;
	AutoCompletionCombobox sourceFieldDefinitionCombobox;
	
	public JFieldDefinitionDialog() throws HeadlessException {
		this(DIALOG_MODE_ADD);
	}

	public JFieldDefinitionDialog(int dialogMode) throws HeadlessException {
		// dialogMode is assigned before init() so getMainPanel sees the chosen mode when it builds
		// the content.
		this.dialogMode = dialogMode;
		init();
	}

	public JFieldDefinitionDialog(Frame owner) throws HeadlessException {
		this(owner, DIALOG_MODE_ADD);
	}

	public JFieldDefinitionDialog(Frame owner, int dialogMode) throws HeadlessException {
		super(owner);
		this.dialogMode = dialogMode;
		init();
	}

	private void init() {
		setModal(true);
		setTitle("Field Definition");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// refresh runs before pack so the source combobox starts disabled, matching the unticked
		// checkbox.
		refresh();
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getFieldNamePanel(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getNotesTextArea());
			sp.setPreferredSize(new Dimension(320, 120));
			mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
			// In edit mode this row is not added, so the copy checkbox stays unticked and handleOk
			// skips its copy branch.
			if(dialogMode == DIALOG_MODE_ADD) {
				mainPanel.add(getOptionsPanel(), new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			}
		}
		
		return mainPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	private JTextArea getNotesTextArea() {
		if(notesTextArea == null) {
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
			notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));
		}
		return notesTextArea;
	}

	private JPanel getFieldNamePanel() {
		if(fieldNamePanel == null) {
			fieldNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			fieldNamePanel.add(getNameField());
			JLabel lb3 = new JLabel("(ex. PID, ZXX, Z90)");
			lb3.setOpaque(true);
			lb3.setForeground(Color.GRAY);
			fieldNamePanel.add(lb3);
		}
		
		return fieldNamePanel;
	}

	public JButton getCloseButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Hiding rather than writing anything leaves the config exactly as it was
					// before the dialog opened.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		
		return okButton;
	}

	/**
	 * Each check shows a message, moves focus back to the offending input and returns, so the
	 * config is written only after every check passes, in this order: name present, name
	 * characters valid, name not taken, then the source name when copying.
	 */
	private void handleOk() {
		String name = getNameField().getText();

		if(name == null  ||  name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Field name required.");
			getNameField().grabFocus();
			return;
		}
		
		if(!isValidFieldName(name)) {
			JOptionPane.showMessageDialog(this, "Field name can contain only uppercase letters (A..Z), digits (0..9) and underscore.");
			getNameField().grabFocus();
			return;			
		}
		
		// The name loaded by setConfig counts as the definition's own name, so keeping it while
		// editing is not reported as a duplicate. For example, with names [ST, XTN, IS], editing
		// ST and keeping ST passes, while renaming it to XTN is rejected.
		String originalName = config != null ? config.getString("name", null) : null;
		
		if(
			!name.equals(originalName)  &&
			fieldNames != null  &&
			fieldNames.contains(name)
		) {
			JOptionPane.showMessageDialog(this, "Field name exists: "+name);
			getNameField().grabFocus();
			return;						
		}
		
		if(getCopyStructureCheckbox().isSelected()) {
			String sourceFieldName = (String) getSourceFieldDefinitionCombobox().getSelectedItem();
			
			if(sourceFieldName == null  ||  sourceFieldName.trim().length() == 0) {
				JOptionPane.showMessageDialog(this, "Field name required.");
				getSourceFieldDefinitionCombobox().grabFocus();
				return;
			}
			
			// The source must match an existing name exactly, so text typed into the combobox that
			// matches no item is refused.
			if(fieldNames == null  ||  !fieldNames.contains(sourceFieldName)) {
				JOptionPane.showMessageDialog(this, "No such field: "+sourceFieldName);
				getSourceFieldDefinitionCombobox().grabFocus();
				return;
			}			
		}
		
		String description = getDescriptionField().getText();
		String notes = getNotesTextArea().getText();
		
		if(config == null) {
			config = new DefaultConfig();
		}
		
		// Keys are set on the existing config when there is one, or on a new DefaultConfig, which
		// callers then get through getConfig.
		config.setString("name", name);
		config.setString("description", description);
		config.setString("notes", notes);
		
		if(getCopyStructureCheckbox().isSelected()) {
			config.setString("source.field.name", (String) getSourceFieldDefinitionCombobox().getSelectedItem());
		}
		
    setDialogResult(RESULT_AFFIRMED);
    // dispose closes the modal dialog, so a setVisible(true) call that is waiting returns.
    dispose();   
	}
	
	/**
	 * An empty name passes this loop, but handleOk rejects empty names before calling it.
	 */
	private boolean isValidFieldName(String name) {
		if(name == null) {
			return false;
		}
		
		int n = name.length();
		
		for(int i = 0 ; i < n ; i++) {
			int ch = name.charAt(i);
			
			// A character is rejected only when it is not an uppercase letter, not a digit and not
			// an underscore. For example, "Z_90" passes, while "z90" and "PID-1" fail.
			if(
				(!Character.isLetter(ch)   ||!Character.isUpperCase(ch) )   &&
				!Character.isDigit(ch)  &&
				ch != '_'
			) {
				return false;
			}			
		}
		
		return true;
	}
	
	private JTextField getNameField() {
		if(nameField == null) {
			nameField = new JTextField();
			nameField.setBorder(new CompoundBorder(nameField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
			nameField.setPreferredSize(new Dimension(80, 22));
			nameField.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusGained(FocusEvent e) {
					// Selecting everything on focus lets typing replace the whole name.
					nameField.selectAll();
				}
				
			});
			
			AutoUppercaseUtil.install(nameField);
		}
		
		return nameField;
	}
	
	private JTextField getDescriptionField() {
		if(descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setBorder(new CompoundBorder(descriptionField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
			descriptionField.setPreferredSize(new Dimension(320, 22));
			descriptionField.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusGained(FocusEvent e) {
					// Filling the description before selecting it means a generated default is
					// selected, so typing over it replaces it.
					generateDescription();
					descriptionField.selectAll();
				}
			});
		}
		
		return descriptionField;
	}
	
	/**
	 * A document that refuses any insertion that would make the text longer than maxLen, and
	 * uppercases text that fits.
	 */
	public class TextLengthLimiter extends PlainDocument {
		int maxLen = 3;
		
		public TextLengthLimiter(int len) {
			maxLen = len;
		}
		
		 /** 
		  * This method is called right before input is inserted into
		  * the Document. It checks the new length of the string and
		  * silently ignores the insertion if the string that would be
		  * created is too long; otherwise the text is inserted in uppercase.
		  */
		public void insertString(int offset, 
                             String str,
                             AttributeSet attSet)
			                 throws BadLocationException {
			boolean valid = false;
			
		  if(str == null){
		  	return;
		  }
		    
		   // lets see what the length of the string would be
		   // if we inserted this string and check that value
		   String old = getText(0, getLength());
		   // The text as it would read after the insert. With maxLen 3 and current text "AB",
		   // inserting "cd" at offset 2 gives "ABcd", length 4, which is dropped whole; inserting
		   // "c" gives "ABC", which is stored as "ABC".
		   String newStr = old.substring(0, offset) + str  +  old.substring(offset);
		   
		   valid = isValid(newStr);
		   
		   if(valid) {
		   	 super.insertString(offset, str.toUpperCase(), attSet);
		   }		      
		 } //insertString
		
		 public boolean isValid(String str) {
		 	return str.length() <= maxLen;
		 }
	}
	
	/**
	 * generate description automatically if needed.
	 */
	private void generateDescription() {
		// Only an empty or all-blank description is replaced, so text the user typed or setConfig
		// loaded is kept.
		if(getDescriptionField().getText().trim().length() != 0) {
			// nothing to do
			return;
		}
		
		String descr = getNameField().getText();
		
		// For example, the name "Z90" gives "Z90 Field", and a blank name gives just "Field".
		if(descr.trim().length() != 0){
			descr = descr + " Field";
		}
		else {
			descr = "Field";
		}
		
		getDescriptionField().setText(descr);
	}
	
	public JPanel getOptionsPanel() {
		if(optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			
			// Placed in grid row 1, column 0, with the combobox to its right in column 1.
			optionsPanel.add(getCopyStructureCheckbox(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getSourceFieldDefinitionCombobox(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		
		return optionsPanel;
	}
	
	public JRadioButton getContentsBlankRadioButton() {
		if(contentsBlankRadioButton == null) {
			contentsBlankRadioButton = new JRadioButton("Blank");
			contentsBlankRadioButton.setSelected(true);
			// Pressing this button reruns refresh, the same combobox-enabling step the copy
			// checkbox triggers.
			contentsBlankRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					refresh();
				}
				
			});
		}
		
		return contentsBlankRadioButton;
	}
	
	public JCheckBox getCopyStructureCheckbox() {
		if(copyStructureCheckbox == null) {
			copyStructureCheckbox = new JCheckBox("Copy structure from");
			copyStructureCheckbox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Each toggle reruns refresh, which enables the source combobox only while
					// this box is ticked.
					refresh();
				}
				
			});
		}
		
		return copyStructureCheckbox;
	}
	
	public AutoCompletionCombobox getSourceFieldDefinitionCombobox() {
		if(sourceFieldDefinitionCombobox == null) {
			sourceFieldDefinitionCombobox = new AutoCompletionCombobox();
			sourceFieldDefinitionCombobox.setPreferredSize(new Dimension(180, 22));
			// The filter uppercases typed text so it can match the uppercase names in the list.
			sourceFieldDefinitionCombobox.setTextFilter(new FieldNameFilter());
		}
		
		return sourceFieldDefinitionCombobox;
	}
	
	private void refresh() {
		getSourceFieldDefinitionCombobox().setEnabled(getCopyStructureCheckbox().isSelected());
	}
	
	/**
	 * Field names to uppercase.
	 */
	class FieldNameFilter implements TextFilter {
		public String filter(String str) {
			// Uppercases whatever text it is given, matching the uppercase-only names that
			// isValidFieldName accepts.
			return str.toUpperCase();
		}
		public int getMaximumLength() {
			return 0;
		}
	}
	
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		
		// A null config clears nothing; the inputs keep whatever text they already had.
		if(config != null) {
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}
	
	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
		// Both this and setFieldDescriptions rebuild the combobox, so calling either one refreshes
		// the items.
		refreshCombobox();
	}

	public Map<String, String> getFieldDescriptions() {
		return fieldDescriptions;
	}
	
	public void setFieldDescriptions(Map<String, String> fieldDescriptions) {
		this.fieldDescriptions = fieldDescriptions;
		refreshCombobox();
	}
	
	/**
	 * Rebuilds the combobox from fieldNames and tries to keep the current selection. For example,
	 * [ST, XTN, IS] becomes [IS, ST, XTN] and IS is selected; a second call keeps IS because a
	 * selection now exists. Exceptions are printed rather than passed to the caller.
	 */
	private void refreshCombobox() {
		try {
			String selectedItem = (String) getSourceFieldDefinitionCombobox().getSelectedItem();
			
			if(fieldNames == null) {
				// With no names the combobox is emptied, and no selection is restored.
				getSourceFieldDefinitionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			
			// The sort is in place, so the caller's list changes order too.
			Collections.sort(fieldNames);
			
	  	DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
	  	int n = fieldNames.size();
	  	
	  	for(int i = 0 ; i < n ; i++) {
	  		cbModel.addElement(fieldNames.get(i));
	  	}
	  	
			getSourceFieldDefinitionCombobox().setModel(cbModel);
			
			if(selectedItem == null) {
				// Only reached when fieldNames is non-null; an empty list leaves nothing selected.
				getSourceFieldDefinitionCombobox().setSelectedItem(fieldNames != null  &&  fieldNames.size() > 0 ? fieldNames.get(0) : null);
			}
			else {
				// A previous selection is reapplied to the new model even when it is no longer in
				// the list.
				getSourceFieldDefinitionCombobox().setSelectedItem(selectedItem);
			}			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}				
	}
		
	/**
	 * Runs a sample dialog prefilled with ST, then prints the config after the modal dialog
	 * closes; because handleOk writes into the same config object, confirmed edits appear in the
	 * printout.
	 */
	public static void main(String[] args) {
		try {
			List<String> fields = new ArrayList<String>();
			fields.add("ST");
			fields.add("XTN");
			fields.add("IS");
			
			Map<String, String> fieldDescriptions = new HashMap<String, String>();
			fieldDescriptions.put("ST", "String Data");
			fieldDescriptions.put("XTN", "Extended telephone number");
			fieldDescriptions.put("IS", "Table field");

			DefaultConfig config = new DefaultConfig();
			config.setString("name", "ST");
			config.setString("description", "Description");
			config.setString("notes", "Notes");
			
			JFieldDefinitionDialog dlg = new JFieldDefinitionDialog();
			dlg.setFieldNames(fields);
			dlg.setFieldDescriptions(fieldDescriptions);
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			System.out.println("name: "+config.getString("name", null));
			System.out.println("description: "+config.getString("description", null));
			System.out.println("notes: "+config.getString("notes", null));
			// Prints null unless the copy checkbox was ticked when OK was pressed, since handleOk
			// sets this key only in that case.
			System.out.println("source.field.name: "+config.getString("source.field.name", null));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
