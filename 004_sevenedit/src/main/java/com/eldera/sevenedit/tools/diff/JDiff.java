/*
 * Implements a modal dialog that compares the text of one message from each of two open documents
 * and shows the result as a side-by-side or line-by-line diff. When a selection changes on either
 * document panel, or when the dialog is shown, refresh() locks the dialog and queues doRefresh().
 * doRefresh() runs AdvancedDiff and passes the report through setReport() to both views and the
 * card switch. Font, colour, hide-unchanged and selected-view settings live in the "diff-tool"
 * config group, and window bounds live in "frame-locations". Every user action covers its work
 * with the lock pane and removes it in a finally block.
 */
package com.eldera.sevenedit.tools.diff;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.print.JPrintDialog;
import com.eldera.sevenedit.print.PageDecorator;
import com.eldera.sevenedit.print.PrintConfig;
import com.eldera.sevenedit.print.PrintHelper;
import com.eldera.sevenedit.tools.diff.common.CustomHtmlEditorKit;
import com.eldera.sevenedit.tools.diff.util.PrintTask;
import com.eldera.sevenedit.tools.diff.util.ReportWriter;
import com.eldera.sevenedit.util.ColorHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.document.Document;
import com.jidesoft.dialog.StandardDialog;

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
import java.io.ByteArrayOutputStream;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import ua.net.tortalin.swing.LockPane;

/**
 * Modal dialog owned by the application's main view, so it blocks that view while open.
 */
public class JDiff extends JDialog {

	/**
	 * View codes for setCurrentView; saveSettings stores "side" for VIEW_SIDE_TO_SIDE and "line"
	 * for any other value.
	 */
	public static final int VIEW_SIDE_TO_SIDE = 1;
	public static final int VIEW_LINE_TO_LINE = 2;

	/**
	 * Card names for the CardLayout of mainPanel; the keys used in getMainPanel and
	 * updateCurrentView must stay identical or show() silently does nothing.
	 */
	private static final String NO_VIEW = "No View";
	private static final String SIDE_VIEW = "Side-by-Side View";
	private static final String LINE_VIEW = "Line-by-Line View";

	App application;
	LockPane lockPane;
	
	/**
	 * Mirrored into both views by setHideUnchangedLines, so the flag and the views stay in step
	 * only if that setter is used.
	 */
	boolean hideUnchangedLines;
	
	/**
	 * Built in restoreSettings from the "diff-tool" config and replaced by the settings dialog's
	 * result when the user confirms.
	 */
	DiffSettings settings; 
	/**
	 * Null before the first diff, while either document is unselected, or after a failed diff; it
	 * decides the NO_VIEW card and whether Print and Hide are enabled.
	 */
	AdvancedDiffReport report;

	/**
	 * Overwritten by restoreSettings during init, so this default only matters if that call fails
	 * before setCurrentView.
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
	
	public JDiff(App application){
		super(application.getView(), true);
		this.application = application;		
		init();
	}
	
	/**
	 * The steps run in order: the menu and content are set before pack() so the size comes from
	 * the 1000x500 preferred card panel. restoreViewLocation then may replace that size and
	 * position. restoreSettings runs before the menu and toolbar refresh so they show the restored
	 * view.
	 */
	private void init(){
		setTitle("Diff Tool");
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setJMenuBar(getMainMenu());
		setContentPane(getContentPanel());
		pack();
		// Installing the lock pane as glass pane lets lock() and unlock() cover or uncover the
		// whole dialog content by toggling its visibility.
		setGlassPane( getLockPane());
		setLocationRelativeTo(application.getView());		
		restoreViewLocation();
		restoreSettings();		
		closeOnEscapeButton();
		getMainMenu().refresh();
		getMainToolBar().refresh();
		// Report is still null here, so this disables Print and Hide unchanged lines until a diff
		// exists.
		refreshActions();
		// A diff runs each time the window is shown, since the selection listeners do not act
		// while it is hidden.
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentShown(ComponentEvent e) {
				refresh();
			}
		});
		// With HIDE_ON_CLOSE the instance survives closing; this handler saves the bounds and
		// settings each time the window is closed from its frame.
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				handleClosing();
			}
		});		
	}
	
	/**
	 * Escape hides and disposes the dialog directly; unlike the close button it does not go
	 * through windowClosing, so handleClosing is not called on this path.
	 */
	private void closeOnEscapeButton(){
		String escKey = "esc";
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDiff.this.setVisible(false);
				dispose();
			}
		});		
	}
	
	/**
	 * A null report always shows the empty card whatever the chosen view; a view code other than
	 * the two constants leaves the current card in place.
	 */
	private void updateCurrentView(){
		int view = getCurrentView();
		CardLayout layout = (CardLayout) getMainPanel().getLayout();
		if (report == null){ 
			layout.show(getMainPanel(), NO_VIEW);
		}else{		
			if (view == VIEW_SIDE_TO_SIDE){
				layout.show(getMainPanel(), SIDE_VIEW);
			} else if (view == VIEW_LINE_TO_LINE){
				layout.show(getMainPanel(), LINE_VIEW);
			}
		}
	}	
	
	private JMainMenu getMainMenu(){
		if (mainMenu == null){
			mainMenu = new JMainMenu(this);
		}
		return mainMenu;
	}
	
	private JMainToolbar getMainToolBar(){
		if (mainToolBar == null){
			mainToolBar = new JMainToolbar(this);
		}
		return mainToolBar;
	}
	
	/**
	 * Layout: toolbar at the top, the two document selectors above the card panel in the centre,
	 * and the status label at the bottom.
	 */
	private JPanel getContentPanel(){
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());			
			contentPanel.add(getMainToolBar(),  BorderLayout.NORTH);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getDocumentSelectionPanel(), BorderLayout.NORTH);
			panel.add(getMainPanel(), BorderLayout.CENTER);			
			contentPanel.add(panel, BorderLayout.CENTER);
			contentPanel.add(getStatusBar(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	private JPanel getMainPanel(){
		if (mainPanel == null){			
			// Each diff view gets its own scroll pane; the empty view is added unscrolled.
			mainPanel = new JPanel(new CardLayout());			
			mainPanel.setPreferredSize(new Dimension(1000, 500));			
			JScrollPane sp1 = new JScrollPane();
			sp1.setViewportView(getSideBySideView());			
			mainPanel.add(SIDE_VIEW, sp1);
			JScrollPane sp2 = new JScrollPane();
			sp2.setViewportView(getLineByLineView());			
			mainPanel.add(LINE_VIEW, sp2);
			mainPanel.add(NO_VIEW, getEmptyView());
		}
		return mainPanel;
	}
	
	public SideBySideView getSideBySideView(){
		if (sideBySideView == null){
			sideBySideView = new SideBySideView(application);			
		}
		return sideBySideView;
	}
	
	public LineByLineView getLineByLineView(){
		if (lineByLineView == null){
			lineByLineView = new LineByLineView(application);			
		}
		return lineByLineView;
	}
	
	private JLabel getStatusBar(){
		if (statusBar == null){
			statusBar = new JLabel();
			statusBar.setBorder(new EtchedBorder());
			statusBar.setPreferredSize(new Dimension(200, 22));
		}
		return statusBar;
	}
	
	public JPanel getDocumentSelectionPanel(){
		if (documentSelectionPanel == null){
			// Both selectors have weightx 1.0 and weighty 0.0, so they split the width evenly and
			// keep their preferred height.
			documentSelectionPanel = new JPanel(new GridBagLayout());
			documentSelectionPanel.add(getDocumentPanel1(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
					GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			documentSelectionPanel.add(getDocumentPanel2(), 
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
					GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));				
		}
		return documentSelectionPanel;		
	}
	
	/**
	 * Left-hand selector: it starts with every document of the main view and nothing selected, and
	 * changes to either its "document" or its "message" property rerun the diff.
	 */
	public JDocumentPanel getDocumentPanel1(){
		if (documentPanel1 == null){
			documentPanel1 = new JDocumentPanel(this);
			documentPanel1.setDocuments(application.getView().getDocuments());			
			documentPanel1.setSelectedDocument(null);
			documentPanel1.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					// Changes are ignored while the dialog is hidden, so setDocuments() before
					// showing triggers no diff; the componentShown handler runs one
					// instead.
					if (!isVisible()) return;
					if ("document".equals(evt.getPropertyName())){
						refresh();
					} else if ("message".equals(evt.getPropertyName())){
						refresh();
					}
				}					
			});
		}
		return documentPanel1;
	}
	
	/**
	 * Right-hand selector, built the same way as the left one and driving the same refresh.
	 */
	public JDocumentPanel getDocumentPanel2(){
		if (documentPanel2 == null){
			documentPanel2 = new JDocumentPanel(this);
			documentPanel2.setDocuments(application.getView().getDocuments());			
			documentPanel2.setSelectedDocument(null);
			documentPanel2.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					if (!isVisible()) return;
					if ("document".equals(evt.getPropertyName())){
						refresh();
					} else if ("message".equals(evt.getPropertyName())){
						refresh();
					}
				}					
			});
		}
		return documentPanel2;
	}

	public LockPane getLockPane(){
		if (lockPane == null){
			lockPane = new LockPane();				
		}
		return lockPane;
	}
	
	public EmptyView getEmptyView(){
		if (emptyView == null){
			emptyView = new EmptyView();
		}
		return emptyView;
	}	
	
	public void lock(){
		getLockPane().setVisible(true);
	}
	
	public void unlock(){
		getLockPane().setVisible(false);
	}
	
	// Shows the lock pane first, then recomputes the diff on a later event cycle
	private void refresh(){
		lock();
		// Queuing the work lets the event queue process the lock pane's repaint before the diff
		// occupies the event thread; the finally block removes the lock even if doRefresh throws
		// an Error.
		SwingUtilities.invokeLater( new Runnable(){
			public void run() {
				try{
					doRefresh();				
				} finally {					
					unlock();	
				}
			}			
		});
	}	
	
	/**
	 * The report is cleared first, so the empty card shows if a selection is missing or the diff
	 * throws. Each side uses the text of the message at the panel's selected index. Two identical
	 * messages give a report with zero differences: that report is still set and displayed, and a
	 * notice is shown.
	 */
	public void doRefresh(){
		try{
			setReport(null);
			Document document1 = getDocumentPanel1().getSelectedDocument();
			int msgIdx1 = getDocumentPanel1().getSelectedMessageIndex();
			Document document2 = getDocumentPanel2().getSelectedDocument();
			int msgIdx2 = getDocumentPanel2().getSelectedMessageIndex();
			if (document1 == null || document2 == null) return;
			String data1 = document1.getMessage(msgIdx1).getText();
			String data2 = document2.getMessage(msgIdx2).getText();
			AdvancedDiffReport report = new AdvancedDiff().diff(data1, data2);
			setReport(report);
			if (report == null || report.getTotalDifferencesCount() == 0){
				JOptionPane.showMessageDialog(this, "Differences not found.");			
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * The views get the report before the card is switched, so the shown card already holds the
	 * new data; the actions are re-enabled last, based on the new report.
	 */
	private void setReport(AdvancedDiffReport report){
		this.report = report;
		getSideBySideView().setReport(report);
		getLineByLineView().setReport(report);
		updateCurrentView();
		refreshActions();
	}

	/**
	 * The current settings are reloaded from the config before the dialog opens, so it starts from
	 * the stored values. On OK the new values are written back and flushed, then pushed to both
	 * views. Cancel returns without touching the views.
	 */
	private void editSettings(){
		try{
			IConfig config = application.getConfig("diff-tool");
			settings.setFontName(config.getString("font.name", "Consolas"));
			settings.setFontSize(config.getInteger("font.size", 12));
			settings.setHighlightColor(ColorHelper.hexStringToColor(config.getString(
					"highlight.color", "FFFF00")));
					
			JDiffSettingsDialog dlg = new JDiffSettingsDialog(this);
			dlg.setSettings(settings);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) return;
			settings = dlg.getSettings();
			
			config.setString("font.name", settings.getFontName());
			config.setInteger("font.size", settings.getFontSize());
			config.setString("highlight.color", ColorHelper.colorToHexString(settings.getHighlightColor()));
			config.flush();
			
			// With refresh suppressed, the five setters do not each redraw; the single refresh()
			// after re-enabling applies them all at once. One highlight colour serves inserted,
			// removed and modified text alike.
			getSideBySideView().setSupressRefresh(true);
			getSideBySideView().setFontName(settings.getFontName());
			getSideBySideView().setFontSize(settings.getFontSize());
			getSideBySideView().setColorInserted(settings.getHighlightColor());
			getSideBySideView().setColorRemoved(settings.getHighlightColor());
			getSideBySideView().setColorModified(settings.getHighlightColor());
			getSideBySideView().setSupressRefresh(false);
			getSideBySideView().refresh();

			getLineByLineView().setSupressRefresh(true);
			getLineByLineView().setFontName(settings.getFontName());
			getLineByLineView().setFontSize(settings.getFontSize());
			getLineByLineView().setColorInserted(settings.getHighlightColor());
			getLineByLineView().setColorRemoved(settings.getHighlightColor());
			getLineByLineView().setColorModified(settings.getHighlightColor());
			getLineByLineView().setSupressRefresh(false);
			getLineByLineView().refresh();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the current report as the side-by-side HTML table, on the print service chosen in the
	 * print dialog, with the date and page number of the "print" config.
	 */
	private void print(){
		try{
			PrintConfig config = new PrintConfig(application.getConfig("print"));
			JPrintDialog dlg = new JPrintDialog(application.getView());
			dlg.setConfig(config);
			dlg.setVisible(true);
			// The dialog itself refuses Print while no print service can be chosen.
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
			config = dlg.getConfig();
			// The print config group is flushed so the choices made in the print dialog persist
			// before the job is started.
			application.getConfig("print").flush();
			PrintService printService = PrintHelper.findPrintServiceByName(config.getPrintServiceName());
			if (printService == null){
				JOptionPane.showMessageDialog(this, "Unable to find print service: " + config.getPrintServiceName(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The report is rendered to HTML in memory and loaded into a JTextPane; that pane's
			// Printable, wrapped by PageDecorator, is what gets printed.
			ByteArrayOutputStream html = new ByteArrayOutputStream();
			new ReportWriter().writeSideToSideReport(report, html);
			// The diff views' kit breaks the long HL7 lines inside their cells.
			JTextPane textPane = new JTextPane();
			textPane.setEditorKit(new CustomHtmlEditorKit());
			textPane.setText(html.toString());
			PageDecorator pageDecorator = new PageDecorator(textPane.getPrintable(null, null));
			pageDecorator.setPrintDate(config.isPrintDate());
			pageDecorator.setPrintPageNumber(config.isPrintPageNumber());
			// The print task is queued rather than run here, so the caller's finally block unlocks
			// the dialog before printing actually starts.
			SwingUtilities.invokeLater(new PrintTask(printService.createPrintJob(),
					PrintHelper.convertConfigToPrintRequestAttrSet(config), pageDecorator));
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	public void handleClosing(){
		try{										
			saveFrameLocation();
			saveSettings();
		}catch(Exception e){
			e.printStackTrace();
		}			
	}

	/**
	 * All four stored keys must be present; otherwise the dialog is sized 100 pixels smaller than
	 * the main view in each dimension and centred on it. For example, a 1200x800 main view gives
	 * 1100x700.
	 */
	private void restoreViewLocation(){
		try{
			IConfig config = application.getConfig("frame-locations");
			Integer x0 = config.getInteger("diff.frame.x0", null);
			Integer y0 = config.getInteger("diff.frame.y0", null);
			Integer w = config.getInteger("diff.frame.width", null);
			Integer h= config.getInteger("diff.frame.height", null);		
			if (x0 == null || y0 == null || w == null || h == null){
				Dimension size =  application.getView().getSize();
				setSize(new Dimension((int)size.getWidth() - 100, (int)size.getHeight() - 100));
				setLocationRelativeTo(application.getView());	
			}else{
				setSize(new Dimension(w, h));
				setLocation(x0, y0);						
			}					
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	/**
	 * Defaults are Consolas 12 with highlight FFFF00, unchanged lines shown, and side-by-side
	 * view. Any stored selected.view other than "side" selects the line view.
	 */
	private void restoreSettings(){
		try{
			IConfig config = application.getConfig("diff-tool");
			settings = new DiffSettings();
			settings.setFontName(config.getString("font.name", "Consolas"));
			settings.setFontSize(config.getInteger("font.size", 12));
			settings.setHighlightColor(ColorHelper.hexStringToColor(config.getString(
					"highlight.color", "FFFF00")));
			setHideUnchangedLines(config.getBoolean("hide.unchanged.lines", false));
			// Going through setCurrentView also switches the card and refreshes the menu and
			// toolbar state.
			setCurrentView("side".equals(config.getString("selected.view","side"))?VIEW_SIDE_TO_SIDE:VIEW_LINE_TO_LINE);
			
			getSideBySideView().setSupressRefresh(true);
			getSideBySideView().setFontName(settings.getFontName());
			getSideBySideView().setFontSize(settings.getFontSize());
			getSideBySideView().setColorInserted(settings.getHighlightColor());
			getSideBySideView().setColorRemoved(settings.getHighlightColor());
			getSideBySideView().setColorModified(settings.getHighlightColor());
			// No refresh() follows here, unlike editSettings, since no report is loaded yet during
			// init.
			getSideBySideView().setSupressRefresh(false);

			getLineByLineView().setSupressRefresh(true);
			getLineByLineView().setFontName(settings.getFontName());
			getLineByLineView().setFontSize(settings.getFontSize());
			getLineByLineView().setColorInserted(settings.getHighlightColor());
			getLineByLineView().setColorRemoved(settings.getHighlightColor());
			getLineByLineView().setColorModified(settings.getHighlightColor());
			getLineByLineView().setSupressRefresh(false);			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Writes the same four keys that restoreViewLocation reads, taken from the dialog's current
	 * bounds.
	 */
	private void saveFrameLocation(){
		try{
			IConfig config = application.getConfig("frame-locations");
			Dimension d = getSize();
			Point loc = getLocation();
			config.setInteger("diff.frame.x0", (int)loc.getX());
			config.setInteger("diff.frame.y0", (int)loc.getY());
			config.setInteger("diff.frame.width", (int)d.getWidth());
			config.setInteger("diff.frame.height", (int)d.getHeight());
			config.flush();
		}catch(Exception e){
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * Only the hide flag and the selected view are saved here; font and colour are saved when the
	 * settings dialog is confirmed.
	 */
	private void saveSettings(){
		try{
			IConfig config = application.getConfig("diff-tool");
			config.setBoolean("hide.unchanged.lines", isHideUnchangedLines());
			config.setString("selected.view", getCurrentView()==VIEW_SIDE_TO_SIDE?"side":"line");
			config.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}	
	
	public boolean isHideUnchangedLines() {
		return hideUnchangedLines;
	}

	/**
	 * Pushes the flag to both views so switching between cards keeps the same filtering.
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
	 * Besides switching the card, the menu and toolbar are refreshed so their state follows the
	 * new view.
	 */
	public void setCurrentView(int currentView) {
		this.currentView = currentView;
		updateCurrentView();
		getMainMenu().refresh();
		getMainToolBar().refresh();
	}	
	
	/**
	 * Selects the left and right documents; a diff follows from the panels' listeners only if the
	 * dialog is visible.
	 */
	public void setDocuments(Document doc1, Document doc2){
		getDocumentPanel1().setSelectedDocument(doc1);
		getDocumentPanel2().setSelectedDocument(doc2);
	}	

	/**
	 * Only Print and Hide unchanged lines depend on a report; Refresh, Settings and the view
	 * switches stay enabled.
	 */
	public void refreshActions(){
		try{
			hideUnchangedLinesAction.setEnabled(report != null);
			printAction.setEnabled(report != null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/**
	 * Print, Hide, Settings and the two view actions share one pattern: lock, queue the work, and
	 * unlock in finally.
	 */
	Action printAction = new AbstractAction("Print", IconManager.getIcon(Icon.PRINT_ICON) ){
		public void actionPerformed(ActionEvent e){
			lock();
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					try{
						print();
					} finally {					
						unlock();	
					}
				}			
			});
		}
	};	
	
	Action refreshAction = new AbstractAction("Refresh", IconManager.getIcon(Icon.REFRESH)){
		public void actionPerformed(ActionEvent e){
			// refresh() does its own locking, so this action does not wrap it.
			refresh();
		}
	};	
	
	Action hideUnchangedLinesAction = new AbstractAction("Hide unchanged lines"){
		public void actionPerformed(ActionEvent e){
			lock();
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					try{
						// Toggles the current flag; the views apply it through
						// setHideUnchangedLines.
						setHideUnchangedLines(!isHideUnchangedLines());
					} finally {					
						unlock();	
					}
				}			
			});
		}
	};	

	Action editSettingsAction = new AbstractAction("Settings"){
		public void actionPerformed(ActionEvent e){
			lock();
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					try{
						editSettings();
					} finally {					
						unlock();	
					}
				}			
			});
		}
	};
	
	Action showLineToLineAction = new AbstractAction("Line to Line", IconManager.getIcon(Icon.LINE_VIEW)){
		public void actionPerformed(ActionEvent e){
			lock();
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					try{
						// Switches to the line view; with no report the empty card stays visible.
						setCurrentView(JDiff.VIEW_LINE_TO_LINE);
					} finally {					
						unlock();	
					}
				}			
			});			
		}
	};
	
	Action showSideToSideAction = new AbstractAction("Side to Side", IconManager.getIcon(Icon.SIDE_VIEW)){
		public void actionPerformed(ActionEvent e){
			lock();
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					try{
						// Switches to the side view; like the line action, the empty card remains
						// while the report is null.
						setCurrentView(JDiff.VIEW_SIDE_TO_SIDE);
					} finally {					
						unlock();	
					}
				}			
			});			
		}
	};	
	
		
    public static void main(String[] args) {
        try {
            JDiff frame = new JDiff(null);
            frame.setVisible(true);
        } catch (Exception exc) {
            exc.printStackTrace();
         
        }
    } 
	
	
	
}
