// Stand-in for the video-cache library (com.danikula.videocache), which no registry serves.
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local caching proxy on 127.0.0.1. A request for a proxy URL streams the original URL to the
 * client and writes it to cacheDir/video-cache/&lt;md5 of url&gt;; the file counts only once the
 * whole body has passed. A cached URL is served from the file.
 */
public class HttpProxyCacheServer {
    private static final String HOST = "127.0.0.1";
    private static final int TIMEOUT_MS = 15000;

    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final int port;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting the video cache proxy", e);
        }
        port = serverSocket.getLocalPort();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The URL to play or read: the proxy's address followed by the encoded original URL. */
    public String getProxyUrl(String url) {
        // In this stub the proxy address is returned even for a URL already fully cached; the
        // library returns a file URI to the cached copy instead.
        try {
            return "http://" + HOST + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True once the whole body of url is in the cache. */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            String url = readRequestedUrl(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            if (url == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            } else if (isCached(url)) {
                serveFile(url, out);
            } else {
                serveAndCache(url, out);
            }
            out.flush();
        } catch (IOException e) {
            // the client or the remote host went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Reads the request head and returns the original URL from its path, or null. */
    private static String readRequestedUrl(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        String requestLine = reader.readLine();
        // The header lines, Range included, are read and dropped, so every answer here is a full
        // 200 response; the library answers range requests with partial content.
        String line = reader.readLine();
        while (line != null && !line.isEmpty()) {
            line = reader.readLine();
        }
        if (requestLine == null) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("/") || parts[1].length() < 2) {
            return null;
        }
        return URLDecoder.decode(parts[1].substring(1), "UTF-8");
    }

    private void serveFile(String url, OutputStream out) throws IOException {
        File file = cacheFile(url);
        String type = URLConnection.guessContentTypeFromName(url);
        writeHead(out, type, file.length());
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out, null);
        } finally {
            in.close();
        }
    }

    private void serveAndCache(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        File temp = null;
        try {
            int code;
            try {
                code = connection.getResponseCode();
            } catch (IOException e) {
                code = -1;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            long length = connection.getContentLengthLong();
            writeHead(out, connection.getContentType(), length);
            temp = File.createTempFile(md5(url), ".download", cacheDir);
            long copied;
            InputStream in = connection.getInputStream();
            OutputStream file = new FileOutputStream(temp);
            try {
                copied = copy(in, out, file);
            } finally {
                file.close();
                in.close();
            }
            // The cache directory has no size limit here, and finished files are never removed;
            // the library's default setup trims the cache to a fixed total size.
            if ((length < 0 || copied == length) && temp.renameTo(cacheFile(url))) {
                temp = null;
            }
        } finally {
            if (temp != null) {
                temp.delete();
            }
            connection.disconnect();
        }
    }

    private static void writeHead(OutputStream out, String contentType, long length) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append("\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Copies in to out (and to copy when given) until the end; returns the byte count. */
    private static long copy(InputStream in, OutputStream out, OutputStream copy) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (copy != null) {
                copy.write(buffer, 0, read);
            }
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
