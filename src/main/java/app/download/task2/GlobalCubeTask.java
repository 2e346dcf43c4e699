/*
 * Runs a dedicated looper thread that owns one native downloader task and pushes device-wide
 * parameters into it. Once the looper is ready, onLooperPrepared creates the task with fixed
 * "global" arguments, registers this object for its callbacks and starts it; a missing native
 * library quits the loop. Callers then use reportState to send a device_state JSON built from four
 * status codes, or postMessage with 26 or 27 to switch the locallog parameter on the looper
 * thread. The thread must be started first: until the task exists, both parameter paths only log
 * and drop the value.
 */
package app.download.task2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import device.DeviceUtil2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 专门向cube上报全局状态的线程
 */
public class GlobalCubeTask extends HandlerThread implements IHCDNDownloaderTaskCallBack {
    private static final String TAG = "GlobalCubeTask";

    /**
     * Written on the looper thread in onLooperPrepared and read from whichever thread calls
     * reportState or setLocalLog, hence volatile; stays null before the loop starts or if creation
     * fails.
     */
    private volatile HCDNDownloaderTask downloaderTask;
    /**
     * Created lazily by getHandler2 and cleared by cancel3.
     */
    private Handler handler = null;
    private HCDNDownloaderCreator creator;

    public GlobalCubeTask(HCDNDownloaderCreator creator) {
        super("GlobalCubeTask");
        this.creator = creator;
    }

    /**
     * 设置Cube消息监听器
     *
     * @return Cube消息监听器
     */
    private Handler getHandler2() {
        // HandlerThread.getLooper returns null when the thread is not alive, for example before
        // start(); when it is alive, the call waits until the looper exists.
        if (getLooper() == null) {
            DebugLog.log(TAG, "getHandler()>>>there is no looper in this thread");
            return null;
        }

        // Built once and reused, so each message runs handleMessage on this thread and the
        // resulting SetParam calls happen on the looper thread.
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Code 26 maps to "true" and 27 to "false"; any other code is ignored.
                        case 26: // enable collecting the local log
                            DebugLog.log(TAG, "enable_collect_log 开始");
                            setLocalLog("true");
                            break;

                        case 27: // disable collecting the local log
                            DebugLog.log(TAG, "enable_collect_log 结束");
                            setLocalLog("false");
                            break;

                    }
                }
            };
        }

        return handler;
    }

    private void setParams(String json) {
        DebugLog.log(TAG, "setParams");
        // Null before onLooperPrepared runs or when creation returned null; the report is then
        // lost, not queued.
        if (downloaderTask != null) {
            try {
                downloaderTask.SetParam("device_state", json);
                DebugLog.log(TAG, "json = ", json);
            } catch (UnsatisfiedLinkError e) {
                ExceptionPrinter.printError(e);
            }
        } else {
            DebugLog.log(TAG, "downloaderTask==null");
        }
    }

    /**
     * Builds a flat JSON object: the model name passed through StringUtils2.encode, cpu, mem and
     * tmem fixed at -1, and the four arguments under wifi, power, battery and lockScreen in that
     * order; e.g. (1, 0, 1, 0) gives wifi 1, power 0, battery 1, lockScreen 0.
     */
    public String constructJson(int wifiStatus, int screenStatus, int chargeStatus, int simStatus) {
        DebugLog.log(TAG, "constructJson");
        JSONObject json = new JSONObject();
        try {
            final String model = DeviceUtil2.getModelName();
            json.put("model", StringUtils2.encode(model));
            json.put("cpu", -1);
            json.put("mem", -1);
            json.put("tmem", -1);

            json.put("wifi", wifiStatus);
            json.put("power", screenStatus);
            json.put("battery", chargeStatus);
            json.put("lockScreen", simStatus);
        } catch (JSONException e) {
            ExceptionPrinter.printException(e);
        }

        String jsonResult = json.toString();
        DebugLog.log(TAG, "jsonResult = ", jsonResult);
        return jsonResult;
    }

    /**
     * Runs on the calling thread, not the looper thread.
     */
    public void reportState(int wifiStatus, int screenStatus, int chargeStatus, int simStatus) {
        String json = constructJson(wifiStatus, screenStatus, chargeStatus, simStatus);
        setParams(json);
    }

    /**
     * 使用handler发送
     *
     * @param what what
     */
    public void postMessage(int what) {
        // Also assigns the field; if getHandler2 returns null the message is dropped silently.
        handler = getHandler2();
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Passes the string straight through as the locallog value; handleMessage only sends "true" or
     * "false".
     */
    public void setLocalLog(String open) {
        if (downloaderTask != null) {
            try {
                downloaderTask.SetParam("locallog", open);
                DebugLog.log(TAG, "locallog=true");
            }
            catch (UnsatisfiedLinkError e) {
                ExceptionPrinter.printError(e);
            }
        }
        else {
            DebugLog.log(TAG, "downloaderTask==null");
        }
    }

    /**
     * The four callbacks below only log; no state is kept from them.
     */
    @Override
    public void OnStartTaskSuccess(HCDNDownloaderTask task) {
        DebugLog.log(TAG, "OnStartTaskSuccess");
    }

    @Override
    public void OnProcess(HCDNDownloaderTask task, long arg1, long arg2) {
        DebugLog.log(TAG, "OnProcess");
    }

    @Override
    public void OnError(HCDNDownloaderTask task, int errorCode) {
        DebugLog.log(TAG, "OnError");
    }

    @Override
    public void OnComplete(HCDNDownloaderTask task) {
        DebugLog.log(TAG, "OnComplete");
    }

    @Override
    protected void onLooperPrepared() {
        DebugLog.log(TAG, "onLooperPrepared()>>>GlobalCubeTask message looper is prepared");
        // Without a creator no task can exist, so the loop is quit at once and run() returns.
        if (creator == null) {
            cancel3();
            return;
        }

        try {
            downloaderTask = creator.CreateTask("global", "global", "global", "global.qsv",
                    "global", "global", "global", "global", false);
            if (downloaderTask != null) {
                // Registered before Start so callbacks fired while starting reach this object.
                downloaderTask.RegisterTaskCallback(this);
                boolean startResult = downloaderTask.Start();
                DebugLog.log(TAG, "startResult = ", startResult);
            }
        } catch (UnsatisfiedLinkError ex) {
            ExceptionPrinter.printError(ex);
            // native library unavailable: stop this thread
            cancel3();
        }
    }

    /**
     * 退出消息循环
     */
    public void cancel3() {
        // Looper.quit discards pending messages, so a queued 26 or 27 may never run.
        if (getLooper() != null) {
            getLooper().quit();
            DebugLog.log(TAG, "cancel()>>GlobalCubeTask exit message loop");
        }
        // The next getHandler2 call then builds a fresh handler if a looper is still available.
        handler = null;
    }


    @Override
    public void run() {
        // HandlerThread.run blocks in Looper.loop until cancel3 quits it, so this log marks the
        // thread's end.
        super.run();
        DebugLog.log(TAG, "GlobalCubeTask is destroyed");
    }
}
