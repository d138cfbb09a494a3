/*
 * Compares two HL7-style message texts line by line and builds a DiffReport of inserted, deleted
 * and modified lines. diff splits each text into numbered lines and aligns them by their first
 * three characters with GenericDiff. Each unmatched run of lines is recorded as an INSERTED or
 * DELETED Difference. The remaining lines are paired in order and, where their text differs,
 * compared either field by field through SegmentParser, using the delimiters from each text's MSH
 * line, or character by character. The instance holds the lines, delimiters and field bounds of
 * the current run, so diff calls on one instance must not overlap, and ignoreStructure must be set
 * before diff is called.
 */
package com.renlano.hl7v2x.diff2;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.tools.diff.util.core.FieldPrimitive;
import com.eldera.sevenedit.tools.diff.util.core.IField;
import com.eldera.sevenedit.tools.diff.util.core.IFieldContainer;
import com.eldera.sevenedit.tools.diff.util.core.MessageDelimiters;
import com.eldera.sevenedit.tools.diff.util.core.Segment;
import com.eldera.sevenedit.tools.diff.util.MessageHeader;
import com.eldera.sevenedit.tools.diff.util.SegmentParser;
import com.eldera.sevenedit.tools.diff.util.StringSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Diff {

    List<Line> lines1;
    List<Line> lines2;
    
    DiffReport report;
    
    MessageDelimiters delimiters1;
    MessageDelimiters delimiters2;

    /**
     * When true, matched lines are compared character by character even if both texts carry MSH
     * delimiters.
     */
    boolean ignoreStructure;

    Segment segment1;
    Segment segment2;

    /**
     * Maps each parsed field of the latest line pair to its StringSegment bounds. compareFields
     * reads these maps, so they must be filled before it runs, and its lookups also cover fields
     * nested in containers.
     */
    Map fieldBounds1;
    Map fieldBounds2;

    public Diff() {
        super();
    }
    
    /**
     * Returns null, not an empty report, when the texts do not differ, because the report is
     * created only when the first Difference is added. Any exception is wrapped in a
     * RuntimeException.
     */
    public DiffReport diff(String text1, String text2) {
        try {
            report = null; // reset report
            
            String lines[] = null;
            
            lines = extractLines(text1);
            
            lines1 = toLineList(lines);

            lines = extractLines(text2);
            
            lines2 = toLineList(lines);
            

            // Lines are aligned on their segment ID only, so "PID|1|A" and "PID|1|B" count as a
            // match here and are diffed inside the line later, rather than reported as a deletion
            // plus an insertion.
            lines = buildLinesSequence(lines1);
            
            String lines1Sequence[] = lines;

            lines = buildLinesSequence(lines2);

            String lines2Sequence[] = lines;
            
            
            GenericDiff d = new GenericDiff(lines1Sequence, lines2Sequence);
            GenericDiff.change script = d.diff_2(false);

            List<Line> deletedLines = null;
            List<Line> insertedLines = null;
            
            // The script is a linked list of hunks, and line0 and line1 are the hunk's start in
            // text1 and text2, as the copy loops below show. For example, [MSH, PID, OBX] against
            // [MSH, PID, NTE, OBX] gives a hunk with line1 2 and inserted 1, which is reported as
            // INSERTED with a count of 1.
            for (GenericDiff.change es = script; es != null; es = es.link) {
                if (es.deleted > 0) {
                    ensureReportInitialized();

                    Difference deletedDiff = new Difference(Difference.DELETED, es.line0, es.line1, es.deleted);

                    report.addDifference(deletedDiff);

                    if (deletedLines == null) {
                        deletedLines = new ArrayList<Line>();
                    }

                    for (int i = es.line0; i < es.line0 + es.deleted; i++) {
                        deletedLines.add(lines1.get(i));
                    }
                }

                if (es.inserted > 0) {
                    ensureReportInitialized();

                    Difference insertDiff = new Difference(Difference.INSERTED, es.line0, es.line1, es.inserted);
                    report.addDifference(insertDiff);

                    if (insertedLines == null) {
                        insertedLines = new ArrayList<Line>();
                    }

                    for (int i = es.line1; i < es.line1 + es.inserted; i++) {
                        insertedLines.add(lines2.get(i));
                    }
                }
            }
            
            // Removing the hunk lines leaves the matched lines of both texts in their original
            // order, so the i-th entries of the two lists pair up.
            if (lines1 != null && lines2 != null) {
                List<Line> matchingLines1 = new ArrayList<Line>(lines1);
                List<Line> matchingLines2 = new ArrayList<Line>(lines2);

                if (deletedLines != null) {
                    matchingLines1.removeAll(deletedLines);
                }

                if (insertedLines != null) {
                    matchingLines2.removeAll(insertedLines);
                }
                
                // Pairing by position needs equal counts. This check only runs with assertions
                // enabled; otherwise a shorter second list makes l2.get throw, and that error is
                // wrapped like any other.
                assert matchingLines1.size() == matchingLines2.size() : "Wrong matching lines count.";

                diffMatchingLines(matchingLines1, matchingLines2);
            }

            return report;
        } catch (Exception e) {
            throw new RuntimeException("Diff error.", e);
        }
    }
    
    /**
     * Segments end at a carriage return or a line feed ("\r\n" counts once), so the editor's
     * message text, whose segments end in '\n', is split per segment as well as HL7's '\r' form.
     */
    private String[] extractLines(String text) {
        if (text == null) {
            return null;
        }
        
        return StringHelper.explode(text.replace("\r\n", "\n").replace('\r', '\n'), '\n');
    }
    
    
    /**
     * Each Line keeps its zero-based position in its own text, and that number, not its position
     * among the matched lines, becomes the Difference line index.
     */
    private List<Line> toLineList(String lines[]) {
        if (lines == null) {
            return null;
        }
        
        ArrayList<Line> l = new ArrayList<Line>();
        
        for (int i = 0; i < lines.length; i++) {
            l.add(new Line(i, lines[i]));
        }
        
        return l;
    }
    
    /**
     * Takes the delimiters of the first line starting with "MSH" whose header yields delimiters.
     * It returns null for a null list or when no such line exists, which turns off structured
     * comparison.
     */
    private MessageDelimiters findDelimiters(List<Line> lines) {
        if (lines == null) {
            return null;
        }

        Line l = null;
        String text = null;

        int c = lines.size();

        for (int i = 0; i < c; i++) {
            l = lines.get(i);

            text = l.getData();

            if (text.startsWith("MSH")) {
                MessageHeader m = MessageHeader.createFromString(text);

                if (m.getDelimiters() != null) {
                    return m.getDelimiters();
                }

            }
        }
        
        return null;
    }

    /**
     * Structured comparison needs delimiters from both texts; if either is missing, or
     * ignoreStructure is set, each pair falls back to character comparison. The delimiters are
     * stored in fields so that diffMatchingLinesUseStructure can read them.
     */
    private void diffMatchingLines(List<Line> l1, List<Line> l2) {
        delimiters1 = findDelimiters(lines1);
        delimiters2 = findDelimiters(lines2);

        if (!ignoreStructure) {
            if (delimiters1 != null && delimiters2 != null) {
                diffMatchingLines(l1, l2, true);
            } else {
                diffMatchingLines(l1, l2, false);
            }
        } else {
            diffMatchingLines(l1, l2, false);
        }
    }
    
    

    /**
     * Identical lines are skipped. For each differing pair, one MODIFIED Difference covering one
     * line is added, with the original side's spans in element 0 and the modified side's spans in
     * element 1; either element may be null when that side had no span.
     */
    private void diffMatchingLines(List<Line> l1, List<Line> l2, boolean uoseStructure) {
        // l2 is new version of l1
        
        int c = l1.size();
        
        for (int i = 0; i < c; i++) {
            Line line1 = l1.get(i);
            Line line2 = l2.get(i);
            
            if (!compareStrings(line1.getData(), line2.getData())) {
                LineDifferencies lineDifferenceReports[] = null;
                
                if (uoseStructure) {
                    lineDifferenceReports = diffMatchingLinesUseStructure(line1, line2);
                } else {
                    lineDifferenceReports = diffMatchingLinesIgnoreStructure(line1, line2);
                }
                
                if (lineDifferenceReports != null) {
                    ensureReportInitialized();

                    Difference modificationDifference = new Difference(Difference.MODIFIED, line1.num, line2.num, 1, lineDifferenceReports[0], lineDifferenceReports[1]);
                    report.addDifference(modificationDifference);
                }
            }
        }
    }

    /**
     * Each line is parsed with its own text's delimiters, and the field bounds are kept in fields
     * because compareFields reads them from there. On any exception, such as a parse failure or a
     * field missing from the bounds map, the stack trace is printed and the pair is compared
     * character by character from scratch, dropping any spans already collected.
     */
    private LineDifferencies[] diffMatchingLinesUseStructure(Line line1, Line line2) {
        try {
            SegmentParser parser = new SegmentParser();
            Segment segment1 = null;
            Segment segment2 = null;

            parser.parse(line1.getData(), delimiters1);
            segment1 = parser.getSegment();
            fieldBounds1 = parser.getFieldBounds();

            parser.parse(line2.getData(), delimiters2);
            segment2 = parser.getSegment();
            fieldBounds2 = parser.getFieldBounds();

            LineDifferencies lineDifferenceReports[] = new LineDifferencies[2];

            compareFields(lineDifferenceReports, segment1, segment2);

            return lineDifferenceReports;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diffMatchingLinesIgnoreStructure(line1, line2);
    }
    
    /**
     * Walks two field containers side by side and adds spans to the shared array: element 0 for
     * the original, element 1 for the modified. Extra trailing fields are handled first. Then, for
     * each common index, a field present on one side only is DELETED or INSERTED, fields of
     * different classes are MODIFIED on both sides without descending, containers recurse, and
     * primitives with unequal values are MODIFIED on both sides. Fields that are neither
     * containers nor primitives add nothing.
     */
    private void compareFields(LineDifferencies lineDifferenceReports[], IFieldContainer seg1, IFieldContainer seg2) {

        // A dc above zero means the original has trailing fields that the modified line lacks; for
        // example, 5 fields against 3 reports fields 3 and 4 of the original as DELETED.
        int dc = seg1.getFieldsCount() - seg2.getFieldsCount();

        if (dc > 0) {

            for (int i = seg2.getFieldsCount(), n = seg1.getFieldsCount(); i < n; i++) {

                IField f1 = seg1.getField(i);

                StringSegment bounds = (StringSegment) fieldBounds1.get(f1);

                if (lineDifferenceReports[0] == null) {
                    lineDifferenceReports[0] = new LineDifferencies();
                }

                // The span starts at the bound's idx1 and has a length of idx2 minus idx1. A field
                // absent from fieldBounds1 throws NullPointerException, which
                // diffMatchingLinesUseStructure catches.
                LineDifference fdiff = new LineDifference(LineDifference.DELETED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());

                lineDifferenceReports[0].addDifference(fdiff);

            }


        } else if (dc < 0) {


            // This mirrors the case above: the modified side's extra fields are reported as
            // INSERTED in element 1.
            for (int i = seg1.getFieldsCount(), n = seg2.getFieldsCount(); i < n; i++) {

                IField f2 = seg2.getField(i);

                StringSegment bounds = (StringSegment) fieldBounds2.get(f2);

                if (lineDifferenceReports[1] == null) {
                    lineDifferenceReports[1] = new LineDifferencies();
                }

                LineDifference fdiff = new LineDifference(LineDifference.INSERTED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());

                lineDifferenceReports[1].addDifference(fdiff);

            }

        }



        IField field1;
        IField field2;

        // Only the common prefix of fields is compared one by one, because the extra fields were
        // already reported above.
        int c = Math.min(seg1.getFieldsCount(), seg2.getFieldsCount());

        for (int i = 0; i < c; i++) {

            field1 = seg1.getField(i);
            field2 = seg2.getField(i);

            if (field1 == null && field2 == null) {

                // nothing to do


            } else if (field1 == null && field2 != null) {


                StringSegment bounds = (StringSegment) fieldBounds2.get(field2);


                if (lineDifferenceReports[1] == null) {
                    lineDifferenceReports[1] = new LineDifferencies();
                }

                LineDifference fdiff = new LineDifference(LineDifference.INSERTED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());

                lineDifferenceReports[1].addDifference(fdiff);


            } else if (field1 != null && field2 == null) {

                StringSegment bounds = (StringSegment) fieldBounds1.get(field1);

                if (lineDifferenceReports[0] == null) {
                    lineDifferenceReports[0] = new LineDifferencies();
                }

                LineDifference fdiff = new LineDifference(LineDifference.DELETED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());

                lineDifferenceReports[0].addDifference(fdiff);


            } else {
                // field1 != null && field2 != null

                if (field1.getClass() != field2.getClass()) {
                    // types are differ

                    if (lineDifferenceReports[0] == null) {
                        lineDifferenceReports[0] = new LineDifferencies();
                    }

                    StringSegment bounds = (StringSegment) fieldBounds1.get(field1);

                    LineDifference fdiff = new LineDifference(LineDifference.MODIFIED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());
                    lineDifferenceReports[0].addDifference(fdiff);


                    if (lineDifferenceReports[1] == null) {
                        lineDifferenceReports[1] = new LineDifferencies();
                    }

                    bounds = (StringSegment) fieldBounds2.get(field2);

                    fdiff = new LineDifference(LineDifference.MODIFIED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());
                    lineDifferenceReports[1].addDifference(fdiff);


                    // Fields of different kinds are not descended into; both whole fields are
                    // marked MODIFIED instead.
                    continue;
                }


                if (field1 instanceof IFieldContainer) {


                    IFieldContainer f1 = (IFieldContainer) field1;
                    IFieldContainer f2 = (IFieldContainer) field2;


                    // Nested components report into the same array, so the spans for one line mix
                    // all nesting levels in visit order.
                    compareFields(lineDifferenceReports, f1, f2);

                } else if (field1 instanceof FieldPrimitive) {

                    // ! field1 and field2 is FieldPrimitive types

                    FieldPrimitive fp1 = (FieldPrimitive) field1;
                    FieldPrimitive fp2 = (FieldPrimitive) field2;

                    // compareStrings treats two null values as equal, so such fields add no span.
                    if (!compareStrings(fp1.getValue(), fp2.getValue())) {
                        // difference found

                        LineDifference fdiff = null;
                        StringSegment bounds = null;

                        if (lineDifferenceReports[0] == null) {
                            lineDifferenceReports[0] = new LineDifferencies();
                        }

                        bounds = (StringSegment) fieldBounds1.get(field1);

                        fdiff = new LineDifference(LineDifference.MODIFIED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());
                        lineDifferenceReports[0].addDifference(fdiff);

                        if (lineDifferenceReports[1] == null) {
                            lineDifferenceReports[1] = new LineDifferencies();
                        }

                        bounds = (StringSegment) fieldBounds2.get(field2);

                        fdiff = new LineDifference(LineDifference.MODIFIED, bounds.getIdx1(), bounds.getIdx2() - bounds.getIdx1());
                        lineDifferenceReports[1].addDifference(fdiff);

                    }


                }
            }
        }
    }
    
    /**
     * Lazy creation keeps report null until the first difference, and diff returns it as it
     * stands.
     */
    private void ensureReportInitialized() {
        if (report == null) {
            report = new DiffReport();
        }
    }

    /**
     * Gives null-safe equality: the same reference or two nulls are equal, and a null is never
     * equal to a non-null string.
     */
    private boolean compareStrings(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }
        
        if (s1 == null && s2 != null) {
            return false;
        }
        
        if (s1 != null && s2 == null) {
            return false;
        }
        
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        
        return false;
    }

    /**
     * Splits both lines into one-character strings and diffs them, so hunk starts are character
     * positions. Each deletion becomes a DELETED span on the original (element 0) and each
     * insertion an INSERTED span on the modified (element 1); a replaced character shows up as
     * both, never as MODIFIED. For example, a hunk with line1 7 and inserted 1 becomes INSERTED at
     * 7 with length 1.
     */
    private LineDifferencies[] diffMatchingLinesIgnoreStructure(Line line1, Line line2) {
        LineDifferencies[] lineDifferenceReports = new LineDifferencies[2];

        String lines1[] = explodeLine(line1.getData());
        String lines2[] = explodeLine(line2.getData());
        
        GenericDiff d = new GenericDiff(lines1, lines2);
        GenericDiff.change script = d.diff_2(false);
            
        for (GenericDiff.change es = script; es != null; es = es.link) {
            if (es.deleted > 0) {
                if (lineDifferenceReports[0] == null) {
                    lineDifferenceReports[0] = new LineDifferencies();
                }
                
                LineDifference deletedDiff = new LineDifference(LineDifference.DELETED, es.line0, es.deleted);
                
                lineDifferenceReports[0].addDifference(deletedDiff);
            }
            
            if (es.inserted > 0) {
                if (lineDifferenceReports[1] == null) {
                    lineDifferenceReports[1] = new LineDifferencies();
                }
                
                LineDifference insertDiff = new LineDifference(LineDifference.INSERTED, es.line1, es.inserted);
                lineDifferenceReports[1].addDifference(insertDiff);
            }
        }
        
        return lineDifferenceReports;
    }
    
    /**
     * Reduces each line to its first three characters, its segment ID, so the line-level diff
     * aligns segments by type: "PID|1||123" gives "PID", while a shorter line such as "NT" stays
     * whole.
     */
    private String[] buildLinesSequence(List<Line> lines) {
        if (lines == null) {
            return null;
        }
        
        String res[] = new String[lines.size()];
        
        int c = lines.size();

        for (int i = 0; i < c; i++) {
            Line l = lines.get(i);

            String text = l.getData();

            if (text.length() > 3) {
                text = text.substring(0, 3);
            }
            
            res[i] = text;
        }
        
        return res;
    }

    /**
     * An empty line gives an empty array, and a null line throws NullPointerException.
     */
    private String[] explodeLine(String line) {
        String res[] = new String[line.length()];
        
        for (int i = 0; i < res.length; i++) {
            res[i] = "" + line.charAt(i);
        }
        
        return res;
    }
    
    /**
     * Holds the lines of the last diff call, or null when that text was null.
     */
    public List<Line> getLines1() {
        return lines1;
    }

    public List<Line> getLines2() {
        return lines2;
    }

    public boolean isIgnoreStructure() {
        return ignoreStructure;
    }

    /**
     * The value is read during diff by diffMatchingLines, so a change takes effect from the next
     * call.
     */
    public void setIgnoreStructure(boolean ignoreStructure) {
        this.ignoreStructure = ignoreStructure;
    }

}
