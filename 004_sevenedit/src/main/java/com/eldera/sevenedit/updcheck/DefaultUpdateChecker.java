package com.eldera.sevenedit.updcheck;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Class DefaultUpdateChecker.
 */
public class DefaultUpdateChecker extends AbstractUpdateChecker {

    /** The URL. */
    private final static String URL = "http://updates.example/v2x/version.txt";

    /** The conn. */
    private URLConnection conn;

    /** The in. */
    private InputStream in;

    /**
     * Instantiates a new default update checker.
     * 
     * @param currentVersion
     *            the current version
     */
    public DefaultUpdateChecker(String currentVersion) {
        super(currentVersion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLatestVersion() {
        try {
            // The stream is closed only on success; if reading throws, closeConnection is skipped.
            openConnection();
            String version = readVersion();
            closeConnection();
            return version;
        } catch (FileNotFoundException e) {
            // version file does not exist
            return null;
        } catch (Exception e) {
            // Other failures are printed and also reduce to null, so network errors never reach
            // check() as exceptions.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Open connection.
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws MalformedURLException
     *             the malformed url exception
     */
    private void openConnection() throws IOException, MalformedURLException {
        URL url = new URL(DefaultUpdateChecker.URL);
        conn = url.openConnection();
        // This bounds only the connect phase at 2000 ms; no read timeout is set, so a stalled read
        // can block the caller.
        conn.setConnectTimeout(2000);
        in = conn.getInputStream();
    }

    /**
     * Close connection.
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void closeConnection() throws IOException {
        // Close errors are swallowed because the version has already been read at this point.
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Read version.
     * 
     * @return the string
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private String readVersion() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        long numWritten = 0;
        int numRead;
        while ((numRead = in.read(buffer)) != -1) {
            os.write(buffer, 0, numRead);
            numWritten += numRead;
        }
        // Decoded with the platform default charset and trimmed, so a trailing newline in the file
        // does not break version parsing.
        return new String(os.toByteArray()).trim();
    }

    /**
     * The main method.
     * 
     * @param args
     *            the arguments
     */
    public static void main(String[] args) {
        try {
            DefaultUpdateChecker checker = new DefaultUpdateChecker("2.0");
            checker.check();
            if (checker.isNewerVersionAvailable()) {
                System.out.println("Update available: " + checker.getNewerVersion());
            } else {
                System.out.println("No updates available");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
