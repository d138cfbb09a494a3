/*
 * Runs a filter's operations over a string one after another, each seeing the previous one's
 * output. Both values are unescaped first, and a null replacement becomes empty, which deletes the
 * match. Regex operations use String.replaceAll, where $ and backslash in the replacement are
 * special; the others use StringHelper.replaceAll with the operation's case flag.
 */
package com.eldera.sevenedit.model.filter;

import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.StringHelper;

import java.util.List;
import java.util.regex.PatternSyntaxException;

public class FilterHelper {

	public static String applyFilter(String str, Filter filter) {
		try {
			if ((str == null) || (filter == null)) return str;
			List<FilterOperation> operations = filter.getFilterOperations();
			int n = operations.size();
			for (int i = 0; i < n; i++) {
				FilterOperation operation = operations.get(i);
				String value = Util.unescape(operation.getValue());
				String value2 = Util.unescape(operation.getValue2());
				value2 = (value2 != null) ? value2 : "";
				if (operation.isRegexp()) {
					try {
						str = str.replaceAll(value, value2);
					}
					catch (PatternSyntaxException e) {
						throw new RuntimeException("Invalid regexp pattern: " + value, e);
					}
				}
				else {
					str = StringHelper.replaceAll(str, value, value2, operation.isCaseSensitive());
				}
			}
			return str;
		}
		catch (Exception e) {
			throw new RuntimeException("Error applying filter.", e);
		}
	}
	
}
