/*
 * Holds a user's profile fields along with the texts and images of a logout dialog. The getters
 * for user name, display name, avatar and signature return a local override instead of the base
 * value when PassportUtils.isPlayerMode() is true and the override is not empty. Each override is
 * set through its own setter. The dialog getters expose the logout fields, and several of them map
 * to the same field.
 */
package app.passport.model;

import passport.settings.PassportUtils;

public class UserProfile {
    public void setEmail(String str) {
        this.email = str;
    }

    public void setAvatar(String str) {
        this.avatar = str;
    }

    /**
     * Sets only the override. getAvatar returns it only in player mode and only when it is not
     * empty; otherwise it falls back to the value from setAvatar.
     */
    public void setLocalAvatar(String s) {
        this.localAvatar = s;
    }

    public void setSignature(String s) {
        this.signature = s;
    }

    public void setLocalSignature(String s) {
        this.localSignature = s;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * Example: in player mode with localUserName "a" and userName "b", this returns "a". With an
     * empty localUserName it returns "b", and outside player mode it returns "b" whatever the
     * local value is.
     */
    public String getUserName() {
        return ((PassportUtils.isPlayerMode()) && !PassportUtils.isEmpty(this.localUserName))
                ? this.localUserName
                : this.userName;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Applies the same rule as getUserName to the display-name pair. The mode is checked on every
     * call, so the result follows the current mode.
     */
    public String getDisplayName() {
        return ((PassportUtils.isPlayerMode()) && !PassportUtils.isEmpty(this.localDisplayName))
                ? this.localDisplayName
                : this.displayName;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getRegion() {
        return this.region;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Applies the same override rule to the avatar: a local avatar is returned only in player
     * mode.
     */
    public String getAvatar() {
        return ((PassportUtils.isPlayerMode()) && !PassportUtils.isEmpty(this.localAvatar))
                ? this.localAvatar
                : this.avatar;
    }

    /**
     * Applies the same override rule to the signature pair.
     */
    public String getSignature() {
        return ((PassportUtils.isPlayerMode()) && !PassportUtils.isEmpty(this.localSignature))
                ? this.localSignature
                : this.signature;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    /**
     * nickname is stored apart from userName and displayName, and no getter in this class reads
     * it.
     */
    public void setNickname(String str) {
        this.nickname = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setUserName(String str) {
        this.userName = str;
    }

    public void setLocalUserName(String s) {
        this.localUserName = s;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setLocalDisplayName(String s) {
        this.localDisplayName = s;
    }

    public void setBirthday(String str) {
        this.birthday = str;
    }

    /**
     * loginType is kept as a String here, unlike the int field in AccountProfile.
     */
    public void setLoginType(String str) {
        this.loginType = str;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    public void setIdCard(String str) {
        this.idCard = str;
    }

    public void setRealName(String str) {
        this.realName = str;
    }

    /**
     * userName, displayName, avatar and signature each have a local twin declared next to them,
     * and the getters choose between each pair.
     */
    private String userName;
    private String localUserName;
    private String phone;
    private String gender;
    private String displayName;
    private String localDisplayName;
    private String birthday;
    private String loginType;
    private String region;
    private String country;
    private String city;
    private String avatar;
    private String localAvatar;
    private String signature;
    private String localSignature;
    private String idCard;
    private String realName;
    private String nickname;
    private String email;

    // The scene logout info that JumpToVipManager keeps on its shared instance.
    private String popStyle;
    private String marketingBtn1;
    private String marketingBtn2;
    private String marketingBackgroundLight;
    private String marketingBackgroundDark;
    private String marketingIconLight;
    private String marketingIconDark;
    private String outloginReason;
    private String buttonRightBubble;
    private String outloginTitle;
    private String buttonLeft;
    private String buttonRight;
    private String titleIconLight;
    private String titleIconDark;
    private String titlePicLight;
    private String titlePicDark;
    private String buttonClickRight;
    private String buttonClickZcz;
    private String scene;

    /**
     * Each logout setter stores its value unchanged. Pop style, the marketing buttons, backgrounds
     * and light icon, the title icons, the click fields and the scene have no getter in this
     * class.
     */
    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    public void setMarketingBtn1(String marketingBtn1) {
        this.marketingBtn1 = marketingBtn1;
    }

    public void setMarketingBtn2(String marketingBtn2) {
        this.marketingBtn2 = marketingBtn2;
    }

    public void setMarketingBackgroundLight(String marketingBackgroundLight) {
        this.marketingBackgroundLight = marketingBackgroundLight;
    }

    public void setMarketingBackgroundDark(String marketingBackgroundDark) {
        this.marketingBackgroundDark = marketingBackgroundDark;
    }

    public void setMarketingIconLight(String marketingIconLight) {
        this.marketingIconLight = marketingIconLight;
    }

    public void setMarketingIconDark(String marketingIconDark) {
        this.marketingIconDark = marketingIconDark;
    }

    public void setOutloginReason(String outloginReason) {
        this.outloginReason = outloginReason;
    }

    public void setButtonRightBubble(String buttonRightBubble) {
        this.buttonRightBubble = buttonRightBubble;
    }

    public void setOutloginTitle(String outloginTitle) {
        this.outloginTitle = outloginTitle;
    }

    public void setButtonLeft(String buttonLeft) {
        this.buttonLeft = buttonLeft;
    }

    public void setButtonRight(String buttonRight) {
        this.buttonRight = buttonRight;
    }

    public void setTitleIconLight(String titleIconLight) {
        this.titleIconLight = titleIconLight;
    }

    public void setTitleIconDark(String titleIconDark) {
        this.titleIconDark = titleIconDark;
    }

    public void setTitlePicLight(String titlePicLight) {
        this.titlePicLight = titlePicLight;
    }

    public void setTitlePicDark(String titlePicDark) {
        this.titlePicDark = titlePicDark;
    }

    public void setButtonClickRight(String buttonClickRight) {
        this.buttonClickRight = buttonClickRight;
    }

    public void setButtonClickZcz(String buttonClickZcz) {
        this.buttonClickZcz = buttonClickZcz;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    // The logout dialogs read the scene texts and images under these names: the reason is the
    // message, the right button is the main button, and the top and middle images default to the
    // dark variants.

    public String getDialogMessage() {
        // getDialogMessage and getMessage return the same field, so setting the logout reason
        // fills both.
        return outloginReason;
    }

    public String getMessage() {
        return outloginReason;
    }

    public String getTitle() {
        return outloginTitle;
    }

    public String getTopImageUrl() {
        return titlePicDark;
    }

    /**
     * This is the only light-variant getter; the middle icon has no light counterpart here.
     */
    public String getLightTopImageUrl() {
        return titlePicLight;
    }

    public String getMiddleIconUrl() {
        return marketingIconDark;
    }

    /**
     * getButtonText and getRightButtonText both return buttonRight, so a dialog reading either one
     * shows the same label.
     */
    public String getButtonText() {
        return buttonRight;
    }

    public String getRightButtonText() {
        return buttonRight;
    }

    public String getLeftButtonText() {
        return buttonLeft;
    }

    /**
     * Returns the bubble text stored for the right button.
     */
    public String getBubbleText() {
        return buttonRightBubble;
    }
}
