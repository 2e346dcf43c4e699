package com.iqiyi.passportsdk.external;

import android.graphics.drawable.Drawable;

/**
 * The host's look (colours as "#rrggbb" text) and the pages and entries it shows.
 */
public interface IUIConfig {
    String getPageBackgroudColor();
    String getTopbarBackgroudColor();
    String getTitleTextColor();
    String getButtonTextColorLight();
    String getButtonTextColorDark();
    String getDevideLineColorPage();
    String getDevideLineColorEntrance();
    String getDevideLineColorVertical();
    String getTextColorLevel1();
    String getTextColorLevel2();
    String getTextColorLevel3();
    String getTextColorWarning();
    String getTextColorPrimary();
    int getLoadingCircleColor();
    Drawable getLogoDrawable();
    boolean isShowFeedback();
    boolean isShowSafePageLogout();
    boolean isShowForgetPassword();
    boolean isShowHelpFeedback();
    boolean isShowEditAvatar();
    boolean isShowEditBirthday();
    boolean isShowEditSign();
    boolean isShowEditNickName();
    boolean isShowEditGender();
    boolean isSmsLoginDefault();
    boolean isOpenMasterDevice();
    boolean isShowSkipSetpassword();
    boolean isShowRegisterProtocol();
    boolean isOpenAccountProtect();
    boolean showLoginProtect();
    boolean isOpenEditPwd();
    boolean isOpenEditPhone();
    boolean isOpenEditEmail();
    boolean isOpenAppealSys();
    boolean isToModifyPersonalInfoAfterRegister();
}
