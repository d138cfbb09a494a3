/*
 * Quick fix that asks the user for a message version through a dialog and applies it to the
 * current message as an undoable ChangeMessageVersionEdit.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageVersionEdit;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.view.dialogs.JSelectMessageVersionDialog;

import java.util.ArrayList;
import java.util.List;

public class SetMessageVersionQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public SetMessageVersionQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        // The message is captured before the dialog opens, so the edit targets this message even
        // if a different message becomes current in the meantime.
        Message message = document.getCurrentMessage();
        JSelectMessageVersionDialog dlg = new JSelectMessageVersionDialog(application.getView());
        dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
        dlg.setVisible(true);
        // Unlike the message name fix, this dialog gets no version hint from the message; any
        // result other than affirmed ends the fix.
        if (dlg.getDialogResult() != JSelectMessageVersionDialog.RESULT_AFFIRMED) return;

        ChangeMessageVersionEdit edit = new ChangeMessageVersionEdit(document, message, dlg.getVersion());
        document.getUndoManager().execute(edit);
    }

    @Override
    public String getDescription() {
        return "Set message version";
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
