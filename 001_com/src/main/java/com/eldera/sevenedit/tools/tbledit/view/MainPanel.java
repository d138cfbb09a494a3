/*
 * Shows either the table editor or an empty grey pane, switching between them with a card layout
 * according to whether the model currently holds a table list. The editor side is a horizontal
 * split with the table list and its toolbar on the left and the table contents with its toolbar on
 * the right, starting at a quarter of the width. The choice of card is made at construction and
 * again on every observer notification, and the split's proportion can be saved to and restored
 * from a config entry.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.jidesoft.swing.JideSplitPane;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MainPanel extends JPanel implements Observer {
	private static final String DIVIDER_LOCATION = "divider.location";
	static Logger log = Logger.getGlobal();
	private static final String EDITOR_PANE = "editor";
	private static final String EMPTY_PANE = "empty";
	
	
	JideSplitPane splitPane;
	JPanel emptyPane;
	JPanel tableListPanel;
	TableListToolbar tableListToolbar;
	JPanel tableDataPanel;
	TableContentToolbar tableContentToolbar;

	public MainPanel() {
		setLayout(new CardLayout());
        // Cards are keyed by name, and refresh picks which one is visible.
        add(getSplitPane(), EDITOR_PANE);
        add(getEmptyPane(), EMPTY_PANE);
        refresh();
	}

	@Override
	public void update(Observable o, Object arg) {
		refresh();
	}
	
	private void refresh() {
		TableEditorModel model = TableEditorModel.getInstance();
		CardLayout layout = (CardLayout) getLayout();
		// A null table list, which the model reports as closed, selects the empty card; an empty
		// but non-null list still shows the editor.
		if (model.getTables() != null) {
			layout.show(this, EDITOR_PANE);
		}
		else {
			layout.show(this, EMPTY_PANE);
		}
	}
	
	public void restoreLayout(IConfig config) {
		try {
			// Falls back to 0.25 when no value is stored; any error is logged and the current
			// layout kept.
			Double ratio = config.getDouble(DIVIDER_LOCATION, 0.25);
			splitPane.setProportions(new double[]{ratio});
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	public void saveLayout(IConfig config) {
		try {
			// The split has one divider and so one proportion, which is why only the first entry
			// is stored.
			config.setDouble(DIVIDER_LOCATION, splitPane.getProportions()[0]);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
    private JideSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
            splitPane.add(getTableListPanel(), "flexible");
            splitPane.add(getTableContentPanel(), "vary");
            splitPane.setProportionalLayout(true);
            // 0.25 gives the table list a quarter of the width, the same value restoreLayout uses
            // as its default.
            splitPane.setProportions(new double[]{0.25});                                            
        }
        return splitPane;
    }
    
    public JPanel getTableListPanel() {
    	if (tableListPanel == null) {
    		tableListPanel = new JPanel(new BorderLayout());
            JScrollPane sp = new JScrollPane(TableListView.getInstance());
            tableListPanel.add(sp, BorderLayout.CENTER);
    		tableListPanel.add(getTableListToolbar(), BorderLayout.PAGE_START);
    	}
    	return tableListPanel;
    }
    
    public TableListToolbar getTableListToolbar() {
    	if (tableListToolbar == null) {
    		tableListToolbar = new TableListToolbar();
    	}
    	return tableListToolbar;
    }
    
    public JPanel getTableContentPanel() {
    	if (tableDataPanel == null) {
    		tableDataPanel = new JPanel(new BorderLayout());
    		tableDataPanel.add(getTableContentToolbar(), BorderLayout.PAGE_START);
            JScrollPane sp = new JScrollPane(TableContentView.getInstance());
            // The viewport shows white wherever the content view does not fill it.
            sp.getViewport().setBackground(Color.WHITE);
            tableDataPanel.add(sp, BorderLayout.CENTER);
    	}
    	return tableDataPanel;
    }

    public TableContentToolbar getTableContentToolbar() {
    	if (tableContentToolbar == null) {
    		tableContentToolbar = new TableContentToolbar();
    	}
    	return tableContentToolbar;
    }
    
    public JPanel getEmptyPane() {
    	if (emptyPane == null) {
    		emptyPane = new JPanel();
    		emptyPane.setBackground(Color.LIGHT_GRAY);
    	}
    	return emptyPane;
    }
    
    
    class EmptyPanel extends JComponent
    {
            Color c2 = new Color(0xf3f3f3);
            Color c1 = new Color(0xeaeaea);
            
            @Override
			public void paint(Graphics graphics)
            {
                    Graphics2D g = (Graphics2D)graphics;
                    // Fills the whole component with a vertical gradient from c1 at the top to c2
                    // at the bottom.
                    GradientPaint gp = new GradientPaint(0, 0, c1, 0, getHeight(), c2);
                    g.setPaint(gp);
                    g.fillRect(0,0,getWidth(),getHeight());
            }
    }
}
