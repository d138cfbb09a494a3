/*
 * Typed access to report dialog settings held in an IConfig, each stored under a fixed key and
 * given a default when the key is absent. Integer codes from the constants below select the output
 * format and the per-category include mode. List settings are stored as string arrays. A missing
 * key reads back as null, and a stored array comes back as a new modifiable list. Every setter
 * writes straight through to the config, so values persist wherever that config is saved.
 */
package com.eldera.sevenedit.tools.dfnedit.view.report.dialogs;

import com.renlano.util.config.IConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper class for accessing properties from DefinitionReportDialog.
 */
public class DefinitionReportDialogProperties {

	/**
	 * Codes stored under "output.format"; OUTPUT_HMTL is returned when nothing has been stored.
	 */
	public static final int OUTPUT_HMTL = 1;
	public static final int OUTPUT_MSWORD_XML = 2;

	/**
	 * Codes stored under the fields, segments and messages include-mode keys; each getter defaults
	 * to INCLUDE_ALL.
	 */
	public static final int INCLUDE_ALL = 1;
	public static final int INCLUDE_LIST = 2;

	IConfig config;

	public DefinitionReportDialogProperties(IConfig config) {
		this.config = config;
	}

	public int getOutputFormat() {
		return config.getInteger("output.format", OUTPUT_HMTL);
	}

	public void setOutputFormat(int outputFormat) {
		config.setInteger("output.format", outputFormat);
	}

	public List<String> getIncludedFields() {
		// A null default lets a missing key be told apart from an empty stored list. The result is
		// copied into an ArrayList because Arrays.asList is fixed-size and callers may add or
		// remove entries.
		String[] ary = config.getStrings("included.fields", null);
		if (ary == null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}

	public void setIncludedFields(List<String> includedFields) {
		// A null list is passed on as a null array instead of being turned into an empty one.
		String[] ary = null;
		if (includedFields != null) {
			ary = includedFields.toArray(new String[includedFields.size()]);
		}
		config.setStrings("included.fields", ary);
	}

	public List<String> getIncludedMessages() {
		String[] ary = config.getStrings("included.messages", null);
		if (ary == null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}

	public void setIncludedMessages(List<String> includedMessages) {
		String[] ary = null;
		if (includedMessages != null) {
			ary = includedMessages.toArray(new String[includedMessages.size()]);
		}
		config.setStrings("included.messages", ary);
	}

	public List<String> getIncludedSegments() {
		String[] ary = config.getStrings("included.segments", null);
		if (ary == null) return null;
		return new ArrayList<String>(Arrays.asList(ary));
	}

	public void setIncludedSegments(List<String> includedSegments) {
		String[] ary = null;
		if (includedSegments != null) {
			ary = includedSegments.toArray(new String[includedSegments.size()]);
		}
		config.setStrings("included.segments", ary);
	}

	public boolean isIncludeFields() {
		// All three include flags default to true, so an empty config includes every category.
		return config.getBoolean("include.fields", true);
	}

	public void setIncludeFields(boolean includeFields) {
		config.setBoolean("include.fields", includeFields);
	}

	public boolean isIncludeMessages() {
		return config.getBoolean("include.messages", true);
	}

	public void setIncludeMessages(boolean includeMessages) {
		config.setBoolean("include.messages", includeMessages);
	}

	public boolean isIncludeSegments() {
		return config.getBoolean("include.segments", true);
	}

	public void setIncludeSegments(boolean includeSegments) {
		config.setBoolean("include.segments", includeSegments);
	}

	public int getFieldsIncludeMode() {
		return config.getInteger("fields.include.mode", INCLUDE_ALL);
	}

	public void setFieldsIncludeMode(int mode) {
		config.setInteger("fields.include.mode", mode);
	}

	public int getSegmentsIncludeMode() {
		return config.getInteger("segments.include.mode", INCLUDE_ALL);
	}

	public void setSegmentsIncludeMode(int mode) {
		config.setInteger("segments.include.mode", mode);
	}

	public int getMessagesIncludeMode() {
		return config.getInteger("messages.include.mode", INCLUDE_ALL);
	}

	public void setMessagesIncludeMode(int mode) {
		config.setInteger("messages.include.mode", mode);
	}

	public String getVersion() {
		// Returned as "2.5" when no version has been stored.
		return config.getString("version", "2.5");
	}

	public void setVersion(String version) {
		config.setString("version", version);
	}

	public String getOutputFileName() {
		// The default name is not tied to the output format; setOutputFormat leaves this key
		// untouched.
		return config.getString("out.file", "report.html");
	}

	public void setOutputFileName(String outputFileName) {
		config.setString("out.file", outputFileName);
	}

	public boolean isOpenReportWhenDone() {
		return config.getBoolean("open.done", true);
	}

	public void setOpenReportWhenDone(boolean openReportWhenDone) {
		config.setBoolean("open.done", openReportWhenDone);
	}

	/**
	 * Exposes the backing config, so callers can read or write these same keys directly.
	 */
	public IConfig getConfig() {
		return config;
	}
}
