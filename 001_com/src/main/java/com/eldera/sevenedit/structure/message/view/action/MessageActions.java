/*
 * Keeps one shared set of Swing actions for the message structure view and decides which of them
 * are enabled. The actions live in static fields. refresh first disables nearly all of them, then
 * re-enables groups by the active document, the active edition and the first selected node:
 * message-level actions once a structure is loaded, segment actions when that node is a segment,
 * and field actions when it is a field. Several definition entries also get new menu labels built
 * by the private name helpers. The constructor runs refresh once, and the states stay as last
 * computed until refresh runs again.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureModel;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class MessageActions {
	/**
	 * Every failure inside refresh is logged here at SEVERE and is not rethrown.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");
	
	/**
	 * The actions are static, so every MessageActions instance enables and disables the same
	 * objects, and whatever is bound to them shows the result of the latest refresh.
	 */
	public static final Action CHANGE_MESSAGE_DELIMITERS = new ChangeMessageDelimitersAction();
	public static final Action CHANGE_MESSAGE_NAME = new ChangeMessageNameAction();
	public static final Action CHANGE_MESSAGE_VERSION = new ChangeMessageVersionAction();
	
	public static final Action ADD_SEGMENT_ACTION = new AddSegmentAction();
	public static final Action REMOVE_SEGMENT_ACTION = new RemoveSegmentAction();
	public static final Action CREATE_SEGMENT_ARRAY_ACTION = new CreateSegmentArrayAction();
	public static final Action DISCARD_SEGMENT_ARRAY_ACTION = new DiscardSegmentArrayAction();
	public static final Action ADD_SEGMENT_ARRAY_ELEMENT_BEFORE_ACTION = new AddSegmentArrayElementBeforeAction();
	public static final Action ADD_SEGMENT_ARRAY_ELEMENT_AFTER_ACTION = new AddSegmentArrayElementAfterAction();
	public static final Action REMOVE_SEGMENT_ARRAY_ELEMENT_ACTION = new RemoveSegmentArrayElementAction();
	public static final Action ADD_FIELD_ACTION = new AddFieldAction();
	public static final Action EDIT_FIELD_ACTION = new EditFieldAction();
	public static final Action EDIT_FIELD_WITH_DEFAULT_EDITOR_ACTION = new EditFieldWithDefaultEditorAction();
	public static final Action EDIT_FIELD_WITH_STRING_EDITOR_ACTION = new EditFieldWithStringEditorAction();
	public static final Action EDIT_FIELD_WITH_TIMESTAMP_EDITOR_ACTION = new EditFieldWithTimestampEditorAction();
	public static final Action EDIT_FIELD_WITH_DATE_EDITOR_ACTION = new EditFieldWithDateEditorAction();
	public static final Action EDIT_FIELD_WITH_FORMATTED_DATA_EDITOR_ACTION = new EditFieldWithFormattedDataEditorAction();
	public static final Action CREATE_FIELD_ARRAY_ACTION = new CreateFieldArrayAction();
	public static final Action DISCARD_FIELD_ARRAY_ACTION = new DiscardFieldArrayAction();
	public static final Action ADD_FIELD_ARRAY_ELEMENT_BEFORE_ACTION = new AddFieldArrayElementBeforeAction();
	public static final Action ADD_FIELD_ARRAY_ELEMENT_AFTER_ACTION = new AddFieldArrayElementAfterAction();
	public static final Action REMOVE_FIELD_ARRAY_ELEMENT_ACTION = new RemoveFieldArrayElementAction();
	/**
	 * Clear is backed by RemoveElementsAction, which calls the same controller method as the
	 * segment Remove action.
	 */
	public static final Action CLEAR_FIELD_ACTION = new RemoveElementsAction();
	
	public static final Action SELECT_DATA_ACTION = new SelectDataAction();
	public static final Action SHOW_MESSAGE_DEFINITION_ACTION = new ShowMessageDefinitionAction();

	public static final Action SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION = new ShowMessageSegmentDefinitionAction();
	public static final Action SHOW_SEGMENT_DEFINITION_ACTION = new ShowSegmentDefinitionAction();

	public static final Action SHOW_FIELD_DEFINITION_ACTION = new ShowFieldDefinitionAction();
	public static final Action SHOW_FIELD_RECORD_DEFINITION_ACTION = new ShowFieldEntryDefinitionAction();
	public static final Action SHOW_TABLE_ACTION = new ShowTableAction();

	public static final Action COLLAPSE_ALL_ACTION = new CollapseAllAction();
	public static final Action REFRESH_ACTION = new RefreshAction();

	public static final Action VIEW_FORMATTED = new ViewFormattedAction();
	public static final Action ADD_WATCH = new AddWatchAction();
	public static final Action GET_ELEMENT_PATH = new GetElementPathAction();
	
	
	static MessageActions _instance;
	/**
	 * Read only by getMainModel; refresh itself looks the model up through
	 * Application.getInstance().
	 */
	Application application;
	MessageStructureFrameModel messageStructureFrameModel;
	
	/**
	 * Runs refresh at once so the shared actions match the current document and selection from the
	 * start.
	 */
	public MessageActions(Application application)
	{
		this.application = application;
		refresh();
	}
	
	/**
	 * Recomputes the toggled actions in one pass. Because everything starts disabled, an early
	 * return leaves the rest off. Any exception is logged and swallowed, and the states set before
	 * it stay as they are.
	 */
	public void refresh() {
		try {
			
			CHANGE_MESSAGE_DELIMITERS.setEnabled(false);
			CHANGE_MESSAGE_NAME.setEnabled(false);
			CHANGE_MESSAGE_VERSION.setEnabled(false);
			
			ADD_SEGMENT_ACTION.setEnabled(false);

			REMOVE_SEGMENT_ACTION.setEnabled(false);
			CREATE_SEGMENT_ARRAY_ACTION.setEnabled(false);
			DISCARD_SEGMENT_ARRAY_ACTION.setEnabled(false);
			ADD_SEGMENT_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(false);
			ADD_SEGMENT_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(false);
			REMOVE_SEGMENT_ARRAY_ELEMENT_ACTION.setEnabled(false);
			
			ADD_FIELD_ACTION.setEnabled(false);
			EDIT_FIELD_ACTION.setEnabled(false);
			EDIT_FIELD_WITH_DEFAULT_EDITOR_ACTION.setEnabled(false);
			EDIT_FIELD_WITH_STRING_EDITOR_ACTION.setEnabled(false);
			EDIT_FIELD_WITH_TIMESTAMP_EDITOR_ACTION.setEnabled(false);
			EDIT_FIELD_WITH_DATE_EDITOR_ACTION.setEnabled(false);
			EDIT_FIELD_WITH_FORMATTED_DATA_EDITOR_ACTION.setEnabled(false);
			CREATE_FIELD_ARRAY_ACTION.setEnabled(false);
			DISCARD_FIELD_ARRAY_ACTION.setEnabled(false);
			ADD_FIELD_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(false);
			ADD_FIELD_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(false);
			REMOVE_FIELD_ARRAY_ELEMENT_ACTION.setEnabled(false);
			CLEAR_FIELD_ACTION.setEnabled(false);
			
			SHOW_MESSAGE_DEFINITION_ACTION.setEnabled(false);
			SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.setEnabled(false);
			SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(false);
			
			SHOW_FIELD_DEFINITION_ACTION.setEnabled(false);
			SHOW_FIELD_RECORD_DEFINITION_ACTION.setEnabled(false);
			
			SELECT_DATA_ACTION.setEnabled(false);
			VIEW_FORMATTED.setEnabled(false);
			SHOW_TABLE_ACTION.setEnabled(false);
			
			REFRESH_ACTION.setEnabled(false);
			COLLAPSE_ALL_ACTION.setEnabled(false);
			GET_ELEMENT_PATH.setEnabled(false);
			
			// With no active document everything stays disabled, including Refresh and Collapse
			// All.
			Document d = Application.getInstance().getModel().getActiveDocument();
			if (d == null) return;
			// editData holds in every edition except VIEWER, while definitionEditor and
			// tableEditor both hold only in PROFESSIONAL.
			boolean editData = EditionManager.getInstance().getActiveEdition() != Edition.VIEWER;
			boolean definitionEditor = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
			boolean tableEditor = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;

			// Refresh and Collapse All need only a document, so they stay on even when the
			// document has no current message.
			REFRESH_ACTION.setEnabled(true);
			COLLAPSE_ALL_ACTION.setEnabled(true);
			if (d.getCurrentMessage() == null) return;

			MessageStructureModel msm = d.getCurrentMessage().getMessageStructureModel();
			
			
			// Without a built structure only Refresh and Collapse All remain enabled.
			if (msm == null || msm.getStructure() == null) return;
			
			List<IMSxElement> selectedElements = msm.getSelectedNodes();
			// Only the first selected node decides which group of actions applies. The checks
			// below also need every other selected node to be the same kind. A null or empty
			// list gives no element.
			IMSxElement element = selectedElements != null && !selectedElements.isEmpty() ? selectedElements.get(0): null;

			// This is also false for a null element, so Select Data then stays disabled. It is
			// enabled only for a real node, in any edition.
			if (element instanceof IMSxElement) {
				IMSxElement mvElement = (IMSxElement) element;
				SELECT_DATA_ACTION.setEnabled(mvElement.isReal());
			}
			
			// Message-level actions depend only on the edition, not on the selection, and they are
			// enabled even when nothing is selected.
			GET_ELEMENT_PATH.setEnabled(editData);
			CHANGE_MESSAGE_DELIMITERS.setEnabled(editData);
			CHANGE_MESSAGE_NAME.setEnabled(editData);
			CHANGE_MESSAGE_VERSION.setEnabled(editData);
			
			// Show Message Definition needs the professional edition but no particular selection.
			SHOW_MESSAGE_DEFINITION_ACTION.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
			
			if (element instanceof IMSxSegment) {
				IMSxSegment segment = (IMSxSegment) element;
				// Add Segment is offered only for a segment node that is not real, and only when
				// data is editable.
				ADD_SEGMENT_ACTION.setEnabled(editData && !segment.isReal());
				// Without an entry, neither definition view is offered for this segment.
				if (segment.getEntry() == null) {
					SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.setEnabled(false);
					SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(false);
				} else {
					SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.setEnabled(definitionEditor);
					// Label example: a segment whose parent message has no name reads "Message ->
					// " followed by the segment's own name and description.
					SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, buildShowSegmentEntryDefinitionActionName(segment));
					if (segment.getDefinition() == null) {
						SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(false);
						// A segment entry with no definition shows this placeholder label instead
						// of a name.
						SHOW_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, "<not available>");
					} else {
						SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(definitionEditor);
						SHOW_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, buildShowSegmentDefinitionActionName(segment));						
					}
				}
				// Discard Array applies to the array segment itself, not to its elements.
				DISCARD_SEGMENT_ARRAY_ACTION.setEnabled(editData && segment.isArray());

				// This is true only when the direct parent container is itself an array segment,
				// so the node is one element of a segment array. It turns on the element actions
				// below and rules out creating an array inside an array.
				boolean parentIsArray = segment.getParentContainer() instanceof IMSxSegment && ((IMSxSegment)segment.getParentContainer()).isArray();
				REMOVE_SEGMENT_ARRAY_ELEMENT_ACTION.setEnabled(editData &&  parentIsArray );
				ADD_SEGMENT_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(editData &&  parentIsArray );
				ADD_SEGMENT_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(editData &&  parentIsArray );
				
				// Example: with data editable, a plain segment named "MSH" under a non-array
				// parent gets no Create Array, while the same segment under any other name does.
				CREATE_SEGMENT_ARRAY_ACTION.setEnabled(editData && !segment.isArray() && !parentIsArray && !"MSH".equals(segment.getName()));
				// A segment choice overrides the rule above and allows Create Array whenever
				// data can be edited.
				if (segment.getEntry() != null && segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
					CREATE_SEGMENT_ARRAY_ACTION.setEnabled(editData);
				}
				
				// Remove Segment needs every selected node to be a segment, so a segment selected
				// together with a field turns it off.
				if(selectedElements.size() != 0) {
					boolean ok = true;
					for (int i=0, n=selectedElements.size(); i<n; i++) {	
						if (!(selectedElements.get(i) instanceof IMSxSegment)) {
							ok = false;
							break;
						}
					}
					REMOVE_SEGMENT_ACTION.setEnabled(editData && ok);
					
				} else {
					REMOVE_SEGMENT_ACTION.setEnabled(editData);
				}
				
			} else if (element instanceof IMSxField) {
				IMSxField field = (IMSxField) element;

				// Add Field is offered only when the field has no data range or a zero-length one.
				ADD_FIELD_ACTION.setEnabled(editData && isEmpty(field)); 
				// All six edit actions share one rule: data must be editable and the field must be
				// primitive.
				EDIT_FIELD_ACTION.setEnabled(editData && field.isPrimitive()); 
				EDIT_FIELD_WITH_DEFAULT_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
				EDIT_FIELD_WITH_STRING_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
				EDIT_FIELD_WITH_TIMESTAMP_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
				EDIT_FIELD_WITH_DATE_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
				EDIT_FIELD_WITH_FORMATTED_DATA_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());

				// This follows the same pattern as for segments: the entry gates both views, and
				// the definition view also needs a resolved definition.
				if (field.getEntry() == null) {
					SHOW_FIELD_DEFINITION_ACTION.setEnabled(false);
					SHOW_FIELD_RECORD_DEFINITION_ACTION.setEnabled(false);
				} else {
					SHOW_FIELD_RECORD_DEFINITION_ACTION.setEnabled(definitionEditor);
					SHOW_FIELD_RECORD_DEFINITION_ACTION.putValue(Action.NAME, buildShowFieldEntryDefinitionActionName(field));
					if (field.getDefinition() == null) {
						SHOW_FIELD_DEFINITION_ACTION.setEnabled(false);
						SHOW_FIELD_DEFINITION_ACTION.putValue(Action.NAME, "<not available>");
					} else {
						SHOW_FIELD_DEFINITION_ACTION.setEnabled(definitionEditor);
						SHOW_FIELD_DEFINITION_ACTION.putValue(Action.NAME, buildShowFieldDefinitionActionName(field));
					}
				}
				
				// Show Table needs the professional edition and a table number above zero, so a
				// field whose number is 0 or less gets no table.
				SHOW_TABLE_ACTION.setEnabled(tableEditor && MSxUtil.getTableNumber(field) > 0);
				
				// Clear needs every selected node to be a field, so mixing in a segment disables
				// it.
				if(selectedElements.size() != 0) {
					boolean ok = true;
					for (int i=0, n=selectedElements.size(); i<n; i++) {	
						if (!(selectedElements.get(i) instanceof IMSxField)) {
							ok = false;
							break;
						}
					}
					CLEAR_FIELD_ACTION.setEnabled(editData && ok);
				} else {
					CLEAR_FIELD_ACTION.setEnabled(false);
				}
				
				// Example: a level-0 field that is neither an array nor inside a field array can
				// become an array. A field at level 1, or any element of an existing field array,
				// cannot.
				CREATE_FIELD_ARRAY_ACTION.setEnabled(editData && !field.isArray() && !isArrayElement(field) && field.getLevel() == 0); 
				DISCARD_FIELD_ARRAY_ACTION.setEnabled(editData && field.isArray()); 

				// The element actions apply only when the parent element is a field array. Under a
				// parent that is not a field, they keep the disabled state from the reset.
				if (field.getParentElement() instanceof IMSxField) {
					IMSxField parentField = (IMSxField) field.getParentElement();
					ADD_FIELD_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(editData &&  parentField.isArray()); 
					ADD_FIELD_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(editData && parentField.isArray()); 
					REMOVE_FIELD_ARRAY_ELEMENT_ACTION.setEnabled(editData && parentField.isArray());
				}

				// Viewing formatted data is not limited by edition, only by the field being real.
				VIEW_FORMATTED.setEnabled(field.isReal());
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	/**
	 * Treats a missing data range the same as a zero-length one, so both count as empty.
	 */
	private boolean isEmpty(IMSxField field) {
		return field.getDataRange() == null || field.getDataRange().getLength() == 0;
	}

	/**
	 * Returns true only when the parent container is a field that is an array. A null field or a
	 * parent that is not a field gives false.
	 */
	private boolean isArrayElement(IMSxField field) {
		if (field == null) return false;
		if (!(field.getParentContainer() instanceof IMSxField)) return false;
		return ((IMSxField)field.getParentContainer()).isArray();
	}
	
	/**
	 * Builds "message (description) -> segment (description)", with "Message" or "Segment" in
	 * place of a missing name. Each description goes through StringHelper.empty2str with "No
	 * Description" as the fallback text.
	 */
	private String buildShowSegmentEntryDefinitionActionName(IMSxSegment segment) {
		StringBuffer sb = new StringBuffer();
		
		IMSxMessage message = segment.getParentMessage();
		
		if (message != null && message.getName() != null) {
			String str = String.format("%s (%s)", message.getName(), StringHelper.empty2str(message.getDescription(), "No Description"));
			sb.append(str);
		} else {
			sb.append("Message");
		}
		
		sb.append(" -> ");

		if (segment.getName() != null) {
			String str = String.format("%s (%s)", segment.getName(), StringHelper.empty2str(segment.getDescription(), "No Description"));
			sb.append(str);
		} else {
			sb.append("Segment");
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns "???" when the segment has no definition; otherwise it uses the definition's own
	 * name and description.
	 */
	private String buildShowSegmentDefinitionActionName(IMSxSegment segment) {
		SegmentDefinition definition = segment.getDefinition();
		if (definition == null) return "???";
		return String.format("%s (%s)", definition.getName(), StringHelper.empty2str(definition.getDescription(), "No Description"));
	}

	/**
	 * Labels the field by its position string from MSxUtil rather than by its name.
	 */
	private String buildShowFieldEntryDefinitionActionName(IMSxField field) {
		return String.format("%s (%s)", MSxUtil.getFieldPositionString(field), StringHelper.empty2str(field.getDescription(), "No Description"));
	}

	/**
	 * Mixes two sources: the name comes from the field, the description from its definition.
	 */
	private String buildShowFieldDefinitionActionName(IMSxField field) {
		FieldDefinition definition = field.getDefinition();
		if (definition == null) return "???";
		return String.format("%s (%s)", field.getName(), StringHelper.empty2str(definition.getDescription(), "No Description"));
	}

	
	/**
	 * Reports no open document when the model is null.
	 */
	private boolean isAnyOpenDocument() {
		return getMainModel() != null ? getMainModel().hasOpenDocument() : false;
	}

	/**
	 * Asks the active document for its message count only when isAnyOpenDocument is true; a count
	 * of zero gives false.
	 */
	private boolean documentHasMessages() {
		return isAnyOpenDocument() ? getMainModel().getActiveDocument().getMessagesCount() > 0 : false;
	}

	private ModelImpl getMainModel() {
		return application.getModel();
	}
	
}
