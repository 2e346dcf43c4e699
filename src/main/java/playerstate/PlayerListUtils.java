/*
 * Static helpers that spread events over listener lists: lifecycle codes, playback event codes
 * with a parameter, and player state objects. Each dispatcher first asks a listener whether it
 * accepts the key, event or state. Only on true does it call the matching callback, walking the
 * list in order. selectByKeys picks observers out of a list by their observer name.
 */
package playerstate;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackListener;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleListener;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PlayerListUtils {


    /**
     * Returns the listeners whose observer name matches a key, in key order, and skips unknown
     * keys. Only BasePlayStateObserver entries are indexed. If two share a name the later one
     * wins, and a key given twice adds its listener twice. For example, observers named a and b
     * with keys b, x, a give [b, a]. Empty keys or an empty list give an immutable empty list, and
     * a null keys array throws.
     */
    public static List<PlayStateListener> selectByKeys(List<PlayStateListener> listeners, String... keys) {
        if (keys.length == 0 || listeners == null || listeners.isEmpty()) {
            return Collections.emptyList();
        }
        HashMap<String, PlayStateListener> listenerMap = new HashMap<>();
        for (int i = 0, size = listeners.size(); i < size; i++) {
            if (listeners.get(i) instanceof BasePlayStateObserver) {
                BasePlayStateObserver iViewPlayerEventHandler = (BasePlayStateObserver) listeners.get(i);
                listenerMap.put(iViewPlayerEventHandler.getObserverName(), iViewPlayerEventHandler);
            }
        }
        List<PlayStateListener> keysListeners = new ArrayList<>();
        for (String key : keys) {
            PlayStateListener iViewPlayerEventHandler = listenerMap.get(key);
            if (iViewPlayerEventHandler != null) {
                keysListeners.add(iViewPlayerEventHandler);
            }
        }
        return keysListeners;
    }

    /**
     * onKeyEvent filters each listener, and only on true does the code pick a callback: 1 create,
     * 2 start, 3 resume, 4 pause, 5 stop, 6 destroy. Any other code is still offered to onKeyEvent
     * but calls nothing.
     */
    public static void dispatchActivityEvent(List<ActivityLifecycleListener> lifecycleIvpListeners, int key) {
        for (ActivityLifecycleListener listener : lifecycleIvpListeners) {
            if (listener.onKeyEvent(key)) {
                switch (key) {
                    case 1:
                        listener.onActivityCreate();
                        break;
                    case 6:
                        listener.onDestroy();
                        break;
                    case 5:
                        listener.onActivityStop();
                        break;
                    case 4:
                        listener.onActivityPause();
                        break;
                    case 3:
                        listener.onActivityResume();
                        break;
                    case 2:
                        listener.onActivityStart();
                        break;
                }
            }
        }

    }

    /**
     * eventParams must match the event: 6 QYAdDataSource, 4 Long, 3 PriveMexState, 8 String, 2
     * Boolean, 5 a Pair of integers. Any other type throws ClassCastException. Events 1 and 7
     * ignore it.
     */
    public static void dispatchPlayerEvent(List<? extends AdPlaybackListener> listeners, int event, Object eventParams) {
        // onAdSkipRequested filters each listener here. The parameter is cast again for every
        // accepting listener, so a wrong type throws at the first one and stops the loop.
        for (AdPlaybackListener listener : listeners) {
            if (listener.onAdSkipRequested(event)) {
                switch (event) {
                    case 6:
                        listener.onAdDataSourceReady((QYAdDataSource) eventParams);
                        break;
                    case 7:
                        listener.onAdEnded();
                        break;
                    case 4:
                        listener.onAdProgress((Long) eventParams);
                        break;
                    case 3:
                        listener.onAdStateChanged((PriveMexState) eventParams);
                        break;
                    case 8:
                        listener.onAdVideoIdChanged((String) eventParams);
                        break;
                    case 1:
                        listener.onMovieStart();
                        break;
                    case 2:
                        // True calls onSeekComplete and false onSeekBegin; a null Boolean throws
                        // when unboxed.
                        if ((Boolean) eventParams) {
                            listener.onSeekComplete();
                        } else {
                            listener.onSeekBegin();
                        }
                        break;
                    case 5:
                        // A null pair sends nothing; otherwise first and second go to
                        // onSurfaceChanged in that order.
                        Pair<Integer, Integer> size = (Pair<Integer, Integer>) eventParams;
                        if (size != null) {
                            listener.onSurfaceChanged(size.first, size.second);
                        }
                        break;
                }
            }
        }

    }

    /**
     * A null state is ignored. For each accepting observer only the first true predicate fires,
     * tested in the order prepared, playing, paused, buffer, preload success, stopped. The state
     * is cast to the type that callback takes, and a state matching none reaches no callback.
     */
    public static void dispatchStateEvent(List<PlayStateListener> observers, BaseState state) {
        if (state == null) {
            return;
        }
        for (PlayStateListener observer : observers) {
            if (observer.handleState(state)) {
                if (state.isOnPrepared()) {
                    observer.onPrepared();
                } else if (state.isOnPlaying()) {
                    observer.onPlaying((Playing) state);
                } else if (state.isOnPaused()) {
                    observer.onPaused((Pause) state);
                } else if (state.isOnBuffer()) {
                    observer.onBuffering((Buffer) state);
                } else if (state.isOnPreloadSuccess()) {
                    observer.onPreloadSuccess();
                } else if (state.isOnStopped()) {
                    observer.onStopped((Stopped) state);
                }
            }
        }

    }

}
