/*
 * Keeps a most-recent-first list of file paths, loaded from a text file when constructed and
 * rewritten whenever a file is added. The list field stays null until a path is loaded or added,
 * and the count and getter treat null as empty. Paths are stored one per line; adding trims the
 * list to maxCount, while cleanup and clear change only memory until the next save.
 */
package com.eldera.sevenedit.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class RecentFilesList {
    /**
     * Upper bound applied by addFile; loading does not trim, so a longer file keeps all of its
     * lines until the next add.
     */
    int maxCount = 9;
    List<String> files;
    File file;

    public RecentFilesList(File file) {
        this.file = file;
        load();
    }

    public int getFilesCount() {
        if (files == null)
            return 0;
        return files.size();
    }

    /**
     * Returns null when no list exists; an index outside 0 to count-1 throws from List.get.
     */
    public String getFileName(int idx) {
        if (files == null)
            return null;
        return files.get(idx);
    }

    /**
     * Moves an existing path to the front rather than duplicating it: with [a, b, c], adding b
     * gives [b, a, c]. With 9 entries, a new path makes 10 and the last one is dropped.
     */
    public void addFile(String fileName) {
        if (files == null)
            files = new ArrayList<>(2);
        if (files.contains(fileName))
            files.remove(fileName);
        files.add(0, fileName);
        removeExtraRecords();
        save();
    }

    /**
     * Creates missing parent folders first; errors are only printed, so a failed save leaves the
     * file as it was.
     */
    public void save() {
        try {
            File parentDir = file.getParentFile();
            if (!parentDir.exists())
                parentDir.mkdirs();
            FileOutputStream os = new FileOutputStream(file);
            save(os);
            os.close();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private void save(OutputStream os) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        int n = getFilesCount();
        for (int i = 0; i < n; i++) {
            writer.write(getFileName(i));
            writer.write("\n");
        }
        writer.flush();
        writer.close();
    }

    public void load() {
        try {
            if (!file.exists())
                return;
            FileInputStream is = new FileInputStream(file);
            load(is);
            is.close();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Trims each line and skips blank ones, appending the rest in file order to the list already
     * held.
     */
    private void load(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0)
                continue;
            if (files == null)
                files = new ArrayList<>();
            files.add(line);
        }
        reader.close();
    }

    /**
     * Drops entries from the end, the oldest ones: 12 entries with maxCount 9 remove the last 3.
     */
    private void removeExtraRecords() {
        if (files.size() > maxCount) {
            int d = files.size() - maxCount;
            for (int i = 0; i < d; i++)
                files.remove(files.size() - 1);
        }
    }

    /**
     * Drops paths that no longer exist on disk; the change stays in memory until save is called.
     */
    public void cleanup() {
        if (getFilesCount() == 0)
            return;
        List<String> removeItems = null;
        int n = getFilesCount();
        for (int i = 0; i < n; i++) {
            String fileName = getFileName(i);
            if (fileName != null && !new File(fileName).exists()) {
                if (removeItems == null)
                    removeItems = new ArrayList<>(2);
                removeItems.add(fileName);
            }
        }
        if (removeItems != null)
            files.removeAll(removeItems);
    }

    /**
     * Empties the list in memory only; the file keeps its contents until the next save.
     */
    public void clear() {
        files = null;
    }
}
