/*
 * Holds a parsed heat card: video identity and titles, current and top heat values, play-index
 * figures, dated series of heat and play-index points, and description text.
 * PlayerHeatResultParser fills it through the setters. Fields whose JSON node is absent keep their
 * defaults, so strings and lists may be null, code and id may be 0, and mCharDataValid may be
 * false. Entry is one point of a series, with its date and value both kept as text.
 */
package com.iqiyi.qyplayercardview.request.model.bean;

import java.util.List;

/**
 * 热度卡片解析结果实体类
 */
public class PlayerHeatResult {

    /**
     * Set to true only when the hot node has a tv or album object, so readers can check it before
     * using the heat and play-index fields.
     */
    private boolean mCharDataValid;

    /**
     * Season-wide play index from the album object's all_idx; it is filled only when the hot node
     * has both tv and album.
     */
    private String mSeasonPlayIndex;

    /**
     * Taken from the top-level code field, or 0 when that field is absent; the parser's success
     * check does not read it.
     */
    private int mCode;

    private int mId;

    private String mTopHot;

    private String mTopHotDate;

    /**
     * Filled from pk_hot of the chosen content object.
     */
    private String mCurHot;

    private String mCurPlayIndex;

    /**
     * The four lists come from ahot, mhot, aidx and midx of the content object, which is tv when
     * present and album otherwise. A missing array gives an empty immutable list, and a missing
     * content object leaves the lists null.
     */
    private List<Entry> mAllHotList;

    private List<Entry> mNearlyHotList;

    private List<Entry> mAllPlayIndexList;

    private List<Entry> mNearlyPlayIndexList;

    /**
     * Season lists come from the album object's aidx and midx, and only when tv is also present.
     * With album alone, the album data fills the four lists above instead and these stay null.
     */
    private List<Entry> mSeasonAllPlayIndexList;

    private List<Entry> mSeasonNearlyPlayIndexList;

    /**
     * Identity and title fields come from the video node. Each is "" if its key is missing from
     * that node, or null if the node itself is absent.
     */
    private String mCid;

    private String mTvId;

    private String mAlbumId;

    private String mHotRank;

    private String mPrimaryTitle;

    private String mMinorTitle;

    /**
     * Description, link and click text come from the desc node and follow the same
     * empty-versus-null rule.
     */
    private String mHotDescription;

    private String mHotDescriptionUrl;

    private String mHotClick;

    public String getAlbumId() {
        return mAlbumId;
    }

    public List<Entry> getAllHotList() {
        return mAllHotList;
    }

    public List<Entry> getAllPlayIndexList() {
        return mAllPlayIndexList;
    }

    public String getCid() {
        return mCid;
    }

    public int getCode() {
        return mCode;
    }

    public String getCurHot() {
        return mCurHot;
    }

    public String getCurPlayIndex() {
        return mCurPlayIndex;
    }

    public String getHotClick() {
        return mHotClick;
    }

    public String getHotDescription() {
        return mHotDescription;
    }

    public String getHotDescriptionUrl() {
        return mHotDescriptionUrl;
    }

    public String getHotRank() {
        return mHotRank;
    }

    public int getId() {
        return mId;
    }

    public String getMinorTitle() {
        return mMinorTitle;
    }

    public List<Entry> getNearlyHotList() {
        return mNearlyHotList;
    }

    public List<Entry> getNearlyPlayIndexList() {
        return mNearlyPlayIndexList;
    }

    public String getPrimaryTitle() {
        return mPrimaryTitle;
    }

    public List<Entry> getSeasonAllPlayIndexList() {
        return mSeasonAllPlayIndexList;
    }

    public List<Entry> getSeasonNearlyPlayIndexList() {
        return mSeasonNearlyPlayIndexList;
    }

    public String getSeasonPlayIndex() {
        return mSeasonPlayIndex;
    }

    public String getTopHot() {
        return mTopHot;
    }

    public String getTopHotDate() {
        return mTopHotDate;
    }

    public String getTvId() {
        return mTvId;
    }

    public boolean isCharDataValid() {
        return mCharDataValid;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public void setAllHotList(List<PlayerHeatResult.Entry> allHotList) {
        this.mAllHotList = allHotList;
    }

    public void setAllPlayIndexList(List<PlayerHeatResult.Entry> allPlayIndexList) {
        this.mAllPlayIndexList = allPlayIndexList;
    }

    public void setCharDataValid(boolean charDataValid) {
        this.mCharDataValid = charDataValid;
    }

    public void setCid(String cid) {
        this.mCid = cid;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setCurHot(String curHot) {
        this.mCurHot = curHot;
    }

    public void setCurPlayIndex(String curPlayIndex) {
        this.mCurPlayIndex = curPlayIndex;
    }

    public void setHotClick(String hotClick) {
        this.mHotClick = hotClick;
    }

    public void setHotDescription(String hotDescription) {
        this.mHotDescription = hotDescription;
    }

    public void setHotDescriptionUrl(String hotDescriptionUrl) {
        this.mHotDescriptionUrl = hotDescriptionUrl;
    }

    public void setHotRank(String hotRank) {
        this.mHotRank = hotRank;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setMinorTitle(String minorTitle) {
        this.mMinorTitle = minorTitle;
    }

    public void setNearlyHotList(List<PlayerHeatResult.Entry> nearlyHotList) {
        this.mNearlyHotList = nearlyHotList;
    }

    public void setNearlyPlayIndexList(List<PlayerHeatResult.Entry> nearlyPlayIndexList) {
        this.mNearlyPlayIndexList = nearlyPlayIndexList;
    }

    public void setPrimaryTitle(String primaryTitle) {
        this.mPrimaryTitle = primaryTitle;
    }

    public void setSeasonAllPlayIndexList(List<PlayerHeatResult.Entry> seasonAllPlayIndexList) {
        this.mSeasonAllPlayIndexList = seasonAllPlayIndexList;
    }

    public void setSeasonNearlyPlayIndexList(List<PlayerHeatResult.Entry> seasonNearlyPlayIndexList) {
        this.mSeasonNearlyPlayIndexList = seasonNearlyPlayIndexList;
    }

    public void setSeasonPlayIndex(String seasonPlayIndex) {
        this.mSeasonPlayIndex = seasonPlayIndex;
    }

    public void setTopHot(String topHot) {
        this.mTopHot = topHot;
    }

    public void setTopHotDate(String topHotDate) {
        this.mTopHotDate = topHotDate;
    }

    public void setTvId(String tvId) {
        this.mTvId = tvId;
    }

    /** 热度or播放量条目实体类*/
    public static class Entry {

        /**
         * Read from the k and v keys of each series item, so {"k":"d1","v":35} gives the date "d1"
         * and the value "35".
         */
        private String mDate;

        private String mValue;

        public String getDate() {
            return mDate;
        }

        public String getValue() {
            return mValue;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        public void setValue(String value) {
            this.mValue = value;
        }
    }
}
