/*
 * Binds the see-all link that sits under a comment's replies. On bind it builds a new Card that
 * holds just the parent comment, copying the source card's show types, input flags and data
 * manager. That card is attached to a CHECK_ALL_REPLY click on the link. The link text ends with
 * the parent comment's reply count in parentheses. With no source card, nothing is bound.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.LinkedList;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyMoreItemModel extends AbstractPlayerCardModel<PortraitCommentReplyMoreItemModel.ViewHolder> {
    private Card mCard;
    private CommentInfo.replayInfo mCommentReplyItem;
    private CommentInfo mBaseCommentItem = null;

    public PortraitCommentReplyMoreItemModel(CardStatistics statis, CardModelHolder cardModelHolder, Card card, CommentInfo.replayInfo commentInfo, CommentInfo baseCommentItem) {
        super(statis, cardModelHolder, CardMode.DEFAULT());
        this.mCard = card;
        this.mCommentReplyItem = commentInfo;
        this.mBaseCommentItem = baseCommentItem;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin res) {
        return new ViewHolder(view, res);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin res, IDependenceHandler dependence) {
        super.bindViewData(context, holder, res, dependence);
        // Without a source card there is nothing to copy, so the link gets no click and keeps its
        // layout text.
        if (this.mCard == null) {
            return;
        }
        EventData eventData = new EventData(this, null);
        LocalEventConstants.SeeAllReplyEventData seeAllReplyEventData = new LocalEventConstants.SeeAllReplyEventData();
        // A fresh card is built rather than passing the source, so the event carries a card whose
        // only comment item is the parent comment.
        Card cardSee = new Card();
        cardSee.show_type = this.mCard.show_type;
        cardSee.subshow_type = this.mCard.subshow_type;
        // When the source has no kvpairs, the new card still gets a default Kvpairs, so
        // cardSee.kvpairs is never null.
        Kvpairs seeAllKvPairs = new Kvpairs();
        if (this.mCard.kvpairs != null) {
            seeAllKvPairs.inputBoxEnable = this.mCard.kvpairs.inputBoxEnable;
            seeAllKvPairs.fakeWriteEnable = this.mCard.kvpairs.fakeWriteEnable;
            seeAllKvPairs.contentDisplayEnable = this.mCard.kvpairs.contentDisplayEnable;
            seeAllKvPairs.loginEnable = this.mCard.kvpairs.loginEnable;
        }
        cardSee.kvpairs = seeAllKvPairs;
        cardSee.commentItems = new LinkedList<>();
        cardSee.commentItems.add(this.mBaseCommentItem);
        // The copy shares the source card's data manager rather than getting one of its own.
        cardSee.setCardDataMgr(this.mCard.getCardDataMgr());
        seeAllReplyEventData.mCard = cardSee;
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.CHECK_ALL_REPLY, seeAllReplyEventData);
        holder.bindClickData(holder.seeAll, eventData, -99999);
        // The text is set only when the link view and the parent's counters exist. Otherwise the
        // click stays bound and the text keeps its layout value.
        if (holder.seeAll == null || this.mBaseCommentItem == null || this.mBaseCommentItem.mCounterList == null) {
            return;
        }
        String textSee = QyContext.sAppContext.getString(R.string.check_all_reply_text);
        // Example: a label string L and 12 replies give "L(12)".
        holder.seeAll.setText(textSee + "(" + this.mBaseCommentItem.mCounterList.replies + ")");
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin res) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_see_all, null);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public TextView seeAll;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.seeAll = (TextView) view.findViewById(R.id.see_all);
        }
    }

    @Override
    public int getModelType() {
        // Type code 236 keeps the see-all row apart from the comment and reply rows.
        return 236;
    }
}
