package com.eldera.sevenedit.tools.dfnedit.report;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;

import java.util.List;

/**
 * Holds the options for one definition report: the source factory, version, output format and
 * which definition kinds and names to include.
 */
public class DefinitionReportProperties {

	/**
	 * Output format codes for outputFormat; the constant name is spelled OUTPUT_HMTL and callers
	 * must use it as written.
	 */
	public static final int OUTPUT_HMTL        = 1;
	public static final int OUTPUT_MSWORD_XML  = 2;
	
	IDefinitionFactory factory;
	String version;
	/**
	 * Defaults to HTML unless setOutputFormat is called.
	 */
	int outputFormat = OUTPUT_HMTL;
	boolean includeMessages;
	boolean includeSegments;
	boolean includeFields;
	boolean includeTables;
	
	/**
	 * The name lists are kept as given, not copied, so later changes to the caller's list show up
	 * here; they stay null until set.
	 */
	List<String> includedMessages;
	List<String> includedSegments;	
	List<String> includedFields;
	List<String> includedTables;
	
	/**
	 * @return the includedFields
	 */
	public List<String> getIncludedFields() {
		return includedFields;
	}
	/**
	 * @param includedFields the includedFields to set
	 */
	public void setIncludedFields(List<String> includedFields) {
		this.includedFields = includedFields;
	}
	/**
	 * @return the includedMessages
	 */
	public List<String> getIncludedMessages() {
		return includedMessages;
	}
	/**
	 * @param includedMessages the includedMessages to set
	 */
	public void setIncludedMessages(List<String> includedMessages) {
		this.includedMessages = includedMessages;
	}
	/**
	 * @return the includedSegments
	 */
	public List<String> getIncludedSegments() {
		return includedSegments;
	}
	/**
	 * @param includedSegments the includedSegments to set
	 */
	public void setIncludedSegments(List<String> includedSegments) {
		this.includedSegments = includedSegments;
	}
	/**
	 * @return the includeFields
	 */
	public boolean isIncludeFields() {
		return includeFields;
	}
	/**
	 * @param includeFields the includeFields to set
	 */
	public void setIncludeFields(boolean includeFields) {
		this.includeFields = includeFields;
	}
	/**
	 * @return the includeMessages
	 */
	public boolean isIncludeMessages() {
		return includeMessages;
	}
	/**
	 * @param includeMessages the includeMessages to set
	 */
	public void setIncludeMessages(boolean includeMessages) {
		this.includeMessages = includeMessages;
	}
	/**
	 * @return the includeSegments
	 */
	public boolean isIncludeSegments() {
		return includeSegments;
	}
	/**
	 * @param includeSegments the includeSegments to set
	 */
	public void setIncludeSegments(boolean includeSegments) {
		this.includeSegments = includeSegments;
	}
	/**
	 * @return the outputFormat
	 */
	public int getOutputFormat() {
		return outputFormat;
	}
	/**
	 * @param outputFormat the outputFormat to set
	 */
	public void setOutputFormat(int outputFormat) {
		this.outputFormat = outputFormat;
	}
	/**
	 * @return the includeTables
	 */
	public boolean isIncludeTables() {
		return includeTables;
	}
	/**
	 * @param includeTables the includeTables to set
	 */
	public void setIncludeTables(boolean includeTables) {
		this.includeTables = includeTables;
	}
	/**
	 * @return the includedTables
	 */
	public List<String> getIncludedTables() {
		return includedTables;
	}
	/**
	 * @param includedTables the includedTables to set
	 */
	public void setIncludedTables(List<String> includedTables) {
		this.includedTables = includedTables;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the factory
	 */
	public IDefinitionFactory getDefinitionFactory() {
		return factory;
	}
	/**
	 * @param factory the factory to set
	 */
	public void setDefinitionFactory(IDefinitionFactory factory) {
		this.factory = factory;
	}

	
}
