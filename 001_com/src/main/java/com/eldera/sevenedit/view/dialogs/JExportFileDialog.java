/*
 * A modal Swing dialog that gathers settings for exporting a file: a character encoding, a segment
 * delimiter (the default or custom escaped text), a framing header and footer, and an optional
 * filter. On OK it checks the escaped fields with Util.unescape and writes the raw texts as string
 * keys into the IConfig given through setConfig. Presets are FileExportProfile objects, and
 * filters are Filter objects. Each list is read from and written back to its own file and copied
 * into a combobox model by a refresh method. Every component is built lazily by its getter, so
 * getters can be called in any order. Callers should call setFiltersFile and setProfilesFile
 * before setConfig, because setConfig selects the filter by name and a profile reload resets the
 * fields.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileReader;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileWriter;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.profiles.filter.JFilterDialog;
import com.eldera.sevenedit.view.dialogs.profiles.filter.JFilterManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.renlano.util.config.IConfig;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JExportFileDialog extends StandardDialog {
	/**
	 * Placeholder filter that refreshFilterCombobox always puts first in the filter combobox. It
	 * is matched by identity, so getSelectedFilter and getSelectedFilterName report it as "no
	 * filter" (null), even if a real filter has the same name.
	 */
	private static final Filter NO_FILTER = new Filter("<none>");

	/**
	 * Target of handleOk, which clears it and writes every setting into it, and source of the
	 * starting values in setConfig; it must be set before OK is pressed.
	 */
	IConfig config;
	File messageFramingProfilesFile;
	
	/**
	 * When null, saveProfiles writes nothing, and the preset list only changes in memory.
	 */
	File profilesFile;
	/**
	 * Null until a profiles file is read or the first preset is saved. The save action appends to
	 * it, the delete action removes from it, and a reload replaces it.
	 */
	List<FileExportProfile> profiles;
	
	/**
	 * When null, reloadFilters does nothing and saveFilters reports success without writing.
	 */
	File filtersFile;
	/**
	 * Null until the filters file is read; each reload replaces it with a fresh list from
	 * FilterReader.
	 */
	List<Filter> filters;
	
	JLockPane lockPane;
	JPanel contentPanel;
	JPanel profilePanel;
	JComboBox profileCombobox;
	JideButton saveProfileButton;
	JideButton deleteProfileButton;
	JPanel encodingPanel;
	JTextField encodingNamePanel;
	JComboBox encodingsCombobox;
	JButton resetEncodingButton;
	JPanel segmentDelimiterPanel;
	JTextField segmentDelimiterField;
	JRadioButton defaultSegmentDelimiterRadioButton;
	JRadioButton customSegmentDelimiter;
	private JPanel messageFramingPanel;
	JPanel messageFramingPropertiesPanel;
	JTextField framingHeaderField;
	JTextField framingFooterField;
	JButton selectFramingProfileButton;
	JPanel filterPanel;
	JComboBox filterCombobox;
	JButton editFilterButton;
	JButton selectFilterButton;
	JButton okButton;
	JButton cancelButton;
	JButton helpButton;
	
	public JExportFileDialog() throws HeadlessException {
		super();
		init();
	}

	public JExportFileDialog(Frame frame) throws HeadlessException {
		super(frame);
		init();
	}

	/**
	 * Each call in init goes through a lazy getter, so the components already exist once
	 * StandardDialog has built its panels. Both button getters wrap an AbstractAction, which makes
	 * getAction() non-null here. At construction filters is null, so the filter combobox gets only
	 * NO_FILTER, and the Edit button starts disabled.
	 */
	private void init() {
		setTitle("Export File");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		pack();
		setLocationRelativeTo(getParent());
		// Runs before the filter model is filled, when nothing is selected yet, so the Edit button
		// ends up disabled.
		refreshEditFilterButton();
		refreshFilterCombobox();
		// Programmatic radio changes fire no ActionEvent, so the enabled state of the delimiter
		// field is synced by hand here and in several later places.
		refreshFieldStatus();
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);
			contentPanel.add(getProfilePanel(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
			);
			contentPanel.add(getEncodingPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
			);
			contentPanel.add(getSegmentDelimiterPanel(),
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
			);
			contentPanel.add(getMessageFramingPanel(),
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
			);
			contentPanel.add(getFilterPanel(),
				new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0)
			);					
		}
		return contentPanel;
	}
	
	/*
	 * Profiles.
	 */
	public JPanel getProfilePanel() {
		if (profilePanel == null) {
			profilePanel = new JPanel(new GridBagLayout());
			profilePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			profilePanel.add(
				new JLabel("Presets:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);		
			profilePanel.add(getProfileCombobox(),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
			);
			profilePanel.add(getSaveProfileButton(),
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
			profilePanel.add(getDeleteProfileButton(),
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0)
			);
		}
		return profilePanel;
	}
	
	/**
	 * Selecting a preset copies its values into the encoding, delimiter and framing fields.
	 * Selecting nothing (index -1) resets those fields to defaults: the platform charset, the
	 * default delimiter, and an empty header and footer.
	 */
	public JComboBox getProfileCombobox() {
		if (profileCombobox == null) {
			profileCombobox = new JComboBox();
			// Runs before the listener below is added, so this first deselection does not reset
			// any fields.
			profileCombobox.setSelectedIndex(-1);
			profileCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The superclass sets the label text from value's toString; that text is
					// cleared so that a null entry shows blank and a profile shows only its name.
					setText("");
					FileExportProfile profile = (FileExportProfile)value;
					if (profile != null)
						setText(profile.getName());
					return comp;
				}
			});
			profileCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// JComboBox fires this listener on every setSelectedItem or
						// setSelectedIndex call, not only on user picks. So
						// refreshProfilesCombobox, the save action and the delete action all reach
						// this code.
						FileExportProfile profile = (FileExportProfile)getProfileCombobox().getSelectedItem();
						// The null branch leaves the delimiter field's enabled state unchanged,
						// because it does not call refreshFieldStatus.
						if (profile == null) {
							setEncoding(Charset.defaultCharset().name());
							getSegmentDelimiterField().setText("");
							getDefaultSegmentDelimiterRadioButton().setSelected(true);
							getFramingHeaderField().setText("");
							getFramingFooterField().setText("");
						} else {
							setEncoding(profile.getEncoding());
							if (profile.isCustomSegmentDelimiter()) {
								getCustomSegmentDelimiterRadioButton().setSelected(true);
								getSegmentDelimiterField().setText(profile.getSegmentDelimiter());								
							} else {
								getDefaultSegmentDelimiterRadioButton().setSelected(true);
								getSegmentDelimiterField().setText("");
							}
							getFramingHeaderField().setText(profile.getFramingHeader());
							getFramingFooterField().setText(profile.getFramingFooter());
							refreshFieldStatus();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return profileCombobox;
	}
	
	public JideButton getSaveProfileButton() {
		if (saveProfileButton == null) {
			saveProfileButton = new JideButton(ResourceManager.getIcon("save.png"));
			saveProfileButton.setToolTipText("Save");
			saveProfileButton.addActionListener(new ActionListener() {
				// Builds a new preset from the current fields and appends it. Names are not
				// checked, so an empty name or a duplicate name adds another entry. A cancelled
				// prompt returns null and changes nothing.
				public void actionPerformed(ActionEvent e) {
					try {
						String name = JOptionPane.showInputDialog(JExportFileDialog.this, "Enter name:");
						if (name == null)
							return;
						FileExportProfile profile = new FileExportProfile(name);
						profile.setEncoding(getEncoding());
						if (isCustomSegmentDelimiter()) {
							profile.setCustomSegmentDelimiter(true);
							profile.setSegmentDelimiter(getSegmentDelimiterField().getText());
						} else {
							profile.setCustomSegmentDelimiter(false);							
							// In default mode the delimiter is stored as null rather than the
							// field text.
							profile.setSegmentDelimiter(null);							
						}
						profile.setFramingHeader(getFramingHeaderField().getText());
						profile.setFramingFooter(getFramingFooterField().getText());
						if (profiles == null)
							profiles = new ArrayList<FileExportProfile>();
						profiles.add(profile);
						saveProfiles();
						// Refreshing deselects the combobox, and that deselection resets the
						// fields through the combobox listener. Selecting the new preset right
						// after copies its values back into the fields, so the visible settings
						// end up as they were before saving.
						refreshProfilesCombobox();
						getProfileCombobox().setSelectedItem(profile);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return saveProfileButton;
	}
	
	public JideButton getDeleteProfileButton() {
		if (deleteProfileButton == null) {
			deleteProfileButton = new JideButton(ResourceManager.getIcon("garbage.png"));
			deleteProfileButton.setToolTipText("Remove");
			deleteProfileButton.addActionListener(new ActionListener() {
				// Does nothing unless a preset is selected and the user answers Yes. The preset is
				// removed from the list, the file is rewritten, and the fields fall back to
				// defaults through the deselection.
				public void actionPerformed(ActionEvent e) {
					FileExportProfile profile = (FileExportProfile)getProfileCombobox().getSelectedItem();
					if (profile == null)
						return;
					int ret = JOptionPane.showConfirmDialog(JExportFileDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION);
					if (ret != JOptionPane.YES_OPTION)
						return;
					profiles.remove(profile);
					saveProfiles();
					refreshProfilesCombobox();
					getProfileCombobox().setSelectedIndex(-1);
				}
			});
		}
		return deleteProfileButton;		
	}
	
	/*
	 * Encoding. 
	 */
	public JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Encoding"),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)
				)
			);
			encodingPanel.add(getEncodingsCombobox(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0, 0, 0), 0, 0)
			);
			encodingPanel.add(getResetEncodingButton(),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);			
		}
		return encodingPanel;
	}
	
	/**
	 * Read-only text field showing the default charset as its name followed by its display name in
	 * parentheses.
	 */
	public JTextField getEncodingNamePanel() {
		if (encodingNamePanel == null) {
			Charset charset = Charset.defaultCharset();
			encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
			encodingNamePanel.setMargin(new Insets(2, 2, 2, 2));
			encodingNamePanel.setEditable(false);
		}
		return encodingNamePanel;
	}
	
	/**
	 * Lists the records from Encoding.getEncodings(); the initial selection is the record whose id
	 * is the JVM's default charset name.
	 */
	public JComboBox getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			encodingsCombobox = new JComboBox(Encoding.getEncodings().toArray());
			SwingUtil.setPrefferedSize(encodingsCombobox, 380);
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(
				Encoding.encodingRecordById(Charset.defaultCharset().name())
			);
		}
		return encodingsCombobox;
	}	
	
	/**
	 * Turns each Encoding.EncodingRecord into a leading space, the id, and the description in
	 * parentheses. It passes that string, not the record, to the superclass so the label shows
	 * exactly this text; a null value gives a null text and a blank row.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public EncodingComboboxListCellRenderer() {
			super();
		}
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String text = null;
			if (value != null) {				
				Encoding.EncodingRecord enc = (Encoding.EncodingRecord)value;
				text = " " + enc.getId() + " (" + enc.getDescription() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
	
	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Goes back to the record for the JVM default charset, the same choice used at
					// construction.
					getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
				}
			});
		}
		return resetEncodingButton;
	} 
	
	/*
	 * Segment delimiter.
	 */
	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel == null) {
			segmentDelimiterPanel = new JPanel(new GridBagLayout());			
			// Grouping the two radios makes them mutually exclusive. The getters return the same
			// instances each time, so adding them again below puts the same buttons in the panel.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultSegmentDelimiterRadioButton());
			bg.add(getCustomSegmentDelimiterRadioButton());
			segmentDelimiterPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Segment/Line Delimiter"),
					BorderFactory.createEmptyBorder(5, 10, 5, 10)
				)
			);
			segmentDelimiterPanel.add(getDefaultSegmentDelimiterRadioButton(),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);
			segmentDelimiterPanel.add(getCustomSegmentDelimiterRadioButton(),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0)
			);
			segmentDelimiterPanel.add(getSegmentDelimiterField(),
				new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0)
			);
		}
		return segmentDelimiterPanel;
	}
	
	public JTextField getSegmentDelimiterField() {
		if (segmentDelimiterField == null) {
			// Holds escaped text in the same notation as the framing fields; handleOk checks it
			// with Util.unescape only while Custom is selected.
			segmentDelimiterField = new JTextField("\\0x0D");
			SwingUtil.setPrefferedSize(segmentDelimiterField, 180);
		}
		return segmentDelimiterField;
	}
	
	public JRadioButton getDefaultSegmentDelimiterRadioButton() {
		if (defaultSegmentDelimiterRadioButton == null) {
			defaultSegmentDelimiterRadioButton = new JRadioButton("Default");
			defaultSegmentDelimiterRadioButton.setSelected(true);
			// Fires only on user clicks, not on setSelected, which is why code that selects a
			// radio calls refreshFieldStatus itself.
			defaultSegmentDelimiterRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldStatus();
				}
			});
		}
		return defaultSegmentDelimiterRadioButton;
	}
	
	public JRadioButton getCustomSegmentDelimiterRadioButton() {
		if (customSegmentDelimiter == null) {
			customSegmentDelimiter = new JRadioButton("Custom:");
			customSegmentDelimiter.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldStatus();
				}
			});
		}
		return customSegmentDelimiter;
	}
	
	/**
	 * The delimiter text field is editable only in Custom mode; every place that changes the radio
	 * selection in code has to call this afterwards.
	 */
	private void refreshFieldStatus() {
		getSegmentDelimiterField().setEnabled(getCustomSegmentDelimiterRadioButton().isSelected());
	}
	
	/*
	 * Message framing.
	 */
	private JPanel getMessageFramingPanel() {
		if (messageFramingPanel  == null) {
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder(new CompoundBorder(
				new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)
			));
			messageFramingPanel.add(getMessageFramingPropertiesPanel(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
			);
		}
		return messageFramingPanel;
	}
	
	/**
	 * One row with header label and field, footer label and field, and the Select button; the
	 * button spans two columns and takes the spare width.
	 */
	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel == null) {
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			messageFramingPropertiesPanel.add(
				new JLabel("Header:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);
			messageFramingPropertiesPanel.add(getFramingHeaderField(),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
			);
			messageFramingPropertiesPanel.add(
				new JLabel("Footer:"),
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0)
			);
			messageFramingPropertiesPanel.add(getFramingFooterField(),
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
			);
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(),
				new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0)
			);
		}
		return messageFramingPropertiesPanel;
	}
	
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			SwingUtil.setPrefferedSize(framingHeaderField, 160);
			// Default header in the escaped notation that Util.unescape reads; handleOk and
			// getFramingHeader check or convert it only when it is not empty.
			framingHeaderField.setText("\\0x0B");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	
	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			SwingUtil.setPrefferedSize(framingFooterField, 160);
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	
	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton == null) {
			selectFramingProfileButton = new JButton(				
				new AbstractAction("Select...") {
					// The result is read as soon as setVisible returns. A cancelled selection
					// leaves the fields alone. An affirmed selection with no profile clears both
					// fields, and handleOk then skips all framing checks because the header is
					// empty.
					public void actionPerformed(ActionEvent e) {
						JSelectFramingDialog dlg = new JSelectFramingDialog(JExportFileDialog.this);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
							return;
						MessageFramingProfile profile = dlg.getSelectedProfile();
						if (profile == null) {
							getFramingHeaderField().setText("");
							getFramingFooterField().setText("");
							return;
						}
						getFramingHeaderField().setText(profile.getHeader());
						getFramingFooterField().setText(profile.getFooter());
					}
				}
			);
		}
		return selectFramingProfileButton;
	}
	
	
	/*
	 * Filter. 
	 */
	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			filterPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Filter"),
					BorderFactory.createEmptyBorder(5, 10, 5, 10)
				)
			);				
			filterPanel.add(
				new JLabel("Filter:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
			);				
			filterPanel.add(getFilterCombobox(),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0)
			);
			filterPanel.add(getEditFilterButton(),
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
			filterPanel.add(getSelectFilterButton(),
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
			);
		}
		return filterPanel;
	}
	
	/**
	 * The entries are Filter objects rendered by name; NO_FILTER shows its own name like any other
	 * entry.
	 */
	public JComboBox getFilterCombobox() {
		if (filterCombobox == null) {
			filterCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(filterCombobox, 300);
			filterCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					setText("");
					Filter filter = (Filter)value;
					if (filter != null)
						setText(filter.getName());
					return comp;
				}
			});
			filterCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Keeps Edit enabled only while a real filter, not NO_FILTER, is selected.
					refreshEditFilterButton();
				}
			});			
		}
		return filterCombobox;
	}

	public JButton getEditFilterButton() {
		if (editFilterButton == null) {
			editFilterButton = new JButton("Edit...");
			editFilterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getSelectedFilter maps NO_FILTER to null, so the placeholder can never be
					// edited.
					Filter filter = getSelectedFilter();
					if (filter == null)
						return;
					JFilterDialog dlg = new JFilterDialog(JExportFileDialog.this);
					dlg.setFilter(filter);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					// The edit dialog changes the selected Filter in place; the whole list is
					// written back and, if that succeeds, read again, and the selection is restored
					// by name because the reload creates new objects.
					if (!saveFilters())
						return;
					reloadFilters();
					selectFilterByName(filter.getName());
				}
			});
		}
		return editFilterButton;
	}
	
	private void refreshEditFilterButton() {
		getEditFilterButton().setEnabled(getSelectedFilter() != null);
	}
	
	public JButton getSelectFilterButton() {
		if (selectFilterButton == null) {
			selectFilterButton = new JButton("Filters...");
			selectFilterButton.addActionListener(new ActionListener() {
				// The selected name is saved before the manager opens, because the list is
				// reloaded afterwards and the old objects are replaced. The reload happens however
				// the manager was closed. If the filter was renamed or deleted there, the
				// selection falls back to NO_FILTER.
				public void actionPerformed(ActionEvent e) {
					String filterName = getSelectedFilterName();
					JFilterManagerDialog dlg = new JFilterManagerDialog(JExportFileDialog.this);
					dlg.setFiltersFile(filtersFile);
					dlg.setVisible(true);
					reloadFilters();
					selectFilterByName(filterName);
				}
			});
		}
		return selectFilterButton;
	}

	/**
	 * Replaces filters only after FilterReader has read the whole stream, so a failed read keeps
	 * the old list and old combobox contents. A null or missing file returns early for the same
	 * effect. The stream is closed only on the success path.
	 */
	private void reloadFilters() {
		try {
			if (filtersFile == null || !filtersFile.exists())
				return;
			FileInputStream is = new FileInputStream(filtersFile); 
			FilterReader reader = new FilterReader();
			reader.read(is);
			this.filters = reader.getFilters();
			is.close();
			refreshFilterCombobox();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when there is no file, so edits made in the Edit dialog then live only in
	 * memory. Opening the output stream truncates the file before the writer runs. On failure the
	 * user sees the message, and the caller skips the reload, so the in-memory edits stay visible.
	 */
	private boolean saveFilters() {
		try {
			if (filtersFile == null) 
				return true;
			FileOutputStream os = new FileOutputStream(filtersFile); 
			FilterWriter writer = new FilterWriter();
			writer.write(filters, os);
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The filters could not be saved: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}			
	}
	
	/**
	 * Gives the value stored under "filter" in the config; both no selection and NO_FILTER give
	 * null.
	 */
	private String getSelectedFilterName() {
		Filter filter = getSelectedFilter();
		if (filter == null || filter == NO_FILTER)
			return null;
		return filter.getName();
	}
	
	/**
	 * A linear scan with case-sensitive equals, where the first match wins. For example, with
	 * filters [A, B], "B" selects index 2 in the combobox (after NO_FILTER), while "C" or null
	 * selects NO_FILTER. The search uses the filters field, so the combobox must already hold that
	 * list.
	 */
	private void selectFilterByName(String filterName) {
		if (filters == null || filters.size() == 0 || filterName == null) {
			setSelectedFilter(NO_FILTER);
			return;
		}
		int n = filters.size();
		for (int i = 0; i < n; i++) {
			Filter filter = filters.get(i);
			if (filter.getName().equals(filterName)) {
				setSelectedFilter(filter);
				return;
			}
		}
		setSelectedFilter(NO_FILTER);
	}
	
	public void setSelectedFilter(Filter filter) {
		// For a non-editable combobox, an item not in the model is ignored and the selection stays
		// the same.
		getFilterCombobox().setSelectedItem(filter);
	}
	
	public Filter getSelectedFilter() {
		Filter selectedItem = (Filter)getFilterCombobox().getSelectedItem();
		return (selectedItem != NO_FILTER) ? selectedItem : null;
	}
	
	/**
	 * Builds a fresh model each time with NO_FILTER first, so that DefaultComboBoxModel selects
	 * the placeholder by default. Any earlier selection is lost, which is why callers reselect by
	 * name afterwards.
	 */
	private void refreshFilterCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(NO_FILTER);
			if (filters == null) {
				getFilterCombobox().setModel(model);
				return;
			}
			int n = filters.size();
			for (int i = 0; i < n; i++)
				model.addElement(filters.get(i));
			getFilterCombobox().setModel(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the preset file given by setProfilesFile. A null or missing file leaves profiles as it
	 * was, so the first save creates the file at that path. The stream is closed only when reading
	 * succeeds.
	 */
	private void reloadProfiles() {
		try {
			if (profilesFile == null || !profilesFile.exists())
				return;
			FileInputStream is = new FileInputStream(profilesFile); 
			FileExportProfileReader reader = new FileExportProfileReader();
			reader.read(is);
			this.profiles = reader.getProfiles();
			is.close();
			refreshProfilesCombobox();
		} catch (Exception e) {
			e.printStackTrace();
			// The unreadable file is unset so that saving a preset does not write over it.
			profilesFile = null;
		}
	}
	
	/**
	 * A new model auto-selects its first element, so the selection is set back to -1 afterwards.
	 * That call fires the combobox listener, which resets the encoding, delimiter and framing
	 * fields to defaults. An empty-or-null list returns before that step and leaves the fields
	 * untouched.
	 */
	private void refreshProfilesCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			if (profiles == null) {
				getProfileCombobox().setModel(model);
				return;
			}
			int n = profiles.size();
			for (int i = 0; i < n; i++)
				model.addElement(profiles.get(i));
			getProfileCombobox().setModel(model);
			getProfileCombobox().setSelectedIndex(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Buttons.
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	/**
	 * The button wraps an AbstractAction so that init can pass getAction() to setDefaultAction;
	 * Enter also triggers it through the root pane's default button.
	 */
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton(
				new AbstractAction("OK") { 
					public void actionPerformed(ActionEvent e) {
						handleOk();
					}
				}
			);
		}
		return okButton;
	}
	
	/**
	 * Checks run in this order: encoding chosen, then the custom delimiter is non-empty and can be
	 * unescaped, then header and footer. The first failure focuses its field, shows a message, and
	 * keeps the dialog open. The escaped texts are saved as typed; unescape is called only to
	 * check them.
	 */
	private void handleOk() {
		Encoding.EncodingRecord encodingRecord = (Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem();
		String segmentDelimiter = getSegmentDelimiterField().getText();
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();

		if (encodingRecord == null) {
			JOptionPane.showMessageDialog(this, "Encoding required.");
			getEncodingsCombobox().grabFocus();
			return;
		}
		if (getCustomSegmentDelimiterRadioButton().isSelected()) {
			if (segmentDelimiter.length() == 0) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Segment delimiter required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Util.unescape(segmentDelimiter);
			} catch (Exception e) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid segment delimiter.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The footer is checked only when a header is present. It must unescape and must not be
		// empty. The unescape check comes first, so an empty footer reaches the "required"
		// message. A footer with no header is saved without any check.
		if (framingHeader.length() > 0) {
			try {
				Util.unescape(framingHeader);
			} catch (Exception e) {
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Util.unescape(framingFooter);
			} catch (Exception e) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing footer.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (framingFooter.length() == 0) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Framing footer required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Clearing first drops any keys not written below. The mode is stored as "custom" or
		// "auto", the two values setConfig understands. The delimiter text is stored even in auto
		// mode.
		config.clear();
		config.setString("encoding", encodingRecord.getId());	
		config.setString("sgm.dlm.mode", getCustomSegmentDelimiterRadioButton().isSelected() ? "custom" : "auto");
		config.setString("sgm.dlm", segmentDelimiter);
		config.setString("frm.header", framingHeader);
		config.setString("frm.footer", framingFooter);
		config.setString("filter", getSelectedFilterName());
		
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Marks the result cancelled and leaves the config untouched, so callers can
					// tell the two exits apart with getDialogResult.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}
	
	public void setMessageFramingProfilesFile(File file) {
		this.messageFramingProfilesFile = file;
	}
	
	/**
	 * Converts the escaped header into its real characters with Util.unescape and returns null for
	 * an empty field. Unlike handleOk it does not catch parse errors.
	 */
	public String getFramingHeader() {
		String s = getFramingHeaderField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;
	}
	
	public String getFramingFooter() {
		String s = getFramingFooterField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;
	}
	
	/**
	 * Reads the text field whichever radio is selected, so callers should check
	 * isCustomSegmentDelimiter first.
	 */
	public String getSegmentDelimiter() {
		String s = getSegmentDelimiterField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;		
	}
	
	/**
	 * Looks up the record by id; this is also the path the preset listener uses to apply a
	 * profile's encoding.
	 */
	public void setEncoding(String name) {
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(name));
	}
	
	public String getEncoding() {
		return ((Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem()).getId();		
	}

	public boolean isCustomSegmentDelimiter() {
		return getCustomSegmentDelimiterRadioButton().isSelected();
	}
	
	public IConfig getConfig() {
		return config;
	}

	/**
	 * Fills the fields from the config, using the same defaults as the constructors where a key is
	 * missing. Any mode other than "custom" is treated as auto and clears the delimiter field. The
	 * filter is chosen by name from the current filters, so the filters file must be set before
	 * this call. A null config only re-syncs the delimiter field.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			// encoding
			selectEncodingByName(config.getString("encoding", Charset.defaultCharset().name()));
			// segment delimiter selection
			String sgmDlmMode = config.getString("sgm.dlm.mode", "auto");
			if ("custom".equals(sgmDlmMode)) {
				getCustomSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText(config.getString("sgm.dlm", "\\0x0D"));
			} else {
				getDefaultSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText("");
			}
			// framing
			getFramingHeaderField().setText(config.getString("frm.header", "\\0x0B"));
			getFramingFooterField().setText(config.getString("frm.footer", "\\0x1C\\0x0D"));	
			// filter
			selectFilterByName(config.getString("filter", null));
		}
		refreshFieldStatus();
	}
	
	private void selectEncodingByName(String encoding) {
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(encoding));
	}

	public File getProfilesFile() {
		return profilesFile;
	}
	
	/**
	 * Reads the presets right away; when presets exist, the refresh clears the selection, which
	 * resets the dialog's fields, so this must come before setConfig.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}

	public File getFiltersFile() {
		return filtersFile;
	}

	/**
	 * Reads the filters right away and rebuilds the combobox with NO_FILTER selected, so this call
	 * drops any filter chosen earlier.
	 */
	public void setFiltersFile(File filtersFile) {
		this.filtersFile = filtersFile;
		reloadFilters();
	}

	/**
	 * Writes the whole list, replacing the file contents; failures are only printed, and the
	 * in-memory list keeps the change either way.
	 */
	private void saveProfiles() {
		try {
			if (profilesFile == null) 
				return;
			FileOutputStream os = new FileOutputStream(profilesFile); 
			FileExportProfileWriter writer = new FileExportProfileWriter();
			writer.write(profiles, os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Starts the dialog on its own with the Windows look and feel and file paths relative to the
	 * working directory. If setting the look and feel fails, the catch skips showing the dialog.
	 */
	public static void main(String[] args) {
		try {			
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JExportFileDialog dlg = new JExportFileDialog();
			dlg.setMessageFramingProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setProfilesFile(new File("config/export-file-profiles.xml"));
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
