/*
 * Builds the acknowledge text for a received message and segment delimiter.
 */
package com.eldera.sevenedit.conn.api;

public interface IAcknowledgeGenerator {
  
  public String generateAcknowledge(String message, String segmentDelimiter);
}
