/*
 * Adds watches to the watch frame's selected list from the editor. The current message is parsed
 * against the document's schema, and the element under the selection or caret is looked up. A
 * watch is added only when that element is a field. After the list gains the item, the table is
 * rebuilt before the new row is looked up and selected, and then the lists are saved.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import javax.swing.JOptionPane;

public class WatchHelper {
	App application;
	
	public WatchHelper(App application) {
		this.application = application;
	}
	
	public void addWatchFromEditor() {
		Document document = application.getView().getActiveDocument();
		if (document == null) {
			return;
		}
		
		TextRange selection = document.getSelection();
		int caretPosition = document.getCaretPosition();
		if (selection == null) {
			// Without a selection, an empty range at the caret is used, so the field containing
			// the caret is found.
			selection = new TextRange(caretPosition, caretPosition);
		}
		
		MParser structure = new MParser();
		structure.parse(document.getCurrentMessage().getText(), document.getSchema());
		
		MElement element = MUtil.getElementContainingDataRange(structure.getMessage(), selection);
		
		if (!(element instanceof MField)) {
			JOptionPane.showMessageDialog(application.getView(), "The operation is unavailable on the current selection. Please select a field value.");
			return;
		}
		
		addWatchForElement(element);
	}

	/**
	 * Silently ignores anything that is not a field. This differs from addWatchFromEditor, which
	 * tells the user.
	 */
	public void addWatchForElement(MElement element) {
		if (!(element instanceof MField)) {
			return;
		}
		
		WatchListFrame frame = application.getView().getWatchFrame();
		
		WatchList profile = frame.getSelectedWatchList();

		WatchListItem watch = createWatchListItem((MField) element);
		
		profile.add(watch);
		
		frame.rebuildWatchTable();
		frame.setSelectedItem(frame.findTableItem(watch));
		frame.saveLists();
	}

	private WatchListItem createWatchListItem(MField field) {
		String path = field.getPath();
		// The description is the field name followed by its composite description in parentheses.
		// For example, a name "X" and description "Y" give "X (Y)".
		String dscr = String.format("%s (%s)", field.getName(), field.getCompositeDescription());
		return new WatchListItem(path, dscr);
	}

}
