/*
 * Builds each request on a worker thread: parameters go into the query string for GET and DELETE
 * and into a UTF-8 form body for POST and PUT. A 2xx status calls onSuccess with the body. Any
 * other status calls onFailure with that status and the error body, or "HTTP <status>" when the
 * body is empty. An exception calls onFailure with -1.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the kjframe library's KJHttp: each request goes out with HttpURLConnection on its
 * own thread, and its answer comes back to the HttpCallBack on the main thread. Nothing is cached:
 * the boolean that some calls pass (use a cached answer) is ignored.
 */
public class KJHttp {

    private static final int TIMEOUT_MS = 15000;

    public void get(String url, HttpParams params, HttpCallBack callback) {
        request("GET", url, params, callback);
    }

    public void get(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
        request("GET", url, params, callback);
    }

    public void post(String url, HttpParams params, HttpCallBack callback) {
        request("POST", url, params, callback);
    }

    public void post(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
        request("POST", url, params, callback);
    }

    public void put(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
        request("PUT", url, params, callback);
    }

    public void delete(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
        request("DELETE", url, params, callback);
    }

    /** params may be null: no parameters and no headers. */
    private void request(final String method, final String url, final HttpParams params,
                         final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(method, url, params, callback);
            }
        }, "KJHttp " + method).start();
    }

    /** Runs off the main thread: sends the request and posts its answer to the main thread. */
    private void send(String method, String url, HttpParams params, HttpCallBack callback) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpURLConnection connection = null;
        try {
            String form = params == null ? "" : encode(params.getUrlParams());
            boolean hasBody = method.equals("POST") || method.equals("PUT");
            if (!hasBody && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (params != null) {
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (hasBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }

            final int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                final String body = read(connection.getInputStream());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            } else {
                String body = read(connection.getErrorStream());
                final String message = body.isEmpty() ? "HTTP " + status : body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(status, message);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            // No answer came: bad url, no connection, timeout.
            final String message = e.toString();
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-1, message);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** key=value pairs joined by '&', url-encoded as UTF-8; a null value is sent empty. */
    private static String encode(Map<String, String> values) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return builder.toString();
    }

    /** The whole stream as UTF-8 text; "" for no stream. */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
