// Stands in for the commercial JIDE class com.jidesoft.wizard.WizardDialog, which no registry
// serves: a dialog that shows the pages of its page list one at a time, with Back, Next, Finish
// and Cancel buttons. Next goes to the following page unless a Next action is set; Back goes to the
// page shown before; Finish and Cancel close the dialog. Pages enable (7001) or disable (7002)
// buttons by name with fireButtonEvent.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonListener;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WizardDialog extends JDialog {

	private static final int ENABLE_BUTTON = 7001;
	private static final int DISABLE_BUTTON = 7002;

	PageList pageList = new PageList();
	AbstractDialogPage currentPage;
	Deque<AbstractDialogPage> shownBefore = new ArrayDeque<AbstractDialogPage>();
	CardLayout cards = new CardLayout();
	JPanel pagesPanel = new JPanel(cards);
	JButton backButton = new JButton("< Back");
	JButton nextButton = new JButton("Next >");
	JButton finishButton = new JButton("Finish");
	JButton cancelButton = new JButton("Cancel");
	ButtonListener buttonListener = new ButtonListener() {
		public void buttonEventFired(ButtonEvent e) {
			JButton button = getButton(e.getButtonName());
			if (button != null && e.getID() == ENABLE_BUTTON) {
				button.setEnabled(true);
			} else if (button != null && e.getID() == DISABLE_BUTTON) {
				button.setEnabled(false);
			}
		}
	};

	public WizardDialog() {
		init();
	}

	public WizardDialog(Frame owner, String title) {
		super(owner, title);
		init();
	}

	public WizardDialog(Dialog owner, String title) {
		super(owner, title);
		init();
	}

	private void init() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		backButton.addActionListener(e -> {
			if (!shownBefore.isEmpty()) {
				showPage(shownBefore.pop());
			}
		});
		nextButton.addActionListener(e -> {
			int index = pageList.getIndexOf(currentPage);
			if (index >= 0 && index + 1 < pageList.getPageCount()) {
				setCurrentPage(pageList.getPage(index + 1).getFullTitle());
			}
		});
		finishButton.addActionListener(e -> dispose());
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		getContentPane().add(pagesPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Shows the first page of the list. */
	public void setPageList(PageList pageList) {
		this.pageList = pageList;
		pagesPanel.removeAll();
		shownBefore.clear();
		for (int i = 0; i < pageList.getPageCount(); i++) {
			pageList.getPage(i).addButtonListener(buttonListener);
		}
		if (pageList.getPageCount() > 0) {
			showPage(pageList.getPage(0));
		}
	}

	/** Replaces what the Next button does. */
	public void setNextAction(Action action) {
		for (java.awt.event.ActionListener listener : nextButton.getActionListeners()) {
			nextButton.removeActionListener(listener);
		}
		nextButton.setAction(action);
	}

	public AbstractDialogPage getCurrentPage() {
		return currentPage;
	}

	/** Shows the page with this title; Back returns to the page shown now. */
	public void setCurrentPage(String name) {
		AbstractDialogPage page = pageList.getPageByFullTitle(name);
		if (page != null && page != currentPage) {
			if (currentPage != null) {
				shownBefore.push(currentPage);
			}
			showPage(page);
		}
	}

	/** A page joins the dialog when first shown, so it is laid out with what was set on it by then. */
	private void showPage(AbstractDialogPage page) {
		currentPage = page;
		if (page.getParent() != pagesPanel) {
			pagesPanel.add(page, Integer.toString(pageList.getIndexOf(page)));
		}
		cards.show(pagesPanel, Integer.toString(pageList.getIndexOf(page)));
		int index = pageList.getIndexOf(page);
		boolean last = index == pageList.getPageCount() - 1;
		backButton.setEnabled(!shownBefore.isEmpty());
		nextButton.setEnabled(!last);
		finishButton.setEnabled(last);
		if (page instanceof DefaultWizardPage) {
			((DefaultWizardPage) page).setupWizardButtons();
		}
	}

	private JButton getButton(String name) {
		switch (name) {
			case ButtonNames.BACK:
				return backButton;
			case ButtonNames.NEXT:
				return nextButton;
			case ButtonNames.FINISH:
				return finishButton;
			case ButtonNames.CANCEL:
				return cancelButton;
			default:
				return null;
		}
	}
}
