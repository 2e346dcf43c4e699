/*
 * Holds the state of one video download task and exposes it to the download framework through the
 * XTaskBean methods. That state covers identity, storage location, progress, status and display
 * data. Identity is albumId plus tvId: DOWNLOAD_KEY is built from them, and equals and hashCode
 * compare them. update copies fields from another object only when equals holds. Progress is kept
 * as a percentage and converted to and from byte counts against fileSize, and setStatus keeps the
 * int task code and the DownloadStatus enum aligned. Instances move between components as a
 * Parcel, whose read constructor must mirror writeToParcel field by field, or through Java
 * serialization. Helper methods build display titles from displayType and locate the play file,
 * preview images and cast images from downloadFileDir.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Natural ordering is by _id through compareTo. Equality and hashing use albumId and tvId instead,
 * so two equal objects can still compare as non-zero.
 */
public class DownloadObject implements XTaskBean, Parcelable, Serializable, Comparable<DownloadObject>, Cloneable {
    private static final String TAG = "DownloadObject";

    /**
     * Fixed so that Java-serialized instances stay readable while this value stays the same.
     * Changing it makes earlier serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -7276732366418609011L;
    private static final String DOWNLOAD_PLAY = "downloadplay";

    /**
     * Android uses this to rebuild instances from a Parcel. It delegates to the Parcel
     * constructor, which depends on the exact write order of writeToParcel.
     */
    public static final Parcelable.Creator<DownloadObject> CREATOR = new Parcelable.Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel parcel) {
            return new DownloadObject(parcel);
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    /**
     * Written to the Parcel as a Serializable and copied by update. The field defaults to
     * DOWNLOAD_DEFAULT.
     */
    public enum DownloadSource {
        DOWNLOAD_DEFAULT,//默认下载
        DOWNLOAD_CLOUD_PUSH//云推送的下载
    }

    /**
     * 下载资源类型
     */
    public enum DisplayType {
        /**
         * 单个
         */
        SINGLE_EPISODE,
        /**
         * 综艺
         */
        VARIETY_TYPE,
        /**
         * 电视剧或漫画类型
         */
        TV_TYPE,
        /**
         * 特辑
         */
        SPECIAL_TYPE
    }

    public String albumId;
    public String tvId;
    public int res_type;
    public boolean danmakuStateOnAdd; //下载时弹幕状态
    public int unlock;//是否解锁
    public int play_mode = -1;//播放模式
    /**
     * Holds albumId + "_" + tvId, e.g. "100_200". The two-argument constructor, the Parcel
     * constructor and setDownloadKey set it, but assigning albumId or tvId directly does not, so
     * go through setDownloadKey to keep getId in sync.
     */
    public String DOWNLOAD_KEY;//albumId_tvId

    public int _id;
    public String vid; //视频id
    public String fileName; // 存储的文件名
    public String downloadFileDir;//存储文件夹
    public String imgUrl;
    public String text;
    public String subTitle;//子标题
    /**
     * Starts at -1. Specific values change behaviour elsewhere: 4 makes getPlayFile return the
     * directory, 6 makes TV titles use text, and 8 disables the automatic next task on error and
     * enables the suffix search in isPlayFileExist.
     */
    public int downloadWay = -1; // 下载方式
    public String downloadRequestUrl;

    /**
     * Chooses which name fields getName, getFullName and getAppendedTitle combine.
     */
    public DisplayType displayType = DisplayType.SINGLE_EPISODE; // 显示类型

    public long fileSize; // 文件大小
    /**
     * Percentage from 0 to 100, written by setCompleteSize and read back by getCompleteSize
     * against fileSize.
     */
    public float progress; // 下载进度(百分比)
    /**
     * Mirrors taskStatus via setStatus, but can also be assigned directly and is copied by update.
     */
    public DownloadStatus status; // 下载状态
    public int clicked;
    public long videoDuration;

    public int cid; // 频道id
    public String clm;// 综艺名称
    public String fDownloadRequestUrl;
    public int episode;//第几集
    public String _a_t;//剧名
    public String year; //综艺节目期数

    public long playRc = -1;
    public boolean isDownloadPlay;//是否可以用于离线播放
    public long speed;
    public String errorCode;
    public String f4vJsonUrl;
    /**
     * Can be any Serializable. It is written to the Parcel with writeSerializable and can be
     * turned into bytes and back with the two helper methods below.
     */
    public Serializable f4vSections; // 下载区间信息
    /**
     * Raw int code returned by getStatus. It is private so that changes go through setStatus,
     * which also updates status.
     */
    private int taskStatus;

    // 大于0时为VIP视频
    public int _pc;

    public DownloadSource downloadSource = DownloadSource.DOWNLOAD_DEFAULT;

    public int auto = 0;

    public boolean is3DSource;
    public int video_type;

    public long accelerate_speed; // 加速数据
    public long continuous_size; // 连续下载的数据大小

    public int ctype;

    public String sourceId;

    public int vipVideo;
    public String vipType;

    public int t_pano;// 是否全景
    public int t_3d = 1;// 是否3D
    public boolean isDubi;  //是否杜比
    public boolean showDubi;  //是否展示杜比
    public boolean isDolbyVision;  //是否杜比视界
    public boolean isHDR;  //是否支持HDR
    /**
     * Raw map replaced wholesale by setKVMapByString and rendered as JSON by getKVMapString.
     * getGroupId reads its "isVerticalVideo" key. update and clone share the map by reference
     * rather than copying it.
     */
    public HashMap kvMap;//普通类型参数的存放地,json格式
    public int dr;
    //预览图的链接
    public String preImgUrl;
    //预览图的组织规则，如1-9、2-25、3-16
    public String preImgRule;
    /**
     * Divisor in getPreImgPath; preview paths are produced only when this is above 0.
     */
    public int preImgInterval;//每多长时间有一帧图
    public String plistId;//播单id

    public boolean supportStar;//是否支持卡司
    /**
     * Split on "##" by getStarNameAndImg, and each id is matched as a prefix of image file names.
     */
    public String starInfo;//卡司id(##分割)

    public int videoBizType;
    public String rates;

    public int imgUrlState;//imgUrl是否是无效的
    public String payMark; //会员类型
    public String dl_cache_day;//下载视频缓存时长(天)
    public long dl_complete_time;//下载完成时间
    public int drmType = -999;
    public int drmVersion;//DRM版本
    public boolean isDrmqV31;//是否为V3.1DRM版本视频
    public int logo;//logo返回类型
    public int logo_position;//logo位置
    public String logo_hidden;//是否隐藏logo
    public int cpt_r;//图片占比
    public String lid;
    public String cf;
    public String ct;
    public String exJson;
    public String audioVid; // 备用音轨的VID

    // 片尾点
    public long video_tail_start_point;

    /**
     * 弹幕数量
     */
    public int bullet_num;

    public int adapterPosition;
    public long downloadTime;
    public String segidx;
    public String svrip;
    /**
     * Returned unchanged by getNeeddel.
     */
    public int mNeedDel = 0;

    @Override
    public boolean autoNextTaskWhenError() {
        // Returns false only when downloadWay is 8; every other way lets the framework move on
        // after an error.
        return downloadWay != 8;
    }

    /**
     * Java-serializes f4vSections into a byte array. It returns null when the field is null or
     * when writing throws an IOException, after printing the stack trace.
     */
    public byte[] f4vSectionsObj2Bytes() {
        if (f4vSections != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(f4vSections);
                oos.close();
                return baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reverse of f4vSectionsObj2Bytes. The result is returned, not stored in f4vSections, so the
     * caller must assign it. It returns null for null input, an IOException or an unknown class.
     */
    public Serializable bytes2F4vSectionsObj(byte[] bytes) {
        if (bytes != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Serializable llb = (Serializable) ois.readObject();
                ois.close();
                return llb;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds DOWNLOAD_KEY from the ids and creates an empty kvMap, so getKVMapString and
     * getGroupId see a map rather than null.
     */
    public DownloadObject(String albumId, String tvId, String vid) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.vid = vid;
        this.DOWNLOAD_KEY = albumId + "_" + tvId ;
        kvMap = new HashMap();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since Parcel values carry no
     * names. A field added on one side must be added at the same position on the other.
     */
    public DownloadObject(Parcel parcel) {
        albumId = parcel.readString();
        tvId = parcel.readString();
        downloadRequestUrl = parcel.readString();
        downloadFileDir = parcel.readString();
        _id = parcel.readInt();
        text = parcel.readString();
        subTitle = parcel.readString();
        fDownloadRequestUrl = parcel.readString();
        fileName = parcel.readString();
        fileSize = parcel.readLong();
        status = (DownloadStatus) parcel.readSerializable();
        progress = parcel.readFloat();
        imgUrl = parcel.readString();
        episode = parcel.readInt();
        videoDuration = parcel.readLong();
        cid = parcel.readInt();
        clm = parcel.readString();
        res_type = parcel.readInt();
        downloadSource = (DownloadSource) parcel.readSerializable();
        displayType = (DisplayType) parcel.readSerializable();
        _a_t = parcel.readString();
        year = parcel.readString();
        clicked = parcel.readInt();
        isDownloadPlay = parcel.readInt() == 1;
        speed = parcel.readLong();
        errorCode = parcel.readString();
        f4vJsonUrl = parcel.readString();
        f4vSections = parcel.readSerializable();
        taskStatus = parcel.readInt();
        _pc = parcel.readInt();
        downloadWay = parcel.readInt();
        auto = parcel.readInt();
        vid = parcel.readString();
        playRc = parcel.readLong();
        video_type = parcel.readInt();
        is3DSource = parcel.readInt() != 0;
        // DOWNLOAD_KEY is not parcelled; it is rebuilt from the albumId and tvId read at the
        // start.
        DOWNLOAD_KEY = albumId + "_" + tvId;
        accelerate_speed = parcel.readLong();
        continuous_size = parcel.readLong();
        ctype = parcel.readInt();
        sourceId = parcel.readString();
        vipVideo = parcel.readInt();
        vipType = parcel.readString();
        t_pano = parcel.readInt();
        t_3d = parcel.readInt();
        isDubi = parcel.readInt() != 0;
        showDubi = parcel.readInt() != 0;
        isDolbyVision = parcel.readInt() != 0;
        isHDR = parcel.readInt() != 0;
        // Uses the HashMap class loader to read the map that writeMap stored.
        kvMap = parcel.readHashMap(HashMap.class.getClassLoader());
        dr = parcel.readInt();
        preImgUrl = parcel.readString();
        preImgRule = parcel.readString();
        preImgInterval = parcel.readInt();
        plistId = parcel.readString();
        supportStar = parcel.readInt() != 0;
        starInfo = parcel.readString();
        payMark = parcel.readString();
        dl_cache_day = parcel.readString();
        dl_complete_time = parcel.readLong();
        danmakuStateOnAdd = parcel.readInt() != 0;
        logo = parcel.readInt();
        logo_position = parcel.readInt();
        logo_hidden = parcel.readString();
        cpt_r = parcel.readInt();
        videoBizType = parcel.readInt();
        rates = parcel.readString();
        unlock = parcel.readInt();
        play_mode = parcel.readInt();
        imgUrlState = parcel.readInt();
        lid = parcel.readString();
        cf = parcel.readString();
        ct = parcel.readString();
        exJson = parcel.readString();
        audioVid = parcel.readString();
        video_tail_start_point = parcel.readLong();
        bullet_num = parcel.readInt();
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    @Override
    public boolean isAllowInMobile() {// 是否允许非WIFI执行
        return false;
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    /**
     * Leaves albumId, tvId and DOWNLOAD_KEY null. hashCode dereferences both ids, so set them,
     * e.g. with setDownloadKey, before using the object as a hash key.
     */
    public DownloadObject() {
        kvMap = new HashMap();
    }

    public boolean canPlay() {
        return isDownloadPlay;
    }

    /**
     * Shallow copy via Object.clone: kvMap, f4vSections, status and all strings are shared with
     * the copy rather than duplicated.
     */
    @Override
    public Object clone() {
        try {
            return (DownloadObject) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    /**
     * 更新某些关键的信息
     */
    public void update(DownloadObject other) {
        // Proceeds only when other has the same non-empty albumId and tvId, or is this very
        // instance; otherwise nothing is copied.
        if (!other.equals(this)) {
            return;
        }
        // The assignments from here on copy almost every field. albumId, tvId, vid, DOWNLOAD_KEY,
        // auto, video_type, is3DSource, the drm fields, downloadTime, adapterPosition, segidx,
        // svrip and mNeedDel keep this object's values.
        downloadRequestUrl = other.downloadRequestUrl;
        downloadFileDir = other.downloadFileDir;
        _id = other._id;
        text = other.text;
        subTitle = other.subTitle;
        fDownloadRequestUrl = other.fDownloadRequestUrl;
        fileName = other.fileName;
        fileSize = other.fileSize;
        status = other.status;
        progress = other.progress;
        imgUrl = other.imgUrl;
        episode = other.episode;
        videoDuration = other.videoDuration;

        cid = other.cid;
        clm = other.clm;

        res_type = other.res_type;
        downloadSource = other.downloadSource;
        displayType = other.displayType;
        _a_t = other._a_t;
        year = other.year;
        clicked = other.clicked;

        downloadWay = other.downloadWay;
        playRc = other.playRc;
        accelerate_speed = other.accelerate_speed;
        continuous_size = other.continuous_size;
        isDownloadPlay = other.isDownloadPlay;
        speed = other.speed;
        errorCode = other.errorCode;
        f4vJsonUrl = other.f4vJsonUrl;
        f4vSections = other.f4vSections;
        taskStatus = other.taskStatus;
        _pc = other._pc;


        ctype = other.ctype;
        sourceId = other.sourceId;
        vipVideo = other.vipVideo;
        vipType = other.vipType;
        t_pano = other.t_pano;
        t_3d = other.t_3d;
        isDubi = other.isDubi;
        showDubi = other.showDubi;
        isDolbyVision = other.isDolbyVision;
        isHDR = other.isHDR;
        // Assigns the other object's map itself, so after update both objects share and mutate the
        // same kvMap.
        kvMap = other.kvMap;
        dr = other.dr;
        preImgUrl = other.preImgUrl;
        preImgRule = other.preImgRule;
        preImgInterval = other.preImgInterval;
        plistId = other.plistId;
        supportStar = other.supportStar;
        starInfo = other.starInfo;

        payMark = other.payMark;
        dl_cache_day = other.dl_cache_day;
        dl_complete_time = other.dl_complete_time;
        danmakuStateOnAdd = other.danmakuStateOnAdd;
        logo = other.logo;
        logo_position = other.logo_position;
        logo_hidden = other.logo_hidden;
        cpt_r = other.cpt_r;
        videoBizType = other.videoBizType;
        rates = other.rates;
        unlock = other.unlock;
        play_mode = other.play_mode;
        imgUrlState = other.imgUrlState;

        lid = other.lid;
        cf = other.cf;
        ct = other.ct;
        exJson = other.exJson;
        audioVid = other.audioVid;
        video_tail_start_point = other.video_tail_start_point;
        bullet_num = other.bullet_num;
    }

    public File getPlayFile() {
        DebugLog.log("downloadplay", "播放视频，获取播放路径");
        // For downloadWay 4 the playable target is the whole downloadFileDir. For every other way
        // it is fileName inside that directory.
        if (downloadWay == 4) {// 该方式下播放路径为目录
            return new File(downloadFileDir);
        } else {
            return new File(downloadFileDir, fileName);
        }
    }

    /**
     * Reports whether a playable file exists. For most ways it only checks
     * downloadFileDir/fileName. For way 8, a missing file is looked for under the name with
     * ".tqs", then ".temp", then ".tqc" appended, and the first one that exists is used. Example:
     * with "a.mp4" missing and "a.mp4.temp" present, the result is true.
     */
    public boolean isPlayFileExist() {
        File playFile = new File(downloadFileDir, fileName);
        if (downloadWay == 8) {
            if (!playFile.exists()) {//文件不存在 在同级目录检查
                //先检测.tqs后缀的文件是否存在
                File candidateFile = new File(playFile.getAbsolutePath() + ".tqs");
                if (candidateFile.exists()) {
                    DebugLog.log(DOWNLOAD_PLAY, ".tqs文件存在");
                    playFile = candidateFile;
                } else {// tqs文件不存在，检测.temp文件是否存在
                    DebugLog.log(DOWNLOAD_PLAY, ".tqs文件不存在，检测.temp");
                    candidateFile = new File(playFile.getAbsolutePath() + ".temp");
                    if (candidateFile.exists()) {
                        DebugLog.log(DOWNLOAD_PLAY, ".temp文件存在");
                        playFile = candidateFile;
                    } else {// temp文件不存在，检测tqc文件
                        DebugLog.log(DOWNLOAD_PLAY, ".temp文件不存在,检测tqc");
                        candidateFile = new File(playFile.getAbsolutePath() + ".tqc");
                        if (!candidateFile.exists()) {
                            DebugLog.log(DOWNLOAD_PLAY, ".tqc文件不存在");
                        } else {
                            DebugLog.log(DOWNLOAD_PLAY, ".tqc文件存在");
                            playFile = candidateFile;
                        }
                    }
                }
            }
            //原文件存在时优先使用原文件
            File originalFile = new File(downloadFileDir, fileName);
            if (originalFile.exists()) {
                playFile = originalFile;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.log("downloadplay", "downloadplay路径 = " + playFile.getAbsolutePath());
        }

        // If no candidate existed, playFile is still the missing original path, so the result is
        // false.
        return playFile.exists();
    }

    /**
     * Returns true only when downloadFileDir/fileName exists with a length of 0 or less; a missing
     * file gives false.
     */
    public boolean isPlayFileEmpty() {
        File playFile = new File(downloadFileDir, fileName);

        boolean PlayFileEmptyFlag = false;
        if (playFile.exists()) {
            if (playFile.length() <= 0) {
                PlayFileEmptyFlag = true;
            }
        }

        if (!PlayFileEmptyFlag) {
            DebugLog.log("downloadplay", "文件存在，但内容为空");
        }
        return PlayFileEmptyFlag;

    }

    @Override
    public int getDownWay() {
        return downloadWay;
    }

    @Override
    public boolean equals(Object o) {
        // Two objects match when the argument has a non-empty albumId and tvId and both equal this
        // object's ids, regardless of _id or any other field. Otherwise only the same instance
        // matches, through Object.equals.
        boolean isEquals = false;
        if (o instanceof DownloadObject) {
            DownloadObject obj = (DownloadObject) o;
            if (!TextUtils.isEmpty(obj.albumId) && !TextUtils.isEmpty(obj.tvId)) {
                isEquals = obj.albumId.equals(this.albumId) && obj.tvId.equals(this.tvId);
            }
        }
        if (!isEquals) {
            isEquals = super.equals(o);
        }
        return isEquals;
    }


    @Override
    public int hashCode() {
        // Sums the two id hashes, which matches equals on albumId and tvId. It needs both fields
        // non-null.
        return this.albumId.hashCode() + this.tvId.hashCode();
    }

    public String getTVId() {
        return tvId;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    @Override
    public String getId() {
        // The framework uses DOWNLOAD_KEY as the task id, e.g. "100_200", and getJsonFileName
        // turns it into "100_200.json".
        return DOWNLOAD_KEY;
    }

    public String getJsonFileName() {
        return getId() + ".json";
    }

    @Override
    public String getGroupId() {
        // 竖屏视频按专辑分组
        if (kvMap != null && "1".equals(kvMap.get("isVerticalVideo"))) {
            return getAlbumId();
        }
        return null;
    }

    @Override
    public int getNeeddel() {
        return mNeedDel;
    }

    public String getName() {
        // Returns the series-level name: text for single episodes, clm for variety and _a_t for TV
        // and special types, with text as the fallback.
        switch (displayType) {
            case SINGLE_EPISODE:
                return text;
            case VARIETY_TYPE:
                return clm;
            case TV_TYPE:
                return _a_t;
            case SPECIAL_TYPE:
                return _a_t;
        }
        return text;
    }

    public String getFullName() {
        // Example: TV_TYPE with _a_t "Show" and episode 3 gives "Show 第3集". VARIETY_TYPE joins clm
        // and year with a space, and TV_TYPE with downloadWay 6 returns text alone.
        switch (displayType) {
            case SINGLE_EPISODE:
                return text;
            case VARIETY_TYPE:
                return clm + " " + year;
            case TV_TYPE:
                if (downloadWay == 6) {
                    return text;
                } else {
                    return _a_t + " 第" + episode + "集";
                }
            case SPECIAL_TYPE:
                return text;
        }
        return text;
    }

    public String getAppendedTitle(DownloadObject taskObject, boolean isFull) {
        // Same as the three-argument form with needFirst0 false, so episodes read as "第N集" rather
        // than zero-padded.
        return getAppendedTitle(taskObject, isFull, false);
    }

    /**
     * 按显示类型拼接标题
     */
    public String getAppendedTitle(DownloadObject taskObject, boolean isFull, boolean needFirst0) {
        // Reads only taskObject, never this. The first stage builds a per-type base title and may
        // adjust fullTitle, which starts as subTitle. The second stage either prefixes the series
        // name (isFull false) or appends fullTitle (isFull true). Example: TV_TYPE, _a_t "Show",
        // episode 5, needFirst0 true gives "Show 05" when not full. When full, it gives "05
        // Pilot" with an empty subTitle and text "Pilot", or "05  Ep" with subTitle "Ep".
        String title = "";
        String episodeNum = "";
        String fullTitle = taskObject.subTitle;
        switch (taskObject.displayType) {
            case TV_TYPE:
                if (taskObject.downloadWay == 6) {
                    title = taskObject.text;
                } else {
                    if (needFirst0) {
                        // Pads one-digit episodes to two characters: 7 becomes "07", while 12
                        // stays "12".
                        if (taskObject.episode >= 10) {
                            episodeNum = taskObject.episode + "";
                        } else {
                            episodeNum = "0" + taskObject.episode;
                        }
                    } else {
                        episodeNum = "第" + taskObject.episode + "集";
                    }
                    if (isFull) {
                        // text is appended only when there is no subTitle; otherwise the later
                        // full-title stage appends subTitle instead.
                        if (TextUtils.isEmpty(fullTitle)) {
                            episodeNum += "  " + taskObject.text;
                        }
                    }
                    title = episodeNum;
                }
                break;
            case SINGLE_EPISODE:
                title = taskObject.text;
                // Drops subTitle when it equals text, so the full title does not repeat the same
                // words.
                if (fullTitle != null && fullTitle.equals(title)) {
                    fullTitle = null;
                }
                break;
            case VARIETY_TYPE:
                // Title stays empty here and is built later from clm and fullTitle, which falls
                // back to text when subTitle is empty.
                title = "";
                if (StringUtils2.isEmpty(fullTitle)) {
                    fullTitle = taskObject.text;
                }
                break;
            case SPECIAL_TYPE:
                title = taskObject.text;
                break;
        }

        if (!isFull) {
            if (taskObject.displayType == DisplayType.TV_TYPE) {//电视剧
                title = taskObject._a_t + " " + title;
            } else if (taskObject.displayType == DisplayType.VARIETY_TYPE) {//综艺
                // When subTitle starts with clm, that prefix is removed before clm is added back.
                // Example: clm "Talk" and subTitle "Talk Ep2" give "Talk  Ep2". replaceFirst
                // treats clm as a regular expression.
                if (fullTitle != null && fullTitle.indexOf(taskObject.clm) == 0) {//综艺的subTitle可能以综艺名称开头
                    title = taskObject.clm + " " + fullTitle.replaceFirst(taskObject.clm, "");
                } else {
                    title = taskObject.clm + " " + fullTitle;
                }
            }
        } else {
            if (!StringUtils2.isEmpty(fullTitle)) {

                // For variety shows the full title is fullTitle alone; other types get two spaces
                // and fullTitle appended to the base title.
                if (taskObject.displayType == DisplayType.VARIETY_TYPE) {
                    title = fullTitle;
                } else {
                    title = title != null ? title : "";
                    title += "  " + fullTitle;
                }
            }
        }
        return title;
    }

    /**
     * Sets both ids and rebuilds DOWNLOAD_KEY in one call, so getId, equals and hashCode stay
     * consistent.
     */
    public void setDownloadKey(String albumId, String tvId) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.DOWNLOAD_KEY = albumId + "_" + tvId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;
    }

    @Override
    public long getCompleteSize() {
        // Example: fileSize 2,000,000 and progress 25.0 give 500,000. The product is computed in
        // float, so large sizes come back approximate.
        return (long) (fileSize * progress / 100);
    }

    @Override
    public void setCompleteSize(long size) {
        // A size of 0 or less yields progress 0 and avoids dividing by zero. Otherwise, for
        // example, 500,000 of 2,000,000 gives 25.0.
        if (fileSize <= 0) {
            this.progress = 0;
        } else {
            this.progress = (float) ((double) size / fileSize) * 100;
        }
    }

    @Override
    public String getDownloadUrl() {
        return downloadRequestUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadRequestUrl = downloadUrl;
    }

    @Override
    public String getDownloadPath() {
        // Built by plain concatenation, so a null directory or fileName appears as "null" in the
        // path. getDownloadingPath returns the same string.
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public String getDownloadingPath() {
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public String getSaveDir() {
        return downloadFileDir;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long time) {
        downloadTime = time;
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
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    @Override
    public void setStatus(int taskStatus) {
        // Stores the raw code and maps -1 through 5 onto DownloadStatus. Any other code changes
        // taskStatus but leaves status at its previous value.
        this.taskStatus = taskStatus;
        switch (taskStatus) {
            case -1:
                status = DownloadStatus.WAITING;
                return;
            case 0:
                status = DownloadStatus.DEFAULT;
                return;
            case 1:
                status = DownloadStatus.DOWNLOADING;
                return;
            case 2:
                status = DownloadStatus.FINISHED;
                return;
            case 3:
                status = DownloadStatus.FAILED;
                return;
            case 4:
                status = DownloadStatus.STARTING;
                return;
            case 5:
                status = DownloadStatus.PAUSING;
                return;
            default:
                return;
        }
    }

    /**
     * 低码流等参数
     */
    public void setKVMapByString(String kvMap) {
        // Null, empty, malformed or "null" JSON leaves the current kvMap unchanged. A parsed map
        // replaces it entirely.
        if (kvMap != null) {
            if (kvMap.length() > 0) {
                try {
                    Gson gson = new Gson();
                    HashMap temp = gson.fromJson(kvMap, HashMap.class);
                    // 数值统一转为int
                    if (temp != null) {
                        this.kvMap = temp;
                        // Gson reads numbers in an untyped map as Double, so br, dr and fr are
                        // converted to Integer, truncating, e.g. 2.7 becomes 2. A present
                        // non-numeric value is replaced by the default: 100 for br, -1 for dr, 25
                        // for fr.
                        Object obj = this.kvMap.get("br");
                        if (null != obj) {
                            if (obj instanceof Double) {
                                this.kvMap.put("br", ((Double) obj).intValue());
                            } else {
                                this.kvMap.put("br", 100);
                            }
                        }
                        obj = this.kvMap.get("dr");
                        if (null != obj) {
                            if (obj instanceof Double) {
                                this.kvMap.put("dr", ((Double) obj).intValue());
                            } else {
                                this.kvMap.put("dr", -1);
                            }
                        }
                        obj = this.kvMap.get("fr");
                        if (null != obj) {
                            if (obj instanceof Double) {
                                this.kvMap.put("fr", ((Double) obj).intValue());
                            } else {
                                this.kvMap.put("fr", 25);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // 格式异常时保留原有参数
                }
            }
        }
    }

    /**
     * 获取kv参数对应的json
     */
    public String getKVMapString() {
        // Returns "{}" when kvMap is null, so callers always get a JSON object string.
        if (kvMap != null) {
            Gson gson = new Gson();
            return gson.toJson(kvMap);
        } else {
            Gson gson = new Gson();
            return gson.toJson(new HashMap());
        }

    }


    @Override
    public Map getKvMap() {
        return kvMap;
    }

    public String getStarSliceFilePath() {
        // Example: "/d/a.mp4" becomes "/d/a.mp4.star".
        return getDownloadPath() + ".star";
    }


    /**
     * 根据播放位置获取对应预览图的路径
     */
    public String getPreImgPath(long position) {
        // Maps a play position to a numbered preview image. Example: videoDuration 600,
        // preImgInterval 10 and rule "1-9" give 60 frames, and ceil(60/9) gives 7 images. Position
        // 300 gives 300*7/600 = 3, plus 1 because the remainder is non-zero, so index 4. The
        // result is getSaveDir() + "4" + suffix, with no separator added. Position 0 gives index
        // 0, and videoDuration gives 7.
        if (preImgInterval > 0 && !TextUtils.isEmpty(preImgRule) && videoDuration > 0) {
            String[] ruleTemp = preImgRule.split("-");
            if (ruleTemp != null && ruleTemp.length == 2) {
                if (position >= 0 && position <= videoDuration) {
                    // Used as the per-image frame count when the second part of the rule is not a
                    // number.
                    int num = 30;
                    try {
                        num = Integer.parseInt(ruleTemp[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int tempIndex;
                    if (videoDuration % preImgInterval == 0) {
                        tempIndex = (int) videoDuration / preImgInterval;
                    } else {
                        tempIndex = (int) videoDuration / preImgInterval + 1;
                    }
                    if (tempIndex % num == 0) {
                        tempIndex = tempIndex / num;
                    } else {
                        tempIndex = tempIndex / num + 1;
                    }
                    int index;
                    if (position % videoDuration == 0) {
                        index = (int) (position * tempIndex / videoDuration);
                    } else {
                        index = (int) (position * tempIndex / videoDuration) + 1;
                    }
                    // The suffix is taken from the last dot of preImgUrl, e.g. ".jpg". Without a
                    // dot the method falls through and returns "".
                    int startIndex = preImgUrl.lastIndexOf(".");
                    if (startIndex != -1) {
                        String suffix = preImgUrl.substring(startIndex);
                        return getSaveDir() + index + suffix;
                    }
                } else {
                    DebugLog.log(TAG, "preimgpath = ", "");
                }
            }
        }
        return "";
    }

    /**
     * 获取卡司图片目录：存储目录的上级目录/starImg/albumId
     */
    public String getStarImgDir() {
        // Example: downloadFileDir "/a/b/video" gives "/a/b/starImg/" followed by albumId.
        String dir = new File(downloadFileDir).getParentFile().getAbsolutePath()
                + File.separator + "starImg" + File.separator + albumId;
        DebugLog.log(TAG, "getStarImgDir:", dir);
        return dir;
    }

    /**
     * 获取图片和人名的数据结构, map的key是图片路径，value是图片对应的人物名
     */
    public HashMap<String, String> getStarNameAndImg() {
        // Maps each matching cast image path to the name part of its file name. Any missing piece
        // (no starInfo, no ids, no directory listing) returns an empty map.
        HashMap<String, String> starImgs = new HashMap<>();
        if (TextUtils.isEmpty(starInfo)) {//没有卡司数据
            DebugLog.log(TAG, "starInfo is null");
            return starImgs;
        }
        String[] starIds = starInfo.split("##");
        if (starIds == null || starIds.length == 0) {//没有卡司数据
            DebugLog.log(TAG, "starIds is null");
            return starImgs;
        }
        String starImgDir = getStarImgDir();
        if (TextUtils.isEmpty(starImgDir)) {
            DebugLog.log(TAG, "star img dir is null");
            return starImgs;
        }
        String[] startImgPaths = new File(starImgDir).list();
        if (startImgPaths == null || startImgPaths.length == 0) {//没有卡司数据
            DebugLog.log(TAG, "img paths is null");
            return starImgs;
        }
        for (String starId : starIds) {
            for (String fileName : startImgPaths) {
                // Matching is by file-name prefix. Only names that split on "##" into exactly two
                // parts are used, e.g. "123##Name.png" gives the value "Name".
                if (fileName.startsWith(starId)) {
                    String[] info = fileName.split("##");
                    if (info == null || info.length != 2) {
                        continue;
                    }
                    String starPath = starImgDir + File.separator + fileName;
                    String value = info[1];
                    value = value.replace(".png", "");
                    starImgs.put(starPath, value);
                    // Only the log line URL-decodes the name; the value stored in the map keeps
                    // its original encoding.
                    DebugLog.log(TAG, URLDecoder.decode(value), "--", starPath);
                }
            }
        }
        return starImgs;
    }


    @Override
    public int compareTo(DownloadObject another) {
        // Orders by _id ascending, e.g. 3 before 7.
        return _id - another._id;
    }

    public boolean isVip() {
        return _pc > 0;
    }

    @Override
    public String toString() {
        return "DownloadObject{albumId='" + albumId + "', tvId='" + tvId + "', res_type=" + res_type
                + ", danmakuStateOnAdd=" + danmakuStateOnAdd + ", unlock=" + unlock + ", play_mode=" + play_mode
                + ", _id=" + _id + ", vid='" + vid + "', fileName='" + fileName + "', downloadFileDir='"
                + downloadFileDir + "', imgUrl='" + imgUrl + "', text='" + text + "', subTitle='" + subTitle
                + "', DOWNLOAD_KEY='" + DOWNLOAD_KEY + "', downloadWay=" + downloadWay + ", downloadRequestUrl='"
                + downloadRequestUrl + "', displayType=" + displayType + ", fileSize=" + fileSize + ", progress="
                + progress + ", status=" + status + ", clicked=" + clicked + ", videoDuration=" + videoDuration
                + ", clm='" + clm + "', _a_t='" + _a_t + "', episode=" + episode + ", year='" + year + "', playRc="
                + playRc + ", taskStatus=" + taskStatus + ", speed=" + speed + ", errorCode='" + errorCode + "', _pc="
                + _pc + ", vipType=" + vipType + ", payMark=" + payMark + ", dl_cache_day=" + dl_cache_day
                + ", dl_complete_time=" + dl_complete_time + ", logo=" + logo + ", logo_position=" + logo_position
                + ", logo_hidden=" + logo_hidden + ", cpt_r=" + cpt_r + ", videoBizType=" + videoBizType + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(albumId);
        parcel.writeString(tvId);
        parcel.writeString(downloadRequestUrl);
        parcel.writeString(downloadFileDir);
        parcel.writeInt(_id);
        parcel.writeString(text);
        parcel.writeString(subTitle);
        parcel.writeString(fDownloadRequestUrl);
        parcel.writeString(fileName);
        parcel.writeLong(fileSize);
        parcel.writeSerializable(status);
        parcel.writeFloat(progress);
        parcel.writeString(imgUrl);
        parcel.writeInt(episode);
        parcel.writeLong(videoDuration);
        parcel.writeInt(cid);
        parcel.writeString(clm);
        parcel.writeInt(res_type);
        parcel.writeSerializable(downloadSource);
        parcel.writeSerializable(displayType);
        parcel.writeString(_a_t);
        parcel.writeString(year);
        parcel.writeInt(clicked);
        parcel.writeInt(isDownloadPlay ? 1 : 0);
        parcel.writeLong(speed);
        parcel.writeString(errorCode);
        parcel.writeString(f4vJsonUrl);
        parcel.writeSerializable(f4vSections);
        parcel.writeInt(taskStatus);
        parcel.writeInt(_pc);
        parcel.writeInt(downloadWay);
        parcel.writeInt(auto);
        parcel.writeString(vid);
        parcel.writeLong(playRc);
        parcel.writeInt(video_type);
        parcel.writeInt(is3DSource ? 1 : 0);
        parcel.writeLong(accelerate_speed);
        parcel.writeLong(continuous_size);
        parcel.writeInt(ctype);
        parcel.writeString(sourceId);
        parcel.writeInt(vipVideo);
        parcel.writeString(vipType);
        parcel.writeInt(t_pano);
        parcel.writeInt(t_3d);
        parcel.writeInt(isDubi ? 1 : 0);
        parcel.writeInt(showDubi ? 1 : 0);
        parcel.writeInt(isDolbyVision ? 1 : 0);
        parcel.writeInt(isHDR ? 1 : 0);
        // Values in kvMap must be types Parcel.writeMap accepts, or writing throws at runtime.
        parcel.writeMap(kvMap);
        parcel.writeInt(dr);
        parcel.writeString(preImgUrl);
        parcel.writeString(preImgRule);
        parcel.writeInt(preImgInterval);
        parcel.writeString(plistId);
        parcel.writeInt(supportStar ? 1 : 0);
        parcel.writeString(starInfo);
        parcel.writeString(payMark);
        parcel.writeString(dl_cache_day);
        parcel.writeLong(dl_complete_time);
        parcel.writeInt(danmakuStateOnAdd ? 1 : 0);
        parcel.writeInt(logo);
        parcel.writeInt(logo_position);
        parcel.writeString(logo_hidden);
        parcel.writeInt(cpt_r);
        parcel.writeInt(videoBizType);
        parcel.writeString(rates);
        parcel.writeInt(unlock);
        parcel.writeInt(play_mode);
        parcel.writeInt(imgUrlState);
        parcel.writeString(lid);
        parcel.writeString(cf);
        parcel.writeString(ct);
        parcel.writeString(exJson);
        parcel.writeString(audioVid);
        parcel.writeLong(video_tail_start_point);
        parcel.writeInt(bullet_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getPauseReason() {
        // Always 0, because setPauseReason below discards its argument.
        return 0;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        // No schedule is attached to this task type.
        return null;
    }

    @Override
    public int getType() {
        // Constant task type reported to the framework for every download object.
        return 1;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
    }

    @Override
    public void setPauseReason(int pauseReason) {
    }
}
