/*
 * Binds one nested reply as a single line of colored name and text, with a date and a divider.
 * bindViewData fills a ReplyReplyEventData with both the parent comment and this reply. It then
 * wires that data to the reply icon and the whole row when the card allows input. setisFirstReply
 * must be called before binding to hide the divider.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyItemModel extends AbstractPlayerCardModel<PortraitCommentReplyItemModel.ViewHolder> {
    private Card mCard;
    /**
     * The reply shown by the row; its mUserInfo must be non-null, since the name is read from it.
     */
    private CommentInfo.replayInfo mCommentReplyItem;
    /**
     * The parent comment, carried in reply events so they name the comment this reply sits under.
     */
    private CommentInfo mBaseCommentItem = null;
    /**
     * When true, bindViewData hides the divider line.
     */
    private boolean isFirstReply = false;
    private int postion = 0;

    public PortraitCommentReplyItemModel(CardStatistics statis, CardModelHolder cardModelHolder, Card card, CommentInfo.replayInfo commentInfo, CommentInfo baseCommentItem) {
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
        LocalEventConstants.ReplyReplyEventData replyReplyEventData = new LocalEventConstants.ReplyReplyEventData();
        replyReplyEventData.commentInfo = this.mBaseCommentItem;
        replyReplyEventData.replayInfo = this.mCommentReplyItem;
        replyReplyEventData.cardModelHolder = this.mCardModelHolder;
        // True only for a non-null card that either has no kvpairs or has inputBoxEnable set. A
        // null card or inputBoxEnable false hides the icon and leaves the row unclickable.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData eventData = new EventData(this, null);
            holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_REPLY_REPLY_FROM_ICON, replyReplyEventData);
            holder.bindClickData(holder.replyImageView, eventData, -99999);
        } else {
            holder.replyImageView.setVisibility(View.GONE);
        }
        // Same rule as the icon. The row raises START_REPLY_REPLY while the icon raises
        // START_REPLY_REPLY_FROM_ICON, and both use the same event data.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData baseEventData = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData, LocalEventConstants.Event.START_REPLY_REPLY, replyReplyEventData);
            holder.bindClickData(holder.mRootView, baseEventData, -99999);
        }
        // String concatenation turns a null uname into the text "null:" rather than failing.
        String userName = this.mCommentReplyItem.mUserInfo.uname + ":";
        // Example: uname "u1" and content "ok" render as "u1:" in #999999 followed by "ok" in
        // #333333. Both values are escaped before being placed into the markup.
        holder.contentText.setText(Html.fromHtml("<font color='#999999'>" + TextUtils.htmlEncode(userName) + "</font><font color='#333333'>" + TextUtils.htmlEncode(String.valueOf(this.mCommentReplyItem.content)) + "</font>"));
        // The date text is computed from the current clock at bind time.
        holder.contentTime.setText(StringUtils.getDataUtil(System.currentTimeMillis(), this.mCommentReplyItem.addTime));
        // Visibility is set in both branches so a rebound holder does not keep an earlier divider
        // state.
        if (this.isFirstReply) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin res) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_reply_reply_item, null);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public ImageView replyImageView;
        public TextView contentText = null;
        public TextView contentTime = null;
        public View viewLine = null;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.replyImageView = (ImageView) view.findViewById(R.id.comment_reply_button);
            this.contentText = (TextView) view.findViewById(R.id.comment_content);
            this.contentTime = (TextView) view.findViewById(R.id.comment_date);
            this.viewLine = view.findViewById(R.id.phone_category_detail_rec_divider_line);
        }
    }

    @Override
    public int getModelType() {
        // Type code 235 sets nested replies apart from the top-level, main-comment and see-all
        // rows.
        return 235;
    }

    /**
     * Takes effect only on the next bindViewData.
     */
    public void setisFirstReply(boolean isFirst) {
        this.isFirstReply = isFirst;
    }
}
