/*
 * Collects the version, message type and header values for a new message and remembers most of
 * them for the next time. Callers set a schema first, which fills the version list and, through
 * the version combo's listener, the type list for the selected version. setConfig then restores
 * the remembered choices on top of that. OK requires a message type, writes the values back to the
 * config and closes with RESULT_AFFIRMED, while Cancel stores nothing.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the type, version and header (MSH) values of a new message. The sender, receiver,
 * processing id, version and type are remembered in the config for the next time; control id
 * and date/time start from the current time.
 */
public class NewMessageDialog extends StandardDialog {

	/**
	 * Keys under which setConfig reads and storeState writes the remembered values. Renaming a key
	 * loses whatever was saved under the old one.
	 */
	private static final String MESSAGE_VERSION = "message.version";
	private static final String MESSAGE_TYPE = "message.type";
	private static final String SENDER = "sending.application";
	private static final String SENDER_FACILITY = "sending.facility";
	private static final String RECEIVER = "receiving.application";
	private static final String RECEIVER_FACILITY = "receiving.facility";
	private static final String PROCESSING_ID = "processing.id";
	private static final String ADD_REQUIRED_SEGMENTS = "add.required.segments";

	ISchema schema;
	/**
	 * Used when setConfig is never called, so OK still has somewhere to store its values.
	 */
	IConfig config = new Config();

	JPanel contentPanel;
	JComboBox<String> versionCombobox;
	JComboBox<String> typeCombobox;
	JTextField controlIdField;
	JTextField dateTimeField;
	JTextField senderField;
	JTextField senderFacilityField;
	JTextField receiverField;
	JTextField receiverFacilityField;
	JComboBox<String> processingIdCombobox;
	JCheckBox addRequiredSegmentsCheckbox;
	JButton okButton;
	JButton cancelButton;

	public NewMessageDialog(Frame owner) throws HeadlessException {
		super(owner);
		setTitle("New Message");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Sized once the schema and config have filled the fields.
			pack();
			setLocationRelativeTo(getParent());
		}
		super.setVisible(b);
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// row++ passes each addRow the current index and then advances it. After nine rows it
			// is 9, so the checkbox takes the tenth row.
			int row = 0;
			addRow("Version:", getVersionCombobox(), row++);
			addRow("Message Type:", getTypeCombobox(), row++);
			addRow("Control ID:", getControlIdField(), row++);
			addRow("Date/Time:", getDateTimeField(), row++);
			addRow("Sending Application:", getSenderField(), row++);
			addRow("Sending Facility:", getSenderFacilityField(), row++);
			addRow("Receiving Application:", getReceiverField(), row++);
			addRow("Receiving Facility:", getReceiverFacilityField(), row++);
			addRow("Processing ID:", getProcessingIdCombobox(), row++);
			// Column 1 with no fill lines the checkbox up under the fields rather than under the
			// labels.
			contentPanel.add(getAddRequiredSegmentsCheckbox(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	/**
	 * Every row except the first gets 4 pixels of space above it. The field column takes all extra
	 * width (weightx 1.0) and stretches horizontally, while labels keep their natural size.
	 */
	private void addRow(String label, JComponent field, int row) {
		contentPanel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(row > 0 ? 4 : 0, 0, 0, 0), 0, 0));
		contentPanel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(row > 0 ? 4 : 0, 5, 0, 0), 0, 0));
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 10, 10));
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	JComboBox<String> getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new JComboBox<String>();
			// The message types offered follow the chosen version.
			versionCombobox.addActionListener(e -> fillTypes());
		}
		return versionCombobox;
	}

	JComboBox<String> getTypeCombobox() {
		if (typeCombobox == null) {
			typeCombobox = new JComboBox<String>();
			// Editable, so a type not in the schema's list can be typed in.
			typeCombobox.setEditable(true);
		}
		return typeCombobox;
	}

	JTextField getControlIdField() {
		if (controlIdField == null) {
			// Defaults to the current time down to the millisecond, which the pattern turns into
			// 17 digits, so dialogs opened at different moments start with different ids.
			controlIdField = new JTextField(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()), 20);
		}
		return controlIdField;
	}

	JTextField getDateTimeField() {
		if (dateTimeField == null) {
			// Starts at the current time in whatever form DataHelper.dateToTs produces, and the
			// user may edit it.
			dateTimeField = new JTextField(DataHelper.dateToTs(new Date()), 20);
		}
		return dateTimeField;
	}

	JTextField getSenderField() {
		if (senderField == null) senderField = new JTextField(20);
		return senderField;
	}

	JTextField getSenderFacilityField() {
		if (senderFacilityField == null) senderFacilityField = new JTextField(20);
		return senderFacilityField;
	}

	JTextField getReceiverField() {
		if (receiverField == null) receiverField = new JTextField(20);
		return receiverField;
	}

	JTextField getReceiverFacilityField() {
		if (receiverFacilityField == null) receiverFacilityField = new JTextField(20);
		return receiverFacilityField;
	}

	JComboBox<String> getProcessingIdCombobox() {
		if (processingIdCombobox == null) {
			// P - production, D - debugging, T - training (HL7 table 0103)
			processingIdCombobox = new JComboBox<String>(new String[] { "P", "D", "T" });
			// Editable, so a code other than the three offered can be entered.
			processingIdCombobox.setEditable(true);
		}
		return processingIdCombobox;
	}

	JCheckBox getAddRequiredSegmentsCheckbox() {
		if (addRequiredSegmentsCheckbox == null) {
			addRequiredSegmentsCheckbox = new JCheckBox("Add required segments");
		}
		return addRequiredSegmentsCheckbox;
	}

	JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private void handleOk() {
		// The check uses the trimmed editor text from getMessageType, so a type of only spaces
		// fails it. Focus then goes back to the type field.
		if (StringHelper.isEmpty(getMessageType())) {
			JOptionPane.showMessageDialog(this, "Message type required.");
			getTypeCombobox().requestFocus();
			return;
		}
		// Values are stored before closing and only on OK, so a cancelled dialog leaves the
		// remembered values as they were.
		storeState();
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	/**
	 * Rebuilds the type list for the current version while keeping the type shown. Because the
	 * type combo is editable, setSelectedItem accepts the old value even when the new version does
	 * not list it. With no schema or no version the list is left empty.
	 */
	private void fillTypes() {
		// Read before removeAllItems, which would otherwise lose the current choice.
		Object selected = getTypeCombobox().getSelectedItem();
		getTypeCombobox().removeAllItems();
		String version = getMessageVersion();
		if (schema != null && version != null) {
			List<String> messages = schema.getMessages(version);
			if (messages != null) {
				for (String name : messages) {
					getTypeCombobox().addItem(name);
				}
			}
		}
		if (selected != null) {
			getTypeCombobox().setSelectedItem(selected);
		}
	}

	/**
	 * A null schema leaves both lists empty. fillTypes is then called directly, so the type list
	 * matches whichever version ends up selected.
	 */
	public void setSchema(ISchema schema) {
		this.schema = schema;
		getVersionCombobox().removeAllItems();
		List<String> versions = schema != null ? schema.getVersions() : null;
		if (versions != null) {
			for (String version : versions) {
				getVersionCombobox().addItem(version);
			}
		}
		fillTypes();
	}

	/**
	 * Fills the fields with the values remembered from the last time; call after setSchema.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		// The version combo is not editable, so a remembered version that the current schema does
		// not offer is ignored; this is why setSchema has to run first. Selecting the version
		// refills the types, and the remembered type is applied after that.
		String version = config.getString(MESSAGE_VERSION, null);
		if (version != null) getVersionCombobox().setSelectedItem(version);
		String type = config.getString(MESSAGE_TYPE, null);
		if (type != null) getTypeCombobox().setSelectedItem(type);
		getSenderField().setText(config.getString(SENDER, ""));
		getSenderFacilityField().setText(config.getString(SENDER_FACILITY, ""));
		getReceiverField().setText(config.getString(RECEIVER, ""));
		getReceiverFacilityField().setText(config.getString(RECEIVER_FACILITY, ""));
		// The processing id defaults to P when nothing is stored, and the checkbox defaults to
		// checked.
		getProcessingIdCombobox().setSelectedItem(config.getString(PROCESSING_ID, "P"));
		getAddRequiredSegmentsCheckbox().setSelected(config.getBoolean(ADD_REQUIRED_SEGMENTS, true));
	}

	private void storeState() {
		config.setString(MESSAGE_VERSION, getMessageVersion());
		config.setString(MESSAGE_TYPE, getMessageType());
		config.setString(SENDER, getSender());
		config.setString(SENDER_FACILITY, getSenderFacility());
		config.setString(RECEIVER, getReceiver());
		config.setString(RECEIVER_FACILITY, getReceiverFacility());
		config.setString(PROCESSING_ID, getProcessingId());
		config.setBoolean(ADD_REQUIRED_SEGMENTS, isAddRequiredSegments());
	}

	/**
	 * The message name as the definitions hold it, e.g. ADT_A01.
	 */
	public String getMessageType() {
		// Reads the editor rather than the selected item, so text still being typed counts. The
		// result is trimmed.
		Object type = getTypeCombobox().getEditor().getItem();
		return type != null ? type.toString().trim() : null;
	}

	public String getMessageVersion() {
		// Null when the schema offered no versions.
		return (String) getVersionCombobox().getSelectedItem();
	}

	public String getControlId() {
		return getControlIdField().getText();
	}

	public String getDateTimeValue() {
		return getDateTimeField().getText();
	}

	public String getSender() {
		return getSenderField().getText();
	}

	public String getSenderFacility() {
		return getSenderFacilityField().getText();
	}

	public String getReceiver() {
		return getReceiverField().getText();
	}

	public String getReceiverFacility() {
		return getReceiverFacilityField().getText();
	}

	public String getProcessingId() {
		Object id = getProcessingIdCombobox().getSelectedItem();
		return id != null ? id.toString() : null;
	}

	public boolean isAddRequiredSegments() {
		return getAddRequiredSegmentsCheckbox().isSelected();
	}
}
