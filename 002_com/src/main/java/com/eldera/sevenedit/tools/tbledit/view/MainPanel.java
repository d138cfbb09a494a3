/*
 * Switches the editor area between two cards, depending on whether the shared model has tables
 * loaded. One card is a split view with the table list on the left and the selected table's rows
 * on the right, and the other is a plain gray pane. The constructor builds both cards through lazy
 * getters and picks one at once. After that, each model notification repeats the same check, so
 * the panel follows the model only while it is registered as the model's observer. Each side of
 * the split wraps a singleton view in a scroll pane, with its toolbar placed above it.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MainPanel extends JPanel implements Observer {
	/**
	 * Card names: refresh shows a card by name, so these must match the names used when the cards
	 * are added in the constructor.
	 */
	private static final String EDITOR_PANE="editor";
	private static final String EMPTY_PANE="empty";
	JideSplitPane splitPane;
	JPanel emptyPane;
	JPanel tableListPanel;
	TableListToolbar tableListToolbar;
	JPanel tableDataPanel;
	TableContentToolbar tableContentToolbar;

	public MainPanel() {
		setLayout(new CardLayout());
		add(getSplitPane(), EDITOR_PANE);
		add(getEmptyPane(), EMPTY_PANE);
		refresh();
	}

	/**
	 * Ignores both the observable and the event argument, because any model event only needs the
	 * card choice checked again.
	 */
	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {
		TableEditorModel model=TableEditorModel.getInstance();
		CardLayout layout=(CardLayout)getLayout();
		
		// Only a null table collection shows the empty card, so a loaded collection with no tables
		// still shows the editor.
		if (model.getTables()!=null) {
			layout.show(this, EDITOR_PANE);
		} else {
			layout.show(this, EMPTY_PANE);
		}
	}

	private JideSplitPane getSplitPane() {
		if (splitPane==null) {
			splitPane= new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			splitPane.add(getTableListPanel(), "flexible");
			splitPane.add(getTableContentPanel(), "vary");
			// With proportional layout the single value 0.3 gives the list 30% of the width and
			// the content side the rest; for example, a 1000-pixel split gives the list 300
			// pixels.
			splitPane.setProportionalLayout(true);
			splitPane.setProportions(new double[] { 0.3 });

		}
		return splitPane;
	}
	
	   public JPanel getTableListPanel() {
			if (tableListPanel==null) {
				tableListPanel=new JPanel(new BorderLayout());
				
				JScrollPane sp = new JScrollPane(TableListView.getInstance());
				tableListPanel.add(sp, BorderLayout.CENTER);
				tableListPanel.add(getTableListToolbar(), BorderLayout.PAGE_START);
			}

			return tableListPanel;
		}
	   
	   public TableListToolbar getTableListToolbar() {
		   if (tableListToolbar==null) {
			   tableListToolbar = new TableListToolbar();
		   }
		   return tableListToolbar;
	   }
	   
	   public JPanel getTableContentPanel() {
			if (tableDataPanel==null) {
				tableDataPanel=new JPanel(new BorderLayout());
				tableDataPanel.add(getTableContentToolbar(), BorderLayout.PAGE_START);
				
				JScrollPane sp = new JScrollPane(TableContentView.getInstance());
				tableDataPanel.add(sp, BorderLayout.CENTER);
			}

			return tableDataPanel;
		}


	   
	   public TableContentToolbar getTableContentToolbar() {
		   if (tableContentToolbar==null) {
			   tableContentToolbar = new TableContentToolbar();
		   }
		   return tableContentToolbar;
	   }

	   public JPanel getEmptyPane() {
		   if (emptyPane==null) {
			   emptyPane=new JPanel();
			   emptyPane.setBackground(Color.LIGHT_GRAY);
		   }
		   return emptyPane;
	   }
	   
	   class EmptyPanel extends JComponent {
		   Color bottomColor = new Color(243, 243, 243);
		   Color topColor = new Color(234, 234, 234);
		   
		   public void paint(Graphics graphics) {

			    Graphics2D g = (Graphics2D) graphics;
			    GradientPaint gp = new GradientPaint(0, 0, topColor, 0, getHeight(), bottomColor);
			    g.setPaint(gp);
			    g.fillRect(0,0, getWidth(), getHeight());			    
		   }
	   }
}
