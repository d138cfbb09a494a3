/*
 * Collects the Difference entries of one diff run in insertion order. The list is created on the
 * first add, so an empty report gives a count of 0 and getDifference returns null.
 */
package com.renlano.hl7v2x.diff2;

import java.util.ArrayList;
import java.util.List;

public class DiffReport {
	
	List differencies;
	
	public DiffReport() {
		super();
	}
	
	public void addDifference(Difference d) {
		if (differencies == null) {
			this.differencies = new ArrayList(4);
		}
		
		differencies.add(d);
	}
	
	public void addDifference(int idx, Difference d) {
		if (differencies == null) {
			this.differencies = new ArrayList(4);
		}
		
		differencies.add(idx, d);
	}
	
	public Difference getDifference(int index) {
		if (differencies == null) {
			return null;
		}
	
		// An index out of range throws IndexOutOfBoundsException from the list.
		return (Difference) differencies.get(index);
	}
	
	public int getDifferenciesCount() {
		if (differencies == null) {
			return 0;
		}
		
		return differencies.size();
	}

}
