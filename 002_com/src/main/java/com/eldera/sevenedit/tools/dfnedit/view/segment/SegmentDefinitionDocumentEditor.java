/*
 * Shows one segment definition as a document tab: an "Info" header with the definition's name,
 * description and version, above a "Structure" table of its fields with a toolbar and a
 * right-click menu of field actions. The constructor builds the lazily created panels, fills the
 * header, then watches the version model that is selected at that moment, so a matching
 * modification event rewrites the header. Table selection changes drive refreshActions, which
 * turns the row actions on or off. The controller arrives later through setController, which also
 * passes it on to the table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.util.TitledPanel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.AddFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.EditFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.RemoveFieldAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.ShowFieldDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.actions.ShowFieldTableAction;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionRow;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SegmentDefinitionDocumentEditor extends DocumentComponent {
	/**
	 * These action objects are added to the popup menu, and refreshActions toggles their enabled
	 * state, so the menu items follow the current row selection.
	 */
	AddFieldAction addFieldAction = new AddFieldAction();

	EditFieldAction editFieldAction = new EditFieldAction();

	RemoveFieldAction removeFieldAction = new RemoveFieldAction();

	ShowFieldDefinitionAction showDefinitionAction = new ShowFieldDefinitionAction();

	ShowFieldTableAction showTableAction = new ShowFieldTableAction();

	SegmentDefinitionDocumentModel document;

	/**
	 * Stays null until setController is called, so getController returns null before then.
	 */
	DefinitionEditorController controller;

	/**
	 * One observer instance is kept so that the same reference added to the version model can
	 * later be removed from it.
	 */
	ThisObserver _observer = new ThisObserver();

	/**
	 * Captured once in the constructor and kept so that the close listener and finalize detach
	 * from the same model the observer was added to.
	 */
	DefinitionFileVersionModel versionModel;

	static Color HEADER_COLOR = new Color(138, 135, 129);

	JPanel mainPanel;

	JLabel infoLabel;

	JPanel infoPanel;

	JPanel tablePanel;

	SegmentDefinitionTable table;

	JSegmentDefinitionDocumentToolbar toolbar;
	
	JidePopupMenu popupMenu;

	public SegmentDefinitionDocumentEditor(SegmentDefinitionDocumentModel document){
		super(null, document.getId(), document.getTitle(), ResourceManager.getIcon("segment.gif"));
		this.document = document;

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Must run before refresh, because refresh writes to infoLabel directly, and that field is
		// only assigned while getMainPanel builds the info panel.
		content.add(getMainPanel());
		this.setComponent(content);
		
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel();
		versionModel.addObserver(_observer);
		// Removing the observer on close stops the version model from holding and notifying this
		// editor after its tab is gone.
		addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});
		
		// At this point no row is selected, so refreshActions disables the row-dependent actions
		// and leaves only adding a field enabled.
		refresh();
		refreshActions();
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			// The info row has vertical weight 0 and only stretches sideways, while the table at
			// grid row 2 has weight 1.0 and takes all extra height, with a 5 pixel gap above it.
			mainPanel.add(getInfoPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JLabel getInfoLabel() {
		if (infoLabel == null) {
			infoLabel = new JLabel();
			infoLabel.setFont(SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 12)));
		}
		return infoLabel;
	}

	private JPanel getInfoPanel() {
		if (infoPanel == null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 5));
			panel.add(getInfoLabel());
			infoPanel = createTitledPanel("Info", panel);
		}
		return infoPanel;
	}

	private JPanel createTitledPanel(String title, JComponent content) {
		TitledPanel titledPanel = new TitledPanel(title, HEADER_COLOR);
		titledPanel.setContentPane(content);
		return titledPanel;
	}

	private JPanel getTablePanel() {
		if (tablePanel == null) {
			JPanel innerPanel = new JPanel(new BorderLayout());
			innerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			
			JScrollPane sp = new JScrollPane(getTable());
			// A press on the scroll pane itself, outside the table, abandons any edit in progress
			// without committing it and clears the selection, which in turn disables the row
			// actions.
			sp.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					CellEditor editor = getTable().getCellEditor();
					if (editor != null) {
						editor.cancelCellEditing();
					}
					getTable().clearSelection();
				}
			});
			// Also added here so the context menu can be opened from the scroll pane area and not
			// only from the table.
			sp.addMouseListener(new PopupListener());
			
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			
			tablePanel = createTitledPanel("Structure", innerPanel);
		}
		return tablePanel;
	}

	public SegmentDefinitionTable getTable() {
		if (table == null) {
			table = new SegmentDefinitionTable();
			table.setDocumentModel(document);
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			// Any mouse button press selects the row under the pointer, so a right-click also
			// picks the row that the popup actions will work on.
			table.addMouseListener(new SelectItemOnClick());
			table.addMouseListener(new PopupListener());
			// The table covers the whole viewport, so presses below the last row still reach the
			// table, where rowAtPoint returns -1 and the selection is cleared.
			table.setFillsViewportHeight(true);
		}
		return table;
	}

	class SelectItemOnClick extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}

		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if (row != -1) {
				// Passing false for both toggle and extend replaces any existing selection with
				// just this row.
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
		if (toolbar == null) {
			toolbar = new JSegmentDefinitionDocumentToolbar(this);
			toolbar.setOpaque(false);
		}
		return toolbar;
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		getTable().setController(controller);
	}

	/**
	 * Rejects a whole insertion if the resulting text would be longer than maxLen, and stores
	 * accepted text in upper case. With maxLen 3 and "AB" present, inserting "CD" gives "ABCD" and
	 * is dropped, while inserting "c" is stored as "ABC". A null insertion is ignored. The default
	 * of 3 is always replaced by the constructor argument.
	 */
	public class TextLengthLimiter extends PlainDocument {
		int maxLen = 3;

		public TextLengthLimiter(int len) {
			super();
			maxLen = len;
		}

		public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
			boolean valid = false;

			if (str == null) {
				return;
			}
			String old = getText(0, getLength());
			// Builds the text as it would look after the insertion, so the length check covers
			// inserts made at any offset.
			String newStr = old.substring(0, offset) + str + old.substring(offset);

			valid = isValid(newStr);

			if (valid) {
				super.insertString(offset, str.toUpperCase(), attSet);
			}
		}

		public boolean isValid(String str) {
			return (str.length() <= maxLen);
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
		 * Platforms differ on whether the popup trigger comes on press or on release, which is why
		 * both events are routed here.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Built once on first use; separators group adding, editing, viewing and removing fields.
	 */
	public JidePopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JidePopupMenu();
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
	 * For example, if the selected field has table number 0, edit, remove and show-definition are
	 * enabled but show-table stays off. Exceptions are printed and not rethrown, so they do not
	 * escape from the selection listener.
	 */
	void refreshActions() {
		try {
			int rowIdx = getTable().getSelectedRow();
			
			this.editFieldAction.setEnabled(rowIdx != -1);
			this.removeFieldAction.setEnabled(rowIdx != -1);
			this.showDefinitionAction.setEnabled(rowIdx != -1);
			this.showTableAction.setEnabled(rowIdx != -1 && getTableNumber(rowIdx) > 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when nothing is selected or the model has no row at that index, so the caller's
	 * "> 0" test fails in both cases.
	 */
	private int getTableNumber(int rowIdx) {
		if (rowIdx == -1) {
			return -1;
		}
		SegmentDefinitionRow row = document.getTableModel().getRow(rowIdx);
		return (row != null) ? row.getFieldEntry().getTableNumber() : -1;
	}

	/**
	 * Name, description and version are HTML-escaped before being wrapped in markup, so characters
	 * such as "<" or "&" in them appear literally in the label.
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
	
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			if (o instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;
				// 11: definition modified
				if (event.getId() == 11) {
					SegmentDefinition definition = (SegmentDefinition) event.get("definition");
					// Compares by identity, so events about other definition objects leave this
					// header unchanged.
					if (definition == document.getDefinition()) {
						refresh();
					}
				}
			}
		}
	}

	/**
	 * Offers a second chance to detach if the close event never fired; removing an observer that
	 * is already gone has no effect.
	 */
	protected void finalize() throws Throwable {
		try {
			this.versionModel.deleteObserver(this._observer);
		} finally {
			super.finalize();
		}
	}
}
