/*
 * Tests the evaluation period, which is tracked by a first-run record file in the data folder.
 * Each test starts with that record deleted under the scratch home. Tests that need a particular
 * start time write it into the record as ASCII digits, in milliseconds since the epoch. The last
 * test checks that a key is refused and that nothing becomes registered.
 */
package com.eldera.sevenedit.lic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.licapi.LicenseStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseManagerTest {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	ScratchHome home;
	File record;

	/** A first run: no evaluation recorded yet. */
	@BeforeEach
	void firstRun() {
		home = new ScratchHome();
		record = new File(Files.getInstance().getDataFolder(), LicenseManager.FIRST_RUN_FILE_NAME);
		// With no record present, the next status query is treated as a first run.
		record.delete();
	}

	@AfterEach
	void forgetTheEvaluation() {
		record.delete();
		home.close();
	}

	@Test
	void evaluationCountsFromTheFirstRunAndExpiresAfterItsPeriod() throws Exception {
		LicenseStatus firstRun = LicenseManager.getInstance().getLicenseStatus();
		assertTrue(firstRun.isEvaluationInProgress());
		assertFalse(firstRun.isEvaluationExpired());
		assertFalse(firstRun.isRegistered());
		// On the first run, all EVALUATION_DAYS days are left.
		assertEquals(LicenseManager.EVALUATION_DAYS, firstRun.getEvaluationDaysLeft());

		// the period has passed since the recorded first run
		java.nio.file.Files.write(record.toPath(), String.valueOf(System.currentTimeMillis() - LicenseManager.EVALUATION_DAYS * DAY - 60000)
				.getBytes(StandardCharsets.US_ASCII));
		LicenseStatus expired = LicenseManager.getInstance().getLicenseStatus();
		assertTrue(expired.isEvaluationExpired());
		assertFalse(expired.isEvaluationInProgress());
		assertEquals(0, expired.getEvaluationDaysLeft());
	}

	@Test
	void aStartInTheFutureGivesNoTime() throws Exception {
		// the recorded first run moved an hour ahead of now
		record.getParentFile().mkdirs();
		java.nio.file.Files.write(record.toPath(), String.valueOf(System.currentTimeMillis() + 3600000).getBytes(StandardCharsets.US_ASCII));
		// A start an hour after now does not give a fresh full period; it is reported as expired.
		assertTrue(LicenseManager.getInstance().getLicenseStatus().isEvaluationExpired());
	}

	@Test
	void everyKeyIsRefusedAndNothingRegisters() throws Exception {
		// A key of four four-character groups is still refused, and registering it throws.
		assertFalse(LicenseManager.isValidKey("ABCD-1234-EFGH-5678"));
		assertThrows(IllegalArgumentException.class, () -> LicenseManager.getInstance().registerProduct("ABCD-1234-EFGH-5678"));
		assertFalse(LicenseManager.getInstance().getLicenseStatus().isRegistered());
	}
}
