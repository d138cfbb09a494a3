/*
 * File chooser filter given the extension hl7 plus an empty entry, with a label naming both.
 */
package com.eldera.sevenedit.util.file.filters;

import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;

public class AllSupportedHL7FilesFilter extends CustomFileFilter {
	
	public AllSupportedHL7FilesFilter(){
		super(new String[] {"hl7",""},"All supported (*.hl7, *.*)");
	}

}
