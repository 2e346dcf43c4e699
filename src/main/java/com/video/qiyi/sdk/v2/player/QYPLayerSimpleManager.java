// Stand-in for the player SDK's store of shared simple players: a page puts its player under a key, another page takes it from there; the earlier holders are told of each share.
package com.video.qiyi.sdk.v2.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QYPLayerSimpleManager {

    /**
     * Told when a player is put under a key: listener is the one that put it, id the key.
     */
    public interface OnVideoPlayerSharedListener {
        void onShared(OnVideoPlayerSharedListener listener, String id);
    }

    private static final QYPLayerSimpleManager sInstance = new QYPLayerSimpleManager();

    private final Map<String, QYVideoPlayerSimple> mPlayers = new HashMap<>();
    private final List<OnVideoPlayerSharedListener> mListeners = new ArrayList<>();

    public static QYPLayerSimpleManager getInstance() {
        return sInstance;
    }

    public synchronized QYVideoPlayerSimple getVideoSimple(String key) {
        return mPlayers.get(key);
    }

    public void putVideoSimple(String key, QYVideoPlayerSimple player, OnVideoPlayerSharedListener listener) {
        List<OnVideoPlayerSharedListener> earlier;
        synchronized (this) {
            mPlayers.put(key, player);
            earlier = new ArrayList<>(mListeners);
            mListeners.remove(listener);
            if (listener != null) {
                mListeners.add(listener);
            }
        }
        for (OnVideoPlayerSharedListener other : earlier) {
            if (other != listener) {
                other.onShared(listener, key);
            }
        }
    }
}
