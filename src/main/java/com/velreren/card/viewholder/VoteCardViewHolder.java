/*
 * A base view holder for vote cards that tracks two counters, the votes left today on the card and
 * the joins left on an event. It colours a vote button from those counters. `setJoined` spends one
 * of each, shows a toast, refreshes every model in the holder when the daily count runs out, and
 * recolours the button. `update` sends one event name to the subclass's `handleUpdate` and shows
 * server messages for two others.
 */
package com.velreren.card.viewholder;

import android.os.Bundle;
import android.view.View;

import com.velreren.card.R;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.IHolderUpdater;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class VoteCardViewHolder extends AbstractCardModel.ViewHolder implements IHolderUpdater {

    public VoteCardViewHolder(View rootView, ResourcesToolForPlugin rtfp) {
        super(rootView, rtfp);
    }

    /**
     * The background colour is the same in both branches; only the text colour marks the button as
     * active (both counters nonzero) or inactive.
     */
    public void changeButtonStatus(OuterFrameTextView button, EVENT event) {
        boolean isVoteToday = getRemainVoteToday(false) != 0;
        boolean canVote = getUserCouldJoinTimes(event, false) != 0;
        int btnBgColor = 0xfff5f5f5;
        int color;
        if (isVoteToday && canVote) {
            btnBgColor = 0xfff5f5f5;
            color = 0xffff6201;
        } else {
            color = 0xff999999;
        }
        button.setOuterFrameBgColor(btnBgColor);
        button.setTextColor(color);
    }

    /**
     * With isSubOne set, this decrements the stored card value, stopping at zero. A missing model,
     * card or kvpairs gives 0, which reads as no votes left.
     */
    protected int getRemainVoteToday(boolean isSubOne) {
        int remainVoteToday = 0;
        if (mCardModel != null) {
            Card card = mCardModel.getCard();
            if (card != null && card.kvpairs != null) {
                if (isSubOne && card.kvpairs.remainVotesToday > 0) {
                    --card.kvpairs.remainVotesToday;
                }
                remainVoteToday = card.kvpairs.remainVotesToday;
            }
        }
        return remainVoteToday;
    }

    /**
     * Same rule as `getRemainVoteToday`, applied to the event's own counter: it never goes below
     * zero and returns 0 when the event or its data is missing.
     */
    protected int getUserCouldJoinTimes(EVENT event, boolean isSubOne) {
        int userCouldJoinTimes = 0;
        if (event != null && event.data != null) {
            if (isSubOne && event.data.userCouldJoinTimes > 0) {
                --event.data.userCouldJoinTimes;
            }
            userCouldJoinTimes = event.data.userCouldJoinTimes;
        }
        return userCouldJoinTimes;
    }

    protected void setJoined(OuterFrameTextView button, EVENT event) {
        // Both counters are decremented here before the button is recoloured, so
        // `changeButtonStatus` sees the post-vote values.
        int remainVoteToday = getRemainVoteToday(true);
        getUserCouldJoinTimes(event, true);
        if (remainVoteToday >= 0) {
            String toast = String.format(CardContext.getContext().getResources().getString(R.string.vote_success_tips), remainVoteToday);
            ToastUtils.defaultToast(CardContext.getContext(), toast, 2000);
            // When the daily count reaches zero, every model in the holder is flagged changed so
            // the adapter rebinds them all, since other cards' buttons depend on the same daily
            // limit.
            if (remainVoteToday == 0) {
                for (AbstractCardModel model : this.mCardModel.getCardModeHolder().mModelList) {
                    model.setIsModelDataChanged(true);
                }
                mAdapter.notifyDataChanged();
            }
        }
        changeButtonStatus(button, event);
    }

    protected abstract void handleUpdate(EventData payload, View buttonView);

    @Override
    public boolean update(String eventName, View buttonView, Object payload, Bundle extra) {
        // This event name is always consumed, returning true even when the payload is not
        // `EventData` and `handleUpdate` is skipped.
        if ("A00000".equals(eventName)) {
            if (payload instanceof EventData) {
                handleUpdate((EventData) payload, buttonView);
            }
            return true;
        }
        if (payload instanceof EventData && ("V00003".equals(eventName) || "V00018".equals(eventName))) {
            EventData data = (EventData) payload;
            // A toast appears only when the event carries a message; otherwise false is returned
            // so the event is not treated as handled.
            if (data.event != null && data.event.data != null && data.event.data.msg != null) {
                ToastUtils.defaultToast(buttonView.getContext(), data.event.data.msg, 2000);
                return true;
            }
        }
        return false;
    }
}
