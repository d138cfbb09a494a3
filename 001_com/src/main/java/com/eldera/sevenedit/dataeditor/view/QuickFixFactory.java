/*
 * Turns the validator problems for one document into quick fixes. createQuickFix first adds one
 * combined fix when several required segments are missing. It then walks the problems in order and
 * maps each problem code to one or more fix objects, each built from the shared application and
 * document. EditFieldValueQuickFix is added at most once per call, by whichever value, timestamp,
 * numeric or length problem reaches it first. Codes without a case yield no fix, and a failure
 * while building one fix is printed so the rest still appear.
 */
package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.quickfix.AddAllRequiredSegmentsQuickFix;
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

public class QuickFixFactory {
    public Application application;
    public Document document;
    /**
     * Fetched once from the application's model at construction.
     */
    public ITableFactory tableFactory;
    
    public QuickFixFactory(Application application, Document document) {
        this.application = application;
        this.document = document;
        // application and its model must be non-null, since both are dereferenced here.
        this.tableFactory =application.getModel().getTableFactory();
    }

    public List<IQuickFix> createQuickFix(List<Problem> problems) {
        // Returns null, not an empty list, for no problems; an empty list is still possible when
        // no code matches.
        if (problems == null || problems.size() == 0) return null;

        // When the combined segment fix is made, it comes first in the result, ahead of the
        // per-problem fixes.
        ArrayList<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

        //create a quickfix for all required segments         
        addAllRequiredSegmentsQuickFix(problems, quickFixes);

        Problem problem;

        int n = problems.size();

        // Problems are handled in list order, so the first one needing EditFieldValueQuickFix is
        // the one it is built with, and later ones add nothing.
        for (int i = 0; i < n; i++) {
            problem = problems.get(i);

            // The try is per problem: an exception from a fix's constructor, or a null code in the
            // switch, is printed and that problem is skipped.
            try {
                switch (problem.getCode()) {

                case MESSAGE_VERSION_MISSING:
                    quickFixes.add(new SetMessageVersionQuickFix(application, document, problem));
                    break;
                case MESSAGE_NAME_MISSING:
                    quickFixes.add(new SetMessageNameQuickFix(application, document, problem));
                    break;
                // Every invalid table value gets a best-match fix, plus the shared edit fix if it
                // is not yet present.
                case INVALID_TABLE_VALUE:
                    quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
                    if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                        quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
                    }
                    break;
                case INVALID_TIMESTAMP:
                    if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                        quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
                    }
                    break;
                case INVALID_NUMERIC_FIELD:
                    if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                        quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
                    }
                    break;
                // A bad length gets the edit fix once and a trim fix for every such problem.
                case INVALID_FIELD_LENGTH:
                    if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                        quickFixes.add(new EditFieldValueQuickFix(application, document, problem));
                    }
                    quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
                    break;

                case MISSING_DELIMITERS:
                    quickFixes.add(new InsertDefaultDelimitersQuickFix(application, document, problem));
                    break;

                case INVALID_DELIMITERS:
                    quickFixes.add(new SetDefaultDelimitersQuickFix(application, document, problem));
                    break;

                case REQUIRED_SEGMENT_MISSING:
                    // Each missing segment still gets its own fix, besides any combined one added
                    // earlier.
                    quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
                    break;

                case REQUIRED_FIELD_MISSING:
                    quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
                    break;

                default:
                    // Any other code gets no fix.
                    break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return quickFixes;
    }

    private boolean containsFixType(List<IQuickFix> list, Class<?> cl) {
        for (IQuickFix fix : list) {
            // Compares exact runtime classes, so an instance of a subclass of cl does not count.
            if (fix.getClass() == cl) return true;
        }

        return false;
    }

    /**
     * Gathers every REQUIRED_SEGMENT_MISSING problem into a lazily created list; with only one,
     * its own fix from the main loop suffices. E.g. [segment A, field X, segment B] gives one
     * combined fix over [A, B]. Unlike the main loop, a failure here is not caught and leaves
     * createQuickFix.
     */
    private void addAllRequiredSegmentsQuickFix(List<Problem> problems, List<IQuickFix> quickFixes) {
        //create a single quickfix when more than one required segment is missing
        List<Problem> plist = null;
        Problem problem;
        
        int n = problems.size();
        for (int i = 0; i < n; i++) {
            problem = problems.get(i);
            if (problem.getCode() == Problem.Type.REQUIRED_SEGMENT_MISSING) {
                if (plist == null) plist = new ArrayList<Problem>();
                plist.add(problem);
            }
        }

        if (plist != null && plist.size() > 1) {
            quickFixes.add(new AddAllRequiredSegmentsQuickFix(application, document, plist));
        }

    }
}
