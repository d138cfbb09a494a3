/*
 * Starts and stops the editor as one shared App object. start runs a fixed sequence: it prepares
 * the data folder, takes a lock so only one copy runs, and sets up logging, look and feel and the
 * licensed edition. It then builds the view and queues files to open through the
 * OpenFileQueueDaemon. A second launch that cannot get the lock passes its file argument, or a
 * request to show the window, to the running copy and exits. exit saves settings, removes the
 * temporary folder, releases the lock and stops the instance server.
 */
package com.eldera.sevenedit;

import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.controller.OpenFileQueueDaemon;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.instance.InstanceClient;
import com.eldera.sevenedit.instance.InstanceServer;
import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.log.ILog;
import com.eldera.sevenedit.log.LogImpl;
import com.eldera.sevenedit.misc.DefaultProfileCreator;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.misc.LegacyProfileFormatConverter;
import com.eldera.sevenedit.misc.Lock;
import com.eldera.sevenedit.misc.MigrationHelper;
import com.eldera.sevenedit.misc.PropertiesSaver;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.util.config.ConfigFactory;
import com.eldera.sevenedit.splash.SplashScreen;
import com.eldera.sevenedit.updcheck.DefaultUpdateChecker;
import com.eldera.sevenedit.updcheck.UpdateCheckerThread;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.actions.Actions;
import com.eldera.sevenedit.view.dialogs.EvaluationMessageDialog;
import com.eldera.sevenedit.misc.swing.LAFHelper;
import com.jidesoft.utils.Lm;
import com.eldera.sevenedit.util.licapi.LicenseStatus;
import com.eldera.sevenedit.util.config.IConfig;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class App {	
	String args[];    
	static App _instance;		
	
	String version = "2.6.5"; 
	static String productName = "7Edit";
	int iconSize = 16;
	
	File rootFolder = new File("./");	
	/**
	 * Built from USERPROFILE when that variable is set, otherwise from user.home.
	 */
	File dataFolder = Files.getInstance().getDataFolder(); 	
	/**
	 * Static, so getTemporaryFolder works without the instance. It is emptied and recreated on
	 * every start and deleted on exit.
	 */
	static File temporaryFolder = new File(Files.getInstance().getDataFolder(), "tmp");
	
	View view;
	
	InstanceServer instanceServer;
	Lock lock;
	
	/**
	 * Set only at the end of initialize. requestOpenFile reads it to tell whether startup has
	 * finished.
	 */
	boolean initialized;
	
	ConfigFactory configFactory;
	
	LogImpl log;
	OpenFileQueueDaemon openFileQueue;
	
	SplashScreen splash;
	
	private App(){
	
	}
	
	/**
	 * The single App is created on the first call.
	 */
	public static App getInstance(){
		if(_instance == null){
			_instance = new App();
		}
		return _instance;
	}
	
	/**
	 * The order matters. The data folder must exist before migration and before the lock file
	 * inside it is created. The demo file is checked against first.run before
	 * updateFirstRunProperty clears it. The file-opening steps run after initialize has started
	 * the open-file queue. Any exception shows a message and ends the process with status -1.
	 */
	public void start(String[] args){
		try{
			this.args = args;
			
			initDataFolder();
			migrateToDataFolder();
			createLock();
			initLog();
			showSplash();
			initialize();
			openDemoFileIfNeccessary();
			reopenFiles();			
			openSuppliedFileIfNeccessary();
			updateFirstRunProperty();
			checkUpdates();
			
			hideSplash();
					
		}catch(Exception e){
			try{
				JOptionPane.showMessageDialog(null, "Error starting application.\n" + e.getMessage());
				getLog().logError("Error starting application.\n" + e.getMessage(), e);
			}finally{
				System.exit(-1);
			}
		}
	}
	
	private void migrateToDataFolder() {
		new MigrationHelper().execute();		
	}

	private void initDataFolder() {
		try{
			dataFolder.mkdirs();
		}catch(Exception e){
			throw new RuntimeException("Error creating data folder: " + dataFolder.getAbsolutePath());
		}
		
	}

	private void initLog() {
		log = new LogImpl();		 
	}

	/**
	 * Updates first run property
	 */
	private void updateFirstRunProperty(){
		IConfig config = getConfigFactory().getConfig("main");
		// Once first.run is false, later starts skip the demo file.
		config.setBoolean("first.run", false);
	}
	
	private void openDemoFileIfNeccessary(){
		if(isFirstRun()){
			openDemoFile();
		}
	}
	
	private void showSplash(){
		try {
			splash = new SplashScreen();
			splash.setVersion(version);
			splash.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void hideSplash(){
		try{
			if(splash != null){
				splash.setVisible(false);
			}
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A registered license whose edition can be activated ends the check. Every other case takes
	 * the evaluation path: an expired evaluation shows its dialog and then ends the process with
	 * status 0, and a running evaluation shows the days left and activates the Professional
	 * edition.
	 */
	private void chklc(){
		try{
			LicenseStatus licenseStatus = LicenseManager.getInstance().getLicenseStatus();
			
			if(licenseStatus.isRegistered()){
				boolean success = activateEdition(licenseStatus);
				if(success){
					return;
				}
			}
			
			if(licenseStatus.isEvaluationExpired()){
				showEvaluationExpiredMessage();
			}else{
				showEvaluationInProgressMessage(licenseStatus);				
				EditionManager.getInstance().setActiveEdition(Edition.PROFESSIONAL);				
			}
			
			if(licenseStatus.isEvaluationExpired()){
				System.exit(0);
			}
		}catch(Exception e){
			throw new RuntimeException("License engine error.", e);
		}
		
	}

	/**
	 * Returns true if edition was acivated.
	 */
	private boolean activateEdition(LicenseStatus licenseStatus) {
		// A null expiration date means the license never expires. A past date makes the caller
		// fall back to the evaluation path.
		if(licenseStatus.getExpirationDate() != null && licenseStatus.getExpirationDate().getTimeInMillis() < System.currentTimeMillis()){
			return false;
		}
		
		// Product id 10100 activates the Viewer edition and 10101 activates Professional. Any
		// other id returns false.
		if(licenseStatus.getRegisteredProductId() == 10100){
			EditionManager.getInstance().setActiveEdition(Edition.VIEWER);
			return true;
		}else if(licenseStatus.getRegisteredProductId() == 10101){
			EditionManager.getInstance().setActiveEdition(Edition.PROFESSIONAL);
			return true;
		}
		return false;
	}

	private void showEvaluationExpiredMessage() {
		EvaluationMessageDialog dlg = new EvaluationMessageDialog();
		dlg.setMessage("<html><b>This evaluation version expired.</b><br><br>Click 'Register' to enter your license key.<br>Click 'Exit' to exit the application.</html>");
		dlg.getContinueButton().setText("Exit");
		dlg.setVisible(true);
		dlg.toFront();
	}

	private void showEvaluationInProgressMessage(LicenseStatus licenseStatus) {
		EvaluationMessageDialog dlg = new EvaluationMessageDialog();
		dlg.setMessage("<html>You are running the evaluation version of 7Edit. This version" +
				" expires in <b>" + licenseStatus.getEvaluationDaysLeft() + "</b> day(s)." +
				"<br><br>Click 'Register' to enter your license key." +
				"<br>Click 'Continue' to continue evaluation.</html>");
		dlg.setVisible(true);
		dlg.toFront();
	}

	private void openSuppliedFileIfNeccessary(){
		// A file is queued only when there is exactly one argument.
		if(args.length == 1){		
			openFileQueue.enqueeFile(new File(args[0]));
		}
	}
	
	private void checkUpdates(){				
		// The check.updates setting defaults to true. The checker runs on its own thread, so start
		// goes on without waiting for it.
		if(getConfig().getBoolean("check.updates", true)){
			DefaultUpdateChecker checker = new DefaultUpdateChecker(getVersion());
			UpdateCheckerThread thread = new UpdateCheckerThread(this, checker);
			thread.start();
		}
	}
	
	private void openDemoFile(){
		// The path is relative to the working directory, the same base as rootFolder.
		File file = new File("samples/ADT_A01.hl7");
		if(!file.exists()){			
			return;
		}
		
		openFileQueue.enqueeFile(file);					
	}
	
	private void calculateIconSize(){
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// The scale is rounded to a whole step of 96 dpi. For example, 144 dpi gives 1.5, which
		// rounds to 2 and an icon size of 32, while 120 dpi gives 1.25, which rounds to 1 and an
		// icon size of 16.
		double ratio = Math.round(dpi / 96d);
		iconSize = (int)Math.round(ratio * 16);
	}
	
	private void reopenFiles(){
		try{
			// Files are reopened only when no file was given on the command line and reopen.files
			// is true. The list comes from reopen-files-list.txt in the config folder, one path
			// per line, with blank lines skipped.
			if(args.length != 0){
				return;
			}
			
			if(!getConfig().getBoolean("reopen.files", true)){
				return;
			}
			
			File listFile = new File(getConfigFolder(), "reopen-files-list.txt");			
			if(!listFile.exists()){
				return;
			}
			
			ArrayList<File> files = new ArrayList<File>();
			
			FileInputStream is = new FileInputStream(listFile);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String line;
	
			File file = null;			
			File activeDocumentFile = null;
			 
			// Lines starting with "***" mark the active document, which is queued again last
			while((line = reader.readLine()) != null){
				if(line.length() == 0){continue;}				
				boolean active = line.startsWith("***");
				if(active){
					// The three-character marker is removed before the File is built. When several
					// lines carry it, the last one becomes the active document.
					line = line.substring(3);
					file = new File(line);					
					activeDocumentFile = file;
				}else{
					file = new File(line);									
				}
				// Files that no longer exist are left out of the queue.
				if(!file.exists()){continue;}
				files.add(file);
			}
			
			reader.close();		
			is.close();
			
			if(activeDocumentFile != null){
				files.add(activeDocumentFile);
			}
			
			if(files.size() == 0){
				return;
			}
			
			openFileQueue.enqueeFiles(files);
			
		}catch(Exception e){
			getLog().logError("Error reopening files.", e);
		}
	}
	
	private void initialize(){		
		// The queue is started first so that the later steps in start can enqueue files.
		openFileQueue = new OpenFileQueueDaemon(this);
		openFileQueue.start();
		
		convertLegacyFormats();
		createRestoreDefaultProfiles();
		initializeJIDE();
		intializeLookAndFeel();
		calculateIconSize();
		
		System.setProperty("swing.aatext", "true");		
		UIManager.put("ToolBar.isRollover", Boolean.TRUE); 		
		
		UIManager.put("PopupMenu.consumeEventOnClose", false);		
		
		// This check may end the process. It runs before initMVC, so the edition is already set
		// when the view is built.
		chklc();		
		
		initMVC();
		
		createTemporaryFolder();
		
		getController().start();
		
		initialized = true;
		
		// initialized is set before the instance server starts, so a file forwarded by a second
		// launch is not held back by the wait in requestOpenFile.
		startInstanceServer();
	}
	
	private void createRestoreDefaultProfiles(){
		new DefaultProfileCreator(this).create();
	}
	
	private void convertLegacyFormats(){
		try{
			new LegacyProfileFormatConverter(this).convert();
		}catch(Exception e){
			getLog().logError("Unexpected error.", e);
		}
	}
	
	private void createLock(){
		try{
			lock = new Lock(new File(getDataFolder(), "app.lock"));
			// A false result means another running copy holds the lock. That copy is asked to show
			// itself when there are no arguments, or to open the file when there is one. With more
			// arguments a message is shown instead. The process then exits with status 0 before
			// any initialization.
			boolean locked = lock.create();
			
			if(!locked){				
				if(args.length == 0){
					InstanceClient client = new InstanceClient();
					client.requestShowSelf();
					
				}else if(args.length == 1){
					InstanceClient client = new InstanceClient();
					client.requestOpenFile(args[0]);
					
				}else{
					JOptionPane.showMessageDialog(null, "Only one application instance allowed. Exiting...");
				}
				System.exit(0);				
			}
		}catch(Exception e){
			throw new RuntimeException("Unable to create lock.", e);
		}
	}
	
	private void startInstanceServer(){
		try{
			instanceServer = new InstanceServer();
			instanceServer.start();
		}catch(Exception e){
			throw new RuntimeException("Error initializing instance server.", e);
		}
	}
	
	private void initializeJIDE(){
		try{
			Lm.verifyLicense("YOUR_COMPANY_NAME", "YOUR_PROJECT_NAME", "YOUR_JIDE_LICENSE_KEY");
		}catch(Exception e){
			throw new RuntimeException("Error initializing JIDE.", e);
		}
	}
	
	Color bgColor = new ColorUIResource(new Color(240, 237, 231));
	Color bgColor2 = new ColorUIResource(new Color(0xF4F2EE));
	Actions actions;	
	Files files;
	
	
	/**
	 * @throws RuntimeException
	 */
	private void intializeLookAndFeel(){
		try{
			LAFHelper.installLAF();
		}catch(Exception e){
			throw new RuntimeException("Error initializing Look and Feel.", e);
		}		
	}
	
	private void initMVC(){
		try{
			// The view builds its model, its controller and the frames, and wires them itself.
			getView();
		}catch(Exception e){
			throw new RuntimeException("Error initializing MVC.", e);
		}
	}
	
	public void exit(){
		try{
			// Each later step logs its own errors, so one failure does not stop the rest. An
			// exception from the properties saver skips the remaining steps and is logged, and the
			// process exits with status 0 in every case.
			new PropertiesSaver(this).save();
			saveConfigs();
			deleteTemporaryFolder();
			releaseLock();
			stopInstanceServer();
		}catch(Exception e){
			getLog().logError("Error while exiting.", e);
		}
		System.exit(0);
	}

	private void saveConfigs(){
		try{
			getConfigFactory().flushCache();
		}catch(Exception e){
			getLog().logError("Error saving configuration.", e);
		}
	}
	
	void releaseLock(){
		try{
			lock.release();
		}catch(Exception e){
			getLog().logError("Error releasing lock.", e);
		}
	}
	
	void stopInstanceServer(){
		try{
			instanceServer.stop();
		}catch(Exception e){
			getLog().logError("Error stopping instance server.", e);
		}
	}
	
	private void createTemporaryFolder(){
		try{
			// A folder left over from an earlier run is removed first, so each session starts with
			// an empty temporary folder.
			if(temporaryFolder.exists()){
				deleteTemporaryFolder();
			}		
			temporaryFolder.mkdirs();
		}catch(Exception e){
			throw new RuntimeException("Error creating temporary folder.", e);
		}
	}
	
	void deleteTemporaryFolder(){
		try{
			if(temporaryFolder.exists()){
				FileHelper.deleteDir(temporaryFolder);
			}
		}catch(Exception e){
			getLog().logError("Error deleting temporary folder.", e);
		}
	}
	
	/**
	 * Returns true if application was started for the first time.
	 */
	private boolean isFirstRun(){
		try{
			// The setting defaults to true when it is absent. A read error is logged and counts as
			// not a first run.
			return getConfig().getBoolean("first.run", true);
		}catch(Exception e){
			getLog().logError("Error verifying first run.", e);
		}
		return false;
	}
	
	public Model getModel() {
		return getView().getModel();
	}
	
	public View getView() {
		// The first call, made from initMVC, builds the view. getModel, getController and
		// getActions go through here, so calling them earlier also builds it.
		if(view == null){
			view = new View(this);
		}
		return view;
	}
	
	public Controller getController() {
		return getView().getController();
	}

	public String getVersion() {
		return version;
	}

	public File getRootFolder() {
		return rootFolder;
	}
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	public static String getProductName(){
		return productName;
	}
	
	public String getEditionName(){
		return EditionManager.getInstance().getActiveEdition().getName();
	}
	
	public static File getTemporaryFolder(){
		return temporaryFolder;
	}
	
	public void requestShowSelf(){
	    JFrame mainView = getInstance().getView();
	    // An iconified window is restored before it is brought to the front.
	    if(mainView.getState() == JFrame.ICONIFIED){
	        getInstance().getView().setState(JFrame.NORMAL);
	    }
	    getInstance().getView().toFront();	    
	}
	
	public synchronized void requestOpenFile(String fileName){
	    try{
	    	// If startup has not finished, the method pauses 100 ms once and then queues the file.
	    	// Because the method is synchronized, concurrent requests are handled one at a time.
	    	if(!isInitialized()){
	    		Thread.sleep(100);
	    	}    	    
	    	openFileQueue.enqueeFile(new File(fileName));
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}

	public int getIconSize() {
		return iconSize;
	}

	public static void main(String[] args) {
		App app = App.getInstance();
		app.start(args);
	}

	public ILog getLog() {
		return log;
	}

	public boolean isInitialized() {
		return initialized;
	}
	
	public ConfigFactory getConfigFactory(){
		// The factory is created on first use and rooted at the data folder. The "main" config
		// returned by getConfig comes from it.
		if(configFactory == null){
			configFactory = new ConfigFactory(getDataFolder());			
		}
		return configFactory;
	}
	
	public IConfig getConfig(){
		return getConfigFactory().getConfig("main");
	}
	
	public IConfig getConfig(String name){
		return getConfigFactory().getConfig(name);
	}
	
	public File getConfigFolder(){		
		return new File(getDataFolder(), "config");
	}
	
	/**
	 * The definition and table files come from the main settings, else the files shipped under
	 * data/.
	 */
	public String getDefinitionFileName(){
		return getConfig().getString("definition.file", Model.defaultDefinitionFileName);
	}
	
	public String getTableFileName(){
		return getConfig().getString("table.file", Model.defaultTableFileName);
	}

	public Actions getActions() {
		return getView().getActions();
	}
	
	public OpenFileQueueDaemon getOpenFileDaemon(){
		return openFileQueue;
	}
	
	public Files getFiles() {
		return Files.getInstance();
	}
	
	private File getUserHomeFolder(){
		// The USERPROFILE environment variable takes precedence over the user.home system
		// property.
		String userProfile = System.getenv("USERPROFILE");
		if(userProfile != null){
			return new File(userProfile);
		}
		return new File(System.getProperty("user.home"));
	}
}
