/*
 * Builds acknowledgements from a template file. The constructor reads the whole file once into a
 * template generator, and every generateAcknowledge call is handed to it. Any read failure comes
 * out of the constructor as a RuntimeException naming the file's absolute path, with a separate
 * message when the file does not exist.
 */
package com.eldera.sevenedit.conn.receiver.model;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.ack.TemplateAcknowledgeGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileAknowledge implements IAcknowledgeGenerator {

	
	TemplateAcknowledgeGenerator generator;
	File file;
	
	public FileAknowledge(File file){
		this.file = file;
		init();
	}
	
	
	private void init(){
		try{
			FileInputStream is = new FileInputStream(file);
			byte[] buf = new byte[is.available()];
			is.read(buf);
			// The file's bytes are decoded with the platform default charset.
			generator = new TemplateAcknowledgeGenerator(new String(buf));
		}catch(FileNotFoundException e){
			String msg = "Acknowledge file not found: " + file.getAbsolutePath();
			throw new RuntimeException(msg, e);
		}catch(Exception e){
			String msg = "Error reading acknowledge from file: " + file.getAbsolutePath();
			throw new RuntimeException(msg, e);
		}		
	}
	
	
	@Override
	public String generateAcknowledge(String message, String segmentDelimiter) {
		return generator.generateAcknowledge(message, segmentDelimiter);
	}

}
