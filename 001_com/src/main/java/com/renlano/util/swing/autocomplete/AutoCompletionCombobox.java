package com.renlano.util.swing.autocomplete;

import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class AutoCompletionCombobox extends JComboBox {

	JTextComponent editor;
	// While set, calls to remove/insertString are ignored
	boolean selecting = false;
	boolean hitBackspace = false; 
	boolean hitBackspaceOnSelection;
	KeyListener editorKeyListener;
	FocusListener editorFocusListener;
	
	boolean caseSensitive = true;

	TextFilter typeFilter;

	boolean supressPopup = false;
	
	public AutoCompletionCombobox()
	{
		setEditable(true);
		
		addActionListener( 
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					if (!selecting) {
						doc.highlightCompletedText(0);
					}
				}
			});
		
		addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					// When the editor is replaced, the listeners and the completing document are
					// moved to the new editor.
					if (e.getPropertyName().equals("editor")) 
						configureEditor((ComboBoxEditor) e.getNewValue()); 
					
					if (e.getPropertyName().equals("model"))
					{
						ComboBoxModel newValue = (ComboBoxModel) e.getNewValue();
						
					}
				} 
			});
		
		editorKeyListener = 
			new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					navigatingPopup = false;
					hitBackspace = false;
					switch(e.getKeyCode()) {
					case KeyEvent.VK_UP : 
						navigatingPopup = true;
						break;
					case KeyEvent.VK_DOWN : 
						navigatingPopup = true;
						break;
					default : 
						break;
					}
				} 
			};
		
		editorFocusListener = 
			new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					doc.highlightCompletedText(0);
				}
				public void focusLost(FocusEvent e) {}
			};
		
		// setEditable ran before the property listener was added, so the first editor is
		// configured here by hand.
		configureEditor(getEditor());
		Object selected = getSelectedItem();
		if (selected != null)
			doc.setText(selected.toString());
		doc.highlightCompletedText(0);
	}
	
	/**
	 * Selects the item while keeping the popup from being shown.
	 */
	public void setSelectedItem(Object item)
	{
		// showPopup reads this flag, so the selection changes made here do not open the popup.
		boolean previous = supressPopup;
		supressPopup = true;
		super.setSelectedItem(item);
		supressPopup = previous;
	}
	
	/**
	 * Moves the listeners and the completing document from the old editor to the new one.
	 * @param newEditor
	 */
	private void configureEditor(ComboBoxEditor newEditor) {
		if (editor != null) {
			editor.removeKeyListener(editorKeyListener);
			editor.removeFocusListener(editorFocusListener); 
		}
		
		if (newEditor != null) {
			editor = (JTextComponent) newEditor.getEditorComponent();
			editor.addKeyListener(editorKeyListener);
			editor.addFocusListener(editorFocusListener);
			editor.setDocument(doc);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so doc already exists when the
	 * constructor calls configureEditor and highlightCompletedText.
	 */
	ThisDocument doc = new ThisDocument();
	
	class ThisDocument extends PlainDocument
	{
		/**
		 * Puts the caret at the end and moves it back to start, so everything after start is
		 * selected; for "apple" and start 2, "ple" is selected.
		 */
		public void highlightCompletedText(int start) {
			editor.setCaretPosition(getLength());
			editor.moveCaretPosition(start);
		}

		public void setText(String text)
		{
			try {
				super.remove(0, getLength());
				super.insertString(0, text, null);
			} catch (BadLocationException e) {
				throw new RuntimeException(e.toString());
			}
		}
		
		boolean stictMatch = false;
		
		public void insertString(int offs, String text, AttributeSet a)
				throws BadLocationException 
		{
			// Apply the type filter and its length limit
			if (typeFilter != null) {
				text = typeFilter.filter(text);
				int maxLen = typeFilter.getMaximumLength();
				// A maximum length of zero or less means no limit; otherwise the insertion is
				// dropped once the document length reaches it.
				if (maxLen > 0 && getLength() >= maxLen)
					return;
			}
			
			// Return immediately if selecting an item
			if (selecting)
				return;
			
			super.insertString(offs, text, a);
			String content = getText(0, getLength());
			// Lookup and select a matching item
			Object item = lookupItem(content);
			
			if (stictMatch)
			{
				if (isDisplayable() && isShowing())
					showPopup();
				
				if (item != null)
					setSelectedItem(item);
				else {
					item = getSelectedItem();
					// Shifting offs back by the text length makes the later highlight start at the
					// original offset, so the caret returns to where typing began.
					offs = offs - text.length();
					getToolkit().beep(); //don't accept your input
				}
				// setText goes through the super methods, so this replacement does not run the
				// filter or the lookup again.
				setText(item.toString());
				highlightCompletedText(offs + text.length());
			}
			//  This is for loose match
			else
			{
				boolean listContainsSelectedItem = true;
				if (item == null) {
					// In loose mode, text with no matching item is kept as typed, and the popup is
					// hidden.
					item = getText(0, getLength());
					listContainsSelectedItem = false;
				}
				setText(item.toString());
				if (listContainsSelectedItem) {
					if (isDisplayable() && isShowing())
						if (!isPopupVisible())
							showPopup();
					setSelectedItem(item);
					// Selects only the completed tail; typing "ap" into a list holding "apple"
					// leaves "ple" selected.
					highlightCompletedText(offs + text.length());
				}
				else
				{
					if (isDisplayable() && isShowing())
						if (isPopupVisible())
							hidePopup();
				}
			}
					
		}
		
		public void remove(int offs, int len) throws BadLocationException
		{
			// return immediately when selecting an item
			if (selecting)
				return;
			if (hitBackspace) {
				// user hit backspace -> move the caret to left.
				if (offs > 0) {
					// With hitBackspaceOnSelection set, the selection start moves one character
					// left.
					if (hitBackspaceOnSelection)
						offs--;
				} else {
					// User hit backspace with the cursor positioned on
					// the start => beep.
					getToolkit().beep();
				}
				highlightCompletedText(offs);
			} else {
				super.remove(offs, len);
				String txt = getText(0, getLength());
				Object item = lookupItem(txt);
				// After a plain deletion, the popup opens only when the remaining text still
				// matches an item.
				if (isDisplayable() && isShowing())
					if (item != null)
						showPopup();
			}
		}
	}

	/**
	 * Look up the item on the list based on the entered string.
	 * 
	 * @param pattern
	 * @return the first item matches the entered input.
	 */ 
	private Object lookupItem(String pattern) {
		if (pattern == null || pattern.length() == 0) {
			return null;
		} else {
			// Check if the currently selected item matches
			Object selectedItem = getModel().getSelectedItem();
			// The current selection is preferred over earlier list items that also match the
			// pattern.
			if (selectedItem != null
					&& checkStartsWith(selectedItem.toString(), pattern)) {
				return selectedItem;
			} else {
				// iterate over all items
				for (int i = 0, n = getModel().getSize(); i < n; i++) {
					Object currentItem = getModel().getElementAt(i);
					// current item starts with the pattern?
					if (currentItem != null 
							&&  checkStartsWith(currentItem.toString(), pattern))
					{
						return currentItem;
					}
				}
			}
			// no item starts with the pattern => return null
			return null;
		}
	}

	// checks if str1 starts with str2 - ignores case unless caseSensitive is set
	private boolean checkStartsWith(String str1, String str2) {
		if (caseSensitive)
			return str1.startsWith(str2);
		// Upper-casing uses the default locale.
		return str1.toUpperCase().startsWith(str2.toUpperCase());
	}

	public TextFilter getTextFilter() {
		return typeFilter;
	}

	public void setTextFilter(TextFilter typeFilter) {
		this.typeFilter = typeFilter;
	}

	boolean navigatingPopup;

	public void showPopup()
	{		
		// Only the focus owner (the combo or its editor) opens its popup.
		if (!this.isFocusOwner() && (editor == null || !editor.isFocusOwner()))
			return;
		if (!supressPopup)
			setPopupVisible(true);
	}
	
	public void hidePopup()
	{
		setPopupVisible(false);
	}

	public boolean isSupressPopup() {
		return supressPopup;
	}

	public void setSupressPopup(boolean supressPopup) {
		this.supressPopup = supressPopup;
	}
}
