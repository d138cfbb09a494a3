/*
 * Shows a modal settings dialog where the user picks a font family from a fixed list, a size from
 * 6 to 16 and a highlight color, and writes the choices into a DiffSettings. Callers pass existing
 * values in with setSettings before showing the dialog and read them back with getSettings
 * afterwards. Each control is built lazily by its getter and then reused, so init, the
 * StandardDialog panel callbacks and the action handlers all share the same instances. The chosen
 * highlight color is held only as the color button's background until OK copies it out.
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

	private static final int MIN_FONT_SIZE     = 6;
	private static final int MAX_FONT_SIZE     = 16;
	private static final int DEFAULT_FONT_SIZE = 11;
	/**
	 * These four names are the only entries the font combobox offers.
	 */
	private static final String AVAILABLE_FONTS[] = {
		"Monospaced", "Dialog", "Serif", "SansSerif"
	};
	private static final Color DEFAULT_HIGHLIGHT_COLOR = Color.YELLOW;

	JPanel contentPanel;
	JPanel mainPanel;
	JPanel buttonsPanel;

	JButton cancelButton;
	JButton okButton;

	JComboBox fontCombobox;
	JSpinner  fontSizeSpinner;

	JButton highlightColorPickerButton;

	/**
	 * Null until setSettings is called or OK creates one; OK writes into this same object.
	 */
	DiffSettings settings;

	JPanel modelOptions;

	public JDiffSettingsDialog() throws HeadlessException {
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

	private void init() {
		setTitle("Settings");
		setModal(true);
		setResizable(false);
		// Registers the cancel and OK actions as the dialog's default actions, and makes OK the
		// root pane's default button so Enter triggers it.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// Packs to the preferred sizes fixed on the controls, then centers on the parent.
		pack();
		setLocationRelativeTo((getParent()));
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}


	private JPanel getMainPanel() {
		if(mainPanel==null) {

			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

			JPanel internalPanel = new JPanel(new GridBagLayout());
			mainPanel.add(internalPanel);

			// A horizontal weight of 1 with HORIZONTAL fill stretches the options across the
			// dialog's width, anchored at the top.
			internalPanel.add(getModelOptions(), new GridBagConstraints(
					0, 0, 1, 1, 1.0, 0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 0, 0), 0, 0));

		}
		return mainPanel;
	}



	/**
	 * Lays out a two-row grid: row 0 holds the font label, combobox and size spinner; row 1 holds
	 * the highlight label and the color button, which spans columns 1 and 2.
	 */
	private JPanel getModelOptions() {
		if(modelOptions==null) {

			modelOptions = new JPanel(new GridBagLayout());

			modelOptions.setBorder(new EmptyBorder(15, 15, 15, 15));

			modelOptions.add(new JLabel("Font"), new GridBagConstraints(
					0, 0, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));


			modelOptions.add(getFontCombobox(), new GridBagConstraints(
					1, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(0, 8, 0, 0), 0, 0));

			modelOptions.add(getFontSizeSpinner(), new GridBagConstraints(
					2, 0, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));


			modelOptions.add(new JLabel("Highlight"), new GridBagConstraints(
					0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(8, 0, 0, 0), 0, 0));

			modelOptions.add(getHighlightColorPickerButton(), new GridBagConstraints(
					1, 1, 2, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					new Insets(8, 8, 0, 0), 0, 0));

		}
		return modelOptions;
	}


	private JComboBox getFontCombobox() {
		if(fontCombobox==null) {
			fontCombobox = new JComboBox();
			fontCombobox.setPreferredSize(new Dimension(320, 22));

			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			String fontNames[] = ge.getAvailableFontFamilyNames();

			// The combobox is not editable, so only these entries can be selected.
			ComboBoxModel cbModel = new DefaultComboBoxModel(AVAILABLE_FONTS);
			fontCombobox.setModel(cbModel);
		}
		return fontCombobox;
	}


	private JSpinner getFontSizeSpinner() {
		if(fontSizeSpinner==null) {
			// Starts at 11 and steps by 1 within 6..16.
			fontSizeSpinner = new JSpinner(new SpinnerNumberModel(DEFAULT_FONT_SIZE, MIN_FONT_SIZE, MAX_FONT_SIZE, 1));

			fontSizeSpinner.setPreferredSize(new Dimension(50, 22));
		}
		return fontSizeSpinner;
	}

	private JButton getHighlightColorPickerButton() {
		if(highlightColorPickerButton==null) {
			// The button's background is the stored highlight color, which ColorButton paints as a
			// filled swatch.
			highlightColorPickerButton = new ColorButton();
			highlightColorPickerButton.setFocusPainted(false);
			highlightColorPickerButton.setPreferredSize(new Dimension(50, 22));
			highlightColorPickerButton.setBackground(DEFAULT_HIGHLIGHT_COLOR);
			highlightColorPickerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			highlightColorPickerButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleChooseColor();
				}
			});
		}
		return highlightColorPickerButton;
	}

	/**
	 * StandardDialog calls this to build its button row; the CANCEL and AFFIRMATIVE roles let
	 * ButtonPanel place the two buttons.
	 */
	public ButtonPanel createButtonPanel() {
	    ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(),     ButtonPanel.AFFIRMATIVE_BUTTON);
	    return buttonPanel;
	}


	private JButton getCancelButton() {
		if(cancelButton==null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent evt) {
					// Marks the dialog as cancelled, so callers know to ignore any edits.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}


	private JButton getOkButton() {
		if(okButton==null) {
			okButton = new JButton("OK");
			// setAction replaces the button's text with the action's name, "OK".
			okButton.setAction(new AbstractAction("OK") {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}


	private void handleOk() {
		if(settings==null) {
			settings = new DiffSettings(); 
		}
		String fontName = (String)getFontCombobox().getSelectedItem();
		int    fontSize = (Integer)getFontSizeSpinner().getValue();
		Color  highlightColor = getHighlightColorPickerButton().getBackground();

		// An empty font name keeps the dialog open and leaves the settings unchanged.
		if(fontName==null || fontName.trim().length()==0) {
			JOptionPane.showMessageDialog(this, "Font required.");
			return;
		}

		// Clamps to 6..16; for example, 20 becomes min(20, 16) = 16, and 3 becomes max(3, 6) = 6.
		fontSize = Math.min(fontSize, MAX_FONT_SIZE);
		fontSize = Math.max(fontSize, MIN_FONT_SIZE);

		if(highlightColor==null) {
			highlightColor = DEFAULT_HIGHLIGHT_COLOR;
		}

		settings.setFontName(fontName);
		settings.setFontSize(fontSize);
		settings.setHighlightColor(highlightColor);

		// Disposing closes the modal dialog, so control returns to the code that showed it.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	/**
	 * @return the settings
	 */
	public DiffSettings getSettings() {
		// Returns the object given to setSettings, now holding the dialog's values, or null if
		// neither setSettings nor OK ran.
		return settings;
	}


	/**
	 * @param settings the settings to set
	 */
	public void setSettings(DiffSettings settings) {
		// settings must be non-null, because its getters are called to fill the controls.
		this.settings = settings;

		// A font name not among the combobox entries leaves the previous selection in place.
		getFontCombobox().setSelectedItem(settings.getFontName());
		getFontSizeSpinner().setValue(new Integer(settings.getFontSize()));
		getHighlightColorPickerButton().setBackground(settings.getHighlightColor());

	}


	/**
	 * Draws each font name in its own face at 12 points; a null value yields no component.
	 */
	class FontFaceListCellRenderer extends DefaultListCellRenderer{
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value==null) {
				return null;
			}
			String fontName = (String)value;
			comp.setFont(new Font(fontName, Font.PLAIN, 12));
			comp.setText(fontName);
			return comp;
		}
	}



	/**
	 * Paints the background color over everything except a 1-pixel edge, after the normal button
	 * painting.
	 */
	class ColorRendererButton extends JButton{
		public void paint(Graphics g){
			super.paint(g);
			Color color = getBackground();
			int x = 1;
			int y = 1;
			int w = getWidth();
			int h = getHeight();
			g.setColor(color);
			g.fillRect(x, y, w-2, h-2);
		}
	}




	/**
	 * Fills the button with its background color inset by 4 pixels on each side, so the button's
	 * own border stays visible around the swatch.
	 */
	class ColorButton extends JButton {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(getBackground());
			g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
		}
	}
	
	private void handleChooseColor() {
		// showDialog returns null when the chooser is cancelled, and then the current color is
		// kept.
		Color bgColor = JColorChooser.showDialog(this, "Choose Color", getHighlightColorPickerButton().getBackground());
		if(bgColor!=null) {
			getHighlightColorPickerButton().setBackground(bgColor);
		}
	}

}
