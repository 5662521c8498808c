// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnSeekCompleteListener), written for this
// project: told when a seekTo has been carried out.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
