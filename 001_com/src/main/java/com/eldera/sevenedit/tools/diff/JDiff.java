/*
 * Compares the text of two selected document messages and shows their differences in a modal
 * dialog. Two document panels each supply a selected document and message index. A change in
 * either panel, the Refresh action, or showing the dialog runs refresh, which shows the lock glass
 * pane, diffs the two message strings with AdvancedDiff on a later event-queue turn, and passes
 * the report to both the side-by-side and line-by-line views. A CardLayout picks which view is
 * visible and falls back to an empty view whenever no report is held. Font, size, highlight color,
 * view choice, unchanged-line hiding and window bounds are read from the "diff-tool" and
 * "frame-locations" configs at construction and written back when settings are edited or the
 * window closes.
 */
package com.eldera.sevenedit.tools.diff;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.ColorHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog whose lazily built child components are created on first access through their
 * getters, so every internal use goes through those getters rather than the fields.
 */
public class JDiff
extends JDialog {
	
	/**
	 * Values held in currentView; updateCurrentView maps them to the SIDE_VIEW and LINE_VIEW card
	 * names.
	 */
	public static final int VIEW_SIDE_TO_SIDE = 1;	
	public static final int VIEW_LINE_TO_LINE = 2;
	/**
	 * Card names registered in getMainPanel; updateCurrentView passes them to CardLayout.show, so
	 * each must match its add call exactly.
	 */
	private static final String NO_VIEW = "No View";
	private static final String SIDE_VIEW = "Side-by-Side View";
	private static final String LINE_VIEW = "Line-by-Line View";


	Application application;
	
	JLockPane lockPane;

	/**
	 * Mirrored into both views by setHideUnchangedLines and persisted by saveSettings under
	 * "hide.unchanged.lines".
	 */
	boolean hideUnchangedLines;
	/**
	 * Null until restoreSettings runs during init; editSettings replaces it with the dialog's copy
	 * only when the user confirms.
	 */
	DiffSettings settings;

	/**
	 * Null means no comparison is shown: updateCurrentView then shows the NO_VIEW card and
	 * refreshActions disables the print and hide-unchanged actions.
	 */
	AdvancedDiffReport report;
	
	/**
	 * Overwritten from the "selected.view" config in restoreSettings, so this default only shows
	 * if that call fails before reaching setCurrentView.
	 */
	int currentView = VIEW_SIDE_TO_SIDE;
	
	JMainMenu mainMenu;
	JMainToolbar mainToolBar;
	JPanel contentPanel;
	JPanel mainPanel;
	SideBySideView sideBySideView;
	LineByLineView lineByLineView;
	JLabel statusBar;
	JPanel documentSelectionPanel;
	JDocumentPanel documentPanel1;
	JDocumentPanel documentPanel2;
	EmptyView emptyView;	
	
	/**
	 * Create the dialog.
	 */
	public JDiff(Application application) {
		// The second argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is hidden.
		super(application.getView(), true);
		this.application = application;
		// The action fields are already initialized here, because field initializers run right
		// after the super constructor returns; refreshActions inside init depends on that.
		init();
	}

	private void init() {
		this.setTitle("Diff Tool");
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setJMenuBar(getMainMenu());
		this.setContentPane(getContentPanel());
		// The packed size is provisional; restoreViewLocation replaces it with the saved bounds or
		// with a size derived from the main view.
		this.pack();

		// The glass pane is installed after pack so lock() can cover the finished content.
		this.setGlassPane(getLockPane());
		this.setLocationRelativeTo(this.application.getView());

		restoreViewLocation();

		restoreSettings();

		closeOnEscapeButton();
		
		getMainMenu().refresh();
		getMainToolBar().refresh();
		refreshActions();
		
		// Showing the dialog always recomputes the diff; this is how selections made while hidden,
		// which the panel listeners ignore, take effect.
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown (ComponentEvent evt) {
				refresh();
			}
		});
		// Only a window-manager close reaches handleClosing; the Escape binding hides and disposes
		// directly, so that path does not save bounds or settings.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				handleClosing();
			}
		});	
	}

	private void closeOnEscapeButton() {
		String escKey = "esc";
		// The binding uses the root pane's default input map, so it fires only while the root pane
		// itself has focus.
		this.getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);
		this.getRootPane().getActionMap().put(escKey, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
	}

	/**
	 * Chooses the visible card: with no report, NO_VIEW wins whatever currentView holds; a value
	 * other than the two view constants leaves the current card unchanged.
	 */
	private void updateCurrentView() {
		int view = getCurrentView();
		CardLayout layout = (CardLayout) getMainPanel().getLayout();
		if (report==null) {
			layout.show(getMainPanel(), NO_VIEW);
			return;
		}
		if (view==VIEW_SIDE_TO_SIDE) {
			layout.show(getMainPanel(), SIDE_VIEW);
		} else if (view==VIEW_LINE_TO_LINE) {
			layout.show(getMainPanel(), LINE_VIEW);
		}
	}

	private JMainMenu getMainMenu() {
		if (mainMenu==null) {
			mainMenu = new JMainMenu(this);
		}
		return mainMenu;
	}

	private JMainToolbar getMainToolBar() {
		if (mainToolBar==null) {
			mainToolBar = new JMainToolbar(this);
		}
		return mainToolBar;
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(getMainToolBar(), BorderLayout.NORTH);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getDocumentSelectionPanel(), BorderLayout.NORTH);
			panel.add(getMainPanel(), BorderLayout.CENTER);
			contentPanel.add(panel, BorderLayout.CENTER);
			contentPanel.add(getStatusBar(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new CardLayout());
			// Gives pack a fixed 1000 by 500 preferred size, because the cards themselves may
			// report no useful size before a report is loaded.
			mainPanel.setPreferredSize(new Dimension(1000, 500));
			JScrollPane sp1 = new JScrollPane();
			sp1.setViewportView(getSideBySideView());
			mainPanel.add(SIDE_VIEW, sp1);
			JScrollPane sp2 = new JScrollPane();
			sp2.setViewportView(getLineByLineView());
			mainPanel.add(LINE_VIEW, sp2);	
			// Insertion order matters: CardLayout shows the first added card, SIDE_VIEW, until
			// updateCurrentView picks another.
			mainPanel.add(NO_VIEW, getEmptyView());
		}	
		return mainPanel;
	}

	public SideBySideView getSideBySideView() {
		if (sideBySideView==null) {
			sideBySideView = new SideBySideView(this.application);
		}
		return sideBySideView;
	}

	public LineByLineView getLineByLineView() {
		if (lineByLineView==null) {
			lineByLineView = new LineByLineView(this.application);
		}
		return lineByLineView;
	}

	private JLabel getStatusBar() {
		if (statusBar==null) {
			statusBar = new JLabel();
			statusBar.setBorder(new EtchedBorder());
			statusBar.setPreferredSize(new Dimension(200, 22));
		}
		return statusBar;
	}

	public JPanel getDocumentSelectionPanel() {
		if (documentSelectionPanel==null) {
			documentSelectionPanel = new JPanel(new GridBagLayout());
			// Both panels share one row with equal weight 1, so each takes half the width and
			// stretches horizontally.
			documentSelectionPanel.add(getDocumentPanel1(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			documentSelectionPanel.add(getDocumentPanel2(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		return documentSelectionPanel;
	}

	public JDocumentPanel getDocumentPanel1() {
		if (documentPanel1==null) {
			documentPanel1 = new JDocumentPanel(this);
			documentPanel1.setDocuments(application.getModel().getDocuments());
			// Starts with nothing selected, so doRefresh returns early with no report until both
			// panels have a selection.
			documentPanel1.setSelectedDocument(null);
			documentPanel1.addPropertyChangeListener(new PropertyChangeListener() {				
				public void propertyChange(PropertyChangeEvent evt) {
					// Selection changes made while the dialog is hidden are ignored. The
					// componentShown listener runs a refresh each time the dialog is shown.
					if (!isVisible()) return;
					if ("document".equals(evt.getPropertyName())) {
						refresh();
					} else if ("message".equals(evt.getPropertyName())) {
						refresh();
					}
				}
			});
		}
		return documentPanel1;
	}

	public JDocumentPanel getDocumentPanel2() {
		if (documentPanel2==null) {
			documentPanel2 = new JDocumentPanel(this);
			documentPanel2.setDocuments(application.getModel().getDocuments());
			documentPanel2.setSelectedDocument(null);
			documentPanel2.addPropertyChangeListener(new PropertyChangeListener() {				
				public void propertyChange(PropertyChangeEvent evt) {
					// Same visibility guard and refresh trigger as the first panel's listener.
					if (!isVisible()) return;
					if ("document".equals(evt.getPropertyName())) {
						refresh();
					} else if ("message".equals(evt.getPropertyName())) {
						refresh();
					}
				}
			});
		}
		return documentPanel2;
	}

	public JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane = new JLockPane();			
		}
		return lockPane;
	}

	public EmptyView getEmptyView() {
		if (emptyView==null) {
			emptyView = new EmptyView();
		}
		return emptyView;
	}
	
	public void lock() {
		getLockPane().setVisible(true);
	}
	
	public void unlock() {
		getLockPane().setVisible(false);
	}

	/**
	 * Shows the lock pane first, then defers the diff to a later event-queue turn so the lock can
	 * be painted before the work blocks the thread; the finally block removes the lock even if
	 * doRefresh throws.
	 */
	private void refresh() {
		lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					doRefresh();
				} finally {
					unlock();
				}
			}
		});
	}

	/**
	 * Runs on the event thread and produces the report shown by both views.
	 */
	public void doRefresh() {
		try {
			// The old report is cleared first, so an early return or exception leaves the NO_VIEW
			// card showing instead of a stale comparison.
			setReport(null);
			Document document1 = getDocumentPanel1().getSelectedDocument();
			int msgIdx1 = getDocumentPanel1().getSelectedMessageIndex();
			Document document2 = getDocumentPanel2().getSelectedDocument();
			int msgIdx2 = getDocumentPanel2().getSelectedMessageIndex();
			if (document1==null || document2==null) return;
			String data1 = document1.getMessage(msgIdx1).getDataAsString();
			String data2 = document2.getMessage(msgIdx2).getDataAsString();

			AdvancedDiffReport report = new AdvancedDiff().diff(data1, data2);
			setReport(report);
			
			// The notice appears both when diff returns null and when the report counts zero
			// differences, for example when the same message is selected in both panels.
			if (report==null || report.getTotalDifferencesCount()==0) {
				JOptionPane.showMessageDialog(this, "Differences not found.");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single place where the report changes: both views receive it, then the visible card and the
	 * enabled state of the actions are updated to match.
	 */
	private void setReport(AdvancedDiffReport report) {
		this.report = report;
		getSideBySideView().setReport(report);
		getLineByLineView().setReport(report);
		updateCurrentView();
		refreshActions();
		
	}	
	
	/**
	 * Reloads font, size and color from config before opening the dialog, so the dialog starts
	 * from the stored values rather than from the current in-memory settings.
	 */
	private void editSettings() {
		try {
			IConfig config = application.getConfig("diff-tool"); 

			this.settings.setFontName(config.getString("font.name", "Monospaced"));
			this.settings.setFontSize(config.getInteger("font.size", 12));
			this.settings.setHighlightColor(ColorHelper.hexStringToColor(config.getString("highlight.color", "FFFF00")));
			
			JDiffSettingsDialog dlg = new JDiffSettingsDialog(this);
			dlg.setSettings(this.settings);
			dlg.setVisible(true);
			// Anything but an affirmed result leaves the settings, config and views untouched.
			if (dlg.getDialogResult()!=JDiffSettingsDialog.RESULT_AFFIRMED) return;
			this.settings = dlg.getSettings();
			
			config.setString("font.name", settings.getFontName());
			config.setInteger("font.size", settings.getFontSize());
			config.setString("highlight.color", ColorHelper.colorToHexString(settings.getHighlightColor()));
			config.flush();
			
			// The setters are bracketed by setSupressRefresh(true) and (false), followed by a
			// single refresh(). The font size is passed through SwingUtil.scaleForDPI, and
			// inserted, removed and modified lines all get the one highlight color.
			getSideBySideView().setSupressRefresh(true);
			getSideBySideView().setFontName(settings.getFontName());
			getSideBySideView().setFontSize(SwingUtil.scaleForDPI(settings.getFontSize()));
			getSideBySideView().setColorInserted(settings.getHighlightColor());
			getSideBySideView().setColorRemoved(settings.getHighlightColor());
			getSideBySideView().setColorModified(settings.getHighlightColor());
			getSideBySideView().setSupressRefresh(false);
			getSideBySideView().refresh();

			getLineByLineView().setSupressRefresh(true);
			getLineByLineView().setFontName(settings.getFontName());
			getLineByLineView().setFontSize(SwingUtil.scaleForDPI(settings.getFontSize()));
			getLineByLineView().setColorInserted(settings.getHighlightColor());
			getLineByLineView().setColorRemoved(settings.getHighlightColor());
			getLineByLineView().setColorModified(settings.getHighlightColor());
			getLineByLineView().setSupressRefresh(false);
			getLineByLineView().refresh();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void print() {
		//TODO
	}
	
	/**
	 * Called from windowClosing; bounds and settings are saved by separate methods that each catch
	 * their own exceptions, so one failure does not block the other.
	 */
	public void handleClosing() {
		try {
			saveFrameLocation();
			saveSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restoreViewLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Integer x0 = config.getInteger("diff.frame.x0", null);
			Integer y0 = config.getInteger("diff.frame.y0", null);
			Integer w = config.getInteger("diff.frame.width", null);
			Integer h = config.getInteger("diff.frame.height", null);
			// Saved bounds are applied only when all four keys exist. Otherwise the dialog is
			// sized 100 pixels smaller than the main view in each direction, for example 1200x800
			// becomes 1100x700, and is centered on it.
			if (x0!=null && y0!=null && w!=null && h!=null) {
				this.setSize(new Dimension(w, h));
				this.setLocation(x0, y0);
			} else {
				Dimension mainSize = this.application.getView().getSize();
				this.setSize(new Dimension((int)mainSize.getWidth()-100, (int)mainSize.getHeight()-100));
				this.setLocationRelativeTo(this.application.getView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restoreSettings() {
		try {
			IConfig config = application.getConfig("diff-tool"); 
			
			this.settings = new DiffSettings();
			this.settings.setFontName(config.getString("font.name", "Monospaced")); 
			this.settings.setFontSize(config.getInteger("font.size", 12));
			this.settings.setHighlightColor(ColorHelper.hexStringToColor(config.getString("highlight.color", "FFFF00"))); 
			
			// Runs before setCurrentView; both views already exist because init built the main
			// panel earlier.
			setHideUnchangedLines(config.getBoolean("hide.unchanged.lines", false));
			
			// Any stored value other than "side", including one that is misspelled, selects the
			// line-by-line view.
			setCurrentView("side".equals(config.getString("selected.view", "side"))
					? VIEW_SIDE_TO_SIDE : VIEW_LINE_TO_LINE);
			
			getSideBySideView().setSupressRefresh(true);
			getSideBySideView().setFontName(settings.getFontName());
			getSideBySideView().setFontSize(settings.getFontSize());
			getSideBySideView().setColorInserted(settings.getHighlightColor());
			getSideBySideView().setColorRemoved(settings.getHighlightColor());
			getSideBySideView().setColorModified(settings.getHighlightColor());
			getSideBySideView().setSupressRefresh(false);

			getLineByLineView().setSupressRefresh(true);
			getLineByLineView().setFontName(settings.getFontName());
			getLineByLineView().setFontSize(settings.getFontSize());
			getLineByLineView().setColorInserted(settings.getHighlightColor());
			getLineByLineView().setColorRemoved(settings.getHighlightColor());
			getLineByLineView().setColorModified(settings.getHighlightColor());
			getLineByLineView().setSupressRefresh(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Stores the bounds that restoreViewLocation reads back, under the same four "diff.frame" keys
	 * in the "frame-locations" config.
	 */
	private void saveFrameLocation() {
		try {
			IConfig config = application.getConfig("frame-locations");
			Dimension d = this.getSize();
			Point loc = this.getLocation();
			config.setInteger("diff.frame.x0", (int)loc.getX());
			config.setInteger("diff.frame.y0", (int)loc.getY());
			config.setInteger("diff.frame.width", (int)d.getWidth());
			config.setInteger("diff.frame.height", (int)d.getHeight());
			config.flush();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveSettings() {
		try {
			IConfig config = application.getConfig("diff-tool");
			config.setBoolean("hide.unchanged.lines", isHideUnchangedLines());
			// Writes only "side" or "line", the two values restoreSettings distinguishes.
			config.setString("selected.view", getCurrentView()==VIEW_SIDE_TO_SIDE ? "side" : "line");
			config.flush();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
		

	public boolean isHideUnchangedLines() {
		return hideUnchangedLines;
	}

	/**
	 * Updates only the flag and both views; it is not persisted until handleClosing calls
	 * saveSettings.
	 */
	public void setHideUnchangedLines(boolean hideUnchangedLines) {
		this.hideUnchangedLines = hideUnchangedLines;
		getSideBySideView().setHideUnchangedLines(hideUnchangedLines);
		getLineByLineView().setHideUnchangedLines(hideUnchangedLines);
	}
	
	
	
	public int getCurrentView() {
		return currentView;
	}

	/**
	 * Switches the visible card immediately, but while report is null the NO_VIEW card stays
	 * showing.
	 */
	public void setCurrentView(int currentView) {
		this.currentView = currentView;
		updateCurrentView();
	}

	/**
	 * Sets both panel selections; while the dialog is hidden the panel listeners ignore the
	 * change, and the diff runs when componentShown fires on the next setVisible(true).
	 */
	public void setDocuments(Document doc1, Document doc2) {
		getDocumentPanel1().setSelectedDocument(doc1);
		getDocumentPanel2().setSelectedDocument(doc2);
	}

	public void refreshActions() {
		try {
			// Printing and hiding unchanged lines need a loaded report; the refresh, settings and
			// view-switch actions are never disabled here.
			hideUnchangedLinesAction.setEnabled(report!=null);
			printAction.setEnabled(report!=null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//
	// Actions
	//
	////////////////////////////////////////////////////////////////////////////////

	
	Action printAction = new AbstractAction("Print", ResourceManager.getIcon("printer3.png")) {
		// Each action below follows the refresh pattern: lock now, run the work on a later
		// event-queue turn, and unlock in finally.
		public void actionPerformed(ActionEvent e) {
			lock();
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					try {
						print();
					} finally {
						unlock();
					}										
				}
			});
		}
	};

	Action refreshAction = new AbstractAction("Refresh", ResourceManager.getIcon("refresh.png")) {
		public void actionPerformed(ActionEvent e) {
			refresh();
		}
	};

	Action hideUnchangedLinesAction = new AbstractAction("Hide unchanged lines") {
		public void actionPerformed(ActionEvent e) {
			lock();
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					try {
						// Toggles the current flag, so repeated use alternates between hiding and
						// showing unchanged lines.
						setHideUnchangedLines(!isHideUnchangedLines());
					} finally {
						unlock();
					}										
				}
			});
		}
	};

	Action editSettingsAction = new AbstractAction("Settings") {		
		public void actionPerformed(ActionEvent e) {
			lock();
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					try {
						// editSettings opens a modal dialog while the lock pane is still showing;
						// the unlock waits until that dialog closes.
						editSettings();
					} finally {
						unlock();
					}										
				}
			});
		}
	};

	Action showLineToLineAction = new AbstractAction("Line to Line", ResourceManager.getIcon("diff-line-view.png")) {		
		public void actionPerformed(ActionEvent e) {
			lock();
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					try {
						// Switching the view does not recompute the diff; both views already hold
						// the same report from setReport.
						setCurrentView(JDiff.VIEW_LINE_TO_LINE);						
					} finally {
						unlock();
					}										
				}
			});
		}
	};

	Action showSideToSideAction = new AbstractAction("Side to Side", ResourceManager.getIcon("diff-side-view.png")) {		
		public void actionPerformed(ActionEvent e) {
			lock();
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					try {
						setCurrentView(JDiff.VIEW_SIDE_TO_SIDE);						
					} finally {
						unlock();
					}										
				}
			});
		}
	};

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			JDiff frame = new JDiff(null);
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
