/*
 * Builds a docking frame that stacks the validator toolbar, the problem table panel and the status
 * bar, and covers them with a lock pane while the validator model reports itself locked. Child
 * components are created lazily by their getters and cached in fields, so each getter returns the
 * same instance on later calls. The constructor registers an observer on the validator model that
 * toggles the lock pane on locked-state events. It then loads saved table column widths from the
 * application configuration, and saveTableColumnWidths writes them back under the same key.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.validator.controller.ValidatorController;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.validator.model.ValidatorModelEvent;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dockable frame showing the validator toolbar, the report of found problems
 * and the validator status.
 */
public class JValidatorFrame extends DockableFrame {
	/**
	 * Configuration key under which the table column widths are stored as a list of integers;
	 * restore and save both use it.
	 */
	private static final String COLUMN_WIDTHS = "validator.table.column.widths.2";

	private static Logger log = Logger.getLogger("com.eldera.sevenedit");

	Application application;
	JLockPane lockPane;
	JPanel reportPanel;
    JValidatorToolbar toolbar;
    ValidatorPanel sendPanel;
    JPanel errorPanel;
    JValidatorStatus validatorStatus;
	
	public JValidatorFrame(Application application) {
		super("Validator", ResourceManager.getIcon("document_check_red.gif"));
		this.application = application;
		
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 220)));
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		// The lock pane is installed as the glass pane so that showing it overlays the whole frame
		// content; setLocked only toggles its visibility.
		setGlassPane(getLockPane());
		getContentPane().add(getToolbar(), BorderLayout.PAGE_START);
		getContentPane().add(getReportPanel(), BorderLayout.CENTER);
		getContentPane().add(getValidatorStatus(), BorderLayout.PAGE_END);
		
		getModel().addObserver(new ThisObserver());
		
		restoreTableColumnWidths();
	}
	
	private JPanel getReportPanel() {
		if(reportPanel == null) {
			reportPanel = new JPanel(new BorderLayout());
			reportPanel.add(getTablePanel());
		}
		return reportPanel;
	}
    
	private JValidatorToolbar getToolbar() {
		if(toolbar == null) {
			toolbar = new JValidatorToolbar(application);
		}
		return toolbar;
	}
	
	/**
	 * Returns the cached ValidatorPanel held in sendPanel; getReportPanel and both column-width
	 * methods go through this getter, so they all see the same table.
	 */
	public ValidatorPanel getTablePanel() {
		if(sendPanel == null) {
			sendPanel = new ValidatorPanel(application);
		}
		return sendPanel;
	}

	public JPanel getErrorPanel() {
		if(errorPanel == null) {
			errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
			errorPanel.setOpaque(true);
			errorPanel.setBackground(Color.WHITE);
			JLabel lb = new JLabel("Unexpected validator error. See log for details.");
			lb.setIcon(ResourceManager.getIcon("warning.png"));
			lb.setForeground(Color.RED);
			errorPanel.add(lb);
		}
		return errorPanel;
	}
	
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public void setLocked(boolean locked) {
		getLockPane().setVisible(locked);
	}
	
	public JValidatorStatus getValidatorStatus() {
		if(validatorStatus == null) {
			validatorStatus = new JValidatorStatus(application);
		}
		return validatorStatus;
	}
	
	public ValidatorController getController() {
		return this.application.getController().getValidatorController();
	}
	
	public ValidatorModel getModel() {
		return this.application.getModel().getValidatorModel();
	}
	
	/**
	 * Reacts only to ValidatorModel events with id 14, the locked-state change, and rereads
	 * isLocked from the model instead of taking a value from the event.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			if(o instanceof ValidatorModel) {
				ValidatorModelEvent event = (ValidatorModelEvent)arg;
				// locked state changed
				if(event.getId() == 14) {
					handleLockedStateChanged(event);
				}
			}
		}

		private void handleLockedStateChanged(ValidatorModelEvent event) {
			setLocked(JValidatorFrame.this.getModel().isLocked());
		}
	}
	
	/**
	 * Reapply column widths from configuration file
	 */
	public void restoreTableColumnWidths() {
		try {
			// An empty list is the default when no widths are saved; any failure while reading or
			// applying them is logged and not rethrown, so construction still completes.
			getTablePanel().getTable().setColumnWidths(application.getConfig().getIntegers(COLUMN_WIDTHS, Arrays.<Integer>asList()));
		} catch(Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);			
		}		
	}
	
	/**
	 * Save column widths to configuration file
	 */
	public void saveTableColumnWidths() {
		try {
			// Reads the current widths from the table and stores them under COLUMN_WIDTHS; errors
			// are logged rather than thrown.
			application.getConfig().setIntegers(COLUMN_WIDTHS, getTablePanel().getTable().getColumnWidths());
		} catch(Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}		
	}
}
