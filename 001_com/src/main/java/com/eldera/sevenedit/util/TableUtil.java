/*
 * Saves the column widths of a JTable into one config entry as a comma-separated list, and later
 * applies them back as preferred widths. Both methods print and swallow any exception, so a bad
 * config value never reaches the caller.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.util.StringHelper;
import com.renlano.util.config.IConfig;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class TableUtil {

	public static void storeTableColumnWidths(JTable table, IConfig config, String key) {
		try {
			TableColumnModel cm = table.getColumnModel();
			String[] w = new String[cm.getColumnCount()];
			for (int i=0; i<w.length; i++) {
				w[i] = ""+cm.getColumn(i).getWidth();
			}
			String ws = StringHelper.implode(w, ",");
			config.setString(key, ws);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void restoreTableColumnWidths(JTable table, IConfig config, String key) {
		try {
			TableColumnModel cm = table.getColumnModel();
			String ws = config.getString(key, null);
			if (ws == null)
				return;
			String[] w = StringHelper.explode(ws, ',');
			// Stops at the shorter of the stored list and the column count, so only the leading
			// columns present in both are restored.
			for (int i=0; i<w.length && i<cm.getColumnCount(); i++) {
				cm.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
