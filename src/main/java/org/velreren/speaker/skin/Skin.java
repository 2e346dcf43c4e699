/*
 * Holds one theme's look: icon and logo URLs, a start and an end time, and colour values for the
 * title bar, search box, buttons, user name, tabs and focus indicator. Each field is a String or
 * long with a final getter and a final setter. The setters store values as given, without parsing,
 * trimming or checking, so callers decide how URLs and colour strings are read and what an unset
 * field means.
 */
package org.velreren.speaker.skin;

/**
 * The class and all of its accessors are final, so neither can be overridden.
 */
public final class Skin {

    /**
     * Image addresses for the top-bar icons. Each stays null until its setter is called.
     */
    private String searchIconUrl;
    private String moreIconUrl;
    private String loginIconUrl;
    private String vipIconUrl;

    /**
     * Two long time bounds that default to 0. Nothing here checks that start comes before end, so
     * any test against the current time belongs to the caller.
     */
    private long startTimeInMilli;
    private long endTimeInMilli;

    private String logoUrl;
    private String historyIconUrl;

    /**
     * Colours are kept as raw strings and are not converted to colour ints in this class.
     */
    private String logoDrawableColor;
    private String topButtonIconDrawableColor;

    /**
     * Background and text colours are stored separately for the VIP button and the login button.
     */
    private String vipBtnBgColor;
    private String vipBtnTextColor;
    private String loginBtnBgColor;
    private String loginBtnTextColor;

    private String userNameColor;

    private String searchBgColor;
    private String searchTextColor;

    /**
     * The title bar has one background colour plus separate left and right cover colours.
     */
    private String titleBarBgColor;
    private String titleCoverLeftColor;
    private String titleCoverRightColor;

    /**
     * Tab colours come in two values, one for the normal state and one for the selected state.
     */
    private String tabNormalColor;
    private String tabSelectColor;

    private String focusIndicatorColor;

    /**
     * Each getter returns the stored reference as is, and returns null for any field never set.
     */
    public final String getSearchIconUrl() {
        return searchIconUrl;
    }

    public final String getMoreIconUrl() {
        return moreIconUrl;
    }

    public final String getLoginIconUrl() {
        return loginIconUrl;
    }

    public final String getVipIconUrl() {
        return vipIconUrl;
    }

    /**
     * Returns 0 if setStartTimeInMilli was never called.
     */
    public final long getStartTimeInMilli() {

        return startTimeInMilli;
    }

    public final long getEndTimeInMilli() {
        return endTimeInMilli;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final String getHistoryIconUrl() {
        return historyIconUrl;
    }

    public final String getLogoDrawableColor() {
        return logoDrawableColor;
    }

    public final String getTopButtonIconDrawableColor() {
        return topButtonIconDrawableColor;
    }

    public final String getVipBtnBgColor() {
        return vipBtnBgColor;
    }

    public final String getVipBtnTextColor() {
        return vipBtnTextColor;
    }

    public final String getLoginBtnBgColor() {
        return loginBtnBgColor;
    }

    public final String getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public final String getUserNameColor() {
        return userNameColor;
    }

    public final String getSearchBgColor() {
        return searchBgColor;
    }

    public final String getSearchTextColor() {
        return searchTextColor;
    }

    public final String getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public final String getTitleCoverLeftColor() {
        return titleCoverLeftColor;
    }

    public final String getTitleCoverRightColor() {
        return titleCoverRightColor;
    }

    public final String getTabNormalColor() {
        return tabNormalColor;
    }

    public final String getTabSelectColor() {
        return tabSelectColor;
    }

    public final String getFocusIndicatorColor() {
        return focusIndicatorColor;
    }

    public final void setSearchIconUrl(String searchIconUrl) {
        this.searchIconUrl = searchIconUrl;
    }

    public final void setMoreIconUrl(String moreIconUrl) {
        this.moreIconUrl = moreIconUrl;
    }

    public final void setLoginIconUrl(String loginIconUrl) {
        this.loginIconUrl = loginIconUrl;
    }

    public final void setVipIconUrl(String vipIconUrl) {
        this.vipIconUrl = vipIconUrl;
    }

    /**
     * Accepts any long, including a negative value or one after the end bound.
     */
    public final void setStartTimeInMilli(long startTimeInMilli) {
        this.startTimeInMilli = startTimeInMilli;
    }

    /**
     * Stored independently of the start bound, with no ordering enforced.
     */
    public final void setEndTimeInMilli(long endTimeInMilli) {
        this.endTimeInMilli = endTimeInMilli;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final void setHistoryIconUrl(String historyIconUrl) {
        this.historyIconUrl = historyIconUrl;
    }

    public final void setLogoDrawableColor(String logoDrawableColor) {
        this.logoDrawableColor = logoDrawableColor;
    }

    public final void setTopButtonIconDrawableColor(String topButtonIconDrawableColor) {
        this.topButtonIconDrawableColor = topButtonIconDrawableColor;
    }

    public final void setVipBtnBgColor(String vipBtnBgColor) {
        this.vipBtnBgColor = vipBtnBgColor;
    }

    public final void setVipBtnTextColor(String vipBtnTextColor) {
        this.vipBtnTextColor = vipBtnTextColor;
    }

    public final void setLoginBtnBgColor(String loginBtnBgColor) {
        this.loginBtnBgColor = loginBtnBgColor;
    }

    public final void setLoginBtnTextColor(String loginBtnTextColor) {
        this.loginBtnTextColor = loginBtnTextColor;
    }

    public final void setUserNameColor(String userNameColor) {
        this.userNameColor = userNameColor;
    }

    public final void setSearchBgColor(String searchBgColor) {
        this.searchBgColor = searchBgColor;
    }

    public final void setSearchTextColor(String searchTextColor) {
        this.searchTextColor = searchTextColor;
    }

    /**
     * Like every setter here, a later call simply replaces the earlier value.
     */
    public final void setTitleBarBgColor(String titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }

    public final void setTitleCoverLeftColor(String titleCoverLeftColor) {
        this.titleCoverLeftColor = titleCoverLeftColor;
    }

    public final void setTitleCoverRightColor(String titleCoverRightColor) {
        this.titleCoverRightColor = titleCoverRightColor;
    }

    public final void setTabNormalColor(String tabNormalColor) {
        this.tabNormalColor = tabNormalColor;
    }

    public final void setTabSelectColor(String tabSelectColor) {
        this.tabSelectColor = tabSelectColor;
    }

    /**
     * Passing null clears the focus indicator colour back to its unset state.
     */
    public final void setFocusIndicatorColor(String focusIndicatorColor) {
        this.focusIndicatorColor = focusIndicatorColor;
    }
}
