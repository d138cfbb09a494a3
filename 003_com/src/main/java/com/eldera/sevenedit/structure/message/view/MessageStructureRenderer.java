/*
 * Draws each node of the message structure tree with one reused styled label made of an icon, a
 * name part, a " - " description and, for fields, an optional type in parentheses.
 * getTreeCellRendererComponent reads the node's user object and builds text according to whether
 * it is a message, segment or field. It then asks the icon and style helpers for variants chosen
 * by two flags: selected, which always takes precedence, and empty, which is true when the element
 * is not real. The tree passed in must be a JMessageStructure, whose isShowFieldName decides
 * whether field types appear. All styles are built once per renderer instance.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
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
	 * Both fonts are Tahoma plain 11. Name styles use nameFont and every other style uses font.
	 */
	Font font = new Font("Tahoma", Font.PLAIN, 11); 
	Font nameFont = new Font("Tahoma", Font.PLAIN, 11); 
	
	/**
	 * Name parts are blue and type parts green. Any part of a non-real element is light gray
	 * unless the row is selected.
	 */
	Color nameColor = new Color(0, 84, 166);
	Color emptyColor = Color.LIGHT_GRAY;
	Color typeColor = new Color(45, 154, 0);
	
	TextStyle defaultStyle = new TextStyle(font);
	TextStyle defaultStyleEmpty = new TextStyle(font, emptyColor);
	/**
	 * The selection foreground is read from UIManager once, when the renderer is built, and shared
	 * by all three selected styles.
	 */
	TextStyle defaultStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	TextStyle nameStyle = new TextStyle(nameFont, nameColor);
	TextStyle nameStyleEmpty = new TextStyle(nameFont, emptyColor);
	TextStyle nameStyleSelected = new TextStyle(nameFont, UIManager.getColor("Tree.selectionForeground"));
	
	TextStyle typeStyle = new TextStyle(font, typeColor);
	TextStyle typeStyleEmpty = new TextStyle(font, emptyColor);
	TextStyle typeStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	public MessageStructureRenderer() {
		// Opaque so that the background set for each cell is painted behind the text.
		setOpaque(true);
	}
	
	/**
	 * Called for each visible row. The same instance is returned every time, so every property
	 * shown must be set here. The icon is cleared first so that a node of any other type shows no
	 * icon. Any exception, including a failed cast of tree to JMessageStructure, is printed and
	 * the label is still returned.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, 
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		try {
			JMessageStructure comp = (JMessageStructure)tree;
			setIcon(null);
			if (selected) {
				setBackground(UIManager.getColor("Tree.selectionBackground"));
				setForeground(UIManager.getColor("Tree.selectionForeground"));
			} else {
				setBackground(UIManager.getColor("Tree.background"));
				setForeground(UIManager.getColor("Tree.foreground"));
			}
			
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object obj = node.getUserObject();
			// Messages are never dimmed, because empty is always passed as false. Example: a
			// message whose name is empty is drawn with "???" given as the fallback, then " - "
			// and its description.
			if (obj instanceof IMSxMessage) {
				IMSxMessage message = (IMSxMessage)obj;
				String name = message.getName();
				String description = MSxUtil.getMessageDescription(message);
				setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message.gif"));
				StyledString ss = new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, false));
				ss.append(" - " + description, getDefaultStyle(selected, false));
				setStyledString(ss);
			} else
			if (obj instanceof IMSxSegment) {
				IMSxSegment segment = (IMSxSegment)obj;
				ISegmentEntry segmentEntry = segment.getEntry(); 
				String name = segment.getName();
				String description = MSxUtil.getSegmentDescription(segment);
				// A segment that is not real is drawn with the empty styles and the empty icon.
				boolean empty = !segment.isReal();
				// A segment choice replaces the segment's own name with the entry's name, or with
				// CHOICE when that name is empty. A null entry keeps the segment's name.
				if (segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
					name = getSegmentChoiceName(segmentEntry);
				}
				setIcon(getSegmentIcon(segment));
				StyledString ss = new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, empty));
				ss.append(" - " + description, getDefaultStyle(selected, empty));
				setStyledString(ss);
			} else
			if (obj instanceof IMSxField) {
				IMSxField field = (IMSxField)obj;
				// For fields, the leading part is the position string and the field's own name
				// becomes the optional type. With field names shown, a row reads as position -
				// description (name).
				String name = MSxUtil.getFieldPositionString(field);
				String description = MSxUtil.getFieldDescription(field);
				String type = StringHelper.empty2str(field.getName(), "???");
				boolean empty = !field.isReal();

				setIcon(getFieldIcon(field));
				StyledString ss = new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, empty));
				ss.append(" - " + description, getDefaultStyle(selected, empty));
				// The flag is read from the tree for each cell rather than cached in the renderer.
				if (comp.isShowFieldName()) {
					ss.append(" (" + type + ")", getTypeStyle(selected, empty));
				}
				setStyledString(ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return this;
	}

	/**
	 * Chooses among three icon kinds, each with a real and an empty variant. Primitive is tested
	 * first, so a primitive field gets the primitive icon even when isArray is true. Otherwise
	 * arrays get the composite-array icon and all remaining fields get the plain composite icon.
	 */
	private Icon getFieldIcon(IMSxField field) {
		if (field.isPrimitive()) {
			return field.isReal() ? 
					ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif") : ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim-empty.gif");  			
		} else {
			if (field.isArray()) {
				return field.isReal() ? 
						ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp-array.gif") : ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp-array-empty.gif");  			
			} else {
				return field.isReal() ? 
						ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif") : ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp-empty.gif");  			
			}
		}
	}

	/**
	 * Precedence is choice, then array, then group, then plain segment, so a segment that is both
	 * an array and a group gets the array icon. Each kind has an empty variant that is used when
	 * the segment is not real.
	 */
	private Icon getSegmentIcon(IMSxSegment segment) {
		ISegmentEntry segmentEntry = segment.getEntry();
		boolean empty = !segment.isReal();
		if (segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			return ResourceManager.getImageIcon(empty ? "/com/eldera/sevenedit/resources/segment_choice_empty.gif" : "/com/eldera/sevenedit/resources/segment_choice.gif");
		} else {
			if (segment.isArray()) {
				return ResourceManager.getImageIcon(empty ? "/com/eldera/sevenedit/resources/segment-array-empty.gif" : "/com/eldera/sevenedit/resources/segment-array.gif");
			} else if (segment.isGroup()) {
				return ResourceManager.getImageIcon(empty ? "/com/eldera/sevenedit/resources/segment-group-empty.gif" : "/com/eldera/sevenedit/resources/segment-group.gif");
			} else {
				return ResourceManager.getImageIcon(empty ? "/com/eldera/sevenedit/resources/segment-empty.gif" : "/com/eldera/sevenedit/resources/segment.gif");
			}
		}
	}
	
	/**
	 * Selected is checked before empty, so a selected non-real element uses the selection colour
	 * rather than gray. The default and type style getters follow the same order.
	 */
	private TextStyle getNameStyle(boolean selected, boolean empty) {
		if (selected) {
			return nameStyleSelected;
		} else if (empty) {
			return nameStyleEmpty;
		} else {
			return nameStyle;
		}
	}

	private TextStyle getDefaultStyle(boolean selected, boolean empty) {
		if (selected) {
			return defaultStyleSelected;
		} else if (empty) {
			return defaultStyleEmpty;
		} else {
			return defaultStyle;
		}
	}

	private TextStyle getTypeStyle(boolean selected, boolean empty) {
		if (selected) {
			return typeStyleSelected;
		} else if (empty) {
			return typeStyleEmpty;
		} else {
			return typeStyle;
		}
	}

	/**
	 * Requires a non-null entry because getName is called on it directly; the only caller checks
	 * for null first.
	 */
	private String getSegmentChoiceName(ISegmentEntry segmentEntry) {
		return StringHelper.isEmpty(segmentEntry.getName()) ? "CHOICE" : segmentEntry.getName();
	}
}
