/*
 * Maps a validator problem to the quick fixes offered for it, each built against the application
 * and the document given at construction. A null problem yields null, and a code with no case
 * yields an empty list, which callers treat as having no options. Codes with two fixes return them
 * in a fixed order, and ValidatorPanel keeps that order when building its Quick Fix menu.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.quickfix.AddRequiredFieldQuickFix;
import com.eldera.sevenedit.validator.quickfix.AddRequiredSegmentQuickFix;
import com.eldera.sevenedit.validator.quickfix.EditFieldValueQuickFix;
import com.eldera.sevenedit.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.validator.quickfix.InsertBestMatchTableValueQuickFix;
import com.eldera.sevenedit.validator.quickfix.InsertDefaultDelimitersQuickFix;
import com.eldera.sevenedit.validator.quickfix.SetDefaultDelimitersQuickFix;
import com.eldera.sevenedit.validator.quickfix.SetMessageNameQuickFix;
import com.eldera.sevenedit.validator.quickfix.SetMessageVersionQuickFix;
import com.eldera.sevenedit.validator.quickfix.SetValidFieldDelimiterQuickFix;
import com.eldera.sevenedit.validator.quickfix.TrimToValidLengthQuickFix;

import java.util.ArrayList;
import java.util.List;

public class QuickFixFactory {
	public Application application;
	public Document document;
	public ITableFactory tableFactory;
	
	public QuickFixFactory(Application application, Document document) {
		this.application = application;
		this.document = document;
		// The table factory is read once from the application model, at construction.
		this.tableFactory = application.getModel().getTableFactory();
	}
	
	public List<IQuickFix> createQuickFix(Problem problem) {
		if(problem==null) return null;
		// A fresh list is created on every call, so callers may keep or modify it.
		ArrayList<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
		
		// problem codes
		switch(problem.getCode()) {
			case Problem.MISSING_DELIMITERS:
				quickFixes.add(new InsertDefaultDelimitersQuickFix(application, document, problem));
				break;
	
			case Problem.INVALID_DELIMITERS:
				quickFixes.add(new SetDefaultDelimitersQuickFix(application, document, problem));
				break;
	
			case Problem.MESSAGE_NAME_MISSING:
				quickFixes.add(new SetMessageNameQuickFix(application, document, problem));
				break;
	
			case Problem.MESSAGE_VERSION_MISSING:
				quickFixes.add(new SetMessageVersionQuickFix(application, document, problem));
				break;
													
			case Problem.FIELD_DELIMITER_EXPECTED:
				quickFixes.add(new SetValidFieldDelimiterQuickFix(application, document, problem));
				break;
	
			// An invalid table value gets two choices: insert the best matching table value, then
			// edit the value by hand.
			case Problem.INVALID_TABLE_VALUE:
				quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				break;
	
			// Falls through, so numeric and timestamp problems share the single edit-value fix.
			case Problem.INVALID_NUMERIC_FIELD:
			case Problem.INVALID_TIMESTAMP:
	
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				break;
			case Problem.REQUIRED_SEGMENT_MISSING:
			    quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
			    break;
			// Falls through, so a missing field and an empty required field get the same add-field
			// fix.
			case Problem.REQUIRED_FIELD_MISSING:
			case Problem.REQUIRED_FIELD_EMPTY:
			    quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
			    break;
	
			// A length problem offers a manual edit first, then trimming to a valid length.
			case Problem.INVALID_FIELD_LENGTH:
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
				break;

		}
		
		return quickFixes;
	}

}
