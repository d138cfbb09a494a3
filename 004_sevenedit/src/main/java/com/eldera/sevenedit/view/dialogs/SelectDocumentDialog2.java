/*
 * Shows a modal dialog that lists Document objects by title and lets the user choose one. A caller
 * passes the documents to setDocuments, which copies them into a fresh list model, may preselect
 * one with setSelectedDocument, shows the dialog and then reads getSelectedDocument. The Select
 * button, its default-button binding or a left double-click in the list runs handleOk, which
 * closes with an affirmed result only when an item is selected. Cancel closes with a cancelled
 * result. The getters create components lazily, so every caller shares the same list and buttons.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.view.document.Document;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectDocumentDialog2 extends StandardDialog {
    /**
     * Holds the list last passed to setDocuments; the list model keeps its own copy of the
     * elements.
     */
    List<Document> documents;
    JPanel contentPanel;
    JList list;
    JButton okButton;
    JButton cancelButton;
    
    public SelectDocumentDialog2() throws HeadlessException {
        init();
    }

    public SelectDocumentDialog2(Dialog owner) throws HeadlessException {
        super(owner, true);
        init();
    }

    public SelectDocumentDialog2(Frame frame) throws HeadlessException {
        super(frame);
        init();
    }

    /**
     * Default actions are fetched from the lazy getters so the buttons exist before pack builds
     * the panels.
     */
    private void init() {
        setTitle("Select Document");
        setModal(true);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();    
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return getContentPanel();
    }

    @Override
    public JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            contentPanel.setLayout(new BorderLayout());
            JScrollPane sp = new JScrollPane(getList());
            // Gives the scroll area a preferred size of 460 by 220 pixels, so pack sizes the
            // dialog the same whatever titles are loaded.
            sp.setPreferredSize(new Dimension(460, 220));
            contentPanel.add(sp, BorderLayout.CENTER);
        }
        return contentPanel;
    }
    
    /**
     * Created once with the title renderer and the double-click listener; refreshList replaces its
     * model.
     */
    public JList getList() {
        if(list == null) {
            list = new JList();
            list.setCellRenderer(new ThisListRenderer());
            list.addMouseListener(new SelectOnDoubleClick());
        }
        return list;
    }
    
    private class SelectOnDoubleClick extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a left-button double-click counts. It fires the Select action directly with a
            // null event, so handleOk still rejects the click if nothing is selected.
            if(e.getButton() != MouseEvent.BUTTON1) return;
            if(e.getClickCount() != 2) return;
            getOkButton().getAction().actionPerformed(null);
        }
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JButton getOkButton() {
        if (okButton == null) {        
            // The action's "Select" name becomes the button text.
            okButton = new JButton(new AbstractAction("Select") {            
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }
    
    /**
     * Without a selection a message is shown and the dialog stays open with no result set.
     */
    private void handleOk() {
        Document document = getSelectedDocument();
        if(document == null) {
            JOptionPane.showMessageDialog(this, "Select a document.");
            return;
        }
        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        setVisible(false);
        dispose();
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {        
            cancelButton = new JButton(new AbstractAction("Cancel") {            
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The cancelled result is set before hiding, so the caller sees it when
                    // setVisible returns.
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    /**
     * Rebuilds the list model at once, so later changes to the passed list do not show until
     * setDocuments is called again.
     */
    public void setDocuments(List<Document> documents) {
        this.documents = documents;
        refreshList(); 
    }
    
    private void refreshList() {
        // A null list shows an empty list rather than failing.
        if(documents == null) {
            getList().setModel(new DefaultListModel());
            return;
        }
        DefaultListModel listModel = new DefaultListModel();
        // Elements are added in list order; a null element is kept and renders as a blank row.
        for(int i=0, n=documents.size(); i<n; i++) {
            Document document = documents.get(i);
            listModel.addElement(document);
        }
        getList().setModel(listModel);
    }

    public void setSelectedDocument(Document document) {
        // Selects the matching document and scrolls it into view.
        getList().setSelectedValue(document, true);
    }
    
    public Document getSelectedDocument() {
        // Returns null when nothing is selected.
        return (Document)getList().getSelectedValue();
    }
    
    private class ThisListRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Pads each row by 2 pixels vertically and 3 horizontally.
            setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
            if(value == null) {
                setText("");
                return comp;
            }
            Document document = (Document) value;
            setText(document.getTitle());
            // The tooltip repeats the title so that a title too long for the row can still be
            // read.
            setToolTipText(getText());
            return comp;
        }
    }
    
    public static void main(String[] args) {
        // Builds three documents, only the first with a file, to show how their titles render in
        // the list.
        Document doc1 = new Document();
        doc1.setFile(new File("c:\\1.hl7"));
        Document doc2 = new Document();
        Document doc3 = new Document();
        List<Document> documents = new ArrayList<>();
        documents.add(doc1);
        documents.add(doc2);
        documents.add(doc3);
        SelectDocumentDialog2 dlg = new SelectDocumentDialog2();
        dlg.setDocuments(documents);
        dlg.setVisible(true);
    }
}
