/*
 * Holds one search-history entry (user id, query text, source, correction words, origin, search
 * time, upload flag, operation code and two spare strings) and lets it be passed between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR connects the two when the framework rebuilds an instance.
 * Request code builds entries with the no-argument constructor plus setters, for example when
 * parsing server JSON.
 */
package com.velreren.video.speaker.search.history;

import android.os.Parcel;
import android.os.Parcelable;

public class HistorySearchKeyTerm implements Parcelable {

    /**
     * 用户id
     */
    private String uid = "";

    /**
    * 搜索关键字
    */
    private String searchName = "";

    /**
     * 关键字来源
     */
    private String source;

    /**
     * 纠错
     */
    private String errorCorrectWords;

    /**
     * 入口来源
     */
    private String origin;

    /**
     * 搜索时间
     */
    private long searchTime;

    /**
     * 搜索记录上传标志
     */
    private int uploadSuccess;

    /**
     * 操作id
     * 1添加  2删除  3清空
     */
    private int operatorId;

    /**
     * 扩展字段
     */
    private String ext;

    /**
     * 保留
     */
    private String reserve;

    /**
     * Leaves uid and searchName as empty strings, the other strings null and the numbers zero
     * until setters fill them.
     */
    public HistorySearchKeyTerm() {

    }

    public String getErrorCorrectWords() {
        return errorCorrectWords;
    }

    public String getExt() {
        return ext;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getReserve() {
        return reserve;
    }

    public String getSearchName() {
        return searchName;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public String getSource() {
        return source;
    }

    public String getUid() {
        return uid;
    }

    public int getUploadSuccess() {
        return uploadSuccess;
    }

    public void setErrorCorrectWords(String errorCorrectWords) {
        this.errorCorrectWords = errorCorrectWords;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadSuccess(int uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    @Override
    public String toString() {
        // Debug text only; its prefix is HistoricalSearchTerm, not the class name, so search logs
        // for that string.
        return "HistoricalSearchTerm{" +
                "uid='" + uid + '\'' +
                ", searchName='" + searchName + '\'' +
                ", source='" + source + '\'' +
                ", errorCorrectWords='" + errorCorrectWords + '\'' +
                ", origin='" + origin + '\'' +
                ", searchTime=" + searchTime +
                ", uploadSuccess=" + uploadSuccess +
                ", operatorId=" + operatorId +
                ", ext='" + ext + '\'' +
                ", reserve='" + reserve + '\'' +
                '}';
    }

    /**
     * The argument order puts searchName before uid, while the fields and the Parcel format put
     * uid first, so callers must match this order and not the field order.
     */
    public HistorySearchKeyTerm(String searchName, String uid, String source, String errorCorrectWords, String origin,
                                long searchTime, int uploadSuccess, int operatorId, String ext, String reserve) {
        this.searchName = searchName;
        this.uid = uid;
        this.source = source;
        this.errorCorrectWords = errorCorrectWords;
        this.origin = origin;
        this.searchTime = searchTime;
        this.uploadSuccess = uploadSuccess;
        this.operatorId = operatorId;
        this.ext = ext;
        this.reserve = reserve;
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one side alone shifts every
     * later field into the wrong slot. A null string that was written comes back as null, so the
     * empty-string defaults do not survive a round trip.
     */
    protected HistorySearchKeyTerm(Parcel in) {
        uid = in.readString();
        searchName = in.readString();
        source = in.readString();
        errorCorrectWords = in.readString();
        origin = in.readString();
        searchTime = in.readLong();
        uploadSuccess = in.readInt();
        operatorId = in.readInt();
        ext = in.readString();
        reserve = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the entry carries only strings and numbers, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back.
        dest.writeString(uid);
        dest.writeString(searchName);
        dest.writeString(source);
        dest.writeString(errorCorrectWords);
        dest.writeString(origin);
        dest.writeLong(searchTime);
        dest.writeInt(uploadSuccess);
        dest.writeInt(operatorId);
        dest.writeString(ext);
        dest.writeString(reserve);
    }

    /**
     * Android's Parcelable mechanism looks up this field to recreate entries from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<HistorySearchKeyTerm> CREATOR = new Creator<HistorySearchKeyTerm>() {
        @Override
        public HistorySearchKeyTerm createFromParcel(Parcel in) {
            return new HistorySearchKeyTerm(in);
        }

        @Override
        public HistorySearchKeyTerm[] newArray(int size) {
            // The new array holds only nulls; the framework fills it.
            return new HistorySearchKeyTerm[size];
        }
    };
}
