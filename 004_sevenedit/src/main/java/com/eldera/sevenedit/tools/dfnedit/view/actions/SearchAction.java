/*
 * Action that starts a search through the controller's search controller, running directly in the
 * handler. It starts disabled and refresh enables it while a file model exists; Ctrl+F triggers
 * it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Acción para abrir el buscador.
 *
 */
public class SearchAction extends AbstractAction
{

	public SearchAction()
	{
		super();

		putValue(NAME, "Search...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.FIND_ICON));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Goes through getSearchController instead of the main controller and takes no lock.
		DefinitionEditor.getInstance().getController().getSearchController().search();
	}

}
