/*
 * Shows a modal progress dialog while a Searcher runs one query in the background. Callers set the
 * searcher and query with setFinder and setSearchQuery before showing the dialog. Opening the
 * window starts a SwingWorker, which attaches a progress listener, runs find and stores the
 * results. The listener moves the progress bar and updates the match count, and when the work
 * ends, done clears the cancelled flag and closes the dialog. Stop, Escape and closing the window
 * interrupt the searcher.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.search.model.SearchQuery;
import com.eldera.sevenedit.search.model.SearchResult;
import com.eldera.sevenedit.search.model.Searcher;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

/**
 * Modal dialog that runs a search in the background and shows its progress.
 */
public class JSearchProgressDialog extends JDialog {
	Searcher finder;
	SearchQuery searchQuery;
	Worker workerThread;
	List<SearchResult> searchResults;
	/**
	 * Starts true; only the worker's done sets it to false.
	 */
	boolean cancelled = true;
	
	JLabel matchesFoundLabel;
	JPanel mainPanel;
	JProgressBar progressBar;
	JButton cancelButton;
	
	public JSearchProgressDialog(){
		init();
	}
	
	public JSearchProgressDialog(JDialog dialog, boolean modal){
		super(dialog, modal);
		init();
	}
	
	public JSearchProgressDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	private void init(){
        setTitle("Searching...");
        setModal(true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        /**
         * Bind escape key
         */
        final String escapeKey = "escape";
        // Escape reuses the Stop button's action, so it interrupts the search and closes the
        // dialog just as the button does.
        rootPane.getInputMap().put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);
        rootPane.getActionMap().put(escapeKey, getCancelButton().getAction());       
      
        //
        // Add all components
        //
        getContentPane().add(getMainPanel());
        
        // The search begins only when the window opens, through this listener; for a modal dialog,
        // setVisible blocks the caller until the dialog closes.
        this.addWindowListener(new StartReadingWhenDialogOpened());
        pack();
        setLocationRelativeTo(getParent());
	}
	

	/**
	 * When the dialog is opened we start the search
	 */
	private final class StartReadingWhenDialogOpened extends WindowAdapter{
		/**
		 * Closing from the title bar interrupts the searcher if one was set; DISPOSE_ON_CLOSE then
		 * disposes the window.
		 */
		public void windowClosing(WindowEvent e){
			try {
				if (finder != null){
					finder.interrupt();
				}
			} catch(Exception e2){
				e2.printStackTrace();
			}
		}
		
		public void windowOpened(WindowEvent evt) {
			workerThread = new Worker();
			workerThread.execute();
		}
	}
	
	
	/**
	 * Worker thread that does the actual searching
	 *
	 */
	private class Worker extends SwingWorker{
	
	        /**
	         * If finder is null or find throws, the exception is printed and false is returned,
	         * and done still runs and closes the dialog. main, which sets no finder, takes this
	         * path.
	         */
	        protected Object doInBackground() throws Exception {
	        	try {
		        	finder.setListener(new Searcher.ProgressListener(){
		            		// Progress is mapped onto the bar's 0 to 100 range, so step 3 of 8
		            		// gives round(300 / 8.0) = 38.
		            		public void progress(int step, int total) {
		            			updateProgress(step, total, 0, 100);
		            			getMatchesFoundLabel().setText("Matches found: "+ finder.getMatchesCount());
		            		}
		            	}
		        	);
		        	finder.find(searchQuery);
		        	searchResults = finder.getSearchResults();
		        
		        	return true;
	        	} catch (Exception e){
	        		e.printStackTrace();
	        		return false;
	        	}
	        }
	
	        protected void done() {
	        	try {
	        		cancelled = false;
			        setVisible(false);
			        dispose();
	        	} catch (Exception e){
	        		e.printStackTrace();
	        	}
	        }
	        

	        /**
	         * Called from the stop button
	         */
	        public void terminate(){
	        	try {
	        		finder.interrupt();
	        	} catch(Exception e){
	        		e.printStackTrace();
	        	}
	        }	        
	  }
	
    public JLabel getMatchesFoundLabel(){
    	if (matchesFoundLabel == null){
    		matchesFoundLabel = new JLabel("Matches found: 0");
    	}
    	return matchesFoundLabel;
    }	
	
    /**
     * Set the progress in the progressbar
     * @param i The current step. @see n
     * @param n The maximum number of steps
     * @param min Progress is scaled from min value ..
     * @param max to the max value
     */
    private void updateProgress(int i, int n, int min, int max){    	
    	// With both bounds zero there is no range to scale into, so the bar is filled instead.
    	if (min == 0 && max == 0){
    		getProgressBar().setValue(100);
    		return;
    	}
    
    	
    	// The result is offset by min: for i = 1 of n = 3 with min 20 and max 100, 80 / 3 = 26.67
    	// rounds to 27, giving 47.
    	int val = min + (int)Math.round(((double)(i*(max-min)))/ ((double)n));
    	
    	// skip when the bar already shows this value (the step itself is not on the bar's scale)
    	if (getProgressBar().getValue() >= val){
    		return;
    	}
    	
    	// Reached only for a value above the current one, so the bar never moves backwards.
    	getProgressBar().setValue(val);
    }
    
    private JPanel getMainPanel(){
    	if (mainPanel == null){
    		mainPanel = new JPanel(new GridBagLayout());
    		mainPanel.setBorder(
    				BorderFactory.createCompoundBorder(
    						BorderFactory.createEtchedBorder(),
    						BorderFactory.createEmptyBorder(10,10,10,10)
    				)
    		);
    		mainPanel.add(getMatchesFoundLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    		mainPanel.add(getProgressBar(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
    		mainPanel.add(getCancelButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
    	}
    	return mainPanel;
    }
    
    public JProgressBar getProgressBar(){
    	if (progressBar == null){
    		progressBar = new JProgressBar();
    		// The painted string shows the percentage, and a maximum of 100 matches the 0 to 100
    		// range passed to updateProgress.
    		progressBar.setStringPainted(true);
    		progressBar.setMaximum(100);
    		progressBar.setFont(new Font("Dialog", Font.PLAIN, 11));
    		progressBar.setPreferredSize(new Dimension(400, 20));
    	}
    	return progressBar;
    }
    
    private JButton getCancelButton(){
    	if (cancelButton == null){
    		cancelButton = new JButton(new AbstractAction("Stop"){
    			public void actionPerformed(ActionEvent e){
    				// Interrupts the searcher through the worker and closes the dialog at once,
    				// without waiting for the worker's done.
    				workerThread.terminate();
    				
    		        setVisible(false);
    		        dispose();
    			}
    		});
    	}
    	return cancelButton;
    }

	public boolean isCancelled() {
		return cancelled;
	}

	public Searcher getFinder() {
		return finder;
	}

	public void setFinder(Searcher finder) {
		this.finder = finder;
	}

	public SearchQuery getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(SearchQuery searchQuery) {
		this.searchQuery = searchQuery;
	}

	/**
	 * Stays null until the worker's find call completes without throwing.
	 */
	public List<SearchResult> getSearchResults() {
		return searchResults;
	}
	
	public static void main(String[] args){
		try {
		JSearchProgressDialog dlg = new JSearchProgressDialog();
		dlg.setVisible(true);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
