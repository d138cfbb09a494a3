/*
 * Keeps one title label per tab in the pane's order and lays them out with CTabPaneHeaderLayout.
 * CTabPane calls the notify methods on each add, remove and selection. A selection clears every
 * highlight, then highlights the label whose tab is the same object.
 */
package ua.net.tortalin.swing.tabpane;

import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

class CTabPaneHeader extends JPanel {

	ArrayList<CTabPaneHeaderTab> tabs = new ArrayList<CTabPaneHeaderTab>();
	CTabPane tabPane;

	/**
	 * Padding around each title.
	 */
	Insets tabInsets = new Insets(3, 10, 3, 10);

	public CTabPaneHeader(CTabPane tabPane) {
		this.tabPane = tabPane;
		setLayout(new CTabPaneHeaderLayout(this));
		setOpaque(true);
	}

	void notifyTabAdded(CTab tab) {
		CTabPaneHeaderTab c = new CTabPaneHeaderTab(this, tab);
		tabs.add(c);
		add(c);
		invalidate();
		repaint();
	}

	void notifyTabRemoved(CTab tab) {
		CTabPaneHeaderTab c = find(tab);
		tabs.remove(c);
		remove(c);
		invalidate();
		repaint();
	}

	void notifyTabSelected(CTab tab) {
		for (CTabPaneHeaderTab tabs : tabs) {
			tabs.setSelected(false);
		}
		if (tab != null)
			find(tab).setSelected(true);
	}

	private CTabPaneHeaderTab find(CTab tab) {
		for (CTabPaneHeaderTab t : tabs) {
			if (t.tab == tab)
				return t;
		}
		return null;
	}

}
