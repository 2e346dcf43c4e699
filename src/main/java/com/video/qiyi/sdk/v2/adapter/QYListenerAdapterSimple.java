// Stand-in for the player SDK's listener of a simple (card) player: it ignores every player callback; a card page's adapter overrides the ones it needs.
package com.video.qiyi.sdk.v2.adapter;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.eventbus.QYBasePageEmptyMessageEvent;

public class QYListenerAdapterSimple extends PlayerDefaultListener {

    /**
     * The subscriber method the page's EventBus index names for this class; no such event is ever
     * posted.
     */
    @Subscribe
    public void handleImpossibleUseEmptyMessage(QYBasePageEmptyMessageEvent event) {
    }
}
