/*
 * A modal Swing dialog that collects what is needed to add a message: a version, a message name,
 * options for the message header and required segments, and five one-character delimiters. The
 * version and name combo boxes are filled from the definition factory. Choosing a version rebuilds
 * the name list on a later turn of the event thread, and the name renderer reads descriptions that
 * the rebuild caches. setConfig restores earlier choices into the widgets, and handleOk checks
 * every input before writing the choices back under the same keys. Because the dialog is modal,
 * callers read getDialogResult and the getters after setVisible returns.
 */
package com.eldera.sevenedit.structure.document.view.dialogs;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.JEditMessageHeaderFieldsDialog;
import com.eldera.sevenedit.view.dialogs.MessageTypeSelectionDialog;
import com.eldera.sevenedit.view.dialogs.profiles.DelimitersProfileManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Every widget is created lazily by its getter and kept in a field, so each getter always returns
 * the same instance; handleOk relies on this when it selects the delimiters tab by component
 * reference.
 */
public class JAddMessageDialog extends StandardDialog {

	/**
	 * Optional store for the dialog's choices; while it is null, setConfig restores nothing and
	 * handleOk saves nothing.
	 */
	IConfig config;

	/**
	 * Supplies versions, message names and message definitions; while it is null both combo boxes
	 * stay empty.
	 */
	IDefinitionFactory definitionFactory;
	
	/**
	 * Data delimiters profiles file.
	 */
	File dataDelimitersProfilesFile;
	
	/**
	 * Message header values chosen in header fields dialog.
	 */
	Map<String, String> messageHeaderValues;
	
	/**
	 * Default constructor.
	 */
	public JAddMessageDialog() throws HeadlessException {
		// init runs after the superclass constructor, so the OK and Cancel buttons and their
		// actions exist before pack lays the dialog out.
		init();
	}
	
	/**
	 * Constructor with frame owner.
	 */
	public JAddMessageDialog(Frame owner) throws HeadlessException {
		// The owner is passed on so that setLocationRelativeTo(getParent()) in init centres the
		// dialog over this frame.
		super(owner);
		init();
	}
	
	/**
	 * Initializes dialog.
	 */
	private void init() {
		setTitle("Add Message");
		setModal(true);
		// The default cancel and default actions reuse the button actions, so these shortcuts run
		// the same code as clicking Cancel or OK, including OK's validation.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Pressing Enter triggers the OK button, so handleOk runs and can keep the dialog open
		// when an input is invalid.
		getRootPane().setDefaultButton(getOkButton());
		// The lock pane covers the dialog while the message selection dialog is pending; see
		// getFindMessageButton.
		setGlassPane(getLockPane());
		pack();
		setLocationRelativeTo(getParent());
		// The fill-header checkbox starts selected and the edit button starts disabled, so this
		// call enables the button to match the checkbox.
		fullRefresh();
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	private static final String MESSAGE = "Message";
	private static final String DELIMITERS = "Delimiters";
	JideTabbedPane tabbedPane;
	/**
	 * The tab order is fixed: the Message tab comes first and the Delimiters tab second.
	 */
	public JideTabbedPane getTabbedPane() {
		if(tabbedPane == null) {
			tabbedPane = new JideTabbedPane();
			tabbedPane.addTab(MESSAGE, getGeneralPanel());
			tabbedPane.addTab(DELIMITERS, getDelimitersPanel());
		}
		return tabbedPane;
	}
	
	JPanel contentPanel;
	@Override
	public JPanel getContentPanel() {
		if(contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEtchedBorder());
			contentPanel.add(getTabbedPane());
		}
		return contentPanel;
	}
	
	JPanel generalPanel;
	public JPanel getGeneralPanel() {
		if(generalPanel == null) {
			generalPanel = new JPanel(new GridBagLayout());
			generalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// The panels sit in rows 0 and 2, and only the options panel has weighty 1.0, so it
			// takes the spare height while NORTH anchoring keeps both panels at the top.
			generalPanel.add(getMessagePanel(), 	
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			generalPanel.add(getMessageOptionsPanel(), 
					new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return generalPanel;
	}
	
	JPanel messagePanel;
	JButton findMessageButton;
	public JPanel getMessagePanel() {
		if(messagePanel == null) {
			messagePanel = new JPanel(new GridBagLayout());
			messagePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Message"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			// Only the name combo has weightx 1.0, so it takes the spare width and the version
			// combo and Select button keep their preferred sizes.
			messagePanel.add(getMessageNameCombobox(), 				
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			messagePanel.add(getMessageVersionCombobox(), 	
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			messagePanel.add(getFindMessageButton(), 				
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return messagePanel;
	}
	
	private JButton getFindMessageButton() {
		if(findMessageButton == null) {
			findMessageButton = new JButton();
			findMessageButton.setText("Select...");
			findMessageButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The lock pane is shown before the work is queued with invokeLater, so it can
					// appear before the nested modal dialog blocks this thread.
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The finally block hides the lock pane on every exit path, including
							// the early return on cancel and any exception.
							try {
								String version = (String)getMessageVersionCombobox().getSelectedItem();
								MessageTypeSelectionDialog dlg = new MessageTypeSelectionDialog(JAddMessageDialog.this);
								// A new Schema is built from the current factory on each click, so
								// the selection dialog sees the same definitions as the combo
								// boxes.
								dlg.setSchema(new Schema(getDefinitionFactory()));
								dlg.setInitialSelectedVersion(version);
								dlg.setVisible(true);
								if(dlg.getDialogResult() != RESULT_AFFIRMED) return;
								// Only the chosen name is copied back; the version combo keeps
								// whatever it held before the selection dialog opened.
								getMessageNameCombobox().setSelectedItem(dlg.getSelectedMessageName());
								getMessageNameCombobox().grabFocus();
							}
							finally {
								getLockPane().setVisible(false);
							}
						}
					});
				}
			});
		}
		return findMessageButton;
	}
	
	JPanel messageOptionsPanel;
	
	public JPanel getMessageOptionsPanel() {
		if(messageOptionsPanel == null) {
			messageOptionsPanel = new JPanel(new GridBagLayout());
			messageOptionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			messageOptionsPanel.add(getFillMessageHeaderCheckbox(), 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messageOptionsPanel.add(getEditMessageHeaderFieldsButton(), 
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			messageOptionsPanel.add(getAddRequiredSegmentsCheckbox(), 
					new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return messageOptionsPanel;
	}
	
	JCheckBox fillMessageHeaderCheckbox;
	
	public JCheckBox getFillMessageHeaderCheckbox() {
		if(fillMessageHeaderCheckbox == null) {
			fillMessageHeaderCheckbox = new JCheckBox("Fill message header");
			// This checkbox is selected by default, and setConfig later overwrites it from the
			// stored fill.msh value.
			fillMessageHeaderCheckbox.setSelected(true);
			fillMessageHeaderCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicking the checkbox keeps the Edit Fields button enabled exactly while
					// header filling is on.
					refreshEditMessageHeaderFields();
				}
			});
		}
		return fillMessageHeaderCheckbox;
	}
	
	private void refreshEditMessageHeaderFields() {
		getEditMessageHeaderFieldsButton().setEnabled(getFillMessageHeaderCheckbox().isSelected());
	}
	
	JButton editMessageHeaderFieldsButton;
	
	public JButton getEditMessageHeaderFieldsButton() {
		if(editMessageHeaderFieldsButton == null) {
			editMessageHeaderFieldsButton = new JButton("Edit Fields...");
			editMessageHeaderFieldsButton.setMargin(new Insets(2, 5, 2, 5));
			// The button starts disabled, and fullRefresh in init then enables it to match the
			// checkbox.
			editMessageHeaderFieldsButton.setEnabled(false);
			editMessageHeaderFieldsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JEditMessageHeaderFieldsDialog dlg = new JEditMessageHeaderFieldsDialog(JAddMessageDialog.this);
					// The current map is passed in even when it is still null, and the result
					// replaces it only when the user confirms.
					dlg.setFieldValues(messageHeaderValues);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != RESULT_AFFIRMED) return;
					// The map is stored as soon as this inner dialog is confirmed, so the stored
					// values stay changed even if the outer dialog is later cancelled.
					messageHeaderValues = dlg.getFieldValues();
				}
			});
		}
		return editMessageHeaderFieldsButton;
	}
	
	JCheckBox addRequiredSegmentsCheckbox;
	
	public JCheckBox getAddRequiredSegmentsCheckbox() {
		if(addRequiredSegmentsCheckbox == null) {
			addRequiredSegmentsCheckbox = new JCheckBox("Add required segments");
			addRequiredSegmentsCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The fields checkbox is enabled only while segments are being added; turning
					// segments off disables it but leaves its checked state as it was.
					getAddRequiredFieldsCheckbox().setEnabled(isAddRequiredSegments());
				}
			});
		}
		return addRequiredSegmentsCheckbox;
	}
	
	JCheckBox addRequiredFieldsCheckbox;
	
	public JCheckBox getAddRequiredFieldsCheckbox() {
		if(addRequiredFieldsCheckbox == null) {
			addRequiredFieldsCheckbox = new JCheckBox("Add required fields");
			addRequiredFieldsCheckbox.setEnabled(false);
		}
		return addRequiredFieldsCheckbox;
	}
	
	/**
	 * The model exists before the combo box, so refreshVersionsCombobox can fill it during
	 * setDefinitionFactory.
	 */
	DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox versionCombobox;
	
	public AutoCompletionComboBox getMessageVersionCombobox() {
		if(versionCombobox == null) {
			versionCombobox = new AutoCompletionComboBox();
			// Non-strict mode accepts typed text that is not in the list, so a version missing
			// from the factory can still be entered and reaches the empty check in handleOk.
			versionCombobox.setStrict(false);
			// The prototype string fixes the combo's preferred width, so the width does not depend
			// on the loaded version strings.
			versionCombobox.setPrototypeDisplayValue("XXXXXXXXXX");
			versionCombobox.setModel(versionComboboxModel);
			versionCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The names rebuild is deferred so that it reads the version combo after the
					// selection change has finished; programmatic changes from setMessageVersion
					// also pass through here.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refreshNamesCombobox();
						}
					});
				}
			});
			AutoUppercaseUtil.install(versionCombobox);
		}
		return versionCombobox;
	}
	
	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;	
	public AutoCompletionComboBox getMessageNameCombobox() {
		if(nameCombobox == null) {
			nameCombobox = new AutoCompletionComboBox();
			nameCombobox.setStrict(false);
			nameCombobox.setPrototypeDisplayValue("XXXXXXXXXXXXX");
			nameCombobox.setModel(nameComboboxModel);
			// The renderer looks up each name in messageDescription, which refreshNamesCombobox
			// fills.
			nameCombobox.setRenderer(new MessageNamesListCellRenderer());
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}
	
	JPanel delimitersPanel;
	
	public JPanel getDelimitersPanel() {
		if(delimitersPanel == null) {
			delimitersPanel = new JPanel(new BorderLayout());
			delimitersPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// The inner GridBag panel sits at BorderLayout.NORTH, so the delimiters group keeps
			// its preferred height at the top of the tab instead of stretching.
			JPanel p = new JPanel(new GridBagLayout());
			p.add(getDataDelimitersPanel(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			delimitersPanel.add(p, BorderLayout.NORTH);
		}
		return delimitersPanel;
	}
	
	JPanel dataDelimitersPanel;
	JButton defaultDelimitersButton;
	public JPanel getDataDelimitersPanel() {
		if(dataDelimitersPanel == null) {
			dataDelimitersPanel = new JPanel(new GridBagLayout());
			dataDelimitersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Delimiters"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			// The five label and field pairs share row 0 in columns 0 to 9, and the profile
			// presets button takes column 10 with a wider gap.
			dataDelimitersPanel.add(new JLabel("Field:"), 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			dataDelimitersPanel.add(getFieldDelimiterField(), 
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataDelimitersPanel.add(new JLabel("Comp:"), 
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getComponentDelimiterField(), 
					new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataDelimitersPanel.add(new JLabel("Repeat:"), 
					new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getRepeatDelimiterField(), 
					new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));			
			dataDelimitersPanel.add(new JLabel("Escape:"), 
					new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getEscapeDelimiterField(), 
					new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));	
			dataDelimitersPanel.add(new JLabel("Sub-Comp:"), 
					new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getSubcomponentDelimiterField(), 
					new GridBagConstraints(9, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));			
			dataDelimitersPanel.add(getDataDelimitersPresetsButton(),
					new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));			
		}
		return dataDelimitersPanel;
	}
	
	/**
	 * Resets the five fields to the same characters each field gets when created and that
	 * setConfig uses as fallbacks.
	 */
	public JButton getDefaultDelimitersButton() {
		if(defaultDelimitersButton == null) {
			defaultDelimitersButton = new JButton(new AbstractAction("Default") {
				@Override
				public void actionPerformed(ActionEvent e) {
					getFieldDelimiterField().setText("|");
					getComponentDelimiterField().setText("^");
					getRepeatDelimiterField().setText("~");
					getEscapeDelimiterField().setText("\\");
					getSubcomponentDelimiterField().setText("&");
				}
			});
			defaultDelimitersButton.setMargin(new Insets(1, 2, 1, 2));
		}
		return defaultDelimitersButton;
	}
	
	JTextField fieldDelimiterField;
	JTextField componentDelimiterField;
	JTextField subcomponentDelimiterField;
	JTextField escapeDelimiterField;
	JTextField repeatDelimiterField;
	
	public JTextField getFieldDelimiterField() {
		if(fieldDelimiterField == null) {
			fieldDelimiterField = new JTextField();
			fieldDelimiterField.setColumns(3);
			fieldDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			// The CharVerifier document is installed before setText, so even the initial text
			// passes through the one-character check.
			fieldDelimiterField.setDocument(new CharVerifier());
			fieldDelimiterField.setText("|");
			// Selecting all text on focus lets a typed character replace the current one;
			// otherwise CharVerifier would reject the second character.
			SelectAllUtils.install(fieldDelimiterField);
		}
		return fieldDelimiterField;
	}
	
	/**
	 * A null argument leaves all five fields unchanged; otherwise each getter's value is turned
	 * into text by concatenating it with an empty string.
	 */
	private void fillFields(Delimiters delimeters) {
		if(delimeters == null) return;
		getFieldDelimiterField().setText("" + delimeters.getFieldDelimiter());
		getComponentDelimiterField().setText("" + delimeters.getComponentDelimiter());
		getSubcomponentDelimiterField().setText("" + delimeters.getSubcomponentDelimiter());
		getEscapeDelimiterField().setText("" + delimeters.getEscapeDelimiter());
		getRepeatDelimiterField().setText("" + delimeters.getRepeatDelimiter());
	}
	
	private JTextField getComponentDelimiterField() {
		if(componentDelimiterField == null) {
			componentDelimiterField = new JTextField();
			componentDelimiterField.setColumns(3);
			componentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			componentDelimiterField.setDocument(new CharVerifier());
			componentDelimiterField.setText("^");
			SelectAllUtils.install(componentDelimiterField);
		}
		return componentDelimiterField;
	}
	
	private JTextField getSubcomponentDelimiterField() {
		if(subcomponentDelimiterField == null) {
			subcomponentDelimiterField = new JTextField();
			subcomponentDelimiterField.setColumns(3);
			subcomponentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			subcomponentDelimiterField.setDocument(new CharVerifier());
			subcomponentDelimiterField.setText("&");
			SelectAllUtils.install(subcomponentDelimiterField);
		}
		return subcomponentDelimiterField;
	}
	
	private JTextField getEscapeDelimiterField() {
		if(escapeDelimiterField == null) {
			escapeDelimiterField = new JTextField();
			escapeDelimiterField.setColumns(3);
			escapeDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			escapeDelimiterField.setDocument(new CharVerifier());
			escapeDelimiterField.setText("\\");
			SelectAllUtils.install(escapeDelimiterField);
		}
		return escapeDelimiterField;
	}
	
	private JTextField getRepeatDelimiterField() {
		if(repeatDelimiterField == null) {
			repeatDelimiterField = new JTextField();
			repeatDelimiterField.setColumns(3);
			repeatDelimiterField.setHorizontalAlignment(JTextField.CENTER);
			repeatDelimiterField.setDocument(new CharVerifier());
			repeatDelimiterField.setText("~");
			SelectAllUtils.install(repeatDelimiterField);
		}
		return repeatDelimiterField;
	}
	
	/**
	 * Document that accepts at most one character and upper-cases input.
	 */
	private class CharVerifier extends PlainDocument {
		
		/**
		 * Builds the text that would result from the insertion and accepts it only if it passes
		 * isValid. For example, with "|" in the field, typing "^" at offset 1 gives "|^" of length
		 * 2, so nothing is inserted. Pasting "ab" into an empty field is refused whole rather than
		 * cut to one character. A null string is ignored.
		 */
		@Override
		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {		
			boolean valid = false;
			if(str == null) return;
			String old = this.getText(0, getLength());
			String newStr = old.substring(0, offset) + str + old.substring(offset);
			valid = isValid(newStr);
			if(valid) {
				// The original string is validated but its upper-cased form is stored, so typing
				// "a" puts "A" in the field.
				super.insertString(offset, str.toUpperCase(), attSet);
			}
		}	
		
		/**
		 * An empty result also counts as valid, so deleting the only character is allowed and
		 * handleOk reports the empty field.
		 */
		public boolean isValid(String str) {
			return str.length() <= 1;
		}
		
	}
	
	JButton dataDelimitersPresetsButton;
	
	public JButton getDataDelimitersPresetsButton() {
		if(dataDelimitersPresetsButton == null) {
			dataDelimitersPresetsButton = new JButton("Select...");
			dataDelimitersPresetsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog(JAddMessageDialog.this);
					// The profiles file is passed through as is, even when it is null.
					dlg.setProfilesFile(dataDelimitersProfilesFile);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != RESULT_AFFIRMED) return;
					DataDelimitersProfile profile = dlg.getSelectedProfile();
					// A confirmed dialog with no selected profile leaves the fields unchanged.
					if(profile == null) return;
					fillFields(profile.getDelimiters());
				}
			});
		}
		return dataDelimitersPresetsButton;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		// Places the same lazily created Cancel and OK buttons that init bound to the default
		// actions.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	JButton okButton;
	
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			// Setting the action replaces the button's text with the action name and routes clicks
			// to handleOk.
			okButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Runs the checks in a fixed order: version, name, then the field, component, escape, repeat
	 * and subcomponent delimiters, then the combined check. The first failure shows a message,
	 * moves focus and returns, so the dialog stays open with its result unset.
	 */
	private void handleOk() {
		// Both combo values come back trimmed, so an entry of only spaces counts as empty.
		String messageVersion = getMessageVersion();
		String messageName = getMessageName();
		String fieldDelimiter = getFieldDelimiterField().getText();
		String componentDelimiter = getComponentDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String subComponentDelimiter = getSubcomponentDelimiterField().getText();

		if(messageVersion == null || messageVersion.length() == 0) {
			JOptionPane.showMessageDialog(this, "Message version required");
			getMessageVersionCombobox().grabFocus();
			return;
		}
		
		if(messageName == null || messageName.length() == 0) {
			JOptionPane.showMessageDialog(this, "Message name required");
			getMessageNameCombobox().grabFocus();
			return;
		}
		
		if(fieldDelimiter.length() == 0) {
			// Switching to the Delimiters tab first makes the field that receives focus visible.
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			getFieldDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Field delimiter required.");
			return;
		}
		
		if(componentDelimiter.length() == 0) {
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			getComponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Component delimiter required.");
			return;
		}
		
		if(escapeDelimiter.length() == 0) {
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			getEscapeDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Escape delimiter required.");
			return;
		}
		
		if(repeatDelimiter.length() == 0) {
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			getRepeatDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Repeat delimiter required.");
			return;
		}
		
		if(subComponentDelimiter.length() == 0) {
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			getSubcomponentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Subcomponent delimiter required.");
			return;
		}
		
		// CharVerifier keeps each field to at most one character and the checks above rule out
		// empty fields, so charAt(0) takes the whole entry. The arguments go in the order field,
		// component, repeat, escape, subcomponent, which differs from the order of the checks
		// above.
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), componentDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0), subComponentDelimiter.charAt(0));
		DataDelimitersVerifier verifier = new DataDelimitersVerifier();
		verifier.verify(delimiters);
		// Warnings block the dialog as errors do, and both are shown with the error icon and the
		// verifier's message.
		if(verifier.isError() || verifier.isWarning()) {
			getTabbedPane().setSelectedComponent(getDelimitersPanel());
			JOptionPane.showMessageDialog(this, verifier.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//save config data
		if(config != null) {
			config.setString("message.name", getMessageName());
			config.setString("message.version", getMessageVersion());
			config.setBoolean("add.required.segments", isAddRequiredSegments());
			
			config.setString("data.delim.fld", fieldDelimiter);
			config.setString("data.delim.comp", componentDelimiter);
			config.setString("data.delim.rep", repeatDelimiter);
			config.setString("data.delim.esc", escapeDelimiter);
			config.setString("data.delim.subc", subComponentDelimiter);
			
			config.setBoolean("fill.msh", getFillMessageHeaderCheckbox().isSelected());
		}
		
		// The result is set before the dialog is hidden, so a caller reading getDialogResult after
		// the modal setVisible returns sees it as affirmed.
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	JButton cancelButton;
	
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel writes nothing to the config, but header values already confirmed in
					// the Edit Fields dialog stay in messageHeaderValues.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	JButton helpButton;
	
	public JButton getHelpButton() {
		if(helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			// The icon is loaded by file name through ResourceManager.
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}
	
	/**
	 * Syncs the widgets that depend on other widgets' state; at present this is only the Edit
	 * Fields button.
	 */
	private void fullRefresh() {
		refreshEditMessageHeaderFields();
	}
	
	/**
	 * Remembers the current selection, clears the model, and returns with an empty list when there
	 * is no factory or no versions. The versions are sorted as strings and then reversed, so
	 * "2.1", "2.10", "2.2" becomes "2.2", "2.10", "2.1". Sorting changes the list the factory
	 * returned, in place. Any exception is printed and swallowed, which can leave the list partly
	 * filled.
	 */
	private void refreshVersionsCombobox() {
		try {
			String selectedValue = (String)getMessageVersionCombobox().getSelectedItem();
			versionComboboxModel.removeAllElements();
			if(definitionFactory == null) return;
			List<String> versions = definitionFactory.getVersions();
			if(versions == null || versions.size() == 0) return;
			Collections.sort(versions);
			Collections.reverse(versions);
			for(int i = 0, n = versions.size(); i < n; i++) {
				versionComboboxModel.addElement(versions.get(i));
			}
			if(selectedValue != null) {
				// A previous selection is restored only if it is still listed; otherwise
				// DefaultComboBoxModel has already selected the first element added.
				if(versions.contains(selectedValue)) getMessageVersionCombobox().setSelectedItem(selectedValue);
			}
			else if(versions.size() > 0) {
				getMessageVersionCombobox().setSelectedItem(versions.get(0));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears both the names and the cached descriptions before loading, so no names or
	 * descriptions from an earlier version remain. With no version or no factory the list stays
	 * empty. Names are sorted in ascending order, and each name's description is cached for the
	 * renderer. A name whose definition is null gets no cache entry and falls back to generic text
	 * when rendered.
	 */
	private void refreshNamesCombobox() {
		try {
			String selectedValue = (String)getMessageNameCombobox().getSelectedItem();
			nameComboboxModel.removeAllElements();
			messageDescription.clear();
			// The raw combo value is used, untrimmed, so a typed version not in the list is still
			// passed to the factory.
			String version = (String)getMessageVersionCombobox().getSelectedItem();
			if(version == null) return;
			if(definitionFactory == null) return;
			List<String> messageNames = definitionFactory.getMessages(version);
			if(messageNames == null || messageNames.size() == 0) return;
			Collections.sort(messageNames);
			for(int i = 0, n = messageNames.size(); i < n; i++) {
				String messageName = messageNames.get(i);
				MessageDefinition messageDefinition = definitionFactory.getMessageDefinition(version, messageName);
				if(messageDefinition != null) {
					messageDescription.put(messageName, messageDefinition.getDescription());
					
				}
				nameComboboxModel.addElement(messageName);
			}
			if(selectedValue != null) {
				// The earlier name is kept only if it exists for the new version; a missing name
				// leaves the first element that the model selected.
				if(messageNames.contains(selectedValue)) setMessageName(selectedValue);
			}
			else if(messageNames.size() > 0) {
				setMessageName(messageNames.get(0));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws each message name in bold followed by its cached description, using markup for JIDE
	 * StyledLabel.
	 */
	class MessageNamesListCellRenderer extends StyledLabel implements ListCellRenderer {
		
		Color bg = null;
		Color fg = null;
		
		public MessageNamesListCellRenderer() {
			super();
			setOpaque(true);
			// Drop-cell colours from the look and feel are used for selected rows, with a fallback
			// to the list's own selection colours when either is not defined.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setFont(new Font("Dialog", Font.PLAIN, 11));
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if(isSelected) {
				setBackground(bg == null ? list.getSelectionBackground() : bg);
				setForeground(fg == null ? list.getSelectionForeground() : fg);
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// One label instance is reused for every cell, so styles and text left from the
			// previous cell are cleared first.
			clearStyleRanges();
			setText("");
			String messageName = (String)value;
			if(messageName == null) return this;
			String description = messageDescription.get(messageName);
			// Without a cached description, a name such as "ABC" is shown as "ABC message".
			if(description == null) description = messageName + " message";
			if(isSelected) {
				// Selected rows show the description in plain style, while other rows wrap it in a
				// markup group with an extra style flag and the grey colour #919191.
				StyledLabelBuilder.setStyledText(this, "{" + escape(messageName) + ":b} - " + escape(description));
			}
			else {
				StyledLabelBuilder.setStyledText(this, "{" + escape(messageName) + ":b} {- " + escape(description) + ":f:#919191}");
			}
			return this;
		}
		
	}
	
	/**
	 * Escapes characters that have a special meaning in styled label markup.
	 */
	private String escape(String str) {
		// Puts a backslash before each markup character in the list, so "A:B" becomes "A\:B" and
		// braces or colons in names and descriptions are not read as markup. The renderer never
		// calls this with null, because it returns early for a null name and always has a
		// description.
		StringBuffer sb = new StringBuffer();
		for(int i = 0, n = str.length(); i < n; i++) {
			char ch = str.charAt(i);
			if(ch == '{' || ch == '}' || ch == '(' || ch == ')' || ch == '#' ||  ch == ':' || ch == ',' || ch == '\\') {
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * Maps message name to description for the currently selected version only;
	 * refreshNamesCombobox writes it and the renderer reads it.
	 */
	HashMap<String, String> messageDescription = new HashMap<String, String>();
	
	JLockPane lockPane;
	
	/**
	 * setSelected does not fire the checkbox's ActionListener, so the fields checkbox is not
	 * re-enabled here; call setAddRequiredFields afterwards to sync it.
	 */
	public void setAddRequiredSegments(boolean addRequiredSegments) {
		getAddRequiredSegmentsCheckbox().setSelected(addRequiredSegments);
	}
	
	/**
	 * Fields can be on only together with segments: passing true while segments are off leaves the
	 * checkbox unchecked and disabled.
	 */
	public void setAddRequiredFields(boolean addRequiredFields) {
		getAddRequiredFieldsCheckbox().setSelected(addRequiredFields && isAddRequiredSegments());
		getAddRequiredFieldsCheckbox().setEnabled(isAddRequiredSegments());
	}
	
	/**
	 * Because the combo is non-strict, a name missing from the list is still shown and later
	 * returned by getMessageName.
	 */
	public void setMessageName(String messageName) {
		getMessageNameCombobox().setSelectedItem(messageName);
	}
	
	/**
	 * The selection change reaches the listener in getMessageVersionCombobox, which schedules a
	 * rebuild of the name list.
	 */
	public void setMessageVersion(String version) {
		getMessageVersionCombobox().setSelectedItem(version);
	}
	
	public String getMessageName() {
		// The selected item is trimmed through StringHelper, and handleOk still guards against a
		// null result.
		return StringHelper.trim((String)getMessageNameCombobox().getSelectedItem());
	}
	
	public String getMessageVersion() {
		return StringHelper.trim((String)getMessageVersionCombobox().getSelectedItem());
	}
	
	public boolean isAddRequiredFields() {
		return getAddRequiredFieldsCheckbox().isSelected();
	}
	
	public boolean isAddRequiredSegments() {
		return getAddRequiredSegmentsCheckbox().isSelected();
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	
	/**
	 * Versions are loaded before names so that the name list is built for the newly selected
	 * version.
	 */
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
		refreshVersionsCombobox();
		refreshNamesCombobox();
	}
	
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public IConfig getConfig() {
		return config;
	}
	
	/**
	 * Restores earlier choices into the widgets, using the same fallback delimiters as the field
	 * getters. The version is set before the name; the version change schedules a names rebuild
	 * that later keeps the stored name only if it exists for that version. With no stored version
	 * or name, the first list entry is selected, if there is one.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if(config != null) {
			
			String version = config.getString("message.version", null);
			if(version != null) {
				setMessageVersion(version);
			}
			else {
				if(getMessageVersionCombobox().getModel().getSize() > 0) getMessageVersionCombobox().setSelectedIndex(0);
			}
			
			String name = config.getString("message.name", null);
			if(name != null) {
				setMessageName(name);
			}
			else {
				if(getMessageNameCombobox().getModel().getSize() > 0) getMessageNameCombobox().setSelectedIndex(0);
			}
			
			setAddRequiredSegments(config.getBoolean("add.required.segments", false));
			
			getFieldDelimiterField().setText(config.getString("data.delim.fld", "|"));
			getComponentDelimiterField().setText(config.getString("data.delim.comp", "^"));
			getRepeatDelimiterField().setText(config.getString("data.delim.rep", "~"));
			getEscapeDelimiterField().setText(config.getString("data.delim.esc", "\\"));
			getSubcomponentDelimiterField().setText(config.getString("data.delim.subc", "&"));
			
			getFillMessageHeaderCheckbox().setSelected(config.getBoolean("fill.msh", true));
			
		}
	}
	
	public File getDataDelimitersProfilesFile() {
		return dataDelimitersProfilesFile;
	}
	
	public void setDataDelimitersProfilesFile(File dataDelimitersProfilesFile) {
		this.dataDelimitersProfilesFile = dataDelimitersProfilesFile;
	}
	
	public Map<String, String> getMessageHeaderValues() {
		return messageHeaderValues;
	}
	
	public void setMessageHeaderValues(Map<String, String> messageHeaderValues) {
		this.messageHeaderValues = messageHeaderValues;
	}
	
	public static void main(String[] args) {
		try {
			// Uses the Windows look and feel for a standalone run without a factory or config, so
			// both combo boxes start empty; any failure, such as that look and feel being
			// unavailable, is only printed.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JAddMessageDialog dlg = new JAddMessageDialog();
			dlg.setVisible(true);
		}catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	/**
	 * Index-based access to versions and, for each version, to message names and descriptions,
	 * with indexes running from 0 to the matching count minus one.
	 */
	public static interface IMessageList {
		public int getVersionsCount();
		public String getVersion(int versionIndex);
		public int getMessagesCount(String version);
		public String getMessageName(String version, int messageIndex);
		public String getMessageDescription(String version, int messageIndex);
	}
	
}
