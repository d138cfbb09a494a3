package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick fix that overwrites one character at the start of the problem's range with the delimiter
 * stored on the problem.
 */
public class SetValidFieldDelimiterQuickFix implements IQuickFix {
	Application application;
	Problem problem;
	Document document;
	
	public SetValidFieldDelimiterQuickFix(Application application, Document document, Problem problem) {
		super();
		this.application = application;
		this.document = document;
		this.problem = problem;
	}

	@Override
	public void apply() {
		IDataRange dataRange = problem.getDataRange();
		String newValue = (String)problem.getProperty("delimiter");
		
		// Exactly one character is replaced, and the edit goes through the undo manager so the
		// user can undo it.
		ReplaceDataEdit edit = new ReplaceDataEdit(document, document.getCurrentMessage(), dataRange.getStartOffset(), 1, newValue);
		document.getUndoManager().execute(edit);
	}

	@Override
	public String getDescription() {
		// Reads the same "delimiter" property that apply inserts, so the label shows the text that
		// will be written.
		String newValue = (String)problem.getProperty("delimiter");
		return "Replace with '" + newValue + "'";
	}

	@Override
	public List<Problem> getProblems() {
		List<Problem> problems = new ArrayList<Problem>(1);
		problems.add(problem);
		return problems;
	}
}
