/*
 * Makes a field exist in the current message by inserting the missing segment name and delimiters
 * that lead up to it, then puts the caret at that field. Construction parses the message, finds
 * the field by path, and takes one of three routes: when its segment is absent, a new line
 * carrying the segment name and delimiters is built after the nearest real segment before it; when
 * the segment exists but the field does not, delimiters are added after the nearest real sibling
 * at each nesting level; when the field exists, nothing is inserted. execute and undo change the
 * captured message directly, using the prepared InsertDataEdit only for its offset and text, and
 * they restore or move the caret and selection themselves.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.StringHelper;

import java.util.Date;
import java.util.List;

/** 
 * Add a field to the message.
 * Uses InsertDataEdit to insert a field.
 */
public class AddFieldEdit extends AbstractDocumentEdit {

    Document document;
    /**
     * Holds the offset and text to insert; execute and undo read them instead of calling execute
     * or undo on it.
     */
    InsertDataEdit edit;
    int dataOffs;
    /**
     * Not assigned in this class, so it stays 0 and fieldBounds is an empty range, a caret
     * position at dataOffs.
     */
    int dataLength;
    Delimiters delimiters;
    String version;
    Date currentDate;
    /**
     * Empty range at dataOffs, used as the selection after execute and returned by
     * getFieldDataRange.
     */
    DataRange fieldBounds;
    String fieldPath;
    
    IDefinitionFactory definitionFactory;
    String forcedVersion;
    String defaultVersion;

    /**
     * Message captured at construction; execute and undo work on this object and then make it
     * current again.
     */
    Message message;
    /**
     * Caret and selection from before the edit, restored by undo.
     */
    int caretBefore;
    DataRange selectionBefore;
    
    /**
     * Computes the insertion at once; the version strings are handed to the parser before parsing.
     */
    public AddFieldEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
        this.document = document;
        this.fieldPath = fieldPath;
        this.definitionFactory = definitionFactory;
        this.forcedVersion = forcedVersion;
        this.defaultVersion = defaultVersion;
        initialize();
    }

    /**
     * Leaves forcedVersion and defaultVersion null for the parser.
     */
    public AddFieldEdit(Document document, String fieldPath, IDefinitionFactory definitionFactory) {
        this.document = document;
        this.fieldPath = fieldPath;
        this.definitionFactory = definitionFactory;
        initialize();
    }

    private void initialize() {
        setName("Add Field");
        message = document.getCurrentMessage();
        caretBefore = message.getEditorModel().getCaretPosition();
        selectionBefore = message.getEditorModel().getSelection();
        MSxStructure structure = new MSxStructure(message.getData());
        structure.setDefinitionFactory(definitionFactory);
        structure.setForcedVersion(forcedVersion);
        structure.setDefaultVersion(defaultVersion);
        structure.parse();
        // The path must resolve to a field, or the cast throws ClassCastException.
        MSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), fieldPath);
        IMSxMessage msg = structure.getMessage();
        delimiters = msg.getDelimiters();
        version = msg.getVersion();
        
        int offs = -1;
        StringBuffer sb = new StringBuffer();
        IMSxSegment segment = field.getParentSegment();
        // An unreal segment is one that the definitions describe but the data lacks; a whole
        // segment line must then be created.
        if(!segment.isReal()) { // segment does not exist - add an entire segment 
            // Descends through groups via their first child, so the name written is a concrete
            // segment's name, not a group's.
            while(segment.isGroup()) {
                segment = segment.getSegment(0);
            }
            
            // The flat, ordered list lets indexes be compared between the new segment and the real
            // segments around it.
            List<IMSxSegment> allSegments = MSxUtil.appendSegments(segment.getParentMessage(), null); // building all real and unreal in a flat list
            IMSxSegment realSegment = getRealSegmentBefore(allSegments, segment); // getting a real segment that is before this one
            // Without a real segment in front there is no place to anchor the new line, so
            // construction fails with a RuntimeException.
            if(realSegment != null && realSegment.isReal()) {
                
                int idx0 = allSegments.indexOf(realSegment);
                int idx1 = allSegments.indexOf(segment);
                // Returns extra segment lines, only when a segment with the same name lies between
                // the anchor and the new position.
                String sgmData = buildSegmentsString(allSegments, idx0, idx1, segment.getName());
                
                // New text goes at the end of the anchor segment and begins with a newline, so
                // each added segment starts its own line.
                offs = realSegment.getDataRange().getEndOffset();
                 
                sb.append(sgmData);
                sb.append(getNewline()).append(segment.getName());
                
                StringBuffer sbf = new StringBuffer();
                boolean end = false;
                IMSxFieldContainer container;
                IMSxField currentField = field;
                // Walks from the field up through its containers, prepending that level's
                // delimiter once per preceding sibling; at level 0 one more is added to separate
                // the first field from the segment name. For a component at index 1 of field 2,
                // this gives "NAME", three field delimiters, then one component delimiter.
                while(end != true && !currentField.isReal() && (currentField.getParentElement() instanceof IMSxFieldContainer)) {
                    container = (IMSxFieldContainer) currentField.getParentElement();
                    int delimitersToAdd = container.getFieldIndex(currentField);
                    if(currentField.getLevel() == 0) {
                        delimitersToAdd++;
                    }
                    sbf.insert(0, StringHelper.getSequence(getDelimiter(currentField), delimitersToAdd));
                    if(container instanceof IMSxField) {
                        currentField = (IMSxField) container;
                    } else {
                        break;
                    }
                }
                sb.append(sbf.toString());
                
                // Caret goes right after the inserted text, where the field's value begins.
                dataOffs = offs + sb.length();                
                edit = new InsertDataEdit(document, offs, sb.toString());
            } else {
                throw new RuntimeException("Preceeding segment not found.");
            }
        } else { // exists
            // Default anchor is the end of the existing segment; the branches below may move it.
            offs = segment.getDataRange().getEndOffset();
            if(!field.isReal()) { // field does not exist - find the non existent delimiters 
                boolean end = false;
                IMSxFieldContainer container;
                IMSxField currentField = field;
                // Climbs the unreal levels, each time adding just enough delimiters after the
                // nearest real sibling. With real fields up to index 3 and target field 5, two
                // field delimiters go after field 3; for component 2 of that field, two component
                // delimiters are prepended first, giving two field and then two component
                // delimiters.
                while(end != true && !currentField.isReal() && (currentField.getParentElement() instanceof IMSxFieldContainer)) {
                    container = (IMSxFieldContainer) currentField.getParentElement();
                    int fieldIdx = container.getFieldIndex(currentField);
                    int realFieldIdx = getRealFieldIndex(container, fieldIdx);
                    int delimitersToAdd = fieldIdx - realFieldIdx;
                    // No real sibling at this level: count from the container's start, with the
                    // level-0 extra for the segment-name separator.
                    if(realFieldIdx == -1) {
                        delimitersToAdd = fieldIdx;
                        if(currentField.getLevel() == 0) {
                            delimitersToAdd++;
                        }
                    }
                    if(realFieldIdx >= 0) {
                        // offs is overwritten on every level, so the final anchor is the real
                        // sibling found at the outermost unreal level, and the outer delimiters
                        // come first in sb.
                        offs = container.getField(realFieldIdx).getDataRange().getEndOffset();
                    } else { // no real field in container, using container's location
                        DataRange parentDataRange = ((IMSxElement)container).getDataRange();
                        // Falls back to the segment end when the container has no data range.
                        offs = parentDataRange != null ? parentDataRange.getEndOffset() : segment.getDataRange().getEndOffset();
                    }
                    char delimiter = getDelimiter(currentField);     
                    sb.insert(0, StringHelper.getSequence(delimiter, delimitersToAdd));
                    if(container instanceof IMSxField) {
                        currentField = (IMSxField) container;
                    } else {
                        break;
                    }
                }                
            } else { // field exists
                // Field already present: sb stays empty, so nothing is inserted and only the caret
                // moves to the field's start.
                offs = field.getDataRange().getStartOffset();
            }
            dataOffs = offs + sb.length();
            edit = new InsertDataEdit(document, offs, sb.toString());
        }
        
        fieldBounds = new DataRange(dataOffs, dataOffs + dataLength);
        setSelectionStateBefore(SelectionState.create(document));
        setSelectionStateAfter(SelectionState.create(document));
        getSelectionStateAfter().setDataSelection(fieldBounds);
    }
        
    /**
     * Scans backward from sgm for the nearest real segment; if sgm is not in the list, indexOf
     * gives -1, the loop never runs, and null is returned.
     */
    private IMSxSegment getRealSegmentBefore(List<IMSxSegment> segments, IMSxSegment sgm) {
        int idx = segments.indexOf(sgm);
        for(int i = idx - 1; i >= 0; i--) {
            IMSxSegment s = segments.get(i);
            if(s.isReal()) {
                return s;
            }
        }
        return null;
    }
    
    /**
     * Empty unless requiresShielding finds the new segment's name in the range idx0 (inclusive) to
     * idx1 (exclusive).
     */
    private String buildSegmentsString(List<IMSxSegment> segments, int idx0, int idx1, String segmentName) {
               
        StringBuffer sb = new StringBuffer();
        
        if(requiresShielding(segments, idx0, idx1, segmentName)) {
            applyShielding(sb, segments, idx0, idx1, segmentName);
        }
        
        return sb.toString();
    }
    
    /**
     * Check whether a segment name appears between idx0 and idx1 in segments list.
     */
    private boolean requiresShielding(List<IMSxSegment> segments, int idx0, int idx1, String segmentName) {
        for(int i = idx0; i < idx1; i++) {
            IMSxSegment s = segments.get(i);
            if(s.getName().equals(segmentName)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * For each segment in the range that has the new segment's name, it writes that segment's name
     * (except at idx0, which already exists) and the name of the segment after it, if that one is
     * still before idx1. With list X(idx0), Y, Z, Y(idx1), the result is "\rY\rZ", so the new Y
     * line follows a Z line.
     */
    private void applyShielding(StringBuffer sb, List<IMSxSegment> segments, int idx0, int idx1, String segmentName) {
        for(int i = idx0; i < idx1; i++) {
            IMSxSegment s = segments.get(i);
            if(segmentName.equals(s.getName())) {
                if(i > idx0) {
                    sb.append(getNewline()).append(s.getName());
                }
                if(i + 1 < idx1) {
                    s = segments.get(i + 1);
                    sb.append(getNewline()).append(s.getName());
                }
            }
        }
    }

    private char getNewline() {
        // Segment lines are separated by a carriage return.
        return '\r';
    }

    /**
     * Gets the index of the nearest real field before idx in a container, or -1 if there is none.
     */
    private int getRealFieldIndex(IMSxFieldContainer container, int idx) {
        // A value of -1 tells the caller to count delimiters from the container's start.
        int res = -1;
        for(int i = idx - 1; i >= 0; i--) {
            IMSxField f = container.getField(i);
            if(f.isReal()) {
                return i;
            }
        }
        
        return res;
    }
        
    /**
     * Level 0 uses the field delimiter, 1 the component and 2 the subcomponent delimiter; any
     * other level throws. A segment without delimiters falls back to a default Delimiters
     * instance.
     */
    private char getDelimiter(IMSxField field) {
        Delimiters delimiters = field.getParentSegment().getDelimiters();
        if(delimiters == null) {
            delimiters = new Delimiters();
        }
        char delimiter = delimiters.getComponentDelimiter();
        if(field.getLevel() == 0) {
            delimiter = delimiters.getFieldDelimiter();
        } else if(field.getLevel() == 1) {
            delimiter = delimiters.getComponentDelimiter();
        } else if(field.getLevel() == 2) {
            delimiter = delimiters.getSubcomponentDelimiter();
        } else {
            throw new RuntimeException("Wrong field level.");
        }
        return delimiter;
    }
    
    /**
     * Executes the edit.
     */
    public void execute() {
        // Inserts into the captured message itself, then puts the caret after the inserted text
        // and selects fieldBounds.
        message.insertData(edit.getOffs(), edit.getStr());
        message.getEditorModel().setCaretPosition(dataOffs);
        message.getEditorModel().setSelection(fieldBounds);
        // Makes the edited message current again in case a different one was current.
        document.setCurrentMessage(message);
    }

    /**
     * Undoes the edit.
     */
    public void undo() {
        // Removes the same length at the same offset as execute inserted, then restores the caret
        // and selection saved at construction.
        message.removeData(edit.getOffs(), edit.getStr().length());
        message.getEditorModel().setCaretPosition(caretBefore);
        message.getEditorModel().setSelection(selectionBefore);
        document.setCurrentMessage(message);
    }

    /**
     * Empty range at the field's data start after execute.
     */
    public DataRange getFieldDataRange() {
        return fieldBounds;
    }

}
