package com.eldera.sevenedit.model.data;

/**
 * Message data: the characters that the structures and editors work on.
 */
public interface IData {

	/**
	 * Total number of characters in the message data.
	 */
	public int getLength();
	/**
	 * Fills the given chunk (a new one when it is null) with len characters from offs and returns it.
	 */
	public DataChunk getDataChunk(int offs, int len, DataChunk chunk);

}
