/*
 * Builds the parameter objects handed to the Mcto player core from the app's play state.
 * buildMovieParams fills ids, start time and file name, merges defaults into the extend_info JSON,
 * picks the bitrate and subtitle setting, and assembles vrs_param from k_from, dfp, hdcp and a
 * k_ft5 bit mask built with setBit and clearBit. buildDecodeResult turns a PlaybackRequest into
 * decoder options, optionally appending a decoder entry from the request token. buildUserInfo
 * reads login state, and isSameUser compares two results of it.
 */
package app.playerparams;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.util.VersionUtil;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.StringUtils2;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayerPolicyBridge;
import app.playerlog.PlayerLogger;

import adstats.AdStatistics;
import passport.VipStatus;

import org.teldetix.video.mode.BitRateConstants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

import player.model.PlayParams;
import player.model.PlaybackRequest;
import player.model.PlayerOptions;
import player.rate.PlayRateJudge;

public class MovieParamsBuilder {

	public static MctoPlayerMovieParams buildMovieParams(PlayParams playParams, QYPlayerControlConfig controlConfig,
			boolean hasSubtitle) {

		MctoPlayerMovieParams movieParams = new MctoPlayerMovieParams();
		movieParams.type = playParams.getType();
		movieParams.is_video_offline  = playParams.isVideoOffline();
		if (movieParams.is_video_offline) {
			// is_charge is written only for offline video; online video leaves the field at
			// whatever MctoPlayerMovieParams starts with.
			movieParams.is_charge = playParams.isNeedQsvAuth();
		}

		// Play mode 2 puts the id into vid and blanks tvid. Modes 1 and 8 put it into tvid and
		// blank vid. Any other mode leaves both fields untouched.
		switch (playParams.getPlayMode()) {

			case 2:
				movieParams.vid = playParams.getTvId();
				movieParams.tvid = "";
				break;
			case 1:
				movieParams.tvid = playParams.getTvId();
				movieParams.vid = "";
				break;
			case 8:
				movieParams.tvid = playParams.getTvId();
				movieParams.vid = "";
				break;
			default:
				break;
		}
		movieParams.start_time = playParams.getStartTime();
		movieParams.filename = playParams.getAddress();
		movieParams.cupid_vvid = String.valueOf(playParams.getCupidVvid());

		// Existing platform_code, business_user and support_high_fr keys in the caller's JSON are
		// kept, and only missing ones are filled. If getExtendInfo is not valid JSON, the
		// JSONException skips the whole block, so extend_info is never set, offline DRM params
		// included.
		try {

			JSONObject extendJson;
			if (playParams.getExtendInfo() != null) {
				extendJson = new JSONObject(playParams.getExtendInfo());
			} else {
				extendJson = new JSONObject();
			}

			if (!extendJson.has("platform_code")) {
				extendJson.put("platform_code", QyContextUtils.getPlatformCode(QyContext.getAppContext()));
			}

			if (!extendJson.has("business_user")) {
				extendJson.put("business_user", "mobile_android_player");
			}

			if (!extendJson.has("support_high_fr")) {
				extendJson.put("support_high_fr", PlayerPolicyBridge.getSupportHighFramePolicy());
			}

			// FAST_live is written only when fast mode is exactly 1, so its stored value is always
			// 1.
			if (playParams.getFastMode() == 1) {
				extendJson.put("FAST_live", playParams.getFastMode());
			}

			if (playParams.isLoopPlay()) {
				try {
					JSONObject object = new JSONObject();
					object.put("short_video_loop","1");
					// p2p_params is stored as a string holding JSON, {"short_video_loop":"1"}, not
					// as a nested object.
					extendJson.put("p2p_params",object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (movieParams.is_video_offline) {
				String drMCert = DownloadAdapterHelper.getDrmV5Cert();
				extendJson.put("drmq_params", drMCert);

				// Logs only whether the certificate is empty, never its value.
				PlayerLogger.debugArgs("PLAY_SDK_CORE", " builderMovieParams. is_video_offline. drmV5Cert empty?", StringUtils2.isEmpty(drMCert));
			}

			movieParams.extend_info = extendJson.toString();
		} catch (JSONException e) {
			if (PlayerLogger.isDebugBuild()) {
				e.printStackTrace();
			}
		}

		int v_ctrl_codec_rate = playParams.getBitStream();
		// A bit stream of 0 or below falls back to 200. Otherwise the value is looked up in the
		// conversion map.
		int bitrate = v_ctrl_codec_rate <= 0 ? 200
				: BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(v_ctrl_codec_rate);
		MctoPlayerMovieSetting movSetting = new MctoPlayerMovieSetting();

		movSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage(playParams.getFrameRate(), playParams.getAudioType(),
				playParams.getSampleRate(), "");

		String extendinfo = "";
		try {
			JSONObject json = new JSONObject();
			json.put("bitrate_level", playParams.getMaxResolution());
			extendinfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		movSetting.bitstream = new MctoPlayerVideostream(bitrate, playParams.getStartOffset(), extendinfo);
		// Subtitle choice: when hasSubtitle is true the setting is "". Otherwise, subtitle
		// strategy 2 from the config gives the all -1 setting, and a null config or any other
		// strategy gives defaultLangSetting.
		if (hasSubtitle) {
			movieParams.subtitle_lang_setting = "";
		} else {
			if (controlConfig != null && controlConfig.getSubtitleStrategy() == 2) {
				movieParams.subtitle_lang_setting = disabledLangSetting();
			} else {
				movieParams.subtitle_lang_setting = defaultLangSetting();
			}
		}

		movieParams.player_movie_setting = movSetting;

		// This assignment takes effect after movSetting is attached because movieParams holds the
		// same object reference, and it replaces the frame_rate that the MctoPlayerVideostream
		// constructor set.
		movSetting.bitstream.frame_rate = playParams.getBufferSeconds();
		if (playParams.getAudioType() == 1) {
			AdStatistics.onSpecialAudioTrack();
		}
		String vrsParam = playParams.getExtraParams();

		String hdcp = playParams.getVrsParam();

		if (!TextUtils.isEmpty(vrsParam)) {
			// For example, vrs param "a=1" and extra params "x" give "a=1&k_from=x". A null vrs
			// param with "x" gives "k_from=x".
			hdcp = (TextUtils.isEmpty(hdcp) ? "" : hdcp + "&") + "k_from=" + vrsParam;
		}
		// Outside restricted mode, dfp is appended unless it is already the first key or appears
		// as "&dfp=". For example, "a=1&k_from=x" becomes "a=1&k_from=x&dfp=" plus the dfp value,
		// and a null string becomes just "dfp=" plus the value.
		if (!LanguageMode.isRestrictedMode()) {
			boolean haveDfpParam = true;
			if (hdcp != null) {
				haveDfpParam =!(hdcp.startsWith("dfp=") || hdcp.contains("&dfp="));
				if (haveDfpParam) {
					hdcp = hdcp.endsWith("&") ? hdcp : hdcp + "&" ;
				}
			} else {
				hdcp = "";
			}

			if (haveDfpParam) {
				hdcp = hdcp + "dfp=" + CommonParameterHelper.getDfp();
			}
		}

		// Adds a trailing & before hdcp= unless the string is empty. In restricted mode with no
		// vrs or extra params, this leaves "" and the result is just "hdcp=" plus the version.
		hdcp = TextUtils.isEmpty(hdcp) ? "" : hdcp.endsWith("&") ? hdcp : hdcp + "&";

		hdcp += "hdcp=" + VersionUtil.getVersion();

        // setBit and clearBit take 1-based positions, and 0x9 already has positions 1 and 4 set.
        // Trace for the non-sensitive case: setting 6 gives 41, clearing 5 leaves 41, setting 16
        // gives 32809, and setting 27 gives 67141673. Position 24 adds 8388608 in mini mode, and
        // 28 adds 134217728 when that policy is on.
        long sGLSoftMap = 0x9;

		if (PlayRateJudge.isSensitive()) {
			sGLSoftMap = clearBit(sGLSoftMap, 6);
		} else {
			sGLSoftMap = setBit(sGLSoftMap, 6);
		}

		sGLSoftMap   = clearBit(sGLSoftMap, 5);

		sGLSoftMap   = setBit(sGLSoftMap, 16);

		if(CommonParameterHelper.isMiniMode()) {
			PlayerLogger.debug("PLAY_SDK_CORE", " isMiniMode.");
			sGLSoftMap   = setBit(sGLSoftMap, 24);
		}

        sGLSoftMap = setBit(sGLSoftMap, 27);
		PlayerLogger.debug("PLAY_SDK_CORE", " open ft5_rate_trail");

		if(PlayerPolicyBridge.isOpenCloudCinemaNoTrail()) {
			sGLSoftMap = setBit(sGLSoftMap, 28);
			PlayerLogger.debug("PLAY_SDK_CORE", " open ft5_cloud_cinema_no_trail ");
		}

		// type 5 starts over from a fresh flag set instead of the flags built above
		if (playParams.getType() == 5) {
			// This discards every bit set above and starts from 65, which is positions 1 and 7.
			sGLSoftMap   = setBit(1L, 7);
		}

		// For the non-mini, non-cloud trace above this gives 2214625321. For type 5 it gives
		// 2147483713. Player type 1 then adds 17179869184 for position 35.
		sGLSoftMap = setBit(sGLSoftMap, 32);

		if ((controlConfig != null) && (controlConfig.getPlayerType() == 1)) {
			sGLSoftMap = setBit(sGLSoftMap, 35);
		}
		// hdcp always ends with "hdcp=" plus the version here, so k_ft5 is joined to it with an
		// added &.
		movieParams.vrs_param = hdcp + "&k_ft5=" + sGLSoftMap;

		// Logged through errorArgs under a PLAY_SDK category, so it follows the SDK route. When
		// buffered or sent to logcat, each argument piece is cut to 200 characters.
		PlayerLogger.errorArgs("PLAY_SDK_CORE", " builderMovieParams MctoPlayerMovieParams: tvid=", movieParams.tvid,
				"; vid=" + movieParams.vid,
				"; filename=" + movieParams.filename,
				"; start_time= " + movieParams.start_time,
				"; type= " + movieParams.type,
				"; is_video_offline= " + movieParams.is_video_offline,
				"; is_charge= " + movieParams.is_charge,
				"; vrs_param="+ movieParams.vrs_param, 
				"; extend_info="+ movieParams.extend_info,
				"; bitstream="+ (movieParams.player_movie_setting !=null ? movieParams.player_movie_setting.bitstream: "null"),
				"; vrs_vd_data"+ movieParams.vrs_vd_data);

		return movieParams;
	}
	
	/**
	 * With a null config, the subtitle strategy 2 check and the player-type position 35 are both
	 * skipped.
	 */
	public static MctoPlayerMovieParams buildMovieParamsDefault(PlayParams  playParams,boolean  hasSubtitle) {
		
		return buildMovieParams(playParams,null,hasSubtitle);
	}
	
	
	public static PlayerOptions buildDecodeResult(PlaybackRequest playParam) {
		PlayerOptions decodeResult = new PlayerOptions();
		decodeResult.skip_titles =
		        playParam.isSecure() ? true : false;
		decodeResult.skip_trailer =
		        playParam.isCacheEnabled() ? true : false;
		decodeResult.subtitle_render = playParam.getPriority();
		decodeResult.extend_info = playParam.getUrl();
		decodeResult.decodeMode = playParam.getTimeout();
		
		// Forced soft codec or a positive decodeMode selects the decoder for type 0 with track 0.
		// Mode -1 takes the default decoder with track -1. Any other mode selects its own decoder
		// and track.
		if (PlayerPolicyBridge.isForceUseSoftCodec() || decodeResult.decodeMode > 0) {
			PlayerLogger.debugArgs("PLAY_SDK_CORE", " user set software decode or blindness type: " , decodeResult.decodeMode);
			decodeResult.decoder_type =  PridaViaManager.getInstance().getCodecConfig().getDecoderType(0);
			decodeResult.selectedTrack = 0;
		}  else {
			int ty = playParam.getMode();
			if (ty == -1) {
				decodeResult.decoder_type = PridaViaManager.getInstance().getCodecConfig().getDefaultDecoderType();
				decodeResult.selectedTrack = -1;
			} else {
				decodeResult.decoder_type = PridaViaManager.getInstance().getCodecConfig().getDecoderType(ty);
				decodeResult.selectedTrack = ty;
			}
		}
 
		String lastDecode = playParam.getToken();

		// The token is parsed as a JSON object and appended to the "video_decoder" array of
		// decoder_type. selectedTrack becomes that object's "decoder_type", or 0 if the key is
		// missing. If the array is absent, nothing changes. A parse error keeps the values chosen
		// above, with the exception printed only in debug builds.
		if (!TextUtils.isEmpty(lastDecode) && !TextUtils.isEmpty(decodeResult.decoder_type)) {
			try {
				JSONObject jsonDecode = new JSONObject(decodeResult.decoder_type);
				JSONArray JsonArray;
				JsonArray = jsonDecode.optJSONArray("video_decoder");
				if (JsonArray != null) {
					JSONObject json = new JSONObject(lastDecode);
					JsonArray.put(json);
					jsonDecode.put("video_decoder", JsonArray);
					decodeResult.decoder_type = jsonDecode.toString();
					decodeResult.selectedTrack = json.optInt("decoder_type");
				}
			} catch (JSONException e) {
				if (PlayerLogger.isDebugBuild())
					e.printStackTrace();
			}
		}
		return decodeResult;
	}
	
	@Deprecated
	public static  MctoPlayerUserInfo buildUserInfoLegacy(IPassportAdapter passportAdapter) {
	    // The adapter is ignored.
		return buildUserInfo();
	}

	/**
	 * When logged out, the info is returned with no passport or user type fields set.
	 */
	public static MctoPlayerUserInfo buildUserInfo() {
		boolean isLogin = VipStatus.isLogin();

		MctoPlayerUserInfo userInfo = new MctoPlayerUserInfo();

		if (isLogin) {
			userInfo.passport_id = VipStatus.getUserId();
			userInfo.passport_cookie = VipStatus.getCookie();
			String channelUserType = VipStatus.getUserTypes();

			// Each comma-separated piece becomes an int through StringUtils2.toInt with default
			// argument 0. For example, "1,2" gives {"user_type":[1,2]}.
			if (!TextUtils.isEmpty(channelUserType)) {
				JSONArray channelUserTypeArray = new JSONArray();
				String channelUserTypeStrs[] = channelUserType.split(",");
				for (String channelUserTypeString : channelUserTypeStrs) {
					int channelAgent = StringUtils2.toInt(channelUserTypeString, 0);
					channelUserTypeArray.put(channelAgent);
				}
				JSONObject channelUserObject = new JSONObject();
				try {
					channelUserObject.put("user_type", channelUserTypeArray);
					userInfo.user_type = channelUserObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return userInfo;
	}

	public static String getPlatformCode() {
		return QyContextUtils.getPlatformCode(QyContext.getAppContext());
	}

	private static String disabledLangSetting() {
		return "{\"primary_lang\":-1,\"secondary_lang\":-1,\"description_lang\":-1,\"lyrics_lang\":-1,\"accessible_lang\":-1}";
	}

	public static String defaultLangSetting() {
		return "{\"primary_lang\":0,\"secondary_lang\":0,\"description_lang\":-1,\"lyrics_lang\":0,\"accessible_lang\":0}";
	}

	/**
	 * Returns false if either side is null. TextUtils.equals counts two null fields as equal, so
	 * two logged-out infos match.
	 */
	public static  boolean isSameUser(MctoPlayerUserInfo ori, MctoPlayerUserInfo current) {
		return ori != null && current != null && TextUtils.equals(ori.passport_id, current.passport_id)
				&& TextUtils.equals(ori.passport_cookie, current.passport_cookie)
				&& TextUtils.equals(ori.user_type, current.user_type);
	}

	public static  long clearBit(long src, int pos) {
		// The shift takes pos - 1 because subtraction binds tighter than <<. Example: clearBit(41,
		// 6) removes 32 and gives 9.
		return src &= ~(1L << pos - 1);
	}

	public static  long  setBit(long  sl,  int  pos) {
		// Example: setBit(1, 7) gives 1 | 64 = 65. Positions run from 1 to 64, and a position
		// already set leaves the value unchanged.
		return sl |= 1L << (pos - 1);
	}
}
