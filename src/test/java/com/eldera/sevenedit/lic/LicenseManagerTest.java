package com.eldera.sevenedit.lic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.licapi.LicenseStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseManagerTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	@TempDir
	File home;
	String oldHome;

	@BeforeEach
	void useScratchHome() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@Test
	void evaluationCountsFromTheFirstRunAndExpiresAfterItsPeriod() throws Exception {
		LicenseStatus firstRun = LicenseManager.getInstance().getLicenseStatus();
		assertTrue(firstRun.isEvaluationInProgress());
		assertFalse(firstRun.isEvaluationExpired());
		assertFalse(firstRun.isRegistered());
		assertEquals(LicenseManager.EVALUATION_DAYS, firstRun.getEvaluationDaysLeft());

		File record = new File(Files.getInstance().getDataFolder(), LicenseManager.FIRST_RUN_FILE_NAME);
		assertTrue(record.isFile());

		setFirstRun(record, System.currentTimeMillis() - 3 * DAY - 60000);
		assertEquals(LicenseManager.EVALUATION_DAYS - 3, LicenseManager.getInstance().getLicenseStatus().getEvaluationDaysLeft());

		setFirstRun(record, System.currentTimeMillis() - LicenseManager.EVALUATION_DAYS * DAY - 60000);
		LicenseStatus expired = LicenseManager.getInstance().getLicenseStatus();
		assertTrue(expired.isEvaluationExpired());
		assertFalse(expired.isEvaluationInProgress());
		assertEquals(0, expired.getEvaluationDaysLeft());
	}

	@Test
	void everyKeyIsRefusedAndNothingRegisters() throws Exception {
		assertFalse(LicenseManager.isValidKey("ABCD-1234-EFGH-5678"));
		assertThrows(IllegalArgumentException.class, () -> LicenseManager.getInstance().registerProduct("ABCD-1234-EFGH-5678"));
		assertFalse(LicenseManager.getInstance().getLicenseStatus().isRegistered());
	}

	private static void setFirstRun(File record, long time) throws Exception {
		java.nio.file.Files.write(record.toPath(), String.valueOf(time).getBytes(StandardCharsets.US_ASCII));
	}
}
