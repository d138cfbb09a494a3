/*
 * Inserts a new repetition of a field directly in front of an existing repetition in the current
 * message. Construction parses the message with the given definition factory and versions, finds
 * the field by path, and prepares an InsertDataEdit that writes the optional value followed by the
 * repeat delimiter at the field's start offset. The after-selection highlights the new value,
 * collapses tree nodes below the parent array and keeps the given path selected. execute and undo
 * only delegate to that prepared insert, whose offset was taken when the edit was built.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.ArrayList;
import java.util.List;

/** 
 * Add an array field's element before another array field element 
 * The given value is used for the new element, or an empty element if no value is specified.
 * Uses InsertDataEdit to insert the new elements.
 */
public class AddFieldArrayElementBeforeEdit extends AbstractDocumentEdit {

    Document document;
    InsertDataEdit edit;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String fieldPath;
    
    IDefinitionFactory definitionFactory;
    String forcedVersion;
    String defaultVersion;
    String value;

    /**
     * Everything is computed here; forcedVersion and defaultVersion go to the parser before
     * parsing.
     */
    public AddFieldArrayElementBeforeEdit(Document document, String fieldPath, String value, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
        this.document = document;
        this.fieldPath = fieldPath;
        this.definitionFactory = definitionFactory;
        this.forcedVersion = forcedVersion;
        this.defaultVersion = defaultVersion;
        this.value = value;
        initialize();
    }

    /**
     * Leaves both version strings null for the parser.
     */
    public AddFieldArrayElementBeforeEdit(Document document, String fieldPath, String value, IDefinitionFactory definitionFactory) {
        this.document = document;
        this.fieldPath = fieldPath;
        this.definitionFactory = definitionFactory;
        this.value = value;
        initialize();
    }

    private void initialize() {
        setName("Add Field to Array");
        Message message = document.getCurrentMessage();
        MSxStructure structure = new MSxStructure(message.getData());
        structure.setDefinitionFactory(definitionFactory);
        structure.setForcedVersion(forcedVersion);
        structure.setDefaultVersion(defaultVersion);
        structure.parse();
        IMSxMessage msg = structure.getMessage();
        // The path must name a field whose parent element is a field as well, or the casts throw
        // ClassCastException.
        MSxField field = (MSxField) MSxUtil.findElementByPath(msg, fieldPath);
        MSxField parentArray = (MSxField) field.getParentElement();
        
        delimiters = msg.getDelimiters();
        
        // The value comes first and the delimiter last, so the existing element is pushed right
        // past both; a null value inserts only the delimiter, creating an empty element.
        StringBuffer sb = new StringBuffer();
        sb.append(value != null ? value : "");
        sb.append(delimiters.getRepeatDelimiter());
        // Inserting at the start offset puts the new text ahead of the existing element's data.
        edit = new InsertDataEdit(document, field.getDataRange().getStartOffset(), sb.toString());
        
        // The new value starts at the old element's start; with a start of 10 and value "AB", "AB"
        // plus the delimiter goes in at 10 and the after-selection covers 10 to 12.
        dataOffs = field.getDataRange().getStartOffset();
        dataLength = value != null ? value.length() : 0;
        
        setSelectionStateBefore(SelectionState.create(document));
        setSelectionStateAfter(SelectionState.create(document));
        getSelectionStateAfter().setDataSelection(new DataRange(getDataOffs(), getDataOffs() + getDataLength()));
        
        // removing any expanded nodes with current array parent path from selection after
        String arrayRootPath = MSxUtil.getElementPath(parentArray);
        // Expanded paths under the array are dropped because indexes below it shift after the
        // insert.
        List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
        Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
        
        ArrayList<String> selectedNodes = new ArrayList<String>();
        // The new element takes the position the original had, so the same path now names the new
        // element.
        selectedNodes.add(fieldPath);
        getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
    }

    /**
     * Executes the edit.
     */
    public void execute() {
        // Delegates to the insert built in initialize.
        edit.execute();
    }

    /**
     * Undoes the edit.
     */
    public void undo() {
        // Removes exactly the text the insert added.
        edit.undo();
    }
    
    public int getDataOffs() {
        return dataOffs;
    }
    
    public int getDataLength() {
        return dataLength;
    }
}
