/*
 * Opens the application's data folder with the platform's default handler through
 * java.awt.Desktop, with D as the mnemonic.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class OpenAppDataFolderAction extends AbstractAction {
	public OpenAppDataFolderAction() {
		super("Open AppData Folder");

		putValue(MNEMONIC_KEY, KeyEvent.VK_D);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Desktop.getDesktop().open(Application.getInstance().getDataFolder());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
