/*
 * Modal dialog for choosing a character encoding and an HL7 segment delimiter (carriage return,
 * CR+LF or line feed) for a document. The JIDE StandardDialog base asks for its banner, content
 * and button panels. The getters build these lazily and cache each component in a field, so later
 * calls return the same instance. Callers preset choices with setEncoding and setSegmentDelimiter,
 * show the dialog, and after it closes read the dialog result with getEncoding and
 * getSegmentDelimiter. OK closes the dialog only when both combos have a selection; Cancel closes
 * it at once.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class JDocumentPropertiesDialog extends StandardDialog {

	/**
	 * Stored and reported by isEditable; setEditable also calls refresh after changing it.
	 */
	boolean editable;
	/**
	 * Lazily created components: each getter builds its component on first call and returns the
	 * cached one afterwards, so the layout code and the accessors share one instance.
	 */
	JPanel contentPanel, encodingPanel, segmentDelimiterPanel;
	JComboBox encodingsCombobox, segmentDelimiterCombobox;
	JTextField encodingNamePanel;
	JButton okButton, cancelButton, helpButton, resetEncodingButton;

	public JDocumentPropertiesDialog() throws HeadlessException {
		init();
	}

	public JDocumentPropertiesDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Registers the Actions of the Cancel and OK buttons as the dialog's default cancel and
	 * default actions, and makes OK the root pane's default button, so Enter runs handleOk.
	 * Positioning comes after pack() so that centering uses the final size. Help topic
	 * "dialog.document.properties" is bound to both the help key on the content pane and the help
	 * button.
	 */
	private void init() {
		setTitle("Document Properties");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());

		HelpManager.getInstance().enableHelpKey(getContentPane(),"dialog.document.properties");
		HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.document.properties");

		refresh();
	}

	/**
	 * No banner area is supplied, so only the content and button panels are shown.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * Stacks the encoding panel above the delimiter panel in a single GridBag column. Both are
	 * anchored to the top and stretch horizontally (weightx 1, HORIZONTAL fill), with a 5-pixel
	 * gap above the delimiter panel.
	 */
	@Override
	public JPanel getContentPanel() {
		if (contentPanel != null) return contentPanel;

		contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		contentPanel.add(getEncodingPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(getSegmentDelimiterPanel(),
				new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		return contentPanel;
	}

	/**
	 * Single row: the encoding combo in column 0 takes all extra width (weightx 1), while the
	 * Default button in column 1 keeps its natural size with a 5-pixel gap on its left.
	 */
	public JPanel getEncodingPanel() {
		if (encodingPanel != null) return encodingPanel;
		encodingPanel = new JPanel(new GridBagLayout());
		encodingPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Encoding"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		encodingPanel.add(getEncodingsCombobox(),
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		encodingPanel.add(getResetEncodingButton(),
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		return encodingPanel;
	}

	/**
	 * Read-only field showing the platform default charset's name followed directly by its display
	 * name in parentheses, with no space between. For example, a charset whose name and display
	 * name are both UTF-8 gives "UTF-8(UTF-8)".
	 */
	public JTextField getEncodingNamePanel() {
		if (encodingNamePanel != null) return encodingNamePanel;
		Charset charset = Charset.defaultCharset();
		this.encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
		this.encodingNamePanel.setMargin(new Insets(2, 2, 2, 2));
		this.encodingNamePanel.setEditable(false);
		return this.encodingNamePanel;
	}

	/**
	 * Lists every record from Encoding.getEncodings() and preselects the record looked up by the
	 * platform default charset name, which is the same selection the Default button restores.
	 */
	public JComboBox getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			encodingsCombobox = new JComboBox(Encoding.getEncodings().toArray());
			// Only the width is fixed, scaled for screen DPI; the height is the combo's own
			// preferred height, read before the size is overridden.
			encodingsCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(380), encodingsCombobox.getPreferredSize().height));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
		}
		return encodingsCombobox;
	}

	/**
	 * Renders an Encoding.EncodingRecord as " <id> (<description>)" with a leading space. A null
	 * value, as when nothing is selected, is passed on as null text, which DefaultListCellRenderer
	 * shows as an empty label.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public EncodingComboboxListCellRenderer() {
			super();
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			String text = null;
			if (value != null) {
				Encoding.EncodingRecord enc = (Encoding.EncodingRecord) value;
				text = " " + enc.getId() + " (" + enc.getDescription() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Reselects the platform default encoding in the combo; the delimiter choice is left as it is.
	 */
	public JButton getResetEncodingButton(){
		if (resetEncodingButton == null){
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	}

	/**
	 * Same bordered layout as the encoding panel, but with fill NONE so the delimiter combo keeps
	 * its DPI-scaled 220 width instead of stretching.
	 */
	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel != null) return segmentDelimiterPanel;
		segmentDelimiterPanel = new JPanel(new GridBagLayout());
		segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Segment Delimiter"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		segmentDelimiterPanel.add(getSegmentDelimiterCombobox(),
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		return segmentDelimiterPanel;
	}

	/**
	 * The items are the raw delimiter strings, so getSelectedItem returns the delimiter itself;
	 * the renderer only changes the visible label. A new combo box starts with its first item,
	 * carriage return, selected.
	 */
	public JComboBox getSegmentDelimiterCombobox(){
		if (segmentDelimiterCombobox == null){
			segmentDelimiterCombobox = new JComboBox(new String[]{"\r", "\r\n", "\n"});
			segmentDelimiterCombobox.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(220), segmentDelimiterCombobox.getPreferredSize().height));
			segmentDelimiterCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus); 
					// The text is cleared first so that any value other than the three listed ones
					// renders as an empty label instead of raw control characters.
					setText("");
					if (value == "\r") setText("HL7 Default <0x0D>");
					else if (value == "\r\n") setText("Windows <0x0D><0x0A>");
					else if (value == "\n") setText("Unix <0x0A>");
					return comp;
				}
			});
		}
		return segmentDelimiterCombobox;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	/**
	 * init registers the Action set here as the dialog's default action, so clicking the button
	 * and pressing Enter both lead to handleOk.
	 */
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Validates the encoding first, then the delimiter. On the first missing choice it shows a
	 * message, moves focus to that combo and returns with the dialog still open. Only when both
	 * are present does it record RESULT_AFFIRMED and then hide and dispose the dialog, which lets
	 * the caller's modal setVisible(true) call return.
	 */
	private void handleOk(){
		Encoding.EncodingRecord encodingRecord = (Encoding.EncodingRecord) getEncodingsCombobox().getSelectedItem();
		String segmentDelimiter = getSegmentDelimiter();
		if (encodingRecord == null){
			JOptionPane.showMessageDialog(this, "Encoding required.");
			getEncodingsCombobox().grabFocus();
			return;
		}
		if (segmentDelimiter == null){
			JOptionPane.showMessageDialog(this, "Segment delimiter required.");
			getSegmentDelimiterCombobox().grabFocus();
			return;
		}

		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);		
		dispose();
	}

	/**
	 * Records RESULT_CANCELLED before hiding, so the caller sees a cancelled result once its modal
	 * setVisible call returns. init also makes this Action the dialog's default cancel action.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					JDocumentPropertiesDialog.this.setVisible(false);
					JDocumentPropertiesDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	public JButton getHelpButton(){
		if (helpButton == null){
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	private void refresh(){
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		refresh();		
	}

	/**
	 * Returns the selected raw delimiter string, e.g. "\r\n" for the Windows entry.
	 */
	public String getSegmentDelimiter() {
		return (String) getSegmentDelimiterCombobox().getSelectedItem();
	}

	/**
	 * A non-editable JComboBox selects only an item equal to the argument, so a string other than
	 * the three delimiters leaves the current selection unchanged.
	 */
	public void setSegmentDelimiter(String value) {
		getSegmentDelimiterCombobox().setSelectedItem(value);
	}

	/**
	 * Looks up the record by encoding id and selects it, replacing the default selected at
	 * construction.
	 */
	public void setEncoding(String name){
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(name));
	}

	/**
	 * Returns the id of the selected record, the same kind of id that setEncoding accepts.
	 */
	public String getEncoding(){
		return ((Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem()).getId();	
	}

	/**
	 * Returns null for a zero-length string and the argument unchanged otherwise.
	 */
	private String emptyToNull(String str){
		return str.length() == 0 ? null : str;
	}

	/**
	 * Manual preview that applies the Windows look and feel and shows an ownerless dialog. If the
	 * look and feel cannot be set, the exception is printed and no dialog appears.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");		

			JDocumentPropertiesDialog dlg = new JDocumentPropertiesDialog();
			dlg.setVisible(true);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
