/*
 * Creates a byte array of the given length and fills it from the start of the file with one read
 * call.
 */
package com.eldera.sevenedit.view.frames.sender.model;

import java.io.File;
import java.io.FileInputStream;

public class Util {
    public static byte[] readBytesFromFile(File file, int length) throws Exception {
        byte[] bytes = new byte[length];
        FileInputStream stream = new FileInputStream(file);
        stream.read(bytes);
        stream.close();
        return bytes;
    }
}
