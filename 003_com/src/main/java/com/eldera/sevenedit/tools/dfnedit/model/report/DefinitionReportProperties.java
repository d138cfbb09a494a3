/*
 * Holds the settings for a definition report: the definition factory and version to draw data
 * from, an output format code, which kinds of content (messages, segments, fields) to include, and
 * for each kind an include mode and a list of names. It has no logic of its own: every member is a
 * plain field with a getter and setter, and no setter checks or links its value to any other
 * field.
 */
package com.eldera.sevenedit.tools.dfnedit.model.report;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;

import java.util.List;

public class DefinitionReportProperties {
	
	/**
	 * Output format codes for outputFormat; setOutputFormat accepts any int, so nothing here
	 * guarantees the stored value is one of these two.
	 */
	public final static int OUTPUT_HMTL = 1;
	public final static int OUTPUT_MSWORD_XML = 2;
	
	/**
	 * Include mode codes for the three *IncludeMode fields; setting a mode does not create or fill
	 * the matching includedX list.
	 */
	public final static int INCLUDE_ALL = 1;
	public final static int INCLUDE_LIST = 2;
	
	//Data
	IDefinitionFactory factory;
	String version;
	
	//Output
	int outputFormat = OUTPUT_HMTL;
	
	//Content
	boolean includeMessages;
	boolean includeSegments;
	/**
	 * These flags start false, so a new instance includes no messages, segments or fields until a
	 * setter turns them on.
	 */
	boolean includeFields;
	
	//Include modes
	int messagesIncludeMode = INCLUDE_ALL;
	int segmentsIncludeMode = INCLUDE_ALL;
	/**
	 * Every mode starts at INCLUDE_ALL.
	 */
	int fieldsIncludeMode = INCLUDE_ALL;
	
	//Advanced (include specific field/segment/message lists)
	List<String> includedMessages;
	List<String> includedSegments;
	/**
	 * These lists start null, and their setters store the caller's list reference as is, so later
	 * changes the caller makes to that list show through the getters.
	 */
	List<String> includedFields;
	
	
	
	public int getFieldsIncludeMode() {
		return fieldsIncludeMode;
	}
	public void setFieldsIncludeMode(int fieldsIncludeMode) {
		this.fieldsIncludeMode = fieldsIncludeMode;
	}
	public List<String> getIncludedFields() {
		return includedFields;
	}
	public void setIncludedFields(List<String> includedFields) {
		this.includedFields = includedFields;
	}
	public List<String> getIncludedMessages() {
		return includedMessages;
	}
	public void setIncludedMessages(List<String> includedMessages) {
		this.includedMessages = includedMessages;
	}
	public List<String> getIncludedSegments() {
		return includedSegments;
	}
	public void setIncludedSegments(List<String> includedSegments) {
		this.includedSegments = includedSegments;
	}
	public boolean isIncludeFields() {
		return includeFields;
	}
	public void setIncludeFields(boolean includeFields) {
		this.includeFields = includeFields;
	}
	public boolean isIncludeMessages() {
		return includeMessages;
	}
	public void setIncludeMessages(boolean includeMessages) {
		this.includeMessages = includeMessages;
	}
	public boolean isIncludeSegments() {
		return includeSegments;
	}
	public void setIncludeSegments(boolean includeSegments) {
		this.includeSegments = includeSegments;
	}
	public int getMessagesIncludeMode() {
		return messagesIncludeMode;
	}
	public void setMessagesIncludeMode(int messagesIncludeMode) {
		this.messagesIncludeMode = messagesIncludeMode;
	}
	public int getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(int outputFormat) {
		this.outputFormat = outputFormat;
	}
	public int getSegmentsIncludeMode() {
		return segmentsIncludeMode;
	}
	public void setSegmentsIncludeMode(int segmentsIncludeMode) {
		this.segmentsIncludeMode = segmentsIncludeMode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * This getter and setter pair maps onto the field named factory.
	 */
	public IDefinitionFactory getDefinitionFactory() {
		return factory;
	}
	public void setDefinitionFactory(IDefinitionFactory factory) {
		this.factory = factory;
	}
	
	
	
	
}
