package com.eldera.sevenedit.tools.tbledit;

import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;

import java.io.File;

/**
 * The table editor the program opens from its Tools menu: one shared model and frame, driven by
 * the controller. The frame is built on first use or when the editor is shown, so the controller
 * can load and save files without one.
 */
public class TableEditor {

	/**
	 * Built by the first getInstance call. The constructor creates the model but no frame.
	 */
	static TableEditor instance;

	TableEditorModel model;
	TableEditorView view;

	private TableEditor() {
		model = new TableEditorModel();
	}

	/**
	 * Not synchronized; meant to be called from the event thread.
	 */
	public static TableEditor getInstance() {
		if (instance == null) {
			instance = new TableEditor();
		}
		return instance;
	}

	/**
	 * Opens the file and shows the table with the given number, or the first table for a number
	 * of zero or less. The frame is built first: its lists follow the model's events and do not
	 * read tables loaded before them.
	 */
	public void show(File file, int num) {
		getView();
		getController().showTable(file, num);
	}

	public TableEditorController getController() {
		return TableEditorController.getInstance();
	}

	public TableEditorModel getModel() {
		return model;
	}

	public TableEditorView getView() {
		// The frame is built once, on first request. It gets this editor so it can reach the
		// shared model and controller.
		if (view == null) {
			view = new TableEditorView(this);
		}
		return view;
	}

	public RecentFilesList getRecentFilesList() {
		return getController().getRecentFilesList();
	}
}
