/*
 * Treats each public static String field of HelpManager as a help id. For each one, it checks that
 * the help set's combined JavaHelp map knows the id, and that the page it maps to opens and
 * contains an HTML heading tag.
 */
package com.eldera.sevenedit.help;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.jupiter.api.Test;

class HelpManagerTest {

	@Test
	void everyHelpIdOpensAPageOfTheShippedHelpSet() throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			HelpSet helpSet = HelpManager.getInstance().getHelpSet();
			Map map = helpSet.getCombinedMap();
			for (Field field : HelpManager.class.getFields()) {
				// Skips public fields that are not static Strings; field.get(null) below only
				// works for static fields.
				if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) continue;
				String id = (String) field.get(null);
				// The id is passed as the failure message, so a failing assertion names the id
				// that broke.
				assertTrue(map.isValidID(id, helpSet), id);
				URL page = map.getURLFromID(Map.ID.create(id, helpSet));
				try (InputStream in = page.openStream()) {
					assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h"), id);
				}
			}
		}
	}
}
