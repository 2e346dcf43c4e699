/*
 * Builds a comment-entry card. The text field and, when present, the avatar are bound to click
 * events that ask outer listeners to start editing a comment or to open the face picker, and both
 * events carry the same model holder. The avatar shows the user's icon or a default drawable, an
 * edit flag of 1 hides the entry controls, and a prompt view appears only when the card has no
 * comments.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏写评论卡片
 */
public class PortraitCommentAddItemModel extends AbstractPlayerCardModel<PortraitCommentAddItemModel.ViewHolder> {

    /**
     * Its comment list decides whether the prompt shows; a null card counts as having no comments.
     */
    private Card mCard;
    /**
     * Only the value 1 has an effect: it hides the avatar and the text field and clears the root
     * padding in bindViewData.
     */
    private int mIsVisableEdit;

    public PortraitCommentAddItemModel(CardStatistics statistics, CardModelHolder cardModelHolder, Card card, int isVisableEdit) {
        super(statistics, cardModelHolder, CardMode.DEFAULT());
        mCard = card;
        mIsVisableEdit = isVisableEdit;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 234;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin plugin) {
        return new ViewHolder(view, plugin);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public RelativeLayout mLayout;
        public PlayerDraweView iconImage;
        public TextView commentEdit;
        public TextView commentToast;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mLayout = (RelativeLayout) rootView.findViewById(R.id.comment_add_rootlayout);
            iconImage = (PlayerDraweView) rootView.findViewById(R.id.face_icon);
            commentEdit = (TextView) rootView.findViewById(R.id.comment_edit);
            // Resolved by name through the plugin resources tool instead of R.id, so it may be
            // null, which is why bindViewData checks it.
            commentToast = (TextView) rootView.findViewById(resourcesToolForPlugin.getResourceIdForID("comment_toast"));
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflated without a parent, so the layout's root params are not resolved against a parent
        // here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_comment_big_face_item, null);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);

        boolean hasComment = false;

        // True only for a non-null card whose comment list is non-null and holds at least one
        // item; a null card, a null list or an empty list leaves the prompt visible.
        if (mCard != null && mCard.commentItems != null && mCard.commentItems.size() > 0) {
            hasComment = true;
        }

        // One payload is shared by both click bindings, so the edit event and the face event
        // deliver the same model holder.
        LocalEventConstants.AddCommentEventData editdata = new LocalEventConstants.AddCommentEventData();
        editdata.cardModelHolder = mCardModelHolder;
        EventData mEditEvent = new EventData(this, null);
        holder.bindOutterLocalEvent(mEditEvent, LocalEventConstants.Event.START_EDIT_COMMENT, editdata);
        holder.bindClickData(holder.commentEdit, mEditEvent, -99999);
        // The face click binding and the avatar image are set up only when the layout contains
        // this view.
        if(holder.iconImage != null){
            EventData mEmoEvent = new EventData(this, null);
            holder.bindOutterLocalEvent(mEmoEvent, LocalEventConstants.Event.START_COMMENT_FACE, editdata);
            holder.bindClickData(holder.iconImage, mEmoEvent, -99999);
            String icon = PlayerPassportUtils.getUserIcon();
            // With no user icon, the large default face drawable is shown instead.
            if (icon != null) {
                holder.iconImage.setImageURI(icon, null, true, 0, false);
            } else {
                holder.iconImage.setImageResource(R.drawable.player_portrait_comment_face_icon_large);
            }
        }
        // A flag of 1 hides both entry controls and removes the root layout's padding; any other
        // value leaves them as bound above.
        if(mIsVisableEdit == 1){
            holder.iconImage.setVisibility(View.GONE);
            holder.commentEdit.setVisibility(View.GONE);
            if(holder.mLayout!=null)
                holder.mLayout.setPadding(0, 0, 0, 0);
        }
        // Updated on every bind: hidden when comments exist, shown otherwise.
        if (holder.commentToast != null)
            holder.commentToast.setVisibility(hasComment ? View.GONE : View.VISIBLE);
    }
}
