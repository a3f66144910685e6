/*
 * Sends one JSON POST over HttpURLConnection and reads the whole reply back as a UTF-8 string.
 */
package com.daldarix.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    /**
     * In milliseconds; it is applied separately to connecting and to each read, so a slow reply
     * can take longer than 15 s in total.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * POSTs json as application/json UTF-8, with each header, and returns the response body.
     * An I/O failure, an error status among them, is thrown to the caller.
     */
    public static String postJson(String url, Map<String, String> headers, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            // This is set before the caller's headers, so a caller-supplied Content-Type
            // overwrites it.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body is written and the stream closed before the response is requested.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Chunks of up to 4096 bytes are collected and decoded only once at the end, so a
                // multi-byte character split across two reads stays whole.
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on any throw, releasing the connection either way.
            connection.disconnect();
        }
    }
}
