/*
 * Builds a JIDE command bar holding a quick-find text field, an options split button (wrap search,
 * case sensitivity, recent searches) and find previous/next buttons. Text entered in the field, or
 * picked from the recent-searches menu, goes through doSearch: it is stored on the view's
 * QuickFindModel and then the quick-find controller is asked to search. The QuickFindModel is the
 * shared state. The checkbox items write their flags into it, and refresh copies the flags and the
 * search string back into the widgets. Refresh runs when the quick-find model notifies observers
 * or when the view reports an activeDocument change. Each widget is built lazily by its getter, so
 * repeated calls return the same instance.
 */
package com.eldera.sevenedit.view.toolbar;

import com.eldera.sevenedit.controller.quickfind.RecentSearchesListHelper;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.model.quickfind.QuickFindModelEvent;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
	 * Placeholder text, shown in light gray when the model has no search string. The focus
	 * handlers compare the field text to it by equality, so a search for exactly this text is
	 * cleared like the placeholder when the field gains focus.
	 */
	private static final String EMPTY_FIND = "Find...";

	View view;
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

	public QuickFindToolbar(View view) {
		super("Quick Find");
		this.view = view;

		setStretch(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		
		this.view = view;

		add(getPanel());
		
		// Runs before the listeners are registered, so the field starts out showing the model's
		// current search string or the placeholder.
		refresh();
		view.getModel().addObserver(observer);
		view.addPropertyChangeListener(new PropertyChangeListenerImpl());
		view.getModel().getQuickFindModel().addObserver(observer);
	}

	
	/**
	 * The order of the adds sets the left-to-right order: text field, options button, previous
	 * button, next button.
	 */
	public JPanel getPanel() {
		if (panel == null) {
			int hgap = 2;
			int vgap = 0;
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, hgap, vgap));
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

			// Pressing Enter in the field fires this listener, which runs the search.
			textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSearch();
				}
			});
			textField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// On focus the placeholder is cleared and the text turns black, so the user
					// starts typing in an empty field. Real text is kept but fully selected, so
					// typing replaces it.
					if (getTextField().getText().equals(EMPTY_FIND)) {
						getTextField().setText("");
						getTextField().setForeground(Color.BLACK);
					}
					getTextField().selectAll();
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					// Only an empty field gets the placeholder back. Text that was typed but never
					// searched stays visible.
					if (getTextField().getText().length() == 0) {
						getTextField().setText(EMPTY_FIND);
						getTextField().setForeground(Color.LIGHT_GRAY);
					}
				}
			});
			
    	    final String escapeActionKey = "escape"; 
    	    textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeActionKey);
    	    textField.getActionMap().put(escapeActionKey, 
    	    	new AbstractAction() {
    	            public void actionPerformed(ActionEvent e) {
    	                // Escape discards any edit by restoring the model's current search string,
    	                // then moves focus to the document tab pane.
    	                getTextField().setText(getQuickFindModel().getSearchString());
    	            	view.getDocumentTabPane().grabFocus();
    	            }
    	        }
    	    );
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
			recentSearchesMenu.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					try {
						// The menu is rebuilt from the recent-searches file each time it opens.
						// removeAll stops items from earlier openings from piling up. If an
						// exception is thrown after the clear, the menu is left empty or partly
						// filled.
						getRecentSearchesMenu().removeAll();
						List<String> recentSearches = RecentSearchesListHelper.read(Files.getInstance().getRecentSearchesFile());
						if (recentSearches.isEmpty()) {
							// One cached, disabled item stands in for an empty list.
							getRecentSearchesMenu().add(getEmptyMenuItem());
						} else {
							int n = recentSearches.size();
							for (int i = 0; i < n; i++) {
								getRecentSearchesMenu().add(createRecentSearchMenuItem(recentSearches.get(i)));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				public void menuDeselected(MenuEvent e) {}
				public void menuCanceled(MenuEvent e) {}
			});
		}
		return recentSearchesMenu;
	}
	
	public JMenuItem getEmptyMenuItem() {
		if (emptyMenuItem == null) {
			emptyMenuItem = new JMenuItem("<empty>");
			emptyMenuItem.setEnabled(false);
		}
		return emptyMenuItem;
	}
	
	public JMenuItem createRecentSearchMenuItem(String value) {
		JMenuItem menuItem = new JMenuItem(value);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Picking a recent search takes the same path as pressing Enter: the value is
				// copied into the field and then searched.
				getTextField().setText(value);
				doSearch();
			}
		});
		return menuItem;
	}

	public JCheckBoxMenuItem getCaseSensitiveMenuItem() {
		if (caseSensitiveMenuItem == null) {
			caseSensitiveMenuItem = new JCheckBoxMenuItem("Case Sensitive");
			caseSensitiveMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Writes the checkbox state into the model. If the model then notifies,
						// refresh sets the checkbox back from the model's value, so the model
						// stays the source of truth.
						getQuickFindModel().setCaseSensitive(getCaseSensitiveMenuItem().isSelected());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return caseSensitiveMenuItem;
	}

	public JCheckBoxMenuItem getWrapSearchMenuItem() {
		if (wrapSearchMenuItem == null) {
			wrapSearchMenuItem = new JCheckBoxMenuItem("Wrap Search");
			// This default is overwritten by refresh from the model during construction.
			wrapSearchMenuItem.setSelected(true);
			wrapSearchMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						getQuickFindModel().setWrapSearch(getWrapSearchMenuItem().isSelected());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return wrapSearchMenuItem;
	}


	private JideButton getFindNextButton() {
		if (btnFindNext == null) {
			// The button is built from the view's shared findNext action, so its enabled state and
			// behavior follow that action. Making it non-focusable means a click does not take
			// focus away. The tooltip only names the shortcut; no key binding is set here.
			btnFindNext = new JideButton(view.getActions().findNext);
			btnFindNext.setIcon(IconManager.getIcon(Icon.VIEW_NEXT));
			btnFindNext.setDisabledIcon(IconManager.getDisabledIcon(Icon.VIEW_NEXT));
			btnFindNext.setHideActionText(true);
			btnFindNext.setFocusable(false);
			btnFindNext.setToolTipText("Find Next (F3)");
		}
		return btnFindNext;
	}

	private JideButton getFindPreviousButton() {
		if (btnFindPrevious == null) {
			btnFindPrevious = new JideButton(view.getActions().findPrevious);
			btnFindPrevious.setIcon(IconManager.getIcon(Icon.VIEW_PREVIOUS));
			btnFindPrevious.setDisabledIcon(IconManager.getDisabledIcon(Icon.VIEW_PREVIOUS));
			btnFindPrevious.setHideActionText(true);
			btnFindPrevious.setFocusable(false);
			btnFindPrevious.setToolTipText("Find Previous (Shift + F3)");
		}
		return btnFindPrevious;
	}
	

	private class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof QuickFindModel) {
					QuickFindModelEvent event = (QuickFindModelEvent)arg;
					refresh();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	class PropertyChangeListenerImpl implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Other property names are ignored, so only a change of active document refreshes the
			// bar.
			if (evt.getPropertyName().equals("activeDocument")) {
				refresh();
			}
		}
	}
	

	private void refresh() {
		// The field is disabled when there is no active document. The lines below overwrite any
		// unsubmitted text with the model's value. For example, a null search string gives a gray
		// "Find...", and "foo" gives a black "foo".
		getTextField().setEnabled(view.getActiveDocument() != null);
		getCaseSensitiveMenuItem().setSelected(getQuickFindModel().isCaseSensitive());
		getWrapSearchMenuItem().setSelected(getQuickFindModel().isWrapSearch());
		
		String searchString = getQuickFindModel().getSearchString();
		getTextField().setText(searchString != null ? searchString : EMPTY_FIND);
		getTextField().setForeground(searchString != null ? Color.BLACK : Color.LIGHT_GRAY);
	}
	
	private QuickFindModel getQuickFindModel() {
		return view.getModel().getQuickFindModel();
	}

	private void doSearch() {
		try {
			// The model is updated before search() is called, so the controller reads the new
			// string. The raw field text is stored as it is.
			getQuickFindModel().setSearchString(getTextField().getText());
			view.getController().getQuickFindController().search();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Grabbing focus fires focusGained, which clears the placeholder and selects any existing
	 * text.
	 */
	public void focus() {
		getTextField().grabFocus();
	}

}
