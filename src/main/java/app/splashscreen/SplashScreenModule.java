/*
 * An abstract module endpoint that turns ModuleBean messages into calls on the ISplashScreenApi
 * methods a subclass implements. sendDataToModule sends command actions through doAction, and
 * getDataFromModule sends query actions through getData. Each action number picks one API method,
 * whose arguments are read from the bean under "arg0" and "arg1". Both entry points ignore beans
 * whose module id is not the splash id. Both release the bean in a finally block, so callers must
 * not use it after the call. Exceptions are logged and swallowed, but rethrown when LogUtils
 * reports debug mode.
 */
package app.splashscreen;

import android.view.KeyEvent;

import lifecycle.LifecycleInitializer;

import org.velreren.video.module.api.ISplashCallback;
import org.velreren.video.module.api.ISplashKeyEventListener;
import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class SplashScreenModule extends BaseCommunication<ModuleBean> implements ISplashScreenApi {

    /**
     * Between them, this switch and getData cover action numbers 1 to 34 with no overlap. An
     * action outside this switch falls to default and does nothing.
     */
    private <V> void doAction(ModuleBean data, Callback<V> callback) {
        switch (data.getAction()) {
            case 17: {
                // getArg infers its type from the assignment, so a bean carrying some other type
                // fails here with ClassCastException, which the entry point catches.
                ISplashCallback arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                registerSplashCallback(arg0);
                break;
            }
            case 8: {
                Integer arg0 = data.getArg("arg0");
                // Unboxing happens before logging, so a missing arg0 throws NullPointerException
                // here and nothing is logged or called. The same applies to every Integer or
                // Boolean argument below.
                int style = arg0;
                String arg1 = data.getArg("arg1");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                notifyBootScreenSendInitLogin(style, arg1);
                break;
            }
            case 2: {
                Integer arg0 = data.getArg("arg0");
                int material = arg0;
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                setCupidMaterial(material);
                break;
            }
            case 28: {
                String arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                notifyCupidInitSubType(arg0);
                break;
            }
            case 5: {
                Boolean arg0 = data.getArg("arg0");
                boolean download = arg0;
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                setDownloadRecommendApp(download);
                break;
            }
            case 10: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                removeCountdownMessage();
                break;
            }
            case 13: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                preload();
                break;
            }
            case 1: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                hotLaunchRegister();
                break;
            }
            case 29: {
                String arg0 = data.getArg("arg0");
                String arg1 = data.getArg("arg1");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                setStatus(arg0, arg1);
                break;
            }
            case 15: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                requestLoginGuideRes();
                break;
            }
            case 3: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                requestAdAndDownload();
                break;
            }
            case 18: {
                ISplashCallback arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                unregisterSplashCallback(arg0);
                break;
            }
            case 23: {
                ISplashKeyEventListener arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                registerKeyEventListener(arg0);
                break;
            }
            case 24: {
                ISplashKeyEventListener arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                unregisterKeyEventListener(arg0);
                break;
            }
            case 34: {
                String arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                notifyUgLaunchNotShowSplash(arg0);
                break;
            }
            case 19: {
                Integer arg0 = data.getArg("arg0");
                int finishType = arg0;
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                // In SplashScreenManager this may post to the main looper, so the dispatch can
                // return before any callback runs.
                notifySplashFinished(finishType);
                break;
            }
            case 7: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                performAdClick();
                break;
            }
            case 21: {
                String arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0);
                // As with the finish action, SplashScreenManager may defer this broadcast to the
                // main thread.
                notifyAdStarted(arg0);
                break;
            }
            case 33: {
                Boolean arg0 = data.getArg("arg0");
                boolean visible = arg0;
                String arg1 = data.getArg("arg1");
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                setLoginGuideShow(visible, arg1);
                break;
            }
            case 20: {
                LogUtils.d("splash_screenModule", "doAction# action=", data.getAction());
                ensureAdsClientInit();
                break;
            }
            default: {
                break;
            }
        }
    }

    private Object getData(ModuleBean data) {
        // Each case returns the API result boxed as an Object. An unknown action returns null,
        // which callers cannot tell apart from a query that itself returned null.
        switch (data.getAction()) {
            case 16: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isAdShowing();
            }
            case 4: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isDownloadRecommendApp();
            }
            case 22: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return getVolumeStatus();
            }
            case 9: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return getOrderItemId();
            }
            case 14: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isLoginGuideShow();
            }
            case 12: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isAdFromHotLaunchShowing();
            }
            case 6: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isSelectedInstallIqiyi();
            }
            case 26: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return tryCloseDetailVideo();
            }
            case 27: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return hasSkipped();
            }
            case 31: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return getLoginGuideFromRpage();
            }
            case 32: {
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction());
                return isLoginGuideCancel();
            }
            case 30: {
                String arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction(), ", arg0=", arg0);
                // In SplashScreenManager this always yields Boolean.TRUE, whatever arg0 is.
                return showHotLaunchSplashAd(arg0);
            }
            case 25: {
                KeyEvent arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction(), ", arg0=", arg0);
                // In SplashScreenManager the boxed result is true if any registered key listener
                // consumed the event.
                return dispatchKeyEvent(arg0);
            }
            case 11: {
                LifecycleInitializer arg0 = data.getArg("arg0");
                LogUtils.d("splash_screenModule", "getData# action=", data.getAction(), ", arg0=", arg0);
                // The observer is returned as a plain Object, and getDataFromModule casts it to
                // the caller's expected type.
                return getWALifecycleObserver(arg0);
            }
            default: {
                break;
            }
        }
        return null;
    }

    /**
     * A null bean gives false here instead of throwing, so both entry points return quietly for
     * it.
     */
    protected boolean isSplashModule(ModuleBean moduleBean) {
        // 138412032 is the module id of the splash screen module
        return moduleBean != null && moduleBean.getModule() == 138412032;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!isSplashModule(moduleBean)) {
                return null;
            }
            // The cast is unchecked, so the caller's V must match what the action returns, for
            // example Boolean for action 16. Otherwise a ClassCastException appears at the
            // caller's assignment, outside this try.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e("splash_screenModule", "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                // In debug mode the exception reaches the caller after the finally block has
                // released the bean. Otherwise execution falls through and null is returned.
                throw e;
            }
        } finally {
            // Release runs on every path, including the early return for a foreign module and the
            // debug rethrow.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public String getModuleName() {
        return "splash_screen";
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            // A foreign bean returns with no effect, but the finally block still releases it.
            if (!isSplashModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e("splash_screenModule", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // As in getDataFromModule, the bean is released after every command, including failed
            // ones.
            ModuleBean.release(moduleBean);
        }
    }
}
