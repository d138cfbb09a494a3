/*
 * Collects a license key in four short fields and registers it with LicenseManager. init builds
 * the layout once per constructor: an icon on the left, and on the right the instructions, the key
 * fields with a Paste button, a purchase note and a link. Typed or pasted text passes through
 * TextVerifier, which caps each field at six characters and uppercases it. Ctrl+V in the first
 * field and the Paste button both call doPasteFromClipBoard, which spreads a full key across the
 * fields. OK runs handleOk, which joins the fields with dashes, validates and registers the key,
 * then closes with RESULT_AFFIRMED; Cancel closes with RESULT_CANCELLED.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog for entering a license key and registering the product.
 */
public class JRegistrationDialog extends StandardDialog {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit");

    //
    // Gui components
    //
    JPanel buttonsPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JPanel leftPanel = new JPanel();
    JPanel rightPanel = new JPanel();
    JPanel buttonsPanelLeft = new JPanel();
    JPanel buttonsPanelRight = new JPanel();
    JButton btnOk = new JButton();
    JButton btnCancel = new JButton();
    JLabel lbImage = new JLabel();
    JTextPane lbMessage1 = new JTextPane();
    JLabel lbMessage2 = new JLabel();
    /**
     * The four key fields each hold one dash-free group of the key; init gives each its own
     * TextVerifier document, so the six-character cap applies to each field separately.
     */
    JTextField keyField1 = new JTextField();
    JTextField keyField2 = new JTextField();
    JTextField keyField3 = new JTextField();
    JTextField keyField4 = new JTextField();
    JPanel licenseCodePanel = new JPanel();

    UrlLabel urlLabel;
    JLabel noteTextLabel;
    JLabel noteLabel;
    
    JButton okButton;
    JButton cancelButton;
    JButton pasteButton;

	
    public JRegistrationDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }

    public JRegistrationDialog() throws HeadlessException {
        init();
    }

    public JRegistrationDialog(Dialog owner) {
        super(owner, true);
        init();
    }

    /**
     * Every constructor calls this once, after super, and lazily created parts such as the buttons
     * and labels are built here on first use. pack comes after all components are added so the
     * size reflects them, and centring on the parent follows pack because it uses the packed size.
     */
    private void init(){
        setTitle("Registration");
        setModal(true);
        setResizable(false);

        mainPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        mainPanel.setBorder(new EtchedBorder());
        mainPanel.setLayout(new FlowLayout());
        lbImage.setIcon(ResourceManager.getIcon("keys_48.png"));
        lbImage.setHorizontalAlignment(JLabel.CENTER);
        lbImage.setBorder(new EmptyBorder(15,20,10,10));

        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(lbImage, BorderLayout.NORTH);
        // instructions message
        lbMessage1.setOpaque(false);
        lbMessage1.setEditable(false);
        lbMessage1.setText("Enter your license key or paste from the clipboard");
        lbMessage1.setFont(
        		SwingUtil.scaleForDPI(new Font("Arial", Font.PLAIN, 12))
           );        

        //
        // right panel
        //
        rightPanel.setBorder(new EmptyBorder(10,10,10,10));

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.WEST);
        mainPanel.add(rightPanel, BorderLayout.CENTER);

        //
        // large key fields
        //
        keyField1.addKeyListener(new PasteListener());
        // One DPI-scaled size object is shared by all four fields, so each gets the same 58x20
        // base size adjusted for the screen.
        Dimension d = SwingUtil.scaleForDPI(new Dimension(58, 20));
        keyField1.setPreferredSize(d);

        keyField2.setPreferredSize(d);
        keyField3.setPreferredSize(d);
        keyField4.setPreferredSize(d);

        keyField1.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(1, 5, 1, 3)));
        keyField2.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(1, 5, 1, 3)));
        keyField3.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(1, 5, 1, 3)));
        keyField4.setBorder(new CompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(1, 5, 1, 3)));

        Font font = SwingUtil.scaleForDPI(new Font("Monospaced", Font.PLAIN, 12));
        keyField1.setFont(font);
        keyField2.setFont(font);
        keyField3.setFont(font);
        keyField4.setFont(font);

        // Each field needs its own TextVerifier instance, since a Document holds a field's text
        // and sharing one would make the fields show the same content.
        keyField1.setDocument(new TextVerifier());
        keyField2.setDocument(new TextVerifier());
        keyField3.setDocument(new TextVerifier());
        keyField4.setDocument(new TextVerifier());

        licenseCodePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        licenseCodePanel.add(keyField1);
        // The dash labels only echo the separators that handleOk inserts between the groups; they
        // are not part of any field's text.
        licenseCodePanel.add(createSeparator());
        licenseCodePanel.add(keyField2);
        licenseCodePanel.add(createSeparator());
        licenseCodePanel.add(keyField3);
        licenseCodePanel.add(createSeparator());
        licenseCodePanel.add(keyField4);
        licenseCodePanel.add(Box.createHorizontalStrut(20));
        licenseCodePanel.add(getPasteButton());

        // sub panel for license  code details
        rightPanel.setLayout(new GridBagLayout());
        rightPanel.add(lbMessage1, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        rightPanel.add(licenseCodePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        rightPanel.add(getNoteLabel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        rightPanel.add(getPurchaseUrl(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

        //
        // buttons panel components
        //
        buttonsPanelLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonsPanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.setLayout(new BorderLayout());
        buttonsPanel.add(buttonsPanelLeft, BorderLayout.WEST);
        buttonsPanel.add(buttonsPanelRight, BorderLayout.EAST);
        buttonsPanelLeft.add(btnCancel);
        buttonsPanelRight.add(btnOk);

        //
        // add main panel and buttons panel
        //
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        
        // Escape and Enter run the same actions as the Cancel and OK buttons, and focus starts in
        // the first key field.
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        setInitFocusedComponent(keyField1);

        pack();
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null supplies no banner component to the StandardDialog.
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return mainPanel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        // Uses the same lazily created OK and Cancel buttons that init wires to the default
        // actions, so each call returns the same button instances.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        return buttonPanel;
    }
    
    /**
     * Creates the label on first call; the text and a DPI-scaled 12-point font are reapplied on
     * every call.
     */
    private JLabel getNoteLabel(){
    	if (noteLabel == null){
    		noteLabel = new JLabel();	
    	}
    	noteLabel.setOpaque(false);
    	noteLabel.setText("NOTE: Click the link below to get a license key");
    	noteLabel.setFont(new Font("Dialog", Font.PLAIN, SwingUtil.scaleForDPI(12)));
    	return noteLabel;
    }
    
    private UrlLabel getPurchaseUrl(){
    	if (urlLabel == null){
    		urlLabel = new UrlLabel();
    	}
    	urlLabel.setOpaque(false);
    	urlLabel.setText("http://www.vendor.example/order");
    	urlLabel.setUrl("http://www.vendor.example/order");
    	urlLabel.setFont(new Font("Dialog", Font.PLAIN, SwingUtil.scaleForDPI(12)));
    	urlLabel.setToolTipText("Visit 7Edit Order Page");
    	return urlLabel;
    }

    public JButton getOkButton() {
    	if (okButton == null){
    		okButton = new JButton("OK");
    		// setAction replaces the button's text with the action's name, so the label shown
    		// comes from this AbstractAction.
    		okButton.setAction(new AbstractAction("OK") {
	            public void actionPerformed(ActionEvent e) {
	                handleOk();
	            }
	        });
    	}
    	return okButton;
    }

    public JButton getCancelButton() {
    	if (cancelButton == null){
    	       
	        cancelButton = new JButton(new AbstractAction("Cancel") {
	            public void actionPerformed(ActionEvent e) {
	            	// Stores the cancelled result before hiding, so a caller checking the dialog
	            	// result after the modal dialog returns sees RESULT_CANCELLED.
	            	setDialogResult(StandardDialog.RESULT_CANCELLED);
	            	JRegistrationDialog.this.setVisible(false);
	            	JRegistrationDialog.this.dispose();
	            }
	        });
    	}
    	return cancelButton;
    }
    
    public JButton getPasteButton() {
    	if (pasteButton == null){
    		pasteButton = new JButton(new PasteFromClipboardAction());
    	}
    	return pasteButton;
    }
    
    /**
     * Joins the fields with dashes: ABC123, DEF456, GHI789 and JKL012 give
     * ABC123-DEF456-GHI789-JKL012, 27 characters, the same shape the paste code expects; empty
     * fields still yield the dashes, as in ---. An invalid key or a failure in registerProduct
     * shows an error and returns with the dialog still open so the user can correct it. Only a
     * successful registration sets RESULT_AFFIRMED and disposes. The outer catch reports any other
     * exception using its own message.
     */
    void handleOk(){
        try {
            String key = keyField1.getText() + "-"
                + keyField2.getText() + "-"
                + keyField3.getText() + "-"
                + keyField4.getText();

            if (!LicenseManager.isValidKey(key)){
                JOptionPane.showMessageDialog(this, "Invalid license key", "Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            try {
                LicenseManager.getInstance().registerProduct(key);
            }
            catch (Exception ex) {
            	log.log(Level.SEVERE, ex.getMessage(),  ex);
                JOptionPane.showMessageDialog(this, "Unexpected error while registering product.",
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            setDialogResult(StandardDialog.RESULT_AFFIRMED);
            dispose();
        } catch (Exception ex) {
        	log.log(Level.SEVERE, ex.getMessage(),  ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    //
    // Key field verifier
    //
    public class TextVerifier extends PlainDocument {
        /**
         * Runs for each insertion, whether typed, pasted or from setText. It builds the text as it
         * would read after the insertion and accepts all of it or none. With AB12 in the field,
         * typing c at offset 4 gives AB12c (5 characters) and inserts C. Pasting seven characters
         * into an empty field is dropped, not truncated. A null string is ignored.
         */
        public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
            boolean valid = false;

            if (str == null)
                return;

            // Gets the field's text
            String old = getText(0, getLength());

            // Constructs a hypothetical new string with what the string looks like
            // right here and now.
            String newStr = old.substring(0, offset) + str + old.substring(offset);

            // Checks the new string to see if it's valid
            valid = isValid(newStr);

            // Inserts the text with the corrected case
            if (valid) {
                super.insertString(offset, str.toUpperCase(), attSet);
            }

        }

        public boolean isValid(String str) {
            // The limit is on length only; any characters are accepted.
            return str.length() <= 6;
        }
    }
    
    class PasteListener implements KeyListener {
    	public void keyPressed(KeyEvent e){
    		// getModifiersEx is tested with a mask, so Ctrl+V with other modifiers held, such as
    		// Ctrl+Shift+V, also triggers the fill.
    		if (e.getKeyCode() == KeyEvent.VK_V && ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0)){
    			doPasteFromClipBoard();
    		}
    	}
    	
    	public void keyReleased(KeyEvent e){ }
    	public void keyTyped(KeyEvent e){ }
    }
    
    class PasteFromClipboardAction extends AbstractAction{
    	public PasteFromClipboardAction(){
    		super("Paste");
    	}
		@Override
		public void actionPerformed(ActionEvent e) {
			doPasteFromClipBoard();
		}
    	
    }
    
    /**
     * Fills the four fields only when the clipboard holds plain text of exactly 27 characters that
     * splits on dashes into four tokens; otherwise nothing changes. Each setText still passes
     * through TextVerifier, so a token longer than six characters, as in a 7, 5, 6 and 6 split,
     * leaves that field empty. Errors while reading or splitting the data are ignored, and errors
     * reaching the clipboard are printed.
     */
    private void doPasteFromClipBoard(){
	    try {
		    Clipboard clipboard = getToolkit().getSystemClipboard();
		    Transferable contents = clipboard.getContents(this);
	
		    boolean hasTransferableText =
		                (contents != null) &&
		                contents.isDataFlavorSupported(DataFlavor.stringFlavor)
		            ;
	
	        if ( hasTransferableText ) {
	            try {
	                String result = (String) contents.getTransferData(DataFlavor.stringFlavor);
	                // four groups of six characters joined by dashes
	                if (result.length() == 27){
	                	String[] tokens = StringHelper.explode(result, '-');
	                	if (tokens.length == 4){
	                		keyField1.setText(tokens[0]);
	                		keyField2.setText(tokens[1]);
	                		keyField3.setText(tokens[2]);
	                		keyField4.setText(tokens[3]);
	                	}
	                }
	            }
	            catch (Exception ex){ ; }
	        }        	
	    	
	    }
	    catch (Exception ex){
	    	ex.printStackTrace();
	    }
    	
    }
    
    private JComponent createSeparator(){
    	JLabel label = new JLabel();
    	label.setText("-");
    	return label;
    }
    
    /**
     * Opens the dialog standalone, with no owner window.
     */
    public static void main(String[] args){
    	JRegistrationDialog dlg = new JRegistrationDialog();
    	dlg.setVisible(true);
    }
}
