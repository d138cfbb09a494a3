// Stands in for the commercial JIDE class com.jidesoft.wizard.WizardStyle, which no registry serves:
// the look of the wizards.
package com.jidesoft.wizard;

public class WizardStyle {

	/** Has no effect here: the stand-in WizardDialog has one look only. */
	public static void setStyle(int style) {
	}
}
