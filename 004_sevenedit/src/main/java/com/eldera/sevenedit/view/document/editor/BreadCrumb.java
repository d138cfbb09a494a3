/*
 * Shows the selected element and its ancestors as a horizontal trail of cells, each with an icon,
 * a name, a description and a tooltip, separated by " > ". For a field it also shows the field's
 * content. The constructor and setElement both call refresh, which throws away every child and
 * builds the trail again from the current element. Each cell is registered with the shared
 * ToolTipManager when it is added and unregistered before the next rebuild. iconForElement is
 * shared with the cells to pick the icon from the element's kind and whether it is real or empty.
 */
package com.eldera.sevenedit.view.document.editor;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swx.style.StyledLabel;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.structure.misc.TooltipHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import ua.net.tortalin.swing.HBox;

public class BreadCrumb extends HBox {
	static Color nameColor = new Color(0,84,166);
	
	static Font font = UIManager.getFont("Label.font");
	static TextStyle nameStyle = new TextStyle(font, nameColor);

	Document document;
	MElement element;
	
	public BreadCrumb(Document document) {
		this.document = document;
		refresh();
	}
	
	public void setElement(MElement element) {
		this.element = element;
		refresh();
	}
	
	public MElement getElement() {
		return element;
	}
	
	public void refresh() {
		try {
			// This must run before removeAll, because it walks the current children and after
			// removal there is nothing left to unregister. Every child added by refresh is a
			// JLabel or ElementCell, so the JComponent cast holds for them.
			unregistedTootips();
			removeAll();
			
			// A null element or a message root gets a single placeholder label. The early return
			// also skips the field-content suffix.
			if (element == null || element instanceof MMessage) {
				add(new JLabel("Element not found"));
				revalidate();
				repaint();
				return;
			}
			
			List<MElement> parents = MUtil.getParents(element);
			// The element itself is appended after its ancestors so it becomes the last cell, the
			// one with no separator after it.
			parents.add(element);
			
			// The element itself goes through the filter too, so an array field that is selected
			// drops out of the trail, while its " = content" suffix is still added below.
			parents = prepareParentsList(parents);
			
			for (int i=0;i<parents.size();i++) {
				ElementCell cell = new ElementCell(parents.get(i), document.getSchema());
				ToolTipManager.sharedInstance().registerComponent(cell);
				add(cell);
				
				// A separator is added after every cell except the last, so three cells give "A >
				// B > C" with two separators.
				if (i != parents.size()-1) {
					JLabel lb = new JLabel(" > "); 
					add(lb);
				}
			}
			
			if (element instanceof MField) {
				MField f = (MField)element;
				add(new JLabel(String.format(" = %s", f.getContent())));
			}
			
			// Without revalidate the HBox would keep its old layout after its children change.
			revalidate();
			repaint();
		}
		catch(Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	
	private void unregistedTootips() {
		for (int i=0;i<getComponentCount();i++) {
			ToolTipManager.sharedInstance().unregisterComponent((JComponent)getComponent(i));
		}
	}
	
	
	List<MElement> prepareParentsListForSegment(List<MElement> elements) {
		ArrayList<MElement> list = new ArrayList<MElement>();
		for (int i=0;i<elements.size();i++) {
			MElement el = elements.get(i);
			
			if (el instanceof MSegment) {
				MSegment f = (MSegment)el;
				if (f.isArray()) continue;
			}
			else if (el instanceof MMessage) {
				continue;
			}
			
			list.add(el);
		}
		
		return list;
	}
	
	/**
	 * Keeps only the fields and segments that are not arrays.
	 */
	List<MElement> prepareParentsList(List<MElement> elements){
		ArrayList<MElement> list = new ArrayList<MElement>();
		for (MElement el: elements) {
			if (el instanceof MField) {
				MField f = (MField)el;
				if (f.isArray()) continue;
				list.add(el);
			}
			
			if (el instanceof MSegment) {
				MSegment s = (MSegment)el;
				if (s.isArray()) continue;
				list.add(el);
			}
		}
		
		return list;
	}

	/**
	 * Builds its tooltip on each mouse query from the schema, instead of setting a fixed tooltip
	 * text.
	 */
	static class ElementCell extends StyledLabel{
		ISchema schema;
		MElement element;
		
		public ElementCell(MElement element, ISchema scheme){
			this.element = element;
			this.schema = scheme;
			refresh();
		}
		
		public void setElement(MElement element) {
			this.element = element;
			refresh();
		}
		
		public MElement getElement() {
			return element;
		}
		
		
		
		void refresh() {
			try {
				// The name is drawn in nameStyle's blue label font, then a space and the
				// description in the default style.
				setIcon(iconForElement(element));
				
				StyledString ss = new StyledString();
				ss.append(element.getName(), nameStyle);
				ss.append(" ");
				ss.append(element.getDescription());
				setStyledString(ss);
				revalidate();
			}
			catch(Exception e) {
				ExceptionHelper.logError(e);
			}
		}
		
		@Override
		public String getToolTipText(MouseEvent event) {
			try {
				return new TooltipHelper(schema).createTooltip(element);
			}
			catch(Exception e) {
				// Returning null means no tooltip is shown for this event.
				return null;
			}
		}
		
		@Override
		public Point getToolTipLocation(MouseEvent event) {
			// This builds the tooltip a second time only to decide whether one exists. When it
			// does, it is placed 10 pixels right of and below the pointer; otherwise null leaves
			// placement to Swing.
			if (getToolTipText(event) == null) return null;
			return new Point(event.getPoint().x + 10, event.getPoint().y+10);
		}
		
	}
	
	/**
	 * Picks a real or empty variant of each icon from isReal. A primitive field is checked before
	 * the array and composite cases. For a segment the checks run in order: a choice entry, then
	 * array, then group, then plain segment. Any other element type gets null, meaning no icon.
	 */
	static Icon iconForElement(MElement element) {
		if (element instanceof MMessage) {
			return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.MESSAGE);
		}
		else if (element instanceof MField) {
			MField field = (MField)element;
			if (field.isPrimitive()) {
				return field.isReal()? IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_PRIMITIVE) : IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_PRIMITIVE_EMPTY);
			}
			else {
				if (field.isArray())
					return field.isReal()? IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_COMPOSITE_ARRAY) : IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_COMPOSITE_ARRAY_EMPTY);
				else
				return field.isReal()? IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_COMPOSITE) : IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.FIELD_COMPOSITE_EMPTY);
			}
		}
		else if (element instanceof MSegment) {
			MSegment segment = (MSegment)element;
			ISegmentEntry segmentEntry = segment.getEntry();
			boolean empty = !segment.isReal();
			// A segment with no entry skips the choice check and falls through to the array, group
			// and plain cases.
			if (segmentEntry != null && segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				return IconManager.getIcon( empty?com.eldera.sevenedit.util.icon.Icon.SEGMENT_CHOICE_EMPTY : com.eldera.sevenedit.util.icon.Icon.SEGMENT_CHOICE);
			}
			else if (segment.isArray()) {
				return IconManager.getIcon( empty?com.eldera.sevenedit.util.icon.Icon.SEGMENT_ARRAY_EMPTY : com.eldera.sevenedit.util.icon.Icon.SEGMENT_ARRAY);
			}
			if (segment.isGroup()) {
				return IconManager.getIcon( empty?com.eldera.sevenedit.util.icon.Icon.SEGMENT_GROUP_EMPTY : com.eldera.sevenedit.util.icon.Icon.SEGMENT_GROUP);
			}
			else {
				return IconManager.getIcon( empty?com.eldera.sevenedit.util.icon.Icon.SEGMENT_EMPTY : com.eldera.sevenedit.util.icon.Icon.SEGMENT);
			}
		}
		return null;
	}
}
