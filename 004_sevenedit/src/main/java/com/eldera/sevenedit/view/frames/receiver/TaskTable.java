/*
 * Shows receiver tasks in a single-selection table with time, sender name and status columns, and
 * copies the user's row choice into the frame's model as its selected task. The status column has
 * its own renderer. It draws each status with an icon and gives finished or failed tasks a colored
 * text. It still follows the look-and-feel selection colors for focused and unfocused tables.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.formdev.flatlaf.ui.FlatUIUtils;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTaskStatus;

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

public class TaskTable extends CTable<ReceiverTask> {
	ReceiverFrame frame;
	public TaskTable(ReceiverFrame frame) {
		this.frame = frame;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new SelectionListener());
        // The first two columns turn each task into display strings, while the status column keeps
        // the enum value so the renderer below can pick an icon and color from it.
        addColumn(new Column("Time", 130, task -> ((ReceiverTask) task).getStartTimeFormatted()));
        addColumn(new Column("From", 90, task -> ((ReceiverTask) task).getName()));
        Column<ReceiverTask, ReceiverTaskStatus> col = new Column<ReceiverTask, ReceiverTaskStatus>("Status", 90, ReceiverTask::getStatus);
        col.setCellRenderer(new StatusCellRenderer());
		addColumn(col);
		// Dragging headers is disabled, so the columns always stay in Time, From, Status order.
		getTableHeader().setReorderingAllowed(false);
	}
    
    public class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	// Selection changes that arrive while the model is itself notifying are ignored, so a
        	// selection caused by a model event is not written back into the model.
        	if (frame.getModel().isNotifying()) return;
        	int row = getSelectedRow();
        	// When no row is selected, getSelectedRow gives -1 and the model keeps its previous
        	// selected task; only a real row is pushed to it.
        	if (row != -1) {
        		ReceiverTask task = getItem(row);
        		frame.getModel().setSelectedTask(task);
        	}
            if (e.getValueIsAdjusting()) {
            }
        }

    }    
	
	/**
	 * Renders a ReceiverTaskStatus value as its text with a status icon, a small side padding and
	 * a status color where the selection state allows it.
	 */
	static class StatusCellRenderer extends DefaultTableCellRenderer {
		static Color GREEN_COLOR = new Color(45,154,0);
		
		public StatusCellRenderer() {
		}
		
	    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
	    	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    	try {
				boolean permanentFocusOwner = FlatUIUtils.isPermanentFocusOwner(table);
				// Backgrounds come from the look and feel: active selection colors only when the
				// table is the permanent focus owner, inactive selection colors for a selected row
				// otherwise, plain table colors for unselected rows.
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
		        ReceiverTaskStatus status = (ReceiverTaskStatus)value;
		        // The same label is reused for every cell, so the icon from the previous cell must
		        // be cleared before a status without an icon (none of the three below) is drawn.
		        setIcon(null);
		        if (status == ReceiverTaskStatus.RECEIVING) {
		        	setIcon(IconManager.getIcon(Icon.PLAY_SMALL_GREEN));
		        } else if (status == ReceiverTaskStatus.DONE) {
		        	setIcon(IconManager.getIcon(Icon.CHECK));
		        } else if (status == ReceiverTaskStatus.ERROR) {
		        	setIcon(IconManager.getIcon(Icon.ERROR_SMALL));
		        }
		        // The status color replaces the foreground except on a selected row in a focused
		        // table, and never for RECEIVING. Example: a DONE task selected in an unfocused
		        // table gets the inactive selection background but green text, since (!true ||
		        // !false) is true.
		        if (( !isSelected || !permanentFocusOwner) && status != ReceiverTaskStatus.RECEIVING) {
			        if (status == ReceiverTaskStatus.DONE) {
			        	setForeground(GREEN_COLOR);
			        } else if (status == ReceiverTaskStatus.ERROR) {
			        	setForeground(Color.RED);
			        }
		        }
		        setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		        setText(status.getText());
	    	} catch (Exception e) {
	    		ExceptionHelper.logError(e);
	    	}
	    	return comp;
	    }
	}

}
