/*
 * Applies clipboard commands, edit style and font size to the data editors that the main view
 * keeps for each open document. Documents come from the main model, and each document's editor is
 * looked up through the main view. Style and font size are read from the "main" configuration on
 * every call, so a refresh picks up the current settings. The controller is not held here; it is
 * fetched from the application each time.
 */
package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.dataeditor.controller.DataEditorController;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.view.ViewImpl;

import java.awt.Font;

public class DataEditorViewImpl implements IDataEditorView
{
    IApplication application;
    private ViewImpl mainView;
    private ModelImpl mainModel;

    public DataEditorViewImpl(IApplication application, ModelImpl mainModel, ViewImpl mainView)
    {
        this.application = application;
        this.mainModel = mainModel;
        this.mainView = mainView;
    }

    /**
     * Clipboard commands act only on the active document's editor and do nothing when that
     * document has no editor.
     */
    public void copy()
    {
        JDataEditor editor = getActiveEditor();
        if (editor != null)
            editor.copy();

    }

    public void cut()
    {
        JDataEditor editor = getActiveEditor();
        if (editor != null)
            editor.cut();

    }

    public void paste()
    {
        JDataEditor editor = getActiveEditor();
        if (editor != null)
            editor.paste();

    }

    /**
     * Applies the configured edit style to the editor of every open document. Documents without an
     * editor are skipped.
     */
    public void refreshDataEditorStyle()
    {
        int editStyle = getEditStyle();

        int count = mainModel.getDocumentsCount();

        for(int i=0; i<count; i++)
        {
            JDataEditor editor = mainView.getDataEditorForDocument(mainModel.getDocument(i));
            if (editor != null)
                editor.setEditStyle(editStyle);
        }
    }

    /**
     * Reduces the configured value to one of two styles: 1 stays 1, and anything else becomes 2.
     * For example, a missing key gives the default 2, and a stored 0 or 3 also gives 2.
     */
    private int getEditStyle()
    {
        int editorStyle = application.getConfig("main").getInteger("editor.style", 2);
        if (editorStyle == 1)
            return 1;
        return 2;
    }

    private JDataEditor getActiveEditor()
    {
        return mainView.getDataEditorForDocument(mainModel.getActiveDocument());
    }

    /**
     * Changes only the font size and keeps each editor's font name and style. Editors already at
     * the configured size are left alone. Any exception is printed and swallowed, so a failure
     * part-way leaves the remaining editors unchanged.
     */
    public void updateFont()
    {
        try
        {
            int fontSize = application.getConfig("main").getInteger("editor.font.size", 12);

            int count = mainModel.getDocumentsCount();

            for(int i=0; i<count; i++)
            {
                JDataEditor editor = mainView.getDataEditorForDocument(mainModel.getDocument(i));
                if (editor != null)
                {
                    Font f = editor.getFont();
                    if (f.getSize() != fontSize)
                        editor.setFont(new Font(f.getFontName(), f.getStyle(), fontSize));
                }
            }
        }
        catch (Exception e)
        {            
            e.printStackTrace();
        }
    }

    public DataEditorController getController()
    {
        return application.getController().getEditorController();
    }

}
