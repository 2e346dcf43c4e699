/*
 * Implements IDanmakuInvoker so the danmaku module can read playback data from IVideoPlayerModel
 * and ask the player to act. Most getters read the model's current PlayerInfo through
 * PlayerInfoUtils. Once release() has cleared the model, they return "", -1, 0 or false. postEvent
 * sends start and pause requests to the model, and right-panel and praise-animation requests to
 * the parent presenter. Pingback block and rpage values come from the fetcher, keyed by type 1 for
 * the switch and 2 for sending.
 */
package com.iqiyi.videoview.module.danmaku;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.module.danmaku.util.RightPanelTypeUtils;
import com.iqiyi.videoview.player.IDanmuPingbackParamFetcher;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.player.model.PlayerControlEvent;
import org.velreren.video.module.player.model.PlayerEvent;
import org.velreren.video.module.player.model.RightPanelShowingEvent;

public class DanmakuInvokerPlayer implements IDanmakuInvoker {

	private IVideoPlayerModel mPlayerModel;
	private IDanmakuParentPresenter mParentPresenter;
	private final IDanmuPingbackParamFetcher mDanmuPingbackParamFetcher;

    public DanmakuInvokerPlayer(IVideoPlayerModel playerModel, IDanmakuParentPresenter parentPresenter,
            IDanmuPingbackParamFetcher danmuPingbackParamFetcher) {
		mPlayerModel = playerModel;
		mParentPresenter = parentPresenter;
		mDanmuPingbackParamFetcher = danmuPingbackParamFetcher;
	}

	/**
	 * Returns the video-info source id when it is non-empty, and falls back to the album id
	 * otherwise.
	 */
	public String getAlbumId() {
		if (mPlayerModel != null) {
			PlayerInfo playerInfo = mPlayerModel.getCurrentPlayerInfo();
			String sourceId = PlayerInfoUtils.getPlayerVideoInfoSourceId(playerInfo);
			if (!TextUtils.isEmpty(sourceId)) {
				return sourceId;
			}
			return PlayerInfoUtils.getAlbumId(playerInfo);
		}
		return "";
	}

	@Override
	public String getBlock(int rseatType) {
		// Type 1 gives the switch block and type 2 the send block. Any other type, or a missing
		// fetcher, falls through to null.
		switch (rseatType) {
		case 1:

			if(null != mDanmuPingbackParamFetcher){
				return mDanmuPingbackParamFetcher.getDanmuSwitchBlock();
			}

			break;
		case 2:

			if(null != mDanmuPingbackParamFetcher){
				return mDanmuPingbackParamFetcher.getDanmuSendBlock();
			}

			break;
		}

		return null;
	}

	public int getCid() {
		return mPlayerModel != null ? PlayerInfoUtils
				.getCid(mPlayerModel.getCurrentPlayerInfo()) : -1;
	}

	@Override
	public String getCompatibleAlbumId() {
		return mPlayerModel != null ? PlayerInfoUtils
				.getAlbumId(mPlayerModel.getCurrentPlayerInfo()) : "";
	}

	public int getCtype() {
		return mPlayerModel != null ? PlayerInfoUtils
				.getCtype(mPlayerModel.getCurrentPlayerInfo()) : -1;
	}

	@Override
	public long getCurrentPosition() {
		return mPlayerModel != null ? mPlayerModel.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return mPlayerModel != null ? mPlayerModel.getDuration() : 0;
	}

    @Override
    public String getRpage(int rPageType) {
        // Same type mapping as getBlock, but for rpage values.
        switch(rPageType){
            case 1:
                if(null != mDanmuPingbackParamFetcher){
                    return mDanmuPingbackParamFetcher.getDanmuSwitchRpage();
                }
                break;
            case 2:
                if(null != mDanmuPingbackParamFetcher){
                    return mDanmuPingbackParamFetcher.getDanmuSendRpage();
                }
                break;
        }
        return null;
    }

    /**
     * Always returns null, whatever the type.
     */
    @Override
	public String getRseat(int rseatType) {
		return null;
	}

	public String getTvId() {
		return mPlayerModel != null ? PlayerInfoUtils
				.getTvId(mPlayerModel.getCurrentPlayerInfo()) : "";
	}

	@Override
	public boolean isDownLoadVideo() {
		return mPlayerModel != null ? PlayerInfoUtils
				.isDownLoadVideo(mPlayerModel.getCurrentPlayerInfo()) : false;
	}

	@Override
	public boolean isEnableFakeWrite() {
		// Strategy 3 allows fake write, the same rule that BaseDanmakuPresenter uses when sending.
		return mPlayerModel != null ? DanmakuStrategy
				.getDanmakuStrategy(mPlayerModel.getCurrentPlayerInfo()) == 3
				: false;
	}

	@Override
	public boolean isHasRoleDanmaku() {
		if (mPlayerModel != null) {
			PlayerInfo playerInfo = mPlayerModel.getCurrentPlayerInfo();
			// Needs both album and video info. The result is true if either one has role type 1.
			if (playerInfo != null && playerInfo.getAlbumInfo() != null
					&& playerInfo.getVideoInfo() != null) {
				int videoRoleType = playerInfo.getVideoInfo().getDanmuRoleType();
				int albumRoleType = playerInfo.getAlbumInfo().getDanmuRoleType();
				return videoRoleType == 1 || albumRoleType == 1;
			}
		}
		return false;
	}

	@Override
	public boolean isPlaying() {
		return mPlayerModel != null ? mPlayerModel.isPlaying() : false;
	}

	/**
	 * BundleEvents are ignored.
	 */
	@Override
	public void postEvent(BundleEvent event) {
	}

	@Override
	public void postEvent(DanmakuEvent event) {
		if (event == null) {
			return;
		}
		// Closing the send panel restarts playback. The model is used without a null check, so
		// this must not run after release().
		if (event.isHideSendPanelEvent()) {
			 mPlayerModel.start();
		} else if (event.isPraiseOperatorEvent()) {
			// 显示点赞
		    showDanmakuPraiseAnimation();
		}
	}

	@Override
	public void postEvent(PlayerEvent event) {
		if (event == null) {
			return;
		}
		// Checks run in order, and only the first match is handled. A showing-right-panel event is
		// cast to RightPanelShowingEvent to read its panel type.
		if (event.isShowingRightPanelEvent()) {
			PanelType type = ((RightPanelShowingEvent)event).getPanelType();
            requestShowRightPanel(type);
		} else if (event.isHidingRightPanelEvent()) {
		    requestHideRightPanel();
		} else if (event.isHideContrlPanelEvent()) {
		    requestHideControlPanel();
		} else if (event instanceof PlayerControlEvent){
		    requestPauseOrStartPlayer((PlayerControlEvent) event);
		}
	}

	@Override
	public void release() {
		// Clears both references. Later getters return their fallbacks, while paths that use the
		// model directly need it to be set.
		mParentPresenter = null;
		mPlayerModel = null;
	}

	private void requestHideControlPanel() {
	}

	private void requestHideRightPanel() {
		if(mParentPresenter != null){
		    mParentPresenter.requestHideRightPanel();
		}	
	}

	private void requestPauseOrStartPlayer(PlayerControlEvent event) {
		int eventType = event.getEventType();
        // Event 234 pauses and 235 starts; any other control type is ignored.
        if (eventType == 234) {
			requestPausePlayer();
		} else if (eventType == 235) {
		    requestStartPlayer();
		}
	}

	private void requestPausePlayer() {
		// Pauses through a low-priority request built with 512.
		mPlayerModel.pause(
				RequestParamFactory.lowPriority(512));
	}

	private void requestShowRightPanel(PanelType type) {
		// Right-panel requests are dropped unless the screen is in landscape.
		if(!ScreenTool.isLandScape(PlayerGlobalStatus.playerGlobalContext)){
			return;
		}
		if(mParentPresenter != null){
			// Converts the PanelType back to the int id the parent presenter expects.
			int convert = RightPanelTypeUtils.convert(type);
			mParentPresenter.requestShowRightPanel(convert);
		}	
	}

	private void requestStartPlayer() {
		mPlayerModel.start(
				RequestParamFactory.lowPriority(512));
	}

	private void showDanmakuPraiseAnimation() {
        if(mParentPresenter != null){
            mParentPresenter.showDanmakuPraiseAnimation();
        }
    }

}
