/*
 * Applies editor-wide operations to the data editor components that the main view holds for the
 * main model's documents. Clipboard calls go to the editor of the active document. Style and font
 * changes loop over every open document and update each editor that exists, with settings read
 * from the application's "main" configuration.
 */
package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.dataeditor.controller.DataEditorController;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.util.FontHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.view.ViewImpl;
import com.renlano.util.config.IConfig;

import java.awt.Font;

public class DataEditorView {
    Application application;
 
    private ViewImpl mainView;
    private ModelImpl mainModel;
    
        
    public DataEditorView(Application application, ModelImpl mainModel, ViewImpl mainView) {
        this.application = application;
        this.mainModel = mainModel;
        this.mainView = mainView;
    }
    
    /**
     * Does nothing when the view has no editor for the active document; cut and paste follow the
     * same rule.
     */
    public void copy() {
        JDataEditor editor = getActiveEditor();
        if (editor != null) {
            editor.copy();
        }        
    }
    
    public void cut() {
        JDataEditor editor = getActiveEditor();
        if (editor != null) {
            editor.cut();
        }        
    }
    
    public void paste() {
        JDataEditor editor = getActiveEditor();
        if (editor != null) {
            editor.paste();
        }        
    }    

    // style
    
    public void refreshDataEditorStyle() {
        int st = getEditStyle();
        
        int n = mainModel.getDocumentsCount();
        for (int i=0; i<n; i++) {
            JDataEditor editor = mainView.getDataEditorForDocument(mainModel.getDocument(i));
            // Documents that have no editor in the view are skipped.
            if (editor != null) {
                editor.setEditStyle(st);
            }
        }
    }

    private int getEditStyle() {
        // any configured value other than 1 falls back to style 2
        int editorStyle = getConfig().getInteger("editor.style", 2);
        // For example a configured 0 or 3 yields 2, and so does a missing key.
        return (editorStyle == 1 ? 1 : 2);
    }
    
    private JDataEditor getActiveEditor() {        
        return mainView.getDataEditorForDocument(mainModel.getActiveDocument());
    }

    public void updateFont() {
        try {
            // fill in the font
            Font font = getConfig().getFont("editor.font", FontHelper.getDefaultEditorFont());
            // The size is scaled for screen DPI before the comparison below, so each editor is
            // checked against the scaled font, not the configured one.
            font = adjustFontForDPI(font);
            int n = mainModel.getDocumentsCount();
            for (int i=0; i<n; i++) {
                JDataEditor editor = mainView.getDataEditorForDocument(mainModel.getDocument(i));
                // setFont runs only when the font differs. Any exception is printed and ends the
                // loop, so editors after the failing one keep their old font.
                if (editor != null && !sameFont(editor.getFont(), font)) {
                    editor.setFont(font);
                }
            }                 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Compares name, size and style only; other font attributes are not checked.
     */
    private boolean sameFont(Font f1, Font f2) {
        return (
                f1.getName().equals(f2.getName())    &&
                f1.getSize() == f2.getSize()         &&
                f1.getStyle() == f2.getStyle()       
                );
    }

    private Font adjustFontForDPI(Font font) {
        return new Font(font.getName(), font.getStyle(), SwingUtil.scaleForDPI(font.getSize()));
    }    
    
    private IConfig getConfig() {
        return application.getConfig("main");
    }

    public DataEditorController getController() {
        return application.getController().getEditorController();
    }
    
    
}
