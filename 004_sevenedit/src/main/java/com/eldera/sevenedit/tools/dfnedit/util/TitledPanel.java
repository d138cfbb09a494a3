/*
 * Builds a panel with a coloured title strip across its top and one content component below it.
 * The border line and the strip background share one colour, grey by default, with white bold
 * title text; setContentPane puts the content in the centre region.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TitledPanel extends JPanel
	{
		String title;
		Color color = new Color (138, 135, 129);

		public TitledPanel(String title)
			{
				super();
				this.title = title;

				init ();
			}

		/**
		 * color must be assigned before init() runs, because init reads it for both the border and
		 * the header background.
		 */
		public TitledPanel(String title, Color color)
			{
				super();
				this.title = title;
				this.color = color;

				init ();
			}

		private void init ()
			{
				setLayout (new BorderLayout());
				setBorder (BorderFactory.createLineBorder (color, 1));
				JLabel header = new JLabel (title);
				header.setOpaque (true);
				header.setBackground (color);
				header.setForeground (Color.WHITE);
				header.setFont (UIManager.getFont ("Label.font").deriveFont (Font.BOLD));
				header.setBorder (BorderFactory.createEmptyBorder (1, 8, 2, 8));
				add (header, BorderLayout.PAGE_START);
			}

		public void setContentPane (JComponent pane)
			{
				add (pane, BorderLayout.CENTER);
			}

		public String getTitle ()
			{
				return title;
			}

		public Color getColor ()
			{
				return color;
			}
}
