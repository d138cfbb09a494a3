package com.eldera.sevenedit.view.frames.sender.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.jidesoft.dialog.StandardDialog;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class TcpIpOptionsDialogTest {

	/** Sender profile > TCP/IP options: a two-minute timeout, given in ms as the label asks, is accepted. */
	@Test
	void aTimeoutOfMinutesInMillisecondsIsAccepted() {
		TcpIpOptionsDialog dlg = new TcpIpOptionsDialog();
		try {
			// 120000 ms is two minutes.
			dlg.setTcpTimeout(120000);
			// a refused value opens a modal error box, which would hold the click
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> dlg.getOkButton().doClick());

			// RESULT_AFFIRMED shows that OK accepted the value and closed the dialog.
			assertEquals(StandardDialog.RESULT_AFFIRMED, dlg.getDialogResult());
			assertEquals(120000, dlg.getTcpTimeout());
		} finally {
			// Disposed in finally, so no dialog window is left behind for later tests.
			dlg.dispose();
		}
	}
}
