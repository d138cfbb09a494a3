/*
 * Quick fix that cuts a field value down to the maximum length stored on a validation problem and
 * writes the result back over the problem's data range. It reads the problem's "fieldValue"
 * (String) and "maxLength" (Integer) properties. Both must be present, because apply calls
 * length() on the value and unboxes the limit.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

public class TrimToValidLengthQuickFix implements IQuickFix {
	App application;
	Problem problem;
	Document document;

	public TrimToValidLengthQuickFix(App application, Document document, Problem problem) {
		this.application = application;
		this.document = document;
		this.problem = problem;
	}
	
	@Override
	public boolean apply(QuickFixContext context) {
		String fieldValue = (String) problem.getProperty("fieldValue");
		Integer maxLength = (Integer) problem.getProperty("maxLength");
		
		TextRange dataRange = problem.getDataRange();
		// Math.min keeps substring within bounds when the value is already short enough. For
		// example, "ABCDEFG" with maxLength 5 becomes "ABCDE", while "ABC" stays "ABC".
		String newValue = fieldValue.substring(0, Math.min(fieldValue.length(), maxLength));
		// The replacement goes into the document's current message, at the offset and length of
		// the problem's data range.
		document.replaceText(document.getCurrentMessageIndex(), dataRange.getOffset(), dataRange.getLength(), newValue);
		
		return true;
	}

	@Override
	public String getDescription() {
		Integer maxLength = (Integer) problem.getProperty("maxLength");
		return "Trim to length (" + maxLength + ")";
	}
	
	@Override
	public Problem getProblem() {
		return problem;
	}

}
