package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.view.View;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import javax.swing.Action;

/**
 * Command bar that moves between the messages of the active document; the buttons wrap the view's
 * navigation actions, which decide when they are enabled.
 */
public class MessageNavigationToolbar extends CommandBar {

	View view;

	public MessageNavigationToolbar(View view) {
		super("Message Navigation");
		this.view = view;
		setStretch(false);
		// These initial placement values are passed as given.
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);

		add(createButton(view.getActions().firstMessage));
		add(createButton(view.getActions().previousMessage));
		add(createButton(view.getActions().nextMessage));
		add(createButton(view.getActions().lastMessage));
	}

	private JideButton createButton(Action action) {
		JideButton button = new JideButton(action);
		// The text is hidden, so the action's name becomes the tooltip. A missing NAME gives no
		// tooltip.
		button.setHideActionText(true);
		button.setToolTipText((String) action.getValue(Action.NAME));
		// The button cannot take focus, so clicking it leaves focus where it was.
		button.setFocusable(false);
		return button;
	}
}
