/*
 * Drives ImportDefinitionsWizard from start to finish. A message definition is written to a .dfx
 * file, a copy of the shipped definition file is opened in the shared DefinitionEditor, and the
 * wizard is moved page by page by clicking its Next button. The imported definition is then read
 * back from the editor's model for version 2.5. Because the editor is one shared instance across
 * tests, restoreHome clears its modified flag and also closes the ScratchHome created with each
 * test instance.
 */
package com.eldera.sevenedit.tools.dfnedit.wizards.dfn.import2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.db.defs.io.dfx.DFXWriter;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportDefinitionsWizardTest {

	@TempDir
	Path dir;
	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own
	 * ScratchHome, which restoreHome closes.
	 */
	ScratchHome home = new ScratchHome();

	/** The shared editor is left without unsaved changes, so that no later open asks to save them. */
	@AfterEach
	void restoreHome() {
		DefinitionEditor.getInstance().getModel().setModified(false);
		home.close();
	}

	@Test
	void exportedDefinitionsAreListedAndImportedIntoTheChosenVersion() throws Exception {
		// A minimal definition with a single MSH entry that must occur exactly once.
		MessageDefinition message = new MessageDefinition("ZQA_Z01", "2.5", "Custom message");
		SegmentEntry msh = new SegmentEntry("MSH");
		msh.setType(SegmentEntry.TYPE_SINGLE_SEGMENT);
		msh.setMinCount(1);
		msh.setMaxCount(1);
		message.addSegmentEntry(msh);
		File exchange = dir.resolve("custom.dfx").toFile();
		try (OutputStream os = new FileOutputStream(exchange)) {
			// Only the message definition is exported, and both other lists are empty.
			new DFXWriter(List.of(message), List.<SegmentDefinition>of(), List.of()).write(os);
		}
		File definitions = dir.resolve("models.dfn").toFile();
		// The shipped file is copied into the temporary folder, and it is that copy the editor
		// opens.
		Files.copy(new File("data/models/models.dfn").toPath(), definitions.toPath());
		DefinitionEditorController controller = DefinitionEditor.getInstance().getController();
		// The import lands in the model of the file the editor has open, and that model is read
		// back after the wizard closes.
		controller.open(definitions);

		SwingUtilities.invokeAndWait(() -> {
			ImportDefinitionsWizard wizard = new ImportDefinitionsWizard();
			try {
				wizard.setVersions(List.of("2.5"));
				wizard.setSelectedVersion("2.5");
				// laid out as when it is shown
				wizard.addNotify();
				wizard.validate();
				wizard.selectFilePage.getFilePathField().setText(exchange.getPath());
				// The file path is set before this Next, and the page reached afterwards lists the
				// definitions read from that file.
				next(wizard).doClick();

				// the listed definitions show as rows, not only in the table model
				JTable table = wizard.selectDefinitionPage.getMessageTable();
				assertSame(wizard.selectDefinitionPage, wizard.getCurrentPage());
				assertEquals(1, table.getRowCount());
				assertEquals("ZQA_Z01", table.getValueAt(0, 1));
				// A table with zero height would show no rows even though its model holds one.
				assertTrue(table.getHeight() >= table.getRowHeight());

				wizard.selectDefinitionPage.getSelectAllButton().doClick();
				next(wizard).doClick();
				// After selecting all and moving past two more pages, the wizard must stand on its
				// done page, and the import has happened by then.
				next(wizard).doClick();
				assertSame(wizard.importDonePage, wizard.getCurrentPage());
			} finally {
				wizard.dispose();
			}
		});
		DefinitionFileVersionModel version = DefinitionEditor.getInstance().getModel().getDefinitionFileModel().findVersionModelById("2.5");
		MessageDefinition imported = version.findMessageDefinitionByName("ZQA_Z01");
		assertNotNull(imported);
		assertEquals("Custom message", imported.getDescription());
		assertEquals("MSH", imported.getSegmentEntry(0).getName());
		// The import marks the editor's model as modified, and restoreHome resets that flag.
		assertTrue(DefinitionEditor.getInstance().getModel().isModified());
	}

	/**
	 * Searches the component tree depth-first for a button labelled exactly "Next >" and returns
	 * null if there is none, in which case the caller's doClick throws.
	 */
	private static AbstractButton next(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && "Next >".equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton button = next((Container) component);
				if (button != null) return button;
			}
		}
		return null;
	}
}
