/*
 * Builds one new Document holding the message texts of every input Document in list order. Segment
 * delimiter, charset and schema come only from the first document.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.util.List;

/**
 * The Class DocumentMerger.
 */
public class DocumentMerger {

  /**
   * Merge.
   * 
   * @param documents
   *          the documents
   * @return the document
   */
  public static Document merge(List<Document> documents) {
    try {
      // An empty list gives null; a null list fails inside the try and is rethrown wrapped.
      if (documents.isEmpty()) {
        return null;
      }
      Document doc = new Document();
      doc.setSegmentDelimiter(documents.get(0).getSegmentDelimiter());
      doc.setCharset(documents.get(0).getCharset());
      doc.setSchema(documents.get(0).getSchema());
      for (Document d : documents) {
        for (Message m : d.getMessages()) {
          // Only each message's text is carried over, re-added through doAddMessage.
          doc.doAddMessage(m.getText());
        }
      }
      return doc;
    } catch (Exception e) {
      throw new RuntimeException("Error merging documents.", e);
    }
  }
}
