/*
 * Converts between the RC exchange record and the local PlayRecord model by copying the same list
 * of fields one by one in each direction. Only PlayRecord entries of type 1 have an RC form:
 * modelFromRecord always sets type 1, and recordFromModel refuses any other type. While both field
 * lists stay identical, an RC converted to a model and back carries the same field values. A field
 * added to either class must be copied in both methods, or it is dropped on one leg.
 */
package playrecord;

import app.history.PlayRecord;
import org.velreren.video.module.playrecord.exbean.RC;

public class PlayRecordConverter {

    /**
     * Returns null for null input; otherwise it returns a new PlayRecord of type 1 with every
     * listed RC field assigned across.
     */
    public static PlayRecord modelFromRecord(RC record) {
        if (record == null) return null;
        PlayRecord mpr = null;
        mpr = new PlayRecord();
        // Type 1 is the only type recordFromModel accepts, so setting it here makes the result
        // convertible back.
        mpr.type = 1;
        mpr.tvId = record.tvId;
        mpr.rawCategory = record.rawCategory;
        mpr.addTime = record.addTime;
        // terminalId is taken as it is; this method applies no default such as
        // DeviceTypes.Terminal.DEFAULT_ID.
        mpr.terminalId = record.terminalId;
        mpr.videoPlayTime = record.videoPlayTime;
        mpr.videoName = record.videoName;
        mpr.regionCode = record.regionCode;
        mpr.albumId = record.albumId;
        // subTitle and subtitle, further down, are two separate fields, and each is copied on its
        // own.
        mpr.subTitle = record.subTitle;
        mpr.videoDuration = record.videoDuration;
        mpr.seekPosition = record.seekPosition;
        mpr.startTime = record.startTime;
        mpr.endTime = record.endTime;
        mpr.nextTvid = record.nextTvid;
        mpr.videoType = record.videoType;
        mpr.channelId = record.channelId;
        mpr.sourceId = record.sourceId;
        mpr.playSpeed = record.playSpeed;
        mpr.lastPosition = record.lastPosition;
        mpr.keyType = record.keyType;
        mpr.tvYear = record.tvYear;
        mpr.videoOrder = record.videoOrder;
        mpr.picUrl = record.picUrl;
        mpr.categoryTitle = record.categoryTitle;
        mpr.languageCode = record.languageCode;
        mpr.status = record.status;
        mpr.channelTitle = record.channelTitle;
        mpr.coverUrl = record.coverUrl;
        mpr.totalCount = record.totalCount;
        mpr.playOrder = record.playOrder;
        mpr.dataSource = record.dataSource;
        mpr.tagName = record.tagName;
        mpr.subjectId = record.subjectId;
        mpr.playControl = record.playControl;
        mpr.businessType = record.businessType;
        mpr.position = record.position;
        mpr.albumName = record.albumName;
        mpr.shortTitle = record.shortTitle;
        mpr.likeCount = record.likeCount;
        mpr.commentCount = record.commentCount;
        mpr.shareCount = record.shareCount;
        mpr.danmakuCount = record.danmakuCount;
        mpr.extraInfo = record.extraInfo;
        mpr.offline = record.offline;
        mpr.progressPercent = record.progressPercent;
        mpr.watchStatus = record.watchStatus;
        mpr.thumbnailUrl = record.thumbnailUrl;
        mpr.localId = record.localId;
        mpr.seriesTitle = record.seriesTitle;
        mpr.programId = record.programId;
        mpr.subtitle = record.subtitle;
        mpr.ownerName = record.ownerName;
        mpr.episodeNumber = record.episodeNumber;
        mpr.quality = record.quality;
        // syncFlag is copied as it is in both directions, so a converted record keeps the sync
        // state it had.
        mpr.syncFlag = record.syncFlag;
        return mpr;
    }

    /**
     * Returns null for a null model or any type other than 1, such as the types 2 to 5 counted in
     * PlayRecordUtils.reportDeletedCounts, so callers must handle null.
     */
    public static RC recordFromModel(PlayRecord model) {
        if (model == null) return null;
        RC record = null;
        if (model.type != 1) return record;
        // The field list from here on mirrors modelFromRecord in the same order, which makes gaps
        // between the two easy to spot.
        record = new RC();
        record.tvId = model.tvId;
        record.rawCategory = model.rawCategory;
        record.addTime = model.addTime;
        record.terminalId = model.terminalId;
        record.videoPlayTime = model.videoPlayTime;
        record.videoName = model.videoName;
        record.regionCode = model.regionCode;
        record.albumId = model.albumId;
        record.subTitle = model.subTitle;
        record.videoDuration = model.videoDuration;
        record.seekPosition = model.seekPosition;
        record.startTime = model.startTime;
        record.endTime = model.endTime;
        record.nextTvid = model.nextTvid;
        record.videoType = model.videoType;
        record.channelId = model.channelId;
        record.sourceId = model.sourceId;
        record.playSpeed = model.playSpeed;
        record.lastPosition = model.lastPosition;
        record.keyType = model.keyType;
        record.tvYear = model.tvYear;
        record.videoOrder = model.videoOrder;
        record.picUrl = model.picUrl;
        record.categoryTitle = model.categoryTitle;
        record.languageCode = model.languageCode;
        record.status = model.status;
        record.channelTitle = model.channelTitle;
        record.coverUrl = model.coverUrl;
        record.totalCount = model.totalCount;
        record.playOrder = model.playOrder;
        record.dataSource = model.dataSource;
        record.tagName = model.tagName;
        record.subjectId = model.subjectId;
        record.playControl = model.playControl;
        record.businessType = model.businessType;
        record.position = model.position;
        record.albumName = model.albumName;
        record.shortTitle = model.shortTitle;
        record.likeCount = model.likeCount;
        record.commentCount = model.commentCount;
        record.shareCount = model.shareCount;
        record.danmakuCount = model.danmakuCount;
        record.extraInfo = model.extraInfo;
        record.offline = model.offline;
        record.progressPercent = model.progressPercent;
        record.watchStatus = model.watchStatus;
        record.thumbnailUrl = model.thumbnailUrl;
        record.localId = model.localId;
        record.seriesTitle = model.seriesTitle;
        record.programId = model.programId;
        record.subtitle = model.subtitle;
        record.ownerName = model.ownerName;
        record.episodeNumber = model.episodeNumber;
        record.quality = model.quality;
        record.syncFlag = model.syncFlag;
        return record;
    }
}
