/*
 * Builds the PlayParams handed to the player core for a play request. buildParamsFromInfo makes
 * online tvId parameters from a PlayerInfo. buildAddressParams makes offline parameters for a
 * type-4 play address. buildPlayerMovie combines PlayData, PlayerInfo, the UTM medium and the
 * control config. To do so it uses resolvePlayType for the play type, shouldUseAutoRate for the
 * adaptive-bit-rate flag, and addSpldcdParams to add a cold-start flag to the extend-info JSON.
 * Every builder generates a sigt token with SgtiGenerator, except when buildPlayerMovie receives a
 * non-empty one.
 */
package player.movie;

import android.text.TextUtils;

import app.playerlog.PlayerLogger;
import app.player.bridge.PlayerPolicyBridge;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.SgtiGenerator;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import appconfig.AppConfigManager;

import adsupport.PerfTrace;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import player.model.PlayParams;

public class MovieBuilder {

   // 冷启动播放且延迟加载未成功时, 拼接 spldcd 参数
   private static String addSpldcdParams(String extendInfo) {
      boolean coldStartPlay = AppConfigManager.getInstance().isColdStartPlay();
      boolean lazyLoadCupidOnColdStartPlay = PridaViaManager.getInstance().isLazyLoadCupidOnColdStartPlay();
      boolean lazyLoadCupidSuccess = PridaViaManager.getInstance().isLazyLoadCupidSuccess();

      PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
              "PLAY_SDK_LOADLIB_COLD_START_PLAY", " addSpldcdParams coldStartPlay = ", coldStartPlay,
              " lazyLoadCupidOnColdStartPlay = ", lazyLoadCupidOnColdStartPlay,
              " lazyLoadCupidSuccess = ", lazyLoadCupidSuccess);
      if (coldStartPlay
              && lazyLoadCupidOnColdStartPlay
              && !lazyLoadCupidSuccess) {
         try {
            JSONObject extendJsonObject;

            if (TextUtils.isEmpty(extendInfo)) {
               extendJsonObject = new JSONObject();
            } else {
               extendJsonObject = new JSONObject(extendInfo);
            }

            extendJsonObject.put("spldcd", 1);
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
                    "PLAY_SDK_LOADLIB_COLD_START_PLAY", " addSpldcdParams SPLDCD 1 ");
            return extendJsonObject.toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return extendInfo;
   }

   /**
    * Returns null for null info; otherwise the parameters ask for online play (mode 1, type 1) of
    * the info's tvId at the given bitstream.
    */
   public static PlayParams buildParamsFromInfo(PlayerInfo tempPlayerInfo, int bitstream) {
      if (tempPlayerInfo == null) {
         return null;
      }

      PlayParams.PlayParamsBuilder paramBuilder = new PlayParams.PlayParamsBuilder(0);
      paramBuilder = paramBuilder
              .setPlayMode(1)
              .setVideoOffline(false)
              .setTvId(PlayerInfoUtils.getTvId(tempPlayerInfo))
              .setType(1)
              .setBitStream(bitstream)
              .setSigt(SgtiGenerator.buildSgtiToken());
      return paramBuilder.build();
   }

   /**
    * A null PlayData yields null, as do all address types other than 4.
    */
   public static PlayParams buildAddressParams(PlayData data) {
      if (data == null) {
         return null;
      }
      PlayParams.PlayParamsBuilder paramBuilder = new PlayParams.PlayParamsBuilder(0);
      // Only address type 4 with a non-empty address produces params; everything else returns
      // null.
      if (data.getPlayAddressType() == 4) {
         String address = data.getPlayAddress();
         if(StringUtils2.isEmpty(address)){
            return null;
         }
         paramBuilder = paramBuilder.setSigt(SgtiGenerator.buildSgtiToken())
                 .setVideoOffline(true)
                 .setType(4)
                 .setPlayMode(8)
                 .setAddress(address);
         return paramBuilder.build();
      }
      return null;
   }

   /**
    * 根据参数和控制参数获取播放参数
    */
   public static PlayParams buildPlayerMovie(String sigt, int type,
                                                    PlayData playData, PlayerInfo playerInfo, String utmMedium, QYPlayerControlConfig controlConfig) {
      // playData is used without a null check and must be non-null, while playerInfo and
      // controlConfig may be null. Each begin of the performance trace section is paired with the
      // end just before the return.
      PerfTrace.beginSection("QYPlayerMovieUtils.bulidPlayerMovie");
      PlayParams.PlayParamsBuilder paramBuilder = new PlayParams.PlayParamsBuilder(type);
      paramBuilder.setBufferSeconds(playData.getFrameRate());

      boolean supportNormal = PlayerInfoUtils.isOnlineVideo(playerInfo, playData);
      int playType = resolvePlayType(playerInfo);

      // Play type 5 arises only when the info has no address and its ctype is 3; it takes the tvId
      // from the PlayerInfo with mode 2. Every other case uses the PlayData tvId with mode 1.
      if (playerInfo != null) {
         String tvId = PlayerInfoUtils.getTvId(playerInfo);
         if (playType == 5) {
            paramBuilder.setPlayMode(2);
            paramBuilder.setTvId(tvId);
         } else {
            paramBuilder.setTvId(playData.getTvId());
            paramBuilder.setPlayMode(1);
         }
      } else {
         paramBuilder.setTvId(playData.getTvId());
         paramBuilder.setPlayMode(1);
      }
      // Later settings override earlier ones: offline video forces mode 8, and an assignTvidOrVid
      // other than -1 replaces whatever mode was chosen, so an offline item with value 2 ends in
      // mode 2.
      if (!supportNormal) {
         paramBuilder.setPlayMode(8);
      }
      if (playData.getAssignTvidOrVid() != -1) {
         paramBuilder.setPlayMode(playData.getAssignTvidOrVid());
      }
      // Address type 100 always clears the address. Any other type passes the play address
      // through, even when it is null.
      if (playData.getPlayAddressType() == 100) {
         paramBuilder.setAddress("");
      } else {
         paramBuilder.setAddress(playData.getPlayAddress());

      }


      // Offline items need QSV auth only when vipVideo is non-zero. Their audio type 0 becomes 2,
      // while online items keep the PlayData audio type as is.
      paramBuilder
              .setVideoOffline(!supportNormal)
              .setNeedQsvAuth(!supportNormal && playData.getVipVideo() != 0)
              .setType(playType)
              .setStartOffset(playData.getHdrType())
              .setMaxResolution(playData.getBr())
              .setStartTime(playData.getPlayTime())
              .setBitStream(playData.getBitRate())
              .setSigt(TextUtils.isEmpty(sigt) ? SgtiGenerator.buildSgtiToken() : sigt)
              .setAudioType(supportNormal ? playData.getAudioType() : playData.getAudioType() == 0 ? 2 : playData.getAudioType())
              .setSampleRate(playData.getAudioChannelType())
              .setFrameRate(playData.getAudioLang())
              .setPriority(playData.getSubtitleLang())
              .setFastMode(playData.getFastMode())
              .setAutoSkipTitle(controlConfig != null && controlConfig.isAutoSkipTitle())
              .setAutoSkipTail(controlConfig != null && controlConfig.isAutoSkipTrailer())
              .setLoopPlay(controlConfig != null && controlConfig.getLoopPlay())
              .setExtraHeaders(playData.getCmdBeforePrepareMovie());

      // Example: su "a", app language "b", dr "c" and np "d" give "su=a&applang=b&dr=c&np=d". The
      // PlayData vrs string and the from_type pair are appended after it, and a non-empty
      // utmMedium is put in front, joined with "&".
      String vrsParam = "su=" + playData.getSu()
              + "&applang=" + playData.getAppLang()
              + "&dr=" + playData.getHdrType()
              + "&np=" + PlayerPolicyBridge.getVrsNpParams();
      if (!TextUtils.isEmpty(playData.getVrsParam())) {
         vrsParam += "&" + playData.getVrsParam();
      }
      if (playData.getPlayerStatistics() != null) {
         vrsParam += "&from_type=" + playData.getPlayerStatistics().getFromType()
                 + "&from_sub_type=" + playData.getPlayerStatistics().getFromSubType();
      }
      if (!TextUtils.isEmpty(utmMedium)) {
         paramBuilder.setVrsParam(utmMedium + "&" + vrsParam);
      } else {
         paramBuilder.setVrsParam(vrsParam);
      }
      String k_from = playData.getK_from();
      if (!TextUtils.isEmpty(k_from)) {
         paramBuilder.setKFrom(k_from);
      }

      // With a control config, the stored extend info is parsed and the audio-only and bubble
      // flags are added. If the stored string is not valid JSON, extendJsonObject stays null and
      // no extend info is set.
      String extendInfo = playData.getExtend_info();
      if (controlConfig != null) {
         JSONObject extendJsonObject = null;
         try {
            if (TextUtils.isEmpty(extendInfo)) {
               extendJsonObject = new JSONObject();
            } else {
               extendJsonObject = new JSONObject(extendInfo);
            }
            extendJsonObject.put("only_play_audio", controlConfig.getOnlyPlayAudio());
            extendJsonObject.put("support_qibubble", controlConfig.getSupportBubble());
            extendJsonObject.put("support_pre_qibubble", controlConfig.getSupportPreBubble());

            // abs_st and play_page are written only when the ctype is not 3. abs_st is 1 when auto
            // rate applies and -1 otherwise.
            if (playData.getCtype() != 3) {
               int playType2 = controlConfig.getPlayerType();
               boolean enableAbrMode = shouldUseAutoRate(playData, playType2);
               extendJsonObject.put("abs_st", enableAbrMode ? 1 : -1);
               extendJsonObject.put("play_page", playType2);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
         if (extendJsonObject != null) {
            // 拼接完再加入 spldcd 参数
            paramBuilder.setExtendInfo(addSpldcdParams(extendJsonObject.toString()));
         }
      } else {
         // Without a control config, the raw extend info goes through addSpldcdParams unchanged
         // apart from the possible spldcd flag.
         paramBuilder.setExtendInfo(addSpldcdParams(playData.getExtend_info()));
      }
      PerfTrace.endSection();
      return paramBuilder.build();
   }

   /**
    * With no address, the type is 1, or 5 when the ctype is 3. With an address, type 100 maps to
    * 1, a positive type is used as is (address type 4 gives 4), and zero or negative gives 1.
    */
   private static int resolvePlayType(PlayerInfo playerInfo) {
      String playAddress = "";
      int playAddressType = 0;
      if (playerInfo != null && playerInfo.getExtraInfo() != null) {
         PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
         playAddress = extraInfo.getPlayAddress();
         playAddressType = extraInfo.getPlayAddressType();
      }

      int playType;
      if (TextUtils.isEmpty(playAddress)) {
         playType = 1;
         if(PlayerInfoUtils.getCtype(playerInfo) == 3){
            playType = 5;
         }
      } else {
         if (playAddressType == 100) {
            playType = 1;
         } else {
            if (playAddressType > 0) {
               playType = playAddressType;
            } else {
               playType = 1;
            }
         }
      }
      return playType;
   }

   /**
    * A positive "specifyCodeRate" in the extra map turns auto rate off, so "720" gives false. A
    * missing or non-numeric value reads as -1 and falls through to the two stored preferences for
    * this player type; either one being on enables auto rate.
    */
   private static boolean shouldUseAutoRate(PlayData playData, int playerType) {
      boolean enableABS = true;
      if (playData != null && playData.getExtraMap() != null) {
         String specifyCodeRate = (String) playData.getExtraMap().get("specifyCodeRate");
         if (NumberUtils.toInt(specifyCodeRate, -1) > 0) {
            enableABS = false;
         }
      }
      if (enableABS) {
         enableABS = PlayerSPUtility.getAutoRateMode(playerType)
                 || PlayerSPUtility.isSupportOpenAutoRateByDefault(playerType);
      }
      return enableABS;
   }
}
