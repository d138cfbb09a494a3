package com.eldera.sevenedit.dataeditor.model.struct;

/**
 * Hierarchical message structure element
 */
public interface IStructureElement {
	/**
	 * Get segment start
	 * @return Start offset of the segment
	 */
	int getP0();

	/**
	 * Get segment end
	 * @return End offset of the segment
	 */
	int getP1();

	/**
	 * Get segment length
	 * @return Segment length
	 */
	int getLength();
	
}
