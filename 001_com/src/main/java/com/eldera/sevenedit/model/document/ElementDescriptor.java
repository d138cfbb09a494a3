/*
 * Pairs a data range with one of the four TYPE_ constants, marking it as a batch, message, segment
 * or field; the class offers getters only.
 */
package com.eldera.sevenedit.model.document;

import com.eldera.sevenedit.model.data.DataRange;

/**
 * Describes an element by its data range and type
 */
public class ElementDescriptor {
	public static final int TYPE_BATCH = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_SEGMENT = 3;
	public static final int TYPE_FIELD = 4;
	
	DataRange dataRange;
	int type;
	
	public ElementDescriptor(DataRange dataRange, int type) {
		this.dataRange = dataRange;
		this.type = type;
	}

	public DataRange getDataRange() {
		return dataRange;
	}

	public int getType() {
		return type;
	}
}
