package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.json.JSONObject;

/**
 * The passport's device requests (the main device, online and trusted devices, login
 * protection), built by PL.getHttpApi from the annotations.
 */
public interface IMdeviceApi {

    String DEV = "https://passport.vendor.example/apis/dev/";

    @Method(HttpRequest.POST)
    @Url(DEV + "notice_master_device.action")
    HttpRequest<JSONObject> noticeMdevice(@Param("authcookie") String authcookie);

    @Method(HttpRequest.POST)
    @Url(DEV + "set_master_device.action")
    HttpRequest<JSONObject> setMdevice(@Param("authcookie") String authcookie, @Param("modify_type") String modifyType,
                                       @Param("v") int v, @Param("device_name") String name,
                                       @Param("country") String country, @Param("city") String city,
                                       @Param("envinfo") String envinfo);

    @Url(DEV + "get_master_device.action")
    HttpRequest<MdeviceInfo> getMdeviceInfo(@Param("authcookie") String authcookie);

    @Url(DEV + "can_set_master_device.action")
    HttpRequest<JSONObject> canSetMdevice(@Param("authcookie") String authcookie, @Param("device_id") String mdeviceId);

    @Method(HttpRequest.POST)
    @Url(DEV + "unbind_master_device.action")
    HttpRequest<JSONObject> unbindMdevice(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    @Method(HttpRequest.POST)
    @Url(DEV + "undo_modify_master_device.action")
    HttpRequest<JSONObject> undoModifyMdevice(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    @Url(DEV + "online_device_list.action")
    HttpRequest<OnlineDeviceInfo> getOnlineDeviceInfo(@Param("authcookie") String authcookie, @Param("v") int v);

    @Method(HttpRequest.POST)
    @Url(DEV + "open_login_protect.action")
    HttpRequest<JSONObject> openLoginProtect(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    @Method(HttpRequest.POST)
    @Url(DEV + "close_device_protect.action")
    HttpRequest<JSONObject> closeDeviceProtect(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    @Url(DEV + "device_protect_status.action")
    HttpRequest<JSONObject> getDeviceProtectStatus(@Param("authcookie") String authcookie);

    @Method(HttpRequest.POST)
    @Url(DEV + "delete_device.action")
    HttpRequest<JSONObject> deleteDevice(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo,
                                         @Param("device_id") String deviceId,
                                         @Param("lock_login_status") String lockLoginStatus,
                                         @Param("all_device_lock_login") String allDeviceLockLogin,
                                         @Param("sec_device_lock_login") String secDeviceLockLogin,
                                         @Param("third_device_lock_login") String thirdDeviceLockLogin);

    @Method(HttpRequest.POST)
    @Url(DEV + "offline_device.action")
    HttpRequest<JSONObject> offlineDevice(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo,
                                          @Param("device_id") String deviceId, @Param("agenttype") String agenttype,
                                          @Param("lock_login_status") String lockLoginStatus,
                                          @Param("all_device_lock_login") String allDeviceLockLogin,
                                          @Param("sec_device_lock_login") String secDeviceLockLogin,
                                          @Param("third_device_lock_login") String thirdDeviceLockLogin);

    @Url(DEV + "online_device_for_trust_list.action")
    HttpRequest<OnlineDeviceInfo> getOnlineDeviceForAddToTrustList(@Param("authcookie") String authcookie,
                                                                   @Param("envinfo") String envinfo);

    @Url(DEV + "trust_device_list.action")
    HttpRequest<OnlineDeviceInfo> getTrustDevice(@Param("authcookie") String authcookie);

    @Method(HttpRequest.POST)
    @Url(DEV + "add_trust_device.action")
    HttpRequest<JSONObject> addDeviceToTrustList(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo,
                                                 @Param("lock_login_status") String lockLoginStatus,
                                                 @Param("lock_login_device") String lockLoginDevice);

    @Method(HttpRequest.POST)
    @Url(DEV + "set_safe_device.action")
    HttpRequest<JSONObject> setSafeDevice(@Param("authcookie") String authcookie, @Param("device_id") String deviceId,
                                          @Param("envinfo") String envinfo);

    @Method(HttpRequest.POST)
    @Url(DEV + "set_or_change_master_device.action")
    HttpRequest<JSONObject> setOrChangeMainDevice(@Param("token") String token, @Param("device_id") String deviceId,
                                                  @Param("QC005") String qc005, @Param("authcookie") String authcookie,
                                                  @Param("modify_type") int modifyType, @Param("v") String v);
}
