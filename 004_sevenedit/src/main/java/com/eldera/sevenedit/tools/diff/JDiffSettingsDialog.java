/*
 * Edits a DiffSettings object in a modal dialog with a font name chosen from a fixed list, a font
 * size spinner bounded 6 to 16, and a highlight color picked through a color chooser. Callers pass
 * the current values in with setSettings, show the dialog, then read getSettings once it closes.
 * The StandardDialog base asks the create methods for the content and button panels, which the
 * lazy getters build on first use and reuse afterwards. OK copies the controls into the settings
 * object and marks the result affirmed, while Cancel marks it cancelled and changes nothing.
 */
package com.eldera.sevenedit.tools.diff;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JDiffSettingsDialog extends StandardDialog {

	/**
	 * Bounds of the spinner model. handleOk applies them again because a size set through
	 * setSettings is not limited by the model.
	 */
	private static final int MIN_FONT_SIZE = 6;
	private static final int MAX_FONT_SIZE = 16;
	private static final int DEFAULT_FONT_SIZE = 11;
	/**
	 * Fixed font list for the combo box; its first entry stays selected until setSettings picks
	 * another.
	 */
	private static final String[] AVAILABLE_FONTS = new String[] { "Monospaced", "Dialog", "Serif", "SansSerif", "Consolas" };
	
	private static final Color DEFAULT_HIGHLIGHT_COLOR = Color.YELLOW;
	
	JPanel contentPanel;
	JPanel mainPanel;
	JPanel buttonsPanel;
	JButton cancelButton;
	JButton okButton;
	JComboBox fontCombobox;
	JSpinner fontSizeSpinner;
	JButton highlightColorPickerButton;
	/**
	 * Object that handleOk writes into; it stays null until setSettings supplies one or OK creates
	 * one.
	 */
	DiffSettings settings;

	JPanel modelOptions;
	
	public JDiffSettingsDialog() throws HeadlessException {
		super();
		init();
	}

	public JDiffSettingsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JDiffSettingsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Runs from every constructor after the base dialog exists. Fetching the cancel and OK buttons
	 * here creates them, so the actions wired as the dialog's default and cancel actions are the
	 * same instances later placed in the button panel. Enter presses OK through the root pane
	 * default button.
	 */
	private void init() {
		
		setTitle("Settings");
		setModal(true);
		setResizable(false);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());

	}


	/**
	 * Returning null leaves the dialog without a banner above the content.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	/**
	 * Wraps the options in an etched, padded border. The inner grid gives the options the full
	 * width (weightx 1) and anchors them at the top.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

			JPanel internalPanel = new JPanel(new GridBagLayout());
			mainPanel.add(internalPanel);
			
			internalPanel.add(getModelOptions(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
					, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	/**
	 * Two-row grid with right-aligned labels in column 0. Row 0 holds the font combo and size
	 * spinner in columns 1 and 2, and row 1 holds the color button spanning both columns, with
	 * 8-pixel gaps after the labels.
	 */
	private JPanel getModelOptions() {
		if (modelOptions == null) {
			modelOptions = new JPanel(new GridBagLayout());
			modelOptions.setBorder(new EmptyBorder(15, 15, 15, 15));
			
			modelOptions.add(new JLabel("Font"), new GridBagConstraints(0, 0, 1, 1, 0, 0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			modelOptions.add(getFontCombobox(), new GridBagConstraints(1, 0, 1, 1, 0, 0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			modelOptions.add(getFontSizeSpinner(), new GridBagConstraints(2, 0, 1, 1, 0, 0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			modelOptions.add(new JLabel("Highlight"), new GridBagConstraints(0, 1, 1, 1, 0, 0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			modelOptions.add(getHighlightColorPickerButton(), new GridBagConstraints(1, 1, 2, 1, 0, 0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
			
		}
		return modelOptions;
	}
	
	private JComboBox getFontCombobox() {
		if (fontCombobox == null) {
			fontCombobox = new JComboBox();
			fontCombobox.setPreferredSize(new Dimension(320, 22));
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.getAvailableFontFamilyNames();
			
			ComboBoxModel cbModel = new DefaultComboBoxModel(AVAILABLE_FONTS);
			fontCombobox.setModel(cbModel);
		}
		return fontCombobox;
	}
	
	private JSpinner getFontSizeSpinner() {
		if (fontSizeSpinner == null) {
			fontSizeSpinner = new JSpinner(new SpinnerNumberModel(DEFAULT_FONT_SIZE, MIN_FONT_SIZE, MAX_FONT_SIZE, 1));
			fontSizeSpinner.setPreferredSize(new Dimension(50, 22));
		}
		return fontSizeSpinner;
	}
	
	/**
	 * The highlight color lives in the button background: clicking opens the chooser, and handleOk
	 * later reads the color back from the background.
	 */
	private JButton getHighlightColorPickerButton() {
		if (highlightColorPickerButton == null) {
			highlightColorPickerButton = new ColorButton();
			highlightColorPickerButton.setFocusPainted(false);
			highlightColorPickerButton.setPreferredSize(new Dimension(50, 22));
			highlightColorPickerButton.setBackground(DEFAULT_HIGHLIGHT_COLOR);
			highlightColorPickerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			highlightColorPickerButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					handleChooseColor();
				}
			});
		}
		return highlightColorPickerButton;
	}
	
	/**
	 * Paints the background color as a swatch inset 4 pixels on each side over the normally
	 * painted button, so the chosen color stays visible whatever the look and feel draws. A 50 by
	 * 22 button gets a 42 by 14 swatch.
	 */
	class ColorButton extends JButton {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(getBackground());
			g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
		}
	}
	
	/**
	 * The chooser starts at the current color and returns null when dismissed without a choice, in
	 * which case the old color stays.
	 */
	private void handleChooseColor() {
		Color bgColor = JColorChooser.showDialog(this, "Choose Color", getHighlightColorPickerButton().getBackground());
		if (bgColor != null) {
			getHighlightColorPickerButton().setBackground(bgColor);
		}
	}

	public ButtonPanel createButtonPanel() {

		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
       
        return buttonPanel;
        
	}

	/**
	 * Records the cancelled result and closes the dialog without touching settings.
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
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

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("OK");
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Creates the settings object before checking the font, so a rejected OK still leaves
	 * getSettings non-null. A blank or null font name shows a message and keeps the dialog open.
	 * The size is clamped into 6 to 16, so 20 from setSettings becomes 16 and 3 becomes 6, and a
	 * null color falls back to yellow. Only then are all three values written and the dialog
	 * closed as affirmed.
	 */
	private void handleOk() {
		
		if (settings == null) {
			settings = new DiffSettings();
		}
		
		String fontName = (String) getFontCombobox().getSelectedItem();
		int fontSize = (Integer) getFontSizeSpinner().getValue();
		Color highlightColor = getHighlightColorPickerButton().getBackground();
		
		if (fontName == null || fontName.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Font required.");
			return;
		}

		fontSize = Math.min(fontSize, MAX_FONT_SIZE);
		fontSize = Math.max(fontSize, MIN_FONT_SIZE);

		if (highlightColor == null) {
			highlightColor = DEFAULT_HIGHLIGHT_COLOR;
		}
		
		settings.setFontName(fontName);
		settings.setFontSize(fontSize);
		settings.setHighlightColor(highlightColor);
		
		setDialogResult(RESULT_AFFIRMED);
		dispose();
		
	}

	public DiffSettings getSettings() {
		return settings;
	}
	
	/**
	 * Needs a non-null settings object, which becomes the one OK writes into. The combo box is not
	 * editable, so a font name absent from the list leaves the selection unchanged, and a null
	 * name clears it, which OK then rejects. The spinner accepts a size outside its bounds, and
	 * handleOk clamps it later.
	 */
	public void setSettings(DiffSettings settings) {
		this.settings = settings;
		
		getFontCombobox().setSelectedItem(settings.getFontName());
		getFontSizeSpinner().setValue(new Integer(settings.getFontSize()));
		getHighlightColorPickerButton().setBackground(settings.getHighlightColor());
	}
	
	/**
	 * Draws each list entry in its own font face at 12 points so that names preview their look. A
	 * null value yields no component.
	 */
	class FontFaceListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value == null) {
				return null;
			}
			String fontName = (String) value;
			comp.setFont(new Font(fontName, Font.PLAIN, 12));
			comp.setText(fontName);
			return comp;
		}

	}
	
	/**
	 * Paints the background color over everything but a 1-pixel edge, after the whole button,
	 * border and text included, has been painted.
	 */
	class ColorRendererButton extends JButton {
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);

			Color color = getBackground();
			int w = getWidth();
			int h = getHeight();
			
			g.setColor(color);
			g.fillRect(1, 1, w - 2, h - 2);
		}

	}

}
