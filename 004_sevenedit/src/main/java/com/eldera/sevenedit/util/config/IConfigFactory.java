/*
 * Supplies an IConfig by name; ConfigFactory caches file-backed instances.
 */
package com.eldera.sevenedit.util.config;

public interface IConfigFactory {
	IConfig getConfig(String name);
}
