/*
 * Modal dialog that lets the user pick or type a three-character segment name in an
 * auto-completing combo box and hands the choice back through a config object. Callers pass names
 * and optional descriptions through the setters, each of which rebuilds the combo list while
 * keeping the current text; setConfig preselects the stored "name". OK checks the entry, writes it
 * to the config under "name" (creating a default config if none was set) and hides the dialog with
 * an affirmed result; Close hides it with a cancelled result. The renderer shows each name in bold
 * followed by its description or a fallback text.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.SwingUtil;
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

public class JSegmentPickerDialog extends StandardDialog {

	String version;
	List<String> segmentNames;
	Map<String, String> segmentDescriptions;
	/**
	 * Result holder: setConfig reads "name" from it to preselect, and OK writes the chosen name
	 * back to it.
	 */
	IConfig config;

	/**
	 * This is the default constructor
	 */
	public JSegmentPickerDialog() throws HeadlessException {
		super();
		init();
	}
	public JSegmentPickerDialog(Frame frame) throws HeadlessException {
		super(frame);
		init();
	}
	public JSegmentPickerDialog(Dialog dialog) throws HeadlessException {
		super(dialog, "Select Segment");
		init();
	}

	/**
	 * This method initializes this
	 */
	private void init() {
		setTitle("Select Segment");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Escape fires the Close action and Enter fires the OK action, both at dialog level and
		// through the root pane's default button.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Packs before positioning so the final size is known when the dialog is placed relative
		// to its parent.
		pack();
		setLocationRelativeTo(getParent());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	JPanel mainPanel;
	public JPanel getMainPanel() {
		if(mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(
					BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10,10,10,10)));
			// The combo box is the only child; it sits in grid column 1, stretches horizontally
			// and takes all extra width (weightx 1).
			mainPanel.add(getNameCombobox(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		}
		return mainPanel;
	}
	JPanel buttonPanel2;
	public JPanel getButtonPanel2() {
		if(buttonPanel2==null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			buttonPanel2.setBorder(
					BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
					BorderFactory.createEmptyBorder(10,10,10,10)));
			buttonPanel2.add(getOkButton(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			// OK takes row 0 and Close row 2, with an 8-pixel gap above Close; both fill the
			// column width.
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(8,0,0,0),0,0));
		}
		return buttonPanel2;
	}
	/**
	 * Created with the field so refreshCombobox can fill it before the combo box itself is built.
	 */
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;
	public AutoCompletionComboBox getNameCombobox() {
		if(nameCombobox==null) {
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			// Non-strict mode accepts text that is not in the list; the OK action does the
			// validation instead.
			nameCombobox.setStrict(false);
			SwingUtil.setPrefferedSize(nameCombobox,300);
			nameCombobox.setRenderer(new ThisListCellRenderer());
			SelectAllUtils.install(nameCombobox);
		}
		return nameCombobox;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Buttons are registered by role (cancel, affirmative) so the ButtonPanel arranges them
		// itself.
		buttonPanel.addButton(getCloseButton(),ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(),ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
		
	}
	
	JButton okButton;
	public JButton getOkButton() {
		if(okButton==null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					// In an editable combo box the selected item is the typed text, so it may be a
					// name that is not in the list.
					String segmentName = (String)getNameCombobox().getSelectedItem();
					if(segmentName==null || segmentName.length()==0) {
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this,"Segment name required.");
						getNameCombobox().grabFocus();
						return;
					}
					// Checks run in order: empty, then length, then characters. For example "AB"
					// fails the length check, while "ab1" passes it and is then checked by the
					// helper, which per the message allows only A..Z and 0..9.
					if(segmentName.length()!=3) {
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this,"Segment name length must be equal 3.");
						getNameCombobox().grabFocus();
						return;
					}
					if(!DataHelper.isValidSegmentName(segmentName)) {
						JOptionPane.showMessageDialog(JSegmentPickerDialog.this,"Segment name can contain only uppercase letters (A..Z) and digits (0..9).");
						getNameCombobox().grabFocus();
						return;
					}
					// Creates a config when the caller never set one, so getConfig returns the
					// result after the dialog closes.
					if(config==null) {
						config = new DefaultConfig();
					}
					config.setString("name",(String)getNameCombobox().getSelectedItem());
					setDialogResult(RESULT_AFFIRMED);
					// Hides rather than disposes, so the caller can still read getDialogResult and
					// getConfig once the modal setVisible call returns.
					setVisible(false);
				}
			});
		}
		return okButton;
	}
	JButton cancelButton;
	public JButton getCloseButton() {
		if(cancelButton==null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close") {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}
	/**
	 * Special ListCellRenderer that displays segment name 
	 * and segment description. 
	 */
	class ThisListCellRenderer extends StyledLabel implements ListCellRenderer {

		/**
		 * Selection colours from the look-and-feel's drop-cell keys; when a key is undefined the
		 * value is null and the list's own selection colours are used instead.
		 */
		Color bg = null;
		Color fg = null;

		/**
		 * Creates new segment renderer.
		 */
		public ThisListCellRenderer() {
			super();
			setOpaque(true);
	        bg = UIManager.getColor("List.dropCellBackground");
	        fg = UIManager.getColor("List.dropCellForeground");
	        setBorder(BorderFactory.createEmptyBorder(1,3,1,3));
		}

		/**
		 * Returns the component that displays segment name 
		 *   and segment description.
		 */
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
			if (isSelected) {
				setBackground(bg==null?list.getSelectionBackground():bg);
				setForeground(fg==null?list.getSelectionForeground():fg);
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// One label instance renders every cell, so styles and text from the previous cell
			// must be cleared first.
			clearStyleRanges();
			setText("");
			String segmentName = (String)value;
			// A null value, such as an empty selection, renders as a blank cell.
			if(segmentName==null) {
				return this;
			}
			// Falls back to the name plus " segment" when no description is known, e.g. "PID"
			// becomes "PID segment".
			String description = segmentDescriptions!=null?segmentDescriptions.get(segmentName):null;
			if(description==null) {
				description = segmentName+" segment";
			}
			// Builds styled-label markup: the name in bold, then a dash and the description in
			// colour #919191. For "PID" with "Patient ID" this gives "{PID:b} {- Patient
			// ID:f:#919191}". Both parts are escaped so any brace or colon in them is not read as
			// markup.
			StyledLabelBuilder.setStyledText(this,"{"+escape(segmentName)+":b} "
					+"{- "+escape(description)+":f:#919191}");
			return this;
		}

	}

	/**
	 * Escapes the given string.
	 */
	private String escape(String str) {
		// Puts a backslash before each of { } ( ) # : , and \, e.g. "a:b" becomes "a\:b"; other
		// characters are copied unchanged.
		StringBuffer sb = new StringBuffer();
		for(int i=0,n=str.length();i<n;i++) {
			char ch = str.charAt(i);
			if(ch=='{'
					|| ch=='}'
					|| ch=='('
					|| ch==')'
					|| ch=='#'
					|| ch==':'
					|| ch==','
					|| ch=='\\') {
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Refreshes name combobox.
	 */
	private void refreshCombobox() {
		try {
			// Saved before clearing, because removeAllElements drops the current selection.
			String selectedItem = (String)getNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			// With no names the list stays empty and the previous text is not restored.
			if(segmentNames==null) {
				return;
			}
			// Sorts the caller's list in place before it is copied into the model.
			Collections.sort(segmentNames);
			for(int i=0,n=segmentNames.size();i<n;i++) {
				nameComboboxModel.addElement(segmentNames.get(i));
			}
			// Restores the earlier text, which the non-strict combo box accepts even if it is no
			// longer in the list.
			getNameCombobox().setSelectedItem(selectedItem);
		}
		catch(Exception e) {
			// Errors are printed and swallowed, so the setters that call this never throw.
			e.printStackTrace();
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

	public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
		this.segmentDescriptions = segmentDescriptions;
		// Rebuilds the list so the renderer repaints the items with the new descriptions.
		refreshCombobox();
	}

	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		if(config!=null) {
			// Preselects the stored name; a missing "name" key gives null and clears the
			// selection.
			getNameCombobox().setSelectedItem(config.getString("name", null));
		}
	}

	/**
	 * Test.
	 */
	public static void main(String args[]) {
		try {
			// Manual test under the Windows look-and-feel with no segment names loaded; any
			// failure is printed.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JSegmentPickerDialog dialog = new JSegmentPickerDialog();
			dialog.setVisible(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
