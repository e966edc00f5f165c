/*
 * Stand-in for the Qiniu upload SDK's UploadManager (a small working replacement of the client).
 * put() sends the bytes, the key and the token as a multipart/form-data POST (fields "token",
 * "key" when given, any extra params, and "file") to the upload address in the system property
 * qiniu.upload.url, on its own thread; it reports progress while the bytes are sent and then
 * completes with the status code and the JSON the server answered. With no address set, or no
 * server answering, it completes with status -1 and no JSON. Callbacks run on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class UploadManager {

    private static final int NETWORK_ERROR = -1;
    private static final int CHUNK = 8192;

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler,
                    UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String url = System.getProperty("qiniu.upload.url");
                    if (url == null) {
                        throw new IOException("qiniu.upload.url is not set");
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        String body = upload(conn, data, key, token, opts);
                        info = new ResponseInfo(conn.getResponseCode());
                        try {
                            response = new JSONObject(body);
                        } catch (JSONException e) {
                            response = null;
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(NETWORK_ERROR);
                }
                final ResponseInfo finalInfo = info;
                final JSONObject finalResponse = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, finalInfo, finalResponse);
                    }
                });
            }
        }).start();
    }

    /** Sends the form and returns the body of the answer. */
    private String upload(HttpURLConnection conn, byte[] data, String key, String token, UploadOptions opts)
            throws IOException {
        String boundary = UUID.randomUUID().toString();
        StringBuilder head = new StringBuilder();
        appendField(head, boundary, "token", token);
        if (key != null) {
            appendField(head, boundary, "key", key);
        }
        if (opts.params != null) {
            for (Map.Entry<String, String> param : opts.params.entrySet()) {
                appendField(head, boundary, param.getKey(), param.getValue());
            }
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                .append(key != null ? key : "file").append("\"\r\n")
                .append("Content-Type: ").append(opts.mimeType != null ? opts.mimeType : "application/octet-stream")
                .append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(headBytes.length + data.length + tailBytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(headBytes);
            for (int sent = 0; sent < data.length; ) {
                // A cancelled upload throws an IOException and so completes with status -1, where
                // the Qiniu SDK reports cancellation with its own status code, -2.
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    throw new IOException("upload cancelled");
                }
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                progress(opts.progressHandler, key, (double) sent / data.length);
            }
            out.write(tailBytes);
        } finally {
            out.close();
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buf = new byte[CHUNK];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return body.toString("UTF-8");
    }

    private static void appendField(StringBuilder form, String boundary, String name, String value) {
        form.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static void progress(final UpProgressHandler progressHandler, final String key, final double percent) {
        if (progressHandler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressHandler.progress(key, percent);
                }
            });
        }
    }
}
