/*
 * Splits text into tokens that together cover every character. The first pass records FORMATTED
 * spans that run between two escape characters, and a LINE_END_MARK for each component delimiter.
 * The second pass fills the gaps between and around them with REGULAR_TEXT tokens. Only the escape
 * and component delimiter settings affect how text is split.
 */
package com.eldera.sevenedit.view.editor.formatted.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

public class FormattedTextTokenizer {
	
	/**
	 * Maximum number of characters scanned for a closing escape character after an opening one.
	 */
	private static final int SEARCH_DISTANCE = 20;
	
	char fieldDelimiter = '|';
	char componentDelimiter = '^';
	char subcomponentDelimiter = '&';
	char repeatDelimiter= '~';
	char escapeDelimiter = '\\';
	
	/**
	 * Returns a list of tokens, or null if the string is null.
	 * @param string
	 * @return A list of tokens; a single REGULAR_TEXT token of the whole length if nothing is formatted.
	 */
	public List<FormattedTextToken> tokenize(String string) {
		if (string == null) {
			return null;
		}
		return tokenize(new Segment(string.toCharArray(), 0, string.length()));
	}
	
	/**
	 * Returns a list of tokens, or null if the segment is null.
	 * @param segment
	 * @return A list of tokens; a single REGULAR_TEXT token of the whole length if nothing is formatted.
	 */
	public List<FormattedTextToken> tokenize(Segment segment) {
		if (segment == null) {
			return null;
		}
		// Stays null until the first formatting token is found, which selects the single-token
		// result below.
		List<FormattedTextToken> formattedTokensList = null;
		for (int offs = segment.getBeginIndex(); offs < segment.getEndIndex(); offs++ ) {
			char c = segment.charAt(offs);
			if (c == escapeDelimiter) {
				// An escape with no closing escape within reach is not a token; it stays part of
				// the surrounding regular text.
				int idx2 = findFormattingInstructionEnd(segment, offs + 1);
				if (idx2 != -1) {
					FormattedTextToken token = new FormattedTextToken(FormattedTextToken.FORMATTED, offs, idx2 + 1);
					if (formattedTokensList == null) {
						formattedTokensList = new ArrayList<FormattedTextToken>(1);
					}
					formattedTokensList.add(token);
					// Jumps to the closing escape; the loop increment then resumes just after it.
					// For example, in "ab\H\cd^e" the span is [2,5) and scanning resumes at 5.
					offs = idx2;
				}
			} else if (c == componentDelimiter) {
				// Each component delimiter becomes its own one-character token, even when it is
				// next to formatting.
				FormattedTextToken token = new FormattedTextToken(FormattedTextToken.LINE_END_MARK, offs, offs + 1);
				if (formattedTokensList == null) {
					formattedTokensList = new ArrayList<FormattedTextToken>(1);
				}
				formattedTokensList.add(token);
			}
		}
		if (formattedTokensList == null) {
			List<FormattedTextToken> finalList = new ArrayList<FormattedTextToken>(1);
			FormattedTextToken token = new FormattedTextToken(FormattedTextToken.REGULAR_TEXT, 0, segment.length());
			finalList.add(token);
			return finalList;
		} else {
			FormattedTextToken nextToken = null;
			List<FormattedTextToken> finalList = new ArrayList<FormattedTextToken>(1);
			int n = formattedTokensList.size();
			for (int i = 0; i < n; i++) {
				FormattedTextToken token = formattedTokensList.get(i);
				// Adds leading text before the first formatting token. For "ab\H\cd^e" this gives
				// REGULAR [0,2), then FORMATTED [2,5), REGULAR [5,7), LINE_END_MARK [7,8) and
				// REGULAR [8,9).
				if (i == 0 && token.getP0() != segment.getBeginIndex()) {
					FormattedTextToken regularTextToken = new FormattedTextToken(FormattedTextToken.REGULAR_TEXT,
							0, token.getP0());
					finalList.add(regularTextToken);
				}
				finalList.add(token);
				if (i + 1 < n) {
					nextToken = formattedTokensList.get(i + 1);
					// Adjacent tokens, such as two formatting instructions back to back, get no
					// empty regular token between them.
					if (nextToken.getP0() - token.getP1() > 0) {
						FormattedTextToken regularTextToken = new FormattedTextToken(FormattedTextToken.REGULAR_TEXT,
								token.getP1(), nextToken.getP0());
						finalList.add(regularTextToken);
					}
				}
				// Adds trailing text after the last formatting token, if any remains.
				if (i == n - 1) {
					if (token.getP1() < segment.getEndIndex()) {
						FormattedTextToken regularTextToken = new FormattedTextToken(FormattedTextToken.REGULAR_TEXT,
								token.getP1(), segment.getEndIndex());
						finalList.add(regularTextToken);
					}
				}
			}
			return finalList;
		}
	}
	
	/**
	 * Returns the index of the closing escape, or -1 if a component delimiter, the segment end or
	 * the scan limit comes first. For startOffs 3 and a long segment, indices 3 to 22 are scanned.
	 * An escape directly at startOffs yields an instruction with an empty name.
	 */
	public int findFormattingInstructionEnd(Segment segment, int startOffs) {
		int endOffset = segment.getEndIndex();
		// Caps the scan at SEARCH_DISTANCE characters past startOffs.
		if (endOffset - startOffs > SEARCH_DISTANCE) {
			endOffset = startOffs + SEARCH_DISTANCE;
		}
		for (int offs = startOffs; offs < endOffset; offs++) {
			char c = segment.charAt(offs);
			if (c == escapeDelimiter) {
				return offs;
			} else if (c == componentDelimiter) {
				return -1;
			}
		}
		return -1;
	}
	
	public char getFieldDelimiter() {
		return fieldDelimiter;
	}
	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}
	public char getComponentDelimiter() {
		return componentDelimiter;
	}
	public void setComponentDelimiter(char componentDelimiter) {
		this.componentDelimiter = componentDelimiter;
	}
	public char getSubcomponentDelimiter() {
		return subcomponentDelimiter;
	}
	public void setSubcomponentDelimiter(char subcomponentDelimiter) {
		this.subcomponentDelimiter = subcomponentDelimiter;
	}
	public char getRepeatDelimiter() {
		return repeatDelimiter;
	}
	public void setRepeatDelimiter(char repeatDelimiter) {
		this.repeatDelimiter = repeatDelimiter;
	}
	public char getEscapeDelimiter() {
		return escapeDelimiter;
	}
	public void setEscapeDelimiter(char escapeDelimiter) {
		this.escapeDelimiter = escapeDelimiter;
	}
}
