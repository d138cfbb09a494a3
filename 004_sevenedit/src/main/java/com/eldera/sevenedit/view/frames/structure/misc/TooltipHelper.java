/*
 * Builds the HTML tooltip text for a message, segment or field element. It combines values from
 * the parsed element, its schema definition and, for field contents, a value description looked up
 * in the schema. Any other element type, and a field without a parent segment, gets null. Each
 * branch opens with a blue name and a bold description, then an orange kind label and one line per
 * property.
 */
package com.eldera.sevenedit.view.frames.structure.misc;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.StringHelper;

public class TooltipHelper {
	
	/**
	 * Used only to describe field contents through MUtil.
	 */
	ISchema schema;
	
	public TooltipHelper(ISchema schema) {
		this.schema = schema;
	}
	
	public String createTooltip(MElement element) {
		if(element instanceof MMessage) {
			MMessage message = (MMessage)element;
			MessageDefinition definition = message.getDefinition();
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			String messageName = message.getName();
			String definitionVersion = (definition != null ? definition.getVersion() : null);
			String originalVersion = (message.getVersion() != null ? message.getVersion() : null);
			String description = (definition != null ? definition.getDescription() : null);
			// Without a definition description, the text falls back to the message name followed
			// by " message".
			description = (description != null ? description : message.getName() + " message");
			sb.append("<b><font color=\"blue\">").append(messageName).append("</font></b>").append("&nbsp;").append("<b>").append(description).append("</b>");
			sb.append("<br><font color=\"#FF9900\"><b>Message</b></font>");
			sb.append("<br>Name: ").append(messageName);
			// The original version is shown only when it differs; for example, definition version
			// 2.5 with no message version gives "Version: 2.5 (original: unknown)".
			sb.append("<br>Version: ").append(nullToUnknown(definitionVersion)).append(equals(definitionVersion,originalVersion) ? "" : " (original: " + nullToUnknown(originalVersion) + ")");
			if(!message.getStructureId().isEmpty()) sb.append("<br>Structure-Id: " + message.getStructureId());
			sb.append("</html>");
			return sb.toString();
		}
		else if(element instanceof MSegment) {
			MSegment sgm = (MSegment) element;
			ISegmentEntry entry = sgm.getEntry();
			SegmentDefinition definition = sgm.getDefinition();
			// A choice entry overrides the displayed name with CHOICE and is labelled before the
			// group and array checks.
			boolean segmentChoice = entry != null && entry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE;
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			String sgmName = sgm.getName();
			if(segmentChoice) sgmName = "CHOICE";
			sb.append( String.format("<b><font color=\"blue\">%s</font>&nbsp;%s</b>", sgmName, sgm.getDescription()) );
			String sgmType = "Segment";
			if(segmentChoice) sgmType = "Segment Choice";
			else if(sgm.isGroup()) sgmType = "Segment Group";
			else if(sgm.isArray()) sgmType = "Segment Array";
			sb.append( String.format("<br><font color=\"#FF9900\"><b>%s</b></font>",sgmType) );
			// Without an entry, the segment reports not required and not repeating.
			if(entry != null && entry.getMinCount() > 0) sb.append("<br>").append("Required: Yes");
			else sb.append("<br>").append("Required: No");
			// A maximum count of zero counts as unbounded, so 0 and anything above 1 both show as
			// repeating.
			if(entry != null && (entry.getMaxCount() == 0 || entry.getMaxCount() > 1)) sb.append("<br>").append("Repeating: Yes");
			else sb.append("<br>").append("Repeating: No");
			// The missing-definition warning is raised only for plain segments, not for groups,
			// arrays or choices.
			if(definition == null && !(sgm.isGroup() || sgm.isArray() || segmentChoice)) sb.append("<br><font color=\"red\"><b>Definition not found</b>&nbsp;</font>");
			sb.append("</html>");
			return sb.toString();
		}
		else if(element instanceof MField) {
			MField field = (MField) element;
			MSegment segment = field.getParentSegment();
			FieldDefinition definition = field.getDefinition();
			if(segment == null) return null;
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			String fieldPos = field.getName();
			String descr = field.getCompositeDescription();
			// Without a field definition, the tooltip holds only the warning line, with no name or
			// properties.
			if(definition == null) sb.append("<br><font color=\"red\"><b>Definition not found</b></font>");
			else {
				sb.append( String.format("<b><font color=\"blue\">%s</font></b>&nbsp;<b>%s</b>", fieldPos, descr) );
				sb.append("<br><font color=\"#FF9900\"><b>").append(field.isArray() ? "Field Array" : "Field").append("</b></font>&nbsp;");
				if(!field.getContent().isEmpty()) {
					String value = field.getContent();
					// Content longer than 50 characters is shortened by StringHelper.truncate
					// before display.
					value = StringHelper.truncate(value, 50);
					String valueDescr = MUtil.createFieldValueDescription(schema, field);
					if(valueDescr != null) sb.append(String.format("<br>Content: %s (%s)</font>",value,valueDescr));
					else sb.append(String.format("<br>Content: %s",value));
				}
				else sb.append("<br>Content: &lt;empty&gt;");
				sb.append("<br>").append("Type: ").append(field.getDataType());
				// optionality 2 means the field is required
				if(field.getOptionality() == 2) sb.append("<br>").append("Required: Yes");
				else sb.append("<br>").append("Required: No");
				// As with segments, a repeat count of 0 or more than 1 shows as repeating.
				if(field.getRepeatCount() == 0 || field.getRepeatCount() > 1) sb.append("<br>").append("Repeating: Yes");
				else sb.append("<br>").append("Repeating: No");
				// A maximum length of zero is shown as no limit, and table numbers of zero or
				// below are shown as no table.
				if(field.getMaxLength() == 0) sb.append("<br>").append("Length (max): No limit");
				else sb.append("<br>").append("Length (max): ").append(field.getMaxLength());
				if(field.getTableNumber() <= 0) sb.append("<br>").append("Table: No");
				else sb.append("<br>").append("Table: ").append(field.getTableNumber());
			}
			sb.append("</html>");
			return sb.toString();
		}
		return null;
	}
	
	private String nullToUnknown(String value) {
		return value != null ? value : "unknown";
	}
	
	/**
	 * Null-aware comparison: two nulls are equal, while a null and a non-null value are not.
	 */
	private boolean equals(String first, String second) {
		if(first == null && second ==null) return true;
		if(first != null && second == null) return false;
		if(first == null && second != null) return false;
		return first.equals(second);
	}

}
