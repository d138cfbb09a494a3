package com.eldera.sevenedit.view.about;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.eldera.sevenedit.util.licapi.LicenseStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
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
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

public class JAboutDialog extends StandardDialog {

	/**
	 * This field and those below cache components; each stays null until its getter first builds
	 * it, so code should use the getters rather than read the fields directly.
	 */
	JButton okButton;
	JButton closeButton;

	JPanel mainPanel;
	JPanel thirdPartiesPanel;
	ThirdPartiesTextPane thirdPartiesTextPane;
	JideTabbedPane tabbedPane;
	JLabel iconLabel;
	JLabel line1Label;
	JTextPane line2Label;
	JTextPane aboutTextPane;
	JLabel line3Label;

	public JAboutDialog() throws HeadlessException {
		init();
	}

	/**
	 * Passing an owner lets setLocationRelativeTo in init() center the dialog over that frame.
	 */
	public JAboutDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Init dialog
	 */
	private void init() {
		setTitle("About");
		setResizable(false);
		// Escape and Enter both run the close button's action, so either key sets RESULT_AFFIRMED,
		// hides and disposes the dialog.
		setDefaultCancelAction(this.getCloseButton().getAction());
		setDefaultAction(this.getCloseButton().getAction());
		// refreshData must run before pack(): it replaces the license line's placeholder text, and
		// pack() sizes the window from the preferred sizes at that moment. The dialog is not
		// resizable, so text set later does not change the window size.
		refreshData();
		pack();

		setLocationRelativeTo(this.getParent());
	}

	/**
	 * A stored license key takes priority over evaluation state, so a registered install shows
	 * "Registered (key)" even while evaluation days remain. With no key and 12 days left, the line
	 * reads "Evaluation version (12 days left)". Any exception, including one from a null status,
	 * is printed and leaves the placeholder text in place.
	 */
	private void refreshData() {
		try {
			LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus();
			if (licenseStatus.getLicenseKey() != null) {
				getLine2Label().setText("Registered (" + licenseStatus.getLicenseKey() + ")");
			}
			else if (licenseStatus.isEvaluationInProgress()) {
				getLine2Label().setText("Evaluation version (" + licenseStatus.getEvaluationDaysLeft() + " days left)");
			}
			else {
				getLine2Label().setText("Evaluation expired");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning null gives the dialog no banner area above the tabs.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * The panel holds only the close button, with 5 pixels of padding on every side.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.addButton(getCloseButton());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return buttonPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("Ok");
		}
		return okButton;
	}

	public JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton();
			closeButton.setName("CLOSE");
			closeButton = new JButton("Cancel");
			// Setting an Action on a JButton takes the button text from the action's name, so the
			// button reads "OK". init() registers this same action for Escape and Enter.
			closeButton.setAction(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					// RESULT_AFFIRMED is reported whether the dialog is closed by button, Escape or
					// Enter.
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			});
		}
		return closeButton;
		
	}

	/**
	 * The tabbed pane fills the whole content area, and building it builds both tab panels.
	 */
	public JComponent createContentPanel() {
		return getTabbedPane();
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			// The outer padding is 15 pixels at the top and sides and 25 at the bottom.
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
					BorderFactory.createEmptyBorder(15, 15, 25, 15)));
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			// Placing the grid in NORTH keeps it at its preferred height at the top of the tab, so
			// it does not stretch over the tab's full height.
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			// The icon spans column 0 across all four rows (gridheight 4) and is anchored to the
			// top, so the four text rows in column 1 line up beside it.
			innerPanel.add(this.getIconLabel(), new GridBagConstraints(0, 0, 1, 4, 0.0, 
					0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Text rows take all the extra width (weightx 1.0, horizontal fill) and sit 20 pixels
			// right of the icon, with 3 pixels above each row.
			innerPanel.add(this.getLine1Label(), new GridBagConstraints(1, 0, 1, 1, 1.0, 
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));
			innerPanel.add(this.getLine2Label(), new GridBagConstraints(1, 1, 1, 1, 1.0, 
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));
			innerPanel.add(this.getLine3Label(), new GridBagConstraints(1, 2, 1, 1, 1.0, 
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));
			innerPanel.add(this.getLinkLabel(), new GridBagConstraints(1, 3, 1, 1, 0.0, 
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 20, 0, 0), 0, 0));		
		}
		return mainPanel;
	}

	public JPanel getThirdPartiesPanel() {
		if (thirdPartiesPanel == null) {
			thirdPartiesPanel = new JPanel(new BorderLayout());
			thirdPartiesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
					BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			// A fixed preferred size of 340x100 keeps long third-party text from growing the
			// packed dialog; the scroll pane shows the rest.
			thirdPartiesPanel.setPreferredSize(new Dimension(340, 100));
			
			JScrollPane sp = new JScrollPane();
			sp.setBorder(BorderFactory.createEmptyBorder());
			sp.setViewportView(getThirdPartiesTextPane());
			
			thirdPartiesPanel.add(sp, BorderLayout.CENTER);
		}
		return thirdPartiesPanel;
	}
	
	public ThirdPartiesTextPane getThirdPartiesTextPane() {
		if (thirdPartiesTextPane == null) {
			thirdPartiesTextPane = new ThirdPartiesTextPane();
		}
		return thirdPartiesTextPane;
	}

	public JideTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JideTabbedPane();
			// Tabs are added in this order, so Main is index 0 and is shown first.
			tabbedPane.addTab("Main", getMainPanel());
			tabbedPane.addTab("3rd Parties", getThirdPartiesPanel());
		}
		return tabbedPane;
	}

	public JLabel getIconLabel() {
		if (iconLabel == null) {
			iconLabel = new JLabel();
			iconLabel.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/about-48.png"));
		}
		return iconLabel;
	}

	public JLabel getLine1Label() {
		if (line1Label == null) {
			line1Label = new JLabel();
			line1Label.setOpaque(false);
			line1Label.setFont(new Font("Tahoma", Font.BOLD, 12));
			// Product, edition and version are read from App once, when the label is first built,
			// and joined with single spaces.
			line1Label.setText(App.getInstance().getProductName() + " "
					+ App.getInstance().getEditionName() + " "
					+ App.getInstance().getVersion());
		}
		return line1Label;
	}

	public JTextPane getLine2Label() {
		if (line2Label == null) {
			// A non-editable, borderless, transparent JTextPane looks like a label, but unlike a
			// JLabel its text can still be selected and copied.
			line2Label = new JTextPane();
			line2Label.setOpaque(false);
			line2Label.setEditable(false);
			line2Label.setBorder(null);
			line2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
			// This placeholder stays visible if refreshData fails.
			line2Label.setText("XXXXXX-XXXXXX-XXXXXX-XXXXXX");
		}
		return line2Label;
	}

	public JLabel getLine3Label() {
		if (line3Label == null) {
			line3Label = new JLabel();
			line3Label.setOpaque(false);
			line3Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
			// The end year comes from the default calendar when the label is built, so it is read
			// once per dialog instance; %s prints the int year.
			line3Label.setText(String.format("(c) Example Vendor, LLC. 2006-%s", Calendar.getInstance().get(Calendar.YEAR)));
		}
		return line3Label;
	}

	// additional style 8: underlined
	StyleRange normalLinkStyle = new StyleRange(Font.PLAIN, Color.BLUE, 8, Color.BLUE);
	/**
	 * The hover style keeps the same underline flag but switches to red text and a red line. These
	 * field initializers run before either constructor's body, so both styles exist by the time
	 * init() can reach getLinkLabel.
	 */
	StyleRange activeLinkStyle = new StyleRange(Font.PLAIN, Color.RED, 8, Color.RED);
	StyledLabel linkLabel;
	
	public StyledLabel getLinkLabel() {
		if (linkLabel == null) {
			linkLabel = new StyledLabel();
			linkLabel.addStyleRange(normalLinkStyle);
			linkLabel.setText("http://www.product-site.example");
			linkLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
			linkLabel.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					// Clearing before each add keeps exactly one style range on the label; without
					// the clear, every hover would stack another range.
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(activeLinkStyle);
				};
				public void mouseExited(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getDefaultCursor());
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(normalLinkStyle);
				};
				public void mousePressed(MouseEvent e) {
					try {
						// The browser opens as soon as the mouse button goes down. A failure, such
						// as Desktop being unsupported on the platform, is only printed.
						Desktop.getDesktop().browse(new URI("http://www.product-site.example"));
					} catch (Exception ex) {ex.printStackTrace();}
				};
			});
		}
		return linkLabel;
	}

	/**
	 * Shows the dialog on its own.
	 */
	public static void main(String[] args) {
		JAboutDialog aboutDialog = new JAboutDialog();
		// DISPOSE_ON_CLOSE makes the window's close box dispose the dialog; the button, Escape and
		// Enter already dispose it through the close action.
		aboutDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		aboutDialog.setVisible(true);
	}
}
