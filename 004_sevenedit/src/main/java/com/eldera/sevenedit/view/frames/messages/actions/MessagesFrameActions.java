/*
 * Builds one instance of each message-frame action, all bound to the same frame, and keeps their
 * enabled flags in step with the frame and the active edition. The constructor creates every
 * action and then calls refresh; callers obtain the shared instances through the getters and call
 * refresh again when the open document, the selection or the edition may have changed. Enabling
 * rests on three facts: whether the frame has a document, whether a message index is selected, and
 * which edition EditionManager reports as active.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MessagesFrameActions {

	/**
	 * JVM-wide global logger, used here only to report failures inside refresh.
	 */
	private static Logger log = Logger.getGlobal();
	
	MessagesFrame frame;
	/**
	 * One instance per action, each created in the constructor with this frame; Swing components
	 * built from an action follow its enabled flag, so refresh affects every menu item or button
	 * using it.
	 */
	OpenMessageAction openMessageAction;
	RemoveMessagesAction removeMessagesAction;
	AddMessageAction addMessageAction;
	AddMessageBeforeAction addMessageBeforeAction;
	AddMessageAfterAction addMessageAfterAction;
	ChangeDelimitersAction changeDelimitersAction;
	ChangeMessageNameAction changeMessageNameAction;
	ChangeMessageVersionAction changeMessageVersionAction;
	RefreshAction refreshAction;
	ShowMessageDefinitionAction showMessageDefinitionAction;
	CopyToNewDocumentAction copyToNewDocumentAction;
	CopyToDocumentAction copyToDocumentAction;
	ExportXMLAction exportXMLAction;
	CopyContentAction copyContentAction;
	SendMessagesAction sendMessagesAction;
	SortMessagesAction sortMessagesAction;
	SelectAllAction selectAllAction;
	DeselectAllAction deselectAllAction;
	
	public MessagesFrameActions(MessagesFrame frame) {
		this.frame = frame;
		
		this.openMessageAction = new OpenMessageAction(frame);
		this.addMessageAction = new AddMessageAction(frame);
		this.addMessageBeforeAction = new AddMessageBeforeAction(frame);
		this.addMessageAfterAction = new AddMessageAfterAction(frame);
		this.removeMessagesAction = new RemoveMessagesAction(frame);
		this.changeDelimitersAction = new ChangeDelimitersAction(frame);
		this.changeMessageNameAction = new ChangeMessageNameAction(frame);
		this.changeMessageVersionAction = new ChangeMessageVersionAction(frame);
		this.refreshAction = new RefreshAction(frame);
		this.showMessageDefinitionAction = new ShowMessageDefinitionAction(frame);
		this.copyToNewDocumentAction = new CopyToNewDocumentAction(frame);
		this.copyToDocumentAction = new CopyToDocumentAction(frame);
		this.exportXMLAction = new ExportXMLAction(frame);
		this.copyContentAction = new CopyContentAction(frame);
		this.sendMessagesAction = new SendMessagesAction(frame);
		this.sortMessagesAction = new SortMessagesAction(frame);
		this.selectAllAction = new SelectAllAction(frame);
		this.deselectAllAction = new DeselectAllAction(frame);
		
		// Must come after every field is set: run earlier, the first setEnabled on a null field
		// throws, the catch logs it, and the remaining actions keep their default enabled state.
		refresh();
	}
	
	/**
	 * Recomputes each action's enabled flag from the current frame and edition; it keeps no state
	 * of its own, so it can be called as often as needed.
	 */
	public void refresh() {
		try {
			// editData and exportXML are fixed at true here, so in the conditions below they never
			// disable anything; sendReceive is true only in the PROFESSIONAL edition.
			boolean editData = true;
			boolean sendReceive = (EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
			
			boolean exportXML = true;
		
			// Example: document open, no message selected (index -1), VIEWER edition: select all,
			// deselect all and refresh are on; open and every per-message action are off; add and
			// sort are off because of VIEWER.
			openMessageAction.setEnabled(isDocumentOpen() && isMessageSelected());
			selectAllAction.setEnabled(isDocumentOpen());
			deselectAllAction.setEnabled(isDocumentOpen());
			// Editing actions need a document and an edition other than VIEWER; the per-message
			// ones below also need a selected message.
			addMessageAction.setEnabled(editData && isDocumentOpen() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			addMessageBeforeAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			sortMessagesAction.setEnabled(editData && isDocumentOpen() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			addMessageAfterAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			removeMessagesAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			changeDelimitersAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			changeMessageNameAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			changeMessageVersionAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			// Show definition and send require the PROFESSIONAL edition as well as a selected
			// message.
			showMessageDefinitionAction.setEnabled(isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()==Edition.PROFESSIONAL);
			copyToNewDocumentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			copyToDocumentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			exportXMLAction.setEnabled(exportXML && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()!=Edition.VIEWER);
			// Copy content has no edition test, so it stays available in VIEWER whenever a message
			// is selected.
			copyContentAction.setEnabled(editData && isDocumentOpen() && isMessageSelected());
			refreshAction.setEnabled(isDocumentOpen());
			sendMessagesAction.setEnabled(sendReceive && isDocumentOpen() && isMessageSelected() && EditionManager.getInstance().getActiveEdition()==Edition.PROFESSIONAL);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Error.", ex);
		}
	}
	
	private boolean isDocumentOpen() {
		// Every condition in refresh includes this test, so with no document each action is
		// disabled.
		return frame.getDocument() != null;
	}
	
	private boolean isMessageSelected() {
		// An index of -1 is read as no selection.
		return frame.getSelectedMessageIndex() != -1;
	}
	
	/**
	 * The getters hand out the shared instances built in the constructor, so enabling set by
	 * refresh applies wherever they are used.
	 */
	public OpenMessageAction getOpenMessageAction() {
		return openMessageAction;
	}

	public RemoveMessagesAction getRemoveMessagesAction() {
		return removeMessagesAction;
	}

	public AddMessageAction getAddMessageAction() {
		return addMessageAction;
	}

	public AddMessageBeforeAction getAddMessageBeforeAction() {
		return addMessageBeforeAction;
	}

	public AddMessageAfterAction getAddMessageAfterAction() {
		return addMessageAfterAction;
	}

	public ChangeDelimitersAction getChangeDelimitersAction() {
		return changeDelimitersAction;
	}

	public ChangeMessageNameAction getChangeMessageNameAction() {
		return changeMessageNameAction;
	}

	public ChangeMessageVersionAction getChangeMessageVersionAction() {
		return changeMessageVersionAction;
	}

	public RefreshAction getRefreshAction() {
		return refreshAction;
	}

	public ShowMessageDefinitionAction getShowMessageDefinitionAction() {
		return showMessageDefinitionAction;
	}

	public CopyToNewDocumentAction getCopyToNewDocumentAction() {
		return copyToNewDocumentAction;
	}

	public ExportXMLAction getExportXMLAction() {
		return exportXMLAction;
	}
	
	public CopyContentAction getCopyContentAction() {
		return copyContentAction;
	}

	public CopyToDocumentAction getCopyToDocumentAction() {
		return copyToDocumentAction;
	}

	public SendMessagesAction getSendMessagesAction() {
		return sendMessagesAction;
	}

	public SortMessagesAction getSortMessagesAction() {
		return sortMessagesAction;
	}

	public SelectAllAction getSelectAllAction() {
		return selectAllAction;
	}
	
	public DeselectAllAction getDeselectAllAction() {
		return deselectAllAction;
	}
	
}
