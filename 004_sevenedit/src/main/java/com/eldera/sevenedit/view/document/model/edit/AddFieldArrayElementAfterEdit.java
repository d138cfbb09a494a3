/*
 * Undoable edit that inserts a new repetition after an existing field repetition in a message's
 * text. The constructor reparses the current text against the message's schema and finds the field
 * by path. It then prepares one ReplaceTextEdit that inserts the repeat delimiter plus the
 * optional value at the field's end offset; execute and undo only delegate to it. It also records
 * where the new value lands and the path of the new element.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class AddFieldArrayElementAfterEdit extends AbstractDocumentEdit
{
    Message message;
    ReplaceTextEdit edit;
    int addedElementStartOffset;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String fieldPath;
    String value;
    String addedElementPath = "";

    public AddFieldArrayElementAfterEdit(Message message, String fieldPath, String value)
    {
        this.message = message;
        this.fieldPath = fieldPath;
        this.value = value;
        initialize();
    }

    private void initialize()
    {
        setName("Add Field to Array");
        MParser s = new MParser();
        s.parse(message.getText(), message.getSchema());
        MMessage msg = s.getMessage();
        MField field = (MField) MUtil.findElementByPath(msg, fieldPath);
        MField parentArray = (MField) field.getParentElement();

        delimiters = msg.getDelimiters();

        StringBuffer sb = new StringBuffer();
        sb.append(delimiters.getRepeatDelimiter());
        // A null value inserts only the delimiter, which leaves an empty repetition with data
        // length 0.
        if (value != null)
            sb.append(value);

        edit = new ReplaceTextEdit(message, field.getTextRange().getEndOffset(), 0, sb.toString());
        // The +1 skips the single delimiter character. For a field ending at 40 with value "X",
        // two characters go in at 40, and the data starts at 41 with length 1.
        dataOffs = field.getTextRange().getEndOffset() + 1;
        dataLength = (value != null) ? value.length() : 0;
        
        // The field's index in its parent plus 2 becomes the new last path step; for example,
        // index 0 gives a path ending in 2.
        addedElementPath = changeIndex(fieldPath, parentArray.getFieldIndex(field) + 2);
    }

    /**
     * Keeps everything up to and including the last '/' and appends idx, so "A/B/1" with 3 gives
     * "A/B/3". A path with no '/' makes delete(0, -1) throw.
     */
    private String changeIndex(String path, int idx)
    {
        StringBuffer sb = new StringBuffer(path);
        sb.reverse();
        sb.delete(0, sb.indexOf("/"));
        sb.reverse();
        sb.append(idx);
        return sb.toString();
    }

    public void execute()
    {
        edit.execute();
    }

    public void undo()
    {
        edit.undo();
    }

    public int getDataOffs()
    {
        return dataOffs;
    }

    public int getDataLength()
    {
        return dataLength;
    }

    public String getAddedElementPath()
    {
        return addedElementPath;
    }
}
