// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnInfoListener), written for this project:
// told of player events; the stand-in player sends MEDIA_INFO_PREPARED once a path is ready and
// MEDIA_INFO_PROGRESS (extra = position in ms) about once a second while playing.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_PREPARED = 200;
    int MEDIA_INFO_PROGRESS = 201;

    void onInfo(int what, int extra);
}
