/*
 * Routes player extension requests carried in a PlayerExBean. doAction runs side-effect commands
 * and getData answers queries, each chosen by the bean's numeric action code. Handlers that need a
 * specific player pass the bean's hashCode to the getInstance lookups of PlayerDataCenter,
 * QYVideoViewHolder, VideoPlayerExtraInfoRepository, CurrentVideoPlayStats and CurrentADPlayStats.
 * The other handlers call process-wide singletons such as DLController, PlayTools and shared
 * preferences. doAction ignores codes it does not list, and getData answers them with null.
 */
package org.velreren.speaker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.videoview.VideoDataHelper;
import org.teldetix.video.utils.PlayerAudioUtils;

import hessian.Qimo;

import java.util.Collections;
import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.QYVideoViewHolder;
import org.teldetix.video.data.repository.VideoPlayerExtraInfo;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.CurrentADPlayStats;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.tools.PlayTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PlayerModuleExtraProcessor {
    private final static String TAG = "PlayerModuleExtraProcessor";

    /**
     * exBean must be non-null because its fields are read before the switch. Some cases use the
     * locals read at the top and others read the same bean fields again; both give the same
     * values.
     */
    public static  void doAction(PlayerExBean exBean) {
        String ext_info = exBean.ext_info;
        int hashCode = exBean.hashCode;
        Bundle bundle = exBean.bundle;
        switch (exBean.getAction()) {
            case 224: {//preload
                preload(exBean.bundle, exBean.aid, exBean.tvid, exBean._cid, exBean.mStatisticsStr);
                break;
            }
            case 514: {
                setHardwareDecodeSwitch(ext_info);
                break;
            }
            case 808: {
                requestAudioFocus();
                break;
            }
            case 809: {
                abandonAudioFocus(exBean.bundle);
                break;
            }
            case 810: {
                jumpToAdActivity(exBean.bundle, exBean.context);
                break;
            }
            case 811: {
                setQimoNull(exBean.hashCode);
                break;
            }
            case 515: {
                deliverUserActionTrafficStatistics(ext_info);
                break;
            }
            case 807: {
                updatePlayDataCenter(bundle, hashCode);
                break;
            }
            case 813: {
                updateVideoAndAlbumInfo(exBean.hashCode);
                break;
            }
            default:
                break;

        }
    }

    /**
     * The answer's type depends on the code: String, Boolean, Integer, Float, Pair or List.
     * Callers must cast according to the code they sent. Code 815 always answers false.
     */
    public static Object getData(PlayerExBean exBean) {
        int hashCode = exBean.hashCode;
        switch (exBean.getAction()) {
            case 516: {
                return getCodecInfoFromSP();
            }
            case 607: {
                return isPridaviaDownloadSuccess();
            }
            case 512: {
                return isSupportHardwareDecode();
            }
            case 513: {
                return getHardwareDecodeSwitch();
            }
            case 511: {
                return getMctoPlayerLog();
            }
            case 801: {
                return getViedoSoruce(exBean.hashCode);
            }
            case 510: {
                return getPlayerCoreInfo();
            }
            case 805: {
                return getEpisodeData(exBean.hashCode);
            }
            case 804: {
                return getStatusWH();
            }
            case 806: {
                return getEmptyBlockList();
            }
            case 812: {
                return getCurrentPlayPosition(exBean.hashCode);
            }
            case 814: {
                return getCurrentBatteryPercent(exBean.hashCode);
            }
            case 821: {
                return getAdPlayStatus(hashCode);
            }

            case 815: {
                return false;
            }
            default:
                return null;
        }
    }


    /**
     * Parsing failures and an empty ext_info still write a value, namely false. Example:
     * {"hardware_decode_switch":true} stores true, while "" or malformed JSON stores false.
     */
    static void setHardwareDecodeSwitch(String ext_info) {
        boolean isHardwareDecode = false;
        if (!TextUtils.isEmpty(ext_info)) {
            try {
                JSONObject jsonObject = new JSONObject(ext_info);
                isHardwareDecode = jsonObject.optBoolean("hardware_decode_switch", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PlayTools.setHardwareDedoceSwitch(isHardwareDecode);
    }

    /**
     * Reads synchronously from the big-string preference file, passing an empty string as the
     * fallback value.
     */
    static String getCodecInfoFromSP() {
        return SPBigStringFileFactory.getInstance(QyContext.sAppContext).getKeySync("codec_info_sp_key", "");
    }

    static String getMctoPlayerLog() {
        return DLController.getInstance().getLog();
    }

    /**
     * Takes album and video ids and the title from a Qimo object in the bundle and rebuilds the
     * current player's album and video info with them. It does nothing when the bundle or the Qimo
     * entry is missing.
     */
    static void updatePlayDataCenter(Bundle bundle, int hashCode) {
        Qimo qimo = null;
        if (bundle != null) {
            // The cast throws ClassCastException if "qimo" holds some other Serializable type.
            qimo = (Qimo) bundle.getSerializable("qimo");
        }
        if (qimo == null) return;
        String aId = qimo.getAlbum_id();
        String tvId = qimo.getTv_id();
        DebugLog.i(TAG, "updatePDCO a: ", aId, " t: ", tvId);
        PlayerInfo playerInfo = PlayerDataCenter.getInstance(hashCode).getPlayerInfo();
        // Without current player info there is nothing to build from, so the update is dropped
        // after a debug log.
        if (playerInfo == null) {
            DebugLog.d(LogUtils.PLAY_TAG, "播放数据异常", " eObj is null !! from updatePlayDataCenterObject");
            return;
        }
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        // Built from the existing video info through copyFrom, then tvId and title are set from
        // the Qimo object.
        PlayerVideoInfo playerVideoInfo = new PlayerVideoInfo.Builder()
                .copyFrom(videoInfo)
                .tvId(tvId)
                .title(qimo.getVideoName())
                .build();

        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerAlbumInfo playerAlbumInfo = new PlayerAlbumInfo.Builder()
                .from(albumInfo)
                .albumId(aId)
                .build();

        // Both rebuilt objects go to the view holder found with the same hashCode used for the
        // data center.
        QYVideoViewHolder.getInstance(hashCode).updateAlbumInfoAndVideoInfo(playerAlbumInfo, playerVideoInfo);
    }


    static void requestAudioFocus() {
        PlayerAudioUtils.requestAudioFocus();
    }

    /**
     * A missing bundle or "abandon" key yields false, since Bundle.getBoolean defaults to false.
     */
    static void abandonAudioFocus(Bundle bundle) {
        boolean isBundleAbandon = false;
        if (bundle != null) {
            isBundleAbandon = bundle.getBoolean("abandon");
        }
        PlayerAudioUtils.abandonAudioFocus(isBundleAbandon);
    }

    /**
     * A null bundle cancels the jump. Missing url or title entries become empty strings before the
     * web view container opens with the given context.
     */
    static void jumpToAdActivity(Bundle bundle, Context context) {
        if (bundle == null) return;
        String url = bundle.getString("url", "");
        String title = bundle.getString("title", "");
        CupidTransmitData transmitData = new CupidTransmitData();
        transmitData.setTitle(title);
        WebviewTool.openWebviewContainer(context, url, transmitData);
    }


    /**
     * Empty or malformed JSON still delivers a statistic, with both tvid and action as "".
     * Example: {"tvid":"12","action":"play"} delivers ("12", "play").
     */
    static void deliverUserActionTrafficStatistics(String ext_info) {
        String jsStr = ext_info;
        String tvid = "";
        String action = "";
        if (!TextUtils.isEmpty(jsStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsStr);
                tvid = jsonObject.optString("tvid", "");
                action = jsonObject.optString("action", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvid, action);
    }

    /**
     * Acts only when PlayerDataCenter has no current play video object. It then resets the holder
     * with a default-built album info and a null video info.
     */
    static void updateVideoAndAlbumInfo(int hashCode) {
        if (PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAObj() == null) {
            QYVideoViewHolder.getInstance(hashCode).updateAlbumInfoAndVideoInfo(new PlayerAlbumInfo.Builder().build(), null);
        }
    }

    /**
     * Clears the Qimo reference held by this player's extra info; if no extra info exists yet, it
     * does nothing.
     */
    static void setQimoNull(int hashCode) {
        VideoPlayerExtraInfo videoPlayerExtraInfo = VideoPlayerExtraInfoRepository.getInstance(hashCode).getVideoPlayerExtraInfo();
        if (videoPlayerExtraInfo != null) {
            videoPlayerExtraInfo.setQimo(null);
        }
    }

    static String getPlayerCoreInfo() {
        return DLController.getInstance().getPlayerCoreInfo();
    }

    public static void preload(Bundle bundle, String aId, String tvid, int cid, String strNotify) {
        BelreNoManager.getInstance().preload(bundle, aId, tvid, cid, strNotify);
    }

    /**
     * Maps the current play type to a numeric source value. Example: ARROUNDVIDEO gives 38 and
     * ALBUMSERIES gives -101. EPISODE, FOCUS and any other type, null included, give 6.
     */
    static Integer getViedoSoruce(int hashCode) {
        CurrentVideoPlayStats.CurrentPlayType currentPlayType = CurrentVideoPlayStats.getInstance(hashCode).getCurrentPlayType();
        DebugLog.i(TAG, "qimo mCurrentPlayType ", currentPlayType);
        if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.EPISODE) {//分集选择
            return 6;
        } else if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.ARROUNDVIDEO) {
            return 38;
        } else if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.GUESSYOULIKE) {//猜你喜欢
            return 7;
        } else if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.ALBUMSERIES) {//专辑系列
            return -101;
        } else if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.FOCUS) {
            return 6;
        } else if (currentPlayType == CurrentVideoPlayStats.CurrentPlayType.EDUCATION_PLAN) {//学习计划
            return 69;
        } else {
            return 6;
        }
    }

    /**
     * The download check runs only when checkIsPridaVia() is false.
     */
    static Boolean isPridaviaDownloadSuccess() {
        if (DLController.getInstance().checkIsPridaVia()) {
            return true;
        } else {
            return DLController.getInstance().hasDownloadFinish();
        }
    }

    /**
     * True only if PlayTools reports the switch as valid and the core status reports native
     * hardware decode support. The second check is skipped when the first fails.
     */
    static Boolean isSupportHardwareDecode() {
        return PlayTools.isHardwareDedoceSwitchValid() && DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative;
    }

    static Boolean getHardwareDecodeSwitch() {
        return PlayTools.getHardwareDedoceSwitch();
    }

    static Float getCurrentBatteryPercent(int hashCode) {
        return CurrentVideoPlayStats.getInstance(hashCode).getBatteryPercent();
    }


    /**
     * The position is narrowed to int by the cast before boxing.
     */
    static Integer getCurrentPlayPosition(int hashCode) {
        return (int) CurrentVideoPlayStats.getInstance(hashCode).getCurrentPlayPosition();
    }

    /**
     * Answers 1 only when the "qimo_skip_ad_switch" preference equals 1 and an ad is showing for
     * this player. Example: the preference is 1 but no ad is showing, so the answer is 0.
     */
    static Integer getAdPlayStatus(int hashCode) {
        return SharedPreferencesFactory.get(QyContext.sAppContext,
                "qimo_skip_ad_switch", 0) == 1 && CurrentADPlayStats.getInstance(hashCode).isAdShowing() ? 1 : 0;
    }

    /**
     * 获取大小横屏下的窗口宽高
     */
    static Pair<Integer, Integer> getStatusWH() {
        // The pair's first element is CommonStatus's portrait height and its second is the
        // landscape width.
        return new Pair(CommonStatus.getInstance().getPortHeight(), CommonStatus.getInstance().getLandWidth());
    }

    /**
     * Collections.emptyList() is immutable, so callers cannot add blocks to the returned list.
     */
    static List<Block> getEmptyBlockList() {
        return Collections.emptyList();
    }

    /**
     * Returns the episode list as is, possibly null. When DebugLog is in debug mode, each entry's
     * click event text is logged, or an empty string for an entry without a click event.
     */
    private static Object getEpisodeData(int hashCode) {
        List<_B> list = VideoDataHelper.getCurrentEpisodeCardDataMgr().getAllEpisodes();
        if (DebugLog.isDebug() && list != null) {
            for (_B b : list) {
                DebugLog.i(TAG, "cast list data : " + (b.click_event != null ? b.click_event.txt : ""));
            }
        }
        return list;
    }

}
