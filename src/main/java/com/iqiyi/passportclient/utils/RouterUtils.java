/*
 * Turns the current login and VIP state into UI choices and routes clicks, always launching from
 * QyContext.sAppContext. getShowType tells the UI which of three actions to offer. The click
 * handlers open the account page, the cashier for a VIP package or SpeakerAccountActivity, or show
 * a toast when nothing needs doing.
 */
package com.iqiyi.passportclient.utils;

import android.content.Intent;

import com.iqiyi.passportclient.passport.PassportUtils;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.pay.router.SpeakerCashierJumpUtils;
import com.iqiyi.pay.vip.activity.SpeakerAccountActivity;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class RouterUtils {

    public final static int TYPE_LOGIN = 1;
    public final static int TYPE_BUY = 2;
    public final static int TYEP_ISVIP = 3;

    /**
     * A user who is not logged in gets TYPE_LOGIN (1) whatever the VIP state. A logged-in user
     * gets TYEP_ISVIP (3) when VIP and TYPE_BUY (2) otherwise.
     */
    public static int getShowType(){
        if (Passport.isLogin()){
            if (PlayerPassportUtils.isVip()){
                return TYEP_ISVIP;
            }else {
                return TYPE_BUY;
            }
        }
        return TYPE_LOGIN;
    }

    public static void onClickLogout(){
        PassportHelper.toAccountActivity(QyContext.sAppContext,37,false,-1);
    }

    public static void onClickBuyVip(){
        if (Passport.isLogin()){
            if (!PlayerPassportUtils.isVip()){
                PayConfiguration payConfiguration = new PayConfiguration.Builder()
                        .setPelteTroType("vip").build();
                payConfiguration.setPackageId("a0226bd958843452");
                SpeakerCashierJumpUtils.toPelteTro(QyContext.sAppContext,payConfiguration);
            }else {
                ToastUtils.defaultToast(QyContext.sAppContext, "您已购买VIP会员");
            }
        }else {
            // Buying without login falls through to onClickLogin, which rechecks login through
            // PassportUtils before opening the account page.
            onClickLogin();
        }
    }

    public static void onClickLogin(){
        if (PassportUtils.isLogin()){
            Intent intent = new Intent();
            // The flag is needed because the activity is started from the application context, not
            // from an Activity; Android rejects the start without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(QyContext.sAppContext,SpeakerAccountActivity.class);
            QyContext.sAppContext.startActivity(intent);
        }else{
            PassportHelper.toAccountActivity(QyContext.sAppContext,11,false,-1);
        }
    }

    public static void onVoiceCommandLogin(){
        if (!Passport.isLogin()){
            PassportHelper.toAccountActivity(QyContext.sAppContext,11,false,-1);
        }else {
            ToastUtils.defaultToast(QyContext.sAppContext,"您已登录");
        }
    }

}
