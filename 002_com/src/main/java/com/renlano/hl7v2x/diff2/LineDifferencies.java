/*
 * Holds an ordered list of LineDifference spans for one side of a modified line. The list is
 * created on the first add, so an empty instance reports a count of 0.
 */
package com.renlano.hl7v2x.diff2;

import java.util.ArrayList;
import java.util.List;

public class LineDifferencies {
	
	List differencies;
	
	public LineDifferencies() {
		super();
	}
	
	public void addDifference(LineDifference d) {
		if (differencies == null) {
			this.differencies = new ArrayList(4);
		}
		
		differencies.add(d);
	}
	
	public void addDifference(int idx, LineDifference d) {
		if (differencies == null) {
			this.differencies = new ArrayList(4);
		}
		
		differencies.add(idx, d);
	}
	
	public LineDifference getDifference(int index) {
		if (differencies == null) {
			return null;
		}
	
		return (LineDifference) differencies.get(index);
	}
	
	public int getDifferenciesCount() {
		if (differencies == null) {
			return 0;
		}
		
		return differencies.size();
	}
	
	/**
	 * Returns a new typed list copy, which is empty rather than null when nothing was added.
	 */
	public ArrayList<LineDifference> toArray() {
		ArrayList<LineDifference> l = new ArrayList<LineDifference>();
		
		int c = getDifferenciesCount();

		for (int i = 0; i < c; i++) {
			l.add(getDifference(i));
		}
		
		return l;
	}
}
