/*
 * Binds one star's influence row: portrait, name, rank badge, heat score, rank trend, activity
 * status labels and button text. All of it comes from the first item of the Card passed to the
 * constructor. Meta entries are read by position: index 0 is the name, 1 the rank, 2 the heat and
 * 3 the trend. After filling the views, bindViewData forwards a card-show event and attaches the
 * card-click event and click data. onCreateViewHolder keeps the holder it creates in mViewHolder.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.view.RoundDrawable;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceOneItemCardModel extends AbstractPlayerCardModel<PortraitStarInfluenceOneItemCardModel.ViewHolder> {
    private Card mCard;
    private AbsCardDataMgr mMgr;
    public static final String TAG = "PortraitStarInfluenceOneItemCardModel";
    public PortraitStarInfluenceOneItemCardModel.ViewHolder mViewHolder;

    public PortraitStarInfluenceOneItemCardModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode, Card card, AbsCardDataMgr cardDataMgr) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mCard = card;
        this.mMgr = cardDataMgr;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // The superclass bind runs first, so its binding happens even when this method returns
        // early because there are no items.
        if(mCard==null || mCard.bItems == null || mCard.bItems.size() == 0){
            return;
        }
        // Only the list is checked here. The element itself is dereferenced directly in the next
        // line.
        _B item = mCard.bItems.get(0);
        if (!StringUtils.isEmpty(item.img)) {
            if(viewHolder.icon != null) {
                // The placeholder resource is decoded on every bind and wrapped in a
                // RoundDrawable. It shows until setImageURI replaces it with the image loaded from
                // item.img.
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_feed_default_image_bg);
                viewHolder.icon.setImageDrawable(new RoundDrawable(b, 0xFF76BA00, 0, true));
                viewHolder.icon.setImageURI(item.img, null, true, 0, false);
            }
        }

        // Each block below only runs if the meta list is long enough for its index. For example, a
        // list of size 2 sets the name and the rank and leaves the heat and trend views untouched.
        if(item.meta != null) {
            //明星名
            if(item.meta.size()> 0 && viewHolder.name!=null){
                TEXT meta = item.meta.get(0);
                viewHolder.name.setText(meta.text);
            }
            //排行榜
            if(item.meta.size()> 1){
                TEXT meta = item.meta.get(1);
                if(meta.extra != null) {
                    if(viewHolder.rankBg != null){
                        if(!StringUtils.isEmpty(meta.extra.bg_color)) {
                            // mutate() gives this view its own copy of the drawable state, so
                            // recoloring does not change other views that share the same
                            // background resource. The cast only works if the layout gives the
                            // rank container a GradientDrawable background. Color.parseColor
                            // throws IllegalArgumentException on a malformed color string.
                            GradientDrawable myGrad = (GradientDrawable) viewHolder.rankBg.getBackground().mutate();
                            myGrad.setColor(Color.parseColor(meta.extra.bg_color));
                            if(!StringUtils.isEmpty(meta.extra.border_color)) {
                                // The 1-pixel border is only applied when a background color is
                                // also present.
                                myGrad.setStroke(1, Color.parseColor(meta.extra.border_color));
                            }
                        }
                    }

                    if(viewHolder.rank != null){
                        if(!StringUtils.isEmpty(meta.extra.txt)) {
                            viewHolder.rank.setText(meta.extra.txt);
                        }
                    }
                }
            }

            //热度
            if(item.meta.size()> 2){
                TEXT meta = item.meta.get(2);
                if(meta.extra != null) {
                    if(!StringUtils.isEmpty(meta.extra.img) && viewHolder.fire!=null){
                        viewHolder.fire.setImageURI(meta.extra.img);
                    }

                    if(!StringUtils.isEmpty(meta.extra.txt) && viewHolder.score!=null){
                        viewHolder.score.setText(meta.extra.txt);
                    }
                }
            }

            //排名趋势
            if(item.meta.size()> 3){
                TEXT meta = item.meta.get(3);
                if(meta.extra != null) {
                    if(!StringUtils.isEmpty(meta.extra.img) && viewHolder.trendImg!=null){
                        viewHolder.trendImg.setImageURI(meta.extra.img);
                    }

                    if(!StringUtils.isEmpty(meta.extra.txt) && viewHolder.trendText!=null){
                        viewHolder.trendText.setText(meta.extra.txt);
                    }
                }
            }
        }

        //"act_type":1预热 2直播
        if(item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("1")){
            viewHolder.onWay.setVisibility(View.VISIBLE);
            viewHolder.onShowNow.setVisibility(View.GONE);
        } else {
            if(item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("2")) {
                viewHolder.onShowNow.setVisibility(View.VISIBLE);
            }else{
                viewHolder.onShowNow.setVisibility(View.GONE);
            }
            viewHolder.onWay.setVisibility(View.GONE);
        }

        // The button label only comes from the extra event stored under the "button" key. Without
        // that event, the label from the layout or an earlier bind remains.
        if(item.extra_events != null && item.extra_events.containsKey("button")){
            EVENT event = item.extra_events.get("button");
            if(!StringUtils.isEmpty(event.txt) && viewHolder.dabangBtn!=null){
                viewHolder.dabangBtn.setText(event.txt);
            }
        }

        //卡片曝光信息
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_SHOW, mCard);
        //卡片点击
        EventData data = new EventData(this, item);
        // Just before this, a show event for the whole card is forwarded on every bind, not once
        // per card. The outer local click event and the click data share one EventData instance.
        viewHolder.bindOutterLocalEvent(data, LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_CLICK, item);
        // The click is bound to the topmost view of the button's hierarchy as returned by
        // getRootView, rather than to the button itself.
        viewHolder.bindClickData(viewHolder.dabangBtn.getRootView(), data, -1000000);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_star_influence_one_item_model, viewGroup, false);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // This type id has to differ from the footer's 294 and the title's 293.
        return 296;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Each call overwrites mViewHolder, so the field always refers to the holder created most
        // recently.
        mViewHolder = new PortraitStarInfluenceOneItemCardModel.ViewHolder(view, resourcesToolForPlugin);
        return mViewHolder;
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView icon;
        public LinearLayout rankBg;
        public TextView rank;
        public TextView name;
        public PlayerDraweView fire;
        public TextView score;
        public TextView dabangBtn;
        public TextView onWay;
        public TextView onShowNow;
        /**
         * These two trend views are package-private, unlike the public fields above, and the bind
         * method null-checks them before use.
         */
        PlayerDraweView trendImg;
        TextView trendText;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            this.icon = (PlayerDraweView) view.findViewById(R.id.staricon);
            this.rankBg = (LinearLayout) view.findViewById(R.id.rank);
            this.rank = (TextView) view.findViewById(R.id.starrank);
            this.name = (TextView) view.findViewById(R.id.name);
            this.fire = (PlayerDraweView) view.findViewById(R.id.fire);
            this.score = (TextView) view.findViewById(R.id.score);
            this.dabangBtn = (TextView) view.findViewById(R.id.dabang);
            this.onWay = (TextView) view.findViewById(R.id.on_way);
            this.onShowNow = (TextView) view.findViewById(R.id.on_show);
            this.trendImg = (PlayerDraweView) view.findViewById(R.id.trend_img);
            this.trendText = (TextView) view.findViewById(R.id.trend_text);

        }
    }
}
