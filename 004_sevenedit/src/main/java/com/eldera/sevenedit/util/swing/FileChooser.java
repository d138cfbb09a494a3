/*
 * A JFileChooser whose file view shows a dedicated HL7 icon for plain files ending in ".hl7" and
 * the default icon for everything else.
 */
package com.eldera.sevenedit.util.swing;

import com.eldera.sevenedit.util.icon.IconManager;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

public class FileChooser extends JFileChooser {

	public FileChooser() {
		setFileView(new CustomFileView());
	}

	class CustomFileView extends FileView {
		public Icon getIcon(File f) {
			Icon icon = super.getIcon(f);
			// The suffix test is case-sensitive, so "X.HL7" keeps the default icon, as do
			// directories named with ".hl7".
			if (!f.isDirectory() && f.getName().endsWith(".hl7")) {
				return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.HL7_FILE);
			}
		    return icon;
		}
	}
}
