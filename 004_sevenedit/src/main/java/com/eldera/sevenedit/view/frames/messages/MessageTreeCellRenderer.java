/*
 * Renders each message row of a table as an icon plus one line of styled text: the one-based row
 * number, the message's structure name and its description. The cell value is expected to be a
 * DefaultMutableTreeNode holding a Message. The text styles are built once per renderer. When the
 * row is selected, all three parts use the tree's selection foreground colour.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.StyledTableCellRenderer;
import com.eldera.sevenedit.util.swx.style.StyledString;
import com.eldera.sevenedit.util.swx.style.TextStyle;
import com.eldera.sevenedit.view.document.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

class MessageTreeCellRenderer extends StyledTableCellRenderer {
    private static Logger log = Logger.getGlobal();
    
    Font    font = UIManager.getFont("Label.font");
    Color   nameColor = new Color(0, 84, 166);
    Color   typeColor = new Color(45, 154, 0);
    /**
     * Every style shares the Label.font read once at construction, so the parts differ only in
     * colour.
     */
    TextStyle defaultStyle = new TextStyle(font);
    TextStyle nameStyle = new TextStyle(font, nameColor);
    TextStyle typeStyle = new TextStyle(font, typeColor);
    TextStyle selectionStyle = new TextStyle(font, UIManager.getColor("Tree.selectionForeground"));
    
    /**
     * The opaque flag and the 2/4-pixel empty border are set once here and stay the same for every
     * cell this renderer paints.
     */
    public MessageTreeCellRenderer() {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(2,4,2,4)); // top, left, bottom, right
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable tree, Object value, boolean selected, boolean focused, int row, int column) {
        // The base call runs first, so the icon and styled string set below are the last values
        // applied to this component.
        super.getTableCellRendererComponent(tree, value, selected, focused, row, column);
        try {
            // The value must be a DefaultMutableTreeNode whose user object is a Message; anything
            // else throws a ClassCastException, which is caught below.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object uObj = node.getUserObject();
            Message mRow = (Message)uObj;
            MessageInfo msgInfo = mRow.getInfo();
            String structureName = StringHelper.empty2str(msgInfo.getName(), "???");
            String description = StringHelper.empty2str(mRow.getDescription(), "Unknown Message");
            
                Icon icon = Icon.MESSAGE;
                setIcon(IconManager.getIcon(icon));
                
                StyledString ss = new StyledString();
                // Row indexes are zero-based but shown one-based, so row 2 with name "Foo" and
                // description "Bar" renders as "[3] Foo - Bar".
                ss.append("[" + Integer.toString(row+1) + "]", selected? selectionStyle : defaultStyle);
                ss.append(" " + structureName, selected? selectionStyle : nameStyle);
                ss.append(" - " + description, selected? selectionStyle : defaultStyle);
                setStyledString(ss);
            
        } catch (Exception ex) {
            // Failures are only logged, and the same component is still returned so the table can
            // keep painting.
            log.log(Level.SEVERE, "Error", ex);
        }
        return this;
    }
}
