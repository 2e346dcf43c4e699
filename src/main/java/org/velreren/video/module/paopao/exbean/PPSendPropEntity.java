/*
 * A plain data holder for thirty values (ids, counts, scores, ranks, texts and links) that can
 * travel in a Parcel. Each setter stores its argument unchanged and each getter returns it, with
 * no validation. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. A Parcel carries no field names, so adding, removing or reordering a field in only one of
 * the two methods shifts every later read.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPSendPropEntity  implements Parcelable {
    private long mPropId;
    private int mPropCnt;
    private int mPropScore;
    private String mPropName;
    /**
     * Starts at 1 rather than 0, so a newly built entity reports 1 until setEffectStage runs;
     * reading from a parcel overwrites it with the sent value.
     */
    private int mEffectStage = 1;
    private int mOldTotalScore;
    /**
     * A long, unlike the int score fields, so it must be written with writeLong and read with
     * readLong; mixing int and long calls misaligns every later field.
     */
    private long mUserCountributeScore;
    /**
     * Starts as an empty string, so getIconUrl on a fresh object is not null. The field is public
     * and can also be written directly without setIconUrl. After a parcel round trip, a null that
     * was written comes back as null.
     */
    public String mIconUrl = "";
    private String mPropGuideImage;
    private String mStarName;
    private String mHitTopText;
    private long mQipuCircleId;
    private int mType;
    private long mCurrentTimeStamp;
    private int mHasNewRule;
    private int mSendStatus;
    private int mRemainCount;
    private int mSendCount;
    private String mWeekContriH5Url;
    private int mDiffScore;
    private int mRank;
    private String morePropRuleUrl;
    private String morePropRuleDetailText;
    /**
     * These two booleans travel as one byte each: 1 for true and 0 for false. Any nonzero byte
     * reads back as true.
     */
    private boolean mIsJkCircle;
    private boolean mIsJk100;
    private int mJkRank;
    /**
     * A long while mJkRank and mDiffScore are ints; each field's parcel call must match its width.
     */
    private long mJkDiffScore;
    private String mHighLightText;
    private int mAppHasMoreProps;
    private String mAppDownloadLink;

    /**
     * The accessors in this group keep the field's m prefix in their names (getmAppDownloadLink,
     * setmAppHasMoreProps, getmHighLightText), unlike most others, so callers must use these exact
     * names.
     */
    public String getmAppDownloadLink() {
        return mAppDownloadLink;
    }

    public void setmAppDownloadLink(String mAppDownloadLink) {
        this.mAppDownloadLink = mAppDownloadLink;
    }


    /**
     * An int, not a boolean, and the setter accepts any value without limiting it to 0 or 1.
     */
    public int getmAppHasMoreProps() {
        return mAppHasMoreProps;
    }

    public void setmAppHasMoreProps(int mAppHasMoreProps) {
        this.mAppHasMoreProps = mAppHasMoreProps;
    }

    /**
     * The boolean fields use is/set accessors without the m prefix, e.g. isJk100 and setJk100.
     */
    public boolean isJkCircle() {
        return mIsJkCircle;
    }

    public void setJkCircle(boolean jkCircle) {
        mIsJkCircle = jkCircle;
    }

    public boolean isJk100() {
        return mIsJk100;
    }

    public void setJk100(boolean jk100) {
        mIsJk100 = jk100;
    }

    public int getJkRank() {
        return mJkRank;
    }

    public void setJkRank(int jkRank) {
        mJkRank = jkRank;
    }

    public long getJkDiffScore() {
        return mJkDiffScore;
    }

    public void setJkDiffScore(long jkDiffScore) {
        mJkDiffScore = jkDiffScore;
    }

    public String getmHighLightText() {
        return mHighLightText;
    }

    public void setmHighLightText(String mHighLightText) {
        this.mHighLightText = mHighLightText;
    }

    public String getMorePropRuleDetailText() {
        return morePropRuleDetailText;
    }

    public void setMorePropRuleDetailText(String morePropRuleDetailText) {
        this.morePropRuleDetailText = morePropRuleDetailText;
    }

    public String getMorePropRuleUrl() {
        return morePropRuleUrl;
    }

    public void setMorePropRuleUrl(String morePropRuleUrl) {
        this.morePropRuleUrl = morePropRuleUrl;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getDiffScore() {
        return mDiffScore;
    }

    public void setDiffScore(int diffScore) {
        mDiffScore = diffScore;
    }

    public String getWeekContriH5Url() {
        return mWeekContriH5Url;
    }

    public void setWeekContriH5Url(String weekContriH5Url) {
        mWeekContriH5Url = weekContriH5Url;
    }

    public int getSendCount() {
        return mSendCount;
    }

    public void setSendCount(int sendCount) {
        mSendCount = sendCount;
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    public void setSendStatus(int sendStatus) {
        mSendStatus = sendStatus;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public void setRemainCount(int remainCount) {
        mRemainCount = remainCount;
    }

    public int getHasNewRule() {
        return mHasNewRule;
    }

    public void setHasNewRule(int hasNewRule) {
        mHasNewRule = hasNewRule;
    }

    /**
     * Stored exactly as given; no unit conversion or clock reading happens here.
     */
    public long getCurrentTimeStamp() {
        return mCurrentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        mCurrentTimeStamp = currentTimeStamp;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getQipuCircleId() {
        return mQipuCircleId;
    }

    public void setQipuCircleId(long qipuCircleId) {
        mQipuCircleId = qipuCircleId;
    }

    public String getHitTopText() {
        return mHitTopText;
    }

    public void setHitTopText(String hitTopText) {
        mHitTopText = hitTopText;
    }

    public String getStarName() {
        return mStarName;
    }

    public void setStarName(String starName) {
        mStarName = starName;
    }

    public String getPropGuideImage() {
        return mPropGuideImage;
    }

    public void setPropGuideImage(String propGuideImage) {
        mPropGuideImage = propGuideImage;
    }

    public long getUserCountributeScore() {
        return mUserCountributeScore;
    }

    public void setUserCountributeScore(long userCountributeScore) {
        mUserCountributeScore = userCountributeScore;
    }

    public long getPropId() {
        return mPropId;
    }

    public void setPropId(long propId) {
        mPropId = propId;
    }

    public int getPropCnt() {
        return mPropCnt;
    }

    public void setPropCnt(int propCnt) {
        mPropCnt = propCnt;
    }

    public int getPropScore() {
        return mPropScore;
    }

    public void setPropScore(int propScore) {
        mPropScore = propScore;
    }

    public String getPropName() {
        return mPropName;
    }

    public void setPropName(String propName) {
        mPropName = propName;
    }

    public int getEffectStage() {
        return mEffectStage;
    }

    public void setEffectStage(int effectStage) {
        mEffectStage = effectStage;
    }

    public int getOldTotalScore() {
        return mOldTotalScore;
    }

    public void setOldTotalScore(int oldTotalScore) {
        mOldTotalScore = oldTotalScore;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public PPSendPropEntity() {
    }

    /**
     * Reads the values in the same sequence writeToParcel writes them. For example, the first
     * three reads are long, int, int for mPropId, mPropCnt and mPropScore; if a read expects an
     * int where a long was written, every later value is misaligned.
     */
    protected PPSendPropEntity(Parcel in) {
        mPropId = in.readLong();
        mPropCnt = in.readInt();
        mPropScore = in.readInt();
        mPropName = in.readString();
        mEffectStage = in.readInt();
        mOldTotalScore = in.readInt();
        mUserCountributeScore = in.readLong();
        mIconUrl = in.readString();
        mPropGuideImage = in.readString();
        mStarName = in.readString();
        mHitTopText = in.readString();
        mQipuCircleId = in.readLong();
        mType = in.readInt();
        mCurrentTimeStamp = in.readLong();
        mHasNewRule = in.readInt();
        mSendStatus = in.readInt();
        mRemainCount = in.readInt();
        mSendCount = in.readInt();
        mWeekContriH5Url = in.readString();
        mDiffScore = in.readInt();
        mRank = in.readInt();
        morePropRuleUrl = in.readString();
        morePropRuleDetailText = in.readString();
        // Decodes the byte written for each boolean: 0 gives false, anything else true.
        mIsJkCircle = (in.readByte() != 0);
        mIsJk100 = (in.readByte() != 0);

        mJkRank = in.readInt();
        mJkDiffScore = in.readLong();
        mHighLightText = in.readString();
        mAppHasMoreProps = in.readInt();
        // This final read must pair with the final write in writeToParcel, so new fields belong
        // after both.
        mAppDownloadLink = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on.
        dest.writeLong(mPropId);
        dest.writeInt(mPropCnt);
        dest.writeInt(mPropScore);
        dest.writeString(mPropName);
        dest.writeInt(mEffectStage);
        dest.writeInt(mOldTotalScore);
        dest.writeLong(mUserCountributeScore);
        dest.writeString(mIconUrl);
        dest.writeString(mPropGuideImage);
        dest.writeString(mStarName);
        dest.writeString(mHitTopText);
        dest.writeLong(mQipuCircleId);
        dest.writeInt(mType);
        dest.writeLong(mCurrentTimeStamp);
        dest.writeInt(mHasNewRule);
        dest.writeInt(mSendStatus);
        dest.writeInt(mRemainCount);
        dest.writeInt(mSendCount);
        dest.writeString(mWeekContriH5Url);
        dest.writeInt(mDiffScore);
        dest.writeInt(mRank);
        dest.writeString(morePropRuleUrl);
        dest.writeString(morePropRuleDetailText);
        // Booleans are encoded as 1 or 0 so the constructor's nonzero test restores them.
        dest.writeByte((byte) (mIsJkCircle ? 1 : 0));
        dest.writeByte((byte) (mIsJk100 ? 1 : 0));
        dest.writeInt(mJkRank);
        dest.writeLong(mJkDiffScore);
        dest.writeString(mHighLightText);
        dest.writeInt(mAppHasMoreProps);
        // Appending a field after this write and after the matching read leaves all earlier
        // positions unchanged.
        dest.writeString(mAppDownloadLink);
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild instances; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<PPSendPropEntity> CREATOR = new Parcelable.Creator<PPSendPropEntity>() {
        @Override
        public PPSendPropEntity createFromParcel(final Parcel source) {
            return new PPSendPropEntity(source);
        }

        @Override
        public PPSendPropEntity[] newArray(final int size) {
            return new PPSendPropEntity[size];
        }
    };
}
