/*
 * Editable combo box that returns its editor text as a String and keeps up to 10 recently used
 * values, with the newest first.
 */
package ua.net.tortalin.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * ComboBox that stores values as text.
 * Handles list of recently used values.
 */
public class TextComboBox extends JComboBox<String> {

	/**
	 * The upper bound on list length that storeValue enforces through trim.
	 */
	private static final int MAX_ITEM_COUNT = 10;

	public TextComboBox() {
		setEditable(true);
		setModel(new DefaultComboBoxModel<String>());

		// select all for editable combo
		getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Selects all of the editor's text so that typing replaces the current value.
				getEditor().selectAll();
			}
		});
	}

	public void setText(String text) {
		((JTextField) getEditor().getEditorComponent()).setText(text);
	}

	public String getText() {
		String item = (String) getEditor().getItem();
		// A null editor item is turned into an empty string, so callers never get null.
		return item != null ? item : "";
	}

	public void selectFirst() {
		if (getModel().getSize() > 0) {
			setSelectedItem(getModel().getElementAt(0));
		}
	}

	public void setItems(List<String> items) {
		setItems(items.toArray(new String[items.size()]));
	}

	public void setItems(String[] items) {

		if (items == null) {
			setModel(new DefaultComboBoxModel<String>());
			return;
		}

		setModel(new DefaultComboBoxModel<String>(items));
		// Leaves nothing selected after a new list is loaded.
		setSelectedIndex(-1);
	}

	public String getItem(int index) {
		return getModel().getElementAt(index);
	}

	public String[] getItemsAsArray() {
		String[] ary = new String[getItemCount()];
		for (int i = 0; i < ary.length; i++) {
			ary[i] = getItem(i);
		}
		return ary;
	}

	/**
	 * Adds current value to memory (for keeping recently used list).
	 */
	public void storeValue() {
		String text = getText();

		//Put new string into a memory
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) getModel();

		// An existing copy is removed first, so each value appears only once and moves to the
		// front.
		int index = model.getIndexOf(text);

		if (index != -1) {
			model.removeElementAt(index);
		}

		model.insertElementAt(text, 0);

		setSelectedItem(text);

		// Example: with 10 items, storing a new value makes 11, so n = 1 and the last, oldest item
		// is dropped.
		trim(model, MAX_ITEM_COUNT);
	}

	private void trim(DefaultComboBoxModel<String> model, int len) {
		// A negative or zero n skips the loop and leaves the list unchanged.
		int n = getItemCount() - len;

		for (int i = 0; i < n; i++) {
			model.removeElementAt(model.getSize() - 1);
		}
	}
}
