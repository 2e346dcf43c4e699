/*
 * Supplies the passport SDK with this app's UI settings through IUIConfig. All colour getters
 * return null and the loading circle colour returns 0, so this class sets none of those values.
 * The logo comes from app resources. Most feature flags are fixed values. Account-protect,
 * master-device, login-protect, password-edit, phone-edit and appeal flags are read from
 * FusionSwitchHelper with the application context on every call. So those flags follow the switch
 * values at the moment the SDK asks, rather than a value captured when the config was built.
 */
package com.velreren.video.passport;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.external.IUIConfig;

import org.velreren.context.QyContext;
import org.velreren.speaker.R;
import org.velreren.video.fusionswitch.FusionSwitchHelper;

public class GphoneUIConfig implements IUIConfig {
    /**
     * The colour getters through getTextColorPrimary all return null, so this config gives no
     * colour strings to the SDK.
     */
    @Override
    public String getPageBackgroudColor() {
        return null;
    }

    @Override
    public String getTopbarBackgroudColor() {
        return null;
    }

    @Override
    public String getTitleTextColor() {
        return null;
    }

    @Override
    public String getButtonTextColorLight() {
        return null;
    }

    @Override
    public String getButtonTextColorDark() {
        return null;
    }

    @Override
    public String getDevideLineColorPage() {
        return null;
    }

    @Override
    public String getDevideLineColorEntrance() {
        return null;
    }

    @Override
    public String getDevideLineColorVertical() {
        return null;
    }

    @Override
    public String getTextColorLevel1() {
        return null;
    }

    @Override
    public String getTextColorLevel2() {
        return null;
    }

    @Override
    public String getTextColorLevel3() {
        return null;
    }

    @Override
    public String getTextColorWarning() {
        return null;
    }

    @Override
    public String getTextColorPrimary() {
        return null;
    }

    /**
     * Returns 0 rather than a resolved colour int, matching the unset colour strings above.
     */
    @Override
    public int getLoadingCircleColor() {
        return 0;
    }

    /**
     * A new Drawable is loaded on each call, using QyContext.sAppContext, so that static context
     * must already be set when the SDK asks for the logo.
     */
    @Override
    public Drawable getLogoDrawable() {
        return ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.psdk_iqiyi_logo);
    }

    /**
     * Feedback and safe-page logout are the only two flags fixed to false; every other fixed flag
     * here returns true.
     */
    @Override
    public boolean isShowFeedback() {
        return false;
    }

    @Override
    public boolean isShowSafePageLogout() {
        return false;
    }

    @Override
    public boolean isShowForgetPassword() {
        return true;
    }

    @Override
    public boolean isShowHelpFeedback() {
        return true;
    }

    @Override
    public boolean isShowEditAvatar() {
        return true;
    }

    @Override
    public boolean isShowEditBirthday() {
        return true;
    }

    @Override
    public boolean isShowEditSign() {
        return true;
    }

    @Override
    public boolean isShowEditNickName() {
        return true;
    }

    @Override
    public boolean isShowEditGender() {
        return true;
    }

    @Override
    public boolean isSmsLoginDefault() {
        return true;
    }

    /**
     * Switch-backed flag, evaluated on each call through FusionSwitchHelper rather than cached in
     * this object.
     */
    @Override
    public boolean isOpenMasterDevice() {
        return FusionSwitchHelper.isOpenMasterDevice(QyContext.sAppContext);
    }

    @Override
    public boolean isShowSkipSetpassword() {
        return true;
    }

    @Override
    public boolean isShowRegisterProtocol() {
        return true;
    }

    @Override
    public boolean isOpenAccountProtect() {
        return FusionSwitchHelper.isOpenAccountProtect(QyContext.sAppContext);
    }

    @Override
    public boolean showLoginProtect() {
        return FusionSwitchHelper.getLoginProtectSwitch(QyContext.sAppContext);
    }

    @Override
    public boolean isOpenEditPwd() {
        return FusionSwitchHelper.getModPwdSwitch(QyContext.sAppContext);
    }

    @Override
    public boolean isOpenEditPhone() {
        return FusionSwitchHelper.isOpenEditPhone(QyContext.sAppContext);
    }

    /**
     * Email editing is always on, while phone editing just above depends on a switch.
     */
    @Override
    public boolean isOpenEditEmail() {
        return true;
    }

    @Override
    public boolean isOpenAppealSys() {
        return FusionSwitchHelper.isOpenAppealSys(QyContext.sAppContext);
    }

    @Override
    public boolean isToModifyPersonalInfoAfterRegister() {
        return true;
    }
}
