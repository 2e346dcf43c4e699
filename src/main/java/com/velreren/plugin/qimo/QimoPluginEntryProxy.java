/*
 * Bridges a host's plugin IPC calls to a locally bound QimoService by dispatching on an integer
 * action ID carried in each PluginExBean. The constructor binds the service at once, and the
 * ServiceConnection callbacks keep qimoService set while the binding is live. getDataFromPlugin
 * answers synchronously, returning a new bean that carries a QimoParcelable under the "data" key,
 * or null. sendDataToPlugin runs asynchronous actions and reports each outcome through one
 * listener that wraps the result under "result" and passes it to the caller's AidlPlugCallback.
 * Both entry points refuse most actions while qimoService is null, except a few that do not need
 * the service.
 */
package com.velreren.plugin.qimo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.velreren.plugin.qimo.filelogger.LogController;
import com.velreren.plugin.qimo.pingback.QimoPingbackManager;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionSkipResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.parameterdata.DlnaLelinkUidsData;
import org.teldetix.video.qimo.parameterdata.DlnaPushUrlData;
import org.teldetix.video.qimo.parameterdata.QimoActionFlyData;
import org.teldetix.video.qimo.parameterdata.QimoActionScrollData;
import org.teldetix.video.qimo.parameterdata.QimoActionSeekData;
import org.teldetix.video.qimo.parameterdata.QimoBooleanData;
import org.teldetix.video.qimo.parameterdata.QimoConnectByUUIDData;
import org.teldetix.video.qimo.parameterdata.QimoGeneralData;
import org.teldetix.video.qimo.parameterdata.QimoGetConnectedDeviceData;
import org.teldetix.video.qimo.parameterdata.QimoGetDevicesData;
import org.teldetix.video.qimo.parameterdata.QimoGetVideoData;
import org.teldetix.video.qimo.parameterdata.QimoIntData;
import org.teldetix.video.qimo.parameterdata.QimoParcelable;
import org.teldetix.video.qimo.parameterdata.QimoPushData;
import org.teldetix.video.qimo.parameterdata.QimoPushVideoListData;
import org.teldetix.video.qimo.parameterdata.QimoSkipBegingEndingData;
import org.teldetix.video.qimo.parameterdata.QimoStringData;
import org.teldetix.video.qimo.parameterdata.QimoVariablesData1;
import org.teldetix.video.qimo.parameterdata.QimoVariablesData2;
import org.velreren.android.plugin.ipc.AbstractPluginEnterProxy;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * Extends the plugin IPC entry-proxy base, so the host reaches the service only through the two
 * overridden methods below and never holds QimoService directly.
 */
public class QimoPluginEntryProxy extends AbstractPluginEnterProxy {

    private static final String TAG = "QimoPluginEntryProxy";
    /**
     * Kept for the whole proxy lifetime; it is used for binding, unbinding and the debug switches,
     * which need a Context even when no service is bound.
     */
    private final Context mApplicationContext;
    /**
     * Null until onServiceConnected runs, and set back to null on disconnect or on an unbind
     * request; almost every action checks this field before using it.
     */
    private QimoService qimoService = null;
    /**
     * Pending reply for a bind request that arrived while no service was connected;
     * onServiceConnected answers it once and then clears it, so only the most recent pending
     * request is kept.
     */
    private IQimoResultListener mBindListener = null;
    /**
     * Reply slot answered once by onServiceDisconnected and then cleared.
     */
    private IQimoResultListener mUnbindListener = null;

    /**
     * Shared by the constructor's bind and by the bind and unbind actions, so each bindService or
     * unbindService call refers to this same connection object.
     */
    private ServiceConnection mQimoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to QimoService.QimoBinder only works when the service runs in the same
            // process and returns that binder class; a remote proxy binder would throw
            // ClassCastException here.
            qimoService = ((QimoService.QimoBinder) service).getService();
            DebugLog.log(TAG, "Got QimoService # is null " + (qimoService == null));
            // Completes a bind request that was waiting for the connection, then clears the slot
            // so a later reconnect does not answer the same caller twice.
            if (mBindListener != null) {
                mBindListener.onQimoResult(QimoActionBaseResult.SUCCESS);
                mBindListener = null;
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(TAG, "onQimoServiceDisconnected #");
            // Clearing the field makes both entry points treat the service as gone, so later
            // requests are refused with null or a NULL result instead of calling a dead instance.
            qimoService = null;
            if (mUnbindListener != null) {
                mUnbindListener.onQimoResult(QimoActionBaseResult.SUCCESS);
                mUnbindListener = null;
            }
        }
    };

    /**
     * Binding starts as soon as the proxy is built, so the service is usually connected before the
     * first action arrives; until the connection callback runs, service-dependent actions are
     * refused.
     */
    public QimoPluginEntryProxy(Context applicationContext) {
        DebugLog.d(TAG,"QimoPluginEntryProxy()");
        mApplicationContext = applicationContext;
        // BIND_AUTO_CREATE creates QimoService if it is not running; the result arrives later
        // through mQimoConnection, not from this call.
        mApplicationContext.bindService(new Intent(mApplicationContext, QimoService.class),
                mQimoConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the reply bean for asynchronous actions. It copies only the action ID and package
     * name from the request, marks the bean successful and stores the listener's result under
     * "result". A null request yields null, which is then passed on to callbackFromPlugin as is.
     */
    private PluginExBean buildCallbackPluginExBean(PluginExBean pluginBundle, QimoActionBaseResult result){
        if(pluginBundle == null) {
            DebugLog.e(TAG, "Got Empty PluginExBean: pluginBundle # ");
            return null;
        }
        PluginExBean pluginExBean = new PluginExBean(pluginBundle.getAction(), pluginBundle.getPackageName());
        // The bean is flagged as a successful transport even when the wrapped result reports
        // failure; the caller must read the "result" parcelable to learn how the action actually
        // ended.
        pluginExBean.setResult(true, null);

        // Creates a Bundle only if the new bean does not already provide one, so the parcelable
        // always has somewhere to go.
        Bundle bundle = pluginExBean.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
            pluginExBean.setBundle(bundle);
        }
        bundle.putParcelable("result", result);
        return pluginExBean;
    }

    /**
     * Builds the reply bean for synchronous actions. It puts the payload under the same "data" key
     * that getDataFromPluginExBean reads from requests, so one data type can serve as both request
     * and reply, as in the isDongle-style queries.
     */
    private PluginExBean buildResultPluginExBeanByData(PluginExBean pluginBundle, QimoParcelable data){
        if(pluginBundle == null) {
            DebugLog.e(TAG, "Got Empty PluginExBean: pluginBundle # ");
            return null;
        }
        PluginExBean pluginExBean = new PluginExBean(pluginBundle.getAction(), pluginBundle.getPackageName());

        Bundle bundle = pluginExBean.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
            pluginExBean.setBundle(bundle);
        }
        bundle.putParcelable("data", data);
        // Marked successful after the payload is stored; a null data argument still produces a
        // successful bean with a null "data" entry.
        pluginExBean.setResult(true, null);
        return pluginExBean;
    }

    /**
     * Reads the request payload from the "data" key. It returns null when the bean, its bundle or
     * the entry is missing, or when the entry is not a QimoParcelable, so callers get either a
     * QimoParcelable or null and never a foreign Parcelable type.
     */
    private QimoParcelable getDataFromPluginExBean(PluginExBean pluginBundle) {
        if(pluginBundle == null) {
            DebugLog.e(TAG, "Got Empty PluginExBean # ");
            return null;
        }
        Bundle buddle = pluginBundle.getBundle();
        if(buddle == null) {
            DebugLog.e(TAG, "Got Empty bundle from PluginExBean # ");
            return null;
        }
        Parcelable parcelable  = buddle.getParcelable("data");
        // instanceof also rejects a null entry, so a missing key and a value of the wrong type
        // take the same path.
        if(!(parcelable instanceof QimoParcelable)) {
            DebugLog.e(TAG, "Got Data type unknow # ");
            return null;
        }
        return (QimoParcelable)parcelable;
    }

    /**
     * Returns the "package" string from the request bundle; null is returned only when the bean or
     * its bundle is missing, and a bundle without the key yields the empty default instead.
     */
    private String getTokenFromPluginExBean(PluginExBean pluginBundle) {
        if(pluginBundle == null) {
            DebugLog.e(TAG, "Got Empty PluginExBean # ");
            return null;
        }
        Bundle buddle = pluginBundle.getBundle();
        if(buddle == null) {
            DebugLog.e(TAG, "Got Empty bundle from PluginExBean # ");
            return null;
        }
        String packageStr = buddle.getString("package", "");
        DebugLog.d(TAG, "Got Token from PluginExBean # " + packageStr);
        return packageStr;
    }
    
    /**
     * Handles synchronous actions. Query actions return a new bean whose "data" holds the answer;
     * command actions (those ending in break) and unknown IDs return null. A missing payload or
     * one of the wrong type makes the cast or accessor throw, and the catch below turns that into
     * a null return as well, so callers cannot tell a failed query from a command.
     */
    @Override
    public PluginExBean getDataFromPlugin(PluginExBean pluginBundle) {
        if(pluginBundle == null) {
            DebugLog.e(TAG, "getDataFromPlugin #  pluginBundle == null");
            return null;
        }

        // For example, an action of 8453 carrying a QimoVariablesData1 with int 2 calls
        // isDongle(2), and the boolean comes back wrapped in a new QimoVariablesData1 under
        // "data".
        int actionID = pluginBundle.getAction();
        // plugin ready, service running and the debug switches work without a bound service
        if(qimoService == null && !(actionID == 9031
                            || actionID == 9013
                            || actionID == 9109
                            || actionID == 9110
                            || actionID == 9111)) {
            // Refusal is a plain null, the same value a successful command returns, so the caller
            // sees no difference.
            DebugLog.e(TAG, "getDataFromPlugin # ID:"+actionID +" qimoService == null");
            return null;
        }
        DebugLog.d(TAG, "getDataFromPlugin # ID:"+actionID +" QimoService #" + qimoService);
        try{
            switch (actionID) {

                // Answers true without touching the service, which is why this ID is let through
                // while qimoService is null.
                case 9031: {
                    DebugLog.d(TAG, "handlerToPluginMessage # isPluginReady");
                    boolean result = true;
                    return buildResultPluginExBeanByData(pluginBundle, new QimoBooleanData(result));
                }
                case 9092: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isTVApp " + pluginBundle);
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isTV(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 9013: {
                    DebugLog.d(TAG, "handlerToPluginMessage # isServiceRunning");
                    // Reaches here with or without a service, because this ID is in the exemption
                    // list, so the reply is false only when no binding is live.
                    boolean result =  (qimoService != null);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoBooleanData(result));
                }
                case 8452:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  disconnect");
                    // Command actions break out of the switch and fall through to the final return
                    // null; they produce no reply bean.
                    qimoService.disconnect();
                    break;
                }
                case 8450:{
                    // The service returns JSON text, and the data class parses it into a
                    // parcelable before it crosses the IPC boundary.
                    String result = qimoService.getConnectedDeviceJsonSerialized();
                    DebugLog.d(TAG, "handlerToPluginMessage #  getConnectedDeviceJsonSerialized: " + result);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGetConnectedDeviceData().parseDeviceJson(result));
                }
                case 8345:{
                    DebugLog.d(TAG, "handlerToPluginMessage # getDevicesJsonSerialized");
                    // Uses a fixed category of 1; action 9217 below passes a caller-chosen
                    // category to the same service method.
                    String result = qimoService.getDeviceListJsonSerialized(1);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGetDevicesData().parseData(result));
                } 
                case 9217:{
                    // The int field of the payload selects the device category, and the parsed
                    // device list is returned in the same shape as 8345.
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    DebugLog.d(TAG, "handlerToPluginMessage # getDevicesByCategory:" + data.getIntResult());
                    String result = qimoService.getDeviceListJsonSerialized(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGetDevicesData().parseData(result));
                }
                case 8453:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  isdongle");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isDongle(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8454: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isTV");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isTV(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8455: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isBox");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isBox(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8456: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isNewDevice");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isNewDevice(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8457: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isOldDevice");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isOldDevice(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8504: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  isDLNADevice");
                    QimoVariablesData1 data = (QimoVariablesData1) getDataFromPluginExBean(pluginBundle);
                    // Static call on the service class, although the null-service gate above still
                    // refuses this ID when nothing is bound.
                    boolean result =  QimoService.isDLNADevice(data.getIntResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData1(result));
                }
                case 8466:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  goBack");
                    qimoService.goBack();
                    break;
                }
                case 8467:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  callMenu");
                    qimoService.callMenu();
                    break;
                }
                case 8468:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionScroll");
                    QimoActionScrollData data = (QimoActionScrollData) getDataFromPluginExBean(pluginBundle);
                    qimoService.actionScroll(data.getOffsetX(), data.getOffsetY());
                    break;
                }
                case 8469:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionFly");
                    QimoActionFlyData data = (QimoActionFlyData) getDataFromPluginExBean(pluginBundle);
                    qimoService.actionFly(data.getOffsetX(), data.getOffsetY());
                    break;
                }
                case 8473:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionClick");
                    qimoService.actionClick();
                    break;
                }
                case 8480:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionLongPress");
                    qimoService.actionLongPress();
                    break;
                }
                // Two action IDs share one handler, so both trigger the same home-screen command.
                case 8472:
                case 8501: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  showHomeScreen");
                    qimoService.actionShowHomeScreen();
                    break;
                }
                case 8481:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  search");
                    qimoService.search();
                    break;
                }
                case 8471:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionVolume");
                    QimoBooleanData data = (QimoBooleanData) getDataFromPluginExBean(pluginBundle);
                    qimoService.actionVolume(data.getResult());
                    break;
                }
                case 8470:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  actionSeek");
                    // The payload supplies both the seek amount and the direction flag; nothing is
                    // returned to the caller.
                    QimoActionSeekData data = (QimoActionSeekData) getDataFromPluginExBean(pluginBundle);
                    qimoService.actionSeek(data.getValue(), data.isForward());
                    break;
                }
                case 8482:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  zoomIn");
                    // Unlike most control actions, the zoom commands report the service's boolean
                    // result back in a QimoBooleanData.
                    boolean result =  qimoService.zoomIn();
                    return buildResultPluginExBeanByData(pluginBundle, new QimoBooleanData(result));
                }
                case 8498:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  zoomOut");
                    boolean result =  qimoService.zoomOut();
                    return buildResultPluginExBeanByData(pluginBundle, new QimoBooleanData(result));
                }
                case 8502: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  getVideo");
                    String result = qimoService.getVideoOfDevicesJsonSerialized();
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGetVideoData().parseVideoJson(result));
                }
                case 8503: {
                    DebugLog.d(TAG, "handlerToPluginMessage # stopPlayingForNewTV");
                    qimoService.stopPlayingForNewTV();
                    break;
                }
                case 8544:{
                    // The version number is wrapped in QimoIntData so it can travel in the "data"
                    // slot like every other answer.
                    int result = qimoService.pluginVersion();
                    DebugLog.d(TAG, "handlerToPluginMessage # pluginVersion, " + result);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoIntData(result));
                }
                case 9095: {
                    String result = qimoService.getPluginIdConfig();
                    DebugLog.d(TAG, "handlerToPluginMessage # getPluginIdConfig, pushId=" + result);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoStringData(result));
                }
                case 9109: {
                    DebugLog.d(TAG, "handlerToPluginMessage # start Debug");
                    // The debug switch is stored first and then re-read by initDebug, so the order
                    // matters: reversed, initDebug would apply the old setting. These three static
                    // calls need only mApplicationContext, which is why the ID is exempt from the
                    // service check.
                    QimoService.setDebugConfig(mApplicationContext, true);
                    QimoService.initDebug(mApplicationContext);
                    // Starts file logging after the debug flag is enabled; the matching stopDebug
                    // call is in the disable branch below.
                    LogController.getInstance().loggerInit(mApplicationContext, null, true);
                    break;
                }
                case 9110: {
                    DebugLog.d(TAG, "handlerToPluginMessage # close Debug");
                    // Mirrors the enable branch: persists false, reapplies it, then stops the file
                    // logger.
                    QimoService.setDebugConfig(mApplicationContext, false);
                    QimoService.initDebug(mApplicationContext);
                    LogController.getInstance().stopDebug(null);
                    break;
                }
                case 9111: {
                    DebugLog.d(TAG, "handlerToPluginMessage # close Debug");
                    // Only deletes the stored debug log and does not change the debug setting.
                    LogController.getInstance().clearDebugLog(null);
                    break;
                }
                case 9096:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  isYunosDevice");
                    QimoVariablesData2 data = (QimoVariablesData2) getDataFromPluginExBean(pluginBundle);
                    boolean result =  qimoService.isYunosDevice(data.getStringResult());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoVariablesData2(result));
                }
                case 8513:{
                    DebugLog.d(TAG, "handlerToPluginMessage # setSkipEnable");
                    // Unlike the other payload cases, this one checks for null and logs a warning
                    // instead of letting the exception path handle it.
                    QimoGeneralData data = (QimoGeneralData) getDataFromPluginExBean(pluginBundle);
                    if(data == null){
                        DebugLog.w(TAG, "handlerToPluginMessage #  setSkipEnable but null");
                    }else{
                        // A payload without an "enable" entry defaults to true, so skipping is
                        // turned on.
                        boolean enable = data.getBool("enable", true);
                        DebugLog.d(TAG, "handlerToPluginMessage #  setSkipEnable enable:" + enable);
                        // Sets the flag, then queries it back and only logs the result; nothing is
                        // sent to the host, so the caller gets the usual null command reply before
                        // either callback runs.
                        IQimoResultListener listener = new IQimoResultListener() {
                            @Override
                            public void onQimoResult(QimoActionBaseResult setResult) {
                                // A null result counts as failure instead of throwing inside the
                                // callback.
                                boolean ok = (setResult == null) ? false : setResult.isSuccess();
                                qimoService.skipQuery_V2(new IQimoResultListener() {
                                    @Override
                                    public void onQimoResult(QimoActionBaseResult result) {
                                        boolean success = (result == null) ? false : result.isSuccess();
                                        boolean isSkip = false;
                                        // The skip flag is read only when the service returns the
                                        // skip-specific result type; any other type leaves it
                                        // false.
                                        if (result instanceof QimoActionSkipResult){
                                            isSkip = ((QimoActionSkipResult)result).isSkip();
                                        }
                                        DebugLog.d(TAG, "handlerToPluginMessage #  setSkipEnable queryBack ok " + ok + " success " + success + " skip " + isSkip);
                                    }
                                }); 
                            }
                        };
                        qimoService.skipBeginingEnding_V2(enable, listener);
                    }
                    break;
                }
                case 9112: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  setPushSource");
                    QimoStringData data = (QimoStringData) getDataFromPluginExBean(pluginBundle);
                    // Stores the push source in the static pingback manager, not in the service,
                    // although the null-service gate still applies to this ID.
                    QimoPingbackManager.setPushSource(data.getResult());
                    break;
                }
                case 9081: {
                    DebugLog.d(TAG, "handlerToPluginMessage # earphoneForceSync");
                    qimoService.earphoneForceSync();
                    break;
                }
                case 9088: {
                    DebugLog.d(TAG, "handlerToPluginMessage # earphoneRequestAudio");
                    qimoService.earphoneRequestAudio();
                    break;
                }
                case 9107: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  canPlaySpeed");
                    // The boolean is turned into "true" or "false" text so it fits the string pair
                    // that QimoGeneralData carries under the key "result".
                    String result = String.valueOf(qimoService.currentDeviceCanPlaySpeed());
                    Pair<String, String> pair = new Pair<String, String>("result", result);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGeneralData(pair));
                }
                case 9090: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  can earphone");
                    String result = String.valueOf(qimoService.currentDeviceCanEarphone());
                    Pair<String, String> pair = new Pair<String, String>("result", result);
                    return buildResultPluginExBeanByData(pluginBundle, new QimoGeneralData(pair));
                }
                case 9218: {
                    DebugLog.d(TAG, "handlerToPluginMessage # delCloudDevices");
                    DlnaLelinkUidsData data = (DlnaLelinkUidsData) getDataFromPluginExBean(pluginBundle);
                    // The payload's list of IDs goes to the service, and its boolean outcome is
                    // returned to the caller.
                    boolean result = qimoService.deleteLelinkCloudDevices(data.getLelinkUidList());
                    return buildResultPluginExBeanByData(pluginBundle, new QimoBooleanData(result));
                }
                case 9104: {
                    DebugLog.d(TAG, "handlerToPluginMessage # getYunosApkUploadPercent");
                    float result = qimoService.getYunosApkUploadPercent();
                    // The upload percentage is returned in a QimoActionSeekData's value with
                    // forward set to false, so the caller reads it back through that type.
                    QimoActionSeekData data = new QimoActionSeekData(result, false);
                    return buildResultPluginExBeanByData(pluginBundle, data);
                }
                default:
                    break;
            }

        }catch(Exception e){
            // Any exception from a missing payload, a wrong cast or the service ends here and the
            // method returns null, the same as a command with no reply.
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Handles asynchronous actions. Every accepted request is answered through one listener that
     * wraps the outcome with buildCallbackPluginExBean and calls callback.callbackFromPlugin; a
     * null request or a null callback makes the method return without any reply. Service calls
     * receive that listener and answer whenever they finish, possibly after this method returns.
     */
    @Override
    public void sendDataToPlugin(final PluginExBean pluginBundle, final AidlPlugCallback callback) {
        if(pluginBundle == null) {
            DebugLog.e(TAG, "sendDataToPlugin #  pluginBundle == null");
            return;
        }

        final int ID = pluginBundle.getAction();
        // Without a callback there is nowhere to deliver a result, so the action is dropped before
        // any service call is made.
        if(callback == null) {
            DebugLog.e(TAG, "Call AsyncAction:" + ID + " without callback,Exit!");
            return;
        }

        // The same listener can be answered by the service, by the refusal below or by the
        // exception handler, so every exit path reaches the caller through one route.
        final IQimoResultListener listener = new IQimoResultListener(){
            @Override
            public void onQimoResult(QimoActionBaseResult result){
                PluginExBean exBean = buildCallbackPluginExBean(pluginBundle, result);
                try {
                    // Throwable is caught so that a failing IPC delivery cannot propagate back
                    // into the service code that called onQimoResult.
                    callback.callbackFromPlugin(exBean);
                } catch (Throwable e) {
                    DebugLog.error(TAG, e);
                }
            }
        };

        // binding and unbinding are allowed without a running service
        if(qimoService == null && !(pluginBundle.getAction() == 9014 || pluginBundle.getAction() == 9015)) {
            DebugLog.e(TAG, "sendDataToPlugin #  ID:" + ID + " qimoService == null");
            // Unlike getDataFromPlugin, a refusal here is reported to the caller as a NULL result
            // instead of a silent return.
            listener.onQimoResult(QimoActionBaseResult.NULL);
            return;
        }

        DebugLog.d(TAG, "sendDataToPlugin # ID:" + ID + " QimoService #" + qimoService);
        try{
            // Each case reads its payload type from "data", calls the matching asynchronous
            // service method with the listener, and breaks; the reply always comes through the
            // listener.
            switch (ID) {
                case 8451: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  connectByUUID");
                    QimoConnectByUUIDData data = (QimoConnectByUUIDData) getDataFromPluginExBean(pluginBundle);
                    String uuid = data.getUuid();
                    qimoService.connectByUUID4Host(uuid, listener);
                    break;
                }
                case 8464: {
                    QimoPushData qimoPushData = (QimoPushData) getDataFromPluginExBean(pluginBundle);
                    DebugLog.d(TAG, "handlerToPluginMessage #  push");
                    // The connected device is looked up only to decide how to push; it may be null
                    // when nothing is connected.
                    QimoDevicesDescInPlugin device = qimoService.getConnectedDevice();
                    DebugLog.d(TAG, "handlerToPluginMessage #  push empty:" + TextUtils.isEmpty(qimoPushData.getLocalVideoPath()) +
                                " null ? " + (device == null) + " can't ? " + (device == null ? "null" : !device.canPushOffline()));
                    // Local pushing needs all three conditions: a local video path, a connected
                    // device and that device allowing offline pushes. For example, a path with no
                    // connected device still goes to pushv4.
                    if(!TextUtils.isEmpty(qimoPushData.getLocalVideoPath()) && device != null && device.canPushOffline()) {
                        qimoService.pushLocalVideo(qimoPushData, listener);
                    }
                    else {
                        // The online push passes every field of the payload, with the listener
                        // last.
                        qimoService.pushv4(qimoPushData.getAlbumId(),
                                qimoPushData.getTvId(),
                                qimoPushData.getSeekMs(),
                                qimoPushData.getResolution(),
                                qimoPushData.getTitle(),
                                qimoPushData.getCollectionId(),
                                qimoPushData.getChannelId(),
                                qimoPushData.getProgramId(),
                                qimoPushData.getBoss(),
                                qimoPushData.getCtype(),
                                qimoPushData.getKey(),
                                qimoPushData.getAuth(),
                                qimoPushData.getpassCopyright(),
                                qimoPushData.getV(),
                                qimoPushData.getTimestamp(),
                                qimoPushData.getPlatform(),
                                qimoPushData.getAudioTrack(),
                                listener);
                    }
                    break;
                }
                case 8465: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  changeResolution");
                    QimoStringData data = (QimoStringData) getDataFromPluginExBean(pluginBundle);
                    qimoService.changeResolutoin(data.getResult(), listener);
                    break;
                }
                case 9106: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  changePlaySpeed");
                    QimoIntData data = (QimoIntData) getDataFromPluginExBean(pluginBundle);
                    qimoService.changePlaySpeed(data.getResult(), listener);
                    break;
                }
                case 8485:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  renameV2");
                    QimoVariablesData2 data = (QimoVariablesData2) getDataFromPluginExBean(pluginBundle);
                    qimoService.rename_V2(data.getStringResult(), listener);
                    break;
                }
                case 8483:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  getPositionV2");
                    qimoService.getPosition_V2(listener);
                    break;
                }
                case 8484:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  seekAccurateV2");
                    QimoIntData data = (QimoIntData) getDataFromPluginExBean(pluginBundle);
                    qimoService.seekAccurate_V2(data.getResult(), listener);
                    break;
                }
                case 8487:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  skipGetV2");
                    qimoService.skipQuery_V2(listener);
                    break;
                }
                case 8486:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  skipSetV2");
                    QimoSkipBegingEndingData data = (QimoSkipBegingEndingData) getDataFromPluginExBean(pluginBundle);
                    qimoService.skipBeginingEnding_V2(data.isYes(), listener);
                    break;
                }
                case 8342: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  pushVideoListJsonSerialized");
                    QimoPushVideoListData data = (QimoPushVideoListData) getDataFromPluginExBean(pluginBundle);
                    // The payload is serialized to JSON here, so the service receives text rather
                    // than the parcelable.
                    qimoService.pushVideoListJsonSerialized(data.toJson(), listener);
                    break;
                }
                case 9079: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  earphoneStart");
                    qimoService.earphoneStart(listener);
                    break;
                }
                case 9080: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  earphoneStop");
                    qimoService.earphoneStop(listener);
                    break;
                }
                //dlna interface
                case 9043:
                {
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaPushUrl");
                    DlnaPushUrlData data = (DlnaPushUrlData) getDataFromPluginExBean(pluginBundle);
                    String tvid = data.getTvid();
                    String aid = data.getAid();
                    String url = data.getPath();
                    String title = data.getTitle();
                    int quality = data.getQuality();
                    qimoService.dlnaPushUrl(tvid, aid, url, title, quality, listener);
                    break;
                }
                case 9044:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaPlay");
                    qimoService.dlnaPlay(listener);
                    break;
                }
                case 9045:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaPause");
                    qimoService.dlnaPause(listener);
                    break;
                }
                case 9046:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaStop");
                    qimoService.dlnaStop(listener);
                    break;
                }

                // Two action IDs share this handler, so both set the volume from the payload's
                // int.
                case 8489:
                case 9047:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaSetVolume");
                    QimoIntData data = (QimoIntData) getDataFromPluginExBean(pluginBundle);
                    qimoService.dlnaSetVolume(data.getResult(), listener);
                    break;
                }
                case 9048:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaGetVolume");
                    qimoService.dlnaGetVolume(listener);
                    break;
                }
                case 9049:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaSeek");
                    QimoIntData data = (QimoIntData) getDataFromPluginExBean(pluginBundle);
                    int position = data.getResult();
                    qimoService.dlnaSeek(position, listener);
                    break;
                }
                case 9056:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaGetPosition");
                    qimoService.dlnaGetPosition(listener);
                    break;
                }
                case 9057:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaGetState");
                    qimoService.dlnaGetState(listener);
                    break;
                }
                case 8512: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  offlineQuery");
                    qimoService.queryOfflineDetail(listener);
                    break;
                }
                case 9058: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  getDlnaVideoUri");
                    qimoService.getDlnaVideoUri(listener);
                    break;
                }
                case 9097: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaYunosUploadApk");
                    // The same UUID payload type is reused here, with its from-ID field sent as
                    // the token; the cancel action below reads the payload the same way.
                    QimoConnectByUUIDData data = (QimoConnectByUUIDData) getDataFromPluginExBean(pluginBundle);
                    String uuid = data.getUuid();
                    String token = data.getFromId();
                    qimoService.uploadApkToYunos(uuid, token, listener);
                    break;
                }
                case 9108: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  dlnaYunosUploadCancel");
                    QimoConnectByUUIDData data = (QimoConnectByUUIDData) getDataFromPluginExBean(pluginBundle);
                    String uuid = data.getUuid();
                    String token = data.getFromId();
                    qimoService.cancelUploadApkToYunos(uuid, token, listener);
                    break;
                }
                case 9105: {
                    DebugLog.d(TAG, "handlerToPluginMessage #  Qimo setDanmaku");
                    QimoBooleanData data = (QimoBooleanData) getDataFromPluginExBean(pluginBundle);
                    qimoService.setDanmaku(data.getResult(), listener);
                    break;
                }
                case 9219:{
                    DebugLog.d(TAG, "handlerToPluginMessage #  changeAudioTrack");
                    QimoIntData data = (QimoIntData) getDataFromPluginExBean(pluginBundle);
                    qimoService.changeAudioTrack(data.getResult(), listener);
                    break;
                }
                // Bind request. With a live service it answers SUCCESS at once and still calls
                // bindService; otherwise it stores the listener so onServiceConnected can answer
                // when the connection is made.
                case 9014: {
                    DebugLog.log(TAG, "handlerToPluginMessage #  bindService && qimoService is null?" + (qimoService == null));
                    if(qimoService != null) {
                        DebugLog.log(TAG, "qimoService is running,fast result.");
                        // The caller is answered before the rebind, so mBindListener stays unset
                        // and the connection callback has no pending reply for this request.
                        listener.onQimoResult(QimoActionBaseResult.SUCCESS);
                        if (mApplicationContext == null) {
                            break;
                        }
                        DebugLog.log(TAG, "do bindService");
                        mApplicationContext.bindService(new Intent(mApplicationContext, QimoService.class),
                                mQimoConnection, Context.BIND_AUTO_CREATE);
                        break;
                    }
                    // Without a context no bind can start, so the caller gets FAIL right away
                    // instead of waiting.
                    if (mApplicationContext == null) {
                        DebugLog.log(TAG, "can not bindService");
                        listener.onQimoResult(QimoActionBaseResult.FAIL);
                        break;
                    }
                    // Stored before bindService so the connection callback finds it; a second bind
                    // request before the connection arrives replaces this one.
                    mBindListener = listener;
                    DebugLog.log(TAG, "do bindService");
                    mApplicationContext.bindService(new Intent(mApplicationContext, QimoService.class),
                            mQimoConnection, Context.BIND_AUTO_CREATE);
                    break;
                }
                case 9015: {
                    DebugLog.log(TAG, "handlerToPluginMessage #  unbindService && qimoService is null?" + (qimoService == null));
                    // Cleared before unbinding so later requests are refused at once, whatever the
                    // outcome of the unbind call.
                    qimoService = null;
                    if (mApplicationContext == null) {
                        DebugLog.log(TAG, "can not unbindService");
                        listener.onQimoResult(QimoActionBaseResult.FAIL);
                        break;
                    }
                    DebugLog.log(TAG, "do unbindService");
                    try {
                        // Android's unbindService throws IllegalArgumentException when this
                        // connection is not currently registered; that is caught below and
                        // reported as FAIL.
                        mApplicationContext.unbindService(mQimoConnection);
                        // The unbind is reported as SUCCESS directly here, without waiting for
                        // onServiceDisconnected.
                        listener.onQimoResult(QimoActionBaseResult.SUCCESS);
                    } catch (Throwable e) {
                        DebugLog.error(TAG, e);
                        listener.onQimoResult(QimoActionBaseResult.FAIL);
                    }
                    break;
                }
                default:
                    break;
            }
        }catch(Exception e){
            DebugLog.error(TAG, e);
            // Exceptions from a missing or wrong payload or from a service call reach the caller
            // as a string result with code -110 and the exception message.
            listener.onQimoResult(new QimoActionStringResult(-110, e.getMessage()));
        }
    }
}
