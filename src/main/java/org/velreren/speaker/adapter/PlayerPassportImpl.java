/*
 * Answers the player SDK's account and membership questions by forwarding each one to the passport
 * module obtained from the communication ModuleManager. It also sends coupon requests to the pay
 * module and login requests to a login activity. Each getter builds a PassportExBean with a fixed
 * request code, asks the module for data and casts the reply. The boolean getters fall back to
 * false when the reply is not a Boolean. isVip combines six of the single-tier checks, so one call
 * can cost up to six module round trips.
 */
package org.velreren.speaker.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.util.Log;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 播放器passport实现类
 */
public class PlayerPassportImpl extends PlayerPassportAdapter {

    private final String TAG = "PlayerPassportUtils";
    /**
     * Sent as the "plug" extra by toLoginActivity when isLive is false; PTID_LIVE is sent when it
     * is true.
     */
    private final String PTID_DEMAND = "211";
    private final String PTID_LIVE = "212";


    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        // Sends request code 101 to the passport module and casts the reply. A null reply is
        // returned as null, while a reply of another type makes the cast throw ClassCastException.
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
    }

    /**
     * 获取用户名
     */
    @Override
    public String getUserName() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(104));
    }

    /**
     * 获取用户id
     */
    @Override
    public String getUserId() {
        // Unlike the other getters, this one catches any exception from the code 103 query or the
        // cast. It logs the message and returns null instead.
        try {
            return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                    .getDataFromModule(PassportExBean.obtain(103));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("user4821", "getUserId, error = " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取cookie
     */
    @Override
    public String getAuthCookie() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(102));
    }

    /**
     * 获取用户头像
     */
    @Override
    public String getUserIcon() {
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(105));
    }

    @Override
    public int getLoginType() {
        // Unlike the other queries, this one goes through getDataFromHostProcessModule with code
        // 122. A missing or non-Integer reply becomes 0.
        Object object = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromHostProcessModule(PassportExBean.obtain(122));
        if (object instanceof Integer) {
            return (int) object;
        } else {
            return 0;
        }
    }

    /**
     * 是否处于vip有效期中。
     */
    @Override
    public boolean isVipValid() {
        // Code 107 is asked on every call, so nothing is cached. A null or non-Boolean reply is
        // treated as false.
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * vip是否有效
     */
    @Override
    public boolean isValidVip() {
        // Sends the same code 107 as isVipValid and applies the same Boolean fallback.
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是金Vip
     */
    @Override
    public boolean isGoldVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(108));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }


    /**
     * 是否是白金vip
     */
    @Override
    public boolean isPlatinumVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(112));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是体育Vip
     */
    @Override
    public boolean isSportVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(250));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是Vip
     */
    @Override
    public boolean isVip() {
        // Evaluated left to right with short-circuiting, so it stops at the first tier that
        // reports true. For example, a gold member costs one module call and a member of no listed
        // tier costs six. The silver and TW checks are not part of this result.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip();
    }


    /**
     * 是否网球Vip  true:该VIP处于有效期内
     */
    @Override
    public boolean isTennisVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(227));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否学生vip
     */
    @Override
    public boolean isStudentVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(133));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是白银
     */
    @Override
    public boolean isSilverVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(111));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是台湾Vip
     */
    @Override
    public boolean isTWVip() {
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(109));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * 是否是尊享奇艺VIP
     */
    @Override
    public boolean isFunVip() {

        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(241));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    /**
     * vip 是否暂停
     * return [ret]是否暂停
     */
    @Override
    public boolean isVipSuspended() {

        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(113));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }

    }

    /***
     * 获取会员的deadline
     * @return [ret]会员的结束时间
     */
    @Override
    public String getVipDeadline() {

        // A null reply is returned as null, and a reply of another type makes the cast throw.
        String ret = (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(119));
        return ret;
    }

    /**
     * 获取所有的会员信息
     *
     * @return [ret]所有的会员信息
     */
    @Override
    public String getAllVipTypes() {

        // Unlike getVipDeadline, a null or non-String reply is mapped to an empty string rather
        // than passed on.
        Object ret = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(258));
        if (ret instanceof String) {
            return (String) ret;
        }
        return "";
    }

    /**
     * 台湾会员是否在有效期内
     *
     * @return [ret]true：有效，false：无效
     */
    @Override
    public boolean isTaiwanVip() {

        // Uses the same code 109 as isTWVip, but the reply is cast and returned directly instead
        // of being checked with instanceof.
        Boolean ret = (Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(109));
        return ret;
    }

    /**
     * 儿童会员是否可用
     *
     * @return [ret]true:儿童会员可用
     */
    @Override
    public boolean isChildenVip() {

        return false;
    }


    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Code 201 is sent with sendDataToModule and no reply is read, so the caller cannot tell
        // whether logout has finished.
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(201);

        communication.sendDataToModule(passportExBean);
    }

    /**
     * 是否登录
     *
     * @return [ret]用户是否登录
     */
    @Override
    public boolean isLogin() {

        // Asks code 100. A null or non-Boolean reply counts as not logged in.
        Object o = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
        if (o instanceof Boolean) {
            return (boolean) o;
        } else {
            return false;
        }

    }

    /**
     * 打开券列表的压屏回调页面
     * context 参数
     * fromType 来源类型
     */
    @Override
    @UiThread
    public void jumpToCouponNative(Context context, int fromType) {

        // The coupon page is opened by the pay module, not here. The bean carries the caller's
        // context and fromType plus fixed partner, fr and fc values.
        ICommunication payModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();

        PayExBean exBean = PayExBean.obtain(110);
        exBean.context = context;
        exBean.isFromMyTab = false;
        exBean.partner = "player";
        exBean.fromtype = fromType;
        exBean.fr = "W-VIP-0002";
        exBean.fc = "a38a0fc3dcfde5dd";

        // Hands the bean to the pay module, and nothing is returned to the caller.
        payModule.sendDataToModule(exBean);

    }

    @UiThread
    @Override
    public void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isLive) {
        // Returns without starting anything when the context is null, even though the parameter is
        // annotated @NonNull.
        if (context == null) return;

        try {
            Intent intent = new Intent();
            // The action name is built from the caller's package name, so only an activity
            // registered for that package-specific action can receive the intent.
            intent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
            intent.putExtra("actionid", 1);
            intent.putExtra("snhm", true);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            // For example, isLive true sends plug "212" and isLive false sends "211".
            String plug = isLive ? PTID_LIVE : PTID_DEMAND;
            intent.putExtra("plug", plug);

            DebugLog.d(TAG, " toLoginActivity rpage = ",
                    rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug);

            // On Android, starting an activity from a non-Activity context such as the application
            // context requires FLAG_ACTIVITY_NEW_TASK. An Activity context opens the new screen in
            // its own task without the flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the action, the exception is printed and the call returns
            // without reporting anything to the caller.
            e.printStackTrace();
        }
    }

}
