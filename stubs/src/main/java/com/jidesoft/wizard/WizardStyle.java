package com.jidesoft.wizard;
public class WizardStyle {
}
