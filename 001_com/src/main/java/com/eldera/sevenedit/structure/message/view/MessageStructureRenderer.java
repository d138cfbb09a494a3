/*
 * Draws each node of the message structure tree as a styled label made of an icon, a coloured name
 * or position, and a description. getTreeCellRendererComponent takes the user object from the
 * DefaultMutableTreeNode and formats messages, segments and fields in different ways. Styles are
 * chosen by selection state and by whether the element is real, with non-real segments and fields
 * drawn in light gray. A single instance is reused for every cell, so each call clears the icon
 * and sets the colours again before filling in the text. The tree must be a JMessageStructure,
 * which is read for the show-field-name option.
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

/*
 * Message tree renderer
 */
class MessageStructureRenderer extends StyledLabel implements TreeCellRenderer
{

	/**
	 * The look-and-feel tree font, scaled for DPI, is shared by all nine styles, which are created
	 * once per renderer.
	 */
	Font font=SwingUtil.scaleForDPI(UIManager.getFont("Tree.font"));  
	Color nameColor=new Color(0,84,166);
	Color emptyColor=Color.LIGHT_GRAY;
	Color typeColor=new Color(45,154,0);
	
	/**
	 * There are three style families (default, name, type), each with a normal variant, an empty
	 * variant in light gray, and a selected variant in the tree's selection foreground colour.
	 */
	TextStyle defaultStyle=new TextStyle(font); 
	TextStyle defaultStyleEmpty=new TextStyle(font, emptyColor); 
	TextStyle defaultStyleSelected=new TextStyle(font, UIManager.getColor("Tree.selectionForeground")); 
	
	TextStyle nameStyle=new TextStyle(font, nameColor);
	TextStyle nameStyleEmpty=new TextStyle(font, emptyColor);
	TextStyle nameStyleSelected=new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	TextStyle typeStyle=new TextStyle(font, typeColor);
	TextStyle typeStyleEmpty=new TextStyle(font, emptyColor);
	TextStyle typeStyleSelected=new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	
	
	public MessageStructureRenderer()
	{
		// The label is made opaque so that the background colour set for selection is actually
		// painted.
		setOpaque(true);
	}
	
	
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) 
	{
		// Exceptions are printed, and the label is returned in whatever state it has reached by
		// that point.
		try {
			JMessageStructure msgStruct=(JMessageStructure)tree;
			// The icon is cleared first so that a reused label never shows the previous node's
			// icon. A user object of another type ends up with no icon and keeps the earlier
			// styled text.
			this.setIcon(null);
			
			if (selected) {
				this.setBackground(UIManager.getColor("Tree.selectionBackground"));
				this.setForeground(UIManager.getColor("Tree.selectionForeground"));
			} else {
				this.setBackground(UIManager.getColor("Tree.background"));
				this.setForeground(UIManager.getColor("Tree.foreground"));
			}

			DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)value;
			Object obj=treeNode.getUserObject();

			if (obj instanceof IMSxMessage) {
				IMSxMessage message=(IMSxMessage)obj;
				String messageName=message.getName();
				String messageDes=MSxUtil.getMessageDescription(message);
				this.setIcon(ResourceManager.getIcon("message.gif"));
				
				StyledString ss=new StyledString();
				// An empty message name shows as "???", and messages are never drawn in the empty
				// style.
				ss.append(StringHelper.empty2str(messageName, "???"), getNameStyle(selected, false));
				ss.append(" - "+messageDes, getDefaultStyle(selected, false));
				setStyledString(ss);
			} else if (obj instanceof IMSxSegment) {
				IMSxSegment segment=(IMSxSegment)obj;
				ISegmentEntry entry=segment.getEntry();
				String name=segment.getName();
				String des=MSxUtil.getSegmentDescription(segment);
				// A segment that is not real is drawn with the empty styles unless it is selected.
				boolean empty=!segment.isReal();
				
				// segment choice
				if (entry!=null && entry.getType()==ISegmentEntry.TYPE_SEGMENT_CHOICE) {
					// For a choice entry, the displayed name is replaced by the entry's name, or
					// by "CHOICE" when that name is empty.
					name=getSegmentChoiceName(entry);
				}
				this.setIcon(getSegmentIcon(segment));

				StyledString ss=new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, empty));
				ss.append(" - "+des, getDefaultStyle(selected, empty));
				
				setStyledString(ss);
			} else if (obj instanceof IMSxField) {
				IMSxField field=(IMSxField)obj;
				String posAbsStr=MSxUtil.getFieldPositionString(field);
				String des=MSxUtil.getFieldDescription(field);
				String name=StringHelper.empty2str(field.getName(),"???");
				boolean empty=!field.isReal();
				this.setIcon(getFieldIcon(field));

				StyledString ss=new StyledString();
				ss.append(StringHelper.empty2str(posAbsStr, "???"), getNameStyle(selected, empty));
				ss.append(" - "+des, getDefaultStyle(selected, empty));
				// The field name is appended in parentheses in the type style only when the tree's
				// show-field-name option is on.
				if (msgStruct.isShowFieldName()) {
					ss.append(" ("+name+")", getTypeStyle(selected, empty));
				}
				
				setStyledString(ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	
	
	private Icon getFieldIcon(IMSxField field)
	{
		// Primitive fields are checked first, then arrays, with composite as the remaining case,
		// and each kind has an empty-icon variant for non-real fields.
		if (field.isPrimitive()) 
			return field.isReal() ? ResourceManager.getIcon("field-prim.gif") : ResourceManager.getIcon("field-prim-empty.gif");
		else if (field.isArray())
			return field.isReal() ? ResourceManager.getIcon("field-comp-array.gif") : ResourceManager.getIcon("field-comp-array-empty.gif");
		else
			return field.isReal() ?  ResourceManager.getIcon("field-comp.gif"): ResourceManager.getIcon("field-comp-empty.gif");
	}
	
	
	
	private Icon getSegmentIcon(IMSxSegment segment) 
	{
		ISegmentEntry entry=segment.getEntry();
		boolean empty=!segment.isReal();
		
		// The checks run in the order choice, array, group, plain, so a segment that is both an
		// array and a group gets the array icon.
		if (entry!=null && entry.getType()==ISegmentEntry.TYPE_SEGMENT_CHOICE) 
			return ResourceManager.getIcon(empty ? "segment_choice_empty.gif" : "segment_choice.gif"); 
		else if (segment.isArray()) 
			return ResourceManager.getIcon(empty ? "segment-array-empty.gif" : "segment-array.gif"); 
		else
		if (segment.isGroup()) 
			return ResourceManager.getIcon(empty ? "segment-group-empty.gif" : "segment-group.gif"); 
		else
			return ResourceManager.getIcon(empty ? "segment-empty.gif" : "segment.gif");
	}

	
	private TextStyle getNameStyle(boolean selected, boolean empty)
	{
		// Selection takes precedence over emptiness, so a selected non-real element uses the
		// selection colour, not gray.
		if (selected) return nameStyleSelected;
		else if (empty) return nameStyleEmpty;
		else return nameStyle;
	}

	private TextStyle getDefaultStyle(boolean selected, boolean empty)
	{
		if (selected) return defaultStyleSelected;
		else if (empty) return defaultStyleEmpty;
		else return defaultStyle;
	}
	
	private TextStyle getTypeStyle(boolean selected, boolean empty)
	{
		if (selected) return typeStyleSelected;
		else if (empty) return typeStyleEmpty;
		else return typeStyle;
	}
	
	
	private String getSegmentChoiceName(ISegmentEntry entry)
	{
		// A null or empty entry name falls back to "CHOICE", as judged by StringHelper.isEmpty.
		return StringHelper.isEmpty(entry.getName()) ? "CHOICE" : entry.getName();
	}
	
}
