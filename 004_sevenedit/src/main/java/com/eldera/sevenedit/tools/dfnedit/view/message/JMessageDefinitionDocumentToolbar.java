/*
 * Builds a fixed, borderless toolbar holding the given editor's add, edit and remove segment
 * actions, read directly from that editor's fields, so the editor must already have created those
 * actions.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class JMessageDefinitionDocumentToolbar extends JToolBar implements Observer {

    MessageDefinitionDocumentEditor editor;

    public JMessageDefinitionDocumentToolbar(MessageDefinitionDocumentEditor editor) {
        super("Message Document Toolbar");
        this.editor = editor;
        setBorder(new EmptyBorder(0, 0, 0, 0));
        setFloatable(false);
        // Buttons appear in the order added: add, edit, then remove.
        add(editor.addSegmentAction);
        add(editor.editSegmentAction);
        add(editor.removeSegmentAction);
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
