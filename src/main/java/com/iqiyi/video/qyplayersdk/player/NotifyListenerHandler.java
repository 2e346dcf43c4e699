/*
 * Delivers player events to registered listeners on the main thread, with a hold mode that buffers
 * events until the player allows callbacks. Senders post Messages whose what code selects the
 * event and whose obj carries its payload, and every timed send passes through sendMessageAtTime.
 * While hangUp is true, which it is from construction, messages wait in a local deque, with older
 * progress and buffering-end messages dropped and show-view messages placed first. When
 * notifyConfigChanged turns hang-up off, setHangUp resends the held messages in deque order.
 * handleMessage unpacks each payload and calls a dispatch method that skips absent listeners, and
 * release detaches all of them.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.Predicate;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

import app.playerlog.PlayerLogger;
import app.player2.PlayerError2;
import player.model.FrameInfo;
import player.config.ControlConfigObserver;
import contentbuy.ContentBuy;

/**
 * Extends Handler so events cross threads through the main looper, and observes control config so
 * callback holding can be switched at run time.
 */
public class NotifyListenerHandler extends Handler implements ControlConfigObserver {
    /**
     * Packs a boolean and two same-typed values into one msg.obj. Types 15 and 18 read flag as the
     * switch result, while types 54 and 55 ignore flag and take their code from msg.arg1 instead.
     */
    static class FlaggedPair<T> {
        final boolean flag;
        final T first;
        final T second;

        public FlaggedPair(boolean flag, T first, T second) {
            this.flag = flag;
            this.first = first;
            this.second = second;
        }
    }

    /**
     * The eventType value inside a type 22 Bundle that marks the message as a show-view event,
     * which sendMessageAtTime moves ahead of other messages.
     */
    private static final int EVENT_TYPE_SHOWVIEW_EVENT = 7;
    /**
     * Log prefix that embeds the player tag, so a player tag of A gives the prefix {Id:A}
     * {NotifyListenerHandler}.
     */
    private final String tag;

    public NotifyListenerHandler(String playerTag) {
        // Binding to the main looper makes every dispatch method run on the main thread, whichever
        // thread sent the message.
        super(Looper.getMainLooper());
        tag = "{Id:" + playerTag + "} {NotifyListenerHandler}";
    }

    // 挂起期间暂存的消息
    private LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     * Starts true, so every message sent before the first config change that turns hang-up off is
     * held in messageQueue. It is volatile because senders on other threads read it.
     */
    private volatile boolean hangUp = true;

    /**
     * Empties only the held deque; messages already passed to the Android queue stay there.
     */
    public void clearMessages() {
        messageQueue.clear();
    }

    /**
     * While hung up, only the first held message of this type is removed because the loop stops at
     * the first match. A deque of 5, 20, 5 becomes 20, 5. When not hung up, removeMessages drops
     * every queued message of this type.
     */
    public void removePendingMessage(int messageType) {
        if (this.hangUp) {
            Message msg = null;
            for (Message m : messageQueue) {
                if (m.what == messageType) {
                    msg = m;
                    break;
                }
            }
            if (msg != null) {
                messageQueue.remove(msg);
            }
        } else {
            removeMessages(messageType);
        }
    }

    /**
     * Skips the dedup and priority rules of sendMessageAtTime. While hung up, the message goes to
     * the head of the deque and the result is always true.
     */
    public boolean sendMessageAtFront(Message msg) {
        if (this.hangUp) {
            messageQueue.offerFirst(msg);
            return true;
        } else {
            return sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Switching hang-up on moves nothing back from the Android queue; only later sends are held.
     */
    private void setHangUp(boolean hangUp) {
        PlayerLogger.e("PLAY_SDK", tag, "hangup:", hangUp);
        this.hangUp = hangUp;
        // The flag is cleared before draining, so each resent message goes through
        // sendMessageAtTime in the running state, because sendToTarget ends in this handler's
        // sendMessageAtTime. Critical or show-view messages can therefore still jump ahead of ones
        // resent before them.
        if (!this.hangUp) {
            Message msg;
            while ((msg = messageQueue.poll()) != null) {
                // A held message with no target handler cannot be resent with sendToTarget, so it
                // is dropped.
                if (msg.getTarget() == null) {
                    continue;
                }
                msg.sendToTarget();
            }
        }
    }

    /**
     * Listener fields are package-visible, with setters below for the private ones. Any of them
     * may be null, and the matching dispatch method then does nothing.
     */
    IOnPreparedListener preparedListener;
    IPlayerHandlerListener handlerListener;
    private IFetchPlayInfoCallback fetchPlayInfoCallback;
    IOnBufferingUpdateListener bufferingUpdateListener;
    IOnCompletionListener completionListener;
    IOnErrorListener errorListener;
    IOnSeekListener seekListener;
    IOnVideoSizeChangedListener videoSizeChangedListener;
    ITrialWatchingListener trialWatchingListener;
    ILiveListener liveListener;
    IOnTrackInfoUpdateListener trackInfoUpdateListener;
    IAdStateListener adStateListener;
    private IOnMovieStartListener movieStartListener;
    private IOnRemoveLoadingListener removeLoadingListener;
    IOnMovieStartWithParamListener movieStartWithParamListener;
    IPreloadSuccessListener preloadSuccessListener;
    IVideoProgressListener videoProgressListener;
    IPlayStateListener playStateListener;
    IPlayDataListener playDataListener;
    IOnInitListener initListener;
    IContentBuyListener contentBuyListener;
    ISurfaceListener surfaceListener;
    ICupidAdStateListener priveMexStateListener;
    IBusinessLogicListener businessLogicListener;
    IPlayerInfoChangeListener playerInfoChangeListener;
    InnerBussinessListener innerBussinessListener;
    IOnErrorInterceptor errorInterceptor;
    ICapturePictureListener capturePictureListener;
    /**
     * Checked before errorListener in both error paths; a true result from it stops the matching
     * errorListener callback.
     */
    ContentBuy errorCallback;

    public void setFetchPlayInfoCallback(IFetchPlayInfoCallback fetchPlayInfoCallback) {
        this.fetchPlayInfoCallback = fetchPlayInfoCallback;
    }

    public void setMovieStartListener(IOnMovieStartListener movieStartListener) {
        this.movieStartListener = movieStartListener;
    }

    public void setMovieStartWithParamListener(IOnMovieStartWithParamListener listener) {
        movieStartWithParamListener = listener;
    }

    public void setRemoveLoadingListener(IOnRemoveLoadingListener removeLoadingListener) {
        this.removeLoadingListener = removeLoadingListener;
    }

    /**
     * The what code fixes the type of msg.obj, so a sender that pairs a code with a different
     * payload gets a ClassCastException here. Codes 19, 28, 29, 34, 40, 51 and any above 62 are
     * logged and ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        PlayerLogger.w("PLAY_SDK", tag, String.valueOf(msg.what));
        switch (msg.what) {
            case 1:
                dispatchAdStateChange((PriveMexState) msg.obj);
                break;
            case 2:
                dispatchTrialWatchingStart((TrialWatchingData) msg.obj);
                break;
            case 3:
                dispatchEpisodeMessage(msg.arg1, (String) msg.obj);
                break;
            case 4:
                Pair<Integer, String> liveStreamCallback = (Pair<Integer, String>) msg.obj;
                dispatchLiveStreamCallback(liveStreamCallback.first, liveStreamCallback.second);
                break;
            case 5:
                // The Boolean is unboxed, so a null payload for type 5 throws.
                dispatchBufferingUpdate((Boolean) msg.obj);
                break;
            case 6:
                dispatchCompletion();
                break;
            case 7:
                dispatchError((PlayerError) msg.obj);
                break;
            case 8:
                // The payload is optional for type 8. Anything but a String, including null, is
                // passed on as an empty vvid.
                dispatchMovieStart(msg.obj instanceof String ? (String) msg.obj : "");
                break;
            case 9:
                dispatchPrepared();
                break;
            case 10:
                dispatchSeekBegin();
                break;
            case 11:
                dispatchSeekComplete();
                break;
            case 12:
                Pair<Integer, Integer> videoSize = (Pair<Integer, Integer>) msg.obj;
                dispatchVideoSizeChanged(videoSize.first, videoSize.second);
                break;
            case 13:
                dispatchPreviousVideoCompletion();
                break;
            case 14:
                dispatchNextVideoPrepareStart();
                break;
            case 15:
                FlaggedPair<PlayerRate> rate = (FlaggedPair<PlayerRate>) msg.obj;
                dispatchRateChange(rate.flag, rate.first, rate.second);
                break;
            case 16:
                dispatchSubtitleChanged((Subtitle) msg.obj);
                break;
            case 17:
                dispatchShowSubtitle((String) msg.obj);
                break;
            case 18:
                FlaggedPair<AudioTrack> audioTrack = (FlaggedPair<AudioTrack>) msg.obj;
                dispatchAudioTrackChange(audioTrack.flag, audioTrack.first, audioTrack.second);
                break;
            case 20:
                dispatchProgressChanged((Long) msg.obj);
                break;
            case 21:
                Pair<Boolean, String> concurrentTip = (Pair<Boolean, String>) msg.obj;
                dispatchConcurrentTip(concurrentTip.first, concurrentTip.second);
                break;
            case 22:
                Bundle businessEvent = (Bundle) msg.obj;
                // Bundle.getInt gives 0 when eventType is missing, and a missing data or tag
                // string arrives as null.
                dispatchBusinessEvent(
                        businessEvent.getInt("eventType"),
                        businessEvent.getString("data"),
                        businessEvent.getString("tag")
                );
                break;
            case 23:
                dispatchShowOrHideLoading((Boolean) msg.obj);
                break;
            case 24:
                dispatchTrialWatchingEnd();
                break;
            case 25:
                dispatchShowLiveTrialWatchingCountdown();
                break;
            case 26:
                dispatchPlaying();
                break;
            case 27:
                dispatchPaused();
                break;
            case 30:
                dispatchAudioData((FrameInfo) msg.obj);
                break;
            case 31:
                dispatchPriveMexStateChange((PriveMexState) msg.obj);
                break;
            case 32:
                dispatchCommonUserData((CommonUserData) msg.obj);
                break;
            case 33:
                dispatchNextPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case 35:
                dispatchCurrentPlayDetailSuccess((PlayerInfo) msg.obj);
                break;
            case 36:
                Pair<Integer, String> fail = (Pair<Integer, String>) msg.obj;
                dispatchCurrentPlayDetailFail(fail.first, fail.second);
                break;
            case 37:
                dispatchCurrentPlayConditionSuccess((PlayerInfo) msg.obj);
                break;
            case 38:
                Pair<Integer, String> playConditionFail = (Pair<Integer, String>) msg.obj;
                dispatchCurrentPlayConditionFail(playConditionFail.first, playConditionFail.second);
                break;
            case 39:
                dispatchStopped();
                break;
            case 41:
                dispatchCapturePicture((Bitmap) msg.obj);
                break;
            case 42:
                Pair<Integer, Integer> surfaceSize = (Pair<Integer, Integer>) msg.obj;
                dispatchSurfaceCreate(surfaceSize.first, surfaceSize.second);
                break;
            case 43:
                Pair<Integer, Integer> surfaceSizeChanged = (Pair<Integer, Integer>) msg.obj;
                dispatchSurfaceChanged(surfaceSizeChanged.first, surfaceSizeChanged.second);
                break;
            case 44:
                dispatchSurfaceDestroy();
                break;
            case 45:
                dispatchNextMovieRequest();
                break;
            case 46:
                dispatchErrorV2((PlayerError2) msg.obj);
                break;
            case 47:
                dispatchInitFinish();
                break;
            case 48:
                Pair<Integer, Integer> pingbackPair = (Pair<Integer, Integer>) msg.obj;
                dispatchSendPingback(pingbackPair.first, pingbackPair.second);
                break;
            case 49:
                dispatchPrepareMovie((Long) msg.obj);
                break;
            case 50:
                dispatchSetNextMovie((Long) msg.obj);
                break;
            case 52:
                dispatchShowSubtitlePair((Pair<String, Integer>) msg.obj);
                break;
            case 53:
                dispatchPlayerInfoChanged((PlayerInfo) msg.obj);
                break;
            case 54:
                FlaggedPair<PlayerRate> rateFail = (FlaggedPair<PlayerRate>) msg.obj;
                // For rate and audio-track failures, the failure code travels in arg1, and flag in
                // the FlaggedPair is never read.
                dispatchRateChangeFail(msg.arg1, rateFail.first, rateFail.second);
                break;
            case 55:
                FlaggedPair<AudioTrack> audioTrackFail = (FlaggedPair<AudioTrack>) msg.obj;
                dispatchAudioTrackChangeFail(msg.arg1, audioTrackFail.first, audioTrackFail.second);
                break;
            case 56:
                dispatchSubtitleParserError();
                break;
            case 57:
                Pair<Integer, Integer> surfaceCreateQueueFront = (Pair<Integer, Integer>) msg.obj;
                dispatchSurfaceCreateQueueFront(surfaceCreateQueueFront.first, surfaceCreateQueueFront.second);
                break;
            case 58:
                dispatchRemoveLoading((String) msg.obj);
                break;
            case 59:
                dispatchSetMute((Boolean) msg.obj);
                break;
            case 60:
                dispatchRenderSuccess((String) msg.obj);
                break;
            case 61:
                dispatchSurfaceLayoutParamsChanged();
                break;
            case 62:
                dispatchMoviePlayingAfterAd();
                break;
        }
    }

    /**
     * Fifteen event types, covering ad state, start, prepare, size, loading, playing, init, errors
     * and surface changes, may skip to the front of the Android queue when nothing else is
     * pending.
     */
    private boolean isCriticalMessage(int messageType) {
        return (messageType == 1
                || messageType == 22
                || messageType == 31
                || messageType == 6
                || messageType == 8
                || messageType == 9
                || messageType == 12
                || messageType == 23
                || messageType == 26
                || messageType == 47
                || messageType == 49
                || messageType == 46
                || messageType == 42
                || messageType == 43
                || messageType == 44);
    }

    /**
     * Scans only types 1 to 56, so a pending message of type 57 or above does not count as
     * pending. Each hasMessages call walks the Android queue, so a true result costs 56 walks.
     */
    private boolean hasNoPendingMessages() {
        for (int message = 1; message < 57; message++) {
            if (hasMessages(message)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handler's sendMessage, sendMessageDelayed and sendEmptyMessage variants all end here, but
     * sendMessageAtFrontOfQueue does not. For example, a type 9 message sent while running with
     * nothing of types 1 to 56 pending goes straight to the queue front; the same message sent
     * while hung up joins the tail of the deque.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        boolean postSuccess;
        boolean showMessage = false;
        // These casts run for every message before the hang-up check. A type 22 message must carry
        // a Bundle and a type 31 message a PriveMexState; null or any other payload throws here.
        if ((msg.what == 22
                && ((Bundle) msg.obj).getInt("eventType") == EVENT_TYPE_SHOWVIEW_EVENT)) {
            // Show-view priority applies to a type 22 Bundle whose eventType is 7, or to a type 31
            // state whose ad type is 0.
            showMessage = true;
        } else if (msg.what == 31
                && ((PriveMexState) msg.obj).getAdType() == 0) {
            showMessage = true;
        }

        if (this.hangUp) {
            if (msg.what == 20) {
                // Only the newest held progress message survives. A deque of 20 at 1000 ms, then
                // 9, then 20 at 2000 ms, followed by a new 20 at 3000 ms, becomes 9 and then 20 at
                // 3000 ms.
                removeMessagesWhat(msg.what);
            } else if (msg.what == 5) {
                // Type 5 must carry a Boolean here. A buffering end removes every queued type 5
                // and is then queued itself, so the listener always leaves the buffering state.
                // A buffering start is queued as usual.
                boolean isBuffering = (Boolean) msg.obj;
                if (!isBuffering) {
                    removeMessagesWhat(msg.what);
                }
            }
        }

        // 如果Handler 等待则丢到队列
        if (this.hangUp) {
            // 需要优先处理的消息放到队首
            if (showMessage) {
                // offerFirst puts each show-view message ahead of any held before it, so two
                // show-view messages A then B resend as B, A.
                this.messageQueue.offerFirst(msg);
                postSuccess = true;
            } else {
                // The deque is unbounded, so offer does not fail for lack of space.
                postSuccess = this.messageQueue.offer(msg);
            }
        } else {
            // 检查当前的消息是否关键消息，如果关键并且没有待处理消息，则立即处理。
            if (this.isCriticalMessage(msg.what) && this.hasNoPendingMessages()) {
                // Sending at the front ignores uptimeMillis, so a delayed critical message is
                // delivered without its delay.
                postSuccess = super.sendMessageAtFrontOfQueue(msg);
            } else if (showMessage) {
                // A time of 0 sorts this message before every queued message with a later time,
                // and any requested delay is dropped.
                postSuccess = super.sendMessageAtTime(msg, 0);
            } else {
                postSuccess = super.sendMessageAtTime(msg, uptimeMillis);
            }
        }
        return postSuccess;
    }

    /**
     * Removes every held message with this what code and reports whether any was removed. removeIf
     * is used only from API level N, where the collection default methods exist; older levels use
     * the iterator, which gives the same result.
     */
    private boolean removeMessagesWhat(int msgWhat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.messageQueue.removeIf(new Predicate<Message>() {
                @Override
                public boolean test(Message msg) {
                    return msg.what == msgWhat;
                }
            });
        } else {
            boolean removeHasResult = false;
            Iterator<Message> msg = this.messageQueue.iterator();
            while (msg.hasNext()) {
                if (msg.next().what == msgWhat) {
                    msg.remove();
                    removeHasResult = true;
                }
            }
            return removeHasResult;
        }
    }

    /**
     * isIgnoreHangUp only blocks turning hang-up on: hang-up true with ignore true leaves the
     * state unchanged, hang-up true with ignore false holds messages, and hang-up false always
     * releases and resends the held ones.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config) {
        boolean hangup = config.isHangUpCallback();
        if (config.isIgnoreHangUp() && hangup) {
            return;
        }
        setHangUp(hangup);
    }

    /**
     * After this, any message that still arrives is consumed with no callback, because every
     * cleared listener is skipped. Messages held in the deque are not touched here; clearMessages
     * empties those.
     */
    public void release() {
        preparedListener = null;
        handlerListener = null;
        fetchPlayInfoCallback = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        seekListener = null;
        videoSizeChangedListener = null;
        trialWatchingListener = null;
        liveListener = null;
        trackInfoUpdateListener = null;
        adStateListener = null;
        movieStartListener = null;
        movieStartWithParamListener = null;
        preloadSuccessListener = null;
        videoProgressListener = null;
        playStateListener = null;
        playDataListener = null;
        initListener = null;
        contentBuyListener = null;
        surfaceListener = null;
        priveMexStateListener = null;
        businessLogicListener = null;
        playerInfoChangeListener = null;
        innerBussinessListener = null;
        errorInterceptor = null;
        errorCallback = null;

        // A null token removes every pending message and posted Runnable of this handler from the
        // Android queue.
        removeCallbacksAndMessages(null);
    }

    /**
     * Like every dispatch method below, this runs from handleMessage on the main thread and does
     * nothing when its listener is null.
     */
    private void dispatchPrepared() {
        if (preparedListener != null) {
            this.preparedListener.onPrepared();
        }
    }

    private void dispatchPlayerInfoChanged(PlayerInfo playerInfo) {
        if (playerInfoChangeListener != null) {
            playerInfoChangeListener.onPlayerInfoChanged(playerInfo);
        }
    }

    private void dispatchBufferingUpdate(boolean isBuffering) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(isBuffering);
        }
    }

    private void dispatchEpisodeMessage(int status, String message) {
        if (liveListener != null) {
            liveListener.onEpisodeMessage(status, message);
        }
    }

    private void dispatchLiveStreamCallback(int private_status, String status) {
        if (liveListener != null) {
            liveListener.onLiveStreamCallback(private_status, status);
        }
    }

    private void dispatchSetMute(boolean isMute) {
        if (businessLogicListener != null) {
            businessLogicListener.onSetMute(isMute);
        }
    }

    private void dispatchSeekBegin() {
        if (seekListener != null) {
            seekListener.onSeekBegin();
        }
    }

    /**
     * Fields are passed in the positional order the listener method takes. The FrameInfo must be
     * non-null whenever trackInfoUpdateListener is set.
     */
    private void dispatchAudioData(FrameInfo info) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onGetAudioData(
                    info.getWidth(), info.getData(), info.getHeight(),
                    info.getBitrate(), info.getRotation(), info.getScale(),
                    info.getPosition(), info.getDuration()
            );
        }
    }

    private void dispatchSeekComplete() {
        if (seekListener != null) {
            seekListener.onSeekComplete();
        }
    }

    /**
     * Type 45 calls the no-argument onSetNextMovie, while type 50 in dispatchSetNextMovie passes a
     * tvid.
     */
    private void dispatchNextMovieRequest() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie();
        }
    }

    private void dispatchPrepareMovie(long tvid) {
        if (preparedListener != null) {
            preparedListener.onPrepareMovie(tvid);
        }
    }

    private void dispatchSetNextMovie(long tvid) {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onSetNextMovie(tvid);
        }
    }

    private void dispatchSurfaceDestroy() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroy();
        }
    }

    /**
     * The no-argument listener is called first and the vvid listener second, and both fire for the
     * same event.
     */
    private void dispatchMovieStart(String vvid) {
        if (movieStartListener != null) {
            movieStartListener.onMovieStart();
        }
        if (movieStartWithParamListener != null) {
            movieStartWithParamListener.onMovieStart(vvid);
        }
    }

    private void dispatchInitFinish() {
        if (initListener != null) {
            initListener.onInitFinish();
        }
    }

    /**
     * Type 52 sends the text with an integer in a Pair; type 17 sends the text alone through
     * dispatchShowSubtitle.
     */
    private void dispatchShowSubtitlePair(Pair<String, Integer> info) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(info.first, info.second);
        }
    }

    private void dispatchSurfaceCreateQueueFront(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreateQueueFront(width, height);
        }
    }

    private void dispatchSendPingback(Integer paramInt1, Integer paramInt2) {
        if (businessLogicListener != null) {
            businessLogicListener.onSendPingback(paramInt1, paramInt2);
        }
    }

    private void dispatchRemoveLoading(String tvid) {
        if (removeLoadingListener != null) {
            removeLoadingListener.onRemoveLoading(tvid);
        }
    }

    private void dispatchSurfaceCreate(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreate(width, height);
        }
    }

    private void dispatchVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    private void dispatchSurfaceChanged(int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(width, height);
        }
    }

    private void dispatchShowOrHideLoading(boolean isLoading) {
        if (businessLogicListener != null) {
            businessLogicListener.showOrHideLoading(isLoading);
        }
    }

    private void dispatchPriveMexStateChange(PriveMexState adState) {
        if (priveMexStateListener != null) {
            priveMexStateListener.onPlayerPriveMexStateChange(adState);
        }
    }

    /**
     * Type 61 carries no payload, so the listener receives no size.
     */
    private void dispatchSurfaceLayoutParamsChanged() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceLayoutParamsChanged();
        }
    }

    @SuppressLint("WrongConstant")
    private void dispatchAdStateChange(PriveMexState adState) {
        // The only dispatch method that checks its payload for null; a type 1 message with a null
        // state is dropped.
        if (adStateListener != null && adState != null) {
            adStateListener.onAdStateChange(adState.getAdState());
        }
    }

    private void dispatchSubtitleParserError() {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onSubtitleParserError();
        }
    }

    private void dispatchRateChangeFail(int rate,
                                        PlayerRate oldRate,
                                        PlayerRate currentRate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChangeFail(rate, oldRate, currentRate);
        }
    }

    private void dispatchConcurrentTip(boolean isConcurrentError, String code) {
        if (businessLogicListener != null) {
            businessLogicListener.onConcurrentTip(isConcurrentError, code);
        }
    }

    /**
     * playDataListener gets the whole object, and innerBussinessListener gets its four parts
     * unpacked, which requires userData to be non-null whenever that listener is set.
     */
    private void dispatchCommonUserData(CommonUserData userData) {
        if (playDataListener != null) {
            playDataListener.onGotCommonUserData(userData);
        }
        if (innerBussinessListener != null) {
            innerBussinessListener.onGotCommonUserData(
                    userData.getUserDataType(), userData.getData(),
                    userData.getDataSize(), userData.getDataDescritionJson());
        }
    }

    private void dispatchRateChange(boolean isSwitchSuccess,
                                    PlayerRate oldRate,
                                    PlayerRate currentRate) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onRateChange(isSwitchSuccess, oldRate, currentRate);
        }
    }

    private void dispatchTrialWatchingStart(TrialWatchingData data) {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingStart(data);
        }
    }

    private void dispatchTrialWatchingEnd() {
        if (trialWatchingListener != null) {
            trialWatchingListener.onTrialWatchingEnd();
        }
    }

    private void dispatchShowLiveTrialWatchingCountdown() {
        if (trialWatchingListener != null) {
            trialWatchingListener.showLiveTrialWatchingCountdown();
        }
    }

    /**
     * The four fetch success and fail methods share fetchPlayInfoCallback; each fail variant
     * unpacks a code and reason Pair in handleMessage first.
     */
    private void dispatchNextPlayDetailSuccess(PlayerInfo playerInfo) {
        if (this.fetchPlayInfoCallback != null) {
            this.fetchPlayInfoCallback.fetchNextPlayDetailSuccess(playerInfo);
        }
    }

    private void dispatchProgressChanged(long currentPosition) {
        if (videoProgressListener != null) {
            videoProgressListener.onProgressChanged(currentPosition);
        }
    }

    private void dispatchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
        if (this.fetchPlayInfoCallback != null) {
            this.fetchPlayInfoCallback.fetchCurrentPlayConditionSuccess(playerInfo);
        }
    }

    private void dispatchAudioTrackChangeFail(int track, AudioTrack oldTrack, AudioTrack newTrack) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChangeFail(track, oldTrack, newTrack);
        }
    }

    private void dispatchStopped() {
        if (playStateListener != null) {
            playStateListener.onStopped();
        }
    }

    private void dispatchCurrentPlayConditionFail(Integer code, String reason) {
        if (this.fetchPlayInfoCallback != null) {
            this.fetchPlayInfoCallback.fetchCurrentPlayConditionFail(code, reason);
        }
    }

    private void dispatchCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void dispatchCurrentPlayDetailFail(Integer code, String reason) {
        if (this.fetchPlayInfoCallback != null) {
            this.fetchPlayInfoCallback.fetchCurrentPlayDetailFail(code, reason);
        }
    }

    private void dispatchSubtitleChanged(Subtitle subtitle) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onSubtitleChanged(subtitle);
        }
    }

    private void dispatchPreviousVideoCompletion() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onPreviousVideoCompletion();
        }
    }

    private void dispatchNextVideoPrepareStart() {
        if (preloadSuccessListener != null) {
            preloadSuccessListener.onNextVideoPrepareStart();
        }
    }

    /**
     * errorCallback gets the error first. When it returns true, errorListener.onError is skipped;
     * when errorCallback is null, isError stays false and the listener always runs. The error must
     * be non-null if errorCallback is set.
     */
    private void dispatchError(PlayerError error) {
        boolean isError = false;
        if (errorCallback != null) {
            isError = errorCallback.onErrorCallback(error, error.isNeedReceiveUnlockError());
        }
        if (errorListener != null && !isError) {
            errorListener.onError(error);
        }
    }

    /**
     * onErrorV2WithoutIntercept runs before interception and so is never suppressed. With both
     * hooks set and errorCallback returning true, the listener gets only that first call;
     * returning false gives it both calls.
     */
    private void dispatchErrorV2(PlayerError2 error) {
        if (errorListener != null) {
            errorListener.onErrorV2WithoutIntercept(error);
        }
        boolean isError = false;
        if (errorCallback != null) {
            isError = errorCallback.onErrorV2Callback(error, error.isFatal());
        }
        if (errorListener != null && !isError) {
            errorListener.onErrorV2(error);
        }
    }

    private void dispatchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        if (this.fetchPlayInfoCallback != null) {
            this.fetchPlayInfoCallback.fetchCurrentPlayDetailSuccess(playerInfo);
        }
    }

    private void dispatchShowSubtitle(String subtitle) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onShowSubtitle(subtitle);
        }
    }

    /**
     * The capture listener is one-shot: it is cleared after each delivery, even when it was
     * already null, so every capture needs a new listener.
     */
    private void dispatchCapturePicture(Bitmap bitmap) {
        if (capturePictureListener != null) {
            capturePictureListener.onCapturePicture(bitmap);
        }
        capturePictureListener = null;
    }

    private void dispatchPlaying() {
        if (playStateListener != null) {
            playStateListener.onPlaying();
        }
    }

    private void dispatchPaused() {
        if (playStateListener != null) {
            playStateListener.onPaused();
        }
    }

    private void dispatchAudioTrackChange(boolean isSwitchSuccess,
                                          AudioTrack oldTrack,
                                          AudioTrack currentTrack) {
        if (trackInfoUpdateListener != null) {
            trackInfoUpdateListener.onAudioTrackChange(isSwitchSuccess, oldTrack, currentTrack);
        }
    }

    private void dispatchRenderSuccess(String tvid) {
        if (removeLoadingListener != null) {
            removeLoadingListener.onRenderSuccess(tvid);
        }
    }

    /**
     * Both overloads are called, the two-argument one first; the third value comes from the Bundle
     * key tag and reaches only the three-argument overload.
     */
    private void dispatchBusinessEvent(int type, String data, String radius) {
        if (businessLogicListener != null) {
            businessLogicListener.onBusinessEvent(type, data);
        }
        if (businessLogicListener != null) {
            businessLogicListener.onBusinessEvent(type, data, radius);
        }
    }

    /**
     * Type 62 goes to playStateListener like the playing, paused and stopped events, with no
     * payload.
     */
    private void dispatchMoviePlayingAfterAd() {
        if (playStateListener != null) {
            playStateListener.onMoviePlayingAfterAd();
        }
    }
}
