/*
 * Card model base for a row of users. The constructor takes the first user's card as the base
 * card, then builds one click event per user. Subclasses only name a layout, which createView
 * inflates. When the model is removed, its users are deleted from that card's user list. setMeta
 * binds a user's meta texts, or hides the given views when there is no user.
 */
package org.velreren.basecore.card.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemUser<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {

    protected List<User> mUserList;


    public AbstractCardItemUser(CardStatistics statistics, List<User> users, CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        mUserList = users;
        // The base card comes only from a non-null first user; otherwise mBaseCard keeps whatever
        // the superclass left in it.
        if (users.get(0) != null) {
            mBaseCard = mUserList.get(0).card;
        }
        // initEventData runs before initEventExtra, so an override of the extra hook sees
        // mEventData already filled.
        initEventData();

        initEventExtra();
    }


    @Override
    protected void initEventExtra() {

    }

    protected void initClickData() {
        if (CollectionUtils.isNotEmpty(mUserList)) {
            int size = mUserList.size();
            // One entry per user in list order, so index i of the list stored under key 1 belongs
            // to mUserList.get(i); a user without a click_event still gets an entry whose event is
            // null.
            List<EventData> eventDatas = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                EventData ed = new EventData(this, mUserList.get(i));
                ed.setCardStatistics(mStatistics);
                ed.event = mUserList.get(i).click_event;
                eventDatas.add(ed);
            }
            // The map is created lazily and only when there are users, so with a null or empty
            // list mEventData may stay null.
            if (null == mEventData) {
                mEventData = new HashMap<>(1);
            }
            mEventData.put(1, eventDatas);
        }
    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    public abstract String getViewLayoutString();

    @Override
    public View createView(final ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, getViewLayoutString());
    }


    @Override
    public void onRemove() {
        if (CollectionUtils.isEmpty(mUserList)) {
            return;
        }
        // The owning card is read from the first user alone; removeAll drops every element of
        // card.userItems equal to any user held here.
        User user = mUserList.get(0);
        Card card = null;
        if (user != null) {
            card = user.card;
        }
        if (card != null && !CollectionUtils.isEmpty(card.userItems)) {
            card.userItems.removeAll(mUserList);
        }
    }

    protected void setMeta(User user, ResourcesToolForPlugin mResourceTool, TextView... views) {
        // A null user hides each non-null view passed in rather than binding any text.
        if (user == null) {
            if (views != null) {
                for (TextView view : views) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
            return;
        }
        bindMetas(mResourceTool, user.meta, View.GONE, views);
    }
}
