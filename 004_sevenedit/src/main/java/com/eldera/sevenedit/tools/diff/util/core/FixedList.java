package com.eldera.sevenedit.tools.diff.util.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList with "set" function which allows to set element to any index even
 * if index is greater then list's size
 * 
 */
public class FixedList extends ArrayList {
	/**
	 * Growth and removal never shift elements, so an element keeps its index.
	 */
	public FixedList(){
		super();
	}
	
	
	public FixedList(int initialCapacity){
		super(initialCapacity);
	}
	
	
	public FixedList(Collection c) {
		super(c);
	}
	
	
	/**
	 * Behaves as set rather than insert: the element at index is replaced, not pushed right.
	 */
	public void add(int index, Object element) {
		set(index, element);
	}

	
	/**
	 * Pads with nulls up to index first, so set(4, x) on a list of size 2 yields size 5.
	 */
	public Object set(int index, Object element) {
		addNulls(index);
		return super.set(index, element);
	}
	
	
	/**
	 * Blanks the slot, then trims trailing nulls. For [a, b, c], remove(1) gives [a, null, c] and
	 * remove(2) then gives [a].
	 */
	public Object remove(int index) {
		if (index<0 || index>=size()) return null;
		Object obj = super.get(index);
		if (obj != null) {
			set(index, null);
			clearExtraNulls();
		}
		return obj;
	}
	
	
	/**
	 * A null argument or an absent element returns false and leaves the list unchanged.
	 */
	public boolean remove(Object o) {
		int idx = indexOf(o);
		if (o == null || idx==-1) return false;
		set(idx, null);
		clearExtraNulls();
		return true;
	}
	
	
	private void addNulls(int toIndex) {
        if (toIndex > size() - 1) {
        	// add nulls from 'size()' (inclusive) to 'toIndex' (inclusive)
            int n = toIndex - size() + 1;
            for (int i=0; i<n; i++) {
            	add(null);
            }
        }
    }
	
	
	private void clearExtraNulls() {
		// remove trailing nulls from the end
		int	cnt = 0;
		for (int i=size()-1; i>=0 && get(i)==null; i--) cnt++;
		if (cnt > 0) removeRange(size()-cnt, size());
	}
	
}
