/*
 * Builds the message editor's right-click menu again each time it is about to appear. The listener
 * refreshes the document's action manager, clears the menu, and adds items bound to that manager's
 * actions. It also adds a "Fix Problem" submenu built from the current message's problems whose
 * data range contains the caret. QuickFixFactory turns those problems into fixes, and the
 * validator frame applies the chosen one. Most items are created once, cached in fields and
 * reused, and each binds to doc's action manager when first requested.
 */
package com.eldera.sevenedit.view.document.editor;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.quickfix.IQuickFix;
import com.eldera.sevenedit.view.frames.validator.quickfix.QuickFixFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 *  The popup menu for the {@link MessageEditor}.
 *
 */
public class MessageEditorPopupMenu extends JPopupMenu{

	Document doc;
	
	JMenuItem undo;
	JMenuItem redo;
	JMenuItem cut;
	JMenuItem copy;
	JMenuItem paste;
	JMenuItem editValueMenuItem;
	JMenu showIn;
	JMenuItem showInStructure;
	JMenuItem showInMessages;	
	JMenuItem viewFormatted;
	JMenuItem selectFileMenuItem;
	JMenuItem addWatch;
	
	public MessageEditorPopupMenu(final Document doc) {
		super();
		this.doc = doc;
		addPopupMenuListener(new PopupMenuListener() {			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Refreshing first lets the actions update their state for the current caret and
				// selection before any item bound to them is shown.
				doc.getActionManager().refresh();
				
				// The menu is filled on every showing, so without clearing it the items would be
				// appended again each time; cached items keep their one-time icon, text and
				// mnemonic setup.
				removeAll();		
				add(getEditValueMenuItem());			
				addSeparator();

				// Built fresh on every showing because the problems under the caret change as the
				// caret moves.
				add(createQuickFixMenuItem());				
				addSeparator();
				
				add(getShowIn());
				addSeparator();
				
				add(getUndo());
				add(getRedo());
				addSeparator();
				add(getCut());
				add(getCopy());
				add(getPaste());
				addSeparator();
				
				// Unlike the cached items, the element-path and settings items are new JMenuItem
				// instances on every showing.
				add(new JMenuItem(doc.getActionManager().showElementPath));
				addSeparator();
				add(getAddWatch());
				
				addSeparator();
				add(getViewFormatted());
				
				addSeparator();
				add(new JMenuItem(doc.getActionManager().settings));
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

    /**
     * Creates the quick fix submenu for the problems at the caret.
     *     
     * @return javax.swing.JMenu    
     */    
    private JMenu createQuickFixMenuItem() {
        final JMenu menu = new JMenu("Fix Problem");
        // If nothing was appended, a single disabled placeholder is added so the submenu is never
        // empty.
        if (!appendQuickFixMenuItems(menu)) {
            menu.add(createNoProblemSolutionMenuItem());
        }      
        return menu;
    }
    
    /**
     * Returns true only after adding one item per quick fix. Returns false in the VIEWER edition,
     * when no problem covers the caret, or when the factory yields null or no fixes. Any exception
     * is caught and also yields false, so the menu still opens.
     */
    private boolean appendQuickFixMenuItems(JMenu menu) {
    	try {
    		if (EditionManager.getInstance().getActiveEdition() == Edition.VIEWER) {
                return false;
            }
            int offs = doc.getCaretPosition();
            // Only the problems of the message at the current index are considered, filtered by
            // the caret offset.
            List<Problem> problems = getProblemsForOffset(doc.getMessage(doc.getCurrentMessageIndex()).getProblems(), offs);
            if (problems == null || problems.size() == 0) {
                return false;
            }
            QuickFixFactory quickFixFactory = new QuickFixFactory(App.getInstance(), doc);
        	final List<IQuickFix> solutions = quickFixFactory.createQuickFixes(problems);            
            if (solutions == null || solutions.size() == 0) {
                return false;
            }
            final int n = solutions.size();
            for (int i=0; i < n; i++) {
                menu.add(createProblemSolutionMenuItem(solutions.get(i)));
            }
            return true;
    	}
    	catch (Exception e) {
    		return false;    		
    	}    	
    }		
    
	/**
	 * Both ends of the range are inclusive: a problem with offset 10 and end offset 14 matches
	 * offsets 10 to 14. Problems without a data range are skipped. A null input returns null;
	 * otherwise the result is a new list, possibly empty.
	 */
	static List<Problem> getProblemsForOffset(List<Problem> problems, int offs) {
		if (problems == null) {
			return null;
		}
		List<Problem> res = new ArrayList<Problem>(2);
		int n = problems.size();
		for (int i=0; i < n; i++) {
			Problem p = problems.get(i);
			if (p.getDataRange() != null && p.getDataRange().getOffset() <= offs && offs <= p.getDataRange().getEndOffset()) {
				res.add(p);
			}
		}
		return res;
	}    
    
	private JMenuItem createProblemSolutionMenuItem(IQuickFix solution) {
        final JMenuItem mi = new JMenuItem();
        mi.setAction(new ApplyProblemSolutionAction(solution));
		return mi;
	}
	
	/**
	 * Labelled with the fix's description; choosing it hands the fix to the validator frame to
	 * apply.
	 */
	private final class ApplyProblemSolutionAction extends AbstractAction {

        private final IQuickFix solution;

        private ApplyProblemSolutionAction(IQuickFix solution) {
            super(solution.getDescription());
            this.solution = solution;
        }
        

        public void actionPerformed(ActionEvent e) {
            App.getInstance().getView().getValidatorFrame().applyQuickFix(solution);         
        }
    }	

    /**
     * Creates the disabled menu item shown when no quick fix is available.
     * 	
     * @return javax.swing.JMenuItem	
     */
    private JMenuItem createNoProblemSolutionMenuItem() {
    	JMenuItem noProblemSolutionMenuItem = new JMenuItem();
    	// Disabled so it shows the absence of fixes without offering an action.
    	noProblemSolutionMenuItem.setText("<no options>");
    	noProblemSolutionMenuItem.setEnabled(false);
		return noProblemSolutionMenuItem;
    }    
    
	/**
	 * This getter and the ones below create their item once, on first call, and return the same
	 * cached instance afterwards.
	 */
	public JMenuItem getUndo(){
		if(undo==null){
			undo = new JMenuItem(doc.getActionManager().undoAction);
			undo.setIcon(IconManager.getIcon(Icon.UNDO));
		}
		return undo;
	}
	public JMenuItem getRedo(){
		if(redo==null){
			redo = new JMenuItem(doc.getActionManager().redoAction);			
			redo.setIcon(IconManager.getIcon(Icon.REDO));
		}
		return redo;
	}
	public JMenuItem getCut(){
		if(cut==null){
			cut = new JMenuItem(doc.getActionManager().cutAction);
			cut.setIcon(IconManager.getIcon(Icon.CUT));
			// Mnemonics are set here on the item after it is built from the action.
			cut.setMnemonic('T');
		}
		return cut;
	}
	public JMenuItem getCopy(){
		if(copy==null){
			copy = new JMenuItem(doc.getActionManager().copyAction);
			copy.setIcon(IconManager.getIcon(Icon.COPY));
			copy.setMnemonic('C');
		}
		return copy;
	}
	public JMenuItem getPaste(){
		if(paste==null){
			paste = new JMenuItem(doc.getActionManager().pasteAction);
			paste.setIcon(IconManager.getIcon(Icon.PASTE));
			paste.setMnemonic('P');
		}
		return paste;
	}
	
	public JMenuItem getEditValueMenuItem(){
		if(editValueMenuItem==null){
			// The explicit text replaces whatever name the action gave the item.
			editValueMenuItem = new JMenuItem(doc.getActionManager().editValueAction);		
			editValueMenuItem.setText("Edit Value...");
		}
		return editValueMenuItem;
	}	
	
	public JMenu getShowIn(){
		if(showIn==null){
			// The submenu is filled once with the structure and messages items and is reused on
			// later showings.
			showIn = new JMenu("Show In");
			showIn.add(getShowInStructure());
			showIn.add(getShowInMessages());
		}
		return showIn;
	}
	
	public JMenuItem getShowInStructure(){
		if(showInStructure==null){
			showInStructure = new JMenuItem(doc.getActionManager().showInStructureAction);
			showInStructure.setText("Structure");			
		}
		return showInStructure;
	}
	
	public JMenuItem getShowInMessages(){
		if(showInMessages==null){
			showInMessages = new JMenuItem(doc.getActionManager().showInMessagesAction);
			showInMessages.setText("Messages");		
		}
		return showInMessages;
	}
	
	public JMenuItem getViewFormatted(){
		if (viewFormatted==null) {
			viewFormatted = new JMenuItem(doc.getActionManager().viewFormattedAction);
		}
		return viewFormatted;
	}
	
	/**
	 * Lazily creates an item that asks the controller to compare the current file with a file the
	 * user selects.
	 */
	private JMenuItem getSelectFileMenuItem() {
		if (selectFileMenuItem == null) {
			selectFileMenuItem = new JMenuItem();
			selectFileMenuItem.setText("File...");
			selectFileMenuItem.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					App.getInstance().getController().compareCurrentFileWithSelectedFile();
				}
			});
		}
		return selectFileMenuItem;
	}
	
	public JMenuItem getAddWatch() {
		if (addWatch == null) {
			// Icon and text are set after construction, so they replace what the action supplied.
			addWatch = new JMenuItem(doc.getActionManager().addWatchAction);
			addWatch.setIcon(IconManager.getIcon(Icon.WATCH_ADD));
			addWatch.setText("Add to Watch List");
		}
		return addWatch;
	}
	
}
