/*
 * Renders each row of the messages table as an icon plus styled text of the form "[index] name -
 * description". The cell value must be a DefaultMutableTreeNode whose user object is a MessageRow,
 * or the casts throw. All styles share one DPI-scaled font and differ only in color. When the row
 * is selected, all three parts switch to the selection foreground.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StyledTableCellRenderer;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

class MessageTreeCellRenderer extends StyledTableCellRenderer {
	
	Font font = SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 11));
	Color nameColor = new Color(0, 84, 166);
	Color typeColor = new Color(45, 154, 0);
	
	TextStyle defaultStyle = new TextStyle(font);
	TextStyle nameStyle = new TextStyle(font, nameColor);
	TextStyle typeStyle = new TextStyle(font, typeColor);
	/**
	 * Read from the look and feel once, at construction, so a later look-and-feel change is not
	 * picked up.
	 */
	TextStyle selectionStyle = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	public MessageTreeCellRenderer() {
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object obj = node.getUserObject();
		MessageRow mRow = (MessageRow) obj;

		MessageInfo messageInfo = mRow.getMessageInfo();
		String name = StringHelper.empty2str(messageInfo.getName(), "???");
		String description = StringHelper.empty2str(messageInfo.getDescription(), "Unknown Message");
		setIcon(ResourceManager.getIcon("message.gif"));
		StyledString ss = new StyledString();
		// The row index is zero-based, so the first row shows [1].
		ss.append("[" + Integer.toString(row + 1) + "]", selected ? selectionStyle : defaultStyle);
		ss.append(" " + name, selected ? selectionStyle : nameStyle);
		ss.append(" - " + description, selected ? selectionStyle : defaultStyle);
		setStyledString(ss);
		return comp;
	}
	
}
