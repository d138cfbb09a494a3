/*
 * A Swing text pane for editing formatted text, where instructions sit between escape delimiters
 * and the component delimiter separates lines. Every insert, remove and replace on its document
 * becomes an InsertAction, RemoveAction or CompositeEditAction. Each is run by executeEditAction
 * and stored in a 1000-slot undo ring that merges adjacent one-character edits. After each applied
 * edit the document re-tokenizes and re-validates its whole text and caches tokens and problems. A
 * queued HighlightRefresher then styles the tokens and highlights the problems, and tooltips read
 * the same cached problems. Custom views wrap rows at whitespace, at the component delimiter and
 * after some break instructions.
 */
package com.eldera.sevenedit.view.editor.formatted;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.view.document.editor.ProblemHighlight;
import com.eldera.sevenedit.view.editor.formatted.pane3.FormattedTextPaneDocument;
import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextToken;
import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextTokenizer;
import com.eldera.sevenedit.view.editor.formatted.validator.FormattedTextProblem;
import com.eldera.sevenedit.view.editor.formatted.validator.FormattedTextValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.GlyphView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StringContent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Formatted text editor. Highlights formatting instructions and shows problems.
 */
public class JFormattedTextEditor extends JTextPane {

    /**
     * Shared by all instances; it matches the family and size given to defaultStyle.
     */
    private static final Font font = new Font("monospaced", Font.PLAIN, 12);
    /**
     * These delimiters are read by wrapInstruction, getDelimiters, breakLines and the break scan
     * in CustomLabelView; a setter change affects only later calls, not text already in the
     * document.
     */
    char fieldDelimiter = '|'; 
    char componentDelimiter = '^';
    char subcomponentDelimiter = '&';
    char repeatDelimiter = '~';
    char escapeDelimiter = '\\';
    
    /**
     * Character styles applied by HighlightRefresher: plain text, instructions in bold blue and
     * line end marks in bold magenta; the two derived styles inherit family, size and colour from
     * defaultStyle.
     */
    Style defaultStyle;
    Style formattingCommandStyle;
    Style lineEndMarkStyle;
    
    /**
     * Created once by registerDocumentListener, so repeated registration reuses one listener
     * instance.
     */
    ThisDocumentListener documentListener;
    
    /**
     * Undo history shared by the document's executeEditAction, the Ctrl+Z and Ctrl+Y actions, and
     * setText, which clears it.
     */
    TextUndoRedoManager manager;
    
    /**
     * Built on first use by getPopupMenu.
     */
    JPopupMenu popupMenu;
    
    public JFormattedTextEditor() {
        super();
        initialize();
    }
    
    private void initialize() {
        setFont(font);
        setupActions();
        initializeStyles();
        // This document does not last: setEditorKit below installs the kit's own document, a
        // FormattedTextDocument from EditorKit.createDefaultDocument.
        this.setDocument(new FormattedTextDocument());
        this.addMouseListener(new PopupListener());
        this.setEditorKit(new EditorKit());
        // Registration makes Swing call getToolTipText(MouseEvent), which shows problem
        // descriptions while the mouse hovers.
        ToolTipManager.sharedInstance().registerComponent(this);
        setupUndoRedo();
    }

    /**
     * Styles are added through the pane, which adds them to the document that is current at the
     * time; later they are used only as attribute sets passed to setCharacterAttributes.
     */
    private void initializeStyles() {
        defaultStyle = addStyle("default", null);
        StyleConstants.setFontFamily(defaultStyle, "monospaced");
        StyleConstants.setFontSize(defaultStyle, 12);
        StyleConstants.setForeground(defaultStyle, Color.BLACK);
        
        formattingCommandStyle = addStyle("fmtcmd", defaultStyle);
        StyleConstants.setBold(formattingCommandStyle, true);
        StyleConstants.setForeground(formattingCommandStyle, new Color(18, 72, 250));
        
        lineEndMarkStyle = addStyle("linemark", defaultStyle);
        StyleConstants.setBold(lineEndMarkStyle, true);
        StyleConstants.setForeground(lineEndMarkStyle, Color.MAGENTA);
        
    }

    /**
     * Enter is remapped so it inserts a line break instruction; the default newline would
     * otherwise be turned into a space by filterNewlines.
     */
    private void setupActions() {
        // Add enter action
        KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        Action myEnterAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // insert line break instead of regular new line
                insertLineBreak();
            }
            };
            
        getInputMap().put(enterStroke, myEnterAction);
    }
    
    /**
     * Both actions are bound only while the pane has focus, and they drive the same manager that
     * executeEditAction appends to.
     */
    private void setupUndoRedo() {
        manager = new TextUndoRedoManager();

        // Undo action
        Action undoAction = new UndoAction(manager);

        // Redo action
        Action redoAction = new RedoAction(manager);

        registerKeyboardAction(undoAction, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK), WHEN_FOCUSED);
        registerKeyboardAction(redoAction, KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK), WHEN_FOCUSED);
    }

    
    /**
     * Delegates to the manager, which just returns when no step is available; a
     * CannotUndoException from it produces a beep.
     */
    public class UndoAction extends AbstractAction {
        
        private TextUndoRedoManager manager;

        public UndoAction(TextUndoRedoManager manager) {
            this.manager = manager;
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                // Do the undo
                manager.undo();
            } catch (CannotUndoException e) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }    

    /**
     * Mirror of UndoAction for Ctrl+Y: it delegates to the manager and beeps on
     * CannotRedoException.
     */
    public class RedoAction extends AbstractAction {

        private TextUndoRedoManager manager;

        public RedoAction(TextUndoRedoManager manager) {
            this.manager = manager;
        }

        /**
         * Action to perform when the action is triggered.
         * 
         * @param evt Event detail information.
         */
        public void actionPerformed(ActionEvent evt) {

            try {
                // Do the redo.
                manager.redo();
            } catch (CannotRedoException cre) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * The listener is added to whichever styled document is current at call time; a document
     * installed later does not get it.
     */
    private void registerDocumentListener() {
        if (documentListener == null) {
            documentListener = new ThisDocumentListener();
        }
        
        StyledDocument doc = getStyledDocument();
        doc.addDocumentListener(documentListener);
        
    }
    
    /**
     * Restyling is deferred to the event queue so the current edit finishes first;
     * AbstractDocument forbids mutating a document from inside its own change notification.
     */
    public void refreshSyntaxHighlight() {
        SwingUtilities.invokeLater(new HighlightRefresher());
    }
    
    /**
     * Document highlight refresh handler.
     */
    class ThisDocumentListener implements DocumentListener {

        /**
         * Attribute changes are ignored: restyling itself fires them, so reacting here would queue
         * another refresh on every pass.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            refreshSyntaxHighlight();
        }

        public void removeUpdate(DocumentEvent e) {
            refreshSyntaxHighlight();
        }
    }
    
    /**
     * Restyles the whole document from the tokens and problems cached by the last
     * refreshTokensList; it does not tokenize itself, so it shows whatever that cache holds when
     * it runs.
     */
    class HighlightRefresher implements Runnable {

        public void run() {
            try {
                FormattedTextDocument document = (FormattedTextDocument) getDocument();
                int docLen = document.getLength();
                Segment segment = new Segment();
                document.getText(0, docLen, segment);
                // Proceeds only when the text segment's array starts at index 0; otherwise nothing
                // is restyled or highlighted.
                if (segment.offset != 0) {
                    return;
                }
                
                // get tokens
                List<FormattedTextToken> tokens = document.tokens;
                
                // A null list, left when tokenizing failed, or an empty one resets every character
                // to the default style.
                if (tokens == null || tokens.size() == 0) {
                    // no tokens - apply basic style
                    document.setCharacterAttributes(0, docLen, defaultStyle, true);
                    return;
                }
                
                // highlight
                FormattedTextToken token = null;
                Style style = defaultStyle;
                // Each token range from p0 to p1 is restyled with replace set to true, dropping
                // attributes from the previous pass; a FORMATTED token from 0 to 5 gets bold blue
                // over five characters. Characters outside every token keep their earlier
                // attributes.
                for (int i = 0, n = tokens.size(); i < n; i++) {
                    token = tokens.get(i);
                    if (token.getType() == FormattedTextToken.FORMATTED) {
                        style = formattingCommandStyle;
                    } else if (token.getType() == FormattedTextToken.LINE_END_MARK) {
                        style = lineEndMarkStyle;
                    } else {
                        style = defaultStyle;
                    }

                    document.setCharacterAttributes(token.getP0(), token.getP1() - token.getP0(), style, true);
                }
                
                // One painter instance is shared by all problem highlights added below.
                ProblemHighlight errorHighlighter = new ProblemHighlight(Color.RED);
                List<FormattedTextProblem> problems = document.problems;
                // Old highlights are removed before new ones are added, so with problems null none
                // remain.
                getHighlighter().removeAllHighlights();
                if (problems != null) {
                    for (int i = 0, n = problems.size(); i < n; i++) {
                        FormattedTextProblem problem = problems.get(i);
                        getHighlighter().addHighlight(problem.getStartOffs(), problem.getEndOffs(), errorHighlighter);
                    }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }          
        }
        
    }   
    
    /**
     * Specialized document.
     */
    class FormattedTextDocument extends DefaultStyledDocument {
        List<FormattedTextToken> tokens;
        List<FormattedTextProblem> problems;
        /**
         * The tokenizer and validator keep their own default settings; the editor's delimiter
         * fields are not passed to them here.
         */
        FormattedTextTokenizer tokenizer = new FormattedTextTokenizer();
        FormattedTextValidator validator = new FormattedTextValidator();
        
        public FormattedTextDocument() {
            // Backed by StringContent with an initial capacity of 1000 characters and a
            // StyleContext of its own.
            super(new StringContent(1000), new StyleContext());
        }

        /**
         * Whitespace in data becomes spaces before the edit is built, and the given attributes are
         * dropped because doInsert always inserts with null attributes. data must not be null,
         * because the InsertAction constructor reads its length.
         */
        public void insertString(int offs, String data, AttributeSet attributes) throws BadLocationException {
            data = filterNewlines(data);
            InsertAction insertAction = new InsertAction(this, offs, data);
            // update tokens
            executeEditAction(insertAction);            
        }
        
        /**
         * Performs the real insert for InsertAction.redo and RemoveAction.undo, so undo and redo
         * replays add no history. It re-tokenizes at once, queues restyling and puts the caret
         * after the new text: inserting "abc" at 4 leaves it at 7.
         */
        private void doInsert(int offs, String data) throws BadLocationException {
            super.insertString(offs, data, null);
            
            // update tokens
            refreshTokensList();
            // refresh highlighting , etc
            refreshSyntaxHighlight();
            
            // update caret position
            setCaretPosition(offs + data.length());

        }
        
        /**
         * The text about to go is read first so RemoveAction.undo can put it back; a range outside
         * the document makes getText throw before anything is recorded.
         */
        public void remove(int offs, int len) throws BadLocationException {
            RemoveAction removeAction = new RemoveAction(this, offs, getText(offs, len));
            executeEditAction(removeAction);
        }
        
        /**
         * Replacing a nonempty range is recorded as one composite edit, remove then insert, so a
         * single undo restores the original text. The inserted data is whitespace-filtered as in
         * insertString.
         */
        public void replace(int offs, int len, String data, AttributeSet attributes) throws BadLocationException {
            data = filterNewlines(data);
            // A plain insert stays a single InsertAction, so one-character typing can still be
            // merged by the undo manager, which never merges a CompositeEditAction.
            if (len == 0) {
                // insert
                InsertAction insertAction = new InsertAction(this, offs, data);
                executeEditAction(insertAction);
            } else {
                CompositeEditAction replaceAction = new CompositeEditAction(this);
                replaceAction.addAction(new RemoveAction(this, offs, getText(offs, len)));
                replaceAction.addAction(new InsertAction(this, offs, data));
                executeEditAction(replaceAction);
            }
        }
        
        /**
         * Counterpart of doInsert, used by RemoveAction.redo and InsertAction.undo; the caret
         * lands at offs, where the removed text began.
         */
        private void doRemove(int offs, int len) throws BadLocationException {
            super.remove(offs, len);

            // update tokens
            refreshTokensList();
            // refresh highlighting , etc
            refreshSyntaxHighlight();            
            
            // update caret position
            setCaretPosition(offs);

        }

        /**
         * redo() runs the action for the first time. It enters history only if it reports success,
         * so empty inserts and removes leave history unchanged. Exceptions are printed and
         * swallowed, and an action that throws is not recorded.
         */
        public void executeEditAction(UndoableEditAction action)  {
            try {
                action.redo();
                if (action.isSuccessful()) {
                    manager.addAction(action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Refreshes document tokens list.
         */
        private void refreshTokensList() {
            try {
                StyledDocument document = (StyledDocument) getDocument();
                int docLen = document.getLength();
                Segment segment = new Segment();
                // The whole text is tokenized and validated from this one segment, so token and
                // problem offsets refer to the same text.
                getText(0, docLen, segment);
                if (segment.offset != 0) {
                    return;
                }
                // re-tokenize

                List<FormattedTextToken> tokens = tokenizer.tokenize(segment);
                
                List<FormattedTextProblem> problems = validator.validate(segment);
                
                // Both lists are assigned only after tokenizing and validating succeed; on an
                // exception tokens becomes null, which the refresher treats as no tokens, while
                // problems keeps its previous value.
                this.tokens = tokens;
                this.problems = problems;
            } catch (Exception e) {
                e.printStackTrace();
                this.tokens = null;                
            }
        }
    
    }
    
    /**
     * Replaces whitespace characters with spaces.
     * 
     * @param text data to filter
     */
    private String filterNewlines(String text) {
        if (text == null) {
            return text;
        }
        // Fast path for a single typed character that is not whitespace. Any other text is copied
        // with each whitespace character, tabs and newlines included, turned into one space: "a",
        // tab, "b", newline becomes "a b ", four characters in and four out, so offsets stay
        // valid.
        if (text.length() == 1 && !Character.isWhitespace(text.charAt(0))) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0, n = text.length(); i < n; i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Insert action.
     */
    class InsertAction implements UndoableEditAction {
        
        /**
         * offs and data stay mutable because appendAction in the undo manager grows data when
         * typing continues at the end of this insert. ok is fixed at construction: empty data
         * makes the action a no-op that is never recorded.
         */
        FormattedTextDocument document;
        int offs;
        String data;
        boolean ok;
        
        public InsertAction(FormattedTextDocument document, int offs, String data) {
            super();
            this.document = document;
            this.offs = offs;
            this.data = data;
            ok = data.length() > 0;
        }
        
        /**
         * Re-applies the insert at offs; after merging it inserts the whole accumulated string.
         */
        public void redo() throws Exception  {
            if (!ok) {
                return;
            }
            document.doInsert(offs, data);
        }

        /**
         * Removes exactly data.length() characters at offs, which relies on later steps having
         * been undone first so the text there is what this insert produced.
         */
        public void undo()  throws Exception  {
            if (!ok) {
                return;
            }
            document.doRemove(offs, data.length());
        }   
        
        public boolean isSuccessful() {
            return ok;
        }
    }
    
    /**
     * Keeps the removed text and where it started so undo can reinsert it; appendAction may move
     * offs back and prepend characters as backspacing continues. Empty data makes it a no-op that
     * executeEditAction never records.
     */
    class RemoveAction implements UndoableEditAction {
        
        FormattedTextDocument document;
        int offs;
        String data;
        boolean ok;
        
        public RemoveAction(FormattedTextDocument document, int offs, String data) {
            super();
            this.document = document;
            this.offs = offs;
            this.data = data;
            ok = data.length() > 0;
        }
        
        public void redo() throws Exception {
            if (!ok) {
                return;
            }
            document.doRemove(offs, data.length());
        }

        public void undo() throws Exception {
            if (!ok) {
                return;
            }
            document.doInsert(offs, data);
        }
        
        public boolean isSuccessful() {
            return ok;
        }
    }
   
    /**
     * Groups steps into one history entry: redo runs them in the order added and undo in reverse.
     * isSuccessful is always true, so even an empty composite, whose redo and undo do nothing, is
     * recorded.
     */
    class CompositeEditAction implements UndoableEditAction {
        FormattedTextDocument document;
        List<UndoableEditAction> actions;
        
        public CompositeEditAction(FormattedTextDocument document) {
            super();
            this.document = document;
        }
        
        public void redo() throws Exception  {
            if (actions == null) {
                return;
            }
            for (int i = 0, n = actions.size(); i < n; i++) {
                actions.get(i).redo();
            }
        }

        public void undo()   throws Exception {
            if (actions == null) {
                return;
            }
            // Reverse order restores offsets correctly: for a replace, the inserted text is
            // removed before the original text is reinserted at the same offset.
            for (int i = actions.size() - 1; i >= 0; i--) {
                actions.get(i).undo();
            }
        }
        
        public void addAction(UndoableEditAction action) {
            if (actions == null) {
                actions = new ArrayList<UndoableEditAction>(2);
            }
            actions.add(action);
        }
        
        public List<UndoableEditAction> getActions() {
            return actions;
        }
        
        public boolean isSuccessful() {
            return true;
        }
    }
    
    @Override
    public String getToolTipText(MouseEvent e) {
        try {
            FormattedTextDocument document = (FormattedTextDocument) getDocument();
            int pos = viewToModel(e.getPoint());
            // Positions from viewToModel outside zero up to the document length give no tooltip.
            if (pos < 0 || pos >= document.getLength()) {
                return null;
            }
            String text = null;
            
            List<FormattedTextProblem> problems = document.problems;
            if (problems == null) {
                return null;
            }
            for (int i = 0, n = problems.size(); i < n; i++) {
                FormattedTextProblem problem = problems.get(i);
                // Both ends count as inside here, so hovering the character at endOffs still shows
                // the description; with no match text stays null and no tooltip shows.
                if (problem.getStartOffs() <= pos && pos <= problem.getEndOffs()) {
                    return problem.getDescription();
                }
            }
            
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * History is cleared after the new text is in place, so neither earlier steps nor the loading
     * itself can be undone.
     */
    @Override
    public void setText(String t) {
        super.setText(t);
        // clear history
        manager.clearHistory();
    }
    
    /**
     * This is a tokenizer-driven copy that adds '\n' after line end marks and after .br, .ce and
     * .sp... instructions. The leading and trailing characters of an instruction token are the
     * escape delimiters, and they are stripped before the name is compared. FORMATTED tokens are
     * instructions.
     */
    private String breakLines(String text) {
        StringBuffer sb = new StringBuffer(10);
        FormattedTextTokenizer tokenizer = new FormattedTextTokenizer();
        tokenizer.setFieldDelimiter(fieldDelimiter);
        tokenizer.setEscapeDelimiter(escapeDelimiter);
        tokenizer.setFieldDelimiter(fieldDelimiter);
        tokenizer.setRepeatDelimiter(repeatDelimiter);
        tokenizer.setSubcomponentDelimiter(subcomponentDelimiter);
        // Tokens come from text itself, so their offsets index text directly; a null or empty list
        // returns the input unchanged.
        List<FormattedTextToken> tokens = tokenizer.tokenize(text);
        if (tokens == null || tokens.size() == 0) {
            return text;
        }
        
        // process tokens list
        
        for (int i = 0, n = tokens.size(); i < n; i++) {
            FormattedTextToken token = tokens.get(i);
            String tokenText =  text.substring(token.getP0(), token.getP1());
            // Token types other than the three handled here add nothing to the result.
            if (token.getType() == FormattedTextToken.REGULAR_TEXT) {
                sb.append(tokenText);
            } else if (token.getType() == FormattedTextToken.LINE_END_MARK) {
                sb.append(tokenText);
                sb.append('\n');
            } else if (token.getType() == FormattedTextToken.FORMATTED) {
                // The token \.sp+1\ yields .sp+1, which starts with .sp, so a newline follows it;
                // \.in+4\ is copied with no newline.
                String instructionName = tokenText.substring(1, tokenText.length() - 1);
                sb.append(tokenText);
                if (".br".equals(instructionName)
                        || ".ce".equals(instructionName)
                        || instructionName.startsWith(".sp")
                                ) {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();     
    }

    /**
     * Both press and release are checked because Swing reports isPopupTrigger on different events
     * on different platforms; only BUTTON3 is accepted.
     */
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
  
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }
  
        private void maybeShowPopup(MouseEvent e) {
            if (e.getButton() != MouseEvent.BUTTON3) {
                return;
            }
                if (e.isPopupTrigger()) {
                    getPopupMenu().show(e.getComponent(),
                            e.getX(), e.getY());
            }
        }
    }
    
    /**
     * Created on the first request and reused for later popups.
     */
    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JFormattedTextEditorPopupMenu(this);
        }
        return popupMenu;
    }
    
    /**
     * Inserts through replaceSelection, so selected text is replaced. These literal methods always
     * use a backslash as delimiter, whatever escapeDelimiter is set to; the methods built on
     * wrapInstruction follow the current setting.
     */
    public void insertInstructionBr() {
        replaceSelection("\\.br\\");
    }

    public void insertInstructionSp() {
        replaceSelection("\\.sp+1\\");
    }
    
    public void insertInstructionFi() {
        replaceSelection("\\.fi\\");
    }
    
    public void insertInstructionNf() {
        replaceSelection("\\.nf\\");
    }
    
    public void insertInstructionIn() {
        replaceSelection("\\.in+4\\");
    }

    public void insertInstructionTi() {
        replaceSelection("\\.ti+4\\");
    }

    public void insertInstructionSk() {
        replaceSelection("\\.sk+1\\");
    }

    public void insertInstructionCe() {
        replaceSelection("\\.ce\\");
    }
    
    public void insertInstructionH() {
        replaceSelection("\\H\\");
    }
    
    public void insertInstructionN() {
        replaceSelection("\\N\\");
    }
    
    /**
     * Uses the current escapeDelimiter, giving \F\ with the default backslash.
     */
    public void insertInstructionF() {
        replaceSelection(wrapInstruction("F"));
    }
    
    public void insertInstructionS() {
        replaceSelection(wrapInstruction("S"));
    }

    public void insertInstructionT() {
        replaceSelection(wrapInstruction("T"));
    }

    public void insertInstructionR() {
        replaceSelection(wrapInstruction("R"));
    }
    
    public void insertInstructionE() {
        replaceSelection(wrapInstruction("E"));
    }
    
    /**
     * Highlights selection.
     */
    public void highlightSelection() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start == end) {
            return;
        }
        
        FormattedTextDocument document = (FormattedTextDocument) getDocument();
        
       // The end marker goes in first so the start offset is still valid for the second insert.
       // With a selection from 3 to 7 and default delimiters, \N\ lands at 7, then \H\ at 3,
       // pushing the end marker to 10. Undo runs in reverse: three characters at 3, then three at
       // 7.
       CompositeEditAction action = new CompositeEditAction(document);
       action.addAction(new InsertAction(document, end, wrapInstruction("N")));
       action.addAction(new InsertAction(document, start, wrapInstruction("H")));
       document.executeEditAction(action);        
    }
    
    public void insertIndentToRight() {
        if (getCaretPosition() < 0) {
            return;
        }
        // addNewLine is always false, so only the indent instruction, \.in+4\ with the default
        // delimiter, is inserted at the caret as one undo step.
        boolean addNewLine = false;
        FormattedTextDocument document = (FormattedTextDocument) getDocument();
        InsertAction action = new InsertAction(document, getCaretPosition(),
                (addNewLine ? componentDelimiter : "") + wrapInstruction(".in+4"));
        document.executeEditAction(action);        
    }

    public void insertIndentToLeft() {
        if (getCaretPosition() < 0) {
            return;
        }
        // Same as insertIndentToRight but inserts the .in-4 instruction.
        boolean addNewLine = false;
        FormattedTextDocument document = (FormattedTextDocument) getDocument();
        InsertAction action = new InsertAction(document, getCaretPosition(), 
                (addNewLine ? componentDelimiter : "") + wrapInstruction(".in-4"));
        document.executeEditAction(action);        
    }
    
    /**
     * Inserts new line (component delimiter).
     */
    public void insertNewLine() {
        if (getCaretPosition() < 0) {
            return;
        }
        FormattedTextDocument document = (FormattedTextDocument) getDocument();
        // Concatenating with an empty string makes a one-character string, so this insert can
        // merge with typed characters at the caret into one undo step.
        InsertAction action = new InsertAction(document, getCaretPosition(), componentDelimiter +"");
        document.executeEditAction(action);
    }

    /**
     * Inserts a line break instruction.
     */
    public void insertLineBreak() {
        if (getCaretPosition() < 0) {
            return;
        }
        // Bound to Enter by setupActions. The instruction is longer than one character, so it
        // never merges with neighbouring typing in the undo history.
        FormattedTextDocument document = (FormattedTextDocument) getDocument();
        InsertAction action = new InsertAction(document, getCaretPosition(), wrapInstruction(".br"));
        document.executeEditAction(action);
    }
    
    /**
     * Encloses name in the current escape delimiter: "F" gives \F\ with the default backslash.
     */
    private String wrapInstruction(String name) {
        return escapeDelimiter + name + escapeDelimiter;
    }
    
    public void escapeSpecial() {
        try {
            String data = getSelectedText();
            // With no selection the whole document is selected first, so all of it is escaped;
            // empty text does nothing. The result replaces the selection, and any exception is
            // printed.
            if (data == null) {
                selectAll();
                data = getSelectedText();
            }
            if (data == null || data.length() == 0) {
                return;
            }
            String escapedData = DataEscapeHelper.escape(data, getDelimiters(), true);
            replaceSelection(escapedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of escapeSpecial: it applies DataEscapeHelper.unescape with the same delimiters and
     * the same select-all rule.
     */
    public void unescapeSpecial() {
        try {
            String data = getSelectedText();
            if (data == null) {
                selectAll();
                data = getSelectedText();
            }
            if (data == null || data.length() == 0) {
                return;
            }
            String unescapedData = DataEscapeHelper.unescape(data, getDelimiters());
            replaceSelection(unescapedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A new Delimiters built from the current fields on each call, so setter changes apply to the
     * next escape or unescape.
     */
    private Delimiters getDelimiters() {
        Delimiters delimiters = new Delimiters();
        delimiters.setFieldDelimiter(fieldDelimiter);
        delimiters.setComponentDelimiter(componentDelimiter);
        delimiters.setSubcomponentDelimiter(subcomponentDelimiter);
        delimiters.setRepeatDelimiter(repeatDelimiter);
        delimiters.setEscapeDelimiter(escapeDelimiter);
        return delimiters;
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

    /**
     * This also changes what wrapInstruction produces and what the break scan in CustomLabelView
     * looks for; text already in the document is not rewritten.
     */
    public void setEscapeDelimiter(char escapeDelimiter) {
        this.escapeDelimiter = escapeDelimiter;
    }
    
    /**
     * historyPtr counts the steps currently applied and historyMaxPtr the steps recorded on the
     * current branch. Both grow without bound and map to slots with % UNDO_STEPS, so beyond 1000
     * steps old slots are reused and the oldest steps can no longer be undone. Recording a new
     * step sets historyMaxPtr to historyPtr, dropping any redo tail.
     */
    class TextUndoRedoManager  {
        private static final int UNDO_STEPS = 1000;
        
        UndoableEditAction[] history = new UndoableEditAction[UNDO_STEPS];
        int historyMaxPtr;
        int historyPtr = 0;

        /**
         * Performs a single undo step.
         */
        public void undo() {
            
            if (!isUndoAvailable()) {
                return;
            }
            
            try {
                // The pointer drops first so it indexes the step being undone; if that step
                // throws, the pointer is restored and the step stays undoable. Only the pointer
                // moves: the action runs doInsert or doRemove directly, so nothing new is
                // recorded.
                historyPtr--;
                if (historyPtr < 0) {
                    historyPtr = 0;
                    return;
                }
                UndoableEditAction action = history[historyPtr % UNDO_STEPS];
                action.undo();
            } catch (Exception e) {
                e.printStackTrace();
                historyPtr++;
            }
        }

        /**
         * Performs a single redo step.
         */
        public void redo() {
            
            if (!isRedoAvailable()) {
                return;
            }
            
            try {
                // Reads the slot at historyPtr before advancing, the mirror of undo; a redo that
                // throws moves the pointer back.
                UndoableEditAction action = history[historyPtr % UNDO_STEPS];
                historyPtr++;
                action.redo();
            } catch (Exception e) {
                e.printStackTrace();
                historyPtr--;
            }
        }
        
        /**
         * Adds action to history.
         */
        public void addAction(UndoableEditAction action) {
            // After typing "a" at 0 (pointer 1) and then "b" at 1, "b" merges into the first
            // entry, whose data becomes "ab". The pointer stays 1, and one undo removes both
            // characters.
            if (maybeAppendAction(action)) {
                appendAction(action);
                historyMaxPtr = historyPtr;
            } else {
                history[historyPtr % UNDO_STEPS] = action;
                historyPtr++;
                historyMaxPtr = historyPtr;
            }
        }
        
        public void clearHistory() {
            // A fresh ring replaces the old one, so no earlier action object stays reachable from
            // history.
            history = new UndoableEditAction[UNDO_STEPS];
            historyPtr = 0;
            historyMaxPtr = 0;
        }
        
        public boolean isRedoAvailable() {
            // True only after undo steps, until a new action is recorded.
            return historyPtr < historyMaxPtr;
        }
        
        public boolean isUndoAvailable() {
            return getUndoStepsAvailable() > 0;
        }
        
        /**
         * Until the ring has wrapped, every recorded step can be undone. After wrapping, at most
         * UNDO_STEPS steps minus the pending redo count remain. For example, with 1000 steps,
         * max=1200 and ptr=1150 gives 1000 - 50 = 950.
         */
        public int getUndoStepsAvailable() {
            if (historyMaxPtr <= UNDO_STEPS) {
                return historyPtr;
            }
            return UNDO_STEPS - (historyMaxPtr - historyPtr);
        }
  
        /**
         * Checks whether action should be appended to the previous acton (e.g. for typing).
         */
        private boolean maybeAppendAction(UndoableEditAction action) {
            if (!isUndoAvailable()) {
                return false;
            }
            
            // get top action from stack
            UndoableEditAction previousAction = history[(historyPtr - 1) % UNDO_STEPS];
            
            // Only actions of the same class merge, so composites and insert-remove pairs always
            // start a new step.
            if (previousAction.getClass() != action.getClass()) {
                return false;
            }
            
            if (action instanceof InsertAction) {
                InsertAction previousInsert = (InsertAction) previousAction;
                InsertAction newInsert = (InsertAction) action;
                if (newInsert.data.length() != 1) {
                    return false;
                }
                // An insert merges when its single character lands right after the previous
                // insert's text: previous insert at 10 with "ab", new one at 12.
                return newInsert.offs == previousInsert.offs + previousInsert.data.length();
            } else if (action instanceof RemoveAction) {
                RemoveAction previousRemove = (RemoveAction) previousAction;
                RemoveAction newRemove = (RemoveAction) action;
                if (newRemove.data.length() != 1) {
                    return false;
                }
                // A removal merges when its single character ends where the previous removal
                // began, as with repeated backspace: previous at 10, new at 9. A forward delete at
                // the same offset does not merge.
                return newRemove.offs + newRemove.data.length() == previousRemove.offs;
            }
            return false;
        }

        private void appendAction(UndoableEditAction action) {
            // get top action from stack
            UndoableEditAction previousAction = history[(historyPtr - 1) % UNDO_STEPS];
            
            if (action instanceof InsertAction) {
                InsertAction previousInsert = (InsertAction) previousAction;
                InsertAction newInsert = (InsertAction) action;
                previousInsert.data += newInsert.data;
            } else if (action instanceof RemoveAction) {
                RemoveAction previousRemove = (RemoveAction) previousAction;
                RemoveAction newRemove = (RemoveAction) action;
                previousRemove.offs = newRemove.offs;
                previousRemove.data = newRemove.data + previousRemove.data;
            }
        }
    }    

    /**
     * redo also performs an action's first execution through executeEditAction, and isSuccessful
     * decides whether it enters history.
     */
    interface UndoableEditAction {
        void redo() throws Exception ;
        void undo() throws Exception;
        boolean isSuccessful();
    }

    /**
     * Makes the pane's default document a FormattedTextDocument and wraps the standard view
     * factory.
     */
    class EditorKit extends StyledEditorKit {

        /**
         * Create an uninitialized text storage model
         * that is appropriate for this type of editor.
         *
         * @return the model
         */
        public Document createDefaultDocument() {
            return new FormattedTextDocument();
        }

        public ViewFactory getViewFactory() {
            // A new wrapper is made on each call; it delegates every element it does not handle to
            // the StyledEditorKit factory.
            return new CustomViewFactory(super.getViewFactory());
        }
    }

    class CustomViewFactory implements ViewFactory {
        ViewFactory parent;


        public CustomViewFactory(ViewFactory parent) {
            this.parent = parent;
        }

        public View create(Element elem) {
            String kind = elem.getName();
            // Only content leaves and paragraphs get custom views; sections, components, icons and
            // any other element use the parent factory.
            if (kind != null) {
                if (kind.equals("content")) {
                    return new CustomLabelView(elem);
                } else if (kind.equals("paragraph")) {
                    return new CustomParagraphView(elem);
                }
            }
            return parent.create(elem);
        }
    }
    
    /**
     * Paragraph view that lays out its rows with the custom flow strategy.
     */
    class CustomParagraphView extends ParagraphView {
        /**
         * Replaces the flow strategy inherited from FlowView, so row layout goes through
         * TextFlowStrategy; insets are 2 on every side.
         */
        public CustomParagraphView(Element elem) {
            super(elem);
            setInsets((short)2, (short)2, (short)2, (short)2);
            strategy = new TextFlowStrategy();
        }
    }

    /**
     * A label view whose break choices follow the formatting: it prefers breaks at whitespace and
     * forces them at the component delimiter and at certain line break instructions.
     */
    class CustomLabelView extends LabelView {
        public CustomLabelView(Element elem) {
            super(elem);
        }

        /**
         * On the X axis the glyph painter gives the last offset that fits in len; a break spot
         * before it ends the fragment there instead, so the break character starts the next
         * fragment. A view that fits whole is returned as is, and along Y it is never split.
         */
        public View breakView(int axis, int offset, float pos, float len) {
            if (axis == View.X_AXIS) {
                checkPainter();
                int endOffset = getGlyphPainter().getBoundedPosition(this, offset, pos, len);
                BreakSpot bs = getBreakSpot(offset, endOffset);
                if (bs != null) {
                    endOffset = bs.pos;
                }
                if ((offset == getStartOffset()) && (endOffset == getEndOffset())) {
                    return this;
                }
                GlyphView v = (GlyphView) createFragment(offset, endOffset);
                return v;
            } else {
                return this;
            }
        }

        public int getBreakWeight(int axis, float pos, float len)         {
            return getBreakWeight2(axis, pos, len);
        }

        /**
         * Weights use View's constants: a break spot gives Excellent for whitespace or Forced for
         * a delimiter or instruction. Without one, the view returns Good if its rest fits and one
         * less if it would split mid-word, ranking below a whitespace break. Along Y it is Good
         * only when len exceeds its preferred span; exceptions give -1.
         */
        public int getBreakWeight2(int axis, float pos, float len) {
            try {
                if (axis == View.X_AXIS) {
                    checkPainter();
                    int p0 = getStartOffset();
                    int p1 = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
                    if (p1 == p0) {
                        // can't even fit a single character
                        return View.BadBreakWeight;
                    }
                    BreakSpot breakSpot = getBreakSpot(p0, p1);
                    if (breakSpot != null) {
                        return breakSpot.breakWeight;
                    } else {
                        if (p1 == getEndOffset()) {
                            return View.GoodBreakWeight;
                        } else {
                            return View.GoodBreakWeight - 1;
                        }
                    }
                }
                if (len > getPreferredSpan(axis)) {
                    return View.GoodBreakWeight;
                }
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        private BreakSpot getBreakSpot(int start, int end) {
            try {
                Segment s = getText(start, end);

                // Scan backwards for the last whitespace, component delimiter
                // or line breaking formatting instruction.

                for (char ch = s.last(); ch != Segment.DONE; ch = s.previous()) {
                    if (Character.isWhitespace(ch)) {
                        BreakSpot bs = new BreakSpot();
                        // Converts the segment index to a document offset: the index within the
                        // segment plus start.
                        bs.pos = s.getIndex() - s.getBeginIndex() + start;
                        bs.breakWeight = View.ExcellentBreakWeight;
                        return bs;
                    }
                    if (ch == componentDelimiter) {
                        BreakSpot bs = new BreakSpot();
                        bs.pos = s.getIndex() - s.getBeginIndex() + start;
                        bs.breakWeight = View.ForcedBreakWeight;
                        return bs;
                    }
                    
                    // For an escape delimiter, getFormattingInstruction supplies the characters
                    // before it. When they start with the escape delimiter, their first and last
                    // characters are dropped and the rest is compared with .br, .ce and .sp; a
                    // match forces a break at this delimiter.
                    if (ch == escapeDelimiter) {
                        String instruction = getFormattingInstruction(start, s.getIndex());
                        if (instruction != null && instruction.length() >= 2) {
                            instruction = instruction.substring(1, instruction.length() - 1);
                            if (".br".equals(instruction)
                                    || ".ce".equals(instruction)
                                    || ".sp".equals(instruction)
                                    ) {
                                BreakSpot bs = new BreakSpot();
                                bs.pos = s.getIndex() - s.getBeginIndex() + start;
                                bs.breakWeight = View.ForcedBreakWeight;
                                return bs;
                            }
                        }                        
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        class BreakSpot {
            /**
             * pos -1 means unset; each place in getBreakSpot that creates a BreakSpot assigns both
             * fields.
             */
            int pos = -1;
            int breakWeight = View.ExcellentBreakWeight;
        }
        
        /**
         * Returns up to five characters preceding endIdx (but not before start)
         * if they begin with the escape delimiter, or null otherwise.
         * 
         * @param start lower bound of the text to look at
         * @param endIdx end of the text to look at
         * @return formatting instruction text or null if not found
         */
        private String getFormattingInstruction(int start, int endIdx) {
            Segment s = getText(Math.max(endIdx - 5, start), endIdx);
            
            if (s.first() != escapeDelimiter) {
                return null;
            }
            
            return s.toString();
        }
    }

    /**
     * Row layout for CustomParagraphView. It fills a row from the logical view's children and
     * remembers the best breakable child so far. A row ends right after a LineEndElement view, and
     * a forced break splits the current child.
     */
    class TextFlowStrategy extends FlowView.FlowStrategy {
        /**
         * Vector used to temporarily hold onto Views to become the
         * new children of the FlowView.  The Vector is a field
         * to avoid allocations.
         */
        Vector<View> viewBuffer = new Vector<View>(10, 10);

        // create a new row and fill it with views from the logical view.
        protected int layoutRow(FlowView fv, int rowIndex, int pos) {
            View row = fv.getView(rowIndex);
            float x = fv.getFlowStart(rowIndex);
            float spanLeft = (float) fv.getFlowSpan(rowIndex);

            int end = fv.getEndOffset();
            TabExpander te = (fv instanceof TabExpander) ? (TabExpander)fv : null;
            int flowAxis = fv.getFlowAxis();
            // breakWeight starts at BadBreakWeight, so only children with a higher weight become
            // candidates; breakX and breakSpan keep the x and remaining span at the candidate for
            // the later breakView call.
            int nextPos = pos, breakWeight = View.BadBreakWeight;
            float breakX = 0f, breakSpan = 0f;
            int breakIndex = -1, counter = 0;

            viewBuffer.clear();
            // The loop ends at the element's end or when spanLeft goes negative, which happens
            // right after an overflowing child is added because its full span is subtracted.
            while (nextPos < end && spanLeft >= 0) {
                View v = createView(fv, nextPos, (int) spanLeft, rowIndex);
                if (v == null) {
                    break;
                }
                // A LineEndElement from FormattedTextPaneDocument ends the row after its own view,
                // however much space is left.
                if (v.getElement() instanceof FormattedTextPaneDocument.LineEndElement) {
                    // artificial view break here
                    viewBuffer.add(v);
                    break;
                } else {
                    int bw = v.getBreakWeight(flowAxis, x, spanLeft);
                    if (bw < View.ForcedBreakWeight) {
                        // Using >= lets a later child of equal weight replace the earlier
                        // candidate, so the row breaks as late as possible.
                        if ((bw >= breakWeight) && (bw > View.BadBreakWeight)) {
                            breakWeight = bw;
                            breakX = x;
                            breakSpan = spanLeft;
                            breakIndex = counter;
                        }
                        float chunkSpan;
                        if ((flowAxis == View.X_AXIS) && (v instanceof TabableView)) {
                            chunkSpan = ((TabableView) v).getTabbedSpan(x, te);
                        } else {
                            chunkSpan = v.getPreferredSpan(flowAxis);
                        }
                        // On overflow, children from the candidate onward are dropped and the
                        // candidate is split from its start with the recorded x and span. With
                        // candidate 1 and counter 3, entries 2 and 1 are removed and the broken
                        // child 1 is added back. Without a candidate the overflowing child stays
                        // whole.
                        if (chunkSpan > spanLeft) {
                            if (breakIndex >= 0) {
                                if (breakIndex < counter) {
                                    v = viewBuffer.get(breakIndex);
                                }
                                for (int i = counter - 1; i >= breakIndex; i--) {
                                    viewBuffer.remove(i);
                                }
                                v = v.breakView(flowAxis, v.getStartOffset(), breakX, breakSpan);
                            }
                        }
                        spanLeft -= chunkSpan;
                        x += chunkSpan;
                        viewBuffer.add(v);
                        nextPos = v.getEndOffset();
                        counter++;
                    } else {
                        // can't find a break
                        View w = v.breakView(flowAxis, nextPos, x, spanLeft);
                        if (w != null) {
                            viewBuffer.add(w);
                        } else if (counter == 0) {
                            // we are at a fragment, use it.
                            viewBuffer.add(v);
                        }
                        // break, not adding more views...
                        break;
                    }
                }
            }
            View[] views = new View[viewBuffer.size()];
            viewBuffer.toArray(views);
            row.replace(0, row.getViewCount(), views);
            // With no views placed, the unchanged pos is returned.
            return (views.length > 0 ? row.getEndOffset() : nextPos);
        }

        /**
         * Returns the logical child covering startOffset, whole when it starts there, else a
         * fragment to the child's end: a child spanning 10 to 20, asked for 14, yields a fragment
         * from 14 to 20.
         */
        protected View createView(FlowView fv, int startOffset, int spanLeft, int rowIndex) {
            // Get the child view that contains the given starting position
            View lv = getLogicalView(fv);
            int childIndex = lv.getViewIndex(startOffset, Position.Bias.Forward);
            View v = lv.getView(childIndex);
            if (startOffset == v.getStartOffset()) {
                // return the entire view
                return v;
            }
            // return a fragment
            v = v.createFragment(startOffset, v.getEndOffset());
            return v;
        }

    } // TextFlowStrategy


    /**
     * Demo: shows the editor in a scroll pane on a 400 by 300 panel and loads sample text with a
     * line break and an indent instruction before plain text.
     */
    public static void main(String[] args) {
        try {
            JFrame frame = new JFrame("Demo");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            
            JFormattedTextEditor editor = new JFormattedTextEditor();
            
            JScrollPane sp = new JScrollPane();
            sp.setViewportView(editor);
            JPanel contentPanel = new JPanel(new BorderLayout());
            contentPanel.setPreferredSize(new Dimension(400, 300));
            contentPanel.add(sp, BorderLayout.CENTER);
            frame.setContentPane(contentPanel);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            
            String text = "\\.br\\\\.in+4\\ABC";
            editor.setText(text);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
