package com.eldera.sevenedit.util.licapi;

import java.util.Calendar;

/**
 * Stands in for the licence engine's status record (the engine itself is not available): the
 * state of the licence as LicenseManager found it. Without a registered key only the evaluation
 * fields are filled.
 */
public class LicenseStatus {
	String licenseKey;
	int registeredProductId;
	Calendar expirationDate;
	int evaluationDaysLeft;
	
	public LicenseStatus(int evaluationDaysLeft) {
		this.evaluationDaysLeft = evaluationDaysLeft;
	}
	
	public boolean isRegistered() {
		return licenseKey != null;
	}
	
	public String getLicenseKey() {
		return licenseKey;
	}
	
	public int getRegisteredProductId() {
		return registeredProductId;
	}
	
	public Calendar getExpirationDate() {
		return expirationDate;
	}
	
	public int getEvaluationDaysLeft() {
		return evaluationDaysLeft;
	}
	
	public boolean isEvaluationInProgress() {
		return evaluationDaysLeft > 0;
	}
	
	public boolean isEvaluationExpired() {
		return !isEvaluationInProgress();
	}
}
