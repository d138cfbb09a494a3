/*
 * Gathers the settings for importing a file in a modal dialog: character encoding, segment
 * delimiter mode and text, framing header and footer, and a content filter. A caller can prefill
 * the fields with setConfig, show the dialog, and on an affirmed result read the same keys back
 * from getConfig, which handleOk clears and rewrites only after validation passes. Presets read
 * from the profiles file fill the preset combobox; choosing one copies its values into the fields,
 * and the save button turns the current fields into a new preset and writes the whole list back.
 * Filters read from the filters file fill a second combobox whose first entry is always the
 * NO_FILTER sentinel, and both filter sub-dialogs reload that list and reselect by name. Each
 * component is built lazily by its getter, so getters may be called in any order, including before
 * pack.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileReader;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileWriter;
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
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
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

/**
 * After the dialog closes, a caller checks getDialogResult for RESULT_AFFIRMED before trusting
 * getConfig; cancelling leaves whatever config was passed in unchanged.
 */
@SuppressWarnings("serial")
public class JImportFileDialog extends StandardDialog {
	/**
	 * Sentinel that always sits first in the filter combobox and stands for "no filter"; it is
	 * compared by identity, so a loaded filter that happens to share its name still counts as a
	 * real filter, and getSelectedFilter reports the sentinel as null.
	 */
	final private static Filter NO_FILTER = new Filter("<none>");
	/**
	 * Carries the settings both ways: setConfig reads it to prefill the fields and handleOk
	 * rewrites it on OK, creating a DefaultConfig first if none was set.
	 */
	IConfig config;
	File messageFramingProfilesFile;
	/**
	 * Source and target of the presets; reloadProfiles sets it back to null when the file cannot
	 * be read.
	 */
	File profilesFile;
	/**
	 * Source of the filter list, and also the file handed to the filter manager dialog and
	 * rewritten after an in-place edit.
	 */
	File filtersFile;
	/**
	 * Replaced wholesale by each successful reload and null until one happens; the filter combobox
	 * model holds these same objects, so selection by identity only works until the next reload.
	 */
	List<Filter> filters;
	/**
	 * Null until a profiles file loads or the first preset is saved; the preset combobox model
	 * holds these same objects, which is what lets a new preset be selected right after it is
	 * added.
	 */
	List<FileImportProfile> profiles;
	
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
	/**
	 * Both radio buttons are put in one ButtonGroup by getSegmentDelimiterPanel, so selecting one
	 * deselects the other.
	 */
	JRadioButton autodetectSegmentDelimiter;
	JRadioButton customSegmentDelimiter;
	
	private JPanel messageFramingPanel;
	/** Container for header/footer fields */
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

	/**
	 * Builds an ownerless dialog, as main does; init runs only after the StandardDialog
	 * constructor finishes.
	 */
	public JImportFileDialog() throws HeadlessException {
		super();
		init();
	}

	/**
	 * Same as the no-argument constructor, but the dialog is owned by and centred on the given
	 * frame.
	 */
	public JImportFileDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Sets up the dialog once its components exist; pack is what makes the StandardDialog hooks
	 * assemble the panels, and the refresh calls come after it so they act on the finished filter
	 * combobox and delimiter field.
	 */
	private void init() {
		this.setTitle("Import File");
		this.setModal(true);
		
		// Cancel's action becomes the dialog's default cancel action and OK's the default action;
		// making OK the root pane default button also lets Enter trigger it.
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
	
		this.setGlassPane (getLockPane());
		
		this.pack();
		setLocationRelativeTo(this.getParent());
		
		// Nothing is selected in the still-empty filter combobox yet, so Edit starts out disabled;
		// refreshFilterCombobox then fills the model with NO_FILTER as its only item.
		refreshEditFilterButton();
		refreshFilterCombobox();
		refreshFieldStatus();
	}

	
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

	public JComponent createContentPanel() {
		return getContentPanel();
	}

	
	/**
	 * Stacks the preset, encoding, delimiter, framing and filter panels in rows 1 to 5 of one
	 * column, each stretched to the full width, with a 5-pixel gap above every row after the
	 * first.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
			contentPanel.add(getProfilePanel(), new GridBagConstraints(0,1, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
			contentPanel.add(getEncodingPanel(), new GridBagConstraints(0,2, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));
			contentPanel.add(getSegmentDelimiterPanel(), new GridBagConstraints(0,3, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));
			contentPanel.add(getMessageFramingPanel(), new GridBagConstraints(0,4, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));
			contentPanel.add(getFilterPanel(), new GridBagConstraints(0,5, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0,0));
		}
		return contentPanel;
	}
	
	
	public JPanel getProfilePanel() {
		if (profilePanel == null) {
			profilePanel = new JPanel(new GridBagLayout());
			profilePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			
			profilePanel.add(new JLabel("Presets:"), new GridBagConstraints(0,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			profilePanel.add(getProfileCombobox(), new GridBagConstraints(1,0, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			profilePanel.add(getSaveProfileButton(), new GridBagConstraints(2,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
			profilePanel.add(getDeleteProfileButton(), new GridBagConstraints(3,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,0), 0,0));
		}
		return profilePanel;
	}


	/**
	 * The combobox starts with no model entries and no selection; entries arrive through
	 * refreshProfilesCombobox once a profiles file loads or a preset is saved.
	 */
	public JComboBox getProfileCombobox() {
		if (profileCombobox == null) {
			profileCombobox = new JComboBox();
			profileCombobox.setSelectedIndex(-1);
			
			profileCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The base renderer would show the profile's toString text, so it is blanked
					// first and replaced by the name, which also leaves an empty cell for a null
					// value.
					this.setText("");
					FileImportProfile profile = (FileImportProfile)value;
					if (profile != null) {
						this.setText(profile.getName());
					}
					
					return comp;
				}
			});
			
			// Copies the chosen preset into the fields; any exception is only printed, so a partly
			// applied preset can leave some fields showing their old values.
			profileCombobox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						FileImportProfile profile = (FileImportProfile)getProfileCombobox().getSelectedItem();
						// With no preset chosen, the encoding goes back to the platform default,
						// the framing fields are emptied and the filter reverts to NO_FILTER,
						// while the delimiter mode and text stay as they were.
						if (profile == null) {
							setEncoding(Charset.defaultCharset().name());
							getFramingHeaderField().setText("");
							getFramingFooterField().setText("");
							getFilterCombobox().setSelectedItem(NO_FILTER);
							return;
						}
						setEncoding(profile.getEncoding());
						getFramingHeaderField().setText(profile.getFramingHeader());
						getFramingFooterField().setText(profile.getFramingFooter());
						
						if (profile.isCustomSegmentDelimiter()) {
							getCustomSegmentDelimiterRadioButton().setSelected(true);
							getSegmentDelimiterField().setText(profile.getSegmentDelimiter());
						} else {
							getAutodetectSegmentDelimiter().setSelected(true);
							getSegmentDelimiterField().setText("");
						}
						
						// The preset stores only a filter name; when no loaded filter has that
						// exact name, the selection falls back to NO_FILTER.
						selectFilterByName(profile.getFilterName());
						
						// Calling setSelected on the radio buttons does not fire their action
						// listeners, so the delimiter field's enabled state has to be updated here
						// by hand.
						refreshFieldStatus();
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
			});
		}
		return profileCombobox;
	}
	
	/**
	 * Saves the current field values as a new preset under a name the user types in.
	 */
	public JideButton getSaveProfileButton() {
		if (saveProfileButton == null) {
			saveProfileButton = new JideButton(ResourceManager.getIcon("save.png"));
			saveProfileButton.setToolTipText("Save");
			saveProfileButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						String name = JOptionPane.showInputDialog(JImportFileDialog.this, "Enter name:");
						// A null name means the input box was cancelled; an empty name is accepted
						// as is, and a name already in use simply adds a second entry.
						if (name == null) return;
						FileImportProfile profile = new FileImportProfile(name);
						profile.setEncoding(getEncoding());
						profile.setFramingHeader(getFramingHeaderField().getText());
						profile.setFramingFooter(getFramingFooterField().getText());
						profile.setCustomSegmentDelimiter(getCustomSegmentDelimiterRadioButton().isSelected());
						profile.setSegmentDelimiter(getSegmentDelimiterField().getText());
						profile.setFilterName(getSelectedFilterName());
						
						if (profiles == null) {
							profiles = new ArrayList<FileImportProfile>();
						}
						
						profiles.add(profile);
						// saveProfiles writes nothing when profilesFile is null, so in that case
						// the new preset lives only in memory for as long as the dialog is open.
						saveProfiles();
						refreshProfilesCombobox();
						// Rebuilding the model clears the selection, so the new preset is selected
						// again; this works because the model holds the very object that was just
						// added.
						getProfileCombobox().setSelectedItem(profile);
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
		}
		return saveProfileButton;
	}
	
	
	/**
	 * Removes the selected preset after a yes/no confirmation and writes the shortened list back;
	 * with nothing selected the button does nothing.
	 */
	public JideButton getDeleteProfileButton() {
		if (deleteProfileButton == null) {
			deleteProfileButton = new JideButton(ResourceManager.getIcon("garbage.png"));
			deleteProfileButton.setToolTipText("Remove");
			deleteProfileButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					FileImportProfile profile = (FileImportProfile)getProfileCombobox().getSelectedItem();
					if (profile == null) return;
					int ret = JOptionPane.showConfirmDialog(JImportFileDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION);
					if (ret != JOptionPane.YES_OPTION) return;
					profiles.remove(profile);
					saveProfiles();
					refreshProfilesCombobox();
					// refreshProfilesCombobox has already cleared the selection; clearing it again
					// leaves the combobox showing no preset.
					getProfileCombobox().setSelectedIndex(-1);
				}
			});
		}
		return deleteProfileButton;
	}


	/**
	 * Puts the encoding list and the Default button side by side, with only the list growing to
	 * fill extra width.
	 */
	public JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Encoding"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			encodingPanel.add(getEncodingsCombobox(), new GridBagConstraints(0,0, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(1,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
		}
		return encodingPanel;
	}

	
	public JTextField getEncodingNamePanel() {
		if (encodingNamePanel == null) {
			Charset charset = Charset.defaultCharset();
			
			encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
			encodingNamePanel.setMargin(new Insets(2,2,2,2));
			encodingNamePanel.setEditable(false);
		}
		return encodingNamePanel;
	}

	
	/**
	 * Offers every record from Encoding.getEncodings and preselects the one whose id matches the
	 * platform default charset name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JComboBox getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			encodingsCombobox = new JComboBox(Encoding.getEncodings().toArray());
			encodingsCombobox.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(380, 22)));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
		}
		return encodingsCombobox;
	}

	
	/**
	 * Shows each record as a leading space, its id and its description in parentheses, so for
	 * example an id of UTF-8 with a description of Unicode becomes " UTF-8 (Unicode)"; a null
	 * value is passed on as null text.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String text = null;
			if (value != null) {
				Encoding.EncodingRecord enc = (Encoding.EncodingRecord)value;
				text = " " + enc.getId() + " (" + enc.getDescription() + ")";
			}
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}

	
	/**
	 * Selects the encoding record whose id matches the platform default charset name, the same
	 * record chosen when the list is first built.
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

	
	/**
	 * Lays out the Autodetect and Custom buttons followed by the text field; the field has weight
	 * 1.0 but fill NONE, so it keeps its 180-pixel preferred width and only its cell grows.
	 */
	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel == null) {
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getAutodetectSegmentDelimiter());
			buttonGroup.add(getCustomSegmentDelimiterRadioButton());
			
			segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Segment/Line Delimiter"),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			
			segmentDelimiterPanel.add(getAutodetectSegmentDelimiter(), new GridBagConstraints(0,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			segmentDelimiterPanel.add(getCustomSegmentDelimiterRadioButton(), new GridBagConstraints(1,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0,0));
			segmentDelimiterPanel.add(getSegmentDelimiterField(), new GridBagConstraints(2,0, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,0), 0,0));
		}
		return segmentDelimiterPanel;
	}
	
	
	/**
	 * The default text is also the fallback setConfig uses for "sgm.dlm" in custom mode; the field
	 * is editable only while Custom is selected, as refreshFieldStatus arranges.
	 */
	public JTextField getSegmentDelimiterField() {
		if (segmentDelimiterField == null) {
			segmentDelimiterField = new JTextField("\\0x0D");
			SwingUtil.setPrefferedSize(segmentDelimiterField, 180);
		}
		return segmentDelimiterField;
	}
	
	
	/**
	 * Selected from the start, so a fresh dialog is in autodetect mode and the delimiter field is
	 * disabled once init runs refreshFieldStatus.
	 */
	public JRadioButton getAutodetectSegmentDelimiter() {
		if (autodetectSegmentDelimiter == null) {
			autodetectSegmentDelimiter = new JRadioButton("Autodetect");
			autodetectSegmentDelimiter.setSelected(true);
			autodetectSegmentDelimiter.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFieldStatus();
				}
			});
		}
		return autodetectSegmentDelimiter;
	}
	
	
	public JRadioButton getCustomSegmentDelimiterRadioButton() {
		if (customSegmentDelimiter == null) {
			customSegmentDelimiter = new JRadioButton("Custom:");
			customSegmentDelimiter.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshFieldStatus();
				}
			});
		}
		return customSegmentDelimiter;
	}
	
	/**
	 * Enables the delimiter field only in custom mode; it has to run after any code path that
	 * changes the radio buttons without a user click.
	 */
	private void refreshFieldStatus() {
		getSegmentDelimiterField().setEnabled(getCustomSegmentDelimiterRadioButton().isSelected());
	}
	
	private JPanel getMessageFramingPanel() {
		if (messageFramingPanel == null) {
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10,10,10,10)));
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0,1, 1,1, 1.0,0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
		}
		return messageFramingPanel;
	}
	
	/**
	 * Header and footer fields keep their preferred 160-pixel widths, while the Select button
	 * spans two columns with weight 1.0 and so takes up any extra width.
	 */
	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel == null) {
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0,0));
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4,0, 2,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0,0));
		}
		return messageFramingPropertiesPanel;
	}
	
	/**
	 * The initial text matches the "frm.header" fallback in setConfig; JIDE's SelectAllUtils is
	 * installed so that entering the field selects its whole content.
	 */
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			SwingUtil.setPrefferedSize(framingHeaderField, 160);
			framingHeaderField.setText("\\0x0B");
			
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}

	/**
	 * The initial text matches the "frm.footer" fallback in setConfig.
	 */
	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			SwingUtil.setPrefferedSize(framingFooterField, 160);
			framingFooterField.setText("\\0x1C\\0x0D");
			
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	/**
	 * Copies the header and footer of a framing profile picked in JSelectFramingDialog into the
	 * two fields, but only when that dialog reports an affirmed result; an affirmed result with no
	 * profile chosen empties both fields.
	 */
	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton == null) {
			selectFramingProfileButton = new JButton(new AbstractAction("Select...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					JSelectFramingDialog dlg = new JSelectFramingDialog(JImportFileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if (profile == null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
						return;
					}
					getFramingHeaderField().setText(profile.getHeader());
					getFramingFooterField().setText(profile.getFooter());
				}
				
			});
		}
		return selectFramingProfileButton;
	}
	
	
	/**
	 * Puts the filter list and its Edit and Filters buttons in one row, with only the list growing
	 * to fill extra width.
	 */
	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			
			filterPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Filter"),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			
			filterPanel.add(new JLabel("Filter:"), new GridBagConstraints(0,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			filterPanel.add(getFilterCombobox(), new GridBagConstraints(1,0, 1,1, 1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			filterPanel.add(getEditFilterButton(), new GridBagConstraints(2,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
			filterPanel.add(getSelectFilterButton(), new GridBagConstraints(3,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
		}
		return filterPanel;
	}

	/**
	 * Each selection change updates whether Edit is enabled; the model is replaced by
	 * refreshFilterCombobox and never edited in place.
	 */
	public JComboBox getFilterCombobox() {
		if (filterCombobox == null) {
			filterCombobox = new JComboBox();
			SwingUtil.setPrefferedSize(filterCombobox, 300);
			
			filterCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					this.setText("");
					Filter filter = (Filter)value;
					if (filter != null) {
						this.setText(filter.getName());
					}
					
					return comp;
				}
			});
			
			filterCombobox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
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
				@Override
				public void actionPerformed(ActionEvent e) {
					// getSelectedFilter maps NO_FILTER to null, so only a real loaded filter can
					// be opened for editing.
					Filter filter = getSelectedFilter();
					if (filter == null) return;
					
					JFilterDialog dlg = new JFilterDialog(JImportFileDialog.this);
					dlg.setFilter(filter);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JFilterDialog.RESULT_AFFIRMED) return;
					// The dialog edits the Filter object in place, so saving writes the shared
					// filters list; if that fails, the edits stay in memory. The reload then
					// builds new Filter objects, which is why reselection goes by name.
					if (!saveFilters()) return;
					reloadFilters();
					selectFilterByName(filter.getName());
				}
			});
		}
		return editFilterButton;
	}
	
	/**
	 * Enables Edit only while a real filter is selected, that is, when the selection is neither
	 * empty nor NO_FILTER.
	 */
	private void refreshEditFilterButton() {
		getEditFilterButton().setEnabled(getSelectedFilter() != null);
	}
	
	
	/**
	 * Opens the filter manager on the filters file and then reloads, whichever way the manager was
	 * closed.
	 */
	public JButton getSelectFilterButton() {
		if (selectFilterButton == null) {
			selectFilterButton = new JButton("Filters...");
			selectFilterButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The name is captured before the manager opens because the reload that
					// follows replaces every Filter object; if the filter was renamed or removed,
					// reselection falls back to NO_FILTER.
					String filterName = getSelectedFilterName();

					JFilterManagerDialog dlg = new JFilterManagerDialog(JImportFileDialog.this);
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
	 * A null or missing file returns early and leaves the list and combobox as they were, and a
	 * read error is only printed; after a successful read the combobox model is rebuilt, so
	 * callers reselect by name afterwards.
	 */
	private void reloadFilters() {
		try {
			if (filtersFile == null) return;
			if (!filtersFile.exists()) return;
			FileInputStream inputStream = new FileInputStream(filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(inputStream);
			filters = reader.getFilters();
			inputStream.close();
			refreshFilterCombobox();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like reloadFilters, but for presets: a null or missing file leaves everything as it
	 * was, and after a successful read the preset combobox is rebuilt with nothing selected.
	 */
	private void reloadProfiles() {
		try {
			if (profilesFile == null) return;
			if (!profilesFile.exists()) return;
			FileInputStream inputStream = new FileInputStream(profilesFile);
			FileImportProfileReader reader = new FileImportProfileReader();
			reader.read(inputStream);
			profiles = reader.getProfiles();
			inputStream.close();
			refreshProfilesCombobox();
		} catch (Exception e) {
			e.printStackTrace();
			// The unreadable file is unset so that saving a preset does not write over it.
			profilesFile = null;
		}
	}
	
	
	/**
	 * Builds a new model with NO_FILTER first and the loaded filters after it in list order, so
	 * two loaded filters give three entries with NO_FILTER at index 0; DefaultComboBoxModel
	 * selects the first element added, so the new model starts on NO_FILTER.
	 */
	@SuppressWarnings("unchecked")
	private void refreshFilterCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(NO_FILTER);
			
			if (filters == null) {
				getFilterCombobox().setModel(model);
				return;
			}
			
			int n = filters.size();
			for (int i = 0; i < n; i++) {
				model.addElement(filters.get(i));
			}

			getFilterCombobox().setModel(model);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Presets get no sentinel entry; because DefaultComboBoxModel would select the first preset on
	 * its own, the selection is cleared explicitly after the model is set, and a null list just
	 * gives an empty model.
	 */
	@SuppressWarnings("unchecked")
	private void refreshProfilesCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			
			if (profiles == null) {
				getProfileCombobox().setModel(model);
				return;
			}
			
			int n = profiles.size();
			for (int i = 0; i < n; i++) {
				model.addElement(profiles.get(i));
			}

			getProfileCombobox().setModel(model);
			getProfileCombobox().setSelectedIndex(-1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Gives null, not a name, when no real filter is selected; handleOk stores this as the
	 * "filter" key and presets store it as their filter name.
	 */
	private String getSelectedFilterName() {
		Filter filter = getSelectedFilter();
		if ((filter == null) || (filter == NO_FILTER)) return null;
		
		return filter.getName();
	}
	
	/**
	 * Picks the first loaded filter whose name equals the given one exactly, case included; a null
	 * name, a null or empty list, or no match all select NO_FILTER.
	 */
	private void selectFilterByName(String filterName) {
		if ((filters == null) || (filters.size() == 0) || (filterName == null)) {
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
	
	/**
	 * The filter combobox is not editable, so an object that is not in the current model leaves
	 * the selection unchanged.
	 */
	public void setSelectedFilter(Filter filter) {
		getFilterCombobox().setSelectedItem(filter);
	}
	
	/**
	 * Returns null both for NO_FILTER and for an empty selection.
	 */
	public Filter getSelectedFilter() {
		Filter selectedItem = (Filter)getFilterCombobox().getSelectedItem();
		return selectedItem != NO_FILTER ? selectedItem : null;
	}

	/**
	 * Only Cancel and OK are added to the button panel.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		
		return buttonPanel;
	}

	
	/**
	 * The button's action sends every OK click to handleOk, which may keep the dialog open when
	 * validation fails.
	 */
	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");

			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) { handleOk(); }
			});
		}
		return okButton;
	}
	
	/**
	 * Checks the fields in a fixed order; the first failure shows a message, moves focus to the
	 * field at fault and returns with the dialog still open, and only after every check passes is
	 * the config rewritten and the dialog closed.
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
		
		// The delimiter is checked only in custom mode; in autodetect mode its text is saved
		// without any check.
		if (getCustomSegmentDelimiterRadioButton().isSelected()) {
			if (segmentDelimiter.length() == 0) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Segment delimiter required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Util.unescape is used here only as a check and its result is thrown away; the config
			// receives the escaped text exactly as typed.
			try { Util.unescape(segmentDelimiter); } catch (Exception e) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid segment delimiter.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// An empty header skips both footer checks, so in that case the footer text is saved
		// without being checked; a non-empty header requires a footer that parses and is not
		// empty.
		if (framingHeader.length() > 0) {
			try { Util.unescape(framingHeader); } catch (Exception e) {
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			try { Util.unescape(framingFooter); } catch (Exception e) {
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
		
		if (config == null) {
			config = new DefaultConfig();
		}
		// The config is cleared before the six keys below are written, so it holds just what this
		// dialog wrote.
		config.clear();
		
		config.setString("encoding", encodingRecord.getId());
		// The values "custom" and "auto" are the ones setConfig reads back, where anything other
		// than "custom" means autodetect.
		config.setString("sgm.dlm.mode", getCustomSegmentDelimiterRadioButton().isSelected() ? "custom" : "auto");
		config.setString("sgm.dlm", segmentDelimiter);
		config.setString("frm.header", framingHeader);
		config.setString("frm.footer", framingFooter);
		config.setString("filter", getSelectedFilterName());
		
		// The result is set before the dialog is hidden, so code waiting on setVisible(true)
		// already sees RESULT_AFFIRMED when it resumes.
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	
	/**
	 * Closes the dialog with RESULT_CANCELLED and leaves the config untouched.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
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
		messageFramingProfilesFile = file;
	}
	
	/**
	 * Returns the unescaped header, or null rather than an empty string when the field is blank.
	 */
	public String getFramingHeader() {
		String text = getFramingHeaderField().getText();
		return text.length() > 0 ? Util.unescape(text) : null;
	}
	
	/**
	 * Returns the unescaped footer, or null when the field is blank.
	 */
	public String getFramingFooter() {
		String text = getFramingFooterField().getText();
		return text.length() > 0 ? Util.unescape(text) : null;
	}
	
	/**
	 * Reads the field whatever the mode is, so callers check isCustomSegmentDelimiter to know
	 * whether the value applies.
	 */
	public String getSegmentDelimiter() {
		String text = getSegmentDelimiterField().getText();
		return text.length() > 0 ? Util.unescape(text) : null;
	}
	
	public boolean isCustomSegmentDelimiter() {
		return getCustomSegmentDelimiterRadioButton().isSelected();
	}
	
	/**
	 * Selects the record whose id matches the given charset name; both the preset listener and the
	 * preset defaults use this.
	 */
	public void setEncoding(String name) {
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(name));
	}
	
	/**
	 * Returns the id of the selected record, the same value handleOk stores under "encoding".
	 */
	public String getEncoding() {
		return ((Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem()).getId();
	}
	
	public IConfig getConfig() {
		return config;
	}
	
	/**
	 * Prefills the fields from the config, and each missing key takes the same default that the
	 * field starts with; the filters file must be set before this call, because the filter is
	 * looked up by name among the filters already loaded and otherwise falls back to NO_FILTER.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		
		if (config != null) {
			selectEncodingByName(config.getString("encoding", Charset.defaultCharset().name()));
			
			// Any mode value other than "custom" selects autodetect and empties the delimiter
			// field.
			String _sgm_dlm_mode = config.getString("sgm.dlm.mode", "auto");
			if ("custom".equals(_sgm_dlm_mode)) {
				getCustomSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText(config.getString("sgm.dlm", "\\0x0D"));
			} else {
				getAutodetectSegmentDelimiter().setSelected(true);
				getSegmentDelimiterField().setText("");
			}

			getFramingHeaderField().setText(config.getString("frm.header", "\\0x0B"));
			getFramingFooterField().setText(config.getString("frm.footer", "\\0x1C\\0x0D"));
			selectFilterByName(config.getString("filter", null));
		}
		
		// Runs even for a null config, because the radio selection may have changed above without
		// firing any listener.
		refreshFieldStatus();
	}
	
	private void selectEncodingByName(String encoding) {
		getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(encoding));
	}
	
	public File getFiltersFile() {
		return filtersFile;
	}
	
	/**
	 * Loads the file at once, so setting the same file again rereads it and resets the filter
	 * selection to NO_FILTER.
	 */
	public void setFiltersFile(File filtersFile) {
		this.filtersFile = filtersFile;
		reloadFilters();
	}
	
	public File getProfilesFile() {
		return profilesFile;
	}
	
	/**
	 * Loads the presets at once; if the file cannot be read, reloadProfiles sets the field back to
	 * null.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}
	
	
	/**
	 * Writes the shared filter list to the filters file; it returns true when the write succeeds
	 * and also when no file is set and nothing is written, and false after showing the error,
	 * which makes the edit handler skip its reload.
	 */
	private boolean saveFilters() {
		try {
			if (filtersFile == null) return true;
			FileOutputStream outputStream = new FileOutputStream(filtersFile);
			new FilterWriter().write(filters, outputStream);
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The filters could not be saved: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	
	/**
	 * Writes the preset list to the profiles file; it does nothing when no file is set, and a
	 * failed write is only printed, so the list in memory and the file can differ.
	 */
	private void saveProfiles() {
		try {
			if (profilesFile == null) return;
			FileOutputStream outputStream = new FileOutputStream(profilesFile);
			new FileImportProfileWriter().write(profiles, outputStream);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Starts the dialog on its own with the Windows look and feel and three config files given as
	 * paths relative to the working directory; a missing file just leaves that list empty.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			
			JImportFileDialog dlg = new JImportFileDialog();
			dlg.setMessageFramingProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setProfilesFile(new File("config/import-file-profiles.xml"));
			dlg.setFiltersFile(new File("config/content-filters.xml"));
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
