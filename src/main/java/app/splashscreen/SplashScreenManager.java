/*
 * A singleton that implements the splash screen module API. It keeps registries of splash
 * callbacks and key listeners and fans splash events out to them. Most other queries and commands
 * go to ad, hot-launch, detail-video and runtime-flag helpers. Ad-start and finish notifications
 * from other threads are reposted to the main looper before the static *Internal methods broadcast
 * them. Every broadcast except animation-start first runs ensureAppInit, a one-time step. Static
 * flags stop a second ad-start broadcast and make sure a finish is signalled to the client module
 * even when no callback is registered.
 */
package app.splashscreen;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import ads.launch.HotLaunchAdHelper;
import com.velreren.video.qysplashscreen.ad.AdStatus;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.qysplashscreen.ad.AdsDelayMessageHandler;
import com.velreren.video.qysplashscreen.ad.CupidAdsFilesManager;
import com.velreren.video.qysplashscreen.ad.SplashAdUiLayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lifecycle.LifecycleInitializer;
import lifecycle.LifecycleObserver;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.speaker.base.ViewIds;
import org.velreren.video.module.api.ISplashCallback;
import org.velreren.video.module.api.ISplashKeyEventListener;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import detailvideo.DetailVideoManager;
import common.RuntimeFlags;

public class SplashScreenManager extends SplashScreenModule {

    /**
     * The field is volatile so the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile SplashScreenManager instance;
    /**
     * Becomes true after the first ensureAppInit. Every later call then returns at once.
     */
    private static boolean appInitialized;
    /**
     * Used only as the dummy value in both maps, which serve as concurrent sets keyed by the
     * listener itself.
     */
    private static final Object lock = new Object();
    /**
     * Becomes true once an ad-start broadcast has reached at least one callback. Nothing in this
     * class resets it.
     */
    private static boolean adStarted;
    /**
     * Becomes true when a finish reaches a callback or when the fallback message is sent. Nothing
     * in this class clears it.
     */
    private static boolean splashFinished;

    /**
     * The keys act as a set: registering the same callback twice leaves one entry, and iterating
     * while another thread adds or removes does not throw.
     */
    private Map<ISplashCallback, Object> callbacks = new ConcurrentHashMap<>();
    private Map<ISplashKeyEventListener, Object> keyEventListeners = new ConcurrentHashMap<>();

    private SplashScreenManager() {
    }

    public static void ensureAppInit() {
        if (!appInitialized) {
            DebugLog.v("SplashScreenManager", "ensureAppInit");
            // The task-manager event is skipped when the splash UI reports a rotatable video. The
            // ads client status is updated in either case.
            boolean isRotatableVideo2 = SplashAdUiLayer.isRotatableVideo2();
            if (!isRotatableVideo2) {
                TaskManager.getInstance().triggerEvent(ViewIds.viewId23);
            }
            AdsClientWrapper.getInstance().updateStatus2();
            appInitialized = true;
        }
    }

    public static SplashScreenManager getInstance() {
        if (instance == null) {
            synchronized (SplashScreenManager.class) {
                if (instance == null) {
                    instance = new SplashScreenManager();
                }
            }
        }
        return instance;
    }

    public static void notifyAdAnimationStartedInternal() {
        DebugLog.v("SplashScreenManager", "notifyAdAnimationStartedInternal");
        SplashScreenManager instance = SplashScreenManager.getInstance();
        for (ISplashCallback callback : instance.callbacks.keySet()) {
            if (callback != null) {
                callback.onAdAnimationStarted();
            }
        }
    }

    /**
     * Every tick is broadcast to all callbacks. Unlike ad start, there is no duplicate guard here.
     */
    public static void notifyAdCountdownInternal(int remainingTime) {
        String msg = "notifyAdCountdownInternal, remainingTime = " + remainingTime;
        DebugLog.v("SplashScreenManager", msg);
        SplashScreenManager.ensureAppInit();
        SplashScreenManager instance = SplashScreenManager.getInstance();
        for (ISplashCallback callback : instance.callbacks.keySet()) {
            if (callback != null) {
                callback.onAdCountdown(remainingTime);
            }
        }
    }

    public static void notifyAdOpenDetailVideoInternal() {
        DebugLog.v("SplashScreenManager", "notifyAdOpenDetailVideoInternal");
        SplashScreenManager.ensureAppInit();
        SplashScreenManager instance = SplashScreenManager.getInstance();
        for (ISplashCallback callback : instance.callbacks.keySet()) {
            if (callback != null) {
                callback.onAdOpenDetailVideo();
            }
        }
    }

    public static void notifyAdStartedInternal(String adType) {
        Object[] objArr = new Object[]{"notifyAdStartedInternal, ad type = ", adType};
        DebugLog.v("SplashScreenManager", objArr);
        // The guard only trips after an earlier broadcast reached a callback. With no callbacks
        // registered, the flag stays false, so a later call can still broadcast once callbacks
        // exist.
        if (adStarted) {
            DebugLog.v("SplashScreenManager", "duplicate call start");
            return;
        }
        SplashScreenManager.ensureAppInit();
        SplashScreenManager instance = SplashScreenManager.getInstance();
        for (ISplashCallback callback : instance.callbacks.keySet()) {
            if (callback != null) {
                callback.onAdStarted(adType);
                // The flag is set inside the loop, so it becomes true only when a callback was
                // actually notified.
                adStarted = true;
            }
        }
    }

    public static void notifySplashFinishedInternal(int finishType) {
        DebugLog.v("SplashScreenManager", "notifySplashFinishedInternal");
        SplashScreenManager.ensureAppInit();
        SplashScreenManager instance = SplashScreenManager.getInstance();
        for (ISplashCallback callback : instance.callbacks.keySet()) {
            if (callback != null) {
                callback.onSplashFinished(finishType);
                splashFinished = true;
            }
        }
        // Example: with zero callbacks the loop does nothing and splashFinished stays false, so
        // the fallback message with action 1094 goes to the client module. Once the flag is true,
        // later calls skip this fallback.
        if (!splashFinished) {
            DebugLog.v("SplashScreenManager", "ensure complete finish");
            ClientExBean clientExBean = new ClientExBean(1094);
            ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
            splashFinished = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The |= operator does not short-circuit, so every listener sees the event. Example:
        // listeners returning false and then true both run, and the result is true.
        boolean consumed = false;
        for (ISplashKeyEventListener listener : keyEventListeners.keySet()) {
            consumed |= listener.dispatchKeyEvent(event);
        }
        return consumed;
    }

    @Override
    public void ensureAdsClientInit() {
        // Only getInstance is called and its result is discarded, so any effect comes from
        // obtaining the wrapper instance.
        AdsClientWrapper.getInstance();
    }

    @Override
    public String getLoginGuideFromRpage() {
        return RuntimeFlags.getTag();
    }

    @Override
    public String getOrderItemId() {
        return AdsClientWrapper.getInstance().getOrderItemId2();
    }

    @Override
    public int getVolumeStatus() {
        return AdStatus.getMode();
    }

    @Override
    public LifecycleObserver getWALifecycleObserver(LifecycleInitializer initializer) {
        DebugLog.v("SplashScreenManager", "getWALifecycleObserver");
        // Each call builds a new observer. That observer registers itself with this manager as a
        // key listener while resumed.
        return new SplashLifecycleObserver(initializer);
    }

    @Override
    public boolean hasSkipped() {
        return DetailVideoManager.getInstance().hasSkipped();
    }

    @Override
    public void hotLaunchRegister() {
        HotLaunchAdHelper.getInstance().register();
    }

    @Override
    public boolean isAdFromHotLaunchShowing() {
        return HotLaunchAdHelper.getInstance().isShowing();
    }

    @Override
    public boolean isAdShowing() {
        return AdStatus.isDisplayed();
    }

    @Override
    public boolean isDownloadRecommendApp() {
        return RuntimeFlags.isEnabled();
    }

    @Override
    public boolean isLoginGuideCancel() {
        return true;
    }

    @Override
    public boolean isLoginGuideShow() {
        return RuntimeFlags.isActive();
    }

    @Override
    public boolean isSelectedInstallIqiyi() {
        return RuntimeFlags.isPaused();
    }

    @Override
    public void notifyAdStarted(String adType) {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        // A call made on the main thread broadcasts synchronously. Calls from other threads are
        // posted, so on this path the callbacks and the static flags run on the main thread.
        if (mainLooper == currentLooper) {
            SplashScreenManager.notifyAdStartedInternal(adType);
        } else {
            // A new main-looper Handler is created per call. The posted task runs later, so the
            // caller returns before any callback fires.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    SplashScreenManager.notifyAdStartedInternal(adType);
                }
            };
            handler.post(task);
        }
    }

    @Override
    public void notifyBootScreenSendInitLogin(int style, String data) {
        AdsClientWrapper.getInstance().notifyBootScreenSendInitLogin2(style, data);
    }

    @Override
    public void notifyCupidInitSubType(String subType) {
        AdsClientWrapper.getInstance().notifyCupidInitSubType2(subType);
    }

    @Override
    public void notifySplashFinished(int finishType) {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        // Same main-thread dispatch as notifyAdStarted, using the finish type instead of the ad
        // type.
        if (mainLooper == currentLooper) {
            SplashScreenManager.notifySplashFinishedInternal(finishType);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    SplashScreenManager.notifySplashFinishedInternal(finishType);
                }
            };
            handler.post(task);
        }
    }

    @Override
    public void notifyUgLaunchNotShowSplash(String reason) {
        AdsClientWrapper.getInstance().notifyBootScreenRelativeScene2(2);
    }

    @Override
    public void performAdClick() {
        AdsClientWrapper.getInstance().onAdClick();
    }

    @Override
    public void preload() {
    }

    @Override
    public void registerKeyEventListener(ISplashKeyEventListener listener) {
        if (listener != null) {
            // lock is only a placeholder value. Registering the same listener again replaces the
            // entry rather than adding a second one.
            keyEventListeners.put(listener, lock);
        }
    }

    @Override
    public void registerSplashCallback(ISplashCallback callback) {
        if (callback != null) {
            callbacks.put(callback, lock);
        }
    }

    @Override
    public void removeCountdownMessage() {
        // Dropping the pending countdown is done entirely by clearing the AdsDelayMessageHandler
        // holder instance.
        AdsDelayMessageHandler.HandlerHolder.clearInstance();
    }

    @Override
    public void requestAdAndDownload() {
        // The ad request and download are started before the Lottie download is scheduled.
        AdsClientWrapper.getInstance().requestAdAndDownload2();
        AdsClientWrapper.getInstance().scheduleLottieDownload();
    }

    @Override
    public void requestLoginGuideRes() {
    }

    @Override
    public void setCupidMaterial(int arg) {
        CupidAdsFilesManager.getInstance().setMode(arg);
    }

    @Override
    public void setDownloadRecommendApp(boolean arg) {
        RuntimeFlags.setEnabled(arg);
    }

    @Override
    public void setLoginGuideShow(boolean visible, String rpage) {
        RuntimeFlags.setActiveWithTag(visible, rpage);
    }

    @Override
    public void setStatus(String key, String value) {
        AdsClientWrapper.getInstance().setSdkStatusValue(key, value);
    }

    @Override
    public boolean showHotLaunchSplashAd(String arg) {
        String msg = "showHotLaunchSplashAd " + arg;
        DebugLog.v("SplashScreenManager", msg);
        String arg0 = "push";
        // Calling equals on the literal means a null arg gives false instead of throwing. Only
        // "push" triggers a foreground entry, and every input returns true.
        boolean equals = arg0.equals(arg);
        if (equals) {
            HotLaunchAdHelper.getInstance().onEnterForeground(arg0, "");
        }
        return true;
    }

    @Override
    public boolean tryCloseDetailVideo() {
        return DetailVideoManager.getInstance().tryCloseDetailVideo();
    }

    @Override
    public void unregisterKeyEventListener(ISplashKeyEventListener listener) {
        // Removing a listener that was never registered changes nothing. ConcurrentHashMap.remove
        // throws NullPointerException for a null key.
        keyEventListeners.remove(listener);
    }

    @Override
    public void unregisterSplashCallback(ISplashCallback callback) {
        callbacks.remove(callback);
    }
}
