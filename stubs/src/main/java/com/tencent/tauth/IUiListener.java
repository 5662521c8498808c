// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener), written for this project: told how
// a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
