/*
 * Runs a filter's operations over text in list order, each rewriting the previous result, either
 * as a regex replaceAll or as a literal replacement that honours case sensitivity.
 */
package com.eldera.sevenedit.model.filter;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.util.StringEscapeUtil;

import java.util.List;
import java.util.regex.PatternSyntaxException;

public class FilterHelper
{

	public static String applyFilter( String text, Filter filter )
	{
		try {
			if( text == null || filter == null )
				return text;
			List<FilterOperation> operations = filter.getFilterOperations();
			int n = operations.size();
			for( int i=0; i<n; ++i ) {
				FilterOperation operation = operations.get(i);
				// Both values are unescaped before use; a null replacement becomes empty, so its
				// matches are deleted.
				String value = StringEscapeUtil.unescape(operation.getValue());
				String value2 = StringEscapeUtil.unescape(operation.getValue2());
				value2 = value2 != null ? value2 : "";
				if( operation.isRegexp() ) {
					try {
						text = text.replaceAll(value, value2);
					} catch( PatternSyntaxException e ) {
						throw new RuntimeException("Invalid regexp pattern: " +value, e);
					}
				} else {
					text = StringHelper.replaceAll(text, value, value2, operation.isCaseSensitive());
				}
			}
			return text;
		} catch( Exception e ) {
			// Any failure, including the wrapped regex error, is rethrown wrapped once more.
			throw new RuntimeException("Error applying filter.", e);
		}
	}
	
}
