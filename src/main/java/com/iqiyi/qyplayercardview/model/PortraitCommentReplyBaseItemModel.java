/*
 * Binds a single comment row with avatar, name, text, date, like count and heart, using the
 * all-reply main item layout. bindViewData builds one BaseCommentEventData per bind and attaches
 * it to the row, reply icon, heart and avatar clicks, so each event carries this comment and the
 * card holder. Reply and like are enabled only when the card exists and either lacks kvpairs or
 * has inputBoxEnable set. When they are not enabled, the reply icon, heart and count are hidden.
 * Unlike the top-level row, this row has no divider and makes no statistics call.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentReplyBaseItemModel extends AbstractPlayerCardModel<PortraitCommentReplyBaseItemModel.ViewHolder> {
    /**
     * A null card leaves reply and like unbound and hides their controls.
     */
    private Card mCard;
    /**
     * mUserInfo and mCounterList must be non-null when bound, since both are read without checks.
     */
    private CommentInfo mCommentInfo;

    public PortraitCommentReplyBaseItemModel(CardStatistics statis, CardModelHolder cardModelHolder, Card card, CommentInfo baseComment) {
        super(statis, cardModelHolder, CardMode.DEFAULT());
        this.mCard = card;
        this.mCommentInfo = baseComment;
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
        LocalEventConstants.BaseCommentEventData baseCommentEventData = new LocalEventConstants.BaseCommentEventData();
        baseCommentEventData.commentInfo = this.mCommentInfo;
        baseCommentEventData.cardModelHolder = this.mCardModelHolder;
        // The row click raises START_COMMENT_REPLY when the card is present and has either no
        // kvpairs or inputBoxEnable true. The second clause reads kvpairs only when it is
        // non-null.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData baseEventData = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData, LocalEventConstants.Event.START_COMMENT_REPLY, baseCommentEventData);
            holder.bindClickData(holder.mRootView, baseEventData, -99999);
        }
        // This is the same rule as the row click, written with an explicit null check on kvpairs.
        // When it fails, the reply icon is hidden.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData baseEventData2 = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData2, LocalEventConstants.Event.START_COMMENT_REPLY_FROM_ICON, baseCommentEventData);
            holder.bindClickData(holder.replyImageView, baseEventData2, -99999);
        } else {
            holder.replyImageView.setVisibility(View.GONE);
        }
        // The count and heart views go into the event data, so the like event carries the views
        // that show them.
        baseCommentEventData.favourText = holder.favourNum;
        baseCommentEventData.favourHeart = holder.favourHeart;
        // Only the heart is clickable for liking here, and the count is display-only. Both are
        // hidden together when liking is off.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData baseEventData3 = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData3, LocalEventConstants.Event.START_TOP_FEED, baseCommentEventData);
            holder.bindClickData(holder.favourHeart, baseEventData3, -99999);
        } else {
            holder.favourHeart.setVisibility(View.GONE);
            holder.favourNum.setVisibility(View.GONE);
        }
        // The avatar click raises START_SOMEONE for every comment, independent of the card
        // settings.
        baseCommentEventData.playerEventCode = PlayerEventCode.START_SOMEONE;
        EventData eventData = new EventData(this, null);
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_SOMEONE, baseCommentEventData);
        holder.bindClickData(holder.userIconImage, eventData, -99999);
        // An empty icon value falls back to the bundled face drawable instead of loading a URI.
        if (StringUtils.isEmpty(this.mCommentInfo.mUserInfo.icon)) {
            holder.userIconImage.setImageResource(R.drawable.player_portrait_comment_face_icon_large);
        } else {
            holder.userIconImage.setImageURI(this.mCommentInfo.mUserInfo.icon, null, true, 0, false);
        }
        holder.userName.setText(this.mCommentInfo.mUserInfo.uname);
        holder.contentText.setText(this.mCommentInfo.content);
        // The date text is computed from the current clock at bind time.
        holder.contentAddTime.setText(StringUtils.getDataUtil(System.currentTimeMillis(), this.mCommentInfo.addTime));
        holder.favourNum.setText(this.mCommentInfo.mCounterList.likes + "");
        // Heart and count take the same selected state from hasToped, so they render alike.
        holder.favourHeart.setSelected(this.mCommentInfo.hasToped);
        holder.favourNum.setSelected(this.mCommentInfo.hasToped);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin res) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_all_reply_main_item, null);
    }

    /**
     * The fields are private, but the outer model reads them directly, which Java allows for
     * nested classes.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        private TextView contentAddTime;
        private TextView contentText;
        private ImageView favourHeart;
        private TextView favourNum;
        private View replyImageView;
        private PlayerDraweView userIconImage;
        private TextView userName;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.userIconImage = (PlayerDraweView) view.findViewById(R.id.ugc_use_icon_image);
            this.userName = (TextView) view.findViewById(R.id.ugc_use_name);
            this.replyImageView = view.findViewById(R.id.comment_reply_button);
            // In this layout the count comes from comment_attion_count rather than
            // comment_favour_count.
            this.favourNum = (TextView) view.findViewById(R.id.comment_attion_count);
            this.favourHeart = (ImageView) view.findViewById(R.id.comment_attion_heart);
            this.contentText = (TextView) view.findViewById(R.id.comment_content);
            this.contentAddTime = (TextView) view.findViewById(R.id.comment_date);
        }
    }

    @Override
    public int getModelType() {
        // Type code 237 keeps this row apart from the top-level comment, nested reply and see-all
        // models.
        return 237;
    }
}
