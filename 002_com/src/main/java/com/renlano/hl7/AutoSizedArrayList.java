package com.renlano.hl7;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that ensures that capacity is
 * automatically increased if an additional element is set.
 * 
 */
public class AutoSizedArrayList extends ArrayList {

	public AutoSizedArrayList() {
		super();
	}
	
	public AutoSizedArrayList(int init) {
		super(init);
	}
	
	public AutoSizedArrayList(Collection c) {
		super(c);
	}
	
	/**
	 * Pads with nulls up to index, so set(5, x) on an empty list yields size 6 with slots 0 to 4
	 * null; a negative index still throws.
	 */
	public Object set(int index, Object element) {
		if (index > size()-1) {
			int n = index - size() + 1;
			for (int i=0; i<n; i++) {
				add(null);
			}
		}
		return super.set(index, element);
	}
	
}
