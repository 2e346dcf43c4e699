/*
 * Base class for local hot-event and regional cards. All of them share the business id "1". It
 * stores the subtitle colour, text and button flag. Each update is also posted as an update event
 * keyed by the card's id, so views showing the card can refresh. Upload progress is turned into
 * such a subtitle message.
 */
package org.velreren.card.v3.localfeed.hotevent;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.localfeeds.AbsLocalCard;
import org.velreren.card.v3.eventBus.Block167UpdateLocalFeedEvent;
import org.velreren.video.card.R;

/**
 * 描述：热点卡片和地方卡片的父类
 */
public abstract class HotEventLocalCard extends AbsLocalCard {

    public Integer mSubTitleColor;
    public String mSubTitleText;
    public boolean mShowBtn;
    protected String clickToastMsg;


    @Override
    @NonNull
    public List<String> getBizIds() {
        return Collections.singletonList("1");
    }

    public String getClickToastMsg() {
        return clickToastMsg;
    }

    public void updateClickToastMsg(String msg) {
        clickToastMsg = msg;
    }


    /**
     * Saves the new state on the card first, then posts it. A card that is redrawn later reads the
     * saved fields, and views already showing it react to the event.
     */
    public void updateStatMsg(int color, String msg, boolean showBtn) {
        mSubTitleColor = color;
        mSubTitleText = msg;
        mShowBtn = showBtn;
        Block167UpdateLocalFeedEvent event = new Block167UpdateLocalFeedEvent(getId(), msg, color);
        event.setShowBtn(showBtn);
        CardEventBusManager.getInstance().post(event);
    }

    public void updateUploadPercent(int percent) {
        updateUploadPercent(null, percent, false);
    }

    public void updateUploadPercent(Integer color, int percent, boolean showBtn) {
        // Only 0 to 100 inclusive is accepted. A value such as 101 or -1 is ignored without
        // posting anything.
        if (percent > 100 || percent < 0) {
            return;
        }
        // The percent is formatted with a sign, so 42 becomes "42%" inside the upload string
        // resource.
        String msg = CardContext.getContext().getString(R.string.card_local_feed_upload, percent + "%");
        updateStatMsg(color, msg, showBtn);
    }
}
