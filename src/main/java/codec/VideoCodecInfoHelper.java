package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.context.QyContext;

/**
 * Works out what the device's decoders can play and keeps it as JSON under "codec_info_sp_key",
 * where VCodecAbility and the player read it: hdr10, dolby_vision, dolby, dts and dubi_switch
 * (0/1), max_frame_rate (of 1080p AVC), decode_level (the tallest picture a decoder takes),
 * k_ft8 and video_extension (the video types decoded).
 */
public class VideoCodecInfoHelper {
    public static final String KEY = "codec_info_sp_key";

    public void requestCodecInfo() {
        if (QyContext.getAppContext() == null) {
            return;
        }
        SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeySync(KEY, collect().toString());
    }

    JSONObject collect() {
        JSONObject info = new JSONObject();
        boolean hdr10 = false;
        boolean dolbyVision = false;
        boolean dolby = false;
        boolean dts = false;
        int maxFrameRate = 0;
        int maxHeight = 0;
        JSONArray videoTypes = new JSONArray();
        try {
            for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (codec.isEncoder()) {
                    continue;
                }
                for (String type : codec.getSupportedTypes()) {
                    String mime = type.toLowerCase();
                    if (mime.startsWith("video/")) {
                        if (!contains(videoTypes, mime)) {
                            videoTypes.put(mime);
                        }
                        MediaCodecInfo.CodecCapabilities caps = codec.getCapabilitiesForType(type);
                        MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
                        if (video != null) {
                            maxHeight = Math.max(maxHeight, video.getSupportedHeights().getUpper());
                            if ("video/avc".equals(mime) && video.isSizeSupported(1920, 1080)) {
                                maxFrameRate = Math.max(maxFrameRate, video.getSupportedFrameRatesFor(1920, 1080).getUpper().intValue());
                            }
                        }
                        if ("video/hevc".equals(mime)) {
                            for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                                if (pl.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
                                    hdr10 = true;
                                }
                            }
                        }
                        if ("video/dolby-vision".equals(mime)) {
                            dolbyVision = true;
                        }
                    } else if ("audio/eac3".equals(mime) || "audio/ac3".equals(mime) || "audio/ac4".equals(mime)) {
                        dolby = true;
                    } else if (mime.startsWith("audio/vnd.dts")) {
                        dts = true;
                    }
                }
            }
            info.put("hdr10", hdr10 ? 1 : 0);
            info.put("cuva_hdr", 0);
            info.put("dolby_vision", dolbyVision ? 1 : 0);
            info.put("dolby", dolby ? 1 : 0);
            info.put("dubi_switch", dolby ? 1 : 0);
            info.put("dts", dts ? 1 : 0);
            info.put("max_frame_rate", maxFrameRate);
            info.put("decode_level", maxHeight);
            info.put("k_ft8", "0");
            info.put("video_extension", videoTypes);
        } catch (Exception e) {
            // A device whose codec list can't be read keeps what was found so far.
        }
        return info;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
