/*
 * Quick fix that lets the user pick a message name from a dialog and applies it to the current
 * message as an undoable ChangeMessageNameEdit. The dialog is given the message version read from
 * the MSH segment.
 */
package com.eldera.sevenedit.validator.quickfix;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageNameEdit;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.view.dialogs.JSelectMessageNameDialog;

import java.util.ArrayList;
import java.util.List;

public class SetMessageNameQuickFix implements IQuickFix {
    Application application;
    Problem problem;
    Document document;
    
    public SetMessageNameQuickFix(Application application, Document document, Problem problem) {
        this.application = application;
        this.document = document;
        this.problem = problem;
    }
    
    @Override
    public void apply() {
        Message message = document.getCurrentMessage();
        // The message data is scanned with carriage return as the segment separator to find the
        // MSH segment, and the version is parsed from it.
        String msh = Util.findMSH(message.getData().toString(), "\r");
        String messageVersion = Util.parseMessageVersion(msh);
        if (messageVersion == null) {
            // A message with no readable version falls back to 2.6, so the dialog is always given
            // a version.
            messageVersion = "2.6";
        }
        
        JSelectMessageNameDialog dlg = new JSelectMessageNameDialog(application.getView());
        dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
        dlg.setMessageVersion(messageVersion);
        dlg.setVisible(true);
        // Any result other than affirmed leaves the message untouched.
        if (dlg.getDialogResult() != JSelectMessageNameDialog.RESULT_AFFIRMED) return;

        ChangeMessageNameEdit edit = new ChangeMessageNameEdit(document, message, dlg.getMessageName());
        document.getUndoManager().execute(edit);
    }

    @Override
    public String getDescription() {
        return "Set message name";
    }
    
    @Override
    public List<Problem> getProblems() {
        ArrayList<Problem> list = new ArrayList<Problem>(1);
        list.add(problem);
        return list;
    }
}
