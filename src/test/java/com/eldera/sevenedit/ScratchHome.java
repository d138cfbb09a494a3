package com.eldera.sevenedit;

import com.eldera.sevenedit.misc.Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The user home of the tests that reach App or misc.Files. Both keep the per-user folders of the
 * first home they see for the rest of the run, so all such tests share this one scratch folder,
 * made once per run and deleted when the JVM ends. Open, it sets user.home; closed, it restores it.
 */
public final class ScratchHome implements AutoCloseable {
	private static Path folder;
	/**
	 * Field initializers run before the constructor body, so this holds the value from before this
	 * class changed user.home.
	 */
	private final String previous = System.getProperty("user.home");

	public ScratchHome() {
		System.setProperty("user.home", folder().toString());
		// Both are touched while user.home points here, so the per-user folders they keep are
		// inside the scratch folder.
		Files.getInstance();
		App.getTemporaryFolder();
	}

	/**
	 * Synchronized so that tests running in parallel make only one folder and one hook.
	 */
	private static synchronized Path folder() {
		if (folder == null) {
			try {
				folder = java.nio.file.Files.createTempDirectory("home");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try (Stream<Path> paths = java.nio.file.Files.walk(folder)) {
					// Reverse order deletes children before their parents, since File.delete
					// leaves a non-empty folder in place.
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				} catch (IOException e) {
					// left for the system's temporary folder cleanup
				}
			}));
		}
		return folder;
	}

	@Override
	public void close() {
		System.setProperty("user.home", previous);
	}
}
