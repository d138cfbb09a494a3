/*
 * Holds AdvancedDiffRecord entries in insertion order and counts the differences they stand for.
 * Either addRecord creates the list lazily, so getRecord returns null and getRecordsCount returns
 * 0 until the first record is added.
 */
package com.eldera.sevenedit.tools.diff;

import com.renlano.hl7v2x.diff2.LineDifferencies;

import java.util.ArrayList;
import java.util.List;

public class AdvancedDiffReport {

	/** List<AdvancedDiffRecord> */
	List records;
	
	public AdvancedDiffReport() {
		// nop
	}
	
	public void addRecord(AdvancedDiffRecord difference) {
		if(records == null) {
			records = new ArrayList(4);
		}
		records.add(difference);
	}
	
	/**
	 * Inserts at idx and shifts later records; idx must lie between 0 and the current count, so it
	 * can only be 0 before any record exists.
	 */
	public void addRecord(int idx, AdvancedDiffRecord difference) {
		if(records == null) {
			records = new ArrayList(4);
		}
		records.add(idx, difference);
	}
	
	public AdvancedDiffRecord getRecord(int idx) {
		if(records == null) {
			return null;
		}
		return (AdvancedDiffRecord) records.get(idx);
	}
	
	/**
	 * Returns report's record's count.
	 */
	public int getRecordsCount() {
		if(records == null) {
			return 0;
		}
		return records.size();
	}
	
	/** 
	 * Compute and returns total differencies count.
	 */
	public int getTotalDifferencesCount() {
		// Each INSERTED or REMOVED record counts one and a MODIFIED record adds both sides'
		// difference counts, e.g. two inserted lines plus a modified line with 3 and 2 differences
		// give 7.
		if(records == null) {
			return 0;
		}
		int n = 0;
		int sum = 0;
		n = getRecordsCount();
		AdvancedDiffRecord record;
		for(int i = 0; i < n; ++i) {
			record = getRecord(i);
			if(record.getType() == AdvancedDiffRecord.UNCHANGED) {
				// unchanged lines add nothing
			} else if(record.getType() == AdvancedDiffRecord.INSERTED ||
					record.getType() == AdvancedDiffRecord.REMOVED) {
				++sum;
			} else if(record.getType() == AdvancedDiffRecord.MODIFIED) {
				LineDifferencies ldr1 = record.getOriginalLineDifferencies();
				LineDifferencies ldr2 = record.getModifiedLineDifferencies();
				if(ldr1 != null) {
					sum += ldr1.getDifferenciesCount();
				}
				if(ldr2 != null) {
					sum += ldr2.getDifferenciesCount();
				}
			}
		}
		return sum;
	}
	
} // AdvancedDiffReport
