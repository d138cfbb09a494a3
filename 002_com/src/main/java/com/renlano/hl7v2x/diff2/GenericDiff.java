package com.renlano.hl7v2x.diff2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortest edit script between two sequences whose items are compared with equals, found with
 * Myers' O(ND) algorithm after the common head and tail are set aside. The script is a linked
 * list of hunks: each hunk deletes "deleted" items of the first sequence starting at line0 and
 * inserts "inserted" items of the second sequence starting at line1; between hunks the sequences
 * match.
 */
public class GenericDiff {

	/**
	 * One hunk of the edit script; link is the next hunk.
	 */
	public static class change {
		public change link;
		public int inserted;
		public int deleted;
		public int line0;
		public int line1;

		change(int line0, int line1, int deleted, int inserted, change old) {
			this.line0 = line0;
			this.line1 = line1;
			this.deleted = deleted;
			this.inserted = inserted;
			this.link = old;
		}
	}

	Object[] a;
	Object[] b;
	boolean[] changed0;
	boolean[] changed1;

	public GenericDiff(Object[] a, Object[] b) {
		// A null sequence is treated as empty, so every item of the other side becomes one hunk.
		this.a = a != null ? a : new Object[0];
		this.b = b != null ? b : new Object[0];
	}

	/**
	 * Returns the first hunk, or null when the sequences are equal. With reverse the hunks are
	 * linked from the last to the first.
	 */
	public change diff_2(boolean reverse) {
		// Each call starts from fresh flags and builds new hunk objects, so diff_2 can be called
		// again.
		changed0 = new boolean[a.length];
		changed1 = new boolean[b.length];
		int head = 0;
		// Setting aside the common head and tail shrinks the search. The tail loop stops at head
		// so the two never overlap. For a=[p,q,r] and b=[p,s,r], head is 1 and end0 = end1 = 2.
		while (head < a.length && head < b.length && same(a[head], b[head])) {
			head++;
		}
		int end0 = a.length;
		int end1 = b.length;
		while (end0 > head && end1 > head && same(a[end0 - 1], b[end1 - 1])) {
			end0--;
			end1--;
		}
		markChanges(head, end0, head, end1);
		return reverse ? buildReverseScript() : buildForwardScript();
	}

	private boolean same(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Myers' greedy search over a[from0..to0) and b[from1..to1), keeping the furthest reach of
	 * each diagonal for every edit count, then walking back from the end to mark the deleted and
	 * inserted items.
	 */
	private void markChanges(int from0, int to0, int from1, int to1) {
		int n = to0 - from0;
		int m = to1 - from1;
		// With one side empty, the rest of the other side is all deleted or all inserted, so no
		// search is needed.
		if (n == 0 || m == 0) {
			for (int i = from0; i < to0; i++) changed0[i] = true;
			for (int j = from1; j < to1; j++) changed1[j] = true;
			return;
		}
		List<int[]> trace = new ArrayList<int[]>();
		int[] prev = null;
		int found = -1;
		for (int d = 0; d <= n + m && found < 0; d++) {
			// Row d holds the diagonals k = -d..d in steps of 2, stored at k + d. The previous row
			// is read at k + d - 1.
			int[] v = new int[2 * d + 1];
			for (int k = -d; k <= d; k += 2) {
				int x;
				if (d == 0) {
					x = 0;
				} else if (k == -d || (k != d && prev[k - 1 + d - 1] < prev[k + 1 + d - 1])) {
					x = prev[k + 1 + d - 1];
				} else {
					x = prev[k - 1 + d - 1] + 1;
				}
				int y = x - k;
				while (x < n && y < m && same(a[from0 + x], b[from1 + y])) {
					x++;
					y++;
				}
				v[k + d] = x;
				// found keeps the first d that reaches (n, m). The rest of this row still runs,
				// then the outer loop stops.
				if (x >= n && y >= m) {
					found = d;
				}
			}
			trace.add(v);
			prev = v;
		}
		int x = n;
		int y = m;
		// The walk back repeats the forward move choice. Row 0 is a pure snake and needs no step.
		for (int d = found; d > 0; d--) {
			int[] p = trace.get(d - 1);
			int k = x - y;
			int prevK;
			if (k == -d || (k != d && p[k - 1 + d - 1] < p[k + 1 + d - 1])) {
				prevK = k + 1;
			} else {
				prevK = k - 1;
			}
			int prevX = p[prevK + d - 1];
			int prevY = prevX - prevK;
			// the snake back to the point just after the single edit of this step
			while (x > prevX && y > prevY) {
				x--;
				y--;
			}
			// A move from k+1 is a step down, so b[from1 + prevY] is inserted. Otherwise a[from0 +
			// prevX] is deleted.
			if (prevK == k + 1) {
				changed1[from1 + prevY] = true;
			} else {
				changed0[from0 + prevX] = true;
			}
			x = prevX;
			y = prevY;
		}
	}

	private change buildForwardScript() {
		List<change> hunks = collectHunks();
		change script = null;
		for (int i = hunks.size() - 1; i >= 0; i--) {
			change c = hunks.get(i);
			c.link = script;
			script = c;
		}
		return script;
	}

	private change buildReverseScript() {
		List<change> hunks = collectHunks();
		change script = null;
		for (int i = 0; i < hunks.size(); i++) {
			change c = hunks.get(i);
			c.link = script;
			script = c;
		}
		return script;
	}

	private List<change> collectHunks() {
		List<change> hunks = new ArrayList<change>();
		int i = 0;
		int j = 0;
		// Unchanged items of a and b are walked in step, and each run of flagged items becomes one
		// hunk. For the example above, q and s give line0 = 1, line1 = 1, deleted = 1, inserted =
		// 1.
		while (i < a.length || j < b.length) {
			if (i < a.length && j < b.length && !changed0[i] && !changed1[j]) {
				i++;
				j++;
				continue;
			}
			int line0 = i;
			int line1 = j;
			while (i < a.length && changed0[i]) i++;
			while (j < b.length && changed1[j]) j++;
			if (i == line0 && j == line1) {
				break; // unchanged items left on one side only: not produced by markChanges
			}
			hunks.add(new change(line0, line1, i - line0, j - line1, null));
		}
		return hunks;
	}
}
