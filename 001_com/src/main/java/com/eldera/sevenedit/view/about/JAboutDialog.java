/*
 * Builds and shows an About window on the JIDE StandardDialog base, whose framework asks
 * createContentPanel, createButtonPanel and createBannerPanel for the dialog's parts. Each
 * component is made lazily by its getter and kept in a field, so later calls return the same
 * instance. Both constructors run init, which wires the close button as the default and cancel
 * action, fills the license line through refreshData, then sizes and positions the window. The
 * license line shows the license key, the evaluation days left, or an expired notice, in that
 * order of preference.
 */
package com.eldera.sevenedit.view.about;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.renlano.licapi.LicenseStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JAboutDialog extends StandardDialog {
	/**
	 * Each component field starts null and is created on the first call to its getter, so other
	 * code should reach components through the getters.
	 */
	JButton okButton;
	JButton closeButton;
	JPanel mainPanel;
	JLabel iconLabel;
	JLabel line1Label;
	JTextPane line2Label;
	JTextPane aboutTextPane;
	JLabel line3Label;

    public JAboutDialog() throws HeadlessException {
        super();
        init();
    }

    public JAboutDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }
	
	private void init(){
		setTitle("About");
		setResizable(false);
		// Both Escape (cancel) and Enter (default) run the same close action.
		this.setDefaultCancelAction(getCloseButton().getAction());
		this.setDefaultAction(getCloseButton().getAction());
		// The license text is set before pack so the computed preferred size fits its real length,
		// not the placeholder.
		refreshData();
		pack();
		// pack must come first so centering uses the final window size.
		setLocationRelativeTo(getParent());
	}	 

    private void refreshData() {
        try {
            LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus();
            // A non-null key wins over the evaluation flags; with no key, an evaluation in
            // progress with 12 days left shows "Evaluation version (12 days left)".
            if (licenseStatus.getLicenseKey() != null) { 
                getLine2Label().setText("Registered ("+licenseStatus.getLicenseKey()+")");
            } else if(licenseStatus.isEvaluationInProgress()) {
                getLine2Label().setText("Evaluation version ("+licenseStatus.getEvaluationDaysLeft()+" days left)");
            } else {
                getLine2Label().setText("Evaluation expired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.addButton(getCloseButton());		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return buttonPanel;
	}

	public JButton getOkButton(){
		if(okButton==null){
			okButton = new JButton("Ok");	
		}
		return okButton;
	}

	public JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton();
	        closeButton.setName("CLOSE");
	        closeButton = new JButton("Cancel");
	        // setAction also takes the button's text from the action name, so the button shows
	        // "OK".
	        closeButton.setAction(new AbstractAction("OK") {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	                // The dialog result is always RESULT_AFFIRMED, whichever key or click closed the
	                // dialog.
	                setDialogResult(RESULT_AFFIRMED);
	                setVisible(false);
	                dispose();
	            }
	        });
		}
		return closeButton;
	}
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JPanel getMainPanel(){
		if(mainPanel==null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(), 
							BorderFactory.createEmptyBorder(15,15,15,15)));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			// Placing the grid at NORTH keeps it at the top when the dialog has extra height.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			// The icon fills column 0 and spans all four text rows (gridheight 4).
			innerPanel.add(getIconLabel(), new GridBagConstraints(
					0, 0, 1, 4, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			
			// Text rows use weightx 1 and horizontal fill so they take the spare width.
			innerPanel.add(getLine1Label(), new GridBagConstraints(
					1, 0, 1, 1, 1.0d, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3,20,0,0), 0, 0));
			innerPanel.add(getLine2Label(), new GridBagConstraints(
					1, 1, 1, 1, 1.0d, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3,20,0,0), 0, 0));
			innerPanel.add(getLine3Label(), new GridBagConstraints(
					1, 2, 1, 1, 1.0d, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3,20,0,0), 0, 0));
			
			// The link uses no fill and weight 0, so it keeps its text width, with a 12-pixel gap
			// above.
			innerPanel.add(getLinkLabel(), new GridBagConstraints(
					1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,20,0,0), 0, 0));
		}
		return mainPanel;
	}
	
	public JLabel getIconLabel(){
		if(iconLabel==null){
			iconLabel=new JLabel();
			iconLabel.setIcon(ResourceManager.getIcon("about-48.png"));
		}
		return iconLabel;
	}

	
	public JLabel getLine1Label(){
		if(line1Label==null){
			line1Label=new JLabel();
			line1Label.setOpaque(false);
			line1Label.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.BOLD, 12)));
			line1Label.setText(Application.getInstance().getProductName()+" "
	    							+Application.getInstance().getEditionName()+" "
	    							+Application.getInstance().getVersion());
		}
		return line1Label;
	}
	
	public JTextPane getLine2Label(){
		if(line2Label==null){
			// A non-editable text pane still lets the user select and copy the text, such as the
			// license key.
			line2Label=new JTextPane();
			line2Label.setOpaque(false);
			line2Label.setEditable(false);
			line2Label.setBorder(null);
			line2Label.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 12)));
			line2Label.setText("XXXXXX-XXXXXX-XXXXXX-XXXXXX");
		}
		return line2Label;
	}
	
	public JLabel getLine3Label(){
		if(line3Label==null){
			line3Label=new JLabel();
			line3Label.setOpaque(false);
			line3Label.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 12)));
			// The end year comes from the system clock when the label is first built.
			line3Label.setText(String.format("(c) Acme Corp. 2006-%s", Calendar.getInstance().get(Calendar.YEAR)));
		}
		return line3Label;
	}
	
	/**
	 * The two styles differ only in colour and are swapped as the mouse enters and leaves the
	 * link.
	 */
	StyleRange normalLinkStyle = new StyleRange(0, Color.BLUE, 8, Color.BLUE);
	StyleRange activeLinkStyle = new StyleRange(0, Color.RED, 8, Color.RED);
	StyledLabel linkLabel;
	public StyledLabel getLinkLabel(){
		if(linkLabel==null){
			linkLabel = new StyledLabel();
			linkLabel.addStyleRange(normalLinkStyle);
			linkLabel.setText("http://www.product.example");
			linkLabel.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 12)));
			
			linkLabel.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					// Clearing first keeps exactly one style range on the label.
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(activeLinkStyle);
				}
				public void mouseExited(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getDefaultCursor());
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(normalLinkStyle);
				}
				// The browser opens on press rather than on release; failures, such as no desktop
				// support, are only printed.
				public void mousePressed(MouseEvent e) {
					try {
						// This address must be kept the same as the label text above.
						Desktop.getDesktop().browse(new URI(
								"http://www.product.example"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}					
			});
		}
		return linkLabel;
	}
	

	public static void main(String[] args) {
		try {
			// If this look and feel cannot be loaded, the exception skips the rest of the try
			// block, so no dialog is shown.
			UIManager.setLookAndFeel(
					"com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			JAboutDialog aboutDialog = new JAboutDialog();
			// Closing the window from the title bar disposes it, matching the close button.
			aboutDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			aboutDialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
