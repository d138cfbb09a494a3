package com.eldera.sevenedit.util.swing.autocomplete;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Makes a combo box editable and completes what is typed into it with the first item that starts
 * with the text (ignoring case); the completed part is selected, so typing on replaces it. Text
 * that matches no item is kept as typed. The combo box's items are read from its current model,
 * so the model may be replaced later.
 */
public class AutoCompletion extends PlainDocument {
	JComboBox<?> comboBox;
	JTextComponent editor;
	TextFilter textFilter;
	// Set while the document itself changes the selection, so the echo from the combo box is
	// ignored.
	boolean selecting;

	/**
	 * The filter (may be null) is applied to typed text before it is completed.
	 */
	public static void enable(JComboBox<?> comboBox, TextFilter textFilter) {
		comboBox.setEditable(true);
		new AutoCompletion(comboBox, textFilter);
	}

	AutoCompletion(JComboBox<?> comboBox, TextFilter textFilter) {
		this.comboBox = comboBox;
		this.textFilter = textFilter;
		// A pick from the list puts the new item's text in the editor. Selecting all of it lets
		// the next keystroke replace it. Changes made by setSelectedItem are skipped here.
		comboBox.addActionListener(e -> {
			if (!selecting) {
				highlightCompletedText(0);
			}
		});
		// The editor can be replaced after construction, for example by a look-and-feel change.
		// The document must be attached to each new editor, or completion stops.
		comboBox.addPropertyChangeListener("editor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				configureEditor();
			}
		});
		configureEditor();
		Object selected = comboBox.getSelectedItem();
		if (selected != null) {
			setText(selected.toString());
		}
	}

	private void configureEditor() {
		if (comboBox.getEditor() == null || !(comboBox.getEditor().getEditorComponent() instanceof JTextComponent)) {
			return;
		}
		editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
		// From here on, every edit in the editor goes through insertString and remove below.
		editor.setDocument(this);
		editor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				highlightCompletedText(0);
			}
		});
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		// Both remove and insertString are blocked while selecting. Otherwise the combo box would
		// rewrite the text as the model's selection changes.
		if (selecting) {
			return;
		}
		super.remove(offs, len);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (selecting) {
			return;
		}
		if (textFilter != null) {
			str = textFilter.filter(str);
			int maxLen = textFilter.getMaximumLength();
			// Example: with a limit of 5 and 3 characters present, typed "abcd" becomes "ab". If
			// the text is already at or over the limit, Math.max makes the insert empty.
			if (maxLen > 0 && getLength() + str.length() > maxLen) {
				str = str.substring(0, Math.max(0, maxLen - getLength()));
			}
		}
		super.insertString(offs, str, a);
		// The whole text is matched, not just the inserted part, so completion continues as the
		// user types.
		Object item = lookupItem(getText(0, getLength()));
		if (item != null) {
			setSelectedItem(item);
			// The text is replaced with the item's own spelling, so its case wins over what was
			// typed.
			setText(item.toString());
			// Example: typing "ap" with item "Apple" gives "Apple" with "ple" selected. Only the
			// typed part stays unselected.
			highlightCompletedText(offs + str.length());
			if (editor != null && editor.hasFocus()) {
				comboBox.setPopupVisible(true);
			}
		}
	}

	private void setText(String text) {
		try {
			// This calls super directly, so the filter, the length limit and completion are not
			// applied again.
			super.remove(0, getLength());
			super.insertString(0, text, null);
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
	}

	private void setSelectedItem(Object item) {
		selecting = true;
		comboBox.getModel().setSelectedItem(item);
		selecting = false;
	}

	private void highlightCompletedText(int start) {
		if (editor == null) {
			return;
		}
		// The caret goes to the end first, then moves back, so the range from start to the end is
		// selected. Math.min keeps a start beyond the text inside it.
		editor.setCaretPosition(getLength());
		editor.moveCaretPosition(Math.min(start, getLength()));
	}

	/**
	 * The selected item when it starts with the text, otherwise the first item that does; null
	 * for empty text or when nothing matches.
	 */
	private Object lookupItem(String pattern) {
		if (pattern.length() == 0) {
			return null;
		}
		ComboBoxModel<?> model = comboBox.getModel();
		Object selected = model.getSelectedItem();
		// Preferring the current item keeps the choice steady when several items share the typed
		// prefix.
		if (selected != null && startsWithIgnoreCase(selected.toString(), pattern)) {
			return selected;
		}
		for (int i = 0, n = model.getSize(); i < n; i++) {
			Object item = model.getElementAt(i);
			if (item != null && startsWithIgnoreCase(item.toString(), pattern)) {
				return item;
			}
		}
		return null;
	}

	private static boolean startsWithIgnoreCase(String str, String prefix) {
		// Example: "Apple" starts with "aP". A prefix longer than the string never matches.
		return str.regionMatches(true, 0, prefix, 0, prefix.length());
	}
}
