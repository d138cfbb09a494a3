/*
 * Combines added file filters into one answer: INCLUDE accepts a file if any filter accepts it,
 * EXCLUDE accepts it only if none does. Filters are asked in the order they were added, and asking
 * stops at the first match.
 */
package com.eldera.sevenedit.util.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class CompositeFileFilter implements FileFilter {

	public static final int INCLUDE=1;
	public static final int EXCLUDE=2;
	
	int mode=INCLUDE;
	List<FileFilter> filters;
	
	public CompositeFileFilter(){		
	}
	
	public CompositeFileFilter(int mode){
		this.mode=mode;
	}
	
	public void add(FileFilter filter){
		if(filters==null) filters=new ArrayList<FileFilter>();
		filters.add(filter);
	}
	
	public boolean accept(File pathname) {
		if (filters == null) {
			// With no filters added, EXCLUDE accepts every file and INCLUDE rejects every file.
			return mode == EXCLUDE;
		}
		int n = filters.size();
		for (int i = 0; i < n; i++) {
			FileFilter ffi = filters.get(i);
			boolean b = ffi.accept(pathname);
			if (mode == INCLUDE && b)
				return true;
			if (mode == EXCLUDE && b)
				return false;
		}
		return mode == EXCLUDE;
	}
	
	public int getMode(){
		return mode;
	}
}
