package org.velreren.basecard.common.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoUserAction;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * The base of the card video event listeners: each user event is first handed to onPingback,
 * then dispatched by its code to the hook that handles it. The hooks do nothing here; the card
 * model's listener overrides those it supports.
 */
public abstract class AbsCardVideoEventListener<E extends CardVideoEventData, D extends CardVideoData>
        implements ICardVideoEventListener<E> {

    protected Context mContext;
    protected ICardVideoManager mCardVideoManager;
    protected ViewGroup mParentView;

    public AbsCardVideoEventListener(Context context, ICardVideoManager cardVideoManager, ViewGroup parentView) {
        mContext = context;
        mCardVideoManager = cardVideoManager;
        mParentView = parentView;
    }

    @Override
    public abstract E newInstance(int what);

    @Override
    public boolean onVideoEvent(ICardVideoView videoView, View view, E eventData) {
        if (eventData == null) {
            return false;
        }
        onPingback(videoView, view, eventData);
        switch (eventData.what) {
            case ICardVideoUserAction.EVENT_REMOVE_VIDEO:
                return onRemoveVideo(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_CHANGE_VIDEO_RATE:
                return onChangeVideoRate(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_SHARE_VIDEO:
                if (eventData.obj instanceof ShareEntity) {
                    onShareVideo(videoView, (ShareEntity) eventData.obj, eventData);
                    return true;
                }
                return false;
            case ICardVideoUserAction.EVENT_COMPLETE_SHARE:
                if (eventData.obj instanceof ShareEntity) {
                    onVideoCompleteShare(videoView, (ShareEntity) eventData.obj, eventData);
                    return true;
                }
                return false;
            case ICardVideoUserAction.EVENT_CALL_SHARE_OUTSIDE:
                return onCallOutSideShare(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_LANUCH_ONLINE_SERVICE_H5:
                return onLaunchOnlineService(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_AD_PROGRESS_CHANGED:
                return onAdProgressChanged(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_DO_BUY_VIP:
                return doBuyVip(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_DO_BUY_VIDEO:
                return doBuyVideo(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_DO_LOGIN:
                return doLogin(videoView, view, eventData);
            case ICardVideoUserAction.EVENT_DO_USE_TICKET:
                return doUseTicket(videoView, view, eventData);
            default:
                return false;
        }
    }

    /** The player's state events (started, completed, ...). */
    public void onVideoStateEvent(ICardVideoPlayer player, CardVideoPlayerAction action) {
    }

    protected void onPingback(ICardVideoView videoView, View view, E eventData) {
    }

    protected boolean onRemoveVideo(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean onChangeVideoRate(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected void onShareVideo(ICardVideoView videoView, ShareEntity shareEntity, E eventData) {
    }

    protected void onVideoCompleteShare(ICardVideoView videoView, ShareEntity shareEntity, E eventData) {
    }

    protected boolean onCallOutSideShare(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean onLaunchOnlineService(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean onAdProgressChanged(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doBuyVip(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doBuyVideo(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doLogin(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doUseTicket(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doCollection(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean doCancelCollection(ICardVideoView videoView, View view, E eventData) {
        return false;
    }

    protected boolean isCollection(ICardVideoView videoView, View view, E eventData) {
        return false;
    }
}
