/*
 * Renders each row of the search results table as one styled label. It looks up the row's
 * SearchResult through SearchResultsTableModel, picks an icon by result type, and builds a text of
 * position, description and name. One instance is reused for every cell, so each call first resets
 * colours, text, icon and tooltip. Selected rows draw every part in the selection style, while
 * unselected rows colour the position and name differently from the description.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchResult;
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

public class ElementCellRenderer extends StyledLabel implements TableCellRenderer {

	/**
	 * All four styles below share this font, so changing it restyles every text part at once.
	 */
	Font font = new Font("Tahoma", Font.PLAIN, 11);
	
	Color nameColor = new Color(0, 84, 166);
	Color typeColor = new Color(45, 154, 0);
	TextStyle defaultStyle = new TextStyle(font);
	TextStyle nameStyle = new TextStyle(font, nameColor);
	TextStyle typeStyle = new TextStyle(font, typeColor);
	/**
	 * The selection foreground is read from UIManager once, when the renderer is built, not on
	 * each render.
	 */
	TextStyle selectionStyle = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));

	public ElementCellRenderer() {
		// Opaque so that the per-row background set in getTableCellRendererComponent is actually
		// painted.
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean hasFocus, int row, int column) 
	{
		if(selected) {
			setBackground(UIManager.getColor("Tree.selectionBackground"));
			setForeground(UIManager.getColor("Tree.selectionForeground"));		
		} else {
			setBackground(UIManager.getColor("Tree.background"));
			setForeground(UIManager.getColor("Tree.foreground"));		
		}
		// Cleared because the same component drew the previous cell. A result that is neither a
		// segment nor a field keeps this empty text and no icon.
		setText("");
		setIcon(null);
		setToolTipText(null);
		
		// Retrieve element from model
		SearchResultsTableModel model = (SearchResultsTableModel)table.getModel();
		SearchResultRow resultRow = model.getRow(row);		

		SearchResult searchResult = resultRow.getSearchResult();
		if(searchResult.getType() == SearchResult.SEGMENT) {
			setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif"));
			
			StyledString ss = new StyledString();
			// For position "A", description "B" and name "C" the label reads "A - B (C)".
			// Description and name pass through StringHelper.empty2str with "???" as the
			// alternative.
			ss.append(searchResult.getPosition(), (selected) ? selectionStyle : nameStyle);
			ss.append(" - "+StringHelper.empty2str(searchResult.getDescription(), "???"), (selected) ? selectionStyle : defaultStyle);
			ss.append(" ("+StringHelper.empty2str(searchResult.getName(), "???")+")", (selected) ? selectionStyle : typeStyle);
			
			setStyledString(ss);			
		} else if((searchResult.getType() == SearchResult.FIELD_PRIMITIVE) || 
				(searchResult.getType() == SearchResult.FIELD_COMPOSITE)) 
		{
			// Field results build the same three-part text as segments and differ only in the icon
			// chosen by getFieldIcon.
			setIcon(getFieldIcon(searchResult.getType()));

			StyledString ss = new StyledString();
			ss.append(searchResult.getPosition(), (selected) ? selectionStyle : nameStyle);
			ss.append(" - "+StringHelper.empty2str(searchResult.getDescription(), "???"), (selected) ? selectionStyle : defaultStyle);
			ss.append(" ("+StringHelper.empty2str(searchResult.getName(), "???")+")", (selected) ? selectionStyle : typeStyle);
			
			setStyledString(ss);							
		}

		return this;
	}

	/**
	 * Returns null for any type other than FIELD_COMPOSITE or FIELD_PRIMITIVE, which leaves the cell without an icon.
	 */
	private Icon getFieldIcon(int type) {
		switch(type) {
			case SearchResult.FIELD_COMPOSITE:
				return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif");
				
			case SearchResult.FIELD_PRIMITIVE:
				return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif");				
		}
		return null;
	}
}
