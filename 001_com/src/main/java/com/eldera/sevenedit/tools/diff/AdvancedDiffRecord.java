package com.eldera.sevenedit.tools.diff;

import com.renlano.hl7v2x.diff2.LineDifferencies;

/**
 * One line of the comparison, holding the line number and text from each file; a side with no line
 * has null data.
 */
public class AdvancedDiffRecord {

	/** Line was inserted (exists in second file only) */
	public static final int INSERTED = 1;
	/** Line was removed (exists in first file only) */
	public static final int REMOVED = 2;
	/** Line was modified (exists in both files but doesn't match) */
	public static final int MODIFIED = 3;
	/** Line is the same in both files */
	public static final int UNCHANGED = 4;

	
	
	/** One of the above types */
	int type = UNCHANGED;
	/** Line number in first file */
	int line1;
	/** Line number in second file */
	int line2;
	/** Data for line in first file */
	String data1;
	/** Data for line in second file */
	String data2;
	/**
	 * Character-level differences within the line; they are set only for MODIFIED records and are
	 * null otherwise.
	 */
	LineDifferencies originalLineDifferencies;
	LineDifferencies modifiedLineDifferencies;
	
	public AdvancedDiffRecord(int type, int originalLineNum, String originalLineData,
			int modifiedLineNum, String modifiedLineData, 
			LineDifferencies originalLineDifferencies,
			LineDifferencies modifiedLineDifferencies) {
		this.type = type;
		this.line1 = originalLineNum;
		this.data1 = originalLineData;
		this.line2 = modifiedLineNum;
		this.data2 = modifiedLineData;
		this.originalLineDifferencies = originalLineDifferencies;
		this.modifiedLineDifferencies = modifiedLineDifferencies;
	}
	
	/**
	 * Returns diff record's type wich may be one of {@link AdvancedDiffRecord#INSERTED}, {@link AdvancedDiffRecord#REMOVED},
	 * {@link AdvancedDiffRecord#MODIFIED}, {@link AdvancedDiffRecord#UNCHANGED}
	 */
	public int getType() {
		return type;
	}
	
	public String getOriginalLineData() {
		return data1;
	}
	
	public String getModifiedLineData() {
		return data2;
	}
	
	public int getOriginalLineNumber() {
		return line1;
	}
	
	public int getModifiedLineNumber() {
		return line2;
	}
	
	public LineDifferencies getOriginalLineDifferencies() {
		return originalLineDifferencies;
	}
	
	public LineDifferencies getModifiedLineDifferencies() {
		return modifiedLineDifferencies;
	}

} // AdvancedDiffRecord
