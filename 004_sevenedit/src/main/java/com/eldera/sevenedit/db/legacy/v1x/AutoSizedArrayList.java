package com.eldera.sevenedit.db.legacy.v1x;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList whose set(int i, Object o) grows the list when i lies beyond its end,
 * filling all missing indices before i with null.
 */
public class AutoSizedArrayList extends ArrayList
{
	public AutoSizedArrayList() {
		super();
	}
	
	public AutoSizedArrayList(int initialCapacity) {
		super(initialCapacity);
	}
	
	public AutoSizedArrayList(Collection c) {
		super(c);
	}
	
	/**
	 * Sets entry "o" at position "i". Missing indices up to "i" are initialized with null.
	 * @param i
	 * @param o
	 */
	@Override
	public Object set(int i, Object o) {
		// Pads with nulls only when i is past the end; for size 2 and i 4, three nulls are
		// appended and then index 4 is set.
		if(i > this.size()-1) {
			int noOfDeficientElements = (i - this.size() + 1);
			for(int j = 0; j < noOfDeficientElements; j++) {
				add(null);
			}
		} 
		// A negative i still reaches ArrayList.set and throws.
		return super.set(i, o);
	}
}
