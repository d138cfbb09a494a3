/*
 * List-choice dialog built on ListSelectionDialog that asks which of three kinds of segment to
 * use: plain segment, group or choice. The three public string constants serve both as the list
 * items and as the values the renderer compares against to choose each row's icon.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.dialogs.ListSelectionDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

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
		setItems(new Object[] {SEGMENT, SEGMENT_GROUP, SEGMENT_CHOICE});
		setSelectedItem(SEGMENT);
		setRenderer(new CustomListCellRenderer());
		setSize(new Dimension(300, 220));
	}
	
	/**
	 * Compares by reference, which works because the list items are these same constant objects;
	 * any other value gets the plain segment icon. The super call returns this renderer, so the
	 * border and icon set here are what the list paints.
	 */
	private final class CustomListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			if (value == SEGMENT_GROUP) {
				setIcon(IconManager.getIcon(Icon.SEGMENT_GROUP));
			} else if (value == SEGMENT_CHOICE) {
				setIcon(IconManager.getIcon(Icon.SEGMENT_CHOICE));
			} else {
				setIcon(IconManager.getIcon(Icon.SEGMENT));
			}
			return comp;
		}
	}
	
	/**
	 * Opens the dialog with no owner frame under the Windows look and feel for manual checking.
	 */
	public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            
            SegmentTypeSelectionDialog dialog = new SegmentTypeSelectionDialog(null);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
}
