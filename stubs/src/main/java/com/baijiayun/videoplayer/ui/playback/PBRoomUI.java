// Stand-in for the BaijiaYun playback UI SDK (com.baijiayun.videoplayer.ui.playback.PBRoomUI), written
// for this project. The real SDK opens the vendor's playback room; this one checks that a room id and
// token were given and reports with a toast that the playback room opened, or tells the failure
// listener what is missing.
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class PBRoomUI {

    /** config: player settings, none of which apply here (callers pass null). */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId, Object config,
                                   OnEnterPBRoomFailedListener listener) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(token)) {
            listener.onEnterPBRoomFailed("回放房间号或token为空");
            return;
        }
        Toast.makeText(context, "已进入回放房间 " + roomId, Toast.LENGTH_SHORT).show();
    }

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }
}
