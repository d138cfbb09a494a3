/*
 * Builds the modal print dialog, a JIDE StandardDialog that edits a PrintConfig. The caller hands
 * in a config through setConfig, which copies its values into the controls, and then shows the
 * dialog. The Page Setup button runs the platform page dialog and writes paper, orientation and
 * printable area straight back into that config. Print checks that a font and a print service are
 * chosen, writes the remaining choices into the same config, marks the result affirmed and closes.
 * Cancel closes without writing. Every control is created lazily by its getter and cached in a
 * field.
 */
package com.eldera.sevenedit.print;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class JPrintDialog extends StandardDialog {

    /**
     * Bounds of the font size spinner; the default of 11 is the same as the default that
     * PrintConfig.getFontSize returns.
     */
    private static final int        MIN_FONT_SIZE = 6;
    private static final int        MAX_FONT_SIZE = 16;
    private static final int        DEFAULT_FONT_SIZE = 11;
    
    /**
     * Java's logical font names, offered as a fixed list rather than a scan of the installed
     * fonts.
     */
    private static final String     [] AVAILABLE_FONTS = 
        new String [] { "Monospaced", "Dialog", "Serif", "SansSerif" };



    /**
     * Every component field is filled lazily by its getter, so repeated getter calls return the
     * same instance.
     */
    JPanel mainPanel;
    JButton cancelButton;
    JButton okButton;
    
    /**
     * The shared settings object. Print and Page Setup write into it in place rather than into a
     * copy.
     */
    PrintConfig config;
    
    JPanel modelOptions;
    JComboBox fontCombobox;
    JSpinner fontSizeSpinner;
    JCheckBox printLinesCheckbox;
    JCheckBox printPageNumberCheckbox;
    JCheckBox printDateCheckbox;

    ButtonPanel buttonPanel;
    
    JPanel printerOptions;
    JComboBox printersCombobox;
    JButton pageSetupButton;
    
    public JPrintDialog() throws HeadlessException {
        super();
        init();
    }

    public JPrintDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }

    /**
     * Both default actions call the button getters, which create the buttons before StandardDialog
     * asks for its panels.
     */
    private void init() {
        setTitle("Print");
        setModal(true);
        setResizable(false);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());

        // Pressing Enter runs the Print action.
        getRootPane().setDefaultButton(getOkButton());

        pack();
        
        // This runs after pack so that centring uses the dialog's final size.
        setLocationRelativeTo(getParent());
    }
    
    @Override
    public JComponent createBannerPanel() {
        // Returning null leaves the dialog without a banner area.
        return null;
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        return getJButtonPanel();
    }

    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			
			mainPanel.setBorder(
			    new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
			
			// General settings go in row 0 and Options in row 1. Both have weightx 1 and
			// horizontal fill, so the two titled boxes stretch to the same width.
			JPanel internalPanel = new JPanel(new GridBagLayout());
			mainPanel.add(internalPanel);
			internalPanel.add(getPrinterOptions(),   
			    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			internalPanel.add(getModelOptions(),   
			    new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JPanel getModelOptions() {
	    if (modelOptions == null) {
	        modelOptions = new JPanel(new GridBagLayout());
	        
	        modelOptions.setBorder(
	            new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 5, 5, 5)));
	        
	        modelOptions.add(new JLabel("Data Font"),   
	            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	        modelOptions.add(getFontCombobox(),   
	            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
	        // Only the spinner column has weightx 1. It soaks up the spare width and keeps the
	        // label and combo packed to the left.
	        modelOptions.add(getFontSizeSpinner(),   
	            new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	        
	        JPanel checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	        checkboxPanel.add(getPrintLinesCheckbox());
	        checkboxPanel.add(getPrintPageNumberCheckbox());
	        checkboxPanel.add(getPrintDateCheckbox());
	        // The checkbox row spans all three columns (gridwidth 3) and sits 8 pixels below the
	        // font row.
	        modelOptions.add(checkboxPanel,   
	            new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    }
	    return modelOptions;
	}
	
    private JComboBox getFontCombobox() {
        if (fontCombobox == null) {
            fontCombobox = new JComboBox();
            fontCombobox.setPreferredSize(new Dimension(180, 22));
            GraphicsEnvironment.getLocalGraphicsEnvironment();
            ComboBoxModel cbModel = new DefaultComboBoxModel(AVAILABLE_FONTS);
            fontCombobox.setModel(cbModel);
        }
        return fontCombobox;
    }

    private JSpinner getFontSizeSpinner() {
        if (fontSizeSpinner == null) {
            fontSizeSpinner = new JSpinner(
                new SpinnerNumberModel(DEFAULT_FONT_SIZE, MIN_FONT_SIZE, MAX_FONT_SIZE, 1));
            fontSizeSpinner.setPreferredSize(new Dimension(50, 22));
        }
        return fontSizeSpinner;
    }

    
    private JCheckBox getPrintLinesCheckbox() {
        if (printLinesCheckbox == null) {
            printLinesCheckbox = new JCheckBox("Print line numbers");
            // All three checkboxes start selected, the same as PrintConfig's defaults; setConfig
            // then sets them from the stored values.
            printLinesCheckbox.setSelected(true);
        }
        return printLinesCheckbox;
    }

    private JCheckBox getPrintPageNumberCheckbox() {
        if (printPageNumberCheckbox == null) {
            printPageNumberCheckbox = new JCheckBox("Print page number");
            printPageNumberCheckbox.setSelected(true);
        }
        return printPageNumberCheckbox;
    }

    private JCheckBox getPrintDateCheckbox() {
        if (printDateCheckbox == null) {
            printDateCheckbox = new JCheckBox("Print date");
            printDateCheckbox.setSelected(true);
        }
        return printDateCheckbox;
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

    /**
     * This is the General row: the label, the 300-pixel-wide printer combo, and the Page Setup
     * button.
     */
    private JPanel getPrinterOptions() {
        if (modelOptions == null) {
            printerOptions = new JPanel(new GridBagLayout());
            
            printerOptions.setBorder(
                new CompoundBorder(new TitledBorder("General"), new EmptyBorder(5, 5, 5, 5)));
            
            printerOptions.add(new JLabel("Print Service"),   
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            printerOptions.add(getPrintersCombobox(),   
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            printerOptions.add(getPageSetupButton(),   
                new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return printerOptions;
    }
    
    private JComboBox getPrintersCombobox() {
        if (printersCombobox == null) {
            printersCombobox = new JComboBox();
            printersCombobox.setRenderer(new PrintServiceCellRenderer());
            PrintService[] printServices = PrinterJob.lookupPrintServices();
            printersCombobox.setPreferredSize(new Dimension(300, 22));
            ComboBoxModel cbModel = new DefaultComboBoxModel();
            // If the lookup returns null, the combo keeps an empty model. Print then finds no
            // selection and reports that a print service is required.
            if (printServices != null) {
                cbModel = new DefaultComboBoxModel(printServices);
            }
            printersCombobox.setModel(cbModel);
        }
        return printersCombobox;
    }
    
    /**
     * The renderer shows each PrintService by its name instead of its toString text. It repeats
     * the name as a tooltip for names wider than the combo.
     */
    class PrintServiceCellRenderer extends DefaultListCellRenderer {

        public PrintServiceCellRenderer() {
            super();
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {
            
            Component comp = super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
            // An empty slot, such as the combo with no selection, keeps whatever the default
            // renderer produced.
            if (value == null) return comp;
            
            if (value instanceof PrintService) {
                PrintService service = (PrintService)value;
                setText(service.getName());
                setToolTipText(service.getName());
            }
            return comp;
        }
    }
    
	private JButton getPageSetupButton() {
		if (pageSetupButton == null) {
			pageSetupButton = new JButton("Page Setup");
			pageSetupButton.setPreferredSize(new Dimension(90, 22));
			pageSetupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    handlePageSetup();
				}
			});
		}
		return pageSetupButton;
	}
	
    /**
     * Converts the current config into an attribute set, shows the page dialog on it, and then
     * reads the user's choices back from the same set. This path reads and writes config, so
     * setConfig must have been given one first.
     */
    private void handlePageSetup() {
	    PrinterJob printJob = PrinterJob.getPrinterJob();
	    PrintRequestAttributeSet attributes = PrintHelper.convertConfigToPrintRequestAttrSet(
	        config
	        );
        // The returned PageFormat is ignored. The choices are read from the attribute set, which
        // pageDialog updates in place.
        printJob.pageDialog(attributes);
        
        MediaSizeName mediaSizeName = (MediaSizeName)attributes.get(Media.class);
        if (mediaSizeName != null) {
            config.setPageFormatName(MediaSizeHelper.getName(mediaSizeName));
        }
        // Any value other than LANDSCAPE is stored as portrait, including an absent orientation.
        if (attributes.get(OrientationRequested.class) == OrientationRequested.LANDSCAPE) {
            config.setOrientation(PrintConfig.ORIENTATION_LANDSCAPE);
        } else {
            config.setOrientation(PrintConfig.ORIENTATION_PORTRAIT);
        }
        MediaPrintableArea printableArea = 
            (MediaPrintableArea)attributes.get(MediaPrintableArea.class);
        // The printable area is stored in millimetres, the same unit as PrintConfig's defaults.
        // The config is left unchanged when the set holds no printable area.
        if (printableArea != null) {
            config.setPrintableX(printableArea.getX(MediaPrintableArea.MM));
            config.setPrintableY(printableArea.getY(MediaPrintableArea.MM));
            config.setPrintableWidth(printableArea.getWidth(MediaPrintableArea.MM));
            config.setPrintableHeight(printableArea.getHeight(MediaPrintableArea.MM));
        }
	}
	
    private JButton getCancelButton() {
        if (cancelButton == null) {
            // The dialog result is set before dispose, so the code that opened the modal dialog
            // reads it once the dialog closes.
            cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("Print") {
                public void actionPerformed(ActionEvent e) {
                    String fontName = (String)getFontCombobox().getSelectedItem();
                    // The font name is null only when the combo has no selection.
                    if (fontName == null) {
                        showError("Font is required.");
                        return;
                    }
                    int fontSize = (Integer)getFontSizeSpinner().getValue();
                    boolean showLineNums = getPrintLinesCheckbox().isSelected();
                    boolean printPageNumber = getPrintPageNumberCheckbox().isSelected();
                    boolean printDate = getPrintDateCheckbox().isSelected();
                    
                    PrintService printService = 
                        (PrintService)getPrintersCombobox().getSelectedItem();
                    if (printService == null) {
                        showError("Print service is required.");
                        return;
                    }

                    // The config is written only after both checks pass, so an error message
                    // leaves it untouched.
                    config.setPrintServiceName(printService.getName());
                    
                    config.setFontName(fontName);
                    config.setFontSize(fontSize);
                    config.setPrintLineNumbers(showLineNums);
                    config.setPrintPageNumber(printPageNumber);
                    config.setPrintDate(printDate);
                    
                    setDialogResult(RESULT_AFFIRMED);
                    dispose();
                }
            });
        }
        return okButton;
    }

    public void showError(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    public static void main(String[] args) {
        try {
            JPrintDialog dlg = new JPrintDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same instance passed to setConfig, including any edits made by Print or Page
     * Setup.
     */
    public PrintConfig getConfig() {
        return config;
    }
    
    /**
     * Copies the settings into the controls and then keeps the reference. A null config skips the
     * copy and clears the stored reference.
     */
    public void setConfig(PrintConfig config) {
        if (config != null) {
            PrintService printService = 
                PrintHelper.findPrintServiceByName(config.getPrintServiceName());
            // If no service matches the saved name, the first service found is used. With no
            // services at all, the selection is set to null.
            if (printService == null) {
                PrintService[] printServices = PrinterJob.lookupPrintServices();
                if (printServices != null && printServices.length > 0) {
                    printService = printServices[0];
                }
            }
            getPrintersCombobox().setSelectedItem(printService);
            // A non-editable JComboBox selects an item only if it is in its list. A font name
            // outside AVAILABLE_FONTS leaves the previous selection in place.
            getFontCombobox().setSelectedItem(config.getFontName());
            getFontSizeSpinner().setValue(config.getFontSize());
            getPrintLinesCheckbox().setSelected(config.isPrintLineNumbers());
            getPrintPageNumberCheckbox().setSelected(config.isPrintPageNumber());
            getPrintDateCheckbox().setSelected(config.isPrintDate());
            
        }
        this.config = config;
    }

}
