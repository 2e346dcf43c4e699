/*
 * Static helpers that act on the current player of a card video manager, reached through an
 * ICardVideoManager, an ICardVideoManagerGetter or an ICardAdapter. Before a page jump, callers
 * save the playback record and then either share the player with the next page by a type code or
 * pause it. Pause and resume are not called on the player directly: they are sent as video events
 * through the current view's event listener. The remaining helpers read playing ids from a player
 * or compare card video data with what is playing. Most entry points return quietly when an
 * argument, manager, player or view is null.
 */
package org.velreren.android.card.video;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.util.Map;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;

public final class CardVideoManipulateUtils {

    /**
     * Shares with type 1 whenever a current player exists, without checking whether it is alive or
     * started.
     */
    public static void checkPPVideoShareWithPage(final ICardVideoManager videoManager) {
        if (videoManager == null) {
            return;
        }

        ICardVideoPlayer videoPlayer = videoManager.getCurrentPlayer();
        if (videoPlayer != null) {
            videoPlayer.sharePlayer(1);
        }
    }

    /**
     * A share type of 0 means do not share, so the player is left alone.
     */
    private static void checkVideoShareWithPage(ICardVideoManager videoManager, int sharePlayerType) {
        if (videoManager == null) {
            return;
        }
        ICardVideoPlayer videoPlayer = videoManager.getCurrentPlayer();
        if ((videoPlayer != null) && (sharePlayerType != 0)) {
            videoPlayer.sharePlayer(sharePlayerType);
        }
    }

    /**
     * Saves the record only for a live player; a missing or dead player is skipped.
     */
    public static void saveVideoRecord(ICardVideoManager videoManager) {
        if (videoManager == null) {
            return;
        }
        ICardVideoPlayer videoPlayer = videoManager.getCurrentPlayer();
        if (videoPlayer != null && videoPlayer.isAlive()) {
            videoPlayer.saveRC();
        }
    }

    /**
     * 跳转竖屏播放前：正在播放同一视频时共享播放器，否则暂停
     */
    public static void doBeforeJumpToVerticalPlayer(String tvId, ICardVideoManager videoManager) {
        // Only a started player is touched. An empty tvId never matches, so the player is paused,
        // and a matching tvId shares with type 2.
        if (videoManager == null) {
            return;
        }
        if (videoManager.getCurrentPlayer() == null) {
            return;
        }
        if (!videoManager.getCurrentPlayer().isStarted()) {
            return;
        }
        saveVideoRecord(videoManager);

        if (!TextUtils.isEmpty(tvId) && tvId.equals(videoManager.getCurrentPlayer().getPlayingTvId())) {
            checkVideoShareWithPage(videoManager, 2);
        } else {
            videoManager.getCurrentPlayer().pause();
        }
    }

    /**
     * Returns null when the adapter, manager, player or view is missing.
     */
    public static ICardVideoViewHolder getCurrentPlayHolder(ICardAdapter adapter) {
        if (adapter == null || adapter.getCardVideoManager() == null) {
            return null;
        }
        ICardVideoPlayer player = adapter.getCardVideoManager().getCurrentPlayer();
        if (player == null) {
            return null;
        }
        ICardVideoView currentVideoView = player.getCardVideoView();
        ICardVideoViewHolder viewHolder = null;
        if (currentVideoView != null) {
            viewHolder = currentVideoView.getVideoViewHolder();
        }
        return viewHolder;
    }

    /**
     * Saves the record and shares with any non-zero type, with no extra condition for type 1.
     */
    public static void handleCardVideoBeforeJumpPage(ICardVideoManagerGetter getter, int type) {
        if (getter == null) {
            return;
        }
        saveVideoRecord(getter.getCardVideoManager());
        checkVideoShareWithPage(getter.getCardVideoManager(), type);
    }

    public static void handleCardVideoBeforeJumpPage(ICardAdapter adapter, int type) {
        handleCardVideoBeforeJumpPage(adapter, type, null);
    }

    /**
     * Type 1 shares only when bizdata.biz_params is a Map whose biz_sub_id reads "104", whether
     * stored as a string or a number. For example, type 1 with no bizdata only saves the record,
     * type 3 shares with 3, and type 0 only saves.
     */
    public static void handleCardVideoBeforeJumpPage(ICardAdapter adapter, int type, Event.Bizdata bizdata) {
        if (adapter == null) {
            return;
        }
        saveVideoRecord(adapter.getCardVideoManager());
        if (type != 1) {
            checkVideoShareWithPage(adapter.getCardVideoManager(), type);
            return;
        }
        if (bizdata != null &&
                bizdata.biz_params instanceof Map &&
                TextUtils.equals("104", String.valueOf(bizdata.biz_params.get("biz_sub_id")))) {
            checkVideoShareWithPage(adapter.getCardVideoManager(), type);
        }
    }

    /**
     * Unlike the three-argument overload, this shares with type 1 even without bizdata.
     */
    public static void handleCardVideoBeforeJumpPageWithoutCheck(ICardAdapter adapter, int type) {
        if (adapter == null) {
            return;
        }
        saveVideoRecord(adapter.getCardVideoManager());
        checkVideoShareWithPage(adapter.getCardVideoManager(), type);
    }

    /**
     * True only when the current view's window mode is LANDSCAPE; any missing link gives false.
     */
    public static boolean isLandScape(ICardAdapter adapter) {
        if (adapter == null || adapter.getCardVideoManager() == null) {
            return false;
        }
        ICardVideoPlayer player = adapter.getCardVideoManager().getCurrentPlayer();
        if (player == null) {
            return false;
        }
        ICardVideoView currentVideoView = player.getCardVideoView();
        if (currentVideoView != null) {
            return currentVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        }
        return false;
    }

    /**
     * object is ignored; the getter and adapter overloads pass themselves here only to reach the
     * manager.
     */
    public static void pause(Object object, ICardVideoManager manager, int type) {
        if (manager == null) {
            return;
        }
        pause(manager.getCurrentPlayer(), type);
    }

    public static void pause(ICardVideoManagerGetter getter, int type) {
        if (getter == null) {
            return;
        }
        pause(getter, getter.getCardVideoManager(), type);
    }

    /**
     * Builds a base event with id 1173 and the type in arg1 and hands it to the view's event
     * listener, which decides how to pause. Nothing happens without a view, a listener or event
     * data.
     */
    public static void pause(ICardVideoPlayer player, int type) {
        if (player == null) {
            return;
        }
        ICardVideoView currentVideoView = player.getCardVideoView();
        if (null != currentVideoView) {
            ICardVideoEventListener eventListener = currentVideoView.getVideoEventListener();
            if (null == eventListener) return;

            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(1173, currentVideoView);
            if (null != eventData) {
                eventData.arg1 = type;
                eventListener.onVideoEvent(currentVideoView, null, eventData);
            }
        }
    }

    public static void pause(ICardAdapter adapter, int type) {
        if (adapter == null) {
            return;
        }
        pause(adapter, adapter.getCardVideoManager(), type);
    }

    /**
     * Mirrors the pause overload of the same shape, object being ignored too.
     */
    private static void resume(Object object, ICardVideoManager manager, int type) {
        if (manager == null) {
            return;
        }
        resume(manager.getCurrentPlayer(), type);
    }

    public static void resume(ICardVideoManagerGetter getter, int type) {
        if (getter == null) {
            return;
        }
        resume(getter, getter.getCardVideoManager(), type);
    }

    /**
     * Same path as the player pause overload, but with event id 1174.
     */
    public static void resume(ICardVideoPlayer player, int type) {
        if (player == null) {
            return;
        }
        ICardVideoView currentVideoView = player.getCardVideoView();
        if (null != currentVideoView) {
            ICardVideoEventListener eventListener = currentVideoView.getVideoEventListener();
            if (null == eventListener) return;

            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(1174, currentVideoView);
            if (null != eventData) {
                eventData.arg1 = type;
                eventListener.onVideoEvent(currentVideoView, null, eventData);
            }
        }
    }

    public static void resume(ICardAdapter adapter, int type) {
        if (adapter == null) {
            return;
        }
        resume(adapter, adapter.getCardVideoManager(), type);
    }

    /**
     * Interrupts with false; resetPlayer uses true and may also hide the view.
     */
    public static void reset(ICardVideoManager manager) {
        if (manager == null) {
            return;
        }
        ICardVideoPlayer player = manager.getCurrentPlayer();
        if (player != null) {
            player.interrupt(false);
        }
    }

    /**
     * getter must be non-null. setMute(false) is called only when the player has started.
     */
    public static void setAdunMute(ICardVideoManagerGetter getter) {
        ICardVideoManager manager = getter.getCardVideoManager();
        if (manager == null) {
            return;
        }
        ICardVideoPlayer player = manager.getCurrentPlayer();
        if (player != null && player.isStarted()) {
            player.setMute(false);
        }
    }

    /**
     * Returns null when videoView is null; otherwise the tv id read from its player info.
     */
    public static String getTvId(QYVideoPlayerSimple videoView) {
        String tvId = null;
        if (videoView != null) {
            tvId = PlayerInfoUtils.getTvId(videoView.getNullablePlayerInfo());
        }
        return tvId;
    }

    public static String getAlbumId(QYVideoPlayerSimple videoView) {
        String albumId = null;
        if (videoView != null) {
            albumId = PlayerInfoUtils.getAlbumId(videoView.getNullablePlayerInfo());
        }
        return albumId;
    }

    /**
     * Returns -1 when videoView is null, otherwise the cid from its player info.
     */
    public static int getCid(QYVideoPlayerSimple videoView) {
        int cid = -1;
        if (videoView != null) {
            cid = PlayerInfoUtils.getCid(videoView.getNullablePlayerInfo());
        }
        return cid;
    }

    /**
     * Always interrupts with true when a player exists. The view is then hidden only in portrait
     * window mode and only while it is visible.
     */
    public static void resetPlayer(ICardAdapter cardAdapter) {
        if (cardAdapter == null || cardAdapter.getCardVideoManager() == null) {
            return;
        }
        ICardVideoPlayer player = cardAdapter.getCardVideoManager().getCurrentPlayer();
        if (player == null) {
            return;
        }
        player.interrupt(true);
        ICardVideoView videoView = player.getCardVideoView();
        if (videoView == null || videoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT ) {
            return;
        }
        View playerView = videoView.getView();
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.setVisibility(View.GONE);
        }
    }

    /**
     * videoView must be non-null. The first slot is half the screen width, for example 540 on a
     * 1080-pixel-wide screen, and the other three are 0.
     */
    public static int[] getPlayerViewPosition(QYVideoPlayerSimple videoView) {
        int[] viewHolderPosition = new int[4];
        View playerView = videoView.getVideoView();
        int[] location = new int[2];
        playerView.getLocationOnScreen(location);
        int startTop = location[1];

        int playerViewHeight = videoView.getViewHeight();
        int playerViewWidth = videoView.getViewWidth();

        int width = ScreenUtils.getScreenWidth();
        viewHolderPosition[0] = width / 2 ;
        viewHolderPosition[1] = 0;
        viewHolderPosition[2] = 0;
        viewHolderPosition[3] = 0;
        return viewHolderPosition;
    }

    /**
     * Two holders count as the same when their postion fields are equal; the video ids are not
     * compared.
     */
    public static boolean isSameVideoHolder(CardVideoData targetVideodData, CardVideoData playingVideoData) {
        if (targetVideodData == null || playingVideoData == null) {
            return false;
        }
        return targetVideodData.postion == playingVideoData.postion;
    }

    public static String getTvId(ICardVideoPlayerCore playerCore) {
        String tvId = null;
        if (playerCore != null) {
            tvId = playerCore.getPlayingTvId();
        }
        return tvId;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so data without a tv id matches a core that
     * reports none.
     */
    public static boolean isPlayingVideo(CardVideoData videoData, ICardVideoPlayerCore videoPlayerCore) {
        if (videoData == null || videoPlayerCore == null) {
            return false;
        }
        return TextUtils.equals(videoData.getTvId(), getTvId(videoPlayerCore));
    }
    public static boolean isPlayingVideo(CardVideoData videoData, QYVideoPlayerSimple videoPlayer) {
        if (videoData == null || videoPlayer == null) {
            return false;
        }
        return TextUtils.equals(videoData.getTvId(), getTvId(videoPlayer));

    }
    /**
     * The same null rule holds: a null tv id in videoData matches a player whose getPlayingTvId
     * returns null.
     */
    public static boolean isPlayingVideo(CardVideoData videoData, ICardVideoPlayer videoPlayer) {
        if (videoData == null || videoPlayer == null) {
            return false;
        }
        return TextUtils.equals(videoData.getTvId(), videoPlayer.getPlayingTvId());
    }
}
