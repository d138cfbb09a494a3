/*
 * Modal dialog that edits one find-and-replace filter operation: a search string, a replacement
 * string, and case-sensitive and regexp flags. A caller may prefill the form with setOperation,
 * show the dialog, then read the dialog result and getOperation. OK runs handleOk, which checks
 * the inputs and, only when all checks pass, builds a new FilterOperation, marks the result
 * affirmed and disposes. Widgets are created lazily by their getters, so code reaches each
 * component through its getter and each is built once.
 */
package com.eldera.sevenedit.view.dialogs.profiles.filter;

import com.eldera.sevenedit.model.filter.FilterOperation;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JFilterOperationDialog extends StandardDialog {
		
	/**
	 * Holds whatever setOperation gave, or null; only a valid OK replaces it, so after Cancel it
	 * is unchanged.
	 */
	FilterOperation operation;

	JLockPane lockPane;
	JPanel contentPanel;
	JPanel mainPanel;
	JButton okButton;	
	JButton cancelButton;

	JTextField valueField;
	JCheckBox caseSensitiveCheckbox;
	JCheckBox regexpCheckbox;
	JTextField value2Field;
	private JLabel lblNote;
	
	public JFilterOperationDialog() {		
		init();
	}
	
	public JFilterOperationDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public JFilterOperationDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * Shared by every constructor. The OK and Cancel actions are also bound as the default and
	 * cancel actions, so Enter runs the same checks as clicking OK and Escape acts like Cancel.
	 * pack runs before centring so the position uses the final size.
	 */
	private void init() {
		setTitle("Filter Operation");
		setModal(true);
		setGlassPane(getLockPane());
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());			
		
		getRootPane().setDefaultButton(getOkButton());
		
		refresh();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public JComponent createBannerPanel() {		
		return null;
	}
	public com.jidesoft.dialog.ButtonPanel createButtonPanel() {
		com.jidesoft.dialog.ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(getCancelButton(),"CANCEL");
		buttonPanel.addButton(getOkButton(),"AFFIRMATIVE");
		return buttonPanel;
	}
	public JComponent createContentPanel() {
		return getJContentPane();
	}
	
	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	/**
	 * Row 0 holds the search label and field, row 1 both checkboxes in column 1, row 2 the
	 * replacement label and field; only column 1 has horizontal weight, so extra width goes to the
	 * fields.
	 */
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			int y = 0;
			
			mainPanel.add(new JLabel("Find String:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			mainPanel.add(getValueField(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
			
			y++;
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.add(getCaseSensitiveCheckbox());
			p.add(Box.createHorizontalStrut(5));
			p.add(getRegexpCheckbox());
			mainPanel.add(p, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0),0,0));
			
			y++;
			mainPanel.add(new JLabel("Replace With:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,0,0,0),0,0));
			mainPanel.add(getValue2Field(), new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8,5,0,0),0,0));
		}
		return mainPanel;
	}
	
	private void refresh() {
		
	}
	
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}				
			});															
		}
		return okButton;
	}
	/**
	 * The checks run in order: empty search string, unescaping the search string, unescaping the
	 * replacement, then regex syntax when the box is ticked. The first failure shows a message,
	 * focuses its field and returns with the dialog still open. An empty replacement passes, so
	 * "abc" with "" is accepted.
	 */
	private void handleOk() {		
		String value = getValueField().getText();
		String value2 = getValue2Field().getText();
		boolean caseSensitive = getCaseSensitiveCheckbox().isSelected();
		boolean regexp = getRegexpCheckbox().isSelected();
		
		if(value.length() == 0) {
			JOptionPane.showMessageDialog(this,"Search string required.");
			getValueField().grabFocus();
			return;
		} 		
		try {
			// The unescaped result is discarded; the call only tests that the text can be
			// unescaped, and any exception rejects it.
			Util.unescape(value);
		} catch (Exception e) {
			getValueField().grabFocus();
			JOptionPane.showMessageDialog(this,"Invalid search string: "+value,"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			Util.unescape(value2);
		} catch (Exception e) {
			getValue2Field().grabFocus();
			JOptionPane.showMessageDialog(this,"Invalid replacement string: "+value2 ,"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(regexp) {
			try {
				// The pattern is compiled only to catch syntax errors such as an unclosed group in
				// "(a"; it is then discarded, and the raw text is stored.
				Pattern.compile(value, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,"Invalid regexp: "+value);
				getValueField().grabFocus();
				return;
			}
		}
		operation = new FilterOperation(value, value2, caseSensitive, regexp);
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// The result is set before the dialog goes away, so a caller blocked on the
					// modal dialog reads the cancelled result.
					setDialogResult(RESULT_CANCELLED);
					JFilterOperationDialog.this.setVisible(false);
					JFilterOperationDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private JTextField getValueField() {
		if(valueField == null) {
			valueField = new JTextField();
			// The width scales with screen DPI while the height stays the field's own preferred
			// height. SelectAllUtils selects the whole text on focus.
			valueField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(360), valueField.getPreferredSize().height));
			SelectAllUtils.install(valueField);
		}
		return valueField;
	}
	
	public JCheckBox getCaseSensitiveCheckbox() {
		if(caseSensitiveCheckbox == null) {
			caseSensitiveCheckbox = new JCheckBox("Case Sensitive");
		}
		return caseSensitiveCheckbox;
	}

	public JCheckBox getRegexpCheckbox() {
		if(regexpCheckbox == null) {
			regexpCheckbox = new JCheckBox("Regexp");
		}
		return regexpCheckbox;
	}
	
	private JTextField getValue2Field() {
		if(value2Field == null) {
			value2Field = new JTextField();
			SelectAllUtils.install(value2Field);
		}
		return value2Field;
	}
	
	public FilterOperation getOperation() {
		return operation;
	}
	
	/**
	 * A null operation only clears the field and leaves the form as it was. Otherwise the values
	 * are copied into the widgets through their getters, so this works before or after the dialog
	 * is built.
	 */
	public void setOperation(FilterOperation operation) {
		this.operation = operation;
		if(operation == null) {
			return;
		}
		getValueField().setText(operation.getValue());
		getRegexpCheckbox().setSelected(operation.isRegexp());
		getCaseSensitiveCheckbox().setSelected(operation.isCaseSensitive());
		getValue2Field().setText(operation.getValue2());
	}
	private JLabel getLblNote() {
		if (lblNote == null) {
			lblNote = new JLabel("Note: Use \\n for newlines");
		}
		return lblNote;
	}
	
	
	/**
	 * Demo launcher; if the Windows look and feel cannot be loaded, the exception is printed and
	 * no dialog opens.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JFilterOperationDialog dlg = new JFilterOperationDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
