/*
 * Validates the current message of a document against the selected validator profile and stores
 * the sorted problems on that document. A new Validator is built on each call, with the model's
 * definition and table factories, the version settings from the configuration and the profile's
 * options from ValidatorHelper. The selected problem is captured before the problems are replaced
 * and is then looked up again by code and element path in the new list. Any exception is logged
 * and turned into a single VALIDATION_ERROR problem, so the editor still gets a result.
 */
package com.eldera.sevenedit.validator;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.data.Data;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.model.ProblemLineComparator;
import com.eldera.sevenedit.validator.model.Validator;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentValidator 
{
  private static Logger log = Logger.getLogger("com.eldera.sevenedit");

  Application application;

  public DocumentValidator(Application application)
  {
    this.application = application;
  }

  public void validate()
  {
    Document document = application.getModel().getActiveDocument();
    // With no active document a null message is passed, and the overload then returns early
    // without touching any problems.
    validate(document, document != null ? document.getCurrentMessage() : null);
  }

  public void validate(Document document, Message message)
  {
    try
    {
      ValidatorModel validatorModel = Application.getInstance().getModel().getValidatorModel();
      ValidatorProfile profile = validatorModel.getSelectedProfile();
      
      //if validation deactivated or nothing to validate, clear the problems
      if(profile == null || document == null || document.getCurrentMessage() == null)
      {
        if(document != null)
          document.setProblems(null);
        return;
      }
      
      //remember the currently selected problem
      Problem selectedProblem = validatorModel.getSelectedProblem();

      Validator validator = new Validator();
      validator.setDefinitionFactory(application.getModel().getDefinitionFactory());
      validator.setTableFactory(application.getModel().getTableFactory());
      // Both version settings fall back to null when the configuration has no such key.
      validator.setDefaultVersion(application.getConfig().getString("default.version", null));
      validator.setForcedVersion(application.getConfig().getString("forced.version", null));
      ValidatorHelper.initValidator(validator, profile);
      validator.validate(new Data(document.getCurrentMessage().getData()));

      List<Problem> problems = validator.getProblems();
      if(problems != null)
        Collections.sort(problems, new ProblemLineComparator());  //sort by line number

      document.setProblems(problems);

      //restore the selected problem
      if(selectedProblem != null)
        validatorModel.setSelectedProblem(ValidatorHelper.findProblem(problems, selectedProblem.getCode(), selectedProblem.getElementPath())); 
      else
        validatorModel.setSelectedProblem(null);
    }
    catch(Exception e)    //catch any exception to protect the editor from an error in the validator.
    {
      log.log(Level.SEVERE, "Error validating.", e);
      // The single placeholder problem has code -1, empty path and name, no data range and line
      // -1.
      document.setProblems(Arrays.asList(new Problem[] {createValidationErrorProblem()}));
    }
  }

  private Problem createValidationErrorProblem()
  {
    return new Problem(Problem.VALIDATION_ERROR, "", "Error validating document. See 'error.log' for details.", "", "", null, -1);
  }
}
