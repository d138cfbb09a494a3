package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.util.EncodingDetector;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DocumentPropertiesDetector {

	public static class Properties {

		Charset encoding = Charset.defaultCharset();
	
		String segmentDelimiter = "\r";
	
		String framingHeader;
	
		String framingFooter;
	
		public Properties() {};
	
		public Properties(Charset encoding, String segmentDelimiter, String framingHeader, String framingFooter) {
			this.encoding = encoding;
			this.segmentDelimiter = segmentDelimiter;
			this.framingHeader = framingHeader;
			this.framingFooter = framingFooter;
		}
	
		public Properties(Charset encoding, String segmentDelimiter) {
			this.encoding = encoding;
			this.segmentDelimiter = segmentDelimiter;
		}
	
		public void setEncoding(Charset encoding) {
			this.encoding = encoding;
		}
	
		public void setSegmentDelimiter(String segmentDelimiter) {
			this.segmentDelimiter = segmentDelimiter;
		}
	
		public void setFramingHeader(String framingHeader) {
			this.framingHeader = framingHeader;
		}
	
		public void setFramingFooter(String framingFooter) {
			this.framingFooter = framingFooter;
		}
	
		public Charset getEncoding() {
			return encoding;
		}
	
		public String getSegmentDelimiter() {
			return segmentDelimiter;
		}
	
		public String getFramingHeader() {
			return framingHeader;
		}
	
		public String getFramingFooter() {
			return framingFooter;
		}
	}
	
	public static final List<Framing> DEFAULT_MESSAGE_FRAMINGS = new ArrayList<Framing>();
	static {
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing("\u000b", "\u001C\r"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing(" <", ">\r"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing("#START|", "|#END"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing("<11>", "<28><13>"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing(">>", ">\r\n\r"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing(null, "\u001C\r"));
		DEFAULT_MESSAGE_FRAMINGS.add(new Framing(null, "\n"));
	}

	
	public static final List<String> DEFAULT_SEGMENT_DELIMITERS = new ArrayList<String>();
	static {
		DEFAULT_SEGMENT_DELIMITERS.add("\r");
		DEFAULT_SEGMENT_DELIMITERS.add("\n");
		DEFAULT_SEGMENT_DELIMITERS.add("\r\n");
	}
	
	List<String> segmentDelimiters = DEFAULT_SEGMENT_DELIMITERS;
	List<Framing> messageFramings = DEFAULT_MESSAGE_FRAMINGS;
	
	public Properties detect(File file) {
		try {
			int len = Math.min(10000, (int)file.length());
			byte[] bytes = new byte[len];
			FileInputStream is = new FileInputStream(file);
			is.read(bytes);
			is.close();

			return detect(bytes);
		}
		catch(Exception ex) {
			throw new RuntimeException("Error detecting file properties.", ex);
		}
	}

	public Properties detect(byte[] bytes) {
		String encoding = EncodingDetector.detectEncoding(subset(bytes, 5000), Charset.defaultCharset()).name();
		Charset charset = Charset.forName(encoding);
		if(encoding == null) {
			return null;
		}
		String data = new String(bytes, charset);
		String sgmDlm = detectSegmentDelimiter(data);
		
		if(sgmDlm == null) {
			return null;
		}
		
		String[] framing = detectFraming(data, sgmDlm);
		if(sgmDlm.equals(framing[1])) {
			framing[1] = null;
		}
		if(framing[1] == null) {
			framing[0] = null;
		}

		return new Properties(charset, sgmDlm, framing[0], framing[1]);
	}
	
	private boolean isKnownSegmentDelimiter(String sgmDlm) {
		int n = DEFAULT_SEGMENT_DELIMITERS.size();
		for(int i=0; i<n; i++) {
			if(DEFAULT_SEGMENT_DELIMITERS.get(i).equals(sgmDlm)) {
				return true;
			}
		}
		return false;
	}
	
	private String[] detectFraming(String data, String sgmDlm) {
		int n = messageFramings.size();
		String[] res = new String[2];

		for(int i=0; i<n; i++) {
			Framing framing = messageFramings.get(i);
			if(framing.getHeader() == null && framing.getFooter() == null) {
				continue;
			}
			if(contains(sgmDlm, framing.getHeader()) || contains(sgmDlm, framing.getFooter())) {
				continue;
			}
			if(match(data, framing.getHeader()) && match(data, framing.getFooter())) {
				res[0] = framing.getHeader();
				res[1] = framing.getFooter();
				break;
			}
		}
		
		return res;
	}
	
	private boolean contains(String data, String text) {
		if(text == null) return false;
		return data.indexOf(text) != -1;
	}
	
	private boolean match(String data, String text) {
		if(text == null) return true;
		return data.indexOf(text) != -1;
	}
	
 	private String detectSegmentDelimiter(String data) {
		int[] ary;
		int offs = 0;
		while((ary = findNextInvisSequence(data, offs)) != null) {
			String seq = data.substring(ary[0], ary[1]);
			if(isFramingHeader(seq) == false) {
				return seq;
			}
			offs = ary[1];
		}
		return "\r";
	}
	
	private boolean isFramingHeader(String text) {
		if(messageFramings == null || text == null) return false;
		int n = messageFramings.size();
		for(int i=0; i<n; i++) {
			Framing f = messageFramings.get(i);
			if(text.equals(f.getHeader())) {
				return true;
			}
		}
		return false;
	}

	private int[] findNextInvisSequence(String text, int offs) {
		int idx0 = -1;
		int n = text.length();
		for(int i=offs; i<n; i++) {
			char c = text.charAt(i);
			if(c < ' ' && c != '\t') { //invisible
				if(idx0 == -1) {
					idx0 = i;
				}
			}
			else {
				if(idx0 != -1) {
					return new int[] { idx0, i };
				}
			}
		}
		if(idx0 != -1) {
			return new int[] { idx0, text.length() };
		}
		
		return null;
	}
	
	 private byte[] subset(byte[] bytes, int len) {
		 byte[] res = new byte[Math.min(len, bytes.length)];
		 System.arraycopy(bytes, 0, res, 0, res.length);
		 return res;
	 }

	public List<String> getSegmentDelimiters() {
		return segmentDelimiters;
	}

	public void setSegmentDelimiters(List<String> segmentDelimiters) {
		this.segmentDelimiters = segmentDelimiters;
	}

	public List<Framing> getMessageFramings() {
		return messageFramings;
	}

	public void setMessageFramings(List<Framing> messageFramings) {
		this.messageFramings = messageFramings;
	}
}
