package com.eldera.sevenedit.tools.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JDiffTest {

	@Test
	void menuAndToolbarFollowTheChosenView() throws Exception {
		JDiff[] diff = new JDiff[1];
		try (ScratchHome home = new ScratchHome()) {
			SwingUtilities.invokeAndWait(() -> diff[0] = new JDiff(App.getInstance()));
			SwingUtilities.invokeAndWait(() -> diff[0].showLineToLineAction.actionPerformed(null));
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(JDiff.VIEW_LINE_TO_LINE, diff[0].getCurrentView());
			assertTrue(diff[0].mainMenu.showLineToLine.isSelected());
			assertFalse(diff[0].mainMenu.showSideToSide.isSelected());
			assertTrue(diff[0].mainToolBar.showLineViewButton.isSelected());
		} finally {
			// the dialog made the main window, its owner, displayable
			SwingUtilities.invokeAndWait(() -> App.getInstance().getView().dispose());
		}
	}
}
