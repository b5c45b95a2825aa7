// Stand-in for the video-cache library (com.danikula.videocache), which no registry serves.
package com.danikula.videocache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a URL over HTTP(S) from a given offset.
 */
public class HttpUrlSource {
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private HttpURLConnection connection;
    private InputStream input;

    public HttpUrlSource(String url) {
        this.url = url;
    }

    /** Opens the URL; an offset above 0 asks for the rest from there (Range). */
    public void open(long offset) throws ProxyCacheException {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ProxyCacheException("Error opening " + url + ": response code " + code);
            }
            input = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + url + " with offset " + offset, e);
        }
    }

    /** Reads into buffer; returns the count read, or -1 at the end. */
    public int read(byte[] buffer) throws ProxyCacheException {
        if (input == null) {
            throw new ProxyCacheException("Error reading " + url + ": not open");
        }
        try {
            return input.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + url, e);
        }
    }

    public void close() throws ProxyCacheException {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
