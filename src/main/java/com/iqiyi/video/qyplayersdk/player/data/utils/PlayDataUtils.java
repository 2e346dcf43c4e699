/*
 * Prepares a PlayData request for playback and pulls back fields from other player models.
 * Incoming data can be checked for a usable identifier, pointed at a local downloaded file, merged
 * with a saved playback record, and given a bit rate with matching HDR, br and frame-rate values.
 * Results from a VPlay response or a PlayerInfo can be merged back in the same way. Almost every
 * change builds a new PlayData through PlayData.Builder.copyFrom, so callers must keep the
 * returned object. The exceptions are the VV2 statistics maps, which checkDownloadAndUpdate and
 * updateVPlayRespone2PlayData write in place on the existing PlayerStatistics.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.PlayerException;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayerPolicyBridge;

import org.teldetix.video.mode.PlayData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

import app.playerparams.MovieParamsBuilder;
import app.playerlog.PlayerLogger;
import player.model.PlayParams;

import player.movie.MovieBuilder;

import fileio.IoUtils;
import adsupport.PerfTrace;

/**
 * Holds only static helpers; the private constructor at the end prevents instances.
 */
public final class PlayDataUtils {
   private static final String TAG = "PlayDataUtils";

   /**
    * Sets the key "cpt" to "2" in the extend_info JSON object. Null input is returned as null. If
    * the existing extend_info is not valid JSON, the catch leaves extendJson as the empty object
    * created above, so extend_info is rebuilt as "{}".
    */
   public static PlayData addPreloadCpt(PlayData playData) {
      if (playData != null) {
         JSONObject extendJson = new JSONObject();

         try {
            if (!TextUtils.isEmpty(playData.getExtend_info())) {
               extendJson = new JSONObject(playData.getExtend_info());
            }

            extendJson.put("cpt", "2");
            DebugLog.d("PlayDataUtils", " addPreloadCpt 2 ");
         } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
         }

         // Runs after the try block on both paths, so a new PlayData is returned even when parsing
         // failed.
         playData = (new PlayData.Builder()).copyFrom(playData).extend_info(extendJson.toString()).build();
      }

      return playData;
   }

   /**
    * Returns null when MovieBuilder cannot derive address params from the play data; otherwise the
    * default movie params are built from those params.
    */
   public static MctoPlayerMovieParams builderMovieParamsForPumaClipPlayer(PlayData playData) {
      MctoPlayerMovieParams params = null;
      PlayParams request = MovieBuilder.buildAddressParams(playData);
      if (request != null) {
         params = MovieParamsBuilder.buildMovieParamsDefault(request, true);
      }

      return params;
   }

   /**
    * Looks up a DownloadObject by album and tv id, passing true as the flag only when
    * dlCheckPolicy is 1. With no record, the input is returned unchanged. With a usable record, a
    * new PlayData is built that points at the local file and carries audio, title, HDR, VIP, cid
    * and extend info from the record. Before returning, the record's DOWNLOAD_KEY is passed to
    * updateDownloadObject.
    */
   public static PlayData checkDownloadAndUpdate(PlayData playData) {
      if (playData == null) {
         return null;
      }
      DownloadObject downloadObject = DownloadAdapterHelper.retrieveDownloadDataWithFlag(playData.getAlbumId(), playData.getTvId(), playData.getDlCheckPolicy() == 1);
      if (downloadObject != null) {
         // Any status other than the FINISHED ordinal counts as still downloading.
         boolean isDownloading = downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal();
         boolean isDownloadPlay = downloadObject.isDownloadPlay;
         // Finished downloads always go on; an unfinished one goes on only when it is marked
         // isDownloadPlay, and otherwise falls through to return the input unchanged.
         if (isDownloadPlay || !isDownloading) {
            if (isDownloadPlay && isDownloading) {
               // the requested position lies beyond the downloaded part, so play online
               if (playData.getPlayTime() > downloadObject.videoDuration * 1000L * downloadObject.progress / 100.0F) {
                  return (new PlayData.Builder()).copyFrom(playData).playAddr(null).playAddressType(1).build();
               }
               // A partly downloaded item without this benefit keeps the original request rather
               // than switching to the local file.
               if (!DownloadAdapterHelper.havePlayAsDownloadBenefit(downloadObject)) {
                  return playData;
               }
            }

            String realPlayAddress;
            int realPlayAddresstype;
            // For download way 4, the file is <id>.pfvs in downloadFileDir: if it exists, its
            // absolute path is used with type 7; if not, an empty address is used with type 6.
            if (downloadObject.getDownWay() == 4) {
               File file = new File(downloadObject.downloadFileDir, downloadObject.getId() + ".pfvs");
               if (file.exists()) {
                  realPlayAddress = file.getAbsolutePath();
                  realPlayAddresstype = 7;
               } else {
                  realPlayAddress = "";
                  realPlayAddresstype = 6;
               }
            } else {
               // Every other download way plays the object's play file with address type 6.
               File realPlayFile = downloadObject.getPlayFile();
               realPlayAddress = realPlayFile.getAbsolutePath();
               realPlayAddresstype = 6;
            }

            int audioChannelType;
            int realAudioType;
            // There are three audio cases. A Dubi track that is shown gives audio type 1. A
            // missing kvMap gives 0. Otherwise the kvMap "iqhimero" flag decides whether the
            // channel and type are read from the map. The channel stays 0 in every case except the
            // iqhimero one.
            if (downloadObject.isDubi && downloadObject.showDubi) {
               audioChannelType = 0;
               realAudioType = 1;
            } else if (downloadObject.kvMap == null) {
               audioChannelType = 0;
               realAudioType = 0;
            } else {
               Object toDubiO = downloadObject.kvMap.get("iqhimero");
               Object multiLangO = downloadObject.kvMap.get("soundChannel");
               // When iqhimero is true, the channel comes from "soundChannel" (default 0) and the
               // audio type from "cf" (default 2). For example, soundChannel "3" with no cf gives
               // channel 3 and type 2.
               if (toDubiO != null && (Boolean)toDubiO) {
                  audioChannelType = NumberUtils.toInt(multiLangO, 0);
                  Object audioTypeO = downloadObject.kvMap.get("cf");
                  if (audioTypeO != null) {
                     realAudioType = NumberUtils.toInt(audioTypeO, 2);
                  } else {
                     realAudioType = 2;
                  }

                  PlayerLogger.e("PLAY_SDK", "PlayDataUtils", new Object[]{" checkDownloadAndUpdate. tvid:", playData.getTvId(), "; iqhimero:", toDubiO, "; soundChannel:", multiLangO, "; cfObj:", audioTypeO, "; finalAudioType:", realAudioType});
               } else {
                  audioChannelType = 0;
                  realAudioType = 0;
               }
            }

            // The request's own extend info is kept unless star-slice data is merged in below.
            String realExtendInfo = playData.getExtend_info();
            String starView = "";
            if (downloadObject.supportStar) {
               File starViewFile = new File(downloadObject.getStarSliceFilePath());
               starView = IoUtils.readFile(starViewFile, (String)null);
            }

            String taStar = "";
            // The .astar file next to the download path is read only when the tech switch
            // "download_play_ta_not" is 0 and kvMap has a non-null "taNot" entry.
            if (PlayerPolicyBridge.getMQiyiAndroidTechIntValue("download_play_ta_not") == 0 && downloadObject.kvMap != null && downloadObject.kvMap.get("taNot") != null) {
               File taStarViewFile = new File(downloadObject.getDownloadPath() + ".astar");
               taStar = IoUtils.readFile(taStarViewFile, (String)null);
            }

            // Each non-empty string is parsed as an array. If either string is not a JSON array, the exception
            // is caught and the original extend info is kept.
            if (StringUtils2.isNotEmpty(starView) || StringUtils2.isNotEmpty(taStar)) {
               try {
                  JSONObject starViewJson = new JSONObject();
                  // Unlike addPreloadCpt, this checks only for null, so an empty extend_info
                  // string fails parsing and the catch keeps the original value.
                  if (playData.getExtend_info() != null) {
                     starViewJson = new JSONObject(playData.getExtend_info());
                  }

                  if (StringUtils2.isNotEmpty(starView)) {
                     // Star-view slices go under "svp" and the second file's slices under "asvp",
                     // alongside the existing extend keys.
                     starViewJson.put("svp", new JSONArray(starView));
                  }
                  if (StringUtils2.isNotEmpty(taStar)) {
                     starViewJson.put("asvp", new JSONArray(taStar));
                  }
                  realExtendInfo = starViewJson.toString();
               } catch (JSONException e) {
                  PlayerLogger.i("PLAY_SDK", "PlayDataUtils", new Object[]{"; starViewJson parse err:", starView, "; ", taStar});
               }
            }

            // The tc_firstplay value is written straight into the existing VV2 map rather than
            // into a rebuilt statistics object.
            PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            if (playerStatistics != null && playerStatistics.getVV2Map() != null) {
               if (isDownloading) {
                  if (downloadObject.isDownloadPlay) {
                     playerStatistics.getVV2Map().put("tc_firstplay", "-1");
                  }
               } else if (downloadObject.clicked != 1 && downloadObject.dl_complete_time > 0L) {
                  long currentTime = System.currentTimeMillis();
                  int tSpace = (int)Math.round((double)(currentTime - downloadObject.dl_complete_time) / 3600000.0D);
                  playerStatistics.getVV2Map().put("tc_firstplay", String.valueOf(tSpace));
               }
            }

            PlayData.Builder downloadBuilder = (new PlayData.Builder()).copyFrom(playData).playAddr(realPlayAddress).playAddressType(realPlayAddresstype).audioType(realAudioType).title(downloadObject.text).hdrType(downloadObject.dr).vipVideo(downloadObject.vipVideo).extend_info(realExtendInfo);
            // A zero channel is not set, so the channel copied from the request stays in place.
            if (audioChannelType != 0) {
               downloadBuilder.audioChannelType(audioChannelType);
            }

            // The cid is taken from the download only when it is positive; otherwise the request's
            // cid is kept.
            int cid = downloadObject.cid;
            if (cid > 0) {
               downloadBuilder.cid(cid);
            }

            // In this case the request switches to online type 1 with an empty address, but keeps
            // the downloaded res_type as bit rate and any dr, fr and br values stored in kvMap.
            if (downloadObject.isDownloadPlay && isDownloading && playData.getPlayTime() > downloadObject.videoDuration * downloadObject.progress / 100.0F * 1000.0F) {
               downloadBuilder.playAddr("").playAddressType(1);
               downloadBuilder.bitRate(downloadObject.res_type);
               if (downloadObject.kvMap != null) {
                  if (downloadObject.kvMap.containsKey("dr")) {
                     downloadBuilder.hdrType((Integer)downloadObject.kvMap.get("dr"));
                  }

                  if (downloadObject.kvMap.containsKey("fr")) {
                     downloadBuilder.frameRate((Integer)downloadObject.kvMap.get("fr"));
                  }

                  if (downloadObject.kvMap.containsKey("br")) {
                     downloadBuilder.br((Integer)downloadObject.kvMap.get("br"));
                  }
               }
            }

            PlayData downloadPlayData = downloadBuilder.build();
            PlayerLogger.log("PLAY_SDK", "PlayDataUtils", new Object[]{"; check download end, playerData = " + downloadPlayData});
            DownloadAdapterHelper.updateDownloadObject(downloadObject.DOWNLOAD_KEY);
            return downloadPlayData;
         }
      }
      return playData;
   }

   /**
    * Policy 2 and any value other than 0, 1 or 3 return the source unchanged. Policies 0, 1 and 3
    * fetch the saved record for the source and merge it through updateRC2PlayData. A null source
    * is returned as is.
    */
   public static PlayData checkRcIfRcStrategyNeeded(PlayData source, IPlayerRecordAdapter playerRecordAdapter) {
      if (source == null) {
         PlayerLogger.d("PlayDataUtils", " checkRcIfRcStrategyNeeded source == null!");
         return source;
      } else if (playerRecordAdapter == null) {
         PlayerLogger.d("PlayDataUtils", " checkRcIfRcStrategyNeeded playerRecordAdapter == null!");
         // A null adapter throws only in debug builds; release builds return the source unchanged.
         if (!PlayerLogger.isDebug()) {
            return source;
         } else {
            throw new RuntimeException("IPlayerRecordAdapter is null!");
         }
      } else {
         int strategy = source.getRCCheckPolicy();
         PlayerLogger.d("PlayDataUtils", " checkRcIfRcStrategyNeeded strategy == " + strategy);
         if (strategy == 2) {
            return source;
         } else if (strategy != 1 && strategy != 0 && strategy != 3) {
            return source;
         } else {
            RC rc = playerRecordAdapter.retrievePlayerRecord(source);
            return updateRC2PlayData(source, rc);
         }
      }
   }

   /**
    * Throws for null data or for data with no usable identifier, and returns the same instance
    * otherwise. Every exit ends the PerfTrace section first, so begin and end calls stay paired.
    */
   public static PlayData checkValidity(PlayData data, QYPlayerConfig qyPlayerConfig) throws PlayerException {
      PerfTrace.beginSection("PlayDataUtils.checkValidity");
      if (data == null) {
         PerfTrace.endSection();
         throw new PlayerException("playData == null.");
      } else {
         String albumId = data.getAlbumId();
         String tvId = data.getTvId();
         String preTvid = data.getPreTvid();
         String playAddress = data.getPlayAddr();
         // Here "0" counts as empty for tvId and preTvid but not for albumId. For example, albumId
         // "", tvId "0", preTvid null and playAddr "" throw, while albumId "0" alone passes.
         if (TextUtils.isEmpty(albumId) && (TextUtils.isEmpty(tvId) || TextUtils.equals("0", tvId)) && TextUtils.isEmpty(playAddress) && (TextUtils.isEmpty(preTvid) || TextUtils.equals("0", preTvid))) {
            PerfTrace.endSection();
            throw new PlayerException("albumId, tvId , preTvId and playAddress is all empty.");
         } else {
            PerfTrace.endSection();
            return data;
         }
      }
   }

   /**
    * The h5 URL is sent only for address type 100. ylt becomes "1" when vrsParam contains "ylt="
    * and null otherwise. ugType 1 or 2 sets ug to 1. s2 and s3 come from the first and second
    * card-info fields.
    */
   public static VPlayParam constructVPlayParam(PlayData playData, String needPreview, IPassportAdapter passportAdapter) {
      String h5url = playData.getPlayAddressType() == 100 ? playData.getPlayAddress() : "";
      String vrsParam = playData.getVrsParam();
      boolean ylt = false;
      if (vrsParam != null && vrsParam.contains("ylt=")) {
         ylt = true;
      }

      String previewId = playData.getCloudCinemaPreviewId();
      PlayerLogger.log("PlayDataUtils", new Object[]{" constructVPlayParam cloudCinemaPreviewId = ", previewId});
      VPlayParam.Builder builder = new VPlayParam.Builder();
      if (!TextUtils.isEmpty(previewId)) {
         builder.cldPreviewId(previewId);
      }

      int ugType = playData.getUgType();
      if (ugType == 1 || ugType == 2) {
         builder.ug(1);
      }

      return builder.albumId(playData.getAlbumId()).tvId(playData.getTvId()).preTvId(playData.getPreTvid()).contentType(needPreview).h5Url(h5url).needCommonParam(true).s2(getFromRPagePlayData(playData)).s3(getS3FromCardInfo(playData)).passportAdapter(passportAdapter).adId(playData.getAdid()).plistId(playData.getPlist_id()).ylt(ylt ? "1" : null).build();
   }

   /**
    * seekTo becomes playTime. Address, address type, k_from, extend info, play source and RC
    * policy are copied only when PlayerInfo carries extra info.
    */
   public static PlayData convert(PlayerInfo playerInfo, int seekTo) {
      if (playerInfo == null) {
         return null;
      } else {
         String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
         String tvId = PlayerInfoUtils.getTvId(playerInfo);
         PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
         PlayData.Builder playDataBuilder = (new PlayData.Builder(albumId, tvId)).title(playerInfo.getAlbumInfo().getTitle()).ctype(playerInfo.getAlbumInfo().getCtype()).playerStatistics(playerInfo.getStatistics()).h5Url(playerInfo.getVideoInfo().getWebUrl()).playTime(seekTo).adId(playerInfo.getAdid()).plistId(playerInfo.getAlbumInfo().getPlistId());
         if (playerExtraInfo != null) {
            playDataBuilder.playAddr(playerExtraInfo.getPlayAddress()).playAddressType(playerExtraInfo.getPlayAddressType()).k_from(playerExtraInfo.getkFrom()).extend_info(playerExtraInfo.getExtendInfo()).playSource(playerExtraInfo.getCupidSource()).rcCheckPolicy(playerExtraInfo.getRcCheckPolicy());
         }

         return playDataBuilder.build();
      }
   }

   public static PlayData create(String albumId, String tvId, int ctype) {
      return (new PlayData.Builder()).albumId(albumId).tvId(tvId).ctype(ctype).build();
   }

   /**
    * Builds a one-line summary of the ids, the play address and the source types for exception
    * reports, with -1 for both types when no statistics exist. Null input gives an empty string.
    */
   public static String generatePlayDataExceptionDescription(PlayData playData) {
      if (playData == null) {
         return "";
      } else {
         StringBuilder sb = new StringBuilder(100);
         sb.append("tvId = ");
         sb.append(playData.getTvId());
         sb.append(',');
         sb.append("albumId = ");
         sb.append(playData.getAlbumId());
         sb.append(',');
         sb.append("h5url = ");
         sb.append(playData.getPlayAddress());
         if (playData.getPlayerStatistics() != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            sb.append("fromType = ");
            sb.append(statistics.getFromType());
            sb.append(',');
            sb.append("fromSubType = ");
            sb.append(statistics.getFromSubType());
            sb.append(',');
         } else {
            sb.append("fromType = -1, fromSubType = -1");
         }

         return sb.toString();
      }
   }

   /**
    * Returns the first comma-separated field of the card info, such as "abc" for "abc,def:12". The
    * length check covers text made only of commas, which split turns into an empty array.
    */
   public static String getFromRPagePlayData(PlayData playData) {
      String ccp = "";
      if (playData != null) {
         PlayerStatistics playerStatistics = playData.getPlayerStatistics();
         if (playerStatistics != null) {
            String cardInfo = playerStatistics.getCardInfo();
            if (cardInfo != null) {
               String[] array = cardInfo.split(",");
               if (array.length > 0) {
                  ccp = array[0];
                  return ccp;
               }
            }
         }
      }

      return ccp;
   }

   public static PlayerStatistics getPlayerStatistics(PlayData.QYStatistics qyStatistics) {
      return qyStatistics == null ? null : (new PlayerStatistics.Builder()).fromType(qyStatistics.fromType).fromSubType(qyStatistics.fromSubType).albumExtInfo(qyStatistics.mVVStatistics).build();
   }

   /**
    * Takes the second card-info field and cuts it at its last colon. For example, "abc,def:12"
    * gives "def". A field without a colon, such as "abc,def", gives "", and so does one whose text
    * before the colon is empty.
    */
   private static String getS3FromCardInfo(PlayData playData) {
      String result = "";
      if (playData != null) {
         PlayerStatistics playerStatistics = playData.getPlayerStatistics();
         if (playerStatistics != null) {
            String cardInfo = playerStatistics.getCardInfo();
            if (cardInfo != null) {
               String[] array = cardInfo.split(",");
               if (array.length >= 2 && !TextUtils.isEmpty(array[1])) {
                  String s3 = array[1];
                  int pos = s3.lastIndexOf(":");
                  if (pos == -1) {
                     return result;
                  }

                  s3 = s3.substring(0, pos);
                  if (!TextUtils.isEmpty(s3)) {
                     result = s3;
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Gives the key used to look up a saved code rate: pid when it is non-empty, otherwise albumId.
    * Null input gives "".
    */
   public static String getZqyhRateSaveId(PlayData qyPlayerVideoViewData) {
      if (qyPlayerVideoViewData == null) {
         return "";
      } else {
         return !TextUtils.isEmpty(qyPlayerVideoViewData.getPid()) ? qyPlayerVideoViewData.getPid() : qyPlayerVideoViewData.getAlbumId();
      }
   }

   /**
    * A downloaded video needs a non-empty album or tv id (here "0" counts as present), a non-empty
    * address, and address type 6 or 7.
    */
   public static boolean isDownLoadVideo(PlayData playData) {
      if (playData == null) {
         return false;
      } else if (!TextUtils.isEmpty(playData.getAlbumId()) || !TextUtils.isEmpty(playData.getTvId())) {
         if (playData.getPlayAddress() == null) {
            return false;
         } else {
            String file = playData.getPlayAddress();
            int type = playData.getPlayAddressType();
            return !TextUtils.isEmpty(file) && (type == 6 || type == 7);
         }
      } else {
         return false;
      }
   }

   /**
    * A local video needs both ids to be empty or "0", a non-empty address, and address type 6
    * only.
    */
   public static boolean isLocalVideo(PlayData playData) {
      if (playData == null) {
         return false;
      } else {
         String albumId = playData.getAlbumId();
         String tvId = playData.getTvId();
         String file;
         if ((TextUtils.isEmpty(albumId) || TextUtils.equals(albumId, "0")) && (TextUtils.isEmpty(tvId) || TextUtils.equals(tvId, "0"))) {
            if (playData.getPlayAddress() == null) {
               return false;
            } else {
               file = playData.getPlayAddress();
               int type = playData.getPlayAddressType();
               return !TextUtils.isEmpty(file) && type == 6;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Null returns false, so null counts as neither online, local nor downloaded.
    */
   public static boolean isOnlineVideo(PlayData data) {
      if (data == null) {
         return false;
      } else {
         return !isLocalVideo(data) && !isDownLoadVideo(data);
      }
   }

   /**
    * Only ugType 1 counts here, although constructVPlayParam also sends ug for type 2.
    */
   public static boolean isUg(PlayData playData) {
      return playData != null && playData.getUgType() == 1;
   }

   /**
    * Applies the 512 preset: HDR type 101, br 300, and 60 fps when the policy bridge reports
    * high-fps support, otherwise 25.
    */
   private static PlayData update1080PRate(PlayData source) {
      PlayData.Builder builder = (new PlayData.Builder()).copyFrom(source).bitRate(512).hdrType(101).br(300);
      if (PlayerPolicyBridge.isSupportHighFpsPlay()) {
         builder.frameRate(60);
      } else {
         builder.frameRate(25);
      }

      return builder.build();
   }

   /**
    * Applies the 2048 preset: br 100, HDR type 1 and 25 fps.
    */
   private static PlayData update4KRate(PlayData source) {
      PlayData.Builder builder = (new PlayData.Builder()).copyFrom(source).bitRate(2048).br(100).hdrType(1).frameRate(25);
      return builder.build();
   }

   /**
    * A rate already valid on the source is kept; 2048 and 512 get their presets, and 8 and 16 pass
    * through as they are. Any other rate is replaced by the code rate saved for this player type
    * and save id, falling back to 8 when the saved value is not valid. A null source is reported
    * and gives null.
    */
   public static PlayData updatePlayDataRate(PlayData source, int playerType) {
      if (source == null) {
         PlayerExceptionTools.report(0, 0.1F, "1", "");
         return null;
      } else {
         int rate = source.getBitRate();
         if (isValidPlayerRate(rate)) {
            PlayerLogger.e("PLAY_SDK", "PlayDataUtils", new Object[]{"; isValidPlayerRate = " + rate});
            if (rate == 2048) {
               source = update4KRate(source);
            } else if (rate == 512) {
               source = update1080PRate(source);
            }

            if (source.getHdrType() != -1) {
               Map<String, Object> extraMap = source.getExtraMap();
               if (extraMap != null && "commercial".equals(extraMap.get("commercial"))) {
                  // Commercial content drops any HDR type back to -1, including the values set by
                  // the presets.
                  source = (new PlayData.Builder()).copyFrom(source).hdrType(-1).build();
               }
            }

            return source;
         } else {
            int codeRate = QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), playerType, getZqyhRateSaveId(source));
            PlayerLogger.e("PLAY_SDK", "PlayDataUtils", new Object[]{"; getSavedCodeRate = " + codeRate});
            if (!isValidPlayerRate(codeRate)) {
               codeRate = 8;
            }

            PlayData result;
            if (codeRate == 2048) {
               result = update4KRate(source);
            } else if (codeRate == 512) {
               result = update1080PRate(source);
            } else if (codeRate == -2) {
               result = update4KRate(source);
            } else if (codeRate == -4) {
               result = update1080PRate(source);
            } else {
               // Example: a saved value of 0 is invalid, so it becomes 8, giving bitRate 8, HDR
               // -1, br 100 and 25 fps.
               result = (new PlayData.Builder()).copyFrom(source).bitRate(codeRate).hdrType(-1).br(100).frameRate(25).build();
            }

            // With checkRcFirst 0 and a positive start time, the policy is set to 2, which
            // checkRcIfRcStrategyNeeded returns unchanged, so the given start time is not replaced
            // by a saved record. This runs only on the saved-rate path.
            int checkRcFirst = source.getCheckRcFirst();
            long playtime = source.getPlayTime();
            if (checkRcFirst == 0 && playtime > 0L) {
               result = (new PlayData.Builder()).copyFrom(result).rcCheckPolicy(2).build();
            }

            if (result.getHdrType() != -1) {
               Map<String, Object> extraMap = source.getExtraMap();
               if (extraMap != null && "commercial".equals(extraMap.get("commercial"))) {
                  return (new PlayData.Builder()).copyFrom(result).hdrType(-1).build();
               }
            }

            return result;
         }
      }
   }

   /**
    * Replaces the album id, tv id, ctype and statistics with those from PlayerInfo; a null
    * PlayerInfo returns the source unchanged.
    */
   public static PlayData updatePlayerInfo2PlayData(PlayerInfo playerInfo, PlayData source) {
      if (playerInfo == null) {
         return source;
      } else {
         PlayData.Builder builder = (new PlayData.Builder()).copyFrom(source).albumId(playerInfo.getAlbumInfo().getId()).tvId(playerInfo.getVideoInfo().getId()).ctype(playerInfo.getAlbumInfo().getCtype()).playerStatistics(playerInfo.getStatistics());
         return builder.build();
      }
   }

   /**
    * Overlays a saved record. The tv id is always replaced, but the album id only when the source
    * has a non-empty sourceId. The statistics get the record's category id, and stay null if the
    * source had none. An unparseable ctype string becomes -1. A non-positive audioLang keeps the
    * source's value. The interactive flag needs both the enabled flag and interactType "1".
    */
   public static PlayData updateRC2PlayData(PlayData source, RC rc) {
      if (rc == null) {
         PlayerLogger.d("PlayDataUtils", " updateRC2PlayData rc ==null");
         return source;
      } else {
         PlayerStatistics playerStatistics = source.getPlayerStatistics();
         PlayerStatistics statistics = null;
         if (playerStatistics != null) {
            statistics = (new PlayerStatistics.Builder()).copyFrom(playerStatistics).categoryId(NumberUtils.toInt(rc.categoryId, 0)).build();
         }

         int ctype = source.getCtype();
         if (!TextUtils.isEmpty(rc.ctype)) {
            ctype = StringUtils2.toInt(rc.ctype, -1);
         }

         PlayData.Builder builder = (new PlayData.Builder()).copyFrom(source);
         if (!TextUtils.isEmpty(source.getSourceId())) {
            builder.albumId(rc.albumId);
         }

         builder = builder.tvId(rc.tvId);
         int audioLang = rc.audioLang;
         if (audioLang <= 0) {
            audioLang = source.getAudioLang();
         }

         // The record stores play time in seconds, which is turned into milliseconds here; for
         // example, 95 becomes 95000.
         builder.audioLang(audioLang).isInteractVideo(rc.isEnabledInteraction && TextUtils.equals("1", rc.interactType)).ctype(ctype).videoOrder(rc.videoOrder).playerStatistics(statistics).playTime((int)(rc.videoPlayTime * 1000L)).build();
         PlayData playData = builder.build();
         PlayerLogger.d("PlayDataUtils", " updateRC2PlayData rc.isEnabledInteraction = " + rc.isEnabledInteraction + ", rc.interactType = " + rc.interactType);
         if (PlayerLogger.isDebug()) {
            PlayerLogger.e("PLAY_SDK", "PlayDataUtils", new Object[]{"retrieve saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId});
         }

         return playData;
      }
   }

   /**
    * An empty video id in the response falls back to the source tv id. For ugType 1, s2 is set to
    * "lq_ugRecFirst" when the response names a different video and to "lq_ugFirst" when it names
    * the same one. ugType is then reset to 0, so the tag is written only for that first response.
    */
   public static PlayData updateVPlayRespone2PlayData(VPlayResponse vPlayResponse, PlayData source) {
      if (vPlayResponse == null) {
         return source;
      } else {
         String vid = vPlayResponse.getPlayerVideoInfo().getId();
         if (TextUtils.isEmpty(vid)) {
            vid = source.getTvId();
         }

         if (source.getUgType() == 1) {
            PlayerStatistics playerStatistics = source.getPlayerStatistics();
            HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
            HashMap<String, String> vv2BizMap = playerStatistics.getVV2BizNewMap();
            if (!vid.equals(source.getTvId())) {
               vv2Map.put("s2", "lq_ugRecFirst");
               vv2BizMap.put("s2", "lq_ugRecFirst");
            } else {
               vv2Map.put("s2", "lq_ugFirst");
               vv2BizMap.put("s2", "lq_ugFirst");
            }

            PlayerStatistics ugStatistics = (new PlayerStatistics.Builder()).copyFrom(playerStatistics).vv2Map(vv2Map).vv2BizNewMap(vv2BizMap).build();
            return (new PlayData.Builder()).copyFrom(source).albumId(vPlayResponse.getPlayerAlbumInfo().getId()).tvId(vid).ctype(vPlayResponse.getPlayerAlbumInfo().getCtype()).ugType(0).playerStatistics(ugStatistics).build();
         } else {
            return (new PlayData.Builder()).copyFrom(source).albumId(vPlayResponse.getPlayerAlbumInfo().getId()).tvId(vid).ctype(vPlayResponse.getPlayerAlbumInfo().getCtype()).build();
         }
      }
   }

   /**
    * The tv id is taken from the response only when it has video info. The h5 URL and play address
    * are cleared only when video info exists and the album id is non-empty and not the literal
    * text "null".
    */
   public static PlayData updateVPlayRespone2PlayDataWithoutH5(VPlayResponse vPlayResponse, PlayData source) {
      if (vPlayResponse == null) {
         return source;
      } else {
         PlayData.Builder builder = (new PlayData.Builder()).copyFrom(source).albumId(vPlayResponse.getPlayerAlbumInfo().getId()).ctype(vPlayResponse.getPlayerAlbumInfo().getCtype());
         if (vPlayResponse.getPlayerVideoInfo() != null) {
            builder.tvId(vPlayResponse.getPlayerVideoInfo().getId());
         }
         if (vPlayResponse.getPlayerVideoInfo() != null && !TextUtils.isEmpty(vPlayResponse.getPlayerAlbumInfo().getId()) && !"null".equalsIgnoreCase(vPlayResponse.getPlayerAlbumInfo().getId())) {
            builder.h5Url("").playAddr("");
         }

         return builder.build();
      }
   }

   /**
    * Only 8, 16, 512 and 2048 are accepted; updatePlayDataRate replaces every other value.
    */
   private static boolean isValidPlayerRate(int rate) {
      return rate == 8 || rate == 16 || rate == 512 || rate == 2048;
   }

   private PlayDataUtils() {
   }
}
