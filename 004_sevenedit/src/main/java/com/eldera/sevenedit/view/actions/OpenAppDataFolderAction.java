/*
 * Opens the application data folder in the desktop's file browser, using the mnemonic D, with the
 * folder supplied by Files.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.misc.Files;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class OpenAppDataFolderAction extends AbstractAction {

	public OpenAppDataFolderAction() {
		super("Open AppData Folder");
		putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_D);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Desktop.getDesktop().open(Files.getInstance().getDataFolder());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
