/*
 * A serializable value holder for nine page attributes, two boxed integers and seven strings, each
 * with a plain getter and setter that do no validation, so any of them may be null. Because every
 * field type is itself serializable, an instance can be put whole into an Android Intent or Bundle
 * extra.
 */
package com.velreren.video.speaker.fragment;

import java.io.Serializable;

public final class SecondPageData implements Serializable {
    /**
     * The type is boxed Integer rather than int, so null marks a value that was never set; callers
     * must check for null before unboxing, or they get a NullPointerException.
     */
    private Integer mFromSubType;
    private Integer mFromType;
    private String mIdentity;
    private String mPageName;
    private String mPageSt;
    private String mPageT;
    private String mRSeat;
    private String mRSrc;
    private String mUrl;

    public final Integer getMFromSubType() {
        return this.mFromSubType;
    }

    public final Integer getMFromType() {
        return this.mFromType;
    }

    public final String getMIdentity() {
        return this.mIdentity;
    }

    public final String getMPageName() {
        return this.mPageName;
    }

    public final String getMPageSt() {
        return this.mPageSt;
    }

    public final String getMPageT() {
        return this.mPageT;
    }

    public final String getMRSeat() {
        return this.mRSeat;
    }

    public final String getMRSrc() {
        return this.mRSrc;
    }

    public final String getMUrl() {
        return this.mUrl;
    }

    public final void setMFromSubType(Integer mFromSubType) {
        this.mFromSubType = mFromSubType;
    }

    public final void setMFromType(Integer mFromType) {
        this.mFromType = mFromType;
    }

    public final void setMIdentity(String mIdentity) {
        this.mIdentity = mIdentity;
    }

    public final void setMPageName(String mPageName) {
        this.mPageName = mPageName;
    }

    public final void setMPageSt(String mPageSt) {
        this.mPageSt = mPageSt;
    }

    public final void setMPageT(String mPageT) {
        this.mPageT = mPageT;
    }

    public final void setMRSeat(String mRSeat) {
        this.mRSeat = mRSeat;
    }

    public final void setMRSrc(String mRSrc) {
        this.mRSrc = mRSrc;
    }

    public final void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
