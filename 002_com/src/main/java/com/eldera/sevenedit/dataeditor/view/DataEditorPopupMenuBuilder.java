/*
 * Builds the right-click menu of the data editor for one document and the validation problems
 * found in it. build() empties and refills one cached JPopupMenu in a fixed order: an optional fix
 * submenu, Show In, undo and redo, save, cut, copy and paste, add watch, formatted view and
 * document properties, with separators between groups. The standard entries are created once by
 * their getters and re-added on each build. The fix submenu is made new each time from the problem
 * list given to the constructor, through QuickFixFactory. Choosing a fix locks the main view and
 * runs the fix through the application controller on a later event-dispatch turn.
 */
package com.eldera.sevenedit.dataeditor.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.dataeditor.view.actions.DataEditorActionManager;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.actions.ActionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DataEditorPopupMenuBuilder {
    
    Application application;                  
    Document document;
    /**
     * Problems the fix submenu is built from. They are set once in the constructor, so every build
     * lists fixes for this same list; null or empty gives a disabled placeholder entry.
     */
    List<Problem> problems;
   
    /**
     * Created on the first build and reused afterwards, so every call to build returns the same
     * instance with its contents replaced.
     */
    JPopupMenu popupMenu;
    JMenuItem undo;
    JMenuItem redo;
    JMenuItem save;
    JMenuItem cut;
    JMenuItem copy;
    JMenuItem paste;
    JMenu showIn;
    JMenuItem showInStructure;
    JMenuItem showInMessages;    
    JMenuItem viewFormatted;
    JMenuItem documentProperties;
    JMenuItem selectFileMenuItem;
    JMenuItem addWatch;
    
    public DataEditorPopupMenuBuilder(Application application, Document document, List<Problem> problems) {
        this.application = application;
        this.document = document;
        this.problems = problems;        
    }
    
    public JPopupMenu build() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        // Needed because the menu survives between builds; without it the separators and the new
        // fix submenu from earlier builds would keep piling up.
        popupMenu.removeAll();
        
        // quick fixes are only offered when the edition allows feature 1
        if (EditionManager.getInstance().getActiveEdition().checkAllowed(1)) {
            popupMenu.add(createQuickFixMenuItem());
            popupMenu.addSeparator();
        }
        
        popupMenu.add(getShowIn());
        popupMenu.addSeparator();
        popupMenu.add(getUndo());
        popupMenu.add(getRedo());
        popupMenu.addSeparator();
        popupMenu.add(getSave());
        popupMenu.addSeparator();
        popupMenu.add(getCut());
        popupMenu.add(getCopy());
        popupMenu.add(getPaste());
        
        popupMenu.addSeparator();
        popupMenu.add(getAddWatch());

        popupMenu.addSeparator();
        popupMenu.add(getViewFormatted());
        
        popupMenu.addSeparator();
        popupMenu.add(getDocumentProperties());
        
        return popupMenu;
    }
    
    /**
     * Returns a new submenu on each build. When no fix can be listed it holds one disabled
     * placeholder, so the submenu never opens empty.
     */
    private JMenu createQuickFixMenuItem() {
        // insert fix menu item
        JMenu menu = new JMenu("Fix Problem");
        if (!appendQuickFixMenuItems(menu)) {
            menu.add(createNoProblemSolutionMenuItem());
        }
        return menu;
    }
    
    /**
     * Adds one item per fix and returns true. It returns false when there are no problems, when
     * the factory gives null or no fixes, or when anything throws; the exception is printed and
     * swallowed so a failing fix cannot stop build from finishing.
     */
    private boolean appendQuickFixMenuItems(JMenu menu) {
        try {                
            // Checking here also avoids creating the factory, whose constructor reads the table
            // factory from the application model.
            if (problems == null || problems.size() == 0) {
                return false;
            }
            
            QuickFixFactory quickFixFactory = new QuickFixFactory(application, document);

            List<IQuickFix> solutions = quickFixFactory.createQuickFix(problems);

            if (solutions == null || solutions.size() == 0) {
                return false;
            }
            int n = solutions.size();
            for (int i=0; i<n; i++) {
                menu.add(createProblemSolutionMenuItem(solutions.get(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The item takes its text from the action, which is the fix description.
     */
    private JMenuItem createProblemSolutionMenuItem(IQuickFix solution) {        
        JMenuItem mi = new JMenuItem(); 
        mi.setAction(new ApplyProblemSolutionAction(solution));
        return mi;
    }

    /**
     * Menu action bound to one fix, labelled with that fix's description read at construction.
     */
    private final class ApplyProblemSolutionAction extends AbstractAction {
        private final IQuickFix solution;

        private ApplyProblemSolutionAction(IQuickFix solution) {
            super(solution.getDescription());
            this.solution = solution;
        }

        @Override
        public void actionPerformed(ActionEvent e) {                
            // lock component
            Application.getInstance().getView().setLocked(true);
            // The view is locked at once, but the fix runs through invokeLater, that is after
            // events already queued on the event-dispatch thread are handled. The finally block
            // matters: if applyQuickFix throws, the view is still unlocked instead of staying
            // locked.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {                        
                        Application.getInstance().getController().applyQuickFix(solution);
                    } finally {
                        // unlock component
                        Application.getInstance().getView().setLocked(false);
                    }
                }
            });                
        }
    }

    /**
     * Used only when appendQuickFixMenuItems reports that no fix could be listed.
     */
    private JMenuItem createNoProblemSolutionMenuItem() {
        // insert no problem fix option found menu item
        JMenuItem noProblemSolutionMenuItem = new JMenuItem();
        noProblemSolutionMenuItem.setText("<no options>");
        noProblemSolutionMenuItem.setEnabled(false);
        return noProblemSolutionMenuItem;
    }

    /**
     * Each getter makes its item once from a shared action constant, which supplies text and
     * enabled state, then sets icons; later calls return the same instance, so the item keeps
     * following that action across builds.
     */
    public JMenuItem getUndo() {
        if (undo == null) {
            undo = new JMenuItem(ActionManager.UNDO);
            undo.setIcon(ResourceManager.getIcon("undo.png"));
            undo.setDisabledIcon(ResourceManager.getIcon("undo_disabled.png"));
        }
        return undo;
    }
    
    public JMenuItem getRedo() {
        if (redo == null) {
            redo = new JMenuItem(ActionManager.REDO);
            redo.setIcon(ResourceManager.getIcon("redo.png"));
            redo.setDisabledIcon(ResourceManager.getIcon("redo_disabled.png"));
        }
        return redo;
    }    
    
    public JMenuItem getSave() {
        if (save == null) {
            save = new JMenuItem(ActionManager.SAVE);
            save.setIcon(ResourceManager.getIcon("save.png"));
            save.setDisabledIcon(ResourceManager.getIcon("save_disabled.png"));
        }
        return save;
    }        

    public JMenuItem getCut() {
        if (cut == null) {
            cut = new JMenuItem(DataEditorActionManager.CUT);
            cut.setIcon(ResourceManager.getIcon("cut.png"));
            cut.setDisabledIcon(ResourceManager.getIcon("cut_disabled.png"));
            cut.setMnemonic('T');
        }
        return cut;
    }
    
    public JMenuItem getCopy() {
        if (copy == null) {
            copy = new JMenuItem(DataEditorActionManager.COPY);
            copy.setIcon(ResourceManager.getIcon("copy.png"));
            copy.setDisabledIcon(ResourceManager.getIcon("copy_disabled.png"));
            copy.setMnemonic('C');
        }
        return copy;
    }        
    
    public JMenuItem getPaste() {
        if (paste == null) {
            paste = new JMenuItem(DataEditorActionManager.PASTE);
            paste.setIcon(ResourceManager.getIcon("paste.png"));
            paste.setDisabledIcon(ResourceManager.getIcon("paste_disabled.png"));
            paste.setMnemonic('P');
        }
        return paste;
    }    

    /**
     * The submenu and its two children are made together on first use; later builds re-add that
     * same submenu.
     */
    public JMenu getShowIn() {
        if (showIn == null) {
            showIn = new JMenu("Show In");
            showIn.add(getShowInStructure());
            showIn.add(getShowInMessages());
        }
        return showIn;
    }        

    public JMenuItem getShowInStructure() {
        if (showInStructure == null) {
            // setText runs after the action is attached, so it replaces the label from the action
            // with a shorter one suited to the Show In submenu; getShowInMessages does the same.
            showInStructure = new JMenuItem(DataEditorActionManager.SHOW_IN_STRUCTURE);   
            showInStructure.setText("Structure");
        }
        return showInStructure;
    }
    
    public JMenuItem getShowInMessages() {
        if (showInMessages == null) {
            showInMessages = new JMenuItem(DataEditorActionManager.SHOW_IN_MESSAGES);            
            showInMessages.setText("Messages");
        }
        return showInMessages;
    }        

    public JMenuItem getViewFormatted() {
        if (viewFormatted == null) {
            viewFormatted = new JMenuItem(DataEditorActionManager.VIEW_FORMATTED);
        }
        return viewFormatted;
    }        
    
    public JMenuItem getDocumentProperties() {
        if (documentProperties == null) {
            documentProperties = new JMenuItem(ActionManager.DOCUMENT_PROPERTIES);
        }
        return documentProperties;
    }        

    private JMenuItem getSelectFileMenuItem() {
        if (selectFileMenuItem == null) {
            selectFileMenuItem = new JMenuItem();
            selectFileMenuItem.setText("File...");
            selectFileMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Application.getInstance().getController().compareCurrentFileWithSelectedFile();
                }
            });            
        }
        return selectFileMenuItem;
    }        
        
    public JMenuItem getAddWatch() {
        if (addWatch == null) {
            // The text set here overrides the name taken from the action.
            addWatch = new JMenuItem(ActionManager.ADD_WATCH);
            addWatch.setIcon(ResourceManager.getIcon("watch_add.png"));
            addWatch.setText("Add to Watch List");
        }
        return addWatch;
    }
    
}
