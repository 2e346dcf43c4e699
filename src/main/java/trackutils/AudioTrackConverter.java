package trackutils;

import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the audio tracks and the user's paid-audio rights from a movie JSON (the core's online
 * movie JSON, or the dash data kept with a download). The tracks are the {@code data.audio_tracks}
 * array that {@link TrackInfoFactory} reads; the rights are flags of the {@code data} object,
 * 1 (or true) when the user may play that kind of track: {@code dolby_auth},
 * {@code iqhimero_auth} and {@code audio_vivid_auth}.
 */
public final class AudioTrackConverter {

    private AudioTrackConverter() {
    }

    /**
     * The tracks the JSON lists. With {@code markCurrent} the track marked current there also
     * becomes {@code info}'s current track; otherwise {@code info} is left as it was. Without a
     * track array the tracks {@code info} already had are returned.
     */
    public static List<AudioTrack> parseAudioTracks(JSONObject movieJson, AudioTrackInfo info, boolean markCurrent) {
        AudioTrackInfo target = info;
        if (!markCurrent || target == null) {
            target = new AudioTrackInfo();
            if (info != null) {
                target.setAllAudioTracks(info.getAllAudioTracks());
            }
        }
        return TrackInfoFactory.createAudioTrackInfo(movieJson, target).getAllAudioTracks();
    }

    /** Whether the user may play the Dolby track. */
    public static boolean parseAudioAuth(JSONObject movieJson) {
        return readFlag(movieJson, "dolby_auth");
    }

    /** Whether the user may play the iQ Himero (panoramic sound) track. */
    public static boolean parseIQHimeroAuth(JSONObject movieJson) {
        return readFlag(movieJson, "iqhimero_auth");
    }

    /** Whether the user may play the Audio Vivid track. */
    public static boolean parseAudioVividAuth(JSONObject movieJson) {
        return readFlag(movieJson, "audio_vivid_auth");
    }

    /** Sets the three rights of {@code info} from the JSON. */
    public static void applyAudioInfo(JSONObject movieJson, AudioTrackInfo info) {
        if (info == null) {
            return;
        }
        info.setAudioAuth(parseAudioAuth(movieJson));
        info.setIQHimeroAudioAuth(parseIQHimeroAuth(movieJson));
        info.setAudioVividAudioAuth(parseAudioVividAuth(movieJson));
    }

    private static boolean readFlag(JSONObject movieJson, String key) {
        JSONObject data = movieJson != null ? movieJson.optJSONObject("data") : null;
        if (data == null || !data.has(key)) {
            return false;
        }
        Object value = data.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return data.optInt(key) == 1;
    }
}
