/*
 * Builds the structure frame's compact, non-floating toolbar: a collapse-all button, a toggle for
 * showing empty elements and a refresh button, separated by narrow gaps. The two buttons reuse the
 * frame's shared actions, while the toggle calls the controller directly. refresh() keeps the
 * toggle's pressed state in line with the tree's flag.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class StructureFrameToolbar extends JToolBar {
	StructureFrame frame;
	
	JToggleButton toggleShowEmptyButton;

	public StructureFrameToolbar(final StructureFrame frame) {
		this.frame = frame;
		setFloatable(false);		
		setBorder(new EmptyBorder(0,0,1,0));
		addAction(frame.getActions().collapseAll, "Collapse All");
		addSeparator(new Dimension(4, 18));
		toggleShowEmptyButton = new JToggleButton(IconManager.getIcon(Icon.BULLET_BALL_GLASS_GREY_STROKED));
		toggleShowEmptyButton.setToolTipText("Show/Hide Empty Elements");
		toggleShowEmptyButton.setFocusable(false);
		toggleShowEmptyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.getController().toggleShowEmptyElements();
			}
		});
		add(toggleShowEmptyButton);
        addSeparator(new Dimension(4, 18));
		addAction(frame.getActions().refresh, "Refresh");
	}

	/**
	 * The buttons don't take keyboard focus when clicked, and their one-pixel margins keep the
	 * toolbar compact.
	 */
	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}

	public void refresh() {
		try {
			// The button is pressed when empty elements are hidden, so pressed means hiding.
			toggleShowEmptyButton.setSelected(!frame.getStructureTree().isShowEmptyElements());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
