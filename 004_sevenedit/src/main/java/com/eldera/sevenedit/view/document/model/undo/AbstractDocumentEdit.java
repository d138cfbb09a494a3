/*
 * Base class for document edits that holds the state every edit carries: a property map, the
 * selection before and after the edit, a name and a typing flag. Subclasses supply execute and
 * undo. canMerge returns false and merge does nothing, so edits are never combined unless a
 * subclass overrides both.
 */
package com.eldera.sevenedit.view.document.model.undo;

import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.SelectionState;

import java.util.HashMap;
import java.util.Map;

/**
 * Superclass for common document edit operations.
 */
public abstract class AbstractDocumentEdit implements IDocumentEdit
{
	/**
	 * Created by the first setProperty call with room for two entries; until then getProperty
	 * returns null for every name.
	 */
	Map<String, Object> props;

	Message message;
	
	SelectionState selectionStateBefore;
	SelectionState selectionStateAfter;
	
	/** Edit name */
	String name;
	
	boolean typing;
	
	@Override
	public boolean canMerge(IDocumentEdit edit)
	{
		return false;
	}

	@Override
	public void merge(IDocumentEdit edit)
	{
	}
	
	/**
	 * A later call with the same name replaces the earlier value.
	 */
	public void setProperty(String name, Object value)
	{
		if(props == null) props = new HashMap<String, Object>(2);
		props.put(name, value);
	}
	
	public Object getProperty(String name)
	{
		return (props != null) ? props.get(name) : null;
	}

	public SelectionState getSelectionStateBefore()
	{
		return selectionStateBefore;
	}

	public void setSelectionStateBefore(SelectionState selectionStateBefore)
	{
		this.selectionStateBefore = selectionStateBefore;
	}

	public SelectionState getSelectionStateAfter()
	{
		return selectionStateAfter;
	}

	public void setSelectionStateAfter(SelectionState selectionStateAfter)
	{
		this.selectionStateAfter = selectionStateAfter;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setTyping(boolean typing)
	{
		this.typing = typing;
	}
	
	public boolean isTyping()
	{
		return typing;
	}
}
