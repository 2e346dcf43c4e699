package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A file that the file downloader fetches: its url, where it is saved, its progress and state,
 * and how to download it ({@link DownloadConfig}). The id is the url unless set. Status codes are
 * those of {@link DownloadStatus} (0 default, 1 downloading, 2 finished, 3 failed, 4 starting,
 * 5 pausing, -1 waiting). Built with the constructor or with {@link Builder}.
 */
public class FileDownloadObject extends DownloadTaskBean implements DownloadBean, Parcelable, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String fileId;
    private String url;
    private String fileName;
    /** Full path of the saved file. */
    private String filePath;
    public long completeSize;
    public long totalSize;
    public long speed;
    private long downloadTime;
    private long downloadStartTime;
    private long createTime;
    private long lastStartTime;
    private long lastUpdateTime;
    private long responseTime;
    private long redirectTime;
    private int redirectNum;
    private int taskStatus;
    private int pauseReason;
    public String errorCode;
    private String errorInfo;
    private int errorType;
    private int downloadFlag;
    private String tag;
    private String fid;
    private boolean cdnUrlUsed;
    /** Server error code for pingbacks, e.g. "7000". */
    public String pingbackCode;
    private List<IpRecord> ipRecords;
    private List<AdRequestParams> redirectRecords;
    public DownloadConfig mDownloadConfig;
    private ScheduleBean scheduleBean;
    private transient Object taskMgr;

    public FileDownloadObject() {
        mDownloadConfig = new DownloadConfig();
    }

    /** A download of url into filePath (the full path, file name included). */
    public FileDownloadObject(String url, String fileName, String filePath) {
        this();
        this.url = url;
        this.fileId = url;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    protected FileDownloadObject(Parcel in) {
        fileId = in.readString();
        url = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        completeSize = in.readLong();
        totalSize = in.readLong();
        speed = in.readLong();
        downloadTime = in.readLong();
        taskStatus = in.readInt();
        pauseReason = in.readInt();
        errorCode = in.readString();
        errorInfo = in.readString();
        mDownloadConfig = (DownloadConfig) in.readSerializable();
        if (mDownloadConfig == null) {
            mDownloadConfig = new DownloadConfig();
        }
    }

    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };

    @Override
    public String getId() {
        return TextUtils.isEmpty(fileId) ? url : fileId;
    }

    public void setId(String id) {
        fileId = id;
    }

    @Override
    public String getGroupId() {
        return mDownloadConfig.groupName;
    }

    @Override
    public int getType() {
        return mDownloadConfig.type;
    }

    public DownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
            return new File(filePath).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        url = downloadUrl;
    }

    @Override
    public String getDownloadPath() {
        return filePath;
    }

    public void setDownloadPath(String path) {
        filePath = path;
    }

    /** The file while it downloads: the saved path with ".dl" added. */
    @Override
    public String getDownloadingPath() {
        return filePath == null ? null : filePath + ".dl";
    }

    @Override
    public String getSaveDir() {
        return filePath == null ? null : new File(filePath).getParent();
    }

    @Override
    public long getFileSzie() {
        return totalSize;
    }

    public long getFileSize() {
        return totalSize;
    }

    @Override
    public void setFileSize(long size) {
        totalSize = size;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        completeSize = size;
    }

    /** 0 to 100; 0 while the size is unknown. */
    public float getDownloadPercent() {
        return totalSize > 0 ? completeSize * 100f / totalSize : 0f;
    }

    /** The percent as a whole number. */
    public int getProgress() {
        return (int) getDownloadPercent();
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long time) {
        downloadTime = time;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long time) {
        downloadStartTime = time;
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setLastStartTime(long time) {
        lastStartTime = time;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public void setResponseTime(long time) {
        responseTime = time;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(long time) {
        redirectTime = time;
    }

    public int getRedirectNum() {
        return redirectNum;
    }

    /** Average speed in bytes per second over the download time. */
    public long getAvgSpeed() {
        return downloadTime > 0 ? completeSize * 1000 / downloadTime : 0;
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    @Override
    public void setStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public DownloadStatus getDownloadStatus() {
        if (taskStatus == -1) {
            return DownloadStatus.WAITING;
        }
        DownloadStatus[] values = DownloadStatus.values();
        return taskStatus >= 0 && taskStatus < values.length ? values[taskStatus] : DownloadStatus.DEFAULT;
    }

    @Override
    public int getPauseReason() {
        return pauseReason;
    }

    @Override
    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setDownloadFlag(int flag) {
        downloadFlag = flag;
    }

    @Override
    public int getDownWay() {
        return mDownloadConfig.downWay;
    }

    @Override
    public int getNeeddel() {
        return 0;
    }

    @Override
    public boolean isAllowInMobile() {
        return mDownloadConfig.allowedInMobile;
    }

    @Override
    public boolean isNeedForeground() {
        return mDownloadConfig.isForeground;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return true;
    }

    @Override
    public boolean recoverToDoStatus() {
        return mDownloadConfig.needResume;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        if (scheduleBean == null) {
            scheduleBean = new ScheduleBean();
        }
        scheduleBean.groupPriority = mDownloadConfig.groupPriority;
        scheduleBean.prority = mDownloadConfig.priority;
        scheduleBean.allowDownloadInMobile = mDownloadConfig.allowedInMobile;
        return scheduleBean;
    }

    /** Extra values carried with the task. */
    public HashMap<String, Object> getHashMap() {
        return mDownloadConfig.hashMap;
    }

    public void putHashMap(String key, Object value) {
        mDownloadConfig.hashMap.put(key, value);
    }

    @Override
    public Map getKvMap() {
        return mDownloadConfig.hashMap;
    }

    public int getBizType() {
        return mDownloadConfig.bizType;
    }

    public int getDownloadTimeout() {
        return mDownloadConfig.timeout;
    }

    public boolean isManual() {
        return mDownloadConfig.isManual;
    }

    public Object getTaskMgr() {
        return taskMgr;
    }

    public void setTaskMgr(Object taskMgr) {
        this.taskMgr = taskMgr;
    }

    public String getErrCode() {
        return errorCode;
    }

    public String getErrInfo() {
        return errorInfo;
    }

    public float getPercent() {
        return getDownloadPercent();
    }

    public String getGroupName() {
        return mDownloadConfig.groupName;
    }

    public int getPriority() {
        return mDownloadConfig.priority;
    }

    /** The file id for the Cube (P2P) downloader; null when it is taken from the url. */
    public String getFid() {
        return fid;
    }

    public String getAlbumId() {
        return mDownloadConfig.albumId;
    }

    public String getDeeplink() {
        return mDownloadConfig.deeplink;
    }

    /** null means the default user agent. */
    public String getUserAgent() {
        return mDownloadConfig.userAgent;
    }

    /** The verification settings: needVerify, verifyWay, verifySign. */
    public DownloadConfig getVerify() {
        return mDownloadConfig;
    }

    public ZipConfig getZipConfig() {
        return mDownloadConfig.zipConfig;
    }

    public boolean isForceDownload() {
        return mDownloadConfig.forceDownload;
    }

    /** Whether an existing file at the path is deleted before downloading. */
    public boolean isDeleteWhenExists() {
        return mDownloadConfig.deleteWhenExists;
    }

    public boolean isShowNotification() {
        return mDownloadConfig.showNotification;
    }

    public boolean isPatch() {
        return mDownloadConfig.isPatch;
    }

    public boolean isHd() {
        return mDownloadConfig.hd;
    }

    /** Whether the download may use networks other than wifi. */
    public boolean isMultiNetwork() {
        return mDownloadConfig.allowedInMobile;
    }

    /** The recommendation type (rctp) of the download. */
    public int getRctp() {
        return mDownloadConfig.recomType;
    }

    public void setRecomType(int recomType) {
        mDownloadConfig.recomType = recomType;
    }

    /** A download that cannot resume leaves no partial file behind. */
    public boolean needDeleteDownloadingFile() {
        return !mDownloadConfig.needResume;
    }

    public boolean needVerifySize() {
        return mDownloadConfig.needVerifySize;
    }

    public boolean needsTotalSize() {
        return mDownloadConfig.needTotalSize;
    }

    /** The size the server announced; -1 while unknown. */
    public long getServerContentLength() {
        return mDownloadConfig.serverContentLength;
    }

    public void setCdnUrlUsed(boolean used) {
        cdnUrlUsed = used;
    }

    public void putExtra(String key, String value) {
        mDownloadConfig.hashMap.put(key, value);
    }

    /** The servers the download talked to, for QoS pingbacks; may be null. */
    public List<IpRecord> getIpRecords() {
        return ipRecords;
    }

    public List<AdRequestParams> getRedirectRecords() {
        return redirectRecords;
    }

    public void setRedirectRecords(List<AdRequestParams> records) {
        redirectRecords = records;
    }

    public void setRedirectTimes(int times) {
        redirectNum = times;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileDownloadObject && TextUtils.equals(getId(), ((FileDownloadObject) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeLong(speed);
        dest.writeLong(downloadTime);
        dest.writeInt(taskStatus);
        dest.writeInt(pauseReason);
        dest.writeString(errorCode);
        dest.writeString(errorInfo);
        dest.writeSerializable(mDownloadConfig);
    }

    @Override
    public String toString() {
        return "FileDownloadObject{id=" + getId() + ", url=" + url + ", path=" + filePath + ", status=" + taskStatus
                + ", " + completeSize + "/" + totalSize + ", errorCode=" + errorCode + "}";
    }

    /** How a file is downloaded. Values put in hashMap must be Serializable. */
    public static class DownloadConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        /** What the download is for, e.g. 3 app upgrade, 15 web apk. */
        public int type;
        public int bizType;
        public int priority;
        public String groupName;
        public int groupPriority;
        public boolean allowedInMobile;
        public boolean isForeground;
        public boolean isManual;
        public boolean needResume = true;
        public boolean supportJumpQueue;
        public int maxRetryTimes;
        public int timeout;
        public int downWay;
        public boolean needVerify;
        /** How the file is checked, e.g. 2 CRC, 3 MD5. */
        public int verifyWay;
        public String verifySign;
        public Serializable customObject;
        public HashMap<String, Object> hashMap = new HashMap<>();
        /** Names the kind of download for whoever handles its end, e.g. the upgrade. */
        public String identifier;
        /** Whether the download was started from a page the user opened. */
        public boolean startPage;
        public boolean allowResume = true;
        public boolean autoResume;
        public boolean allowRetry = true;
        public boolean useBackupUrl;
        public String backupUrl;
        public int backupRetryTimes;
        public boolean forceDownload;
        public boolean needSaveAppPath;
        public boolean showNotification;
        public boolean supportDb = true;
        public boolean needStartCallback = true;
        /** Added to the downloader's error codes to tell this kind of download apart. */
        public int errorCodePrefix;
        public boolean deleteWhenExists;
        public boolean isPatch;
        public boolean hd;
        public int recomType;
        public boolean needAbort;
        public boolean needVerifySize;
        public boolean needTotalSize;
        public long serverContentLength = -1;
        public String albumId;
        public String deeplink;
        public String userAgent;
        public boolean enabled = true;
        public String requestPath;
        public String category;
        public int sourceType;
        public int downloadFlag;
        public long callbackIntervalMillis;
        public boolean isSerialTask;
        public boolean isExclusiveThread;
        public boolean persistent;
        public boolean multiThread;
        public boolean groupTask;
        public ZipConfig zipConfig = new ZipConfig();

        public void setNeedStartCallback(boolean needStartCallback) {
            this.needStartCallback = needStartCallback;
        }

        public void setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
        }

        public void setSupportDb(boolean supportDb) {
            this.supportDb = supportDb;
        }

        public void setAllowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
        }

        public void setNeedResume(boolean needResume) {
            this.needResume = needResume;
        }
    }

    /** Whether the downloaded file is unzipped, and whether the zip is kept afterwards. */
    public static class ZipConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean enabled;
        public boolean keepSource;
    }

    /** Builds a FileDownloadObject step by step. Several steps have a second name. */
    public static class Builder {
        private final FileDownloadObject object = new FileDownloadObject();

        public Builder url(String url) {
            object.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            object.fileName = fileName;
            return this;
        }

        /** The full path of the saved file. */
        public Builder filePath(String filePath) {
            object.filePath = filePath;
            return this;
        }

        public Builder bizType(int bizType) {
            object.mDownloadConfig.bizType = bizType;
            return this;
        }

        public Builder priority(int priority) {
            object.mDownloadConfig.priority = priority;
            object.priority = priority;
            return this;
        }

        public Builder groupName(String groupName) {
            object.mDownloadConfig.groupName = groupName;
            return this;
        }

        public Builder groupPriority(int groupPriority) {
            object.mDownloadConfig.groupPriority = groupPriority;
            return this;
        }

        public Builder allowedInMobile(boolean allowedInMobile) {
            object.mDownloadConfig.allowedInMobile = allowedInMobile;
            return this;
        }

        public Builder maxRetryTimes(int maxRetryTimes) {
            object.mDownloadConfig.maxRetryTimes = maxRetryTimes;
            return this;
        }

        public Builder supportJumpQueue(boolean supportJumpQueue) {
            object.mDownloadConfig.supportJumpQueue = supportJumpQueue;
            return this;
        }

        public Builder isManual(boolean isManual) {
            object.mDownloadConfig.isManual = isManual;
            return this;
        }

        public Builder customObject(Serializable customObject) {
            object.mDownloadConfig.customObject = customObject;
            return this;
        }

        /** Check the file after download: way 2 CRC, 3 MD5, against sign. */
        public Builder verify(boolean needVerify, int verifyWay, String sign) {
            object.mDownloadConfig.needVerify = needVerify;
            object.mDownloadConfig.verifyWay = verifyWay;
            object.mDownloadConfig.verifySign = sign;
            return this;
        }

        public Builder filename(String fileName) {
            return fileName(fileName);
        }

        public Builder filepath(String filePath) {
            return filePath(filePath);
        }

        public Builder savePath(String filePath) {
            return filePath(filePath);
        }

        public Builder downloadPath(String filePath) {
            return filePath(filePath);
        }

        public Builder target(String filePath) {
            return filePath(filePath);
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder setFileName(String fileName) {
            return fileName(fileName);
        }

        public Builder setFilePath(String filePath) {
            return filePath(filePath);
        }

        public Builder setPriority(int priority) {
            return priority(priority);
        }

        public Builder setTag(String tag) {
            object.tag = tag;
            return this;
        }

        public Builder setErrorType(int errorType) {
            object.errorType = errorType;
            return this;
        }

        public Builder type(int type) {
            object.mDownloadConfig.type = type;
            return this;
        }

        public Builder allowMobileData(boolean allowed) {
            return allowedInMobile(allowed);
        }

        /** 1 allows mobile data, 0 does not. */
        public Builder setAllowedInMobile(int flag) {
            return allowedInMobile(flag == 1);
        }

        public Builder supportResume(boolean supportResume) {
            object.mDownloadConfig.needResume = supportResume;
            object.mDownloadConfig.allowResume = supportResume;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            return supportResume(resumable);
        }

        public Builder allowResume(boolean allowResume) {
            return supportResume(allowResume);
        }

        public Builder allowRetry(boolean allowRetry) {
            object.mDownloadConfig.allowRetry = allowRetry;
            return this;
        }

        public Builder retryCount(int retryCount) {
            return maxRetryTimes(retryCount);
        }

        public Builder showNotification(boolean show) {
            object.mDownloadConfig.showNotification = show;
            return this;
        }

        public Builder downloadFlag(int flag) {
            object.mDownloadConfig.downloadFlag = flag;
            object.downloadFlag = flag;
            return this;
        }

        public Builder category(String category) {
            object.mDownloadConfig.category = category;
            return this;
        }

        public Builder sourceType(int sourceType) {
            object.mDownloadConfig.sourceType = sourceType;
            return this;
        }

        public Builder requestPath(String requestPath) {
            object.mDownloadConfig.requestPath = requestPath;
            return this;
        }

        /** A disabled download is not started. */
        public Builder enabled(boolean enabled) {
            object.mDownloadConfig.enabled = enabled;
            return this;
        }

        public Builder verifyMd5(boolean verify) {
            object.mDownloadConfig.needVerify = verify;
            if (verify) {
                object.mDownloadConfig.verifyWay = 3;
            }
            return this;
        }

        public Builder overwrite(boolean overwrite) {
            object.mDownloadConfig.deleteWhenExists = overwrite;
            return this;
        }

        public Builder multiThread(boolean multiThread) {
            object.mDownloadConfig.multiThread = multiThread;
            return this;
        }

        public Builder groupTask(boolean groupTask) {
            object.mDownloadConfig.groupTask = groupTask;
            return this;
        }

        public Builder unzip(boolean unzip) {
            object.mDownloadConfig.zipConfig.enabled = unzip;
            return this;
        }

        public Builder supportUnzip(boolean unzip) {
            return unzip(unzip);
        }

        /** Kept across restarts in the download database. */
        public Builder persistent(boolean persistent) {
            object.mDownloadConfig.persistent = persistent;
            return this;
        }

        public Builder callbackIntervalMillis(long millis) {
            object.mDownloadConfig.callbackIntervalMillis = millis;
            return this;
        }

        public Builder isSerialTask(boolean serial) {
            object.mDownloadConfig.isSerialTask = serial;
            return this;
        }

        public Builder isExclusiveThread(boolean exclusive) {
            object.mDownloadConfig.isExclusiveThread = exclusive;
            return this;
        }

        public Builder isPatch(boolean isPatch) {
            object.mDownloadConfig.isPatch = isPatch;
            return this;
        }

        public Builder recomType(int recomType) {
            object.mDownloadConfig.recomType = recomType;
            return this;
        }

        /** The downloader to use; same as the biz type. */
        public Builder downloadStrategy(int strategy) {
            return bizType(strategy);
        }

        /** Whether the download may be aborted when its owner goes away. */
        public Builder needAbort(boolean needAbort) {
            object.mDownloadConfig.needAbort = needAbort;
            return this;
        }

        public FileDownloadObject build() {
            if (TextUtils.isEmpty(object.fileId)) {
                object.fileId = object.url;
            }
            return object;
        }
    }
}
