/*
 * Parses pipe-delimited HL7-style message text into a tree of MMessage, MSegment and MField nodes.
 * parse first cuts the text into a flat list of segments and splits each one into fields,
 * repetitions and components. All of these use absolute offsets into the whole text, with
 * delimiters and version taken from the latest MSH seen. It then builds the message from the first
 * MSH and, when the schema defines that message, walks the definition's single, group and choice
 * entries against one shared SegmentIterator to nest segments into groups and arrays; segments
 * left unmatched are appended, with consecutive same-named ones grouped. The includeEmpty flag
 * decides whether entries absent from the text still get placeholder segments and fields.
 */
package com.eldera.sevenedit.parser;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.util.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MParser {
    /**
     * State of the latest parse; createMessage and the placeholder builders read these fields, so
     * they must be set before parseMessage runs.
     */
    String messageContent;
    MMessage message;
    ISchema schema;
    TextRange range;
    /**
     * Defaults to true: absent fields and defined segments get placeholder nodes with null range
     * and content; when false only nodes backed by text are kept, apart from empty groups, which
     * collectSegments always fills in.
     */
    boolean includeEmpty = true;

    public void parse(String messageContent) {
        // Uses whatever schema is currently set; if there is none, the overload below creates a
        // fresh Schema and keeps it for later calls.
        parse(messageContent, getSchema());
    }
    
    public void parse(String messageContent, ISchema schema) {
        if (schema == null) {
            schema = new Schema();
        }
        
        this.messageContent = messageContent;
        this.schema = schema;
        this.range = new TextRange(0, messageContent.length());
        
        // Stage one builds a flat list in text order, with fields already split.
        List<MSegment> segments = parseSegments(messageContent, schema, includeEmpty);
        
        MSegment msh = findMSH(segments);
        // The message header comes from the first MSH; message must be set before parseMessage
        // because the placeholder builders read its version.
        message = createMessage(msh);
        
        parseMessage(message, segments);
    }
    
    private void parseMessage(MMessage message, List<MSegment> segments) {
        MSegment msh = findMSH(segments);
        // Segments ahead of the first MSH are never added: both branches start from its index, or
        // from 0 when there is no MSH.
        int sgmIdx0 = 0;
        if (msh != null) {
            sgmIdx0 = segments.indexOf(msh);
        }
        // With no message definition there is nothing to match, so segments are only grouped by
        // name, e.g. PID, OBX, OBX, NTE becomes PID, [OBX, OBX], NTE.
        if (message.getDefinition() == null) {
            segments = segments.subList(sgmIdx0, segments.size());
            List<MSegment> remainingSegments = groupToArrays(segments);
            for (int i = 0, n = remainingSegments.size(); i < n; i++) {
                message.addSegment(remainingSegments.get(i));
            }
            return;
        }
        
        SegmentIterator segmentIterator = new SegmentIterator(segments, sgmIdx0, segments.size());
        
        // Consumes matching segments from the iterator and leaves it at the first segment the
        // definition could not place.
        List<MSegment> segments2 = collectSegments(message, segmentIterator, message.getDefinition(), false);
        if (segments2 != null) {
            for (int i = 0, n = segments2.size(); i < n; i++) {
                MSegment s = segments2.get(i);
                // This is the top-level filter: with includeEmpty off, only segments that isReal
                // accepts are kept.
                if (s.isReal() || isIncludeEmpty()) {
                    message.addSegment(s);
                }
            }
        }
        
        // Everything the definition left unmatched, from the iterator's position to the end, is
        // appended after the structured part and grouped as in the undefined case.
        List<MSegment> remainingSegments = groupToArrays(convertToList(segmentIterator));
        for (int i = 0, n = remainingSegments.size(); i < n; i++) {
            message.addSegment(remainingSegments.get(i));
        }
    }

    /**
     * Drains the iterator from its current position, not from its start, and leaves it exhausted.
     */
    private List<MSegment> convertToList(SegmentIterator iterator) {
        ArrayList<MSegment> res = new ArrayList<MSegment>();
        while (iterator.hasNext()) {
            res.add(iterator.getSegment());
            iterator.next();
        }
        return res;
    }

    /**
     * Convenience forms: no schema, and includeEmpty true.
     */
    public static List<MSegment> parseSegments(String messageContent) {
        return parseSegments(messageContent, null);
    }
    public static List<MSegment> parseSegments(String messageContent, ISchema schema) {
        return parseSegments(messageContent, schema, true);
    }
    public static List<MSegment> parseSegments(String messageContent, ISchema schema, boolean includeEmpty) {
        List<MSegment> segments = new ArrayList<MSegment>();
        // Until an MSH is met, the highest version the schema knows is used for definition lookups
        // and default delimiters apply.
        String highestVersion = MUtil.highestVersion(schema);
        List<TextRange> segmentBounds = MUtil.scanSegmentBounds(messageContent);
        Delimiters delimiters = new Delimiters();
        String version = highestVersion;
        for (int i = 0, n = segmentBounds.size(); i < n; i++) {
            TextRange r = segmentBounds.get(i);
            int startOffset = r.getOffset();
            int endOffset = r.getEndOffset();
            
            String sgmChunk = messageContent.substring(startOffset, endOffset);
            String segmentName = MUtil.parseSegmentName(messageContent, startOffset, endOffset);
            
            // Each MSH resets delimiters and version for itself and every later segment, so text
            // with several headers is split by the nearest preceding one; a missing version
            // becomes an empty string.
            if ("MSH".equals(segmentName)) {
                MessageInfo msgInfo = MessageInfo.getInfo(sgmChunk, schema);
                delimiters = msgInfo.getDelimiters();
                version = Optional.ofNullable(msgInfo.getVersion()).orElse("");
            }
            
            // Chunks that validSegment rejects under the current delimiters are dropped and never
            // reach the list.
            if (MUtil.validSegment(sgmChunk, delimiters)) {
                TextRange dr = new TextRange(startOffset, endOffset);
                String content = messageContent.substring(dr.getOffset(), dr.getEndOffset());
                SegmentDefinition definition = MUtil.segmentDefinition(schema, version, segmentName);
                MSegment segment = new MSegment(segmentName, null, definition, dr, content);
                // The whole message text is passed, not the chunk, because every range below is an
                // absolute offset into it.
                parseSegment(messageContent, schema, segment, delimiters, includeEmpty);
                segments.add(segment);
            }
        }
        return segments;
    }
    
    static void parseSegment(String sgmContent, ISchema schema, MSegment segment, Delimiters delimiters, boolean includeEmpty) {
        SegmentDefinition segmentDefinition = segment.getDefinition();
        String segmentName = segment.getName();
        TextRange sr = segment.textRange;
        boolean emptySegment = sr.getLength() == 3;  // segment consists of its name only

        // Segments such as MSH that carry the delimiters themselves count the field separator as
        // field 1.
        boolean segmentContainsDelimiters = DataHelper.isDelimiterContainerSegment(segmentName);
        // explode yields start/end offset pairs, one per piece; pair 0 is the segment name.
        int[] idxs = MUtil.explode(sgmContent, delimiters.getFieldDelimiter(), segment.getTextRange().getOffset(), segment.getTextRange().getEndOffset());
        // For PID|1|X there are 3 pairs and 2 data fields (PID-1 = 1, PID-2 = X). For MSH|^~\&|A
        // the name is not subtracted, giving 3 fields: MSH-1 = the separator, MSH-2 = ^~\&, MSH-3
        // = A. A bare MSH of length 3 subtracts one like other segments.
        int dataFieldsCount = (idxs.length / 2) - (segmentContainsDelimiters && !emptySegment ? 0 : 1);
        int modelFieldsCount = segmentDefinition != null ? segmentDefinition.getFieldEntriesCount() : 0;
        // Iterating to the larger count gives defined but absent fields a placeholder and keeps
        // extra undefined fields from the text.
        int fieldsCount = Math.max( modelFieldsCount, dataFieldsCount );
        int idx0 = 0;
        int idx1 = 0;
        for (int k = 0; k < fieldsCount; k++) {
            FieldDefinition fieldDefinition = null;
            FieldEntry fieldEntry = null;
            
            if (k < modelFieldsCount) {
                // zero-based offset of OBX-5 field
                if (k ==  4 && "OBX".equals((segment.getName()))) {
                    // OBX-5 takes its data type from OBX-2, read from pair 2 when the segment has
                    // at least three pieces; an empty OBX-2 defaults to ST. The type is written
                    // into the definition's field entry as its name, so the lookup below resolves
                    // OBX-5 through it.
                    if (idxs.length/2 > 2) {
            	        TextRange rangeObx2 = new TextRange (idxs[4], idxs[5]);
            	        String chunkObx2 = sgmContent.substring(rangeObx2.getOffset(), rangeObx2.getEndOffset());
                        String obx5Type = chunkObx2.toString();
                        if (obx5Type == null || obx5Type.isEmpty()) {
                            obx5Type = "ST";
                        }
                        if (segmentDefinition != null) {
                            fieldEntry = segmentDefinition.getFieldEntry(k);
                            if (fieldEntry != null) {
                                fieldEntry.setName(obx5Type);                            
                            }
                        }
                    }
                }
                
                fieldEntry = segmentDefinition != null ? segmentDefinition.getFieldEntry(k) : null; 
                // Only reached when k is below the model count, which is nonzero only when there
                // is a segment definition.
                fieldDefinition = (schema != null) ? schema.getFieldDefinition(segmentDefinition.getVersion(), fieldEntry.getName()) : null;
            }
            
            MField fieldNode = null;

            String fieldName = segmentName + "-" + (k + 1);
            if (k < dataFieldsCount) {
            	if (segmentContainsDelimiters) {
	                    // MSH-1 is the single character right after the name, the separator
	                    // between pair 0 and pair 1; each later field k uses pair k, since pair 1
	                    // holds MSH-2.
	                    if (k == 0) {
	                        idx0 = idxs[2 * k + 1];
	                       idx1 = idxs[2 * k + 1] + 1;
	                    } else {
	                    idx0 = idxs[2 * k];
                        idx1 = idxs[2 * k + 1]; 
                    }
                } else {                    
                    // In ordinary segments field k sits in pair k + 1 because pair 0 is the name.
                    idx0 = idxs[2 * (k + 1)]; 
                    idx1 = idxs[2 * (k + 1) + 1]; 
                }           
 		
                TextRange r = new TextRange(idx0, idx1);
                String content = sgmContent.substring(r.getOffset(), r.getEndOffset());

                // MSH-1 and MSH-2 contain the delimiter characters, including the repeat one, so
                // they must not be split into repetitions.
                boolean delimitersContainerField = segmentContainsDelimiters && k < 2;
                boolean array = content.indexOf(delimiters.getRepeatDelimiter()) != -1 && !delimitersContainerField;

                fieldNode = new MField(fieldName, segment, k, array, 0, fieldEntry, fieldDefinition, r, content);
                parseField(sgmContent, schema, fieldNode, delimiters, includeEmpty);
            } else if (includeEmpty) {
                fieldNode = new MField(fieldName, segment, k, false, 0, fieldEntry, fieldDefinition, null, null);
                parseField(sgmContent, schema, fieldNode, delimiters, includeEmpty);
            }
            
            if (fieldNode != null) {
                segment.addField(k, fieldNode);
            }
        }
    }
    
    static void parseField(String fieldContent, ISchema schema, MField field, Delimiters delimiters, boolean includeEmpty) {
        FieldDefinition fieldDefinition = field.getDefinition();
        
        // Without delimiters the field stays a leaf.
        if (delimiters == null) return;
        
        // A repeated field gets one child per repetition; each child reuses the name, level, entry
        // and definition and is parsed as a non-array, so its components are split next.
        if (field.isArray()) {
            int[] idxsRep = MUtil.explode(fieldContent, delimiters.getRepeatDelimiter(), field.getTextRange().getOffset(), field.getTextRange().getEndOffset());
            for (int k = 0; k < idxsRep.length / 2; k++) {
                TextRange r = new TextRange(idxsRep[2 * k], idxsRep[2 * k + 1]);
                MField arrayNode = new MField(field.getName(), field, k, false, field.getLevel(), field.getEntry(), field.getDefinition(), r, fieldContent.substring(r.getOffset(), r.getEndOffset()));
                parseField(fieldContent, schema, arrayNode, delimiters, includeEmpty);
                field.addField(k, arrayNode);
            }
        } else {
            // Only levels 0 and 1 are split further; nodes at level 2 and deeper stay leaves.
            if (field.getLevel() >= 2) return; // TODO: spec. CH fields            
            
            char delimiter = MUtil.delimiterByLevel(delimiters, field.getLevel());
            
            // A placeholder without a range yields no pieces, so only definition entries can
            // create its children.
            int[] idxs = field.getTextRange() != null ? MUtil.explode(fieldContent, delimiter, field.getTextRange().getOffset(), field.getTextRange().getEndOffset()) : new int[0];
            boolean primitive = fieldDefinition != null && fieldDefinition.isPrimitive();
            // Stops at a leaf when nothing defines the field and the text has a single piece, when
            // the type is primitive, or for MSH-2, whose text is the delimiters themselves.
            if (fieldDefinition == null && idxs.length / 2 == 1 || primitive || "MSH-2".equals(field.getName())) return; // datatype of field is primitive (ST, ID e.t.c.) and there are no sub-elements

            int dataFieldsCount = idxs.length / 2;
            int modelFieldsCount = fieldDefinition != null ? fieldDefinition.getFieldEntriesCount() : 0;
            int fieldsCount = Math.max( modelFieldsCount, dataFieldsCount );
            
            for (int k = 0; k < fieldsCount; k++) {
                MField subFieldNode = null;
                FieldEntry subFieldEntry = null;
                FieldDefinition subFieldDefinition = null;
                
                if (k < modelFieldsCount) {
                    subFieldEntry = fieldDefinition != null ?  fieldDefinition.getFieldEntry(k) : null;
                    // Child definitions come from the parent definition's own factory, not from
                    // the schema argument.
                    subFieldDefinition = fieldDefinition != null ? fieldDefinition.getFactory().getFieldDefinition(fieldDefinition.getVersion(), subFieldEntry.getName()) : null;
                }
                
                // Child names extend the parent's, e.g. PID-5 gives PID-5-1, PID-5-2.
                String subFieldName = field.getName() + "-" + (k+1);
                if (k < dataFieldsCount) {
                    TextRange r = new TextRange(idxs[2 * k], idxs[2 * k + 1]);
                    // Children sit one level deeper, which selects the next delimiter and
                    // eventually reaches the level-2 stop above.
                    subFieldNode = new MField(subFieldName, field, k, false, field.getLevel() + 1, subFieldEntry, subFieldDefinition, r, fieldContent.substring(r.getOffset(), r.getEndOffset()));
                    parseField(fieldContent, schema, subFieldNode, delimiters, includeEmpty);
                } else if (includeEmpty) {
                    subFieldNode = new MField(subFieldName, field, k, false, field.getLevel() + 1, subFieldEntry, subFieldDefinition, null, null);
                    parseField(fieldContent, schema, subFieldNode, delimiters, includeEmpty);
                }
                if (subFieldNode != null) {
                    field.addField(k, subFieldNode);
                }
            }
        }
    }
    
    /**
     * Collapses each run of consecutive same-named segments into one array node; repeats that are
     * not adjacent stay separate, e.g. OBX, NTE, OBX gives three nodes.
     */
    private List<MSegment> groupToArrays(List<MSegment> segments) {
        List<MSegment> res = new ArrayList<MSegment>();
        for (int i = 0, n = segments.size(); i < n; i++) {
            MSegment segment = segments.get(i);
            
            if ( (i + 1 < n) && compareNames(segments.get(i + 1).getName(), segment.getName()) ) {
                int j;
                for (j = i + 1; (j < n) && compareNames(segments.get(j).getName(), segment.getName()); j++) ;
                MSegment segmentArray = createSegmentArray(message, null, segment.getName());
                for (int k = i; k < j; k++) {
                    segmentArray.addSegment(segments.get(k));
                }
                res.add(segmentArray);
                // Skips past the run; the loop's increment then lands on index j.
                i = j - 1;
                
            } else {
                res.add(segment);
            }
        }
        return res;
    }
    private boolean compareNames(String n1, String n2) {
        // A null name never matches, so unnamed segments are never grouped.
        if (n1 == null) return false;
        return n1.equals(n2);
    }
    /**
     * collectSegmentsToList skips such segments without ending the run it is collecting.
     */
    private boolean isEmptySegment(MSegment s) {
        return s.getTextRange() == null || s.getTextRange().getLength() == 0;
    }
    /**
     * Walks the definition's entries in order against the iterator; an entry is a single
     * segment, a group, or a choice listing alternative names. When nothing matches and empty
     * nodes are wanted, a placeholder from the definition takes its place.
     */
    private List<MSegment> collectSegments(MMessage message, SegmentIterator segmentIterator, ISegmentEntryContainer segmentEntryContainer, boolean insideGroup) {        
        List<MSegment> segments = new ArrayList<MSegment>(0);

        // Entries are tried in definition order and the iterator only moves forward, so a segment
        // out of order is not taken by an earlier entry; if no later entry takes it, it is left
        // for the leftovers.
        for (int i = 0, n = segmentEntryContainer.getSegmentEntriesCount(); i < n; i++) {
            ISegmentEntry segmentEntry = segmentEntryContainer.getSegmentEntry(i);
            MSegment segment = null;
            
            if (segmentEntry.getType() == ISegmentEntry.TYPE_SINGLE_SEGMENT) {
                segment = collectSingleSegment(message, segmentIterator, segmentEntry, insideGroup);

            } else if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) { // group-segment without representation
                segment = collectGroupSegment(message, segmentIterator, segmentEntry, insideGroup);
                // A group with no match always gets a placeholder group, whatever includeEmpty
                // says.
                if (segment == null) {
                    segment = createEmptySegmentGroup(message, segmentEntry);
                }
            } else if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
                segment = collectListedSegment(message, segmentIterator, segmentEntry);
            }
            
            // For singles and choices, a missing match becomes a placeholder only when
            // includeEmpty is on.
            if ((segment == null) && includeEmpty) {
                segment = createEmptySegment(segmentEntry);
            }
            
            if (segment != null) {
                segments.add(segment);
            }
        }
        return segments;
    }
    
    /**
     * Mirrors the definition: nested groups recurse, and all other entries become placeholder
     * segments with fields built from their definitions.
     */
    private MSegment createEmptySegmentGroup(MMessage message, ISegmentEntry segmentGroupEntry) {
        MSegment segment = createSegmentGroup(message, segmentGroupEntry);
        for (int i = 0, n = segmentGroupEntry.getSegmentEntriesCount(); i < n; i++) {
            ISegmentEntry segmentEntry = segmentGroupEntry.getSegmentEntry(i);
            
            if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
                segment.addSegment(createEmptySegmentGroup(message, segmentEntry));
            } else {
                segment.addSegment(createEmptySegment(segmentEntry));
            }
        }
        return segment;
    }
    
    private MSegment collectGroupSegment(MMessage message, SegmentIterator segmentIterator, ISegmentEntry segmentGroupEntry, boolean insideGroup) {
        ArrayList<MSegment> groups = new ArrayList<MSegment>(2);        
        boolean end = false;
        // Each pass collects one repetition of the group. For example, group OBR, OBX* over OBR
        // OBX OBX OBR OBX gives two passes, [OBR, [OBX, OBX]] and [OBR, OBX]. The third pass finds
        // only placeholders and ends the loop.
        while (!end) {
            List<MSegment> groupSegments = collectSegments(message, segmentIterator, segmentGroupEntry, true);
            if (containsNonEmptySegment(groupSegments)) {
                MSegment segmentGroup = createSegmentGroup(message, segmentGroupEntry);
                for (int i = 0, n = groupSegments.size(); i < n; i++) {
                    segmentGroup.addSegment(groupSegments.get(i));
                }
                groups.add(segmentGroup);
            } else {
                break;
            }
        }
        
        // Two or more repetitions are wrapped in a group array, one is returned bare, and none
        // gives null so the caller adds a placeholder.
        if (groups.size() > 1) {
            MSegment segmentGroupArray = createSegmentGroupArray(message, segmentGroupEntry);
            for (int j = 0; j < groups.size(); j++) {
                segmentGroupArray.addSegment(groups.get(j));
            }
            return segmentGroupArray;
            
        } else if (groups.size() == 1) {
            return groups.get(0);
        } else {
            return null;
        }
    }
    
    private MSegment createSegmentGroup(MMessage message, ISegmentEntry segmentGroupEntry) {
        MSegment segmentGroup = new MSegment(segmentGroupEntry.getName(), segmentGroupEntry, null, null, null);
        segmentGroup.setGroup(true);
        return segmentGroup;
    }
    private MSegment createSegmentGroupArray(MMessage message, ISegmentEntry segmentGroupEntry) {
        MSegment segmentGroupArray = new MSegment(segmentGroupEntry.getName(), segmentGroupEntry, null, null, null);
        segmentGroupArray.setArray(true);
        return segmentGroupArray;
    }
    
    /**
     * Matches only the current segment against the choice's alternative names; on a match it
     * consumes that one segment and tags it with the choice entry, otherwise it leaves the
     * iterator where it was.
     */
    private MSegment collectListedSegment(MMessage message, SegmentIterator segmentIterator, ISegmentEntry segmentListEntry) {
        MSegment segment = segmentIterator.getSegment();
        if (segment == null) {
            return null;
        }
        for (int i = 0, n = segmentListEntry.getSegmentEntriesCount(); i < n; i++) {
            ISegmentEntry se = segmentListEntry.getSegmentEntry(i);
            if ((segment.getName() != null) && segment.getName().equals(se.getName())) {
                segmentIterator.next();
                return createSegment(message, segmentListEntry, segment);
            }
        }
        return null;
    }
    /**
     * The array carries the named segment's definition for the message version, so message must be
     * non-null.
     */
    private MSegment createSegmentArray(MMessage message, ISegmentEntry segmentEntry, String segmentName) {
        MSegment segmentArray = new MSegment(segmentName, segmentEntry, getSegmentDefinition(segmentName, message.getVersion()), null, null);
        segmentArray.setArray(true);
        return segmentArray;
    }
    /**
     * Nothing is copied: the parsed segment itself is tagged with the entry and returned, so it is
     * the same object in the flat list and in the tree.
     */
    private MSegment createSegment(MMessage message, ISegmentEntry segmentEntry, MSegment source) {
        source.segmentEntry = segmentEntry;
        return source;
    }
    private boolean isExpectedSegment(String expectedSegmentName, MSegment segment) {
        return (segment.getName() != null) && segment.getName().equals(expectedSegmentName);
    }
    
    /**
     * Only a direct member with a text range counts, meaning one taken from the input;
     * placeholders and newly built group or array nodes have no range.
     */
    private boolean containsNonEmptySegment(List<MSegment> elements) {
        if (elements == null) return false;
        for (int i = 0, n = elements.size(); i < n; i++) {
            MSegment segment = elements.get(i);
            if (segment.getTextRange() != null)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * One match is returned as is, several consecutive matches become an array node named after
     * the entry, and none gives null.
     */
    private MSegment collectSingleSegment(MMessage message, SegmentIterator segmentIterator, ISegmentEntry segmentEntry, boolean insideGroup) {
        ArrayList<MSegment> collectedSegments = collectSegmentsToList(message, segmentIterator, segmentEntry, insideGroup);
        if (collectedSegments.size() == 1) {
            return collectedSegments.get(0);
        } else if (collectedSegments.size() > 1) {
            MSegment segmentArray = createSegmentArray(message, segmentEntry, segmentEntry.getName());
            addSegmentsToArray(collectedSegments, segmentArray);
            return segmentArray;
        }
        return null;
    }

    private void addSegmentsToArray(ArrayList<MSegment> segments, MSegment segmentArray) {
        for (int i = 0, n = segments.size(); i < n; i++) {
            segmentArray.addSegment(segments.get(i));
        }
    }
    
    private ArrayList<MSegment> collectSegmentsToList(MMessage message, SegmentIterator segmentIterator, ISegmentEntry segmentEntry, boolean insideGroup) {
        String expectedSegmentName = segmentEntry.getName();
        ArrayList<MSegment> collectedSegments = new ArrayList<MSegment>(2);
        boolean end = false;
        while (!end) {
            MSegment segment = segmentIterator.getSegment();
            if (segment == null) {
                break;
            } else if (isEmptySegment(segment)){
                segmentIterator.next();
            } else if (isExpectedSegment(expectedSegmentName, segment)) {
                collectedSegments.add(createSegment(message, segmentEntry, segment));
                // The first entry of a group is its head: it takes just one segment, so the next
                // occurrence starts a new repetition of the group instead of being absorbed into
                // an array.
                if (insideGroup && segmentEntry.getParentContainer().getSegmentEntryIndex(segmentEntry) == 0) {
                    segmentIterator.next();
                    break;
                }
                segmentIterator.next();
            } else {
                // Any other name ends the run and is left for the next entry.
                break;
            }
        }
        return collectedSegments;
    }
    /**
     * A forward-only cursor over source indexes from start up to but not including end; next stops
     * at the end, and getSegment then returns null, which the collectors treat as end of input.
     */
    private class SegmentIterator {
        List<MSegment> source;
        int startSegmentIndex;
        int endSegmentIndex;
        int idx = 0;
        
        public SegmentIterator(List<MSegment> source, int startSegmentIndex, int endSegmentIndex) {
            this.source = source;
            this.startSegmentIndex = startSegmentIndex;
            this.endSegmentIndex = endSegmentIndex;
            reset();
        }
        public void reset() {
            idx = startSegmentIndex;
        }
        public void next() {
            if (idx < endSegmentIndex) {
                idx++;
            }
        }
        public boolean hasNext() {
            return idx < endSegmentIndex;
        }
        public MSegment getSegment() {
            if (idx < endSegmentIndex) {
                return source.get(idx);
            } 
            return null;
        }
    }
    /**
     * Reads the message field for the version, so it only works after createMessage has set it.
     * Fields are named like PID-1 and expanded from their definitions, with no text.
     */
    private MSegment createEmptySegment(ISegmentEntry segmentEntry) {
        SegmentDefinition definition = getSegmentDefinition(segmentEntry.getName(), message.getVersion());
        MSegment segment = new MSegment(segmentEntry.getName(), segmentEntry, definition, null, null);
        if (definition != null) {
            for (int i = 0, n = definition.getFieldEntriesCount(); i < n; i++) {
                FieldEntry fieldEntry = definition.getFieldEntry(i);
                FieldDefinition fieldDefinition = (schema != null) ? schema.getFieldDefinition(message.getVersion(), fieldEntry.getName()) : null;
                String fName = definition.getName() + "-" + (i + 1);
                MField field = new MField(fName, segment, i, false, 0, fieldEntry, fieldDefinition, null, null);
                parseField(field, null);
                segment.addField(field);
            }
        }
        return segment;
    }

    /**
     * With a source field, copies its child tree under field, keeping ranges and content; with
     * null, builds children from the definition alone. Recursion ends where a definition is null
     * or has no entries.
     */
    private void parseField(MField field, MField mField) {
        if (mField != null) {
            for (int i = 0, n = mField.getFieldsCount(); i < n; i++) {
                MField f = mField.getField(i);
                MField f2 = new MField(f.getName(), field, f.getIndex(), f.isArray(), f.getLevel(), f.getEntry(), f.getDefinition(), f.getTextRange(), f.getContent());
                parseField(f2, f);
                field.addField(f2);
            }
        } else {
            FieldDefinition definition = field.getDefinition();
            if (definition != null) {
                for (int i = 0, n = definition.getFieldEntriesCount(); i < n; i++) {
                    FieldEntry fieldEntry = definition.getFieldEntry(i);
                    FieldDefinition fieldDefinition = (schema != null) ? schema.getFieldDefinition(message.getVersion(), fieldEntry.getName()) : null;
                    String fName = field.getName() + "-" + (i + 1);
                    // Children built from the definition pass on the parent's content, which is
                    // null for placeholders.
                    MField f2 = new MField(fName, field, i, false, field.level + 1, fieldEntry, fieldDefinition, null, field.getContent());
                    parseField(f2, null);
                    field.addField(f2);
                }
            }
        }
    }

    private SegmentDefinition getSegmentDefinition(String name, String version) {
        return schema != null ? schema.getSegmentDefinition(version, name) : null;
    }   
    
    private MMessage createMessage(MSegment msh) {
        MessageInfo info = new MessageInfo();
        // With no MSH the range covers the whole text and info keeps its defaults; otherwise the
        // data starts at the first MSH.
        TextRange dataRange = new TextRange(0, messageContent.length());
        if (msh != null) {
            dataRange = new TextRange(msh.getTextRange().getOffset(), messageContent.length());
            info = MessageInfo.getInfo(messageContent.substring(dataRange.getOffset(), dataRange.getEndOffset()));
        }
        MessageDefinition definition = null;
        // Lookup prefers the structure id and falls back to the message name when the id is empty
        // or unknown; schema must be non-null, which parse ensures.
        if (!info.getStructureId().isEmpty()) {
            definition = schema.getMessageDefinition(info.getVersion(), info.getStructureId());
              //If cannot find Using Structure ID then check using Name instead
            if (definition == null) {
               definition = schema.getMessageDefinition(info.getVersion(), info.getName());
            }                  
        } else {
           definition = schema.getMessageDefinition(info.getVersion(), info.getName());
         }
            
        return new MMessage(info.getName(), 
                info.getVersion(), 
                info.getStructureId(), 
                info.getDelimiters(), 
                definition, dataRange, messageContent);
    }
    
    /**
     * Returns the first MSH only.
     */
    private MSegment findMSH(List<MSegment> segments) {
        if (segments.size() == 0) {
            return null;
        }
        for (int i = 0, n = segments.size(); i < n; i++) {
            MSegment segment = segments.get(i);
            if ("MSH".equals(segment.getName())) {
                return segment;
            }
        }
        return null;
    }
    
    // accessors
    public boolean isIncludeEmpty() {
        return includeEmpty;
    }

    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /**
     * This is also the schema that parse(String) uses; after a parse it is the schema actually
     * used, including a Schema created for a null argument.
     */
    public ISchema getSchema() {
        return schema;
    }

    /**
     * Same effect as setSchema.
     */
    public void setDefinitionFactory(ISchema schema) {
        this.schema = schema;
    }

    public void setSchema(ISchema schema) {
        this.schema = schema;
    }

    public MMessage getMessage() {
        return message;
    }
}
