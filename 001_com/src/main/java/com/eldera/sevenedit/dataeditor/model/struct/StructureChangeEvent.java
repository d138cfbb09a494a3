/*
 * Describes one change to a segment structure: whether data was inserted or removed, the index
 * where replacement began, the segments taken out and put in, and the offset and length of the
 * edit. Fields are set only in the constructor; the segment arrays are kept as passed and may be
 * null, as Structure passes null for an empty list.
 */
package com.eldera.sevenedit.dataeditor.model.struct;

/**
 * Structure change event
 */
public class StructureChangeEvent {
	public static final int DATA_INSERTED = 1;
	public static final int DATA_REMOVED = 2;

	/** Structure reference */
	IStructure source;
	/**Event type*/
	int type;
	/**Start index*/
	int idx;
	/**Removed segments*/
	ISegment[] removedSegments;
	/**Inserted segments*/
	ISegment[] insertedSegments;
	/** Offset */
	int offs;
	/** Length*/
	int len;
	
	public StructureChangeEvent(IStructure _source, int _idx, ISegment[] _removedSegments,
			ISegment[] _insertedSegments, int _type, int _offs, int _len) {
		source = _source;
		idx = _idx;
		removedSegments = _removedSegments;
		insertedSegments = _insertedSegments;
		type = _type;
		offs = _offs;
		len = _len;
	}

	public int getIdx() {
		return idx;
	}

	public ISegment[] getRemovedSegments() {
		return removedSegments;
	}
	
	public ISegment[] getInsertedSegments() {
		return insertedSegments;
	}
	
	public IStructure getSource() {
		return source;
	}
	
	public int getType() {
		return type;
	}

	public int getOffs() {
		return offs;
	}
	
	public int getLen() {
		return len;
	}
	
}
