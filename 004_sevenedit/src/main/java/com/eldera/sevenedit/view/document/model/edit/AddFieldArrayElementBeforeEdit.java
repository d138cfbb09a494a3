/*
 * Undoable edit that inserts a new repetition in front of an existing field repetition. The
 * constructor reparses the text and finds the field by path. It builds a ReplaceTextEdit that
 * inserts the optional value followed by the repeat delimiter at the field's start. The existing
 * repetition shifts right, and the new value begins exactly at the old start offset; execute and
 * undo delegate to the ReplaceTextEdit.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

public class AddFieldArrayElementBeforeEdit extends AbstractDocumentEdit
{
    Message message;
    ReplaceTextEdit edit;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String fieldPath;
    String value;

    public AddFieldArrayElementBeforeEdit(Message message, String fieldPath, String value)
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
        delimiters = msg.getDelimiters();

        StringBuffer sb = new StringBuffer();
        // A null value inserts only the delimiter, giving an empty repetition with data length 0.
        sb.append((value != null) ? value : "");
        sb.append(delimiters.getRepeatDelimiter());

        edit = new ReplaceTextEdit(message, field.getTextRange().getOffset(), 0, sb.toString());
        // No shift is needed because the value comes first: a field at 30 with value "AB" gives
        // data at 30, length 2.
        dataOffs = field.getTextRange().getOffset();
        dataLength = (value != null) ? value.length() : 0;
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
}
