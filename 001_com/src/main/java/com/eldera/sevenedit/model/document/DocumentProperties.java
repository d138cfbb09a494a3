package com.eldera.sevenedit.model.document;

import java.nio.charset.Charset;
import java.util.Map;

public class DocumentProperties {
	
	Charset encoding;
	String segmentDelimiter;
	boolean useMessageFraming;
	String framingHeader, framingFooter;
	
	public DocumentProperties() {
	}
	
	public DocumentProperties(Charset encoding, String segmentDelimiter, boolean useMessageFraming, 
			String framingHeader, String framingFooter, boolean useFileBatchSegments, Map<String, String> fileBatchSegmentValues) {
		this.encoding = encoding;
		this.segmentDelimiter = segmentDelimiter;
		this.useMessageFraming = useMessageFraming;
		this.framingHeader = framingHeader;
		this.framingFooter = framingFooter;
	}		
	
	public DocumentProperties duplicate() {
		DocumentProperties p = new DocumentProperties();
		p.setEncoding(encoding);
		p.setSegmentDelimiter(segmentDelimiter);
		p.setUseMessageFraming(useMessageFraming);
		p.setFramingHeader(framingHeader);
		p.setFramingFooter(framingFooter);
		return p;
	}
	
	/**
	 * @return Document character encoding.
	 */
	public Charset getEncoding() {
		return encoding;
	}
	
	/**
	 * <p>Sets character encoding.
	 * @param encoding
	 */
	public void setEncoding(Charset encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * @return Document default segment delimiter.
	 */
	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}
	
	/**
	 * <p>Sets default segment delimiter.
	 * @param segmentDelimiter
	 */
	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}	
	
	/**
	 * @return True if messages are to be surrounded by frames.
	 */
	public boolean isUseMessageFraming() {
		return useMessageFraming;
	}
	
	/**
	 * <p>Sets true if messages have to be surrounded by frames.
	 * @param useMessageFraming
	 */
	public void setUseMessageFraming(boolean useMessageFraming) {
		this.useMessageFraming = useMessageFraming;
	}
	
	/**
	 * @return Framing header
	 */
	public String getFramingHeader() {
		return framingHeader;
	}
	
	/**
	 * <p>Sets framing header.
	 * @param framingHeader
	 */
	public void setFramingHeader(String framingHeader) {
		this.framingHeader = framingHeader;
	}
	
	/**
	 * @return Framing footer
	 */
	public String getFramingFooter() {
		return framingFooter;
	}
	
	/**
	 * <p>Sets framing footer.
	 * @param framingFooter
	 */
	public void setFramingFooter(String framingFooter) {
		this.framingFooter = framingFooter;
	}	
	

}
