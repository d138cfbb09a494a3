/*
 * Undoable edit that inserts a new repetition of a repeating segment or segment group directly
 * after an existing one. The constructor reparses the text, finds the segment by path and requires
 * its parent to be an array segment. It prepares one ReplaceTextEdit that inserts the new name
 * line or lines at the existing element's end, and execute and undo delegate to it. It also
 * records the inserted range without the leading newline and the path of the new element.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class AddSegmentArrayElementAfterEdit extends AbstractDocumentEdit
{
    Message message;
    ReplaceTextEdit edit;
    MSegment segment;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String version;
    String segmentPath;
    String addedElementPath;

    public AddSegmentArrayElementAfterEdit(Message message, String segmentPath)
    {
        this.message = message;
        this.segmentPath = segmentPath;
        initialize();
    }

    private void initialize()
    {
        setName("Add Segment to Array");
        MParser s = new MParser();
        s.parse(message.getText(), message.getSchema());
        MMessage msg = s.getMessage();
        MSegment segment = (MSegment)MUtil.findElementByPath(msg, segmentPath);
        delimiters = msg.getDelimiters();
        version = msg.getVersion();

        // Throws unless the direct parent container is a segment flagged as an array.
        boolean parentIsArray = segment.getParentContainer() instanceof MSegment && ((MSegment)segment.getParentContainer()).isArray();
        if(!parentIsArray)
            throw new RuntimeException("Array element required.");

        MSegment parentArray = (MSegment)segment.getParentContainer();

        int insertOffs = segment.getTextRange().getEndOffset();
        // A newline separates segments in the message text, so it goes before the new name when
        // appending at the end.
        String insertData = "\n"+createSegment(segment.getName());
        // A group with at least two members gets the names of its first two member segments as two
        // lines; otherwise the element's own name is used.
        if(segment.isGroup() && segment.getSegmentsCount()>=2)
            insertData = "\n"+createSegment(segment.getSegment(0).getName()) +"\n"+createSegment(segment.getSegment(1).getName()); 

        // Offsets skip the leading newline; inserting "\nPID" at 50 gives data at 51, length 3.
        dataOffs = insertOffs + 1; 
        // For a group, "\nA\nB" gives length 4, covering both names and the newline between them.
        dataLength = insertData.length()-1; 
        edit = new ReplaceTextEdit(message, insertOffs, 0, insertData);

        TextRange dataRange = new TextRange(getDataOffs(), getDataOffs()+ getDataLength());

        // The segment's index in the array plus 2 becomes the bracketed index of the new path;
        // index 0 gives [2].
        addedElementPath = changeIndex(segmentPath, parentArray.getSegmentIndex(segment)+2);
    }
    /**
     * Drops everything from the last '[' onward and appends "[idx]", so "X/PID[1]" with 3 gives
     * "X/PID[3]". With no '[', indexOf returns -1, nothing is removed, and "[idx]" is appended to
     * the whole path.
     */
    private String changeIndex(String path, int idx)
    {
        StringBuffer sb = new StringBuffer(path);
        sb.reverse();
        sb.delete(0, sb.indexOf("[")+1);
        sb.reverse();
        sb.append("[").append(idx).append("]");
        return sb.toString();
    }

    /**
     * Returns only the name, so the new segment line carries no fields.
     */
    private String createSegment(String segmentName)
    {
        return segmentName;
    }

    public void execute()
    {
        edit.execute(); 
    }

    public void undo()
    {
        edit.undo();
    }

    public int getDataOffs(){
        return dataOffs;
    }

    public int getDataLength(){
        return dataLength;
    }

    public String getAddedElementPath(){
        return addedElementPath;
    }
}
