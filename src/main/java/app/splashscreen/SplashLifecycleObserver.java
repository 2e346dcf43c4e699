/*
 * Connects a host lifecycle to a splash presenter. onStart builds the presenter, and later
 * lifecycle, key and configuration calls are forwarded to it. Until onStart has run, every
 * forwarding method does nothing, and dispatchKeyEvent returns false. While the host is resumed,
 * the observer is registered with the splash manager as a key listener, so keys routed through the
 * manager reach the presenter. On pause it is removed again.
 */
package app.splashscreen;

import android.content.res.Configuration;
import android.view.KeyEvent;

import ads.launch.SplashAdCallbackImpl;
import app.splashad.SplashHostObserver;
import com.norvabex.ads.AdsClient;
import com.velreren.video.QYApmAdapter;
import lifecycle.LifecycleInitializer;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.ISplashKeyEventListener;

public class SplashLifecycleObserver implements ConfigurationObserver, ISplashKeyEventListener {

    private LifecycleInitializer lifecycle;
    private SplashHostObserver presenter;

    public SplashLifecycleObserver(LifecycleInitializer initializer) {
        lifecycle = initializer;
    }

    @Override
    public void onStart() {
        AdsClient.SwitchCupidLog(DebugLog.isDebug());
        QYApmAdapter.traceLeave("Application#Startup");
        QYApmAdapter.traceEnter("Application#AdStartup");
        // The presenter is created here rather than in the constructor, so the null checks in the
        // other methods really mean "startup has not happened yet".
        presenter = new SplashHostObserver(lifecycle, new SplashAdCallbackImpl());
        presenter.onStart();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (presenter != null) {
            return presenter.dispatchKey(event);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
            // Registration follows the resume/pause pairing, so key events reach the presenter
            // only between onResume and onPause.
            SplashScreenManager.getInstance().unregisterKeyEventListener(this);
        }
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.onResume();
            SplashScreenManager.getInstance().registerKeyEventListener(this);
        }
    }
}
