/*
 * Modal JIDE StandardDialog for entering or editing one field of a segment definition: its type
 * name, description, optionality, table number, maximum length, default value, repeat rule and
 * notes. Callers pass the candidate type names and their descriptions through setFieldNames and
 * setFieldDescriptions, and may pass an existing IConfig through setConfig to prefill the widgets,
 * before showing the dialog. On OK, handleOk checks the inputs one after another and writes them
 * into that config, creating a new Config if none was set. The caller then reads getDialogResult
 * and getConfig. Every widget is built lazily by its getter, so any method can reach a widget
 * before or after the layout exists.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.dialog;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.tools.dfnedit.util.TableHelper;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.SelectTableDialog;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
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
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class SegmentDefinitionFieldEntryDialog extends StandardDialog {
	
	JPanel mainPanel;
	
	JComboBox nameCombobox;
	
	JComboBox optionalityCombobox;
	
	JPanel repeatOptionsPanel;
	
	JRadioButton noRepeatRadioButton;
	JRadioButton unlimitedRepeatRadioButton;
	JRadioButton limitedRepeatRadioButton;
	JTextField repeatLimitField;

	JTextField descriptionField;
	JTextField lengthField;
	JButton autoDescription;
	
	/**
	 * Holds the values being edited; it is written in place on OK, so a config passed to setConfig
	 * is the same object the caller reads back.
	 */
	IConfig config;
	/**
	 * Candidate type names for the name combobox; refreshNamesCombobox sorts this list in place.
	 */
	List<String> fieldNames;
	/**
	 * Maps a type name to its description; used both for the auto description and for the second
	 * part of each combobox entry.
	 */
	Map<String, String> fieldDescriptions;
	JTextField defaultValueField;
	JTextArea notesTextArea;
	
	JButton cancelButton;
	JButton okButton;
	JTextField tableNumberField;
	JButton findTableButton;
	
	public SegmentDefinitionFieldEntryDialog() throws HeadlessException {
		super();
		init();
	}

	public SegmentDefinitionFieldEntryDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Shared by both constructors; the dialog is modal, so setVisible(true) blocks the caller
	 * until OK or Cancel disposes it.
	 */
	private void init(){
		setModal(true);
		setTitle("Add Field");
		setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		// Cancel is the default cancel action and OK the default action, and OK is also the root
		// pane default button so Enter submits the form.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	
	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
        return null;

    }


    public JComponent createContentPanel() {
    	return getMainPanel();
    }
    
    /**
     * Two-column grid: right-aligned labels in column 0 and editors in column 1, which takes all
     * extra width (weightx 1). Column 2 holds the Auto and Browse buttons. Only the notes row has
     * weighty 1 and BOTH fill, so resizing the dialog only makes the notes area taller.
     */
    private JPanel getMainPanel(){
    	if(mainPanel==null){
    		mainPanel = new JPanel();
    		mainPanel.setBorder(new EmptyBorder(8,8,8,8));
    		mainPanel.setLayout(new GridBagLayout());
    		
    		mainPanel.add(new JLabel("Type"), new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getNameCombobox(), new GridBagConstraints(1,0,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );
			
    		mainPanel.add(new JLabel("Description"), new GridBagConstraints(0,1,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getDescriptionField(), new GridBagConstraints(1,1,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );
    		mainPanel.add(getAutoDescriptionButton(), new GridBagConstraints(2,1,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );

    		
    		mainPanel.add(new JLabel("Optionality"), new GridBagConstraints(0,2,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,0), 0,0) );
    		mainPanel.add(getOptionalityCombobox(), new GridBagConstraints(1,2,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );

    		mainPanel.add(new JLabel("Table"), new GridBagConstraints(0,3,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getTableNumberField(), new GridBagConstraints(1,3,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );
    		mainPanel.add(getFindTableButton(), new GridBagConstraints(2,3,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );
    		
    		mainPanel.add(new JLabel("Length (max)"), new GridBagConstraints(0,4,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getLengthField(), new GridBagConstraints(1,4,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );

    		mainPanel.add(new JLabel("Default Value"), new GridBagConstraints(0,5,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getDefaultValueField(), new GridBagConstraints(1,5,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,0), 0,0) );
    		
    		mainPanel.add(new JLabel("May Repeat?"), new GridBagConstraints(0,6,1,1,0,0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4,4,4,4), 0,0) );
    		mainPanel.add(getRepeatOptionsPanel(), new GridBagConstraints(1,6,1,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,0), 0,0) );

    		JScrollPane sp = new JScrollPane();
    		sp.setViewportView(getNotesTextArea());
    		sp.setPreferredSize(new Dimension(320,120));
    		mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0,7,1,1,0,0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4,0,0,0), 0,0) );
    		mainPanel.add(sp, new GridBagConstraints(1,7,1,1,1,1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4,4,0,0), 0,0) );
    	}
    	
    	return mainPanel;
    }
    
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        
        return buttonPanel;
    }


	private JTextField getDefaultValueField() {
		if(defaultValueField==null){
			defaultValueField = new JTextField();
			SelectAllUtils.install(defaultValueField);
		}
		return defaultValueField;
	}

	private JTextArea getNotesTextArea() {
		if(notesTextArea==null){
			notesTextArea = new JTextArea();
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
			notesTextArea.setBorder(BorderFactory.createCompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1,3,1,3)));
		}
		return notesTextArea;
	}

	/**
	 * Cancel marks the result as RESULT_CANCELLED and closes without touching the config, so a
	 * caller holding the config sees its old values.
	 */
	public JButton getCloseButton(){
		if(cancelButton==null){
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();				
				}
			});
		}
		return cancelButton;
	}
	
	private JButton getOkButton(){
		if(okButton==null){
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		
		return okButton;
	}
	
	/**
	 * Checks run in a fixed order (type, repeat limit, table, length). The first failure shows a
	 * message, moves focus to the bad widget and returns, leaving the dialog open and the config
	 * unchanged. The config is only written after every check passes.
	 */
	private void handleOk(){
		String fieldName = (String)getNameCombobox().getSelectedItem();
		if(fieldName==null||fieldName.length()==0){
			JOptionPane.showMessageDialog(this, "Field type required.", "Error", JOptionPane.ERROR_MESSAGE);
			getNameCombobox().grabFocus();
			return;
		}
		// Upper-casing comes before the character check, so a typed "xtn" is accepted and stored
		// as "XTN".
		fieldName = fieldName.toUpperCase();
		if(!isValidFieldName(fieldName)){
			JOptionPane.showMessageDialog(this, "Field type should contain only uppercase letters (A..Z), digits (0..9) and underscore.");
			getNameCombobox().grabFocus();
			return;			
		}
		
		String fieldDescription = getDescriptionField().getText();
		// 0 means unlimited repetitions, 1 means the field does not repeat
		int repeat = 0;
		// Example: with the limited choice and text "5", repeat becomes 5. Text "abc" fails the
		// parse and text "-2" fails the sign check. A limit of "0" passes and is stored as 0, the
		// same value used for unlimited.
		if(getLimitedRepeatRadioButton().isSelected()){
			if(getRepeatLimitField().getText().length()==0){
				JOptionPane.showMessageDialog(this, "Repeat limit value required.", "Error", JOptionPane.ERROR_MESSAGE);
				getRepeatLimitField().grabFocus();
				return;				
			}
			try{
				repeat = Integer.parseInt(getRepeatLimitField().getText());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid value: " + getRepeatLimitField().getText(), "Error", JOptionPane.ERROR_MESSAGE);
				getRepeatLimitField().grabFocus();
				return;
			}
			if(repeat<0){
				JOptionPane.showMessageDialog(this, "Invalid value: " + repeat, "Error", JOptionPane.ERROR_MESSAGE);
				getRepeatLimitField().grabFocus();
				return;
			}
		}
		// When the unlimited choice is selected, neither branch runs and repeat keeps its starting
		// value 0.
		if(getNoRepeatRadioButton().isSelected()){
			repeat = 1;
		}
		
		// An empty table field is stored as 0, and setConfig treats 0 as no table by leaving the
		// field blank.
		int tableNumber = 0;
		String tableNumberStr = getTableNumberField().getText();
		if(tableNumberStr!=null&&tableNumberStr.length()!=0){
			try{
				tableNumber = Integer.parseInt(tableNumberStr);
			}catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid table number: "+tableNumberStr, "Error", JOptionPane.ERROR_MESSAGE);
				getTableNumberField().grabFocus();
				return;
			}
		}
		if(tableNumber<0){
			JOptionPane.showMessageDialog(this, "Invalid table number: "+tableNumber, "Error", JOptionPane.ERROR_MESSAGE);
			getTableNumberField().grabFocus();
			return;			
		}
		
		// Same rule as the table number: an empty text gives 0, non-numeric or negative text is
		// rejected.
		int length = 0;
		String lenStr = getLengthField().getText();
		if(lenStr.length()!=0){
			try{
				length = Integer.parseInt(lenStr);
			}catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid length: "+lenStr, "Error", JOptionPane.ERROR_MESSAGE);				
				getLengthField().grabFocus();
				return;
			}
		}
		if(length<0){
			JOptionPane.showMessageDialog(this, "Invalid length: "+length, "Error", JOptionPane.ERROR_MESSAGE);
			getLengthField().grabFocus();
			return;			
		}
		
		// The combobox model holds only Integer items, so the cast matches what the model
		// contains.
		Integer opt = (Integer)getOptionalityCombobox().getSelectedItem();
		String notes = getNotesTextArea().getText();
		String defaultValue = getDefaultValueField().getText();
		
		// Only a dialog opened without setConfig reaches this branch; getConfig returns null until
		// OK has run in that case.
		if(config==null){
			config = new Config();
		}
		config.setString("name", fieldName);
		config.setString("description", fieldDescription);
		config.setInteger("repeat", repeat);
		config.setInteger("table", tableNumber);
		config.setInteger("length", length);
		config.setInteger("opt", opt);
		config.setString("notes", notes);
		config.setString("default", defaultValue);
		
		// The result is set before dispose so that the caller, unblocked by the modal dialog
		// closing, sees RESULT_AFFIRMED.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * Entries are drawn by FieldNameComboboxRenderer, and typed text is completed against the
	 * entries and upper-cased by FieldNameFilter. Each selection change calls refreshFields, which
	 * currently has an empty body.
	 */
	private JComboBox getNameCombobox(){
		if(nameCombobox==null){
			nameCombobox = new JComboBox();
			nameCombobox.setRenderer(new FieldNameComboboxRenderer());
			AutoCompletion.enable(nameCombobox, new FieldNameFilter());
			nameCombobox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					refreshFields();
				}
			});
			AutoUppercaseUtil.install(nameCombobox);
		}
		
		return nameCombobox;
	}
	
	public JTextField getLengthField() {
		if(lengthField==null){
			lengthField = new JTextField();
			SelectAllUtils.install(lengthField);
		}
		return lengthField;
	}
	
	/**
	 * Model order is 1, 2, 3, 5, 4, so "Not Used" is listed before "Backward Compatibility". The
	 * stored value is the Integer, and OptionalityComboboxRenderer supplies the label.
	 */
	public JComboBox getOptionalityCombobox(){
    	if(optionalityCombobox==null){
    		optionalityCombobox = new JComboBox();
    		DefaultComboBoxModel model = new DefaultComboBoxModel();
    		model.addElement(new Integer(1));//Optional
    		model.addElement(new Integer(2));//Required
    		model.addElement(new Integer(3));//Conditional
    		model.addElement(new Integer(5));//Not used
    		model.addElement(new Integer(4));//Backward compatibility
    		optionalityCombobox.setModel(model);
    		
    		optionalityCombobox.setRenderer(new OptionalityComboboxRenderer());
    	}		
    	return optionalityCombobox;
    }
    
    /**
     * Turns the stored Integer into its label and also uses that label as the tooltip. A null item
     * returns null, and a number outside 1 to 5 gets an empty label.
     */
    class OptionalityComboboxRenderer extends DefaultListCellRenderer{
		public Component getListCellRendererComponent(	JList list, Object value, int index,	boolean isSelected, boolean cellHasFocus) {
			
	        if(value==null){return null;}
	    
	        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	        
	        Integer i = (Integer)value;
	        String text = "";
	        if(i.intValue()==2){
	        	text = "Required";
	        }else if(i.intValue()==1){
	        	text = "Optional";
	        }else if(i.intValue()==3){
	        	text = "Conditional";
	        }else if(i.intValue()==5) {
	        	text = "Not Used";
	        }else if(i.intValue()==4) {
	        	text = "Backward Compatibility";
	        }
	        setText(text);
	        setToolTipText(text);
	        return this;
		}
    }

    public JTextField getTableNumberField() {
		if(tableNumberField==null){
			tableNumberField = new JTextField();
		}
		return tableNumberField;
	}
	
	/**
	 * Opens SelectTableDialog with the tables from TableHelper and preselects the one whose number
	 * is in the text field. Text that does not parse counts as 0. If that dialog is not affirmed,
	 * the field is left as it was. Otherwise the field gets the chosen table's number, or is
	 * cleared when nothing was chosen, and then focused and fully selected. Any exception is
	 * printed instead of propagating to the event thread.
	 */
	public JButton getFindTableButton() {
		if(findTableButton==null){
			findTableButton = new JButton("Browse...");
			findTableButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try{
						int tableNum = 0;
						try{
							tableNum = Integer.parseInt(getTableNumberField().getText());
						}catch (Exception ex) {}
						
						List<ITable> tables = TableHelper.getAvailableTables();
						ITable selectedTable = TableHelper.findTableByNumber(tables, tableNum);
						
						SelectTableDialog dlg = new SelectTableDialog(SegmentDefinitionFieldEntryDialog.this);
						dlg.setTables(tables);
						dlg.setSelectedTable(selectedTable);
						dlg.setVisible(true);
						if(dlg.getDialogResult()!=RESULT_AFFIRMED){
							return;
						}
						selectedTable = dlg.getSelectedTable();
						if(selectedTable!=null){
							getTableNumberField().setText("" + selectedTable.getNumber());
						}else{
							getTableNumberField().setText("");
						}
						getTableNumberField().grabFocus();
						getTableNumberField().selectAll();
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return findTableButton;
	}

	/**
	 * The three radio buttons share one ButtonGroup, so exactly one stays selected; "No" starts
	 * selected. The limit text field and the word "times" sit on the same row as the "Yes,
	 * maximum" button.
	 */
	private JPanel getRepeatOptionsPanel(){
    	if(repeatOptionsPanel==null){
    		ButtonGroup buttonGroup = new ButtonGroup();
    		buttonGroup.add(getNoRepeatRadioButton());
    		buttonGroup.add(getUnlimitedRepeatRadioButton());
    		buttonGroup.add(getLimitedRepeatRadioButton());
    		
    		repeatOptionsPanel = new JPanel(new GridBagLayout());
    		repeatOptionsPanel.add(getNoRepeatRadioButton(), new GridBagConstraints(0,0,3,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,4), 0,0) );
    		repeatOptionsPanel.add(getUnlimitedRepeatRadioButton(), new GridBagConstraints(0,1,3,1,1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,0,0,4), 0,0) );
    		repeatOptionsPanel.add(getLimitedRepeatRadioButton(), new GridBagConstraints(0,2,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,0,0,0), 0,0) );
    		repeatOptionsPanel.add(getRepeatLimitField(), new GridBagConstraints(1,2,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,0,0,4), 0,0) );
    		repeatOptionsPanel.add(new JLabel("times"), new GridBagConstraints(2,2,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,0,0,4), 0,0) );
    	}
    	return repeatOptionsPanel;
    }
    
	private JRadioButton getNoRepeatRadioButton() {
		if(noRepeatRadioButton==null){
			noRepeatRadioButton = new JRadioButton("No");
			noRepeatRadioButton.setSelected(true);
		}
		return noRepeatRadioButton;
	}
	
	private JRadioButton getLimitedRepeatRadioButton() {
		if(limitedRepeatRadioButton==null){
			limitedRepeatRadioButton = new JRadioButton("Yes, maximum");
		}
		return limitedRepeatRadioButton;
	}

	private JRadioButton getUnlimitedRepeatRadioButton() {
		if(unlimitedRepeatRadioButton==null){
			unlimitedRepeatRadioButton = new JRadioButton("Yes");
		}
		return unlimitedRepeatRadioButton;
	}

	/**
	 * Four columns wide. handleOk reads it only when the limited repeat choice is selected, so
	 * stale text is ignored under the other choices.
	 */
	public JTextField getRepeatLimitField() {
		if(repeatLimitField==null){
			repeatLimitField = new JTextField();
			repeatLimitField.setColumns(4);
		}
		return repeatLimitField;
	}
	
	public JTextField getDescriptionField() {
		if(descriptionField==null){
			descriptionField = new JTextField();
			descriptionField.setColumns(30);
			// When the field gains focus while blank or whitespace only, it is filled with the
			// auto description. Its whole text is selected either way, so typing replaces it.
			descriptionField.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e) {
					if(getDescriptionField().getText().trim().length()==0){
						getDescriptionField().setText(createAutoDescription());
					}
					getDescriptionField().selectAll();				
				}
			});
		}
		return descriptionField;
	}

	public JButton getAutoDescriptionButton() {
		if(autoDescription==null){
			autoDescription = new JButton("Auto");
			autoDescription.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getDescriptionField().setText(createAutoDescription());
				}
			});
		}
		return autoDescription;
	}

	/**
	 * Prefers the description from fieldDescriptions. For a name missing from the map it falls
	 * back to the name plus " Field", and with no selection it returns "". Example: with the demo
	 * map, "XTN" gives "Extended telephone number" and "AB" gives "AB Field".
	 */
	private String createAutoDescription(){
		String sgmName = (String)getNameCombobox().getSelectedItem();
		String descr = getDefaultFieldDescrition(sgmName);
		if(descr!=null){return descr;}
		if(sgmName!=null){
			return sgmName + " Field";
		}
		return "";
	}

	private String getDefaultFieldDescrition(String fieldName) {
		if(fieldDescriptions!=null){
			return fieldDescriptions.get(fieldName);
		}
		return null;
	}
	
	public IConfig getConfig() {
		return config;
	}

	/**
	 * Passing null only stores null and leaves the widgets and the title as they are. Otherwise
	 * the title changes to "Edit Field" and every widget is loaded from the config.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config!=null){
			setTitle("Edit Field");
			
			getNameCombobox().setSelectedItem(config.getString("name", null));
			
			// Decodes the repeat value the same way handleOk encodes it: 0 selects unlimited, 1
			// selects no repeat, and any other value selects the limited choice with that number
			// in the text field. Example: repeat 5 selects "Yes, maximum" and shows "5".
			Integer repeatCount = config.getInteger("repeat", 0);
			if(repeatCount.intValue()==0){
				getUnlimitedRepeatRadioButton().setSelected(true);
			}else if(repeatCount.intValue()==1){
				getNoRepeatRadioButton().setSelected(true);
			}else{
				getLimitedRepeatRadioButton().setSelected(true);
				getRepeatLimitField().setText("" + repeatCount);
			}
			
			getDescriptionField().setText(config.getString("description", null));
			
			// Table and length are shown only when greater than 0, so a stored 0 round-trips as an
			// empty field and back to 0.
			Integer tableNumber = config.getInteger("table", 0);
			if(tableNumber.intValue()>0){
				getTableNumberField().setText("" + tableNumber);
			}
			
			Integer length = config.getInteger("length", 0);
			if(length.intValue()>0){
				getLengthField().setText("" + length);
			}
			
			getNotesTextArea().setText(config.getString("notes", null));
			// A config without "opt" selects 1, which the renderer labels "Optional".
			getOptionalityCombobox().setSelectedItem(config.getInteger("opt", 1));

			getDefaultValueField().setText(config.getString("default", null));
			
			refreshFields();
		}
	}
	
	/**
	 * Accepts a character that is an uppercase letter, a digit or an underscore. Example: "XTN_2"
	 * passes and "XT-N" fails at '-'. An empty name passes here, but handleOk rejects empty names
	 * before calling this.
	 */
	private boolean isValidFieldName(String name){
		if(name == null){
			return false;
		}
		int n = name.length();
		for(int i=0; i<n; i++){
			int ch = name.charAt(i);
			if(!Character.isLetter(ch) || !Character.isUpperCase(ch)){
				if(!Character.isDigit(ch)){
					if(ch!='_'){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	class FieldNameFilter implements TextFilter {
		
		public FieldNameFilter(){			
		}

		/**
		 * Upper-cases whatever text the autocompletion passes in, so typed names match the
		 * upper-case entries.
		 */
		public String filter(String str){
			return str.toUpperCase();
		}

		public int getMaximumLength(){
			return 0;
		}
	}
	
	private void refreshFields(){
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	/**
	 * Rebuilds the combobox at once. Setting names before setConfig lets setConfig select the
	 * stored name from the new entries.
	 */
	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
		refreshNamesCombobox();
	}

	public Map<String, String> getFieldDescriptions() {
		return fieldDescriptions;
	}

	/**
	 * Also rebuilds the combobox; while the names are still null this leaves the combobox with an
	 * empty model.
	 */
	public void setFieldDescriptions(Map<String, String> fieldDescriptions) {
		this.fieldDescriptions = fieldDescriptions;
		refreshNamesCombobox();
	}

	/**
	 * Captures the current selection, then replaces the model with the sorted names and restores
	 * that selection. With no prior selection the first sorted name is selected. When fieldNames
	 * is null the model is emptied and the old selection is not restored. Exceptions are printed
	 * and swallowed.
	 */
	private void refreshNamesCombobox(){
		try{
			String selectedItem = (String)getNameCombobox().getSelectedItem();
			if(fieldNames==null){
				getNameCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			Collections.sort(fieldNames);
			DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
			int n = fieldNames.size();
			for(int i=0; i<n; i++){
				cbModel.addElement(fieldNames.get(i));
			}
			getNameCombobox().setModel(cbModel);
			if(selectedItem==null){
				getNameCombobox().setSelectedItem(fieldNames!=null&&fieldNames.size()>0?fieldNames.get(0):0);
			}else{
				getNameCombobox().setSelectedItem(selectedItem);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws each type name in bold, followed by a dash and its description in the color #919191. A
	 * name missing from the map gets the name plus " field" as its description. Selected rows use
	 * the look and feel's drop cell colors when they are defined, otherwise the list's selection
	 * colors.
	 */
	class FieldNameComboboxRenderer extends StyledLabel implements ListCellRenderer {
		
		Color bg = null;
		Color fg = null;

		public FieldNameComboboxRenderer(){
			super();
			setOpaque(true);
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1,3,1,3));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(isSelected) {
				setBackground(bg==null?list.getSelectionBackground():bg);
				setForeground(fg==null?list.getSelectionForeground():fg);
			}else{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			// The same renderer instance is reused for every row, so earlier style ranges and text
			// are cleared first; a null item then renders as an empty label.
			clearStyleRanges();
			setText("");
			
			String fieldName = (String)value;
			if(fieldName==null){
				return this;
			}

			String description = fieldDescriptions!=null?fieldDescriptions.get(fieldName):null;
			if(description==null){
				description = fieldName + " field";
			}
			
			StyledLabelBuilder.setStyledText(this, "{" + escape(fieldName)+ ":b} {- " + escape(description) + ":f:#919191}");
			setToolTipText(description);
			return this;
		}
	}
	
	// Escapes characters that have a special meaning in StyledLabelBuilder markup
	private String escape(String str){
		// Each listed character gets a backslash in front of it, including the backslash itself.
		// Example: "A:B" becomes "A\:B" and "x\y" becomes "x\\y".
		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for(int i=0; i<n; i++){
			char ch = str.charAt(i);
			if(ch=='{'||ch=='}'||ch=='('||ch==')'||ch=='#'||ch==':'||ch==','||ch=='\\'){
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Demo entry point: it fills in three names with descriptions and a config with repeat 5,
	 * table 11, length 200 and opt 3, then shows the dialog. Because the dialog is modal and edits
	 * the config in place, the printed values reflect OK. After Cancel they are the original
	 * values.
	 */
	public static void main(String[] args) {
 		try{        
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
			
			
			IConfig config = new Config();
			config.setString("name", "ST");
			config.setString("description", "Description");
			config.setString("notes", "Notes");
			config.setString("default", "Default");
			config.setInteger("table", 11);
			config.setInteger("length", 200);
			config.setInteger("opt", 3);
			config.setInteger("repeat", 5);
			
			SegmentDefinitionFieldEntryDialog dlg = new SegmentDefinitionFieldEntryDialog();
			dlg.setFieldNames(fields);
			dlg.setFieldDescriptions(fieldDescriptions);
			dlg.setConfig(config);
			dlg.setVisible(true);
			
			System.out.println("name: " + config.getString("name", null));
			System.out.println("description: " + config.getString("description", null));
			System.out.println("notes: " + config.getString("notes", null));
			System.out.println("table: " + config.getInteger("table", null));
			System.out.println("repeat: " + config.getInteger("repeat", null));
			System.out.println("length: " + config.getInteger("length", null));
			System.out.println("opt: " + config.getInteger("opt", null));
			System.out.println("default: " + config.getString("default", null));
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
