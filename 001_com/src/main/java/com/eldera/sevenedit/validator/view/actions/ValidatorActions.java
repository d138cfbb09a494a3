/*
 * Builds one instance of each validator Swing action and keeps their enabled states in step with
 * the application. It observes the application model, the validator model and, through register
 * and unregister, the active document. Document and validator-model notifications, and
 * active-document switches, all end in refresh, which recomputes enablement from the active
 * document, its problems and the selected problem. Exceptions in notification handling and in
 * refresh are logged at SEVERE, not rethrown.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.validator.model.ValidatorModel;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator view actions.
 * 
 *
 */
public class ValidatorActions {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");
	static ValidatorActions _instance;
	Application application;
	
	GoToProblemAction goToProblemAction;
	RevalidateAction revalidateAction;
	ExportReportAction saveReportAction;
	EditProfileAction editProfileAction;
	EditProfilesAction manageProfilesAction;
	ShowInEditorAction showInEditorAction;
	ShowInMessageAction showInMessageAction;
	SelectQuickFixAction selectQuickFixAction;	
	OverviewAction findAction;	
			
	public ValidatorActions(Application application) {
		super();
		this.application = application;
		// _observer is already non-null here because its field initializer, though declared below,
		// runs before the constructor body.
		application.getModel().addObserver(_observer);
		application.getModel().getValidatorModel().addObserver(_observer);
		goToProblemAction = new GoToProblemAction(application);
		manageProfilesAction = new EditProfilesAction(application);
		saveReportAction = new ExportReportAction(application);
		revalidateAction = new RevalidateAction(application);
		showInEditorAction = new ShowInEditorAction(application);
		showInMessageAction = new ShowInMessageAction(application);				
		selectQuickFixAction = new SelectQuickFixAction(application);
		editProfileAction = new EditProfileAction(application);
		findAction = new OverviewAction(application);
		refresh();
	}

	ThisObserver _observer = new ThisObserver();
	
	/**
	 * Dispatches on the type of the notifying object. A ModelImpl argument is cast to ModelEvent;
	 * a failing cast is caught and logged.
	 */
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof ModelImpl) {
					ModelEvent event = (ModelEvent)arg;
					// 4: the active document has changed
					if(event.getId() == 4) {
						handleSelectedDocumentChanged(event);
					}
				}
				else if(o instanceof Document) {
					refresh();
				}
				else if(o instanceof ValidatorModel){
					refresh();
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Unexpected error.", e);
			}
		}
		
	}

	/**
	 * The old document is unregistered before the new one is registered, so _observer follows only
	 * the active document. A null on either side is skipped.
	 */
	private void handleSelectedDocumentChanged(ModelEvent event) {
		unregister((Document) event.get("old.document.model"));
		register((Document) event.get("document.model"));
		refresh();
	}

	private void register(Document model) {
		if(model != null) {
			model.addObserver(_observer);
		}
	}

	private void unregister(Document model) {
		if(model != null) {
			model.deleteObserver(_observer);
		}		
	}
	
	/**
	 * Example: an active document with 3 problems and no selected problem enables Edit Profiles,
	 * Export Report, Overview and Refresh, and disables Show In Editor, Go to and Show In
	 * Structure. Fix Problem and Edit are not touched here.
	 */
	public void refresh() {
		try {
			ModelImpl model = application.getModel();
			Document document = model != null ? model.getActiveDocument() : null;
			boolean documentAvailable = document != null;
			boolean validatorEnabled = true;
			// documentAvailable short-circuits before getProblems, so getProblems is never called
			// on a null document. A null or empty problem list disables Export Report.
			boolean reportAvailable = documentAvailable && (document.getProblems() != null && document.getProblems().size() > 0); 
			boolean problemSelected = Application.getInstance().getModel().getValidatorModel().getSelectedProblem() != null;
			getManageProfilesAction().setEnabled(validatorEnabled);
			getSaveReportAction().setEnabled(validatorEnabled && reportAvailable);
			getFindAction().setEnabled(documentAvailable && validatorEnabled);
			getRevalidateAction().setEnabled(documentAvailable && validatorEnabled);
			getShowInEditorAction().setEnabled(documentAvailable && validatorEnabled && problemSelected);
			getGoToProblemAction().setEnabled(documentAvailable && validatorEnabled && problemSelected);
			getShowInMessageAction().setEnabled(documentAvailable && validatorEnabled && problemSelected);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	private boolean isEditingAllowed() {
		return true;
	}

	/**
	 * The getters return the instances created in the constructor, so every caller shares the
	 * Action objects that refresh updates.
	 */
	public EditProfilesAction getManageProfilesAction() {
		return manageProfilesAction;
	}

	public ExportReportAction getSaveReportAction() {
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

	public SelectQuickFixAction getSelectQuickFixAction() {
		return selectQuickFixAction;
	}

	public OverviewAction getFindAction() {
		return findAction;
	}

	public EditProfileAction getEditProfileAction() {
		return editProfileAction;
	}
	

}
