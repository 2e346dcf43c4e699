package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;

/**
 * Where the observers of the player's business events register; it serves as an
 * AdListenerRegistry too (a plain AdPlaybackListener is registered through an observer that
 * passes everything on to it).
 */
public interface PlayerObserverRegistry extends AdListenerRegistry {
    void register(PlayerObserver observer);

    void unregister(PlayerObserver observer);

    @Override
    default void addAdListener(AdPlaybackListener listener) {
        if (listener != null) {
            register(listener instanceof PlayerObserver ? (PlayerObserver) listener : new ListenerObserver(listener));
        }
    }

    @Override
    default void removeAdListener(AdPlaybackListener listener) {
        if (listener != null) {
            unregister(listener instanceof PlayerObserver ? (PlayerObserver) listener : new ListenerObserver(listener));
        }
    }

    /** A PlayerObserver around an AdPlaybackListener; equal to any other around the same listener. */
    final class ListenerObserver implements PlayerObserver {
        private final AdPlaybackListener listener;

        ListenerObserver(AdPlaybackListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdStateChanged(PriveMexState state) {
            listener.onAdStateChanged(state);
        }

        @Override
        public void onAdProgress(long currentPos) {
            listener.onAdProgress(currentPos);
        }

        @Override
        public void onAdVideoIdChanged(String videoId) {
            listener.onAdVideoIdChanged(videoId);
        }

        @Override
        public void onAdEnded() {
            listener.onAdEnded();
        }

        @Override
        public boolean onAdSkipRequested(int type) {
            return listener.onAdSkipRequested(type);
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource dataSource) {
            listener.onAdDataSourceReady(dataSource);
        }

        @Override
        public void onSeekBegin() {
            listener.onSeekBegin();
        }

        @Override
        public void onSeekComplete() {
            listener.onSeekComplete();
        }

        @Override
        public void onMovieStart() {
            listener.onMovieStart();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            listener.onSurfaceChanged(width, height);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerObserver && ((ListenerObserver) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }
}
