package org.velreren.android.card.video;

import android.app.Activity;

import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import org.teldetix.video.data.PlayerError;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.IVideoEvent;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * Joins one card video player to its core: the core's callbacks (movie start, completion, error)
 * go to the card player, and the card player's events go to its video view. While callbacks are
 * ignored (after stopPlayback, until the next init) the core's callbacks are dropped.
 */
public class CardVideoListenerAdapter extends QYListenerAdapterSimple implements IVideoEvent {

    private final Activity mActivity;
    private CardVideoPlayer mCardVideoPlayer;
    private volatile boolean mIgnoreCallBack;

    public CardVideoListenerAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setCardVideoPlayer(CardVideoPlayer cardVideoPlayer) {
        mCardVideoPlayer = cardVideoPlayer;
    }

    public void setIgnoreCallBack(boolean ignoreCallBack) {
        mIgnoreCallBack = ignoreCallBack;
    }

    @Override
    public void onMovieStart() {
        if (!mIgnoreCallBack) {
            onEvent(769);
        }
    }

    @Override
    public void onCompletion() {
        if (mIgnoreCallBack || mCardVideoPlayer == null) {
            return;
        }
        mCardVideoPlayer.onCompletion();
        onEvent(7615);
    }

    @Override
    public void onError(PlayerError error) {
        if (mIgnoreCallBack || mCardVideoPlayer == null) {
            return;
        }
        mCardVideoPlayer.onError();
        onEvent(76101, 0, error);
    }

    @Override
    public void onEvent(int what) {
        onEvent(what, 0, null);
    }

    @Override
    public void onEvent(int what, int arg1, Object obj) {
        ICardVideoView videoView = mCardVideoPlayer == null ? null : mCardVideoPlayer.getCardVideoView();
        if (videoView == null) {
            return;
        }
        CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(what);
        action.arg1 = arg1;
        action.obj = obj;
        videoView.onVideoStateEvent(action);
    }

    @Override
    public void onDoPlay(int playMode) {
    }

    @Override
    public void onDestroy() {
        mCardVideoPlayer = null;
    }
}
