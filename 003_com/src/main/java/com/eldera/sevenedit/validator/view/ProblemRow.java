package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.jidesoft.grid.DefaultExpandableRow;

/**
 * Table row that contained in the Problems table
 * Model uses 3 columns: description, element name and line number
 */
public class ProblemRow extends DefaultExpandableRow {
	Problem problem;
	
	public ProblemRow(Problem problem) {
		this.problem = problem;
	}
	
	@Override
	public Object getValueAt(int col) {
		switch (col) {
			case 0: return problem.getDescription();
			case 1: return problem.getElementName();
			// Problem lines are stored from zero, so one is added to show them counted from one.
			case 2: return problem.getLocation().getLine()+1; 
		}
		return null;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	public Problem getProblem() {
		return problem;
	}
}
