/*
 * Shows a short-lived popup tip next to the first icon of tipView when a danmaku-open event
 * arrives for the same card this holder is bound to. The subscriber runs on the main thread, so it
 * can touch views directly. While tipView or its first icon is null, every event is dropped, so
 * setTipView has to be called first.
 */
package org.velreren.card.v3.block.viewHolder;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.card.v3.pop.FeedDanmakuTip;

public abstract class AbsVideoInteractiveViewHolder extends BlockModel.ViewHolder {

    protected IconTextView tipView;

    public AbsVideoInteractiveViewHolder(View view) {
        super(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DanmakuTipMessageEvent event) {

        if (event == null || tipView == null || tipView.getFirstIcon() == null) {
            return;
        }

        String action = event.getAction();
        CardModelHolder cardModelHolder = event.getCardModelHolder();
        CardModelHolder currentCardModelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());

        // Identity comparison: only the holder whose card model holder is the exact instance
        // carried by the event reacts; other cards ignore it.
        if (cardModelHolder == null || currentCardModelHolder == null || currentCardModelHolder != cardModelHolder) {
            return;
        }

        if ("VIDEO_DANMAKU_OPEN".equals(action)) {

            // A null parent means the item view is detached from its list, so nothing is shown.
            if (getRootViewHolder().itemView.getParent() == null) {
                return;
            }

            // Only show the tip when the icon is at least half visible
            Rect rect = new Rect();
            tipView.getFirstIcon().getLocalVisibleRect(rect);
            // rect.top must be 0, meaning the top edge is not clipped; for a 40 px icon, bottom
            // must be at least 20.
            if (rect.top != 0 || rect.bottom < tipView.getFirstIcon().getHeight() / 2) {
                return;
            }

            Card card = currentCardModelHolder.getCard();
            // A missing card, page or kvPair, or empty barrage_desc, skips the tip because there
            // is no text to show.
            if (card == null || card.page == null || card.page.kvPair == null || TextUtils.isEmpty(card.page.kvPair.barrage_desc)) {
                return;
            }

            final FeedDanmakuTip danmakuTip = new FeedDanmakuTip(tipView.getFirstIcon().getContext());

            danmakuTip.setTip(card.page.kvPair.barrage_desc);
            danmakuTip.show(tipView.getFirstIcon());
            CardSwitch.setHasShowFeedDanmakuTip(true);
            // The popup is dismissed 5000 ms later by a runnable posted to the icon view.
            tipView.getFirstIcon().postDelayed(new Runnable() {
                @Override
                public void run() {
                    danmakuTip.dismiss();
                }
            }, 5 * 1000);
        }
    }

    @Override
    protected boolean isRegisterCardEventBus() {
        return true;
    }

    public void setTipView(IconTextView tipView) {
        this.tipView = tipView;
    }
}
