/*
 * Builds and runs a modal dialog that collects the options for a definition report: the version,
 * the output format and file, and which messages, segments, fields and tables to include. Each
 * control is created lazily by its getter on first call and cached in a field, so getters can be
 * called in any order and always return the same component. Choosing a version refills the four
 * selection lists from the definition and table factories, and each include checkbox with its
 * All/Listed radio pair enables or disables the matching list. setProperties pushes a
 * DefinitionReportDialogProperties object into the controls. OK checks the file name and version,
 * writes the controls back into that object and disposes the dialog, after which getProperties
 * returns it.
 */
package com.eldera.sevenedit.tools.dfnedit.dialogs;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideTabbedPane;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.eldera.sevenedit.util.swing.FileChooser;
import com.eldera.sevenedit.util.config.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * StandardDialog builds its banner, content and button areas from the three create*Panel overrides
 * below. The outcome is recorded with setDialogResult: RESULT_AFFIRMED after a successful OK,
 * RESULT_CANCELLED after Close.
 */
@SuppressWarnings("serial")
public class JDefinitionReportDialog extends StandardDialog {

  /**
   * Display labels of the output format combobox. handleOk and setProperties map between these
   * strings and the DefinitionReportDialogProperties format constants, and handleSelectOutputFile
   * picks its file filter from them.
   */
  private static final String HTML = "HTML";
  private static final String MS_WORD_XML = "MS Word (XML)";
  
  /**
   * Tab titles, in the order getTabbedPane adds the tabs.
   */
  private static final String GENERAL = "General";
  private static final String MESSAGES = "Messages";
  private static final String SEGMENTS = "Segments";
  private static final String FIELDS = "Fields";
  private static final String TABLES = "Tables";

  /**
   * Report settings, filled by setProperties or created in handleOk. Stays null until one of those
   * assigns it, so getProperties returns null if no properties were given and OK never succeeded.
   */
  DefinitionReportDialogProperties props;

  /**
   * Source of versions, messages, segments and fields. When it is null, the version combobox gets
   * an empty model and the three definition lists get null items.
   */
  IDefinitionFactory definitionFactory;
  /**
   * Source of table numbers for the Tables list. It is read only in fillTablesList, so
   * setTableFactory alone does not refill that list.
   */
  ITableFactory tableFactory;
  
  JideTabbedPane tabbedPane;
  JPanel mainPanel;
  JPanel optionsPanel;
  /**
   * Holds the version strings from the definition factory. Its action listener refills all four
   * lists whenever a selection fires an action event.
   */
  JComboBox versionCombobox;

  /**
   * Components of the Messages tab. The Segments, Fields and Tables groups below follow the same
   * pattern: an include checkbox, an All/Listed radio pair and a selection list.
   */
  JPanel messagesPanel;
  JDualList messageSelectionPanel;
  JCheckBox messagesCheckbox;
  JRadioButton includeAllMessagesRadioButton;
  JRadioButton includeListedMessagesRadioButton;

  JPanel segmentsPanel;
  JCheckBox segmentsCheckbox;
  JRadioButton includeAllSegmentsRadioButton;
  JRadioButton includeListedSegmentsRadioButton;
  JDualList segmentsSelectionPanel;

  JPanel fieldsPanel;
  JCheckBox fieldsCheckbox;
  JRadioButton includeAllFieldsRadioButton;
  JRadioButton includeListedFieldsRadioButton;
  JDualList fieldSelectionPanel;
  
  JPanel tablesPanel;
  JCheckBox tablesCheckbox;
  JRadioButton includeAllTablesRadioButton;
  JRadioButton includeListedTablesRadioButton;
  JDualList tablesSelectionPanel;
  
  JButton cancelButton;
  JButton okButton;

  /**
   * Controls of the Options panel on the General tab. handleOk reads them and setProperties writes
   * them.
   */
  JComboBox outputFormatCombobox;
  JTextField outputFileField;
  JButton outputFileButton;
  JCheckBox openWhenDoneCheckbox;

  /**
   * Creates an ownerless dialog. init runs after the StandardDialog constructor, so every lazily
   * built control exists before the dialog is packed.
   */
  public JDefinitionReportDialog() throws HeadlessException {
    super();
    init();
  }

  /**
   * Same as the no-argument constructor, with owner as parent; init positions the dialog relative
   * to it.
   */
  public JDefinitionReportDialog(Frame owner) throws HeadlessException {
    super(owner);
    init();
  }
  
  

  /**
   * Sets the dialog flags, loads the lists and enable states, wires the default actions and sizes
   * the dialog. It runs from each constructor before any factory can be set, so this first load
   * gives all four lists null items; setDefinitionFactory and setTableFactory supply data later.
   */
  private void init() {
    setModal(true);
    setResizable(true);
    setTitle("Definition Report");

    // Loading the lists first makes the getters create the controls. The four refresh calls then
    // derive the enable states from the defaults: each include checkbox is ticked and All is
    // selected, so each radio pair is enabled and each list starts disabled.
    handleDefinitionFactoryChanged();
    refreshMessagePanel();
    refreshSegmentsPanel();
    refreshFieldsPanel();
    refreshTablesPanel();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // The default cancel and default actions reuse the buttons' own AbstractActions, so keyboard
    // triggers run the same code as clicking Close or OK.
    setDefaultCancelAction(getCancelButton().getAction());
    setDefaultAction(getOkButton().getAction());
    getRootPane().setDefaultButton(getOkButton());
    
    // pack sizes the dialog to its content, then setLocationRelativeTo positions it against
    // getParent().
    pack();
    setLocationRelativeTo(getParent());
  }

  /**
   * Returning null leaves the dialog without a banner area.
   */
  @Override
  public JComponent createBannerPanel() {
    return null;
  }

  /**
   * The tabbed pane fills the whole content area.
   */
  @Override
  public JComponent createContentPanel() {
    return getTabbedPane();
  }

  /**
   * Builds the five tabs once; each tab's panel comes from its own lazy getter.
   */
  private JideTabbedPane getTabbedPane() {
    if (tabbedPane == null) {
      tabbedPane = new JideTabbedPane();
      tabbedPane.addTab(GENERAL, getMainPanel());
      tabbedPane.addTab(MESSAGES, getMessagesPanel());
      tabbedPane.addTab(SEGMENTS, getSegmentsPanel());
      tabbedPane.addTab(FIELDS, getFieldsPanel());
      tabbedPane.addTab(TABLES, getTablesPanel());
    }
    return tabbedPane;
  }

  /**
   * The options panel is anchored at NORTH of a BorderLayout, so extra height stays below it
   * instead of stretching the controls.
   */
  private JPanel getMainPanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));

      JPanel innerPanel = new JPanel(new GridBagLayout());
      mainPanel.add(innerPanel, BorderLayout.NORTH);

      innerPanel.add(getOptionsPanel(),
                     new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                            0));

    }
    return mainPanel;
  }

  /**
   * Lays out a three-column grid. Labels sit right-aligned in column 0 and controls in columns 1
   * and 2. The version and format comboboxes span both columns. The output file field takes column
   * 1 with horizontal fill and weight 1, so it absorbs extra width, while the browse button stays
   * at its own size in column 2. Rows start at 1, and the open-when-done checkbox spans all three
   * columns in row 4.
   */
  private JPanel getOptionsPanel() {
    if (optionsPanel == null) {
      optionsPanel = new JPanel(new GridBagLayout());
      optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 5, 5, 5)));

      optionsPanel.add(new JLabel("Version"), new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                     new Insets(0, 0, 0, 0), 0, 0));
      optionsPanel.add(getVersionCombobox(), new GridBagConstraints(1, 1, 2, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                    new Insets(0, 8, 0, 0), 0, 0));

      optionsPanel.add(new JLabel("Format"), new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                    new Insets(8, 0, 0, 0), 0, 0));
      optionsPanel.add(getOutputFormatCombobox(), new GridBagConstraints(1, 2, 2, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                         new Insets(8, 8, 0, 0), 0, 0));

      optionsPanel.add(new JLabel("Output File"), new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                         new Insets(8, 0, 0, 0), 0, 0));
      optionsPanel.add(getOutputFileField(), new GridBagConstraints(1, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(8, 8, 0, 0), 0, 0));
      optionsPanel.add(getOutputFileButton(), new GridBagConstraints(2, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                     new Insets(8, 4, 0, 0), 0, 0));

      optionsPanel.add(getOpenWhenDoneCheckbox(), new GridBagConstraints(0, 4, 3, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                         new Insets(8, 0, 0, 0), 0, 0));
    }
    return optionsPanel;
  }

  /**
   * Versions are reloaded first because the four list fills read the combobox selection that
   * fillVersionsCombobox has just set.
   */
  private void handleDefinitionFactoryChanged() {
    fillVersionsCombobox();
    fillElementLists();
  }

  /**
   * Replaces the combobox model with the factory's versions and tries to keep the current choice.
   * Example: with versions 2.3, 2.4 and 2.5, a prior choice of 2.4 is selected again, and with no
   * prior choice 2.5, the last entry, is chosen. Without a factory the model becomes empty.
   */
  private void fillVersionsCombobox() {
    if (getDefinitionFactory() == null) {
      getVersionCombobox().setModel(new DefaultComboBoxModel<>());
      return;
    }

    // Read before setModel, because the new model discards the old selection.
    String selectedValue = (String) getVersionCombobox().getSelectedItem();

    List<String> versions = getDefinitionFactory().getVersions();
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(versions.toArray());
    getVersionCombobox().setModel(comboBoxModel);

    // A non-editable JComboBox selects only items present in its model. If the earlier value is
    // missing from the new list, the selection stays at the new model's initial item, its first
    // entry.
    if (selectedValue != null) {
      getVersionCombobox().setSelectedItem(selectedValue);
    }
    else if (!versions.isEmpty()) {
      getVersionCombobox().setSelectedItem(versions.get(versions.size() - 1));
    }
  }

  /**
   * Refills all four selection lists. It is called when the factory changes and from the version
   * combobox listener, which keeps the lists in step with the selected version.
   */
  private void fillElementLists() {
    fillMessagesList();
    fillSegmentsList();
    fillFieldsList();
    fillTablesList();
  }

  /**
   * Without a factory or a selected version, the list receives null rather than an empty list;
   * otherwise it receives the messages the factory reports for that version.
   */
  private void fillMessagesList() {
    String selectedVersion = (String) getVersionCombobox().getSelectedItem();
    if (getDefinitionFactory() == null || selectedVersion == null) {
      getMessagesSelectionPanel().setAvailableItems(null);
      return;
    }
    List<String> availableItems = getDefinitionFactory().getMessages(selectedVersion);
    getMessagesSelectionPanel().setAvailableItems(availableItems);
  }

  /**
   * Same pattern as fillMessagesList, for the segments of the selected version.
   */
  private void fillSegmentsList() {
    String selectedVersion = (String) getVersionCombobox().getSelectedItem();
    if (getDefinitionFactory() == null || selectedVersion == null) {
      getSegmentsSelectionPanel().setAvailableItems(null);
      return;
    }
    getSegmentsSelectionPanel().setAvailableItems(getDefinitionFactory().getSegments(selectedVersion));
  }

  /**
   * Same pattern as fillMessagesList, for the fields of the selected version.
   */
  private void fillFieldsList() {
    String selectedVersion = (String) getVersionCombobox().getSelectedItem();
    if (getDefinitionFactory() == null || selectedVersion == null) {
      getFieldsSelectionPanel().setAvailableItems(null);
      return;
    }
    getFieldsSelectionPanel().setAvailableItems(getDefinitionFactory().getFields(selectedVersion));
  }
  
  /**
   * Table numbers do not depend on the selected version, so only a missing table factory empties
   * this list.
   */
  private void fillTablesList() {
    if (tableFactory == null) {
      getTablesSelectionPanel().setAvailableItems(null);
      return;
    }
    getTablesSelectionPanel().setAvailableItems(tableFactory.getTableNumbers());
  }

  
  /**
   * Width 80 through SwingUtil. The listener makes every action event refill the lists, which is
   * how picking another version reloads messages, segments, fields and tables.
   */
  private JComboBox getVersionCombobox() {
    if (versionCombobox == null) {
      versionCombobox = new JComboBox<>();
      SwingUtil.setPrefferedSize(versionCombobox, 80);
      versionCombobox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          fillElementLists();
        }
      });
    }
    return versionCombobox;
  }

  /**
   * The Messages tab is a grid pinned to the top: the checkbox in row 0, the All and Listed radios
   * in rows 1 and 2 with a 10-pixel gap above All, and the selection list in row 3.
   */
  private JPanel getMessagesPanel() {
    if (messagesPanel == null) {
      messagesPanel = new JPanel(new BorderLayout());
      messagesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      JPanel innerPanel = new JPanel(new GridBagLayout());
      messagesPanel.add(innerPanel, BorderLayout.NORTH);

      innerPanel.add(getIncludeMessagesCheckbox(),
                     new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      // The group makes All and Listed mutually exclusive; All starts selected because of its
      // getter.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(getIncludeAllMessagesRadioButton());
      buttonGroup.add(getIncludeListedMessagesRadioButton());

      innerPanel.add(getIncludeAllMessagesRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                               new Insets(10, 0, 0, 0), 0, 0));

      innerPanel.add(getIncludeListedMessagesRadioButton(),
                     new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      innerPanel.add(getMessagesSelectionPanel(),
                     new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                            0));
    }

    return messagesPanel;
  }

  /**
   * Created once with a preferred size of 280 by 160, passed through SwingUtil.scaleForDPI; the
   * other three lists use the same size.
   */
  private JDualList getMessagesSelectionPanel() {
    if (messageSelectionPanel == null) {
      messageSelectionPanel = new JDualList();
      messageSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      messageSelectionPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(280, 160)));
    }

    return messageSelectionPanel;
  }

  /**
   * Starts ticked; every toggle re-runs refreshMessagePanel.
   */
  private JCheckBox getIncludeMessagesCheckbox() {
    if (messagesCheckbox == null) {
      messagesCheckbox = new JCheckBox("Include Messages");
      messagesCheckbox.setSelected(true);
      messagesCheckbox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshMessagePanel();
        }
      });
    }
    return messagesCheckbox;
  }

  /**
   * Enable rule for the Messages tab: the radio pair follows the checkbox, and the list is enabled
   * only when the checkbox is ticked and Listed is chosen. Example: ticked with All selected gives
   * enabled radios and a disabled list; unticked disables everything whatever the radio state.
   */
  private void refreshMessagePanel() {
    getIncludeAllMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
    getIncludeListedMessagesRadioButton().setEnabled(getIncludeMessagesCheckbox().isSelected());
    getMessagesSelectionPanel().setEnabled(getIncludeMessagesCheckbox().isSelected() && getIncludeListedMessagesRadioButton().isSelected());
  }

  /**
   * Default choice. Both radios call refreshMessagePanel because clicking one deselects the other
   * through the button group, and either change can flip the list's enabled state.
   */
  private JRadioButton getIncludeAllMessagesRadioButton() {
    if (includeAllMessagesRadioButton == null) {
      includeAllMessagesRadioButton = new JRadioButton("All");
      includeAllMessagesRadioButton.setSelected(true);
      includeAllMessagesRadioButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          refreshMessagePanel();
        }
      });
    }
    return includeAllMessagesRadioButton;
  }

  /**
   * Not selected initially; it becomes selected by a click or through setProperties.
   */
  private JRadioButton getIncludeListedMessagesRadioButton() {
    if (includeListedMessagesRadioButton == null) {
      includeListedMessagesRadioButton = new JRadioButton("Listed");
      includeListedMessagesRadioButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          refreshMessagePanel();
        }
      });
    }
    return includeListedMessagesRadioButton;
  }

  /**
   * Segments tab, laid out the same way as the Messages tab.
   */
  private JPanel getSegmentsPanel() {
    if (segmentsPanel == null) {
      segmentsPanel = new JPanel(new BorderLayout());
      segmentsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      JPanel innerPanel = new JPanel(new GridBagLayout());
      segmentsPanel.add(innerPanel, BorderLayout.NORTH);

      innerPanel.add(getIncludeSegmentsCheckbox(),
                     new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(getIncludeAllSegmentsRadioButton());
      buttonGroup.add(getIncludeListedSegmentsRadioButton());

      innerPanel.add(getIncludeAllSegmentsRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                               new Insets(10, 0, 0, 0), 0, 0));

      innerPanel.add(getIncludeListedSegmentsRadioButton(),
                     new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      innerPanel.add(getSegmentsSelectionPanel(),
                     new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                                            0));
    }

    return segmentsPanel;
  }

  /**
   * Starts ticked and refreshes the Segments enable states on every toggle.
   */
  private JCheckBox getIncludeSegmentsCheckbox() {
    if (segmentsCheckbox == null) {
      segmentsCheckbox = new JCheckBox("Include Segments");
      segmentsCheckbox.setSelected(true);
      segmentsCheckbox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshSegmentsPanel();
        }
      });
    }
    return segmentsCheckbox;
  }

  /**
   * Default radio of the Segments pair; a click refreshes the enable states.
   */
  private JRadioButton getIncludeAllSegmentsRadioButton() {
    if (includeAllSegmentsRadioButton == null) {
      includeAllSegmentsRadioButton = new JRadioButton("All");
      includeAllSegmentsRadioButton.setSelected(true);
      includeAllSegmentsRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshSegmentsPanel();
        }
      });
    }
    return includeAllSegmentsRadioButton;
  }

  /**
   * Listed radio of the Segments pair; selecting it lets the segments list be enabled while the
   * checkbox is ticked.
   */
  private JRadioButton getIncludeListedSegmentsRadioButton() {
    if (includeListedSegmentsRadioButton == null) {
      includeListedSegmentsRadioButton = new JRadioButton("Listed");
      includeListedSegmentsRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshSegmentsPanel();
        }
      });
    }
    return includeListedSegmentsRadioButton;
  }

  /**
   * Same enable rule as refreshMessagePanel, applied to the Segments controls.
   */
  private void refreshSegmentsPanel() {
    getIncludeAllSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
    getIncludeListedSegmentsRadioButton().setEnabled(getIncludeSegmentsCheckbox().isSelected());
    getSegmentsSelectionPanel().setEnabled(getIncludeSegmentsCheckbox().isSelected() && getIncludeListedSegmentsRadioButton().isSelected());
  }

  /**
   * Built the same way as the messages list.
   */
  private JDualList getSegmentsSelectionPanel() {
    if (segmentsSelectionPanel == null) {
      segmentsSelectionPanel = new JDualList();
      segmentsSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      segmentsSelectionPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(280, 160)));
    }

    return segmentsSelectionPanel;
  }

  /**
   * Fields tab, laid out the same way as the Messages tab.
   */
  private JPanel getFieldsPanel() {
    if (fieldsPanel == null) {
      fieldsPanel = new JPanel(new BorderLayout());
      fieldsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      JPanel innerPanel = new JPanel(new GridBagLayout());
      fieldsPanel.add(innerPanel, BorderLayout.NORTH);

      innerPanel.add(getIncludeFieldsCheckbox(),
                     new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(getIncludeAllFieldsRadioButton());
      buttonGroup.add(getIncludeListedFieldsRadioButton());

      innerPanel.add(getIncludeAllFieldsRadioButton(),
                     new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

      innerPanel.add(getIncludeListedFieldsRadioButton(),
                     new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      innerPanel.add(getFieldsSelectionPanel(),
                     new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    return fieldsPanel;
  }

  /**
   * Starts ticked and refreshes the Fields enable states on every toggle.
   */
  private JCheckBox getIncludeFieldsCheckbox() {
    if (fieldsCheckbox == null) {
      fieldsCheckbox = new JCheckBox("Include Fields");
      fieldsCheckbox.setSelected(true);
      fieldsCheckbox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshFieldsPanel();
        }
      });
    }
    return fieldsCheckbox;
  }

  /**
   * Default radio of the Fields pair.
   */
  private JRadioButton getIncludeAllFieldsRadioButton() {
    if (includeAllFieldsRadioButton == null) {
      includeAllFieldsRadioButton = new JRadioButton("All");
      includeAllFieldsRadioButton.setSelected(true);
      includeAllFieldsRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshFieldsPanel();
        }
      });
    }
    return includeAllFieldsRadioButton;
  }

  /**
   * Listed radio of the Fields pair; selecting it lets the fields list be enabled while the
   * checkbox is ticked.
   */
  private JRadioButton getIncludeListedFieldsRadioButton() {
    if (includeListedFieldsRadioButton == null) {
      includeListedFieldsRadioButton = new JRadioButton("Listed");
      includeListedFieldsRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshFieldsPanel();
        }
      });
    }
    return includeListedFieldsRadioButton;
  }

  /**
   * Same enable rule as refreshMessagePanel, applied to the Fields controls.
   */
  private void refreshFieldsPanel() {
    getIncludeAllFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
    getIncludeListedFieldsRadioButton().setEnabled(getIncludeFieldsCheckbox().isSelected());
    getFieldsSelectionPanel().setEnabled(getIncludeFieldsCheckbox().isSelected() && getIncludeListedFieldsRadioButton().isSelected());
  }

  /**
   * Built the same way as the messages list.
   */
  private JDualList getFieldsSelectionPanel() {
    if (fieldSelectionPanel == null) {
      fieldSelectionPanel = new JDualList();
      fieldSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      fieldSelectionPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(280, 160)));
    }

    return fieldSelectionPanel;
  }
  
  /**
   * Tables tab, laid out the same way as the Messages tab.
   */
  private JPanel getTablesPanel() {
    if (tablesPanel == null) {
      tablesPanel = new JPanel(new BorderLayout());
      tablesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      JPanel innerPanel = new JPanel(new GridBagLayout());
      tablesPanel.add(innerPanel, BorderLayout.NORTH);

      innerPanel.add(getIncludeTablesCheckbox(),
                     new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(getIncludeAllTablesRadioButton());
      buttonGroup.add(getIncludeListedTablesRadioButton());

      innerPanel.add(getIncludeAllTablesRadioButton(),
                     new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

      innerPanel.add(getIncludeListedTablesRadioButton(),
                     new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      innerPanel.add(getTablesSelectionPanel(),
                     new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    return tablesPanel;
  }
  
  /**
   * Starts ticked and refreshes the Tables enable states on every toggle.
   */
  private JCheckBox getIncludeTablesCheckbox() {
    if (tablesCheckbox == null) {
      tablesCheckbox = new JCheckBox("Include Tables");
      tablesCheckbox.setSelected(true);
      tablesCheckbox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshTablesPanel();
        }
      });
    }
    return tablesCheckbox;
  }
  
  /**
   * Default radio of the Tables pair.
   */
  private JRadioButton getIncludeAllTablesRadioButton() {
    if (includeAllTablesRadioButton == null) {
      includeAllTablesRadioButton = new JRadioButton("All");
      includeAllTablesRadioButton.setSelected(true);
      includeAllTablesRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshTablesPanel();
        }
      });
    }
    return includeAllTablesRadioButton;
  }
  
  /**
   * Listed radio of the Tables pair; selecting it lets the tables list be enabled while the
   * checkbox is ticked.
   */
  private JRadioButton getIncludeListedTablesRadioButton() {
    if (includeListedTablesRadioButton == null) {
      includeListedTablesRadioButton = new JRadioButton("Listed");
      includeListedTablesRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refreshTablesPanel();
        }
      });
    }
    return includeListedTablesRadioButton;
  }
  
  /**
   * Same enable rule as refreshMessagePanel, applied to the Tables controls.
   */
  private void refreshTablesPanel() {
    getIncludeAllTablesRadioButton().setEnabled(getIncludeTablesCheckbox().isSelected());
    getIncludeListedTablesRadioButton().setEnabled(getIncludeTablesCheckbox().isSelected());
    getTablesSelectionPanel().setEnabled(getIncludeTablesCheckbox().isSelected() && getIncludeListedTablesRadioButton().isSelected());
  }
  
  /**
   * Cancel and affirmative buttons come from the lazy getters, so the button panel holds the same
   * instances that init registered as default actions.
   */
  @Override
  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
    buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
    return buttonPanel;
  }

  /**
   * Built the same way as the messages list.
   */
  private JDualList getTablesSelectionPanel() {
    if (tablesSelectionPanel == null) {
      tablesSelectionPanel = new JDualList();
      tablesSelectionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      tablesSelectionPanel.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(280, 160)));
    }

    return tablesSelectionPanel;
  }
  
  /**
   * The Close button marks the result cancelled and hides the dialog. props is not touched, so
   * edits made in the controls are not written back.
   */
  private JButton getCancelButton() {
    if (cancelButton == null) {
      if (cancelButton == null) {
        cancelButton = new JButton(new AbstractAction("Close") {
          @Override
          public void actionPerformed(ActionEvent e) {
            setDialogResult(RESULT_CANCELLED);
            setVisible(false);
          }
        });
      }

    }
    return cancelButton;
  }

  /**
   * The OK button hands all checking and writing of settings to handleOk, which closes the dialog
   * only when the input is accepted.
   */
  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton(new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleOk();
        }
      });
    }
    return okButton;
  }

  /**
   * Width 120. The model is built from a fixed array that holds only the HTML label, which is
   * therefore the initial selection.
   */
  private JComboBox getOutputFormatCombobox() {
    if (outputFormatCombobox == null) {
      outputFormatCombobox = new JComboBox<>();
      SwingUtil.setPrefferedSize(outputFormatCombobox, 120);
      outputFormatCombobox.setModel(new DefaultComboBoxModel<>(new String[] { HTML }));
    }
    return outputFormatCombobox;
  }

  /**
   * Width 320. handleOk treats empty text as a missing file name, and handleSelectOutputFile
   * writes the chosen path here.
   */
  private JTextField getOutputFileField() {
    if (outputFileField == null) {
      outputFileField = new JTextField();
      SwingUtil.setPrefferedSize(outputFileField, 320);
    }
    return outputFileField;
  }

  /**
   * Width 50. Opens the save dialog through handleSelectOutputFile.
   */
  private JButton getOutputFileButton() {
    if (outputFileButton == null) {
      outputFileButton = new JButton("...");
      SwingUtil.setPrefferedSize(outputFileButton, 50);
      outputFileButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleSelectOutputFile();
        }
      });
    }
    return outputFileButton;
  }

  /**
   * Ticked by default; handleOk copies its state into props.
   */
  private JCheckBox getOpenWhenDoneCheckbox() {
    if (openWhenDoneCheckbox == null) {
      openWhenDoneCheckbox = new JCheckBox("Open report when done");
      openWhenDoneCheckbox.setSelected(true);
    }
    return openWhenDoneCheckbox;
  }

  /**
   * Shows a save dialog filtered by the format chosen in the combobox and writes the chosen path
   * into the output file field. A cancelled dialog leaves the field unchanged; an approved dialog
   * that returns no file clears it.
   */
  private void handleSelectOutputFile() {
    String folderName = null;
    // folderName is null at this point, so the chooser starts in ".", the working directory.
    folderName = (folderName != null) ? folderName : ".";
    String outputFormat = (String) getOutputFormatCombobox().getSelectedItem();
    FileChooser fileChooser = new FileChooser();
    fileChooser.setCurrentDirectory(new File(folderName));
    // The filter is picked by comparing the selected label with the two format labels; if neither
    // matches, no filter is added.
    if (HTML.equals(outputFormat)) {
      fileChooser.addChoosableFileFilter(new CustomFileFilter(new String[] { "html" }, "HTML files (*.html)"));
    }
    else if (MS_WORD_XML.equals(outputFormat)) {
      fileChooser.addChoosableFileFilter(new CustomFileFilter(new String[] { "xml" }, "MS Word XML files (*.xml)"));
    }
    int returnVal = fileChooser.showSaveDialog(this);
    if (returnVal == FileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      if (file != null) {
        // The file passes through FileHelper.appendExtensionIfNecessary with "html", and its
        // absolute path is stored, so a relative choice ends up as a full path in the field and
        // later in props.
        file = FileHelper.appendExtensionIfNecessary(file, "html");
        getOutputFileField().setText(file.getAbsolutePath());
      }
      else {
        getOutputFileField().setText("");
      }
    }
  }

  /**
   * Checks the file name first and the version second, and stops at the first problem with a
   * message and focus on that control. When both are present, it copies every control into props
   * and disposes the dialog with RESULT_AFFIRMED. A rejected input leaves the dialog open and
   * props unchanged.
   */
  private void handleOk() {
    String fileName = getOutputFileField().getText();
    if (fileName == null || fileName.length() == 0) {
      JOptionPane.showMessageDialog(this, "File name required.");
      getOutputFileField().grabFocus();
    }
    else {
      // The version is null only when the combobox is empty, which happens with no factory or when
      // the factory reports no versions.
      String version = (String) getVersionCombobox().getSelectedItem();
      if (version == null) {
        JOptionPane.showMessageDialog(this, "Version required.");
        getVersionCombobox().grabFocus();
        return;
      }

      // Without earlier properties, a fresh set backed by a new Config is created here.
      // getProperties() therefore returns non-null after OK.
      if (props == null) {
        props = new DefinitionReportDialogProperties(new Config());
      }

      props.setVersion((String) getVersionCombobox().getSelectedItem());
      // If the label matches neither constant, the earlier output format in props stays as it was.
      String outputFormat = (String) getOutputFormatCombobox().getSelectedItem();
      if (HTML.equals(outputFormat)) {
        props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);
      }
      else if (MS_WORD_XML.equals(outputFormat)) {
        props.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_MSWORD_XML);
      }

      // The button group allows at most one radio of a pair to be selected, so at most one mode
      // setter runs; if neither radio is selected, the mode in props stays as before. The selected
      // items are stored even when All is chosen or the section is excluded, so they are kept in
      // props for a later setProperties call.
      props.setIncludeFields(getIncludeFieldsCheckbox().isSelected());
      if (getIncludeAllFieldsRadioButton().isSelected()) {
        props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
      }
      if (getIncludeListedFieldsRadioButton().isSelected()) {
        props.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      }
      props.setIncludedFields(getFieldsSelectionPanel().getSelectedItems());

      // Segments settings are copied the same way as the fields above.
      props.setIncludeSegments(getIncludeSegmentsCheckbox().isSelected());
      if (getIncludeAllSegmentsRadioButton().isSelected()) {
        props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
      }
      if (getIncludeListedSegmentsRadioButton().isSelected()) {
        props.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      }
      props.setIncludedSegments(getSegmentsSelectionPanel().getSelectedItems());

      // Messages settings are copied the same way as the fields above.
      props.setIncludeMessages(getIncludeMessagesCheckbox().isSelected());
      if (getIncludeAllMessagesRadioButton().isSelected()) {
        props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_ALL);
      }
      if (getIncludeListedMessagesRadioButton().isSelected()) {
        props.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      }
      props.setIncludedMessages(getMessagesSelectionPanel().getSelectedItems());

      // Reads the field again; it holds the non-empty text checked at the top.
      props.setOutputFileName(getOutputFileField().getText());

      props.setOpenReportWhenDone(getOpenWhenDoneCheckbox().isSelected());
      // The result is set before dispose, so it is available as soon as the modal dialog closes.
      setDialogResult(RESULT_AFFIRMED);
      dispose();
    }
  }

  /**
   * Returns null until setProperties or a successful OK. After OK it is the instance handleOk
   * filled, which is the object given to setProperties if one was given.
   */
  public DefinitionReportDialogProperties getProperties() {
    return props;
  }
  
  public ITableFactory getTableFactory() {
    return tableFactory;
  }
  
  /**
   * Only stores the factory. The Tables list picks it up on the next fillElementLists call, from a
   * version change, setProperties or setDefinitionFactory.
   */
  public void setTableFactory(ITableFactory tableFactory) {
    this.tableFactory = tableFactory;
  }

  /**
   * Copies props into every control and keeps the object, which handleOk later updates in place.
   * Output formats are compared with == against the two constants, so any other value leaves the
   * format combobox as it is. A null props throws a NullPointerException at props.getVersion().
   */
  public void setProperties(DefinitionReportDialogProperties props) {
    this.props = props;

    // If this version is in the list and differs from the current choice, the combobox listener
    // refills all four lists before the saved selections below are applied.
    getVersionCombobox().setSelectedItem(props.getVersion());
    if (props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_HMTL) {
      getOutputFormatCombobox().setSelectedItem(HTML);
    }
    else if (props.getOutputFormat() == DefinitionReportDialogProperties.OUTPUT_MSWORD_XML) {
      getOutputFormatCombobox().setSelectedItem(MS_WORD_XML);
    }

    getIncludeFieldsCheckbox().setSelected(props.isIncludeFields());
    // Both radios are set from the same mode value, and the button group keeps only one of them
    // selected.
    getIncludeAllFieldsRadioButton().setSelected(props.getFieldsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
    getIncludeListedFieldsRadioButton().setSelected(props.getFieldsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
    getFieldsSelectionPanel().setSelectedItems(props.getIncludedFields());

    getIncludeSegmentsCheckbox().setSelected(props.isIncludeSegments());
    getIncludeAllSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
    getIncludeListedSegmentsRadioButton().setSelected(props.getSegmentsIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
    getSegmentsSelectionPanel().setSelectedItems(props.getIncludedSegments());

    getIncludeMessagesCheckbox().setSelected(props.isIncludeMessages());
    getIncludeAllMessagesRadioButton().setSelected(props.getMessagesIncludeMode() == DefinitionReportDialogProperties.INCLUDE_ALL);
    getIncludeListedMessagesRadioButton().setSelected(props.getMessagesIncludeMode() == DefinitionReportDialogProperties.INCLUDE_LIST);
    getMessagesSelectionPanel().setSelectedItems(props.getIncludedMessages());

    getOutputFileField().setText(props.getOutputFileName());
    getOpenWhenDoneCheckbox().setSelected(props.isOpenReportWhenDone());

    // Reloading versions after the controls are set lets fillVersionsCombobox read the version
    // selected above as its prior value and select it again in the new model.
    handleDefinitionFactoryChanged();

    fillElementLists();
    // Enable states are recomputed explicitly because calling setSelected on the checkboxes and
    // radios does not fire their action listeners.
    refreshMessagePanel();
    refreshSegmentsPanel();
    refreshFieldsPanel();
  }

  /**
   * Demo entry point. It sets the Windows look and feel, loads definitions and tables from data
   * files relative to the working directory, fills sample properties that use list mode for
   * fields, messages and segments, and shows the dialog. Any exception, such as a missing look and
   * feel or data file, is printed, and main returns.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

      DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
      TableFileFactory tableFactory = new TableFileFactory(new File("data/tables/tables.tbl"));
      
      DefinitionReportDialogProperties config = new DefinitionReportDialogProperties(new Config());
      config.setVersion("2.4");
      config.setOutputFormat(DefinitionReportDialogProperties.OUTPUT_HMTL);
      config.setIncludeFields(true);
      config.setFieldsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      List<String> selectedFields = new ArrayList<String>();
      selectedFields.add("ST");
      selectedFields.add("DT");
      config.setIncludedFields(selectedFields);
      config.setIncludeMessages(true);
      config.setMessagesIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      List<String> selectedMessages = new ArrayList<String>();
      selectedMessages.add("ADT_A01");
      selectedMessages.add("ORU_O01");
      config.setIncludedMessages(selectedMessages);
      config.setIncludeSegments(true);
      config.setSegmentsIncludeMode(DefinitionReportDialogProperties.INCLUDE_LIST);
      List<String> selectedSegments = new ArrayList<String>();
      selectedSegments.add("MSH");
      selectedSegments.add("PID");
      config.setIncludedSegments(selectedSegments);
      config.setOutputFileName("C:/report.html");
      config.setOpenReportWhenDone(true);

      JDefinitionReportDialog dlg = new JDefinitionReportDialog();
      // The factories are set before setProperties so that version 2.4 can be found in the freshly
      // filled version combobox.
      dlg.setDefinitionFactory(definitionFactory);
      dlg.setTableFactory(tableFactory);
      dlg.setProperties(config);
      dlg.setVisible(true);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public IDefinitionFactory getDefinitionFactory() {
    return definitionFactory;
  }

  /**
   * Replacing the factory reloads the versions and all four lists, then recomputes the Segments
   * and Fields enable states.
   */
  public void setDefinitionFactory(IDefinitionFactory format) {
    this.definitionFactory = format;
    handleDefinitionFactoryChanged();
    refreshSegmentsPanel();
    refreshFieldsPanel();
  }

}
