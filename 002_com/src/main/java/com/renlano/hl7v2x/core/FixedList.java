package com.renlano.hl7v2x.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List for maintaining an array of fields at fixed positions.<br>
 * Setting an item past the end pads the list with nulls, and removing an item
 * leaves a null in its place, so setting or removing an item doesn't cause anything to shift.
 */
public class FixedList extends ArrayList
{
	public FixedList()
	{
		super();
	}
	
	public FixedList(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public FixedList(Collection c)
	{
		super(c);
	}

	/**
	 * Insertion behaves like set: nothing shifts, and an existing item at index is overwritten.
	 */
	public void add(int index, Object element)
	{
		set(index, element);
	}

	public Object set(int index, Object element)
	{
		// Pads first so that set past the end succeeds instead of throwing.
		addNulls(index);
		return super.set(index, element);
	}
	
	public Object remove(int index)
	{
		// index out of range
		if (index < 0 || index >= size())
			return null;
			
		Object obj = super.get(index);
		// A slot that is already null is left as is and null is returned, same as for an out of
		// range index.
		if (obj != null) {
			this.set(index, null);
			clearExtraNulls();
		}
		return obj;
	}
	
	public boolean remove(Object o)
	{
		int idx = indexOf(o);

		// Null can't be removed by value, since removal itself writes null.
		if (o == null || idx == -1)
			return false;

		this.set(idx, null);
		clearExtraNulls();

		return true;
	}
	
	private void addNulls(int toIndex)
	{
		if (toIndex > size()-1) {
			// Example: size 2, toIndex 4 gives n = 3 nulls, size 5, so index 4 exists.
			int n = toIndex-size()+1;
			for (int i=0; i<n; ++i) {
				add(null);
			}
		}
	}
	
	private void clearExtraNulls()
	{
		int cnt = 0;
		// Counts nulls from the end back to the last non-null item; an all-null list ends up
		// empty.
		for (int i=size()-1; i>=0; --i) {
			if (get(i) == null)
				cnt++;
			else
				break;
		}
		
		if (cnt > 0)
			removeRange(size()-cnt, size());
	}
}
