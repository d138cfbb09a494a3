package com.eldera.sevenedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.util.config.IConfig;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppTest {

	@Test
	void definitionAndTableFilesComeFromTheSettingsElseTheShippedOnes(@TempDir File home) {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			App app = App.getInstance();
			IConfig config = app.getConfig();
			config.setString("definition.file", null);
			config.setString("table.file", null);
			assertEquals("data/models/models.dfn", app.getDefinitionFileName());
			assertEquals("data/tables/tables.tbl", app.getTableFileName());

			config.setString("definition.file", "custom/v25.dfn");
			config.setString("table.file", "custom/v25.tbl");
			assertEquals("custom/v25.dfn", app.getDefinitionFileName());
			assertEquals("custom/v25.tbl", app.getTableFileName());
			config.setString("definition.file", null);
			config.setString("table.file", null);
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}
