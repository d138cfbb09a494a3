/*
 * Settings page for the editor's text font and two highlight colours, for segments and delimiters,
 * kept in fields that callers read and write through the getters and setters. The page is built in
 * lazyInitialize, which also fills in the font summary. Each "..." button opens a font or colour
 * chooser and, on a confirmed choice, updates both the field and its on-screen sample. The setters
 * change only the fields, so the samples show a set value only if it was set before the components
 * are created, or for the font before lazyInitialize runs.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.view.util.JFontChooser;
import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EditorPage extends AbstractDialogPage {

	public static final String NAME = "Editor";
	
	/**
	 * Defaults hold until a setter or chooser replaces them; the font may be set to null, which
	 * shows an empty summary.
	 */
	Font textFont = new Font("Courier New", Font.PLAIN, 12); 	
	Color textColor = new Color(0, 0, 0);				
	Color segmentColor = new Color(0, 0, 255);
	Color delimitersColor = new Color(0, 128, 0); 			
	Color nonHL7Color = Color.LIGHT_GRAY;		   
	
	JPanel contentPanel;
	JPanel fontPanel;	
	JTextField textFontDetailsLabel;
	JButton selectTextFontButton;
	JPanel colorsPanel;
	JLabel segmentNameColorLabel;
	JButton selectSegmentColorButton;
	JLabel delimiterColorLabel;
	JButton selectDelimiterColorButton;
	JPanel southPanel;

	public EditorPage() {
		super(NAME);
	}
	
	/**
	 * Builds the page on first use; the colour swatches take the colours held in the fields at
	 * this moment.
	 */
	public void lazyInitialize() {
		setLayout(new BorderLayout());
		add(getContentPanel());
		refreshTextFontDetailsLabel();
	}
	
	/**
	 * A single column: font panel, colours panel, then an empty south panel whose weighty of 1.0
	 * takes all spare height, keeping the two titled panels at the top.
	 */
	private JPanel getContentPanel() {
		if(contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());			
			contentPanel.add(getFontPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			contentPanel.add(getColorsPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0),0,0));
			contentPanel.add(getSouthPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,5,0,0),0,0));
		}
		return contentPanel;
	}
	
	private JPanel getFontPanel() {
		if(fontPanel == null) {
			fontPanel = new JPanel(new GridBagLayout());
			fontPanel.setBorder(new CompoundBorder(new TitledBorder("Font"), new EmptyBorder(8,8,8,8)));
			fontPanel.add(new JLabel("Text:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			fontPanel.add(getTextFontDetailsLabel(), new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,8,0,0),0,0));
			fontPanel.add(getSelectTextFontButton(), new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,8,0,0),0,0));			
		}
		return fontPanel;
	}

	/**
	 * A read-only text field serves as the label for the font summary, so the text can be selected
	 * but not typed into.
	 */
	private JTextField getTextFontDetailsLabel() {
		if(textFontDetailsLabel == null) {
			textFontDetailsLabel = new JTextField();
			textFontDetailsLabel.setEditable(false);
		}
		return textFontDetailsLabel;
	}
	
	/**
	 * For example, the default 12-point plain Courier New shows "Courier New, 12, Normal".
	 */
	private void refreshTextFontDetailsLabel() {
		if(textFont == null) {
			getTextFontDetailsLabel().setText("");
			return;
		}
		getTextFontDetailsLabel().setText(textFont.getName()+", "+textFont.getSize()+", "+getFontStyleAsString(textFont));
	}
	
	/**
	 * Bold and italic together are tested before either alone; otherwise a bold italic font would
	 * report only "Bold".
	 */
	private String getFontStyleAsString(Font font) {
		if(font.isPlain()) return "Normal";
		if(font.isBold() && font.isItalic()) return "Bold Italic";
		if(font.isBold()) return "Bold";
		if(font.isItalic()) return "Italic";
		return "Normal";
	}
	
	private JButton getSelectTextFontButton() {
		if(selectTextFontButton == null) {
			selectTextFontButton = new JButton("...");
			selectTextFontButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A new chooser is made on each click, preset to the current font, which may
					// be null.
					JFontChooser fc = new JFontChooser();
					fc.setSelectedFont(textFont);
					// Any result but OK, such as cancel, keeps the current font.
					if(fc.showDialog(EditorPage.this) != JFontChooser.OK_OPTION) {
						return;
					}					
					// The summary is refreshed at once so it matches the new font.
					textFont = fc.getSelectedFont();
					refreshTextFontDetailsLabel();
				}
			});					
		}
		return selectTextFontButton;
	}

	/**
	 * Rows start at 1. Swatches have no horizontal weight, so they keep their 80-pixel preferred
	 * width, while the button column has weight 1.0 and no fill, leaving spare width to the right
	 * of the left-aligned buttons.
	 */
	private JPanel getColorsPanel() {
		if(colorsPanel == null) {
			colorsPanel = new JPanel(new GridBagLayout());
			colorsPanel.setBorder(new CompoundBorder(new TitledBorder("Colors"), new EmptyBorder(8,8,8,8)));
			colorsPanel.add(new JLabel("Segment:"), new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
			colorsPanel.add(getSegmentNameColorLabel(), new GridBagConstraints(1,1,1,1,0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,8,0,0),0,0));
			colorsPanel.add(getSelectSegmentColorButton(), new GridBagConstraints(2,1,1,1,1.0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,8,0,0),0,0));
			colorsPanel.add(new JLabel("Delimiters:"), new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0),0,0));
			colorsPanel.add(getDelimiterColorLabel(), new GridBagConstraints(1,2,1,1,0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8,8,0,0),0,0));
			colorsPanel.add(getSelectDelimiterColorButton(), new GridBagConstraints(2,2,1,1,1.0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,8,0,0),0,0));			
		}
		return colorsPanel;
	}

	/**
	 * setOpaque is needed for the background colour to paint; the swatch reads segmentColor only
	 * here, when it is first created.
	 */
	public JLabel getSegmentNameColorLabel() {
		if(segmentNameColorLabel == null) {
			segmentNameColorLabel = new JLabel();
			segmentNameColorLabel.setPreferredSize(new Dimension(80,20));
			segmentNameColorLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
			segmentNameColorLabel.setOpaque(true);
			segmentNameColorLabel.setBackground(segmentColor);
		}
		return segmentNameColorLabel;
	}

	private JButton getSelectSegmentColorButton() {
		if(selectSegmentColorButton == null) {
			selectSegmentColorButton = new JButton("...");
			selectSegmentColorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// JColorChooser.showDialog returns null when the user cancels, which keeps the
					// current colour.
					Color color = JColorChooser.showDialog(EditorPage.this, "Color Selection", segmentColor);
					if(color == null) {
						return;
					}					
					segmentColor = color;
					getSegmentNameColorLabel().setBackground(color);					
				}
			});					
		}
		return selectSegmentColorButton;
	}

	public JLabel getDelimiterColorLabel() {
		if(delimiterColorLabel == null) {
			delimiterColorLabel = new JLabel();
			delimiterColorLabel.setPreferredSize(new Dimension(80,20));
			delimiterColorLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
			delimiterColorLabel.setOpaque(true);
			delimiterColorLabel.setBackground(delimitersColor);
		}
		return delimiterColorLabel;
	}
	
	private JButton getSelectDelimiterColorButton() {
		if(selectDelimiterColorButton == null) {
			selectDelimiterColorButton = new JButton("...");
			selectDelimiterColorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same flow as the segment button, applied to the delimiters colour and its
					// swatch.
					Color color = JColorChooser.showDialog(EditorPage.this, "Color Selection", delimitersColor);
					if(color == null) {
						return;
					}					
					delimitersColor = color;
					getDelimiterColorLabel().setBackground(color);					
				}
			});					
		}
		return selectDelimiterColorButton;
	}
	
	/**
	 * An empty filler whose grid weight absorbs leftover space.
	 */
	public JPanel getSouthPanel() {
		if(southPanel == null) {
			southPanel = new JPanel();
		}
		return southPanel;
	}
	
	public Font getTextFont() {
		return textFont;
	}

	/**
	 * Only the field changes; the summary shows the new font when lazyInitialize or the chooser
	 * next refreshes it.
	 */
	public void setTextFont(Font textFont) {
		this.textFont = textFont;
	}

	public Color getSegmentColor() {
		return segmentColor;
	}

	/**
	 * Only the field changes; a swatch already built keeps its old background.
	 */
	public void setSegmentColor(Color segmentColor) {
		this.segmentColor = segmentColor;
	}

	public Color getDelimitersColor() {
		return delimitersColor;
	}

	/**
	 * Only the field changes; a delimiter swatch already built keeps its old background.
	 */
	public void setDelimitersColor(Color delimiterColor) {
		this.delimitersColor = delimiterColor;
	}

}
