/*
 * Holds a start and end offset into text, with length end minus start, and answers containment,
 * exact-match and overlap tests that MUtil uses to match parsed elements to text positions. The
 * order of start and end is not enforced, and the setters change a range in place.
 */
package com.eldera.sevenedit.parser;

public class TextRange {

	int offs;
	int endOffs;

	public TextRange(int offs, int endOffs) {
		this.offs = offs;
		this.endOffs = endOffs;
	}

	public boolean contains(TextRange r) {
		if (r == null)
			return false;
		return getOffset() <= r.getOffset() && r.getEndOffset() <= getEndOffset();
	}

	public boolean contains(int start, int end) {
		return getOffset() <= start && end <= getEndOffset();
	}

	/**
	 * Unlike the range forms, the end offset counts as inside, so a position just after the last
	 * character still matches.
	 */
	public boolean contains(int pos) {
		return getOffset() <= pos && pos <= getEndOffset();
	}

	public boolean matches(TextRange r) {
		return getOffset() == r.getOffset() && r.getEndOffset() == getEndOffset();
	}

	public boolean insersects(TextRange r) {
		if (r == null)
			return false;
		// True when either endpoint of r falls inside this range, or when r covers this range.
		return (getOffset() <= r.getOffset() && r.getOffset() <= getEndOffset())
				|| (getOffset() <= r.getEndOffset() && r.getEndOffset() <= getEndOffset())
				|| r.contains(this);
	}

	public int getOffset() {
		return offs;
	}

	public int getEndOffset() {
		return endOffs;
	}

	public int getLength() {
		return getEndOffset() - getOffset();
	}

	public boolean isEmpty() {
		return getLength() == 0;
	}

	@Override
	public String toString() {
		return "TextRange (offs: " + getOffset() + ", len:" + getLength() + ")";
	}

	/**
	 * Returns a new object with the same offsets, so setters on the copy leave the original
	 * unchanged.
	 */
	@Override
	public TextRange clone() {
		return new TextRange(offs, endOffs);
	}
	
	public void setOffset(int offs) {
		this.offs = offs;
	}

	public void setEndOffset(int endOffset) {
		this.endOffs = endOffset;
	}
	
}
