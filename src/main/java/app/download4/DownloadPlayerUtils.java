/*
 * Answers download-side questions about codec ability and user preference by querying the player
 * API, the main API and shared preferences, logging most answers under "DownloadModulePlayer".
 * Only the H.265 rate list is kept between calls, loaded on first use by isSupportH265Rate. A
 * valid type-"56" VIP from VipUtils overrides two answers: it turns off high-frame-first and
 * reports "0" for the multi-bitrate ability.
 */
package app.download4;

import com.iqiyi.video.download.utils.DownloadModules;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.v2.ModuleManager;

public class DownloadPlayerUtils {
    public static int[] h265RateCache;

    public static boolean checkVCodecAbility2(String abilityName) {
        boolean checkVCodecAbility = DownloadModules.getPlayerApi().checkVCodecAbility(abilityName);
        DebugLog.d("DownloadModulePlayer", "checkVCodecAbility, abilityName:", abilityName, ", result:" + checkVCodecAbility);
        return checkVCodecAbility;
    }

    /**
     * Whether the player can play the dynamic-range features of a download, as its codec
     * abilities say.
     */
    public static boolean isDynamicFeatureSupported() {
        return checkVCodecAbility2("support_dynamic_feature");
    }

    public static void initDownloadPridaVia() {
        DebugLog.d("DownloadModulePlayer", "initCube downloadPridaViaIfNeed");
        ModuleManager.getModule("player", IPlayerApi.class).downloadPridaViaIfNeed(QyContext.getAppContext());
    }

    public static boolean isDownloadHighBitFirst() {
        return DownloadModules.getMyMainApi().downloadHighBitFirst();
    }

    public static Map<String, String> getEffectiveLibPath2(List<String> list) {
        return ModuleManager.getModule("player", IPlayerApi.class).getEffectiveLibPath(list);
    }

    public static Object getAppInfo() {
        return QyContextUtils.getAppInfo();
    }

    public static Object getAppContextInfo() {
        return QyContextUtils.getAppContextInfo(QyContext.getAppContext());
    }

    /**
     * The player module's reply to a bean obtained with action 506 is cast to String.
     */
    public static String getPlayerExtraData() {
        PlayerExBean obtain = PlayerExBean.obtain(506);
        return (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule()
                .getDataFromModule(obtain);
    }

    /**
     * Both preferences on gives 2, only high-frame gives 17, only high-bit gives 16, neither gives
     * 15; for example a valid type-56 VIP forces high-frame off, so with high-bit on the result is
     * 16.
     */
    public static int getDownloadCodecMode() {
        boolean isDownloadHighFrameFirst = isDownloadHighFrameFirst();
        boolean isDownloadHighBitFirst = isDownloadHighBitFirst();
        return (!isDownloadHighFrameFirst || !isDownloadHighBitFirst) ? isDownloadHighFrameFirst ? 17 : isDownloadHighBitFirst ? 16 : 15 : 2;
    }

    /**
     * The short-circuit means the main API is not consulted at all for a valid type-56 VIP.
     */
    public static boolean isDownloadHighFrameFirst() {
        return !VipUtils.isVipValidType56() && DownloadModules.getMyMainApi().downloadHighFrameFirst();
    }

    /**
     * Loads the list when the cache is null or empty, then scans it; with [2, 4], rate 4 gives
     * true and 3 gives false. An empty list from the player is reloaded on every call, and a null
     * one makes every rate unsupported.
     */
    public static boolean isSupportH265Rate(int rate) {
        int[] rates = h265RateCache;
        if (rates == null || rates.length == 0) {
            h265RateCache = loadH265RateLists();
        }
        int[] cachedRates = h265RateCache;
        if (cachedRates != null) {
            for (int supportedRate : cachedRates) {
                if (rate == supportedRate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the cache even if one is already loaded; Arrays.toString logs "null" for a null
     * list.
     */
    public static int[] loadH265RateLists() {
        h265RateCache = DownloadModules.getPlayerApi().getSupportH265RateLists();
        DebugLog.d("DownloadModulePlayer", "getSupportH265RateLists:" + Arrays.toString(h265RateCache));
        return h265RateCache;
    }

    /**
     * The type-56 shortcut skips the player entirely, and a null answer becomes an empty string so
     * callers need no null check.
     */
    public static String getVCodecAbility2(String str) {
        if ("supt_multi_bitrate".equals(str) && VipUtils.isVipValidType56()) {
            return "0";
        }
        String vCodecAbility = DownloadModules.getPlayerApi().getVCodecAbility(str);
        DebugLog.d("DownloadModulePlayer", "getVCodecAbility, abilityName:", str, ", result:" + vCodecAbility);
        return vCodecAbility != null ? vCodecAbility : "";
    }

    /**
     * True only for a stored 1; an unset key reads as 0 and gives false.
     */
    public static boolean isSupportCuvaEdr() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "player_support_cuva_edr", 0) == 1;
    }

    /**
     * The player is always queried and logged first; any nonzero "download_forbid_dolby" then
     * vetoes its answer, while 0 or unset lets it through.
     */
    public static boolean isSupportDownloadDolbyVision2() {
        boolean isSupportDownloadDolbyVision = DownloadModules.getPlayerApi().isSupportDownloadDolbyVision();
        DebugLog.d("DownloadModulePlayer", "supportDownloadDolbyVision:" + isSupportDownloadDolbyVision);
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_forbid_dolby", 0) == 0 && isSupportDownloadDolbyVision;
    }

    /**
     * True when the stored value is 0 or unset, false for any other value.
     */
    public static boolean isSetSupportEdr() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0) == 0;
    }

    public static boolean isSupportH2652() {
        boolean supported;
        // Only an exact return of 1 counts; 0, negative or other codes all give false.
        if (ModuleManager.getModule("player", IPlayerApi.class).isSupportH265() == 1) {
            supported = true;
        } else {
            supported = false;
        }
        DebugLog.log("DownloadModulePlayer", "isSupportH265: result: " + supported);
        return supported;
    }

    public static boolean isSupportHdr() {
        boolean checkVCodecAbility = DownloadModules.getPlayerApi().checkVCodecAbility("hdr");
        DebugLog.d("DownloadModulePlayer", "isSupportHDR:" + checkVCodecAbility);
        return checkVCodecAbility;
    }

    public static boolean isSupportAudioVividDownload() {
        boolean supportAudioVividDownload = ModuleManager.getModule("player", IPlayerApi.class).supportAudioVividDownload();
        DebugLog.i("DownloadModulePlayer", " supportAudioVividDownload ", Boolean.valueOf(supportAudioVividDownload));
        return supportAudioVividDownload;
    }

    public static boolean isSupportDashAudioDownload() {
        boolean supportDashAudioDownload = ModuleManager.getModule("player", IPlayerApi.class).supportDashAudioDownload();
        DebugLog.i("DownloadModulePlayer", " supportDashAudioDownload ", Boolean.valueOf(supportDashAudioDownload));
        return supportDashAudioDownload;
    }
}
