package com.example.gzj.okhttp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.gzj.ui.activity.LoginActivity;
import com.example.gzj.ui.activity.UserDisableActivity;
import com.example.gzj.util.Constants;
import com.example.gzj.util.PrefUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP helper. Every request carries the user's token in the "token" header; the answer is
 * an envelope {"code", "msg", "data"} and only code 200 reaches OkCallback.onResponse, on the main
 * thread. Code 401 (not signed in, or the token expired) also forgets the token and opens the login,
 * code 403 (account disabled) opens UserDisableActivity. Java, so that callers may pass maps with
 * nullable or inferred types.
 */
public class OkHttp {
    /**
     * The backend's address (scheme://host:port). When set, each request goes there instead of the
     * host the caller names, with its path and query kept. Read from the system property gzj.backend.
     */
    public static String backend = System.getProperty("gzj.backend");

    /** The envelope codes: success, sign-in needed, account disabled. */
    public static final int OK = 200, NOT_SIGNED_IN = 401, DISABLED = 403;

    public static final OkHttpClient client = new OkHttpClient();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void get(Context context, String url, Map<String, String> params, OkCallback callback) {
        send(context, url(url, params), "GET", null, callback);
    }

    public static void delete(Context context, String url, Map<String, String> params, OkCallback callback) {
        send(context, url(url, params), "DELETE", null, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, OkCallback callback) {
        send(context, url(url, null), "POST", form(params), callback);
    }

    public static void put(Context context, String url, Map<String, String> params, OkCallback callback) {
        send(context, url(url, null), "PUT", form(params), callback);
    }

    private static HttpUrl url(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (backend != null) {
            HttpUrl target = HttpUrl.get(backend);
            builder.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : (params == null ? Collections.<String, String>emptyMap() : params).entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        return body.build();
    }

    private static void route(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void send(final Context context, HttpUrl url, String method, RequestBody body, final OkCallback callback) {
        // A WeChat user who still has to bind a phone holds only the short-time token.
        String token = context == null ? "" : PrefUtil.getToken(context);
        String shortTime = Constants.INSTANCE.getSHORT_TIME_TOKEN();
        if (token.isEmpty() && shortTime != null) {
            token = shortTime;
        }
        Request request = new Request.Builder().url(url).method(method, body).header("token", token).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                handler.post(() -> callback.onFailure(msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body() == null ? "" : response.body().string();
                final int status = response.code();
                handler.post(() -> {
                    JSONObject json;
                    try {
                        json = new JSONObject(text);
                    } catch (Exception e) {
                        callback.onFailure("HTTP " + status);
                        return;
                    }
                    int code = json.optInt("code");
                    if (code == OK) {
                        callback.onResponse(text);
                        return;
                    }
                    if (code == NOT_SIGNED_IN && context != null) {
                        PrefUtil.setToken(context, "");
                        route(context, LoginActivity.class);
                    } else if (code == DISABLED && context != null) {
                        route(context, UserDisableActivity.class);
                    }
                    callback.onFailure(json.optString("msg"));
                });
            }
        });
    }
}
