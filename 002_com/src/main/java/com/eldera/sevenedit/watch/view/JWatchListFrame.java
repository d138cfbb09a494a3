/*
 * Builds a dockable watch panel with a toolbar above a scrollable watch table, and keeps the
 * table's column widths in the application config as a comma-separated string. The toolbar and
 * table are created lazily by their getters, so the constructor and later callers share one
 * instance of each. The constructor adds the table to the panel before restoring widths, and
 * saveTableColumnWidths writes the current widths back under the same key.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

public class JWatchListFrame extends DockableFrame {

	Application application;
	
	JWatchListFrameToolbar toolbar;
	
	JWatchListTable watchTable;
	
	public JWatchListFrame(Application application) {
		super("Watch", ResourceManager.getIcon("watch.png"));
		this.application = application;
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 220)));

		// initial docking mode, side and index
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);

		JScrollPane sp = new JScrollPane(getWatchTable());

		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(getToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		
		add(panel);

		restoreTableColumnWidths();
	}

	public JWatchListFrameToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JWatchListFrameToolbar(application);
		}
		return toolbar;
	}
	
	public JWatchListTable getWatchTable() {
		if (watchTable == null) {
			watchTable = new JWatchListTable(application);
			watchTable.setFillsViewportHeight(true);
		}
		return watchTable;
	}
	
	public void restoreTableColumnWidths() {
		try {
			JWatchListTable tbl = getWatchTable();
			TableColumnModel cm = tbl.getColumnModel();
			
			// A null default means a missing key returns early and leaves the table's own default
			// widths in place.
			String ws = application.getConfig().getString("watch.table.column.widths", null);
			if (ws == null) return;
			
			String[] w = StringHelper.explode(ws, ',');
			
			// Bounding by both lengths ignores extra stored values and leaves columns without a
			// stored value untouched, so "120,80" on three columns sets only the first two.
			for (int i=0; i < w.length && i < cm.getColumnCount(); i++) {
				cm.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
			}
			
		} catch (Exception e) {
			// A non-numeric entry makes parseInt throw, so it is logged here and any widths set
			// before that entry stay applied.
			application.getLog().logError("Unexpected error.", e);
		}
	}
	
	public void saveTableColumnWidths() {
		try {
			JWatchListTable tbl = getWatchTable();
			TableColumnModel cm = tbl.getColumnModel();
			
			String[] w = new String[cm.getColumnCount()];
			
			for (int i=0; i < w.length; i++) {
				// Saving the actual width rather than the preferred one keeps user resizes, which
				// restore then reapplies as preferred widths.
				w[i] = "" + cm.getColumn(i).getWidth();
			}
			
			String ws = StringHelper.implode(w, ",");
			application.getConfig().setString("watch.table.column.widths", ws);
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}

}
