// Stands in for the commercial JIDE class com.jidesoft.wizard.DefaultWizardPage, which no registry
// serves: a wizard page with its title on top and, below it, the texts, notes and components added
// to it, one under the other.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DefaultWizardPage extends AbstractDialogPage {

	JPanel content = new JPanel();

	/** The title also names the page (getName), for WizardDialog.setCurrentPage. */
	public DefaultWizardPage(String title) {
		super(title);
		setName(title);
		setLayout(new BorderLayout());
		JLabel heading = new JLabel(title);
		heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize2D() + 2));
		heading.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(heading, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/** The page is built as things are added to it, so nothing is left to build here. */
	public void lazyInitialize() {
	}

	/**
	 * Called by the WizardDialog each time it shows the page, after it has set the buttons for
	 * the page's place in the list; a page overrides it to enable or disable buttons with
	 * fireButtonEvent.
	 */
	public void setupWizardButtons() {
	}

	public void addText(String text) {
		addComponent(new JLabel(text));
	}

	public void addInfo(String text) {
		addComponent(new JLabel(text, UIManager.getIcon("OptionPane.informationIcon"), JLabel.LEADING));
	}

	public void addWarning(String text) {
		addComponent(new JLabel(text, UIManager.getIcon("OptionPane.warningIcon"), JLabel.LEADING));
	}

	public void addComponent(JComponent component) {
		component.setAlignmentX(0f);
		content.add(component);
		content.add(Box.createVerticalStrut(6));
	}
}
