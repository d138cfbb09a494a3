/*
 * A Swing tree over CTreeItem nodes that sends an ActionEvent with command "action" to its own
 * listener list on a left double-click or an Enter press. The root and the selected item are read
 * back through a replaced model and the selection path.
 */
package ua.net.tortalin.swing.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CTree<T> extends JTree {

    ArrayList<ActionListener> actionsListeners = new ArrayList<ActionListener>();

    public CTree() {
        super();

        setRowHeight(20);

        // override model
        setModel(new CTreeModel());

        triggerActionOnDoubleClick();
        triggerActionOnEnterPressed();
    }

    public void setRoot(CTreeItem<T> root) {
        ((CTreeModel)getModel()).setRoot(root);
    }

    public CTreeItem<T> getRoot() {
        return (CTreeItem<T>)((CTreeModel)getModel()).getRoot();
    }

    public CTreeItem<T> getSelectedItem() {
        TreePath selectionPath = getSelectionModel().getSelectionPath();
        if (selectionPath == null)
            return null;
        // The last component of the lead selection path is the selected node itself; the cast
        // assumes every node is a CTreeItem.
        return (CTreeItem<T>)selectionPath.getLastPathComponent();
    }

    private void triggerActionOnDoubleClick() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Requires exactly two clicks of the left button, so a triple click or a
                // right-button double click fires nothing.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    fireActionEvent(new ActionEvent(CTree.this, ActionEvent.ACTION_PERFORMED, "action"));
                }
            }
        });
    }

    private void triggerActionOnEnterPressed() {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fireActionEvent(new ActionEvent(CTree.this, ActionEvent.ACTION_PERFORMED, "action"));
                    // Consuming the event keeps the tree's own key bindings from also handling
                    // Enter.
                    e.consume();
                }
            }
        });
    }

    public synchronized void addActionListener(ActionListener l) {
        actionsListeners.add(l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionsListeners.remove(l);
    }

    protected void fireActionEvent(ActionEvent e) {
        // Listeners run in the order they were added, and one added twice is called twice.
        for (ActionListener listener: actionsListeners)
            listener.actionPerformed(e);
    }

    static class CTreeModel extends DefaultTreeModel {
        public CTreeModel() {
            super(null);
        }
    }
}
