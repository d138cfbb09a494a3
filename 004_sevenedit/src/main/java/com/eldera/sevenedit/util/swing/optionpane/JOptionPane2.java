/*
 * A modal confirmation dialog with an icon, a read-only message and up to five buttons: Yes, Yes
 * to All, No, No to All and Cancel. The option constants are distinct bits. A mode is an OR of
 * them, and setMode shows exactly the buttons whose bits are set. Parts are created lazily by
 * getters that build each component once and reuse it. Each button's listener stores its option as
 * the return code and disposes the window. showConfirm builds the dialog with a suitable owner,
 * applies title, mode and message, blocks while it is shown, and returns the chosen code.
 */
package com.eldera.sevenedit.util.swing.optionpane;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * 
 * JOptionPane2 is an extendable Confirmation dialog.
 * 
 */
public class JOptionPane2 extends JDialog {

	/**
	 * Each option is a single bit, so options combine with | and are tested with &. For example,
	 * YES_OPTION | NO_OPTION is 3.
	 */
	public static final int YES_OPTION = 1;
	public static final int NO_OPTION = 2;
	public static final int YES_TO_ALL_OPTION = 4;
	public static final int NO_TO_ALL_OPTION = 8;
	public static final int CANCEL_OPTION = 16;
	
	/** Dialog mode. Default is YES | NO */
	int mode = YES_OPTION | NO_OPTION;
	
	/** Return Code */
	int returnCode = CANCEL_OPTION;
	
	/** Message text */
	String message;
	
	JTextPane textPane;
	
	JPanel contentPanel;
	
	JPanel mainPanel;
	
	JLabel iconLabel;
	
	JPanel buttonsPanel;
	
	JButton yesButton;
	JButton yesToAllButton;
	JButton noButton;
	JButton noToAllButton;
	JButton cancelButton;
	
	
	/**
	 * Default constructor.
	 */
	public JOptionPane2() {
		super();
		initialize();
	}

    public JOptionPane2(JDialog owner) {
        super(owner);
        initialize();
    }

    public JOptionPane2(JFrame owner) {
        super(owner);
        initialize();
    }
    
    
    private void initialize() {
        setModal(true);
        setResizable(false);
        // Uses the look and feel's standard option-pane title.
        setTitle(UIManager.getString("OptionPane.titleText"));
        
        setContentPane(getContentPanel());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        pack();
        setLocationRelativeTo(getParent());
    }


	@Override
	public void pack() {
		super.pack();
		int w = Math.max(320, getWidth());
		int h = Math.max(120, getHeight());
		setSize(new Dimension(w, h));
	}

	
	/**
	 * This method initializes contentPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getContentPanel() {
		// Created on the first call only; later calls return the same panel, so the buttons and
		// text pane are added once.
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
				contentPanel.add(getMainPanel(), BorderLayout.CENTER);
				contentPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

			mainPanel.add(
					getIconLabel(), 
					new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
					);
			
			mainPanel.add(
					getTextPane(),
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0)
					);
		}
		return mainPanel;
	}
	
	/**
	 * This method initializes iconLabel
	 * 
	 * @return javax.swing.JLabel	
	 */
	public JLabel getIconLabel() {
		if (iconLabel == null) {
			iconLabel = new JLabel();
			iconLabel.setIcon(IconManager.getIcon(Icon.QUESTION_AND_ANSWER_BIG));
			iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
			iconLabel.setPreferredSize(new Dimension(60, 60));
		}
		return iconLabel;
	}
	
	private JPanel getButtonsPanel() {
		// Buttons are added in a fixed order, and setMode only toggles their visibility, so the
		// order is unaffected by the mode.
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				buttonsPanel.add(getYesButton());
				buttonsPanel.add(getYesToAllButton());
				buttonsPanel.add(getNoButton());
				buttonsPanel.add(getNoToAllButton());
				buttonsPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}
	
	private JButton getYesButton() {
		if (yesButton == null) {
			yesButton = new JButton("Yes");
			yesButton.addActionListener(new YesAction());
			yesButton.setMargin(new java.awt.Insets(1,8,1,8));
		}
		return yesButton;
	}
	
	class YesAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			returnCode = YES_OPTION;
			dispose();
		}
	}

	private JButton getYesToAllButton() {
		if (yesToAllButton == null) {
			yesToAllButton = new JButton("Yes to All");
			yesToAllButton.addActionListener(new YesToAllAction());
			yesToAllButton.setMargin(new java.awt.Insets(1,8,1,8));
		}
		return yesToAllButton;
	}

	class YesToAllAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			returnCode = YES_TO_ALL_OPTION;
			dispose();
		}
	}

	private JButton getNoButton() {
		if (noButton == null) {
			noButton = new JButton("No");
			noButton.addActionListener(new NoAction());
			noButton.setMargin(new java.awt.Insets(1,8,1,8));
		}
		return noButton;
	}

	class NoAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			returnCode = NO_OPTION;
			dispose();
		}
	}

	private JButton getNoToAllButton() {
		if (noToAllButton == null) {
			noToAllButton = new JButton("No to All");
			noToAllButton.addActionListener(new NoToAllAction());
			noToAllButton.setMargin(new java.awt.Insets(1,8,1,8));
		}
		return noToAllButton;
	}

	class NoToAllAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			returnCode = NO_TO_ALL_OPTION;
			dispose();
		}
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new CancelAction());
			cancelButton.setMargin(new java.awt.Insets(1,8,1,8));
		}
		return cancelButton;
	}

	class CancelAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			returnCode = CANCEL_OPTION;
			dispose();
		}
	}
	
	/**
	 * This method initializes textPane
	 * 
	 * @return javax.swing.JTextPane	
	 */
	public JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.setEditable(false);
			// Non-opaque, so the message shows the panel background instead of an editor
			// background.
			textPane.setOpaque(false);
		}
		return textPane;
	}

	/**
	 * @return Returns the returnCode.
	 */
	public int getReturnCode() {
		return returnCode;
	}
	
	/**
	 * @return Returns the mode.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode The mode to set.
	 */
	public void setMode(int mode) {
		// Each button is visible exactly when its bit is set. For example, mode 3 shows Yes and No
		// and hides the other three. Packing afterwards resizes the dialog to the visible buttons.
		this.mode = mode;
		getYesButton().setVisible((mode & YES_OPTION) != 0);
		getYesToAllButton().setVisible((mode & YES_TO_ALL_OPTION) != 0);
		getNoButton().setVisible((mode & NO_OPTION) != 0);
		getNoToAllButton().setVisible((mode & NO_TO_ALL_OPTION) != 0);
		getCancelButton().setVisible((mode & CANCEL_OPTION) != 0);
		pack();
	}

	/** 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
	}
	
	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
		// Repacks so the dialog grows to fit the new text, still no smaller than 320 by 120.
		getTextPane().setText(message);
		pack();
	}
	
	public static int showConfirm(Component parent, String message) {
		return showConfirm(parent, message, UIManager.getString("OptionPane.titleText"), YES_OPTION | NO_OPTION);
	}

	/**
	 * Only a JDialog or JFrame parent becomes the owner. Any other component, or null, gives an
	 * ownerless dialog, which is then positioned relative to its parent, a hidden default frame.
	 */
	public static int showConfirm(Component parent, String message, String title, int mode) {
		JOptionPane2 pane = null;
		if (parent instanceof JDialog) {
			pane = new JOptionPane2((JDialog) parent);
		} else if(parent instanceof JFrame) {
			pane = new JOptionPane2((JFrame) parent);
		} else {
			pane = new JOptionPane2();
		}
		pane.setTitle(title);
		pane.setMode(mode);
		pane.setMessage(message);
		pane.pack();
		pane.setLocationRelativeTo(pane.getParent());
		// Modal, so this returns only after a button or the close box disposes the dialog. The
		// code read next is therefore final.
		pane.setVisible(true);
		return pane.getReturnCode();
	}

	public static void main(String[] args) {
		try {

			// Demo with all five options; the printed value is the chosen option's bit, or 16 if
			// the window is closed.
			int ret = JOptionPane2.showConfirm(null, "File exists: c:\\app\\app2\\bingo2.png\nOverwrite?", "Title", JOptionPane2.YES_OPTION | JOptionPane2.YES_TO_ALL_OPTION | JOptionPane2.NO_OPTION | JOptionPane2.NO_TO_ALL_OPTION | JOptionPane2.CANCEL_OPTION);
			System.out.println(ret);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
