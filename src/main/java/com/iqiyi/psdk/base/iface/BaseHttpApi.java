/*
 * Declares the passport and device HTTP endpoints as methods that each return an HttpRequest typed
 * by the expected response, mostly a raw JSONObject. MethodAlias on each method gives its
 * endpoint, and ParamAlias gives the wire name of each argument, which can differ from the Java
 * parameter name. MethodOrder is either 0 or 1, and RequestFlag 1 appears only on
 * smsLoginOrRegister and updateInfoUserReach. authTask and info point at the same profile
 * endpoint: authTask sends only the cookie and fields and returns JSON, while info sends version
 * and verification arguments and returns a LoginResponse.
 */
package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.model.UserInfo;

import annotation.KeepApi;

import app.annotations.MethodAlias;
import app.annotations.MethodOrder;
import app.annotations.ParamAlias;
import httpannotations.RequestFlag;
import net.rentarex.HttpRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//接口定义
@KeepApi
public interface BaseHttpApi {

    /**
     * 获取地区区号
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/get_support_areacode.action")
    @MethodOrder(value = 0)
    HttpRequest<Map<String, List<Region>>> getAreaCode(@ParamAlias(value = "smart") int smart, @ParamAlias(value = "local") int local,
                                                       @ParamAlias(value = "use_case") int use_case);

    /**
     * 手机验证码登录
     */
    @MethodAlias("https://passport.vendor.example/apis/reglogin/cellphone_authcode_login.action")
    @RequestFlag(value = 1)
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> smsLoginOrRegister(@ParamAlias(value = "area_code") String area_code, @ParamAlias(value = "cellphoneNumber") String cellphoneNumber,
                                               @ParamAlias(value = "authCode") String authCode, @ParamAlias(value = "requestType") int requestType,
                                               @ParamAlias(value = "serviceId") int serviceId, @ParamAlias(value = "envinfo") String envinfo,
                                               @ParamAlias(value = "uid_enc") String uidEnc, @ParamAlias(value = "hiddenPhone") String hiddenPhone);

    /**
     * 判断手机号需要校验上下文
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/account_status.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> checkAccSecConStatus(@ParamAlias(value = "area_code") String area_code, @ParamAlias(value = "cellphoneNumber") String cellphoneNumber,
                                                 @ParamAlias(value = "textKey") String textKey, @ParamAlias(value = "serviceId") String serviceId,
                                                 @ParamAlias(value = "qyid") String qyid, @ParamAlias(value = "hiddenPhone") String hiddenPhone);

    /**
     * 校验手机验证码
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/new_verify_cellphone_authcode.action")
    @MethodOrder(value = 0)
    HttpRequest<JSONObject> verifySmsCode(@ParamAlias(value = "area_code") String area_code, @ParamAlias(value = "authCode") String authCode,
                                          @ParamAlias(value = "cellphoneNumber") String cellphoneNumber, @ParamAlias(value = "requestType") String requestType,
                                          @ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "serviceId") String serviceId, @ParamAlias(value = "token") String token);

    /**
     * 检查账号类型
     */
    @MethodAlias("https://passport.vendor.example/apis/user/check_account.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> checkAccount(@ParamAlias(value = "area_code") String area_code, @ParamAlias(value = "account") String account,
                                         @ParamAlias(value = "is_reg_confirm") String isRegConfirm, @ParamAlias(value = "sports_account_merge") int isSportsAccountMerge, @ParamAlias(value = "isRsa") int isRsa);

    /**
     * 查询authcookie对应的用户状态
     */
    @MethodAlias("https://passport.vendor.example/apis/user/uid.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> checkAuthStatus(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "level") String level);

    /**
     * 利用authcookie向API获取access token
     */
    @MethodAlias("https://passport.vendor.example/apis/sso/x_auth.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> exchangeSportXauthCookie(@ParamAlias(value = "authcookie") String authcookie);

    /**
     * 获取登录同步信息
     */
    @MethodAlias("https://passport.vendor.example/apis/profile/info.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> authTask(@ParamAlias(value = "authcookie") String authCookie, @ParamAlias(value = "fields") String fields);

    /**
     * auth_token登录
     */
    @MethodAlias("https://passport.vendor.example/apis/reglogin/auth_token_login.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> authTokenLogin(@ParamAlias(value = "auth_token") String authToken, @ParamAlias(value = "trace_id") String traceId,
                                           @ParamAlias(value = "authType") String authType, @ParamAlias(value = "thirdRegToken") String thirdRegToken,
                                           @ParamAlias(value = "verifyPhone") String verifyPhone);

    /**
     * 获取登录同步信息
     */
    @MethodAlias("https://passport.vendor.example/apis/profile/info.action")
    @MethodOrder(value = 1)
    HttpRequest<UserInfo.LoginResponse> info(@ParamAlias(value = "authcookie") String authCookie, @ParamAlias(value = "business") int business, @ParamAlias(value = "verifyPhone") int verifyPhone,
                                             @ParamAlias(value = "fields") String fields, @ParamAlias(value = "appVersion") String appVersion,
                                             @ParamAlias(value = "v") String v, @ParamAlias(value = "vinfo_version") String vinfoVersion);

    /**
     * 登出
     */
    @MethodAlias("https://passport.vendor.example/apis/user/logout.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> logout(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "opt_type") String opt_type,
                                   @ParamAlias(value = "logout_type") int logout_type);

    /**
     * 查询用户设备的并发数
     */
    @MethodAlias("https://cmonitor.vendor.example/apis/user/devices.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> getConcurrentDevices(@ParamAlias(value = "authcookie") String authcookie,
                                                 @ParamAlias(value = "qyid") String qyid,
                                                 @ParamAlias(value = "from") String from,
                                                 @ParamAlias(value = "ts") String timestamp,
                                                 @ParamAlias(value = "paid") String planId,
                                                 @ParamAlias(value = "tv_id") String tvQyId);

    /**
     * 创建单点登录的新的二级cookie
     */
    @MethodAlias("https://passport.vendor.example/apis/user/sso/gen_auth.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> requestAuthcookie2ForOther(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "envinfo") String envinfo,
                                                       @ParamAlias(value = "to_agenttype") String to_agenttype, @ParamAlias(value = "to_qyid") String to_qyid,
                                                       @ParamAlias(value = "with_login_cookie") boolean with_login_cookie);

    /**
     * 更新用户登录信息
     */
    @MethodAlias("https://passport.vendor.example/apis/reglogin/renew_authcookie.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> renewAuthcookie(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "envinfo") String envinfo,
                                            @ParamAlias(value = "o_qyid") String qyid, @ParamAlias(value = "iqid") String iqid);

    /**
     * 切换用户状态
     *
     * @param authcookie
     * @param user_reachable
     */
    @RequestFlag(value = 1)
    @MethodAlias("https://passport.vendor.example/apis/user/update_info.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> updateInfoUserReach(@ParamAlias(value = "authcookie") String authcookie,
                                                @ParamAlias(value = "user_reachable") int user_reachable
    );

    /**
     * 进行二级cookie的升级
     */
    @MethodAlias("https://passport.vendor.example/apis/reglogin/upgrade_authcookie.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> upgradeAuthcookie(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "tauthcookie") String tauthcookie);

    /**
     * 检测当前用户认证状态
     */
    @MethodAlias("https://passport.vendor.example/apis/user/verify_status.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> queryVerificationState(@ParamAlias(value = "authcookie") String authCookie);

    /**
     * 获取手机验证码-无VCode
     *
     * @param requestType
     * @param area_code
     * @param serviceId
     * @param authcookie
     * @param env_token
     * @param token
     * @param verify
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/send_by_auth.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> getSmsCodeNoPhone(@ParamAlias(value = "requestType") int requestType,
                                              @ParamAlias(value = "area_code") String area_code,
                                              @ParamAlias(value = "serviceId") String serviceId,
                                              @ParamAlias(value = "authcookie") String authcookie,
                                              @ParamAlias(value = "env_token") String env_token,
                                              @ParamAlias(value = "token") String token,
                                              @ParamAlias(value = "verify") String verify);

    /**
     * 获取手机验证码-有VCode
     *
     * @param requestType
     * @param cellphoneNumber
     * @param area_code
     * @param serviceId
     * @param authcookie
     * @param env_token
     * @param token
     * @param sms_token
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/secure_send_cellphone_authcode.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> getSmsCodeWithVcode(@ParamAlias(value = "requestType") int requestType,
                                                @ParamAlias(value = "cellphoneNumber") String cellphoneNumber,
                                                @ParamAlias(value = "area_code") String area_code,
                                                @ParamAlias(value = "serviceId") String serviceId,
                                                @ParamAlias(value = "authcookie") String authcookie,
                                                @ParamAlias(value = "env_token") String env_token,
                                                @ParamAlias(value = "token") String token,
                                                @ParamAlias(value = "sms_token") String sms_token);

    /**
     * 通过token查询扫码信息
     *
     * @param token
     */
    @MethodAlias("https://passport.vendor.example/apis/qrcode/token_info.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> chargeScanTokenType(@ParamAlias(value = "token") String token);

    /**
     * 抢占绑定手机号
     *
     * @param authcookie
     * @param snatchToken
     */
    @MethodAlias("https://passport.vendor.example/apis/phone/snatch_phone.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> snatchBindPhone(@ParamAlias(value = "authcookie") String authcookie, @ParamAlias(value = "snatchToken") String snatchToken);

    /**
     * 联动登录
     *
     * @param merge_confirm_token
     * @param loginType
     * @param serviceId
     * @param requestType
     * @param authCode
     * @param cellphoneNumber
     * @param area_code
     */
    @MethodAlias("https://passport.vendor.example/apis/reglogin/sports_token_login.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> sportMergeLogin(@ParamAlias(value = "merge_confirm_token") String merge_confirm_token,
                                            @ParamAlias(value = "loginType") int loginType,
                                            @ParamAlias(value = "serviceId") int serviceId,
                                            @ParamAlias(value = "requestType") int requestType,
                                            @ParamAlias(value = "authCode") String authCode,
                                            @ParamAlias(value = "cellphoneNumber") String cellphoneNumber,
                                            @ParamAlias(value = "area_code") String area_code
    );

    /**
     * The Java argument deviceId goes out under the name "target", and status is sent as an int,
     * alongside the authcookie.
     */
    @MethodAlias("https://passport.vendor.example/apis/sso/update_otp_app.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> updateAppAuthStatus(@ParamAlias(value = "authcookie") String authcookie,
                                           @ParamAlias(value = "target") String deviceId,
                                           @ParamAlias(value = "status") int status);



    /**
     * Takes no authcookie, unlike most methods here, and sends its single argument under the name
     * "sdk_agenttype". It shares MethodOrder 0 with getAreaCode and verifySmsCode.
     */
    @MethodAlias("https://passport.vendor.example/apis/toggle/list/PassSDK")
    @MethodOrder(value = 0)
    HttpRequest<JSONObject> getMobileLoginAppKey(@ParamAlias(value = "sdk_agenttype") String agenttype);
}
