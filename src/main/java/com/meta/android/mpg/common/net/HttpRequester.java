/*
 * Fetches a URL on a new background thread and parses the body as JSON into the given class with
 * Gson. It then posts either the object or the exception's message to the callback on the main
 * thread. Each call starts its own thread, and the calls are independent of each other.
 */
package com.meta.android.mpg.common.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

// The system property mpg.host, when set, replaces BASE.
public class HttpRequester {
    private static final String BASE = "https://www.portal.example";

    public static <T> void request(final String url, final HttpCallback<T> callback, final Class<T> type) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread called
        // request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = System.getProperty("mpg.host");
                    URLConnection connection = new URL(host == null ? url : url.replace(BASE, host)).openConnection();
                    final T response;
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        // An empty body makes Gson return null, which the callers treat as
                        // failure. Malformed JSON throws and ends up in onFailure.
                        response = new Gson().fromJson(reader, type);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
