/*
 * Shows a dockable toolbar with a label and a combo box listing the versions of the current
 * definition file model; picking an entry asks the controller to select that version. One inner
 * observer is attached to the editor model in setModel and is moved from one definition file model
 * to the next when the editor model reports a file model change. On those events the combo is
 * rebuilt from a sorted, reversed copy of the version list and made to show the model's selected
 * version. Selections made while the definition file model reports isNotifying are not passed on,
 * so updates driven by the model are not sent back to the controller. setModel and setController
 * must both be called before the user picks a version, because the item listener uses both.
 */
package com.eldera.sevenedit.tools.dfnedit.view.toolbar;

import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModelEvent;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModelComparator;
import com.jidesoft.action.CommandBar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class VersionToolbar extends CommandBar {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	DefinitionEditorModel model;
	DefinitionEditorController controller;
	/**
	 * A single observer instance serves the editor model and every file model, so deleteObserver
	 * in unregister removes the same object that register added.
	 */
	ThisObserver _observer = new ThisObserver();
	JPanel versionPanel;
	JComboBox versionCombobox;
	
	public VersionToolbar() {
		super("Version");
		setFloatable(true);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(1);
		setInitSubindex(1);
		add(getVersionPanel());
	}
	
	/**
	 * Built on first call. The label sits in column 0 at its natural size, and the combo in column
	 * 1 takes all extra width (weightx 1.0). Both are left-aligned with a 5 px left inset.
	 */
	public JPanel getVersionPanel() {
		if (versionPanel == null) {
			versionPanel = new JPanel(new GridBagLayout());
			versionPanel.add(new JLabel("Version:"), 
					new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
							GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			versionPanel.add(getVersionCombobox(), 
					new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
			versionPanel.setOpaque(false);
		}
		return versionPanel;
	}
	
	public JComboBox getVersionCombobox() {
		if (versionCombobox == null) {
			versionCombobox = new JComboBox();
			versionCombobox.setPreferredSize(new Dimension(120,22));
			versionCombobox.setRenderer(new VersionsComboboxCellRenderer());
			versionCombobox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// A selection change fires DESELECTED for the old item and SELECTED for the
					// new one; only SELECTED reaches the controller.
					if (e.getStateChange()==ItemEvent.SELECTED) {
						// Selections applied by the observer happen while the file model reports
						// isNotifying. Returning here stops them from being forwarded to the
						// controller again.
						if (getModel().getDefinitionFileModel().isNotifying())
							return;
						controller.selectVersionModel((DefinitionFileVersionModel) getVersionCombobox().getSelectedItem());
					}
				}
			});
		}
		return versionCombobox;
	}
	
	public DefinitionEditorModel getModel() {
		return model;
	}
	
	/**
	 * Only the editor model is observed here; definition file models are attached later, from its
	 * change events.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if (model != null)
			model.addObserver(_observer);
	}
	
	public DefinitionEditorController getController() {
		return controller;
	}
	
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}
	
	class ThisObserver implements Observer {

		/**
		 * Any failure, including a ClassCastException when arg is not the expected event type, is
		 * logged at SEVERE and is not passed back to the notifying model.
		 */
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					// definition file model changed
					if (event.getId() == 2)
						handleDefinitionFileModelChanged(event);
				}
				else if (o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					// 7: version models list changed, 8: selected version model changed
					if (event.getId() == 7)
						handleVersionModelsListChanged(event);
					else if (event.getId() == 8)
						handleSelectedVersionModelChanged(event);
				}
			} catch (Exception e) {
				log.log(Level.SEVERE,"Error handling model update.",e);
			}
		}
		
	}

	/**
	 * Either model may be null; unregister and register skip null. The combo is then rebuilt for
	 * the new file model.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel)event.get("previous.model"));
		register((DefinitionFileModel) event.get("current.model"));
		refreshVersions();
	}
	
	private void handleVersionModelsListChanged(
			DefinitionFileModelEvent event) {
		refreshVersions();
	}
	
	private void handleSelectedVersionModelChanged(
			DefinitionFileModelEvent event) {
		// setSelectedItem fires an item event, which the listener drops while the file model
		// reports isNotifying.
		getVersionCombobox().setSelectedItem(getModel().getDefinitionFileModel().getSelectedVersionModel());
	}
	
	/**
	 * A null file model or a null version list gives an empty combo. Otherwise the list is sorted
	 * by the comparator and reversed, so a list the comparator orders a, b, c is shown as c, b, a.
	 */
	private void refreshVersions() {
		try {
			if (getModel().getDefinitionFileModel() == null || 
					getModel().getDefinitionFileModel().getVersionModels() == null) {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			List<DefinitionFileVersionModel> versionModels = getModel().getDefinitionFileModel().getVersionModels();
			if (versionModels != null) {
				// Sorting is done on a copy, so the file model's own list keeps its order.
				versionModels = new ArrayList<DefinitionFileVersionModel>(versionModels);
				Collections.sort(versionModels,new DefinitionFileVersionModelComparator());
				Collections.reverse(versionModels);
				getVersionCombobox().setModel(new DefaultComboBoxModel(versionModels.toArray()));
			}
			else
				getVersionCombobox().setModel(new DefaultComboBoxModel());
			getVersionCombobox().setSelectedItem(getModel().getDefinitionFileModel().getSelectedVersionModel());
		}
		catch (Exception e) {
			// On the observer path this wrapper is caught and logged by update.
			throw new RuntimeException("Error refreshing versions.",e);
		}
	}

	class VersionsComboboxCellRenderer extends DefaultListCellRenderer {
		
		public VersionsComboboxCellRenderer() {
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
			// The renderer component is reused for every cell, so text and tooltip are cleared
			// first. Values that are not versions, such as null when nothing is selected, show as
			// blank.
			setText("");
			setToolTipText(null);
			if (value instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModel versionModel = (DefinitionFileVersionModel) value;
				// A version is shown by its id, both as text and as tooltip.
				setText(versionModel.getId());
				setToolTipText(getText());
			}
			return comp;
		}
		
	}
	
	private void unregister(DefinitionFileModel model) {
		if (model != null)
			model.deleteObserver(_observer);
	}

	private void register(DefinitionFileModel model) {
		if (model != null)
			model.addObserver(_observer);
	}
	
}
