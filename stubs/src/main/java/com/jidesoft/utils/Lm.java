package com.jidesoft.utils;

/**
 * Stands in for the licence verifier of the commercial JIDE components, which are not served.
 * Their stand-ins in stubs/ carry no licence check, so this only records who registered.
 */
public class Lm {
	private static String companyName;
	private static String projectName;

	public static void verifyLicense(String companyName, String projectName, String licenseKey) {
		Lm.companyName = companyName;
		Lm.projectName = projectName;
	}
}
