/*
 * Builds and runs a non-modal Find/Replace dialog on a JIDE StandardDialog. Lazily created getters
 * assemble the search and replace combo boxes, the direction, scope and option buttons, and a
 * column of action buttons. Each action reads the widget state, moves the string it used to the
 * top of its combo history, and calls the active Document from app.getView() to find, replace or
 * replace all. Options, both histories and the window bounds live in an IConfig: restoreBounds
 * runs when the dialog is shown, restoreState when the window opens, and storeBounds with
 * saveDialogState when it closes. setApplication must be called before any action runs, because
 * every action reaches the document through app.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.util.FindTextParameter;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import ua.net.tortalin.swing.BusyAction;
import ua.net.tortalin.swing.LockPane;

public class FindReplaceDialog extends StandardDialog {

	/**
	 * Used only by the Replace action's error handler; every other handler logs through
	 * ExceptionHelper.
	 */
	static Logger log = Logger.getGlobal();
	
	App app;
	String version;
	/**
	 * Holds the options, histories and bounds; setConfig can swap it. saveDialogState and
	 * restoreState skip all work when it is null, while restoreBounds and storeBounds do not check
	 * and end in their catch blocks instead.
	 */
	IConfig config = new Config();

	/**
	 * Applied to the replace controls by disableReplaceIfNecessary each time setReplaceEnabled is
	 * called.
	 */
	boolean replaceEnabled;
	
	// Layout
	JPanel contentPanel;
	JPanel findReplacePanel;
	JPanel optionsPanel;
	JPanel directionPanel;
	JPanel scopePanel;
	JRadioButton scopeDocument;
	JRadioButton scopeMessage;
	JRadioButton scopeSelection;
	/**
	 * Right-hand column of action buttons, separate from the bottom bar that createButtonPanel
	 * builds for Close.
	 */
	JPanel buttonPanel2;
	JComboBox<String> searchStringCombobox;
	JComboBox<String> replaceWithStringCombobox;
	JCheckBox caseSensitiveCheckBox;
	JCheckBox wrapSearchCheckBox;
	JButton findNextButton;


	/**
	 * Ownerless constructor, used by main; with no stored bounds, restoreBounds then centres the
	 * dialog on the screen because the parent is null.
	 */
	public FindReplaceDialog() throws HeadlessException {
		super();
		init();
	}

	public FindReplaceDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Shared setup for both constructors. The LockPane becomes the glass pane, Escape is bound to
	 * the Close action and Enter to Find, and the window listener ties loading and saving of state
	 * to the window's open and close events.
	 */
	private void init() {
		setTitle("Find/Replace");
		// Non-modal, so the user can keep working in the document while the dialog stays open.
		setModal(false);
		setGlassPane(getLockPane());
		setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getFindButton().getAction());
		
		// Making Find the root pane's default button lets Enter in the combo box editors start a
		// search.
		getRootPane().setDefaultButton(getFindButton());
		
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowOpened(WindowEvent e) {
				// restoreState writes to the direction buttons, which exist only once
				// getDirectionPanel has run while the content panel was built.
				restoreState();
			}
			
			@Override
			public void windowClosed(WindowEvent e) {
				// Closing through the window frame also reaches this point because of
				// DISPOSE_ON_CLOSE; the Close button reaches it through dispose.
				storeBounds();
				saveDialogState();
			}
		});
		// The search field gets focus first when the dialog opens, so the user can type at once.
		setInitFocusedComponent(getSearchStringCombobox());
	}
	

	@Override
	public void setVisible(boolean b) {
		// Bounds are restored before the window becomes visible, so it appears at its saved
		// position and size instead of moving after it is shown.
		if (b) {
			restoreBounds();
		}
		super.setVisible(b);
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Null means the dialog has no banner area above the content.
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * Lays the dialog out on a grid: row 0 holds the find and replace fields across three columns,
	 * row 1 the Direction, Scope and Options boxes with equal 0.33 horizontal weight, and column 3
	 * the action buttons spanning both rows. It is built once and cached, so every later call
	 * returns the same panel.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			((JComponent) contentPanel).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			
			contentPanel.add(getFindReplacePanel(),
				    new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getDirectionPanel(),
				    new GridBagConstraints(0, 1, 1, 1, 0.33, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getScopePanel(),
				    new GridBagConstraints(1, 1, 1, 1, 0.33, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getOptionsPanel(),
				    new GridBagConstraints(2, 1, 1, 1, 0.33, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

			contentPanel.add(getButtonPanel2(),
				    new GridBagConstraints(3, 0, 1, 2, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.VERTICAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}


	/**
	 * Two rows of label and combo box; the combo boxes take weight 1, so they absorb all extra
	 * width.
	 */
	public JPanel getFindReplacePanel() {
		if (findReplacePanel == null) {
			findReplacePanel = new JPanel(new GridBagLayout());
			findReplacePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			findReplacePanel.add(new JLabel("Find:"),
				    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			findReplacePanel.add(getSearchStringCombobox(),
				    new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

			findReplacePanel.add(new JLabel("Replace With:"),
				    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			findReplacePanel.add(getReplaceWithStringCombobox(),
				    new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
		}
		return findReplacePanel;
	}


	public JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			((JComponent) optionsPanel).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options"), BorderFactory.createEmptyBorder(2, 6, 2, 6)));

			optionsPanel.add(getCaseSensitiveCheckBox(),
				    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// The weight y of 1 on the last row pushes both check boxes to the top of the box; the
			// direction and scope panels use the same rule.
			optionsPanel.add(getWrapSearchCheckBox(),
				    new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}


	/**
	 * Created inside getDirectionPanel rather than by getters of their own, so they stay null
	 * until that panel is built; restoreState, saveDialogState and find read them without a null
	 * check.
	 */
	private JRadioButton directionForwardButton;
	private JRadioButton directionBackwardButton;

	
	public JPanel getDirectionPanel() {
		if (directionPanel == null) {
			directionPanel = new JPanel(new GridBagLayout());
			((JComponent) directionPanel).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Direction"), BorderFactory.createEmptyBorder(2, 6, 2, 6)));

			// Forward is the starting choice until restoreState applies the stored direction.
			directionForwardButton = new JRadioButton("Forward"); 
			directionForwardButton.setMnemonic('f');
			directionForwardButton.setSelected(true);
			directionBackwardButton = new JRadioButton("Backward");
			directionBackwardButton.setMnemonic('b');
			
			directionPanel.add(directionForwardButton,
				    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			directionPanel.add(directionBackwardButton,
				    new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

			// The group keeps exactly one direction selected.
			ButtonGroup bg = new ButtonGroup();
			bg.add(directionForwardButton);
			bg.add(directionBackwardButton);
		}
		return directionPanel;
	}


	public JPanel getScopePanel() {
		if (scopePanel == null) {
			scopePanel = new JPanel(new GridBagLayout());
			((JComponent) scopePanel).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Scope"), BorderFactory.createEmptyBorder(2, 6, 2, 6)));

			// Selected Text joins the group but is never added to the panel, so it becomes
			// selected only from code, as restoreState does for a stored "selection" scope.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getScopeDocument());
			bg.add(getScopeMessage());
			bg.add(getScopeSelection());
			
			scopePanel.add(getScopeDocument(),
				    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			scopePanel.add(getScopeMessage(),
				    new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		}
		return scopePanel;
	}

	public JRadioButton getScopeDocument() {
		if (scopeDocument == null) {
			scopeDocument = new JRadioButton("All Messages");
			scopeDocument.setMnemonic('l');
		}
		return scopeDocument;
	}

	/**
	 * Current Message is the starting scope, matching the default used by restoreState and
	 * saveDialogState.
	 */
	public JRadioButton getScopeMessage() {
		if (scopeMessage == null) {
			scopeMessage = new JRadioButton("Current Message");
			scopeMessage.setMnemonic('u');
			scopeMessage.setSelected(true);
		}
		return scopeMessage;
	}


	public JRadioButton getScopeSelection() {
		if (scopeSelection == null) {
			scopeSelection = new JRadioButton("Selected Text");
		}
		return scopeSelection;
	}

	public JPanel getButtonPanel2() {
		if (buttonPanel2 == null) {
			buttonPanel2 = new JPanel(new GridBagLayout());
			((JComponent) buttonPanel2).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8, 8, 8, 8)));

			buttonPanel2.add(getFindButton(),
				    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getReplaceFindButton(),
				    new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			buttonPanel2.add(getReplaceButton(),
				    new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			buttonPanel2.add(getReplaceAllButton(),
				    new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			// The empty box on row 4 takes all extra height (weights 1 and 1), which keeps the
			// four buttons packed at the top of the column.
			buttonPanel2.add(Box.createVerticalBox(),
				    new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return buttonPanel2;
	}

	
	/**
	 * Editable, so the selected item is whatever the user typed or picked from the history.
	 */
	public JComboBox<String> getSearchStringCombobox() {
		if (searchStringCombobox == null) {
			searchStringCombobox = new JComboBox<String>();
			searchStringCombobox.setEditable(true);
			// The prototype of spaces sets the preferred width, so long history entries do not
			// widen the dialog.
			searchStringCombobox.setPrototypeDisplayValue("                      ");
			// Selecting all text on focus means typing replaces the previous search string instead
			// of adding to it.
			searchStringCombobox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getSearchStringCombobox().getEditor().selectAll();
				}
			});
		}
		return searchStringCombobox;
	}
	
	
	public JComboBox<String> getReplaceWithStringCombobox() {
		if (replaceWithStringCombobox == null) {
			replaceWithStringCombobox = new JComboBox<String>();
			replaceWithStringCombobox.setEditable(true);
			replaceWithStringCombobox.setPrototypeDisplayValue("                      ");
			// Same select-all-on-focus rule as the search field.
			replaceWithStringCombobox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					getReplaceWithStringCombobox().getEditor().selectAll();
				}
			});
		}
		return replaceWithStringCombobox;
	}


	public JCheckBox getCaseSensitiveCheckBox() {
		if (caseSensitiveCheckBox == null) {
			caseSensitiveCheckBox = new JCheckBox("Case Sensitive");
			caseSensitiveCheckBox.setMnemonic('c');
		}
		return caseSensitiveCheckBox;
	}
	
	public JCheckBox getWrapSearchCheckBox() {
		if (wrapSearchCheckBox == null) {
			wrapSearchCheckBox = new JCheckBox("Wrap Search");
			wrapSearchCheckBox.setMnemonic('p');
			// Wrapping is on until restoreState applies the stored value, whose default is also
			// true.
			wrapSearchCheckBox.setSelected(true);
		}
		return wrapSearchCheckBox;
	}


	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		((JComponent) buttonPanel).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}


	public JButton getFindButton() {
		if (findNextButton == null) {
			findNextButton = new JButton(findAction);
			findNextButton.setMnemonic('n');
		}
		return findNextButton;
	}

	/**
	 * Runs one search in the chosen direction, then gives focus back to the Find button; any
	 * exception is logged instead of reaching the event thread.
	 */
	Action findAction = new BusyAction("Find") {
		@Override
		public void busyActionPerformed(ActionEvent event) {
			try {
				find();
				getFindButton().grabFocus();
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
	};

	
	JButton replaceFindButton;
	public JButton getReplaceFindButton() {
		if (replaceFindButton == null) {
			replaceFindButton = new JButton(replaceFindAction);
			replaceFindButton.setMnemonic('d');
		}
		return replaceFindButton;
	}

	/**
	 * Replaces the current selection, then searches for the next match, so repeated presses walk
	 * through the matches one at a time. saveReplaceString runs first so the text used is at the
	 * top of the replace history.
	 */
	Action replaceFindAction = new BusyAction("Replace/Find") {
		@Override
		public void busyActionPerformed(ActionEvent event) {
			try {
				saveReplaceString();
				replace();
				find();
				getReplaceFindButton().grabFocus();
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
	};


	JButton replaceButton;
	public JButton getReplaceButton() {
		if (replaceButton == null) {
			replaceButton = new JButton(replaceAction);
			replaceButton.setMnemonic('r');
		}
		return replaceButton;
	}

	/**
	 * Replaces only the current selection and does not search again; unlike the other actions, its
	 * errors go to the global logger.
	 */
	Action replaceAction = new BusyAction("Replace") {
		@Override
		public void busyActionPerformed(ActionEvent event) {
			try {
				saveReplaceString();
				replace();
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			}
		}
	};

	/**
	 * Moves the current replace text to the front of the replace history without duplicating it:
	 * history [x, y, z] with replace text y becomes [y, x, z]. Selecting the item again afterwards
	 * keeps the combo box showing it after the model change.
	 */
	private void saveReplaceString() {
		try {
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<String> replaceWithStringModel = (DefaultComboBoxModel<String>) getReplaceWithStringCombobox().getModel();
			String replaceString = getReplaceString();
			if (replaceWithStringModel.getIndexOf(replaceString) != -1) {
				replaceWithStringModel.removeElement(replaceString);
			}
			replaceWithStringModel.insertElementAt(replaceString, 0);
			getReplaceWithStringCombobox().setSelectedItem(replaceString);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Reads the replace field trimmed by StringHelper.trim; a null result becomes the empty
	 * string, so an empty field makes Replace delete the selected text.
	 */
	private String getReplaceString() {
		String replaceString = StringHelper.trim((String) getReplaceWithStringCombobox().getSelectedItem());
		if (replaceString == null)
			replaceString = "";
		return replaceString;
	}

	
	LockPane lockPane;
	/**
	 * Installed as the glass pane by init; created once and cached.
	 */
	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	
	JButton replaceAllButton;
	public JButton getReplaceAllButton() {
		if (replaceAllButton == null) {
			replaceAllButton = new JButton(replaceAllAction);
			replaceAllButton.setMnemonic('a');
		}
		return replaceAllButton;
	}

	/**
	 * Checks the search text, moves both strings to the front of their histories the same way find
	 * and saveReplaceString do, then hands the work to replaceAll. A missing or empty search text
	 * shows a message and returns focus to the search field without touching either history.
	 */
	Action replaceAllAction = new BusyAction("Replace All") {
		@Override
		public void busyActionPerformed(ActionEvent event) {
			try {
				String searchString = (String) getSearchStringCombobox().getSelectedItem();
				if (searchString == null || searchString.length() == 0) {
					JOptionPane.showMessageDialog(FindReplaceDialog.this, "Search string required");
					getSearchStringCombobox().grabFocus();
					return;
				}
				// Same trim and null-to-empty rule as getReplaceString.
				String replaceString = StringHelper.trim((String) getReplaceWithStringCombobox().getSelectedItem());
				if (replaceString == null)
					replaceString = "";

				boolean wrapSearch = getWrapSearchCheckBox().isSelected();
				boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();

				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<String> searchStringModel = (DefaultComboBoxModel<String>) getSearchStringCombobox().getModel();
				if (searchStringModel.getIndexOf(searchString) != -1) {
					searchStringModel.removeElement(searchString);
				}
				searchStringModel.insertElementAt(searchString, 0);
				getSearchStringCombobox().setSelectedItem(searchString);
				
				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<String> replaceWithStringModel = (DefaultComboBoxModel<String>)getReplaceWithStringCombobox().getModel();
				if (replaceWithStringModel.getIndexOf(replaceString) != -1) {
					replaceWithStringModel.removeElement(replaceString);
				}
				replaceWithStringModel.insertElementAt(replaceString, 0);
				getReplaceWithStringCombobox().setSelectedItem(replaceString);

				replaceAll(searchString, replaceString, wrapSearch, caseSensitive);
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
			
		}
	};


	
	JButton cancelButton;
	/**
	 * Close saves state, hides the dialog and disposes it; dispose then fires windowClosed, which
	 * stores the bounds and saves the state a second time.
	 */
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveDialogState();
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	

	/**
	 * Writes the options, both current strings, scope, direction and both histories to the config,
	 * then flushes it. Scope falls back to "message" when no scope button is selected, and
	 * direction is stored as "b" or "f". An empty history model gives null from collectValues, and
	 * the stored history key is then left as it was.
	 */
	private void saveDialogState() {
		try {
			if (config != null) {
				String searchString = (String) getSearchStringCombobox().getSelectedItem();
				String replaceString = (String) getReplaceWithStringCombobox().getSelectedItem();
				boolean wrapSearch = getWrapSearchCheckBox().isSelected();
				boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();
				
				config.setBoolean("case.sensitive", caseSensitive);
				config.setBoolean("wrap.search", wrapSearch);
				config.setString("search.string", searchString);
				config.setString("replace.string", replaceString);
				String scope = "message";
				if (getScopeDocument().isSelected()) {
					scope = "document";
				} else if (getScopeMessage().isSelected()) {
					scope = "message";
				} else if (getScopeSelection().isSelected()) {
					scope = "selection";
				}
				config.setString("direction", directionBackwardButton.isSelected() ? "b" : "f");
				config.setString("scope", scope);

				
				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<String> searchStringModel = (DefaultComboBoxModel<String>) getSearchStringCombobox().getModel();
				// Example: a model of 20 distinct entries yields 16 here, because collectValues
				// checks the size before each add.
				List<String> searchHistoryList = collectValues(searchStringModel, 15);
				if (searchHistoryList != null) {
					String[] searchHistory = searchHistoryList.toArray(new String[searchHistoryList.size()]);
					config.setStrings("search.history", searchHistory);
				}
				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<String> replaceWithStringModel = (DefaultComboBoxModel<String>) getReplaceWithStringCombobox().getModel();
				List<String> replaceHistoryList = collectValues(replaceWithStringModel, 15);
				if (replaceHistoryList != null) {
					String[] replaceHistory = replaceHistoryList.toArray(new String[replaceHistoryList.size()]);
					config.setStrings("replace.history", replaceHistory);
				}

				config.flush();
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Copies the model's entries in order, skips duplicates, and returns null for a null or empty
	 * model. The size check runs before each add, so the list can hold max + 1 entries, and a max
	 * of zero or less means no limit. The capacity of 2 only sets the starting array size.
	 */
	private List<String> collectValues(ComboBoxModel<String> comboBoxModel, int max) {
		if (comboBoxModel == null || comboBoxModel.getSize() == 0)
			return null;
		ArrayList<String> list = new ArrayList<String>(2);
		int n = comboBoxModel.getSize();
		for (int i = 0; i < n; ++i) {
			if (max > 0 && list.size() > max)
				break;
			String o = comboBoxModel.getElementAt(i);
			// List.contains compares with equals, so a later duplicate is dropped and the first
			// position is kept.
			if (!list.contains(o))
				list.add(o);
		}
		return list;
	}


	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		try {
			this.config = config;
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	

	
	/**
	 * Applies the stored options, selects the stored scope and direction, reloads both histories
	 * and puts the last search text back into the search field. The replace field ends with no
	 * selection (index -1).
	 */
	private void restoreState() {
		try {
			if (config == null)
				return;
			Boolean caseSensitive = config.getBoolean("case.sensitive", false);
			Boolean wrapSearch = config.getBoolean("wrap.search", true);
			String searchString = config.getString("search.string", null);
			config.getString("replace.string", null);
			String[] searchHistory = config.getStrings("search.history", null);
			String[] replaceHistory = config.getStrings("replace.history", null);
			String scope = config.getString("scope", "message");
			String direction = config.getString("direction", "f");

			// Current Message is selected first, so an unknown stored scope still leaves a valid
			// choice.
			getScopeMessage().setSelected(true);
			if ("document".equals(scope)) {
				getScopeDocument().setSelected(true);
			} else if ("message".equals(scope)) {
				getScopeMessage().setSelected(true);
			} else if ("selection".equals(scope)) {
				getScopeSelection().setSelected(true);
			}
			// A stored "f" selects Forward and "b" selects Backward; the button group keeps the
			// other one cleared.
			directionForwardButton.setSelected(direction.equals("f"));
			directionBackwardButton.setSelected(direction.equals("b"));
			
			getCaseSensitiveCheckBox().setSelected(caseSensitive);
			getWrapSearchCheckBox().setSelected(wrapSearch);

			
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<String> searchStringModel = (DefaultComboBoxModel<String>)getSearchStringCombobox().getModel();
			// fillComboboxModel leaves a model unchanged when no history is stored, so on a first
			// run the combo boxes stay empty.
			fillComboboxModel(searchStringModel, searchHistory);
			
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<String> replaceWithStringModel = (DefaultComboBoxModel<String>)getReplaceWithStringCombobox().getModel();
			fillComboboxModel(replaceWithStringModel, replaceHistory);
			
			getSearchStringCombobox().setSelectedItem(searchString);
			getReplaceWithStringCombobox().setSelectedIndex(-1);
			
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Enables or disables the input controls and shows a wait cursor while they are disabled. It
	 * does not call super.setEnabled, so the dialog window itself keeps its state, and the
	 * Replace/Find button is not among the controls changed here.
	 */
	@Override
	public void setEnabled(boolean b) {
		getFindButton().setEnabled(b);
		getReplaceButton().setEnabled(b);
		getReplaceAllButton().setEnabled(b);
		getSearchStringCombobox().setEnabled(b);
		getReplaceWithStringCombobox().setEnabled(b);
		getWrapSearchCheckBox().setEnabled(b);
		getCaseSensitiveCheckBox().setEnabled(b);
		
		setCursor(b ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Replaces the model's entries with the given strings in order; a null array or model leaves
	 * everything as it was.
	 */
	private void fillComboboxModel(DefaultComboBoxModel<String> comboboxModel, String[] strings) {
		if (strings == null || comboboxModel == null)
			return;
		comboboxModel.removeAllElements();
		for (int i = 0; i < strings.length; ++i) {
			comboboxModel.addElement(strings[i]);
		}
	}

	/**
	 * Checks the search text, moves it to the top of the search history, builds a
	 * FindTextParameter from the options and scope, and searches the active document forward or
	 * backward. A failed search beeps and shows a message; with no active document it returns
	 * quietly after the history is updated.
	 */
	private void find() {
		try {
			String searchString = (String) getSearchStringCombobox().getSelectedItem();
			if (searchString == null || searchString.length() == 0) {
				JOptionPane.showMessageDialog(this, "Search string required");
				getSearchStringCombobox().grabFocus();
				return;
			}
			boolean wrapSearch = getWrapSearchCheckBox().isSelected();
			boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();
			
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<String> searchStringModel = (DefaultComboBoxModel<String>) getSearchStringCombobox().getModel();
			// Example: history [a, b, c] searched for c becomes [c, a, b]; a new search d becomes
			// [d, a, b, c].
			if (searchStringModel.getIndexOf(searchString) != -1) {
				searchStringModel.removeElement(searchString);
			}
			searchStringModel.insertElementAt(searchString, 0);
			getSearchStringCombobox().setSelectedItem(searchString);

			
			Document document = app.getView().getActiveDocument();
			if (document == null)
				return;
			
			FindTextParameter param = new FindTextParameter(searchString);
			
			param.setWrapSearch(wrapSearch);
			param.setCaseSensitive(caseSensitive);
			// Only the All Messages and Current Message scopes are passed on; with Selected Text
			// chosen, no scope is set on the parameter here.
			if (getScopeDocument().isSelected()) {
				param.setScope(FindTextParameter.SCOPE_DOCUMENT);
			} else if (getScopeMessage().isSelected()) {
				param.setScope(FindTextParameter.SCOPE_MESSAGE);
			}
			
			boolean found = directionBackwardButton.isSelected() ?
					document.findPrevious(param) : document.findNext(param);
			if (! found) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(this, "No matches were found.");

			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Replaces whatever text is selected in the current message with the replace text, so it acts
	 * on the match the last find selected. With no active document, or with no selection or an
	 * empty one, it does nothing.
	 */
	private void replace() {
		try {

			String replaceString = getReplaceString();
			if (replaceString == null)
				return;
			
			Document document = app.getView().getActiveDocument();
			if (document == null)
				return;

			TextRange dataRange = document.getMessage(document.getCurrentMessageIndex()).getSelection();

			if (dataRange == null || dataRange.getLength() == 0)
				return;
			
			// The replacement covers the selection's offset and length within the current message.
			document.replaceText(document.getCurrentMessageIndex(), dataRange.getOffset(), dataRange.getLength(), replaceString);
		
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Hands the whole job to Document.replaceAll, passing whether All Messages is selected as the
	 * last argument, and reports the count. A count of zero beeps and shows "No matches were
	 * found." instead.
	 */
	private void replaceAll(String searchString, String replaceString, boolean wrapSearch, boolean caseSensitive) {
		try {
			if (searchString == null || replaceString == null)
				return;

			Document document = app.getView().getActiveDocument();
			if (document == null)
				return;

			int count = document.replaceAll(searchString, replaceString, caseSensitive, wrapSearch, getScopeDocument().isSelected());
			if (count == 0) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(FindReplaceDialog.this, "No matches were found.");
				return;
			}
			JOptionPane.showMessageDialog(this, "Matches replaced: " + count);

		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	/**
	 * Applies the stored x, y, width and height in that order. With nothing stored, the dialog is
	 * packed to its preferred size and centred on its parent. A stored list shorter than four
	 * entries throws inside get and is logged, and the bounds stay as they were.
	 */
	private void restoreBounds() {
		try {
		    
		    @SuppressWarnings("unchecked")
			List<Integer> bounds = config.getIntegers("bounds", Arrays.asList());
		    if (bounds.isEmpty()) {
		    	pack();
		    	setLocationRelativeTo(getParent());
		    } else {
		    	setBounds(bounds.get(0), bounds.get(1), bounds.get(2), bounds.get(3));
		   }
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	private void storeBounds() {
		try {
		    // Stored in the same x, y, width, height order that restoreBounds reads.
		    config.setIntegers("bounds", Arrays.asList(getX(), getY(), getWidth(), getHeight()));
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public App getApplication() {
		return app;
	}

	public void setApplication(App app) {
		this.app = app;
	}
	
	public boolean isReplaceEnabled() {
		return replaceEnabled;
	}

	/**
	 * Stores the flag and at once enables or disables the replace field and the three replace
	 * buttons to match.
	 */
	public void setReplaceEnabled(boolean replaceDisables) {
		this.replaceEnabled = replaceDisables;
		disableReplaceIfNecessary();
	}

	private void disableReplaceIfNecessary() {
		getReplaceWithStringCombobox().setEnabled(replaceEnabled);
		getReplaceAllButton().setEnabled(replaceEnabled);
		getReplaceFindButton().setEnabled(replaceEnabled);
		getReplaceButton().setEnabled(replaceEnabled);
	}

	
	/**
	 * Shows the dialog on its own with the Windows look and feel; no application is set, so the
	 * find and replace actions have no document to reach.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			FindReplaceDialog dialog = new FindReplaceDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
