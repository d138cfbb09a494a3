/*
 * Provides a modal dialog frame that subclasses fill through setDialogContent: a padded centre
 * panel above a button row holding an optional Help button, extra action buttons, OK and Cancel.
 * The buttons, plus the Enter and Escape keys, route through action objects to okPressed,
 * cancelPressed and helpPressed, which subclasses override. okPressed and cancelPressed store the
 * result code and dispose the window. Extra actions queued with addAdditionaAction become buttons
 * when the window opens; the dialog is then packed, placed over its owner, and focus goes to the
 * chosen component. setBusy toggles a LockPane installed as the glass pane.
 */
package ua.net.tortalin.swing.dialog;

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

@SuppressWarnings("serial")
public class StandardDialog extends JDialog {
	/**
	 * Callers read the outcome with getDialogResult after the modal setVisible(true) returns.
	 */
	public static final int RESULT_AFFIRMED = 0;
	public static final int RESULT_CANCELLED = -1;
	private JPanel rootPane;
	/**
	 * Starts as cancelled, so closing through the window frame, which only disposes, reports
	 * RESULT_CANCELLED.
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
	List<Action> additionalActions = new ArrayList<>();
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
		rootPane = new JPanel(new GridBagLayout());
		centerPane = new JPanel(new BorderLayout());
		centerPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// Row 0 gets all the extra space (weights 1 and 1, fill BOTH), while the button row at row
		// 2 only stretches horizontally.
		rootPane.add(centerPane,
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		buttonsPanel = new JPanel(new GridBagLayout());
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		helpButton = new JButton(helpAction);
		helpButton.setVisible(false);
		sizeButton(helpButton);
		buttonsPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The strut at column 1 has the only horizontal weight, so it absorbs spare width and
		// pushes the extra, OK and Cancel buttons to the right edge while Help stays on the left.
		buttonsPanel.add(Box.createHorizontalStrut(20),
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		additionalButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttonsPanel.add(additionalButtonsPanel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		okButton = new JButton(okAction);
		sizeButton(okButton);
		// OK receives focus on opening unless a subclass names another component.
		initialFocusedComponent = okButton;
		buttonsPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		cancelButton = new JButton(cancelAction);
		sizeButton(cancelButton);
		buttonsPanel.add(cancelButton, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		rootPane.add(buttonsPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		setContentPane(rootPane);
		// Subclasses replace this placeholder with setDialogContent.
		setDialogContent(new JPanel());
		installActions();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Runs when the window is shown, so actions added before setVisible get buttons,
				// and pack accounts for content and buttons set since construction.
				addAdditionalButtons();
				pack();
				setLocationRelativeTo(getOwner());
				transferFocusToComponent();
			}
		});
	}

	private void installActions() {
		// The bindings go on the centre panel, not the dialog's root pane. Because they use
		// WHEN_IN_FOCUSED_WINDOW they fire from any focused component, and setDialogContent's
		// removeAll does not clear them.
		JPanel rootPane = centerPane;
		String cancel = "cancel";
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
		rootPane.getActionMap().put(cancel, cancelAction);
		String ok = "ok";
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
		rootPane.getActionMap().put(ok, okAction);
	}

	private void addAdditionalButtons() {
		// Each call appends new buttons without removing earlier ones.
		for (int i = 0; i < additionalActions.size(); i++) {
			JButton button = new JButton(additionalActions.get(i));
			additionalButtonsPanel.add(button);
		}
	}

	public void transferFocusToComponent() {
		if (initialFocusedComponent != null) {
			initialFocusedComponent.requestFocus();
		}
	}

	public void setDialogContent(Component component) {
		// Only one content component is held; a new call removes the previous one.
		centerPane.removeAll();
		centerPane.add(component, BorderLayout.CENTER);
	}

	public int getDialogResult() {
		return dialogResult;
	}

	private void sizeButton(JButton button) {
		// Forces the width to 80 while keeping the natural height. For example, a preferred size
		// of 55 by 25 becomes 80 by 25, and a longer label is also held to 80.
		button.setMinimumSize(new Dimension(80, button.getPreferredSize().height));
		button.setPreferredSize(button.getMinimumSize());
	}

	public Component getInitFocusedComponent() {
		return initialFocusedComponent;
	}

	public void setInitFocusedComponent(Component initialFocusedComponent) {
		this.initialFocusedComponent = initialFocusedComponent;
	}

	public void helpPressed() {
	}

	/**
	 * Subclasses that validate call this only after their checks pass; returning early keeps the
	 * dialog open.
	 */
	public void okPressed() {
		dialogResult = RESULT_AFFIRMED;
		dispose();
	}

	public void cancelPressed() {
		dialogResult = RESULT_CANCELLED;
		dispose();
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

	/**
	 * Buttons are built from this list only in the window-open handler.
	 */
	public void addAdditionaAction(Action action) {
		additionalActions.add(action);
	}

	public void removeAdditionaAction(Action action) {
		additionalActions.remove(action);
	}

	public void setBusy(boolean b) {
		// Shows or hides the LockPane glass pane over the dialog; isBusy reports its visibility.
		lockPane.setVisible(b);
	}

	public boolean isBusy() {
		return lockPane.isVisible();
	}

	class HelpAction extends AbstractAction {
		public HelpAction() {
			super("Help");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			helpPressed();
		}
	}

	class CancelAction extends AbstractAction {
		public CancelAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cancelPressed();
		}
	}

	class OkAction extends AbstractAction {
		public OkAction() {
			super("OK");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			okPressed();
		}
	}

	public JPanel getButtonsPanel() {
		return buttonsPanel;
	}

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
					ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
					service.schedule(() -> {
						// The scheduler thread hands the reset back to the event dispatch thread
						// through invokeLater, clearing the busy state two seconds later.
						SwingUtilities.invokeLater(() -> dialog.setBusy(false));
					}, 2, TimeUnit.SECONDS);
				}
			});

			dialog.getHelpButton().setVisible(true);
			dialog.setVisible(true);
			if (dialog.getDialogResult() == RESULT_AFFIRMED) {
				System.out.println("OK");
			} else {
				System.out.println("Cancel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
