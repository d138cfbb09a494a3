/*
 * Checks the text held in an IData for HL7-style message problems and collects a Problem for each
 * one found. validate first scans for a line beginning with MSH. It then builds the offset-to-line
 * converter and parses the text into an MSxStructure using the definition factory and the version
 * settings. Finally it walks the parsed tree: the segment-container findProblems handles segments
 * and recurses into groups and arrays, and the field-container findProblems runs the per-field
 * checks and recurses into components. Boolean flags switch individual checks on or off and are
 * read during the walk. All checks append to one shared problem list through addProblem.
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

/*
 * Checked compliance areas/topics:
 * 
 *  - Message header segment name present
 *  - Message format/parsing
 *  - Message structure/parsing (hierarchy, segment groups, optionality, records order, ...)
 *  - TS/DTM format
 *  - Table values
 *  - Numeric fields
 *  - Fields length
 *  - Fields repetition 
 */

public class Validator 
{


	/**
	 * Text being validated; set at the start of validate and read by validateMSH, isValidSegment
	 * and the converter it feeds.
	 */
	IData data;
	/**
	 * Shared output of every check; addProblem is the only writer here, and getProblems hands out
	 * this same list.
	 */
	List<Problem> problems = new ArrayList<Problem>();		
	
	/**
	 * Passed to MSxStructure in validate, so it must be set before validate is called; segments
	 * and fields get their definitions and entries through the parse it drives.
	 */
	IDefinitionFactory definitionFactory;
	/**
	 * When null, checkTableFieldValue returns at once, so no table-value problems are ever
	 * reported.
	 */
	ITableFactory tableFactory;	
	/**
	 * Rebuilt for each validate after the header check; getLine dereferences it, so no line can be
	 * computed before that point.
	 */
	DataLocationConverter dataLocationConverter;
	
	/**
	 * The name and version flags gate the two presence checks in validateMSH; each failing check
	 * there stops the segment walk.
	 */
	boolean checkMessageVersionDefined = true;
	boolean checkMessageNameDefined = true;
	boolean checkMessageDateTimeDefined = true;
	boolean checkMessageControlIdDefined = true;
	boolean checkMessageProcessingIdDefined = true;
	
	/**
	 * Gates the character rules on the first three characters in isValidSegment.
	 */
	boolean checkSegmentName = true;
	/**
	 * Gates the separator test in isValidSegment and also whether an invalid segment is reported;
	 * an invalid segment is skipped either way.
	 */
	boolean checkSegmentFormat = true;

	boolean checkRequiredSegments = true;
	boolean checkRequiredFields = true;

	/**
	 * A segment array is checked against the entry's min and max counts; a field array is checked
	 * against the entry's repeat count.
	 */
	boolean checkSegmentArraySize = true;
	boolean checkFieldArraySize = true;

	boolean checkTimestampFormat = true;
	boolean checkSequenceId = true;

	boolean checkNumericFields = true;
	boolean checkTableValues = true;
	boolean checkFieldLength = true;
	/**
	 * Off by default: the missing message, segment and field definition reports and the
	 * segment-location check only run when switched on.
	 */
	boolean checkMessageDefinitions = false;
	boolean checkSegmentDefinitions = false;
	boolean checkFieldDefinitions = false;
	boolean checkSegmentLocation = false;
	
	/**
	 * Both versions are handed to MSxStructure just before parse, so a change takes effect at the
	 * next validate.
	 */
	String forcedVersion;
	String defaultVersion;

	/**
	 * A value made of two double-quote characters; the numeric, timestamp, sequence-id, table and
	 * length checks skip a field whose raw text equals it.
	 */
	private static final String NO_VALUE = "\"\"";
	
	/**
	 * Reset in validate and set by interrupt; only the segment loop tests it, so a segment whose
	 * fields are being checked is finished first.
	 */
	boolean interrupted;
	
	
	/**
	 * Runs one full validation of data; results are read afterwards through getProblems,
	 * getProblem and getProblemsCount. Any exception, including one from the checks, comes out
	 * wrapped in a RuntimeException.
	 */
	public void validate(IData data)
	{
		try
		{
			this.data = data;
			interrupted = false;

			// Results are per call; problems from an earlier validate() are dropped here.
			problems.clear();

			// When no line starts with "MSH" the missing-header problem is the only one reported,
			// and parsing is skipped.
			if (!messageHeaderPresent(data))
			{
				addProblem(new Problem(Problem.Type.MESSAGE_HEADER_MISSING, null, "Message header (MSH) not found.", null, null, null, 0));
				return;
			}

			// Built before parsing so that every later problem can be given the line of its start
			// offset.
			dataLocationConverter = new DataLocationConverter(data);

			// The default and forced versions must be set before parse(), as parse is what uses
			// the factory to attach definitions.
			MSxStructure structure = new MSxStructure(data, getDefinitionFactory());
			structure.setDefaultVersion(defaultVersion);
			structure.setForcedVersion(forcedVersion);
			structure.parse();

			MSxMessage message = structure.getMessage();
			
			// This runs before the walk, so a missing message definition, when reported, is the
			// first entry in the list.
			checkMessageDefinitionMissing(message);

			// Starts the recursive walk at the message root; each check below adds to problems as
			// it goes.
			findProblems(message);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unexpected error.", e);
		}
	}
	
	/**
	 * BufferedReader.readLine ends a line at '\r', '\n' or "\r\n", so "PID|x\rMSH|..." finds the
	 * header on its second line. The match is case-sensitive and only at a line start, so "msh|"
	 * or " MSH|" are not found.
	 */
	private boolean messageHeaderPresent(IData data) throws Exception
	{
		//note - this is quick-n-dirty implementation
		
		String text = data.getString(0, data.getLength());
		
		String line = null;		
		BufferedReader reader = new BufferedReader(new StringReader(text));
		boolean headerFound = false;
		
		while ((line = reader.readLine()) != null)
		{
			if (line.startsWith("MSH"))
			{
				headerFound = true;
				break;
			}
		}
		
		reader.close();
		
		return headerFound;
	}
	
	/**
	 * Reports only when the flag is on, the message has both a name and a version, and parsing
	 * attached no definition to it.
	 */
	private void checkMessageDefinitionMissing(IMSxMessage message)
	{
		if (!checkMessageDefinitions)
			return;
		
		if (isEmpty(message.getName()) || isEmpty(message.getVersion()))
			return;

		if (message.getDefinition() != null)
			return;

		int startOffset = message.getDataRange().getStartOffset();
		int endOffset = message.getDataRange().getEndOffset();
		// The highlight covers at most the first three characters of the message: a range 0..40
		// gives 0..3 and a range 0..2 stays 0..2.
		DataRange dataRange = (message.getDataRange() != null ? new DataRange(startOffset, Math.min(startOffset + 3, endOffset)) : null);
		String problemDescription = "Message definition not found: " + message.getName() + " (" + null2unknown(message.getVersion()) + ")";
		Problem problem = new Problem(Problem.Type.MESSAGE_DEFINITION_MISSING, MSxUtil.getElementPath(message), problemDescription, message.getName(), null, dataRange, getLine(dataRange));
		problem.setProperty("name", message.getName());
		problem.setProperty("version", message.getVersion());
		addProblem(problem);
	}
	
	/**
	 * Reached from the segment walk only for real, non-group, non-array segments without a
	 * definition; such a segment is not descended into, so none of its fields are checked.
	 */
	private void checkSegmentDefinition(IMSxSegment segment)
	{
		if (!checkSegmentDefinitions)
			return;

		if (segment.getDefinition() != null)
			return;
		
		int startOffset = segment.getDataRange().getStartOffset();
		int endOffset = segment.getDataRange().getEndOffset();

		DataRange dataRange = (segment.getDataRange() != null ? new DataRange(startOffset, Math.min(startOffset + 3, endOffset)) : null);
		String problemDescription = "Segment definition not found: " + segment.getName() + " (" + null2unknown(segment.getVersion()) + ")";
		// Like the message case, the highlight is the first three characters, capped at the
		// segment's end.
		Problem problem = new Problem(Problem.Type.SEGMENT_DEFINITION_MISSING, MSxUtil.getElementPath(segment), problemDescription, segment.getName(), "Undefined Segment", dataRange, getLine(dataRange));
		problem.setProperty("name", segment.getName());
		problem.setProperty("version", segment.getVersion());
		addProblem(problem);		
	}
	
	/**
	 * Needs a real field with an entry; the highlight is the whole field and the version reported
	 * is the parent segment's.
	 */
	private void checkFieldDefinition(IMSxField field)
	{
		if (!checkFieldDefinitions)
			return;

		if (!field.isReal() || field.getEntry() == null)
			return;

		if (field.getDefinition() == null && field.isReal() && field.getEntry() != null)
		{
			String name = field.getEntry().getName();
			String version = field.getParentSegment().getVersion();
			int startOffset = field.getDataRange().getStartOffset();
			int endOffset = field.getDataRange().getEndOffset();

			DataRange dataRange = (field.getDataRange() != null ? new DataRange(startOffset, endOffset) : null);
			String problemDescription = "Field definition not found: " + name + " (" + null2unknown(version) + ")";
			Problem problem = new Problem(Problem.Type.FIELD_DEFINITION_MISSING, MSxUtil.getElementPath(field), problemDescription, name, "Undefined Field", dataRange, getLine(dataRange));
			problem.setProperty("name", name);
			problem.setProperty("version", version);
			addProblem(problem);
		}		
	}
	
	/**
	 * Null or empty becomes "???", so the description reads for example "Segment definition not
	 * found: ZZZ (???)".
	 */
	private String null2unknown(String value)
	{
		return (value == null || value.length() == 0 ? "???" : value);
	}
	
	/**
	 * Returns false when the delimiters, the message name or the version is missing; the segment
	 * walk then returns at once, so the remaining segments of that container get no further
	 * checks.
	 */
	private boolean validateMSH(IData data, DataRange range)
	{
		try
		{			
			String segmentData = data.getString(range.getStartOffset(), range.getLength());
			
			String elementName = "MSH";
			String elementDescription = "Message Header";
			String elementPath = "/MSH";

			Problem delimiterProblem = validateDelimiters(elementPath, data, range, elementName, elementDescription);

			if (delimiterProblem != null)
			{
				addProblem(delimiterProblem);
				return false;
			}
			
			// Splits on the character right after "MSH", the field separator. Because that
			// separator is itself the first MSH field, piece i is MSH field i+1. For example,
			// "MSH|^~\&|a|b|c|d|t||N|x|P|V" puts N at index 8 and V at index 11.
			String[] tokens = StringHelper.explode(segmentData, segmentData.charAt(3));
			
			if (checkMessageNameDefined)
			{
				if (tokens.length < 9 || tokens[8] == null || tokens[8].length() == 0)
				{
					// Both header problems highlight the three characters "MSH" but take their
					// line from the whole segment range.
					DataRange dataRange = new DataRange(range.getStartOffset(), range.getStartOffset() + 3);
					Problem problem = new Problem(Problem.Type.MESSAGE_NAME_MISSING, elementPath, "Message name required", elementName, elementDescription, dataRange, getLine(range));
					addProblem(problem);
					return false;
				}
			}
			
			if (checkMessageVersionDefined)
			{
				if (tokens.length < 12 || tokens[11] == null || tokens[11].length() == 0)
				{
					DataRange dataRange = new DataRange(range.getStartOffset(), range.getStartOffset() + 3);
					Problem problem = new Problem(Problem.Type.MESSAGE_VERSION_MISSING, elementPath, "Message version required", elementName, elementDescription, dataRange, getLine(range));
					addProblem(problem);
					return false;
				}
			}
						
			return true;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error validating message header.", e);
		}
	}
	
	/**
	 * Returns false for an empty range, for a name whose first three characters are not all
	 * uppercase letters or digits, or for a fourth character that differs from the field
	 * delimiter. "PID|" and "ZX1|" pass; "Pid|", "P-D|" and "PID^" fail.
	 */
	private boolean isValidSegment(IMSxSegment segment)
	{
		try
		{
			DataRange range = segment.getDataRange();
			Delimiters delimiters = segment.getDelimiters();

			if (range == null || range.getLength() == 0)
				return false;			
			
			// The chunk starts at the segment's first character, so charAt(0) to charAt(3) are the
			// name and its separator.
			DataChunk sgmChunk = data.getDataChunk(range.getStartOffset(), range.getLength(), null);
			
			//verify name
			if (checkSegmentName && range.getLength() >= 3)
			{
				// Rejects lowercase letters only; digits and other characters pass here and are
				// handled by the next loop.
				for (int i = 0; i < 3; i++)
				{
					char ch = sgmChunk.charAt(i);

					if (Character.isLetter(ch))
					{
						if (!Character.isUpperCase(ch))
							return false;
					}
				}

				// Rejects anything that is neither a letter nor a digit, such as '-' or a space.
				for (int i = 0; i < 3; i++)
				{
					char ch = sgmChunk.charAt(i);
					if (!Character.isLetter(ch) && !Character.isDigit(ch))
						return false;
				}				
			}		
			
			//verify field separator
			if (delimiters == null)
				delimiters = new Delimiters();

			// Runs even when the name check is off. A segment of exactly three characters passes
			// with no separator test.
			if (range.getLength() < 3)
				return false;
			
			if (checkSegmentFormat && range.getLength() > 3)
			{
				if (sgmChunk.charAt(3) != delimiters.getFieldDelimiter())
					return false;
			}
			
			return true;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error validating segment.", e);
		}
	}	
	
	/**
	 * Returns null when the delimiters are usable, otherwise the problem to report. The caller
	 * adds the problem and stops.
	 */
	private Problem validateDelimiters(String elementPath, IData data, DataRange range, String elementName, String elementDescription)
	{
		try
		{
			// "MSH" alone, or anything up to three characters long, has no delimiter text at all.
			if (range.getLength() <= 3)
			{
				return new Problem(Problem.Type.MISSING_DELIMITERS, elementPath, "Message delimiters required", elementName, elementDescription, range, getLine(range));
			}
			
			// Takes at most the five characters after "MSH". "MSH|^~\&|..." yields "|^~\&", which
			// goes on to parseDelimiters. "MSH|^~" yields only "|^~", which is flagged as invalid.
			int offs1 = Math.min(range.getEndOffset(), range.getStartOffset() + 8);
			DataRange r1 = new DataRange(range.getStartOffset() + 3, offs1);
			String delimitersString = data.getString(r1.getStartOffset(), r1.getLength());
			
			if (delimitersString.length() < 5)
				return new Problem(Problem.Type.INVALID_DELIMITERS, elementPath, "Invalid message delimiters", elementName, elementDescription, r1, getLine(r1));
			
			Delimiters delims = DelimitersHelper.parseDelimiters(delimitersString);
			
			if (DelimitersHelper.isValidDelimiters(delims))
				return null;
			else
				return new Problem(Problem.Type.INVALID_DELIMITERS, elementPath, "Invalid message delimiters", elementName, elementDescription, r1, getLine(r1));
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error validating message delimiters.", e);
		}
	}	
	
	/**
	 * For each child segment this decides validity, definition presence, location, required
	 * presence and array size, then recurses. Groups and arrays recurse into this method; plain
	 * segments go on to the field checks.
	 */
	private void findProblems(IMSxSegmentContainer container)
	{
		//verify segments
		int n = container.getSegmentsCount();		
		for (int i = 0; i < n && !isInterrupted(); i++)
		{
			IMSxSegment segment = container.getSegment(i);
			String segmentDescription = MSxUtil.getSegmentDescription(segment);
			
			// A real segment without text is skipped entirely, before any check that reads its
			// characters or computes its line.
			if (segment.isReal() && (segment.getDataRange() == null || segment.getDataRange().getLength() == 0))
				continue;
			
			if (segment.isReal() && !segment.isGroup() && !segment.isArray())
			{
				if ("MSH".equals(segment.getName()))
				{
					if (!validateMSH(data, segment.getDataRange()))
						return;
				}
				else if (!isValidSegment(segment))
				{
					// When format checks are off, an invalid segment is silently skipped rather
					// than reported; it is not walked in either case.
					if (checkSegmentFormat)
					{
						Problem problem = new Problem(Problem.Type.INVALID_SEGMENT, MSxUtil.getElementPath(segment), "Invalid segment", null, null, segment.getDataRange(), getLine(segment.getDataRange()));
						addProblem(problem);
					}

					continue;
				}
			}
			
			// A plain segment with no definition gets at most the definition-missing report and is
			// not descended into.
			if (segment.isReal() && !segment.isGroup() && !segment.isArray() && segment.getDefinition() == null)
			{
				checkSegmentDefinition(segment);
			}
			else
			{
				ISegmentEntry segmentEntry = segment.getEntry();
				
				// A segment with no matching entry is reported once and skipped, so its array,
				// required and field checks do not run.
				if (checkSegmentLocation && segmentEntry == null)
				{
					DataRange range = new DataRange(segment.getDataRange().getP0(), segment.getDataRange().getP0() + 3);
					String message = String.format("Invalid segment location: %s", segment.getName());
					Problem problem = new Problem(Problem.Type.INVALID_SEGMENT_LOCATION, MSxUtil.getElementPath(segment), message, segment.getName(), segmentDescription, range, getLine(segment.getDataRange())); 
					addProblem(problem);
					continue;
				}

				// A segment that is not real has no text here. When its entry requires at least
				// one occurrence it is reported as missing, highlighted at the first three
				// characters of the message.
				if (!segment.isReal())
				{
					if (checkRequiredSegments)
					{					
						if (segmentEntry != null && segmentEntry.getMinCount() > 0)
						{
							IMSxMessage msg = segment.getParentMessage();
							IDataRange dataRange = msg.getDataRange(); 
							DataRange range = new DataRange(dataRange.getStartOffset(), dataRange.getStartOffset() + 3);
							Problem problem = new Problem(Problem.Type.REQUIRED_SEGMENT_MISSING, MSxUtil.getElementPath(segment), createMissingRequiredSegmentDescription(segment), segment.getName(), segmentDescription, range, getLine(dataRange));
							problem.setProperty("segmentName", segment.getName());
							problem.setProperty("segmentEntry", segmentEntry);
							problem.setProperty("segmentPath", MSxUtil.getElementPath(segment));
							addProblem(problem);						
						}			
					}
				}
				else
				{
					if (checkSegmentArraySize && segmentEntry != null)
					{
						DataRange dataRange = segment.getDataRange();
						
						if (segment.isArray())
						{
							// For example, with a minimum of 2 and one child the message reads
							// "Expected 2 or more 'X' segments"; a minimum of 0 disables this
							// check.
							if (segmentEntry.getMinCount() > 0 && segment.getChildrenCount() < segmentEntry.getMinCount())
							{
								String problemDescription = "Expected " + segmentEntry.getMinCount() + " or more '" + segmentEntry.getName() + "' segments";  
								DataRange range = new DataRange(dataRange.getStartOffset(), dataRange.getStartOffset() + 3);
								Problem problem = new Problem(Problem.Type.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLine(dataRange));
								problem.setProperty("minCount", segmentEntry.getMinCount());
								addProblem(problem);
							}
							
							// A maximum of 0 means no upper limit. With a maximum of 1 and two
							// children, the array is not allowed at all. With a maximum of 3 and
							// four children, "Expected 3 or less" is reported.
							if (segmentEntry.getMaxCount() > 0 && segment.getChildrenCount() > segmentEntry.getMaxCount())
							{
								if (segmentEntry.getMaxCount() == 1)
								{
									String problemDescription = "Segment array not allowed at this position";  
									DataRange range = new DataRange(dataRange.getStartOffset(), dataRange.getStartOffset() + 3);
									Problem problem = new Problem(Problem.Type.SEGMENT_ARRAY_NOT_ALLOWED, MSxUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLine(dataRange));
									addProblem(problem);
								}
								else
								{
									String problemDescription = "Expected " + segmentEntry.getMaxCount() + " or less '" + segmentEntry.getName() + "' segments";  
									DataRange range = new DataRange(dataRange.getStartOffset(), dataRange.getStartOffset() + 3);
									Problem problem = new Problem(Problem.Type.TOO_MANY_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLine(dataRange));
									problem.setProperty("maxCount", segmentEntry.getMaxCount());
									addProblem(problem);
								}
							}							
						}
						else
						{
							// A single segment that is not inside an array, but whose entry asks
							// for at least two, is reported as a missing array. Its whole range is
							// highlighted rather than three characters.
							if (!(segment.getParentContainer() instanceof IMSxSegment) || !((IMSxSegment) segment.getParentContainer()).isArray())
							{
								if (segmentEntry.getMinCount() > 1)
									addProblem(new Problem(Problem.Type.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MSxUtil.getElementPath(segment), "Expected '" + segmentEntry.getName() + "' segment array", segmentEntry.getName(), segmentDescription, dataRange, getLine(dataRange)));
							}
						}
					}
					
					// Groups and arrays contain segments, so they recurse here; a plain segment
					// contains fields, so it goes to the field walk. Segments that are not real
					// never reach this point.
					if (segment.isGroup() || segment.isArray())
						findProblems((IMSxSegmentContainer) segment);
					else
						findProblems((IMSxFieldContainer) segment);								
				}
			}								
		}				
	}

	/**
	 * Checks each field of a segment or composite field and recurses into real fields. The
	 * returned list is the shared problem list, and callers here ignore it.
	 */
	private List<Problem> findProblems(IMSxFieldContainer fieldContainer)
	{
		int n = fieldContainer.getFieldsCount();
		for (int i = 0; i < n; i++)
		{
			IMSxField field = fieldContainer.getField(i);
			FieldEntry fieldEntry = field.getEntry();
			
			// Runs before the entry test, but checkFieldDefinition itself returns for fields
			// without an entry.
			if (field.getDefinition() == null)
				checkFieldDefinition(field);
				
			if (fieldEntry == null)
				continue;
			
			// fields with optionality 5 are not checked
			if (fieldEntry.getOptionality() == 5)
				continue;
			
			// Positions look like "MSH-9"; several checks below compare them by prefix.
			String fieldName = MSxUtil.getFieldPositionString(field); 
			
			// A field that is not real has no text, so only the required check applies to it and
			// there is nothing beneath it to walk.
			if (!field.isReal())
			{
				checkRequiredFieldMissing(field, fieldName);
			}
			else
			{
				// Each of these checks tests its own flag, so their order only sets the order of
				// the problems for one field.
				checkNumericFieldFormat(field);				
				checkTimestampFormat(field);
				checkSequenceId(field);
				checkTableFieldValue(field);
				checkFieldLength(field);
				checkRequiredFieldEmpty(field);
				
				if (checkFieldArraySize && field.isArray())
				{
					// A repeat count of 0 means unlimited. A count of 1 with two repetitions gives
					// "not allowed"; a count of 2 with three repetitions gives "Expected 2 or
					// less".
					if (fieldEntry.getRepeatCount() > 0)
					{
						DataRange bounds = field.getDataRange();
						
						if (fieldEntry.getRepeatCount() == 1 && field.getChildrenCount() > 1)
						{
							addProblem(new Problem(Problem.Type.FIELD_ARRAY_NOT_ALLOWED, MSxUtil.getElementPath(field), "Field array not allowed at this position", fieldName, MSxUtil.getFieldDescription(field), bounds, getLine(bounds)));
						}
						else if (field.getChildrenCount() > fieldEntry.getRepeatCount())
						{
							addProblem(new Problem(Problem.Type.TOO_MANY_FIELD_ARRAY_ELEMENTS, MSxUtil.getElementPath(field), "Expected " + fieldEntry.getRepeatCount() + " or less array elements", fieldName, MSxUtil.getFieldDescription(field), bounds, getLine(bounds)));
						}						
					}
				}
				
				// Recurses into the field's components, so a composite field's parts get the same
				// checks.
				findProblems(field);							
			}			
		}
		
		return problems;
	}

	/**
	 * Builds text such as "Segment required: A > B > C (description)" from the ancestor segment
	 * names. The entry must be non-null; the only caller ensures that.
	 */
	private String createMissingRequiredSegmentDescription(IMSxSegment segment)
	{
		ISegmentEntry segmentEntry = segment.getEntry();
		List<String> path = createSegmentPath(segment);
		
		StringBuffer sb = new StringBuffer();
		sb.append("Segment required: ");
		
		if (path != null)
		{			
			int n = path.size();
			
			for (int i = 0; i < n; i++)
			{
				sb.append(path.get(i));
				
				if (i != n - 1)
					sb.append(" > ");
			}
		}
		
		String description = segmentEntry.getDescription();
		
		if (description != null)
		{
			sb.append(" (");
			sb.append(description);
			sb.append(")");
		}
		
		return sb.toString();
	}
	
	/**
	 * Removes the structure and the message from the list MSxUtil.getParents returns. It then
	 * keeps segment names in that list's order, up to the first non-segment, and appends the
	 * segment's own name. Returns null when there are no parents.
	 */
	private List<String> createSegmentPath(IMSxSegment segment)
	{		
		List<IMSxElement> parents = MSxUtil.getParents(segment);
		
		if (parents == null)
			return null;
		
		List<String> path = new ArrayList<String>(); 

		parents.remove(segment.getStructure());
		parents.remove(segment.getParentMessage());
		
		int n = parents.size();
		
		for (int i = 0; i < n; i++)
		{
			IMSxElement el = parents.get(i);
			
			if (!(el instanceof IMSxSegment))
				break;
			
			IMSxSegment sgm = (IMSxSegment) el;
			path.add(sgm.getName());
		}
		
		path.add(segment.getName());
		
		return path;
	}
	
	private void checkRequiredFieldMissing(IMSxField field, String fieldPos)
	{
		if (!checkRequiredFields)
			return;

		// The message name, version and MSH-18 positions, and any position beginning with those
		// strings, are never reported as missing here.
		if (fieldPos.startsWith("MSH-9") || fieldPos.startsWith("MSH-12") || fieldPos.startsWith("MSH-18"))
			return;

		if (field.isReal())		
			return;
		
		if (!isFieldRequired(field))
			return;
		
		if (field.getParentContainer() instanceof IMSxField)
		{
			IMSxField parentField = (IMSxField) field.getParentContainer();
			
			//subfields of an empty parent field are not reported
			if (isEmpty(parentField))
				return;
			
			// Within a repeating parent, only the first repetition at index 0 is reported, so a
			// required component missing in every repetition yields one problem.
			if (parentField.isArray())
			{				
				if (parentField.getFieldIndex(field) > 0)
					return;
			}
		}
		
		addProblem(createRequiredFieldMissingProblem(field));
	}
	
	/**
	 * The missing field has no text, so the highlight is the first three characters of its segment
	 * and the line is that segment's.
	 */
	private Problem createRequiredFieldMissingProblem(IMSxField field)
	{
		IMSxSegment sgm = field.getParentSegment();
		
		DataRange dataRange = sgm.getDataRange();
		DataRange r = new DataRange(dataRange.getStartOffset(), Math.min(dataRange.getStartOffset() + 3, dataRange.getEndOffset()));

		String fieldPosition = MSxUtil.getFieldPositionString(field);
		
		Problem problem = new Problem(Problem.Type.REQUIRED_FIELD_MISSING, MSxUtil.getElementPath(field), createMissingRequiredFieldDescription(field), fieldPosition, MSxUtil.getFieldDescription(field), r, getLine(dataRange));
		problem.setProperty("fieldName", fieldPosition);
		problem.setProperty("fieldEntry", field.getEntry());
		problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
		return problem;
	}
	
	
	/**
	 * Produces "Field required: <position> (<description>)"; the entry is non-null because only
	 * required fields, which need an entry, reach here.
	 */
	private String createMissingRequiredFieldDescription(IMSxField field)
	{
		FieldEntry fieldEntry = field.getEntry();
		String fieldPos = MSxUtil.getFieldPositionString(field);
		StringBuffer sb = new StringBuffer();
		sb.append("Field required: ").append(fieldPos);
		
		String description = fieldEntry.getDescription();
		
		if (description != null)
			sb.append(" (").append(description).append(")");
		
		return sb.toString();
	}		

	/**
	 * Applies to real fields whose raw text is empty; a value of two double quotes counts as
	 * present here.
	 */
	private void checkRequiredFieldEmpty(IMSxField field)
	{
		if (!checkRequiredFields)
			return;

		if (isFieldRequired(field))
		{
			if (isEmpty(getFieldValue(field)))
			{
				if (field.getParentContainer() instanceof IMSxField)
				{
					IMSxField parentField = (IMSxField) field.getParentContainer();
					
					//subfields of an empty parent field are not reported
					if (isEmpty(parentField))
						return;
					
					if (parentField.isArray())
					{				
						if (parentField.getFieldIndex(field) > 0)
							return;
					}
				}

				addProblem(createRequiredFieldEmptyProblem(field));
			}
		}
	}
	
	/**
	 * The highlight is the parent's area: a parent field's whole range, or the first three
	 * characters of a parent segment or message.
	 */
	private Problem createRequiredFieldEmptyProblem(IMSxField field)
	{
		field.getDataRange();
		IMSxElement fieldParent = (IMSxElement) field.getParentContainer();

		DataRange bounds = getBounds(fieldParent);
		
		String fieldPos = MSxUtil.getFieldPositionString(field);
		
		Problem problem = new Problem(Problem.Type.REQUIRED_FIELD_MISSING, MSxUtil.getElementPath(field), createRequiredFieldEmptyDescription(field), fieldPos, MSxUtil.getFieldDescription(field), bounds, getLine(bounds));
		problem.setProperty("fieldName", fieldPos);
		problem.setProperty("fieldEntry", field.getEntry());
		problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
		return problem;		
	}
	
	/**
	 * Segments and messages are cut to their first three characters: a range 10..40 gives 10..13,
	 * and 10..12 stays 10..12. Any other element keeps its full range.
	 */
	private DataRange getBounds(IMSxElement element)
	{
		if (element == null)
			return null;
		
		if (!(element instanceof IMSxSegment) && !(element instanceof IMSxMessage))
			return element.getDataRange();

		DataRange range = element.getDataRange();
		return new DataRange(range.getP0(), Math.min(range.getP0() + 3, range.getP1()));
	}
	
	
	/**
	 * Same text as the missing-field description, used when the field is present but empty.
	 */
	private String createRequiredFieldEmptyDescription(IMSxField field)
	{
		FieldEntry fieldEntry = field.getEntry();
		String fieldPos = MSxUtil.getFieldPositionString(field);
		StringBuffer sb = new StringBuffer();
		sb.append("Field required: ").append(fieldPos);
		
		String description = fieldEntry.getDescription();
		
		if (description != null)
			sb.append(" (").append(description).append(")");
		
		return sb.toString();
	}		
	
	//optionality 2 marks a required field
	private boolean isFieldRequired(IMSxField field)
	{
		return (field.getEntry() != null && field.getEntry().getOptionality() == 2);
	}
	
	private boolean isEmpty(String str)
	{
		return (str == null || str.length() == 0);
	}

	/**
	 * A field counts as empty when it is null, has no range or has a zero-length range.
	 */
	private boolean isEmpty(IMSxField field)
	{
		return (field == null || field.getDataRange() == null || field.getDataRange().getLength() == 0);
	}
	
	/**
	 * Applies to non-array fields whose entry is named "NM". Double.parseDouble also accepts forms
	 * like "1e3", " 7 " and "NaN", so those pass.
	 */
	private void checkNumericFieldFormat(IMSxField field)
	{
		if (!checkNumericFields)
			return;
		
		if (isNumericField(field))
		{
			String fieldValue = getFieldValue(field);
			
			if (fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue))
				 return;
			
			try
			{
				Double.parseDouble(fieldValue);
			}
			catch (NumberFormatException e)
			{
				field.getParentSegment();
				String fieldPos = MSxUtil.getFieldPositionString(field);
				DataRange range = field.getDataRange();
				
				Problem problem = new Problem(Problem.Type.INVALID_NUMERIC_FIELD, MSxUtil.getElementPath(field), "Invalid number: '" + fieldValue + "'", fieldPos, MSxUtil.getFieldDescription(field), range, getLine(range));
				problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
				problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
				problem.setProperty("fieldEntry", field.getEntry());
				problem.setProperty("fieldValue", fieldValue);
				addProblem(problem);
			}
		}
	}

	/**
	 * Applies to DT and DTM fields and to the first component of a TS field. The parser's
	 * exception message is appended to the problem text.
	 */
	private void checkTimestampFormat(IMSxField field)
	{
		if (!checkTimestampFormat)
			return;
		
		if (isTimestampField(field))
		{			
			String fieldValue = getFieldValue(field);

			if (fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue))
				 return;
			
			try
			{
				HL7Timestamp.parse(fieldValue);
			}
			catch (HL7TimestampFormatException e)
			{
				field.getParentSegment();
				String fieldPos = MSxUtil.getFieldPositionString(field);
				DataRange range = field.getDataRange();
				Problem problem = new Problem(Problem.Type.INVALID_TIMESTAMP, MSxUtil.getElementPath(field), "Invalid timestamp. " + e.getMessage(), fieldPos, MSxUtil.getFieldDescription(field), range, getLine(range));
				problem.setProperty("fieldValue", fieldValue);
				problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
				problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
				problem.setProperty("fieldEntry", field.getEntry());
				problem.setProperty("fieldValue", fieldValue);
				addProblem(problem);
			}
		}		
	}

	/**
	 * Only entries named "SI" are checked. Integer.parseInt accepts "-1" and "+5" but rejects
	 * "1.0", and rejects values beyond the int range, such as "2147483648".
	 */
	private void checkSequenceId(IMSxField field)
	{
		if (!checkSequenceId)
			return;
				
		if (field.getEntry() == null)
			return;
		
		String type = field.getEntry().getName();
		
		if (!"SI".equals(type))
			return;
		
		String fieldValue = getFieldValue(field);
		
		if (fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue))
			 return;

		int seqIdValue = 0;
		
		try
		{
			seqIdValue = Integer.parseInt(fieldValue);
		}
		catch (Exception e)
		{
			String fieldPos = MSxUtil.getFieldPositionString(field);
			DataRange range = field.getDataRange();
			Problem problem = new Problem(Problem.Type.INVALID_SEQ_ID, MSxUtil.getElementPath(field), "Sequence identifier must be a number: " + fieldValue, fieldPos, MSxUtil.getFieldDescription(field), range, getLine(range));
			problem.setProperty("fieldValue", fieldValue);
			problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
			problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
			problem.setProperty("fieldEntry", field.getEntry());
			problem.setProperty("fieldValue", fieldValue);
			addProblem(problem);
		}
	}
	
	/**
	 * Guards run from cheapest to costliest: flag, factory, excluded positions, arrays,
	 * composites, missing entry, table number, empty table, and empty or double-quote values. Only
	 * then is the table searched.
	 */
	private void checkTableFieldValue(IMSxField field)
	{
		if (!checkTableValues)
			return;
		
		if (tableFactory == null)
			return;
		
		String fieldPosition = MSxUtil.getFieldPositionString(field);
		
		if (ignoreTableValueCheck(fieldPosition))
			return;
		
		if (field.isArray())
			return;
		
		if (!field.isPrimitive())
			return;
		
		FieldEntry entry = field.getEntry();
		
		if (entry == null)
			return;
		
		int tableNumber = MSxUtil.getTableNumber(field);			
		if (tableNumber <= 0)
			return;
		
		ITable table = tableFactory.getTable(tableNumber);
		if (table == null || table.getItemsCount() <= 0)
			return;
		
		String fieldValue = getFieldValue(field);
		if (fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue))
			return;
		
		String cName = MSxUtil.getComponentName(field); 
		// A value starting with "HL7" in these coded-element components is skipped rather than
		// looked up in the table.
		if (("CWE-3".equals(cName) || "CWE-6".equals(cName) || "CWE-12".equals(cName)) && fieldValue.startsWith("HL7"))
			return;

		if (("CE-3".equals(cName) || "CE-6".equals(cName)) && fieldValue.startsWith("HL7"))
			return;
				
		if (!tableContainsValue(table, fieldValue))
		{
			String fieldPos = MSxUtil.getFieldPositionString(field);
			DataRange range = field.getDataRange();
			// For example: "Value 'X' not found in Table#1 (name)", using the table's own number
			// and name.
			String text = String.format("Value '%s' not found in Table#%s (%s)", fieldValue, table.getNumber(), table.getName());
			Problem problem = new Problem(Problem.Type.INVALID_TABLE_VALUE, MSxUtil.getElementPath(field), text, fieldPos, MSxUtil.getFieldDescription(field), range, getLine(range));
			problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
			problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
			problem.setProperty("fieldEntry", field.getEntry());
			problem.setProperty("tableNumber", table.getNumber());
			problem.setProperty("fieldValue", fieldValue);
			addProblem(problem);
		}		
	}	
	
	
	/**
	 * True for the message name, version and MSH-18 positions, and for anything beginning with
	 * them; null is never ignored.
	 */
	private boolean ignoreTableValueCheck(String fieldPos)
	{
		if (fieldPos == null)
			return false;
		
		if (fieldPos.startsWith("MSH-9") || fieldPos.startsWith("MSH-12") || fieldPos.startsWith("MSH-18"))
			return true;
		
		return false;
	}
	
	/**
	 * Returns the raw text under the field's range, with no trimming or unescaping, so lengths and
	 * comparisons see it exactly as stored.
	 */
	private String getFieldValue(IMSxField field)
	{
		return field.getData().getString(field.getDataRange().getStartOffset(), field.getDataRange().getLength());
	}
	
	/**
	 * A linear, case-sensitive search; null items are skipped, so a table of only null items
	 * matches nothing.
	 */
	private boolean tableContainsValue(ITable table, String value)
	{
		if (value == null)
			return false;
		
		int n = table.getItemsCount();
		
		for (int i = 0; i < n; i++)
		{
			TableItem item = table.getItem(i);
			
			if (item == null)
				continue;
			
			if (value.equals(item.getValue()))
				return true;
		}
		
		return false;
	}
	


	/**
	 * For example, a DTM field is checked; so is component 0 of a TS field, but not component 1.
	 * Arrays are never checked here, only their repetitions.
	 */
	private boolean isTimestampField(IMSxField field)
	{
		if (field.isArray())
			return false;
		
		if (field.getEntry() == null)
			return false;
		
		if ("DT".equals(field.getEntry().getName()) || "DTM".equals(field.getEntry().getName()))
			return true;
		
		if (!(field.getParentContainer() instanceof IMSxField))
			return false;
		
		IMSxField parentField = (IMSxField) field.getParentContainer();
		
		if (parentField.getEntry() == null)
			return false;
		
		boolean hasTsParent = "TS".equals(parentField.getEntry().getName());
		
		boolean firstChildren = field.getParentContainer().getFieldIndex(field) == 0;
		
		return (hasTsParent && firstChildren);		
	}

	
	private boolean isNumericField(IMSxField field)
	{
		if (field.isArray())
			return false;
		
		if (field.getEntry() == null)
			return false;
		
		return "NM".equals(field.getEntry().getName());		
	}
	
	/**
	 * Compares the raw character count with the entry's maximum: a maximum of 5 and "ABCDEF" (6)
	 * is reported, while a maximum of 0 means no limit. The entry is non-null because the field
	 * walk skips fields without one.
	 */
	private void checkFieldLength(IMSxField field)
	{
		if (!checkFieldLength)
			return;

		FieldEntry fieldEntry = field.getEntry();
		String fieldValue = getFieldValue(field);
		
		if (fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue))
			 return;
		
		if (!field.isArray() && fieldEntry.getMaxLength() > 0 && fieldValue.length() > fieldEntry.getMaxLength())
		{
			String fieldPos = MSxUtil.getFieldPositionString(field);
			DataRange range = field.getDataRange();
			Problem problem = new Problem(Problem.Type.INVALID_FIELD_LENGTH, MSxUtil.getElementPath(field), "Invalid field length (max: " + fieldEntry.getMaxLength() + ")", fieldPos, MSxUtil.getFieldDescription(field), range, getLine(range));
			problem.setProperty("fieldPath", MSxUtil.getElementPath(field));
			problem.setProperty("maxLength", fieldEntry.getMaxLength());
			problem.setProperty("fieldValue", fieldValue);
			problem.setProperty("fieldName", MSxUtil.getFieldPositionString(field));
			problem.setProperty("fieldEntry", field.getEntry());
			addProblem(problem);
		}
	}	
	
	/**
	 * Stops the segment walk before its next segment; the flag stays set until the next validate
	 * resets it.
	 */
	public void interrupt()
	{
		interrupted = true;
	}
	
	public boolean isInterrupted()
	{
		return interrupted;
	}
	
	
	/**
	 * Gives the zero-based line of the range's start, or -1 for a null range or an offset outside
	 * every line.
	 */
	private int getLine(IDataRange d)
	{
		if (d == null)
			return -1;
		
		return dataLocationConverter.convert(d).getLine0();
	}
	
	private void addProblem(Problem problem)
	{
		problems.add(problem);
	}

	public Problem getProblem(int idx)
	{
		return problems.get(idx);
	}

	public int getProblemsCount()
	{
		return problems.size();
	}
	
	public List<Problem> getProblems() 
	{
		// Returns the live list, so callers see and can change it; it is cleared at the next
		// validate().
		return problems;
	}

	public boolean isCheckRequiredSegments()
	{
		return checkRequiredSegments;
	}
	
	public void setCheckRequiredSegments(boolean checkRequiredSegments)
	{
		this.checkRequiredSegments = checkRequiredSegments;
	}
	
	public boolean isCheckRequiredFields()
	{
		return checkRequiredFields;
	}
	
	public void setCheckRequiredFields(boolean checkRequiredFields)
	{
		this.checkRequiredFields = checkRequiredFields;
	}
	
	public boolean isCheckSegmentArraySize()
	{
		return checkSegmentArraySize;
	}
	
	public void setCheckSegmentArraySize(boolean checkSegmentArraySize)
	{
		this.checkSegmentArraySize = checkSegmentArraySize;
	}

	public boolean isCheckFieldArraySize()
	{
		return checkFieldArraySize;
	}
	
	public void setCheckFieldArraySize(boolean checkFieldArraySize)
	{
		this.checkFieldArraySize = checkFieldArraySize;
	}
	
	public boolean isCheckTimestampFormat()
	{
		return checkTimestampFormat;
	}
	
	public void setCheckTimestampFormat(boolean checkTimestampFormat)
	{
		this.checkTimestampFormat = checkTimestampFormat;
	}
	
	public boolean isCheckSequenceId()
	{
		return checkSequenceId;
	}
	
	public void setCheckSequenceId(boolean checkSequenceId)
	{
		this.checkSequenceId = checkSequenceId;
	}
	
	
	
	
	public boolean isCheckNumericFields()
	{
		return checkNumericFields;
	}
	
	public void setCheckNumericFields(boolean checkNumericFields)
	{
		this.checkNumericFields = checkNumericFields;
	}
	
	public boolean isCheckTableValues()
	{
		return checkTableValues;
	}
	
	public void setCheckTableValues(boolean checkTableValues)
	{
		this.checkTableValues = checkTableValues;
	}
	
	public boolean isCheckFieldLength()
	{
		return checkFieldLength;
	}
	
	public void setCheckFieldLength(boolean checkFieldLength)
	{
		this.checkFieldLength = checkFieldLength;
	}	
	
	public IDefinitionFactory getDefinitionFactory()
	{
		return definitionFactory;
	}
	
	public void setDefinitionFactory(IDefinitionFactory definitionFactory)
	{
		this.definitionFactory = definitionFactory;
	}
	
	public ITableFactory getTableFactory() 
	{
		return tableFactory;
	}
	
	public void setTableFactory(ITableFactory tableFactory) 
	{
		this.tableFactory = tableFactory;
	}
	
	public boolean isCheckMessageVersionDefined()
	{
		return checkMessageVersionDefined;
	}
	
	public void setCheckMessageVersionDefined(boolean checkMessageVersionDefined)
	{
		this.checkMessageVersionDefined = checkMessageVersionDefined;
	}
	
	public boolean isCheckMessageNameDefined()
	{
		return checkMessageNameDefined;
	}
	
	public void setCheckMessageNameDefined(boolean checkMessageNameDefined)
	{
		this.checkMessageNameDefined = checkMessageNameDefined;
	}
	
	public boolean isCheckSegmentName()
	{
		return checkSegmentName;
	}
	
	public void setCheckSegmentName(boolean checkSegmentName)
	{
		this.checkSegmentName = checkSegmentName;
	}
	
	public boolean isCheckSegmentFormat()
	{
		return checkSegmentFormat;
	}
	
	public void setCheckSegmentFormat(boolean checkSegmentFormat)
	{
		this.checkSegmentFormat = checkSegmentFormat;
	}

	
	public boolean isCheckMessageDefinitions()
	{
		return checkMessageDefinitions;
	}
	
	public void setCheckMessageDefinitions(boolean checkMessageDefinitions)
	{
		this.checkMessageDefinitions = checkMessageDefinitions;
	}	
	
	public boolean isCheckSegmentDefinitions()
	{
		return checkSegmentDefinitions;
	}
	
	public void setCheckSegmentDefinitions(boolean checkSegmentDefinitions)
	{
		this.checkSegmentDefinitions = checkSegmentDefinitions;
	}	
	
	public boolean isCheckFieldDefinitions()
	{
		return checkFieldDefinitions;
	}
	
	public void setCheckFieldDefinitions(boolean checkFieldDefinitions)
	{
		this.checkFieldDefinitions = checkFieldDefinitions;
	}	
	
	public boolean isCheckMessageDateTimeDefined()
	{
		return checkMessageDateTimeDefined;
	}
	
	public void setCheckMessageDateTimeDefined(boolean checkMessageDateTimeDefined)
	{
		this.checkMessageDateTimeDefined = checkMessageDateTimeDefined;
	}		
	
	public boolean isCheckMessageControlIdDefined()
	{
		return checkMessageControlIdDefined;
	}
	
	public void setCheckMessageControlIdDefined(boolean checkMessageControlIdDefined)
	{
		this.checkMessageControlIdDefined = checkMessageControlIdDefined;
	}		
	
	public boolean isCheckMessageProcessingIdDefined()
	{
		return checkMessageProcessingIdDefined;
	}
	
	public void setCheckMessageProcessingIdDefined(boolean checkMessageProcessingIdDefined)
	{
		this.checkMessageProcessingIdDefined = checkMessageProcessingIdDefined;
	}		
	
	//convert data offsets to line/column information 
	public class DataLocationConverter
	{
		IData data;
		List<IDataRange> lineRanges;
		
		/**
		 * Line ranges are computed once from the whole text, and each later lookup searches that
		 * list.
		 */
		public DataLocationConverter(IData data)
		{
			this.data = data;
			lineRanges = scanSegmentBounds(data.getDataChunk(0, data.getLength(), null),  0, data.getLength());			
		}
		
		/**
		 * Splits only at '\r', unlike messageHeaderPresent, so '\n' is not a line break here.
		 * "AB\rCD" over 0..5 gives 0..2 and 3..5; "AB\r" gives just 0..2; empty text gives no
		 * lines.
		 */
		private List<IDataRange> scanSegmentBounds(CharSequence data, int p0, int p1)
		{
			List<IDataRange> range = new ArrayList<IDataRange>(1);
			
			int sgmStart = p0;				
			
			for (int i = p0; i < p1; i++)
			{
				char c = data.charAt(i);

				if (c == '\r')
				{
					range.add(new DataRange(sgmStart, i));
					sgmStart = i + 1;
				}											
			}
			
			if (sgmStart < p1)
				range.add(new DataRange(sgmStart, p1));
			
			return range;
		}
		
		private int getLineIndex(int offs)
		{
			int n = lineRanges.size();
			for (int i = 0; i < n; i++)
			{
				IDataRange lr = lineRanges.get(i);
				if (lr.getStartOffset() <= offs && offs <= lr.getEndOffset())
					return i;								
			}
			
			return -1;
		}
		
		public DataLocation convert(IDataRange dataRange)
		{
			if (dataRange == null)
				return null;
			
			int line1 = getLineIndex(dataRange.getStartOffset());
			int line2 = getLineIndex(dataRange.getEndOffset());
			
			int col1 = (line1 != -1 ? dataRange.getStartOffset() - lineRanges.get(line1).getStartOffset() : -1);
			int col2 = (line2 != -1 ? dataRange.getEndOffset() - lineRanges.get(line2).getStartOffset() : -1);
			
			return new DataLocation(line1, line2, col1, col2);			
		}
	}
	
	/**
	 * Start and end positions of a range, as a line and a column each; -1 marks a position not
	 * found.
	 */
	public class DataLocation
	{
		int line0 = -1;
		int line1 = -1;
		int col0 = -1;
		int col1 = -1;
		
		public DataLocation(int line0, int line1, int col0, int col1)
		{
			this.line0 = line0;
			this.line1 = line1;
			this.col0 = col0;
			this.col1 = col1;
		}
		
		public int getLine0() 
		{
			return line0;
		}

		public void setLine0(int line0)
		{
			this.line0 = line0;
		}

		public int getLine1()
		{
			return line1;
		}

		public void setLine1(int line1)
		{
			this.line1 = line1;
		}

		public int getCol0()
		{
			return col0;
		}

		public void setCol0(int col0)
		{
			this.col0 = col0;
		}

		public int getCol1()
		{
			return col1;
		}

		public void setCol1(int col1)
		{
			this.col1 = col1;
		}
		
		@Override
		public String toString()
		{
			return "DataLocation(line0:" + line0 + ", line1:" + line1 + ", col0:" + col0 + ", col1:" + col1 + ")"; 
		}
	}

	public String getForcedVersion()
	{
		return forcedVersion;
	}

	/**
	 * Takes effect at the next validate, where it is passed to the structure before parsing.
	 */
	public void setForcedVersion(String forcedVersion)
	{
		this.forcedVersion = forcedVersion;
	}

	public String getDefaultVersion()
	{
		return defaultVersion;
	}

	public void setDefaultVersion(String defaultVersion)
	{
		this.defaultVersion = defaultVersion;
	}

	public boolean isCheckSegmentLocation()
	{
		return checkSegmentLocation;
	}

	public void setCheckSegmentLocation(boolean checkSegmentLocation)
	{
		this.checkSegmentLocation = checkSegmentLocation;
	}	
}
