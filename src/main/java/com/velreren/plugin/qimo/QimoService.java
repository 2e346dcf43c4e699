/*
 * Runs the phone side of a casting service: it finds receivers on the local network through the
 * ColorRes SDK, keeps their descriptors in deviceTable, connects to one at a time and sends it
 * JSON control commands. Public calls check state on the caller's thread, pack their arguments
 * into small request objects and post numbered messages to one of two handlers: sdkHandler, whose
 * thread waits on each command's reply, or quickHandler for remote-control keys.
 * SdkHandler.processCommand sends each command and posts the listener's result back through
 * mainHandler. Several values are shared between these threads: the enabled flag, currentDevice,
 * deviceTable (guarded by deviceLock) and the static currentVideo, which parseNotify replaces from
 * SDK notifies. onCreate must run first, since it builds the threads, handlers and SDK and calls
 * enable2; network changes and a 5 s timer then call enable2 and disable on a serial job queue,
 * and onDestroy stops everything.
 */
package com.velreren.plugin.qimo;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.device2.DetectDeviceInfo;
import qimocore.DeviceIcons;
import app.device2.DeviceMatcher;
import qimocore.DlanCallback;
import app.device2.DlnaController;
import app.device2.DlnaSingleton;
import app.device2.Logger2;
import app.device2.PluginUtils;
import app.device2.QimoEventSender;
import app.device2.SafeDlnaController;
import qimocore.StateHolder;
import app.device2.SystemVolume;
import app.debug.LogController;
import app.device3.QimoPingbackManager;
import app.log4.LogWriter;

import com.velreren.baselib.net.NetworkChangeReceiver;
import com.landerel.audiophonetest.Earphone;

import dmr.DmrHelper;

import qimosdk.ColorRes;
import qimosdk.FindDeviceType;
import qimosdk.QimoNotifyListener;

import earphone.EarphoneListener;

import network2.NetworkChangeAdapter;
import network2.NetworkType;
import network2.NetworkTypeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkCloudDevice;
import com.iqiyi.android.sdk.dlna.keeper.ControlPointKeeper;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.NETWORK_STATUS;
import org.cybergarage.upnp.NetworkMonitor;
import org.cybergarage.upnp.NetworkStatusListener;
import org.cybergarage.upnp.device.AddDeviceFailedListener;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionOfflineQueryResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;
import org.teldetix.video.qimo.callbackresult.QimoActionSkipResult;
import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.parameterdata.QimoGeneralData;
import org.teldetix.video.qimo.parameterdata.QimoPushData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;

public class QimoService extends Service
{

    /**
     * Suffix for the thread that runs the blocking request/reply JSON commands; onCreate builds
     * the thread name "QimoThread.jsonCmd" from it and SdkHandler puts it in its log tag.
     */
    private static String jsonThreadName = "jsonCmd";
    /**
     * Suffix for the second handler thread, which takes the remote-control style messages (click,
     * seek, volume) so they queue apart from the JSON commands that wait for replies.
     */
    private static String quickThreadName = "quickCmd";
    /**
     * Static, so one description of the receiver's playback is shared by every instance and
     * outlives a re-created service; onCreate creates it only while it is still null. parseNotify
     * swaps in a new object, while setVideoState, setOldDeviceInfo and resetCurVideo change the
     * current one in place.
     */
    private static QimoVideoDesc currentVideo = null;
    /**
     * Counts the detect rounds detectHandler has scheduled; at most 30 run, and only disable sets
     * it back to 0.
     */
    private int detectCount = 0;
    /**
     * Gate for the periodic local detect: enable2 and saveDeviceInfo set it; localDetect clears it
     * when nothing is saved or when a saved uuid is already listed; disable clears it too.
     */
    private boolean needLocalDetect = false;
    /**
     * Last dongle_ver reported by a sync/play notify, 0 until one arrives; it is handed to the
     * earphone agent on start and compared with 513000 before the earphone fields of a notify are
     * read.
     */
    private int dongleVersion = 0;
    /**
     * Returned from onBind; onDestroy sets it to null, so a bind after destruction receives null.
     */
    private LocalBinder binder;
    private final StateHolder stateLock = new StateHolder();
    /**
     * Static monitor for compound steps on deviceTable and deviceFoundTimes (clearing both,
     * copying, adding with lookups); the Hashtables by themselves only make each single call
     * atomic.
     */
    private static final Object deviceLock = new Object();
    /**
     * Serializes the read-modify-write of the stored search-failure set in SearchFailureListener.
     */
    private static final Object searchFailureLock = new Object();
    /**
     * True from onCreate until onDestroy; processCommand drops every message once it is false, and
     * the timer task then cancels its timer. Static, so it reflects whichever instance was created
     * or destroyed last.
     */
    private static AtomicBoolean serviceRunning = new AtomicBoolean(false);
    /**
     * Daemon timer (the true argument) that rechecks the network every 5 s; onDestroy cancels it,
     * and so does its own task once serviceRunning is false.
     */
    private final Timer timer = new Timer(true);
    /**
     * Discovery and command SDK, created in onCreate; most paths call it without a null check, so
     * no public method may run before onCreate.
     */
    private ColorRes qimoSdk;
    private QimoHandlerThread qimoThread;
    private QimoHandlerThread quickThread;
    /**
     * Receives, through forwardToDlna, every message number that processCommand has no case for,
     * and only while a device is connected.
     */
    DlnaController dlnaManager;
    /**
     * Wraps dlnaManager for the public dlna* methods; each of them reports FAIL to its listener
     * while this is null.
     */
    private SafeDlnaController dlnaServiceProxy;
    DlnaSingleton dlnaConfig = DlnaSingleton.getInstance();
    private NotifyMessageListener notifyListener;
    private NetworkStatusListener2 networkListener;
    private DeviceChangeListener2 deviceListener;
    private SearchFailureListener searchFailedListener;
    private EarphoneCallback earphoneCallback;
    /**
     * Handler on the jsonCmd thread; nearly every command is posted here as a numbered message and
     * runs one at a time in processCommand.
     */
    private SdkHandler sdkHandler;
    /**
     * Handler on the quickCmd thread, used by actionClick, actionSeek and actionVolume; onDestroy
     * sets it to null.
     */
    private SdkHandler quickHandler;
    /**
     * Main-looper handler; every listener result produced on a worker thread is posted through it,
     * so callers get their callbacks on the main thread.
     */
    private Handler mainHandler;
    /**
     * Session of the latest push, created in onCreate; createSession sets it, clearSession empties
     * it, and parseNotify compares it with the session a notify carries.
     */
    private AtomicReference<String> sessionId;
    /**
     * Wall-clock ms of the latest enable2 run, -1 while disabled; getElapsedTime measures device
     * found times from it.
     */
    private long enableTime = -1;
    /**
     * Set once setaudioclient is acknowledged and cleared when the earphone agent exits; while
     * true, volume keys change the phone's own volume, and goBack and disable stop the earphone
     * first.
     */
    private boolean earphoneConnected = false;
    /**
     * Time of the latest earphone start; parseNotify skips the earphone fields of notifies
     * arriving within 20 s after it.
     */
    private long earphoneStartTime;
    /**
     * True from an earphone start until it is stopped or until the first notify handled after the
     * 20 s grace period.
     */
    private boolean earphoneStarted = false;
    private final DlanCallback defaultListener = new DlanCallback()
    {
    };
    /**
     * Orders device lists ascending by getDeviceSortWeight: VIP devices first, then local devices,
     * then cloud devices, each group by type number.
     */
    private final Comparator<QimoDevicesDescInPlugin> deviceComparator = new Comparator<QimoDevicesDescInPlugin>()
    {
        @Override
        public int compare(QimoDevicesDescInPlugin oLeft, QimoDevicesDescInPlugin oRight)
        {
            // For the types getDeviceType yields (-1 to 9) the weights stay between 999 and 3009,
            // or 10000 for null, so the subtraction cannot overflow. Example: a VIP device of type
            // 4 weighs 1004 and a local box of type 3 weighs 2003, so the VIP device sorts first.
            return getDeviceSortWeight(oLeft) - getDeviceSortWeight(oRight);
        }
    };
    /**
     * Devices offered to callers, keyed by uuid for discovered devices and by cloud uid for cloud
     * entries; addDevice never replaces an existing key.
     */
    private final Hashtable<String, QimoDevicesDescInPlugin> deviceTable = new Hashtable<>();
    /**
     * First-seen time of each descriptor in ms after enable, or -1 when added while enableTime was
     * unset; keyed by the descriptor object itself, so lookups rely on its equals and hashCode.
     * removeDeviceFromTable leaves these entries in place.
     */
    private final Hashtable<QimoDevicesDescInPlugin, Long> deviceFoundTimes = new Hashtable<>();
    /**
     * Volatile because enable2 and disable write it on the serial job thread while handler
     * threads, the timer and callers read it.
     */
    private volatile boolean enabled = false;
    /**
     * Uuid of the connected device; null or empty means not connected, which is all isConnected
     * checks.
     */
    private String currentDevice = null;
    /**
     * Internal type of the device connected last, written only on a successful connect.
     */
    private int currentDeviceType = -1;
    /**
     * Registered in onCreate under the name "Qimo.Service.receiver": a switch to no network runs
     * disable, and any other network type runs enable2, which restarts discovery and empties the
     * device table even when already enabled.
     */
    private NetworkChangeAdapter networkChangeCallback = new NetworkChangeAdapter()
    {
        @Override
        public void onNetworkResumed(NetworkType status)
        {
            Logger2.info("Qimo.Service.receiver", "onNetworkChange # " + status);
            if (NetworkType.OFF == status)
            {
                Logger2.info("Qimo.Service.receiver", "onNetworkOff # " + status);
                disable();
            }
            else
            {
                Logger2.info("Qimo.Service.receiver", "onNetworkChange # enable!");
                enable2();
            }
        }

        @Override
        public void onNetworkChange(boolean isNetworkAvailable)
        {
        }
    };
    private HashSet<Integer> pendingTypes = new HashSet<>();
    /**
     * A Handler built without a looper binds to the thread that constructs the service, which for
     * an Android Service is the main thread; it only paces the local detect rounds.
     */
    private Handler detectHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // Rounds go on only while needLocalDetect holds; once it is cleared, no
                    // further message is queued and the chain ends.
                    if (needLocalDetect)
                    {
                        // Post-increment: counts 0 to 29 pass, so 30 rounds run; the 31st message
                        // sees 30 and the chain stops until disable resets the count.
                        if (detectCount++ < 30)
                        {
                            Logger2.infoDetail("Qimo.Service", " mDetectCount is ", String.valueOf(detectCount));
                            // localDetect runs on the job queue at priority 502, off the main
                            // thread this handler uses.
                            JobManagerUtils.postPriority(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    localDetect();
                                }
                            }, 502, 0, "", "QimoService.localDetect");
                            // Removing pending messages first keeps at most one round queued, even
                            // when enable2 has meanwhile queued its own 60 s message.
                            detectHandler.removeMessages(1);
                            // Next round 30 s later; the first round comes 60 s after enable2.
                            detectHandler.sendEmptyMessageDelayed(1, 30000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns false without forwarding when no controller exists or nothing is connected;
     * processCommand ignores the returned value.
     */
    private boolean forwardToDlna(Message msg)
    {
        return this.dlnaManager != null && this.isConnected() ? this.dlnaManager.handleMessage(msg) : false;
    }

    /**
     * Passing null, as disconnect and deviceRemoved do, clears the controller's current DLNA
     * device.
     */
    private void notifyDlnaDevice(Device dev)
    {
        if (this.dlnaManager != null)
        {
            this.dlnaManager.setCurrentDlnaDevice(dev);
        }
    }

    /**
     * Resets the shared description in place, so objects already handed out by getCurrentVideo see
     * the reset; it needs currentVideo to exist, which onCreate ensures.
     */
    private void resetCurVideo()
    {
        currentVideo.init();
        Logger2.info("Qimo.Service", "resetCurVideo #");
    }

    /**
     * Broadcast event 3 carries "true" or "false" as its payload text.
     */
    private void sendNetworkStatusBroadcast(boolean good)
    {
        Logger2.info("Qimo.Service", "send broadcast # network status changed, good=" + good);
        String status = String.valueOf(good);
        QimoEventSender.sendBroadcastEvent(new QimoBroadcastData(3, status));
    }

    /**
     * Broadcast event 1 carries the caller's origin tag as payload; the device list itself is not
     * sent.
     */
    private void sendDevicesBroadcast(String from)
    {
        Logger2.info("Qimo.Service", "send broadcast # devices sendList first from " + from);
        Logger2.info("Qimo.Service", "send broadcast # devices (" + currentDevice + ")");
        QimoEventSender.sendBroadcastEvent(new QimoBroadcastData(1, from));
    }

    /**
     * Broadcast event 2 with an empty payload; the video data stays in currentVideo.
     */
    private void sendVideoBroadcast()
    {
        Logger2.info("Qimo.Service", "send broadcast # video");
        QimoEventSender.sendBroadcastEvent(new QimoBroadcastData(2, ""));
    }

    /**
     * Asks the receiver to stream audio to this phone: the value object holds the four ports the
     * Earphone singleton opened plus the phone's local IP, wrapped in a setaudioclient message.
     * The call waits for the reply and returns true only when value.result is true; a null reply,
     * an unset SDK or a JSONException gives false. EarphoneCallback.onInited calls it on a job
     * thread.
     */
    private boolean sendStartEarCommand()
    {
        JSONObject valueObject = new JSONObject();
        Earphone object = Earphone.getInstance();
        try
        {
            int dataPort = object.getDataPort();
            valueObject.put("AudioDataPort", dataPort);
            int dataPortUdp = object.getUDPDataPort();
            valueObject.put("AudioDataPortUdp", dataPortUdp);
            int controlPort = object.getControlPort();
            valueObject.put("ControlPort", controlPort);
            int timingPort = object.getTimingPort();
            valueObject.put("TimingPort", timingPort);
            String ip = NetworkTypeUtils.getLocalIpAddress(true);
            valueObject.put("ip", ip);

            JSONStringer msg = new JSONStringer();
            msg.object();
            // Produces
            // {"type":"setaudioclient","control":"unknown","version":"reserved","value":{...}},
            // the same envelope the other earphone commands use.
            msg.key("type").value("setaudioclient").key("control").value("unknown").key("version").value("reserved").key("value").value(valueObject).endObject();

            Logger2.info("Qimo.Service", "sendMsgStartEar # " + msg.toString() + "ip : " + ip);
            if (qimoSdk != null)
            {
                // The true flag is passed by every command here that waits for a reply string; a
                // null return means no reply and counts as failure.
                String resStr = qimoSdk.sendCommand(msg.toString(), true);
                if (resStr == null)
                {
                    return false;
                }

                // JsonResponseParser reports success only for a boolean true at value.result; any
                // other reply is logged and treated as failure.
                JsonResponseParser response = new JsonResponseParser(resStr);
                if (response.isSuccess())
                {
                    Logger2.warn("Qimo.Service", "sendMsgStartEar # is success");
                    return true;
                }
                Logger2.warn("Qimo.Service", "sendMsgStartEar # is false # " + resStr);
            }
        }
        catch (JSONException e)
        {
            Logger2.logThrowable("Qimo.Service", e);
        }
        return false;
    }

    /**
     * Sends stopaudioclient with no value object and returns true only for a reply whose
     * value.result is true. Callers stop the local earphone agent only after this succeeds, so a
     * failed reply leaves local audio running.
     */
    private boolean sendStopEarCommand()
    {
        try
        {
            JSONStringer msg = new JSONStringer();
            msg.object();
            msg.key("type").value("stopaudioclient").key("control").value("unknown").key("version").value("reserved").endObject();
            if (qimoSdk != null)
            {
                String resStr = qimoSdk.sendCommand(msg.toString(), true);
                if (resStr == null)
                {
                    return false;
                }
                JsonResponseParser response = new JsonResponseParser(resStr);
                if (response.isSuccess())
                {
                    Logger2.info("Qimo.Service", "sendMsgStopEar # is success");
                    return true;
                }
            }
        }
        catch (JSONException e)
        {
            Logger2.logThrowable("Qimo.Service", e);
        }
        return false;
    }

    private void sendNetworkUpdate(boolean good)
    {
        Logger2.info("Qimo.Service", "send update # network status changed, good=" + good);
        sendNetworkStatusBroadcast(good);
    }

    /**
     * The context argument is not read; the answer comes from DebugLog.isDebug alone.
     */
    public static boolean isDebugMode(Context context)
    {
        return DebugLog.isDebug();
    }

    /**
     * Pingback 5 with the failure text under the key "searchFailedStr"; SearchFailureListener
     * calls it at most once per distinct text.
     */
    private void sendSearchFailedPingback(String failedString)
    {
        HashMap<String, String> ps = new HashMap<>();
        ps.put("searchFailedStr", failedString);
        QimoPingbackManager.deliver(5, ps);
    }

    /**
     * Lower weights sort first: VIP devices get type + 1000, non-cloud devices type + 2000, cloud
     * devices type + 3000, and null 10000 so it sorts last. The VIP check comes first, so a VIP
     * cloud device sorts with the VIP group.
     */
    private int getDeviceSortWeight(QimoDevicesDescInPlugin device)
    {
        if (device == null)
        {
            return 10000;
        }
        if (device.isDeviceVip())
        {
            return device.type + 1000;
        }
        if (DeviceMatcher.hasCloudType(device))
        {
            return device.type + 3000;
        }
        return device.type + 2000;
    }

    private void sendDevicesUpdate(String from)
    {
        Logger2.info("Qimo.Service", "sendUpdateDevices from " + from);
        Logger2.info("Qimo.Service", "send update # devices sendList first from " + from);
        sendDevicesBroadcast(from);
    }

    /**
     * Maps a type to its icon id: dongle types 1, 2, 9 and earphone type 5 share the dongle icon,
     * type 4 gets the TV icon, and box types 3, 6 and DLNA types 7, 8 the box icon. Any other
     * type, such as -1, gets 0, which buildDeviceDesc treats as unsupported.
     */
    private final int getDeviceIconRes(int devType)
    {
        int IC_DONGLE_ID = DeviceIcons.dongleIcon;
        int IC_BOX_ID = DeviceIcons.boxIcon;
        int IC_TV_ID = DeviceIcons.tvIcon;
        if (isDongleType(devType) || isEarphoneType(devType))
        {
            return IC_DONGLE_ID;
        }
        if (isTvType(devType))
        {
            return IC_TV_ID;
        }
        if (isBoxType(devType) || isDlnaType(devType))
        {
            return IC_BOX_ID;
        }
        return 0;
    }

    private void sendVideoUpdate()
    {
        Logger2.info("Qimo.Service", "send update # video");
        sendVideoBroadcast();
    }

    /**
     * Same grouping as getDeviceIconRes but returns a resource name; null for other types makes
     * buildDeviceDesc drop the device.
     */
    private final String getDeviceResName(int devType)
    {
        if (isDongleType(devType) || isEarphoneType(devType))
        {
            return "qimo_dongle";
        }
        if (isTvType(devType))
        {
            return "qimo_tv";
        }
        if (isBoxType(devType) || isDlnaType(devType))
        {
            return "qimo_box";
        }
        return null;
    }

    /**
     * Entries map uuid to the encoded DetectDeviceInfo string that saveDeviceInfo wrote.
     */
    private Map<String, ?> getDeviceInfoMap()
    {
        SharedPreferences config = getSharedPreferences("Device_Info", Context.MODE_PRIVATE);
        return config != null ? config.getAll() : null;
    }

    /**
     * Written to the plugin context's "QimoConfig" file with MODE_MULTI_PROCESS; getQiyiId reads a
     * file of that name through the host's original context.
     */
    private void saveQiyiId(String qiyiId)
    {
        SharedPreferences.Editor sp = getSharedPreferences("QimoConfig", Context.MODE_MULTI_PROCESS).edit();
        sp.putString("QimoConfig_QiyiID", qiyiId);
        sp.apply();
    }

    /**
     * Stores the flag under ConfigMisc/Config_Qimo_Debug. On failure the exception is rethrown
     * while logging is on and only printed otherwise; the rethrow compiles because the try block
     * throws no checked exception, so it leaves as an unchecked one.
     */
    public static void setDebugConfig(Context context, boolean debug)
    {
        try
        {
            if (context != null)
            {
                SharedPreferences config = context.getSharedPreferences("ConfigMisc", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = config.edit();
                editor.putBoolean("Config_Qimo_Debug", debug);
                editor.apply();
                System.out.println("Qimo.ServiceQimoConfig/setDebugConfig # on=" + debug + "/" + isDebugMode(context));
            }
        }
        catch (Exception localException)
        {
            if (Logger2.isEnabled())
            {
                throw localException;
            }
            localException.printStackTrace();
        }
    }

    /**
     * Converts hundredths to decimal text with the pattern "##.0#": 100 gives "1.0", 125 gives
     * "1.25", 150 gives "1.5", and 75 gives ".75", since the integer part has no required digit.
     */
    private String formatSpeed(int speed)
    {
        DecimalFormat decimalFormat = new DecimalFormat("##.0#");
        return decimalFormat.format(speed / 100.0f);
    }

    /**
     * -1 when enable2 has not run since the last disable; otherwise the ms since it ran, e.g.
     * enabled at 1000 and called at 4500 gives 3500.
     */
    private long getElapsedTime()
    {
        return this.enableTime <= 0 ? -1 : System.currentTimeMillis() - this.enableTime;
    }

    /**
     * Saves the connected uuid in the file "QimoConfig_QiyiID" under the key
     * "Config_Current_Deivce"; getCurrentDeviceConfig reads the same key, so both strings must
     * stay identical. Failures are rethrown while logging is on and only printed otherwise.
     */
    private void saveCurrentDevice(String currentDeviceUUID)
    {
        try
        {
            SharedPreferences config = getSharedPreferences("QimoConfig_QiyiID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("Config_Current_Deivce", currentDeviceUUID);
            editor.apply();
            Logger2.info("Qimo.Service", "QimoConfig/setQimoDeviceConfig # " + currentDeviceUUID);
        }
        catch (Exception localException)
        {
            if (Logger2.isEnabled())
            {
                throw localException;
            }
            localException.printStackTrace();
        }
    }

    /**
     * Turns a discovered SDK device into the descriptor kept in deviceTable. It returns null when
     * the type is -1 or has no icon or resource name, so unsupported devices never enter the
     * table.
     */
    private QimoDevicesDescInPlugin buildDeviceDesc(Device device)
    {
        String uuid = device.getUUID();
        int type = getDeviceType(device);
        if (type == -1)
        {
            Logger2.warn("Qimo.Service", "getDeviceList # " + uuid + ", ignore -> type=" + type);
            return null;
        }
        int devIcon = getDeviceIconRes(type);
        if (devIcon == 0)
        {
            Logger2.warn("Qimo.Service", "getDeviceList # " + uuid + ", ignore -> devIcon");
            return null;
        }
        String resName = getDeviceResName(type);
        if (TextUtils.isEmpty(resName))
        {
            Logger2.warn("Qimo.Service", "getDeviceList # " + uuid + ", ignore -> resName");
            return null;
        }
        QimoDevicesDescInPlugin deviceDesc = new QimoDevicesDescInPlugin();
        deviceDesc.uuid = device.getUUID();
        deviceDesc.name = device.getFriendlyName();
        deviceDesc.type = type;
        deviceDesc.devIconResName = resName;
        // Dongle, earphone and DLNA types get an empty pop icon; other types take the device's
        // icon URL, and the literal text "null" is turned into a real null just below.
        deviceDesc.popIcon = isDongleType(type) || isEarphoneType(type) || isDlnaType(type) ? "" : device.getIconUrl();
        if ("null".equals(deviceDesc.popIcon))
        {
            deviceDesc.popIcon = null;
        }

        deviceDesc.manufacturer = device.getManufacture();
        deviceDesc.ipAddr = device.getIpAddress();
        deviceDesc.featureBits = device.getLanderelFeatureBitmap();
        deviceDesc.setMarketChannelBitmap(device.getLanderelMarketChannelBitmap());
        deviceDesc.modelname = device.getModelName();
        // The UPC is kept only for manufacturers DmrHelper knows; all others get the fixed text
        // "UNKNOW".
        if (DmrHelper.isKnownManufacturer(deviceDesc.manufacturer))
        {
            deviceDesc.setUpc(device.getUPC());
        }
        else
        {
            deviceDesc.setUpc("UNKNOW");
        }
        deviceDesc.setCloudUid(device.getLelinkUid());
        String cchCampaign = device.getUDN();

        Logger2.info("Qimo.Service", "getDeviceList # (" + deviceDesc.uuid + "/" + cchCampaign + ") " + deviceDesc.toString());

        deviceDesc.location = device.getLocation();
        return deviceDesc;
    }

    /**
     * Builds "tvid_aid_res-millis"; e.g. tvid "123", aid "45" and res "4" at millis 99 give
     * "123_45_4-99". Each push makes a new session, so notifies about an earlier push no longer
     * match it.
     */
    private void createSession(String tvid, String aid, String res)
    {
        StringBuilder session = new StringBuilder();
        session.append(tvid);
        session.append("_");
        session.append(aid);
        session.append("_");
        session.append(res);
        session.append("-");
        session.append(System.currentTimeMillis());
        sessionId.set(session.toString());
        Logger2.info("Qimo.Service", "setSession # " + session.toString());
    }

    /**
     * Reads from the host's original context, not the plugin's. It returns "no_sp_default" when
     * the key is missing and "no_sp_with_context" when there is no original context.
     */
    private String getSharedPrefValue(String sp, String key)
    {
        Logger2.info("Qimo.Service", "getSPValueOfMainContext # " + sp + ", " + key);
        Context context = ContextUtils.getOriginalContext(this);
        if (context != null)
        {
            SharedPreferences config = context.getSharedPreferences(sp, Context.MODE_PRIVATE);
            try
            {
                String value = config.getString(key, "no_sp_default");
                Logger2.info("Qimo.Service", "getSPValueOfMainContext # " + value);
                return value;
            }
            catch (Exception localException)
            {
                Logger2.error("Qimo.Service", "getSPValueOfMainContext # catch EXCEPTION: " + localException.toString());
                return "no_sp_with_exception_" + config;
            }
        }
        return "no_sp_with_context";
    }

    private String getSession()
    {
        return sessionId.get();
    }

    /**
     * Uuid stamped into currentVideo by setOldDeviceInfo or saveDlnaVideoInfo; connect compares it
     * with the new device to spot stale video info.
     */
    private String getTargetDev()
    {
        return currentVideo.targetDev;
    }

    /**
     * Maps the SDK's device-name code and version to an internal type: 1, 2 and 9 count as
     * dongles, 3 and 6 as boxes, 4 as TV, 5 as earphone and 7 as DLNA, while -1 means unsupported.
     * A null device or an unlisted code gives -1.
     */
    public static final int getDeviceType(Device device)
    {
        int ret = -1;
        if (device != null)
        {
            int deviceName = device.getDeviceName();
            int deviceVersion = device.getQiyiDeviceVersion();
            Logger2.info("Qimo.Service", "getTypeOfD dN: " + deviceName + " dV: " + deviceVersion);
            switch (deviceName)
            {
                // Code 0 is decided by text, in this order: a model description holding the marker
                // text tested below gives 1; otherwise a device type containing "Dongle" gives 2,
                // "MediaRenderer" gives 4 and "Box" gives 3; anything else stays -1. A type
                // containing both "Dongle" and "Box" gives 2.
                case 0:
                    String deviceType = device.getDeviceType();
                    String devDescription = device.getModelDescription();
                    if (!TextUtils.isEmpty(devDescription) && devDescription.contains("LANDEREL"))
                    {
                        ret = 1;
                    }
                    else if (deviceType.contains("Dongle"))
                    {
                        ret = 2;
                    }
                    else if (deviceType.contains("MediaRenderer"))
                    {
                        ret = 4;
                    }
                    else if (deviceType.contains("Box"))
                    {
                        ret = 3;
                    }
                    break;

                case 1:
                    ret = 7;
                    break;
                case 2:
                    // Code 2 with version 0 becomes earphone type 5; any other version makes it
                    // dongle type 1.
                    ret = deviceVersion == 0 ? 5 : 1;
                    break;
                case 3:
                    ret = 6;
                    break;
                case 4:
                    ret = 5;
                    break;
                case 5:
                    ret = 9;
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns the shared object itself, so callers see later in-place changes; it logs through
     * toString, so currentVideo must already exist (onCreate creates it).
     */
    public static QimoVideoDesc getCurrentVideo()
    {
        Logger2.info("Qimo.Service", "getVideoOfDevices # " + currentVideo.toString());
        return currentVideo;
    }

    /**
     * Drops the result when there is no callback or no main handler. Otherwise it runs the
     * callback on the main thread and logs any exception, so a failing listener cannot stop the
     * main looper.
     */
    private void postResult(final IQimoResultListener callback, final boolean success, final String from)
    {
        if ((callback != null) && (mainHandler != null))
        {
            mainHandler.post(new Runnable()
            {
                public void run()
                {
                    Logger2.info("Qimo.Service", "handleMessage # sdk." + from + " callbackHost, arg=" + success);
                    try
                    {
                        callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(success));
                    }
                    catch (Exception e)
                    {
                        Logger2.info("Qimo.Service", "handleMessage # sdk." + from + " callbackHost, exception: " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Switches both the UPnP library's Debug output and Logger2 from DebugLog's flag; a null
     * context leaves both unchanged.
     */
    public static void applyDebugMode(Context context)
    {
        if (context == null)
        {
            return;
        }
        boolean isDebug = isDebugMode(context);
        if (isDebug)
        {
            Debug.on();
            Logger2.setEnabled(true);
        }
        else
        {
            Debug.off();
            Logger2.setEnabled(false);
        }
    }

    /**
     * Hands the external cache directory to the SDK only when both storage permissions are
     * granted; a null directory is skipped and exceptions are logged.
     */
    private void setExternalFilesDir()
    {
        Logger2.info("Qimo.Service", "enable # checkPermission & setExternalFilesDir ....");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            try
            {
                File f = getExternalCacheDir();
                if (f != null)
                {
                    String path = f.getPath();
                    this.qimoSdk.setExternalFilesDir(path);
                    Logger2.info("Qimo.Service", "enable # setExternalFilesDir, f=" + f + ", path=" + path);
                }
            }
            catch (Exception e)
            {
                Logger2.error("Qimo.Service", "enable # catch exception: " + e.toString());
            }
        }
    }

    /**
     * Types 7 and 8 count as DLNA; getDeviceType only yields 7, so 8 appears only if a
     * descriptor's type is set elsewhere.
     */
    public static boolean isDlnaType(int devType)
    {
        return (devType == 7 || devType == 8);
    }

    /**
     * Clears both maps in one deviceLock section, so getDeviceList never copies a half-cleared
     * state.
     */
    private void clearDeviceTable(String from)
    {
        synchronized (deviceLock)
        {
            Logger2.info("Qimo.Service", "clearDeviceTable # from " + from);
            this.deviceTable.clear();
            this.deviceFoundTimes.clear();
        }
    }

    private void clearSession()
    {
        Logger2.info("Qimo.Service", "clearSession #");
        sessionId.set(null);
    }

    private boolean isDlnaDevice(Device device)
    {
        int devType = getDeviceType(device);
        return isDongleType(devType);
    }

    /**
     * Queues connect message 4 carrying only the host callback. A disabled service, a null device
     * or the phone's own device gets FAIL synchronously on the caller's thread. True only means
     * the request was queued; the real result comes later on the main thread.
     */
    private boolean connectHost(Device device, IQimoResultListener hostCallback)
    {
        boolean validDevice = enabled && (device != null) && (!DeviceMatcher.isLocalDevice(device));
        if (!validDevice)
        {
            Logger2.info("Qimo.Service", "connect4Host # mEnabled? " + enabled + "Device:" + device);
            if (hostCallback != null)
            {
                hostCallback.onQimoResult(QimoActionBaseResult.FAIL);
            }
            return false;
        }
        Logger2.info("Qimo.Service", "connect4Host # uuid " + device.getUUID() + ", callback=" + hostCallback);
        ConnectRequest request = new ConnectRequest();
        request.device = device;
        request.hostCallback = hostCallback;
        request.pluginCallback = null;

        Message msg = Message.obtain(sdkHandler, 4, request);
        sdkHandler.sendMessage(msg);
        return true;
    }

    /**
     * Same checks as connectHost, but a rejected request only returns false and the plugin
     * callback is never called.
     */
    private boolean connectPlugin(Device device, IQimoResultListener pluginCallback)
    {
        boolean validDevice = enabled && (device != null) && (!DeviceMatcher.isLocalDevice(device));
        if (!validDevice)
        {
            return false;
        }
        Logger2.info("Qimo.Service", "connect4Plugin # uuid " + device.getUUID());
        ConnectRequest request = new ConnectRequest();
        request.device = device;
        request.pluginCallback = pluginCallback;
        request.hostCallback = null;

        Message msg = Message.obtain(sdkHandler, 4, request);
        sdkHandler.sendMessage(msg);
        return true;
    }

    /**
     * One detect round: for each saved uuid not yet in deviceTable, it decodes the stored
     * DetectDeviceInfo and rebuilds an SDK Device from the saved SSDP bytes and location.
     */
    private void localDetect()
    {
        Map<String, ?> deviceInfo = getDeviceInfoMap();
        // No saved devices ends the detect rounds by clearing needLocalDetect.
        if ((deviceInfo == null) || (deviceInfo.isEmpty()))
        {
            needLocalDetect = false;
            Logger2.info("Qimo.Service", " localDetect deviceInfo is empty");
            return;
        }
        for (Map.Entry<String, ?> entry : deviceInfo.entrySet())
        {
            // A saved uuid that is already listed clears needLocalDetect, so no further round is
            // scheduled, but the loop still goes on to the remaining entries.
            if ((this.deviceTable == null) || (this.deviceTable.containsKey(entry.getKey())))
            {
                needLocalDetect = false;
                Logger2.info("Qimo.Service", " localDetect mDeviceDescTable has device ");
            }
            else
            {
                // Without an SDK the entry is skipped, not the whole scan.
                if (qimoSdk == null)
                {
                    continue;
                }
                // A null value, empty text or undecodable entry ends the whole scan, so later
                // entries wait for the next round.
                if (entry.getValue() == null)
                {
                    Logger2.warn("Qimo.Service", " entry.getValue is null");
                    return;
                }
                String deviceInfoString = String.valueOf(entry.getValue());
                if (TextUtils.isEmpty(deviceInfoString))
                {
                    Logger2.warn("Qimo.Service", " info is null");
                    return;
                }
                DetectDeviceInfo info = (DetectDeviceInfo) PluginUtils.decodeInfo(deviceInfoString);
                if (info == null)
                {
                    return;
                }

                org.cybergarage.upnp.Device tempDevice = new Device();
                byte[] data = info.getSsdpPacketData();
                if (data != null)
                {
                    tempDevice.setSSDPPacket(new SSDPPacket(data, data.length));
                }
                tempDevice.setLocation(info.getLocation());

                Logger2.info("Qimo.Service", " localDetect location is " + info.getLocation());

            }
        }
    }

    /**
     * Accepts only type "sync" with control "play": it builds a fresh QimoVideoDesc from the value
     * object, makes it currentVideo and returns true. It returns false and leaves currentVideo as
     * it was for empty text, other message types, a session mismatch under the rules below, or any
     * exception, such as a missing type key or a non-numeric res.
     */
    private boolean parseNotify(String message)
    {
        try
        {
            // Read once at the start; the earphone grace check below compares it with
            // earphoneStartTime.
            long time = System.currentTimeMillis();
            Logger2.info("Qimo.Service", "parseNotify # receive: " + message);
            if (TextUtils.isEmpty(message))
            {
                Logger2.warn("Qimo.Service", "parseNotify # empty message, ignore");
                return false;
            }
            JSONObject root = new JSONObject(message);
            String type = root.getString("type");
            String control = root.getString("control");
            Logger2.info("Qimo.Service", "parseNotify # type=" + type + ", control=" + control);
            if ((type.equals("sync")) && (control.equals("play")))
            {
                JSONObject value = root.getJSONObject("value");
                QimoVideoDesc vcd = new QimoVideoDesc();
                if (value.has("album_id"))
                {
                    vcd.albumId = value.getString("album_id");
                }
                if (value.has("video_id"))
                {
                    vcd.tvId = value.getString("video_id");
                }
                // An empty res is skipped, but non-numeric text makes Integer.valueOf throw, and
                // the whole message is rejected.
                if (value.has("res") && !TextUtils.isEmpty(value.getString("res")))
                {
                    vcd.resolution = Integer.valueOf(value.getString("res"));
                }
                if (value.has("res_list"))
                {
                    JSONArray arr = value.getJSONArray("res_list");
                    for (int i = 0; i < arr.length(); i++)
                    {
                        vcd.allResolution.add(arr.getInt(i));
                    }
                }
                if (value.has("audiotrack_list"))
                {
                    JSONArray arr = value.getJSONArray("audiotrack_list");
                    for (int i = 0; i < arr.length(); i++)
                    {
                        vcd.allAudioTracks.add(arr.getString(i));
                    }
                }
                if (value.has("title"))
                {
                    vcd.name = value.getString("title");
                }
                if (value.has("program_id"))
                {
                    vcd.programId = value.getString("program_id");
                }
                if (value.has("channel_id"))
                {
                    vcd.channelId = value.getString("channel_id");
                }
                if (value.has("collection_id"))
                {
                    vcd.collectionId = value.getString("collection_id");
                }
                if (value.has("play_state"))
                {
                    vcd.state = value.getInt("play_state");
                }
                if (value.has("play_duration"))
                {
                    vcd.duration = value.getInt("play_duration");
                }
                if (value.has("vip_purchase"))
                {
                    vcd.needPurchase = value.getBoolean("vip_purchase");
                }
                if (value.has("audiotrack"))
                {
                    // A plain track number such as "2" is read with getInt, which accepts numeric
                    // strings; a value such as "2|x" keeps only the number before the bar, here 2.
                    String audio_track = value.getString("audiotrack");
                    if (!audio_track.contains("|"))
                    {
                        vcd.audio_track = value.getInt("audiotrack");
                    }
                    else
                    {
                        int spinner_position = Integer.parseInt(audio_track.substring(0, audio_track.indexOf("|")));
                        vcd.audio_track = spinner_position;
                    }
                }
                if (value.has("player_rate"))
                {
                    vcd.player_rate = value.getDouble("player_rate");
                }
                if (value.has("feature_bitmap"))
                {
                    vcd.feature_bitmap = value.getLong("feature_bitmap");
                }

                // Stored on the service, not on the description, so it outlives this message and
                // is used by the next earphone start.
                if (value.has("dongle_ver"))
                {
                    dongleVersion = value.getInt("dongle_ver");
                }

                // Earphone fields are read once per start, by the first notify more than 20 s
                // after it. Example: after a start at 0 s, a notify at 15 s is skipped and one at
                // 25 s is checked; earphoneStarted is then cleared, so later notifies skip this
                // block.
                if (earphoneStarted && earphoneStartTime + 20000 < time)
                {
                    // Only receivers above version 513000 have earphone_state read; state 0, or an
                    // earphone IP other than this phone's, stops the local earphone agent.
                    if (dongleVersion > 513000 && value.has("earphone_state"))
                    {
                        if (value.getInt("earphone_state") == 0)
                        {
                            Earphone.getInstance().stopEarphone();
                        }
                        else if (value.has("earphone_ip"))
                        {
                            final String EARPHONE_IP = value.getString("earphone_ip");
                            if (EARPHONE_IP != null && (!EARPHONE_IP.equals(NetworkTypeUtils.getLocalIpAddress(true))))
                            {
                                Earphone.getInstance().stopEarphone();
                            }
                        }
                    }
                    earphoneStartTime = 0;
                    earphoneStarted = false;
                }

                // A key that differs from getQiyiId's value marks the description with state 100
                // instead of dropping it; a message without a key passes unchanged.
                if (value.has("key"))
                {
                    String key = value.getString("key");
                    String qiyiId = getQiyiId();
                    if (!qiyiId.equals(key))
                    {
                        Logger2.info("Qimo.Service", "parseNotify # mismatched key, " + qiyiId + " / " + key);
                        vcd.state = 100;
                    }
                }
                else
                {
                    Logger2.warn("Qimo.Service", "parseNotify # has NOT key, ignore");
                }
                // A session mismatch drops the message unless a key mismatch already marked it
                // 100; a null or empty local session accepts any remote session. Example: local
                // "1_2_4-99" and remote "9_8_4-77" with a matching key return false, while the
                // same pair with a wrong key is kept with state 100.
                if (value.has("session"))
                {
                    String remoteSession = value.getString("session");
                    String localSession = this.getSession();
                    if ((localSession != null) && (!TextUtils.isEmpty(localSession)) && (!localSession.equals(remoteSession)))
                    {
                        Logger2.info("Qimo.Service", "parseNotify # mismatched session, " + localSession + " / " + remoteSession);
                        if (vcd.state != 100)
                        {
                            Logger2.info("Qimo.Service", "parseNotify # ignore ...");
                            return false;
                        }
                    }
                }
                if (value.has("boss"))
                {
                    String boss = value.getString("boss");
                    if (!TextUtils.isEmpty(boss))
                    {
                        vcd.boss = Integer.valueOf(boss);
                    }
                }
                if (value.has("ctype"))
                {
                    String ctype = value.getString("ctype");
                    if (!TextUtils.isEmpty(ctype))
                    {
                        vcd.ctype = Integer.valueOf(ctype);
                    }
                }

                // Copies the previous description's offline state into lastOfflineState; the new
                // offline_state defaults to -1 when absent.
                if (currentVideo != null)
                {
                    vcd.lastOfflineState = currentVideo.offlineState;
                }
                vcd.offlineState = value.optInt("offline_state", -1);

                // Replaces the shared object rather than filling the old one, so references taken
                // earlier through getCurrentVideo keep the previous values.
                currentVideo = vcd;
                Logger2.info("Qimo.Service", "parseNotify # ok, " + currentVideo.toString());
                return true;
            }
            Logger2.warn("Qimo.Service", "parseNotify # is NOT notify message, ignore");
        }
        catch (Exception e)
        {
            Logger2.logThrowable("Qimo.Service", e);
        }
        return false;
    }

    /**
     * Returns value.time_stamp from a reply of type "result" whose value.result is true, and -1
     * for any other type, a false result or any parse failure. The getposition case counts only
     * values above 0 as success, while seek counts 0 too.
     */
    private final int parseTimestamp(String timeStampJson)
    {
        try
        {
            JSONObject root = new JSONObject(timeStampJson);
            String type = root.getString("type");
            if (!type.equals("result"))
            {
                return -1;
            }
            else
            {
                JSONObject value = root.getJSONObject("value");
                if (value.getBoolean("result"))
                {
                    return value.getInt("time_stamp");
                }
                else
                {
                    return -1;
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error("Qimo.Service", "parseTimestampFromResponse # String: " + timeStampJson + ", exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Queues phone sync message 28 only while enabled; handlePushResult schedules it 200 ms after
     * a successful push to a device that is not an old type.
     */
    private void sendPhoneSync()
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "phoneSync # ");
            Message localMessage = Message.obtain(sdkHandler, 28);
            sdkHandler.sendMessage(localMessage);
        }
    }

    public void getDlnaStatus(final IQimoResultListener pl)
    {
        // A null listener returns with no result at all, and a missing proxy reports FAIL to the
        // listener; every dlna* method in this class starts with these same two guards.
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.play(pl);
    }

    /**
     * Reads versionCode from the plugin's package info; 0 when that info is missing or the lookup
     * throws.
     */
    public int getPluginVersion()
    {
        try
        {
            PackageInfo info = ContextUtils.getPluginPackageInfo(QimoService.this);
            if (info != null)
            {
                Logger2.info("Qimo.Service", "pluginVersion # pkg:com.velreren.plugin.qimo, versionCode:" + info.versionCode);
                return info.versionCode;
            }

            Logger2.error("Qimo.Service", "pluginVersion # pkg:com.velreren.plugin.qimo, info is NULL");
        }
        catch (Exception e)
        {
            Logger2.error("Qimo.Service", "pluginVersion # catch Exception: " + e.toString());
        }
        return 0;
    }

    /**
     * Pushes a file stored on the phone. It runs only while connected and otherwise returns false
     * without calling the callback. It starts a new session, replaces null text fields with ""
     * (boss and ctype with "0"), and queues message 29, which handlePushResult handles with local
     * set to true.
     */
    public boolean pushLocalVideo(QimoPushData cmd, IQimoResultListener callback)
    {
        if (isConnected())
        {
            String aid = cmd.getAlbumId();
            String tvid = cmd.getTvId();
            long seekTime = cmd.getSeekMs();
            int res = cmd.getResolution();
            String title = cmd.getTitle();
            String collection = cmd.getCollectionId();
            String channelId = cmd.getChannelId();
            String programId = cmd.getProgramId();
            String boss = cmd.getBoss();
            String ctype = cmd.getCtype();
            String key = cmd.getKey();
            String auth = cmd.getAuth();
            int passCopyright = cmd.getpassCopyright();
            int v = cmd.getV();
            long timestamp = cmd.getTimestamp();
            String platform = cmd.getPlatform();
            String localVideoPath = cmd.getLocalVideoPath();
            Logger2.info("Qimo.Service", "pushLocalVideo # aid=" + aid + ", tvid=" + tvid + ", seek=" + seekTime + ", res=" + res + ", title=" + title + ", collectoin=" + collection + ", program=" + programId + ", boss=" + boss
                    + ", ctype=" + ctype + ", key=" + key + ", auth=" + auth + ", passCopyright=" + passCopyright + ", v=" + v + ", timestamp=" + timestamp + ", platform=" + platform + ", localVideoPath=" + localVideoPath);
            // The session is set here on the caller's thread before the worker sends anything, so
            // a notify arriving right after the push already finds it.
            createSession(tvid, aid, String.valueOf(res));
            PushRequest request = new PushRequest();
            request.albumId = aid;
            request.tvId = tvid;
            request.seekTime = seekTime;
            request.res = res;
            request.title = title == null ? "" : title;
            request.collectionId = collection == null ? "" : collection;
            request.channelId = channelId == null ? "" : channelId;
            request.programId = programId == null ? "" : programId;
            request.boss = boss == null ? "0" : boss;
            request.ctype = ctype == null ? "0" : ctype;
            request.key = key == null ? "" : key;
            request.auth = auth == null ? "" : auth;
            request.passCopyright = passCopyright;
            request.v = v;
            request.timestamp = timestamp;
            request.platform = platform;
            request.callback = callback;
            // The request keeps the session string of this moment; a later push changes sessionId
            // but not this request.
            request.session = getSession();
            request.localVideoPath = localVideoPath;

            Message localMessage = Message.obtain(sdkHandler, 29, request);
            sdkHandler.sendMessage(localMessage);
            return true;
        }

        return false;
    }

    /**
     * After the guards the URL push is done by the proxy, and the result reaches pl from there.
     */
    public void dlnaPlayVideo(String aid, String tvid, String url, String name, int device_type, IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.pushUrl(aid, tvid, url, name, device_type, pl);
    }

    /**
     * Queues message 24 only while connected and for a non-empty list. A null list, or no
     * connection, reports FAIL synchronously. The defaults below are written into the caller's own
     * items.
     */
    public void pushPlaylist(List<QimoVideoListItem> sendList, IQimoResultListener callback)
    {
        if (isConnected() && sendList != null)
        {
            Logger2.info("Qimo.Service", "pushList # num=" + sendList.size() + ".");
            int index = 0;
            for (QimoVideoListItem item : sendList)
            {
                // replace null values with defaults
                if (item.histroy == null)
                    item.histroy = "0";
                if (item.title == null)
                    item.title = "";
                if (item.collection_id == null)
                    item.collection_id = "";
                if (item.channel_id == null)
                    item.channel_id = "";
                if (item.program_id == null)
                    item.program_id = "";
                if (item.boss == null)
                    item.boss = "0";

                Logger2.info("Qimo.Service", "pushList # " + (index++) + ": " + item.toString());
            }

            // An empty list while connected queues nothing and leaves the callback uncalled.
            if (sendList.size() > 0)
            {
                PlaylistRequest request = new PlaylistRequest();
                request.items = sendList;
                request.callback = callback;
                Message localMessage = Message.obtain(sdkHandler, 24, request);
                sdkHandler.sendMessage(localMessage);
            }
        }
        else if (callback != null)
        {
            callback.onQimoResult(QimoActionBaseResult.FAIL);
        }
    }

    public void dlnaSetIndex(int index, IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.seek(index, pl);
    }

    /**
     * Online push: same checks and defaults as pushLocalVideo plus the audio track, queued as
     * message 5, which handlePushResult handles with local set to false. Returns false when not
     * connected, without calling the callback.
     */
    public boolean pushVideo(String aid, String tvid, long seekTime, int res, String title, String collection, String channelId, String programId, String boss, String ctype, String key, String auth, int passCopyright, int v, long timestamp,
            String platform, int audio_track, IQimoResultListener callback)
    {
        if (isConnected())
        {
            Logger2.info("Qimo.Service", "push # aid=" + aid + ", tvid=" + tvid + ", seek=" + seekTime + ", res=" + res + ", title=" + title + ", collectoin=" + collection + ", program=" + programId + ", boss=" + boss + ", ctype=" + ctype
                    + ", key=" + key + ", auth=" + auth + ", passCopyright=" + passCopyright + ", v=" + v + ", timestamp=" + timestamp + ", platform=" + platform);
            createSession(tvid, aid, String.valueOf(res));
            PushRequest request = new PushRequest();
            request.albumId = aid;
            request.tvId = tvid;
            request.seekTime = seekTime;
            request.res = res;
            request.title = title == null ? "" : title;
            request.collectionId = collection == null ? "" : collection;
            request.channelId = channelId == null ? "" : channelId;
            request.programId = programId == null ? "" : programId;
            request.boss = boss == null ? "0" : boss;
            request.ctype = ctype == null ? "0" : ctype;
            request.key = key == null ? "" : key;
            request.auth = auth == null ? "" : auth;
            request.passCopyright = passCopyright;
            request.v = v;
            request.timestamp = timestamp;
            request.platform = platform;
            request.callback = callback;
            request.session = getSession();
            request.audioTrack = audio_track;
            Message localMessage = Message.obtain(this.sdkHandler, 5, request);
            this.sdkHandler.sendMessage(localMessage);
            return true;
        }
        return false;
    }

    /**
     * Checks only that the handler exists; while disabled, processCommand drops message 30 and the
     * listener is not called.
     */
    public void queryOfflineDetail(IQimoResultListener pl)
    {
        if (this.sdkHandler != null)
        {
            Logger2.info("Qimo.Service", "queryOfflineDetail # ");
            Message localMessage = Message.obtain(this.sdkHandler, 30, pl);
            this.sdkHandler.sendMessage(localMessage);
        }
        else if (pl != null)
        {
            pl.onQimoResult(QimoActionBaseResult.FAIL);
        }
    }

    public void dlnaSetSpeed(int speed, IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "Dlna Service is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.setVolume(speed, pl);
    }

    /**
     * Removes only the table entry; its found time stays in deviceFoundTimes until the next clear.
     * deviceRemoved calls it under deviceLock.
     */
    public boolean removeDeviceFromTable(String deviceUUID)
    {
        boolean bool = false;

        if (this.deviceTable.containsKey(deviceUUID))
        {
            this.deviceTable.remove(deviceUUID);
            bool = true;
        }
        return bool;
    }

    public void dlnaGetPosition(IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.stop(pl);
    }

    /**
     * Message 34 makes the worker request audio focus through the earphone agent; processCommand
     * drops it while disabled.
     */
    public void requestEarphoneAudio()
    {
        Logger2.info("Qimo.Service", "Earphone # earphoneRequestAudio");
        this.sdkHandler.sendEmptyMessage(34);
    }

    /**
     * Passes a manual address to the SDK; results come through the listener set with
     * setSearchDongleListener.
     */
    public void setSearchDongleByIp(String ip, String port)
    {
        if (qimoSdk != null)
        {
            Logger2.info("Qimo.Service", "setMySearchDongleByIpListener #");
            qimoSdk.searchDongleByIp(ip, port);
        }
    }

    /**
     * Queues earphone start message 31 while enabled, or reports FAIL at once. The success result
     * comes later from EarphoneCallback.onInited, once setaudioclient is answered.
     */
    public void startEarphone(IQimoResultListener callback)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "Earphone # start");
            Message localMessage = Message.obtain(this.sdkHandler, 31, callback);
            this.sdkHandler.sendMessage(localMessage);
        }
        else if (callback != null)
        {
            callback.onQimoResult(QimoActionBaseResult.FAIL);
        }
    }

    /**
     * Queues message 20 while enabled; while disabled the listener is never called.
     */
    public void seekAccurate(int timeStamp, IQimoResultListener pl)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "seekAccurate # " + timeStamp + ", workaround");
            SeekAccurateRequest request = new SeekAccurateRequest();
            request.timeStamp = timeStamp;
            request.callback = pl;
            Message localMessage = Message.obtain(this.sdkHandler, 20, request);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    public void stopEarphone(IQimoResultListener callback)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "Earphone # stop");
            Message localMessage = Message.obtain(this.sdkHandler, 32, callback);
            this.sdkHandler.sendMessage(localMessage);
        }
        else if (callback != null)
        {
            callback.onQimoResult(QimoActionBaseResult.FAIL);
        }
    }

    /**
     * Runs on JobManager's serial queue, the same queue disable uses, so an enable and a disable
     * run one after the other, never interleaved. It marks the service enabled, empties the device
     * list, attaches the SDK listeners, then starts the SDK with up to three tries 1 s apart. The
     * detect chain and the device broadcast follow even when every try fails, and enabled stays
     * true then.
     */
    public void enable2()
    {
        Logger2.info("Qimo.Service", "enable " + toString() + " # ");
        JobManagerUtils.postSerial(new Runnable()
        {
            public void run()
            {
                Logger2.info("Qimo.Service", "enable");
                enabled = true;
                needLocalDetect = true;
                currentDevice = null;

                // The table is emptied before the start, so the list is rebuilt from fresh
                // deviceAdded events.
                clearDeviceTable("enable");
                enableTime = System.currentTimeMillis();

                // Listeners are attached before start() so devices found during the start reach
                // deviceAdded.
                qimoSdk.setDeviceChangeListener(deviceListener);
                qimoSdk.setNotifyListener(notifyListener);
                qimoSdk.setAddDeviceFailedListener(searchFailedListener);
                NetworkMonitor.getInstance().addNetworkStatusListener(networkListener);

                Logger2.info("Qimo.Service", "handleMessage # sdk.start() begin");
                boolean success = false;
                int failures = 0;
                // failures counts the failed attempts
                while (!success && failures < 3)
                {
                    try
                    {
                        currentDevice = null;
                        Logger2.info("Qimo.Service", "handleMessage # sdk.start() start !");
                        qimoSdk.start();
                        Logger2.info("Qimo.Service", "handleMessage # sdk.start() complete !");
                        success = true;
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            // The 1 s pause comes before the next try; after three failures,
                            // failures is 3 and the loop ends.
                            Thread.sleep(1000);
                        }
                        catch (Exception e1)
                        {
                            Logger2.error("Qimo.Service", "handleMessage # sdk.start(), exception of sleep:" + e1.toString());
                        }
                        Logger2.error("Qimo.Service", "handleMessage # sdk.start(), exception of start:" + e.toString());
                        ++failures;
                    }
                }
                Logger2.info("Qimo.Service", "handleMessage # sdk.start() done, " + failures);

                // First detect round 60 s after enabling; later rounds follow every 30 s.
                detectHandler.sendEmptyMessageDelayed(1, 60000);
                sendDevicesUpdate("handleMessage # sdk.start");
            }
        }, "Qimo.Service");
    }

    /**
     * Searches the SDK's live device list, not deviceTable, so a cloud-only uid is not found; an
     * empty or null uuid returns null without searching.
     */
    public Device findDevice(String uuid)
    {
        Device device = null;
        if (!TextUtils.isEmpty(uuid))
        {
            DeviceList list = this.qimoSdk.getDeviceList();
            for (int i = 0; i < list.size(); ++i)
            {
                device = list.getDevice(i);
                if (uuid.equals(device.getUUID()))
                {
                    Logger2.info("Qimo.Service", "find # get device " + uuid);
                    return device;
                }
            }
        }
        Logger2.info("Qimo.Service", "find # get device null");
        return null;
    }

    /**
     * Looks up the connected uuid among all descriptors; null when disabled, when not connected,
     * or when that uuid has no descriptor, e.g. after deviceRemoved or a table clear.
     */
    public QimoDevicesDescInPlugin getConnectedDevice()
    {
        Logger2.info("Qimo.Service", "getConnectedDevice # enable=" + enabled + ", current=" + currentDevice);
        if ((enabled) && (!(TextUtils.isEmpty(currentDevice))))
        {
            List<QimoDevicesDescInPlugin> list = getDeviceList(0);
            for (QimoDevicesDescInPlugin entry : list)
            {
                if (entry.uuid.equals(currentDevice))
                {
                    Logger2.info("Qimo.Service", "getConnectedDevice # " + entry.toString());
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Found time kept for the connected device's descriptor, as text; "-1" when the table holds no
     * time for it.
     */
    public String getFoundTime()
    {
        Long foundTime = this.deviceFoundTimes.get(this.getConnectedDevice());
        return foundTime == null ? "-1" : String.valueOf(foundTime.longValue());
    }

    /**
     * Reads "QimoConfig_QiyiID" from the host context's "QimoConfig" file through
     * getSharedPrefValue, so a missing value comes back as one of its fallback strings.
     */
    public String getQiyiId()
    {
        return getSharedPrefValue("QimoConfig", "QimoConfig_QiyiID");
    }

    /**
     * Stamps the shared description with the connected uuid and the pushed ids; handlePushResult
     * calls it after a successful push to an old device type.
     */
    public void setOldDeviceInfo(final String tid, final String aid)
    {
        currentVideo.targetDev = this.currentDevice;
        currentVideo.tvId = tid;
        currentVideo.albumId = aid;
    }

    /**
     * Saves the ids and image path under "DlnaVideoInfo" and stamps currentVideo as
     * setOldDeviceInfo does; checkIconUri compares later URLs with the saved "path".
     */
    public void saveDlnaVideoInfo(String tid, String aid, String imgurl)
    {
        SharedPreferences config = getSharedPreferences("DlnaVideoInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putString("tid", tid);
        editor.putString("aid", aid);
        editor.putString("path", imgurl);
        currentVideo.targetDev = this.currentDevice;
        currentVideo.tvId = tid;
        currentVideo.albumId = aid;
        editor.apply();
    }

    /**
     * Mode 0 returns every device, 1 only those without a cloud type, 2 only cloud devices, and
     * any other mode an empty list. The copy is made under deviceLock and sorted after the lock is
     * released, so the caller owns the returned list.
     */
    public List<QimoDevicesDescInPlugin> getDeviceList(int mode)
    {
        List<QimoDevicesDescInPlugin> result = new ArrayList<>();
        synchronized (deviceLock)
        {
            switch (mode)
            {
                case 0:
                    result.addAll(this.deviceTable.values());
                    break;
                case 1:
                    for (QimoDevicesDescInPlugin deviceDesc : deviceTable.values())
                    {
                        if (!DeviceMatcher.hasCloudType(deviceDesc))
                        {
                            result.add(deviceDesc);
                        }
                    }
                    break;
                case 2:
                    for (QimoDevicesDescInPlugin deviceDesc : deviceTable.values())
                    {
                        if (DeviceMatcher.hasCloudType(deviceDesc))
                        {
                            result.add(deviceDesc);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        Collections.sort(result, this.deviceComparator);
        return result;
    }

    /**
     * Changes the state in place and broadcasts event 2.
     */
    public void setVideoState(int state)
    {
        currentVideo.state = state;
        sendVideoUpdate();
    }

    /**
     * Wraps the sorted list of the given mode as {"devicesList":[...]}, where each element is a
     * descriptor's JSON text added as a string value, not as a nested object; exceptions are
     * logged.
     */
    public String getDeviceListJson(int mode)
    {
        Logger2.info("Qimo.Service", "getDeviceListJsonSerialized # start:" + mode);
        JSONStringer deviceListJson = new JSONStringer();
        try
        {
            deviceListJson.object();
            deviceListJson.key("devicesList");
            deviceListJson.array();
            List<QimoDevicesDescInPlugin> list = getDeviceList(mode);
            Logger2.info("Qimo.Service", "getDeviceListJsonSerialized # got list");
            if (list != null)
            {
                for (QimoDevicesDescInPlugin desc : list)
                {
                    Logger2.info("Qimo.Service", "getDeviceListJsonSerialized # toJsonString " + desc.toJsonString());
                    deviceListJson.value(desc.toJsonString());
                }
            }
            deviceListJson.endArray();
            deviceListJson.endObject();
        }
        catch (Exception e)
        {
            Logger2.error("Qimo.Service", "getDeviceListJsonSerialized # catch EXCEPTION: " + e.toString());
        }
        Logger2.info("Qimo.Service", "getDeviceListJsonSerialized # " + deviceListJson.toString());
        return deviceListJson.toString();
    }

    /**
     * Number of DLNA-type devices (7, 8) as decimal text, sent with the push pingback.
     */
    public String countDlnaDevices()
    {
        int count = 0;
        synchronized (deviceTable)
        {
            for (QimoDevicesDescInPlugin dev : deviceTable.values())
            {
                if (isDlnaType(dev.type))
                {
                    ++count;
                }
            }
        }
        return String.valueOf(count);
    }

    /**
     * Stores a device so localDetect can try it again later: its uuid maps to the encoded uuid,
     * SSDP bytes (null without a packet) and location. Nothing is written once more than 10
     * entries exist, so at most 11 are kept: with 10 saved an 11th is added, with 11 even a known
     * uuid is not rewritten. Writing sets needLocalDetect.
     */
    public void saveDeviceInfo(Device device)
    {
        if (device == null)
        {
            Logger2.warnDetail("Qimo.Service", " setDeviceInfo device is null ", String.valueOf(device == null));
            return;
        }
        Map<String, ?> deviceInfo = getDeviceInfoMap();
        if ((deviceInfo != null) && (deviceInfo.size() > 10))
        {
            Logger2.warnDetail("Qimo.Service", " setDeviceInfo deviceInfo is null ", String.valueOf(deviceInfo == null));
            return;
        }

        needLocalDetect = true;
        SharedPreferences config = getSharedPreferences("Device_Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        SSDPPacket packet = device.getSSDPPacket();
        byte[] data = null;
        if (packet != null)
        {
            data = packet.getData();
        }
        DetectDeviceInfo deviceInfo1 = new DetectDeviceInfo(device.getUUID(), data, device.getLocation());
        String encodeInfo = PluginUtils.encodeInfo(deviceInfo1);
        editor.putString(device.getUUID(), encodeInfo);
        editor.apply();
    }

    /**
     * Hands the listener to the SDK; ignored before onCreate has created it.
     */
    public void setSearchDongleListener(ColorRes.SearchDongleListener listener)
    {
        if (this.qimoSdk != null)
        {
            Logger2.info("Qimo.Service", "setMySearchDongleByIpListener #");
            this.qimoSdk.setSearchDongleListener(listener);
        }
    }

    /**
     * Works only while enabled; a disabled service never calls pl. Pending requests not yet
     * handled are removed first, so their listeners receive nothing.
     */
    public void getPosition(IQimoResultListener pl)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "getPosition #");
            PositionRequest request = new PositionRequest();
            request.callback = pl;
            Message localMessage = Message.obtain(this.sdkHandler, 19, request);
            this.sdkHandler.removeMessages(19);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Uuid saved by the last successful connect, "" when none; deviceAdded reconnects to it.
     */
    public String getCurrentDeviceConfig()
    {
        SharedPreferences config = getSharedPreferences("QimoConfig_QiyiID", Context.MODE_PRIVATE);
        String deviceConfig = config.getString("Config_Current_Deivce", "");
        Logger2.info("Qimo.Service", "QimoConfig/getQimoDeviceConfig # " + deviceConfig);
        return deviceConfig;
    }

    /**
     * Devices of every non-DLNA type, as decimal text for the push pingback.
     */
    public String countQimoDevices()
    {
        int count = 0;
        synchronized (deviceTable)
        {
            for (QimoDevicesDescInPlugin dev : deviceTable.values())
            {
                if (!isDlnaType(dev.type))
                {
                    ++count;
                }
            }
        }
        return String.valueOf(count);
    }

    /**
     * Sets the skip flag, then reads it back once the set is answered; both results are only
     * logged. The read is queued from the main thread, where the set's callback runs.
     */
    public void setSkipEnable(boolean skip)
    {
        setSkipInfo(skip, new IQimoResultListener()
        {

            @Override
            public void onQimoResult(QimoActionBaseResult qimoActionBaseResult)
            {
                try
                {
                    boolean success;
                    if (qimoActionBaseResult == null)
                    {
                        success = false;
                    }
                    else
                    {
                        success = qimoActionBaseResult.isSuccess();
                    }
                    getSkipInfo(new IQimoResultListener()
                    {
                        @Override
                        public void onQimoResult(QimoActionBaseResult qimoActionResult)
                        {
                            boolean querySuccess;
                            if (qimoActionResult == null)
                            {
                                querySuccess = false;
                            }
                            else
                            {
                                querySuccess = qimoActionResult.isSuccess();
                            }
                            boolean skip;
                            if (qimoActionResult instanceof QimoActionSkipResult)
                            {
                                skip = ((QimoActionSkipResult) qimoActionResult).isSkip();
                            }
                            else
                            {
                                skip = false;
                            }

                            Logger2.info("Qimo.Service", "handlerToPluginMessage #  setSkipEnable queryBack ok " + success + " success " + querySuccess + " skip " + skip);
                        }
                    });
                }
                catch (Exception localException)
                {
                    if (Logger2.isEnabled())
                    {
                        throw localException;
                    }
                    localException.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues message 22 while enabled; while disabled pl is never called.
     */
    public void setSkipInfo(boolean skip, IQimoResultListener pl)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "skipBeginingEnding # " + skip);
            SkipRequest rqst = new SkipRequest();
            rqst.skip = skip;
            rqst.callback = pl;
            Message localMessage = Message.obtain(this.sdkHandler, 22, rqst);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Goes to the quick thread, so a click is not queued behind a JSON command waiting for its
     * reply.
     */
    public void actionClick()
    {
        Logger2.info("Qimo.Service", "actionClick # ");
        if (isConnected())
        {
            Message localMessage = Message.obtain(this.quickHandler, 15);
            this.quickHandler.sendMessage(localMessage);
        }
    }

    /**
     * While disabled it answers at once on the caller's thread with both flags false; otherwise it
     * queues message 23.
     */
    public void getSkipInfo(IQimoResultListener pl)
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "getSkip_V2 # ");
            Message localMessage = Message.obtain(this.sdkHandler, 23, pl);
            this.sdkHandler.sendMessage(localMessage);
        }
        else if (pl != null)
        {
            pl.onQimoResult(new QimoActionSkipResult(false, false));
        }
    }

    /**
     * Quick-thread message 12; px is sent as the seek value and b picks the byte code.
     */
    public void actionSeek(float px, boolean b)
    {
        Logger2.info("Qimo.Service", "actionSeek # " + px + ", forward " + b);
        if (isConnected())
        {
            SeekParams params = new SeekParams();
            params.offset = px;
            params.forward = b;
            Message localMessage = Message.obtain(this.quickHandler, 12, params);
            this.quickHandler.sendMessage(localMessage);
        }
    }

    /**
     * Message 27; on a successful reply the worker clears the session and the video info and
     * broadcasts event 2.
     */
    public void stopPlayingForNewTV()
    {
        if (this.enabled)
        {
            Logger2.info("Qimo.Service", "stopPlayingForNewTV #");
            Message localMessage = Message.obtain(this.sdkHandler, 27);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Quick-thread message 13; while an earphone is connected the worker changes the phone's
     * volume instead.
     */
    public void actionVolume(boolean up)
    {
        Logger2.info("Qimo.Service", "actionVolume # up " + up);
        if (isConnected())
        {
            VolumeParams params = new VolumeParams();
            params.up = up;
            Message localMessage = Message.obtain(this.quickHandler, 13, params);
            this.quickHandler.sendMessage(localMessage);
        }
    }

    /**
     * Adds a descriptor unless its uuid is already listed, and returns true only then. Its found
     * time is recorded on the first add of that descriptor, even when the uuid was already
     * present. Callers hold deviceLock so this runs as one step with their other work.
     */
    public boolean addDevice(QimoDevicesDescInPlugin device)
    {
        if (device == null)
        {
            return false;
        }
        if (!deviceFoundTimes.containsKey(device))
        {
            deviceFoundTimes.put(device, Long.valueOf(getElapsedTime()));
        }
        if (deviceTable.containsKey(device.uuid))
        {
            return false;
        }
        deviceTable.put(device.uuid, device);
        return true;
    }

    /**
     * Replaces the cloud devices of the device table with the cloud's list: each is keyed by its
     * cloud uid (the uuid the cloud service connects by), with the name and online state the cloud
     * reports. Local devices stay as they are.
     */
    public void updateCloudDevices(List<LelinkCloudDevice> cloudDevices)
    {
        synchronized (deviceLock)
        {
            // Cloud entries and their found times are dropped first, so cloud devices missing from
            // the new list disappear.
            Iterator<QimoDevicesDescInPlugin> it = deviceTable.values().iterator();
            while (it.hasNext())
            {
                QimoDevicesDescInPlugin desc = it.next();
                if (DeviceMatcher.hasCloudType(desc))
                {
                    deviceFoundTimes.remove(desc);
                    it.remove();
                }
            }
            if (cloudDevices != null)
            {
                for (LelinkCloudDevice cloudDevice : cloudDevices)
                {
                    // Entries without a uid are skipped; a uid equal to a listed local uuid keeps
                    // the local entry, since addDevice does not replace.
                    if (cloudDevice == null || TextUtils.isEmpty(cloudDevice.getUid()))
                    {
                        continue;
                    }
                    QimoDevicesDescInPlugin desc = new QimoDevicesDescInPlugin();
                    desc.uuid = cloudDevice.getUid();
                    desc.name = cloudDevice.getName() == null ? "" : cloudDevice.getName();
                    desc.setCloudType("lelink");
                    desc.setCloudUid(cloudDevice.getUid());
                    desc.setCloudOnline(cloudDevice.isOnline());
                    addDevice(desc);
                }
            }
        }
        // Broadcast after the lock is released and the table is complete.
        sendDevicesUpdate("updateCloudDevices");
    }

    /**
     * After a push to a local device that carries a cloud uid: keeps that device among the
     * phone's cloud devices (what the cloud controller restores on its next start), unless its
     * uid is kept already.
     */
    public void judgeBindLelinkCloudDevice(String uuid)
    {
        Device device = findDevice(uuid);
        if (device == null)
        {
            return;
        }
        LelinkCloudDevice cloudDevice = LelinkCloudDevice.getLelinkCloudDeviceByLocalDevice(device);
        if (cloudDevice == null)
        {
            return;
        }
        // Kept devices by uid; an entry already present for this uid means nothing is stored.
        Hashtable<String, LelinkCloudDevice> kept = ControlPointKeeper.getInstance().restoreLelinkCloudDevices();
        if (kept.containsKey(cloudDevice.getUid()))
        {
            return;
        }
        Logger2.info("Qimo.Service", "judgeBindLelinkCloudDevice # bind " + cloudDevice.getUid());
        kept.put(cloudDevice.getUid(), cloudDevice);
        ControlPointKeeper.getInstance().storeLelinkCloudDevices(kept);
    }

    /**
     * Message 8 on the JSON thread; the worker stops the earphone first when it is connected.
     */
    public void goBack()
    {
        if (isConnected())
        {
            Logger2.info("Qimo.Service", "goBack # ");
            Message localMessage = Message.obtain(this.sdkHandler, 8);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Pending track changes are removed before queuing, so quick changes collapse to the last one
     * and the replaced listeners are never called; nothing is queued when not connected.
     */
    public void changeAudioTrack(int track, IQimoResultListener pl)
    {
        if (isConnected())
        {
            IntRequest request = new IntRequest();
            request.value = track;
            request.callback = pl;
            Logger2.info("Qimo.Service", "changeAudioTrack # " + track);
            Message localMessage = Message.obtain(this.sdkHandler, 37, request);
            this.sdkHandler.removeMessages(37);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Only checks that a uuid is set; it does not ask the SDK whether the receiver still answers.
     */
    public boolean isConnected()
    {
        return !TextUtils.isEmpty(this.currentDevice);
    }

    /** The uuid of the connected device, null when none is connected. */
    public String getConnectedDeviceUUID()
    {
        return this.currentDevice;
    }

    /** Takes uuid as the connected device (a cloud device connected without the SDK) and keeps it. */
    public void setCurrentDeviceUUID(String uuid)
    {
        this.currentDevice = uuid;
        saveCurrentDevice(uuid);
    }

    /**
     * Speed in hundredths, formatted by formatSpeed on the worker, so 125 is sent as "1.25"; a
     * pending speed change is replaced by this one.
     */
    public void changePlaySpeed(int speed, IQimoResultListener pl)
    {
        if (isConnected())
        {
            IntRequest request = new IntRequest();
            request.value = speed;
            request.callback = pl;
            Logger2.info("Qimo.Service", "changePlaySpeed # " + speed);
            Message localMessage = Message.obtain(this.sdkHandler, 35, request);
            this.sdkHandler.removeMessages(35);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    /**
     * Message 25; a pending resolution change is replaced by this one, and its listener is never
     * called.
     */
    public void changeResolution(String resolution, IQimoResultListener pl)
    {
        if (isConnected())
        {
            ResolutionRequest request = new ResolutionRequest();
            request.resolution = resolution;
            request.callback = pl;
            Logger2.info("Qimo.Service", "changeResolutoin # " + resolution);
            Message localMessage = Message.obtain(this.sdkHandler, 25, request);
            this.sdkHandler.removeMessages(25);
            this.sdkHandler.sendMessage(localMessage);
        }
    }

    public void onStateQuery()
    {
    }

    /**
     * Box types 3 and 6.
     */
    public boolean isBoxType(int deviceType)
    {
        return (deviceType == 3) || (deviceType == 6);
    }

    /**
     * Returns 0 for an empty URL or one equal to the path saved by saveDlnaVideoInfo, and 1 for
     * any other URL.
     */
    public int checkIconUri(String imgurl)
    {
        Logger2.infoDetail("Qimo.Service", "loadQimoIcon # uri = ", imgurl);
        SharedPreferences config = getSharedPreferences("DlnaVideoInfo", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(imgurl))
        {
            return 0;
        }
        else if (imgurl.equals(config.getString("path", null)))
        {
            return 0;
        }
        return 1;
    }

    /**
     * Dongle types 1, 2 and 9.
     */
    public boolean isDongleType(int deviceType)
    {
        return (deviceType == 2 || deviceType == 1 || deviceType == 9);
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        Logger2.logObject("Qimo.Service", "onBind " + this + "#");
        LogWriter.log("Qimo.Service", "onBind #");
        return this.binder;
    }

    /**
     * Order matters: sessionId, the threads and the handlers must exist before enable2 or any
     * public call; the listeners must exist before enable2 attaches them; and the SDK must exist
     * before setExternalFilesDir and the DLNA controller. Enabling then runs on the serial job
     * queue, and a timer rechecks the network every 5 s, starting 5 s later.
     */
    @Override
    public void onCreate()
    {
        LogWriter.log("Qimo.Service", "onCreate #");
        // Logging is set up first so the rest of onCreate logs at the chosen level.
        applyDebugMode(getApplicationContext());
        LogController.getInstance().clearLog(getApplicationContext());
        LogController.getInstance().openDebug(getApplicationContext(), null, false);
        Logger2.logObject("Qimo.Service", "onCreate # " + getPluginVersion());

        this.sessionId = new AtomicReference<>();
        serviceRunning.set(true);
        Logger2.info("Qimo.Service", "onCreate " + this.toString() + "# before start() is mThreadRunning? " + (this.qimoThread != null && this.qimoThread.isAlive()));
        this.binder = new LocalBinder();
        this.qimoThread = new QimoHandlerThread("QimoThread." + jsonThreadName);
        this.qimoThread.start();
        // HandlerThread.getLooper waits until the new thread has prepared its looper, so the
        // handler can be built right after start().
        this.sdkHandler = new SdkHandler(qimoThread.getLooper(), jsonThreadName);
        Logger2.info("Qimo.Service", "onCreate " + this.toString() + "# after start() is mThreadRunning? " + (this.qimoThread != null && this.qimoThread.isAlive()));
        this.quickThread = new QimoHandlerThread("QimoThread." + quickThreadName);
        this.quickThread.start();
        this.quickHandler = new SdkHandler(quickThread.getLooper(), quickThreadName);

        Logger2.info("Qimo.Service", "onCreate # start thread " + this.qimoThread.getName() + ", " + this.qimoThread.getId());
        this.deviceListener = new DeviceChangeListener2();
        this.notifyListener = new NotifyMessageListener();
        this.networkListener = new NetworkStatusListener2();
        this.searchFailedListener = new SearchFailureListener();
        this.mainHandler = new Handler(getMainLooper());

        // Created only when absent, since the static may remain from an earlier instance in the
        // same process.
        if (currentVideo == null)
        {
            currentVideo = new QimoVideoDesc();
            resetCurVideo();
        }

        this.qimoSdk = new ColorRes();
        // The SDK is set to search for media renderers.
        this.qimoSdk.setFindDeviceType(FindDeviceType.MEDIA_RENDERER);
        this.qimoSdk.setNMPRMode(true);
        setExternalFilesDir();

        Logger2.info("Qimo.Service", "onCreate # MEDIA_CONTROLLER");
        // The DLNA controller is given sdkHandler; messages without a case in processCommand are
        // passed to it on that handler's thread.
        dlnaManager = new DlnaController(this, sdkHandler);
        dlnaServiceProxy = new SafeDlnaController(this, dlnaManager);
        enable2();
        Logger2.info("Qimo.Service", "onCreate # register receiver for network");

        // From here on, network changes drive enable2 and disable through networkChangeCallback.
        NetworkChangeReceiver.getInstance(QyContext.getAppContext()).addAdapter("Qimo.Service.receiver", this.networkChangeCallback, true);
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // A run already under way when onDestroy cancels the timer sees the false flag
                // here and cancels again.
                if (!serviceRunning.get())
                {
                    Logger2.info("Qimo.Service", "timerTask # Service Destoryed,Cancel!");
                    timer.cancel();
                    return;
                }
                NetworkType status = NetworkTypeUtils.resolveNetworkType(QyContext.getAppContext());
                // Re-enables when there is a network but the service is disabled; with no network
                // it never disables, it only logs.
                if (status != NetworkType.OFF && !enabled)
                {
                    Logger2.info("Qimo.Service", "timerTask # NetworkStatus: " + status + " Enabled:" + enabled + " enable()!");
                    enable2();
                }
                else if (status == NetworkType.OFF && enabled)
                {
                    Logger2.info("Qimo.Service", "timerTask # NetworkStatus: " + status + " Enabled:" + enabled + " ignore!");
                }
                else
                {
                    Logger2.info("Qimo.Service", "timerTask # NetworkStatus: " + status + " Enabled:" + enabled + " check OK.");
                }
            }
        };
        this.timer.schedule(task, 5000, 5000);
    }

    /**
     * Stops in this order: the timer, the running flag (so queued commands are dropped), the
     * network adapter, both looper threads, the SDK listeners, then the queued messages. The SDK
     * stop, device reset and table clear run afterwards on a job thread.
     */
    @Override
    public void onDestroy()
    {
        Logger2.info("Qimo.Service", "onDestroy # ");
        LogWriter.log("Qimo.Service", "onDestroy #");
        this.timer.cancel();
        serviceRunning.set(false);
        this.binder = null;
        //取消网络监听
        NetworkChangeReceiver.getInstance(QyContext.getAppContext()).unregister("Qimo.Service.receiver");
        Logger2.info("Qimo.Service", "onDestroy " + this.toString() + "# before quit() is mThreadRunning? " + (this.qimoThread != null && this.qimoThread.isAlive()));
        // quit ends the loopers; messages still queued are not delivered.
        qimoThread.quit();
        quickThread.quit();
        if (this.qimoSdk != null)
        {
            this.qimoSdk.setDeviceChangeListener(null);
            this.qimoSdk.setNotifyListener(null);
            this.qimoSdk.setAddDeviceFailedListener(null);
        }
        if (this.sdkHandler != null)
        {
            this.sdkHandler.removeCallbacksAndMessages(null);
        }

        if (this.quickThread != null)
        {
            this.quickHandler.removeCallbacksAndMessages(null);
            this.quickHandler = null;
        }
        Logger2.info("Qimo.Service", "onDestroy " + this.toString() + "# after quit() is mThreadRunning? " + (this.qimoThread != null && this.qimoThread.isAlive()));
        // If stop() throws, the device reset and table clear in the same try block are skipped and
        // only the exception is logged.
        JobManagerUtils.postRunnable(new Runnable()
        {
            public void run()
            {
                Logger2.info("Qimo.Service", "onDestroy # sdk.stop() begin @ thread");
                try
                {
                    NetworkMonitor.getInstance().removeNetworkStatusListener(networkListener);
                    if (qimoSdk != null)
                    {
                        qimoSdk.stop();
                    }
                    currentDevice = null;
                    clearDeviceTable("destroy");
                }
                catch (Exception localException)
                {
                    Logger2.error("Qimo.Service", "onDestroy # sdk.stop(), exception of stop: " + localException.toString());
                }
                Logger2.info("Qimo.Service", "onDestroy # sdk.stop() done  @ thread");
            }
        }, "QimoService onDestroy @ thread");
    }

    @Override
    public void onRebind(Intent intent)
    {
        Logger2.logObject("Qimo.Service", "onRebind " + this + "#");
        LogWriter.log("Qimo.Service", "onRebind #");
    }

    /**
     * START_STICKY asks the system to restart the service after killing it, with a null intent,
     * which this method does not read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger2.info("Qimo.Service", "onStartCommand # start thread " + this.qimoThread.getId());
        return START_STICKY;
    }

    /**
     * Returning false means onRebind is not called on later binds.
     */
    @Override
    public boolean onUnbind(Intent arg0)
    {
        Logger2.logObject("Qimo.Service", "onUnbind " + this + "#");
        LogWriter.log("Qimo.Service", "onUnbind #");
        return false;
    }

    /**
     * Types 1, 5, 6 and 9; connect uses it to pick out box type 6 for subscribing, and the push
     * pingback uses it for psdetp.
     */
    public boolean isSyncType(int deviceType)
    {
        return (deviceType == 1 || deviceType == 5 || deviceType == 6 || deviceType == 9);
    }

    /**
     * Types 2, 3 and 4; after a successful push these get setOldDeviceInfo, state 1 and a video
     * broadcast instead of a phone sync.
     */
    public boolean isOldDeviceType(int deviceType)
    {
        return deviceType == 2 || deviceType == 4 || deviceType == 3;
    }

    /**
     * When already connected to this uuid it reports SUCCESS at once on the caller's thread and
     * queues nothing. Otherwise it connects with the SDK's live device; a uuid missing there ends
     * in connectHost's synchronous FAIL.
     */
    public boolean connectByUuid4Host(String callbackUuid, IQimoResultListener pl)
    {
        Logger2.info("Qimo.Service", "connectByUUID4Host # " + callbackUuid + "(" + this.currentDevice + ")");
        if ((callbackUuid != null) && (this.currentDevice != null) && (callbackUuid.equals(this.currentDevice)))
        {
            if (pl != null)
            {
                pl.onQimoResult(QimoActionBaseResult.SUCCESS);
            }
            return true;
        }
        QimoDevicesDescInPlugin callbackDevice = this.deviceTable.get(callbackUuid);
        Device realDevice = findDevice(callbackUuid);
        Logger2.logObject("Qimo.Service", "connect4Host # device:" + realDevice);
        return connectHost(realDevice, pl);
    }

    /**
     * Type 9; in the push pingback it selects xytp "7" and no device version.
     */
    public boolean isSpecialType(int deviceType)
    {
        return (deviceType == 9);
    }

    /**
     * Same as connectByUuid4Host but with the plugin callback; deviceAdded calls it with the saved
     * uuid to reconnect by itself.
     */
    public boolean connectByUuid4Plugin(String callbackUuid, IQimoResultListener pl)
    {
        Logger2.info("Qimo.Service", "connectByUUID4Plugin # " + callbackUuid + "(" + this.currentDevice + ")");
        if ((callbackUuid != null) && (this.currentDevice != null) && (callbackUuid.equals(this.currentDevice)))
        {
            if (pl != null)
            {
                pl.onQimoResult(QimoActionBaseResult.SUCCESS);
            }
            return true;
        }
        Device callbackDevice = findDevice(callbackUuid);
        return connectPlugin(callbackDevice, pl);
    }

    /**
     * Dongle, box, TV or earphone types; DLNA types 7 and 8 are left out.
     */
    public boolean isSupportedType(int devType)
    {
        return isDongleType(devType) || isBoxType(devType) || isTvType(devType) || isEarphoneType(devType);
    }

    public boolean isFeatureEnabled()
    {
        return false;
    }

    public boolean isTvType(int deviceType)
    {
        return deviceType == 4;
    }

    /**
     * Asks the connected device's descriptor; false when nothing is connected or its descriptor is
     * gone.
     */
    public boolean canChangePlaySpeed()
    {
        QimoDevicesDescInPlugin curDesc = getConnectedDevice();
        if (curDesc != null)
        {
            return curDesc.canChangePlaySpeed();
        }

        return false;
    }

    /**
     * Type 5.
     */
    public boolean isEarphoneType(int type)
    {
        return type == 5;
    }

    /**
     * Queued on the same serial queue as enable2; a second disable returns early, so the SDK stops
     * once per enable. The connection, table, detect state and enable time are reset before the
     * SDK stops, and event 1 is broadcast at the end.
     */
    public void disable()
    {
        Logger2.info("Qimo.Service", "disable " + this.toString() + " # ");

        JobManagerUtils.postSerial(new Runnable()
        {
            @Override
            public void run()
            {
                if (!enabled)
                {
                    Logger2.info("Qimo.Service", "disable # Again!");
                    return;
                }
                Logger2.info("Qimo.Service", "disable # ");
                currentDevice = null;
                enabled = false;
                clearDeviceTable("disable");
                enableTime = -1;
                needLocalDetect = false;
                detectCount = 0;
                Logger2.info("Qimo.Service", "handleMessage # sdk.stop() begin");
                try
                {
                    // The earphone is stopped locally only when the receiver acknowledged
                    // stopaudioclient.
                    if (earphoneConnected)
                    {
                        if (sendStopEarCommand())
                        {
                            Earphone.getInstance().stopEarphone();
                            earphoneStarted = false;
                        }
                    }

                    qimoSdk.stop();
                }
                catch (Exception e)
                {
                    Logger2.error("Qimo.Service", "handleMessage # sdk.stop(), exception of stop:" + e.toString());
                }
                Logger2.info("Qimo.Service", "handleMessage # sdk.stop() done");
                sendDevicesUpdate("handleMessage # sdk.stop");
            }
        }, "Qimo.Service");
    }

    /**
     * False when the host context or its area mode is unavailable; handlePushResult sends "TWN"
     * when true and "CHN" otherwise.
     */
    public boolean isTaiwanArea()
    {
        Context context = ContextUtils.getOriginalContext(QyContext.getAppContext());
        if (context == null)
        {
            return false;
        }

        AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
        if (areaMode == null)
        {
            return false;
        }

        return areaMode.isTaiwanMode();
    }

    /**
     * Clears currentDevice first, so isConnected turns false even if the SDK call below throws;
     * does nothing while disabled or not connected. The session and the saved uuid are left as
     * they are.
     */
    public void disconnect()
    {
        Logger2.info("Qimo.Service", "disconnect # ...");
        if (enabled && isConnected())
        {
            currentDevice = null;
            try
            {
                notifyDlnaDevice(null);
                qimoSdk.connectDevice(null, false);
                // Player event (3, 15) reports the disconnect.
                PlayerCallbackEvent.postIfEnabled(3, 15);
            }
            catch (Exception e)
            {
                Logger2.warn("Qimo.Service", "disconnect # catch EXCEPTION: " + e.toString());
            }
        }
    }

    public void dlnaPlayNext(IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.getPosition(pl);
    }

    public void dlnaPlayPrevious(IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.getState(pl);
    }

    public void dlnaStopPlayback(IQimoResultListener pl)
    {
        if (pl == null)
        {
            Logger2.warn("QimoService Dlna", "listener is null!");
            return;
        }
        if (this.dlnaServiceProxy == null)
        {
            Logger2.warn("QimoService Dlna", "DlnaServiceProxy is null!");
            pl.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }
        this.dlnaServiceProxy.pause(pl);
    }

    /**
     * Payload of connect message 4; connectHost sets only hostCallback and connectPlugin only
     * pluginCallback.
     */
    private class ConnectRequest
    {
        Device device;
        IQimoResultListener pluginCallback;
        IQimoResultListener hostCallback;
    }

    /**
     * Payload of push messages 5 and 29; the public push methods fill the text fields with
     * defaults, so only platform and localVideoPath may be null.
     */
    private class PushRequest
    {
        String albumId;
        String tvId;
        long seekTime;
        int res;
        String title;
        String collectionId;
        String channelId;
        String programId;
        String boss;
        String ctype;
        String key;
        String auth;
        int passCopyright;
        int v;
        long timestamp;
        String session;
        String platform;
        String localVideoPath;
        int audioTrack;
        IQimoResultListener callback;

        @Override
        public String toString()
        {
            return "albumId=" + albumId + ", tvId=" + tvId + ", seekTime=" + seekTime + ", res=" + res + ", title=" + title + ", collectionId=" + collectionId + ", channelId="
                    + channelId + ", programId=" + programId + ", boss=" + boss + ", ctype=" + ctype + ", key=" + key + ", auth="
                    + auth + ", passCopyright=" + passCopyright + ", v=" + v + ", timestamp=" + timestamp + ", platform=" + platform + ", localVideoPath=" + localVideoPath;
        }
    }

    /**
     * Payload of message 25.
     */
    private class ResolutionRequest
    {
        String resolution;
        IQimoResultListener callback;
    }

    /**
     * Payload of messages 26, 35 and 37: the volume, the speed in hundredths, or the track index.
     */
    private class IntRequest
    {
        int value;
        IQimoResultListener callback;
    }

    /**
     * Payload of message 10; its offsets choose the direction byte through getDirection.
     */
    private class ScrollParams
    {
        float offsetX;
        float offsetY;
    }

    /**
     * Payload of message 11; only the sign of velocityX picks the byte code.
     */
    private class FlingParams
    {
        float velocityX;
        float velocityY;
    }

    /**
     * Payload of message 12.
     */
    private class SeekParams
    {
        float offset;
        boolean forward;
    }

    /**
     * Payload of message 13.
     */
    private class VolumeParams
    {
        boolean up;
    }

    /**
     * Payload of message 19.
     */
    private class PositionRequest
    {
        IQimoResultListener callback;
    }

    /**
     * Payload of message 20.
     */
    private class SeekAccurateRequest
    {
        int timeStamp;
        IQimoResultListener callback;
    }

    /**
     * Payload of message 21.
     */
    private class RenameRequest
    {
        String newName;
        IQimoResultListener callback;
    }

    /**
     * Payload of message 22.
     */
    private class SkipRequest
    {
        boolean skip;
        IQimoResultListener callback;
    }

    /**
     * Payload of message 24.
     */
    private class PlaylistRequest
    {
        List<QimoVideoListItem> items;
        IQimoResultListener callback;
    }

    /**
     * Reads value.result and value.session from a JSON reply; result stays null when either key is
     * missing or parsing fails, and isSuccess treats null as false. Every reply is logged from the
     * finally block.
     */
    class JsonResponseParser
    {
        private Boolean result = null;
        private String session = null;

        public JsonResponseParser(String json)
        {
            try
            {
                JSONObject root = new JSONObject(json);
                if (root.has("value"))
                {
                    JSONObject value = root.getJSONObject("value");
                    if (value.has("result"))
                    {
                        this.result = value.getBoolean("result");
                    }
                    if (value.has("session"))
                    {
                        this.session = value.getString("session");
                    }
                }
            }
            catch (Exception e)
            {
                Logger2.error("Qimo.JsonResponseParser", "exception occurs : " + e);
            }
            finally
            {
                Logger2.warn("Qimo.JsonResponseParser", "result=" + this.result + ", session=" + this.session + ", raw=" + json);
            }
        }

        public boolean isSuccess()
        {
            if (this.result == null)
            {
                return false;
            }
            return this.result;
        }
    }

    /**
     * For in-process binding: the binder hands back the service object itself.
     */
    public class LocalBinder extends Binder
    {
        public QimoService getService()
        {
            Logger2.logObject("Qimo.Service", "getService " + QimoService.this.toString() + "# is mThreadRunning? " + (qimoThread != null && qimoThread.isAlive()));
            return QimoService.this;
        }
    }

    /**
     * One instance per worker thread; both run processCommand, and logTag names the thread's kind.
     */
    private class SdkHandler extends Handler
    {
        String logTag;

        public SdkHandler(Looper looper, String type)
        {
            super(looper);
            logTag = "Qimo.SDKHandler." + type;
            Logger2.info(logTag, "constructor #");
        }

        /**
         * Sends a push to the connected device and reports on it. It builds the value object,
         * sends the pushvideo command, judges success, delivers pingbacks and answers the callback
         * on the main thread. On success it also saves the key and schedules a follow-up. A
         * missing connected device fails at once and clears the session, and any exception answers
         * the callback with failure.
         */
        private void handlePushResult(boolean local, final String from, Message msg)
        {
            Object o = msg.obj;
            if (!(o instanceof PushRequest))
            {
                return;
            }
            PushRequest info = (PushRequest) o;
            Logger2.info(this.logTag, "handleMessage # sdk." + from + ", param: " + info.toString());
            try
            {
                JSONObject value = new JSONObject();
                // timestamp and history go out as strings, e.g. a seekTime of 30000 becomes
                // "30000".
                value.put("timestamp", "" + System.currentTimeMillis());
                value.put("history", "" + info.seekTime);

                final QimoDevicesDesc dev = getConnectedDevice();
                if (dev == null)
                {
                    postResult(info.callback, false, from);
                    clearSession();
                    return;
                }

                // Dongle and earphone types send the caller's platform; all others send the fixed
                // "Gphone".
                if ((isDongleType(dev.type)) || (isEarphoneType(dev.type)))
                {
                    value.put("platform", info.platform);//dongle type get the local real platform
                }
                else
                {
                    value.put("platform", "Gphone");
                }
                value.put("tvid", info.tvId);
                value.put("aid", info.albumId);
                value.put("res", "" + info.res);
                value.put("title", info.title);
                value.put("collection_id", info.collectionId);
                value.put("channel_id", info.channelId);
                value.put("program_id", info.programId);
                value.put("boss", info.boss);
                value.put("ctype", info.ctype);
                value.put("key", info.key);
                value.put("auth", info.auth);
                value.put("audiotrack", String.valueOf(info.audioTrack));
                value.put("open_for_oversea", info.passCopyright);
                value.put("session", info.session);
                // Area code taken from isTaiwanArea.
                value.put("area", isTaiwanArea() ? "TWN" : "CHN");

                int v = info.v;
                // Local pushes send offline "1" and a URL that the SDK builds for the file after
                // being pointed at the file's folder.
                if (local)
                {
                    value.put("offline", "1");
                    if (TextUtils.isEmpty(info.localVideoPath))
                    {
                        value.put("offline_url", "");
                    }
                    else
                    {
                        // Splits at the last slash: "/sdcard/a/b.mp4" gives folder "/sdcard/a/"
                        // and name "/b.mp4", the name keeping its leading slash. A path whose only
                        // slash is at index 0, or that has no slash, gets an empty offline_url.
                        int len = info.localVideoPath.lastIndexOf("/");
                        if (len > 0)
                        {
                            String path = info.localVideoPath.substring(0, len + 1), urlName = info.localVideoPath.substring(len);
                            qimoSdk.setOfflineDirectory(path);
                            value.put("offline_url", qimoSdk.buildOfflineUrl(urlName));
                            Logger2.info(logTag, qimoSdk.buildOfflineUrl(urlName));
                        }
                        else
                        {
                            value.put("offline_url", "");
                        }
                    }
                }
                // v is sent only when it is 0 or above.
                if (v >= 0)
                {
                    value.put("v", v);
                }

                JSONStringer msg1 = new JSONStringer();
                msg1.object().key("type").value("control").key("control").value("pushvideo").key("value").value(value).endObject();
                String command = msg1.toString();
                // The device is fetched again; if it vanished meanwhile, nothing is sent and
                // success stays false.
                final QimoDevicesDescInPlugin targetDevice = getConnectedDevice();
                final int devType = (targetDevice == null ? -1 : targetDevice.type);
                Logger2.info(logTag, "handleMessage # sdk." + from + " begin, dev " + targetDevice + ", cmd " + command + ", mSDK" + qimoSdk);

                boolean success = false;
                if (targetDevice != null)
                {
                    long nt = System.nanoTime();
                    String resValue = qimoSdk.sendCommand(command, true);
                    Logger2.info(logTag, "handleMessage # sdk." + from + " done, result " + resValue);
                    final QimoDevicesDescInPlugin currentDevice = getConnectedDevice();
                    // Round trip of the blocking send in ms, reported with the success pingback.
                    int ms = (int) ((System.nanoTime() - nt) / 1000000);
                    // Either a bare "success" reply or a JSON reply with value.result true counts
                    // as success.
                    success = "success".equals(resValue);
                    if (!success)
                    {
                        success = (new JsonResponseParser(resValue)).isSuccess();
                    }
                    Logger2.info(logTag, "handleMessage # sdk." + from + " done, " + (success ? "success" : "fail") + ", " + ms + " ms, dev " + targetDevice.toShortString() + "/"
                            + (currentDevice == null ? "null" : currentDevice.toShortString()) + ", response: " + resValue);

                    // pingback
                    Logger2.info(logTag, "handleMessage # sdk." + from + ", pingback, devType=" + devType);
                    HashMap<String, String> pw = null;
                    pw = new HashMap<>();
                    pw.put("aid", info.albumId);
                    pw.put("tid", info.tvId);

                    // Pingback type: "1" for local pushes, "3" for ctype "3", else "0"; ctype is
                    // not null here thanks to the defaults in the push methods.
                    if (local)
                    {
                        pw.put("type", "1");
                    }
                    else if (info.ctype.equals("3"))
                    {
                        pw.put("type", "3");
                    }
                    else
                    {
                        pw.put("type", "0");
                    }

                    // A successful target is stored for later local detect rounds.
                    if (success)
                    {
                        saveDeviceInfo(findDevice(dev.uuid));
                    }
                    // Pingback device fields by type: dongles 1 and 2 give xytp "5" with the SDK
                    // device version, 9 gives "7" without it, earphone 5 gives "5" with the
                    // version, TV 4 and boxes 3, 6 give "6", others "1". psdetp: sync types 1 and
                    // 9 keep "3", 6 gives "4", 5 gives "5", and every non-sync type "1". Example:
                    // type 6 sends xytp "6" and psdetp "4".
                    String psdetp = "3";
                    String deviceversion = "";
                    String xytp = "1";
                    if (isDongleType(devType) || isEarphoneType(devType))
                    {
                        xytp = "5";
                        if (!(isSpecialType(devType)))
                        {
                            deviceversion = String.valueOf(findDevice(QimoService.this.currentDevice).getQiyiDeviceVersion());
                        }
                        else
                        {
                            xytp = "7";
                        }
                    }
                    else if (isTvType(devType) || isBoxType(devType))
                    {
                        xytp = "6";
                    }

                    if (isSyncType(devType))
                    {
                        if (!isDongleType(devType))
                        {
                            if (isBoxType(devType))
                            {
                                psdetp = "4";
                            }
                            else if (isEarphoneType(devType))
                            {
                                psdetp = "5";
                            }
                            else
                            {
                                psdetp = "1";
                            }
                        }
                    }
                    else
                    {
                        psdetp = "1";
                    }

                    pw.put("psdetp", psdetp);
                    pw.put("xytp", xytp);
                    pw.put("deviceversion", deviceversion);
                    pw.put("ma", dev.manufacturer);
                    pw.put("na", dev.name);
                    StringBuffer logStr = new StringBuffer();
                    logStr.append(" manufacturer is : ").append(dev.manufacturer).append(" aid is : ").append(info.albumId).append(" tid is : ").append(info.tvId).append(" rate is : ").append(info.res);
                    Logger2.logObject(logTag, logStr.toString());
                    // Success pingback 1 adds the timing and the device counts; a push timestamp
                    // above 0 also sends pingback 4 with the ms elapsed since it.
                    if (success)
                    {
                        pw.put("ms", "" + ms);

                        String qimoNum = countQimoDevices();
                        String dlnaNum = countDlnaDevices();
                        String foundTm = getFoundTime();
                        pw.put("qimoNum", qimoNum);
                        pw.put("dlnaNum", dlnaNum);
                        pw.put("foundTm", foundTm);
                        Logger2.info(logTag, "deliverPingback # qimoNum:" + qimoNum + ",dlnaNum: " + dlnaNum + ",foundTm: " + foundTm);
                        QimoPingbackManager.deliver(1, pw);

                        long realP = info.timestamp;
                        if (realP > 0)
                        {
                            long curPushPingTime = System.currentTimeMillis() - realP;
                            pw = new HashMap<>();
                            pw.put("spent", "" + curPushPingTime);
                            QimoPingbackManager.deliver(4, pw);
                        }
                    }
                    else
                    {
                        // Failure sends pingbacks 2 and 3 with the same map.
                        QimoPingbackManager.deliver(2, pw);
                        QimoPingbackManager.deliver(3, pw);
                    }
                    if (success)
                    {
                        if (isOldDeviceType(devType))
                        {
                            Logger2.info(logTag, "handleMessage # sdk." + from + ", set information for old device");
                            setOldDeviceInfo(info.tvId, info.albumId);
                            setVideoState(1);
                        }
                    }
                }

                // The caller learns the result before the follow-up below runs.
                postResult(info.callback, success, from);
                if (!success)
                {
                    clearSession();
                    return;
                }

                Runnable sendVideo = new Runnable()
                {
                    public void run()
                    {
                        Logger2.info(logTag, "handleMessage # sdk." + from + ", send broadcast for old device");
                        sendVideoUpdate();
                    }
                };
                Runnable sync = new Runnable()
                {
                    public void run()
                    {
                        Logger2.info(logTag, "handleMessage # sdk." + from + ", phonesync for new device");
                        sendPhoneSync();
                    }
                };

                // The push key is saved only after a success, under "QimoConfig".
                saveQiyiId(info.key);
                // Old types get a video broadcast of the locally stamped info; others get a phone
                // sync that asks the receiver for its state. Either runs 200 ms later on the main
                // thread.
                Runnable callback = isOldDeviceType(devType) ? sendVideo : sync;
                mainHandler.postDelayed(callback, 200L);
                return;

            }
            catch (Exception e)
            {
                Logger2.error(logTag, "handleMessage # sdk." + from + " ... catch exception " + e.toString());
                postResult(info.callback, false, from);
                return;
            }
        }

        /**
         * Picks the dominant axis by comparing squares, then its sign: x > 0 gives 3, other x
         * gives 2, y > 0 gives 1, other y gives 0. Example: (5, -2) gives 25 > 4 with x > 0, so 3;
         * equal magnitudes take the y branch.
         */
        private byte getDirection(float velocityX, float velocityY)
        {
            if (velocityX * velocityX > velocityY * velocityY)
            {
                if (velocityX > 0)
                {
                    return (byte) 3;
                }
                else
                {
                    return (byte) 2;
                }
            }
            else
            {
                if (velocityY > 0)
                {
                    return (byte) 1;
                }
                else
                {
                    return (byte) 0;
                }
            }
        }

        /**
         * Runs each numbered command on this handler's thread. The SDK reference is read once, and
         * every message is dropped without any callback while the SDK is missing, the service is
         * disabled or it has stopped running. Most cases send one JSON command, wait for its
         * reply, and post the listener's result to the main thread from a finally block, so the
         * listener is answered even when sending throws.
         */
        public void processCommand(Message msg)
        {
            final ColorRes qimo = qimoSdk;
            boolean running = serviceRunning.get();
            Logger2.info(logTag, "handleMessage # qimo is " + (enabled ? "enabled" : "disabled") + ", service " + (running ? "is" : "isn't") + " running, device " + currentDevice + ", what=" + msg.what);
            if ((qimo == null) || (!enabled) || (!running))
            {
                Logger2.info(logTag, "handleMessage # ignore, enable=" + enabled + ", living=" + running + ", sdk=" + qimo);
                return;
            }

            switch (msg.what)
            {
                // Messages 0 and 1 do nothing.
                case 0:
                case 1:
                    break;
                case 3:
                    Logger2.logObject(logTag, "handleMessage # sdk.search() begin");
                    qimoSdk.search();
                    Logger2.logObject(logTag, "handleMessage # sdk.search() done");
                    break;
                // Connect: the old device's type decides whether it is unsubscribed (dongles 1, 2,
                // 9, sync box 6, earphone 5), and the new device's type decides whether it is
                // subscribed. DLNA types connect through the DLNA controller, all others through
                // the SDK.
                case 4:
                    if (msg.obj instanceof ConnectRequest)
                    {
                        String oldDevice = currentDevice;
                        Logger2.info(logTag, "CMD_CONNECT = " + oldDevice);
                        // With no previous device, findDevice returns null, getDeviceType gives -1
                        // and nothing is unsubscribed.
                        int usT = getDeviceType(findDevice(oldDevice));
                        Logger2.info(logTag, "CMD_CONNECT usT " + usT);
                        boolean isDongle = isDongleType(usT);
                        boolean isOldBox = isBoxType(usT) && isSyncType(usT);
                        boolean isEarphone = isEarphoneType(usT);
                        boolean needUnsubscribe = isDongle || isOldBox || isEarphone;
                        ConnectRequest info = (ConnectRequest) msg.obj;
                        String uuid = info.device.getUUID();
                        int nsT = getDeviceType(info.device);
                        Logger2.info(logTag, "CMD_CONNECT nsT " + nsT);
                        // isDlnaDevice tests whether the new device's type is a dongle type (1, 2
                        // or 9).
                        boolean isDlna = isDlnaDevice(info.device);
                        boolean isOldBox2 = isBoxType(nsT) && isSyncType(nsT);
                        boolean isEarphone2 = isEarphoneType(nsT);
                        boolean needSubscribe = isDlna || isOldBox2 || isEarphone2;
                        Logger2.info(logTag, "handleMessage # sdk.connect begin, " + uuid + "/" + nsT);
                        if (isDlnaType(nsT))
                        {
                            Logger2.info(logTag, "handleMessage # sdk.connect, dlna");
                            notifyDlnaDevice(info.device);
                        }
                        else
                        {
                            Logger2.info(logTag, "handleMessage # sdk.connect, qimo");
                            qimoSdk.connectDevice(info.device, false);
                        }

                        Logger2.info(logTag, "handleMessage # sdk.connect done");
                        // Success means the uuid is still in the SDK's device list after the
                        // connect call; the call's own outcome is not used.
                        boolean success = findDevice(uuid) != null;
                        if (success)
                        {
                            // Only success changes currentDevice and saves it for reconnects; a
                            // failed connect keeps the previous device.
                            currentDevice = uuid;
                            currentDeviceType = nsT;
                            saveCurrentDevice(uuid);
                            Logger2.info(logTag, "handleMessage # sdk.connect " + uuid);
                        }

                        if (info.hostCallback != null)
                        {
                            final boolean connected = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.connect callbackHost");
                                    try
                                    {
                                        info.hostCallback.onQimoResult(QimoActionBaseResult.getBooleanInstance(connected));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.connect callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                        if (info.pluginCallback != null)
                        {
                            final boolean connected = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.connect callbackPlugin");
                                    try
                                    {
                                        info.pluginCallback.onQimoResult(QimoActionBaseResult.getBooleanInstance(connected));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.connect callbackPlugin, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                        // The old device is unsubscribed before the new one is subscribed, and the
                        // video info is reset before subscribing so the old device's data is not
                        // shown for the new one.
                        if (success)
                        {
                            if ((!TextUtils.isEmpty(oldDevice)) && (needUnsubscribe))
                            {
                                Logger2.info(logTag, "handleMessage # sdk.connect, unsubscribe " + oldDevice + "...");
                                boolean result = qimoSdk.unsubscribe(oldDevice);
                                Logger2.info(logTag, "handleMessage # sdk.connect, unsubscribe " + oldDevice + ", result " + result);
                            }
                            if (needSubscribe)
                            {
                                Logger2.info(logTag, "handleMessage # sdk.connect, reset videoinfo before subscribe");
                                resetCurVideo();
                                Logger2.info(logTag, "handleMessage # sdk.connect, subscribe " + currentDevice + "...");
                                boolean result = qimoSdk.subscribeVideoInfo();
                                Logger2.info(logTag, "handleMessage # sdk.connect, subscribe " + currentDevice + ", result " + result);
                            }
                            else if (!getTargetDev().equals(currentDevice))
                            {
                                // Devices that get no subscription keep the video info only when
                                // it was stamped for this same device.
                                Logger2.info(logTag, "handleMessage # sdk.connect, reset out-of-date videoinfo");
                                resetCurVideo();
                            }
                            sendDevicesUpdate("handleMessage # sdk.connect");
                        }
                        // Player events: (3, 14) then (3, 1) on success; only (3, 2) on failure.
                        if (success)
                        {
                            PlayerCallbackEvent.postIfEnabled(3, 14);
                        }
                        PlayerCallbackEvent.postIfEnabled(3, success ? 1 : 2);
                    }
                    break;
                case 5:
                    handlePushResult(false, "push", msg);
                    break;

                case 6:
                    Logger2.info(logTag, "handleMessage # sdk.zoomIn begin");
                    // Sends a byte code alone, with no JSON; the two zoom cases differ only in
                    // that byte.
                    qimoSdk.sendKeyCode((byte) 114);
                    Logger2.info(logTag, "handleMessage # sdk.zoomIn done");
                    break;
                case 7:
                    Logger2.info(logTag, "handleMessage # sdk.zoomOut begin");
                    qimoSdk.sendKeyCode((byte) 113);
                    Logger2.info(logTag, "handleMessage # sdk.zoomOut done");
                    break;
                case 8:
                    try
                    {

                        Logger2.info(logTag, "handleMessage # sdk.goBack begin");
                        // A connected earphone is stopped, once the receiver acknowledges, before
                        // going back.
                        if (earphoneConnected)
                        {
                            if (sendStopEarCommand())
                            {
                                Earphone.getInstance().stopEarphone();
                                earphoneStarted = false;
                            }
                        }
                        JSONStringer msg1 = new JSONStringer();
                        msg1.object().key("type").value("control").key("control").value("goback").key("value").value("").endObject();
                        // Control commands hand sendControl both the JSON and a byte code; every
                        // call here passes false as the last argument.
                        qimoSdk.sendControl(msg1.toString(), (byte) 51, false);
                        Logger2.info(logTag, "handleMessage # sdk.goBack done, value:51, json:" + msg1.toString());

                        QimoDevicesDesc dd = getConnectedDevice();
                        // Only dongles have their video info reset on back.
                        if ((dd != null) && (isDongleType(dd.type)))
                        {
                            resetCurVideo();
                            Logger2.info(logTag, "handleMessage # sdk.goBack @ dongle, clear video info");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.goBack ... catch exception " + e.toString());
                    }
                    break;
                case 9:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.menu begin");
                        JSONStringer msg1 = new JSONStringer();
                        msg1.object().key("type").value("control").key("control").value("menu").key("value").value("").endObject();
                        qimoSdk.sendControl(msg1.toString(), (byte) 52, false);
                        Logger2.info(logTag, "handleMessage # sdk.menu done, value:52, json:" + msg1.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.menu ... catch exception " + e.toString());
                    }
                    break;
                case 10:
                    // A missing or wrong payload ends the case without sending; most cases that
                    // read msg.obj check its type the same way.
                    if (!(msg.obj instanceof ScrollParams))
                    {
                        break;
                    }
                    ScrollParams pp = (ScrollParams) msg.obj;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.scroll begin");
                        JSONObject value = new JSONObject();
                        value.put("offsetX", pp.offsetX).put("offsetY", pp.offsetY);
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("control").key("control").value("jump").key("value").value(value).endObject();
                        byte result = getDirection(pp.offsetX, pp.offsetY);
                        qimoSdk.sendControl(msg2.toString(), result, false);
                        Logger2.info(logTag, "handleMessage # sdk.scroll done:" + result + ", json:" + msg2.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.scroll ... catch exception " + e.toString());
                    }
                    break;
                case 11:
                    if (!(msg.obj instanceof FlingParams))
                    {
                        break;
                    }
                    FlingParams fl = (FlingParams) msg.obj;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.fling begin");
                        JSONObject value = new JSONObject();
                        value.put("velocityX", fl.velocityX).put("velocityY", fl.velocityY);
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("control").key("control").value("fling").key("value").value(value).endObject();
                        // Positive velocityX gives 58; zero or negative gives 57.
                        int result = fl.velocityX > 0 ? 58 : 57;
                        qimoSdk.sendControl(msg2.toString(), (byte) result, false);
                        Logger2.info(logTag, "handleMessage # sdk.fling done, value:" + result + ", json:" + msg2.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.fling ... catch exception " + e.toString());
                    }
                    break;
                case 12:
                    if (!(msg.obj instanceof SeekParams))
                    {
                        break;
                    }
                    SeekParams sp = (SeekParams) msg.obj;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.seek begin");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("control").key("control").value("seek").key("value").value(sp.offset).endObject();
                        // Forward gives 54, backward 53; the offset goes out as the JSON value.
                        int result = sp.forward ? 54 : 53;
                        qimoSdk.sendControl(msg2.toString(), (byte) result, false);
                        Logger2.info(logTag, "handleMessage # sdk.seek done, value:" + result + ", json:" + msg2.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.seek ... catch exception " + e.toString());
                    }
                    break;
                case 13:
                    if (!(msg.obj instanceof VolumeParams))
                    {
                        break;
                    }
                    VolumeParams vp = (VolumeParams) msg.obj;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.volume begin");
                        // While the earphone is connected, volume keys change the phone's volume
                        // by 2 steps through SystemVolume and nothing is sent; otherwise "1" or
                        // "-1" goes out with byte 55 or 56.
                        if (earphoneConnected)
                        {
                            if (vp.up)
                            {
                                SystemVolume.setVolume(getApplicationContext(), SystemVolume.getVolume(getApplicationContext()) + 2, false);
                            }
                            else
                            {
                                SystemVolume.setVolume(getApplicationContext(), SystemVolume.getVolume(getApplicationContext()) - 2, false);
                            }
                        }
                        else
                        {
                            JSONStringer msg2 = new JSONStringer();
                            msg2.object().key("type").value("control").key("control").value("volume").key("value").value(vp.up ? "1" : "-1").endObject();
                            int result = vp.up ? 55 : 56;
                            qimoSdk.sendControl(msg2.toString(), (byte) result, false);
                            Logger2.info(logTag, "handleMessage # sdk.volume done, value:" + result + ", json:" + msg2.toString());
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.volume ... catch exception " + e.toString());
                    }
                    break;
                case 14:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.homescreen begin");
                        JSONStringer msg1 = new JSONStringer();
                        msg1.object().key("type").value("control").key("control").value("home").key("value").value("").endObject();
                        qimoSdk.sendControl(msg1.toString(), (byte) 49, false);
                        Logger2.info(logTag, "handleMessage # sdk.homescreen done, value:49, json:" + msg1.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.homescreen ... catch exception " + e.toString());
                    }
                    break;
                case 15:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.click begin");
                        JSONStringer msg1 = new JSONStringer();
                        msg1.object().key("type").value("control").key("control").value("click").key("value").value("").endObject();
                        qimoSdk.sendControl(msg1.toString(), (byte) 50, false);
                        Logger2.info(logTag, "handleMessage # sdk.click done, value:50, json:" + msg1.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.click ... catch exception " + e.toString());
                    }
                    break;
                case 16:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.longpress begin");
                        JSONStringer msg1 = new JSONStringer();
                        msg1.object().key("type").value("control").key("control").value("longpress").key("value").value("").endObject();
                        // Long press passes a null byte code along with its JSON.
                        qimoSdk.sendControl(msg1.toString(), null, false);
                        Logger2.info(logTag, "handleMessage # sdk.longpress done, json:" + msg1.toString());
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.longpress ... catch exception " + e.toString());
                    }
                    break;
                case 17:
                    Logger2.info(logTag, "handleMessage # sdk.ref wakeup begin");
                    // Wake (17) and sleep (18) only set the SDK's sleep state.
                    qimoSdk.setSleepState(false);
                    Logger2.info(logTag, "handleMessage # sdk.ref wakeup done");
                    break;
                case 18:
                    Logger2.info(logTag, "handleMessage # sdk.ref sleep begin");
                    qimoSdk.setSleepState(true);
                    Logger2.info(logTag, "handleMessage # sdk.ref sleep done");
                    break;
                case 19:
                    if (!(msg.obj instanceof PositionRequest))
                    {
                        break;
                    }
                    final PositionRequest pr = (PositionRequest) msg.obj;
                    // Declared in the switch block's scope, so the later cases reuse this variable
                    // and reset it themselves.
                    boolean success = false;
                    int timeStamp3 = 0;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.getposition begin");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("getposition").key("version").value("reserved").endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        timeStamp3 = parseTimestamp(json1);
                        // A position of 0 counts as failure here, while seek accepts it; e.g.
                        // time_stamp 0 gives success false.
                        success = (timeStamp3 > 0);
                        Logger2.info(logTag, "handleMessage # sdk.getposition done, send:" + msg2.toString() + ", receive: " + json1);
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.getposition ... catch exception " + e.toString());
                    }
                    finally
                    {
                        // Posted from finally, so the listener is answered even when the send
                        // throws, then with false and 0.
                        if ((pr.callback != null) && (mainHandler != null))
                        {
                            final int timeStamp4 = timeStamp3;
                            final boolean sdkSuccess1 = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.getposition callbackHost");
                                    try
                                    {
                                        pr.callback.onQimoResult(new QimoActionPositionResult(sdkSuccess1, timeStamp4));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.getposition callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 20:
                    if (!(msg.obj instanceof SeekAccurateRequest))
                    {
                        break;
                    }
                    final SeekAccurateRequest sar = (SeekAccurateRequest) msg.obj;
                    success = false;
                    int timeStamp2 = 0;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.seek_accurate begin");
                        JSONObject value = new JSONObject();
                        value.put("time_stamp", String.valueOf(sar.timeStamp));
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("seek").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        timeStamp2 = parseTimestamp(json1);
                        // Any time_stamp of 0 or above counts as success; parseTimestamp's -1
                        // means failure.
                        success = (timeStamp2 >= 0);
                        Logger2.info(logTag, "handleMessage # sdk.seek_accurate done, send:" + msg2.toString() + ", receive: " + json1);
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.seek_accurate ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((sar.callback != null) && (mainHandler != null))
                        {
                            final int timeStamp4 = timeStamp2;
                            final boolean sdkSuccess1 = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.seek_accurate callbackHost");
                                    try
                                    {
                                        sar.callback.onQimoResult(new QimoActionPositionResult(sdkSuccess1, timeStamp4));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.info(logTag, "handleMessage # sdk.seek_accurate callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 21:
                    if (!(msg.obj instanceof RenameRequest))
                    {
                        break;
                    }
                    final RenameRequest rr = (RenameRequest) msg.obj;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.rename begin");
                        JSONObject value = new JSONObject();
                        value.put("new_name", rr.newName);
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("rename").key("version").value("reserved").key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.rename done, send:" + msg2.toString() + ", receive: " + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        // Success only for a reply of type "result" with value.result true; any
                        // other reply leaves it false.
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                        Logger2.info(logTag, "handleMessage # sdk.rename done, result=" + success);
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.rename ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((rr.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.rename callback, " + sdkSuccess);
                                    try
                                    {
                                        rr.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.rename callback, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 22:
                    if (!(msg.obj instanceof SkipRequest))
                    {
                        break;
                    }
                    final SkipRequest sr = (SkipRequest) msg.obj;
                    final boolean skip2 = sr.skip;
                    boolean sdkSuccess2 = false;
                    try
                    {
                        JSONObject value = new JSONObject();
                        value.put("skip_info", skip2 ? "true" : "false");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("setskipinfo").key("version").value("reserved").key("value").value(value).endObject();
                        Logger2.info(logTag, "handleMessage # sdk.skip_set begin");
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.skip_set done, send:" + msg2.toString() + ", receive: " + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            sdkSuccess2 = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.skip_set catch Exception: " + e.toString());
                    }
                    finally
                    {
                        // The second flag is the skip state the receiver should now have: the
                        // requested value when the command succeeded, and its opposite otherwise.
                        // Example: asking for true with a failed reply gives (false, false).
                        final boolean sdkSuccess = sdkSuccess2 ? skip2 : !skip2;
                        if ((sr.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess1 = sdkSuccess2;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.skip_set callback, " + sdkSuccess);
                                    try
                                    {
                                        sr.callback.onQimoResult(new QimoActionSkipResult(sdkSuccess1, sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.skip_set callback, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 23:
                    if (!(msg.obj instanceof IQimoResultListener))
                    {
                        break;
                    }
                    final IQimoResultListener pl1 = (IQimoResultListener) msg.obj;
                    boolean skip3 = false;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.skip_get begin");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("getskipinfo").key("version").value("reserved").endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        // success only means the reply had type "result"; the skip flag is its
                        // value.result.
                        if (type.equals("result"))
                        {
                            success = true;
                            root = root.getJSONObject("value");
                            skip3 = root.getBoolean("result");
                        }

                        Logger2.info(logTag, "handleMessage # sdk.skip_get done, send:" + msg2.toString() + ", receive: " + json1);
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.skip_get ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((pl1 != null) && (mainHandler != null))
                        {
                            final boolean skip5 = skip3;
                            final boolean sdkSuccess3 = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.skip_get callback");
                                    try
                                    {
                                        pl1.onQimoResult(new QimoActionSkipResult(sdkSuccess3, skip5));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.skip_get callback, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 24:
                    PlaylistRequest rl = (PlaylistRequest) msg.obj;
                    success = false;
                    try
                    {
                        JSONArray videolist = new JSONArray();
                        // Each item becomes one playlist entry; the whole list goes out in one
                        // playlist message.
                        for (QimoVideoListItem qit : rl.items)
                        {
                            JSONObject value = new JSONObject();
                            value.put("aid", qit.aid);
                            value.put("tvid", qit.tvid);
                            value.put("history", qit.histroy);
                            value.put("title", qit.title);
                            value.put("collection_id", qit.collection_id);
                            value.put("channel_id", qit.channel_id);
                            value.put("program_id", qit.program_id);
                            value.put("boss", qit.boss);
                            value.put("open_for_oversea", qit.passCopyright);
                            videolist.put(value);
                        }
                        JSONObject value = new JSONObject();
                        // playlist_complete is always "true", so the receiver gets the list as
                        // finished in a single message.
                        value.put("playlist_complete", "true");
                        value.put("playlist", videolist);
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("playlist").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        Logger2.info(logTag, "handleMessage # sdk.video_list, send:" + msg2.toString());
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.video_list, receive: " + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.video_list ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((rl != null) && (rl.callback != null) && (mainHandler != null))
                        {
                            final PlaylistRequest rm = rl;
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.video_list callback");
                                    try
                                    {
                                        rm.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.video_list callback, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 25:
                    if (!(msg.obj instanceof ResolutionRequest))
                    {
                        break;
                    }
                    final ResolutionRequest rtr = (ResolutionRequest) msg.obj;
                    success = false;
                    try
                    {
                        JSONObject value = new JSONObject();
                        value.put("res", rtr.resolution);
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("changeres").key("version").value("reserved").key("value").value(value).endObject();
                        Logger2.info(logTag, "handleMessage # sdk.change_res begin");
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.change_res done, send:" + msg2.toString() + ", receive: " + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.change_res, catch Exception: " + e.toString());
                    }
                    finally
                    {
                        if ((rtr.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.change_res callbackHost");
                                    try
                                    {
                                        rtr.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.change_res callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 26:
                    if (!(msg.obj instanceof IntRequest))
                    {
                        break;
                    }
                    final IntRequest rir = (IntRequest) msg.obj;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.set_volume begin");
                        JSONObject value = new JSONObject();
                        // The volume goes out as text, e.g. 30 becomes "30".
                        value.put("volume", String.valueOf(rir.value));
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("setvolume").key("control").value("unknown").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.set_volume done, send: " + msg2.toString() + ", receive:" + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.set_volume ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((rir.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.set_volume callbackHost");
                                    try
                                    {
                                        rir.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.set_volume callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 27:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.stopPlayingForNewTV begin");
                        JSONObject value = new JSONObject();
                        // Back action sent as sync/action with version "1.1"; on success the
                        // session and the video info are cleared and event 2 is broadcast.
                        value.put("id", "4000");
                        value.put("action", "back");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("sync").key("control").value("action").key("version").value("1.1");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.stopPlayingForNewTV done, send: " + msg2.toString() + ", receive:" + json1);
                        JsonResponseParser parser = new JsonResponseParser(json1);
                        if (parser.isSuccess())
                        {
                            clearSession();
                            resetCurVideo();
                            sendVideoUpdate();
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.stopPlayingForNewTV ... catch EXCEPTION " + e.toString());
                    }
                    break;
                case 28:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.phoneSync begin");
                        JSONObject value = new JSONObject();
                        value.put("id", "1000");
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("sync").key("control").value("phone_sync").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.phoneSync done, send: " + msg2.toString() + ", receive:" + json1);
                        // The reply is read with parseNotify, so it passes through the same type,
                        // key and session checks as a notify; only an accepted reply broadcasts
                        // event 2.
                        if (parseNotify(json1))
                        {
                            sendVideoUpdate();
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.phoneSync ... catch EXCEPTION " + e.toString());
                    }
                    break;
                case 29:
                    handlePushResult(true, "pushLocal", msg);
                    break;
                case 30:
                    Logger2.info(logTag, "handleMessage # sdk.queryOffline begin");
                    Object objQueryOffline = msg.obj;
                    if (objQueryOffline instanceof IQimoResultListener)
                    {
                        IQimoResultListener pl = (IQimoResultListener) objQueryOffline;
                        boolean result;
                        int cacheState, percent, cacheRemainTimeMs;
                        int percentNull = 0;
                        // Sends getcachestate and reads result, cache_state (default -1),
                        // cache_remain (default 0) and both lengths from the reply's value object.
                        JSONObject sendMessage = new JSONObject();
                        try
                        {
                            sendMessage.put("type", "getcachestate");
                            sendMessage.put("version", "reserved");
                            sendMessage.put("control", "unknown");

                            String response = qimoSdk.sendCommand(sendMessage.toString(), true);
                            Logger2.info(logTag, "offline query tv result:" + response);
                            JSONObject msgJSONObj = new JSONObject(response);
                            // A reply without a value object makes the next step throw, which
                            // answers FAIL.
                            msgJSONObj = msgJSONObj.optJSONObject("value");
                            QimoGeneralData result_value = new QimoGeneralData("result", "cache_state", "cache_remain", "cache_length", "total_length", "session",
                                    "key").parseData(msgJSONObj.toString());
                            result = result_value.getBool("result", false);
                            cacheState = result_value.getInt("cache_state", -1);
                            cacheRemainTimeMs = result_value.getInt("cache_remain", 0);
                            long availableLength = result_value.getLong("cache_length", 0);
                            long totalLength = result_value.getLong("total_length", 0);
                            percent = percentNull;

                            // A percent is computed only when 0 < cached < total, e.g. 250 of 1000
                            // gives (float) 250 / 1000 * 100 = 25; a fully cached or empty video
                            // reports 0.
                            if (totalLength > 0 && availableLength > 0 && totalLength > availableLength)
                            {
                                percent = (int) ((float) availableLength / totalLength * 100);
                            }

                            final boolean finalResult = result;
                            final int finalCacheState = cacheState;
                            final int finalCacheRemainTimeMs = cacheRemainTimeMs;
                            final int finalPercent = percent;
                            // The listener cannot be null here since the instanceof check passed,
                            // so it is always answered, with the result or with FAIL.
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    pl.onQimoResult(new QimoActionOfflineQueryResult(finalResult, finalCacheState, finalCacheRemainTimeMs, finalPercent));
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    pl.onQimoResult(QimoActionBaseResult.FAIL);
                                }
                            });
                        }
                    }
                    break;
                case 31:
                    try
                    {
                        Logger2.info(logTag, "handleMessage # earphone start begin");
                        // The start result is not sent from here; EarphoneCallback.onInited
                        // answers after setaudioclient. earphoneStartTime is set before
                        // initialize, so the 20 s grace period counts from this request.
                        final IQimoResultListener callback = (IQimoResultListener) msg.obj;
                        final Earphone agent = Earphone.getInstance();
                        earphoneCallback = new EarphoneCallback(callback);
                        agent.setListener(earphoneCallback);
                        agent.setLandeRelVersion(dongleVersion);
                        earphoneStartTime = System.currentTimeMillis();
                        agent.initialize(getApplicationContext());
                        earphoneStarted = true;
                        agent.requestAudioFocus(getApplicationContext());
                        agent.startEarphone();
                    }
                    catch (Exception e)
                    {
                        if (DebugLog.isDebug())
                        {
                            // Debug builds rethrow, and handleMessage catches the exception, so
                            // the thread keeps running either way; the callback is not answered.
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    IQimoResultListener callback = (IQimoResultListener) msg.obj;
                    final IQimoResultListener listener = callback;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # earphone stop begin");
                        // The local agent stops only after the receiver acknowledges; the listener
                        // gets that result from the finally block.
                        success = sendStopEarCommand();
                        if (success)
                        {
                            Logger2.info(logTag, "Earphone # stop success");
                            Earphone.getInstance().stopEarphone();
                            earphoneStarted = false;
                        }
                    }
                    catch (Exception e)
                    {
                        if (Logger2.isEnabled())
                        {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                    finally
                    {

                        if (mainHandler != null)
                        {
                            final boolean sendRes = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A null listener is checked inside the posted runnable, and
                                    // then nothing is answered.
                                    if (listener != null)
                                    {
                                        listener.onQimoResult(QimoActionBaseResult.getBooleanInstance(sendRes));
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 33:
                    //Handle force sync
                    Logger2.info(logTag, "handleMessage # earphone notifyForceSync begin");
                    Earphone.getInstance().requestForceSync();
                    break;
                case 34:
                    //Handle audio focus
                    Logger2.info(logTag, "handleMessage # earphone request audio focus begin");
                    Earphone.getInstance().requestAudioFocus(getApplicationContext());
                    break;
                case 35:
                    if (!(msg.obj instanceof IntRequest))
                    {
                        break;
                    }
                    final IntRequest playSpeedRequest = (IntRequest) msg.obj;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.set_playSpeed begin");
                        JSONObject value = new JSONObject();
                        // Speed in hundredths goes out as decimal text through formatSpeed, e.g.
                        // 150 becomes "1.5".
                        value.put("speed", formatSpeed(playSpeedRequest.value));
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("setspeed").key("control").value("unknown").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.set_playSpeed done, send: " + msg2.toString() + ", receive:" + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");

                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.set_playSpeed ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((playSpeedRequest.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.set_playSpeed callbackHost");
                                    try
                                    {
                                        playSpeedRequest.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.set_playSpeed callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 37:
                    if (!(msg.obj instanceof IntRequest))
                    {
                        break;
                    }
                    final IntRequest audioTrackRequest = (IntRequest) msg.obj;
                    success = false;
                    try
                    {
                        Logger2.info(logTag, "handleMessage # sdk.set_audioTrack begin");
                        JSONObject value = new JSONObject();
                        // The track index goes out as text.
                        value.put("audiotrack", String.valueOf(audioTrackRequest.value));
                        JSONStringer msg2 = new JSONStringer();
                        msg2.object().key("type").value("setaudiotrack").key("control").value("unknown").key("version").value("reserved");
                        msg2.key("value").value(value).endObject();
                        String json1 = qimoSdk.sendCommand(msg2.toString(), true);
                        Logger2.info(logTag, "handleMessage # sdk.set_audioTrack done, send: " + msg2.toString() + ", receive:" + json1);
                        JSONObject root = new JSONObject(json1);
                        String type = root.getString("type");
                        if (type.equals("result"))
                        {
                            value = root.getJSONObject("value");
                            success = value.getBoolean("result");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.error(logTag, "handleMessage # sdk.set_audioTrack ... catch exception " + e.toString());
                    }
                    finally
                    {
                        if ((audioTrackRequest.callback != null) && (mainHandler != null))
                        {
                            final boolean sdkSuccess = success;
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger2.info(logTag, "handleMessage # sdk.set_audioTrack callbackHost");
                                    try
                                    {
                                        audioTrackRequest.callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(sdkSuccess));
                                    }
                                    catch (Exception e)
                                    {
                                        Logger2.error(logTag, "handleMessage # sdk.set_audioTrack callbackHost, exception: " + e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                // Numbers without a case here, such as 2 and 36, go to the DLNA controller, which
                // gets them only while connected; its exceptions are logged.
                default:
                    try
                    {
                        forwardToDlna(msg);
                    }
                    catch (Exception ex)
                    {
                        Logger2.error(logTag, "handleMessage # dlnaProcess " + msg + ", catch EXCEPTION: " + ex.toString());
                    }
                    break;
            }
        }

        /**
         * Catches every exception, so a failing command does not end the looper thread that serves
         * the later commands.
         */
        @Override
        public void handleMessage(final Message msg)
        {
            try
            {
                Logger2.info(logTag, "handleMessage" + QimoService.this.toString() + "# is mThreadRunning? " + (qimoThread != null && qimoThread.isAlive()));
                processCommand(msg);
            }
            catch (Exception e)
            {
                Logger2.error(logTag, "handleMessage # collect - exception: " + e.toString());
            }
        }
    }

    /**
     * Parses each SDK notify and broadcasts event 2 when it is accepted. When the new offline
     * state is anything but 1 and the SDK's web server is running, the server is stopped on a job
     * thread.
     */
    private class NotifyMessageListener implements QimoNotifyListener
    {
        @Override
        public void onNotifyMessage(String message)
        {
            Logger2.info("Qimo.Service", "NotifyMessageListener # " + message);
            if (parseNotify(message))
            {
                sendVideoUpdate();
                if (currentVideo.offlineState != 1 && qimoSdk.isServerRunning())
                {
                    JobManagerUtils.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            qimoSdk.stopWebServer();
                        }
                    }, "StopQimoWebServer");
                }
            }
        }
    }

    /**
     * Links the earphone agent to the receiver: once the agent has initialized, setaudioclient is
     * sent on a job thread and the start caller gets the result on the main thread; exit clears
     * the connected flag.
     */
    private class EarphoneCallback implements EarphoneListener
    {
        private IQimoResultListener callback;

        public EarphoneCallback(IQimoResultListener callback)
        {
            this.callback = callback;
        }

        @Override
        public void onInited()
        {
            Logger2.info("Qimo.Service", "MyEarphoneCallback # onInited");
            JobManagerUtils.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    // earphoneConnected and the state event follow only on success, while the
                    // callback gets true or false either way.
                    final boolean result = sendStartEarCommand();
                    if (result)
                    {
                        earphoneConnected = true;
                        QimoEventSender.sendEarphoneStateEvent(true);
                    }
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Logger2.info("Qimo.Service", "MyEarphoneCallback # result callback");
                            if (callback != null)
                            {
                                callback.onQimoResult(QimoActionBaseResult.getBooleanInstance(result));
                            }
                        }
                    });
                }
            }, "MyEarphoneCallback");
        }

        @Override
        public void onExit()
        {
            Logger2.info("Qimo.Service", "MyEarphoneCallback # onExit");
            // Cleared locally; nothing is sent to the receiver.
            earphoneConnected = false;
            QimoEventSender.sendEarphoneStateEvent(false);
        }
    }

    /**
     * Keeps deviceTable in step with the SDK's discovery events and ends the connection when the
     * connected device disappears.
     */
    private class DeviceChangeListener2 implements DeviceChangeListener
    {
        @Override
        public void deviceAdded(final Device device)
        {
            // The phone's own device is never listed.
            if ((device == null) || (DeviceMatcher.isLocalDevice(device)))
            {
                return;
            }

            Logger2.logObject("Qimo.Service", "deviceAdded # " + device.getFriendlyName() + ", uuid = " + device.getUUID() + ", current = " + currentDevice);
            QimoDevicesDescInPlugin deviceDesc = buildDeviceDesc(device);
            if (deviceDesc != null)
            {
                // Adding, the reconnect to the saved uuid and the broadcast all run under
                // deviceLock; the reconnect only queues a message, so the lock is not held while
                // the connect itself runs. Its listener ignores the result, and when already
                // connected to that uuid the call returns at once.
                synchronized (deviceLock)
                {
                    addDevice(deviceDesc);
                    connectByUuid4Plugin(getCurrentDeviceConfig(), new IQimoResultListener()
                    {
                        @Override
                        public void onQimoResult(QimoActionBaseResult result)
                        {
                        }
                    });
                    sendDevicesUpdate("deviceAdded");
                }
            }
        }

        @Override
        public void deviceRemoved(Device device)
        {
            if (device == null)
            {
                return;
            }
            synchronized (deviceLock)
            {
                // Removed under deviceLock; the device's found time stays.
                removeDeviceFromTable(device.getUUID());
            }

            Logger2.logObject("Qimo.Service", "deviceRemoved # " + device.getFriendlyName() + ", uuid = " + device.getUUID() + ", current=" + currentDevice);
            boolean matched = (currentDevice != null) && (currentDevice.equals(device.getUUID()));
            // Losing the connected device ends the connection and the session; the saved uuid
            // stays, so deviceAdded reconnects when it comes back.
            if (matched)
            {
                currentDevice = null;
                clearSession();
                notifyDlnaDevice(null);
            }
            sendDevicesUpdate("deviceRemoved");
        }

        @Override
        public void deviceUpdated(Device device)
        {
            // Only broadcasts; the stored descriptor is not rebuilt.
            Logger2.info("Qimo.Service", "deviceUpdated # " + device.getFriendlyName() + ", uuid=" + device.getUUID() + ", current=" + currentDevice);
            sendDevicesUpdate("deviceUpdated");
        }
    }

    /**
     * Reports device-add failure texts, remembering each one across runs under
     * "Config_Device_Search" so it is reported only once.
     */
    private class SearchFailureListener implements AddDeviceFailedListener
    {

        @Override
        public void onAddDeviceFailed(String failedString)
        {
            // The lock keeps two failures from reading and writing the stored set at the same
            // time.
            synchronized (searchFailureLock)
            {

                Logger2.info("Qimo.Service", "onAddDeviceFailed # failed str is " + failedString);
                //get configSp
                SharedPreferences config = getSharedPreferences("QimoConfig_QiyiID", Context.MODE_PRIVATE);
                Set<String> configSet = config.getStringSet("Config_Device_Search", null);
                //if failedString not equals the cache,then post failedString to server and put string in SP;
                if (configSet != null)
                {
                    // The very first failure only creates the stored set, with no pingback; after
                    // that, a text not yet stored is reported and added, and a stored one returns
                    // at once.
                    for (String configString : configSet)
                    {
                        if (failedString.equals(configString))
                        {
                            Logger2.info("Qimo.Service", "onAddDeviceFailed #  return");
                            return;
                        }
                    }

                    configSet.add(failedString);
                    Logger2.info("Qimo.Service", "onAddDeviceFailed # sendSearchFailedPingback now");
                    //post to server
                    sendSearchFailedPingback(failedString);
                    //save sp
                    SharedPreferences.Editor editor = config.edit();
                    editor.putStringSet("Config_Device_Search", configSet);
                    // commit writes the updated set synchronously while the lock is still held.
                    editor.commit();
                }
                else
                {
                    Set<String> newSet = new HashSet<String>();
                    newSet.add(failedString);
                    //save sp
                    SharedPreferences.Editor editor = config.edit();
                    editor.putStringSet("Config_Device_Search", newSet);
                    editor.commit();
                }

            }
        }
    }

    /**
     * Maps the UPnP library's status to good only for NETWORK_STATUS.OK and broadcasts it as event
     * 3; response times are only logged.
     */
    class NetworkStatusListener2 implements NetworkStatusListener
    {
        public void OnNetworkStatusChanged(NETWORK_STATUS status)
        {
            boolean good = false;
            if (status == NETWORK_STATUS.OK)
            {
                good = true;
            }

            Logger2.logObject("Qimo.Service", "NetworkStatusListener # OnNetworkStatusChanged, good ? " + good + "/" + status);
            sendNetworkUpdate(good);
        }

        public void OnResponseTimeGot(long ms)
        {
            Logger2.info("Qimo.Service", "NetworkStatusListener # OnResponseTimeGot, " + ms);
        }
    }

    /**
     * A HandlerThread that takes only a name; onCreate makes one for each worker handler.
     */
    private class QimoHandlerThread extends HandlerThread
    {
        public QimoHandlerThread(String name)
        {
            super(name);
        }
    }
}
