/*
 * Offers to insert a missing required segment at the path the problem names. apply hands that path
 * straight to the document. getDescription re-parses the current message to find the segment and
 * labels it with its chain of enclosing segment names, such as A > B > C, plus its description
 * when one exists.
 */
package com.eldera.sevenedit.view.frames.validator.quickfix;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddRequiredSegmentQuickFix implements IQuickFix {
    App application;
    Problem problem;
    Document document;

    public AddRequiredSegmentQuickFix(App application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }

    @Override
    public boolean apply(QuickFixContext context) {
        String segmentPath = (String) problem.getProperty("segmentPath");
        // No parsing is needed to apply; the document inserts by path and the fix always reports
        // success.
        document.addSegment(segmentPath);
        return true;
    }

    @Override
    public String getDescription() {
        String segmentPath = (String) problem.getProperty("segmentPath");
        ISchema definitionFactory = application.getModel().getSchema();
        MParser structure = new MParser();
        structure.parse(document.getCurrentMessage().getText(), definitionFactory);
        MSegment segment = (MSegment) MUtil.findElementByPath(structure.getMessage(), segmentPath);
        StringBuffer sb = new StringBuffer();
        sb.append("Add ").append(pathToString(createSegmentPath(segment)));
        String description = segment.getEntry().getDescription();
        if (description != null) {
            sb.append(" (");
            sb.append(description);
            sb.append(")");
        }
        return sb.toString();
    }

    private List<String> createSegmentPath(MSegment segment) {
        // The parent list is edited in place below; a null list yields a null path, which
        // pathToString renders as an empty string.
        List<MElement> parents = MUtil.getParents(segment);
        if (parents == null) {
            return null;
        }
        List<String> path = new ArrayList<>();
        parents.remove(segment.getParentMessage());
        // After the message is dropped, the list is reversed and names are collected up to the
        // first parent that is not a segment; the segment's own name is appended last. Example:
        // reversed parents A and B with segment C give A, B, C.
        Collections.reverse(parents);
        int n = parents.size();
        for (int i = 0; i < n; i++) {
            MElement el = parents.get(i);
            if (!(el instanceof MSegment)) {
                break;
            }
            MSegment sgm = (MSegment) el;
            path.add(sgm.getName());
        }
        path.add(segment.getName());
        return path;
    }

    private String pathToString(List<String> path) {
        StringBuffer sb = new StringBuffer();
        if (path != null) {
            int n = path.size();
            for (int i = 0; i < n; i++) {
                sb.append(path.get(i));
                // Separators go only between names, so a single name gets no separator.
                if (i != n - 1) {
                    sb.append(" > ");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public Problem getProblem() {
        return problem;
    }

}
