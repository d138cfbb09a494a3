package com.eldera.sevenedit.print;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * This class contains helper methods to help
 * with printing using the Java print service API.
 *
 */
public class PrintHelper {
	/**
	 * This method finds the print service with given name
	 * @param name name of the print service
	 * @return print service found with given name, or null
	 */
	public static PrintService findPrintServiceByName(String name) {
		if (name == null)
			return null;
		PrintService[] printServices = PrinterJob.lookupPrintServices();
		// Returns the first service whose name matches exactly, case-sensitive.
		if (printServices == null)
			return null;
		for (int i = 0; i < printServices.length; i++) {
			if (name.equals(printServices[i].getName()))
				return printServices[i];
		}				
		return null;
	}
	/**
	 * This method converts a PrintConfig object
	 * to a print request attribute set
	 * @param config config object
	 * @return print attribute set
	 */
	public static PrintRequestAttributeSet convertConfigToPrintRequestAttrSet(PrintConfig config) {
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	    // Built before the null check, but it is discarded when config is null because the method
	    // then returns null instead of an empty set.
	    aset.add(new Copies(1));
		if (config == null)
			return null;
	    MediaSizeName mediaSizeName = MediaSizeHelper.findByName(config.getPageFormatName());
	    // With an unresolved paper name, the printable area is skipped as well as the paper, so
	    // custom margins are not applied to the A4 fallback.
	    if (mediaSizeName == null)
	    	aset.add(MediaSizeName.ISO_A4);
	    else {
	    	aset.add(mediaSizeName);
	    	// A non-positive width or height leaves the printable area to the printer;
	    	// MediaPrintableArea rejects non-positive sizes.
	    	if ((config.getPrintableWidth() > 0) &&
	    		(config.getPrintableHeight() > 0)) {
	    		aset.add(new MediaPrintableArea(config.getPrintableX(), 
	    				config.getPrintableY(), 
		    			config.getPrintableWidth(), 
		    			config.getPrintableHeight(), 
		    			MediaPrintableArea.MM));
	    	}
	    }
		// Any value other than landscape, including unknown stored numbers, prints portrait.
		if (config.getOrientation() == PrintConfig.ORIENTATION_LANDSCAPE)
			aset.add(OrientationRequested.LANDSCAPE);
		else
			aset.add(OrientationRequested.PORTRAIT);
		return aset;
	}
}
