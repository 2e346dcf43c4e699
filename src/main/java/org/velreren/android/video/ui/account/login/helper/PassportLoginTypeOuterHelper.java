/*
 * Works out which login method to suggest and reports it as JSON through a Callback, and decides
 * when to show a login guide dialog. The public async methods post their work with
 * `PL.basecore().asyncPost`. `getCurrentLoginWay` tries fingerprint first, then a prefetched phone
 * number, then the last third-party login. Each path ends in `onCallback`, which builds the JSON
 * and posts `callback.onSuccess` to the main thread. The dialog path checks a master switch, a
 * seven-day interval and a show count kept in `PassportSpUtils`, then reruns the detection and
 * shows a tips dialog only for accepted login actions.
 */
package org.velreren.android.video.ui.account.login.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkJsonUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import passport.settings.PassportUtils;
import org.velreren.video.module.icommunication.Callback;

public class PassportLoginTypeOuterHelper {

    public static final String TAG = "PassportLoginTypeOuterHelper:";

    /**
     * Eagerly built singleton; the private constructor makes getInstance the only way in.
     */
    private static final PassportLoginTypeOuterHelper ourInstance = new PassportLoginTypeOuterHelper();


    //"用户上次点击关闭登录页面逻辑" ：展示1次，间隔7天，最多展示3次
    private static final int DURATION = 7;
    /**
     * Caps both the show count in showMobileLoginDialog and the close count in checkExitSwitch.
     */
    private static final int TOAL_SHOW_NUM = 3;

    public static PassportLoginTypeOuterHelper getInstance() {
        return ourInstance;
    }

    private PassportLoginTypeOuterHelper() {
    }

    /**
     * Returns true only after it has already reported mobile login (action 40) with LoginFlow's
     * security phone as userName. That happens when the user's number fails the phone-number test,
     * equals the security phone once formatted with the area code, or contains "@". On false
     * nothing has been sent, so the caller must send a result itself.
     */
    private boolean checkMobileNumAndCallback(Context context, Callback callback) {
        UserInfo userInfo = PL.user();
        String mobilePhoneNum = userInfo.getUserPhoneNum();

        String originMobilePhoneNum = LoginFlow.get().getSecurityphone();
        if (PsdkUtils.isNotPhoneNum(mobilePhoneNum)) {
            onMobileCallback(context, originMobilePhoneNum, callback);
            return true;
        }

        String formatMobilePhoneNum = FormatStringUtils.getFormatNumber(userInfo.getAreaCode(), mobilePhoneNum);
        if (formatMobilePhoneNum.equals(originMobilePhoneNum)
                || (!TextUtils.isEmpty(mobilePhoneNum) && mobilePhoneNum.contains("@"))) {
            onMobileCallback(context, originMobilePhoneNum, callback);
            return true;
        }
        return false;
    }

    /**
     * Reports 10 unless the last third-party login type is 29 or 4 and that login is available.
     * Type 29 needs its app package installed and its login enabled to report 27; type 4 needs
     * both of its checks to pass to report 28.
     */
    private void checkOtherLoginWay(Context context, Callback callback) {
        PassportLog.d(TAG, "checkOtherLoginWay");
        //return qq 或者 微信
        IClient.ISdkLogin sdkLogin = PL.client().sdkLogin();
        String userName = PL.user().getUserAccount();
        // Example: the last third-party type is 29 but the package is not installed, so
        // loginWayType stays 10.
        int loginWayType = 10;
        int type = UserBehavior.getLastThirdLogin();
        switch (type) {
            case 29: { //微信
                if (PsdkUtils.isAppInstalled(context, "com.tencent.mm") && sdkLogin.isWxLoginEnable()) {
                    loginWayType = 27; //WECHAT
                    PassportLog.d(TAG, "checkOtherLoginWay, return wechat");
                }
            }
            break;
            case 4: { //QQ
                if (sdkLogin.isQQLoginEnable() && sdkLogin.isQQSdkEnable(context)) {
                    loginWayType = 28; //QQ
                    PassportLog.d(TAG, "checkOtherLoginWay, return QQ");
                }
            }
            break;
            default:
                break;
        }
        onCallback(context, userName, loginWayType, null, callback);

    }

    /**
     * A null context is replaced by the application context so later checks and resources still
     * work. Exactly one onCallback is reached on every path, directly or after the prefetch
     * callback.
     */
    private void getCurrentLoginWay(Context context, final Callback<JSONObject> callback) {
        final Context finalContext = context == null ? PL.app() : context;
        UserInfo userInfo = PL.user();
        String mobilePhoneNum = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();

        //指纹登录
        if (FingerSDKLoginHelper.matchFingerLogin()) {
            // The userName is the raw number when it fails the phone-number test or has no area
            // code; otherwise it is formatted with the area code.
            String originMobilePhoneNum = PsdkUtils.isNotPhoneNum(mobilePhoneNum) ?
                    mobilePhoneNum : (TextUtils.isEmpty(areaCode) ?
                    mobilePhoneNum : FormatStringUtils.getFormatNumber(areaCode, mobilePhoneNum));
            onCallback(finalContext, originMobilePhoneNum, 35, null, callback);
            PassportLog.d(TAG, "return finger login");
        } else if (PassportHelper.isMobilePrefechSuccess() && checkMobileNumAndCallback(finalContext, callback)) {
            PassportLog.d(TAG, "return mobile login");
        } else {
            if (PassportHelper.isMobileSdkEnable(finalContext)) {
                preMobilePhoneNum(finalContext, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (checkMobileNumAndCallback(finalContext, callback)) {
                            PassportLog.d(TAG, "pre phoneNum success, return mobile login");
                            return;
                        }
                        checkOtherLoginWay(finalContext, callback);
                    }

                    @Override
                    public void onFail(Object data) {
                        checkOtherLoginWay(finalContext, callback);
                    }
                });
                // This return stops checkOtherLoginWay from also running here; the prefetch
                // callbacks call it themselves when needed.
                return;
            }
            checkOtherLoginWay(finalContext, callback);
        }
    }

    /**
     * Reports only mobile login: either action 40 from checkMobileNumAndCallback or -1 with an
     * empty userName. The prefetch is allowed 4000 ms here, compared with 3000 ms in
     * getCurrentLoginWay.
     */
    private void getMobileLoginInfo(Context context, final Callback callback) {
        final Context finalContext = context == null ? PL.app() : context;
        if (PassportHelper.isMobilePrefechSuccess() && checkMobileNumAndCallback(finalContext, callback)) {
            return;
        }
        if (PassportHelper.isMobileSdkEnable(finalContext)) {
            preMobilePhoneNum(finalContext, 4000L, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    if (!checkMobileNumAndCallback(finalContext, callback)) {
                        // The empty protocol is replaced by the default protocol string inside
                        // onCallback.
                        onCallback(finalContext, "", -1, "", callback);
                    }
                }

                @Override
                public void onFail(Object data) {
                    onCallback(finalContext, "", -1, "", callback);
                }
            });
        } else {
            onCallback(finalContext, "", -1, "", callback);
        }
    }

    /**
     * An empty or null protocol becomes the default string, and otherLoginAction is always 10. A
     * JSONException is only logged, so the object may be sent partly filled. The result is posted
     * to the main thread although it is computed on the asyncPost thread, and nothing is posted
     * when callback is null.
     */
    private void onCallback(final Context context, final String userName, int loginActionValue, String protocol, final Callback callback) {
        if (TextUtils.isEmpty(protocol)) {
            protocol = PL.app().getString(R.string.psdk_default_protocol);
        }

        PassportLog.d(TAG, "return loginaction is " + loginActionValue);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("loginAction", loginActionValue);
            jsonObject.put("protocol", protocol);
            jsonObject.put("otherLoginAction", 10);

        } catch (JSONException e) {
            PassportLog.d(TAG, e.getMessage());
        }

        if (callback != null) {
            PassportUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(jsonObject);
                }
            });
        }
    }

    /**
     * Sim operator codes 1 to 3 each select their own protocol string. Any other code keeps "",
     * which onCallback then replaces with the default protocol.
     */
    private void onMobileCallback(Context context, String originMobilePhoneNum, Callback callback) {
        String protocol = "";
        String info = "mobile callback return nono";
        switch (LoginFlow.get().getSimOperator()) {
            case 1: {
                protocol = PL.app().getString(R.string.psdk_default_protocol_witi_cmcc_single);
                info = "mobile callback return 中国移动";
                break;
            }

            case 2: {
                protocol = PL.app().getString(R.string.psdk_default_protocol_witi_cucc_single);
                info = "mobile callback return 中国联通";
                break;
            }

            case 3: {
                protocol = PL.app().getString(R.string.psdk_default_protocol_witi_ctcc_single);
                info = "mobile callback return 中国电信";
                break;
            }
            default:
                break;
        }

        PassportLog.d(TAG, info);
        onCallback(context, originMobilePhoneNum, 40, protocol, callback);
        PassportLog.d(TAG, "mobile login type : ");
    }

    /**
     * Runs the whole login-way detection again asynchronously; the dialog decision uses its JSON
     * result.
     */
    private void onShowMobileDialog(final Activity activity) {
        getCurrentLoginWayAsync(activity, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                checkCanShowDialog(activity, data);
            }
        });
    }

    /**
     * Actions 35, 33, 40, 27 and 28 allow the dialog. Any other value, including 10 from
     * checkOtherLoginWay, gets none.
     */
    private void checkCanShowDialog(final Activity activity, JSONObject jObj) {
        int type = PsdkJsonUtils.readInt(jObj, "loginAction");
        boolean canShowDialog = false;
        switch (type) {
            case 35://指纹登录
            case 33:
            case 40: //手机号登录
                canShowDialog = true;
                break;
            case 27: //微信登录
            case 28://QQ登录
                canShowDialog = true;
                break;
            default:
                break;

        }

        if (canShowDialog) {
            showMobileLoginDialog(activity, String.valueOf(jObj), type);
        }
    }


    /**
     * 判断间隔时间，次数，决定是否展示
     */
    private void showMobileLoginDialog(Context context) {
        // The later cast to Activity depends on this check.
        if (!(context instanceof Activity)) {
            PassportLog.d(TAG, "context not a activity so return");
            return;
        }

        if (!PassportSpUtils.getGuideMobileLogin()) {//总开关
            PassportLog.d(TAG, "guide switch 1 is off, so return");
            return;
        }

        long currentUpdateTime = PsdkUtils.getAppUpdateTime(context);
        long preUpdateTime = PassportSpUtils.getAppLastUpdateTime();
        int curNum = PassportSpUtils.getMobileGuideShowNum();
        long mobileLastShowTime = PassportSpUtils.getLastMobileShowTime();
        // After an app update, the show count is clamped to 1 and the last show time is pulled
        // back to at most seven days ago. Example: count 3, last shown yesterday; after an update
        // the count is 1 and the time is now minus seven days, so the interval check passes and
        // the dialog shows.
        if (currentUpdateTime != 0 && currentUpdateTime != preUpdateTime) {//升级后，限制已展示次数和最后一次展示时间
            if (curNum > 1) {
                PassportSpUtils.setMobileGuideShowNum(1);
                curNum = 1;
            }
            // The product is computed in int: 7 days gives 604800000 ms, and a DURATION above 24
            // would exceed the int range before widening to long.
            long duration = DURATION * 24 * 3600 * 1000;
            long firstTime = System.currentTimeMillis() - duration;
            if (mobileLastShowTime > firstTime) {
                PassportSpUtils.setMobileLastShowTime(firstTime);
                mobileLastShowTime = firstTime;
            }

            PassportSpUtils.setAppLastUpdateTime(currentUpdateTime);
        }

        // 0 means no recorded show, either never shown or reset by checkExitSwitch.
        if (mobileLastShowTime == 0) {//第一次进入
            onShowMobileDialog((Activity) context);
            PassportLog.d(TAG, "first enter，so showDialog");
            return;
        }

        long duration = System.currentTimeMillis() - mobileLastShowTime;
        // Before seven days have passed nothing happens. After that, the dialog shows while the
        // count is below 3; otherwise checkExitSwitch decides.
        if (duration >= DURATION * 24 * 3600 * 1000) {
            if (curNum < TOAL_SHOW_NUM) {
                onShowMobileDialog((Activity) context);
                PassportLog.d(TAG, "first enter or now - lastshowTime  duration >= 7天 & show num < 3次，so showDialog");
                return;
            }

            checkExitSwitch(context);
        }
    }

    /**
     * With the exit switch off, the sign is set and the dialog shows. With it on and the sign set,
     * the sign, last show time and show count are reset before showing, so the next call takes the
     * first-entry path. With it on and the sign clear, the dialog shows only while the close count
     * is below 3.
     */
    private void checkExitSwitch(Context context) {
        boolean guideSwitch = PassportSpUtils.getGuideMobileLoginExit();
        boolean sign = PassportSpUtils.getGuideMobileLoginExitSign();
        if (!guideSwitch) {//开关为关闭态
            PassportSpUtils.setGuideMobileLoginExitSign(true);
        } else {//开关为打开态，需要确认用户关闭次数是否达到3次
            if (sign) {//清空三个字段，重新统计
                PassportSpUtils.setGuideMobileLoginExitSign(false);
                PassportSpUtils.setMobileLastShowTime(0);
                PassportSpUtils.setMobileGuideShowNum(0);
            } else {
                int closeNum = PassportSpUtils.getMobileGuideCloseNum();
                if (closeNum < TOAL_SHOW_NUM) {
                    PassportLog.d(TAG, "close time < 3, show dialog");
                } else {
                    return;
                }
            }
        }
        onShowMobileDialog((Activity) context);
    }

    /**
     * Skips a null or finishing activity and shows the tips dialog on the UI thread, because this
     * runs from the async worker.
     */
    private void showMobileLoginDialog(final Activity activity, final String result, int type) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PL.client().showTipsDialog(activity, result, 2);
                }
            });
        }
    }

    /**
     * A success that arrives later than max milliseconds is routed to onFail. Example: max 3000
     * and success after 3500 ms ends in callback.onFail. A null callback gets nothing either way.
     */
    private void preMobilePhoneNum(Context context, final long max, final Callback callback) {
        final long time = System.currentTimeMillis();
        PassportHelper.prefetchMobilePhone(context, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (System.currentTimeMillis() - time <= max) {
                    if (callback != null) {
                        callback.onSuccess(null);
                        PassportLog.d(TAG, "preMobilePhoneNum success");
                    }
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Object data) {
                if (callback != null) {
                    callback.onFail(null);
                    PassportLog.d(TAG, "preMobilePhoneNum failed");
                }
            }
        });
    }

    private void preMobilePhoneNum(Context context, final Callback callback) {
        preMobilePhoneNum(context, 3000L, callback);
    }

    public void getCurrentLoginWayAsync(final Context context, final Callback callback) {
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                getCurrentLoginWay(context, callback);
            }
        });
    }

    public void getMobileLoginInfoAsync(final Context context, final Callback callback) {
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                getMobileLoginInfo(context, callback);
            }
        });
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public void removeMobileLoginDialog(final Context context) {
        PL.client().showTipsDialog((Activity) context, "", 20001);
    }

    /**
     * Entry point for the guide dialog; every check runs on the asyncPost thread.
     */
    public void showMobileLoginDialogAsync(final Context context) {
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                showMobileLoginDialog(context);
            }
        });
    }

}
