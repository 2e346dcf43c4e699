/*
 * Routes cast-module messages that arrive as DlanExBeanNew beans. getDataFromModule answers
 * queries by action code through handleGetData, and sendDataToModule applies commands; both act
 * only when the bean's module is 75497472. Queries read mostly from the PlayerDlanController held
 * by DlanSessionHolder and from DlanPlayDataCenter. Commands create or rebind that controller,
 * forward lifecycle and key events to it, or write fields of DlanPlayDataCenter. Action 100 has to
 * come first to register a controller, because most other controller actions are skipped while
 * none is held. Both entry points release the bean in a finally block, whatever the outcome.
 */
package dlan.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cast.PlayerUtils;
import app.debug.LogController;
import app.device2.Logger2;
import app.log4.LogWriter;
import app.player2.PlayerInfo2;
import app.player2.DlanPlayDataCenter;

import cast.panel.PlayerDlanController;
import cast2.VolumeController;

import com.velreren.plugin.qimo.QimoService;

import hessian.Qimo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

/**
 * 处理 投屏UI部分 action
 */

public class DlanCommunication extends BaseCommunication<DlanExBeanNew> {
    //投屏插件在宿主端的对应模块名字
    @Override
    public String getModuleName() {
        // Module name string returned to the BaseCommunication framework.
        return "qy_dlan_module";
    }

    /**
     * Accepts a bean only when its module field equals 75497472. A null bean, or any other module,
     * is rejected, and each handler then does nothing.
     */
    private boolean isDlanAction(DlanExBeanNew bean) {
        if (bean != null) {
            int action = bean.getModule();
            DebugLog.i("BaseCommunication", "checkActionModule:" + action);
            if (action == 75497472) {
                return true;
            }
        }
        return false;
    }

    /**
     * 作用: 处理投屏业务相关信息的获取
     *
     * <switch-case-item id="101">
     * dispatchTouchEvent
     * </switch-case-item>
     *
     * <switch-case-item id="500">
     * canShowQimoDlan
     * </switch-case-item>
     *
     * <switch-case-item id="501">
     * getCtype2
     * </switch-case-item>
     *
     * <switch-case-item id="502">
     * getHolding
     * </switch-case-item>
     *
     * <switch-case-item id="503">
     * getAlbumId
     * </switch-case-item>
     *
     * <switch-case-item id="504">
     * getTvId
     * </switch-case-item>
     *
     * <switch-case-item id="507">
     * onKeyBack
     * </switch-case-item>
     *
     * <switch-case-item id="515">
     * hasDeviceList
     * </switch-case-item>
     *
     * <switch-case-item id="516">
     * checkHasVipDevice
     * </switch-case-item>
     *
     * <switch-case-item id="518">
     * checkHasVipDevice
     * </switch-case-item>
     *
     * <switch-case-item id="521">
     * 投屏设备管理状态
     * </switch-case-item>
     *
     * <switch-case-item id="522">
     * 判断设备是否处于连接状态
     * </switch-case-item>
     *
     * <switch-case-item id="524">
     * isLoaded
     * </switch-case-item>
     *
     * <switch-case-item id="527">
     * dlan from source
     * </switch-case-item>
     *
     * <switch-case-item id="531">
     * getPaused
     * </switch-case-item>
     *
     * <switch-case-item id="1533">
     * 投屏是否处于繁忙的过程中
     * </switch-case-item>
     *
     * <switch-case-item id="1543">
     * get qimo
     * </switch-case-item>
     *
     * @param debn 投屏需要的信息实例对象
     * @return Object 需要返回的 object 对象
     */
    private Object handleGetData(DlanExBeanNew debn) {
        // The result stays null for a rejected bean, for an unknown action, and for action 101
        // without a bundle.
        Object result = null;
        if (!isDlanAction(debn)) {
            return result;
        }
        debn.getmHashCode();
        Bundle bundle = debn.getBundle();
        // The controller is fetched once. Each controller-based case treats a missing controller
        // as false instead of failing.
        PlayerDlanController mDlanPlayer = DlanSessionHolder.getInstance().getDlanPlayer();
        switch (debn.getAction()) {
            case 500: {
                // Needs both a registered controller and the static active flag; if either is
                // missing the answer is false.
                result = mDlanPlayer != null && DlanSessionHolder.isDlanActive();
            }
            break;
            case 501: {
                result = PlayerInfo2.getInstance().getCtype2();
            }
            break;
            case 502: {
                result = DlanPlayDataCenter.getInstance().getHolding();
            }
            break;
            case 503: {
                result = DlanPlayDataCenter.getInstance().getAlbumId();
            }
            break;
            case 504: {
                result = DlanPlayDataCenter.getInstance().getTvId();
            }
            break;
            case 507: {
                result = mDlanPlayer != null && mDlanPlayer.onKeyBack();
            }
            break;
            case 515: {
                result = mDlanPlayer != null && mDlanPlayer.hasDeviceList();
            }
            break;
            case 516:
            // Codes 516 and 518 give the same answer.
            case 518: {
                result = mDlanPlayer != null && mDlanPlayer.hasVipDevice();
            }
            break;
            case 521: {
                // The device manager is checked for null before it is asked, so a controller
                // without a manager yields false.
                result = mDlanPlayer != null && mDlanPlayer.getDeviceManager() != null
                        && mDlanPlayer.getDeviceManager().hasDevice();
            }
            break;
            case 522: {
                result = mDlanPlayer != null && mDlanPlayer.hasCastDevice();
            }
            break;
            case 101: {
                // Without a bundle, the result stays null rather than false.
                if (bundle != null) {
                    // The event is read under the key "MotionEvent". A missing entry passes null
                    // on to the controller.
                    MotionEvent event = bundle.getParcelable("MotionEvent");
                    result = mDlanPlayer != null && mDlanPlayer.dispatchTouchEvent(event);
                }
            }
            break;
            case 524: {
                result = DlanPlayDataCenter.getInstance().getLoaded();
            }
            break;
            case 527: {
                result = DlanPlayDataCenter.getInstance().getFromSource();
            }
            break;
            case 531: {
                result = DlanPlayDataCenter.getInstance().getPaused();
            }
            break;
            case 1533: {
                // Busy means loaded, cast mode 0, and play status 1 or 2. For example, loaded with
                // mode 0 and status 2 gives true, while status 3 or mode 1 gives false.
                result = DlanPlayDataCenter.getInstance().getLoaded() && (DlanPlayDataCenter.getInstance().getCastMode() == 0)
                        && ((DlanPlayDataCenter.getInstance().getPlayStatus() == 1) || (DlanPlayDataCenter.getInstance().getPlayStatus() == 2));
            }
            break;
            case 1543: {
                result = DlanPlayDataCenter.getInstance().getQimo();
            }
            break;
            default:
                break;
        }
        return result;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first call to getInstance.
     */
    private static class InstanceHolder {
        public static DlanCommunication INSTANCE = new DlanCommunication();
    }

    public static DlanCommunication getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public <V> V getDataFromModule(DlanExBeanNew debn) {
        V result = null;

        try {
            // Unchecked cast: the caller's V must match the type the chosen action produces, such
            // as Boolean for 515. Otherwise a ClassCastException appears where the value is used.
            result = (V) handleGetData(debn);
        } finally {
            // This runs even if a query throws, so the bean is handed back on every path.
            DlanExBeanNew.release(debn);
        }

        return result;
    }

    /**
     * 作用: 处理投屏业务相关信息的设置
     *
     * id="100" <float>setDlanContext</float>
     * id="102" <plugin>setQimo</plugin>
     * id="103" <plugin>setPushAsistant</plugin>
     * id="104" <plugin>setPushBusy</plugin>
     * id="105" <plugin>setFromDlanButton</plugin>
     * id="106" <plugin>changeDlanResolution</plugin>
     * id="107" <plugin>setPushParams</plugin>
     * id="505" <float>setInPlayback</float>
     * id="506" <float>showDlan</float>
     * id="508" <float>dlanKeyVolumeChange</float>
     * id="509" <float>dlanContext onResume</float>
     * id="510" <float>dlanContext onPause</float>
     * id="511" <float>dlanContext onStop</float>
     * id="512" <float>dlanContext onDestroy</float>
     * id="513" <float>setFromWhere</float>
     * id="514" <float>exitDlan</float>
     * id="523" <DLanModule>clearPanelState</DLanModule>
     * id="525" <isLoaded=""/>
     * id="526" <plugin>changeSystemSettingVolume</plugin>
     * id="528" <plugin>openDebug</plugin>
     * id="529" <plugin>closeDebug</plugin>
     * id="530" <plugin>setPaused</plugin>
     * id="532" <plugin>saveLivePlayHistory</plugin>
     *
     * @param debn 投屏需要的信息实例对象
     */
    @Override
    public <V> void sendDataToModule(DlanExBeanNew debn, Callback<V> callback) {

        try {
            if (!isDlanAction(debn)) {
                return;
            }
            Context context = debn.getContext();
            int hashCode = debn.getmHashCode();
            String sfromWhere = debn.getMessageFromWhere();
            Bundle data = debn.getBundle();

            // A bean sent from "lockscreen" never sees the held controller. Every controller
            // action is therefore skipped for it, and action 100 builds a new controller.
            PlayerDlanController mDlanPlayer = "lockscreen".equals(sfromWhere) ? null : DlanSessionHolder.getInstance().getDlanPlayer();
            switch (debn.getAction()) {
                case 100: {
                    // Only an Activity context is handled here; any other context leaves the
                    // session state untouched.
                    if (context instanceof Activity) {
                        if (mDlanPlayer == null) {
                            // Creates the controller the first time; otherwise rebinds the
                            // existing one to this activity, callback and hash code.
                            mDlanPlayer = new PlayerDlanController((Activity) context, debn.getmPlayDlabCallback(), hashCode);
                        } else {
                            mDlanPlayer.updateActivity((Activity) context, debn.getmPlayDlabCallback(), hashCode);
                        }
                        // The controller is stored in the session holder, and the hash code is
                        // recorded as its source, before any further setup call.
                        DlanSessionHolder.getInstance().setDlanPlayer(mDlanPlayer);
                        DlanPlayDataCenter.getInstance().setFromSource(hashCode);
                        if (debn.isFromThirdParty()) {
                            // Third-party callers also have their callback registered under the
                            // hash code.
                            PlayerUtils.registerListener(hashCode, debn.getmPlayDlabCallback());
                        }
                        mDlanPlayer.initBusiness();
                        View portraitAnchorView = debn.getAnChorView("portraitAnchorView");
                        ViewGroup vPlayerTop = null;
                        // An anchor that is not a ViewGroup leaves the matching container null.
                        if (portraitAnchorView != null && (portraitAnchorView instanceof ViewGroup)) {
                            vPlayerTop = (ViewGroup) portraitAnchorView;
                        }
                        View landAnchorView = debn.getAnChorView("landAnchorView");
                        ViewGroup vFullControl = null;
                        if (landAnchorView != null && (landAnchorView instanceof ViewGroup)) {
                            vFullControl = (ViewGroup) landAnchorView;
                        }
                        // Both anchors are hidden, and the containers set, only when both anchors
                        // exist. If one of them is a plain View, the container passed for it is
                        // null.
                        if (portraitAnchorView != null && landAnchorView != null) {
                            portraitAnchorView.setVisibility(View.GONE);
                            landAnchorView.setVisibility(View.GONE);
                            mDlanPlayer.setContainers(vPlayerTop, vFullControl);
                        }
                        mDlanPlayer.onActivityStart();
                        //绑定 handler
                        mDlanPlayer.setActionHandler(new PlayerActionHandler((Activity) context));
                    }
                }
                break;
                case 102: {
                    if (data != null) {
                        // A bundle without a Qimo under "qimo" leaves the stored one unchanged.
                        Qimo qimo = (Qimo) data.getSerializable("qimo");
                        if (qimo != null) {
                            DlanPlayDataCenter.getInstance().setQimo(qimo, "Player");
                        }
                    }
                }
                break;
                case 103: {
                    if (data != null) {
                        // The value under this key must be stored as a boolean, because the cast
                        // unboxes it.
                        boolean isPushAsistant = (boolean) data.get("isPushAsistant");
                        DlanPlayDataCenter.getInstance().setPreparing(isPushAsistant);
                    }
                }
                break;
                case 104: {
                    if (data != null) {
                        // The push-busy flag is read from the key "iconPlay", which must hold a
                        // boolean.
                        boolean isPushBusy = (boolean) data.get("iconPlay");
                        DlanPlayDataCenter.getInstance().setPushBusy(isPushBusy);
                    }
                }
                break;
                case 105: {
                    if (data != null) {
                        // The button flag is stored as the data center's switching state.
                        boolean isFromDlanButton = (boolean) data.get("IsFromDlanButton");
                        DlanPlayDataCenter.getInstance().setSwitching(isFromDlanButton);
                    }
                }
                break;
                case 106: {
                    if (data != null) {
                        // The resolution event is passed on only when a controller is held.
                        Integer eEvent = (Integer) data.get("eEvent");
                        if (mDlanPlayer != null) {
                            mDlanPlayer.changeResolution(eEvent);
                        }
                    }
                }
                break;
                case 107: {
                    if (data != null) {
                        // Each key is copied to a differently named data-center field: mTvYear
                        // goes to the remote title, mVideoOrder to the push rate, and mNextTvId to
                        // the push name.
                        String mTvYear = (String) data.get("mTvYear");
                        Integer mVideoOrder = (Integer) data.get("mVideoOrder");
                        String mNextTvId = (String) data.get("mNextTvId");
                        DlanPlayDataCenter.getInstance().setRemoteTitle(mTvYear);
                        DlanPlayDataCenter.getInstance().setPushRate(mVideoOrder);
                        DlanPlayDataCenter.getInstance().setPushName(mNextTvId);
                    }
                }
                break;
                case 505: {
                    if (data != null && mDlanPlayer != null) {
                        // getBoolean falls back to false when the key is missing.
                        mDlanPlayer.setInPlayback(data.getBoolean("needUpdateUI"));
                    }
                }
                break;
                case 506: {
                    if (data != null && mDlanPlayer != null) {
                        mDlanPlayer.showDlan(data.getBoolean("showDlan"));
                    }
                }
                break;
                case 508: {
                    if (data != null) {
                        boolean isup = data.getBoolean("isup");
                        if (mDlanPlayer != null) {
                            mDlanPlayer.onKeyVolumeChange(isup);
                        }
                    }
                }
                break;
                case 509: {
                    if (mDlanPlayer != null) {
                        mDlanPlayer.onActivityResume();
                    }
                }
                break;
                case 510: {
                    if (mDlanPlayer != null) {
                        mDlanPlayer.onActivityPause();
                    }
                }
                break;
                case 511: {
                    if (mDlanPlayer != null) {
                        mDlanPlayer.onActivityStopped();
                    }
                }
                break;
                case 512: {
                    if (mDlanPlayer != null) {
                        mDlanPlayer.onActivityDestroy();
                        // The holder is cleared after destroy, so later actions find no controller
                        // until action 100 registers one again.
                        DlanSessionHolder.getInstance().setDlanPlayer(null);
                    }
                }
                break;
                case 513: {
                    if (mDlanPlayer != null) {
                        // Uses "video" when the fromWhere key is absent.
                        String fromWhere = data.getString("fromWhere", "video");
                        mDlanPlayer.checkPushDlan(fromWhere);
                    }
                }
                break;
                case 514: {
                    if (mDlanPlayer != null) {
                        // Qimo playback is ended before the cast session itself is exited.
                        mDlanPlayer.onExitQimoPlay();
                        mDlanPlayer.exitDlan();
                    }
                }
                break;
                case 523: {
                    if (mDlanPlayer != null) {
                        mDlanPlayer.clearPanelState();
                    }
                }
                break;
                case 525: {
                    if (data != null) {
                        boolean isUse = data.getBoolean("isUse");
                        // Sets the loaded flag that queries 524 and 1533 read back.
                        DlanPlayDataCenter.getInstance().setLoaded(isUse);
                    }
                }
                break;
                case 526: {
                    if (data != null) {
                        boolean isup = data.getBoolean("isup");
                        // Adjusts the volume through VolumeController rather than the controller,
                        // so no controller is needed for this action.
                        VolumeController.adjustVolume(isup);
                    }
                }
                break;
                case 532: {
                    if (data != null) {
                        String log = data.getString("tag");
                        String loglist = data.getString("message");
                        // The "tag" and "message" strings are passed on to LogWriter.
                        LogWriter.log(log, loglist);
                    }
                }
                break;
                case 528: {
                    // Opening debug is posted as a job named "initDLANDebug", while closing it
                    // under 529 runs inline.
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info("BaseCommunication", "handlerToPluginMessage # start Debug");
                            // Sets the debug config, applies it, then opens log debugging; action
                            // 529 follows the same order with false.
                            QimoService.setDebugConfig(QyContext.getAppContext(), true);
                            QimoService.applyDebugMode(QyContext.getAppContext());
                            LogController.getInstance().openDebug(QyContext.getAppContext(), null, true);
                        }
                    }, "initDLANDebug");
                }
                break;
                case 529: {
                    Logger2.info("BaseCommunication", "handlerToPluginMessage # close Debug");
                    QimoService.setDebugConfig(QyContext.getAppContext(), false);
                    QimoService.applyDebugMode(QyContext.getAppContext());
                    LogController.getInstance().stopDebug(null);
                }
                break;
                case 530: {
                    if (data != null) {
                        boolean isExist = data.getBoolean("isExist");
                        // Writes the paused flag that query 531 reads.
                        DlanPlayDataCenter.getInstance().setPaused(isExist);
                    }
                }
                break;
                default:
                    break;
            }
        } finally {
            // The bean is released on every path, including the early return for a rejected bean.
            DlanExBeanNew.release(debn);
        }
    }

}
