/*
 * Asks for one line of text in a modal dialog: a label and a text field fill the content area, and
 * the message and initial value set before showing are copied into them when the window opens.
 * Pressing OK runs the optional validator. A returned message is shown and the dialog stays open;
 * otherwise the text is stored, and the base class records the affirmed result and closes.
 */
package ua.net.tortalin.swing.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ua.net.tortalin.swing.SelectAllSupport;
import ua.net.tortalin.swing.VBox;

public class InputDialog extends StandardDialog {
	String initialValue;
	JTextField textField;
	JLabel messageLabel;
	int columnsCount;
	ValueValidator valueValidator;
	String message;
	String value;

	{
		// Instance initializers run after the StandardDialog constructor and before init(), so
		// these defaults are in place before any setter is called.
		initialValue = "";
		message = "Enter a value:";
	}

	public InputDialog() throws HeadlessException {
		super();
		init();
	}

	public InputDialog(Dialog owner) throws HeadlessException {
		super(owner);
		init();
	}

	public InputDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Input");
		setModal(true);
		// Making OK the default button lets Enter in the text field submit through okPressed.
		getRootPane().setDefaultButton(getOkButton());
		VBox vBox = new VBox(4);
		messageLabel = new JLabel("Enter a value:");
		vBox.add(messageLabel);
		textField = new JTextField();
		textField.setColumns(25);
		SelectAllSupport.install(textField);
		vBox.add(textField);

		setDialogContent(vBox);
		setInitFocusedComponent(textField);
		pack();
		setLocationRelativeTo(getParent());

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				opened();
			}
		});
	}

	private void opened() {
		messageLabel.setText(message);
		textField.setText(initialValue);
	}

	public void setColumnsCount(int columnsCount) {
		this.columnsCount = columnsCount;
		textField.setColumns(columnsCount);
	}

	/**
	 * Reports only the last value given to setColumnsCount, which is 0 before any call, even
	 * though the field starts with 25 columns.
	 */
	public int getColumnsCount() {
		return columnsCount;
	}

	@Override
	public void okPressed() {
		String value = textField.getText();
		// A null message from the validator means the text is accepted. For example, main's
		// validator returns "Value required." for empty text; that message is shown and value
		// stays unchanged.
		if (valueValidator != null) {
			String msg = valueValidator.validate(value);
			if (msg != null) {
				JOptionPane.showMessageDialog(this, msg);
				return;
			}
		}
		this.value = value;
		super.okPressed();
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Stays null until OK has been accepted at least once.
	 */
	public String getValue() {
		return value;
	}

	public ValueValidator getValueValidator() {
		return valueValidator;
	}

	public void setValueValidator(ValueValidator valueValidator) {
		this.valueValidator = valueValidator;
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			InputDialog dlg = new InputDialog();
			dlg.setValueValidator(v -> {
				if (v.isEmpty()) {
					return "Value required.";
				}
				return null;
			});
			dlg.setMessage("Enter a new name:");
			dlg.setVisible(true);
			if (dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
				System.out.println("Value: " + dlg.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null to accept the text, or a message to show the user.
	 */
	public static interface ValueValidator {
		public String validate(String value);
	}
}
