package com.eldera.sevenedit.tools.diff;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown in place of the diff views while there is no comparison to show.
 */
public class EmptyView extends JPanel {

	public EmptyView() {
		super(new BorderLayout());
		setBackground(Color.WHITE);
		JLabel label = new JLabel("Select a message in each document to compare them.");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setForeground(Color.GRAY);
		// CENTER keeps the label in the middle as the panel resizes.
		add(label, BorderLayout.CENTER);
	}
}
