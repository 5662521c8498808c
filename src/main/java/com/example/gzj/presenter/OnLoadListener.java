package com.example.gzj.presenter;

/** What a load model reports to its presenter. */
public interface OnLoadListener<T> {
    void onSuccess(T success);

    void onError(String msg);

    void networkError();
}
