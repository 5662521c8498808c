// Stand-in for the Geetest GT3 SDK (com.geetest.sdk.GT3Listener), written for this project: the steps
// of a captcha that the app may follow; each does nothing unless overridden.
package com.geetest.sdk;

public abstract class GT3Listener {

    /** The custom flow was started: the app now fetches its API1 data and calls getGeetest(). */
    public void onButtonClick() {
    }

    public void onDialogReady(String duration) {
    }

    /** 1 when the captcha was passed. */
    public void onReceiveCaptchaCode(int captchaCode) {
    }

    /** JSON with geetest_challenge, geetest_validate and geetest_seccode for the app's server. */
    public void onDialogResult(String result) {
    }

    public void onStatistics(String result) {
    }

    public void onClosed(int num) {
    }

    public void onSuccess(String result) {
    }

    public void onFailed(GT3ErrorBean errorBean) {
    }
}
