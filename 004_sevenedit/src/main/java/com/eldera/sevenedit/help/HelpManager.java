/*
 * Lazily loads a JavaHelp help set from a jar under the program's root folder and builds one
 * shared help broker from it. Every enable method uses that broker to bind a component or menu
 * item to a help topic id, and a null id falls back to DEFAULT_ID. Load failures are logged and
 * turned into null, so a missing help jar does not stop the caller. Later enable calls then fail
 * inside their own try block and only log.
 */
package com.eldera.sevenedit.help;

import com.eldera.sevenedit.misc.Files;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Point;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.help.HelpSet;

public class HelpManager {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit");
	
	/**
	 * Topic id used whenever a caller passes null; it is also the broker's starting topic.
	 */
	public static final String DEFAULT_ID = "general.info";
	public static final String DIALOG_NEW_MESSAGE = "dialog.new.message";
	public static final String DIALOG_SEARCH_ELEMENT = "dialog.element.search";
	public static final String DIALOG_SEARCH_MESSAGE = "dialog.message.search";
	public static final String DIALOG_EXPORT_HL7_XML = "dialog.export.hl7.xml";
	public static final String DIALOG_GENERATE_HL7_SCHEMA = "dialog.generate.hl7.xml.schema";
	public static final String DIALOG_SENDER_PROFILE = "dialog.sender.profile";
	public static final String DIALOG_RECEIVER_PROFILE = "dialog.receiver.profile";
	public static final String DIALOG_SETTINGS = "dialog.settings";
	
	private HelpManager() { }
	
	static HelpManager _instance;
	HelpSet helpSet;
	HelpBroker mainHelpBroker;
	
	public static HelpManager getInstance() {
		if (_instance == null)
			_instance = new HelpManager();
		return _instance;
	}
	
	public HelpBroker getMainHelpBroker() {
        try {
			// If the help set cannot be loaded, hs is null and the resulting exception is logged
			// with null returned; the field stays null, so the next call tries again.
			if (this.mainHelpBroker == null) {
				HelpSet hs = getHelpSet();
				mainHelpBroker = hs.createHelpBroker();
		        mainHelpBroker.setCurrentID(DEFAULT_ID);
		        
		        // The field is already assigned at this point, so these nested calls return it at
		        // once instead of recursing; they place the help window at 100,100 with a size of
		        // 1024x768.
		        HelpManager.getInstance().getMainHelpBroker().setLocation(new Point(100, 100));
		        HelpManager.getInstance().getMainHelpBroker().setSize(new Dimension(1024, 768));
			}
			return this.mainHelpBroker;
		} catch (Exception e) {
			log.log(Level.SEVERE, "Could not create help broker.", e );
			return null;
		}
	}
	
	public HelpSet getHelpSet() {
		try {
			if (this.helpSet == null) {
				// Builds a jar: URL naming the help.hs entry inside data/help/help.jar under the
				// root folder; because the root is relative, the path resolves against the working
				// directory.
				String urlStr = "jar:" + new File(Files.getInstance().getRootFolder(), "data/help/help.jar").toURI() + "!/help.hs";
				URL url = new URL(urlStr);
				helpSet = new HelpSet(null, url);
	        }
			return this.helpSet;
		} catch (Exception e) {
			log.log(Level.SEVERE, "Could not obtain help set.", e );
			return null;
		}
	}
	
	public void enableHelp(Component comp, String id) {
		try {
			// A null id is replaced by DEFAULT_ID, here and in every other enable method.
			if (id == null)
				id = DEFAULT_ID;
			getMainHelpBroker().enableHelp(comp, id, null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e );
		}
	}
	
	public void enableHelp(MenuItem comp, String id) {
		try {
			if (id == null)
				id = DEFAULT_ID;
			getMainHelpBroker().enableHelp(comp, id, null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e );
		}
	}
	
	public void enableHelpKey(Component comp, String id) {
		try {
			if (id == null)
				id = DEFAULT_ID;
			getMainHelpBroker().enableHelpKey(comp, id, null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e );
		}
	}
	
	/**
	 * The declared IllegalArgumentException never leaves this method, because the catch below logs
	 * every Exception, including the one raised when the broker is null.
	 */
	public void enableHelpOnButton(Component comp, String id) throws IllegalArgumentException {
		try {
			if (id == null)
				id = DEFAULT_ID;
			getMainHelpBroker().enableHelpOnButton(comp, id, null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e );
		}	
	}
	
	public void enableHelpOnButton(MenuItem comp, String id) {
		try {
			if (id == null)
				id = DEFAULT_ID;
			getMainHelpBroker().enableHelpOnButton(comp, id, null);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e );
		}
	}
}
