/*
 * Shows a modal picker that lists the empty, non-array descendants of a parsed element as a tree
 * and returns the element the user confirms. The caller sets the root element, shows the dialog,
 * and after it returns reads the dialog result, then the chosen element and its path string. The
 * tree is built only when the window opens, from whatever root is set at that moment. A confirmed
 * choice is stored in two fields that stay null on cancel or close.
 */
package com.eldera.sevenedit.view.frames.structure.dialogs;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AddElementDialog extends StandardDialog {
	
	/**
	 * Uses the global logger; every failure caught in this dialog is logged at SEVERE and
	 * otherwise swallowed.
	 */
	static Logger log = Logger.getGlobal();
	
	JPanel mainPanel;
	JPanel contentPanel;
	JButton okButton;
	JButton cancelButton;
	JTree tree;
	JButton escapeDataButton;
	
	/**
	 * Element whose descendants are offered; it must be set before the dialog is shown, because
	 * the tree is filled in the window-opened handler.
	 */
	MElement rootElement;
	/**
	 * The chosen element and elementPath are written only in okPressed, so they remain null unless
	 * the dialog ended affirmed.
	 */
	MElement childElement;
	
	ButtonPanel buttonPanel;
	
	private String elementPath;
	
	public AddElementDialog() throws HeadlessException {
		super();
		init();
	}

	public AddElementDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	private void init() {
		
		setTitle("Add Element");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Escape, the dialog's default action and the root pane's default button all map to
		// Cancel, so pressing Enter closes the dialog as cancelled; a choice is confirmed only by
		// OK or by a double-click on a leaf.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getCancelButton().getAction());
		getRootPane().setDefaultButton(getCancelButton());
		pack();
		setLocationRelativeTo(getParent());
		
		// Filling the tree is deferred to windowOpened so that it sees the root element set
		// between construction and setVisible.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				opened();
			}
		});
		
	}

	private void opened() {
		try {
			// A JTree built with its no-argument constructor has a DefaultTreeModel holding sample
			// nodes, so the cast holds and setRoot replaces that sample content.
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			model.setRoot(createTreeRoot());
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	private DefaultMutableTreeNode createTreeRoot() {
		// With a null root element this yields a childless node, and since the root is hidden the
		// tree then shows nothing.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootElement);
		appendElements(rootNode,rootElement);
		return rootNode;
	}
	
	private void appendElements(DefaultMutableTreeNode parentNode, MElement parentElement) {
		if(parentElement == null) return;
		for(int i=0; i<parentElement.getChildrenCount(); i++) {
			MElement child = parentElement.getChildAt(i);
			// only empty, non-array elements are offered for adding
			if(!child.isEmpty() || child.isArray()) continue;
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			// Recursion happens only for elements that passed the filter, so descendants of a
			// non-empty or array element are never offered, even if they are empty themselves.
			appendElements(childNode,child);
			parentNode.add(childNode);
		}
	}

	@Override
    public JComponent createBannerPanel() {

        // No banner is supplied; the dialog consists of the content and button panels only.
        return null;
    }
	
    @Override
    public ButtonPanel createButtonPanel() {

        return getJButtonPanel();
    }
    
    @Override
    public JComponent createContentPanel() {

        return getJContentPanel();
    }
    
    private JPanel getJContentPanel() {
    	// Built once and cached; this is also the only place the tree field is assigned, so
    	// opened() depends on this panel having been created first.
    	if(contentPanel == null) {
    		contentPanel = new JPanel(new GridBagLayout());
    		contentPanel.setBorder(new EmptyBorder(8,8,8,8));
    		
    		tree = new JTree();
    		tree.setRowHeight(20);
    		// Hiding the root makes the root element's qualifying children the top-level rows.
    		tree.setRootVisible(false);
    		tree.setShowsRootHandles(true);
    		tree.setCellRenderer(new StructureTreeCellRenderer());
    		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    		tree.addMouseListener(new MouseAdapter() {
    			@Override
    			public void mouseClicked(MouseEvent e) {
    				// Only a double-click on a leaf confirms; on a node with children, the JTree's
    				// default double-click toggle expands or collapses it instead.
    				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
    	    			TreePath selectionPath = tree.getSelectionPath();
    	    			if(selectionPath == null) return;
    	    			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
    	    			if(node.getChildCount() == 0) {
    	    				okPressed();	
    	    			}
    				}
    			}
    		});
    		
    		JScrollPane sp = new JScrollPane(tree);
    		sp.setPreferredSize(new Dimension(360,400));
    		contentPanel.add(sp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    		
    	}
    	return contentPanel;
    }
    
    private ButtonPanel getJButtonPanel() {
    	if (buttonPanel == null) {
    		buttonPanel = new ButtonPanel();
    		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    		buttonPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
    		buttonPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
    	}
    	return buttonPanel;
    }
    
    private JButton getOkButton() {
    	if(okButton == null) {
    		okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
    	}
    	return okButton;
    }
    
    /**
     * Shared by the OK button and the leaf double-click; the OK path accepts any selected node,
     * including one with children.
     */
    private void okPressed() {
    	try {
			TreePath selectionPath = tree.getSelectionPath();
			if(selectionPath == null) {
				// With nothing selected, the user is told so and the dialog stays open.
				JOptionPane.showMessageDialog(this, "Nothing selected.");
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
			childElement = (MElement) node.getUserObject();
			elementPath = MUtil.getElementPath((MElement)node.getUserObject());	
			// The result is set before hiding because the dialog is modal: setVisible returns
			// control to the caller, which then reads getDialogResult.
			setDialogResult(RESULT_AFFIRMED);
			setVisible(false);
			dispose();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}

    	
    }
    
    private JButton getCancelButton() {
    	if(cancelButton == null) {
    		cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancelling leaves childElement and elementPath untouched, so they keep any
					// earlier value or null.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
    	}
    	return cancelButton;
    }
    
    public MElement getRootElement() {
		return rootElement;
	}

	public void setRootElement(MElement rootElement) {
		this.rootElement = rootElement;
	}


	
	/**
	 * Labels each node with its name and description, adds the data type in parentheses for
	 * fields, and picks an icon by element kind.
	 */
	public class StructureTreeCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			try {
	    		// Clearing the icon and text set by the superclass makes nodes whose user object
	    		// is not a message, segment or field render blank.
	    		setIcon(null);
	    		setText("");
	    		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    		
	    		Object obj = node.getUserObject();
	    		
	    		if(obj instanceof MMessage) {
	    			MMessage message = (MMessage) obj;
	    			setIcon(IconManager.getIcon(Icon.MESSAGE));
	    			setText(String.format("%s - %s", message.getName(),message.getDescription()));
	    		}
	    		else if(obj instanceof MSegment) {
	    			MSegment segment = (MSegment) obj;
	    			setIcon(getSegmentIcon(segment));
	    			setText(String.format("%s - %s", segment.getName(), segment.getDescription()));
	    		}
	    		else if(obj instanceof MField) {
	    			MField field  = (MField) obj;
	    			setIcon(getFieldIcon(field));
	    			setText(String.format("%s - %s (%s)", field.getName(), field.getDescription(), field.getDataType()));
	    		}
				
			}
			catch(Exception e) {
				log.log(Level.SEVERE, "Error", e);
			}

			return comp;
		}
		
		private javax.swing.Icon getFieldIcon(MField field) {
			// The primitive check comes first, so a primitive field that is also an array still
			// gets the primitive icon.
			if(field.isPrimitive()) return IconManager.getIcon(Icon.FIELD_PRIMITIVE);
			else if(field.isArray()) return IconManager.getIcon(Icon.FIELD_COMPOSITE_ARRAY);
			else return IconManager.getIcon(Icon.FIELD_COMPOSITE);
		}
		
		private javax.swing.Icon getSegmentIcon(MSegment segment) {
			ISegmentEntry segmentEntry = segment.getEntry();
			// A segment choice takes precedence over the array and group flags; a segment without
			// an entry falls through to those checks.
			if(segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) return IconManager.getIcon(Icon.SEGMENT_CHOICE);
			else if(segment.isArray()) return IconManager.getIcon(Icon.SEGMENT_ARRAY);
			else if(segment.isGroup()) return IconManager.getIcon(Icon.SEGMENT_GROUP);
			else return IconManager.getIcon(Icon.SEGMENT);
		}
		
	}

	public MElement getChildElement() {
		return childElement;
	}

	public String getElementPath() {
		return elementPath;
	}

	/**
	 * Demo entry point that parses a two-segment sample message against a definition file and
	 * prints the path of the confirmed element.
	 */
	public static void main(String[] args) {
		try {
			// The look and feel is loaded by class name; where it is unavailable, the exception
			// lands in the catch below and nothing is shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			String text = "MSH|^~\\&|ADT1|MCM|LABADT|MCM|198808181126|SECURITY|ADT^A01|MSG00001-|P|2.6\r\n" +
					"EVN|A01|198808181123\r\n";
			
			// The definition file path is relative to the working directory the program is started
			// in.
			Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")));
			
			MParser parser = new MParser();
			parser.parse(text, schema);
			
			AddElementDialog dlg = new AddElementDialog();
			dlg.setRootElement(parser.getMessage());
			dlg.setVisible(true);
			
			// Cancelling or closing the window leaves the result not affirmed, so nothing is
			// printed.
			if(dlg.getDialogResult() != RESULT_AFFIRMED) return;
			
			System.out.println("Path: " + dlg.getElementPath());
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
