/*
 * Builds a "Find Table" window with a search form (table name, value and value description fields
 * plus a Search button), a results table below it and a Close button. Each getter creates its
 * component on first call and caches it in a field, so init() assembles the whole tree through
 * getJcontentPane(). Repeated calls return the same instances handleSearch later reads. The Search
 * button and the Enter key both run handleSearch. handleSearch trims the three fields, switches
 * the results table's value columns on when a value or description was entered, and queries
 * SearchHelper.findTables against the table editor's model. The Close button and Escape both
 * dispose the window.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.search.SearchHelper;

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
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SearchTableFrame extends JFrame {
  static Font FONT_1 = new Font("Dialog", Font.BOLD, 11);
  JPanel buttonsPanel;
  JButton cancelButton;
  JPanel mainPanel;
  JPanel searchParamsPanel;
  JButton searchButton;
  JPanel jcontentPane;
  JTextField tableNameField;
  JTextField tableValueDescriptionField;
  JTextField tableValueField;
  SearchResultsTable searchResultsTable;
  JPanel searchResultsPanel;

  boolean cancelled = true;

  /**
   * May be null, as in main(); it is only used for the icon and the initial position.
   */
  JFrame parent;
  JPanel tablePanel;
  JPanel tableValuePanel;

  public SearchTableFrame(JFrame parent) throws HeadlessException {
    super();
    this.parent = parent;
    init();
  }

  private void init() {
    if (parent != null)
      setIconImage(parent.getIconImage());
    setTitle("Find Table");

    setContentPane(getJcontentPane());
    setupActions();
    // pack() must come first so the window has its final size when it is positioned. With a null
    // parent, setLocationRelativeTo centers the window on the screen.
    pack();
    setLocationRelativeTo(parent);
  }
  
  /**
   * The keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Enter and Escape reach
   * these actions from any component in the window that does not consume the key itself.
   */
  private void setupActions() {
    String ok = "ok";
    getRootPane().getActionMap().put(ok, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        handleSearch();
      }
    });
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);

    String cancel = "cancel";
    getRootPane().getActionMap().put(cancel, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        handleClose();
      }
    });
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
  }

  private JPanel getJcontentPane() {
    if (jcontentPane == null) {
      jcontentPane = new JPanel(new BorderLayout());
      jcontentPane.add(getMainPanel(), BorderLayout.CENTER);
      jcontentPane.add(getButtonsPanel(), BorderLayout.SOUTH);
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
      searchParamsPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
      JPanel innerPanel = new JPanel(new GridBagLayout());
      searchParamsPanel.add(innerPanel, BorderLayout.NORTH);
      // The two field panels share the extra width equally (weight 1.0 each). The Search button
      // has weight 0 and spans two grid rows, so it keeps its natural size at the right.
      innerPanel.add(getTablePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      innerPanel.add(getTableValuePanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      innerPanel.add(getSearchButton(), new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    }
    return searchParamsPanel;
  }

  public JPanel getTablePanel() {
    if (tablePanel == null) {
      tablePanel = new JPanel(new GridBagLayout());
      tablePanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Table"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      tablePanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      tablePanel.add(getTableNameField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    }
    return tablePanel;
  }

  public JPanel getTableValuePanel() {
    if (tableValuePanel == null) {
      tableValuePanel = new JPanel(new GridBagLayout());
      tableValuePanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Table Value"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      // The rows start at gridy 1, not 0. GridBagLayout packs them all the same, since the empty
      // row 0 takes no space. The description row adds an 8-pixel top gap between the two field
      // rows.
      tableValuePanel.add(new JLabel("Value"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      tableValuePanel.add(getTableValueField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      tableValuePanel.add(new JLabel("Description"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      tableValuePanel.add(getTableValueDescriptionField(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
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
   * dispose() releases the window, and closing it again later is harmless. Any results shown are
   * lost with it.
   */
  private void handleClose() {
    this.cancelled = true;
    this.dispose();
  }

  private JButton getSearchButton() {
    if (searchButton == null) {
      searchButton = new JButton("Search");
      searchButton.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
      searchButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          handleSearch();
        }

      });
    }
    return searchButton;
  }

  /**
   * Fields are trimmed before use, so whitespace-only input counts as empty. Example: name "",
   * value " 12 ", description "" gives tableValue "12", so the table switches to its four-column
   * layout.
   */
  private void handleSearch() {
    String tableName = getTableNameField().getText().trim();
    String tableValue = getTableValueField().getText().trim();
    String tableValueDescription = getTableValueDescriptionField().getText().trim();
    // The column layout is switched before the search runs. When nothing is found, the new layout
    // is kept but the previous results stay in the table, because setSearchResults is not reached.
    getSearchResultsTable().setShowValueColumns(!isEmpty(tableValue) || !isEmpty(tableValueDescription));
    TableEditorModel model = TableEditor.getInstance().getModel();
    List searchResults = SearchHelper.findTables(model, tableName, tableValue, tableValueDescription);
    // A null and an empty result list are treated alike: a message appears and the table is left
    // unchanged.
    if (searchResults == null || searchResults.size() == 0) {
      JOptionPane.showMessageDialog(this, "Nothing found.");
      return;
    }
    getSearchResultsTable().setSearchResults(searchResults);
  }
  
  /**
   * True for null or for text that is empty after trimming, e.g. "   ".
   */
  private boolean isEmpty(String str) {
    if (str == null) return true;
    return str.trim().length() == 0;
  }

  private JTextField getTableNameField() {
    if (tableNameField == null) {
      tableNameField = new JTextField();
      // Fixes the preferred size to 140x22, so pack() does not shrink an empty field to a sliver.
      tableNameField.setPreferredSize(new Dimension(140, 22));
    }
    return tableNameField;
  }

  private JTextField getTableValueDescriptionField() {
    if (tableValueDescriptionField == null) {
      tableValueDescriptionField = new JTextField();
      tableValueDescriptionField.setPreferredSize(new Dimension(140, 22));
    }
    return tableValueDescriptionField;
  }

  private JTextField getTableValueField() {
    if (tableValueField == null) {
      tableValueField = new JTextField();
      tableValueField.setPreferredSize(new Dimension(140, 22));
    }
    return tableValueField;
  }

  private JPanel getSearchResultsPanel() {
    if (searchResultsPanel == null) {
      searchResultsPanel = new JPanel(new BorderLayout());
      searchResultsPanel.setBorder(new EtchedBorder());
      // The preferred 600x200 size sets how big the results area is after pack(), before any
      // results exist.
      searchResultsPanel.setPreferredSize(new Dimension(600, 200));
      JScrollPane sp = new JScrollPane();
      sp.setViewportView(getSearchResultsTable());
      searchResultsPanel.add(sp, BorderLayout.CENTER);
    }
    return searchResultsPanel;
  }

  /**
   * Created once, and shared by the results scroll pane and handleSearch.
   */
  private SearchResultsTable getSearchResultsTable() {
    if (searchResultsTable == null) {
      searchResultsTable = new SearchResultsTable();
    }
    return searchResultsTable;
  }

  /**
   * Starts the window standalone with no parent frame. The search still uses
   * the table editor's model.
   */
  public static void main(String[] args) {
    try {
      SearchTableFrame app = new SearchTableFrame(null);
      app.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
