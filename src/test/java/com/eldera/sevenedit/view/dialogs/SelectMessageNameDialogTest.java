package com.eldera.sevenedit.view.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SelectMessageNameDialogTest {

	/**
	 * Structure > Change > Message Name on a message whose name the definitions do not list
	 * offers that name, so OK without a change keeps it.
	 */
	@Test
	void nameNotInTheDefinitionsIsKept() throws Exception {
		ScratchHome home = new ScratchHome();
		DefinitionFileFactory factory = new DefinitionFileFactory(new File("data/models/models.dfn"));
		// A one-element array lets the lambda hand out the dialog it builds on the event thread.
		SelectMessageNameDialog[] dlg = new SelectMessageNameDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				// as the structure and messages frames set it up
				dlg[0] = new SelectMessageNameDialog();
				dlg[0].setDefinitionFactory(factory);
				dlg[0].setMessageVersion("2.5");
				dlg[0].setMessageName("ZZZ_Z01");
			});
			// the list the dialog fills once it is up
			SwingUtilities.invokeAndWait(() -> {
			});
			// Read after the queued fill has run, so the fill must have kept the unlisted name.
			assertEquals("ZZZ_Z01", dlg[0].getMessageName());
		} finally {
			SwingUtilities.invokeAndWait(() -> dlg[0].dispose());
			home.close();
		}
	}
}
