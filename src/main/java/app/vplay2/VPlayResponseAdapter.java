/*
 * Turns the play response text into a VPlayResponse paired with the raw text; only parse(String)
 * produces a result. The top-level JSON gives the ids and live status, and the optional album and
 * video objects fill the album and video builders. ts_res yields the rate list, filtered to rates
 * the system core can play. The whole object is also passed to PridaViaManager for core info.
 * Invalid JSON or a positive code leaves the response half of the pair null.
 */
package app.vplay2;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;

import appconfig.AppConfigManager;
import app.playerlog.PlayerLogger;

/**
 * V_PLAY请求数据转换
 * 
 * 
 */
class VPlayResponseAdapter extends BaseResponseAdapter<Pair<String, VPlayResponse>> {

    @Override
    public Pair<String, VPlayResponse> convert(byte[] data, String dataType) {
        return null;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> response) {
        return false;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject element) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String content) {
        // May be null, but the raw content is kept in the pair either way; for example, "not json"
        // gives ("not json", null).
        VPlayResponse response = parseVPlayResponse(content);
        return new Pair<String, VPlayResponse>(content, response);
    }

    private VPlayResponse parseVPlayResponse(String data) {
        PlayerLogger.infoArgsLegacy(LOG_TAG_V_PLAY, "{SysCoreVPlayResponse}", "begin to parse vplay response, thread=", Thread.currentThread().getName());
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable text stops here, before any core info is handed to PridaViaManager.
            return null;
        }
        // Only a positive code rejects the response. A missing code reads as 0, and 0 or a
        // negative code carries on.
        if (object.optInt("code") > 0) {
            return null;
        }
        VPlayResponse vPlayResponse = new VPlayResponse();
        // Keeps the raw text on the response as well as in the pair.
        vPlayResponse.setResponseData(data);

        PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder();

        PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder();
        // play_tvid, play_aid and play_pid are read even when the album and video objects are
        // absent; missing ones become empty strings through optString.
        videoInfoBuilder.tvId(object.optString("play_tvid"));

        albumInfoBuilder.albumId(object.optString("play_aid")).playPid(object.optString("play_pid"));
        String liveStatus = object.optString("live_status", "");
        // Maps live_status to play status: "notStart" gives 0, "living" gives 1, and anything
        // else, including a missing field, gives 2.
        if ("notStart".equals(liveStatus)) {
            albumInfoBuilder.playStatus(0);
        } else if ("living".equals(liveStatus)) {
            albumInfoBuilder.playStatus(1);
        } else {
            albumInfoBuilder.playStatus(2);
        }

        JSONObject albumObj = object.optJSONObject("album");
        // Without an album object, the album info carries only the ids, pid and play status set
        // above.
        if (albumObj != null) {
            // ctype defaults to 0 here, and _blk and solo are true only when they are exactly 1.
            albumInfoBuilder._pc(albumObj.optInt("_pc"))
                    .ctype(albumObj.optInt("ctype", 0))
                    .isBlk(albumObj.optInt("_blk") == 1)
                    .totalTvs(albumObj.optInt("_tvs"))
                    .isSolo(albumObj.optInt("solo") == 1)
                    .pidStr(albumObj.optString("_pid"))
                    .year(albumObj.optString("year"))
                    .qyYear(albumObj.optString("qiyi_year"))
                    .cnYear(albumObj.optString("cn_year"))
                    .desc(albumObj.optString("desc"))
                    .duration(albumObj.optString("_dn"))
                    .tvType(albumObj.optInt("_tvct"))
                    .ps(albumObj.optInt("p_s"))
                    .v2Img(albumObj.optString("v2_img"))
                    .audioModeAlbumImg(albumObj.optString("audioMode_album_img"))
                    .title(albumObj.optString("_t"))
                    .img(albumObj.optString("_img"))
                    .tvfcs(albumObj.optString("tvfcs"))
                    .tPc(albumObj.optInt("t_pc"))
                    .sourceText(albumObj.optString("clm"))
                    .cId(albumObj.optInt("_cid"))
                    .setDanmuType(albumObj.optInt("danmu_ctrl", 0));
        }

        JSONObject videoObj = object.optJSONObject("video");
        // Without a video object, the video info has only its tv id, with no rates or vip types.
        if (videoObj != null) {
            String official = videoObj.optString("cld_official_id");
            // An official id of "0" is stored as empty: "0" becomes "" while "123" stays "123".
            String officialId = TextUtils.equals("0", official) ? "" : official;

            // Several defaults differ from opt's: record_screen and can_share default to 1, and
            // bullet_num to "-1". original is true only for result 0, lanneDorUseNewStyle only for
            // 1.
            videoInfoBuilder.duration(videoObj.optString("_dn"))
                    .startTime(videoObj.optString("s_t"))
                    .endTime(videoObj.optString("e_t"))
                    .title(videoObj.optString("_n"))
                    .order(videoObj.optInt("_od"))
                    .img(videoObj.optString("_img"))
                    .subtitle(videoObj.optString("subtitle"))
                    .description(videoObj.optString("desc"))
                    .webUrl(videoObj.optString("web_url"))
                    .isOpenDanmaku(videoObj.optInt("bullet_hell"))
                    .isShowDanmakuContent(videoObj.optInt("bullet_content"))
                    .isShowDanmakuSend(videoObj.optInt("bullet_icon"))
                    .isSupportDanmakuFake(videoObj.optInt("bullet_fack"))
                    .segment(videoObj.optInt("cut_video"))
                    .isCutVideo("1".equals(videoObj.optString("is_cut_video", "")))
                    .fatherEpisodeId(videoObj.optString("father_episode_id", ""))
                    .recordScreen(videoObj.optInt("record_screen", 1))
                    .cutVideoStartPoint(videoObj.optLong("start_point", 0))
                    .cutVideoEndPoint(videoObj.optLong("end_point", 0))
                    .danmakuGlobalPublishTime(videoObj.optString("glb_year"))
                    .danmakuPackageCount(videoObj.optString("bullet_num", "-1"))
                    .setShareH5Url(videoObj.optString("h5_share_url")).setShareWxImage(videoObj.optString("share_wx_img"))
                    .setNeedProduceWxImg(videoObj.optString("need_produce_wx_img"))
                    .setNotShareControlIds(videoObj.optString("sport_share_control"))
                    .setDanmuType(videoObj.optInt("danmu_ctrl", 0))
                    .enableForbiddenStatus(videoObj.optInt("watch_control", 0))
                    .deviceInfo(videoObj.optJSONObject("deviceInfo"))
                    .aiGuideInfo(AIGuideInfo.parse(videoObj.optJSONObject("ai_guide")))
                    .playMode(videoObj.optInt("play_mode"))
                    .canShare(videoObj.optInt("can_share", 1))
                    .markShow(videoObj.optInt("mark_show"))
                    .contentType(videoObj.optInt("content_type"))
                    .episodeType(videoObj.optInt("episode_type"))
                    .episodeTypeV2(videoObj.optInt("episode_t_v2"))
                    .primaryEntityId(videoObj.optString("primary_entity_id"))
                    .enableOrDisableAIRecognize(videoObj.optInt("has_ai_recognition", 0) == 1)
                    .supportAIFastForward(videoObj.optInt("support_ai_fast_forward", 0) == 1)
                    .subType(videoObj.optString("sub_type"))
                    .subKey(videoObj.optString("sub_key"))
                    .original(videoObj.optInt("original_check_result", -1) == 0)
                    .lanneDorUseNewStyle(videoObj.optInt("ta_ctrl_ui", -1) == 1)
                    .screenshotTitle(videoObj.optString("screenshotTitle"))
                    .cldPreivew(videoObj.optString("cld_preivew")).cldOfficialId(officialId)
                    .cldOfficialStatus(videoObj.optString("cld_official_status"))
                    .dualScreenExclude(videoObj.optString("dual_screen_exclude"))
                    .platinumCast(videoObj.optInt("platinum_cast"))
                    .lines(videoObj.optInt("lines"))
                    .recommendPictures(videoObj.optInt("recommend_pictures"))
                    .followTipsStatus(videoObj.optInt("follow_tips_status"))
                    .detailFloat(videoObj.optInt("detail_float"))
                    .phaseName(videoObj.optString("phase_name"))
                    .bulletNumText(videoObj.optString("bullet_num_text"))
                    .viewAttitude(videoObj.optInt("viewAttitude", 0))
                    .platinumCast(videoObj.optInt("platinum_cast"))
                    .sportContent(videoObj.optInt("sports"));
            // 视频信息-码流
            JSONObject resObj = videoObj.optJSONObject("ts_res");
            if (resObj != null) {
                // ts_res maps rate keys to rate objects, and names() supplies those keys to
                // parseRates.
                videoInfoBuilder.mp4Res(parseRates(resObj, resObj.names()));
            }
            // 视频信息-视频付费
            JSONArray vipType = videoObj.optJSONArray("vip_type");
            if (vipType != null) {
                // Each vip_type entry is read with optInt, so an entry that is not a number
                // becomes 0; for example, [1, "x"] gives {1, 0}.
                int[] array = new int[vipType.length()];
                for (int i = 0; i < vipType.length(); i++) {
                    array[i] = vipType.optInt(i);
                }
                // Set only when vip_type is an array; otherwise the builder keeps its own vip
                // types.
                videoInfoBuilder.vipTypes(array);
            }
        }
        // 解析大内核
        PridaViaManager.getInstance().parsePridaViaInfo(object, false, PridaViaUpdater.getLocalCoreInfo(PlayerGlobalStatus.playerGlobalContext), AppConfigManager.getInstance().getCoreParams(PlayerGlobalStatus.playerGlobalContext));
        // The top-level object has already been given to PridaViaManager for big-core info.
        // Builders are built last so every field above is included.
        vPlayResponse.setPlayerAlbumInfo(albumInfoBuilder.build());
        vPlayResponse.setPlayerVideoInfo(videoInfoBuilder.build());
        // The response is returned even when the album and video objects are missing.
        return vPlayResponse;
    }

    /**
     * Builds one PlayerRate for each ts_res entry whose value is an object and whose rate the
     * system core can play; other entries are dropped. The key becomes the rate number through
     * StringUtils2.toInt with 0 as the fallback, so key "4" gives rate 4.
     */
    private List<PlayerRate> parseRates(JSONObject resJson, JSONArray names) {
        List<PlayerRate> rateList = new ArrayList<>();
        // names() is null for an empty object
        if (names == null) {
            return rateList;
        }
        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            if (!TextUtils.isEmpty(key)) {
                JSONObject rateObject = resJson.optJSONObject(key);
                if (rateObject != null) {
                    int rateValue = StringUtils2.toInt(key, 0);
                    PlayerRate rate = new PlayerRate(rateValue);
                    // Urls and descriptions are filled only after the rate passes the playability
                    // check.
                    if (PlayerRateUtils.rateCanPlayOnSysCore(rate)) {
                        fillRate(rate, rateObject);
                        rateList.add(rate);
                    }
                }
            }
        }
        return rateList;
    }

    private void fillRate(PlayerRate rate, JSONObject valueJson) {
        // Prefers url and falls back to m3u8_url when url is empty. If both are absent, optString
        // gives the rate an empty string.
        String url = valueJson.optString("url");
        if (TextUtils.isEmpty(url)) {
            url = valueJson.optString("m3u8_url");
        }
        rate.setMp4Url(url).setVid(valueJson.optString("vid"));
        rate.setDescription(PlayerRateUtils.getDefaultPlayerRateDescription(rate));
        rate.setSimpleDesc(PlayerRateUtils.getPlayerRateSimpleDescription(rate));
    }

    /**
     * Same log tag that SysCoreVPlayHolder uses for the request.
     */
    private static final String LOG_TAG_V_PLAY = "PLAY_SDK_V_PLAY";
}
