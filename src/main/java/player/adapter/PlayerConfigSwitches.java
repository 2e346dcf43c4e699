/*
 * Answers the player's feature questions by reading values at call time. Most methods query the
 * switch reader from LorleLio.getSwitchReader(). Others read shared preferences through
 * SharedPrefUtil or SharedPreferencesFactory, consult device, VIP, VRS or QoE helpers, or return
 * constants. The class holds only constant strings, so every call sees the current switch or
 * preference value. Many flags are on only when a value equals 1, but several treat 0, an empty
 * value or an unset preference as enabled, so each method's comparison and fallback decide its
 * default. PlayerConfigInstaller installs an instance when it is given no config.
 */
package player.adapter;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.player.bridge.PlayerFeatureConfig;
import app.lorlelio.LorleLio;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import device.DeviceUtil2;
import elder.DeviceUtils;
import vip.VipStatus;
import qoe.OemQoe;
import vrs.VrsPolicy;

public class PlayerConfigSwitches extends PlayerFeatureConfig {

    /**
     * AB-test key that getTKCloudFromLorleLio reads and that getTKCloudAbTest uses as its prefix.
     */
    private static final String PHA_ADR_PHA_APL_1_CCPLY = "PHA-ADR_PHA-APL_1_ccply1385";
    private static final String TRAILER = "trailer";
    private static final String TRAILER1 = "trailer1";

    /**
     * Returns the AB switch value for that key, or TRAILER when the value is empty, so callers
     * never receive an empty string. Through this fallback, isOpenCloudCinemaNoTrail reports true
     * when the switch is unset.
     */
    private String getTKCloudFromLorleLio() {
        String ccTKValue = LorleLio.getSwitchReader()
                .getBiAbSwitch(PHA_ADR_PHA_APL_1_CCPLY);
        if (TextUtils.isEmpty(ccTKValue)) {
            ccTKValue = TRAILER;
        }
        return ccTKValue;
    }

    /**
     * Only the exact string "1" counts as blacklisted; an empty or any other value leaves zoom
     * supported through isSupportZoom.
     */
    private boolean isInFullScreenZoomBlackList() {
        return TextUtils.equals(LorleLio.getSwitchReader().getValue("player_full_zoom_black_list"), "1");
    }

    @Override
    public boolean addSurfaceOnDoPlay() {
        return LorleLio.getSwitchReader().getIntValue("player_add_surface_on_do_play") == 1;
    }

    @Override
    public boolean isSupportCorrectVV() {
        return LorleLio.getSwitchReader().getIntValue("supt_correct_vv") == 1;
    }

    @Override
    public boolean isSupportDVA() {
        // Inverted switch: DVA is supported while plycore_no_supp_dva reads 0, so setting it to 1
        // turns support off.
        return LorleLio.getSwitchReader().getIntValue("plycore_no_supp_dva") == 0;
    }

    @Override
    public boolean ignoreDuplicateLogin() {
        return LorleLio.getSwitchReader().getIntValue("plycore_login_parse_vrs") == 1;
    }

    @Override
    public boolean skipAbsParamWhenPreload() {
        return LorleLio.getSwitchReader().getIntValue("skip_abs_st_preload") == 1;
    }

    @Override
    public boolean optDfp() {
        return LorleLio.getSwitchReader().getIntValue("opt_dfp") == 1;
    }

    @Override
    public boolean syncPreloadMapWithPuma() {
        return LorleLio.getSwitchReader().getIntValue("sync_preload_map") == 1;
    }

    @Override
    public String getTKCloudAbTest() {
        // Joins the key and the value with a colon, so the empty-switch fallback yields the key
        // followed by ":trailer".
        return PHA_ADR_PHA_APL_1_CCPLY + ":" + getTKCloudFromLorleLio();
    }

    @Override
    public String getValueForMQiyiAndroidTech(String key) {
        // Passthrough for any switch key, so callers can read switches that have no dedicated
        // method here.
        return LorleLio.getSwitchReader().getValue(key);
    }

    @Override
    public int getValueForMQiyiAndroidTechAsInt(String key) {
        return LorleLio.getSwitchReader().getIntValue(key);
    }

    @Override
    public int skipTitleTailPolicy() {
        // Fixed at 1, whatever the switches say.
        return 1;
    }

    @Override
    public boolean checkRenderStartCallback() {
        // With 1 as the fallback given to NumberUtils.toInt, this flag reads as on whenever the
        // fallback applies. addPlayerLogToBuffer, checkHangupForEndEventStatistics,
        // isSupportAudioVivid, isSupportAv1CuvaSdr, isSupportEdr10Bit and preferStorageThenSend
        // follow the same pattern.
        return NumberUtils.toInt(LorleLio.getSwitchReader().getValue("check_render_start_callback"), 1) == 1;
    }

    @Override
    public int addLogToBufferMinutesAfterBoot() {
        // Returns the parsed number itself rather than a flag, with 1 as the NumberUtils.toInt
        // fallback.
        return NumberUtils.toInt(LorleLio.getSwitchReader().getValue("add_log_buffer_minutes"), 1);
    }

    @Override
    public boolean addPlayerLogToBuffer() {
        return NumberUtils.toInt(LorleLio.getSwitchReader().getValue("add_player_log_buffer"), 1) == 1;
    }

    @Override
    public boolean checkBitRateLevelZero() {
        return LorleLio.getSwitchReader().getIntValue("check_bitrate_0") == 1;
    }

    @Override
    public boolean excludeHcdnOnColdStartPlay() {
        // Compares strings instead of parsing an int, so only the exact value "1" enables it.
        return TextUtils.equals(LorleLio.getSwitchReader().getValue("player_exclude_hcdn_on_cold_start_play"), "1");
    }

    @Override
    public boolean isLazyLoadCupidOnColdStartPlay() {
        return LorleLio.getSwitchReader().getIntValue("player_lazy_load_cupid_when_cold_start_play") == 1;
    }

    @Override
    public int reportPlayCoreCount() {
        return LorleLio.getSwitchReader().getIntValue("report_playcore_count");
    }

    @Override
    public boolean isKernelModifiedVerifyOpen() {
        String switchValue = LorleLio.getSwitchReader().getValue("player_kernel_verify_by_last_modified");
        // A missing or empty switch is replaced by "1", so verification is on by default, and any
        // other non-empty value turns it off.
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = "1";
        }
        return TextUtils.equals(switchValue, "1");
    }

    @Override
    public boolean isMobileFirstPolicy() {
        // Passes "promote" as getValue's second argument and is on only when the result is "1".
        // Calling equals on the literal means a null result gives false instead of throwing.
        return "1".equals(LorleLio.getSwitchReader().getValue("codec_promote", "promote"));
    }

    @Override
    public int getVrsNpParams() {
        // Maps the two VRS flags to one parameter: both open gives 2, only Audio Vivid gives 17,
        // only Dolby gives 16, and neither gives 15.
        boolean openAudioVivid = VrsPolicy.isAudioVividOpen();
        boolean openDolby = VrsPolicy.isDolbyOpen();
        if (openAudioVivid && openDolby) {
            return 2;
        } else if (openAudioVivid) {
            return 17;
        } else if (openDolby) {
            return 16;
        } else {
            return 15;
        }
    }

    @Override
    public boolean isSupport4kEdr60fps() {
        return LorleLio.getSwitchReader().getIntValue("support_4k_edr_60_fps") == 1;
    }

    @Override
    public boolean checkIfVVSent() {
        return LorleLio.getSwitchReader().getIntValue("check_vv_sent") == 1;
    }

    @Override
    public boolean useNewVVCollectPolicy() {
        return LorleLio.getSwitchReader().getIntValue("use_vv_policy_v3") == 1;
    }

    @Override
    public int getPlyStpLogSwitcher() {
        // Read from shared preferences rather than the switch reader, with 0 as the default.
        return SharedPrefUtil.getInt(QyContext.getAppContext(), "player_stp_log", 0);
    }

    @Override
    public int getLiveVPlayPolicy() {
        return LorleLio.getSwitchReader().getIntValue("sup_live_vplay_req");
    }

    @Override
    public boolean isForceUseSoftCodec() {
        // True only when USER_DECODE_TYPE in default_sharePreference is 0. The default of -1 means
        // an unset preference does not force the soft codec.
        return SharedPrefUtil.getIntFromSp(QyContext.getAppContext(), "USER_DECODE_TYPE", -1, "default_sharePreference") == 0;
    }

    @Override
    public boolean checkHangupForEndEventStatistics() {
        return NumberUtils.toInt(LorleLio.getSwitchReader().getValue("check_hangup_for_end"), 1) == 1;
    }

    @Override
    public String getBehaviorPbS2List() {
        return LorleLio.getSwitchReader().getValue("ply_behavior_monitor_s2s");
    }

    @Override
    public boolean isSupSurfaceOpt() {
        return LorleLio.getSwitchReader().getIntValue("support_surface_opt") == 1;
    }

    @Override
    public int getSportLiveFbStarIntervalMinutes() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_star_interval_minutes", 0);
    }

    @Override
    public int getSportLiveFbActionIntervalMinutes() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_action_interval_minutes", 0);
    }

    @Override
    public boolean isSupportUploadCountdownVV() {
        // Inverted preference: upload is supported while the value is 0, which is also its
        // default, so an unset preference means supported.
        return SharedPrefUtil.getInt(QyContext.getAppContext(), "support_upload_count_down_vv", 0) == 0;
    }

    @Override
    public int getSupportMultiRateValue() {
        return LorleLio.getSwitchReader().getIntValue("ply_sup_mul_bit");
    }

    @Override
    public String getABSPreference() {
        // 需要开发打开的ABS参数开关
        int open = LorleLio.getSwitchReader().getIntSwitch(QyContext.getAppContext(), "abs_preference");
        // Any value other than 1 returns an empty string, so callers get no ABS parameters.
        if (open != 1) {
            return "";
        }
        // Both settings default to 0, so an enabled switch with nothing stored yields
        // {"wifi":0,"mobile":0}.
        int wifiSetting = SharedPreferencesFactory.get(QyContext.getAppContext(), "wifi_abs_preference", 0);
        int mobileSetting = SharedPreferencesFactory.get(QyContext.getAppContext(), "mobile_abs_preference", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wifi", wifiSetting);
            jsonObject.put("mobile", mobileSetting);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSON failure is logged and falls through to the empty-string result, the same as
            // when the switch is off.
            ExceptionUtils.printStackTrace(e);
        }

        return "";
    }

    @Override
    public boolean isSupportMobileAutoMode(int osVersion) {
        // Ignores osVersion and reports support on every call.
        return true;
    }

    @Override
    public int getSupportCuvaEdr() {
        return LorleLio.getSwitchReader().getIntValue("player_support_cuva_edr");
    }

    @Override
    public boolean isOpenRcHeartbeatMechanism() {
        return SharedPrefUtil.getInt(QyContext.getAppContext(), "is_open_rc_heartbeat_mechanism", 1) == 1;
    }

    @Override
    public boolean isStopLoadOnPauseFunction() {
        int stopLoadOnPause = SharedPrefUtil.getInt(QyContext.getAppContext(), "stop_load_on_pause", 1);
        // Both 1, the default, and -1 count as enabled; 0 or any other value turns off stopping
        // the load on pause.
        return stopLoadOnPause == -1 || stopLoadOnPause == 1;
    }

    @Override
    public boolean isStopLoadOnPause4SDK() {
        return SharedPrefUtil.getInt(QyContext.getAppContext(), "sdk_stop_load_on_pause", 0) == 1;
    }

    @Override
    public int getSetPlayerSleepDelayTime() {
        return LorleLio.getSwitchReader().getIntValue("player_sleep_delay_time");
    }

    @Override
    public String getIQIYIRegularTTFFileDownloadUrl() {
        return LorleLio.getSwitchReader().getValue("player_IQIYI_Regular_ttf_file_download_url_and_md5");
    }

    @Override
    public boolean isSubTitleTTFSwitchOpen() {
        // Inverted switch: the TTF subtitle function is open when player_subtitle_ttf_fun_switch
        // reads 0.
        return LorleLio.getSwitchReader().getIntValue("player_subtitle_ttf_fun_switch") == 0;
    }

    @Override
    public int getSupportHighFramePolicy() {
        return LorleLio.getSwitchReader().getIntValue("support_high_fr");
    }

    @Override
    public boolean taVersion2() {
        // True only when ta_version in qy_media_player_sp equals 2; the default 0 and any other
        // version give false.
        return SharedPrefUtil.getIntFromSp(QyContext.getAppContext(), "ta_version", 0, "qy_media_player_sp") == 2;
    }

    @Override
    public boolean needJudgeRateSensitive() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_sensitive_user_rate", 1) == 1;
    }

    @Override
    public int getSupportHdrAbsValue() {
        // Maps an AB value of exactly "hdr" to 1 and any other value to 0.
        return (LorleLio.getSwitchReader().getBiAbSwitch("PHA-ADR_PHA-APL_1_ABSsupportHDR").equals("hdr")) ? 1 : 0;
    }

    @Override
    public boolean isSupportAudioModeAd() {
        String supportAudioVipStr = LorleLio.getSwitchReader().getValue("support_audio_mode_ad_vip");
        // An empty switch means there is no VIP list, and the audio-mode ad is not supported.
        if (TextUtils.isEmpty(supportAudioVipStr)) {
            return false;
        }

        String vipType = VipStatus.getVipTypes();
        // A user with no VIP types gets the audio-mode ad.
        if (TextUtils.isEmpty(vipType)) {
            return true;
        } else {
            // Both lists are comma-separated, and any of the user's VIP types found in the switch
            // list disables the ad. For example, switch "1,4" with user "4,13" returns false,
            // while user "13" returns true. Matching is exact, so spaces around the commas stop a
            // match.
            String[] vipTypes = supportAudioVipStr.split(",");
            String[] arrays = vipType.split(",");
            for (int i = 0; i < vipTypes.length; i++) {
                for (int j = 0; j < arrays.length; j++) {
                    if (arrays[j].equals(vipTypes[i])) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @Override
    public String getPlayerRateDescription() {
        return LorleLio.getSwitchReader().getValue("player_rate_description");
    }

    @Override
    public String getPlayerPingbackWriteLogType() {
        return LorleLio.getSwitchReader().getValue("player_pingback_write_log_type");
    }

    @Override
    public int getFeedPreloadMaxSize() {
        // Defaults to 20 when nothing is stored.
        return SharedPrefUtil.getIntFromSp(QyContext.getAppContext(), "feed_preload_maxsize", 20, "qy_media_player_sp");
    }

    @Override
    public int getPlayTimeForSaveRC() {
        return LorleLio.getSwitchReader().getIntValue("play_time_for_save_rc");
    }

    @Override
    public boolean isSupportAudioVivid() {
        return NumberUtils.toInt(LorleLio.getSwitchReader().getValue("support_audio_vivid"), 1) == 1;
    }

    @Override
    public boolean isSupportAndroidSpatial() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { //only support Android 13+
            return false;
        }
        String[] deviceSupportAudio;

        // Expects a comma-separated list of manufacturers; an empty list turns the feature off.
        String supportDevices = LorleLio.getSwitchReader().getValue("support_android_spatial_audio");
        if (TextUtils.isEmpty(supportDevices)) {
            return false;
        } else {
            deviceSupportAudio = supportDevices.split(",");
        }

        // Matches Build.MANUFACTURER without regard to case, so an entry "Xyz" matches "XYZ".
        // Entries are not trimmed, so a space after a comma stops the match.
        for (int i = 0; i < deviceSupportAudio.length; i++) {
            if (Build.MANUFACTURER.equalsIgnoreCase(deviceSupportAudio[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getVerticalPreloadMaxSize() {
        return SharedPrefUtil.getIntFromSp(QyContext.getAppContext(), "vertical_preload_max_size", 20, "qy_media_player_sp");
    }

    @Override
    public boolean firstUseMovieStartConfig() {
        return LorleLio.getSwitchReader().getIntValue("first_use_movie_start_config") == 1;
    }

    @Override
    public int getCurrentMaxCoreLimit() {
        int max = LorleLio.getSwitchReader().getIntValue("player_max_core_limit");
        // Values of 0 or below fall back to 8. For example, 4 returns 4 and 0 returns 8.
        return max <= 0 ? 8 : max;
    }

    @Override
    public boolean isSupportSaverRate() {
        // Fixed at false.
        return false;
    }

    @Override
    public String getPreloadNotDelCouldControl() {
        // Returns the raw package switch string and leaves its parsing to the caller.
        return LorleLio.getSwitchReader().getPackageSwitch(QyContext.getAppContext(), "preload_not_del_after_play_s2_s3");
    }

    @Override
    public boolean deletePreloadWhenChangeRate() {
        return LorleLio.getSwitchReader().getIntValue("del_preload_when_change_rate") == 1;
    }

    @Override
    public boolean isSupportZoom() {
        // Inverse of the blacklist check, so zoom is supported unless the blacklist switch is
        // exactly "1".
        return !isInFullScreenZoomBlackList();
    }

    @Override
    public boolean uploadLocalVideoStatus() {
        return LorleLio.getSwitchReader().getIntValue("upload_local_video_status") == 1;
    }

    @Override
    public boolean isSupportNewPlaybackPolicy() {
        return LorleLio.getSwitchReader().getIntValue("support_new_play_back_policy") == 1;
    }

    @Override
    public boolean isOpenCloudCinemaNoTrail() {
        // True for "trailer" or "trailer1". Because getTKCloudFromLorleLio substitutes "trailer"
        // for an empty value, an unset switch also returns true.
        String ccTKValue = getTKCloudFromLorleLio();
        return TextUtils.equals(ccTKValue, TRAILER) || TextUtils.equals(ccTKValue, TRAILER1);
    }

    @Override
    public boolean isSupportPreDecode() {
        return LorleLio.getSwitchReader().getIntValue("ply_preload_support_pre_decode") == 1;
    }

    @Override
    public boolean isSupportAv1CuvaSdr() {
        return NumberUtils.toInt(LorleLio.getSwitchReader()
                .getValue("support_av1_cuva_sdr"), 1) == 1;
    }

    @Override
    public boolean isSupportEdr10Bit() {
        return NumberUtils.toInt(LorleLio.getSwitchReader()
                .getValue("support_edr_10bit"), 1) == 1;
    }

    @Override
    public boolean isForceTurnOnH265() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_force_turn_on_h265", 0) == 1;
    }

    @Override
    public boolean forceCloseZQYH() {
        int forceCloseZQYH = SharedPrefUtil.getInt(QyContext.getAppContext(), "force_close_zqyh", 0);
        // Any non-zero value, not only 1, forces ZQYH closed.
        return forceCloseZQYH != 0;
    }

    @Override
    public boolean isSupportOpenLocalZqyh() {
        return LorleLio.getSwitchReader().getIntValue("support_open_local_zqyh") == 1;
    }

    @Override
    public int isUseNewZQYHRatePolicy() {
        // Returns the raw policy number rather than a flag, despite the "is" prefix.
        return LorleLio.getSwitchReader().getIntValue("new_zqyh_rate_policy");
    }

    @Override
    public boolean isElderMode() {
        return DeviceUtils.isElderMode();
    }

    @Override
    public boolean isSupportPridaViaCodec() {
        return LorleLio.getSwitchReader().getIntValue("supt_big_core_codec") == 1;
    }

    @Override
    public boolean isPlayerCoreInitSpeedUp() {
        String isPlayerCoreInitSpeedUp = LorleLio.getSwitchReader().getValue("player_core_init_speed_up");
        // Only an exact "0" turns the speed-up off; an empty, missing or any other value keeps it
        // on.
        if (TextUtils.equals(isPlayerCoreInitSpeedUp, "0")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean usePumaPlayerPool() {
        // Both conditions must hold: the player_pool preference must be positive and the device
        // must not be classed as low-end.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "player_pool", 0) > 0
                && !DeviceUtil2.isLowEndDevice(QyContext.getAppContext());
    }

    @Override
    public boolean sipInitLiveController() {
        // True when ply_live_skip_live_controller reads 0.
        return LorleLio.getSwitchReader().getIntValue("ply_live_skip_live_controller") == 0;
    }

    @Override
    public boolean usePridaViaZoom() {
        return LorleLio.getSwitchReader().getIntValue("player_vertical_use_big_core_zoom") == 1;
    }

    @Override
    public boolean isSupportSubTitleBottomOffset() {
        String isSupportSubTitle = LorleLio.getSwitchReader().getValue("player_subTitle_bottom_offset");
        // Only an exact "1" enables the bottom offset.
        if (TextUtils.equals(isSupportSubTitle, "1")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean ignoreTrafficSensitiveForDownloadCore() {
        String ignoreTraffic = LorleLio.getSwitchReader().getValue("ignore_traffic_sensitive_for_download_core");
        // An empty or missing switch counts the same as "1", so ignoring traffic sensitivity is
        // the default.
        return TextUtils.equals(ignoreTraffic, "1") || TextUtils.isEmpty(ignoreTraffic);
    }

    @Override
    public boolean optVerticalWaterMark() {
        // Uses a fallback of 0 here, unlike the other NumberUtils.toInt flags, so this one
        // defaults to off.
        return NumberUtils.toInt(LorleLio.getSwitchReader()
                .getValue("player_vertical_change_anchor_view_height"), 0) == 1;
    }

    @Override
    public boolean preferStorageThenSend() {
        return NumberUtils.toInt(LorleLio.getSwitchReader()
                .getValue("vv_pre_storage"), 1) == 1;
    }

    @Override
    public int getOemQoeFeatureEnableStatus() {
        // Turns the QoE boolean into 1 or 0.
        return OemQoe.isOemQoeEnabled() ? 1 : 0;
    }

    @Override
    public boolean checkSwitchForOnlyVipPreload() {
        return LorleLio.getSwitchReader().getIntValue("only_vip_preload") == 1;
    }

    @Override
    public boolean checkEntranceForOnlyVipPreload(String s2, String s3) {
        // entries are separated by ';', each entry is "s2" or "s2|s3"
        String entranceListStr = LorleLio.getSwitchReader().getValue("s2s3_only_vip_preload");
        if (StringUtils2.isNotEmpty(entranceListStr)) {
            String[] listArr = entranceListStr.split(";");
            if (listArr.length > 0) {
                for (String s : listArr) {
                    // Empty entries, such as the one between ";;", are skipped.
                    if (StringUtils2.isNotEmpty(s)) {
                        // Splits on a literal '|', escaped because split takes a regex. An entry
                        // matches when its first part equals s2 and either its second part equals
                        // s3 or, for a one-part entry, s3 is empty. For example, the list "a;b|c"
                        // matches (a, "") and (b, c) but not (a, c). Parts after the second are
                        // ignored.
                        String[] entranceArr = s.split("\\|");
                        if (entranceArr.length > 0) {
                            boolean match2 = false;
                            boolean match3 = false;
                            if (StringUtils2.isEqual(entranceArr[0], s2)) {
                                match2 = true;
                                if (entranceArr.length > 1) {
                                    match3 = StringUtils2.isEqual(entranceArr[1], s3);
                                } else {
                                    match3 = TextUtils.isEmpty(s3);
                                }
                            }
                            if (match2 && match3) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Returns false when there is no list or when no entry matches.
        return false;
    }

    @Override
    public boolean isSupportAsyncCreateCupid() {
        String isSupportAsyncCreateCupid = LorleLio.getSwitchReader().getValue("player_async_create_cupid");
        // Only an exact "1" enables async creation.
        if (TextUtils.equals(isSupportAsyncCreateCupid, "1")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isCtypeTvIdImpr() {
        return LorleLio.getSwitchReader().getIntValue("ctype_tvid_impr") == 1;
    }

    @Override
    public boolean isSupportHighFpsPlay() {
        // Any value other than 0 keeps high-fps play on, including the default -1 for an unset
        // preference.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "turn_on_feature_highfps", -1) != 0;
    }

}
