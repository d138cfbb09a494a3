/*
 * Checks raw HL7 text for structural and value problems and collects them as Problem objects.
 * validate first confirms that some line starts with "MSH", builds a DataLocationConverter that
 * maps offsets to line indexes, and parses the text into an MSx message tree using the definition
 * factory and the version settings. It then walks the tree: segment containers recurse into groups
 * and arrays, and simple segments hand their fields to the field walker, which recurses into
 * repetitions and components. Each check is switched by a boolean flag, and table checks also need
 * a table factory. After validate returns, results are read with getProblems, getProblem and
 * getProblemsCount, and the next validate call discards them.
 */
package com.eldera.sevenedit.validator.model;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.data.DataChunk;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.data.IDataRange;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegmentContainer;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.DelimitersHelper;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.model.util.ts.HL7TimestampFormatException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Validator is responsible for finding problems in HL7 message.
 * <p>
 * This class scans message structure for:
 * <li>missing required fields or segments</li>
 * <li>message delimiters</li>
 * <li>table values</li>
 * <li>numeric fields</li>
 * <li>fields length</li>
 * <li>sizes of segment and field arrays</li>
 * <li>timestamp fields</li>
 * <p>
 */
public class Validator {

	/**
	 * Document under validation, set by validate; isValidSegment reads segment text from it, while
	 * field checks read through each field's own getData().
	 */
	IData data;
	/**
	 * Stays null until the first addProblem, so a run that finds nothing leaves it null; the count
	 * and index getters treat null as empty.
	 */
	List<Problem> problems;
	IDefinitionFactory definitionFactory;
	ITableFactory tableFactory;
	/**
	 * Rebuilt on each run after the header check; getLine dereferences it for any non-null range,
	 * so no problem with a range may be created before it exists.
	 */
	DataLocationConverter dataLocationConverter;
	
	/**
	 * Check switches: the definition and segment-location checks default to off and all others
	 * default to on.
	 */
	boolean checkMessageHeaderMissing = true;
	boolean checkMessageVersionDefined = true;
	boolean checkMessageNameDefined = true;
	boolean checkMessageDateTimeDefined = true;
	boolean checkMessageControlIdDefined = true;
	boolean checkMessageProcessingIdDefined = true;
	boolean checkSegmentName = true;
	boolean checkSegmentFormat = true;
	boolean checkRequiredSegments = true;
	boolean checkRequiredFields = true;
	boolean checkSegmentArraySize = true;
	boolean checkFieldArraySize = true;
	boolean checkTimestampFormat = true;
	boolean checkNumericFields = true;
	boolean checkTableValues = true;
	boolean checkFieldLength = true;
	boolean checkMessageDefinitions = false;
	boolean checkSegmentDefinitions = false;
	boolean checkFieldDefinitions = false;
	boolean checkSegmentLocation = false;
	
	
	/**
	 * Both versions are handed to MSxStructure before parsing, so they must be set before validate
	 * to take effect.
	 */
	String forcedVersion;
	String defaultVersion;
	
	/**
	 * A value of exactly two double-quote characters; the numeric, timestamp, table and length
	 * checks treat it like an empty value.
	 */
	private static final String NO_VALUE = "\"\"";
	
	/**
	 * Cleared at the start of validate and tested before each segment, so a call to interrupt only
	 * has an effect while a run is in progress.
	 */
	boolean interrupted;

	public Validator() {
	}

	/**
	 * Validates message and put problems in list.
	 * @param data raw HL7 document.
	 */
	public void validate(IData data) {
		// Any exception from parsing or from the helpers, including their own RuntimeExceptions,
		// is wrapped once more with the message "Unexpected error.".
		try {
			this.data = data;
			interrupted = false;
			// Problems from an earlier run are dropped before any check.
			problems = null;
			//checking if MSH header is present
			if (!messageHeaderPresent(data)) {
				addProblem(new Problem(Problem.MESSAGE_HEADER_MISSING, null, "Message header (MSH) not found.", null, null, null, 0));
				return;
			}

			dataLocationConverter = new DataLocationConverter(data);

			// The parse step needs the definition factory; the versions are set first so that
			// parse can use them.
			MSxStructure structure = new MSxStructure(data, getDefinitionFactory());
			structure.setDefaultVersion(defaultVersion);
			structure.setForcedVersion(forcedVersion);
			structure.parse();
			
			MSxMessage message = structure.getMessage();

			// Runs before the tree walk, so a missing message definition, if found, comes before
			// all other problems in the list.
			checkMessageDefinitionMissing(message);
			
			//find problems in hierachy: field-segment-group-message
			findProblems(message);
			
		} catch(Exception e) {
			throw new RuntimeException("Unexpected error.", e);
		}
	}
	
	/**
	 * Returns true if any line starts with "MSH", not only the first line, so "PID|...\rMSH|..."
	 * passes. BufferedReader.readLine ends a line at \r, \n or \r\n, so HL7's \r segment
	 * separators count as line breaks.
	 */
	private boolean messageHeaderPresent(IData data) throws Exception {
		String content = data.getString(0, data.getLength());
		String line = null;
		BufferedReader reader = new BufferedReader(new StringReader(content));
		boolean headerFound = false;
		while((line = reader.readLine()) != null) {
			if (line.startsWith("MSH")) {
				headerFound = true;
				break;
			}
		}
		reader.close();
		return headerFound;
	}
	
	/**
	 * Reports only when the check is enabled, both name and version are non-empty, and the parser
	 * attached no definition.
	 */
	private void checkMessageDefinitionMissing(IMSxMessage message) {
		if (!checkMessageDefinitions)
			return;
		
		//check only if we have name and version
		if (isEmpty(message.getName()) || isEmpty(message.getVersion()))
			return;
		
		//if definition object found, return immediately
		if (message.getDefinition()!=null)
			return;
		
		// Marks at most the first three characters of the message: a start of 10 and an end of 500
		// give the range 10..13, and a start of 10 with an end of 12 gives 10..12.
		int start = message.getDataRange().getStartOffset();
		int end = message.getDataRange().getEndOffset();
		DataRange range = message.getDataRange()!=null ? new DataRange(start, Math.min(start+3, end)) : null;
		String desc = "Message definition not found: " + message.getName() + " (" + null2unknown(message.getVersion()) + ")";
		Problem problem = new Problem(Problem.MESSAGE_DEFINITION_MISSING, MSxUtil.getElementPath(message), desc, message.getName(), null, range, getLine(range));
		// The name and version are stored as properties as well, so readers of the problem need
		// not parse the description text.
		problem.setProperty("name", message.getName());
		problem.setProperty("version", message.getVersion());
		addProblem(problem);
	}
	
	
	/**
	 * Called from the segment walker only for real, simple segments that have no definition; the
	 * problem range covers the segment name's first three characters.
	 */
	private void checkSegmentDefinition(IMSxSegment segment) {
		if (!checkSegmentDefinitions)
			return;
		
		//if definition object found, return immediately
		if (segment.getDefinition()!=null)
			return;
		
		int start = segment.getDataRange().getStartOffset();
		int end = segment.getDataRange().getEndOffset();
		DataRange range = segment.getDataRange()!=null ? new DataRange(start, Math.min(start+3, end)) : null;
		String desc = "Segment definition not found: " + segment.getName() + " (" + null2unknown(segment.getVersion()) + ")";
		Problem problem = new Problem(Problem.SEGMENT_DEFINITION_MISSING, MSxUtil.getElementPath(segment), desc, segment.getName(), "Undefined Segment", range, getLine(range));
		problem.setProperty("name", segment.getName());
		problem.setProperty("version", segment.getVersion());
		addProblem(problem);
	}

	
	/**
	 * Reaches the report only for a real field that has an entry but no definition; the version
	 * shown comes from the parent segment, and the range covers the whole field.
	 */
	private void checkFieldDefinition(IMSxField field) {
		if (!checkFieldDefinitions)
			return;
		
		//do not check if field is not part of the message (not real)
		if (!field.isReal())
			return;

		//if field has no entry, return immediately
		if (field.getEntry()==null)
			return;
		
		//if definition object found, return immediately
		if (field.getDefinition()!=null)
			return;
		
		if (field.getDefinition()==null && field.isReal() && field.getEntry()!=null) {
			String name = field.getEntry().getName();
			String version = field.getParentSegment().getVersion();
			int start = field.getDataRange().getStartOffset();
			int end = field.getDataRange().getEndOffset();
			DataRange range = field.getDataRange()!=null ? new DataRange(start, end) : null;
			String desc = "Field definition not found: " + name + " (" + null2unknown(version) + ")";
			Problem problem = new Problem(Problem.FIELD_DEFINITION_MISSING, MSxUtil.getElementPath(field), desc, name, "Undefined Field", range, getLine(range));
			problem.setProperty("name", name);
			problem.setProperty("version", version);
			addProblem(problem);
		}
	}
	
	
	/**
	 * Turns null or "" into "???" for descriptions; any other string is returned as it is.
	 */
	private String null2unknown(String s) {
		return s==null || s.length()==0 ? "???" : s;
	}
	
	
	
	//MSH has custom format
	private boolean validateMSH(IData data, DataRange range) {
		// Stops at the first problem and returns false, and the segment walker then returns from
		// the current container. Order: delimiters first, then the repeated separator at index 8,
		// then MSH-9, then MSH-12.
		try {
			String segment = data.getString(range.getStartOffset(), range.getLength());
			String sgmName = "MSH";
			String sgmDesc = "Message Header";
			String sgmPath = "/MSH";
			
			//validate message delimiters
			Problem p = validateDelimiters(sgmPath, data, range, sgmName, sgmDesc);
			if (p!=null) {
				addProblem(p);
				return false;
			}
			
			// Characters 3 to 7 hold the field separator and the four encoding characters, so
			// character 8 must repeat the separator, as in "MSH|^~\&|"; a header shorter than nine
			// characters skips this test. The range marks only offset 8, and the delimiter
			// property holds the expected character.
			if (segment.length()>=9 && segment.charAt(8)!=segment.charAt(3)) {
				DataRange r = new DataRange(range.getStartOffset()+8, range.getStartOffset()+9);
				Problem problem = new Problem(Problem.FIELD_DELIMITER_EXPECTED, sgmPath, "Field delimiter expected", sgmName, sgmDesc, r, getLine(r));
				problem.setProperty("delimiter", "" + segment.charAt(3));
				addProblem(problem);
				return false;
			}

			// After splitting at the separator, element 0 is "MSH" and element 1 holds the
			// encoding characters (MSH-2), so index 8 is MSH-9 and index 11 is MSH-12.
			String[] fields = StringHelper.explode(segment, segment.charAt(3));

			//missing message name (MSH-9)
			if (checkMessageNameDefined && (fields.length<9 || fields[8]==null || fields[8].length()==0)) {
				// The marked range is the three-letter name, but the line number is taken from the
				// whole segment range.
				DataRange r = new DataRange(range.getStartOffset(), range.getStartOffset()+3);
				Problem problem = new Problem(Problem.MESSAGE_NAME_MISSING, sgmPath, "Message name required", sgmName, sgmDesc, r, getLine(range));
				addProblem(problem);
				return false;
			}		

			//missing message version (MSH-12)
			if (checkMessageVersionDefined && (fields.length<12 || fields[11]==null || fields[11].length()==0)) {
				DataRange r = new DataRange(range.getStartOffset(), range.getStartOffset()+3);
				Problem problem = new Problem(Problem.MESSAGE_VERSION_MISSING, sgmPath, "Message version required", sgmName, sgmDesc, r, getLine(range));
				addProblem(problem);
				return false;
			}

			return true;
		} catch(Exception e) {
			throw new RuntimeException("Error validating message header.", e);
		}
	}
	

	//check other segment format (first three letters + fp etc)
	private boolean isValidSegment(IMSxSegment segment) {
		// Returns false for a null or empty range. Each flag disables only its own test, and the
		// length-under-three rule always applies.
		try {
			DataRange range = segment.getDataRange();
			Delimiters delimiters = segment.getDelimiters();
			if (range==null || range.getLength()==0)
				return false;
			
			DataChunk sgmChunk = data.getDataChunk(range.getStartOffset(), range.getLength(), null);
			
			//validation may be turned off
			if (checkSegmentName && range.getLength()>=3) {
				// Two passes over the three name characters: the first rejects lower-case letters
				// and the second rejects anything that is not a letter or digit. "PV1" passes,
				// "pid" fails the first pass and "P-D" fails the second.
				for (int i=0; i<3; i++) {
					char ch = sgmChunk.charAt(i);
					if (Character.isLetter(ch) && !Character.isUpperCase(ch))
						return false;
				}
				for (int i=0; i<3; i++) {
					char ch = sgmChunk.charAt(i);
					if (!Character.isLetter(ch) && !Character.isDigit(ch))
						return false;
				}
				
			}
			
			// Falls back to a default Delimiters object when the parser gave the segment none, so
			// the field-separator test still has a character to compare with.
			if (delimiters==null)
				delimiters = new Delimiters();
			
			if (range.getLength()<3)
				return false;
			// Only a segment longer than three characters must have the field delimiter at index
			// 3; a bare "ZZZ" of length three passes.
			if (checkSegmentFormat && (range.getLength()>3) && sgmChunk.charAt(3)!=delimiters.getFieldDelimiter())
				return false;
			return true;
		} catch(Exception e) {
			throw new RuntimeException("Error validating segment.", e);
		}
	}
	
	
	/**
	 * Returns null when the delimiters are acceptable and a Problem otherwise; the caller adds it.
	 * A range of three or fewer characters holds only "MSH" and is reported as missing delimiters.
	 */
	private Problem validateDelimiters(String elementPath, IData data, DataRange range, String sgmName, String sgmDesc) {
		try {
			if (range.getLength()<=3) {
				return new Problem(Problem.MISSING_DELIMITERS, elementPath, "Message delimiters required", sgmName, sgmDesc, range, getLine(range));
			}

			// Takes up to five characters starting at offset 3, clipped to the segment end;
			// "MSH|^~" yields only three characters and is reported as invalid before parsing.
			DataRange r = new DataRange(range.getStartOffset()+3, Math.min(range.getEndOffset(), range.getStartOffset()+8));		
			String str = data.getString(r.getStartOffset(), r.getLength());
			
			if(str.length()<5) {
				return new Problem(Problem.INVALID_DELIMITERS, elementPath, "Invalid message delimiters", sgmName, sgmDesc, r, getLine(r));
			}
			
			Delimiters delims = DelimitersHelper.parseDelimiters(str);
			if (DelimitersHelper.isValidDelimiters(delims))
				return null;
			return new Problem(Problem.INVALID_DELIMITERS, elementPath, "Invalid message delimiters", sgmName, sgmDesc, r, getLine(r));
		} catch(Exception e) {
			throw new RuntimeException("Error validating message delimiters.", e);
		}
	}
	
	
	//root element (message) must be a segment container
	private void findProblems(IMSxSegmentContainer container) {
		//check if segments exist
		int n = container.getSegmentsCount();
		// The interrupt flag is tested before each segment at every nesting level, so an
		// interrupted run stops part-way and keeps the problems found so far.
		for (int i=0; i<n && !isInterrupted(); i++) {
			IMSxSegment segment = container.getSegment(i);
			String sgmDesc = MSxUtil.getSegmentDescription(segment);

			//skip real segments without data
			if (segment.isReal() && (segment.getDataRange()==null || segment.getDataRange().getLength()==0)) {
				continue;
			}

			//check segment name (for simple segments only)
			if (segment.isReal() && !segment.isGroup() && !segment.isArray()) {
				// If the MSH header fails, the walker returns from this container, so the segments
				// after it at this level are not examined.
				if ("MSH".equals(segment.getName())) {
					if (!validateMSH(data, segment.getDataRange()))
						return;
				} else {
					// A segment that fails the name test is skipped even when checkSegmentFormat
					// is off, but the INVALID_SEGMENT problem is only recorded when that flag is
					// on.
					if (!isValidSegment(segment)) {
						if (checkSegmentFormat) {
							Problem problem = new Problem(Problem.INVALID_SEGMENT, MSxUtil.getElementPath(segment), "Invalid segment", null, null, segment.getDataRange(), getLine(segment.getDataRange()));
							addProblem(problem);
						}
						continue;
					}
				}
			}

			//check if found simple segment has definition
			if (segment.isReal() && !segment.isGroup() && !segment.isArray() && segment.getDefinition()==null) {
				// A simple segment without a definition is reported only if that check is enabled,
				// and in every case its fields are not walked.
				checkSegmentDefinition(segment);
				continue;
			}

			ISegmentEntry sgmEntry = segment.getEntry();

			//check segment location
			if (checkSegmentLocation) {
				// A segment that has no structure entry is reported as misplaced, marking three
				// characters from the segment range's P0 offset, and it is not walked further.
				if (sgmEntry==null) {
					DataRange range = new DataRange(segment.getDataRange().getP0(), segment.getDataRange().getP0() + 3);
					String text = String.format("Invalid segment location: %s", segment.getName());
					Problem problem = new Problem(Problem.INVALID_SEGMENT_LOCATION, MSxUtil.getElementPath(segment), text, segment.getName(), sgmDesc, range, getLine(segment.getDataRange()));
					addProblem(problem);
					continue;
				}
			}

			//check if required segments available
			if (!segment.isReal()) {
				// A non-real segment is a structure position with no data. It is reported only
				// when its entry requires at least one occurrence, and it is never walked. The
				// marked range is the first three characters of the message, because the segment
				// itself has no text.
				if (checkRequiredSegments && sgmEntry!=null && sgmEntry.getMinCount()>0) {
					IMSxMessage msg = segment.getParentMessage();
					IDataRange dataRange = msg.getDataRange();
					DataRange range = new DataRange(dataRange.getStartOffset(), dataRange.getStartOffset()+3);
					Problem problem = new Problem(
							Problem.REQUIRED_SEGMENT_MISSING, 
							MSxUtil.getElementPath(segment), 
							createMissingRequiredSegmentDescription(segment), 
							segment.getName(), 
							sgmDesc, 
							range, 
							getLine(dataRange));
					problem.setProperty("segmentName", segment.getName());
					problem.setProperty("segmentEntry", sgmEntry);
					problem.setProperty("segmentPath", MSxUtil.getElementPath(segment));
					addProblem(problem);
				}
				continue;
			}

			//we have real segment here

			//check segment array size
			if (checkSegmentArraySize && sgmEntry!=null) {
				// For an array, a min count of 2 with one child gives EXPECTED_MORE; a max count
				// of 1 with three children gives SEGMENT_ARRAY_NOT_ALLOWED; a max count of 5 with
				// seven children gives TOO_MANY. A max count of 0 turns off the upper-bound check.
				DataRange range = segment.getDataRange();
				//check segment arrays
				if (segment.isArray()) {
					//check min array size
					if (sgmEntry.getMinCount() > 0 && segment.getChildrenCount() < sgmEntry.getMinCount()) {
						String desc = "Expected " + sgmEntry.getMinCount() + " or more '" + sgmEntry.getName() + "' segments";
						DataRange r = new DataRange(range.getStartOffset(), range.getStartOffset()+3);
						Problem problem = new Problem(Problem.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), desc, sgmEntry.getName(), sgmDesc, r, getLine(range));
						problem.setProperty("minCount", sgmEntry.getMinCount());
						addProblem(problem);
					}
					//check if array is allowed
					if (sgmEntry.getMaxCount()>0 && segment.getChildrenCount()>sgmEntry.getMaxCount()) {
						if (sgmEntry.getMaxCount()==1) {
							String desc = "Segment array not allowed at this position";
							DataRange r = new DataRange(range.getStartOffset(), range.getStartOffset()+3);
							Problem problem = new Problem(Problem.SEGMENT_ARRAY_NOT_ALLOWED, MSxUtil.getElementPath(segment), desc, sgmEntry.getName(), sgmDesc, r, getLine(range));
							addProblem(problem);
						} else {
							//check max array size
							String desc = "Expected " + sgmEntry.getMaxCount() + " or less '" + sgmEntry.getName() + "' segments";
							DataRange r = new DataRange(range.getStartOffset(), range.getStartOffset()+3);
							Problem problem = new Problem(Problem.TOO_MANY_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), desc, sgmEntry.getName(), sgmDesc, r, getLine(range));
							problem.setProperty("maxCount", sgmEntry.getMaxCount());
							addProblem(problem);
						}
					}
				} else {
					//check only segments that are not elements of an array
					if ((segment.getParentContainer() instanceof IMSxSegment) && ((IMSxSegment)segment.getParentContainer()).isArray()) {
						//do not check arrays
					} else if (sgmEntry.getMinCount()>1) {
						//segment should be an array
						addProblem(new Problem(Problem.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), "Expected '" + sgmEntry.getName() + "' segment array", sgmEntry.getName(), sgmDesc, range, getLine(range)));
					}
				}
			}

			if (segment.isGroup() || segment.isArray()) {
				// Groups and arrays are walked as segment containers; every other real segment is
				// walked as a field container.
				findProblems((IMSxSegmentContainer)segment);
			} else {
				findProblems((IMSxFieldContainer)segment);
			}
		}
	}

	
	
	
	//fields arrays are checked also
	private List<Problem> findProblems(IMSxFieldContainer fieldContainer) {
		// Handles both segments and fields, since the recursion at the end of the loop passes each
		// real field back in to reach its repetitions and components. It returns the shared
		// problems list, which may still be null.
		int n = fieldContainer.getFieldsCount();
		for (int i=0; i<n; i++) {
			IMSxField field = fieldContainer.getField(i);
			FieldEntry fieldEntry = field.getEntry();
			
			//check if field has definition
			if (field.getDefinition()==null) {
				// The definition check runs before the entry filter below, but
				// checkFieldDefinition itself also ignores fields without an entry.
				checkFieldDefinition(field);
			}
			
			//skip fields without entry and fields with optionality 5
			if (fieldEntry==null || fieldEntry.getOptionality()==5)
				continue;
			
			String fieldDesc = MSxUtil.getFieldPositionString(field);
			
			//check missing field
			if (!field.isReal()) {
				// A non-real field can only be reported as missing; real fields get the value
				// checks and the array-size check, and then recursion.
				checkRequiredFieldMissing(field, fieldDesc);
			} 
			//check field
			else {
				checkNumericFieldFormat(field);
				checkTimestampFormat(field);
				checkTableFieldValue(field);
				checkFieldLength(field);
				checkRequiredFieldEmpty(field);
			
				//check field array size
				if (checkFieldArraySize && field.isArray() && fieldEntry!=null && fieldEntry.getRepeatCount()>0) {
					DataRange dataRange = field.getDataRange();
					//check if array is allowed
					if (fieldEntry.getRepeatCount()==1 && field.getChildrenCount()>1) {
						addProblem(new Problem(Problem.FIELD_ARRAY_NOT_ALLOWED, MSxUtil.getElementPath(field), "Field array not allowed at this position", fieldDesc, MSxUtil.getFieldDescription(field), dataRange, getLine(dataRange)));
					} else if (field.getChildrenCount()>fieldEntry.getRepeatCount()) {
						//check array size
						addProblem(new Problem(Problem.TOO_MANY_FIELD_ARRAY_ELEMENTS, MSxUtil.getElementPath(field), "Expected " + fieldEntry.getRepeatCount() + " or less array elements", fieldDesc, MSxUtil.getFieldDescription(field), dataRange, getLine(dataRange)));
					}
				}
			
				findProblems(field);
			}
		}
		return problems;
	}
	
	
	/**
	 * The caller ensures the entry is non-null. The description joins the path names with " > "
	 * and appends the entry description in parentheses when one exists.
	 */
	private String createMissingRequiredSegmentDescription(IMSxSegment segment) {
		ISegmentEntry segmentEntry = segment.getEntry();
		List<String> path = createSegmentPath(segment);
		StringBuffer sb = new StringBuffer();
		sb.append("Segment required: ");
		if (path!=null) {
			int n = path.size();
			for (int i=0; i<n; i++) {
				sb.append(path.get(i));
				if (i!=n-1)
					sb.append(" > ");
			}
		}
		String description = segmentEntry.getDescription();
		if (description!=null) {
			sb.append(" (");
			sb.append(description);
			sb.append(")");
		}
		return sb.toString();
	}
	
	
	/**
	 * Create path-like list of segment names leading to the segment.
	 */
	private List<String> createSegmentPath(IMSxSegment segment) {
		// Returns null when MSxUtil finds no parents. Otherwise it collects segment names in the
		// order that getParents returns them, stops at the first element that is not a segment,
		// and ends with the segment's own name.
		List<IMSxElement> parents = MSxUtil.getParents(segment);
		if (parents==null)
			return null;
		List<String> path = new ArrayList<String>();
		// The structure and message roots are removed first, so that the loop starts with segment
		// ancestors instead of stopping at once.
		parents.remove(segment.getStructure());
		parents.remove(segment.getParentMessage());
		int n = parents.size();
		for (int i=0; i<n; i++) {
			IMSxElement el = parents.get(i);
			if (!(el instanceof IMSxSegment)) {
				break;
			}
			IMSxSegment sgm = (IMSxSegment)el;
			path.add(sgm.getName());
		}
		path.add(segment.getName());
		return path;
	}
	
	
	private void checkRequiredFieldMissing(IMSxField field, String fieldDesc) {
		if (!checkRequiredFields) {
			return;
		}
		// Missing MSH-9, MSH-12 and MSH-18 are never reported here; because this is a prefix
		// match, their components such as "MSH-9.2" are skipped as well.
		if (fieldDesc.startsWith("MSH-9") || fieldDesc.startsWith("MSH-12") || fieldDesc.startsWith("MSH-18"))
			return;
		
		//field is real - do nothing
		if (field.isReal())
			return;
		
		if (!isFieldRequired(field))
			return;
		
		// A missing component is not reported when its parent field has no text. Inside a
		// repeating parent, only a child at index 0 is reported.
		if (field.getParentContainer() instanceof IMSxField) {
			IMSxField parentField = (IMSxField)field.getParentContainer();
			if (isEmpty(parentField))
				return;
			if (parentField.isArray() && parentField.getFieldIndex(field) > 0)
				return;
		}
		addProblem(createRequiredFieldMissingProblem(field));
	}
	
	
	private Problem createRequiredFieldMissingProblem(IMSxField field) {
		IMSxSegment sgm = field.getParentSegment();
		
		DataRange dataRange = sgm.getDataRange();
		// A missing field has no text of its own, so the problem marks up to three characters at
		// the start of its parent segment and takes the segment's line.
		DataRange r = new DataRange(dataRange.getStartOffset(), Math.min(dataRange.getStartOffset()+3, dataRange.getEndOffset()));
		
		String fieldDesc = MSxUtil.getFieldPositionString(field);
		Problem problem = new Problem(Problem.REQUIRED_FIELD_MISSING, MSxUtil.getElementPath(field), createMissingRequiredFieldDescription(field), fieldDesc, MSxUtil.getFieldDescription(field), r, getLine(dataRange));
		problem.setProperty("fieldName", fieldDesc);
		problem.setProperty("fieldEntry", field.getEntry());
		problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
		return problem;
	}
	
	
	private String createMissingRequiredFieldDescription(IMSxField field) {
		FieldEntry fieldEntry = field.getEntry();
		String fieldDesc = MSxUtil.getFieldPositionString(field);
		StringBuffer sb = new StringBuffer();
		sb.append("Field required: ").append(fieldDesc);
		String description = fieldEntry.getDescription();
		if (description!=null) {
			sb.append(" (").append(description).append(")");
		}
		return sb.toString();
	}
	
	
	/**
	 * Applies to real fields whose raw text is empty. Unlike the value checks, the two-quote null
	 * value counts as present here. The same parent-empty and first-repetition rules as for
	 * missing fields apply.
	 */
	private void checkRequiredFieldEmpty(IMSxField field) {
		if (!checkRequiredFields) {
			return;
		}
		
		if (!isFieldRequired(field))
			return;
		
		if (isEmpty(getFieldValue(field))) {
			if (field.getParentContainer() instanceof IMSxField) {
				IMSxField parentField = (IMSxField)field.getParentContainer();
				if (isEmpty(parentField))
					return;
				if (parentField.isArray() && parentField.getFieldIndex(field) > 0)
					return;
			}
			addProblem(createRequiredFieldEmptyProblem(field));
			return;
		}
	}
	
	private Problem createRequiredFieldEmptyProblem(IMSxField field) {
		DataRange d = field.getDataRange();
		// The marked range spans the whole field.
		DataRange r = new DataRange(d.getStartOffset(), d.getEndOffset());
		
		field.getParentSegment();
		
		String fieldDesc = MSxUtil.getFieldPositionString(field);
		Problem problem = new Problem(Problem.REQUIRED_FIELD_EMPTY, MSxUtil.getElementPath(field), createRequiredFieldEmptyDescription(field), fieldDesc, MSxUtil.getFieldDescription(field), r, getLine(r));
		problem.setProperty("fieldName", fieldDesc);
		problem.setProperty("fieldEntry", field.getEntry());
		problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
		return problem;
	}
	
	private String createRequiredFieldEmptyDescription(IMSxField field) {
		FieldEntry fieldEntry = field.getEntry();
		String fieldDesc = MSxUtil.getFieldPositionString(field);
		StringBuffer sb = new StringBuffer();
		sb.append("Field required: ").append(fieldDesc);
		String description = fieldEntry.getDescription();
		if (description!=null) {
			sb.append(" (").append(description).append(")");
		}
		return sb.toString();
	}
	
	
	private boolean isFieldRequired(IMSxField field) {
		// Only an entry optionality of 2 counts as required; fields without an entry are never
		// required.
		return field.getEntry()!=null && field.getEntry().getOptionality()==2;
	}

	private boolean isEmpty(String value) {
		return value == null || value.length()==0;
	}

	private boolean isEmpty(IMSxField field) {
		// A field counts as empty when it is null, has no data range, or its range has zero
		// length.
		return field == null || field.getDataRange()==null || field.getDataRange().getLength()==0;
	}
	
	
	private void checkNumericFieldFormat(IMSxField field) {
		if (!checkNumericFields)
			return;
		
		// Applies only to non-array fields whose entry name is NM. Double.parseDouble accepts
		// "12.5", "-3", "1e3" and surrounding spaces, but rejects "12,5" and "1/2".
		if (isNumericField(field)) {
			String value = getFieldValue(field);
			boolean empty = value==null || value.length()==0 || NO_VALUE.equals(value); 
			if (empty)
				return;
			try {
				Double.parseDouble(value);
			} catch(NumberFormatException e) {
				field.getParentSegment();
				String fieldDesc = MSxUtil.getFieldPositionString(field);
				DataRange range = field.getDataRange();
				Problem problem = new Problem(Problem.INVALID_NUMERIC_FIELD, MSxUtil.getElementPath(field), "Invalid number: '" + value + "'", fieldDesc, MSxUtil.getFieldDescription(field), range, getLine(range));
				problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
				problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
				problem.setProperty("fieldEntry", field.getEntry());
				problem.setProperty("fieldValue", value);
				addProblem(problem);
			}
		}
	}
	
	private void checkTimestampFormat(IMSxField field) {
		if (!checkTimestampFormat)
			return;
		
		// Applies to non-array DT or DTM fields and to the first component of a TS field. The
		// parse exception's message is appended to the description.
		if (isTimestampField(field)) {
			String value = getFieldValue(field);
			boolean empty = value==null || value.length()==0 || NO_VALUE.equals(value); 
			if (empty)
				return;
			try {
				HL7Timestamp.parse(value);
			} catch(HL7TimestampFormatException e) {
				field.getParentSegment();
				String fieldDesc = MSxUtil.getFieldPositionString(field);
				DataRange range = field.getDataRange();
				Problem problem = new Problem(Problem.INVALID_TIMESTAMP, MSxUtil.getElementPath(field), "Invalid timestamp. " + e.getMessage(), fieldDesc, MSxUtil.getFieldDescription(field), range, getLine(range));
				problem.setProperty("fieldValue", value);
				problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
				problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
				problem.setProperty("fieldEntry", field.getEntry());
				problem.setProperty("fieldValue", value);
				addProblem(problem);
			}
		}
	}
	
	
	//check if field value exists in table
	private void checkTableFieldValue(IMSxField field) {
		// Exits early, in order: check disabled, no table factory, MSH-9/12/18, array field,
		// non-primitive field, no entry, no positive table number, missing or empty table, and
		// empty or two-quote value.
		if (!checkTableValues)
			return;
		if (tableFactory==null)
			return;
		
		String fieldDesc = MSxUtil.getFieldPositionString(field);
		if (ignoreTableValueCheck(fieldDesc))
			return;
		
		if (field.isArray())
			return;
		if (!field.isPrimitive())
			return;
		FieldEntry entry = field.getEntry();
		if (entry==null)
			return;
		
		int tn = MSxUtil.getTableNumber(field);
		if (tn<=0)
			return;

		ITable table = tableFactory.getTable(tn);
		if (table==null || table.getItemsCount()<=0)
			return;
		
		String value = getFieldValue(field);
		boolean empty = value==null || value.length()==0 || NO_VALUE.equals(value); 
		if (empty)
			return;
		
		//ignore CWE-3, CWE-6 and CWE-12 with HL7 namespace
		String cName = MSxUtil.getComponentName(field);
		// For these component names, a value beginning with "HL7" is accepted without a table
		// lookup.
		if ("CWE-3".equals(cName) || "CWE-6".equals(cName) || "CWE-12".equals(cName)) {
			if (value.startsWith("HL7"))
				return;
		}

		//ignore CE-3 and CE-6 with HL7 namespace
		if ("CE-3".equals(cName) || "CE-6".equals(cName)) {
			if (value.startsWith("HL7"))
				return;
		}

		// The match is exact and case-sensitive against each item's value, so "m" does not match
		// an item "M".
		if (!tableContainsValue(table, value)) {
			String fieldNumber = MSxUtil.getFieldPositionString(field);
			DataRange range = field.getDataRange();
			String desc = String.format("Value '%s' not found in Table#%s (%s)", value, table.getNumber(), table.getName());
			Problem problem = new Problem(Problem.INVALID_TABLE_VALUE, MSxUtil.getElementPath(field), desc, fieldNumber, MSxUtil.getFieldDescription(field), range, getLine(range));
			problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
			problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
			problem.setProperty("fieldEntry", field.getEntry());
			problem.setProperty("tableNumber", table.getNumber());
			problem.setProperty("fieldValue", value);
			addProblem(problem);
		}
	}
	
	
	/**
	 * A prefix match that also covers components, such as "MSH-9.1"; a null description never
	 * skips the check.
	 */
	private boolean ignoreTableValueCheck(String fieldDesc) {
		if (fieldDesc==null)
			return false;
		//we have message type, message version fields
		if (fieldDesc.startsWith("MSH-9") || fieldDesc.startsWith("MSH-12") || fieldDesc.startsWith("MSH-18")) {
			return true;
		}
		return false;
	}
	
	
	private String getFieldValue(IMSxField fieldValue) {
		// Reads the raw text of the field's own range, including any escape sequences, without
		// decoding.
		return fieldValue.getData().getString(fieldValue.getDataRange().getStartOffset(), fieldValue.getDataRange().getLength());
	}
	
	private boolean tableContainsValue(ITable table, String value) {
		if (value==null)
			return false;
		int n = table.getItemsCount();
		for (int i=0; i<n; i++) {
			TableItem item = table.getItem(i);
			if (item!=null && value.equals(item.getValue()))
				return true;
		}
		return false;
	}
	
	/**
	 * DT and DTM fields, as well as the first component of a TS field, are timestamp fields.
	 */
	private boolean isTimestampField(IMSxField field) {
		if (field.isArray())
			return false;
		
		if (field.getEntry()==null)
			return false;
		
		if ("DT".equals(field.getEntry().getName()) || "DTM".equals(field.getEntry().getName()))
			return true;

		if (!(field.getParentContainer() instanceof IMSxField))
			return false;
		IMSxField parentField = (IMSxField)field.getParentContainer();
		if (parentField.getEntry()==null)
			return false;
		boolean hasTsParent = "TS".equals(parentField.getEntry().getName()); 
		// The index is taken in the parent container, so only the child at position 0 of a TS
		// field qualifies.
		boolean firstChildren = field.getParentContainer().getFieldIndex(field)==0;
		return hasTsParent && firstChildren;
	}
	
	private boolean isNumericField(IMSxField field) {
		if (field.isArray())
			return false;
		if (field.getEntry()==null)
			return false;
		return ("NM".equals(field.getEntry().getName()));
	}
	

	private void checkFieldLength(IMSxField field) {
		if (!checkFieldLength)
			return;
		
		FieldEntry fieldEntry = field.getEntry();
		// The caller only passes fields that have an entry, so fieldEntry is not null here.
		String value = getFieldValue(field);
		boolean empty = value==null || value.length()==0 || NO_VALUE.equals(value); 
		if (empty)
			return;
		
		if (field.isArray())
			return;
		
		// Compares the raw text length, with escape sequences counted as typed; a max length of 5
		// with "ABCDEF" is reported, and a max length of 0 or less turns the check off.
		if (fieldEntry.getMaxLength()>0 && value.length() > fieldEntry.getMaxLength()) {
			String fieldNumber = MSxUtil.getFieldPositionString(field);
			DataRange range = field.getDataRange();
			Problem problem = new Problem(Problem.INVALID_FIELD_LENGTH, MSxUtil.getElementPath(field), "Invalid field length (max: " + fieldEntry.getMaxLength() + ")", fieldNumber, MSxUtil.getFieldDescription(field), range, getLine(range));
			problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
			problem.setProperty("maxLength", fieldEntry.getMaxLength());
			problem.setProperty("fieldValue", value);
			problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
			problem.setProperty("fieldEntry", field.getEntry());
			addProblem(problem);
		}
	}
	
	
	public void interrupt() {
		// Only sets the flag; the walk notices it before its next segment.
		interrupted = true;
	}
	
	public boolean isInterrupted() {
		return interrupted;
	}
	
	private int getLine(IDataRange d) {
		// Returns the zero-based line of the range's start offset, -1 for a null range, and -1
		// when the offset falls in no line.
		if (d==null)
			return -1;
		return dataLocationConverter.convert(d).getLine0();
	}

	private void addProblem(Problem problem) {
		// Creates the list on first use, so getProblems returns null after a clean run.
		if (problems==null)
			problems = new ArrayList<Problem>(2);
		problems.add(problem);
	}
	
	
	public Problem getProblem(int idx) {
		// When the list exists, an index out of bounds throws IndexOutOfBoundsException.
		return problems!=null ? problems.get(idx) : null;
	}
	
	public int getProblemsCount() {
		return problems!=null ? problems.size() : 0;
	}
	
	public List<Problem> getProblems() {
		// Returns the live list, or null when nothing was reported.
		return problems;
	}

	
	/**
	 * Are missing segment checked or just omitted.
	 */
	public boolean isCheckRequiredSegments() {
		return checkRequiredSegments;
	}

	public void setCheckRequiredSegments(boolean checkRequiredSegments) {
		this.checkRequiredSegments = checkRequiredSegments;
	}

	public boolean isCheckRequiredFields() {
		return checkRequiredFields;
	}

	public void setCheckRequiredFields(boolean checkRequiredFields) {
		this.checkRequiredFields = checkRequiredFields;
	}

	/**
	 * Check segment array size (min, max).
	 */
	public boolean isCheckSegmentArraySize() {
		return checkSegmentArraySize;
	}

	public void setCheckSegmentArraySize(boolean checkSegmentArraySize) {
		this.checkSegmentArraySize = checkSegmentArraySize;
	}

	/**
	 * Check field array size.
	 */
	public boolean isCheckFieldArraySize() {
		return checkFieldArraySize;
	}

	public void setCheckFieldArraySize(boolean checkFieldArraySize) {
		this.checkFieldArraySize = checkFieldArraySize;
	}

	
	/**
	 * Check timestamp fields format.
	 */
	public boolean isCheckTimestampFormat() {
		return checkTimestampFormat;
	}

	public void setCheckTimestampFormat(boolean checkTimestampValues) {
		this.checkTimestampFormat = checkTimestampValues;
	}

	public boolean isCheckNumericFields() {
		return checkNumericFields;
	}

	public void setCheckNumericFields(boolean checkNumericFields) {
		this.checkNumericFields = checkNumericFields;
	}

	/**
	 * Does value for table field exists?
	 */
	public boolean isCheckTableValues() {
		return checkTableValues;
	}

	public void setCheckTableValues(boolean checkTableValues) {
		this.checkTableValues = checkTableValues;
	}

	public boolean isCheckFieldLength() {
		return checkFieldLength;
	}

	public void setCheckFieldLength(boolean checkFieldLength) {
		this.checkFieldLength = checkFieldLength;
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}	

	/**
	 * If no table given, table values are not validated.
	 * @return
	 */
	public ITableFactory getTableFactory() {
		return tableFactory;
	}

	public void setTableFactory(ITableFactory tableFactory) {
		this.tableFactory = tableFactory;
	}

	
	/**
	 * MSH-12
	 * @return
	 */
	public boolean isCheckMessageVersionDefined() {
		return checkMessageVersionDefined;
	}


	public void setCheckMessageVersionDefined(boolean checkMessageVersionNotEmpty) {
		this.checkMessageVersionDefined = checkMessageVersionNotEmpty;
	}


	/**
	 * MSH-9
	 * @return
	 */
	public boolean isCheckMessageNameDefined() {
		return checkMessageNameDefined;
	}


	public void setCheckMessageNameDefined(boolean checkMessageNameNotEmpty) {
		this.checkMessageNameDefined = checkMessageNameNotEmpty;
	}


	public boolean isCheckSegmentName() {
		return checkSegmentName;
	}


	public void setCheckSegmentName(boolean checkSegmentName) {
		this.checkSegmentName = checkSegmentName;
	}


	public boolean isCheckSegmentFormat() {
		return checkSegmentFormat;
	}


	public void setCheckSegmentFormat(boolean checkSegmentFormat) {
		this.checkSegmentFormat = checkSegmentFormat;
	}
	
	
	public boolean isCheckMessageDefinitions() {
		return checkMessageDefinitions;
	}

	public void setCheckMessageDefinitions(boolean checkMessageDefinition) {
		this.checkMessageDefinitions = checkMessageDefinition;
	}

	public boolean isCheckSegmentDefinitions() {
		return checkSegmentDefinitions;
	}

	public void setCheckSegmentDefinitions(boolean checkSegmentDefinition) {
		this.checkSegmentDefinitions = checkSegmentDefinition;
	}

	public boolean isCheckFieldDefinitions() {
		return checkFieldDefinitions;
	}

	public void setCheckFieldDefinitions(boolean checkFieldDefinitions) {
		this.checkFieldDefinitions = checkFieldDefinitions;
	}
	
	public boolean isCheckMessageDateTimeDefined() {
		return checkMessageDateTimeDefined;
	}

	public void setCheckMessageDateTimeDefined(boolean checkMessageDateTimNotEmpty) {
		this.checkMessageDateTimeDefined = checkMessageDateTimNotEmpty;
	}

	public boolean isCheckMessageControlIdDefined() {
		return checkMessageControlIdDefined;
	}

	public void setCheckMessageControlIdDefined(boolean checkMessageControlIdNotEmpty) {
		this.checkMessageControlIdDefined = checkMessageControlIdNotEmpty;
	}

	
	public boolean isCheckMessageProcessingIdDefined() {
		return checkMessageProcessingIdDefined;
	}

	public void setCheckMessageProcessingIdDefined(boolean checkMessageProcesssingIdNotEmpty) {
		this.checkMessageProcessingIdDefined = checkMessageProcesssingIdNotEmpty;
	}
	
	
	/**
	 * Converts DataRange to line indexes.
	 */
	public class DataLocationConverter {
		IData data;
		List<IDataRange> lineRanges;
		
		public DataLocationConverter(IData data) {
			this.data = data;
			// Lines are scanned once, at construction, from the data as it was when validate
			// started.
			this.lineRanges = scanSegmentBounds(data.getDataChunk(0, data.getLength(), null), 0, data.getLength());
		}
		
		//scan in string starting from start-offset and ending in end-offset (excluded)
		private List<IDataRange> scanSegmentBounds(CharSequence data, int start, int end) {
			// Each '\r' closes a range that ends at the '\r' itself, and the next range starts one
			// character later. "A\rBC" gives 0..1 and 2..4; a trailing '\r' adds no empty last
			// line, and empty data gives no lines.
			List<IDataRange> range = new ArrayList<IDataRange>(1);
			int sgmStart = start;		
			for (int i=start; i<end; i++) {
				char c = data.charAt(i);
				if (c=='\r') {
					range.add(new DataRange(sgmStart, i));
					sgmStart = i+1;
				}
			}
			if (sgmStart < end) {
				range.add(new DataRange(sgmStart, end));
			}
			return range;
		}
		
		private int getLineIndex(int offs) {
			int n = lineRanges.size();
			for (int i=0; i<n; i++) {
				IDataRange lr = lineRanges.get(i);
				// Both bounds are inclusive, so the offset of a '\r' belongs to the line before
				// it. The scan is linear, so each lookup costs time proportional to the line
				// count.
				if (lr.getStartOffset()<=offs && offs<=lr.getEndOffset()) {
					return i;
				}
			}
			return -1;
		}
		
		public DataLocation convert(IDataRange dataRange) {
			if (dataRange==null)
				return null;
			int line1 = getLineIndex(dataRange.getStartOffset());
			int line2 = getLineIndex(dataRange.getEndOffset());
			int col1 = line1!=-1 ? dataRange.getStartOffset()-lineRanges.get(line1).getStartOffset() : -1;
			int col2 = line2!=-1 ? dataRange.getEndOffset()-lineRanges.get(line2).getStartOffset() : -1;
			return new DataLocation(line1, line2, col1, col2);
		}
	}

	public class DataLocation {
		/**
		 * Zero-based start and end lines and columns, with -1 meaning unknown; getLine only reads
		 * line0.
		 */
		int line0 = -1;
		int line1 = -1;
		int col0 = -1;
		int col1 = -1;
		
		public DataLocation(int line0, int line1, int col0, int col1) {
			super();
			this.line0 = line0;
			this.line1 = line1;
			this.col0 = col0;
			this.col1 = col1;
		}
		
		public int getLine0() {
			return line0;
		}
		public void setLine0(int line0) {
			this.line0 = line0;
		}
		public int getLine1() {
			return line1;
		}
		public void setLine1(int line1) {
			this.line1 = line1;
		}
		public int getCol0() {
			return col0;
		}
		public void setCol0(int col0) {
			this.col0 = col0;
		}
		public int getCol1() {
			return col1;
		}
		public void setCol1(int col1) {
			this.col1 = col1;
		}
		
		public String toString() {
			return "DataLocation(line0:" + line0 + ", line1:" + line1 + ", col0:" + col0 + ", col1:" + col1 + ")";
		}
	}


	/**
	 * Passed to MSxStructure as its forced version before parsing; null is passed through
	 * unchanged.
	 */
	public String getForcedVersion() {
		return forcedVersion;
	}


	public void setForcedVersion(String forcedVersion) {
		this.forcedVersion = forcedVersion;
	}


	public String getDefaultVersion() {
		return defaultVersion;
	}


	public void setDefaultVersion(String defaulVersion) {
		this.defaultVersion = defaulVersion;
	}


	public boolean isCheckMessageHeaderMissing() {
		return checkMessageHeaderMissing;
	}


	public void setCheckMessageHeaderMissing(boolean checkMessageHeaderMissing) {
		this.checkMessageHeaderMissing = checkMessageHeaderMissing;
	}


	public boolean isCheckSegmentLocation() {
		return checkSegmentLocation;
	}


	public void setCheckSegmentLocation(boolean checkSegmentLocation) {
		this.checkSegmentLocation = checkSegmentLocation;
	}
	
}
