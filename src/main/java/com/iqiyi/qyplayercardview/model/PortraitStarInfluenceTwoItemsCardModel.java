/*
 * Fills a portrait card that shows up to two entries from a card's item list side by side. Each
 * entry has an avatar, a name, a rank badge, a score with its icon, a trend image and text, and a
 * status label. createView inflates the layout and onCreateViewHolder looks up both sets of views.
 * bindViewData then fills the first set from item 0 and the second from item 1, clearing the
 * second set when there is only one item. Finally it forwards a show event and binds click data on
 * each avatar.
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
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The card and data manager come in through the constructor and are kept for later binding, so one
 * model instance belongs to one card.
 */
public class PortraitStarInfluenceTwoItemsCardModel extends
        AbstractPlayerCardModel<PortraitStarInfluenceTwoItemsCardModel.ViewHolder> {
    public static final String TAG = "PortraitStarInfluenceTwoItemsCardModel";
    /**
     * Holds the holder most recently built by onCreateViewHolder, replaced on each call.
     */
    public ViewHolder mViewHolder;
    private Card mCard;
    private AbsCardDataMgr mMgr;

    public PortraitStarInfluenceTwoItemsCardModel(CardStatistics statistics,
            CardModelHolder holder, CardMode mode, Card card, AbsCardDataMgr cardMgr) {
        super(statistics, holder, mode);
        this.mCard = card;
        this.mMgr = cardMgr;
    }

    /**
     * Binds both halves of the card by reading fixed positions of each item's meta list, guarding
     * every view and every optional field, so short or partial data leaves the matching views
     * untouched.
     */
    @Override
    public void bindViewData(Context mContext, ViewHolder vh,
            ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(mContext, vh, mResourceTool, mDependence);
        // A missing card or empty item list returns right after the base bind, so every view keeps
        // whatever a previous bind put there.
        if (mCard == null || mCard.bItems == null || mCard.bItems.size() == 0) {
            return;
        }
        // Decoded afresh on each bind and shared as the rounded placeholder for both avatars.
        Bitmap defaultpic = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.player_feed_default_image_bg);
        _B item = mCard.bItems.get(0);
        // The placeholder is set before the URL load so the round frame shows while the image
        // arrives; an empty img skips both and leaves the old avatar in place.
        if (!StringUtils.isEmpty(item.img) && vh.icon != null) {
            vh.icon.setImageDrawable(new RoundDrawable(defaultpic, 0xFF76BA00, 0, true));
            vh.icon.setImageURI(item.img, null, true, 0, false);
        }
        // Meta positions are fixed: 0 is the name, 1 the rank badge, 2 the fire icon and score, 3
        // the trend. Each is read only if the list is long enough, so a meta of size 2 sets name
        // and rank and leaves score and trend as they were.
        if (item.meta != null) {
            if (item.meta.size() > 0 && vh.name != null) {
                TEXT name = item.meta.get(0);
                vh.name.setText(name.text);
            }
            if (item.meta.size() > 1) {
                TEXT rank = item.meta.get(1);
                if (rank.extra != null) {
                    if (vh.rankBg != null && !StringUtils.isEmpty(rank.extra.bg_color)) {
                        // The cast requires the badge background in the layout to be a
                        // GradientDrawable. mutate gives this view its own drawable state, so
                        // recoloring it does not change other views that share the same background
                        // resource.
                        GradientDrawable myGrad = (GradientDrawable) vh.rankBg.getBackground().mutate();
                        // An unparseable color string makes Color.parseColor throw, which aborts
                        // the rest of the bind.
                        myGrad.setColor(Color.parseColor(rank.extra.bg_color));
                        if (!StringUtils.isEmpty(rank.extra.border_color)) {
                            // The border is a 1-pixel stroke, drawn only when a border color is
                            // given in addition to the fill.
                            myGrad.setStroke(1, Color.parseColor(rank.extra.border_color));
                        }
                    }
                    if (vh.rank != null && !StringUtils.isEmpty(rank.extra.txt)) {
                        vh.rank.setText(rank.extra.txt);
                    }
                }
            }
            if (item.meta.size() > 2) {
                TEXT fire = item.meta.get(2);
                if (fire.extra != null) {
                    if (!StringUtils.isEmpty(fire.extra.img) && vh.fire != null) {
                        vh.fire.setImageURI(fire.extra.img);
                    }
                    if (!StringUtils.isEmpty(fire.extra.txt) && vh.score != null) {
                        vh.score.setText(fire.extra.txt);
                    }
                }
            }
            if (item.meta.size() > 3) {
                TEXT trend = item.meta.get(3);
                if (trend.extra != null) {
                    if (!StringUtils.isEmpty(trend.extra.img) && vh.trendImg != null) {
                        vh.trendImg.setImageURI(trend.extra.img);
                    }
                    if (!StringUtils.isEmpty(trend.extra.txt) && vh.trendText != null) {
                        vh.trendText.setText(trend.extra.txt);
                    }
                }
            }
        }
        // act_type "1" shows onWay, "2" shows onShowNow, and a missing map, missing key or any
        // other value hides both. So at most one of the two labels is visible, e.g. act_type "3"
        // hides both.
        if (item.other != null && item.other.containsKey("act_type") &&
                item.other.get("act_type").equals("1")) {
            vh.onWay.setVisibility(View.VISIBLE);
            vh.onShowNow.setVisibility(View.GONE);
        } else if (item.other != null && item.other.containsKey("act_type") &&
                item.other.get("act_type").equals("2")) {
            vh.onShowNow.setVisibility(View.VISIBLE);
            vh.onWay.setVisibility(View.GONE);
        } else {
            vh.onShowNow.setVisibility(View.GONE);
            vh.onWay.setVisibility(View.GONE);
        }
        // item2 stays null for a one-item card. The second set of views is then cleared and its
        // badges hidden, and icon2 gets no click binding.
        _B item2 = null;
        if (mCard.bItems.size() > 1) {
            item2 = mCard.bItems.get(1);
            // Made visible again because the one-item branch sets it INVISIBLE, and the same
            // holder can be bound again with two items.
            if (vh.rankBg2 != null) {
                vh.rankBg2.setVisibility(View.VISIBLE);
            }
            // Same placeholder-then-URL order as the first avatar, with the same shared
            // placeholder bitmap.
            if (!StringUtils.isEmpty(item2.img) && vh.icon2 != null) {
                vh.icon2.setImageDrawable(new RoundDrawable(defaultpic, 0xFF76BA00, 0, true));
                vh.icon2.setImageURI(item2.img, null, true, 0, false);
            }
            // Mirrors the first item's meta handling, writing to the views whose names end in 2.
            if (item2.meta != null) {
                if (item2.meta.size() > 0 && vh.name2 != null) {
                    TEXT name = item2.meta.get(0);
                    vh.name2.setText(name.text);
                }
                if (item2.meta.size() > 1) {
                    TEXT rank = item2.meta.get(1);
                    if (rank.extra != null) {
                        if (vh.rankBg2 != null && !StringUtils.isEmpty(rank.extra.bg_color)) {
                            GradientDrawable myGrad = (GradientDrawable) vh.rankBg2.getBackground().mutate();
                            myGrad.setColor(Color.parseColor(rank.extra.bg_color));
                            if (!StringUtils.isEmpty(rank.extra.border_color)) {
                                myGrad.setStroke(1, Color.parseColor(rank.extra.border_color));
                            }
                        }
                        if (vh.rank2 != null && !StringUtils.isEmpty(rank.extra.txt)) {
                            vh.rank2.setText(rank.extra.txt);
                        }
                    }
                }
                if (item2.meta.size() > 2) {
                    TEXT fire = item2.meta.get(2);
                    if (fire.extra != null) {
                        if (!StringUtils.isEmpty(fire.extra.img) && vh.fire2 != null) {
                            vh.fire2.setImageURI(fire.extra.img);
                        }
                        if (!StringUtils.isEmpty(fire.extra.txt) && vh.score2 != null) {
                            vh.score2.setText(fire.extra.txt);
                        }
                    }
                }
                if (item2.meta.size() > 3) {
                    TEXT trend = item2.meta.get(3);
                    if (trend.extra != null) {
                        if (!StringUtils.isEmpty(trend.extra.img) && vh.trendImg2 != null) {
                            vh.trendImg2.setImageURI(trend.extra.img);
                        }
                        if (!StringUtils.isEmpty(trend.extra.txt) && vh.trendText2 != null) {
                            vh.trendText2.setText(trend.extra.txt);
                        }
                    }
                }
            }
            // Same act_type rule as the first item, applied to the second pair of labels.
            if (item2.other != null && item2.other.containsKey("act_type") &&
                    item2.other.get("act_type").equals("1")) {
                vh.onWay2.setVisibility(View.VISIBLE);
                vh.onShowNow2.setVisibility(View.GONE);
            } else if (item2.other != null && item2.other.containsKey("act_type") &&
                    item2.other.get("act_type").equals("2")) {
                vh.onShowNow2.setVisibility(View.VISIBLE);
                vh.onWay2.setVisibility(View.GONE);
            } else {
                vh.onShowNow2.setVisibility(View.GONE);
                vh.onWay2.setVisibility(View.GONE);
            }
        } else {
            // Each second-item view is cleared so a reused holder does not keep showing an earlier
            // second entry. The rank badge is set INVISIBLE rather than GONE, so it still takes up
            // its space in the layout.
            if (vh.icon2 != null) {
                vh.icon2.setImageDrawable(null);
            }
            if (vh.name2 != null) {
                vh.name2.setText("");
            }
            if (vh.rankBg2 != null) {
                vh.rankBg2.setVisibility(View.INVISIBLE);
            }
            if (vh.rank2 != null) {
                vh.rank2.setText("");
            }
            if (vh.fire2 != null) {
                vh.fire2.setImageDrawable(null);
            }
            if (vh.score2 != null) {
                vh.score2.setText("");
            }
            if (vh.trendImg2 != null) {
                vh.trendImg2.setImageDrawable(null);
            }
            if (vh.trendText2 != null) {
                vh.trendText2.setText("");
            }
            vh.onShowNow2.setVisibility(View.GONE);
            vh.onWay2.setVisibility(View.GONE);
        }
        // Forwarded on every bind with the whole card, not just the first item.
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_INFLUENCE_CARD_SHOW, mCard);
        // The event data pairs this model with the first item; the local event tag and the click
        // binding on icon both use it.
        EventData eventData = new EventData(this, item);
        vh.bindOutterLocalEvent(eventData,
                LocalEventConstants.Event.PORTRAIT_INFLUENCE_FIRST_CLICK, item);
        vh.bindClickData(vh.icon, eventData, -1000000);
        if (null != item2) {
            // A new EventData is built so the second avatar's click carries item2 rather than
            // reusing the first item's data.
            eventData = new EventData(this, item2);
            vh.bindOutterLocalEvent(eventData,
                    LocalEventConstants.Event.PORTRAIT_INFLUENCE_SECOND_CLICK, item2);
            vh.bindClickData(vh.icon2, eventData, -1000000);
        }
    }

    /**
     * No event data or extras are set up here; all click data is attached during bindViewData.
     */
    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false so the parent only supplies layout parameters and the
        // caller adds the view itself.
        return inflater.inflate(R.layout.player_portrait_star_influence_two_items_model, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
        mViewHolder = new ViewHolder(convertView, mResourceTool);
        return mViewHolder;
    }

    @Override
    public int getModelType() {
        return 297;
    }

    /**
     * Keeps two parallel sets of views, with the suffix 2 marking the second entry. The fields are
     * found once per inflated view and reused on every bind.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView icon;
        public LinearLayout rankBg;
        public TextView rank;
        public TextView name;
        public PlayerDraweView fire;
        public TextView score;
        public TextView onWay;
        public TextView onShowNow;
        PlayerDraweView trendImg;
        TextView trendText;

        public PlayerDraweView icon2;
        public LinearLayout rankBg2;
        public TextView rank2;
        public TextView name2;
        public PlayerDraweView fire2;
        public TextView score2;
        public TextView onWay2;
        public TextView onShowNow2;
        PlayerDraweView trendImg2;
        TextView trendText2;

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
            super(itemView, mResourceTool);
            icon = (PlayerDraweView) itemView.findViewById(R.id.staricon);
            // The layout id rank names the badge container while starrank names its text, so the
            // field names and ids do not line up one-to-one.
            rankBg = (LinearLayout) itemView.findViewById(R.id.rank);
            rank = (TextView) itemView.findViewById(R.id.starrank);
            name = (TextView) itemView.findViewById(R.id.name);
            fire = (PlayerDraweView) itemView.findViewById(R.id.fire);
            score = (TextView) itemView.findViewById(R.id.score);
            onWay = (TextView) itemView.findViewById(R.id.on_way);
            onShowNow = (TextView) itemView.findViewById(R.id.on_show);
            trendImg = (PlayerDraweView) itemView.findViewById(R.id.trend_img);
            trendText = (TextView) itemView.findViewById(R.id.trend_text);

            // The second set uses the same ids with a 2 suffix, except the avatar, which is
            // staricon2.
            icon2 = (PlayerDraweView) itemView.findViewById(R.id.staricon2);
            rankBg2 = (LinearLayout) itemView.findViewById(R.id.rank2);
            rank2 = (TextView) itemView.findViewById(R.id.starrank2);
            name2 = (TextView) itemView.findViewById(R.id.name2);
            fire2 = (PlayerDraweView) itemView.findViewById(R.id.fire2);
            score2 = (TextView) itemView.findViewById(R.id.score2);
            onWay2 = (TextView) itemView.findViewById(R.id.on_way2);
            onShowNow2 = (TextView) itemView.findViewById(R.id.on_show2);
            trendImg2 = (PlayerDraweView) itemView.findViewById(R.id.trend_img2);
            trendText2 = (TextView) itemView.findViewById(R.id.trend_text2);
        }
    }
}
