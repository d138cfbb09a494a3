/*
 * Shows a modal dialog where the user picks a serial port name, baud rate, data bits, stop bits
 * and a parity code, and hands the choices back through getters after it closes. Construction runs
 * init, which makes OK the default action and default button and Cancel the default cancel action,
 * fills the port list from CommPortIdentifier, then packs and centres the dialog on its parent.
 * Each combobox is built lazily by its getter, so the layout, the setters and init share one
 * instance per field. The numeric comboboxes hold Integer items and get their text from
 * SpecialComboboxRenderer, which looks up each item in a map.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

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

/**
 * Modal dialog that collects serial port settings. The caller reads the getters after it closes.
 * RESULT_AFFIRMED means OK, and RESULT_CANCELLED means Cancel.
 */
public class JSerialSettingsDialog extends StandardDialog {
    
    /**
     * Items are added in array order, and DefaultComboBoxModel selects the first one added. A new
     * dialog therefore shows 75 baud, 5 data bits and 1 stop bit until a setter changes them.
     */
    public static final int[] BAUD_RATES = {75, 110, 134, 150, 300, 600, 1200, 1800, 2400, 4800, 7200, 9600, 14400, 19200, 38400, 57600, 115200, 128000};
    public static final int[] DATA_BITS = {5, 6, 7, 8};
    public static final int[] STOP_BITS = {1, 2};

    /**
     * Each combobox stays null until its lazy getter runs. The public value getters read these
     * fields directly, so the combobox must already exist: portCombobox exists from init on, and
     * the others exist once getMainPanel has run.
     */
    private JPanel mainPanel = null;
    private JComboBox portCombobox = null;
    private JComboBox baudRateCombobox = null;
    private JComboBox dataBitsCombobox = null;
    private JComboBox stopBitsCombobox = null;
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
        setModal(true);
        setResizable(false);
        setTitle("Serial Port Settings");
        // Both buttons are created here by their lazy getters, so createButtonPanel later places
        // these same instances.
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        
        // Ports are looked up only once, during construction, so a port that appears later is
        // listed only in a newly built dialog.
        populatePortsCombobox();
        pack();
        setLocationRelativeTo(getParent());
    }
    
    @Override
    public JComponent createBannerPanel() {
        // Returning null means no banner is shown, and only the content and button panels are laid
        // out.
        return null;
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }
    
    /**
     * Created lazily by the getters below and then reused, so init and createButtonPanel work with
     * the same two buttons.
     */
    JButton okButton,  cancelButton;
    
    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("OK");
            // setAction takes the button's text from the action, so the visible label comes from
            // the action's name.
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
                    // The result is set before the dialog is hidden, so code waiting on the modal
                    // dialog reads RESULT_CANCELLED once the dialog returns.
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }
    
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            // Lays out five label and combobox rows in a two-column grid, with labels anchored
            // right in column 0 and comboboxes anchored left in column 1. Building this panel also
            // creates the four Integer comboboxes that the value getters depend on.
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10))); 
            
            mainPanel.add(new JLabel("Port"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
            mainPanel.add(getPortCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            
            // Labels get a 12-pixel top inset and the comboboxes 10, which puts each label two
            // pixels lower. This matches the 2-pixel offset of the Port label in row 0.
            mainPanel.add(new JLabel("Baud Rate"), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            mainPanel.add(getBaudRateCombobox(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            
            mainPanel.add(new JLabel("Data Bits"), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            mainPanel.add(getDataBitsCombobox(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            
            mainPanel.add(new JLabel("Stop Bits"), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            mainPanel.add(getStopBitsCombobox(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            
            mainPanel.add(new JLabel("Parity"), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            mainPanel.add(getParityCombobox(), new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
                                    
        }
        return mainPanel;
    }
    
    /**
     * Closes with RESULT_AFFIRMED only when a port is selected. If no serial ports were found, the
     * combobox stays empty and OK cannot close the dialog.
     */
    private void handleOk() {
        String port = (String)portCombobox.getSelectedItem();
        if (port == null) {
            JOptionPane.showMessageDialog(this, "Please select a port.");
            return;
        }
        // This path calls only dispose, not the setVisible(false) that Cancel uses. Disposing the
        // dialog closes the window and ends the modal wait.
        setDialogResult(RESULT_AFFIRMED);
        dispose();
    }
    
    private JComboBox getPortCombobox() {
        if (portCombobox == null) {
            portCombobox = new JComboBox();
            // Every combobox uses the same fixed 160x22 preferred size, so the column keeps one
            // width whatever the content.
            portCombobox.setPreferredSize(new Dimension(160, 22));
        }
        return portCombobox;
    }
    
    private JComboBox getBaudRateCombobox() {
        if (baudRateCombobox == null) {
            baudRateCombobox = new JComboBox();
            baudRateCombobox.setPreferredSize(new Dimension(160, 22));
            // Model items are Integer objects, which getBaudRate casts back. The map gives each
            // rate its decimal text for the renderer, for example 9600 to "9600".
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (int i = 0; i < BAUD_RATES.length; ++i) {
                model.addElement(new Integer(BAUD_RATES[i]));
            }
            baudRateCombobox.setModel(model);
            HashMap map = new HashMap();
            for (int i = 0; i < BAUD_RATES.length; ++i) {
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
            for (int i = 0; i < DATA_BITS.length; ++i) {
                model.addElement(new Integer(DATA_BITS[i]));
            }
            dataBitsCombobox.setModel(model);
            HashMap map = new HashMap();
            for (int i = 0; i < DATA_BITS.length; ++i) {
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
            // Parity is stored as a code from 1 to 5, and only the renderer turns it into a name.
            // Picking Even makes getParity return 3, setParity(3) selects Even, and a new dialog
            // starts on code 1, shown as "No".
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement(new Integer(1));
            model.addElement(new Integer(2));
            model.addElement(new Integer(3));
            model.addElement(new Integer(4));
            model.addElement(new Integer(5));
            parityCombobox.setModel(model);
            HashMap map = new HashMap();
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
            for (int i = 0; i < STOP_BITS.length; ++i) {
                model.addElement(new Integer(STOP_BITS[i]));
            }
            stopBitsCombobox.setModel(model);
            HashMap map = new HashMap();
            for (int i = 0; i < STOP_BITS.length; ++i) {
                map.put(new Integer(STOP_BITS[i]), "" + STOP_BITS[i]);
            }
            stopBitsCombobox.setRenderer(new SpecialComboboxRenderer(map));       
        }
        return stopBitsCombobox;
    }
    
    /**
     * Starts with an empty model, so a null list from getAvailablePorts still leaves an empty
     * combobox rather than none. A non-empty list replaces that model, and its first name becomes
     * the selection.
     */
    private void populatePortsCombobox() {
        List availablePorts = getAvailablePorts();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (availablePorts != null) {
            model = new DefaultComboBoxModel(availablePorts.toArray());
        }
        getPortCombobox().setModel(model);
    }
    
    private List getAvailablePorts() {
        List availablePorts = null;
        // Walks every port identifier and keeps the names of serial ones only. The list is created
        // at the first match, so null, not an empty list, means no serial port was found.
        Enumeration ports = CommPortIdentifier.getPortIdentifiers();
        while (ports.hasMoreElements()) {
            CommPortIdentifier cpi = (CommPortIdentifier)ports.nextElement();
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
     * Every renderer instance shares this colour as the background of the highlighted row.
     */
    static Color SELECTION_COLOR = new Color(122, 184, 244);
    
    /**
     * Draws every list cell with this one reused label, taking its text from the map it was given.
     * A value that is not an Integer, such as the null shown when nothing is selected, renders as
     * empty text.
     */
    class SpecialComboboxRenderer extends JLabel implements ListCellRenderer {
        
        HashMap values;
        
        public SpecialComboboxRenderer(HashMap values)  {
            this.values = values;
            // The label is made opaque so that setBackground actually paints the white and
            // selection backgrounds.
            setOpaque(true);
            setBorder(new EmptyBorder(2, 2, 2, 2));
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index,  boolean isSelected, boolean cellHasFocus) {
            String text = "";
            if (value instanceof Integer) {
                Integer val = (Integer)value;
                text = (String)values.get(val);
            }
            setText(text);
            setBackground(isSelected ? SELECTION_COLOR : Color.WHITE);
            // Text is black whether or not the row is selected, so only the background marks the
            // selection.
            setForeground(isSelected ?  Color.BLACK : Color.BLACK);
            return this;
        }
    }
    
    // Getters & Setters
    
    public String getPortName() {
        // Returns null when no port is listed, and otherwise the name as CommPortIdentifier
        // reported it.
        return (String)portCombobox.getSelectedItem();
    }
    
    public int getParity() {
        // Unboxes the selected Integer directly, so it throws if nothing is selected or if
        // getMainPanel has not yet built the combobox.
        return ((Integer)parityCombobox.getSelectedItem()).intValue();
    }
    
    public int getStopBits() {
        return ((Integer)stopBitsCombobox.getSelectedItem()).intValue();
    }
    
    public int getDataBits() {
        return ((Integer)dataBitsCombobox.getSelectedItem()).intValue();
    }
    
    public int getBaudRate() {
        return ((Integer)baudRateCombobox.getSelectedItem()).intValue();
    }
    
    public void setParity(int parity) {
        // The int is autoboxed to an Integer. A non-editable JComboBox changes its selection only
        // when an equal item is in its list, so setParity(7) keeps the current parity.
        getParityCombobox().setSelectedItem(parity);
    }
    
    public void setStopBits(int stopBits) {
        getStopBitsCombobox().setSelectedItem(stopBits);
    }
    
    public void setDataBits(int dataBits) {
        getDataBitsCombobox().setSelectedItem(dataBits);
    }
    
    public void setBaudRate(int baudRate) {
        // The same rule applies here: 250000 is not in BAUD_RATES, so setBaudRate(250000) keeps
        // the earlier choice, which is 75 on a new dialog.
        getBaudRateCombobox().setSelectedItem(baudRate);
    }
    
    public void setPortName(String portName) {
        // A name that is not among the discovered ports leaves the current selection, the first
        // port on a new dialog, in place.
        getPortCombobox().setSelectedItem(portName);
    }
    
    public static void main(String args[]) {
        
    }
}
