/*
 * A modal picker for one message name: an editable auto-completing combo box is filled from a
 * sorted list of names, and each row shows the name in bold and its description in gray. Callers
 * supply the names, the descriptions and an optional config, then show the dialog. OK checks the
 * entered name, writes it to the config under the key "name", marks the result as affirmed and
 * hides the dialog. Close marks it cancelled. The combo box model and the config are shared by the
 * setters, the renderer and the OK action, so any setter may run before the dialog is shown.
 */
package com.eldera.sevenedit.tools.dfnedit.view.common;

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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class JMessagePickerDialog extends StandardDialog {
	String version;
	List<String> messageNames;
	Map<String, String> messageDescriptions;
	IConfig config;
	
	public JMessagePickerDialog() throws HeadlessException{
		init();
	}
	
	public JMessagePickerDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	public JMessagePickerDialog(Dialog owner) throws HeadlessException {
		super(owner, "Select Message");
		init();
	}
	
	private void init(){
		setTitle("Select Message");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The Close button's action becomes the dialog's cancel action and OK's action its default
		// action. Keyboard shortcuts then go through the same validation as clicking.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Sizes the dialog before it is centred on its parent.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JComponent createBannerPanel() {
		return null;
	}
	
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	JPanel mainPanel;
	public JPanel getMainPanel(){
		if (mainPanel == null){
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			
			// The combo box takes the whole column width (weightx 1.0, HORIZONTAL fill).
			mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	
		}
		return mainPanel;
	}
	private JLabel createLabel(String text){
		JLabel lb = new JLabel(text);
		// The fixed 70x22 size keeps right-aligned labels lined up in one column.
		lb.setPreferredSize(new Dimension(70, 22));
		lb.setHorizontalAlignment(JLabel.RIGHT);
		return lb;
	}
	private JLabel createCommentLabel(String text){
		JLabel lb = new JLabel(text);
		lb.setFont(new Font("Dialog", Font.ITALIC, 11));
		lb.setForeground(Color.GRAY);
		return lb;
	}
	JPanel buttonPanel2;
	public JPanel getButtonPanel2(){
		if (buttonPanel2 == null){
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			// OK sits in row 0 and stretches. Close sits in row 2 with an 8-pixel gap above it.
			buttonPanel2.add(getOkButton()
					, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getCloseButton()
					, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
					, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}
		
	/**
	 * The model exists before the combo box, so refreshCombobox can fill it whether or not the box
	 * has been built; the box is created lazily around this model.
	 */
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;

	public AutoCompletionComboBox getNameCombobox() {
		if (nameCombobox == null){
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			// Non-strict mode lets the user type names that are not in the list, which is why the
			// OK action checks the name against messageNames.
			nameCombobox.setStrict(false);
			nameCombobox.setMinimumSize(new Dimension(300, 22));
			nameCombobox.setPreferredSize(new Dimension(300, 22));
			nameCombobox.setRenderer(new ThisListCellRenderer());
			// Selects the whole editor text when the box gets focus, so typing replaces the old
			// name.
			SelectAllUtils.install(nameCombobox);
		}
		return nameCombobox;
	}

	JButton okButton;
	JButton cancelButton;
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), "ALTERNATIVE");
	
		return buttonPanel;
	}
	public JButton getOkButton() {
		if (okButton == null){
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK"){
	
				public void actionPerformed(ActionEvent e) {
					// Because the box is editable, the selected item is the typed text. For
					// example, with names ["ACK", "ORDER"], typing "ORD" fails the contains check
					// below and shows "No such message: ORD".
					String name = (String) getNameCombobox().getSelectedItem();
					if (name == null || name.length() == 0) {
						 JOptionPane.showMessageDialog(JMessagePickerDialog.this, "Message name required.");
						 getNameCombobox().grabFocus();
						 return;
					} else {
						// When no names were set, any non-empty name is accepted.
						if (messageNames != null && !messageNames.contains(name)) {
							 JOptionPane.showMessageDialog(JMessagePickerDialog.this, "No such message: "+name);
							 getNameCombobox().grabFocus();
							 return;
						}
					}
					// A config is created on demand, so getConfig is non-null after a successful
					// OK.
					if (config == null) config = new DefaultConfig();
					config.setString("name", (String) getNameCombobox().getSelectedItem());
					setDialogResult(RESULT_AFFIRMED);
					// The dialog is hidden, not disposed, so the caller can still read the dialog
					// result and getConfig afterwards.
					setVisible(false);
				}
			});
		}
		return okButton;
	}
	public JButton getCloseButton() {
		if (cancelButton==null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close"){
	
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
	            
			});
		}
		return cancelButton;
	}
	/**
	 * Renders each list row as styled text: the name in bold, then "- description" in gray
	 * (#919191).
	 */
	class ThisListCellRenderer extends StyledLabel implements ListCellRenderer {
		Color bg = null, fg = null;
		public ThisListCellRenderer(){
			setOpaque(true);
			// These look-and-feel colours may be absent. A null leaves selected rows using the
			// list's own selection colours.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected){
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// One renderer instance is reused for every row, so styles and text from the previous
			// row must be cleared first.
			clearStyleRanges();
			setText("");
			String name = (String) value;
			if (name == null) return this;
			String description = messageDescriptions != null ? messageDescriptions.get(name) : null;
			// A name with no description gets "<name> Message". For example, "ACK" renders as bold
			// "ACK" followed by gray "- ACK Message".
			if (description == null) description = name+" Message";
			StyledLabelBuilder.setStyledText(this
					, "{"+escape(name)+":b}" +" "
					+"{- "+escape(description)+":f:#919191}");
			return this;
		}
		
		// escapes characters that have a meaning in StyledLabelBuilder markup
		private String escape(String text){
			// Each markup character gets a backslash in front. For example, "A:B" becomes "A\:B",
			// so the colon is not read as a style separator.
			StringBuffer sb = new StringBuffer();
			int n = text.length();
			for (int i = 0; i < n; i++){
				char ch = text.charAt(i);
				if (ch == '{' || ch == '}' || ch == '(' || ch == ')'
						|| ch == '#' || ch == ':' || ch == ',' || ch == '\\'){
					sb.append('\\');
				}
				sb.append(ch);
			}
			return sb.toString();
		}
	}
	private void refreshCombobox(){
		try{
			// The selection is captured before the model is emptied, because removeAllElements
			// clears it.
			String selectedItem = (String) getNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			if (messageNames == null) return;
			// Sorts the caller's list in place, which is what getMessageNames promises.
			Collections.sort(messageNames);
			int n = messageNames.size();
			for (int i = 0; i < n; i++){
				nameComboboxModel.addElement(messageNames.get(i));
			}
			// When nothing was selected before, the first name is chosen. An empty list leaves
			// the selection null.
			if (selectedItem == null){
				getNameCombobox().setSelectedItem(
					messageNames != null && messageNames.size() > 0 ? messageNames.get(0) : null);
			} else {
				// A previous selection is put back even if it is no longer among the names. The OK
				// action checks it.
				getNameCombobox().setSelectedItem(selectedItem);
			}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * @return list of message names, sorted in ascending order
	 */
	public List<String> getMessageNames() {
		return messageNames;
	}
	/**
	 * Set allowable message names in this editor
	 * @param segmentNames
	 */
	public void setMessageNames(List<String> segmentNames) {
		this.messageNames = segmentNames;
		// Rebuilding the model changes the stored list's order, since it is sorted.
		refreshCombobox();
	}
	public Map<String, String> getMessageDescriptions() {
		return messageDescriptions;
	}
	/**
	 * Set description of each message.
	 * @param messageDescriptions
	 */
	public void setMessageDescriptions(Map<String, String> messageDescriptions) {
		this.messageDescriptions = messageDescriptions;
		// The model is rebuilt so the rows are drawn again with the new descriptions.
		refreshCombobox();
	}
	public IConfig getConfig() {
		return config;
	}
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null){
			// Selects the stored name, or null when the key is absent. The name is not checked
			// until OK. Since refreshCombobox keeps any non-null selection, calling
			// setMessageNames later keeps it.
			getNameCombobox().setSelectedItem(config.getString("name", null));
		}
	}
	
	public static void main(String[] args){
		// With no names set, OK accepts any non-empty text.
		JMessagePickerDialog dialog = new JMessagePickerDialog();
		dialog.setVisible(true);
	}
}
