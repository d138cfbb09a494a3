package com.eldera.sevenedit.view.frames.receiver.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.dialog.StandardDialog;

import org.junit.jupiter.api.Test;

class TcpIpOptionsDialogTest {

	/** Receiver profile > TCP/IP options: a cleared timeout is accepted as 0 (disabled) and read back as 0. */
	@Test
	void aBlankTimeoutIsReadAsDisabled() {
		TcpIpOptionsDialog dlg = new TcpIpOptionsDialog();
		try {
			// Starts from a non-zero value, so a 0 can only come from the cleared field.
			dlg.setTcpTimeout(30000);
			dlg.timeoutField.setText("");
			dlg.getOkButton().doClick();

			assertEquals(StandardDialog.RESULT_AFFIRMED, dlg.getDialogResult());
			assertEquals(0, dlg.getTcpTimeout());
		} finally {
			// Disposes the dialog even when an assertion fails.
			dlg.dispose();
		}
	}
}
