/*
 * Modal dialog that asks for the number and description of a new table. The OK action rejects a
 * blank number, a number that is not a positive integer and a number the model already holds. Only
 * when all these checks pass does it store the number and description in the properties map, mark
 * the result as affirmed and close. Close marks the result as cancelled and leaves properties
 * unchanged. StandardDialog builds the window from createBannerPanel, createContentPanel and
 * createButtonPanel, and callers read getProperties after the modal dialog returns.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for specifying values for adding a new table.
 *
 */
public class JAddTableDialog extends StandardDialog {
	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton closeButton;
	
	/**
	 * Null until OK succeeds or setProperties is called; holds "num" as an Integer and "descr" as
	 * a String.
	 */
	Map properties;
	
	JTextField tableNumberField;
	JTextField tableNameField;

	/**
	 * Creates a dialog with specified owner frame.
	 * @param owner Specified owner frame.
	 * @throws HeadlessException
	 */
	public JAddTableDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	
	/**
	 * Initializes dialog.
	 */
	private void init() {
		setModal(true);
		setTitle("Add Table");
		setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Escape runs the Close action and Enter runs the OK action, so both keyboard paths go
        // through the same result handling as the buttons.
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        
        // Packing sizes the dialog from the fields' preferred sizes (50x22 for the number and
        // 300x22 for the name) before it is centred on the owner.
        pack();
        setLocationRelativeTo(getParent());
	}

	
    public JComponent createBannerPanel() {
        return null;
    }
    
	public JComponent createContentPanel() {
		return getMainPanel();
	}

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
	
    private JPanel getMainPanel() {
    	if (mainPanel == null) {
    		mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            
            JPanel innerPanel = new JPanel(new GridBagLayout());
            
            // Placing the grid at NORTH keeps the rows pinned to the top instead of centred
            // vertically.
            mainPanel.add(innerPanel, BorderLayout.NORTH);
            
            // add controls
            GridBagConstraints c;
            
            // row 0
            c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            innerPanel.add(new JLabel("Number"), c);
            c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);
            innerPanel.add(getTableNumberField(), c);

            // row 1
            c = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
            innerPanel.add(new JLabel("Name"), c);
            c = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
            innerPanel.add(getTableDescriptionField(), c);
            
    	}
    	return mainPanel;
    }
    
    private JButton getCloseButton() {
    	if (closeButton == null) {
    		closeButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
		            dispose();
				}
    		});
    	}
    	return closeButton;
    }

    private JButton getOkButton() {
    	if (okButton == null) {
    		okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
    		});
    	}
    	return okButton;
    }

    private JTextField getTableNumberField() {
    	if (tableNumberField == null) {
    		tableNumberField = new JTextField();
    		tableNumberField.setPreferredSize(new Dimension(50, 22));
    		tableNumberField.addFocusListener(new SelectAllOnFocus());
    	}
    	return tableNumberField;
    }
    
    private JTextField getTableDescriptionField() {
    	if (tableNameField == null) {
    		tableNameField = new JTextField();
    		tableNameField.setPreferredSize(new Dimension(300, 22));
    		tableNameField.addFocusListener(new SelectAllOnFocus());
    	}
    	return tableNameField;
    }
    
    /**
     * Selects the whole text when a field gains focus, so typing replaces the old value.
     */
    class SelectAllOnFocus extends FocusAdapter {
   	 public void focusGained(FocusEvent e) {
   		 Component comp = e.getComponent();
   		 if (comp instanceof JTextField) {
   			 JTextField field = (JTextField)comp;
   			 field.selectAll();
   		 }
   	 }
    }
    
    private void handleOk() {
    	String numStr = tableNumberField.getText().trim();
    	String descr = tableNameField.getText().trim();
    	// Longer descriptions are silently cut; for example, a 300-character entry keeps only its
    	// first 255 characters.
    	if (descr.length() > 255) {
    		// table description is limited to 255 characters
    		descr = descr.substring(0, 255);
    	}
    	
    	if (numStr.length() == 0) {
    		JOptionPane.showMessageDialog(this, "Table number required.");
    		return;
    	}
    	// A non-numeric entry such as "abc", or one beyond int range such as "99999999999", fails
    	// parseInt. An entry of "0" or "-3" throws the RuntimeException instead. Each of these
    	// reaches the same message, and the dialog stays open.
    	int num = -1;
    	try {
    		num = Integer.parseInt(numStr);
    		if (num <= 0) {
    			throw new RuntimeException();
    		}
    	} catch (Exception ex) {
    		JOptionPane.showMessageDialog(this, "Table number should be a positive integer number.");
    		return;
    	}
    	// Rejects a number already used by a table in the editor's model, so duplicate table
    	// numbers cannot be created here.
    	Table table = TableEditor.getInstance().getModel().getTableByNumber(num);
    	if (table != null) {
    		JOptionPane.showMessageDialog(this, "Table#" + num + " exists.");
    		return;
    	}

    	// A fresh map is built on each successful OK, so a map supplied earlier through
    	// setProperties is replaced, not changed in place.
    	properties = new HashMap();
    	properties.put("num", new Integer(num));
    	properties.put("descr", descr);
    	
        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        dispose();
    }
    
    public Map getProperties() {
    	return properties;
    }
    
    public void setProperties(Map properties) {
    	this.properties = properties;
    	// Both "num" and "descr" must be present and non-null, because toString is called on each
    	// value.
    	getTableNumberField().setText(properties.get("num").toString());
    	getTableDescriptionField().setText(properties.get("descr").toString());
    }
}
