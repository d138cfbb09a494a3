/*
 * Shows a combobox of the current definition file's version models and keeps it in sync both ways.
 * It observes the DefinitionEditorModel given to setModel, and when that model reports a new file
 * model (event id 2) it moves its observer from the previous file model to the current one and
 * reloads the list. From the file model, event id 7 reloads the versions and id 8 selects its
 * selected version. A user selection goes to the controller's selectVersionModel, so model and
 * controller must both be set first.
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
	private static Logger log = Logger.getGlobal();
	
	DefinitionEditorModel model;
	DefinitionEditorController controller;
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

	public JPanel getVersionPanel() {
		if(versionPanel == null) {
			versionPanel = new JPanel(new GridBagLayout());
			// The label keeps its size; the combobox has weight 1.0 and fills horizontally, taking
			// any extra width.
			versionPanel.add(new JLabel("Version:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			versionPanel.add(getVersionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			versionPanel.setOpaque(false);
		}
		return versionPanel;
	}

	public JComboBox getVersionCombobox() {
		if(versionCombobox == null) {
			versionCombobox = new JComboBox();
			// With a prototype value the combobox sizes itself from that one item instead of
			// measuring each version in the list.
			versionCombobox.setPrototypeDisplayValue(new DefinitionFileVersionModel("XXXXXXXXXX"));
			versionCombobox.setRenderer(new VersionsComboboxCellRenderer());
			versionCombobox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED passes, so the deselect half of a change does not also reach
					// the controller.
					if(e.getStateChange() == ItemEvent.SELECTED) {
						// While the file model reports it is notifying, the selection is not
						// forwarded, so a selection set during its dispatch is not sent back to
						// the controller.
						if(getModel().getDefinitionFileModel().isNotifying())
							return;
						getController().selectVersionModel((DefinitionFileVersionModel) getVersionCombobox().getSelectedItem());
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
	 * Subscribes only to the editor model; file models are subscribed later through event id 2.
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		if(model != null)
			model.addObserver(_observer);
	}
	
	public DefinitionEditorController getController() {
		return controller;
	}
	
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/**
	 * One observer serves both the editor model and the current file model, told apart by the
	 * Observable's type; exceptions, including those wrapped by refreshVersions, are logged here.
	 */
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof DefinitionEditorModel) {
					DefinitionEditorModelEvent event = (DefinitionEditorModelEvent) arg;
					if(event.getId() == 2)
						handleDefinitionFileModelChanged(event);					
				} else if(o instanceof DefinitionFileModel) {
					DefinitionFileModelEvent event = (DefinitionFileModelEvent) arg;
					if(event.getId() == 7)
						handleVersionModelsListChanged(event);
					else if(event.getId() == 8)
						handleSelectedVersionModelChanged(event);					
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}
	}

	/**
	 * Unsubscribing first leaves the toolbar listening only to the current file model; either
	 * value may be null.
	 */
	private void handleDefinitionFileModelChanged(DefinitionEditorModelEvent event) {
		unregister((DefinitionFileModel) event.get("previous.model"));
		register((DefinitionFileModel) event.get("current.model"));
		refreshVersions();
	}

	private void handleVersionModelsListChanged(DefinitionFileModelEvent event) {
		refreshVersions();
	}

	private void handleSelectedVersionModelChanged(DefinitionFileModelEvent event) {
		getVersionCombobox().setSelectedItem(getModel().getDefinitionFileModel().getSelectedVersionModel());
	}

	/**
	 * Sorts a copy of the list and reverses it, showing versions in descending comparator order
	 * without reordering the file model's own list. The selection is then set again, because a new
	 * DefaultComboBoxModel starts with its first item selected.
	 */
	private void refreshVersions() {
		try {
			if(getModel().getDefinitionFileModel() == null || getModel().getDefinitionFileModel().getVersionModels() == null) {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			List<DefinitionFileVersionModel> versionModels = getModel().getDefinitionFileModel().getVersionModels();
			if(versionModels != null) {
				versionModels = new ArrayList<DefinitionFileVersionModel>(versionModels);
				Collections.sort(versionModels, new DefinitionFileVersionModelComparator());
				Collections.reverse(versionModels);
				getVersionCombobox().setModel(new DefaultComboBoxModel(versionModels.toArray()));
			} else {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
			}
			getVersionCombobox().setSelectedItem(getModel().getDefinitionFileModel().getSelectedVersionModel());
		} catch (Exception e) {
			throw new RuntimeException("Error refreshing versions.", e);
		}
	}

	/**
	 * DefaultListCellRenderer hands back the same label for every cell, so text and tooltip are
	 * cleared first; anything but a version model, such as a null value, shows blank.
	 */
	class VersionsComboboxCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setText("");
			setToolTipText(null);
			if(value instanceof DefinitionFileVersionModel) {
				DefinitionFileVersionModel versionModel = (DefinitionFileVersionModel) value;
				setText(versionModel.getId());
				setToolTipText(getText());
			}
			return comp;
		}
	}

	private void unregister(DefinitionFileModel model) {
		if(model != null)
			model.deleteObserver(_observer);
	}
	
	private void register(DefinitionFileModel model) {
		if(model != null)
			model.addObserver(_observer);
	}

}
