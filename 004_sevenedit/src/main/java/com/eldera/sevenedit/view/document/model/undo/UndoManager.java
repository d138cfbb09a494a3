/*
 * Keeps a ring buffer of up to 500 edits with two counters. historyPtr counts the edits currently
 * applied, and historyMaxPtr marks the end of the edits that can be redone. execute runs an edit
 * and records it through add. add either merges the edit into the previous one when that edit
 * accepts it, or stores it; both paths drop any redo tail by setting the maximum to the cursor.
 * undo and redo move the cursor and notify listeners.
 */
package com.eldera.sevenedit.view.document.model.undo;

import java.util.Vector;

public class UndoManager {
	private static final int STEPS_NUM = 500;
	
	int size; // history size
	IDocumentEdit[] history;
	
	// we use ptr to next (future) undo
	int historyMaxPtr; // indicates maximum ptr
	int historyPtr; // rather index than reference 
	 	
	public UndoManager() {
		historyPtr = 0;
		size = STEPS_NUM;
		history = new IDocumentEdit[size];
	}
	
	public void execute(IDocumentEdit undoable) {
		exec(undoable);
		add(undoable);
		fireEvent(new UndoManagerEvent(this,"EXECUTE"));
	}
		
	public void add(IDocumentEdit edit) {
		if( maybeMerge(edit)) {
			merge(edit);
			// A merge also discards the redo tail, but fires no ADDED event.
			historyMaxPtr = historyPtr;
			return;
		}
		// Slots wrap modulo size, so past 500 edits the oldest is overwritten; for example, the
		// 501st edit (ptr 500) lands in slot 0.
		history[historyPtr % size] = edit;
		historyPtr++;
		historyMaxPtr = historyPtr;
		fireEvent(new UndoManagerEvent(this,"ADDED"));
	} 
	
	private boolean maybeMerge(IDocumentEdit undoable) {
		if(getUndoStepsAvailable() < 1) {
			return false;
		}
		IDocumentEdit prevEdit = getPreviousEdit();
		if(prevEdit == null) {
			return false;
		}
		return prevEdit.canMerge(undoable);
	}
	private void merge(IDocumentEdit edit) {
		getPreviousEdit().merge(edit);
	}
	private IDocumentEdit getPreviousEdit() {
		int ptr = (historyPtr - 1) % size;
		// With historyPtr 0, (0 - 1) % 500 is -1 in Java, so there is no previous edit.
		if(ptr < 0) {
			return null;
		}
		return history[ptr];
	}
		
	public void redo() {
		if(!canRedo()) {
			return;
		}
		IDocumentEdit edit = history[historyPtr % size];
		historyPtr++;
		exec(edit);
		fireEvent(new UndoManagerEvent(this,"REDO"));			
	}
	
	public void undo() {
		if(!canUndo()) {
			return;
		}
		historyPtr--;
		if(historyPtr < 0) {
			historyPtr = 0;
			return;
		}
		IDocumentEdit edit = history[historyPtr % size];
		edit.undo();
		fireEvent(new UndoManagerEvent(this,"UNDO"));	
	}
	
	public IDocumentEdit getUndoEdit() {
		if(!canUndo()) {
			return null;
		}
		return history[(historyPtr-1) % size];
	}
	
	public IDocumentEdit getRedoEdit() {
		if(!canRedo()) {
			return null;
		}
		return history[historyPtr % size];
	}
	
	private void exec(IDocumentEdit edit) {
		edit.execute();
	}
	
	public boolean canRedo() {
		return this.historyPtr < this.historyMaxPtr;
	}
	
	public boolean canUndo() {
		return getUndoStepsAvailable() > 0;
	}

	/**
	 * Clears edits history
	 */
	public void clearHistory() {
		historyPtr = 0;
		historyMaxPtr = 0;
		history = new IDocumentEdit[size];
	}
	
	/**
	 * Returns number of undo steps available.
	 * This is determined both by history size and by number of steps made.
	 */
	public int getUndoStepsAvailable() {
		// Until the buffer wraps, the undo steps equal the cursor. After that they equal size
		// minus the redoable edits; for example, max 600 and ptr 590 give 500 - 10 = 490.
		if(historyMaxPtr <= size) {
			return historyPtr;
		}
		return size - (historyMaxPtr-historyPtr);
	}
	
	
	private transient Vector<UndoManagerListener> listeners;
	
	protected void fireEvent(UndoManagerEvent event) {
		if(listeners == null) {
			return;
		}
		Vector<UndoManagerListener> l = listeners;
		int count = l.size();
		for (int i = 0; i < count; i++)
			l.elementAt(i).onEvent(event);
	}
	
	public synchronized void removeListener(UndoManagerListener l) {
		if (listeners == null || !listeners.contains(l)) {
			return;
		}
		// Copy-on-write: the listener vector is replaced rather than changed, so a fireEvent loop
		// over its snapshot is not disturbed by adds or removes.
		Vector v = (Vector) listeners.clone();
		v.removeElement(l);
		listeners = v;
	}

	public synchronized void addListener(UndoManagerListener l) {
		Vector v = (listeners == null) ? new Vector(2) : (Vector) listeners
				.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}
}
