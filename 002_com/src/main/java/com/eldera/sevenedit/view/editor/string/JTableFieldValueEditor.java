/*
 * Modal dialog for editing a field value that can be picked from a code table. An editable,
 * auto-completing combo box lists every value of the ITable, and each row is drawn as the bold
 * value plus its description. setTable rebuilds both the combo model and the value-to-description
 * map that the renderer reads, and it enables the Find button only when a table is set. Find
 * covers the dialog with a lock pane, opens a TableValueSelectionDialog on the same table and
 * copies the chosen value into the combo box. Callers set the table, then the text, show the
 * dialog, and read getDialogResult and getText after it closes.
 */
package com.eldera.sevenedit.view.editor.string;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.TableValueSelectionDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/*
 * this 7edit component allows to edit field  value against HL7 table
 */



public class JTableFieldValueEditor extends StandardDialog {
	JPanel mainPanel;
	JPanel contentPanel;
	JButton okButton;
	JButton cancelButton;
	AutoCompletionComboBox combobox;
	JButton escapeDataButton;

	boolean forceUppercase;
	ITable table;
	@SuppressWarnings("unused")
	String fieldPosition;
	@SuppressWarnings("unused")
	String fieldDescription;
	JideButton findValueButton;
	
	JLockPane lockPane;

	ButtonPanel buttonPanel;

	public JTableFieldValueEditor() throws HeadlessException {
		super();
		init();
	}

	public JTableFieldValueEditor(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		this.setTitle("Edit Field");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		// The lock pane is installed as the glass pane so the Find action can show it over the
		// whole dialog while the selection dialog is open.
		setGlassPane(getLockPane());
		
		// With no table set yet, refresh only clears the map and disables Find. valueDescription
		// already exists here because field initializers run before the constructor body calls
		// init.
		refresh();
		
		pack();
		
		setLocationRelativeTo(getParent());
		
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		return getJButtonPanel();
	}

	public JComponent createContentPanel() {
		return getJContentPanel();
	}

	private JPanel getJContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(new CompoundBorder(new EtchedBorder(),
					new EmptyBorder(5, 5, 10, 5)));

			contentPanel.add(
					getCombobox(),
					new GridBagConstraints(0, 1, 1, 1, 1d, 0d, 
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, 
							new Insets(0, 0, 0, 0), 0, 0));

			contentPanel.add(
					getFindValueButton(),
					new GridBagConstraints(1, 1, 1, 1, 0d, 0d,
							GridBagConstraints.WEST, 
							GridBagConstraints.NONE, 
							new Insets(0, 5, 0, 0), 0, 0));

		}
		return contentPanel;
	}

	private JideButton getFindValueButton() {
		if (findValueButton == null) {
			findValueButton = new JideButton();
			findValueButton.setIcon(ResourceManager.getIcon("view.png"));
			findValueButton.setToolTipText("Find");
			findValueButton.setText("Find");

			findValueButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					 // Execute when button is pressed
					getLockPane().setVisible(true);
					// Deferring the selection dialog to a later event lets the current event
					// finish, so the lock pane is painted before the modal selection dialog opens.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							
							try {
								TableValueSelectionDialog dlg = new TableValueSelectionDialog(JTableFieldValueEditor.this);
								dlg.setTable(table);
								dlg.setVisible(true);
								// On cancel, the early return still passes through the finally
								// block. The lock pane is therefore hidden on every path,
								// exceptions included.
								if (dlg.getDialogResult() != RESULT_AFFIRMED) 
									return;
								getCombobox().setSelectedItem(dlg.getSelectedValue());
								getCombobox().grabFocus();
								
							} finally {
								getLockPane().setVisible(false);
							}
						}
					});
					
				}
			});

		}
		return findValueButton;
	}
	
	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	private AutoCompletionComboBox getCombobox() {
		if (combobox == null) {
			combobox = new AutoCompletionComboBox();
			combobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(450),
					combobox.getPreferredSize().height));
			combobox.setRenderer(new ThisListCellRenderer());
			// Because the box is editable and not strict, it accepts typed text that is not among
			// the table values, so free values are allowed alongside the listed codes.
			combobox.setEditable(true);
			combobox.setStrict(false);		
			combobox.setBorder(BorderFactory.createEtchedBorder());
		}
		return combobox;
	}

	private ButtonPanel getJButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ButtonPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonPanel;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_AFFIRMED);
					// The result is set before hiding so that the caller, resuming after the modal
					// setVisible call, reads RESULT_AFFIRMED.
					setVisible(false);
					dispose();
				}
			});
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public boolean isForceUppercase() {
		return forceUppercase;
	}

	public void setForceUppercase(boolean autoconvertToUppercase) {
		this.forceUppercase = autoconvertToUppercase;
	}

	public void setText(String text) {
		// Call this after setTable. refresh installs a new DefaultComboBoxModel, which selects the
		// first element added to it, so a later setTable would replace the text set here.
		getCombobox().setSelectedItem(text);
		getCombobox().getEditor().selectAll();
	}

	public String getText() {
		// The cast relies on the selected item being a String, as both table values and typed text
		// are. The result is null when nothing is selected.
		return (String)getCombobox().getSelectedItem();
	}


	public ITable getTable() {
		return table;
	}

	public void setTable(ITable table) {
		this.table = table;
		refresh();
	}

	private void refresh() {
		try {
			// The map is cleared first so values from a previous table never keep their
			// descriptions. If building fails, the catch prints the trace, and the combo box keeps
			// its old model while the map may be only partly filled.
			valueDescription.clear();
			getFindValueButton().setEnabled(table != null);
			if (table == null) 	return;
			DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
			int n = table.getItemsCount();
			for (int i = 0; i < n; i++) {
				TableItem item = table.getItem(i);
				comboBoxModel.addElement(item.getValue());
				// A value listed twice appears twice in the combo box, but the map keeps only the
				// last description for it, so both rows show that one description.
				valueDescription.put(item.getValue(), item.getDescription());
			}
			getCombobox().setModel(comboBoxModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shared with the renderer: maps each table value to its description, and refresh rebuilds it.
	 */
	Map<String, String> valueDescription = new HashMap<>();
	
	class ThisListCellRenderer extends DefaultListCellRenderer {
		
		public ThisListCellRenderer() {}

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // A null value leaves the row blank. Otherwise, value M with description Male renders
            // as "<html><b>M</b> - Male</html>", and a value with no description ends in "- ".
            setText("");
            if (value == null) return this;
            
            String str = (String) value;
            
            String descr = valueDescription.get(str);
            
            setText("<html><b>" + str + "</b> - " + prepareDescription(descr) + "</html>");
            
            return comp;
        }


	};
	
	private String prepareDescription(String str) {
		// Turns a missing description into an empty string so the HTML never shows the word null.
		if (str == null) return "";
		return str;
	}
	
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			// This sample text is in no table, which the non-strict editable combo box accepts.
			// With no table set, Find stays disabled.
			String text = "The cardiomediastinal silhouette is now within normal bounds.";
			JTableFieldValueEditor dlg = new JTableFieldValueEditor();
			dlg.setText(text);
			dlg.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
