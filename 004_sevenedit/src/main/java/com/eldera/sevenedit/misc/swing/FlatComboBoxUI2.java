package com.eldera.sevenedit.misc.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import com.formdev.flatlaf.ui.FlatComboBoxUI;

/**
 * FlatLaf combo box whose drop-down list takes its background from the "ComboPopup.background"
 * default that LAFHelper sets, instead of FlatLaf's own popup color.
 */
public class FlatComboBoxUI2 extends FlatComboBoxUI {

	/**
	 * Swing calls this static factory by reflection. Each combo box gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new FlatComboBoxUI2();
	}

	@Override
	protected void installDefaults() {
		// super must run first because it sets popupBackground. Without the default, FlatLaf's own
		// color stays.
		super.installDefaults();
		Color background = UIManager.getColor("ComboPopup.background");
		if (background != null) {
			popupBackground = background;
		}
	}
}
