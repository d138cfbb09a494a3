/*
 * Adds one new message to a document interactively. A dialog is given the add-message-dialog
 * config node and the current header values. An optional second dialog picks where to insert, and
 * the generated text is then inserted through the document's undo manager. Header values are read
 * from and saved back to a CSV file in the config folder, and the insert mode is kept in the same
 * config node, so the next call starts from the last choices. Cancelling either dialog returns
 * before anything is saved or inserted.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.edit.AddMessagesEdit;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.structure.document.view.dialogs.JAddMessageDialog;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.dialogs.JAddMessageOptionsDialog;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddMessageHelper {
	
	Application application;
	
	public AddMessageHelper(Application application) {
		this.application = application;
	}
	
	/**
	 * Passing -1 asks the user where to insert, or inserts at index 0 when the document has no
	 * current message.
	 */
	public void addMessage(Document document) {
		addMessage(document, -1);
	}
	
	public void addMessage(Document document, int msgIdx) {
		File messageHeaderFieldValuesFile = new File(application.getConfigFolder(), "default_message_header_field_values.csv");
		IConfig config = application.getConfig("add-message-dialog");
		Map<String, String> mshFieldValues = readMap(messageHeaderFieldValuesFile);
		// A null map, which readMap also returns after a logged read failure, falls back to four
		// built-in header values.
		if(mshFieldValues == null) {
			mshFieldValues = new HashMap<String, String>();
			mshFieldValues.put("MSH-3", "msgtool.example");
			mshFieldValues.put("MSH-5", "msgtool.example");
			mshFieldValues.put("MSH-10", "MSG00001");
			mshFieldValues.put("MSH-11", "P");
		}
		JAddMessageDialog dlg = new JAddMessageDialog(Application.getInstance().getView());
		dlg.setDefinitionFactory(application.getModel().getDefinitionFactory());
		dlg.setDataDelimitersProfilesFile(application.getFiles().getDataDelimitersProfileFile());
		dlg.setConfig(config);
		dlg.setMessageHeaderValues(mshFieldValues);
		dlg.setVisible(true);
		// A result other than RESULT_AFFIRMED means cancelled; nothing is saved or inserted.
		if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
		// Example: with 5 messages and the current one at index 2, beginning gives 0, end gives 5,
		// before gives 2 and after gives 3. An explicit msgIdx from the caller skips this choice
		// entirely.
		if(msgIdx == -1) {
			if(document.getCurrentMessage()!=null) {
				JAddMessageOptionsDialog optionsDialog = new JAddMessageOptionsDialog(application.getView());
				// Without a saved choice the options dialog starts at the document end.
				optionsDialog.setMode(config.getInteger("insert.mode", JAddMessageOptionsDialog.POSITION_DOCUMENT_END));
				optionsDialog.setVisible(true);
				if(optionsDialog.getDialogResult()!=StandardDialog.RESULT_AFFIRMED) return;
				// The chosen mode is remembered for the next call and persisted by the flush
				// below.
				config.setInteger("insert.mode", optionsDialog.getMode());
				Message currentMessage = document.getCurrentMessage();
				int currentMsgIdx = document.getMessageIndex(currentMessage);
				if(optionsDialog.getMode()==JAddMessageOptionsDialog.POSITION_DOCUMENT_BEGINNING) msgIdx = 0;
				else if(optionsDialog.getMode()==JAddMessageOptionsDialog.POSITION_DOCUMENT_END) msgIdx = document.getMessagesCount();
				else if(optionsDialog.getMode()==JAddMessageOptionsDialog.POSITION_BEFORE_CURRENT_MESSAGE) msgIdx = currentMsgIdx;
				else if(optionsDialog.getMode()==JAddMessageOptionsDialog.POSITION_AFTER_CURRENT_MESSAGE) msgIdx = currentMsgIdx+1;
			} else {
				msgIdx = 0;
			}
		}
		config.flush();
		// The values are read back after the dialog closes, so the user's edits are both saved for
		// next time and used in the generated header.
		mshFieldValues = dlg.getMessageHeaderValues();
		saveMap(mshFieldValues, messageHeaderFieldValuesFile);
		String messageData = generateMessage(config, mshFieldValues);
		AddMessagesEdit edit = new AddMessagesEdit(document, msgIdx, new Message(messageData));
		document.getUndoManager().execute(edit);
	}
	private void saveMap(Map<String, String> map, File file) {
		try {
			if(map!=null) Util.saveMap(map, file);
		} catch(Exception e) {
			application.getLog().logError("Unable to store settings.", e);
		}
	}
	private Map<String, String> readMap(File file) {
		Map<String, String> result = null;
		try {
			result = Util.readMap(file);
		} catch(Exception e) {
			application.getLog().logError("Unable to read settings.", e);
		}
		return result;
	}
	/**
	 * Each delimiter is the first character of its config string, defaulting to | ^ ~ \ and &; an
	 * empty stored string would make charAt(0) throw.
	 */
	private String generateMessage(IConfig config, Map<String, String> mshFieldValues) {
		String messageName = config.getString("message.name", null);
		String messageVersion = config.getString("message.version", null);
		boolean addRequiredSegments = config.getBoolean("add.required.segments", false);
		String fieldDelim = config.getString("data.delim.fld", "|");
		String compDelim = config.getString("data.delim.comp", "^");
		String repDelim = config.getString("data.delim.rep", "~");
		String escDelim = config.getString("data.delim.esc", "\\");
		String subCompDelim = config.getString("data.delim.subc", "&");
		boolean fillMsh = config.getBoolean("fill.msh", true);
		
		MessageGenerator gen = new MessageGenerator();
		gen.setMessageName(messageName);
		gen.setMessageVersion(messageVersion);
		gen.setDelimiters(new Delimiters(fieldDelim.charAt(0),
				compDelim.charAt(0),
				repDelim.charAt(0),
				escDelim.charAt(0),
				subCompDelim.charAt(0)
			));
		gen.setAddRequiredSegments(addRequiredSegments);
		// The timestamp and the control ID are taken fresh for each generated message.
		gen.setDate(new Date());
		gen.setControlId(Util.generateControlId());
		gen.setDefinitionFactory(application.getModel().getDefinitionFactory());
		// When fill.msh is false, the dialog's header values are not passed to the generator.
		if(fillMsh) gen.setMessageHeaderFieldValues(mshFieldValues);
		return gen.generate();
	}
}
