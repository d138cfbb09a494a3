/*
 * File chooser filter for the hl7 extension with a matching description.
 */
package com.eldera.sevenedit.util.file.filters;

import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;

public class HL7FilesFilter extends CustomFileFilter {

	public HL7FilesFilter(){
		super("hl7","HL7 files (*.hl7)");
	}
}
