/*
 * Lets the user pick one sender profile from a list in a modal dialog. setProfilesFile reads
 * profiles through SenderProfileReader into the profiles field and rebuilds the list model from
 * it; until then the list is empty. The list, its renderer and the buttons are built lazily by
 * their getters. The Select button, the Enter key and a left double-click all run the same
 * SelectAction, which will not close the dialog without a selection. After the modal dialog
 * returns, callers read the result code and getSelectedProfile, and saveProfiles writes the
 * profiles list back to the same file.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileReader;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileWriter;
import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class JSelectSenderProfileDialog extends StandardDialog {

	/**
	 * Profiles last read by loadProfiles, null until a file has been read. The list model holds
	 * these same objects, which is how setSelectedValue in setSelectedProfile finds the matching
	 * row.
	 */
	List<SenderProfile> profiles;
	File profilesFile;
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton helpButton;
	JButton okButton;
	JButton closeButton;
	
	JButton selectButton;
	SelectAction selectAction;
	
	/**
	 * Each constructor runs init after the superclass is set up. The JDialog variant already asks
	 * for modality in the super call, and init sets modal again for all three.
	 */
	public JSelectSenderProfileDialog() {
		init();
	}

	public JSelectSenderProfileDialog(JFrame frame) {
		super(frame);
		init();
	}

	public JSelectSenderProfileDialog(JDialog dialog) {
		super(dialog, true);
		init();
	}
	
	private void init() {
		
		setResizable(true);
		setModal(true);
		setTitle("Select Sender Profile");
		// Wires Close as the cancel action and SelectAction as both the default action and the
		// Enter button, so keyboard confirmation goes through the same selection check as a click.
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getSelectButton().getAction());
		getRootPane().setDefaultButton(getSelectButton());
		// getList() here also creates the list before refreshList runs, which uses the list field
		// directly and needs it to be non-null.
		setInitFocusedComponent(getList());

		// During construction profiles is still null, so this installs an empty model;
		// setProfilesFile refills it later.
		refreshList();
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new JPanel(new GridBagLayout());
			
			
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

			// The label spans two columns and takes no vertical weight, while the scroll pane gets
			// weights 1,1 with BOTH fill and so absorbs all extra space when the dialog is
			// resized.
			mainPanel.add(new JLabel("Profiles:"), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			
		}
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if (scrollPane==null) {
			scrollPane = new JScrollPane(getList());
			// A fixed preferred size gives pack() a usable list area even when no profiles are
			// loaded.
			scrollPane.setPreferredSize(new Dimension(450, 260));
		}
		return scrollPane;
	}
	

	private final class SelectOnDoubleClick extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if ((e.getButton()==MouseEvent.BUTTON1) && (e.getClickCount()==2)) {
				// Passes null as the event, which is harmless because SelectAction never reads its
				// event argument.
				getSelectAction().actionPerformed(null);
			}
		}
	}

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner.
		return null;
	}


	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;		
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	public JList getList() {
		if (list==null) {
			list = new JList();
			list.setCellRenderer(new ListRenderer());
			list.addMouseListener(new SelectOnDoubleClick());
		}
		return list;
	}
	
	public JButton getHelpButton() {
		if (helpButton==null) {
			helpButton = new JButton("Help");
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
			helpButton.setMargin(new Insets(1,6,2,6));
			helpButton.setIconTextGap(8);
		}
		return helpButton;
	}
	
	public JButton getOkButton() {
		if (okButton==null) {
			// This action confirms without checking for a selection, unlike SelectAction, so
			// getSelectedProfile may return null after it.
			okButton = new JButton(new AbstractAction("Select") {
				public void actionPerformed(ActionEvent ev) {
					JSelectSenderProfileDialog.this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
					JSelectSenderProfileDialog.this.setVisible(false);
					JSelectSenderProfileDialog.this.dispose();
				}
			});
		}
		return okButton;
	}
	
	public JButton getCloseButton() {
		if (closeButton==null) {
			closeButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent ev) {
					// Marks the dialog cancelled before hiding it, so a caller that checks the
					// result after the modal show returns sees RESULT_CANCELLED.
					JSelectSenderProfileDialog.this.setDialogResult(StandardDialog.RESULT_CANCELLED);
					JSelectSenderProfileDialog.this.setVisible(false);
					JSelectSenderProfileDialog.this.dispose();
				}
			});
		}
		return closeButton;
	}

	public String getSelectedProfile() {
		SenderProfile profile = (SenderProfile)getList().getSelectedValue();
		return (profile!=null) ? profile.getName() : null;
	}
	
	/**
	 * Selects by profile name. null clears the selection, and an unknown name falls back to the
	 * first profile: with profiles A and B, setSelectedProfile("C") selects A.
	 */
	public void setSelectedProfile(String profileName) {
		if (profileName==null) {
			getList().setSelectedIndex(-1);
			return;
		}
		SenderProfile profile = findProfileByName(profileName, profiles); 
		// Fall back to the first profile when the name is unknown
		if (profile==null && profiles!=null && profiles.size()>0) {
			profile = profiles.get(0);
		}
		getList().setSelectedValue(profile, true);
	}
	
	private SenderProfile findProfileByName(String name, List<SenderProfile> profiles) {
		// Names are compared exactly and case-sensitively, and the first match wins if two
		// profiles share a name.
		if (name==null || profiles==null) return null;
		for (SenderProfile profile : profiles) {
			if (name.equals(profile.getName())) {
				return profile;
			}
		}
		return null;
	}
	
	private void refreshList() {
		// A new model is built on every call rather than editing the old one, so no stale entries
		// remain.
		DefaultListModel<SenderProfile> m = new DefaultListModel<>();
		if (profiles!=null) {
			for (SenderProfile profile : profiles) {
				m.addElement(profile);
			}
		}
		list.setModel(m);
	}
	
	private class ListRenderer extends DefaultListCellRenderer {
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Replaces the toString text that the superclass set with the profile name. Text and
			// tooltip are cleared first, so a null value shows an empty cell without a tooltip.
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			setText("");
			setToolTipText("");
			if (value!=null) {
				SenderProfile p = (SenderProfile)value;
				setText(p.getName());
				setToolTipText(p.getName());
			}
			return c;
		}
	}
	
	public JButton getSelectButton() {
		if (selectButton==null) {
			// The button takes its label and behaviour from the shared SelectAction, the same
			// instance the double-click listener runs.
			selectButton = new JButton(getSelectAction());
		}
		return selectButton;
	}
	
	private SelectAction getSelectAction() {
		if (selectAction==null) {
			selectAction = new SelectAction("Select");
		}
		return selectAction;
	}
	
	private final class SelectAction extends AbstractAction {
		private SelectAction(String name) {
			super(name);
		}
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Keeps the dialog open with a hint when nothing is selected, so this path never
			// affirms without a selection.
			if (getSelectedProfile()==null) {
				JOptionPane.showMessageDialog(JSelectSenderProfileDialog.this, "Select a profile.");
				return;
			}
			
			JSelectSenderProfileDialog.this.setDialogResult(StandardDialog.RESULT_AFFIRMED);
			JSelectSenderProfileDialog.this.setVisible(false);
			JSelectSenderProfileDialog.this.dispose();			
		}
	}

	public File getProfilesFile() {
		return profilesFile;
	}
	
	public void setProfilesFile(File profilesFile) {
		// Loads and then rebuilds the model. If the file is missing or unreadable, profiles keeps
		// its previous value and the list shows that again.
		this.profilesFile = profilesFile;
		loadProfiles();
		refreshList();
	}

	private void loadProfiles() {
		try {
			// A missing file is not treated as an error: nothing is read and profiles stays
			// unchanged. Any exception, including one from a null file, is only printed.
			if (!profilesFile.exists()) return;
			FileInputStream is = new FileInputStream(profilesFile);
			SenderProfileReader reader = new SenderProfileReader();
			reader.read(is);
			is.close();
			// The old list is replaced only after the read finishes without throwing.
			profiles = reader.getProfiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveProfiles() {
		try {
			// With no profiles loaded, the method returns before opening the stream, so an
			// existing file is not truncated.
			if (profiles==null) return;
			// FileOutputStream truncates the file, so the whole list is rewritten on each save.
			FileOutputStream os = new FileOutputStream(profilesFile);
			new SenderProfileWriter().write(profiles, os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike loading, a failed save is also reported to the user in an error dialog.
			JOptionPane.showMessageDialog(JSelectSenderProfileDialog.this, "Could not save the sender profiles: " + e.getMessage(), "Save Failed", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns the field itself, so a caller's edits to this list are what saveProfiles writes. The
	 * on-screen list changes only when setProfilesFile rebuilds it.
	 */
	public List<SenderProfile> getProfiles() {
		return profiles;
	}
	
	
	/**
	 * Opens the dialog on a test profile file. If the Windows look and feel cannot be set, the
	 * exception is printed and no dialog is shown.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			File profilesFile = new File("config/sender-profiles-test.xml");
			JSelectSenderProfileDialog dlg = new JSelectSenderProfileDialog();
			dlg.setProfilesFile(profilesFile);
			dlg.setVisible(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
