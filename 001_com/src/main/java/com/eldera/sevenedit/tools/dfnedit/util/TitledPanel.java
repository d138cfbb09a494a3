/*
 * A panel with a one-pixel border and a bold white-on-color title bar across its top; the caller's
 * component fills the rest through setContentPane.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple panel with a colored title header above its content.
 */
public class TitledPanel extends JPanel
{
	String title;
	/**
	 * Grey used when no color is given; the two-argument constructor replaces it before init reads
	 * it for both the border and the header.
	 */
	Color color = new Color(138, 135, 129);

	public TitledPanel(String title)
	{
		this.title = title;
		init();
	}

	public TitledPanel(String title, Color color)
	{
		this.title = title;
		this.color = color;
		init();
	}

	private void init()
	{
		this.setLayout(new BorderLayout());

		setBorder(BorderFactory.createLineBorder(color, 1));
		JLabel header = new JLabel(title);
		header.setOpaque(true);
		header.setBackground(color);
		header.setForeground(Color.WHITE);
		header.setFont(new Font("Dialog", Font.BOLD, 11));
		header.setBorder(BorderFactory.createEmptyBorder(1, 8, 2, 8));

		this.add(header, BorderLayout.PAGE_START);
	}

	/**
	 * Places the component in the center area below the header; BorderLayout lays out only the
	 * most recently added center component.
	 */
	public void setContentPane(JComponent pane)
	{
		this.add(pane, BorderLayout.CENTER);
	}

	public String getTitle()
	{
		return title;
	}

	public Color getColor()
	{
		return color;
	}
}
