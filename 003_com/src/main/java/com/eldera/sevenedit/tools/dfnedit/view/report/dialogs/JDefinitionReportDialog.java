/*
 * Modal dialog that gathers the settings for a definition report: version, output format, output
 * file, whether to open the report afterwards, and, for messages, segments and fields, whether
 * each is included and whether all or only listed items are. Each control is built once by its
 * lazy getter, and createContentPanel joins them into four tabs. The three dual lists get their
 * available names from the definition factory for the chosen version and are refetched whenever
 * the version combo fires. setProperties copies a settings object into the controls; OK checks the
 * input and writes the control state back into that object, which getProperties returns after the
 * modal dialog closes.
 */
package com.eldera.sevenedit.tools.dfnedit.view.report.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.tools.dfnedit.dialogs.JDualList;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTabbedPane;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;
import com.renlano.util.config.DefaultConfig;

import java.awt.BorderLayout;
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
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Extends the JIDE StandardDialog, which asks this class for its banner, content and button panels
 * and records a dialog result that callers can read after the dialog closes.
 */
public class JDefinitionReportDialog extends StandardDialog {
	/**
	 * Display strings for the format combo. handleOk, setProperties and handleSelectOutputFile
	 * compare the combo's selection against these strings, so changing a label here changes that
	 * matching too.
	 */
	private static final String HTML = "HTML";
	private static final String MS_WORD_XML = "MS Word (XML)";
	private static final String GENERAL = "General";
	private static final String MESSAGES = "Messages";
	private static final String SEGMENTS = "Segments";
	private static final String FIELDS = "Fields";	
	
	/**
	 * Settings object that setProperties fills the controls from and handleOk writes back into. It
	 * stays null until one of those runs, so getProperties returns null after a cancel if no
	 * settings were ever passed in.
	 */
	DefinitionReportDialogProperties props;
	/**
	 * Source of the version list and of the message, segment and field names for each version. It
	 * may be null, in which case the version combo and the dual lists are given empty or null
	 * contents.
	 */
	IDefinitionFactory definitionFactory;
	
	JideTabbedPane tabbedPane;
	JPanel mainPanel;
	JPanel sourcePanel;
	JComboBox versionCombobox;

	JPanel messagesPanel;
	
	JDualList messageSelectionPanel;
	JCheckBox messagesCheckbox;
	JRadioButton includeAllMessagesRadioButton;
	JRadioButton includeListedMessagesRadioButton;
	
	JPanel segmentsPanel;
	JCheckBox segmentsCheckbox;
	JRadioButton includeAllSegmentsRadioButton;
	JRadioButton includeListedSegmentsRadioButton;
	JDualList segmentsSelectionPanel;

	JPanel fieldsPanel;
	JCheckBox fieldsCheckbox;
	JRadioButton includeAllFieldsRadioButton;
	JRadioButton includeListedFieldsRadioButton;
	JDualList fieldSelectionPanel;
	
	JButton cancelButton;
	JButton okButton;
	
	JComboBox outputFormatCombobox;
	JTextField outputFileField;
	JButton outputFileButton;
	JCheckBox openWhenDoneCheckbox;
	
	public JDefinitionReportDialog() throws HeadlessException {
		init();
	}
	
	public JDefinitionReportDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Runs from both constructors before any factory or settings exist. The version model
	 * therefore starts empty and the lists start with null items. The three refresh calls set the
	 * enabled state that matches the defaults: Include checked and All selected, so each dual list
	 * starts disabled.
	 */
	private void init(){
		setModal(true);
		setResizable(false);
		setTitle("Definition Report");
		handleDefinitionFactoryChanged();
		refreshMessagePanel();
		refreshSegmentsPanel();
		refreshFieldsPanel();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Connects the keyboard cancel and default actions to the same actions as the Close and OK
		// buttons, so Escape and Enter behave exactly like those clicks.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Packs to the preferred sizes set on the combos, text field and dual lists. The dialog is
		// not resizable, so this size is final, and it is centred on the owner, or on the screen
		// when there is no owner.
		pack();			
		setLocationRelativeTo(getParent());		
	}

	/**
	 * Returning null means no banner component is supplied to StandardDialog.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getTabbedPane();
	}
	
	/**
	 * Builds the tab pane once, with tabs in the order General, Messages, Segments, Fields. Later
	 * calls return the same instance, and the panel getters it calls create their controls on
	 * first use.
	 */
	private JideTabbedPane getTabbedPane(){
		if(tabbedPane == null){
			tabbedPane = new JideTabbedPane();
			tabbedPane.addTab(GENERAL,getMainPanel());	
			tabbedPane.addTab(MESSAGES,getMessagesPanel());
			tabbedPane.addTab(SEGMENTS,getSegmentsPanel());
			tabbedPane.addTab(FIELDS,getFieldsPanel());
		}
		return tabbedPane;
	}
	
	private JPanel getMainPanel(){
		if(mainPanel == null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),new EmptyBorder(5,5,5,5)));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			// The grid panel sits in NORTH of a BorderLayout, so it keeps its preferred height at
			// the top instead of stretching to fill the tab.
			mainPanel.add(innerPanel,BorderLayout.NORTH);
			 
			innerPanel.add(getSourcePanel(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
		}
		return mainPanel;
	}
	
	/**
	 * Lays out rows 1 to 4 with right-aligned labels in column 0. The version and format combos
	 * span columns 1 and 2 at their fixed preferred width. In the file row, only the text field
	 * stretches (weight 1.0, HORIZONTAL) and the "..." button stays in column 2. The
	 * open-when-done checkbox spans all three columns.
	 */
	private JPanel getSourcePanel(){
		if(sourcePanel == null){
			sourcePanel = new JPanel(new GridBagLayout());
			sourcePanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5,5,5,5)));

			sourcePanel.add(new JLabel("Version"),new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			sourcePanel.add(getVersionCombobox(),new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			
			sourcePanel.add(new JLabel("Format"),new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			sourcePanel.add(getOutputFormatCombobox(),new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
			
			sourcePanel.add(new JLabel("Output File"),new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			sourcePanel.add(getOutputFileField(),new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 0), 0, 0));
			sourcePanel.add(getOutputFileButton(),new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 0, 0), 0, 0));
			sourcePanel.add(getOpenWhenDoneCheckbox(),new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		}
		return sourcePanel;
	}	
	
	/**
	 * Runs whenever the factory or the settings change. Versions are repopulated first, because
	 * the element lists are looked up by the version that stays selected afterwards.
	 */
	private void handleDefinitionFactoryChanged(){
		populateVersions();
		populateAvailableElementsLists();
	}
	
	/**
	 * Rebuilds the version model from the factory while trying to keep the current choice. For
	 * example, with versions ["2.3","2.4","2.5"] and nothing selected, the last one, "2.5", is
	 * chosen. If "2.4" was selected, it is selected again.
	 */
	private void populateVersions(){
		if( getDefinitionFactory() == null ){
			getVersionCombobox().setModel(new DefaultComboBoxModel());
			return;
		}
		// The previous selection must be read before setModel replaces the model, otherwise it
		// would be lost.
		String selectedValue = (String)getVersionCombobox().getSelectedItem();		
		List<String> versions =  getDefinitionFactory().getVersions();
		// A DefaultComboBoxModel built from a non-empty array already selects its first item. A
		// previous value that is missing from the new list is ignored by the non-editable combo,
		// so that first item stays selected.
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(versions.toArray());
		getVersionCombobox().setModel(comboBoxModel);
		
		if( selectedValue != null ){
			getVersionCombobox().setSelectedItem(selectedValue);
		} else if( !versions.isEmpty() ){
			// default to the last listed version
			getVersionCombobox().setSelectedItem(versions.get(versions.size()-1));
		}
	}
	
	/**
	 * Refreshes the available names in all three dual lists from the currently selected version.
	 * It is called directly and from the version combo's listener.
	 */
	private void populateAvailableElementsLists(){				
		populateAvailableMessagesLists();
		populateAvailableSegmentsLists();
		populateAvailableFieldsLists();
	}
	
	/**
	 * Asks the factory for the message names of the selected version. Without a factory or a
	 * selected version, null is passed to the dual list.
	 */
	private void populateAvailableMessagesLists(){		
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if( getDefinitionFactory() == null || selectedVersion == null ){
			getMessagesSelectionPanel().setAvailableItems(null);
		} else {
			List<String> availableItems = getDefinitionFactory().getMessages(selectedVersion);
			getMessagesSelectionPanel().setAvailableItems(availableItems);
		}
	}
	
	private void populateAvailableSegmentsLists(){
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if( getDefinitionFactory() == null || selectedVersion == null ){
			getSegmentsSelectionPanel().setAvailableItems(null);
		} else {
			getSegmentsSelectionPanel().setAvailableItems(getDefinitionFactory().getSegments(selectedVersion));
		}
	}
	
	private void populateAvailableFieldsLists(){
		String selectedVersion = (String)getVersionCombobox().getSelectedItem();
		if( getDefinitionFactory() == null || selectedVersion == null ){
			getFieldsSelectionPanel().setAvailableItems(null);
		} else {
			getFieldsSelectionPanel().setAvailableItems(getDefinitionFactory().getFields(selectedVersion));
		}
	}
	
	/**
	 * The listener runs on every action event the combo fires, including selections made in code
	 * through setSelectedItem, so the dual lists keep following the chosen version.
	 */
	private JComboBox getVersionCombobox(){
		if( versionCombobox == null ){
			versionCombobox = new JComboBox();
			versionCombobox.setPreferredSize(new Dimension(80,22));
			versionCombobox.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					populateAvailableElementsLists();					
				}
			});
		}
		return versionCombobox;
	}
	
	/**
	 * Tab layout: the Include checkbox in row 0, the All and Listed radios in rows 1 and 2, and
	 * the dual list in row 3. The segments and fields tabs repeat this layout with their own
	 * controls.
	 */
	private JPanel getMessagesPanel(){
		if(messagesPanel == null){
			messagesPanel = new JPanel(new BorderLayout());
			messagesPanel.setBorder(new EmptyBorder(5,5,5,5));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			messagesPanel.add(innerPanel,BorderLayout.NORTH);
			 
			innerPanel.add(getIncludeMessagesCheckbox(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			// The group is held only through the two radio models, and it makes All and Listed
			// mutually exclusive. This exclusivity is what handleOk and setProperties depend on.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getIncludeAllMessagesRadioButton());
			buttonGroup.add(getIncludeListedMessagesRadioButton());		    
			innerPanel.add(getIncludeAllMessagesRadioButton(),new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			innerPanel.add(getIncludeListedMessagesRadioButton(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getMessagesSelectionPanel(),new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
		}
		return messagesPanel;
	}
	
	/**
	 * Dual list for choosing message names. setPreferredSize fixes its share of the packed dialog
	 * at 280x160, and the same size is used for the segments and fields lists.
	 */
	private JDualList getMessagesSelectionPanel(){
		if( messageSelectionPanel == null ){
			messageSelectionPanel = new JDualList();
			messageSelectionPanel.setBorder(new EmptyBorder(5,5,5,5));
			messageSelectionPanel.setPreferredSize(new Dimension(280,160));
		}
		return messageSelectionPanel;
	}
	
	/**
	 * Checked by default, so messages are included unless the user or the settings say otherwise.
	 * Clicking it re-runs refreshMessagePanel.
	 */
	private JCheckBox getIncludeMessagesCheckbox(){
		if( messagesCheckbox == null ){
			messagesCheckbox = new JCheckBox("Include Messages");
			messagesCheckbox.setSelected(true);
			messagesCheckbox.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();	
				}
			});
		}
		return messagesCheckbox;
	}
	
	/**
	 * The radios are enabled whenever Include is checked. The dual list is enabled only when
	 * Include is checked and Listed is selected. Example: checked with All gives radios on and
	 * list off; unchecked gives all three off regardless of the radio. The segments and fields
	 * refresh methods follow the same rule.
	 */
	private void refreshMessagePanel(){
		getIncludeAllMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
		getIncludeListedMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
		getMessagesSelectionPanel().setEnabled(getIncludeMessagesCheckbox().isSelected() && getIncludeListedMessagesRadioButton().isSelected());
	}
	
	/**
	 * All is preselected, which is the include mode used until settings are applied. Clicking
	 * either radio refreshes the enabled states.
	 */
	private JRadioButton getIncludeAllMessagesRadioButton(){
		if( includeAllMessagesRadioButton == null ){
			includeAllMessagesRadioButton = new JRadioButton("All");			
			includeAllMessagesRadioButton.setSelected(true);
			includeAllMessagesRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();	
				}
			});
		}
		return includeAllMessagesRadioButton;
	}
	
	private JRadioButton getIncludeListedMessagesRadioButton(){
		if( includeListedMessagesRadioButton == null ){
			includeListedMessagesRadioButton = new JRadioButton("Listed");
			includeListedMessagesRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshMessagePanel();	
				}
			});
		}
		return includeListedMessagesRadioButton;
	}
	
	private JPanel getSegmentsPanel(){
		if(segmentsPanel == null){
			segmentsPanel = new JPanel(new BorderLayout());
			segmentsPanel.setBorder(new EmptyBorder(5,5,5,5));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			segmentsPanel.add(innerPanel,BorderLayout.NORTH);
			 
			innerPanel.add(getIncludeSegmentsCheckbox(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
			
			ButtonGroup buttonGroup = new ButtonGroup();
		    buttonGroup.add(getIncludeAllSegmentsRadioButton());
		    buttonGroup.add(getIncludeListedSegmentsRadioButton());		    
			innerPanel.add(getIncludeAllSegmentsRadioButton(),new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			innerPanel.add(getIncludeListedSegmentsRadioButton(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getSegmentsSelectionPanel(),new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return segmentsPanel;
	}
	
	/**
	 * Segments counterpart of the messages Include checkbox. It is checked by default, and
	 * clicking it re-runs refreshSegmentsPanel.
	 */
	private JCheckBox getIncludeSegmentsCheckbox(){
		if( segmentsCheckbox == null ){
			segmentsCheckbox = new JCheckBox("Include Segments");
			segmentsCheckbox.setSelected(true);
			segmentsCheckbox.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return segmentsCheckbox;
	}

	private JRadioButton getIncludeAllSegmentsRadioButton(){
		if( includeAllSegmentsRadioButton == null ){
			includeAllSegmentsRadioButton = new JRadioButton("All");			
			includeAllSegmentsRadioButton.setSelected(true);
			includeAllSegmentsRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return includeAllSegmentsRadioButton;
	}
	
	private JRadioButton getIncludeListedSegmentsRadioButton(){
		if( includeListedSegmentsRadioButton == null ){
			includeListedSegmentsRadioButton = new JRadioButton("Listed");
			includeListedSegmentsRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshSegmentsPanel();
				}
			});
		}
		return includeListedSegmentsRadioButton;
	}
	
	/**
	 * Applies the messages rule to segments: the radios follow the Include checkbox, and the dual
	 * list also needs Listed to be selected.
	 */
	private void refreshSegmentsPanel(){
		getIncludeAllSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
		getIncludeListedSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
		getSegmentsSelectionPanel().setEnabled(getIncludeSegmentsCheckbox().isSelected() && getIncludeListedSegmentsRadioButton().isSelected());
	}	
	
	private JDualList getSegmentsSelectionPanel(){
		if( segmentsSelectionPanel == null ){
			segmentsSelectionPanel = new JDualList();
			segmentsSelectionPanel.setBorder(new EmptyBorder(5,5,5,5));
			segmentsSelectionPanel.setPreferredSize(new Dimension(280,160));
		}
		return segmentsSelectionPanel;
	}

	private JPanel getFieldsPanel(){
		if(fieldsPanel == null){
			fieldsPanel = new JPanel(new BorderLayout());
			fieldsPanel.setBorder(new EmptyBorder(5,5,5,5));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			fieldsPanel.add(innerPanel,BorderLayout.NORTH);
			 			
			innerPanel.add(getIncludeFieldsCheckbox(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));				

			ButtonGroup buttonGroup = new ButtonGroup();
		    buttonGroup.add(getIncludeAllFieldsRadioButton());
		    buttonGroup.add(getIncludeListedFieldsRadioButton());		    
			innerPanel.add(getIncludeAllFieldsRadioButton(),new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			innerPanel.add(getIncludeListedFieldsRadioButton(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getFieldsSelectionPanel(),new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return fieldsPanel;
	}
	
	/**
	 * Fields counterpart of the Include checkbox. It is checked by default, and clicking it
	 * re-runs refreshFieldsPanel.
	 */
	private JCheckBox getIncludeFieldsCheckbox(){
		if( fieldsCheckbox == null ){
			fieldsCheckbox = new JCheckBox("Include Fields");
			fieldsCheckbox.setSelected(true);
			fieldsCheckbox.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return fieldsCheckbox;
	}

	private JRadioButton getIncludeAllFieldsRadioButton(){
		if( includeAllFieldsRadioButton == null ){
			includeAllFieldsRadioButton = new JRadioButton("All");			
			includeAllFieldsRadioButton.setSelected(true);
			includeAllFieldsRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return includeAllFieldsRadioButton;
	}
	
	private JRadioButton getIncludeListedFieldsRadioButton(){
		if( includeListedFieldsRadioButton == null ){
			includeListedFieldsRadioButton = new JRadioButton("Listed");
			includeListedFieldsRadioButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFieldsPanel();
				}
			});
		}
		return includeListedFieldsRadioButton;
	}
	
	/**
	 * Applies the same enabling rule to the fields radios and the fields dual list.
	 */
	private void refreshFieldsPanel(){
		getIncludeAllFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
		getIncludeListedFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
		getFieldsSelectionPanel().setEnabled(getIncludeFieldsCheckbox().isSelected() && getIncludeListedFieldsRadioButton().isSelected());
	}	
	
	private JDualList getFieldsSelectionPanel(){
		if( fieldSelectionPanel == null ){
			fieldSelectionPanel = new JDualList();
			fieldSelectionPanel.setBorder(new EmptyBorder(5,5,5,5));
			fieldSelectionPanel.setPreferredSize(new Dimension(280,160));
		}
		return fieldSelectionPanel;
	}

	/**
	 * Supplies the Close and OK buttons to StandardDialog with their roles, and ButtonPanel places
	 * them according to those roles.
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	/**
	 * Close only hides the dialog with a cancelled result. props is left unchanged, so a caller
	 * reading getProperties sees what was last set, not what was on screen.
	 */
	private JButton getCancelButton(){
		if( cancelButton == null && cancelButton == null ){
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {				
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * The OK button delegates to handleOk. That method may keep the dialog open when a validation
	 * check fails.
	 */
	private JButton getOkButton(){
		if( okButton == null ){
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {		
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * The model holds only the HTML entry, so it is selected from the start and handleOk always
	 * reads HTML unless the model is changed.
	 */
	private JComboBox getOutputFormatCombobox(){
		if( outputFormatCombobox == null ){
			outputFormatCombobox = new JComboBox();
			outputFormatCombobox.setPreferredSize(new Dimension(120,22));
			outputFormatCombobox.setModel(new DefaultComboBoxModel(new String[] {HTML}));
		}
		return outputFormatCombobox;
	}

	private JTextField getOutputFileField(){
		if( outputFileField == null ){
			outputFileField = new JTextField();
			outputFileField.setPreferredSize(new Dimension(320,22));
		}
		return outputFileField;
	}
	
	private JButton getOutputFileButton(){
		if( outputFileButton == null ){
			outputFileButton = new JButton("...");
			outputFileButton.setPreferredSize(new Dimension(50,21));
			outputFileButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleSelectOutputFile();
				}
			});
		}
		return outputFileButton;
	}
	
	/**
	 * Checked by default. Its state is copied into props only when OK is accepted.
	 */
	private JCheckBox getOpenWhenDoneCheckbox(){
		if( openWhenDoneCheckbox == null ){
			openWhenDoneCheckbox = new JCheckBox("Open report when done");
			openWhenDoneCheckbox.setSelected(true);
		}
		return openWhenDoneCheckbox;
	}
	
	/**
	 * Opens a save chooser and writes the chosen absolute path into the output file field. If the
	 * chooser is cancelled, the field is left as it was. If it is approved but no file is
	 * returned, the field is cleared.
	 */
	private void handleSelectOutputFile(){
		
		String folderName = null;
		// folderName is null at this point, so the chooser always starts in ".", which is the
		// process working directory.
		folderName = folderName != null ? folderName : ".";
		String outputFormat = (String)getOutputFormatCombobox().getSelectedItem();
		
		FileChooser fc = new FileChooser();		 
		fc.setCurrentDirectory(new File(folderName));
		// Adds a file filter for the format currently selected in the combo. Any other value adds
		// no filter.
		if( HTML.equals(outputFormat) ){
			fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "html" }, "HTML files (*.html)"));	
		} else if( MS_WORD_XML.equals(outputFormat) ){
			fc.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" }, "MS Word XML files (*.xml)"));
		}
		
		// Shows the chooser modally over this dialog and blocks until the user confirms or
		// cancels.
		int returnVal = fc.showSaveDialog(JDefinitionReportDialog.this);

        if (returnVal == FileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // The chosen file is passed to FileHelper.appendExtensionIfNecessary with "html"
            // before its absolute path is shown, whichever format is selected.
            if( file != null ){
            	file = FileHelper.appendExtensionIfNecessary(file, "html");
                getOutputFileField().setText(file.getAbsolutePath());
            } else {
            	getOutputFileField().setText("");
            }
        }
	}
	
	/**
	 * Checks the input before writing anything. A missing file name is reported before a missing
	 * version. In both cases a message is shown, focus moves to the field at fault, and the dialog
	 * stays open with props unchanged.
	 */
	private void handleOk(){
		String fileName = getOutputFileField().getText();
		// Only a zero-length name is rejected. A name made only of spaces passes this check.
		if( fileName == null || fileName.length() == 0 ){
			JOptionPane.showMessageDialog(this, "File name required.");
			getOutputFileField().grabFocus();
			return;
		}
		String version = (String)getVersionCombobox().getSelectedItem();
		if( version == null ){
			JOptionPane.showMessageDialog(this, "Version required.");
			getVersionCombobox().grabFocus();
			return;
		}
		
		// Without earlier settings, a fresh properties object backed by a new DefaultConfig
		// receives the values, and getProperties then returns it.
		if( props == null ){
			props = new DefinitionReportDialogProperties(new DefaultConfig());
		}
		props.setVersion((String)getVersionCombobox().getSelectedItem());
		String outputFormat = (String)getOutputFormatCombobox().getSelectedItem();
		// Any other combo box value leaves the stored format unchanged.
		if( HTML.equals(outputFormat) ){
			props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);	
		} else if( MS_WORD_XML.equals(outputFormat) ){
			props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_MSWORD_XML);
		}		
		
		// The included-item lists are stored even when a category is unchecked or set to All, so
		// earlier list selections survive a round trip through setProperties.
		props.setIncludeFields(getIncludeFieldsCheckbox().isSelected());
		// The radio buttons share a ButtonGroup, so at most one of these two branches runs.
		if( getIncludeAllFieldsRadioButton().isSelected() ){
			props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		if( getIncludeListedFieldsRadioButton().isSelected() ){
			props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
		}
		props.setIncludedFields(getFieldsSelectionPanel().getSelectedItems());
		
		props.setIncludeSegments(getIncludeSegmentsCheckbox().isSelected());
		if( getIncludeAllSegmentsRadioButton().isSelected() ){
			props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		if( getIncludeListedSegmentsRadioButton().isSelected() ){
			props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
		}
		props.setIncludedSegments(getSegmentsSelectionPanel().getSelectedItems());
		
		props.setIncludeMessages(getIncludeMessagesCheckbox().isSelected());
		if( getIncludeAllMessagesRadioButton().isSelected() ){
			props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
		}
		if( getIncludeListedMessagesRadioButton().isSelected() ){
			props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
		}
		props.setIncludedMessages(getMessagesSelectionPanel().getSelectedItems());
		
		// Stores the field text exactly as typed. No extension or path normalisation is applied
		// here, unlike in the file chooser path.
		props.setOutputFileName(getOutputFileField().getText());
		props.setOpenReportWhenDone(getOpenWhenDoneCheckbox().isSelected());
		
		// Records an affirmed result, then disposes the dialog, which ends the modal setVisible
		// call in the caller.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}		

	public DefinitionReportDialogProperties getProperties() {
		return props;
	}
	
	/**
	 * Stores the given object itself, not a copy, so a later OK writes into the caller's own
	 * instance. props must be non-null, because it is read right away.
	 */
	public void setProperties(DefinitionReportDialogProperties props){
		this.props = props;
		// The non-editable combo selects the stored version only if the current model contains it.
		// For this reason setDefinitionFactory should be called first, as main does.
		getVersionCombobox().setSelectedItem(props.getVersion());
		// The format combo box only offers HTML. OUTPUT_MSWORD_XML therefore names an item that is
		// not in the list, and the HTML selection stays.
		if( props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_HMTL ){
			getOutputFormatCombobox().setSelectedItem(HTML);	
		} else if( props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_MSWORD_XML ){
			getOutputFormatCombobox().setSelectedItem(MS_WORD_XML);
		}
		// setSelected called in code fires no action events, so the checkbox and radio listeners
		// do not run. The refresh calls at the end restore the enabled states. For a grouped
		// radio, ButtonGroup ignores a request to deselect the selected button, so a mode matching
		// neither constant leaves the earlier choice in place.
		getIncludeFieldsCheckbox().setSelected(props.isIncludeFields());
		getIncludeAllFieldsRadioButton().setSelected(props.getFieldsIncludeMode()==DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedFieldsRadioButton().setSelected(props.getFieldsIncludeMode()==DefinitionReportDialogProperties.INCLUDE_LIST);
		// The stored selection is passed to the dual list before its available items are refetched
		// below.
		getFieldsSelectionPanel().setSelectedItems(props.getIncludedFields());
		
		getIncludeSegmentsCheckbox().setSelected(props.isIncludeSegments());
		getIncludeAllSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode()==DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode()==DefinitionReportDialogProperties.INCLUDE_LIST);
		getSegmentsSelectionPanel().setSelectedItems(props.getIncludedSegments());
		
		getIncludeMessagesCheckbox().setSelected(props.isIncludeMessages());
		getIncludeAllMessagesRadioButton().setSelected(props.getMessagesIncludeMode()==DefinitionReportDialogProperties.INCLUDE_ALL);
		getIncludeListedMessagesRadioButton().setSelected(props.getMessagesIncludeMode()==DefinitionReportDialogProperties.INCLUDE_LIST);
		getMessagesSelectionPanel().setSelectedItems(props.getIncludedMessages());
		
		getOutputFileField().setText(props.getOutputFileName());
		getOpenWhenDoneCheckbox().setSelected(props.isOpenReportWhenDone());

		// Repopulates versions and lists so they match the applied version, then re-derives the
		// enabled state of each tab from the checkboxes and radios just set.
		handleDefinitionFactoryChanged();
		populateAvailableElementsLists();
		refreshMessagePanel();
		refreshSegmentsPanel();
		refreshFieldsPanel();
	}
	
	/**
	 * Launch the application.
	 */
	public static void main (String[] args) {
		// Standalone launch with a sample configuration: it loads definitions from a file under
		// the working directory, sets the factory before the settings, and shows the dialog. Any
		// exception is printed.
		try {
			DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
			DefinitionReportDialogProperties config = new DefinitionReportDialogProperties(new DefaultConfig());
			config.setVersion("2.4");
			config.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);
			
			config.setIncludeFields(true);
			config.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedFields = new ArrayList<String>();
			selectedFields.add("ST");
			selectedFields.add("DT");
			config.setIncludedFields(selectedFields);
			
			config.setIncludeMessages(true);
			config.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedMessages = new ArrayList<String>();
			selectedMessages.add("ADT_A01");
			selectedMessages.add("ORU_O01");
			config.setIncludedMessages(selectedMessages);

			config.setIncludeSegments(true);
			config.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
			List<String> selectedSegments = new ArrayList<String>();
			selectedSegments.add("MSH");
			selectedSegments.add("PID");
			config.setIncludedSegments(selectedSegments);
			
			config.setOutputFileName("C:/report.html");
			config.setOpenReportWhenDone(true);		

			// The no-owner constructor is used here, so the dialog is centred on the screen.
			JDefinitionReportDialog dlg = new JDefinitionReportDialog();
			dlg.setDefinitionFactory(definitionFactory);
			
			// setVisible blocks here because the dialog is modal, and main returns after the
			// dialog closes.
			dlg.setProperties(config);
			dlg.setVisible(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	/**
	 * Changing the factory rebuilds the version list, keeping the selected version if the new
	 * factory lists it, and refetches the three dual lists for that version.
	 */
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
		handleDefinitionFactoryChanged();
		refreshSegmentsPanel();
		refreshFieldsPanel();
	}	
}
