package com.eldera.sevenedit.dataeditor.model.struct;

import com.eldera.sevenedit.model.data.DataChunk;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.parser.Delimiters;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Hierarchical message structure
 */
public class Structure implements IStructure {
	/**Data associated with the structure*/
	IData data;
	/**Segment list*/
	List<ISegment> segments;
	/** Segment delimiter - carriage return */
	char[] segmentDelimiter = {'\r'};
	/** Reused data chunk */
	DataChunk _chunk = new DataChunk();
	/**Structure change listeners*/
	private transient Vector<IStructureChangeListener> listeners;
	
	/**
	 * Create structure associated with data
	 * @param data Data reference
	 */
	public Structure(IData data) {
		this.data = data;
		build();
	}	
	
	/**
	 * Build structure
	 */
	private void build() {
		segments = createSegmentsForRange(0, data.getLength());
	}
	
	/**
	 * Create segments for given range
	 * @param start Start offset
	 * @param end End offset + 1
	 * @return ISegment List
	 */
	private List<ISegment> createSegmentsForRange(int start, int end) {
		// Loads the whole data even for a partial range so that offsets in the chunk match
		// document offsets.
		data.getDataChunk(0, data.getLength(), _chunk);
		List<DataRange> bounds = scanSegmentBounds(_chunk, start, end);
		List<ISegment> list = new ArrayList<ISegment>(bounds.size());
		// Segments before any MSH, FHS or BHS segment get default delimiters; each header segment
		// then replaces them for the segments after it.
		Delimiters delimiters = new Delimiters();
		for (int i = 0, n = bounds.size(); i < n; i++) {
			DataRange r = bounds.get(i);
			String sgmName = parseSegmentName(_chunk, r.getP0(), r.getP1());
			if (containsDelimiters(sgmName)) {
				// May become null when the header is only three characters, making it and the
				// following segments invalid until the next header.
				delimiters = parseDelimiters(_chunk, r.getP0(), r.getP1());
			}
			if (!isValidSegment(_chunk, r, delimiters)) sgmName = null;
			list.add(new Segment(sgmName, delimiters, r.getP0(), r.getP1()));
		}
		return list;
	}
	
	/**
	 * Does segment contain delimiters
	 * @param sgmName Segment name
	 * @return <code>true</code> for MSH, FHS, BHS
	 */
	private boolean containsDelimiters(String sgmName) {
		return "MSH".equals(sgmName) || "FHS".equals(sgmName) || "BHS".equals(sgmName);
	}
	
	/**
	 * Is valid segment
	 * @param chunk CharSequence
	 * @param r DataRange reference
	 * @param delimiters Delimiters
	 * @return <code>true</code> for valid segment
	 */
	private boolean isValidSegment(DataChunk chunk, DataRange r, Delimiters delimiters) {
		if (delimiters == null) return false;
		if (r.getP1() - r.getP0() < 3) return false;
		// Each of the first three characters must be an uppercase letter or a digit, e.g. "PID" or
		// "ZP1".
		for (int i = r.getP0(), n = r.getP0() + 3; i < n; i++) {
			char ch = chunk.charAt(i);
			if (!Character.isLetter(ch) || !Character.isUpperCase(ch)) {
				if (!Character.isDigit(ch)) {
					return false;
				}
			}
		}
		// A three-character segment such as "PID" is valid without a field delimiter; a longer one
		// needs the delimiter at position 3.
		if (r.getP1() - r.getP0() >= 4 && chunk.charAt(r.getP0()+3) != delimiters.getFieldDelimiter()) return false;
		return true;
	}

	
	/**
	 * Parse segment name
	 * @param chunk DataChunk reference
	 * @param start Start offset
	 * @param end End offset
	 * @return Segment name
	 */
	private String parseSegmentName(CharSequence chunk, int start, int end) {
		if (end - start < 3) return null;
		if (end - start >= 3) return chunk.subSequence(start, start + 3).toString();
		return null;
	}
	
	/**
	 * Parse delimiters
	 * @param chunk DataChunk reference
	 * @param start Start offset
	 * @param end End offset
	 * @return Delimiters, or <code>null</code> if not found
	 */
	private Delimiters parseDelimiters(CharSequence chunk, int start, int end) {
		int len = end - start;
		// Delimiter characters come right after the three-letter name: e.g. "MSH|^~\&" gives field
		// '|', component '^', repeat '~', escape '\' and subcomponent '&'.
		if (len <= 3) return null;
		Delimiters d = new Delimiters();
		if (len >= 4) d.setFieldDelimiter(chunk.charAt(start + 3));
		if (len >= 5) d.setComponentDelimiter(chunk.charAt(start + 4));
		if (len >= 6) d.setRepeatDelimiter(chunk.charAt(start + 5));
		if (len >= 7) d.setEscapeDelimiter(chunk.charAt(start + 6));
		if (len >= 8) d.setSubcomponentDelimiter(chunk.charAt(start + 7));
		return d;
	}

	/**
	 * Scan segment bounds
	 */
	private List<DataRange> scanSegmentBounds(CharSequence data, int start, int end) {
		List<DataRange> segmentBounds = new ArrayList<DataRange>(1);
		int sgmStart = start;
		for (int i = start; i < end; i++) {
			char c = data.charAt(i);
			// Only a carriage return ends a segment; an empty range is recorded for consecutive
			// carriage returns, e.g. "A\r\rB" gives 0..1, 2..2, 3..4.
			if (c == '\r') {
				segmentBounds.add(new DataRange(sgmStart, i));
				sgmStart = i + 1;
			}
		}
		// Trailing text with no final carriage return becomes the last segment; text ending with a
		// carriage return adds no empty last segment.
		if (sgmStart < end) {
			segmentBounds.add(new DataRange(sgmStart, end));
		}
		return segmentBounds;
	}
	
	public ISegment getSegment(int idx) {
		if (idx < 0 || idx >= getSegmentsCount()) return null;
		return segments.get(idx);
	}
	
	public ISegment getSegmentByOffset(int offs) {
		if (getSegmentsCount() == 0) return null;
		for (int i = 0, n = getSegmentsCount(); i < n; i++) {
			ISegment s = getSegment(i);
			// Both ends are inclusive, so an offset on a carriage return belongs to the segment
			// before it.
			if (s.getP0() <= offs && offs <= s.getP1()) return s;
		}
		return null;
	}
	
	
	public int getSegmentIndex(ISegment sgm) {
		if (sgm == null || getSegmentsCount() == 0) return -1;
		return segments.indexOf(sgm);
	}

	public int getSegmentsCount() {
		return segments != null ? segments.size() : 0;
	}
	
	public IData getData() {
		return data;
	}
	
	/**
	 * Get segments
	 * @param idx1 Start index
	 * @param idx2 End index + 1
	 * @return List<ISegment> - will contain segments at index idx1...idx2-1
	 */
	private List<ISegment> getSegments(int idx1, int idx2) {
		List<ISegment> list = new ArrayList<ISegment>();
		for (int i = idx1; i < idx2; i++) {
			list.add(getSegment(i));
		}
		return list;
	}

	/**
	 * Fire event
	 * @param evt StructureChangeEvent
	 */
	protected void fireEvent(StructureChangeEvent evt) {
		if (listeners == null) return;
		// Listener changes copy the vector and swap it in, so iterating the captured reference is
		// not disturbed by concurrent add or remove.
		Vector<IStructureChangeListener> l = listeners;
		for (int i = 0, count = l.size(); i < count; i++) {
			l.elementAt(i).onChange(evt);
		}
	}	
		
	/**
	 * Removes an elements listener.
	 * @param listener the listener to be removed.
	 */
	public synchronized void removeChangeListener(IStructureChangeListener listener) {
		if (listeners == null || !listeners.contains(listener)) return;
		@SuppressWarnings("unchecked")
		Vector<IStructureChangeListener> v = (Vector<IStructureChangeListener>) listeners.clone();
		v.removeElement(listener);
		listeners = v;
	}

	/**
	 * Adds an elements listener.
	 * @param listener the listener to be added.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void addChangeListener(IStructureChangeListener listener) {
		Vector<IStructureChangeListener> v = listeners == null 
				? new Vector<IStructureChangeListener>(2) 
				: (Vector<IStructureChangeListener>) listeners.clone();
			if (!v.contains(listener)) {
				v.addElement(listener);
				listeners = v;
			}
	}

	
	
	/**
	 * Handle data inserted notification
	 * @param offs Offset
	 * @param str Inserted string
	 */
	public void handleDataInserted(int offs, String str) {
		// Rescans from the header segment at or before the edit through the segment before the
		// next header, because a header sets delimiters for everything up to the next one.
		int dataLen = str.length();
		if (getSegmentsCount() == 0) {
			segments = createSegmentsForRange(0, data.getLength());
			fireEvent(new StructureChangeEvent(this, 0, null, toArray(segments), 
					StructureChangeEvent.DATA_INSERTED, offs, dataLen));
			return;
		}
		int offs1 = findRescanStartOffs(offs);
		int offs2 = findRescanEndOffs(offs);
		ISegment sgm1 = findSegmentForOffset(offs1);
		ISegment sgm2 = findSegmentForOffset(offs2);
		
		int idx1 = getSegmentIndex(sgm1);
		int idx2 = getSegmentIndex(sgm2);
		
		List<ISegment> removeList = getSegments(idx1, idx2 + 1);
		// The new range is taken from the data after insertion: the old end plus the inserted
		// length, plus one to include the carriage return ending the last rescanned segment,
		// clamped to the data length when the last segment has no closing carriage return.
		List<ISegment> addList = createSegmentsForRange(sgm1.getP0(), Math.min(sgm2.getP1() + dataLen + 1, data.getLength()));
		
		// Removal uses the same index repeatedly because the list shifts down after each remove.
		for (int i = 0, n = idx2 - idx1 + 1; i < n; i++) {
			segments.remove(idx1);
		}
		
		for (int i = 0, n = addList.size(); i < n; i++) {
			segments.add(idx1 + i, addList.get(i));
		}
		
		// Update start-end offsets for segments following inserted range
		for (int i = idx1 + addList.size(), n = segments.size(); i < n; i++) {
			Segment sgm = (Segment) segments.get(i);
			sgm.setP0(sgm.getP0() + dataLen);
			sgm.setP1(sgm.getP1() + dataLen);
		}
		
		fireEvent(new StructureChangeEvent(this, idx1, toArray(removeList), toArray(addList), 
				StructureChangeEvent.DATA_INSERTED, offs, dataLen));
	}
	
	/**
	 * Handle data removed notification
	 * @param offs Offset
	 * @param len Length
	 */
	public void handleDataRemoved(int offs, int len) {
		// offs + len is the end of the removed text in the data as it was before removal.
		int offs1 = findRescanStartOffs(offs);
		int offs2 = findRescanEndOffs(offs + len);
		
		ISegment sgm1 = findSegmentForOffset(offs1);
		ISegment sgm2 = findSegmentForOffset(offs2);
		
		int idx1 = getSegmentIndex(sgm1);
		int idx2 = getSegmentIndex(sgm2);
		
		List<ISegment> removeList = getSegments(idx1, idx2 + 1);
		
		int start = sgm1.getP0();
		// The end shrinks by the removed length; clamping keeps the scan within the data when the
		// last segment has no closing carriage return.
		int end = sgm2.getP1() - len + 1;
		end = Math.min(end, data.getLength());
		List<ISegment> addList = createSegmentsForRange(start, end);
		
		for (int i = 0, n = idx2 - idx1 + 1; i < n; i++) {
			segments.remove(idx1);
		}
		
		for (int i = 0, n = addList.size(); i < n; i++) {
			segments.add(idx1 + i, addList.get(i));
		}
		
		// Update start-end offsets for segments following removed range
		for (int i = idx1 + addList.size(), n = segments.size(); i < n; i++) {
			Segment sgm = (Segment) segments.get(i);
			// Segments after the rescanned block shift back by the removed length.
			sgm.setP0(sgm.getP0() - len);
			sgm.setP1(sgm.getP1() - len);
		}
		
		fireEvent(new StructureChangeEvent(this, idx1, toArray(removeList), toArray(addList), 
				StructureChangeEvent.DATA_REMOVED, offs, len));
	}
	
	/**
	 * Convert List to ISegment array
	 * @param list List<ISegment>
	 * @return ISegment[] array, or <code>null</code> for an empty list
	 */
	private ISegment[] toArray(List<ISegment> list) {
		if (list == null || list.size() == 0) return null;
		return list.toArray(new ISegment[list.size()]);
	}
	
	/**
	 * Find rescan start offset
	 * @param offs Offset
	 * @return Start search offset
	 */
	private int findRescanStartOffs(int offs) {
		ISegment segmentByOffset = getSegmentByOffset(offs);
		// Text at or before the MSH field delimiter can change the name or delimiters, so the
		// rescan starts from the header group before it.
		if (segmentByOffset != null && "MSH".equals(segmentByOffset.getName()) && offs <= segmentByOffset.getP0() + 3) {
			// Edits in the MSH name or field delimiter rescan from the segment preceding MSH
			return findRescanStartOffs(segmentByOffset.getP0() -1);
		}
		
		ISegment sgm = findSegmentForOffset(offs);
		if (sgm == null) return 0;
		ISegment s;
		for (int i = getSegmentIndex(sgm); i >= 0; i--) {
			s = getSegment(i);
			if (containsDelimiters(s.getName())) return s.getP0();
		}
		return 0;
	}
	
	/**
	 * Find rescan end offset
	 * @param offs Offset
	 * @return Stop search offset
	 */
	private int findRescanEndOffs(int offs) {
		ISegment sgm = findSegmentForOffset(offs);
		// An offset before every segment falls back to the end of the last segment, so the whole
		// data is rescanned.
		if (sgm == null) return getSegment(getSegmentsCount() - 1).getP1();
		
		ISegment s;
		for (int i = getSegmentIndex(sgm) + 1, n = getSegmentsCount(); i < n; i++) {
			s = getSegment(i);
			// Stops at the end of the segment before the next header, whose delimiters cannot
			// change from this edit.
			if (containsDelimiters(s.getName())) return getSegment(i - 1).getP1();
		}
		return getSegment(getSegmentsCount() - 1).getP1();
	}
	
	/**
	 * Find a segment for given offset
	 * @param offs Offset
	 * @return Segment, or <code>null</code> if none found
	 */
	public ISegment findSegmentForOffset(int offs) {
		if (getSegmentsCount() == 0 || offs < 0) return null;
		// Searches backwards for the last segment starting at or before the offset, so an offset
		// past the end maps to the final segment.
		for (int i = getSegmentsCount() - 1; i >= 0; i--) {
			ISegment s = getSegment(i);
			if (offs >= s.getP0()) return s;
		}
		return null;
	}

}
