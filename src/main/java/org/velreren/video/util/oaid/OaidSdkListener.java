/*
 * Bridges the MSA identifier SDK to a ResultCallback: the constructor loads the native library
 * through OaidManager2, and start or getIds init the certificate once per process, then call
 * InitSdk with this object as listener. The returned code is stored with
 * OaidManager2.setSdkStatus. For the codes labelled as errors, onSupport is called at once with a
 * fresh IdSupplierImpl; for the two INIT_INFO codes the SDK is left to deliver the result.
 * onSupport forwards support, limit, permission support and the OAID, with empty advertising id
 * and uuid.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import device.identity.CertificateUrlBuilder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class OaidSdkListener implements IIdentifierListener {
    /**
     * These three static flags go unchanged into InitSdk as its third to fifth arguments.
     */
    private static boolean defaultEnabled = true;
    private static boolean forceInit = false;
    private static boolean useSecureMode = false;
    /**
     * Per-instance, unlike the static flags; passed as InitSdk's second argument.
     */
    public boolean allowOfflineInit = true;
    /**
     * Holds InitCert's result; once true, initCert skips reloading, while false or a throw leaves
     * it false so the next call retries.
     */
    private static boolean certLoaded;
    public interface ResultCallback {
        void onOaidResult(boolean supported, boolean limited, boolean supportRequestPermission, String oaid, String advertising_id, String uuid);
    }

    private ResultCallback listener;

    public OaidSdkListener(ResultCallback listener) {
        this.listener = listener;
        OaidManager2.loadLibrary();
    }

    public static boolean initCert(Context context) {
        OaidManager2.checkSwitcher();
        if (OaidManager2.disableOaidSdk) {
            if (DebugLog.isDebug()) {
                DebugLog.e("QyContext_BELTERA_DeviceId", "initCert forbid");
            }
            return false;
        }
        if (!certLoaded) {
            long time = System.currentTimeMillis();
            String certificateContent = CertificateUrlBuilder.loadCertificate(context);
            long time2 = System.currentTimeMillis();
            long time3;
            try {
                certLoaded = MdidSdkHelper.InitCert(context, certificateContent);
                time3 = System.currentTimeMillis();
            } catch (Throwable e) {
                // A throw leaves certLoaded unchanged; time3 here only feeds the debug log.
                time3 = 0;
                ExceptionUtils.printStackTrace(e);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "initCert:",
                        certLoaded, " , certContent:", certificateContent,
                        " load_time:", "" + (time2 - time),
                        " cost_time:", "" + (time3 - time2));
            }
        }
        return certLoaded;
    }

    /** Starts the fetch of the ids and gives back this listener, which the result reaches. */
    public OaidSdkListener start(Context context) {
        getIds(context);
        return this;
    }

    public int getIds(Context cxt) {
        if(DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidGetter#getIds start");
        }
        // InitSdk runs whatever initCert returns.
        initCert(cxt);
        long time = System.currentTimeMillis();
        int errorcode = MdidSdkHelper.InitSdk(cxt, allowOfflineInit, defaultEnabled, forceInit, useSecureMode, this);
        // Stored before branching, so getSdkStatus reports the raw code even for values that map
        // to "unkown".
        OaidManager2.setSdkStatus(errorcode);
        time = System.currentTimeMillis() - time;
        String result = null;
        // Each error branch hands this freshly made supplier to onSupport, so the callback still
        // fires once for those codes.
        IdSupplier idSupplier = new IdSupplierImpl();
        if (errorcode == 1008612) {
            onSupport(idSupplier);
            result = "INIT_ERROR_DEVICE_NOSUPPORT";
        } else if (errorcode == 1008613) {
            onSupport(idSupplier);
            result = "INIT_ERROR_LOAD_CONFIGFILE";
        } else if (errorcode == 1008611) {
            onSupport(idSupplier);
            result = "INIT_ERROR_MANUFACTURER_NOSUPPORT";
        } else if (errorcode == 1008616) {
            onSupport(idSupplier);
            result = "INIT_ERROR_CERT_ERROR";
        } else if (errorcode == 1008615) {
            onSupport(idSupplier);
            result = "INIT_ERROR_SDK_CALL_ERROR";
        } else if (errorcode == 1008614) {
            //getDeviceIds callback later
            result = "INIT_INFO_RESULT_DELAY";
        } else if (errorcode == 1008610) {
            //getDeviceIds callback soon
            result = "INIT_INFO_RESULT_OK";
        } else {
            result = "unkown";
        }
        Log.i(this.getClass().getSimpleName(), "getIds value:" + errorcode + " msg:" + result + " cost_time:" + time);
        return errorcode;
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        IdSupplier supplier = _supplier;
        // A null supplier drops the result without calling the callback.
        if (supplier == null) {
            return;
        }
        if (listener != null) {
            final boolean supported = supplier.isSupported();
            final boolean limited = supplier.isLimited();
            final boolean supportRequestPermission = supplier.isSupportRequestOAIDPermission();
            final String  oaid = supplier.getOAID();
            // Only the OAID is read from the supplier; note the callback takes the OAID, then the
            // advertising id, then the uuid.
            final String  uuid = "";
            final String  adid = "";
            listener.onOaidResult(supported, limited, supportRequestPermission, oaid, adid, uuid);
        }
    }

}
