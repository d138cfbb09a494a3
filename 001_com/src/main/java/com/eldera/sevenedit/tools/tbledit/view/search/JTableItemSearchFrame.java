/*
 * Builds and runs a search window for table items. The user enters a value, a description or both,
 * and pressing Search or Enter hands the two strings to the item searcher along with the shared
 * editor model. Any hits are then loaded into the result table below. Every widget is created
 * lazily by its own getter and cached in a field, and the content pane getter called from init
 * triggers the whole tree. Close and Escape dispose the window, and an empty search result only
 * shows a message.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearcher;
import com.eldera.sevenedit.util.SwingUtil;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JTableItemSearchFrame extends JFrame {

	/**
	 * Scaled through SwingUtil for the screen DPI once, at class load, and shared by both input
	 * fields.
	 */
	static Font FONT_1 = SwingUtil.scaleForDPI(new Font("Dialog",Font.PLAIN, 11));
	JPanel buttonsPanel;
	JButton cancelButton;
	JPanel mainPanel;
	JPanel searchParamsPanel;

	JButton searchButton;
	JPanel jcontentPane;
	
	JTextField tableNameField;
	JTextField tableValueDescriptionField;
	JTextField tableValueField;
	JTableItemSearchResult searchResultsTable;
	JPanel searchResultsPanel;
	
	boolean cancelled  = true;
	JFrame parent;
	

	/**
	 * The parent may be null, as main passes it; it only supplies the window icon and the
	 * position.
	 */
	public JTableItemSearchFrame(JFrame parent) throws HeadlessException {
		super();
		this.parent = parent;
		init();
	}

	private void init() {
		if (parent != null) this.setIconImage(parent.getIconImage());
		
		this.setTitle("Table Item Search");
		// The content pane is set before pack so that pack sizes the frame from the lazily built
		// panels. Centering comes after pack so it uses the final size; a null parent centers the
		// frame on the screen.
		this.setContentPane(getJcontentPane());
		setupActions();
		pack();
		this.setLocationRelativeTo(parent);
	}

	private void setupActions() {
		String ok = "ok";
		getRootPane().getActionMap().put(ok, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleSearch();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW lets Enter run the search and Escape close the window from
		// whichever component has focus, the text fields included.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
		String cancel = "cancel";
		getRootPane().getActionMap().put(cancel, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {handleClose();}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
	}

	/**
	 * Starts the lazy build: creating the main and buttons panels creates every other widget
	 * through their getters. Later calls return the cached panel.
	 */
	private JPanel getJcontentPane() {
		if (jcontentPane == null) {
			jcontentPane = new JPanel(new BorderLayout());
			jcontentPane.add(getMainPanel(),BorderLayout.CENTER);
			jcontentPane.add(getButtonsPanel(),BorderLayout.SOUTH);
		}
		return jcontentPane;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(getSearchParamsPanel(), BorderLayout.NORTH);
			mainPanel.add(getSearchResultsPanel(), BorderLayout.CENTER);
			
		}
		return mainPanel;
	}

	private JPanel getSearchParamsPanel() {
		if (searchParamsPanel == null) {
			searchParamsPanel = new JPanel(new BorderLayout());
			searchParamsPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10,10,10,10)));
			JPanel innerPanel = new JPanel(new GridBagLayout());
			searchParamsPanel.add(innerPanel, BorderLayout.NORTH);
			// Row 0 holds the value and description fields stretched across the width, and row 1
			// holds the Search button right-aligned beneath them.
			innerPanel.add(getTableValuePanel(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			innerPanel.add(getSearchButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		}
		return searchParamsPanel;
	}

	JPanel tableValuePanel;
	public JPanel getTableValuePanel() {
		if (tableValuePanel == null) {
			tableValuePanel = new JPanel(new GridBagLayout());

			// Labels sit in column 0 with weight 0 and fields in column 1 with weight 1, so only
			// the fields take extra width. Rows start at 1, but GridBagLayout only uses their
			// relative order.
			tableValuePanel.add(new JLabel("Value"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			tableValuePanel.add(getTableValueField(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			
			tableValuePanel.add(new JLabel("Description"),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
			tableValuePanel.add(getTableValueDescriptionField(),
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		}
		return tableValuePanel;
	}

	
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonsPanel.add(getCancelButton());
		}
		return buttonsPanel;
	}

	
	private JButton getCancelButton() {
		if (cancelButton == null) {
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
	 * Both Close and Escape come through here.
	 */
	private void handleClose() {
		this.cancelled = true;
		this.dispose();
	}
	
	private JButton getSearchButton() {
		if (searchButton == null) {
			searchButton = new JButton("Search");
			searchButton.setIcon(ResourceManager.getIcon("find.png"));
			searchButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleSearch();
				}
			});
		}
		return searchButton;
	}

	
	private void handleSearch() {
		// Both inputs are trimmed here, so leading and trailing spaces never reach the searcher.
		String value = getTableValueField().getText().trim();
		String description = getTableValueDescriptionField().getText().trim();
		
		// At least one term is needed. For example, a value of "  " with an empty description
		// trims to two empty strings, so only the prompt is shown.
		if (isEmpty(value) && isEmpty(description)) {
			JOptionPane.showMessageDialog(this, "Search parameters required.");
			return;
		}
		
		TableEditorModel model = TableEditorModel.getInstance();
		
		List<TableItemSearchResult> searchResults = TableItemSearcher.search(model, value, description);
		
		// A null or empty list returns before setSearchResults, so the table keeps showing the
		// previous search's hits.
		if (searchResults == null || searchResults.size() == 0) {
			JOptionPane.showMessageDialog(this, "Nothing found."); //TODO - global info - to center of main frame
			return;
		}
		
		this.getSearchResultsTable().setSearchResults(searchResults);
	}
	
	/**
	 * Null or whitespace-only text counts as empty.
	 */
	private boolean isEmpty(String str) {
		if (str ==null ) return true;
		return str.trim().length() == 0;
	}

	private JTextField getTableValueField() {
		if (tableValueField == null) {
			tableValueField = new JTextField();
			tableValueField.setFont(FONT_1);
		}
		return tableValueField;
	}
	
	private JTextField getTableValueDescriptionField() {
		if (tableValueDescriptionField == null) {
			tableValueDescriptionField = new JTextField();
			tableValueDescriptionField.setFont(FONT_1);
		}
		return tableValueDescriptionField;
	}
	
	private JPanel getSearchResultsPanel() {
		if (searchResultsPanel == null) {
			searchResultsPanel = new JPanel(new BorderLayout());
			searchResultsPanel.setBorder(new EtchedBorder());
			// The preferred size goes on the results panel rather than the table, so pack sizes
			// the window around a 600x200 area scaled for DPI. The scroll pane handles longer
			// result lists.
			searchResultsPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(600,200)));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getSearchResultsTable());
			searchResultsPanel.add(sp, BorderLayout.CENTER);
		}
		return searchResultsPanel;
	}
	
	/**
	 * Created once and kept, so each search replaces the rows of the same table component.
	 */
	private JTableItemSearchResult getSearchResultsTable() {
		if (searchResultsTable == null) {
			searchResultsTable = new JTableItemSearchResult();
		}
		return searchResultsTable;
	}
	
	/**
	 * Standalone launcher with no parent frame. Everything sits in one try block, so if the
	 * Windows look-and-feel cannot be set, the exception is printed and no frame is created.
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			JTableItemSearchFrame app = new JTableItemSearchFrame(null);
			app.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

}
