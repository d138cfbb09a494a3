package com.eldera.sevenedit.view.document;

/**
 * Header (BHS) and footer (BTS) text around the messages of one batch; either may be null.
 */
public class BatchProperties {
    String headerText, footerText;

    public BatchProperties() {
    }

    /**
     * Leaves the footer null until setFooterText is called; the no-argument form leaves both null.
     */
    public BatchProperties(String headerText) {
        this.headerText = headerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getFooterText() {
        return footerText;
    }
}
