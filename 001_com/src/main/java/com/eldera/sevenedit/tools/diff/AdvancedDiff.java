/*
 * Turns the line-level result of the library Diff into an ordered list of AdvancedDiffRecord
 * entries, one per line or line pair of both texts. diff runs the library comparison and stores
 * both line lists in fields. It emits records for deleted and inserted lines and modified pairs,
 * then UNCHANGED records for the lines left over. It sorts everything with RecordComparator and
 * copies the result into an AdvancedDiffReport. When no differences are reported,
 * buildNoDiffsReport pairs lines by position, reading the same fields; dumpReport prints a report
 * to standard output.
 */
package com.eldera.sevenedit.tools.diff;

import com.renlano.hl7v2x.diff2.Diff;
import com.renlano.hl7v2x.diff2.DiffReport;
import com.renlano.hl7v2x.diff2.Difference;
import com.renlano.hl7v2x.diff2.Line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provides advanced diff functionality.
 */
public class AdvancedDiff {
	
	/**
	 * Line lists of the first and second text from the latest diff call; each call overwrites
	 * them, and buildNoDiffsReport reads them, so they must be set before it runs.
	 */
	List lines1;
	List lines2;
	
	/**
	 * Compare two strings - advanced method.
	 */
	public AdvancedDiffReport diff(String s1, String s2) {
		List recordsList = new ArrayList();
		Diff diff = new Diff();
		DiffReport report = diff.diff(s1, s2);
		lines1 = diff.getLines1();
		lines2 = diff.getLines2();
		// A null report is handled like an empty one, so every line pair becomes an UNCHANGED
		// record.
		if(report == null || report.getDifferenciesCount() == 0) {
			return buildNoDiffsReport();
		}

		
		// collect records for all differencies
		Difference difference = null;
		// These collect the Line objects already covered by a record, so they can be subtracted
		// from the full line lists further down.
		List linesDeleted = new ArrayList();
		List linesInserted =new ArrayList();
		List linesModified = new ArrayList();
		int n = report.getDifferenciesCount();
		for(int i = 0; i < n; ++i) {
			difference = report.getDifference(i);
			if(difference.getType() == Difference.DELETED) {
				// removed lines
				for(int k = difference.getOriginalLineIndex(); k<difference.getOriginalLineIndex()+difference.getLinesCount(); ++k) {
					Line line1 = (Line) lines1.get(k);
					AdvancedDiffRecord record = new AdvancedDiffRecord(
							AdvancedDiffRecord.REMOVED, line1.getNum(), line1.getData(), 
							difference.getModifedLineIndex(), null, null, null);
					recordsList.add(record);
					linesDeleted.add(line1);
				}
			} // removed
			else if(difference.getType() == Difference.INSERTED) {
				// inserted lines
				for(int k = difference.getModifedLineIndex(); k<difference.getModifedLineIndex()+difference.getLinesCount(); ++k) {
					Line line2 = (Line) lines2.get(k);
					AdvancedDiffRecord record = new AdvancedDiffRecord(
							AdvancedDiffRecord.INSERTED, difference.getOriginalLineIndex(), null,
							line2.getNum(), line2.getData(), null, null);
					recordsList.add(record);
					linesInserted.add(line2);
				}
			} // inserted
			else if(difference.getType() == Difference.MODIFIED) {
				// modified line
				Line line1 = (Line) lines1.get(difference.getOriginalLineIndex());
				Line line2 = (Line) lines2.get(difference.getModifedLineIndex());
				AdvancedDiffRecord record = new AdvancedDiffRecord(
						AdvancedDiffRecord.MODIFIED, difference.getOriginalLineIndex(), line1.getData(),
						difference.getModifedLineIndex(), line2.getData(), difference.getOriginalLineDifferencies(), 
						difference.getModifiedLineDifferencies());
				recordsList.add(record);
				linesModified.add(line1);
				linesModified.add(line2);
			}// modified
		} // for all differencies

		
		// get unmodifed records
		if(lines1 != null && lines2 != null) {
			// Copies keep removeAll from altering the field lists; what remains are lines with no
			// record, paired by position.
			List unmodifedLines1 = new ArrayList(lines1);
			List unmodifedLines2 = new ArrayList(lines2);
			if(linesDeleted != null) {
				unmodifedLines1.removeAll(linesDeleted);
			}
			if(linesInserted != null) {
				unmodifedLines2.removeAll(linesInserted);
			}
			if(linesModified != null) {
				unmodifedLines1.removeAll(linesModified);
				unmodifedLines2.removeAll(linesModified);
			}
			// Checked only when assertions are enabled; the loop below takes its count from the
			// first list alone.
			assert unmodifedLines1.size() == unmodifedLines2.size() : "Wrong unmodifed lines count.";
			final int type = AdvancedDiffRecord.UNCHANGED;
			Line line1 = null;
			Line line2 = null;
			n = unmodifedLines1.size();
			for(int i = 0; i < n; ++i) {
				line1 = (Line) unmodifedLines1.get(i);
				line2 = (Line) unmodifedLines2.get(i);
				AdvancedDiffRecord record = new AdvancedDiffRecord(
						type, line1.getNum(), line1.getData(), line2.getNum(), line2.getData(), null, null);
				recordsList.add(record);
			} // for all records of equal lines
		} // add equal lines to records list
		
		// put difference in file order (sort)
		Collections.sort(recordsList, new RecordComparator());

		AdvancedDiffReport advReport = new AdvancedDiffReport();
		n = recordsList.size();
		for(int i = 0; i < n; ++i) {
			advReport.addRecord( (AdvancedDiffRecord) recordsList.get(i) );
		}
		return advReport;
	} // diff
	
	private AdvancedDiffReport buildNoDiffsReport() {
		final int type = AdvancedDiffRecord.UNCHANGED;
		AdvancedDiffReport advReport = new AdvancedDiffReport();
		Line line1, line2;
		// Checked only with assertions enabled; both line numbers here are the loop index i, not
		// getNum.
		assert lines1.size() == lines2.size() : "No diff report failure. Lines count doesn't match";
		for(int i = 0; i < lines1.size(); ++i) {
			line1 = (Line) lines1.get(i);
			line2 = (Line) lines2.get(i);
			AdvancedDiffRecord record = new AdvancedDiffRecord(type, i, line1.getData(), i, line2.getData(), null, null);
			advReport.addRecord(record);
		}
		return advReport;
	} // buildNoDiffsReport
	
	/**
	 * Compares 2 AdvancedDiffRecord objects.
	 * Returns the difference of the diff records' line numbers.
	 * Comparition is based on diff record original line number.
	 * If original line numbers of both diff records match, the
	 * modified record line numbers are compared instead.
	 *
	 */
	class RecordComparator implements Comparator {
	
		public int compare(Object o1, Object o2) {
			AdvancedDiffRecord record1 = (AdvancedDiffRecord) o1;
			AdvancedDiffRecord record2 = (AdvancedDiffRecord) o2;
			int d = record1.getOriginalLineNumber() - record2.getOriginalLineNumber();
			if(d != 0) {
				return d;
			}
			return record1.getModifiedLineNumber() - record2.getModifiedLineNumber();
		}
		
	} // RecordComparator
	
	/**
	 * Writes a diff report to system console.
	 *
	 */
	public static void dumpReport(AdvancedDiffReport report) {
		System.out.println("File\tLine\tData");
		System.out.println();
		AdvancedDiffRecord record;
		int n = report.getRecordsCount();
		for(int i = 0; i < n; ++i) {
			record = report.getRecord(i);
			// Two rows per record, file 1 then file 2, with null data printed as empty text.
			System.out.println("1\t"+record.getOriginalLineNumber()+"\t"+
					((record.getOriginalLineData()!=null)?record.getOriginalLineData():""));
			System.out.println("2\t"+record.getModifiedLineNumber()+"\t"+
					((record.getModifiedLineData()!=null)?record.getModifiedLineData():""));
			System.out.println();
		}
	} // dumpReport
	
	
} // AdvancedDiff
