/*
 * Inserts a new element into a segment array directly after an existing element of that array.
 * Construction parses the current message, finds the segment by path, checks that its parent
 * container is an array segment, and prepares an InsertDataEdit that adds one new line with the
 * segment name, or two lines with the first two child names for a group. It also prepares the
 * after-selection: the inserted text is highlighted, nodes below the array are collapsed, and the
 * new element's node is selected. execute and undo delegate to that insert, using offsets taken
 * when the edit was built.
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
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;

import java.util.ArrayList;
import java.util.List;

/** 
 * Add a segment array element after another element of the array.
 * Uses InsertDataEdit to insert a segment.
 */
public class AddSegmentArrayElementAfterEdit extends AbstractDocumentEdit {

    Document document;
    InsertDataEdit edit;
    IMSxSegment segment;
    int dataOffs;
    int dataLength;
    Delimiters delimiters;
    String version;
    String segmentPath;
    IDefinitionFactory definitionFactory;
    String forcedVersion;
    String defaultVersion;
    
    /**
     * Computes the whole insert at once; the version strings go to the parser before parsing.
     */
    public AddSegmentArrayElementAfterEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory, String forcedVersion, String defaultVersion) {
        this.document = document;
        this.segmentPath = segmentPath;
        this.definitionFactory = definitionFactory;
        this.forcedVersion = forcedVersion;
        this.defaultVersion = defaultVersion;
        initialize();
    }

    /**
     * Leaves forcedVersion and defaultVersion null for the parser.
     */
    public AddSegmentArrayElementAfterEdit(Document document, String segmentPath, IDefinitionFactory definitionFactory) {
        this.document = document;
        this.segmentPath = segmentPath;
        this.definitionFactory = definitionFactory;
        initialize();
    }

    private void initialize() {
        setName("Add Segment to Array");
        Message message = document.getCurrentMessage();
        MSxStructure structure = new MSxStructure(message.getData());
        structure.setDefinitionFactory(definitionFactory);
        structure.setForcedVersion(forcedVersion);
        structure.setDefaultVersion(defaultVersion);
        structure.parse();
        IMSxMessage msg = structure.getMessage();
        // The path must resolve to a segment, or the cast throws ClassCastException.
        MSxSegment segment = (MSxSegment) MSxUtil.findElementByPath(msg, segmentPath);
        delimiters = msg.getDelimiters();
        version = msg.getVersion();
        
        // Only elements whose parent container is an array segment qualify; anything else fails
        // construction with a RuntimeException.
        boolean parentIsArray = (segment.getParentContainer() instanceof IMSxSegment) && ((IMSxSegment)segment.getParentContainer()).isArray();
        if(!parentIsArray) {
            throw new RuntimeException("Array element required.");
        }
        MSxSegment parentArray = (MSxSegment) segment.getParentContainer();

        // The new element follows the existing one, so text goes in at that element's end.
        int insertOffs = segment.getDataRange().getEndOffset();
        String insertData = "\r" + createSegment(segment.getName());
        // A group with at least two children gets its first two child names instead; children ABC
        // and DEF give "\rABC\rDEF".
        if(segment.isGroup() && segment.getSegmentsCount() >= 2) {
            insertData = "\r" + createSegment(segment.getSegment(0).getName()) + "\r" + createSegment(segment.getSegment(1).getName());
        }
        // The leading "\r" is skipped for the selection; with an end offset of 40 and "\rABC", the
        // after-selection covers 41 to 44, and for the group example 41 to 48, including the inner
        // "\r".
        dataOffs = insertOffs + 1;
        dataLength = insertData.length() - 1;

        edit = new InsertDataEdit(document, insertOffs, insertData);
        
        DataRange dataRange = new DataRange(getDataOffs(), getDataOffs() + getDataLength());
        setSelectionStateBefore(SelectionState.create(document));
        setSelectionStateAfter(SelectionState.create(document));
        getSelectionStateAfter().setDataSelection(dataRange);
        
        // removing any expanded nodes with current array parent path from selection after
        String arrayRootPath = MSxUtil.getElementPath(parentArray);
        // Expanded paths under the array are dropped because element indexes below it shift.
        List<String> expandedNodes = getSelectionStateAfter().getMessageStructureExpandedNodes();
        Util.removeNodesStartingWith(expandedNodes, arrayRootPath + "/");
        
        ArrayList<String> selectedNodes = new ArrayList<String>();
        // The new node index is the current segment index plus 2, so the element at index 0 gives
        // a path ending in "[2]".
        selectedNodes.add(changeIndex(segmentPath, parentArray.getSegmentIndex(segment) + 2));
        getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
    }
    
    /**
     * Replaces the last "[...]" suffix, so "A/B[1]" with 3 becomes "A/B[3]"; with no "[", indexOf
     * gives -1, nothing is deleted, and "[3]" is appended to the full path.
     */
    private String changeIndex(String path, int idx) {
        StringBuffer sb = new StringBuffer(path);
        sb.reverse();
        sb.delete(0, sb.indexOf("[") + 1);
        sb.reverse();
        sb.append("[").append(idx).append("]");
        return sb.toString();
    }
    
    /**
     * Only the segment name is written; no field delimiters follow it.
     */
    private String createSegment(String segmentName) {
        StringBuffer sb = new StringBuffer();
        sb.append(segmentName);
        
        return sb.toString();
    }

    /**
     * Executes the edit.
     */
    public void execute() {
        // Delegates to the insert prepared in initialize.
        edit.execute();
    }

    /**
     * Undoes the edit.
     */
    public void undo() {
        // Removes the text that execute inserted.
        edit.undo();
    }

    /**
     * Offset just after the leading "\r", where the first new segment name starts.
     */
    public int getDataOffs() {
        return dataOffs;
    }

    /**
     * Length of the inserted text without its leading "\r".
     */
    public int getDataLength() {
        return dataLength;
    }

}
