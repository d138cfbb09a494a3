/*
 * Builds a search window where the user enters an item value, a description or both, and lists the
 * matching table items found among the tables passed in through setTables. Each component is built
 * lazily by its getter on first call and reused afterwards, so the layout code and the search
 * handler share the same field and table instances. The Search button and the Enter key both run
 * handleSearch. It trims the inputs, passes them with the current table list to TableItemSearcher
 * and hands any results to the result table. Close and Escape both dispose the window.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearcher;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 
 * Search for table_item value and/or description. 
 *
 */
public class TableItemSearchFrame extends JFrame {
	static Font FONT_1 = new Font("Dialog", Font.PLAIN, 11);
	JPanel buttonsPanel;
	JButton cancelButton;
	JPanel mainPanel;
	JPanel searchParamsPanel;
	JButton searchButton;
	JPanel jcontentPane;
	
	JTextField tableNameField;
	JTextField tableValueDescriptionField;
	JTextField tableValueField;
	TableItemSearchResultTable searchResultsTable;
	JPanel searchResultsPanel;
	
	boolean cancelled = true;

	JFrame parent;
	/**
	 * Starts as an empty list, so a search run before setTables is called still passes a non-null
	 * list to the searcher.
	 */
	List<Table> tables = new ArrayList<Table>();
	
	public TableItemSearchFrame(JFrame parent) throws HeadlessException {
		this.parent = parent;
		init();
	}
	
	/**
	 * The content pane is set before pack so pack can size the window from the components'
	 * preferred sizes. pack runs before setLocationRelativeTo so the final size is known when
	 * centering; with a null parent the window is centered on the screen.
	 */
	private void init() {
		if(parent != null) {
			this.setIconImage(parent.getIconImage());
		}
		this.setTitle("Table Item Search");
		this.setContentPane(getMainPanel());
		setupActions();
		pack();
		this.setLocationRelativeTo(parent);
	}
	
	/**
	 * Both keys are bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they work
	 * while any component inside the window has focus, unless the focused component handles the
	 * key itself first.
	 */
	private void setupActions() {
		String ok = "ok";
		getRootPane().getActionMap().put(ok, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleSearch();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
	
		String cancel = "cancel";
		getRootPane().getActionMap().put(cancel, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleClose();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
	}
	
	
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			mainPanel.add(getSearchParamsPanel());
		}
		return mainPanel;
	}
	
	/**
	 * Stacks four rows in one GridBag column: the input fields, the right-aligned Search button,
	 * the result list and the Close button row. Only the scroll pane row has a vertical weight, so
	 * when the window grows all extra height goes to the results and the other rows keep their
	 * preferred height.
	 */
	private JPanel getSearchParamsPanel() {
		if(searchParamsPanel == null) {
			searchParamsPanel = new JPanel(new BorderLayout());
			JPanel innerPanel = new JPanel(new GridBagLayout());
			searchParamsPanel.add(innerPanel);
			
			innerPanel.add(getTableValuePanel(),
					new GridBagConstraints(0, 0, 1, 1, 1, 0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 5, 0, 0), 0, 0)
				);
			
			innerPanel.add(getSearchButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0)
				);
			
			JScrollPane sp = new JScrollPane();
			// This preferred size is what pack uses for the result area's share of the initial
			// window size.
			sp.setPreferredSize(new Dimension(400, 200));
			sp.setViewportView(getSearchResultsTable());
			innerPanel.add(sp,
					new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.BOTH,
							new Insets(5, 0, 0, 0), 0, 0)
				);
			
			innerPanel.add(getButtonsPanel(),
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0)
				);
			
		}
		return searchParamsPanel;
	}

	JPanel tableValuePanel;

	/**
	 * Two label and field rows. Labels sit in column 0, right-aligned, and the fields in column 1
	 * take all extra width through weightx 1.
	 */
	public JPanel getTableValuePanel() {
		if(tableValuePanel == null) {
			tableValuePanel = new JPanel(new GridBagLayout());
			
			tableValuePanel.add(new JLabel("Value"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0)
				);
			
			tableValuePanel.add(getTableValueField(),
					new GridBagConstraints(1, 1, 1, 1, 1, 0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 5, 0, 0), 0, 0)
				);
			
			tableValuePanel.add(new JLabel("Description"),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(5, 0, 0, 0), 0, 0)
				);
			
			tableValuePanel.add(getTableValueDescriptionField(),
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(5, 5, 0, 0), 0, 0)
				);
		}
		return tableValuePanel;
	}	
	
	private JPanel getButtonsPanel() {
		if(buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			buttonsPanel.setBorder(new EmptyBorder(4, 0, 0, 0));

			buttonsPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}

	private JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton("Close");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleClose();
				}
			});
		}
		return cancelButton;
	}


	/**
	 * The flag is set before disposing, so it reads true after a close by either the button or
	 * Escape.
	 */
	private void handleClose() {
		cancelled = true;
		dispose();
	}
	
	private JButton getSearchButton() {
		if(searchButton == null) {
			searchButton = new JButton("Search");
			searchButton.setIcon(IconManager.getIcon(Icon.FIND_ICON));
			searchButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleSearch();
				}
			});
		}
		return searchButton;
	}
	
	/**
	 * Both inputs are trimmed, so whitespace-only input counts as empty, and at least one must be
	 * non-empty. For example, value " 12 " with an empty description searches for "12" alone. When
	 * nothing matches, a message is shown and the result table keeps whatever it listed before.
	 */
	private void handleSearch() {
		String value = getTableValueField().getText().trim();
		String description = getTableValueDescriptionField().getText().trim();
		if(isEmpty(value) && isEmpty(description)) {
			JOptionPane.showMessageDialog(this, "Search parameters required.");
			return;
		}
		List<TableItemSearchResult> searchResults = TableItemSearcher.search(tables, value, description);
		if(searchResults == null || searchResults.size() == 0) {
			JOptionPane.showMessageDialog(this, "Nothing found.");
			return;
		}
		getSearchResultsTable().setSearchResults(searchResults);
	}

	/**
	 * Returns true for null or for text made only of whitespace.
	 */
	private boolean isEmpty(String str) {
		if(str == null) {
			return true;
		} else {
			return str.trim().length() == 0;
		}
	}

	private JTextField getTableValueField() {
		if(tableValueField == null) {
			tableValueField = new JTextField();
			tableValueField.setFont(FONT_1);
		}
		return tableValueField;
	}

	private JTextField getTableValueDescriptionField() {
		if(tableValueDescriptionField == null) {
			tableValueDescriptionField = new JTextField();
			tableValueDescriptionField.setFont(FONT_1);
		}
		return tableValueDescriptionField;
	}
	
	private TableItemSearchResultTable getSearchResultsTable() {
		if(searchResultsTable == null) {
			searchResultsTable = new TableItemSearchResultTable();
		}
		return searchResultsTable;
	}

	/**
	 * A null argument is replaced by an empty list so the field is never null. Otherwise the given
	 * list itself is stored, so later changes to it are seen by the next search.
	 */
	public void setTables(List<Table> tables) {
		if(tables == null) {
			tables = new ArrayList<Table>();
		}
		this.tables = tables;
	}
	
	/**
	 * Standalone launch with no parent window. If the Windows look and feel can't be loaded, the
	 * exception is printed and no window is shown, because setLookAndFeel throws before the frame
	 * is created.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			TableItemSearchFrame app = new TableItemSearchFrame(null);
			app.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
