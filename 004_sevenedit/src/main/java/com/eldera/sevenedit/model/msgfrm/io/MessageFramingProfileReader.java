/*
 * Parses a UTF-8 text stream whose first line must be ===MSGFRM=== into MessageFramingProfile
 * objects, one per non-blank CSV line of name, header and footer. A line that fails to parse is
 * printed and skipped so the rest still loads. A wrong first line or a stream error ends in a
 * RuntimeException that wraps the cause.
 */
package com.eldera.sevenedit.model.msgfrm.io;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MessageFramingProfileReader {
	public static List<MessageFramingProfile> read(InputStream is) {
		try {
			List<MessageFramingProfile> profiles=null;
			BufferedReader reader=new BufferedReader(new InputStreamReader(is,Charset.forName("UTF-8")));
			String header=reader.readLine();
			if(!header.equals("===MSGFRM==="))
				throw new RuntimeException("Unknown format.");

			String line;
			while((line=reader.readLine())!=null) { //This block is fault tolerant (that's why it in try{}catch(){} for every line)
				if(line.length()==0)
					continue;
				try{
					String[] tokens=StringHelper.explodeCsv(line);
					// The list is created lazily, so a stream with no usable records returns null,
					// not an empty list.
					if(profiles==null)
						profiles=new ArrayList<MessageFramingProfile>();
					// Empty header or footer fields become null, undoing the writer's
					// null-to-empty step.
					profiles.add(new MessageFramingProfile(tokens[0],empty2null(tokens[1]),empty2null(tokens[2])));
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			return profiles;
		}
		catch(Exception e) {
			throw new RuntimeException("Error reading.",e);
		}
	}

	private static String empty2null(String str) {
		return (str.length()==0 ? null : str);
	}
}
