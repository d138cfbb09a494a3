// Stands in for the commercial JIDE class com.jidesoft.status.LabelStatusBarItem, which no registry
// serves: a status bar item showing a line of text.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelStatusBarItem extends JPanel {

	JLabel label = new JLabel(" ");
	int preferredWidth = -1;

	public LabelStatusBarItem() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		add(label, BorderLayout.CENTER);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setToolTip(String toolTip) {
		setToolTipText(toolTip);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		label.setToolTipText(text);
	}

	/** The width the item keeps when added as "fix". */
	public void setPreferredWidth(int width) {
		this.preferredWidth = width;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (preferredWidth >= 0) {
			size.width = preferredWidth;
		}
		return size;
	}
}
