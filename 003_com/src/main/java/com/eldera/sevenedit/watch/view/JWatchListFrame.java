/*
 * Builds the dockable watch panel, a toolbar above a scrolling watch table, with both parts made
 * lazily on first request from the shared application. At construction it applies column widths
 * saved in the config under watch.table.column.widths, and saveTableColumnWidths writes them back
 * as a comma-separated list.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

/**
 * A JIDE docking frame that contains the watch list.
 */
public class JWatchListFrame extends DockableFrame {
	
	Application application;
	
	JWatchListFrameToolbar toolbar;
	JWatchListTable watchTable;
	
	public JWatchListFrame(Application application) {
		super("Watch", ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/watch.png"));

		this.application = application;
		
		this.setPreferredSize(new Dimension(320, 220));
		
		this.getContext().setInitMode(4);
		this.getContext().setInitSide(2);
		
		this.getContext().setInitIndex(1);
		
		// getWatchTable and getToolbar create each component once, so later calls return the same
		// instances placed here.
		JScrollPane sp = new JScrollPane(this.getWatchTable());		
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.getToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);

		add(panel);
		
		this.restoreTableColumnWidths();
			
	}
	
	public JWatchListFrameToolbar getToolbar() {		
		if (toolbar == null) {
			toolbar = new JWatchListFrameToolbar(this.application);			
		}
		return toolbar;		
	}
	
	public JWatchListTable getWatchTable() {		
		if (watchTable == null) {
			watchTable = new JWatchListTable(this.application);
			watchTable.setFillsViewportHeight(true);
			
			
		}
		return watchTable;		
	}
	
	/**
	 * A stored value such as "120,80,200" sets the preferred widths of columns 0, 1 and 2. Values
	 * past the column count are ignored, and columns without a value keep their width. A
	 * non-number stops the loop, the earlier columns keep their new widths, and the error is
	 * logged.
	 */
	public void restoreTableColumnWidths() {
		try {
			JWatchListTable tbl = this.getWatchTable();
			TableColumnModel cm = tbl.getColumnModel();
			
			String ws = this.application.getConfig().getString("watch.table.column.widths", null);
			if (ws == null) return;
			
			String[] w = StringHelper.explode(ws, ',');
			for (int i = 0; i < w.length && i < cm.getColumnCount(); i++) {
				cm.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
			}
		} catch(Exception e) {
			this.application.getLog().logError("Unexpected error.", e);			
		}
	}
	
	public void saveTableColumnWidths() {
		try {
			JWatchListTable tbl = this.getWatchTable();
			TableColumnModel cm = tbl.getColumnModel();
			String[] w = new String[cm.getColumnCount()];
			for (int i = 0; i < w.length; i++) {
				// Stores the current rendered width rather than the preferred one, so the next
				// restore brings back what was last on screen.
				w[i] = "" + (cm.getColumn(i).getWidth());				
			}
			String ws = StringHelper.implode(w, ",");
			this.application.getConfig().setString("watch.table.column.widths", ws);
		} catch(Exception e) {
			this.application.getLog().logError("Unexpected error.", e);			
		}
	}	

}
