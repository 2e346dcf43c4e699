package codec;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.context.QyContext;

/** The device's codec abilities, as VideoCodecInfoHelper stored them; 0 where nothing is known. */
public class VCodecAbility {
    private static volatile JSONObject info;

    /** Reads the stored abilities again. */
    public static synchronized void refresh() {
        JSONObject parsed = null;
        if (QyContext.getAppContext() != null) {
            String json = SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(VideoCodecInfoHelper.KEY, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    parsed = new JSONObject(json);
                } catch (Exception ignored) {
                    // Unreadable data counts as none.
                }
            }
        }
        info = parsed;
    }

    /** Reads the stored abilities once. */
    public static void ensureLoaded() {
        if (info == null) {
            refresh();
        }
    }

    private static int get(String key) {
        JSONObject current = info;
        return current != null ? current.optInt(key, 0) : 0;
    }

    public static int getHdr10Ability() {
        return get("hdr10");
    }

    public static int getCuvaHdrAbility() {
        return get("cuva_hdr");
    }

    public static int getDolbyVisionAbility() {
        return get("dolby_vision");
    }

    public static int getDolbyAbility() {
        return get("dolby");
    }

    public static int getDtsSupport() {
        return get("dts");
    }

    public static int getDubiSwitch() {
        return get("dubi_switch");
    }

    public static int getDecodeLevel() {
        return get("decode_level");
    }

    public static int getMaxFrameRate() {
        return get("max_frame_rate");
    }

    public static String getKft8() {
        JSONObject current = info;
        return current != null ? current.optString("k_ft8", "") : "";
    }

    public static JSONArray getVideoExtension() {
        JSONObject current = info;
        return current != null ? current.optJSONArray("video_extension") : null;
    }
}
