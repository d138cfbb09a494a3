/*
 * A modal dialog, built on JIDE StandardDialog, where the user picks a sender profile and a
 * message range before sending. Its panels, buttons and radio buttons are built lazily by getters,
 * and profiles are read from the sender profiles file only when the window first opens; each add,
 * edit or remove rewrites that file from the combo box contents. setConfig restores the range
 * choice from an IConfig, and Send writes the range choice and the chosen profile name back to it.
 * Send checks the profile and the custom range, then closes with RESULT_AFFIRMED so callers can
 * read getSelectedProfile, getRangeType and getCustomRanges or getMessageRange. Selection mode,
 * set before the dialog is shown, locks the range to the Selection option and skips saving range
 * settings.
 */
package com.eldera.sevenedit.view.frames.sender.dialogs;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.model.MessageRange;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.view.frames.sender.model.io.SenderProfileReader;
import com.eldera.sevenedit.view.frames.sender.model.io.SenderProfileWriter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ua.net.tortalin.swing.LockPane;

public class SendMessagesDialog extends StandardDialog {
	/**
	 * Config keys: these two hold the range type name and the raw custom range text;
	 * SELECTED_PROFILE_NAME holds the name of the profile chosen on the last accepted Send.
	 */
	private static final String CUSTOM_MESSAGE_RANGE = "custom.message.range";
	private static final String MESSAGE_RANGE_TYPE = "message.range.type";

	private static final String SELECTED_PROFILE_NAME = "selected.sender.profile.name";

	/**
	 * Replaced by setConfig; okPressed creates a fresh Config if this becomes null before Send.
	 */
	IConfig config = new Config();
	private JComboBox<SenderProfile> profilesComboBox;
	AddProfileAction addProfileAction = new AddProfileAction();
	EditProfileAction editProfileAction = new EditProfileAction();
	RemoveProfileAction removeProfileAction = new RemoveProfileAction();
	/**
	 * Read only when the window opens (updateComponents) and on Send (saveSettings), so it must be
	 * set before setVisible to take effect.
	 */
	boolean selectionMode;
	
	public SendMessagesDialog() {
		init();
	}

	public SendMessagesDialog(JFrame parent) {
		super(parent);
		init();
	}

	/**
	 * Passes modal true to the superclass; init also calls setModal(true), so all three
	 * constructors give a modal dialog.
	 */
	public SendMessagesDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * The Send and Cancel buttons are created here before pack, so their actions can be registered
	 * as the default action for Enter and the default cancel action.
	 */
	private void init() {
		setTitle("Send Messages");
		setModal(true);
		setGlassPane(getLockPane());
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getSendButton().getAction());
		getRootPane().setDefaultButton(getSendButton());

		// Profile loading is deferred to the first windowOpened event, so a config given through
		// setConfig before showing supplies the saved profile name that loadProfiles looks up.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				opened();
			}
		});

		pack();

		setLocationRelativeTo(getParent());
	}

	LockPane lockPane;
	/**
	 * Order matters: profiles must be in the combo box before updateActions decides whether Edit
	 * and Remove are enabled.
	 */
	private void opened() {
		try {
			loadProfiles();
			updateActions();
			updateComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created once and installed as the glass pane by init.
	 */
	public LockPane getLockPane() {
		if (lockPane == null)
			lockPane = new LockPane();

		return lockPane;
	}

	/**
	 * A null banner leaves the dialog with no banner area.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Cancel and Send are registered under the cancel and affirmative roles, so ButtonPanel places
	 * them by role rather than by insertion order.
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory
				.createEmptyBorder(4, 8, 8, 8));

		buttonPanel.addButton(getCancelButton(),
				ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getSendButton(),
				ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	JPanel senderProfilePanel;

	/**
	 * The profile combo box is created only here, so getSelectedProfile, loadProfiles and the
	 * profile actions depend on this panel having been built.
	 */
	public JPanel getSenderProfilePanel() {
		if (senderProfilePanel == null) {
			senderProfilePanel = new JPanel(new GridBagLayout());
			senderProfilePanel.setBorder(new CompoundBorder(new TitledBorder(
					"Profile"), new EmptyBorder(5, 5, 5, 5)));

			profilesComboBox = new JComboBox<SenderProfile>();
			// Each selection change re-enables or disables Edit and Remove.
			profilesComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateActions();
				}
			});

			profilesComboBox.setRenderer(new ListCellRenderer2());

			senderProfilePanel.add(profilesComboBox, new GridBagConstraints(0,
					0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));

			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(addProfileAction);
			toolBar.add(editProfileAction);
			toolBar.add(removeProfileAction);
			senderProfilePanel.add(toolBar, new GridBagConstraints(1, 0, 1, 1,
					0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

		}

		return senderProfilePanel;
	}

	/**
	 * Shows each profile by its name instead of its toString; a null value, such as no selection,
	 * shows as an empty cell.
	 */
	static class ListCellRenderer2 extends DefaultListCellRenderer {
		public ListCellRenderer2() {
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			try {
				SenderProfile config = (SenderProfile) value;
				// Cleared first so a null value does not keep the text that the superclass
				// rendering set.
				setText("");
				if (config != null) {
					setText(config.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return comp;
		}

	}

	JPanel documentPanel;
	JPanel mainPanel;

	/**
	 * Stacks the profile panel above the range panel, both stretched to full width.
	 */
	private JPanel getRangePanel() {
		if (documentPanel == null) {
			documentPanel = new JPanel();
			documentPanel.setLayout(new GridBagLayout());
			documentPanel.setBorder(BorderFactory
					.createEmptyBorder(8, 8, 8, 8));

			int y = 0;

			documentPanel.add(getSenderProfilePanel(), new GridBagConstraints(0,
					y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0,
							0), 0, 0));

			documentPanel.add(getMessageRangePanel(), new GridBagConstraints(0,
					y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 0, 0,
							0), 0, 0));

		}

		return documentPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());

			int y = 0;

			mainPanel.add(getRangePanel(), new GridBagConstraints(0, y++, 1, 1,
					1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new java.awt.Insets(0, 0, 0, 0), 0, 0));

			// The glue takes all the extra vertical weight, so the panels stay at the top when the
			// dialog grows.
			mainPanel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1.0,
					1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new java.awt.Insets(0, 0, 0, 0), 0, 0));
		}

		return mainPanel;

	}

	JPanel messageRangePanel;
	JRadioButton currentMessageRadioButton;
	JRadioButton allMessagesRadioButton;
	JRadioButton specificMessagesRadioButton;
	JPanel specificMessagesPanel;
	JTextField specificMessagesTextField;
	JButton sendButton;
	JButton cancelButton;
	private JRadioButton selectionRadioButton;

	/**
	 * The range panel stacks the Current, All, Messages and Selection options; the ButtonGroup
	 * keeps exactly one of the four selected at a time.
	 */
	private JPanel getMessageRangePanel() {
		if (messageRangePanel == null) {
			messageRangePanel = new JPanel(new GridBagLayout());
			messageRangePanel.setBorder(new CompoundBorder(new TitledBorder(
					"Range"), new EmptyBorder(5, 5, 5, 5)));

			messageRangePanel.add(getCurrentMessageRadioButton(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

			messageRangePanel.add(getAllMessagesRadioButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));

			messageRangePanel.add(getSpecificMessagesPanel(),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));
			
			// Disabled by default; only updateComponents enables and selects it when selection
			// mode is on.
			selectionRadioButton = new JRadioButton("Selection");
			selectionRadioButton.setEnabled(false);
			messageRangePanel.add(selectionRadioButton,
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0));

			ButtonGroup bg = new ButtonGroup();
			bg.add(getAllMessagesRadioButton());
			bg.add(getCurrentMessageRadioButton());
			bg.add(getCustomMessageRangeRadioButton());
			bg.add(selectionRadioButton);
		}

		return messageRangePanel;
	}

	public JRadioButton getCurrentMessageRadioButton() {
		if (currentMessageRadioButton == null) {
			currentMessageRadioButton = new JRadioButton("Current Message");
			currentMessageRadioButton.addActionListener(new ActionListener() {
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
			// All Messages starts selected; restoreSettings, run from setConfig, may change this
			// before the dialog is shown.
			allMessagesRadioButton.setSelected(true);
			allMessagesRadioButton.addActionListener(new ActionListener() {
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

			specificMessagesPanel.add(getCustomMessageRangeRadioButton(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

			specificMessagesPanel.add(getCustomRangeTextField(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 0, 0), 0, 0));

			JLabel lb = new JLabel("Example: 1, 2, 5-10     ");
			lb.setForeground(Color.GRAY);
			specificMessagesPanel.add(lb, new GridBagConstraints(2, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}

		return specificMessagesPanel;
	}

	public JTextField getCustomRangeTextField() {
		if (specificMessagesTextField == null) {
			specificMessagesTextField = new JTextField();
			// A fixed preferred size because the GridBag cell uses fill NONE and would otherwise
			// give an empty field almost no width.
			specificMessagesTextField.setPreferredSize(new Dimension(180, 22));
		}

		return specificMessagesTextField;
	}

	/**
	 * Trimmed, so text of only spaces counts as empty in checkSettings and getCustomRanges.
	 */
	public String getCustomRangesText() {
		return getCustomRangeTextField().getText().trim();
	}

	public enum RangeType {
		ALL, CURRENT, CUSTOM
	};

	/**
	 * A pair of zero-based message indexes from parseRange; a single number gives from equal to
	 * to, and toString prints the zero-based values, so input "5-10" prints "Range (4-9)".
	 */
	public static class Range {
		int from;
		int to;
		
		public Range(int from, int to) {
			this.from = from;
			this.to = to;
		}
		
		public int getFrom() {
			return from;
		}
		
		public int getTo() {
			return to;
		}
		
		@Override
		public String toString() {
			return String.format("Range (%s-%s)", from, to);
		}

	}

	/**
	 * Empty text gives an empty list; otherwise each comma-separated token becomes one Range, and
	 * the first bad token throws, so no partial list is returned.
	 */
	public List<Range> getCustomRanges() {
		ArrayList<Range> ranges = new ArrayList<Range>();
		String text = getCustomRangesText();
		if (text.isEmpty())
			return ranges;

		// String.split drops trailing empty strings, so "1,2," yields two ranges, while an empty
		// token in the middle, as in "1,,2", reaches parseRange as "" and fails.
		String[] tokens = text.split(",");
		for(String token: tokens) {
			token = token.trim();
			ranges.add(parseRange(token));
		}
		return ranges;
	}

	/**
	 * Converts the user's one-based numbers to zero-based: "7" gives (6,6) and "5-10" gives (4,9).
	 * Nothing here compares from and to, so "10-5" gives (9,4).
	 */
	private Range parseRange(String token) {
		try {
			if (token.indexOf('-') != -1) {
				// Any failure, such as "5-" (no second part), "-3" (empty first part) or a
				// non-number, is rethrown as a RuntimeException naming the token.
				String[] tkz = token.split("-");
				int from = Integer.parseInt(tkz[0]) - 1;
				int to = Integer.parseInt(tkz[1]) - 1;
				return new Range(from, to);
			}
			int value = Integer.parseInt(token) -1;
			return new Range(value, value);				
		} catch(Exception e) {
			throw new RuntimeException("Error parsing range: " + token, e);
		}
	}

	/**
	 * Keeps the custom text field enabled only while the Messages option is selected.
	 */
	public void refresh() {
		getCustomRangeTextField().setEnabled(getCustomMessageRangeRadioButton().isSelected());
	}

	/**
	 * Returns false after showing an error and focusing the field when Custom is chosen and its
	 * text is empty or not accepted by getCustomRanges. Other range types always pass.
	 */
	public boolean checkSettings() {
		String customRange = getCustomRangesText();
		if (getCustomMessageRangeRadioButton().isSelected()) {
			if (customRange.length() == 0) {
				showErrorMessage("Message range required.");
				getCustomRangeTextField().grabFocus();
				return false;
			}

			try {
				getCustomRanges();
			} catch (Exception e2) {
				showErrorMessage(
						"Invalid message number or range: '" + customRange + "'");
				getCustomRangeTextField().grabFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing or unknown stored range type falls back to CURRENT. The stored custom text is
	 * restored only when the type is CUSTOM.
	 */
	public void restoreSettings(IConfig config) {
		try {
			RangeType rangeType = RangeType.CURRENT;
			try {
				rangeType = RangeType.valueOf(config.getString(
						MESSAGE_RANGE_TYPE, RangeType.CURRENT.toString()));
			} catch (Exception e) {
			}
			if (rangeType == RangeType.ALL) {
				getAllMessagesRadioButton().setSelected(true);
			} else if (rangeType == RangeType.CUSTOM) {
				getCustomMessageRangeRadioButton().setSelected(true);
				getCustomRangeTextField().setText(
						config.getString(CUSTOM_MESSAGE_RANGE, ""));
			} else {
				getCurrentMessageRadioButton().setSelected(true);
			}

			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the range type and the trimmed custom text, even when the type is not CUSTOM, so the
	 * stored text may belong to an unselected option.
	 */
	public void saveSettings(IConfig config) {
		// do not save selection mode...
		if (selectionMode)
			return;
		
		String customRange = getCustomRangesText();

		config.setString(MESSAGE_RANGE_TYPE, this.getRangeType().toString());
		config.setString(CUSTOM_MESSAGE_RANGE, customRange);
		
	}

	/**
	 * Anything other than Current or Messages maps to ALL, including the Selection option; in
	 * selection mode this returns ALL.
	 */
	public RangeType getRangeType() {
		if (getCurrentMessageRadioButton().isSelected())
			return RangeType.CURRENT;

		if (getCustomMessageRangeRadioButton().isSelected())
			return RangeType.CUSTOM;

		return RangeType.ALL;
	}

	public JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton(new AbstractAction("Send") {

				@Override
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
		}

		return sendButton;
	}

	/**
	 * Order of steps: range settings are saved first, then a profile is required, then the custom
	 * range is validated; the profile name is stored and the dialog closes with RESULT_AFFIRMED
	 * only when every check passes.
	 */
	private void okPressed() {
		try {
			if (config == null)
				config = new Config();

			// Runs before the checks below, so a Send that is later rejected has still written the
			// range settings to config.
			saveSettings(config);

			SenderProfile selectedProfile = getSelectedProfile();
			if (selectedProfile == null) {
				JOptionPane.showMessageDialog(this, "Profile required.");
				return;
			}
			
			if (!checkSettings())
				return;

			try {
				if (getRangeType() ==  RangeType.CUSTOM) // should validate ranges
					getCustomRanges();
			} catch(Exception e) {
				JOptionPane.showMessageDialog(this, "Invalid range: " + getCustomRangesText());
				return;				
			}

			// The saved name is what loadProfiles looks up to preselect this profile the next time
			// the dialog opens.
			config.setString(SELECTED_PROFILE_NAME, selectedProfile.getName());

			// return OK/CANCEL value ----------------

			this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
			// Hiding ends the modal setVisible call in the caller, which can then read the result
			// and selections.
			this.setVisible(false);
			dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when no profiles were loaded or the last one was removed.
	 */
	public SenderProfile getSelectedProfile() {
		return (SenderProfile) profilesComboBox.getSelectedItem();
	}

	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Closes without touching config, so neither range settings nor the profile name are saved.
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {

				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}

		return cancelButton;
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Restores range settings at once; profile selection from this config happens later, when the
	 * window opens.
	 */
	public void setConfig(IConfig config) {
		this.config = config;

		if (config != null)
			restoreSettings(config);
	}

	/**
	 * Add is always enabled; Edit and Remove need a selected index, so they stay disabled while
	 * the combo box is empty.
	 */
	private void updateActions() {
		try {
			int idx = profilesComboBox.getSelectedIndex();

			addProfileAction.setEnabled(true);
			editProfileAction.setEnabled(idx != -1);
			removeProfileAction.setEnabled(idx != -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In selection mode the three range options and the text field are disabled and Selection is
	 * enabled; otherwise the reverse holds.
	 */
	private void updateComponents() {
		try {
			getAllMessagesRadioButton().setEnabled(!selectionMode);
			getCurrentMessageRadioButton().setEnabled(!selectionMode);
			getCustomMessageRangeRadioButton().setEnabled(!selectionMode);
			getCustomRangeTextField().setEnabled(!selectionMode);
			selectionRadioButton.setEnabled(selectionMode);
			
			// Clearing the text and selecting Selection, which the ButtonGroup makes the only
			// selected option, leaves getRangeType returning ALL and getCustomRanges returning an
			// empty list.
			if (selectionMode) {
				getCustomRangeTextField().setText("");
				selectionRadioButton.setSelected(true);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the custom text whatever range type is selected; any parse error is printed and null
	 * is returned.
	 */
	public MessageRange getMessageRange() {
		try {
			return MessageRange.parseMessageRange(getCustomRangesText());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * If the profiles file does not exist the combo box stays empty, so Send stops with "Profile
	 * required." until a profile is added.
	 */
	private void loadProfiles() {
		try {
			if (!Files.getInstance().getSenderProfilesFile().exists()) {
				return;
			}

			SenderProfileReader reader = new SenderProfileReader();
			FileInputStream is = new FileInputStream(
					Files.getInstance().getSenderProfilesFile());
			reader.read(is);
			is.close();

			List<SenderProfile> profiles = reader.getProfiles();
			for (SenderProfile profile : profiles) {
				profilesComboBox.addItem(profile);
			}

			// The saved name comes from the config passed to setConfig, or from the default Config
			// if none was set.
			String profileName = config.getString(SELECTED_PROFILE_NAME, null);
			SenderProfile selectedProfile = findProfileByName(profiles,
					profileName);
			// Falls back to the first profile when the saved name is missing or matches none; with
			// an empty file the selection stays null.
			if (selectedProfile == null && profiles.size() > 0) {
				selectedProfile = profiles.get(0);
			}

			profilesComboBox.setSelectedItem(selectedProfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first profile whose name equals name exactly; a null list or null name returns
	 * null.
	 */
	private static SenderProfile findProfileByName(List<SenderProfile> profiles,
			String name) {
		if (profiles == null || name == null)
			return null;

		for (int i = 0; i < profiles.size(); i++) {
			SenderProfile o = profiles.get(i);
			if (name.equals(o.getName()))
				return o;
		}
		return null;
	}

	/**
	 * Creates a profile with a generated name, lets the user edit it, and on affirmation appends
	 * it, selects it and rewrites the profiles file; on cancel nothing changes.
	 */
	class AddProfileAction extends AbstractAction {

		public AddProfileAction() {
			putValue(Action.NAME, "Add Profile...");
			putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		}

		public void actionPerformed(ActionEvent e) {
			try {
				SenderProfile profile = new SenderProfile();
				// SeqNameHelper builds the name from the base "Untitled" and the names already in
				// the combo box.
				profile.setName(SeqNameHelper.nextSeqName("Untitled",
						getProfileNames()));

				SenderProfileDialog dlg = new SenderProfileDialog(
						SendMessagesDialog.this);
				dlg.setProfile(profile);
				dlg.setVisible(true);
				if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
					return;

				profile = dlg.getProfile();
				profilesComboBox.addItem(profile);
				profilesComboBox.setSelectedItem(profile);
				saveProfiles();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Copies the combo box entries in display order; saveProfiles writes this list, so the file
	 * order follows the combo box.
	 */
	private List<SenderProfile> getProfiles() {
		ArrayList<SenderProfile> profiles = new ArrayList<SenderProfile>();
		ComboBoxModel<SenderProfile> model = profilesComboBox.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			profiles.add(model.getElementAt(i));
		}

		return profiles;
	}

	private List<String> getProfileNames() {
		ArrayList<String> names = new ArrayList<String>();
		ComboBoxModel<SenderProfile> model = profilesComboBox.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			names.add(model.getElementAt(i).getName());
		}

		return names;
	}

	/**
	 * Opens the selected profile in SenderProfileDialog and, on affirmation, puts the returned
	 * profile at the same position and selects it.
	 */
	class EditProfileAction extends AbstractAction {

		public EditProfileAction() {
			putValue(Action.NAME, "Edit Profile...");
			putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		}

		public void actionPerformed(ActionEvent e) {
			try {
				SenderProfile profile = (SenderProfile) profilesComboBox
						.getSelectedItem();
				if (profile == null)
					return;

				SenderProfileDialog dlg = new SenderProfileDialog(
						SendMessagesDialog.this);
				dlg.setProfile(profile);
				dlg.setVisible(true);
				if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
					return;

				SenderProfile newProfile = dlg.getProfile();

				// The cast holds because the combo box was built with the no-argument constructor,
				// whose model is a DefaultComboBoxModel.
				DefaultComboBoxModel<SenderProfile> comboBoxModel = (DefaultComboBoxModel<SenderProfile>) profilesComboBox
						.getModel();
				// Removing and then inserting at the same index keeps the edited profile in its
				// old position even if the dialog returned a different object.
				int idx = comboBoxModel.getIndexOf(profile);
				comboBoxModel.removeElementAt(idx);
				comboBoxModel.insertElementAt(newProfile, idx);
				profilesComboBox.setSelectedItem(newProfile);

				saveProfiles();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Removes the selected profile after a Yes confirmation, then rewrites the profiles file
	 * without it.
	 */
	class RemoveProfileAction extends AbstractAction {

		public RemoveProfileAction() {
			putValue(Action.NAME, "Remove Profile...");
			putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		}

		public void actionPerformed(ActionEvent e) {
			try {
				SenderProfile profile = (SenderProfile) profilesComboBox
						.getSelectedItem();
				if (profile == null)
					return;

				String message = String.format("Remove '%s'?",
						profile.getName());
				// Only an explicit Yes removes the profile. Closing the confirm dialog returns
				// another value and cancels the removal.
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
						App.getInstance().getView(), message, "Confirm",
						JOptionPane.YES_NO_OPTION)) {
					return;
				}

				// Removing the selected item moves the combo selection, and the combo's action
				// listener then updates Edit and Remove.
				profilesComboBox.removeItem(profile);
				saveProfiles();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Rewrites the whole profiles file from the current combo box contents; a write error is only
	 * printed, and the in-memory change stays.
	 */
	private void saveProfiles() {
		try {
			List<SenderProfile> profiles = getProfiles();
			File profilesFile = Files.getInstance().getSenderProfilesFile();

			new SenderProfileWriter().write(profiles, profilesFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Only stores the flag; its effect on the components appears when the window next opens.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * Stand-alone run: the dialog is shown with no parent, and setVisible blocks because the
	 * dialog is modal, so the prints show the final choices.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			Config config = new Config();
			// Preselects a profile named "Untitled" if the profiles file contains one.
			config.setString(SELECTED_PROFILE_NAME, "Untitled");

			SendMessagesDialog dlg = new SendMessagesDialog();
			dlg.setConfig(config);

			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.setVisible(true);

			System.out.println("profile: " + dlg.getSelectedProfile());
			System.out.println("rangeType: " + dlg.getRangeType());
			// Throws for unparsable custom text after the dialog closes, which the outer catch
			// prints.
			System.out.println("customRanges: " + dlg.getCustomRanges());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
