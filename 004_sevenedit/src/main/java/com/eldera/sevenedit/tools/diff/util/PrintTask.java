/*
 * Sends one Printable to a print job as a Runnable, so printing can run off the calling thread.
 * The job, the request attributes and the Printable come in through the constructor and are used
 * once in run.
 */
package com.eldera.sevenedit.tools.diff.util;

import java.awt.print.Printable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;

public class PrintTask implements Runnable{
    Printable printable;
    DocPrintJob printJob;
    PrintRequestAttributeSet aset;

    public PrintTask(DocPrintJob printJob, PrintRequestAttributeSet aset, Printable printable) {
        this.printJob = printJob;
        this.aset = aset;
        this.printable = printable;
    }

    @Override
    public void run() {
        // Any exception, including a PrintException, is handed to logError instead of leaving run.
        try {
            printJob.print(
                    new SimpleDoc(printable,
                            DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                            null),
                    aset);
        } catch (Exception e) {
            logError("Error printing.",e);
        }
    }

    public void logError(String msg, Exception ex) {
    }
	
}
