/*
 * Holds the message, segment and field definitions of one version, identified by an id, together
 * with the current selection in each category, and reports every change to its observers. Accepted
 * adds, all removes, list replacements, selection changes and the explicit fire methods each call
 * setChanged and then send a DefinitionFileVersionModelEvent. That event carries a numeric kind
 * and, for list edits, the affected definition and its index. The definition lists start null and
 * are created by the first accepted add. Name lookups scan a list in order and return the first
 * match. Observers can call isNotifying to tell whether a notification is in progress.
 */
package com.eldera.sevenedit.tools.dfnedit.model;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class DefinitionFileVersionModel extends Observable {
	/**
	 * DefinitionFileVersionModelComparator orders models by this value, so it must be non-null
	 * whenever models are sorted.
	 */
	String id;
	/**
	 * The definition lists stay null until the first accepted add or a set call. While a list is
	 * null, its getter and the name and description helpers return null rather than an empty
	 * result.
	 */
	List<FieldDefinition> fieldDefinitions;
	List<MessageDefinition> messageDefinitions;
	List<SegmentDefinition> segmentDefinitions;
	
	// selected definitions
	List<MessageDefinition> selectedMessageDefinitions = new ArrayList<MessageDefinition>();
	List<SegmentDefinition> selectedSegmentDefinitions = new ArrayList<SegmentDefinition>();
	List<FieldDefinition> selectedFieldDefinitions = new ArrayList<FieldDefinition>();	
	/**
	 * True only while the overridden notifyObservers is delivering an event.
	 */
	boolean notifying;
	
	public DefinitionFileVersionModel(String id) {
		super();
		this.id = id;
	}
	
	public void addFieldDefinition(FieldDefinition fieldDefinition) {
		// A definition without a version is dropped silently, and no event is sent.
		if(fieldDefinition == null || fieldDefinition.getVersion() == null) {
			return;
		}
		if(fieldDefinitions == null) {
			fieldDefinitions = new ArrayList<FieldDefinition>();
		}
		fieldDefinitions.add(fieldDefinition);
		// Kind 5 marks a field add. The index comes from indexOf after the add, so it is the first
		// equal element. For example, with [A, B], adding A again reports idx 0 rather than 2.
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 5);
		ev.put("definition", fieldDefinition);
		ev.put("idx", fieldDefinitions.indexOf(fieldDefinition));
		setChanged();
		notifyObservers(ev);
	}
	
	public void removeFieldDefinition(FieldDefinition definition) {
		if(fieldDefinitions == null) {
			return;
		}
		// The index is taken before removal so observers learn the former position. It is -1 when
		// the definition is absent, and the kind 6 event is still sent in that case.
		int idx = fieldDefinitions.indexOf(definition);
		fieldDefinitions.remove(definition);
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 6);
		ev.put("idx", idx);
		ev.put("definition", definition);
		setChanged();
		notifyObservers(ev);
	}
	
	public void addMessageDefinition(MessageDefinition messageDefinition) {
		if(messageDefinition == null || messageDefinition.getVersion() == null) {
			return;
		}
		if(messageDefinitions == null) {
			messageDefinitions = new ArrayList<MessageDefinition>();
		}
		messageDefinitions.add(messageDefinition);
		// Kind 1 marks a message add; the index has the same first-equal rule as for fields.
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 1);
		ev.put("definition", messageDefinition);
		ev.put("idx", messageDefinitions.indexOf(messageDefinition));
		setChanged();
		notifyObservers(ev);
	}
	
	public void removeMessageDefinition(MessageDefinition definition) {
		if(messageDefinitions == null) {
			return;
		}
		int idx = messageDefinitions.indexOf(definition);
		messageDefinitions.remove(definition);
		// Kind 2 marks a message removal; idx is -1 and the event still fires when nothing
		// matched.
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 2);
		ev.put("idx", idx);
		ev.put("definition", definition);
		setChanged();
		notifyObservers(ev);
	}
	
	public void addSegmentDefinition(SegmentDefinition def) {
		if(def == null || def.getVersion() == null) {
			return;
		}
		if(segmentDefinitions == null) {
			segmentDefinitions = new ArrayList<SegmentDefinition>();
		}
		segmentDefinitions.add(def);
		// Kind 3 marks a segment add.
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 3);
		ev.put("definition", def);
		ev.put("idx", segmentDefinitions.indexOf(def));
		setChanged();
		notifyObservers(ev);
	}
	
	public void removeSegmentDefinition(SegmentDefinition def) {
		if(segmentDefinitions == null) {
			return;
		}
		// Kind 4 event; idx is the position before removal, or -1 when absent.
		int idx = segmentDefinitions.indexOf(def);
		segmentDefinitions.remove(def);
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 4);
		ev.put("definition", def);
		ev.put("idx", idx);
		setChanged();
		notifyObservers(ev);
	}

	/**
	 * Compares the given name with each definition's name in list order and returns the first
	 * match. Returns null for a null name, a null list or no match. The find methods below use the
	 * same lookup.
	 */
	public MessageDefinition getMessageDefinitionByName(String name) {
		if(null == messageDefinitions || name == null) {
			return null;
		}
		int n = messageDefinitions.size();
		for(int i = 0; i < n; i++) {
			MessageDefinition d = messageDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	/**
	 * Returns -1 both when the list is null and when the definition is not in it.
	 */
	public int getMessageDefinitionIndex(MessageDefinition def) {
		if(messageDefinitions != null) {
			return messageDefinitions.indexOf(def);
		}
		return -1;
	}
	

	public SegmentDefinition getSegmentDefinitionByName(String name) {
		if(null == segmentDefinitions || name == null) {
			return null;
		}
		int n = segmentDefinitions.size();
		for(int i = 0; i < n; i++) {
			SegmentDefinition d = segmentDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	public int getSegmentDefinitionIndex(SegmentDefinition def) {
		if(segmentDefinitions != null) {
			return segmentDefinitions.indexOf(def);
		}
		return -1;
	}

	
	public FieldDefinition getFieldDefinitionByName(String name) {
		if(null == fieldDefinitions || name == null) {
			return null;
		}
		int n = fieldDefinitions.size();
		for(int i = 0; i < n; i++) {
			FieldDefinition d = fieldDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	public SegmentDefinition findSegmentDefinitionByName(String name) {
		if(null == segmentDefinitions || name == null) {
			return null;
		}		
		int n = segmentDefinitions.size();
		for(int i = 0; i < n; i++) {
			SegmentDefinition d = segmentDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	public MessageDefinition findMessageDefinitionByName(String name) {
		if(null == messageDefinitions || name == null) {
			return null;
		}
		int n = messageDefinitions.size();
		for(int i = 0; i < n; i++) {
			MessageDefinition d = messageDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	public FieldDefinition findFieldDefinitionByName(String name) {
		if(null == fieldDefinitions || name == null) {
			return null;
		}
		int n = fieldDefinitions.size();
		for(int i = 0; i < n; i++) {
			FieldDefinition d = fieldDefinitions.get(i);
			if(name.equals(d.getName())) {
				return d;
			}
		}
		return null;
	}
	
	public int getFieldDefinitionIndex(FieldDefinition def) {
		if(fieldDefinitions != null) {
			return fieldDefinitions.indexOf(def);
		}
		return -1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public List<FieldDefinition> getFieldDefinitions() {
		return fieldDefinitions;
	}

	public List<MessageDefinition> getMessageDefinitions() {
		return messageDefinitions;
	}

	public List<SegmentDefinition> getSegmentDefinitions() {
		return segmentDefinitions;
	}	
	
	/**
	 * Names come back in list order and can contain duplicates or nulls. The result is a fresh
	 * list, so editing it leaves the model unchanged.
	 */
	public List<String> getMessageDefinitionNames() {
		if(messageDefinitions == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		int n = messageDefinitions.size();
		for(int i = 0; i < n; i++) {
			MessageDefinition d = messageDefinitions.get(i);
			list.add(d.getName());
		}
		return list;
	}

	public MessageDefinition getSelectedMessageDefinition() {
		// Only the first entry is returned, even if the plural setter selected several.
		return selectedMessageDefinitions.size() > 0 ? selectedMessageDefinitions.get(0) : null;
	}

	/**
	 * Null clears the selection. The kind 7 event is sent even when the selection did not actually
	 * change.
	 */
	public void setSelectedMessageDefinition(MessageDefinition selectedMessageDefinition) {
		selectedMessageDefinitions.clear();
		if(selectedMessageDefinition != null) {
			selectedMessageDefinitions.add(selectedMessageDefinition);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 7));
	}

	public SegmentDefinition getSelectedSegmentDefinition() {
		return selectedSegmentDefinitions.size() > 0 ? selectedSegmentDefinitions.get(0) : null;
	}

	public void setSelectedSegmentDefinition(SegmentDefinition selectedSegmentDefinition) {
		selectedSegmentDefinitions.clear();
		if(selectedSegmentDefinition != null) {
			selectedSegmentDefinitions.add(selectedSegmentDefinition);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 8));
	}

	public FieldDefinition getSelectedFieldDefinition() {
		return selectedFieldDefinitions.size() > 0 ? selectedFieldDefinitions.get(0) : null;
	}

	public void setSelectedFieldDefinition(FieldDefinition selectedFieldDefinition) {
		selectedFieldDefinitions.clear();
		if(selectedFieldDefinition != null) {
			selectedFieldDefinitions.add(selectedFieldDefinition);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 9));
	}

	public List<MessageDefinition> getSelectedMessageDefinitions() {
		// Returns a copy for messages, whereas the segment and field getters below return the
		// model's own list.
		return new ArrayList<MessageDefinition>(selectedMessageDefinitions);
	}

	public void setSelectedMessageDefinitions(List<MessageDefinition> selectedMessageDefinitions) {
		this.selectedMessageDefinitions.clear();	
		if(selectedMessageDefinitions != null) {
			this.selectedMessageDefinitions.addAll(selectedMessageDefinitions);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 7));
	}

	public List<SegmentDefinition> getSelectedSegmentDefinitions() {
		// This is the internal list itself, so a caller that edits it changes the selection
		// without any event.
		return selectedSegmentDefinitions;
	}

	public void setSelectedSegmentDefinitions(List<SegmentDefinition> selectedSegmentDefinitions) {
		this.selectedSegmentDefinitions.clear();	
		if(selectedSegmentDefinitions != null) {
			this.selectedSegmentDefinitions.addAll(selectedSegmentDefinitions);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 8));
	}

	public List<FieldDefinition> getSelectedFieldDefinitions() {
		return selectedFieldDefinitions;
	}

	public void setSelectedFieldDefinitions(List<FieldDefinition> selectedFieldDefinitions) {
		this.selectedFieldDefinitions.clear();	
		if(selectedFieldDefinitions != null) {
			this.selectedFieldDefinitions.addAll(selectedFieldDefinitions);
		}
		setChanged();
		notifyObservers(new DefinitionFileVersionModelEvent(this, 9));
	}
	
	/**
	 * Kind 10 reports edits made to a definition already in the list. The model does not detect
	 * such edits by itself, so this call is the only way observers hear of them.
	 */
	public void fireMessageDefinitionChanged(MessageDefinition definition) {
		DefinitionFileVersionModelEvent event = new DefinitionFileVersionModelEvent(this, 10);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}
	
	public void fireSegmentDefinitionChanged(SegmentDefinition definition) {
		DefinitionFileVersionModelEvent event = new DefinitionFileVersionModelEvent(this, 11);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}

	public void fireFieldDefinitionChanged(FieldDefinition definition) {
		DefinitionFileVersionModelEvent event = new DefinitionFileVersionModelEvent(this, 12);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}
	
	
	/**
	 * Returns null, not an empty list, when no field list exists yet.
	 */
	public List<String> getAvailableFieldNames() {
		List<String> fieldNames = null;
		List<FieldDefinition> fieldDefs = getFieldDefinitions();
		if(fieldDefs != null) {
			fieldNames = new ArrayList<String>();
			int n = fieldDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = fieldDefs.get(i).getName();
				fieldNames.add(sn);
			}
		}
		return fieldNames;
	}	


	public List<String> getAvailableSegmentNames() {
		List<String> segmentNames = null;
		List<SegmentDefinition> segDefs = getSegmentDefinitions();
		if(segDefs != null) {
			segmentNames = new ArrayList<String>();
			int n = segDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = segDefs.get(i).getName();
				segmentNames.add(sn);
			}
			// Each remove(Object) deletes only the first occurrence of that name. For example, a
			// list holding MSH twice keeps one MSH.
			segmentNames.remove("MSH");
			segmentNames.remove("FHS");
			segmentNames.remove("FTS");
			segmentNames.remove("BHS");
			segmentNames.remove("BTS");
		}
		return segmentNames;
	}	

	
	public List<String> getAvailableMessageNames() {
		List<String> messageNames = null;
		List<MessageDefinition> msgDefs = getMessageDefinitions();
		if(msgDefs != null) {
			messageNames = new ArrayList<String>();
			int n = msgDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = msgDefs.get(i).getName();
				messageNames.add(sn);
			}
		}
		return messageNames;
	}	
	
	/**
	 * Keyed by name in a HashMap, so list order is lost and a repeated name keeps the description
	 * of its last definition.
	 */
	public Map<String, String> getAvailableFieldDescriptions() {
		Map<String, String> fieldDescriptions = null;
		List<FieldDefinition> fieldDefs = getFieldDefinitions();
		if(fieldDefs != null) {
			fieldDescriptions = new HashMap<String, String>();
			int n = fieldDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = fieldDefs.get(i).getName();
				String description = fieldDefs.get(i).getDescription();
				fieldDescriptions.put(sn, description);
			}
		}
		return fieldDescriptions;
	}	
	

	public Map<String, String> getAvailableSegmentDescriptions() {
		Map<String, String> segmentDescriptions = null;
		List<SegmentDefinition> segDefs = getSegmentDefinitions();
		if(segDefs != null) {
			segmentDescriptions = new HashMap<String, String>();
			int n = segDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = segDefs.get(i).getName();
				String description = segDefs.get(i).getDescription();
				segmentDescriptions.put(sn, description);
			}
		}
		return segmentDescriptions;
	}	

	/**
	 * Same as the segment version but over messages, despite the local variable name.
	 */
	public Map<String, String> getAvailableMessageDescriptions() {
		Map<String, String> segmentDescriptions = null;
		List<MessageDefinition> msgDefs = getMessageDefinitions();
		if(msgDefs != null) {
			segmentDescriptions = new HashMap<String, String>();
			int n = msgDefs.size();
			for(int i = 0; i < n; i++) {
				String sn = msgDefs.get(i).getName();
				String description = msgDefs.get(i).getDescription();
				segmentDescriptions.put(sn, description);
			}
		}
		return segmentDescriptions;
	}	

	
	@Override
	public void notifyObservers(Object arg) {
		try {
			// The flag is set before delegating and cleared in finally. A nested notification from
			// inside an observer resets it to false before the outer delivery ends.
			notifying = true;
			super.notifyObservers(arg);			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			notifying = false;
		}
	}

	public boolean isNotifying() {
		return notifying;
	}

	public void setMessageDefinitions(List<MessageDefinition> messageDefinitions) {
		// Stores the caller's list without copying it, so later adds and removes change that same
		// list. Passing null returns the model to the uninitialized state. Kind 13 event.
		this.messageDefinitions = messageDefinitions;
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 13);
		setChanged();
		notifyObservers(ev);		
	}

	public void setSegmentDefinitions(List<SegmentDefinition> segmentDefinitions) {
		// The same reference and null rules apply as for messages; kind 14 event.
		this.segmentDefinitions = segmentDefinitions;
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 14);
		setChanged();
		notifyObservers(ev);		
	}

	public void setFieldDefinitions(List<FieldDefinition> fieldDefinitions) {
		// The same reference and null rules apply; kind 15 event.
		this.fieldDefinitions = fieldDefinitions;
		DefinitionFileVersionModelEvent ev = new DefinitionFileVersionModelEvent(this, 15);
		setChanged();
		notifyObservers(ev);		
	}
	
}
