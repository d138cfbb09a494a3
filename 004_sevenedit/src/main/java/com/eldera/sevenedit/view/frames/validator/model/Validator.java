/*
 * Checks a parsed HL7-style message against a schema and collects the problems it finds. validate
 * first looks for an MSH line, then parses the text with the schema and, when the message type is
 * defined, walks the segment tree and then each segment's fields and components recursively. Each
 * check is switched on or off by a ValidatorOptions flag and adds a Problem that holds a text
 * range plus a line and column position worked out from segment bounds. The problem list, the
 * location converter and the interrupt flag are shared state that each validate call resets.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.model.util.ts.HL7TimestampFormatException;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MFieldContainer;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MSegmentContainer;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Validator 
{
	public Validator(){
	}
	
	String data;

	List<Problem> problems = new ArrayList<Problem>();
	
	ISchema schema;
	
	DataLocationConverter dataLocationConverter;

	/**
	 * Runs one full pass over the text and leaves the results in the problem list. Any exception
	 * from parsing or checking is wrapped in a RuntimeException, so a failed run ends with only
	 * the problems added before the failure.
	 */
	public void validate(String data)
	{
		try{
		this.data = data;
		interrupted = false;
		// The list is replaced here, before any problem is added. Callers that held the old list
		// from getProblems keep the old contents.
		problems = new ArrayList<Problem>();
		// Without a header the text is not parsed at all, and the converter is not rebuilt, so
		// this problem carries an explicit position instead of one from getLocation.
		if( ! messageHeaderPresent(data) ){
			addProblem( new Problem(Problem.Type.MESSAGE_HEADER_MISSING, null, "Message header (MSH) not found.", "???", "???", null, new Location(0,0)) );
			return;
		}
		
		// Must be built before any problem that uses getLocation, because getLocation reads this
		// converter.
		dataLocationConverter = new DataLocationConverter(data);
		
		MParser structure = new MParser();
		structure.parse(data, getDefinitionFactory());
		MMessage message = structure.getMessage();
		
		// An unknown message type stops the pass, because the segment and field checks need the
		// message definition.
		if( message.getDefinition() == null ){
			String problemDescription = "Undefined message type: " + message.getName() + " (" + null2unknown(message.getVersion()) + ")";
			String problemName = message.getName();
			String problemExtDescr = "Undefined Message";
			
			int startOffset = message.getTextRange().getOffset();
			int endOffset   = message.getTextRange().getEndOffset();
			// Marks only the first three characters, clipped to the message end: start 10 and end
			// 100 give 10..13, while start 10 and end 11 give 10..11.
			TextRange dataRange = message.getTextRange() != null ? new TextRange(startOffset,Math.min(startOffset+3,endOffset)) : null;				
			
			Problem problem = new Problem(Problem.Type.UNDEFINED_MESSAGE,MUtil.getElementPath(message),problemDescription,problemName,problemExtDescr,dataRange,getLocation(dataRange));
			problem.setProperty("name", message.getName());
			problem.setProperty("version", message.getVersion());
			addProblem(problem);
			return;
		}
		
		findProblems(message);
		
		}catch(Exception e){
			throw new RuntimeException("Unexpected error.", e);
		}		
	}
	
	/**
	 * Scans every line, not just the first, so a header after other lines still counts.
	 * BufferedReader splits on CR, LF or CRLF, so CR-separated segments each form their own line.
	 */
	private boolean messageHeaderPresent(String data) throws Exception{
		String line = null;
		BufferedReader reader = new BufferedReader(new StringReader(data));
		boolean headerFound = false;
		while( (line = reader.readLine()) != null ){
			if( line.startsWith("MSH") ){
				headerFound = true;
				break;
			}
		}
		reader.close();
		return headerFound;
	}
	
	/**
	 * Reports a segment that has no definition, marking its first three characters, which hold the
	 * segment name.
	 */
	private void checkSegmentDefinition(MSegment segment){
		if( ! options.isCheckSegmentDefinitions() ) return;
		
		if( segment.getDefinition() != null ) return;
		
		int startOffset = segment.getTextRange().getOffset();
		int endOffset   = segment.getTextRange().getEndOffset();
		TextRange dataRange = segment.getTextRange() != null ? new TextRange(startOffset,Math.min(startOffset+3,endOffset)) : null;				
		
		String problemDescription = "Undefined segment type: " + segment.getName() + " (" + null2unknown(segment.getVersion()) + ")";
		String problemName = segment.getName();
		String problemExtDescr = "Undefined Segment";
		
		Problem problem = new Problem(Problem.Type.UNDEFINED_SEGMENT,MUtil.getElementPath(segment),problemDescription,problemName,problemExtDescr,dataRange,getLocation(dataRange));
		problem.setProperty("name", segment.getName());
		problem.setProperty("version", segment.getVersion());
		addProblem(problem);
	}
	
	/**
	 * Reports a real field whose data type is known but has no definition; fields with an empty
	 * data type are not reported.
	 */
	private void checkFieldDefinition(MField field){
		if( ! options.isCheckFieldDefinitions() ) return;
		
		if(! field.isReal()) return;
		
		if( field.getDefinition() != null ) return;
		
		if( ! field.isReal() ) return;
		
		if( field.getDataType().isEmpty() ) return;
		
		String type = field.getDataType();
		String version = field.getParentSegment().getVersion();
		TextRange dataRange = field.getTextRange();
		
		String problemDescription = "Undefined field type: " + type + " (" + null2unknown(version) + ")";
		String problemName = type;
		String problemExtDescr = "Undefined Field";
		
		Problem problem = new Problem(Problem.Type.UNDEFINED_FIELD,MUtil.getElementPath(field),problemDescription,problemName,problemExtDescr,dataRange,getLocation(dataRange));
		problem.setProperty("name", type);
		problem.setProperty("version", version);
		addProblem(problem);
		
		return;
	}
	
	/**
	 * Turns a null or empty version into "???" for problem text, so "2.5" stays "2.5" and ""
	 * becomes "???".
	 */
	private String null2unknown(String s){
		return s != null && s.length() != 0 ? s : "???";
	}
	
	/**
	 * Walks the segments of one container in order and recurses into groups and arrays. The
	 * interrupt flag is tested only before each segment, so a field subtree that has already
	 * started runs to its end.
	 */
	private void findProblems(MSegmentContainer segmentContainer){		
		int n = segmentContainer.getSegmentsCount();
		
		for(int i=0;i<n && ! isInterrupted();i++){
			MSegment segment = segmentContainer.getSegment(i);
			String segmentDescription = MUtil.getSegmentDescription(segment);
			
			// skip real segments without any text
			if( segment.isReal() && ( segment.getTextRange() == null || segment.getTextRange().getLength() == 0 ) )
				continue;
			
			// A real leaf segment without a definition gets only the undefined-segment check; its
			// location, size and fields are not checked.
			if(segment.isReal() && !segment.isGroup() && !segment.isArray() && segment.getDefinition() == null){
				checkSegmentDefinition(segment);
				continue;
			}
			
			ISegmentEntry segmentEntry = segment.getEntry();
			
			// A segment with no schema entry does not fit the message structure at this position,
			// and its checks and children are skipped.
			if( options.isCheckSegmentLocation() ){
				if( segmentEntry == null ){
					TextRange range = new TextRange( segment.getTextRange().getOffset(), segment.getTextRange().getOffset() + 3 );
					String message = String.format( "Invalid segment location: %s", segment.getName() );
					Problem problem = new Problem(Problem.Type.INVALID_SEGMENT_LOCATION, MUtil.getElementPath(segment), message, segment.getName(), segmentDescription, range, getLocation(segment.getTextRange()));
					addProblem(problem);
					continue;
				}
			}
			
			// A segment that is not real stands for an expected segment absent from the text. It
			// has no text range of its own, so the problem points at the first three characters of
			// the message.
			if(!segment.isReal()){
				if( options.isCheckRequiredSegments() && segmentEntry != null ){
					if( segmentEntry.getMinCount() > 0 ){
						MMessage msg = segment.getParentMessage();
						MElement parent = segment.getParentElement();
						TextRange dataRange = msg.getTextRange();
						TextRange range = new TextRange( dataRange.getOffset(), dataRange.getOffset() + 3 );  
						String message = String.format( "Required segment is missing: %s (%s)", pathToString(createSegmentPath(segment)), segment.getDescription() );
						Problem problem = new Problem(Problem.Type.REQUIRED_SEGMENT_MISSING, MUtil.getElementPath( segment.getParentElement() ), message, parent.getName(), parent.getDescription(), range, getLocation(dataRange));
						problem.setProperty("segmentName", segment.getName());
						problem.setProperty("segmentEntry", segmentEntry);
						problem.setProperty("segmentPath", MUtil.getElementPath(segment));
						addProblem(problem);
					}
				}
				continue;
			}
			
			// Compares the number of repeats with the entry's bounds. A max count of 0 means no
			// upper check.
			if( options.isCheckSegmentArraySize() && segmentEntry != null ){
				TextRange dataRange = segment.getTextRange();
				if( segment.isArray() ){
					if( segmentEntry.getMinCount() > 0 && segment.getChildrenCount() < segmentEntry.getMinCount() ){
						String problemDescription = "Expected " + segmentEntry.getMinCount() + " or more '" + segmentEntry.getName() + "' segments";
						TextRange range = new TextRange( dataRange.getOffset(), dataRange.getOffset() + 3 );  
						Problem problem = new Problem(Problem.Type.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLocation(dataRange));
						problem.setProperty("minCount", segmentEntry.getMinCount() );
						addProblem(problem);
					}
					// With max count 1 and two repeats the array itself is the fault; with max
					// count 3 and five repeats it is reported as too many.
					if( segmentEntry.getMaxCount() > 0 && segment.getChildrenCount() > segmentEntry.getMaxCount() ){
						if( segmentEntry.getMaxCount() == 1 ){
							String problemDescription = "Segment array not allowed at this position"; 
							TextRange range = new TextRange( dataRange.getOffset(), dataRange.getOffset() + 3 );  
							Problem problem = new Problem(Problem.Type.SEGMENT_ARRAY_NOT_ALLOWED, MUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLocation(dataRange));
							addProblem(problem);
						}else{
							String problemDescription = "Expected " + segmentEntry.getMaxCount() + " or less '" + segmentEntry.getName() + "' segments";
							TextRange range = new TextRange( dataRange.getOffset(), dataRange.getOffset() + 3 );  
							Problem problem = new Problem(Problem.Type.TOO_MANY_SEGMENT_ARRAY_ELEMENTS, MUtil.getElementPath(segment), problemDescription, segmentEntry.getName(), segmentDescription, range, getLocation(dataRange));
							problem.setProperty("maxCount", segmentEntry.getMaxCount() );
							addProblem(problem);
						}
					}
				}else if( ! (segment.getParentContainer() instanceof MSegment) || ! ((MSegment)segment.getParentContainer()).isArray() ){
					// report a missing array only if the segment is not already part of an array
					if( segmentEntry.getMinCount() > 1 ){
						addProblem(new Problem(Problem.Type.EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS, MUtil.getElementPath(segment), "Expected '" + segmentEntry.getName() + "' segment array", segmentEntry.getName(), segmentDescription, dataRange, getLocation(dataRange)));
					}
				}
			}
			
			// Groups and arrays hold segments, while a leaf segment holds fields, so the cast
			// picks the matching overload.
			if( segment.isGroup() || segment.isArray() ){
				findProblems( ((MSegmentContainer)segment) );
			}else{
				findProblems( ((MFieldContainer)segment) );
			}
		}
	}
	
	/**
	 * Checks each field of a segment or composite field and recurses into its components. It
	 * returns the shared problem list, which the callers here do not use.
	 */
	private List<Problem> findProblems(MFieldContainer fieldContainer){
		int n = fieldContainer.getFieldsCount();
		
		for(int i=0;i<n;i++){
			MField field = fieldContainer.getField(i);
			
			// Runs before the isDefined test so that a field with no definition is still reported
			// before it is skipped.
			if( field.getDefinition() == null )
				checkFieldDefinition(field);
			
			if( ! field.isDefined() ) continue;
			
			// optionality 5: field is not used
			if( field.getOptionality() == 5 ) continue;
			
			String fieldName = field.getName();
			
            // A field that is not real is expected by the definition but absent from the text, so
            // only the required check applies; value checks run only on real fields.
            if( ! field.isReal() ){
            	checkRequiredFieldMissing(field, fieldName);
            }else{
            	checkNumericFieldFormat(field);
            	checkTimestampFormat(field);
            	checkSequenceId(field);
            	checkTableFieldValue(field);
            	checkFieldLength(field);
            	checkRequiredFieldEmpty(field);
            	
                // A repeat count of 0 turns the check off. With repeat count 1 and two repeats the
                // array is not allowed; with repeat count 3 and four repeats there are too many.
                if( options.isCheckFieldArraySize() && field.isArray() && field.getRepeatCount() > 0 ){
                	TextRange bounds = field.getTextRange();  
                	
                	if( field.getRepeatCount() == 1  && field.getChildrenCount() > 1){
                		addProblem(new Problem(Problem.Type.FIELD_ARRAY_NOT_ALLOWED, MUtil.getElementPath(field), "Field array not allowed at this position", fieldName, field.getDescription(), bounds, getLocation(bounds)) );
                	}else if( field.getChildrenCount() > field.getRepeatCount() ){
                		addProblem(new Problem(Problem.Type.TOO_MANY_FIELD_ARRAY_ELEMENTS, MUtil.getElementPath(field), "Expected " + field.getRepeatCount() + " or less array elements", fieldName, field.getDescription(), bounds, getLocation(bounds)) );
                	}
                }
                
                // Recurses so that components and subcomponents get the same checks as their
                // parent field.
                findProblems((MFieldContainer)field);
            }
		}
		
		return problems;
	}
	
	/**
	 * Joins names with " > ", so ["ORDER", "OBR"] gives "ORDER > OBR" and an empty list gives an
	 * empty string.
	 */
	private String pathToString(List<String> path){
		StringBuffer sb = new StringBuffer();
		int n = path.size();
		for(int i=0;i<n;i++){
			sb.append(path.get(i));
			if(i!=n-1) sb.append(" > "); 
		}
		return sb.toString();
	}
	
	/**
	 * Builds the names shown in a missing-segment message. The message element is removed from the
	 * parents, names are taken from the start of the list up to the first element that is not a
	 * segment, and the segment's own name comes last.
	 */
	private List<String> createSegmentPath(MSegment segment){
		List<MElement> parents = MUtil.getParents(segment);
		if(parents == null) return null;
		
		List<String> path = new ArrayList<String>();
		parents.remove(segment.getParentMessage());
		int n = parents.size();
		for(int i=0;i<n;i++){
			MElement element = parents.get(i);
			if( ! (element instanceof MSegment) ) break;
			MSegment sgm = (MSegment)element; 
			path.add(sgm.getName());
		}
		path.add(segment.getName());
		return path;
	}
	
	/**
	 * Reports a required field that is absent from the text.
	 */
	private void checkRequiredFieldMissing(MField field, String fieldPos){
		if(! options.isCheckRequiredFields() )
			return;
		
		// skip MSH-9, MSH-12 and MSH-18
		if(	fieldPos.startsWith("MSH-9") || fieldPos.startsWith("MSH-12") || fieldPos.startsWith("MSH-18") ){
			return;
		}
		
		if( field.isReal() ) return; // not missing
		
		if( ! isFieldRequired(field) ) return; // field is not required
		
		// A component of an empty parent field is not reported, since the missing parent is the
		// actual gap, and only the first repeat of an array is checked.
		if( field.getParentContainer() instanceof MField ){
			MField parentField = (MField)field.getParentContainer();
			if( isEmpty(parentField) ) return;
			if( parentField.isArray() && parentField.getFieldIndex(field) > 0 ) return; // ignore missing if index > 0
		}
			
		addProblem( createRequiredFieldMissingProblem(field) );
	}
	
	/**
	 * Attaches the problem to the parent element, because a missing field has no text of its own.
	 * When the parent is a segment the range is narrowed to its first three characters.
	 */
	private Problem createRequiredFieldMissingProblem(MField field){
		MElement parent = (MElement)field.getParentContainer();
		
		String fieldPosition = field.getName();
		
		TextRange dataRange = parent.getTextRange();
		
		if(parent instanceof MSegment){
			dataRange = new TextRange(dataRange.getOffset(), dataRange.getOffset()+3);
		}
		
		String message = String.format( "Required field is missing: %s (%s)", fieldPosition, field.getCompositeDescription() );
		
		Problem problem = new Problem(Problem.Type.REQUIRED_FIELD_MISSING, MUtil.getElementPath(parent), message, fieldPosition, parent.getDescription(), dataRange, getLocation(dataRange));
		problem.setProperty("fieldName", fieldPosition);
		problem.setProperty("fieldDescription",		field.getCompositeDescription() );
		problem.setProperty("fieldPath",			MUtil.getElementPath(field) );
		return problem;
	}
	
	/**
	 * Covers a required field that is present but has empty content, using the same parent and
	 * repeat exceptions as the missing case.
	 */
	private void checkRequiredFieldEmpty(MField field){
		if( ! options.isCheckRequiredFields() )
			return;
		
		if( isFieldRequired(field) &&  isEmpty( getFieldValue(field) ) ){
			if( field.getParentContainer() instanceof MField ){
				MField parentField = (MField)field.getParentContainer();
				if( isEmpty(parentField) ) return;
				if( parentField.isArray() && parentField.getFieldIndex(field) > 0 ) return; // ignore missing if index > 0
			}
			addProblem( createRequiredFieldMissingProblem(field) );
		}
	}
	
	// optionality 2: required field
	private boolean isFieldRequired(MField field){
		return field.getOptionality() == 2;
	}
	
	private boolean isEmpty(String fieldValue){
		return fieldValue == null || fieldValue.length() == 0;
	}
	
	/**
	 * A field counts as empty when it is null, has no text range, or its range has zero length.
	 */
	private boolean isEmpty(MField field){
		return field == null || field.getTextRange() == null || field.getTextRange().getLength() == 0;
	}
	
    /**
     * A value made of exactly two double-quote characters is treated as empty by the value checks
     * below.
     */
    private static final String NO_VALUE = "\"\"";

	
	/**
	 * Accepts whatever Double.parseDouble accepts, so "12.5" and "-3" pass while "12,5" or "abc"
	 * are reported.
	 */
	private void checkNumericFieldFormat(MField field){
		if(! options.isCheckNumericFields() )
			return;
		if( ! isNumericField(field) ) return;
		String fieldValue = getFieldValue(field);
		if( fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue) ) return; // empty fields ok
		try{
			Double.parseDouble(fieldValue);
		}catch(NumberFormatException e){
			field.getParentSegment();
			String fieldPos = field.getName();
			TextRange range = field.getTextRange();
			Problem problem = new Problem(Problem.Type.INVALID_NUMERIC_FIELD, MUtil.getElementPath(field), "Invalid number: '" + fieldValue + "'", fieldPos, field.getDescription(), range, getLocation(range));
			problem.setProperty("fieldPath",        MUtil.getElementPath(field) );
			problem.setProperty("fieldName", 		fieldPos );
			problem.setProperty("fieldDescription", field.getDescription() );
			problem.setProperty("fieldValue", 		fieldValue );
			addProblem(problem);
		}
	}

    /**
     * Only DT and DTM fields and the first component of a TS field are checked; the parser's error
     * text is appended to the problem message.
     */
    private void checkTimestampFormat(MField field){
		if( ! options.isCheckTimestampFormat() )
			return;
		
		if( !isTimestampField(field) ) return;
			
			String fieldValue = getFieldValue(field);
			if( fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue) ) return; // empty fields ok
			try{
				HL7Timestamp.parse(fieldValue);
			}catch(HL7TimestampFormatException e){
				field.getParentSegment();
				String fieldPos = field.getName();
				TextRange range = field.getTextRange();
				Problem problem = new Problem(Problem.Type.INVALID_TIMESTAMP, MUtil.getElementPath(field), "Invalid timestamp. " + e.getMessage(), fieldPos, field.getDescription(), range, getLocation(range));
				problem.setProperty("fieldValue", 		fieldValue );
				problem.setProperty("fieldPath",        MUtil.getElementPath(field) );
				problem.setProperty("fieldName", 		fieldPos );
				problem.setProperty("fieldDescription", field.getDescription() );
				problem.setProperty("fieldValue", 		fieldValue );
				addProblem(problem);
			}
	}
	
	/**
	 * Checks only fields of data type SI. Integer.parseInt accepts "7" and "-1" but rejects "1.0"
	 * and any value outside the int range.
	 */
	private void checkSequenceId(MField field){
		if( ! options.isCheckSequenceId() )
			return;
		if(field.getDataType().isEmpty()) return;
		String type = field.getDataType();
		if(! "SI".equals(type) ) return;
		String fieldValue = getFieldValue(field);
		if( fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue) ) return;
		int seqIdValue = 0;
		try{
			seqIdValue = Integer.parseInt(fieldValue);
		}catch(Exception e){
			String fieldPos = field.getName();
			TextRange range = field.getTextRange();
			Problem problem = new Problem(Problem.Type.INVALID_SEQ_ID, MUtil.getElementPath(field), "Sequence ID must be a number: " + fieldValue, fieldPos, field.getDescription(), range, getLocation(range));
			problem.setProperty("fieldValue", 		fieldValue );
			problem.setProperty("fieldPath",        MUtil.getElementPath(field) );
			problem.setProperty("fieldName", 		fieldPos );
			problem.setProperty("fieldDescription", field.getDescription() );
			problem.setProperty("fieldValue", 		fieldValue );
			addProblem(problem);
		}
	}
	
	/**
	 * Compares a simple field's value against the schema table linked to it. The check is skipped
	 * without a schema, for arrays, for composite fields, for a table number of 0 or below, and
	 * for an empty table.
	 */
	private void checkTableFieldValue(MField field){
		if( ! options.isCheckTableValues() )
			return;
		if(schema == null) return;
		
		String fieldPosition = field.getName();
		
		if( ignoreTableValueCheck(fieldPosition) ) return;
		
		if( field.isArray() ) return;
		
		if( ! field.isPrimitive() ) return; // TODO: check complex components
		
		int tableNumber = MUtil.getTableNumber(field);
		if(tableNumber <= 0) return;
		
		ITable table = schema.getTable(tableNumber);
		if(table == null || table.getItemsCount() <= 0) return;
		
		String value = getFieldValue(field);
		
		if( value == null || value.length() == 0 || NO_VALUE.equals(value) ) return;
		
		String cName = MUtil.getComponentName(field);
		// Values starting with "HL7" in these CWE and CE components are accepted without a table
		// lookup.
		if( ("CWE-3".equals(cName) || "CWE-6".equals(cName) || "CWE-12".equals(cName)) && value.startsWith("HL7") ) return;
		if( ("CE-3".equals(cName) || "CE-6".equals(cName)) && value.startsWith("HL7") ) return;
		
		// The match is exact and case-sensitive, so "m" does not match a table value "M".
		if( ! tableContainsValue(table, value) ){
			String fieldPos = field.getName();
			TextRange range = field.getTextRange();
			String text = String.format("Value '%s' not found in Table#%s (%s)", value, table.getNumber(), table.getDescription());
			Problem problem = new Problem(Problem.Type.INVALID_TABLE_VALUE, MUtil.getElementPath(field), text , fieldPos, field.getDescription(), range, getLocation(range));
			problem.setProperty("fieldPath",        MUtil.getElementPath(field) );
			problem.setProperty("fieldName", 		fieldPos );
			problem.setProperty("fieldDescription", field.getDescription() );
			problem.setProperty("tableNumber", 		table.getNumber() );
			problem.setProperty("tableDescription", table.getDescription() );
			problem.setProperty("fieldValue", 		value );
			addProblem(problem);
		}
	}
	
	/**
	 * Exempts the same MSH fields and their components as the required-field check.
	 */
	private boolean ignoreTableValueCheck(String fieldPosition){
		if( fieldPosition == null ) return false;
		return fieldPosition.startsWith("MSH-9") || fieldPosition.startsWith("MSH-12") || fieldPosition.startsWith("MSH-18");
	}
	
	private String getFieldValue(MField field){		
		return field.getContent();
	}
	
	/**
	 * Scans every item in order and skips null items; a null value never matches.
	 */
	private boolean tableContainsValue(ITable table, String value){		
		if( value == null ) return false;
		
		int n = table.getItemsCount();

		for(int i=0;i<n;i++){
			TableItem item = table.getItem(i);
			if( item != null && value.equals( item.getValue() ) )
				return true;
		}
		
		return false;
	}
	
    /**
     * Arrays are excluded. A component counts as a timestamp only when its parent is TS and it
     * sits at index 0.
     */
    private boolean isTimestampField(MField field){
		if(field.isArray()) return false;
		if( "DT".equals(field.getDataType()) || "DTM".equals(field.getDataType()) )
			return true;
		if( ! (field.getParentContainer() instanceof MField) ) return false;
		MField parentField = (MField)field.getParentContainer();
		boolean hasTsParent = "TS".equals(parentField.getDataType());
		boolean firstChildren = field.getParentContainer().getFieldIndex(field) == 0;
		return hasTsParent && firstChildren;
	}
	
	private boolean isNumericField(MField field){
		if(field.isArray()) return false;
		return "NM".equals(field.getDataType());
	}
	
	/**
	 * A max length of 0 or below means no limit, and arrays are skipped. With max length 10, a
	 * 12-character value is reported.
	 */
	private void checkFieldLength(MField field){
		if(! options.isCheckFieldLength() ) return;
		String fieldValue = getFieldValue(field);
		if( fieldValue == null || fieldValue.length() == 0 || NO_VALUE.equals(fieldValue) ) return;
		if(field.getMaxLength() == 0) return;
		
		if(! field.isArray() && field.getMaxLength() > 0 )
			if( fieldValue.length() > field.getMaxLength() ){
				String fieldPos = field.getName();
				TextRange range = field.getTextRange();
				Problem problem = new Problem(Problem.Type.INVALID_FIELD_LENGTH, MUtil.getElementPath(field), "Invalid field length (max: " + field.getMaxLength() + ")", fieldPos, field.getDescription(), range, getLocation(range));
				problem.setProperty("fieldPath",        MUtil.getElementPath(field) );
				problem.setProperty("maxLength", 		field.getMaxLength() );
				problem.setProperty("fieldName", 		fieldPos );
				problem.setProperty("fieldDescription", field.getDescription() );
				problem.setProperty("fieldValue", 		fieldValue );
				addProblem(problem);
			}
	}
	
	/**
	 * Set by interrupt and cleared at the start of validate, so calling interrupt before validate
	 * has no effect on the next run.
	 */
	boolean interrupted;
	
	public void interrupt(){
		interrupted = true;
	}
	
	public boolean isInterrupted(){
		return interrupted;
	}
	
	/**
	 * Maps a text offset to a line and column, using the segment bounds found in the text.
	 */
	public class DataLocationConverter{
		String data;
		List<TextRange> lineRanges; 
		
		public DataLocationConverter(String data){
			this.data = data;
			this.lineRanges = MUtil.scanSegmentBounds(data);
		}
		
		/**
		 * Searches the ranges in order with both ends inclusive, so an offset equal to the end of
		 * one range and the start of the next goes to the first of them; returns -1 when no range
		 * holds it.
		 */
		private int getLine(int offs){
			int n = lineRanges.size();
			for(int i=0;i<n;i++){
				TextRange lr = lineRanges.get(i);
				if( lr.getOffset() <= offs && offs <= lr.getEndOffset() )
					return i;
			}
			return -1;
		}
		
		public Location convert(TextRange dataRange){
			if( dataRange == null ) return null;
			int line = getLine(dataRange.getOffset());
			int col  = line != -1 ? dataRange.getOffset() - lineRanges.get(line).getOffset() : -1;  
			return new Location(line, col);
		}
	}
	
	/**
	 * A null range gives line -1 and column 0. Otherwise it relies on the converter built by the
	 * latest validate call.
	 */
	private Location getLocation(TextRange dataRange){
		if( dataRange == null ) return new Location(-1,0);
		return dataLocationConverter.convert(dataRange);
	}
	
	private void addProblem(Problem problem){
		problems.add(problem);
	}
	
	public Problem getProblem(int idx){
		return problems.get(idx);
	}
	
	public int getProblemsCount(){
		return problems.size();
	}
	
	/**
	 * Returns the live list, which the next validate call replaces rather than clears.
	 */
	public List<Problem> getProblems(){
		return problems;
	}

	public ISchema getDefinitionFactory() {
		return schema;
	}

	/**
	 * The schema is used both to parse the text and to look up tables; with null, the table-value
	 * check does nothing.
	 */
	public void setDefinitionFactory(ISchema definitionFactory) {
		this.schema = definitionFactory;
	}

	ValidatorOptions options = new ValidatorOptions();

	public ValidatorOptions getOptions() {
		return options;
	}

	/**
	 * A null argument is replaced by default options, so options is never left null.
	 */
	public void setOptions(ValidatorOptions options) {
		if( options == null ) options = new ValidatorOptions();
		this.options = options;
	}
	
}
