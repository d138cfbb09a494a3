/*
 * Keeps one shared set of Swing actions for the message structure view and works out which of them
 * are enabled. refresh first disables all of them except ADD_WATCH. It then walks from the active
 * document to its current message and that message's structure model, and returns early at the
 * first level that is missing. Which actions it turns back on depends on the active edition's
 * allowed features and on whether the first selected node is a segment or a field. Some
 * show-definition actions also get a new display name that names their target, and any exception
 * during refresh is logged instead of thrown.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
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
     * Static logger for the whole class; refresh logs unexpected exceptions here at SEVERE.
     */
    private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");

    /**
     * These actions are static singletons, so every MessageActions instance and every menu or
     * toolbar bound to them share one enabled state; a refresh from any instance changes it for
     * all.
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
     * Backed by RemoveElementsAction; refresh enables it only when every selected node is a field.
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
    /**
     * refresh neither disables nor enables ADD_WATCH, so its enabled state stays whatever it
     * already was.
     */
    public static final Action ADD_WATCH = new AddWatchAction();

    static MessageActions _instance;

    Application application;

    MessageStructureFrameModel messageStructureFrameModel;

    /**
     * Stores the application and calls refresh at once, so the shared actions match the current
     * state as soon as an instance exists. refresh itself reads the document through
     * Application.getInstance(), not through this field.
     */
    public MessageActions(Application application) {
        this.application = application;
        refresh();
    }

    /**
     * Nothing in this class listens for changes, so the enabled states are only as current as the
     * last call to refresh.
     */
    public void refresh() {
        try {
            // Everything is reset to false first, so each early return below leaves the actions
            // disabled, and only the later branches switch individual actions back on.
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

            // With no active document, even refresh and collapse-all stay disabled.
            Document document = Application.getInstance().getModel().getActiveDocument();
            if (document == null) {
                return;
            }

            // Edition features: 1 = edit data, 6 = definition editor, 5 = table editor
            boolean editData = EditionManager.getInstance().getActiveEdition().checkAllowed(1);
            boolean definitionEditor = EditionManager.getInstance().getActiveEdition().checkAllowed(6);
            boolean tableEditor = EditionManager.getInstance().getActiveEdition().checkAllowed(5);

            // These two need only an open document, so they are enabled before the message and
            // structure checks that may return early.
            REFRESH_ACTION.setEnabled(true);
            COLLAPSE_ALL_ACTION.setEnabled(true);

            // With no current message, or no structure for it, only refresh and collapse-all
            // remain enabled.
            if (document.getCurrentMessage() == null) {
                return;
            }
            MessageStructureModel structureModel = document.getCurrentMessage().getMessageStructureModel();
            if (structureModel == null || structureModel.getStructure() == null) {
                return;
            }
            List<IMSxElement> selectedElements = structureModel.getSelectedNodes();
            // The first entry of the selection is the lead element. If the list is null or empty
            // it is null, so every instanceof test below fails and only the message-level actions
            // get enabled.
            IMSxElement leadSelectedElement = selectedElements != null && !selectedElements.isEmpty() ? selectedElements.get(0) : null;
            // For a non-null lead this test is always true, so SELECT_DATA_ACTION follows isReal
            // of the lead element.
            if (leadSelectedElement instanceof IMSxElement) {
                IMSxElement element = leadSelectedElement;
                SELECT_DATA_ACTION.setEnabled(element.isReal());
            }

            // Message-level editing depends only on the edit-data feature and not on the
            // selection.
            CHANGE_MESSAGE_DELIMITERS.setEnabled(editData);
            CHANGE_MESSAGE_NAME.setEnabled(editData);
            CHANGE_MESSAGE_VERSION.setEnabled(editData);
            // Queries feature 6 again; this gives the same result as definitionEditor.
            SHOW_MESSAGE_DEFINITION_ACTION.setEnabled(EditionManager.getInstance().getActiveEdition().checkAllowed(6));

            if (leadSelectedElement instanceof IMSxSegment) {
                IMSxSegment segment = (IMSxSegment) leadSelectedElement;
                // Adding a segment is offered only when the lead segment is not real and data
                // editing is allowed.
                ADD_SEGMENT_ACTION.setEnabled(editData && !segment.isReal());

                // When the segment has no entry, both definition actions are turned off and their
                // names are not reset, so they keep the text from an earlier refresh.
                if (segment.getEntry() == null) {
                    SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.setEnabled(false);
                    SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(false);
                } else {
                    SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.setEnabled(definitionEditor);
                    // The name is set even when definitionEditor is false; in that case the
                    // builder returns "<not available>" because it checks feature 6 itself.
                    SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, buildShowSegmentEntryDefinitionActionName(segment));
                    if (segment.getDefinition() == null) {
                        SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(false);
                        SHOW_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, "<not available>");
                    } else {
                        SHOW_SEGMENT_DEFINITION_ACTION.setEnabled(definitionEditor);
                        SHOW_SEGMENT_DEFINITION_ACTION.putValue(Action.NAME, buildShowSegmentDefinitionActionName(segment));
                    }
                }
                DISCARD_SEGMENT_ARRAY_ACTION.setEnabled(editData && segment.isArray());
                // True only when the segment's parent container is itself an array segment; the
                // three array-element actions below need this.
                boolean parentIsArray = (segment.getParentContainer() instanceof IMSxSegment) && ((IMSxSegment) segment.getParentContainer()).isArray();
                REMOVE_SEGMENT_ARRAY_ELEMENT_ACTION.setEnabled(editData && parentIsArray);
                ADD_SEGMENT_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(editData && parentIsArray);
                ADD_SEGMENT_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(editData && parentIsArray);
                // Creating an array is excluded for segments that are already arrays, for elements
                // of an array and for segments named "MSH". For example, an MSH segment with
                // editData true gives false here unless the choice rule below applies.
                CREATE_SEGMENT_ARRAY_ACTION.setEnabled(editData && !segment.isArray() && !parentIsArray && !"MSH".equals(segment.getName()));
                // A choice entry overrides the rule above, so the array can be created
                // whenever data editing is allowed, even for an array, an array element or MSH.
                if (segment.getEntry() != null && segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
                    CREATE_SEGMENT_ARRAY_ACTION.setEnabled(editData);
                }

                // Remove is enabled only for a selection made entirely of segments; a mixed
                // selection of a segment and a field disables it.
                if (selectedElements.size() != 0) {
                    boolean ok = true;
                    for (int i = 0, n = selectedElements.size(); i < n; i++) {
                        Object el = selectedElements.get(i);
                        if (!(el instanceof IMSxSegment)) {
                            ok = false;
                            break;
                        }
                    }
                    REMOVE_SEGMENT_ACTION.setEnabled(editData && ok);
                } else {
                    REMOVE_SEGMENT_ACTION.setEnabled(editData);
                }
            } else if (leadSelectedElement instanceof IMSxField) {
                IMSxField field = (IMSxField) leadSelectedElement;
                // A field can be added only where the lead field holds no data, meaning it has a
                // null range or a zero-length range.
                ADD_FIELD_ACTION.setEnabled(editData && isEmpty(field));
                // All editing actions, including each specific editor, require a primitive field.
                EDIT_FIELD_ACTION.setEnabled(editData && field.isPrimitive());
                EDIT_FIELD_WITH_DEFAULT_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
                EDIT_FIELD_WITH_STRING_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
                EDIT_FIELD_WITH_TIMESTAMP_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
                EDIT_FIELD_WITH_DATE_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());
                EDIT_FIELD_WITH_FORMATTED_DATA_EDITOR_ACTION.setEnabled(editData && field.isPrimitive());

                // This mirrors the segment branch. Without an entry both actions are disabled and
                // their previous names stay in place.
                if (field.getEntry() == null) {
                    SHOW_FIELD_DEFINITION_ACTION.setEnabled(false);
                    SHOW_FIELD_RECORD_DEFINITION_ACTION.setEnabled(false);
                } else {
                    SHOW_FIELD_RECORD_DEFINITION_ACTION.setEnabled(definitionEditor);
                    SHOW_FIELD_RECORD_DEFINITION_ACTION.putValue(Action.NAME, buildShowFieldEntryDefinitionActionName(field));
                    if (field.getDefinition() == null) {
                        SHOW_FIELD_DEFINITION_ACTION.setEnabled(false);
                        SHOW_FIELD_DEFINITION_ACTION.putValue(Action.NAME, "<definition not available>");
                    } else {
                        SHOW_FIELD_DEFINITION_ACTION.setEnabled(definitionEditor);
                        SHOW_FIELD_DEFINITION_ACTION.putValue(Action.NAME, buildShowFieldDefinitionActionName(field));
                    }
                }
                // The table action needs feature 5 and a table number above zero, so a field whose
                // table number is zero or negative leaves it disabled.
                SHOW_TABLE_ACTION.setEnabled(tableEditor && MSxUtil.getTableNumber(field) > 0);

                // Clear is enabled only when every selected node is a field; any segment in the
                // selection disables it.
                if (selectedElements.size() != 0) {
                    boolean ok = true;
                    for (int i = 0, n = selectedElements.size(); i < n; i++) {
                        Object el = selectedElements.get(i);
                        if (!(el instanceof IMSxField)) {
                            ok = false;
                            break;
                        }
                    }
                    CLEAR_FIELD_ACTION.setEnabled(editData && ok);
                } else {
                    CLEAR_FIELD_ACTION.setEnabled(false);
                }

                // Only a top-level field (level 0) that is not already an array and not an element
                // of an array field can become an array. For example, a field at level 1 gives
                // false.
                CREATE_FIELD_ARRAY_ACTION.setEnabled(editData && !field.isArray() && !isArrayElement(field) && field.getLevel() == 0);
                DISCARD_FIELD_ARRAY_ACTION.setEnabled(editData && field.isArray());
                // These checks use getParentElement, whereas isArrayElement uses
                // getParentContainer. When the parent element is not a field, the three actions
                // keep the false set during the reset.
                if (field.getParentElement() instanceof IMSxField) {
                    IMSxField parentField = (IMSxField) field.getParentElement();
                    ADD_FIELD_ARRAY_ELEMENT_BEFORE_ACTION.setEnabled(editData && parentField.isArray());
                    ADD_FIELD_ARRAY_ELEMENT_AFTER_ACTION.setEnabled(editData && parentField.isArray());
                    REMOVE_FIELD_ARRAY_ELEMENT_ACTION.setEnabled(editData && parentField.isArray());
                }
                // Viewing formatted data depends only on whether the field is real, not on any
                // edition feature.
                VIEW_FORMATTED.setEnabled(field.isReal());
            }
        } catch (Exception e) {
           // Actions already handled before the exception keep their new state, and those not yet
           // reached stay disabled from the reset.
           log.log(Level.SEVERE, "Unexpected error.", e);
        }
    }

    /**
     * A field counts as empty when it has no data range or a range of length 0.
     */
    private boolean isEmpty(IMSxField field) {
        return field.getDataRange() == null || field.getDataRange().getLength() == 0;
    }

    /**
     * Returns true only when the field's parent container is a field that is itself an array; a
     * null field or a non-field container gives false.
     */
    private boolean isArrayElement(IMSxField field) {
        if (field == null) {
            return false;
        }
        if (!(field.getParentContainer() instanceof IMSxField)) {
            return false;
        }
        return ((IMSxField) field.getParentContainer()).isArray();
    }

    /**
     * Builds a "message->segment" label and substitutes "Message" or "Segment" for a missing name.
     * For example, message M1 and segment S1 give "M1->S1", and a message without a name gives
     * "Message->S1". Returns "<not available>" when feature 6 is not allowed.
     */
    private String buildShowSegmentEntryDefinitionActionName(IMSxSegment segment) {
        if (!EditionManager.getInstance().getActiveEdition().checkAllowed(6)) {
            return "<not available>";
        }

        StringBuffer sb = new StringBuffer();
        IMSxMessage message = segment.getParentMessage();
        if (message != null && message.getName() != null) {
            sb.append(message.getName());
        } else {
            sb.append("Message");
        }

        sb.append("->");
        if (segment.getName() != null) {
            sb.append(segment.getName());
        } else {
            sb.append("Segment");
        }

        return sb.toString();
    }

    /**
     * Returns the bare segment name, or "Segment" when the name is null, with the same feature 6
     * guard.
     */
    private String buildShowSegmentDefinitionActionName(IMSxSegment segment) {
        if (!EditionManager.getInstance().getActiveEdition().checkAllowed(6)) {
            return "<not available>";
        }

        if (segment.getName() != null) {
            return segment.getName();
        } else {
            return "Segment";
        }
    }

    /**
     * Uses MSxUtil's position string for the field as the label, behind the same feature 6 guard.
     */
    private String buildShowFieldEntryDefinitionActionName(IMSxField field) {
        if (!EditionManager.getInstance().getActiveEdition().checkAllowed(6)) {
            return "<not available>";
        }

        return MSxUtil.getFieldPositionString(field);
    }

    /**
     * Has no feature check, and getEntry() is not null-checked here; refresh calls it only after
     * confirming the entry is non-null. Falls back to "???" through StringHelper.empty2str.
     */
    private String buildShowFieldDefinitionActionName(IMSxField field) {
        return StringHelper.empty2str(field.getEntry().getName(), "???");
    }

    private boolean isAnyOpenDocument() {
        return getMainModel() != null && getMainModel().hasOpenDocument();
    }

    private boolean documentHasMessages() {
        return isAnyOpenDocument() && getMainModel().getActiveDocument().getMessagesCount() > 0;
    }

    private ModelImpl getMainModel() {
        return application.getModel();
    }
}
