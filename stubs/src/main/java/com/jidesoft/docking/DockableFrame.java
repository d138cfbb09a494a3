// Stands in for the commercial JIDE class com.jidesoft.docking.DockableFrame, which no registry
// serves: a titled panel with its own root pane (content pane and glass pane) that a
// DockingManager shows, hides and activates in its holder frame.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class DockableFrame extends JPanel {

	DockContext context = new DockContext();
	DockingManager dockingManager;
	List<DockableFrameAdapter> listeners = new ArrayList<DockableFrameAdapter>();
	JRootPane rootPane = new JRootPane();

	/**
	 * The key names the frame for its DockingManager (getName) and is its title.
	 */
	public DockableFrame(String key, Icon icon) {
		super(new BorderLayout());
		setName(key);
		JLabel titleLabel = new JLabel(key, icon, JLabel.LEADING);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		JButton hideButton = new JButton("\u00d7");
		hideButton.setToolTipText("Hide");
		hideButton.setBorderPainted(false);
		hideButton.setContentAreaFilled(false);
		hideButton.setFocusable(false);
		hideButton.setMargin(new java.awt.Insets(0, 4, 0, 4));
		hideButton.addActionListener(e -> {
			if (dockingManager != null) {
				dockingManager.hideFrame(getName());
			}
		});
		JPanel titleBar = new JPanel(new BorderLayout());
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		titleBar.add(hideButton, BorderLayout.EAST);
		super.addImpl(titleBar, BorderLayout.NORTH, -1);
		super.addImpl(rootPane, BorderLayout.CENTER, -1);
	}

	public DockContext getContext() {
		return context;
	}

	public Container getContentPane() {
		return rootPane.getContentPane();
	}

	public void setGlassPane(Component glassPane) {
		rootPane.setGlassPane(glassPane);
	}

	/**
	 * Components added to the frame itself go to its content pane, as with a JFrame.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		getContentPane().add(comp, constraints, index);
	}

	public void addDockableFrameListener(DockableFrameAdapter listener) {
		listeners.add(listener);
	}

	void fireShown(boolean shown) {
		DockableFrameEvent event = new DockableFrameEvent(this);
		for (DockableFrameAdapter listener : new ArrayList<DockableFrameAdapter>(listeners)) {
			if (shown) {
				listener.dockableFrameShown(event);
			} else {
				listener.dockableFrameHidden(event);
			}
		}
	}
}
