/*
 * Quick fix that inserts every required segment the current message lacks, in one undoable step.
 * The constructor only stores the application, document and problem list. apply builds an
 * AddAllRequiredSegmentsEdit with the model's definition factory and runs it through the
 * document's undo manager.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.edit.AddAllRequiredSegmentsEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.validator.model.Problem;

import java.util.List;

public class AddAllRequiredSegmentsQuickFix implements IQuickFix {
    Application application;
    Document document;
    List<IMSxSegment> missingSegments; 
    List<Problem> problems;
    
    public AddAllRequiredSegmentsQuickFix(Application application, Document document, List<Problem> problems) {
        this.application = application;
        this.document = document;
        this.problems = problems;
    }
    
    @Override
    public void apply() {
        IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();

        AddAllRequiredSegmentsEdit edit = new AddAllRequiredSegmentsEdit(document, definitionFactory);
        // Versions are read from configuration with a null fallback, so an absent key leaves the
        // edit without a default or forced version.
        edit.setDefaultVersion(application.getConfig().getString("default.version", null));
        edit.setForcedVersion(application.getConfig().getString("forced.version", null));
        document.getUndoManager().execute(edit);
    }

    @Override
    public String getDescription() {
        return "Add all required segments";
    }

    @Override
    public List<Problem> getProblems() {
        return problems;
    } 
}
