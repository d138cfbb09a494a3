package com.eldera.sevenedit.validator.model;

import com.eldera.sevenedit.model.data.DataRange;

import java.util.HashMap;
import java.util.Map;

/**
 * One validation finding: a code, the element's location and definition, a line number and an
 * optional data range.
 */
public class Problem
{
  public final static int MISSING_DELIMITERS = 10001;   //MSH line has no delimiters
  public final static int INVALID_DELIMITERS = 10002;   //delimiters are wrong
  public final static int MESSAGE_HEADER_MISSING = 10003; //Message header is missing
  public final static int MESSAGE_NAME_MISSING = 10004; //Message name is missing
  public final static int MESSAGE_VERSION_MISSING = 10005;  //Message version is missing
  public final static int INVALID_SEGMENT = 10006;  //a segment is not in the allowed structure
  public final static int INVALID_SEGMENT_LOCATION = 10008; //a segment is not in the allowed location
  public final static int FIELD_DELIMITER_EXPECTED = 10009; //there should be a field delimiter after the segment name
  public final static int MESSAGE_DATE_TIME_MISSING = 10011; //a mandatory field has no value
  public final static int MESSAGE_PROCESSING_ID_MISSING = 10012; //a mandatory field has no value
  public final static int MESSAGE_CONTROL_ID_MISSING = 10013; //a mandatory field has no value
  public final static int INVALID_TABLE_VALUE = 10100;  //the value of a coded field is not in the table
  public final static int INVALID_NUMERIC_FIELD = 10200;  //the value of a numeric field is not valid
  public final static int INVALID_TIMESTAMP = 10300;//the value of a timestamp field is not valid
  public final static int SEGMENT_ARRAY_NOT_ALLOWED = 10601;  //a segment is repeating more than once when it's not allowed
  public final static int EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS = 10602;  //a segment is repeating less than expected (minimum occurrences)
  public final static int TOO_MANY_SEGMENT_ARRAY_ELEMENTS = 10603;  //a segment is repeating more than expected (maximum occurrences)
  public final static int FIELD_ARRAY_NOT_ALLOWED = 10605;  //a field is repeating more than once when it's not allowed
  public final static int EXPECTED_MORE_FIELDS_ARRAY_ELEMENTS = 10606;  //a field is repeating less than expected (minimum occurrences)
  public final static int TOO_MANY_FIELD_ARRAY_ELEMENTS = 10607;  //a field is repeating more than expected (maximum occurrences)
  public final static int REQUIRED_SEGMENT_MISSING = 10801; //the segment is required and doesn't exist
  public final static int REQUIRED_FIELD_MISSING = 10802; //the field is required and doesn't exist
  public final static int REQUIRED_FIELD_EMPTY = 10803; //the field is required. field exists but doesn't have value
  public final static int MESSAGE_DEFINITION_MISSING = 10901;
  public final static int SEGMENT_DEFINITION_MISSING = 10902;
  public final static int FIELD_DEFINITION_MISSING = 10903;

  public final static int INVALID_FIELD_LENGTH = 11103;

  /**
   * The only negative code. It marks a failure of the validator itself, not a finding in the
   * message.
   */
  public final static int VALIDATION_ERROR = -1;  //an error occurred while running the validator

  DataRange dataRange;
  String description;
  String elementPath;        //location of the element (i.e. @.MSH.9)
  String elementName;        //name of element in the definition (i.e. MSH.9)
  String elementDescription;    //description of element in the definition
  int line;
  int code;
  /**
   * Created on first setProperty. Reads before that return null, the same as a missing key.
   */
  Map<String, Object> props;  //use this property map to carry additional information

  /**
   * Leaves every other field null, and line 0.
   */
  public Problem(int code)
  {
    this.code = code;
  }

  public Problem(int code, String elementPath, String problemDescription, String elementName, String elementDescription, DataRange dataRange, int line)
  {
    this.code = code;
    this.elementPath = elementPath;
    this.elementName = elementName;
    this.elementDescription = elementDescription;
    this.description = problemDescription;
    this.dataRange = dataRange;
    this.line = line;
  }

  public DataRange getDataRange() {
    return dataRange;
  }

  public String getDescription() {
    return description;
  }

  public String getElementName() {
    return elementName;
  }

  public int getLine() {
    return line;
  }

  public int getCode() {
    return code;
  }

  public void setProperty(String key, Object v)
  {
    if(props == null) props = new HashMap<String, Object>(2);
    props.put(key, v);
  }

  public Object getProperty(String key)
  {
    return props != null ? props.get(key) : null;
  }

  public String getElementDescription() {
    return elementDescription;
  }

  public String getElementPath() {
    return elementPath;
  }
}
