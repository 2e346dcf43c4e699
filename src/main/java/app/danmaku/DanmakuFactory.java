/*
 * Builds a DanmakuSdkAdapter inside a container once the shared GL config is ready, and hands it
 * to a callback on the main thread. The static AppContext is shared by every adapter; prepareGL
 * fills its GlConfig once, with the font path if the font file exists. createSdk either creates
 * the SDK right away, or first runs prepareGL on a background job and then posts creation to the
 * main looper. A lifecycle observer releases the loader on destroy. That stops a pending creation,
 * or releases a player that becomes ready afterwards.
 */
package app.danmaku;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.jobquequ.JobParams;

import app.danmaku.cache.AppContext;
import app.danmaku.cache.GlConfig;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;
import com.velreren.video.iv.danmaku.pub.DanmakuSdk;
import danmaku.DanmakuFontLoader;

public class DanmakuFactory {
    private static final AppContext sdk;

    static {
        sdk = AppContext.create();
    }

    static void warmUp(Context context) {
        DanmakuFactory.prepareGL(context);
    }

    private static void runPrepareJob(final Context context, final SdkLoader loader) {
        // If the config is already set, no background work is needed; otherwise the job prepares
        // it first.
        if (sdk.getGlConfig() != null) {
            loader.create();

        } else {
            JobManagerUtils.addJob(new AsyncJob<Object, Object>(new JobParams(1000), Object.class) {
                @Override
                public Object onRun(Object[] params) {
                    DanmakuFactory.warmUp(context);
                    loader.create();
                    return null;
                }

                // A cancelled job still creates the SDK, even though prepareGL may not have run.
                @Override
                protected void onCancel() {
                    super.onCancel();
                    loader.create();
                }
            });
        }
    }

    public static void createSdk(ViewGroup container, DanmakuPlayerInfo playerInfo, SdkReadyCallback callback) {
        DebugLog.i("DanmakuFactory", "createSdk: ");
        SdkLoader loader = new SdkLoader(container, playerInfo, callback);
        DanmakuFactory.runPrepareJob(container.getContext().getApplicationContext(), loader);
        // The owner is searched first through the view's context chain, then up through the parent
        // views.
        LifecycleOwner lifecycle = DanmakuFactory.findLifecycleOwnerInView(container);
        if (lifecycle != null) {
            lifecycle.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    loader.release();
                }
            });
        }
    }

    private static LifecycleOwner findLifecycleOwner(Context context) {
        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner) context;
        }
        if (context instanceof ContextWrapper) {
            // Unwraps ContextWrapper layers until a LifecycleOwner is found; returns null when the
            // chain ends without one.
            return findLifecycleOwner(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static LifecycleOwner findLifecycleOwnerInView(View from) {
        LifecycleOwner fromContext = findLifecycleOwner(from.getContext());
        if (fromContext == null && from.getParent() instanceof ViewGroup) {
            return findLifecycleOwnerInView((View) from.getParent());
        }
        return fromContext;
    }

    public static void init(Context context) {
        DebugLog.i("DanmakuFactory", "init: prepareGL");
        DanmakuFactory.prepareGL(context);
    }

    /**
     * Double-checked: the unlocked check skips the lock once the config is set, and the locked
     * check stops two threads from both building one. A missing font file leaves the path null.
     */
    private static void prepareGL(Context context) {
        if (sdk.getGlConfig() != null) {
            return;
        }
        synchronized (sdk) {
            if (sdk.getGlConfig() == null) {
                File fontFile = DanmakuFontLoader.getFontFile();
                String fontPath = null;
                if (fontFile.exists()) {
                    fontPath = fontFile.getAbsolutePath();
                }
                DebugLog.i("DanmakuFactory", "prepareGL fontPath: " + fontPath);
                GlConfig pPath = new GlConfig (null, fontPath);
                sdk.setGlConfig(pPath);
            }
        }
    }


    public interface SdkReadyCallback {
        void onSdkReady(DanmakuSdk player3);
    }

    public static class SdkLoader {
        private ViewGroup container;
        private DanmakuPlayerInfo config;
        private SdkReadyCallback callback;

        public SdkLoader(ViewGroup container, DanmakuPlayerInfo config, SdkReadyCallback callback) {
            this.container = container;
            this.config = config;
            this.callback = callback;
        }

        /**
         * Synchronized with release. A release either happens before creation (the container is
         * null and nothing is built) or after it (the ready listener then finds no callback).
         */
        private synchronized void onCreate() {
            DebugLog.i("DanmakuFactory", "createSdk: onCreate container=" + this.container);
            ViewGroup localContainer = this.container;
            if (localContainer == null) {
                return;
            }
            final DanmakuSdkAdapter mPlayer3 = DanmakuSdkAdapter.create(localContainer, this.config, sdk);
            // The listener removes itself on its first call, so only the first readiness report is
            // forwarded. When no callback is left, the new player is released instead of being
            // handed out.
            mPlayer3.setStatusListener(player -> {
                mPlayer3.setStatusListener(null);
                SdkReadyCallback readyCallback = this.callback;
                if (readyCallback != null) {
                    readyCallback.onSdkReady(player);
                } else {
                    player.release();
                }
            });
            mPlayer3.prepare();
        }

        /**
         * Creation adds a view to the container, so it always runs on the main thread, posting
         * there when called from the background job.
         */
        void create() {
            DebugLog.i("DanmakuFactory", "create: ");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onCreate();
            } else {
                new Handler(Looper.getMainLooper()).post(() -> onCreate());
            }
        }

        /**
         * Drops the container, config and callback once; later calls change nothing.
         */
        synchronized void release() {
            DebugLog.i("DanmakuFactory", "createSdk: dirty");
            if (this.container != null) {
                this.container = null;
                this.config = null;
                this.callback = null;
            }
        }
    }
}
