package com.eldera.sevenedit.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * CSV helpers for list-valued settings: values are separated by commas, and a value holding a
 * comma, a quote or a line break is quoted, with quotes doubled.
 */
class Util {

	static String listToCSV(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if ( i > 0 ) sb.append(',');
			String value = list.get(i) != null ? list.get(i) : "";
			if ( value.indexOf(',') != -1 || value.indexOf('"') != -1 || value.indexOf('\n') != -1 || value.indexOf('\r') != -1 )
				sb.append('"').append(value.replace("\"", "\"\"")).append('"');
			else
				sb.append(value);
		}
		return sb.toString();
	}

	static List<String> csvToList(String csv) {
		List<String> list = new ArrayList<String>();
		if ( csv == null || csv.length() == 0 ) return list;
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < csv.length(); i++) {
			char c = csv.charAt(i);
			if ( quoted ) {
				if ( c == '"' && i + 1 < csv.length() && csv.charAt(i + 1) == '"' ) {
					value.append('"');
					i++;
				} else if ( c == '"' ) {
					quoted = false;
				} else {
					value.append(c);
				}
			} else if ( c == '"' ) {
				quoted = true;
			} else if ( c == ',' ) {
				list.add(value.toString());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		list.add(value.toString());
		return list;
	}
}
