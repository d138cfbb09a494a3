/*
 * Draws each structure-tree node with one reused label: an icon chosen by element kind, plus
 * styled text made of the name, " - " and the description, and for fields also the data type in
 * parentheses. The same instance is set up again for every row, so each call first resets border,
 * icon, font and colors. Colors depend on the selection and on whether the tree is the permanent
 * focus owner. Elements that are not real, and fields with zero-length text, get light gray text
 * and the empty icon variants. The three style helpers share one priority: focused selection
 * first, then emptiness, then the normal color.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.formdev.flatlaf.ui.FlatUIUtils;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swx.style.StyledLabel;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

@SuppressWarnings("serial")
public class StructureTreeCellRenderer extends StyledLabel implements TreeCellRenderer {
	
	Font font = UIManager.getFont("Tree.font");
	Color nameColor = new Color(0, 84, 166);
	Color emptyColor = Color.LIGHT_GRAY;
	Color typeColor = new Color(0x2d, 0x9a, 0x00);

	/**
	 * Each text part (default, name, type) has three styles: normal, empty in light gray, and
	 * selected in the selection foreground; all use the Tree.font read when the renderer is
	 * constructed.
	 */
	TextStyle defaultStyle = new TextStyle(font);
	TextStyle defaultStyleEmpty = new TextStyle(font, emptyColor);
	TextStyle defaultStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));

	TextStyle nameStyle = new TextStyle(font, nameColor);
	TextStyle nameStyleEmpty = new TextStyle(font, emptyColor);
	TextStyle nameStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	TextStyle typeStyle = new TextStyle(font, typeColor);
	TextStyle typeStyleEmpty = new TextStyle(font, emptyColor);
	TextStyle typeStyleSelected = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
	
	public StructureTreeCellRenderer() {
		// Opaque so that the background set for each row is painted.
		setOpaque(true);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		try {
			// Reset on every call because the label still holds the previous row's icon and
			// settings.
			setBorder(new EmptyBorder(0, 2, 0, 2));
			setIcon(null);
			setFont(font);
			// real focus
			boolean permanentFocusOwner = FlatUIUtils.isPermanentFocusOwner(tree);
			if (selected) {
				if (permanentFocusOwner) {
					setBackground(UIManager.getColor("Tree.selectionBackground"));
					setForeground(UIManager.getColor("Tree.selectionForeground"));
				} else {
					setBackground(UIManager.getColor("Tree.selectionInactiveBackground"));
					setForeground(UIManager.getColor("Tree.selectionInactiveForeground"));
				}
			} else {
				setBackground(UIManager.getColor("Tree.background"));
				setForeground(UIManager.getColor("Tree.foreground"));
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object obj = node.getUserObject();
			if (obj instanceof MMessage) {
				MMessage message = (MMessage)obj;
				String name = message.getName();
				String description = MUtil.getMessageDescription(message);
				setIcon(IconManager.getIcon(Icon.MESSAGE));
				StyledString ss = new StyledString();
				// Shows "???" when the message name is empty.
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, false, permanentFocusOwner));
				ss.append(" - " + description, getDefaultStyle(selected, false, permanentFocusOwner));
				setStyledString(ss);
			} else 
			if (obj instanceof MSegment) {
				MSegment segment = (MSegment)obj;
				ISegmentEntry segmentEntry = segment.getEntry();
				String name = segment.getName();
				String description = MUtil.getSegmentDescription(segment);
				boolean empty = !segment.isReal();
				// For a choice entry the displayed name comes from the schema entry rather than
				// the segment.
				if (segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
					name = getSegmentChoiceName(segmentEntry);
				}
				setIcon(getSegmentIcon(segment));
				StyledString ss = new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, empty, permanentFocusOwner));
				ss.append(" - " + description, getDefaultStyle(selected, empty, permanentFocusOwner));
				setStyledString(ss);
			} else 
			if (obj instanceof MField) {
				MField field = (MField)obj;
				String name = field.getName();
				String description = field.getDescription();
				String type = StringHelper.empty2str(field.getDataType(), "???");
				// A real field whose text range has zero length is grayed out just like a field
				// that is not real.
				boolean empty = !field.isReal() || field.getTextRange().getLength() == 0;
				setIcon(getFieldIcon(field));
				StyledString ss = new StyledString();
				ss.append(StringHelper.empty2str(name, "???"), getNameStyle(selected, empty, permanentFocusOwner));
				ss.append(" - " + description, getDefaultStyle(selected, empty, permanentFocusOwner));
				ss.append(" (" + type + ")", getTypeStyle(selected, empty, permanentFocusOwner));
				setStyledString(ss);
			}
		} catch (Exception e) {
			// On failure the stack trace is printed and the label is returned with whatever was
			// set before the error.
			e.printStackTrace();
		}
		return this;
	}
	
	private javax.swing.Icon getFieldIcon(MField field) {
		// Primitive is checked before array, so a field that is both gets the primitive icon;
		// anything else gets a composite icon.
		if (field.isPrimitive()) {
			return field.isReal() ? IconManager.getIcon(Icon.FIELD_PRIMITIVE) : IconManager.getIcon(Icon.FIELD_PRIMITIVE_EMPTY);
		} else 
		if (field.isArray()) {
			return field.isReal() ? IconManager.getIcon(Icon.FIELD_COMPOSITE_ARRAY) : IconManager.getIcon(Icon.FIELD_COMPOSITE_ARRAY_EMPTY);
		} else {
			return field.isReal() ? IconManager.getIcon(Icon.FIELD_COMPOSITE) : IconManager.getIcon(Icon.FIELD_COMPOSITE_EMPTY);
		}
	}

	private javax.swing.Icon getSegmentIcon(MSegment segment) {
		ISegmentEntry segmentEntry = segment.getEntry();
		boolean empty = !segment.isReal();
		// Checks run in the order choice, array, group, plain segment, and the first match picks
		// the icon; each has an empty variant for segments that are not real.
		if (segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
			return IconManager.getIcon(empty ? Icon.SEGMENT_CHOICE_EMPTY : Icon.SEGMENT_CHOICE);
		} else 
		if (segment.isArray()) {
			return IconManager.getIcon(empty ? Icon.SEGMENT_ARRAY_EMPTY : Icon.SEGMENT_ARRAY);
		} else 
		if (segment.isGroup()) {
			return IconManager.getIcon(empty ? Icon.SEGMENT_GROUP_EMPTY : Icon.SEGMENT_GROUP);
		} else {
			return IconManager.getIcon(empty ? Icon.SEGMENT_EMPTY : Icon.SEGMENT);
		}
	}

	private TextStyle getNameStyle(boolean selected, boolean empty, boolean treeHasFocus) {
		// Focused selection outranks emptiness. A selected empty row in an unfocused tree stays
		// light gray, and a selected non-empty one keeps the normal name color.
		if (selected && treeHasFocus) return nameStyleSelected;
		if (empty) return nameStyleEmpty;
		return nameStyle;
	}
	
	private TextStyle getDefaultStyle(boolean selected, boolean empty, boolean treeHasFocus) {
		if (selected && treeHasFocus) return defaultStyleSelected;
		if (empty) return defaultStyleEmpty;
		return defaultStyle;
	}
	
	private TextStyle getTypeStyle(boolean selected, boolean empty, boolean treeHasFocus) {
		if (selected && treeHasFocus) return typeStyleSelected;
		if (empty) return typeStyleEmpty;
		return typeStyle;
	}

	private String getSegmentChoiceName(ISegmentEntry segmentEntry) {
		// Falls back to "CHOICE" when the schema entry has no name.
		return StringHelper.isEmpty(segmentEntry.getName()) ? "CHOICE" : segmentEntry.getName();
	}
}
