/*
 * Builds a fixed, non-floating toolbar for the messages frame with four buttons, Add, Remove, Sort
 * and Send, taken from the frame's action set, with a narrow separator before Sort and before
 * Send.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.view.frames.messages.actions.MessagesFrameActions;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class MessagesFrameToolbar extends JToolBar
{
  MessagesFrame frame;

  public MessagesFrameToolbar(MessagesFrame frame)
  {
    this.frame = frame;
    
    setFloatable(false);
    setBorder(new EmptyBorder(0, 0, 2, 0));

    addAction(getActionManager().getAddMessageAction(), "Add Message");
    addAction(getActionManager().getRemoveMessagesAction(), "Remove Message");
    addSeparator(new Dimension(4, 18));
    addAction(getActionManager().getSortMessagesAction(), "Sort Messages");
    
    addSeparator(new Dimension(4, 18));
    addAction(getActionManager().getSendMessagesAction(), "Send Messages");

  }

  /**
   * The button is not focusable, so clicking it leaves keyboard focus where it was; the tooltip
   * replaces whatever the action supplies.
   */
  private void addAction(Action action, String tooltip)
  {
    JButton button = add(action);
    button.setFocusable(false);
    button.setToolTipText(tooltip);
  }

  /**
   * The actions come from the frame, so the toolbar buttons share the frame's action objects.
   */
  private MessagesFrameActions getActionManager() {
  	return frame.getActions();
  }
}
