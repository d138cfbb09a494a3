/*
 * Modal form that edits one segment choice held in an IConfig. Callers hand it the segment names
 * and descriptions of a version and the config to edit, in either order, since each setter
 * rebuilds or repaints the list from both the stored names and the config's saved selection. The
 * widgets are built lazily by their getters and placed by getMainPanel. OK checks the counts,
 * writes every field back into the config and closes with an affirmed result. Cancel closes with a
 * cancelled result and writes nothing.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Dialog for a segment choice of a message definition: its name, description, count and notes,
 * and the segments it chooses between, picked from the segments of the selected version. OK writes
 * the values into the config given by setConfig under "name", "description", "count.min",
 * "count.max", "notes" and "segments".
 */
public class SegmentChoiceDialog extends StandardDialog {
	/**
	 * Target of OK; it stays null until setConfig is called or until the first OK, which then
	 * creates a fresh Config.
	 */
	IConfig config;
	JPanel mainPanel;
	JPanel countPanel;
	JTextField nameField;
	JTextField descriptionField;
	JTextField countMinField;
	JTextField countMaxField;
	JTextArea notesTextArea;
	JList segmentList;
	/**
	 * Created with the instance, before the constructor runs init, so setSegmentNames and
	 * refreshSegmentList can fill it even before the list widget exists.
	 */
	DefaultListModel segmentListModel = new DefaultListModel();
	JButton okButton, cancelButton;

	/**
	 * Names offered by the selected version, kept so that setConfig can rebuild the list from
	 * them; while null, the list holds only the config's own segments.
	 */
	List<String> segmentNames;
	/**
	 * Read by the list renderer at paint time; a name missing from the map, or a null map, is
	 * drawn as the bare name.
	 */
	Map<String, String> segmentDescriptions;

	public SegmentChoiceDialog() throws HeadlessException {
		init();
	}

	public SegmentChoiceDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Segment Choice");
		// Being modal, the caller's show call returns only after OK or Cancel hides the dialog,
		// and the result and config can then be read.
		setModal(true);
		setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		// Escape runs the Cancel action and Enter the OK action, so the keys go through the same
		// handlers as the buttons.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		// No banner is shown above the form.
		return null;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			mainPanel.add(createLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			mainPanel.add(createLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			mainPanel.add(createLabel("Count:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(getCountPanel(), new GridBagConstraints(1, 2, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
			mainPanel.add(createLabel("Segments:"), new GridBagConstraints(0, 3, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			JScrollPane listScrollPane = new JScrollPane(getSegmentList());
			listScrollPane.setPreferredSize(new Dimension(320, 180));
			// The list has weight 1 and the notes 0.5 of extra height, so extra room splits about
			// two to one; for example, 90 extra pixels give the list 60 and the notes 30.
			mainPanel.add(listScrollPane, new GridBagConstraints(1, 3, 1, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
			mainPanel.add(createLabel("Notes:"), new GridBagConstraints(0, 4, 1, 1, 0, 0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			JScrollPane notesScrollPane = new JScrollPane(getNotesTextArea());
			notesScrollPane.setPreferredSize(new Dimension(320, 80));
			mainPanel.add(notesScrollPane, new GridBagConstraints(1, 4, 1, 1, 1, 0.5,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	public JPanel getCountPanel() {
		if (countPanel == null) {
			countPanel = new JPanel(new GridBagLayout());
			countPanel.add(getCountMinField(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			countPanel.add(new JLabel(".."), new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// Only the max field carries horizontal weight, and it has no fill, so both count
			// fields keep four columns and spare width goes to their right.
			countPanel.add(getCountMaxField(), new GridBagConstraints(2, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return countPanel;
	}

	private JLabel createLabel(String text) {
		JLabel lb = new JLabel(text);
		lb.setHorizontalAlignment(SwingConstants.RIGHT);
		return lb;
	}

	public JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setColumns(30);
			SelectAllUtils.install(nameField);
			AutoUppercaseUtil.install(nameField);
		}
		return nameField;
	}

	public JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setColumns(30);
			SelectAllUtils.install(descriptionField);
		}
		return descriptionField;
	}

	public JTextField getCountMinField() {
		if (countMinField == null) {
			// The minimum starts at 0 and the maximum starts empty, which parseCount reads as 0,
			// so an untouched form means zero to unbounded.
			countMinField = new JTextField("0");
			countMinField.setColumns(4);
			SelectAllUtils.install(countMinField);
		}
		return countMinField;
	}

	public JTextField getCountMaxField() {
		if (countMaxField == null) {
			countMaxField = new JTextField();
			countMaxField.setColumns(4);
			SelectAllUtils.install(countMaxField);
		}
		return countMaxField;
	}

	public JTextArea getNotesTextArea() {
		if (notesTextArea == null) {
			notesTextArea = new JTextArea();
		}
		return notesTextArea;
	}

	/**
	 * Lists every available segment; the selected ones make up the choice.
	 */
	public JList getSegmentList() {
		if (segmentList == null) {
			segmentList = new JList(segmentListModel);
			segmentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			segmentList.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					// The model holds plain names and only the drawn text gets the description;
					// for example, name AAA with description Some text is drawn as "AAA - Some
					// text".
					String name = (String) value;
					String description = segmentDescriptions != null ? segmentDescriptions.get(name) : null;
					String text = description != null ? name + " - " + description : name;
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}
		return segmentList;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Counts are read as in the segment group dialog: empty or "*" stands for 0, which for the
	 * maximum means unbounded.
	 */
	private void handleOk() {
		List<String> segments = getSelectedSegments();
		// These initial values only satisfy the compiler; a failed parse returns before they are
		// used.
		int min = 0, max = 0;
		try {
			min = parseCount(getCountMinField());
			max = parseCount(getCountMaxField());
		} catch (NumberFormatException ex) {
			// parseCount has already shown the message and focused the bad field, so returning
			// keeps the dialog open with nothing written.
			return;
		}
		// The order is checked only when both counts are bounded, because 0 means no limit; for
		// example, 3..0 passes, while 3..2 is refused and the dialog stays open.
		if (min > 0 && max > 0 && min > max) {
			JOptionPane.showMessageDialog(this, "Mininimum count should be lower that the maximum count.");
			getCountMinField().grabFocus();
			return;
		}
		// Without a config from setConfig, a new one is made here, and getConfig returns it after
		// OK.
		if (config == null) {
			config = new Config();
		}
		config.setString("name", getNameField().getText());
		config.setString("description", getDescriptionField().getText());
		config.setInteger("count.min", min);
		config.setInteger("count.max", max);
		config.setString("notes", getNotesTextArea().getText());
		// Names are stored in list order, not the order they were clicked, because
		// getSelectedValues returns them by increasing index.
		config.setStrings("segments", segments.toArray(new String[segments.size()]));
		// Hiding the modal dialog returns control to the caller, which can then read the affirmed
		// result and the config.
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
	}

	private int parseCount(JTextField field) {
		String text = field.getText().trim();
		// Surrounding spaces are trimmed first, so " * " also counts as 0.
		if (text.length() == 0 || "*".equals(text)) {
			return 0;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Invalid number: " + text);
			field.grabFocus();
			// Rethrowing after the message lets handleOk stop at the first bad field; when the min
			// field fails, the max field is not checked.
			throw ex;
		}
	}

	private List<String> getSelectedSegments() {
		List<String> segments = new ArrayList<String>();
		Object[] values = getSegmentList().getSelectedValues();
		for (int i = 0; i < values.length; i++) {
			segments.add((String) values[i]);
		}
		return segments;
	}

	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel writes nothing, so the config keeps the values it had before the
					// dialog opened.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
				}
			});
		}
		return cancelButton;
	}

	public void setSegmentNames(List<String> segmentNames) {
		this.segmentNames = segmentNames;
		// The rebuild resets the selection to the config's saved segments, dropping any selection
		// made in the list since then.
		refreshSegmentList();
	}

	public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
		this.segmentDescriptions = segmentDescriptions;
		// A repaint is enough because the renderer looks up descriptions each time a cell is
		// drawn.
		getSegmentList().repaint();
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Fills the form from the config; the segments it names are selected in the list.
	 */
	public void setConfig(IConfig config) {
		// A null config is stored but leaves the form and list as they are; OK then writes into a
		// new Config.
		this.config = config;
		if (config != null) {
			getNameField().setText(config.getString("name", null));
			getDescriptionField().setText(config.getString("description", null));
			// A missing count.min shows as 0.
			getCountMinField().setText("" + config.getInteger("count.min", 0));
			// A maximum of 0 is shown as "*", which parseCount reads back as 0, so an unbounded
			// choice survives an unchanged OK; a maximum of 5 shows as "5".
			getCountMaxField().setText((config.getInteger("count.max", 0) != 0) ? "" + config.getInteger("count.max", 0) : "*");
			getNotesTextArea().setText(config.getString("notes", null));
			// Called after the config is stored, so the saved selection comes from this config.
			refreshSegmentList();
		}
	}

	/**
	 * Rebuilds the list from the available names and selects those the config names. A selected
	 * segment that the version does not define is still listed, so editing keeps it.
	 */
	private void refreshSegmentList() {
		String[] selected = config != null ? config.getStrings("segments", null) : null;
		List<String> selectedNames = selected != null ? Arrays.asList(selected) : new ArrayList<String>();
		// Clearing first means repeated calls never duplicate entries.
		segmentListModel.clear();
		if (segmentNames != null) {
			for (String name : segmentNames) {
				segmentListModel.addElement(name);
			}
		}
		// Saved names that are not offered are appended after the offered ones, in saved order,
		// skipping any already present; for example, offered A, B, C with saved C, X give A, B, C,
		// X.
		for (String name : selectedNames) {
			if (!segmentListModel.contains(name)) {
				segmentListModel.addElement(name);
			}
		}
		// Selection goes by position because the list takes indices; in the example above, indices
		// 2 and 3 are selected.
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < segmentListModel.size(); i++) {
			if (selectedNames.contains(segmentListModel.get(i))) {
				indices.add(i);
			}
		}
		int[] ary = new int[indices.size()];
		for (int i = 0; i < ary.length; i++) {
			ary[i] = indices.get(i);
		}
		getSegmentList().setSelectedIndices(ary);
	}
}
