/*
 * Holds report settings: the definition factory, the version, the output format and the lists of
 * message, segment, field and table names to include.
 */
package com.eldera.sevenedit.tools.dfnedit.report;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;

import java.util.ArrayList;
import java.util.List;

public class DefinitionReportProperties {
	public static final int OUTPUT_HMTL = 1;
	public static final int OUTPUT_MSWORD_XML = 2;
	IDefinitionFactory factory;
	String version;
	/**
	 * Starts as the HTML code; setOutputFormat stores any int without checking it against the two
	 * constants.
	 */
	int outputFormat = OUTPUT_HMTL;
	/**
	 * The getters hand out these live lists, so a caller's edits change the settings directly.
	 */
	List<String> includedMessages = new ArrayList<String>();
	List<String> includedSegments = new ArrayList<String>();
	List<String> includedFields = new ArrayList<String>();
	List<String> includedTables = new ArrayList<String>();
	
	public List<String> getIncludedFields() {
		return includedFields;
	}
	/**
	 * Appends instead of replacing, so two calls with ["PID"] leave ["PID","PID"]; a null argument
	 * leaves the list unchanged.
	 */
	public void setIncludedFields(List<String> newIncludedFields) {
		if (newIncludedFields!=null) {
			includedFields.addAll(newIncludedFields);
		}
	}
	public List<String> getIncludedMessages() {
		return includedMessages;
	}
	public void setIncludedMessages(List<String> newIncludedMessages) {
		if (newIncludedMessages!=null) {
			includedMessages.addAll(newIncludedMessages);
		}
	}
	public List<String> getIncludedSegments() {
		return includedSegments;
	}
	public void setIncludedSegments(List<String> newIncludedSegments) {
		if (newIncludedSegments!=null) {
			includedSegments.addAll(newIncludedSegments);
		}
	}
	public int getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(int outputFormat) {
		this.outputFormat = outputFormat;
	}
	public List<String> getIncludedTables() {
		return includedTables;
	}
	/**
	 * Unlike the other list setters this one replaces the list and stores null as given, so
	 * getIncludedTables can then return null.
	 */
	public void setIncludedTables(List<String> newIncludedTables) {
		this.includedTables = newIncludedTables;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public IDefinitionFactory getDefinitionFactory() {
		return this.factory;
	}
	public void setDefinitionFactory(IDefinitionFactory factory) {
		this.factory = factory;
	}
	
}
