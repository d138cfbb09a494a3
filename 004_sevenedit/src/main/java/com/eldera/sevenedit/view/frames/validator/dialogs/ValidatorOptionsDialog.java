/*
 * Shows a modal dialog in which each validator problem type appears as a check box in a tree, so
 * the user can choose which problems to report. The tree and its model are built lazily through
 * the getters. When the window opens, fillTree copies the values from the shared ValidatorOptions
 * into the tree's Item objects. Clicks, the space key and the Select All and Deselect All actions
 * change only those Items. OK writes every Item back into the options, while Cancel closes the
 * dialog and leaves the options unchanged.
 */
package com.eldera.sevenedit.view.frames.validator.dialogs;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions.Option;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog for setting the validator options.
 */
public class ValidatorOptionsDialog extends StandardDialog {
	/**
	 * Options read when the dialog opens and written on OK; callers may replace it with setOptions
	 * before showing the dialog, and read it back with getOptions afterwards.
	 */
	ValidatorOptions options = new ValidatorOptions();
	
	JButton helpButton;
	JButton okButton;
	JButton cancelButton;
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JTree tree;
	DefaultTreeModel treeModel;
	
	JPanel buttonPanel2;
	JButton selectAllButton;
	JButton deselectAllButton;

	
	public ValidatorOptionsDialog() {
		super();
		init();
	}
	
	public ValidatorOptionsDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	public ValidatorOptionsDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	private void init() {
		// initialize dialog
		setResizable(true);
		setModal(true);
		setTitle("Validator Options");
		// The same action objects serve the buttons and the dialog's default keys, so Escape
		// behaves like Cancel and Enter like OK.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		
		// set init focus to tree
		setInitFocusedComponent(getTree());
		
		// initialize tree when dialog is visible
		this.addWindowListener(new WindowAdapter() {
			// Filling happens on open rather than in init, so options passed to setOptions after
			// construction but before setVisible are still shown.
			public void windowOpened(WindowEvent e) {
				fillTree();
			}
		});
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Fills the tree with the current option values. 
	 */
	private void fillTree() {
		try {
			DefaultTreeModel treeModel = (DefaultTreeModel) getTree().getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
			// Walks only the direct children of the hidden root, matching the flat list built by
			// createRoot; every child is cast to Item.
			for (int i=0; i<root.getChildCount(); i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
				Item item = (Item) node.getUserObject();
				item.setSelected(options.getValue(item.getOption()));
				// Notifies the model that the node changed so the renderer repaints the check box
				// with its new state.
				treeModel.nodeChanged(node);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		// Only Cancel and OK are placed here, under the ButtonPanel roles that decide their order
		// and alignment.
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		
		return buttonPanel;	
	}
	
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public JButton getHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
			helpButton.setMargin(new Insets(1, 6, 2, 6)); // top-left-bottom-right
			helpButton.setIconTextGap(8);
		}
		return helpButton;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("OK");
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// All of the OK work, including saving the options and closing, happens in
					// handleOk.
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				// Cancel sets the result to RESULT_CANCELLED and closes without writing any tree state
				// back into options.
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();					
				}
			});
		}
		return cancelButton;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// The vertical gap of 3 separates the caption label from the scrolling tree below it.
			mainPanel = new JPanel(new BorderLayout(0, 3));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			mainPanel.add(new JLabel("Select problems to report:"), BorderLayout.NORTH);
			mainPanel.add(getScrollPane(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * @return Returns the scrollPane that contains the tree.
	 */
	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new java.awt.Dimension(300, 300));
			scrollPane.setViewportView(getTree());
		}
		return scrollPane;
	}
	
	/**
	 * @return Returns the tree to display the options.
	 */
	public JTree getTree() {
		if (tree == null) {
			tree = new JTree();
			tree.setModel(getTreeModel());			
			tree.setRowHeight(20);
			// The root is an empty container node, so hiding it makes the options appear as a flat
			// list of check boxes.
			tree.setRootVisible(false);
			tree.setCellRenderer(new ThisTreeNodeRenderer());
			tree.setCellEditor(new ThisTreeNodeEditor(tree));
			// Editing must be enabled for ThisTreeNodeEditor to receive mouse clicks; the editor
			// itself decides which clicks start an edit.
			tree.setEditable(true);	
			// Runs right after the model is set; for the flat list built by createRoot, the
			// expansion is what shows the option rows beneath the hidden root.
			expandAll(tree, true);	
			
			// add listener for space key
			tree.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Adds keyboard toggling, because isCellEditable in the editor accepts only
					// mouse events.
					if (e.getKeyCode() == KeyEvent.VK_SPACE) {
						// get selected item and toggle selected value
						TreePath path = tree.getSelectionPath();
						if (path == null) {
							return;
						}
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
						// Rows whose user object is not an Item are ignored, so the space key has
						// no effect on them.
						if (node.getUserObject() instanceof Item) {
							Item v = (Item) node.getUserObject();
							v.setSelected(!v.isSelected());
							getTreeModel().nodeChanged(node);
						}
					}
				}
			});		
		}		
		return tree;
	}
	
	public void expandAll(JTree tree, boolean expand) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Recurses depth-first, so children are expanded or collapsed before their parent path. For
     * the root with 12 leaf children, each leaf path is handled first and then the root path
     * itself.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {     
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        if (expand) {
        	tree.expandPath(parent);
        }
        else {
        	tree.collapsePath(parent);
        }        
    }
	
	public DefaultTreeModel getTreeModel() {
		if (treeModel == null) {
			// The model is created once and shared, so the tree, the key listener and the select
			// actions all see the same nodes and Items.
			treeModel = new DefaultTreeModel(createRoot());
		}
		return treeModel;
	}
	
	/**
	 * Creates all the Options nodes. Change this method in order to modify the Options.
	 * @return Returns the root node of the full Options list
	 */
	private DefaultMutableTreeNode createRoot() {	
		// The root has no user object; only its children carry Items, and their order here sets
		// their order in the tree.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(new DefaultMutableTreeNode((new Item(Option.REQUIRED_SEGMENT_MISSING))));
		root.add(new DefaultMutableTreeNode((new Item(Option.UNDEFINED_SEGMENT))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_SEGMENT_LOCATION))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_SEGMENT_ARRAY_SIZE))));
		root.add(new DefaultMutableTreeNode((new Item(Option.REQUIRED_FIELD_MISSING))));
		root.add(new DefaultMutableTreeNode((new Item(Option.UNDEFINED_TABLE_VALUE))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_NUMERIC))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_TIMESTAMP))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_SEQUENCE_ID))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_FIELD_ARRAY))));
		root.add(new DefaultMutableTreeNode((new Item(Option.UNDEFINED_FIELD))));
		root.add(new DefaultMutableTreeNode((new Item(Option.INVALID_FIELD_LENGTH))));
		return root;
	}
	
	public void setOptions(ValidatorOptions options) {
		// Replaces the shared options object that fillTree reads and handleOk writes; a null value
		// here is replaced by a new instance in handleOk.
		this.options = options;
	}
	
	public ValidatorOptions getOptions() {
		return options;
	}
	
	/**
	 * @return the panel that contains additional buttons for the dialog.
	 */	
	public JPanel getButtonPanel2() {		
		if (buttonPanel2 == null) {
			// Left-aligned flow layout with 2-pixel gaps holding the Select All and Deselect All
			// buttons.
			buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
			buttonPanel2.add(getSelectAllButton());
			buttonPanel2.add(getDeselectAllButton());
		}
		return buttonPanel2;
	}
	
	/**
	 * @return Returns the "Select All" button.
	 */
	public JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton(new SelectAllAction());
			selectAllButton.setMargin(new Insets(2, 8, 2, 8)); // top-left-bottom-right
		}
		return selectAllButton;
	}
	
	private class SelectAllAction extends AbstractAction {

		public SelectAllAction() {
			super("Select All");
		}

		/**
		 * Sets every Item in the tree to selected. The change stays in the tree and reaches the
		 * options only when OK is pressed.
		 */
		public void actionPerformed(ActionEvent e) {
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes) {
				Item vo = (Item) node.getUserObject();
				// The field is written directly, and nodeChanged then triggers the repaint, since
				// the Item itself notifies no listeners.
				vo.selected = true;
				getTreeModel().nodeChanged(node);
			}
		}		
	}
	
	
	/**
	 * @return Returns the "Deselect All" button.
	 */
	public JButton getDeselectAllButton() {
		if (deselectAllButton == null) {
			deselectAllButton = new JButton(new DeselectAllAction());
			deselectAllButton.setMargin(new Insets(2, 8, 2, 8)); // top-left-bottom-right
		}
		return deselectAllButton;
	}
	
	private class DeselectAllAction extends AbstractAction {

		public DeselectAllAction() {
			super("Deselect All");
		}

		/**
		 * Mirrors SelectAllAction, clearing every Item; Cancel after this leaves the stored
		 * options unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes) {
				Item vo = (Item) node.getUserObject();
				vo.selected = false;
				getTreeModel().nodeChanged(node);
			}
		}		
	}
	
	/**
	 * @return Returns the list of DefaultMutableTreeNode that contain Items as their value.
	 */
	private List<DefaultMutableTreeNode> getOptionNodes() {
		ArrayList<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
		collectOptionNodes((DefaultMutableTreeNode) getTreeModel().getRoot(), list);
		return list;
	}
	
	/**
	 * Recurses through the whole subtree and collects each node whose user object is an Item, in
	 * depth-first order. For the current flat tree this yields the 12 option nodes.
	 */
	private void collectOptionNodes(DefaultMutableTreeNode root, List<DefaultMutableTreeNode> list) {
		int n = root.getChildCount();
		for (int i=0; i<n; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (node.getUserObject() instanceof Item) {
				list.add(node);
			}
			collectOptionNodes(node, list);
		}
	}
	
	/**
	 * Called when user clicks Ok button. The tree is iterated and 
	 * the ValidatorOptions class is used to store the selected Options.
	 */
	private void handleOk() {	
		// Guards against setOptions(null), so OK always has an object to write into.
		if (options == null) {
			options = new ValidatorOptions();
		}
		
		DefaultTreeModel treeModel = (DefaultTreeModel) getTree().getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		// Copies each Item's flag into the options. For example, if the user opened the dialog
		// with only INVALID_NUMERIC set and then pressed Select All, all 12 options are set to
		// true here.
		for (int i=0; i<root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			Item item = (Item) node.getUserObject();
			options.set(item.getOption(), item.selected);
		}
				
		// Callers can compare the dialog result with JOptionPane.OK_OPTION to see whether the
		// options were saved.
		setDialogResult(JOptionPane.OK_OPTION);
		dispose();
	}
	
	/**
	 * Represents a validator option within a node of the tree for the Options dialog.
	 * @see ValidatorOptionsDialog
	 */
	private static class Item {
		/**
		 * The option this row stands for; it is fixed at construction.
		 */
		Option option;
		/**
		 * Check box state held for the tree until OK copies it into the options; it starts as
		 * false until fillTree runs.
		 */
		boolean selected;
		
		public Item(Option option) {
			this.option = option;
		}
		
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public Option getOption() {
			return option;
		}
	
		public String getText() {
			// Supplies the check box label in both the renderer and the editor.
			return option.getName();
		}
	}
	
	/**
	 * Renders leaf nodes for the Options dialog tree. Other nodes use the default renderer.
	 * @see ValidatorOptionsDialog
	 */
	private class ThisTreeNodeRenderer extends DefaultTreeCellRenderer {
		/**
		 * A single check box reused for every Item row, refilled with that row's text and state on
		 * each call.
		 */
		private JCheckBox optionRenderer = new JCheckBox();
		
		/**
		 * Look-and-feel colors read once in the constructor; selectionBorderColor is read but not
		 * applied in getTreeCellRendererComponent.
		 */
		Color selectionBorderColor, selectionForeground,
		selectionBackground, textForeground, textBackground;
		
		protected JCheckBox getLeafRenderer() {
			return optionRenderer;
		}
		
		public ThisTreeNodeRenderer() {
			// initialize option renderer
			Font fontValue = UIManager.getFont("Tree.font");
			if (fontValue != null) {
				optionRenderer.setFont(fontValue);
			}
			Boolean booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
			// Paints the focus outline only when the look and feel asks for it; a missing value
			// counts as false.
			optionRenderer.setFocusPainted((booleanValue != null) && (booleanValue.booleanValue()));
			
			selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
			selectionForeground = UIManager.getColor("Tree.selectionForeground");
			selectionBackground = UIManager.getColor("Tree.selectionBackground");
			textForeground = UIManager.getColor("Tree.textForeground");
			textBackground = UIManager.getColor("Tree.textBackground");
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, 
				boolean leaf, int row, boolean hasFocus) {
			// The default renderer is prepared first, so it can be returned unchanged for any row
			// that is not an Item.
			Component comp = super.getTreeCellRendererComponent(
					tree, value, selected, expanded, leaf, row, hasFocus);
			
			try {
				// if not nested within a DefaultMutableTreeNode -> use default renderer	
				if (value == null || !(value instanceof DefaultMutableTreeNode)) {
					return comp;
				}		
				
				// if UserObject is not an Item -> use default renderer
				Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
				if (!(userObject instanceof Item)) {
					return comp;
				}
				
				// Selection colors are applied by hand because the check box replaces the default
				// label that would normally show them.
				if (selected) {
					optionRenderer.setForeground(selectionForeground);
					optionRenderer.setBackground(selectionBackground);
				}
				else {
					optionRenderer.setForeground(textForeground);
					optionRenderer.setBackground(textBackground);
				}
				
				Item node = (Item) userObject;
				optionRenderer.setEnabled(tree.isEnabled());
				optionRenderer.setText(node.getText());
				optionRenderer.setSelected(node.isSelected());
				
				// Returned instead of comp, so Item rows show as check boxes.
				return optionRenderer;
			}
			catch (Exception e) {
				e.printStackTrace();
				return comp;
			}					
		}
	}
	
	/**
	 * Edits leaf nodes for the Options dialog tree.
	 * @see ValidatorOptionsDialog
	 */
	private class ThisTreeNodeEditor extends AbstractCellEditor implements TreeCellEditor {
		/**
		 * One check box shared by all edits; its ItemListener ends the edit as soon as it is
		 * toggled.
		 */
		private JCheckBox editor = new JCheckBox();
		Color selectionBorderColor, selectionForeground,
		selectionBackground, textForeground, textBackground;
		
		/**
		 * Declared here, but this class does not use it further.
		 */
		ChangeEvent changeEvent = null;
		JTree tree;
		/**
		 * The Item being edited, set in getTreeCellEditorComponent and updated in
		 * getCellEditorValue; that later call relies on an edit having begun first.
		 */
		Item validatorOption;
		
		public ThisTreeNodeEditor(JTree tree) {
			this.tree = tree;
			init();
		}
		
		private void init() {			
			// initialize option editor
			Font fontValue = UIManager.getFont("Tree.font");
			if (fontValue != null) {
				editor.setFont(fontValue);
			}
			Boolean booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
			editor.setFocusPainted((booleanValue != null) && (booleanValue.booleanValue()));
			
			selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
			selectionForeground = UIManager.getColor("Tree.selectionForeground");
			selectionBackground = UIManager.getColor("Tree.selectionBackground");
			textForeground = UIManager.getColor("Tree.textForeground");
			textBackground = UIManager.getColor("Tree.textBackground");
			
			// commit the edit as soon as the check box is toggled
			editor.addItemListener(new ItemListener() {
				// A click on the check box toggles it and ends editing at once, so the user does
				// not have to move to another row to commit the change.
				public void itemStateChanged(ItemEvent itemEvent) {
					// stop cell editing -> fire editing stopped event
					if (stopCellEditing()) {
						fireEditingStopped();
					}
				}
			});
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, 
				boolean selected, boolean expanded, boolean leaf, int row) {
			
			// check selected and set style for option editor
			if (selected) {
				editor.setForeground(selectionForeground);
				editor.setBackground(selectionBackground);
			}
			else {
				editor.setForeground(textForeground);
				editor.setBackground(textBackground);
			}
			
			// set text of an option editor
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
				// Assumes the node holds an Item; isCellEditable only allows edits on such nodes.
				validatorOption = (Item) treeNode.getUserObject();
				editor.setText(validatorOption.getText());
				editor.setSelected(validatorOption.isSelected());
			}
			return editor;
		}

		public Object getCellEditorValue() {
			// Writes the check box state into the edited Item and returns that same Item.
			// DefaultTreeModel.valueForPathChanged then stores it back as the node's user object,
			// so the node keeps its Item.
			validatorOption.setSelected(editor.isSelected());
			return validatorOption;
		}

		/**
		 * Only a mouse event on a leaf node holding an Item starts an edit. Other events, such as
		 * keyboard edit requests, return false.
		 */
		public boolean isCellEditable(EventObject event) {
			boolean returnValue = false;
			if (event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent) event;
				TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
				if (path != null) {
					Object node = path.getLastPathComponent();
					if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
						Object userObject = treeNode.getUserObject();
						returnValue = (treeNode.isLeaf() && (userObject instanceof Item));
					}
				}
			}
			return returnValue;
		}
		
	}
	
	// ++++ debugging ++++
	public static void main(String[] args) {
		try {
			// look and feel
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			ValidatorOptionsDialog dlg = new ValidatorOptionsDialog();
			// The dialog is modal, so this call blocks until it closes, and the dump that follows
			// shows the options after OK or Cancel.
			dlg.setVisible(true);
			dlg.getOptions().dump();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
