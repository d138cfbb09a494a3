/*
 * Builds a read-only Swing document model from delimited formatted text. setFormattedText hands
 * the text to DocBuilder, which tokenizes it. For each regular-text, line-end or formatted token,
 * the builder appends one leaf element to a single flat root and writes that token's display text
 * into the StringContent at a running offset, so the leaves follow one another and together span
 * the content. Escape sequences become a delimiter character, a line break, a run of newlines or
 * spaces, or a zero-width marker that switches bold highlighting or the no-wrap flag for the text
 * after it. Leaf attributes come from two lazily built monospaced attribute sets, which getFont
 * and getForeground resolve through the StyleContext given to the constructor.
 */
package com.eldera.sevenedit.view.editor.formatted.pane3;

import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextToken;
import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextTokenizer;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StringContent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class FormattedTextPaneDocument extends AbstractDocument implements StyledDocument {
	/**
	 * Default delimiter characters. The builder reads them at the start of each build, and the F,
	 * S, T, R and E escapes render as them, so changes made through the setters take effect on the
	 * next setFormattedText call.
	 */
	char fieldDelimiter = '|';
	char componentDelimiter = '^';
	char subcomponentDelimiter = '&';
	char repeatDelimiter = '~';
	char escapeDelimiter = '\\';

	/**
	 * Created on first use by getDefaultRootElement, so read it through that method rather than
	 * directly, since the field may still be null.
	 */
	DocumentRootElement root;
	
	/**
	 * Built on first use by their getters and shared by every element, so changing one restyles
	 * all elements that return it.
	 */
	SimpleAttributeSet textAttributeSet;
	SimpleAttributeSet highlightedTextAttributeSet;

	public FormattedTextPaneDocument() {
		// The attribute context must be a StyleContext, because getFont and getForeground cast it
		// to one.
		super(new StringContent(), new StyleContext());
	}
	/**
	 * Ignores edits, so the content and the element offsets built by DocBuilder cannot drift
	 * apart.
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
	}
	
	@Override
	public void remove(int offs, int len) throws BadLocationException {
	}

	/**
	 * Null text is ignored and the previous content stays. Exceptions are printed, not thrown, and
	 * no DocumentEvent is fired here.
	 */
	public void setFormattedText(String text) {
		try {
			if (text == null)
				return;
			// The root is created lazily and shared, so each build first clears the elements and
			// content it already holds.
			DocumentRootElement root = getDefaultRootElement();
			new DocBuilder(root).build(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class DocBuilder {
		DocumentRootElement root;
		public DocBuilder(DocumentRootElement root) {
			this.root = root;
		}
		
		/**
		 * Rebuilds content and elements in a single pass over the tokens. Every branch inserts
		 * exactly the characters its element's range claims.
		 */
		public void build(String text) {
			try {
				FormattedTextTokenizer tokenizer = new FormattedTextTokenizer();
				tokenizer.setFieldDelimiter(fieldDelimiter);
				tokenizer.setEscapeDelimiter(escapeDelimiter);
				tokenizer.setFieldDelimiter(fieldDelimiter);
				tokenizer.setRepeatDelimiter(repeatDelimiter);
				tokenizer.setSubcomponentDelimiter(subcomponentDelimiter);
				List<FormattedTextToken> tokens = tokenizer.tokenize(text); 
				// When the tokenizer yields no tokens, the method returns before clearing
				// anything, so the earlier content and elements stay.
				if (tokens == null || tokens.size() == 0)
					return;
				root.removeAllElements();
				// StringContent keeps a final newline that cannot be removed, so length minus one
				// clears everything else. The rebuilt text ends up in front of that newline.
				getContent().remove(0, getContent().length() - 1);
				// These flags carry across tokens. Each TextElement records the values current
				// when it is created, until H or N, or .nf or .fi, changes them.
				boolean highlight = false;
				boolean disableWordWrap = false;
				// offs is always the length of the text built so far. Each element gets the range
				// [offs, offs + inserted length), so the leaves are contiguous and in order.
				int offs = 0;
				int n = tokens.size();
				for (int i = 0; i < n; i++) {
					FormattedTextToken token = tokens.get(i);
					String str = text.substring(token.getP0(),token.getP1());
					if (token.getType() == FormattedTextToken.REGULAR_TEXT) {
						TextElement textElement = new TextElement(offs, offs + str.length(), highlight, disableWordWrap);
						appendToRoot(textElement);
						getContent().insertString(offs,str);
						offs += str.length();
					} else if (token.getType() == FormattedTextToken.LINE_END_MARK) {
						appendToRoot(new LineEndElement(offs, offs + 1));
						getContent().insertString(offs,"\n");
						offs++;
					} else if (token.getType() == FormattedTextToken.FORMATTED) {
						// Drops one character from each end of the token. For example, a
						// seven-character token for .sp3 wrapped in escape characters yields
						// ".sp3".
						String instructionName = str.substring(1, str.length() - 1);
						DefaultElement element = null;
						// F, S, T, R and E each insert one delimiter character as a one-character
						// TextElement, which carries the current highlight and wrap flags.
						if ("F".equals(instructionName)) {
							element = new TextElement(offs, offs + 1, highlight, disableWordWrap);
							getContent().insertString(offs,  fieldDelimiter + "");
							offs++;
						} else if ("S".equals(instructionName)) {
							element = new TextElement(offs, offs + 1, highlight, disableWordWrap);
							getContent().insertString(offs, componentDelimiter + "");
							offs++;
						} else if ("T".equals(instructionName)) {
							element = new TextElement(offs, offs + 1, highlight, disableWordWrap);
							getContent().insertString(offs, subcomponentDelimiter + "");
							offs++;
						} else if ("R".equals(instructionName)) {
							element = new TextElement(offs, offs + 1, highlight, disableWordWrap);
							getContent().insertString(offs, repeatDelimiter + "");
							offs++;
						} else if ("E".equals(instructionName)) {
							element = new TextElement(offs, offs + 1, highlight, disableWordWrap);
							getContent().insertString(offs, escapeDelimiter + "");
							offs++;
						} else if (".br".equals(instructionName)) {
							// .br and .ce both insert a single newline. The element keeps the
							// instruction name, which is what tells the two apart.
							element = new FormattingInstructionElement(offs, offs + 1, instructionName);
							getContent().insertString(offs,  "\n");
							offs++;
						} else if (".ce".equals(instructionName)) {
							element = new FormattingInstructionElement(offs, offs + 1, instructionName);
							getContent().insertString(offs,  "\n");
							offs++;
						} else if (instructionName.startsWith(".sp")) {
							// The count is clamped to 1..50. Trace: ".sp3" gives 3 newlines; ".sp"
							// or ".spx" falls back to 0 and is raised to 1; ".sp80" is cut to 50.
							int value = parseNumber(instructionName, 0);
							value = Math.min(50, value);
							value = Math.max(1, value);
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < value; j++) {
								sb.append('\n');
							}
							element = new FormattingInstructionElement(offs, offs + sb.length(), instructionName);
							getContent().insertString(offs,  sb.toString());
							offs += sb.length();
						} else if (instructionName.startsWith(".sk")) {
							// Same clamping as .sp, but inserts spaces. ".sk+4" gives four spaces.
							int value = parseNumber(instructionName, 0);
							value = Math.min(50, value);
							value = Math.max(1, value);
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < value; j++) {
								sb.append(' ');
							}
							element = new FormattingInstructionElement(offs, offs + sb.length(), instructionName);
							getContent().insertString(offs,  sb.toString());
							offs += sb.length();
						} else {
							// Instructions other than those above land here. Only H, N, .nf and
							// .fi change state; any other name leaves only its marker element.
							if ("H".equals(instructionName))
								highlight = true;
							else if ("N".equals(instructionName))
								highlight = false;
							if (".nf".equals(instructionName))
								disableWordWrap = true;
							if (".fi".equals(instructionName))
								disableWordWrap = false;
							//not displayed
							element = new FormattingInstructionElement(offs, offs, instructionName);
							getContent().insertString(offs,  "");
						}
						// Every branch above assigns element, so a non-null element is always
						// appended.
						appendToRoot(element);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void appendToRoot(DefaultElement element) {
			root.addElement(element);
		}
	}
	/**
	 * Returns defaultValue for any failure, including a name with no digits after its prefix.
	 */
	private int parseNumber(String name, int defaultValue) throws NumberFormatException {
		try {
			return parseNumber(name);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	private int parseNumber(String name) throws NumberFormatException {
		// The first three characters are the ".sp" or ".sk" prefix. The rest is parsed as an
		// integer after dropping one leading '+'. ".sk-2" yields -2, which the caller raises to 1.
		// The length check guarantees that charAt(0) exists.
		if (name.length() <= 3)
			throw new NumberFormatException("Number not found");
		String number = name.substring(3);
		if (number.charAt(0) == '+')
			number = name.substring(4);
		return Integer.parseInt(number);
	}
	@Override
	public Style addStyle(String nm, Style parent) {
		return null;
	}
	@Override
	public Color getBackground(AttributeSet attr) {
		return null;
	}
	@Override
	public Element getCharacterElement(int pos) {
		return null;
	}
	@Override
	public Style getLogicalStyle(int p) {
		return null;
	}
	@Override
	public Style getStyle(String nm) {
		return null;
	}
	@Override
	public void removeStyle(String nm) {
	}
	@Override
	public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
	}
	@Override
	public void setLogicalStyle(int pos, Style s) {
	}
	@Override
	public void setParagraphAttributes(int offset, int length, AttributeSet s, boolean replace) {
	}
	@Override
	public Element getParagraphElement(int pos) {
		return null;
	}
	@Override
	public DocumentRootElement getDefaultRootElement() {
		if (root == null) {
			root = new DocumentRootElement();
		}
		return root;
	}
	@Override
	public Element[] getRootElements() {
		return new Element[]{getDefaultRootElement()};
	}
	/**
	 * The cast holds because the constructor passes a StyleContext. The font follows the family,
	 * size and bold values in attr.
	 */
	public Font getFont(AttributeSet attr) {
		StyleContext styles = (StyleContext)getAttributeContext();
		return styles.getFont(attr);
	}
	public Color getForeground(AttributeSet attr) {
        return ((StyleContext)getAttributeContext()).getForeground(attr);
    }
	
	/**
	 * The single branch element. All leaves are its direct children, with no paragraph level in
	 * between.
	 */
	public class DocumentRootElement extends BranchElement {
    	public static final String NAME = "root";
		public DocumentRootElement() {
			super(NAME);
		}
		public AttributeSet getAttributes() {
			return getTextAttributeSet();
		}
    };
    
	public class TextElement extends LeafElement {
    	public static final String NAME = "text";
    	boolean highlighted;
    	boolean disableWordWrap;
		/**
		 * The two-argument constructor below leaves both flags false.
		 */
		public TextElement(int start, int end, boolean highlighted,	boolean disableWordWrap) {
			super(NAME, start, end);
			this.highlighted = highlighted;
			this.disableWordWrap = disableWordWrap;
		}
    	
    	public TextElement(int start, int end) {
			super(NAME, start, end);
		}

    	/**
    	 * Bold text uses the highlighted set; everything else shares the plain set.
    	 */
    	public AttributeSet getAttributes() {
		    return highlighted ? getHighlightedTextAttributeSet() : getTextAttributeSet();
		}
		public boolean isHighlighted() {
			return highlighted;
		}
		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
		}
		public boolean isDisableWordWrap() {
			return disableWordWrap;
		}
		public void setDisableWordWrap(boolean disableWordWrap) {
			this.disableWordWrap = disableWordWrap;
		}
    }

	public class LineEndElement extends LeafElement {
    	public static final String NAME = "line.end";
		public LineEndElement(int start, int end) {
			super(NAME, start, end);
		}
		public AttributeSet getAttributes() {
			return getTextAttributeSet();
		}
    }

    public class FormattingInstructionElement extends LeafElement {
    	public static final String NAME = "instruction";
    	String instructionName;
		public FormattingInstructionElement(int start, int end, String instructionName) {
			super(NAME, start, end);
			this.instructionName = instructionName;
		}
		public AttributeSet getAttributes() {
		       return getTextAttributeSet();
		}
		public String getFormattingInstructionName() {
			return instructionName;
		}
    }
    /**
     * Plain text is monospaced at size 12.
     */
    public AttributeSet getTextAttributeSet() {
    	if (textAttributeSet == null) {
    		textAttributeSet = new SimpleAttributeSet();
    		StyleConstants.setFontFamily(textAttributeSet, "monospaced");
    		StyleConstants.setFontSize(textAttributeSet, 12);
    	}
		return textAttributeSet;
	}
	/**
	 * Same as the plain set, except bold is also on.
	 */
	public AttributeSet getHighlightedTextAttributeSet() {
		if (highlightedTextAttributeSet == null) {
			highlightedTextAttributeSet = new SimpleAttributeSet();
			StyleConstants.setFontFamily(highlightedTextAttributeSet, "monospaced");
			StyleConstants.setBold(highlightedTextAttributeSet, true);
			StyleConstants.setFontSize(highlightedTextAttributeSet, 12);
		}
		return highlightedTextAttributeSet;
	}

	/**
	 * Adds a settable parent link, so BranchElement.addElement can attach children. The
	 * BranchElement return type also satisfies Element.getParentElement.
	 */
	interface DefaultElement extends Element {
		void setParentElement(BranchElement parentElement);
		BranchElement getParentElement();
	}
	
	public class BranchElement implements DefaultElement {
		String name;
		BranchElement parentElement;
		List<DefaultElement> elements;
		public BranchElement(String name) {
			this.name = name;
		}
		/**
		 * The child list is created on first add. A null child is stored but gets no parent.
		 */
		public void addElement(int idx, DefaultElement element) {
			if (elements == null)
				elements = new ArrayList(1);
			elements.add(idx, element);
			if (element != null)
				element.setParentElement(this);
		}
		public void addElement(DefaultElement element) {
			addElement(getElementCount(), element);
		}
		public DefaultElement getElement(int index) {
			if (elements == null)
				return null;
			return elements.get(index);
		}
		public int getElementCount() {
			if (elements == null)
				return 0;
			return elements.size();
		}
		public String getName() {
			return name;
		}
		public void setParentElement(BranchElement parentElement) {
			this.parentElement = parentElement;
		}
		public BranchElement getParentElement() {
			return parentElement;
		}
		public boolean isLeaf() {
			return false;
		}
		/**
		 * Start and end come from the first and last child, which holds because the builder
		 * appends children in offset order. With no children, both are 0.
		 */
		public int getStartOffset() {
			if (elements == null)
				return 0;
			Element el = elements.get(0);
			return el.getStartOffset();
		}
		public int getEndOffset() {
			if (elements == null)
				return 0;
			Element el = elements.get(elements.size() - 1);
			return el.getEndOffset();
		}
		public AttributeSet getAttributes() {
			return null;
		}
		public void removeAllElements() {
			elements = null;
		}
		public Document getDocument() {
			return FormattedTextPaneDocument.this;
		}
		/**
		 * Offsets before the start map to the first child, and offsets at or after the end map to
		 * the last. With no children, this yields -1. Interior offsets use a linear scan; with
		 * children [0,3), [3,3) and [3,4), offset 3 returns index 2.
		 */
		public int getElementIndex(int offset) {
			if (offset < getStartOffset())
				return 0;
			if (offset >= getEndOffset())
				return getElementCount() - 1;
			Element element = null;
			int n = getElementCount();
			for (int i = 0; i < n; i++){
				element = getElement(i);
				if (offset >= element.getStartOffset() && offset < element.getEndOffset()) {
					return i;
				}
			}
			return -1;
		}
	}
	/**
	 * A leaf with a fixed [start, end) range and no children. Plain leaves return a fresh empty
	 * attribute set on each call.
	 */
	public class LeafElement implements DefaultElement {
		String name;
		int start;
		int end;
		BranchElement parentElement;
		public LeafElement(String name, int start, int end) {
			this.name = name;
			this.start = start;
			this.end = end;
		}
		public String getName() {
			return name;
		}
		public void setParentElement(BranchElement parentElement) {
			this.parentElement = parentElement;
		}
		public BranchElement getParentElement() {
			return parentElement;
		}
		public int getStartOffset() {
			return start;
		}
		public int getEndOffset() {
			return end;
		}
		public AttributeSet getAttributes() {
			return new SimpleAttributeSet();
		}
		public boolean isLeaf() {
			return true;
		}
		public Document getDocument() {
			return FormattedTextPaneDocument.this;
		}
		public Element getElement(int offset) {
			return null;
		}
		public int getElementCount() {
			return 0;
		}
		public int getElementIndex(int offset) {
			return -1;
		}
		/**
		 * Moves both ends by the same amount, keeping the length unchanged.
		 */
		public void shiftOffsets(int amount) {
			start += amount;
			end += amount;
		}
	}

	public char getFieldDelimiter() {
		return fieldDelimiter;
	}
	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}
	public char getComponentDelimiter() {
		return componentDelimiter;
	}
	public void setComponentDelimiter(char componentDelimiter) {
		this.componentDelimiter = componentDelimiter;
	}
	public char getSubcomponentDelimiter() {
		return subcomponentDelimiter;
	}
	public void setSubcomponentDelimiter(char subcomponentDelimiter) {
		this.subcomponentDelimiter = subcomponentDelimiter;
	}
	public char getRepeatDelimiter() {
		return repeatDelimiter;
	}
	public void setRepeatDelimiter(char repeatDelimiter) {
		this.repeatDelimiter = repeatDelimiter;
	}
	public char getEscapeDelimiter() {
		return escapeDelimiter;
	}
	public void setEscapeDelimiter(char escapeDelimiter) {
		this.escapeDelimiter = escapeDelimiter;
	}
	
}
