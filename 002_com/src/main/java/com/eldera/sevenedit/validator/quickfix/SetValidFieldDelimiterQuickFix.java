/*
 * Quick fix that overwrites one character of the document's current message with the delimiter
 * stored on the problem under the "delimiter" property. The offset comes from the problem's data
 * range, and getDescription shows the same value.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixContext;

public class SetValidFieldDelimiterQuickFix implements IQuickFix {
	App application;
	Problem problem;
	Document document;
	
	public SetValidFieldDelimiterQuickFix(App application, Document document, Problem problem) {
		super();
		this.application = application;
		this.document = document;
		this.problem = problem;
	}

	@Override
	public boolean apply(QuickFixContext context) {
		TextRange dataRange = problem.getDataRange();
		// The property must be a String, or the cast throws ClassCastException.
		String newValue = (String)problem.getProperty("delimiter");
		
		// Exactly one character is replaced, whatever the range's length, in whichever message is
		// current at the moment apply is called.
		document.replaceText(document.getCurrentMessageIndex(), dataRange.getOffset(), 1, newValue);
		return true;
	}

	@Override
	public String getDescription() {
		String newValue = (String)problem.getProperty("delimiter");
		return "Replace with '" + newValue + "'";
	}

	@Override
	public Problem getProblem() {
		return problem;
	}
}
