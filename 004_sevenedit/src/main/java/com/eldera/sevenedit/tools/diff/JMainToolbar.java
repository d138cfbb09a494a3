/*
 * Builds a fixed toolbar for the diff window with print, two view-mode toggles and refresh, each
 * driven by an Action from the JDiff view. refresh selects the toggle that matches the view's
 * current mode, and the constructor runs it once so the toolbar opens in sync.
 */
package com.eldera.sevenedit.tools.diff;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JToolBar;

public class JMainToolbar extends JToolBar {

	JDiff view;
	JideButton printButton;
	JideToggleButton showSideViewButton;
	JideToggleButton showLineViewButton;
	JideButton refresh;
	
	public JMainToolbar(JDiff view) {

		this.view = view;
		
		setFloatable(false);
		setBorder(BorderFactory.createEtchedBorder());
		
		// The group makes the two mode toggles mutually exclusive, so selecting one deselects the
		// other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(getShowSideToSide());
		bg.add(getShowLineToLine());
		
		add(getPrint());
		addSeparator();
		add(getShowSideToSide());
		add(getShowLineToLine());
		
		addSeparator();
		
		add(getRefresh());
		
		refresh();
		
	}
	
	/**
	 * Setting false on a grouped toggle does not deselect it, so a view type matching neither mode
	 * keeps the previous selection.
	 */
	public void refresh() {

		int viewType = view.getCurrentView();

		getShowSideToSide().setSelected(viewType == JDiff.VIEW_SIDE_TO_SIDE);
		getShowLineToLine().setSelected(viewType == JDiff.VIEW_LINE_TO_LINE);

	}
	
	/**
	 * Toolbar buttons show only the action icon and give their text through the tooltip. They are
	 * not focusable, so clicking one leaves keyboard focus where it was.
	 */
	private JideButton getPrint() {
		if (printButton == null) {
			printButton = new JideButton(view.printAction);
			printButton.setHideActionText(true);
			printButton.setToolTipText("Print");
			printButton.setFocusable(false);
		}
		return printButton;
	}

	private JideToggleButton getShowSideToSide() {
		if (showSideViewButton == null) {
			showSideViewButton = new JideToggleButton(view.showSideToSideAction); 
			showSideViewButton.setHideActionText(true);
			showSideViewButton.setToolTipText("Compare Side to Side");
			showSideViewButton.setFocusable(false);
		}
		return showSideViewButton;
	}
	
	private JideToggleButton getShowLineToLine() {
		if (showLineViewButton == null) {
			showLineViewButton = new JideToggleButton(view.showLineToLineAction);  
			showLineViewButton.setHideActionText(true);
			showLineViewButton.setToolTipText("Compare Line to Line");
			showLineViewButton.setFocusable(false);
		}
		return showLineViewButton;
	}
	
	public JideButton getRefresh() {
		if (refresh == null) {
			refresh = new JideButton(view.refreshAction);
			refresh.setHideActionText(true);
			refresh.setToolTipText("Refresh");
			refresh.setFocusable(false);
		}
		return refresh;
	}
}
