/*
 * Builds and runs a modal search dialog where the user enters an element name or description,
 * optional content text, a match mode for each, and a maximum result count. Each widget is created
 * lazily by its getter, and init() triggers the build through pack(). The Search action checks the
 * input, moves the entered strings to the front of their history lists, writes the dialog state to
 * the config, and replaces the query with a new SearchQuery before closing as affirmed. Callers
 * call setConfig before setQuery, since setConfig ends by clearing both text selections. After
 * setVisible returns, they check getDialogResult() before reading getQuery().
 */
package com.eldera.sevenedit.search.view.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.model.SearchQuery;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JSearchDialog extends StandardDialog {
  String version;
  /**
   * Starts as a fresh DefaultConfig so saveDialogState has a target even when setConfig is never
   * called; setConfig(null) makes saving a no-op.
   */
  IConfig config = new DefaultConfig();
  /**
   * Stays as given by setQuery until a successful search replaces it with a new object, so the
   * caller's original query is never filled in by the dialog.
   */
  SearchQuery query = new SearchQuery();
  /**
   * Shared item list for every match-mode combobox; the config stores selected indices into this
   * array, so reordering it would remap saved settings.
   */
  static SearchQuery.MatchMode[] MATCH_MODES =
      new SearchQuery.MatchMode[] {
        SearchQuery.MatchMode.CONTAINS, SearchQuery.MatchMode.EQUALS, SearchQuery.MatchMode.REGEXP
      };
  JPanel fieldPanel;
  JPanel elementPanel;
  JPanel searchTypePanel;
  JRadioButton nameRadioButton;
  JRadioButton descriptionRadioButton;
  JPanel containingTextPanel;
  JPanel optionsPanel;
  JPanel maxResultsPanel;
  JTextField maxResultsField;
  JPanel contentPanel;
  JPanel buttonPanel2;
  JComboBox fieldNameCombobox;
  JideButton chooseFieldNameButton;
  JComboBox fieldTextCombobox;
  JComboBox textModeCombobox;
  JComboBox messageTypeMatchModeCombobox;
  JButton searchButton;
  JButton cancelButton;
  JButton helpButton;
  private JComboBox nameModeCombobox;

  public JSearchDialog() throws HeadlessException {
    super();
    init();
  }

  public JSearchDialog(Frame frame) throws HeadlessException {
    super(frame);
    init();
  }

  /**
   * The Escape key and the Close button share one action, and the Enter key and the Search button
   * share another, because both pairs use the same getter instance. pack() runs after the actions
   * are wired so the layout includes the final buttons.
   */
  private void init() {
    setTitle("Element Search");
    setModal(true);
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setDefaultCancelAction(getCloseButton().getAction());
    setDefaultAction(getSearchButton().getAction());
    getRootPane().setDefaultButton(getSearchButton());
    addWindowListener(
        new WindowAdapter() {
          // Closing from the title bar bypasses the Close action, so the result is set to
          // cancelled here as well, so callers do not treat a closed window as an affirmed search.
          @Override
          public void windowClosing(java.awt.event.WindowEvent e) {
            setDialogResult(StandardDialog.RESULT_CANCELLED);
          }
        });
    HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.search");
    HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.search");
    pack();
    setLocationRelativeTo(getParent());
  }

  /**
   * Stacks the element, content and options panels in one column that stretches horizontally; the
   * glue in the last row takes all extra height (weighty 1.0), which keeps the panels at the top
   * when the dialog grows.
   */
  public JPanel getFieldPanel() {
    if (fieldPanel == null) {
      fieldPanel = new JPanel(new GridBagLayout());
      fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      fieldPanel.add(
          getElementPanel(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
      fieldPanel.add(
          getContainingTextPanel(),
          new GridBagConstraints(
              0,
              1,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(4, 0, 0, 0),
              0,
              0));
      fieldPanel.add(
          getOptionsPanel(),
          new GridBagConstraints(
              0,
              3,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.BOTH,
              new Insets(4, 0, 0, 0),
              0,
              0));
      fieldPanel.add(
          javax.swing.Box.createGlue(),
          new GridBagConstraints(
              0,
              4,
              1,
              1,
              1.0,
              1.0,
              GridBagConstraints.WEST,
              GridBagConstraints.BOTH,
              new Insets(0, 0, 0, 0),
              0,
              0));
    }
    return fieldPanel;
  }

  /**
   * The name combobox gets all extra width (weightx 1.0) while the mode combobox keeps its
   * preferred size. The radio-button row spans both columns beneath them.
   */
  public JPanel getElementPanel() {
    if (elementPanel == null) {
      elementPanel = new JPanel(new GridBagLayout());
      elementPanel.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(
                  "Element name or description (PID-5-1, EVN, Address, Insurance etc.)"),
              BorderFactory.createEmptyBorder(4, 8, 0, 8)));
      elementPanel.add(
          getElementNameCombobox(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
      elementPanel.add(
          getNameModeCombobox(),
          new GridBagConstraints(
              1,
              0,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 5, 0, 0),
              0,
              0));
      elementPanel.add(
          getSearchTypePanel(),
          new GridBagConstraints(
              0,
              1,
              2,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
    }
    return elementPanel;
  }

  /**
   * The ButtonGroup makes Name and Description mutually exclusive, and the search action reads
   * only the Description button to choose the search type.
   */
  public JPanel getSearchTypePanel() {
    if (searchTypePanel == null) {
      javax.swing.ButtonGroup buttonGroup = new javax.swing.ButtonGroup();
      buttonGroup.add(getNameRadioButton());
      buttonGroup.add(getDescriptionRadioButton());
      searchTypePanel = new JPanel(new GridBagLayout());
      searchTypePanel.add(
          getNameRadioButton(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 10, 0, 0),
              0,
              0));
      searchTypePanel.add(
          getDescriptionRadioButton(),
          new GridBagConstraints(
              1,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 0, 0, 0),
              0,
              0));
      searchTypePanel.add(
          javax.swing.Box.createHorizontalGlue(),
          new GridBagConstraints(
              2,
              4,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
    }
    return searchTypePanel;
  }

  public JRadioButton getNameRadioButton() {
    if (nameRadioButton == null) {
      // Name is preselected so a search type is always chosen, even before setConfig restores the
      // saved one.
      nameRadioButton = new JRadioButton("Name");
      nameRadioButton.setSelected(true);
    }
    return nameRadioButton;
  }

  public JRadioButton getDescriptionRadioButton() {
    if (descriptionRadioButton == null) {
      descriptionRadioButton = new JRadioButton("Description");
    }
    return descriptionRadioButton;
  }

  /**
   * Content text is optional: the search action accepts an empty string here and passes it on with
   * the chosen content match mode.
   */
  public JPanel getContainingTextPanel() {
    if (containingTextPanel == null) {
      containingTextPanel = new JPanel(new GridBagLayout());
      containingTextPanel.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder("Content"),
              BorderFactory.createEmptyBorder(4, 8, 4, 8)));
      containingTextPanel.add(
          getTextCombobox(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
      containingTextPanel.add(
          getTextModeCombobox(),
          new GridBagConstraints(
              1,
              0,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 5, 0, 0),
              0,
              0));
    }
    return containingTextPanel;
  }

  public JPanel getOptionsPanel() {
    if (optionsPanel == null) {
      optionsPanel = new JPanel(new GridBagLayout());
      optionsPanel.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder("Options"),
              BorderFactory.createEmptyBorder(0, 10, 5, 10)));
      optionsPanel.add(
          getMaxResultsPanel(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 5, 0, 0),
              0,
              0));
    }
    return optionsPanel;
  }

  /**
   * The label keeps its natural width; the field column has weightx 1.0 but fill NONE, so the
   * field keeps the width set in getMaxResultsField.
   */
  public JPanel getMaxResultsPanel() {
    if (maxResultsPanel == null) {
      maxResultsPanel = new JPanel(new GridBagLayout());
      maxResultsPanel.add(
          new JLabel("Maximum results:"),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 0, 0, 0),
              0,
              0));
      maxResultsPanel.add(
          getMaxResultsField(),
          new GridBagConstraints(
              1,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              new Insets(0, 5, 0, 0),
              0,
              0));
    }
    return maxResultsPanel;
  }

  public JTextField getMaxResultsField() {
    if (maxResultsField == null) {
      // The 5000 default matches the fallback setConfig uses when no max.results key is stored.
      maxResultsField = new JTextField("5000");
      // Only the width is fixed, scaled for screen DPI from 70; the height comes from the field's
      // own preferred size so it follows the look and feel.
      maxResultsField.setPreferredSize(
          new Dimension(
              SwingUtil.scaleForDPI(70), (int) maxResultsField.getPreferredSize().getHeight()));
    }
    return maxResultsField;
  }

  public JComponent createBannerPanel() {
    return null;
  }

  public JComponent createContentPanel() {
    return getContentPanel();
  }

  public JPanel getContentPanel() {
    if (contentPanel == null) {
      contentPanel = new JPanel(new BorderLayout());
      contentPanel.add(getFieldPanel(), "Center");
      contentPanel.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder()));
    }
    return contentPanel;
  }

  public JPanel getButtonPanel2() {
    if (buttonPanel2 == null) {
      buttonPanel2 = new JPanel(new GridBagLayout());
      buttonPanel2.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      buttonPanel2.add(
          getSearchButton(),
          new GridBagConstraints(
              0,
              0,
              1,
              1,
              1.0,
              0.0,
              GridBagConstraints.EAST,
              GridBagConstraints.HORIZONTAL,
              new Insets(0, 0, 0, 0),
              0,
              0));
      buttonPanel2.add(
          getCloseButton(),
          new GridBagConstraints(
              0,
              2,
              1,
              1,
              0.0,
              0.0,
              GridBagConstraints.EAST,
              GridBagConstraints.HORIZONTAL,
              new Insets(8, 0, 0, 0),
              0,
              0));
    }
    return buttonPanel2;
  }

  public JComboBox getElementNameCombobox() {
    if (fieldNameCombobox == null) {
      fieldNameCombobox = new JComboBox();
      fieldNameCombobox.setEditable(true);
      // Width is scaled from 400 for DPI, and the height is kept from the combobox's own preferred
      // size.
      fieldNameCombobox.setPreferredSize(
          new Dimension(
              SwingUtil.scaleForDPI(400),
              (int) fieldNameCombobox.getPreferredSize().getHeight()));
      fieldNameCombobox
          .getEditor()
          .getEditorComponent()
          .addFocusListener(
              new java.awt.event.FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                  getElementNameCombobox().getEditor().selectAll();
                }
              });
    }
    return fieldNameCombobox;
  }

  public JideButton getChooseFieldNameButton() {
    if (chooseFieldNameButton == null) {
      chooseFieldNameButton = new JideButton();
      chooseFieldNameButton.setIcon(ResourceManager.getIcon("find.png"));
      chooseFieldNameButton.setToolTipText("Choose Field Name");
      chooseFieldNameButton.setEnabled(false);
    }
    return chooseFieldNameButton;
  }

  public JComboBox getTextCombobox() {
    if (fieldTextCombobox == null) {
      fieldTextCombobox = new JComboBox();
      fieldTextCombobox.setEditable(true);
    }
    return fieldTextCombobox;
  }

  private JComboBox getNameModeCombobox() {
    if (nameModeCombobox == null) {
      nameModeCombobox = new JComboBox(MATCH_MODES);
      nameModeCombobox.setRenderer(new MatchModeComboboxRenderer());
    }
    return nameModeCombobox;
  }

  private JComboBox getTextModeCombobox() {
    if (textModeCombobox == null) {
      textModeCombobox = new JComboBox(MATCH_MODES);
      textModeCombobox.setRenderer(new MatchModeComboboxRenderer());
    }
    return textModeCombobox;
  }

  /**
   * Never added to any panel, yet saveDialogState and setConfig still store and restore its
   * selected index.
   */
  private JComboBox getMessageTypeMatchModeCombobox() {
    if (messageTypeMatchModeCombobox == null) {
      messageTypeMatchModeCombobox = new JComboBox(MATCH_MODES);
      messageTypeMatchModeCombobox.setRenderer(new MatchModeComboboxRenderer());
    }
    return messageTypeMatchModeCombobox;
  }

  /**
   * The same button instances returned by the getters are placed here, so the default actions from
   * init() and these buttons stay in sync; ButtonPanel positions each one by its role constant.
   */
  @Override
  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
    buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
    buttonPanel.addButton(getSearchButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
    return buttonPanel;
  }

  public JButton getSearchButton() {
    if (searchButton == null) {
      searchButton = new JButton();
      searchButton.setAction(
          new AbstractAction("Search") {
            // Checks run in a fixed order, and each failure shows a message and returns with the
            // dialog still open and the query unchanged. For example, "  pid-5-1 " becomes
            // "PID-5-1", content is trimmed but keeps its case, and a maximum of "0" or "2000000"
            // fails the range check.
            public void actionPerformed(ActionEvent e) {
              String name =
                  getElementNameCombobox().getSelectedItem() != null
                      ? ((String) getElementNameCombobox().getSelectedItem())
                          .trim()
                          .toUpperCase()
                      : "";
              String text =
                  getTextCombobox().getSelectedItem() != null
                      ? ((String) getTextCombobox().getSelectedItem()).trim()
                      : "";
              String maxResultsString = getMaxResultsField().getText().trim();
              if (StringHelper.isEmpty(name)) {
                javax.swing.JOptionPane.showMessageDialog(
                    JSearchDialog.this, "Element name or description required.");
                return;
              }
              if (maxResultsString.isEmpty()) {
                javax.swing.JOptionPane.showMessageDialog(
                    JSearchDialog.this, "Maximum results value required.");
                return;
              }
              // Any parse failure, such as "5k" or a value beyond int range, is caught below and
              // reported with the entered text.
              int maxResults = 0;
              try {
                maxResults = Integer.parseInt(maxResultsString);
              } catch (Exception e2) {
                javax.swing.JOptionPane.showMessageDialog(
                    JSearchDialog.this, "Invalid maximum results value: " + maxResultsString);
                return;
              }
              if (maxResults < 1 || maxResults > 1000000) {
                javax.swing.JOptionPane.showMessageDialog(
                    JSearchDialog.this,
                    "Maximum results value is out of bounds [1..1000000].");
                return;
              }
              // History is updated before saveDialogState so the value just searched is stored
              // first in the saved lists.
              addSelectedValueToModel(getElementNameCombobox());
              addSelectedValueToModel(getTextCombobox());
              saveDialogState();
              // A fresh query is built instead of changing the one from setQuery; match modes come
              // straight from the two visible mode comboboxes.
              query = new SearchQuery();
              query.setSearchString(name);
              query.setNameMatchMode((SearchQuery.MatchMode) nameModeCombobox.getSelectedItem());
              query.setContent(text);
              query.setContentMatchMode((SearchQuery.MatchMode) textModeCombobox.getSelectedItem());
              query.setMaxResults(maxResults);
              if (getDescriptionRadioButton().isSelected())
                query.setSearchType(SearchQuery.SearchType.DESCRIPTION);
              else query.setSearchType(SearchQuery.SearchType.NAME);
              // Setting the result before dispose() lets the caller's getDialogResult() see
              // RESULT_AFFIRMED once the modal setVisible returns.
              setDialogResult(StandardDialog.RESULT_AFFIRMED);
              dispose();
            }
          });
    }
    return searchButton;
  }

  /**
   * Moves the current value to the front of the combobox history with no repeats. For example,
   * with [PID, EVN-2, PID-5-1] and EVN-2 selected, the model becomes [EVN-2, PID, PID-5-1]. The
   * cast works for the model created by JComboBox() and for the one set by fillCombobox, both
   * DefaultComboBoxModel.
   */
  private void addSelectedValueToModel(JComboBox comboBox) {
    String value = (String) comboBox.getSelectedItem();
    if (value == null) return;
    DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) comboBox.getModel();
    if (comboBoxModel.getIndexOf(value) != -1) comboBoxModel.removeElement(value);
    comboBoxModel.insertElementAt(value, 0);
    // Removing the selected element can change the selection, so the value is selected again after
    // reinsertion.
    comboBox.setSelectedItem(value);
  }

  public JButton getCloseButton() {
    if (cancelButton == null) {
      cancelButton = new JButton();
      cancelButton.setAction(
          new AbstractAction("Close") {
            // Marks the dialog cancelled so callers skip reading the query, then closes it.
            public void actionPerformed(ActionEvent e) {
              setDialogResult(StandardDialog.RESULT_CANCELLED);
              dispose();
            }
          });
    }
    return cancelButton;
  }

  public JButton getHelpButton() {
    if (helpButton == null) {
      helpButton = new JButton("Help");
      helpButton.setIconTextGap(8);
      helpButton.setIcon(ResourceManager.getIcon("help.png"));
    }
    return helpButton;
  }

  /**
   * Copies model entries in order, skipping any string already collected. A max of zero or less
   * means no limit; otherwise the loop stops on the size check against max.
   */
  private java.util.List<String> collectValues(JComboBox comboBox, int max) {
    ComboBoxModel model = comboBox.getModel();
    java.util.List<String> list = new ArrayList<String>(2);
    int n = model.getSize();
    for (int i = 0; i < n && (max <= 0 || list.size() <= max); i++) {
      String value = (String) model.getElementAt(i);
      if (!list.contains(value)) {
        list.add(value);
      }
    }
    return list;
  }

  public SearchQuery getQuery() {
    return query;
  }

  /**
   * Fills only the name text, content text and maximum results; match modes and search type keep
   * whatever setConfig restored. Passing null just stores null, so getQuery returns null until a
   * search succeeds.
   */
  public void setQuery(SearchQuery query) {
    this.query = query;
    if (query != null) {
      getElementNameCombobox().setSelectedItem(query.getSearchString());
      getTextCombobox().setSelectedItem(query.getContent());
      // Writes the number as text; the search action parses and checks it again before use.
      getMaxResultsField().setText("" + query.getMaxResults());
    }
  }

  public IConfig getConfig() {
    return this.config;
  }

  /**
   * Persists radio choice, match-mode indices, maximum results and both histories. The whole body
   * sits in one try block, so an exception stops the writes at that key and is only printed. When
   * called from the search action, the maximum-results text has already parsed.
   */
  private void saveDialogState() {
    try {
      if (config != null) {
        // The choice is stored as "name" or "description", the two values setConfig checks.
        config.setString("search.type", getNameRadioButton().isSelected() ? "name" : "description");
        config.setInteger("name.match.mode", getNameModeCombobox().getSelectedIndex());
        config.setInteger("text.match.mode", getTextModeCombobox().getSelectedIndex());
        config.setInteger(
            "message.type.match.mode", getMessageTypeMatchModeCombobox().getSelectedIndex());
        config.setInteger("max.results", Integer.parseInt(getMaxResultsField().getText().trim()));
        config.setStrings(
            "element.history",
            listToArray(collectValues(fieldNameCombobox, 15)));
        config.setStrings(
            "text.history",
            listToArray(collectValues(fieldTextCombobox, 15)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String[] listToArray(java.util.List<String> list) {
    return list.toArray(new String[list.size()]);
  }

  /**
   * Restores the dialog from the config, using defaults when keys are missing: name search, index
   * 0 for each mode (CONTAINS in MATCH_MODES), and 5000 results. A stored index outside the mode
   * list makes setSelectedIndex throw, which skips every later step.
   */
  public void setConfig(IConfig config) {
    this.config = config;
    try {
      if (config != null) {
        String searchType = config.getString("search.type", "name");
        // Any value other than "description", including the "name" default, selects the Name
        // button.
        if ("description".equals(searchType)) getDescriptionRadioButton().setSelected(true);
        else getNameRadioButton().setSelected(true);
        getNameModeCombobox().setSelectedIndex(config.getInteger("name.match.mode", 0));
        getTextModeCombobox().setSelectedIndex(config.getInteger("text.match.mode", 0));
        getMessageTypeMatchModeCombobox()
            .setSelectedIndex(config.getInteger("message.type.match.mode", 0));
        getMaxResultsField().setText("" + config.getInteger("max.results", 5000));
        // Histories replace the combobox models only when the key holds values; a null result
        // leaves the existing model untouched.
        fillCombobox(fieldNameCombobox, config.getStrings("element.history", null));
        fillCombobox(fieldTextCombobox, config.getStrings("text.history", null));
        // Clearing both selections offers the history in the drop-down without prefilling the
        // editors; this is why setQuery has to come after setConfig.
        getElementNameCombobox().setSelectedIndex(-1);
        getTextCombobox().setSelectedIndex(-1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a new model from the array instead of adding to the old one, so the stored history
   * fully replaces the current entries.
   */
  private void fillCombobox(JComboBox comboBox, String[] values) {
    if (values != null) {
      comboBox.setModel(new DefaultComboBoxModel(values));
    }
  }

  /**
   * Shows each match mode in capitalized form by rewriting the label text after the default
   * renderer has set colours and focus.
   */
  private final class MatchModeComboboxRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      final SearchQuery.MatchMode matchMode = (SearchQuery.MatchMode) value;
      setText(normalize(matchMode.toString()));
      return comp;
    }
  }

  /**
   * Uppercases the first character and lowercases the rest, so a toString of "REGEXP" shows as
   * "Regexp". The string has to be non-empty or substring throws.
   */
  private String normalize(String str) {
    return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
  }

  /**
   * Standalone demo that shows the expected call order: seed a config, call setConfig, then
   * setQuery, show the dialog modally, and print the query only when the result is affirmed.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      DefaultConfig config = new DefaultConfig();
      config.setStrings("element.history", new String[] {"PID", "EVN-2", "PID-5-1"});
      config.setStrings("text.history", new String[] {"AAA", "BBB"});
      config.setStrings("message.type.history", new String[] {"ACK", "ADT_A01"});
      SearchQuery query = new SearchQuery();
      JSearchDialog dialog = new JSearchDialog();
      dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      dialog.setConfig(config);
      dialog.setQuery(query);
      dialog.setVisible(true);
      if (dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
      System.out.println(dialog.getQuery());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
