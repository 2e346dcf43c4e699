/*
 * Applies a pending bit-rate choice, carried in a card video event, to the view's live player. If
 * the network is off it shows a toast instead, and if the rate is a VIP rate the user lacks a
 * gold, platinum or student tier for, it sends the user to the VIP purchase flow.
 */
package org.velreren.android.card.video;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.card.v3.utils.PassportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.widget.ToastUtils;

public class CardVideoEventUitls {

    /**
     * Returns true only when changeCodeRate was called. A null view or data, a player that is
     * missing or not alive, a null getOther(), a non-CardVideoRate obj or invalid pending rate
     * data all return false without side effects.
     */
    public static boolean changeVideoCodeRate(Context context,
                                              ICardVideoView view,
                                              CardVideoEventData data) {
        boolean isChange = false;
        if (view != null && data != null) {
            ICardVideoPlayer videoPlayer = view.getVideoPlayer();
            if (videoPlayer != null && videoPlayer.isAlive()) {
                Object other = data.getOther();
                if (other != null) {
                    Object object = data.obj;
                    if (object instanceof CardVideoRate) {
                        CardVideoRate order = (CardVideoRate) object;
                        if (order.getPendingVideoRateData().valid()) {
                            // With the network off, the user gets the net-off toast and the
                            // pending rate is kept.
                            if (NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
                                ToastUtils.defaultToast(context, CardContext.getResourcesTool().
                                        getResourceIdForString("toast_account_net_off"));
                                isChange = false;
                            } else if ((order.getPendingVideoRateData().isVip &&
                                    !(PassportUtils.isGoldVip() || PassportUtils.isPlatinumVip() || PassportUtils.isStudentVip()))) {
                                // A VIP rate for a user without a gold, platinum or student tier
                                // opens the purchase flow and clears the pending rate, so it is
                                // not applied later.
                                toBuyVip(videoPlayer);
                                order.setPendingVideoRateData(null);
                                isChange = false;
                            } else {
                                videoPlayer.changeCodeRate(order);
                                isChange = true;
                                // The chosen rate is recorded as the user's preference, along with
                                // whether a buy data flow exists and the player does not report
                                // the unsupported sub condition.
                                boolean isHasBuyFlow = (CardVideoDataUtils.hasBuyCPDataFlow() && !CardVideoDataUtils.unSupportSubCondition(view.getVideoPlayer()));
                                VideoRatePolicyUtils.setUserChoiceRate(order.getPendingVideoRateData().rate, isHasBuyFlow);
                            }
                        }
                    }
                }
            }
        }
        return isChange;
    }

    /**
     * Passes fixed identifiers and the playing album id to PlayerPayUtils.toGoldVip; player must
     * be non-null.
     */
    private static void toBuyVip(ICardVideoPlayer player) {
        PlayerPayUtils.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz",
                player.getPlayingAlbumId(), "P-VIP-0004", "b5ed5bc3ccb0e264");
    }
}
