/*
 * Holds the state of one file download (id, name, local path, progress, total size, speed, status,
 * error code, extra text and a config) so it can cross Android components. It is written to and
 * rebuilt from a Parcel field by field, can also go through Java serialization, and can be cloned.
 * The Parcel constructor and writeToParcel must keep the same field order, and DownloadConfig
 * rides inside the Parcel as a serialized object.
 */
package tv.pps.bi.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 下载文件数据对象
 */
public class FileDownloadObject implements Parcelable, Serializable, Cloneable {
    /**
     * Java serialization compares this value on read; changing it makes previously serialized
     * objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3049653229296884931L;
    /** 文件ID */
    private String fileId;
    /** 下载文件名 */
    private String fileName;
    /** 文件存放本地路径 */
    private String filePath;
    /** 下载进度 */
    public long completeSize = -1;
    /** 下载速度 */
    public long speed;
    /** 文件总大小 */
    public long totalSize = -1;
    /** 错误码 */
    public String errorCode;
    /** 额外的信息 */
    private String extraInfo;
    /** 任务状态 */
    private int taskStatus;
    /** 文件下载配置信息 */
    public DownloadConfig downloadConfig;

    /**
     * Reads in exactly the order writeToParcel writes: name, id, path, completeSize, totalSize,
     * status, speed, extra info, error code, config. Swapping any two reads shifts every later
     * value, and a long read where an int was written corrupts the rest.
     */
    public FileDownloadObject(Parcel in) {
        fileName = in.readString();
        fileId = in.readString();
        filePath = in.readString();
        completeSize = in.readLong();
        totalSize = in.readLong();
        taskStatus = in.readInt();
        speed = in.readLong();
        extraInfo = in.readString();
        errorCode = in.readString();
        downloadConfig = (DownloadConfig) in.readSerializable();
    }

    @Override
    public Object clone() {
        FileDownloadObject o = null;
        try {
            o = (FileDownloadObject) super.clone();
        } catch (CloneNotSupportedException e) {
            // 不支持克隆时返回自身
            o = this;
        }
        return o;
    }

    @Override
    public int hashCode() {
        return fileId.hashCode();
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileDownloadObject{");
        builder.append("fileId='").append(fileId);
        builder.append("', fileName='").append(fileName);
        builder.append("', filePath='").append(filePath);
        builder.append("', completeSize=").append(completeSize);
        builder.append(", totalSize=").append(totalSize);
        builder.append(", errorCode='").append(errorCode);
        builder.append("', speed=").append(speed);
        builder.append(", taskStatus=").append(taskStatus);
        builder.append(", mDownloadConfig=").append(downloadConfig);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileName);
        parcel.writeString(fileId);
        parcel.writeString(filePath);
        parcel.writeLong(completeSize);
        parcel.writeLong(totalSize);
        parcel.writeInt(taskStatus);
        parcel.writeLong(speed);
        parcel.writeString(extraInfo);
        parcel.writeString(errorCode);
        parcel.writeSerializable(downloadConfig);
    }
    
    /**
     * Android requires this static field to rebuild objects; createFromParcel just delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<FileDownloadObject> CREATOR = new Parcelable.Creator<FileDownloadObject>() {

        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };
    
    /**
     * Written with writeSerializable, so every value stored in extras must itself be Serializable
     * or writing the parent to a Parcel fails.
     */
    public static class DownloadConfig implements Serializable {

        private static final long serialVersionUID = 6878404786225862911L;
        /** 是否支持断点下载 */
        public boolean isResumable;
        /** 是否抛到前台执行 */
        public boolean isForeground;
        /** 是否是静默下载 */
        public boolean isSilent;
        /** 要携带到下载任务上的额外信息 */
        public HashMap<String, Object> extras;

        /**
         * Every flag starts false and extras starts as an empty map rather than null, so callers
         * can put entries straight away.
         */
        public DownloadConfig() {
            this.isResumable = false;
            this.isForeground = false;
            this.isSilent = false;
            this.extras = new HashMap<String, Object>();
        }

    }
}
