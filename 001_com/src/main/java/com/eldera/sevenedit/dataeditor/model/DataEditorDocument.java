/*
 * A Swing StyledDocument whose text is the data of a Document's current Message, with edits
 * recorded as undoable "Typing" edits. Each edit changes the message first, then updates the
 * DataContent marks and a Structure that splits the data into segments. The Structure's change
 * listener patches a two-level element tree (root, then one line element per segment, each holding
 * a single leaf) and fires the matching Swing insert, remove or change event. A Message observer
 * applies edits made to the message from outside, and the ignoreMessageModificationEvent flag
 * stops it from reapplying this document's own edits. Any failure in these paths is logged or
 * printed, never rethrown.
 */
package com.eldera.sevenedit.dataeditor.model;

import com.eldera.sevenedit.dataeditor.model.struct.Delimiters;
import com.eldera.sevenedit.dataeditor.model.struct.ISegment;
import com.eldera.sevenedit.dataeditor.model.struct.IStructureChangeListener;
import com.eldera.sevenedit.dataeditor.model.struct.Structure;
import com.eldera.sevenedit.dataeditor.model.struct.StructureChangeEvent;
import com.eldera.sevenedit.model.data.Data;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.MessageEvent;
import com.eldera.sevenedit.model.document.edit.InsertDataEdit;
import com.eldera.sevenedit.model.document.edit.RemoveDataEdit;
import com.eldera.sevenedit.model.document.edit.ReplaceDataEdit;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Styled document backed by the current message of a document.
 */
public class DataEditorDocument extends AbstractDocument implements StyledDocument {

	private static Logger log = Logger.getLogger("com.eldera.sevenedit");

	/**
	 * Used only by insertSegmentDelimiter; scanSegmentBounds tests for 0xD directly, so changing
	 * this field does not change how segments are scanned.
	 */
	private char segmentDelimiter = 0x000D; // CR
	private String segmentDelimiterString = "" + segmentDelimiter;
	private DocumentRootElement root;
	/**
	 * Registered on each Structure that rebuildStructure creates, so the element tree follows
	 * every segment change.
	 */
	ThisStructureChangeListener _structureChangeListener = new ThisStructureChangeListener();
	Structure structure;
	Document document;
	Message message;
	/**
	 * Attached only to the current message; setDocument detaches it from the previous message
	 * before switching.
	 */
	MessageObserver observer = new MessageObserver();
	/**
	 * True while this document edits the message itself, so MessageObserver returns early; if the
	 * message notifies observers of that edit, the marks and structure would otherwise be updated
	 * twice for one change.
	 */
	boolean ignoreMessageModificationEvent;

	public DataEditorDocument() {
		// Later code casts getContent() to DataContent, which holds only because the content is
		// created here.
		super(new DataContent());
	}

	/**
	 * @param document the document to set
	 */
	public void setDocument(Document document) {
		// Detach first, so changes to the old message can no longer reach this document's marks or
		// structure.
		if (message != null)
			message.deleteObserver(observer);
		this.document = document;
		// A null document leaves no message, and rebuildStructure then parses an empty Data.
		Message msg = document != null ? document.getCurrentMessage() : null;
		this.message = msg;
		((DataContent)this.getContent()).setMessage(msg);
		// The content gets the new message and the structure is rebuilt before the observer is
		// attached.
		rebuildStructure();
		if (msg != null) {
			msg.addObserver(observer);
		}
	}

	/**
	 * @return the document
	 */
	public Document getDocument() {
		return this.document;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#addStyle(java.lang.String, javax.swing.text.Style)
	 */
	@Override
	public Style addStyle(String nm, Style parent) {
		// None of the StyledDocument style methods below keep any style state; text attributes
		// come from each element's getAttributes instead.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#getBackground(javax.swing.text.AttributeSet)
	 */
	@Override
	public Color getBackground(AttributeSet attr) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#getCharacterElement(int)
	 */
	@Override
	public Element getCharacterElement(int pos) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#getLogicalStyle(int)
	 */
	@Override
	public Style getLogicalStyle(int p) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#getStyle(java.lang.String)
	 */
	@Override
	public Style getStyle(String nm) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#removeStyle(java.lang.String)
	 */
	@Override
	public void removeStyle(String nm) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#setCharacterAttributes(int, int, javax.swing.text.AttributeSet, boolean)
	 */
	@Override
	public void setCharacterAttributes(int offset, int length,
			AttributeSet s, boolean replace) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#setLogicalStyle(int, javax.swing.text.Style)
	 */
	@Override
	public void setLogicalStyle(int pos, Style s) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#setParagraphAttributes(int, int, javax.swing.text.AttributeSet, boolean)
	 */
	@Override
	public void setParagraphAttributes(int offset, int length,
			AttributeSet s, boolean replace) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.StyledDocument#getParagraphElement(int)
	 */
	@Override
	public Element getParagraphElement(int pos) {
		// Every position maps to the root element, so the whole document acts as one paragraph.
		return this.getDefaultRootElement();
	}

	@Override
	public DocumentRootElement getDefaultRootElement() {
		// Created lazily, but other code reads the root field directly, so it can still be null
		// before the first call here.
		if (root == null) {
			root = new DocumentRootElement();
		}
		return root;
	}

	@Override
	public Element[] getRootElements() {
		return new Element[] { getDefaultRootElement() };
	}

	public Font getFont(AttributeSet attr) {
		// The one-argument AbstractDocument constructor uses the default StyleContext, so this
		// cast holds.
		StyleContext styles = (StyleContext) getAttributeContext();
		return styles.getFont(attr);
	}
	
	public Color getForeground(AttributeSet attr) {
		return ((StyleContext) getAttributeContext()).getForeground(attr);
	}
	

	/**
	 * Inserts the segment delimiter (CR) at the given offset.
	 * @param offs offset
	 */
	public void insertSegmentDelimiter(int offs) {
		// Goes through the normal insert path, so the delimiter becomes an undoable Typing edit
		// like any other typed character.
		insertString(offs, segmentDelimiterString);
	}

	/**
	 * 
	 * @param offs
	 * @param str
	 */
	public void insertString(int offs, String str) {
		// Attributes are ignored by the insert path, so passing null loses nothing.
		insertString(offs, str, null);
	}
	
	@Override
	public void insertString(int offs, String str, AttributeSet attributes) {

		try {
			// Set before the message changes and cleared in finally, so the observer is muted even
			// if an exception is thrown partway through.
			ignoreMessageModificationEvent = true;
			// Order: record the undo edit, mark the document modified, change the message, update
			// marks and structure, then announce the edit; any exception is logged and not
			// rethrown to the caller.
			InsertDataEdit edit = new InsertDataEdit(document, offs, str);
			edit.setName("Typing");
			edit.setTyping(true);
			document.getUndoManager().add(edit);
			document.setModified(true);
			message.insertData(offs, str);
			// Updates the marks, then the structure, whose listener rebuilds the affected lines
			// and fires the Swing insert event.
			handleDataInserted(offs, str);
			document.fireEditDone(edit);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
		finally {
			ignoreMessageModificationEvent = false;
		}
	}

	/**
	 * Deletes a region of content. This does nothing if the portion of the
	 * text to be removed has a length of <code>0</code>.
	 *
	 * @param offs  the offset from the beginning >= 0
	 * @param len the number of characters to remove >= 0
	 */
	public void remove(int offs, int len) {
		try {
			// A zero-length remove returns before any undo edit is recorded or the document is
			// marked modified.
			if (len == 0)
				return; // nothing to do
			ignoreMessageModificationEvent = true;
			RemoveDataEdit edit = new RemoveDataEdit(document, offs, len);
			edit.setName("Typing");
			edit.setTyping(true);
			document.getUndoManager().add(edit);
			document.setModified(true);
			message.removeData(offs, len);
			handleDataRemoved(offs, len);
			document.fireEditDone(edit);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
		finally {
			ignoreMessageModificationEvent = false;
		}
	}

	/**
	 * @see javax.swing.text.AbstractDocument#replace(int, int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		try {
			// Four cases: nothing removed and nothing inserted does nothing; length 0 becomes a
			// plain insert; empty text becomes a plain remove; anything else is one
			// ReplaceDataEdit. For example, replace(5, 3, "ab") removes offsets 5 to 7 and then
			// inserts "ab" at 5.
			if (length == 0 && (text == null || text.length() == 0))
				return; // nothing to do
			if (length == 0) {
				insertString(offset, text);
				return;
			}
			else if (length > 0 && (text == null || text.length() == 0)) {
				remove(offset, length);
				return;
			}
			// Errors are logged here rather than thrown, even though the method declares
			// BadLocationException.
			ignoreMessageModificationEvent = true;
			ReplaceDataEdit edit = new ReplaceDataEdit(document, message, offset, length, text);
			edit.setName("Typing");
			edit.setTyping(true);
			document.getUndoManager().add(edit);
			document.setModified(true);
			// Removal runs before insertion so that the offset still points at the same place, and
			// each step fires its own structure event.
			message.removeData(offset, length);
			handleDataRemoved(offset, length);
			message.insertData(offset, text);
			handleDataInserted(offset, text);
			document.fireEditDone(edit);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
		finally {
			ignoreMessageModificationEvent = false;
		}
	}

	/**
	 * Prints the start-end offsets of each child to standard output, one per line.
	 */
	private void dump(BranchElement root) {
		int n = root.getElementCount();
		for (int i = 0; i < n; i++) {
			Element elem = root.getElement(i);
			System.out.println(elem.getStartOffset() + "-" + elem.getEndOffset());
		}
	}

	/**
	 * Only the array's length is used: that many children are removed starting at idx, and a null
	 * array removes nothing.
	 */
	private void removeElements(BranchElement root, int idx, DefaultElement[] segments) {
		if (segments != null)
			for (int i = 0; i < segments.length; i++) {
				// following elements shift down, so always remove at idx
				root.removeElement(idx);
			}		
	}

	/**
	 * Inserts at idx, idx+1 and so on, so the new children keep the array's order.
	 */
	private void addElements(BranchElement root, int idx, DefaultElement[] segments) {
		if (segments != null)
			for (int i = 0; i < segments.length; i++) {
				root.addElement(idx + i, segments[i]);
			}		
	}

	/**
	 * Children at indexes past the end come back as null entries, because getElement returns null
	 * there instead of throwing.
	 */
	private DefaultElement[] getElements(Element root, int fromIdx, int count) {
		DefaultElement[] list = new DefaultElement[count];
		for (int i = 0; i < count; i++) {
			list[i] = (DefaultElement)root.getElement(fromIdx + i);
		}
		return list;
	}

	/**
	 * Replaces the whole element tree with one line per segment of a freshly parsed Structure and
	 * fires a single CHANGE event over the full length; the ElementEdit records both the old lines
	 * and the new ones.
	 */
	public void rebuildStructure() {
		try {
			this.structure = new Structure(message != null ? message.getData() : new Data() );
			this.structure.addChangeListener(_structureChangeListener);
			DefaultDocumentEvent e = new DefaultDocumentEvent(0, this.getLength(), DocumentEvent.EventType.CHANGE);
			int removeFromIndex = 0;
			// Captured before clearing so the ElementEdit can describe the old lines; this is null
			// when root has not been created yet or has no children.
			DefaultElement[] removedElems = getChildren(root);
			DefaultElement[] addedElems = createElementsFromStructure(structure, 0, structure.getSegmentsCount());
			getDefaultRootElement().removeAllElements();
			getDefaultRootElement().addElements(addedElems);
			ElementEdit ee = new ElementEdit(getDefaultRootElement(), removeFromIndex, removedElems, addedElems);
			e.addEdit(ee);
			e.end();
			super.fireChangedUpdate(e);
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.",  e);
		}
	}

	/**
	 * @param structure
	 * @param idx0
	 * @param idx1
	 * @return
	 */
	private DefaultElement[] createElementsFromStructure(Structure structure, int idx0, int idx1) {
		// Builds lines for segments idx0 inclusive to idx1 exclusive. Valid segments become
		// segment bodies that carry their delimiters, and the rest become plain-text leaves. The
		// end offset is P1 + 1, so a segment with P0 = 0 and P1 = 9 covers offsets 0 to 10.
		DefaultElement[] addedElems = new DefaultElement[idx1 - idx0];
		int n = idx1 - idx0;
		for (int i = 0; i < n; i++) {
			ISegment s = structure.getSegment(idx0 + i);
			if (s.isValid()) {
				addedElems[i] = createSegmentLineElement(s.getP0(), s.getP1() + 1, s.getDelimiters()); 
			}
			else {
				addedElems[i] = createTextLineElement(s.getP0(), s.getP1() + 1); 
			}
		}
		return addedElems;
	}
	
	/**
	 * Scan segments start and end
	 * @param data
	 * @return
	 */
	public static List<DataRange> scanSegmentBounds(CharSequence data) {
		return scanSegmentBounds(data, 0, data.length());
	}
	
	/**
	 * 
	 * @param data
	 * @param start
	 * @param end
	 * @return
	 */
	public static List<DataRange> scanSegmentBounds(CharSequence data, int start, int end) {
		// Splits at each CR, leaving the CR out of every range. "AB\rCD" gives (0,2) and (3,5);
		// "AB\r" gives only (0,2), because a trailing CR adds no empty range; "\r\r" gives (0,0)
		// and (1,1); empty input gives an empty list.
		List<DataRange> segmentBounds = new ArrayList<DataRange>(1);
		int sgmStart = start;
		for (int i = start; i < end; i++) {
			char c = data.charAt(i);
			if (c == 0xD) {
				segmentBounds.add(new DataRange(sgmStart, i));
				sgmStart = i + 1;
			}
		}
		if (sgmStart < end)
			segmentBounds.add(new DataRange(sgmStart, end));
			
		return segmentBounds;
	}
	
	/**
	 * Every line wraps exactly one leaf; isSegment, isText and getDelimiters all read element 0
	 * and rely on this.
	 */
	private DefaultElement createTextLineElement(int start, int end) {
		LineElement segmentElement = new LineElement();
		segmentElement.addElement(new PlainTextElement(start, end));
		return segmentElement;
	}

	private DefaultElement createSegmentLineElement(int start, int end, Delimiters delimiters) {
		LineElement segmentElement = new LineElement();
		segmentElement.addElement(new SegmentBodyElement(start, end, delimiters));
		return segmentElement;
	}

	/**
	 * Returns null, not an empty array, when there are no children; addElements and removeElements
	 * both accept null.
	 */
	private DefaultElement[] getChildren(DefaultElement element) {
		if (element == null || element.getElementCount() == 0)
			return null;
		DefaultElement[] elements = new DefaultElement[element.getElementCount()];
		for (int i = 0; i < elements.length; i++)
			elements[i] = (DefaultElement)element.getElement(i);
		return elements;
	}

	/**
	 * Adds a parent link and offset setters to Element, so the tree can be patched in place
	 * instead of rebuilt.
	 */
	interface DefaultElement extends Element {
		public void setParentElement(BranchElement element); 
		public BranchElement getParentElement();
		public void shift(int n);
		public int getLength();
		public void setStartOffset(int offs);
		public void setEndOffset(int offs);
	}

	/**
	 * Root
	 */
	public class DocumentRootElement extends BranchElement {

		public DocumentRootElement() {
			super();
		}

		@Override
		public String getName() {
			return "root";
		}
		
		/**
		 * The line must be in range: getElement returns null past the end, and the chained call
		 * would then throw.
		 */
		public boolean isSegment(int line) {
			return getElement(line).getElement(0) instanceof SegmentBodyElement;
		}

		public boolean isText(int line) {
			return getElement(line).getElement(0) instanceof PlainTextElement;
		}
		
	}

	/**
	 * Line
	 */
	public class LineElement extends BranchElement {

		public LineElement() {
			super();
		}

		@Override
		public String getName() {
			return "line";
		}
		
		/**
		 * Plain-text lines have no delimiters and return null.
		 */
		public Delimiters getDelimiters() {
			Element el = getElement(0);
			if (el instanceof SegmentBodyElement)
				return ((SegmentBodyElement)el).getDelimiters();
			return null;
		}
	}

	/**
	 * Data
	 */
	public class DataElement extends LeafElement {

		public DataElement(int start, int end) {
			super(start, end);
		}

		@Override
		public String getName() {
			return "data";
		}
	}

	/**
	 * Plain text
	 */
	public class PlainTextElement extends LeafElement {

		public PlainTextElement(int start, int end) {
			super(start, end);
		}

		@Override
		public String getName() {
			return "text";
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.LeafElement#getAttributes()
		 */
		@Override
		public AttributeSet getAttributes() {
			// All plain-text leaves share one lazily created attribute set.
			return getPlainTextSegmentAttributes();
		}
	}
	
	/**
	 * An empty set, created lazily and shared by branches and by leaves that do not override
	 * getAttributes.
	 */
	SimpleAttributeSet defaultAttributeSet;
		
	public AttributeSet getDefaultAttributeSet() {
		if (defaultAttributeSet == null) {
			defaultAttributeSet = new SimpleAttributeSet();
		}
		return defaultAttributeSet;
	}

	SimpleAttributeSet plainTextAttributes;
	
	public AttributeSet getPlainTextSegmentAttributes() {
		// Italic with an equal-component grey foreground, which marks text outside a valid
		// segment.
		if (plainTextAttributes == null) {
			plainTextAttributes = new SimpleAttributeSet();
			StyleConstants.setItalic(plainTextAttributes, true);
			StyleConstants.setForeground(plainTextAttributes, new Color(0xA3, 0xA3, 0xA3));
		}
		return plainTextAttributes;
	}
	
	/**
	 * Segment
	 */
	public class SegmentBodyElement extends LeafElement {
		/**
		 * Taken from the Structure segment when the element is built; it is not updated if the
		 * segment changes later.
		 */
		Delimiters delimiters;

		public SegmentBodyElement(int start, int end, Delimiters delimiters) {
			super(start, end);
			this.delimiters = delimiters;
		}

		@Override
		public String getName() {
			return "segment";
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.LeafElement#getAttributes()
		 */
		@Override
		public AttributeSet getAttributes() {
			return getSgmBodyAttributeSet();
		}

		/**
		 * @return the delimiters
		 */
		public Delimiters getDelimiters() {
			return this.delimiters;
		}
		
	}

	SimpleAttributeSet sgmBodyAttributeSet;

	/**
	 * An empty set shared by every segment body leaf.
	 */
	public AttributeSet getSgmBodyAttributeSet() {
		if (sgmBodyAttributeSet == null) {
			sgmBodyAttributeSet = new SimpleAttributeSet();
		}
		return sgmBodyAttributeSet;
	}

	/**
	 * A branch stores no offsets of its own: its start comes from its first child and its end from
	 * its last child. The children list is created lazily, and setting it to null means the branch
	 * has no children.
	 */
	public class BranchElement implements DefaultElement {

		DataEditorDocument.BranchElement parentElement;    
		List<DefaultElement> elements;

		public void addElement(int idx, DefaultElement element) {
			// A null child may be stored; it just gets no parent link.
			if (elements == null)
				elements = new ArrayList<DefaultElement>(1);
			elements.add(idx, element);
			if (element != null)
				element.setParentElement(this);
		}

		/**
		 * @param idx
		 */
		public void replaceElement(int idx, DefaultElement element) {
			DefaultElement el = getElement(idx);
			// The index must be in range and the new element non-null, since both get their parent
			// link changed.
			el.setParentElement(null);
			elements.set(idx, element);
			element.setParentElement(this);
		}

		/**
		 * @param element
		 */
		public void addElement(DefaultElement element) {
			addElement(getElementCount(), element);
		}

		/**
		 * @param elements
		 */
		public void addElements(DefaultElement[] elements) {
			if (elements == null)
				return;
			for (int i = 0; i < elements.length; i++)
				addElement(elements[i]);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElement(int)
		 */
		@Override
		public DefaultElement getElement(int index) {
			// An index at or past the count returns null instead of throwing; a negative index
			// still throws from the list.
			if (elements == null || index >= getElementCount())
				return null;
			return elements.get(index);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElementCount()
		 */
		public int getElementCount() {
			if (elements == null)
				return 0;
			return elements.size();
		}

		/**
		 * @param element
		 */
		public void removeElement(Element element) {
			if (elements == null)
				return;
			// Removes the first child equal to the argument and leaves that child's parent link as
			// it was.
			elements.remove(element);
		}

		/**
		 * @param idx
		 */
		public void removeElement(int idx) {
			if (elements == null)
				return;
			elements.remove(idx);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getName()
		 */
		@Override
		public String getName() {
			return "branch.element";
		}

		/**
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#setParentElement(com.eldera.sevenedit.dataeditor.model.DataEditorDocument.BranchElement)
		 */
		@Override
		public void setParentElement(BranchElement element) {
			this.parentElement = element;
		}

		/**
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#getParentElement()
		 */
		@Override
		public BranchElement getParentElement() {
			return parentElement;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#isLeaf()
		 */
		@Override
		public boolean isLeaf() {
			return false;
		}

		/**
		 * @see javax.swing.text.Element#getStartOffset()
		 */
		public int getStartOffset() {
			// An empty branch reports the span 0 to 0.
			if (elements == null || elements.size() == 0)
				return 0;
			Element el = (Element)elements.get(0);
			return el.getStartOffset();
		}

		/**
		 * @see javax.swing.text.Element#getEndOffset()
		 */
		public int getEndOffset() {
			if (elements == null || elements.size() == 0)
				return 0;
			Element el = (Element)elements.get(elements.size() - 1);
			return el.getEndOffset();
		}

		@Override
		public void setStartOffset(int offs) {
			if (this.getElementCount() == 0)
				return;
			// Delegates to the first child; for a line element this is its only leaf, so the start
			// and end setters both reach the same leaf.
			this.getElement(0).setStartOffset(offs);
		}

		@Override
		public void setEndOffset(int offs) {
			if (this.getElementCount() == 0)
				return;
			this.getElement(elements.size() - 1).setEndOffset(offs);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getAttributes()
		 */
		@Override
		public AttributeSet getAttributes() {
			return getDefaultAttributeSet();
		}

		public void removeAllElements() {
			// Drops the children without clearing their parent links.
			this.elements = null;
		}

		/**
		 * @see javax.swing.text.Element#getDocument()
		 */
		public javax.swing.text.Document getDocument() {
			return DataEditorDocument.this;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElementIndex(int)
		 */
		@Override
		public int getElementIndex(int offset) {
			// Offsets before the start map to 0 and offsets at or past the end map to the last
			// index; otherwise a linear scan runs. With lines [0,4) and [5,9), offset 4 returns -1
			// because no child contains it, and offset 20 returns 1. On an empty branch any offset
			// of 0 or more returns -1.
			if (offset < getStartOffset()) {
				return 0;
			}
			if (offset >= getEndOffset()) {
				return getElementCount() - 1;
			}
			Element element = null;
			int n = getElementCount();
			for (int i = 0; i < n; i++) {
				element = getElement(i);
				if (offset >= element.getStartOffset() && offset < element.getEndOffset())
					return i;
			}
			return -1;
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#shift(int)
		 */
		@Override
		public void shift(int n) {
			// Moves every descendant by n; a negative n moves them left.
			if (elements == null || elements.size() == 0)
				return;
			int n2 = elements.size();
			for (int i = 0; i < n2; i++) {
				((DefaultElement)elements.get(i)).shift(n);
			}
			
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#getLength()
		 */
		@Override
		public int getLength() {
			return this.getEndOffset() - this.getStartOffset();
		}

	}

	/**
	 * Offsets are plain ints, not Swing Position marks, so they do not follow edits on their own;
	 * ThisStructureChangeListener rewrites them after each change.
	 */
	public class LeafElement implements DefaultElement {
		int start;
		int end;
		BranchElement parentElement;

		public LeafElement(int start, int end) {

			this.start = start;
			this.end = end;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getName()
		 */
		@Override
		public String getName() {
			return "leaf.element";
		}

		/**
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#setParentElement(com.eldera.sevenedit.dataeditor.model.DataEditorDocument.BranchElement)
		 */
		@Override
		public void setParentElement(BranchElement element) {
			this.parentElement = element;
		}

		/**
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#getParentElement()
		 */
		@Override
		public BranchElement getParentElement() {
			return this.parentElement;
		}

		/**
		 * @see javax.swing.text.Element#getStartOffset()
		 */
		@Override
		public int getStartOffset() {
			return this.start;
		}

		/**
		 * @see javax.swing.text.Element#getEndOffset()
		 */
		@Override
		public int getEndOffset() {
			return this.end;
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#setStartOffset(int)
		 */
		@Override
		public void setStartOffset(int offs) {
			this.start = offs;
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#setEndOffset(int)
		 */
		@Override
		public void setEndOffset(int offs) {
			this.end = offs;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getAttributes()
		 */
		@Override
		public AttributeSet getAttributes() {
			return DataEditorDocument.this.getDefaultAttributeSet();
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#isLeaf()
		 */
		@Override
		public boolean isLeaf() {
			return true;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getDocument()
		 */
		@Override
		public javax.swing.text.Document getDocument() {
			return DataEditorDocument.this;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElement(int)
		 */
		@Override
		public Element getElement(int index) {
			return null;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElementCount()
		 */
		@Override
		public int getElementCount() {
			return 0;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Element#getElementIndex(int)
		 */
		@Override
		public int getElementIndex(int offset) {
			return -1;
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#shift(int)
		 */
		@Override
		public void shift(int n) {
			// Both ends move by n, so the length stays the same.
			start += n;
			end += n;
		}

		/* (non-Javadoc)
		 * @see com.eldera.sevenedit.dataeditor.model.DataEditorDocument.DefaultElement#getLength()
		 */
		@Override
		public int getLength() {
			return this.getEndOffset() - this.getStartOffset();
		}
	}


	/**
	 * @return the data
	 */
	public IData getData() {
		// Requires a current message; after setDocument(null) the message is null and this call
		// throws.
		return this.message.getData();
	}

	/**
	 * @param offs
	 * @return
	 */
	public int getLineForOffset(int offs) {
		// Can return -1 when the offset falls between lines (see getElementIndex).
		return this.getDefaultRootElement().getElementIndex(offs); 
	}

	/**
	 * @param offs
	 * @return
	 */
	public int getColumnForOffset(int offs) {
		// The offset minus the start of its line: for a line starting at 10, offset 13 gives
		// column 3.
		return offs - getElementForOffset(offs).getStartOffset();
	}

	/**
	 * @param offs
	 * @return
	 */
	private Element getElementForOffset(int offs) {
		int idx = getDefaultRootElement().getElementIndex(offs);
		return getDefaultRootElement().getElement(idx);
	}

	/**
	 * @return
	 */
	public int getLinesCount() {
		return this.getDefaultRootElement().getElementCount();
	}

	/**
	 * @param line
	 * @return
	 */
	public int getLineStartOffset(int line) {
		return this.getDefaultRootElement().getElement(line).getStartOffset();
	}

	/**
	 * @param line
	 * @return
	 */
	public int getLineEndOffset(int line) {
		return this.getDefaultRootElement().getElement(line).getEndOffset();
	}

	/**
	 * Replaces the lines for the event's segment range, resets the offsets of every line from the
	 * structure, then fires a Swing INSERT, REMOVE or CHANGE event that carries the ElementEdit.
	 */
	private class ThisStructureChangeListener implements IStructureChangeListener {

		@Override
		public void onChange(StructureChangeEvent event) {
			try {
				int removedNum = event.getRemovedSegments() != null ? event.getRemovedSegments().length : 0;
				// The old lines are captured before removal so the ElementEdit can report them.
				DefaultElement[] oldElements = getElements(root, event.getIdx(), removedNum);
				int insertedNum = event.getInsertedSegments() != null ? event.getInsertedSegments().length : 0;
				// Built from the structure as it is when notified, at the same index, so it relies
				// on the structure having already applied the change.
				DefaultElement[] newElements = createElementsFromStructure(structure, event.getIdx(), event.getIdx() + insertedNum);
				removeElements(root, event.getIdx(), oldElements);
				addElements(root, event.getIdx(), newElements);
				for (int i = 0; i < root.getElementCount(); i++) {
					DefaultElement el = (DefaultElement)root.getElement(i);
					el.setStartOffset(structure.getSegment(i).getP0());
					el.setEndOffset(structure.getSegment(i).getP1() + 1);
				}
				ElementEdit ee = new ElementEdit(getDefaultRootElement(), event.getIdx(), oldElements, newElements);
				DefaultDocumentEvent e = null;
				// insert, remove, otherwise a general change
				if (event.getType() == StructureChangeEvent.DATA_INSERTED) {
					int offs = event.getOffs();
					int len = event.getLen();
					e = new DefaultDocumentEvent(offs, len, DocumentEvent.EventType.INSERT);
					e.addEdit(ee);
					e.end();
					fireInsertUpdate(e);
				}
				else if (event.getType() == StructureChangeEvent.DATA_REMOVED) {
					int offs = event.getOffs();
					int len = event.getLen();
					e = new DefaultDocumentEvent(offs, len, DocumentEvent.EventType.REMOVE);
					e.addEdit(ee);
					e.end();
					fireRemoveUpdate(e);
				}
				else {
					// Any other event type is reported as a change over the whole document.
					e = new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
					e.addEdit(ee);
					e.end();
					fireChangedUpdate(e);
				}
			}
			catch (Exception e) {
				log.log(Level.SEVERE, "Unexpected error.",  e);
			}
		}
	}

	/**
	 * Keeps marks and structure in step with edits made to the message by other code.
	 */
	private class MessageObserver implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			try {
				if (ignoreMessageModificationEvent)
					return;
				if (!(o instanceof Message))
					return;
				MessageEvent event = (MessageEvent)arg;
				// Ignores events whose message is not the current one, such as a message the
				// document has switched away from.
				if (message != event.getMessage())
					return;
				// id 1: data inserted, id 2: data removed
				if (event.getId() == 1) {
					// The payload keys are "offs" and "str" for inserts and "offs" and "len" for
					// removals; unboxing fails if a key is missing.
					Integer offs = (Integer)event.get("offs");
					String str = (String)event.get("str");
					handleDataInserted(offs, str);
				}
				else if (event.getId() == 2) {
					Integer offs = (Integer)event.get("offs");
					Integer len = (Integer)event.get("len");
					handleDataRemoved(offs, len);
				}
			}
			catch (Exception e) {
				// Unlike the other handlers, failures here go to standard error rather than the
				// logger.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by this document's own edits and by MessageObserver; the ignore flag makes sure it
	 * runs only once per change. The marks are shifted by the string length first, then the
	 * structure is updated and its listener fires the Swing event.
	 */
	private void handleDataInserted(int offs, String str) {
		((DataContent)this.getContent()).updateMarksForInsert(offs, str.length());
		this.structure.handleDataInserted(offs, str);
	}

	/**
	 * The removal counterpart: it shifts the marks by len, then lets the structure drop or shorten
	 * segments and notify its listener.
	 */
	private void handleDataRemoved(int offs, int len) {
		((DataContent)this.getContent()).updateMarksForRemove(offs, len);
		this.structure.handleDataRemoved(offs, len);
	}

	
}
