/*
 * Builds the docked validator window: a toolbar across the top, the report table panel in the
 * center and a status bar at the bottom, with a lock pane installed as the glass pane. Each
 * subcomponent is created lazily by its getter and cached, so the constructor and later callers
 * share one instance of it. An observer on the validator model shows or hides the lock pane
 * whenever the model reports a locked-state change. Table column widths round-trip through the
 * application config as one comma-separated string under a single key: restored once at
 * construction, and saved by saveTableColumnWidths.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.util.StringHelper;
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
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

public class JValidatorFrame extends DockableFrame {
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
	    // The lock pane has to be the glass pane for setLocked to work, since showing a glass pane
	    // covers the whole frame.
	    setGlassPane(getLockPane());
        getContentPane().add(getToolbar(), BorderLayout.PAGE_START);
        getContentPane().add(getReportPanel(), BorderLayout.CENTER);
        getContentPane().add(getValidatorStatus(), BorderLayout.PAGE_END);			
		getModel().addObserver(new ThisObserver());
		// Runs last, after getReportPanel has created and added the table, so the stored widths
		// are applied to the table that is shown.
		restoreTableColumnWidths();
	}

	private JPanel getReportPanel() {
		if(reportPanel==null) {
			reportPanel = new JPanel(new BorderLayout());
			reportPanel.add(getTablePanel());
		}
		return reportPanel;
	}

	private JValidatorToolbar getToolbar() {
		if(toolbar==null) {
			toolbar = new JValidatorToolbar(application);
		}
		return toolbar;
	}

	
	
	/**
	 * Shared by the report panel and both column-width methods, so they all act on the same table
	 * instance.
	 */
	public ValidatorPanel getTablePanel() {
		if(sendPanel==null) {
			sendPanel = new ValidatorPanel(application);
		}
		return sendPanel;
	}

	public JPanel getErrorPanel() {
		if(errorPanel==null) {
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
		if(lockPane==null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public void setLocked(boolean locked) {
		getLockPane().setVisible(locked);
	}

	public JValidatorStatus getValidatorStatus() {
		if(validatorStatus==null) {
			validatorStatus = new JValidatorStatus(application);
		}
		return validatorStatus;
	}

	public ValidatorController getController() {
		return application.getController().getValidatorController();
	}

	
	public ValidatorModel getModel() {
		return application.getModel().getValidatorModel();
	}
	
	class ThisObserver implements Observer {
    	@Override
        public void update(Observable o, Object arg) {
    		if(o instanceof ValidatorModel) {
    			// Any update coming from a ValidatorModel is expected to carry a
    			// ValidatorModelEvent; any other argument would fail this cast.
    			ValidatorModelEvent event = (ValidatorModelEvent)arg;
    			// 14: locked state changed
    			if(event.getId()==14) {
    				handleLockedStateChanged(event);
    			}
            }
        }

		private void handleLockedStateChanged(ValidatorModelEvent event) {
			// Reads the flag from the model rather than from the event, so the lock pane follows
			// the model's current state.
			setLocked(getModel().isLocked());
		}
    };
 
	
    /**
     * Each comma-separated entry sets the preferred width of the column at the same index. For
     * example, "120,300,80" on a four-column table sets columns 0 to 2 and leaves column 3 alone,
     * and any surplus entries are ignored. A missing key changes nothing. A non-numeric entry
     * throws, which is logged, and the columns before it stay set.
     */
    public void restoreTableColumnWidths() {
        try {
            ValidatorReportTable tbl = getTablePanel().getTable();
            TableColumnModel cm = tbl.getColumnModel();
            String ws = application.getConfig().getString("validator.table.column.widths", null);
            if(ws==null) return;
            String[] w = StringHelper.explode(ws, ',');
            for(int i=0;i<w.length && i<cm.getColumnCount();i++) {
                cm.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
            }
        } catch(Exception e) {
            log.log(Level.SEVERE, "Unexpected error.", e);
        }
        
    }
    
    public void saveTableColumnWidths() {
        try {
            ValidatorReportTable tbl = getTablePanel().getTable();
            TableColumnModel cm = tbl.getColumnModel();
            String[] w = new String[cm.getColumnCount()];
            for(int i=0;i<w.length;i++) {
                // Stores the current width rather than the preferred width, so a column the user
                // dragged is saved at its displayed size; for example, widths 120, 300 and 80
                // become "120,300,80".
                w[i] = ""+cm.getColumn(i).getWidth();
            }
            String ws = StringHelper.implode(w, ",");
            application.getConfig().setString("validator.table.column.widths", ws);
        } catch(Exception e) {
            log.log(Level.SEVERE, "Unexpected error.", e);
        }
        
    }
}
