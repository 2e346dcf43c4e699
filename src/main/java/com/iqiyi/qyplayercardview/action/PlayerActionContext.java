package com.iqiyi.qyplayercardview.action;

import android.content.Context;

import com.iqiyi.qyplayercardview.feed.IPortraitV3FeedsContract;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPortraitContract;

import org.teldetix.video.event.QYPlayerUIEventCommonListener;
import org.velreren.android.card.v3.CardV3ActionContext;

/**
 * What the player page's card actions run in: the context, the player instance (its hash code),
 * the portrait page's action and feed presenters, and the player's own UI event listener. The
 * presenters and the listener are null until the page sets them.
 */
public class PlayerActionContext extends CardV3ActionContext {
    private final int mHashCode;
    private IPortraitContract.IActionPresenter mPresenter;
    private IPortraitV3FeedsContract.IPresenter mFeedPresenter;
    private QYPlayerUIEventCommonListener mQYPlayerUIEventSelfListener;

    public PlayerActionContext(Context context, int hashCode) {
        super(context);
        mHashCode = hashCode;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public IPortraitContract.IActionPresenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(IPortraitContract.IActionPresenter presenter) {
        mPresenter = presenter;
    }

    public IPortraitV3FeedsContract.IPresenter getFeedPresenter() {
        return mFeedPresenter;
    }

    public void setFeedPresenter(IPortraitV3FeedsContract.IPresenter feedPresenter) {
        mFeedPresenter = feedPresenter;
    }

    public QYPlayerUIEventCommonListener getQYPlayerUIEventSelfListener() {
        return mQYPlayerUIEventSelfListener;
    }

    public void setQYPlayerUIEventSelfListener(QYPlayerUIEventCommonListener listener) {
        mQYPlayerUIEventSelfListener = listener;
    }
}
