/*
 * Static file utilities: name and extension handling, quick content sniffing, copying, recursive
 * deletion, reading text without a byte order mark, and turning names into usable file names. The
 * sniffing methods open a stream and use available() to spot an empty file. They wrap any failure,
 * including their own "File is empty." exception, in a RuntimeException with a method-specific
 * message.
 */
package com.eldera.sevenedit.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper {
	
	public static File appendExtensionIfNecessary(File file, String ext) {
		if (file == null) return null;
		if ((ext == null) || (ext.length() == 0)) return file;
		
		// Only a file that does not exist yet and has no dot anywhere in its name gets the
		// extension; "report" with "hl7" becomes its absolute path plus ".hl7", while "my.report"
		// is returned unchanged.
		if (!file.exists() && file.getName().indexOf('.') == -1) {
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		return file;
	}
	
	public static String removeExtension(String fileName) {
		if (fileName == null) return null;
		StringBuffer sb = new StringBuffer(fileName);
		// lastIndexOf keeps earlier dots, so "a.b.hl7" becomes "a.b"; a name without a dot comes
		// back unchanged.
		int idx = sb.lastIndexOf(".");
		if (idx == -1) return fileName;
		sb.delete(idx, sb.length());
		return sb.toString();
	}
	
	public static String getExtension(String fileName) {
		if (fileName == null) return null;
		int idx = fileName.lastIndexOf(".");
		// No dot gives an empty string, and so does a trailing dot: "x." gives "", while "a.b.hl7"
		// gives "hl7".
		if (idx == -1) return "";
		return fileName.substring(idx+1);		
	}
	
	public static boolean isBinary(File file) {
		return !isASCII(file);
	}	
	
	public static boolean isASCII(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			// An empty file is rejected up front; the catch below rewraps this as "Error checking
			// file contents.".
			if (is.available() == 0) {
				throw new RuntimeException("File is empty.");
			}		
			byte buf[] = new byte[1024];
			// Only this single read is examined, at most 1024 bytes, and one read may return
			// fewer.
			int len = is.read(buf);
			int nonAsciiCount = 0;
			for (int i = 0; i<len; i++) {
				// Masking maps the signed byte to 0..255, so any byte at or above 0x80 counts as
				// non-ASCII.
				int b = buf[i] & 255;
				if (b > 127) nonAsciiCount++;
			}
			// The file counts as text while fewer than 200 sampled bytes are above 127; 150 such
			// bytes in 1024 still pass, 200 do not.
			return (nonAsciiCount < 200);	
		}	
		catch (Exception e) {
			throw new RuntimeException("Error checking file contents.", e);
		}										
	}

	public static boolean isEmpty(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			// A missing or unreadable file makes the stream constructor throw, which is rewrapped
			// as "Error checking file.".
			return (is.available() == 0);
		}
		catch (Exception e) {
			throw new RuntimeException("Error checking file.", e);
		}		
	}
	
	public static boolean isXml(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			if (is.available() == 0) {
				throw new RuntimeException("File is empty.");
			}
			int c;
			// Skips leading whitespace one byte at a time and stops at the first other byte; a
			// file holding only whitespace ends with c at -1 and so yields false.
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

	/**
	 * Copies the contents of src over dest, creating dest when it does not exist.
	 */
	public static void copyFile(File src, File dest) throws Exception {
		// A missing src makes Files.copy throw NoSuchFileException, which the throws clause passes
		// on.
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDir(File dir) {
		// listFiles returns null for a non-directory or on an I/O error, so the loop is skipped
		// and only the final delete is tried.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		// The directory itself goes last, after its contents, because File.delete removes only an
		// empty directory.
		dir.delete();
	}

	/**
	 * The whole file as text; a byte order mark at its start is left out.
	 */
	public static String readFile(File file, Charset charset) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), charset);
		// Only one leading U+FEFF is removed, and only if the charset decoded the mark to that
		// character.
		return text.startsWith("\uFEFF") ? text.substring(1) : text;
	}

	/**
	 * Makes a name usable as a file name by replacing the characters file systems refuse
	 * (\ / : * ? " < > | and control characters) with '_'.
	 */
	public static String toFileName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			// "ADT:A01?" becomes "ADT_A01_"; characters from code 32 upward that are not in the
			// list, spaces included, are kept.
			sb.append(ch < 32 || "\\/:*?\"<>|".indexOf(ch) != -1 ? '_' : ch);
		}
		return sb.toString();
	}
}
