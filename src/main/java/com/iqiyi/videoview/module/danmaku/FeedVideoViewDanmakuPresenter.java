/*
 * Feed variant of the video view danmaku presenter that gates the danmaku module on two local
 * flags: a feed-level enable flag and the user's on/off choice, both seeded by initDanmakuState.
 * isEnableDanmakuModule combines the feed flag with the danmaku strategy of the current video, and
 * isOpenDanmaku also requires the user flag. Toggling through enableDanmaku updates the user flag
 * and reports the change to an optional component click listener.
 */
package com.iqiyi.videoview.module.danmaku;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;

import org.velreren.video.module.danmaku.external.model.DanmakuInitEvent;

public class FeedVideoViewDanmakuPresenter extends VideoViewDanmakuPresenter {
    /**
     * Until initDanmakuState runs, both flags are false, so isEnableDanmakuModule and
     * isOpenDanmaku both return false.
     */
    private boolean mFeedEnableDanmaku;
    private boolean mUserOpenDanmaku;

    private IPlayerComponentClickListener mComponentClickListener;

    public FeedVideoViewDanmakuPresenter(Activity activity, @NonNull IVideoPlayerModel videoPlayerModel,
                                         IDanmakuParentPresenter parentPresenter) {
        super(activity, videoPlayerModel, parentPresenter);
    }

    @Override
    public void enableDanmaku(boolean enabled) {
        // The base presenter handles the toggle first; the user flag is then set so isOpenDanmaku
        // matches the choice when the listener is told.
        super.enableDanmaku(enabled);
        mUserOpenDanmaku = enabled;
        if (mComponentClickListener != null) {
            // The spec is built for the current orientation from the value 512L; in landscape, for
            // example, the listener gets the landscape spec together with the new enabled value.
            long componentSpec = PlayTools.isLandscape(mActivity)
                    ? ComponentSpec.makeLandscapeComponentSpec(512L)
                    : ComponentSpec.makePortraitComponentSpec(512L);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, mUserOpenDanmaku);
        }
    }

    @Override
    void sendDanmakuInitEvent() {
        DanmakuInitEvent event = new DanmakuInitEvent();
        // Same init event as the parent presenter except that the view type is 3 instead of 1.
        event.setDanmukaViewType(3);
        event.setViewStubId(R.id.viewstub_danmakus);
        danmakuController.notifyEvent(event);
    }

    public void initDanmakuState(boolean enableDanmaku, boolean openDanmaku) {
        mFeedEnableDanmaku = enableDanmaku;
        mUserOpenDanmaku = openDanmaku;
    }

    @Override
    public boolean isEnableDanmakuModule() {
        PlayerInfo playerInfo = getCurrentPlayerInfo();
        // Downloaded videos skip the strategy check, so only the feed flag decides; other videos
        // also need a strategy other than -1.
        if (PlayerInfoUtils.isDownLoadVideo(playerInfo)) {
            return mFeedEnableDanmaku;
        }
        return DanmakuStrategy.getDanmakuStrategy(playerInfo) != -1
                && mFeedEnableDanmaku;
    }

    @Override
    public boolean isOpenDanmaku() {
        return isEnableDanmakuModule() && mUserOpenDanmaku;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        mComponentClickListener = clickListener;
    }
}
