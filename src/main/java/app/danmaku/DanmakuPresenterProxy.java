/*
 * Presenter subclass that takes its pause state from the danmaku SDK controller and suppresses
 * setting application during attach. attach marks the calling thread through a thread-local while
 * the superclass attach runs. applySetting checks that mark, so any setting the superclass applies
 * on that thread while attaching is dropped. Calls on other threads, or after attach returns, go
 * through normally.
 */
package app.danmaku;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.velreren.video.iv.danmaku.pub.DanmakuController;

import org.velreren.android.corejar.debug.DebugLog;

import app.danmaku.cache.AppContext;
import app.danmaku.render.DanmakuDispatcher;
import app.danmaku3.DanmakuPresenterImpl;
import danmaku.load.DanmakuConfig;
import player.PlayerController;
import settings.DanmakuSetting;

class DanmakuPresenterProxy extends DanmakuPresenterImpl {
    private final ThreadLocal<Object> currentDanmaku = new ThreadLocal<>();
    private final DanmakuController danmakuSdk;

    public DanmakuPresenterProxy(Context context, int viewWidth, ViewGroup container, DanmakuConfig config, PlayerController controller, boolean clearOnReset, DanmakuController danmakuSdk) {
        super(context, viewWidth, container, config, controller, clearOnReset);
        this.danmakuSdk = danmakuSdk;
    }

    @Override
    public boolean isPaused() {
        if (DebugLog.isDebug())
            Log.i("DanmakuSdkPresenterProx", "isPaused: danmaku status " + danmakuSdk.getState() + ",super isPaused " + super.isPaused());
        // The result comes from the SDK controller; the superclass state is only logged, in debug
        // builds.
        return danmakuSdk.isPaused();
    }

    @Override
    public void attach(AppContext context, DanmakuDispatcher.DispatchCallback listener) {
        try {
            currentDanmaku.set(context);
            super.attach(context, listener);
        } finally {
            currentDanmaku.remove();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void applySetting(DanmakuSetting setting) {
        // settings are not re-applied while attaching
        if (currentDanmaku.get() == null) {
            super.applySetting(setting);
        }
    }

}
