/*
 * Switches between a split editor and a plain gray placeholder depending on whether the editor
 * model holds tables, using a CardLayout keyed by two card names. The split pane puts the table
 * list with its toolbar on the left and the selected table's contents with their toolbar on the
 * right. Each sub-component is built once by a lazy getter and then reused. Because the
 * constructor builds the split pane, restoreLayout and saveLayout can read and write the divider
 * proportion in the config after construction. The panel observes the model and re-picks the card
 * on each notification.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MainPanel extends JPanel implements Observer {
	/**
	 * Config key under which the left pane's share of the split width is stored as a double.
	 */
	private static final String DIVIDER_LOCATION = "divider.location";
	static Logger log = Logger.getGlobal();

	private static final String EDITOR_PANE = "editor";
	private static final String EMPTY_PANE = "empty";
	JideSplitPane splitPane;
	JPanel emptyPane;
	TableContentView tableContentView;
	TableEditorView view;
	TableListView tableListView;
	JPanel tableListPanel;
	TableListToolbar tableListToolbar;
	JPanel tableDataPanel;
	TableContentToolbar tableContentToolbar;

	public MainPanel(TableEditorView view) {
		this.view = view;
		// A CardLayout lets refresh show either card by name without rebuilding components.
		setLayout(new CardLayout());
		add(getSplitPane(), EDITOR_PANE);
		add(getEmptyPane(), EMPTY_PANE);
		// The initial card is chosen before the panel starts observing, so it matches the model's
		// state at construction.
		refresh();
		view.getModel().addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {
		TableEditorModel model = view.getModel();
		CardLayout layout = (CardLayout) getLayout();
		// A null table collection means no document is loaded, so the gray placeholder is shown
		// instead of the editor.
		if (model.getTables() != null) {
			layout.show(this, EDITOR_PANE);
		} else {
			layout.show(this, EMPTY_PANE);
		}
	}

	public void restoreLayout(IConfig config) {
		try {
			// 0.25 is passed as the default, the same proportion getSplitPane starts with. Any
			// failure is logged and the current split is left unchanged.
			Double ratio = config.getDouble(DIVIDER_LOCATION, 0.25);
			// Two panes have one divider, so the proportions array has a single entry giving the
			// left pane's share, e.g. 0.25 for a quarter of the width.
			splitPane.setProportions(new double[] { ratio });
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	public void saveLayout(IConfig config) {
		try {
			// Only the first proportion is stored, matching the one-element array restoreLayout
			// sets.
			config.setDouble(DIVIDER_LOCATION, splitPane.getProportions()[0]);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	private JideSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.add(getTableListPanel(), "flexible");
			splitPane.add(getTableContentPanel(), "vary");
			// Proportional layout keeps the divider at a fraction of the width as the window
			// resizes, instead of at a fixed pixel offset.
			splitPane.setProportionalLayout(true);
			splitPane.setProportions(new double[] { 0.25 });
		}
		return splitPane;
	}

	public JPanel getTableListPanel() {
		if (tableListPanel == null) {
			tableListPanel = new JPanel(new BorderLayout(0, 2));
			JScrollPane sp = new JScrollPane(getListView());
			tableListPanel.add(sp, BorderLayout.CENTER);
			tableListPanel.add(getTableListToolbar(), BorderLayout.NORTH);
		}
		return tableListPanel;
	}

	public TableListView getListView() {
		if (tableListView == null) {
			tableListView = new TableListView(view);
		}
		return tableListView;
	}

	public TableListToolbar getTableListToolbar() {
		if (tableListToolbar == null) {
			tableListToolbar = new TableListToolbar(view);
		}
		return tableListToolbar;
	}

	public JPanel getTableContentPanel() {
		if (tableDataPanel == null) {
			tableDataPanel = new JPanel(new BorderLayout(0, 2));
			tableDataPanel.add(getTableContentToolbar(), BorderLayout.NORTH);
			JScrollPane sp = new JScrollPane(getContentView());
			// A white viewport keeps the area below the last row the same color as the table's own
			// white background.
			sp.getViewport().setBackground(Color.WHITE);
			tableDataPanel.add(sp, BorderLayout.CENTER);
		}
		return tableDataPanel;
	}

	public TableContentView getContentView() {
		if (tableContentView == null) {
			tableContentView = new TableContentView(view);
		}
		return tableContentView;
	}

	public TableContentToolbar getTableContentToolbar() {
		if (tableContentToolbar == null) {
			// The toolbar is given the content view from getContentView, so it works on the same
			// instance shown in the scroll pane.
			tableContentToolbar = new TableContentToolbar(getContentView());
		}
		return tableContentToolbar;
	}

	public JPanel getEmptyPane() {
		if (emptyPane == null) {
			emptyPane = new JPanel();
			// The gray background marks the placeholder shown while no tables are loaded.
			emptyPane.setBackground(Color.LIGHT_GRAY);
		}
		return emptyPane;
	}
}
