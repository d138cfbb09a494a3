/*
 * Groups child edits into one undo step: edits go into a list created on the first add, execute
 * runs them first to last and undo runs them last to first, and list access is synchronized on the
 * instance.
 */
package com.eldera.sevenedit.model.document.undo;

import com.eldera.sevenedit.model.document.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups several edits that are executed and undone as a single step.
 */
public class CompositeEdit extends AbstractDocumentEdit
{
	Document document;
	String name;
	List<IDocumentEdit> edits;
	
	public CompositeEdit()
	{
		super();
	}
	
	public CompositeEdit( String name )
	{
		super();
		this.name = name;
	}

	@Override
	public synchronized void execute()
	{
		int n = getSize();
		for( int i=0; i<n; ++i ) {
			getEdit(i).execute();
		}
	}

	@Override
	public synchronized void undo()
	{
		// Reverse order lets each child undo against the state that the later children left
		// behind.
		for( int i=getSize()-1; i>=0; --i ) {
			getEdit(i).undo();
		}
	}

	@Override
	public String getName()
	{
		return name;
	}
	
	synchronized public void add( IDocumentEdit edit )
	{
		if( edits == null ) edits = new ArrayList<IDocumentEdit>(2);
		edits.add(edit);
	}
	
	synchronized public IDocumentEdit getEdit( int idx )
	{
		if( edits == null) return null;
		if( idx < 0 || idx >= getSize() ) return null;
		return edits.get(idx);
	}
	
	synchronized public int getSize()
	{
		return edits != null ? edits.size() : 0;
	}
	
}
