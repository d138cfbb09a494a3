/*
 * Paints each cell of the search results table as HTML text with an icon, choosing the layout from
 * the kind of row behind the cell. Plain string values, which the rows return for their non-tree
 * columns, are shown as they are with a matching tooltip. For any other value the row object is
 * fetched from SearchResultsTableModel and rendered as a document, a message, or a single search
 * result of type message, segment or field, with colours that switch when the row is selected.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchResult;
import com.jidesoft.grid.Row;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SearchResultsTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	
	public SearchResultsTableCellRenderer () {
		// Adds two pixels above and below the text and four at each side.
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4)); //top, left, bottom, right
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass sets the selection and focus colours and border first; the lines after
		// only replace text, icon and tooltip.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The same component is reused for every cell, so text, icon and tooltip left over from
		// the previous cell must be cleared.
		setText("");
		setIcon(null);
		setToolTipText(null);
		if (value instanceof String) {
			String str = (String)value;
			setText(str);
			setToolTipText(getText());
			return comp;
		}
		
		
		// Assumes the table's model is a SearchResultsTableModel; any other model makes this cast
		// throw ClassCastException.
		SearchResultsTableModel tableModel = (SearchResultsTableModel)table.getModel(); 
		Row rowObj = tableModel.getRowAt(row);
		if (rowObj instanceof DocumentRow) {
			DocumentRow resultRow = (DocumentRow)rowObj;
			setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document.png"));
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append(Util.getFileName(resultRow.getDocument().getFile()));
			
			// The match suffix appears only for more than one match, in blue, or in yellow when
			// the row is selected.
			if (resultRow.getMatchesCount() > 1) {
				sb.append(isSelected == false ? "<font color=blue>" : "<font color=yellow>");
				sb.append("&nbsp;&nbsp;(");
				sb.append(resultRow.getMatchesCount());
				sb.append(" matches");
				sb.append(")");
				sb.append("</font>");
			}
			
			sb.append("</html>");
			setText(sb.toString());
		} else if (rowObj instanceof MessageRow) {
			MessageRow msgRow = (MessageRow) rowObj;
			setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message.gif"));
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append(isSelected == false ? " <font color=#3252A7>" : " <font color=yellow>");
			// Index 0 is shown as [1].
			sb.append("[").append(msgRow.getMessageIndex() + 1).append("]");
			sb.append("</font>");
			sb.append("&nbsp;");
			sb.append(msgRow.getMessageDescription() != null ? msgRow.getMessageDescription(): "Message");
			sb.append(isSelected == false ? "<font color=#2D9A00>" : "<font color=white>");
			sb.append(" (").append(com.eldera.sevenedit.util.Util.nullToQuestions(msgRow.getMessageName())).append(")");
			sb.append("</font>");
			if (msgRow.getMatchesCount() > 1) {
				sb.append(isSelected == false ? "<font color=blue>" : "<font color=yellow>");
				sb.append("&nbsp;&nbsp;(");
				sb.append(msgRow.getMatchesCount());
				sb.append(" matches");
				sb.append(")");
				sb.append("</font>");
			}
			sb.append("</html>");
			setText(sb.toString());
		} else if (rowObj instanceof SearchResultRow) {
			SearchResultRow resultRow = (SearchResultRow)rowObj;
			SearchResult searchResult = resultRow.getSearchResult();
			
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			
			// A result whose type is none of the handled ones still gets an empty HTML label with
			// no icon.
			if (searchResult.getType() == SearchResult.MESSAGE) {
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message.gif"));
				sb.append(searchResult.getDescription() != null ? searchResult.getDescription() : "Message");
				sb.append(" ");
				sb.append(isSelected == false ? "<font color=#2D9A00>" : "<font color=white>");
				sb.append("(").append(com.eldera.sevenedit.util.Util.nullToQuestions(resultRow.getSearchResult().getName())).append(")");
				sb.append("</font>");
			} else if (searchResult.getType() == SearchResult.SEGMENT) {
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif"));
				sb.append(searchResult.getDescription() != null ? searchResult.getDescription() : "Segment");
				sb.append(" ");
				sb.append(isSelected == false ? "<font color=#2D9A00>" : "<font color=white>");
				sb.append("(").append(com.eldera.sevenedit.util.Util.nullToQuestions(resultRow.getSearchResult().getName())).append(")");
				sb.append("</font>");				
			}else if (searchResult.getType() == SearchResult.FIELD_PRIMITIVE || searchResult.getType() == SearchResult.FIELD_COMPOSITE) {
				switch(searchResult.getType()) {
				case SearchResult.FIELD_COMPOSITE:
					setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif"));
					break;
				case SearchResult.FIELD_PRIMITIVE:
					setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif"));
					break;
				}
				// Field rows lead with the result's position, in blue or in yellow when selected,
				// ahead of the description.
				String col = isSelected == false ? "#3252A7" : "yellow";
				sb.append("<font color=").append(col).append(">");
				sb.append(searchResult.getPosition());
				sb.append("</font>");
				sb.append("&nbsp;&nbsp;");
				sb.append(searchResult.getDescription() != null ? searchResult.getDescription() : "Field");
				sb.append(" ");
				sb.append(isSelected == false ? "<font color=#2D9A00>" : "<font color=white>");
				sb.append("(").append(com.eldera.sevenedit.util.Util.nullToQuestions(searchResult.getName())).append(")");
				sb.append("</font>");
			}
			
			sb.append("</html>");
			setText(sb.toString());
		}
		// comp is this renderer itself as returned by the superclass, now carrying the text and
		// icon set above.
		return comp;
	}
}
