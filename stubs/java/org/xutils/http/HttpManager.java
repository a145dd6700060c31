// Stand-in for xUtils3 HTTP (x.http()): sends a RequestParams with HttpURLConnection on a background
// executor (form-encoded, or multipart when asked or when a file is attached; GET puts the parameters
// in the query) and hands the reply text, or the saved file when a save path is set, to the callback
// on the main thread. A reply that is not 2xx arrives as an HttpException carrying the reply body.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;

public class HttpManager {
    private final Executor defaultExecutor = new PriorityExecutor(5, true);

    /**
     * Returns nothing here, while xUtils3's get and post return a Callback.Cancelable; a request
     * in this stub cannot be cancelled, so onCancelled is never called.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        request("GET", params, callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        request("POST", params, callback);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final String method, final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
        if (progress != null) {
            onMain(progress::onWaiting);
        }
        Executor executor = params.executor != null ? params.executor : defaultExecutor;
        executor.execute(() -> {
            if (progress != null) {
                onMain(progress::onStarted);
            }
            Object result = null;
            Throwable error = null;
            try {
                result = send(method, params, progress);
            } catch (Throwable e) {
                error = e;
            }
            final Object reply = result;
            final Throwable failure = error;
            onMain(() -> {
                // An exception thrown by onSuccess goes to the Handler here instead of to onError
                // with isOnCallback true, as xUtils3 does; onFinished still runs.
                try {
                    if (failure == null) {
                        // The reply reaches the callback unconverted, a String or a File, whereas
                        // xUtils3 parses it into the callback's result type, such as JSONObject or
                        // byte[].
                        callback.onSuccess((T) reply);
                    } else {
                        callback.onError(failure, false);
                    }
                } finally {
                    callback.onFinished();
                }
            });
        });
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static Object send(String method, RequestParams params, Callback.ProgressCallback<?> progress) throws IOException {
        boolean multipart = params.multipart;
        StringBuilder form = new StringBuilder();
        for (RequestParams.Param param : params.params) {
            if (param.file != null) {
                multipart = true;
            } else if (param.value != null) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.name, "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.value, "UTF-8"));
            }
        }
        String uri = params.uri;
        if ("GET".equals(method) && form.length() > 0) {
            uri += (uri.contains("?") ? "&" : "?") + form;
        }
        File target = params.saveFilePath == null ? null : new File(params.saveFilePath);
        long resumeFrom = target != null && params.autoResume && target.isFile() ? target.length() : 0;

        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            connection.setConnectTimeout(params.connectTimeout);
            connection.setReadTimeout(params.readTimeout);
            connection.setRequestMethod(method);
            if (resumeFrom > 0) {
                connection.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
            }
            if ("POST".equals(method)) {
                byte[] body;
                if (multipart) {
                    String boundary = "----RequestParams" + System.nanoTime();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipartBody(params, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = form.toString().getBytes(StandardCharsets.UTF_8);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code == 416 && resumeFrom > 0) {
                return target; // the file at the save path is already whole
            }
            if (code < 200 || code > 299) {
                HttpException error = new HttpException(code, connection.getResponseMessage());
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    error.setResult(new String(readAll(errorStream), charset(connection)));
                }
                throw error;
            }
            if (target == null) {
                return new String(readAll(connection.getInputStream()), charset(connection));
            }
            return download(connection, target, code == 206 ? resumeFrom : 0, progress);
        } finally {
            connection.disconnect();
        }
    }

    private static File download(HttpURLConnection connection, File target, long start, Callback.ProgressCallback<?> progress) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long length = connection.getContentLengthLong();
        final long total = length < 0 ? -1 : start + length;
        long current = start;
        long lastReport = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, start > 0)) {
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                current += count;
                long now = System.currentTimeMillis();
                if (progress != null && (now - lastReport >= 200 || current == total)) {
                    lastReport = now;
                    final long loaded = current;
                    onMain(() -> progress.onLoading(total, loaded, true));
                }
            }
        }
        return target;
    }

    private static byte[] multipartBody(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (RequestParams.Param param : params.params) {
            if (param.file == null && param.value == null) {
                continue;
            }
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
            if (param.file != null) {
                head.append("; filename=\"").append(param.file.getName()).append("\"\r\nContent-Type: ")
                        .append(param.contentType != null ? param.contentType : "application/octet-stream");
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            body.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            body.write(param.file != null ? Files.readAllBytes(param.file.toPath()) : param.value.getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Charset charset(HttpURLConnection connection) {
        String type = connection.getContentType();
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        if (at >= 0) {
            try {
                return Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
            } catch (IllegalArgumentException e) {
                // an unknown charset name falls back to UTF-8
            }
        }
        return StandardCharsets.UTF_8;
    }
}
