/*
 * Removes from the list every non-null entry that starts with path, collecting matches first so
 * the list is not changed while it is being walked.
 */
package com.eldera.sevenedit.view.document.model.edit;

import java.util.ArrayList;
import java.util.List;

public class Util {

	public static void removeNodesStartingWith(List<String> list, String path) {
		if (list == null) {
			return;
		}
		List<String> removeList = new ArrayList<String>();
		String p;
		for (int i = 0, n = list.size(); i < n; i++) {
			p = list.get(i);
			if (p == null) {
				continue;
			}
			//if path found in p at beginning
			if (p.startsWith(path)) {
				removeList.add(p);
			}
		}
		list.removeAll(removeList);
	}

}
