/*
 * Answers numbered queries from a PlayerExBean: getExtraData maps the bean's action code to a
 * small static reader over the player core, decode settings, stored preferences or per-session
 * player state, and returns the answer boxed as an Object. The bean's hashCode field picks which
 * session's PlayerManager, ad stats or episode data are read. Separate helpers apply JSON
 * settings, send traffic statistics and pass preload requests on.
 */
package player.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.videoview.EpisodeManager;

import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.PlayerManager;
import org.teldetix.video.player.CurrentADPlayStats;
import org.teldetix.video.tools.DecodeTypeConfig;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.player.exbean.PlayerExBean;

import prefs.PreferenceStore;
import preload2.BelreNoManager;

public class PlayerExtraProcessor {

    private static Object getPlayerAttr(int hashCode) {
        return EpisodeManager.getEpisodeData(hashCode);
    }

    static Boolean isHwDecodeSupported() {
        return PridaViaManager.getInstance().isHardwareDecodeSupported();
    }

    static String getPridaViaMode() {
        return PridaViaManager.getInstance().getCoreMode();
    }

    static String getPridaViaString() {
        return DLController.getInstance().getPlayerCoreInfo();
    }
    static String getCodecInfo() {
        // Falls back to an empty string when no codec info has been stored.
        return PreferenceStore.getInstance(QyContext.getAppContext()).getString(
                "codec_info_sp_key", "");
    }

    /**
     * First is the portrait height, second the landscape width, so the pair mixes two orientations
     * from the shared status.
     */
    static Pair<Integer, Integer> getScreenSize() {
        return new Pair<>(CommonStatus.getInstance().getPortHeight(), CommonStatus.getInstance().getLandWidth());
    }

    /**
     * Maps the current play type to a code: EPISODE and FOCUS give 6, ARROUNDVIDEO 38,
     * GUESSYOULIKE 7, ALBUMSERIES -101 and EDUCATION_PLAN 69; any other type, null included, falls
     * through to 6.
     */
    static Integer getQimoPlayType(int hashCode) {

        PlayerManager.PlayType mCurrentPlayType = PlayerManager.getInstance(hashCode).getCurrentPlayType();
        DebugLog.i("PlayerModuleExtraProcessor", new Object[]{"qimo mCurrentPlayType ", mCurrentPlayType});
        if (mCurrentPlayType == PlayerManager.PlayType.EPISODE) {
            return 6;
        } else if (mCurrentPlayType == PlayerManager.PlayType.ARROUNDVIDEO) {
            return 38;
        } else if (mCurrentPlayType == PlayerManager.PlayType.GUESSYOULIKE) {
            return 7;
        } else if (mCurrentPlayType == PlayerManager.PlayType.ALBUMSERIES) {
            return -101;
        } else if (mCurrentPlayType == PlayerManager.PlayType.FOCUS) {
            return 6;
        } else if (mCurrentPlayType == PlayerManager.PlayType.EDUCATION_PLAN) {
            return 69;
        } else {
            return 6;
        }
    }

    /**
     * A loaded core counts as available without asking isCoreAvailable.
     */
    static Boolean isPridaViaAvailable() {
        PridaViaManager pridaViaManager = PridaViaManager.getInstance();
        if (pridaViaManager.isCoreLoaded()) {
            return true;
        }

        return pridaViaManager.isCoreAvailable();
    }

    /**
     * True only when hardware decoding is enabled both in DecodeTypeConfig and in the core's own
     * config.
     */
    static Boolean isSoundEffectEnabled() {

        return DecodeTypeConfig.isHardwareDecodeEnabled() &&
                PridaViaManager.getInstance().getCoreConfig().hardwareDecodeEnabled;
    }

    /**
     * Gives 1 only when the stored switch is exactly 1 and an ad is showing for this session; a
     * missing preference reads as 0.
     */
    static Integer getSkipAdState(int hashCode) {
        int switch1 = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "qimo_skip_ad_switch", 0);

        if (switch1 == 1) {
            if (CurrentADPlayStats.getInstance(hashCode).isAdShowing()) {
                return 1;
            }
        }

        return 0;
    }

    static Integer getPlayTypeFlag(int hashCode) {
        return (int) PlayerManager.getInstance(hashCode).getPlayFlag();
    }

    /**
     * Null, empty or malformed data, or a missing key, all leave decodeSwitch false, so the switch
     * is turned off; for example {"hardware_decode_switch":true} turns it on.
     */
    static void setHardwareDecodeSwitch(String data) {
        boolean decodeSwitch = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                decodeSwitch = json.optBoolean("hardware_decode_switch", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DecodeTypeConfig.setHardwareDecodeEnabled(decodeSwitch);
    }

    static Boolean getHardwareDecodeSwitch() {
        return DecodeTypeConfig.isHardwareDecodeEnabled();
    }

    /**
     * Statistics are sent even when data is empty or malformed, with each missing field passed as
     * an empty string.
     */
    static void deliverTrafficStats(String data) {
        String tvid = "";
        String action = "";

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                tvid = json.optString("tvid", "");
                action = json.optString("action", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvid, action);
    }

    /**
     * The return type depends on the code: String for 510, 511 and 516; Boolean for 512, 513, 607
     * and 815; Integer for 801, 812 and 821; a Pair for 804; episode data for 805; null for any
     * other code. Callers cast by the code they sent. A null bean throws NullPointerException.
     */
    public static Object getExtraData(PlayerExBean arg) {
        // Reads the bean's hashCode field, not Object.hashCode().
        int hashCode = arg.hashCode;
        int action = arg.getAction();

        switch (action) {
            case 510: {
                return PlayerExtraProcessor.getPridaViaString();
            }
            case 511: {
                return PlayerExtraProcessor.getPridaViaMode();
            }
            case 512: {
                return PlayerExtraProcessor.isSoundEffectEnabled();
            }
            case 513: {
                return PlayerExtraProcessor.isHwDecodeSupported();
            }
            case 516: {

                return getCodecInfo();
            }
            case 607: {
                return PlayerExtraProcessor.isPridaViaAvailable();
            }
            case 801: {
                return PlayerExtraProcessor.getQimoPlayType(hashCode);
            }
            case 804: {
                return getScreenSize();
            }
            case 805: {
                return getPlayerAttr(arg.hashCode);
            }
            case 812: {
                return PlayerExtraProcessor.getPlayTypeFlag(hashCode);
            }
            case 815: {
                return false;
            }
            case 821: {
                return PlayerExtraProcessor.getSkipAdState(hashCode);
            }

            default: {
                return null;
            }
        }
    }

    /**
     * Returns the preload manager's result unchanged.
     */
    public static boolean handleAction(Bundle extras, String mAlbumId, String tvId, int previewBit, String ctype) {
       return BelreNoManager.getInstance().preload(extras, mAlbumId, tvId, previewBit, ctype);
    }
}
