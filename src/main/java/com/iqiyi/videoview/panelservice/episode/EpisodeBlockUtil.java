/*
 * Counterpart to EpisodeBUtil for card Block objects. It builds PlayData with player statistics
 * from a block's click event and card, and reads the VIP, category, corner and label fields from
 * the block's other map. The statistics sub-type depends on whether the block's card alias is the
 * play_section name. Most readers expect the keys they use to be present and numeric where parsed.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.action.PlayerCardUtils;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.teldetix.video.mode.PlayData;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class EpisodeBlockUtil {

    private static final int TYPE_PLAYERLIST_EPISODE = 1;
    private static final int TYPE_CUSTOM_EPISODE = 5;

    public static final int FROMTYPE_DEFAULT = 0;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_YUGAO = 3;

    /**
     * Statistics are built first, even for a null block, using sub-type 1 and null infos. After
     * that, a null block or a click event without data yields null. Otherwise the ids, ctype,
     * image, panorama type, title and statistics are copied into PlayData.
     */
    public static PlayData constructPlayerData(Block data) {

        PlayerStatistics playerStatistics = null;
        // The do/while(false) only scopes the temporary statistics values. The body runs exactly
        // once.
        do {
            int mFromSubType = 1;
            String mAlbumExtInfo = null;
            String mCardInfo = null;
            if (data != null) {
                // Sub-type 5 applies only when the card alias equals
                // CardV3InternalName.play_section's name. Every other block, including one without
                // a card, gets 1.
                mFromSubType = data.card != null && TextUtils.equals(CardV3InternalName.play_section.name(), data.card.alias_name) ? TYPE_CUSTOM_EPISODE : TYPE_PLAYERLIST_EPISODE;
                mAlbumExtInfo = DataV3HelperUtil.makeAlbumExtInfoStatistics(data, data.getClickEvent());
                mCardInfo = DataV3HelperUtil.makeCardInfoStatistics(data, data.getClickEvent());
            }            
            playerStatistics = constructPlayerStatistics(FROMTYPE_DEFAULT, mFromSubType, mAlbumExtInfo, mCardInfo);
        } while (false);

        if (data == null) {
            return null;
        }
        if (data.getClickEvent() == null || data.getClickEvent().data == null) {
            return null;
        }

        Event.Data eventData = data.getClickEvent().data;

        // The title stays empty unless other holds a non-empty "_t".
        String title = "";
        if (data.other != null && !TextUtils.isEmpty(data.other.get("_t"))) {
            title = data.other.get("_t");
        }

        PlayData playData = new PlayData.Builder().albumId(eventData.album_id)
                .tvId(eventData.tv_id).ctype(eventData.ctype).loadImage(eventData.load_img)
                .panoramaType(eventData.t_pano).title(title)
                .playerStatistics(playerStatistics).build();

        if (data != null) {
            Event clickEvent = data.getClickEvent();
            // For clicks that need a full content refresh, the playlist id is set. It is the event
            // id when ctype is 1 and an empty string otherwise. The show-page refresh statistic is
            // then reported with false.
            if (clickEvent != null && clickEvent.data != null && PlayerCardUtils.isNeedRefreshAllContent(clickEvent)) {
                playData.setPlist_id(clickEvent.data.ctype == 1 ? clickEvent.data.id : "");
                PlayerCardUtils.onStatisticsShowPageRefresh(false);
            }
            // The card alias is recorded only when it is non-empty.
            if (data.card != null && !TextUtils.isEmpty(data.card.alias_name)) {
                playData.setBelongCardName(data.card.alias_name);
            }
        }
        return playData;
    }

    private static PlayerStatistics constructPlayerStatistics(int fromType, int fromSubType, String albumExtInfo, String CardInfo) {
        return new PlayerStatistics.Builder().fromType(fromType).fromSubType(fromSubType).albumExtInfo(albumExtInfo).cardInfo(CardInfo).build();
    }


    /**
     * Expects a "click_event" action whose data holds "album_id". getTvid reads "tv_id" in the
     * same way.
     */
    public static String getAid(Block block) {
        return block.actions.get("click_event").getData("album_id").toString();
    }


    public static String getTvid(Block block) {
        return block.actions.get("click_event").getData("tv_id").toString();
    }


    public static boolean isSingle(Block data) {
        String pid = data.other.get("_pid");
        String clm = data.other.get("clm");
        return StringUtils.isEmpty(pid) || StringUtils.isEmpty(clm);
    }


    public static boolean isJuHe(Block data) {
        return data.other.get("_blk").equals("1");
    }

    /**
     * Parses "_pc" as an integer; a value above zero counts as VIP, so "0" is not. A missing or
     * non-numeric value throws NumberFormatException.
     */
    public static boolean isVIP(Block data) {
        int code = Integer.valueOf(data.other.get("_pc"));
        return code > 0;
    }

    public static int getCategoryStatus(Block data) {
        return Integer.valueOf(data.other.get("_tvct")).intValue();
    }

    /**
     * VIP takes precedence over the category check. For example, _pc "0" with _tvct "3" returns
     * TYPE_YUGAO (3), while _pc "1" returns TYPE_VIP (2) whatever _tvct holds.
     */
    public static int getShowCornerType(Block data) {

        if (EpisodeBlockUtil.isVIP(data)) {
            return TYPE_VIP;
        } else if (EpisodeBlockUtil.getCategoryStatus(data) == 3 || EpisodeBlockUtil.getCategoryStatus(data) == 2) {
            return TYPE_YUGAO;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * The label is the raw "_od" string, which is null when the key is absent.
     */
    public static String getButtonText(Block data) {
        return data.other.get("_od");
    }
}
