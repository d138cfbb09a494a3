// Stands in for the commercial JIDE class com.jidesoft.status.StatusBar, which no registry serves:
// a status bar that lays its items out in a row; an item added as "fix" keeps its preferred width,
// "vary" takes the spare width (JideBoxLayout constraints).
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {

	public StatusBar() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
}
