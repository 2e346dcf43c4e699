/*
 * Carries a snapshot of playback state across a Parcel: title, url, status, progress, duration,
 * buffer length, danmaku support and switch, speed-play and sync flags. Callers fill it through
 * the setters, writeToParcel flattens it, and CREATOR rebuilds it with the Parcel constructor.
 * getBlock returns null, and no Block is stored or parcelled.
 */
package org.velreren.basecard.v3.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.basecard.v3.data.component.Block;

/**
 * As conditions parameters about render video playView
 */
public class CardVideoShareStatus implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name to unmarshal the class; newArray
     * only allocates an array whose slots are all null.
     */
    public static final Creator<CardVideoShareStatus> CREATOR = new Creator<CardVideoShareStatus>() {
        @Override
        public CardVideoShareStatus createFromParcel(Parcel in) {
            return new CardVideoShareStatus(in);
        }

        @Override
        public CardVideoShareStatus[] newArray(int size) {
            return new CardVideoShareStatus[size];
        }
    };
    /**
     * Each boolean is parcelled as one byte, 1 for true and 0 for false, and any nonzero byte
     * reads back as true.
     */
    private boolean showControl;
    private int status;
    private int progress;
    private int duration;
    private boolean danmakuSupport;
    private boolean danmakuSwitch;
    private int bufferLength;
    private String title;
    private String url;
    private boolean speedPlay;
    private boolean needSync;

    /**
     * Leaves every field at its Java default: false for the booleans, 0 for the ints and null for
     * title and url.
     */
    public CardVideoShareStatus() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: two strings, a byte, an int,
     * two bytes, three ints, then two bytes. Any field added must go at the same position in both methods, or
     * every later value is misread.
     */
    protected CardVideoShareStatus(Parcel in) {
        title = in.readString();
        url = in.readString();
        showControl = in.readByte() != 0;
        status = in.readInt();
        danmakuSupport = in.readByte() != 0;
        danmakuSwitch = in.readByte() != 0;
        progress = in.readInt();
        bufferLength = in.readInt();
        duration = in.readInt();
        speedPlay = in.readByte() != 0;
        needSync = in.readByte() != 0;
    }

    /**
     * Always returns null here, so callers must handle a missing Block.
     */
    public Block getBlock() {
        return null;
    }

    public int getBufferLength() {
        return bufferLength;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDanmakuSupport() {
        return danmakuSupport;
    }

    public boolean isDanmakuSwitch() {
        return danmakuSwitch;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public boolean isShowControl() {
        return showControl;
    }

    public boolean isSpeedPlay() {
        return speedPlay;
    }

    public void setBufferLength(int bufferLength) {
        this.bufferLength = bufferLength;
    }

    public void setDanmakuSupport(boolean danmakuSupport) {
        this.danmakuSupport = danmakuSupport;
    }

    public void setDanmakuSwitch(boolean danmakuSwitch) {
        this.danmakuSwitch = danmakuSwitch;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setShowControl(boolean showControl) {
        this.showControl = showControl;
    }

    public void setSpeedPlay(boolean speedPlay) {
        this.speedPlay = speedPlay;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString returns null for it, so an unset title
        // or url round-trips as null.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (showControl ? 1 : 0));
        // The ints are written as they are, with no range check, so negative or unset values such
        // as 0 come back unchanged.
        dest.writeInt(status);
        dest.writeByte((byte) (danmakuSupport ? 1 : 0));
        dest.writeByte((byte) (danmakuSwitch ? 1 : 0));
        dest.writeInt(progress);
        dest.writeInt(bufferLength);
        dest.writeInt(duration);
        dest.writeByte((byte) (speedPlay ? 1 : 0));
        dest.writeByte((byte) (needSync ? 1 : 0));
    }
}
