package org.velreren.video.module.collection.exbean;

import java.util.List;

import org.velreren.basecore.dbcache.BaseData;

/**
 * A collected item (album, video, playlist...), as the collection caches and the cloud keep it.
 * Its id is the sub type and the sub key joined by an underscore, e.g. "1_221665201".
 */
public class QidanInfor implements BaseData {
    public int subType;
    public String subKey;
    public int type;
    public int businessType;
    public int contentType;
    public int episodeType;
    public int templateType;
    public int template;
    public int subSource;
    public int syncStatus;
    public int updateStatus;
    public int status;
    public int playlistStatus;
    public int deleted;
    public int fromPlayer;
    public int latestFlag;
    public int latestUpdate;
    public int seriesFlag;
    public int isSeries;
    public int isPublic;
    public int isVlog;
    public int is3D;
    public int isDolby;
    public int panorama;
    public int playControl;
    public int playMode;
    public int purchaseType;
    public int hasVipPromotion;
    public int charge;
    public int mpd;
    public int pid;
    public int uid;
    public int cid;
    public int channelId;
    public int _pc;
    public int pc;
    public int t_pc;
    public int tPc;
    public int order;
    public int videoOrder;
    public int current;
    public int end;
    public int total;
    public int totalCount;
    public int totalEpisodes;
    public int allSet;
    public int updatedEpisodeCount;
    public int uploadVideoType;

    public String albumId;
    public String collectionAlbumId;
    public String tvId;
    public String aid;
    public String feedId;
    public String qipuId;
    public String itemId;
    public String playlistId;
    public String plistId;
    public String subjectId;
    public String videoIds;
    public String playRecordKey;
    public String fallbackRecordKey;
    public String copyright;
    public int copyrightType;
    public int regionCode;

    public String title;
    public String name;
    public String nickname;
    public String userIcon;
    public String albumName;
    public String videoName;
    public String shortTitle;
    public String subTitle;
    public String tvFocus;
    public String tvfcs;
    public String extInfo;
    public String duration;
    public String videoDuration;
    public String interactionType;
    public String interactionScriptUrl;
    public boolean enabledInteraction;
    public boolean hasReminder;
    // Ticked for deletion on the collection screen; not stored.
    public boolean isSelected;
    public Reminder reminder;

    public String img;
    public String imageUrl;
    public String videoImageUrl;
    public String coverImageUrl;
    public String coverUrl;
    public String sizedImageUrl;

    public long addtime;
    public long addTime;
    public long updateTime;
    public long videoPlayTime;

    @Override
    public String getID() {
        return subType + "_" + subKey;
    }

    @Override
    public String toString() {
        return "QidanInfor{subType=" + subType + ", subKey='" + subKey + '\'' + ", albumId='" + albumId + '\''
                + ", tvId='" + tvId + '\'' + ", videoName='" + videoName + '\'' + ", addtime=" + addtime + '}';
    }

    /** The answer of a collect or cancel request. */
    public static class BackData {
        public String code;
    }

    /** A parsed answer of the collection server: the request it answers, its code and items. */
    public static class ResponseData {
        public int requestType;
        public String code;
        public List<QidanInfor> qidanList;
    }

    /** The update reminder of a collected series. */
    public static class Reminder {
        public int mpd;
    }
}
