/*
 * Holds one parsed message segment as a tree node. A plain segment keeps its own text range and a
 * list of fields. A group or array instead keeps child segments and builds its span from the first
 * and last children that have a range. Adding a child sets the child's parent link and removing it
 * clears the link, which lets getParentMessage climb through parents to the owning MMessage.
 * Counts, requiredness and repetition come from the segment entry, while delimiters and version
 * come from the owning message when one can be reached.
 */
package com.eldera.sevenedit.parser;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

public class MSegment implements MSegmentContainer, MFieldContainer, MElement
{
    String name;
    ISegmentEntry segmentEntry;
    SegmentDefinition definition;
    MSegmentContainer parentContainer;
    boolean group;
    boolean array;
    /**
     * Child segments, created on the first add; a null list and an empty list both mean no
     * children.
     */
    List<MSegment> segments;
    
    /**
     * Stored span, returned only for segments that are neither group nor array; those two build
     * their span from their children instead.
     */
    TextRange textRange;
    List<MField> fields;
    String content;

    public MSegment(String name, ISegmentEntry se, SegmentDefinition def, TextRange range, String content)
    {
        segmentEntry = se;
        definition = def;
        this.name = name;
        this.content = content;
        textRange = range;
    }

    /**
     * Skips children without a text range; returns null when no child has one.
     */
    private MSegment getFirstRealSegment()
    {
        int n = getSegmentsCount();
        for (int i = 0; i < n; i ++)
        {
            if (getSegment(i).isReal())
                return getSegment(i);
        }

        return null;
    }

    private MSegment getLastRealSegment()
    {
        for (int i = getSegmentsCount() - 1; i >= 0; i --)
        {
            if (getSegment(i).isReal())
                return getSegment(i);
        }

        return null;
    }

    public Delimiters getDelimiters()
    {
        return getParentMessage().getDelimiters();
    }

    public SegmentDefinition getDefinition()
    {
        return definition;
    }

    public ISegmentEntry getEntry()
    {
        return segmentEntry;
    }

    public String getName()
    {
        return name;
    }

    public MSegmentContainer getParentContainer()
    {
        return parentContainer;
    }

    /**
     * Uses the owning message's version when one exists; a detached segment falls back to its
     * definition, or to the empty string if it has none.
     */
    public String getVersion()
    {
        if (getParentMessage() != null)
            return getParentMessage().getVersion();

        return getDefinition() != null ? getDefinition().getVersion() : "";
    }

    public boolean isRequired()
    {
        return getMinCount() > 0;
    }

    /**
     * A max count of 0 counts as unbounded, so 0 and anything above 1 are repeating; with no entry
     * the max is 0, so the segment counts as repeating.
     */
    public boolean isRepeating()
    {
        return getMaxCount() == 0 || getMaxCount() > 1;
    }

    public int getMinCount()
    {
        return getEntry() != null ? getEntry().getMinCount() : 0;
    }

    public int getMaxCount()
    {
        return getEntry() != null ? getEntry().getMaxCount() : 0;
    }

    public boolean isArray()
    {
        return array;
    }

    public boolean isGroup()
    {
        return group;
    }

    /**
     * Recurses into the last real child, so children ending at 40 and 75 give 75; if children
     * exist but none is real it returns -1 without looking at getTextRange.
     */
    public int getEndOffset()
    {
        if (segments != null && segments.size() > 0)
        {
            for (int i = segments.size() - 1; i >= 0; i --)
            {
                MSegment sgm = segments.get(i);
                if (sgm.isReal())
                    return sgm.getEndOffset();
            }
        }
        else if (getTextRange() != null)
            return getTextRange().getEndOffset();

        return -1;
    }

    /**
     * When both offsets are unknown this is -1 - -1 = 0.
     */
    public int getLength()
    {
        return getEndOffset() - getStartOffset();
    }

    /**
     * For a group or array, returns a new range from the first real child's start to the last real
     * child's end, so children at 10-30 and 31-55 give 10-55; with no real child it returns null,
     * which makes isReal false.
     */
    public TextRange getTextRange()
    {
        if (isArray() || isGroup())
        {
            MSegment sgm1 = getFirstRealSegment();
            MSegment sgm2 = getLastRealSegment();
            if (sgm1 != null && sgm2 != null)
                return new TextRange(sgm1.getTextRange().getOffset(), sgm2.getTextRange().getEndOffset());
        }
        else
            return textRange;

        return null;
    }

    public int getStartOffset()
    {
        if (segments != null && segments.size() > 0)
        {
            int n = segments.size();
            for (int i = 0; i < n; i ++)
            {
                MSegment sgm = segments.get(i);
                if (sgm.isReal())
                    return sgm.getStartOffset();
            }
        }
        else if (getTextRange() != null)
            return getTextRange().getOffset();

        return -1;
    }

    /**
     * List.add throws for an idx outside 0..count; the parent link is set only after the insert
     * succeeds.
     */
    public void addSegment(int idx, MSegment segment)
    {
        if (segments == null)
            segments = new ArrayList<MSegment>(1);

        segments.add(idx, segment);
        registerParent(segment);
    }

    public void addSegment(MSegment segment)
    {
        addSegment(getSegmentsCount(), segment);
    }

    public void removeSegment(MSegment segment)
    {
        removeSegment(getSegmentIndex(segment));
    }

    /**
     * Ignores indexes out of range, including the -1 that getSegmentIndex returns for a segment
     * not found, and clears the removed child's parent link.
     */
    public void removeSegment(int idx)
    {
        if (idx < 0 || idx >= getSegmentsCount())
            return;

        MSegment segment = getSegment(idx);
        segments.remove(idx);
        unregisterParent(segment);
    }

    private void registerParent(MSegment segment)
    {
        if (segment != null)
            segment.setParentContainer(this);
    }

    private void unregisterParent(MSegment segment)
    {
        if (segment != null)
            segment.setParentContainer(null);
    }

    public MSegment getSegment(int idx)
    {
        return (segments != null && idx >= 0 && idx < segments.size()) ? segments.get(idx) : null;
    }

    public int getSegmentIndex(MSegment segment)
    {
        return segments != null ? segments.indexOf(segment) : -1;
    }

    /**
     * Scans in order and returns the first child whose inclusive start..end covers offs, so an
     * offset on the boundary between two children selects the earlier one.
     */
    public int getSegmentIndexByOffset(int offs)
    {
        if (segments == null || offs < 0)
            return -1;

        int n = segments.size();
        for (int i = 0; i  < n; i ++)
        {
            MSegment segment = getSegment(i);
            if (segment.getStartOffset() <= offs && offs <= segment.getEndOffset())
                return i;
        }

        return -1;
    }

    /**
     * Skips fields without a range; how boundaries are treated depends on TextRange.contains.
     */
    public int getFieldIndexByOffset(int offs)
    {
        if (fields == null)
            return -1;

        int n = fields.size();
        for (int i = 0; i < n; i ++)
        {
            MField field = fields.get(i);
            if (field.getTextRange() != null && field.getTextRange().contains(offs))
                return i;
        }

        return -1;
    }

    public int getSegmentsCount()
    {
        return segments != null ? segments.size() : 0;
    }

    public void setGroup(boolean group)
    {
        this.group = group;
    }

    public void setArray(boolean array)
    {
        this.array = array;
    }

    public ISegmentEntry getSegmentEntry()
    {
        return segmentEntry;
    }

    public void setSegmentEntry(ISegmentEntry segmentEntry)
    {
        this.segmentEntry = segmentEntry;
    }

    public void setParentContainer(MSegmentContainer parentContainer)
    {
        this.parentContainer = parentContainer;
    }

    /**
     * Exposes child segments when any exist, otherwise fields, so indexes here refer to one list
     * or the other and never to both.
     */
    public MElement getChildAt(int idx)
    {
        if (segments != null && segments.size() > 0)
            return getSegment(idx);
        else if (fields != null && fields.size() > 0)
            return getField(idx);

        return null;
    }

    public int getChildrenCount()
    {
        if (segments != null && segments.size() > 0)
            return getSegmentsCount();
        else if (fields != null && fields.size() > 0)
            return getFieldsCount();

        return 0;
    }

    /**
     * The cast follows the list chosen above, so passing an element of the other kind throws
     * ClassCastException.
     */
    public int getChildIndex(MElement node)
    {
        if (segments != null && segments.size() > 0)
            return getSegmentIndex((MSegment)node);
        else if (fields != null && fields.size() > 0)
            return getFieldIndex((MField)node);

        return -1;
    }

    public int getChildIndexByOffset(int offs)
    {
        if (segments != null && segments.size() > 0)
            return getSegmentIndexByOffset(offs);
        else if (fields != null && fields.size() > 0)
            return getFieldIndexByOffset(offs);

        return -1;
    }

    public MElement getParentElement()
    {
        return (MElement)parentContainer;
    }

    /**
     * For groups and arrays this is true only when at least one child is real, since getTextRange
     * derives from them.
     */
    public boolean isReal()
    {
        return getTextRange() != null;
    }

    public void addField(int idx, MField field)
    {
        if (fields == null)
            fields = new ArrayList<MField>(1);

        fields.add(idx, field);
    }
    
    /**
     * List.set only replaces an existing slot, so on a newly created empty list any idx throws
     * IndexOutOfBoundsException.
     */
    public void setField(int idx, MField field)
    {
        if (fields == null)
            fields = new ArrayList<MField>(1);

        fields.set(idx, field);
    }

    public void addField(MField field)
    {
        if (fields == null)
            fields = new ArrayList<MField>(1);

        fields.add(field);
    }

    /**
     * Removes the first element equal to field and does nothing if it is absent.
     */
    public void removeField(MFieldContainer field)
    {
        if (fields == null || field == null)
            return;

        fields.remove(field);
    }

    public void removeField(int idx)
    {
        removeField(getField(idx));
    }

    /**
     * Returns null for any index outside 0..count-1 instead of throwing.
     */
    public MField getField(int idx)
    {
        if (idx < 0 || idx >= getFieldsCount())
            return null;

        return fields != null ? fields.get(idx) : null;
    }

    public int getFieldIndex(MField field)
    {
        if (fields == null || field == null)
            return -1;

        return fields.indexOf(field);
    }

    public int getFieldsCount()
    {
        return fields != null ? fields.size() : 0;
    }

    /**
     * The entry's description wins over the definition's, and the fixed text is used only when
     * both are null.
     */
    public String getDescription()
    {
        if (segmentEntry != null)
            return segmentEntry.getDescription();

        if (definition != null)
            return definition.getDescription();

        return "Undefined Segment";
    }

    /**
     * A plain segment is empty when it has no stored range or when that range is empty.
     */
    public boolean isEmpty()
    {
        // A group or array is empty only if every child is empty; one with no children counts as empty.
        if (group || array)
        {
            for (int i = 0; i < getSegmentsCount(); i ++)
            {
                if (!getSegment(i).isEmpty())
                    return false;
            }

            return true;
        }

        return textRange == null || textRange.isEmpty();
    }

    public String getPath()
    {
        return MUtil.getElementPath(this);
    }

    /**
     * Climbs through parent containers and casts any container that is not an MMessage to
     * MSegment; a segment with no parent returns null.
     */
    public MMessage getParentMessage()
    {
        if (getParentContainer() instanceof MMessage)
            return (MMessage)getParentContainer();

        if (getParentContainer() == null)
            return null;

        return ((MSegment)getParentContainer()).getParentMessage();
    }

    public String getContent()
    {
        return content;
    }
    
    @Override
    public String toString()
    {
        return String.format("Segment (name: '%s', description: '%s', range: %s)", getName(), getDescription(), getTextRange());
    }
}
