/*
 * Splits one segment line into a Segment tree of primitive, composite and repeated fields, and
 * records for each parsed node the span of the line it came from. parse must be called before
 * getSegment or getFieldBounds, and each call replaces both results. The line is cut on the field
 * delimiter first, then on repeats, components and subcomponents in that order, and empty leaves
 * become null.
 */
package com.eldera.sevenedit.tools.diff.util;

import com.eldera.sevenedit.conn.api.util.H7DataHelper;
import com.eldera.sevenedit.tools.diff.util.core.FieldArray;
import com.eldera.sevenedit.tools.diff.util.core.FieldComposite;
import com.eldera.sevenedit.tools.diff.util.core.FieldPrimitive;
import com.eldera.sevenedit.tools.diff.util.core.IField;
import com.eldera.sevenedit.tools.diff.util.core.MessageDelimiters;
import com.eldera.sevenedit.tools.diff.util.core.Segment;

import java.util.HashMap;
import java.util.Map;

public class SegmentParser {
	Segment segment;
	/**
	 * Maps each field object built by the last parse to a StringSegment over its source characters
	 * in the line.
	 */
	Map fieldBounds;

	public void parse(String line, MessageDelimiters delimiters) {
		segment=doParseSegment(line,delimiters);
	}

	private Segment doParseSegment(String line, MessageDelimiters delimiters) {
		fieldBounds=new HashMap();

		// Lines shorter than three characters make substring throw; the name is upper-cased, so
		// "msh" is handled as MSH.
		String sgmName=line.substring(0, 3).toUpperCase();
		Segment segment=new Segment(sgmName);

		if (line.length()==3) 	// segment name only, no fields
			return segment;

		if (line.charAt(3)!=delimiters.getFieldDelimeter()) {
			throw new RuntimeException("Invalid segment. Field separator expected at position 4.");
		}
		boolean msh=sgmName.equals("MSH");

		// explode returns start and end index pairs; the first pair is the segment name, so n
		// counts only the fields after it.
		int[] idxs=H7DataHelper.explode(line, delimiters.getFieldDelimeter(),0,line.length());
		int n=idxs.length/2-1;
		IField field=null;
		for (int k=0;k<n;k++) {
			field=null;
			if (k<n) {
				int idx0=idxs[2*(k+1)];
				int idx1=idxs[2*(k+1)+1];
				// The first MSH field holds the delimiter characters themselves, so it is kept as
				// one raw primitive and is never split or unescaped.
				if (msh && k==0) {
					FieldPrimitive fieldPrimitive=new FieldPrimitive(line.substring(idx0,idx1));
					segment.setField(0, fieldPrimitive);
					fieldBounds.put(fieldPrimitive, new StringSegment(line,idx0,idx1));
					continue;
				}
				int repIdx=line.indexOf(delimiters.getRepeatDelimeter(), idx0);
				// A field is treated as repeated only when a repeat delimiter occurs within its
				// span, and MSH field index 1 is never split on repeats. Each repetition is then
				// parsed like a normal field.
				if (repIdx!=-1 && repIdx<=idx1 && !(msh&k==1)) {
					FieldArray fieldArray=new FieldArray();
					int[] idxsRep=H7DataHelper.explode(line,delimiters.getRepeatDelimeter(),idx0,idx1);
					for (int j=0;j<idxsRep.length/2;j++) {
						fieldArray.addField(parseField(line, delimiters,idxsRep[2*j],idxsRep[2*j+1]));
					}
					field=fieldArray;
				}
				else {
					field=parseField(line, delimiters,idx0,idx1);
				}
				fieldBounds.put(field, new StringSegment(line,idx0,idx1));
			}
			segment.setField(k, field);
		}
		return segment;
	}

	/**
	 * Parse field and returns it
	 */
	private IField parseField(String line, MessageDelimiters delimiters, int fromIdx, int toIdx) {
		// One index pair means no component delimiter inside the span, so the field is a single
		// unescaped primitive; an empty value returns null and gets no bounds entry.
		int[] idxs=H7DataHelper.explode(line, delimiters.getComponentDelimeter(),fromIdx, toIdx);
		if (idxs.length==2) {
			FieldPrimitive field=new FieldPrimitive(); 
			String value=line.substring(fromIdx,toIdx);
			value=H7DataHelper.unescapeSpecialSymbols(value, delimiters);
			value=H7DataHelper.empty2null(value);
			if (value==null)
				return null;
			field.setValue(value);
			fieldBounds.put(field, new StringSegment(line, fromIdx,toIdx));
			return field;
		}

		// Each component is stored at its own index i, with null for an empty one.
		FieldComposite field=new FieldComposite();
		for (int i=0;i<idxs.length/2;i++) {
			int idx0=idxs[2*i];
			int idx1=idxs[2*i+1];
			IField childField=parseComponent(line, delimiters, idx0, idx1);
			field.setField(i, childField);
		}
		fieldBounds.put(field, new StringSegment(line, fromIdx,toIdx));
		return field;
	}

	/**
	 * Parse component and returns it
	 */
	private IField parseComponent(String line, MessageDelimiters delimiters, int fromIdx, int toIdx) {
		// Same shape one level down: subcomponent delimiters decide between a primitive and a
		// composite of subcomponents.
		int[] idxs=H7DataHelper.explode(line, delimiters.getSubcomponentDelimeter(),fromIdx, toIdx);
		if (idxs.length==2) {
			FieldPrimitive field=new FieldPrimitive(); 
			String value=line.substring(fromIdx,toIdx);
			value=H7DataHelper.unescapeSpecialSymbols(value, delimiters);
			value=H7DataHelper.empty2null(value);
			if (value==null)
				return null;
			field.setValue(value);
			fieldBounds.put(field, new StringSegment(line, fromIdx,toIdx));
			return field;
		}

		FieldComposite field=new FieldComposite();
		for (int i=0;i<idxs.length/2;i++) {
			int idx0=idxs[2*i];
			int idx1=idxs[2*i+1];
			IField childField=parseSubComponent(line, delimiters, idx0, idx1);
			field.setField(i, childField);
		}
		fieldBounds.put(field, new StringSegment(line, fromIdx,toIdx));
		return field;
	}

	/**
	 * Parse sub-component and returns it
	 */
	private IField parseSubComponent(String line, MessageDelimiters delimiters, int fromIdx, int toIdx) {
		FieldPrimitive field=new FieldPrimitive(); 
		String value=line.substring(fromIdx,toIdx);
		value=H7DataHelper.unescapeSpecialSymbols(value, delimiters);
		value=H7DataHelper.empty2null(value);
		if (value==null)
			return null;
		field.setValue(value);
		fieldBounds.put(field, new StringSegment(line, fromIdx,toIdx));
		return field;
	}
	
	

	public Map getFieldBounds() {
		return fieldBounds;
	}

	public Segment getSegment() {
		return segment;
	}

}
