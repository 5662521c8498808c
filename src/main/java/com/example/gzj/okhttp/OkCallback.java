package com.example.gzj.okhttp;

/**
 * The answer to one OkHttp request, delivered on the main thread: the whole response text when the
 * server's "code" is 200, otherwise its "msg" (or the network error).
 */
public abstract class OkCallback {
    public abstract void onFailure(String msg);

    public abstract void onResponse(String response);
}
