package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Reads and saves play records (RC) for the player.
 */
public interface IPlayRecord {
    RC getRc(String tvId);
    RC getRc(int header, String albumId, String tvId);
    RC getRc(int header, String albumId, String tvId, String sourceId);
    void saveRC(RC rc, Context context);
    void saveRCLocal(RC rc, Context context);
}
