/*
 * Single-selection table of sender tasks with Time, Profile and Status columns. It pushes the
 * user's row choice into the model as the selected task. A status renderer adds a per-status icon
 * and text colour over the look-and-feel's normal or selection colours.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.formdev.flatlaf.ui.FlatUIUtils;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskStatus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.CTable;

public class TaskTable extends CTable<SenderTask> {
	SenderFrame frame;

	public TaskTable(SenderFrame frame) {
		this.frame = frame;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new SelectionListener());

		// The numbers are initial column widths; each lambda reads the cell value from the row's
		// task.
		addColumn(new Column<SenderTask, String>("Time", 130, item -> item.getStartTimeFormatted()));
		addColumn(new Column<SenderTask, String>("Profile", 90, item -> item.getProfileName()));

		Column<SenderTask, SenderTaskStatus> statusColumn = new Column<SenderTask, SenderTaskStatus>("Status", 90, item -> item.getStatus());
		statusColumn.setCellRenderer(new StatusCellRenderer());
		addColumn(statusColumn);

		getTableHeader().setReorderingAllowed(false);
	}

	public class SelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			try {
				// SenderPanel selects a row from inside its model-event handler. Skipping while
				// the model notifies keeps that selection from being sent back as a new
				// setSelectedTask call.
				if (frame.getModel().isNotifying())
					return;
				int row = getSelectedRow();
				// An empty selection gives -1 and leaves the model's selected task unchanged.
				if (row != -1) {
					SenderTask task = getItem(row);
					frame.getModel().setSelectedTask(task);
				}
			} catch (Exception ex) {
				ExceptionHelper.logError(ex);
			}
		}
	}

	static class StatusCellRenderer extends DefaultTableCellRenderer {
		static Color GREEN_COLOR = new Color(45, 154, 0);

		public StatusCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			try {
				// Selected rows use active selection colours only while the table holds permanent
				// focus, and inactive selection colours otherwise.
				boolean permanentFocusOwner = FlatUIUtils.isPermanentFocusOwner(table);
				if (isSelected) {
					if (permanentFocusOwner) {
						setBackground(UIManager.getColor("Table.selectionBackground"));
						setForeground(UIManager.getColor("Table.selectionForeground"));
					} else {
						setBackground(UIManager.getColor("Table.selectionInactiveBackground"));
						setForeground(UIManager.getColor("Table.selectionInactiveForeground"));
					}
				} else {
					setBackground(UIManager.getColor("Table.background"));
					setForeground(UIManager.getColor("Table.foreground"));
				}
				SenderTaskStatus status = (SenderTaskStatus) value;
				// The icon is reset each call because one renderer component is reused for every
				// cell; without this a stale icon would remain.
				setIcon(null);
				if (status == SenderTaskStatus.SENDING) {
					setIcon(IconManager.getIcon(Icon.PLAY_SMALL_GREEN));
				} else if (status == SenderTaskStatus.DONE) {
					setIcon(IconManager.getIcon(Icon.CHECK));
				} else if (status == SenderTaskStatus.ERROR) {
					setIcon(IconManager.getIcon(Icon.ERROR_SMALL));
				}

				// Selected rows in a focused table and SENDING rows keep the colours set above.
				// Otherwise DONE turns green and ERROR red. For example, an ERROR row selected in
				// an unfocused table shows inactive background with red text.
				if ((isSelected && permanentFocusOwner) || (status == SenderTaskStatus.SENDING)) {

				} else {
					if (status == SenderTaskStatus.DONE) {
						setForeground(GREEN_COLOR);
					} else if (status == SenderTaskStatus.ERROR) {
						setForeground(Color.RED);
					}
				}

				// A null status fails at getText, the exception is logged, and the component keeps
				// whatever the superclass set.
				setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
				setText(status.getText());
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
			return comp;
		}
	}
}
