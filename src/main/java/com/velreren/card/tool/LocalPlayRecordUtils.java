package com.velreren.card.tool;

import android.text.TextUtils;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The local play record of a video, from the play record module.
 */
public final class LocalPlayRecordUtils {

    private LocalPlayRecordUtils() {
    }

    /** The record of the album, or of the video when there is no album id; null when none. */
    public static RC getRc(String albumId, String tvId) {
        ICommunication playRecordModule = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean recordExBean = PlayRecordExBean.obtain(103);
        recordExBean.key = TextUtils.isEmpty(albumId) ? tvId : albumId;
        return (RC) playRecordModule.getDataFromModule(recordExBean);
    }
}
