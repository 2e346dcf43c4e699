/*
 * Fetches overlay coupon data for a list of interface codes, parses it into CouponData objects and
 * caches them in a static memory map and in preferences under "COUPONSDATA" plus the code.
 * requestCoupons sends one asynchronous request, and parseResponse walks the response through
 * parseCouponArray, parseInterfaceData and parseCoupon. The request callback then tells each
 * registered CouponCallback whether its code is now in the memory map. Callers either register a
 * callback and fetch, or read with getCachedCoupons, which also falls back to the stored JSON and
 * checks the validity date. All state is static and shared by every caller.
 */
package app.throttle;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.FeatureGuard;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import prefs.PreferenceStore;
import player.module.AppInfoHolder;

/**
 * 浮层组件业务类
 * 含优惠券、红包浮层
 */
public class CouponsManager {
    static String TAG = "FloatADUtil";

    /**
     * Notified per interface code after a request completes; the manager keeps only weak
     * references, so the caller must hold the callback itself.
     */
    public interface CouponCallback {

        void onSuccess(String type);

        void onFailed(String type, String errorCode);

        void onNetworkError();
    }

    /**
     * Latest successfully parsed coupon per interface code: a later valid response replaces an
     * entry, an unparsable one leaves the old entry in place, and this class drops entries only in
     * removeCoupons and clearAllCoupons, not on expiry.
     */
    public static Map<String, CouponData> couponsCache = new HashMap<>(2);

    // 存放callback的弱引用
    private static Map<String, WeakReference<CouponCallback>> callbacks = new HashMap<String, WeakReference<CouponCallback>>();

    /**
     * True from sending a request until either response path runs, which limits the manager to one
     * request at a time.
     */
    private static boolean fetching = false;

    /**
     * 调用接口请求数据。异步
     */
    public static void fetchAllCoupons() {
        // Joins five interface codes with commas; the same string is sent with the request and
        // later split to find the callbacks to notify.
        String interfaceCodes = new StringBuilder(AppInfoHolder.instance.getFetchInterfaceCode())
                .append(',').append(AppInfoHolder.instance.getInterfaceCode())
                .append(',').append("972b20e04e6c53ee")
                .append(',').append("802fbf5f113ed7f5")
                .append(',').append("842a99eb1db94704")
                .toString();
        requestCoupons(interfaceCodes);
    }

    public static void requestCoupons(final String interfaceCodes) {
        // A call made while another request is pending returns at once and is not queued, so its
        // codes are notified only if they were also in the pending request.
        if (fetching) return;
        fetching = true;
        // 发网络请求
        final IfaceCouponsTask task = new IfaceCouponsTask();
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int id, Object object) {
                // Cleared before anything else, so an empty body or a failed parse still lets the
                // next request go out; a null or empty body notifies no callbacks at all.
                fetching = false;
                if (task != null && object != null && !TextUtils.isEmpty((String) object)) {//当一个请求发起之后状态置为true，请求返回之后状态置为false

                    DebugLog.i(TAG, "fetchCouponsDataFromNetwork success code: " + id + " response: " + object);
                    // 解析数据
                    parseResponse((String) object, interfaceCodes, true);

                    String[] intefCodes = interfaceCodes.split(",");

                    for (String intefCode : intefCodes) {
                        // 如果有回调，执行。
                        WeakReference<CouponCallback> weakCallback = getCallback(intefCode);
                        CouponCallback couponCallback = null != weakCallback ? weakCallback.get() : null;
                        if (null != couponCallback) {
                            // This checks the memory map, so a code missing from this response but
                            // cached by an earlier fetch still reports success.
                            if (couponsCache.containsKey(intefCode)) {
                                DebugLog.i(TAG, "fetchCouponsDataFromNetwork success interfaceCode: " + intefCode);
                                couponCallback.onSuccess(intefCode);
                            } else {
                                // onFailed gets neither a type nor an error code here.
                                couponCallback.onFailed(null, null);
                                DebugLog.i(TAG, "fetchCouponsDataFromNetwork failed interfaceCode: " + intefCode);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFail(int reqtype, Object obj) {
                fetching = false;
                // network error
                String[] intefCodes = interfaceCodes.split(",");
                // Each code in the request that has a live callback gets onNetworkError, whatever
                // the failure reason.
                for (String intefCode : intefCodes) {
                    // 如果有回调，执行。
                    WeakReference<CouponCallback> weakCallback = getCallback(intefCode);
                    CouponCallback couponCallback = null != weakCallback ? weakCallback.get() : null;
                    if (null != couponCallback) {
                        DebugLog.i(TAG, "fetchCouponsDataFromNetwork onNetworkError interfaceCode: " + intefCode + " reason = " + obj);
                        couponCallback.onNetworkError();
                    }
                }
            }
        };

        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, task, callback, interfaceCodes);
    }

    /**
     * 调用接口请求数据。只支持单个接口。异步
     *
     * @param interfaceCode 接口编码。
     */
    public static CouponData fetchCouponsData(String interfaceCode) {

        // When FeatureGuard is enabled, no coupon is returned and no request is sent.
        if (FeatureGuard.isEnabled()) {
            return null;
        }
        DebugLog.i(TAG, "fetchCouponsData. type: ", interfaceCode);

        // A memory hit is returned without checking its validity date, unlike getCachedCoupons; on
        // a miss a request starts, and the result reaches only registered callbacks.
        if (couponsCache.containsKey(interfaceCode)) {
            return couponsCache.get(interfaceCode);
        } else {
            requestCoupons(interfaceCode);
            return null;
        }
    }

    /**
     * 本地缓存数据中取。
     *
     * @param interfaceCode 接口编码。
     */
    public static CouponData getCachedCoupons(String interfaceCode) {

        if (FeatureGuard.isEnabled()) {
            return null;
        }
        DebugLog.log(TAG, TAG, "getCacheData. type: ", interfaceCode);

        // Unlike fetchCouponsData, this never sends a request, and it returns a coupon only while
        // its validity date lies ahead.
        CouponData cacheCoupon = loadCachedCoupons(interfaceCode);
        if (cacheCoupon != null) {
            return cacheCoupon;
        } else {
            return null;
        }
    }

    private static WeakReference<CouponCallback> getCallback(String interfaceCode) {
        return callbacks.get(interfaceCode);
    }

    /**
     * 从内存和磁盘读。
     *
     * @param interfaceCode 接口编码。
     */
    private static CouponData loadCachedCoupons(String interfaceCode) {
        Calendar now = Calendar.getInstance();

        CouponData memoryCoupon = couponsCache.get(interfaceCode);
        // A memory entry counts only if its validity date is set and still in the future;
        // otherwise the stored copy is tried.
        if (memoryCoupon != null && memoryCoupon.getValidDate() != null) {
            // 如果当前时间在有效期里面
            if (now.getTime().before(memoryCoupon.getValidDate()))
                return memoryCoupon;
        }

        CouponData cacheCoupon = null;
        // Preferences hold the raw response item, including its interfaceData wrapper, as written
        // by saveCoupon.
        String jsonStr = PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA" + interfaceCode, "");
        if (!StringUtils2.isEmpty(jsonStr)) {
            try {
                JSONObject jsonCoupons = new JSONObject(jsonStr);
                // Reparsing computes a new validity date from now: with validPeriod 1 that is the
                // next midnight and the check below passes, while with 0 it is today's midnight
                // and the copy is rejected. A copy parsed from disk is not put back into the
                // memory map.
                cacheCoupon = parseInterfaceData(jsonCoupons, interfaceCode);
            } catch (JSONException e1) {
                // A corrupt stored string is only logged and treated as no cached coupon.
                e1.printStackTrace();
            }
        }

        if (cacheCoupon != null) {
            // 如果当前时间在有效期里面
            if (now.getTime().before(cacheCoupon.getValidDate())) {
                return cacheCoupon;
            }
        }
        return null;
    }

    /**
     * Only the first entry of covers is used; a missing covers array, first cover or detail object
     * yields null.
     */
    private static CouponData parseCoupon(JSONObject couponData, String respCode, String interfaceCode) {
        if (couponData == null) {
            return null;
        }

        int validPeriod = couponData.optInt("validPeriod", 1);
        String strategyCode = couponData.optString("strategyCode");
        JSONArray coversObject = couponData.optJSONArray("covers");
        if (coversObject == null || coversObject.length() == 0) {
            return null;
        }
        JSONObject coverObject = coversObject.optJSONObject(0);
        if (coverObject == null) {
            return null;
        }

        String coverCode = coverObject.optString("code");
        JSONObject detail = coverObject.optJSONObject("detail");
        if (detail == null) {
            return null;
        }
        JSONObject linkType = detail.optJSONObject("linkType");
        // A missing status becomes "0", because optInt defaults to zero.
        String sendRedPacketStatus = String.valueOf(coverObject.optInt("sendRedPacketStatus"));
        DebugLog.i(TAG, "handleOneDataParse coverCode: " + coverCode + " sendRedPacketStatus: " + sendRedPacketStatus);

        CouponData coupon = new CouponData();
        coupon.setJsonReader(new JsonPathReader(detail));

        coupon.setRespCode(respCode);
        coupon.setCouponsInterfaceCode(interfaceCode);
        coupon.setStrategyCode(strategyCode);
        coupon.setCoverCode(coverCode);
        coupon.setText(detail.optString("text"));
        // A non-empty topicon replaces the text read just above.
        String topIcon = detail.optString("topicon");
        if (!StringUtils2.isEmpty(topIcon)) {
            coupon.setText(topIcon);
        }
        coupon.setText1(detail.optString("text1"));
        coupon.setImgUrl(detail.optString("imgUrl"));
        coupon.setImgUrl2(detail.optString("imgUrl2"));
        coupon.setFc(coverObject.optString("fc"));
        coupon.setFv(coverObject.optString("fv"));
        coupon.setSendRedPacketStatus(sendRedPacketStatus);

        // With a linkType object, the link fields come from it; without one they come from detail,
        // and url, type and marketExtendContent are left unset, so type stays 0.
        if (linkType != null) {
            coupon.setUrl(linkType.optString("url"));
            coupon.setType(linkType.optInt("type", 0));
            coupon.setCashierType(linkType.optString("pelteTroType"));
            coupon.setPelteTroType(linkType.optString("cashierType"));
            coupon.setAmount(defaultVipProduct(linkType.optString("vipProduct")));
            coupon.setVipPayAutoRenew(defaultAutoRenew(linkType.optString("autoRenew")));
            coupon.marketExtendContent = linkType.optString("marketExtendContent");
        } else {
            coupon.setVipPayAutoRenew(defaultAutoRenew(detail.optString("autoRenew")));
            coupon.setAmount(defaultVipProduct(detail.optString("vipProduct")));
            coupon.setPelteTroType(detail.optString("cashierType"));
            coupon.setCashierType(detail.optString("pelteTroType"));
        }


        // 计算有效周期。
        Calendar now = Calendar.getInstance();
        // Validity ends at hour zero validPeriod days ahead: at 15:30 with the default 1, adding a
        // day and zeroing hour and minute gives 00:00 tomorrow, though seconds and milliseconds
        // are kept.
        now.add(Calendar.DATE, validPeriod);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);

        coupon.setValidDate(now.getTime());

        return coupon;
    }

    /**
     * Accepts an item only if interfaceData.respCode equals "A00000"; respData is then parsed, and
     * that code is copied into the coupon.
     */
    private static CouponData parseInterfaceData(JSONObject data, String interfaceCode) {
        JSONObject interfaceObject = data.optJSONObject("interfaceData");
        if (interfaceObject != null) {
            String respCode = interfaceObject.optString("respCode");
            if (!TextUtils.equals("A00000", respCode)) {
                return null;
            }
            JSONObject respData = interfaceObject.optJSONObject("respData");
            return parseCoupon(respData, respCode, interfaceCode);
        } else {
            return null;
        }
    }

    /**
     * 解析网络返回数据
     *
     * @param response      解析前的数据
     * @param interfaceCode 接口编码
     */
    public static void parseResponse(String response, String interfaceCode, boolean updateCache) {
        DebugLog.i(TAG, "parseData === : ", interfaceCode, ".  ", response);

        try {
            // Only this constructor can throw JSONException here, so a malformed body is logged
            // and leaves both caches unchanged.
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");

            // The whole response is ignored unless its code equals "A00000" and data is a
            // non-empty array.
            if (!TextUtils.equals("A00000", code)) {
                return;
            }

            JSONArray dataList = jsonObject.optJSONArray("data");
            if (dataList == null || dataList.length() == 0) {
                return;
            }

            parseCouponArray(dataList, true);

        } catch (JSONException e) {
            String errorMsg = e.getMessage();
            DebugLog.i("PLAY_COUPONS", TAG, "; parse err =", errorMsg);
        }
    }

    private static void parseCouponArray(JSONArray dataList, boolean updateCache) {
        if (dataList == null || dataList.length() == 0) {
            return;
        }
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject couponData = dataList.optJSONObject(i);
            // Items that are not objects or lack an interfaceCode are skipped; if two items share
            // a code, the later valid one wins.
            if (couponData == null || TextUtils.isEmpty(couponData.optString("interfaceCode"))) {
                continue;
            }
            String interfaceCode = couponData.optString("interfaceCode");
            CouponData coupon = parseInterfaceData(couponData, interfaceCode);
            // An item that fails to parse is neither saved nor removed, so any older cached coupon
            // for that code stays.
            if (coupon != null) {
                // 做一个缓存
                saveCoupon(couponData, interfaceCode, interfaceCode, updateCache);
                // 返回数据
                couponsCache.put(interfaceCode, coupon);
            }
        }
    }

    public static void removeCallback(String interfaceCode) {
        callbacks.remove(interfaceCode);
    }

    public static void removeCoupons(String interfaceCode) {
        couponsCache.remove(interfaceCode);
        PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + interfaceCode);
    }

    /**
     * Clears the memory and stored copies for three codes: the app's interface code, its clear
     * interface code and one fixed code.
     */
    public static void clearAllCoupons() {
        couponsCache.remove(AppInfoHolder.instance.getInterfaceCode());
        PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + AppInfoHolder.instance.getInterfaceCode());
        couponsCache.remove(AppInfoHolder.instance.getClearInterfaceCode());
        PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + AppInfoHolder.instance.getClearInterfaceCode());
        couponsCache.remove("972b20e04e6c53ee");
        PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + "972b20e04e6c53ee");
    }

    /**
     * Writes the raw item under loginKey when updateCache is set and the text is non-empty. The
     * comparison with the stored value runs only when key and loginKey differ, and
     * parseCouponArray passes the same code for both, so each parsed item is rewritten.
     */
    private static void saveCoupon(JSONObject couponData, String key, String loginKey, boolean updateCache) {
        if (updateCache) {
            String couponStr = couponData.toString();
            // 如果存在数据，并且不一样才写数据。
            boolean isSame = false;
            if (!StringUtils2.equals(key, loginKey)) {
                String oldData = PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA" + key, "");
                isSame = TextUtils.equals(oldData, couponStr);
            }
            if (!StringUtils2.isEmpty(couponStr) && !isSame) {
                PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("COUPONSDATA" + loginKey, couponStr);
            }
        }
    }


    /**
     * 注册回调函数。
     *
     * @param interfaceCode 接口编码
     */
    public static void registerCallback(String interfaceCode, CouponCallback callback) {
        // One callback per code: registering again replaces the earlier one, and the entry stays
        // until removeCallback even after its referent is collected.
        callbacks.put(interfaceCode, new WeakReference<CouponCallback>(callback));
    }

    /**
     * An empty or null value becomes "3"; anything else passes through unchanged.
     */
    public static String defaultAutoRenew(String autoRenewStr) {
        return TextUtils.isEmpty(autoRenewStr) ? "3" : autoRenewStr;
    }

    /**
     * An empty or null value becomes "12"; anything else is kept.
     */
    public static String defaultVipProduct(String vipProductStr) {
        return TextUtils.isEmpty(vipProductStr) ? "12" : vipProductStr;
    }
}
