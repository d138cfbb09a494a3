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

/**
 * Maps a validation problem's code to the quick fixes offered for it. The order of the list is the
 * order shown in the menu.
 */
public class QuickFixFactory {
	public Application application;
	public Document document;
	public ITableFactory tableFactory;
	
	public QuickFixFactory(Application application, Document document) {
		this.application = application;
		this.document = document;
		this.tableFactory = application.getModel().getTableFactory();
	}
	
	public List<IQuickFix> createQuickFix(Problem problem) {
		// A null problem gives null, but an unknown code gives an empty list, so callers must
		// check for both.
		if(problem==null) return null;
		ArrayList<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
		
		// problem codes
		switch(problem.getCode()) {
			case 10001:
				quickFixes.add(new InsertDefaultDelimitersQuickFix(application, document, problem));
				break;
	
			case 10002:
				quickFixes.add(new SetDefaultDelimitersQuickFix(application, document, problem));
				break;
	
			case 10004:
				quickFixes.add(new SetMessageNameQuickFix(application, document, problem));
				break;
	
			case 10005:
				quickFixes.add(new SetMessageVersionQuickFix(application, document, problem));
				break;
													
			case 10009:
				quickFixes.add(new SetValidFieldDelimiterQuickFix(application, document, problem));
				break;
	
			// Code 10100 offers a best-match table value first, with manual editing as the
			// alternative.
			case 10100:
				quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				break;
	
			// Codes 10200 and 10300 fall through to the same single field-edit fix.
			case 10200:
			case 10300:
	
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				break;
			case 10801:
			    quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
			    break;
			// Codes 10802 and 10803 share the required-field fix.
			case 10802:
			case 10803:
			    quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
			    break;
	
			// Code 11103 offers manual editing before trimming the value to its valid length.
			case 11103:
				quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
				quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
				break;

		}
		
		return quickFixes;
	}

}
