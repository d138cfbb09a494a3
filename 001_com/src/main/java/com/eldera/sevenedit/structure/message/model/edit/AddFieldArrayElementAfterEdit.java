/*
 * Inserts a new repetition of a field directly after an existing repetition in the current
 * message. Construction parses the message data with the given definition factory and versions,
 * finds the field by path, and prepares an InsertDataEdit that writes the repeat delimiter
 * followed by the optional value at the end of that field. It also prepares the after-selection:
 * the new value is highlighted, tree nodes below the parent array are collapsed, and the new
 * element's node is selected. execute and undo only delegate to the prepared insert, so every
 * offset comes from the data as it was at construction.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.structure.dparser.message.MSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.ArrayList;
import java.util.List;

/** 
 * Add an array field's element after another element from an array.
 * The given value is used for the new element, or an empty element if no value is specified.
 * Uses InsertDataEdit to insert the new elements.
 */
public class AddFieldArrayElementAfterEdit extends AbstractDocumentEdit {

    Document document;
    InsertDataEdit edit;
    int addedElementStartOffset;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String fieldPath;
    
    IDefinitionFactory definitionFactory;
    String forcedVersion;
    String defaultVersion;
    String value;

    /**
     * Builds the whole edit at once; forcedVersion and defaultVersion are passed on to the parser
     * before parsing.
     */
    public AddFieldArrayElementAfterEdit(Document document, String fieldPath, String value, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
        this.document = document;
        this.fieldPath = fieldPath;
        this.definitionFactory = definitionFactory;
        this.forcedVersion = forcedVersion;
        this.defaultVersion = defaultVersion;
        this.value = value;
        initialize();
    }

    /**
     * Leaves forcedVersion and defaultVersion null, and the parser receives those nulls.
     */
    public AddFieldArrayElementAfterEdit(Document document, String fieldPath, String value, IDefinitionFactory definitionFactory) {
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
        // The path must resolve to a field whose parent element is also a field (the array),
        // otherwise the casts throw ClassCastException.
        MSxField field = (MSxField) MSxUtil.findElementByPath(structure.getMessage(), fieldPath);
        MSxField parentArray = (MSxField) field.getParentElement();
        
        message = document.getCurrentMessage();
        delimiters = structure.getMessage().getDelimiters();
        
        // The inserted text is the repeat delimiter followed by the value, or the delimiter alone
        // when value is null, which gives an empty element.
        StringBuffer sb = new StringBuffer();
        sb.append(delimiters.getRepeatDelimiter());
        if(value != null)
            sb.append(value);
        edit = new InsertDataEdit(document, field.getDataRange().getEndOffset(), sb.toString());
        
        // The +1 skips the one-character repeat delimiter, so dataOffs is where the new value
        // starts; with an end offset of 20 and value "ABC", the after-selection covers 21 to 24,
        // and a null value gives an empty range at 21.
        dataOffs = field.getDataRange().getEndOffset() + 1;
        dataLength = value != null ? value.length() : 0;
        
        // Both states are snapshots of the document now; only the after state is then adjusted.
        setSelectionStateBefore(SelectionState.create(document));
        setSelectionStateAfter(SelectionState.create(document));
        getSelectionStateAfter().setDataSelection(new DataRange(getDataOffs(), getDataOffs() + getDataLength()));
        
        // removing any expanded nodes with current array parent path from selection after
        String arrayRootPath = MSxUtil.getElementPath(parentArray);
        // Drops expanded paths under the array, since the element indexes below it shift after the
        // insert.
        List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
        Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
        
        ArrayList<String> selectedNodes = new ArrayList<String>();
        // The new node index is the current field index plus 2; a field at index 0 gives a
        // selected path ending in 2.
        selectedNodes.add(changeIndex(fieldPath, parentArray.getFieldIndex(field) + 2));
        getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
    }
    
    /**
     * Replaces everything after the last "/" with idx, so "A/B/1" with 3 becomes "A/B/3"; the path
     * must contain "/", or indexOf returns -1 and delete throws.
     */
    private String changeIndex(String path, int idx) {
        StringBuffer sb = new StringBuffer(path);
        sb.reverse();
        sb.delete(0, sb.indexOf("/"));
        sb.reverse();
        sb.append(idx);
        return sb.toString();
    }

    /**
     * Executes the edit.
     */
    public void execute() {
        // Offsets were fixed in initialize, so this relies on the document data being unchanged
        // since construction.
        edit.execute();
    }

    /**
     * Undoes the edit.
     */
    public void undo() {
        edit.undo();
    }
    
    /**
     * Start of the new value, just after the inserted repeat delimiter.
     */
    public int getDataOffs() {
        return dataOffs;
    }
    
    /**
     * Length of the given value, or 0 when it was null.
     */
    public int getDataLength() {
        return dataLength;
    }
}
