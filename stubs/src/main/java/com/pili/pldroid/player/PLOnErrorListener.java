// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnErrorListener), written for this project:
// told when the media can't be opened; return true if handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
