/*
 * Binds a single-row player card that shows a title, an optional subtitle, an icon and a jump
 * arrow image, all taken from the first _B entry of the card given at construction. The holder is
 * built from the inflated player_portrait_game_subject layout. bindViewData fills the holder and
 * wires the root view's click to a PORTRAIT_GAME_SUBJECT_CLICK local event. Each bind that finds a
 * usable item then forwards a PORTRAIT_GAME_SUBJECT_SHOW event.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitGameSubjectModel extends AbstractPlayerCardModel<PortraitGameSubjectModel.ViewHolder>{
    private AbsCardDataMgr mDataMgr;
    private Card mCard;
    public ViewHolder mViewHolder;
    public PortraitGameSubjectModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode,Card card,AbsCardDataMgr dataMgr) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mCard = card;
        this.mDataMgr = dataMgr;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context,final ViewHolder holder, ResourcesToolForPlugin rtPlugin,
                             IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, holder, rtPlugin, mDependenceHandler);
        _B model = null;
            // Only item 0 is ever read. An empty bItems leaves the model null.
            if (mCard != null && mCard.bItems != null && !mCard.bItems.isEmpty() && mCard.bItems.get(0)!=null) {
                model = mCard.bItems.get(0);
            }
        // When there is no usable item or it has no meta list, nothing is bound and no show event
        // is forwarded, so the views keep whatever an earlier bind left in them.
        if (model != null && model.meta!=null) {
            int count = model.meta.size();
            // Meta entries are positional: entry 0 is the title and entry 1 the subtitle. With a
            // meta size of 1, only the title is set and the subtitle view is left untouched.
            if (count >= 1 && holder.mTitleText != null && model.meta.get(0)!=null) {
                holder.mTitleText.setText(TextUtils.isEmpty(model.meta.get(0).text)?"":model.meta.get(0).text);
            }
            if (count >=2 && holder.mSubTitle != null && model.meta.get(1)!=null) {
                // An empty subtitle hides the view instead of showing blank space. A non-empty one
                // makes it visible again, which matters when a reused view was hidden by an
                // earlier bind.
                if (StringUtils.isEmptyStr(model.meta.get(1).text)){
                    holder.mSubTitle.setVisibility(View.GONE);
                } else {
                    holder.mSubTitle.setVisibility(View.VISIBLE);
                    holder.mSubTitle.setText(model.meta.get(1).text);
                }
            }
            if (holder.mIcon != null) {
                holder.mIcon.setImageURI(model.img,null,true,0,false);
            }

            // The arrow image is replaced only when the other map holds a non-empty jump_img
            // value; otherwise the arrow keeps its current image.
            if (model.other != null && model.other.containsKey("jump_img")){
                if(!StringUtils.isEmpty(model.other.get("jump_img"))){
                    holder.mArrow.setImageURI(model.other.get("jump_img"));
                }
            }

            // The same EventData backs both the outer local click event and the root view's click
            // binding. The click type is -1000000, the same value the other models here pass.
            EventData data = new EventData(this,model);
            holder.bindOutterLocalEvent(data,LocalEventConstants.Event.PORTRAIT_GAME_SUBJECT_CLICK,model);
            holder.bindClickData(holder.mRootView,data,-1000000);

            // The show event is forwarded on every bind that reaches this point, not once per
            // model.
            onShowPingback();
        }

    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_game_subject, viewGroup,false);
    }

    public void onShowPingback() {
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_GAME_SUBJECT_SHOW,null);
    }

    @Override
    public int getModelType() {
        // Constant model type 301; the other models shown return 300, 299 and 239.
        return 301;
    }


    /**
     * Looks up the four child views once, when the holder is created, so each bind only sets their
     * content.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public PlayerDraweView mIcon;
        public TextView mTitleText;
        public TextView mSubTitle;
        public PlayerDraweView mArrow;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mTitleText = rootView.findViewById(R.id.game_title);
            mIcon = rootView.findViewById(R.id.game_icon);
            mArrow = rootView.findViewById(R.id.enter_arrow);
            mSubTitle = rootView.findViewById(R.id.sub_title);
        }
    }
}
