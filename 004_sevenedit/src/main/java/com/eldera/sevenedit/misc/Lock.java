package com.eldera.sevenedit.misc;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Marks a running instance by holding an OS lock on a lock file.
 */
public class Lock {
    File file = new File("./app.lock");
    FileChannel channel;
    FileLock lock;

    public Lock(File file) {
        this.file = file;
    }

    public boolean create() {
        try {
            // The running instance holds an OS lock on the file, so a second one cannot take it
            // and create returns false.
            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.tryLock();
            if (lock == null)
                channel.close();
            return lock != null;
        } catch (Exception x) {
            return false;
        }
    }

    /**
     * Releases the lock before deleting; calling this before create throws inside the try and is
     * silently ignored.
     */
    public void release() {
        try {
            lock.release();
            channel.close();
            if (file.exists())
                file.delete();
        } catch (Exception x) {
        }
    }
}
