/*
 * Lets the user choose what kind of item to add, from three fixed strings: Segment, Segment Group
 * and Segment Choice. The list, message and default selection come from the ListSelectionDialog
 * base class. init fills in those three strings, preselects Segment and installs a renderer that
 * adds an icon and padding to each row.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.view.dialogs.ListSelectionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This dialog is used for selecting a type of the object being added
 * into message definition:
 * <br/>- segment
 * <br/>- segment group
 * <br/>- segment choice
 */

public class SegmentTypeSelectionDialog extends ListSelectionDialog {
	
	public static final String SEGMENT = "Segment";
	public static final String SEGMENT_GROUP = "Segment Group";
	public static final String SEGMENT_CHOICE = "Segment Choice";

	public SegmentTypeSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		setTitle("Segment Type Selection");
		setMessage("Select segment type:");
		
		setItems(new Object[] {
			SEGMENT, SEGMENT_GROUP, SEGMENT_CHOICE
		});
		setSelectedItem(SEGMENT);
		
		// The renderer compares items by reference, which works because the list holds these same
		// constant strings.
		setRenderer(new CustomListCellRenderer());
	}
	
	// Custom renderer for icons and spacing
	private final class CustomListCellRenderer extends DefaultListCellRenderer {
		
		/**
		 * DefaultListCellRenderer returns itself, so the border and icon set on this object show
		 * up in the returned component. Segment Group and Segment Choice get their own icons, and
		 * any other value, including Segment, gets the plain segment icon.
		 */
		public Component getListCellRendererComponent(JList list, Object
				value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
			
			// Adds 2-pixel padding around each row.
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			
			if (value == SEGMENT_GROUP) {
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment-group.gif"));
			} else if (value == SEGMENT_CHOICE) {
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment_choice.gif"));
			} else {
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif"));
			}
			return comp;
		}
	}
	
	/**
	 * Opens the dialog with no owner and prints any exception raised while creating or showing it.
	 */
	public static void main(String[] args) {
		try {
			SegmentTypeSelectionDialog dialog = new SegmentTypeSelectionDialog(null);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
