/*
 * Builds HTML tooltip text for the nodes of a parsed message structure: messages, segments and
 * fields. createTooltip checks the element's runtime type and writes a header line (a bold name
 * and a blue description), then an orange kind label and attribute lines separated by <br>. A
 * field's header also gets a value description from createFieldValueDescription. That method reads
 * the field's raw text from the element's data and looks it up in a code table from the
 * Application's model table factory. Without a table, it formats the text as a date or timestamp
 * for the DT, DTM and TS-enclosed ST data types. A missing definition adds a red "Definition not
 * found" line instead of failing.
 */
package com.eldera.sevenedit.structure.message.model.tooltip;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.DataHelper;

import java.util.List;

/*
 * Helper class for creating tooltip texts
 * in MessageStructural elements.
 */
public class TooltipHelper 
{
	/**
	 * Gives access to the model's table factory, which getTable asks for again on every lookup.
	 */
	Application application;

	
	public TooltipHelper(Application application)
	{
		this.application=application;
	}


	/*
	 * Create tooltip for specified message structure element
	 */
	public String createTooltip(IMSxElement element)
	{
		// Each branch returns a complete <html>…</html> string, and an element of any other type
		// gets null.
		if (element instanceof IMSxMessage) {
			IMSxMessage message=(IMSxMessage)element;
			MessageDefinition def=message.getDefinition();
			
			StringBuffer sb=new StringBuffer();
			sb.append("<html>");
			String messageName=message.getName();
			// The definition's version is shown first, and the message's own version is added in
			// parentheses only when the two differ. For example, definition "2.5" and message
			// "2.3" give "Version: 2.5 (original: 2.3)", while a missing definition shows
			// "unknown".
			String messageVersionOriginal=def!=null ? def.getVersion() : null;
			String messageVersion=message.getVersion()!=null ? message.getVersion() : null;
			String messageDescription=def!=null ? def.getDescription() : null;
			// With no definition description, a fallback such as "ABC message" is built from the
			// message name.
			if (messageDescription==null) messageDescription=message.getName()+" message";
			sb.append("&nbsp;<b>")
				.append(messageName)
				.append("</b>")
				.append("&nbsp;<font color=\"blue\">")
				.append("<b>")
				.append(messageDescription)
				.append("</b>")
				.append("&nbsp;</font>");
			
			sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>Message</b>&nbsp;</font>");
			sb.append("<br>&nbsp;Name: ").append(messageName).append("&nbsp;</font>");
			sb.append("<br>&nbsp;Version: ")
				.append(nullToUnknown(messageVersionOriginal))
				.append(equals(messageVersionOriginal, messageVersion) ? "" : " (original: "+nullToUnknown(messageVersion)+")")
				.append("&nbsp;</font>");
			sb.append("</html>");
			return sb.toString();
		} else if (element instanceof IMSxSegment) {
			IMSxSegment sgm=(IMSxSegment)element;
			ISegmentEntry entry=sgm.getEntry();
			SegmentDefinition def=sgm.getDefinition();
			
			// Whether a segment is a choice depends only on its entry's type, so a segment with a
			// null entry is treated as a plain segment.
			boolean isSegmentChoice=entry!=null && entry.getType()==ISegmentEntry.TYPE_SEGMENT_CHOICE;
			StringBuffer sb=new StringBuffer();
			sb.append("<html>");
			if (isSegmentChoice) {
				// A real choice segment shows its actual name, while a non-real one lists the
				// alternatives from getSegmentChoiceName.
				if (sgm.isReal()) 
					sb.append("&nbsp;<b>").append(sgm.getName()).append("</b>");
				else
					sb.append("&nbsp;<b>").append(getSegmentChoiceName(sgm.getEntry())).append("</b>");
			} else
				sb.append("&nbsp;<b>").append(sgm.getName()).append("</b>");
			String des=getSegmentDescription(sgm);
			if (des!=null)
				sb.append("&nbsp;<font color=\"blue\">")
				.append("<b>")
				.append(des)
				.append("</b>")
				.append("&nbsp;</font>");
			//--line 2--
			if (isSegmentChoice) {
				// The kind label is tested in the order choice, group, array, plain, so a segment
				// that is both a group and an array is labelled "Segment Group".
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>").append("Segment Choice").append("</b>&nbsp;</font>");
			} else if (sgm.isGroup())
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>").append("Segment Group").append("</b>&nbsp;</font>");
			else if (sgm.isArray()) {
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>").append("Segment Array").append("</b>&nbsp;</font>");
			} else
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>").append("Segment").append("</b>&nbsp;</font>");
		
			// A segment is required when its minimum count is positive, and a null entry is shown
			// as not required.
			if (entry!=null && entry.getMinCount()>0) 
				sb.append("<br>&nbsp;").append("Required: yes");
			else 
				sb.append("<br>&nbsp;").append("Required: no");
			// A maximum count of 0 is treated as unbounded. For example, max 1 gives "Repeating:
			// no", while max 0 or max 5 gives "yes". A null entry gives "no".
			if (entry!=null && (entry.getMaxCount()==0 || entry.getMaxCount()>1)) 
				sb.append("<br>&nbsp;").append("Repeating: yes");
			else 
				sb.append("<br>&nbsp;").append("Repeating: no");
			
			// Only plain segments can get the missing-definition line, and groups, arrays and
			// choices never do.
			if (def==null && !sgm.isGroup() && !sgm.isArray() && !isSegmentChoice)
				sb.append("<br>&nbsp;<font color=\"red\"><b>Definition not found</b>&nbsp;</font>"); 
			
			sb.append("</html>");
			return sb.toString();
		} else if (element instanceof IMSxField) {
			IMSxField field=(IMSxField)element;
			IMSxSegment sgm=field.getParentSegment();
			FieldEntry entry=field.getEntry();
			FieldDefinition fieldDef=field.getDefinition();
			
			// A field with no parent segment gets no tooltip at all.
			if (sgm==null) return null;
			StringBuffer sb=new StringBuffer();
			sb.append("<html>");
			//--line 1--
			sb.append("&nbsp;").append("<b>")
				.append(MSxUtil.getFieldPositionString(field))
				.append("</b>&nbsp;");
			// The blue header text is the field description, followed by the parenthesised value
			// description when there is one.
			sb.append("<font color=\"blue\">")
				.append("<b>")
				.append(getFieldDescription2(field))
				.append("</b>&nbsp;")
				.append("</font>");
			//--line 2--
			if (fieldDef==null) {
				//Unknown field
				sb.append("<br>&nbsp;<font color=\"red\"><b>Definition not found</b>&nbsp;</font>"); 
			} else {
				// Has definition
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>")
					.append(fieldDef.getName())
					.append(" ").append( field.isArray() ? "Field Array" : "Field")
					.append("</b></font>&nbsp;");
					
				// The entry lines are shown only when the field has an entry as well as a
				// definition. Only optionality code 2 is shown as required.
				if (entry!=null) {
				if (entry.getOptionality()==2) 
					sb.append("<br>&nbsp;").append("Required: yes");
				else 
					sb.append("<br>&nbsp;").append("Required: no");

				// As with segments, a repeat count of 0 counts as unlimited repetition.
				if (entry.getRepeatCount()==0 || entry.getRepeatCount()>1) 
					sb.append("<br>&nbsp;").append("Repeating: yes");
				else 
					sb.append("<br>&nbsp;").append("Repeating: no"); 

				// A maximum length of 0 means the length is not limited.
				if (entry.getMaxLength()==0) 
					sb.append("<br>&nbsp;").append("Length (max): not limited");
				else 
					sb.append("<br>&nbsp;").append("Length (max): ").append(entry.getMaxLength());

				// A table number of zero or less is shown as "Table: no".
				if (entry.getTableNumber()<=0) 
					sb.append("<br>&nbsp;").append("Table: no");
				else 
					sb.append("<br>&nbsp;").append("Table: ").append(entry.getTableNumber());
				}
			}
			
			sb.append("</html>");
			return sb.toString(); 
		}
		
		return null;
	}

	
	
	/*
	 * Get name of choice segment (list of supported segment  names)
	 */
	private String getSegmentChoiceName(ISegmentEntry entry)
	{
		// Lists at most three alternative segment names, separated by commas, and adds ",..." when
		// more exist. For example, entries A–E give "A,B,C,...", two entries give "A,B", and zero
		// entries give an empty string.
		StringBuffer sb=new StringBuffer();
		
		int MAX_COUNT=3;
		int count=Math.min(MAX_COUNT, entry.getSegmentEntriesCount());
		
		for(int i=0; i<count; i++) {
			sb.append(entry.getSegmentEntry(i).getName());
			if (i!=count-1)
				sb.append(',');
			else {
				// The more-entries check runs only after the last name has been appended.
				if (count!=entry.getSegmentEntriesCount())
					sb.append(",...");
			}
		}
		
		return sb.toString();
	}
	
	
	
	private String nullToUnknown(String s)
	{
		return s!=null ? s : "unknown";
	}
	
	/**
	 * Compares strings without failing on null: two nulls are equal, and exactly one null is
	 * unequal.
	 */
	private boolean equals(String s1, String s2)
	{
		if (s1==null && s2==null)
			return true;
		else if (s1!=null && s2==null)
			return false;
		else if (s1==null && s2!=null)
			return false;
		else
			return s1.equals(s2);
	}
	
	
	/**
	 * Returns the field description, followed by a space and the value description when
	 * createFieldValueDescription returns one.
	 */
	private String getFieldDescription2(IMSxField field) 
	{
		List<IMSxElement> parents=MSxUtil.getParents(field);
		parents.add(field); 
		IMSxSegment segment=field.getParentSegment();
		parents.indexOf(segment);
		
		StringBuffer sb=new StringBuffer();
		sb.append(getFieldDescription(field));
		String fieldValueDescription=createFieldValueDescription(field);
		if (fieldValueDescription!=null)
			sb.append(' ').append(fieldValueDescription);
		return sb.toString();
	}

	
	/**
	 * Accepts a null field and returns "Unknown" when there is no field or no entry.
	 */
	private String getFieldName(IMSxField field)
	{
		if (field!=null && field.getEntry()!=null) 
			return field.getEntry().getName(); 
		else 
			return "Unknown";
	}

	
	/*
	 * Returns field entry's description if entry found
	 * otherwise field  definition's description if found
	 * otherwise 'Unknown'
	 */
	private String getFieldDescription(IMSxField field)
	{
		// The entry's description is returned even if it is null, so the definition is consulted
		// only when the entry itself is absent.
		if (field.getEntry()!=null)
			return field.getEntry().getDescription();
		else if (field.getDefinition()!=null)
			return field.getDefinition().getDescription();
		else 
			return "Unknown";
	}

	
	/*
	 * Returns 
	 * for segment choices, the real segment definition's description if found,
	 * otherwise the choice entry's description;
	 * for other segments, the entry's description if found,
	 * otherwise the definition's description, otherwise null
	 */
	private String getSegmentDescription(IMSxSegment segment)
	{
		if (segment.getEntry()!=null && segment.getEntry().getType()==ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			if (segment.isReal() && segment.getDefinition()!=null)
				return segment.getDefinition().getDescription();
			else
				return segment.getEntry().getDescription();
		} else {
			if (segment.getEntry()!=null)
				return segment.getEntry().getDescription();
			else if (segment.getDefinition()!=null)
				return segment.getDefinition().getDescription();
			else 
				return null;
		}
	}

	
	/*
	 * Creates field value description 
	 * based on table references / data types
	 * if applicable for specified field
	 */
	public String createFieldValueDescription(IMSxField field)
	{
		// Any exception during the lookup is printed and turned into null, so the tooltip is still
		// built without a value part.
		try {
			//get object's entry
			if (field==null) 
				return null;
			FieldEntry entry=field.getEntry();
			if (entry==null)
				return null;
			
			// get field data to lookup 
			DataRange fieldDataRange=field.getDataRange();
			// A field without a data range has no text to describe.
			if (fieldDataRange==null)
				return null;
			IData rootData=field.getData();
			// The raw value is the text at the range's start offset and length in the field's
			// data.
			String fieldValue=rootData.getString(field.getDataRange().getStartOffset(), field.getDataRange().getLength());
			
			String fieldName=entry.getName();
			
			// if field has table definition 
			ITable table=getFieldTable(field);

			// A table lookup takes priority over date handling. If a table exists but yields no
			// non-empty description, the method returns null without trying date formatting.
			if (table!=null) {
				// For example, value "A" matching an item described as "Alpha" gives "(A -
				// Alpha)".
				String s=findDescriptionByValue(table, fieldValue);
				if (s!=null && s.length()>0)
					return "("+fieldValue+" - "+s+")";
			} else {
				// The data type is taken from the entry name: DT is formatted as a date, and DTM
				// as a timestamp.
				if ("DT".equals(fieldName)) {
					String s=DataHelper.convertDtToString(fieldValue);
					return (s!=null && s.length()!=0) ? "("+s+")" : null;
				} else if ("DTM".equals(fieldName)) {
					String s=DataHelper.convertTsToString(fieldValue);
					return (s!=null && s.length()!=0) ? "("+s+")" : null;
				} else if ("ST".equals(fieldName)) {
					//get enclosing field parent
					IMSxFieldContainer parent=field.getParentContainer();
					// An ST component is formatted as a timestamp only when its enclosing
					// container is a field whose entry is named TS.
					if (!(parent instanceof IMSxField)) 
						return null;
					IMSxField parentField=(IMSxField)parent;
					
					//entry of parent field's datatype
					FieldEntry parentDatatypeEntry=parentField.getEntry();
					if (!parentDatatypeEntry.getName().equals("TS"))
						return null;
					
					String s=DataHelper.convertTsToString(fieldValue);
					return (s!=null && s.length()!=0) ? "("+s+")" : null;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/*
	 * Table associated with current field 
	 * (lookup by table number)
	 */
	private ITable getFieldTable(IMSxField field) 
	{
		// The table number comes from MSxUtil and is resolved through the table factory, giving
		// null when either step yields nothing.
		int num=MSxUtil.getTableNumber(field);
		return getTable(num);
	}
	
	
	
	private ITable getTable(int tableNumber)
	{
		// When there is no table factory there are no tables, so the caller goes on to the date
		// and timestamp checks.
		if (application.getModel().getTableFactory()==null) return null;
		return application.getModel().getTableFactory().getTable(tableNumber);
	}

	
	/*
	 * Find table item by table item's value
	 * return item description or null
	 */
	private String findDescriptionByValue(ITable table, String value)
	{
		// Scans the items in order, and the first item whose value equals the text exactly
		// supplies the description. A null value or no match gives null.
		if (value==null) return null;
		
		int n=table.getItemsCount();
		for(int i=0; i<n; i++) {
			TableItem item=table.getItem(i);
			if (value.equals(item.getValue())) {
				return item.getDescription();
			}
		}
		return null;
	}

}
