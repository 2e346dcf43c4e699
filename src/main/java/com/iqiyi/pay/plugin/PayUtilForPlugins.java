/*
 * Keeps a process-wide registry of payment orders, grouped by plugin package name, and turns a
 * WeChat payment response into a JSON message for the plugin that owns the matching order.
 * putRecord adds a record under its package key. Lookups scan every package's list and return the
 * first record whose order id equals the one given. notifyPayResponseForWX finds the record
 * through the response's extData, so extData must carry the same order id that putRecord stored.
 * It then passes the JSON to tellPluginPayResult. All shared state is the static map of
 * copy-on-write lists.
 */
package com.iqiyi.pay.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.PackageUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

@Deprecated
public class PayUtilForPlugins {
    private static final String TAG = "PayUtilForPlugins";

    /**
     * Maps plugin package name to the records registered for it, in insertion order; the initial
     * capacity is 3.
     */
    private static ConcurrentMap<String, CopyOnWriteArrayList<PayRecord>> sPluginPayOrderIds = new ConcurrentHashMap<>(3);

    /**
     * One registered order: the payment type, the order id used as the lookup key, and the owning
     * plugin package.
     */
    public static class PayRecord {
        public PayRecord(String type, String orderId, String pluginPkgName) {
            this.mType = type;
            this.mOrderId = orderId;
            this.mPluginPkgName = pluginPkgName;
        }
        public String mType;
        public String mOrderId;
        public String mPluginPkgName;
    }

    private PayUtilForPlugins() {
    }

    /**
     * 根据orderId获取插件Record，不删除
     *
     * @param orderId 相关Id
     */
    public static PayRecord getPluginPayRecord(String type, String orderId) {
        return getPluginPayRecord(type, orderId, false);
    }

    /**
     * 根据orderId获取插件
     *
     * @param isNeedRemove 是否需要移除此Record
     */
    private static PayRecord getPluginPayRecord(String type, String orderId, boolean isNeedRemove) {
        // Matching compares only the order id, so the first package and record in iteration order
        // wins when an id is registered more than once.
        CopyOnWriteArrayList<PayRecord> records;
        if (!sPluginPayOrderIds.isEmpty()) {
            for (String pkgName : sPluginPayOrderIds.keySet()) {
                records = sPluginPayOrderIds.get(pkgName);
                // Iterating a CopyOnWriteArrayList walks a snapshot, so removing the matched
                // record inside the loop does not throw ConcurrentModificationException.
                for (PayRecord record : records) {
                    if (TextUtils.equals(orderId, record.mOrderId)) {
                        if (isNeedRemove)
                            records.remove(record);
                        return record;
                    }
                }
            }
        }
        return null;
    }

    public static void notifyHostPayRecord(String orderId, String type) {
    }

    public static boolean notifyPayResponseForWX(PayResp response) {
        // SDK package builds report false without looking anything up.
        if (PackageUtil.isSdkPackage()) {
            return false;
        }

        PayRecord record = null;
        if (response != null) {
            // extData is used as the order id, so a response whose extData was not registered
            // through putRecord ends in the failure branch.
            record = getPluginPayRecord("weixin", response.extData);
        }

        if (record == null) {
            DbLog.i(TAG, "notifyPayResponse failed!");
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "pay");
            jsonObject.put("orderId", record.mOrderId);
            jsonObject.put("type", record.mType);
            JSONObject respObject = new JSONObject();
            respObject.put("errCode", response.errCode);
            respObject.put("errStr", response.errStr);
            respObject.put("transaction", response.transaction);
            respObject.put("openId", response.openId);
            respObject.put("prepayId", response.prepayId);
            respObject.put("returnKey", response.returnKey);
            respObject.put("extData", response.extData);
            jsonObject.put("payResp", respObject);
        } catch (Exception e) {
            DbLog.e(e);
        }
        tellPluginPayResult(record.mPluginPkgName, jsonObject.toString());
        return true;
    }

    private static void tellPluginPayResult(String pluginPkg, String result) {
    }

    public static void putRecord(String pluginPkgName, String type, String order) {
        // A null or empty package name or order id is only logged and nothing is stored; the type
        // may be empty.
        if (!TextUtils.isEmpty(pluginPkgName) && !TextUtils.isEmpty(order)) {
            DbLog.i(TAG, "putRecord pkgName: ", pluginPkgName, " type: ", type, " orderId: ", order);
            CopyOnWriteArrayList<PayRecord> payRecords = sPluginPayOrderIds.get(pluginPkgName);
            if (payRecords == null) {
                payRecords = new CopyOnWriteArrayList<PayRecord>();
                sPluginPayOrderIds.put(pluginPkgName, payRecords);
            }
            // Duplicate orders are appended rather than replaced.
            payRecords.add(new PayRecord(type, order, pluginPkgName));
        } else {
            DbLog.i(TAG, "put plugin record failed!");
        }
    }

    public static void notifyPayResponse(Context context, String orderId, String type, String result, Map<String, String> map){
    }
}
