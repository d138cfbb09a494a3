/*
 * Modal dialog that lets the user pick the search scope, current document or all documents, and
 * keeps it with an include-empty-elements flag under the keys search.scope and
 * include.empty.elements of an IConfig. setConfig loads the stored values into the controls and OK
 * writes them back, so setConfig must be called before the dialog is shown for anything to be
 * loaded or saved. The panels are built lazily by their getters and handed to StandardDialog
 * through the create methods, and the caller reads the outcome from the dialog result that the OK
 * or Close action sets.
 */
package com.eldera.sevenedit.search.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JSearchOptionsDialog extends StandardDialog {
	
	/**
	 * Values stored under search.scope; anything other than ALL is read back as the
	 * current-document scope.
	 */
	private final static String ALL = "all";
	private final static String CURRENT = "current";
	
	/**
	 * Null until setConfig is called; while null, nothing is loaded or saved.
	 */
	IConfig config;
	JPanel contentPanel;
	JPanel fieldPanel;
	JPanel emptyElementsPanel;
	JCheckBox includeEmptyElements;
	JPanel scopePanel;
	JRadioButton searchCurrentDocumentRadiobutton;
	JRadioButton searchAllDocumentsRadiobutton;
	JButton findNextButton;
	JButton cancelButton;
	
	public JSearchOptionsDialog() throws HeadlessException {
		init();
	}

	public JSearchOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public JSearchOptionsDialog(Dialog owner) throws HeadlessException {
		// Passes true so the dialog is modal towards its owner dialog.
		super(owner, true);
		init();
	}

	private void init() {
		setTitle("Search Options");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The Close and OK actions are reused as the default cancel and default actions, and OK is
		// the root pane's default button so Enter triggers it.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Returning null leaves the dialog without a banner.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(getFieldPanel(), BorderLayout.CENTER);
			contentPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(),
							BorderFactory.createEmptyBorder(5, 5, 5, 5)
							));
		}
		return contentPanel;
	}
	
	public JPanel getFieldPanel() {
		if (fieldPanel == null) {
			fieldPanel = new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			fieldPanel.add(p,BorderLayout.NORTH);
			// The grid panel sits at the top of a BorderLayout, so it keeps its preferred height,
			// and the scope panel fills its width.
			p.add(getScopePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		}
		return fieldPanel;
	}
	
	public JPanel getEmptyElementsPanel() {
		if (emptyElementsPanel == null) {
			emptyElementsPanel = new JPanel(new GridBagLayout());
			emptyElementsPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createTitledBorder("Data"),
							BorderFactory.createEmptyBorder(5, 5, 5, 5)
							));
			emptyElementsPanel.add(getIncludeEmptyElements(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		}
		return emptyElementsPanel;
	}
	
	public JCheckBox getIncludeEmptyElements() {
		if (includeEmptyElements == null) {
			includeEmptyElements = new JCheckBox("Include Empty Elements");
		}
		return includeEmptyElements;
	}
	
	public JPanel getScopePanel() {
		if (scopePanel == null) {
			scopePanel = new JPanel(new GridBagLayout());
			scopePanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createTitledBorder("Scope"),
							BorderFactory.createEmptyBorder(5, 5, 5, 5)
							));
			// The button group makes the two radio buttons mutually exclusive.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getSearchCurrentDocumentRadiobutton());
			bg.add(getSearchAllDocumentsRadiobutton());
			scopePanel.add(getSearchCurrentDocumentRadiobutton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			scopePanel.add(getSearchAllDocumentsRadiobutton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0, 0), 0, 0));
		}
		return scopePanel;
	}
	
	public JRadioButton getSearchCurrentDocumentRadiobutton() {
		if (searchCurrentDocumentRadiobutton == null) {
			searchCurrentDocumentRadiobutton = new JRadioButton("Current Document");
			// Current Document is the default until setConfig applies a stored scope.
			searchCurrentDocumentRadiobutton.setSelected(true);
		}
		return searchCurrentDocumentRadiobutton;
	}
	
	public JRadioButton getSearchAllDocumentsRadiobutton() {
		if (searchAllDocumentsRadiobutton == null) {
			searchAllDocumentsRadiobutton = new JRadioButton("All Documents");
		}
		return searchAllDocumentsRadiobutton;
	}
	
    
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	public JButton getOkButton() {
		if (findNextButton == null) {
			findNextButton = new JButton();
			findNextButton.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// State is saved before dispose, so the config already holds the choices when
					// the modal call returns to the caller.
					saveDialogState();
					setDialogResult(RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return findNextButton;
	}
	
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closing records a cancelled result and saves nothing.
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private void saveDialogState() {
		try {
			if (config != null) {
				boolean includeEmptyElements = getIncludeEmptyElements().isSelected();
				// The scope is ALL only when the All Documents button is selected, otherwise
				// CURRENT.
				String scope = getSearchAllDocumentsRadiobutton().isSelected() ? ALL : CURRENT;
				config.setBoolean("include.empty.elements", includeEmptyElements);
				config.setString("search.scope", scope);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
		try {
			if (config != null) {
				// Missing keys default to false for empty elements and to ALL for scope, so a
				// fresh config selects All Documents even though Current Document is the built-in
				// default.
				Boolean includeEmptyElements = config.getBoolean("include.empty.elements", false);
				String scope = config.getString("search.scope", ALL);
				getIncludeEmptyElements().setSelected(includeEmptyElements);
				// For example, a stored scope of current, or any value other than all, selects
				// Current Document.
				if (ALL.equals(scope)) {
					getSearchAllDocumentsRadiobutton().setSelected(true);
				} else {
					getSearchCurrentDocumentRadiobutton().setSelected(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the dialog without an owner or config for a quick look; no choices are stored.
	 */
	public static void main(String[] args) {
		JSearchOptionsDialog dialog = new JSearchOptionsDialog();
		dialog.setVisible(true);
	}
}
