/*
 * Modal dialog for XML export settings: a root tag name, a segment group tag style (name or
 * number) and output options. It checks the tag name on Export and writes the choices into an
 * optional IConfig. Each widget and panel is built lazily by its getter and cached in a field, so
 * the getters can run in any order and setConfig can fill in values before or after layout.
 * setConfig loads stored values, or defaults, into the widgets. The Export action validates the
 * tag name, saveDialogState writes the values back under the same keys, and then the dialog result
 * is set before disposing.
 */
package com.eldera.sevenedit.view.frames.messages.dialogs;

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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JExportXMLDialog extends StandardDialog {
	/**
	 * May stay null; then setConfig loads nothing and saveDialogState stores nothing.
	 */
	IConfig config;
	JPanel mainPanel;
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

	public JExportXMLDialog() {
		init();
	}

	public JExportXMLDialog(JDialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public JExportXMLDialog(JFrame owner) {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Export XML");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The cancel and OK buttons are created here, before pack, so their actions exist when
		// they are registered as the dialog's default cancel and default actions. The OK button
		// also becomes the root pane's default button, so Enter fires Export.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());

		// The help key on the content pane and the Help button both open the same help topic id.
		HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.export.hl7.xml");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.export.hl7.xml");
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null gives the dialog no banner area.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

			JPanel innerPanel = new JPanel(new GridBagLayout());
			// The gridy values 1, 3 and 4 only set the top-to-bottom order. Rows with no
			// components take no space, and the 5 px top insets give the visible gaps.
			innerPanel.add(getRootTagNamePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			innerPanel.add(getGroupSettingsPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			innerPanel.add(getOptionsPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			// Placing the stack in NORTH keeps it at the top when the dialog is taller than the
			// panels.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
		}
		return mainPanel;
	}

	private JPanel getRootTagNamePanel() {
		if (rootTagNamePanel == null) {
			rootTagNamePanel = new JPanel(new GridBagLayout());
			rootTagNamePanel.setBorder(new CompoundBorder(new TitledBorder("Root Tag Name"), new EmptyBorder(5, 10, 5, 10)));

			// The text field has weightx 1 and absorbs extra width, while the info icon has
			// weightx 0 and keeps its natural size to the right.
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
				// Each press builds a new popup with a pale yellow label, shown next to the icon
				// with a 10 px left inset.
				public void mousePressed(MouseEvent e) {
					JidePopup popup = new JidePopup();
					JLabel label = new JLabel("<html>This tag will be used to group messages<br>if more than one message exported.</html>");
					label.setOpaque(true);
					label.setBackground(new Color(255, 255, 225));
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
			batchTagName.setMinimumSize(new Dimension(180, 22));
			// "BATCH" is the default root tag. setConfig replaces it with the stored value, which
			// also falls back to "BATCH".
			batchTagName.setText("BATCH");
			batchTagName.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// Selecting everything on focus lets typing replace the old name instead of
					// adding to it. The OK action's grabFocus after a failed check relies on this.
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

			// The ButtonGroup keeps the two radio buttons mutually exclusive, so exactly one style
			// is selected once Name starts selected.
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
		lb.setForeground(new Color(150, 150, 150));
		return lb;
	}

	private JRadioButton getGroupNameRadioButton() {
		if (groupNameRadioButton == null) {
			groupNameRadioButton = new JRadioButton("Name");
			// Name is the initial choice. saveDialogState maps any state where Number is not
			// selected to "name".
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
			optionsPanel.add(getFormatOutputCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			optionsPanel.add(getIncludeEmptyTagCheckbox(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}

	private JCheckBox getIncludeEmptyTagCheckbox() {
		if (emptyElementsCheckbox == null) {
			emptyElementsCheckbox = new JCheckBox("Include empty tags");
			// With fill NONE in the options panel, this 350 px preferred width sets the panel's
			// width and so widens the packed dialog.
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
			// Lazily created checkbox. setConfig sets it from "format.datetime.excel" (default
			// false) and saveDialogState writes it back.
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
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));

		// The role strings passed with each button let ButtonPanel arrange Help, Cancel and Export
		// by role rather than by insertion order.
		buttonPanel.addButton(getHelpButton(), "HELP");
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel records RESULT_CANCELLED, then hides and disposes the dialog without
					// touching the config.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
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
					// Blank input is rejected first, because checkBatchName returns true for an
					// empty string. For example "   " fails here, while "A B" passes here and
					// fails the character check at the space.
					if (batchTagName == null || batchTagName.trim().length() == 0) {
						JOptionPane.showMessageDialog(JExportXMLDialog.this, "Batch name required.");
						getBatchTagName().grabFocus();
						return;
					}
					if (!checkBatchName(batchTagName)) {
						JOptionPane.showMessageDialog(JExportXMLDialog.this, "Batch name can contain letters (a..z, A..Z), digits (0..9) and underline '_' only.");
						getBatchTagName().grabFocus();
						return;
					}

					// Only input that passed both checks gets here, so the stored name is never
					// blank and contains no whitespace. The result is JOptionPane.OK_OPTION, not a
					// StandardDialog constant.
					saveDialogState();
					setDialogResult(JOptionPane.OK_OPTION);
					dispose();
				}
			});
		}
		return okButton;
	}

	private void saveDialogState() {
		// Without a config this does nothing, as when the dialog runs from main.
		if( config != null ){
			config.setString("batch.tag.name", getBatchTagName().getText());
			// The group style is stored as the string "number" or "name", and setConfig reads it
			// back under the same key.
			String groupTagStyle = getGroupNumberRadioButton().isSelected() ? "number" : "name";
			config.setString("group.tag.style", groupTagStyle);
			config.setBoolean("include.empty.tags", getIncludeEmptyTagCheckbox().isSelected());
			config.setBoolean("format.output", getFormatOutputCheckbox().isSelected());
			config.setBoolean("format.datetime.excel", getFormatDateTimeFieldsForExcel().isSelected());
		}
	}

	/**
	 * Walks every character and stops at the first one that is neither a letter or digit nor '_'.
	 * For example "MSG_1" returns true and "MSG-1" returns false at '-'.
	 */
	private boolean checkBatchName(String name) {
		int n = name.length();
		for (int i = 0; i < n; i++) {
			int c = name.charAt(i);
			if ((!Character.isLetterOrDigit(c)) && c != '_') {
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

	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		if( config != null ){
			// Defaults when a key is absent: "BATCH", style "name", format output on, empty tags
			// off, Excel dates off. Any stored style other than exactly "name" selects Number.
			getBatchTagName().setText(config.getString("batch.tag.name", "BATCH"));
			if( "name".equals(config.getString("group.tag.style", "name")) ){
				getGroupNameRadioButton().setSelected(true);
			}else{
				getGroupNumberRadioButton().setSelected(true);	
			}
			getFormatOutputCheckbox().setSelected(config.getBoolean("format.output", true));
			getIncludeEmptyTagCheckbox().setSelected(config.getBoolean("include.empty.tags", false));
			getFormatDateTimeFieldsForExcel().setSelected(config.getBoolean("format.datetime.excel", false));
		}
	}

	public static void main(String[] args) {
		try {
			// Runs the dialog on its own with no config, so the widgets keep their built-in
			// defaults and nothing is saved.
			JExportXMLDialog dlg = new JExportXMLDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
