/*
 * Adds a generated message to a document. It collects header values in a dialog, picks an insert
 * position, builds the message text with MessageGenerator2 from a MessageInfo, and inserts it. It
 * then selects the new message in the messages frame. Cancelling either dialog returns without any
 * change.
 */
package com.eldera.sevenedit.model.util;

import javax.swing.JOptionPane;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.view.dialogs.AddMessageOptionsDialog;
import com.eldera.sevenedit.view.dialogs.NewMessageDialog;
import com.eldera.sevenedit.view.document.Document;

public class AddMessageHelper {

	private static final String NEW_MESSAGE_INSERT_MODE = "new.message.insert.mode";
	App application;

	public AddMessageHelper(App application) {
		this.application = application;
	}

	/**
	 * Index -1 makes the overload below choose the position itself.
	 */
	public void addMessage(Document document) {
		addMessage(document, -1);
	}

	public void addMessage(Document document, int msgIdx) {
		NewMessageDialog dlg = new NewMessageDialog(App.getInstance().getView());
		dlg.setSchema(application.getModel().getSchema());
		dlg.setConfig(application.getConfig("new-message-dialog"));
		dlg.setVisible(true);
		if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
			return;
		}

		// -1 means no position was given: with a current message the user chooses one, and with
		// none the message goes first, at index 0.
		if (msgIdx == -1) {
			if (document.getCurrentMessageIndex() != -1) {
				AddMessageOptionsDialog optionsDialog = new AddMessageOptionsDialog(
						application.getView());
				// modes: 1 - before selected, 2 - after selected, 3 - first, 4 - last
				optionsDialog.setMode(App.getInstance().getConfig()
						.getInteger(NEW_MESSAGE_INSERT_MODE, AddMessageOptionsDialog.POSITION_DOCUMENT_END));
				optionsDialog.setVisible(true);
				if (optionsDialog.getDialogResult() != JOptionPane.OK_OPTION) {
					return;
				}
				// The chosen mode is stored so the options dialog opens on it next time; until
				// then it defaults to document end.
				App.getInstance().getConfig()
						.setInteger(NEW_MESSAGE_INSERT_MODE,
								optionsDialog.getMode());
				int currentMsgIdx = document.getCurrentMessageIndex();
				if (optionsDialog.getMode() == AddMessageOptionsDialog.POSITION_DOCUMENT_BEGINNING) {
					msgIdx = 0;
				} else if (optionsDialog.getMode() == AddMessageOptionsDialog.POSITION_DOCUMENT_END) {
					msgIdx = document.getMessagesCount();
				} else if (optionsDialog.getMode() == AddMessageOptionsDialog.POSITION_BEFORE_CURRENT_MESSAGE) {
					msgIdx = currentMsgIdx;
				} else if (optionsDialog.getMode() == AddMessageOptionsDialog.POSITION_AFTER_CURRENT_MESSAGE) {
					// Example: with message 3 current, after-current gives 4 and before-current
					// gives 3.
					msgIdx = currentMsgIdx + 1;
				}
			} else {
				msgIdx = 0;
			}
		}

		// Delimiters come from configuration, falling back to the string form of a new Delimiters
		// object.
		Delimiters delims = Delimiters.parse(application
				.getConfig()
				.getString("default.data.delimiters", new Delimiters().asString()));
		MessageInfo info = new MessageInfo();
		info.setType(dlg.getMessageType());
		info.setVersion(dlg.getMessageVersion());
		info.setDelimiters(delims);
		info.setControlId(dlg.getControlId());
		info.setDate(dlg.getDateTimeValue());
		info.setSendingApplication(dlg.getSender());
		info.setSendingFacility(dlg.getSenderFacility());
		info.setReceivingApplication(dlg.getReceiver());
		info.setReceivingFacility(dlg.getReceiverFacility());
		info.setProcessingId(dlg.getProcessingId());

		MessageGenerator2 generator = new MessageGenerator2(application.getModel().getSchema());
		generator.setAddRequiredSegments(dlg.isAddRequiredSegments());
		String messageData = generator.generate(info);

		// The same index then selects the new message and scrolls to it.
		document.addMessage(msgIdx, messageData);
		App.getInstance().getView().showMessagesFrame();
		App.getInstance().getView().getMessagesFrame().setSelectedMessageIndex(msgIdx);
		App.getInstance().getView().getMessagesFrame().scrolToRow(msgIdx);
	}

}
