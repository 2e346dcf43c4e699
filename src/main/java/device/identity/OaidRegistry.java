/*
 * Collects OAID values from three sources, HiHonor, Huawei and an SDK, into one map. When a source
 * reports for the first time, all three values are uploaded. Each setter is ignored after its
 * first call with a non-null context and reads the other two sources' current values from the map,
 * so a source that has not reported yet is sent as null.
 */
package device.identity;

import android.content.Context;

import iqid.network.IqidNetworkProcessor;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.concurrent.ConcurrentHashMap;

public class OaidRegistry {

    /**
     * The map is keyed by key_hihonor_oaid, key_huawei_oaid and key_sdk_oaid. ConcurrentHashMap
     * rejects null values, so the reported value must not be null.
     */
    private volatile ConcurrentHashMap<String, String> oaidMap = new ConcurrentHashMap<String, String>(3);
    private volatile boolean huaweiReported = false;
    private volatile boolean hihonorReported = false;
    private volatile boolean sdkReported = false;


    private OaidRegistry(){}

    public static OaidRegistry getInstance(){
        return OaidRegistry.SingletonHolder.instance;
    }


    public void setHihonorOaid(Context context, String value) {
        if(context == null){
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff setOaid(HiHonor) context is NULL");
            return;
        }
        if (hihonorReported) {
            return;
        }
        // The flag is set before the upload, so a later call is ignored even with a different
        // value; a call with a null context returns before this and does not count.
        hihonorReported = true;
        oaidMap.put("key_hihonor_oaid", value);
        String huawei = oaidMap.get("key_huawei_oaid");
        String sdk = oaidMap.get("key_sdk_oaid");
        if (DebugLog.isDebug() == true) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff setOaid(HiHonor):", oaidMap);
        }
        IqidNetworkProcessor.getInstance().uploadOaidChangeAsync(context, value, huawei, sdk );
    }

    public void setHuaweiOaid(Context context, String value) {
        if(context == null){
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff setOaid(Huawei) context is NULL");
            return;
        }
        if (huaweiReported) {
            return;
        }

        huaweiReported = true;
        oaidMap.put("key_huawei_oaid", value);
        String hihonor = oaidMap.get("key_hihonor_oaid");
        String sdk = oaidMap.get("key_sdk_oaid");
        if (DebugLog.isDebug() == true) {
            DebugLog.i("QyContext_BELTERA_DeviceId","OaidDiff setOaid(Huawei):", oaidMap);
        }
        // For example, if Huawei reports A first, the upload gets (null, A, null); if the SDK
        // later reports B, it gets (null, A, B). In all three setters the argument order is
        // HiHonor, Huawei, SDK.
        IqidNetworkProcessor.getInstance().uploadOaidChangeAsync(context, hihonor, value, sdk);
    }

    public void setSdkOaid(Context context, String value) {
        if(context == null){
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff setOaid(Sdk) context is NULL");
            return;
        }
        if (sdkReported) {
            return;
        }

        sdkReported = true;
        oaidMap.put("key_sdk_oaid", value);
        String huawei = oaidMap.get("key_huawei_oaid");
        String hihonor = oaidMap.get("key_hihonor_oaid");
        if (DebugLog.isDebug() == true) {
            DebugLog.i("QyContext_BELTERA_DeviceId","OaidDiff setOaid(Sdk):", oaidMap);
        }
        IqidNetworkProcessor.getInstance().uploadOaidChangeAsync(context, hihonor, huawei, value);
    }

    private static class SingletonHolder {
        private static volatile OaidRegistry instance = new OaidRegistry();
    }
}
