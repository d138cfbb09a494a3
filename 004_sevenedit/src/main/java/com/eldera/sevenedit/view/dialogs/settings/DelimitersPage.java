/*
 * Lets the user edit the default data delimiters and default segment delimiter kept in the IConfig
 * store. The constructor builds the whole panel, which also creates the combo box, so init can
 * then load values into the five one-character text fields and the combo box. check turns the
 * field contents into a Delimiters object and runs DataDelimitersVerifier on it, returning an
 * empty string only when there is neither an error nor a warning. apply writes the same values
 * back under the same two keys. The "Select..." button fills the fields from a chosen delimiter
 * profile, and each field's CharVerifier document caps its content at one upper-cased character.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.view.dialogs.profiles.DelimitersProfileManagerDialog;
import com.eldera.sevenedit.view.document.SegmentDelimiter;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DelimitersPage extends SettingsPage {
	/**
	 * Owner window for the profile dialog; set only by init, so the presets button relies on init
	 * having run.
	 */
	Window window;
	
	/**
	 * Settings store read in init and written in apply; null until init.
	 */
	IConfig config;

	JPanel delimitersPanel;

	JComboBox<SegmentDelimiter> segmentDelimiterCombobox;

	JPanel dataDelimitersPanel;

	JButton defaultDelimitersButton;

	JTextField fieldDelimiterField;

	JTextField componentDelimiterField;

	JTextField subcomponentDelimiterField;

	JTextField escapeDelimiterField;

	JTextField repeatDelimiterField;

	JButton dataDelimitersPresetsButton;

	public DelimitersPage() {
		super("Delimiters");
		setLayout(new BorderLayout());
		add(getDelimitersPanel());
	}

	@Override
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config = config;
		// The stored string is read by position: field, component, repeat, escape, subcomponent.
		// It must hold at least five characters, or charAt throws StringIndexOutOfBoundsException.
		String delims = config.getString("default.data.delimiters", new Delimiters().asString());
		
		// setText goes through the field's CharVerifier, so a stored letter shows upper-cased.
		getFieldDelimiterField().setText("" + delims.charAt(0));
		getComponentDelimiterField().setText("" + delims.charAt(1));
		getRepeatDelimiterField().setText("" + delims.charAt(2));
		getEscapeDelimiterField().setText("" + delims.charAt(3));
		getSubcomponentDelimiterField().setText("" + delims.charAt(4));
		
		// valueOf needs the stored text to match a constant name exactly, case included, or it
		// throws IllegalArgumentException.
		SegmentDelimiter sgmDelim = SegmentDelimiter.valueOf(config.getString("default.segment.delimiter", SegmentDelimiter.HL7.toString().toUpperCase()));
		// The combo box exists here because the constructor already built it through
		// getDelimitersPanel.
		segmentDelimiterCombobox.setSelectedItem(sgmDelim);
	}

	@Override
	public String check() {
		// CharVerifier keeps each text to zero or one character, so the only per-field failure is
		// an empty field.
		String fieldDelimiter = getFieldDelimiterField().getText();
		String componentDelimiter = getComponentDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String subComponentDelimiter = getSubcomponentDelimiterField().getText();

		// Checks stop at the first empty field, in the order field, component, escape, repeat,
		// subcomponent, which differs from the layout order; only that one message is returned.
		if (fieldDelimiter.length() == 0) {
			return "Field delimiter required.";
		}
		if (componentDelimiter.length() == 0) {
			return "Component delimiter required.";
		}
		if (escapeDelimiter.length() == 0) {
			return "Escape delimiter required.";
		}
		if (repeatDelimiter.length() == 0) {
			return "Repeating delimiter required.";
		}
		if (subComponentDelimiter.length() == 0) {
			return "Subcomponent delimiter required.";
		}

		// Each field holds exactly one character at this point, so charAt(0) takes the whole
		// entry.
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), componentDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0),
				subComponentDelimiter.charAt(0));
		DataDelimitersVerifier verifier = new DataDelimitersVerifier();
		verifier.verify(delimiters);

		// A warning is returned the same way as an error, so the caller gets a non-empty message
		// in both cases; the empty string means the delimiters passed.
		if (verifier.isError() || verifier.isWarning()) {
			return verifier.getMessage();
		}
		return "";
	}

	@Override
	public void apply() {
		// charAt(0) below throws on an empty field, so apply assumes every field is non-empty, as
		// check requires.
		String fieldDelimiter = getFieldDelimiterField().getText();
		String componentDelimiter = getComponentDelimiterField().getText();
		String repeatDelimiter = getRepeatDelimiterField().getText();
		String escapeDelimiter = getEscapeDelimiterField().getText();
		String subComponentDelimiter = getSubcomponentDelimiterField().getText();
		Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), componentDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0),
				subComponentDelimiter.charAt(0));
		config.setString("default.data.delimiters", delimiters.asString());
		SegmentDelimiter sgmDelim = (SegmentDelimiter) segmentDelimiterCombobox.getSelectedItem();
		config.setString("default.segment.delimiter", sgmDelim.toString());
	}

	/**
	 * Lazily builds the page: the data delimiters box in row 0 and the segment delimiter box in
	 * row 1. Row 1 has weighty 1 and both anchor NORTH, so extra height falls below the content
	 * instead of pushing the boxes apart.
	 */
	public JPanel getDelimitersPanel() {
		if (delimitersPanel == null) {
			delimitersPanel = new JPanel(new GridBagLayout());
			delimitersPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// data delimiters
			delimitersPanel.add(getDataDelimitersPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			// segment delimiter
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Default Segment Delimiter"),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			segmentDelimiterCombobox = new JComboBox<>(SegmentDelimiter.values());
			// Shows getName instead of the enum's toString; the cast holds for list items because
			// the model is built from SegmentDelimiter.values().
			segmentDelimiterCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					SegmentDelimiter sd = (SegmentDelimiter) value;
					setText(sd.getName());
					return comp;
				}

			});
			panel.add(segmentDelimiterCombobox);
			delimitersPanel.add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
					0, 0));
		}
		return delimitersPanel;
	}

	/**
	 * One row of eleven columns: labels at even columns 0 to 8 with weightx 0, fields at odd
	 * columns 1 to 9 with weightx 1, and the presets button at column 10.
	 */
	public JPanel getDataDelimitersPanel() {
		if (dataDelimitersPanel == null) {
			dataDelimitersPanel = new JPanel(new GridBagLayout());
			dataDelimitersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Default Data Delimiters"),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			dataDelimitersPanel.add(new JLabel("Field:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
					0), 0, 0));
			// The field delimiter field must be created before the other four, since their getters
			// read its preferred height.
			dataDelimitersPanel.add(getFieldDelimiterField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			dataDelimitersPanel.add(new JLabel("Comp:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
					10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getComponentDelimiterField(), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			dataDelimitersPanel.add(new JLabel("Repeat:"), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
					10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getRepeatDelimiterField(), new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			dataDelimitersPanel.add(new JLabel("Escape:"), new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
					10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getEscapeDelimiterField(), new GridBagConstraints(7, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			dataDelimitersPanel.add(new JLabel("Sub-Comp:"), new GridBagConstraints(8, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			dataDelimitersPanel.add(getSubcomponentDelimiterField(), new GridBagConstraints(9, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			dataDelimitersPanel.add(getDataDelimitersPresetsButton(), new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		}
		return dataDelimitersPanel;
	}

	/**
	 * Button action that resets all five fields to | ^ ~ \ &, the same values each field getter
	 * puts in at creation.
	 */
	public JButton getDefaultDelimitersButton() {
		if (defaultDelimitersButton == null) {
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

	/**
	 * Lazily creates the field delimiter text field. The CharVerifier document is installed before
	 * setText, so even the initial text passes its one-character limit. The 30-pixel minimum width
	 * keeps GridBagLayout from collapsing the field when space is short, and
	 * SelectAllUtils.install selects the content on focus so a typed character replaces it instead
	 * of being rejected as a second one.
	 */
	@SuppressWarnings("serial")
	public JTextField getFieldDelimiterField() {
		if (fieldDelimiterField == null) {
			fieldDelimiterField = new JTextField();
			fieldDelimiterField.setColumns(3);
			fieldDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			fieldDelimiterField.setDocument(new CharVerifier());
			fieldDelimiterField.setText("|");
			fieldDelimiterField.setMinimumSize(new Dimension(30, fieldDelimiterField.getPreferredSize().height));
			SelectAllUtils.install(fieldDelimiterField);
		}
		return fieldDelimiterField;
	}

	/**
	 * Copies a profile's delimiters into the fields; a null argument leaves them unchanged.
	 * setText replaces the whole content, so the one-character limit is checked against the new
	 * character alone.
	 */
	private void fillFields(Delimiters delimeters) {
		if (delimeters == null) {
			return;
		}
		getFieldDelimiterField().setText("" + delimeters.getFieldDelimiter());
		getComponentDelimiterField().setText("" + delimeters.getComponentDelimiter());
		getSubcomponentDelimiterField().setText("" + delimeters.getSubcomponentDelimiter());
		getEscapeDelimiterField().setText("" + delimeters.getEscapeDelimiter());
		getRepeatDelimiterField().setText("" + delimeters.getRepeatDelimiter());
	}

	/**
	 * Same setup as the field delimiter field, starting at "^"; it reads fieldDelimiterField's
	 * preferred height, so that field must already exist or this throws NullPointerException.
	 */
	@SuppressWarnings("serial")
	private JTextField getComponentDelimiterField() {
		if (componentDelimiterField == null) {
			componentDelimiterField = new JTextField();
			componentDelimiterField.setColumns(3);
			componentDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			componentDelimiterField.setDocument(new CharVerifier());
			componentDelimiterField.setText("^");
			componentDelimiterField.setMinimumSize(new Dimension(30, fieldDelimiterField.getPreferredSize().height));
			SelectAllUtils.install(componentDelimiterField);
		}
		return componentDelimiterField;
	}

	/**
	 * Same setup, starting at "&", with the same dependency on fieldDelimiterField existing.
	 */
	@SuppressWarnings("serial")
	private JTextField getSubcomponentDelimiterField() {
		if (subcomponentDelimiterField == null) {
			subcomponentDelimiterField = new JTextField();
			subcomponentDelimiterField.setColumns(3);
			subcomponentDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			subcomponentDelimiterField.setDocument(new CharVerifier());
			subcomponentDelimiterField.setText("&");
			subcomponentDelimiterField.setMinimumSize(new Dimension(30, fieldDelimiterField.getPreferredSize().height));
			SelectAllUtils.install(subcomponentDelimiterField);
		}
		return subcomponentDelimiterField;
	}

	/**
	 * Same setup, starting at a backslash, with the same dependency on fieldDelimiterField
	 * existing.
	 */
	@SuppressWarnings("serial")
	private JTextField getEscapeDelimiterField() {
		if (escapeDelimiterField == null) {
			escapeDelimiterField = new JTextField();
			escapeDelimiterField.setColumns(3);
			escapeDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			escapeDelimiterField.setDocument(new CharVerifier());
			escapeDelimiterField.setText("\\");
			escapeDelimiterField.setMinimumSize(new Dimension(30, fieldDelimiterField.getPreferredSize().height));
			SelectAllUtils.install(escapeDelimiterField);
		}
		return escapeDelimiterField;
	}

	/**
	 * Same setup, starting at "~", with the same dependency on fieldDelimiterField existing.
	 */
	@SuppressWarnings("serial")
	private JTextField getRepeatDelimiterField() {
		if (repeatDelimiterField == null) {
			repeatDelimiterField = new JTextField();
			repeatDelimiterField.setColumns(3);
			repeatDelimiterField.setHorizontalAlignment(SwingConstants.CENTER);
			repeatDelimiterField.setDocument(new CharVerifier());
			repeatDelimiterField.setText("~");
			repeatDelimiterField.setMinimumSize(new Dimension(30, fieldDelimiterField.getPreferredSize().height));
			SelectAllUtils.install(repeatDelimiterField);
		}
		return repeatDelimiterField;
	}

	/**
	 * Document that keeps a field to at most one character and upper-cases what it inserts.
	 * JTextField.setText and typing over a selection remove the old text before inserting, so both
	 * pass the length check.
	 */
	private class CharVerifier extends PlainDocument {

		@Override
		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
			boolean valid = false;

			// A null insert changes nothing.
			if (str == null) {
				return;
			}

			// grab the present content
			String old = getText(0, getLength());

			// make the newly proposed string
			String newStr = old.substring(0, offset) + str + old.substring(offset);

			// Example: with "|" in the field, inserting "x" at offset 1 proposes "|x", length 2,
			// so nothing is inserted; in an empty field "a" proposes "a" and "A" is stored.
			valid = isValid(newStr);

			if (valid) {
				super.insertString(offset, str.toUpperCase(), attSet);
			}
		}

		/**
		 * Only the length is tested, so any single character is accepted.
		 */
		public boolean isValid(String str) {
			return str.length() <= 1;
		}

	}

	/**
	 * Lazily builds the "Select..." button. Its handler opens the profile manager dialog over
	 * window and reads getDialogResult once setVisible returns; the fields change only when the
	 * result is OK_OPTION and a profile was selected.
	 */
	public JButton getDataDelimitersPresetsButton() {
		if (this.dataDelimitersPresetsButton == null) {
			this.dataDelimitersPresetsButton = new JButton("Select...");
			this.dataDelimitersPresetsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog(window);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
						return;
					}

					DataDelimitersProfile profile = dlg.getSelectedProfile();
					if (profile == null) {
						return;
					}

					fillFields(profile.getDelimiters());
				}
			});
		}
		return this.dataDelimitersPresetsButton;
	}

}
