/*
 * Shows a modal confirmation dialog with up to five buttons (Yes, Yes to All, No, No to All,
 * Cancel), chosen by a bitmask mode. The static showConfirm builds the dialog under the parent's
 * dialog or frame, applies title, mode and message, then blocks in setVisible(true) because the
 * dialog is modal. Each button's action stores its option in returnCode and disposes the dialog,
 * which ends that block so showConfirm can read the choice. The getters build each widget once and
 * cache it in its field.
 */
package com.eldera.sevenedit.util.swing.optionpane;

import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.BorderLayout;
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
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A dialog that shows a message and waits for user choice between 
 * several options. These are: Yes, Yes to all, No, No to all, cancel.
 */
public class JOptionPane2 extends JDialog
{

	// options
	public static final int YES_OPTION = 1;
	/**
	 * The options are distinct powers of two, so they can be OR-ed into a mode and tested with &;
	 * for example YES_OPTION | NO_OPTION is 3.
	 */
	public static final int NO_OPTION = 2;
	public static final int YES_TO_ALL_OPTION = 4;
	public static final int NO_TO_ALL_OPTION = 8;
	public static final int CANCEL_OPTION = 16;

	/**
	 * This value is only recorded; button visibility follows a mode only after setMode runs, so a
	 * dialog built directly shows all five buttons until then.
	 */
	int mode = YES_OPTION | NO_OPTION;
	// default return is "cancel"
	int returnCode = CANCEL_OPTION;

	String message;
	// UI components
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
	 * showConfirm uses this constructor when the parent is neither a JDialog nor a JFrame,
	 * including null.
	 */
	public JOptionPane2(){
		this.initialize();
	}


	public JOptionPane2(JDialog owner){
		super(owner);
		this.initialize();
	}


	public JOptionPane2(JFrame owner){
		super(owner);
		this.initialize();
	}


	/* Sets up UI components
	 */
	private void initialize(){

		// Modality makes setVisible(true) block the caller until dispose, which is what lets
		// showConfirm read getReturnCode right afterwards.
		this.setModal(true);
		this.setResizable(false);
		this.setTitle(UIManager.getString("OptionPane.titleText"));

		// Building the content pane here creates every child component, so the following pack has
		// real sizes to measure.
		this.setContentPane(this.getContentPanel());
		// Closing from the title bar disposes the dialog without running any action, so returnCode
		// stays CANCEL_OPTION.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}


	/* Re calculates size of component. If size is less than minmum allowed
	 * it takes mininum. 
	 * @see java.awt.Dialog#pack()
	 */
	public void pack(){
		super.pack();

		// Example: a packed size of 250x90 becomes 320x120, while 400x150 is kept unchanged.
		final int minWidth = 320;
		final int minHeight = 120;

		int w = Math.max(minWidth, this.getWidth());
		int h = Math.max(minHeight, this.getHeight());

		this.setSize(new Dimension(w, h));
	}


	// =====================================================================================
	// Components
	// =====================================================================================

	/* Main panel: button panel at South, main content at center
	 */
	private JPanel getContentPanel(){
		if (contentPanel==null){
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(this.getMainPanel(), BorderLayout.CENTER);
			contentPanel.add(this.getButtonsPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}


	/* Panel to show icon and text
	 */
	private JPanel getMainPanel(){
		if (mainPanel==null){
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));

			// The icon column has weight 0 and no fill, anchored top-left; the text column has
			// weightx 1 and horizontal fill, so it takes any extra width, with a 15 pixel gap
			// after the icon.
			mainPanel.add(
				this.getIconLabel(), 
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(
					this.getTextPane(), 
					new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	
	public JLabel getIconLabel(){
		if (iconLabel==null){
			iconLabel = new JLabel();
			iconLabel.setIcon(ResourceManager.getIcon("qa_big.png"));
			iconLabel.setHorizontalAlignment(JLabel.CENTER);
			// A fixed 60x60 preferred size reserves the same space whatever the loaded image
			// measures.
			iconLabel.setPreferredSize(new Dimension(60,60));
		}
		return iconLabel;
	}
	
	
	private JPanel getButtonsPanel(){
		if (buttonsPanel == null){
			// Buttons are right-aligned in the order added; a button hidden by setMode takes no
			// room in the flow.
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			
			buttonsPanel.add(this.getYesButton());
			buttonsPanel.add(this.getYesToAllButton());
			buttonsPanel.add(this.getNoButton());
			buttonsPanel.add(this.getNoToAllButton());
			buttonsPanel.add(this.getCancelButton());
		}
		return buttonsPanel;
	}
	
	
	private JButton getYesButton(){
		if (yesButton == null){
			yesButton = new JButton("Yes");
			yesButton.addActionListener(this.new YesAction());
			yesButton.setMargin(new Insets(1, 8, 1, 8));
		}
		return yesButton;
	}
	
	/**
	 * returnCode must be set before dispose, because dispose ends the modal wait and the caller
	 * reads the value straight after.
	 */
	class YesAction extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			returnCode = YES_OPTION;
			dispose();
		}
	}
	
	
	private JButton getYesToAllButton(){
		if (yesToAllButton == null){
			yesToAllButton = new JButton("Yes to All");
			yesToAllButton.addActionListener(this.new YesToAllAction());
			yesToAllButton.setMargin(new Insets(1, 8, 1, 8));
		}
		return yesToAllButton;
	}
	
	class YesToAllAction extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			returnCode = YES_TO_ALL_OPTION;
			dispose();
		}
	}
	
	
	private JButton getNoButton(){
		if (noButton == null){
			noButton = new JButton("No");
			noButton.addActionListener(this.new NoAction());
			noButton.setMargin(new Insets(1, 8, 1, 8));
		}
		return noButton;
	}
	
	class NoAction extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			returnCode = NO_OPTION;
			dispose();
		}
	}
	
	
	private JButton getNoToAllButton(){
		if (noToAllButton == null){
			noToAllButton = new JButton("No to All");
			noToAllButton.addActionListener(this.new NoToAllAction());
			noToAllButton.setMargin(new Insets(1, 8, 1, 8));
		}
		return noToAllButton;
	}
	
	class NoToAllAction extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			returnCode = NO_TO_ALL_OPTION;
			dispose();
		}
	}
	
	
	private JButton getCancelButton(){
		if (cancelButton == null){
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this.new CancelAction());
			cancelButton.setMargin(new Insets(1, 8, 1, 8));
		}
		return cancelButton;
	}
	
	/**
	 * Pressing Cancel gives the same result as closing the window.
	 */
	class CancelAction extends AbstractAction{
		public void actionPerformed(ActionEvent e){
			returnCode = CANCEL_OPTION;
			dispose();
		}
	}
	
	
	public JTextPane getTextPane(){
		if (this.textPane==null){
			this.textPane = new JTextPane();
			// Read-only and transparent, the text pane reads like a label over the dialog's
			// background, and newlines in the message start new lines.
			this.textPane.setEditable(false);
			this.textPane.setOpaque(false);
		}
		return textPane;
	}
	
	// =====================================================================================
	// Properties
	// =====================================================================================
	
	public int getReturnCode(){
		// Stays CANCEL_OPTION until a button is pressed.
		return returnCode;
	}


	public int getMode(){
		return mode;
	}


	/* Sets mode. For each option enabled button is made visible.
	 * To calculate mode use option | option
	 * @param mode
	 */
	public void setMode(int mode){
		// Example: YES_OPTION | NO_OPTION | CANCEL_OPTION = 19 shows Yes, No and Cancel and hides
		// both "to All" buttons; a mode of 0 hides every button, leaving only the window close,
		// which returns CANCEL_OPTION.
		this.mode = mode;
		this.getYesButton().setVisible((mode & YES_OPTION)!=0);
		this.getYesToAllButton().setVisible((mode & YES_TO_ALL_OPTION)!=0);
		this.getNoButton().setVisible((mode & NO_OPTION)!=0);
		this.getNoToAllButton().setVisible((mode & NO_TO_ALL_OPTION)!=0);
		this.getCancelButton().setVisible((mode & CANCEL_OPTION)!=0);
		
		this.pack();
	}


	public void setVisible(boolean b){
		super.setVisible(b);
	}


	public String getMessage(){
		return message;
	}


	public void setMessage(String message){
		this.message = message;
		// setText replaces the whole text, and pack then resizes the dialog to it, never below
		// 320x120.
		this.getTextPane().setText(message);
		this.pack();
	}
	
	// =====================================================================================
	// Showers
	// =====================================================================================
	
	/* Shows a message with confirmation options Yes and No.
	 * @param parent parent component, may be a JDialog, a JFrame or null
	 * @param message
	 * @return chosen action
	 */
	public static int showConfirm(java.awt.Component parent, String message){
		// The title comes from the look and feel's default option-pane title.
		return JOptionPane2.showConfirm(
				parent, 
				message, 
				UIManager.getString("OptionPane.titleText"), 
				YES_OPTION | NO_OPTION);
	}
	
	
	/* Shows a message with the confirmation options selected by mode.
	 * @param parent parent component, may be a JDialog, a JFrame or null
	 * @param message
	 * @param title dialog title
	 * @param mode dialog mode, determines enabled buttons. Valid values are: option | option
	 * @return chosen action
	 */
	public static int showConfirm(java.awt.Component parent, String message, String title, int mode){
		JOptionPane2 pane = null;
		// Only a parent that is itself a JDialog or JFrame becomes the owner; any other component
		// gives an ownerless dialog.
		if (parent instanceof JDialog){
			pane = new JOptionPane2((JDialog)parent);
		}
		else if (parent instanceof JFrame){
			pane = new JOptionPane2((JFrame)parent);
		}
		else{
			pane = new JOptionPane2();
		}
		// Title, mode and message are applied before the last pack, because mode and message both
		// change the needed size; centring runs after that pack so it uses the final size.
		pane.setTitle(title);
		pane.setMode(mode);
		pane.setMessage(message);

		pane.pack();
		pane.setLocationRelativeTo(pane.getParent());
		// Blocks here until a button action or the window close disposes the dialog.
		pane.setVisible(true);

		// The result is exactly one option value, never a combination.
		return pane.getReturnCode();
	}

	
	public static void main(String[] args){
		try{
			// Demonstration call with all five options enabled; it prints the chosen option's
			// number.
			System.out.println(JOptionPane2.showConfirm(null, "File exists: c:\\app\\app2\\bingo2.png\nOverwrite?", "Title", YES_OPTION | YES_TO_ALL_OPTION | NO_OPTION | NO_TO_ALL_OPTION | CANCEL_OPTION));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
