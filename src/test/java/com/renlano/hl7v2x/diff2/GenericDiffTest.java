/*
 * Checks that the change list from GenericDiff.diff_2 turns the first sequence into the second
 * when replayed, that its number of deleted and inserted items is the smallest possible, and that
 * two equal sequences give null.
 */
package com.renlano.hl7v2x.diff2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GenericDiffTest {

	@Test
	void scriptIsShortestAndTurnsFirstSequenceIntoSecond() {
		// Expected counts: ABCABBA and CBABAC share a longest common subsequence of 4 items, so 7
		// + 6 - 2 * 4 = 5 edits; an empty side needs 3 inserts or 3 deletes.
		String[][] cases = {
			{ "ABCABBA", "CBABAC" },
			{ "", "XYZ" },
			{ "XYZ", "" },
		};
		int[] shortest = { 5, 3, 3 };
		for (int c = 0; c < cases.length; c++) {
			String[] a = split(cases[c][0]);
			String[] b = split(cases[c][1]);
			GenericDiff.change script = new GenericDiff(a, b).diff_2(false);
			List<String> result = new ArrayList<String>();
			int edits = 0;
			int i = 0;
			// Replays the linked changes: copy unchanged items of a up to line0, skip the deleted
			// ones, then add inserted items of b starting at line1. The items of a left after the
			// last change are copied below.
			for (GenericDiff.change h = script; h != null; h = h.link) {
				while (i < h.line0) result.add(a[i++]);
				i += h.deleted;
				for (int j = h.line1; j < h.line1 + h.inserted; j++) result.add(b[j]);
				edits += h.deleted + h.inserted;
			}
			while (i < a.length) result.add(a[i++]);
			assertEquals(Arrays.asList(b), result, cases[c][0] + " -> " + cases[c][1]);
			assertEquals(shortest[c], edits, cases[c][0] + " -> " + cases[c][1]);
		}
		assertNull(new GenericDiff(split("ABC"), split("ABC")).diff_2(false));
	}

	private static String[] split(String s) {
		// In Java, "".split("") returns one empty string, not an empty array, so the empty case is
		// handled first.
		if (s.isEmpty()) return new String[0];
		return s.split("");
	}
}
