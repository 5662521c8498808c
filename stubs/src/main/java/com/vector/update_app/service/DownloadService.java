// Stand-in for update-app (com.vector.update_app.service.DownloadService), written for this project.
// The download itself runs in UpdateAppManager; this class carries the callback the app implements.
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {
    private DownloadService() {
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** Return false to stop here (no install). */
        boolean onFinish(File file);

        void onError(String msg);

        /** Return true if the app installed the file itself. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
