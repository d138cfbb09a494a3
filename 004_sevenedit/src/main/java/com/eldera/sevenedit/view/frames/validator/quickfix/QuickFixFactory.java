/*
 * Turns validation problems into the quick fixes offered for them. Each problem's code selects a
 * fixed set of fix objects, built for the factory's application and document, and the list
 * overload concatenates these in problem order. A code with no case adds nothing. If construction
 * fails, only the fixes built before the failure are added.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class QuickFixFactory {
    static Logger log = Logger.getGlobal();
    App application;
    Document document;
    ITableFactory tableFactory;

    public QuickFixFactory(App application, Document document) {
        this.application = application;
        this.document = document;
        tableFactory = application.getModel().getSchema();
    }

    public List<IQuickFix> createQuickFixes(List<Problem> problems) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // it.
        if (problems == null || problems.size() == 0) {
            return null;
        }
        ArrayList<IQuickFix> quickFixes = new ArrayList<>();
        for (Problem problem : problems) {
            quickFixes.addAll(createQuickFixes(problem));
        }
        return quickFixes;
    }

    public List<IQuickFix> createQuickFixes(Problem problem) {
        ArrayList<IQuickFix> quickFixes = new ArrayList<>();
        try {
            // Codes without a case fall to default and get no fixes.
            switch (problem.getCode()) {
                case INVALID_TABLE_VALUE:
                    quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
                    quickFixes.add(new SelectTableValueQuickFix(problem));
                    // The list is new on each call, so this check only sees fixes already added
                    // for this same problem.
                    if (!containsFixType(quickFixes, RemoveFieldValueQuickFix.class)) {
                        quickFixes.add(new RemoveFieldValueQuickFix(application, document, problem));
                    }
                    break;
                case INVALID_TIMESTAMP:
                    if (!containsFixType(quickFixes, RemoveFieldValueQuickFix.class)) {
                        quickFixes.add(new RemoveFieldValueQuickFix(application, document, problem));
                    }
                    break;
                case INVALID_NUMERIC_FIELD:
                    if (!containsFixType(quickFixes, RemoveFieldValueQuickFix.class)) {
                        quickFixes.add(new RemoveFieldValueQuickFix(application, document, problem));
                    }
                    break;
                case INVALID_FIELD_LENGTH:
                    if (!containsFixType(quickFixes, RemoveFieldValueQuickFix.class)) {
                        quickFixes.add(new RemoveFieldValueQuickFix(application, document, problem));
                    }
                    // Removing the value is listed before trimming it.
                    quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
                    break;
                case REQUIRED_SEGMENT_MISSING:
                    quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
                    break;
                case REQUIRED_FIELD_MISSING:
                    quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Fixes built before the exception are still returned; for a table-value problem whose
            // table lookup fails, the first constructor throws and the list stays empty.
            log.warning("Error creating a quickfixes fo problem: " + problem);
        }
        return quickFixes;
    }

    /**
     * Matches exact runtime classes only, so subclasses of the given class are not counted.
     */
    private boolean containsFixType(List<IQuickFix> list, Class<?> cl) {
        for (IQuickFix fix : list) {
            if (fix.getClass() == cl) {
                return true;
            }
        }
        return false;
    }
}
