/*
 * Modal dialog that edits one message filter: an enable switch, an include/exclude choice, a
 * message name, and text to match with optional case sensitivity. Every widget is built lazily by
 * its getter, so the first call creates it and later calls return the same instance.
 * StandardDialog assembles the window from the three create*Panel overrides. Callers preload
 * values with setFilter and setFilterEnabled before showing it. After it closes they read
 * getFilter, which is a fresh MessageFilter only if OK was pressed, plus isFilterEnabled, which is
 * kept apart from the filter object.
 */
package com.eldera.sevenedit.conn.common.data;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class JFilterDialog extends StandardDialog {

	/**
	 * Holds the filter passed to setFilter, or the one built by handleOk; stays null until either
	 * runs, and Cancel leaves it unchanged.
	 */
	MessageFilter filter;
	
	JPanel mainPanel;
	JCheckBox enableFilterCheckbox;
	JPanel actionPanel;
	JComboBox  actionComboBox;
	JPanel messageNamePanel;
	JTextField messageNameField;
	JPanel textPanel;
	JTextField textField;
	JCheckBox caseSensitiveCheckbox;
	JButton clearTextButton;
	JButton cancelButton;
	JButton okButton;
	
	public JFilterDialog() {
		super();
		init();
	}

	public JFilterDialog(JDialog parent) {
		// Only this constructor passes modality to the superclass, but init sets modal for all
		// three constructors anyway.
		super(parent, true);
		init();
	}

	public JFilterDialog(JFrame parent) {
		super(parent);
		init();
	}

	/**
	 * Shared setup for every constructor; it must run after the superclass constructor so the lazy
	 * getters can build the buttons and panels before pack sizes the window.
	 */
	private void init() {
		setModal(true);
		setTitle("Filter");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Cancel and OK reuse the buttons' own actions as the dialog's default cancel and default
		// actions, so keyboard shortcuts reach the same handlers as clicks.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// The enable checkbox starts unchecked, so all three option panels start disabled until
		// the user or setFilterEnabled turns filtering on.
		refreshEnabledStatus();
		setResizable(false);
		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null supplies no banner, so the dialog shows only the content and button
		// panels.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(
					new EtchedBorder(), 
					new EmptyBorder(10, 10, 10, 10))
			);
			// Each call post-increments y, placing the four sections in rows 0 to 3 of one column;
			// the 10-pixel top inset separates the checkbox row from the options below it.
			int y = 0;
			mainPanel.add(getEnableFilterCheckbox(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),0,0));
			mainPanel.add(getActionPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),0,0));
			mainPanel.add(getMessageNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
			mainPanel.add(getTextPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
		}
		return mainPanel;
	}
	
	/**
	 * Called from init, the checkbox listener and setFilterEnabled, so the panels' enabled state
	 * always follows the checkbox.
	 */
	private void refreshEnabledStatus() {
		boolean enabled = getEnableFilterCheckbox().isSelected();
		enable(getActionPanel(), enabled);
		enable(getMessageNamePanel(), enabled);
		enable(getTextPanel(), enabled);
	}
	
	/**
	 * Only direct children are changed; the container itself and any nested component inside a
	 * child keep their own enabled state.
	 */
	private void enable(Container container, boolean enabled) {
		int count = container.getComponentCount();
		for (int i=0; i<count; i++) {
			container.getComponent(i).setEnabled(enabled);
		}
	}
	
	public JCheckBox getEnableFilterCheckbox() {
		if (enableFilterCheckbox==null) {
			enableFilterCheckbox = new JCheckBox("Enable Filter");
			enableFilterCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshEnabledStatus();
				}
			});
		}
		return enableFilterCheckbox;
	}
	
	public JPanel getActionPanel() {
		if (actionPanel==null) {
			actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			actionPanel.setBorder(new CompoundBorder(
					new TitledBorder("Action"),
					new EmptyBorder(5, 5, 5, 5)
			));
			actionPanel.add(new JLabel("Action:"));
			actionPanel.add(getActionComboBox());
		}
		return actionPanel;
	}

	/**
	 * Raw JComboBox type; handleOk and setFilter depend on the item order, where index 0 means
	 * include and index 1 means exclude.
	 */
	public JComboBox  getActionComboBox() {		
		if (actionComboBox==null) {
			actionComboBox = new JComboBox<String>(new String[] {"Include Messages", "Exclude Messages"});
		}
		return actionComboBox;
	}

	public JPanel getMessageNamePanel() {
		if (messageNamePanel==null) {
			messageNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			messageNamePanel.setBorder(new CompoundBorder(
					new TitledBorder("Message"),
					new EmptyBorder(5, 5, 5, 5)
			));
			messageNamePanel.add(new JLabel("Name:"));
			messageNamePanel.add(getMessageNameField());
			messageNamePanel.add(createInfoLabel("(ADT_A01, ADR_A19, ACK, etc.)"));
		}
		return messageNamePanel;
	}

	private JLabel createInfoLabel(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(Color.GRAY);
		return label;
	}
	
	public JTextField getMessageNameField() {
		if (messageNameField==null) {
			messageNameField = new JTextField();
			// FlowLayout gives each child its preferred size, so this fixed size keeps the empty
			// field from collapsing to a sliver.
			messageNameField.setPreferredSize(new Dimension(80, 22));
		}
		return messageNameField;
	}

	public JPanel getTextPanel() {
		if (textPanel==null) {
			textPanel = new JPanel(new GridBagLayout());
			textPanel.setBorder(new CompoundBorder(
					new TitledBorder("Containing Text"),
					new EmptyBorder(5, 5, 5, 5)
			));
			textPanel.add(new JLabel("Text:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
			textPanel.add(getMessageTextField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0),0,0));
			textPanel.add(getClearTextButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),0,0));
			// Sits in row 1 under the text field and spans the field's and the Clear button's
			// columns.
			textPanel.add(getCaseSensitiveCheckbox(), new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),0,0));
		}
		return textPanel;
	}

	public JTextField getMessageTextField() {
		if (textField==null) {
			textField = new JTextField();
			// Weight 1.0 with horizontal fill lets this field take any spare width, and the
			// 400-pixel preferred size sets the dialog's width, since the dialog is not resizable.
			textField.setPreferredSize(new Dimension(400, 22));
		}
		return textField;
	}

	public JCheckBox getCaseSensitiveCheckbox() {
		if (caseSensitiveCheckbox==null) {
			caseSensitiveCheckbox = new JCheckBox("Case sensitive");
		}
		return caseSensitiveCheckbox;
	}
	
	public JButton getClearTextButton() {
		if (clearTextButton==null) {
			clearTextButton = new JButton("Clear");
			clearTextButton.setMargin(new Insets(1, 8, 1, 8));
			clearTextButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getMessageTextField().setText("");
				}
			});
		}
		return clearTextButton;
	}
	
	public JButton getCancelButton() {
		if (cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Marks the result as cancelled before closing, so callers can tell it apart
					// from OK and know the filter field was not replaced.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if (okButton==null) {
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
	 * Builds a new MessageFilter from the current widget values whether or not the enable checkbox
	 * is ticked. For example, choosing "Exclude Messages" (index 1), name ACK and case sensitive
	 * gives MessageFilter(2, "ACK", text, true).
	 */
	private void handleOk() {
		// 1 = include matching messages, 2 = exclude matching messages
		int action = 1;
		if (getActionComboBox().getSelectedIndex()==1) {
			action = 2;
		}
		filter = new MessageFilter(action, getMessageName(), getMessageText(), isMessageTextCaseSensitive());
		setDialogResult(RESULT_AFFIRMED);		
		dispose();
	}

	public void setMessageName(String messageName) {
		getMessageNameField().setText(messageName);
	}
	
	public String getMessageName() {
		return getMessageNameField().getText();
	}

	public void setMessageText(String text) {
		getMessageTextField().setText(text);
	}
	
	public String getMessageText() {
		return getMessageTextField().getText();
	}
	
	public void setMessageTextCaseSensitive(boolean caseSensitive) {
		getCaseSensitiveCheckbox().setSelected(caseSensitive);
	}

	public boolean isMessageTextCaseSensitive() {
		return getCaseSensitiveCheckbox().isSelected();
	}
	
	public boolean isFilterEnabled() {
		return getEnableFilterCheckbox().isSelected();
	}
	
	public void setFilterEnabled(boolean enabled) {
		getEnableFilterCheckbox().setSelected(enabled);
		refreshEnabledStatus();
	}
	
	public MessageFilter getFilter() {
		return filter;
	}
	
	/**
	 * Copies the filter into the widgets but leaves the enable checkbox alone. A null filter
	 * clears the stored field and leaves the widgets as they were. An action of 2 selects Exclude;
	 * any other value, such as 1 or 0, falls back to Include.
	 */
	public void setFilter(MessageFilter filter) {
		this.filter = filter;
		if (filter!=null) {
			setMessageName(filter.getMessageName());
			setMessageText(filter.getMessageText());
			setMessageTextCaseSensitive(filter.isCaseSensitive());
			if (filter.getAction() == 2) {
				getActionComboBox().setSelectedIndex(1);
			} else {
				getActionComboBox().setSelectedIndex(0);
			}
		}
	}
	
	/**
	 * Opens the dialog on its own with no parent window, for trying out the layout.
	 */
	public static void main(String[] args) { 
    	try { 
    		JFilterDialog dlg = new JFilterDialog(); 
    		dlg.setVisible(true); 
    	} catch (Exception e) { 
    		e.printStackTrace(); 
    	} 
    } 
	
}
