/*
 * Checks that a Lock file admits one holder at a time. A second Lock on the same file cannot be
 * created while the first holds it. Release deletes the file, after which a new Lock succeeds.
 */
package com.eldera.sevenedit.misc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockTest {

	@Test
	void aSecondInstanceFindsTheLockTakenUntilItIsReleased(@TempDir File folder) {
		File file = new File(folder, "app.lock");
		Lock first = new Lock(file);
		assertTrue(first.create());
		assertFalse(new Lock(file).create());
		first.release();
		assertFalse(file.exists());
		Lock next = new Lock(file);
		assertTrue(next.create());
		// Released so the lock file does not stay in the temporary folder.
		next.release();
	}
}
