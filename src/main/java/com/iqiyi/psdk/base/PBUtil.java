/*
 * Reads fields of the current user's login response for callers, and returns null for each field
 * when the user is not logged in. It also derives a few flags from those fields. Login state comes
 * from the user's status. VIP validity is judged from a snapshot of the vip block taken under the
 * user manager's read lock, with the remaining-days string checked by isSurplusValid.
 */
package com.iqiyi.psdk.base;

import android.text.TextUtils;

import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PBLog;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PBUtil {
    private static final String TAG = "PBUtil----> ";

    public static String getAuthcookie() {
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().cookie_qencry : null;
    }

    public static int getLoginType(){
        // Stays -1 when called outside the main process or when the manager call throws, because
        // the exception is swallowed.
        int result = -1;
        try{
            if(!PB.isMainProcess()) {
                PBLog.d("isEmailActivite", "this IPassportAction can only access in main process");
            } else {
                result = PBLoginMgr.getInstance().getLoginType();
            }
        }catch(Exception e){}
        return result;
    }

    public static String getSpNameUserId(){
        if(PB.isLogin()){
            // A logged-in user gets the base preferences name with the user id appended, so each
            // account has its own file. Logged-out callers all share the base name.
            return "com.iqiyi.passportsdk.SharedPreferences"+getUserId();
        }else{
            return "com.iqiyi.passportsdk.SharedPreferences";
        }
    }

    public static String getUserEmail() {
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().email : null;
    }

    public static String getUserIcon() {
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().icon : null;
    }

    public static String getUserId() {
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().getUserId() : null;
    }

    public static String getUserName() {
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().uname : null;
    }

    public static String getUserPhone(){
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().phone : null;
    }

    public static String getUserPhoneAreaCode(){
        UserInfo user = PB.user();
        return isLogin(user)? user.getLoginResponse().area_code : null;
    }

    public static boolean isLogin(UserInfo userInfo){
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isNeedBindPhone() {
        if(!PB.isLogin()){
            // Precondition: the caller must be logged in. Otherwise this throws instead of
            // returning a default.
            throw new RuntimeException("please login first");
        }
        // True when the stored phone is null or empty.
        return TextUtils.isEmpty(PB.user().getLoginResponse().phone);
    }

    public static boolean isSurplusValid(String surplus) {
        // An absent surplus counts as valid, so null or empty passes. "0", "-3" and "abc" all end
        // false, and "5" is true.
        if (TextUtils.isEmpty(surplus)) {
            return true;
        }

        boolean result = false;
        try {
            if (Integer.parseInt(surplus) > 0) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static boolean isVipValid() {
        return isVipValid(PB.user());
    }

    public static boolean isVipValid(UserInfo userInfo) {
        String code = null;
        String type = null;
        String status = null;
        String surplus = null;

        // The four fields are copied while the read lock is held and compared only after it is
        // released. The finally block releases the lock even if reading throws.
        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().readLock();
        readLock.lock();
        try {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            // With no login response or no vip block, all four values stay null and the final
            // check returns false.
            if (loginResponse != null && loginResponse.vip != null) {
                code = userInfo.getLoginResponse().vip.code;
                type = userInfo.getLoginResponse().vip.type;
                status = userInfo.getLoginResponse().vip.status;
                surplus = userInfo.getLoginResponse().vip.surplus;
            }
        } finally {
            readLock.unlock();
        }

        return "A00000".equals(code)
                && "1".equals(type)
                && "1".equals(status)
                && isSurplusValid(surplus);
    }

    public static void setLoginType(int type){
        PBLoginMgr.getInstance().setLoginType(type);
    }
}
