/*
 * Builds a font picker component from a list of the installed font families, a style combo box and
 * a size spinner, laid out in a grid above a preview label. Any change in one of the three
 * controls calls updatePreview, which rebuilds the font from the current selections through
 * getSelectedFont and sets it on the preview. setSelectedFont pushes a font into the controls, and
 * the constructor uses it to start on plain 12 point monospaced. showDialog puts the component in
 * a modal dialog with OK and Cancel buttons and returns which way it ended, as recorded in
 * dialogResult.
 */
package com.eldera.sevenedit.view.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Font picker: family, style and size with a preview. showDialog shows it in a modal dialog and
 * returns OK_OPTION when the user confirms.
 */
public class JFontChooser extends JComponent {
	/**
	 * Return values of showDialog.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	/**
	 * STYLE_NAMES and STYLES are parallel arrays, so combo box index i stands for STYLES[i]; for
	 * example, index 3, "Bold Italic", is BOLD | ITALIC. Both arrays must keep the same order.
	 */
	static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
	static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

	JList<String> familyList;
	JComboBox<String> styleCombobox;
	JSpinner sizeSpinner;
	JLabel previewLabel;
	/**
	 * Reset to CANCEL_OPTION at the start of each showDialog call; only the OK button changes it.
	 */
	int dialogResult = CANCEL_OPTION;

	public JFontChooser() {
		setLayout(new GridBagLayout());
		familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// updatePreview checks previewLabel for null because these listeners are registered before
		// the preview label exists.
		familyList.addListSelectionListener(e -> updatePreview());
		JScrollPane familyScrollPane = new JScrollPane(familyList);
		familyScrollPane.setPreferredSize(new Dimension(220, 180));

		styleCombobox = new JComboBox<String>(STYLE_NAMES);
		styleCombobox.addActionListener(e -> updatePreview());
		// Starts at 12 and runs from 4 to 96 in steps of 1. The model holds Integer values, which
		// getSelectedFont relies on when it casts.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 4, 96, 1));
		sizeSpinner.addChangeListener(e -> updatePreview());

		previewLabel = new JLabel("AaBbYyZz 0123 MSH|^~\\&|", JLabel.CENTER);
		previewLabel.setPreferredSize(new Dimension(320, 50));
		previewLabel.setBorder(BorderFactory.createTitledBorder("Preview"));

		// Column 0 holds the Font label and the family list, which spans rows 1 to 4 and takes all
		// extra space through its weights of 1. Column 1 stacks the style and size labels and
		// controls in rows 0 to 3, and the preview spans both columns in row 5.
		add(new JLabel("Font:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 8), 0, 0));
		add(familyScrollPane, new GridBagConstraints(0, 1, 1, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
		add(new JLabel("Style:"), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		add(styleCombobox, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
		add(new JLabel("Size:"), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		add(sizeSpinner, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(previewLabel, new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));

		setSelectedFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	/**
	 * Selects the font's family (when installed here), style and size.
	 */
	public void setSelectedFont(Font font) {
		// The true argument scrolls the list so that the selected family is visible.
		familyList.setSelectedValue(font.getFamily(), true);
		// A Font style is a combination of BOLD and ITALIC, and STYLES holds all four
		// combinations, so one index matches.
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i] == font.getStyle()) {
				styleCombobox.setSelectedIndex(i);
			}
		}
		sizeSpinner.setValue(font.getSize());
		// Called once more in case none of the setters changed a value, in which case no listener
		// would have refreshed the preview.
		updatePreview();
	}

	public Font getSelectedFont() {
		// When no family is selected, the font falls back to the logical monospaced family.
		String family = familyList.getSelectedValue() != null ? familyList.getSelectedValue() : Font.MONOSPACED;
		// The combo box index selects the style constant from STYLES. For example, index 1 with
		// spinner value 14 gives a bold 14 point font.
		return new Font(family, STYLES[styleCombobox.getSelectedIndex()], (Integer) sizeSpinner.getValue());
	}

	private void updatePreview() {
		if (previewLabel != null) {
			previewLabel.setFont(getSelectedFont());
		}
	}

	/**
	 * Shows the chooser in a modal dialog over the parent's window; OK_OPTION when OK is pressed,
	 * CANCEL_OPTION when the dialog is cancelled or closed.
	 */
	public int showDialog(Component parent) {
		// The owner is the parent itself when it is a window, otherwise its window ancestor. With
		// a null parent there is no owner.
		Window owner = parent instanceof Window ? (Window) parent : (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		final JDialog dialog = new JDialog(owner, "Select Font", JDialog.DEFAULT_MODALITY_TYPE);
		// Cleared on every call so that an OK from an earlier dialog does not carry over.
		dialogResult = CANCEL_OPTION;

		JButton okButton = new JButton("OK");
		// The result must be set before dispose, because dispose ends the modal wait in
		// setVisible.
		okButton.addActionListener(e -> {
			dialogResult = OK_OPTION;
			dialog.dispose();
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dialog.dispose());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// A Swing component has only one parent, so adding this chooser here takes it out of any
		// container that held it before, such as an earlier dialog.
		content.add(this, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		// Pressing Enter in the dialog triggers OK.
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// Blocks until the dialog is disposed or hidden. Closing it from the title bar leaves
		// dialogResult at CANCEL_OPTION.
		dialog.setVisible(true);
		return dialogResult;
	}
}
