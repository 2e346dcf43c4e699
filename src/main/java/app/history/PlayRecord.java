/*
 * Holds one play-history record as a mutable bean with public fields. The dbcache layer stores it
 * through BaseData, and compareTo orders it by addTime. getID uses type and keyType to pick which
 * id field identifies the record. compareTo sorts newer records first, and toString prints a
 * chosen subset of the fields. A private checked flag with a getter and setter lives apart from
 * those fields.
 */
package app.history;

import org.velreren.basecore.dbcache.BaseData;
import org.velreren.video.module.playrecord.exbean.HistoryBaselineAppend;

public class PlayRecord implements BaseData, Comparable<PlayRecord> {

    /**
     * getID branches on this value. Type 1 defers to keyType, type 7 uses localId, and any other
     * type falls back to tvId.
     */
    public int type = 1;          //记录类型，7为本地记录
    /**
     * Any value other than 1 or 2 ends up in getID's default branch, so it is treated like 0 and
     * uses albumId.
     */
    public int keyType;           //ID类型：0 用albumId，1 用tvId，2 用sourceId
    public int videoType = -1;    //视频类型
    public String albumId = "";   //专辑ID
    public String tvId = "";      //专辑下视频tvId
    public String sourceId = "";  //回看视频  (现场事件的id，和tvid互斥)
    public String subjectId = ""; //话题id
    public String channelName;

    public String nextTvid = "";  //轮播台的下一个视频ID
    public int channelId;         //频道ID

    public String albumName = ""; //专辑名称
    public String videoName = ""; //视频名称
    public String shortTitle = ""; //短标题
    public String tvYear = "";    //视频发布年份
    public String videoOrder = "";//视频是第几期的信息
    public String coverUrl;

    public String subtitle;

    public int totalCount;
    public int playOrder;

    public long videoDuration;    //视频时长
    public long videoPlayTime;    //观看进度

    public long addTime;          //加入观看历史的时间，用于排序

    public int watchStatus;
    public int status;
    public int playControl;       //播放控制
    public int businessType;      //业务类型
    public int quality;           //清晰度
    public int sortIndex;
    public int progressPercent = -1;   //观看进度百分比，为-1表示没有百分比字段
    public int lastPosition;
    public int terminalId;
    public int uploadVideoType;
    public int videoSource;

    public int rank;
    public String sourceTitle = "";
    public String vipLabel = "";
    public String rawCategory = "";
    public String categoryId = "";
    public String picUrl = "";
    public String tagline = "";
    public String sourceImage = "";
    public int seekPosition = -1;
    public int startTime     = -1; // -1 代表无意义
    public int endTime       = -1; // -1 代表无意义


    public String videoFeature;
    public int playSpeed = 1;

    public String seriesTitle;
    public int episodeNumber;
    public long localId;          //本地记录的ID
    public String thumbnailUrl;
    public int fileSize;
    public String ownerName;
    public boolean offline;
    public String extraJson;
    public int position;

    public String subTitle = "";
    public String categoryTitle = "";
    public String languageCode = "";
    public String regionCode = "";
    public String vipVod;
    public String vip;
    public String copyright = "";
    public int bitRate;
    public int mediaType;
    public int syncFlag;          //1：待上传到云端
    public int addFlag;           //1：云端查到的记录要存到本地
    public int subType;
    public int ex;
    public String ext;
    public String channelTitle;
    public String extraInfo;
    public String programId;

    /**
     * The checked flag is not part of getID or toString, so it does not change how a record is
     * identified or printed.
     */
    private boolean isChecked = false;
    public boolean isChecked() {return isChecked;}
    public void setChecked(boolean checked) { isChecked = checked; }


    public PlayRecord() {

    }

    @Override
    public String getID() {

        // Worked cases. With type 1 and keyType 2, the id is sourceId. With type 7 and localId 42,
        // it is "42". With type 3, it is tvId whatever keyType holds.
        if(type == 1) {

            switch (keyType) {
                case 1:
                    // If tvId has been set to null, String.valueOf returns the text "null" instead
                    // of throwing, so getID never returns null.
                    return String.valueOf(tvId);
                case 2:
                    return String.valueOf(sourceId);
                default:
                    return String.valueOf(albumId);

            }

        }else if(type == 7){

            return String.valueOf(localId);

        }else {

            return String.valueOf(tvId);

        }

    }

    @Override
    public int compareTo(PlayRecord o) {
        if(o != null) {
            // This gives a descending order. If this.addTime is 100 and o.addTime is 250, the
            // result is 150, which is positive, so this record sorts after o and the newer one
            // comes first. A null argument counts as equal.
            return (int) (o.addTime - addTime);
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // toString can use sourceProvider even though that field is declared further down, because
        // instance fields can be read from a method anywhere in the class.
        return "{" +
                "type=" + type +
                ", keyType=" + keyType +
                ", videoType=" + videoType +
                ", albumId='" + albumId + '\'' +
                ", tvId='" + tvId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", channelId=" + channelId +
                ", nextTvid='" + nextTvid + '\'' +
                ", albumName='" + albumName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", tvYear='" + tvYear + '\'' +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoPlayTime=" + videoPlayTime +
                ", terminalId=" + terminalId +
                ", playcontrol='" + playControl + '\'' +
                ", businessType='" + businessType + '\'' +
                ", addtime=" + addTime +
                ", uploadVideoType=" + uploadVideoType +
                ", sourceProvider=" + sourceProvider +
                '}';
    }

    /**
     * The fields from here down are not in toString.
     */
    public String dataSource = "";
    public String tagName = "";
    public int likeCount = 0;
    public int commentCount = 0;
    public int shareCount = 0;
    public int danmakuCount = 0;
    public int viewCount = 0;
    public String sourceProvider = "";

    /**
     * appendInfo starts as null, so a reader must check it before using it.
     */
    public HistoryBaselineAppend appendInfo = null;

    // The cloud record's other fields, as the history download (history.response) and the
    // rc_tbl store (ViewHistoryOperator) read and write them.
    public String videoId = "";
    public String userId = "";
    public String nextVideoUrl = "";
    public int allSet;
    public int end;
    public String imgUrl;
    public String score;
    public String focus;
    public int pc = -1;
    public int tPc = -1;
    public String sourceName = "";
    public String videoImageUrl = "";
    public String img220124 = "";
    public String img180236 = "";
    public int isSeries;
    public int is3D;
    public int isVR;
    public String feedId = "";
    public int syncAdd = -1;
    public String payMarkUrl = "";
    public int isDolby;
    public int playMode;
    public int contentType;
    public int episodeType;
    public int episodeTypeV2;
    public String interactionType;
    public String interactionScriptUrl;
    public boolean isEnabledInteraction;
    public int isVlog;
    public int kPlayType;
    public String bizExt;
    public int ctype;
    public String ctypeText;
    public int chapterType;
    public int bossStatus;
    public int nextBossStatus;
    public int purchaseType;
    public int com = 1;
    public String videoUrl;
    public int panoFormat;
    public String playlistId;
    public int mpd;
    public int isEnd;
    public int notifyState;
    public String cloudGameId;
    /** Mini-program records (cloud type 6 and 7). */
    public int miniType;
    public String miniChannel;
    public long miniSid;
    public String miniSkey;
    public String miniSname;
    public String miniSicon;
    public String miniSupportVersion;
    public int miniOnlineStatus;
}
