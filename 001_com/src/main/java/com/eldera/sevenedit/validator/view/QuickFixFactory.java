/*
 * Maps a validator problem to the quick fixes that can be offered for it, by switching on the
 * problem's code. Each fix is built from the application, the document and the problem passed in,
 * and where a code has two fixes they are listed in a fixed order.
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
import com.eldera.sevenedit.validator.quickfix.TrimToValidLengthQuickFix;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory of validator quick fix objects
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
		// A null problem gives null, whereas a problem whose code has no case gives an empty list;
		// callers must handle both.
		if (problem == null) {
			return null;
		}

		ArrayList<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
		// Switching on an enum reads getCode(), so a problem with a null code throws
		// NullPointerException here.
		switch (problem.getCode()) {
		case MESSAGE_VERSION_MISSING:
			quickFixes.add(new SetMessageVersionQuickFix(application, document, problem));
			break;
		case MESSAGE_NAME_MISSING:
			quickFixes.add(new SetMessageNameQuickFix(application, document, problem));
			break;
		case INVALID_TABLE_VALUE:
			// The best-match fix comes before the manual edit fix, so it is first in the returned
			// list.
			quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
			quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
			break;
		case INVALID_TIMESTAMP:
			quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
			break;
		case INVALID_NUMERIC_FIELD:
			quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
			break;
		case INVALID_FIELD_LENGTH:
			// Manual edit precedes trimming here, the reverse of the table-value case's order of
			// automatic then manual.
			quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
			quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
			break;
		case MISSING_DELIMITERS:
			quickFixes.add(new InsertDefaultDelimitersQuickFix(application, document, problem));
			break;
		case INVALID_DELIMITERS:
			quickFixes.add(new SetDefaultDelimitersQuickFix(application, document, problem));
			break;
		case REQUIRED_SEGMENT_MISSING:
			quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
			break;
		case REQUIRED_FIELD_MISSING:
			quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
			break;
		// Any other code adds nothing and the empty list is returned.
		default:
			break;
		}
		return quickFixes;
	}

}
