/*
 * Fills optional avatar, user-name and VIP-rank views from the passport login state. setUserInfo
 * chooses between logged-in data fetched from the passport module and a logged-out placeholder. It
 * then calls setVipRank, which picks a rank badge from the current user's VIP level and a VIP
 * flag. Every view argument may be null and is skipped when it is. Exceptions are caught and
 * printed, so a failure leaves the views as far as they had been updated.
 */
package com.iqiyi.pay.qrcode.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportclient.R;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class UserLoginInfoUtils {

    public static void setUserInfo(@Nullable SimpleDraweeView siconDrawee, @Nullable TextView tvUserName, @Nullable ImageView imVipRank) {
        try {
            if (Passport.isLogin()) {
                // 从 passport 模块获取当前用户信息
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                // Icon and name change only when the response has non-empty values, so otherwise
                // the views keep whatever they showed before.
                if (userInfo != null && userInfo.getLoginResponse() != null) {
                    String iconUrl = userInfo.getLoginResponse().icon;
                    String uname = userInfo.getLoginResponse().uname;
                    if (!TextUtils.isEmpty(iconUrl) && siconDrawee != null) {
                        siconDrawee.setImageURI(Uri.parse(iconUrl));
                    }

                    if (!TextUtils.isEmpty(uname)&&tvUserName!=null) {
                        tvUserName.setText(uname);
                    }
                }
                // Runs even when no user info or login response was returned, so the badge still
                // follows the VIP data.
                setVipRank(imVipRank);
            } else {//没有登录
                // Logged-out state: the log-out icon, the label 登录 and a hidden rank badge.
                if (siconDrawee!=null) siconDrawee.setImageResource(R.drawable.icon_log_out);
                if (tvUserName!=null) tvUserName.setText("登录");
                if (imVipRank!=null) imVipRank.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the badge, then chooses its drawable. In Taiwan mode only vip_rank_0 or its invalid
     * form is used, depending on PassportUtil.isTaiwanVip. Otherwise the level string selects a
     * numbered icon, and the flag from the passport module selects the normal or the invalid
     * variant. Several paths return early and leave the badge visible with its previous image.
     */
    public static void setVipRank(@Nullable ImageView imVipRank) {
        if (imVipRank == null)return;
        try {
            // Made visible up front; only the non-VIP path with no level hides it again.
            imVipRank.setVisibility(View.VISIBLE);
            String vipLevel = null;
            Drawable drawable=null;
            if(ModeContext.isTaiwanMode()){
                if (PassportUtil.isTaiwanVip()) {
                    drawable = ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.vip_rank_0);
                } else {
                    drawable = ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.vip_rank_invalid_0);
                }
            }else {
                boolean isvip = false;
                // The VIP flag comes from the passport module, while the level is read separately
                // from the current user's login response.
                isvip = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
                // A separate catch keeps a failure here from skipping the drawing; vipLevel then
                // stays null and the no-level branch runs.
                try {
                    if (Passport.getCurrentUser() != null && Passport.getCurrentUser().getLoginResponse() != null && Passport.getCurrentUser().getLoginResponse().vip != null) {
                        vipLevel = Passport.getCurrentUser().getLoginResponse().vip.level;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(vipLevel)) {

                    String rank;
                    // Levels 0 to 7 keep their own string. Anything else, such as 9, -1 or abc,
                    // becomes -1 and falls to the default branch below.
                    switch (vipLevel) {
                        case "0":
                            rank = "0";
                            break;
                        case "1":
                            rank = "1";
                            break;
                        case "2":
                            rank = "2";
                            break;
                        case "4":
                            rank = "4";
                            break;
                        case "7":
                            rank = "7";
                            break;
                        case "3":
                            rank = "3";
                            break;
                        case "5":
                            rank = "5";
                            break;
                        case "6":
                            rank = "6";
                            break;

                        default:
                            rank = "-1";
                            break;
                    }

                    // Each known rank picks its numbered icon when the flag is set and the invalid
                    // variant otherwise; for example, level 3 with the flag false gives
                    // vip_rank_invalid_3.
                    switch (rank) {
                        case "0":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_0 : R.drawable.vip_rank_invalid_0);
                            break;
                        case "1":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_1 : R.drawable.vip_rank_invalid_1);
                            break;
                        case "2":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_2 : R.drawable.vip_rank_invalid_2);
                            break;
                        case "3":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_3 : R.drawable.vip_rank_invalid_3);
                            break;
                        case "4":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_4 : R.drawable.vip_rank_invalid_4);
                            break;
                        case "5":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_5 : R.drawable.vip_rank_invalid_5);
                            break;
                        case "6":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_6 : R.drawable.vip_rank_invalid_6);
                            break;
                        case "7":
                            drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_7 : R.drawable.vip_rank_invalid_7);
                            break;
                        default:
                            // 高于 7 级的统一显示 7 级图标
                            if(Integer.parseInt(vipLevel)>7){
                                drawable = ContextCompat.getDrawable(QyContext.sAppContext, isvip ? R.drawable.vip_rank_7 : R.drawable.vip_rank_invalid_7);
                            }else{
                                return;
                            }
                            break;
                    }

                } else {
                    // With no level known, the flag alone decides: vip_rank_0 when it is set,
                    // otherwise the badge is hidden and nothing is drawn.
                    if (isvip){
                        drawable = ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.vip_rank_0);
                    }else{
                        imVipRank.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            // Reached by the Taiwan path, every numbered rank, levels above 7 and the VIP case
            // with no level.
            imVipRank.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
