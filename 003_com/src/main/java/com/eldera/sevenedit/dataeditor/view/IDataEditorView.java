/*
 * Declares the data editor view's clipboard commands, style and font refreshes, and access to its
 * controller.
 */
package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.dataeditor.controller.DataEditorController;

public interface IDataEditorView
{
    void cut();

    void copy();

    void paste();

    void refreshDataEditorStyle();

    DataEditorController getController();

    void updateFont();

}
