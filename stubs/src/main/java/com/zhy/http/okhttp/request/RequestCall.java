// Stand-in for hongyang's okhttputils (com.zhy.http.okhttp.request.RequestCall), written for this
// project: runs a request on the shared OkHttp client and hands the outcome to a Callback on the main
// thread; once cancelled, no more callbacks are delivered.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Drops every callback once the call is cancelled, whereas the library reports a cancelled call
 * through onError; every callback here also gets the fixed id 0.
 */
public class RequestCall {
    private static final int ID = 0;
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(Callback<T> callback) {
        call = OkHttpUtils.getOkHttpClient().newCall(request);
        callback.onBefore(request, ID);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, c, new IOException("request failed, response code " + response.code()));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.getMainHandler().post(() -> {
                        if (!c.isCanceled()) {
                            callback.onResponse(result, ID);
                            callback.onAfter(ID);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Callback<?> callback, Call c, Exception e) {
        OkHttpUtils.getMainHandler().post(() -> {
            if (!c.isCanceled()) {
                callback.onError(c, e, ID);
                callback.onAfter(ID);
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
