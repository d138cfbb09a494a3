/*
 * Checks where App gets its definition and table file names. With the "definition.file" and
 * "table.file" keys cleared, it returns the shipped data files. With the keys set, it returns the
 * configured paths.
 */
package com.eldera.sevenedit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.util.config.IConfig;

import org.junit.jupiter.api.Test;

class AppTest {

	@Test
	void definitionAndTableFilesComeFromTheSettingsElseTheShippedOnes() {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			IConfig config = app.getConfig();
			try {
				config.setString("definition.file", null);
				config.setString("table.file", null);
				assertEquals("data/models/models.dfn", app.getDefinitionFileName());
				assertEquals("data/tables/tables.tbl", app.getTableFileName());

				config.setString("definition.file", "custom/v25.dfn");
				config.setString("table.file", "custom/v25.tbl");
				assertEquals("custom/v25.dfn", app.getDefinitionFileName());
				assertEquals("custom/v25.tbl", app.getTableFileName());
			} finally {
				config.setString("definition.file", null);
				config.setString("table.file", null);
			}
		}
	}
}
