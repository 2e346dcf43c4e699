/*
 * Answers the player SDK's account questions by delegating to the passport module: login state,
 * VIP tiers, user profile, cookie and login type. Most answers come from the IPassportApiV2 looked
 * up under "passport" on each call. logout and getUserInfo instead send request codes 201 and 101
 * through the ICommunication passport module. It also opens the login screen with an implicit
 * intent and sends a PayExBean to the pay module for the coupon page. Apart from constants, the
 * class keeps no state.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * User service for passport
 */
public class PlayerPassportAdapter implements IPassportAdapter {

    /**
     * Sent as the login intent's "plug" extra: the live value when toLoginActivity is called with
     * isLive true, the demand value otherwise.
     */
    private final String PTID_DEMAND = "211";
    private final String PTID_LIVE = "212";


    private final String TAG = "PlayerPassportUtils";

    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public boolean isLogin() {
        return getPassportModule().isLogin();
    }

    @Override
    public void logout() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public boolean isVip() {
        // True if any of the six tier checks holds. The checks short-circuit, so once one is true
        // the later module calls are skipped. Silver, basic, diamond and Taiwan membership do not
        // count here.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip();
    }

    @Override
    public boolean isGoldVip() {
        return getPassportModule().isHuangjinVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportModule().isTennisVip();
    }

    @Override
    public boolean isSportVip() {
        return getPassportModule().isSportVip();
    }

    @Override
    public String getAgentType() {
        return getPassportModule().getAgentType();
    }

    @Override
    public String getVipLevel() {
        return getPassportModule().getVipLevel();
    }

    @Override
    public boolean isBaijinVip() {
        return getPassportModule().isPlatinumVip();
    }

    @Override
    public boolean isBasicVip() {
        return getPassportModule().isBasicVip();
    }

    @Override
    public boolean isDiamondVip() {
        return getPassportModule().isDiamondVip();
    }

    /** Gold, fun, student, platinum or diamond VIP. */
    @Override
    public boolean isBaseVip() {
        return isGoldVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    /** The passport module has no lite VIP, so never. */
    @Override
    public boolean isLiteVip() {
        return false;
    }

    /** VIP type "18" valid. */
    @Override
    public boolean isSuperiorSportVip() {
        return getPassportModule().isVipVaildByType("18");
    }

    @Override
    public boolean isPlatinumVip() {
        return getPassportModule().isBaijinVip();
    }

    @Override
    public boolean isFunVip() {
        return getPassportModule().isFunVip();
    }

    @Override
    public boolean isStudentVip() {
        return getPassportModule().isStudentVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public boolean isSilverVip() {
        return getPassportModule().isBaiyinVip();
    }

    @Override
    public boolean isChildenVip() {
        // Always false; the passport module is not asked.
        return false;
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportModule().isVipSuspended();
    }

    @Override
    public UserInfo getUserInfo() {
        // Request code 101 fetches the user record from the ICommunication passport module. The
        // answer is cast to UserInfo.
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserIcon() {
        return getPassportModule().getUserIcon();
    }

    @Override
    public String getUserName() {
        return getPassportModule().getUserName();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportModule().getAllVipTypes();
    }

    @Override
    public String getUserId() {
        return getPassportModule().getUserId();
    }

    @Override
    public String getAuthCookie() {
        return getPassportModule().getAuthcookie();
    }

    @Override
    public boolean isTWVip() {
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public int getLoginType() {
        return getPassportModule().getLoginType();
    }

    @Override
    public String getVipDeadline() {
        return getPassportModule().getVipDeadline();
    }

    @Override
    public boolean isValidVip() {
        // Same module call as isVipValid below.
        return getPassportModule().isVipValid();
    }

    @Override
    public boolean isVipValid() {
        return getPassportModule().isVipValid();
    }

    /** The VIP purpose makes no difference to the login page here. */
    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean partnerLogin, boolean isVip) {
        toLoginActivity(context, rpage, block, rseat, partnerLogin);
    }

    @Override
    @UiThread
    public void toLoginActivity(@NonNull Context context, String r_page, String block, String rseat, boolean isLive) {
        // A null context returns at once, so nothing is started.
        if (context == null) return;

        try {
            Intent loginIntent = new Intent();
            // The action name ends with the caller's package name, so the login screen is resolved
            // within that app. The "actionid" and "snhm" extras are passed as they stand.
            loginIntent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
            loginIntent.putExtra("actionid", 1);
            loginIntent.putExtra("snhm", true);
            loginIntent.putExtra("rpage", r_page);
            loginIntent.putExtra("block", block);
            loginIntent.putExtra("rseat", rseat);

            String plug = isLive ? PTID_LIVE : PTID_DEMAND;
            loginIntent.putExtra("plug", plug);
            DebugLog.d(TAG, " toLoginActivity rpage = ", r_page,
                    " block = ", block, " rseat = ", rseat, " plug = ", plug);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity
            // is called from a non-Activity context.
            if (!(context instanceof Activity)) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(loginIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    @UiThread
    public void jumpToCouponNative(Context context, int fromType) {
        // Sends pay request code 110 with partner "player", fixed fr and fc values, isFromMyTab
        // false, and the caller's context and fromType. Nothing is read back from the pay module.
        ICommunication payModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
        PayExBean payBean = PayExBean.obtain(110);
        payBean.context = context;
        payBean.isFromMyTab = false;
        payBean.partner = "player";
        payBean.fromtype = fromType;
        payBean.fr = "W-VIP-0002";
        payBean.fc = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(payBean);
    }
}
