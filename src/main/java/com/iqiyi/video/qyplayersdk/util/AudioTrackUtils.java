package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayerDataSizeInfo;

import java.util.List;

/**
 * Picks audio tracks and reads their kind. Track types: 0 normal AAC, 1 Dolby, 2 multi-track AAC
 * (used for background and IQHimero play), 3 IMAX DTS, 4 Hi-Res, 6 Audio Vivid.
 */
public final class AudioTrackUtils {
    private AudioTrackUtils() {
    }

    public static boolean isDolby(AudioTrack track) {
        return track != null && track.getType() == AudioTrack.TYPE_DOLBY;
    }

    public static boolean isImaxDts(AudioTrack track) {
        return track != null && track.getType() == AudioTrack.IMAX_DTS;
    }

    public static boolean isPlayIQHimeroAudio(AudioTrack track) {
        return track != null && track.getShowType() == AudioTrack.SHOW_TYPE_IQHIMERO;
    }

    /** An Audio Vivid 5.1 track. */
    public static boolean isYueyin51AudioTrack(AudioTrack track) {
        return track != null && track.getType() == AudioTrack.TYPE_AUDIO_VIVID
                && track.getSoundChannel() == AudioTrack.CHANNEL_AUDIO_VIVID_51;
    }

    /** 1 when the track plays audio only ("only_play_audio" in its extend info), else 0. */
    public static int parseAudioMode(AudioTrack track) {
        if (track == null || TextUtils.isEmpty(track.getExtendInfo())) {
            return 0;
        }
        try {
            return new JSONObject(track.getExtendInfo()).optInt("only_play_audio", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean sameLanguage(AudioTrack a, AudioTrack b) {
        return a != null && b != null && a.getLanguage() == b.getLanguage();
    }

    /** The track of the given type (1: Dolby) in the current track's language, preferring its channel; null if none. */
    public static AudioTrack getAudioTrack(List<AudioTrack> tracks, AudioTrack current, int type) {
        if (tracks == null || current == null) {
            return null;
        }
        AudioTrack candidate = null;
        for (AudioTrack track : tracks) {
            if (track != null && track.getType() == type && sameLanguage(track, current)) {
                if (track.getSoundChannel() == current.getSoundChannel()) {
                    return track;
                }
                if (candidate == null) {
                    candidate = track;
                }
            }
        }
        return candidate;
    }

    /**
     * A Dolby (isDolby 1) or non-Dolby (0) track in the current track's language, with the given
     * channel (-1: any, the current one preferred); a track of another language when the current
     * one has none; null when there is none at all.
     */
    public static AudioTrack getAudioTrack(List<AudioTrack> tracks, AudioTrack current, int channel, int isDolby) {
        if (tracks == null) {
            return null;
        }
        AudioTrack sameLanguage = null;
        AudioTrack otherLanguage = null;
        for (AudioTrack track : tracks) {
            if (track == null || isDolby(track) != (isDolby == 1)) {
                continue;
            }
            if (channel != -1 && track.getSoundChannel() != channel) {
                continue;
            }
            if (current == null || sameLanguage(track, current)) {
                if (current != null && channel == -1 && track.getSoundChannel() == current.getSoundChannel()) {
                    return track;
                }
                if (sameLanguage == null) {
                    sameLanguage = track;
                }
            } else if (otherLanguage == null) {
                otherLanguage = track;
            }
        }
        return sameLanguage != null ? sameLanguage : otherLanguage;
    }

    public static AudioTrack getNotDolbyTrack(List<AudioTrack> tracks, AudioTrack current) {
        return getAudioTrack(tracks, current, -1, 0);
    }

    /**
     * A non-Dolby track; in trial mode and for downloaded videos the plain AAC track (type 0) is
     * preferred, as only that one is sure to be playable.
     */
    public static AudioTrack getNotDolbyTrack(List<AudioTrack> tracks, AudioTrack current, boolean trial, boolean download, int channel) {
        if ((trial || download) && tracks != null) {
            for (AudioTrack track : tracks) {
                if (track != null && track.getType() == AudioTrack.TYPE_NORMAL_AAC && sameLanguage(track, current)
                        && (channel == -1 || track.getSoundChannel() == channel)) {
                    return track;
                }
            }
        }
        return getAudioTrack(tracks, current, channel, 0);
    }

    /** The Dolby track of the language; null when there is none. */
    public static AudioTrack getDolbyAudioTrack(int language, AudioTrackInfo info) {
        if (info == null || info.getAllAudioTracks() == null) {
            return null;
        }
        for (AudioTrack track : info.getAllAudioTracks()) {
            if (isDolby(track) && track.getLanguage() == language) {
                return track;
            }
        }
        return null;
    }

    /** The Dolby track of the current language, else any Dolby track, else the current track. */
    public static AudioTrack selectDolbyAudioTrack(List<AudioTrack> tracks, AudioTrack current) {
        AudioTrack dolby = getAudioTrack(tracks, current, -1, 1);
        return dolby != null ? dolby : current;
    }

    private static AudioTrack findMultiTrack(AudioTrackInfo info, boolean independentOnly) {
        if (info == null || info.getAllAudioTracks() == null) {
            return null;
        }
        AudioTrack current = info.getCurrentAudioTrack();
        AudioTrack candidate = null;
        for (AudioTrack track : info.getAllAudioTracks()) {
            if (track == null || track.getType() != AudioTrack.TYPE_MULTIPLE_TRACKS_AAC) {
                continue;
            }
            if (independentOnly && track.getSoundChannel() != AudioTrack.CHANEL_ENHANCE
                    && track.getSoundChannel() != AudioTrack.CHANEL_EARPHONE_AUDIO) {
                continue;
            }
            if (current == null || sameLanguage(track, current)) {
                return track;
            }
            if (candidate == null) {
                candidate = track;
            }
        }
        return candidate;
    }

    /** The multi-track AAC track used for background (audio only) play, current language first. */
    public static AudioTrack getPlayBackgroundAudioTrack(AudioTrackInfo info) {
        return findMultiTrack(info, false);
    }

    /** The IQHimero track of its own (multi-track AAC, channel 5 or 6), current language first. */
    public static AudioTrack getIQHimeroIndependentAudioTrack(AudioTrackInfo info) {
        return findMultiTrack(info, true);
    }

    public static boolean isSupportAudioMode(AudioTrackInfo info) {
        return getPlayBackgroundAudioTrack(info) != null;
    }

    /** A track other than Dolby exists to fall back to, in the current language. */
    public static boolean hasNotDolbyIndependentTrack(AudioTrackInfo info) {
        if (info == null) {
            return false;
        }
        return getAudioTrack(info.getAllAudioTracks(), info.getCurrentAudioTrack(), -1, 0) != null;
    }

    /** A Dolby track with more than two channels. */
    public static boolean isSupportAtmos(AudioTrackInfo info) {
        if (info == null || info.getAllAudioTracks() == null) {
            return false;
        }
        for (AudioTrack track : info.getAllAudioTracks()) {
            if (isDolby(track) && track.getSoundChannel() != AudioTrack.CHANEL_STEREO) {
                return true;
            }
        }
        return false;
    }

    /** 1 when the video has a Dolby track, else 0. */
    public static int getSupportDolbyStatus(AudioTrackInfo info) {
        if (info == null || info.getAllAudioTracks() == null) {
            return 0;
        }
        for (AudioTrack track : info.getAllAudioTracks()) {
            if (isDolby(track)) {
                return 1;
            }
        }
        return 0;
    }

    /** Like getSupportDolbyStatus(info); a live video also needs Dolby support for live. */
    public static int getSupportDolbyStatus(AudioTrackInfo info, PlayerInfo playerInfo) {
        int status = getSupportDolbyStatus(info);
        if (status == 1 && PlayerInfoUtils.isLive(playerInfo)) {
            boolean live = playerInfo.getBitRateInfo() != null && playerInfo.getBitRateInfo().isSupportDolbyForLive();
            return live ? 1 : 0;
        }
        return status;
    }

    /** The rate has Dolby audio: a Dolby size for it in the vplay answer, or Dolby support for live. */
    public static boolean isRateSupportDolby(int rate, PlayerInfo info) {
        if (info == null) {
            return false;
        }
        if (PlayerInfoUtils.isLive(info)) {
            return info.getBitRateInfo() != null && info.getBitRateInfo().isSupportDolbyForLive();
        }
        if (info.getVideoInfo() == null || info.getVideoInfo().getPlayerDataSizeInfos() == null) {
            return false;
        }
        String type = String.valueOf(rate);
        for (PlayerDataSizeInfo size : info.getVideoInfo().getPlayerDataSizeInfos()) {
            if (size != null && TextUtils.equals(type, size.mDataType)) {
                return size.mDolbyLen > 0;
            }
        }
        return false;
    }
}
