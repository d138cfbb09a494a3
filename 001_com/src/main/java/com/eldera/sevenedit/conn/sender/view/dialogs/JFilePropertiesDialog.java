/*
 * Shows a modal dialog for editing the encoding, segment delimiter and optional message framing
 * header and footer of a SenderProfile.CustomFileProperties object. A caller passes the object to
 * setDataProperties, which copies its values into the widgets, then shows the dialog. On OK,
 * handleOk validates the text fields with Util.unescape and writes every value back into that same
 * object before marking the result affirmed. Cancel closes the dialog without touching the object.
 * Each widget is built lazily by its getter, so the constructors, the StandardDialog create
 * methods and the listeners all share one instance per field.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.Encoding;
import com.eldera.sevenedit.view.dialogs.JSelectFramingDialog;
import com.eldera.sevenedit.view.dialogs.profiles.JSegmentDelimiterProfileManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JFilePropertiesDialog extends StandardDialog {

	/**
	 * Handed to the segment delimiter profile manager each time its Select button is pressed, so
	 * it must be set before the user clicks that button.
	 */
	File segmentDelimitersProfilesFile;
	File messageFramingProfilesFile;

	/**
	 * Properties object the dialog edits in place. It is filled from the widgets only on a
	 * successful OK; on Cancel it keeps its earlier values.
	 */
	SenderProfile.CustomFileProperties dataProperties;
	
	/**
	 * Installed as the glass pane in init and created on first request, so later calls return the
	 * same pane.
	 */
	JLockPane lockPane;	
	JPanel contentPanel;
	private JPanel encodingPanel;
	JComboBox encodingCombobox;
	JButton resetEncodingButton;
	private JPanel messageFramingPanel;
	JCheckBox useMessageFramingCheckbox;
	JPanel messageFramingPropertiesPanel;
	JTextField framingHeaderField;
	JTextField framingFooterField;
	JButton selectFramingProfileButton;
	JPanel segmentDelimiterPanel;
	JTextField segmentDelimiterField;
	JButton segmentDelimiterPresetsButton;
	JButton okButton;	
	JButton cancelButton;	
		
	public JFilePropertiesDialog() {	
		super();
		init();
	}	

	public JFilePropertiesDialog(JFrame parent) {	
		super(parent);
		init();
	}
	
	public JFilePropertiesDialog(JDialog parent) {	
		super(parent,true);
		init();
	}
	
	/**
	 * Shared setup for all three constructors; each of them calls it right after the superclass
	 * constructor.
	 */
	private void init()
	{
		setTitle("File Properties");
		setModal(true);
		setGlassPane(getLockPane());
		// The button getters create the buttons here, so the Escape and Enter defaults and the
		// button panel share the same actions.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// The checkbox starts unchecked, so this disables the framing fields and the Select button
		// before the first layout.
		refreshMessageFramingPanel();
		pack();
		setLocationRelativeTo(getParent());
	}
	
    /**
     * Created on first call and returned unchanged afterwards.
     */
    public JLockPane getLockPane() {
    	if(lockPane==null){
    		lockPane = new JLockPane();
    	}
        return lockPane;
    }
    
    // === StandardDialog methods ===================================================================    

    @Override
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Puts Cancel in the cancel slot and OK in the affirmative slot; the buttons come from the
	 * lazy getters, so they are the ones already bound as default actions in init.
	 */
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
		return getJContentPane();
	}

    
	// === contentPanel ===================================================================
	
	private JPanel getJContentPane() {
		if (contentPanel == null) {			
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			// Row counter for the stacked sections: encoding in row 0, segment delimiter in row 1,
			// message framing in row 2. The later rows get a 5-pixel top inset.
			int y=0;
			contentPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getSegmentDelimiterPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getMessageFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));			
		}
		return contentPanel;
	}
	
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {						
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new CompoundBorder(new TitledBorder("Encoding"),new EmptyBorder(10,10,10,10)));
			encodingPanel.add(new JLabel("Encoding:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
			encodingPanel.add(getEncodingCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));			
		}
		return encodingPanel;
	}
	
	public JComboBox getEncodingCombobox() {
		if (encodingCombobox == null) {						
			// Items are Encoding.EncodingRecord objects, which handleOk later casts back to read
			// the id.
			encodingCombobox = new JComboBox(Encoding.getEncodings().toArray());
			encodingCombobox.setRenderer(new DefaultListCellRenderer() {				
				// Shows each record as " id (description)". A null value passes null text on to
				// the default renderer.
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,boolean cellHasFocus) { 
					String text = null;
					if(value!=null){
						Encoding.EncodingRecord enc = (Encoding.EncodingRecord)value;
						text = " "+enc.getId()+" ("+enc.getDescription()+")";
					}
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			// Starts on the record for the platform default charset. setDataProperties later
			// replaces this choice when it gets a non-null object.
			encodingCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
		}
		return encodingCombobox;
	}
	
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {						
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// Restores the same default charset selection that the combo box gets when it
					// is created.
					getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});			
		}
		return resetEncodingButton;
	}
	
	
	private JPanel getMessageFramingPanel() {
		if (messageFramingPanel == null) {						
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder(new CompoundBorder(new TitledBorder("Message Framing"),new EmptyBorder(10,10,10,10)));			
			messageFramingPanel.add(getUseMessageFramingCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));			
		}
		return messageFramingPanel;
	}

	public JCheckBox getUseMessageFramingCheckbox() {
		if (useMessageFramingCheckbox == null) {						
			useMessageFramingCheckbox = new JCheckBox("File contains message framing");
			// Listens for user clicks so the framing fields are enabled or disabled as the box
			// changes. Calls to setSelected from code do not fire action events, which is why
			// setDataProperties refreshes the panel itself.
			useMessageFramingCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					refreshMessageFramingPanel();
				}
			});
		}
		return useMessageFramingCheckbox;
	}

	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel == null) {						
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));			
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));			
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			// The Select button spans two columns and takes all the spare horizontal weight, so
			// the header and footer fields keep their preferred width.
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4,0,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
		}
		return messageFramingPropertiesPanel;
	}
	
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {						
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(160,22));		
			// The default header, like the footer and delimiter defaults, is escaped text that
			// handleOk checks with Util.unescape, not raw bytes.
			framingHeaderField.setText("\\0x0B");			
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}

	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {						
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(160,22));		
			framingFooterField.setText("\\0x1C\\0x0D");			
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton == null) {						
			selectFramingProfileButton = new JButton(new AbstractAction("Select..."){				
				public void actionPerformed(ActionEvent e) {
					JSelectFramingDialog dlg = new JSelectFramingDialog(JFilePropertiesDialog.this);
					dlg.setVisible(true);
					// A cancelled selection dialog leaves both fields unchanged.
					if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED){
						return;
					}
					MessageFramingProfile profile = dlg.getSelectedProfile();
					// An affirmed dialog with no selected profile clears both header and footer.
					// If framing stays enabled, handleOk will then reject the empty footer.
					if(profile==null){
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
						return;
					}
					getFramingHeaderField().setText(profile.getHeader());
					getFramingFooterField().setText(profile.getFooter());
				}
			});
			selectFramingProfileButton.setMargin(new Insets(2, 8, 2, 8));
		}
		return selectFramingProfileButton;
	}

	
	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel == null) {						
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Segment Delimiter"),BorderFactory.createEmptyBorder(10, 10, 10, 10)));			
			segmentDelimiterPanel.add(getSegmentDelimiterField(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getSegmentDelimiterPresetsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return segmentDelimiterPanel;
	}
	
	public JTextField getSegmentDelimiterField() {
		if (segmentDelimiterField == null) {						
			// Starts with an escaped default; setDataProperties overwrites it with the delimiter
			// from a non-null properties object.
			segmentDelimiterField = new JTextField("\\0x0D");
			segmentDelimiterField.setPreferredSize(new Dimension(250,22));
			SelectAllUtils.install(segmentDelimiterField);
		}
		return segmentDelimiterField;
	}
	
	public JButton getSegmentDelimiterPresetsButton() {
		if (segmentDelimiterPresetsButton == null) {						
			segmentDelimiterPresetsButton = new JButton("Select...");
			segmentDelimiterPresetsButton.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					JSegmentDelimiterProfileManagerDialog dlg = new JSegmentDelimiterProfileManagerDialog(JFilePropertiesDialog.this);
					// May be null if the caller never set the profiles file.
					dlg.setProfilesFile(segmentDelimitersProfilesFile);
					dlg.setVisible(true);
					if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED){
						return;
					}
					SegmentDelimiterProfile profile = dlg.getSelectedProfile();
					// As with framing, cancel keeps the text, while an affirmed dialog with no
					// selection empties the field, which handleOk then rejects as required.
					if(profile==null){
						getSegmentDelimiterField().setText("");
						return;
					}
					getSegmentDelimiterField().setText(profile.getDelimiter());
				}
			});
		}
		return segmentDelimiterPresetsButton;
	}
	
	/**
	 * Enables the header, footer and Select button only while the checkbox is checked. The text in
	 * them is kept either way.
	 */
	private void refreshMessageFramingPanel() {
		boolean useMessageFraming = getUseMessageFramingCheckbox().isSelected();					
		getFramingFooterField().setEnabled(useMessageFraming);
		getFramingHeaderField().setEnabled(useMessageFraming);
		getSelectFramingProfileButton().setEnabled(useMessageFraming);
	}
	
	public JButton getOkButton() {
		if (okButton == null) {						
			okButton = new JButton(new AbstractAction("OK"){				
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows an error box. The
	 * failing text field also gets focus, except for a missing encoding. Only when every check
	 * passes are the values stored and the dialog closed.
	 */
	private void handleOk() {
		String segmentDelimiter = getSegmentDelimiterField().getText();		
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		// An empty delimiter is rejected before unescaping, so an empty string never counts as
		// valid even if unescape would accept it.
		if(segmentDelimiter.length()==0){
			getSegmentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Segment delimiter required.","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// Called only to check the text; the unescaped result is thrown away and the escaped
			// text is what gets stored.
			Util.unescape(segmentDelimiter);
		} catch (Exception e) {
			getSegmentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid segment delimiter.","Error",JOptionPane.ERROR_MESSAGE);
			return;		
		}
		// No field takes focus here because the error concerns the combo box.
		if(getEncodingCombobox().getSelectedItem()==null){
			JOptionPane.showMessageDialog(this, "Encoding required.","Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Header and footer are checked only while framing is on. The header may be empty, but the
		// footer must be non-empty, and that length check comes only after both texts unescape
		// cleanly.
		if(getUseMessageFramingCheckbox().isSelected()){
			try {
				Util.unescape(framingHeader);
			} catch (Exception e) {
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing header.\n"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Util.unescape(framingFooter);
			} catch (Exception e) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing footer.\n"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(framingFooter.length()==0){
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Framing footer required.","Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The stored encoding is the selected record's id, not the display text from the renderer.
		dataProperties.setEncodingName(((Encoding.EncodingRecord)getEncodingCombobox().getSelectedItem()).getId());
		dataProperties.setSegmentDelimiter(segmentDelimiter);
		dataProperties.setUseFraming(getUseMessageFramingCheckbox().isSelected());
		// Header and footer are written even when framing is off, so text the user typed survives
		// in the object.
		dataProperties.setFramingHeader(framingHeader);
		dataProperties.setFramingFooter(framingFooter);
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		// The dialog result is set before hiding so the caller can read RESULT_AFFIRMED once
		// setVisible returns from the modal dialog.
		dispose();
	}

	
	public JButton getCancelButton() {
		if (cancelButton == null) {						
			cancelButton = new JButton(new AbstractAction("Cancel"){				
				public void actionPerformed(ActionEvent e) {
					// Cancelling leaves the properties object and its fields untouched; the caller
					// detects it from the dialog result.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}


	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(File segmentDelimitersProfilesFile) {
		this.segmentDelimitersProfilesFile = segmentDelimitersProfilesFile;
	}	
	
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}

	public SenderProfile.CustomFileProperties getDataProperties() {
		return dataProperties;
	}
	
	/**
	 * Keeps a reference to the caller's object rather than a copy, so an OK changes that object
	 * directly.
	 */
	public void setDataProperties(SenderProfile.CustomFileProperties prop) {
		this.dataProperties = prop;		
		// With null, only the reference is cleared and the widgets keep their current values.
		if(prop==null){
			return;
		}
		getEncodingCombobox().setSelectedItem(Encoding.encodingRecordById(prop.getEncodingName()));
		getSegmentDelimiterField().setText(prop.getSegmentDelimiter());
		// Setting the box from code fires no action event, so refreshMessageFramingPanel is called
		// explicitly below to match the enabled state of the fields.
		getUseMessageFramingCheckbox().setSelected(prop.isUseFraming());
		getFramingHeaderField().setText(prop.getFramingHeader());
		getFramingFooterField().setText(prop.getFramingFooter());
		refreshMessageFramingPanel();
	}

	/**
	 * Opens the dialog on its own with default widget values and no properties object attached.
	 */
	public static void main(String[] args) {
		try {
			JFilePropertiesDialog dlg = new JFilePropertiesDialog();
			dlg.setVisible(true);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
