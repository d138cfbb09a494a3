/*
 * Builds an acknowledgement generator from a file. The constructor reads the whole file into one
 * string and hands it to a template-based generator, and each generateAcknowledge call is passed
 * straight to it. Read failures come out of the constructor as RuntimeExceptions that name the
 * file's absolute path.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.ack.TemplateAcknowledgeGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileAknowledge implements IAcknowledgeGenerator {
	File file;
	TemplateAcknowledgeGenerator generator;
	public FileAknowledge(File file) {
		this.file = file;		
		init();
	}
	
	private void init() {
		try {
		    FileInputStream is = new FileInputStream(file);
		    byte[] buf = new byte[is.available()];
		    is.read(buf);
		    // The template text is decoded with the platform default charset.
		    this.generator = new TemplateAcknowledgeGenerator(new String(buf));
		} catch (FileNotFoundException e) {
			 final String msg = "Acknowledge file not found: " + file.getAbsolutePath();
			 throw new RuntimeException(msg, e);
		} catch (Exception e) {
			 final String msg = "Error reading acknowledge from file: " + file.getAbsolutePath();
			 throw new RuntimeException(msg, e);
		}
	}
	
	@Override
	public String generateAcknowledge(String message, String segmentDelimiter) {
		return generator.generateAcknowledge(message, segmentDelimiter);
	}
	
	
	
	
}
