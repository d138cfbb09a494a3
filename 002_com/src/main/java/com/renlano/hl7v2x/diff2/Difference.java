/*
 * Describes one line-level change: a run of inserted or deleted lines, or a single modified line
 * carrying character spans for each side. Its type codes match those of LineDifference.
 */
package com.renlano.hl7v2x.diff2;

public class Difference {

    public static final int INSERTED = 1;
    public static final int DELETED = 2;
    public static final int MODIFIED = 3;

    /**
     * For INSERTED and DELETED, Diff passes the hunk start in both texts; for MODIFIED, these are
     * the zero-based indices of the two matched lines in their full texts.
     */
    int originalLineIndex;
    int modifedLineIndex;

    /**
     * This is the number of lines in the run; Diff always sets it to 1 for MODIFIED entries.
     */
    int linesCount;

    int type;

    /**
     * The four-argument constructor leaves both null; Diff fills them only for MODIFIED lines, and
     * either may still be null when that side had no span.
     */
    LineDifferencies originalLineDifferencies;
    LineDifferencies modifiedLineDifferencies;

    public Difference(int type, int originalLineIndex, int modifedLineIndex, int linesCount) {
        this(type, originalLineIndex, modifedLineIndex, linesCount, null, null);
    }

    public Difference(int type, int originalLineIndex, int modifedLineIndex, int linesCount, LineDifferencies originalLineDifferencies, LineDifferencies modifiedLineDifferencies) {
        this.type = type;
        this.originalLineIndex = originalLineIndex;

        this.modifedLineIndex = modifedLineIndex;

        this.linesCount = linesCount;

        this.originalLineDifferencies = originalLineDifferencies;
        this.modifiedLineDifferencies = modifiedLineDifferencies;
    }

    public int getType() {
        return type;
    }

    public int getOriginalLineIndex() {
        return originalLineIndex;
    }

    public int getModifedLineIndex() {
        return modifedLineIndex;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public LineDifferencies getOriginalLineDifferencies() {
        return originalLineDifferencies;
    }

    public LineDifferencies getModifiedLineDifferencies() {
        return modifiedLineDifferencies;
    }
}
