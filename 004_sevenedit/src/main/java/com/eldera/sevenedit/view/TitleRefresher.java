/*
 * Keeps the window title as product name, edition and, when a document is active, " - " plus "*"
 * if modified and the file's absolute path, or "Untitled" for a document without a file. It
 * follows the view's "activeDocument" events and moves one document listener from the old document
 * to the new one. That listener refreshes the title on the document's "title" events.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.document.Document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TitleRefresher {

	private static Logger log = Logger.getGlobal();
	
	View view;
	DocumentPropertyListener documentPropertyListener = new DocumentPropertyListener();

	public TitleRefresher(View view)
	{
		this.view = view;
		// Sets the title once at the start, before any event has arrived.
		refreshTitle();
		
		//follow the active document of the view and refresh the title when it changes
		view.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(final PropertyChangeEvent event) 
			{
				String propName = event.getPropertyName();
				if (propName.equals("activeDocument"))
				{
					// The listener is moved before refreshing, and refreshTitle reads the active
					// document from the view rather than from the event.
					handleSelectedDocumentChanged(event);
					refreshTitle();
				}
			}
		});
	}
	
	class DocumentPropertyListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("title"))	{
				refreshTitle();
			}
		}
    };
	
	
	
	private void refreshTitle()
	{
		try {
			StringBuffer sb = new StringBuffer();
			
			sb.append(App.getProductName());
			sb.append(' ');
			sb.append(view.application.getEditionName());
			
			Document hdocument = view.getActiveDocument();
			if (hdocument != null)
			{
				//append the file name
				sb.append(" - ");
				if (hdocument.isModified())
					sb.append("*");
				// e.g. a modified document gives "<product> <edition> - *" followed by its
				// absolute path.
				sb.append(hdocument.getFile() != null ? hdocument.getFile().getAbsolutePath() : "Untitled");
			}
			view.setTitle(sb.toString());
			
		} catch (Exception ex) {
			// A failure is logged and leaves the previous title in place.
			log.log(Level.SEVERE, "Error", ex);
		}
	}
	
	private void handleSelectedDocumentChanged(PropertyChangeEvent evt)
	{
		//move the listener from the old document to the new one
		unregister((Document)evt.getOldValue());
		// Either value may be null when no document was or is active; register and unregister
		// ignore null.
		register((Document)evt.getNewValue());
	}
	
	
	
	//---------------- methods for following the selected document --------------------
	
	private void register(Document model)
	{
		if (model != null)
			model.addPropertyChangeListener(documentPropertyListener);
	}
	
	private void unregister(Document model)
	{
		if (model != null)
			model.removePropertyChangeListener(documentPropertyListener);
	}
	
	
	
	
}
