package audio;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

/**
 * Converts audio tracks between the player core's form and the app's: language, type, sound
 * channel and extend info carry over; null stays null.
 */
public class AudioTrackConverter {

    public static AudioTrack convert(MctoPlayerAudioTrackLanguage language) {
        if (language == null) {
            return null;
        }
        return new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
    }

    public static MctoPlayerAudioTrackLanguage toLanguage(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return null;
        }
        return new MctoPlayerAudioTrackLanguage(audioTrack.getLanguage(), audioTrack.getType(),
                audioTrack.getSoundChannel(), audioTrack.getExtendInfo());
    }
}
