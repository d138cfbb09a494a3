/*
 * Dockable panel that shows a message structure tree in a scroll pane under a toolbar, with a lock
 * pane as its glass pane. One inner observer is registered on the application model in the
 * constructor and on each frame model passed to setModel. Display-flag events from a frame model
 * are pushed into the tree by copying the matching flag from the frame's current model. The model
 * and controller arrive through setters after construction, so getModel returns null until
 * setModel runs. The tree, toolbar and lock pane are built lazily on first access and then reused.
 */
package com.eldera.sevenedit.structure.message.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.message.controller.MessageStructureFrameController;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModel;
import com.eldera.sevenedit.structure.message.model.MessageStructureFrameModelEvent;
import com.eldera.sevenedit.util.SwingUtil;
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

/**
 * Frame with message structure
 */
public class StructureFrame extends DockableFrame {

	/**
	 * Application handed to the constructor; the tree is built with it, so it has to be assigned
	 * before the first getMessageStructureTree call.
	 */
	Application _app;
	MessageStructureFrameModel _model;
	MessageStructureFrameController _controller;
	/**
	 * Built at field initialization, so it already exists when the constructor registers it on the
	 * application model; the same instance is later added to every frame model given to setModel.
	 */
	ThisObserver _observer = new ThisObserver();
	
	JMessageStructure _messageStructure;
	JMessageStructureToolbar _messageStructureToolbar;
	JLockPane _lockPane;
	
	/**
	 * Changes only through setLocked, which keeps it equal to the lock pane's visibility.
	 */
	boolean _locked;
	
	public StructureFrame(Application app) {
		super("Structure", ResourceManager.getIcon("text_tree.png"));
		_app = app;
		getContext().setInitMode(4);
		getContext().setInitSide(8);
		getContext().setInitIndex(1);			

		// A base size of 300 by 300 goes through SwingUtil.scaleForDPI, so the preferred size
		// follows the display scaling instead of staying at raw pixels.
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(300,300)));

		JScrollPane sp = new JScrollPane();
		// _app was assigned above, so the tree built lazily here receives the application and not
		// null.
		sp.setViewportView(getMessageStructureTree());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getMessageStructureToolbar(), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);

		// The lock pane covers the whole frame as its glass pane and starts hidden until
		// setLocked(true) is called.
		setGlassPane(getLockPane());
		
		app.getModel().addObserver(_observer);
		
		add(panel);
	}
	
	class ThisObserver implements Observer {
		/**
		 * Dispatch depends on the notifier's type, and arg is cast to that model's event class, so
		 * any other argument type throws ClassCastException. Ids that are not listed are ignored.
		 */
		public void update(Observable o, Object arg) {
			if (o instanceof ModelImpl) {
				ModelEvent event = (ModelEvent)arg;
				if (event.getId()==4) {
				}
			} else if (o instanceof MessageStructureFrameModel) {
				MessageStructureFrameModelEvent event = (MessageStructureFrameModelEvent)arg;
				// Each listed id leads to one handler, and each handler copies a single display
				// flag from the model into the tree.
				if (event.getId()==7) {
					handleShowFieldPositionFlagChanged();
				} else if (event.getId()==15) {
					handleShowMessageNumberFlagChanged();
				} else if (event.getId()==12) {
					handleShowMessageNameFlagChanged();
				} else if (event.getId()==8) {
					handleShowFieldNameFlagChanged();
				} else if (event.getId()==11) {
					handleShowSegmentNameFlagChanged();
				} else if (event.getId()==10) {
					handleShowEmptyElementsFlagChanged();
				}
			}
		}

		private void handleShowMessageNumberFlagChanged() {
			// The flag is read from getModel(), the frame's current model, and not from the
			// observable that notified. That holds up because this observer joins a frame model
			// only in setModel, which assigns _model first.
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
	
	public JMessageStructure getMessageStructureTree() {
		// Built on the first call and cached, so the constructor and every later caller share one
		// tree.
		if (_messageStructure==null) {
			_messageStructure = new JMessageStructure(_app);
		}
		return _messageStructure;
	}

	public JMessageStructureToolbar getMessageStructureToolbar() {
		if (_messageStructureToolbar==null) {
			_messageStructureToolbar = new JMessageStructureToolbar();
		}
		return _messageStructureToolbar;
	}
	
	public JLockPane getLockPane() {
		if (_lockPane==null) {
			_lockPane = new JLockPane();
		}
		return _lockPane;
	}
	
	public boolean isLocked() {
		return _locked;
	}
	
	/**
	 * Stores the flag and then shows or hides the glass-pane lock pane to match it.
	 */
	public void setLocked(boolean locked) {
		_locked = locked;
		getLockPane().setVisible(locked);
	}

	public MessageStructureFrameModel getModel() {
		return _model;
	}

	/**
	 * A null model is still stored and passed to the toolbar, but it gets no observer. Nothing is
	 * removed from a model set earlier, so that model keeps this observer.
	 */
	public void setModel(MessageStructureFrameModel model) {
		_model = model;
		if (model!=null) {
			model.addObserver(_observer);
		}
		getMessageStructureToolbar().setModel(model);
	}

	public MessageStructureFrameController getController() {
		return _controller;
	}

	public void setController(MessageStructureFrameController controller) {
		_controller = controller;
	}

	/**
	 * Opens a formatted-text dialog owned by the application's main view and filled with value.
	 */
	public void viewFormattedText(String value) {
		JFormattedTextViewDialog dlg = new JFormattedTextViewDialog(getView());
		dlg.setText(value);
		dlg.setVisible(true);
	}
	
	/**
	 * Gets the view through the Application singleton and not through the _app field.
	 */
	private ViewImpl getView() {
		return Application.getInstance().getView();
	}
}
