/*
 * Checks that settings written through one ConfigFactory reach its folder and come back unchanged
 * from a second factory opened on the same folder, covering strings, integers, string arrays and
 * colours.
 */
package com.eldera.sevenedit.util.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFactoryTest {

	@Test
	void settingsSurviveFlushAndReload(@TempDir File folder) {
		ConfigFactory factory = new ConfigFactory(folder);
		IConfig config = factory.getConfig("main");
		config.setString("definition.file", "a=b.dfn");
		config.setInteger("recent.count", 7);
		// The two entries hold a comma, a space and double quotes, so the round trip only passes
		// if each stored entry keeps such characters as one value.
		config.setStrings("recent.files", new String[] { "x,y.hl7", "z \"q\".hl7" });
		config.setColor("color.segment", new Color(1, 2, 3));
		// The second factory reads the folder, so the values must be flushed to it before the
		// reload below.
		factory.flushCache();

		IConfig reloaded = new ConfigFactory(folder).getConfig("main");
		assertEquals("a=b.dfn", reloaded.getString("definition.file", null));
		assertEquals(7, reloaded.getInteger("recent.count", 0));
		assertArrayEquals(new String[] { "x,y.hl7", "z \"q\".hl7" }, reloaded.getStrings("recent.files", null));
		assertEquals(new Color(1, 2, 3), reloaded.getColor("color.segment", null));
	}
}
