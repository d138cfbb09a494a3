/*
 * Builds acknowledges through AutoAcknowledge, configuring a fresh instance per call with the
 * given segment delimiter.
 */
package com.eldera.sevenedit.conn.api.ack;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.util.AutoAcknowledge;

public class DefaultAcknowledgeGenerator implements IAcknowledgeGenerator {
  
  public DefaultAcknowledgeGenerator() {
  }

  @Override
  public String generateAcknowledge(String message, String segmentDelimiter) {
    // A null message yields null without creating an AutoAcknowledge.
    if(message==null){
      return null;
    }
    AutoAcknowledge autoAcknowledge = new AutoAcknowledge();
    autoAcknowledge.setSegmentDelimiter(segmentDelimiter);
    return autoAcknowledge.create(message);
  }
}
