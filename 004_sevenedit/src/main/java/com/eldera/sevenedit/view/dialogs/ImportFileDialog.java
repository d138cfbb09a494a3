/*
 * Builds a modal JIDE StandardDialog where the user chooses how a file is imported: a charset, an
 * autodetected or custom escaped segment delimiter, an optional escaped framing header and footer,
 * and an optional content filter. Widgets are built lazily by getters, which the content and
 * button panel hooks and init call. Presets and filters are read from the files given to
 * setProfilesFile and setFiltersFile into lists that back two comboboxes, and are written back
 * when a preset is saved or removed or a filter is edited. setConfig seeds the fields from an
 * IConfig, and OK validates the escapes with Util.unescape and writes the choices back into that
 * config for the caller to read through getConfig. Call setFiltersFile before setConfig, because a
 * stored filter name can only be matched against filters already loaded.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileReader;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileWriter;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.dialogs.profiles.filter.FilterDialog;
import com.eldera.sevenedit.view.dialogs.profiles.filter.FilterManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;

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

import ua.net.tortalin.swing.LockPane;

/**
 * Each widget field stays null until its getter first runs; the getter then builds it, attaches
 * its listeners and caches it, so creation happens once.
 */
@SuppressWarnings("serial")
public class ImportFileDialog extends StandardDialog {

	/**
	 * Sentinel first entry of the filter combobox meaning no filter; it is compared by identity,
	 * so a loaded filter that happens to share its name still counts as a real filter.
	 */
	private static final Filter NO_FILTER = new Filter("<none>");
	
	LockPane lockPane;

	File messageFramingProfilesFile;
	
	/**
	 * May be null, in which case presets exist only in memory and saveProfiles writes nothing.
	 */
	File profilesFile;
	
	/**
	 * Handed on to FilterManagerDialog; when null, saveFilters reports success without writing and
	 * reloadFilters keeps the current list.
	 */
	File filtersFile;
	
	/**
	 * Seeded into the widgets by setConfig and refilled by handleOk; a new Config is created on OK
	 * if none was set.
	 */
	IConfig config;
	
	JPanel contentPanel;

	JPanel profilePanel;
	
	JComboBox profileCombobox;
	
	/**
	 * Presets backing the preset combobox in list order; null until a file is read or the first
	 * preset is saved.
	 */
	List<FileImportProfile> profiles;
	
	JideButton saveProfileButton;
	
	JideButton deleteProfileButton;
	
	JPanel encodingPanel;
	
	JTextField encodingNamePanel;

	JComboBox<Charset> encodingsCombobox;

	JButton resetEncodingButton;

	/**
	 * Filters shown after NO_FILTER; each reloadFilters replaces the whole list with new objects,
	 * so held Filter references go stale and selections are restored by name.
	 */
	List<Filter> filters;
	
	JPanel segmentDelimiterPanel;
	
	JTextField segmentDelimiterField;

	JRadioButton autodetectSegmentDelimiter;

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

	public ImportFileDialog() throws HeadlessException {
		super();
		init();
	}

	public ImportFileDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}

	/**
	 * Registers the OK and Cancel button actions as the dialog's default and cancel actions,
	 * installs the lock pane, sizes the dialog and centres it on its parent. With no filters
	 * loaded yet, the refresh calls leave the filter combobox holding only the none entry and Edit
	 * disabled.
	 */
	private void init() {
		setTitle("Import File");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		pack();
		setLocationRelativeTo(getParent());
		
		refreshEditFilterButton();
		refreshFilterCombobox();
		refreshFieldStatus();
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * No banner area is shown above the content.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * Stacks the five sections in one column, rows 1 to 5, each stretching horizontally with a
	 * 5-pixel gap above every section except the first.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			contentPanel.add(getProfilePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getEncodingPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getSegmentDelimiterPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getMessageFramingPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getFilterPanel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	public JPanel getProfilePanel() {
		if (profilePanel == null) {
			profilePanel = new JPanel(new GridBagLayout());
			profilePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			profilePanel.add(new JLabel("Presets:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			profilePanel.add(getProfileCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			profilePanel.add(getSaveProfileButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			profilePanel.add(getDeleteProfileButton(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		}
		return profilePanel;
	}

	/**
	 * Preset picker whose items are FileImportProfile objects.
	 */
	public JComboBox getProfileCombobox() {
		if (profileCombobox == null) {
			profileCombobox = new JComboBox();
			profileCombobox.setSelectedIndex(-1);
			profileCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// Replaces the toString text set by the superclass with the preset name; a
					// null value stays blank.
					this.setText("");
					FileImportProfile profile = (FileImportProfile)value;
					if (profile != null) {
						this.setText(profile.getName());
					}
					return comp;
				}
			});
			// Choosing a preset copies its encoding, framing strings, delimiter mode and filter
			// into the fields.
			profileCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						FileImportProfile profile = (FileImportProfile)getProfileCombobox().getSelectedItem();
						// A null selection, as after a delete, restores the default charset,
						// blanks both framing fields and selects no filter, leaving the delimiter
						// radios and field as they are.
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
						// Custom mode takes the stored delimiter; autodetect empties the field,
						// and refreshFieldStatus then enables the field only in custom mode.
						if (profile.isCustomSegmentDelimiter()) {
							getCustomSegmentDelimiterRadioButton().setSelected(true);
							getSegmentDelimiterField().setText(profile.getSegmentDelimiter());
						}
						else {
							getAutodetectSegmentDelimiter().setSelected(true);
							getSegmentDelimiterField().setText("");
						}
						// Matched by name against the filters currently loaded; a name not found
						// falls back to none.
						selectFilterByName(profile.getFilterName());
						refreshFieldStatus();
					}
					catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return profileCombobox;
	}
	
	/**
	 * Saves the current field values as a new preset under a name typed by the user.
	 */
	public JideButton getSaveProfileButton() {
		if (saveProfileButton == null) {
			saveProfileButton = new JideButton(IconManager.getIcon(Icon.SAVE));
			saveProfileButton.setToolTipText("Save");
			saveProfileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						String name = JOptionPane.showInputDialog(ImportFileDialog.this, "Enter name:");
						// Null means the input dialog was cancelled; an empty name is still
						// accepted.
						if (name == null) {
							return;
						}
						FileImportProfile profile = new FileImportProfile(name);
						profile.setEncoding(getEncoding());
						profile.setFramingHeader(getFramingHeaderField().getText());
						profile.setFramingFooter(getFramingFooterField().getText());
						profile.setCustomSegmentDelimiter(getCustomSegmentDelimiterRadioButton().isSelected());
						profile.setSegmentDelimiter(getSegmentDelimiterField().getText());
						// The filter is stored by name, or as null when none is selected.
						profile.setFilterName(getSelectedFilterName());
						if (profiles == null) {
							profiles = new ArrayList<>();
						}
						// Appends without checking names, so saving under an existing name adds a
						// second entry.
						profiles.add(profile);
						saveProfiles();
						// Rebuilding the model clears the selection, so the new preset is selected
						// again afterwards; this works by reference because the model holds the
						// same objects as the list, and it runs the listener that reloads the
						// fields from the preset.
						refreshProfilesCombobox();
						getProfileCombobox().setSelectedItem(profile);
					}
					catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return saveProfileButton;
	}

	public JideButton getDeleteProfileButton() {
		if (deleteProfileButton == null) {
			deleteProfileButton = new JideButton(IconManager.getIcon(Icon.GARBAGE));
			deleteProfileButton.setToolTipText("Remove");
			deleteProfileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FileImportProfile profile = (FileImportProfile)getProfileCombobox().getSelectedItem();
					// Nothing happens when no preset is selected, and removal then needs the user
					// to answer Yes.
					if (profile == null) {
						return;
					}
					int ret = JOptionPane.showConfirmDialog(ImportFileDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION);
					if (ret != JOptionPane.YES_OPTION) {
						return;
					}
					// The list is written out before the combobox is rebuilt; clearing the
					// selection afterwards resets the fields through the null branch of the preset
					// listener.
					profiles.remove(profile);
					saveProfiles();
					refreshProfilesCombobox();
					getProfileCombobox().setSelectedIndex(-1);
				}
			});
		}
		return deleteProfileButton;
	}

	public JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Encoding"), 
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(getEncodingsCombobox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}

	/**
	 * Read-only text showing the canonical and display names of the platform default charset,
	 * taken once when first built.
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
	
	public JComboBox<Charset> getEncodingsCombobox() {
		if (encodingsCombobox == null) {
			// Lists every charset the runtime supports, in the order availableCharsets gives, and
			// starts on the platform default; Charset equality goes by canonical name, so the
			// default matches its entry.
			encodingsCombobox = new JComboBox<>(Charset.availableCharsets().values().toArray(new Charset[0]));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(Charset.defaultCharset());
		}
		return encodingsCombobox;
	}

	/**
	 * Shows only the canonical name of each charset, and blank for null.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			try {
				String text = "";
				if (value != null) {
					Charset enc = (Charset)value;
					text = "" + enc.name();
				}
				this.setText(text);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return comp;
		}
	}

	public JButton getResetEncodingButton() {
		if (resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Reselects the platform default charset.
					getEncodingsCombobox().setSelectedItem(Charset.defaultCharset());
				}
			});
		}
		return resetEncodingButton;
	}

	public JPanel getSegmentDelimiterPanel() {
		if (segmentDelimiterPanel == null) {
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			// Grouping the two radios keeps only one of them selected; the text field beside them
			// holds the escaped custom delimiter.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getAutodetectSegmentDelimiter());
			bg.add(getCustomSegmentDelimiterRadioButton());
			segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Segment/Line Delimiter"), 
					BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			segmentDelimiterPanel.add(getAutodetectSegmentDelimiter(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getCustomSegmentDelimiterRadioButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getSegmentDelimiterField(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		}
		return segmentDelimiterPanel;
	}

	public JTextField getSegmentDelimiterField() {
		if (segmentDelimiterField == null) {
			// Starts with an escaped default that stays visible even while autodetect is selected;
			// setConfig and the preset listener empty it in autodetect mode.
			segmentDelimiterField = new JTextField("\\0x0D");
			segmentDelimiterField.setColumns(10);
		}
		return segmentDelimiterField;
	}

	public JRadioButton getAutodetectSegmentDelimiter() {
		if (autodetectSegmentDelimiter == null) {
			autodetectSegmentDelimiter = new JRadioButton("Autodetect");
			// Autodetect is the initial mode.
			autodetectSegmentDelimiter.setSelected(true);
			autodetectSegmentDelimiter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Both radios re-run refreshFieldStatus so the delimiter field is editable
					// only in custom mode.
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
	 * Must follow any programmatic change of delimiter mode, because setSelected does not fire the
	 * radios' action listeners.
	 */
	private void refreshFieldStatus() {
		getSegmentDelimiterField().setEnabled(getCustomSegmentDelimiterRadioButton().isSelected());
	}

	private JPanel getMessageFramingPanel() {
		if (messageFramingPanel == null) {
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return messageFramingPanel;
	}

	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel == null) {
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			// The Select button spans the remaining columns and takes the extra width.
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return messageFramingPropertiesPanel;
	}

	/**
	 * Holds an escaped string that Util.unescape turns into the actual text on OK and in
	 * getFramingHeader; SelectAllUtils selects the whole text when the field gains focus.
	 */
	private JTextField getFramingHeaderField() {
		if (framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setColumns(10);
			framingHeaderField.setText("\\0x0B");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}

	private JTextField getFramingFooterField() {
		if (framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setColumns(10);
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}

	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton == null) {
			// Opens SelectFramingDialog modally; on OK the chosen profile's header and footer are
			// copied in, and a null choice blanks both, which makes handleOk skip framing
			// validation.
			selectFramingProfileButton = new JButton(new AbstractAction("Select...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					SelectFramingDialog dlg = new SelectFramingDialog(ImportFileDialog.this);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
						return;
					}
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

	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			filterPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Filter"), 
					BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			filterPanel.add(new JLabel("Filter:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getEditFilterButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getSelectFilterButton(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}

	public JComboBox getFilterCombobox() {
		if (filterCombobox == null) {
			filterCombobox = new JComboBox();
			// The prototype of ten spaces fixes the combobox width instead of letting the longest
			// filter name decide it.
			filterCombobox.setPrototypeDisplayValue(new Filter("          "));
			filterCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					this.setText("");
					Filter filter = (Filter) value;
					if (filter != null) {
						this.setText(filter.getName());
					}
					return comp;
				}
			});
			// Each selection change re-evaluates whether Edit applies.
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
					Filter filter = getSelectedFilter();
					if (filter == null) {
						return;
					}
					FilterDialog dlg = new FilterDialog(ImportFileDialog.this);
					// FilterDialog edits the selected Filter object in place, and saveFilters then
					// writes the whole list; if that fails, the edits stay in memory. After
					// reloadFilters the list holds new objects, so the filter is re-selected by
					// name instead of by reference.
					dlg.setFilter(filter);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
						return;
					}
					if (!saveFilters()) {
						return;
					}
					reloadFilters();
					selectFilterByName(filter.getName());
				}
			});
		}
		return editFilterButton;
	}

	private void refreshEditFilterButton() {
		// Edit is enabled only for a real filter, not for the none entry or an empty selection.
		getEditFilterButton().setEnabled(getSelectedFilter() != null);
	}

	public JButton getSelectFilterButton() {
		if (selectFilterButton == null) {
			selectFilterButton = new JButton("Filters...");
			selectFilterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The name is taken before the manager opens because reloadFilters replaces
					// every Filter object.
					String filterName = getSelectedFilterName();
					FilterManagerDialog dlg = new FilterManagerDialog(ImportFileDialog.this);
					dlg.setFiltersFile(filtersFile);
					dlg.setVisible(true);
					// Reloads whatever the manager's result was, from the file it was given; if
					// the remembered filter was renamed or deleted, the selection falls back to
					// none.
					reloadFilters();
					selectFilterByName(filterName);
				}
			});
		}
		return selectFilterButton;
	}

	/**
	 * Reads the file into a new list and rebuilds the combobox, which then starts on the none
	 * entry, so callers reselect by name. A null or missing file, or a read error, leaves the
	 * current list and combobox as they were.
	 */
	private void reloadFilters() {
		try {
			if (filtersFile == null || !filtersFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(is);
			filters = reader.getFilters();
			is.close();
			refreshFilterCombobox();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern for presets; a null or missing file keeps the current list.
	 */
	private void reloadProfiles() {
		try {
			if (profilesFile == null || !profilesFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(profilesFile);
			FileImportProfileReader reader = new FileImportProfileReader();
			reader.read(is);
			profiles = reader.getProfiles();
			is.close();
			refreshProfilesCombobox();
		}
		catch (Exception e) {
			e.printStackTrace();
			// The unreadable file is unset so that saving a preset does not write over it.
			profilesFile = null;
		}
	}
	
	/**
	 * The none entry always comes first, followed by the filters in list order; a fresh model is
	 * set each time.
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
			for (int i = 0; i < n; i++) {
				model.addElement(filters.get(i));
			}
			getFilterCombobox().setModel(model);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the filter list there is no blank entry; the first item that DefaultComboBoxModel
	 * selects on its own is cleared, so no preset appears applied.
	 */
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
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for the none entry or an empty selection, which is also what presets and the
	 * config store.
	 */
	private String getSelectedFilterName() {
		Filter filter = getSelectedFilter();
		if (filter == null || filter == NO_FILTER) {
			return null;
		}
		return filter.getName();
	}
	
	/**
	 * Example: with filters A and B loaded, "B" selects B, while "C", a null name, or a null or
	 * empty list all select none. The first filter with an exactly equal name wins.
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
		getFilterCombobox().setSelectedItem(filter);
	}
	
	/**
	 * Maps the none sentinel to null by identity, so callers see null for both no filter and no
	 * selection.
	 */
	public Filter getSelectedFilter() {
		Filter selectedItem = (Filter)getFilterCombobox().getSelectedItem();
		return selectedItem != NO_FILTER? selectedItem : null;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			// The OK action runs handleOk, which closes the dialog only once validation passes.
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Validates in a fixed order and stops at the first problem with a message and focus on the
	 * offending field: encoding, then custom delimiter, then framing.
	 */
	private void handleOk() {
		Charset encodingRecord = (Charset)getEncodingsCombobox().getSelectedItem();
		String segmentDelimiter = getSegmentDelimiterField().getText();
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		if (encodingRecord == null) {
			JOptionPane.showMessageDialog(ImportFileDialog.this, "Encoding required.");
			return;
		}
		// The delimiter is checked only in custom mode, so leftover text in autodetect mode is
		// never validated.
		if (getCustomSegmentDelimiterRadioButton().isSelected()) {
			if (segmentDelimiter.length() == 0) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(ImportFileDialog.this, "Segment delimiter required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Unescaping here is a trial parse only; the result is discarded and the raw escaped
			// text is what gets stored.
			try {
				Util.unescape(segmentDelimiter);
			}
			catch (Exception e) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(ImportFileDialog.this, "Invalid segment delimiter.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Framing is optional as a whole, so two empty fields skip these checks. If either is
		// filled, both must parse and the footer must be non-empty; a header with an empty footer
		// is rejected, while an empty header is not by itself an error.
		if (framingHeader.length() > 0 || framingFooter.length() > 0) {
			try {
				Util.unescape(framingHeader);
			}
			catch (Exception e) {
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(ImportFileDialog.this, "Invalid framing header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Util.unescape(framingFooter);
			}
			catch (Exception e) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(ImportFileDialog.this, "Invalid framing footer.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (framingFooter.length() == 0) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(ImportFileDialog.this, "Framing footer required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (config == null) {
			config = new Config();
		}
		// The same config object passed to setConfig is cleared and refilled, with all six keys
		// set; the delimiter text is kept even in auto mode, and the filter is null when none is
		// chosen.
		config.clear();
		config.setString("encoding", encodingRecord.name());
		config.setString("sgm.dlm.mode", getCustomSegmentDelimiterRadioButton().isSelected()? "custom" : "auto");
		config.setString("sgm.dlm", segmentDelimiter);
		config.setString("frm.header", framingHeader);
		config.setString("frm.footer", framingFooter);
		config.setString("filter", getSelectedFilterName());
		// Callers test for OK_OPTION after the modal setVisible returns and then read getConfig.
		setDialogResult(JOptionPane.OK_OPTION);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes without touching the config, so one given to setConfig keeps its
					// earlier contents.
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
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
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
	 * Returns the unescaped header, or null for an empty field; anything Util.unescape throws
	 * reaches the caller, so use it after OK has validated the text.
	 */
	public String getFramingHeader() {
		String s = getFramingHeaderField().getText();
		return s.length() > 0? Util.unescape(s) : null;
	}
	
	public String getFramingFooter() {
		String s = getFramingFooterField().getText();
		return s.length() > 0? Util.unescape(s) : null;
	}
	
	/**
	 * Reads the field whatever the mode; check isCustomSegmentDelimiter first, since in autodetect
	 * mode the field may still hold its initial default text.
	 */
	public String getSegmentDelimiter() {
		String s = getSegmentDelimiterField().getText();
		return s.length() > 0? Util.unescape(s) : null;
	}
	
	public boolean isCustomSegmentDelimiter() {
		return getCustomSegmentDelimiterRadioButton().isSelected();
	}
	
	/**
	 * An unknown or null name is caught and printed, leaving the previous charset selected.
	 */
	public void setEncoding(String name) {
		try {
			getEncodingsCombobox().setSelectedItem(Charset.forName(name));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a charset to be selected; the save button calls it when building a preset.
	 */
	public String getEncoding() {
		return ((Charset)getEncodingsCombobox().getSelectedItem()).name();
	}
	
	public IConfig getConfig() {
		return config;
	}
	
	/**
	 * Copies config values into the widgets, filling absent keys with the same defaults the fields
	 * start with. Filters must already be loaded, or the stored filter name finds no match and
	 * none is selected; a null config only refreshes the delimiter field state.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			selectEncodingByName(config.getString("encoding", Charset.defaultCharset().name()));
			String sgmDlmMode = config.getString("sgm.dlm.mode", "auto");
			// Only the value custom restores the stored delimiter; any other value, including a
			// missing key, means autodetect.
			if ("custom".equals(sgmDlmMode)) {
				getCustomSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText(config.getString("sgm.dlm", "\\0x0D"));
			}
			else {
				getAutodetectSegmentDelimiter().setSelected(true);
				getSegmentDelimiterField().setText("");
			}
			getFramingHeaderField().setText(config.getString("frm.header", "\\0x0B"));
			getFramingFooterField().setText(config.getString("frm.footer", "\\0x1C\\0x0D"));
			selectFilterByName(config.getString("filter", null));
		}
		refreshFieldStatus();
	}

	/**
	 * Same behaviour as setEncoding, applied to the charset name read from the config.
	 */
	private void selectEncodingByName(String encoding) {
		try {
			getEncodingsCombobox().setSelectedItem(Charset.forName(encoding));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getFiltersFile() {
		return filtersFile;
	}
	
	public void setFiltersFile(File filtersFile) {
		// Setting the file reads it at once, rebuilding the combobox with the none entry selected.
		this.filtersFile = filtersFile;
		reloadFilters();
	}
	
	public File getProfilesFile() {
		return profilesFile;
	}
	
	public void setProfilesFile(File profilesFile) {
		// Reads the presets at once and rebuilds the preset combobox with nothing selected.
		this.profilesFile = profilesFile;
		reloadProfiles();
	}
	
	/**
	 * Writes the whole filter list. With no file it returns true, so an edit stays in memory only,
	 * and reloadFilters keeps the edited objects because it skips a null file; returning false
	 * after the error message makes the edit handler stop before reloading.
	 */
	private boolean saveFilters() {
		try {
			if (filtersFile == null) {
				return true;
			}
			// This overwrites the file fully. If writing fails partway, the file can be left
			// truncated, and the error is reported to the user.
			FileOutputStream os = new FileOutputStream(filtersFile);
			new FilterWriter().write(filters, os);
			os.close();
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The filters could not be saved: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	/**
	 * Writes all presets over the file; errors are only printed, so the in-memory list and
	 * combobox can then differ from the file. With no file nothing is written.
	 */
	private void saveProfiles() {
		try {
			if (profilesFile == null) {
				return;
			}
			FileOutputStream os = new FileOutputStream(profilesFile);
			new FileImportProfileWriter().write(profiles, os);
			os.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Manual test entry with files under config relative to the working directory. If the Windows
	 * look and feel cannot be set, the exception ends it before the dialog appears; otherwise
	 * setVisible blocks because the dialog is modal, and the chosen encoding is printed after it
	 * closes.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ImportFileDialog dlg = new ImportFileDialog();
			dlg.setMessageFramingProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setProfilesFile(new File("config/import-file-profiles.xml"));
			dlg.setFiltersFile(new File("config/content-filters.xml"));
			dlg.setVisible(true);
			System.out.println(dlg.getEncoding());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
