/*
 * Runs the modal, tabbed settings dialog. It gathers SettingsPage tabs, hands each one the shared
 * IConfig when the window first opens, and on OK has every page validate its values and then write
 * them back. Page setup waits for windowOpened, after restoreState has reapplied the size,
 * position and tab saved in dialogConfig; an initial page name set beforehand then overrides the
 * restored tab. OK runs check, storeSettings and saveState in that order and disposes only when
 * every check passes, while Cancel disposes without writing to either config.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.formdev.flatlaf.FlatLightLaf;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JTextField;

import ua.net.tortalin.swing.LockPane;

public class SettingsDialog extends MultiplePageDialog {
	/**
	 * Key in dialogConfig under which saveState writes x, y, width and height as a four-integer
	 * list.
	 */
	private final static String BOUNDS = "bounds";
	/**
	 * Key in dialogConfig holding the full title of the tab that was current when OK was pressed.
	 */
	private final static String SELECTED_PAGE = "selected.page";

	private static Logger log = Logger.getGlobal();

	JPanel contentPanel;
	JPanel mainPanel;
	JTextField tablesFileField;
	JPanel buttonsPanel;

	/**
	 * Application settings passed to each page's init and written by apply; setConfig reaches the
	 * pages only if called before the window opens, since pages read it in windowOpened.
	 */
	IConfig config=new Config();
	/**
	 * Holds only the dialog's own geometry and last tab, kept apart from the application settings.
	 */
	IConfig dialogConfig=new Config();
	/**
	 * Tab title to show on open; empty means keep whatever restoreState selected.
	 */
	String initialPageName = "";

	LockPane lockPane;
	JButton cancelButton;
	JButton okButton;
	JButton helpButton;

	/**
	 * Has no owner; init still makes the dialog modal through setModal.
	 */
	public SettingsDialog()throws HeadlessException{
		init();
	}

	public SettingsDialog(Dialog owner) throws HeadlessException{
		super(owner, true);
		init();
	}

	public SettingsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init(){
		setTitle("Settings");
		setModal(true);
		// The dialog's cancel and default actions reuse the buttons' actions, so keyboard
		// shortcuts take the same paths as clicking Cancel or OK.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// The lazily created lock pane becomes the glass pane here, on its first request.
		setGlassPane(getLockPane());
		setStyle(TAB_STYLE);

		// Pages are built without settings here and receive the config only in initPages once the
		// window opens.
		PageList model = new PageList(); 
		model.addElement(new GeneralPage());
		model.addElement(new EditorPage());
		model.addElement(new DefinitionsPage());
		model.addElement(new TablesPage());
		model.addElement(new DelimitersPage());
		model.addElement(new EncodingPage());
		setPageList(model);

		setSize(600, 400);
		// Centred on the owner; restoreState may later replace these bounds with the saved ones.
		setLocationRelativeTo(getParent());

		HelpManager.getInstance().enableHelpKey(this.getContentPane(), "dialog.settings");
		HelpManager.getInstance().enableHelpOnButton(this.getHelpButton(), "dialog.settings");

		// Because the work waits for windowOpened, setConfig and setInitialPageName called after
		// construction but before setVisible still take effect.
		addWindowListener( new WindowAdapter() {
			@Override
			public void  windowOpened(WindowEvent e) {
				handleWindowOpened();
			}
		});
	}

	/**
	 * Order matters: the remembered tab is restored first and initialPageName is applied last, so
	 * an explicit page request wins over the saved one.
	 */
	private void handleWindowOpened() {
		try{
			restoreState();
			initPages();
			if(!initialPageName.isEmpty()) {
				setCurrentPage(initialPageName);
			}

		}catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Each page is initialised in its own try, so one failing page is logged and the rest still
	 * load.
	 */
	private void initPages() {
		try{

			PageList pageList = this.getPageList();
			for(int i = 0; i < pageList.getPageCount(); i++){
				AbstractDialogPage page=pageList.getPage(i);
				if(page instanceof SettingsPage) {
					SettingsPage settingsPage=(SettingsPage)page;
					try {
						settingsPage.init(this, config);
					} catch(Exception e) {
						log.log(Level.SEVERE, "Error.", e);
					}
				}
			}
		}catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	@Override
	protected void initComponents() {
		// Adds 8 pixels of padding around the page area after the base class builds it.
		super.initComponents();
		getContentPanel().setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	/**
	 * @return null
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Overrides {@link com.jidesoft.dialog.MultiplePageDialog#createButtonPanel()} with
	 * Help, Cancel and OK buttons.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		buttonPanel.addButton(getHelpButton(), "HELP");
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}

	public JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Only the result flag changes; no page's apply runs, so config keeps its
					// previous values.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * A failed check returns early and leaves the dialog open on the offending page; only full
	 * success stores settings, records geometry and sets RESULT_AFFIRMED.
	 */
	private void handleOk() {
		try {
			if(!check()) {
				return;
			}
			if(config == null) {
				config = new Config();
			}
			storeSettings();
			// State is saved before dispose, so getBounds still reflects the window as it appears
			// on screen.
			saveState();
			setDialogResult(RESULT_AFFIRMED);
			dispose();
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * Stops at the first page whose check returns a non-empty message, switches to that tab and
	 * shows the message; if an exception is thrown, it is logged and the method returns true.
	 */
	private boolean check() {
		try {
			PageList pageList = this.getPageList();
			for(int i = 0; i < pageList.getPageCount(); i++){
				AbstractDialogPage page=pageList.getPage(i);
				if(page instanceof SettingsPage) {
					SettingsPage settingsPage=(SettingsPage)page;
					String message = settingsPage.check(); 
					if(!message.isEmpty()) {
						setCurrentPage(page);
						JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
		return true;
	}

	/**
	 * Calls apply on the pages in list order; one try covers the whole loop, so an exception skips
	 * the remaining pages and is only logged.
	 */
	private void storeSettings() {
		try {
			PageList pageList = this.getPageList();
			for(int i = 0; i < pageList.getPageCount(); i++){
				AbstractDialogPage page=pageList.getPage(i);
				if(page instanceof SettingsPage) {
					SettingsPage settingsPage=(SettingsPage)page;
					settingsPage.apply();
				}
			}
		}catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void restoreState() {
		try {
			// An empty default list means no bounds were saved; a saved list needs four values in
			// x, y, width, height order, otherwise the exception is logged and the tab is not
			// restored.
			List<Integer> bounds = dialogConfig.getIntegers(BOUNDS, Arrays.asList());
			if(!bounds.isEmpty()) {
				setBounds(bounds.get(0), bounds.get(1), bounds.get(2), bounds.get(3));
			}
			String selectedPage = dialogConfig.getString(SELECTED_PAGE, "");
			if(!selectedPage.isEmpty()) {
				// Selects by title, matching the getFullTitle value that saveState stored.
				setCurrentPage(selectedPage);
			}
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	private void saveState() {
		try {
			// For a dialog at 100,50 sized 600x400, this stores [100, 50, 600, 400].
			Rectangle bounds = getBounds();
			dialogConfig.setIntegers(BOUNDS, Arrays.asList(bounds.x, bounds.y, bounds.width, bounds.height));
			AbstractDialogPage page = getCurrentPage();
			// With no current page, the previously saved title is left as it was.
			if(page != null) {
				dialogConfig.setString(SELECTED_PAGE, page.getFullTitle());
			}
		} catch(Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	public JButton getHelpButton() {
		if(helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(IconManager.getIcon(Icon.HELP));
		}
		return helpButton;
	}

	/**
	 * Callers read the pages' results from this object after the dialog closes with
	 * RESULT_AFFIRMED.
	 */
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public IConfig getDialogConfig() {
		return dialogConfig;
	}

	public void setDialogConfig(IConfig dialogConfig) {
		this.dialogConfig = dialogConfig;
	}

	public String getInitialPageName() {
		return initialPageName;
	}

	/**
	 * Expects a page title such as "Editor"; it is applied only when the window opens.
	 */
	public void setInitialPageName(String initialPageName) {
		this.initialPageName = initialPageName;
	}


	/**
	 * Manual launch that seeds a table file, so the Tables page opens with Other selected, and
	 * asks for the Editor tab.
	 */
	public static void main(String[] args) {
		try {
			FlatLightLaf.install();
			Config config = new Config();
			config.setString("table.file", "xxxx");
			SettingsDialog dlg = new SettingsDialog();
			dlg.setInitialPageName("Editor");
			dlg.setConfig(config);
			dlg.setVisible(true);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
