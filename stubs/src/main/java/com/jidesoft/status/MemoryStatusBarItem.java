// Stands in for the commercial JIDE class com.jidesoft.status.MemoryStatusBarItem, which no registry
// serves: a status bar item that shows the Java heap in use out of the heap allocated, updated every
// second while the item is showing.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatusBarItem extends JPanel {

	JProgressBar bar = new JProgressBar();
	Timer timer = new Timer(1000, e -> update());

	public MemoryStatusBarItem() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		bar.setStringPainted(true);
		bar.setBorderPainted(false);
		add(bar, BorderLayout.CENTER);
		setPreferredSize(new Dimension(110, bar.getPreferredSize().height));
		update();
	}

	void update() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory() / (1024 * 1024);
		long used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
		bar.setMaximum((int) total);
		bar.setValue((int) used);
		bar.setString(used + "M of " + total + "M");
		setToolTipText("Memory used: " + used + "M of " + total + "M");
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}
}
