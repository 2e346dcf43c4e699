/*
 * Static helpers that read episode fields from a _B item for the episode panel. They pull the
 * album and tv ids from its click event, read the list-versus-grid flags from its other map, get a
 * corner badge code from its marks, and take the button label from its order. The adapters and
 * RightPanelEpisodeView call these helpers. onClick passes constructPlayerData's result to the
 * player.
 */
package com.iqiyi.videoview.panelservice.episode;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;

public class EpisodeBUtil {

    private static final int TYPE_PLAYERLIST_EPISODE = 1;
    private static final int TYPE_CUSTOM_EPISODE = 5;

    public static final int FROMTYPE_DEFAULT = 0;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_YUGAO = 3;

    public static PlayData constructPlayerData(_B data) {
        return PlayDataUtils.create(getAid(data), getTvid(data), FROMTYPE_DEFAULT);

    }

    public static String getAid(_B data) {
        return data.click_event.data.album_id;
    }


    public static String getTvid(_B data) {
        return data.click_event.data.tv_id;
    }


    /**
     * True when either "_pid" or "clm" is absent or empty, so a single missing key is enough.
     */
    public static boolean isSingle(_B item) {
        String pid = item.other.get("_pid");
        String clm = item.other.get("clm");
        return StringUtils.isEmpty(pid) || StringUtils.isEmpty(clm);
    }


    /**
     * Needs a "_blk" entry in other and is true only when that entry equals "1".
     */
    public static boolean isJuHe(_B item) {
        return item.other.get("_blk").equals("1");
    }

    /**
     * Returns 1, which setCornerIcon treats as no badge, unless marks holds a "tr" mark of type 0.
     * In that case the mark's n is parsed, so n "2" gives code 2, and a non-numeric n throws
     * NumberFormatException.
     */
    public static int getShowCornerType(_B item) {
        if (StringUtils.isEmpty(item.marks)) {
            return 1;
        }
        if (!item.marks.containsKey("tr")) {
            return 1;
        }
        _MARK m = item.marks.get("tr");
        if (m.type != 0) {
            return 1;
        }

        return Integer.valueOf(m.n);
    }

    public static String getButtonText(_B data) {
        return data.order+"";
    }
}
