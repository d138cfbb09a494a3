/*
 * Shows one message definition as a document tab: an HTML header with the definition's name,
 * description and version, a separator, and a toolbar above a tree table of the definition. Table
 * selection decides which segment actions are enabled, and the same actions appear in a
 * right-click popup. The editor observes the version model that was selected when it was built,
 * and rewrites the header when that model reports a change to this exact definition object. The
 * controller is set after construction and is passed on to the table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.AddSegmentAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.EditSegmentRecordAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.RemoveSegmentRecordAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.ShowSegmentRecordDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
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

public class MessageDefinitionDocumentEditor extends DocumentComponent {
	
	/**
	 * The popup menu uses these actions; refreshActions only toggles the edit, remove and show
	 * actions, so the add action keeps whatever enabled state it was created with.
	 */
	AddSegmentAction addSegmentAction = new AddSegmentAction();
	EditSegmentRecordAction editSegmentAction = new EditSegmentRecordAction();
	RemoveSegmentRecordAction removeSegmentAction = new RemoveSegmentRecordAction();
	ShowSegmentRecordDefinitionAction showDefinitionAction = new ShowSegmentRecordDefinitionAction();
	
	MessageDefinitionDocumentModel document;
	DefinitionEditorController controller;
	Color headerColor = new Color(138, 135, 129);
	
	/**
	 * Kept as a field so that the same observer instance can be removed again, on tab close or in
	 * finalize.
	 */
	ThisObserver _observer = new ThisObserver();
	/**
	 * Fixed at construction time and used for both registering and removing the observer.
	 */
	DefinitionFileVersionModel versionModel;
	
	JPanel mainPanel;
	JLabel infoLabel;
	JPanel tablePanel;	
	MessageDefinitionTable table;
	JPopupMenu popupMenu;
	JMessageDefinitionDocumentToolbar toolbar;
	
	/**
	 * Registers an observer on the version model selected at construction time, until the tab is
	 * closed; later changes of the selected version are not followed.
	 */
	public MessageDefinitionDocumentEditor(MessageDefinitionDocumentModel document) {
		// Tab id, title and icon come from the document model; the first argument is left null.
		super(null, document.getId(), document.getTitle(), IconManager.getIcon(Icon.MESSAGE));
		this.document = document;

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// getMainPanel must run before refresh, because refresh writes straight to infoLabel,
		// which is only created lazily inside it.
		content.add(getMainPanel());
		
		setComponent(content);
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel();
		versionModel.addObserver(_observer);
		addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});

		// The header text starts out from the definition's current values; nothing is selected
		// yet, so refreshActions disables the three selection-dependent actions.
		refresh();
		refreshActions();
	}
	
	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			// Grid row 0 holds the header label, and it is stretched only horizontally.
			mainPanel.add(getInfoLabel(), new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));			
			mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1d, 0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			// Grid row 2 has weighty 1, so the table panel takes all extra height while the label
			// and the separator keep their preferred heights.
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1d, 1d, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JLabel getInfoLabel() {
		if (infoLabel == null) {
			infoLabel = new JLabel();
			// Uses the look-and-feel's default label font, enlarged to 13 points.
			infoLabel.setFont(UIManager.getFont("Label.font").deriveFont(13f));
		}
		return infoLabel;
	}
	
	
	private JPanel getTablePanel() {
		if (tablePanel == null) {
			JPanel innerPanel = new JPanel(new BorderLayout());
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setBackground(Color.WHITE);
			// A press that reaches the scroll pane itself, rather than the table, drops any cell
			// edit without committing it and clears the selection; the selection listener then
			// disables the row actions.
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
			
			// The same popup behaviour is attached to the scroll pane and to the table, so
			// right-clicks open the menu on either.
			sp.addMouseListener(new PopupListener());
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			tablePanel = innerPanel;
		}
		return tablePanel;
	}
	
	public MessageDefinitionTable getTable() {
		if (table == null) {
			table = new MessageDefinitionTable();
			table.setDocumentModel(document);
			// Every selection change re-runs refreshActions, so the enabled state of the actions
			// follows the selected row.
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			// Selecting the row under the pointer on any button press lets a right-click act on
			// the row it lands on.
			table.addMouseListener(new SelectItemOnClick());
			table.addMouseListener(new PopupListener());
			// With the table filling the viewport, clicks below the last row still reach the table
			// and land in SelectItemOnClick's clear branch.
			table.setFillsViewportHeight(true);
			table.setShowTreeLines(false);
		}
		return table;
	}
	
	
	class SelectItemOnClick extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());			
		}
		
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			// rowAtPoint gives -1 for a point below the last row; changeSelection with both flags
			// false replaces the selection with that one row.
			if (row != -1) {
				getTable().changeSelection(row, 0, false, false);
			} else {
				getTable().clearSelection();
			}
		}
		
	}
	
	
	private final class UpdateActionsOnItemSelection implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}
	
	
	class PopupListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// Checked on both press and release because platforms differ on which of the two
			// events is the popup trigger.
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(addSegmentAction);
			popupMenu.addSeparator();
			popupMenu.add(editSegmentAction);	
			popupMenu.addSeparator();
			popupMenu.add(showDefinitionAction);
			popupMenu.addSeparator();
			popupMenu.add(removeSegmentAction);			
		}
		return popupMenu;
	}
	
	
	void refreshActions() {
		try {
			// A selected row of -1 means there is no selection, so these actions need exactly a
			// selected row to be enabled.
			showDefinitionAction.setEnabled(getTable().getSelectedRow() != -1);
			editSegmentAction.setEnabled(getTable().getSelectedRow() != -1);
			removeSegmentAction.setEnabled(getTable().getSelectedRow() != -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public JMessageDefinitionDocumentToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JMessageDefinitionDocumentToolbar(this);
			toolbar.setOpaque(false);
		}
		return toolbar;
	}

	public DefinitionEditorController getController() {
		return controller;
	}

	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		// Creates the table if needed, so the controller reaches it even when it is set before the
		// table is first shown.
		getTable().setController(controller);
	}

	/**
	 * Builds the header as HTML with each value escaped; for example, name "M1", description
	 * "Demo" and version "2.5" give "<b>M1</b> Demo (<font color=blue>2.5</font>)".
	 */
	private void refresh() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");	
		sb.append("<b>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getName()));
		sb.append("</b>");
		sb.append(" ");		
		sb.append(StringHelper.escapeHTML(document.getDefinition().getDescription()));
		sb.append(" ");
		sb.append("(<font color=blue>");
		sb.append(StringHelper.escapeHTML(document.getDefinition().getVersion()));
		sb.append("</font>)");
		sb.append("</html>");
		infoLabel.setText(sb.toString());
	}
	
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			// Only events with id 10 are handled; arg is cast without a check, and the definition
			// in the event is compared by identity with this editor's definition.
			if (o instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent) arg;
				if (event.getId() == 10) {
					MessageDefinition definition = (MessageDefinition) event.get("definition");
					if (definition == document.getDefinition()) {
						refresh();
					}
				}
			}
		}
	}
	
	/**
	 * Closing the tab removes the observer; while versionModel still holds it, which refers back to
	 * this editor, the editor stays reachable and this does not run.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			versionModel.deleteObserver(_observer);
		} finally {
			super.finalize();
		}
	}

}
