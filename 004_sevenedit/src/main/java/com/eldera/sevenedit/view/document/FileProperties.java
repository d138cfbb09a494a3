/*
 * Holds header and footer text as plain mutable strings; a value not given to a constructor stays
 * null until its setter runs, and the one-argument constructor sets only the header.
 */
package com.eldera.sevenedit.view.document;

public class FileProperties {
    String headerText, footerText;

    public FileProperties() {
    }

    public FileProperties(String headerText, String footerText) {
        this.headerText = headerText;
        this.footerText = footerText;
    }

    public FileProperties(String headerText) {
        this.headerText = headerText;
    }

    public void setHeaderText(String headerText) {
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
