package com.eldera.sevenedit.model.data;

import javax.swing.text.Segment;

/**
 * Characters copied out of the data; charAt counts from the start of the chunk.
 */
public class DataChunk extends Segment {
}
