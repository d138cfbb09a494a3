/*
 * Renders the element column of the search results table as one styled line: an icon chosen by the
 * result type, then the position, the description and the name in parentheses, each in its own
 * colour. It ignores the value the table passes in; instead it casts the table model to
 * SearchResultsTableModel and reads the SearchResult at the given row index. When the row is
 * selected, every part uses the selection foreground so the text stays readable on the selection
 * background.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchResult;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swx.style.StyledLabel;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ElementCellRenderer extends StyledLabel implements TableCellRenderer{
	/**
	 * Scaled for DPI once, when the renderer is built; all four TextStyles share this font, so
	 * changing it here changes every part of the line.
	 */
	Font font = SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 11)); 
	Color nameColor = new Color(0, 84, 166);
	Color typeColor = new Color(45, 154, 0);
	TextStyle defaultStyle = new TextStyle(font);
	TextStyle nameStyle = new TextStyle(font, nameColor);
	TextStyle typeStyle  = new TextStyle(font, typeColor);
	/**
	 * Read from UIManager only once, at construction, whereas the background and foreground
	 * colours below are read again on each call.
	 */
	TextStyle selectionStyle = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
		
	public ElementCellRenderer(){
		super();
		// Must be opaque, or the background set for each cell would not be painted.
		setOpaque(true);	
		setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean selected, boolean hasFocus, int row, int column) {
		
			
		if (selected){
			setBackground(UIManager.getColor("Tree.selectionBackground"));
			setForeground(UIManager.getColor("Tree.selectionForeground"));			
		}
		else{
			setBackground(UIManager.getColor("Tree.background"));
			setForeground(UIManager.getColor("Tree.foreground"));
		}	
		
		// One label instance paints every cell, so text, icon and tooltip are reset first; a row
		// whose type matches no branch below then shows no leftover icon from the previous cell.
		setText("");
		setIcon(null);
		setToolTipText(null);
		// The table's model must be a SearchResultsTableModel or this cast throws
		// ClassCastException.
		SearchResultsTableModel model = (SearchResultsTableModel)table.getModel();
		SearchResultRow resultRow = model.getRow(row);
		SearchResult searchResult = resultRow.getSearchResult();
		// 2: segment, 3: composite field, 4: primitive field
		if (searchResult.getType() == 2){
			setIcon(ResourceManager.getIcon("segment.gif"));
			StyledString ss = new StyledString();
			// For example, position "A1", description "Name" and name "XN" give "A1 - Name (XN)",
			// with A1 in the name colour and "(XN)" in the type colour.
			ss.append(searchResult.getPosition(), selected ? selectionStyle : nameStyle);
			ss.append(" - " + StringHelper.empty2str(searchResult.getDescription(), "???"), selected ? selectionStyle : defaultStyle);
			ss.append(" (" + StringHelper.empty2str(searchResult.getName(), "???") + ")", selected ? selectionStyle : typeStyle);
			setStyledString(ss);
		}
		else if (searchResult.getType() == 4 || searchResult.getType() == 3){
			setIcon(getFieldIcon(searchResult.getType()));
			StyledString ss = new StyledString();
			ss.append(searchResult.getPosition(), selected ? selectionStyle : nameStyle);
			ss.append(" - " + StringHelper.empty2str(searchResult.getDescription(), "???"), selected ? selectionStyle : defaultStyle);
			ss.append(" (" + StringHelper.empty2str(searchResult.getName(), "???") + ")", selected ? selectionStyle : typeStyle);
			setStyledString(ss);
		}
		return this;

	}
	
	/**
	 * Maps type 3 to the composite icon and type 4 to the primitive icon; any other type gives
	 * null, which means no icon.
	 */
	private Icon getFieldIcon(int type) {
		switch (type){
		case 3:
			return ResourceManager.getIcon("field-comp.gif");
		case 4:
			return ResourceManager.getIcon("field-prim.gif");
		default:
			return null;
		}
	
	}
	

}
