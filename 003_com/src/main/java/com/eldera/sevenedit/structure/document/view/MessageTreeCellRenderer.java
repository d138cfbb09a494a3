/*
 * Renders each row of the messages table as a message icon followed by styled text: a one-based
 * row number, the message name and its description. The cell value must be a tree node whose user
 * object is a MessageRow. The renderer reads that row's MessageInfo, passes fallback texts for
 * name and description to StringHelper, and hands the built StyledString to the base renderer for
 * drawing.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StyledTableCellRenderer;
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

	Font font = new Font( "Tahoma" , Font.PLAIN , 11 );

	Color nameColor = new Color( 0 , 84 , 166 );
	Color typeColor = new Color( 45 , 154 , 0 );
	
	/**
	 * All four styles share one font and differ only in colour.
	 */
	TextStyle defaultStyle = new TextStyle( font );
	TextStyle nameStyle = new TextStyle( font , nameColor );
	TextStyle typeStyle = new TextStyle( font , typeColor );
	/**
	 * Read once when the renderer is created, so all three text parts of a selected row use the
	 * look-and-feel's tree selection colour.
	 */
	TextStyle selectionStyle = new TextStyle( font , UIManager.getColor( "Tree.selectionForeground" ) );
		
	public MessageTreeCellRenderer() {
		setOpaque( true );
		setBorder( BorderFactory.createEmptyBorder( 2 , 4 , 2, 4 ) );
	}

	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row , column );
		
		// Any other value type fails here with a ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object obj = node.getUserObject();
		MessageRow mRow = (MessageRow)obj;
		
		MessageInfo messageInfo = mRow.getMessageInfo();
		
		String name = StringHelper.empty2str( messageInfo.getName() , "???" );
		String description = StringHelper.empty2str( messageInfo.getDescription() , "Unknown Message" );
		
		setIcon( ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message.gif") );
		
		StyledString ss = new StyledString();
		// The row index is zero-based, so row 0 shows as [1].
		ss.append( "[" + Integer.toString( row +1 ) + "]" , isSelected ? selectionStyle : defaultStyle );
		ss.append( " " + name , isSelected ? selectionStyle : nameStyle );
		ss.append( " - " + description , isSelected ? selectionStyle : defaultStyle );

		setStyledString(ss);
		
		return comp;
	}
	
}
