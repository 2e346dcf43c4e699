/*
 * Collects the device's OAID, with VAID and AAID, from several sources, merges each answer into
 * one shared OaidInfo, saves it to disk and notifies a weakly held callback. init() first loads
 * the cached value through initOaid(). When isSdkLoaded() holds, it starts the SDK request in
 * requestOaid(). It then binds the vendor identifier services through huaweiConnection and
 * hiHonorConnection when DeviceInfo reports a matching device. Every one of these paths ends in
 * saveOaidInfo(), which keeps a known OAID over an empty or invalid new one, sets oaidReady and
 * persists the merged info. obtainOaid() is a separate path that binds the app's own OaidService
 * and reads the ids over IOaidService into the same oaidInfo.
 */
package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.cloudservice.oaid.IOAIDCallBack;
import com.hihonor.cloudservice.oaid.IOAIDService;
import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

import device.identity.OaidRegistry;
import events.StateNotifier;
import appcontext.AppContextUtil;
import qos.ErrorReporter;
import devicedata.DeviceUtil2;
import pingback.PingbackSender;
import deviceid.DeviceIdProcessor;
import beltera.util.DeviceInfo;
import beltera.util.ExecutorUtil;
import beltera.util.FileUtil;
import privacy2.PrivacyApi;

public class OaidManager {

    /**
     * Shared merged result that every source writes through update(). It is volatile so that
     * binder, timer and executor threads see the newest object reference. It starts null and
     * initOaid() first fills it from the disk cache.
     */
    private volatile OaidInfo oaidInfo = null;
    /**
     * Once set, initOaid() runs again only while no non-empty OAID is held; resetInitState()
     * clears it so a full round can run again.
     */
    private volatile boolean initStarted = false;
    /**
     * Held weakly so registering a listener does not keep it alive; once it is collected,
     * saveOaidInfo() just skips the notification.
     */
    private WeakReference<OaidCallback> callbackRef;
    /**
     * Copied from OaidManager2.disableOaidSdk in init(); isSdkLoaded() also re-reads that flag, so
     * a later disable still turns the SDK path off.
     */
    private boolean sdkEnabled = false;
    private Context context;
    private OaidServiceConnection oaidServiceConn = null;
    /**
     * Set in bindRemoteService() and cleared in onServiceConnected() or onServiceDisconnected().
     * Together with lock it stops concurrent obtainOaid() callers from starting a second bind.
     */
    private volatile boolean binding = false;
    private final Object lock = new Object();
    /**
     * Set by saveOaidInfo() and by the service change callback. From then on obtainOaid() returns
     * the stored oaidInfo without contacting the service.
     */
    private boolean oaidReady = false;
    /**
     * OAIDs treated as no value. saveOaidInfo() replaces them with the previous OAID, and
     * requestOaid() reports them as a failed callback.
     */
    private static final List<String> INVALID_OAIDS = new ArrayList<>();
    static {
        INVALID_OAIDS.add("00000000-0000-0000-0000-000000000000");
        INVALID_OAIDS.add("00000000000000000000000000000000");
        INVALID_OAIDS.add("0000000000000000000000000000000000000000000000000000000000000000");
    }
    /**
     * Main-looper handler, used only to run the delayed unbind in releaseService().
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Key of the OAID in Settings.Global, read by initHiHonorOaid().
     */
    private final String OAID_KEY = "oaid";
    /**
     * Key of the limit state in Settings.Secure; initHiHonorOaid() reads it only for logging.
     */
    private final String LIMIT_STATE_KEY = "oaid_limit_state";

    /**
     * Called by saveOaidInfo() on whichever thread delivered the result (SDK listener, binder or
     * timer). It receives the shared oaidInfo object itself, which later saves keep updating.
     */
    public interface OaidCallback {
        void onOaidInfoReady(OaidInfo oaidInfo);
    }

    /**
     * Prefers the application context, because the service connections and the 60-second timer
     * keep this context alive. Falls back to the given context when getApplicationContext()
     * returns null.
     */
    public OaidManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = (app != null) ? app : context;
    }

    /**
     * Returns whether the SDK path was enabled at call time. initOaid() still binds the vendor
     * services even when it returns false.
     */
    public boolean init() {
        this.sdkEnabled = !OaidManager2.disableOaidSdk;
        initOaid();
        return sdkEnabled;
    }

    public boolean isSdkLoaded() {
        return sdkEnabled && !OaidManager2.disableOaidSdk;
    }

    public void resetInitState() {
        this.initStarted = false;
    }

    public void setOaidCallback(OaidCallback oaidCallback) {
        this.callbackRef = oaidCallback != null ? new WeakReference<>(oaidCallback) : null;
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }

    boolean isOaidReady() {
        return oaidReady && oaidInfo != null;
    }

    /**
     * Returns the stored oaidInfo once ready. Otherwise it reads directly from the bound
     * IOaidService, binding first when no connection exists. bindService() connects
     * asynchronously, so the read right after a fresh bind gives null unless the connection is
     * already up. paramOaidInfo goes to the new connection, which later fills it in
     * onServiceConnected() and in the change callback.
     */
    OaidInfo obtainOaid(Context paramContext, OaidInfo paramOaidInfo) throws RemoteException {
        OaidInfo localOaidInfo = null;
        if (!oaidReady || oaidInfo == null) {
            if (isServiceConnected()) {
                localOaidInfo = fetchOaidFromService(paramContext);
            } else {
                // Only the first caller starts a bind. While binding is true, later callers return
                // whatever a direct read gives, which is null until connected.
                synchronized (lock){
                    if (binding) {
                        return fetchOaidFromService(paramContext);
                    }
                    bindRemoteService(paramContext, paramOaidInfo);
                }
                localOaidInfo = fetchOaidFromService(paramContext);
            }
        } else {
            localOaidInfo = oaidInfo;
        }
        return localOaidInfo;
    }
    
    /**
     * Reads all three ids over IOaidService, merges them into the shared oaidInfo and also returns
     * the fresh copy. A RemoteException from any read reaches obtainOaid()'s caller before the
     * merge happens. Returns null when not connected.
     */
    private OaidInfo fetchOaidFromService(Context context) throws RemoteException {
        if (!isServiceConnected()) return null;
        OaidInfo localOaidInfo = new OaidInfo();
        IOaidService localOaidService = oaidServiceConn.getOaidService();
        localOaidInfo.oaid = localOaidService.getOaid();
        localOaidInfo.vaid = localOaidService.getVaid();
        localOaidInfo.aaid = localOaidService.getAaid();
        localOaidInfo.appInfo = OaidInfo.getAppInfo(context);
        if (null == oaidInfo) {
            oaidInfo = new OaidInfo();
        }
        oaidInfo.update(localOaidInfo);
        return localOaidInfo;
    }

    private void bindRemoteService(Context paramContext, OaidInfo originOaidInfo) {
        // Set before bindService() so that a concurrent obtainOaid() already sees a bind in
        // progress.
        binding = true;
        Context localContext = paramContext.getApplicationContext();
        oaidServiceConn = new OaidServiceConnection(localContext, originOaidInfo);
        // The intent names OaidService by class and by this app's package, so the bind goes to the
        // app's own service.
        Intent localIntent = new Intent(paramContext, OaidService.class);
        localIntent.setPackage(paramContext.getPackageName());
        boolean result = localContext.bindService(localIntent, oaidServiceConn, 1);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "bindRemoteService, result=", Boolean.valueOf(result), " isConnected=", Boolean.valueOf(isServiceConnected()), " origin=", originOaidInfo," package=",paramContext.getPackageName());
        }
    }

    /**
     * Connected means a proxy is held. onServiceConnected() sets it, and binderDied() or
     * onServiceDisconnected() clear it.
     */
    private synchronized boolean isServiceConnected() {
        return oaidServiceConn != null && oaidServiceConn.getOaidService() != null;
    }

    /**
     * Created once per bind. It owns the IOaidService proxy, its death link and the change
     * callback. It copies results into the manager's oaidInfo and into the caller-supplied
     * originOaidInfo.
     */
    private final class OaidServiceConnection implements ServiceConnection {
		Context context;
        IOaidService oaidService = null;
        OaidInfo originOaidInfo;
        /**
         * When the remote process dies, it unlinks itself and drops the proxy, so
         * isServiceConnected() turns false and the next obtainOaid() starts a new bind.
         */
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

            @Override
            public void binderDied() {
                IInterface asInterface = oaidService;
                if (asInterface != null) {
                    asInterface.asBinder().unlinkToDeath(this, 0);
                }
                oaidService = null;
            }
        };
        /**
         * Pushed by the service when the ids change. It merges them into oaidInfo, marks the
         * manager ready, mirrors the result into originOaidInfo, then unregisters itself and
         * schedules the unbind, so each connection handles one change notification.
         */
        private IOpenDeviceIdCallback oaidCallback = new IOpenDeviceIdCallback.Stub() {

            public void onOaidInfoChanged(OaidInfo info) {
                if (oaidInfo == null) {
                    oaidInfo = new OaidInfo();
                }
                oaidInfo.update(info);
                oaidReady = true;

                if (originOaidInfo != null) {
                    originOaidInfo.update(oaidInfo);
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_BELTERA_DeviceId", "IOpenDeviceIdCallback, ", oaidInfo, " mOriginOaidInfo=", originOaidInfo);
                }
                releaseService(true);
            }
        };

        public OaidServiceConnection(Context context, OaidInfo originOaidInfo) {
			this.context = context;
            this.originOaidInfo = originOaidInfo;
        }

        public IOaidService getOaidService() {
            return oaidService;
        }

        /**
         * Unregisters the change callback first. When unbind is true, it posts the unbind to the
         * main looper 5000 ms later instead of unbinding on the binder thread that delivered the
         * change.
         */
        private void releaseService(boolean unbind) {
            if (oaidService != null) {
                try {
                    oaidService.unregisterCallback(oaidCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

			if (unbind) {
				if (DebugLog.isDebug()) {
				DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#disonnect, stack:", Log.getStackTraceString(new Exception()));
				}
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						unbindSafely();
					}
				}, 5000);
			}
        }

		/** 核心：只有连接存在才 unbind */
		private void unbindSafely() {
			if (!isServiceConnected()) {
				return;
			}
			Intent intent = new Intent(context, OaidService.class);
			intent.setPackage(context.getPackageName());
			try {
				// Exceptions are swallowed, so unbinding a connection the system no longer holds
				// does not crash.
				context.unbindService(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        /**
         * The proxy is stored and binding is cleared first, so waiting obtainOaid() callers can
         * read at once. Next the death link and change callback are registered. Last, one snapshot
         * of the ids is merged into originOaidInfo only, not into oaidInfo. With a null
         * originOaidInfo, that update throws and the catch drops only the snapshot.
         */
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            oaidService = IOaidService.Stub.asInterface(paramIBinder);
            binding = false;

            if (paramIBinder != null) {
                try {
                    paramIBinder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (oaidService != null) {
                    oaidService.registerCallback(this.oaidCallback);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

			try {
				if (oaidService != null) {
					OaidInfo oaidInfo1 = new OaidInfo();
					oaidInfo1.oaid = oaidService.getOaid();
					oaidInfo1.vaid = oaidService.getVaid();
					oaidInfo1.aaid = oaidService.getAaid();
					oaidInfo1.appInfo = OaidInfo.getAppInfo(context);
					originOaidInfo.update(oaidInfo1);
					if (DebugLog.isDebug()) {
						DebugLog.v("QyContext_BELTERA_DeviceId", "onServiceConnected===", originOaidInfo);
					}
				}
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
        }

        /**
         * Clears the proxy and the binding flag, so isServiceConnected() is false and the next
         * obtainOaid() binds again.
         */
        public void onServiceDisconnected(ComponentName paramComponentName) {
            oaidService = null;
            binding = false;
        }
    }

    /**
     * Loads the disk cache only while oaidInfo is still null. It then starts a round unless one
     * has started and a non-empty OAID is held. Example: the first call with a cached "abc" still
     * runs all sources, a second call returns at once, and after resetInitState() it runs again.
     */
    private void initOaid() {
        if (oaidInfo == null) oaidInfo = loadCachedOaid(context);
        if (!initStarted || oaidInfo == null || TextUtils.isEmpty(oaidInfo.oaid)) {
            initStarted = true;

            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "initOaid#isSdkLoaded:", Boolean.valueOf(isSdkLoaded()), " thread:", Thread.currentThread(), " stack:", Log.getStackTraceString(new Exception("initOaid")));
            }

            if (isSdkLoaded()) {
                try {
                    requestOaid(this.context);
                } catch (Throwable th) {
                    DebugLog.e("QyContext_BELTERA_DeviceId", th);
                    ExceptionUtils.printStackTrace(th);
                }
            }

            // Both vendor paths run whether or not the SDK is loaded; each one checks the device
            // type itself.
            initHuaweiOaid();
            initHiHonorOaid();

        }
    }

    /**
     * Reports a start event, then starts OaidSdkListener, whose callback fills callbackInfo and
     * saves it with source "1". Separately, a Timer saves the same callbackInfo with source "3"
     * after 60 seconds, whether or not the SDK answered. A silent SDK therefore still gets a
     * saveOaidInfo() pass that keeps the last known OAID.
     */
    private void requestOaid(Context context) {
        if (context != null) {
			String deviceId = AppContextUtil.getDeviceId(context);
			Map<String, String> datas = new HashMap<>();
            long timeStamp = System.currentTimeMillis();
			// The OAID known before this request, compared with the SDK answer to fill
			// oaid_value_status.
			String oaidOld = "";
			if (oaidInfo != null) {
				oaidOld = oaidInfo.oaid;
			}
            datas.put("timeStamp", timeStamp + "");
            datas.put("oaid", oaidOld);
			datas.put("qyid", deviceId);
			ErrorReporter.report(new Exception("OAID-CALLBACK-START"), "OAID-CALLBACK-START", datas);
			final String finalOaidOld = oaidOld;
            final OaidInfo callbackInfo = new OaidInfo();
            // The listener is stored on callbackInfo, so it travels with the info that
            // saveOaidInfo() merges.
            callbackInfo.sdkListener = new OaidSdkListener(new OaidSdkListener.ResultCallback() {
                @Override
				public void onOaidResult(boolean isSupport, boolean isLimit, boolean isYyb, String oaid, String vaid, String aaid) {
                    callbackInfo.isSupport = isSupport;
					callbackInfo.oaid = oaid;
                    callbackInfo.vaid = vaid;
                    callbackInfo.aaid = aaid;
					long currentTime = System.currentTimeMillis();
                    callbackInfo.timestamp = currentTime;
					callbackInfo.appInfo = OaidInfo.getAppInfo(OaidManager.this.context);
                    OaidManager2.setSupportRequestPermission(isYyb);
					Map<String, String> datas = new HashMap<>();
                    datas.put("isSupport", isSupport + "");
                    datas.put("isLimit", isLimit + "");
                    datas.put("isSupportRequestOAIDPermission", isYyb + "");
                    datas.put("oaid", oaid);
                    datas.put("vaid", vaid);
					datas.put("aaid", aaid);
					datas.put("timeStamp", currentTime + "");
					// Measured from timeStamp, which is taken before start(). Example: started at
					// 1000 and answered at 1350 gives 350.
					datas.put("cost_time", (currentTime - timeStamp) + "");
					datas.put("qyid", deviceId);
					datas.put("oaid_init_status", OaidManager2.getSdkStatus() + "");
					datas.put("callback_oaid", TextUtils.isEmpty(callbackInfo.oaid) ? "fail" : "success");
					datas.put("factory", DeviceInfo.urlEncodeUtf8(Build.MANUFACTURER));
					datas.put("bran", DeviceInfo.urlEncodeUtf8(Build.BRAND));
					boolean isFrist = DeviceUtil2.isFirstLaunch(context);
					datas.put("isFirst", isFrist ? "1" : "2");
					datas.put("process", PrivacyApi.getProcessName(context));
					// 0 when the old and new OAID are both empty; 1 when both are non-empty and
					// equal; 2 otherwise, so one empty and one set counts as different. Example:
					// old "" and new "abc" gives 2, reported as oaid_value_diff.
					int oaidNullStatus = TextUtils.isEmpty(finalOaidOld) && TextUtils.isEmpty(oaid) ? 0 : (!TextUtils.isEmpty(finalOaidOld) && !TextUtils.isEmpty(oaid) && finalOaidOld.equals(oaid) ? 1 : 2);
					datas.put("oaid_value_status", oaidNullStatus == 0 ? "oaid_value_empty" : (oaidNullStatus == 1 ? "oaid_value_same" : "oaid_value_diff"));
					// Failure here means empty or listed in INVALID_OAIDS, while callback_oaid
					// above only checks for emptiness.
					if (TextUtils.isEmpty(callbackInfo.oaid) || INVALID_OAIDS.contains(callbackInfo.oaid)) {
						ErrorReporter.report(new Exception("OAID-CALLBACK-END-FAIL"), "OAID-CALLBACK-END-FAIL", datas);
					} else {
						ErrorReporter.report(new Exception("OAID-CALLBACK-END-SUCCESS"), "OAID-CALLBACK-END-SUCCESS", datas);
					}
					// The first-launch flag is read above and cleared here, so later answers
					// report isFirst as 2.
					if (isFrist) {
						DeviceUtil2.setFirstLaunchDone(context);
					}
					// Saved before the notifications below, so StateNotifier and DeviceIdProcessor
					// run after oaidInfo holds the merged value.
					saveOaidInfo(OaidManager.this.context, callbackInfo, "1");
					if (DeviceInfo.isHuaweiEmui()) {
						Map<String, String> datas2 = new HashMap<>();
						datas2.put("oaid", oaid);
						ErrorReporter.report(new Exception("HW-OAID-FROM-SDK"), "HW-OAID-FROM-SDK", datas2);
					}
					if (DebugLog.isDebug()) {
						long costTime = currentTime - timeStamp;
						DebugLog.i("QyContext_BELTERA_DeviceId", "onIdsResponse, cost_time:" + costTime);
					}
					// Only the main process notifies observers; other processes still persist
					// through saveOaidInfo() above.
					if (FileUtil.isMainProcess(context)) {
						StateNotifier.getInstance().update(!TextUtils.isEmpty(oaid), oaid);
						DebugLog.i("QyContext_BELTERA_DeviceId", "onIdsResponse, oaid:", oaid, " success:", Boolean.valueOf(!TextUtils.isEmpty(oaid)));
						if (DeviceInfo.isHonor()) {
							OaidRegistry.getInstance().setSdkOaid(context, oaid);
						}
						// onOaidReady fires only for a usable OAID, whereas StateNotifier above
						// only checks for emptiness.
						if (!TextUtils.isEmpty(callbackInfo.oaid) && !INVALID_OAIDS.contains(callbackInfo.oaid)) {
							DeviceIdProcessor.getInstance().onOaidReady(context);
						}
					} else {
						DebugLog.e("QyContext_BELTERA_DeviceId", "onIdsResponse, No Main Process");
					}
					if (DebugLog.isDebug()) {
                        DebugLog.i("QyContext_BELTERA_DeviceId", "oaid response, isLimitted:" + isLimit + " isSupportRequestOAIDPermission:" +isYyb);
                    }
                }
            }).start(context);
			// Set right after start() so the 60-second save has a timestamp and appInfo even if
			// the SDK never calls back; a callback that arrives later overwrites both.
			callbackInfo.timestamp = System.currentTimeMillis();
			callbackInfo.appInfo = OaidInfo.getAppInfo(this.context);
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					saveOaidInfo(context, callbackInfo, "3");
				}
			}, 60000L);
            Map<String, String> datas2 = OaidManager2.buildParams(context, "0");
            ErrorReporter.report(new Exception("OAID-CERT-STATUS"), "OAID-CERT-STATUS", datas2);
        }
    }

    /**
     * Runs only where isHuaweiEmui() or isHonor() holds. It binds the identifier service in the
     * package from DeviceInfo.getHuaweiHwidPackage(). The answer arrives in huaweiConnection,
     * which saves it with source "2" and unbinds.
     */
    private void initHuaweiOaid() {
        if (context != null) {
            if (DeviceInfo.isHuaweiEmui() || DeviceInfo.isHonor()) {
                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff initHuaweiOaid continue");
                }
                Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage(DeviceInfo.getHuaweiHwidPackage(context));
                try {
                    context.bindService(intent, huaweiConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff initHuaweiOaid return");
                }
            }
        }
    }

    /**
     * Runs only where isHonor() holds. A non-empty OAID from Settings.Global goes only to
     * OaidRegistry, and only in the main process; it is not merged into oaidInfo. An empty value
     * falls back to binding the vendor service, whose answer hiHonorConnection saves with source
     * "4".
     */
    private void initHiHonorOaid() {
        if (context != null) {
            if (DeviceInfo.isHonor()) {
                boolean isLimit = Boolean.parseBoolean(Settings.Secure.getString(
                        context.getContentResolver(), LIMIT_STATE_KEY));
                String oaid = Settings.Global.getString(
                        context.getContentResolver(), OAID_KEY);
                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff initHiHonorOaid global: oaid=" + oaid, " isLimit=" + isLimit);
                }
                if (!TextUtils.isEmpty(oaid)) {
                    if (FileUtil.isMainProcess(context)) {
                        OaidRegistry.getInstance().setHihonorOaid(context, oaid);
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff initHiHonorOaid continue");
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.hihonor.id.HnOaIdService");
                    intent.setPackage("com.hihonor.id");
                    try {
                        context.bindService(intent, hiHonorConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff initHiHonorOaid return");
                }
            }
        }
    }

    /**
     * Common sink for every source. from is "1" for the SDK, "2" for huaweiConnection, "3" for the
     * timer and "4" for hiHonorConnection, and it appears only in logs. It mutates oaidInfo1,
     * merges it into oaidInfo and persists the result.
     */
    private void saveOaidInfo(final Context context, final OaidInfo oaidInfo1, String from) {
        String realValue = oaidInfo1.oaid;
        // && binds tighter than ||, so oaidClose is sent when the new OAID is invalid, or when it
        // is empty while a non-empty one is stored. An empty new value with nothing stored sends
        // nothing.
        if (!TextUtils.isEmpty(realValue) && INVALID_OAIDS.contains(oaidInfo1.oaid) || TextUtils.isEmpty(oaidInfo1.oaid) && oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
            PingbackSender.send("oaidClose", new HashMap<>());
        }
        // An empty or invalid new OAID takes the stored one, otherwise becomes "", so a stored
        // valid OAID is never erased. Example: stored "abc", new "" gives oaidInfo1.oaid = "abc".
        // realValue keeps the raw value for the log.
        if (!TextUtils.isEmpty(oaidInfo1.oaid) && INVALID_OAIDS.contains(oaidInfo1.oaid) || TextUtils.isEmpty(oaidInfo1.oaid)) {
            if (oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
                oaidInfo1.oaid = oaidInfo.oaid;
            } else {
                oaidInfo1.oaid = "";
            }
        }
        if (oaidInfo == null) {
            oaidInfo = new OaidInfo();
        }
        oaidInfo.update(oaidInfo1);
        // Serialized after the merge, so the saved text holds the combined fields. On the main
        // thread the disk write goes to ExecutorUtil's executor; on other threads it runs inline.
        final String content = oaidInfo.toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil2.saveOaid(context, content);
                    if (DebugLog.isDebug()) {
                        DebugLog.i("QyContext_BELTERA_DeviceId", "saveOaid in sub thread.");
                    }
                }
            });
        } else {
            DeviceUtil2.saveOaid(context, content);
        }

        // Set even when the OAID ends up empty, so obtainOaid() stops querying the service after
        // any save.
        oaidReady = true;

        OaidCallback oaidCallback = null;
        if (callbackRef != null) oaidCallback = callbackRef.get();
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#mOaidCallback:" + oaidCallback, " from:", from);
        }
        // Called synchronously on the delivering thread, before the DeviceIdProcessor retry below.
        if (oaidCallback != null) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#mOaidCallback.onOaidInfoReady start, from:", from);
            oaidCallback.onOaidInfoReady(oaidInfo);
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#mOaidCallback.onOaidInfoReady end, from:", from);
        }
        boolean realToast = false;
        // Checks the merged value, so a timer save with no SDK answer but a cached OAID still
        // triggers a retry.
        if (!TextUtils.isEmpty(oaidInfo.oaid)) {
            DeviceIdProcessor.getInstance().retry(context);
            realToast = true;
        }
        if (DebugLog.isDebug()) {
            String toastText = "OAID, 实时值:" + realValue + " 当前值:" + oaidInfo.oaid +  " from:" + from + " thread:" + Thread.currentThread();
            DebugLog.i("QyContext_BELTERA_DeviceId", "saveOaidInfo#mOaidInfo:" + oaidInfo.toString(), " mOaidCallback:", oaidCallback, " retry:", Boolean.valueOf(realToast), " toastText:", toastText);
        }
    }

    /**
     * Single-shot connection. It reads the OAID synchronously over OpenDeviceIdentifierService and
     * saves it with source "2". It always unbinds afterwards, even when the try block fails.
     */
    private ServiceConnection huaweiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                OpenDeviceIdentifierService openDeviceIdentifierService = OpenDeviceIdentifierService.Stub.asInterface(binder);
                String oaid = openDeviceIdentifierService.getOaid();
                openDeviceIdentifierService.isOaidTrackLimited();
                OaidInfo oaidInfo1 = new OaidInfo();
                oaidInfo1.oaid = oaid;
                oaidInfo1.timestamp = System.currentTimeMillis();
                oaidInfo1.appInfo = OaidInfo.getAppInfo(context);
                saveOaidInfo(context, oaidInfo1, "2");
                Map<String, String> datas = new HashMap<>();
                datas.put("oaid", oaid);
                ErrorReporter.report(new Exception("HW-OAID-FROM-SERVICE"), "HW-OAID-FROM-SERVICE", datas);
                // The registry gets this value only on devices where isHonor() holds and only in
                // the main process.
                if (DeviceInfo.isHonor() && FileUtil.isMainProcess(context)) {
                    OaidRegistry.getInstance().setHuaweiOaid(context, oaid);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Unbinds on every connect, so the system keeps no lasting binding and each initOaid()
            // round binds anew.
            disconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void disconnect() {
            if (context != null) {
                try {
                    context.unbindService(this);
                    if (DebugLog.isDebug()) {
                        DebugLog.w("QyContext_BELTERA_DeviceId", "mHuaweiServiceConnection disconnect");
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    };

    /**
     * Requests the OAID and the limit state through asynchronous IOAIDCallBack stubs, then unbinds
     * right after issuing both requests. Results come back only through handleResult().
     */
    private ServiceConnection hiHonorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                final IOAIDService oaidService = IOAIDService.Stub.asInterface(service);
                oaidService.getOAID(new IOAIDCallBack.Stub() {
                    // Empty because only handleResult() carries data for this use.
                    @Override
                    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
                    }

                    @Override
                    public void handleResult(int code, Bundle bundle) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff hiHonor handleResult_oaid:", code, " ", bundle);
                        }
                        // Code 0 with a bundle is treated as success; any other code is only
                        // logged.
                        if (code == 0 && bundle != null) {
                            String oaid = bundle.getString("oa_id_flag");
                            if (DebugLog.isDebug()) {
                                DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff hiHonor oaid:", oaid);
                            }
                            OaidInfo oaidInfo1 = new OaidInfo();
                            oaidInfo1.oaid = oaid;
                            oaidInfo1.timestamp = System.currentTimeMillis();
                            oaidInfo1.appInfo = OaidInfo.getAppInfo(context);
                            // Saved like the other sources, then reported, then given to
                            // OaidRegistry in the main process.
                            saveOaidInfo(context, oaidInfo1, "4");
                            Map<String, String> datas = new HashMap<>();
                            datas.put("oaid", oaid);
                            ErrorReporter.report(new Exception("HIHONOR-OAID-FROM-SERVICE"), "HIHONOR-OAID-FROM-SERVICE", datas);
                            if (FileUtil.isMainProcess(context)) {
                                OaidRegistry.getInstance().setHihonorOaid(context, oaid);
                            }
                        }
                    }
                });
                // The limit state is only read and logged, and it never reaches oaidInfo.
                oaidService.isOAIDTrackingLimited(new IOAIDCallBack.Stub() {
                    @Override
                    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
                    }

                    @Override
                    public void handleResult(int code, Bundle bundle) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff hiHonor handleResult_isLimit:", code, " ", bundle);
                        }
                        if (code == 0 && bundle != null) {
                            boolean isLimit = bundle.getBoolean("oa_id_limit_state");
                            if (DebugLog.isDebug()) {
                                DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff hiHonor isLimit:", isLimit);
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
            }
            disconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void disconnect() {
            if (context != null) {
                try {
                    context.unbindService(this);
                    if (DebugLog.isDebug()) {
                        DebugLog.w("QyContext_BELTERA_DeviceId", "OaidDiff mHiHonorServiceConnection disconnect");
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    };

    /**
     * Returns null for empty input, malformed JSON or an object that fails isValid(), so callers
     * treat all three as an empty cache.
     */
    protected static OaidInfo parseOaidInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                OaidInfo oaidInfo = new OaidInfo(jsonObject);
                if (oaidInfo.isValid()) {
                    return oaidInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the stored text through DeviceUtil2.loadOaid(). When it parses, OaidManager2 gets the
     * listener saved with it. A missing or invalid cache returns null and leaves OaidManager2
     * untouched.
     */
    protected static OaidInfo loadCachedOaid(Context context) {
        OaidInfo oaidInfo = parseOaidInfo(DeviceUtil2.loadOaid(context));
        if (oaidInfo != null) OaidManager2.setSdkListener(oaidInfo.sdkListener);
        return oaidInfo;
    }
}
