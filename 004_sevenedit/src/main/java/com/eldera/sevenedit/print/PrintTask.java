package com.eldera.sevenedit.print;

import java.awt.print.Printable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * This class implements Runnable interface and
 * sends a print command inside the run method
 * so as to not block the current thread.
 *
 */
public class PrintTask implements Runnable {
	private static Logger log = Logger.getLogger("Main-Logger");	
	Printable printable;
	DocPrintJob printJob;
	PrintRequestAttributeSet aset;
	
	public PrintTask(DocPrintJob job, PrintRequestAttributeSet aset, Printable printable) {
		this.printJob = job;
		this.aset = aset;
		this.printable = printable;
	}
	
	/**
	 * Runs the whole job, so it is meant to be started on a worker thread. Print failures are only
	 * logged, never rethrown to the caller.
	 */
	public void run() {
		try {
			// No document attributes; all settings travel in aset.
			printJob.print(new SimpleDoc(printable, 
									 	 DocFlavor.SERVICE_FORMATTED.PRINTABLE, 
									 	 null), aset);
		} catch (Exception e) {
			logError("Error printing.", e);
		}
	}
	
	public void logError(String msg, Exception e) {
		log.log(Level.SEVERE, msg, e);
	}

}
