/*
 * Builds a modal Send dialog where the user picks which messages to send, and keeps file and
 * folder source settings alongside that choice, all read from and written to an IConfig. setConfig
 * pushes stored values into the document, file and folder panels through their restoreSettings
 * methods. The Send button runs the document panel's checkSettings, then has each panel write its
 * state back with saveSettings, creating a DefaultConfig first when none was set, and closes with
 * an affirmed result. Callers then read getConfig and getMessageRange. Because showing the modal
 * dialog blocks, setConfig and the profile-file setters must be called before setVisible.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.conn.sender.model.MessageRange;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.h7ed.view.util.FileChooser;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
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
import javax.swing.Box;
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
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Every component is built lazily inside its getter, so the getter is the one place a component is
 * created and configured, and repeated calls return the same instance.
 */
public class JSendDialog extends StandardDialog {

	public static final String DOCUMENT = "Document";
	public static final String FILE = "File";
	public static final String FOLDER = "Folder";

	/**
	 * Null until setConfig supplies one or Send creates a DefaultConfig; after an affirmed Send it
	 * holds what every panel saved.
	 */
	IConfig config;
	/**
	 * Read when a Configure button is clicked, not when the panel is built, so a setter call
	 * before that click reaches the properties dialog.
	 */
	File segmentDelimitersProfilesFile;
	File messageFramingProfilesFile;
	/**
	 * Shared glass pane; both the file and the folder chooser show it while they are open.
	 */
	JLockPane lockPane;
	DocumentPanel documentPanel;
	FilePanel filePanel;
	FolderPanel folderPanel;
	JPanel mainPanel;
	JButton sendButton;
	JButton cancelButton;
	
	//
	// initialization & build code
	//
	
	public JSendDialog() {
		super();
		init();
	}
	
	public JSendDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	/**
	 * This overload asks the superclass for modality directly; init sets modal again, so all three
	 * constructors end up modal.
	 */
	public JSendDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * Must run after the superclass constructor, since it installs actions and the glass pane on
	 * the finished dialog and then sizes and places it.
	 */
	private void init() {
		setTitle("Send");
		setModal(true);
		setGlassPane(getLockPane());
		// The dialog's default actions are the same Action objects the buttons hold, so cancelling
		// or confirming by keyboard runs exactly the button code.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getSendButton().getAction());
		// Makes Enter press Send through the root pane's default-button handling.
		getRootPane().setDefaultButton(getSendButton());
		pack();
		// With a parent this centres the dialog over that window; the main method builds it
		// without one.
		setLocationRelativeTo(getParent());
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		// The empty border gives the buttons a 5-pixel margin on every side.
		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSendButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	//
	// UI creator methods
	//
	
	private DocumentPanel getDocumentPanel() {
		if (documentPanel == null) {
			documentPanel = new DocumentPanel();
		}
		return documentPanel;
	}

	private FilePanel getFilePanel() {
		if (filePanel == null) {
			filePanel = new FilePanel();
		}
		return filePanel;
	}

	private FolderPanel getFolderPanel() {
		if (folderPanel == null) {
			folderPanel = new FolderPanel();
		}
		return folderPanel;
	}

	/**
	 * Built once; the document panel sits in row 0 with no vertical weight, and the glue in row 1
	 * has weighty 1, so it takes all spare height and keeps the panel pinned to the top when the
	 * dialog grows.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			int y = 0;
			mainPanel.add(getDocumentPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	//
	// sub-classes
	//

	private class DocumentPanel extends JPanel {
		
		/**
		 * Radio buttons pick all messages, the current message or a typed range. They share one
		 * ButtonGroup, so only one is selected at a time, and the text field is editable only
		 * while the typed-range button is selected.
		 */
		JPanel messageRangePanel;
		JRadioButton currentMessageRadioButton;
		JRadioButton allMessagesRadioButton;
		JRadioButton specificMessagesRadioButton;
		JPanel specificMessagesPanel;
		JTextField specificMessagesTextField;

		public DocumentPanel() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			int y = 0;
			add(getMessageRangePanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			// Runs once at construction so the range field starts disabled, matching the All
			// Messages button that is selected by default.
			refresh();
		}
		
		private JPanel getMessageRangePanel() {
			if (messageRangePanel == null) {
				messageRangePanel = new JPanel(new GridBagLayout());
				messageRangePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				// Group order differs from layout order, which does not matter because a
				// ButtonGroup only enforces single selection.
				ButtonGroup bg = new ButtonGroup();
				bg.add(getAllMessagesRadioButton());
				bg.add(getCurrentMessageRadioButton());
				bg.add(getCustomMessageRangeRadioButton());
				messageRangePanel.add(getAllMessagesRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				messageRangePanel.add(getCurrentMessageRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
				messageRangePanel.add(getSpecificMessagesPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			}
			return messageRangePanel;
		}
		
		public JRadioButton getCurrentMessageRadioButton() {
			if (currentMessageRadioButton == null) {
				currentMessageRadioButton = new JRadioButton("Current Message");
				// Every radio button calls refresh on click, keeping the range field's enabled
				// state tied to the current selection.
				currentMessageRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return currentMessageRadioButton;
		}
		
		public JRadioButton getAllMessagesRadioButton() {
			if (allMessagesRadioButton == null) {
				allMessagesRadioButton = new JRadioButton("All Messages");
				// All Messages is the initial choice, so a new dialog with no config selects it.
				allMessagesRadioButton.setSelected(true);
				allMessagesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return allMessagesRadioButton;
		}

		public JRadioButton getCustomMessageRangeRadioButton() {
			if (specificMessagesRadioButton == null) {
				specificMessagesRadioButton = new JRadioButton("Messages:");
				specificMessagesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return specificMessagesRadioButton;
		}
		
		public JPanel getSpecificMessagesPanel() {
			if (specificMessagesPanel == null) {
				specificMessagesPanel = new JPanel(new GridBagLayout());
				specificMessagesPanel.add(getCustomMessageRangeRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				specificMessagesPanel.add(getCustomRangeTextField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				// The grey label shows the accepted syntax: single numbers and dash ranges
				// separated by commas.
				JLabel lb = new JLabel("Example: 1, 2, 5-10");
				lb.setForeground(Color.GRAY);
				specificMessagesPanel.add(lb, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			}
			return specificMessagesPanel;
		}
		
		public JTextField getCustomRangeTextField() {
			if (specificMessagesTextField == null) {
				specificMessagesTextField = new JTextField();
				// Fixed preferred size keeps the field 180 pixels wide, because its empty text
				// gives it no width of its own.
				specificMessagesTextField.setPreferredSize(new Dimension(180, 22));
			}
			return specificMessagesTextField;
		}
		
		//
		// actions
		//
		
		public String getMessageRangeText() {
			// Trimmed, so "  5-10 " is checked, saved and parsed as "5-10"; whitespace alone
			// counts as empty.
			return getCustomRangeTextField().getText().trim();
		}

		public void refresh() {
			getCustomRangeTextField().setEnabled(getCustomMessageRangeRadioButton().isSelected());
		}
		
		/**
		 * Checks the range only when the typed-range button is selected. An empty range or one
		 * that MessageRange.parseMessageRange rejects shows an error, puts focus back in the field
		 * and returns false, which keeps the dialog open.
		 */
		public boolean checkSettings() {
			String customRange = getMessageRangeText();
			if (getCustomMessageRangeRadioButton().isSelected()) {
				if (customRange.length() == 0) {
					showErrorMessage("Message range required.");
					// Goes through the outer getter, which returns this same panel when it was
					// created by getDocumentPanel.
					getDocumentPanel().getCustomRangeTextField().grabFocus();
					return false;
				} else {
					try {
						// The parsed value is thrown away; only whether parsing throws matters
						// here, and getMessageRange parses the text again later.
						MessageRange.parseMessageRange(customRange);
					} catch (Exception e2) {
						showErrorMessage("Invalid message number or range: '" + customRange + "'");
						getDocumentPanel().getCustomRangeTextField().grabFocus();
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * Maps the stored type "all", "current" or "custom" to its radio button. A missing or
		 * unknown value falls back to All Messages, and refresh then updates the field's enabled
		 * state.
		 */
		public void restoreSettings(IConfig config) {
			String rangeType = config.getString("message.range.type", "all");
			if ("all".equals(rangeType)) {
				getDocumentPanel().getAllMessagesRadioButton().setSelected(true);
			} else if ("current".equals(rangeType)) {
				getDocumentPanel().getCurrentMessageRadioButton().setSelected(true);
			} else if ("custom".equals(rangeType)) {
				getDocumentPanel().getCustomMessageRangeRadioButton().setSelected(true);
				// The stored range text is loaded only in custom mode; in the other modes the
				// field keeps whatever it held.
				getDocumentPanel().getCustomRangeTextField().setText(config.getString("custom.message.range", ""));
			} else {
				getDocumentPanel().getAllMessagesRadioButton().setSelected(true);
			}
			refresh();
		}

		/**
		 * Writes the range text whatever the mode; for example, custom selected with " 1, 5-10 "
		 * saves type "custom" and range "1, 5-10", while All selected with the same text saves
		 * "all" and "1, 5-10".
		 */
		public void saveSettings(IConfig config) {
			String customRange = getMessageRangeText();
			config.setString("message.range.type", getMessageRangeType());
			config.setString("custom.message.range", customRange);
		}
		
		/**
		 * Checks current before custom, and anything else, including the default selection,
		 * reports "all", so the result always matches one of the values restoreSettings knows.
		 */
		private String getMessageRangeType() {
			if (getCurrentMessageRadioButton().isSelected()) {
				return "current";
			} else if (getCustomMessageRangeRadioButton().isSelected()) {
				return "custom";
			} else {
				return "all";
			}
		}
		
	}

	/**
	 * Holds a single file path plus a choice between autodetected and custom file properties. The
	 * custom properties live in fileProperties, are edited through JFilePropertiesDialog and are
	 * stored under the file.* config keys.
	 */
	private class FilePanel extends JPanel {
		
		/**
		 * Replaced by the dialog's result on an affirmed Configure and by a fresh object in
		 * restoreSettings; until then it starts as a new default instance.
		 */
		SenderProfile.CustomFileProperties fileProperties = new SenderProfile.CustomFileProperties();
		JPanel filePathPanel;
		JTextField fileField;
		JButton selectFileButton;
		JPanel filePropertiesOptionsPanel;
		JRadioButton autodetectFilePropertiesRadioButton;
		JRadioButton customFilePropertiesRadioButton;
		JButton configureFilePropertiesButton;

		public FilePanel() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			int y = 0;
			add(getFilePathPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(getFilePropertiesOptionsPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			refresh();
		}

		private JPanel getFilePathPanel() {
			if (filePathPanel == null) {
				filePathPanel = new JPanel(new GridBagLayout());
				filePathPanel.setBorder(new CompoundBorder(new TitledBorder("File"), new EmptyBorder(10, 10, 10, 10)));
				filePathPanel.add(new JLabel("Path:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				filePathPanel.add(getFileField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
				filePathPanel.add(getSelectFileButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}
			return filePathPanel;
		}

		private JTextField getFileField() {
			if (fileField == null) {
				fileField = new JTextField();
				fileField.setPreferredSize(new Dimension(400, 22));
			}
			return fileField;
		}

		private JButton getSelectFileButton() {
			if (selectFileButton == null) {
				selectFileButton = new JButton("...");
				selectFileButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The lock pane is shown first and the chooser is opened in a later event,
						// so the current click finishes before the modal chooser starts its own
						// event loop; finally hides the lock pane again even if the chooser
						// throws.
						getLockPane().setVisible(true);
						SwingUtilities.invokeLater(new Runnable() {
						    public void run() {
						 	   try {
									FileChooser fc = new FileChooser();
									// Preselects the path currently typed; an empty field gives
									// new File(""), so the chooser opens without a usable
									// selection.
									fc.setSelectedFile(new File(getFileField().getText()));
									int returnVal = fc.showOpenDialog(JSendDialog.this);
									if (returnVal == JFileChooser.APPROVE_OPTION) {
										File file = fc.getSelectedFile();
										// On approval a null selection clears the field; Cancel
										// leaves the field untouched.
										if (file != null) {
											getFileField().setText(file.getAbsolutePath());
										} else {
											getFileField().setText("");
										}
									}
						 	   } catch (Exception e2) {
						 		   // Failures are only printed, so the field keeps its previous
						 		   // text.
						 		   e2.printStackTrace();
						 	   } finally {
						 		   getLockPane().setVisible(false);
						 	   }
						    }
						});
					}
				});
			}
			return selectFileButton;
		}
		
		public JPanel getFilePropertiesOptionsPanel() {
			if (filePropertiesOptionsPanel == null) {
				filePropertiesOptionsPanel = new JPanel(new GridBagLayout());
				filePropertiesOptionsPanel.setBorder(new CompoundBorder(new TitledBorder("File Properties"), new EmptyBorder(10, 10, 10, 10)));
				ButtonGroup bg = new ButtonGroup();
				bg.add(getAutodetectFilePropertiesRadioButton());
				bg.add(getCustomFilePropertiesRadioButton());
				// Autodetect spans both columns so it lines up with the Custom button and
				// Configure pair in row 1.
				filePropertiesOptionsPanel.add(getAutodetectFilePropertiesRadioButton(), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				filePropertiesOptionsPanel.add(getCustomFilePropertiesRadioButton(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
				filePropertiesOptionsPanel.add(getConfigureFilePropertiesButton(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			}
			return filePropertiesOptionsPanel;
		}

		public JRadioButton getAutodetectFilePropertiesRadioButton() {
			if (autodetectFilePropertiesRadioButton == null) {
				autodetectFilePropertiesRadioButton = new JRadioButton("Autodetect");
				autodetectFilePropertiesRadioButton.setSelected(true);
				autodetectFilePropertiesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return autodetectFilePropertiesRadioButton;
		}
		
		public JRadioButton getCustomFilePropertiesRadioButton() {
			if (customFilePropertiesRadioButton == null) {
				customFilePropertiesRadioButton = new JRadioButton("Custom");
				customFilePropertiesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return customFilePropertiesRadioButton;
		}
		
		public JButton getConfigureFilePropertiesButton() {
			if (configureFilePropertiesButton == null) {
				configureFilePropertiesButton = new JButton("Configure...");
				configureFilePropertiesButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The current properties and the two profile files go into a modal dialog;
						// setVisible blocks until it closes, and fileProperties is reassigned only
						// on an affirmed result.
						JFilePropertiesDialog dlg = new JFilePropertiesDialog(JSendDialog.this);
						dlg.setMessageFramingProfilesFile(messageFramingProfilesFile);
						dlg.setSegmentDelimitersProfilesFile(segmentDelimitersProfilesFile);
						dlg.setDataProperties(fileProperties);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						fileProperties = dlg.getDataProperties();
					}
				});
			}
			return configureFilePropertiesButton;
		}
		
		//
		// actions
		//
		
		private void refresh() {
			// Configure is usable only while Custom is selected; it is called from the
			// constructor, from both radio buttons and from restoreSettings.
			getConfigureFilePropertiesButton().setEnabled(getCustomFilePropertiesRadioButton().isSelected());
		}

		/**
		 * Checks only that the raw, untrimmed path text is non-empty, so a path made only of
		 * spaces passes.
		 */
		public boolean checkSettings() {
			String filePath = getFileField().getText();
			if (filePath.length() == 0) {
				showErrorMessage("File path required.");
				getFilePanel().getFileField().grabFocus();
				return false;
			}
			return true;
		}
		
		public void restoreSettings(IConfig config) {
			// A missing key yields null, which JTextField.setText treats as clearing the field.
			getFileField().setText(config.getString("file.path", null));
			String propsMode = config.getString("file.props.mode", "auto");
			if ("custom".equals(propsMode)) {
				getCustomFilePropertiesRadioButton().setSelected(true);
			} else {
				getAutodetectFilePropertiesRadioButton().setSelected(true);
			}
			// A fresh object is built so no value from an earlier edit survives; each property
			// falls back to its default when its key is missing.
			fileProperties = new SenderProfile.CustomFileProperties();
			// Without a stored encoding the platform's default charset name is used.
			fileProperties.setEncodingName(config.getString("file.encoding", Charset.defaultCharset().name()));
			fileProperties.setFramingHeader(config.getString("file.framing.header", "\\0x0B"));
			fileProperties.setFramingFooter(config.getString("file.framing.footer", "\\0x1C\\0x0D"));
			fileProperties.setSegmentDelimiter(config.getString("file.sgm.delim", "\\0x0D"));
			// Framing defaults to off, so the header and footer defaults only matter once framing
			// is enabled.
			fileProperties.setUseFraming(config.getBoolean("file.use.framing", false));
			refresh();
		}

		/**
		 * Writes all stored properties even in auto mode, so custom values survive a switch to
		 * Autodetect and come back with the next restoreSettings.
		 */
		public void saveSettings(IConfig config) {
			String filePath = getFileField().getText();
			config.setString("file.path", filePath);
			config.setString("file.props.mode", getFilePropsMode());
			config.setString("file.encoding", fileProperties.getEncodingName());
			config.setString("file.sgm.delim", fileProperties.getSegmentDelimiter());
			config.setBoolean("file.use.framing", fileProperties.isUseFraming());
			config.setString("file.framing.header", fileProperties.getFramingHeader());
			config.setString("file.framing.footer", fileProperties.getFramingFooter());
		}
		
		private String getFilePropsMode() {
			if (getCustomFilePropertiesRadioButton().isSelected()) {
				return "custom";
			} else {
				return "auto";
			}
		}
		
	}

	/**
	 * Holds a folder path, a file filter made of a mode and pattern list, and a choice between
	 * autodetected and custom file properties. Settings are stored under the folder.* keys, with
	 * the filter patterns joined by commas.
	 */
	private class FolderPanel extends JPanel {
		
		/**
		 * Panel-side filter modes; convertMode and deconvertMode translate them to and from the
		 * values JFileFilterDialog uses.
		 */
		public static final int FILE_FILTER_MODE_INCLUDE_ALL = 1;
		public static final int FILE_FILTER_MODE_EXCLUDE_ALL = 2;
		
		int fileFilterMode = FILE_FILTER_MODE_INCLUDE_ALL;
		/**
		 * Null means no patterns; implode then saves an empty string.
		 */
		String[] fileFilterPatterns;
		SenderProfile.CustomFileProperties fileProperties = new SenderProfile.CustomFileProperties();
		JPanel folderDataSourcePropertiesPanel;
		JTextField folderPathField;
		JButton selectFolderButton;
		JButton fileFilterButton;
		JPanel dataPropertiesPanel;
		JRadioButton autodetectDataPropertiesRadioButton;
		JRadioButton customDataPropertiesRadioButton;
		JButton configureDataPropertiesButton;

		public FolderPanel() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			int y = 0;
			add(getFolderDataSourcePropertiesPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(getDataPropertiesPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			refresh();
		}
		
		private JPanel getFolderDataSourcePropertiesPanel() {
			if (folderDataSourcePropertiesPanel == null) {
				folderDataSourcePropertiesPanel = new JPanel(new GridBagLayout());
				folderDataSourcePropertiesPanel.setBorder(new CompoundBorder(new TitledBorder("Folder"), new EmptyBorder(10, 10, 10, 10)));
				folderDataSourcePropertiesPanel.add(new JLabel("Path:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				folderDataSourcePropertiesPanel.add(getFolderPathField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
				folderDataSourcePropertiesPanel.add(getSelectFolderButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				// The filter button sits after the chooser button in the same row as the path
				// field.
				folderDataSourcePropertiesPanel.add(getFileFilterButton(), new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}
			return folderDataSourcePropertiesPanel;
		}

		private JTextField getFolderPathField() {
			if (folderPathField == null) {
				folderPathField = new JTextField();
				// Width is 350 rather than the file panel's 400, leaving room for the extra File
				// Filter button in the row.
				folderPathField.setPreferredSize(new Dimension(350, 22));
			}
			return folderPathField;
		}

		private JButton getSelectFolderButton() {
			if (selectFolderButton == null) {
				selectFolderButton = new JButton("...");
				selectFolderButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Same lock-pane and later-event sequence as the file chooser, so the
						// glass pane stays up for the whole time the folder chooser is open.
						getLockPane().setVisible(true);
						SwingUtilities.invokeLater(new Runnable() {
						    public void run() {
						 	   try {
									   FileChooser fc = new FileChooser();
										// Limits the chooser to directories, so an approved
										// selection is a folder path.
										fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
										fc.setSelectedFile(new File(getFolderPathField().getText()));
										int returnVal = fc.showOpenDialog(JSendDialog.this);
										if (returnVal == JFileChooser.APPROVE_OPTION) {
											File file = fc.getSelectedFile();
											if (file != null) {
												getFolderPathField().setText(file.getAbsolutePath());
											} else {
												getFolderPathField().setText("");
											}
										}
						 	   } catch (Exception e2) {
						 		   e2.printStackTrace();
						 	   } finally {
						 		   getLockPane().setVisible(false);
						 	   }
						    }
						});
					}
				});
			}
			return selectFolderButton;
		}
		
		private JButton getFileFilterButton() {
			if (fileFilterButton == null) {
				fileFilterButton = new JButton("File Filter");
				fileFilterButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The dialog receives the current patterns and the translated mode; after
						// an affirmed close both fields are replaced together, and a cancelled
						// close changes neither.
						JFileFilterDialog dlg = new JFileFilterDialog(JSendDialog.this);
						dlg.setFilePatterns(fileFilterPatterns);
						dlg.setSelectedMode(convertMode(fileFilterMode));
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						// Any mode other than exclude comes back as include, so fileFilterMode
						// always holds one of the two constants.
						fileFilterMode = deconvertMode(dlg.getSelectedMode());
						fileFilterPatterns = dlg.getFilePatterns();
					}
				});
			}
			return fileFilterButton;
		}

		// maps this panel's filter mode to the mode value of the file filter dialog
		private int convertMode(int mode) {
			if (mode == FILE_FILTER_MODE_EXCLUDE_ALL) {
				return JFileFilterDialog.MODE_EXCLUDE_ALL;
			} else {
				return JFileFilterDialog.MODE_INCLUDE_ALL;
			}
		}

		// maps the file filter dialog's mode value back to this panel's filter mode
		private int deconvertMode(int mode) {
			if (mode == JFileFilterDialog.MODE_EXCLUDE_ALL) {
				return FILE_FILTER_MODE_EXCLUDE_ALL;
			} else {
				return FILE_FILTER_MODE_INCLUDE_ALL;
			}
		}

		/**
		 * Mirrors the file panel's properties box but with its own buttons and group, so the two
		 * panels' selections do not affect each other.
		 */
		public JPanel getDataPropertiesPanel() {
			if (dataPropertiesPanel == null) {
				dataPropertiesPanel = new JPanel(new GridBagLayout());
				dataPropertiesPanel.setBorder(new CompoundBorder(new TitledBorder("File Properties"), new EmptyBorder(10, 10, 10, 10)));
				ButtonGroup bg = new ButtonGroup();
				bg.add(getAutodetectFilePropertiesRadioButton());
				bg.add(getCustomFilePropertiesRadioButton());
				dataPropertiesPanel.add(getAutodetectFilePropertiesRadioButton(), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				dataPropertiesPanel.add(getCustomFilePropertiesRadioButton(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
				dataPropertiesPanel.add(getConfigureDataPropertiesButton(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			}
			return dataPropertiesPanel;
		}

		public JRadioButton getAutodetectFilePropertiesRadioButton() {
			if (autodetectDataPropertiesRadioButton == null) {
				autodetectDataPropertiesRadioButton = new JRadioButton("Autodetect");
				autodetectDataPropertiesRadioButton.setSelected(true);
				autodetectDataPropertiesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return autodetectDataPropertiesRadioButton;
		}
		
		public JRadioButton getCustomFilePropertiesRadioButton() {
			if (customDataPropertiesRadioButton == null) {
				customDataPropertiesRadioButton = new JRadioButton("Custom");
				customDataPropertiesRadioButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refresh();
					}
				});
			}
			return customDataPropertiesRadioButton;
		}
		
		public JButton getConfigureDataPropertiesButton() {
			if (configureDataPropertiesButton == null) {
				configureDataPropertiesButton = new JButton("Configure...");
				configureDataPropertiesButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Same flow as the file panel's Configure, but it edits this panel's own
						// fileProperties, kept apart from the file panel's copy.
						JFilePropertiesDialog dlg = new JFilePropertiesDialog(JSendDialog.this);
						dlg.setMessageFramingProfilesFile(messageFramingProfilesFile);
						dlg.setSegmentDelimitersProfilesFile(segmentDelimitersProfilesFile);
						dlg.setDataProperties(fileProperties);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						fileProperties = dlg.getDataProperties();
					}
				});
			}
			return configureDataPropertiesButton;
		}
		
		//
		// actions
		//
		
		private void refresh() {
			// Same rule as the file panel: Configure is enabled only while Custom is selected.
			getConfigureDataPropertiesButton().setEnabled(getCustomFilePropertiesRadioButton().isSelected());
		}
		
		/**
		 * Like the file panel, only an empty untrimmed path fails; the error moves focus back to
		 * the folder field.
		 */
		public boolean checkSettings() {
			String folderPath = getFolderPathField().getText();
			if (folderPath.length() == 0) {
				showErrorMessage("Folder path required.");
				getFolderPathField().grabFocus();
				return false;
			}
			return true;
		}

		/**
		 * Restores path, properties mode, file properties and filter. Every key has a default,
		 * except the path, which clears the field when missing.
		 */
		public void restoreSettings(IConfig config) {
			getFolderPathField().setText(config.getString("folder.path", null));
			String mode = config.getString("folder.props.mode", "auto");
			if ("custom".equals(mode)) {
				getCustomFilePropertiesRadioButton().setSelected(true);
			} else {
				getAutodetectFilePropertiesRadioButton().setSelected(true);
			}
			fileProperties = new SenderProfile.CustomFileProperties();
			fileProperties.setEncodingName(config.getString("folder.encoding", Charset.defaultCharset().name()));
			fileProperties.setFramingHeader(config.getString("folder.framing.header", "\\0x0B"));
			fileProperties.setFramingFooter(config.getString("folder.framing.footer", "\\0x1C\\0x0D"));
			fileProperties.setSegmentDelimiter(config.getString("folder.sgm.delim", "\\0x0D"));
			fileProperties.setUseFraming(config.getBoolean("folder.use.framing", false));
			String fileFilterPatternsStr = config.getString("folder.file.filter.patterns", "");
			// Patterns are split on the same comma that implode writes; a null string from the
			// config leaves the pattern list null.
			fileFilterPatterns = fileFilterPatternsStr != null ? StringHelper.explode(fileFilterPatternsStr, ',') : null;
			// Reset before reading so an exclude mode from an earlier restore cannot survive; only
			// the exact string "exclude" selects exclude mode.
			fileFilterMode = FILE_FILTER_MODE_INCLUDE_ALL;
			String fileFilterModeStr = config.getString("folder.file.filter.mode", "include");
			if ("exclude".equals(fileFilterModeStr)) {
				fileFilterMode = FILE_FILTER_MODE_EXCLUDE_ALL;
			}
			refresh();
		}

		public void saveSettings(IConfig config) {
			String folderPath = getFolderPathField().getText();
			config.setString("folder.path", folderPath);
			config.setString("folder.props.mode", getMode());
			config.setString("folder.encoding", fileProperties.getEncodingName());
			config.setBoolean("folder.use.framing", fileProperties.isUseFraming());
			config.setString("folder.framing.header", fileProperties.getFramingHeader());
			config.setString("folder.framing.footer", fileProperties.getFramingFooter());
			config.setString("folder.sgm.delim", fileProperties.getSegmentDelimiter());
			// Patterns and mode are saved as text, joined by commas and written as "include" or
			// "exclude", which are the forms restoreSettings reads back.
			config.setString("folder.file.filter.patterns", implode(fileFilterPatterns));
			config.setString("folder.file.filter.mode", convertFileFilterMode(fileFilterMode));
		}
		
		/**
		 * Joins with commas and no spaces; for example {"*.txt", "*.log"} becomes "*.txt,*.log", a
		 * single element gets no comma, and an empty or null array gives "".
		 */
		private String implode(String[] ary) {
			StringBuffer sb = new StringBuffer();
			if (ary == null) {
				return sb.toString();
			}
			for (int i = 0, n = ary.length; i < n; i++) {
				sb.append(ary[i]);
				if (i != n - 1) {
					sb.append(',');
				}
			}
			return sb.toString();
		}
		
		/**
		 * Any value other than the exclude constant is written as "include", matching
		 * restoreSettings' default.
		 */
		private String convertFileFilterMode(int mode) {
			if (mode == FILE_FILTER_MODE_EXCLUDE_ALL) {
				return "exclude";
			} else {
				return "include";
			}
		}
		
		private String getMode() {
			if (getCustomFilePropertiesRadioButton().isSelected()) {
				return "custom";
			} else {
				return "auto";
			}
		}
		
	}

	/**
	 * Validates, saves and closes. Only a passing check reaches the save, and setDialogResult runs
	 * before the dialog hides, so code waiting on setVisible sees the affirmed result.
	 */
	public JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton(new AbstractAction("Send") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A failed check has already shown its own error; returning here leaves the
					// dialog open and the config unchanged.
					if (!getDocumentPanel().checkSettings()) {
						return;
					}
					if (config == null) {
						// Without a config from setConfig, a new DefaultConfig collects the
						// values, which callers then read through getConfig.
						config = new DefaultConfig(); 
					}
					// All three panels save, each under its own key prefix, so their writes do not
					// overlap.
					getDocumentPanel().saveSettings(config);
					getFilePanel().saveSettings(config);
					getFolderPanel().saveSettings(config);
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			});
		}
		return sendButton;
	}

	/**
	 * Shared by every panel's checkSettings; the message box is modal and parented to this dialog.
	 */
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Saves nothing, so edits made in this session, including affirmed properties or filter
	 * dialogs, never reach the config.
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

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Store the config first, then restore every panel from it; with null only the field changes
	 * and the panels keep their current state.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			getDocumentPanel().restoreSettings(config);
			getFilePanel().restoreSettings(config);
			getFolderPanel().restoreSettings(config);
		}
		
	}

	/**
	 * Parses the trimmed range text whatever mode is selected; any exception is printed and null
	 * is returned.
	 */
	public MessageRange getMessageRange() {
		try {
			return MessageRange.parseMessageRange(getDocumentPanel().getMessageRangeText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Standalone launch without a config; DISPOSE_ON_CLOSE releases the dialog when its window is
	 * closed.
	 */
	public static void main(String[] args) {
		try {
			JSendDialog dlg = new JSendDialog();
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
