/*
 * Holds the settings of one file export profile, namely name, encoding, optional custom segment
 * delimiter, framing header and footer, and filter name. It is a plain mutable bean that
 * FileExportProfileReader fills from XML and FileExportProfileWriter saves.
 */
package com.eldera.sevenedit.model.profiles.fileexp;

import java.nio.charset.Charset;

/**
 * This class decribes a file export profile
 */
public class FileExportProfile {
	String name;
	/**
	 * Defaults to the platform's default charset name, so a profile built from a name alone has an
	 * encoding; the four-argument constructor overwrites it with whatever is passed, null
	 * included.
	 */
	String encoding=Charset.defaultCharset().name();
	boolean customSegmentDelimiter;
	/**
	 * The writer saves this only when customSegmentDelimiter is true, so a reloaded non-custom
	 * profile always holds this default.
	 */
	String segmentDelimiter="\\0x0D";
	String framingHeader;
	String framingFooter;
	String filterName;

	public FileExportProfile(String name) {
		this.name=name;
	}

	public FileExportProfile(String name, String encoding, String framingHeader, String framingFooter) {
		this.name=name;
		this.encoding=encoding;
		this.framingHeader=framingHeader;
		this.framingFooter=framingFooter;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFramingHeader() {
		return framingHeader;
	}

	public void setFramingHeader(String framingHeader) {
		this.framingHeader = framingHeader;
	}

	public String getFramingFooter() {
		return framingFooter;
	}

	public void setFramingFooter(String framingFooter) {
		this.framingFooter = framingFooter;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public boolean isCustomSegmentDelimiter() {
		return customSegmentDelimiter;
	}

	public void setCustomSegmentDelimiter(boolean customSegmentDelimiter) {
		this.customSegmentDelimiter = customSegmentDelimiter;
	}
}
