/*
 * Turns editor commands into operations on a single Document: it reads the caret or selection from
 * doc, resolves the parsed element there, and either edits the document or opens a dialog or frame
 * of the main App view. Commands that change text return at once when the active edition is
 * VIEWER, while copy, path display and navigation still run. Every command catches its own
 * exceptions and logs them at SEVERE level, so an Exception from a command is logged instead of
 * reaching the caller.
 */
package com.eldera.sevenedit.view.document;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.dialogs.ElementPathDialog;
import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextViewDialog;
import com.eldera.sevenedit.view.frames.structure.misc.EditFieldHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DocumentController {

    private static Logger log = Logger.getGlobal();

    Document doc;

    public DocumentController(Document view) {
        this.doc = view;
    }

    public Document getView() {
        return doc;
    }

    public void initialize() {
    }

    public void editValue() {
        try {
            // The viewer edition blocks editing, and the caret must sit on a field for anything to
            // happen.
            if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER) return;
            int offs = doc.getCaretPosition();
            MElement el = doc.findElementAt(offs);
            if (!(el instanceof MField)) {
                return;//not found
            }
            MField field = (MField) el;
            // MSH-1 and MSH-2 hold the message delimiters, so they go to the delimiter change
            // action instead of the field editor.
            if ("MSH-1".equals(field.getName()) || "MSH-2".equals(field.getName())) {
                App.getInstance().getController().changeMessageDelimiters();
                return;
            }
            String newValue = new EditFieldHelper(doc).editFieldValue((MField)el);
            // A null result from the edit helper leaves the document unchanged; otherwise the
            // value is written back by the field's element path.
            if (newValue == null) return;
            doc.setFieldValue(MUtil.getElementPath(field), newValue);
            
        } catch (Exception e) {
            logError("Error.", e);
        }
    }

    public void copy() {
        try {            
            // Copy has no edition check, so it works in the viewer too.
            doc.getEditor().copy();
        } catch (Exception e) {
            logError("Error.", e);
        }
    }

    public void cut() {
        try {
            if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER) return;
            // Cut goes through the document, while copy and paste go straight to its editor
            // component.
            doc.cut();
        } catch (Exception e) {
            logError("Error.", e);
        }
    }

    public void paste() {
        try {
            if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER) return;
            doc.getEditor().paste();
        } catch (Exception e) {
            logError("Error.", e);
        }
    }

    public void settings() {
        try {
            App.getInstance().getController().editSettings("Editor");
        } catch (Exception e) {
            logError("Error.", e);
        }
    }

    public void showElementPath() {
        try {
            if (doc == null) {
                return;
            }
            int offs = doc.getCaretPosition();
            MElement el = doc.findElementAt(offs);
            // A miss, or a caret that resolves to the whole message, is reported to the user
            // instead of opening the path dialog.
            if (el == null || el instanceof MMessage) {
                JOptionPane.showMessageDialog(App.getInstance().getView(), "Element not found.");
                return;
            }
            String path = MUtil.getElementPath(el);
            ElementPathDialog dlg = new ElementPathDialog(App.getInstance().getView());
            dlg.setPath(path);
            dlg.setVisible(true);
        } catch (Exception e) {
            logError("Error editing field", e);
        }
    }

    public void grabFocus() {
        try {
            doc.getEditor().requestFocus();
        } catch (Exception e) {
            logError("Error focusing data editor.", e);
        }
    }

    /**
     * Selects without moving focus to the editor.
     */
    public void selectData(int startPos, int endPos) {
        selectData(startPos, endPos, false);
    }

    public void selectData(TextRange range, boolean focus) {
        if (range != null) {
            selectData(range.getOffset(), range.getEndOffset(), focus);
        }
    }

    public void selectData(int startPos, int endPos, boolean focus) {
        try {
            // Sets the selection on the message at the document's current index; endPos becomes
            // the range end offset, and Message.setSelection places the caret there.
            doc.getMessage(doc.getCurrentMessageIndex()).setSelection(new TextRange(startPos,endPos));
            if (focus) {
                grabFocus();
            }
        } catch (Exception e) {
            logError("Error selecting data.", e);
        }
    }   

    public void viewFormatted() {
        try {
            if (doc == null) {
                return;
            }
            // Without a selection there is nothing to show; the selected range is cut from the
            // current message text by offset and length.
            TextRange dataRange = doc.getSelection();
            if (dataRange == null) {
                return;
            }
            String value = doc.getCurrentMessage().getText(dataRange.getOffset(), dataRange.getLength());
            JFormattedTextViewDialog dlg = new JFormattedTextViewDialog(App.getInstance().getView());
            dlg.setText(value);
            dlg.setVisible(true);
        } catch (Exception e) {
            logError("Error showing formatted data.", e);
        }
    }


    public void showInStructure() {
        try {
            if (doc == null) return;
            int offs = doc.getCaretPosition();
            MElement el = doc.findElementAt(offs);
            // The element path is the key the structure frame uses to find and select the same
            // element.
            String path = MUtil.getElementPath(el);
            App.getInstance().getView().showStructureFrame();
            App.getInstance().getView().getStructureFrame().selectElementByPath(path);
        } catch (Exception e) {            
            logError("Unexpected error.", e);
        }
    }

    public void showInMessages() {
        try {
            if (doc == null) return;
            App.getInstance().getView().showMessagesFrame();
            // Selects and scrolls to the row whose index equals the document's current message
            // index.
            App.getInstance().getView().getMessagesFrame().setSelectedMessageIndex(doc.getCurrentMessageIndex());
            App.getInstance().getView().getMessagesFrame().scrolToRow(doc.getCurrentMessageIndex());
        } catch (Exception e) {            
            logError("Unexpected error.", e);
        }
    }

    /**
     * Logs the exception, then shows the message text to the user through the main view's error
     * display.
     */
    public void logAndShowError(String message, Exception e) {
        logError(message, e);
        showError(message);
    }

    private void logError(String message, Exception e) {
        log.log(Level.SEVERE, "Error", e);
    }

    private void logError(String message) {
        log.log(Level.SEVERE, "Error");
    }

    private void showError(String message) {
        App.getInstance().getView().showErrorMessage(message);
    }
}
