/*
 * Captures and reapplies what is selected in a document: the current message, its caret and data
 * selection, the expanded and selected paths of its message structure model, and the messages
 * selected in the document structure model. create takes a snapshot and restore puts it back, and
 * both copy the path and message lists so that later changes on either side do not leak into the
 * other.
 */
package com.eldera.sevenedit.model.document;

import com.eldera.sevenedit.model.data.DataRange;

import java.util.ArrayList;
import java.util.List;

public class SelectionState {
	/**
	 * -1 means no caret was captured, and restore then leaves the caret as it is.
	 */
	int caretPostion = -1;
	DataRange dataSelection;
	Message selectedMessage;
	List<String> messageStructureSelectedNodes;
	List<String> messageStructureExpandedNodes;
	List<Message> documentStrutureSelection;
	
	public DataRange getDataSelection() {
		return dataSelection;
	}
	
	public void setDataSelection(DataRange dataSelection) {
		this.dataSelection = dataSelection;
	}
	
	public Message getSelectedMessage() {
		return selectedMessage;
	}
	
	public void setSelectedMessage(Message selectedMessage) {
		this.selectedMessage = selectedMessage;
	}
	
	public List<String> getMessageStructureSelectedNodes() {
		return messageStructureSelectedNodes;
	}
	
	public void setMessageStructureSelectedNodes(List<String> structureSelection) {
		this.messageStructureSelectedNodes = structureSelection;
	}

	/**
	 * Doc is not null
	 */
	public static SelectionState create(Document doc) {
		SelectionState ret = new SelectionState();
		Message selectedMessage = doc.getCurrentMessage();
		if (selectedMessage == null) {
			// With no current message the returned state is empty, including the document
			// structure selection.
			return ret;
		}
		ret.setSelectedMessage(selectedMessage);
		ret.setCaretPosition(selectedMessage.getEditorModel().getCaretPosition());
		// The DataRange is kept as returned by the editor model, unlike the lists, which are
		// copied.
		ret.setDataSelection(selectedMessage.getEditorModel().getSelection());
		ret.setMessageStructureExpandedNodes(copyStringList(selectedMessage.getMessageStructureModel().getExpandedPaths()));
		ret.setMessageStructureSelectedNodes(copyStringList(selectedMessage.getMessageStructureModel().getSelectionPaths()));
		ret.setDocumentStructureSelection(copyMessageList(doc.getDocumentStructureModel().getSelectedMessages()));
		return ret;
	}
	
	public static void restore(Document doc, SelectionState state) {
		if (state == null) {
			return;
		}
		Message message = state.getSelectedMessage();
		if (message != null) {
			// The message switch comes first, so observers see the new current message before its
			// caret, paths and selection are reapplied.
			doc.setCurrentMessage(message);
			if (state.getCaretPosition() != -1) {
				message.getEditorModel().setCaretPosition(state.getCaretPosition());
			}
			message.getMessageStructureModel().setExpandedPaths(copyStringList(state.getMessageStructureExpandedNodes()));
			message.getMessageStructureModel().setSelectionPaths(copyStringList(state.getMessageStructureSelectedNodes()));
			message.getEditorModel().setSelection(state.getDataSelection());
		}
		// Runs even when no message was saved, so a snapshot taken without a current message
		// clears the document structure selection to null.
		doc.getDocumentStructureModel().setSelectedMessages(copyMessageList(state.getDocumentStructureSelection()));
	}
	
	public static List<String> copyStringList(List<String> elements) {
		// A null list stays null rather than becoming an empty copy.
		return (elements != null ? new ArrayList<String>(elements) : null);
	}
	
	public static List<Message> copyMessageList(List<Message> elements) {
		return (elements != null ? new ArrayList<Message>(elements) : null);
	}
	
	public List<String> getMessageStructureExpandedNodes() {
		return messageStructureExpandedNodes;
	}

	public void setMessageStructureExpandedNodes(
			List<String> messageStructureExpandedNodes) {
		this.messageStructureExpandedNodes = messageStructureExpandedNodes;
	}

	public List<Message> getDocumentStructureSelection() {
		return documentStrutureSelection;
	}

	public void setDocumentStructureSelection(
			List<Message> documentStrutureSelection) {
		this.documentStrutureSelection = documentStrutureSelection;
	}

	public int getCaretPosition() {
		return caretPostion;
	}

	public void setCaretPosition(int caretPosition) {
		this.caretPostion = caretPosition;
	}
}
