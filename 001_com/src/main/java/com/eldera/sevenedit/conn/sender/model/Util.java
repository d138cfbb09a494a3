/*
 * Reads up to length bytes from the start of a file into a new array of exactly that size.
 */
package com.eldera.sevenedit.conn.sender.model;

import java.io.File;
import java.io.FileInputStream;

public class Util {
	public static byte[] readBytesFromFile(File file, int length) throws Exception{
		byte[] bytes = new byte[length];
		FileInputStream is = new FileInputStream(file);
		is.read(bytes);
		is.close();
		return bytes;
	}
}
