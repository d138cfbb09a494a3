/*
 * Dockable panel that shows a message's structure tree under a toolbar, with a lock pane as glass
 * pane that covers it while locked. One inner observer listens to the application model and to the
 * frame's structure model. When the structure model reports a display-flag event, the matching
 * handler reads that flag back from the model and pushes it into the tree. setModel registers the
 * observer and gives the model to the toolbar. It must be called before structure events can
 * arrive, and getModel returns null until then.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.message.controller.MessageStructureFrameController;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModelEvent;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.ViewImpl;
import com.eldera.sevenedit.view.editor.formatted.pane3.JFormattedTextViewDialog;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JMessageFrame extends DockableFrame {
	IApplication application;
	JLockPane lockPane;
	MessageStructureFrameModel model;
	MessageStructureFrameController controller;
	/**
	 * A single observer serves both models, so update tells the sources apart by the Observable's
	 * type.
	 */
	ThisObserver _observer = new ThisObserver();
	JMessageStructure messageStructure;
	JMessageStructureToolbar messageStructureToolbar;
	
	boolean locked;
	
	public JMessageFrame(IApplication application) {
		super("Message", ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
		this.application = application;
		
		// Initial placement values read by the docking framework when it first lays out the frame.
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1); // we'd like ourselves to be placed with this index within the dockbar
		setPreferredSize(new Dimension(300,300));
		
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(getMessageStructureTree());
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getMessageStructureToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		
		
		// setLocked shows or hides this glass pane.
		setGlassPane(getLockPane());
		application.getModel().addObserver(_observer);
		add(panel);
	}
	
	class ThisObserver implements Observer {
		public ThisObserver() {
		}
		/**
		 * The event argument is cast without a check, so each model must send its own event type:
		 * ModelEvent from the application model and MessageStructureFrameModelEvent from the
		 * structure model. Ids that are not listed are ignored.
		 */
		public void update(Observable o, Object arg) {
			if(	o instanceof ModelImpl ) {
				ModelEvent event = (ModelEvent) arg;
				if( event.getId() == 4 ) {
				}
			}else if(o instanceof MessageStructureFrameModel) {
				MessageStructureFrameModelEvent event = (MessageStructureFrameModelEvent) arg;
				if(event.getId()==7) {
					handleShowFieldPositionFlagChanged();
				}else if(event.getId()==15) {
					handleShowMessageNumberFlagChanged();
				}else if(event.getId()==12) {
					handleShowMessageNameFlagChanged();
				}else if(event.getId()==8) {
					handleShowFieldNameFlagChanged();
				}else if(event.getId()==11) {
					handleShowSegmentNameFlagChanged();
				}else if(event.getId()==10) {
					handleShowEmptyElementsFlagChanged();
				}
			}
		}
		/**
		 * Each handler reads the flag from the model, not from the event, so the tree receives the
		 * model's current value.
		 */
		private void handleShowMessageNumberFlagChanged() {
			getMessageStructureTree().setShowMessageNumber(getModel().isShowMessageNumber());
		}
		private void handleShowMessageNameFlagChanged() {
			getMessageStructureTree().setShowMessageName(getModel().isShowMessageName());
		}
		private void handleShowEmptyElementsFlagChanged() {
			getMessageStructureTree().setShowEmptyElements(getModel().isShowEmptyElements());
		}
		private void handleShowSegmentNameFlagChanged() {
			getMessageStructureTree().setShowSegmentName(getModel().isShowSegmentName());
		}
		private void handleShowFieldNameFlagChanged() {
			getMessageStructureTree().setShowFieldName(getModel().isShowFieldName());
		}
		private void handleShowFieldPositionFlagChanged() {
			getMessageStructureTree().setShowFieldPosition(getModel().isShowFieldPosition());
		}
	}
	
	/**
	 * Built once on first use; the constructor calls this, so the tree exists before any flag
	 * event is handled.
	 */
	public JMessageStructure getMessageStructureTree(){
		if( messageStructure == null ) {
			messageStructure = new JMessageStructure(application);
		}
		return messageStructure;
	}
	
	public JMessageStructureToolbar getMessageStructureToolbar() {
		if( messageStructureToolbar == null ) {
			messageStructureToolbar = new JMessageStructureToolbar();
		}
		return messageStructureToolbar;
	}
	
	public JLockPane getLockPane() {
		if( lockPane == null ) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public boolean isLocked() {
		return locked;
	}
	/**
	 * Stores the flag and keeps the lock pane's visibility in step with it; within this class,
	 * only isLocked reads the flag.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public MessageStructureFrameModel getModel() {
		return model;
	}

	/**
	 * A null model is stored and passed on to the toolbar, but no observer is registered for it.
	 */
	public void setModel(MessageStructureFrameModel model) {
		this.model = model;
		if( model != null ) {
			model.addObserver(_observer);
		}
		getMessageStructureToolbar().setModel(model);
	}

	public MessageStructureFrameController getController() {
		return controller;
	}

	public void setController(MessageStructureFrameController controller) {
		this.controller = controller;
	}

	/**
	 * Opens a dialog showing the given text. Its owner is the main view taken from the Application
	 * singleton, not from the application field.
	 */
	public void viewFormattedText(String value) {
		JFormattedTextViewDialog dlg = new JFormattedTextViewDialog(getView());
		dlg.setText(value);
		dlg.setVisible(true);
	}

	private ViewImpl getView() {
		return Application.getInstance().getView();
	}
}
