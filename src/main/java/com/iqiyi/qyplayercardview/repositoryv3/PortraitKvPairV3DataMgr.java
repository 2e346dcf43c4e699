/*
 * Holds vote, comment, agree, share and share-gift values for the portrait page as strings, plus a
 * vote duration as a long. Package-private setters let other classes in this package fill the
 * fields, while public getters expose them. isShowContent and agree are also public fields with
 * public setters. initWithCard is overridden with an empty body, so a card passed in is neither
 * stored nor parsed here. release and releaseData only delegate to the base class, so these values
 * stay until they are overwritten.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import org.velreren.basecard.v3.data.Card;

public class PortraitKvPairV3DataMgr extends AbstractCardDataMgr {

    public PortraitKvPairV3DataMgr(Context context, int instanceKey) {
        super(context, instanceKey);
    }

    @Override
    public void initWithCard(String playAlbumId, String playTvId, Card card) {
    }

    /**
     * Package-private like the setters below, so only code in this package can write these values.
     */
    void setDVoteText(String dVoteText) {
        this.d_vote_text = dVoteText;
    }

    void setDVoteUrl(String dVoteUrl) {
        this.d_vote_url = dVoteUrl;
    }

    void setDVoteId(String dVoteId) {
        this.d_vote_id = dVoteId;
    }

    void setDVoteShow(String dVoteShow) {
        this.d_vote_show = dVoteShow;
    }

    void setCommentCount(String commentCount) {
        this.comment_count = commentCount;
    }

    void setAgreeCount(String agreeCount) {
        this.agree_count = agreeCount;
    }

    void setShareCount(String shareCount) {
        this.share_count = shareCount;
    }

    void setShareGiftImg(String shareGiftImg) {
        this.share_gift_img = shareGiftImg;
    }

    /**
     * Takes the share gift start value as the raw string it arrives in; no parsing happens here.
     */
    void setShareGiftTimestartcs(String timestartcs) {
        this.share_gift_timestartcs = timestartcs;
    }

    void setShareGiftUrl(String shareGiftUrl) {
        this.share_gift_url = shareGiftUrl;
    }

    void setShareGiftHdurl(String shareGiftHdurl) {
        this.share_gift_hdurl = shareGiftHdurl;
    }

    void setShareGiftFxylImg(String shareGiftFxylImg) {
        this.share_gift_fxyl_img = shareGiftFxylImg;
    }

    void setShareGiftActivityId(String shareGiftActivityId) {
        this.share_gift_activity_id = shareGiftActivityId;
    }

    /**
     * Validity is kept as a string, not a boolean; interpretation is left to the code that reads
     * it.
     */
    void setShareGiftIsvalid(String shareGiftIsvalid) {
        this.share_gift_isvalid = shareGiftIsvalid;
    }

    /**
     * Stays 0 until set; every string field stays null until its setter runs.
     */
    void setDVoteDuration(long dVoteDuration) {
        this.d_vote_duration = dVoteDuration;
    }

    private String d_vote_text;
    private String d_vote_url;
    private long d_vote_duration;
    private String d_vote_id;
    private String d_vote_show;
    /**
     * Public, so it can be written directly as well as through setIsShowContent.
     */
    public String isShowContent;
    private String comment_count;
    private String share_count;
    private String share_gift_img;
    private String share_gift_timestartcs;
    private String share_gift_url;
    private String share_gift_hdurl;
    private String share_gift_fxyl_img;
    private String share_gift_activity_id;
    private String share_gift_isvalid;
    /**
     * Public like isShowContent, and readable directly or through getAgree.
     */
    public String agree;
    private String agree_count;

    public String getAgree() {
        return agree;
    }

    public String getAgree_count() {
        return agree_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public long getD_vote_duration() {
        return d_vote_duration;
    }

    public String getD_vote_id() {
        return d_vote_id;
    }

    public String getD_vote_show() {
        return d_vote_show;
    }

    public String getD_vote_text() {
        return d_vote_text;
    }

    public String getD_vote_url() {
        return d_vote_url;
    }

    public String getIsShowContent() {
        return isShowContent;
    }

    public String getShare_count() {
        return share_count;
    }

    public String getShare_gift_activity_id() {
        return share_gift_activity_id;
    }

    public String getShare_gift_fxyl_img() {
        return share_gift_fxyl_img;
    }

    public String getShare_gift_hdurl() {
        return share_gift_hdurl;
    }

    public String getShare_gift_img() {
        return share_gift_img;
    }

    public String getShare_gift_isvalid() {
        return share_gift_isvalid;
    }

    public String getShare_gift_timestartcs() {
        return share_gift_timestartcs;
    }

    public String getShare_gift_url() {
        return share_gift_url;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setIsShowContent(String isShowContent) {
        this.isShowContent = isShowContent;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void releaseData() {
        super.releaseData();
    }
}
