/*
 * Holds a named set of on/off validation options, keyed by integer codes, in a map from code to
 * Boolean. The constructor gives each of the sixteen declared codes a default value, and the
 * profile IO reader and writer read and write these flags only through setOptionSelected and
 * isOptionSelected. A code that was never set counts as off. duplicate gives the copy its own map,
 * so changing one profile never changes the other.
 */
package com.eldera.sevenedit.validator.model.profile;

import java.util.HashMap;
import java.util.Map;

public class ValidatorProfile {
	/**
	 * Both constructors assign name, so this initial value is replaced; the no-argument
	 * constructor leaves it null.
	 */
	String name = "Untitled Profile";
	/**
	 * Codes are grouped by hundreds, and each group is a blank-line block in the constructor and
	 * in both IO name tables.
	 */
	public static final int MESSAGE_HEADER_MISSING = 201;
	public static final int MESSAGE_VERSION_MISSING = 202;
	public static final int MESSAGE_NAME_MISSING = 203;
	public static final int INVALID_SEGMENT_FORMAT = 205;
	public static final int INVALID_SEGMENT_ARRAY_SIZE = 207;
	public static final int INVALID_FIELD_ARRAY_SIZE = 208;
	public static final int REQUIRED_SEGMENT_MISSING = 301;
	public static final int REQUIRED_FIELD_MISSING = 302;
	public static final int INVALID_TABLE_VALUE = 401;
	public static final int INVALID_NUMERIC_FIELD_FORMAT = 402;
	public static final int INVALID_TIMESTAMP_FORMAT = 403;
	public static final int INVALID_FIELD_LENGTH = 404;
	public static final int MESSAGE_DEFINITION_MISSING = 501;
	public static final int SEGMENT_DEFINITION_MISSING = 502;
	public static final int FIELD_DEFINITION_MISSING = 503;
	public static final int INVALID_SEGMENT_LOCATION = 601;
	
	/**
	 * Maps each option code to its flag; duplicate replaces the whole map rather than editing it.
	 */
	Map<Integer, Boolean> valuesMap = new HashMap<Integer, Boolean>();
	
	public ValidatorProfile() {
		// Delegates so that this constructor gets the same defaults, with a null name.
		this(null);
	}

	public ValidatorProfile(String name) {
		this.name = name;
		//Set initial values
		setOptionSelected(ValidatorProfile.MESSAGE_HEADER_MISSING, true);
		setOptionSelected(ValidatorProfile.MESSAGE_VERSION_MISSING, true);
		setOptionSelected(ValidatorProfile.MESSAGE_NAME_MISSING, true);
		setOptionSelected(ValidatorProfile.INVALID_SEGMENT_FORMAT, true);
		setOptionSelected(ValidatorProfile.INVALID_SEGMENT_ARRAY_SIZE, true);
		setOptionSelected(ValidatorProfile.INVALID_FIELD_ARRAY_SIZE, true);
		
		setOptionSelected(ValidatorProfile.REQUIRED_SEGMENT_MISSING, true);
		setOptionSelected(ValidatorProfile.REQUIRED_FIELD_MISSING, true);
		setOptionSelected(ValidatorProfile.INVALID_TABLE_VALUE, true);
		setOptionSelected(ValidatorProfile.INVALID_NUMERIC_FIELD_FORMAT, true);
		setOptionSelected(ValidatorProfile.INVALID_TIMESTAMP_FORMAT, true);
		// Along with INVALID_SEGMENT_LOCATION below, this is one of only two codes that default to
		// off.
		setOptionSelected(ValidatorProfile.INVALID_FIELD_LENGTH, false);
		
		setOptionSelected(ValidatorProfile.MESSAGE_DEFINITION_MISSING, true);
		setOptionSelected(ValidatorProfile.SEGMENT_DEFINITION_MISSING, true);
		setOptionSelected(ValidatorProfile.FIELD_DEFINITION_MISSING, true);			
		setOptionSelected(ValidatorProfile.INVALID_SEGMENT_LOCATION, false);
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * put overwrites any earlier value, and any int is accepted; a code with no entry in the
	 * writer's table is kept but never written out.
	 */
	public void setOptionSelected(int id, boolean selected) {
		valuesMap.put(id, selected);
	}
	
	public boolean isOptionSelected(int id) {
		// The containsKey check means an unknown code, such as 999, returns false instead of
		// unboxing a null.
		if(valuesMap.containsKey(id)) {
			return valuesMap.get(id);
		} else {
			return false;
		}
	}
	
	public ValidatorProfile duplicate() {
		// The constructor first seeds the defaults, and the next line then replaces them wholesale
		// with a copy of this profile's map, so the source's values win.
		ValidatorProfile duplicate = new ValidatorProfile(this.name);
		duplicate.valuesMap = new HashMap<Integer, Boolean>(this.valuesMap);
		return duplicate;
	}
}
