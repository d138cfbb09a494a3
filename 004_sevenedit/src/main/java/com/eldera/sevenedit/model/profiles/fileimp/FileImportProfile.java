/*
 * Holds the settings of one file import profile, namely name, encoding, framing header and footer,
 * filter name and an optional custom segment delimiter. It is a mutable bean that
 * FileImportProfileReader fills and FileImportProfileWriter saves, and it can be copied with
 * duplicate.
 */
package com.eldera.sevenedit.model.profiles.fileimp;

import java.nio.charset.Charset;

/**
 * This class decribes a file import profile
 */
public class FileImportProfile {
	String name;
	/**
	 * Defaults to the platform's default charset name; the five-argument constructor replaces it
	 * with whatever is passed, null included.
	 */
	String encoding=Charset.defaultCharset().name();
	String framingHeader;
	String framingFooter;
	String filterName;
	/**
	 * The writer saves segmentDelimiter only when this flag is true.
	 */
	boolean customSegmentDelimiter;
	/**
	 * This has no default and stays null until it is set.
	 */
	String segmentDelimiter;

	public FileImportProfile(String name) {
		this.name=name;
	}

	public FileImportProfile(String name, String encoding, String framingHeader, String framingFooter, String filterName) {
		this.name=name;
		this.encoding=encoding;
		this.framingHeader=framingHeader;
		this.framingFooter=framingFooter;
		this.filterName=filterName;
	}

	/**
	 * Copies every field into a new profile; since strings are immutable, later setter calls on
	 * either object never affect the other.
	 */
	public FileImportProfile duplicate() {
		FileImportProfile p=new FileImportProfile(name);
		p.encoding=encoding;
		p.customSegmentDelimiter=customSegmentDelimiter;
		p.segmentDelimiter=segmentDelimiter;
		p.framingHeader=framingHeader;
		p.framingFooter=framingFooter;
		p.filterName=filterName;
		return p;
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

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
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

	public boolean isCustomSegmentDelimiter() {
		return customSegmentDelimiter;
	}

	public void setCustomSegmentDelimiter(boolean customSegmentDelimiter) {
		this.customSegmentDelimiter = customSegmentDelimiter;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
}
