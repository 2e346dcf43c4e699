package com.iqiyi.videoview;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Audio track helpers of the player screen. */
public final class AudioTrackUtil {

    private AudioTrackUtil() {
    }

    /** One track per language (the first listed), in the order of the track list; never null. */
    public static List<AudioTrack> getUniqueLanguageTracks(AudioTrackInfo info) {
        List<AudioTrack> result = new ArrayList<>();
        if (info == null || info.getAllAudioTracks() == null) {
            return result;
        }
        Set<Integer> languages = new HashSet<>();
        for (AudioTrack track : info.getAllAudioTracks()) {
            if (track != null && languages.add(track.getLanguage())) {
                result.add(track);
            }
        }
        return result;
    }
}
