/*
 * Converts between the RC play-record bean and the ViewHistory bean by copying the same field list
 * in each direction, and builds a VerticalToDeleteItem from a ViewHistory. Conversion to
 * ViewHistory marks the result as type 1, and conversion back accepts only type 1, so only such
 * records survive a round trip. A field added to both beans has to be added to both copy methods.
 */
package org.velreren.video.playrecord.utils;

import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.model.bean.VerticalToDeleteItem;

public class ConvertUtils {
    private ConvertUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns null for null input. Otherwise it returns a new ViewHistory whose fields are plain
     * assignments from rc, so object-typed fields are shared between the two beans rather than
     * duplicated.
     */
    public static ViewHistory rcToViewHistory(RC rc) {
        if(rc == null)
            return null;

        ViewHistory viewHistory = new ViewHistory();
        // Type 1 is the only record type viewHistoryToRC accepts back.
        viewHistory.type = 1;

        viewHistory.tvId = rc.tvId;
        viewHistory.userId = rc.userId;
        viewHistory.addtime = rc.addtime;
        viewHistory.terminalId = rc.terminalId;
        viewHistory.videoPlayTime = rc.videoPlayTime;
        viewHistory.videoName = rc.videoName;
        viewHistory.videoImageUrl = rc.videoImageUrl;
        viewHistory.albumId = rc.albumId;
        viewHistory.pps_url = rc.pps_url;
        viewHistory.videoDuration = rc.videoDuration;
        viewHistory._pc = rc._pc;
        viewHistory.t_pc = rc.t_pc;
        viewHistory._pc_next = rc._pc_next;
        viewHistory.nextTvid = rc.nextTvid;
        viewHistory.videoType = rc.videoType;
        viewHistory.channelId = rc.channelId;
        viewHistory.sourceId = rc.sourceId;
        viewHistory.com = rc.com ;
        viewHistory.is3D = rc.is3D;
        viewHistory.keyType = rc.keyType;
        viewHistory.tvYear = rc.tvYear;
        viewHistory.videoOrder = rc.videoOrder;
        viewHistory._img = rc._img;
        viewHistory.img220124 = rc.img220124;
        viewHistory.img180236 = rc.img180236;
        viewHistory.isVR = rc.isVR;
        viewHistory.feedId = rc.feedId;
        viewHistory.syncAdd = rc.syncAdd;
        viewHistory.payMarkUrl = rc.payMarkUrl;
        viewHistory.subjectId = rc.subjectId;
        viewHistory.businessType = rc.businessType;
        viewHistory.isDolby = rc.isDolby;
        viewHistory.albumName = rc.albumName;
        viewHistory.shortTitle = rc.shortTitle;
        viewHistory.playMode = rc.playMode;
        viewHistory.contentType = rc.contentType;
        viewHistory.episodeType = rc.episodeType;

        return viewHistory;
    }

    /**
     * Takes the id and type from the history record but stamps addTime with the current time in
     * whole seconds, not the record's own addtime. Example: 12,345 ms since the epoch becomes 12.
     */
    public static VerticalToDeleteItem viewHistoryToDelete(ViewHistory viewHistory) {
        if(viewHistory == null) {
            return null;
        }

        VerticalToDeleteItem toDel = new VerticalToDeleteItem();
        toDel.verticalId = viewHistory.tvId;
        toDel.addTime = System.currentTimeMillis() / 1000;
        toDel.type = viewHistory.type;
        return toDel;
    }

    /**
     * Returns null for null input and for any type other than 1; otherwise it assigns the same
     * fields that rcToViewHistory reads, in the same order.
     */
    public static RC viewHistoryToRC(ViewHistory viewHistory) {
        if(viewHistory == null)
            return null;

        if(viewHistory.type != 1)
            return null;

        RC rc = new RC();
        rc.tvId = viewHistory.tvId;
        rc.userId = viewHistory.userId;
        rc.addtime = viewHistory.addtime;
        rc.terminalId = viewHistory.terminalId;
        rc.videoPlayTime = viewHistory.videoPlayTime;
        rc.videoName = viewHistory.videoName;
        rc.videoImageUrl = viewHistory.videoImageUrl;
        rc.albumId = viewHistory.albumId;
        rc.pps_url = viewHistory.pps_url;
        rc.videoDuration = viewHistory.videoDuration;
        rc._pc = viewHistory._pc;
        rc.t_pc = viewHistory.t_pc;
        rc._pc_next = viewHistory._pc_next;
        rc.nextTvid = viewHistory.nextTvid;
        rc.videoType = viewHistory.videoType;
        rc.channelId = viewHistory.channelId;
        rc.sourceId = viewHistory.sourceId;
        rc.com = viewHistory.com;
        rc.is3D = viewHistory.is3D;
        rc.keyType = viewHistory.keyType;
        rc.tvYear = viewHistory.tvYear;
        rc.videoOrder = viewHistory.videoOrder;
        rc._img = viewHistory._img;
        rc.img220124 = viewHistory.img220124;
        rc.img180236 = viewHistory.img180236;
        rc.isVR = viewHistory.isVR;
        rc.feedId = viewHistory.feedId;
        rc.syncAdd = viewHistory.syncAdd;
        rc.payMarkUrl = viewHistory.payMarkUrl;
        rc.subjectId = viewHistory.subjectId;
        rc.businessType = viewHistory.businessType;
        rc.isDolby = viewHistory.isDolby;
        rc.albumName = viewHistory.albumName;
        rc.shortTitle = viewHistory.shortTitle;
        rc.playMode = viewHistory.playMode;
        rc.contentType = viewHistory.contentType;
        rc.episodeType = viewHistory.episodeType;

        return rc;
    }
}
