/*
 * Exercises the General, Editor, Delimiters and Encoding settings pages against one IConfig. Each
 * page is initialised from the config and its controls are changed, then apply writes them back
 * and flushCache saves them to the folder. New pages initialised from a second ConfigFactory on
 * the same folder stand in for a restart, and must show every changed value. Every init call gets
 * null as its first argument.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eldera.sevenedit.util.config.ConfigFactory;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.document.SegmentDelimiter;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsPagesTest {

	/**
	 * Values changed on the General, Editor, Delimiters and Encoding pages of Edit > Settings are
	 * stored, and the pages show them again after a restart.
	 */
	@Test
	void changedSettingsAreReadBackAfterARestart(@TempDir File dir) {
		ConfigFactory factory = new ConfigFactory(dir);
		IConfig config = factory.getConfig("main");
		GeneralPage general = new GeneralPage();
		EditorPage editor = new EditorPage();
		DelimitersPage delimiters = new DelimitersPage();
		EncodingPage encoding = new EncodingPage();
		// Each page reads its starting values from config here, and the setters below then change
		// them.
		general.init(null, config);
		editor.init(null, config);
		delimiters.init(null, config);
		encoding.init(null, config);

		general.setDefaultVersion("2.4");
		general.setCheckForUpdates(false);
		editor.segmentNameColorButton.setColor(Color.RED);
		// The field delimiter is typed into the text field and read back as that field's text.
		delimiters.getFieldDelimiterField().setText("#");
		delimiters.segmentDelimiterCombobox.setSelectedItem(SegmentDelimiter.UNIX);
		encoding.setNewDocumentEncoding("windows-1252");
		encoding.setDefaultOpenFileEncoding("ISO-8859-1");
		// Each apply writes into the shared config; a single flushCache after the last apply saves
		// all four pages.
		general.apply();
		editor.apply();
		delimiters.apply();
		encoding.apply();
		factory.flushCache();

		// A new factory, so the values come from the folder rather than from the first factory's
		// cache.
		IConfig reloaded = new ConfigFactory(dir).getConfig("main");
		general = new GeneralPage();
		editor = new EditorPage();
		delimiters = new DelimitersPage();
		encoding = new EncodingPage();
		general.init(null, reloaded);
		editor.init(null, reloaded);
		delimiters.init(null, reloaded);
		encoding.init(null, reloaded);
		assertEquals("2.4", general.getDefaultVersion());
		assertFalse(general.isCheckForUpdates());
		assertEquals(Color.RED, editor.segmentNameColorButton.getColor());
		assertEquals("#", delimiters.getFieldDelimiterField().getText());
		assertEquals(SegmentDelimiter.UNIX, delimiters.segmentDelimiterCombobox.getSelectedItem());
		assertEquals("windows-1252", encoding.getNewDocumentEncoding());
		assertEquals("ISO-8859-1", encoding.getDefaultOpenFileEncoding());
	}
}
