/*
 * Provides a quick-find command bar with a search field, an options split button for wrap, case
 * sensitivity and recent searches, and previous and next buttons. When a search is submitted, the
 * field's text is written into the QuickFindModel and then the quick find controller is asked to
 * search. One observer watches both the application model and the QuickFindModel and calls
 * refresh, which copies the model state (whether a document is open, the two flags, and the search
 * string) back into the controls. The constructor refreshes before it registers the observer, so
 * the controls start out matching the current model.
 */
package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.model.quickfind.QuickFindModelEvent;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class QuickFindToolbar extends CommandBar {
	
	/**
	 * Shown in light grey while the field is empty and unfocused. The focus handler compares the
	 * text to this exact string, so a search string that is literally "Find..." is also cleared
	 * when the field gains focus.
	 */
	private static final String EMPTY_FIND = "Find...";

	Application application;
	/**
	 * Created before the constructor body runs, so the same instance is registered on both models.
	 */
	ThisObserver observer = new ThisObserver();

	JPanel panel;
	JTextField textField;
	JideSplitButton optionsButton;
	JMenu recentSearchesMenu;
	JMenuItem emptyMenuItem;
	JCheckBoxMenuItem caseSensitiveMenuItem;
	JCheckBoxMenuItem wrapSearchMenuItem;
	JideButton btnFindNext;
	JideButton btnFindPrevious;

	public QuickFindToolbar(Application application) {
		super("Quick Find");
		setStretch(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		this.application = application;
		add(getPanel());
		refresh();
		application.getModel().addObserver(observer);
		application.getModel().getQuickFindModel().addObserver(observer);
	}

	public JPanel getPanel() {
		if( panel == null ) {
			// The layout aligns left with a 2-pixel horizontal gap and no vertical gap. The
			// components appear in the order they are added: field, options, previous, next.
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			panel.add(getTextField());
			panel.add(getOptionsButton());
			panel.add(getFindPreviousButton());
			panel.add(getFindNextButton());
		}
		return panel;
	}

	private JTextField getTextField() {
		if( textField == null ) {
			textField = new JTextField(EMPTY_FIND);
			textField.setPreferredSize(new Dimension(120, 20));
			// Pressing Enter in the field fires this listener, which submits the current text as
			// the search.
			textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSearch();
				}
			});
			// Placeholder text is shown while the field is empty and unfocused
			textField.addFocusListener(new FocusAdapter() {
				// The field is cleared only while it shows the placeholder. The text is then
				// selected so that typing replaces the previous search.
				public void focusGained(FocusEvent e) {
					if( getTextField().getText().equals(EMPTY_FIND) ) {
						getTextField().setText("");
						getTextField().setForeground(Color.BLACK);
					}
					getTextField().selectAll();
				}
				// An empty field gets the grey placeholder back when it loses focus.
				public void focusLost(FocusEvent e) {
					if( getTextField().getText().length() == 0 ) {
						getTextField().setText(EMPTY_FIND);
						getTextField().setForeground(Color.LIGHT_GRAY);
					}
				}
			});
			String escapeActionKey = "escape";
			// The default input map used here is the one for when the field itself has focus.
			// Escape discards the unsubmitted text, puts back the model's search string, and moves
			// focus to the document tabs.
			textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeActionKey);
			textField.getActionMap().put(escapeActionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					getTextField().setText(getQuickFindModel().getSearchString());
					application.getView().getDocumentTabPane().grabFocus();
				}
			});
		}
		return textField;
	}

	public JideSplitButton getOptionsButton() {
		if( optionsButton == null ) {
			optionsButton = new JideSplitButton();
			optionsButton.setMargin(new Insets(0, 0, 0, 0));
			// A narrow 14 by 22 button with no margin, so it takes up little more than its
			// dropdown arrow.
			optionsButton.setPreferredSize(new Dimension(14, 22));
			optionsButton.add(getWrapSearchMenuItem());
			optionsButton.add(getCaseSensitiveMenuItem());
			optionsButton.addSeparator();
			optionsButton.add(getRecentSearchesMenu());
		}
		return optionsButton;
	}

	public JMenu getRecentSearchesMenu() {
		if( recentSearchesMenu == null ) {
			recentSearchesMenu = new JMenu("Recent Searches");
			recentSearchesMenu.addMenuListener(new MenuListener() {
				
				@Override
				public void menuSelected(MenuEvent e) {
					try {
						getRecentSearchesMenu().removeAll();
						List<String> recentSearches = getQuickFindModel().getRecentSearches();
						if( recentSearches == null ) {
							getRecentSearchesMenu().add(getEmptyMenuItem());	
							return;
						}
						int n = recentSearches.size();
						for( int i=0;i<n;i++ ) {
							getRecentSearchesMenu().add(createRecentSearchEmptyMenuItem(recentSearches.get(i)));
						}
					} catch( Exception e2 ) {
						e2.printStackTrace();
					}
				}
				
				@Override
				public void menuDeselected(MenuEvent e) {
				}
				
				@Override
				public void menuCanceled(MenuEvent e) {
				}
			});
		}
		return recentSearchesMenu;
	}

	public JMenuItem getEmptyMenuItem() {
		// One shared disabled item is reused each time the menu opens; removeAll takes it out
		// before the next rebuild.
		if( emptyMenuItem == null ) {
			emptyMenuItem = new JMenuItem("<empty>");
			emptyMenuItem.setEnabled(false);
		}
		return emptyMenuItem;
	}

	/**
	 * The value is final so the listener can capture it. Clicking the item copies the value into
	 * the field and runs doSearch, which also stores it as the model's search string.
	 */
	public JMenuItem createRecentSearchEmptyMenuItem(final String value) {
		JMenuItem menuItem = new JMenuItem(value);
		 menuItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					getTextField().setText(value);
					doSearch();
				}
			});
		return menuItem;
	}
	
	/**
	 * A click writes the new selection to the model. refresh sets the selection from the model
	 * with setSelected, which fires no ActionEvent, so the two don't bounce updates back and
	 * forth.
	 */
	public JCheckBoxMenuItem getCaseSensitiveMenuItem() {
		if( caseSensitiveMenuItem == null ) {
			caseSensitiveMenuItem = new JCheckBoxMenuItem("Case Sensitive");
			caseSensitiveMenuItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						getQuickFindModel().setCaseSensitive(getCaseSensitiveMenuItem().isSelected());
					} catch( Exception e2 ) {
						e2.printStackTrace();
					}
				}
			});
		}
		return caseSensitiveMenuItem;
	}

	public JCheckBoxMenuItem getWrapSearchMenuItem() {
		if( wrapSearchMenuItem == null ) {
			wrapSearchMenuItem = new JCheckBoxMenuItem("Wrap Search");
			// Starts selected, but the constructor's refresh replaces this with the model's
			// isWrapSearch value.
			wrapSearchMenuItem.setSelected(true);
			wrapSearchMenuItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						getQuickFindModel().setWrapSearch(getWrapSearchMenuItem().isSelected());
					} catch( Exception e2 ) {
						e2.printStackTrace();
					}
				}
			});
		}
		return wrapSearchMenuItem;
	}
	
	private JideButton getFindNextButton() {
		if( btnFindNext == null ) {
			// Bound to the shared FIND_NEXT action, so its enabled state and click behaviour come
			// from that action, not from this toolbar.
			btnFindNext = new JideButton(ActionManager.FIND_NEXT);
			btnFindNext.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view_next.png"));
			btnFindNext.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view_next_disabled.png"));
			btnFindNext.setHideActionText(true);
			btnFindNext.setFocusable(false);
			btnFindNext.setToolTipText("Find Next (F3)");
		}
		return btnFindNext;
	}

	private JideButton getFindPreviousButton() {
		if( btnFindPrevious == null ) {
			btnFindPrevious = new JideButton(ActionManager.FIND_PREVIOUS);
			btnFindPrevious.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view_previous.png"));
			btnFindPrevious.setDisabledIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view_previous_disabled.png"));
			btnFindPrevious.setHideActionText(true);
			btnFindPrevious.setFocusable(false);
			btnFindPrevious.setToolTipText("Find Previous (Shift + F3)");
		}
		return btnFindPrevious;
	}

	private class ThisObserver implements Observer {

		/**
		 * The switch picks a branch by source type. From ModelImpl, only event id 4 triggers a
		 * refresh and other ids are ignored; from the QuickFindModel, every notification triggers
		 * one. If arg has a different type, the cast fails and the exception is printed.
		 */
		public void update(Observable o, Object arg) {
			try {
				if( o instanceof ModelImpl ) {
					ModelEvent event = (ModelEvent)arg;
					switch (event.getId()) {
					case 4:
						refresh();
						break;					
					}				
				} else if( o instanceof QuickFindModel ) {
					QuickFindModelEvent event = (QuickFindModelEvent)arg;
					refresh();
				}
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}		
	}
	
	private void refresh() {
		// Runs on every relevant model change and overwrites any typed text that hasn't been
		// submitted. A null search string shows the grey placeholder; any other value, including
		// "", is shown in black.
		getTextField().setEnabled(application.getModel().hasOpenDocument());
		getCaseSensitiveMenuItem().setSelected(getQuickFindModel().isCaseSensitive());
		getWrapSearchMenuItem().setSelected(getQuickFindModel().isWrapSearch());
		String searchString = getQuickFindModel().getSearchString(); 
		getTextField().setText(searchString != null ? searchString : EMPTY_FIND);
		getTextField().setForeground(searchString != null ? Color.BLACK : Color.LIGHT_GRAY);
	}
	
	private QuickFindModel getQuickFindModel() {
		// The model is looked up on each call rather than cached, so this always reads the
		// application's current quick find model.
		return application.getModel().getQuickFindModel();
	}

	private void doSearch() {
		try {
			// The search string must be set before search() is called so the controller works on
			// the new text. Exceptions are printed and not passed on to the caller.
			getQuickFindModel().setSearchString(getTextField().getText());
			application.getController().getQuickFindController().search();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public void focus() {
		// Taking focus fires focusGained, which clears the placeholder and selects the text.
		getTextField().grabFocus();
	}
}
