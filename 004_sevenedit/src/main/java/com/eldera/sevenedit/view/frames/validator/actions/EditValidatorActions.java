/*
 * Creates and holds one instance of each validator action, all bound to the same frame, and
 * recomputes their enabled state from the frame's current message and selected problem. The
 * toolbar and table take their actions from the getters here, so a button and a menu entry share
 * one Action and its enabled flag. refresh is the only method here that changes enabled states, so
 * it has to be called after the message, its problems or the selection change.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EditValidatorActions {

    private static Logger log = Logger.getGlobal();

    // data
    ValidatorFrame frame;

    // actions
    RevalidateAction revalidateAction;
    GoToProblemAction goToProblemAction;
    SaveReportAction saveReportAction;
    ShowInEditorAction showInEditorAction;
    ShowInMessageAction showInMessageAction;
    /**
     * Exposed through getFindAction; the toolbar labels its button Overview.
     */
    OverviewAction findAction;
    EditOptionsAction editOptionsAction;


    public EditValidatorActions(ValidatorFrame frame) {
        this.frame = frame;
        goToProblemAction = new GoToProblemAction(frame);
        saveReportAction = new SaveReportAction(frame);
        revalidateAction = new RevalidateAction(frame);
        showInEditorAction = new ShowInEditorAction(frame);
        showInMessageAction = new ShowInMessageAction(frame);
        findAction = new OverviewAction(frame);
        editOptionsAction = new EditOptionsAction(frame);

    }

    /**
     * Enables or disables the actions based on the preconditions for the actions
     */
    public void refresh() {
        try {
            Message message = frame.getMessage();
            boolean messageAvailable = message!=null;
            boolean validatorEnabled = true;
            // Save report needs at least one problem: a message whose problem list is null or
            // empty disables it, while overview and revalidate only need a message.
            boolean reportAvailable = message!=null && message.getProblems()!=null && message.getProblems().size()>0;
            // The three selection-based actions also need a selected problem. For example, with a
            // message but no selection, show in editor, go to and show in structure are all
            // disabled.
            boolean problemSelected = frame.getSelectedProblem()!=null;
            getSaveReportAction().setEnabled(validatorEnabled && reportAvailable);
            getFindAction().setEnabled(messageAvailable && validatorEnabled);
            getRevalidateAction().setEnabled(messageAvailable && validatorEnabled);
            getShowInEditorAction().setEnabled(messageAvailable && validatorEnabled && problemSelected);
            getGoToProblemAction().setEnabled(messageAvailable && validatorEnabled && problemSelected);
            getShowInMessageAction().setEnabled(messageAvailable && validatorEnabled && problemSelected);

        } catch (Exception e) {
            // Any exception while reading the frame state is logged and swallowed, and actions not
            // yet reached keep the enabled state they had before.
            log.log(Level.SEVERE, "Unexpected error.", e);
        }

    }

    private boolean isEditingAllowed() {
        return true;
    }

    public SaveReportAction getSaveReportAction() {
        return saveReportAction;
    }

    public RevalidateAction getRevalidateAction() {
        return revalidateAction;
    }

    public GoToProblemAction getGoToProblemAction() {
        return goToProblemAction;
    }

    public ShowInEditorAction getShowInEditorAction() {
        return showInEditorAction;
    }

    public ShowInMessageAction getShowInMessageAction() {
        return showInMessageAction;
    }


    public OverviewAction getFindAction() {
        return findAction;
    }

    public EditOptionsAction getEditOptionsAction() {
        return editOptionsAction;
    }
}
