package org.teldetix.video.player;

import android.util.SparseArray;

/**
 * Per player (keyed by its hash code): what kind of list the video plays from, whether a pre-roll
 * ad played and whether the video itself is prepared.
 */
public class PlayerManager {
    private static final SparseArray<PlayerManager> INSTANCES = new SparseArray<>();

    /** The list the video was started from. */
    public enum PlayType {
        EPISODE,
        ARROUNDVIDEO,
        GUESSYOULIKE,
        ALBUMSERIES,
        FOCUS,
        EDUCATION_PLAN
    }

    private final int mHashCode;
    private volatile PlayType mCurrentPlayType = PlayType.EPISODE;
    private volatile long mPlayFlag;
    private volatile boolean mAdPlaying;
    private volatile boolean mHasPreAd;
    private volatile boolean mPrepared;

    private PlayerManager(int hashCode) {
        mHashCode = hashCode;
    }

    public static PlayerManager getInstance(int hashCode) {
        synchronized (INSTANCES) {
            PlayerManager manager = INSTANCES.get(hashCode);
            if (manager == null) {
                manager = new PlayerManager(hashCode);
                INSTANCES.put(hashCode, manager);
            }
            return manager;
        }
    }

    public PlayType getCurrentPlayType() {
        return mCurrentPlayType;
    }

    public void setCurrentPlayType(PlayType playType) {
        mCurrentPlayType = playType;
    }

    public long getPlayFlag() {
        return mPlayFlag;
    }

    /** An ad is playing (true) or not; a pre-roll ad counts for hasPreAd. */
    public void setAdPlaying(boolean playing) {
        mAdPlaying = playing;
        if (playing && !mPrepared) {
            mHasPreAd = true;
        }
    }

    public void setPlayingPreAd(boolean playing) {
        mAdPlaying = playing;
        if (playing) {
            mHasPreAd = true;
        }
    }

    public boolean hasPreAd() {
        return mHasPreAd;
    }

    /** The video itself is prepared: no ad plays any more. */
    public void onPrepared() {
        mPrepared = true;
        mAdPlaying = false;
    }

    public void markPrepared() {
        onPrepared();
    }

    /** The video itself is under way (prepared and no ad playing). */
    public boolean isPlaying() {
        return mPrepared && !mAdPlaying;
    }

    /** The player is gone: its state is dropped. */
    public void release() {
        synchronized (INSTANCES) {
            INSTANCES.remove(mHashCode);
        }
    }
}
