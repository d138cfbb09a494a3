// Stands in for the commercial JIDE class com.jidesoft.document.DocumentComponent, which no
// registry serves: one document of a DocumentPane - its component, its unique name, and the
// title, icon and tooltip of its tab.
package com.jidesoft.document;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DocumentComponent {

	JComponent component;
	String name;
	String title;
	Icon icon;
	String tooltip;
	boolean allowClosing = true;
	List<DocumentComponentListener> listeners = new ArrayList<DocumentComponentListener>();
	DocumentPane pane;

	public DocumentComponent(JComponent component, String name) {
		this(component, name, name, null);
	}

	public DocumentComponent(JComponent component, String name, String title, Icon icon) {
		this.component = component;
		this.name = name;
		this.title = title;
		this.icon = icon;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		JComponent shown = this.component;
		this.component = component;
		if (pane != null) {
			pane.updateTab(this, shown);
		}
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (pane != null) {
			pane.updateTab(this, component);
		}
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		if (pane != null) {
			pane.updateTab(this, component);
		}
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
		if (pane != null) {
			pane.updateTab(this, component);
		}
	}

	/**
	 * With false, the close button of the document's tab leaves it open. Closing it by name
	 * (DocumentPane.closeDocument) still closes it.
	 */
	public void setAllowClosing(boolean allowClosing) {
		this.allowClosing = allowClosing;
	}

	public void addDocumentComponentListener(DocumentComponentListener listener) {
		listeners.add(listener);
	}

	void fire(BiConsumer<DocumentComponentListener, DocumentComponentEvent> call) {
		DocumentComponentEvent event = new DocumentComponentEvent(this);
		for (DocumentComponentListener listener : new ArrayList<DocumentComponentListener>(listeners)) {
			call.accept(listener, event);
		}
	}
}
