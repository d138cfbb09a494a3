/*
 * Keeps the window title in step with the active document. It observes ModelImpl events and, when
 * the active document changes (event 4), moves its observer registration from the old document to
 * the new one, so only the active document's events reach it. It rebuilds the title on that model
 * event and on document events 1 and 6, then pushes the text back through ModelImpl.setTitle,
 * which fires model event 1.
 */
package com.eldera.sevenedit.model;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Title refresher refreshes model title based on the currently active document.
 */
public class TitleRefresher implements Observer {

	/**
	 * Builds the first title right away, so Application.getInstance().getModel() must already be
	 * available when this is constructed.
	 */
	public TitleRefresher() {
		refreshTitle();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The cast assumes every argument from ModelImpl is a ModelEvent and from Document a
		// DocumentEvent.
		if(o instanceof ModelImpl){
			ModelEvent event = (ModelEvent)arg;
			// Registration must be moved before the title is rebuilt so later edits to the new
			// active document are observed.
			if(event.getId() == 4){
				handleSelectedDocumentChanged(event);
				refreshTitle();
			}			
		}else if(o instanceof Document){
			DocumentEvent event = (DocumentEvent)arg;
			if(event.getId() == 1){
				refreshTitle();
			}else if(event.getId() == 6){
				refreshTitle();
			}
		}
	}
	
	/**
	 * The title has the form "<product> <edition>", plus " - " and then "*" if modified and the
	 * absolute path or "Untitled"; for example, a modified document with no file yields "<product>
	 * <edition> - *Untitled".
	 */
	private void refreshTitle(){
		StringBuffer sb = new StringBuffer();
		sb.append(Application.getInstance().getProductName());
		sb.append(' ');
		sb.append(Application.getInstance().getEditionName());
		Document document = Application.getInstance().getModel().getActiveDocument();
		if(document != null){
			sb.append(" - ");
			if(document.isModified()){
				sb.append("*");
			}
			sb.append(document.getFile() != null ? document.getFile().getAbsolutePath() : "Untitled");
		}
		Application.getInstance().getModel().setTitle(sb.toString());
	}

	/**
	 * Either document may be null, for example when the first document becomes active or the last
	 * is closed; register and unregister ignore null.
	 */
	private void handleSelectedDocumentChanged(ModelEvent event) {
		Document oldDocumentModel = (Document)event.get("old.document.model");
		unregister(oldDocumentModel);

		Document documentModel = (Document)event.get("document.model");
		register(documentModel);
	}

	private void register(Document model) {
		if(model != null){
			model.addObserver(this);
		}
	}

	private void unregister(Document model) {
		if(model != null){
			model.deleteObserver(this);
		}
	}
	
}
