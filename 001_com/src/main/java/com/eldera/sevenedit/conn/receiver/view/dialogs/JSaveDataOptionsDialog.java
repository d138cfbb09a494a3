/*
 * Presents a modal dialog where the user picks between saving to one named file or to individual
 * files in a folder under a given file name, and returns that choice as a
 * JSaveDataOptionsDialogProperties. Each widget is built lazily by its own getter on first call,
 * so initialize builds the whole tree through getContentPanel and later calls reuse the same
 * instances. A caller may seed the widgets with setProperties before calling setVisible, which
 * blocks until Ok, Cancel, Enter or Escape disposes the dialog. Afterwards isCanceled tells
 * whether Ok passed validation, and only in that case does getProperties hold a new object built
 * from the trimmed field text.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.renlano.h7ed.view.util.FileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JSaveDataOptionsDialog extends JDialog{
	
	/**
	 * Starts true, so every way of closing other than a successful handleOk reads as canceled,
	 * including the window's own close control.
	 */
	boolean canceled = true;
	/**
	 * Holds the object given to setProperties until handleOk replaces it with a new one; it stays
	 * null if neither happens.
	 */
	JSaveDataOptionsDialogProperties properties;
	
	JPanel contentPanel;
	JPanel mainPanel;
	JRadioButton singleFileOptionRadioButton;
	JTextField singleFileNameField;
	JButton singleFilePickButton;
	JRadioButton individualFilesOptionRadioButton;
	JTextField individualFileFolderField;
	JButton individualFileFolderPickButton;
	JTextField individualFileNameField;
	JPanel buttonsPanel;
		JButton cancelButton;
		JButton okButton;

	public JSaveDataOptionsDialog(){
		initialize();
	}
	
	public JSaveDataOptionsDialog(JDialog dialog){
		super(dialog);
		initialize();
	}
	
	public JSaveDataOptionsDialog(JFrame parent){
		super(parent);
		initialize();
	}
	
	/**
	 * setModal comes first so that setVisible blocks the caller, and pack runs only after the
	 * content pane is set so the size fits the fields' preferred sizes. Centring runs after pack
	 * because it uses the packed size.
	 */
	private void initialize(){
		setModal(true);
		setTitle("Save Data Options");
		setContentPane(getContentPanel());
		setupActions();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Binds Enter and Escape on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire whichever
	 * child has focus and reach the same handlers as the Ok and Cancel buttons.
	 */
	private void setupActions(){
		//ok
		{
			String ok = "ok";
			getRootPane().getActionMap().put(ok, new AbstractAction(){@Override public void actionPerformed(ActionEvent e) {
				handleOk();
			}});
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
		}
		//cancel
		{
			String cancel = "cancel";
			getRootPane().getActionMap().put(cancel, new AbstractAction(){@Override public void actionPerformed(ActionEvent e) {
				handleClose();
			}});
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
		}
	}
	
	private JPanel getContentPanel(){
		if(contentPanel==null){
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
			contentPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	/**
	 * The grid has five rows: the single-file radio spanning three columns, its file row, the
	 * individual-files radio, the folder row and the file-name row. Labels are indented 25 pixels
	 * under their radio. The grid sits at NORTH, so extra height goes below it rather than
	 * stretching the rows.
	 */
	private JPanel getMainPanel(){
		if(mainPanel==null){
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
			// Sharing one ButtonGroup makes the two radios exclusive, so selecting one in
			// setProperties clears the other.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getSingleFileOptionRadioButton());
			bg.add(getIndividualFilesOptionRadioButton());
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(getSingleFileOptionRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
			panel.add(getSingleFileNameField(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(getSingleFilePickButton(), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(getIndividualFilesOptionRadioButton(), new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
			panel.add(new JLabel("Folder:"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
			panel.add(getIndividualFileFolderField(), new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(getIndividualFileFolderPickButton(), new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
			panel.add(getIndividualFileNameField(), new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			mainPanel.add(panel, BorderLayout.NORTH);
		}
		return mainPanel;
	}
	
	private JRadioButton getSingleFileOptionRadioButton(){
		if(singleFileOptionRadioButton==null)
		{
			singleFileOptionRadioButton = new JRadioButton("Save to one file");
			// Selected here so the dialog opens in single-file mode unless setProperties selects
			// the other radio.
			singleFileOptionRadioButton.setSelected(true);
		}
		return singleFileOptionRadioButton;
	}
	
	private JTextField getSingleFileNameField(){
		if(singleFileNameField==null){
			singleFileNameField = new JTextField();
			// A fixed preferred width of 320 pixels keeps the empty field from packing to almost
			// nothing, since it is created with no column count.
			singleFileNameField.setPreferredSize(new Dimension(320, 22));
		}
		return singleFileNameField;
	}
	
	private JButton getSingleFilePickButton(){
		if(singleFilePickButton==null)
		{
			singleFilePickButton = new JButton("...");
			singleFilePickButton.setMargin(new Insets(0, 15, 0, 15));
			singleFilePickButton.addActionListener(new ActionListener(){	@Override public void actionPerformed(ActionEvent e){
				FileChooser fc = new FileChooser();
				// The chooser starts from whatever path is currently typed in the field.
				fc.setCurrentDirectory(new File(getSingleFileNameField().getText()));
				int returnVal = fc.showOpenDialog(JSaveDataOptionsDialog.this);
		        // If the chooser is dismissed without approval, the field keeps its text. An
		        // approved choice writes the absolute path, or clears the field if no file came
		        // back.
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fc.getSelectedFile();
		            if (file != null) {
		            	getSingleFileNameField().setText(file.getAbsolutePath());
		            } else {
		            	getSingleFileNameField().setText("");
		            }
		        }
			}});
		}
		return singleFilePickButton;
	}
	
	private JRadioButton getIndividualFilesOptionRadioButton(){
		if(individualFilesOptionRadioButton==null)
		{
			individualFilesOptionRadioButton = new JRadioButton("Save to individual files");
		}
		return individualFilesOptionRadioButton;
	}
	
	private JTextField getIndividualFileFolderField(){
		if(individualFileFolderField==null){
			individualFileFolderField = new JTextField();
			individualFileFolderField.setPreferredSize(new Dimension(320, 22));
		}
		return individualFileFolderField;
	}
	
	private JButton getIndividualFileFolderPickButton(){
		if(individualFileFolderPickButton==null)
		{
			individualFileFolderPickButton = new JButton("...");
			individualFileFolderPickButton.setMargin(new Insets(0, 15, 0, 15));
			individualFileFolderPickButton.addActionListener(new ActionListener(){	@Override public void actionPerformed(ActionEvent e){
				FileChooser fc = new FileChooser();
				fc.setCurrentDirectory(new File(getIndividualFileFolderField().getText()));
				// Only folders can be chosen here, because this field names the target directory
				// for individual files.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(JSaveDataOptionsDialog.this);
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fc.getSelectedFile();
		            if (file != null) {
		            	getIndividualFileFolderField().setText(file.getAbsolutePath());
		            } else {
		            	getIndividualFileFolderField().setText("");
		            }
		        }
			}});
		}
		return individualFileFolderPickButton;
	}	
	
	private JTextField getIndividualFileNameField(){
		if(individualFileNameField==null){
			individualFileNameField = new JTextField();
			individualFileNameField.setPreferredSize(new Dimension(120, 22));
			// Pre-filled with the same name as the default individualFileName in
			// JSaveDataOptionsDialogProperties, so individual-files mode can be used without
			// typing a name.
			individualFileNameField.setText("message.hl7");
		}
		return individualFileNameField;
	}
	
	private JPanel getButtonsPanel(){
		if(buttonsPanel==null)
		{
			buttonsPanel = new JPanel(new BorderLayout());
			// The empty left panel takes CENTER and absorbs any extra width, which keeps Cancel
			// and Ok packed against the right edge.
			JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonsPanel.add(leftPanel, BorderLayout.CENTER);
			buttonsPanel.add(rightPanel, BorderLayout.EAST);
			rightPanel.add(getCancelButton());
			rightPanel.add(getOkButton());
		}
		return buttonsPanel;
	}
	
		private JButton getCancelButton(){
			if(cancelButton==null)
			{
				cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener(){	@Override public void actionPerformed(ActionEvent e){
					handleClose();
				}});
			}
			return cancelButton;
		}
		
		private JButton getOkButton(){
			if(okButton==null)
			{
				okButton = new JButton("Ok");
				okButton.addActionListener(new ActionListener(){	@Override public void actionPerformed(ActionEvent e){
					handleOk();
				}});
			}
			return okButton;
		}
		
		/**
		 * Disposing releases the caller's blocked setVisible call. properties is left as it was,
		 * so the caller must check isCanceled before using it.
		 */
		private void handleClose(){
			canceled = true;
			dispose();
		}
		
		/**
		 * Mode falls back to MODE_SINGLE_FILE if neither radio button reports selected.
		 */
		private void handleOk(){
			int mode = JSaveDataOptionsDialogProperties.MODE_SINGLE_FILE;
			if(getSingleFileOptionRadioButton().isSelected())
				mode = JSaveDataOptionsDialogProperties.MODE_SINGLE_FILE;
			else if(getIndividualFilesOptionRadioButton().isSelected())
				mode = JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES;
			// All three fields are read and trimmed whatever the mode, so the result also carries
			// the inactive mode's values; for example, "  a.hl7 " is stored as "a.hl7".
			String singleFileName = getSingleFileNameField().getText().trim();
			String individualFileFolder = getIndividualFileFolderField().getText().trim();
			String individualFileName = getIndividualFileNameField().getText().trim();
			// Only the fields the chosen mode needs are checked, and checking stops at the first
			// empty one. The message is shown, focus moves to that field and the dialog stays open
			// for correction.
			if((mode==JSaveDataOptionsDialogProperties.MODE_SINGLE_FILE) && (singleFileName.length()==0)){
				JOptionPane.showMessageDialog(this, "File required.");
				getSingleFileNameField().grabFocus();
				return;
			}
			if((mode==JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES) && individualFileFolder.length()==0){
				JOptionPane.showMessageDialog(this, "Folder required.");
				getIndividualFileFolderField().grabFocus();
				return;
			}
			if((mode==JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES) && individualFileName.length()==0){
				JOptionPane.showMessageDialog(this, "File required.");
				getIndividualFileNameField().grabFocus();
				return;
			}
			
			// A new object is built instead of updating the one given to setProperties, so Ok
			// never changes the caller's object.
			properties = new JSaveDataOptionsDialogProperties();
			properties.setMode(mode);
			properties.setSingleFileName(singleFileName);
			properties.setIndividualFileFolder(individualFileFolder);
			properties.setIndividualFileName(individualFileName);						
			// canceled is cleared just before dispose so the caller sees it as soon as setVisible
			// returns.
			canceled = false;
			dispose();
		}
	
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * After Ok this returns handleOk's new object. After a cancel it returns whatever
	 * setProperties stored, or null.
	 */
	public JSaveDataOptionsDialogProperties getProperties() {
		return properties;
	}
		
	/**
	 * Only the fields of the stored mode are copied in; the other mode's fields keep their
	 * defaults. A mode other than MODE_SINGLE_FILE or MODE_INDIVIDUAL_FILES changes no widget.
	 */
	public void setProperties(JSaveDataOptionsDialogProperties properties) {
		this.properties = properties;
		if(properties!=null)
		{
			if(properties.getMode()==JSaveDataOptionsDialogProperties.MODE_SINGLE_FILE){
				getSingleFileOptionRadioButton().setSelected(true);
				getSingleFileNameField().setText(properties.getSingleFileName());
			}
			else if(properties.getMode()==JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES){
				getIndividualFilesOptionRadioButton().setSelected(true);
				getIndividualFileFolderField().setText(properties.getIndividualFileFolder());
				getIndividualFileNameField().setText(properties.getIndividualFileName());
			}
		}
	}

	/**
	 * Opens the dialog on its own, seeded with individual-files settings and the folder "samples",
	 * so it can be viewed without the rest of the program.
	 */
	public static void main(String[] args) {
		try{
			JSaveDataOptionsDialogProperties props = new JSaveDataOptionsDialogProperties();
			props.setSingleFileName("msg.hl7");
			props.setIndividualFileName("msg.hl7");
			props.setIndividualFileFolder("samples");
			props.setMode(JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES);
			JSaveDataOptionsDialog dlg = new JSaveDataOptionsDialog();
			dlg.setProperties(props);
			dlg.setVisible(true);
		}
		catch(Exception e){e.printStackTrace();}
	}

}
