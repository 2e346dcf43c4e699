/*
 * Static helpers that turn a QYPlayerMovie, a PlayerSetting and the current login state into
 * MctoPlayerMovieParams, MctoPlayerSettingsExtend and MctoPlayerUserInfo. builderMovieParams does
 * the most work: it chooses tvid or vid by key type, maps the bit stream, and builds vrs_param as
 * an ampersand-joined query string from the movie's own parameters plus k_from, dfp and hdcp.
 * builderSetting combines a stored decode preference with the color-blindness setting to choose
 * decoder info, and builderUserInfo reads the passport state and VIP types. The class keeps no
 * state and has a private constructor.
 */
package com.iqiyi.video.qyplayersdk.core.data;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.core.data.model.MctoPlayerSettingsExtend;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.util.VersionUtil;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.PlatformUtil;

public class QYPlayerInfoTools {

    /**
     * Color-blindness type meaning none; it is also the codec type that builderSetting forces when
     * the stored decode preference or a color-blindness mode rules out the chosen codec.
     */
    private static final int NOT_COLOR_BLINDNESS_TYPE = 0;

    private static final String DFP = "dfp";
    private static final String AND = "&";
    private static final String EQ = "=";

    private QYPlayerInfoTools() {
    }

    /**
     * create Mcto Player Movie Params
     */
    public static MctoPlayerMovieParams builderMovieParams(QYPlayerMovie playerMovie) {

        MctoPlayerMovieParams movieParams = new MctoPlayerMovieParams();
        movieParams.type = playerMovie.getType();
        movieParams.is_video_offline = playerMovie.isVideoOffline();

        // Key type 1 sends the id as tvid and key type 2 sends the same value as vid, blanking the
        // other field; any other type, 8 included, leaves both fields at the object's defaults.
        switch (playerMovie.getKeyType()) {
            case 1:
                movieParams.tvid = playerMovie.getTvid();
                movieParams.vid = "";
                break;
            case 2:
                movieParams.vid = playerMovie.getTvid();
                movieParams.tvid = "";
                break;
            case 8:
                break;
            default:
                break;
        }
        movieParams.start_time = playerMovie.getStartime();
        movieParams.filename = playerMovie.getAddr();

        movieParams.cupid_vvid = playerMovie.getCupidVVid();
        movieParams.extend_info = playerMovie.getExtendInfo();
        int bitRateValue = playerMovie.getBitStream();
        // A bit stream of zero or less falls back to 200; positive values are translated through
        // the BitRateConstants table.
        if (bitRateValue <= 0) {
            bitRateValue = 200;
        } else {
            bitRateValue = BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(bitRateValue);
        }
        MctoPlayerAudioTrackLanguage audioTrackLang = new MctoPlayerAudioTrackLanguage(playerMovie.getAudioLang(), playerMovie.getAudioType(), playerMovie.getAudioChannelType(), "");

        // bit rate
        MctoPlayerVideostream bitstream = new MctoPlayerVideostream(bitRateValue, playerMovie.getHdrType(), "");

        MctoPlayerMovieSetting playerMovieSetting = new MctoPlayerMovieSetting();
        playerMovieSetting.audiotrack_lang = audioTrackLang;
        playerMovieSetting.bitstream = bitstream;
        movieParams.player_movie_setting = playerMovieSetting;

        // Audio type 1 also triggers a statistics ping.
        if (playerMovie.getAudioType() == 1) {
            QYPlayerSDKPingBackTool.onStatisticAutoOpenDolby();
        }

        String kFrom = playerMovie.getK_from();
        String vrsParam = playerMovie.getVrsParam();

        // k_from is appended as another query pair; for example, vrsParam "a=1" with kFrom "x"
        // becomes "a=1&k_from=x", and a null vrsParam becomes "k_from=x".
        if (!TextUtils.isEmpty(kFrom)) {

            if (!TextUtils.isEmpty(vrsParam)) {
                vrsParam += AND;
            } else {
                vrsParam = "";
            }

            vrsParam += "k_from" + EQ + kFrom;
        }
        //渠道标识，vrs接口接受的dfp参数
        if (PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW) {

            boolean addDfp = false;
            if (vrsParam != null) {
                if (!vrsParam.startsWith(DFP + EQ) && !vrsParam.contains(AND + DFP + EQ)) {
                    if (!vrsParam.endsWith("&")) {
                        vrsParam += AND;
                    }
                    addDfp = true;
                }
            } else {
                vrsParam = "";
                addDfp = true;
            }

            if (addDfp) {
                vrsParam += DFP + EQ + PlayerCommonParameterHelper.getDfp();
            }

        }

        // A trailing separator is ensured before hdcp is appended; with an empty vrsParam, no
        // k_from and TW mode, the result is just "hdcp=" followed by the version.
        if (!TextUtils.isEmpty(vrsParam)) {
            if (!vrsParam.endsWith("&")) {
                vrsParam += AND;
            }
        } else {
            vrsParam = "";
        }

        vrsParam += "hdcp=" + VersionUtil.getVersion();

        movieParams.vrs_param = vrsParam;

        DebugLog.e("PLAY_SDK_CORE", " builderMovieParams MctoPlayerMovieParams:",
                movieParams.tvid, " " + movieParams.vid, " " + movieParams.filename, " " + movieParams.start_time, " " + movieParams.type, " " + movieParams.is_video_offline, " " + movieParams.extend_info, " " + movieParams.vrs_param, " bitstream " + (movieParams.player_movie_setting != null ? movieParams.player_movie_setting.bitstream : "null"), " " + movieParams.vrs_vd_data);
        return movieParams;
    }

    public static MctoPlayerSettingsExtend builderSetting(PlayerSetting playerSetting) {
        MctoPlayerSettingsExtend racingVideoExtend = new MctoPlayerSettingsExtend();
        // One setting drives both the skip-titles and the skip-trailer flags.
        racingVideoExtend.skip_titles = playerSetting.isSkipTitlesAndTrails();
        racingVideoExtend.skip_trailer = playerSetting.isSkipTitlesAndTrails();
        racingVideoExtend.subtitle_render = playerSetting.getSubtitleRender();
        racingVideoExtend.subtitle_lang = playerSetting.getSubtitleLang();
        racingVideoExtend.extend_info = playerSetting.getExtendInfo();
        int mColorBlindnessType = playerSetting.getColorBlindnessType();
        racingVideoExtend.colorBlindnessType = mColorBlindnessType;
        // A stored USER_DECODE_TYPE of 0 turns this off; a missing key reads as -1 and counts as
        // on.
        boolean isUsingExtraDp = SharedPreferencesFactory.get(QyContext.sAppContext, "USER_DECODE_TYPE", -1) != 0;
        // A codec choice applies only when the preference is on and no color-blindness mode is set
        // (type 0 or less). Codec -1 asks for the runtime default decoder and forces -1; any other
        // value is forced as given. Otherwise type 0 is forced.
        if (isUsingExtraDp && mColorBlindnessType <= NOT_COLOR_BLINDNESS_TYPE) {
            int mCodeType = playerSetting.getCodecType();
            if (mCodeType == -1) {
                racingVideoExtend.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
                racingVideoExtend.forceCodecType = -1;
            } else {
                racingVideoExtend.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(mCodeType);
                racingVideoExtend.forceCodecType = mCodeType;
            }
        } else {
            racingVideoExtend.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(NOT_COLOR_BLINDNESS_TYPE);
            racingVideoExtend.forceCodecType = NOT_COLOR_BLINDNESS_TYPE;
        }

        return racingVideoExtend;
    }

    /**
     * create Mcto Player UserInfo
     */
    public static MctoPlayerUserInfo builderUserInfo() {
        // Logged-out users get an empty user info object.
        boolean login = PlayerPassportUtils.isLogin();

        MctoPlayerUserInfo mUserInfo = new MctoPlayerUserInfo();

        if (login) {
            mUserInfo.passport_id = PlayerPassportUtils.getUserId();
            mUserInfo.passport_cookie = PlayerPassportUtils.getAuthCookie();

            // Comma-separated VIP types become integers, with any non-numeric entry read as 0; for
            // example, "1,4" becomes {"user_type":[1,4]}. If JSON building fails, user_type is
            // left unset.
            String allVipType = PlayerPassportUtils.getAllVipTypes();
            if (!TextUtils.isEmpty(allVipType)) {
                JSONArray userType = new JSONArray();
                String[] userTypeArr = allVipType.split(",");
                for (String type : userTypeArr) {
                    userType.put(StringUtils.toInt(type, 0));
                }
                JSONObject userTypeObj = new JSONObject();
                try {
                    userTypeObj.put("user_type", userType);
                    mUserInfo.user_type = userTypeObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mUserInfo;
    }

    /**
     * create Mcto Player UserInfo
     * @Deprecated use {@link QYPlayerInfoTools#builderUserInfo()} instead
     */
    @Deprecated
    public static MctoPlayerUserInfo builderUserInfo(IPassportAdapter passportAdapter) {
        // The adapter is ignored; login data always comes from PlayerPassportUtils.
        return builderUserInfo();
    }

    public static String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.sAppContext);
    }


}
