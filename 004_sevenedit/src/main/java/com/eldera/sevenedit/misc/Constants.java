/*
 * Collects configuration key strings and two default colours for settings covering fonts, colours,
 * encodings, delimiters, versions, startup behaviour and a few UI entries.
 */
package com.eldera.sevenedit.misc;

import java.awt.Color;

public class Constants {


	public static final String EDITOR_FONT = "editor.font";
	public static final String SHOW_MEMORY_USAGE = "show.memory.usage";
	public static final String SEGMENT_NAME_COLOR = "segment.name.color";
	public static final String DELIMITERS_COLOR = "delimiters.color";
	/**
	 * Packed 0xRRGGBB values, which is how the single-int Color constructor reads them, with full
	 * opacity.
	 */
	public static final Color DEFAULT_SEGMENT_NAME_COLOR = new Color(0x0033ff);
	public static final Color DEFAULT_DELIMITERS_COLOR = new Color(0x009900);
	public static final String DEFAULT_ENCODING_NEW_DOCUMENT = "default.encoding.new.document";
	public static final String DEFAULT_ENCODING_OPEN_FILE = "default.encoding.open.file";
	public static final String TABLE_FILE = "table.file";
	public static final String DEFINITION_FILE = "definition.file";
	public static final String DEFAULT_VERSION = "default.version";
	public static final String FORCED_VERSION = "forced.version";
	public static final String WRITE_UNICODE_BOM = "write.unicode.bom";
	public static final String REOPEN_FILES = "reopen.files";
	public static final String CHECK_UPDATES = "check.updates";
	public static final String DEFAULT_SEGMENT_DELIMITER = "default.segment.delimiter";
	public static final String DEFAULT_DATA_DELIMITERS = "default.data.delimiters";
	public static final String MULTIPLE_INSTANCES_ALLOWED = "multiple.instances.allowed";
	/**
	 * These last four keys do not follow the dotted naming of the keys above, so lookups must use
	 * them exactly as written.
	 */
	public static final String SHOW_SPLASH = "showSplash";
	public static final String COLUMN_WIDTHS = "columnWidths";
	public static final String TABLE_VALUE_SELECTION_DIALOG = "TableValueSelectionDialog";
	public static final String ELEMENT_PROPERTIES_FRAME = "ElementPropertiesFrame";
	
}
