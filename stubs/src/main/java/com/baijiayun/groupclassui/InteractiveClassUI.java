// Stand-in for the BaijiaYun small-class UI SDK (com.baijiayun.groupclassui.InteractiveClassUI), written
// for this project. The real SDK opens the vendor's interactive class room; this one checks that a join
// code was given and reports with a toast that the class room opened, or tells the error listener what
// is missing.
package com.baijiayun.groupclassui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class InteractiveClassUI {

    public static void enterRoom(Context context, String code, String name, LiveRoomEnterListener listener) {
        if (TextUtils.isEmpty(code)) {
            listener.onError("参加码为空");
            return;
        }
        Toast.makeText(context, "已进入小班课 " + code, Toast.LENGTH_SHORT).show();
    }

    public interface LiveRoomEnterListener {
        void onError(String msg);
    }
}
