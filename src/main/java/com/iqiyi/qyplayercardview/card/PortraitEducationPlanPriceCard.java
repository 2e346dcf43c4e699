/*
 * Reacts to an EDUCATION_PLAN_PURCHASE inner event by reporting purchase-click statistics built
 * from the card's fields. The event is then forwarded to the bound listener like any other event.
 */
package com.iqiyi.qyplayercardview.card;

import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;

import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecore.card.model.Card;

public class PortraitEducationPlanPriceCard extends AbstractPlayerCard {
    public PortraitEducationPlanPriceCard(Card card) {
        super(card);
    }

    /**
     * Each value falls back to an empty string when the page statistics or the first block's click
     * event are missing, so a partial card still reports. Only bItems.get(0) is read; a null or
     * empty list leaves rfr empty and skips the second click report.
     */
    private void sendLongYuanPingback() {
        if (mCard == null) {
            return;
        }
        String rseat = mCard.id;
        String rtag = mCard.show_order + "";
        String block = "";
        if (mCard.page != null && mCard.page.statistics != null) {
            block = mCard.page.statistics.rpage;
        }
        String rfr = "";
        if (mCard.bItems != null && !mCard.bItems.isEmpty() && mCard.bItems.get(0) != null
                && mCard.bItems.get(0).click_event != null && mCard.bItems.get(0).click_event.show_order != null) {
            rfr = mCard.bItems.get(0).click_event.show_order;
        }
        StatisticsAnchorTool.onStatisticEducationPackageBuyClick(rtag, block, rseat, rfr, hashCode);
        if (mCard.bItems != null && !mCard.bItems.isEmpty() && mCard.bItems.get(0) != null) {
            CardViewPingbackTool.sendLongyuanNewPingbackClick(mCard.bItems.get(0), null);
        }
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object object) {
        switch (event) {
            case EDUCATION_PLAN_PURCHASE:
                sendLongYuanPingback();
                break;
            default:
                break;
        }
        // Statistics are sent before forwarding, and every event type, the purchase one included,
        // still reaches the base class.
        return super.onInnerEvent(event, object);
    }
}
