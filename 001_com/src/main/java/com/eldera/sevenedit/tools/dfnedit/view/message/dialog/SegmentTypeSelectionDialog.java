/*
 * A list-selection dialog offering the three segment kinds, with "Segment" preselected and an icon
 * drawn beside each entry. The renderer chooses each icon by comparing the list value by reference
 * against the public constants. This works because the items array holds those same String
 * instances. Any value other than the group or choice constant gets the plain segment icon.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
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
	
	public SegmentTypeSelectionDialog(Frame frame) throws HeadlessException {
		super(frame);
		init();
	}
	
	private void init() {
		setTitle("Segment Type Selection");
		setMessage("Select segment type:");
		setItems(new Object[] {SEGMENT, SEGMENT_GROUP, SEGMENT_CHOICE});
		setSelectedItem(SEGMENT);
		setRenderer(new CustomListCellRenderer());
		// The size is set after the items and renderer and scaled for DPI, so the window does not
		// depend on the list's preferred size.
		setSize(SwingUtil.scaleForDPI(new Dimension(300, 220)));
	}

	private final class CustomListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// DefaultListCellRenderer returns itself, so the border and icon set on this renderer
			// below apply to the returned component. The border is set after the super call so it
			// replaces the one super just chose for the focus state.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			if(value == SEGMENT_GROUP) {
				setIcon(ResourceManager.getIcon("segment-group.gif"));
			} else if(value == SEGMENT_CHOICE) {
				setIcon(ResourceManager.getIcon("segment_choice.gif"));
			} else {
				setIcon(ResourceManager.getIcon("segment.gif"));
			}
			return comp;
		}
	}

	/**
	 * Demo launcher with a null owner frame; a failure to load the Windows look and feel is
	 * printed and nothing is shown.
	 */
	public static void main(String[] args) {
		try {
        	UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        	SegmentTypeSelectionDialog dialog = new SegmentTypeSelectionDialog(null);
        	dialog.setVisible(true);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

}
