/*
 * Builds a non-modal Find/Replace dialog that searches and edits the active document of the
 * application and remembers its settings in a config store. Each action button reads the combo
 * boxes, check boxes and scope radio buttons, and moves the used strings to the top of their
 * history lists. It then locks the dialog and the application model while a FindHelper or an
 * undoable edit runs against the current message. setConfig loads options and histories into the
 * shared combo box models, and saveDialogState writes them back when the dialog closes. Controls
 * are created lazily by their getters, so any getter may be called first.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.model.findrep.FindHelper;
import com.eldera.sevenedit.model.findrep.FindReplaceStringEdit;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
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

public class JFindReplaceDialog extends StandardDialog {

	/**
	 * Source of the active document for find and replace; it must be set through setApplication
	 * before any search, or the action methods fail inside their catch blocks.
	 */
	Application application;
	String version;
	/**
	 * Settings store; while it is null, setConfig loads nothing and saveDialogState writes
	 * nothing.
	 */
	IConfig config;
	/**
	 * Whether the replace controls are enabled; applied to them only through setReplaceEnabled.
	 */
	boolean replaceEnabled;
	JPanel contentPanel;
	JPanel findReplacePanel;
	JPanel optionsPanel;
	JPanel scopePanel;
	JRadioButton scopeDocument;
	JRadioButton scopeMessage;
	JRadioButton scopeSelection;
	JPanel buttonPanel2;

	public JFindReplaceDialog() throws HeadlessException {
		init();
	}

	public JFindReplaceDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Shared by both constructors. The lock pane is installed as the glass pane so lock() can show
	 * it over the dialog, Escape runs the Close action and Enter runs Find Next. State is also
	 * saved from windowClosed, so closing through the window frame persists it as the Close button
	 * does.
	 */
	private void init() {
		setTitle("Find/Replace");
		setModal(false);
		setGlassPane(getLockPane());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getFindNextButton().getAction());
		getRootPane().setDefaultButton(getFindNextButton());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				saveDialogState();
			}
		});
		setInitFocusedComponent(getSearchStringCombobox());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null gives the JIDE StandardDialog no banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * Lays out a grid of find/replace fields across the top row spanning two columns, scope and
	 * options side by side below them, and the action button column in grid column 2 spanning both
	 * rows.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), BorderFactory
							.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.add(getFindReplacePanel(), new GridBagConstraints(0,
					0, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			contentPanel.add(getScopePanel(), new GridBagConstraints(0, 1, 1,
					1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

			contentPanel.add(getOptionsPanel(), new GridBagConstraints(1, 1, 1,
					1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

			JPanel buttonWrapper = new JPanel(new BorderLayout());
			buttonWrapper.add(getButtonPanel2(), BorderLayout.NORTH);
			buttonWrapper.setBorder(BorderFactory.createEtchedBorder());
			contentPanel.add(buttonWrapper, new GridBagConstraints(2, 0, 2, 2,
					0.0, 1.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.VERTICAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	public JPanel getFindReplacePanel() {
		if (findReplacePanel == null) {
			findReplacePanel = new JPanel(new GridBagLayout());
			findReplacePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5,
					5));
			findReplacePanel.add(new JLabel("Find:"), new GridBagConstraints(0,
					0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			findReplacePanel.add(getSearchStringCombobox(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0,
									0), 0, 0));
			findReplacePanel
					.add(new JLabel("Replace With:"), new GridBagConstraints(0,
							1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0,
							0));
			findReplacePanel.add(getReplaceWithStringCombobox(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0,
									0), 0, 0));
		}
		return findReplacePanel;
	}

	public JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new GridBagLayout());
			optionsPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Options"), BorderFactory
							.createEmptyBorder(2, 6, 2, 6)));
			optionsPanel.add(getCaseSensitiveCheckBox(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
							0));
			optionsPanel.add(getWrapSearchCheckBox(), new GridBagConstraints(0,
					1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		}
		return optionsPanel;
	}

	/**
	 * All three scope buttons join one ButtonGroup, so selecting any of them clears the others.
	 */
	public JPanel getScopePanel() {
		if (scopePanel == null) {
			scopePanel = new JPanel(new GridBagLayout());
			scopePanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Scope"), BorderFactory
							.createEmptyBorder(2, 6, 2, 6)));
			ButtonGroup bg = new ButtonGroup();
			bg.add(getScopeDocument());
			bg.add(getScopeMessage());
			bg.add(getScopeSelection());
			scopePanel.add(getScopeDocument(), new GridBagConstraints(0, 0, 1,
					1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			scopePanel.add(getScopeMessage(), new GridBagConstraints(0, 1, 1,
					1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		}
		return scopePanel;
	}

	public JRadioButton getScopeDocument() {
		if (scopeDocument == null) {
			scopeDocument = new JRadioButton("Document");
		}
		return scopeDocument;
	}

	/**
	 * Message scope is selected by default; setConfig and the dialog state fall back to it as
	 * well.
	 */
	public JRadioButton getScopeMessage() {
		if (scopeMessage == null) {
			scopeMessage = new JRadioButton("Message");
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
			buttonPanel2
					.setBorder(BorderFactory.createCompoundBorder(BorderFactory
							.createEmptyBorder(), BorderFactory
							.createEmptyBorder(10, 10, 10, 10)));

			buttonPanel2.add(getFindNextButton(), new GridBagConstraints(0, 0,
					1, 1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel2.add(getReplaceFindButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL,
							new Insets(8, 0, 0, 0), 0, 0));
			buttonPanel2.add(getReplaceButton(), new GridBagConstraints(0, 2, 1,
					1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0,
					0));
			buttonPanel2.add(getReplaceAllButton(),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL,
							new Insets(8, 0, 0, 0), 0, 0));
		}

		return buttonPanel2;
	}

	DefaultComboBoxModel searchStringModel = new DefaultComboBoxModel();

	JComboBox searchStringCombobox;

	/**
	 * The editor is widened to a DPI-scaled width of 320 while keeping its own preferred height,
	 * and it selects all of its text on focus so typing replaces the previous search.
	 */
	public JComboBox getSearchStringCombobox() {
		if (searchStringCombobox == null) {
			searchStringCombobox = new JComboBox();
			searchStringCombobox.setEditable(true);
			searchStringCombobox.setPreferredSize(new Dimension(
					SwingUtil.scaleForDPI(320),
					searchStringCombobox.getPreferredSize().height));
			// The model is created with the field, so setConfig can fill the history before or
			// after this combo box exists.
			searchStringCombobox.setModel(searchStringModel);
			searchStringCombobox.getEditor().getEditorComponent()
					.addFocusListener(new FocusAdapter() {
						public void focusGained(FocusEvent e) {
							getSearchStringCombobox().getEditor().selectAll();
						}
					});
		}
		return searchStringCombobox;
	}

	DefaultComboBoxModel replaceWithStringModel = new DefaultComboBoxModel();

	JComboBox replaceWithStringCombobox;

	JCheckBox caseSensitiveCheckBox;

	JCheckBox wrapSearchCheckBox;

	JButton findNextButton;

	JButton replaceFindButton;

	JButton replaceButton;

	JLockPane lockPane;
	JButton replaceAllButton;
	JButton cancelButton;

	/**
	 * Same select-all-on-focus behaviour as the search box, backed by the replace history model.
	 */
	public JComboBox getReplaceWithStringCombobox() {
		if (replaceWithStringCombobox == null) {
			replaceWithStringCombobox = new JComboBox();
			replaceWithStringCombobox.setEditable(true);
			replaceWithStringCombobox.setModel(replaceWithStringModel);
			replaceWithStringCombobox.getEditor().getEditorComponent()
					.addFocusListener(new FocusAdapter() {
						public void focusGained(FocusEvent e) {
							getReplaceWithStringCombobox().getEditor()
									.selectAll();
						}
					});
		}
		return replaceWithStringCombobox;
	}

	public JCheckBox getCaseSensitiveCheckBox() {
		if (caseSensitiveCheckBox == null) {
			caseSensitiveCheckBox = new JCheckBox("Case Sensitive");
		}
		return caseSensitiveCheckBox;
	}

	public JCheckBox getWrapSearchCheckBox() {
		if (wrapSearchCheckBox == null) {
			wrapSearchCheckBox = new JCheckBox("Wrap Search");
			wrapSearchCheckBox.setSelected(true);
		}
		return wrapSearchCheckBox;
	}

	/**
	 * The JIDE bottom button panel holds only Close; the search and replace buttons live in the
	 * content panel's own column.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	public JButton getFindNextButton() {
		if (findNextButton == null) {
			// lock() and unlock() bracket the search so the model stays locked while it runs, and
			// the finally block releases it even if findNext throws. Focus returns to the button
			// so Enter repeats the search.
			findNextButton = new JButton(new AbstractAction("Find Next") {
				public void actionPerformed(ActionEvent e) {
					try {
						lock();
						findNext();
						getFindNextButton().grabFocus();
					} finally {
						unlock();
					}
				}
			});
		}
		return findNextButton;
	}

	public JButton getReplaceFindButton() {
		if (replaceFindButton == null) {
			replaceFindButton = new JButton(
					new AbstractAction("Replace/Find") {
						// Records the replace text, replaces the current selection, then moves to
						// the next match. If nothing is selected, replace does nothing and only
						// the search runs.
						public void actionPerformed(ActionEvent e) {
							try {
								lock();
								saveReplaceString();
								replace(getReplaceString());
								findNext();
								getReplaceFindButton().grabFocus();
							} finally {
								unlock();
							}
						}
					});
		}
		return replaceFindButton;
	}

	public JButton getReplaceButton() {
		if (replaceButton == null) {
			replaceButton = new JButton(new AbstractAction("Replace") {
				// Exceptions thrown here are printed rather than passed to Swing; unlock still
				// runs in the finally block.
				public void actionPerformed(ActionEvent e) {
					try {
						lock();
						saveReplaceString();
						replace(getReplaceString());
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						unlock();
					}
				}
			});
		}
		return replaceButton;
	}

	/**
	 * Keeps the history most-recent-first without duplicates: with entries [a, b, c], saving "b"
	 * removes it and reinserts it at index 0, giving [b, a, c].
	 */
	private void saveReplaceString() {
		String replaceString = getReplaceString();
		if (replaceWithStringModel.getIndexOf(replaceString) != -1)
			replaceWithStringModel.removeElement(replaceString);
		replaceWithStringModel.insertElementAt(replaceString, 0);
		getReplaceWithStringCombobox().setSelectedItem(replaceString);
	}

	/**
	 * Reads the selected replace item through StringHelper.trim and turns a null result into an
	 * empty string, so callers always get a non-null value and an empty replacement deletes the
	 * matched text.
	 */
	private String getReplaceString() {
		String replaceString = StringHelper
				.trim((String) getReplaceWithStringCombobox()
						.getSelectedItem());
		if (replaceString == null)
			replaceString = "";
		return replaceString;
	}

	/**
	 * Shows the glass pane over the dialog and locks the model obtained from the Application
	 * singleton rather than the application field. Each call must be paired with unlock().
	 */
	private void lock() {
		getLockPane().setVisible(true);
		Application.getInstance().getModel().setLocked(true);
	}

	private void unlock() {
		getLockPane().setVisible(false);
		Application.getInstance().getModel().setLocked(false);
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public JButton getReplaceAllButton() {
		if (replaceAllButton == null) {
			replaceAllButton = new JButton(new AbstractAction("Replace All") {
				// An empty or null search string stops here with a message, before any history or
				// document change.
				public void actionPerformed(ActionEvent e) {
					String searchString = (String) getSearchStringCombobox()
							.getSelectedItem();
					if (searchString == null || searchString.length() == 0) {
						JOptionPane.showMessageDialog(
								JFindReplaceDialog.this, "Search string required");
						getSearchStringCombobox().grabFocus();
						return;
					}
					// The replace text is trimmed, and a null selection becomes an empty string,
					// as in getReplaceString.
					String replaceString = StringHelper
							.trim((String) getReplaceWithStringCombobox()
									.getSelectedItem());
					if (replaceString == null) {
						replaceString = "";
					}

					boolean wrapSearch = getWrapSearchCheckBox().isSelected();
					boolean caseSensitive = getCaseSensitiveCheckBox()
							.isSelected();

					// Both histories are updated most-recent-first before the edit runs, so they
					// change even when no match is found.
					if (searchStringModel.getIndexOf(searchString) != -1)
						searchStringModel.removeElement(searchString);
					searchStringModel.insertElementAt(searchString, 0);
					getSearchStringCombobox().setSelectedItem(searchString);

					if (replaceWithStringModel.getIndexOf(replaceString) != -1)
						replaceWithStringModel.removeElement(replaceString);
					replaceWithStringModel.insertElementAt(replaceString, 0);
					getReplaceWithStringCombobox().setSelectedItem(
							replaceString);
					// The lock is taken only after validation, so the early return above needs no
					// unlock.
					lock();
					try {
						replaceAll(searchString, replaceString, wrapSearch,
								caseSensitive);
					} finally {
						unlock();
					}
				}
			});
		}
		return replaceAllButton;
	}

	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			AbstractAction cancelAction = new AbstractAction("Close") {
				// Saves settings before dispose; dispose then fires windowClosed, which runs
				// saveDialogState again with the same values.
				public void actionPerformed(ActionEvent e) {
					saveDialogState();
					setVisible(false);
					dispose();
				}
			};
			cancelButton.setAction(cancelAction);
		}
		return cancelButton;
	}

	/**
	 * Persists the options, both current strings, the scope and up to the collected histories,
	 * then flushes. The scope is written as "document", "message" or "selection", with "message"
	 * when no button is selected. An empty history model yields null from collectValues and its
	 * key is left unwritten.
	 */
	private void saveDialogState() {
		if (config != null) {
			String searchString = (String) getSearchStringCombobox()
					.getSelectedItem();
			String replaceString = (String) getReplaceWithStringCombobox()
					.getSelectedItem();
			boolean wrapSearch = getWrapSearchCheckBox().isSelected();
			boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();

			config.setBoolean("case.sensitive", caseSensitive);
			config.setBoolean("wrap.search", wrapSearch);
			config.setString("search.string", searchString);
			config.setString("replace.string", replaceString);

			String scope = null;
			if (getScopeDocument().isSelected())
				scope = "document";
			else if (getScopeMessage().isSelected())
				scope = "message";
			else if (getScopeSelection().isSelected())
				scope = "selection";
			else
				scope = "message";
			config.setString("scope", scope);

			List<String> searchHistoryList = collectValues(searchStringModel,
					15);
			if (searchHistoryList != null) {
				String[] searchHistory = searchHistoryList
						.toArray(new String[searchHistoryList.size()]);
				config.setStrings("search.history", searchHistory);
			}

			List<String> replaceHistoryList = collectValues(
					replaceWithStringModel, 15);
			if (replaceHistoryList != null) {
				String[] replaceHistory = replaceHistoryList
						.toArray(new String[replaceHistoryList.size()]);
				config.setStrings("replace.history", replaceHistory);
			}
			config.flush();

		}
	}

	/**
	 * Copies distinct string items in model order. Returns null for a null or empty model, and a
	 * max of zero or less means no limit. The size check runs before each add, so with max 15 the
	 * loop still adds while the list holds 15 items and can return up to 16 values.
	 */
	private List<String> collectValues(ComboBoxModel comboBoxModel, int max) {
		if (comboBoxModel == null || comboBoxModel.getSize() == 0)
			return null;
		ArrayList<String> list = new ArrayList<String>(2);
		int n = comboBoxModel.getSize();
		for (int i = 0; i < n && (max <= 0 || list.size() <= max); i++) {
			String value = (String) comboBoxModel.getElementAt(i);
			if (!list.contains(value)) {
				list.add(value);
			}
		}
		return list;
	}

	public IConfig getConfig() {
		return config;
	}

	/**
	 * Loads saved state into the controls as soon as a config is assigned. Message scope is
	 * selected first, so an unknown stored scope value leaves it selected. The saved search string
	 * becomes the current search text, and the replace box is left with no selected item.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config == null)
			return;
		{
			Boolean caseSensitive = config.getBoolean("case.sensitive", false);
			Boolean wrapSearch = config.getBoolean("wrap.search", true);
			String searchString = config.getString("search.string", null);
			config.getString("replace.string", null);
			String[] searchHistory = config.getStrings("search.history", null);
			String[] replaceHistory = config.getStrings("replace.history", null);
			String scope = config.getString("scope", "message");
			getScopeMessage().setSelected(true);
			if ("document".equals(scope)) {
				getScopeDocument().setSelected(true);
			} else if ("message".equals(scope)) {
				getScopeMessage().setSelected(true);
			} else if ("selection".equals(scope)) {
				getScopeSelection().setSelected(true);
			}

			getCaseSensitiveCheckBox().setSelected(caseSensitive.booleanValue());
			getWrapSearchCheckBox().setSelected(wrapSearch.booleanValue());
			// A missing history array leaves that model's current entries in place; a present one
			// replaces them in stored order.
			fillComboboxModel(searchStringModel, searchHistory);
			fillComboboxModel(replaceWithStringModel, replaceHistory);

			getSearchStringCombobox().setSelectedItem(searchString);
			getReplaceWithStringCombobox().setSelectedIndex(-1);
		}
	}

	/**
	 * Toggles the input controls together and shows a wait cursor while they are disabled. This
	 * also turns the replace controls back on when b is true, whatever replaceEnabled holds.
	 */
	public void setEnabled(boolean b) {
		getFindNextButton().setEnabled(b);
		getReplaceButton().setEnabled(b);
		getReplaceAllButton().setEnabled(b);
		getSearchStringCombobox().setEnabled(b);
		getReplaceWithStringCombobox().setEnabled(b);
		getWrapSearchCheckBox().setEnabled(b);
		getCaseSensitiveCheckBox().setEnabled(b);
		setCursor(b ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
				: Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Clears the model before refilling, so only the stored values remain; null arguments leave
	 * the model untouched.
	 */
	private void fillComboboxModel(DefaultComboBoxModel comboBoxModel,
			String[] values) {
		if (values == null || comboBoxModel == null)
			return;
		comboBoxModel.removeAllElements();
		for (int i = 0; i < values.length; i++)
			comboBoxModel.addElement(values[i]);
	}

	/**
	 * Validates the search text and records it in the history. It then configures a FindHelper
	 * from the current message and caret, and selects the match it reports, switching messages
	 * when the match is in another one.
	 */
	private void findNext() {
		try {
			String searchString = (String) getSearchStringCombobox()
					.getSelectedItem();
			if (searchString == null || searchString.length() == 0) {
				JOptionPane.showMessageDialog(this, "Search string required");
				getSearchStringCombobox().grabFocus();
				return;
			}

			boolean wrapSearch = getWrapSearchCheckBox().isSelected();
			boolean caseSensitive = getCaseSensitiveCheckBox().isSelected();

			if (searchStringModel.getIndexOf(searchString) != -1)
				searchStringModel.removeElement(searchString);
			searchStringModel.insertElementAt(searchString, 0);
			getSearchStringCombobox().setSelectedItem(searchString);

			// The history update above happens even when no document is open and the method
			// returns here.
			Document document = application.getModel().getActiveDocument();
			if (document == null)
				return;

			FindHelper finder = new FindHelper();
			finder.setDocument(document);
			finder.setSearchString(searchString);
			finder.setWrapSearch(wrapSearch);
			finder.setCaseSensitive(caseSensitive);
			finder.setStartMessage(document.getCurrentMessage());
			finder.setStartPosition(document.getCurrentMessage()
					.getEditorModel().getCaretPosition());

			// If the current selection already equals the search string (case-sensitively or not,
			// per the check box), the search starts at its end. For example, with "abc" selected
			// over offsets 10 to 13 the search starts at 13, so repeated Find Next moves on
			// instead of finding the same text again.
			DataRange dr = document.getCurrentMessage().getEditorModel()
					.getSelection();
			if (dr != null) {
				// If search string matches selection, then position after
				// selection
				String str = document.getCurrentMessage().getData().getString(
						dr.getP0(), dr.getLength());
				if (StringHelper.compare(searchString, str, caseSensitive)) {
					finder.setStartPosition(dr.getP1());
				}
			}

			// 1 = document scope, 2 = message scope
			if (getScopeDocument().isSelected())
				finder.setScope(1);
			else if (getScopeMessage().isSelected())
				finder.setScope(2);

			// A return of -1 means no match; the user gets a beep and a message, and the selection
			// is left unchanged.
			int retval = finder.find();
			if (retval == -1) {
				// No match found
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(this, "No matches were found.");
				return;
			}

			// Select the new location in the message
			document.setCurrentMessage(finder.getMessage());
			// The new selection spans the search string's length from the match position: a match
			// at 40 for "abc" selects 40 to 43.
			document.getCurrentMessage().getEditorModel().setSelection(
					new DataRange(finder.getPosition(), finder.getPosition()
							+ searchString.length()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the current selection, whatever it contains, with the given text through the
	 * document's undo manager, so the change can be undone. A null string, no active document or
	 * an empty selection leaves the document unchanged, and errors are printed.
	 */
	private void replace(String replaceString) {
		try {
			if (replaceString == null)
				return;
			Document document = application.getModel().getActiveDocument();
			if (document == null)
				return;

			DataRange dataRange = document.getCurrentMessage()
					.getEditorModel().getSelection();
			if (dataRange == null || dataRange.getLength() == 0)
				return;
			ReplaceDataEdit edit = new ReplaceDataEdit(document, document
					.getCurrentMessage(), dataRange.getStartOffset(),
					dataRange.getLength(), replaceString);
			document.getUndoManager().execute(edit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a single FindReplaceStringEdit starting at the caret through the undo manager, so the
	 * whole batch is one undoable step. It then reports how many replacements were made and in how
	 * many messages, or beeps when the count is zero.
	 */
	private void replaceAll(String searchString, String replaceString,
			boolean wrapSearch, boolean caseSensitive) {
		try {
			if (searchString == null || replaceString == null)
				return;

			Document document = application.getModel().getActiveDocument();
			if (document == null)
				return;

			FindReplaceStringEdit edit = new FindReplaceStringEdit(document,
					searchString, replaceString);
			edit.setStartPos(document.getCurrentMessage().getEditorModel()
					.getCaretPosition());
			edit.setCaseSensitive(caseSensitive);
			edit.setWrapSearch(wrapSearch);

			// 2 = message scope, 1 = document scope
			if (getScopeMessage().isSelected())
				edit.setScope(2);
			else if (getScopeDocument().isSelected())
				edit.setScope(1);
			document.getUndoManager().execute(edit);
			if (edit.getReplaceCount() == 0) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(this, "No matches were found.");
				return;
			}else{
				JOptionPane.showMessageDialog(this, edit.getReplaceCount()+" matches replaced" +
						" in "+ edit.getMessagesCount()+" message(s)");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public boolean isReplaceEnabled() {
		return replaceEnabled;
	}

	/**
	 * Applies the flag straight away to the replace box and the three replace buttons; a later
	 * setEnabled call can override it.
	 */
	public void setReplaceEnabled(boolean replaceEnabled) {
		this.replaceEnabled = replaceEnabled;
		disableReplaceIfNecessary();
	}

	private void disableReplaceIfNecessary() {
		getReplaceWithStringCombobox().setEnabled(replaceEnabled);
		getReplaceAllButton().setEnabled(replaceEnabled);
		getReplaceFindButton().setEnabled(replaceEnabled);
		getReplaceButton().setEnabled(replaceEnabled);
	}

	/**
	 * Shows the dialog standalone with no owner, application or config, so no settings are loaded
	 * or saved. The look and feel is set by class name, and if that class is missing the exception
	 * is printed before the dialog is created.
	 */
	public static void main(String[] args) {
		try {
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JFindReplaceDialog dialog = new JFindReplaceDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
