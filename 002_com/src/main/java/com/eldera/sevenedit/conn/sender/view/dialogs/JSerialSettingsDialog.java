/*
 * A modal dialog that lets the user choose a serial port and its line settings: baud rate, data
 * bits, stop bits and parity. Each constructor runs init, which wires the OK and Cancel actions
 * and fills the port list from the serial ports that CommPortIdentifier enumerates. The create
 * overrides supply StandardDialog with its content and buttons, and each lazy getter builds its
 * combo box only once. Every combo except the port list holds Integer values, which a renderer
 * turns into display text through a map. Callers preset values with the setters and read the
 * getters after the dialog closes, checking the dialog result first.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import gnu.io.CommPortIdentifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JSerialSettingsDialog extends StandardDialog {

	/**
	 * Rates are listed in ascending order and appear in the combo in that order.
	 * DefaultComboBoxModel selects the first element added, so 75 is chosen until setBaudRate
	 * picks another rate.
	 */
	public  static final int[] BAUD_RATES = { 75, 110, 134, 150, 300, 600, 1200,
			1800, 2400, 4800, 7200, 9600, 14400, 19200, 38400, 57600, 115200,
			128000 };
	public  static final int[] DATA_BITS = { 5, 6, 7, 8 };
	public  static final int[] STOP_BITS = { 1, 2 };

	private JPanel mainPanel = null;

	private JComboBox portCombobox = null;

	private JComboBox baudRateCombobox = null;

	private JComboBox dataBitsCombobox = null;

	private JComboBox stopBitsCombobox = null;

	/**
	 * Created lazily by getOkButton. init needs it before layout so that its action can become the
	 * default action.
	 */
	JButton okButton;

	JButton cancelButton;

	private JComboBox parityCombobox = null;

	public JSerialSettingsDialog(JFrame parent) throws HeadlessException {
		super(parent);		
		init();
	}

	public JSerialSettingsDialog(JDialog parent) throws HeadlessException {
		super(parent, true);
		init();
	}

	private void init() {

		this.setModal(true);
		setResizable(false);
		setTitle("Serial Settings");
		
		// Reusing the Cancel button's action means the dialog's default cancel action produces the
		// same cancelled result and disposal as clicking Cancel.
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		
		this.setDefaultAction(this.getOkButton().getAction());
		// Pressing Enter in the dialog activates the OK button and so runs handleOk.
		this.getRootPane().setDefaultButton(this.getOkButton());
		
		// This goes through getPortCombobox, so the port combo exists from construction on.
		// getPortName depends on that, because it reads the field directly.
		populatePortsCombobox();
		
		pack();
		
		// With no parent, setLocationRelativeTo receives null and centres the dialog on the
		// screen.
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	public com.jidesoft.dialog.ButtonPanel createButtonPanel() {
			
		com.jidesoft.dialog.ButtonPanel bp = new ButtonPanel();
		
		bp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The buttons are registered with JIDE role constants, so the ButtonPanel arranges them by
		// role rather than by the order of these calls.
		bp.addButton(getCancelButton(), com.jidesoft.dialog.ButtonPanel.CANCEL_BUTTON);
		bp.addButton(getOkButton(), com.jidesoft.dialog.ButtonPanel.AFFIRMATIVE_BUTTON);

		return bp;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JButton getOkButton() {

		if (okButton == null) {

			okButton = new JButton("OK");

			// setAction replaces the button's text with the action's name, so the label stays
			// "OK".
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}

		return okButton;
	}

	public JButton getCancelButton() {

		if (cancelButton == null) {

			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Recording RESULT_CANCELLED before disposing lets a caller tell a cancel from
					// a confirmed OK after the modal call returns.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					JSerialSettingsDialog.this.setVisible(false);
					JSerialSettingsDialog.this.dispose();
				}
			});

		}

		return cancelButton;
	}

	/**
	 * Builds a two-column grid. Right-aligned labels sit in column 0 and left-aligned combos in
	 * column 1, in rows 0 to 4 for port, baud rate, data bits, stop bits and parity. In every row
	 * the label's top inset is 2 pixels larger than its combo's: 2 against 0 in the first row, 12
	 * against 10 in the rest.
	 */
	private JPanel getMainPanel() {

		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());

			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),
					new EmptyBorder(10, 10, 10, 10)));

			mainPanel.add(new JLabel("Port"),
					new GridBagConstraints(0, 0, 1, 1, 1, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0,
							0));

			mainPanel.add(getPortCombobox(), new GridBagConstraints(1, 0, 1, 1,
					1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Baud Rate"),
					new GridBagConstraints(0, 1, 1, 1, 1, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(12, 0, 0, 0),
							0, 0));

			mainPanel.add(getBaudRateCombobox(), new GridBagConstraints(1, 1, 1,
					1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Data Bits"),
					new GridBagConstraints(0, 2, 1, 1, 1, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(12, 0, 0, 0),
							0, 0));

			mainPanel.add(getDataBitsCombobox(), new GridBagConstraints(1, 2, 1,
					1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Stop Bits"),
					new GridBagConstraints(0, 3, 1, 1, 1, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(12, 0, 0, 0),
							0, 0));

			mainPanel.add(getStopBitsCombobox(), new GridBagConstraints(1, 3, 1,
					1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			mainPanel.add(new JLabel("Parity"),
					new GridBagConstraints(0, 4, 1, 1, 1, 0,
							GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(12, 0, 0, 0),
							0, 0));

			mainPanel.add(getParityCombobox(), new GridBagConstraints(1, 4, 1,
					1, 1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		}

		return mainPanel;
	}

	/**
	 * When no port is selected, the dialog stays open with its result unchanged. Only a non-null
	 * port sets RESULT_AFFIRMED and closes it.
	 */
	private void handleOk() {

		String port = getPortName();

		if (port == null) {
			JOptionPane.showMessageDialog(this, "Port required.");
			return;
		}

		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		dispose();
	}

	private JComboBox getPortCombobox() {

		if (portCombobox == null) {

			portCombobox = new JComboBox();
			portCombobox.setPreferredSize(new Dimension(160, 22));			
		}

		return portCombobox;
	}

	private JComboBox getBaudRateCombobox() {

		if (baudRateCombobox == null) {

			baudRateCombobox = new JComboBox();
			baudRateCombobox.setPreferredSize(new Dimension(160, 22));
			
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			
			// The model holds Integer objects rather than strings, so getBaudRate can unbox the
			// selection directly.
			for (int i = 0; i < BAUD_RATES.length; i++) {
				
				model.addElement(new Integer(JSerialSettingsDialog.BAUD_RATES[i]));				
			}
			
			baudRateCombobox.setModel(model);
			
			// Maps each rate to its decimal text, for example 9600 to "9600", for
			// SpecialComboboxRenderer to display.
			HashMap map = new HashMap();
			
			for (int i = 0; i < BAUD_RATES.length; i++) {
				
				map.put(new Integer(BAUD_RATES[i]), "" + BAUD_RATES[i]);				
			}
			
			baudRateCombobox.setRenderer(new SpecialComboboxRenderer(map));
		}

		return baudRateCombobox;
	}

	private JComboBox getDataBitsCombobox() {

		if (dataBitsCombobox == null) {

			dataBitsCombobox = new JComboBox();
			dataBitsCombobox.setPreferredSize(new Dimension(160, 22));
			
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			
			for (int i = 0; i < DATA_BITS.length; i++) {
				
				model.addElement(new Integer(JSerialSettingsDialog.DATA_BITS[i]));				
			}
			
			dataBitsCombobox.setModel(model);
			
			HashMap map = new HashMap();
			
			for (int i = 0; i < DATA_BITS.length; i++) {
				
				map.put(new Integer(DATA_BITS[i]), "" + DATA_BITS[i]);				
			}
			
			dataBitsCombobox.setRenderer(new SpecialComboboxRenderer(map));
		}

		return dataBitsCombobox;
	}

	private JComboBox getParityCombobox() {

		if (parityCombobox == null) {

			parityCombobox = new JComboBox();
			parityCombobox.setPreferredSize(new Dimension(160, 22));
			
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			
			// parity codes 1..5: none, odd, even, mark, space
			 model.addElement(new Integer(1));
			 model.addElement(new Integer(2));
			 model.addElement(new Integer(3));
			 model.addElement(new Integer(4));
			 model.addElement(new Integer(5));
			
			parityCombobox.setModel(model);
			
			HashMap map = new HashMap();			
			
			// The labels line up with the stored codes, so selecting "Even" makes getParity return
			// 3.
			map.put(new Integer(1), "No");
			map.put(new Integer(2), "Odd");
			map.put(new Integer(3), "Even");
			map.put(new Integer(4), "Mark");
			map.put(new Integer(5), "Space");
			
			parityCombobox.setRenderer(new SpecialComboboxRenderer(map));
		}

		return parityCombobox;
	}

	private JComboBox getStopBitsCombobox() {

		if (stopBitsCombobox == null) {

			stopBitsCombobox = new JComboBox();
			stopBitsCombobox.setPreferredSize(new Dimension(160, 22));
			
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			
			for (int i = 0; i < STOP_BITS.length; i++) {
				
				model.addElement(new Integer(STOP_BITS[i]));				
			}
			
			stopBitsCombobox.setModel(model);
			
			HashMap map = new HashMap();
			
			for (int i = 0; i < STOP_BITS.length; i++) {
				
				map.put(new Integer(STOP_BITS[i]), "" + STOP_BITS[i]);				
			}
			
			stopBitsCombobox.setRenderer(new SpecialComboboxRenderer(map));
		}

		return stopBitsCombobox;
	}
	
	/**
	 * If no serial port is found, the combo gets an empty model. getPortName then returns null,
	 * and handleOk refuses OK with "Port required.".
	 */
	private void populatePortsCombobox() {
		
		List availablePorts = getAvailablePorts();
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		if (availablePorts != null)		
			model = new DefaultComboBoxModel(availablePorts.toArray());
			
		getPortCombobox().setModel(model);
	}
	
	/**
	 * Keeps only identifiers of type PORT_SERIAL and collects their names in enumeration order. It
	 * returns null rather than an empty list when none match, because the list is created only on
	 * the first match.
	 */
	private List getAvailablePorts() {
		
		List availablePorts = null;
		
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();

		while (ports.hasMoreElements()) {

			CommPortIdentifier cpi = (CommPortIdentifier) ports.nextElement();

			if (cpi.getPortType() == CommPortIdentifier.PORT_SERIAL) {

				if (availablePorts == null) {

					availablePorts = new ArrayList();
				}

				availablePorts.add(cpi.getName());
			}
		}

		return availablePorts;

	}
	
	/**
	 * One static colour used as the background of selected rows in every SpecialComboboxRenderer.
	 */
	static Color SELECTION_COLOR = new Color(122, 184, 244);
	

	/**
	 * A single JLabel is reconfigured and returned for every cell, so it must set its text and
	 * both colours on each call. Otherwise a previous cell's state would carry over.
	 */
	class SpecialComboboxRenderer extends JLabel implements ListCellRenderer {

		HashMap values;
		
		public SpecialComboboxRenderer(HashMap values) {
			this.values = values;
			setOpaque(true);
			setBorder(new EmptyBorder(2, 2, 2, 2));						
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			// A null value, as with no selection, or any non-Integer keeps the empty text. An
			// Integer missing from the map gets null from get, which also shows no text.
			String text = "";
			
			if (value instanceof Integer) {
				
				Integer val = (Integer) value;
				
				text = (String) values.get(val);
			}
			
			setText(text);
			setBackground(isSelected ? SELECTION_COLOR : Color.WHITE);
			// The text is black whether or not the row is selected. Only the background changes.
			setForeground(isSelected ? Color.BLACK : Color.BLACK);
						
			return this;
		}
	}

	
	/**
	 * Reads the field without the lazy getter. It returns null when the port list is empty.
	 */
	public String getPortName() {
		return (String) portCombobox.getSelectedItem();		
	}

	/**
	 * Unboxes the selection, so it would throw NullPointerException if the parity combo had no
	 * selection or had not yet been built by getMainPanel.
	 */
	public int getParity() {
		return ((Integer) parityCombobox.getSelectedItem()).intValue();		
	}

	public int getStopBits() {
		return ((Integer) stopBitsCombobox.getSelectedItem()).intValue();		
	}

	
	public int getDataBits() {
		return ((Integer) dataBitsCombobox.getSelectedItem()).intValue();		
	}

	public int getBaudRate() {
		return ((Integer) baudRateCombobox.getSelectedItem()).intValue();
	}
	
	/**
	 * The int is autoboxed and matched against the model's Integers by equals. Because the combo
	 * is not editable, a value not in the list, such as 9, leaves the current selection unchanged.
	 */
	public void setParity(int parity) {
		getParityCombobox().setSelectedItem(parity);
		
	}

	public void setStopBits(int stopBits) {		
		getStopBitsCombobox().setSelectedItem(stopBits);		
	}

	public void setDataBits(int dataBits) {		
		getDataBitsCombobox().setSelectedItem(dataBits);		
	}

	/**
	 * setBaudRate(9600) selects the 9600 entry, while a rate not in BAUD_RATES, such as 9601,
	 * keeps the existing selection.
	 */
	public void setBaudRate(int baudRate) {
		getBaudRateCombobox().setSelectedItem(baudRate);		
	}

	/**
	 * A name not among the discovered ports leaves the current selection, which is normally the
	 * first port found, unchanged.
	 */
	public void setPortName(String portName) {
		getPortCombobox().setSelectedItem(portName);
	}
	
	public static void main(String args[]) {

		
	}

}
