/*
 * A modal dialog with a content area and a right-aligned OK/Cancel row, plus an optional Help
 * button and extra buttons built from caller-supplied actions. The constructors build the layout
 * in _init. Callers then put their component in the content area, choose which component gets
 * focus first, and add any extra actions before the dialog is shown. When the window first opens,
 * the listener adds the extra buttons, packs, centres the dialog and moves focus. OK, Cancel,
 * Enter and Escape all store a result code and dispose the window, so code after a blocking
 * setVisible(true) reads getDialogResult.
 */
package com.eldera.sevenedit.util.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ua.net.tortalin.swing.LockPane;

public class StandardDialog extends JDialog {

    public static final int RESULT_AFFIRMED = 0;
    public static final int RESULT_CANCELLED = -1;


    private JPanel rootPane;
    /**
     * Starts as cancelled, so closing the window through its title-bar close box, which only
     * disposes it, reports RESULT_CANCELLED.
     */
    private int dialogResult = RESULT_CANCELLED;

    private JButton helpButton;
    private JButton okButton;
    private JButton cancelButton;

    private Component initialFocusedComponent;
    private OkAction okAction = new OkAction();
    private CancelAction cancelAction = new CancelAction();
    private HelpAction helpAction = new HelpAction();
    private JPanel centerPane;
    private JPanel additionalButtonsPanel;
    /**
     * Buttons for these actions are created only once the window opens, so adding or removing
     * actions only affects buttons if done before the dialog is shown.
     */
    List<Action> additionalActions = new ArrayList<Action>();
    private LockPane lockPane;
    private JPanel buttonsPanel;

    public StandardDialog() {
        super();
        _init();
    }

    public StandardDialog(Dialog dialog) {
        super(dialog);
        _init();
    }

    public StandardDialog(Frame frame) {
        super(frame);
        _init();
    }


    private void _init() {
        setTitle("Dialog");
        setModal(true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        lockPane = new LockPane();
        setGlassPane(lockPane);

        // Row 0 holds the caller's content and row 2 holds the button row; the content pane is
        // replaced by this panel further down.
        rootPane = new JPanel(new GridBagLayout());


        centerPane = new JPanel(new BorderLayout());
        centerPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Weights 1,1 with BOTH fill give the content area all extra space when the dialog is
        // resized.
        rootPane.add(
                centerPane,
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
        );

        // create buttons
        buttonsPanel = new JPanel(new GridBagLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

        helpButton = new JButton(helpAction);
        // Hidden by default; callers show it through getHelpButton().setVisible(true).
        helpButton.setVisible(false);
        sizeButton(helpButton);
        buttonsPanel.add(
                helpButton,
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
        );


        // Column 1 has the only horizontal weight in the row, so this strut absorbs the slack and
        // pushes the extra, OK and Cancel buttons to the right edge while Help stays on the left.
        buttonsPanel.add(
                Box.createHorizontalStrut(20),
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
        );

        additionalButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonsPanel.add(
                additionalButtonsPanel,
                new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
        );

        okButton = new JButton(okAction);
        sizeButton(okButton);
        // OK gets focus by default; setInitFocusedComponent replaces this choice.
        initialFocusedComponent = okButton;
        buttonsPanel.add(
                okButton,
                new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
        );

        cancelButton = new JButton(cancelAction);
        sizeButton(cancelButton);
        buttonsPanel.add(
                cancelButton,
                new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)
        );

        // Weight 0 vertically with HORIZONTAL fill keeps the button row at its preferred height
        // but spanning the full width.
        rootPane.add(
                buttonsPanel,
                new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
        );

        setContentPane(rootPane);
        // Installs an empty placeholder so the centre area is never empty before the caller
        // supplies content.
        setDialogContent(new JPanel());

        installActions();

        // Done at open time rather than in the constructor so that the extra actions, the content
        // and the focus target the caller set in between are all in place when packing and
        // focusing.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                addAdditionalButtons();
                pack();
                setLocationRelativeTo(getOwner());
                transferFocusToComponent();
            }
        });
    }

    private void installActions() {
        // The keys are bound on the content panel with WHEN_IN_FOCUSED_WINDOW, so Escape and Enter
        // work whichever component inside the dialog has focus.
        JPanel rootPane = centerPane;
        String cancel = "cancel";
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
        rootPane.getActionMap().put(cancel, cancelAction);

        String ok = "ok";
        // Enter confirms the dialog from any focused component that does not consume the key
        // itself.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
        rootPane.getActionMap().put("ok", okAction);
    }

    private void addAdditionalButtons() {
        for (int i = 0; i < additionalActions.size(); i++) {
            JButton button = new JButton(this.additionalActions.get(i));
            additionalButtonsPanel.add(button);
        }
    }

    public void transferFocusToComponent() {
        if (initialFocusedComponent != null) {
            initialFocusedComponent.requestFocus();
        }
    }

    public void setDialogContent(Component component) {
        // Clears the previous content first, so each call replaces the centre component instead of
        // stacking another one in the same BorderLayout slot.
        centerPane.removeAll();
        centerPane.add(component, BorderLayout.CENTER);
    }

    public int getDialogResult() {
        return dialogResult;
    }

    /**
     * Gives the button a width of 80 pixels at its natural height and makes that its preferred
     * size too. For example, OK and Cancel both end up 80 wide, and a label that needs more than
     * 80 still gets 80.
     */
    private void sizeButton(JButton button) {
        button.setMinimumSize(new Dimension(80, button.getPreferredSize().height));
        button.setPreferredSize(button.getMinimumSize());
    }

    public Component getInitFocusedComponent() {
        return initialFocusedComponent;
    }

    public void setInitFocusedComponent(Component initFocusedComponent) {
        this.initialFocusedComponent = initFocusedComponent;
    }

    public void helpPressed() {


    }

    /**
     * Both outcomes dispose the window, which ends a modal setVisible(true) call so the caller can
     * read the result.
     */
    public void okPressed() {
        dialogResult = RESULT_AFFIRMED;
        dispose();
    }

    public void cancelPressed() {
        dialogResult = RESULT_CANCELLED;
        dispose();
    }

    class HelpAction extends AbstractAction {

        public HelpAction() {
            super("Help");
        }

        public void actionPerformed(ActionEvent e) {
            helpPressed();
        }
    }

    class CancelAction extends AbstractAction {

        public CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            cancelPressed();
        }
    }

    class OkAction extends AbstractAction {

        public OkAction() {
            super("OK");
        }

        public void actionPerformed(ActionEvent e) {
            okPressed();
        }
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    public void addAdditionaAction(Action additionalAction) {
        additionalActions.add(additionalAction);

    }

    public void removeAdditionaAction(Action additionalAction) {
        additionalActions.remove(additionalAction);
    }

    /**
     * Shows or hides the LockPane installed as the glass pane; the dialog counts as busy exactly
     * while that pane is visible.
     */
    public void setBusy(boolean busy) {
        lockPane.setVisible(busy);
    }

    public boolean isBusy() {
        return lockPane.isVisible();
    }

    public JPanel getButtonsPanel() {
        return buttonsPanel;
    }

    /**
     * Demo: a text field as content with focus, a visible Help button, and an extra button that
     * sets the dialog busy and clears it two seconds later.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            StandardDialog dialog = new StandardDialog();
            JTextField textField = new JTextField();
            dialog.setDialogContent(textField);
            dialog.setInitFocusedComponent(textField);

            dialog.addAdditionaAction(new AbstractAction("Make Busy") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.setBusy(true);
                    // The scheduled task runs on an executor thread, so the reset is passed back
                    // to the Swing event thread with invokeLater.
                    ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                    service.schedule(
                            () -> {
                                SwingUtilities.invokeLater(() -> dialog.setBusy(false));
                            },
                            2, TimeUnit.SECONDS
                    );
                }
            });

            dialog.getHelpButton().setVisible(true);

            // Blocks here because the dialog is modal, until OK, Cancel or the close box disposes
            // it.
            dialog.setVisible(true);

            if (dialog.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
                System.out.println("OK");
            } else {
                System.out.println("Cancel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
