/*
 * A singleton that runs each API call on a pooled worker thread. The call's args become a JSON
 * array POSTed to the base URL plus the endpoint's path. The reply's status, and its data or msg,
 * become the model, and the callback gets the model, the endpoint code and the status on the main
 * thread. Any failure along the way ends as status 0 with the exception's message rather than
 * being thrown.
 */
package com.valvarel.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvarel.R;
import com.valvarel.util.base.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request's args as a JSON array to the server and calls back on the main thread with
 * status 1 and the parsed "data", or status 0 and the message.
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiClient(Context context) {
        // Joined to each path with no separator, and the paths have no leading slash, so this
        // resource must end with "/".
        baseUrl = context.getString(R.string.api_base_url);
    }

    /**
     * Synchronized so that racing first calls still build a single instance; it holds only the
     * application context.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public void request(final HostSet host, final Class<?> clazz, final ApiCallback callback, Object... args) {
        // The varargs array serializes as a JSON array: request(host, cls, cb, "x", 2) posts
        // ["x",2], and no args posts [].
        final String body = JsonUtils.toJson(args);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object model;
                int status;
                try {
                    JsonObject reply = JsonParser.parseString(post(host, body)).getAsJsonObject();
                    status = reply.has("status") ? reply.get("status").getAsInt() : 0;
                    JsonElement data = reply.get("data");
                    if (status == 1) {
                        // A missing or JSON-null data field gives a null model even on success.
                        model = data == null || data.isJsonNull() ? null : JsonUtils.fromJson(data.toString(), clazz);
                    } else {
                        model = reply.has("msg") ? reply.get("msg").getAsString() : "";
                    }
                } catch (Exception e) {
                    status = 0;
                    // Covers network errors, a reply that is not a JSON object, and data that
                    // doesn't fit clazz; an exception without a message yields the text "null".
                    model = String.valueOf(e.getMessage());
                }
                final Object result = model;
                final int resultStatus = status;
                // Posted to the main thread so that updateUI may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.updateUI(result, host.getCode(), resultStatus);
                    }
                });
            }
        });
    }

    private String post(HostSet host, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + host.getPath()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Codes of 400 and up read the error body, so the server's failure reply still reaches
            // the parser.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
