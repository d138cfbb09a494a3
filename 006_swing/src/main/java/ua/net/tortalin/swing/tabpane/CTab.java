package ua.net.tortalin.swing.tabpane;

import java.awt.Component;

/**
 * One tab of a CTabPane: the title shown in the header and the component shown when the tab is
 * selected.
 */
public class CTab {
	String title;
	Component component;

	/**
	 * Neither argument is checked; a null title or component is stored as given.
	 */
	public CTab(String title, Component component) {
		this.title = title;
		this.component = component;
	}

	public String getTitle() {
		return title;
	}

	public Component getComponent() {
		return component;
	}
}
