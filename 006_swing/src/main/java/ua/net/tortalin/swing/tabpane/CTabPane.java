/*
 * Tab container with a header strip of clickable titles and a CardLayout content panel, with the
 * header placed at the top or the bottom. The tabs list holds the order of the tabs. Each tab's
 * component is registered in the card panel under the tab's hashCode string, and selecting a tab
 * shows that card. The header is told about each add, remove and selection, so its titles match
 * this list.
 */
package ua.net.tortalin.swing.tabpane;

import java.awt.CardLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CTabPane extends JComponent {

	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	ArrayList<CTab> tabs = new ArrayList<CTab>();

	CTab selectedTab;

	CTabPaneHeader header;
	JPanel tabContenentPanel;
	Color borderColor = Color.LIGHT_GRAY;

	/**
	 * Read by CTabPaneLayout; only TOP and BOTTOM get a layout.
	 */
	int tabPlacement = TOP;

	public CTabPane() {
		this(TOP);
	}

	public CTabPane(int tabPlacement) {
		this.tabPlacement = tabPlacement;

		setLayout(new CTabPaneLayout(this));
		setBorder(new LineBorder(borderColor));

		header = new CTabPaneHeader(this);
		add(header);

		tabContenentPanel = new JPanel(new CardLayout());
		tabContenentPanel.setOpaque(true);
		tabContenentPanel.setBackground(Color.WHITE);
		add(tabContenentPanel);
	}

	public void addTab(CTab tab) {
		tabs.add(tab);
		
		header.notifyTabAdded(tab);
		// The card name must match the name that updateContentPane passes to show.
		tabContenentPanel.add(tab.getComponent(), tab.hashCode() + "");

		// The first tab added becomes selected.
		if (selectedTab == null)
			setSelectedTab(tab);
	}

	/**
	 * Removing the selected tab selects the tab now at its index, or the last tab, or none.
	 */
	public void removeTab(CTab tab) {
		int index = tabs.indexOf(tab);
		tabs.remove(tab);
		tabContenentPanel.remove(tab.getComponent());
		header.notifyTabRemoved(tab);
		// With tabs A, B and C and C selected, removing C finds index 2 and selects min(2, 1) = 1,
		// which is B.
		if (tab == selectedTab) {
			selectedTab = null;
			if (!tabs.isEmpty())
				setSelectedIndex(Math.min(index, tabs.size() - 1));
		}
	}

	public CTab getTab(int index) {
		return tabs.get(index);
	}

	public int getTabsCount() {
		return tabs.size();
	}

	public CTab getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(CTab selectedTab) {
		this.selectedTab = selectedTab;
		header.notifyTabSelected(selectedTab);
		updateContentPane();
	}

	public void setSelectedIndex(int index) {
		// Out-of-range indexes, including -1, are ignored.
		if (index < 0 || index > tabs.size()-1)
			return;
		setSelectedTab(tabs.get(index));
	}

	public int getSelectedTabIndex() {
		if (getSelectedTab() == null)
			return -1;
		return tabs.indexOf(getSelectedTab());
	}

	private void updateContentPane() {
		CardLayout cardLayout = (CardLayout) tabContenentPanel.getLayout();
		if (selectedTab != null)
			cardLayout.show(tabContenentPanel, selectedTab.hashCode() + "");
		tabContenentPanel.invalidate();
		tabContenentPanel.repaint();
	}

	public void setTabPlacement(int tabPlacement) {
		this.tabPlacement = tabPlacement;
		// The next layout pass moves the header to the new side.
		invalidate();
	}

	public int getTabPlacement() {
		return tabPlacement;
	}
}
