/*
 * Connects the application to the data editor. Clipboard actions go to the view. Selection, caret
 * and highlight changes go to the editor model of the active document's current message, which
 * getModel looks up again on every call. Most public methods catch any exception and pass it to
 * the application log instead of letting it propagate. The view field starts null and is filled
 * only by setView, which copy, cut, paste, updateFont and refreshDataEditorStyle depend on.
 * selectElementByPath parses the current message again to turn a path into a data range.
 */
package com.eldera.sevenedit.dataeditor.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.DataHighlightManager;
import com.eldera.sevenedit.dataeditor.model.DataEditorModel;
import com.eldera.sevenedit.dataeditor.view.DataEditorView;
import com.eldera.sevenedit.dataeditor.view.JDataEditor;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StaticDataRange;
import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextViewDialog;

import javax.swing.JOptionPane;

public class DataEditorController {

	Application application;
	DataEditorView view;

	public DataEditorController(Application application) {
		super();
		this.application = application;
	}

	public DataEditorView getView() {
		return view;
	}

	public void initialize() {
	}

	public void copy() {
		try {
			view.copy();
		} catch (Exception e) {
			logError("Error copying data.", e);
		}
	}

	public void cut() {
		try {
			// Cut and paste can change the data, so each first asks the active edition whether the
			// action is allowed and silently does nothing if not; copy skips this check.
			if(!EditionManager.getInstance().getActiveEdition().checkAllowed(1)){
				return;
			}
			view.cut();
		} catch (Exception e) {
			logError("Error cutting data.", e);
		}
	}

	public void paste() {
		try {
			if(!EditionManager.getInstance().getActiveEdition().checkAllowed(1)){
				return;
			}
			view.paste();
		} catch (Exception e) {
			logError("Error pasting data.", e);
		}
	}

	public void setView(DataEditorView view) {
		this.view = view;
	}

	/**
	 * Returns null when there is no active document or when that document has no current message.
	 */
	public DataEditorModel getModel() {
		if (application.getModel().getActiveDocument() == null) {
			return null;
		}
		Message currentMessage = application.getModel().getActiveDocument().getCurrentMessage();
		if (currentMessage == null) {
			return null;
		}
		return currentMessage.getEditorModel();
	}

	public void grabFocus() {
		try {
			application.getView().getDocumentTabPane().focusDataEditor();
		} catch (Exception e) {
			logError("Error focusing data editor.", e);
		}
	}

	public void handleEditorGainedFocus(JDataEditor editor) {
		// Gaining focus removes every highlight, so highlights added from other views stay visible
		// only until the user returns here.
		clearDataHighlights();
	}

	public void clearDataHighlights() {
		try {
			if (getModel() == null) {
				return;
			}
			getModel().clearDataHighlights();
		} catch (Exception e) {
			logError("Error clearing data highlights.", e);
		}
	}

	/**
	 * A null range is ignored. The new range is added as an inactive highlight beside any existing
	 * ones rather than replacing them.
	 */
	public void addDataHighlight(StaticDataRange dataRange) {
		if (dataRange == null) {
			return;
		}
		try {
			getModel().addDataHighlight(
					DataHighlightManager.createInactiveDataHighlight(dataRange.getStartOffset(), dataRange
							.getEndOffset()));
		} catch (Exception e) {
			logError("Error adding data highlight.", e);
		}
	}

	/**
	 * Uses an active highlight and sets it as the lead, unlike addDataHighlight, which only
	 * appends inactive ones.
	 */
	public void setLeadingDataHighlight(StaticDataRange dataRange) {
		if (dataRange == null) {
			return;
		}
		try {
			getModel().setLeadDataHighlight(
					DataHighlightManager.createActiveDataHighlight(dataRange.getStartOffset(), dataRange.getEndOffset()));
		} catch (Exception e) {
			logError("Error setting lead data highlight.", e);
		}
	}

	public void selectData(int startPos, int endPos) {
		selectData(startPos, endPos, false);
	}

	public void selectData(DataRange range, boolean dataViewReceivesFocus) {
		if (range != null) {
			selectData(range.getStartOffset(), range.getEndOffset(), dataViewReceivesFocus);
		}
	}

	/**
	 * The selection is set on the model first; focus moves to the data editor only when the flag
	 * is true.
	 */
	public void selectData(int startPos, int endPos, boolean dataViewReceivesFocus) {
		try {
			getModel().setSelection(new DataRange(startPos, endPos));
			if (dataViewReceivesFocus) {
				application.getController().focusDataEditor();
			}
		} catch (Exception e) {
			logError("Error selecting data.", e);
		}
	}

	public void clearDataSelection() {
		try {
			if (getModel() == null) {
				return;
			}
			// Collapses the selection to an empty range at the caret, so a caret at 12 gives the
			// range 12..12 and the caret stays where it was.
			int caretPos = getModel().getCaretPosition();
			getModel().setSelection(new DataRange(caretPos, caretPos));
		} catch (Exception e) {
			logError("Error clearing data selection.", e);
		}
	}

	public void viewFormatted() {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;
			}
			// Nothing is shown without a selection. Otherwise the selected data is converted to
			// text by the current message and opened in a new formatted-text dialog.
			DataRange dataRange = getModel().getSelection();
			if (dataRange == null) {
				return;
			}
			String value = document.getCurrentMessage().getDataAsString(dataRange);
			JFormattedTextViewDialog dlg = new JFormattedTextViewDialog(application.getView());
			dlg.setText(value);
			dlg.setVisible(true);
		} catch (Exception e) {
			logError("Error showing formatted data.", e);
		}
	}

	public void showInStructure() {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;
			}	
			// The structure frame is shown before the lookup. If nothing is selected, the caret
			// becomes an empty range, so a caret at 40 selects the element containing 40..40.
			application.getView().showStructureFrame();
			DataRange selection = getModel().getSelection();
			if (selection == null) {
				int offs = getModel().getCaretPosition();
				selection = new DataRange(offs, offs);
			}
			application.getController().getMessageStructureFrameController().selectElementContainingRange(selection);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	public void showInMessages() {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;
			}
			application.getView().showMessagesFrame();
			// Marks the current message as selected in the document's structure model after
			// bringing up the messages frame.
			document.getDocumentStructureModel().setSelectedMessage(document.getCurrentMessage());
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Unlike the private logError overloads, this also shows the message to the user through the
	 * application view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}
	
	private void logError(String message, Exception e) {
		application.getLog().logError(message, e);
	}
	
	private void logError(String message) {
		application.getLog().logError(message);
	}

	private void showError(String message) {
		application.getView().showErrorMessage(message);
	}
	
	public void updateFont() {
		getView().updateFont();
	}
	
	public void refreshDataEditorStyle() {
		getView().refreshDataEditorStyle();
	}

	public void selectElementByPath(String path) {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;				
			}
			// Builds a fresh structure from the raw message data. The default and forced versions
			// come from configuration and are null when the keys are absent.
			MSxStructure structure = new MSxStructure(document.getCurrentMessage().getData(), application.getModel()
					.getDefinitionFactory());
			structure.setDefaultVersion(application.getConfig().getString("default.version", null));
			structure.setForcedVersion(application.getConfig().getString("forced.version", null));
			structure.parse();
			MSxMessage message = structure.getMessage();
			IMSxElement element = MSxUtil.findElementByPath(message, path);
			// A missing element and an element without a data range both produce the same "Element
			// not found." dialog, and the editor is left unchanged.
			if (element == null) {
				JOptionPane.showMessageDialog(application.getView(), "Element not found.");
				return;
			}
			DataRange dataRange = element.getDataRange();
			if (dataRange == null) {
				JOptionPane.showMessageDialog(application.getView(), "Element not found.");
				return;
			}
			// The caret moves to the range's P0 before the range becomes the selection.
			document.getCurrentMessage().getEditorModel().setCaretPosition(dataRange.getP0());
			document.getCurrentMessage().getEditorModel().setSelection(dataRange);
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

}
