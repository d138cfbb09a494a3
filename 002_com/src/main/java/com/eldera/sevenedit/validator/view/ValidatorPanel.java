/*
 * Shows the validation report table in a scroll pane and supplies its right-click menu. A right
 * mouse press or release selects the table row under the pointer. A platform popup trigger then
 * builds a new menu each time, holding a Quick Fix submenu filled from QuickFixFactory for the
 * model's selected problem, a Show In submenu, and the find, save report and revalidate actions.
 * An observer on the application model tracks the active document, moving itself from the old
 * document to the new one so that it hears only the active document's message and problem-list
 * events. Chosen quick fixes run through the application controller while the view is locked.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.validator.controller.ValidatorController;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.validator.quickfix.IQuickFix;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ValidatorPanel extends JPanel {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.validator");
	
	Application application;
	ValidatorReportTable validatorReportTable;
	
    JMenuItem profile;
    JMenu showIn;
	JMenuItem showInEditor;
	JMenuItem showInMessage;

	JMenuItem saveReportMenuItem;
	JMenuItem refreshMenuItem;
	
	public ValidatorPanel(Application application) {
		this.application = application;
		intialize();
	}

	private void intialize() {
		setLayout(new BorderLayout());
		
		add(new JScrollPane(getTable()));
		
        // The same observer instance later registers itself on documents, so its update method
        // handles both model and document events.
        application.getModel().addObserver(new ThisObserver());
	}

	public ValidatorReportTable getTable() {
		if(validatorReportTable==null) {
			validatorReportTable = new ValidatorReportTable(application);
			// Both listeners react to the same press and release events; the selection listener is
			// added first, ahead of the popup listener.
			validatorReportTable.addMouseListener(new SelectItemOnRightClick());
			validatorReportTable.addMouseListener(new PopupListener());
			// Lets the table fill the viewport height, so right-clicks below the last row still
			// reach the table and its popup.
			validatorReportTable.setFillsViewportHeight(true);
		}
		return validatorReportTable;
	}

	public ValidatorModel getModel() {
		return application.getModel().getValidatorModel();
	}
	
	public ValidatorController getController() {
		return application.getController().getValidatorController();
	}

	private class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}        
	
		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
	
		private void maybeShowPopup(MouseEvent e) {
			// isPopupTrigger is true on press on some platforms and on release on others, which is
			// why both events are checked.
			if(!e.isPopupTrigger()) return;
			createPopupMenu(e).show(e.getComponent(), e.getX(),e.getY());
		}
	}

    class SelectItemOnRightClick extends MouseAdapter { 

        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // Uses the right button directly rather than the popup trigger, so the row is selected
            // on both press and release.
            if(e.getButton() != MouseEvent.BUTTON3) return;
            selectItem(e.getPoint());
        }

        private void selectItem(Point pos) {
            int row = getTable().rowAtPoint(pos);
            // rowAtPoint gives -1 below the last row or outside the table, and in that case the
            // selection is left unchanged.
            if(row!=-1) {
            	// Selects just this row and drops any previous selection, with neither toggle nor
            	// extend.
            	getTable().changeSelection(row, 0, false, false);
            }
        }
    }

	/**
	 * A new menu is built for every popup so that the Quick Fix entries reflect the problem
	 * selected at that moment; the other items are cached and are moved into each new menu.
	 */
	private JPopupMenu createPopupMenu(MouseEvent e) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(createQuickFixMenuItem());
		popupMenu.addSeparator();
		popupMenu.add(getShowIn());
		popupMenu.addSeparator();
		popupMenu.add(application.getActions().getValidatorActions().getFindAction());
		popupMenu.addSeparator();
        popupMenu.add(getSaveReportMenuItem());
		popupMenu.addSeparator();
        popupMenu.add(getRefreshMenuItem());
        return popupMenu;
	}

	private JMenu createQuickFixMenuItem() {
		JMenu menu = new JMenu("Quick Fix");
		// False means no fix could be listed, so a single disabled placeholder item is shown
		// instead.
		if(!appendQuickFixMenuItems(menu)) {
			menu.add(createNoProblemSolutionMenuItem());
		}
		return menu;
	}

    /**
     * Returns false without adding items when the edition check fails, no problem is selected, the
     * factory throws, or the factory returns no fixes. Otherwise it adds one item per fix in list
     * order and returns true. The active document may be null here, and it is passed to the
     * factory as is.
     */
    private boolean appendQuickFixMenuItems(JMenu menu) {
        // 1: quick fixes feature
        if (!EditionManager.getInstance().getActiveEdition().checkAllowed(1)) return false;
		if(getModel().getSelectedProblem()==null) return false;
		Document document = application.getModel().getActiveDocument();
		QuickFixFactory quickFixFactory = new QuickFixFactory(application, document);
		List<IQuickFix> solutions = null;
		try {
			solutions = quickFixFactory.createQuickFix(getModel().getSelectedProblem());
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(solutions==null || solutions.size()==0) return false;
		int n = solutions.size();
		for(int i=0;i<n;i++) {
			menu.add(createProblemSolutionMenuItem(solutions.get(i)));
		}
		return true;
	}
	
	private JMenuItem getEditProfileMenuItem() {
		if(profile==null) {
			profile = new JMenuItem(application.getActions().getValidatorActions().getEditProfileAction());
			profile.setText("Edit Profile...");
		}
		return profile;
	}

	public JMenuItem getShowIn() {
        if (showIn == null)
        {
            showIn = new JMenu("Show In");
            showIn.add(getShowInEditor());
            showIn.add(getShowInMessage());
        }
        return showIn;
    }

	public JMenuItem getShowInEditor() {
        if (showInEditor == null)
        {
            showInEditor = new JMenuItem(application.getActions().getValidatorActions().getShowInEditorAction());
            showInEditor.setText("Editor");
        }
        return showInEditor;
    }

	public JMenuItem getShowInMessage() {
        if (showInMessage == null)
        {
            showInMessage = new JMenuItem(application.getActions().getValidatorActions().getShowInMessageAction());
            showInMessage.setText("Structure");
        }
        return showInMessage;
    }

    private JMenuItem getSaveReportMenuItem() {
        if (this.saveReportMenuItem == null)
        {
            saveReportMenuItem = new JMenuItem(application.getActions().getValidatorActions().getSaveReportAction());
        }
        return saveReportMenuItem;
    }

    private JMenuItem getRefreshMenuItem() {
        if (refreshMenuItem == null)
        {
            refreshMenuItem = new JMenuItem(application.getActions().getValidatorActions().getRevalidateAction());
        }
        return refreshMenuItem;
    }

    private JMenuItem createProblemSolutionMenuItem(IQuickFix solution) {
        JMenuItem mi = new JMenuItem();
        mi.setAction(new ApplyProblemSolutionAction(solution));
        return mi;
    }

    private final class ApplyProblemSolutionAction extends AbstractAction {
        private IQuickFix solution;

        private ApplyProblemSolutionAction(IQuickFix solution) {
        	// The menu label is the quick fix's own description.
        	super(solution.getDescription());
            this.solution = solution;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	// The view is locked first, and the fix runs in a later event-queue task after this
        	// menu event has finished. The finally block unlocks the view even if the fix throws.
        	Application.getInstance().getView().setLocked(true);
        	SwingUtilities.invokeLater(new Runnable() {
        		@Override
        		public void run() {
	        		try {
	        			Application.getInstance().getController().applyQuickFix(solution);
	                } finally {
		        		Application.getInstance().getView().setLocked(false);
	                }
        		}
        	});
        }
    }

    private JMenuItem createNoProblemSolutionMenuItem() {
    	JMenuItem menuItem = new JMenuItem();
        menuItem.setText("<no options>");
        menuItem.setEnabled(false);
        return menuItem;
    }

	//
    // Inner classes
    //

    private class ThisObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
    		try {
                if(o instanceof ModelImpl) {
                    // Events from ModelImpl carry a ModelEvent and events from a Document carry a
                    // DocumentEvent, and these casts rely on that.
                    ModelEvent event = (ModelEvent)arg;
                    // 4: active document changed
                    if(event.getId()==4) {
                        handleActiveDocumentChanged(event);
                    }
                } else if(o instanceof Document) {
                    DocumentEvent event = (DocumentEvent)arg;
                    // 15: current message changed, 12: problems list updated
                    if(event.getId()==15) {
                        handleCurrentMessageChanged(event);
                    } else if(event.getId()==12) {
                    	handleProblemsListUpdated(event);
                    }
                }
            } catch(Exception e) {
                // Any failure in a handler is logged and swallowed, so it does not propagate into
                // the model that sent the notification.
                application.getLog().logError("Unexpected error.", e);
            }
        }

        private void handleActiveDocumentChanged(ModelEvent event) {
            // Moves this observer from the previous active document to the new one before
            // refreshing; either document may be null, and register and unregister skip a null
            // document.
            unregister((Document)event.get("old.document.model"));
            register((Document)event.get("document.model"));
            refresh();
        }

        private void handleCurrentMessageChanged(DocumentEvent event) {
        	refresh();
        }

        private void handleProblemsListUpdated(DocumentEvent event) {
        	refresh();
        }
        
        private void register(Document model) {
            if(model!=null) model.addObserver(this);
        }
        
        private void unregister(Document model) {
            if(model!=null) model.deleteObserver(this);
        }
    }

	public void refresh() {
	}
}
