/*
 * A modal JIDE StandardDialog for entering or editing a message definition made of a
 * three-character type, an optional three-character event, a description and notes. In add mode it
 * can also name an existing message whose structure is to be copied. The caller passes known names
 * with setMessageNames, descriptions for the source list with setMessageDescriptions, and
 * optionally an IConfig with setConfig, which prefills the fields. On OK, handleOk checks the
 * input and writes it into that config, creating a DefaultConfig if none was given. It then sets
 * RESULT_AFFIRMED and disposes the dialog, so the caller reads the result from getConfig. Cancel
 * only hides the dialog and leaves the config as it was.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs.message;

import com.eldera.sevenedit.conn.api.util.H7DataHelper;
import com.eldera.sevenedit.model.util.DataHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * StandardDialog builds the dialog from the createBannerPanel, createContentPanel and
 * createButtonPanel overrides below.
 */
public class JMessageDefinitionDialog extends StandardDialog {

  // Constants ----------------------------------------------------------------
  public static final int DIALOG_MODE_ADD = 1;
  public static final int DIALOG_MODE_EDIT = 2;

  // member vars ----------------------------------------------------------------
  JPanel mainPanel;
  JPanel buttonsPanel;
  JButton okButton;
  JTextField messageTypeField;
  JTextField messageEventField;
  JTextField messageDescriptionField;
  /**
   * Each constructor sets this before init runs, because getMainPanel reads it once, when the
   * panel is first built, to decide whether to show the copy options.
   */
  int dialogMode = DIALOG_MODE_ADD;
  /**
   * Works both ways: it supplies the prefill and the original name for the duplicate check, and
   * handleOk writes the accepted values back into the same object.
   */
  IConfig config;
  /**
   * Used for the duplicate-name check, to validate the copy source, and as the entries of the
   * source combobox; refreshCombobox sorts this list in place.
   */
  List<String> messageNames;
  /**
   * Read only by MessageListCellRenderer, to show a description next to each name in the source
   * list.
   */
  Map<String, String> messageDescriptions;
  JPanel optionsPanel;

  // Constructors ----------------------------------------------------------------

  /**
   * Opens the dialog in Add (DIALOG_MODE_ADD) mode.
   */
  public JMessageDefinitionDialog() throws HeadlessException {
    this(DIALOG_MODE_ADD);
  }

  public JMessageDefinitionDialog(int dialogMode) throws HeadlessException {
    this.dialogMode = dialogMode;
    init();
  }

  public JMessageDefinitionDialog(Frame owner) throws HeadlessException {
    this(owner, DIALOG_MODE_ADD);
  }

  public JMessageDefinitionDialog(Frame owner, int dialogMode) throws HeadlessException {
    super(owner);
    this.dialogMode = dialogMode;
    init();
  }

  // Methods ----------------------------------------------------------------
  private void init() {
    // Modal, so a caller's setVisible(true) returns only after OK or Cancel closes the dialog.
    setModal(true);
    setTitle("Message Definition");
    // Creates the copy checkbox and source combobox and syncs them, so the combobox starts
    // disabled while the checkbox is unchecked.
    refresh();
    
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Escape and Enter map to the Cancel and OK actions, and the root-pane default button also
    // sends Enter to OK.
    setDefaultCancelAction(getCloseButton().getAction());
    setDefaultAction(getOkButton().getAction());
    getRootPane().setDefaultButton(getOkButton());
    pack();
    setLocationRelativeTo(getParent());
  }

  @Override
  public JComponent createBannerPanel() {
    return null;
  }

  @Override
  public JComponent createContentPanel() {
    return getMainPanel();
  }

  private JPanel getMainPanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
      mainPanel.setLayout(new GridBagLayout());
      mainPanel.add(new JLabel("Name"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(getMessageNamePanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
      mainPanel.add(getMessageDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
      JScrollPane sp = new JScrollPane();
      sp.setViewportView(getNotesTextArea());
      // Gives the notes area a preferred size of 320 by 120 pixels, since 320 * 0.375 = 120.
      sp.setPreferredSize(new Dimension(320, (int) (320 * 0.375)));
      mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
      // the copy-structure options are only offered when adding a message
      if (dialogMode == DIALOG_MODE_ADD) {
        // Spans two grid columns so the checkbox and its combobox share one row under the notes.
        mainPanel.add(getOptionsPanel(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 10, 0), 0, 0));
      }
    }
    return mainPanel;
  }

  private JPanel getOptionsPanel() {
    if (optionsPanel == null) {
      optionsPanel = new JPanel(new GridBagLayout());
      optionsPanel.add(getCopyStructureCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      optionsPanel.add(getSourceMessageDefinitionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }
    return optionsPanel;
  }
  
  JTextArea notesTextArea;

  private JTextArea getNotesTextArea() {
    if (notesTextArea == null) {
      notesTextArea = new JTextArea();
      notesTextArea.setLineWrap(true);
      notesTextArea.setWrapStyleWord(true);
      notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));      
    }
    return notesTextArea;
  }
  JPanel messageNamePanel;

  private JPanel getMessageNamePanel() {
    if (messageNamePanel == null) {
      messageNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      messageNamePanel.add(getMessageTypeField());
      // The caret label sits between the type and event fields, matching the hint "ADT^A01" shown
      // after them.
      messageNamePanel.add(new JLabel("^"));
      messageNamePanel.add(getMessageEventField());
      JLabel lb3 = new JLabel("(ex. ADT^A01)");
      lb3.setOpaque(true);
      lb3.setForeground(Color.GRAY);
      messageNamePanel.add(lb3);
    }
    return messageNamePanel;
  }

  @Override
  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
    buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
    return buttonPanel;
  }
  JButton cancelButton;

  public JButton getCloseButton() {
    if (cancelButton == null) {
      cancelButton = new JButton();
      cancelButton.setAction(new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Hides the dialog instead of disposing it, and does not touch config, so the caller
          // still sees its original values.
          setDialogResult(RESULT_CANCELLED);
          setVisible(false);
        }
      });
    }
    return cancelButton;
  }

  private JButton getOkButton() {
    if (okButton == null) {
      Action okAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleOk();
        }
      };
      okButton = new JButton(okAction);
    }
    return okButton;
  }

  private void handleOk() {
    // Checks run in a fixed order: type present, type length, event length, type characters, event
    // characters, duplicate name, then copy source. The first failure shows a message, focuses the
    // offending field and returns, leaving the dialog open and config unchanged.
    String msgType = getMessageTypeField().getText();
    if ((msgType == null) || (msgType.trim().length() == 0)) {
      JOptionPane.showMessageDialog(this, "Invalid message name. Type is too short.");
      getMessageTypeField().grabFocus();
      return;
    }
    // The trimmed type must be exactly three characters, so "AD" is rejected here even though the
    // field itself allows up to three.
    if (msgType.trim().length() != 3) {
      JOptionPane.showMessageDialog(this, "Invalid message name. Type is too short.");
      getMessageTypeField().grabFocus();
      return;
    }
    String msgEvent = getMessageEventField().getText();
    // The event is optional: empty or blank text passes, while anything else must trim to exactly
    // three characters.
    if ((msgEvent != null) && (msgEvent.trim().length() > 0) && (msgEvent.trim().length() != 3)) {
      JOptionPane.showMessageDialog(this, "Invalid message name. Event is too short.");
      getMessageEventField().grabFocus();
      return;
    }
    // The name is built from the untrimmed field texts, and only after the length checks have
    // passed.
    String messageName = H7DataHelper.getMessageName(msgType, msgEvent);
    // This checks the untrimmed text, so a type like "A B" passes the trimmed length test above
    // but fails here on the space.
    if (!isValidMessageName(msgType)) {
      JOptionPane.showMessageDialog(this, "Message name can contain only uppercase letters (A..Z) and digits (0..9).");
      getMessageTypeField().grabFocus();
      return;
    }
    if ((msgEvent != null) && (msgEvent.trim().length() > 0) && (!isValidMessageName(msgEvent))) {
      JOptionPane.showMessageDialog(this, "Message name can contain only uppercase letters (A..Z) and digits (0..9).");
      getMessageEventField().grabFocus();
      return;
    }
    String description = getMessageDescriptionField().getText();
    String notes = getNotesTextArea().getText();
    // When editing, this is the name the definition already has. Comparing with it lets the user
    // keep that name without it counting as a duplicate of itself.
    String originalName = config != null ? config.getString("name", null) : null;    
    // With no name list set, any name is accepted.
    if ((!messageName.equals(originalName)) && (messageNames != null)) {
      if (messageNames.contains(messageName)) {
        JOptionPane.showMessageDialog(this, "Message name exists: " + messageName);
        getMessageTypeField().grabFocus();
        return;
      }
    }
    // In edit mode the checkbox is never added to the layout and stays unchecked, so these source
    // checks apply only when adding.
    if (getCopyStructureCheckbox().isSelected()) {
      String sourceMessageName = (String) getSourceMessageDefinitionCombobox().getSelectedItem();
      if ((sourceMessageName == null) || (sourceMessageName.trim().length() == 0)) {
        JOptionPane.showMessageDialog(this, "Message name required.");
        getSourceMessageDefinitionCombobox().grabFocus();
        return;
      }
      // The source must be one of the known names; with no list set, every source is rejected.
      if ((messageNames == null) || (!messageNames.contains(sourceMessageName))) {
        JOptionPane.showMessageDialog(this, "No such message: " + sourceMessageName);
        getSourceMessageDefinitionCombobox().grabFocus();
        return;
      }
    }
    // Created lazily so a caller that never called setConfig can still read the result through
    // getConfig.
    if (config == null) {
      config = new DefaultConfig();
    }
    config.setString("name", messageName);
    config.setString("description", description);
    config.setString("notes", notes);
    // The source key is written only when copying; otherwise any earlier value in a supplied
    // config is left as it was.
    if (getCopyStructureCheckbox().isSelected()) {
      config.setString("source.message.name", (String) getSourceMessageDefinitionCombobox().getSelectedItem());
    }
    
    setDialogResult(RESULT_AFFIRMED);
    // OK disposes the dialog, whereas Cancel only hides it.
    dispose();
  }

  /**
   * Returns true only for exactly three characters, each an uppercase letter or a digit; null or
   * any other length gives false.
   */
  public static boolean isValidMessageName(String name) {
    if ((name == null) || (name.length() != 3)) {
      return false;
    }
    int n = name.length();
    for (int i = 0; i < n; i++) {
      int ch = name.charAt(i);
      // A character is rejected when it is neither an uppercase letter nor a digit, so "A1Z"
      // passes and "a1Z" fails at 'a'. Character.isUpperCase also accepts uppercase letters
      // outside A..Z.
      if (((!Character.isLetter(ch)) || (!Character.isUpperCase(ch))) && (!Character.isDigit(ch))) {
        return false;
      }
    }
    return true;
  }

  private JTextField getMessageEventField() {
    if (messageEventField == null) {
      messageEventField = new JTextField();
      messageEventField.setBorder(new CompoundBorder(messageEventField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
      messageEventField.setPreferredSize(new Dimension(40, 22));
      // The limiter caps the field at three characters and upper-cases each insert, so typing
      // "adt" shows "ADT"; text set from code goes through the same rules.
      messageEventField.setDocument(new TextLengthLimiter(3));
      SelectAllUtils.install(messageEventField);
    }
    return messageEventField;
  }

  private JTextField getMessageTypeField() {
    if (messageTypeField == null) {
      messageTypeField = new JTextField();
      messageTypeField.setBorder(new CompoundBorder(messageTypeField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
      messageTypeField.setPreferredSize(new Dimension(40, 22));
      messageTypeField.setDocument(new TextLengthLimiter(3));
      SelectAllUtils.install(messageTypeField);
    }
    return messageTypeField;
  }

  private JTextField getMessageDescriptionField() {
    if (messageDescriptionField == null) {
      messageDescriptionField = new JTextField();
      messageDescriptionField.setBorder(new CompoundBorder(messageDescriptionField.getBorder(), new EmptyBorder(1, 3, 1, 3)));
      messageDescriptionField.setPreferredSize(new Dimension(320, 22));
      SelectAllUtils.install(messageDescriptionField);
      // Each time the description field gains focus, a default description is offered, but only if
      // the field is still blank.
      messageDescriptionField.addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          generateMessageDescription();
        }
      });

    }
    return messageDescriptionField;
  }


  /**
   * Document that limits the text length and converts inserted text to upper case.
   */
  public class TextLengthLimiter extends PlainDocument {
    /**
     * Largest document length that an insert may produce; replaced by the constructor argument.
     */
    int maxLen = 3;
    
    public TextLengthLimiter(int len) {
      maxLen = len;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
      boolean valid = false;
      // return if string parameter is null
      if (str == null) {
        return;
      }
      // Get original string and insert string
      String old = getText(0, getLength());
      // Builds the text as it would look after the insert to test its length. For example, old
      // "AD", offset 2 and str "T1" give "ADT1", length 4, which exceeds 3, so nothing is
      // inserted. A pasted or set value longer than the limit is therefore lost rather than
      // truncated.
      String newStr = old.substring(0, offset) + str + old.substring(offset);
      valid = isValid(newStr);
      if (valid) {
        super.insertString(offset, str.toUpperCase(), attSet);
      }
    }
    
      /**
       * Only the length is tested here; the character rules are checked later by
       * isValidMessageName in handleOk.
       */
      public boolean isValid(String str) {
        return str.length() <= maxLen;
      }
    }
  
  // fills in a default description if none has been entered yet
  private void generateMessageDescription() { 
    // Never overwrites a description the user has typed, and gives up when there is no type to
    // build a name from.
    if (getMessageDescriptionField().getText().trim().length() != 0) {
      return;
    }
    if (getMessageTypeField().getText().trim().length() == 0) {
      return;
    }
    // Example: type "ADT" and event "A01" give the name returned by H7DataHelper.getMessageName with
    // " Message" added after it.
    String descr = H7DataHelper.getMessageName(getMessageTypeField().getText(), getMessageEventField().getText());
    descr += " Message";
    getMessageDescriptionField().setText(descr);
  }
  JLabel versionLabel = new JLabel("version");
  JRadioButton contentsBlankRadioButton;
  JCheckBox copyStructureCheckbox;
  AutoCompletionComboBox sourceMessageDefinitionCombobox;

  /**
   * Starts selected, and each click re-runs refresh so the combobox and label states are
   * recomputed.
   */
  public JRadioButton getContentsBlankRadioButton() {
    if (contentsBlankRadioButton == null) {
      contentsBlankRadioButton = new JRadioButton("Blank");
      contentsBlankRadioButton.setSelected(true);
      contentsBlankRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refresh();
        }
      });
    }
    return contentsBlankRadioButton;
  }

  /**
   * Toggling the checkbox re-runs refresh, which enables or disables the source combobox to match
   * it.
   */
  public JCheckBox getCopyStructureCheckbox() {
    if (copyStructureCheckbox == null) {
      copyStructureCheckbox = new JCheckBox("Copy structure from");
      copyStructureCheckbox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          refresh();
        }
      });
    }
    return copyStructureCheckbox;
  }

  public AutoCompletionComboBox getSourceMessageDefinitionCombobox() {
    if (sourceMessageDefinitionCombobox == null) {
      sourceMessageDefinitionCombobox = new AutoCompletionComboBox();
      sourceMessageDefinitionCombobox.setPreferredSize(new Dimension(200, 22));
      // Each entry is drawn as a bold name followed by its description, using messageDescriptions.
      sourceMessageDefinitionCombobox.setRenderer(new MessageListCellRenderer());
    }
    return sourceMessageDefinitionCombobox;
  }

  /**
   * The source combobox and versionLabel are enabled exactly while the copy checkbox is checked.
   */
  private void refresh() {
    getSourceMessageDefinitionCombobox().setEnabled(getCopyStructureCheckbox().isSelected());
    versionLabel.setEnabled(getCopyStructureCheckbox().isSelected());
  }

  /**
   * Upper-cases every string passed to insertString and passes null through unchanged.
   */
  class UppercaseDocumentFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
      super.insertString(fb, offset, string != null ? string.toUpperCase() : null, attr);
    }
  }

  // getters and setters -------------------------------------------------------------

  /**
   * @return the messageNames
   */
  public List<String> getMessageNames() {
    return messageNames;
  }

  /**
   * Rebuilds the source combobox at once, which also sorts the caller's list in place.
   */
  public void setMessageNames(List<String> messageNames) {
    this.messageNames = messageNames;
    refreshCombobox();
  }

  public Map<String, String> getMessageDescriptions() {
    return messageDescriptions;
  }

  /**
   * The combobox is rebuilt only so its cells are drawn again with the new descriptions.
   */
  public void setMessageDescriptions(Map<String, String> messageDescriptions) {
    this.messageDescriptions = messageDescriptions;
    refreshCombobox();
  }

  private void refreshCombobox() {
    try {
      // The earlier selection is read first so it can be restored after the model is replaced.
      String selectedItem = (String) getSourceMessageDefinitionCombobox().getSelectedItem();
      if (messageNames == null) {
        // With no name list, the combobox gets an empty model and no selection.
        getSourceMessageDefinitionCombobox().setModel(new DefaultComboBoxModel());
        return;
      }
      Collections.sort(messageNames);
      DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
      int n = messageNames.size();
      for (int i = 0; i < n; i++) {
        cbModel.addElement(messageNames.get(i));
      }
      getSourceMessageDefinitionCombobox().setModel(cbModel);
      // If nothing was selected before, the first name in sorted order is chosen, or none when the
      // list is empty. Otherwise the earlier choice is selected again.
      if (selectedItem == null) {
        getSourceMessageDefinitionCombobox().setSelectedItem(messageNames != null && messageNames.size() > 0 ? messageNames.get(0) : null);
      }
      else {
        getSourceMessageDefinitionCombobox().setSelectedItem(selectedItem);
      }
    }
    catch (Exception e) {
      // Any exception while rebuilding is only printed, and the combobox keeps whatever state it
      // had reached.
      e.printStackTrace();
    }
  }

  /**
   * @return the config
   */
  public IConfig getConfig() {
    return config;
  }

  /**
   * Call this before showing the dialog. The stored name is split by DataHelper into type and
   * event, which then pass through the three-character limiter. A missing name leaves both fields
   * untouched, while a missing description or note clears its field.
   */
  public void setConfig(IConfig config) {
    this.config = config;
    if (config != null) {
      String messageName = config.getString("name", null);
      if (messageName != null) {
        getMessageTypeField().setText(DataHelper.getMessageType (messageName));
        getMessageEventField().setText(DataHelper.getMessageEvent(messageName));
      }
      getMessageDescriptionField().setText(config.getString("description", null));
      getNotesTextArea().setText(config.getString("notes", null));
    }
  }

  /**
   * Draws each source combobox entry as styled text from a single reused StyledLabel.
   */
  class MessageListCellRenderer extends StyledLabel implements ListCellRenderer {

    Color bg = null;
    Color fg = null;

    public MessageListCellRenderer() {
      setOpaque(true);
      // Selection colours come from these UIManager keys when the look and feel defines them;
      // otherwise the list's own selection colours are used.
      bg = UIManager.getColor("List.dropCellBackground");
      fg = UIManager.getColor("List.dropCellForeground");
      setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // set colors
      if (isSelected) {
        setBackground(bg == null ? list.getSelectionBackground() : bg);
        setForeground(fg == null ? list.getSelectionForeground() : fg);
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      // The same label draws every cell, so styles and text left over from the previous cell must
      // be cleared first; a null value is drawn as an empty cell.
      clearStyleRanges();
      setText("");
      String name = (String) value;
      if (name == null) {
        return this;
      }
      // A name without a map entry falls back to the name plus " Message", for example "ACK
      // Message".
      String description = messageDescriptions != null ? messageDescriptions.get(name) : null;
      if (description == null) {
        description = name + " Message";
      }
      StringBuilder sb = new StringBuilder();
      // StyledLabelBuilder markup: "{text:b}" is bold and "{text:f:#919191}" is gray text. For
      // name "ACK" this builds "{ACK:b} {- ACK Message:f:#919191}".
      sb.append("{").append(escape(name)).append(":b} ");
      sb.append("{- ").append(escape(description)).append(":f:#919191}");      
      StyledLabelBuilder.setStyledText(this, sb.toString());
      return this;
    }

    /**
     * Puts a backslash before each character that StyledLabelBuilder markup treats as special, so
     * "A:B" becomes "A\:B" and shows as typed.
     */
    private String escape(String str) {
      StringBuffer sb = new StringBuffer();
      int n = str.length();
      for (int i = 0; i < n; i++) {
        char ch = str.charAt(i);
        if (ch == '{' || ch == '}' || ch == '(' || ch == ')' || ch == '#' || ch == ':' || ch == ',' || ch == '\\') {
          sb.append('\\');
        }
        sb.append(ch);
      }
      return sb.toString();
    }
    
  }

  /**
   * A standalone demo that prefills the dialog with sample names, descriptions and a config.
   * Because the dialog is modal, setVisible blocks until it closes, and the lines after it print
   * the config as OK or Cancel left it.
   */
  public static void main(String[] args) {
    try {
      List<String> existingMessages = new ArrayList();
      existingMessages.add("ACK");
      existingMessages.add("ADT_A01");
      existingMessages.add("ADR_A19");
      Map<String, String> messageDescriptions = new HashMap<String, String>();
      messageDescriptions.put("ACK", "ACK Message");
      messageDescriptions.put("ADT_A01", "ADT_A01 Message Description");
      messageDescriptions.put("ADR_A19", "ADR_A19 Message Description");
      DefaultConfig config = new DefaultConfig();
      config.setString("name", "ORM_O01");
      config.setString("description", "Description");
      config.setString("notes", "notes");
      // The no-owner constructor opens in add mode, so the copy-structure options are shown.
      JMessageDefinitionDialog dlg = new JMessageDefinitionDialog();
      dlg.setConfig(config);
      dlg.setMessageNames(existingMessages);
      dlg.setMessageDescriptions(messageDescriptions);
      dlg.setVisible(true);
      System.out.println("name: " + config.getString("name", null));
      System.out.println("description: " + config.getString("description", null));
      System.out.println("notes: " + config.getString("notes", null));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
