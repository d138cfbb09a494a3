/*
 * Plain text-field cell editor for segment entry descriptions, using a small Dialog font and an
 * empty padding border so the text sits inset within the cell.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class SegmentEntryDescriptionEditor extends DefaultCellEditor {

	JTextField field;
	Border border = BorderFactory.createEmptyBorder(1, 5, 2, 5);

	public SegmentEntryDescriptionEditor() {
		super(new JTextField());
		field = (JTextField) getComponent();
		field.setBorder(border);
		field.setFont(new Font("Dialog", Font.PLAIN, 11));
	}

}
