// Stands in for the commercial JIDE class com.jidesoft.docking.DockingManager, which no registry
// serves. It lays the workspace out in the middle of its container and docks each shown
// DockableFrame on its context's side (tabbed with the other frames of that side), and shows,
// hides and activates frames by key. A layout is the list of shown frames; it is kept in a file
// or, under the profile key, in the user's preferences.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class DockingManager {

	private static final int NORTH = 1, SOUTH = 2, EAST = 4, WEST = 8;

	Container container;
	Workspace workspace = new Workspace();
	Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
	List<DockableFrame> shown = new ArrayList<DockableFrame>();
	Map<Integer, JTabbedPane> sides = new LinkedHashMap<Integer, JTabbedPane>();
	boolean showInitial = true;
	String profileKey = "default";

	public DockingManager(Container container) {
		this.container = container;
		container.setLayout(new BorderLayout());
		relayout();
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/** Has no effect here: frames are not dragged, so no drag outline is drawn. */
	public void setOutlineMode(int mode) {
	}

	/** With false, added frames stay hidden until a layout is loaded or reset. */
	public void setShowInitial(boolean showInitial) {
		this.showInitial = showInitial;
	}

	/** Has no effect here: a layout never holds the holder window's bounds. */
	public void setUseFrameBounds(boolean use) {
	}

	/** Has no effect here: a layout never holds the holder window's state. */
	public void setUseFrameState(boolean use) {
	}

	/** Has no effect here: the sides always nest north, south, west, east around the workspace. */
	public void setInitSplitPriority(int priority) {
	}

	public void setProfileKey(String profileKey) {
		this.profileKey = profileKey;
	}

	/** Frames added from here on stay hidden until loadLayoutData places them. */
	public void beginLoadLayoutData() {
		showInitial = false;
	}

	public void addFrame(DockableFrame frame) {
		frame.dockingManager = this;
		frame.setVisible(false);
		frames.put(frame.getName(), frame);
		if (showInitial) {
			showFrame(frame.getName());
		}
	}

	public void showFrame(String key) {
		DockableFrame frame = frames.get(key);
		if (frame == null) {
			return;
		}
		if (!shown.contains(frame)) {
			shown.add(frame);
			JTabbedPane side = getSide(frame.context.initSide);
			int index = 0;
			while (index < side.getTabCount()
					&& ((DockableFrame) side.getComponentAt(index)).context.initIndex <= frame.context.initIndex) {
				index++;
			}
			side.insertTab(frame.getName(), null, frame, null, index);
			relayout();
			frame.fireShown(true);
		}
		activateFrame(key);
	}

	public void hideFrame(String key) {
		DockableFrame frame = frames.get(key);
		if (frame == null || !shown.remove(frame)) {
			return;
		}
		getSide(frame.context.initSide).remove(frame);
		frame.setVisible(false);
		relayout();
		frame.fireShown(false);
	}

	/** Brings the frame's tab to the front and gives the frame the focus. */
	public void activateFrame(String key) {
		DockableFrame frame = frames.get(key);
		if (frame == null || !shown.contains(frame)) {
			return;
		}
		getSide(frame.context.initSide).setSelectedComponent(frame);
		frame.requestFocusInWindow();
	}

	/** Shows every frame on its side in the order added; the first frame of each side is in front. */
	public void resetToDefault() {
		showInitial = true;
		for (String key : new ArrayList<String>(frames.keySet())) {
			hideFrame(key);
			showFrame(key);
		}
		selectFirstTabs();
	}

	private void selectFirstTabs() {
		for (JTabbedPane side : sides.values()) {
			if (side.getTabCount() > 0) {
				side.setSelectedIndex(0);
			}
		}
	}

	public void loadLayoutData() {
		applyLayout(Preferences.userNodeForPackage(DockingManager.class).get(profileKey, null));
	}

	public void saveLayoutData() {
		Preferences.userNodeForPackage(DockingManager.class).put(profileKey, layout());
	}

	/** An unreadable file resets the layout to default. */
	public void loadLayoutDataFromFile(String fileName) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			resetToDefault();
			return;
		}
		applyLayout(properties.getProperty("shown"));
	}

	public void saveLayoutDataToFile(String fileName) throws IOException {
		Properties properties = new Properties();
		properties.setProperty("shown", layout());
		File file = new File(fileName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Shown dockable frames");
		}
	}

	private String layout() {
		StringBuilder sb = new StringBuilder();
		for (DockableFrame frame : shown) {
			sb.append(sb.length() == 0 ? "" : ",").append(frame.getName());
		}
		return sb.toString();
	}

	/** Shows the frames the layout names and hides the others; no layout at all resets it. */
	private void applyLayout(String layout) {
		if (layout == null) {
			resetToDefault();
			return;
		}
		showInitial = true;
		List<String> keys = Arrays.asList(layout.split(","));
		for (String key : new ArrayList<String>(frames.keySet())) {
			if (keys.contains(key)) {
				showFrame(key);
			} else {
				hideFrame(key);
			}
		}
		selectFirstTabs();
	}

	private JTabbedPane getSide(int side) {
		JTabbedPane pane = sides.get(side);
		if (pane == null) {
			pane = new JTabbedPane(JTabbedPane.BOTTOM);
			sides.put(side, pane);
		}
		return pane;
	}

	/** Nests the non-empty sides around the workspace; each side keeps its preferred size. */
	private void relayout() {
		Component center = workspace;
		center = split(JSplitPane.VERTICAL_SPLIT, NORTH, center, false);
		center = split(JSplitPane.VERTICAL_SPLIT, SOUTH, center, true);
		center = split(JSplitPane.HORIZONTAL_SPLIT, WEST, center, false);
		center = split(JSplitPane.HORIZONTAL_SPLIT, EAST, center, true);
		container.removeAll();
		container.add(center, BorderLayout.CENTER);
		container.revalidate();
		container.repaint();
	}

	private Component split(int orientation, int side, Component center, boolean after) {
		JTabbedPane pane = sides.get(side);
		if (pane == null || pane.getTabCount() == 0) {
			return center;
		}
		JSplitPane split = after ? new JSplitPane(orientation, center, pane) : new JSplitPane(orientation, pane, center);
		split.setResizeWeight(after ? 1 : 0);
		split.setBorder(null);
		return split;
	}
}
