package dji.thirdparty.afinal;

import android.os.Handler;
import android.os.Looper;

import dji.thirdparty.afinal.http.AjaxCallBack;
import dji.thirdparty.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for afinal's FinalHttp (afinal is not served by Maven Central): real HTTP GET, POST and downloads over
 * HttpURLConnection, each on a background thread, with the callbacks on the main thread.
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxCallBack<String> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String query = params == null ? "" : params.getParamString();
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        execute(callBack, () -> new String(read(open(fullUrl, null), null), StandardCharsets.UTF_8));
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String body = params == null ? "" : params.getParamString();
        execute(callBack, () -> new String(read(open(url, body), null), StandardCharsets.UTF_8));
    }

    /** Downloads to target; with isResume, an existing partial file is continued (416 when it is already whole). */
    public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        execute(callBack, () -> {
            File file = new File(target);
            long existing = isResume && file.exists() ? file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            boolean append = existing > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            try (OutputStream out = new FileOutputStream(file, append)) {
                read(connection, out);
            }
            return file;
        });
    }

    private interface Request<T> {
        T run() throws IOException;
    }

    /**
     * No progress is ever reported here, because onLoading is never called, whereas afinal calls
     * it during a transfer when the callback has asked for progress.
     */
    private static <T> void execute(AjaxCallBack<T> callBack, Request<T> request) {
        MAIN.post(() -> callBack.onStart(true));
        EXECUTOR.execute(() -> {
            try {
                T result = request.run();
                MAIN.post(() -> callBack.onSuccess(result));
            } catch (HttpError e) {
                MAIN.post(() -> callBack.onFailure(e, e.status, e.getMessage()));
            } catch (IOException | RuntimeException e) {
                MAIN.post(() -> callBack.onFailure(e, 0, String.valueOf(e.getMessage())));
            }
        });
    }

    private static HttpURLConnection open(String url, String postBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /** Reads the answer into out, or into the returned bytes when out is null; an HTTP error status throws. */
    private static byte[] read(HttpURLConnection connection, OutputStream out) throws IOException {
        int status = connection.getResponseCode();
        if (status >= 400) {
            connection.disconnect();
            throw new HttpError(status, connection.getResponseMessage());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream sink = out == null ? bytes : out;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return bytes.toByteArray();
    }

    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
