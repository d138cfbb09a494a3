/*
 * Prunes structure-tree node path lists by prefix for the remove edits.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import java.util.ArrayList;
import java.util.List;

public class Util {
    /**
     * Removes every non-null entry starting with path and ignores a null list. Matches are
     * collected first and removed afterwards, keeping the loop's fixed size valid.
     */
    public static void removeNodesStartingWith(List<String> list, String path) {
        if (list == null) {
            return;
        }
        List<String> removeList = new ArrayList<String>(); 
        int n = list.size();
        for (int i = 0; i < n; i++) {
            String p = list.get(i);
            if (p != null && p.startsWith(path)) {
                removeList.add(p);
            }
        }
        list.removeAll(removeList);
    }
}
