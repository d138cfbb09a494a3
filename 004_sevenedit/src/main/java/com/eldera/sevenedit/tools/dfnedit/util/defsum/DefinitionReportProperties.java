package com.eldera.sevenedit.tools.dfnedit.util.defsum;

import com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format;

import java.util.List;

/**
 * Settings for a definition report. Each section (messages, segments, fields) has an on/off flag,
 * an include mode and a list used with that mode.
 */
public class DefinitionReportProperties {
	
	public static final int OUTPUT_HMTL = 1;
	public static final int OUTPUT_MSWORD_XML = 2;

	public static final int INCLUDE_ALL = 1;
	public static final int INCLUDE_LIST = 2;

	/**
	 * The format and version start null until they are set.
	 */
	IHL7Format format;
	String version;
	/**
	 * A report defaults to HTML unless setOutputFormat is called.
	 */
	int outputFormat = OUTPUT_HMTL;
	/**
	 * These flags start false, so no section is included until its setter is called.
	 */
	boolean includeMessages ;
	boolean includeSegments ;
	boolean includeFields ;
	/**
	 * The modes start as INCLUDE_ALL. The matching lists start null, so a caller that switches a
	 * mode to INCLUDE_LIST must also set the list.
	 */
	int messagesIncludeMode = INCLUDE_ALL;
	int segmentsIncludeMode = INCLUDE_ALL;
	int fieldsIncludeMode = INCLUDE_ALL;
	/**
	 * Raw List types with no element type. The setters store the caller's list reference as given,
	 * so later changes the caller makes to that list show up here.
	 */
	List includedMessages;
	List includedSegments;
	List includedFields;
	
	/**
	 * @return Returns the fieldsIncludeMode.
	 */
	public int getFieldsIncludeMode() {
		return fieldsIncludeMode;
	}
	/**
	 * @param fieldsIncludeMode The fieldsIncludeMode to set.
	 */
	public void setFieldsIncludeMode(int fieldsIncludeMode) {
		this.fieldsIncludeMode = fieldsIncludeMode;
	}
	/**
	 * @return Returns the includedFields.
	 */
	public List getIncludedFields() {
		return includedFields;
	}
	/**
	 * @param includedFields The includedFields to set.
	 */
	public void setIncludedFields(List includedFields) {
		this.includedFields = includedFields;
	}
	/**
	 * @return Returns the includedMessages.
	 */
	public List getIncludedMessages() {
		return includedMessages;
	}
	/**
	 * @param includedMessages The includedMessages to set.
	 */
	public void setIncludedMessages(List includedMessages) {
		this.includedMessages = includedMessages;
	}
	/**
	 * @return Returns the includedSegments.
	 */
	public List getIncludedSegments() {
		return includedSegments;
	}
	/**
	 * @param includedSegments The includedSegments to set.
	 */
	public void setIncludedSegments(List includedSegments) {
		this.includedSegments = includedSegments;
	}
	/**
	 * @return Returns the includeFields.
	 */
	public boolean isIncludeFields() {
		return includeFields;
	}
	/**
	 * @param includeFields The includeFields to set.
	 */
	public void setIncludeFields(boolean includeFields) {
		this.includeFields = includeFields;
	}
	/**
	 * @return Returns the includeMessages.
	 */
	public boolean isIncludeMessages() {
		return includeMessages;
	}
	/**
	 * @param includeMessages The includeMessages to set.
	 */
	public void setIncludeMessages(boolean includeMessages) {
		this.includeMessages = includeMessages;
	}
	/**
	 * @return Returns the includeSegments.
	 */
	public boolean isIncludeSegments() {
		return includeSegments;
	}
	/**
	 * @param includeSegments The includeSegments to set.
	 */
	public void setIncludeSegments(boolean includeSegments) {
		this.includeSegments = includeSegments;
	}
	/**
	 * @return Returns the messagesIncludeMode.
	 */
	public int getMessagesIncludeMode() {
		return messagesIncludeMode;
	}
	/**
	 * @param messagesIncludeMode The messagesIncludeMode to set.
	 */
	public void setMessagesIncludeMode(int messagesIncludeMode) {
		this.messagesIncludeMode = messagesIncludeMode;
	}
	/**
	 * @return Returns the outputFormat.
	 */
	public int getOutputFormat() {
		return outputFormat;
	}
	/**
	 * @param outputFormat The outputFormat to set.
	 */
	public void setOutputFormat(int outputFormat) {
		this.outputFormat = outputFormat;
	}
	/**
	 * @return Returns the segmentsIncludeMode.
	 */
	public int getSegmentsIncludeMode() {
		return segmentsIncludeMode;
	}
	/**
	 * @param segmentsIncludeMode The segmentsIncludeMode to set.
	 */
	public void setSegmentsIncludeMode(int segmentsIncludeMode) {
		this.segmentsIncludeMode = segmentsIncludeMode;
	}
	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return Returns the format.
	 */
	public IHL7Format getFormat() {
		return format;
	}
	/**
	 * @param format The format to set.
	 */
	public void setFormat(IHL7Format format) {
		this.format = format;
	}
	

}
