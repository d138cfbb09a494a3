/*
 * Builds and applies one text insertion that creates the separators, and if needed the segment
 * lines, leading up to a field the schema knows but the message text lacks. initialize reparses
 * the text against the schema, locates the field by path, and computes insertOffset, insertText
 * and the offset where the field's data would start. execute inserts that text, moves the caret
 * and selection there and makes the message current. undo deletes the same number of characters at
 * the same offset. The segment may be absent from the text, in which case new lines go after the
 * nearest preceding real segment, or present, in which case only the missing separators are
 * inserted.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MFieldContainer;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.Date;
import java.util.List;

/**
 * AddFieldEdit is intended to generically handle all possible cases related to adding new non-existing fields. 
 */
public class AddFieldEdit extends AbstractDocumentEdit
{
    int dataOffs;
    /**
     * Never assigned, so it stays 0 and the selection set by execute is an empty range at
     * dataOffs.
     */
    int dataLength;
    Delimiters delimiters;
    String version;
    Date currentDate;
    /**
     * Spans dataOffs to dataOffs + dataLength, which here marks only the point where the new
     * field's data would begin.
     */
    TextRange fieldBounds;

    String fieldPath;
    Message message;
    /**
     * Computed once in initialize. undo depends on these staying unchanged so it removes exactly
     * insertText.length() characters at this offset.
     */
    int insertOffset;
    String insertText;

    public AddFieldEdit(Message message, String fieldPath)
    {
        this.message = message;
        this.fieldPath = fieldPath;
        initialize();
    }

    private void initialize()
    {
        setName("Add Field");
        MParser s = new MParser();
        s.parse(message.getText(), message.getSchema());
        MMessage msg = s.getMessage();
        MField field = (MField) MUtil.findElementByPath(msg, fieldPath);
        delimiters = msg.getDelimiters();
        version = msg.getVersion();
        
        int offs = -1;
        StringBuffer sb = new StringBuffer();

        MSegment segment = field.getParentSegment();
        // The segment is not in the text, so its line must be built and anchored after an existing
        // segment.
        if (!segment.isReal())
        {
            // Descends through groups to the first non-group segment. Its name is written on the
            // new line, and its position drives the search for an anchor.
            while (segment.isGroup())
                segment = segment.getSegment(0);

            List<MSegment> allSegments = MUtil.appendSegments(segment.getParentMessage(), null);
            MSegment realSegment = getRealSegmentBefore(allSegments, segment);
            // With no real segment before it there is no offset to anchor to, so construction
            // fails.
            if (realSegment == null || !realSegment.isReal())
                throw new RuntimeException("Preceeding segment not found.");

            int idx0 = allSegments.indexOf(realSegment);
            int idx1 = allSegments.indexOf(segment);
            // Extra segment lines may be needed between the anchor and the new segment;
            // applyShielding decides which.
            String sgmData = buildSegmentsString(allSegments, idx0, idx1, segment.getName());

            // The new text goes right after the anchor segment and starts with a newline, so the
            // segment name begins its own line.
            offs = realSegment.getTextRange().getEndOffset();
            sb.append(sgmData);
            sb.append(getNewline());
            sb.append(segment.getName());
            StringBuffer sbf = new StringBuffer();
            MField currentField = field;
            boolean end=false;
            // Walks up from the field through ancestors that are not in the text, prefixing each
            // level's separators. In a new segment no sibling exists, so the count equals the
            // field's index.
            while (!end && !currentField.isReal() && currentField.getParentElement() instanceof MFieldContainer)
            {
                MFieldContainer container = (MFieldContainer) currentField.getParentElement();
                // For example, index 2 at level 0 gets 3 field delimiters once the extra one below
                // is added.
                int delimitersToAdd = container.getFieldIndex(currentField);
                if (currentField.getLevel() == 0) // for fields directly below segment add also one extra delimiter
                    delimitersToAdd++;
                // Inserting at 0 puts outer levels first, so a parent field's delimiters come
                // before its child's component delimiters.
                sbf.insert(0, StringHelper.getSequence(getDelimiter(currentField), delimitersToAdd));
                // break out of the look if parent is segment since we don't add any
                // additional data for segment itself. Segment name has already be added.
                if (!(container instanceof MField))
                    break;
                currentField = (MField) container;
            }
            sb.append(sbf.toString());

            // The field's data would start right after everything inserted, so its offset is the
            // anchor plus the built length.
            dataOffs = offs + sb.length();
            insertOffset = offs;
            insertText = sb.toString();
        }
        else
        {   // segment is real
            // This is the default anchor. The loop below replaces it with the end of the nearest
            // real sibling or of the parent.
            offs = segment.getTextRange().getEndOffset();
            if (!field.isReal())
            {
                // navigate backwards until real field is reached. see if more delimiters or other types required to be added
                boolean end = false;
                MField currentField = field;
                while (!end && !currentField.isReal() && currentField.getParentElement() instanceof MFieldContainer)
                {
                    MFieldContainer container = (MFieldContainer) currentField.getParentElement();
                    // TODO if multiple but non-consecutive new fields added this may produce incorrect results. fix.
                    int fieldIdx = container.getFieldIndex(currentField);
                    // Only the gap between the last real sibling and the field needs separators: a
                    // real sibling at 1 and the field at 4 give 3.
                    int realFieldIdx = getRealFieldIndex(container, fieldIdx);
                    int delimitersToAdd = fieldIdx - realFieldIdx;
                    // With no real sibling before it, the count runs from the container start, as
                    // in the new-segment case.
                    if(realFieldIdx==-1){
                        delimitersToAdd = fieldIdx;
                        if (currentField.getLevel() == 0) // for fields directly below segment add also one extra delimiter
                            delimitersToAdd++;
                    }
                    // Each level reassigns offs, so the anchor found for the last, outermost level
                    // processed is where the text goes.
                    if (realFieldIdx >= 0)
                        offs = container.getField(realFieldIdx).getTextRange().getEndOffset();
                    else{
                        TextRange parentDataRange = ((MElement)container).getTextRange(); 
                        // A parent with no text range falls back to the segment's end.
                        offs = (parentDataRange!=null)?parentDataRange.getEndOffset(): segment.getTextRange().getEndOffset();
                    }


                    char delimiter = getDelimiter(currentField);
                    sb.insert(0, StringHelper.getSequence(delimiter, delimitersToAdd));

                    // break out of the look if parent is segment since we don't add any
                    // additional data for segment itself. Segment delimiter has already be added.
                    if (!(container instanceof MField))
                        break;
                    currentField = (MField) container;
                }
            }
            else
                offs = field.getTextRange().getOffset();
            // For a real field, offs is the field's start and sb is empty, so nothing is inserted
            // and dataOffs is that start.
            dataOffs = offs + sb.length();
            insertOffset = offs;
            insertText = sb.toString();
        }
        fieldBounds = new TextRange(dataOffs, dataOffs + dataLength);
    }

    /**
     * Scans backwards from sgm's position and returns null if none is real. If sgm is not in the
     * list, indexOf gives -1 and the loop never runs.
     */
    private MSegment getRealSegmentBefore(List<MSegment> segments, MSegment sgm)
    {
        int idx = segments.indexOf(sgm);
        for (int i = idx - 1; i >= 0; i--)
        {
            MSegment s = segments.get(i);
            if (s.isReal())
                return s;
        }
        return null;
    }

    private String buildSegmentsString(List<MSegment> segments, int idx0, int idx1, String segmentName)
    {
        StringBuffer sb = new StringBuffer();
        if (requiresShielding(segments, idx0, idx1, segmentName))
            applyShielding(sb, segments, idx0, idx1, segmentName);
        return sb.toString();
    }

    /**
     * True when a segment with the new segment's name lies between the anchor (inclusive) and the
     * new segment (exclusive).
     */
    private boolean requiresShielding(List<MSegment> segments, int idx0, int idx1, String segmentName)
    {
        for (int i = idx0; i < idx1; i++)
        {
            MSegment s = segments.get(i);
            if (s.getName().equals(segmentName))
                return true;
        }
        return false;
    }

    /**
     * For each same-named segment in that range, writes its name on a new line unless it is the
     * anchor, then writes the next segment's name if that is still in range. Trace: [A, PID, B,
     * new PID] yields "\nPID\nB".
     */
    private void applyShielding(StringBuffer sb, List<MSegment> segments, int idx0, int idx1, String segmentName)
    {
        for (int i = idx0; i < idx1; i++)
        {
            MSegment s = segments.get(i);
            if (segmentName.equals(s.getName()))
            {
                if (i > idx0)
                {
                    sb.append(getNewline());
                    sb.append(s.getName());
                }
                if (i + 1 < idx1)
                {
                    MSegment s2 = segments.get(i + 1);
                    sb.append(getNewline());
                    sb.append(s2.getName());
                }
            }
        }
    }

    private char getNewline()
    {
        return '\n';
    }

    /**
     * Returns the nearest real sibling before idx, or -1; idx 0 returns -1 without looking.
     */
    private int getRealFieldIndex(MFieldContainer container, int idx)
    {
        int res = -1;
        for (int i = idx - 1; i >= 0; i--)
        {
            MField f = container.getField(i);
            if (f.isReal())
                return i;
        }
        return res;
    }

    /**
     * Maps levels 0, 1 and 2 to the field, component and subcomponent delimiters. A segment
     * without delimiters falls back to a default Delimiters, and any other level throws.
     */
    private char getDelimiter(MField field)
    {
        Delimiters delimiters = field.getParentSegment().getDelimiters();
        if (delimiters == null)
            delimiters = new Delimiters();
        char delimiter = delimiters.getComponentDelimiter();
        if (field.getLevel() == 0)
            delimiter = delimiters.getFieldDelimiter();
        else if (field.getLevel() == 1)
            delimiter = delimiters.getComponentDelimiter();
        else if (field.getLevel() == 2)
            delimiter = delimiters.getSubcomponentDelimiter();
        else
            throw new RuntimeException("Wrong field level.");
        return delimiter;
    }

    public void execute()
    {
        message.replaceText(insertOffset, 0, insertText);
        message.setCaretPosition(insertOffset);
        // Selects fieldBounds so the view lands where the field's data begins, then makes this
        // message current.
        message.setSelection(fieldBounds);
        message.getDocument().setCurrentMessage(message);
    }

    public void undo()
    {
        // Removes exactly the inserted length at the same offset, which matches only while the
        // text is as execute left it.
        message.replaceText(insertOffset, insertText.length(), "");
        message.getDocument().setCurrentMessage(message);
    }

    public TextRange getFieldDataRange()
    {
        return fieldBounds;
    }
}
