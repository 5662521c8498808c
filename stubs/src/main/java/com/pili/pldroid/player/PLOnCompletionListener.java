// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnCompletionListener), written for this
// project: told when playback reaches the end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
