/*
 * Represents one parsed field, or a component nested inside one, as a node in the message tree. It
 * holds the field's source text range, raw content and optional definition entries. Children are
 * kept in an ordered list, and the generic MElement tree methods hand their work to the
 * field-specific ones. The container passed at construction is the only link to the parent.
 * Walking that link upward reaches the enclosing segment and then the message, which supplies the
 * delimiters used to unescape the value.
 */
package com.eldera.sevenedit.parser;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.model.util.DataEscapeHelper;

import java.util.ArrayList;
import java.util.List;

public class MField implements MElement, MFieldContainer{
	String name;
	FieldDefinition definition;
	FieldEntry entry;
	TextRange textRange; 
	/**
	 * Ordered children; a child's position in this list is the index reported by getFieldIndex and
	 * used by getChildAt.
	 */
	List<MField> fields = new ArrayList<MField>(2);
	MFieldContainer container;
	
	int level;
	boolean array;
	String  content;
	/**
	 * Stored as given and returned by getIndex; it is not recomputed when children of the
	 * container are added or removed.
	 */
	int fieldIndex;
	
	public MField(String name, MFieldContainer container, int fieldIndex, boolean isArray, int level, FieldEntry entry, FieldDefinition definition, TextRange textRange, String content){
		this.name = name;
		this.container = container;		
		this.entry = entry;
		this.definition = definition;
		this.level = level;
		this.content = content;
		this.textRange = textRange;
		this.array = isArray;
		this.fieldIndex = fieldIndex;
	}
		
	//implementation of MElement interface
	
	@Override
	public MElement getChildAt(int idx) {
		return getField(idx);
	}

	@Override
	public int getChildrenCount() {
		return getFieldsCount();
	}

	@Override
	public int getChildIndex(MElement node) {
		// The cast means callers must pass an MField; any other element type throws
		// ClassCastException.
		return getFieldIndex((MField)node);
	}

	@Override
	public int getChildIndexByOffset(int offs) {
		return getFieldIndexByOffset(offs);
	}
	
	public int getFieldIndexByOffset(int offs) {
		// Returns the first child whose range contains the offset; children without a range are
		// skipped, and -1 means no child matched.
		int n = fields.size();		
		for (int i = 0; i < n; i++) {
			MField field = fields.get(i);			
			if (field.getTextRange() != null && field.getTextRange().contains(offs))
				return i;						
		}
		return -1;
	}
	
	@Override
	public MElement getParentElement() {
		return (MElement)container;
	}

	public boolean isParsed(){
		return true;
	}
	
	public boolean isDefined(){
		return getEntry() != null;
	}
	
	public FieldDefinition getDefinition(){
		return definition;
	}
	
	public FieldEntry getEntry(){
		return entry;
	}
	
	/**
	 * Without a field entry, these accessors fall back to 0 for the length and -1 for table
	 * number, repeat count and optionality.
	 */
	public int getMaxLength(){
		if (getEntry() == null)
			return 0;
		return getEntry().getMaxLength();
	}
	
	public int getTableNumber(){
		if (getEntry() == null)
			return -1;
		return getEntry().getTableNumber();
	}
	
	public int getRepeatCount(){
		if (getEntry() == null)
			return -1;
		return getEntry().getRepeatCount();
	}
		
	public int getOptionality(){
		if (getEntry() == null)
			return -1;
		return getEntry().getOptionality();
	}
	
	public int getLevel(){
		return level;
	}

	/**
	 * Recurses up through field containers until a segment is reached, climbing one nesting level
	 * per call.
	 */
	public MSegment getParentSegment(){
		if (getParentContainer() instanceof MSegment)
			return (MSegment)getParentContainer();
		else
			return ((MField)getParentContainer()).getParentSegment();
	}
	
	public boolean isArray(){
		return array;
	}
	
	public boolean isPrimitive(){
		return getFieldsCount() == 0;
	}
	
	public TextRange getTextRange(){
		return textRange;
	}

	/**
	 * Inserting a child does not change its container, which was fixed when the child was
	 * constructed.
	 */
	public void addField(int idx, MField field){
		fields.add(idx, field);
	}
		
	public void setField(int idx, MField field){
		fields.set(idx, field);
	}
	
	public void addField(MField field){
		fields.add(field);
	}
	
	public void removeField(MFieldContainer field){
		if (field == null)
			return;
		fields.remove(field);
	}

	/**
	 * An out-of-range index yields null from getField, and removeField returns on null, so nothing
	 * is removed.
	 */
	public void removeField(int idx){
		removeField(getField(idx));
	}

	public MField getField(int idx) {
		if (idx < 0 || idx >= getFieldsCount())
			return null;		
		return fields.get(idx);
	}
	
	public int getIndex(){
		return fieldIndex;
	}
	
	public int getFieldIndex(MField field){
		if (field == null)
			return -1;
		return fields.indexOf(field);		
	}
	
	public int getFieldsCount(){
		return fields.size();
	}
		
	/**
	 * Real means the field was found in the text; empty also covers a found range of zero length.
	 */
	public boolean isReal(){
		return textRange != null; 	
	}
	
	public boolean isEmpty(){
		return textRange == null || textRange.isEmpty(); 
	}
	
	public MFieldContainer getParentContainer(){
		return container;
	}

	@Override
	public String getName(){
		return name;
	}
	
	public String getDataType(){
		return entry != null ? entry.getName() : "";
	}
	
	/**
	 * Builds positions from innermost to outermost. Each non-array field container records the
	 * child's index, while array wrappers are passed through without recording. The first
	 * container that is not a field records the last index and ends the walk. Example: a field at
	 * index 2 inside a non-array field at index 1 of a segment gives [2, 1].
	 */
	static List<Integer> getFieldPositionIndexes(MField field){
		if (field == null)
			return null;
		List<Integer> res = null;
		
		MFieldContainer containter = null;;		
		MField currentField = field;
		boolean end = false;
		while (!end){
			containter = currentField.getParentContainer();
			if (containter instanceof MField){
				MField containerField = (MField)containter;
				if (containerField.isArray() ){
					currentField = containerField;
				}else{
					if (res == null)
						res = new ArrayList<Integer>(2);
					res.add(containter.getFieldIndex(currentField));
					currentField = containerField;
				}
			}else{
				if (res == null)
					res = new ArrayList<Integer>(2);
				res.add(containter.getFieldIndex(currentField));
				break;
			}
		}
		
		return res;		
	}

	@Override
	public String getDescription() {
		FieldEntry fieldEntry = getEntry();
		if (fieldEntry != null && fieldEntry.getDescription() != null)
			return fieldEntry.getDescription();
		FieldDefinition definition = getDefinition(); 
		if (definition != null && definition.getDescription() != null)
			return definition.getDescription();
		return "Undefined Field";
	}
	
	/**
	 * Collects this field and its field ancestors up to the segment, then joins their descriptions
	 * outermost first with "; ". Array wrappers are left out when the chain holds more than one
	 * field, so component B inside field A reads "A; B".
	 */
	public String getCompositeDescription() {
		ArrayList<MField> parents = new ArrayList<MField>();

		MElement el = this;		
		while (el != null && !(el instanceof MSegment)){
			parents.add((MField)el);
			el = el.getParentElement();
		}
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = parents.size() - 1; i >= 0; i--){
			MField parent = parents.get(i);
			if (parent.isArray() && parents.size() > 1)
				continue;
			String description = parent.getDescription();
			sb.append(description == null || description.isEmpty() ? "???" : description);
			if (i != 0)
				sb.append("; ");
		}
		return sb.toString();
	}

	public MMessage getParentMessage() {
		if (getParentContainer() instanceof MSegment)
			return ((MSegment)getParentContainer()).getParentMessage();
		else
			return ((MField)getParentContainer()).getParentMessage();
	}
	
	@Override
	public String getPath() {
		return MUtil.getElementPath(this);
	}
	
	@Override
	public String getContent() {
		return content != null ? content : "";
	}
	
	/**
	 * Unescapes the raw content with the owning message's delimiters, or with a newly constructed
	 * Delimiters when no message is found.
	 */
	public String getValue() {
		MMessage msg = getParentMessage();
		Delimiters dlm = msg != null ? msg.getDelimiters() : new Delimiters(); 
		return DataEscapeHelper.unescape(getContent(), dlm);
	}
	
	@Override
	public String toString() {
		return String.format("Field (name: '%s', dtype: '%s', description: '%s', array: %s, level: %s, range: %s)", 
				getName(), getDataType(), getDescription(), isArray(), getLevel(), getTextRange());
	}

}
