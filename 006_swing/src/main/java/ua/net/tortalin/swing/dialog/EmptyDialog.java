/*
 * Builds a blank StandardDialog whose content is an empty 400 by 200 panel titled "Dialog", packed
 * and centred over its parent. Each constructor passes its owner to StandardDialog and then runs
 * the same setup. A window-open hook calls an empty method, and main shows the dialog modally.
 */
package ua.net.tortalin.swing.dialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class EmptyDialog extends StandardDialog {
	private static Logger log = Logger.getGlobal();

	public EmptyDialog() throws HeadlessException {
		super();
		init();
	}
	public EmptyDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	public EmptyDialog(Dialog owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init(){
		setTitle("Dialog");
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(400, 200));
		setDialogContent(panel);
		pack();
		setLocationRelativeTo(getParent());
		addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e) {
				dialogOpened();
			}
		});
	}
	
	private void dialogOpened(){
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			EmptyDialog dlg = new EmptyDialog();
			dlg.setVisible(true);
			// setVisible blocks until the modal dialog is disposed, so the result read here is
			// already final.
			if(dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED){
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
