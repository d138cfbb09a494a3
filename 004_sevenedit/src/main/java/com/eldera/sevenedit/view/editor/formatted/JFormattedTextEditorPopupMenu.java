/*
 * Builds the right-click menu for a JFormattedTextEditor, where choosing an item calls one editor
 * method and passes no arguments, so the editing work stays in the editor and this class only maps
 * labels and tooltips onto those calls. Items and submenus are created on first request by getters
 * that cache them in fields. The constructor fixes what the popup shows: five editing actions, a
 * Delimiters submenu, escape and unescape, then Select All. getInsertMenu and
 * getInsertFormattingMenu are public builders the constructor never adds, so their menus appear
 * only where other code places them.
 */
package com.eldera.sevenedit.view.editor.formatted;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Each public getter returns the same cached component on every call, so callers can add a
 * returned menu or item elsewhere without creating a duplicate.
 */
@SuppressWarnings("serial")
public class JFormattedTextEditorPopupMenu extends JPopupMenu {

    /**
     * Target of every action, read when an item is clicked rather than when it is built; the
     * constructor never dereferences it, so a null editor fails only on the first click, with a
     * NullPointerException.
     */
    JFormattedTextEditor editor;
    /**
     * These two menus are built only by their public getters, never by the constructor.
     */
    JMenu insertMenu;
    JMenu insertFormattingMenu;
    JMenuItem escapeMenuItem;
    JMenuItem unescapeMenuItem;
    JMenuItem insertHMenuItem;
    JMenuItem insertNMenuItem;
    JMenuItem insertFMenuItem;
    JMenuItem insertSMenuItem;
    JMenuItem insertTMenuItem;
    JMenuItem insertRMenuItem;
    JMenuItem insertEMenuItem;
    JMenuItem insertBrMenuItem;
    JMenuItem insertSpMenuItem;
    JMenuItem insertFiMenuItem;
    JMenuItem insertNfMenuItem;
    JMenuItem insertInMenuItem;
    JMenuItem insertTiMenuItem;
    JMenuItem insertSkMenuItem;
    JMenuItem insertCeMenuItem;
    JMenuItem selectAllMenuItem;
    /**
     * Holds the same five cached separator and escape items that getInsertMenu also adds.
     */
    JMenu delimiters;

    /**
     * Top-level items added directly to the popup by the constructor.
     */
    JMenuItem insertHighlight;
    JMenuItem insertIndentRight;
    JMenuItem insertIndentLeft;
    JMenuItem insertNewLine;
    JMenuItem insertLineBreak;

    /**
     * The add calls set the order on screen, and the three separators split the menu into four
     * groups: editing actions, delimiters, escaping and selection.
     */
    public JFormattedTextEditorPopupMenu(JFormattedTextEditor editor) {
        this.editor = editor;
        add(getInsertHighlight());
        add(getInsertIndentRight());
        add(getInsertIndentLeft());
        add(getInsertNewLine());
        add(getInsertLineBreak());
        addSeparator();
        // The Delimiters submenu is the only place the popup built here shows the shared separator
        // and escape items.
        add(getDelimitersMenu());
        addSeparator();
        add(getEscapeMenuItem());
        add(getUnescapeMenuItem());
        addSeparator();
        add(getSelectAllMenuItem());
    }

    /**
     * Reuses the cached F, S, T, R and E items that Delimiters also holds. A Swing component has
     * only one parent, so adding them here moves them out of whichever menu held them before; only
     * the H and N items belong to this menu alone.
     */
    public JMenu getInsertMenu() {
        if (insertMenu == null) {
            insertMenu = new JMenu("Insert");
            insertMenu.add(getInsertHMenuItem());
            insertMenu.add(getInsertNMenuItem());
            insertMenu.add(getInsertFMenuItem());
            insertMenu.add(getInsertSMenuItem());
            insertMenu.add(getInsertTMenuItem());
            insertMenu.add(getInsertRMenuItem());
            insertMenu.add(getInsertEMenuItem());

        }
        return insertMenu;
    }

    /**
     * None of the dot-instruction items added here is placed anywhere else in this class, so they
     * do not appear in the popup the constructor builds.
     */
    public JMenu getInsertFormattingMenu() {
        if (insertFormattingMenu == null) {
            insertFormattingMenu = new JMenu("Insert Formatting");
            insertFormattingMenu.add(getInsertBrMenuItem());
            insertFormattingMenu.add(getInsertSpMenuItem());
            insertFormattingMenu.add(getInsertFiMenuItem());
            insertFormattingMenu.add(getInsertNfMenuItem());
            insertFormattingMenu.add(getInsertInMenuItem());
            insertFormattingMenu.add(getInsertTiMenuItem());
            insertFormattingMenu.add(getInsertSkMenuItem());
            insertFormattingMenu.add(getInsertCeMenuItem());
        }
        return insertFormattingMenu;
    }

    /**
     * Added by the constructor, so when first shown it holds the five shared items, unless a later
     * getInsertMenu call has moved them.
     */
    public JMenu getDelimitersMenu() {
        if (delimiters == null) {
            delimiters = new JMenu("Delimiters");
            delimiters.add(getInsertFMenuItem());
            delimiters.add(getInsertSMenuItem());
            delimiters.add(getInsertTMenuItem());
            delimiters.add(getInsertRMenuItem());
            delimiters.add(getInsertEMenuItem());
        }
        return delimiters;
    }

    /**
     * Unlike the insert items, this works on the current selection; what happens when nothing is
     * selected is decided by highlightSelection.
     */
    public JMenuItem getInsertHighlight() {
        if (insertHighlight == null) {
            insertHighlight = new JMenuItem("Highlight");
            insertHighlight.setToolTipText("Highlight selected text");
            insertHighlight.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.highlightSelection();
                }
            });
        }
        return insertHighlight;
    }

    /**
     * The two indent items differ only in their labels and in which editor method they call.
     */
    public JMenuItem getInsertIndentRight() {
        if (insertIndentRight == null) {
            insertIndentRight = new JMenuItem("Indent (right)");
            insertIndentRight.setToolTipText("Insert indent to the right");
            insertIndentRight.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertIndentToRight();
                }
            });
        }
        return insertIndentRight;
    }

    public JMenuItem getInsertIndentLeft() {
        if (insertIndentLeft == null) {
            insertIndentLeft = new JMenuItem("Indent (left)");
            insertIndentLeft.setToolTipText("Insert indent to the left");
            insertIndentLeft.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertIndentToLeft();
                }
            });
        }
        return insertIndentLeft;
    }

    /**
     * New Line and Break Line call separate editor methods; the tooltips tell the user which one
     * starts a whole new line and which starts a row on the same line.
     */
    public JMenuItem getInsertNewLine() {
        if (insertNewLine == null) {
            insertNewLine = new JMenuItem("New Line");
            insertNewLine.setToolTipText("Start a new line");
            insertNewLine.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertNewLine();
                }
            });
        }
        return insertNewLine;
    }

    public JMenuItem getInsertLineBreak() {
        if (insertLineBreak == null) {
            insertLineBreak = new JMenuItem("Break Line");
            insertLineBreak.setToolTipText("Start a new row on the line");
            insertLineBreak.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertLineBreak();
                }
            });
        }
        return insertLineBreak;
    }

    /**
     * This and the other dot-instruction items down to .ce each call their matching
     * insertInstruction method and are placed only in the Insert Formatting menu.
     */
    public JMenuItem getInsertBrMenuItem() {
        if (insertBrMenuItem == null) {
            insertBrMenuItem = new JMenuItem(".br");
            insertBrMenuItem.setToolTipText("Start new line");
            insertBrMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionBr();
                }
            });
        }
        return insertBrMenuItem;
    }

    /**
     * The <num> in the label is literal text shown to the user; the item passes no count to
     * insertInstructionSp.
     */
    public JMenuItem getInsertSpMenuItem() {
        if (insertSpMenuItem == null) {
            insertSpMenuItem = new JMenuItem(".sp<num>");
            insertSpMenuItem.setToolTipText("End current line and skip <num> vertical spaces");
            insertSpMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionSp();
                }
            });
        }
        return insertSpMenuItem;
    }

    /**
     * .fi and .nf call separate editor methods, and nothing here tracks which wrap mode is active.
     */
    public JMenuItem getInsertFiMenuItem() {
        if (insertFiMenuItem == null) {
            insertFiMenuItem = new JMenuItem(".fi");
            insertFiMenuItem.setToolTipText("Begin word wrap mode");
            insertFiMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionFi();
                }
            });
        }
        return insertFiMenuItem;
    }

    public JMenuItem getInsertNfMenuItem() {
        if (insertNfMenuItem == null) {
            insertNfMenuItem = new JMenuItem(".nf");
            insertNfMenuItem.setToolTipText("Begin no-wrap mode");
            insertNfMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionNf();
                }
            });
        }
        return insertNfMenuItem;
    }

    /**
     * As with .sp, the <num> in this label and in the .ti and .sk labels is shown text only; no
     * count is passed from here.
     */
    public JMenuItem getInsertInMenuItem() {
        if (insertInMenuItem == null) {
            insertInMenuItem = new JMenuItem(".in<num>");
            insertInMenuItem.setToolTipText("Indent <num> of spaces");
            insertInMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionIn();
                }
            });
        }
        return insertInMenuItem;
    }

    public JMenuItem getInsertTiMenuItem() {
        if (insertTiMenuItem == null) {
            insertTiMenuItem = new JMenuItem(".ti<num>");
            insertTiMenuItem.setToolTipText("Temporarily indent <num> of spaces");
            insertTiMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionTi();
                }
            });
        }
        return insertTiMenuItem;
    }

    public JMenuItem getInsertSkMenuItem() {
        if (insertSkMenuItem == null) {
            insertSkMenuItem = new JMenuItem(".sk<num>");
            insertSkMenuItem.setToolTipText("Skip <num> spaces to the right");
            insertSkMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionSk();
                }
            });
        }
        return insertSkMenuItem;
    }

    /**
     * Like .br, this item takes no count.
     */
    public JMenuItem getInsertCeMenuItem() {
        if (insertCeMenuItem == null) {
            insertCeMenuItem = new JMenuItem(".ce");
            insertCeMenuItem.setToolTipText("End current line and center the next line");
            insertCeMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionCe();
                }
            });
        }
        return insertCeMenuItem;
    }

    /**
     * The only item with no tooltip; it simply forwards to the editor's selectAll.
     */
    public JMenuItem getSelectAllMenuItem() {
        if (selectAllMenuItem == null) {
            selectAllMenuItem = new JMenuItem("Select All");
            selectAllMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.selectAll();
                }

            });
        }
        return selectAllMenuItem;
    }

    /**
     * Labels that start with <html> are rendered by Swing as HTML, which draws the bracketed
     * letter in bold; this item and the N item appear only in the Insert menu.
     */
    public JMenuItem getInsertHMenuItem() {
        if (insertHMenuItem == null) {
            insertHMenuItem = new JMenuItem("<html><b>[H]</b> - Start highlighting</html>");
            insertHMenuItem.setToolTipText("Start highlighting");
            insertHMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionH();
                }
            });
        }
        return insertHMenuItem;
    }

    /**
     * Pairs with the H item: one calls insertInstructionN, the other insertInstructionH, and
     * nothing here checks that they are inserted in matching pairs.
     */
    public JMenuItem getInsertNMenuItem() {
        if (insertNMenuItem == null) {
            insertNMenuItem = new JMenuItem("<html><b>[N]</b> - End highlighting</html>");
            insertNMenuItem.setToolTipText("End highlighting");
            insertNMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionN();
                }
            });
        }
        return insertNMenuItem;
    }

    /**
     * This item and the next four are each created once and shared by Delimiters and the Insert
     * menu, so changing a label or tooltip here changes it in both.
     */
    public JMenuItem getInsertFMenuItem() {
        if (insertFMenuItem == null) {
            insertFMenuItem = new JMenuItem("Field");
            insertFMenuItem.setToolTipText("Field separator");
            insertFMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionF();
                }
            });
        }
        return insertFMenuItem;
    }

    /**
     * Shared by the two menus in the same way as the Field item.
     */
    public JMenuItem getInsertSMenuItem() {
        if (insertSMenuItem == null) {
            insertSMenuItem = new JMenuItem("Component");
            insertSMenuItem.setToolTipText("Component separator");
            insertSMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionS();
                }
            });
        }
        return insertSMenuItem;
    }

    /**
     * Shared by the two menus in the same way as the Field item.
     */
    public JMenuItem getInsertTMenuItem() {
        if (insertTMenuItem == null) {
            insertTMenuItem = new JMenuItem("Subcomponent");
            insertTMenuItem.setToolTipText("Subcomponent separator");
            insertTMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionT();
                }
            });
        }
        return insertTMenuItem;
    }

    /**
     * Shared by the two menus in the same way as the Field item.
     */
    public JMenuItem getInsertRMenuItem() {
        if (insertRMenuItem == null) {
            insertRMenuItem = new JMenuItem("Repetition");
            insertRMenuItem.setToolTipText("Repetition separator");
            insertRMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionR();
                }
            });
        }
        return insertRMenuItem;
    }

    /**
     * Its label matches the top-level Escape item, but this one calls insertInstructionE while
     * that one calls escapeSpecial.
     */
    public JMenuItem getInsertEMenuItem() {
        if (insertEMenuItem == null) {
            insertEMenuItem = new JMenuItem("Escape");
            insertEMenuItem.setToolTipText("Escape character");
            insertEMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.insertInstructionE();
                }
            });
        }
        return insertEMenuItem;
    }

    /**
     * Shown in the top-level popup, next to Unescape; the two call separate editor methods.
     */
    public JMenuItem getEscapeMenuItem() {
        if (escapeMenuItem == null) {
            escapeMenuItem = new JMenuItem("Escape");
            escapeMenuItem.setToolTipText("Escape special characters");
            escapeMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.escapeSpecial();
                }
            });
        }
        return escapeMenuItem;
    }

    /**
     * Pairs with the Escape item above and calls unescapeSpecial with no arguments.
     */
    public JMenuItem getUnescapeMenuItem() {
        if (unescapeMenuItem == null) {
            unescapeMenuItem = new JMenuItem("Unescape");
            unescapeMenuItem.setToolTipText("Unescape special characters");
            unescapeMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editor.unescapeSpecial();
                }
            });
        }
        return unescapeMenuItem;
    }
}
