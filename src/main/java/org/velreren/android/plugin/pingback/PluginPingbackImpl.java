/*
 * Reports plugin download and install outcomes, click behaviour, and batch snapshots of plugin
 * status and size to statistics servers. A single QoS event goes through deliverQos, which sends a
 * legacy JSON record through MessageDelivery and then queues the newer QoS record as a background
 * job. That job fills in plugin details from the plugin controller, asking the host process when
 * it is not in the main process, and hands the record to PluginQosDeliver. The status and size
 * batches build one JSON object per plugin and POST them all together as the form field "msg".
 * Shared state is the static package-to-ID table and the Context given at construction.
 */
package org.velreren.android.plugin.pingback;

import android.content.Context;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.plugin.cache.PluginQosCache;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.utils.PluginSizeFetcher;
import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.DeviceId;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

/**
 * Each instance holds only the construction Context; everything else is static or looked up again
 * on each call, so calls do not depend on order.
 */
public class PluginPingbackImpl implements IPluginPingback {

    /**
     * Only deliverSizeBatch posts here; single-event QoS records are sent through PluginQosDeliver
     * instead.
     */
    private static final String PING_BACK_QOS_URL = "http://msg.stats.example/v5/mbd/plugin_qos";
    /**
     * Receives the per-plugin status array built in deliverPluginStateBatchInternal.
     */
    private static final String ACT_PING_BACK_URL = "http://msg.stats.example/v5/alt/act";
    private static final String TAG = "PluginPingbackImpl";
    /**
     * Used only for the network-type query and the main-process check; the other lookups use
     * QyContext.sAppContext.
     */
    private Context mContext;

    /**
     * Maps a plugin package name to the f_sid value sent in click and status pingbacks. It is
     * filled once in the static block and only read afterwards; packages not listed report "-1".
     */
    private static HashMap<String, String> pluginFsidMap = new HashMap<>();

    static {
        pluginFsidMap.put("com.iqiyi.ishow", "1016");
        pluginFsidMap.put("com.iqiyi.imall", "6000");
        pluginFsidMap.put("com.velreren.video.reader", "6500");
        pluginFsidMap.put("org.velreren.android.tickets", "6600");
        pluginFsidMap.put("tv.pps.appstore", "8003");
        pluginFsidMap.put("com.velreren.gamecenter", "8005");
        pluginFsidMap.put("com.velreren.cartoon", "9008");
        pluginFsidMap.put("com.velreren.game.live.plugin", "9009");
        pluginFsidMap.put("com.velreren.routerplugin", "9015");
        pluginFsidMap.put("org.velreren.videotransfer", "9016");
        pluginFsidMap.put("com.velreren.module.voice", "9017");
        pluginFsidMap.put("com.iqiyi.share", "9018");
        pluginFsidMap.put("com.velreren.plugin.qimo", "9020");
        pluginFsidMap.put("com.velreren.plugin.wallet", "9022");
        pluginFsidMap.put("tv.pps.bi.biplugin", "9023");
        pluginFsidMap.put("android.app.fw", "9024");
        pluginFsidMap.put("com.velreren.traffic", "9028");
        pluginFsidMap.put("com.velreren.lightning", "9029");
        pluginFsidMap.put("com.iqiyi.loan", "9030");
        pluginFsidMap.put("com.iqiyi.android.ar", "9032");
        pluginFsidMap.put("com.iqiyi.knowledge", "9036");
        pluginFsidMap.put("com.velreren.passport.plugin", "9037");
        pluginFsidMap.put("com.iqiyi.cubemario.plugin", "9038");
    }

    public PluginPingbackImpl(Context context) {
        mContext = context;
    }

    /**
     * 分发一次插件下载、安装的结果
     * 供外部调用
     *
     * @param result     [true：下载、安装成功; false:下载、安装失败]
     */
    @Override
    public void deliver(boolean result, PluginLiteInfo liteInfo, int errorCode) {
        // 通过liteInfo分发一次qos
        if (liteInfo.mDeliverStartUp != 2) {
            // When mDeliverStartUp is anything but 2, both the legacy and the new records are
            // sent, with dotype 3, subtype 0 and isAuto 1. Because dotype is 3, the new record is
            // sent at once rather than delayed.
            deliverQos(result, 3, 0, liteInfo.id, liteInfo.packageName,
                    liteInfo.pluginVersion, liteInfo.pluginGrayVersion, liteInfo.srcApkVersion,
                    1, errorCode, "", "", "", "");
        } else {
            // With mDeliverStartUp equal to 2, only the new record is sent and the legacy one is
            // skipped. A plug_data_size of -1 makes the job fetch the size itself.
            deliverPluginQos(result ? "1" : "0", 3, 0, liteInfo.packageName,
                    1, errorCode, "", "", "", "", -1);
        }
    }

    /**
     * 分发点击事件信息到服务器
     */
    @Override
    public void deliverBehavior(String plugID, String t, String m, String rseat, String r,
                                String rtime, String f_from, String f_subfrom) {
        // rseat, f_from and f_subfrom are copied only when non-empty, so the record keeps its own
        // defaults otherwise; m and r always overwrite block and rpage, even when null.
        final ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        if (!TextUtils.isEmpty(rseat)) {
            statistics.rseat = rseat;
        }
        statistics.block = m;
        statistics.rpage = r;
        statistics.rtime = rtime;

        // plugID is passed as the key to getPluginInstance, the same lookup other methods use with
        // package names. If nothing is found, f_sid, mcnt and the version are left unset.
        OnLineInstance onLineInstance = PluginController.getInstance().getPluginInstance(plugID);
        if (onLineInstance != null) {
            statistics.f_sid = getPluginDeliverID(onLineInstance.packageName);
            statistics.mcnt = getPluginStateID(onLineInstance.mPluginState);
            statistics.setF_ver(onLineInstance.plugin_ver);
        }

        if (!TextUtils.isEmpty(f_from)) {
            statistics.f_from = f_from;
        }
        if (!TextUtils.isEmpty(f_subfrom)) {
            statistics.f_subfrom = f_subfrom;
        }

        // 分发
        MessageDelivery.getInstance().deliver(QyContext.sAppContext, statistics);
    }

    /**
     * 批量分发插件状态
     * 供外部调用
     */
    @Override
    public void deliverStatusBatch() {
        // Builds and sends synchronously up to sendRequest, on whatever thread calls it.
        deliverPluginStateBatchInternal();
    }

    /**
     * 批量状态分发实现
     */
    private static void deliverPluginStateBatchInternal() {
        // One entry is built for every package the controller knows, and each gets its own full
        // parameter map, so every array element carries the public parameters by itself.
        List<String> allPluginPkgs = PluginController.getInstance().getAllPluginPkgs();
        JSONArray jsonArray = new JSONArray();
        for (String pluginPackageName : allPluginPkgs) {
            HashMap<String, String> parameters = new HashMap<>();
            // 添加通用参数
            DeliverHelper.addClickPublicParams(QyContext.sAppContext, parameters);
            parameters.put("iqid", DeviceId.getIQID(QyContext.sAppContext));
            parameters.put("biqid", DeviceId.getBaseIQID(QyContext.sAppContext));
            parameters.put("t", "20");
            parameters.put("rseat", "plugin_status");
            parameters.put("f_sid", getPluginDeliverID(pluginPackageName));

            OnLineInstance onLineInstance = PluginController.getInstance().getPluginInstance(pluginPackageName);
            // A package with no instance still produces an entry: f_ver becomes "0.0", and mcnt
            // becomes "-1" because null fails every instanceof check in getPluginStateID.
            parameters.put("f_ver", onLineInstance != null ? onLineInstance.plugin_ver : "0.0");
            parameters.put("mcnt", getPluginStateID(onLineInstance != null ? onLineInstance.mPluginState : null));
            jsonArray.put(toJsonObject(parameters));
        }
        // Automatic parameters are turned off; each entry already holds the public parameters
        // added above.
        Request<String> request = new Request.Builder<String>().url(ACT_PING_BACK_URL).method(Request.Method.POST).disableAutoAddParams().build(String.class);
        String encoding = "utf-8";
        String type = "application/x-www-form-urlencoded; charset=";
        // The body is a single form field msg whose value is the JSON array text; the content type
        // ends in "charset=" and the encoding is passed to setBody separately.
        String bodyStr = String.format("msg=%s", jsonArray.toString());
        request.setBody(type, bodyStr, encoding);
        // Both callbacks only log, so a failed batch is neither retried nor reported to the
        // caller.
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                PluginDebugLog.log(TAG, "pingback plugin state batch success");
            }

            @Override
            public void onErrorResponse(HttpException e) {
                PluginDebugLog.log(TAG, "pingback plugin state error" + e.getMessage());
            }
        });
    }

    /**
     * 获取当前插件的deliver id，用于统计
     */
    private static String getPluginDeliverID(String pluginPackage) {
        // Returns "-1" when the package is missing from the table, maps to an empty value, or is
        // null, since HashMap.get(null) returns null here.
        String pluginDeliverID = "-1";
        if (!TextUtils.isEmpty(pluginFsidMap.get(pluginPackage))) {
            pluginDeliverID = pluginFsidMap.get(pluginPackage);
        }
        return pluginDeliverID;
    }

    /**
     * 获取插件状态信息，用于统计
     */
    private static String getPluginStateID(BasePluginState state) {
        // Turns the state's class into a code from "0" to "6". Original, downloading and paused
        // all share "1"; for example, a DownloadPausedState gives "1". A null state or any other
        // class gives "-1".
        String pluginStateID = "-1";
        if (state instanceof OffLineState) {
            // 下线
            pluginStateID = "0";
        } else if ((state instanceof OriginalState)
                || (state instanceof DownloadingState)
                || (state instanceof DownloadPausedState)) {
            // 未安装/下载中/下载暂停
            pluginStateID = "1";
        } else if (state instanceof DownloadedState) {
            // 未安装/下载完成
            pluginStateID = "2";
        } else if (state instanceof DownloadFailedState) {
            // 未安装/下载失败
            pluginStateID = "3";
        } else if (state instanceof InstallingState) {
            // 安装中
            pluginStateID = "4";
        } else if (state instanceof InstalledState) {
            // 已安装
            pluginStateID = "5";
        } else if (state instanceof InstallFailedState) {
            // 安装失败
            pluginStateID = "6";
        }

        return pluginStateID;
    }

    /**
     * The legacy record receives patch_type in its istotal slot, while errorMsg and isPatch reach
     * only the new record.
     */
    @Override
    public void deliverQos(boolean result, int dotype, int subtype,
                           String fid, String plugin_package,
                           String plugin_ver, String plugin_gray_ver, String plugin_apk_ver,
                           int isAuto, int errorCode, String errorMsg, String isPatch,
                           String patch_type, final String event_reason) {
        // 旧版qos
        deliverLegacyQos(result, dotype, fid, plugin_package, plugin_ver, plugin_gray_ver, plugin_apk_ver, isAuto, errorCode, patch_type);

        // 新版qos
        deliverPluginQos(result ? "1" : "0", dotype, subtype, plugin_package, isAuto,
                errorCode, errorMsg, isPatch, patch_type, event_reason, -1);
    }

    /**
     * 新版qos打点分发
     */
    @Override
    public void deliverPluginQos(final String success, final int dotype, final int subtype,
                                 final String plugin_package, final int isauto, final int error_code, final String error_msg,
                                 final String ispatch, final String patch_type, final String event_reason,
                                 final long plug_data_size) {
        // The work runs as a job added with addJobInBackground, so the instance lookup (possibly a
        // cross-process call) and the size fetch happen off the caller's thread. The caller gets
        // no result.
        Job<Void, Void> job = new Job<Void, Void>("plugin_qos_develier", Void.class) {

            @Override
            public Void onRun(Void[] voids) {
                doDeliverPluginQos(success, dotype, subtype, plugin_package, isauto,
                        error_code, error_msg, ispatch, patch_type, event_reason, plug_data_size);
                return null;
            }


        };
        JobManagerUtils.addJobInBackground(job);
    }

    /**
     * 新版qos打点分发实现
     */
    private void doDeliverPluginQos(final String success, final int dotype, final int subtype,
                                    final String plugin_package, final int isauto, final int error_code, final String error_msg,
                                    final String ispatch, final String patch_type, final String event_reason,
                                    long plug_data_size) {
        // 首先构建qos实体
        PluginQosStatistics statistics = new PluginQosStatistics();
        // error_msg, event_reason and plugin_name go through StringUtils.encoding before they are
        // stored; the other fields are stored as given.
        statistics.setSuccess(success);
        statistics.setDotype(String.valueOf(dotype));
        statistics.setPlugin_pkg(plugin_package);
        statistics.setIsauto(String.valueOf(isauto));
        statistics.setError_code(String.valueOf(error_code));
        statistics.setPatch_type(patch_type);
        statistics.setError_msg(StringUtils.encoding(error_msg));
        // For example, ispatch "" with patch_type "diff" gives "1"; ispatch "" with patch_type ""
        // stays ""; ispatch "0" stays "0" whatever patch_type is.
        if (TextUtils.isEmpty(ispatch) && !TextUtils.isEmpty(patch_type)) {
            // 除非其他模块明确设置了ispatch，否则patch_type为空认为不是patch，不为空则ispatch = 1
            statistics.setIspatch("1");
        } else {
            statistics.setIspatch(ispatch);
        }
        statistics.setSubtype(String.valueOf(subtype));
        statistics.setEvent_reason(StringUtils.encoding(event_reason));

        // If the instance cannot be found, the version, id, size, state, timestamp and data-size
        // fields stay unset, and only the values passed to the call are sent.
        final OnLineInstance onLineInstance = getOnLineInstance(plugin_package);
        if (null != onLineInstance) {
            statistics.setPlugin_ver(onLineInstance.plugin_ver);
            statistics.setPlugin_gray_ver(onLineInstance.plugin_gray_ver);
            statistics.setPlugin_apk_ver(onLineInstance.srcApkVersion);
            statistics.setPlugin_id(onLineInstance.id);

            final Context context = QyContext.sAppContext;
            statistics.setPlugin_size(String.valueOf(onLineInstance.pluginTotalSize));
            // This uses the state's numeric mStateLevel, not the "0"–"6" codes that
            // getPluginStateID produces for click and status pingbacks.
            statistics.setPlugin_state(String.valueOf(onLineInstance.mPluginState.mStateLevel));
            statistics.setPlug_install_ts(String.valueOf(
                    PluginQosCache.getLastInstallTime(context, plugin_package)));
            statistics.setPlug_launch_ts(String.valueOf(
                    PluginQosCache.getLastLaunchTime(context, plugin_package)));
            // A non-positive argument means "unknown": 0 or -1 makes the code ask
            // PluginSizeFetcher for the size, while 2048 is sent as "2048".
            statistics.setPlug_data_size(plug_data_size <= 0
                    ? String.valueOf(PluginSizeFetcher.getInstance().getSize(plugin_package))
                    : String.valueOf(plug_data_size));
            statistics.setPlugin_name(StringUtils.encoding(onLineInstance.name));
        }

        // dotype 0, 3 or 6 goes out immediately; every other value goes through the delayed path
        // of PluginQosDeliver.
        if (dotype == 0
                || dotype == 3
                || dotype == 6) {
            PluginQosDeliver.deliverInstant(statistics);
        } else {
            PluginQosDeliver.deliverDelayed(statistics);
        }

    }

    @Override
    public void deliverPluginQos(final String success, final int dotype, final int subtype,
                                 final OnLineInstance onLineInstance, final String ispatch) {
        // onLineInstance must be non-null because it is dereferenced here. The error code is sent
        // twice, once as a number and once as its text in error_msg, while patch_type and
        // event_reason are left empty.
        deliverPluginQos(success, dotype, subtype, onLineInstance.packageName, isAutoInstall(onLineInstance),
                onLineInstance.errorCode, String.valueOf(onLineInstance.errorCode), ispatch,
                "", "", -1);
    }

    @Override
    public void deliverQos(boolean result, int dotype, int subtype, OnLineInstance onLineInstance,
                           int errorCode, String patchType, String eventReason) {
        // This goes through deliverQos, so it sends both the legacy and the new record; errorMsg
        // and isPatch are sent as empty strings.
        deliverQos(result, dotype, subtype, onLineInstance.id, onLineInstance.packageName,
                onLineInstance.plugin_ver, onLineInstance.plugin_gray_ver, onLineInstance.srcApkVersion,
                isAutoInstall(onLineInstance), errorCode, "", "", patchType, eventReason);
    }

    @Override
    public void deliverSizeBatch(Map<String, Long> map) {
        // Produces one entry per map entry. Unlike deliverPluginQos, the instance lookups run on
        // the caller's thread and the records skip PluginQosDeliver.
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            final String plugPkg = entry.getKey();
            final OnLineInstance onLineInstance = getOnLineInstance(plugPkg);

            Map<String, String> params = new ArrayMap<>();
            Context context = QyContext.sAppContext;
            // The common parameters are added first, so any key of the same name written below
            // replaces them.
            params.putAll(PluginQosDeliver.buildCommonParams());
            if (null != onLineInstance) {
                params.put("plugin_name", StringUtils.encoding(onLineInstance.name));
                params.put("plugin_ver", onLineInstance.plugin_ver);
                params.put("plugin_gray_ver", onLineInstance.plugin_gray_ver);
                params.put("plugin_apk_ver", onLineInstance.srcApkVersion);
                params.put("plugin_id", onLineInstance.id);

                params.put("plugin_size", String.valueOf(onLineInstance.pluginTotalSize));
                String pluginState = String.valueOf(onLineInstance.mPluginState.mStateLevel);
                params.put("plugin_state", pluginState);
                params.put("plug_install_ts", String.valueOf(
                        PluginQosCache.getLastInstallTime(context, onLineInstance.packageName)));
                params.put("plug_launch_ts", String.valueOf(
                        PluginQosCache.getLastLaunchTime(context, onLineInstance.packageName)));
            }

            // 插件包名
            params.put("plugin_pkg", plugPkg);

            // 非通用参数
            params.put("error_code", "");
            // Every size entry uses dotype 7, and the event-specific fields are set to empty
            // strings so each entry still carries them.
            params.put("dotype", String.valueOf(7));
            params.put("subtype", "");
            params.put("success", "");
            params.put("event_reason", "");
            params.put("event_ts", String.valueOf(System.currentTimeMillis()));
            params.put("isauto", "");
            params.put("ispatch", "");
            params.put("patch_type", "");
            params.put("error_msg", "");

            // The map's value becomes plug_data_size as text; a null Long gives "null".
            params.put("plug_data_size", String.valueOf(entry.getValue()));
            jsonArray.put(toJsonObject(params));
        }

        // Same form-encoded msg=<JSON array> POST as the status batch, but sent to the QoS
        // endpoint.
        Request<String> request = new Request.Builder<String>().url(PING_BACK_QOS_URL).method(Request.Method.POST).disableAutoAddParams().build(String.class);
        String encoding = "utf-8";
        String type = "application/x-www-form-urlencoded; charset=";
        String bodyStr = String.format("msg=%s", jsonArray.toString());
        request.setBody(type, bodyStr, encoding);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                PluginDebugLog.log("PluginPingbackUtil", "deliver plugin size success");
            }

            @Override
            public void onErrorResponse(HttpException e) {
                PluginDebugLog.log("PluginPingbackUtil", "deliver plugin size error " + e.getMessage());
            }
        });
    }


    /**
     * 以前旧的插件qos统计上传
     */
    @Deprecated
    private void deliverLegacyQos(boolean result, int dotype, String fid, String plugin_package, String pluigin_ver,
                                  String plugin_gray_ver, String plugin_apk_ver, int isAuto, int errorCode, String istotal) {
        // Builds {"plugin":{...}} with plugin_name set to the package name and errorcode set to 0
        // on success or to errorCode on failure. If a JSONException occurs, the outer object never
        // receives "plugin", and "{}" is still sent.
        JSONObject job = new JSONObject();
        try {
            JSONObject jb = new JSONObject();
            jb.put("plugin_id", fid);
            jb.put("plugin_name", plugin_package);
            jb.put("do_type", dotype);
            jb.put("plugin_ver", pluigin_ver);
            jb.put("plugin_gray_ver", plugin_gray_ver);
            jb.put("apk_ver", plugin_apk_ver);
            jb.put("isauto", isAuto);
            jb.put("istotal", istotal);
            jb.put("errorcode", (result) ? 0 : errorCode);
            jb.put("nt", getNetworkType());
            job.put("plugin", jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String d = job.toString();

        // 分发
        DeliverQosStatistics statistics = new DeliverQosStatistics();
        // The JSON string travels in d, while s carries "1" or "0" for the result.
        statistics.setT("6");
        statistics.setSt("3");
        String status = (result) ? "1" : "0";
        statistics.setS(status);
        statistics.setD(d);

        // 分发
        try {
            PluginDebugLog.log(TAG, "send QOS deliver data:" + d);
            MessageDelivery.getInstance().deliver(QyContext.sAppContext, statistics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络类型
     */
    private String getNetworkType() {
        // Any status other than the five listed cases keeps "unknown".
        String nt = "unknown";
        NetworkStatus networkstatus = NetWorkTypeUtils.getNetworkStatus(mContext);
        switch (networkstatus) {
            case WIFI:
                nt = "wifi";
                break;
            case MOBILE_2G:
                nt = "2G";
                break;
            case MOBILE_3G:
                nt = "3G";
                break;
            case MOBILE_4G:
                nt = "4G";
                break;
            case OFF:
                nt = "none";
                break;
        }

        return nt;
    }

    /**
     * In the main process the controller is read directly. Otherwise the host process is asked
     * through the plugin-center module, and any reply that is not an OnLineInstance, null
     * included, becomes null.
     */
    private OnLineInstance getOnLineInstance(String plugin_package) {
        OnLineInstance instance;
        if (QyContext.isMainProcess(mContext)) {
            instance = PluginController.getInstance().getPluginInstance(plugin_package);
        } else {
            // 非主进程时向宿主进程查询插件信息
            PluginCenterExBean bean = PluginCenterExBean.obtain(133);
            bean.packageName = plugin_package;
            Object object = ModuleManager.getInstance().getPluginCenterModule().getDataFromHostProcessModule(bean);
            if (object instanceof OnLineInstance) {
                instance = (OnLineInstance) object;
            } else {
                instance = null;
            }
        }
        return instance;
    }

    private int isAutoInstall(OnLineInstance instance) {
        // Gives 2 only when the state reason is exactly "manually install" or "manually download".
        // A null instance or any other reason gives 1; for example, a reason of "auto download"
        // gives 1.
        int isAuto; // 1-自动，2-手动安装/手动下载
        if (instance != null
                && ("manually install".equals(instance.mPluginState.mStateReason)
                || "manually download".equals(instance.mPluginState.mStateReason))) {
            isAuto = 2;
        } else {
            isAuto = 1;
        }
        return isAuto;
    }

    /**
     * A JSONException on one entry is logged and that entry is skipped, while the remaining
     * entries are still added. The key order follows the map's iteration order.
     */
    private static JSONObject toJsonObject(Map<String, String> params) {
        JSONObject job = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                job.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return job;
    }

}
