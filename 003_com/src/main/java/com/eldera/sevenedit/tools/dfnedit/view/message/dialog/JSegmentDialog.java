/*
 * Modal dialog that collects one segment entry: a type chosen or typed in an auto-completing
 * combobox, a description, a min..max count and free notes. Callers supply a list of segment names
 * and a name-to-description map, which fill the combobox and its renderer. They may also pass an
 * IConfig to prefill the fields. On OK the inputs are validated, and only if every check passes
 * are they written into the config under name, description, count.min, count.max and notes, after
 * which the result is set to affirmed and the dialog hides. Components are built lazily by their
 * getters, so each is created once however often it is fetched.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class JSegmentDialog extends StandardDialog {
	String version;
	/**
	 * Names offered in the combobox; refreshCombobox sorts this same list in place, so the
	 * caller's list order changes.
	 */
	List<String> segmentNames;
	/**
	 * Maps a segment name to its description; read by the Auto button and the list renderer, each
	 * of which falls back to generated text when the map or the key is missing.
	 */
	Map<String, String> segmentDescriptions;

	/**
	 * Receives the form values on OK; set from outside through setConfig, or created as a
	 * DefaultConfig on the first successful OK when still null.
	 */
	IConfig config;

	/**
	 * No owner: StandardDialog's no-argument constructor runs implicitly before init.
	 */
	public JSegmentDialog() throws HeadlessException {
		init();
	}

	public JSegmentDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The title passed here is replaced by init's setTitle call.
	 */
	public JSegmentDialog(Dialog owner) throws HeadlessException {
		super(owner, "Select Segment");
		init();
	}

	/**
	 * Shared setup for every constructor. The default cancel action and default action reuse the
	 * Cancel and OK button actions, so those paths run the same validation and result setting as
	 * the buttons. pack runs before setLocationRelativeTo so the dialog's size is known when it is
	 * placed over its parent.
	 */
	private void init() {
		setTitle("Segment");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	// Panels

	JPanel mainPanel;

	/**
	 * Four label/field rows on a GridBagLayout; only the notes row has weighty 1.0, so extra
	 * height goes to the notes area while the upper rows keep their preferred heights.
	 */
	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setPreferredSize(new Dimension(440, 260));
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			mainPanel.add(createLabel("Type:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

			mainPanel.add(createLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

			mainPanel.add(createLabel("Count:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getCountPanel(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 0), 0, 0));

			mainPanel.add(createLabel("Notes:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(new JScrollPane(getNotesTextArea()), new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	JPanel descriptionPanel;

	/**
	 * The description field stretches horizontally, and the Auto button sits to its right at its
	 * natural size.
	 */
	public JPanel getDescriptionPanel() {
		if (descriptionPanel == null) {
			descriptionPanel = new JPanel(new GridBagLayout());

			descriptionPanel.add(getDescriptionField(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			descriptionPanel.add(getAutoDescriptionButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return descriptionPanel;
	}

	JPanel countPanel;

	/**
	 * Holds min, a ".." separator, max and a hint that an empty max means no upper bound; OK reads
	 * an empty or "*" value in either field as 0.
	 */
	public JPanel getCountPanel() {
		if (countPanel == null) {
			countPanel = new JPanel(new GridBagLayout());

			countPanel.add(getCountMinField(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			countPanel.add(new JLabel(".."), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			countPanel.add(getCountMaxField(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			countPanel.add(createCommentLabel("(empty = unbounded)"), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return countPanel;
	}

	/**
	 * Fixed 70x22 preferred size with right alignment, so every row's label column lines up
	 * against its field.
	 */
	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(70, 22));
		label.setHorizontalAlignment(JLabel.RIGHT);
		return label;
	}

	private JLabel createCommentLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(new Font("Dialog", Font.ITALIC, 11));
		label.setForeground(Color.GRAY);
		return label;
	}

	JPanel buttonPanel2;

	public JPanel getButtonPanel2() {
		if (buttonPanel2 == null) {
			buttonPanel2 = new JPanel(new GridBagLayout());

			buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

			buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}

	// Form fields

	DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
	AutoCompletionComboBox nameCombobox;
	JTextField descriptionField;
	JTextField countMinField;
	JTextField countMaxField;
	JideButton autoDescriptionButton;
	JTextArea notesTextArea;

	/**
	 * Editable and non-strict, so a type that is not in the list can still be typed; it is then
	 * checked only by the OK action. The custom renderer shows each name together with its
	 * description.
	 */
	public AutoCompletionComboBox getNameCombobox() {
		if (nameCombobox == null) {
			nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
			nameCombobox.setEditable(true);
			nameCombobox.setStrict(false);
			nameCombobox.setMinimumSize(new Dimension(250, 22));
			nameCombobox.setPreferredSize(new Dimension(250, 22));
			nameCombobox.setRenderer(new SegmentNamesListCellRenderer());
			SelectAllUtils.install(nameCombobox);
			AutoUppercaseUtil.install(nameCombobox);
		}
		return nameCombobox;
	}

	public JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setMinimumSize(new Dimension(250, 22));
			descriptionField.setPreferredSize(new Dimension(250, 22));
			SelectAllUtils.install(descriptionField);
		}
		return descriptionField;
	}

	public JTextField getCountMinField() {
		if (countMinField == null) {
			// Starts at "0", the same minimum OK uses when the field is empty or "*".
			countMinField = new JTextField("0");
			countMinField.setMinimumSize(new Dimension(30, 22));
			countMinField.setPreferredSize(new Dimension(30, 22));
			SelectAllUtils.install(countMinField);
		}
		return countMinField;
	}

	public JTextField getCountMaxField() {
		if (countMaxField == null) {
			// Starts empty, which OK reads as max 0, meaning no upper limit.
			countMaxField = new JTextField();
			countMaxField.setMinimumSize(new Dimension(30, 22));
			countMaxField.setPreferredSize(new Dimension(30, 22));
			SelectAllUtils.install(countMaxField);
		}
		return countMaxField;
	}

	public JideButton getAutoDescriptionButton() {
		if (autoDescriptionButton == null) {
			// Fills the description from the chosen type: the map entry if there is one, otherwise
			// the type plus " Segment", e.g. "PID" with no entry gives "PID Segment". Does nothing
			// while no type is chosen.
			autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
				public void actionPerformed(ActionEvent e) {
					String segmentName = (String) getNameCombobox().getSelectedItem();
					if ((segmentName == null) || (segmentName.length() == 0)) {
						return;
					}

					String description = (segmentDescriptions != null) ? segmentDescriptions.get(segmentName) : null;
					if (description == null) {
						description = segmentName + " Segment";
					}
					getDescriptionField().setText(description);
				}
			});
		}
		return autoDescriptionButton;
	}

	public JTextArea getNotesTextArea() {
		if (notesTextArea == null) {
			notesTextArea = new JTextArea();
		}
		return notesTextArea;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}

	JButton okButton;

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// Each failing check below shows a message, focuses the offending field and
					// returns, leaving the dialog open and the config unchanged.
					String segmentType = (String) getNameCombobox().getSelectedItem();
					if ((segmentType == null) || (segmentType.length() == 0)) {
						JOptionPane.showMessageDialog(JSegmentDialog.this, "Segment type required.");
						getNameCombobox().grabFocus();
						return;
					}

					// Exactly three characters, each an upper-case letter or a digit: "PID" and
					// "Z01" pass, while "pid" and "PI" fail.
					if (segmentType.length() != 3 || !isValidSegmentName(segmentType)) {
						JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid segment type: " + segmentType);
						getNameCombobox().grabFocus();
						return;
					}

					// Both counts default to 0, so an empty or "*" field yields 0. Anything else
					// must parse as an int: "abc" is rejected here, while "-1" parses and is
					// caught by the range check below.
					int min = 0, max = 0;
					String minCount = getCountMinField().getText();
					if (minCount.length() != 0 && !"*".equals(minCount)) {
						try {
							min = Integer.parseInt(minCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid number: " + minCount);
							getCountMinField().grabFocus();
							return;
						}
					}

					String maxCount = getCountMaxField().getText();
					if (maxCount.length() != 0 && !"*".equals(maxCount)) {
						try {
							max = Integer.parseInt(maxCount);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid number: " + maxCount);
							getCountMaxField().grabFocus();
							return;
						}
					}
					// The range checks always run; the order check runs only when max is positive,
					// since a max of 0 means no upper limit.
					{
						// Examples: min 5 with max 3 fails the order check; min 5 with max 0
						// passes as at least five with no upper limit; max 100 fails the range
						// check.
						if (min < 0 || min > 99) {
							JOptionPane.showMessageDialog(JSegmentDialog.this, "Number is out of range [0..99]: " + min);
							getCountMinField().grabFocus();
							return;
						}
						if (max < 0 || max > 99) {
							JOptionPane.showMessageDialog(JSegmentDialog.this, "Number is out of range [0..99]: " + max);
							getCountMaxField().grabFocus();
							return;
						}
						if (max > 0 && min > max) {
							JOptionPane.showMessageDialog(JSegmentDialog.this, "Mininimum count should be lower that the maximum count.");
							getCountMinField().grabFocus();
							return;
						}
					}

					// An existing config is updated in place, so the caller's object sees the new
					// values.
					if (config == null) {
						config = new DefaultConfig();
					}
					// Reads the combobox again; this is the same value as segmentType checked
					// above.
					config.setString("name", (String) getNameCombobox().getSelectedItem());
					config.setString("description", getDescriptionField().getText());
					config.setInteger("count.min", min);
					config.setInteger("count.max", max);
					config.setString("notes", getNotesTextArea().getText());

					// Hiding instead of disposing keeps the fields and the config readable once
					// the modal show returns.
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	/**
	 * Returns false for null or for any length other than three. Character.isLetter, isUpperCase
	 * and isDigit cover all of Unicode, so non-ASCII upper-case letters and digits also pass.
	 */
	private boolean isValidSegmentName(String name) {
		if (name == null || name.length() != 3) {
			return false;
		}
		int n = name.length();
		for (int i = 0; i < n; i++) {
			int ch = name.charAt(i);
			if (!((Character.isLetter(ch) && Character.isUpperCase(ch)) || Character.isDigit(ch))) {
				return false;
			}
		}
		return true;
	}

	JButton cancelButton;

	/**
	 * Sets RESULT_CANCELLED and hides without writing to config, so the caller's config keeps its
	 * earlier values.
	 */
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	/**
	 * One renderer instance draws every list cell, so each call resets colours, style ranges and
	 * text before it builds the cell for the new value.
	 */
	class SegmentNamesListCellRenderer extends StyledLabel implements ListCellRenderer {
		Color bg = null;
		Color fg = null;

		public SegmentNamesListCellRenderer() {
			super();
			setOpaque(true);
			// Either look-and-feel key may be absent; when one is null, the list's own selection
			// colour is used instead.
			bg = UIManager.getColor("List.dropCellBackground");
			fg = UIManager.getColor("List.dropCellForeground");
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground((bg == null) ? list.getSelectionBackground() : bg);
				setForeground((fg == null) ? list.getSelectionForeground() : fg);
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Without this reset, the previous cell's styles and text would carry over to a null
			// entry or to the next name.
			clearStyleRanges();
			setText("");

			String segmentName = (String) value;
			if (segmentName == null) {
				return this;
			}

			// The fallback uses lower-case "segment", e.g. "ZZZ" with no entry shows as "ZZZ - ZZZ
			// segment".
			String description = (segmentDescriptions != null) ? segmentDescriptions.get(segmentName) : null;
			if (description == null) {
				description = segmentName + " segment";
			}

			// Builds StyledLabelBuilder markup with the name in bold, then "- " and the
			// description styled f with colour #919191. Both parts are escaped first so that their
			// own braces, colons or commas are not read as markup. The description also becomes
			// the tooltip.
			StyledLabelBuilder.setStyledText(this, "{" + escape(segmentName) + ":b} {- " + escape(description) + ":f:#919191}");
			setToolTipText(description);
			return this;
		}
	}

	/**
	 * Puts a backslash before each of { } ( ) # : , and \, e.g. "A:B" becomes "A\:B". All other
	 * characters pass through unchanged, and an empty string returns empty.
	 */
	private String escape(String text) {
		StringBuffer sb = new StringBuffer();
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);
			if ((ch == '{') || (ch == '}') || (ch == '(') || (ch == ')') || (ch == '#') || (ch == ':') || (ch == ',') || (ch == '\\')) {
				sb.append('\\');
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the model from segmentNames in sorted order and then restores the previously
	 * selected item, even when that item is not in the new list. With null names the model is left
	 * empty. Any exception is printed and swallowed; for example, the NullPointerException the
	 * sort throws on a null element leaves the model empty.
	 */
	private void refreshCombobox() {
		try {
			String selectedItem = (String) getNameCombobox().getSelectedItem();

			nameComboboxModel.removeAllElements();
			if (segmentNames == null) {
				return;
			}

			Collections.sort(segmentNames);
			int n = segmentNames.size();
			for (int i = 0; i < n; i++) {
				nameComboboxModel.addElement(segmentNames.get(i));
			}
			getNameCombobox().setSelectedItem(selectedItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	// Properties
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
	 * Also re-sorts and refills the combobox from segmentNames, keeping the current selection.
	 */
	public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
		this.segmentDescriptions = segmentDescriptions;
		refreshCombobox();
	}	

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Copies the config into the fields, and a null config leaves the fields as they are. A stored
	 * count.max of 0 is shown as "*" (0 shows "*", 5 shows "5"), and OK turns "*" back into 0. OK
	 * later writes into this same object.
	 */
	public void setConfig(IConfig config) {
		this.config = config;

		if (config != null) {
			getNameCombobox().setSelectedItem(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			getCountMinField().setText(config.getInteger("count.min", 0) + "");
			getCountMaxField().setText((config.getInteger("count.max", 0) != 0) ? (config.getInteger("count.max", 0) + "") : "*");
			getNotesTextArea().setText(config.getString("notes", null));
		}
	}

	/**
	 * Shows the dialog on its own with no owner, names or config; a successful OK then creates a
	 * DefaultConfig.
	 */
	public static void main(String[] args) {
		JSegmentDialog dialog = new JSegmentDialog();
		dialog.setVisible(true);
	}

}
