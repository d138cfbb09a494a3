/*
 * Quick fix that adds one missing required segment, identified by the problem's segmentPath
 * property. apply passes that path to an AddSegmentEdit and runs it through the undo manager.
 * getDescription reparses the current message to find the segment and builds a label from the
 * names of its enclosing segments. createSegmentPath collects those names and pathToString joins
 * them, for example 'Add A > B (description)'.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.structure.message.model.edit.AddSegmentEdit;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddRequiredSegmentQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public AddRequiredSegmentQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    /**
     * Add required segment
     */
    public void apply() {
        String segmentPath = (String) problem.getProperty("segmentPath");
        IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
        String forcedVersion = application.getConfig().getString("forced.version", null);
        String defaultVersion = application.getConfig().getString("default.version", null);

        // The edit receives the path string rather than a parsed segment, so apply never parses
        // the message itself.
        AddSegmentEdit edit = new AddSegmentEdit(document, segmentPath, definitionFactory);
        edit.setDefaultVersion(defaultVersion);
        edit.setForcedVersion(forcedVersion);
        document.getUndoManager().execute(edit);
    }

    @Override
    /**
     * String representation of quick fix
     */
    public String getDescription() {
        String segmentPath = (String) problem.getProperty("segmentPath");
        
        IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
        String forcedVersion = application.getConfig().getString("forced.version", null);
        String defaultVersion = application.getConfig().getString("default.version", null);
        // A fresh parse is made on every call, with the versions set before parse().
        MSxStructure structure = new MSxStructure(document.getCurrentMessage().getData(), definitionFactory);
        structure.setDefaultVersion(defaultVersion);
        structure.setForcedVersion(forcedVersion);
        structure.parse();
        IMSxSegment segment = (IMSxSegment) MSxUtil.findElementByPath(structure.getMessage(), segmentPath);     
        
        StringBuffer sb = new StringBuffer();
        sb.append("Add ").append(pathToString(createSegmentPath(segment)));
        String description = segment.getEntry().getDescription();
        // The description in parentheses is appended only when the segment's definition entry
        // supplies one.
        if (description != null) {
            sb.append(" (");
            sb.append(description);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Returns null when getParents gives null, and pathToString turns that into an empty string.
     */
    private List<String> createSegmentPath(IMSxSegment segment) {
        List<IMSxElement> parents = MSxUtil.getParents(segment);
        if (parents == null) {
            return null;
        }
        List<String> path = new ArrayList<String>();
        
        //Don't include message
        parents.remove(segment.getParentMessage());
        
        //reverse order
        Collections.reverse(parents);
        
        //create path
        int n = parents.size();
        // The loop takes names from the start of the reversed list and stops at the first element
        // that is not a segment, so everything past that element is left out.
        for (int i = 0; i < n; i++) {
            IMSxElement el = parents.get(i);
            if (!(el instanceof IMSxSegment)) {
                break;
            }
            IMSxSegment sgm = (IMSxSegment) el;
            path.add(sgm.getName());
        }
        // The segment itself always ends the path: reversed parents P and Q, both segments, give
        // P, Q, S.
        path.add(segment.getName());
        return path;
    }
    
    /**
     * Puts ' > ' between items and nothing after the last, so [A, B, C] gives 'A > B > C'; a null
     * or empty list yields an empty string.
     */
    private String pathToString(List<String> path) {
        StringBuffer sb = new StringBuffer();
        if (path != null) {
            int n = path.size();
            for (int i = 0; i < n; i++) {
                sb.append(path.get(i));
                if (i != n - 1) {
                    sb.append(" > ");
                }
            }
        }
        return sb.toString();
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
