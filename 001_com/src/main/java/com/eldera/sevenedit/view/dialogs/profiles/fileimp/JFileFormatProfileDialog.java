/*
 * Builds and shows a modal JIDE StandardDialog for editing a file import profile: a name, an
 * encoding picked from Encoding's records, a segment delimiter, a framing header and footer, and a
 * filter toggle. Each component is created lazily by its getter on the first call, so a getter
 * both builds and returns the one shared instance. init wires the OK and Cancel actions and syncs
 * the filter button. StandardDialog assembles the window through createContentPanel and
 * createButtonPanel. The two "Select..." buttons open nested modal dialogs and copy text into the
 * fields only when that dialog was affirmed. Callers read getDialogResult and then getProfile once
 * setVisible returns.
 */
package com.eldera.sevenedit.view.dialogs.profiles.fileimp;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.Encoding;
import com.eldera.sevenedit.view.dialogs.JSelectFramingDialog;
import com.eldera.sevenedit.view.dialogs.profiles.JSegmentDelimiterProfileManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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

@SuppressWarnings("serial")
public class JFileFormatProfileDialog extends StandardDialog {
	
	/**
	 * Holds the profile passed to setProfile or, after OK, the new one built by handleOk. It stays
	 * null until one of these runs, and Cancel leaves it as it was.
	 */
	FileImportProfile profile;
	
	File messageFramingProfilesFile;
	/**
	 * Passed to the delimiter manager dialog each time the delimiter Select button is pressed, so
	 * it takes effect only if set before that click.
	 */
	File segmentDelimiterProfilesFile;
	
	JLockPane lockPane;
	
	JPanel contentPanel;
	JPanel mainPanel;
	
	JButton okButton;
	JButton cancelButton;
	
	private JPanel namePanel;
	JTextField nameField;
	
	JPanel encodingPanel;
	JTextField encodingNamePanel;
	JComboBox encodingsCombobox;
	JButton resetEncodingButton;
	
	JPanel segmentDelimiterPanel;
	JTextField segmentDelimiterField;
	JButton segmentDelimiterPresetsButton;
	
	private JPanel messageFramingPanel;
	JPanel messageFramingPropertiesPanel;
	JTextField framingHeaderField;
	JTextField framingFooterField;
	JButton selectFramingProfileButton;
		
	JPanel filterPanel;
	JCheckBox useFilterCheckbox;
	JButton editFilterButton;

	public JFileFormatProfileDialog() {
		super();
		init();
	}

	public JFileFormatProfileDialog(JFrame owner) {
		super(owner);
		init();
	}

	/**
	 * This constructor passes modal true explicitly. init sets modal again for all three
	 * constructors, so every form ends up modal.
	 */
	public JFileFormatProfileDialog(JDialog owner) {
		super(owner, true);
		init();
	}
	
	/**
	 * Order matters here. The OK and Cancel buttons must exist before their actions become the
	 * default and cancel actions. refresh runs before pack so Edit Filter starts disabled while
	 * the checkbox is unchecked. pack must come before setLocationRelativeTo so the dialog is
	 * centred at its final size.
	 */
	private void init() {
		
		setTitle("File Format Profile");			
		setModal(true);
		setGlassPane(getLockPane());		
		
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		refresh();
		pack();		
		setLocationRelativeTo(getParent());		
	}
	
	/**
	 * Lazily created glass pane that init installs. Callers get the same instance back and can use
	 * it to cover the dialog.
	 */
	public JLockPane getLockPane() {		
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
    /**
     * Returning null leaves the dialog without a banner area.
     */
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * Both buttons come from their lazy getters, so the same instances also back the default and
     * cancel actions that init registers.
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();		
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JComponent createContentPanel() {        
        return getJContentPane();
    }
				
	/**
	 * Wraps mainPanel in an etched border with a 5-pixel inset. It is built once and reused on
	 * later calls.
	 */
	private JPanel getJContentPane() {
		if(contentPanel == null) {
			contentPanel = new JPanel();			
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			contentPanel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	/**
	 * Stacks the five sections in one column. y is post-incremented on each add, so the rows are 0
	 * through 4. The name row has zero vertical weight and the other four share any extra height
	 * equally. HORIZONTAL fill keeps each section at its preferred height inside its cell.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());			
			int y = 0;
			
			mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			mainPanel.add(getEncodingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
			mainPanel.add(getSegmentDelimiterPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
			mainPanel.add(getMessageFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
			mainPanel.add(getFilterPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	public JButton getOkButton() {		
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});			
		}
		return okButton;
	}
	
	/**
	 * The name is trimmed first, so a name of only spaces counts as empty. In that case a message
	 * is shown, focus returns to the name field, and the dialog stays open with its result
	 * unchanged. Otherwise a new FileImportProfile is built from the trimmed name alone, e.g. "
	 * Lab import " becomes "Lab import". It replaces any profile given to setProfile, and the
	 * dialog is marked affirmed before it is disposed.
	 */
	private void handleOk() {
		String name = getNameField().getText().trim();
		
		getFramingHeaderField().getText();
		getFramingFooterField().getText();		
		
		// Verify name.
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			getNameField().grabFocus();
			return;
		}
		
		profile = new FileImportProfile(name);
		
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	/**
	 * Marks the result cancelled, then hides and disposes the dialog without touching profile. A
	 * caller that checks only getProfile still sees whatever setProfile stored.
	 */
	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {				
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});			
		}
		return cancelButton;
	}
	
	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
			namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	
	/**
	 * Starts with a placeholder name. Selecting all on focus lets the first keystroke replace it.
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(400, 22));
			nameField.addFocusListener(new FocusAdapter() {				
				@Override
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}
	
	/**
	 * The combobox takes all extra width, while the Default button keeps its natural size with
	 * NONE fill.
	 */
	public JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Encoding"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			encodingPanel.add(getEncodingsCombobox(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}
	
	public JTextField getEncodingNamePanel() {
		if (encodingNamePanel == null) {
			Charset charset =  Charset.defaultCharset();
			encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
			encodingNamePanel.setMargin(new Insets(2, 2, 2, 2));
			encodingNamePanel.setEditable(false);
		}
		return encodingNamePanel;
	}
	
	/**
	 * The items are Encoding records rather than strings, so the custom renderer is what turns
	 * them into readable text. The initial selection is the record whose id matches the JVM
	 * default charset name.
	 */
	public JComboBox getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			encodingsCombobox = new JComboBox(Encoding.getEncodings().toArray());
			encodingsCombobox.setPreferredSize(new Dimension(380, 22));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
		}
		return encodingsCombobox;
	}
	
	/**
	 * Renders each EncodingRecord as a leading space, its id, and its description in parentheses.
	 * For example, id "UTF-8" with description "Unicode" shows as " UTF-8 (Unicode)". A null
	 * value, which a combobox passes when nothing is selected, is rendered from null text without
	 * being cast or dereferenced. Any non-null item that is not an EncodingRecord would fail the
	 * cast.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {

		public EncodingComboboxListCellRenderer() {
		
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {			
			String text = null;
			if (value != null) {
				Encoding.EncodingRecord enc = (Encoding.EncodingRecord) value;				
				text = " " + enc.getId() + " (" + enc.getDescription() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Repeats the lookup used when the combobox was built. "Default" therefore means the JVM's
	 * current default charset, not a value from any loaded profile.
	 */
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	}
	
	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel == null) {
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Segment Delimiter"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			segmentDelimiterPanel.add(getSegmentDelimiterField(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getSegmentDelimiterPresetsButton(), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return segmentDelimiterPanel;
	}
	
	/**
	 * The Java literal holds a real backslash followed by the characters shown, so the field
	 * carries escape notation as text rather than the raw character.
	 */
	public JTextField getSegmentDelimiterField() {
		if (segmentDelimiterField == null) {
			segmentDelimiterField = new JTextField("\\0x0D");
			segmentDelimiterField.setPreferredSize(new Dimension(220, 22));
		}
		return segmentDelimiterField;
	}
	
	public JButton getSegmentDelimiterPresetsButton() {
		if (segmentDelimiterPresetsButton == null) {
			segmentDelimiterPresetsButton = new JButton("Select...");
			segmentDelimiterPresetsButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {								
					// Present segment delimiter profile selection dialog.										
					JSegmentDelimiterProfileManagerDialog dlg = new JSegmentDelimiterProfileManagerDialog(JFileFormatProfileDialog.this);
					dlg.setProfilesFile(segmentDelimiterProfilesFile);
					
					dlg.setVisible(true);
					if (dlg.getDialogResult() != RESULT_AFFIRMED) {
						return;
					}
					
					SegmentDelimiterProfile profile = dlg.getSelectedProfile();					
					if (profile == null) {
						getSegmentDelimiterField().setText("");
					} else {
						getSegmentDelimiterField().setText(profile.getDelimiter());
					}
				}
			});
		}
		return segmentDelimiterPresetsButton;
	}
	
	/**
	 * The properties panel sits at grid row 1 with nothing in row 0. GridBagLayout gives an empty
	 * row no height, so the panel appears at the top.
	 */
	private JPanel getMessageFramingPanel() {
		if (messageFramingPanel == null) {
			messageFramingPanel = new JPanel(new GridBagLayout());			
			messageFramingPanel.setBorder(new CompoundBorder(new TitledBorder("Message Framing"), new EmptyBorder(10, 10, 10, 10)));			
					
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return messageFramingPanel;
	}
	
	/**
	 * The header and footer fields have zero horizontal weight, so they stay at their 160-pixel
	 * preferred width. The Select button spans columns 4 and 5 and takes all extra width, but with
	 * NONE fill and WEST anchor it keeps its own size. The surplus becomes blank space to its
	 * right.
	 */
	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel == null) {
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());			
			
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4, 0, 2, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));		
		}
		return messageFramingPropertiesPanel;
	}
	
	/**
	 * Uses the same backslash-as-text convention as the delimiter field. SelectAllUtils gives the
	 * select-on-focus behaviour that the name field gets from its own listener.
	 */
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();			
			framingHeaderField.setPreferredSize(new Dimension(160, 22));
			framingHeaderField.setText("\\0x0B");		
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	
	/**
	 * The literal yields two escape groups, each led by a single backslash, held as plain text.
	 */
	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(160, 22));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	
	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton == null) {
			selectFramingProfileButton = new JButton(new AbstractAction("Select...") {				
				public void actionPerformed(ActionEvent e) {				
					// Works like the delimiter button, but for two fields. After an affirmed
					// close, a null selection clears both header and footer. A chosen profile
					// fills both from its getters. A cancelled close changes neither field.
					JSelectFramingDialog dlg = new JSelectFramingDialog(JFileFormatProfileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != RESULT_AFFIRMED) {
						return;
					}
					
					MessageFramingProfile profile = dlg.getSelectedProfile();					
					if (profile == null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
					} else {
						getFramingHeaderField().setText(profile.getHeader());
						getFramingFooterField().setText(profile.getFooter());
					}
				}
			});
		}
		return selectFramingProfileButton;
	}
	
	/**
	 * The checkbox keeps its natural size, while the Edit Filter button's weight of 1.0 absorbs
	 * extra width. With NONE fill and WEST anchor, that surplus shows as space after the button.
	 */
	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Filter"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			
			filterPanel.add(getUseFilterCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getEditFilterButton(), new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));			
		}
		return filterPanel;
	}
	
	public JCheckBox getUseFilterCheckbox() {
		if (useFilterCheckbox == null) {
			useFilterCheckbox = new JCheckBox("Filter content");
			// Each click re-runs refresh, so the Edit Filter button's enabled state follows the
			// checkbox.
			useFilterCheckbox.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return useFilterCheckbox;
	}
	
	public JButton getEditFilterButton() {
		if (editFilterButton == null) {
			editFilterButton = new JButton("Edit Filter...");
		}
		return editFilterButton;
	}
	
	/**
	 * Returns null if neither setProfile nor a successful OK has run. After Cancel it returns
	 * whatever setProfile stored.
	 */
	public FileImportProfile getProfile() {
		return profile;
	}

	/**
	 * Stores the profile and copies only its name into the name field. A null profile is stored
	 * but leaves the field as it was, e.g. still "Untitled Profile". handleOk builds a fresh
	 * profile, so on OK the instance passed here is replaced, not changed.
	 */
	public void setProfile(FileImportProfile profile) {
		this.profile = profile;
		
		if (profile == null) {
			return;
		}
		
		getNameField().setText(profile.getName());
	}
	
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}
	
	public File getSegmentDelimiterProfilesFile() {
		return segmentDelimiterProfilesFile;
	}

	public void setSegmentDelimiterProfilesFile(File segmentDelimiterProfilesFile) {
		this.segmentDelimiterProfilesFile = segmentDelimiterProfilesFile;
	}
	
	/** Enables the filter editor only while filtering is turned on. */
	private void refresh() {
		// Reading the checkbox through its getter creates it if needed. That is why init can call
		// refresh before pack has built any panels.
		boolean selected = getUseFilterCheckbox().isSelected();
		
		getEditFilterButton().setEnabled(selected);		
	}

	/**
	 * Opens the dialog with no owner. Because it is modal, setVisible blocks until it closes, and
	 * the result is not read. Any exception during construction or display is printed to standard
	 * error instead of propagating.
	 */
	public static void main(String[] args) {
		try {			
			// Create dialog.
			JFileFormatProfileDialog dlg = new JFileFormatProfileDialog();
			
			// Present dialog.
			dlg.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
