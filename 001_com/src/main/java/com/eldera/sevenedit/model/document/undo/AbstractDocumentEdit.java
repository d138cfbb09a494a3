package com.eldera.sevenedit.model.document.undo;

import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for undoable edits: holds selection before and after, an optional name, a typing flag and
 * lazily created user properties. Edits never merge unless a subclass overrides canMerge and
 * merge.
 */
public abstract class AbstractDocumentEdit implements IDocumentEdit
{
	Map<String, Object> props;
	Message message;
	SelectionState selectionStateBefore, selectionStateAfter;
	String name;
	boolean typing;

	@Override
	public boolean canMerge( IDocumentEdit edit )
	{
		return false;
	}

	@Override
	public void merge( IDocumentEdit edit )
	{
	}
	
	/**
	 * Sets user property
	 */
	public void setProperty(String name, Object value)
	{
		// The map is created on the first put, so edits that set no property carry no map;
		// getProperty then returns null.
		if( props == null ) props = new HashMap<String, Object>(2);
		props.put(name, value);
	}

	@Override
	public Object getProperty(String name)
	{
		return props != null ? props.get(name) : null;
	}
	
	@Override
	public SelectionState getSelectionStateBefore()
	{
		return selectionStateBefore;
	}
	
	/**
	 * Sets selection state before edit.
	 */
	public void setSelectionStateBefore(SelectionState selectionStateBefore)
	{
		this.selectionStateBefore = selectionStateBefore;
	}

	@Override
	public SelectionState getSelectionStateAfter()
	{
		return selectionStateAfter;
	}
	
	/**
	 * Sets selection state after edit.
	 */
	public void setSelectionStateAfter(SelectionState selectionStateAfter)
	{
		this.selectionStateAfter = selectionStateAfter;
	}
	
	/**
	 * Sets edit name.
	 * @param name
	 */
	public void setName( String name )
	{
		this.name = name;
	}
	
	/**
	 * Returns name of this edit.
	 * Name is null for default.
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Marks this edit that it is caused by someone typing.
	 */
	public void setTyping( boolean typing )
	{
		this.typing = typing;
	}

	@Override
	public boolean isTyping()
	{
		return typing;
	}

	
	
}
