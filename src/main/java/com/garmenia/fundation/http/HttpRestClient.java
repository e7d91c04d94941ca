package com.garmenia.fundation.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends "name.action" requests to HttpUrls.BaseUrl on a worker thread and hands the reply to the
 * handler on the main thread, from whichever thread it is called.
 */
public class HttpRestClient {

    /** A reply whose status is not 2xx; body is what came with it. */
    public static class HttpResponseException extends IOException {
        public final int status;
        public final String body;

        HttpResponseException(int status, String body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    public static void getHttpHuaShangha(Context context, String action, RequestParams params,
                                         JsonHttpResponseHandler handler) {
        request("GET", action, params, handler);
    }

    public static void postHttpHuaShangha(Context context, String action, RequestParams params,
                                          JsonHttpResponseHandler handler) {
        request("POST", action, params, handler);
    }

    private static void request(final String method, String action, RequestParams params,
                                final JsonHttpResponseHandler handler) {
        final String url = HttpUrls.BaseUrl + action;
        final String form = params == null ? "" : params.toString();
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try {
                    body = send(method, url, form, null);
                } catch (HttpResponseException e) {
                    error = e;
                    body = e.body;
                } catch (Exception e) {
                    error = e;
                }
                final Throwable err = error;
                final String text = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.sendResult(err, text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the form, as the query of a GET or the body of a POST, and returns the reply body.
     * The connection is left in holder, when given, so that it can be aborted.
     */
    public static String send(String method, String url, String form, BaseRequest.Request holder)
            throws IOException {
        boolean get = "GET".equals(method);
        if (get && form.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (holder != null && !holder.attach(conn)) {
            throw new IOException("aborted");
        }
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new HttpResponseException(status, read(conn.getErrorStream()));
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
