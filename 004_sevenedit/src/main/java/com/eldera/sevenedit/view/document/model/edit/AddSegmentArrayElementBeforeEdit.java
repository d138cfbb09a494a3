/*
 * Undoable edit that inserts a new repetition of a repeating segment or group in front of an
 * existing one. The constructor reparses the text, finds the segment by path and requires an
 * array-segment parent. It prepares a ReplaceTextEdit that inserts the name line or lines at the
 * existing element's start offset, and execute and undo delegate to it. The new data starts at
 * that same offset, so the recorded range needs no shift, unlike the insert-after case.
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

public class AddSegmentArrayElementBeforeEdit extends AbstractDocumentEdit
{
    Message message;
    ReplaceTextEdit edit;
    MSegment segment;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String version;
    String segmentPath;

    public AddSegmentArrayElementBeforeEdit(Message message, String segmentPath)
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

        // The existing element starts here, and the inserted text pushes it forward.
        int insertOffs = segment.getTextRange().getOffset();
        // The newline trails here so the original segment starts on the following line.
        String insertData = createSegment(segment.getName())+"\n";
        // A group with two or more members gets its first two member names, each followed by a
        // newline: "A\nB\n" gives data length 4.
        if(segment.isGroup() && segment.getSegmentsCount()>=2)
            insertData = createSegment(segment.getSegment(0).getName()) +"\n"+createSegment(segment.getSegment(1).getName()) + "\n"; 

        dataOffs = insertOffs; 
        // Minus one excludes the trailing newline; "PID\n" at 50 gives data 50, length 3.
        dataLength = insertData.length()-1; 
        edit = new ReplaceTextEdit(message, insertOffs, 0, insertData);

        TextRange dataRange = new TextRange(getDataOffs(), getDataOffs()+ getDataLength());
    }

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
}
