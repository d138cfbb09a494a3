package com.jidesoft.docking.event;
public class DockableFrameEvent extends java.awt.AWTEvent {
	public DockableFrameEvent(Object src, int id) { super(src, id); }
}
