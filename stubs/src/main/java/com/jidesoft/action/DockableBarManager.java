// Stands in for the commercial JIDE class com.jidesoft.action.DockableBarManager, which no registry
// serves. It places its holder's command bars at the top of the holder's content pane, one row per
// init index, and gives the rest of the content pane to the main container. Bars are always all
// shown, so a bar layout has nothing to keep: loading or resetting one lays the bars out, saving
// one writes nothing.
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DockableBarManager {

	JPanel barArea = new JPanel();
	JPanel mainContainer = new JPanel(new BorderLayout());
	List<CommandBar> bars = new ArrayList<CommandBar>();
	boolean showInitial = true;

	DockableBarManager(Container contentPane) {
		barArea.setLayout(new BoxLayout(barArea, BoxLayout.Y_AXIS));
		contentPane.add(barArea, BorderLayout.PAGE_START);
		contentPane.add(mainContainer, BorderLayout.CENTER);
	}

	public Container getMainContainer() {
		return mainContainer;
	}

	/** With false, added bars appear only once a layout is loaded or reset. */
	public void setShowInitial(boolean showInitial) {
		this.showInitial = showInitial;
	}

	/** Has no effect here: a bar layout never holds the holder window's bounds. */
	public void setUseFrameBounds(boolean use) {
	}

	/** Has no effect here: a bar layout never holds the holder window's state. */
	public void setUseFrameState(boolean use) {
	}

	/** Has no effect here: no bar layout is stored. */
	public void setProfileKey(String profileKey) {
	}

	/** Bars added from here on appear once loadLayoutData lays them out. */
	public void beginLoadLayoutData() {
		showInitial = false;
	}

	public void addDockableBar(CommandBar bar) {
		bars.add(bar);
		if (showInitial) {
			layoutBars();
		}
	}

	public void resetToDefault() {
		layoutBars();
	}

	public void loadLayoutData() {
		layoutBars();
	}

	public void loadLayoutDataFromFile(String fileName) {
		layoutBars();
	}

	public void saveLayoutData() {
	}

	public void saveLayoutDataToFile(String fileName) {
	}

	/**
	 * One row per init index; within a row the bars follow their init subindex, a stretched bar
	 * takes the spare width, otherwise the row ends in empty space. Each bar sits in a panel of its
	 * own, so a floated bar has a border layout to dock back into.
	 */
	private void layoutBars() {
		showInitial = true;
		List<CommandBar> sorted = new ArrayList<CommandBar>(bars);
		sorted.sort(Comparator.<CommandBar>comparingInt(b -> b.initIndex).thenComparingInt(b -> b.initSubindex));
		barArea.removeAll();
		JPanel row = null;
		int rowIndex = 0;
		boolean stretched = false;
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		for (CommandBar bar : sorted) {
			if (row == null || bar.initIndex != rowIndex) {
				endRow(row, stretched);
				row = new JPanel(new GridBagLayout());
				barArea.add(row);
				rowIndex = bar.initIndex;
				stretched = false;
			}
			JPanel holder = new JPanel(new BorderLayout());
			holder.add(bar, BorderLayout.CENTER);
			c.weightx = bar.stretch ? 1 : 0;
			stretched |= bar.stretch;
			row.add(holder, c);
		}
		endRow(row, stretched);
		barArea.revalidate();
		barArea.repaint();
	}

	private void endRow(JPanel row, boolean stretched) {
		if (row != null && !stretched) {
			GridBagConstraints c = new GridBagConstraints();
			c.weightx = 1;
			row.add(new JPanel(), c);
		}
	}
}
