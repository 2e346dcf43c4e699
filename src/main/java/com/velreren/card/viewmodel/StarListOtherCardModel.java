/*
 * Binds a single ranking entry taken from the first item of mBList: rank number, trend icon,
 * poster, two meta lines, last week's champion image and an optional button. Its values come from
 * the item's other map under the keys "trend", "rank" and "championlastweek", and from
 * extra_events under the key "button". The class is generic in VH so that a subclass with a wider
 * holder can reuse this bindViewData and override onCreateViewHolder to supply that holder. The
 * holder resolves its views by id name through the plugin resource tool.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarListOtherCardModel<VH extends StarListOtherCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public StarListOtherCardModel(CardStatistics statistics, List<_B> modelList, CardModelHolder cardModelHolder) {
        super(statistics, modelList, cardModelHolder);
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        // Subclasses return their own holder type here, as StarListOtherVoteCardModel does, so
        // that the holder passed to bindViewData matches VH.
        return new StarListOtherCardModel.ViewHolder(view, resourcesTool);
    }


    @Override
    public int getModelType() {
        return 308;
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        // Only the first item is ever shown, so the list just needs to be non-empty.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B cardItemModel = mBList.get(0);
        if (cardItemModel != null) {
            if (cardItemModel.other != null) {
                // A null "trend" hides the icon; the integer codes are handled in
                // setRankStatusImage.
                setRankStatusImage(holder.mRankStatusMark, cardItemModel.other.get("trend"), resourcesTool);
                String range = cardItemModel.other.get("rank");
                // When "rank" is absent the ranking text view is left untouched.
                if (range != null) {
                    holder.mRanking.setText(cardItemModel.other.get("rank"));
                }
                String championImgUrl = cardItemModel.other.get("championlastweek");
                // A missing or empty URL makes the image INVISIBLE rather than GONE, so its layout
                // space stays reserved and the row does not shift.
                if (!StringUtils.isEmpty(championImgUrl)) {
                    holder.imageChampionLastWeek.setImageURI(Uri.parse(championImgUrl));
                    holder.imageChampionLastWeek.setVisibility(View.VISIBLE);
                } else {
                    holder.imageChampionLastWeek.setVisibility(View.INVISIBLE);
                }
            }

            setPoster(cardItemModel, holder.mPoster);
            // The typeface is reapplied on every bind, looked up by the name "impact" from the
            // view's own context.
            holder.mRanking.setTypeface(CardFontFamily.getTypeFace(holder.mRanking.getContext(), "impact"));
            setMeta(cardItemModel, resourcesTool, new TextView[]{holder.mMeta1, holder.mMeta2});
            // The whole row reports the click data of item 0.
            holder.bindClickData(holder.mRootView, getClickData(0));
            if (cardItemModel.extra_events != null) {
                EVENT event = cardItemModel.extra_events.get("button");

                // When a "button" event exists, the button is shown, labelled with the event text
                // and bound to that event, and the method returns. Otherwise, whether extra_events
                // is null or has no "button" entry, control falls through and the button is
                // hidden.
                if(event != null) {
                    holder.mBtnHitList.setVisibility(View.VISIBLE);
                    holder.mBtnHitList.setText(event.txt);
                    EventData data = new EventData(this, cardItemModel, event);
                    holder.bindClickData(holder.mBtnHitList, data);
                    return;
                }
            }

            holder.mBtnHitList.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, "star_list_other_item");
    }

    /**
     * Shows the trend icon: 1 rise, 0 flat, -1 decline; hides it otherwise.
     */
    public void setRankStatusImage(ImageView mRankStatusMark, String rankStatus, ResourcesToolForPlugin resourcesTool) {
        if (rankStatus != null) {
            mRankStatusMark.setVisibility(View.VISIBLE);
            String drawableName = "";
            int rankStatusInt = Integer.parseInt(rankStatus);
            // Each known code sets the drawable resolved by name through the resource tool;
            // visibility was already set to VISIBLE above.
            switch (rankStatusInt) {
                case 1:
                    drawableName = "star_list_rise";
                    mRankStatusMark.setImageResource(resourcesTool.getResourceIdForDrawable(drawableName));
                    break;
                case -1:
                    drawableName = "star_list_decline";
                    mRankStatusMark.setImageResource(resourcesTool.getResourceIdForDrawable(drawableName));
                    break;
                case 0:
                    drawableName = "star_list_flat";
                    mRankStatusMark.setImageResource(resourcesTool.getResourceIdForDrawable(drawableName));
                    break;
                // Any other integer, for example 2, hides the icon.
                default:
                    mRankStatusMark.setVisibility(View.GONE);
                    break;
            }
        } else {
            mRankStatusMark.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public QiyiDraweeView mRankStatusMark;
        public QiyiDraweeView mPoster;
        public TextView mRanking;
        public TextView mMeta1;
        public TextView mMeta2;
        public OuterFrameTextView mBtnHitList;
        public QiyiDraweeView imageChampionLastWeek;


        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            // Every id is resolved by name, so the inflated layout must define each of these names
            // for the fields to be non-null.
            mRankStatusMark = (QiyiDraweeView) mRootView.findViewById(resourcesTool.getResourceIdForID("rank_status_mark"));
            mPoster = (QiyiDraweeView) mRootView.findViewById(resourcesTool.getResourceIdForID("poster"));
            mRanking = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("ranking"));
            mMeta1 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("meta1"));
            mMeta2 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("meta2"));
            mBtnHitList = (OuterFrameTextView) mRootView.findViewById(resourcesTool.getResourceIdForID("btn_hit_list"));
            imageChampionLastWeek = (QiyiDraweeView) mRootView.findViewById(resourcesTool.getResourceIdForID("champion_last_week"));
        }
    }
}
