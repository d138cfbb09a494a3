/*
 * Produces an acknowledge by filling placeholders in a fixed template with header fields taken
 * from the incoming message. generateAcknowledge locates the MSH line with Util.findMSH, copies
 * its fields through MSHHelper into a TemplateProperties holder, then
 * createAcknowledgeFromTemplate substitutes each ${...} token and the current time.
 */
package com.eldera.sevenedit.conn.api.ack;

import com.eldera.sevenedit.conn.api.IAcknowledgeGenerator;
import com.eldera.sevenedit.conn.api.util.H7DataHelper;
import com.eldera.sevenedit.conn.api.util.MSHHelper;
import com.eldera.sevenedit.util.Util;

import java.util.Date;

public class TemplateAcknowledgeGenerator implements IAcknowledgeGenerator {
  
  String template;
  
  public TemplateAcknowledgeGenerator(String template) {
    this.template = template;
  }

  public String generateAcknowledge(String message, String segmentDelimiter){

    String mshLine = Util.findMSH(message, segmentDelimiter);
    
    TemplateProperties properties = new TemplateProperties();
    
    // Without an MSH line every property stays null and its placeholder becomes an empty string;
    // ${now} is still filled.
    if(mshLine!=null){
      MSHHelper msh = new MSHHelper(mshLine);
    
      properties.sendingApp = msh.getSendingApp();
      properties.sendingFacility = msh.getSendingFacility();
      properties.receivingApp = msh.getReceivingApp();
      properties.receivingFacility = msh.getReceivingFacility();
      properties.messageControlId = msh.getMessageControlId();
      properties.processingId = msh.getProcessingId();
      properties.version = msh.getMessageVersion();
    }

    return createAcknowledgeFromTemplate(template, properties);
  }

  private String createAcknowledgeFromTemplate(String template, TemplateProperties properties){

    // Substitutions run one after another on the growing result, so a field value that itself
    // contains a later token such as ${now} is replaced too.
    Date now = getCurrentDate();
    
    template = replace(template, "${sending.facility}", nullToEmpty(properties.sendingFacility));
    template = replace(template, "${sending.app}", nullToEmpty(properties.sendingApp));
    template = replace(template, "${receiving.facility}", nullToEmpty(properties.receivingFacility));
    template = replace(template, "${receiving.app}", nullToEmpty(properties.receivingApp));
    template = replace(template, "${message.control.id}", nullToEmpty(properties.messageControlId));
    template = replace(template, "${processing.id}", nullToEmpty(properties.processingId));
    template = replace(template, "${version}", nullToEmpty(properties.version));
    template = replace(template, "${now}", H7DataHelper.dateToTs(now));

    return template;

  }
  
  /**
   * Returns the current date.
   *
   * @return current date
   */
  protected Date getCurrentDate() {
    // Protected, so a subclass can override it to change the time used for ${now}.
    return new Date();
  }
  
  /**
   * Replaces 'from' with 'to' substring in target string.
   * @param target String
   * @param from String
   * @param to String
   * @return String
   */
  public static String replace(String target, String from, String to) {
    // Example: replace("a${x}b${x}", "${x}", "1") finds ${x} at 1, copies "a" then "1", resumes at
    // 5, finds it at 6, copies "b" then "1", and appends the empty tail, giving "a1b1".
    int start = target.indexOf(from);

    if (start == -1) return target;
    int lf = from.length();
    char[] targetChars = target.toCharArray();
    StringBuffer buffer = new StringBuffer();
    int copyFrom = 0;

    while (start != -1) {
      buffer.append(targetChars, copyFrom, start - copyFrom);
      buffer.append(to);
      // Searching resumes after the match, so inserted text is never rescanned by this call.
      copyFrom = start + lf;
      start = target.indexOf(from, copyFrom);
    }
    buffer.append(targetChars, copyFrom, targetChars.length - copyFrom);
    return buffer.toString();
  }

  private String nullToEmpty(String str){
    if(str==null){
      return "";
    }
    return str;
  }

  class TemplateProperties{
    String sendingApp;
    String sendingFacility;
    String receivingApp;
    String receivingFacility;
    String messageControlId;
    String processingId;
    String version;
  }
}
