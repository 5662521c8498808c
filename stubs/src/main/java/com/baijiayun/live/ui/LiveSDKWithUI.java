// Stand-in for the BaijiaYun live UI SDK (com.baijiayun.live.ui.LiveSDKWithUI), written for this
// project. The real SDK opens the vendor's live room; this one checks that a join code was given and
// reports with a toast that the live room opened, or tells the error listener what is missing.
package com.baijiayun.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class LiveSDKWithUI {

    public static void enterRoom(Context context, String code, String name, LiveSDKEnterRoomListener listener) {
        if (TextUtils.isEmpty(code)) {
            listener.onError("参加码为空");
            return;
        }
        Toast.makeText(context, "已进入直播间 " + code, Toast.LENGTH_SHORT).show();
    }

    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }
}
