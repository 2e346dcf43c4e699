/*
 * Turns card Block, Event and EventData objects into PlayData and builds the playback statistics
 * attached to it. extractPlayData resolves the click event and reads ids, images, title and play
 * source. It then calls extractPlayerStatistics, which combines a from-type code mapped from the
 * card alias, a comma-joined card-info string and a JSON album-ext string. The other helpers
 * compare ids like DataHelperUtils and edit an ext-info JSON string.
 */
package org.teldetix.video.datahelper;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class DataV3HelperUtil {

    public static PlayData extractPlayData(Block block) {
        Event event = null;
        if (block == null) {
            return null;
        }
        // A block without its own click event falls back to its first button's click event. With
        // neither, the result is null.
        if (block.getClickEvent() != null) {
            event = getEvent(block);
        } else {
            if (block.buttonItemList != null && !block.buttonItemList.isEmpty()) {
                event = block.buttonItemList.get(0).getClickEvent();
            }
        }
        return extractPlayData(event, block);
    }

    public static PlayData extractPlayData(Event event, Block block) {
        if (event == null || event.data == null) {
            return null;
        }

        String albumId = event.data.album_id;
        String tvId = event.data.tv_id;
        String plistId = "";
        // plist_id is read from the event's generic data and cast to String. It stays empty when
        // absent.
        if (event.getData("plist_id") != null) {
            plistId = (String) event.getData("plist_id");
        }
        String loadImg = null;
        String subLoadImg = null;

        // When loading info exists, its img is used for either type, and sub_img only when type is
        // 1. If no img results, the top-level load_img is used.
        if (event.data.loading != null) {
            if (event.data.loading.type != 1) {
                loadImg = event.data.loading.img;
            } else {
                loadImg = event.data.loading.img;
                subLoadImg = event.data.loading.sub_img;
            }
        }

        if (loadImg == null) {
            loadImg = event.data.load_img;
        }

        int ctype = event.data.ctype;
        int videoType = event.data._pc;
        String ps, title = "";
        // Title and play source come from block.other when it exists. p_s wins there, and
        // event.data.ps is the fallback when it is empty or block.other is absent. The source
        // string becomes an int, e.g. "3" gives 3 and "" gives 0.
        if (block.other != null) {
            title = block.other.get("_t");
            ps = block.other.get("p_s");
            if (StringUtils.isEmpty(ps)) {
                ps = event.data.ps;
            }
        } else {
            ps = event.data.ps;
        }
        int playSource = StringUtils.toInt(ps, 0);

        int videoType3D = event.data.video_type;
        int dimensionType = event.data.t_pano;
        dimensionType = event.data.t_3d;
        dimensionType = event.data.is_3d;
        String quipuUrl = event.data.url_extend;

        // Statistics are built from the block's own click event, even when the PlayData event came
        // from a button.
        PlayerStatistics playerStatistics = extractPlayerStatistics(block);

        PlayData playData = new PlayData.Builder(albumId, tvId).ctype(ctype).loadImage(loadImg).subLoadImage(subLoadImg)
                .title(title).videoType(videoType3D).playSource(playSource).playerStatistics(playerStatistics)
                .plistId(plistId).build();

        return playData;
    }

    public static Event getEvent(Block block) {
        return block.getClickEvent();
    }

    public static PlayData extractPlayData(EventData data) {
        // data, its payload, its event and the event's data must all be present. The block is then
        // looked up by CardDataUtils.
        if (data == null || data.getData() == null || data.getEvent() == null || data.getEvent().data == null) {
            return null;
        }
        return extractPlayData(data.getEvent(), CardDataUtils.getBlock(data));
    }

    public static PlayerStatistics extractPlayerStatistics(Block block) {
        if (block == null || block.card == null) {
            return null;
        }
        // A block without a card gives null statistics rather than an empty object. The card's
        // alias name picks the from-type.
        String c_vt = block.card.getAliasName();
        int fromType = getVVStatParam(c_vt);
        Event newEvent = getEvent(block);
        String cardInfo = makeCardInfoStatistics(block, newEvent);

        String albumExtInfo = makeAlbumExtInfoStatistics(block, newEvent);
        PlayerStatistics playerStatistics =
                new PlayerStatistics.Builder().fromType(fromType).cardInfo(cardInfo).albumExtInfo(albumExtInfo).build
                        ();
        return playerStatistics;
    }

    public static String makeCardInfoStatistics(Block block, Event event) {
        Card card = block != null ? block.card : null;
        if (card == null || event == null) {
            return "";
        }

        CardStatistics statistics = card.getStatistics();

        String c_tag = "";                                     //页面id
        if (card.page != null && card.page.pageBase != null) {
            c_tag = card.page.pageBase.getPageId();
        }
        // The format is pageId,cardId:position,cardType. Example: page "p1" and card "c2" at
        // position 3 with type 5 gives "p1,c2:3,5". With ctype 1 and id "77" it gives
        // "p1,c2:3,5,77". The page part is empty when there is no page base.
        String cardinfo = c_tag + "," + card.id + ":" + statistics.getPosition() + "," + card.card_Type;

        if (event.data != null && event.data.ctype == 1)
            cardinfo += "," + event.data.id;

        return cardinfo;
    }

    public static String makeAlbumExtInfoStatistics(Block block, Event event) {
        Card card = block != null ? block.card : null;
        if (card == null || event == null) {
            return "";
        }

        CardStatistics cardStatistics = card.getStatistics();
        PageStatistics pageStatistics = card.page != null ? card.page.getStatistics() : null;

        // Only non-empty values are written, so keys may be missing and the result can be "{}". A
        // JSONException stops further additions, but keys already added are still returned.
        JSONObject jsonAlbumExtInfo = new JSONObject();

        try {

            if (pageStatistics != null) {
                // The page statistics' tunetype takes priority. block.other's value is used only
                // when the page has statistics but no tunetype.
                if (!TextUtils.isEmpty(pageStatistics.tunetype))
                    jsonAlbumExtInfo.put("tunetype", pageStatistics.tunetype);
                else if (block.other != null && block.other.get("tunetype") != null)
                    jsonAlbumExtInfo.put("tunetype", block.other.get("tunetype"));
            }

            String r_bkt = cardStatistics.getRBkt();
            if (!TextUtils.isEmpty(r_bkt))
                jsonAlbumExtInfo.put("r_bkt", r_bkt);

            String l_ab = cardStatistics.getLAb();
            if (!TextUtils.isEmpty(l_ab))
                jsonAlbumExtInfo.put("l_ab", l_ab);

            String l_parm = cardStatistics.getLParm();
            if (!TextUtils.isEmpty(l_parm))
                jsonAlbumExtInfo.put("l_parm", l_parm);

            // pos and rtype come from the block's statistics. vvauto is added only when the
            // event's statistics carry a non-empty value.
            if (block.getStatistics() != null) {

                jsonAlbumExtInfo.put("pos", block.getStatistics().r_rank);
                jsonAlbumExtInfo.put("rtype", block.getStatistics().c_rtype);

                if (event.getStatistics() != null && !TextUtils.isEmpty(event.getStatistics().vvauto))
                    jsonAlbumExtInfo.put("vvauto", event.getStatistics().vvauto);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAlbumExtInfo.toString();
    }

    /**
     * 修饰ext扩展信息
     */
    public static String modifyAlbumExtInfoStatistics(String paramValue, String key, String extValue) {
        // Returns "" for empty input or unparseable JSON. Otherwise it returns the parsed object
        // with key set to extValue, e.g. ("{\"a\":1}", "b", "x") gives an object holding both a
        // and b.
        if (StringUtils.isEmpty(paramValue) || StringUtils.isEmpty(key))
            return "";
        JSONObject jsonAlbumExtInfo = null;
        try {
            jsonAlbumExtInfo = new JSONObject(paramValue);
            jsonAlbumExtInfo.put(key, extValue);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (jsonAlbumExtInfo != null) {
            return jsonAlbumExtInfo.toString();
        } else {
            return "";
        }
    }

    /**
     * 检测ID是否为空，ID为空、"0"或"-1"时都不合法
     */
    public static boolean isEmptyId(String tvid) {
        return StringUtils.isEmpty(tvid) || tvid.equals("0") || tvid.equals("-1");
    }


    /**
     * 判断两个IDS是否相等
     */
    public static boolean isSameVideo(String id1, String id2) {
        if (isEmptyId(id1)) {
            return false;
        }

        if (id1.equals(id2)) {
            return true;
        }

        return false;
    }


    /**
     * 判断两个id是否相等
     *
     * @param id1 对比的专辑id
     * @param id2 对比的专辑id
     * @param id3 对比的tvid
     * @param id4 对比的tvid
     */
    public static boolean isSameVideo(String id1, String id2, String id3, String id4) {
        if (isEmptyId(id1)) {
            return false;
        }

        if (id1.equals(id2)) {
            if (isEmptyId(id3) || id3.equals(id1) ||
                    isEmptyId(id4) || id4.equals(id2) || id3.equals(id4))
                return true;
        }

        return false;
    }

    /**
     * 验证Block是同一个视频，对比tvid
     */
    public static boolean isSameVideo(Block block, String tvId) {
        // The block's click event must carry data. Only its tv id is compared.
        if (block == null || block.getClickEvent() == null || block.getClickEvent().data == null) {
            return false;
        }

        return isSameVideo(block.getClickEvent().data.tv_id, tvId);
    }

    public static boolean isSameVideo(Event event, String tvId) {
        // A null event or event data counts as a different video.
        if (event != null && event.data != null) {
            return isSameVideo(event.data.tv_id, tvId);
        }
        return false;
    }
    /**
     * 对比数据与传递的ids是否相等
     *
     * @param hashCode 播放器标识
     */
    public static boolean isSameVideo(Block block, String sourcealbumId, String sourcetvId, int hashCode) {
        // The card must have both ids. In cast mode they are checked against the cast session's
        // ids; otherwise against the caller's ids with the loose four-id rule.
        if (block == null || block.getClickEvent() == null || block.getClickEvent().data == null || block.getClickEvent().data.tv_id == null || block.getClickEvent().data.album_id == null) {
            return false;
        }

        //如果是投屏
        if (PlayDlanUtils.isDlanModel(hashCode)) {
            //播放器id，专辑id ；tvid;
            String albumId = PlayDlanUtils.getPlayingAlbumId(hashCode);
            String tvId = PlayDlanUtils.getPlayingTvid(hashCode);
            if (StringUtils.isEmpty(tvId)) {
                return false;
            }
            // The loose rule applies when the card's tv id is invalid or the caller's tv id equals
            // the card's album id. Otherwise the card's album and tv ids must both equal the
            // playing ones.
            if (isEmptyId(block.getClickEvent().data.tv_id) || sourcetvId.equals(block.getClickEvent().data.album_id))
                return isSameVideo(albumId, block.getClickEvent().data.album_id, tvId, block.getClickEvent().data.tv_id);
            else
                return block.getClickEvent().data.album_id.equals(albumId) && block.getClickEvent().data.tv_id.equals(tvId);
        }
        return isSameVideo(block.getClickEvent().data.album_id, sourcealbumId, block.getClickEvent().data.tv_id, sourcetvId);
    }

    public static int getVVStatParam(String c_vt) {
        // Maps the card's internal name to a fixed from-type code. Names grouped in one case share
        // a code, and any constant not listed gives 6.
        CardV3InternalName innterName = CardV3InternalName.valueOfwithDefault(c_vt);
        switch (innterName) {
            case play_series:
                return -101;
            case play_around:
                return 38;
            case play_focus:
                return 65;
            case play_subject:
                return 48;
            case play_hot_video:
                return 76;
            case play_rap_custom:
                return -102;
            case play_variety_custom_2:
                return -103;
            case play_variety_custom_3:
                return -104;
            case hot_play_collection:
            case hot_play_feed_recommend:
            case hot_play_recommend:
                return 95;
            case play_like:
            case play_ta_video:
            case play_rec:
            case play_video_list:
                return 7;
            case package_album:
                return 69;
            default:
                return 6;
        }
    }
}
