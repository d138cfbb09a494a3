package com.eldera.sevenedit.tools.dfnedit.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionEditorControllerTest {

	@TempDir
	Path dir;
	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	@Test
	void definitionFileEditedSavedAndReopened() throws Exception {
		DefinitionEditorController controller = new DefinitionEditor().getController();
		File original = dir.resolve("models.dfn").toFile();
		Files.copy(new File("data/models/models.dfn").toPath(), original.toPath());
		controller.open(original);

		DefinitionFileVersionModel version = controller.getModel().getDefinitionFileModel().getSelectedVersionModel();
		SegmentDefinition pid = version.getSegmentDefinitionByName("PID");
		pid.setDescription("Patient Identification (edited)");
		version.fireSegmentDefinitionChanged(pid);
		SegmentDefinition zpi = new SegmentDefinition("ZPI", version.getId(), "Custom Patient Data");
		FieldEntry entry = new FieldEntry("ST");
		entry.setDescription("Nickname");
		entry.setMaxLength(20);
		zpi.addFieldEntry(entry);
		version.addSegmentDefinition(zpi);
		controller.getModel().setModified(true);

		File saved = dir.resolve("edited.dfn").toFile();
		assertTrue(controller.save(saved, false));
		assertFalse(controller.getModel().isModified());
		assertEquals(saved.getAbsolutePath(), controller.getModel().getFile().getAbsolutePath());
		assertTrue(controller.closeFile());

		controller.open(saved);
		version = controller.getModel().getDefinitionFileModel().getSelectedVersionModel();
		assertEquals("Patient Identification (edited)", version.getSegmentDefinitionByName("PID").getDescription());
		SegmentDefinition reread = version.getSegmentDefinitionByName("ZPI");
		assertNotNull(reread);
		assertEquals("Custom Patient Data", reread.getDescription());
		assertEquals(1, reread.getFieldEntriesCount());
		assertEquals("ST", reread.getFieldEntry(0).getName());
		assertEquals(20, reread.getFieldEntry(0).getMaxLength());
		// the original file is untouched
		assertEquals(null, new DefinitionFileFactory(original).getSegmentDefinition(version.getId(), "ZPI"));
	}
}
