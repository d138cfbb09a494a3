package com.eldera.sevenedit.search.view;

import java.io.File;

public class Util {
	/**
	 * Returns the file's absolute path for display, or "Untitled" when there is no file.
	 */
	public static String getFileName(File file) {
		if (file == null){
			return "Untitled";
		}
		else{
			return file.getAbsolutePath();
		}		
	}

}
