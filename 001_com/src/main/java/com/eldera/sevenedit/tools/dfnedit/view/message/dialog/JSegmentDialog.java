/*
 * Shows a modal dialog for defining one message segment: a three-character type picked or typed in
 * an auto-completing combo box, a description, a minimum and maximum repeat count, and free-form
 * notes. The caller sets the known segment names and descriptions, which fill and label the combo
 * list, and passes an IConfig through setConfig to pre-fill the fields. Pressing OK validates the
 * input, writes the values back into that same config, creating a DefaultConfig if none was given,
 * marks the result affirmed and hides the dialog. Cancel only marks the result cancelled, leaving
 * the config untouched.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.dialog;

import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JSegmentDialog extends StandardDialog {
    String version;
    List<String> segmentNames;
    Map<String,String> segmentDescriptions;
        
    /**
     * Holds the values shown in and collected by the dialog; setConfig reads from it, and the OK
     * action writes into this same object, so a caller-supplied config is changed in place.
     */
    IConfig config;
    
    public JSegmentDialog() throws HeadlessException {
        init();
    }

    public JSegmentDialog(Frame frame) throws HeadlessException {
        super(frame);
        init();
    }

    public JSegmentDialog(Dialog dialog) throws HeadlessException {
        // The title given here is replaced by init's setTitle("Segment").
        super(dialog, "Select Segment");
        init();
    }
    
    /**
     * Runs from every constructor; getCloseButton and getOkButton build the buttons lazily here,
     * so Escape triggers Cancel and Enter triggers OK before either panel is laid out.
     */
    private void init() {
        setTitle("Segment");
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Returning null leaves the dialog without a banner area.
     */
    public JComponent createBannerPanel() {
        return null;
    }

    public JComponent createContentPanel() {
        return getMainPanel();
    }

    
    JPanel mainPanel;
    
    /**
     * Builds a two-column grid once: right-aligned labels in column 0, editors in column 1 with
     * 5px left insets and 8px gaps between rows; only the notes row has a vertical weight, so it
     * alone takes extra height when the dialog grows.
     */
    public JPanel getMainPanel() {
        if(mainPanel==null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            
            // Type
            mainPanel.add(createLabel("Type:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

            // Description
            mainPanel.add(createLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            mainPanel.add(getDescriptionPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

            // Count
            mainPanel.add(createLabel("Count:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            mainPanel.add(getCountPanel(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

            // Notes
            mainPanel.add(createLabel("Notes:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            JScrollPane sp = new JScrollPane(getNotesTextArea());
            // The preferred size is scaled by SwingUtil.scaleForDPI so the notes area keeps a
            // similar physical size on high-DPI screens.
            sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(260, 100)));
            mainPanel.add(sp, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
        }
        return mainPanel;
    }
    
    JPanel descriptionPanel;
    
    /**
     * Puts the description field, which takes all extra width, beside the fixed-size Auto button.
     */
    public JPanel getDescriptionPanel() {
        if(descriptionPanel==null) {
            descriptionPanel = new JPanel(new GridBagLayout());
            descriptionPanel.add(getDescriptionField(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            descriptionPanel.add(getAutoDescriptionButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        return descriptionPanel;
    }
    
    JPanel countPanel;
    
    /**
     * Lays out min, "..", max and an italic hint in one row; the hint column takes the extra width
     * so the two count fields stay narrow.
     */
    public JPanel getCountPanel() {
        if(countPanel==null) {
            countPanel = new JPanel(new GridBagLayout());
            countPanel.add(getCountMinField(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            countPanel.add(new JLabel(".."), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            countPanel.add(getCountMaxField(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            countPanel.add(createCommentLabel("(empty = unbounded)"), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        }
        return countPanel;
    }
    
    private JLabel createLabel(String text) {
        JLabel lb = new JLabel(text);
        lb.setHorizontalAlignment(JLabel.RIGHT);
        return lb;
    }
    
    /**
     * Builds the small gray italic label used for hints such as the unbounded-count note.
     */
    private JLabel createCommentLabel(String text) {
        JLabel lb = new JLabel(text);
        lb.setFont(SwingUtil.scaleForDPI(new Font("Dialog", Font.ITALIC, 11)));
        lb.setForeground(Color.GRAY);
        return lb;
    }
    
    JPanel buttonPanel2;
    
    /**
     * Stacks OK above Cancel in one column; because a Swing component has only one parent, adding
     * these buttons here removes them from whatever panel held them before.
     */
    public JPanel getButtonPanel2() {
        if(buttonPanel2==null) {
            buttonPanel2 = new JPanel(new GridBagLayout());
            buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            
            buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        }
        return buttonPanel2;
    }
    
    /**
     * The model exists from construction, so refreshCombobox can fill it even before the combo box
     * itself is created.
     */
    DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
    AutoCompletionComboBox nameCombobox;
    
    public AutoCompletionComboBox getNameCombobox() {
        if(nameCombobox==null) {
            // Editable and non-strict, so a type not in the list can be typed; the custom renderer
            // shows each known name with its description.
            nameCombobox = new AutoCompletionComboBox(nameComboboxModel);
            nameCombobox.setEditable(true);
            nameCombobox.setStrict(false);
            SwingUtil.setPrefferedSize(nameCombobox, 250);
            nameCombobox.setRenderer(new SegmentNamesListCellRenderer());
            SelectAllUtils.install(nameCombobox);
            AutoUppercaseUtil.install(nameCombobox);
        }
        return nameCombobox;
    }
    
    JTextField descriptionField;
    
    public JTextField getDescriptionField() {
        if(descriptionField==null) {
            descriptionField = new JTextField();
            SwingUtil.setPrefferedSize(descriptionField, 250);
            SelectAllUtils.install(descriptionField);
        }
        return descriptionField;
    }
    
    JTextField countMinField;
    
    public JTextField getCountMinField() {
        if(countMinField==null) {
            // Starts at "0", which the OK action reads as a minimum of zero.
            countMinField = new JTextField("0");
            SwingUtil.setPrefferedSize(countMinField, 30);
            SelectAllUtils.install(countMinField);
        }
        return countMinField;
    }
    
    JTextField countMaxField;
    
    public JTextField getCountMaxField() {
        if(countMaxField==null) {
            // Starts empty, which the OK action treats as no upper limit.
            countMaxField = new JTextField();
            SwingUtil.setPrefferedSize(countMaxField, 30);
            SelectAllUtils.install(countMaxField);
        }
        return countMaxField;
    }

    JideButton autoDescriptionButton;
    
    public JideButton getAutoDescriptionButton() {
        if(autoDescriptionButton==null) {
            autoDescriptionButton = new JideButton(new AbstractAction("Auto") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Uses the current combo text as the key; an empty or null name leaves the
                    // description unchanged.
                    String segmentName = (String) getNameCombobox().getSelectedItem();
                    if(segmentName==null || segmentName.length()==0) return;
                    String description = segmentDescriptions!=null ? segmentDescriptions.get(segmentName) : null;
                    if(description==null) {
                        // Falls back to the name plus " Segment" when no description map is set or
                        // the name has no entry, e.g. "ZXY" gives "ZXY Segment".
                        description = segmentName+" Segment";
                    }
                    getDescriptionField().setText(description);
                }
            });
        }
        return autoDescriptionButton;
    }
    
    JTextArea notesTextArea;
    
    public JTextArea getNotesTextArea() {
        if(notesTextArea==null) {
            notesTextArea = new JTextArea();
        }
        return notesTextArea;
    }
    
    
    @Override
    public ButtonPanel createButtonPanel() {
        // The dialog's button bar holds Cancel and OK, the same instances used as the default
        // actions in init.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    JButton okButton;
    
    public JButton getOkButton() {
        if(okButton==null) {
            okButton = new JButton();
            okButton.setAction(new AbstractAction("OK") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Checks run in order and the first failure shows a message, focuses the
                    // offending field and returns, leaving the dialog open and the config
                    // unchanged.
                    String segmentType = (String) getNameCombobox().getSelectedItem();
                    if(segmentType==null || segmentType.length()==0) {
                        JOptionPane.showMessageDialog(JSegmentDialog.this, "Segment type required.");
                        getNameCombobox().grabFocus();
                        return;
                    }
                    // Accepts exactly three characters, each an uppercase letter or a digit, e.g.
                    // "PID" or "P1D"; "pid" or "PIDX" are rejected.
                    if(segmentType.length()!=3 || !isValidSegmentName(segmentType)) {
                        JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid segment type: "+segmentType);
                        getNameCombobox().grabFocus();
                        return;
                    }
                    // Zero doubles as the value for a blank or "*" field, so an unbounded maximum
                    // is stored as 0.
                    int min = 0;
                    int max = 0;
                    String  minCount = getCountMinField().getText();
                    if(minCount.length()!=0 && !"*".equals(minCount) ) {
                        try {
                            // parseInt rejects spaces, decimals and values beyond int range, e.g.
                            // " 5" or "99999999999", and any such exception ends in the "Invalid
                            // number" message; a sign such as "-1" parses and then fails the range
                            // check.
                            min = Integer.parseInt(minCount);
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid number: "+minCount);
                            getCountMinField().grabFocus();
                            return;
                        }
                    }
                    String maxCount = getCountMaxField().getText();
                    if(maxCount.length()!=0 && !"*".equals(maxCount) ) {
                        try {
                            max = Integer.parseInt(maxCount);
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(JSegmentDialog.this, "Invalid number: "+maxCount);
                            getCountMaxField().grabFocus();
                            return;
                        }
                    }
                    // The range checks always run. The order check runs only when the maximum is
                    // positive, since a blank, "*" or 0 maximum means no upper limit, so for
                    // example "5" with a blank maximum is accepted as 5..0, meaning five or more.
                    {
                        if(min<0 || min>99) {
                            JOptionPane.showMessageDialog(JSegmentDialog.this, "Number is out of range [0..99]: "+min);
                            getCountMinField().grabFocus();
                            return;
                        }
                        if(max<0 || max>99) {
                            JOptionPane.showMessageDialog(JSegmentDialog.this, "Number is out of range [0..99]: "+max);
                            getCountMaxField().grabFocus();
                            return;
                        }
                        if(max>0 && min>max) {
                            JOptionPane.showMessageDialog(JSegmentDialog.this, "Mininimum count should be lower that the maximum count.");
                            getCountMinField().grabFocus();
                            return;
                        }
                    }
                    // A config is created here only if setConfig was never given one; the caller
                    // then reads the values back through getConfig.
                    if(config==null) {
                        config = new DefaultConfig();
                    }
                    config.setString("name", (String) getNameCombobox().getSelectedItem());
                    config.setString("description", getDescriptionField().getText());
                    // Example: min "2" and max "*" are saved as count.min 2 and count.max 0.
                    config.setInteger("count.min", min);
                    config.setInteger("count.max", max);
                    config.setString("notes", getNotesTextArea().getText());
                    // Since the dialog is modal, hiding it returns control to the code that showed
                    // it, which can then read the dialog result.
                    setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                }
            });
        }
        return okButton;
    }
    
    /**
     * Both Character checks take the char as a code point, so any Unicode uppercase letter or
     * decimal digit passes, not only ASCII ones.
     */
    private boolean isValidSegmentName(String name) {
        if(name==null || name.length()!=3) return false;
        int n = name.length();
        for(int i=0; i<n; i++) {
            int ch = name.charAt(i);
            if(Character.isLetter(ch) && Character.isUpperCase(ch)) continue;
            if(Character.isDigit(ch)) continue;
            return false;
        }
        return true;
    }
    
    
    JButton cancelButton;
    
    public JButton getCloseButton() {
        if(cancelButton==null) {
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only the result flag changes; the config keeps whatever it held before the
                    // dialog opened.
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                }
            });
        }
        return cancelButton;
    }
    
    
    /**
     * Renders each list entry as the bold segment name followed by a dash and its description in
     * gray, with the description also as tooltip.
     */
    class SegmentNamesListCellRenderer extends StyledLabel implements ListCellRenderer {
        Color bg = null;
        Color fg = null;
        
        public SegmentNamesListCellRenderer() {
            setOpaque(true);
            // When the look and feel defines drop-cell colors they are used for the selected row;
            // otherwise the list's own selection colors apply.
            bg = UIManager.getColor("List.dropCellBackground");
            fg = UIManager.getColor("List.dropCellForeground");
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if(isSelected) {
                setBackground(bg==null ? list.getSelectionBackground() : bg);
                setForeground(fg==null ? list.getSelectionForeground() : fg);
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The one label instance is reused for every row, so its styles and text are reset
            // before each cell; a null value leaves the cell blank.
            clearStyleRanges();
            setText("");
            String segmentName = (String) value;
            if(segmentName==null) return this;
            String description = segmentDescriptions!=null ? segmentDescriptions.get(segmentName) : null;
            // Defaults to the name plus " segment", lowercase, unlike the Auto button's "
            // Segment".
            if(description==null) description = segmentName+" segment";
            // Builds StyledLabelBuilder markup in which ":b" makes the name bold and ":f:#919191"
            // sets the description's style and gray color; both parts go through escape so their
            // text cannot alter the markup.
            StyledLabelBuilder.setStyledText(this, "{"+escape(segmentName)+":b} {- "+escape(description)+":f:#919191}");
            setToolTipText(description);
            return this;
        }
        
    }
    
    /**
     * Prefixes each markup-special character with a backslash, e.g. "A:B" becomes "A\:B" and
     * "X(1)" becomes "X\(1\)"; other characters pass through unchanged.
     */
    private String escape(String text) {
        StringBuffer sb = new StringBuffer();
        int n = text.length();
        for(int i=0; i<n; i++) {
            char ch = text.charAt(i);
            if(ch=='{' || ch=='}' || ch=='(' || ch==')' || ch=='#' || ch==':' || ch==',' || ch=='\\') {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Rebuilds the combo model from segmentNames, keeping the current selection across the
     * rebuild.
     */
    private void refreshCombobox() {
        try {
            // The selection is read before clearing because removing all elements can change the
            // combo's selected item.
            String selectedItem = (String) getNameCombobox().getSelectedItem();
            nameComboboxModel.removeAllElements();
            // With no name list the model stays empty and the earlier selection is not restored.
            if(segmentNames==null) return;
            // Sorts the caller's list in place, so the list passed to setSegmentNames is reordered
            // as well.
            Collections.sort(segmentNames);
            int n = segmentNames.size();
            for(int i=0; i<n; i++) {
                nameComboboxModel.addElement(segmentNames.get(i));
            }
            getNameCombobox().setSelectedItem(selectedItem);
        } catch (Exception e) {
            // Any exception, such as a null entry failing the sort, is only printed, and the model
            // may be left empty or partly filled.
            e.printStackTrace();
        }
    }
    
    

    public List<String> getSegmentNames() {
        return segmentNames;
    }

    /**
     * Stores the list without copying, then refills the combo box.
     */
    public void setSegmentNames(List<String> segmentNames) {
        this.segmentNames = segmentNames;
        refreshCombobox();
    }
    
    

    public Map<String, String> getSegmentDescriptions() {
        return segmentDescriptions;
    }

    /**
     * Refills the combo model so the list again reads descriptions from the new map; the renderer
     * and the Auto button both use this map.
     */
    public void setSegmentDescriptions(Map<String, String> segmentDescriptions) {
        this.segmentDescriptions = segmentDescriptions;
        refreshCombobox();
    }

    public IConfig getConfig() {
        return config;
    }

    /**
     * A null config only clears the stored reference and leaves the fields as they are; otherwise
     * each field is overwritten, with missing keys giving null text or a count of 0.
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if(config!=null) {
            getNameCombobox().setSelectedItem(config.getString("name", null));
            getDescriptionField().setText(config.getString("description", null));
            getCountMinField().setText(config.getInteger("count.min", 0)+"");
            // A stored maximum of 0 is shown as "*", which the OK action reads back as 0, so the
            // unbounded value survives a round trip.
            getCountMaxField().setText(config.getInteger("count.max", 0)!=0 ? config.getInteger("count.max", 0)+""  : "*");
            getNotesTextArea().setText(config.getString("notes", null));
        }
    }

    
    /**
     * Opens the dialog without an owner under the Windows look and feel; if that look and feel
     * cannot be set, the exception is printed and no dialog is shown.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            JSegmentDialog dialog = new JSegmentDialog();
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
