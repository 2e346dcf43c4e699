/*
 * Holds the state of one download task: its source URL, target directory and file name, size,
 * progress, speed, status, error and pause details, timing and a nested config. It exposes that
 * state to the task framework through the XTaskBean overrides. The integer status from setStatus
 * is kept next to a mapped DownloadStatus enum, and getStatus returns the integer. Progress is
 * recomputed only inside setCompleteSize, so fileSize should be set before completed bytes are
 * reported. The object can be sent through a Parcel, Java-serialized or shallow-cloned, and every
 * config-derived value is read through getDownloadConfig, which creates a default config when none
 * is set.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DownloadFileObjForCube implements Parcelable, XTaskBean, Serializable, Cloneable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes previously serialized
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = 304965322929688493L;

    private String downloadUrl;
    private String saveDir;
    private String fileName;
    private String fid;
    private String biz;
    private long fileSize = 0;
    private float progress;
    private long speed;
    /**
     * Raw status code returned by getStatus; it is the only status value that survives parceling.
     */
    private int taskStatus;
    /**
     * Enum form of taskStatus, set only by setStatus; the Parcel constructor does not restore it,
     * so it is null after unparceling until setStatus runs again.
     */
    private DownloadStatus status;
    private int needDel;
    private String errorCode;
    private String errorInfo;
    private int pauseReason;
    /**
     * Returned by getKvMap; in this class only the Parcel constructor assigns it, so it can be
     * null.
     */
    private HashMap<String, String> configMap;
    /**
     * Public and possibly null; read it through getDownloadConfig, which fills in defaults.
     */
    public DownloadConfig downloadConfig;
    // 已下载文件长度
    public long completeSize = -1;

    private long downloadStartTime;

    private long downloadTime;

    private DownloadScheduleBean scheduleBean;

    public long getCompleteSize() {
        return this.completeSize;
    }

    /**
     * Progress is a percentage computed in double to avoid integer division, e.g. completeSize 500
     * and fileSize 2000 give 500 / 2000.0 = 0.25, then 25.0.
     */
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
        // A zero or negative size would divide by zero or give a meaningless ratio, so progress is
        // forced to 0.
        if (this.fileSize <= 0) {
            this.progress = 0;
        } else {
            this.progress = (float) (this.completeSize / (double) this.fileSize) * 100;
        }
    }

    public int getNeeddel() {
        return this.needDel;
    }

    public void setNeedDel(int needDel) {
        this.needDel = needDel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering on either side
     * shifts every later value into the wrong field.
     */
    protected DownloadFileObjForCube(Parcel in) {
        downloadUrl = in.readString();
        saveDir = in.readString();
        fileName = in.readString();
        fid = in.readString();
        biz = in.readString();
        fileSize = in.readLong();
        progress = in.readFloat();
        speed = in.readLong();
        taskStatus = in.readInt();
        needDel = in.readInt();
        errorCode = in.readString();
        errorInfo = in.readString();
        pauseReason = in.readInt();
        completeSize = in.readLong();
        downloadStartTime = in.readLong();
        downloadTime = in.readLong();
        scheduleBean = (DownloadScheduleBean) in.readSerializable();
        downloadConfig = (DownloadConfig) in.readSerializable();
        configMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public String getId() {
        return fid;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Does not recompute progress; the next setCompleteSize call picks up the new size.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Satisfies the interface method of that spelling by delegating to getFileSize.
     */
    @Override
    public long getFileSzie() {
        return getFileSize();
    }

    public String getBiz() {
        return biz;
    }

    /**
     * Hashes only on fid, so fid must be non-null before the object is put in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        return fid.hashCode();
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Stores the raw code and maps it to the enum, e.g. 1 becomes DOWNLOADING and 5 becomes
     * PAUSING.
     */
    public void setStatus(int status) {
        this.taskStatus = status;

        // Codes outside -1 to 5 still update taskStatus but leave the previous enum value in
        // place.
        switch (status) {
            case -1:
                this.status = DownloadStatus.WAITING;
                break;
            case 0:
                this.status = DownloadStatus.DEFAULT;
                break;
            case 1:
                this.status = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                this.status = DownloadStatus.FINISHED;
                break;
            case 3:
                this.status = DownloadStatus.FAILED;
                break;
            case 4:
                this.status = DownloadStatus.STARTING;
                break;
            case 5:
                this.status = DownloadStatus.PAUSING;
                break;
        }
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveDir() {
        return this.saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getDownloadPath() {
        return this.saveDir + File.separator + this.fileName;
    }

    @Override
    public String getDownloadingPath() {
        return this.saveDir + File.separator + this.fileName;
    }

    @Override
    public String getGroupId() {
        // The group comes from the config, which defaults to "defaultGroup".
        return getGroupName();
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public Map getKvMap() {
        return getConfigMap();
    }

    public HashMap<String, String> getConfigMap() {
        return configMap;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Fixed value that ignores downloadConfig.type.
     */
    public int getType() {
        return 3;
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    /**
     * Fixed value that ignores downloadConfig.downWay, although the two defaults match.
     */
    public int getDownWay() {
        return 8;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return false;
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    public boolean isAllowInMobile() {
        // A default config gives false here.
        return this.getDownloadConfig().allowedInMobile;
    }

    public String getGroupName() {
        return this.getDownloadConfig().groupName;
    }

    public DownloadScheduleBean getScheduleBean() {
        return scheduleBean;
    }

    /**
     * Lazily creates a default config, so callers of the config-backed getters never receive null.
     */
    public DownloadConfig getDownloadConfig() {
        if (downloadConfig == null) {
            downloadConfig = new DownloadConfig();
        }

        return downloadConfig;
    }

    /**
     * Clamps the stored count to the range 0 to 10, e.g. 3 stays 3, 15 becomes 10 and -2 becomes
     * 0.
     */
    public int getRetryCount() {
        int r = this.getDownloadConfig().retryCount;
        if (r < 10) {
            if (r > 0) {
                return r;
            } else {
                return 0;
            }
        } else {
            return 10;
        }
    }

    public void decreaseRetryCount() {
        // Works on the raw stored value and not the clamped one, e.g. a stored 15 drops to 14
        // while getRetryCount still reports 10.
        int r = this.getDownloadConfig().retryCount;
        // The guard keeps the stored count from going below zero.
        if (r > 0) {
            this.getDownloadConfig().setRetryCount(--r);
        }
    }

    public String getConfigName() {
        return this.getDownloadConfig().configName;
    }

    /**
     * Sent inside the parcel through Java serialization, so its fields must stay serializable.
     */
    public static class DownloadConfig implements Serializable {
        private static final long serialVersionUID = 6878404786225862323L;
        /**
         * 业务类型
         */
        public int type = 0;
        /**
         * 下载方式
         */
        public int downWay = 8;
        /**
         * 下载分组
         */
        public String groupName = "defaultGroup";
        /**
         * CDN 模式
         */
        public int mode = 0;
        /**
         * 任务优先级
         */
        public int priority = 0;
        /**
         * 最大重试次数
         */
        public int maxRetry = -1;
        /**
         * 是否允许在移动网络下进行下载任务: 默认不允许
         */
        public boolean allowedInMobile = false;
        /**
         * 是否仅允许Wifi条件下进行下载
         */
        public boolean wifiOnly = false;
        /**
         * 新任务是否直接进行自动下载, 还是先进行队列排队
         */
        public boolean autoStart = false;
        /**
         * Whether the task may jump the queue and download first.
         */
        public boolean supportJumpQueue = false;
        /**
         * 任务创建时间
         */
        public long createTime = 0;
        /**
         * 是否可暂停
         */
        private boolean pausable = false;
        /**
         * 是否可进行续传
         */
        private boolean resumable = false;
        /**
         * 是否静默下载, 不显示提示
         */
        private boolean silent = false;
        /**
         * 重试次数(最大最小值计算交由<code>getRetryCount()</code>来控制)
         */
        private int retryCount = 3;
        /*
        * 配置是否已完成校验
        */
        private boolean verified = false;

        private String configName;

        public DownloadConfig() {
        }

        /**
         * Accepts any value; bounds are applied only when the count is read through getRetryCount.
         */
        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        @Override
        public String toString() {
            return "DownloadConfig{" +
                    "type=" + type +
                    ", priority=" + priority +
                    ", allowedInMobile=" + allowedInMobile +
                    '}';
        }
    }

    @Override
    public String toString() {
        // scheduleBean and configMap are left out of this text.
        return "DownloadFileObjForCube{" +
                "url='" + downloadUrl + '\'' +
                ", fileDir='" + saveDir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fid='" + fid + '\'' +
                ", biz='" + biz + '\'' +
                ", fileSize=" + fileSize +
                ", progress=" + progress +
                ", speed=" + speed +
                ", taskStatus=" + taskStatus +
                ", status=" + status +
                ", mNeedDel=" + needDel +
                ", errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", pauseReason=" + pauseReason +
                ", mDownloadConfig=" + downloadConfig +
                ", completeSize=" + completeSize +
                ", downloadStartTime=" + downloadStartTime +
                ", downloadTime=" + downloadTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(downloadUrl);
        parcel.writeString(saveDir);
        parcel.writeString(fileName);
        parcel.writeString(fid);
        parcel.writeString(biz);
        parcel.writeLong(fileSize);
        parcel.writeFloat(progress);
        parcel.writeLong(speed);
        parcel.writeInt(taskStatus);
        parcel.writeInt(needDel);
        parcel.writeString(errorCode);
        parcel.writeString(errorInfo);
        parcel.writeInt(pauseReason);
        parcel.writeLong(completeSize);
        parcel.writeLong(downloadStartTime);
        parcel.writeLong(downloadTime);
        // Both beans go through Java serialization inside the parcel, so their classes must
        // implement Serializable.
        parcel.writeSerializable(scheduleBean);
        parcel.writeSerializable(downloadConfig);
        // Paired with readHashMap in the constructor, which rebuilds it as a HashMap.
        parcel.writeMap(configMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<DownloadFileObjForCube> CREATOR = new Creator<DownloadFileObjForCube>() {
        @Override
        public DownloadFileObjForCube createFromParcel(Parcel source) {
            return new DownloadFileObjForCube(source);
        }

        @Override
        public DownloadFileObjForCube[] newArray(int size) {
            return new DownloadFileObjForCube[size];
        }
    };

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (DownloadFileObjForCube) super.clone();
        } catch (CloneNotSupportedException e) {
            // Falls back to returning this same instance.
            return this;
        }
        return o;
    }
}
