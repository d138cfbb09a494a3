/*
 * Builds a quick-find command bar from a search field, an options split button (wrap, case
 * sensitivity, recent searches) and previous/next buttons. Pressing Enter or picking a recent
 * search writes the field text into the QuickFindModel and then asks the quick-find controller to
 * search. One observer listens to both the application model and the quick-find model, and
 * refresh() copies their state back into the widgets. When there is no search string, the field
 * shows a grey "Find..." placeholder that is swapped out on focus.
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
	 * Placeholder text. The focus handler compares against it, so if a user actually searches for
	 * "Find...", that text is cleared the next time the field gains focus.
	 */
	private static final String EMPTY_FIND = "Find...";

	Application application;

	/**
	 * Shared by both models the constructor registers it with; update() decides what to do based
	 * on the type of the Observable.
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
	
	/**
	 * refresh() runs before the observers are registered, so the widgets start from the models'
	 * current state rather than their built-in defaults.
	 */
	public QuickFindToolbar(Application application) {
		super("Quick Find");
		setStretch(false);
		setInitMode(2);
		setInitSide(javax.swing.SwingConstants.NORTH);
		setInitIndex(1);
		this.application = application;
		add(getPanel());
		refresh();
		application.getModel().addObserver(observer);
		application.getModel().getQuickFindModel().addObserver(observer);
	}
	
	/**
	 * Built lazily on first call. The add order sets the left-to-right order: field, options,
	 * previous, next.
	 */
	public JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			panel.add(getTextField());
			panel.add(getOptionsButton());
			panel.add(getFindPreviousButton());
			panel.add(getFindNextButton());
		}
		return panel;
	}
	
	private JTextField getTextField() {
		if (textField == null) {
			textField = new JTextField(EMPTY_FIND);
			textField.setColumns(20);
			textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSearch();
				}
			});
			// Clears the grey placeholder on focus and selects the text so typing replaces it. On
			// focus loss, an empty field gets the placeholder back in grey.
			textField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (getTextField().getText().equals(EMPTY_FIND)) {
						getTextField().setText("");
						getTextField().setForeground(Color.BLACK);
					}
					getTextField().selectAll();
				}
				public void focusLost(FocusEvent e) {
					if (getTextField().getText().length() == 0) {
						getTextField().setText(EMPTY_FIND);
						getTextField().setForeground(Color.LIGHT_GRAY);
					}
				}
			});
			// Escape throws away unsubmitted edits by restoring the model's current search string,
			// then hands focus back to the document tab pane.
			String escapeActionKey = "escape";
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
		if (optionsButton == null) {
			optionsButton = new JideSplitButton();
			optionsButton.setMargin(new Insets(0, 0, 0, 0));
			optionsButton.setPreferredSize(new Dimension(14, 22));
			optionsButton.add(getWrapSearchMenuItem());
			optionsButton.add(getCaseSensitiveMenuItem());
			optionsButton.addSeparator();
			optionsButton.add(getRecentSearchesMenu());
		}
		return optionsButton;
	}
	
	public JMenu getRecentSearchesMenu() {
		if (recentSearchesMenu == null) {
			recentSearchesMenu = new JMenu("Recent Searches");
			// The menu is rebuilt each time it opens, so it always shows the model's current list.
			// A null list shows the disabled "<empty>" item; an empty non-null list leaves the
			// menu with no items at all.
			recentSearchesMenu.addMenuListener(new MenuListener() {

				@Override
				public void menuSelected(MenuEvent e) {
					try {
						getRecentSearchesMenu().removeAll();
						List<String> recentSearches = getQuickFindModel().getRecentSearches();
						if (recentSearches == null) {
							getRecentSearchesMenu().add(getEmptyMenuItem());
						} else {
							int n = recentSearches.size();
							for (int i = 0; i < n; i++) {
								getRecentSearchesMenu().add(createRecentSearchEmptyMenuItem(recentSearches.get(i)));
							}
						}
					} catch (Exception e2) {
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
	
	/**
	 * A single disabled instance is reused on every rebuild.
	 */
	public JMenuItem getEmptyMenuItem() {
		if (emptyMenuItem == null) {
			emptyMenuItem = new JMenuItem("<empty>");
			emptyMenuItem.setEnabled(false);
		}
		return emptyMenuItem;
	}

	/**
	 * Each item captures its own string. Clicking it copies the string into the field and runs the
	 * same search path as pressing Enter.
	 */
	public JMenuItem createRecentSearchEmptyMenuItem(final String value) {
		JMenuItem menuItem = new JMenuItem(value);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getTextField().setText(value);
				doSearch();
			}
		});
		return menuItem;
	}

	/**
	 * The checkbox writes directly to the model. Any event the model fires then reaches refresh(),
	 * which re-syncs both checkboxes from the model.
	 */
	public JCheckBoxMenuItem getCaseSensitiveMenuItem() {
		if (caseSensitiveMenuItem == null) {
			caseSensitiveMenuItem = new JCheckBoxMenuItem("Case Sensitive");
			caseSensitiveMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						getQuickFindModel().setCaseSensitive(getCaseSensitiveMenuItem().isSelected());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return caseSensitiveMenuItem;
	}

	public JCheckBoxMenuItem getWrapSearchMenuItem() {
		if (wrapSearchMenuItem == null) {
			wrapSearchMenuItem = new JCheckBoxMenuItem("Wrap Search");
			// This default is overwritten by refresh() in the constructor, so the model's value is
			// what actually shows.
			wrapSearchMenuItem.setSelected(true);
			wrapSearchMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						getQuickFindModel().setWrapSearch(getWrapSearchMenuItem().isSelected());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return wrapSearchMenuItem;
	}

	/**
	 * Built from a shared action, so Swing ties the button's enabled state to that action. Making
	 * it non-focusable keeps keyboard focus where it was when clicked.
	 */
	private JideButton getFindNextButton() {
		if (btnFindNext == null) {
			btnFindNext = new JideButton(ActionManager.FIND_NEXT);
			btnFindNext.setIcon(ResourceManager.getIcon("view_next.png"));
			btnFindNext.setDisabledIcon(ResourceManager.getIcon("view_next_disabled.png"));
			btnFindNext.setHideActionText(true);
	        btnFindNext.setFocusable(false);
			btnFindNext.setToolTipText("Find Next (F3)");
	    }
		return btnFindNext;
	}

	private JideButton getFindPreviousButton() {
		if (btnFindPrevious == null) {
			btnFindPrevious = new JideButton(ActionManager.FIND_PREVIOUS);
			btnFindPrevious.setIcon(ResourceManager.getIcon("view_previous.png"));
			btnFindPrevious.setDisabledIcon(ResourceManager.getIcon("view_previous_disabled.png"));
			btnFindPrevious.setHideActionText(true);
	        btnFindPrevious.setFocusable(false);
			btnFindPrevious.setToolTipText("Find Previous (Shift + F3)");
	    }
		return btnFindPrevious;
	}

	private class ThisObserver implements Observer {

		/**
		 * Model events refresh the bar only when the id is 4, while every quick-find event
		 * refreshes it. A wrong argument type throws ClassCastException, which is printed and
		 * swallowed.
		 */
		public void update(Observable o, Object arg) {
	    	try {
	    		if (o instanceof ModelImpl) {
	        		ModelEvent event = (ModelEvent)arg;
	        		if (event.getId() == 4) {
	        			refresh();
	        		}
				} else if (o instanceof QuickFindModel) {
					QuickFindModelEvent event = (QuickFindModelEvent)arg;
					refresh();
				}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}
	
	/**
	 * The field is enabled only while a document is open. This overwrites the field text, so
	 * typing not yet submitted is lost on any refresh; a null search string shows the placeholder
	 * in grey.
	 */
	private void refresh() {
		getTextField().setEnabled(application.getModel().hasOpenDocument());
		getCaseSensitiveMenuItem().setSelected(getQuickFindModel().isCaseSensitive());
		getWrapSearchMenuItem().setSelected(getQuickFindModel().isWrapSearch());
		String searchString = getQuickFindModel().getSearchString();
		getTextField().setText(searchString != null ? searchString : EMPTY_FIND);
		getTextField().setForeground(searchString != null ? Color.BLACK : Color.LIGHT_GRAY);
	}

	private QuickFindModel getQuickFindModel() {
		return application.getModel().getQuickFindModel();
	}
	
	/**
	 * The model's search string is set before the controller's search is called. Exceptions from
	 * either step are printed, not rethrown.
	 */
	private void doSearch() {
		try {
			getQuickFindModel().setSearchString(getTextField().getText());
			application.getController().getQuickFindController().search();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * grabFocus() triggers the focus handler, so calling this clears the placeholder and selects
	 * the existing text.
	 */
	public void focus() {
		getTextField().grabFocus();
	}
	
}
