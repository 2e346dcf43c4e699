/*
 * Builds a MovieJsonEntity from a player movie JSON response. The public factory passes through
 * the nested _lancet class to the internal builder, which creates a new entity and hands it to
 * parseMovieJson. That method picks the live or non-live parser based on the "data" object, and
 * each parser copies selected fields into the entity with optInt defaults. Any missing object is
 * skipped, so those fields keep whatever the entity's constructor set.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import app.playerlog.PlayerLogger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 内部解析MovieJson内容
 */
public final class MovieJsonFactory {
    private static String TAG = "MovieJsonFactory";

    private MovieJsonFactory() {

    }

    public static MovieJsonEntity createMovieJsonEntity(JSONObject json) {
        // Returns a new entity even when json is null or has no "data", because the null checks
        // happen only after the entity is created.
        return _lancet.com_velreren_video_speaker_aop_AdsUtilsHelper_createMovieJsonEntity(json);
    }

    public static class _lancet {
        static MovieJsonEntity com_velreren_video_speaker_aop_AdsUtilsHelper_createMovieJsonEntity(JSONObject json) {
            return createMovieJsonEntityInternal(json);
        }
    }

    private static MovieJsonEntity createMovieJsonEntityInternal(JSONObject json) {
        MovieJsonEntity entity = new MovieJsonEntity();
        parseMovieJson(entity, json);
        return entity;
    }

    private static void parseLiveMovieJson(MovieJsonEntity entity, JSONObject json) {
        JSONObject program = json.optJSONObject("program");
        if (program == null)
            return;
        if (DebugLog.isDebug())
            PlayerLogger.debugArgs(TAG, "parseLiveMovieJson, program = ", program.toString());
        // Yields -1 when "cloudTicketType" is absent or not numeric.
        entity.setCloudTicket(program.optInt("cloudTicketType", -1));
    }

    private static void parseMovieJson(MovieJsonEntity entity, JSONObject json) {
        if (json == null)
            return;
        JSONObject data = json.optJSONObject("data");
        if (data == null)
            return;
        // 直播样式
        if (data.has("liveType")) {
            parseLiveMovieJson(entity, data);
            return;
        }
        // 非直播样式
        parseUnliveMovieJson(entity, data);
    }

    private static void parseUnliveMovieJson(MovieJsonEntity entity, JSONObject data) {
        JSONObject content = data.optJSONObject("content");
        if (content != null) {
            entity.setLockedContent(content.optInt("nu", -1));
            entity.setCloudTicket(content.optInt("ctt", -1));
            entity.setBossStatus(content.optInt("bossStatus", 0));
            entity.setUvt(content.optInt("uvt", -1));
            JSONArray vct = content.optJSONArray("vct");
            if (vct != null && vct.length() > 0) {
                // Only the first element is kept; for "vct" [3,5], Vct0 becomes 3.
                entity.setVct0(vct.optInt(0, -1));
            }
        }
        JSONObject p = data.optJSONObject("p");
        if (p != null) {
            JSONObject ovi = p.optJSONObject("ovi");
            if (ovi != null) {
                // A missing "enable" gives 0 and a missing "url" gives an empty string, so both
                // setters are always called once ovi exists.
                int ovi_enable = ovi.optInt("enable");
                String ovi_url = ovi.optString("url");
                entity.setInterActUrl(ovi_url);
                entity.setInterActEnable(ovi_enable);
            }
            // True only when "art" is present and equals 0; an absent key defaults to -1 and
            // yields false.
            entity.setArt(p.optInt("art", -1) == 0);
        }
        JSONObject program = data.optJSONObject("program");
        if (program != null) {
            JSONArray vidArray = program.optJSONArray("video");
            if (vidArray != null && vidArray.length() > 0) {
                for (int k = 0; k < vidArray.length(); k++) {
                    JSONObject vidObject = vidArray.optJSONObject(k);
                    if (vidObject != null) {
                        // The first entry with "_selected" true sets PrType and ends the loop. A
                        // missing "source" gives an empty string.
                        boolean isSelect = vidObject.optBoolean("_selected", false);
                        if (isSelect) {
                            String valX = vidObject.optString("source", "");
                            if (valX != null) {
                                entity.setPrType(valX);
                                break;
                            }
                        }
                    }
                }
            }
        }
        JSONObject ctl = data.optJSONObject("ctl");
        if (ctl != null) {
            JSONArray clipR = ctl.optJSONArray("clipR");
            // The map is filled only if the entity already supplies one. Each clip puts t → (s ==
            // 0), so {"t":2,"s":0} maps 2 to true, and a repeated t overwrites the earlier entry.
            if (clipR != null && clipR.length() > 0 && entity.getCutDurationMap() != null) {
                for (int k = 0; k < clipR.length(); k++) {
                    JSONObject obj = clipR.optJSONObject(k);
                    if (obj != null) {
                        int t = obj.optInt("t");
                        int s = obj.optInt("s");
                        entity.getCutDurationMap().put(t, s == 0);
                    }
                }
            }
        }
    }
}
