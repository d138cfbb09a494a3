/*
 * Provides a modal Swing dialog where the user pastes text, picks a filter and previews the
 * messages extracted from the filtered text before confirming. The filters come either from a list
 * handed in directly or from a file. The Edit button writes the list back to that file and the
 * Filters button opens a manager on it; both then re-read the file and restore the selection by
 * name, because a reload creates new filter objects. Whenever the combo is rebuilt, the NO_FILTER
 * sentinel comes first and stands for "no filter". The chosen filter name is loaded from the
 * config when the window opens and saved there when it closes.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.filter.FilterReader;
import com.eldera.sevenedit.model.filter.FilterWriter;
import com.eldera.sevenedit.model.util.MessageExtractor;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.profiles.filter.JFilterDialog;
import com.eldera.sevenedit.view.dialogs.profiles.filter.JFilterManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class JOpenFromClipboardDialog extends StandardDialog {

	/**
	 * Holds the "filter.name" key that the window listener reads on open and writes on close.
	 */
	IConfig config = new DefaultConfig();
	File filtersFile;
	/**
	 * Replaced as a whole by setFilters or reloadFilters and shared by reference with the Edit
	 * button's save. When it is null, the combo shows only the sentinel.
	 */
	List<Filter> filters;
	UndoManager manager;
	UndoAction undoAction;
	RedoAction redoAction;

	private static final Filter NO_FILTER = new Filter("<none>");

	JLockPane lockPane;
	JPanel contentPanel;
	JTextArea textArea;
	JPanel filterPanel;
	JComboBox filterCombobox;
	JButton editFilterButton;
	JButton selectFilterButton;
	JButton previewButton;
	JButton okButton;
	JButton cancelButton;
	JButton helpButton;

	public JOpenFromClipboardDialog() throws HeadlessException {
		super();
		init();
	}

	public JOpenFromClipboardDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * The order of these steps matters. The buttons are created lazily here so their actions can
	 * become the default and cancel actions, and the undo manager needs the text area to exist.
	 * pack runs before setLocationRelativeTo so centering uses the final size. With the combo
	 * still empty, the selection is null, so refresh disables Edit.
	 */
	private void init() {
		setTitle("Open from Clipboard");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setGlassPane(getLockPane());
		installUndoRedo();
		pack();
		setLocationRelativeTo(getParent());
		addWindowListener(new ThisWindowListener());
		refresh();
	}

	/**
	 * The undo manager listens to the text area's document, and both keystrokes work only while
	 * the text area has focus.
	 */
	private void installUndoRedo() {
		this.manager = new UndoManager();
		this.undoAction = new UndoAction(this.manager);
		this.redoAction = new RedoAction(this.manager);
		getTextArea().getDocument().addUndoableEditListener(this.manager);
		getTextArea().registerKeyboardAction(this.undoAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK),
				JComponent.WHEN_FOCUSED);
		getTextArea().registerKeyboardAction(this.redoAction,
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK),
				JComponent.WHEN_FOCUSED);
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	/**
	 * Returning null gives the dialog no banner.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/**
	 * The text area's scroll pane in row 1 is the only cell with vertical weight, so it takes all
	 * extra height. The label above it and the filter row below it keep their preferred heights.
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));

			JScrollPane sp = new JScrollPane(getTextArea());
			sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(600, 300)));

			contentPanel.add(new JLabel("Paste a message here:"),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
							0));
			contentPanel.add(sp,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0,
							0));
			contentPanel.add(getFilterPanel(),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	public JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
		}
		return textArea;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getPreviewButton(),
				ButtonPanel.OTHER_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			filterPanel.add(new JLabel("Filter:"), new GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			filterPanel.add(getFilterCombobox(), new GridBagConstraints(1, 0, 1,
					1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getEditFilterButton(), new GridBagConstraints(2, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			filterPanel.add(getSelectFilterButton(), new GridBagConstraints(3,
					0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return filterPanel;
	}

	public JComboBox getFilterCombobox() {
		if (filterCombobox == null) {
			filterCombobox = new JComboBox();
			// The value is null when the combo has no selection, so the text is cleared first.
			// DefaultListCellRenderer returns itself, so calling setText here changes the returned
			// component.
			filterCombobox.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list,
							value, index, isSelected, cellHasFocus);

					setText("");
					Filter filter = (Filter) value;
					if (filter != null) {
						setText(filter.getName());
					}
					return comp;
				}
			});
			// Every selection change re-evaluates the Edit button, so choosing the sentinel
			// disables it.
			filterCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshEditFilterButton();
				}
			});
		}
		return filterCombobox;
	}

	public JButton getEditFilterButton() {
		if (editFilterButton == null) {
			editFilterButton = new JButton("Edit...");
			editFilterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The filter is null both for an empty combo and for the sentinel.
					Filter filter = getSelectedFilter();
					if (filter == null)
						return;

					JFilterDialog dlg = new JFilterDialog(
							JOpenFromClipboardDialog.this);
					dlg.setFilter(filter);
					dlg.setVisible(true);

					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;

					// On affirmation the whole list is written to the file and, if that succeeds,
					// read back, so the combo shows what was persisted. The reloaded list holds new
					// objects, so the selection is restored by the name the filter has after editing.
					saveChanges();
					// On a failed save the list is not reloaded, so the combo keeps the edited,
					// unsaved objects.
					if (saveFailed)
						return;
					reloadFilters();
					selectFilterByName(filter.getName());
				}

				// Lives on this one listener instance and is reset at the start of each save, so
				// an earlier failure does not block later edits.
				private boolean saveFailed;

				private void saveChanges() {
					saveFailed = false;
					try {
						// Without a file nothing is written and saveFailed stays false. The reload
						// then returns early too, so the edited object stays in the list and is
						// found again by its name.
						if (filtersFile == null)
							return;

						// Overwrites the whole file with the full in-memory list, not just the
						// edited filter.
						FileOutputStream os = new FileOutputStream(filtersFile);
						new FilterWriter().write(filters, os);
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
						saveFailed = true;
						JOptionPane.showMessageDialog(JOpenFromClipboardDialog.this,
								"The filters could not be saved: " + e.getMessage(),
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}

			});
		}
		return editFilterButton;
	}

	private void refreshEditFilterButton() {
		getEditFilterButton().setEnabled(getSelectedFilter() != null);
	}

	public JButton getSelectFilterButton() {
		if (selectFilterButton == null) {
			selectFilterButton = new JButton("Filters...");
			selectFilterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The name is captured before the manager opens because the reload replaces
					// every object. The sentinel yields null, which matches no filter, so the
					// selection falls back to the sentinel.
					String filterName = getSelectedFilterName();

					JFilterManagerDialog dlg = new JFilterManagerDialog(
							JOpenFromClipboardDialog.this);
					dlg.setFiltersFile(filtersFile);
					dlg.setVisible(true);
					// Runs even if the manager was cancelled. When the file is null or missing,
					// the current list is kept.
					reloadFilters();
					selectFilterByName(filterName);
				}

			});
		}
		return selectFilterButton;
	}

	private String getSelectedFilterName() {
		Filter filter = getSelectedFilter();
		if (filter == null || filter == NO_FILTER)
			return null;

		return filter.getName();
	}

	/**
	 * Picks the first filter whose name equals the given one exactly, including case. Each
	 * filter's name must be non-null. For example, with filters [A, B], "B" selects the second,
	 * while "b" or null selects the sentinel.
	 */
	private void selectFilterByName(String filterName) {
		if (filters == null || filters.size() == 0) {
			setSelectedFilter(NO_FILTER);
		} else {
			int n = filters.size();
			for (int i = 0; i < n; i++) {
				Filter filter = filters.get(i);
				if (filter.getName().equals(filterName)) {
					setSelectedFilter(filter);
					return;
				}
			}
			setSelectedFilter(NO_FILTER);
		}
	}

	public JButton getPreviewButton() {
		if (previewButton == null) {
			previewButton = new JButton("Preview");
			previewButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					preview();
				}
			});
		}
		return previewButton;
	}

	/**
	 * Filters a copy of the text area's content; the text area itself is never changed. When the
	 * sentinel is chosen, null is passed as the filter. Any exception is only printed, and then no
	 * preview window appears.
	 */
	private void preview() {
		try {
			String text = getTextArea().getText();

			Filter filter = getSelectedFilter();
			text = FilterHelper.applyFilter(text, filter);

			MessageExtractor messageExtractor = new MessageExtractor();
			MessageExtractor.MessageExtractorResult result = messageExtractor.extract(text,
					"\n");

			ArrayList<String> messages = result.getMessages();
			result.getFileBatchSegments();

			JPreviewMessageDialog dlg = new JPreviewMessageDialog(this);
			dlg.setMessages(messages);
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedFilter(Filter filter) {
		getFilterCombobox().setSelectedItem(filter);
	}

	/**
	 * Returns null for both an empty selection and the sentinel, so callers need only one check.
	 */
	public Filter getSelectedFilter() {
		Filter selectedItem = (Filter) getFilterCombobox().getSelectedItem();
		return selectedItem != NO_FILTER ? selectedItem : null;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * The result is set before hiding, so a caller reading getDialogResult after the modal
	 * setVisible returns sees it. dispose fires windowClosed, which stores the filter name.
	 */
	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	/**
	 * The caret moves to the start so the view opens at the top. The edits are then discarded so
	 * Ctrl+Z cannot undo the loaded text. This needs the undo manager that init creates.
	 */
	public void setData(String data) {
		getTextArea().setText(data);
		getTextArea().setCaretPosition(0);
		manager.discardAllEdits();
	}

	public String getData() {
		return getTextArea().getText();
	}

	/**
	 * Builds a fresh model each time: the sentinel first, then the filters in list order.
	 * DefaultComboBoxModel selects the first element added, so after a rebuild the sentinel is
	 * selected until a caller restores a name.
	 */
	private void refreshFilterCombobox() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			model.addElement(NO_FILTER);

			if (filters == null) {
				getFilterCombobox().setModel(model);
				return;
			}

			int n = filters.size();
			for (int i = 0; i < n; i++) {
				model.addElement(filters.get(i));
			}
			getFilterCombobox().setModel(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refresh() {
		refreshEditFilterButton();
	}

	public IConfig getConfig() {
		return config;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	/**
	 * The list is kept by reference, and Edit may write it to the filters file.
	 */
	public void setFilters(List<Filter> filterProfiles) {
		this.filters = filterProfiles;
		refreshFilterCombobox();
	}

	/**
	 * A null config skips refresh but is still stored.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			refresh();
		}
	}

	/**
	 * The filters field is assigned only after a successful read, so a failed read leaves the
	 * previous list and combo unchanged.
	 */
	private void reloadFilters() {
		try {
			if (filtersFile == null || !filtersFile.exists())
				return;

			FileInputStream is = new FileInputStream(filtersFile);
			FilterReader reader = new FilterReader();
			reader.read(is);
			filters = reader.getFilters();
			is.close();
			refreshFilterCombobox();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getFiltersFile() {
		return filtersFile;
	}

	/**
	 * If the file exists, it is read at once and replaces any list passed to setFilters.
	 */
	public void setFiltersFile(File filtersFile) {
		this.filtersFile = filtersFile;
		reloadFilters();
	}

	/**
	 * windowOpened restores the saved filter and gives OK focus so Enter confirms. windowClosed
	 * follows dispose from both OK and Cancel, so the current choice is saved either way, with
	 * null for the sentinel.
	 */
	private final class ThisWindowListener extends WindowAdapter {
		@Override
		public void windowOpened(WindowEvent e) {
			try {
				selectFilterByName(config.getString("filter.name", null));
				getOkButton().grabFocus();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void windowClosed(WindowEvent e) {
			try {
				config.setString("filter.name", getSelectedFilterName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Undoes the last text edit and beeps instead of throwing when there is nothing to undo.
	 */
	public class UndoAction extends AbstractAction {
		private UndoManager manager;

		public UndoAction(UndoManager manager) {
			this.manager = manager;
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				manager.undo();
			} catch (CannotUndoException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Mirrors UndoAction for redo and beeps when nothing can be redone.
	 */
	public class RedoAction extends AbstractAction {
		private UndoManager manager;

		public RedoAction(UndoManager manager) {
			this.manager = manager;
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				manager.redo();
			} catch (CannotRedoException e) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Opens the dialog on its own with the Windows look and feel. If setLookAndFeel throws, the
	 * catch block runs before the dialog is created, so nothing is shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JOpenFromClipboardDialog dlg = new JOpenFromClipboardDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
