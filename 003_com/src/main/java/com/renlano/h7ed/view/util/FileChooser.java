/*
 * Swing file chooser that gives regular files ending in .hl7 their own icon and leaves every other
 * entry to the FileView default.
 */
package com.renlano.h7ed.view.util;

import com.eldera.sevenedit.resources.ResourceManager;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

public class FileChooser extends JFileChooser {
	
	public FileChooser() {
		setFileView(new CustomFileView());
	}
	
	class CustomFileView extends FileView {

		@Override
		public Icon getIcon(File f) {
			Icon icon = super.getIcon(f);
			// The suffix match is case-sensitive, so a name ending in .HL7 keeps the default icon,
			// and directories never get this icon even when their names end in .hl7.
			if(!f.isDirectory() && f.getName().endsWith(".hl7")) {
				return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/hl7-file.gif");
			}
			return icon;
		}
        
    }

}
