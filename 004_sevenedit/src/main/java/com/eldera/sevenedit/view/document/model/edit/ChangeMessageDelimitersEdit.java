/*
 * Converts whole messages from the delimiters declared in their own MSH header to a new delimiter
 * set, as one undoable step. For each selected message, construction splits the text on the
 * document's segment delimiter and reads the old delimiters from the first MSH segment. It then
 * rebuilds each segment by descending through fields, repetitions, components and subcomponents,
 * re-escaping the leaf values. Each converted message becomes one replace edit over its full text,
 * and execute and undo run those edits in list order.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.SelectionState;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeMessageDelimitersEdit extends AbstractDocumentEdit {
    Document document;
    Delimiters delimiters;
    List<ReplaceTextEdit> edits;
    List<Integer> messageIndexes;

    public ChangeMessageDelimitersEdit(Document document, List<Integer> messageIndexes, Delimiters delimiters) {
        this.document= document;
        this.delimiters = delimiters;
        this.messageIndexes = messageIndexes;
        init();
    }

    public ChangeMessageDelimitersEdit(Document document, Integer messageIndex, Delimiters delimiters) {
        this.document= document;
        this.delimiters = delimiters;
        // The single index is wrapped in a fixed-size list, which is enough because init only
        // reads it.
        this.messageIndexes = Arrays.asList(messageIndex);
        init();
    }

    private void init() {
        setName("Change Message Delimiters");
        edits = new ArrayList<ReplaceTextEdit>();
        int count = messageIndexes.size();
        for(int k=0;k<count;k++) {
            Integer messageIndex = messageIndexes.get(k);
            String messageData = document.getMessage(messageIndex).getText();
            String segments[] = StringHelper.explode(messageData,document.getSegmentDelimiter());
            //first find MSH
            String mshData = findMSH(segments);
            // A message without MSH is skipped and gets no edit; the other messages are still
            // converted.
            if(mshData == null) continue; //MSH not found

            //parse old delimiters
            Delimiters oldDelimiters = parseDelimiters(mshData);

            //walk through all the segments and fields
            for (int i=0;i<segments.length;i++) {
                segments[i] = processSegment(segments[i],oldDelimiters,delimiters);
            }

            //join segments
            String newMessageData = StringHelper.implode(segments,document.getSegmentDelimiter());

            // Replacing from offset 0 for the original length swaps out the entire message text in
            // one edit.
            edits.add(new ReplaceTextEdit(document.getMessage(messageIndex),0,messageData.length(),newMessageData));
        }
        // Both selection states are snapshots taken before any edit runs. The after state's data
        // selection is then reset to an empty range at 0, because the old offsets no longer map
        // onto the rewritten text.
        setSelectionStateBefore(SelectionState.create(document));
        setSelectionStateAfter(SelectionState.create(document));
        getSelectionStateAfter().setDataSelection(new TextRange(0, 0));
    }

    private String findMSH(String[] segments) {
        //skip too short segments
        int n = segments.length;
        for (int i=0;i<n;i++) {
            String text = segments[i];
            // Text shorter than three characters cannot start with the MSH name; the first segment
            // that does is used.
            if(text.length()<3) continue;
            if(text.startsWith("MSH")) return text;
        }
        return null;
    }

    /**
     * Reads the delimiters from fixed positions after the segment name: 3 field, 4 component, 5
     * repeat, 6 escape, 7 subcomponent. Positions past the end keep what the Delimiters
     * constructor set; for example "MSH|^~\&" yields |, ^, ~, \ and &.
     */
    private Delimiters parseDelimiters(String msh) {
        Delimiters d = new Delimiters();

        if(msh.length()<3) return d;

        if(msh.length()>=4) d.setFieldDelimiter(msh.charAt(3));
        if(msh.length()>=5) d.setComponentDelimiter(msh.charAt(4));
        if(msh.length()>=6) d.setRepeatDelimiter(msh.charAt(5));
        if(msh.length()>=7) d.setEscapeDelimiter(msh.charAt(6));
        if(msh.length()>=8) d.setSubcomponentDelimiter(msh.charAt(7));
        return d;
    }

    private String processSegment(String segment, Delimiters oldDelimiters, Delimiters newDelimiters) {
        // A segment without the old field delimiter, such as an empty one, is returned unchanged.
        if(segment.indexOf(oldDelimiters.getFieldDelimiter()) == -1) return segment;
        String tokens[] = StringHelper.explode(segment,oldDelimiters.getFieldDelimiter());
        // tokens[0] is the segment name. In MSH the field delimiter itself is MSH-1, so tokens[1]
        // holds the encoding characters (MSH-2), which are rewritten literally instead of being
        // re-escaped.
        boolean msh = tokens[0].equalsIgnoreCase("MSH");
        for (int i=1;i<tokens.length;i++) {
            if(msh && i==1) {//replace delimiters in MSH-2
                // Four characters from index 1 of the new delimiters' char array become the new
                // MSH-2 text.
                tokens[i] = new String(newDelimiters.toChars(),1,4);
            }
            else
                tokens[i] = processField(tokens[i],oldDelimiters,newDelimiters);
        }
        return StringHelper.implode(tokens,""+newDelimiters.getFieldDelimiter());
    }

    private String processField(String field, Delimiters oldDelimiters, Delimiters newDelimiters) {
        // Repetitions are split first, and each one is fed back in as a field. The pieces no
        // longer contain the repeat delimiter, so the recursion goes at most one level and
        // continues at components.
        if(field.indexOf(oldDelimiters.getRepeatDelimiter()) != -1) {
            //walk through all repetitions
            String[] tokens = StringHelper.explode(field, oldDelimiters.getRepeatDelimiter());
            for (int i=0;i<tokens.length;i++) {
                tokens[i] = processField(tokens[i],oldDelimiters,newDelimiters);
            }
            return StringHelper.implode(tokens, "" + newDelimiters.getRepeatDelimiter());
        }
        else if(field.indexOf(oldDelimiters.getComponentDelimiter()) != -1) {
            //walk through all components
            String[] tokens = StringHelper.explode(field, oldDelimiters.getComponentDelimiter());
            for (int i=0;i<tokens.length;i++) {
                tokens[i] = processComponent(tokens[i],oldDelimiters,newDelimiters);
            }
            return StringHelper.implode(tokens, "" + newDelimiters.getComponentDelimiter());
        }
        else { //simple field
            return processComponent(field,oldDelimiters,newDelimiters);
        }
    }

    private String processComponent(String component, Delimiters oldDelimiters, Delimiters newDelimiters) {
        // Subcomponents are the deepest level; a component without the old subcomponent delimiter
        // is re-escaped as a single value.
        if(component.indexOf(oldDelimiters.getSubcomponentDelimiter()) != -1) {
            String[] tokens = StringHelper.explode(component, oldDelimiters.getSubcomponentDelimiter());
            for (int i=0;i<tokens.length;i++) {
                tokens[i] = processSubcomponent(tokens[i],oldDelimiters,newDelimiters);
            }
            return StringHelper.implode(tokens, "" + newDelimiters.getSubcomponentDelimiter());
        }
        else return reescape(component,oldDelimiters,newDelimiters);
    }

    private String processSubcomponent(String subcomp, Delimiters oldDelimiters, Delimiters newDelimiters) {
        return reescape(subcomp,oldDelimiters,newDelimiters);
    }

    /**
     * Each value is unescaped with the old delimiters and escaped with the new ones, so a
     * character that is a delimiter only in the new set gets escaped. Any remaining old escape
     * characters are then swapped for the new escape character. The value is first split at
     * the old escaped escape character, which is literal text and is written back as such.
     */
    private String reescape(String data, Delimiters oldDelimiters, Delimiters newDelimiters) {
        String[] parts = StringHelper.explode(data, "" + oldDelimiters.getEscapeDelimiter() + 'E' + oldDelimiters.getEscapeDelimiter());
        for (int i=0;i<parts.length;i++) {
            String tmp = DataEscapeHelper.unescape(parts[i], oldDelimiters);
            tmp = DataEscapeHelper.escape(tmp, newDelimiters);
            parts[i] = StringHelper.replaceAll(tmp,oldDelimiters.getEscapeDelimiter(),newDelimiters.getEscapeDelimiter());
        }
        // The pieces are rejoined with a single old escape character, escaped for the new
        // delimiter set.
        return StringHelper.implode(parts, DataEscapeHelper.escape("" + oldDelimiters.getEscapeDelimiter(), newDelimiters));
    }

    @Override
    public void execute() {
        int n = edits.size();
        for (int i=0;i<n;i++) {
            edits.get(i).execute();
        }
    }

    @Override
    public void undo() {
        int n = edits.size();
        for (int i=0;i<n;i++) {
            edits.get(i).undo();
        }
    }

}
