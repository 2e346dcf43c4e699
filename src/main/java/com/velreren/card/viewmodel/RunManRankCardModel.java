/*
 * Shows one ranked entry from the first item of mBList: a portrait, a name from meta entry 0, a
 * count from meta entry 1, a rank number and several click targets. The rank is show_order plus
 * one, and ranks 1 to 3 get their own position background and a coloured border on the portrait,
 * while every other rank shows the "x" background and no border. The ViewHolder finds its views in
 * initViews, loads a "+1" animation, and exposes setCountText and startAnimation for updating the
 * card after binding.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.BorderImageView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManRankCardModel extends AbstractCardItem<RunManRankCardModel.ViewHolder> {

    public RunManRankCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public int getModelType() {
        // 81 is the type id this card reports to the card framework.
        return 81;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_run_man_rank");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (CollectionUtils.valid(mBList)) {
            _B cardModel = mBList.get(0);

            // The image address goes onto the portrait's tag right before loadImage, which gets
            // only the view and a default drawable.
            viewHolder.portrait.setTag(cardModel.img);
            ImageLoader.loadImage(viewHolder.portrait, resourceTool.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));

            // name count
            if (CollectionUtils.valid(cardModel.meta)) {
                // An empty name or count is shown as a single space; the count falls back to a
                // space as well when meta has only one entry.
                String nameText = !TextUtils.isEmpty(cardModel.meta.get(0).text) ? cardModel.meta.get(0).text : " ";
                viewHolder.nameText.setText(nameText);

                String countText = cardModel.meta.size() > 1 && !TextUtils.isEmpty(cardModel.meta.get(1).text) ? cardModel.meta.get(1).text : " ";
                viewHolder.countText.setText(countText);
            }

            // position
            setRankPosition(viewHolder, cardModel, resourceTool);


            // Portrait, name and card root share click data 0 with extra argument 6, the fans
            // button uses 8, and the come-on button takes the call without an extra argument.
            viewHolder.bindClickData(viewHolder.portrait, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.nameText, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), 6);
            viewHolder.bindClickData(viewHolder.fansBtn, getClickData(0), 8);
            viewHolder.bindClickData(viewHolder.comeOnBtn, getClickData(0));
        }
    }


    private int getBackgroundResId(int position, ResourcesToolForPlugin mResourceTool) {
        String index = "x";
        // Ranks 1, 2 and 3 pick drawables ending in their own number; any other rank, 0 and
        // negatives included, picks the one ending in "x".
        switch (position) {
            case 1:
            case 2:
            case 3: {
                index = String.valueOf(position);
                break;
            }
            default:
                index = "x";
                break;
        }

        return mResourceTool.getResourceIdForDrawable("ic_run_man_rank_pos_" + index);
    }


    protected void setRankPosition(ViewHolder viewHolder, _B model, ResourcesToolForPlugin resourceTool) {
        // show_order counts from 0, so show_order 0 is shown as rank 1 and show_order 4 as rank 5.
        int order = model.show_order + 1;
        //position begin from 1
        viewHolder.positionText.setText(String.valueOf(order));
        // set bold typeface
        viewHolder.positionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // set position text bg

        viewHolder.positionText.setBackgroundResource(getBackgroundResId(order, resourceTool));
        // The holder is stored on the come-on button under the view_holder id, so code that
        // receives only the button can reach setCountText and startAnimation.
        viewHolder.comeOnBtn.setTag(resourceTool.getResourceIdForID("view_holder"), viewHolder);

        int borderColor = 0;
        int borderWidth = 0;

        // Example: rank 1 gives a 2-wide border in colour 0xffec6336, and rank 5 falls to the
        // default branch with width 0. The casts below require the portrait view to be a
        // BorderImageView.
        switch (order) {
            case 1:
                borderColor = 0xffec6336;
                borderWidth = 2;
                break;
            case 2:
                borderColor = 0xffff9800;
                borderWidth = 2;
                break;
            case 3:
                borderColor = 0xff03a9f4;
                borderWidth = 2;
                break;


            default:
            case 0:
                borderColor = 0;
                borderWidth = 0;
                break;
        }

        ((BorderImageView) viewHolder.portrait).setBorderColor(borderColor);
        ((BorderImageView) viewHolder.portrait).setBorderWidth(borderWidth);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        /**
         * initViews casts the portrait to BorderImageView, which setRankPosition relies on when it
         * sets the border.
         */
        protected QiyiDraweeView portrait;
        protected TextView nameText;
        protected TextView fansBtn;
        protected View comeOnBtn;
        protected TextView positionText;
        protected TextView countText;

        /**
         * Loaded once per holder from vote_add_one2 and replayed on the portrait by
         * startAnimation.
         */
        protected Animation animation;
        protected ImageView addOne;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            initViews(resourceTool);
            animation = AnimationUtils.loadAnimation(mRootView.getContext(),
                    resourceTool.getResourceForAnim("vote_add_one2"));
        }

        /**
         * Protected so that a subclass can find views from a different layout; the constructor
         * calls it before loading the animation.
         */
        protected void initViews(ResourcesToolForPlugin resourceTool) {
            portrait = (BorderImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_star_portrait"));
            nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_star_name"));
            countText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_fans_count"));
            fansBtn = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_btn_to_fans"));
            comeOnBtn = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_btn_comeon"));
            positionText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_position_text"));
            addOne = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_vote_add_one"));
        }


        /**
         * Lets code holding this ViewHolder change the shown count without rebinding the card.
         */
        public void setCountText(String count) {
            countText.setText(count);
        }

        public void startAnimation() {
            portrait.startAnimation(animation);
        }


    }


}
