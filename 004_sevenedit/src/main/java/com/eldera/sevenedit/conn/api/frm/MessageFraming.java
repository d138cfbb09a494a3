package com.eldera.sevenedit.conn.api.frm;

/**
 * Message framing options used by sender/receiver.
 */
public class MessageFraming {
    
    /**
     * Standard MLLP framing. BEGIN=&lt;VT&gt; END=&lt;FS&gt;&lt;CR&gt;.
     */    
    public static final int DEFAULT = 1;    

    /**
     * Message framing used in EGate log files. BEGIN=" <" END=">\r".
     */
    public static final int EGATE_LOG = 10;

    /**
     * Message framing used in Pyxis log files. BEGIN=">>" END=">\r\n\r".
     */
    public static final int PYXIS_LOG = 11;

    /**
     * Framing without begin string. END=&lt;FS&gt;&lt;CR&gt;.
     */
    public static final int JAPANESE_STYLE = 12;

    /**
     * Message framing used in Historical Report files. BEGIN="#START|" END="|#END".
     */
    public static final int HISTORICAL_REPORT = 13;

    /**
     * ASCII code framing. BEGIN="<11>" END="<28><13>".
     */
    public static final int ASCII_CODE = 14;

    String footer;    
    String header;

    /**
     * Create framing object with specified arguments.
     * @see #createPredefined(int)
     */
    public MessageFraming(String footer, String header){
        this.footer = footer;
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public String getHeader() {
        return header;
    }

    public static MessageFraming createPredefined(int code){
        if (code == DEFAULT)
            return new MessageFraming("\u001C\r", "\u000B");
        else if (code == EGATE_LOG)
            return new MessageFraming(">\r", " <");
        else if (code == PYXIS_LOG)
            return new MessageFraming(">\r\n\r", ">>");
        else if (code == JAPANESE_STYLE)
            return new MessageFraming("\u001C\r", null);
        else if (code == ASCII_CODE)
            return new MessageFraming("<28><13>", "<11>");
        else if (code == HISTORICAL_REPORT)
            return new MessageFraming("|#END", "#START|");

        return null;
    }
}
