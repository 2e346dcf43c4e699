/*
 * Voting variant of the ranking card. It lets the parent bind first, then shows the second meta
 * line as the count followed by the "vote" label, rebinds the button to the "button" event, greys
 * the rank and hides the trend icon. The button is styled by whether event.data.todayHasJoined is
 * 1, and the holder is stored as a tag on the button under the "view_holder" id. As an
 * IHolderUpdater, the holder handles "A00000" by adding one to the stored count and marking the
 * event joined, and handles "V00003" or "V00018" by showing the event's message in a toast.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.List;

import org.velreren.basecard.common.utils.IHolderUpdater;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarListOtherVoteCardModel extends StarListOtherCardModel<StarListOtherVoteCardModel.ViewHolder>
{

    public StarListOtherVoteCardModel(CardStatistics statistics,
            List<_B> modelList, CardModelHolder cardModelHolder) {
        super(statistics, modelList, cardModelHolder);
    }

    /**
     * These labels are static, so they are shared by every instance, resolved on the first bind
     * and kept afterwards; update() also appends vote, which is set only once a bind has run.
     */
    private static String vote;
    private static String voted;

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (mBList == null || mBList.isEmpty()) {
            return;
        }
        _B model = mBList.get(0);

        // The vote labels are looked up once and cached
        if (vote == null) {
            // vote is loaded only while null, whereas voted is reloaded while it is null or empty.
            vote = context.getResources().getString(resourcesTool.getResourceIdForString("vote"));
        }
        if (StringUtils.isEmpty(voted)) {
            voted = context.getString(resourcesTool.getResourceIdForString("voted"));
        }

        // Only runs when StringUtils.isEmpty(meta, 2) is false; for example, a second meta text of
        // "12" is shown as "12" followed by the vote label.
        if (!StringUtils.isEmpty(model.meta, 2)) {
            TEXT text = model.meta.get(1);
            holder.mMeta2.setText(text.text + vote);
        }

        EVENT event = model.extra_events != null ? model.extra_events.get("button") : null;
        if (event != null) {
            holder.mBtnHitList.setVisibility(View.VISIBLE);
            // The event is attached after construction, and the resulting click data replaces the
            // button binding the parent made.
            EventData data =new EventData(this, model);
            data.event = event;
            holder.mBtnHitList.setText(event.txt);
            holder.bindClickData(holder.mBtnHitList, data);
            // The holder is stored on the button itself under the "view_holder" resource id.
            holder.mBtnHitList.setTag(resourcesTool.getResourceIdForID("view_holder"), holder);
            // This runs after setText, so a joined state can replace the event text with the voted
            // label.
            holder.changeButtonStatus(event);

        } else {
            holder.mBtnHitList.setVisibility(View.GONE);
        }
        // The rank is always grey here, and the trend icon the parent may have shown is hidden.
        holder.mRanking.setTextColor(ColorUtil.parseColor("#999999"));
        holder.mRankStatusMark.setVisibility(View.GONE);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new StarListOtherVoteCardModel.ViewHolder(view, resourcesTool);
    }

    public static class ViewHolder extends StarListOtherCardModel.ViewHolder implements IHolderUpdater {
        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
        }

        private void changeButtonStatus(EVENT event) {
            if (event != null && event.data != null) {
                int todayHasJoined = event.data.todayHasJoined;

                // The background and text size are reset on every call before the joined check, so
                // a recycled holder never keeps an earlier item's joined styling.
                mBtnHitList.setOuterFrameBgColor(0xFFF5F5F5);
                mBtnHitList.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                if (todayHasJoined == 1) {
                    mBtnHitList.setOuterFrameBgColor(0xFFD0D0D0);
                    mBtnHitList.setText(voted);
                    mBtnHitList.setTextColor(ColorUtil.parseColor("#999999"));
                } else {
                    mBtnHitList.setTextColor(ColorUtil.parseColor("#ff6201"));
                }
            }
        }

        /**
         * 点击投票成功，设置ViewHolder参数
         */
        private void setJoined(EVENT event) {
            if (event != null && event.data != null) {
                // Writing the flag into the event's data means a later rebind of the same item
                // shows the joined state as well.
                event.data.todayHasJoined = 1;
            }
            changeButtonStatus(event);
        }

        @Override
        public boolean update(String action, View hostView, Object eventData, Bundle params) {
            boolean hasUpdated = false;

            // Any "A00000" action reports true, even when eventData is not an EventData or belongs
            // to another model.
            if ("A00000".equals(action)) {
                hasUpdated = true;
                //update event data
                if (eventData instanceof EventData) {
                    EventData clickData = (EventData) eventData;

                    if (clickData.cardModel instanceof StarListOtherVoteCardModel) {
                        StarListOtherVoteCardModel starListOtherVoteCardModel = (StarListOtherVoteCardModel) clickData.cardModel;
                        if (StringUtils.isNotEmpty(starListOtherVoteCardModel.getBList())) {
                            _B model = starListOtherVoteCardModel.getBList().get(0);
                            if (!StringUtils.isEmpty(model.meta, 2)) {
                                TEXT text = model.meta.get(1);
                                // The count is parsed with a default of 0 and raised by one, so
                                // "12" becomes "13" and a non-numeric value becomes "1". The
                                // result is also written back into the model so that rebinding
                                // shows it.
                                int count = StringUtils.toInt(text.text, 0) + 1;
                                text.text = String.valueOf(count);
                                mMeta2.setText(text.text + vote);
                            }
                        }
                        setJoined(clickData.event);
                    }
                }

            } else if (("V00003".equals(action) || "V00018".equals(action)) && eventData instanceof EventData) {
                //show toast
                EventData clickData = (EventData)eventData;
                // A toast is shown, and true returned, only when the clicked event carries a
                // non-null message; otherwise the method returns false.
                if (clickData.event != null && clickData.event.data != null
                        && clickData.event.data.msg != null) {
                    ToastUtils.defaultToast(hostView.getContext(), clickData.event.data.msg, 2000);
                    hasUpdated = true;
                }
            }

            return hasUpdated;
        }
    }
}
