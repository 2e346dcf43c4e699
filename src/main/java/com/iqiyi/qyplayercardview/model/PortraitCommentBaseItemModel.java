/*
 * Binds one top-level comment row: avatar, name, text, date, like count, heart and a divider line.
 * bindViewData builds one BaseCommentEventData and attaches it to every click it wires up (row,
 * reply icon, heart, like count, avatar), so each event carries this comment and the card holder.
 * Reply and like are turned on only when the card exists and either has no kvpairs or has
 * inputBoxEnable set. setFirstMainComment must be called before binding to hide the divider, and
 * the comment-show statistic goes out once per card manager.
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

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommentBaseItemModel extends AbstractPlayerCardModel<PortraitCommentBaseItemModel.ViewHolder> {
    /**
     * Its kvpairs decide whether replying and liking are available; a null card turns both off and
     * hides their controls.
     */
    private Card mCard;
    private boolean hasFavour = false;
    /**
     * When true, bindViewData hides the divider; the default false leaves the divider shown.
     */
    private boolean isFirstMainComment = false;
    /**
     * The row's comment; bindViewData reads its mUserInfo and mCounterList, so both must be
     * non-null when binding.
     */
    private CommentInfo commentBaseItem;

    public PortraitCommentBaseItemModel(CardStatistics statis, CardModelHolder cardModelHolder, Card card, CommentInfo baseComment) {
        super(statis, cardModelHolder, CardMode.DEFAULT());
        this.mCard = card;
        this.commentBaseItem = baseComment;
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
        baseCommentEventData.commentInfo = this.commentBaseItem;
        baseCommentEventData.cardModelHolder = this.mCardModelHolder;
        // True only for a non-null card that either has no kvpairs or has inputBoxEnable set. The
        // second clause reads kvpairs only after the first has ruled out a null one.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs.inputBoxEnable)) {
            EventData baseEventData = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData, LocalEventConstants.Event.START_COMMENT_REPLY, baseCommentEventData);
            holder.bindClickData(holder.mRootView, baseEventData, -99999);
        }
        // This is the exact negation of the rule above: null card hides the icon, card without
        // kvpairs shows it, inputBoxEnable true shows it, false hides it. VISIBLE is set
        // explicitly so a holder hidden by an earlier bind shows the icon again.
        if ((this.mCard == null || this.mCard.kvpairs != null) && (this.mCard == null || this.mCard.kvpairs == null || !this.mCard.kvpairs.inputBoxEnable)) {
            holder.replyImageview.setVisibility(View.GONE);
        } else {
            holder.replyImageview.setVisibility(View.VISIBLE);
            EventData baseEventData2 = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData2, LocalEventConstants.Event.START_COMMENT_REPLY_FROM_ICON, baseCommentEventData);
            holder.bindClickData(holder.replyImageview, baseEventData2, -99999);
        }
        // The count and heart views go into the event data, so the like event carries the views
        // that show them.
        baseCommentEventData.favourText = holder.favourNum;
        baseCommentEventData.favourHeart = holder.redHeart;
        // Same enabling rule as replying; heart and count both raise START_TOP_FEED, and both are
        // hidden together when liking is off.
        if ((this.mCard != null && this.mCard.kvpairs == null) || (this.mCard != null && this.mCard.kvpairs != null && this.mCard.kvpairs.inputBoxEnable)) {
            holder.redHeart.setVisibility(View.VISIBLE);
            holder.favourNum.setVisibility(View.VISIBLE);
            EventData baseEventData3 = new EventData(this, null);
            holder.bindOutterLocalEvent(baseEventData3, LocalEventConstants.Event.START_TOP_FEED, baseCommentEventData);
            holder.bindClickData(holder.redHeart, baseEventData3, -99999);
            holder.bindClickData(holder.favourNum, baseEventData3, -99999);
        } else {
            holder.redHeart.setVisibility(View.GONE);
            holder.favourNum.setVisibility(View.GONE);
        }
        // The avatar click is wired for every comment, whatever the card settings.
        baseCommentEventData.playerEventCode = PlayerEventCode.START_SOMEONE;
        EventData eventData = new EventData(this, null);
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_SOMEONE, baseCommentEventData);
        holder.bindClickData(holder.iconImage, eventData, -99999);
        // An empty icon value falls back to the bundled face drawable instead of loading a URI.
        if (StringUtils.isEmpty(this.commentBaseItem.mUserInfo.icon)) {
            holder.iconImage.setImageResource(R.drawable.player_portrait_comment_face_icon_large);
        } else {
            holder.iconImage.setImageURI(this.commentBaseItem.mUserInfo.icon, null, true, 0, false);
        }
        holder.userName.setText(this.commentBaseItem.mUserInfo.uname);
        holder.contentText.setText(this.commentBaseItem.content);
        // The date text is computed against the current clock at bind time, so it changes only
        // when the row is bound again.
        holder.commentDate.setText(StringUtils.getDataUtil(System.currentTimeMillis(), this.commentBaseItem.addTime));
        // The count is turned into text by string concatenation before it reaches setText.
        holder.favourNum.setText(this.commentBaseItem.mCounterList.likes + "");
        // Heart and count take their selected state from the same hasToped value, so the two
        // always match.
        holder.redHeart.setSelected(this.commentBaseItem.hasToped);
        holder.favourNum.setSelected(this.commentBaseItem.hasToped);
        // Visibility is set in both branches so a rebound holder does not keep its earlier divider
        // state.
        if (this.isFirstMainComment) {
            holder.lineView.setVisibility(View.GONE);
            DebugLog.log("BaseComment", " lineview gone");
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The comment-show pingback is sent only once per card manager
        if (getCardModeHolder() != null && getCardModeHolder().mCardMgr != null && !getCardModeHolder().mCardMgr.isHasSendPingback()) {
            // The cid, tvid and album id come from the PlayerDataCenter instance keyed by the app
            // status hash code and are sent as strings.
            StatisticsAnchorTool.onStatisticsShowComment(String.valueOf(PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoCid()), String.valueOf(PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoTvId()), String.valueOf(PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoAlbumId()));
            // Setting the flag after sending makes later binds under the same card manager skip
            // the statistic.
            getCardModeHolder().mCardMgr.setHasSendPingback(true);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin res) {
        // Inflated with a null root, so the view is not attached here and no parent layout params
        // are applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_base_item, null);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public TextView commentDate;
        public TextView contentText;
        public TextView favourNum;
        public PlayerDraweView iconImage;
        public View lineView;
        public ImageView redHeart;
        public View replyImageview;
        public TextView userName;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.iconImage = (PlayerDraweView) view.findViewById(R.id.ugc_use_icon_image);
            this.userName = (TextView) view.findViewById(R.id.ugc_use_name);
            this.contentText = (TextView) view.findViewById(R.id.comment_content);
            this.commentDate = (TextView) view.findViewById(R.id.comment_date);
            this.replyImageview = view.findViewById(R.id.comment_reply_button);
            this.favourNum = (TextView) view.findViewById(R.id.comment_favour_count);
            this.lineView = view.findViewById(R.id.phone_category_detail_rec_divider_line);
            this.redHeart = (ImageView) view.findViewById(R.id.comment_attion_heart);
        }
    }

    @Override
    public int getModelType() {
        // Type code 233 sets this row apart from the reply, nested reply and see-all models, which
        // return 237, 235 and 236.
        return 233;
    }

    public CommentInfo getCommentBaseItem() {
        return this.commentBaseItem == null ? null : this.commentBaseItem;
    }

    /**
     * Takes effect only on the next bindViewData.
     */
    public void setFirstMainComment(boolean isFirstMainComment) {
        this.isFirstMainComment = isFirstMainComment;
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event innerEvent, Object eventData) {
        return super.onInnerEvent(innerEvent, eventData);
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object eventData) {
        return super.onOutterEvent(event, eventData);
    }
}
