/*
 * Pushes configuration from the Java side into the native player, mostly as small JSON strings
 * passed to PumaPlayer.SetMctoPlayerState, and drives the order in which native modules are
 * started, stopped and reloaded. After the native player initializes, initPumaSuccess starts the
 * live controller, both P2P modules, the global player state and the device id. The shared
 * play-core status held by DLController links the methods: a player-initialized flag gates
 * intPlayerState, partial library loading and the flow setter, and unInitializeIQiyiPlayer clears
 * it. The reload methods read DLController's download, core-type and running state to choose
 * between a full teardown and rebuild or loading only the extra libraries.
 */
package org.velreren.android.coreplayer.pridavia;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.utils.PriveMexTool;
import org.velreren.android.coreplayer.utils.MobileQosUtils;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PridaViaModuleManager {
    private PridaViaModuleManager() {
    }

    /**
     * The single instance is created when the holder class is first loaded, which happens on the
     * first getInstance call rather than when this class loads.
     */
    public static PridaViaModuleManager getInstance() {
        return PridaViaModuleManagerHolder.INSTANCE;
    }

    private static class PridaViaModuleManagerHolder {
        private static final PridaViaModuleManager INSTANCE = new PridaViaModuleManager();
    }

    /**
     * Returns true only when the native initializer reports error code 0; any other code gives
     * false. It does not set the shared player-initialized flag that the state setters check.
     */
    public boolean initializeIQiyiPlayer(MctoPlayerParams mctoPlayerParams, Context context) {
        int errorcode = PumaPlayer.InitializeMctoPlayer(mctoPlayerParams, context);

        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", "InitializeMctoPlayer = ", errorcode);
        }
        return errorcode == 0;
    }

    /**
     * Clearing isInitializeIQiyiPlayer turns intPlayerState, partialoadPridaVia and
     * setFlowNetworkState into no-ops until it is set again.
     */
    public void unInitializeIQiyiPlayer() {
        // Teardown runs the P2P modules, then the player, then the live controller, and clears the
        // shared flag only after all three native calls return.
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer = false;
    }

    /**
     * The live controller is started before the P2P and live modules. intPlayerState then sends
     * the global settings only if the player-initialized flag is already set, and the device id is
     * pushed last.
     */
    public void initPumaSuccess(MctoLiveControllerParams liveControllerParams, Context context) {
        LiveController.InitializeLiveController(liveControllerParams);
        initializeP2P(context);
        initializeLive(context);
        intPlayerState(context);
        setHCDNQyid(context);
    }

    public void intPlayerState(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String dfpValue = PlayerCommonParameterHelper.getDfp();
            // Both request parameters carry the same dfp value; for example, a dfp of "abc" gives
            // "version=9.0&dfp=abc".
            jsonObject.put("set_boss_request_param", ("version=9.0&dfp=" + dfpValue));
            jsonObject.put("set_boss_live_param", ("version=9.0&dfp=" + dfpValue));
            jsonObject.put("open_puma_log_out", (DebugLog.isDebug()) ? "1" : "0");
            jsonObject.put("open_puma_log_to_console", (DebugLog.isDebug()) ? "1" : "0");
            boolean isFlow = PlayerTrafficHelper.isFlowAvailable();
            String setFlagKey = "USER_WIFI_CURRENT_RATE_TYPE";
            // A mobile network without an available flow package reads the mobile rate key. Wi-Fi,
            // and mobile with a flow package, read the Wi-Fi key.
            if (NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext)) && !isFlow) {
                setFlagKey = "USER_CURRENT_RATE_TYPE";
            }
            int userSetRateValue = SharedPreferencesFactory.get(context, setFlagKey, -1);
            // Any stored rate, including 0, gives flag "1"; only the missing-value default of -1
            // gives "0".
            String userSetRateFlag = (userSetRateValue == -1) ? "0" : "1";
            jsonObject.put("set_user_select_bitstream_flag", userSetRateFlag);
            // An mPassCopyright of 1 sends "0", and any other value sends "1".
            jsonObject.put("open_for_oversea_limit", (UrlAppendCommonParamTool.mPassCopyright == 1) ? "0" : "1");
            // The CA bundle is expected next to libWasabiJni.so. For example,
            // "/data/x/libWasabiJni.so" gives "/data/x/ca-bundle.crt". If the path is empty or
            // lacks that name, neither the player nor PriveMexTool receives a CA path.
            String paths = DLController.getInstance().getSoPathFromPridaViaJson("libWasabiJni.so");
            if (!StringUtils.isEmpty(paths)) {
                int index = paths.indexOf("libWasabiJni.so");
                if (index > -1) {
                    String soDir = paths.substring(0, index);
                    DebugLog.d("PLAY_SDK_GLOBAL_SETTING", "download so path = ", soDir, " ; crt file = ", paths);
                    jsonObject.put("set_ca_path_file", soDir + "ca-bundle.crt");
                    PriveMexTool.setCaPath(soDir + "ca-bundle.crt");
                }
            }
            jsonObject.put("set_dolby_end_time", 1);
            jsonObject.put("set_support_tennis_vip", 1);
            jsonObject.put("set_support_sports_vip", 1);
            jsonObject.put("set_support_user_unlock", 1);
            jsonObject.put("hevc_flag_live", 1);

            jsonObject.put("set_support_hard_watermark", 1);
            jsonObject.put("set_support_live_filler", 1);
            // A stored size above 200 is clamped, so 350 is sent as 200. A missing value (-1), 0
            // or a negative value leaves the key out entirely.
            int adCacheSize = SharedPreferencesFactory.get(context, "ad_cache_size", -1);
            if (adCacheSize > 0) {
                if (adCacheSize > 200) {
                    adCacheSize = 200;
                }
                jsonObject.put("set_puma_adcache_size", adCacheSize);
            }
            // Mobile QoS pingback parameters are added only on a mobile network, whatever the
            // flow-package state.
            if(NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext))) {
                jsonObject.put("set_pingback_params", MobileQosUtils.builderMobileQosParams());
            }
            String json = jsonObject.toString();
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", new Object[]{"NativePlayer:open_puma_log_out-->", json});
            PumaPlayer.SetMctoPlayerState(json);
        } catch (Exception | UnsatisfiedLinkError e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);

        }
    }

    /**
     * 加载大核额外的库文件，并初始化 P2P、直播模块和 qyid
     *
     * @param context
     */
    public void loadExtraSo(Context context) {
        // partialoadPridaVia inside this sequence sends nothing unless the player is already
        // initialized. The P2P, live and qyid steps run either way.
        DLController.getInstance().initKernelConfig(context, true);
        partialoadPridaVia(context);
        initializeP2P(context);
        initializeLive(context);
        setHCDNQyid(context);
    }

    /**
     * 精简版大核下载完成后重新加载库文件；播放器未运行时重新初始化大核，否则只加载额外的库
     *
     * @param context
     */
    public void reLoadSoForPlugin(Context context) {
        // The download-finished flag is set before the simplified-core check, so later reloadSo
        // calls see it even when this call does nothing else.
        DLController.getInstance().setDownloadFinish(true);
        if (DLController.getInstance().checkIsSimplifiedPridaVia()) {
            boolean isRunning = DLController.getInstance().isPlayerRunning();
            // A player that is not running is torn down and fully rebuilt: uninitialize, init,
            // loadLib, applyPlayCore. A running player keeps its instance and only gets the extra
            // libraries.
            if (!isRunning) {
                unInitializeIQiyiPlayer();
                DLController.getInstance().init(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {
                loadExtraSo(context);
            }
        }
    }

    /**
     * 系统内核且尚未加载库时直接加载；精简版大核下载完成后重新加载库文件
     */
    public void reloadSo(Context context) {
        // The first branch applies only to the system core before loadLib has ever run. The second
        // needs the download-finished flag set by reLoadSoForPlugin, and unlike that method it
        // rebuilds through initKernelConfig instead of init.
        if (!DLController.getInstance().hasloadLibExecuted()&&DLController.getInstance().checkIsSystemCore()) {
            DLController.getInstance().init(context, PlayerStrategy.getInstance().isOtherProcessPlay());
            DLController.getInstance().loadLib();
        } else if (DLController.getInstance().hasDownloadFinish() && DLController.getInstance().checkIsSimplifiedPridaVia()) {
            boolean isRunning = DLController.getInstance().isPlayerRunning();
            if (!isRunning) {
                unInitializeIQiyiPlayer();
                DLController.getInstance().initKernelConfig(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            } else {
                loadExtraSo(context);
            }
        }
    }

    /**
     * 如果是精简版大核不执行该方法
     * @param context
     */
    public void reloadSoExceptSimpleCore(Context context) {
        // reloadSo's second branch needs a simplified core, so after this early return only the
        // system-core first branch can still run.
        if(DLController.getInstance().checkIsSimplifiedPridaVia()){
            return;
        }
        reloadSo(context);
    }

    /**
     * Hands separately downloaded libraries to the native player. libWasabiJni.so goes under
     * module_path_drm and every other library goes into module_path_json, keyed by file name. A
     * null or empty list returns without sending anything. isPartialLoadPridaVia is set only after
     * SetMctoPlayerState returns; on JSONException it is left unchanged.
     */
    private void partialoadPridaVia(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        // The zip ids mapped to kernel id "610" are resolved to local paths of separately
        // downloaded libraries.
        String[] arrKid = PlayKernelLibrarysMapping.getZipIdArrayByKernelId("610");
        List<String> list = DLController.getInstance().getLibVerManager().getPartialLibPath(context, arrKid);
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            JSONObject confObject = new JSONObject();
            JSONObject pathObject = new JSONObject();
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                if (!TextUtils.isEmpty(path)) {
                    // The key is the text after the last slash; for example, "/data/lib/libfoo.so"
                    // gives "libfoo.so". A path with no slash gives lastIndexOf -1, so the whole
                    // path becomes the key. A repeated file name replaces the earlier entry.
                    int index = path.lastIndexOf("/");
                    String key = path.substring(index + 1);
                    if (key.equals("libWasabiJni.so")) {
                        confObject.put("module_path_drm", path);
                    } else {
                        pathObject.put(key, path);
                    }
                }
                // The same pathObject is put again on each pass. Because the list is non-empty
                // here, module_path_json is always present, even as an empty object when every
                // path is empty or is the DRM library.
                confObject.put("module_path_json", pathObject);
            }
            String json = confObject.toString();
            DebugLog.log("PLAY_SDK_GLOBAL_SETTING", "partialoadPridaVia:", json);
            PumaPlayer.SetMctoPlayerState(json);
            DLController.getInstance().getPlayCoreStatus().livepartLoadSoSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化点播 P2P 模块
     *
     * @param context
     */
    private void initializeP2P(Context context) {
        TraceUtils.beginSection("NativePlayer.initializeP2P");
        MctoPlayerP2PParams params = new MctoPlayerP2PParams();
        // The on-demand module uses type 0, while the live method uses type 3. The platform value
        // depends only on the package check. A missing native library raises an
        // UnsatisfiedLinkError, which is caught so that ret stays false and the trace section is
        // still closed.
        params.max_cache_size = 0;
        params.type = 0;
        params.platform = ApkInfoUtil.isPpsPackage(context) ? 7 : 6;
        params.platform_code = PlatformUtil.getPlatformCode(context);
        params.device_id = QyContext.getQiyiId(context);

        boolean ret = false;
        try {
            ret = PumaPlayer.InitializeMctoP2PModule(params, context);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        DebugLog.d("PLAY_SDK_GLOBAL_SETTING", ret ? "hcdn InitilizeP2PModule success!" : "hcdn InitilizeP2PModule Failed!");
        TraceUtils.endSection();
    }

    /**
     * 初始化直播 P2P 模块
     *
     * @param context
     */
    private void initializeLive(Context context) {
        // Matches initializeP2P except for type 3 and the log text, so changes to shared fields
        // must be made in both methods.
        TraceUtils.beginSection("NativePlayer.initializeLive");
        MctoPlayerP2PParams params = new MctoPlayerP2PParams();
        params.max_cache_size = 0;
        params.type = 3;
        params.platform = ApkInfoUtil.isPpsPackage(context) ? 7 : 6;
        params.platform_code = PlatformUtil.getPlatformCode(context);
        params.device_id = QyContext.getQiyiId(context);

        boolean ret = false;
        try {
            ret = PumaPlayer.InitializeMctoP2PModule(params, context);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        DebugLog.d("PLAY_SDK_GLOBAL_SETTING", ret ? "living InitilizeP2PModule success!" : "living InitilizeP2PModule Failed!");
        TraceUtils.endSection();
    }

    /**
     * 设置流量参数到大核
     */
    public void setFlowNetworkState(boolean isWifi) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        JSONObject json = new JSONObject();
        String flow_param = "-1";
        try {
            String trafficParams;
            // Wi-Fi, or any non-mobile network, leaves telecom_param at "-1". On mobile, the
            // helper's result is used only if it is non-empty and not one of "-1" to "-4". For
            // example, "-2" still sends telecom_param "-1", while the statistics line reports the
            // raw "-2".
            if (!isWifi && NetworkUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext))) {
                boolean isPlugin = QyContext.isPluginProcess(
                        QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext),
                        PlayerGlobalStatus.playerGlobalContext.getPackageName());
                if (isPlugin) {
                    trafficParams = PlayerTrafficHelper.getTrafficParamsForPlayer(true);
                } else {
                    trafficParams = PlayerTrafficHelper.getTrafficParamsForPlayer(false);
                }
                if (!TextUtils.isEmpty(trafficParams) && !TextUtils.equals(trafficParams, "-1") &&
                        !TextUtils.equals(trafficParams, "-2") && !TextUtils.equals(trafficParams, "-3") &&
                        !TextUtils.equals(trafficParams, "-4")) {
                    flow_param = trafficParams;
                }
            } else {
                trafficParams = "-1";
            }
            json.put("telecom_param", flow_param);
            String str = json.toString();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:" + trafficParams);
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", new Object[]{"telecom_param", str});
            PumaPlayer.SetMctoPlayerState(str);
            // The flag is true only when a real traffic parameter, rather than the "-1" default,
            // was sent.
            DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams = !"-1".equals(flow_param);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public void setNetworkState(NetworkStatus status) {
        // Gated on loadLib having run, not on the player-initialized flag, so this can be sent
        // before initPumaSuccess.
        if (!DLController.getInstance().hasloadLibExecuted()) {
            return;
        }

        JSONObject json = new JSONObject();
        JSONObject p2pParams = new JSONObject();
        try {
            String netType = "-1";
            String value = "-1";
            // WIFI sends network type "1" and adds the "p2p" net_mode only when close_p2p is 0.
            // Mobile sends "2" and always clears net_mode. OFF sends "-1" with NT_NONE. Any other
            // status sends "1" with NT_UNKNOWN. A null status makes the switch throw a
            // NullPointerException, which the catch below logs.
            switch (status) {
                case WIFI:
                    netType = "1";
                    value = "NT_WIFI2_4G";
                    json.put("set_network_type", netType);
                    if (PlayerGlobalStatus.close_p2p == 0) {
                        p2pParams.put("key", "net_mode");
                        p2pParams.put("value", "p2p");
                        json.put("set_p2p_params", p2pParams);
                    }
                    json.put("set_mcto_network_type", value);
                    break;
                case MOBILE_4G:
                case MOBILE_3G:
                case MOBILE_2G:
                    json.put("set_mcto_network_type", ((status == NetworkStatus.MOBILE_4G) ? "NT_4G" : ((status == NetworkStatus.MOBILE_3G) ? "NT_3G" : ((status == NetworkStatus.MOBILE_2G) ? "NT_2G" : ""))));
                    json.put("set_network_type", "2");
                    p2pParams.put("key", "net_mode");
                    p2pParams.put("value", "");
                    json.put("set_p2p_params", p2pParams);
                    break;
                case OFF:
                    json.put("set_mcto_network_type", "NT_NONE");
                    netType = "-1";
                    json.put("set_network_type", netType);
                    break;
                default:
                    json.put("set_mcto_network_type", "NT_UNKNOWN");
                    netType = "1";
                    json.put("set_network_type", netType);
                    break;
            }
            String str = json.toString();
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", new Object[]{"set_network_type", str});
            PumaPlayer.SetMctoPlayerState(str);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    // 把 qyid 设置到大核的 p2p 参数
    public void setHCDNQyid(Context context) {
        // The send comes after the catch, so a JSONException is logged and whatever was built is
        // still sent, possibly "{}". There is no initialized-flag check here, and an
        // UnsatisfiedLinkError from the send reaches the caller.
        JSONObject mctoState = new JSONObject();
        JSONObject p2pParams = new JSONObject();
        try {
            p2pParams.put("key", "qyid");
            p2pParams.put("value", QyContext.getQiyiId(context));
            mctoState.put("set_p2p_params", p2pParams);
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", new Object[]{"setHCDNQyid", mctoState.toString()});
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(mctoState.toString());
    }

    public void setHdrState() {
        JSONObject json = new JSONObject();
        // A null status sends "{}". An mDolbyVision above 0 marks support; 1 gives provider type 0
        // and 2 gives 1. Any other positive value, such as 3, sends support 1 with no provider
        // type.
        CodecRuntimeStatus hdrStatus = DLController.getInstance().getCodecRuntimeStatus();
        if (hdrStatus != null) {
            try {
                json.put("set_support_hdr10", hdrStatus.hdr);
                int dolbyVision = hdrStatus.mDolbyVision > 0 ? 1 : 0;
                json.put("set_support_dolby_vision", dolbyVision);
                if (dolbyVision > 0) {
                    int dolbyProviderType = -1;
                    if (hdrStatus.mDolbyVision == 1) {
                        dolbyProviderType = 0;
                    } else if (hdrStatus.mDolbyVision == 2) {
                        dolbyProviderType = 1;
                    }
                    if (dolbyProviderType >= 0) {
                        json.put("set_dolby_vision_provider_type", dolbyProviderType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String result = json.toString();
        DebugLog.d("PLAY_SDK_GLOBAL_SETTING", new Object[]{"set pridavia hdr state = ", result});
        PumaPlayer.SetMctoPlayerState(result);
    }

    public void setMptcpState() {
        // Operator info and package name go as two separate set_p2p_params messages, because each
        // message holds one key/value pair. Each is sent even if building its JSON failed.
        JSONObject mctoState = new JSONObject();
        JSONObject p2pParams = new JSONObject();
        try {
            p2pParams.put("key", "mptcp_conninfo");
            p2pParams.put("value", OperatorUtil.getOperatorForMptcp(QyContext.sAppContext));
            mctoState.put("set_p2p_params", p2pParams);
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", new Object[]{"mptcp_conninfo", mctoState.toString()});
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(mctoState.toString());


        String packageName = QyContext.sAppContext.getPackageName();
        JSONObject mctoState1 = new JSONObject();
        JSONObject p2pParams1 = new JSONObject();
        try {
            p2pParams1.put("key", "mptcp_package_name");
            p2pParams1.put("value", packageName);
            mctoState1.put("set_p2p_params", p2pParams1);
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", new Object[]{"mptcp_package_name", mctoState1.toString()});
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(mctoState1.toString());
    }
}
