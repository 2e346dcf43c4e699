/*
 * Builds snapshots of the current playback as QYPlayerInfo or CommandRecord objects, reading
 * either the casting session's data center or the QYVideoView of the registered player activity.
 * The activity is kept in a static weak reference set through setActivity, so every public builder
 * returns null or an empty object until one is registered or after it is collected.
 * buildPlayerInfo picks the casting path when DlanSessionHolder reports an active session and
 * otherwise converts the view's PlayerInfo through buildPlayerInfoFromView and convertPlayerInfo.
 * Failures are rethrown in debug builds; otherwise they are logged and replaced with sentinel
 * values such as -1000 or -1.
 */
package player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.EpisodeManager;
import com.velreren.video.pad.service.QYPlayerInfo;

import app.version.CommandRecord;
import app.player2.DlanPlayDataCenter;
import dlan.module.DlanSessionHolder;
import player.core.PlayerPresenter;
import player.module.SpeakerPlayerDataCenter;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.StringUtils2;

/**
 * 功能描述: 获取Player模块的信息
 */
public class PlayerInfoProvider {
    /**
     * Weak so this static field does not keep a finished activity alive; getActivity returns null
     * once it is cleared or collected.
     */
    private static WeakReference<BasePlayerActivity> activityRef;
    /**
     * Last value accepted by setMode; isModeSpeaker compares it against 3.
     */
    private static int mode;

    /**
     * Does nothing when no activity is registered or it has been collected.
     */
    public static void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns null when no activity is registered, otherwise a filled QYPlayerInfo; sessionId
     * selects the SpeakerPlayerDataCenter and EpisodeManager entries used on the casting path.
     */
    public static QYPlayerInfo buildPlayerInfo(Context context, int sessionId) {
        BasePlayerActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        QYPlayerInfo params = null;
        // The casting path never touches the local video view; the local branch runs only when no
        // casting session is active.
        if (DlanSessionHolder.isDlanActive()) {
            params = new QYPlayerInfo();
            if (DlanPlayDataCenter.getInstance() != null && DlanPlayDataCenter.getInstance().getQimo() != null) {
                Qimo qimo = DlanPlayDataCenter.getInstance().getQimo();
                params.a = qimo.album_id;
                params.b = qimo.getTv_id();
                params.c = qimo.getVideoName();
                // Integer division by 1000, so 2500 gives "2" and 999 gives "0"; zero or negative
                // values also give "0".
                int nativeBit = DlanPlayDataCenter.getInstance().getSelectedRate();
                params.r = String.valueOf(nativeBit > 0 ? (nativeBit / 1000) : 0);
                int pushBit = DlanPlayDataCenter.getInstance().getPushState();
                params.s = String.valueOf(pushBit > 0 ? pushBit / 1000 : 0);
            }
            // If the Qimo was missing or had empty ids, the session's data center supplies them.
            if (TextUtils.isEmpty(params.a)) {
                params.a = SpeakerPlayerDataCenter.getInstance(sessionId).getAlbumId();
            }
            if (TextUtils.isEmpty(params.b)) {
                params.b = SpeakerPlayerDataCenter.getInstance(sessionId).getTvId();
            }

            params.d = EpisodeManager.getEpisodeIndex(sessionId);
            // One-based position of the video id in the cast list, or -1 when it is absent.
            params.t = getPlaylistIndex(params.b);
            params.f = getQimoPosition(); // current time
            params.g = getQimoDuration(); // total time
            params.h = DlanPlayDataCenter.getInstance().getMaxBitrate();

        } else if (activity != null) {
            QYVideoView mQYVideoView = activity.getQYVideoView();
            if (mQYVideoView != null) {
                params = buildPlayerInfoFromView(mQYVideoView);
                PlayerPresenter playerPresenter = activity.getVideoPlayerPresenter();
                if (playerPresenter != null) {
                    params.h = playerPresenter.getScreenMode();
                    params.u = playerPresenter.getPlayerStatus();
                }
                params.f = getPosition(mQYVideoView);
                params.g = getDuration2(mQYVideoView);
            }
        }

        // Reached when casting is inactive and the activity has no video view, so callers always
        // get a non-null object once an activity exists.
        if (params == null) {
            params = new QYPlayerInfo();
        }


        // The state is filled on every path, mapped from the casting status or the view state.
        params.e = getPlayerState(activity);

        try {
            // True only when the stored setting is exactly "1"; a missing key yields the default
            // "-1" and thus false.
            params.i = TextUtils.equals("1", SharedPreferencesFactory.get(context, "KEY_SETTING_SKIP", "-1"));
        } catch (Exception e) {
            // Debug builds surface the failure; release builds log it and leave the flag unset.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        DebugLog.v("QYPlayerInfo",
                "QYPlayerInfo:"
                        + "album_id = " + params.a
                        + ", tv_id = " + params.b
                        + ", page = " + params.v
                        + ", order = " + params.t
        );

        return params;
    }

    /**
     * Returns the casting play time during a casting session; otherwise a positive data-center
     * value if present, else the view's current position cast to int, with -1000 on failure.
     */
    private static int getPosition(QYVideoView view) {
        try {
            if (DlanSessionHolder.isDlanActive()) {
                return DlanPlayDataCenter.getInstance().getCurrentPlayTime();
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            return -1000;
        }

        int current = -1000;
        try {
            try {
                current = SpeakerPlayerDataCenter.getInstance(view.hashCode()).getCurrentIndex();
                Log.i("QYPlayerInfo", "SpeakerPlayerDataCenter.getInstance().getPositin() = " + current);
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    throw ex;
                }
                ex.printStackTrace();
            }

            // Zero or the -1000 sentinel falls through to the view's own position.
            if (current > 0) {
                return current;
            }
            if (view == null) {
                BasePlayerActivity activity = getActivity();
                if (activity != null) {
                    view = activity.getQYVideoView();
                }
            }
            // The long position is narrowed to int; if no view can be found the -1000 sentinel is
            // returned.
            return view != null ? (int) view.getCurrentPosition() : current;
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            return -1000;
        }
    }

    /**
     * Returns a PlayerStatus ordinal from PlayerStatusMapper, or -1 when there is no activity or
     * view, the code is unmapped, or a release build swallows an exception.
     */
    private static int getPlayerState(BasePlayerActivity activity) {
        try {
            if (DlanSessionHolder.isDlanActive()) {
                int status = DlanPlayDataCenter.getInstance().getPlayStatus();
                return PlayerStatusMapper.mapQimoStatus(status);
            }


            if (activity != null && activity.getQYVideoView() != null) {
                int currentStatus = activity.getQYVideoView().getCurrentState().getStateType();
                return PlayerStatusMapper.mapPlayerStatus(currentStatus);
            }


        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
        }
        return -1;
    }

    private static int getQimoDuration() {
        return DlanPlayDataCenter.getInstance().getVolume();
    }

    private static int getQimoPosition() {
        return DlanPlayDataCenter.getInstance().getCurrentPlayTime();
    }

    /**
     * Reads the duration string from the data center keyed by the view's hash and converts it to
     * milliseconds; 0 when the view is null or no duration is stored.
     */
    private static int getDuration2(QYVideoView view) {
        if (view == null) {
            return 0;
        }

        int current = view.hashCode();
        try {
            if (SpeakerPlayerDataCenter.getInstance(current).getVideoInfo() != null && !StringUtils2.isEmptyString(SpeakerPlayerDataCenter.getInstance(current).getVideoInfo().getDuration())) {
                int temp = Integer.parseInt(SpeakerPlayerDataCenter.getInstance(current).getVideoInfo().getDuration());
                // Seconds to milliseconds, e.g. "90" becomes 90000.
                temp *= 1000;
                return temp;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            // A non-numeric duration string lands here and falls back to the view's own duration.
            ExceptionUtils.printStackTrace(ex);
            return (int) view.getDuration();
        }
    }

    /**
     * 从PlayerInfo获取信息
     */
    public static QYPlayerInfo buildPlayerInfoFromView(QYVideoView view) {
        // Returned unchanged when the view or its PlayerInfo is null, so the result is never null.
        QYPlayerInfo params = new QYPlayerInfo();
        PlayerInfo info = null;
        if (view != null) {
            info = view.getNullablePlayerInfo();
            if (info != null) {
                params = convertPlayerInfo(view.hashCode(), info);
                params.f = getPosition(view);
                params.g = getDuration2(view);
            }
        }
        return params;
    }

    /**
     * Null until setActivity has been called with a non-null activity, or after the activity is
     * collected.
     */
    public static BasePlayerActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Returns null when either the activity or its video view is missing.
     */
    public static PlayerInfo getPlayerInfo() {
        BasePlayerActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        QYVideoView view = activity.getQYVideoView();
        if (view == null) {
            return null;
        }

        return view.getNullablePlayerInfo();
    }

    /**
     * Returns null without an activity; with a casting session but no Qimo, or a local view
     * lacking video info, an empty record comes back.
     */
    public static CommandRecord getVideoSummary() {
        BasePlayerActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        CommandRecord videoSummary = new CommandRecord();
        QYVideoView view = activity.getQYVideoView();
        // A casting session without a Qimo skips the local branch entirely and returns the empty
        // record.
        if (DlanSessionHolder.isDlanActive()) {
            if (DlanPlayDataCenter.getInstance() != null
                    && DlanPlayDataCenter.getInstance().getQimo() != null) {
                videoSummary.name = DlanPlayDataCenter.getInstance().getQimo().getVideoName();
                videoSummary.endTime = getQimoPosition();
                videoSummary.startTime = getQimoDuration();
                return videoSummary;
            }
        } else if (view != null) {
            PlayerInfo info = view.getNullablePlayerInfo();
            if (info == null
                    || info.getVideoInfo() == null) {
                return videoSummary;
            }

            videoSummary.name = info.getVideoInfo().getTitle();
            videoSummary.filePath = info.getAlbumInfo().getId();
            videoSummary.mimeType = info.getVideoInfo().getId();
            videoSummary.errorMessage = info.getAlbumInfo().getV2Img();
            videoSummary.endTime = getPosition(view);
            videoSummary.startTime = getDuration2(view);
        }

        return videoSummary;
    }

    /**
     * current is the hash used for EpisodeManager lookups; album and video parts are filled
     * independently, so either may stay unset when its info object is null.
     */
    public static QYPlayerInfo convertPlayerInfo(int current, PlayerInfo info) {
        QYPlayerInfo dst = new QYPlayerInfo();

        PlayerAlbumInfo album = info.getAlbumInfo();
        if (album != null) {
            dst.a = album.getId();
            // Albums with more than one episode use the looked-up episode index; others get 0.
            dst.d = album.getTotalTvs() > 1 ? EpisodeManager.getEpisodeIndex(current) : 0;
        }
        PlayerVideoInfo video = info.getVideoInfo();
        if (video != null) {
            dst.b = video.getId();
            dst.c = video.getTitle();
            dst.r = video.getStartTime();
            dst.s = video.getEndTime();
            // Without a source id the video's own order is used; with one, the one-based index in
            // the episode playlist is used instead.
            if (TextUtils.isEmpty(video.getSourceId())) {
                dst.t = video.getOrder();
            } else {
                dst.t = EpisodeManager.findEpisodeIndexInPlaylist(current, dst.b) + 1;
                // When the album id equals the video id, a non-empty pid other than "0" replaces
                // the album id.
                if (TextUtils.equals(dst.a, dst.b)) {
                    String pid = album.getPidStr();
                    if (!TextUtils.isEmpty(pid) && !"0".equals(pid)) {
                        dst.a = pid;
                    }
                }
            }
        }
        return dst;
    }


    /**
     * Linear search of the cast list by tv id; returns a one-based position, or -1 when the list
     * is empty, has no match, or an exception is swallowed.
     */
    private static int getPlaylistIndex(String videoId) {
        try {
            if (DlanPlayDataCenter.getInstance() != null) {
                List<QimoVideoListItem> videoList = DlanPlayDataCenter.getInstance().getQimoVideoList();

                if (!CollectionUtils.isCollectionEmpty(videoList)) {
                    for (int i = 0; i < videoList.size(); i++) {
                        if (TextUtils.equals(videoList.get(i).tvid, videoId)) {
                            // Converts the zero-based index to one-based, so a match at index 0
                            // returns 1.
                            return ++i;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            return -1;
        }

        return -1;
    }

    /**
     * True only when the last mode accepted by setMode was 3.
     */
    public static boolean isModeSpeaker() {
        return mode == 3;
    }

    /**
     * Passing null clears the reference so getActivity returns null.
     */
    public static void setActivity(BasePlayerActivity activity) {
        if (activity == null) {
            activityRef = null;
        } else {
            activityRef = new WeakReference<BasePlayerActivity>(activity);
        }
    }

    /**
     * Calls from activities that are not a BasePlayerActivity leave the stored mode unchanged.
     */
    public static void setMode(Activity activity, int mode) {
        if (activity instanceof BasePlayerActivity) {
            PlayerInfoProvider.mode = mode;
        }
    }
}
