/*
 * Builds and runs a search window for whole tables by name and description. Pressing Search or
 * Enter passes both field texts and the editor's model to the table searcher, and any hits are
 * loaded into the result table below. Each widget is created once by its getter and cached in a
 * field, and the content pane getter called from init triggers the whole tree. Close and Escape
 * dispose the window. An empty result only shows a message and leaves earlier results in place.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.search.TableSearchResult;
import com.eldera.sevenedit.tools.tbledit.model.search.TableSearcher;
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

public class JTableSearchFrame extends JFrame {

	/**
	 * Scaled for the screen DPI once, at class load, and shared by the name and description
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
	JTableSearchResult searchResultsTable;
	JPanel searchResultsPanel;
	
	boolean cancelled  = true;
	JFrame parent;
	

	/**
	 * The parent may be null, as main passes it; it is used only for the icon and to position the
	 * window.
	 */
	public JTableSearchFrame(JFrame parent) throws HeadlessException {
		super();
		this.parent = parent;
		init();
	}

	private void init() {
		if (parent != null) this.setIconImage(parent.getIconImage());
		
		this.setTitle("Table Search");
		// The content is built and set before pack, so pack can size the frame from it. Centering
		// follows pack so the final size is used; a null parent centers the frame on the screen.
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
		// Bound at window level, so Enter searches and Escape closes even while a text field has
		// focus.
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
	 * Root of the lazy build: the first call creates the main and buttons panels and, through
	 * their getters, every other widget.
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
			// The options panel fills row 0 across the full width, and the Search button sits
			// right-aligned in row 1 with a 5-pixel gap above it.
			innerPanel.add(getSearchOptionsPanel(),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			innerPanel.add(getSearchButton(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		}
		return searchParamsPanel;
	}

	JPanel tablePanel;
	public JPanel getSearchOptionsPanel() {
		if (tablePanel == null) {
			tablePanel = new JPanel(new GridBagLayout());
			// Labels in column 0 keep their natural width (weight 0), while the fields in column 1
			// take all extra width (weight 1). The description row gets a 5-pixel top inset to
			// separate it from the name row.
			tablePanel.add(new JLabel("Name:"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			tablePanel.add(getTableNameField(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			
			tablePanel.add(new JLabel("Description:"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
			tablePanel.add(getTableDescriptionField(),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
		}
		return tablePanel;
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
	 * Shared exit for the Close button and the Escape key.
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
		// The raw field text is passed on untrimmed; only the emptiness check below ignores
		// whitespace. For example, " abc " reaches the searcher with its spaces.
		String name = getTableNameField().getText();
		String description = getTableDescriptionField().getText();
		
		// Whitespace-only input counts as empty. For example, a name of "   " with an empty
		// description only shows the prompt.
		if (isEmpty(name) && isEmpty(description)) {
			JOptionPane.showMessageDialog(this, "Search parameters required.");
			return;
		}
		
		// The model to search is taken from the table editor singleton.
		TableEditorModel model = TableEditor.getInstance().getModel();
		
		List<TableSearchResult> searchResults = TableSearcher.search(model, name, description);
		
		// Returning here skips setSearchResults, so a failed search leaves the previous hits in
		// the table.
		if (searchResults == null || searchResults.size() == 0) {
			JOptionPane.showMessageDialog(this, "Nothing found."); //TODO - global info - to center of main frame
			return;
		}
		
		this.getSearchResultsTable().setSearchResults(searchResults);
	}
	
	/**
	 * Trims before measuring, so null, "" and "  " are all treated as empty.
	 */
	private boolean isEmpty(String str) {
		if (str ==null ) return true;
		return str.trim().length() == 0;
	}

	private JTextField getTableNameField() {
		if (tableNameField == null) {
			tableNameField = new JTextField();
			tableNameField.setFont(FONT_1);
		}
		return tableNameField;
	}
	
	JTextField tableDescriptionField;
	private JTextField getTableDescriptionField() {
		if (tableDescriptionField == null) {
			tableDescriptionField = new JTextField();
			tableDescriptionField.setFont(FONT_1);
		}
		return tableDescriptionField;
	}
	
	private JPanel getSearchResultsPanel() {
		if (searchResultsPanel == null) {
			searchResultsPanel = new JPanel(new BorderLayout());
			searchResultsPanel.setBorder(new EtchedBorder());
			// Preferred size is set on the results panel, so pack reserves a 450x200 area scaled
			// for DPI. The scroll pane handles longer lists.
			searchResultsPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(450,200)));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getSearchResultsTable());
			searchResultsPanel.add(sp, BorderLayout.CENTER);
		}
		return searchResultsPanel;
	}
	
	/**
	 * One instance for the frame's lifetime; each search replaces its contents.
	 */
	private JTableSearchResult getSearchResultsTable() {
		if (searchResultsTable == null) {
			searchResultsTable = new JTableSearchResult();
		}
		return searchResultsTable;
	}
	
	/**
	 * Standalone launcher without a parent. Because the frame is created inside the same try
	 * block, a failure to set the Windows look-and-feel is printed and no window appears.
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			JTableSearchFrame app = new JTableSearchFrame(null);
			app.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

}
