package org.velreren.video.module.playrecord.exbean;

/**
 * A play record: what was watched, how far, and how to show and resume it.
 */
public class RC {
    public int type = 1;
    public int keyType;
    public int recordType;
    public int playRecordType;
    public int subType;
    public int viewHistoryType;
    public int historyShowType;
    public int businessType;
    public int contentType;
    public int episodeType;
    public int playMode;
    public int playControl;
    public int specialChannel;
    public int syncFlag;
    public int syncAdd = -1;
    public boolean syncEnabled;

    public String albumId = "";
    public String tvId = "";
    public String sourceId = "";
    public String subjectId = "";
    public String feedId = "";
    public String contentId = "";
    public long entityId;
    public String userId = "";
    public String plistId = "";
    public String programId;

    public String albumName = "";
    public String videoName = "";
    public String shortTitle = "";
    public String sourceName = "";
    public String subTitle = "";
    public String subtitle;
    public String seriesTitle;
    public String ownerName;
    public String categoryTitle = "";
    public String channelTitle;
    public String tagName = "";
    public String tvYear = "";
    public String year;
    public String videoOrder = "";
    public String episode;
    public String periodDate;
    public String playTips;
    public String ext;
    public String extraInfo;
    public String e;
    public String score;
    public String tvfcs = "";

    public String _img = "";
    public String image;
    public String imageUrl;
    public String videoImageUrl = "";
    public String landscapeImageUrl;
    public String portraitImageUrl;
    public String img220124 = "";
    public String img180236 = "";
    public String picUrl = "";
    public String coverUrl;
    public String thumbnailUrl;
    public String payMarkUrl = "";
    public String pps_url = "";
    public String playAddress;
    public String dataSource = "";
    public String rawCategory = "";
    public String regionCode = "";
    public String languageCode = "";

    public String nextTvid = "";
    public String nextTvId;
    public String ctype = "";
    public String albumCtype;
    public String pc;
    public String interactionType;
    public String interactType;
    public String interactionScriptUrl;
    public boolean interactionEnabled;
    public boolean isEnabledInteraction;

    public int channelId;
    public String categoryId = "";
    public int terminalId;
    public int videoType = -1;
    public int videoCtype;
    public int episodeTypeV2;
    public int _pc = -1;
    public int t_pc = -1;
    public int _pc_next = -1;
    public int albumPc;
    public int albumTPc;
    public int nextVideoPc;
    public int com = 1;
    public int is3D;
    public int isVR;
    public int isDolby;
    public int isSolo;
    public int panoramaType;
    public int payMark;
    public int audioLang;
    public int extendInfo;
    public int uvt;
    public int totalCount;
    public int playOrder;
    public int episodeNumber;
    public int position;
    public int status;
    public int watchStatus;
    public int quality;
    public int playSpeed = 1;
    public int lastPosition;
    public int seekPosition = -1;
    public int startTime = -1;
    public int endTime = -1;
    public int progressPercent = -1;
    public int likeCount;
    public int commentCount;
    public int shareCount;
    public int danmakuCount;
    public boolean offline;
    public boolean addToRcList;

    public long videoDuration;
    public long videoPlayTime;
    public long playTime;
    public long addtime;
    public long addTime;
    public long cacheTime;
    public long localId;

    /**
     * The record's key: with type 1, keyType 1 picks tvId, 2 sourceId, else albumId; other types
     * use tvId.
     */
    public String getID() {
        if (type == 1) {
            switch (keyType) {
                case 1:
                    return String.valueOf(tvId);
                case 2:
                    return String.valueOf(sourceId);
                default:
                    return String.valueOf(albumId);
            }
        }
        return String.valueOf(tvId);
    }

    @Override
    public String toString() {
        return "RC{type=" + type + ", keyType=" + keyType + ", albumId='" + albumId + '\''
                + ", tvId='" + tvId + '\'' + ", sourceId='" + sourceId + '\''
                + ", videoName='" + videoName + '\'' + ", videoDuration=" + videoDuration
                + ", videoPlayTime=" + videoPlayTime + ", addtime=" + addtime + '}';
    }

    /** A record added on the cloud, read from its sync answer. */
    public static class AddInfo {
        public String tvId;
        public long addTime;
        public int terminalId;
        public long videoPlayTime;
    }

    /** A record added on the cloud, read from its upload answer. */
    public static class AddedRCToSync {
        public String tvId;
        public long addtime;
        public int terminalId;
        public long videoPlayTime;
    }

    /** A deletion still to send to the cloud: id, key type and record type. */
    public static class DeleteInfo {
        public String tvId;
        public int keyType;
        public int recordType;
    }

    /** A deleted record as the cloud lists it: "id_flag_type". */
    public static class DeletedRecord {
        public String id;
        public int flag;
        public int type;
        public int syncStatus;
    }

    /** A deletion still to send to the cloud: id, com and type. */
    public static class DeletedRCToSync {
        public String tvId;
        public int com;
        public int type;
    }
}
