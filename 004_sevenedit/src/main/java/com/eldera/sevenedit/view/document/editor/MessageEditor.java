/*
 * Edits the text of one Message in a styled Swing text pane and keeps the pane and the message in
 * step. Typing passes through a document filter that forwards each change to the message and
 * records an undoable edit. Model events for replaced text, a changed selection or an updated
 * problem list flow back into the pane. The ignoreViewEvents, ignoreModelEvents and
 * switchingMessage flags stop each side from echoing a change back to the side it came from.
 * Segment names and delimiters are recolored after edits, after a short delay, using delimiters
 * read from an MSH first line. While Ctrl is held over the text, the element under the pointer is
 * highlighted, described in a tooltip and reported to registered listeners on click.
 */
package com.eldera.sevenedit.view.document.editor;

import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.swing.HiResTooltip;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.document.model.edit.ReplaceTextEdit;
import com.eldera.sevenedit.view.frames.structure.misc.TooltipHelper;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class MessageEditor extends JTextPane {

	/**
	 * Names under which initStyles registers the three styles; the style updater looks them up by
	 * these names, and replaceString fetches the default one by the literal "default".
	 */
	private static final String STYLE_DELIMITERS = "d1";
	private static final String STYLE_SEGMENT_NAME = "s1";
	private static final String STYLE_DEFAULT = "default";

	private static Logger log = Logger.getGlobal();
	
	Font textFont = new Font("Monospaced", Font.PLAIN, 12);
	StyleUpdater styleUpdater;
	/**
	 * Characters colored as delimiters; updateDelimiters replaces them with the five characters
	 * after "MSH" on the first line, or resets them to this set when there is no usable header.
	 */
	String delimiters = "|\\^~&";
	
	Color segmentNameColor = Color.BLUE;
	Color delimitersColor = new Color(0, 150, 0);

	/**
	 * Starts as an empty Message rather than null, and setMessage also substitutes a new Message
	 * for null.
	 */
	Message message = new Message();
	
	/**
	 * A flag showing whether editor is in SelectByClick mode.
	 */
	boolean ctrlMode;
	
	/**
	 * The current location of the pointer.
	 */
	Point mouseLocation;
	
	/*
	 * To prevent cascade of events
	 */
	boolean ignoreViewEvents, ignoreModelEvents;
	
	/**
	 * Both child styles name defaultStyle as their parent, so changing its font in updateStyles
	 * changes the font of segment names and delimiters too.
	 */
	Style defaultStyle, paraStyle, delimStyle;
	
	/**
	 * True only while setMessage loads a message; the filter, the caret listener and the selection
	 * handler then skip writing the load back into the model.
	 */
	boolean switchingMessage;
	
	/**
	 * initStyles must run first, because the filter applies defaultStyle and the style updater
	 * looks the styles up by name.
	 */
	public MessageEditor() {
		initStyles();
		((DefaultStyledDocument) getDocument()).setDocumentFilter(new DocumentFilterImpl());

		setBackground(Color.WHITE);

		styleUpdater = new StyleUpdater(this);
		setAutoscrolls(true);
		
		// DefaultCaret hides the selection when focus is lost by calling
		// setSelectionVisible(false); the custom caret overrides that, and the focus listener
		// below shows the caret again when focus returns.
		setCaret(new CustomCaret());
		addCaretListener(new CaretListenerImpl());
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				getCaret().setVisible(true);
			}
		});
		
		new CtrlModeSupport(this).enable();
		
		// Registering with the ToolTipManager makes Swing ask getToolTipText(MouseEvent) for text
		// as the pointer rests over the pane.
		enableTooltips();
	}
		
	private void enableTooltips() {
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	private void initStyles() {
		DefaultStyledDocument document = (DefaultStyledDocument)getDocument();
		defaultStyle = document.addStyle(STYLE_DEFAULT, null);
		defaultStyle.addAttribute(StyleConstants.FontFamily, textFont.getFamily());
		defaultStyle.addAttribute(StyleConstants.FontSize, textFont.getSize());
		
		paraStyle = document.addStyle(STYLE_SEGMENT_NAME, defaultStyle);
		paraStyle.addAttribute(StyleConstants.Foreground, segmentNameColor);
		paraStyle.addAttribute(StyleConstants.Bold, true);
		
		delimStyle = document.addStyle(STYLE_DELIMITERS, defaultStyle);
		delimStyle.addAttribute(StyleConstants.Foreground, delimitersColor);
	}

	/**
	 * Changes the existing Style objects in place, then restyles all text at once with updateNow
	 * so the new font and colors show without waiting for the timer.
	 */
	private void updateStyles() {
		defaultStyle.addAttribute(StyleConstants.FontFamily, textFont.getFamily());
		defaultStyle.addAttribute(StyleConstants.FontSize, textFont.getSize());
		
		paraStyle.addAttribute(StyleConstants.Foreground, segmentNameColor);
		paraStyle.addAttribute(StyleConstants.Bold, true);
		
		delimStyle.addAttribute(StyleConstants.Foreground, delimitersColor);
		
		updateNow();
	}
	
	/**
	 * Funnels every edit into replace: remove becomes a replace with empty text and insertString a
	 * replace of zero length, so one method updates the model for all three.
	 */
	private final class DocumentFilterImpl extends DocumentFilter {
		
		/*
		 * If string is deleted
		 */
		@Override
		public void remove(DocumentFilter.FilterBypass fb, int offs, int len) throws BadLocationException {
			replace(fb, offs, len, "", null);
		}

		/*
		 * If string is inserted
		 */
		@Override
		public void insertString(DocumentFilter.FilterBypass fb, int offs, String text, AttributeSet attr) throws BadLocationException {
			replace(fb, offs, 0, text, null);
		}

		/*
		 * If string is replaced
		 */
		@Override
		public void replace(DocumentFilter.FilterBypass fb, int offs, int len, String text, AttributeSet attrs) throws BadLocationException {
			// When the change comes from the model (ignoreViewEvents) or from setMessage's
			// setText, the message already holds the text, so forwarding it would apply it twice.
			if (switchingMessage || ignoreViewEvents) {
				/*
				 * Do nothing
				 */
			} else {
				processReplace(offs, len, text);
			}
			
			// The pane's own text is changed after the model; the given attributes are dropped and
			// defaultStyle is used, so inserted text stays plain until the next restyle.
			super.replace(fb, offs, len, text, defaultStyle);
		}

		/**
		 * Runs before super.replace, so the pane still holds the old characters. ignoreModelEvents
		 * stops the TEXT_REPLACED event from message.replaceText being inserted into the pane a
		 * second time.
		 */
		private void processReplace(int offs, int len, String text) {
			try {
				ignoreModelEvents = true;
				// Captured so undo can put the removed characters back; typing "A" at offset 5
				// records removed text "" with length 0.
				String removedText = MessageEditor.this.getText(offs, len);
				
				MessageEditor.this.message.replaceText(offs, len, text);

				/*
				 * Handling undo
				 */
				Document doc = MessageEditor.this.message.getDocument();
				// Added to the document's undo manager after the message has already changed, so
				// the edit describes a change that is already applied.
				ReplaceTextEdit edit = new ReplaceTextEdit(MessageEditor.this.message, offs, len, text, removedText);
				edit.setName("Typing");
				edit.setTyping(true);
				doc.getUndoManager().add(edit);
				doc.setModified(true);
				
			} catch (Exception e) {
				MessageEditor.log.log(Level.SEVERE, "Error.", e);
			} finally {
				ignoreModelEvents = false;
			}
		}

	}
	
	/**
	 * Keeps the selection always visible
	 */
	private final class CustomCaret extends DefaultCaret {
		public CustomCaret() {
			setBlinkRate(500);
		}

		/**
		 * Ignores the requested value and always shows the selection.
		 */
		@Override
		public void setSelectionVisible(boolean visible) {
			super.setSelectionVisible(true);
		}
	}

	/**
	 * Listens to changes in document and updates styles
	 */
	private class StyleUpdater implements DocumentListener {
		
		/**
		 * The pending restyle timer; each change replaces it.
		 */
		Timer updateTimer;
		
		public StyleUpdater(JTextPane textPane) {
			textPane.getDocument().addDocumentListener(this);
		}

		@Override public void removeUpdate(DocumentEvent e) {
			updateLater();
		}
		
		/**
		 * Text insertions are deferred once more with invokeLater before the delay starts;
		 * removals start it directly.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			/*
			 * Schedule the restyle on the EDT after the current insert completes.
			 */
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					updateLater();
				}
			});
		}

		/**
		 * Left empty because setCharacterAttributes in updateNow fires attribute changes here, and
		 * reacting to them would make each restyle schedule another.
		 */
		@Override public void changedUpdate(DocumentEvent e) {
		}
		
		/**
		 * Stops the running timer and starts a new 250 ms one, so a burst of keystrokes pushes the
		 * first updateNow back to 250 ms after the latest change; the timer fires on the Swing
		 * event thread.
		 */
		private void updateLater() {
			if (updateTimer != null && updateTimer.isRunning())
				updateTimer.stop();
			
			updateTimer = new Timer(250, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					updateNow();
				}
			});
			updateTimer.start();
		}

		/**
		 * Refreshes the delimiter set from the message first, so a changed MSH header affects the
		 * colors in the same pass, then walks the text one paragraph (line) at a time.
		 */
		public void updateNow() {
			try {
				updateDelimiters();
				
				Segment txt = new Segment();
				DefaultStyledDocument document = (DefaultStyledDocument) getDocument();
				int offs = 0;
				while (offs < document.getLength()) {
					Element paragraph = document.getParagraphElement(offs);
					offs = paragraph.getEndOffset() + 1;
					// Reads the line without its trailing newline: a paragraph spanning offsets 10
					// to 16 of "PID|1\n" yields the five characters "PID|1".
					document.getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset() - 1, txt);
					
					// Resets the whole line, newline included, to the default style first, so
					// colors left from earlier text disappear when a line stops being a segment.
					document.setCharacterAttributes(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset(), document.getStyle(STYLE_DEFAULT), true);
					
					if (!MessageEditor.this.segmentValid(txt, delimiters))
						continue;

					/*
					 * Paragraph is segment
					 */
					document.setCharacterAttributes(paragraph.getStartOffset(), Math.min(3, paragraph.getEndOffset() - paragraph.getStartOffset()), document.getStyle(STYLE_SEGMENT_NAME), true);
					
					// The first three characters are shown bold in the segment color, then each
					// delimiter in the line is colored; for "PID|1^2" the characters at positions
					// 3 and 5 turn green.
					for (int i = paragraph.getStartOffset(); i < paragraph.getEndOffset() - 1; ++i) {
						char c = txt.charAt(i - paragraph.getStartOffset());
						if (isDelimiter(c))
							document.setCharacterAttributes(i, 1, document.getStyle(STYLE_DELIMITERS), true);
					}
					
				}

			} catch (Exception e) {
				// Errors are only logged, so a failed pass leaves the text partly restyled until
				// the next one.
				MessageEditor.log.log(Level.SEVERE, "Error", e);
			}
		}	
	}

	/**
	 * A line counts as a segment when its first three characters are uppercase letters or digits
	 * and, if it is longer, its fourth character equals the first delimiter. With "|" first,
	 * "PID|1" and "PID" pass, while "pid|1" and "PIDX" fail. Any exception, such as from an empty
	 * delimiter string, counts as not a segment.
	 */
	private boolean segmentValid(Segment txt, String delimiters) {
		try {
			String text = txt.toString();
			if (text.length() < 3)
				return false;
			
			/*
			 * If paragraph has length greater than 3 and 4-th char is not a delimiter, 
			 * this is not a segment line.
			 */
			if (text.length() > 3 && text.charAt(3) != delimiters.charAt(0))
				return false;
			
			for (int i = 0; i < 3; ++i) {
				char ch = text.charAt(i);
				if (!validSegmentChar(ch)) 
					return false;
			}
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only ASCII A to Z and 0 to 9 qualify; lowercase letters fail.
	 */
	private boolean validSegmentChar(char ch) {
		return (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9');
	}

	/**
	 * Does nothing when either selection end is -1 or has no view position yet.
	 */
	public void scrollToSelection() {
		try {
			if (getSelectionStart() == -1 || getSelectionEnd() == -1)
				return;
			
			Rectangle r1 = getUI().modelToView(MessageEditor.this, getSelectionStart(), Position.Bias.Forward);
			Rectangle r2 = getUI().modelToView(MessageEditor.this, getSelectionEnd(), Position.Bias.Forward);
			
			if (r1 == null || r2 == null)
				return;
			
			// The union of the caret rectangles at both selection ends spans every line in
			// between.
			Rectangle rect = r1.union(r2);

			// A selection box at (100, 40) sized 50 by 15 becomes (80, 20) sized 90 by 55; the
			// viewport does not move when this padded box is already fully visible.
			final int pad = 20; // To show some more lines above and below
			rect.setBounds((int)rect.getX()-pad, (int)rect.getY()-pad, (int)rect.getWidth()+2*pad, (int)rect.getHeight()+2*pad);
			
			/*
			 * If selection is already visible, do nothing
			 */
			if (getVisibleRect().contains(rect))
				return;
			
			scrollRectToVisible(rect);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * Changes only the model's selection; the pane follows in handleSelectionChanged when the
	 * message reports SELECTION_CHANGED. An unknown path clears the model's selection.
	 */
	public void selectByPath(String elementPath) {
		try {
			MElement el = MUtil.findElementByPath(getMessage().getStructure(), elementPath);
			if (el == null) {
				message.clearSelection();
				return;
			}
			
			message.setSelection(calcSelectionRange(el));
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * Returns null when the element has no text range. A segment or the message spanning offsets
	 * 20 to 60 is reduced to 20 to 23, its three-letter name.
	 */
	private TextRange calcSelectionRange(MElement element) {
		TextRange r = element.getTextRange();
		if (r == null)
			return null;
		
		/*
		 * If element is segment or message, then we should highlight only segment name (3 chars), 
		 * otherwise the highlight looks weird.
		 */
		if (element instanceof MSegment || element instanceof MMessage)
			return new TextRange(r.getOffset(), Math.min(r.getEndOffset(), r.getOffset() + 3));
		
		// An empty field has no characters to highlight, so the range is widened by one on each
		// side to cover its neighbouring delimiters: an empty field at 30 becomes 29 to 31.
		if (element instanceof MField && r.getLength() == 0)
			r = new TextRange(r.getOffset()-1, r.getEndOffset()+1);
		
		return r;
	}

	public void select(TextRange range) {
		select(range, false);
	}

	public void select(TextRange range, boolean scroll) {
		if (range != null)
			select(range.getOffset(), range.getEndOffset());
		else 
			clearSelection();
		
		if (scroll)
			scrollToSelection();
	}

	/**
	 * JTextComponent.select clamps negative offsets to 0, so this leaves an empty selection at the
	 * start of the text.
	 */
	private void clearSelection() {
		select(-1, -1);
	}
	
	public Color getSegmentNameColor() {
		return segmentNameColor;
	}

	/**
	 * Setting a color restyles existing text right away through updateStyles; setDelimitersColor
	 * does the same.
	 */
	public void setSegmentNameColor(Color segmentNameColor) {
		this.segmentNameColor = segmentNameColor;
		updateStyles();
	}

	public Color getDelimitersColor() {
		return delimitersColor;
	}

	public void setDelimitersColor(Color delimitersColor) {
		this.delimitersColor = delimitersColor;
		updateStyles();
	}
	
	/**
	 * Returns editable message
	 */
	public Message getMessage() {
		return message;
	}

	/**
	 * Sets message
	 */
	public void setMessage(Message message) {
		// The flag is raised before any change and reset in finally even if loading fails, so a
		// failed load does not leave edits unforwarded.
		try {
			switchingMessage = true;
			if (message == null)
				message = new Message();
			
			// Stops listening to the old message before the swap, so its events can no longer
			// change the pane.
			unregister(this.message);
			this.message = message;
			setText(this.message.getText());
			updateDelimiters();
			updateNow();
			highlightProblems();
			
			// Restores the selection stored in the new message, then starts listening; events
			// fired during the load are therefore not handled here.
			select(message.getSelection());
			register(this.message);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			switchingMessage = false;
		}
	}

	private void register(Message message) {
		if (message != null) {
			message.addListener(messageListener);
		}
	}

	private void unregister(Message message) {
		if (message != null) {
			message.removeListener(messageListener);
		}
		
	}

	public Font getTextFont() {
		return textFont;
	}

	/**
	 * Sets both the component font and the style font, since styled runs take their font from
	 * defaultStyle.
	 */
	public void setTextFont(Font textFont) {
		this.textFont = textFont;
		setFont(textFont);
		updateStyles();
	}

	/**
	 * Falls back to the default set when the message is disposed, has no MSH first line or the
	 * header cannot be read.
	 */
	private void updateDelimiters() {
		try {
			// A first line "MSH|^~\&|APP" gives the set "|^~\&", taken from index 3 through 7.
			delimiters = "|\\^~&";
			
			if (message == null || message.isDisposed())
				return;
			
			String msh = MessageEditor.extractHeader(message.getText());
			delimiters = MessageEditor.parseDelimiters(msh);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Can't update delimiters.", e);
		}
	}

	/**
	 * Looks only at the first line, which readLine ends at "\n", "\r" or "\r\n"; empty text or a
	 * first line not starting with "MSH" gives null.
	 */
	private static String extractHeader(String message) throws Exception {
		String line = new BufferedReader(new StringReader(message)).readLine();
		if (line == null)
			return null;
		
		return line.startsWith("MSH") ? line : null;
	}
	
	/**
	 * A header shorter than eight characters, such as "MSH|^~", gives the default set.
	 */
	private static String parseDelimiters(String line) {
		try {
			if (line == null || line.length() < 8) 
				return "|\\^~&";
			
			return line.substring(3, 8);
		} catch (Exception e) {
			return "|\\^~&";
		}
	}
	
	private void setDelimiters(String delimiters) {
		this.delimiters = delimiters;
		updateLater();
	}
	
	private void updateNow() {
		styleUpdater.updateNow();
	}
	
	private void updateLater() {
		styleUpdater.updateLater();
	}

	public String getDelimiters() {
		return delimiters;
	}
	
	/**
	 * Any character of the current set counts, whichever role it has in the header.
	 */
	private boolean isDelimiter(char ch) {
		return delimiters.indexOf(ch) != -1;
	}

	/**
	 * Returns caret line
	 */
	public int getCaretLine() {
		// Lines are the root element's paragraphs, counted from 0.
		return getLineForOffset(getCaretPosition());
	}
	
	/**
	 * Returns caret column
	 */
	public int getCaretColumn() {
		// Also counted from 0: a caret at offset 47 on a line starting at 40 is in column 7.
		return getColumnForOffset(getCaretPosition());
	}
	
	/**
	 * Each line is one child of the document's root element, including an empty last line.
	 */
	public int getLinesCount() {
		return getDefaultRootElement().getElementCount();
	}
	
	public int getLineStartOffset(int line) {
		return getDefaultRootElement().getElement(line).getStartOffset();
	}

	/**
	 * The end offset is one past the line's last character and so includes its newline.
	 */
	public int getLineEndOffset(int line) {
		return getDefaultRootElement().getElement(line).getEndOffset();
	}

	public int getLineForOffset(int offs) {
		return getDefaultRootElement().getElementIndex(offs);
	}

	private Element getDefaultRootElement() {
		return ((DefaultStyledDocument) getDocument()).getDefaultRootElement();
	}

	/**
	 * Offset minus the start of the line containing it.
	 */
	public int getColumnForOffset(int offs) {
		return offs - getElementForOffset(offs).getStartOffset();
	}

	private Element getElementForOffset(int offs) {
		int idx = getDefaultRootElement().getElementIndex(offs);
		return getDefaultRootElement().getElement(idx);
	}
	
	/**
	 * Tracks the viewport width only while the preferred width fits into it,
	 * so long lines make the editor wider and the viewport scroll horizontally.
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
        return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getSize().width;
	}
	
	public String getNewline() {
		return message.getDocument().getSegmentDelimiter();
	}

	/**
	 * Returns SelectByClick mode.
	 */
	public boolean isCtrlMode() {
		return ctrlMode;
	}

	/**
	 * Sets SelectByClick mode.
	 */
	public void setCtrlMode(boolean ctrlMode) {
		// Returns early when unchanged, because mouseMoved calls this on every pointer move;
		// leaving the mode removes the element highlight.
		if (this.ctrlMode == ctrlMode)
			return;
		
		
		this.ctrlMode = ctrlMode;
		if (ctrlMode) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			clearElementHighlight();
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	}

	/**
	 * Ctrl mode follows the modifier state of mouse moves, so pressing Ctrl starts it only once
	 * the pointer moves or enters, while releasing Ctrl, or leaving the pane, ends it at once.
	 */
	private static class CtrlModeSupport {

		MessageEditor editor;
		
		public CtrlModeSupport(MessageEditor editor) {
			this.editor = editor;
		}

		public void enable() {
			editor.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_CONTROL)
						editor.setCtrlMode(false);
				}
			});
			
			editor.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					// Updating the mode before the location lets setMouseLocation highlight the
					// element only when Ctrl is down.
					editor.setCtrlMode(e.isControlDown());
					
					/*
					 * Highlight the element we're pointing to
					 */
					editor.setMouseLocation(e.getPoint());
					editor.repaint();
				}
			});
			
			editor.addMouseListener(new MouseAdapter() {
				// Only a left click in Ctrl mode on a found element fires an event.
				public void mouseClicked(MouseEvent e) {
					if (!editor.isCtrlMode())
						return;
					
					if (e.getButton() != MouseEvent.BUTTON1)
						return;
					
					int offs = editor.findPositionByPoint(e.getPoint());
					MElement el = editor.message.findElementAt(offs);
					if (el == null)
						return;
					
					// AWT delivers a click with count 1 before the one with count 2, so a double
					// click fires ACTION and then ALT_ACTION.
					if (e.getClickCount() == 1) {
						editor.fireEvent(new Event(Event.ACTION, MUtil.getElementPath(el)));
					} else if (e.getClickCount() == 2) {
						editor.fireEvent(new Event(Event.ALT_ACTION, MUtil.getElementPath(el)));
					}
				}

				public void mouseExited(MouseEvent e) {
					editor.setCtrlMode(false);
				}

				public void mouseEntered(MouseEvent e) {
					if (e.isControlDown())
						editor.setCtrlMode(true);
				}
			});
		}
		
	}
	
	public void highlightElementAt(Point p) {
		try {
			// Clearing first keeps at most one element highlight; a null point just removes it.
			clearElementHighlight();
			if (p == null)
				return;
			
			int offs = findPositionByPoint(p);
			MElement el = message.findElementAt(offs);
			if (el == null) {
				return;
			}
			
			TextRange r = calcSelectionRange(el);
			if (r == null)
				return;
			
			ElementHighlight entityHighlightPainter = new ElementHighlight(Color.BLUE);
			// The returned tag is kept so clearElementHighlight can remove exactly this highlight.
			elementHighlight = getHighlighter().addHighlight(r.getOffset(), r.getEndOffset(), entityHighlightPainter);
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	private void clearElementHighlight() {
		if (elementHighlight != null) {
			getHighlighter().removeHighlight(elementHighlight);
			elementHighlight = null;
		}
	}
	
	/**
	 * Removes every highlight whose painter is exactly the given class; painters of subclasses
	 * stay.
	 */
	private void removeHighlightsByClass(Class<?> cl) {
		Highlighter.Highlight[] highlights = getHighlighter().getHighlights();
		for (Highlighter.Highlight highlight : highlights) {
			// Iterates over the array copy, so removing entries while looping is allowed.
			if (highlight.getPainter().getClass() == cl)
				getHighlighter().removeHighlight(highlight);
		}
	}
	
	/**
	 * Goes through AbstractDocument.replace, so the edit passes the document filter; the model
	 * listener raises ignoreViewEvents first so the filter does not send it back to the message.
	 */
	public void replaceString(final int offs, final int len, final String str) throws BadLocationException {
		((AbstractDocument) getDocument()).replace(offs, len, str, getStyle("default"));
		updateNow();
	}
	
	/**
	 * One shared instance, so unregister removes the same object that register added.
	 */
	MessageListenerImpl messageListener = new MessageListenerImpl();
	/**
	 * Tag of the current element highlight, or null when none is shown.
	 */
	Object elementHighlight;
	
	class MessageListenerImpl implements MessageListener {
		public void onEvent(final MessageEvent event)  {
			try {
				// Skips events caused by the pane's own edits and selections.
				if (ignoreModelEvents) 
					return;
				
				// Events from any other message are ignored.
				if (getMessage() != event.getMessage())
					return;
				
				/*
				 * Event ids are string constants and are compared by identity.
				 */
				if (event.getId() == "TEXT_REPLACED") {
					/*
					 * Text is changed in the model, so we should update our text component
					 */
					Integer offs = (Integer) event.get("offs");
					Integer len = (Integer) event.get("len");
					String text = (String) event.get("text");
					// The event carries "offs", "len" and "text"; with ignoreViewEvents raised the
					// filter applies the text to the pane without calling processReplace.
					try {
						ignoreViewEvents = true;
						replaceString(offs, len, text);
					} finally {
						ignoreViewEvents = false;
					}
				} else if (event.getId() == "PROBLEMS_LIST_UPDATED") {
					handleProblemsListUpdated(event);
				} else if (event.getId() == "SELECTION_CHANGED") {
					handleSelectionChanged(event);
				}
			} catch (Exception e) {
				MessageEditor.log.log(Level.SEVERE, "Error.", e);
			}
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
	/**
	 * Skips selections that started in the pane's caret (ignoreViewEvents) or during setMessage.
	 */
	private void handleSelectionChanged(MessageEvent event) {
		if (ignoreViewEvents)
			return;
		
		if (switchingMessage)
			return;
		
		try {
			// Raised so the caret update caused by select below is not written back into the
			// model.
			ignoreModelEvents = true;

			TextRange dataRange = this.message.getSelection();
			if (dataRange == null) {
				clearSelection();
				return;
			}

			int ss = dataRange.getOffset();
			int se = dataRange.getEndOffset();
			// Nothing to do, and no scroll, when the pane already shows this exact selection.
			if (getSelectionStart() == ss && getSelectionEnd() == se)
				return;
			
			select(ss, se);
			scrollToSelection();
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Error.", e);
		} finally {
			ignoreModelEvents = false;
		}
	}

	@Override
	public void setCaretPosition(int position) {
		super.setCaretPosition(position);
	}
	
	@Override
	public void select(int selectionStart, int selectionEnd) {
		super.select(selectionStart, selectionEnd);
	}
	
	/**
	 * Copies every caret move into the model's selection along with the caret position.
	 */
	private class CaretListenerImpl implements CaretListener {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Raised before the checks and reset in finally, so the SELECTION_CHANGED event that
			// message.setSelection raises is ignored by handleSelectionChanged.
			ignoreViewEvents = true;
			try {
				if (ignoreModelEvents)
					return;
				
				if (switchingMessage)
					return;
				
				// A plain caret move gives an empty range, start equal to end.
				message.setSelection(new TextRange(getSelectionStart(), getSelectionEnd()), getCaretPosition());
			} finally {
				ignoreViewEvents = false;
			}
		}
	}
	
	/**
	 * Editor events
	 */
	public interface Listener {
		void onEvent(Event event);
	}
	
	/**
	 * Editor event
	 */
	public static class Event {
		
		public static final String ACTION = "ACTION";
		public static final String ALT_ACTION = "ALT_ACTION";

		/**
		 * The constructor always overwrites this initial value.
		 */
		String id = "";
		String elementPath;

		public Event(String id, String elementPath) {
			this.id = id;
			this.elementPath = elementPath;
		}

		/**
		 * Returns event id
		 */
		public String getId() {
			return id;
		}

		/**
		 * Returns path to element, on which the event occurred.
		 */
		public String getElementPath() {
			return elementPath;
		}

		@Override
		public String toString() {
			return String.format("Event (id: '%s', elementPath: '%s')", id, elementPath);
		}
		
	}
	
	
	private void handleProblemsListUpdated(MessageEvent event) {
		try {
			highlightProblems();
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}
	

	/**
	 * Holds only the tags of problem highlights, so clearing them leaves the selection and the
	 * element highlight in place.
	 */
	ArrayList<Object> problemHighlights = new ArrayList<Object>();
	private void highlightProblems() {
		try {
			List<Problem> problems = message.getProblems();
			// Old marks are removed before the null check, so a null list clears them all.
			clearProblemHighlights();
			if (problems == null)
				return;
			
			int n = problems.size();
			for (int i = 0; i < n; ++i) {
				Problem problem = problems.get(i);
				TextRange problemDataRange = problem.getDataRange();
				// Problems without a text range get no highlight.
				if (problemDataRange != null) {
					ProblemHighlight problemHighlight = new ProblemHighlight(Color.RED);
					Object h = getHighlighter().addHighlight(problemDataRange.getOffset(), problemDataRange.getEndOffset(), problemHighlight);
					problemHighlights.add(h);
				}
			}
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	private void clearProblemHighlights() {
		for (int i = 0; i < problemHighlights.size(); ++i) {
			getHighlighter().removeHighlight(problemHighlights.get(i));
		}
		problemHighlights.clear();
	}
	
	/**
	 * In Ctrl mode the tooltip describes the element under the pointer using the message's schema;
	 * otherwise it lists the problems at that offset. Null means no tooltip.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		try {
			int offs = findPositionByPoint(event.getPoint());
			if (isCtrlMode()) {
				MElement el = message.findElementAt(offs);
				return new TooltipHelper(message.getSchema()).createTooltip(el); 
			} else {
				return createProblemsTooltip(event);
			}
		} catch (Exception e) {
			MessageEditor.log.log(Level.SEVERE, "Unexpected error.", e);
			return null;
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Returning null lets Swing choose the position when there is no text; otherwise the tip
		// sits 10 pixels right and below the pointer. The tooltip text is computed a second time
		// here.
		if (getToolTipText(event) == null) return null;
		return new Point(event.getPoint().x + 10, event.getPoint().y + 10); 
	}

	/**
	 * Returns null when no problem covers the pointer, so no tooltip appears.
	 */
	private String createProblemsTooltip(MouseEvent event) {
		int offs = findPositionByPoint(event.getPoint());
		List<Problem> problems = message.getProblems();
		problems = getProblemsForOffset(problems, offs);
		if (problems == null || problems.isEmpty()) return null;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<b>Problems</b><br>");
		
		int n = problems.size();
		for (int i = 0; i < n; ++i) {
			Problem problem = problems.get(i);
			sb.append("&nbsp;&nbsp;-&nbsp;");
			sb.append(problem.getDescription());
			// Lines are separated by "<br>" with none after the last problem.
			if (i != n-1)
				sb.append("<br>");
		}
		
		sb.append("</html>");
		return sb.toString();
	}
	
	/**
	 * Returns null only for a null list; otherwise a list, possibly empty, of every problem whose
	 * range contains the offset.
	 */
	static List<Problem> getProblemsForOffset(List<Problem> problems, int offs) {
		if (problems == null)
			return null;

		List<Problem> res = new ArrayList<Problem>(2);
		int n = problems.size();
		for (int i = 0; i < n; ++i) {
			Problem p = problems.get(i);
			if (p.getDataRange() == null) 
				continue;
			
			// Both ends are inclusive: a range from 10 to 14 matches offsets 10 through 14, so the
			// position just after the problem also matches.
			if (p.getDataRange().getOffset() <= offs && offs <= p.getDataRange().getEndOffset())
				res.add(p);
		}
		
		return res;
	}

	/**
	 * Returns offset at the given point 
	 * or -1 if such an offset is impossible (for example an offset on empty line).
	 */
	private int findPositionByPoint(Point point) {
		try {
			Position.Bias[] bias = new Position.Bias[1];
			// viewToModel2D maps the point to the nearest offset, so a point right of a line's
			// text maps to that line's end.
			int offs = getUI().viewToModel2D(MessageEditor.this, point, bias);
			
			/*
			 * Do not select element, if user pointed at the end of line.
			 */
			String text = getText(offs, 1);
			// Reading one character at the very end of the text throws BadLocationException, which
			// is caught below and also gives -1.
			if ("\n".equals(text) || "\r".equals(text))
				return -1;

			return offs;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} 
	}

	/**
	 * The current location of the pointer.
	 */
	void setMouseLocation(Point mouseLocation) {
		// The location is always stored, but the element is highlighted only in Ctrl mode.
		this.mouseLocation = mouseLocation;
		
		if (isCtrlMode())
			highlightElementAt(mouseLocation);
	}

	/*-------------- Editor Events --------------*/
	CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Listeners run one after another on the caller's thread; the copy-on-write list lets a
	 * listener add or remove listeners during the loop without an exception.
	 */
	public void fireEvent(Event event) {
		for (Listener listener: listeners)
			listener.onEvent(event);
	}

	/**
	 * For high-res tooltips
	 */
	@Override
	public JToolTip createToolTip() {
		return new HiResTooltip();
	}
	
	/**
	 * Cutting and copying need a non-empty selection.
	 */
	public boolean canCut() {
		return getSelectionStart() != getSelectionEnd(); 
	}

	public boolean canCopy() {
		return getSelectionStart() != getSelectionEnd(); 
	}

	/**
	 * True only when the system clipboard holds a non-empty string; any failure reading it, such
	 * as an unavailable clipboard, gives false.
	 */
	public boolean canPaste() {
		try {
			Clipboard clipboard =  Toolkit.getDefaultToolkit().getSystemClipboard();

			if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) 
				return false;
			
			String text = (String)clipboard.getData(DataFlavor.stringFlavor);
			return (text != null) && !text.isEmpty();
        } catch (Exception e) {
        	return false;
        }
	}

}
