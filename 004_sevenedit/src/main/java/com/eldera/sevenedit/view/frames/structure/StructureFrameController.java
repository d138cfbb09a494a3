/*
 * Turns commands from the structure view of a parsed message into edits on the active document. It
 * also opens dialogs, the clipboard, the watch view and the definition editor for the selected
 * element. Each edit command reads the selection from the frame's structure tree, turns the
 * element into a path string with MUtil.getElementPath, and hands that path to the active
 * Document. It then calls frame.refresh() and, for additions, selects an element by path again.
 * Edit commands first check that the active edition is not VIEWER, and most commands catch
 * failures and log them at SEVERE rather than passing them to the caller.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MFieldContainer;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.dialogs.AddSegmentChoiceDialog;
import com.eldera.sevenedit.view.dialogs.ElementPathDialog;
import com.eldera.sevenedit.view.dialogs.SelectMessageNameDialog;
import com.eldera.sevenedit.view.dialogs.SelectMessageVersionDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.structure.dialogs.AddElementDialog;
import com.eldera.sevenedit.view.frames.structure.misc.EditFieldHelper;
import com.eldera.sevenedit.view.frames.watch.WatchHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class StructureFrameController {
	/**
	 * Shared global logger; both logError overloads and a few methods write to it directly at
	 * SEVERE.
	 */
	private static Logger log = Logger.getGlobal();
	
	/**
	 * Owning frame. It supplies the structure tree that every command reads its selection from,
	 * and it receives the refresh and selectElementByPath calls after edits.
	 */
	StructureFrame frame;
	
	public StructureFrameController(StructureFrame frame) {
		this.frame = frame;
	}

	/**
	 * Copies the raw text of the selected element to the system clipboard, with the
	 * StringSelection also acting as its own ClipboardOwner. Elements whose isReal() is false are
	 * skipped, which matches getFieldValue treating their content as empty.
	 */
	public void copyContent() {
		try {
			MElement element = getStructureModel().getSelectedElement();
			if (element == null || !element.isReal())
				return;
			element.getTextRange();
			String content = element.getContent();
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection transfer = new StringSelection(content);		
			clipboard.setContents(transfer, transfer);		
		} catch(Exception e) {			
			logError ("Error selecting data.", e);						
		}		
	}

    /**
     * Logs with the stack trace attached; the overload below logs the message alone.
     */
    private void logError(String message, Exception e) {
        log.log(Level.SEVERE, message, e);
    }

    private void logError(String message) {
        log.log(Level.SEVERE, message);
    }

    /**
     * Public entry for adding the selected segment. Exceptions from the dialog or the document are
     * logged here because doAddSegment has no catch of its own.
     */
    public void addSegment() {
		try {
			doAddSegment(getStructureModel().getSelectedSegment());
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}
	
	/**
	 * Fills in a segment that is currently empty, identified by its path. A null segment, a
	 * non-empty segment or the viewer edition makes this a no-op. A segment-choice entry asks the
	 * user which alternative to insert; any other entry type is added directly. Also reached from
	 * addChild with an element picked in AddElementDialog.
	 */
	private void doAddSegment(MSegment segment) {
		if (!isEditingAllowed())
			return;
		if (segment == null)
			return;
		if (!segment.isEmpty())
			return;
		// The path is taken before the document changes so the same string can select the new
		// segment after the refresh.
		String elementPath = MUtil.getElementPath(segment);
		// For a segment choice the user picks one of the allowed segments
		if (segment.getEntry() != null && segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			// Collects the name of every alternative in the choice entry, in entry order; the
			// capacity of 2 is only a sizing hint.
			List<String> allowedSegments = new ArrayList<String> (2);
			int n = segment.getEntry().getSegmentEntriesCount();
			for (int i = 0; i < n; i++) {
				ISegmentEntry se = segment.getEntry().getSegmentEntry(i);
				allowedSegments.add(se.getName());
			}
			// The dialog gets its stored config section, the segment's version and the schema, so
			// the offered segments match this message's version.
			IConfig config = App.getInstance().getConfig("add-segment-choice-dialog");
			AddSegmentChoiceDialog dlg = new AddSegmentChoiceDialog(App.getInstance().getView());
			dlg.setConfig(config);
			dlg.setVersion(segment.getVersion());
			dlg.setDefinitionFactory(App.getInstance().getModel().getSchema());
			dlg.setAllowedSegments(allowedSegments);
			dlg.setVisible(true);
			// A result other than RESULT_AFFIRMED counts as cancel, and the document stays as it
			// was.
			if (dlg.getDialogResult() != AddSegmentChoiceDialog.RESULT_AFFIRMED)
				return;
			String segmentName = dlg.getSegmentName();
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.addSegmentChoice(elementPath, segmentName);
		} else {
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.addSegment(elementPath);
		}
		// Refresh first, then select, so the selection is applied to the updated tree.
		frame.refresh();
		frame.selectElementByPath(elementPath);
	}		

	
	/**
	 * Turns the selected segment into a repeating array in the document. The tree is refreshed but
	 * no element is selected again.
	 */
	public void createSegmentArray() {
		try {
			if (!isEditingAllowed())
				return;
			MSegment segment = getSelectedSegment();
			if (segment == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();;
			String path = MUtil.getElementPath(segment); 
			doc.createSegmentArray(path);
			frame.refresh();
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}
	
	/**
	 * Counterpart of createSegmentArray for the selected segment's path.
	 */
	public void discardSegmentArray() {
		try {
			if (!isEditingAllowed())
				return;
			MSegment segment = getSelectedSegment();
			if (segment == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();;
			String path = MUtil.getElementPath(segment); 
			doc.discardSegmentArray(path);
			frame.refresh();
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}

	/**
	 * Deletes the single repetition at the selected segment's path.
	 */
	public void removeSegmentArrayElement() {
		try {
			if (!isEditingAllowed())
				return;
			MSegment segment = getSelectedSegment();
			if (segment == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();;
			String path = MUtil.getElementPath(segment); 
			doc.removeSegmentArrayElement(path);
			frame.refresh();
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}

	/**
	 * Inserts a new repetition before the selected one; unlike the After variant, nothing is
	 * selected again afterwards.
	 */
	public void addSegmentArrayElementBefore() {
		try {
			if (!isEditingAllowed())
				return;
			MSegment segment = getSelectedSegment();
			if (segment == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();;
			String path = MUtil.getElementPath(segment); 
			doc.addSegmentArrayElementBefore(path);
			frame.refresh();
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}

	public void addSegmentArrayElementAfter() {
		try {
			if (!isEditingAllowed())
				return;
			MSegment segment = getSelectedSegment();
			if (segment == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();;
			String path = MUtil.getElementPath(segment); 
			// Document returns the path of the inserted repetition, which differs from the
			// selected path, so that returned path is used for the new selection.
			String addedElementPath = doc.addSegmentArrayElementAfter(path);
			frame.refresh();
			frame.selectElementByPath(addedElementPath);
		} catch(Exception e) {
			logError ("Unexpected error.", e);
		}
	}

	/**
	 * Removes every selected element in one Document call. All paths are computed before the
	 * removal, while the elements still belong to the current tree. For example, two selected
	 * fields give a two-entry path list.
	 */
	public void removeElements() {
		try {
			if (!isEditingAllowed())
				return;
			List<MElement> elements = getStructureModel().getSelectedElements();
			if (elements == null || elements.size() == 0)
				return;
			List<String> paths = new ArrayList<String> (elements.size());			
			int n = elements.size(); 
			for (int i = 0; i < n; i++) {
				MElement element = elements.get(i);
				paths.add(MUtil.getElementPath(element));
			}			
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.removeElementsEdit(paths);
			frame.refresh();
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error removing segment.", e);
		}
	}

	public void createFieldArray() {
		try {			
			if (!isEditingAllowed())
				return;
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.createFieldArray(MUtil.getElementPath(field));
			frame.refresh();
		} catch (Exception e) {
			logError("Error creating field array.", e);
		}
	}
	
	public void discardFieldArray() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();
			String path = MUtil.getElementPath(field);
			doc.discardFieldArray(path);
			frame.refresh();
		} catch (Exception e) {
			logError("Error discarding field array.", e);
		}
	}

	/**
	 * Prompts for the new repetition's value before touching the document. A null result (cancel)
	 * aborts, while an empty string is accepted and inserted.
	 */
	public void addFieldArrayElementAfter() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			Document document = App.getInstance().getView().getActiveDocument(); 
			EditFieldHelper editFieldHelper = new EditFieldHelper(document);
			// The editor starts blank instead of showing the selected repetition's value.
			editFieldHelper.setInitialValue("");
			// The editor opens on MUtil.getDeepestChild(field) cast to MField; if that call
			// returns anything else, the cast throws and the error is logged.
			String newValue = editFieldHelper.editFieldValue((MField) MUtil.getDeepestChild(field));
			if (newValue == null)
				return;
			String path = MUtil.getElementPath(field);
			String addedElementPath = document.addFieldArrayElementAfter(path, newValue);
			frame.refresh();
			frame.selectElementByPath(addedElementPath);
		} catch (Exception e) {
			logError("Error adding field to array.", e);
		}
	}

	/**
	 * Same prompt flow as the After variant, but the original path is selected afterwards instead
	 * of a path returned by Document.
	 */
	public void addFieldArrayElementBefore() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			Document document = App.getInstance().getView().getActiveDocument(); 
			EditFieldHelper editFieldHelper = new EditFieldHelper(document);
			editFieldHelper.setInitialValue("");
			String newValue = editFieldHelper.editFieldValue((MField) MUtil.getDeepestChild(field));
			if (newValue == null)
				return;
			String path = MUtil.getElementPath(field);
			document.addFieldArrayElementBefore(path, newValue);
			frame.refresh();
			frame.selectElementByPath(path);
		} catch (Exception e) {
			logError("Error adding field to array.", e);
		}
	}
	
	public void removeFieldArrayElement() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			Document doc = App.getInstance().getView().getActiveDocument();
			String path = MUtil.getElementPath(field);
			doc.removeFieldArrayElement(path);
			frame.refresh();
		} catch (Exception e) {
			logError("Error removing field from array.", e);
		}
	}

	/**
	 * Delegates to the application controller; the frame is refreshed only when that call returns
	 * normally.
	 */
	public void changeMessageDelimiters() {
		try {
			if (!isEditingAllowed())
				return;
			if (getActiveDocument() == null)
				return;
			App.getInstance().getController().changeMessageDelimiters();
			frame.refresh();
		} catch (Exception e) {
			logError("Error changing delimiters.", e);
		}								
	}

	/**
	 * Lets the user pick a new message name, with the dialog pre-filled with the current name and
	 * version. On affirm, the chosen name is applied to the message at the document's current
	 * message index.
	 */
	public void changeMessageName() {
		try {
			if (!isEditingAllowed())
				return;
			if (getActiveDocument() == null)
				return;
			MMessage message = getStructureModel().getMessage().getStructure();
			if (message == null)
				return;
			String messageName = message.getName();
			String messageVersion = message.getVersion();
			SelectMessageNameDialog dlg = new SelectMessageNameDialog(App.getInstance().getView());
			dlg.setDefinitionFactory(App.getInstance().getModel().getSchema());
			dlg.setMessageVersion(messageVersion);
			dlg.setMessageName(messageName);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != SelectMessageNameDialog.RESULT_AFFIRMED)
				return;
			messageName = dlg.getMessageName();
			messageVersion = dlg.getMessageVersion();
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.changeMessageName(doc.getCurrentMessageIndex(), messageName);
			frame.refresh();
		} catch (Exception e) {
			logError("Can't change message name.", e);
		}
	}
	
	/**
	 * Same flow as changeMessageName but for the version: pre-filled with the current version and
	 * applied to the current message index on affirm.
	 */
	public void changeMessageVersion() {
		try {
			if (!isEditingAllowed())
				return;
			if (getActiveDocument() == null)
				return;
			MMessage message = getStructureModel().getMessage().getStructure();
			if (message == null)
				return;
			String messageVersion = message.getVersion();
			SelectMessageVersionDialog dlg = new SelectMessageVersionDialog(App.getInstance().getView());
			dlg.setDefinitionFactory(App.getInstance().getModel().getSchema());
			dlg.setVersion(messageVersion);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != SelectMessageVersionDialog.RESULT_AFFIRMED)
				return;
			messageVersion = dlg.getVersion();
			Document doc = App.getInstance().getView().getActiveDocument();
			doc.changeMessageVersion(doc.getCurrentMessageIndex(), messageVersion);
			frame.refresh();
		} catch (Exception e) {
			logError("Can't change message version.", e);
		}
	}

	/**
	 * Lets the user pick a child of the selected element in AddElementDialog and routes it by
	 * type: segments go to doAddSegment and fields to doAddField. A cancel or any other element
	 * type does nothing. The edition and emptiness checks happen inside those helpers.
	 */
	public void addChild() {
		try {
			MElement el = frame.getStructureTree().getSelectedElement();
			AddElementDialog dlg = new AddElementDialog(App.getInstance().getView());
			dlg.setRootElement(el);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != AddElementDialog.RESULT_AFFIRMED)
				return;
			MElement childElement = dlg.getChildElement();
			if (childElement instanceof MSegment)
				doAddSegment((MSegment) childElement);
			else if (childElement instanceof MField)
				doAddField((MField) childElement);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * Has no try block of its own; doAddField catches and logs.
	 */
	public void addField() {
		doAddField(getSelectedField());
	}
	
	/**
	 * Fills in an empty field. A composite is followed down through its first components to a
	 * leaf, and that leaf is what gets edited and added. Unlike the array additions, an empty
	 * value counts as a cancel here.
	 */
	private void doAddField(MField field) {
		try {
			if (!isEditingAllowed())
				return;
			if (field == null)
				return;
			if (!field.isEmpty())
				return;
			// Example: if the selected field's first component itself has components, the target
			// becomes that component's first component. The path added and then selected is the
			// leaf's, not the selected field's.
			field = getDeepestChild(field);
			Document document = App.getInstance().getView().getActiveDocument(); 
			EditFieldHelper editFieldHelper = new EditFieldHelper(document);
			String newValue = editFieldHelper.editFieldValue(field);
			if (newValue == null || newValue.isEmpty())
				return;
			String elementPath = MUtil.getElementPath(field);
			document.addField(elementPath, newValue);
			frame.refresh();
			frame.selectElementByPath(elementPath);
		} catch (Exception e) {
			logError("Error adding field.", e);
		}
	}

	/**
	 * Follows child 0 at each level until it reaches a field with no children; the recursion depth
	 * equals the nesting depth.
	 */
	private MField getDeepestChild(MField field) {
		if(field.getFieldsCount() == 0)
			return field;
		return getDeepestChild(field.getField(0));
	}

	public void editField() {
		editField(getSelectedField());
	}

	/**
	 * Replaces the value of any given field, not only the tree selection, after the user edits it
	 * in the default editor. A null result means cancel; an empty string is written as the new
	 * value.
	 */
	public void editField(MField field) {
		try {
			if (!isEditingAllowed())
				return;
			if (field == null)
				return;
			Document document = App.getInstance().getView().getActiveDocument(); 
			EditFieldHelper editFieldHelper = new EditFieldHelper(document);
			String newValue = editFieldHelper.editFieldValue(field);
			if (newValue == null)
				return;
			String path = MUtil.getElementPath(field);
			document.setFieldValue(path, newValue);
			frame.refresh();
		} catch (Exception e) {
			logError("Error editing field", e);
		}
	}

	/**
	 * Shows the selected element's path in a dialog. There is no edition check, since nothing is
	 * changed.
	 */
	public void getElementPath() {
		try {
			MElement element = getStructureModel().getSelectedElement();
			if (element == null)
				return;
			String path = MUtil.getElementPath(element);
			ElementPathDialog dlg = new ElementPathDialog(App.getInstance().getView());
			dlg.setPath(path);
			dlg.setVisible(true);
		} catch (Exception e) {
			logError("Error editing field", e);
		}		
	}

	/**
	 * Each editFieldWith* method opens a specialised editor through EditFieldHelper and writes the
	 * result through setFieldValue, which skips null. The frame is refreshed even after a cancel.
	 */
	public void editFieldWithStringEditor() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getSelectedField();
			if (field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(App.getInstance().getView().getActiveDocument());
			setFieldValue(field, editFieldHelper.editFieldWithStringEditor(field));
			frame.refresh();
		} catch (Exception e) {
			logError("Error editing field", e);
		}
	}
	
	/**
	 * Same flow as editFieldWithStringEditor, using the timestamp editor.
	 */
	public void editFieldWithTimestampEditor() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getSelectedField();
			if (field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(App.getInstance().getView().getActiveDocument());
			setFieldValue(field, editFieldHelper.editFieldWithTimestampEditor(field));
			frame.refresh();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}

	/**
	 * Writes a value returned by one of the "Edit With" editors; null (cancelled) changes nothing.
	 */
	private void setFieldValue(MField field, String newValue) {
		if (newValue == null)
			return;
		// Looks up the active document again; it comes from the same view call that fed the
		// helper.
		getActiveDocument().setFieldValue(MUtil.getElementPath(field), newValue);
	}

	/**
	 * A field that is not real is treated as empty text instead of having its content read.
	 */
	private String getFieldValue(MField field) {
		return (field.isReal() ? field.getContent() : "");
	}

	/**
	 * Same flow as editFieldWithStringEditor, using the date editor.
	 */
	public void editFieldWithDateEditor() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getSelectedField();
			if (field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(App.getInstance().getView().getActiveDocument());
			setFieldValue(field, editFieldHelper.editFieldWithDateEditor(field));
			frame.refresh();
		} catch (Exception e) {
			logError("Error editing field", e);
		}
	}
	
	/**
	 * Same flow as editFieldWithStringEditor, using the formatted-data editor.
	 */
	public void editFieldWithFormattedDataEditor() {
		try {
			if (!isEditingAllowed())
				return;
			MField field = getSelectedField();
			if (field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(App.getInstance().getView().getActiveDocument());
			setFieldValue(field, editFieldHelper.editFieldWithFormattedDataEditor(field));
			frame.refresh();
		} catch (Exception e) {
			logError("Error editing field", e);
		}
	}

	private MField getSelectedField() {
		return getStructureModel().getSelectedField();
	}

	private MSegment getSelectedSegment() {
		return getStructureModel().getSelectedSegment();
	}

	/**
	 * Passes the selected field's text to the frame's formatted-text viewer; it only reads, so
	 * there is no edition check.
	 */
	public void viewFormattedText() {
		try {
			if (getSelectedField() == null)
				return;
			frame.viewFormattedText(getFieldValue(getSelectedField()));
		} catch(Exception e) {
			logError ("Error showing formatted data.", e);
		}
	}

	/**
	 * Opens the current message's definition in the definition editor, keyed by definition file,
	 * version and name. Unlike the other show methods, a missing definition is reported to the
	 * user in a dialog instead of being ignored.
	 */
	public void showMessageDefinition() {
		try {
			MMessage message = getStructureModel().getMessage().getStructure();
			if (message.getDefinition() == null) {
				JOptionPane.showMessageDialog(App.getInstance().getView(), "Message definition not found.");
				return;
			}
			DefinitionEditor.getInstance().openMessageDefinition(App.getInstance().getDefinitionFileName(), message.getDefinition().getVersion(), message.getDefinition().getName());
		} catch(Exception e) {
			logError ("Error showing message definition.", e);
		}
	}
	
	/**
	 * Opens the record for this segment inside its parent message's definition.
	 * MUtil.getSegmentPathToMessage supplies the list of indices leading from the message to the
	 * segment. Returns silently when the message has no definition.
	 */
	public void showSegmentEntryDefinition() {
		try {
			MSegment segment = getStructureModel().getSelectedSegment();
			if (segment == null)
				return;
			MMessage message = segment.getParentMessage();
			if (message.getDefinition() == null) {
				return;
			}
			List<Integer> path = MUtil.getSegmentPathToMessage(segment);
			DefinitionEditor.getInstance()
				.openMessageDefinitionSegmentRecord(App.getInstance().getDefinitionFileName(), message.getDefinition().getVersion(), message.getDefinition().getName(), path);
		} catch (Exception e) {
			logError ("Error showing segment definition.", e);
		}
	}
	
	/**
	 * Opens the segment's own definition; does nothing without a selection or a definition.
	 */
	public void showSegmentDefinition() {
		try {
			MSegment segment = getStructureModel().getSelectedSegment();
			if (segment == null)
				return;
			if (segment.getDefinition() == null)
				return;
			DefinitionEditor.getInstance().openSegmentDefinition(App.getInstance().getDefinitionFileName(), segment.getDefinition().getVersion(), segment.getDefinition().getName());
		} catch(Exception e) {
			logError ("Error showing segment definition.", e);
		}
	}

	/**
	 * Opens the record that describes the selected field inside its parent's definition, which is
	 * either a composite field's or a segment's, at the field's index in that parent.
	 */
	public void showFieldEntryDefinition() {
		try {
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			MFieldContainer container = field.getParentContainer();
			// A repetition inside a field array is replaced by the array field itself. Example:
			// for a repetition of an array field, idx becomes the array field's index in its
			// segment, not the repetition's index within the array.
			if (container instanceof MField && ((MField) container).isArray()) {
				field = (MField) container;
				container = field.getParentContainer();
			}
			int idx = container.getFieldIndex(field);
			if (field.getDefinition() == null)
				return;
			// The parent's definition, not the field's, identifies the record to open; if that
			// definition is missing, nothing opens.
			if (container instanceof MField) {
				MField parentField = (MField) container;
				if (parentField.getDefinition() == null)
					return;
				DefinitionEditor.getInstance()
					.openFieldDefinitionFieldRecord(App.getInstance().getDefinitionFileName(), parentField.getDefinition().getVersion(), parentField.getDefinition().getName(), idx);
			} else if (container instanceof MSegment) {
				MSegment parentSegment = (MSegment) container;
				if (parentSegment.getDefinition() == null)
					return;
				DefinitionEditor.getInstance()
					.openSegmentDefinitionFieldRecord(App.getInstance().getDefinitionFileName(), parentSegment.getDefinition().getVersion(), parentSegment.getDefinition().getName(), idx);
			}
		} catch (Exception e) {
			logError ("Error showing field definition.", e);
		}
	}

	/**
	 * Opens the field's own definition; does nothing without a selection or a definition.
	 */
	public void showFieldDefinition() {
		try {
			MField field = getStructureModel().getSelectedField();
			if (field == null)
				return;
			if (field.getDefinition() == null)
				return;
			DefinitionEditor.getInstance().openFieldDefinition(App.getInstance().getDefinitionFileName(), field.getDefinition().getVersion(), field.getDefinition().getName());
		} catch(Exception e) {
			logError ("Error showing field definition.", e);
		}
	}

	/**
	 * Opens the table linked to the selected field; a table number of zero or below means there is
	 * no table, and nothing happens.
	 */
	public void showTable() {
		try {
			MField field = getStructureModel().getSelectedField();
			int tableNum = MUtil.getTableNumber(field);
			if (tableNum <= 0)
				return;
			App.getInstance().getController().showTable(tableNum);
		} catch(Exception e) {
			logError("Error showing table.", e);
		}
	}

	/**
	 * Brings up the watch view and adds a watch for the first selected element only; any further
	 * selected elements are ignored.
	 */
	public void addWatch() {
		try {
			List<MElement> elements = getStructureModel().getSelectedElements();
			if (elements == null || elements.size() == 0)
				return;
			App.getInstance().getController().showWatch();
			new WatchHelper(App.getInstance()).addWatchForElement(elements.get(0));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error removing segment.", e);
		}
	}

	/**
	 * Flips the tree's show-empty flag; the toolbar's toggle button calls this.
	 */
	public void toggleShowEmptyElements() {
		try {
			StructureTree tree = frame.getStructureTree();
			tree.setShowEmptyElements(!tree.isShowEmptyElements());
		} catch (Exception e) {
			logError ("Unexpected error.", e);
		}
	}

	/**
	 * Does nothing while no document is active.
	 */
	public void refresh() {
		if (getActiveDocument() == null)
			return;
		frame.refresh();
	}
	
	/**
	 * The selection is cleared before the tree collapses.
	 */
	public void collapseAll() {
		getStructureModel().clearSelection();
		getStructureModel().collapseAll();
	}
	
	public StructureFrame getView() {
		return frame;
	}
	
	/**
	 * Only the VIEWER edition blocks editing; every other edition may edit.
	 */
	private boolean isEditingAllowed() {
		if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER)
			return false;
		return true;
	}

	/**
	 * The structure tree doubles as the selection model for all commands.
	 */
	private StructureTree getStructureModel() {
		return frame.getStructureTree();
	}

	private Document getActiveDocument() {
		return App.getInstance().getView().getActiveDocument();
	}


}
