/*
 * Carries out user actions on the messages selected in the active document: opening, adding,
 * removing, duplicating, changing delimiters, name or version, sending, copying to other
 * documents, XML export and copying to the clipboard. Each public action reads the active document
 * from the application model and its selection from the document structure model. Many actions
 * then ask for input through a modal dialog and apply the change as an edit run through that
 * document's undo manager, so one undo reverts it. The add, remove, duplicate and change actions
 * first ask the active edition whether editing is allowed. Every public action catches all
 * exceptions and logs them as unexpected errors instead of passing them to the caller.
 */
package com.eldera.sevenedit.structure.document.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.view.dialogs.JSelectSenderProfileDialog;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.AddMessagesEdit;
import com.eldera.sevenedit.model.document.edit.DuplicateMessageEdit;
import com.eldera.sevenedit.model.document.edit.RemoveMessagesEdit;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.structure.document.view.MessageRow;
import com.eldera.sevenedit.structure.document.view.dialogs.JExportXMLDialog;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageDelimitersEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageNameEdit;
import com.eldera.sevenedit.structure.message.model.edit.ChangeMessageVersionEdit;
import com.eldera.sevenedit.structure.message.view.StructureFrame;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.dialogs.JChangeMessageDelimitersDialog;
import com.eldera.sevenedit.view.dialogs.JSelectDocumentDialog2;
import com.eldera.sevenedit.view.dialogs.JSelectMessageNameDialog;
import com.eldera.sevenedit.view.dialogs.JSelectMessageVersionDialog;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;
import com.eldera.sevenedit.xml.HL7XMLWriter2;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class DocumentFrameController
{
    /**
     * Gives every action its model, main view, log, configs and file locations.
     */
    Application application;
    StructureFrame view;
    MessageStructureFrameModel model;
    
    
    public DocumentFrameController(Application application)
    {
        this.application = application;
    }
    
    
    /**
     * Makes the first selected message the document's current message. With no active document or
     * an empty selection it returns without any warning.
     */
    public void open()
    {
        try
        {
            Document document = application.getModel().getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
                return;
            
            Message message = messages.get(0);
            if(message==null)
                return;
            
            application.getModel().getActiveDocument().setCurrentMessage(message);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    public void addMessage()
    {
        try
        {
            if(!isEditingAllowed())
                return;
            
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            // Using the message count as the index appends the message; with 3 messages it goes to
            // index 3.
            int msgIdx = document.getMessagesCount();
            
            // The insertion itself is delegated to AddMessageHelper with the chosen index.
            new AddMessageHelper(application).addMessage(document,msgIdx);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }

    public void addMessageBefore()
    {
        try
        {
            if(!isEditingAllowed())
                return;
     
            Document document = getActiveDocument();
            if(document==null)
                return;
         
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select a message first.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
        
            // Only the first selected message sets the position, and inserting at its own index
            // puts the new message ahead of it.
            Message message = messages.get(0);
            int msgIdx = document.getMessageIndex(message);
              
            new AddMessageHelper(application).addMessage(document,msgIdx);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    public void addMessageAfter()
    {
        try
        {
            if(!isEditingAllowed())
                return;
     
            Document document = getActiveDocument();
            if(document==null)
                return;
         
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select a message first.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
        
            Message message = messages.get(0);
            // Adding 1 places the new message right after the first selected one. If that message
            // is last, for example index 2 in a document of 3, the index is 3, which equals the
            // count and appends.
            int msgIdx = document.getMessageIndex(message)+1;
            
            new AddMessageHelper(application).addMessage(document,msgIdx);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    /**
     * Removes the whole selection as one undoable edit. Unlike most other actions, an empty
     * selection returns without a warning.
     */
    public void removeMessages()
    {
        try
        {
            if(!isEditingAllowed())
                return;
     
            Document document = application.getModel().getActiveDocument();
            if(document==null)
                return;
         
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
                return;
         
            RemoveMessagesEdit edit = new RemoveMessagesEdit(document,messages);
            document.getUndoManager().execute(edit);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }

    public void duplicateMessage()
    {
        try
        {
            if(!isEditingAllowed())
                return;
             
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to duplicate.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            // The whole selection goes into a single edit, so one undo removes all the copies.
            DuplicateMessageEdit edit = new DuplicateMessageEdit(document,messages);
            document.getUndoManager().execute(edit);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    public void changeDelimiters()
    {
        try
        {
            if(!isEditingAllowed())
                return;
            
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            // The dialog starts from the delimiters that the first selected message declares in
            // its own data, but the chosen delimiters are then applied to every selected message.
            Delimiters delimiters = getMessageDelimiters(messages.get(0));
            
            JChangeMessageDelimitersDialog dlg = new JChangeMessageDelimitersDialog(application.getView());
            dlg.setDelimiters(delimiters);
            // Points the dialog at the delimiter profiles file taken from the application's file
            // list.
            dlg.setProfilesFile(application.getFiles().getDataDelimitersProfileFile());
            dlg.setVisible(true);
            // Any dialog result other than RESULT_AFFIRMED cancels the action.
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;
            
            delimiters = dlg.getDelimiters();
            // A null result, even from an affirmed dialog, is treated like a cancel.
            if(delimiters==null)
                return;
            
            ChangeMessageDelimitersEdit edit = new ChangeMessageDelimitersEdit(document,messages,delimiters);
            document.getUndoManager().execute(edit);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    /**
     * Asks which sender profile to use, preselecting the profile currently selected in the sender
     * model, then hands the document and the selected messages to the sender controller.
     */
    public void sendMessages()
    {
        try
        {
            Document document = getActiveDocument();
            if(document==null)
                return;

            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            SenderModel senderModel = application.getModel().getSenderModel();
            SenderProfile profile = senderModel.getSelectedProfile();
            // When the sender model has no selected profile yet, a null name is passed to the
            // dialog.
            String profileName = (profile!=null)? profile.getName() : null;
            
            JSelectSenderProfileDialog dlg = new JSelectSenderProfileDialog(application.getView());
            dlg.setProfilesFile(application.getFiles().getSenderProfilesFile());
            dlg.setSelectedProfile(profileName);
            dlg.setVisible(true);
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;
            
            profileName = dlg.getSelectedProfile();
            // The name returned by the dialog is looked up again in the sender model. If no
            // profile matches, sending stops without a message.
            profile = senderModel.findProfileByName(profileName);
            if(profile==null)
                return;
            // Storing the match as the selected profile makes it the preselection the next time
            // this action runs.
            senderModel.setSelectedProfile(profile);
            
            application.getController().getSenderController().sendMessages(profile,document,messages);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    /**
     * Parses the message's raw data with MSxStructure and returns the delimiters of the parsed
     * message. parse is called first so that getMessage reflects the data.
     */
    private Delimiters getMessageDelimiters(Message message)
    {
        MSxStructure structure = new MSxStructure(message.getData());
        structure.parse();
        return structure.getMessage().getDelimiters();
    }
    
    public void changeMessageName()
    {
        try
        {
            if(!isEditingAllowed())
                return;
            
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to change name.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            Message message = messages.get(0);
            // The starting name and version come from the MSH segment of the first selected
            // message, with segments split on carriage return.
            String msh  = Util.findMSH(message.getData().toString(), "\r");
            String messageName = Util.parseMessageName(msh);
            String messageVersion = Util.parseMessageVersion(msh);
    
            JSelectMessageNameDialog dlg = new JSelectMessageNameDialog(application.getView());
            dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
            dlg.setMessageVersion(messageVersion);
            dlg.setMessageName(messageName);
            dlg.setVisible(true);
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;
            
            messageName = dlg.getMessageName();
            messageVersion = dlg.getMessageVersion();
            
            // The chosen name is applied to every selected message through one undoable edit on
            // the active document.
            ChangeMessageNameEdit edit = new ChangeMessageNameEdit(getActiveDocument(),messages,messageName);
            getActiveDocument().getUndoManager().execute(edit);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }    
    
    public void changeMessageVersion()
    {
        try
        {
            if(!isEditingAllowed())
                return;
            
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to change version.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            Message message = messages.get(0);
            // The dialog starts from the version found in the first selected message's MSH
            // segment.
            String msh  = Util.findMSH(message.getData().toString(), "\r");
            String messageVersion = Util.parseMessageVersion(msh);
    
            JSelectMessageVersionDialog dlg = new JSelectMessageVersionDialog(application.getView());
            dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
            dlg.setVersion(messageVersion);
            dlg.setVisible(true);
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;
            messageVersion = dlg.getVersion();
            
            // The chosen version is applied to all selected messages as one undoable edit.
            ChangeMessageVersionEdit edit = new ChangeMessageVersionEdit(getActiveDocument(),messages,messageVersion);
            getActiveDocument().getUndoManager().execute(edit);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }

    /**
     * Builds a new document from the raw text of the selected messages and copies the segment
     * delimiter, charset and batch settings from the source. It then adds the new document to the
     * model and makes it active. This action has no edition check.
     */
    public void copyToNewDocument()
    {
        try
        {
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to create a new document.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            ArrayList<String> messageData = new ArrayList<String>();
            
            for(int i = 0, n=messages.size(); i<n; i++)
            {
                messageData.add(messages.get(i).getDataAsString());
            }
            
            Document newDocument = new Document(messageData);
            newDocument.setSegmentDelimiter(document.getSegmentDelimiter());
            newDocument.setCharset(document.getCharset());
            newDocument.setUseBatchSegments(document.isUseBatchSegments());
            // The batch segment map is copied, so a later change to one document's map doesn't
            // show in the other; a null map stays null.
            newDocument.setBatchSegments(cloneMap(document.getBatchSegments()));
            // Every message of the new document starts selected, so the actions in this class then
            // act on the whole copy.
            newDocument.getDocumentStructureModel().setSelectedMessages(newDocument.getMessages());            
            application.getModel().addDocument(newDocument);
            application.getModel().setActiveDocument(newDocument);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }

    
    public void copyToDocument()
    {
        try
        {
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to copy.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            ArrayList<Message> newMessages = new ArrayList<Message>();
            
            // New Message objects are built from each message's text, so the target gets its own
            // instances and not the source's objects.
            for(int i = 0, n=messages.size(); i<n; i++)
            {
                newMessages.add(new Message(messages.get(i).getDataAsString()));
            }

            JSelectDocumentDialog2 dlg = new JSelectDocumentDialog2();
            dlg.setDocuments(application.getModel().getDocuments());
            // The source document is preselected; confirming it appends the copies to the end of
            // the same document.
            dlg.setSelectedDocument(document);
            dlg.setVisible(true);
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;
            
            Document targetDocument = dlg.getSelectedDocument();
            
            // Appends at the target's current end through the target's own undo manager, so only
            // undo in the target reverts it.
            AddMessagesEdit edit = new AddMessagesEdit(targetDocument,targetDocument.getMessagesCount(),newMessages);
            targetDocument.getUndoManager().execute(edit);
            
            // The target becomes the active document afterwards, whichever document was active
            // before.
            application.getModel().setActiveDocument(targetDocument);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    /**
     * Copies into a new HashMap. Strings are immutable, so this shallow copy fully separates the
     * two maps; null in gives null out.
     */
    private Map<String,String> cloneMap(Map<String,String> map)
    {
        return (map!=null) ? new HashMap<String,String>(map) : null;
    }

    public void refresh()
    {
        try
        {
            // Delegates to the messages frame of the main view; any failure is logged like the
            // other actions.
            application.getView().getMessagesFrame().refresh();
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    
    public void showMessageDefinition()
    {
        try
        {
            // Uses its own edition check rather than the editing permission used by the change
            // actions.
            if(!EditionManager.getInstance().getActiveEdition().checkAllowed(6))
                return;
            
            // Works from the row selected in the messages table, not from the document structure
            // model selection that the other actions use.
            MessageRow messageNode = application.getView().getMessagesFrame().getMessagesTable().getSelectedMessageRow();
            if(messageNode==null)
                return;
            
            MessageInfo messageInfo = messageNode.getMessageInfo();
            
            // The definition lookup serves as an existence check for this version and name. If the
            // factory has no definition, nothing opens.
            MessageDefinition messageDefinition = application.getModel().getDefinitionFactory().getMessageDefinition(messageInfo.getVersion(),messageInfo.getName());
            if(messageDefinition==null)
                return;
            
            // The definition file name comes from the definition.file key of the "main" config,
            // with the model's default file name as the fallback.
            String fileName = application.getConfig("main").getString("definition.file",ModelImpl.defaultDefinitionFileName);
            
            DefinitionEditor.getInstance().openMessageDefinition(fileName,messageInfo.getVersion(),messageInfo.getName());
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    public void exportXml()
    {
        try
        {
            // Export is gated by its own edition check, separate from the editing permission.
            if(!isXMLExportAllowed())
                return;
            
            Document document = getActiveDocument();
            if(document==null)
                return;
            
            List<Message> messages = document.getDocumentStructureModel().getSelectedMessages();
            if(messages==null || messages.size()==0)
            {
                JOptionPane.showMessageDialog(application.getView(),"Select one or more messages to export.","Warning",JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            ArrayList<String> messageData = new ArrayList<String>();
            
            for(int i = 0, n=messages.size(); i<n; i++)
            {
                messageData.add(messages.get(i).getData().toString());
            }

            // One config section is shared by the export options dialog, the file chooser and the
            // XML writer settings in prepareXmlWriter.
            IConfig config = application.getConfig("export-xml-dialog-document-frame");
            
            JExportXMLDialog dlg = new JExportXMLDialog(application.getView());
            dlg.setConfig(config);
            dlg.setVisible(true);
            if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED)
                return;

            File defaultFile = new File("export.xml");
            // The chooser gets the save.file.folder key and samples/xml as its folder settings,
            // with export.xml as the default file. A null result means no file was chosen.
            File file = FileChooser.getInstance().selectSaveFile(application.getView(),config,"save.file.folder","samples/xml",defaultFile,FileChooser.getXMLFileFilters());
            if(file==null)
                return;

            // The config is flushed as soon as a file is chosen and before the overwrite prompt,
            // so whatever the dialog and chooser stored there persists even if the user then
            // declines to overwrite.
            config.flush();
            
            file = FileHelper.appendExtensionIfNecessary(file,"xml");
            
            // The existence check runs after the extension step, so it tests the final file name.
            if(file.exists())
            {
                int ret = JOptionPane.showConfirmDialog(application.getView(),"File '" + file.getName() + "' exists.\nOverwrite?","Confirm",JOptionPane.YES_NO_OPTION);
                if(ret!=JOptionPane.YES_OPTION)
                    return;
            }

            HL7XMLWriter2 writer = prepareXmlWriter(config);
            
            // Write to a temporary file first, then copy over the target
            File tmpFile = File.createTempFile("out",".out.tmp",application.getTemporaryFolder());
            FileOutputStream os = new FileOutputStream(tmpFile);
            writer.convert(messageData,os);
            os.close();
            
            // The target is only touched after conversion has finished. If conversion throws,
            // copyFile is never reached and any existing file keeps its old contents.
            FileHelper.copyFile(tmpFile,file);
        }
        catch(Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }
    
    /**
     * Default and forced versions come from the application's main config and may be null. The
     * other settings come from the export config section, with the defaults BATCH, style name, no
     * empty tags and formatted output.
     */
    private HL7XMLWriter2 prepareXmlWriter(IConfig config)
    {
        HL7XMLWriter2 writer = new HL7XMLWriter2();
        writer.setDefinitionFactory(application.getModel().getDefinitionFactory());
        writer.setDefaultVersion(application.getConfig().getString("default.version", null));
        writer.setForcedVersion(application.getConfig().getString("forced.version", null));
        writer.setBatchTagName(config.getString("batch.tag.name", "BATCH"));
        
        String groupTagStyle = config.getString("group.tag.style","name");
        // The style value "number" selects 2. Any other value, including the default "name",
        // selects 1.
        if("number".equals(groupTagStyle))
        {
            writer.setGroupTagStyle(2);
        }
        else
        {
            writer.setGroupTagStyle(1);
        }
        
        writer.setIncludeEmptyNodes(config.getBoolean("include.empty.tags",false));
        writer.setFormatOutput(config.getBoolean("format.output",true));
        return writer;
    }
    
    /**
     * Joins the text of the selected messages and puts it on the system clipboard as plain text.
     * An empty selection leaves the clipboard unchanged.
     */
    public void copyContent()
    {
        try
        {
            Document document = application.getModel().getActiveDocument();
            if(document==null)
                return;
            
                
            List<Message> selectedMessages = document.getDocumentStructureModel().getSelectedMessages();
            if(selectedMessages==null || selectedMessages.size()==0)
                return;

            String newline = document.getSegmentDelimiter();
            StringBuffer sb = new StringBuffer();
            
            for(int i = 0; i<selectedMessages.size(); i++)
            {
                Message message = selectedMessages.get(i);
                String data = message.getDataAsString();
                // Each carriage-return segment break becomes the document's segment delimiter, and
                // another delimiter follows every message. With delimiter \r\n, the message
                // "MSH|a\rPID|b" becomes "MSH|a\r\nPID|b\r\n".
                data = StringHelper.replaceAll(data,"\r",newline);
                sb.append(data);
                sb.append(newline);
            }

            StringSelection stringSelection = new StringSelection(sb.toString());
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // With a null owner, nothing here is told when other content later replaces the
            // clipboard.
            clipboard.setContents(stringSelection,null);
       }
        catch (Exception e)
        {
            application.getLog().logError("Unexpected error.",e);
        }
    }    
    
    private Document getActiveDocument()
    {
        return application.getModel().getActiveDocument();
    }
    
    /**
     * The permission is queried from EditionManager on every call rather than cached, so a change
     * of the active edition takes effect on the next action.
     */
    private boolean isEditingAllowed()
    {
        return EditionManager.getInstance().getActiveEdition().checkAllowed(1);
    }

    private boolean isXMLExportAllowed()
    {
        return EditionManager.getInstance().getActiveEdition().checkAllowed(8);
    }
    
    private boolean isSendAllowed()
    {
        return EditionManager.getInstance().getActiveEdition().checkAllowed(2);
    }
    
    
}
