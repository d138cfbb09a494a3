package com.eldera.sevenedit.model.document.undo;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.SelectionState;

import java.util.Vector;

/**
 * Keeps a ring of the last 200 edits. historyPtr counts edits applied so far; historyMaxPtr marks
 * the end of the redo range.
 */
public class UndoManager
{
	private final static int STEPS_NUM = 200;
	
	Document document;
	int size;

	IDocumentEdit history[];
	int historyMaxPtr;
	int historyPtr = 0;

	/** Vector of listeners */
	private transient Vector<UndoManagerListener> listeners; // synchronize when write, copy vector when iterate

	public UndoManager( Document document )
	{
		super();
		this.document = document;
		this.size = STEPS_NUM;
		history = new IDocumentEdit[size];
	}

	public void execute( IDocumentEdit edit )
	{
		exec(edit);
		add(edit);
		fireEvent( new UndoManagerEvent(this, 2));
	}

	public void add( IDocumentEdit edit )
	{
		// A merged edit goes into the previous entry, so historyPtr stays unchanged and no event
		// with code 4 is fired; it still clears redo.
		if( maybeMerge(edit) ) {
			merge(edit);
			historyMaxPtr = historyPtr;
			return;
		}
		// The slot is historyPtr modulo size, so after 200 edits the oldest is overwritten. Adding
		// clears redo by setting historyMaxPtr to historyPtr.
		history[historyPtr % size] = edit;
		historyPtr++;
		historyMaxPtr = historyPtr;
		fireEvent( new UndoManagerEvent(this, 4));
	}
	
	
	/**
	 * Returns true if given edit could be merged with previous one.
	 */
	private boolean maybeMerge( IDocumentEdit undoable )
	{
		if( getUndoStepsAvailable() < 1 ) return false;
		IDocumentEdit prevEdit = getPreviousEdit();
		if( prevEdit == null ) return false;
		// Check for merge
		return prevEdit.canMerge(undoable);
	}

	private void merge( IDocumentEdit edit )
	{
		getPreviousEdit().merge(edit);
	}
	
	/**
	 * Returns previous edit or null if no previous edit.
	 */
	private IDocumentEdit getPreviousEdit()
	{
		// With historyPtr 0 this gives -1 modulo 200, which is -1 in Java, so null is returned.
		final int ptr = (historyPtr - 1) % size;
		if( ptr < 0 ) return null;
		return history[ptr];
	}
	
	public void redo()
	{
		if( ! canRedo() ) return;
		IDocumentEdit edit = history[historyPtr % size];
		historyPtr++;
		exec(edit);
		fireEvent( new UndoManagerEvent(this, 2));
	}
	
	public void undo()
	{
		if( ! canUndo() ) return;
		historyPtr--;
		if( historyPtr < 0 ) { // shouldn't be
			historyPtr = 0;
			return;
		}
		IDocumentEdit edit = history[historyPtr % size];
		edit.undo();
		// Undo also marks the document modified, because it changes the content.
		document.setModified(true);
		document.fireEditDone(edit);
		restoreSelection(edit);
		fireEvent( new UndoManagerEvent(this, 1));
	}
	
	/**
	 * Return undoable edit which undo() operation will perform or null if
	 * UndoManager at state when no undo allowed.
	 */
	public IDocumentEdit getUndoEdit() {
		if( ! canUndo() ) 
			return null;
		return history[(historyPtr-1) % size];
	}
	
	/**
	 * Return undoable edit from which redo() method will start or null if
	 * UndoManager at state when no redo allowed.
	 */
	public IDocumentEdit getRedoEdit() {
		if( ! canRedo() ) 
			return null;
		return history[historyPtr % size];
	}
	
	private void exec( IDocumentEdit edit )
	{
		edit.execute();
		document.setModified(true);
		document.fireEditDone(edit);
		performSelection(edit);
	}
	
	private void performSelection( IDocumentEdit edit )
	{
		try {
			if( document.getCurrentMessage() != null ) {
				document.getCurrentMessage().getEditorModel().clearDataHighlights();
			}
			SelectionState.restore( document, edit.getSelectionStateAfter());
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	private void restoreSelection( IDocumentEdit edit )
	{
		try {
			SelectionState.restore( document, edit.getSelectionStateBefore() );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public boolean canRedo()
	{
		return historyPtr < historyMaxPtr;
	}

	/**
	 * Returns true if some undo steps available
	 */
	public boolean canUndo() {
		return getUndoStepsAvailable() > 0;
	}
	
	/**
	 * Returns number of undoable steps available
	 */
	public int getUndoStepsAvailable() {
		// Until more than 200 edits are recorded every applied edit can be undone. Past that, the ring holds only 200
		// entries, and redo entries take slots. For example, with historyMaxPtr 250 and historyPtr
		// 240, 200 minus 10 gives 190.
		if( historyMaxPtr <= size ) {
			return historyPtr;
		} else {
			return size - (historyMaxPtr - historyPtr);
		}
	}
	
	/**
	 * Fires event to all listeners.
	 * @param event Event to fire.
	 */
	protected void fireEvent( final UndoManagerEvent event )
	{
		if( listeners == null ) return; 
		// Writers replace the whole vector rather than change it, so iterating this reference is
		// not affected by adds or removes made during delivery.
		final Vector<UndoManagerListener> listenersTlc = listeners;  // fast copy
		final int count = listenersTlc.size();
		for( int i=0; i<count; ++i ) {
			listenersTlc.elementAt(i).onEvent(event);
		}
	}
	
	/**
	 * Removes event listener
	 * @param listener
	 */
	public synchronized void removeListener( final UndoManagerListener listener )
	{
		if( listeners == null ) return;
		if( !listeners.contains(listener)) return;
		// A clone is changed and then swapped in so that running fireEvent loops keep their own
		// unchanged copy.
		Vector<UndoManagerListener> lstrs = (Vector)listeners.clone(); 
		lstrs.removeElement(listener);
		listeners = lstrs;
	}

	/**
	 * Adds event listener
	 */
	public synchronized void addListener( final UndoManagerListener listener )
	{
		Vector<UndoManagerListener> lstrs = listeners == null ? new Vector(2) : (Vector)listeners.clone();
		if( !lstrs.contains(listener)) {
			lstrs.addElement( listener );
			listeners = lstrs;
		}
	}

}
