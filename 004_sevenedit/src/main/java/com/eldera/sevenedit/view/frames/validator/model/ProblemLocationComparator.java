/*
 * Orders problems by ascending line of their Location.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import java.util.Comparator;

public class ProblemLocationComparator implements Comparator<Problem> {

	@Override
	public int compare(Problem p1, Problem p2) {
		// The same Location object yields 0 without reading lines.
		if ( p1.getLocation() != p2.getLocation() ){
			return p1.getLocation().getLine() - p2.getLocation().getLine();
		}
		else{
			return 0;
		}
	}

}
