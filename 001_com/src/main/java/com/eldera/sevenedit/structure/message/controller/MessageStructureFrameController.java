/*
 * Controls the message-structure tree frame by turning actions on the selected element of the
 * active document's current message into edits, dialogs, definition-editor views and display-flag
 * changes. Each editing action first checks the active edition and resolves the selection through
 * the structure model. It then reads the forced and default versions from config, builds an edit
 * from the element's path string and runs it through the document's undo manager. The view and
 * frame model are injected through setters, and setModel has to precede initialize because
 * restoring settings writes into the model. An observer registered at construction invalidates
 * every message's structure model when the definition factory changes, then refreshes.
 */
package com.eldera.sevenedit.structure.message.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.defv.IFieldValueFactory;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureRefresher;
import com.eldera.sevenedit.structure.message.model.edit.AddFieldArrayElementAfterEdit;
import com.eldera.sevenedit.structure.message.model.edit.AddFieldArrayElementBeforeEdit;
import com.eldera.sevenedit.structure.message.model.edit.AddSegmentArrayElementAfterEdit;
import com.eldera.sevenedit.structure.message.model.edit.AddSegmentArrayElementBeforeEdit;
import com.eldera.sevenedit.structure.message.model.edit.AddSegmentChoiceEdit;
import com.eldera.sevenedit.structure.message.model.edit.AddSegmentEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeFieldValueEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageNameEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageVersionEdit;
import com.eldera.sevenedit.structure.message.model.edit.CreateFieldArrayEdit;
import com.eldera.sevenedit.structure.message.model.edit.CreateSegmentArrayEdit;
import com.eldera.sevenedit.structure.message.model.edit.DiscardFieldArrayEdit;
import com.eldera.sevenedit.structure.message.model.edit.DiscardSegmentArrayEdit;
import com.eldera.sevenedit.structure.message.model.edit.RemoveElementsEdit;
import com.eldera.sevenedit.structure.message.model.edit.RemoveFieldArrayElementEdit;
import com.eldera.sevenedit.structure.message.model.edit.RemoveSegmentArrayElementEdit;
import com.eldera.sevenedit.structure.message.view.StructureFrame;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.view.dialogs.ElementPathDialog;
import com.eldera.sevenedit.view.dialogs.JAddSegmentChoiceDialog;
import com.eldera.sevenedit.view.dialogs.JSelectMessageNameDialog;
import com.eldera.sevenedit.view.dialogs.JSelectMessageVersionDialog;
import com.eldera.sevenedit.watch.util.WatchHelper;
import com.renlano.util.config.IConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

public class MessageStructureFrameController{
	
	/**
	 * Source of the application model, config, log, view and main controller. The active document
	 * and selection are looked up through it on every call rather than cached, so actions always
	 * act on whatever document is active at that moment.
	 */
	Application application;
	/**
	 * Injected by setView and null until then; within this class it is only used to show formatted
	 * field text.
	 */
	StructureFrame view;
	/**
	 * Frame display flags, injected by setModel; restoreSettings and each toggle dereference it,
	 * so it must be set before those run.
	 */
	MessageStructureFrameModel model;
	
	/**
	 * The observer is registered here, before the view and frame model exist. Its handler only
	 * invalidates structure models and calls refresh, neither of which touches those fields.
	 */
	public MessageStructureFrameController(Application application){
		this.application = application;
		application.getModel().addObserver(new ThisObserver());
	}
	
	/**
	 * restoreSettings catches its own exceptions, so this outer catch only covers what escapes it.
	 * If setModel was not called first, each setter throws, the exception is logged and no flags
	 * are applied.
	 */
	public void initialize(){
		try{
			restoreSettings();
		}catch(Exception e){
			logError("Error initializing message structure controller.", e);
		}
	}
	
	private void restoreSettings(){
		try{
			// Settings come from the "message-structure-settings" config, and every flag defaults
			// to true when its key is absent.
			IConfig config = application.getConfig("message-structure-settings");
			model.setShowFieldPosition(config.getBoolean("show.field.position", true));
			model.setShowFieldName(config.getBoolean("show.field.name", true));
			model.setShowSegmentName(config.getBoolean("show.segment.name", true));
			model.setShowMessageNumber(config.getBoolean("show.message.number", true));
			model.setShowMessageName(config.getBoolean("show.message.name", true));
			model.setShowEmptyElements(config.getBoolean("show.empty.elements", true));
		}catch(Exception e){
			logError("Error restoring message structure settings.", e);
		}
	}
	
	/**
	 * When no document is active, getStructureModel returns null and the call below throws a
	 * NullPointerException. That exception, like any other Exception, is logged here rather than
	 * reaching the caller.
	 */
	public void selectElementForRange(DataRange dataRange) throws Exception{
		try{
			IMSxElement elem = getStructureModel().getElementForRange(dataRange);	
			getStructureModel().setSelectedElement(elem);
		}catch(Exception e){
			logError("Error selecting node for range: " + dataRange, e);
		}
	}

	/**
	 * Same flow as selectElementForRange, but the structure model's getElementContainingRange
	 * chooses the element instead of getElementForRange.
	 */
	public void selectElementContainingRange(DataRange dataRange) throws Exception{
		try{
			IMSxElement elem = getStructureModel().getElementContainingRange(dataRange);	
			getStructureModel().setSelectedElement(elem);
		}catch(Exception e){
			logError("Error selecting node for range: " + dataRange, e);
		}
	}
	
	/**
	 * Only an element whose isReal is true has its data range handed to the editor controller for
	 * selection; a selected element that is not real is silently ignored.
	 */
	public void selectData(){
		try{
			IMSxElement element = getStructureModel().getSelectedElement();
			if(element != null && element.isReal())
				application.getController().getEditorController().selectData(element.getDataRange(), true);
		}catch(Exception e){
			logError("Error selecting data.", e);
		}
	}	
	
	/**
	 * Writes the message and stack trace to the application log, then shows the same message text
	 * to the user through the application view.
	 */
	public void logAndShowError(String message, Exception e){
		logError(message, e);
		showError(message);
	}
	
	private void logError(String message, Exception e){
		application.getLog().logError(message, e);
	}
	
	private void logError(String message){
		application.getLog().logError(message);
	}
	
	private void showError(String message){
		application.getView().showErrorMessage(message);
	}
	
	//////////////////////////////////////////////////////
	// Add Segment
	
	public void addSegment(){
		// Acts only when a segment is selected and its isReal is false; a real selected segment
		// leaves the method without any edit. A segment-choice entry needs the user to pick one
		// alternative first, while any other entry type goes straight to an AddSegmentEdit.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getStructureModel().getSelectedSegment();
			if(segment == null)
				return;
			if(segment.isReal())
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			// Both versions are read from the default config with null as the fallback. Each edit
			// in this class receives them together with the definition factory.
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			// a segment choice is a choice between several segments
			if(segment.getEntry() != null && segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE){
				// Collects one name per alternative in the entry's definition order; the list
				// grows beyond its initial capacity of two as needed. For example, an entry with
				// three alternatives yields three names.
				List<String> allowedSegments = new ArrayList<String>(2);
				int n = segment.getEntry().getSegmentEntriesCount();
				for(int i = 0; i < n; i++) {
					ISegmentEntry se = segment.getEntry().getSegmentEntry(i);
					allowedSegments.add(se.getName());
				}
				IConfig config = application.getConfig("add-segment-choice-dialog");
				// The dialog is limited to the collected names and gets the segment's version and
				// the definition factory for its lookups.
				JAddSegmentChoiceDialog dlg = new JAddSegmentChoiceDialog(application.getView());
				dlg.setConfig(config);
				dlg.setVersion(segment.getVersion());
				dlg.setDefinitionFactory(definitionFactory);
				dlg.setAllowedSegments(allowedSegments);
				dlg.setVisible(true);
				// Any result but RESULT_AFFIRMED cancels without creating an edit.
				if(dlg.getDialogResult() != JAddSegmentChoiceDialog.RESULT_AFFIRMED)
					return;
				String segmentName = dlg.getSegmentName();
				// The edit receives only the element path string and the chosen segment name, not
				// the segment object itself.
				AddSegmentChoiceEdit edit = new AddSegmentChoiceEdit(getActiveDocument(), MSxUtil.getElementPath(segment), segmentName, definitionFactory, forcedVersion, defaultVersion);
				edit.setForcedVersion(forcedVersion);
				edit.setDefaultVersion(defaultVersion);
				getActiveDocument().getUndoManager().execute(edit);
			}else{
				AddSegmentEdit edit = new AddSegmentEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
				edit.setForcedVersion(forcedVersion);
				edit.setDefaultVersion(defaultVersion);
				getActiveDocument().getUndoManager().execute(edit);
			}
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Create Segment Array
	
	public void createSegmentArray(){
		// Unlike addSegment, this action does not check isReal. It only needs a selected segment,
		// whose path identifies the target for the edit.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getSelectedSegment();
			if(segment == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			CreateSegmentArrayEdit edit = new CreateSegmentArrayEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}

	//////////////////////////////////////////////////////
	// Discard Segment Array
	
	public void discardSegmentArray(){
		// Same preparation as createSegmentArray; only the edit class differs.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getSelectedSegment();
			if(segment == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			DiscardSegmentArrayEdit edit = new DiscardSegmentArrayEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Remove Segment Array Element
	
	public void removeSegmentArrayElement(){
		// Same preparation as createSegmentArray; the edit is built from the selected segment's
		// path.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getSelectedSegment();
			if(segment == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			RemoveSegmentArrayElementEdit edit = new RemoveSegmentArrayElementEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Add Segment Array Element Before
	
	public void addSegmentArrayElementBefore(){
		// Same preparation as createSegmentArray; the edit receives the selected segment's path as
		// its position reference.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getSelectedSegment();
			if(segment == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			AddSegmentArrayElementBeforeEdit edit = new AddSegmentArrayElementBeforeEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Add Segment Array Element After
	
	public void addSegmentArrayElementAfter(){
		// Mirror of addSegmentArrayElementBefore; only the edit class differs.
		try{
			if(!isEditingAllowed())
				return;
			IMSxSegment segment = getSelectedSegment();
			if(segment == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			AddSegmentArrayElementAfterEdit edit = new AddSegmentArrayElementAfterEdit(getActiveDocument(), MSxUtil.getElementPath(segment), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Remove Elements
	
	public void removeElements(){
		try{
			if(!isEditingAllowed())
				return;
			// Accepts a multi-selection. An empty or null selection returns before any config is
			// read or any edit is built.
			List<IMSxElement> elements = getStructureModel().getSelectedNodes();
			if(elements == null || elements.size() == 0)
				return;
			// Paths are gathered in selection order, and all of them go into one
			// RemoveElementsEdit. For example, selecting two fields gives a list of two path
			// strings in a single edit.
			List<String> paths = new ArrayList<String>(elements.size());
			int n = elements.size();
			for(int i = 0; i < n; i++){
				paths.add(MSxUtil.getElementPath(elements.get(i)));
			}
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			RemoveElementsEdit edit = new RemoveElementsEdit(getActiveDocument(), paths, definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Error removing segment.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Create Field Array

	public void createFieldArray(){
		try{
			if(!isEditingAllowed())
				return;
			// The edit is built from the selected field's path together with the definition
			// factory and the version settings.
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			CreateFieldArrayEdit edit = new CreateFieldArrayEdit(getActiveDocument(), MSxUtil.getElementPath(field), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);		
		}catch(Exception e){
			logError("Error creating field array.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Discard Field Array
	
	public void discardFieldArray(){
		try{
			if(!isEditingAllowed())
				return;
			// Same preparation as createFieldArray; only the edit class differs.
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			DiscardFieldArrayEdit edit = new DiscardFieldArrayEdit(getActiveDocument(), MSxUtil.getElementPath(field), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);		
		}catch(Exception e){
			logError("Error discarding field array.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Add Field Array Element After
	
	public void addFieldArrayElementAfter(){
		try{
			if(!isEditingAllowed())
				return;
			// Requires a selected field. The new element's value is asked from the user before any
			// edit is built.
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			Document document= application.getModel().getActiveDocument();
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
			// The value dialog is opened on the deepest descendant of the field, cast to
			// IMSxField, and is not prefilled. A null result means the user cancelled, so no edit
			// is created.
			String newValue = editFieldHelper.editFieldValue((IMSxField)MSxUtil.getDeepestChild(field));
			if(newValue == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			// The edit is positioned by the selected field's path, not by the path of the deepest
			// child used for the dialog.
			AddFieldArrayElementAfterEdit edit = new AddFieldArrayElementAfterEdit(getActiveDocument(), MSxUtil.getElementPath(field), newValue, definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);			
		}catch(Exception e){
			logError("Error adding field to array.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Add Field Array Element Before
	
	public void addFieldArrayElementBefore(){
		try{
			if(!isEditingAllowed())
				return;
			// Same flow as addFieldArrayElementAfter, differing only in the edit class that places
			// the value before the selected field.
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			Document document= application.getModel().getActiveDocument();
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
			String newValue = editFieldHelper.editFieldValue((IMSxField)MSxUtil.getDeepestChild(field));
			if(newValue == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			AddFieldArrayElementBeforeEdit edit = new AddFieldArrayElementBeforeEdit(getActiveDocument(), MSxUtil.getElementPath(field), newValue, definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);			
		}catch(Exception e){
			logError("Error adding field to array.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Remove Field Array Element
	
	public void removeFieldArrayElement(){
		try{
			if(!isEditingAllowed())
				return;
			// No value is needed, so the edit is built straight from the selected field's path.
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			RemoveFieldArrayElementEdit edit = new RemoveFieldArrayElementEdit(getActiveDocument(), MSxUtil.getElementPath(field), definitionFactory, forcedVersion, defaultVersion);
			getActiveDocument().getUndoManager().execute(edit);			
		}catch(Exception e){
			logError("Error removing field from array.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Change Message Delimiters
	
	public void changeMessageDelimiters(){
		// Only guards on edition and active document; the actual work is delegated to the
		// application controller.
		try{
			if(!isEditingAllowed())
				return;
			if(getActiveDocument() == null)
				return;
			application.getController().changeMessageDelimiters();
		}catch(Exception e){
			logError("Error changing delimiters.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Change Message Name
	
	public void changeMessageName(){
		try{
			if(!isEditingAllowed())
				return;
			if(getActiveDocument() == null)
				return;
			// The dialog starts from the current message's name and version. The edit is applied
			// to the document's current message object.
			IMSxMessage message = getStructureModel().getStructure().getMessage();
			if(message == null)
				return;
			String messageName = message.getName();
			String messageVersion = message.getVersion();
			JSelectMessageNameDialog dlg = new JSelectMessageNameDialog(application.getView());
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setMessageVersion(messageVersion);
			dlg.setMessageName(messageName);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JSelectMessageNameDialog.RESULT_AFFIRMED)
				return;
			// The dialog returns both a name and a version, but the ChangeMessageNameEdit below is
			// given only the name.
			messageName = dlg.getMessageName();
			messageVersion = dlg.getMessageVersion();
			ChangeMessageNameEdit edit = new ChangeMessageNameEdit(getActiveDocument(), getActiveDocument().getCurrentMessage(), messageName);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Can't change message name.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Change Message Version
	
	public void changeMessageVersion(){
		try{
			if(!isEditingAllowed())
				return;
			if(getActiveDocument() == null)
				return;
			IMSxMessage message = getStructureModel().getStructure().getMessage();
			if(message == null)
				return;
			// The dialog starts from the current version; any result other than RESULT_AFFIRMED
			// leaves the message unchanged.
			String messageVersion = message.getVersion();
			JSelectMessageVersionDialog dlg = new JSelectMessageVersionDialog(application.getView());
			dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
			dlg.setVersion(messageVersion);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != JSelectMessageVersionDialog.RESULT_AFFIRMED)
				return;
			messageVersion = dlg.getVersion();
			ChangeMessageVersionEdit edit = new ChangeMessageVersionEdit(getActiveDocument(), getActiveDocument().getCurrentMessage(), messageVersion);
			getActiveDocument().getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Can't change message version.", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Add Field
	
	public void addField(){
		// Delegates with the current selection; a null selection is handled by the overload.
		addField(getSelectedField());
	}
	
	// Edits the deepest child of the field, prefilled with the default value from the field value factory
	public void addField(IMSxField field){
		try{
			if(!isEditingAllowed())
				return;
			if(field == null)
					return;
			// Descends through first children to a leaf, so both the default value lookup and the
			// edit path refer to that leaf. For example, a field whose first component has two
			// subcomponents resolves to the first subcomponent.
			field = getDeepestChild(field);
			Document document= application.getModel().getActiveDocument();
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
			editFieldHelper.setFieldValue(getDefaultFieldValue(field));
			String newValue = editFieldHelper.editFieldValue(field);
			if(newValue == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			// Built exactly like the edit in editField; only the name set on it distinguishes the
			// two.
			ChangeFieldValueEdit edit = new ChangeFieldValueEdit(document, MSxUtil.getElementPath(field), newValue, definitionFactory, forcedVersion, defaultVersion);
			edit.setName("Add Field");
			document.getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Error adding field.", e);
		}
	}
	
	/**
	 * Follows field(0) recursively until a field has no subfields. The recursion depth equals the
	 * nesting depth, and a field without subfields is returned as is.
	 */
	private IMSxField getDeepestChild(IMSxField field){
		if(field.getFieldsCount() == 0)
			return field;
		return getDeepestChild(field.getField(0));
	}
	
	/**
	 * Returns null when the model has no field value factory; that null is then passed to the
	 * helper as the starting value. Otherwise the factory is looked up by the field's position
	 * string from MSxUtil.
	 */
	private String getDefaultFieldValue(IMSxField field){
		IFieldValueFactory fieldValueFactory = application.getModel().getFieldValueFactory();
		if(fieldValueFactory == null)
			return null;
		String fieldPos = MSxUtil.getFieldPositionString(field);
		return fieldValueFactory.getValue(fieldPos);
	}
	
	//////////////////////////////////////////////////////
	// Edit Field
	
	public void editField(){
		editField(getSelectedField());
	}
	
	/**
	 * Prefills the dialog with the field's current text, or an empty string when the field is not
	 * real. Unlike addField, it edits the given field itself rather than its deepest child.
	 */
	public void editField(IMSxField field){
		try{
			if(!isEditingAllowed())
				return;
			if(field == null)
				return;
			Document document= application.getModel().getActiveDocument();
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, document);
			editFieldHelper.setFieldValue(getFieldValue(field));
			String newValue = editFieldHelper.editFieldValue(field);
			if(newValue == null)
				return;
			IDefinitionFactory definitionFactory = application.getModel().getDefinitionFactory();
			String forcedVersion = application.getConfig().getString("forced.version", null);
			String defaultVersion = application.getConfig().getString("default.version", null);
			ChangeFieldValueEdit edit = new ChangeFieldValueEdit(document, MSxUtil.getElementPath(field), newValue, definitionFactory, forcedVersion, defaultVersion);
			document.getUndoManager().execute(edit);
		}catch(Exception e){
			logError("Error editing field", e);
		}
	}

	/**
	 * Read-only action, so it does not check the edition. It shows the selected element's path
	 * string in a dialog, the same form of path the edits receive.
	 */
	public void getElementPath(){
		try{
			IMSxElement element = getStructureModel().getSelectedElement();
			if(element == null)
				return;
			String path = MSxUtil.getElementPath(element);
			ElementPathDialog dlg = new ElementPathDialog(application.getView());
			dlg.setPath(path);
			dlg.setVisible(true);
		}catch(Exception e){
			logError("Error editing field", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Edit Field with String Editor
	
	public void editFieldWithStringEditor(){
		// The string, timestamp, date and formatted-data editors hand the whole edit to
		// EditFieldHelper, so no edit is built in this class for them.
		try{
			if(!isEditingAllowed())
				return;
			IMSxField field = getSelectedField();
			if(field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, application.getModel().getActiveDocument());
			editFieldHelper.setFieldValue(getFieldValue(field));
			editFieldHelper.editFieldWithStringEditor(field);
		}catch(Exception e){
			logError("Error editing field", e);
		}
	}
	
	public void editFieldWithTimestampEditor(){
		try{
			if(!isEditingAllowed())
				return;
			IMSxField field = getSelectedField();
			if(field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, application.getModel().getActiveDocument());
			editFieldHelper.setFieldValue(getFieldValue(field));
			editFieldHelper.editFieldWithTimestampEditor(field);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * Reads the raw document text covered by the field's data range. For example, a range starting
	 * at 10 with length 5 yields the five characters from offset 10. A field that is not real has
	 * no range, so an empty string is used.
	 */
	private String getFieldValue(IMSxField field){
		return field.isReal() ? field.getData().getString(field.getDataRange().getStartOffset(), field.getDataRange().getLength()) : "";
	}
	
	//////////////////////////////////////////////////////
	// Edit Field with Date Editor
	
	public void editFieldWithDateEditor(){
		try{
			if(!isEditingAllowed())
				return;
			IMSxField field = getSelectedField();
			if(field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, application.getModel().getActiveDocument());
			editFieldHelper.setFieldValue(getFieldValue(field));
			editFieldHelper.editFieldWithDateEditor(field);
		}catch(Exception e){
			logError("Error editing field", e);
		}
	}
	
	//////////////////////////////////////////////////////
	// Edit Field with Formatted Data Editor
	
	public void editFieldWithFormattedDataEditor(){
		try{
			if(!isEditingAllowed())
				return;
			IMSxField field = getSelectedField();
			if(field == null)
				return;
			EditFieldHelper editFieldHelper = new EditFieldHelper(application, application.getModel().getActiveDocument());
			editFieldHelper.setFieldValue(getFieldValue(field));
			editFieldHelper.editFieldWithFormattedDataEditor(field);
		}catch(Exception e){
			logError("Error editing field", e);
		}
	}

	/**
	 * Returns null when nothing suitable is selected; every caller checks for null before use.
	 */
	private IMSxField getSelectedField(){
		return getStructureModel().getSelectedField();
	}
	
	private IMSxSegment getSelectedSegment(){
		return getStructureModel().getSelectedSegment();
	}
	
	/**
	 * Read-only action without an edition check. It shows the selected field's raw text through
	 * the view, which must already have been set.
	 */
	public void viewFormattedText(){
		try{
			if(getSelectedField() == null)
				return;
			view.viewFormattedText(getFieldValue(getSelectedField()));
		}catch(Exception e){
			logError("Error showing formatted data.", e);
		}
	}
	
	/**
	 * Reports a missing message definition to the user instead of logging it. The definition file
	 * comes from the "main" config, and ModelImpl's default file name is used when the key is
	 * absent.
	 */
	public void showMessageDefinition(){
		try{
			IMSxMessage message = getStructureModel().getStructure().getMessage();
			if(message.getDefinition() == null){
				JOptionPane.showMessageDialog(application.getView(), "Message definition not found.");
				return;
			}
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			DefinitionEditor.getInstance().openMessageDefinition(fileName, message.getDefinition().getVersion(), message.getDefinition().getName());
		}catch(Exception e){
			logError("Error showing message definition.", e);
		}
	}

	/**
	 * Opens the segment's record inside its parent message's definition. MSxUtil supplies the
	 * record as a list of integer indices leading from the message down to the segment.
	 */
	public void showSegmentEntryDefinition(){
		try{
			IMSxSegment segment = getStructureModel().getSelectedSegment();
			if(segment == null)
				return;
			IMSxMessage message = segment.getParentMessage();
			if(message.getDefinition() == null)
				return;
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			List<Integer> path  = MSxUtil.getSegmentPathToMessage(segment);
			DefinitionEditor.getInstance().openMessageDefinitionSegmentRecord(fileName, message.getDefinition().getVersion(), message.getDefinition().getName(), path);
		}catch(Exception e){
			logError("Error showing segment definition.", e);
		}
	}

	/**
	 * Opens the segment's own definition by version and name; a segment without a definition does
	 * nothing.
	 */
	public void showSegmentDefinition(){
		try{
			IMSxSegment segment = getStructureModel().getSelectedSegment();
			if(segment == null)
				return;
			if(segment.getDefinition() == null)
				return;
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			DefinitionEditor.getInstance().openSegmentDefinition(fileName, segment.getDefinition().getVersion(), segment.getDefinition().getName());
		}catch(Exception e){
			logError("Error showing segment definition.", e);
		}
	}

	public void showFieldEntryDefinition(){
		try{
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			// When the selected field is an element of an array field, the method steps up to the
			// array field, so the index refers to the array's position in its real container. For
			// example, a repetition of an array at index 3 of a segment resolves to the array
			// field, the segment and index 3.
			IMSxFieldContainer container = field.getParentContainer();
			if(container instanceof IMSxField && ((IMSxField)container).isArray()){
				field = (IMSxField)container;
				container = field.getParentContainer();
			}
			// The index is taken before the definition checks. A field container leads to that
			// field's definition record and a segment container to that segment's record. Any
			// other container type, or a missing definition, opens nothing.
			int idx = container.getFieldIndex(field);
			if(field.getDefinition() == null)
				return;
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			if(container instanceof IMSxField){
				IMSxField parentField = (IMSxField)container;
				if(parentField.getDefinition() == null)
					return;
				DefinitionEditor.getInstance().openFieldDefinitionFieldRecord(fileName, parentField.getDefinition().getVersion(), parentField.getDefinition().getName(), idx);
			}else if(container instanceof IMSxSegment){
				IMSxSegment parentSegment = (IMSxSegment)container;
				if(parentSegment.getDefinition() == null) 
					return;
				DefinitionEditor.getInstance().openSegmentDefinitionFieldRecord(fileName, parentSegment.getDefinition().getVersion(), parentSegment.getDefinition().getName(), idx);
			}else{
				return;
			}
		}catch(Exception e){
			logError("Error showing field definition.", e);
		}
	}
	
	/**
	 * Opens the selected field's own definition rather than its entry in the parent container.
	 */
	public void showFieldDefinition(){
		try{
			IMSxField field = getStructureModel().getSelectedField();
			if(field == null)
				return;
			if(field.getDefinition() == null)
				return;
			String fileName = application.getConfig("main").getString("definition.file", ModelImpl.defaultDefinitionFileName);
			DefinitionEditor.getInstance().openFieldDefinition(fileName, field.getDefinition().getVersion(), field.getDefinition().getName());
		}catch(Exception e){
			logError("Error showing field definition.", e);
		}
	}

	/**
	 * MSxUtil derives the table number from the selected field, and a number of zero or less means
	 * there is no table to show.
	 */
	public void showTable(){
		try{
			IMSxField field = getStructureModel().getSelectedField();
			int tableNum = MSxUtil.getTableNumber(field);
			if(tableNum <= 0)
				return;
			application.getController().showTable(tableNum);
		}catch(Exception e){
			logError("Error showing table.", e);
		}
	}
	
	/**
	 * The watch view is shown first, then a watch is added for the first selected element only;
	 * any further selected elements are ignored.
	 */
	public void addWatch(){
		try{
			List<IMSxElement> elements = getStructureModel().getSelectedNodes();
			if(elements == null || elements.size() == 0)
				return;
			application.getController().showWatch();
			new WatchHelper(application).addWatchForElement(elements.get(0));
		}catch(Exception e){
			logError("Error removing segment.", e);
		}
	}
	
	/**
	 * Each toggle flips one flag on the frame model. Nothing in this class writes the flags back
	 * to the config, so restoreSettings only ever reads them.
	 */
	public void toggleShowFieldPosition(){
		try{
			model.setShowFieldPosition(!model.isShowFieldPosition());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}

	public void toggleShowFieldName(){
		try{
			model.setShowFieldName(!model.isShowFieldName());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}

	public void toggleShowSegmentName(){
		try{
			model.setShowSegmentName(!model.isShowSegmentName());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	public void toggleShowMessageNumber(){
		try{
			model.setShowMessageNumber(!model.isShowMessageNumber());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	public void toggleShowMessageName(){
		try{
			model.setShowMessageName(!model.isShowMessageName());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
	
	public void toggleShowEmptyElements(){
		try{
			model.setShowEmptyElements(!model.isShowEmptyElements());
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}	
	
	/**
	 * Does nothing without an active document; otherwise a new refresher is created for each call.
	 */
	public void refresh(){
		if(getActiveDocument() == null)
			return;
		new MessageStructureRefresher(application).refresh();
	}
	
	/**
	 * Expanded and selected paths are cleared before the default path is expanded. If the order
	 * were reversed, the clearing would undo the default expansion.
	 */
	public void collapseAll() {
		if(getActiveDocument() == null)
			return;
		getStructureModel().setExpandedPaths(null);
		getStructureModel().setSelectionPaths(null);
		getStructureModel().expandDefaultPath();
	}


	public StructureFrame getView() {
		return view;
	}
	
	public void setView(StructureFrame view) {
		this.view = view;
	}

	public void setModel(MessageStructureFrameModel model) {
		this.model = model;
	}

	/**
	 * Inner class so that it can reach the application and call refresh on the enclosing
	 * controller.
	 */
	class ThisObserver implements Observer {
		public ThisObserver(){ super(); }
		public void update(Observable o, Object arg){
			try {
				// Only notifications from a ModelImpl are handled, and their argument is cast to
				// ModelEvent. Any other argument type throws a ClassCastException, which the catch
				// below absorbs.
				if(o instanceof ModelImpl){
					ModelImpl model = (ModelImpl)o;
					ModelEvent event = (ModelEvent)arg;
					// event 6: definition factory changed
					if(event.getId() == 6)
						handleDefinitionFactoryChanged();
				}
			}catch(Exception e){
				// Failures here go to the standard error stream, not to the application log used
				// elsewhere.
				e.printStackTrace();
			}
		}
		/**
		 * Invalidates the structure model of every message in every open document, not just the
		 * active one, because each was built with the previous definition factory. Refresh then
		 * runs for the active document.
		 */
		private void handleDefinitionFactoryChanged(){
			ModelImpl model = application.getModel();
			int n = model.getDocumentsCount();
			for(int i = 0; i < n; i++){
				Document document = model.getDocument(i);
				int n2 = document.getMessagesCount();
				for(int j = 0; j < n2; j++)
					document.getMessage(j).getMessageStructureModel().invalidate();
			}
			refresh();
		}
	}
	
	/**
	 * A VIEWER edition blocks every modifying action in this class. Read-only actions such as
	 * navigation, definitions, tables, watches and toggles do not call this check.
	 */
	private boolean isEditingAllowed(){
		if(EditionManager.getInstance().getActiveEdition() == Edition.VIEWER)
			return false;
		return true;
	}

	public MessageStructureFrameModel getModel() {
		return model;
	}

	/**
	 * Returns the structure model of the active document's current message, or null when no
	 * document is active. Callers that dereference the result then throw, and their catch blocks
	 * log the exception.
	 */
	private MessageStructureModel getStructureModel(){
		if(application.getModel().getActiveDocument() == null)
			return null;
		return application.getModel().getActiveDocument().getCurrentMessage().getMessageStructureModel();
	}

	private Document getActiveDocument(){
		return application.getModel().getActiveDocument();
	}
	
	/**
	 * The path is first resolved against the current message. An unknown path shows a dialog,
	 * while a known one is selected through the path string rather than through the found element.
	 */
	public void selectElementByPath(String path){
		try{
			MessageStructureModel model = getStructureModel();
			IMSxElement element = MSxUtil.findElementByPath(model.getStructure().getMessage(), path);
			if(element == null) {
				JOptionPane.showMessageDialog(application.getView(), "Element not found.");
				return;
			}
			model.setSelectionPath(path);
		}catch(Exception e){
			logError("Unexpected error.", e);
		}
	}
}
