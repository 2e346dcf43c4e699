/*
 * Sends the main-device ("mdevice"), device-protection and trusted-device requests for the
 * signed-in account, one static method per request. Each method gets the IMdeviceApi request
 * factory from PL.getHttpApi, builds a request that carries the auth cookie from
 * PassportUtil.getAuthcookie (most also carry PBModules.getEnvinfo()), attaches a callback, and
 * submits it through PL.getHttpProxy(). There are three kinds of response handling: a PCallback
 * wrapper for ICallback<Void>, a parser for the typed device queries, and inline callbacks that
 * compare the response "code" with "A00000". Methods that return a String return the request URL
 * after submission; the rest return nothing. Apart from setMdevice reading RegisterManager's
 * set-mdevice type, no method depends on another's state or call order.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.AddDeviceCallback;
import com.iqiyi.passportsdk.iface.PCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.parser.AddTrustDeviceParser;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoParser;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.utils.PBModules;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mdevice api.
 */

public class MdeviceApi {

    /**
     * The request carries only the auth cookie; PCallback bridges the JSONObject response to the
     * caller's ICallback<Void>.
     */
    public static String noticeMdevice(ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.noticeMdevice(PassportUtil.getAuthcookie());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String setMdevice(String name, String country, String city, ICallback<Void> callback) {
        // Picks "25" only when RegisterManager's set-mdevice type is exactly "1"; any other value,
        // including null, gives "24" (e.g. type "2" -> "24").
        String modify_type = "1".equals(RegisterManager.getInstance().getSetMdeviceType()) ? "25" : "24";
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.setMdevice(PassportUtil.getAuthcookie(),
                modify_type, 1, name, country, city, PBModules.getEnvinfo());
        // The only request in this class that overrides its retry count.
        request.maxRetry(1).callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String getMdeviceInfo(ICallback<MdeviceInfo> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<MdeviceInfo> request = mdeviceApi.getMdeviceInfo(PassportUtil.getAuthcookie());
        // MdeviceInfoParser turns the JSON body into an MdeviceInfo, so the callback receives the
        // typed model rather than raw JSON.
        request.parser(new MdeviceInfoParser()).callback(callback);
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String canSetMdevice(String mdeviceId, ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        // mdeviceId is sent exactly as given, with no check.
        HttpRequest<JSONObject> request = mdeviceApi.canSetMdevice(PassportUtil.getAuthcookie(), mdeviceId);
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String unBindMdevice(ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.unbindMdevice(PassportUtil.getAuthcookie(), PBModules.getEnvinfo());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String undoModifyMdevice(ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.undoModifyMdevice(PassportUtil.getAuthcookie(), PBModules.getEnvinfo());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String getOnlineDeviceInfo(ICallback<OnlineDeviceInfo> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        // The literal 1 is passed through as an extra argument; the result is parsed into an
        // OnlineDeviceInfo.
        HttpRequest<OnlineDeviceInfo> request = mdeviceApi.getOnlineDeviceInfo(PassportUtil.getAuthcookie(), 1);
        request.parser(new OnlineDeviceInfoParser()).callback(callback);
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String openLoginProtect(ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.openLoginProtect(PassportUtil.getAuthcookie(), PBModules.getEnvinfo());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    public static String closeDeviceProtect(ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.closeDeviceProtect(PassportUtil.getAuthcookie(), PBModules.getEnvinfo());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    /**
     * Reduces the response to the single "status" string of its "data" object, so the caller never
     * sees the raw JSON.
     */
    public static String getDeviceProtectStatus(final ICallback<String> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.getDeviceProtectStatus(PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                // Transport failures pass their data through to the caller unchanged.
                callback.onFailed(data);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Any code other than "A00000" fails with the "msg" value, which is null if the
                // field is absent. Example: {"code":"A00000","data":{"status":"1"}} gives
                // onSuccess("1"); {"code":"A00000"} with no data object gives onFailed(msg); a
                // missing "status" inside data gives onSuccess("").
                if (!"A00000".equals(jsonObject.optString("code"))) {
                    callback.onFailed(jsonObject.opt("msg"));
                } else {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        callback.onSuccess(data.optString("status"));
                    } else {
                        callback.onFailed(jsonObject.opt("msg"));
                    }

                }
            }
        });
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }

    /**
     * device must be non-null, because its deviceId is read before the request is built. The four
     * lock-login strings are sent unchanged, and the method returns no URL.
     */
    public static void deleteDevice(final RequestCallback requestCallback,
                                    OnlineDeviceInfo.Device device,
                                    String lockLoginStatus,
                                    String allDeviceLockLogin,
                                    String secDeviceLockLogin,
                                    String thirdDeviceLockLogin) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.deleteDevice(PassportUtil.getAuthcookie(), PBModules.getEnvinfo(), device.deviceId,
                lockLoginStatus, allDeviceLockLogin, secDeviceLockLogin, thirdDeviceLockLogin);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                // Every transport failure becomes onNetworkError; the failure data is discarded.
                requestCallback.onNetworkError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    requestCallback.onSuccess();
                } else {
                    // The server code and msg are passed on as given; optString makes a missing
                    // msg "".
                    requestCallback.onFailed(code, jsonObject.optString("msg"));
                }
            }
        });
        PL.getHttpProxy().request(request);
    }

    /**
     * Same flow and callback mapping as deleteDevice, except that the request also sends
     * device.agenttype.
     */
    public static void offlineDevice(final RequestCallback requestCallback,
                                     OnlineDeviceInfo.Device device,
                                     String lockLoginStatus,
                                     String allDeviceLockLogin,
                                     String secDeviceLockLogin,
                                     String thirdDeviceLockLogin) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.offlineDevice(PassportUtil.getAuthcookie(), PBModules.getEnvinfo(),
                device.deviceId, device.agenttype,
                lockLoginStatus, allDeviceLockLogin, secDeviceLockLogin, thirdDeviceLockLogin);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                requestCallback.onNetworkError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    requestCallback.onSuccess();
                } else {
                    requestCallback.onFailed(code, jsonObject.optString("msg"));
                }
            }
        });
        PL.getHttpProxy().request(request);
    }

    /**
     * Uses AddTrustDeviceParser rather than OnlineDeviceInfoParser, so the candidate list is
     * parsed differently from the trusted list.
     */
    public static void getOnlineDeviceForAddToTrustList(ICallback<OnlineDeviceInfo> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<OnlineDeviceInfo> request = mdeviceApi.getOnlineDeviceForAddToTrustList(PassportUtil.getAuthcookie(),
                PBModules.getEnvinfo());
        request.parser(new AddTrustDeviceParser()).callback(callback);
        PL.getHttpProxy().request(request);
    }

    public static void getTrustDevice(ICallback<OnlineDeviceInfo> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        // Carries no env info and reuses OnlineDeviceInfoParser, so the result has the same model
        // as getOnlineDeviceInfo.
        HttpRequest<OnlineDeviceInfo> request = mdeviceApi.getTrustDevice(PassportUtil.getAuthcookie());
        request.parser(new OnlineDeviceInfoParser()).callback(callback);
        PL.getHttpProxy().request(request);

    }

    public static void addDeviceToTrustList(ICallback<JSONArray> callback, String lockLoginStatus,
                                            String lockLoginDevice) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.addDeviceToTrustList(PassportUtil.getAuthcookie(),
                PBModules.getEnvinfo(), lockLoginStatus, lockLoginDevice);
        // AddDeviceCallback adapts the JSONObject response to the caller's ICallback<JSONArray>.
        request.callback(new AddDeviceCallback(callback));
        PL.getHttpProxy().request(request);
    }

    public static String setSafeDevice(String deviceId, ICallback<Void> callback) {
        IMdeviceApi mdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        // deviceId is sent before the env info, in the argument order IMdeviceApi.setSafeDevice
        // expects.
        HttpRequest<JSONObject> request = mdeviceApi.setSafeDevice(PassportUtil.getAuthcookie(), deviceId, PBModules.getEnvinfo());
        request.callback(new PCallback(callback));
        PL.getHttpProxy().request(request);
        return request.getUrl();
    }
}
