package com.iqiyi.videoview.player;

/** Told of the player's ad events; a host overrides the ones it cares about. */
public abstract class QiyiAdListener {
}
