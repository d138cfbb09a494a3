/*
 * One document as a row of the expandable search results table, with its match count; column 0
 * returns the row itself so the renderer can style it, and the other columns are blank.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.view.document.Document;
import com.jidesoft.grid.DefaultExpandableRow;

public class DocumentRow extends DefaultExpandableRow {
	
	Document document;
	int matchesCount;
	
	public DocumentRow(Document document) {
		this.document = document;
	}
	
	@Override
	public Object getValueAt(int columnIndex) {
		switch(columnIndex) {
		case 0:
			return this;
		case 1:
			return "";
		case 2:
			return "";
		}
		return null;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(Util.getFileName(getDocument().getFile()));
		// A count of 0 or 1 adds no suffix; a count of 3 yields the file name plus " (3 matches)".
		if (matchesCount > 1) {
			sb.append(" (");
			sb.append(matchesCount);
			sb.append(" matches");
			sb.append(")");
		}
		return sb.toString();
	}

	public Document getDocument() {
		return document;
	}

	public void setMatchesCount(int matchesCount) {
		this.matchesCount = matchesCount;
	}

	public int getMatchesCount() {
		return matchesCount;
	}

	
}
