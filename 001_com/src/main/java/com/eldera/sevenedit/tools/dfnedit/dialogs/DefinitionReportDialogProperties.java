/*
 * Keeps the definition report dialog's settings in an IConfig store under fixed string keys.
 * Nothing is held in this object: each getter reads the store and each setter writes straight to
 * it. Each getter passes a default that applies when its key is absent. List settings are stored
 * as string arrays and converted on every access, with null meaning no list is stored.
 */
package com.eldera.sevenedit.tools.dfnedit.dialogs;

import com.eldera.sevenedit.util.config.IConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* All properties needed for the definition report dialog. 
*/
public class DefinitionReportDialogProperties {
	
	 
	
	/**
	 * Output format codes stored under "output.format"; HTML is the default when the key is unset.
	 */
	public static final int OUTPUT_HMTL=1;
	public static final int OUTPUT_MSWORD_XML=2;
	
	/**
	 * Include-mode codes for fields, segments and messages; each mode defaults to INCLUDE_ALL.
	 */
	public static final int INCLUDE_ALL=1;
	public static final int INCLUDE_LIST=2;
	
	IConfig config;
	
	
	public DefinitionReportDialogProperties(IConfig config) {
		super();
		this.config=config;		
	}
	
	public int getOutputFormat() {
		return config.getInteger("output.format", OUTPUT_HMTL);
	}
	public void setOutputFormat(int outputFormat) {
		config.setInteger("output.format", outputFormat);	
	}
	/**
	 * Builds a new ArrayList from the stored array, so edits to the returned list are not saved
	 * until setIncludedFields is called. Returns null when no array is stored, because the default
	 * passed is null.
	 */
	public List<String> getIncludedFields() {
		String[] ary=config.getStrings("included.fields", null);
		if (ary==null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}
	/**
	 * A null list stores a null array, which getIncludedFields then returns as null.
	 */
	public void setIncludedFields(List<String> includedFields) {
		String [] ary=null;
		if (includedFields!=null) ary=includedFields.toArray(new String[includedFields.size()]);
		config.setStrings("included.fields",ary);
	}
	/**
	 * Same conversion as getIncludedFields, under the "included.messages" key.
	 */
	public List<String> getIncludedMessages() {		
		String[] ary=config.getStrings("included.messages", null);
		if (ary==null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}
	public void setIncludedMessages(List<String> includedMessages) {
		String [] ary=null;
		if (includedMessages!=null) ary=includedMessages.toArray(new String[includedMessages.size()]);
		config.setStrings("included.messages",ary);
	}
	/**
	 * Same conversion as getIncludedFields, under the "included.segments" key.
	 */
	public List<String> getIncludedSegments() {
		String[] ary=config.getStrings("included.segments", null);
		if (ary==null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}
	public void setIncludedSegments(List<String> includedSegments) {
		String [] ary=null;
		if (includedSegments!=null) ary=includedSegments.toArray(new String[includedSegments.size()]);
		config.setStrings("included.segments",ary);
	}
	public boolean isIncludeFields() {
		return config.getBoolean("include.fields", true);
	}
	public void setIncludeFields(boolean includeFields) {
		config.setBoolean("include.fields", includeFields);
	}
	public boolean isIncludeMessages() {
		return  config.getBoolean("include.messages", true);
	}
	public void setIncludeMessages(boolean includeMessages) {
		config.setBoolean("include.messages", includeMessages);
	}
	public boolean isIncludeSegments() {
		return  config.getBoolean("include.segments", true);
	}
	public void setIncludeSegments(boolean includeSegments) {
		config.setBoolean("include.segments", includeSegments);
	}	
	public int getFieldsIncludeMode(){
		return config.getInteger("fields.include.mode", INCLUDE_ALL);
	}
	public void setFieldsIncludeMode(int mode) {
		config.setInteger("fields.include.mode", mode);
	}
	public int getSegmentsIncludeMode(){
		return config.getInteger("segments.include.mode", INCLUDE_ALL);
	}
	public void setSegmentsIncludeMode(int mode) {
		config.setInteger("segments.include.mode", mode);
	}
	public int getMessagesIncludeMode(){
		return config.getInteger("messages.include.mode", INCLUDE_ALL);
	}
	public void setMessagesIncludeMode(int mode) {
		config.setInteger("messages.include.mode", mode);
	}
	
	/**
	 * Returns "2.5" when no version has been stored.
	 */
	public String getVersion() {
		
		return config.getString("version", "2.5");
	}
	public void setVersion( String version) {
		config.setString("version", version);
	}
	/**
	 * Defaults to "report.html" when no file name has been stored.
	 */
	public String getOutputFileName() {
		return config.getString("out.file", "report.html");
	}
	public void setOutputFileName(String outputFileName) {
		config.setString("out.file", outputFileName);
	}
	public boolean isOpenReportWhenDone() {
		return config.getBoolean("open.done",true);
	}
	public void setOpenReportWhenDone(boolean openReportWhenDone) {
		config.setBoolean("open.done", openReportWhenDone);		
	}
	/**
	 * The returned store is the same instance these accessors use, so values written through it
	 * are read back by the getters above.
	 */
	public IConfig getConfig() {
		return config;
	}
	
	
	
}
