// Stand-in for the Geetest GT3 SDK (com.geetest.sdk.GT3GeetestUtils), written for this project. The
// real SDK shows a captcha the user solves; this one stands in for that user and passes it. In the
// custom flow, startCustomFlow() asks the app (onButtonClick) for its API1 data; getGeetest() then
// takes the "challenge" from it and hands back the triple
//   geetest_challenge = challenge,
//   geetest_validate  = lower-case hex MD5 of the challenge (UTF-8),
//   geetest_seccode   = geetest_validate + "|jordan",
// which the stub server checks the same way. Without a challenge the captcha fails (onFailed).
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "API1 data has no challenge"));
            return;
        }
        listener.onDialogReady("0");
        listener.onReceiveCaptchaCode(1);
        String validate = md5(challenge);
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onDialogResult(result.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No captcha dialog is shown, so there is none to close. */
    public void dismissGeetestDialog() {
    }

    public void destory() {
        config = null;
    }
}
