package com.iqiyi.video.qyplayersdk.player.data;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleGson;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleItemGson;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what the player core reports about audio tracks and subtitles into the SDK's models, and
 * SDK audio tracks back into the core's form.
 *
 * <p>The core names an audio track with the keys {@code lang}, {@code type},
 * {@code channel_type} and {@code extend_info} (the same keys the SDK sends with a track switch).
 */
public final class TrackInfoFactory {

    private TrackInfoFactory() {
    }

    /** The core's audio track as an SDK track; null stays null. */
    public static AudioTrack convert(MctoPlayerAudioTrackLanguage language) {
        if (language == null) {
            return null;
        }
        return new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
    }

    /** The SDK track in the core's form; null stays null. */
    public static MctoPlayerAudioTrackLanguage convert(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return null;
        }
        return new MctoPlayerAudioTrackLanguage(audioTrack.getLanguage(), audioTrack.getType(),
                audioTrack.getSoundChannel(), audioTrack.getExtendInfo());
    }

    /**
     * Replaces the track list of {@code old} (a new info when null) by the tracks the core
     * lists. A null array from the core leaves the info as it was.
     */
    public static AudioTrackInfo createAudioTrackInfo(MctoPlayerAudioTrackLanguage[] languages, AudioTrackInfo old) {
        AudioTrackInfo info = old != null ? old : new AudioTrackInfo();
        if (languages == null) {
            return info;
        }
        List<AudioTrack> tracks = new ArrayList<>(languages.length);
        for (MctoPlayerAudioTrackLanguage language : languages) {
            AudioTrack track = convert(language);
            if (track != null) {
                tracks.add(track);
            }
        }
        info.setAllAudioTracks(tracks);
        return info;
    }

    /**
     * Reads the audio tracks from the core's movie JSON: the array {@code data.audio_tracks},
     * each entry in the core's track keys. The track marked {@code "current": true} (if any)
     * becomes the current track. Without such an array the info is returned as it was.
     */
    public static AudioTrackInfo createAudioTrackInfo(JSONObject movieJson, AudioTrackInfo old) {
        AudioTrackInfo info = old != null ? old : new AudioTrackInfo();
        if (movieJson == null) {
            return info;
        }
        JSONObject data = movieJson.optJSONObject("data");
        JSONArray array = data != null ? data.optJSONArray("audio_tracks") : null;
        if (array == null) {
            return info;
        }
        List<AudioTrack> tracks = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AudioTrack track = new AudioTrack(item.optInt("lang"), item.optInt("type"),
                    item.optInt("channel_type"), item.optString("extend_info", ""));
            tracks.add(track);
            if (item.optBoolean("current")) {
                track.setCurrent(true);
                info.setCurrentAudioTrack(track);
            }
        }
        info.setAllAudioTracks(tracks);
        return info;
    }

    /**
     * Builds the subtitle info from the core's JSON: {@code current} gives the language of each
     * role now shown ({"primary_lang":1,...}), {@code all} the languages of each role
     * ({"primary_lang":[1,2],...}). The subtitle list holds one subtitle per primary language.
     */
    public static SubtitleInfo createSubtitleInfo(String current, String all) {
        SubTitleGson allRoles = parseAll(all);
        List<Subtitle> subtitles = new ArrayList<>();
        if (allRoles != null && allRoles.primary_lang != null) {
            for (Integer lang : allRoles.primary_lang) {
                if (lang != null) {
                    subtitles.add(new Subtitle(lang));
                }
            }
        }
        Subtitle currentSubtitle = null;
        SubTitleItemGson currentRoles = null;
        if (!TextUtils.isEmpty(current)) {
            currentSubtitle = new Subtitle(current);
            currentRoles = new SubTitleItemGson();
            try {
                JSONObject obj = new JSONObject(current);
                currentRoles.primary_lang = obj.optInt("primary_lang");
                currentRoles.secondary_lang = obj.optInt("secondary_lang");
                currentRoles.description_lang = obj.optInt("description_lang");
                currentRoles.lyrics_lang = obj.optInt("lyrics_lang");
                currentRoles.accessible_lang = obj.optInt("accessible_lang");
            } catch (Exception e) {
                currentRoles = null;
            }
        }
        return new SubtitleInfo(subtitles, currentSubtitle, allRoles, currentRoles);
    }

    private static SubTitleGson parseAll(String all) {
        if (TextUtils.isEmpty(all)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(all);
            SubTitleGson gson = new SubTitleGson();
            gson.primary_lang = ints(obj.optJSONArray("primary_lang"));
            gson.secondary_lang = ints(obj.optJSONArray("secondary_lang"));
            gson.description_lang = ints(obj.optJSONArray("description_lang"));
            gson.lyrics_lang = ints(obj.optJSONArray("lyrics_lang"));
            gson.accessible_lang = ints(obj.optJSONArray("accessible_lang"));
            return gson;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Integer> ints(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
