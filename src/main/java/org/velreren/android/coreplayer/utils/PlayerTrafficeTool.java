/*
 * Reports player data-traffic events as delayed, guaranteed POST pingbacks to a flux statistics
 * endpoint. The two deliver methods differ only in whether they send a user action under "action"
 * or a native player state under "jni_act". Both post a Runnable through JobManagerUtils, and the
 * Runnable builds the whole request. Both call getTrafficeDeliverFlowTyep and
 * getTrafficParamsForPlayer for the network-dependent fields, and read operator and
 * remaining-traffic state from PlayerTrafficHelper.
 */
package org.velreren.android.coreplayer.utils;

import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils2;

import network.NetworkUtils;

import app.player.bridge.PlayerTrafficHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * Description: 播放器流量监听添加，添加后回发给服务器做数据分析
 */
public class PlayerTrafficeTool {
    private static final String TAG = "PlayerTrafficeTool";
    public static final String ACTION_HOME_IN = "pl_home_in";
    public static final String ACTION_HOME_OUT = "pl_home_out";
    public static final String ACTION_PLAY = "pl_continue_play";
    public static final String ACTION_SETTING_NOTICE = "pl_setting";
    /**
     * Base URL that both deliver methods post to; the request parameters are attached through
     * Pingback.addParam.
     */
    public static final String PINGBACK_URL_FLUX = "http://stats.example/v5/ypt/flux_manager?";
    public static final String SRC_MODULE = "AndroidQYPlayer";
    public static final String ACTION_NETWORK_CHANGE = "pl_network_change";
    public static final String ACTION_NETWORK_LAYER_SHOW_WIFI = "pl_network_layer_wifi";
    public static final String ACTION_NETWORK_LAYER_SHOW_MOBILE = "pl_network_layer_mobile";
    public static final String ACTION_NETWORK_LAYER_SHOW_NO = "pl_network_layer_no";
    /**
     * Default flow type, returned by getTrafficeDeliverFlowTyep when the device is on neither a
     * mobile nor a metered network.
     */
    public static final String FLOW_TYPE_NO = "0";

    //底层jni发出来的状态
    public static final String JNI_ACTION_RESUME = "resume";
    public static final String JNI_ACTION_PAUSE = "pause";
    public static final String JNI_ACTION_STARTLOAD = "startLoad";
    public static final String JNI_ACTION_STOPLOAD = "stopLoad";
    public static final String JNI_ACTION_WAKE_UP = "wakeup";
    public static final String JNI_ACTION_SLEEP = "sleep";
    public static final String JNI_ACTION_SET_FLOW_STATE = "set_flow_state:";

    /**
     * 上报用户操作相关的流量统计
     */
    public static void deliverUserActionTrafficeStatistics(final String tvId, final String action) {
        // The Pingback is built inside the posted Runnable, so every value, including tickcnt and
        // net_type, is read when the job runs, not when this method is called.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 10 * 1000 gives a delay argument of 10,000 ms; setGuaranteed(true) is chained
                // onto the same request.
                Pingback pingback = Pingback.delayPingback(10 * 1000);
                pingback.initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)
                        .addParam("play_notice", "1")
                        .addParam("action", action)
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())
                        .addParam("traffic_params", getTrafficParamsForPlayer())
                        .addParam("operator", PlayerTrafficHelper.getOperatorPingbackValue())
                        .addParam("is_traffic_left", String.valueOf(!PlayerTrafficHelper.isTrafficExhausted()))
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", StringUtils2.toStr(System.currentTimeMillis(), ""))
                        .addParam("net_type", NetworkUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext))
                        .send();
            }
        }, TAG);
    }

    /**
     * 上报底层jni状态相关的流量统计
     */
    public static void deliverJniActionTrafficeStatistics(final String tvId, final String jniAction) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Removes every "&" from the native action before it is sent, e.g. "pause&"
                // becomes "pause".
                String jni_action = jniAction.replace("&", "");
                Pingback pingback = Pingback.delayPingback(10 * 1000);
                pingback.initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)
                        .addParam("play_notice", "1")
                        .addParam("jni_act", jni_action)
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                        .addParam("traffic_params", getTrafficParamsForPlayer())
                        .addParam("operator", PlayerTrafficHelper.getOperatorPingbackValue())
                        .addParam("is_traffic_left", String.valueOf(!PlayerTrafficHelper.isTrafficExhausted()))
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", StringUtils2.toStr(System.currentTimeMillis(), ""))
                        .addParam("net_type", NetworkUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext))
                        .send();
            }
        }, TAG);
    }

    /**
     * Asks PlayerTrafficHelper for the plugin-process variant of the parameters only when
     * QyContext says the current process is a plugin process of this package.
     */
    public static String getTrafficParamsForPlayer() {
        String processName = QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext);
        boolean isPlugin = QyContext.isPluginProcess(processName, PlayerGlobalStatus.playerGlobalContext.getPackageName());
        if (isPlugin) {
            return PlayerTrafficHelper.getTrafficParamsForPlayer(true);
        } else {
            return PlayerTrafficHelper.getTrafficParamsForPlayer(false);
        }
    }

    /**
     * @return 返回流量的状态
     */
    public static String getTrafficeDeliverFlowTyep() {
        // Only mobile or metered networks use the helper's traffic type; for example, on unmetered
        // Wi-Fi this returns "0".
        String flowType = FLOW_TYPE_NO;
        if (NetworkUtils.isMobileNetwork(PlayerGlobalStatus.playerGlobalContext) || NetworkUtils.isMeteredNetwork(PlayerGlobalStatus.playerGlobalContext)) {
            flowType = PlayerTrafficHelper.getDeliverTrafficType();
        }
        return flowType;
    }
}
