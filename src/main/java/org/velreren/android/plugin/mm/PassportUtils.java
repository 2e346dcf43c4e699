/*
 * Reads and changes account state by wrapping a numeric action code in a PassportExBean and
 * handing it to the passport module. Queries use getDataFromModule and commands use
 * sendDataToModule. The user-ID and VIP lookups check the reply's type and fall back to an empty
 * string or false.
 */
package org.velreren.android.plugin.mm;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.ModuleManager;

public class PassportUtils {

    /**
     * 获取用户ID
     */
    public static String getUserId(){
        PassportExBean obtain = PassportExBean.obtain(103);
        Object module = ModuleManager.getInstance().getPassportModule().getDataFromModule(obtain);
        // A null reply, or any reply that is not a String, gives an empty string rather than null.
        if (module instanceof String) {
            return (String) module;
        }
        return "";
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo(){
        PassportExBean obtain = PassportExBean.obtain(101);
        Object module = ModuleManager.getInstance().getPassportModule().getDataFromModule(obtain);
        // There is no type check on this reply; a null reply comes back as null.
        return (UserInfo)module;
    }

    /**
     * 账号退出登录
     */
    public static void logout(){
        PassportExBean obtain = PassportExBean.obtain(201);
        // The logout is sent without reading a reply, so the caller gets no success signal.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(obtain);
    }

    /**
     * 判断VIP是否有效
     */
    public static boolean isVipValid(){
        PassportExBean obtain = PassportExBean.obtain(107);
        Object module = ModuleManager.getInstance().getPassportModule().getDataFromModule(obtain);
        if (module instanceof Boolean) {
            // The Boolean reply is unboxed only after the instanceof check, so a null reply gives
            // false.
            return (boolean)module;
        }
        return false;
    }
}
