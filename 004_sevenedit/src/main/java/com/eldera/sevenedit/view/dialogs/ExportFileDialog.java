/*
 * Collects the settings for exporting a file: a character set, a segment delimiter that is either
 * the default or custom escaped text, an optional framing header and footer, and an optional named
 * filter. Each component is built by its getter on first call and reused after that. Callers
 * prefill the fields with setConfig and pass files to setProfilesFile and setFiltersFile, which
 * read presets and filters from disk into the two combo boxes. Saving or deleting a preset
 * rewrites the whole presets file. On OK the fields are checked in turn, and only when all pass
 * are the values written into the config, the result set to affirmed and the dialog disposed.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileReader;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileWriter;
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

public class ExportFileDialog extends StandardDialog {
	/**
	 * Placed first in the filter combo box to mean "no filter". It is compared by identity, so
	 * getSelectedFilter and getSelectedFilterName turn it into null, and it never enters the
	 * filters list that saveFilters writes.
	 */
	private static final Filter NO_FILTER = new Filter("<none>");
	
	/**
	 * Read by setConfig and filled by handleOk; if it is still null when OK is pressed, handleOk
	 * creates a new Config, which getConfig then returns.
	 */
	IConfig config;
	File messageFramingProfilesFile;
	File profilesFile;
	/**
	 * Presets in the order the preset combo box shows them; replaced whole on each read, appended
	 * to by Save, and written back whole by saveProfiles.
	 */
	List<FileExportProfile> profiles;
	File filtersFile;
	/**
	 * The filter combo holds these same objects after NO_FILTER, so a FilterDialog that changes a
	 * selected Filter changes the entry in this list as well.
	 */
	List<Filter> filters;
	
	LockPane lockPane;
	JPanel contentPanel;
	JPanel profilePanel;
	JComboBox profileCombobox;
	JideButton saveProfileButton;
	JideButton deleteProfileButton;
	JPanel encodingPanel;
	JTextField encodingNamePanel;
	JComboBox<Charset> encodingsCombobox;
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
	
	/**
	 * Shows each Charset by its canonical name and a null value as blank text; if anything fails,
	 * the error is printed and the label keeps the text super gave it.
	 */
	private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			try {
				String text = "";
				if(value != null) {
					Charset enc = (Charset) value;
					text = enc.name();
				}
				setText(text);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return comp;
		}
	}	
	
	public ExportFileDialog() throws HeadlessException {
		super();
		init();
	}
	public ExportFileDialog(Frame arg0) throws HeadlessException {
		super(arg0);
		init();
	}
	/**
	 * Order matters here: the OK and Cancel buttons are built first so their actions can be bound
	 * as the default actions, and pack sizes the window before it is centred on the parent. The
	 * filter combo then holds only NO_FILTER until setFiltersFile runs, and getSelectedFilter
	 * reports that as null, so Edit starts disabled.
	 */
	private void init() {
		setTitle("Export File");
		setModal(true);
		
		// Both buttons are built around an AbstractAction, so getAction returns the code that sets
		// the dialog result, and the dialog's default and cancel actions run the same code as a
		// click.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		setGlassPane(getLockPane());
		pack();
		
		setLocationRelativeTo(getParent());
		
		refreshEditFilterButton();
		refreshFilterCombobox();
		
		// Default is selected when its radio button is created, so the delimiter field starts
		// disabled even though it already holds a sample value.
		refreshFieldStatus();
	}
	
	public LockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}
	/**
	 * Returning null leaves the dialog without a banner above the content.
	 */
	public JComponent createBannerPanel() {
		return null;
	}
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	/**
	 * Stacks the five sections in GridBag rows 1 to 5. Each one stretches horizontally but not
	 * vertically, and a 5-pixel top inset separates every section after the first.
	 */
	public JPanel getContentPanel() {
		if(contentPanel == null) {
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
		if(profilePanel == null) {
			profilePanel = new JPanel(new GridBagLayout());
			profilePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			profilePanel.add(new JLabel("Presets:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			profilePanel.add(getProfileCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			profilePanel.add(getSaveProfileButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			profilePanel.add(getDeleteProfileButton(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		}
		return profilePanel;
	}
	public JComboBox getProfileCombobox() {
		if(profileCombobox == null) {
			profileCombobox = new JComboBox<>();
			profileCombobox.setSelectedIndex(-1);
			// Shows a preset by its name and a null entry as blank text.
			profileCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					setText("");
					
					FileExportProfile profile = (FileExportProfile) value;
					if(profile != null) {
						setText(profile.getName());
					}
					return comp;
				}
			});
			// Copies the chosen preset into the fields. A null selection, which is what deleting a
			// preset leaves, resets them to the defaults: the platform charset, Default delimiter
			// mode and empty framing.
			profileCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						FileExportProfile profile = (FileExportProfile) getProfileCombobox().getSelectedItem();
						if(profile == null) {
							setEncoding(Charset.defaultCharset().name());
							getSegmentDelimiterField().setText("");
							getDefaultSegmentDelimiterRadioButton().setSelected(true);
							getFramingHeaderField().setText("");
							getFramingFooterField().setText("");
							return;
						}
						
						// Charset.forName throws for a name it does not know. The catch below then
						// only prints the error, and the delimiter and framing fields keep their
						// old values.
						setEncoding(profile.getEncoding());
						if(profile.isCustomSegmentDelimiter()) {
							getCustomSegmentDelimiterRadioButton().setSelected(true);
							getSegmentDelimiterField().setText(profile.getSegmentDelimiter());
						} else {
							getDefaultSegmentDelimiterRadioButton().setSelected(true);
							getSegmentDelimiterField().setText("");
						}
						getFramingHeaderField().setText(profile.getFramingHeader());
						getFramingFooterField().setText(profile.getFramingFooter());
						refreshFieldStatus();
					} catch(Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return profileCombobox;
	}
	public JideButton getSaveProfileButton() {
		if(saveProfileButton == null) {
			saveProfileButton = new JideButton(IconManager.getIcon(Icon.SAVE));
			saveProfileButton.setToolTipText("Save");
			saveProfileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// A null name means the input box was cancelled. An empty name is
						// accepted, and a name equal to an existing preset adds a second entry
						// rather than replacing the first.
						String name = JOptionPane.showInputDialog(ExportFileDialog.this, "Enter name:");
						if(name == null) {
							return;
						}
						FileExportProfile profile = new FileExportProfile(name);
						profile.setEncoding(getEncoding());
						if(isCustomSegmentDelimiter()) {
							profile.setCustomSegmentDelimiter(true);
							profile.setSegmentDelimiter(getSegmentDelimiterField().getText());
						} else {
							profile.setCustomSegmentDelimiter(false);
							// Default mode stores no delimiter text, and loading such a preset
							// clears the field.
							profile.setSegmentDelimiter(null);
						}
						profile.setFramingHeader(getFramingHeaderField().getText());
						profile.setFramingFooter(getFramingFooterField().getText());
						
						// profiles stays null until a presets file has been read, so the first
						// save starts a new list.
						if(profiles == null) {
							profiles = new ArrayList<FileExportProfile>();
						}
						profiles.add(profile);
						// With no presets file set, or after a read failure unset it, the new
						// preset lives only in this dialog's list and is lost when the dialog
						// closes. Write errors are only printed.
						saveProfiles();
						// The rebuilt model has no selection, so the new preset is selected
						// explicitly, which runs the combo listener again and reapplies its values
						// to the fields.
						refreshProfilesCombobox();
						getProfileCombobox().setSelectedItem(profile);
					} catch(Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return saveProfileButton;
	}
	public JideButton getDeleteProfileButton() {
		if(deleteProfileButton == null) {
			deleteProfileButton = new JideButton(IconManager.getIcon(Icon.GARBAGE));
			deleteProfileButton.setToolTipText("Remove");
			deleteProfileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FileExportProfile profile = (FileExportProfile) getProfileCombobox().getSelectedItem();
					if(profile == null) {
						return;
					}
					int ret = JOptionPane.showConfirmDialog(ExportFileDialog.this, "Remove?", "Confirm", JOptionPane.YES_NO_OPTION);
					if(ret != JOptionPane.YES_OPTION) {
						return;
					}
					// profiles cannot be null here, because a selected preset can only have come
					// from that list.
					profiles.remove(profile);
					saveProfiles();
					refreshProfilesCombobox();
					// The selection is cleared after the rebuild, which ends in the combo
					// listener's null branch and resets the fields.
					getProfileCombobox().setSelectedIndex(-1);
				}
			});
		}
		return deleteProfileButton;
	}
	public JPanel getEncodingPanel() {
		if(encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Encoding"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			encodingPanel.add(getEncodingsCombobox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			encodingPanel.add(getResetEncodingButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return encodingPanel;
	}
	public JTextField getEncodingNamePanel() {
		if(encodingNamePanel == null) {
			Charset charset = Charset.defaultCharset();
			encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
			encodingNamePanel.setMargin(new Insets(2, 2, 2, 2));
			encodingNamePanel.setEditable(false);
		}
		return encodingNamePanel;
	}
	public JComboBox<Charset> getEncodingsCombobox() {
		if(encodingsCombobox == null) {
			// Lists every charset the JVM reports, in the sorted order of availableCharsets, and
			// starts on the platform default. Selection matches by equals, which for Charset
			// compares canonical names, so a Charset from forName elsewhere selects the matching
			// entry.
			encodingsCombobox = new JComboBox<Charset>(Charset.availableCharsets().values().toArray(new Charset[0]));
			encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
			encodingsCombobox.setSelectedItem(Charset.defaultCharset());
		}
		return encodingsCombobox;
	}
	public JButton getResetEncodingButton() {
		if(resetEncodingButton == null) {
			resetEncodingButton = new JButton("Default");
			resetEncodingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getEncodingsCombobox().setSelectedItem(Charset.defaultCharset());
				}
			});
		}
		return resetEncodingButton;
	}
	public JPanel getSegmentDelimiterPanel() {
		if(segmentDelimiterPanel == null) {
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			
			// The group makes the two radio buttons exclusive; whether the text field is enabled
			// is handled separately by refreshFieldStatus.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDefaultSegmentDelimiterRadioButton());
			bg.add(getCustomSegmentDelimiterRadioButton());
			
			segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Segment/Line Delimiter"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			segmentDelimiterPanel.add(getDefaultSegmentDelimiterRadioButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getCustomSegmentDelimiterRadioButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getSegmentDelimiterField(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		}
		return segmentDelimiterPanel;
	}
	public JTextField getSegmentDelimiterField() {
		if(segmentDelimiterField == null) {
			// The Java literal holds a backslash followed by text: the escaped form that handleOk
			// later passes to Util.unescape.
			segmentDelimiterField = new JTextField("\\0x0D");
			segmentDelimiterField.setColumns(10);
		}
		return segmentDelimiterField;
	}
	public JRadioButton getDefaultSegmentDelimiterRadioButton() {
		if(defaultSegmentDelimiterRadioButton == null) {
			defaultSegmentDelimiterRadioButton = new JRadioButton("Default");
			defaultSegmentDelimiterRadioButton.setSelected(true);
			defaultSegmentDelimiterRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshFieldStatus();
				}
			});
		}
		return defaultSegmentDelimiterRadioButton;
	}
	public JRadioButton getCustomSegmentDelimiterRadioButton() {
		if(customSegmentDelimiter == null) {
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
	 * Called from init, setConfig, the preset listener and both radio buttons. Calling setSelected
	 * in code does not fire a radio button's action listener, so every caller that switches the
	 * mode that way has to refresh the field itself.
	 */
	private void refreshFieldStatus() {
		getSegmentDelimiterField().setEnabled(getCustomSegmentDelimiterRadioButton().isSelected());
	}
	
	private JPanel getMessageFramingPanel() {
		if(messageFramingPanel == null) {
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10, 10, 10, 10)));
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return messageFramingPanel;
	}
	private JPanel getMessageFramingPropertiesPanel() {
		if(messageFramingPropertiesPanel == null) {
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		return messageFramingPropertiesPanel;
	}
	private JTextField getFramingHeaderField() {
		if(framingHeaderField == null) {
			framingHeaderField = new JTextField();
			framingHeaderField.setColumns(10);
			// Prefilled with escaped text, which a preset, setConfig or the Select dialog can
			// replace. SelectAllUtils selects the whole text on focus, so a new value can be typed
			// over it.
			framingHeaderField.setText("\\0x0B");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	private JTextField getFramingFooterField() {
		if(framingFooterField == null) {
			framingFooterField = new JTextField();
			framingFooterField.setColumns(10);
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	private JButton getSelectFramingProfileButton() {
		if(selectFramingProfileButton == null) {
			// Only an affirmed result changes the fields. If the result is affirmed but no profile
			// was chosen, both fields are cleared; handleOk accepts that, because empty header and
			// footer skip the framing checks.
			selectFramingProfileButton = new JButton(new AbstractAction("Select...") {
				public void actionPerformed(ActionEvent e) {
					SelectFramingDialog dlg = new SelectFramingDialog(ExportFileDialog.this);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
						return;
					}
					MessageFramingProfile profile = dlg.getSelectedProfile();
					if(profile == null) {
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
		if(filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			filterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Filter"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			filterPanel.add(new JLabel("Filter:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getEditFilterButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getSelectFilterButton(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}
	public JComboBox getFilterCombobox() {
		if(filterCombobox == null) {
			filterCombobox = new JComboBox<>();
			// The prototype sets the combo's preferred width from a Filter with a blank name, so
			// the width does not depend on which filters are loaded.
			filterCombobox.setPrototypeDisplayValue(new Filter("             "));
			filterCombobox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					setText("");

					Filter filter = (Filter) value;
					if(filter != null) {
						setText(filter.getName());
					}
					return comp;
				}
			});
			// A change of selection turns Edit on or off; choosing NO_FILTER turns it off.
			filterCombobox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshEditFilterButton();
				}
			});
		}
		return filterCombobox;
	}
	public JButton getEditFilterButton() {
		if(editFilterButton == null) {
			editFilterButton = new JButton("Edit...");
			editFilterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getSelectedFilter returns null for NO_FILTER as well as for no selection,
					// and either way nothing is edited.
					Filter filter = getSelectedFilter();
					if(filter == null) {
						return;
					}
					FilterDialog dlg = new FilterDialog(ExportFileDialog.this);
					dlg.setFilter(filter);
					dlg.setVisible(true);
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
						return;
					}
					// The edit dialog changes the Filter in place, so the shared list is written
					// back and, if that succeeds, reread; selection is restored by name because
					// reloading creates new objects.
					if(!saveFilters()) {
						return;
					}
					reloadFilters();
					// The filter was edited in place, so its name here is the one just saved, and
					// a renamed filter is still found in the reread list.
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
		if(selectFilterButton == null) {
			selectFilterButton = new JButton("Filters...");
			selectFilterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The name is taken before the manager opens, because rereading the file
					// afterwards builds new Filter objects. The filters are reread however the
					// manager was closed, and the same name is selected again, or NO_FILTER if no
					// filter has that name any more.
					String filterName = getSelectedFilterName();
					FilterManagerDialog dlg = new FilterManagerDialog(ExportFileDialog.this);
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
	 * An unset or missing file leaves the current list and combo box unchanged. A read error is
	 * only printed, and the previous list stays. After a successful read the combo box shows
	 * NO_FILTER until a caller selects a filter by name.
	 */
	private void reloadFilters() {
		try {
			if(filtersFile == null || !filtersFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(is);
			filters = reader.getFilters();
			is.close();

			refreshFilterCombobox();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false only when writing fails, after showing the error to the user. With no file set
	 * it reports success without writing, so an edit made in place stays in memory only.
	 */
	private boolean saveFilters() {
		try {
			if(filtersFile == null) {
				return true;
			}
			FileOutputStream os = new FileOutputStream(filtersFile);
			new FilterWriter().write(filters, os);
			os.close();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The filters could not be saved: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	/**
	 * Maps both no selection and NO_FILTER to null; handleOk stores this value under "filter".
	 */
	private String getSelectedFilterName() {
		Filter filter = getSelectedFilter();
		if(filter == null || filter == NO_FILTER) {
			return null;
		}
		return filter.getName();
	}
	/**
	 * A linear, case-sensitive search by exact name in which the first match wins if names repeat.
	 * A null name, an empty or unloaded list, or a name not found all select NO_FILTER.
	 */
	private void selectFilterByName(String filterName) {
		if(filters == null || filters.size() == 0 || filterName == null) {
			setSelectedFilter(NO_FILTER);
			return;
		}
		int n = filters.size();
		for(int i=0; i<n; i++) {
			Filter filter = filters.get(i);
			if(filter.getName().equals(filterName)) {
				setSelectedFilter(filter);
				return;
			}
		}
		setSelectedFilter(NO_FILTER);
	}
	/**
	 * The combo box is not editable, so it selects the model entry that equals the argument, and
	 * an object with no match leaves the selection as it was.
	 */
	public void setSelectedFilter(Filter filter) {
		getFilterCombobox().setSelectedItem(filter);
	}
	public Filter getSelectedFilter() {
		Filter selectedItem = (Filter) getFilterCombobox().getSelectedItem();
		return selectedItem != NO_FILTER ? selectedItem : null;
	}
	/**
	 * Builds a new model with NO_FILTER first and then the filters in list order.
	 * DefaultComboBoxModel selects the first element added, so NO_FILTER is selected after every
	 * rebuild. If filters is null, the model holds only NO_FILTER.
	 */
	private void refreshFilterCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(NO_FILTER);
			if(filters == null) {
				getFilterCombobox().setModel(model);
				return;
			}
			int n = filters.size();
			for(int i=0; i<n; i++) {
				model.addElement(filters.get(i));
			}
			getFilterCombobox().setModel(model);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An unset or missing file leaves the list as it was; a successful read replaces the list and
	 * rebuilds the combo box.
	 */
	private void reloadProfiles() {
		try {
			if(profilesFile == null || !profilesFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(profilesFile);
			FileExportProfileReader reader = new FileExportProfileReader();
			reader.read(is);
			profiles = reader.getProfiles();
			is.close();
			
			refreshProfilesCombobox();
		} catch(Exception e) {
			e.printStackTrace();
			// The unreadable file is unset so that saving a preset does not write over it.
			profilesFile = null;
		}
	}
	/**
	 * DefaultComboBoxModel selects the first element added, so the selection is cleared before the
	 * model is installed. Otherwise the first preset would appear chosen after every load, save or
	 * delete.
	 */
	private void refreshProfilesCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			if(profiles == null) {
				getProfileCombobox().setModel(model);
				return;
			}
			int n = profiles.size();
			for(int i=0; i<n; i++) {
				model.addElement(profiles.get(i));
			}
			model.setSelectedItem(null);
			getProfileCombobox().setModel(model);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds only Cancel and OK, each with its role, and JIDE's ButtonPanel arranges the buttons by
	 * role.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			// The button is built around an action so that init can hand the same action to
			// setDefaultAction.
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	/**
	 * The order of the checks decides which field gets focus when several are wrong: first the
	 * encoding, then the custom delimiter, then the header, the footer, and finally whether a
	 * footer is present. The config is not touched until every check has passed.
	 */
	private void handleOk() {
		// If setConfig was never called, the values still end up in a new Config, which getConfig
		// returns.
		if(config == null) {
			config = new Config();
		}
		Charset encodingRecord = (Charset) getEncodingsCombobox().getSelectedItem();
		String segmentDelimiter = getSegmentDelimiterField().getText();
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		
		if(encodingRecord == null) {
			JOptionPane.showMessageDialog(this, "Encoding required.");
			getEncodingsCombobox().grabFocus();
			return;
		}
		
		// The delimiter is checked only in Custom mode. In Default mode the field's text is still
		// stored under "sgm.dlm", while the mode is stored as "auto".
		if(getCustomSegmentDelimiterRadioButton().isSelected()) {
			if(segmentDelimiter.length() == 0) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Segment delimiter required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Util.unescape is called only to see whether it throws. The exception's message is
			// shown to the user and the result is discarded.
			try {
				Util.unescape(segmentDelimiter);
			} catch(Exception e) {
				getSegmentDelimiterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid segment delimiter.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Framing is optional, and nothing is checked when both fields are empty. Once either
		// field has text, both are unescaped and the footer is required, so a header alone fails
		// at the last check.
		if(framingHeader.length() > 0 || framingFooter.length() > 0) {
			try {
				Util.unescape(framingHeader);
			} catch(Exception e) {
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Util.unescape(framingFooter);
			} catch(Exception e) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing footer.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(framingFooter.length() == 0) {
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Framing footer required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// The mode values "custom" and "auto" are the ones setConfig reads back. "filter" is null
		// when no filter or NO_FILTER is selected.
		config.clear();
		config.setString("encoding", encodingRecord.name());
		config.setString("sgm.dlm.mode", getCustomSegmentDelimiterRadioButton().isSelected() ? "custom" : "auto");
		config.setString("sgm.dlm", segmentDelimiter);
		config.setString("frm.header", framingHeader);
		config.setString("frm.footer", framingFooter);
		config.setString("filter", getSelectedFilterName());
		
		// The result is set before the dialog is hidden, because for a modal dialog setVisible
		// returns control to the caller, which then reads getDialogResult.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	public JButton getCancelButton() {
		if (cancelButton == null) {
			// Sets the cancelled result and closes the dialog without writing anything to the
			// config.
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	public JButton getHelpButton() {
		if(helpButton == null) {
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
	 * These three getters return the unescaped text, or null for an empty field. Unlike handleOk
	 * they do not catch an exception from Util.unescape. getSegmentDelimiter returns whatever the
	 * field holds, even in Default mode.
	 */
	public String getFramingHeader() {
		String s = getFramingHeaderField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;
	}
	public String getFramingFooter() {
		String s = getFramingFooterField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;
	}
	public String getSegmentDelimiter() {
		String s = getSegmentDelimiterField().getText();
		return s.length() > 0 ? Util.unescape(s) : null;
	}
	/**
	 * Charset.forName throws for an unknown or illegal name, which the preset listener's catch
	 * then handles; selectEncodingByName instead catches the error itself and prints it.
	 */
	public void setEncoding(String name) {
		getEncodingsCombobox().setSelectedItem(Charset.forName(name));
	}
	/**
	 * Needs a selected charset; with none, the cast value is null and calling name() throws.
	 */
	public String getEncoding() {
		return ((Charset) getEncodingsCombobox().getSelectedItem()).name();
	}
	public boolean isCustomSegmentDelimiter() {
		return getCustomSegmentDelimiterRadioButton().isSelected();
	}
	public IConfig getConfig() {
		return config;
	}
	/**
	 * Copies the stored values into the fields, using the same defaults the fields start with when
	 * a key is missing. An unknown encoding is printed and the current selection kept. Any mode
	 * other than "custom" counts as Default and clears the delimiter text. The filter is looked up
	 * by name in the list loaded at that moment, so setFiltersFile has to run first, or the saved
	 * filter falls back to NO_FILTER. A null config changes no field but is still stored, and
	 * handleOk then creates a new Config.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		
		if(config != null) {
			selectEncodingByName(config.getString("encoding", Charset.defaultCharset().name()));
			String sgmDlmMode = config.getString("sgm.dlm.mode", "auto");
			if("custom".equals(sgmDlmMode)) {
				getCustomSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText(config.getString("sgm.dlm", "\\0x0D"));
			} else {
				getDefaultSegmentDelimiterRadioButton().setSelected(true);
				getSegmentDelimiterField().setText("");
			}
			getFramingHeaderField().setText(config.getString("frm.header", "\\0x0B"));
			getFramingFooterField().setText(config.getString("frm.footer", "\\0x1C\\0x0D"));
			selectFilterByName(config.getString("filter", null));
		}
		refreshFieldStatus();
	}
	private void selectEncodingByName(String encoding) {
		try {
			getEncodingsCombobox().setSelectedItem(Charset.forName(encoding));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public File getProfilesFile() {
		return profilesFile;
	}
	/**
	 * Reads the presets at once. A failed read unsets the file again inside reloadProfiles, so
	 * getProfilesFile can return null right after this call.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}
	
	public File getFiltersFile() {
		return filtersFile;
	}
	/**
	 * Reads the filters at once. A successful read rebuilds the combo box with NO_FILTER selected,
	 * which drops any earlier selection, so call this before setConfig.
	 */
	public void setFiltersFile(File filtersFile) {
		this.filtersFile = filtersFile;
		reloadFilters();
	}
	
	/**
	 * Rewrites the whole presets file from the list in memory. Without a file it does nothing, and
	 * a failure is only printed, whereas saveFilters tells the user.
	 */
	private void saveProfiles() {
		try {
			if(profilesFile == null) {
				return;
			}
			FileOutputStream os = new FileOutputStream(profilesFile);
			new FileExportProfileWriter().write(profiles, os);
			os.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs the dialog on its own with the Windows look and feel and relative config paths, then
	 * prints the chosen encoding name. Because the dialog is modal, setVisible blocks until it
	 * closes. Where that look and feel cannot be loaded, the exception is caught before the dialog
	 * is built, so nothing is shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
			ExportFileDialog dlg = new ExportFileDialog();
			dlg.setMessageFramingProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setProfilesFile(new File("config/export-file-profiles.xml"));
			dlg.setVisible(true);
			System.out.println(dlg.getEncoding());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
