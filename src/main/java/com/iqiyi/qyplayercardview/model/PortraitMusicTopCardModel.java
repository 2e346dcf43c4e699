/*
 * Fills a portrait music-chart card from one item: its image, its first two meta texts (a title
 * and a score shown to two decimals), a vote count and a vote button whose look depends on a vote
 * status. All the work happens in bindViewData after the superclass bind, and only when the item,
 * its meta list and its other map are all non-null. It then adds two click bindings to the holder:
 * the vote button raises MUSIC_VOTE with a MusicTop payload, and the surrounding layout raises
 * MUSIC_RANK with no payload.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.card.AbstractPlayerCard;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitMusicTopCardModel extends AbstractPlayerCardModel<PortraitMusicTopCardModel.ViewHolder> {

    /**
     * Item given at construction; bindViewData reads img, meta and other from it and passes the
     * same object on in the vote event payload.
     */
    private _B mText;

    /**
     * Finds its seven views once, when the holder is built, so each bind only writes to them.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView mTopMusicImageView;
        public TextView mTopMusicTitleTextView;
        public TextView mTopMusicSouceTextView;
        public TextView mTopMusicVoteCountTextView;
        public TextView mTopMusicVoteBtn;
        public TextView mAnimaText;
        public RelativeLayout mRelativeLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mTopMusicImageView = (PlayerDraweView) rootView.findViewById(R.id.phoneTopMusicIcon);
            mTopMusicTitleTextView = (TextView) rootView.findViewById(R.id.phoneTopMusicTitle);
            mTopMusicSouceTextView = (TextView) rootView.findViewById(R.id.phoneTopMusicPoint);
            mTopMusicVoteCountTextView = (TextView) rootView.findViewById(R.id.top_music_vote_count);
            mTopMusicVoteBtn = (TextView) rootView.findViewById(R.id.top_music_vote_btn);
            mAnimaText = (TextView) rootView.findViewById(R.id.animation);
            mRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.phoneTopMusicVoteRootLayout);
        }
    }

    public PortraitMusicTopCardModel(CardStatistics cardStatistics, AbstractPlayerCard card, CardMode cardMode, _B text) {
        super(cardStatistics, card, cardMode);
        mText = text;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflates with a null parent, so the root's layout_* attributes from the XML are not
        // applied at inflation.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_top_music_layout, null);
    }

    @Override
    public void bindViewData(Context context, PortraitMusicTopCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);
        // All three must be non-null before anything is bound, because the branches below index
        // meta and query other without further checks; if any is null every view keeps what it
        // showed before.
        if (mText != null && mText.meta != null && mText.other != null) {
            if (!StringUtils.isEmpty(mText.img)) {
                holder.mTopMusicImageView.setImageURI(mText.img);
            }

            if (mText.meta.size() > 0 && !StringUtils.isEmpty(mText.meta.get(0).text)) {
                holder.mTopMusicTitleTextView.setText(mText.meta.get(0).text);
            }

            // The second meta text is parsed to a double, with 0.0 given as the default, and
            // formatted with two decimals in the default locale, so "8.5" is shown as 8.50.
            if (mText.meta.size() > 1 && !StringUtils.isEmpty(mText.meta.get(1).text)) {
                String strFormat = String.format("%.2f",
                        StringUtils.toDouble(mText.meta.get(1).text, 0.0));
                holder.mTopMusicSouceTextView.setText(strFormat);
            }

            if (!StringUtils.isEmpty(mText.other.get("vote_count"))) {
                // The raw count is put into the music_top_vote_count string resource instead of
                // being shown as is.
                holder.mTopMusicVoteCountTextView.setText(context.getString(R.string.music_top_vote_count, mText.other.get("vote_count")));
            }

            // Status "0" shows the vote label on the subscribe background and keeps any existing
            // listener; "1" and "2" grey the button and clear its listener; any other value leaves
            // text and background unchanged.
            if ("0".equals(mText.other.get("vote_status"))) {
                holder.mTopMusicVoteBtn.setText(R.string.music_top_vote_no);
                holder.mTopMusicVoteBtn.setBackgroundResource(R.drawable.player_subscribe_background_bg);
            } else if ("1".equals(mText.other.get("vote_status"))) {
                holder.mTopMusicVoteBtn.setText(R.string.music_top_vote_this);
                holder.mTopMusicVoteBtn.setBackgroundResource(R.drawable.phone_gray_bg);
                holder.mTopMusicVoteBtn.setOnClickListener(null);
            } else if ("2".equals(mText.other.get("vote_status"))) {
                holder.mTopMusicVoteBtn.setText(R.string.music_top_vote_other);
                holder.mTopMusicVoteBtn.setBackgroundResource(R.drawable.phone_gray_bg);
                holder.mTopMusicVoteBtn.setOnClickListener(null);
            }

            // A new EventData on each bind ties the vote click to this model, and the MusicTop
            // payload carries the holder, the item and the resource tool along with MUSIC_VOTE.
            EventData eventData = new EventData(this, null) ;
            LocalEventConstants.MusicTop musicTop = new LocalEventConstants.MusicTop() ;
            musicTop.vh = holder ;
            musicTop.mText = mText ;
            musicTop.resourcesToolForPlugin = resourcesToolForPlugin ;
            holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.MUSIC_VOTE, musicTop) ;
            holder.bindClickData(holder.mTopMusicVoteBtn, eventData, -1000000);
            
            // A second EventData is used, so the layout's MUSIC_RANK binding does not share the
            // vote event's data.
            EventData eventData1 = new EventData(this, null) ;
            holder.bindOutterLocalEvent(eventData1, LocalEventConstants.Event.MUSIC_RANK, null);
            holder.bindClickData(holder.mRelativeLayout, eventData1, -1000000);
        }
    }

    @Override
    public int getModelType() {
        return 263;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object params) {
        // Every inner event is passed on through forwardInnerEvent, and false is returned whatever
        // the event is.
        forwardInnerEvent(event, params);
        return false;
    }
}
