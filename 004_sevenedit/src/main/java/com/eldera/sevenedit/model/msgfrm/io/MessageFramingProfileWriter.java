/*
 * Writes message framing profiles as the UTF-8 text format that MessageFramingProfileReader
 * parses: the ===MSGFRM=== marker line, then one CSV line per profile. A profile that throws while
 * being written is printed and skipped, and the writer is closed at the end.
 */
package com.eldera.sevenedit.model.msgfrm.io;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class MessageFramingProfileWriter {
	public static void write(List<MessageFramingProfile> profiles, OutputStream os) {
		try {
			BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,Charset.forName("UTF-8")));
			writer.write("===MSGFRM===\n");
			if(profiles!=null) {
				int n=profiles.size();
				for(int i=0;i<n;i++) {
					try{
						MessageFramingProfile profile=profiles.get(i);
						String[] tokens=new String[3];
						tokens[0]=profile.getName();
						// A null header or footer is written as an empty field, which the reader
						// turns back into null.
						tokens[1]=StringHelper.null2empty(profile.getHeader());
						tokens[2]=StringHelper.null2empty(profile.getFooter());
						String line=StringHelper.implodeCsv(tokens);
						writer.write(line);
						writer.write("\n");
						writer.flush();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			writer.flush();
			writer.close();
		}
		catch(Exception e) {
			throw new RuntimeException("Error writing.",e);
		}
	}
}
