/*
 * Lets the user choose one message framing profile from a fixed static list shared by every
 * instance. During init(), refreshList() copies that list into a new single-selection list model.
 * The renderer shows each profile's name, with a tooltip giving its header and footer. The Select
 * button, the default action and a double-click all run the same action, after which callers read
 * getSelectedProfile(). findProfile() maps a header and footer pair back to the first matching
 * profile in list order.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog that allows user to choose a message framing profile.
 */
public class JSelectFramingDialog extends StandardDialog {
	
	/** <code>MessageFramingProfile</code> instances available within this dialog */
	static List<MessageFramingProfile> profiles;
	
	/* Initialize available framing profiles */
	static {
		// Insertion order here is both the display order and the search order of findProfile().
		profiles=new ArrayList<MessageFramingProfile>();
		profiles.add(new MessageFramingProfile("<None>", null, null));
		profiles.add(new MessageFramingProfile("Default (MLLP)", "\\0x0B", "\\0x1C\\0x0D"));
		profiles.add(new MessageFramingProfile("EGate Logfile", " <", ">\\0x0D"));
		profiles.add(new MessageFramingProfile("Pyxis Logfile", ">>", ">\\0x0D\\0x0A\\0x0D"));
		profiles.add(new MessageFramingProfile("Japanese Style", null, "\\0x1C\\0x0D"));
		profiles.add(new MessageFramingProfile("ASCII Codes", "<11>", "<28><13>"));
		profiles.add(new MessageFramingProfile("Historical Report", "#START|", "|#END"));
		profiles.add(new MessageFramingProfile("Cloverleaf", null, "\\0x0A"));		
	}
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton okButton;
	JButton cancelButton;
		
	public JSelectFramingDialog() {
		super();
		init();
	}
	public JSelectFramingDialog(JFrame parent) {
		super(parent);
		init();
	}
	public JSelectFramingDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	private void init() {
		this.setTitle("Select Framing");
		// Makes the dialog modal whichever constructor ran, since only the JDialog constructor
		// passes modal true.
		this.setModal(true);
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		this.setDefaultAction(getSelectButton().getAction());
		this.getRootPane().setDefaultButton(getSelectButton());
		// The list gets initial focus, so keyboard selection starts there.
		this.setInitFocusedComponent(getList());
		// The list is filled before the dialog is sized and shown.
		refreshList();
		pack();		
		this.setLocationRelativeTo(this.getParent());
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), "CANCEL");		
		buttonPanel.addButton(getSelectButton(), "AFFIRMATIVE");		
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if ( mainPanel == null ) {
			mainPanel = new JPanel( new GridBagLayout() );
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The scroll pane fills its cell in both directions and takes all extra space when the
			// dialog is resized.
			mainPanel.add( this.createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0 ) );
		}
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if ( scrollPane == null ) {
			scrollPane = new JScrollPane( this.getList() );
			// This fixed preferred size largely sets the dialog's initial size, however many
			// profiles are listed.
			scrollPane.setPreferredSize( new Dimension(360, 200));
		}
		return scrollPane;
	}
	
	public JList getList() {
		if ( list == null ) {
			list = new JList() {					
					@Override
					public Point getToolTipLocation(MouseEvent event) {
						// Tooltips appear 10 pixels right of and below the pointer; a hover at
						// (50, 20) puts the tip at (60, 30).
						return new Point( event.getX() + 10, event.getY() + 10 );
					}
				};
			list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			list.addMouseListener( new SelectOnDoubleClick() );
			list.setCellRenderer( new DefaultListCellRenderer() {
					@Override
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						// The superclass returns this renderer, so the setText and setToolTipText
						// calls below change the returned component, and the profile name replaces
						// the toString() text set by the superclass.
						Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						// Set on every call because the superclass resets the border for each
						// cell.
						setBorder( BorderFactory.createEmptyBorder(1, 4, 1, 4) );
						if ( value != null ) {
							MessageFramingProfile profile = (MessageFramingProfile) value;
							setText( profile.getName() );
							// Header, footer and name go through esc(), which applies null2empty
							// and then escapeHTML, because they are placed inside HTML markup.
							setToolTipText( "<html><b>" + esc(profile.getName()) + "</b><br>Header: " + esc(profile.getHeader()) + "<br>Footer: " + esc(profile.getFooter()) + "</html>"  );
						}
						return comp;
					}
					
					private String esc(String hdr) {
						return StringHelper.escapeHTML( StringHelper.null2empty( hdr ) );						
					}
				} );
			
		}
		return list;
	}

	private final class SelectOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a left-button double-click confirms; single clicks just select.
			if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) {
				// The action never reads its event argument, so null is passed; with no selection
				// it shows the prompt instead of closing.
				getSelectButton().getAction().actionPerformed( null );
			}
		}
	}

	public JButton getSelectButton() {
		if(okButton == null) {
			okButton = new JButton( new AbstractAction("Select") {
				@Override
				public void actionPerformed(ActionEvent e) {
					MessageFramingProfile profile = getSelectedProfile();
					if ( profile == null ) {
						// An empty selection keeps the dialog open.
						JOptionPane.showMessageDialog(JSelectFramingDialog.this, "Select a framing.");
						return;
					}					
					// RESULT_AFFIRMED marks a confirmed choice. Callers then read getSelectedProfile().
					setDialogResult( RESULT_AFFIRMED );
					setVisible(false);
					dispose();
				}});
		}
		return okButton;
	}
	
	public JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();		
				}
			} );
		}
		return cancelButton;		
	}
	
	public MessageFramingProfile getSelectedProfile() {
		// Returns the selected profile, or null when the list has no selection.
		return (MessageFramingProfile) getList().getSelectedValue();
	}
	
	public MessageFramingProfile findProfile(String header, String footer) {
		if ( profiles == null ) return null;
		for ( int i=0, n = profiles.size(); i<n; ++i ) {
			MessageFramingProfile profile = profiles.get(i);
			// Header and footer must both match. A pair of nulls matches only a profile whose
			// header and footer are both null.
			if ( compare( profile.getHeader(), header ) && compare( profile.getFooter(), footer ) ) {
				return profile;
			}
		}
		return null;
	}
	
	private static boolean compare( String s1, String s2 ) {
		// Two nulls match through ==. A null against a non-null string is false either way round:
		// compare(null, "<11>") and compare("<11>", null) both return false.
		if ( s1 == s2 ) return true;
		if ( s1 != null && s1.equals( s2 ) ) return true;
		return false;
	}
	
	private void refreshList() {
		// Each call builds and installs a fresh model, replacing whatever the list showed before.
		DefaultListModel model = new DefaultListModel();
		if ( profiles != null ) for ( MessageFramingProfile profile : profiles ) {
			model.addElement(profile);
		}
		this.getList().setModel(model);
	}
	
	/**
	 * Manual run: shows the dialog and prints any exception; the dialog result is not read.
	 */
	public static void main(String[] args) {
		try {
			JSelectFramingDialog dlg = new JSelectFramingDialog();
			dlg.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
