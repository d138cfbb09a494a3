/*
 * Shows, in a dockable frame, the problems found in the active document's current message, and
 * keeps that list in step as documents, messages and text change. Listeners are attached while the
 * frame is shown: showing it subscribes to the application model, the view's active-document
 * property and the validator model, then binds the active document. Hiding it saves column widths,
 * drops the application-model observer and the property listener, and unbinds the document.
 * Binding a document chains to its current message, which either fills the table from stored
 * problems or schedules a delayed validation. That validation runs on the Swing thread, sorts
 * problems by location and stores them on the message, whose update event redraws the table while
 * keeping the selection.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.frames.validator.actions.EditValidatorActions;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.model.ProblemLocationComparator;
import com.eldera.sevenedit.view.frames.validator.model.Validator;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorModel;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorModelEvent;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixContext;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixFactory;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ua.net.tortalin.swing.LockPane;

public class ValidatorFrame extends DockableFrame {
	private static final String COLUMN_WIDTHS = "column.widths";
	private static Logger log = Logger.getGlobal();
	View view;
	LockPane lockPane;

	/**
	 * One observer serves both the application model and the validator model; update tells them
	 * apart by the type of the Observable.
	 */
	ThisObserver observer = new ThisObserver();

	ValidatorController controller;

	ValidatorModel model;
	EditValidatorActions actions;
	Document document;
	Message message;
	ValidatorOptions options = new ValidatorOptions();

	ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();

	ValidatorFrameToolBar toolbar;
	ValidatorPanel tablePanel;
	JPanel errorPanel;

	ValidatorFrameStatusBar statusBar;

	/**
	 * The actions and the model are created before the controller, which receives this frame.
	 * Toolbar, table panel, status bar and lock pane are built lazily by their getters, so the
	 * table already exists when column widths are restored.
	 */
	public ValidatorFrame(View view) {
		super("Validator", IconManager.getIcon(Icon.DOCUMENT_CHECK));
		this.view = view;
		this.actions = new EditValidatorActions(this);
		this.model = new ValidatorModel();
		this.controller = new ValidatorController(this);

		setPreferredSize(new Dimension(320, 220));

		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		this.setGlassPane(getLockPane());
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new EmptyBorder(3, 3, 2, 3));
		p.add(getToolbar(), BorderLayout.NORTH);
		p.add(getReportPanel(), BorderLayout.CENTER);
		p.add(getStatusBar(), BorderLayout.SOUTH);
		getContentPane().add(p);
		restoreTableColumnWidths();

		// The lockPane field is non-null here because getLockPane above created it.
		setGlassPane(lockPane);

		addDockableFrameListener(new DockableFrameAdapter() {
			@Override
			public void dockableFrameShown(DockableFrameEvent event) {
				frameShown();
			}

			@Override
			public void dockableFrameHidden(DockableFrameEvent event) {
				frameHidden();
			}
		});
	}

	/**
	 * readOptions runs right after setDocument, so a validation scheduled by setDocument, which
	 * fires 250 ms later, already sees the options read from the file.
	 */
	private void frameShown() {
		try {
			view.getModel().addObserver(observer);
			view.addPropertyChangeListener(activeDocumentChangeListener);

			getModel().addObserver(observer);
			setDocument(view.getActiveDocument());
			readOptions();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * setDocument(null) removes the document and message listeners and empties the table.
	 */
	private void frameHidden() {
		try {
			saveTableColumnWidths();

			view.getModel().deleteObserver(observer);
			view.removePropertyChangeListener(activeDocumentChangeListener);
			setDocument(null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * The old document's listener is removed before the field changes, so only the bound document
	 * can send MESSAGE_SELECTED here; a null document also clears the message and the table.
	 */
	public void setDocument(Document document) {
		unregister(this.document);
		this.document = document;
		register(this.document);
		setMessage(document != null ? document.getCurrentMessage() : null);
	}

	/**
	 * The status bar is given the same message and keeps its own listener on it. A validated
	 * message shows its stored problems at once; otherwise a validation is scheduled, and its
	 * results reach the table when the message reports PROBLEMS_LIST_UPDATED.
	 */
	public void setMessage(Message message) {
		unregister(this.message);
		this.message = message;
		getStatusBar().setMessage(message);
		register(message);
		if (message == null) {
			clearTable();
			return;
		}
		if (message.isValidated()) {
			getTable().setProblems(message.getProblems());
		} else {
			refresh(250);
		}
	}

	private void readOptions() {
		try {
			options.read(getOptionsFile());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private ValidatorPanel getReportPanel() {
		return getTablePanel();
	}

	private ValidatorFrameToolBar getToolbar() {
		if (toolbar == null) {
			toolbar = new ValidatorFrameToolBar(this);
		}
		return toolbar;
	}

	/**
	 * The selection listener opens the selected problem in the editor, except while
	 * handleProblemsListChanged is restoring the selection. That restore sets updatingTable, so
	 * rebuilding the table does not move the editor. Action enablement is refreshed on every
	 * selection change.
	 */
	public ValidatorPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new ValidatorPanel(actions);
			tablePanel.getTable().addMouseListener(new ActionOnDoubleClick());
			installActions(tablePanel.getTable());
			tablePanel.getTable().setComponentPopupMenu(createPopupMenu());

			tablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (!updatingTable) {
						actions.getShowInEditorAction().actionPerformed(null);
					}
					actions.refresh();
				}
			});
		}
		return tablePanel;
	}
	
	/**
	 * Ctrl+Left and Ctrl+Right are rebound in both the focused and the ancestor input maps,
	 * replacing the table's default handling of those keys. Enter shows the selected problem in
	 * the editor, and F5 revalidates.
	 */
	private void installActions(final ValidatorReportTable table) {
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), "none");
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), "none");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), "none");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), "none");
		String selectKey = "select";
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectKey);
		table.getActionMap().put(selectKey, actions.getShowInEditorAction());		
		String refreshKey = "refresh";
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), refreshKey);
		table.getActionMap().put(refreshKey, actions.getRevalidateAction());		
	}

	/**
	 * Reacts only to a left-button double click; the action is called with a null event.
	 */
	private class ActionOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				actions.getShowInEditorAction().actionPerformed(null);
			}
		}
	}

	/**
	 * Built once and reused; the panel holds a single red warning label.
	 */
	public JPanel getErrorPanel() {
		if (errorPanel == null) {
			errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
			errorPanel.setOpaque(true);
			errorPanel.setBackground(Color.WHITE);
			JLabel lb = new JLabel("Unexpected validator error. See log for details.");
			lb.setIcon(IconManager.getIcon(Icon.WARNING));
			lb.setForeground(Color.RED);
			errorPanel.add(lb);
		}
		return errorPanel;
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Visibility of the glass pane set in the constructor follows the validator model's locked
	 * flag; see handleLockedStateChanged.
	 */
	public void setLocked(boolean locked) {
		getLockPane().setVisible(locked);
	}

	public ValidatorFrameStatusBar getStatusBar() {
		if (statusBar == null) {
			statusBar = new ValidatorFrameStatusBar(this);
		}
		return statusBar;
	}

	public ValidatorController getController() {
		return controller;
	}

	public ValidatorModel getModel() {
		return model;
	}

	/**
	 * Application-model events with ids 6 or 7 mark every message unvalidated and schedule a
	 * validation of the current one. A validator-model event with id 14 syncs the lock pane.
	 * Exceptions are logged, so a bad event stops only this handler.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof Model) {
					ModelEvent event = (ModelEvent) arg;
					if (event.getId() == 6 || event.getId() == 7) {
						invalidateAll();
						refresh(250);
					}
				} else if (o instanceof ValidatorModel) {
					ValidatorModelEvent event = (ValidatorModelEvent) arg;
					if (event.getId() == 14) {
						handleLockedStateChanged(event);
					}
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}
	}

	MessageListenerImpl messageListener = new MessageListenerImpl();

	/**
	 * PROBLEMS_LIST_UPDATED redraws the table from the message and refreshes the actions;
	 * TEXT_REPLACED schedules a validation in 250 ms.
	 */
	class MessageListenerImpl implements MessageListener {
		@Override
		public void onEvent(MessageEvent event) {
			try {
				if (event.getId() == "PROBLEMS_LIST_UPDATED") {
					handleProblemsListChanged();
					actions.refresh();					
				} else if (event.getId() == "TEXT_REPLACED") {
					refresh(250);
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			}
		}
	}

	DocumentListenerImpl documentListener = new DocumentListenerImpl();

	/**
	 * Moving to another message in the bound document rebinds the frame to that message.
	 */
	class DocumentListenerImpl implements DocumentListener {
		@Override
		public void onEvent(DocumentEvent event) {
			try {
				if (event.getId() == "MESSAGE_SELECTED") {
					setMessage((Message) event.get("message"));
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}
	}

	/**
	 * True only while handleProblemsListChanged replaces the rows; all reads and writes happen on
	 * the Swing thread.
	 */
	boolean updatingTable;

	private void handleLockedStateChanged(ValidatorModelEvent event) {
		setLocked(getModel().isLocked());
	}

	/**
	 * Only the "activeDocument" property matters; a null new value clears the frame through
	 * setDocument.
	 */
	class ActiveDocumentChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("activeDocument")) {
				setDocument((Document) event.getNewValue());
			}
		}
	}

	private void register(Document document) {
		if (document != null) {
			document.addListener(documentListener);
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.removeListener(documentListener);
		}
	}

	private void register(Message message) {
		if (message != null) {
			message.addListener(messageListener);
		}
	}

	private void unregister(Message message) {
		if (message != null) {
			message.removeListener(messageListener);
		}
	}

	/**
	 * The selection is captured before the rows are replaced, then found again by sameAs in the
	 * new list, because the new list holds other Problem objects. If nothing matches, null is
	 * selected. The finally block resets updatingTable even after an exception. The message field
	 * is non-null here because the listener is registered only on a non-null message.
	 */
	private void handleProblemsListChanged() {
		try {
			updatingTable = true;
			Problem selectedProblem = getSelectedProblem();
			getTable().setProblems(message.getProblems());
			Problem problem = findProblem(message.getProblems(), selectedProblem);
			setSelectedProblem(problem);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		} finally {
			updatingTable = false;
		}
	}

	/**
	 * Holds the most recently scheduled timer so the next refresh(delay) can cancel it.
	 */
	Timer refreshTimer;

	private void clearTable() {
		getTable().setProblems(new ArrayList<Problem>());
	}

	/**
	 * Widths come from the "validator-frame" config; an empty default list is passed when nothing
	 * is stored.
	 */
	public void restoreTableColumnWidths() {
		try {
			getTable().setColumnWidths(getConfig().getIntegers(COLUMN_WIDTHS, Arrays.asList(new Integer[0])));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	public void saveTableColumnWidths() {
		try {
			getConfig().setIntegers(COLUMN_WIDTHS, getTable().getColumnWidths());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Each call cancels the pending timer and starts a new one, so a burst of events collapses
	 * into one validation. Example: calls at 0, 100 and 200 ms with a 250 ms delay give one
	 * validation at about 450 ms. The timer thread hands the work to the Swing thread with
	 * invokeLater, so validation and table updates run on the event thread.
	 */
	public void refresh(long delay) {
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}, delay);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Does nothing when no message is bound or it is already validated, so later scheduled runs
	 * after a success do no work. The validator gets the message schema and the current options.
	 * The sorted problems, then the validated flag, are stored on the message at the document's
	 * current index.
	 */
	public void refresh() {
		try {
			if (message == null || message.isValidated()) {
				return;
			}
			Validator validator = new Validator();
			validator.setDefinitionFactory(message.getSchema());
			validator.setOptions(getOptions());
			validator.validate(message.getText());
			List<Problem> problems = validator.getProblems();
			Collections.sort(problems, new ProblemLocationComparator());
			document.getMessage(document.getCurrentMessageIndex()).setProblems(problems);
			document.getMessage(document.getCurrentMessageIndex()).setValidated(true);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public Problem getSelectedProblem() {
		return getReportPanel().getTable().getSelectedProblem();
	}

	public void setSelectedProblem(Problem problem) {
		getReportPanel().getTable().setSelectedProblem(problem);
	}

	JMenu showIn;
	JMenuItem showInEditor;
	JMenuItem showInMessage;
	JMenuItem saveReportMenuItem;
	JMenuItem refreshMenuItem;

	/**
	 * Built once per table. The Quick Fix submenu is filled again each time it opens.
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(createQuickFixMenuItem());
		popupMenu.addSeparator();
		popupMenu.add(getShowIn());
		popupMenu.addSeparator();
		popupMenu.add(actions.getFindAction());
		popupMenu.addSeparator();
		popupMenu.add(getSaveReportMenuItem());
		popupMenu.addSeparator();
		popupMenu.add(getRefreshMenuItem());
		popupMenu.addSeparator();
		popupMenu.add(actions.getEditOptionsAction());
		return popupMenu;
	}

	/**
	 * menuSelected empties and refills the submenu so its entries match the problem selected at
	 * that moment. A disabled placeholder is shown when no fix applies.
	 */
	private JMenu createQuickFixMenuItem() {
		final JMenu menu = new JMenu("Quick Fix");
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				menu.removeAll();
				if (!appendQuickFixMenuItems(menu)) {
					menu.add(createNoProblemSolutionMenuItem());
				}
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}

		});

		return menu;
	}

	/**
	 * Returns false for the VIEWER edition, for no selection, when the factory throws (solutions
	 * stays null), or when it returns an empty list. Otherwise it adds one item per fix in factory
	 * order and returns true.
	 */
	private boolean appendQuickFixMenuItems(JMenu menu) {
		if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER) {
			return false;
		}
		if (getSelectedProblem() == null) {
			return false;
		}
		QuickFixFactory quickFixFactory = new QuickFixFactory(App.getInstance(), document);
		List<IQuickFix> solutions = null;
		try {
			solutions = quickFixFactory.createQuickFixes(getSelectedProblem());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (solutions == null || solutions.size() == 0) {
			return false;
		}
		int n = solutions.size();
		for (int i = 0; i < n; i++) {
			menu.add(createProblemSolutionMenuItem(solutions.get(i)));
		}
		return true;
	}

	public JMenuItem getShowIn() {
		if (showIn == null) {
			showIn = new JMenu("Show In");
			showIn.add(getShowInEditor());
			showIn.add(getShowInMessage());
		}
		return showIn;
	}

	/**
	 * The text "Editor" replaces the action's own name on this item.
	 */
	public JMenuItem getShowInEditor() {
		if (showInEditor == null) {
			showInEditor = new JMenuItem(actions.getShowInEditorAction());
			showInEditor.setText("Editor");
		}
		return showInEditor;
	}

	/**
	 * The text "Structure" replaces the action's own name on this item.
	 */
	public JMenuItem getShowInMessage() {
		if (showInMessage == null) {
			showInMessage = new JMenuItem(actions.getShowInMessageAction());
			showInMessage.setText("Structure");
		}
		return showInMessage;
	}

	private JMenuItem getSaveReportMenuItem() {
		if (saveReportMenuItem == null) {
			saveReportMenuItem = new JMenuItem(actions.getSaveReportAction());
		}
		return saveReportMenuItem;
	}

	private JMenuItem getRefreshMenuItem() {
		if (refreshMenuItem == null) {
			refreshMenuItem = new JMenuItem(actions.getRevalidateAction());
		}
		return refreshMenuItem;
	}

	private JMenuItem createProblemSolutionMenuItem(final IQuickFix solution) {
		JMenuItem mi = new JMenuItem();
		mi.setAction(new ApplyProblemSolutionAction(solution));
		return mi;
	}

	/**
	 * The menu label is the fix description, taken once when the action is built.
	 */
	private final class ApplyProblemSolutionAction extends AbstractAction {
		IQuickFix solution;

		private ApplyProblemSolutionAction(IQuickFix solution) {
			super(solution.getDescription());
			this.solution = solution;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			applyQuickFix(solution);
		}
	}

	/**
	 * The context uses the bound document, its current message index, the application view and the
	 * document schema. The problem row is removed only when apply returns true. With no bound
	 * document the failure is logged.
	 */
	public void applyQuickFix(IQuickFix quickFix) {
		try {
			QuickFixContext context = new QuickFixContext(document, document.getCurrentMessageIndex(), App.getInstance()
					.getView(), document.getSchema());
			if (!quickFix.apply(context)) {
				return;
			}
			getTable().removeProblem(quickFix.getProblem());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private ValidatorReportTable getTable() {
		return getTablePanel().getTable();
	}

	private JMenuItem createNoProblemSolutionMenuItem() {
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText("<no options>");
		menuItem.setEnabled(false);
		return menuItem;
	}

	public void setOptions(ValidatorOptions options) {
		this.options = options;
	}

	public ValidatorOptions getOptions() {
		return options;
	}

	/**
	 * Returns the first problem in the list that is sameAs the example. It returns null for a null
	 * example or no match. If an exception is thrown, including for a null list, the stack trace
	 * is printed and null is returned.
	 */
	public static Problem findProblem(List<Problem> problems, Problem exampleProblem) {
		try {
			if (exampleProblem == null) {
				return null;
			}
			for (Problem p : problems) {
				if (p.sameAs(exampleProblem)) {
					return p;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The options file sits in the application's config folder; readOptions loads it each time the
	 * frame is shown.
	 */
	public File getOptionsFile() {
		return new File(Files.getInstance().getConfigFolder(), "validator-options.cfg");
	}

	public EditValidatorActions getActions() {
		return actions;
	}

	public Document getDocument() {
		return document;
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * Clears the validated flag on every message of every document open in the view. Each message
	 * is therefore revalidated when it is next shown or refreshed, since refresh() skips validated
	 * messages.
	 */
	public void invalidateAll() {
		try {
			for(Document document : App.getInstance().getView().getDocuments()) {
				for(int i = 0; i < document.getMessagesCount(); i++) {
					Message message = document.getMessage(i);
					message.setValidated(false);
				}
			}
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Config section shared by restoreTableColumnWidths and saveTableColumnWidths.
	 */
	private IConfig getConfig() {
		return view.getConfig("validator-frame");
	}

}
