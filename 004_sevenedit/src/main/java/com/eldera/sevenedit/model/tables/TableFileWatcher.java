/*
 * Polls a file's last-modified time once a second on a low-priority daemon thread started by
 * start. When the time differs from the stored one, it waits 250 ms and calls init, which stores
 * the new time. The thread field doubles as the run flag: stop clears it, so the loop ends after
 * its current sleep.
 */
package com.eldera.sevenedit.model.tables;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TableFileWatcher implements Runnable {

	private static Logger log = Logger.getLogger("com.eldera.sevenedit");
	
	long lastModificationTime;
	Thread thread;
	File file;
	
	public void start() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}
	
	public void stop() {
		thread = null;
	}
	
	@Override
	public void run() {
		try {
			while (thread != null) {
				try {
					if (file != null && file.exists()) {
						// Zero means no time is stored yet, so this pass only records the current
						// time and reports no change.
						if (lastModificationTime == 0) { //first time
							lastModificationTime = file.lastModified();
						} else {
							long ts = file.lastModified();
							if (ts > 0 && ts != lastModificationTime) {
								Thread.sleep(250);
								init();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			//do nothing
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected eror.", e);
		}
	}
	
	public void init() {
		try {
			lastModificationTime = 0;
			if (file == null || !file.exists()) {
				return;
			}
			lastModificationTime = file.lastModified();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error initializing table factory.", e);
		}
	}
	
}
