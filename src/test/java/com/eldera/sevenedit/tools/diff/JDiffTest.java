package com.eldera.sevenedit.tools.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDiffTest {

	@Test
	void menuAndToolbarFollowTheChosenView(@TempDir File home) throws Exception {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			JDiff[] diff = new JDiff[1];
			SwingUtilities.invokeAndWait(() -> diff[0] = new JDiff(App.getInstance()));
			SwingUtilities.invokeAndWait(() -> diff[0].showLineToLineAction.actionPerformed(null));
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(JDiff.VIEW_LINE_TO_LINE, diff[0].getCurrentView());
			assertTrue(diff[0].mainMenu.showLineToLine.isSelected());
			assertFalse(diff[0].mainMenu.showSideToSide.isSelected());
			assertTrue(diff[0].mainToolBar.showLineViewButton.isSelected());
			SwingUtilities.invokeAndWait(() -> diff[0].dispose());
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}
