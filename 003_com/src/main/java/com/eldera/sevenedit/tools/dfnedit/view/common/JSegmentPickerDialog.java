/*
 * Shows a modal dialog in which the user picks or types a segment name in an editable,
 * auto-completing combo box. Callers pass in the list of names and, optionally, descriptions. Each
 * setter rebuilds the combo model, keeping the current selection. OK checks the entry and stores
 * it under "name" in the IConfig, then hides the dialog with an affirmed result, and Close hides
 * it with a cancelled result. setConfig preselects the stored name, so callers read the choice
 * back through getConfig once the modal show returns.
 */
package com.eldera.sevenedit.tools.dfnedit.view.common;

import com.eldera.sevenedit.model.util.DataHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JSegmentPickerDialog  extends StandardDialog {
	
	
	String version;
	
	List<String> segmentNames;
	Map<String,String> segmentDescriptions;
	
	IConfig config;
	
	public JSegmentPickerDialog() throws HeadlessException {
		init();
	}

	public JSegmentPickerDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public JSegmentPickerDialog(Dialog owner) throws HeadlessException {
		super(owner, "Select Segment");
		init();
	}
	
	
	/**
	 * Runs after the super constructor, so the title set here replaces "Select Segment". Escape
	 * triggers Close's action, and Enter triggers OK through the root pane's default button.
	 */
	private void init(){
		setTitle("Segment");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setDefaultCancelAction(getCloseButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());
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
	 * Built lazily on first use; it holds only the combo box, which fills the width.
	 */
	public JPanel getMainPanel(){
		if(mainPanel==null){
			mainPanel=new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		}
		return mainPanel;
	}
	
	private JLabel createLabel(String text){
		JLabel label=new JLabel(text);
		label.setPreferredSize(new Dimension(70, 22));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	private JLabel createCommentLabel(String text){
		JLabel label=new JLabel(text);
		label.setFont(new Font("Dialog", Font.ITALIC, 11));
		label.setForeground(Color.GRAY);
		return label;
	}
	

	
	/**
	 * Stacks OK above Close with an 8-pixel gap; gridy 2 leaves row 1 empty.
	 */
	public JPanel getButtonPanel2(){
		if(buttonPanel2==null){
			buttonPanel2=new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0), 0, 0));
		}
		
		return buttonPanel2;
	}
	

	/**
	 * Shared by refreshCombobox and the combo box; the list is rebuilt here rather than by
	 * replacing the model.
	 */
	DefaultComboBoxModel nameComboboxModel=new DefaultComboBoxModel();
	
	AutoCompletionComboBox nameCombobox;
	
	JButton okButton;
	JButton cancelButton;
	
	JPanel mainPanel;
	JPanel buttonPanel2;
	
	/**
	 * Editable and non-strict, so names missing from the list can be typed; the OK action checks
	 * them instead.
	 */
	public AutoCompletionComboBox getNameCombobox(){
		if(nameCombobox==null){
			nameCombobox=new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			nameCombobox.setStrict(false);
			nameCombobox.setMinimumSize(new Dimension(300, 22));
			nameCombobox.setPreferredSize(new Dimension(300, 22));
			nameCombobox.setRenderer(new ThisListCellRenderer());
			SelectAllUtils.install(nameCombobox);
		}
		return nameCombobox;
	}

	/**
	 * StandardDialog hook: Close takes the cancel slot and OK the alternative slot.
	 */
	public ButtonPanel createButtonPanel(){
		ButtonPanel buttonPanel=new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.ALTERNATIVE_BUTTON);
		
		return buttonPanel;
	}

	
	public JButton getOkButton(){
		if(okButton==null){
			okButton=new JButton();
			okButton.setAction(new AbstractAction("OK"){

				@Override
				public void actionPerformed(ActionEvent e) {
					
					// On an editable combo this is the typed or chosen text, possibly null when
					// nothing is selected.
					String segmentName=(String)getNameCombobox().getSelectedItem();
					
					if(segmentName==null || segmentName.length()==0){
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name required.");
						getNameCombobox().grabFocus();
						return;
					}
					
					// A two-letter name such as "AB" stops here, before the character check below.
					if(segmentName.length()!=3){
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name length must be equal 3.");
						getNameCombobox().grabFocus();
						return;
					}
				
					if(!DataHelper.isValidSegmentName(segmentName)){
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this, "Segment name can contain only uppercase letters (A..Z) and digits (0..9).");
						getNameCombobox().grabFocus();
						return;
					}
					
					
					// Created on demand, so a dialog used without setConfig still records the
					// chosen name.
					if(config==null){
						config=new DefaultConfig();
					}
					
					config.setString("name", (String)getNameCombobox().getSelectedItem());
					
					// Hiding a modal dialog returns control to the caller of setVisible(true), who
					// can then read the dialog result.
					setDialogResult(JSegmentPickerDialog.RESULT_AFFIRMED);
					setVisible(false);
					
				}
				
			});
			
		}
		return okButton;
	}
	
	
	public JButton getCloseButton(){
		if(cancelButton==null){
			cancelButton=new JButton();
			cancelButton.setAction(new AbstractAction("Close"){

				@Override
				public void actionPerformed(ActionEvent e) {

					setDialogResult(JSegmentPickerDialog.RESULT_CANCELLED);
					setVisible(false);

					
				}
				
			});
			
		}
		return cancelButton;
	}
	
	
	
	
	
	/**
	 * Draws each entry as a bold name followed by a gray description. For the selected row it uses
	 * the look-and-feel drop-cell colours when they exist, and the list's selection colours
	 * otherwise.
	 */
	class ThisListCellRenderer extends StyledLabel implements ListCellRenderer{

		Color bg=null;
		Color fg=null;
		
		public ThisListCellRenderer(){
			setOpaque(true);
			bg=UIManager.getColor("List.dropCellBackground");
			fg=UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1,3,1,3));
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			
			if (isSelected) {
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			// One renderer instance paints every row, so old styles and text are cleared first; a
			// null value therefore paints blank.
			clearStyleRanges();
			setText("");
	
			String segmentName=(String)value;
			
			if(segmentName==null){
				return this;
			}
			
			String description=null;
			
			if(segmentDescriptions!=null){
				description=segmentDescriptions.get(segmentName);
			}
			
			// For example, "ABC" with no entry in the map is shown as "ABC segment".
			if(description==null){
				description=segmentName+" segment";
			}
			
						
			// Name "ABC" with description "Header: main" becomes "{ABC:b} {- Header\:
			// main:f:#919191}". The colon in the text is escaped so that it is not read as a style
			// separator.
			StyledLabelBuilder.setStyledText(this, "{"+escape(segmentName)+":b} "+ 
			  									   "{- "+escape(description)+":f:#919191}");
			
			
			return this;
		}
	}
	
	
	// Escapes characters that have a special meaning in styled label markup.
	private String escape(String value) {

		// Prefixes each of the eight markup characters with a backslash; for example, "a(b)"
		// becomes "a\(b\)".
		StringBuffer sb = new StringBuffer();

		int n = value.length();

		for (int i = 0; i < n; i++) {

			char c = value.charAt(i);

			if (c == '{' || c == '}' || c == '(' || c == ')' || c == '#' || c == ':' || c == ',' || c == '\\') {
				sb.append('\\');
			}

			sb.append(c);
		}

		return sb.toString();

	}
	
	
	/**
	 * Saves the current item, then clears the model, which drops the selection. The caller's list
	 * is sorted in place, the model is refilled, and the saved item is restored. A null list
	 * returns early and leaves the model empty. Exceptions are printed and not rethrown, for
	 * example when the list cannot be sorted.
	 */
	private void refreshCombobox(){
		
		try{
			String name=(String)getNameCombobox().getSelectedItem();
		
			nameComboboxModel.removeAllElements();
		
			if(segmentNames==null){
				return;
			}
		
			Collections.sort(segmentNames);
			
			int n=segmentNames.size();
			
			for(int i=0;i<n;i++){
				nameComboboxModel.addElement(segmentNames.get(i));
			}
			
			getNameCombobox().setSelectedItem(name);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	public List<String> getSegmentNames() {
		return segmentNames;
	}

	public void setSegmentNames(List<String> segmentNames) {
		this.segmentNames = segmentNames;
		refreshCombobox();
	}

	public Map<String, String> getSegmentDescriptions() {
		return segmentDescriptions;
	}

	/**
	 * Also rebuilds the model, so the rows are drawn again with the new descriptions.
	 */
	public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
		this.segmentDescriptions = segmentDescriptions;
		refreshCombobox();
	}

	
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		
		if(config!=null){
				
			// A missing key yields null, which is passed to the combo as the selected item.
			getNameCombobox().setSelectedItem(config.getString("name", null));
			
		}
	}

	/**
	 * Opens with no names loaded, so the list is empty. Because the dialog is modal, this call
	 * blocks until it is hidden.
	 */
	public static void main(String[] args) {
		JSegmentPickerDialog dialog = new JSegmentPickerDialog();
		dialog.setVisible(true);
	}
	
}
