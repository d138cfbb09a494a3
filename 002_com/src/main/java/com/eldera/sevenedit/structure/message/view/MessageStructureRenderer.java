/*
 * Paints each node of a message structure tree as a styled label with an icon, for cells whose
 * user object is a message, segment or field. One renderer instance is reused for every cell: each
 * call resets the icon and colours, then builds a StyledString from name and description, plus the
 * field type for fields when the tree enables it. Fonts and the nine text styles are built once as
 * fields, and the three style getters choose among them, with selection taking priority over the
 * grey look of nodes that are not real. Icons are chosen by node kind and by whether the node is
 * real.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swx.style.StyledLabel;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class MessageStructureRenderer extends StyledLabel implements TreeCellRenderer {

       /**
        * Both fonts are scaled for screen DPI once, when the renderer is created.
        */
       Font font = SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 11 ));
       Font nameFont = SwingUtil.scaleForDPI( new Font("Tahoma", Font.PLAIN, 11 ));

       Color nameColor = new Color(0, 84, 166);
       Color emptyColor = Color.LIGHT_GRAY;
       Color typeColor = new Color(45, 154, 0);

       TextStyle defaultStyle = new TextStyle(font);
       TextStyle defaultStyleEmpty = new TextStyle(font, emptyColor);
       /**
        * Selected styles take the look-and-feel's selection foreground at construction time,
        * matching the background set for selected cells.
        */
       TextStyle defaultStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));

       TextStyle nameStyle = new TextStyle(nameFont, nameColor);
       TextStyle nameStyleEmpty = new TextStyle(nameFont, emptyColor);
       TextStyle nameStyleSelected = new TextStyle(nameFont, UIManager.getColor("Tree.selectionForeground"));

       TextStyle typeStyle = new TextStyle(font, typeColor);
       TextStyle typeStyleEmpty = new TextStyle(font, emptyColor);
       TextStyle typeStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));


    public MessageStructureRenderer() {
            // Opaque is needed for the per-cell background colour set below to be painted.
            setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
       	
    	try	{
    	
    		// The tree must be a JMessageStructure; any other tree throws here, before any reset,
    		// and the catch returns the label still holding the previous cell's icon, colours and
    		// text.
    		JMessageStructure comp = (JMessageStructure) tree;
    		
    		// Cleared first because the label is reused across cells; a user object matching none
    		// of the three kinds ends up with no icon.
    		setIcon(null);
	    	
	    	if ( selected ) {
	            setBackground(UIManager.getColor("Tree.selectionBackground"));
	            setForeground(UIManager.getColor("Tree.selectionForeground"));
	    	}
	    	else {
	            setBackground(UIManager.getColor("Tree.background"));
	            setForeground(UIManager.getColor("Tree.foreground"));
	    	}
	    	
	    	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	    	Object obj = node.getUserObject();

	    	//Message
	    	if (obj instanceof IMSxMessage) {
	    		IMSxMessage message = (IMSxMessage) obj;
	        	
				String name = message.getName();
				String description = MSxUtil.getMessageDescription(message);
				setIcon( ResourceManager.getIcon("message.gif") );

	            StyledString ss = new StyledString();
	            // Messages never use the empty style, and a missing name is replaced by "???".
	            ss.append( StringHelper.empty2str(name, "???"), getNameStyle(selected, false) );
	            ss.append(" - " + description, getDefaultStyle(selected, false));
	    		setStyledString(ss);
	    	}
	    	
	    	//Segment
	        else if (obj instanceof IMSxSegment) {
	        	IMSxSegment segment = (IMSxSegment) obj;
	        	
	        	ISegmentEntry segmentEntry = segment.getEntry();
				String name = segment.getName();
				String description = MSxUtil.getSegmentDescription(segment);
	        	// Segments and fields not backed by real data are drawn in light grey unless
	        	// selected.
	        	boolean empty = !segment.isReal();
	        	
				// A choice segment shows its entry name, or "CHOICE" when that name is empty,
				// instead of the segment's own name.
				if ( segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE ) {
					name = getSegmentChoiceName(segmentEntry);
				}
	        	
				setIcon( getSegmentIcon(segment) );

	            StyledString ss = new StyledString();
	            
	            ss.append( StringHelper.empty2str(name, "???"), getNameStyle(selected, empty) );
	            ss.append(" - " + description, getDefaultStyle(selected, empty));
	    		setStyledString(ss);
	    	}
	    	
	        //Field
	    	else if (obj instanceof IMSxField) {
	        	IMSxField field = (IMSxField) obj;
	        	
	        	String name = MSxUtil.getFieldPositionString(field);
	        	String description = MSxUtil.getFieldDescription(field);
	        	String type = StringHelper.empty2str(field.getName(), "???");
	        	boolean empty = !field.isReal();
	        	
	    		setIcon( getFieldIcon(field) );

	    		StyledString ss = new StyledString();
	            
	    		ss.append( StringHelper.empty2str(name, "???"), getNameStyle(selected, empty) );
	    		ss.append(" - " + description, getDefaultStyle(selected, empty));
	    		// For a field whose name is X, " (X)" is appended in the type style only when the
	    		// tree's isShowFieldName flag is on.
	    		if ( comp.isShowFieldName() ) {
	    			ss.append(" (" + type + ")", getTypeStyle(selected, empty));
	    		}
	    		setStyledString(ss);
	    	}
    	}
    	catch ( Exception e ) {
    		// Errors are printed and swallowed, so the label is still returned and the tree keeps
    		// painting.
    		e.printStackTrace();
    	}
        
        return this;
    }


	/**
	 * Primitive is tested before array, so a primitive field always gets the primitive icon; each
	 * kind has a separate icon for fields that are not real.
	 */
	private Icon getFieldIcon(IMSxField field) {
		if ( field.isPrimitive() ) {
			return field.isReal() ? ResourceManager.getIcon("field-prim.gif") : ResourceManager.getIcon("field-prim-empty.gif");
		}
		else if ( field.isArray() ) {
			return field.isReal() ? ResourceManager.getIcon("field-comp-array.gif") : ResourceManager.getIcon("field-comp-array-empty.gif"); 
		}
		else {
			return field.isReal() ? ResourceManager.getIcon("field-comp.gif") : ResourceManager.getIcon("field-comp-empty.gif");
		}
	}
	

	/**
	 * Precedence is choice, then array, then group, then plain segment; for example, a segment
	 * that is both an array and a group gets the array icon.
	 */
	private Icon getSegmentIcon(IMSxSegment segment) {
       	ISegmentEntry segmentEntry = segment.getEntry();
		boolean empty = !segment.isReal();
		
		if ( segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE ) {
			return ResourceManager.getIcon( empty ? "segment_choice_empty.gif" : "segment_choice.gif" );
		}
		else if (segment.isArray()) {
			return ResourceManager.getIcon( empty ? "segment-array-empty.gif" : "segment-array.gif" );
		}
		else if ( segment.isGroup() ) {
			return ResourceManager.getIcon( empty ? "segment-group-empty.gif" : "segment-group.gif" );
		}
		else {
			return ResourceManager.getIcon( empty ? "segment-empty.gif" : "segment.gif" );
		}
	}
	
	
	
	
	/**
	 * Selection wins over emptiness: a selected node that is not real uses the selected style, not
	 * the grey one, so it stays readable on the selection background.
	 */
	private TextStyle getNameStyle( boolean selected, boolean empty ) {
		if ( selected ) return nameStyleSelected;
		if ( empty ) return nameStyleEmpty;
		return nameStyle;
	}

	private TextStyle getDefaultStyle( boolean selected, boolean empty ) {
		if ( selected ) return defaultStyleSelected;
		if ( empty ) return defaultStyleEmpty;
		return defaultStyle;
	}
	
	private TextStyle getTypeStyle( boolean selected, boolean empty ) {
		if ( selected ) return typeStyleSelected;
		if ( empty ) return typeStyleEmpty;
		return typeStyle;
	}
	
	
	private String getSegmentChoiceName (ISegmentEntry segmentEntry) {
		return StringHelper.isEmpty( segmentEntry.getName() ) ? "CHOICE" : segmentEntry.getName();
	}
	
}
