/*
 * Lets the user pick the editor font and the segment name and delimiter colors kept in IConfig.
 * The constructor builds the panels, which also creates both ColorButton instances, so init can
 * then load the stored font and colors into them. The chosen font lives in the editorFont field
 * and each color in its ColorButton. The Select, Reset and color actions change only these, shown
 * through the read-only font text field and the buttons, and apply copies all three back under the
 * keys init read.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.misc.Constants;
import com.eldera.sevenedit.util.FontHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.ColorButton;
import com.eldera.sevenedit.view.util.JFontChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EditorPage extends SettingsPage {
	/**
	 * Parent for the font and color chooser dialogs; null until init.
	 */
	Window window;
	
	IConfig config;
	
	/**
	 * Working copy of the font; the config changes only in apply.
	 */
	Font editorFont = FontHelper.getDefaultEditorFont();
	/**
	 * Created in getEditorColorsPanel, which the constructor runs, so init can set their colors.
	 */
	ColorButton segmentNameColorButton, delimitersColorButton;

	JPanel editorSettingsPanel;

	JPanel editorFontPanel;

	JTextField editorFontLabel;

	JButton selectEditorFontButton, resetEditorFontButton;

	JPanel editorColorsPanel;

	public EditorPage() {
		super("Editor");
		setLayout(new BorderLayout());
		add(getEditorSettingsPanel());
	}
	
	@Override
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config = config;
		
		editorFont = config.getFont("editor.font", FontHelper.getDefaultEditorFont());
		segmentNameColorButton.setColor(config.getColor("segment.name.color", Constants.DEFAULT_SEGMENT_NAME_COLOR));
		delimitersColorButton.setColor(config.getColor("delimiters.color", Constants.DEFAULT_DELIMITERS_COLOR));
		// The font text is refreshed only here and after Select or Reset, so it stays empty until
		// init runs.
		refreshEditorFontLabel();
	}

	@Override
	public void apply() {
		config.setColor("segment.name.color", segmentNameColorButton.getColor());
		config.setColor("delimiters.color", delimitersColorButton.getColor());
		
		config.setFont("editor.font", editorFont);
	}

	/**
	 * Font box in row 0, colors box in row 1 with weighty 1, so spare height goes to row 1 while
	 * NORTH keeps both boxes at the top.
	 */
	private JPanel getEditorSettingsPanel() {
		if (editorSettingsPanel == null) {
			editorSettingsPanel = new JPanel(new GridBagLayout());
			editorSettingsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			editorSettingsPanel.add(getEditorFontPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			editorSettingsPanel.add(getEditorColorsPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return editorSettingsPanel;
	}

	private JPanel getEditorFontPanel() {
		if (editorFontPanel == null) {
			editorFontPanel = new JPanel(new GridBagLayout());
			editorFontPanel.setBorder(new CompoundBorder(new TitledBorder("Font"), new EmptyBorder(8, 8, 8, 8)));
			editorFontPanel.add(getEditorFontLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
					0), 0, 0));
			editorFontPanel.add(getSelectEditorFontButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 8, 0, 0), 0, 0));
			editorFontPanel.add(getResetEditorFontButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 8, 0, 0), 0, 0));
		}
		return editorFontPanel;
	}

	private JTextField getEditorFontLabel() {
		if (editorFontLabel == null) {
			editorFontLabel = new JTextField();
			editorFontLabel.setColumns(30);
			editorFontLabel.setEditable(false);
		}
		return editorFontLabel;
	}

	/**
	 * Example: a 12-point bold Monospaced font shows "Monospaced, 12, Bold"; a null font clears
	 * the text.
	 */
	private void refreshEditorFontLabel() {
		if (editorFont == null) {
			getEditorFontLabel().setText("");
			return;
		}
		getEditorFontLabel().setText(editorFont.getName() + ", " + editorFont.getSize() + ", " + getFontStyleAsString(editorFont));
	}
	
	/**
	 * The combined bold-and-italic test must come before the single tests, or a bold italic font
	 * would be reported as just "Bold".
	 */
	private String getFontStyleAsString(Font font) {
		if (font.isPlain()) {
			return "Normal";
		}
		if (font.isBold() && font.isItalic()) {
			return "Bold Italic";
		}
		if (font.isBold()) {
			return "Bold";
		}
		if (font.isItalic()) {
			return "Italic";
		}
		return "Normal";
	}

	private JButton getSelectEditorFontButton() {
		if (selectEditorFontButton == null) {
			selectEditorFontButton = new JButton("Select...");
			selectEditorFontButton.addActionListener(new ActionListener() {

				// The chooser starts on the current font; anything but OK_OPTION keeps editorFont
				// and the label as they are.
				@Override
				public void actionPerformed(ActionEvent e) {
					JFontChooser fc = new JFontChooser();
					fc.setSelectedFont(editorFont);
					int choice = fc.showDialog(window);
					if (choice != JOptionPane.OK_OPTION) {
						return;
					}
					editorFont = fc.getSelectedFont();
					refreshEditorFontLabel();
				}
			});
		}
		return selectEditorFontButton;
	}

	private JButton getResetEditorFontButton() {
		if (resetEditorFontButton == null) {
			resetEditorFontButton = new JButton("Reset");
			resetEditorFontButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Restores the default font in memory only; the config changes when apply
					// runs.
					editorFont = FontHelper.getDefaultEditorFont();
					refreshEditorFontLabel();
				}
			});
		}
		return resetEditorFontButton;
	}

	/**
	 * Two rows of label, color button and reset button. The reset column has weightx 1, so spare
	 * width collects there and the buttons stay packed to the left.
	 */
	private JPanel getEditorColorsPanel() {
		if (editorColorsPanel == null) {
			editorColorsPanel = new JPanel(new GridBagLayout());
			editorColorsPanel.setBorder(new CompoundBorder(new TitledBorder("Colors"), new EmptyBorder(8, 8, 8, 8)));
			editorColorsPanel.add(new JLabel("Segment"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
					0, 0, 0), 0, 0));
			segmentNameColorButton = new ColorButton();
			segmentNameColorButton.setAction(new PickSegmentColorAction());
			editorColorsPanel.add(segmentNameColorButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			editorColorsPanel.add(new JButton(new ResetSegmentColorAction()), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			editorColorsPanel.add(new JLabel("Delimiters"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
			delimitersColorButton = new ColorButton();
			delimitersColorButton.setAction(new PickDelimitersColorAction());
			editorColorsPanel.add(delimitersColorButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			editorColorsPanel.add(new JButton(new ResetDelimitersColorAction()), new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		}
		return editorColorsPanel;
	}

	/**
	 * Opens a color chooser seeded with the current segment name color; JColorChooser.showDialog
	 * returns null on cancel, which leaves the color unchanged. Any exception is only printed.
	 */
	class PickSegmentColorAction extends AbstractAction {
		public PickSegmentColorAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			try {
				Color color = JColorChooser.showDialog(window, "Color Selection", segmentNameColorButton.getColor());
				if (color == null) {
					return;
				}
				segmentNameColorButton.setColor(color);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Puts the default segment name color on the button; the config is written only by apply.
	 */
	class ResetSegmentColorAction extends AbstractAction {
		public ResetSegmentColorAction() {
			super("Reset");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				segmentNameColorButton.setColor(Constants.DEFAULT_SEGMENT_NAME_COLOR);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Same as PickSegmentColorAction, but for the delimiters color button.
	 */
	class PickDelimitersColorAction extends AbstractAction {
		public PickDelimitersColorAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			try {
				Color color = JColorChooser.showDialog(window, "Color Selection", delimitersColorButton.getColor());
				if (color == null) {
					return;
				}
				delimitersColorButton.setColor(color);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Puts the default delimiters color on the button; the config is written only by apply.
	 */
	class ResetDelimitersColorAction extends AbstractAction {
		public ResetDelimitersColorAction() {
			super("Reset");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				delimitersColorButton.setColor(Constants.DEFAULT_DELIMITERS_COLOR);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
}
