/*
 * Action that closes the current definition file through the editor controller. It starts disabled
 * and ActionManager.refresh enables it once a definition file model exists.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Acción para cerrar un archivo de definiciones.
 *
 */
public class CloseFileAction extends AbstractAction
{
	public CloseFileAction()
	{
		super();
		
		putValue(NAME, "Close");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_C);
		
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// closeFile runs directly in this call, unlike the open and save actions, which defer
		// their work with invokeLater.
		DefinitionEditor.getInstance().getController().closeFile();
	}
	
}
