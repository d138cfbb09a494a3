/*
 * Base for the dialog's tabs: subclasses override the no-op init, check and apply hooks, and an
 * empty check result means valid.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.Window;

public class SettingsPage extends AbstractDialogPage  {

	public SettingsPage(String name) {
		super(name);
	}

	public void lazyInitialize() {
	}

	public void init(Window window, IConfig config) {
	}

	public String check() {
		return "";
	}

	public void apply() {
	}
}
