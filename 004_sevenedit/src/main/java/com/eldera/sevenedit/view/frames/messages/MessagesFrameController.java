/*
 * Runs the message-list commands of the messages frame: add, remove, rename, re-version and
 * re-delimit messages, send them, copy them to another document or the clipboard, export them to
 * XML and open their definition. Each command reads the frame's document and its selected message
 * indexes, shows a dialog where input is needed, then acts through the document, its undo manager,
 * the application view or the sender frame. Name, version and delimiter changes run as edits
 * through the document's undo manager and then mark the document modified. The command methods
 * catch any exception and log it to the global logger instead of passing it to the caller.
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.dialogs.ChangeMessageDelimitersDialog;
import com.eldera.sevenedit.view.dialogs.SelectDocumentDialog2;
import com.eldera.sevenedit.view.dialogs.SelectMessageNameDialog;
import com.eldera.sevenedit.view.dialogs.SelectMessageVersionDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageDelimitersEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageNameEdit;
import com.eldera.sevenedit.view.document.model.edit.ChangeMessageVersionEdit;
import com.eldera.sevenedit.view.frames.messages.dialogs.JExportXMLDialog;
import com.eldera.sevenedit.view.frames.sender.dialogs.SendMessagesDialog;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.xml.HL7XMLWriter2;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

public class MessagesFrameController
{
  /**
   * Shared global logger that receives every exception caught by the command methods.
   */
  private static Logger log = Logger.getGlobal();
  /**
   * Frame that supplies the document and the current selection; it is set once in the constructor.
   */
  MessagesFrame frame;

  public MessagesFrameController(MessagesFrame frame)
  {
    this.frame = frame;
  }

  /**
   * Makes the first selected message the document's current message, and does nothing when there
   * is no document or no selection.
   */
  public void open()
  {
    try {
      Document document = frame.getDocument();
      if(document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0)
        return;
      frame.getDocument().setCurrentMessage(messageIndexes.get(0));
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Appends a new message at the end, because the insert index equals the message count: with 5
   * messages, index 5 falls just past the last one.
   */
  public void addMessage()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = getActiveDocument();
      if( document == null)
        return;
      int msgIdx = document.getMessagesCount();
      new AddMessageHelper(App.getInstance()).addMessage(document, msgIdx);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Passes the index of the first selected message as the insert position; unlike addMessage it
   * needs a selection and warns when there is none.
   */
  public void addMessageBefore()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Nothing selected.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      int msgIdx = messageIndexes.get(0);
      new AddMessageHelper(App.getInstance()).addMessage(document, msgIdx);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  public void addMessageAfter()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Nothing selected.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      // Adding one places the new message after the first selected row: with the selection [2, 4]
      // the insert index is 3.
      int msgIdx = messageIndexes.get(0) + 1;

      new AddMessageHelper(App.getInstance()).addMessage(document, msgIdx);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  public void removeMessages()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = frame.getDocument();
      if( document == null)
        return;
      // Takes the selection as an int array and boxes it into a list; an empty selection returns
      // before the document is touched.
      List<Integer> indexes = IntStream.of(frame.getSelectedMessageIndexes()).boxed().collect(Collectors.toList());
      if(indexes.isEmpty())
        return;
      document.removeMessages(indexes);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }
  
  public void changeDelimiters()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      // The dialog starts from the delimiters of the first selected message only, but the
      // delimiters it returns are applied to every selected index.
      MessageInfo info = document.getMessageInfo(messageIndexes.get(0));
      Delimiters delimiters = info.getDelimiters();
      ChangeMessageDelimitersDialog dlg = new ChangeMessageDelimitersDialog(App.getInstance().getView());
      dlg.setDelimiters(delimiters);
      dlg.setProfilesFile(App.getInstance().getFiles().getDataDelimitersProfileFile());
      dlg.setVisible(true);
      // Any dialog result other than OK leaves all messages unchanged.
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;
        
      delimiters = dlg.getDelimiters();
      if(delimiters == null)
        return;
      
      // Running the change through the undo manager makes it undoable; the modified flag is set
      // only after the edit has executed.
      ChangeMessageDelimitersEdit edit = new ChangeMessageDelimitersEdit(document, messageIndexes, delimiters);
      document.getUndoManager().execute(edit);
      document.setModified(true);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }  

  /**
   * Sends the selected messages without an editing check, since sending does not change the
   * document; the dialog only picks a profile, and the sender frame's controller does the actual
   * sending.
   */
  public void sendMessages()
  {
    try {
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messages = frame.getSelectedMessageIndexesList();
      if(messages == null || messages.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      SendMessagesDialog dlg = new SendMessagesDialog(App.getInstance().getView());
      dlg.setConfig(App.getInstance().getConfig("send.messages.dialog"));
      dlg.setSelectionMode(true);
      dlg.setVisible(true);
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;
      SenderProfile profile = dlg.getSelectedProfile();

      App.getInstance().getView().getSenderFrame().getController().sendMessages(profile, document, messages);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }
  
  /**
   * Renames only the first selected message; the dialog starts from that message's name and
   * version and offers names from the model's schema.
   */
  public void changeMessageName()
  {
    try {
      if(!isEditingAllowed())
        return;
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages to change name.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      Integer messageIndex = messageIndexes.get(0);
      MessageInfo info = document.getMessageInfo(messageIndex);
      String messageName = info.getName();
      String messageVersion = info.getVersion();
      SelectMessageNameDialog dlg = new SelectMessageNameDialog(App.getInstance().getView());
      dlg.setDefinitionFactory(App.getInstance().getModel().getSchema());
      dlg.setMessageVersion(messageVersion);
      dlg.setMessageName(messageName);
      dlg.setVisible(true);
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;
      messageName = dlg.getMessageName();
      messageVersion = dlg.getMessageVersion();
      // getActiveDocument returns the frame's document, so the edit targets the same document that
      // is marked modified below.
      ChangeMessageNameEdit edit = new ChangeMessageNameEdit(getActiveDocument(), messageIndex, messageName);
      getActiveDocument().getUndoManager().execute(edit);
      document.setModified(true);        
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Changes the version of the first selected message only, through an undoable edit, with the
   * dialog starting from its current version.
   */
  public void changeMessageVersion()
  {
    try {
      if(!isEditingAllowed())
        return;
        
      Document document = getActiveDocument();
      if( document == null)
        return;
        
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages to change version.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      Integer messageIndex = messageIndexes.get(0);
      MessageInfo info = document.getMessageInfo(messageIndex);
      String messageVersion = info.getVersion();
      
      SelectMessageVersionDialog dlg = new SelectMessageVersionDialog(App.getInstance().getView());
      dlg.setDefinitionFactory(App.getInstance().getModel().getSchema());
      dlg.setVersion(messageVersion);
      dlg.setVisible(true);
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;
      messageVersion = dlg.getVersion();
      ChangeMessageVersionEdit edit = new ChangeMessageVersionEdit(getActiveDocument(), messageIndex, messageVersion);
      getActiveDocument().getUndoManager().execute(edit);
      document.setModified(true);        
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Copies the text of the selected messages, in selection order, into a new document that takes
   * the app's config and schema plus the source's segment delimiter and charset, then makes it
   * active and selects every copied row.
   */
  public void copyToNewDocument()
  {
    try {
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages to create a new document.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      ArrayList<String> messageContent = new ArrayList<String>();
      for(int i=0, n=messageIndexes.size(); i<n; ++i) {
        messageContent.add(document.getMessage(messageIndexes.get(i)).getText());
      }
      Document doc = new Document(messageContent);
      doc.setConfig(App.getInstance().getConfig());
      doc.setSchema(App.getInstance().getModel().getSchema());
      doc.setSegmentDelimiter(document.getSegmentDelimiter());
      doc.setCharset(document.getCharset());
      App.getInstance().getView().addDocument(doc);
      App.getInstance().getView().setActiveDocument(doc);
      App.getInstance().getView().showMessagesFrame();
      
      // The new document holds only the copied messages, so their rows are 0 to n-1: three copied
      // messages become rows 0, 1 and 2.
      ArrayList<Integer> indexes = new ArrayList<Integer>();
      for(int i=0; i<messageIndexes.size(); ++i)
        indexes.add(i);
      App.getInstance().getView().getMessagesFrame().setSelectedRows(indexes);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Collects the selected texts before showing the dialog, then appends them to the end of the
   * chosen document; the dialog starts with the source document selected, so the source itself can
   * be the target.
   */
  public void copyToDocument()
  {
    try {
      Document document = getActiveDocument();
      if( document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages to copy.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      ArrayList<String> newMessages = new ArrayList<String>();
      for(int i=0, n=messageIndexes.size(); i<n; ++i) {
        Integer msgIdx = messageIndexes.get(i);
        newMessages.add(document.getMessage(msgIdx).getText());
      }

      SelectDocumentDialog2 dlg = new SelectDocumentDialog2();
      dlg.setDocuments(App.getInstance().getView().getDocuments());
      dlg.setSelectedDocument(document);
      dlg.setVisible(true);
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;
      Document document2 = dlg.getSelectedDocument();
      // The old message count is the first new row: with 10 existing messages and 2 copied, the
      // new rows are 10 and 11, which are then selected.
      int idx0 = document2.getMessagesCount();
      document2.addMessages(idx0, newMessages);
      App.getInstance().getView().setActiveDocument(document2);
      
      ArrayList<Integer> indexes = new ArrayList<Integer>();
      for(int i=0; i<newMessages.size(); ++i)
        indexes.add(idx0 + i);
      App.getInstance().getView().showMessagesFrame();
      App.getInstance().getView().getMessagesFrame().setSelectedRows(indexes);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }
  
  /**
   * Returns a shallow HashMap copy of the map, or null when the map is null.
   */
  private Map<String, String> cloneMap(Map<String, String> map) {
    return map != null ? new HashMap<String, String>(map) : null;
  }
    
  /**
   * Asks the frame's table to refresh and logs any failure.
   */
  public void refresh()
  {
    try {
      frame.getTable().refresh(false);
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Opens the definition editor at the selected message's version and name; the schema lookup only
   * checks that a definition exists, and nothing opens when it returns null or nothing is
   * selected.
   */
  public void showMessageDefinition()
  {
    try {
      int messageIndex = frame.getSelectedMessage();
      if(messageIndex == -1)
        return;
      MessageInfo messageInfo = frame.getDocument().getMessageInfo(messageIndex);
      MessageDefinition messageDefinition = frame.getDocument().getSchema().getMessageDefinition(messageInfo.getVersion(), messageInfo.getName());
      if(messageDefinition == null)
        return;
      // The editor file comes from the "definition.file" key of the "main" config, with the
      // model's default file name as the fallback.
      String fileName = App.getInstance().getConfig("main").getString("definition.file", Model.defaultDefinitionFileName);
      DefinitionEditor.getInstance().openMessageDefinition(fileName, messageInfo.getVersion(), messageInfo.getName());
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }
  
  /**
   * Exports the selected messages as XML: it gathers their texts, shows the options dialog, asks
   * for a target file, confirms any overwrite and then writes the file.
   */
  public void exportXml()
  {
    try {
      if(!isXMLExportAllowed())
        return;
      Document document = getActiveDocument();
      if(document == null)
        return;
      
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes == null || messageIndexes.size() == 0) {
        JOptionPane.showMessageDialog(App.getInstance().getView(), "Select one or more messages to export.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      ArrayList<String> messageData = new ArrayList<String>();
      for(int i=0, n=messageIndexes.size(); i<n; ++i) {
        Integer idx = messageIndexes.get(i);
        messageData.add(document.getMessage(idx).getText());
      }

      // One config section feeds the options dialog, the file chooser and the writer settings, so
      // the options chosen in the dialog reach prepareXmlWriter.
      IConfig config = App.getInstance().getConfig("export-xml-dialog-document-frame");

      JExportXMLDialog dlg = new JExportXMLDialog(App.getInstance().getView());
      dlg.setConfig(config);
      dlg.setVisible(true);
      if(dlg.getDialogResult() != JOptionPane.OK_OPTION)
        return;

      File defaultFile = new File("export.xml");
      File file = FileChooser.getInstance().selectSaveFile(App.getInstance().getView(), config, "save.file.folder", "samples/xml", defaultFile, FileChooser.getXMLFileFilters());
      // A null file ends the export with nothing written.
      if(file == null)
        return;
      config.flush();
        
      // The extension is adjusted before the existence check, so the overwrite prompt tests the
      // name that will actually be written.
      file = FileHelper.appendExtensionIfNecessary(file, "xml");

      if(file.exists()) {
        int ret = JOptionPane.showConfirmDialog(App.getInstance().getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
        // Any answer other than YES, including closing the dialog, cancels the export.
        if(ret != JOptionPane.YES_OPTION)
          return;        
      }

      HL7XMLWriter2 writer = prepareXmlWriter(config);      

      // The XML is written to a temporary file first and copied to the target only after convert
      // and close return, so a conversion failure leaves an existing target file as it was.
      File tmpFile = File.createTempFile("out", ".out.tmp", App.getTemporaryFolder());
      FileOutputStream os = new FileOutputStream(tmpFile);
      writer.convert(messageData, os);
      os.close();
      FileHelper.copyFile(tmpFile, file);
      
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }
  }

  /**
   * Builds the XML writer: the schema comes from the model, the default and forced versions from
   * the app's main config (null when unset), and the batch tag, group style, empty-tag and
   * formatting options from the export config, which default to "BATCH", name style, false and
   * true.
   */
  private HL7XMLWriter2 prepareXmlWriter(IConfig config)
  {
    HL7XMLWriter2 writer = new HL7XMLWriter2();
    writer.setDefinitionFactory(App.getInstance().getModel().getSchema());
    writer.setDefaultVersion(App.getInstance().getConfig().getString("default.version", null));
    writer.setForcedVersion(App.getInstance().getConfig().getString("forced.version", null));
    writer.setBatchTagName(config.getString("batch.tag.name", "BATCH"));
    // group tag style: 2 = by number, 1 = by name
    if("number".equals(config.getString("group.tag.style", "name")))
      writer.setGroupTagStyle(2);
    else
      writer.setGroupTagStyle(1);
    // Empty tags are left out unless "include.empty.tags" is set, and the output is formatted
    // unless "format.output" is false.
    writer.setIncludeEmptyNodes(config.getBoolean("include.empty.tags", false));
    writer.setFormatOutput(config.getBoolean("format.output", true));
    return writer;
  }

  /**
   * Puts the selected messages on the system clipboard, with the newlines in each text replaced by
   * the document's segment delimiter and one more delimiter after each message: two messages A and
   * B give A, delimiter, B, delimiter.
   */
  public void copyContent()
  {
    try {
      Document document = frame.getDocument();
      if(document == null)
        return;
      List<Integer> messageIndexes = frame.getSelectedMessageIndexesList();
      if(messageIndexes.isEmpty())
        return;
      
      String newline = document.getSegmentDelimiter();
      StringBuffer sb = new StringBuffer();
      for(int i=0; i<messageIndexes.size(); ++i) {
        String data = document.getMessage(messageIndexes.get(i)).getText();
        data = StringHelper.replaceNewlines(data, newline);
        sb.append(data);
        sb.append(newline);
      }

      StringSelection stringSelection = new StringSelection(sb.toString());
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // A null owner means no callback runs when another program later replaces the clipboard
      // contents.
      clipboard.setContents(stringSelection, null);
      
    } catch(Exception e) {
      log.log(Level.SEVERE, "Error", e);
    }    
  }

  /**
   * Returns the frame's current document, which may be null.
   */
  private Document getActiveDocument() {
    return frame.getDocument();
  }

  /**
   * Returns true, so the editing commands always get past this check.
   */
  private boolean isEditingAllowed()
  {
    return true;
  } 

  /**
   * Returns true, so exportXml always gets past this check.
   */
  private boolean isXMLExportAllowed()
  {
    return true;
  } 

  public void unlock() {
  }

  public void lock() {
  }

}
