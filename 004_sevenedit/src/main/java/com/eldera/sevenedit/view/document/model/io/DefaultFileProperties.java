/*
 * Holds the fallback charset and newline that a reader uses when a file does not settle them
 * itself. Each starts at the platform default charset and line separator, and the constructors
 * replace either one.
 */
package com.eldera.sevenedit.view.document.model.io;

import java.nio.charset.Charset;

public class DefaultFileProperties {
	Charset defaultCharset = Charset.defaultCharset();
	String defaultNewline = System.lineSeparator();

	public DefaultFileProperties() {
	}

	public DefaultFileProperties(Charset defaultCharset) {
		this.defaultCharset = defaultCharset;
	}

	public DefaultFileProperties(Charset defaultCharset, String defaultNewline) {
		this.defaultCharset = defaultCharset;
		this.defaultNewline = defaultNewline;
	}

	public Charset getDefaultCharset() {
		return defaultCharset;
	}

	public String getDefaultNewline() {
		return defaultNewline;
	}
}
