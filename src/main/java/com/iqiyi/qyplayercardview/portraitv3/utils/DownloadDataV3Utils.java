/*
 * Decides whether a block shows a downloaded marker. Blocks in the play_hot_video, play_like and
 * play_series cards never show it. Other blocks ask DownloadModuleHelper whether the album or
 * episode download has finished. block and block.card must not be null.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecard.v3.data.component.Block;

public class DownloadDataV3Utils {
    public static boolean canShowDownloadFlag(Block block) {
        if (CardV3InternalName.play_hot_video.name().equals(block.card.getAliasName())
                || CardV3InternalName.play_like.name().equals(block.card.getAliasName())
                || CardV3InternalName.play_series.name().equals(block.card.getAliasName())
                ) {
            return false;
        }
        String aid = block.getClickEvent() != null && block.getClickEvent().data != null ? block.getClickEvent().data.album_id : "";
        String tvid = block.getClickEvent() != null && block.getClickEvent().data != null ? block.getClickEvent().data.tv_id : "";
        // An empty tv id or "0" makes the album id stand in as the episode id.
        return DownloadModuleHelper.checkTVHasDownloadFinish(aid, StringUtils.isEmpty(tvid) || tvid.equals("0") ? aid : tvid);
    }
}
