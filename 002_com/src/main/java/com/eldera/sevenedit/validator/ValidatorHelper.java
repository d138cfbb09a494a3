/*
 * Connects validator profiles to the Validator and locates problems in a validator's result list.
 * initValidator copies each profile option into the matching check flag on the validator, and
 * DocumentValidator calls it on every run before validating. findProblem does a linear search that
 * matches both the error code and the element path and returns the first match in list order. It
 * returns null when the list is null, the path is null, nothing matches, or the search throws, so
 * callers can use its result directly as a selection.
 */
package com.eldera.sevenedit.validator;

import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.model.Validator;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;

import java.util.List;

public class ValidatorHelper
{
  /**
   * Initialize a validator from a profile.
   * @param v
   * @param profile
   */
  public static void initValidator(Validator v, ValidatorProfile profile)
  {
    v.setCheckMessageHeaderMissing(profile.isOptionSelected(ValidatorProfile.MESSAGE_HEADER_MISSING));
    v.setCheckMessageVersionDefined(profile.isOptionSelected(ValidatorProfile.MESSAGE_VERSION_MISSING));
    v.setCheckMessageNameDefined(profile.isOptionSelected(ValidatorProfile.MESSAGE_NAME_MISSING));
    // The segment-name check and the segment-format check both read INVALID_SEGMENT_FORMAT, so the
    // two are switched on and off together.
    v.setCheckSegmentName(profile.isOptionSelected(ValidatorProfile.INVALID_SEGMENT_FORMAT));
    v.setCheckSegmentFormat(profile.isOptionSelected(ValidatorProfile.INVALID_SEGMENT_FORMAT));
    v.setCheckRequiredSegments(profile.isOptionSelected(ValidatorProfile.REQUIRED_SEGMENT_MISSING));
    v.setCheckSegmentArraySize(profile.isOptionSelected(ValidatorProfile.INVALID_SEGMENT_ARRAY_SIZE));
    v.setCheckRequiredFields(profile.isOptionSelected(ValidatorProfile.REQUIRED_FIELD_MISSING));
    v.setCheckFieldArraySize(profile.isOptionSelected(ValidatorProfile.INVALID_FIELD_ARRAY_SIZE));
    v.setCheckTableValues(profile.isOptionSelected(ValidatorProfile.INVALID_TABLE_VALUE));
    v.setCheckNumericFields(profile.isOptionSelected(ValidatorProfile.INVALID_NUMERIC_FIELD_FORMAT));
    v.setCheckTimestampFormat(profile.isOptionSelected(ValidatorProfile.INVALID_TIMESTAMP_FORMAT));
    v.setCheckFieldLength(profile.isOptionSelected(ValidatorProfile.INVALID_FIELD_LENGTH));
    v.setCheckMessageDefinitions(profile.isOptionSelected(ValidatorProfile.MESSAGE_DEFINITION_MISSING));
    v.setCheckSegmentDefinitions(profile.isOptionSelected(ValidatorProfile.SEGMENT_DEFINITION_MISSING));
    v.setCheckFieldDefinitions(profile.isOptionSelected(ValidatorProfile.FIELD_DEFINITION_MISSING));
    v.setCheckSegmentLocation(profile.isOptionSelected(ValidatorProfile.INVALID_SEGMENT_LOCATION));
  }

  /**
   * Find a problem in the list returned by the validator. 
   * The problem is matched by the element path (i.e. @.MSH.4) and the error code.
   * @param problems
   * @param problemCode
   * @param elementPath
   * @return the matching problem, or null if none matches
   */
  public static Problem findProblem(List<Problem> problems, int problemCode, String elementPath)
  {
    try
    {
      // A null path cannot match anything, so the method returns null at once instead of
      // comparing.
      if(problems==null || elementPath == null) return null;
      for(Problem p:problems)
      {
        // Problems without a path, such as the VALIDATION_ERROR placeholder, are skipped, which
        // also keeps equals from being called on null.
        if(p.getElementPath() == null) continue;
        // Both fields must match: a problem with the same path but a different code, say 10802
        // instead of 10803, is passed over.
        if(p.getElementPath().equals(elementPath) && p.getCode() == problemCode) return p;
      }
      return null;
    }
    catch(Exception e)
    {
      //just in case...
      e.printStackTrace();
      // Any failure during the search is reported as no match instead of being thrown to the
      // caller.
      return null;
    }
  }

}
