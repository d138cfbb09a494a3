/*
 * Reads the first line of a message to get its delimiter characters, message name and version,
 * which are needed before segments can be split. createFromString is the only code that fills an
 * instance, and each getter returns null when the line is too short or lacks that field.
 */
package com.eldera.sevenedit.tools.diff.util;

import com.eldera.sevenedit.conn.api.util.H7DataHelper;
import com.eldera.sevenedit.tools.diff.util.core.MessageDelimiters;

public class MessageHeader {
	MessageDelimiters delimiters;
	String name;
	String version;

	public static MessageHeader createFromString(String line) {
		MessageHeader messageHeader=new MessageHeader();
		// Lines under 8 characters cannot hold the three-letter name plus five delimiter
		// characters, so the header comes back with every getter null.
		if (line.length()<8) return messageHeader;

		// Example: "MSH|^~\&|..." gives field '|', component '^', repeat '~', escape '\' and
		// subcomponent '&'.
		MessageDelimiters delimiters=new MessageDelimiters();
		delimiters.setFieldDelimeter(line.charAt(3));
		delimiters.setComponentDelimeter(line.charAt(4));
		delimiters.setRepeatDelimeter(line.charAt(5));
		delimiters.setEscapeDelimeter(line.charAt(6));
		delimiters.setSubcomponentDelimeter(line.charAt(7));

		messageHeader.delimiters=delimiters;

		String[] comps=H7DataHelper.explode(line, delimiters.getFieldDelimeter());
		// Index 0 holds the segment name and index 1 the delimiter characters, so index 8 is the
		// ninth field; "ADT^A01" gives type ADT and event A01, and empty parts become null.
		if (comps.length>=9) {
			String messageType=null;
			String messageEvent=null;

			String[] subComps=H7DataHelper.explode(comps[8],delimiters.getComponentDelimeter());
			if (subComps.length==0) {
			}
			else if (subComps.length==1) {
				messageType=H7DataHelper.unescapeSpecialSymbols(subComps[0],delimiters);
				messageType=H7DataHelper.empty2null(messageType);
			}
			else if (subComps.length>=2) {
				messageType=H7DataHelper.unescapeSpecialSymbols(subComps[0],delimiters);
				messageType=H7DataHelper.empty2null(messageType);
				messageEvent=H7DataHelper.unescapeSpecialSymbols(subComps[1],delimiters);
				messageEvent=H7DataHelper.empty2null(messageEvent);
			}

			messageHeader.name=H7DataHelper.getMessageName(messageType,messageEvent);
		}

		if (comps.length>=12) {
			String messageVersion=comps[11];
			messageVersion=H7DataHelper.empty2null(messageVersion);
			messageHeader.version=messageVersion;
		}
		return messageHeader;
	}

	public MessageDelimiters getDelimiters() {
		return delimiters;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

}
