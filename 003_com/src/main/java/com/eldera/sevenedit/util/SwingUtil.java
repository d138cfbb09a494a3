package com.eldera.sevenedit.util;

import java.awt.Toolkit;

public class SwingUtil {

	// scale a size to the screen resolution
	public static int adjustSizeForDpi(int size) {

		// Read each call, so a resolution change is picked up next time.
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();

		// 96dpi is the default windows resolution
		return (int) Math.round((double) dpi / (double) 96 * size);
	}
}
