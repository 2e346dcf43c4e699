/*
 * Reduces an AudioTrackInfo's track list to one track per language, keeping the first track seen
 * for each language in the original order. A null info object, or a null or empty track list,
 * yields null rather than an empty list.
 */
package org.velreren.speaker.utils;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;

public class AudioTrackUtils {
    public static List<AudioTrack> getAllAudioTracksRemoveDuplications(AudioTrackInfo audioTrackInfo) {
        if (null == audioTrackInfo) {
            return null;
        }

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (CollectionUtils.isNullOrEmpty(allAudioTracks)) {
            return null;
        }

        // remove same language type from allAudioTracks
        Set<Integer> removeDuplicationSet = new HashSet<>();
        List<AudioTrack> removeDuplicationList = new ArrayList<>();
        for (AudioTrack audioTrack : allAudioTracks) {
            // Set.add returns false for a language already seen, so later repeats are dropped; for
            // example, languages [1, 2, 1] keep only the first two tracks.
            boolean isLanguageFirst = removeDuplicationSet.add(audioTrack.getLanguage());
            if (isLanguageFirst) {
                removeDuplicationList.add(audioTrack);
            }
        }

        return removeDuplicationList;
    }
}
