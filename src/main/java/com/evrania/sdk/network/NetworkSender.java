/*
 * Runs HTTP requests on a shared cached thread pool and reports each outcome to a Listener on the
 * main thread. send reads a NetworkRequestData and calls post up to getRequestTimes() times,
 * stopping at the first attempt that returns a body. It then posts one onResponse or onFailure
 * through a main-looper Handler. post does one blocking exchange: a form-encoded body goes out,
 * the status is checked, and the answer comes back as UTF-8 text. Each failed attempt is logged,
 * and only the last failure's text reaches the listener.
 */
package com.evrania.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.common.utils.R2Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and hands their answers back on it.
 */
public class NetworkSender {

    /**
     * send calls one of these, on the main thread, after all its attempts are done.
     */
    public interface Listener {
        void onResponse(String body);

        void onFailure(String reason);
    }

    /**
     * Used for both connecting and reading, so a server that stays silent ends an attempt after
     * about 15 seconds at either stage.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent sends do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Sends the request, trying it up to getRequestTimes() times, and answers on the main thread. */
    public static void send(final NetworkRequestData request, final Listener listener) {
        // Bound to the main looper, so results are delivered on the main thread whichever thread
        // called send.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String reason = "";
                // The loop stops once an attempt gives a body. With getRequestTimes() of 3, a
                // failed first call and a good second call mean two calls in all. A value of 0 or
                // less makes no attempt and reports failure with an empty reason.
                for (int i = 0; i < request.getRequestTimes() && body == null; i++) {
                    try {
                        // A null authorization means no Authorization header is sent.
                        body = post(request.getUrl(), request.getMethod(), request.getParams(), null);
                    } catch (IOException e) {
                        // Each failure overwrites reason, so onFailure gets only the last
                        // attempt's error.
                        reason = e.toString();
                        R2Logger.e("request to " + request.getUrl() + " failed: " + reason);
                    }
                }
                // Copied into final locals because the inner Runnable can only capture effectively
                // final variables, and body and reason are reassigned in the loop.
                final String answer = body;
                final String failure = reason;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.onResponse(answer);
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a form-encoded body, with an Authorization header when one is given, and returns the
     * answer's body; an HTTP error status is thrown as an IOException.
     */
    public static String post(String url, String method, String body, String authorization) throws IOException {
        // openConnection does not connect yet; the settings below must be made before the first
        // write.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Required before getOutputStream, which throws without it.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // A null body throws NullPointerException here, not IOException.
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // A status of 400 or more becomes an IOException, so send counts it as a failed
            // attempt and tries again, e.g. a 503 on each of 3 tries ends in onFailure.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads to end of stream in 4096-byte chunks.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded only after every byte is buffered, so a multi-byte UTF-8 character split
            // across two chunks still decodes correctly.
            return buffer.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, including the status check's, so the
            // connection is always released.
            connection.disconnect();
        }
    }
}
