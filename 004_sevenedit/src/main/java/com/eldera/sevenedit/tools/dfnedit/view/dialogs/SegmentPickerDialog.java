/*
 * Lets the user pick or type a segment name in an auto-completing combo box inside a modal JIDE
 * StandardDialog. setSegmentNames and setSegmentDescriptions each rebuild the sorted list, and the
 * renderer draws every name in bold followed by its description. setConfig preselects the name
 * stored under "name". The OK action validates the entered name and writes it back under that key,
 * creating a Config when none was set. The caller then reads getDialogResult and getConfig.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class SegmentPickerDialog extends StandardDialog {
	String version;
	List<String> segmentNames;
	Map<String, String> segmentDescriptions;
	IConfig config;

	public SegmentPickerDialog() throws HeadlessException {
		init();
	}

	public SegmentPickerDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public SegmentPickerDialog(Dialog owner) throws HeadlessException {
		super(owner, "Select Segment");
		init();
	}
	
	
	private void init() {
		setTitle("Select Segment");
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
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
	public JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			
	 		mainPanel.add(getNameCombobox(), 
					new GridBagConstraints(1, 0,
							1, 1,
							1, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0),
							0,0));			
		}
		return mainPanel;
	}
	
	/**
	 * An alternative vertical layout: OK on row 0 and Close on row 2, both stretched to the column
	 * width. The gap between them comes from the Close button's top inset.
	 */
	JPanel buttonPanel2;
	public JPanel getButtonPanel2() {
		if(buttonPanel2 == null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),BorderFactory.createEmptyBorder(10,10,10,10)));
			
			buttonPanel2.add(getOkButton(), 
					new GridBagConstraints(0, 0,
							1, 1,
							1, 0,
							GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0),
							0,0));			

			buttonPanel2.add(getCloseButton(), 
					new GridBagConstraints(0, 2,
							1, 1,
							0, 0,
							GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL,
							new Insets(8, 0, 0, 0),
							0,0));			
			
		}
		return buttonPanel2;
	}
	
	/**
	 * The single model the combo box displays; refreshCombobox rebuilds it in place, so the combo
	 * box never needs a new model.
	 */
	DefaultComboBoxModel nameComboboxModel=new DefaultComboBoxModel();
	
	AutoCompletionComboBox nameCombobox;
	/**
	 * Editable and non-strict, so typed text need not match a list item. A prototype string of
	 * spaces fixes the width, so Swing does not measure every item.
	 */
	public AutoCompletionComboBox getNameCombobox() {
		if(nameCombobox == null) {
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			nameCombobox.setStrict(false);
			nameCombobox.setPrototypeDisplayValue("                           ");
			nameCombobox.setRenderer(new ThisListCellRenderer());
			SelectAllUtils.install(nameCombobox);			
		}
		return nameCombobox;
	}
	
	
	JButton okButton;
	JButton cancelButton;
	
	public ButtonPanel createButtonPanel()
    {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

	
	/**
	 * The name comes from the combo box's selected item, which in this editable box can be typed
	 * text. An empty name, a wrong length or a name DataHelper rejects each shows a message and
	 * returns focus to the combo box, with the dialog still open. A valid name is stored in the
	 * config, which is where the caller reads the choice.
	 */
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					String segmentName = (String)getNameCombobox().getSelectedItem();
					if((segmentName == null) || (segmentName.length() == 0)) {
						JOptionPane.showMessageDialog(SegmentPickerDialog.this, "Segment name required.");
						getNameCombobox().grabFocus();
						return;
					}

					if(segmentName.length() != 3) {
						JOptionPane.showMessageDialog(SegmentPickerDialog.this, "Segment name length must be equal 3.");
						getNameCombobox().grabFocus();
						return;
					}
					
					
					if(!DataHelper.isValidSegmentName(segmentName)) {
						JOptionPane.showMessageDialog(SegmentPickerDialog.this, "Segment name can contain only uppercase letters (A..Z) and digits (0..9).");
						getNameCombobox().grabFocus();
						return;
					}
					
					
					
					// Created lazily so the chosen name has somewhere to go when setConfig was
					// never called.
					if(config == null) {
						config = new Config();
					}
					config.setString("name", (String)getNameCombobox().getSelectedItem());
					
					setDialogResult(JOptionPane.OK_OPTION);		
					setVisible(false);
					
				}
			});
			
		}
		return okButton;
	}
	
	/**
	 * Labelled Close. It records -1 and hides the dialog without touching the config.
	 */
	public JButton getCloseButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close") { 
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(-1);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	
	
	/**
	 * One label instance paints every row, so each call resets its colours, style ranges and text
	 * before drawing.
	 */
	class ThisListCellRenderer extends StyledLabel implements ListCellRenderer {
		Color bg = null;
		Color fg = null;		
		public ThisListCellRenderer() {
			setOpaque(true);
			// Look-and-feel drop-cell colours are used for the selected row when defined; when
			// they are null, the list's own selection colours are used instead.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(isSelected) {
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);				
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			
			clearStyleRanges();
			
			setText("");
			
			String segmentName = (String)value;
			if(segmentName == null) {
				return this;
			}
			
			
			// Uses the map's description for the name, or "<name> segment" when there is no map or
			// no entry. For "PID" with no entry, the markup is "{PID:b} {- PID
			// segment:f:#919191}": the name in bold and the description in grey.
			String description = (segmentDescriptions != null ? segmentDescriptions.get(segmentName) : null);
			if(description == null) {
				description = segmentName + " segment";
			}
			
			StyledLabelBuilder.setStyledText(this, "{" + escape(segmentName) + ":b}" + " " + "{- " + escape(description) + ":f:#919191}");

						
			return this;
		}
		
	}

	/**
	 * Puts a backslash before each character the styled-text markup treats as special, so names
	 * and descriptions show literally. For example, "A:B" becomes "A\:B".
	 */
	private String escape(String str) {
		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for(int i=0; i<n; i++) {
			char ch = str.charAt(i);
			if((ch == '{') || (ch == '}') || (ch == '(') || (ch == ')') 
					|| (ch == '#') || (ch == ':') || (ch == ',') || (ch == '\\')) {
				sb.append('\\');
			}
			
			sb.append(ch);
		}	
		return sb.toString();
	}
	

	/**
	 * Saves the current selection, empties the model, refills it from segmentNames sorted in place
	 * (which reorders the caller's list), then restores the selection. A null list leaves the
	 * model empty. Any exception is printed and may leave the model partly filled.
	 */
	private void refreshCombobox() {
		try {
			String selectedItem = (String)getNameCombobox().getSelectedItem();
			//refresh the model
			nameComboboxModel.removeAllElements();
			
			if(segmentNames == null) {
				return;
			}
			
			Collections.sort(segmentNames);
			
			int n = segmentNames.size();
			for(int i=0; i<n; i++) {
				nameComboboxModel.addElement(segmentNames.get(i));
			}
			
			getNameCombobox().setSelectedItem(selectedItem);
		
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public List<String> getSegmentNames() {
		return segmentNames;
	}

	/**
	 * Keeps the caller's list by reference and rebuilds the combo box from it at once.
	 */
	public void setSegmentNames(List<String> segmentNames) {
		this.segmentNames = segmentNames;
		refreshCombobox();
	}

	public Map<String, String> getSegmentDescriptions() {
		return segmentDescriptions;
	}

	/**
	 * Also rebuilds the combo box, so its rows are drawn with the new descriptions.
	 */
	public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
		this.segmentDescriptions = segmentDescriptions;
		refreshCombobox();
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Preselects the name stored under "name" in the new config; a null config leaves the current
	 * selection unchanged.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config != null) {
			getNameCombobox().setSelectedItem(config.getString("name", null));
		}
	}


	/**
	 * Demo that shows an empty picker with no names and no config.
	 */
	public static void main(String[] args) {
		try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SegmentPickerDialog dialog = new SegmentPickerDialog();
            dialog.setVisible(true);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

	}

}
