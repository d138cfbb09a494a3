package com.eldera.sevenedit.dataeditor.model.struct;

/**
 * Structure change listener interface
 */
public interface IStructureChangeListener {
	/**
	 * Called when structure is changed
	 * @param event StructureChangeEvent reference
	 */
	void onChange(StructureChangeEvent event);
}
