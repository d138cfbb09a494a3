/*
 * Groups child edits so they act as one: execute runs the children in the order they were added,
 * and undo runs them in reverse. Every method that touches the list is synchronized on the
 * instance, so add cannot interleave with an execute or undo pass.
 */
package com.eldera.sevenedit.view.document.model.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite edit operation, executes and undo a list of child edits. 
 */
public class CompositeEdit extends AbstractDocumentEdit
{
	/**
	 * Hides the inherited name field; getName reads this one, which only the String constructor
	 * sets.
	 */
	String name;
	
	List<IDocumentEdit> edits;
	
	public CompositeEdit()
	{
		
	}
	
	public CompositeEdit(String name)
	{
		this.name = name;
	}
	
	@Override
	public synchronized void execute()
	{
		int n = getSize();
		for(int i = 0; i < n; i++)
		{
			IDocumentEdit e = getEdit(i);
			e.execute();
		}
	}

	@Override
	public synchronized void undo()
	{
		// Reverse order means each child is undone only after the children added after it, so each
		// undo sees the state its own execute produced.
		for(int i = getSize() - 1; i >= 0; i--)
		{
			IDocumentEdit edit = getEdit(i);
			edit.undo();
		}
	}

	public String getName()
	{
		return this.name;
	}

	public synchronized void add(IDocumentEdit edit)
	{
		if(edits == null) edits = new ArrayList<IDocumentEdit>(2);
		edits.add(edit);
	}
	
	public synchronized IDocumentEdit getEdit(int idx)
	{
		// Returns null for an index out of range or when nothing was added, instead of throwing.
		return (edits != null && idx >= 0 && idx < getSize()) ? edits.get(idx) : null;
	}
	
	public synchronized int getSize()
	{
		return (edits != null) ? edits.size() : 0;
	}
}
