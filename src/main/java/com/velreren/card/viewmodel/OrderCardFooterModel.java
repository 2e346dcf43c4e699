/*
 * Fills the footer of an order card with a bold price line and action buttons, all taken from the
 * bottom banner's first item. bindViewData is the entry point. It acts only when a banner exists
 * and the card's show_type is 120, then calls bindMeta and bindButtons. Each of those first hides
 * its views, then hands off to a ForOrder method that reveals them only for subshow_type 1. The
 * card is captured once, at construction, into mCard, which both ForOrder guards read. Buttons
 * come from parsing the comma-separated order_ops value, and the setButton helpers treat an id of
 * 0 as "leave untouched".
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * show_type = 120， subshow_type =1
 */
public class OrderCardFooterModel<T extends OrderCardFooterModel.ViewHolder> extends AbstractCardFooter<T> {
    /**
     * Card taken from the banner at construction; it stays null when there is no banner, which
     * makes both ForOrder methods do nothing.
     */
    protected Card mCard;

    public OrderCardFooterModel(CardStatistics statistics, CardBottomBanner banner, CardModelHolder holder) {
        super(statistics, banner, holder);
        if (mBottomBanner != null)
            mCard = mBottomBanner.card;
    }

    /**
     * Styles the text from the first '¥' to the end as 14dp, #333333 and bold, and leaves any
     * prefix in its default look. The caller must pass text containing '¥', since the spans start
     * at its index. For an info string such as "Order 3 ¥12.00", unitIndex is 8 and len is 14, so
     * the spans cover "¥12.00".
     */
    private Spannable makeReqInfo(String info) {
        int unitIndex = info.indexOf('¥');
        int len = info.length();
        Spannable spannable = new SpannableString(info);
        spannable.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(14.0F)), unitIndex, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), unitIndex, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), unitIndex, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Shows the price line only for subshow_type 1, and only when the item carries both order_num
     * and order_fee. The "goods_info" string is looked up by name through the plugin resource tool
     * and used as a format, with order_num as the first argument and the fee as the second. If the
     * format is empty, nothing is revealed and the views stay as bindMeta left them.
     */
    void bindMetaForOrder(Context cxt, T holder, ResourcesToolForPlugin resourceTool, _B item) {
        if (mCard != null && mCard.show_type == 120 && mCard.subshow_type == 1 && item != null && item.other != null) {
            String order_num = item.other.get("order_num");
            String fee = item.other.get("order_fee");
            if (!TextUtils.isEmpty(order_num) && !TextUtils.isEmpty(fee)) {
                int strResId = resourceTool.getResourceIdForString("goods_info");
                String format = cxt.getString(strResId);
                if (!TextUtils.isEmpty(format)) {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.meta1.setVisibility(View.VISIBLE);
                    String info = String.format(format, order_num, fee);
                    holder.meta1.setText(makeReqInfo(info));
                }
            }
        }
    }

    /**
     * Hides the top and meta containers first, so every bind starts hidden and only
     * bindMetaForOrder can reveal the top layout. With no items it stops there, and otherwise only
     * the first item is used. mBottomBanner is not null-checked here because bindViewData returns
     * earlier when there is no banner.
     */
    void bindMeta(Context cxt, T holder, ResourcesToolForPlugin resourceTool) {
        holder.topLayout.setVisibility(View.GONE);
        holder.metaLayout.setVisibility(View.GONE);
        if (CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            return;
        }
        _B item = mBottomBanner.item_list.get(0);
        bindMetaForOrder(cxt, holder, resourceTool, item);
    }

    /**
     * Assigns text to the three slots in order; a zero id leaves that button as bindButtons left
     * it, which is hidden.
     */
    void setButtonText(ViewHolder holder, int resid1, int resid2, int resid3) {
        setButtonText(holder, holder.button1, resid1);
        setButtonText(holder, holder.button2, resid2);
        setButtonText(holder, holder.button3, resid3);
    }

    /**
     * A nonzero id shows both the button and the shared container, so the container appears as
     * soon as any slot has text.
     */
    void setButtonText(ViewHolder holder, TextView button, int resid) {
        if (resid != 0) {
            button.setText(resid);
            holder.btnLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    void setButtonBackground(ViewHolder holder, int resid1, int resid2, int resid3) {
        setButtonBackground(holder.button1, resid1);
        setButtonBackground(holder.button2, resid2);
        setButtonBackground(holder.button3, resid3);
    }

    /**
     * Zero means no background was chosen, and the button keeps its current one.
     */
    void setButtonBackground(TextView button, int resid) {
        if (resid != 0) {
            button.setBackgroundResource(resid);
        }
    }

    void setButtonTextColor(ViewHolder holder, int resid1, int resid2, int resid3) {
        setButtonTextColor(holder.button1, resid1);
        setButtonTextColor(holder.button2, resid2);
        setButtonTextColor(holder.button3, resid3);
    }

    /**
     * The id is resolved through the button's own context resources; zero is skipped.
     */
    void setButtonTextColor(TextView button, int resid) {
        if (resid != 0) {
            button.setTextColor(button.getContext().getResources().getColor(resid));
        }
    }

    /**
     * Maps the item's order data to buttons for subshow_type 1. Ops 2, 5 and 8 all target button3
     * with the filled shape_3 style and white text, bound to actions 34, 38 and 37. Ops 1, 24 and
     * 25 go to button1 for the first such op and to button2 for later ones, with shape_2 and
     * color_ff6000. A later op for the same slot overwrites the earlier text and click binding.
     */
    void bindButtonForOrder(Context cxt, T holder, ResourcesToolForPlugin resourceTool, _B item, boolean hasDel) {
        if (mCard != null && mCard.show_type == 120 && mCard.subshow_type == 1 && item != null && item.other != null) {
            String order_id = item.other.get("order_id");
            String order_ops = item.other.get("order_ops");
            String order_code = item.other.get("order_code");
            // Tests order_code when it is non-empty and otherwise order_id, so the method returns
            // only when both are empty.
            if (TextUtils.isEmpty(!TextUtils.isEmpty(order_code) ? order_code : order_id))
                return;
            // hasDel alone decides the delete button (button5, action 52), so it can show even
            // when order_ops is empty and the method returns below.
            if (hasDel) {
                holder.btnLayout.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.button5, getClickData(0), 52, null);
            }
            if (TextUtils.isEmpty(order_ops)) {
                return;
            }
            // Ids start at 0, which the setButton helpers treat as "not set"; they are collected
            // during the loop and applied together after it.
            int text1 = 0;
            int text2 = 0;
            int text3 = 0;
            int bg1 = 0;
            int bg2 = 0;
            int bg3 = 0;
            int color1 = 0;
            int color2 = 0;
            int color3 = 0;
            // A string made only of commas splits to an empty array, because trailing empty
            // strings are dropped.
            String[] api_ops = order_ops.split(",");
            if (api_ops == null || api_ops.length == 0)
                return;
            // Example: "1,25,2" gives button1 cancel (33), button2 way (35) and button3 pay (34).
            // "2,8" leaves only button3, showing comment (37) because 8 comes last.
            for (String op : api_ops) {
                if ("2".equals(op)) {
                    text3 = resourceTool.getResourceIdForString("order_goods_btn_state_pay");
                    bg3 = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                    color3 = resourceTool.getResourceIdForColor("color_white");
                    holder.bindClickData(holder.button3, getClickData(0), 34, null);
                } else if ("5".equals(op)) {
                    text3 = resourceTool.getResourceIdForString("order_goods_btn_state_confirm");
                    bg3 = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                    color3 = resourceTool.getResourceIdForColor("color_white");
                    holder.bindClickData(holder.button3, getClickData(0), 38, null);
                } else if ("8".equals(op)) {
                    text3 = resourceTool.getResourceIdForString("order_goods_btn_state_comment");
                    bg3 = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_3");
                    color3 = resourceTool.getResourceIdForColor("color_white");
                    holder.bindClickData(holder.button3, getClickData(0), 37, null);
                } else if (bg1 == 0) {
                    if ("1".equals(op)) {
                        text1 = resourceTool.getResourceIdForString("order_goods_btn_state_cancel");
                        holder.bindClickData(holder.button1, getClickData(0), 33, null);
                    } else if ("24".equals(op)) {
                        text1 = resourceTool.getResourceIdForString("order_goods_btn_state_pwd");
                        holder.bindClickData(holder.button1, getClickData(0), 36, null);
                    } else if ("25".equals(op)) {
                        text1 = resourceTool.getResourceIdForString("order_goods_btn_state_way");
                        holder.bindClickData(holder.button1, getClickData(0), 35, null);
                    }
                    bg1 = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_2");
                    color1 = resourceTool.getResourceIdForColor("color_ff6000");
                } else {
                    if ("1".equals(op)) {
                        text2 = resourceTool.getResourceIdForString("order_goods_btn_state_cancel");
                        holder.bindClickData(holder.button2, getClickData(0), 33, null);
                    } else if ("24".equals(op)) {
                        text2 = resourceTool.getResourceIdForString("order_goods_btn_state_pwd");
                        holder.bindClickData(holder.button2, getClickData(0), 36, null);
                    } else if ("25".equals(op)) {
                        text2 = resourceTool.getResourceIdForString("order_goods_btn_state_way");
                        holder.bindClickData(holder.button2, getClickData(0), 35, null);
                    }
                    bg2 = resourceTool.getResourceIdForDrawable("btn_card_order_footer_shape_2");
                    color2 = resourceTool.getResourceIdForColor("color_ff6000");
                }
            }
            // Applied after the loop, so only the last op for each slot decides its text,
            // background and color.
            setButtonText(holder, text1, text2, text3);
            setButtonBackground(holder, bg1, bg2, bg3);
            setButtonTextColor(holder, color1, color2, color3);
        }
    }

    /**
     * Resets the container and buttons 1, 2, 3 and 5 to hidden before binding, so only what
     * bindButtonForOrder turns on is visible.
     */
    void bindButtons(Context cxt, T holder, ResourcesToolForPlugin resourceTool) {
        holder.btnLayout.setVisibility(View.GONE);
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        holder.button3.setVisibility(View.GONE);
        holder.button5.setVisibility(View.GONE);
        if (CollectionUtils.isNullOrEmpty(mBottomBanner.item_list)) {
            return;
        }
        _B item = mBottomBanner.item_list.get(0);
        // Only a has_del value of exactly 1 enables the delete button; it is read from the
        // banner's card, not from the item.
        boolean hasDel = mBottomBanner.card.kvpairsMap.optInt("has_del") == 1;
        bindButtonForOrder(cxt, holder, resourceTool, item, hasDel);
    }

    /**
     * Calls the base binding first, then does nothing when there is no banner. For show_type 120
     * both passes run even when subshow_type is not 1, which leaves the meta and buttons hidden.
     */
    @Override
    public void bindViewData(Context context, T viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (mBottomBanner == null) {
            return;
        }
        if (mCard != null && mCard.show_type == 120) {
            bindMeta(context, viewHolder, resourceTool);
            bindButtons(context, viewHolder, resourceTool);
        }
    }

    @Override
    public int getModelType() {
        return 19;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    /**
     * Views are looked up once, by id name, when the holder is created.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View topLayout;
        public View btnLayout;
        public View metaLayout;
        public TextView button1;
        public TextView button2;
        public TextView button3;
        public TextView button4;
        public TextView button5;
        public TextView meta1;
        public TextView meta2;
        public TextView meta3;
        public TextView meta4;
        public TextView meta5;


        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            topLayout = (View) findViewById("top_layout");
            btnLayout = (View) findViewById("button_container");
            metaLayout = (View) findViewById("meta_container");
            button1 = (TextView) findViewById("button1");
            button2 = (TextView) findViewById("button2");
            button3 = (TextView) findViewById("button3");
            button4 = (TextView) findViewById("button4");
            button5 = (TextView) findViewById("button5");
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
            meta4 = (TextView) findViewById("meta4");
            meta5 = (TextView) findViewById("meta5");
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        // Inflates the layout named card_order_footer.
        return inflateView(viewGroup, resourceToolForPlugin, "card_order_footer");
    }


}
