/*
 * Builds the dockable Messages panel, with a toolbar on top, the messages table in a white scroll
 * pane in the centre and a status bar below, all covered by a lock pane set as the glass pane.
 * Components are created lazily by their getters and reused afterwards. The constructor registers
 * an observer on the application model and restores the table's column widths from the
 * configuration. saveTableColumnWidths writes them back under the same key.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.TableUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessagesFrame extends DockableFrame {
	
	/**
	 * Configuration key shared by the restore in the constructor and saveTableColumnWidths.
	 */
	private static final String TABLE_COLUMN_WIDTHS_KEY = "messages.table.column.widths";
	
	Application application;
	JLockPane lockPane;
	ThisObserver _observer = new ThisObserver();
	MessagesTable messagesTable;
	boolean locked;

	JDocumentFrameToolbar toolbar;
	JDocumentFrameStatusBar statusBar;
	
	public MessagesFrame( Application application ) {
		super( "Messages" , ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif") );
		this.application = application;
		getContext().setInitMode( 4 );
		getContext().setInitSide( 2 );
		getContext().setInitIndex( 1 );
		setPreferredSize( new Dimension( 300 , 220 ) );
		setGlassPane( getLockPane() );
		addContentPanel();
		application.getModel().addObserver( _observer );
		// Runs after addContentPanel, so it works on the same table instance that already sits in
		// the scroll pane.
		TableUtil.restoreTableColumnWidths( getMessagesTable() , application.getConfig() ,  TABLE_COLUMN_WIDTHS_KEY );
	}

	private void addContentPanel() {
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( getToolbar() , BorderLayout.NORTH );
		addTable( panel );
		panel.add( getStatusBar() , BorderLayout.SOUTH );
		add( panel );
	}
	
	private void addTable( JPanel panel ) {
		JScrollPane sp = new JScrollPane();
		sp.getViewport().setBackground( Color.WHITE );
		sp.setViewportView( getMessagesTable() );
		panel.add( sp , BorderLayout.CENTER );
	}

	public MessagesTable getMessagesTable() {
		if ( messagesTable == null ) {
			messagesTable = new MessagesTable( application );
			// Keeps the table at least as tall as the viewport, so the area below the last row
			// still belongs to the table.
			messagesTable.setFillsViewportHeight( true );
		}
		return messagesTable;
	}
	
	private class ThisObserver implements Observer {

		public void update(Observable o, Object arg) {
			
		}
		
	}

	public JLockPane getLockPane() {
		if ( lockPane == null ) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Records the flag and shows or hides the glass pane. lock and unlock only change the pane's
	 * visibility, so isLocked reflects just this setter.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible( locked );
	}

	public JDocumentFrameToolbar getToolbar() {
		if ( toolbar == null ) {
			toolbar = new JDocumentFrameToolbar( application );
		}
		return toolbar;
	}

	public JDocumentFrameStatusBar getStatusBar() {
		if ( statusBar == null ) {
			statusBar = new JDocumentFrameStatusBar( application );
		}
		return statusBar;
	}

	public void saveTableColumnWidths() {
		TableUtil.storeTableColumnWidths( getMessagesTable() , application.getConfig() , TABLE_COLUMN_WIDTHS_KEY );
	}
	
	public void lock() {
		getLockPane().setVisible( true );
	}

	public void unlock() {
		getLockPane().setVisible( false );
	}

	public void refresh() {
		getMessagesTable().refresh();
	}
	
}
