/*
 * Mutable holder for one like request: the target entity, its owner id, circle and business type,
 * plus a flag for the direction of the operation.
 */
package com.iqiyi.qyplayercardview.request.model;

/**
 * 赞操作请求参数实体类
 */
public class PlayerAgreeRequestParams {

    /**
     * Business type to set when the target entity is a video; BUSINESS_TYPE_FEED is the value for
     * a feed.
     */
    public static final String BUSINESS_TYPE_VIDEO = "14";

    public static final String BUSINESS_TYPE_FEED = "1";

    /**
     * Defaults to false until setToAgree is called.
     */
    private boolean mIsToAgree;

    /**
     * String fields start as empty strings rather than null, so getters return "" until set, but
     * the setters store whatever they are given, null included.
     */
    private String mEntityId = "";

    private String mBusinessType = "";

    private String mCircleId = "";

    private String mEntityUid = "";

    public String getBusinessType() {
        return mBusinessType;
    }

    public String getCircleId() {
        return mCircleId;
    }

    public String getEntityId() {
        return mEntityId;
    }

    public String getEntityUid() {
        return mEntityUid;
    }

    public boolean isToAgree() {
        return mIsToAgree;
    }

    public void setBusinessType(String businessType) {
        this.mBusinessType = businessType;
    }

    public void setCircleId(String circleId) {
        this.mCircleId = circleId;
    }

    public void setEntityId(String entityId) {
        this.mEntityId = entityId;
    }

    public void setEntityUid(String entityUid) {
        this.mEntityUid = entityUid;
    }

    public void setToAgree(boolean toAgree) {
        this.mIsToAgree = toAgree;
    }
}
