/*
 * Builds the diff window's menu bar with Actions, Settings and View menus whose items are bound to
 * Action objects held by the JDiff view, so labels, enabling and behavior come from those actions.
 * Items are created lazily and cached, so each one is added once. refresh copies the view's
 * current mode and hide-unchanged flag into the check box items, and the constructor calls it so
 * the items start out matching the view.
 */
package com.eldera.sevenedit.tools.diff;

import com.jidesoft.swing.JideMenu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class JMainMenu extends JMenuBar {

	JDiff view;
	JMenuItem printMenuItem;
	JideMenu actionsMenu;
	JCheckBoxMenuItem refresh;
	JideMenu settingsMenu;
	JideMenu viewMenu;
	JCheckBoxMenuItem showSideToSide;
	JCheckBoxMenuItem showLineToLine;
	JCheckBoxMenuItem hideUnchangedLines;
	JMenuItem settingsMenuItem;
	
	/**
	 * The view's actions must already exist, since creating each item reads them.
	 */
	public JMainMenu(JDiff view) {
		
		this.view = view;
		
		add(getActionsMenu());
		add(getSettingsMenu());
		add(getViewMenu());
		
		refresh();
		
	}

	/**
	 * The two view-mode items share no button group, so setting both from one view type is what
	 * keeps only the matching one checked. A type equal to neither constant unchecks both.
	 */
	public void refresh() {

		int viewType = view.getCurrentView();
		
		getShowSideToSide().setSelected(viewType == JDiff.VIEW_SIDE_TO_SIDE);
		getShowLineToLine().setSelected(viewType == JDiff.VIEW_LINE_TO_LINE);
		getHideUnchangedLinesMenuItem().setSelected(view.isHideUnchangedLines());
		
	}
	
	private JMenuItem getPrintMenuItem() {
		if (printMenuItem == null) {
			printMenuItem = new JMenuItem(view.printAction);
			printMenuItem.setMnemonic('P');
		}
		return printMenuItem;
	}
	
	private JMenu getActionsMenu() {

		if (actionsMenu == null) {
			actionsMenu = new JideMenu("Actions");
			actionsMenu.setMnemonic('A');
			actionsMenu.add(getPrintMenuItem());
			actionsMenu.add(getRefresh());
		}
		return actionsMenu;
		
	}
	
	private JCheckBoxMenuItem getRefresh() {
		if (refresh == null) {
			refresh = new JCheckBoxMenuItem(view.refreshAction);
			refresh.setMnemonic('R');
		}
		return refresh;
	}
	
	/**
	 * The menu takes its label from editSettingsAction, and its single item runs that same action.
	 */
	private JMenu getSettingsMenu() {
		if (settingsMenu == null) {
			settingsMenu = new JideMenu(view.editSettingsAction);
			settingsMenu.setMnemonic('S');
			settingsMenu.add(getSettingsMenuItem());
		}
		return settingsMenu;
	}
	
	private JMenu getViewMenu() {

		if (viewMenu == null) {
			viewMenu = new JideMenu("View");
			viewMenu.setMnemonic('V');
			
			viewMenu.add(getShowSideToSide());
			viewMenu.add(getShowLineToLine());
			viewMenu.addSeparator();
			
			viewMenu.add(getHideUnchangedLinesMenuItem());
		}
		return viewMenu;
		
	}

	private JCheckBoxMenuItem getShowSideToSide() {

		if (showSideToSide == null) {
			showSideToSide = new JCheckBoxMenuItem(view.showSideToSideAction);
			showSideToSide.setMnemonic('S');
		}
		return showSideToSide;
		
	}

	private JCheckBoxMenuItem getShowLineToLine() {

		if (showLineToLine == null) {
			showLineToLine = new JCheckBoxMenuItem(view.showLineToLineAction);
			showLineToLine.setMnemonic('L');
		}
		return showLineToLine;
		
	}
	
	private JCheckBoxMenuItem getHideUnchangedLinesMenuItem() {

		if (hideUnchangedLines == null) {
			hideUnchangedLines = new JCheckBoxMenuItem(view.hideUnchangedLinesAction);
			hideUnchangedLines.setMnemonic('H');
		}
		return hideUnchangedLines;
		
	}
	
	private JMenuItem getSettingsMenuItem() {

		if (settingsMenuItem == null) {
			settingsMenuItem = new JMenuItem(view.editSettingsAction);
			settingsMenuItem.setMnemonic('S');
		}
		return settingsMenuItem;
		
	}

}
