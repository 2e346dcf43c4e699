/*
 * Shares one BroadcastReceiver per action among all the card video managers that ask for that
 * action, and forwards battery and interrupt broadcasts to them. Registration, unregistration and
 * intent handling are all posted to the broadcast worker handler. Per-manager view updates are
 * posted to the main looper. mListenerMap holds the managers for each action and mReceiverMap
 * holds the single receiver registered for it. A receiver goes to the application context for
 * system broadcasts and to LocalBroadcastManager otherwise, and it is unregistered once no manager
 * is left on its action.
 */
package org.velreren.android.card.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

public class CardVideoBroadcastReceiver {
    /**
     * Extra keys and the local action that onReceive reads; an interrupt broadcast is only
     * dispatched when the KEY_MAIN_ACTIVITY extra is true.
     */
    public static final String KEY_MAIN_ACTIVITY = "KEY_MAIN_ACTIVITY";
    public static final String KEY_INTERRUTP_SCROLL_PLAY = "KEY_INTERRUTP_SCROLL_PLAY";
    public static final String ACTION_INTERRUPT_VIDEO_PLAYING = "ACTION_INTERRUPT_VIDEO_PLAYING";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CardVideoBroadcastReceiver sInstance;

    /**
     * Maps each action to the managers that want it. The lists are plain LinkedLists, so inside
     * this class they are only changed or iterated from runnables posted to mWorkerHanlder.
     */
    private ConcurrentHashMap<String, List<ICardVideoManager>> mListenerMap = new ConcurrentHashMap<>();
    /**
     * Maps each action to its one receiver. An entry is added only after registration and removed
     * only after unregistration returns without throwing.
     */
    private ConcurrentHashMap<String, VideoBroadcastReceiver> mReceiverMap = new ConcurrentHashMap<>();

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep a
     * shorter-lived context alive.
     */
    private Context mAppContext;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the instance is created; while it is null, registration and unregistration do
     * nothing.
     */
    private IHandler mWorkerHanlder = CardWorkerThreadManager.getBroadcastWorkHandler();

    private CardVideoBroadcastReceiver() {
    }

    private CardVideoBroadcastReceiver(Context mAppContext) {
        this();
        this.mAppContext = mAppContext.getApplicationContext();
    }

    /**
     * The first call with a non-null context creates the instance, and any earlier call returns
     * null. Later calls ignore their context, and synchronized keeps two threads from both
     * creating one.
     */
    public synchronized static CardVideoBroadcastReceiver getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new CardVideoBroadcastReceiver(context);
        }
        return sInstance;
    }

    /**
     * There is one instance per action; it remembers that action and which registry it was added
     * to, so it can be removed from the same one.
     */
    class VideoBroadcastReceiver extends BroadcastReceiver {

        private String mAction;
        private boolean mSystem;

        public VideoBroadcastReceiver(String action, boolean system) {
            this.mAction = action;
            this.mSystem = system;
        }

        /**
         * Filters on its own action only; an empty action gives null, and registerBroadcast then
         * registers nothing and stores no map entry.
         */
        public IntentFilter buildIntentFilter() {
            if (TextUtils.isEmpty(mAction)) {
                return null;
            }
            return new IntentFilter(mAction);
        }

        /**
         * unRegisterBroadcast uses this flag to pick the application context or
         * LocalBroadcastManager.
         */
        public boolean isSystemBroadcast() {
            return mSystem;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            mWorkerHanlder.post(new Runnable() {
                @Override
                public void run() {
                    CardVideoBroadcastReceiver.this.onReceive(mAction, intent);
                }
            });
        }
    }

    /**
     * Runs on the worker handler. For a battery intent, a missing level defaults to 0 and a
     * missing scale to 100.
     */
    private void onReceive(String action, Intent intent) {
        if (android.content.Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // A level above the scale is divided by ten: level 1000 with scale 100 becomes 100,
            // but level 1500 becomes 150 and is still passed on above the scale.
            if (level > scale) {
                level = level / 10;
            }
            dispatchBatteryChanged(action, level, scale);
        } else if (ACTION_INTERRUPT_VIDEO_PLAYING.equals(action)) {
            boolean isMainActivity = intent.getBooleanExtra(KEY_MAIN_ACTIVITY, false);
            boolean isScrollPlay = intent.getBooleanExtra(KEY_INTERRUTP_SCROLL_PLAY, false);
            if (isMainActivity) {
                dispatchInterruptPlaying(action, isScrollPlay);
            }
        }
    }

    /**
     * Posts the work to the worker handler, so a call returns before the listener is listed or any
     * receiver is registered.
     */
    private void registerBroadcast(final ICardVideoManager listener, final IntentFilter filter, final boolean system) {
        if (mWorkerHanlder == null) {
            return;
        }
        mWorkerHanlder.post(new Runnable() {
            @Override
            public void run() {
                // A null listener, a null filter or a filter with no actions registers nothing.
                if (listener == null || filter == null || filter.countActions() == 0) {
                    return;
                }
                int size = filter.countActions();
                for (int index = 0; index < size; index++) {
                    String action = filter.getAction(index);
                    if (!TextUtils.isEmpty(action)) {
                        // Reuses any list already stored, including an empty one that
                        // unRegisterBroadcast left behind.
                        List<ICardVideoManager> list = mListenerMap.get(action);
                        if (list == null) {
                            list = new LinkedList<>();
                            mListenerMap.put(action, list);
                        }
                        // A listener registered twice is listed only once, so the single remove in
                        // unRegisterBroadcast clears it.
                        if (!list.contains(listener)) {
                            list.add(listener);
                        }
                        // When unRegisterBroadcast has removed the receiver for an action, a fresh
                        // receiver is created and registered here.
                        VideoBroadcastReceiver receiver = mReceiverMap.get(action);
                        if (receiver == null) {
                            //Only need register once
                            receiver = new VideoBroadcastReceiver(action, system);
                            IntentFilter intentFilter = receiver.buildIntentFilter();
                            if (intentFilter != null) {
                                // The system flag of the call that creates the receiver decides
                                // its registry; later calls for the same action with the other
                                // flag reuse that receiver.
                                if (system) {
                                    mAppContext.registerReceiver(receiver, intentFilter);
                                } else {
                                    LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver, intentFilter);
                                }
                                mReceiverMap.put(action, receiver);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts one main-thread runnable for each non-null manager listed under the action. Each
     * runnable reads the manager's current player when it runs, so it updates whichever player is
     * current at that moment.
     */
    protected void dispatchBatteryChanged(final String action, final int level, final int scale) {
        if (mUIHandler == null) {
            return;
        }
        List<ICardVideoManager> list = mListenerMap.get(action);
        if (CollectionUtils.valid(list)) {
            for (final ICardVideoManager manager : list) {
                if (manager == null) {
                    continue;
                }
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ICardVideoPlayer videoPlayer = manager.getCurrentPlayer();
                        // Returns without updating when there is no player, the player reports it
                        // cannot start, or it has no view.
                        if (videoPlayer == null || !videoPlayer.canStartPlayer()) {
                            return;
                        }
                        ICardVideoView videoView = videoPlayer.getCardVideoView();
                        if (videoView == null) {
                            return;
                        }
                        videoView.onBatteryUpdated(level, scale);
                    }
                });
            }
        }
    }

    /**
     * Looks up the managers listed under the action and posts one main-thread runnable for each
     * non-null manager.
     */
    protected void dispatchInterruptPlaying(final String action, final boolean isScrollPlay) {
        if (mUIHandler == null) {
            return;
        }
        List<ICardVideoManager> list = mListenerMap.get(action);
        if (CollectionUtils.valid(list)) {
            for (final ICardVideoManager manager : list) {
                if (manager == null) {
                    continue;
                }
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Works like registerSystemBroadcast, except a newly created receiver goes to
     * LocalBroadcastManager.
     */
    public void registerLocalBroadcast(ICardVideoManager listener, IntentFilter filter) {
        registerBroadcast(listener, filter, false);
    }

    public void registerSystemBroadcast(ICardVideoManager listener, IntentFilter filter) {
        registerBroadcast(listener, filter, true);
    }

    /**
     * Removes the listener from every action's list on the worker handler. It then unregisters the
     * receiver of each action whose list is now empty, or was already null or empty.
     */
    public void unRegisterBroadcast(final ICardVideoManager listener) {
        if (mWorkerHanlder == null) {
            return;
        }
        mWorkerHanlder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (CollectionUtils.isNullOrEmpty(mListenerMap)) {
                    return;
                }
                Iterator<Map.Entry<String, List<ICardVideoManager>>> iterator = mListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<ICardVideoManager>> entry = iterator.next();
                    List<ICardVideoManager> managers = entry.getValue();
                    // A list that still has managers after the removal keeps its receiver. An
                    // emptied list stays in mListenerMap with no entries.
                    if (!CollectionUtils.isNullOrEmpty(managers)) {
                        managers.remove(listener);
                        if (!CollectionUtils.isNullOrEmpty(managers)) {
                            continue;
                        }
                    }
                    String action = entry.getKey();
                    if (!TextUtils.isEmpty(action)) {
                        VideoBroadcastReceiver receiver = mReceiverMap.get(action);
                        if (receiver != null) {
                            // If unregistering throws, the receiver stays in mReceiverMap. The
                            // exception is rethrown when CardContext.isDebug() is true and
                            // swallowed otherwise.
                            try {
                                if (receiver.isSystemBroadcast()) {
                                    mAppContext.unregisterReceiver(receiver);
                                } else {
                                    LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(receiver);
                                }
                                mReceiverMap.remove(action);
                            } catch (Exception e) {
                                if (CardContext.isDebug()) {
                                    throw e;
                                }
                            }

                        }
                    }
                }
            }
        });
    }
}
