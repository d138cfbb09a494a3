/*
 * Turns a list of validator problems into the quick fixes offered for them. createQuickFix first
 * adds one combined fix when more than one required segment is missing. It then walks the problems
 * in order and adds the fixes matching each problem code; codes without a case add nothing.
 * Field-value problems share one edit fix: only the first such problem gets an
 * EditFieldValueQuickFix. Every fix is built with the application and document passed to the
 * constructor.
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
        this.tableFactory = application.getModel().getTableFactory();
    }
    
    public List<IQuickFix> createQuickFix(List<Problem> problems) {
        // Returns null, not an empty list, when there are no problems; a non-empty input can still
        // give an empty list when no code has a fix.
        if (problems == null || problems.size() == 0) return null;
        
        List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
        
        // Runs before the per-problem loop so the combined fix comes first in the result and in
        // any menu built from it.
        addAllRequiredSegmentsQuickFix(problems, quickFixes);
        
        int n = problems.size();
        for (int i=0; i<n; i++) {
            Problem problem = problems.get(i);
            // Each problem has its own try, so a fix constructor that throws skips only the
            // remaining fixes for that problem; the other problems are still handled.
            try {
                // validator problem codes
                switch(problem.getCode()) {
                    case Problem.MESSAGE_VERSION_MISSING:
                        quickFixes.add(new SetMessageVersionQuickFix(application, document, problem));
                        break;
                    case Problem.MESSAGE_NAME_MISSING:
                        quickFixes.add(new SetMessageNameQuickFix(application, document, problem));
                        break;                        
                    case Problem.INVALID_TABLE_VALUE:
                        quickFixes.add(new InsertBestMatchTableValueQuickFix(application, document, problem));
                        // Worked example: problems [INVALID_TABLE_VALUE a, INVALID_NUMERIC_FIELD
                        // b] give InsertBestMatchTableValue(a) and EditFieldValue(a). Problem b
                        // adds nothing because an edit fix is already present.
                        if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                            quickFixes.add(new EditFieldValueQuickFix(application, document, problem));                                                                    
                        }
                        break;
                    case Problem.INVALID_NUMERIC_FIELD:
                        if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                            quickFixes.add(new EditFieldValueQuickFix(application, document, problem));                                                                    
                        }
                        break;                        
                    case Problem.INVALID_TIMESTAMP:
                        if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                            quickFixes.add(new EditFieldValueQuickFix(application, document, problem));                                                                  
                        }
                        break;
                    case Problem.REQUIRED_SEGMENT_MISSING:
                        quickFixes.add(new AddRequiredSegmentQuickFix(application, document, problem));
                        break;
                    case Problem.REQUIRED_FIELD_MISSING:
                    case Problem.REQUIRED_FIELD_EMPTY:
                        quickFixes.add(new AddRequiredFieldQuickFix(application, document, problem));
                        break;                        
                    case Problem.INVALID_FIELD_LENGTH:
                        if (!containsFixType(quickFixes, EditFieldValueQuickFix.class)) {
                            quickFixes.add(new EditFieldValueQuickFix(application, document, problem));                            
                        }
                        // The trim fix is added for every length problem, even when the shared
                        // edit fix came from an earlier problem.
                        quickFixes.add(new TrimToValidLengthQuickFix(application, document, problem));
                        break;
                    case Problem.MISSING_DELIMITERS:
                        quickFixes.add(new InsertDefaultDelimitersQuickFix(application, document, problem));
                        break;
                    case Problem.INVALID_DELIMITERS:
                        quickFixes.add(new SetDefaultDelimitersQuickFix(application, document, problem));
                        break;                        
                    case Problem.FIELD_DELIMITER_EXPECTED:
                        quickFixes.add(new SetValidFieldDelimiterQuickFix(application, document, problem));
                        break;                        
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return quickFixes;
    }
    
    /**
     * Matches the exact runtime class with ==, so an instance of a subclass of cl does not count
     * as present.
     */
    private boolean containsFixType(List<IQuickFix> list, Class<?> cl) {
        for (IQuickFix fix : list) {
            if (fix.getClass() == cl) return true;
        }
        return false;
    }
    
    /**
     * Collects every REQUIRED_SEGMENT_MISSING problem. For two missing segments s1 and s2 the
     * result starts with AddAllRequiredSegments([s1, s2]), and the main loop later adds one
     * AddRequiredSegment fix each. A single missing segment gets only its own fix.
     */
    private void addAllRequiredSegmentsQuickFix(List<Problem> problems, List<IQuickFix> quickFixes) {
        List<Problem> plist = null;
        
        int n = problems.size();
        for (int i=0; i<n; i++) {
            Problem problem = problems.get(i);
            if (problem.getCode() == Problem.REQUIRED_SEGMENT_MISSING) {
                // The list is created lazily, so plist stays null when no segment is missing.
                if (plist == null) {
                    plist = new ArrayList<Problem>();
                }
                plist.add(problem);
            }
        }
        
        // a combined fix is only offered for more than one missing segment
        if (plist != null && plist.size() > 1) {
            quickFixes.add(new AddAllRequiredSegmentsQuickFix(application, document, plist));
        }        
    }
    
}
