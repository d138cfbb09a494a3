/*
 * Shows a modal dialog where a validator profile is named and its problem checks are switched on
 * or off in a checkbox tree of three categories: Message, Segment and Field. Each check is a tree
 * node held in the static nodesMap, so its selected flag is shared by every instance of the dialog
 * and can be reached by numeric code as well as through the tree. setProfile copies a profile's
 * name and flags into the name field and those nodes. A checkbox click, the space key and the
 * Select All and Deselect All buttons change the flags. On OK, handleOk writes the name and every
 * flag back into the profile, creating one if none was set.
 */
package com.eldera.sevenedit.validator.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JValidatorProfileDialog extends StandardDialog {

	ValidatorProfile profile;
	JButton helpButton;
	JButton okButton;
	JButton cancelButton;
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JTree tree;
	DefaultTreeModel treeModel;
	
	
	/**
	 * Unlike the other two constructors, this one passes no owner to the superclass; init still
	 * makes the dialog modal.
	 */
	public JValidatorProfileDialog(){
		init();
	}

	public JValidatorProfileDialog(JDialog parent){
		super(parent, true);
		init();
	}
	
	public JValidatorProfileDialog(JFrame parent){
		super(parent);
		init();
	}

	/**
	 * The lazy getters called here build the OK, Cancel and name components before the content
	 * panel exists. getMainPanel later reuses those same instances. Escape runs the Cancel action
	 * and Enter runs OK through the root pane's default button. pack sizes the dialog before it is
	 * centred on its parent.
	 */
	private void init() {
		setResizable(true);
		setModal(true);
		setTitle("Validator Profile");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(getNameField());
		
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null gives the StandardDialog no banner above the content.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Only Cancel and OK are placed in the dialog's button bar; the help button is not added here.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}


	public JComponent createContentPanel() {
		return getMainPanel();
	}

	public JButton getHelpButton() {
		if (helpButton==null){
			helpButton = new JButton("Help");
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
			helpButton.setMargin(new Insets(1, 6, 2, 6));
			helpButton.setIconTextGap(8);
		}
		return helpButton;
	}

	/**
	 * The button text comes from the action's name. Setting an action replaces the text given to
	 * the constructor.
	 */
	public JButton getOkButton() {
		if (okButton==null){
			okButton = new JButton("OK");
			okButton.setAction(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Marks the result as cancelled before closing. The profile and the shared option flags keep
	 * whatever the user changed in the tree, so a caller should check the dialog result before
	 * reading them.
	 */
	public JButton getCancelButton() {
		if (cancelButton==null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					JValidatorProfileDialog.this.setDialogResult(RESULT_CANCELLED);
					JValidatorProfileDialog.this.setVisible(false);
					JValidatorProfileDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}
	
	/**
	 * Grid rows are 0 for the name, 1 for the caption, 3 for the tree and 4 for the select
	 * buttons; GridBagLayout leaves the unused row 2 with no height. The tree is the only cell
	 * with a vertical weight, so it takes all extra height when the dialog is resized. The name
	 * field's horizontal weight of 1.0 gives it the extra width in row 0.
	 */
	private JPanel getMainPanel() {
		if (mainPanel==null){
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			mainPanel.add(new JLabel("Select problems:"), new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			mainPanel.add(getScrollPane(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			mainPanel.add(getButtonPanel2(), new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	
	public JScrollPane getScrollPane() {
		if (scrollPane==null){
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTree());
		}
		return scrollPane;
	}
	
	/**
	 * The root is hidden, so the three category nodes appear as top-level rows. Rows are expanded
	 * once at creation so that every option is visible.
	 */
	public JTree getTree() {
		if (tree==null){
			tree = new JTree();
			tree.setModel(getTreeModel());
			tree.setRowHeight(SwingUtil.scaleForDPI(18));
			tree.setRootVisible(false);
			tree.setCellRenderer(new ThisTreeNodeRenderer());
			tree.setCellEditor(new ThisTreeNodeEditor(tree));
			tree.setEditable(true);
			expandAll(tree, true);
			// The space key toggles the selected row's option without going through the cell
			// editor. A category row or an empty selection is ignored. nodeChanged makes the tree
			// repaint the new checkbox state.
			tree.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_SPACE){
						TreePath path = tree.getSelectionPath();
						if (path == null) return;
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
						if (node.getUserObject() instanceof ValidatorOption){
							ValidatorOption v = (ValidatorOption)node.getUserObject();
							v.setSelected(!v.isSelected());
							getTreeModel().nodeChanged(node);
						}
					}
				}
			});
		}
		return tree;
	}

	
	
	
	/**
	 * Expand all nodes in the tree
	 */
	public void expandAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Helper method for the expandAll call
	 */
	@SuppressWarnings("unchecked")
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
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * Built once; its root is made by createRoot from the shared static nodes.
	 */
	public DefaultTreeModel getTreeModel(){
		if (treeModel==null){
			treeModel = new DefaultTreeModel(createRoot());
		}
		return treeModel;
	}

	
	
	
	// Option nodes keyed by validator problem code
	static Map<Integer, DefaultMutableTreeNode> nodesMap = new HashMap<Integer, DefaultMutableTreeNode>();
	static {
		nodesMap.put(202, new DefaultMutableTreeNode(new ValidatorOption(202, "Message version missing")));
		nodesMap.put(203, new DefaultMutableTreeNode(new ValidatorOption(203, "Message name missing")));
		nodesMap.put(205, new DefaultMutableTreeNode(new ValidatorOption(205, "Invalid segment format")));
		nodesMap.put(301, new DefaultMutableTreeNode(new ValidatorOption(301, "Required segment missing")));
		nodesMap.put(207, new DefaultMutableTreeNode(new ValidatorOption(207, "Invalid segment array size")));
		nodesMap.put(208, new DefaultMutableTreeNode(new ValidatorOption(208, "Invalid field array size")));
		nodesMap.put(302, new DefaultMutableTreeNode(new ValidatorOption(302, "Required field missing")));
		nodesMap.put(401, new DefaultMutableTreeNode(new ValidatorOption(401, "Value not found in field's table")));
		nodesMap.put(402, new DefaultMutableTreeNode(new ValidatorOption(402, "Invalid numeric field format")));
		nodesMap.put(405, new DefaultMutableTreeNode(new ValidatorOption(405, "Invalid sequence identifier (SI)")));
		nodesMap.put(403, new DefaultMutableTreeNode(new ValidatorOption(403, "Invalid date/timestamp format")));
		nodesMap.put(404, new DefaultMutableTreeNode(new ValidatorOption(404, "Invalid field length")));
		nodesMap.put(501, new DefaultMutableTreeNode(new ValidatorOption(501, "Undefined message")));
		nodesMap.put(502, new DefaultMutableTreeNode(new ValidatorOption(502, "Undefined segment")));
		nodesMap.put(503, new DefaultMutableTreeNode(new ValidatorOption(503, "Undefined field")));
		nodesMap.put(601, new DefaultMutableTreeNode(new ValidatorOption(601, "Invalid segment location")));
		
	}

	/**
	 * Places each of the 16 mapped nodes exactly once: 3 under Message, 5 under Segment and 8
	 * under Field. The on-screen order is set by the add calls, not by the order of the map
	 * entries, so 203 comes before 202.
	 */
	private DefaultMutableTreeNode createRoot(){
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		DefaultMutableTreeNode messageStructureCategoryNode = new DefaultMutableTreeNode(new ValidatorOptionCategory("Message"));
		messageStructureCategoryNode.add(nodesMap.get(203));
		messageStructureCategoryNode.add(nodesMap.get(202));
		messageStructureCategoryNode.add(nodesMap.get(501));
		root.add(messageStructureCategoryNode);
		
		DefaultMutableTreeNode segmentStructureCategoryNode = new DefaultMutableTreeNode(new ValidatorOptionCategory("Segment"));
		segmentStructureCategoryNode.add(nodesMap.get(205));
		segmentStructureCategoryNode.add(nodesMap.get(301));
		segmentStructureCategoryNode.add(nodesMap.get(207));
		segmentStructureCategoryNode.add(nodesMap.get(601));
		segmentStructureCategoryNode.add(nodesMap.get(502));
		root.add(segmentStructureCategoryNode);
		
		DefaultMutableTreeNode fieldVlauesCategoryNode = new DefaultMutableTreeNode(new ValidatorOptionCategory("Field"));
		fieldVlauesCategoryNode.add(nodesMap.get(302));
		fieldVlauesCategoryNode.add(nodesMap.get(208));
		fieldVlauesCategoryNode.add(nodesMap.get(401));
		fieldVlauesCategoryNode.add(nodesMap.get(402));
		fieldVlauesCategoryNode.add(nodesMap.get(403));
		fieldVlauesCategoryNode.add(nodesMap.get(405));
		fieldVlauesCategoryNode.add(nodesMap.get(404));
		fieldVlauesCategoryNode.add(nodesMap.get(503));
		root.add(fieldVlauesCategoryNode);
		
	    return root;
	}

	
	JTextField nameField;
	/**
	 * The width is fixed at 340 pixels, scaled for screen DPI, while the height stays the field's
	 * own preferred height. Selecting all text on focus lets typing replace the "Untitled Profile"
	 * default at once.
	 */
	private JTextField getNameField() {
		if (nameField==null){
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(340), nameField.getPreferredSize().height));
			nameField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getNameField().selectAll();
				}
			});
			
		}
		return nameField;
	}
	
	/**
	 * Sets a flag by problem code, for example 404 for field length. An unknown code returns
	 * without effect. nodeChanged repaints the row if the tree is showing.
	 */
	public void setOptionSelected(int id, boolean b){
		DefaultMutableTreeNode node = nodesMap.get(id);
		if (node==null) return;
		ValidatorOption v = (ValidatorOption)node.getUserObject();
		v.setSelected(b);
		getTreeModel().nodeChanged(node);
	}
	
	/**
	 * Reads the shared node's flag, so it reflects clicks made in any open dialog. An unknown code
	 * gives false.
	 */
	public boolean isOptionSelected(int id){
		DefaultMutableTreeNode node = nodesMap.get(id);
		if (node==null) return false;
		ValidatorOption v = (ValidatorOption)node.getUserObject();
		return v.isSelected();
	}
	
	
	JPanel buttonPanel2;
	JButton selectAllButton;
	JButton deselectAllButton;
	
	public JPanel getButtonPanel2() {
		if (buttonPanel2==null){
			buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
			buttonPanel2.add(getSelectAllButton());
			buttonPanel2.add(getDeselectAllButton());
		}
		return buttonPanel2;
	}
	
	public JButton getSelectAllButton() {
		if (selectAllButton==null){
			selectAllButton = new JButton(new SelectAllAction());
			selectAllButton.setMargin(new Insets(2, 8, 2, 8));
		}
		return selectAllButton;
	}
	
	/**
	 * Sets every option's flag directly and notifies the model once per node so that each row
	 * repaints.
	 */
	private class SelectAllAction extends AbstractAction{
		public SelectAllAction() {
			super("Select All");
		}
		public void actionPerformed(ActionEvent e) {
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes){
				ValidatorOption vo = (ValidatorOption)node.getUserObject();
				vo.selected = true;
				getTreeModel().nodeChanged(node);
			}
		}
	}
	
	public JButton getDeselectAllButton() {
		if (deselectAllButton==null){
			deselectAllButton = new JButton(new DeselectAllAction());
			deselectAllButton.setMargin(new Insets(2, 8, 2, 8));
		}
		return deselectAllButton;
	}
	
	/**
	 * Mirror of SelectAllAction: clears every option's flag and repaints each row.
	 */
	private class DeselectAllAction extends AbstractAction{
		public DeselectAllAction() {
			super("Deselect All");
		}
		public void actionPerformed(ActionEvent e) {
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes){
				ValidatorOption vo = (ValidatorOption)node.getUserObject();
				vo.selected = false;
				getTreeModel().nodeChanged(node);
			}
		}
	}
	
	/**
	 * Returns the option nodes in pre-order: 203, 202, 501, 205, 301, 207, 601, 502, 302, 208,
	 * 401, 402, 403, 405, 404, 503.
	 */
	private List<DefaultMutableTreeNode> getOptionNodes(){
		ArrayList<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
		collectOptionNodes((DefaultMutableTreeNode)getTreeModel().getRoot(), list);
		return list;
	}

	/**
	 * Category nodes are not added to the list but are still descended into, so options at any
	 * depth are found.
	 */
	private void collectOptionNodes(DefaultMutableTreeNode root, List<DefaultMutableTreeNode> list){
		int n = root.getChildCount();
		for (int i=0; i<n; i++){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			if (node.getUserObject() instanceof ValidatorOption){
				list.add(node);
			}
			collectOptionNodes(node, list);
		}
	}

	/**
	 * An empty name shows a message and returns focus to the field, and the dialog stays open. A
	 * name made only of spaces has a non-zero length and is accepted. On success every option's
	 * code and flag is written to the profile, including options that are off. The result is then
	 * marked affirmed before the dialog is disposed.
	 */
	private void handleOk(){
		String profileName = getNameField().getText();
		if (profileName==null || profileName.length()==0){
			JOptionPane.showMessageDialog(this, "Profile name required.");
			getNameField().grabFocus();
		} else {
			if (profile==null) profile = new ValidatorProfile();
			profile.setName(profileName);
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes){
				ValidatorOption vo = (ValidatorOption)node.getUserObject();
				profile.setOptionSelected(vo.id, vo.selected);
			}
			setDialogResult(RESULT_AFFIRMED);
			dispose();
		}
	}
	
	/**
	 * Returns the profile given to setProfile, or one created by handleOk. It is null if neither
	 * has happened.
	 */
	public ValidatorProfile getProfile() {
		return profile;
	}

	/**
	 * Overwrites the name and all 16 flags from the profile. Calling it with null only clears the
	 * stored reference and leaves the field and flags as they are. Because the dialog is modal,
	 * this must be called before setVisible, which blocks until the dialog closes.
	 */
	public void setProfile(ValidatorProfile profile) {
		this.profile = profile;
		if (profile!=null){
			getNameField().setText(profile.getName());
			List<DefaultMutableTreeNode> nodes = getOptionNodes();
			for (DefaultMutableTreeNode node : nodes){
				ValidatorOption vo = (ValidatorOption)node.getUserObject();
				vo.selected = profile.isOptionSelected(vo.id);
				getTreeModel().nodeChanged(node);
			}
		}
	}


	/**
	 * User object of a category row; the renderer shows its text as a plain label.
	 */
	private static class ValidatorOptionCategory{
		String text;
		public ValidatorOptionCategory(String text){
			this.text = text;
		}
		public String getText(){
			return text;
		}
	}

	/**
	 * User object of a check row: the numeric problem code, the label shown next to the checkbox,
	 * and whether the check is on.
	 */
	private static class ValidatorOption{
		boolean selected;
		int id;
		String text;
		public ValidatorOption(int i, String t){
			id = i;
			text = t;
		}
		public ValidatorOption(int i, String t, boolean s){
			id = i;
			text = t;
			selected = s;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		public int getId() {
			return id;
		}
		public String getText() {
			return text;
		}
		
		
	}



	
	
	/**
	 * Draws option rows with one shared checkbox and category rows with the default label. The
	 * colors are read from UIManager once, when the renderer is built, and any of them may be null
	 * if the look and feel does not define the key.
	 */
	private class ThisTreeNodeRenderer extends DefaultTreeCellRenderer{

		private JCheckBox optionRenderer = new JCheckBox();

		/**
		 * @return Returns the optionRenderer.
		 */
		protected JCheckBox getLeafRenderer() {
			return optionRenderer;
		}

		Color selectionBorderColor;
		Color selectionForeground;
		Color selectionBackground;
		Color textForeground;
		Color textBackground;

		public ThisTreeNodeRenderer() {
			Font fontValue;
			Boolean booleanValue;
			fontValue = UIManager.getFont("Tree.font");
			if (fontValue != null) {
				optionRenderer.setFont(fontValue);
			}
			booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
			optionRenderer.setFocusPainted((booleanValue != null) 
				&& (booleanValue.booleanValue()));
			selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
			selectionForeground = UIManager.getColor("Tree.selectionForeground");
			selectionBackground = UIManager.getColor("Tree.selectionBackground");
			textForeground = UIManager.getColor("Tree.textForeground");
			textBackground = UIManager.getColor("Tree.textBackground");
		}

		/**
		 * The superclass call runs for every row so that category rows keep the default icons and
		 * colors. Only their text is replaced, because the default text would come from the user
		 * object's toString. For an option row the checkbox is returned instead, colored by the
		 * row's selection state and checked by the option's flag.
		 */
		public Component getTreeCellRendererComponent(
						JTree tree,
						Object value,
						boolean selected,
						boolean expanded,
						boolean leaf,
						int row,
						boolean hasFocus) {

			Component comp = super.getTreeCellRendererComponent(tree, 
					value, selected, expanded, leaf, row, hasFocus);
			if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
				Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
				if (userObject instanceof ValidatorOptionCategory) {
					ValidatorOptionCategory node = (ValidatorOptionCategory)userObject;
					setText(node.getText());
				} else if (userObject instanceof ValidatorOption) {
					if (selected) {
						optionRenderer.setForeground(selectionForeground);
						optionRenderer.setBackground(selectionBackground);
					}
					else {
						optionRenderer.setForeground(textForeground);
						optionRenderer.setBackground(textBackground);
					}
					ValidatorOption node = (ValidatorOption)userObject;
					optionRenderer.setEnabled(tree.isEnabled());
					optionRenderer.setText(node.getText());
					optionRenderer.setSelected(node.isSelected());
					return optionRenderer;
				}
			}
			return comp;
		}

	}

	
	
	/**
	 * Edits an option row by showing a checkbox. A click that changes the checkbox ends the edit
	 * at once, so each click acts as a single toggle.
	 */
	private class ThisTreeNodeEditor extends AbstractCellEditor implements TreeCellEditor {
		
		private JCheckBox editor = new JCheckBox();
		Color selectionBorderColor;
		Color selectionForeground;
		Color selectionBackground;
		Color textForeground;
		Color textBackground;
		ChangeEvent changeEvent = null;
		JTree tree;
		ValidatorOption validatorOption;
		
		public ThisTreeNodeEditor(JTree tree) {
			this.tree = tree;
			init();
		}

	    /**
	     * The item listener ends editing as soon as the checkbox state changes. When editing
	     * stops, JTree reads getCellEditorValue, which stores the new flag.
	     */
	    private void init(){
	        Font fontValue;
	        Boolean booleanValue;

	        fontValue = UIManager.getFont("Tree.font");
	        if (fontValue != null) {
	            editor.setFont(fontValue);
	        }
	        booleanValue = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");
	        editor.setFocusPainted((booleanValue != null) && (booleanValue.booleanValue()));

	        selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
	        selectionForeground = UIManager.getColor("Tree.selectionForeground");
	        selectionBackground = UIManager.getColor("Tree.selectionBackground");
	        textForeground = UIManager.getColor("Tree.textForeground");
	        textBackground = UIManager.getColor("Tree.textBackground");

	        editor.addItemListener(new ItemListener(){
	            public void itemStateChanged(ItemEvent itemEvent) {
	                if (stopCellEditing()) {
	                    fireEditingStopped();
	                }
	            }
	        });
	    }


	    /**
	     * Remembers which option is being edited so that getCellEditorValue can write back to it.
	     * isCellEditable admits only leaves holding a ValidatorOption, which is what makes the
	     * cast hold for mouse-started edits.
	     */
	    public Component getTreeCellEditorComponent(JTree tree, Object value,
	                                                boolean selected,
	                                                boolean expanded,
	                                                boolean leaf, int row){
	        if (selected) {
	            editor.setForeground(selectionForeground);
	            editor.setBackground(selectionBackground);
	        }
	        else {
	            editor.setForeground(textForeground);
	            editor.setBackground(textBackground);
	        }
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
				validatorOption = (ValidatorOption)treeNode.getUserObject();
				editor.setText(validatorOption.getText());
				editor.setSelected(validatorOption.isSelected());
			}

	        return editor;
	    }



	    /**
	     * Returns the same ValidatorOption instance. When DefaultTreeModel stores the edited value
	     * as the node's user object, the node therefore keeps its option, with the flag now
	     * updated.
	     */
	    public Object getCellEditorValue() {
	    	validatorOption.setSelected(editor.isSelected());
	    	return validatorOption;
	    }

	    /**
	     * Only a mouse event over a leaf holding a ValidatorOption starts an edit. Keyboard starts
	     * and clicks on category rows or empty space give false; the space key is handled by the
	     * tree's own key listener instead.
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
	                    returnValue = treeNode.isLeaf() && (userObject instanceof ValidatorOption);
	                }
	            }
	        }
	        return returnValue;
	    }

	}

	
	
	

	
	
	
	/**
	 * Demo entry point: it turns on check 404, shows the modal dialog and, after the dialog
	 * closes, prints that check's state. If the Windows look and feel cannot be loaded, the
	 * exception is printed and no dialog is shown.
	 */
	public static void main(String[] args){
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JValidatorProfileDialog dlg = new JValidatorProfileDialog();
			dlg.setOptionSelected(404, true);
			dlg.setVisible(true);
			System.out.println("INVALID_FIELD_LENGTH: " + dlg.isOptionSelected(404));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
