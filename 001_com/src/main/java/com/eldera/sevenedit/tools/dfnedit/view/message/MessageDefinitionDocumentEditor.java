/*
 * Builds a dockable document tab that shows one message definition: an Info panel with its name,
 * description and version, and a Structure panel with a toolbar above a table of its rows. The
 * constructor builds the panels lazily through the getters, registers an observer on the version
 * model selected at that moment, and then fills the label and sets the action states. Row
 * selection in the table decides which segment actions are enabled, and the same actions appear in
 * a right-click popup on the table and its scroll pane. The observer is detached from the version
 * model when the tab closes.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelEvent;
import com.eldera.sevenedit.tools.dfnedit.util.TitledPanel;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.AddSegmentAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.EditSegmentRecordAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.RemoveSegmentRecordAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.actions.ShowSegmentRecordDefinitionAction;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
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

public class MessageDefinitionDocumentEditor extends DocumentComponent {
	/**
	 * These actions fill the popup menu; refreshActions enables or disables the edit, remove and
	 * show-definition actions, while addSegmentAction keeps the state it was constructed with.
	 */
	AddSegmentAction addSegmentAction = new AddSegmentAction();
	EditSegmentRecordAction editSegmentAction = new EditSegmentRecordAction();
	RemoveSegmentRecordAction removeSegmentAction = new RemoveSegmentRecordAction(); 
	ShowSegmentRecordDefinitionAction showDefinitionAction = new ShowSegmentRecordDefinitionAction();
	MessageDefinitionDocumentModel document;
	DefinitionEditorController controller;
	
	/**
	 * Header colour passed to every TitledPanel that createTitledPanel builds.
	 */
	Color headerColor = new Color(138, 135, 129);
	ThisObserver _observer = new ThisObserver();
	DefinitionFileVersionModel versionModel;
	JPanel mainPanel;
	JLabel infoLabel;
	JPanel infoPanel;
	JPanel tablePanel;
	MessageDefinitionTable table;
	JidePopupMenu popupMenu;
	JMessageDefinitionDocumentToolbar toolbar;
	
	public MessageDefinitionDocumentEditor(MessageDefinitionDocumentModel document) {
		// The tab id, title and icon come from the document model; the component itself is set
		// below through setComponent once the padded content panel exists.
		super(null, document.getId(), document.getTitle(), ResourceManager.getIcon("message.gif"));

		this.document = document;
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(getMainPanel());
		setComponent(content);

		// The version model is the one selected at construction; it is kept so closing the tab can
		// detach the observer from that same instance even if the selection changes later.
		versionModel = document.getDefinitionFileModel().getSelectedVersionModel();
		versionModel.addObserver(_observer);
		addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent e) {
				versionModel.deleteObserver(_observer);
			}
		});
		
		// refresh writes to the infoLabel field directly, so it must run after getMainPanel
		// (called above) has created the label. refreshActions then disables the row actions,
		// since nothing is selected yet.
		refresh();
		refreshActions();
	}
	
	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			// Info sits at the top with no vertical weight, while the table panel at gridy 2 gets
			// weighty 1 and takes all extra height; the empty gridy 1 takes no space.
			mainPanel.add(getInfoPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getTablePanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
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
		TitledPanel titledPanel = new TitledPanel(title, headerColor);
		titledPanel.setContentPane(content);
		return titledPanel;
	}
	
	private JPanel getTablePanel() {
		if (tablePanel == null) {
			JPanel innerPanel = new JPanel(new BorderLayout()); 
			innerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			JScrollPane sp = new JScrollPane(getTable());
			sp.getViewport().setBackground(Color.WHITE);
			// A press on the scroll pane itself cancels any edit in progress, which discards the
			// typed value, and clears the selection; the selection listener then disables the row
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
			// The popup listener is attached to both the scroll pane and the table, so a
			// right-click works on the rows and on the area around them.
			sp.addMouseListener(new PopupListener());
			innerPanel.add(getToolbar(), BorderLayout.NORTH);
			innerPanel.add(sp, BorderLayout.CENTER);
			tablePanel = createTitledPanel("Structure", innerPanel);
		}
		return tablePanel;
	}
	
	public MessageDefinitionTable getTable() {
		if (table == null) {
			table = new MessageDefinitionTable();
			table.setDocumentModel(document);
			// Every selection change re-evaluates which actions are enabled.
			table.getSelectionModel().addListSelectionListener(new UpdateActionsOnItemSelection());
			// Any button press, including a right-click, moves the selection to the row under the
			// pointer.
			table.addMouseListener(new SelectItemOnClick());
			table.addMouseListener(new PopupListener());
			// The table stretches to the viewport height, so a click below the last row lands on
			// the table, where SelectItemOnClick clears the selection.
			table.setFillsViewportHeight(true);
		}
		return table;
	}
	
	class SelectItemOnClick extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());												
		}
		
		/**
		 * rowAtPoint returns -1 for a point below the last row, and that case clears the
		 * selection. changeSelection with both flags false replaces any existing selection with
		 * that single row.
		 */
		private void selectItem(Point pos) {
			int row = getTable().rowAtPoint(pos);
			if (row != -1) {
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
	
	class PopupListener extends MouseAdapter {
		@Override
        public void mousePressed(MouseEvent e) {
           maybeShowPopup(e);
        }
        @Override
        public void mouseReleased(MouseEvent e) {
           maybeShowPopup(e);
        }

        /**
         * isPopupTrigger is true on press on some platforms and on release on others, so both
         * events are checked.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {            	
            	getPopupMenu().show(e.getComponent(), e.getX(), e.getY());            	
            }
        }		
	}
	
	/**
	 * Built once, on first use. Separators put add, edit, show-definition and remove each in its
	 * own group.
	 */
	public JidePopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JidePopupMenu();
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
	
	/**
	 * The three row-dependent actions are enabled only while getSelectedRow is not -1. Any
	 * exception is printed and the method returns normally, so the selection event that called it
	 * is not interrupted.
	 */
	void refreshActions() {
		try {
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

	/**
	 * The controller is also passed on to the table, and getTable builds the table first if it
	 * does not exist yet.
	 */
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		getTable().setController(controller);
	}	
	
	private void refresh() {
		// Produces markup such as <b>NAME</b> description (<font color=blue>version</font>). Each
		// value is escaped, so characters like < or & in a definition are shown as text instead of
		// being read as markup.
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
			// The only notifications acted on come from a DefinitionFileVersionModel whose event
			// id is 10 and whose "definition" entry is the very same object as this editor's
			// definition (identity, not equals). arg is cast without a check.
			if (o instanceof DefinitionFileVersionModel) {				 
				DefinitionFileVersionModelEvent event = (DefinitionFileVersionModelEvent)arg;
				if (event.getId() == 10) {
					MessageDefinition definition = (MessageDefinition)event.get("definition");
					if (definition == document.getDefinition()) {
						refresh();
					}					
				}
			}
			
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		try {
			// Closing the tab has detached the observer already; this runs only if the collector
			// ever finalizes the editor.
			versionModel.deleteObserver(_observer);
		} finally {
			super.finalize();
		}		
	}
}
