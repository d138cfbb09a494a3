/*
 * Builds a modal dialog that collects settings for exporting messages as XML: the export scope, a
 * root tag name, the style of segment group tags and output options. Each component is built
 * lazily by its getter and cached in a field, so the dialog's content and button callbacks always
 * get the same instances. setConfig copies stored values into the controls. The Export button
 * validates the root tag name, writes the control values back to the same config keys through
 * saveDialogState, sets the result and disposes the dialog. Cancel only sets a cancelled result
 * and closes.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class ExportXMLDialog extends StandardDialog {
	/**
	 * Stays null until setConfig is called; while it is null, saveDialogState writes nothing and
	 * the controls keep their built-in defaults.
	 */
	IConfig config;
	
	/**
	 * The indentation mirrors how the panels nest. Each field is filled on the first call of its
	 * getter and reused afterwards, so listeners can call getters repeatedly without building new
	 * components.
	 */
	JPanel mainPanel;
	  JPanel scopePanel;
	    JComboBox scopeCombobox;
	  JPanel rootTagNamePanel;
	    JLabel rootTagInfoLabel;
	    JTextField batchTagName;
	  JPanel groupSettingsPanel;
	    JRadioButton groupNameRadioButton;
	    JRadioButton groupNumberRadioButton;
	  JPanel optionsPanel;
	    JCheckBox emptyElementsCheckbox;
	    JPanel customDateTimeFormatPanel;
	    JCheckBox formatDateTimeFieldsForExcel;
	    JCheckBox formatOutputCheckbox;
	
	JButton cancelButton;
	JButton okButton;
	JButton helpButton;
	
	/**
	 * Has no owner window; main uses it to show the dialog on its own.
	 */
	public ExportXMLDialog() {
		init();
	}
    
    public ExportXMLDialog(JDialog dialog, boolean modal) {
    	super(dialog, modal);
    	init();
    }
    
    public ExportXMLDialog(JFrame parent) {
		super(parent);
		init();
	}
    
    private void init() {
		setTitle("Export XML");
		setModal(true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// The lazy getters return the same buttons that createButtonPanel places later, so Escape,
		// Enter and the visible buttons all run the same actions.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		
		// Comes after pack because centring depends on the dialog's final size.
		setLocationRelativeTo(getParent());
		
		// The F1 key and the Help button open the same help topic.
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.export.hl7.xml");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.export.hl7.xml");
	}
	   
	/**
	 * No banner component is supplied.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		 // Rows 0, 1, 3 and 4 are filled and row 2 is skipped. GridBagLayout gives an empty row no
		 // height, so the gap leaves no visible space.
		 if (mainPanel == null) {
		      mainPanel = new JPanel(new BorderLayout());
		      Border b = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
		      	      BorderFactory.createEmptyBorder(10, 10, 10, 10));
		      mainPanel.setBorder(b);
		      
		      JPanel innerPanel = new JPanel(new GridBagLayout());
		      
		      innerPanel.add(getScopePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		      
		      innerPanel.add(getRootTagNamePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		      
		      innerPanel.add(getGroupSettingsPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		      
		      innerPanel.add(getOptionsPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		      	      
		      // Placing the panel at NORTH keeps the sections at the top if the dialog is made
		      // taller, instead of stretching them.
		      mainPanel.add(innerPanel, BorderLayout.NORTH);
		 }
		 
		 return mainPanel;
	}
	
	public JPanel getScopePanel() {
		if (scopePanel == null) {
			scopePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			scopePanel.setBorder(new CompoundBorder(new TitledBorder("Scope"), new EmptyBorder(5, 10, 5, 10)));
			scopePanel.add(getScopeCombobox());
		}
		
		return scopePanel;
	}
	
	public JComboBox getScopeCombobox() {
		if (scopeCombobox == null) {
			// Index 0 means "current" and index 1 means "all"; saveDialogState and setConfig use
			// this same mapping.
			scopeCombobox = new JComboBox(new String[] {"Export current message", "Export all messages"});
			scopeCombobox.setSelectedIndex(0);
		}
		
		return scopeCombobox;
	}
	
	private JPanel getRootTagNamePanel() {
		if (rootTagNamePanel == null) {
			rootTagNamePanel = new JPanel(new GridBagLayout());
			rootTagNamePanel.setBorder(new CompoundBorder(new TitledBorder("Root Tag Name"), new EmptyBorder(5, 10, 5, 10)));
			// The text field has weightx 1 and takes any extra width, while the info icon has
			// weight 0 and keeps its size to the right.
			rootTagNamePanel.add(getBatchTagName(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			rootTagNamePanel.add(getRootTagInfoLabel(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return rootTagNamePanel;
	}
	
	public JLabel getRootTagInfoLabel() {
		if (rootTagInfoLabel == null) {
			rootTagInfoLabel = new JLabel(IconManager.getIcon(Icon.QUESTION_AND_ANSWER));
			rootTagInfoLabel.setToolTipText("Click for info...");
			rootTagInfoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			rootTagInfoLabel.addMouseListener(new MouseAdapter() {
				// Each press builds a new popup with a pale yellow tooltip-like label, shown 10
				// pixels to the right of the icon.
				public void mousePressed(MouseEvent e) {
					JidePopup popup = new JidePopup();
					JLabel label = new JLabel("<html>This tag used to group messages<br>if more than one message exported.</html>");
					label.setOpaque(true);
					label.setBackground(new java.awt.Color(255, 255, 225));
					popup.add(label);
					popup.showPopup(new Insets(0, 10, 0, 0), rootTagInfoLabel);
				}
			});
		}
		
		return rootTagInfoLabel;
	}
	
	private JTextField getBatchTagName() {
		if (batchTagName == null) {
			batchTagName = new JTextField();
			batchTagName.setPreferredSize(new Dimension(180, 22));
			// Setting the minimum size to the preferred size stops GridBagLayout from shrinking
			// the field to its minimum width when space runs short.
			batchTagName.setMinimumSize(new Dimension(180, 22));
			// Matches the fallback in setConfig, so the field shows the same name with or without
			// a stored value.
			batchTagName.setText("BATCH");
			batchTagName.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// Selecting all text on focus lets typing replace the old name at once,
					// including when validation sends focus back here.
					getBatchTagName().selectAll();
				}
			});
		}
		
		return batchTagName;
	}
	
	private JPanel getGroupSettingsPanel() {
		if (groupSettingsPanel == null) {
			groupSettingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			groupSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("Segment Group Tag Style"), new EmptyBorder(5, 10, 5, 10)));
			
			// The ButtonGroup makes the two choices exclusive; Name starts selected.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getGroupNameRadioButton());
			bg.add(getGroupNumberRadioButton());
			
			JPanel p1 = new JPanel(new GridBagLayout());
			p1.add(getGroupNameRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			p1.add(getGroupNumberRadioButton(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
			
			groupSettingsPanel.add(p1);
		}
		
		return groupSettingsPanel;
	}
	
	private JLabel createCommentLabel(String text) {
		JLabel lb = new JLabel(text);
		// Grey (150, 150, 150) sets the hint text apart from the normal labels.
		lb.setForeground(new Color(150, 150, 150));
		return lb;
	}
	
	private JRadioButton getGroupNameRadioButton() {
		if (groupNameRadioButton == null) {
			groupNameRadioButton = new JRadioButton("Name");
			groupNameRadioButton.setSelected(true);
		}
		
		return groupNameRadioButton;
	}
	
	private JRadioButton getGroupNumberRadioButton() {
		if (groupNumberRadioButton == null) {
			groupNumberRadioButton = new JRadioButton("Number");
		}
		
		return groupNumberRadioButton;
	}
	
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 10, 5, 10)));
			// Fill NONE with weightx 1 keeps each checkbox at its natural size, anchored to the
			// left of the spare width.
			optionsPanel.add(getFormatOutputCheckbox(),          new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getIncludeEmptyTagCheckbox(),    new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		
		return optionsPanel;
	}
	
	private JCheckBox getIncludeEmptyTagCheckbox() {
		if (emptyElementsCheckbox == null) {
			emptyElementsCheckbox = new JCheckBox("Include empty tags");
			// This width of 350 mostly decides how wide the packed dialog is.
			emptyElementsCheckbox.setPreferredSize(new Dimension(350, 22));
		}
		
		return emptyElementsCheckbox;
	}
	
	public JPanel getCustomDateTimeFormatPanel() {
		if (customDateTimeFormatPanel == null) {
			customDateTimeFormatPanel = new JPanel(new GridBagLayout());
		}
		return customDateTimeFormatPanel;
	}
	
	private JCheckBox getFormatDateTimeFieldsForExcel() {
		if (formatDateTimeFieldsForExcel == null) {
			formatDateTimeFieldsForExcel = new JCheckBox("Convert dates to Excel format");
		}
		return formatDateTimeFieldsForExcel;
	}
	
	private JCheckBox getFormatOutputCheckbox() {
		if (formatOutputCheckbox == null) {
			formatOutputCheckbox = new JCheckBox("Format Output");
		}
		return formatOutputCheckbox;
	}
	
	public ButtonPanel createButtonPanel() {

		ButtonPanel buttonPanel = new ButtonPanel();
		Border b = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		buttonPanel.setBorder(b);
		
		// ButtonPanel lays buttons out by the type constant given here, not by the order they are
		// added.
		buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		
		return buttonPanel;
	}
	
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// The hide happens before dispose, so a modal caller blocked in setVisible
					// resumes.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
		        }
		    });
		}
		
		return cancelButton;
	}
	
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Export") {
				public void actionPerformed(ActionEvent e) {
					String batchTagName = getBatchTagName().getText();
					// Whitespace-only text such as "   " trims to length 0 and is rejected like an
					// empty field. The dialog stays open and focus returns to the field.
					if (batchTagName == null || batchTagName.trim().length() == 0) {
						JOptionPane.showMessageDialog(ExportXMLDialog.this, "Batch name required.");
						getBatchTagName().grabFocus();
						return;
					} else {
						// Only non-blank text reaches this check, so checkBatchName never has to
						// handle an empty string.
						if (!checkBatchName(batchTagName)) {
							JOptionPane.showMessageDialog(ExportXMLDialog.this, "Batch name can contain letters (a..z, A..Z), digits (0..9) and underline '_' only.");
							getBatchTagName().grabFocus();
							return;
						}
					}
					
					// Settings are saved only after validation passes, so a rejected name never
					// reaches the config.
					saveDialogState();
					setDialogResult(JOptionPane.OK_OPTION);
					dispose();
		        }
		    });
		}
		
		return okButton;
	}
	
	private void saveDialogState() {
		if (config != null) {
			// The text is stored untrimmed. Because any space fails checkBatchName, a saved name
			// still has no surrounding spaces.
			config.setString("batch.tag.name", getBatchTagName().getText());
			
			// setConfig treats every value other than "name" as number, so the two stay consistent
			// in both directions.
			String groupTagStyle = getGroupNumberRadioButton().isSelected() ? "number" : "name";
			config.setString("group.tag.style", groupTagStyle);
			
			config.setBoolean("include.empty.tags", getIncludeEmptyTagCheckbox().isSelected());
			// Any index other than 0 is saved as "all".
			config.setString("scope", getScopeCombobox().getSelectedIndex() == 0 ? "current" : "all");
			config.setBoolean("format.output", getFormatOutputCheckbox().isSelected());
			config.setBoolean("format.datetime.excel", getFormatDateTimeFieldsForExcel().isSelected());
		}
	}
	
	// Accepts only letters, digits and underscores.
	private boolean checkBatchName(String name) {
		// charAt gives UTF-16 units widened to int. isLetterOrDigit uses Unicode categories, so
		// "é" or "Ü" pass as well as "BATCH_1", while "-" or a space returns false at once. An
		// empty string returns true.
		int n = name.length();
		for (int i = 0; i < n; i++) {
			int c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		
		return true;
	}
	
	public JButton getHelpButton() {
    	if (helpButton == null) {
    		helpButton = new JButton("Help");
    		helpButton.setIconTextGap(8);
    		helpButton.setIcon(IconManager.getIcon(Icon.HELP));
    	}
    	return helpButton;
    }

	
	/**
	 * Runs with no config, so nothing is loaded or saved; it only previews the layout.
	 */
	public static void main(String[] args) {
		try {
			ExportXMLDialog dlg = new ExportXMLDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Call this before setVisible(true). The dialog is modal, so it blocks the caller while it is
	 * shown, and values set afterwards would only appear after it closes.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		
		if (config != null) {
			getBatchTagName().setText(config.getString("batch.tag.name", "BATCH"));
			
			// A missing key defaults to "name". Any other stored value, such as "number" or an
			// unknown word, selects Number.
			if ("name".equals(config.getString("group.tag.style", "name"))) {
				getGroupNameRadioButton().setSelected(true);
			} else {
				getGroupNumberRadioButton().setSelected(true);
			}
			
			String scope = config.getString("scope", "current");
			// Only the exact string "all" selects index 1; a missing or unknown scope falls back
			// to "current" at index 0.
			if ("all".equals(scope)) {
				getScopeCombobox().setSelectedIndex(1);
			} else {
				getScopeCombobox().setSelectedIndex(0);
			}
			
			// When the keys are missing, Format Output defaults to checked and the other two boxes
			// to unchecked.
			getFormatOutputCheckbox().setSelected(config.getBoolean("format.output", true));
			getIncludeEmptyTagCheckbox().setSelected(config.getBoolean("include.empty.tags", false));
			getFormatDateTimeFieldsForExcel().setSelected(config.getBoolean("format.datetime.excel", false));
		}
	}
}
