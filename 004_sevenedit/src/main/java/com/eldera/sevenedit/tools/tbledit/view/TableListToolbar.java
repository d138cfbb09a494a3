/*
 * Toolbar above the table list with add, rename and remove buttons bound to the shared actions, a
 * filter field and a button that clears it. Each edit of the field enables or disables the clear
 * button and schedules a list refresh 300 ms later. A new edit inside that time cancels the
 * pending refresh, so a burst of typing refreshes once. The list view reads the filter text back
 * through getFilterField().
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TableListToolbar extends JToolBar {

	TableEditorView view;

	ClearFilterAction clearFilterAction;
	/**
	 * Replaced on every refreshList call; only the most recent timer can still fire.
	 */
	Timer refreshTimer;
	private JTextField filterField;

	public TableListToolbar(TableEditorView view) {
		this.clearFilterAction = new ClearFilterAction();

		this.view = view;
		setFloatable(false);
		setFocusable(false);
		
		add(createButton(view.getActions().addTableAction, "Add Table"));
		add(createButton(view.getActions().renameTableAction, "Rename Table"));
		add(createButton(view.getActions().removeTableAction, "Remove Table"));
		add(Box.createHorizontalStrut(5));
		
		filterField = new JTextField();
		filterField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				refreshComponents();
				refreshList(300);
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				refreshComponents();
				refreshList(300);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		add(filterField);
		add(createButton(clearFilterAction, "Clear"));
		
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY), 
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		refreshComponents();
	}

	private JButton createButton(Action action, String tooltip) {
		JButton button = new JButton(action);
		button.setToolTipText(tooltip);
		button.setFocusable(false);
		button.setHideActionText(true);
		return button;
	}

	/**
	 * The timer fires on its own thread, so the refresh is passed to the Swing event thread
	 * through invokeLater. Typing "a" then "b" 100 ms apart cancels the first timer and refreshes
	 * once, about 300 ms after "b".
	 */
	private void refreshList(long delay) { 
	    if (refreshTimer !=null) {
	        refreshTimer.cancel();
	    } 
	    
	    refreshTimer = new Timer();
	    refreshTimer.schedule(new TimerTask() { 
	        public void run() {
	            SwingUtilities.invokeLater( 
	                new Runnable() {
	                    public void run() {
	                    	view.getMainPanel().getListView().refresh();
	                    }    
	                });
	        }
	    }, delay);
	}

	public JTextField getFilterField() {
		return filterField;
	}
	
	/**
	 * Enabled only while the field holds text, so the constructor's call starts it disabled.
	 */
	private void refreshComponents() {
		try {
			clearFilterAction.setEnabled(!filterField.getText().isEmpty());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ClearFilterAction extends AbstractAction {
		public ClearFilterAction() {
			putValue(SMALL_ICON, IconManager.getIcon(Icon.GARBAGE));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Emptying the text fires removeUpdate, which disables this button and schedules a
			// delayed refresh, so the list refreshes now and once more about 300 ms later.
			getFilterField().setText("");
			view.getMainPanel().getListView().refresh();
		}
	}


	
}
