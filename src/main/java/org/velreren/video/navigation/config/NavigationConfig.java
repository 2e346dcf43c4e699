/*
 * Describes one navigation page: its type, label text, page class name, string parameters, display
 * flags, unread count and preload settings, exposed through plain getters and setters. It is
 * Serializable and marked @Keep so that code shrinking keeps it. The fragment and Bundle fields
 * are transient and come back null after deserialization.
 */
package org.velreren.video.navigation.config;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NavigationConfig implements Serializable {

    private String type;

    /**
     * Runtime fragment instance. It is set only through the three-argument constructor and is not
     * serialized.
     */
    private transient Fragment pageFragment;

    private String text;

    private String pageClass;

    /**
     * Serializable string parameters, unlike the transient params Bundle below.
     */
    private Map<String, String> paramMap;

    private String pageReg;

    private transient Bundle params;

    private boolean defaultShow;

    private boolean reddotFlag;

    private boolean floatPage;

    private int unReadMessageNum;

    private boolean mIsPreload;

    /**
     * Public field with no accessor in this class; it stays false unless a caller sets it.
     */
    public boolean mIsClickJump = false;

    /**
     * Starts at -1 until setPreloadContainerId is called; unlike the other int field, its default
     * is not zero.
     */
    private int mPreloadContainerId = -1;

    public String getPageClass() {
        return pageClass;
    }

    /**
     * Always returns null; this class stores no icon.
     */
    public Drawable getIco() {
        return null;
    }

    public String getPageReg() {
        return pageReg;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }

    /**
     * Leaves text, params and flags at their defaults; the constructor that takes only pageClass
     * also leaves type null.
     */
    public NavigationConfig(String type, String pageClass) {
        this.type = type;
        this.pageClass = pageClass;
    }

    public NavigationConfig(String type, String pageClass, Fragment pageFragment) {
        this.type = type;
        this.pageClass = pageClass;
        this.pageFragment = pageFragment;
    }

    public NavigationConfig(String pageClass) {
        this.pageClass = pageClass;
    }

    /**
     * Default constructor
     */
    public NavigationConfig() {
        super();
    }

    //region [type] - setter/getter
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    //endregion

    //region [text] - setter/getter
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    //endregion

    //region [pageClass] - setter/getter
    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }
    //endregion

    //region [pageReg] - setter/getter
    public void setPageReg(String pageReg) {
        this.pageReg = pageReg;
    }
    //endregion

    //region [paramMap] - setter/getter
    public void setParamMap(Map<String, String> paramMap) {
        // Stores the given map itself, so later changes made by the caller show through
        // getParamMap.
        this.paramMap = paramMap;
    }
    //endregion

    //region [params] - setter/getter
    public Bundle getParams() {
        return params;
    }

    /**
     * The Bundle is held by reference and is lost on serialization, whereas paramMap is
     * serialized.
     */
    public void setParams(Bundle Params) {
        this.params = Params;
    }
    //endregion

    //region [defaultShow] - setter/getter
    public boolean isDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(boolean defaultShow) {
        this.defaultShow = defaultShow;
    }
    //endregion

    //region [reddotFlag] - setter/getter
    public boolean isReddotFlag() {
        return reddotFlag;
    }

    public void setReddotFlag(boolean reddotFlag) {
        this.reddotFlag = reddotFlag;
    }
    //endregion

    //region [unReadMessageNum] - setter/getter
    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    /**
     * No range check is made; negative counts are stored as given.
     */
    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }
    //endregion

    //region [floatPage] - setter/getter
    public boolean isFloatPage() {
        return floatPage;
    }

    public void setFloatPage(boolean floatPage) {
        this.floatPage = floatPage;
    }
    //endregion

    @Override
    public String toString() {
        // Unset fields print as null. For example, type "tab", pageClass "a.Page" and no text give
        // "tab, a.Page, null".
        return type + ", " + pageClass + ", " + text;
    }

    //region [mIsPreload] - setter/getter
    public boolean isIsPreload() {
        return mIsPreload;
    }

    public void setIsPreload(boolean mIsPreload) {
        this.mIsPreload = mIsPreload;
    }
    //endregion
    //region [mPreloadContainerId] - setter/getter
    public int getPreloadContainerId() {
        return mPreloadContainerId;
    }

    public void setPreloadContainerId(int mPreloadContainerId) {
        this.mPreloadContainerId = mPreloadContainerId;
    }
    //endregion
}
