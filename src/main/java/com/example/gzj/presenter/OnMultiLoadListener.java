package com.example.gzj.presenter;

/** What a paged load model reports to its presenter: one page and the server's total count. */
public interface OnMultiLoadListener<T> {
    void onSuccess(T success, int total);

    void onError(String msg);

    void networkError();
}
