/*
 * Implements a modal dialog that collects a three-character segment name, a description and free
 * notes, and in add mode can also name an existing segment to copy structure from. Callers pass
 * existing names with setSegmentNames and optional prefill values with setConfig, show the dialog,
 * then read the results back from the same IConfig object. OK runs handleOk, which checks the name
 * and the copy source against segmentNames and only then writes the keys into the config and
 * disposes the dialog; a failed check shows a message and keeps the dialog open. Lazy getters
 * create each component once, and refresh enables the source combobox to match the copy checkbox.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs.segment;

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
import javax.swing.ComboBoxModel;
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

/**
 * Dialog for adding or editing a segment definition.
 */
public class JSegmentDefinitionDialog extends StandardDialog {

    /**
     * Mode values passed to the constructors; only add mode places the copy-structure options row
     * in the main panel.
     */
    public static final int DIALOG_MODE_ADD = 1;
    public static final int DIALOG_MODE_EDIT = 2;

    JPanel mainPanel;
    JButton okButton;
    JTextField nameField;
    JTextField descriptionField;
    /**
     * getMainPanel reads this when it builds the layout, so the constructors assign it before
     * calling init().
     */
    int dialogMode = DIALOG_MODE_ADD;
    /**
     * Serves as both input and output: setConfig reads "name", "description" and "notes" from it,
     * and handleOk writes those keys, plus "source.segment.name" when copying, back into the same
     * object.
     */
    IConfig config;

    /**
     * Existing segment names, used to reject duplicate names and to check the copy source;
     * refreshCombobox sorts this list in place, so the caller's list order changes.
     */
    List<String> segmentNames;
    /**
     * Stored and returned as given; setting it rebuilds the combobox, whose entries come only from
     * segmentNames.
     */
    Map<String, String> segmentsDescriptions;

    JTextArea notesTextArea;


    JPanel segmentNamePanel;
    JButton cancelButton;
    JPanel optionsPanel;
    JRadioButton contentsBlankRadioButton;
    JCheckBox copyStructureCheckbox;
    AutoCompletionCombobox sourceSegmentDefinitionCombobox;

    
    public JSegmentDefinitionDialog() throws HeadlessException {
        this(DIALOG_MODE_ADD);
    }

    public JSegmentDefinitionDialog(int dialogMode) throws HeadlessException {
        super();
        this.dialogMode = dialogMode;
        init();
    }

    public JSegmentDefinitionDialog(Frame owner) throws HeadlessException {
        this(owner, DIALOG_MODE_ADD);
    }

    public JSegmentDefinitionDialog(Frame owner, int dialogMode) throws HeadlessException {
        super(owner);
        this.dialogMode = dialogMode;
        init();
    }

    /**
     * Escape triggers the Cancel action and Enter the OK button. The refresh call sets the source
     * combobox to match the still-unticked checkbox, so it starts out disabled.
     */
    private void init(){
        setModal(true);
        setTitle("Segment Definition");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());

        refresh();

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

    /**
     * Builds a two-column grid: labels in column 0, editors in column 1. Only the notes row and
     * the options row take vertical weight, so extra height goes to them when the dialog is
     * resized.
     */
    private JPanel getMainPanel(){
        if(mainPanel==null){
            mainPanel = new JPanel();
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            mainPanel.setLayout(new GridBagLayout());

            // Segment Name
            mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getSegmentNamePanel(), new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d
                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // Segment Description
            mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
            mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d
                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));


            // Segment Notes
            JScrollPane scrollPane = new JScrollPane();            
            scrollPane.setViewportView(getNotesTextArea());
            scrollPane.setPreferredSize(new Dimension(320, 120));
            mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
                            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            mainPanel.add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0d, 1.0d
                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));

            // In edit mode the options row is never added, so the copy checkbox stays unticked and
            // handleOk skips the source checks.
            if(this.dialogMode == DIALOG_MODE_ADD){

                mainPanel.add(getOptionsPanel(), new GridBagConstraints(1, 3, 1, 1, 1.0d, 1.0d
                                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
            }
        }
        return mainPanel;
    }

    @Override
	public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));       
        buttonPanel.addButton(this.getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    private JTextArea getNotesTextArea(){
        if(notesTextArea == null){
            notesTextArea = new JTextArea();
            notesTextArea.setLineWrap(true);
            notesTextArea.setWrapStyleWord(true);
            notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));           
        }
        return notesTextArea;
    }

    private JPanel getSegmentNamePanel(){
        if(segmentNamePanel==null){
            segmentNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            segmentNamePanel.add(getNameField());
            JLabel hintLabel = new JLabel("(ex. PID, ZXX, Z90)");

            hintLabel.setOpaque(true);
            hintLabel.setForeground(Color.GRAY);
            segmentNamePanel.add(hintLabel);            
        }
        return segmentNamePanel;
    }


    /**
     * Cancel only hides the dialog after recording RESULT_CANCELLED; it neither disposes it nor
     * writes anything to the config.
     */
    public JButton getCloseButton() {
        if (cancelButton==null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                @Override
				public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("OK") {
                @Override
				public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message and
     * refocuses the offending field: empty name, wrong length, bad characters, duplicate name,
     * then the copy source. The config is changed only after all of them pass.
     */
    private void handleOk(){

        String name = getNameField().getText();

        if(name==null || name.length()==0){
            JOptionPane.showMessageDialog(this, "Segment name required.");
            getNameField().grabFocus();
            return;
        }
        if(name.length()!=3){
            JOptionPane.showMessageDialog(this, "Segment name length must be equal 3.");
            getNameField().grabFocus();
            return;
        }        
		if(!isValidSegmentName(name)){
			JOptionPane.showMessageDialog(this, "Segment name can contain only uppercase letters (A..Z) and digits (0..9).");
			getNameField().grabFocus();
			return;
		}
		// The name loaded from the config is exempt from the duplicate test, so editing "PID" and
		// keeping "PID" passes even though segmentNames holds "PID", while typing "EVN" when it
		// exists fails.
		String originalName = config!=null ? config.getString("name", null) : null;
        if( ( !name.equals(originalName)) && (segmentNames!=null) && segmentNames.contains(name)){
            JOptionPane.showMessageDialog(this, "Segment name exists: "+name);
            getNameField().grabFocus();
            return;
        }

        // With copying ticked, the typed or chosen source must be non-blank and present in
        // segmentNames; with no segmentNames every source is rejected.
        if(getCopyStructureCheckbox().isSelected()){
            String sourceSegmentName = (String)getSourceSegmentDefinitionCombobox().getSelectedItem();
            if(sourceSegmentName==null || sourceSegmentName.trim().length()==0){
                JOptionPane.showMessageDialog(this, "Segment name required.");
                getSourceSegmentDefinitionCombobox().grabFocus();
                return;
            }
            if(segmentNames==null || ! segmentNames.contains(sourceSegmentName)){
                JOptionPane.showMessageDialog(this, "No such segment: "+sourceSegmentName);
                getSourceSegmentDefinitionCombobox().grabFocus();
                return;
            }            
        }

        String description = getDescriptionField().getText();
        String notes = getNotesTextArea().getText();


        // When no config was set, a new DefaultConfig is created here, so getConfig returns a
        // filled object after a successful OK.
        if(config==null)
            config = new DefaultConfig();

        config.setString("name", name);
        config.setString("description", description);
        config.setString("notes", notes);
        if(getCopyStructureCheckbox().isSelected()){
            config.setString("source.segment.name", (String)getSourceSegmentDefinitionCombobox().getSelectedItem());
        }

        // Unlike Cancel, a successful OK disposes the dialog, and a modal setVisible(true) call
        // returns afterwards.
        setDialogResult(RESULT_AFFIRMED);
        dispose();
    }



	/**
	 * Each character must be an uppercase letter or a digit: "Z9A" passes, while "zA1" fails at
	 * 'z' because it is neither.
	 */
	private boolean isValidSegmentName(String name){
		if(name==null || name.length()!=3) return false;
	
		int n = name.length();
		for (int i = 0; i < n; i++) {
			int ch = name.charAt(i);
			if(!Character.isLetter(ch) || !Character.isUpperCase(ch)){
				if(!Character.isDigit(ch))
					return false;
			}
		}
		return true;
	}
	

    /**
     * The limiter document caps the field at three characters and uppercases input. Selecting all
     * on focus lets a new name replace the old one in a single keystroke.
     */
    private JTextField getNameField(){
        if(nameField==null){
            nameField = new JTextField();
            nameField.setBorder(new CompoundBorder(nameField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
            nameField.setPreferredSize(new Dimension(40, 22));
            nameField.setDocument(new TextLengthLimiter(3));
            nameField.addFocusListener(new FocusAdapter(){
                @Override
				public void focusGained(FocusEvent e) {nameField.selectAll();}                
            });

			AutoUppercaseUtil.install(nameField);

        }
        return nameField;
    }

    private JTextField getDescriptionField(){
        if(descriptionField==null){
            descriptionField = new JTextField();
            descriptionField.setBorder(new CompoundBorder(descriptionField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
            descriptionField.setPreferredSize(new Dimension(320, 22));
            // On focus, a blank description is filled from the name and then selected, so typing
            // replaces the suggestion.
            descriptionField.addFocusListener(new FocusAdapter(){
                @Override
				public void focusGained(FocusEvent e) {generateDescription(); descriptionField.selectAll();}                
            });
        }
        return descriptionField;
    }


    /**
     * Document for the name field that refuses any insert which would push the text past maxLen
     * characters.
     */
    public class TextLengthLimiter extends PlainDocument{

        int maxLen = 3;

        public TextLengthLimiter(int len) {
            maxLen = len;
        }

        @Override
		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
            boolean valid = false;

            if (str == null) return;

            String old = getText(0, getLength());
            String newStr = old.substring(0, offset) + str + old.substring(offset);
            valid = isValid(newStr);

            if(valid){
                // Uppercasing happens after the length test, which is unaffected because each
                // character in the test string is counted as typed.
                super.insertString(offset, str.toUpperCase(), attSet);
            }
        }
        public boolean isValid(String str) {
            return str.length() <= maxLen;
        }

    }

    /**
     * Does nothing if the description already has non-blank text. Otherwise name "ZXX" gives "ZXX
     * Segment" and a blank name gives "Segment".
     */
    private void generateDescription(){
        if(getDescriptionField().getText().trim().length()!=0)
            return;

        String descr = getNameField().getText();
        if(descr.trim().length()!=0){
            descr = descr+" Segment";         
        } else {
            descr = "Segment";
        }
        getDescriptionField().setText(descr);        
    }


    /**
     * The checkbox and combobox sit side by side in row 1; only the combobox takes horizontal
     * weight.
     */
    public JPanel getOptionsPanel(){
        if(optionsPanel==null){
            optionsPanel = new JPanel(new GridBagLayout());
            
            optionsPanel.add(getCopyStructureCheckbox(), new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            optionsPanel.add(getSourceSegmentDefinitionCombobox(), new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d
                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        }
        return optionsPanel;
    }

    public JRadioButton getContentsBlankRadioButton(){
        if(contentsBlankRadioButton == null){
            contentsBlankRadioButton = new JRadioButton("Blank");
            contentsBlankRadioButton.setSelected(true);
            contentsBlankRadioButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    refresh();   
                }
            });
        }
        return contentsBlankRadioButton;
    }

    /**
     * Each toggle calls refresh to enable or disable the source combobox.
     */
    public JCheckBox getCopyStructureCheckbox(){
        if(copyStructureCheckbox == null){
            copyStructureCheckbox = new JCheckBox("Copy structure from");
            copyStructureCheckbox.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    refresh();   
                }
            });            
        }
        return copyStructureCheckbox;
    }


    public AutoCompletionCombobox getSourceSegmentDefinitionCombobox(){
        if(sourceSegmentDefinitionCombobox == null){
            sourceSegmentDefinitionCombobox = new AutoCompletionCombobox();
            sourceSegmentDefinitionCombobox.setPreferredSize(new Dimension(180, 22));
            // The filter uppercases text typed into the combobox, matching the uppercase segment
            // names.
            sourceSegmentDefinitionCombobox.setTextFilter(new FieldNameFilter());
        }
        return sourceSegmentDefinitionCombobox;
    }

	@SuppressWarnings("rawtypes")
	private ComboBoxModel createComboboxModel(List items){
        if(items==null)
            return new DefaultComboBoxModel();

        return new DefaultComboBoxModel(items.toArray());
    }

    /**
     * Keeps the combobox's enabled state in step with the checkbox; it changes nothing else.
     */
    private void refresh(){
        if(getCopyStructureCheckbox().isSelected()){
            getSourceSegmentDefinitionCombobox().setEnabled(true);
        } else {
            getSourceSegmentDefinitionCombobox().setEnabled(false);
        }

    }

    class FieldNameFilter implements TextFilter{
        @Override
		public String filter(String str){
            return str.toUpperCase();   
        }
        @Override
		public int getMaximumLength(){
            return 0;   
        };
    }


    /**
     * @return config
     */
    public IConfig getConfig() {
        return config;
    }

    /**
     * @param config Set config
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if(config!=null){
            getNameField().setText(config.getString("name", null));
            getDescriptionField().setText(config.getString("description", null));
            getNotesTextArea().setText(config.getString("notes", null));           
        }
    }

    /**
     * @return segmentNames
     */
    public List<String> getSegmentNames() {
        return segmentNames;
    }

    /**
     * @param segmentNames Set segmentNames
     */
    public void setSegmentNames(List<String> segmentNames) {
        this.segmentNames = segmentNames;
        refreshCombobox();
    }

    /**
     * @return segmentDescriptions
     */
    public Map<String, String> getSegmentDescriptions() {
        return segmentsDescriptions;
    }

    /**
     * @param segmentsDescriptions Set segmentDescriptions
     */
    public void setSegmentDescriptions(Map<String, String> segmentsDescriptions) {
        this.segmentsDescriptions = segmentsDescriptions;
        refreshCombobox();   
    }


    /**
     * Rebuilds the model from the sorted names and keeps the previous selection if there was one.
     * For example, names PID, ADT and EVN become ADT, EVN, PID, and with no prior selection ADT is
     * selected. Exceptions are printed, not thrown to the caller.
     */
    private void refreshCombobox(){
        try {
            String selectedItem = (String)getSourceSegmentDefinitionCombobox().getSelectedItem();

            // Without names the combobox gets an empty model, and any prior selection is dropped.
            if(segmentNames==null){
                getSourceSegmentDefinitionCombobox().setModel( new DefaultComboBoxModel<Object>());
                return;
            }
            Collections.sort(segmentNames);
            DefaultComboBoxModel cbModel = new DefaultComboBoxModel<Object>();
            int n = segmentNames.size();
            for (int i = 0; i < n; i++) {
                cbModel.addElement(segmentNames.get(i));
            }

        getSourceSegmentDefinitionCombobox().setModel(cbModel);            
            if(selectedItem==null){
                // With an empty list the fallback passes null, so nothing is selected.
                getSourceSegmentDefinitionCombobox().setSelectedItem((segmentNames!=null && segmentNames.size()>0)?segmentNames.get(0):null);
            } else {
                getSourceSegmentDefinitionCombobox().setSelectedItem(selectedItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }            
    }

    /**
     * Demo run: because the prefilled name "PID" equals the original name, OK passes the duplicate
     * check. The printed values show what handleOk wrote into the shared config, or the original
     * values after Cancel.
     */
    public static void main(String[] args){
        try{

            List<String> segments = new ArrayList<String>();
            segments.add("PID");
            segments.add("ADT");
            segments.add("EVN");

            Map<String, String> segmentDescriptions = new HashMap<String, String>();

            segmentDescriptions.put("PID", "PID Segment");
            segmentDescriptions.put("ADT", "ADT Segment Description");
            segmentDescriptions.put("EVN", "EVN Segment Description");

            DefaultConfig config = new DefaultConfig();
            config.setString("name", "PID");
            config.setString("description", "Description");
            config.setString("notes", "Notes");


            JSegmentDefinitionDialog dlg = new JSegmentDefinitionDialog();
            dlg.setSegmentNames(segments);
            dlg.setSegmentDescriptions(segmentDescriptions);
            dlg.setConfig(config);
            dlg.setVisible(true);

            System.out.println("name: "+ config.getString("name", null));
            System.out.println("description: "+ config.getString("description", null));
            System.out.println("notes: "+ config.getString("notes", null));
            System.out.println("source.segment.name: "+ config.getString("source.segment.name", null));

        } catch(Exception e){
            e.printStackTrace();   
        }
    }

}
