/*
 * Dockable "Structure" panel that shows the message structure tree below its toolbar, with a lock
 * pane installed as the glass pane. One inner observer instance is attached to the application
 * model at construction and to the frame model in setModel. It turns each show-flag event from the
 * frame model into the matching setter call on the tree. setModel also hands the same model to the
 * toolbar so its checkboxes follow those events. setModel must be called before any flag event can
 * reach the tree or the toolbar.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.Application;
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

public class StructureFrame extends DockableFrame {
	Application application;
	JLockPane lockPane;
	MessageStructureFrameModel model;
	MessageStructureFrameController controller;
	
	/**
	 * Shared by both observed models; update tells them apart by the Observable's class.
	 */
	ThisObserver _observer = new ThisObserver(); 
	
	JMessageStructure messageStructure;
	JMessageStructureToolbar messageStructureToolbar;
	
	/**
	 * Mirrors whether the lock pane is visible; only setLocked changes it.
	 */
	boolean locked;

	/**
	 * The dockable context receives fixed initial mode, side and index values before the layout is
	 * built. The toolbar goes NORTH and the scrolled tree CENTER in a BorderLayout panel.
	 */
	public StructureFrame(Application application) {
		super("Structure", ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
		this.application = application;
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);
		setPreferredSize( new Dimension(300, 300) );
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(getMessageStructureTree());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getMessageStructureToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		setGlassPane(getLockPane());
		// The application model is observed from construction onward, independent of setModel.
		application.getModel().addObserver(_observer);
		add(panel);
	}
	
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			if (o instanceof ModelImpl) {
				ModelEvent event = (ModelEvent)arg;
				if (event.getId() == 4) {
				}
			} else if (o instanceof MessageStructureFrameModel) {
				// arg is cast without a check, so events from the frame model must be
				// MessageStructureFrameModelEvent instances. Each of the six ids maps to one
				// handler, for example id 7 to the field position flag; all other ids are ignored.
				MessageStructureFrameModelEvent event = (MessageStructureFrameModelEvent)arg;
				if (event.getId() == 7) {
					handleShowFieldPositionFlagChanged();
				} else if (event.getId() == 15) {
					handleShowMessageNumberFlagChanged();
				} else if (event.getId() == 12) {
					handleShowMessageNameFlagChanged();
				} else if (event.getId() == 8) {
					handleShowFieldNameFlagChanged();
				} else if (event.getId() == 11) {
					handleShowSegmentNameFlagChanged();
				} else if (event.getId() == 10) {
					handleShowEmptyElementsFlagChanged();
				}
			}
		}

		/**
		 * Each handler reads the flag back from the frame model rather than from the event, so the
		 * tree always receives the model's current value.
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
	 * Created on the first call, so the constructor's layout and the observer handlers work with
	 * the same tree.
	 */
	public JMessageStructure getMessageStructureTree() {
		if (messageStructure == null) {
			messageStructure = new JMessageStructure(application);
		}
		return messageStructure;
	}

	public JMessageStructureToolbar getMessageStructureToolbar() {
		if (messageStructureToolbar == null) {
			messageStructureToolbar = new JMessageStructureToolbar();
		}
		return messageStructureToolbar;
	}

	public JLockPane getLockPane() { //Lock pane used to lock StructureView
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public boolean isLocked() {
		return locked;
	}
	/**
	 * The lock pane is the glass pane installed in the constructor, so making it visible covers
	 * the frame's contents. The flag and the pane's visibility are always set together.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public MessageStructureFrameModel getModel() {
		return model;
	}
	/**
	 * Registers the frame observer on the new model, then passes the model to the toolbar, which
	 * registers itself as well. With null, neither registers, and the toolbar's refresh returns
	 * without doing anything.
	 */
	public void setModel(MessageStructureFrameModel model) {
		this.model = model;
		if (model != null)
			model.addObserver(_observer);
		getMessageStructureToolbar().setModel(model);
	}

	public MessageStructureFrameController getController() {
		return controller;
	}
	public void setController(MessageStructureFrameController controller) {
		this.controller = controller;
	}

	/**
	 * Opens a formatted-text dialog owned by the view obtained through Application.getInstance()
	 * rather than through the application field, and puts value into it before showing it.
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
