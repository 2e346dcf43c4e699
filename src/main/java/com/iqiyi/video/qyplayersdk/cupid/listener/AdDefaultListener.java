package com.iqiyi.video.qyplayersdk.cupid.listener;

import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

/**
 * One listener for every kind of ad callback of the player (business events, clicks, common
 * parameters, the portrait page, interactive ads). It stands in for each specific listener the
 * page has not set.
 */
public interface AdDefaultListener extends IAdBusinessListener, IAdClickedListener, IAdCommonParameterFetcher,
        IAdPortraitVideoListener, IInteractADListener {
}
