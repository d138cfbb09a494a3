/*
 * Holds the data editor's view state (a selection range, a caret position, a highlight list and
 * one lead highlight) and reports each change to Observable observers as a DataEditorModelEvent
 * with a numeric code: 1 for selection, 2 for caret, 3 for an added highlight, and 5 when the
 * highlight list or lead highlight is replaced or cleared. Each notifying method calls setChanged
 * first, since notifyObservers sends nothing otherwise.
 */
package com.eldera.sevenedit.dataeditor.model;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.DataHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * DataEditor model
 */
public class DataEditorModel extends Observable {
	/**Selected range*/
	private DataRange selection;
	/**Caret position*/
	private int caretPosition;
	/**Highlight ranges*/
	private List<DataHighlight> dataHighlightsList;
	/**Lead data highlight, null if none*/
	private DataHighlight leadDataHighlight;
	
	public DataEditorModel() {
		super();
		dataHighlightsList = new ArrayList<DataHighlight>(1);
		// Starts as an empty range at offset 0, so getSelection returns non-null until the
		// selection is set to null.
		selection = new DataRange(0, 0);
	}

	/**
	 * Clear selection
	 */
	public void clearSelection() {
		setSelection(null);
	}
	
	public void setSelection(DataRange selection) {
		// Compares references, so a different DataRange object with equal bounds still fires event
		// 1.
		if (this.selection == selection) {
			return;
		}
		this.selection = selection;
		setChanged();
		DataEditorModelEvent evt = new DataEditorModelEvent(this, 1);
		notifyObservers(evt);
	}
	
	public DataRange getSelection() {
		return this.selection;
	}

	/**
	 * Add data highlight
	 * @param dataHighlight
	 */
	public void addDataHighlight(DataHighlight dataHighlight) {
		// The list is null after setDataHighlights(null); it is recreated here so adding still
		// works.
		if (dataHighlightsList == null) {
			dataHighlightsList = new ArrayList<DataHighlight>(1);
		}
		dataHighlightsList.add(dataHighlight);
		
		setChanged();
		DataEditorModelEvent evt = new DataEditorModelEvent(this, 3);
		evt.put("highlight", dataHighlight);
		notifyObservers(evt);
	}

	public void clearDataHighlights() {
		if (dataHighlightsList != null) dataHighlightsList.clear();
		// The list object is emptied rather than replaced, and the lead highlight is dropped with
		// it.
		leadDataHighlight = null;
		setChanged();
		notifyObservers(new DataEditorModelEvent(this, 5));
	}
	
	/**
	 * Set data highlights
	 * @param highlights
	 */
	public void setDataHighlights(List<DataHighlight> highlights) {
		// Keeps the caller's list itself, so later add and clear calls change that list; the lead
		// highlight stays as it was.
		this.dataHighlightsList = highlights;
		setChanged();
		notifyObservers(new DataEditorModelEvent(this, 5));
	}

	/**
	 * Get data highlights list
	 * @return <code>List&lt;DataHighlight&gt;</code>, can be <code>null</code>
	 */
	public List<DataHighlight> getDataHighlights() {
		return dataHighlightsList;
	}
	
	public int getDataHighlightCount() {
		// Returns 0 if setDataHighlights(null) left the list null.
		return dataHighlightsList == null ? 0 : dataHighlightsList.size();
	}
	
	public DataHighlight getDataHighlightRange(int idx) {
		if (idx < 0 || idx >= getDataHighlightCount()) {
			return null;
		}
		return dataHighlightsList.get(idx);
	}

	public void setCaretPosition(int caretPosition) {
		if (this.caretPosition == caretPosition) {
			return;
		}
		this.caretPosition = caretPosition;
		setChanged();
		DataEditorModelEvent evt = new DataEditorModelEvent(this, 2);
		notifyObservers(evt);
	}
	
	public int getCaretPosition() {
		return caretPosition;
	}
	
	public void setDataHighlight(DataHighlight highlight) {
		// Needs a non-null list; afterwards the list holds only this highlight, which also becomes
		// the lead.
		dataHighlightsList.clear();
		dataHighlightsList.add(highlight);
		leadDataHighlight = highlight;
		setChanged();
		notifyObservers(new DataEditorModelEvent(this, 5));
	}
	
	/**
	 * Set lead data highlight
	 * @param highlight Highlight, or <code>null</code>
	 */
	public void setLeadDataHighlight(DataHighlight highlight) {
		leadDataHighlight = highlight;
		setChanged();
		DataEditorModelEvent evt = new DataEditorModelEvent(this, 5);
		// The lead need not be in the list; observers get it, possibly null, under the key
		// highlight.
		evt.put("highlight", highlight);
		notifyObservers(evt);
	}
	
	/**
	 * Get lead data highlight
	 * @return Highlight, or <code>null</code>
	 */
	public DataHighlight getLeadDataHighlight() {
		return leadDataHighlight;
	}
}
