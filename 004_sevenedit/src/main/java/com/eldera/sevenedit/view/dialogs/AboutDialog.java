package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.licapi.LicenseStatus;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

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

public class AboutDialog extends StandardDialog {

	public AboutDialog() throws HeadlessException {
		init();
	}

	public AboutDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		setTitle("About");
		setResizable(false);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getCloseButton().getAction());
		// refreshData runs before pack so the license text is already set when pack sizes the
		// dialog. It also creates the license text pane that getMainPanel later reuses.
		refreshData();
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Chooses one of three texts for the license line. A stored key wins; otherwise the evaluation
	 * state decides between a days-left count and an expiry notice. If fetching the status throws,
	 * the trace is printed and the pane keeps its initial text.
	 */
	private void refreshData() {
		try {
			LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus();
			if (licenseStatus.getLicenseKey() != null) {
				getLine2Label().setText("Registered (" + licenseStatus.getLicenseKey() + ")");
			} else {
				if (licenseStatus.isEvaluationInProgress()) {
					getLine2Label().setText("Evaluation version (" + licenseStatus.getEvaluationDaysLeft() + " days left)");
				} else {
					getLine2Label().setText("Evaluation expired");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}


	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.addButton(getCloseButton());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		return buttonPanel;
	}

	JButton okButton;
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton("Ok");
		}
		return okButton;
	}

	JButton closeButton;
	
	public JButton getCloseButton() {
		if(closeButton == null) {
			closeButton = new JButton();
			closeButton.setName("CLOSE");
			closeButton = new JButton("Cancel");
			// setAction replaces the constructor's text with the action's name, so the button
			// reads OK. The action marks the result affirmed, then hides and disposes the dialog.
			closeButton.setAction(new AbstractAction("OK") {

				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
				
			});
		}
		return closeButton;
	}
	JPanel mainPanel;
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	
	public JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			mainPanel.add(innerPanel, BorderLayout.NORTH);
			
			// The icon sits in column 0, spans all four text rows (grid height 4) and is anchored
			// to the top.
			innerPanel.add(getIconLabel(),
					new GridBagConstraints(0, 0, 1, 4, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			// Text rows get weightx 1 and fill horizontally, so they take any extra width. The
			// 20-pixel left inset separates them from the icon.
			innerPanel.add(getLine1Label(),
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));

			innerPanel.add(getLine2Label(),
					new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));

			innerPanel.add(getLine3Label(),
					new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(3, 20, 0, 0), 0, 0));

			// The link has weight 0 and no fill, so it is only as wide as its text. Its 12-pixel
			// top inset sets it apart from the lines above.
			innerPanel.add(getLinkLabel(),
					new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(12, 20, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	JLabel iconLabel;
	public JLabel getIconLabel() {
		if(iconLabel == null) {
			iconLabel = new JLabel();
			iconLabel.setIcon(IconManager.getIcon(Icon.ABOUT_ICON));
		}
		return iconLabel;
	}

	JLabel line1Label;

	public JLabel getLine1Label() {
		if(line1Label == null) {
			line1Label = new JLabel();
			line1Label.setOpaque(false);
			line1Label.setFont(new Font("Tahoma", Font.BOLD, 12));
			line1Label.setText(App.getProductName() + " " + App.getInstance().getEditionName() + " " + App.getInstance().getVersion());
		}
		return line1Label;
	}
	
	/**
	 * Being non-editable, borderless and transparent, the text pane blends in with the labels
	 * while its text can still be selected.
	 */
	JTextPane line2Label;
	public JTextPane getLine2Label() {
		if(line2Label == null) {
			line2Label = new JTextPane();
			line2Label.setOpaque(false);
			line2Label.setEditable(false);
			line2Label.setBorder(null);
			line2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
			line2Label.setText("XXXXXX-XXXXXX-XXXXXX-XXXXXX");
		}
		return line2Label;
	}

	JTextPane aboutTextPane;
	
	JLabel line3Label;
	public JLabel getLine3Label() {
		if(line3Label == null) {
			line3Label = new JLabel();
			line3Label.setOpaque(false);
			line3Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
			line3Label.setText(String.format("(c) Sample Vendor Inc. 2006-%s", Calendar.getInstance().get(Calendar.YEAR)));
		}
		return line3Label;
	}

	/**
	 * The link is blue and underlined at rest and turns red while the pointer is over it.
	 */
	StyleRange normalLinkStyle = new StyleRange(Font.PLAIN, Color.BLUE, StyleRange.STYLE_UNDERLINED, Color.BLUE);
	StyleRange activeLinkStyle = new StyleRange(Font.PLAIN, Color.RED, StyleRange.STYLE_UNDERLINED, Color.RED);
	
	StyledLabel linkLabel;
	
	public StyledLabel getLinkLabel() {
		if(linkLabel == null) {
			linkLabel = new StyledLabel();
			linkLabel.addStyleRange(normalLinkStyle);
			linkLabel.setText("http://www.product.example");
			linkLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
			// Hovering shows a hand cursor and swaps in the active style; leaving restores both.
			// Only one range is kept at a time because each swap clears the ranges first. A mouse
			// press, not a full click, opens the URL in the default browser, and any failure is
			// only printed.
			linkLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(activeLinkStyle);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					getLinkLabel().setCursor(Cursor.getDefaultCursor());
					getLinkLabel().clearStyleRanges();
					getLinkLabel().addStyleRange(normalLinkStyle);
				}

				@Override
				public void mousePressed(MouseEvent e) {
					try {
						Desktop.getDesktop().browse(new URI("http://www.product.example"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
			});
		}
		return linkLabel;
	}
	
	/**
	 * Shows the dialog standalone under the Windows look and feel. If setting that look and feel
	 * fails, the exception is printed and the dialog is never created, because both steps share
	 * one try block.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			AboutDialog aboutDialog = new AboutDialog();
			aboutDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			aboutDialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
