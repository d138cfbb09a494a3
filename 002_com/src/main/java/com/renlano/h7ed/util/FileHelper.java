package com.renlano.h7ed.util;

import java.io.File;
import java.io.FileInputStream;

public class FileHelper {
	
	/**
	 * Returns the file unchanged when it already exists or its name has a dot anywhere, so "a.b/c"
	 * style names are left alone only if the dot is in the file name itself.
	 */
	public static File appendExtensionIfNecessary(File file, String ext) {
		if (file == null) return null;
		if ((ext == null) || (ext.length() == 0)) return file;
		
		if (!file.exists() && file.getName().indexOf('.') == -1) {
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		return file;
	}
	
	/**
	 * Cuts from the last dot, so "x.tar.gz" gives "x.tar" and ".hl7" gives an empty string.
	 */
	public static String removeExtension(String fileName) {
		if (fileName == null) return null;
		StringBuffer sb = new StringBuffer(fileName);
		int idx = sb.lastIndexOf(".");
		if (idx == -1) return fileName;
		sb.delete(idx, sb.length());
		return sb.toString();
	}
	
	/**
	 * Returns "" when there is no dot and "" for a trailing dot as in "name.".
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) return null;
		int idx = fileName.lastIndexOf(".");
		if (idx == -1) return "";
		return fileName.substring(idx+1);		
	}
	
	public static boolean isBinary(File file) {
		return !isASCII(file);
	}	
	
	/**
	 * Samples only the first read, at most 1024 bytes; the file counts as ASCII while fewer than
	 * 200 of those bytes are above 127. Empty or unreadable files throw instead of returning
	 * false.
	 */
	public static boolean isASCII(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			if (is.available() == 0) {
				throw new RuntimeException("File is empty.");
			}		
			byte buf[] = new byte[1024];
			int len = is.read(buf);
			int nonAsciiCount = 0;
			for (int i = 0; i<len; i++) {
				int b = buf[i] & 255;
				if (b > 127) nonAsciiCount++;
			}
			return (nonAsciiCount < 200);	
		}	
		catch (Exception e) {
			throw new RuntimeException("Error checking file contents.", e);
		}										
	}

	/**
	 * available() is taken as the file size here, so a zero means the file has no bytes left to
	 * read.
	 */
	public static boolean isEmpty(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			return (is.available() == 0);
		}
		catch (Exception e) {
			throw new RuntimeException("Error checking file.", e);
		}		
	}
	
	/**
	 * Skips leading whitespace and reports whether the first other byte is '<'; a file of only
	 * whitespace ends with c == -1 and returns false.
	 */
	public static boolean isXml(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			if (is.available() == 0) {
				throw new RuntimeException("File is empty.");
			}
			int c;
			while ( (c = is.read()) != -1) {
				if (!Character.isWhitespace((char)c) && (c != ' ')) {
					break;
				}
			}
			return c == '<';
		}
		catch (Exception e) {
			throw new RuntimeException("Error checking xml file.", e);
		}
	}
}
