// Stand-in for update-app (com.vector.update_app.UpdateAppManager), written for this project: downloads
// the APK named by an UpdateAppBean through the bean's HttpManager into its target path and reports
// start, progress, finish and errors on the main thread. When the download finishes and the app is in
// front, the app is offered the install first; otherwise AppUpdateUtils hands the file to the system
// installer.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

public class UpdateAppManager {

    public static void download(Context context, UpdateAppBean bean, DownloadService.DownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (bean.getHttpManager() == null || bean.getApkFileUrl() == null) {
            main.post(() -> callback.onError("no download address or HttpManager"));
            return;
        }
        String name = Uri.parse(bean.getApkFileUrl()).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "update.apk";
        }
        bean.getHttpManager().download(bean.getApkFileUrl(), bean.getTargetPath(), name, new HttpManager.FileCallback() {
            private int lastPercent = -1;

            @Override
            public void onBefore() {
                main.post(callback::onStart);
            }

            @Override
            public void onProgress(float progress, long total) {
                int percent = Math.round(progress * 100);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    main.post(() -> {
                        callback.setMax(total);
                        callback.onProgress(progress, total);
                    });
                }
            }

            @Override
            public void onError(String error) {
                main.post(() -> callback.onError(error));
            }

            @Override
            public void onResponse(File file) {
                main.post(() -> {
                    if (!callback.onFinish(file)) {
                        return;
                    }
                    boolean inFront = context instanceof Activity && !((Activity) context).isFinishing();
                    if (inFront && !callback.onInstallAppAndAppOnForeground(file)) {
                        AppUpdateUtils.installApp(context, file);
                    }
                });
            }
        });
    }
}
