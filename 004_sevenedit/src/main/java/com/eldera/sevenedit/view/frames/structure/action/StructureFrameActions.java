/*
 * Creates the structure frame's Swing actions once and keeps their enabled state and some menu
 * labels in step with the tree selection and the active edition. The constructor builds every
 * action, registers a tree selection listener that calls refresh, and then calls refresh once so
 * the initial state already matches. refresh first switches actions off, then switches them back
 * on from two inputs: the edition (any edition but VIEWER may edit data, and PROFESSIONAL also
 * opens definition and table views) and whether the first selected element is a segment or a
 * field. Private helpers test fields for emptiness and array membership and build "Name
 * (Description)" labels for the definition actions.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.frames.structure.StructureFrame;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class StructureFrameActions 
{ 
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.actions");
	public Action changeDelimiters; 
	public Action changeName;
	public Action changeVersion;	
	public Action addSegment;
	public Action removeSegment;	
	public Action sreateSegmentArray;
	public Action discardSegmentArray;
	public Action addSegmentArrayElementBefore;
	public Action addSegmentArrayElementAfter;
	public Action removeSegmentArrayElement;

	
	public Action addField;
	public Action editField;
	public Action editFieldWithDefaultEditor;
	public Action editFieldWithStringEditor; 
	public Action editFieldWithTimestampEditor;
	public Action editFieldWithDateEditor;
	public Action editFieldWithFormattedDataEditor;
	public Action createFieldArray;
	public Action discardFieldArray;
	public Action addFieldArrayElementBefore;
	public Action addFieldArrayElementAfter;
	public Action removeFieldArrayElement;
	
	public Action removeElements; 

	public Action selectContent;
	
	public Action showMessageDefinition;	
	public Action showMessageElementDefinition;	
	public Action showSegmentDefinition;	
	public Action showFieldDefinition;	
	public Action showFieldElementDefinition;	
	public Action showTableDefinition;	
	public Action collapseAll;
	public Action refresh;
	public Action viewFormattedText;
	public Action addToWatchList;
	public Action getPath; 
	public AddChildElementAction addChildElement;
	
	/**
	 * Owner frame whose structure tree supplies the selection; AddFieldAction,
	 * AddFieldArrayElementAfterAction and AddChildElementAction receive it too.
	 */
	StructureFrame frame;
	

	public StructureFrameActions (StructureFrame frame)
	{
		this.frame = frame;
		
		changeDelimiters = new ChangeMessageDelimitersAction();
		changeName = new ChangeMessageNameAction();
		changeVersion = new ChangeMessageVersionAction();
		addSegment = new AddSegmentAction();
		removeSegment = new RemoveSegmentAction();
		
		sreateSegmentArray = new CreateSegmentArrayAction();
		discardSegmentArray = new DiscardSegmentArrayAction();
		addSegmentArrayElementBefore = new AddSegmentArrayElementBeforeAction();
		addSegmentArrayElementAfter = new AddSegmentArrayElementAfterAction();
		removeSegmentArrayElement = new RemoveSegmentArrayElementAction();
		addField = new AddFieldAction(frame);
		
		editField = new EditFieldAction();
		editFieldWithDefaultEditor = new EditFieldWithDefaultEditorAction();
		editFieldWithStringEditor = new EditFieldWithStringEditorAction();
		editFieldWithTimestampEditor = new EditFieldWithTimestampEditorAction();
		editFieldWithDateEditor = new EditFieldWithDateEditorAction();
		editFieldWithFormattedDataEditor = new EditFieldWithFormattedDataEditorAction();

		createFieldArray = new CreateFieldArrayAction();
		discardFieldArray = new DiscardFieldArrayAction();
		addFieldArrayElementBefore = new AddFieldArrayElementBeforeAction();
		addFieldArrayElementAfter = new AddFieldArrayElementAfterAction(frame);
		removeFieldArrayElement = new RemoveFieldArrayElementAction();
		removeElements = new RemoveElementsAction();
		
		selectContent = new SelectContentAction();
		
		showMessageDefinition = new ShowMessageDefinitionAction();
		showMessageElementDefinition = new ShowMessageSegmentDefinitionAction();
		showSegmentDefinition = new ShowSegmentDefinitionAction();
		showFieldDefinition = new ShowFieldDefinitionAction();
		showFieldElementDefinition = new ShowFieldEntryDefinitionAction();
		showTableDefinition = new ShowTableAction();
		
		collapseAll = new CollapseAllAction();
		refresh = new RefreshAction();
		viewFormattedText = new ViewFormattedAction();
		
		addToWatchList = new AddWatchAction(); 
		getPath = new GetElementPathAction();
		addChildElement = new AddChildElementAction(frame);
		
		// Every selection change re-evaluates all actions. refresh reads every action field, so
		// the listener is registered only after all of them are built.
		frame.getStructureTree().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				refresh();
			}
		});
		
		// Initial pass so the actions reflect the current selection before the first selection
		// event.
		refresh();
	}
	
	public void refresh()
	{
		try 
		{
			// Reset block: each action is disabled first so nothing stays enabled from the
			// previous selection; addChildElement is not listed because it is always set further
			// down.
			changeDelimiters.setEnabled(false);
			changeName.setEnabled(false);
			changeVersion.setEnabled(false);
			
			addSegment.setEnabled(false);
			removeSegment.setEnabled(false);
			
			sreateSegmentArray.setEnabled(false);
			discardSegmentArray.setEnabled(false);
			addSegmentArrayElementBefore.setEnabled(false);
			addSegmentArrayElementAfter.setEnabled(false);
			removeSegmentArrayElement.setEnabled(false);			
			addField.setEnabled(false);
			
			editField.setEnabled(false);
			editFieldWithDefaultEditor.setEnabled(false);
			editFieldWithStringEditor.setEnabled(false);
			editFieldWithTimestampEditor.setEnabled(false);
			editFieldWithDateEditor.setEnabled(false);
			editFieldWithFormattedDataEditor.setEnabled(false);

			createFieldArray.setEnabled(false);
			discardFieldArray.setEnabled(false);
			addFieldArrayElementBefore.setEnabled(false);
			addFieldArrayElementAfter.setEnabled(false);
			removeFieldArrayElement.setEnabled(false);
			removeElements.setEnabled(false);
			
			showMessageDefinition.setEnabled(false);
			showMessageElementDefinition.setEnabled(false);
			showSegmentDefinition.setEnabled(false);			
			showFieldDefinition.setEnabled(false);
			showFieldElementDefinition.setEnabled(false);

			selectContent.setEnabled(false);

			viewFormattedText.setEnabled(false);

			showTableDefinition.setEnabled(false);
			
			refresh.setEnabled(false);
			collapseAll.setEnabled(false);

			getPath.setEnabled(false);

			// Example: in VIEWER, editData is false, so every editing action below stays off and
			// only refresh, collapseAll and the viewing actions can be enabled.
			boolean editData = EditionManager.getInstance().getActiveEdition() != Edition.VIEWER;
			boolean definitionEditor = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
			boolean tableEditor = EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL;
			
			refresh.setEnabled(true);
			collapseAll.setEnabled(true);
			
			List<MElement> selectedElements = frame.getStructureTree().getSelectedElements();
			
			// Only the first selected element drives the choices. An empty selection gives null,
			// which fails every instanceof test, so then only the edition-based message actions
			// are switched on.
			MElement leadSelectedElement = !selectedElements.isEmpty() ? selectedElements.get(0) : null;
			
			if(leadSelectedElement instanceof MElement)
			{
				MElement element = leadSelectedElement;
				// selectContent needs an element for which isReal() holds.
				selectContent.setEnabled(element.isReal());
			}
			 
			// Message-level actions depend only on the edition, not on what is selected.
			getPath.setEnabled(editData);
			addChildElement.setEnabled(editData);
			changeDelimiters.setEnabled(editData);
			changeName.setEnabled(editData);
			changeVersion.setEnabled(editData);
			showMessageDefinition.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);			
			
			if(leadSelectedElement instanceof MSegment)
			{
				MSegment segment = (MSegment)leadSelectedElement;
				
				// addSegment is offered only for a segment that is not real.
				addSegment.setEnabled(editData && !segment.isReal());

				// Without an entry, neither definition view applies; otherwise the menu labels are
				// rebuilt for this segment.
				if(segment.getEntry() == null) {
					showMessageElementDefinition.setEnabled(false);
					showSegmentDefinition.setEnabled(false);
				} else {
					showMessageElementDefinition.setEnabled(definitionEditor);
					showMessageElementDefinition.putValue(Action.NAME, buildShowSegmentEntryDefinitionActionName(segment));

					if(segment.getDefinition()==null) {
						showSegmentDefinition.setEnabled(false);
						showSegmentDefinition.putValue(Action.NAME, "<not available>");
					} else {
						showSegmentDefinition.setEnabled(definitionEditor);
						showSegmentDefinition.putValue(Action.NAME, buildShowSegmentDefinitionActionName(segment));
					}					
				}
				
				discardSegmentArray.setEnabled(editData && segment.isArray()); 
								
				// True when this segment is an element of a segment array, i.e. its parent
				// container is an MSegment that is an array.
				boolean parentIsArray = segment.getParentContainer() instanceof MSegment && ((MSegment)segment.getParentContainer()).isArray();
				
				// Element-level array actions need the parent array, so they follow parentIsArray.
				removeSegmentArrayElement.setEnabled(editData && parentIsArray);
				addSegmentArrayElementAfter.setEnabled(editData && parentIsArray);
				addSegmentArrayElementBefore.setEnabled(editData && parentIsArray);
				
				// Array creation is blocked for segments named MSH, for segments that are already
				// arrays and for elements of an array.
				sreateSegmentArray.setEnabled(editData && !segment.isArray() && !parentIsArray 
						&& !"MSH".equals(segment.getName()));
				// A segment choice entry overrides the rule above and allows array creation
				// whenever data may be edited.
				if(segment.getEntry() != null && segment.getEntry().getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE){
					sreateSegmentArray.setEnabled(editData);
				}
				// removeSegment needs every selected element to be an MSegment. Example: one
				// segment and one field selected gives ok = false, so the action is disabled.
				if(selectedElements.size()!=0) 
				{
					boolean ok = true;
					for(int i=0, n=selectedElements.size(); i<n; i++) {
						if(!(selectedElements.get(i) instanceof MSegment)) {
							ok = false;
							break;
						}
					}
					removeSegment.setEnabled(editData && ok);
				} 
				else 
				{
					removeSegment.setEnabled(editData);
				} 
				
			} 
			else if(leadSelectedElement instanceof MField)
			{
				MField field = (MField)leadSelectedElement;
				
				// addField applies to an empty field; addChildElement applies to a non-empty field
				// that is not primitive.
				addField.setEnabled(editData && isEmpty(field));
				addChildElement.setEnabled(editData && !isEmpty(field) && !field.isPrimitive());
				// All the edit actions, whatever the editor, need a primitive field.
				editField.setEnabled(editData && field.isPrimitive());
				editFieldWithDefaultEditor.setEnabled(editData && field.isPrimitive());
				editFieldWithStringEditor.setEnabled(editData && field.isPrimitive());
				editFieldWithTimestampEditor.setEnabled(editData && field.isPrimitive());
				editFieldWithDateEditor.setEnabled(editData && field.isPrimitive());
				editFieldWithFormattedDataEditor.setEnabled(editData && field.isPrimitive());

				if (!field.isDefined()) {
					showFieldDefinition.setEnabled(false); 
					showFieldElementDefinition.setEnabled(false); 
				} else {
					showFieldElementDefinition.setEnabled(definitionEditor); 
					showFieldElementDefinition.putValue(Action.NAME, buildShowFieldEntryDefinitionActionName(field));
					
					if(field.getDefinition()==null) {
						showFieldDefinition.setEnabled(false);
						showFieldDefinition.putValue(Action.NAME, "<not available>");
					} else {
						showFieldDefinition.setEnabled(definitionEditor);
						showFieldDefinition.putValue(Action.NAME, buildShowFieldDefinitionActionName(field));
					}					
				}
				
				// The table view needs PROFESSIONAL and a table number from MUtil.getTableNumber
				// greater than zero.
				showTableDefinition.setEnabled(tableEditor && MUtil.getTableNumber(field) > 0);				
				
				if(selectedElements.size()!=0)
				{
					boolean ok = true;
					for(int i=0, n=selectedElements.size(); i<n; i++) {
						if(!(selectedElements.get(i) instanceof MField)) {
							ok = false;
							break;
						}
					}
					// removeElements needs every selected element to be an MField, checked the
					// same way as for segments.
					removeElements.setEnabled(editData && ok);
				}
				else
				{
					removeElements.setEnabled(false);
				}
				
				// Only a level-0 field that is neither an array nor an element of one can become
				// an array.
				createFieldArray.setEnabled(editData && !field.isArray() && !isArrayElement(field) && field.getLevel()==0);
				discardFieldArray.setEnabled(editData && field.isArray());
				
				// The element-before, element-after and remove actions depend on the parent
				// element being an array field.
				if(field.getParentElement() instanceof MField)
				{
					MField parentField = (MField)field.getParentElement();
					addFieldArrayElementBefore.setEnabled(editData && parentField.isArray());
					addFieldArrayElementAfter.setEnabled(editData && parentField.isArray());
					removeFieldArrayElement.setEnabled(editData && parentField.isArray());
				}
				
				// Formatted text is offered only for a real field.
				viewFormattedText.setEnabled(field.isReal());
			}		
		} 
		catch (Exception e) 
		{
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}	

	/**
	 * A field counts as empty when it has no text range or a range of length 0.
	 */
	private boolean isEmpty(MField field)
	{
		return field.getTextRange()==null || (field.getTextRange().getLength()==0); 
	}
	
	/**
	 * True only when the field's parent container is an MField that is an array; null gives false.
	 */
	private boolean isArrayElement(MField field)
	{
		if (field == null) {
			return false;
		}
		
		if (!(field.getParentContainer() instanceof MField)) {
			return false;
		}
		
		return ((MField)field.getParentContainer()).isArray();
	}
	
	/**
	 * Builds a label such as "MSG (desc) -> SEG (desc)", using "Message" or "Segment" when a name
	 * is missing, with "No Description" passed to StringHelper.empty2str as the description
	 * fallback.
	 */
	private String buildShowSegmentEntryDefinitionActionName(MSegment segment) 
	{
		StringBuffer sb = new StringBuffer();
		
		MMessage message = segment.getParentMessage(); 
		if(message!=null && message.getName()!=null) 
		{
			String str = String.format("%s (%s)", message.getName(), StringHelper.empty2str(message.getDescription(), "No Description") );
			sb.append(str);
		} 
		else 
		{
			sb.append("Message");
		}
		
		sb.append(" -> ");

		if(segment.getName()!=null) 
		{
			String str = String.format("%s (%s)", segment.getName(), StringHelper.empty2str(segment.getDescription(), "No Description") );
			sb.append(str);
		} 
		else 
		{
			sb.append("Segment");
		}

		return sb.toString();
	}
	
	/**
	 * Returns "???" without a definition; refresh calls it only when a definition exists.
	 */
	private String buildShowSegmentDefinitionActionName(MSegment segment)
	{ 
        SegmentDefinition definition = segment.getDefinition();
        if(definition==null) {
        	return "???";
        }
        return String.format("%s (%s)", definition.getName(), StringHelper.empty2str(definition.getDescription(), "No Description") );
	}
	
	/**
	 * Label from the field's own name and description, without consulting the definition.
	 */
	private String buildShowFieldEntryDefinitionActionName(MField field) 
	{
		return String.format("%s (%s)", field.getName(), StringHelper.empty2str(field.getDescription(), "No Description") );
	}
	
	private String buildShowFieldDefinitionActionName(MField field)
	{ 
        FieldDefinition definition = field.getDefinition();
        if(definition==null) {
        	return "???";
        }
        return String.format("%s (%s)", definition.getName(), StringHelper.empty2str(definition.getDescription(), "No Description") );
	}
	
}
