/*
 * Static helpers for a parsed HL7 message tree of MElement nodes (message, segments, fields) and
 * for the raw text it came from. Tree helpers walk parent and child links to find elements by text
 * range. getElementPath builds slash paths such as "/PID[2]/3" that findElementByPath resolves
 * back, and both name unnamed and choice segments the same way. Field helpers classify fields by
 * definition name or data type and look up code-table descriptions through an ISchema. Text
 * helpers split data into segment line ranges, check segment headers and cut a region at a
 * delimiter into start/end pairs; no state is kept between calls.
 */
package com.eldera.sevenedit.parser;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MUtil {

	/**
	 * Walks parent links upward and then reverses, so the list runs from the root down to the
	 * direct parent; the element itself is not included, and a root yields an empty list.
	 */
	public static List<MElement> getParents(MElement element) {
		if (element == null)
			return null;
		List<MElement> res = new ArrayList<MElement>(2);
		MElement currentElement = element;
		while ((currentElement = currentElement.getParentElement()) != null) {
			res.add(currentElement);
		}
		if (res != null)
			Collections.reverse(res);
		return res;
	}

	/**
	 * Depth-first search, children before parent, for an element whose range equals range exactly;
	 * subtrees whose range does not contain range are skipped. Example: root 0..50 with child
	 * 0..20 and range 0..20 returns the child, while range 0..10 finds no exact match and returns
	 * null.
	 */
	public static MElement findElementForDataRange(MElement root,
			TextRange range) {
		if (root.getTextRange() == null
				|| !root.getTextRange().contains(range))
			return null;
		int n = root.getChildrenCount();
		for (int i = 0; i < n; i++) {
			MElement el = root.getChildAt(i);
			MElement el2 = findElementForDataRange(el, range);
			if (el2 != null)
				return el2;
		}
		if (root.getTextRange() != null
				&& root.getTextRange().matches(range))
			return root;
		return null;
	}
	
	/**
	 * Same descent, but accepts containment, so it returns the deepest element found first whose
	 * range covers range. Example: root 0..50 with children 0..20 and 21..50 and range 5..10
	 * returns the first child, or a descendant of it, and falls back to root only when no child
	 * covers it.
	 */
	public static MElement getElementContainingDataRange(MElement root, TextRange range) {
		if (root.getTextRange() == null
				|| !root.getTextRange().contains(range))
			return null;
		int n = root.getChildrenCount();
		for (int i = 0; i < n; i++) {
			MElement el = root.getChildAt(i);
			MElement el2 = getElementContainingDataRange(el, range);
			if (el2 != null)
				return el2;
		}
		if (root.getTextRange() != null
				&& root.getTextRange().contains(range))
			return root;
		return null;
	}

	/**
	 * Follows the first child at each level; a leaf returns itself.
	 */
	public static MElement getDeepestChild(MElement root) {
		if (root.getChildrenCount() == 0)
			return root;
		return getDeepestChild(root.getChildAt(0));
	}

	/**
	 * Flattens the container in order, recursing into group and array segments so only plain
	 * segments are added. The list is created lazily and appended to in place, so the result is
	 * null when nothing was added and null was passed in.
	 */
	public static List<MSegment> appendSegments(MSegmentContainer container,
			List<MSegment> list) {
		if (container == null)
			return list;
		int n =container.getSegmentsCount();
		for (int i = 0; i < n; i++) {
			MSegment s = container.getSegment(i);
			if (!s.isGroup() && !s.isArray()) {
				if (list == null)
					list = new ArrayList<MSegment>(2);
				list.add(s);
			} else
				list = appendSegments(s, list);
		}
		return list;
	}

	public static boolean isDateField(MField field) {
		return checkFieldNameEquals("DT", field);
	}

	/**
	 * Return true if specified segment field level is a delimiters field (MSH.1 or MSH.2)
	 */
	public static boolean isDelimitersField(MField field) {
		try {
			MSegment segment = field.getParentSegment();
			if (!"MSH".equals(segment.getName()))
				return false;
			int fieldIndex = segment.getFieldIndex(field);
			return (fieldIndex == 0 || fieldIndex == 1);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True for fields whose definition is named TS or DTM, and for components whose parent field
	 * is named TS; a missing definition gives false. Any exception, such as a parent that is not a
	 * field container, also gives false.
	 */
	public static boolean isTimestampField(MField field) {
		try {
			if (field.getDefinition() == null)
				return false;
			if (checkFieldNameEquals("TS", field)
				|| checkFieldNameEquals("DTM", field))
				return true;
			MFieldContainer parent = ((MFieldContainer) field
					.getParentElement());
			if (!(parent instanceof MField)
					|| !checkFieldNameEquals("TS", (MField) parent))
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFormattedDataField(MField field) {
		return checkFieldNameEquals("FT", field);
	}

	/**
	 * Compares the definition name, not the data type; a null name or missing definition gives
	 * false.
	 */
	public static boolean checkFieldNameEquals(String name, MField field) {
		if (name == null || field.getDefinition() == null)
			return false;
		return name.equals(field.getDefinition().getName());
	}

	/**
	 * Collects zero-based indexes from the outermost container down to the segment, stopping at
	 * the first container that is not an MSegment. Example: a segment at index 0 of a group that
	 * is at index 2 of the message gives [2, 0].
	 */
	public static List<Integer> getSegmentPathToMessage(MSegment segment) {
		try {
			List<Integer> res = null;
			MSegmentContainer containter = null;
			MSegment tmpSegment = segment;
			boolean end = false;
			while (!end) {
				containter = tmpSegment.getParentContainer();
				if (containter == null)
					break;
				// An array wrapper is not recorded; the walk moves to the array, and the array's
				// index in its own parent is used instead, so every repetition gets the same path.
				if (containter instanceof MSegment
						&& ((MSegment) containter).isArray()) {
					tmpSegment = (MSegment) containter;
					continue;
				}

				if (res == null)
					res = new ArrayList<Integer>(2);
				res.add(new Integer(containter.getSegmentIndex(tmpSegment)));

				if (!(containter instanceof MSegment)) {
					break;
				} else
					tmpSegment = (MSegment) containter;
			}
			Collections.reverse(res);
			return res;
		} catch (Exception e) {
			throw new RuntimeException("Error calculating segment path.", e);
		}
	}

	/**
	 * The message maps to "", so every other path starts with "/". Segments use their name ("???"
	 * if null, "---" for a choice entry) plus a 1-based "[n]" when earlier siblings share the name
	 * and "*" when the segment is an array. Fields use their 1-based position plus "*" for arrays.
	 * Example: in a message with MSH, PID, PID, the third field of the second PID is "/PID[2]/3".
	 */
	public static String getElementPath(MElement element) {
		if (element == null)
			return null;
		if (element instanceof MMessage)
			return "";
		if (element instanceof MSegment) {
			MSegment segment = (MSegment) element;
			MSegmentContainer segmentContainer = segment.getParentContainer();
			String segmentName = segment.getName();
			if (segmentName == null)
				segmentName = "???";
			// Choice entries are written as "---" here and in findSegment, so paths built and
			// resolved agree.
			if (segment.getEntry() != null
					&& segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE)
				segmentName = "---";
			if (segmentContainer instanceof MSegment
					&& ((MSegment) segmentContainer).isArray()) {
				MSegment parentSegment = (MSegment) segmentContainer;
				if (parentSegment.isArray()) {
					int idx = segmentContainer.getSegmentIndex(segment);
					return getElementPath(parentSegment) + "/" + segmentName
							+ "[" + (idx + 1) + "]";
				}
				return getElementPath((MElement) segmentContainer)
						+ segmentName;
			}
			// Counts earlier siblings with the same displayed name, so the first occurrence gets
			// no suffix and the second gets "[2]".
			int cnt = 0;
			int n = segmentContainer.getSegmentIndex(segment);
			for (int i = 0; i < n; i++) {
				MSegment sibling = segmentContainer.getSegment(i);
				String siblingName = sibling.getName();
				if (siblingName == null)
					siblingName = "???";
				if (sibling.getEntry() != null
						&& sibling.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE)
					siblingName = "---";
				if (segmentName.equals(siblingName))
					cnt++;
			}
			StringBuffer sb = new StringBuffer();
			sb.append(getElementPath((MElement) segmentContainer));
			sb.append("/");
			sb.append(segmentName);
			if (cnt > 0) {
				sb.append("[");
				sb.append(cnt + 1);
				sb.append("]");
			}
			if (segment.isArray())
				sb.append("*");
			return sb.toString();
		} else if (element instanceof MField) {
			MField field = (MField) element;
			MFieldContainer fieldContainer = field.getParentContainer();
			int idx = fieldContainer.getFieldIndex(field);
			if (field.isArray()) {
				StringBuffer sb = new StringBuffer();
				sb.append(getElementPath((MElement) fieldContainer));
				sb.append("/");
				sb.append(idx + 1);
				sb.append("*");
				return sb.toString();
			} else
				return getElementPath((MElement) fieldContainer) + "/"
						+ (idx + 1);
		}
		return null;
	}

	/**
	 * Reverses getElementPath: "" gives the message, and a path without a leading "/" gives null.
	 * Tokens starting with a digit are field positions, others are segment names, each with an
	 * optional trailing "*" and, for segments, a 1-based "[n]". Any exception, such as a
	 * non-numeric field token, is printed and null is returned.
	 */
	public static MElement findElementByPath(MMessage message, String path) {
		try {
			if (message == null || path == null)
				return null;
			if (path.length() == 0)
				return message;
			if (path.charAt(0) != '/')
				return null;
			path = path.substring(1);
			String[] tokens = StringHelper.explode(path, "/");
			if (tokens == null || tokens.length == 0)
				return null;
			MElement curElement = message;
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				if (isSegmentPath(token)) {
					if (!(curElement instanceof MSegmentContainer))
						return null;
					boolean array = (token.indexOf('*') != -1);
					if (array)
						token = token.substring(0, token.length() - 1);
					int idx = 0;
					String segmentName = token;
					if (containsIndex(token)) {
						// Example: "PID[2]" gives zero-based idx 1 and name "PID"; a trailing "*"
						// has already been stripped.
						idx = parseIndex(token) - 1;
						segmentName = removeIndex(token);
					}
					MSegment segment = findSegment((MSegmentContainer) curElement,
							segmentName, idx);
					curElement = segment;
					if (curElement == null)
						return null;
					// Without "*", an array resolves to its first repetition, so "/PID" reaches
					// the first element of a PID array. With "*" on a non-array segment, the next
					// token must be "NAME[1]" and is consumed; any other next token gives null.
					if (segment.isArray() && !array)
						curElement = segment.getSegment(0);
					else if (!segment.isArray() && array
							&& i + 1 < tokens.length) {
						if (!tokens[i + 1].equals(segmentName + "[1]"))
							return null;
						i++;
					}

				} else {
					if (!(curElement instanceof MFieldContainer))
						return null;
					boolean array = (token.indexOf('*') != -1);
					if (array)
						token = token.substring(0, token.length() - 1);
					int fieldIdx = Integer.parseInt(token) - 1;
					curElement = findField((MFieldContainer) curElement, fieldIdx);
					if (curElement == null)
						return null;
					MField field = (MField) curElement;
					// Same rule as for segments: a plain position enters an array field's first
					// repetition, and "*" on a non-array field must be followed by "1", which is
					// skipped.
					if (field.isArray() && !array)
						curElement = field.getField(0);
					else if (!field.isArray() && array
							&& i + 1 < tokens.length) {
						if (!tokens[i + 1].equals("1"))
							return null;
						i++;
					}
				}
			}
			return curElement;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the idx-th (zero-based) child whose displayed name equals name, using the same "???"
	 * and "---" substitutions as getElementPath; null when there are fewer matches.
	 */
	private static MSegment findSegment(MSegmentContainer container, String name,
			int idx) {
		int cnt = 0;
		int n2 = container.getSegmentsCount();
		for (int j = 0; j < n2; j++) {
			MSegment segment = container.getSegment(j);

			String segmentName = segment.getName();
			if (segmentName == null)
				segmentName = "???";
			if (segment.getEntry() != null
					&& segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE)
				segmentName = "---";
			if (name.equals(segmentName)) {
				if (idx == cnt)
					return segment;
				cnt++;
			}
		}
		return null;
	}

	private static MField findField(MFieldContainer container, int idx) {
		// Rejects negative indexes, such as those from a "0" token, and indexes past the last
		// field.
		if (idx < 0 || idx > container.getFieldsCount() - 1)
			return null;
		return container.getField(idx);
	}

	private static boolean containsIndex(String name) {
		return name.indexOf("[") != -1;
	}

	/**
	 * Only the first character decides: a leading digit means a field position.
	 */
	private static boolean isSegmentPath(String name) {
		return !Character.isDigit(name.charAt(0));
	}

	/**
	 * Expects "[" before "]"; "PID[2]" gives 2.
	 */
	private static int parseIndex(String name) {
		int idx = name.indexOf("[");
		int idx2 = name.indexOf("]");
		String idxStr = name.substring(idx + 1, idx2);
		return Integer.parseInt(idxStr);
	}

	private static String removeIndex(String name) {
		int idx = name.indexOf("[");
		return name.substring(0, idx);
	}
	
	/**
	 * For components of HD, CWE and CE, some positions take the table number of the parent field.
	 * HD needs exactly three components, or -1 is returned, and its first component uses the
	 * parent's table only when the other two are not real. CWE uses it for components 1, 4 and 10,
	 * and CE for components 1 and 4. All other cases use the field's own number, and a null field
	 * gives 0.
	 */
	public static int getTableNumber(MField field) {
		if (field == null)
			return 0;
		String parentDatatype = getParentDatatype(field);
		if ("HD".equals(parentDatatype)) {
			MField parentField = (MField)field.getParentElement();
			if (parentField.getFieldsCount() != 3)
				return -1;
			if (parentField.getFieldIndex(field) == 0 && field.isReal() && !parentField.getField(1).isReal() && !parentField.getField(2).isReal())
				return parentField.getTableNumber();
			return field.getTableNumber();
		}
		else if ("CWE".equals(parentDatatype)) {
			MField parentField = (MField)field.getParentElement();
			if (parentField.getFieldIndex(field) == 0 || parentField.getFieldIndex(field) == 3 || parentField.getFieldIndex(field) == 9)
				return parentField.getTableNumber();
		}
		else if ("CE".equals(parentDatatype)) {
			MField parentField = (MField)field.getParentElement();
			if (parentField.getFieldIndex(field) == 0 || parentField.getFieldIndex(field) == 3)
				return parentField.getTableNumber();
		}
		return field.getTableNumber();
	}
	
	public static String getParentDatatype(MField field) {
		// Null for fields whose parent is not a field, such as top-level segment fields.
		if (!(field.getParentElement() instanceof MField))
			return null;
		MField parentField = (MField)	field.getParentElement();
		return parentField.getDataType();
	}
	
	/**
	 * Get name of field component according to hl7 data type definitions
	 * (f.e. "PID-3", "EI-1", "EI-2", etc)
	 */
	public static String getComponentName(MField field) {
		if (field.getParentElement() instanceof MSegment) {
			MSegment parentSegment = (MSegment) field.getParentElement();
			return String.format("%s-%s", parentSegment.getName(),
					parentSegment.getFieldIndex(field) + 1);
		} else {
			MField parentField = (MField) field.getParentElement();
			return String.format("%s-%s", parentField.getDataType(),
					parentField.getFieldIndex(field) + 1);
		}
	}
	
	/**
	 * Get message definition description
	 */
	public static String getMessageDescription(MMessage message) {
		MessageDefinition definition = message.getDefinition();
		return definition != null ? definition.getDescription() : "Undefined Message";
	}
	
	/**
	 * The entry description is tried before the segment definition description, and "Undefined
	 * Segment" is the fallback.
	 */
	public static String getSegmentDescription(MSegment segment) {
		ISegmentEntry segmentEntry = segment.getEntry();
		if (segmentEntry != null && segmentEntry.getDescription() != null)
			return segmentEntry.getDescription(); 
		SegmentDefinition definition = segment.getDefinition();
		if (definition != null && definition.getDescription() != null)
			return definition.getDescription();	
		return "Undefined Segment";
	}
	
	/**
	 * Describes the value of a primitive field. A resolved code table takes priority, even when no
	 * item matches; otherwise DT and DTM values, and ST components of a TS parent, are formatted
	 * as dates or timestamps. Empty results and any exception, which is logged, give null.
	 */
	public static String createFieldValueDescription(ISchema schema, MField field) {
		try {
			if (field == null)
				return null;
			if (!field.isPrimitive()) // f.e. HD
				return null;
			String value = field.getContent();
			String fieldDataType = field.getDataType();
			ITable table = getFieldTable(schema, field);
			if (table != null) {
				String descr = findTableDescriptionByValue(table, value);
				if (descr != null && descr.length() > 0)
					return descr;
				return null;
			}
			if ("DT".equals(fieldDataType)) {
				String tsStr = DataHelper.convertDtToString(value);
				if (tsStr == null || tsStr.length() == 0)
					return null;
				return tsStr;
			}
			if ("DTM".equals(fieldDataType)) {
				String tsStr = DataHelper.convertTsToString(value);
				if (tsStr == null || tsStr.length() == 0)
					return null;
				return tsStr;
			}
			if (!"ST".equals(fieldDataType))
				return null;
			MFieldContainer parent = field.getParentContainer();
			if (!(parent instanceof MField))
				return null;
			MField parentField = (MField)parent;
			if (!parentField.getDataType().equals("TS"))
				return null;
			String tsStr = DataHelper.convertTsToString(value);
			if (tsStr == null || tsStr.length() == 0)
				return null;
			return tsStr;	
		}
		catch (Exception e) {
			ExceptionHelper.logError(e);
			return null;
		}
	}
	
	static ITable getFieldTable(ISchema schema, MField field) {
		int num = getTableNumber(field);
		return getTable(schema, num);
	}
	
	static ITable getTable(ISchema schema, int tableNumber) {
		if (schema == null)
			return null;
		return schema.getTable(tableNumber);
	}
	
	/**
	 * Linear scan that returns the description of the first item whose value equals value exactly;
	 * a null value gives null.
	 */
	static String findTableDescriptionByValue(ITable table, String value) {
		if (value == null)
			return null;
		int n = table.getItemsCount();
		for (int i = 0; i < n; i++) {
			TableItem item = table.getItem(i);
			if (value.equals(item.getValue()))
				return item.getDescription();
		}
		return null;
	}
	
	public static List<TextRange> scanSegmentBounds(CharSequence data) {
		return scanSegmentBounds(data, 0, data.length());
	}

	/**
	 * Splits [start, end) into line ranges that exclude terminators, where "\n", "\r" and "\r\n"
	 * each end one line. Blank lines give empty ranges, text after the last terminator gives a
	 * final range, and a trailing terminator adds none. Example: "A\r\nB\rC" gives (0,1), (3,4),
	 * (5,6).
	 */
	public static List<TextRange> scanSegmentBounds(CharSequence data, int start, int end) {
		List<TextRange> segmentBounds = new ArrayList<TextRange>(1);
		int sgmStart = start;
		for (int i = start; i < end; i++) {
			char c = data.charAt(i);
			if (c == '\n') {
				segmentBounds.add(new TextRange(sgmStart, i));
				sgmStart = i + 1;
				continue;
			}
			if (c == '\r') {
				// A "\r" at the last position of the region is treated as a lone terminator;
				// characters at or past end are never read.
				if (i + 1 < end) {
					char c2 = data.charAt(i + 1);
					if (c2 == '\n') {
						segmentBounds.add(new TextRange(sgmStart, i));
						sgmStart = i + 2; // jump over \n
						i++;
						continue;
					}
				}
				segmentBounds.add(new TextRange(sgmStart, i));
				sgmStart = i + 1;
			}
		}
		if (sgmStart < end)
			segmentBounds.add(new TextRange(sgmStart, end));
		return segmentBounds;
	}
	
	/**
	 * Requires the first three characters to be A-Z or 0-9 and, when there are more than three,
	 * the fourth to be the field delimiter. A bare "MSH" passes, and any exception gives false.
	 */
	public static boolean validSegment(String sgmChunk, Delimiters delimiters) {
		try {
			String text = sgmChunk.toString();
			if (text.length() < 3)
				return false;
			if (text.length() >= 4 && text.charAt(3) != delimiters.getFieldDelimiter())
				return false;
			for (int i = 0; i < 3; i++) {
				char ch = text.charAt(i);
				if (!validSegmentChar(ch))
					return false;
			}
			return true;	
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public static boolean validSegmentChar(char ch) {
		return (ch >='A' && ch <='Z') || (ch >= '0' && ch <='9');
	}
	
	/**
	 * Level 0 maps to the component delimiter and level 1 to the subcomponent delimiter; any other
	 * level throws.
	 */
	public static char delimiterByLevel(Delimiters delimiters, int level) {
		if (level == 0)
			return delimiters.getComponentDelimiter();
		else if (level == 1)
			return delimiters.getSubcomponentDelimiter();
		else
			throw new RuntimeException("Invalid field level: " + level);
	}
	
	public static String highestVersion(ISchema schema) {
		if (schema == null)
			return null;
		List<String> versions = schema.getVersions();
		if (versions == null || versions.size() == 0)
			return null;
		// Sorts a copy so the schema's list is not reordered; natural String order compares
		// character by character, for example "2.5" < "2.5.1" < "2.6".
		versions = new ArrayList<String>(versions);
		Collections.sort(versions);
		return versions.get(versions.size() - 1);
	}
	
	public static SegmentDefinition segmentDefinition(ISchema schema, String version, String segmentName) {
		if (schema == null)
			return null;
		return schema.getSegmentDefinition(version, segmentName);
	}
	
	/**
	 * Returns the first three characters of the region when it holds at least three and they lie
	 * inside chunk, otherwise null; the characters are not checked.
	 */
	public static String parseSegmentName(String chunk, int start, int end) {
		if ((end - start) < 3)
			return null;
		if (start + 3 <= chunk.length())
			return chunk.substring(start, start + 3);
		return null;
	}
	
	/** 
	 * Array of 'start', 'end' pairs is always returned (never null).
	 */
	static int[] explode(String str, char character, int fromIdx, int toIdx) {
		// The first pass counts delimiters to size the array at two slots per piece (count plus
		// one pieces), and the second fills [start, end) pairs, where each end is a delimiter
		// position and the next start is one past it. Example: "a|bc|" over 0..5 gives [0,1, 2,4,
		// 5,5], whose last piece is empty.
		int size = 0;
		for (int i = fromIdx; i < toIdx; i++) {
			char c = str.charAt(i);
			if (c == character)
				size++;
		}
		if (size == 0)
			return new int[] {fromIdx, toIdx};

		int[] ary = new int[2 * size + 2];
		int ptr = 0;
		for (int i = fromIdx; i < toIdx; i++) {
			char c = str.charAt(i);
			if (c == character) {
				if (ptr == 0) {
					ary[2 * ptr] = fromIdx;
					ary[2 * ptr + 1] = i;
				} else {
					ary[2 * ptr] = ary[2 * ptr - 1] + 1;
					ary[2 * ptr + 1] = i;
				}
				ptr++;
			}
		}
		// The last piece starts one past the final delimiter and runs to toIdx.
		ary[ary.length - 2] = ary[ary.length - 3] + 1;
		ary[ary.length - 1] = toIdx;
		return ary;
	}
	
}
