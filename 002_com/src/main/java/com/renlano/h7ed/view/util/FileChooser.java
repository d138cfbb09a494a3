package com.renlano.h7ed.view.util;

import com.eldera.sevenedit.resources.ResourceManager;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

/**
 * File chooser that shows its own icon for ".hl7" files.
 */
public class FileChooser extends JFileChooser {

	public FileChooser() {
		setFileView(new CustomFileView());
	}

	class CustomFileView extends FileView {
		public Icon getIcon(File f) {
			Icon icon = super.getIcon(f);
			// The match is case sensitive, so ".HL7" keeps the default icon.
			if (!f.isDirectory() && f.getName().endsWith(".hl7")) {
				return ResourceManager.getIcon("hl7-file.gif");
			}
		    return icon;
		}
	}
}
