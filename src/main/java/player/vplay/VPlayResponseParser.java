/*
 * Turns the JSON text of a vplay response into a VPlayResponse that holds a PlayerAlbumInfo and a
 * PlayerVideoInfo, paired with the raw text. Only parse(String) does real work: it passes the text
 * to parseVPlayResponse, which returns null for text that is not a JSON object, for a positive
 * "code" or for an empty parse mode, and otherwise fills an album builder and a video builder. The
 * parse mode given to the constructor selects the blocks that run: "1" copies the play ids, "2"
 * copies a light set of album and video fields, and "3" copies the full set and the nested modules
 * and marks the response as full info. Both builders are built once at the end, so a setter called
 * by two blocks keeps the value written last.
 */
package player.vplay;

import android.text.TextUtils;
import android.util.Pair;

import codec.CodecConfigUpdater;

import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.AiCGuideInfo;
import com.iqiyi.video.qyplayersdk.model.ChatRoomInfoV1;
import com.iqiyi.video.qyplayersdk.model.Interact;
import com.iqiyi.video.qyplayersdk.model.InteractVideoInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.model.ShareOperationalInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.playerlog.PlayerLogger;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import org.teldetix.video.mode.PlayerSplendidSegmentItem;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.util.StarInfoParser;
import org.teldetix.video.mode.util.TaSeriesParser;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * Adapter for the player network layer whose result pairs the raw response body with the parsed
 * VPlayResponse; the second element is null whenever parseVPlayResponse rejects the body.
 */
class VPlayResponseParser extends BaseResponseAdapter<Pair<String, VPlayResponse>> {

    /**
     * Set once by the constructor and read on every parse. Each digit it contains switches on one
     * block of parseVPlayResponse, so "123" runs all three blocks and "13" skips the light
     * album/video block. A null or empty mode makes every parse return a null response, after the
     * JSON itself has been checked.
     */
    private String parseMode;

    VPlayResponseParser(String parseMode) {
        this.parseMode = parseMode;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] data, String t) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject data) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String data) {
        // The pair keeps the original text even when vPlayResponse is null, so callers still have
        // the body of a rejected response.
        VPlayResponse vPlayResponse = parseVPlayResponse(data);
        return new Pair<>(data, vPlayResponse);
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> responsePair) {
        return false;
    }

    /**
     *  eg. captureVideoTimeRange: "0-30,60-90"
     */
    private void parseCaptureTimeRanges(String captureVideoTimeRange, PlayerVideoInfo.Builder builder) {
        // Empty text or a missing builder returns without touching the builder, so its capture
        // list stays unset rather than becoming an empty list.
        if (StringUtils.isEmpty(captureVideoTimeRange) || builder == null) {
            return;
        }

        // Trace for "0-30,60-90": the split on "," gives ["0-30", "60-90"], each piece split on
        // "-" gives a start and an end, and the list becomes [(0,30), (60,90)] in input order. The
        // pairs are not sorted, merged or checked for start <= end.
        String[] rangePairs = captureVideoTimeRange.split(",");
        ArrayList<Pair<Integer, Integer>> allowRanges = new ArrayList<>();
        int i = 0;
        while (!StringUtils.isEmptyArray(rangePairs) && i < rangePairs.length) {
            // Each piece must be two integers joined by one "-". A piece without "-" fails on
            // range[1] with ArrayIndexOutOfBoundsException and non-numeric text throws
            // NumberFormatException; neither is caught in this method or its caller, so it leaves
            // parse(String).
            String[] range = rangePairs[i].split("-");
            Integer rangeStart = Integer.valueOf(range[0]);
            Integer rangeEnd = Integer.valueOf(range[1]);
            allowRanges.add(new Pair<>(rangeStart, rangeEnd));
            i++;
        }
        builder.captureVideoTimeList(allowRanges);
    }

    private VPlayResponse parseVPlayResponse(String result) {
        PlayerLogger.traceArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", "; begin to parse vPlay resonpse, Thread=", Thread.currentThread().getName());
        // Only debug builds log the whole body; release builds log just the start trace above.
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.errorArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", "result:", result);
        }

        JSONObject dataObj;
        // Text that is not a JSON object ends parsing with a null response; the stack trace is
        // printed and the exception is not rethrown.
        try {
            dataObj = new JSONObject(result);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }

        // A positive "code" yields null. A missing or non-numeric code reads as 0 and, like a
        // negative one, lets parsing go on.
        if (dataObj.optInt("code") > 0) {
            return null;
        }

        // Checked after the JSON checks, so an empty mode still costs a full JSON parse before
        // returning null.
        if (TextUtils.isEmpty(parseMode)) {
            return null;
        }

        VPlayResponse _response = new VPlayResponse();
        // The raw text is stored before any field is read, so every non-null response carries it
        // whatever the mode.
        _response.setResponseData(result);

        // error_info is copied whenever present, whatever the parse mode; a missing errmsg_v
        // becomes code -1 and a missing detail an empty string.
        JSONObject errorInfo = dataObj.optJSONObject("error_info");
        if (errorInfo != null) {
            long errmsg_v = errorInfo.optLong("errmsg_v", -1);
            String detail = errorInfo.optString("detail");
            VPlayResponse.ErrorMsgInfo errorMsgInfo = new VPlayResponse.ErrorMsgInfo();
            errorMsgInfo.code = errmsg_v;
            errorMsgInfo.detail = detail;
            _response.setErrorMsgInfo(errorMsgInfo);
        }

        // Both builders are filled by the mode blocks below and built only at the end, so a mode
        // that contains none of "1", "2" or "3" still returns album and video info built from the
        // builders' defaults.
        PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder();
        // optString gives "" for missing keys, so absent ids reach the builders and the log as
        // empty strings, not null. The three ids are read in every mode but copied only by block
        // "1"; play_aid and play_tvid are also joined into the preview image key in block "3".
        String playAid = dataObj.optString("play_aid");
        String playTvid = dataObj.optString("play_tvid");
        String playpid = dataObj.optString("play_pid");
        PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", " parseVPlayResponse albumId : ", playAid, "; tvId : ", playTvid);

        // Mode "1" copies only the ids; without it the built infos carry no tvId, albumId or
        // playPid from this response.
        if (parseMode.contains("1")) {
            videoInfoBuilder.tvId(playTvid);
            albumInfoBuilder.albumId(playAid);
            albumInfoBuilder.playPid(playpid);
        }

        // Mode "2" copies a light subset. Several of these setters (waterMarkPosition, segment,
        // isCutVideo, fatherEpisodeId, recordScreen, the cut points, viewAttitude) are called
        // again by mode "3" with the same keys and defaults, so running both blocks gives the same
        // values.
        if (parseMode.contains("2")) {
            //album
            JSONObject albumObj = dataObj.optJSONObject("album");
            if (albumObj != null) {
                // Missing keys fall back to 0 for _pc and ctype and to 1 for logo_position.
                albumInfoBuilder._pc(albumObj.optInt("_pc", 0))
                               .ctype(albumObj.optInt("ctype", 0))
                               .waterMarkPosition(albumObj.optInt("logo_position", 1));
            }
            // live_status is read from the top level, not from album, so the play status is set
            // even without an album object. Mapping: "notStart" gives 0, "living" gives 1, and any
            // other text, including a missing key, gives 2.
            String liveStatus = dataObj.optString("live_status", "");
            if ("notStart".equals(liveStatus)) {
                albumInfoBuilder.playStatus(0);
            } else if ("living".equals(liveStatus)) {
                albumInfoBuilder.playStatus(1);
            } else {
                albumInfoBuilder.playStatus(2);
            }
            // A missing live_sub_state is stored as "".
            String liveSubState = dataObj.optString("live_sub_state");
            albumInfoBuilder.liveSubState(liveSubState);

            //video
            JSONObject videoObj = dataObj.optJSONObject("video");
            // is_cut_video counts only when it is the exact string "1"; record_screen defaults to
            // 1, while cut_video, the cut points and viewAttitude default to 0.
            if (videoObj != null) {
                videoInfoBuilder.liveType(videoObj.optString("provider"))
                                .segment(videoObj.optInt("cut_video"))
                                .isCutVideo("1".equals(videoObj.optString("is_cut_video", "")))
                                .fatherEpisodeId(videoObj.optString("father_episode_id", ""))
                                .recordScreen(videoObj.optInt("record_screen", 1))
                                .cutVideoStartPoint(videoObj.optLong("start_point", 0))
                                .cutVideoEndPoint(videoObj.optLong("end_point", 0))
                                .viewAttitude(videoObj.optInt("viewAttitude", 0));

                //size
                JSONObject resInfoObj = videoObj.optJSONObject("res_info");
                // Each key of res_info is a rate type and its value an object of sizes. A key that
                // is not a number becomes rate type 0 through the fallback of toInt, and a value
                // that is not an object is skipped. The list order follows the iteration order of
                // keys().
                if (resInfoObj != null && resInfoObj.keys() != null) {
                    ArrayList<PlayerDataSizeInfo> playDataSizeInfos = new ArrayList<>();
                    Iterator<String> keys = resInfoObj.keys();
                    while (keys.hasNext()) {
                        String rateType = keys.next();
                        JSONObject itemObj = resInfoObj.optJSONObject(rateType);
                        if(itemObj == null) {
                            continue;
                        }

                        PlayerDataSizeInfo playerDataSizeInfo = new PlayerDataSizeInfo();
                        // Missing len, dolby_len, audio_aac_len or mx_frame_rate read as 0.
                        playerDataSizeInfo.rateType(StringUtils.toInt(rateType, 0))
                                          .length(itemObj.optLong("len"))
                                          .dolbyLength(itemObj.optLong("dolby_len"))
                                          .audioLength(itemObj.optLong("audio_aac_len"))
                                          .frameRate(itemObj.optInt("mx_frame_rate"));
                        playDataSizeInfos.add(playerDataSizeInfo);
                        PlayerLogger.traceArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", " vplay back video size info = " , itemObj , " ; rateType = " , rateType);
                    }

                    videoInfoBuilder.playDataSizeInfos(playDataSizeInfos);
                }

                //topic info
                JSONArray topicaArray = videoObj.optJSONArray("topic_info");
                // A missing or empty topic_info leaves the topic list unset instead of setting an
                // empty one.
                if (topicaArray != null && topicaArray.length() > 0){
                    ArrayList<PlayerTopicInfo> playerTopicInfos = new ArrayList();
                    for (int i = 0; i < topicaArray.length(); i++) {
                        try {
                            // A JSONException from get(i) is logged and skips only that element;
                            // later topics are still read.
                            JSONObject eitemObj = (JSONObject) topicaArray.get(i);
                            PlayerTopicInfo playerTopicInfo =  new PlayerTopicInfo();

                            playerTopicInfo.setEventId(eitemObj.optString("eventId"));
                            playerTopicInfo.setEventType(eitemObj.optString("eventType"));
                            playerTopicInfo.setTopicEndText(eitemObj.optString("sayCountText"));
                            playerTopicInfo.setTopicIconUrl(eitemObj.optString("eventType"));
                            playerTopicInfo.setTopicName(eitemObj.optString("topicName"));
                            // startTime and endTime default to 0 when absent.
                            playerTopicInfo.setStartTime(eitemObj.optLong("startTime", 0));
                            playerTopicInfo.setEndTime(eitemObj.optLong("endTime", 0));

                            playerTopicInfos.add(playerTopicInfo);

                        } catch (JSONException e) {
                            PlayerLogger.error("{PridaViaVPlayResponse}topic_info", e.getMessage());
                            continue;
                        }
                    }

                    videoInfoBuilder.playerTopicInfos(playerTopicInfos);
                }

                // audio_mode and available_status default to 0 and incomplete_feature_film to ""
                // when absent.
                videoInfoBuilder.setAudioMode(videoObj.optInt("audio_mode", 0));

                videoInfoBuilder.videoAvailable(videoObj.optInt("available_status", 0));
                videoInfoBuilder.incompleteFeatureFilm(videoObj.optString("incomplete_feature_film", ""));
            }
        }

        // Mode "3" block: the full album and video fields, the nested modules, feed id, codec
        // config check and adid.
        if (parseMode.contains("3")) {
            //is full info
            _response.setFullInfo(true);

            //album
            JSONObject albumObj = dataObj.optJSONObject("album");
            if (albumObj != null) {
                // The booleans isBlk and isSolo are true only for the value 1; fullMark defaults
                // to true because full_mark falls back to 1. Other defaults: available_status 1,
                // logo_position 1, co_album_id "0", the float control and flag "", and 0 for
                // danmu_ctrl, auto_skip and album_ad_exchange.
                albumInfoBuilder.isBlk(albumObj.optInt("_blk") == 1)
                                .totalTvs(albumObj.optInt("_tvs"))
                                .isSolo(albumObj.optInt("solo") == 1)
                                .pidStr(albumObj.optString("_pid"))
                                .year(albumObj.optString("year"))
                                .qyYear(albumObj.optString("qiyi_year"))
                                .cnYear(albumObj.optString("cn_year"))
                                .desc(albumObj.optString("desc"))
                                .duration(albumObj.optString("_dn"))
                                .tvType(albumObj.optInt("_tvct"))
                                .availableStatus(albumObj.optInt("available_status", 1))
                                .ps(albumObj.optInt("p_s"))
                                .v2Img(albumObj.optString("v2_img"))
                                .audioModeAlbumImg(albumObj.optString("audioMode_album_img"))
                                .title(albumObj.optString("_t"))
                                .img(albumObj.optString("_img"))
                                .tvfcs(albumObj.optString("tvfcs"))
                                .tPc(albumObj.optInt("t_pc"))
                                .sourceText(albumObj.optString("clm"))
                                .cId(albumObj.optInt("_cid"))
                                .shortTitle(albumObj.optString("sht_t"))
                                .waterMarkPosition(albumObj.optInt("logo_position", 1))
                                .flowBgImg(albumObj.optString("flow_bg_img"))
                                .upderid(albumObj.optString("upderid"))
                                .gift(albumObj.optInt("is_gift"))
                                .setDanmuType(albumObj.optInt("danmu_ctrl", 0))
                                .tag(albumObj.optString("tag"))
                                .fullMark(albumObj.optInt("full_mark", 1) == 1)
                                .scoreFloatControl(albumObj.optString("series_score_float_control", ""))
                                .scoreFloatFlag(albumObj.optString("series_score_float_flag", ""))
                                .desktopImg(albumObj.optString("desktop_img"))
                                .language(albumObj.optInt("language"))
                                .coAlbumId(albumObj.optString("co_album_id", "0"))
                                .autoSkip(albumObj.optInt("auto_skip", 0))
                                .albumAdExchange(albumObj.optInt("album_ad_exchange", 0))
                                .pCid(albumObj.optInt("p_cid"));
            }

            //video
            JSONObject videoObj = dataObj.optJSONObject("video");
            if (videoObj != null) {
                //云票房片处理，返回0时按空处理
                String cloudBoxofficeid = videoObj.optString("cld_official_id");
                if (TextUtils.equals("0", cloudBoxofficeid)) {
                    cloudBoxofficeid = "";
                }

                //两个推荐字段都未下发时默认开启全屏推荐
                boolean fullScreenRecommend = true;
                // Trace: full_screen_recommend = 1 gives true; neither key present gives true;
                // full_screen_recommend = 0, or only jiedang_recommend present, gives false.
                if (videoObj.has("full_screen_recommend") && videoObj.optInt("full_screen_recommend", 0) == 1) {
                    fullScreenRecommend = true;
                } else if (!videoObj.has("full_screen_recommend") && !videoObj.has("jiedang_recommend")) {
                    fullScreenRecommend = true;
                } else {
                    fullScreenRecommend = false;
                }
                // Independent of fullScreenRecommend: a response with only jiedang_recommend = 1
                // ends with nextRecommend true and fullScreenRecommend false.
                boolean nextRecommend = videoObj.optInt("jiedang_recommend", 0) == 1;
                // original is true only when original_check_result is exactly 0. A missing value
                // reads as -1 and gives false. lanneDorUseNewStyle and yunBaoChang need an explicit
                // 1.
                videoInfoBuilder.duration(videoObj.optString("_dn"))
                                .videoCtype(videoObj.optInt("video_ctype"))
                                .videoUnlockedType(videoObj.optInt("unlocked_type", -1))
                                .videoVipDeadlineNotify(videoObj.optInt("vip_tvod", -1))
                                .advancedVod(videoObj.optInt("advance_vod", -1))
                                .fullScreenRecommend(fullScreenRecommend)
                                .nextRecommend(nextRecommend)
                                .videoHt(videoObj.optString("ht"))
                                .ctt(videoObj.optInt("ctt", -1))
                                .sportVipFlag(videoObj.optString("sport_vip_flag", ""))
                                .sourceId(videoObj.optString("source_id"))
                                .startTime(videoObj.optString("s_t"))
                                .endTime(videoObj.optString("e_t", "0"))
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
                                .anchorName(videoObj.optString("nick_name"))
                                .segment(videoObj.optInt("cut_video"))
                                .isCutVideo("1".equals(videoObj.optString("is_cut_video", "")))
                                .fatherEpisodeId(videoObj.optString("father_episode_id", ""))
                                .recordScreen(videoObj.optInt("record_screen", 1))
                                .cutVideoStartPoint(videoObj.optLong("start_point", 0))
                                .cutVideoEndPoint(videoObj.optLong("end_point", 0))
                                .setShareH5Url(videoObj.optString("h5_share_url"))
                                .setDanmuType(videoObj.optInt("danmu_ctrl", 0))
                                .playMode(videoObj.optInt("play_mode"))
                                .canShare(videoObj.optInt("can_share", 1))
                                .markShow(videoObj.optInt("mark_show"))
                                .contentType(videoObj.optInt("content_type"))
                                .episodeType(videoObj.optInt("episode_type"))
                                .episodeTypeV2(videoObj.optInt("episode_t_v2"))
                                .setShareWxImage(videoObj.optString("share_wx_img"))
                                .setNeedProduceWxImg(videoObj.optString("need_produce_wx_img"))
                                .setNotShareControlIds(videoObj.optString("sport_share_control"))
                                .primaryEntityId(videoObj.optString("primary_entity_id"))
                                .danmakuGlobalPublishTime(videoObj.optString("glb_year"))
                                .danmakuPackageCount(videoObj.optString("bullet_num", "-1"))
                                .enableOrDisableAIRecognize(videoObj.optInt("has_ai_recognition", 0) == 1)
                                .supportAIFastForward(videoObj.optInt("support_ai_fast_forward", 0) == 1)
                                .enableForbiddenStatus(videoObj.optInt("watch_control", 0))
                                .deviceInfo(videoObj.optJSONObject("deviceInfo"))
                                .aiGuideInfo(AIGuideInfo.parse(videoObj.optJSONObject("ai_guide")))
                                .subType(videoObj.optString("sub_type"))
                                .subKey(videoObj.optString("sub_key"))
                                .original(videoObj.optInt("original_check_result", -1) == 0)
                                .lanneDorUseNewStyle(videoObj.optInt("ta_ctrl_ui", -1) == 1)
                                .phaseName(videoObj.optString("phase_name"))
                                .bulletNumText(videoObj.optString("bullet_num_text"))
                                .viewAttitude(videoObj.optInt("viewAttitude", 0))
                                .screenshotTitle(videoObj.optString("screenshotTitle"))
                                .cldPreivew(videoObj.optString("cld_preivew"))
                                .cldOfficialId(cloudBoxofficeid)
                                .cldOfficialStatus(videoObj.optString("cld_official_status"))
                                .dualScreenExclude(videoObj.optString("dual_screen_exclude"))
                                .platinumCast(videoObj.optInt("platinum_cast"))
                                .lines(videoObj.optInt("lines"))
                                .recommendPictures(videoObj.optInt("recommend_pictures"))
                                .followTipsStatus(videoObj.optInt("follow_tips_status"))
                                .detailFloat(videoObj.optInt("detail_float"))
                                .sportContent(videoObj.optInt("sports"))
                                .audioLyricDisplay(videoObj.optInt("audio_lyric_display", -1))
                                .yunBaoChang(videoObj.optInt("vipyunbaochang", -1) == 1);
                // Logs the raw vipyunbaochang value, -1 when absent, next to the boolean derived
                // from it above.
                PlayerLogger.debug("{PridaViaVPlayResponse}", " parseVPlayResponse yunbaochang = " + videoObj.optInt("vipyunbaochang", -1));

                //双主标题
                JSONObject displayTitleObj = videoObj.optJSONObject("displayTitle");
                // The display titles are set only when displayTitle is an object; a missing sub
                // key is stored as "".
                if (displayTitleObj != null) {
                    videoInfoBuilder.displayMainTitle(displayTitleObj.optString("main_title"));
                    videoInfoBuilder.displaySubTitle(displayTitleObj.optString("sub_title"));
                }

                //云票房相关
                int cloudTicketFilm = -1;
                // Either key being 0 turns cloudTicketFilm from -1 to 0. Trace: cld_tk_t missing
                // (-1) and official_cld_tk_t = 0 gives cloudTicketFilm 0.
                boolean isSupportCloudTicket = videoObj.optInt("cld_tk_t", -1) == 0 || videoObj.optInt("official_cld_tk_t", -1) == 0;
                if (isSupportCloudTicket) {
                    cloudTicketFilm = 0;
                }
                // cldTkT receives only the raw cld_tk_t, so in the trace above it stays -1 while
                // cloudTicketFilm is 0.
                videoInfoBuilder.cldTkT(videoObj.optInt("cld_tk_t", -1));
                videoInfoBuilder.cloudTicketFilm(cloudTicketFilm);

                ///< 手势划屏
                JSONObject gesturesObj = videoObj.optJSONObject("gestures");
                if (gesturesObj != null) {
                    // Missing gestures_draw or gestures_draw_t read as 0.
                    videoInfoBuilder.gesturesDraw(gesturesObj.optInt("gestures_draw"));
                    videoInfoBuilder.gesturesDrawTime(gesturesObj.optInt("gestures_draw_t"));
                }

                ///< 权益运营
                JSONObject shareM = videoObj.optJSONObject("share_m");
                if (shareM != null) {
                    // A share_m object always yields an info object; its missing keys become "".
                    ShareOperationalInfo operationalInfo = new ShareOperationalInfo();
                    operationalInfo.setShareTitle(shareM.optString("share_title"));
                    operationalInfo.setShareContent(shareM.optString("share_content"));
                    operationalInfo.setShareSwanImage(shareM.optString("share_swan_img"));
                    operationalInfo.setShareH5Image(shareM.optString("share_h5_img"));
                    operationalInfo.setShareLink(shareM.optString("share_link"));
                    videoInfoBuilder.shareOperationalInfo(operationalInfo);
                }

                //AI 字幕位置
                JSONArray aiSubtitlePosArray = videoObj.optJSONArray("ai_subtitle_pos");
                if (aiSubtitlePosArray != null) {
                    PlayerLogger.debugArgs("{PridaViaVPlayResponse}", " ai_subtitle_pos = ", aiSubtitlePosArray.toString());
                    // The array length is kept and items that are not numbers become 0, so [10,
                    // "x", 30] gives {10, 0, 30}. An empty array still sets a zero-length array.
                    int[] aiSubtitlePos = new int[aiSubtitlePosArray.length()];
                    for (int i = 0; i < aiSubtitlePosArray.length(); i++) {
                        aiSubtitlePos[i] = aiSubtitlePosArray.optInt(i);
                    }
                    videoInfoBuilder.setAISubtitlePos(aiSubtitlePos);
                }

                JSONArray vipTypeArray = videoObj.optJSONArray("vip_type");
                if (vipTypeArray != null) {
                    // Same conversion as ai_subtitle_pos: the length is kept and non-numeric items
                    // become 0.
                    int[] vipTypes = new int[vipTypeArray.length()];
                    for (int i = 0; i < vipTypeArray.length(); i++) {
                        vipTypes[i] = vipTypeArray.optInt(i);
                    }
                    videoInfoBuilder.vipTypes(vipTypes);
                }

                //Module: 精彩片段云打点
                JSONObject dottingObj = videoObj.optJSONObject("dotting");
                if (dottingObj != null) {
                    // PlayerDots is set whenever dotting is an object, even without a dots array,
                    // in which case it holds only the cut window flag.
                    PlayerDots playerDots = new PlayerDots();
                    playerDots.setIsShowSplendidCutWindow(dottingObj.optString("isShowSplendidCutWindow"));

                    JSONArray dotArray = dottingObj.optJSONArray("dots");
                    if (dotArray != null) {
                        ArrayList<PlayerSplendidSegmentItem> segmentItemList = new ArrayList<>();
                        for (int i = 0; i < dotArray.length(); i++) {
                            try {
                                // A dot that is not a JSON object throws here; the exception is
                                // printed and only that dot is skipped.
                                JSONObject itemObj = dotArray.getJSONObject(i);

                                String id = itemObj.optString("id");
                                String img = itemObj.optString("img");
                                String title = itemObj.optString("title");
                                String shareUrl = itemObj.optString("share_url");
                                String shareTitle = itemObj.optString("share_title");
                                String shareImg = itemObj.optString("share_img");
                                String startTime = itemObj.optString("start_time");
                                String endTime = itemObj.optString("end_time");
                                String duration = itemObj.optString("duration");
                                String shareDesc = itemObj.optString("share_desc");

                                PlayerSplendidSegmentItem segmentItem = new PlayerSplendidSegmentItem();
                                segmentItem.setId(id);
                                segmentItem.setImg(img);
                                segmentItem.setTitle(title);
                                segmentItem.setShare_url(shareUrl);
                                segmentItem.setShare_title(shareTitle);
                                segmentItem.setShare_img(shareImg);
                                segmentItem.setStart_time(startTime);
                                segmentItem.setEnd_time(endTime);
                                segmentItem.setDuration(duration);
                                segmentItem.setShare_desc(shareDesc);

                                segmentItemList.add(segmentItem);
                            } catch (JSONException e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }

                        playerDots.setSegmentItemList(segmentItemList);
                    }

                    videoInfoBuilder.playerDots(playerDots);
                }

                //preImg
                JSONObject preImgObj = videoObj.optJSONObject("pre_img");
                if (preImgObj == null) {
                    PlayerLogger.debug("{PridaViaVPlayResponse}", " parseVPlayResponse preImg = null!");
                }
                if (preImgObj != null) {
                    PlayerLogger.debugArgs("{PridaViaVPlayResponse}", " parseVPlayResponse preImg = ", preImgObj.toString());
                    // The cache key joins the ids with "_", so play_aid "100" and play_tvid "200"
                    // give "100_200"; missing ids give "_".
                    PreviewImage previewImage = PreviewImage.parse(playAid + "_" + playTvid, preImgObj);
                    String videoDurationStr = videoObj.optString("_dn");
                    if (!TextUtils.isEmpty(videoDurationStr)) {
                        // The duration is set before initIndexSize and initItemCount, and all
                        // three run only when _dn is non-empty; a non-numeric _dn sets duration 0.
                        previewImage.duration(StringUtils.parseInt(videoDurationStr, 0));
                        previewImage.initIndexSize();
                        previewImage.initItemCount();
                    }
                    videoInfoBuilder.previewImage(previewImage);
                }

                //Module: 明星
                //ta
                JSONObject taObj = videoObj.optJSONObject("ta");
                if (taObj != null) {
                    // ta, taNot and ta_series_icon are each optional and parsed independently; ta
                    // and taNot share the StarInfoParser instance.
                    videoInfoBuilder.starInfoMap(StarInfoParser.getInstance().parse(taObj));
                }
                //taNot
                JSONObject taNotObj = videoObj.optJSONObject("taNot");
                if (taNotObj != null) {
                    videoInfoBuilder.notStarInfoMap(StarInfoParser.getInstance().parse(taNotObj));
                }
                //taseries
                JSONObject taSeriesObj = videoObj.optJSONObject("ta_series_icon");
                if (taSeriesObj != null) {
                    videoInfoBuilder.taSeries(TaSeriesParser.parse(taSeriesObj));
                }

                //Section: 截图/片段/动图/编辑状态
                //截图
                int cutPictureStatus = videoObj.optInt("photo_cut_status", -1);
                videoInfoBuilder.cutPictureStatus(cutPictureStatus);
                //片段
                int segmentListStatus = videoObj.optInt("cut_limit_status", -1);
                int segmentCutStatus = videoObj.optInt("cut_limit_status_detail", -1);
                videoInfoBuilder.videoCaptureLimitState(segmentListStatus);
                videoInfoBuilder.cutSegmentLimitDetalStatus(segmentCutStatus);
                // A missing cut_allow_time_range reads as "", which leaves the capture list unset.
                parseCaptureTimeRanges(videoObj.optString("cut_allow_time_range"), videoInfoBuilder);
                //动图
                int cutGifStatus = videoObj.optInt("gif_cut_status", -1);
                videoInfoBuilder.cutGifStatus(cutGifStatus);
                //动图编辑
                int gifEditSecond = videoObj.optInt("gif_second_edit");
                videoInfoBuilder.gifEditStatus(gifEditSecond);
                PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", " pic=", cutPictureStatus, ", seg=", segmentListStatus, ", seg detail=", segmentCutStatus, ", gif=", cutGifStatus);

                //热点
                JSONObject hotJson = videoObj.optJSONObject("video_hot");
                if (hotJson != null) {
                    VideoHotInfo hotInfo = new VideoHotInfo();
                    // hot_switch and ai count only when 1.
                    boolean isEnableHotCurve = hotJson.optInt("hot_switch") == 1;
                    String hotCdnUrl = hotJson.optString("cdn_url");
                    String hotFixCdnUrl = hotJson.optString("fixed_cdn_url");
                    String green_mirror_url = hotJson.optString("green_mirror_url");
                    boolean isAi = hotJson.optInt("ai") == 1;
                    hotInfo.setEnableHotCurve(isEnableHotCurve)
                            .setHotCdnUrl(StringUtils.isNotEmpty(hotFixCdnUrl) ? hotFixCdnUrl : hotCdnUrl)
                            .setCommitGreenMirrorUrl(green_mirror_url)
                            .setAi(isAi);

                    JSONArray pointArray = hotJson.optJSONArray("points");
                    // A missing or empty points array leaves the hot list unset.
                    if (pointArray != null && pointArray.length() > 0) {
                        List<VideoHotInfo.VideoHot> vplayVideoHots = new ArrayList<>();
                        int arrayLength = pointArray.length();
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject pointObj = pointArray.optJSONObject(i);
                            VideoHotInfo.VideoHot videoHot = new VideoHotInfo.VideoHot();
                            videoHot.shareId = pointObj.optString("share_id");
                            videoHot.point = pointObj.optInt("start_point");
                            videoHot.endPoint = pointObj.optInt("end_point");
                            videoHot.shareDn = pointObj.optInt("share_dn");
                            videoHot.desc = pointObj.optString("desc");
                            // Every point parsed here gets fromSource 0; start_point is stored in
                            // the point field.
                            videoHot.fromSource = 0;
                            videoHot.coverImg = pointObj.optString("cover_img");
                            videoHot.shareImg = pointObj.optString("share_img");
                            videoHot.shareTitle = pointObj.optString("share_title");
                            videoHot.wxShareImg = pointObj.optString("wx_share_img");
                            videoHot.wxShareTitle = pointObj.optString("wx_share_title");
                            videoHot.h5ShareUrl = pointObj.optString("h5_share_url");
                            videoHot.h5ShareDesc = pointObj.optString("h5_share_desc");
                            videoHot.dubUrl = pointObj.optString("dub_url");
                            videoHot.themeId = pointObj.optString("theme_id");
                            vplayVideoHots.add(videoHot);
                        }
                        hotInfo.setVideoHots(vplayVideoHots);
                    }

                    //跳集
                    hotInfo.setHasDramaJump(hotJson.optInt("has_drama_jump", 0));

                    // Read only for the log line below; it is not stored on the hot info.
                    String dramaJumpAb = hotJson.optString("drama_jump_ab");

                    JSONArray eventArray = hotJson.optJSONArray("drama_jump_points");
                    // A missing or empty drama_jump_points leaves the jump list unset, which the
                    // log reports as not valid.
                    if (eventArray != null && eventArray.length() > 0) {
                        List<VideoHotInfo.DramaJumpPoint> vplayDramaJumpPoints = new ArrayList<>();
                        int arrayLength = eventArray.length();
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject evntObj = eventArray.optJSONObject(i);
                            VideoHotInfo.DramaJumpPoint dramaJumpPoint = new VideoHotInfo.DramaJumpPoint();
                            dramaJumpPoint.startPoint = evntObj.optInt("start_point");
                            dramaJumpPoint.endPoint = evntObj.optInt("end_point");
                            dramaJumpPoint.desc = evntObj.optString("desc");
                            dramaJumpPoint.coverUrl = evntObj.optString("cover_url");
                            dramaJumpPoint.startScreenShotUrl = evntObj.optString("start_screenshot_url");
                            vplayDramaJumpPoints.add(dramaJumpPoint);
                        }
                        hotInfo.setVplayDramaJumpPoints(vplayDramaJumpPoints);
                    }
                    PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "{PridaViaVPlayResponse}", " [DramaJump] has_drama_jump:", hotInfo.hasDramaJump(), " dramaJumpAb:", dramaJumpAb,
                            " vplayDefaultJumpPoints valid:", CollectionUtils.isNotEmpty(hotInfo.getVplayDramaJumpPoints()),
                            " tvId:", playTvid);
                    //ai 集梗
                    JSONObject highLightDataJsonObject = hotJson.optJSONObject("high_light_data");
                    if (highLightDataJsonObject != null) {
                        JSONArray resultArray = highLightDataJsonObject.optJSONArray("result");
                        // high_light_data.result items that are not objects are skipped; startTime
                        // and endTime are read as doubles.
                        if (resultArray != null && resultArray.length() > 0) {
                            List<VideoHotInfo.HighLightData> vplayHightLightData = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject item = resultArray.optJSONObject(i);
                                if (item != null) {
                                    VideoHotInfo.HighLightData highLightData = new VideoHotInfo.HighLightData();
                                    highLightData.startTimeSeconds = item.optDouble("startTime");
                                    highLightData.endTimeSeconds = item.optDouble("endTime");
                                    highLightData.highLightPoint = item.optString("highLightPoint");
                                    JSONArray reasonJsonArray = item.optJSONArray("reason");
                                    // reasonList stays unset when reason is missing or empty, and
                                    // reason entries that are not objects are skipped.
                                    if (reasonJsonArray != null && reasonJsonArray.length() > 0) {
                                        List<VideoHotInfo.HighLightData.Reason> reasonList = new ArrayList<>();
                                        for (int j = 0; j < reasonJsonArray.length(); j++) {
                                            JSONObject reasonObject = reasonJsonArray.optJSONObject(j);
                                            if (reasonObject != null) {
                                                VideoHotInfo.HighLightData.Reason reason = new VideoHotInfo.HighLightData.Reason();
                                                reason.startTimeSeconds = reasonObject.optDouble("startTime");
                                                reason.endTimeSeconds = reasonObject.optDouble("endTime");
                                                reason.title = reasonObject.optString("title");
                                                reasonList.add(reason);
                                            }
                                        }
                                        highLightData.reasonList = reasonList;
                                    }
                                    vplayHightLightData.add(highLightData);
                                }
                            }
                            hotInfo.setHighLightDataList(vplayHightLightData);
                        }
                    }

                    // Set whenever video_hot is an object, even when it holds no points, jumps or
                    // highlights.
                    videoInfoBuilder.videoHotInfo(hotInfo);
                }

                //互动视频模板
                String inter_img = videoObj.optString("inter_img", "");
                JSONObject operationVideoInfo = videoObj.optJSONObject("operationVideoInfo");
                if (operationVideoInfo != null) {

                    InteractVideoInfo interactVideoInfo = new InteractVideoInfo();
                    interactVideoInfo.setInteraction_script_url(operationVideoInfo.optString("interactionScriptUrl"));
                    interactVideoInfo.setInterImg(inter_img);
                    // interactionType defaults to -1, and interaction counts as enabled only when
                    // enabledInteraction is 1.
                    interactVideoInfo.setInteraction_type(operationVideoInfo.optInt("interactionType", -1));
                    interactVideoInfo.setIs_enabled_interaction(operationVideoInfo.optInt("enabledInteraction", 0) == 1);
                    videoInfoBuilder.interactVideoInfo(interactVideoInfo);
                }

                //互动视频
                JSONObject interactObj = videoObj.optJSONObject("interact");
                if (interactObj != null) {
                    Interact interact = new Interact();
                    // Missing keys are stored as "".
                    interact.setInteractRes(interactObj.optString("interact_res"));
                    interact.setInteractResMd5(interactObj.optString("interact_res_md5"));

                    videoInfoBuilder.interact(interact);
                }

                //IVOS
                JSONObject ivosObj = videoObj.optJSONObject("ivos");
                if (ivosObj != null) {
                    // IVOS is switched on only when ivos_res_st is 1; without an ivos object the
                    // builder is not told either way.
                    videoInfoBuilder.enableOrDisableIVOS(ivosObj.optInt("ivos_res_st", 0) == 1);
                }

                //聊天室信息
                JSONArray roomInfoV1Array = videoObj.optJSONArray("roomInfoV1");
                if (roomInfoV1Array != null) {
                    List<ChatRoomInfoV1> chatRoomInfoV1s = new ArrayList<>();
                    int arrayLength = roomInfoV1Array.length();
                    for (int i = 0; i < arrayLength; i++) {
                        try {
                            // Each room gets the top-level sys_time, or the device clock when it
                            // is absent; the fallback is read again for every room. Items that are
                            // not objects are skipped, and their stack trace prints only in debug
                            // builds.
                            chatRoomInfoV1s.add(ChatRoomInfoV1.parse(dataObj.optLong("sys_time", System.currentTimeMillis()), roomInfoV1Array.getJSONObject(i)));
                        } catch (JSONException e) {
                            if (PlayerLogger.isDebugBuild()) {
                                e.printStackTrace();
                            }
                        }
                    }

                    videoInfoBuilder.chatRoomInfoV1(chatRoomInfoV1s);
                }

                //AI C邦数据
                JSONArray aiCGuideArray = videoObj.optJSONArray("ai_c_guide");
                if (aiCGuideArray != null) {
                    List<AiCGuideInfo> aiCGuideInfos = new ArrayList<>();
                    int arrayLength = aiCGuideArray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        try {
                            // Same pattern as roomInfoV1: each object item goes to
                            // AiCGuideInfo.parse and other items are skipped.
                            aiCGuideInfos.add(AiCGuideInfo.parse(aiCGuideArray.getJSONObject(i)));

                        } catch (JSONException e) {
                            if (PlayerLogger.isDebugBuild()) {
                                e.printStackTrace();
                            }
                        }
                    }

                    videoInfoBuilder.aiCGuideInfo(aiCGuideInfos);
                }

                //记录大屏
                JSONObject recordInfoObj = videoObj.optJSONObject("record_info");
                if (recordInfoObj != null) {
                    String recordNum = recordInfoObj.optString("r_number");
                    int startPoint = recordInfoObj.optInt("time_startp");
                    int endPoint = recordInfoObj.optInt("time_endp");
                    // A record info is built only when r_number is non-empty; missing time points
                    // read as 0.
                    if (!TextUtils.isEmpty(recordNum)) {
                        RecordInfo recordInfo = new RecordInfo();
                        recordInfo.recordNumText = recordNum;
                        recordInfo.startTimePoint = startPoint;
                        recordInfo.endTimePoint = endPoint;
                        videoInfoBuilder.recordInfo(recordInfo);
                    }
                }

                //云票房
                videoInfoBuilder.payMark(videoObj.optInt("pay_mark", 0));

                //双屏-分屏互动明星
                JSONObject dualScreenConfigObj = videoObj.optJSONObject("dual_screen");
                if (dualScreenConfigObj != null) {
                    // splitSwitch is true only for "1", and isSplitWithTile only for "-1"; missing
                    // strings fall back to "0" and so give false.
                    videoInfoBuilder.splitSwitch(TextUtils.equals("1", dualScreenConfigObj.optString("dual_screen", "0")));
                    videoInfoBuilder.splitPosition(dualScreenConfigObj.optString("vip_layer_timepoint", "0"));
                    videoInfoBuilder.isSplitWithTile(TextUtils.equals("-1", dualScreenConfigObj.optString("vip_layer_timepoint_pianwei", "0")));
                    videoInfoBuilder.splitAbType(dualScreenConfigObj.optString("ab", "0"));
                    // ds_content_type defaults to 0 and abResult to "" when absent.
                    videoInfoBuilder.dualScreenContentType(dualScreenConfigObj.optInt("ds_content_type"));
                    //星播报ab
                    videoInfoBuilder.abResult(dualScreenConfigObj.optString("abResult"));
                }
            }

            //feed id
            String feedId = dataObj.optString("feed_id", "");
            // A missing feed_id is stored as "".
            _response.setFeedId(feedId);

            // video codec config
            String check_ua_time = dataObj.optString("ua_time", "-1");
            String check_cpu_time = dataObj.optString("cpu_time", "-1");
            // The codec config is refreshed when either marker differs from the stored one. Both
            // sides fall back to "-1", so a response without the markers matches a store that
            // never held them and triggers no update.
            if (!SharedPrefUtil.getString(QyContext.getAppContext(), "vcodec_ua_time", "-1").equals(check_ua_time)
                || !SharedPrefUtil.getString(QyContext.getAppContext(), "vcodec_cpu_time", "-1").equals(check_cpu_time)) {
                (new CodecConfigUpdater()).update();
            }
            // Both markers are written after every full parse, even when unchanged, so the next
            // response is compared with the values of this one and an update runs once per change.
            SharedPrefUtil.putString(QyContext.getAppContext(), "vcodec_ua_time", check_ua_time);
            SharedPrefUtil.putString(QyContext.getAppContext(), "vcodec_cpu_time", check_cpu_time);

            //adid
            _response.setAdid(dataObj.optInt("adid", 0));
        }

        // Built after every enabled block has run, so each info reflects all setters called on its
        // builder in this parse.
        PlayerAlbumInfo albumInfo = albumInfoBuilder.build();
        PlayerVideoInfo videoInfo = videoInfoBuilder.build();
        _response.setPlayerAlbumInfo(albumInfo);
        _response.setPlayerVideoInfo(videoInfo);

        return _response;
    }
}
