/*
 * Shows a one-line count of the frame's messages, adding the number of selected rows when there is
 * a selection, as in "Messages: 12, Selected: 3". The label is recomputed whenever the table
 * selection changes and whenever the document passed to setDocument reports messages added or
 * removed. Each refresh reads the document from the frame itself.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;

import java.awt.FlowLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MessagesFrameStatusBar extends JPanel
{
  private static Logger log = Logger.getGlobal();

  MessagesFrame frame;
  /**
   * Document the listener is currently registered with; setDocument uses it to unregister the old
   * document before registering a new one.
   */
  Document document;
  JLabel label;
  
  public MessagesFrameStatusBar(MessagesFrame frame)
  {
    this.frame = frame;
    
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setBorder(new EmptyBorder(1, 2, 0, 2));
    add(getLabel());

    // Refreshes on every selection change so the selected count follows the table.
    frame.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        refresh();
      }
    });


    refresh();
  }
  
  public JLabel getLabel()
  {
    // Creates the label on first use; the constructor calls this before the first refresh.
    if(label == null) {
      label = new JLabel();          
      label.setToolTipText("Total number of messages");
    }
    return label;
  }
  
  /**
   * A single listener instance, so removeListener receives the same object that addListener
   * registered.
   */
  DocumentListenerImpl documentListener = new DocumentListenerImpl();

  class DocumentListenerImpl implements DocumentListener
  {
    public void onEvent(DocumentEvent event) {
      try {
        // Only events that add or remove messages change the count; other events are ignored.
        if(event.getId() == "MESSAGES_ADDED")
          refresh();
        else if(event.getId() == "MESSAGES_REMOVED")
          refresh();
      } catch(Exception e) {
        log.log(Level.SEVERE, "Error.", e);
      }
    }
  }
  
  private void register(Document document) {
    if(document != null)
      document.addListener(documentListener);
  }
  
  private void unregister(Document document) {
    if(document != null)
      document.removeListener(documentListener);
  }

  /**
   * Unregisters the old document first so its events stop refreshing the bar; a null document is
   * accepted and simply registers nothing.
   */
  public void setDocument(Document document)
  {
    unregister(this.document);
    this.document = document;
    register(document);
    refresh();
  }

  public void refresh()
  {
    try {
      Document document = frame.getDocument();
      // With no document the label reads zero and the selection is not consulted.
      if(document == null) {
      	getLabel().setText("Messages: 0");
        return;
      }
      StringBuilder sb = new StringBuilder();
      sb.append(String.format("Messages: %s", document.getMessagesCount()));
      int[] selectedIndexes = frame.getSelectedMessageIndexes();
      if(selectedIndexes.length > 0) {
        sb.append(", ");
        sb.append(String.format("Selected: %s", selectedIndexes.length));
      }
      getLabel().setText(sb.toString());
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error.", e);
    }
  }

}
