/*
 * Modal dialog that lists every problem of every message in a document and returns the one the
 * user picks. Callers set the document, an optional initial selection and the config before
 * showing it. setVisible(true) restores the saved bounds, and windowOpened then builds one row per
 * problem, restores the column widths and selects the matching row. Go to Problem ends in
 * handleOk, which requires a selection; Close and the window close button cancel. Every exit path
 * stores the bounds and column widths first, and callers read the dialog result and
 * getSelectedValue afterwards.
 */
package com.eldera.sevenedit.view.frames.validator.dialogs;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.frames.validator.DescriptionCellRenderer;
import com.eldera.sevenedit.view.frames.validator.model.Location;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ua.net.tortalin.swing.CTable;

/**
 * Lists the problems of every message of a document, one row per problem, and lets the user pick
 * one to go to.
 */
public class ProblemsOverviewDialog extends StandardDialog {

	static Logger log = Logger.getGlobal();

	private static final String BOUNDS = "bounds";
	private static final String COLUMN_WIDTHS = "column.widths";

	/**
	 * Defaults to a fresh Config; setConfig swaps in another store for the saved bounds and
	 * widths.
	 */
	IConfig config = new Config();
	Document document;
	ProblemDescriptor initialSelection;

	JPanel contentPanel;
	CTable<ProblemDescriptor> table;
	JButton okButton;
	JButton cancelButton;

	public ProblemsOverviewDialog(Frame parent) {
		super(parent);
		setTitle("Problems Overview");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The buttons' own actions serve as the dialog's default and cancel actions, so keyboard
		// and button paths run the same code.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// getTable creates the table lazily, so it already exists here before createContentPanel
		// wraps it in a scroll pane.
		setInitFocusedComponent(getTable());
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Filling on open instead of in the constructor lets the setters called after
				// construction take effect.
				fillTable();
			}

			public void windowClosing(WindowEvent e) {
				storeState();
			}
		});
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		// Built once and cached, so repeated calls return the same panel.
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			JScrollPane sp = new JScrollPane(getTable());
			sp.setPreferredSize(new Dimension(750, 360));
			contentPanel.add(sp);
		}
		return contentPanel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	CTable<ProblemDescriptor> getTable() {
		if (table == null) {
			table = new CTable<ProblemDescriptor>();
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Row numbers of messages are shown one-based, as in the messages frame.
			table.addColumn(new CTable.Column<ProblemDescriptor, Integer>("Message", 70, (r) -> r.getMsgIdx() + 1));
			CTable.Column<ProblemDescriptor, String> col = new CTable.Column<>("Description", 360, (r) -> r.getProblem().getDescription());
			col.setCellRenderer(new DescriptionCellRenderer());
			table.addColumn(col);
			table.addColumn(new CTable.Column<ProblemDescriptor, String>("Element", 200, (r) -> String.format("%s (%s)",
					StringHelper.empty2str(r.getProblem().getElementName(), "???"), StringHelper.empty2str(r.getProblem().getElementDescription(), "???"))));
			table.addColumn(new CTable.Column<ProblemDescriptor, String>("Location", 80, (r) -> locationToString(r.getProblem().getLocation())));
			// A double click or Enter on a row picks it, like the Go to Problem button.
			table.addActionListener(e -> handleOk());
		}
		return table;
	}

	private String locationToString(Location location) {
		if (location == null) {
			return "";
		}
		return (location.getLine() + 1) + ":" + (location.getColumn() + 1);
	}

	private void fillTable() {
		try {
			List<ProblemDescriptor> rows = new ArrayList<ProblemDescriptor>();
			if (document != null) {
				for (int i = 0; i < document.getMessagesCount(); i++) {
					Message message = document.getMessage(i);
					for (Problem problem : message.getProblems()) {
						rows.add(new ProblemDescriptor(i, problem));
					}
				}
			}
			getTable().setItems(rows);
			// Saved widths are applied after setItems. When none are saved, the column widths
			// given in getTable stay.
			List<Integer> widths = config.getIntegers(COLUMN_WIDTHS, Arrays.asList(new Integer[0]));
			if (!widths.isEmpty()) {
				getTable().setColumnWidths(widths);
			}
			if (initialSelection != null) {
				for (ProblemDescriptor row : rows) {
					// Every fill creates new descriptors, so the match uses the message index and
					// the problem's identity rather than the descriptor object.
					if (row.getMsgIdx() == initialSelection.getMsgIdx() && row.getProblem() == initialSelection.getProblem()) {
						getTable().setSelectedItem(row, true);
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged to the global logger and leaves the table with whatever it
			// already showed.
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Bounds are set before super shows the window, so it appears at the saved place.
			restoreBounds();
		}
		super.setVisible(b);
	}

	private void restoreBounds() {
		try {
			List<Integer> bounds = config.getIntegers(BOUNDS, Arrays.asList(new Integer[0]));
			// With fewer than four saved values, such as on first use, the dialog packs to its
			// preferred size and centres on the parent.
			if (bounds.size() < 4) {
				pack();
				setLocationRelativeTo(getParent());
				return;
			}
			setBounds(bounds.get(0), bounds.get(1), bounds.get(2), bounds.get(3));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void storeState() {
		try {
			// Stored as x, y, width, height, the order in which restoreBounds reads them back.
			config.setIntegers(BOUNDS, Arrays.asList(getX(), getY(), getWidth(), getHeight()));
			config.setIntegers(COLUMN_WIDTHS, getTable().getColumnWidths());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Go to Problem") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					storeState();
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private void handleOk() {
		// With nothing selected, the dialog stays open and only shows a notice.
		if (getSelectedValue() == null) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}
		storeState();
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setInitialSelection(ProblemDescriptor initialSelection) {
		this.initialSelection = initialSelection;
	}

	/**
	 * Returns the selected row; <code>null</code> if nothing is selected.
	 */
	public ProblemDescriptor getSelectedValue() {
		return getTable().getSelectedItem();
	}

	/**
	 * A problem together with the index of the message it belongs to.
	 */
	public static class ProblemDescriptor {
		int msgIdx;
		Problem problem;

		public ProblemDescriptor(int msgIdx, Problem problem) {
			this.msgIdx = msgIdx;
			this.problem = problem;
		}

		public int getMsgIdx() {
			return msgIdx;
		}

		public Problem getProblem() {
			return problem;
		}
	}
}
