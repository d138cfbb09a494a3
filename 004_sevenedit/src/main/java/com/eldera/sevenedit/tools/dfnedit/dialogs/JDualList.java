/*
 * Keeps one master list of every item in the order it was given; both Swing list models are only
 * views rebuilt from it. Every change, whether from a button, setSelectedItems or
 * setAvailableItems, ends in setSelectedItems. That method clears both models and walks the master
 * list, putting each item on the chosen side if it is in the chosen set and on the available side
 * otherwise. This is why chosen items follow the available order, and why items are matched with
 * equals.
 */
package com.eldera.sevenedit.tools.dfnedit.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Two lists side by side: the available items and the chosen ones, with buttons that move items
 * between them. Chosen items keep the order of the available list.
 */
public class JDualList extends JPanel {

	/**
	 * Master order for both sides; only setAvailableItems replaces it, and nothing edits it in
	 * place.
	 */
	List<Object> availableItems = new ArrayList<Object>();
	DefaultListModel availableModel = new DefaultListModel();
	DefaultListModel selectedModel = new DefaultListModel();
	JList availableList = new JList(availableModel);
	JList selectedList = new JList(selectedModel);
	JButton addButton;
	JButton addAllButton;
	JButton removeButton;
	JButton removeAllButton;

	public JDualList() {
		super(new GridBagLayout());
		// Three grid columns: available list, buttons, chosen list. Only the two list columns and
		// the list row take extra space, so the lists share the width equally and the buttons keep
		// their size.
		add(new JLabel("Available:"), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		add(new JLabel("Selected:"), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		add(new JScrollPane(availableList), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		JPanel buttons = new JPanel(new GridBagLayout());
		addButton = new JButton(new AbstractAction(">") {
			public void actionPerformed(ActionEvent e) {
				move(availableList.getSelectedValues(), true);
			}
		});
		addAllButton = new JButton(new AbstractAction(">>") {
			public void actionPerformed(ActionEvent e) {
				move(availableModel.toArray(), true);
			}
		});
		removeButton = new JButton(new AbstractAction("<") {
			public void actionPerformed(ActionEvent e) {
				move(selectedList.getSelectedValues(), false);
			}
		});
		removeAllButton = new JButton(new AbstractAction("<<") {
			public void actionPerformed(ActionEvent e) {
				move(selectedModel.toArray(), false);
			}
		});
		JButton[] all = { addButton, addAllButton, removeButton, removeAllButton };
		for (int i = 0; i < all.length; i++) {
			// Each button fills the column width, so all four are as wide as the widest.
			buttons.add(all[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		}
		add(buttons, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(new JScrollPane(selectedList), new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Replaces the available items; chosen items no longer available are dropped. Null empties
	 * both lists.
	 */
	public void setAvailableItems(List<?> items) {
		// The current choice is read before the master list changes and then reapplied, so items
		// missing from the new list drop out.
		List selected = getSelectedItems();
		availableItems = items != null ? new ArrayList<Object>(items) : new ArrayList<Object>();
		setSelectedItems(selected);
	}

	public List getSelectedItems() {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < selectedModel.size(); i++) {
			items.add(selectedModel.get(i));
		}
		return items;
	}

	/**
	 * Chooses the given items among the available ones; others are ignored.
	 */
	public void setSelectedItems(List items) {
		availableModel.clear();
		selectedModel.clear();
		for (Object item : availableItems) {
			// Null chooses nothing, so every item goes back to the available side.
			if (items != null && items.contains(item)) {
				selectedModel.addElement(item);
			} else {
				availableModel.addElement(item);
			}
		}
	}

	/**
	 * Edits a copy of the chosen items and lets setSelectedItems redistribute them. Adding skips
	 * items already chosen; removing takes out the first equal item for each entry. E.g. with
	 * available A, B, C, D and B chosen, choosing D and then A gives chosen A, B, D, in master
	 * order.
	 */
	private void move(Object[] items, boolean select) {
		List chosen = getSelectedItems();
		for (Object item : items) {
			if (select) {
				if (!chosen.contains(item)) chosen.add(item);
			} else {
				chosen.remove(item);
			}
		}
		setSelectedItems(chosen);
	}

	/**
	 * JPanel does not pass its enabled state to its children, so the lists and buttons are
	 * switched one by one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		availableList.setEnabled(enabled);
		selectedList.setEnabled(enabled);
		addButton.setEnabled(enabled);
		addAllButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		removeAllButton.setEnabled(enabled);
	}
}
