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
    v.setCheckMessageHeaderMissing(profile.isOptionSelected(201));
    v.setCheckMessageVersionDefined(profile.isOptionSelected(202));
    v.setCheckMessageNameDefined(profile.isOptionSelected(203));
    v.setCheckSegmentName(profile.isOptionSelected(205));
    v.setCheckSegmentFormat(profile.isOptionSelected(205));
    v.setCheckRequiredSegments(profile.isOptionSelected(301));
    v.setCheckSegmentArraySize(profile.isOptionSelected(207));
    v.setCheckRequiredFields(profile.isOptionSelected(302));
    v.setCheckFieldArraySize(profile.isOptionSelected(208));
    v.setCheckTableValues(profile.isOptionSelected(401));
    v.setCheckNumericFields(profile.isOptionSelected(402));
    v.setCheckTimestampFormat(profile.isOptionSelected(403));
    v.setCheckFieldLength(profile.isOptionSelected(404));
    v.setCheckMessageDefinitions(profile.isOptionSelected(501));
    v.setCheckSegmentDefinitions(profile.isOptionSelected(502));
    v.setCheckFieldDefinitions(profile.isOptionSelected(503));
    v.setCheckSegmentLocation(profile.isOptionSelected(601));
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
      if(problems==null || elementPath == null) return null;
      for(Problem p:problems)
      {
        if(p.getElementPath() == null) continue;
        if(p.getElementPath().equals(elementPath) && p.getCode() == problemCode) return p;
      }
      return null;
    }
    catch(Exception e)
    {
      //just in case...
      e.printStackTrace();
      return null;
    }
  }

}
