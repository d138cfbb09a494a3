/*
 * Root of the parsed message tree, holding the header values, delimiters, source range and an
 * ordered list of segments. When segments are added or removed here, their parent container is set
 * to this message or cleared. This keeps the upward links that fields rely on consistent. The bulk
 * child methods repeat the single-segment operations in turn, and the MElement methods hand their
 * work to the segment methods.
 */
package com.eldera.sevenedit.parser;

import com.eldera.sevenedit.db.defs.MessageDefinition;

import java.util.ArrayList;
import java.util.List;

public class MMessage implements MSegmentContainer, MElement{	
	String name = "";
	String version = "";
	String structureId = "";	
	MessageDefinition definition;
	/**
	 * Created lazily on the first insertion, so every reader treats null as an empty list.
	 */
	List<MSegment> segments;
	TextRange dataRange;
	Delimiters delimiters;
	String content;
	
	public MMessage(String name, String version, String structureId, Delimiters delimiters, MessageDefinition definition, 
			TextRange dataRange, String content) {
		this.name = name;
		this.version = version;
		this.structureId = structureId;
		this.definition = definition;
		this.delimiters = delimiters;
		this.dataRange = dataRange;
		this.content = content;
	}	
	
	public void addSegment(int idx, MSegment segment){
		if (segments == null)
			segments = new ArrayList<MSegment>(1);
		
		segments.add(idx, segment);		
		// Registration after insertion gives the segment its upward link to this message.
		registerParent(segment);
	}
	
	public void addSegment(MSegment segment){
		addSegment(getSegmentsCount(), segment);
	}

	public void removeSegment(MSegment segment){
		removeSegment(getSegmentIndex(segment));
	}
	
	public void removeSegment(int idx){
		// Out-of-range indexes are ignored, including the -1 that getSegmentIndex returns for a
		// segment not in the list.
		if (idx < 0 || idx >= getSegmentsCount())
			return;
		MSegment segment = getSegment(idx);
		segments.remove(idx);
		unregisterParent(segment);
	}
	
	private void registerParent(MSegment segment){
		if (segment != null)
			segment.setParentContainer(this);
	}
	
	private void unregisterParent(MSegment segment){
		if (segment != null)
			segment.setParentContainer(null);
	}
	
	public MSegment getSegment(int idx) {
		if (segments == null || idx < 0 || idx >= segments.size())
			return null;		
		return segments.get(idx);
	}
	
	public int getSegmentIndex(MSegment segment){
		return segments != null ? segments.indexOf(segment) : -1; 
	}	
		
	/**
	 * Both ends are inclusive and the first match wins, so an offset shared by two adjacent
	 * segments resolves to the earlier one; negative offsets return -1.
	 */
	public int getSegmentIndexByOffset(int offs) {
		if (segments == null || offs < 0)
			return -1;
		int n = segments.size();
		for (int i = 0; i < n; i++) {
			MSegment segment = getSegment(i);
			if (segment.getStartOffset() <= offs && offs <= segment.getEndOffset())
				return i;
		}
		return -1;
	}

	@Override
	public int getSegmentsCount() {
		return segments != null ? segments.size() : 0;
	}
	
	public MessageDefinition getDefinition(){
		return definition;
	}
	
	public String getName(){
		// A null name is shown as "???".
		return name != null ? name : "???";
	}
	
	public String getVersion(){
		return version;
	}
	
	public String getStructureId(){
		return structureId;
	}
	
	/**
	 * Without a range, both offsets are -1, so getLength gives 0.
	 */
	public int getEndOffset(){
		return getTextRange() != null ? getTextRange().getEndOffset() : -1;
	}
		
	public int getLength(){
		return getEndOffset() - getStartOffset();
	}
	
	public int getStartOffset(){
		return getTextRange() != null ? getTextRange().getOffset() : -1;
	}
	
	public void setDefinition(MessageDefinition definition){
		this.definition = definition;
	}

	@Override
	public MElement getChildAt(int idx) {
		return getSegment(idx);
	}

	@Override
	public int getChildrenCount() {
		return getSegmentsCount();
	}

	@Override
	public int getChildIndex(MElement node) {
		return getSegmentIndex((MSegment)node);
	}

	@Override
	public int getChildIndexByOffset(int offs) {
		return getSegmentIndexByOffset(offs);
	}

	/**
	 * The message is the root, so upward walks end here.
	 */
	@Override
	public MElement getParentElement() {
		return null;
	}

	/**
	 * Each child goes to the next consecutive index, which keeps the array's order; for example,
	 * two children added at idx 3 land at 3 and 4.
	 */
	public void addChildren(int idx, MElement[] children) {
		int n = idx + children.length;		
		for (int i = idx; i < n; i++){
			addSegment(i, ((MSegment)children[i - idx]));
		}
	}

	/**
	 * Indexes past the end produce null entries, because getSegment returns null for them.
	 */
	public MElement[] getChildren(int idx, int len) {
		MElement[] children = new MElement[len];		
		int n = idx + len;		
		for (int i = idx; i < n; i++){
			children[i - idx] = getSegment(i);
		}		
		return children;
	}

	public void removeChildren(int idx, int len) {		
		// Removing at the same index each time works because the later segments shift down after
		// every removal.
		for (int i = 0; i < len; i++){
			removeSegment(idx);
		}		
	}
	
	public void setDataRange(TextRange dataRange){
		this.dataRange = dataRange;
	}
	
	@Override
	public TextRange getTextRange() {
		return dataRange;
	}

	@Override
	public boolean isReal(){
		return dataRange != null;
	}	
	
	public Delimiters getDelimiters() {
		return delimiters;
	}
	
	@Override
	public String getDescription() {
		return definition != null ? definition.getDescription() : "Undefined Message";
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return dataRange == null || dataRange.isEmpty();
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public String getPath() {
		return "/";
	}
	
	public boolean isDefined(){
		return definition != null;
	}
	
	@Override
	public String toString() {
		return String.format("Message (name: '%s', description: '%s', range: %s)", 
				getName(), getDescription(), getTextRange());
	}

}
