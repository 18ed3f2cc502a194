/*
 * Blocking JSON POST over HttpURLConnection with 30-second connect and read timeouts. It returns
 * only after the whole response has been read, so it has to run off the Android main thread.
 */
package com.sdk.interaction.interactionidentity.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    public static final int TIMEOUT = 30 * 1000;

    /**
     * POST一段JSON，返回响应体；网络异常或HTTP状态非2xx时抛IOException
     */
    public static String httpRequestJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The body is encoded first so its exact byte length can be declared, which sends it
            // without chunking or buffering the whole request.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // Only 2xx counts as success; for any other code the error body is never read and the
            // message is just, for example, "HTTP 500".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The body is read in 4 KB chunks until end of stream and decoded as UTF-8 only once
            // at the end, so multibyte characters split across chunks stay intact.
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            return new String(result.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Running in finally, disconnect releases the connection after success, a non-2xx
            // status or an I/O failure alike.
            connection.disconnect();
        }
    }
}
