/*
 * Shows one segment definition as a document tab: an HTML header with name, description and
 * version, a separator, then a toolbar above the field table in a scroll pane. Components are
 * built lazily by their getters, and the constructor builds the main panel before filling the
 * header. The tab observes the selected version model and rebuilds the header when its own
 * definition is modified, detaching on close and again in finalize. Table selection drives the
 * enabled state of the five field actions, which the popup menu shares. The controller is supplied
 * later through setController, which also hands it to the table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.AddFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.EditFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.RemoveFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.ShowFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.ShowFieldTableAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionRow;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SegmentDefinitionDocumentEditor extends DocumentComponent {

	/**
	 * The same action instances serve the popup menu, and refreshActions() sets their enabled
	 * state.
	 */
	AddFieldAction addFieldAction = new AddFieldAction();
	EditFieldAction editFieldAction = new EditFieldAction();
	RemoveFieldAction removeFieldAction = new RemoveFieldAction();
	ShowFieldDefinitionAction showDefinitionAction = new ShowFieldDefinitionAction();
	ShowFieldTableAction showTableAction = new ShowFieldTableAction();

	SegmentDefinitionDocumentModel document;
	DefinitionEditorController controller;
	ThisObserver _observer = new ThisObserver();
	DefinitionFileVersionModel versionModel;

	static Color HEADER_COLOR = new Color(138, 135, 129);

	JPanel mainPanel; 
	JLabel infoLabel;
	JPanel tablePanel;
	SegmentDefinitionTable table;
	JSegmentDefinitionDocumentToolbar toolbar;
	JPopupMenu popupMenu;
	

	public SegmentDefinitionDocumentEditor(SegmentDefinitionDocumentModel document) {
		super(null, document.getId(), document.getTitle(), IconManager.getIcon(Icon.SEGMENT));
		this.document = document;
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		content.add(getMainPanel()); 
		setComponent(content);
		// The editor observes the version model so the header label follows changes to this
		// definition; the observer is detached when the tab is closed.
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel(); 
		versionModel.addObserver(_observer);
		addDocumentComponentListener(new DocumentComponentAdapter() {
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});
		// refresh() writes straight to the infoLabel field, so it must run after getMainPanel()
		// has created the label.
		refresh();
		// With no selection yet, this disables edit, remove and both show actions.
		refreshActions();
	}
	
	public JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			// Grid row 0 holds the header label, row 1 a separator with a 2-pixel top gap, and row
			// 2 the table panel, whose weighty of 1 gives it all extra height.
			mainPanel.add(getInfoLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}

	private JLabel getInfoLabel() {
		if (infoLabel == null) {
			infoLabel = new JLabel();
			infoLabel.setFont(UIManager.getFont("Label.font").deriveFont(13f));
		}
		return infoLabel;
	}

	private JPanel getTablePanel() {
		if (tablePanel == null) {
			JPanel innerPanel = new JPanel(new BorderLayout());
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setBackground(Color.WHITE);
			// A press on the scroll pane itself cancels any cell edit without saving and clears
			// the selection.
			sp.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					CellEditor editor = getTable().getCellEditor();
					if (editor!=null) editor.cancelCellEditing();
					getTable().clearSelection();
				}
			});
			sp.addMouseListener(new PopupListener());
			
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			tablePanel = innerPanel;
		}
		return tablePanel;
	}
	
	public SegmentDefinitionTable getTable() {
		if (table == null) {
			table = new SegmentDefinitionTable();
			table.setDocumentModel(document);
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			table.addMouseListener(new SelectItemOnClick());
			table.addMouseListener(new PopupListener());
			// Because the table fills the viewport, clicks below the last row reach the table, and
			// SelectItemOnClick clears the selection there.
			table.setFillsViewportHeight(true);
		}
		return table;
	}

	/**
	 * Selects the row under the pointer on any mouse press, right-clicks included, so popup
	 * actions apply to the clicked row; rowAtPoint returns -1 off the rows, which clears the
	 * selection.
	 */
	class SelectItemOnClick extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}

		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if (row!=-1) {
				getTable().changeSelection(row, 0, false, false);
			} else {
				getTable().clearSelection();
			}
		}

	}

	private final class UpdateActionsOnItemSelection implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	public JSegmentDefinitionDocumentToolbar getToolbar() {
		if (toolbar==null) { 
			toolbar = new JSegmentDefinitionDocumentToolbar(this);
			toolbar.setOpaque(false);
		}
		return toolbar;
	}
	

	public DefinitionEditorController getController() {
		return controller;
	}

	/**
	 * The table receives the same controller so its own handlers can reach the main controller.
	 */
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		getTable().setController(controller);
	}


	/**
	 * Rebuilds the text as it would look after the insert and rejects the whole insert if that
	 * exceeds maxLen; otherwise it inserts the text upper-cased. Example with maxLen 3: "AB" plus
	 * "CD" gives length 4 and is dropped, while "AB" plus "c" stores "ABC". A null string is
	 * ignored.
	 */
	public  class TextLengthLimiter extends PlainDocument  {
		int maxLen=3;
		public TextLengthLimiter(int len) {
			maxLen = len;
		}
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			boolean valid = false;
	      if (str == null) return;
	      String old = getText(0, getLength());
	      String newStr = old.substring(0, offs) + str + old.substring(offs);
	      valid = isValid(newStr); 
	      if (valid) super.insertString(offs, str.toUpperCase(), a);
		}
		public boolean isValid(String str) {
			return str.length()<=maxLen;
		}
	}


	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked because isPopupTrigger() is true on press for some
		 * platforms and on release for others.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(addFieldAction);
			popupMenu.addSeparator();
			popupMenu.add(editFieldAction);
			popupMenu.addSeparator();
			popupMenu.add(showDefinitionAction);
			popupMenu.add(showTableAction);
			popupMenu.addSeparator();
			popupMenu.add(removeFieldAction);
		}
		return popupMenu;
	}


	/**
	 * Edit, remove and show-definition need a selected row, and show-table also needs that row's
	 * table number to be above 0. Exceptions are printed, not thrown, so a failure here never
	 * interrupts selection handling.
	 */
	void refreshActions() {
		try {
			int rowIdx = getTable().getSelectedRow();
			editFieldAction.setEnabled(rowIdx != -1);
			removeFieldAction.setEnabled(rowIdx != -1);
			showDefinitionAction.setEnabled(rowIdx != -1);
			showTableAction.setEnabled(rowIdx != -1 && getTableNumber(rowIdx)>0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for no selection or a missing row, so the caller's test of greater than 0 fails.
	 */
	private int getTableNumber(int rowIdx) {
		if (rowIdx==-1) return -1;
		SegmentDefinitionRow row = document.getTableModel().getRow(rowIdx);
		return row!=null ? row.getFieldEntry().getTableNumber() : -1;
	}

	/**
	 * Each part is HTML-escaped before going into the HTML label, so markup characters in the
	 * name, description or version are shown as text.
	 */
	private void refresh() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<b>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getName()));
		sb.append("</b>");
		sb.append(" ");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getDescription()));
		sb.append(" (<font color=blue>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getVersion()));
		sb.append("</font>)");
		sb.append("</html>");
		infoLabel.setText(sb.toString());
	}

	
	/**
	 * Reacts only to version-model events about the definition shown in this tab; definitions are
	 * compared by identity, not by equals.
	 */
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			if (o instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;
				// event 11: a segment definition was modified
				if (event.getId() == 11) {
					SegmentDefinition definition = (SegmentDefinition) event.get("definition");
					if (definition == document.getDefinition()) {
						refresh();
					}
				}
			}
		}
	}

    /**
     * Detaches the observer here too, for the case where the close callback never ran; deleting an
     * observer that is already gone does nothing in java.util.Observable.
     */
    protected void finalize() throws Throwable {
    	try {
	    	versionModel.deleteObserver(_observer);
	    } finally {
	        super.finalize();
	    }
	}
}
