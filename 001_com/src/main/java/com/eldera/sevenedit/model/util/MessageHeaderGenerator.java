/*
 * Builds an MSH header segment as one string from a message name, a version, and optional sender,
 * receiver and date values set beforehand. DataHelper splits the message name into type and event.
 * The delimiters object supplies every separator, so a setDelimiters call changes the output.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.StringHelper;

import java.util.Date;

public class MessageHeaderGenerator {
    
    Delimiters delimiters = new Delimiters();
    String messageName;
    String messageVersion;
    Date date;
    String sendingApplication;
    String sendingFacility;
    String receivingApp;
    String receivingFacility;
    
    /**
     * Only name and version are set here. The sender, receiver and date fields stay null until set
     * and are then written as empty values.
     */
    public MessageHeaderGenerator(String messageName, String messageVersion) {
        this.messageName = messageName;
        this.messageVersion = messageVersion;
    }
    
    public String generate() {
        StringBuffer sb = new StringBuffer();
        String messageType = DataHelper.getMessageType(messageName);
        String messageEvent = DataHelper.getMessageEvent(messageName);
        // After "MSH" come the field delimiter and then the component, repeat, escape and
        // subcomponent delimiters in a row, which together form the encoding-characters field.
        sb.append("MSH");
        sb.append(delimiters.getFieldDelimiter());
        sb.append(delimiters.getComponentDelimiter());
        sb.append(delimiters.getRepeatDelimiter());
        sb.append(delimiters.getEscapeDelimiter());
        sb.append(delimiters.getSubcomponentDelimiter());        
        sb.append(delimiters.getFieldDelimiter());
        sb.append(StringHelper.nullToEmpty(sendingApplication));
        sb.append(delimiters.getFieldDelimiter());
        sb.append(StringHelper.nullToEmpty(sendingFacility));
        sb.append(delimiters.getFieldDelimiter());
        sb.append(StringHelper.nullToEmpty(receivingApp));
        sb.append(delimiters.getFieldDelimiter());
        sb.append(StringHelper.nullToEmpty(receivingFacility));
        sb.append(delimiters.getFieldDelimiter());
        // The timestamp comes from DataHelper.dateToTs, and a null result is written as empty.
        sb.append(StringHelper.nullToEmpty(DataHelper.dateToTs(date)));
        sb.append(delimiters.getFieldDelimiter());
        // Two field delimiters in a row leave the field between the timestamp and the message type
        // empty.
        sb.append(delimiters.getFieldDelimiter());
        sb.append(StringHelper.nullToEmpty(messageType));
        // The event is joined to the type by the component delimiter only when DataHelper returns
        // one. Otherwise the type stands alone.
        if(messageEvent != null) {
            sb.append(delimiters.getComponentDelimiter());
            sb.append(messageEvent);
        }
        sb.append(delimiters.getFieldDelimiter());
        // Another empty field sits before the fixed value "P", which is followed by the version
        // with no trailing delimiter.
        sb.append(delimiters.getFieldDelimiter());
        sb.append("P");
        sb.append(delimiters.getFieldDelimiter());
        sb.append(messageVersion);
        return sb.toString();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Delimiters getDelimiters() {
        return delimiters;
    }

    public void setDelimiters(Delimiters delimiters) {
        this.delimiters = delimiters;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

	public String getSendingApplication() {
		return sendingApplication;
	}

	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}

	public String getSendingFacility() {
		return sendingFacility;
	}

	public void setSendingFacility(String sendingFacility) {
		this.sendingFacility = sendingFacility;
	}

	public String getReceivingApp() {
		return receivingApp;
	}

	public void setReceivingApp(String receivingApp) {
		this.receivingApp = receivingApp;
	}

	public String getReceivingFacility() {
		return receivingFacility;
	}

	public void setReceivingFacility(String receivingFacility) {
		this.receivingFacility = receivingFacility;
	}
    
}
