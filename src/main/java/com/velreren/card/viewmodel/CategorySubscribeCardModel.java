/*
 * Binds the first item of the card's list into a subscribe banner: a poster, two meta lines, a
 * click on the whole card, and a subscribe button whose text and click come from the item's
 * "button" extra event. On each bind, if the item's other map holds a non-empty custom_key, a show
 * count for that key is raised. All counts share one string in shared preferences under
 * cust_count. bindViewData sets the views first and then calls increaseShowNumStr, which reads,
 * rewrites and stores that string.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 订阅banner card
 */
public class CategorySubscribeCardModel extends BaseCardItem<CategorySubscribeCardModel.ViewHolder> {
    /**
     * Preference key for all show counts, stored as one string of key::count entries joined by
     * commas, e.g. "a::2,b::1".
     */
    public static final String SHOW_NUMS = "cust_count";
    /**
     * Separates a key from its count inside one entry, while the comma below separates entries.
     */
    private static final String SHOW_NUM_SPIT = "::";
    private static final String SHOW_NUMS_SPIT = ",";

    public CategorySubscribeCardModel(CardStatistics statistics, List<_B> bList,
                                      CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
    }

    /**
     * subscribeBtn is cast to OuterFrameTextView, so the btn_text view in the layout must be of
     * that type or the constructor throws ClassCastException.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta_title;
        TextView meta_sub_title;
        OuterFrameTextView subscribeBtn;
        ImageView poster;

        ViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
            super(itemView, mResourceTool);
            meta_title = (TextView) findViewById("meta_title");
            meta_sub_title = (TextView) findViewById("meta_sub_title");
            subscribeBtn = (OuterFrameTextView) findViewById("btn_text");
            poster = (ImageView) findViewById("poster");
        }
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_category_subscribe_layout";
    }

    @Override
    public ViewHolder onCreateViewHolder(View cardView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(cardView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, -23f, -23f, -23f, -23f);
        // Padding is applied before this check, so an empty list still gets padding but no
        // content.
        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        // Only the first item is shown, whatever the list size.
        _B cardItemModel = mBList.get(0);
        // The poster is hidden when the item has no image, and the button frame below uses the
        // same test.
        if (StringUtils.isEmpty(cardItemModel.img)) {
            holder.poster.setVisibility(View.GONE);
        } else {
            holder.poster.setVisibility(View.VISIBLE);
            setPoster(cardItemModel, holder.poster);
        }
        TextView[] textViews = new TextView[2];
        textViews[0] = holder.meta_title;
        textViews[1] = holder.meta_sub_title;
        setMeta(cardItemModel, resourceTool, textViews);
        holder.bindClickData(holder.mRootView, getClickData(0));
        // Button text and button click are set only when the item has a "button" extra event;
        // without one this bind leaves the button's text and click unchanged.
        if (cardItemModel.extra_events != null && cardItemModel.extra_events.get("button") != null) {
            EventData buttonData = new EventData(this, cardItemModel);
            buttonData.event = cardItemModel.extra_events.get("button");
            holder.subscribeBtn.setText(buttonData.event.txt);
            holder.bindClickData(holder.subscribeBtn, buttonData);
        }
        // A rounded frame when there is no poster, a rectangular one when there is.
        holder.subscribeBtn.setOuterFrameType(
                StringUtils.isEmpty(cardItemModel.img) ? OuterFrameTextView.FrameType.ROUND_PADDING : OuterFrameTextView
                        .FrameType.RECT_PADDING);
        // The count rises on every bind, so binding the same card again counts it again.
        if (cardItemModel.other != null) {
            //有custom_key时记录该id的展示次数
            String customKey = cardItemModel.other.get("custom_key");
            increaseShowNumStr(customKey);
        }
    }

    /**
     * Does nothing for an empty key. Otherwise it covers three cases: no stored string yet gives
     * "key::1"; a string without the key gets ",key::1" appended; a string with the key gets the
     * matching entry's count raised by one.
     */
    private void increaseShowNumStr(String customKey) {
        if (!StringUtils.isEmpty(customKey)) {
            String origin = SharedPreferencesFactory.get(QyContext.sAppContext, SHOW_NUMS, "");
            StringBuilder buffer;
            if (!StringUtils.isEmpty(origin)) {//之前已有展示数字
                // contains is a substring test and can match inside a longer key, so the exact id
                // comparison below decides. Example: origin "abc::3" with key "ab" passes here,
                // but the id "abc" differs, so found stays false and the result is "abc::3,ab::1".
                if (origin.contains(customKey)) {//包含当前id
                    buffer = new StringBuilder();
                    boolean found = false;
                    String[] splits = origin.split(SHOW_NUMS_SPIT);
                    for (int i = 0; i < splits.length; i++) {
                        if (splits[i].startsWith(customKey)) {
                            String[] idAndNum = splits[i].split(SHOW_NUM_SPIT);
                            if (idAndNum != null && idAndNum.length == 2 && idAndNum[0].equals(customKey)) {
                                // The parse is given 0 as its fallback, so the count is the parsed
                                // value plus one. Example: "b::2" becomes "b::3".
                                int num = StringUtils.parseInt(idAndNum[1], 0) + 1;
                                splits[i] = idAndNum[0] + SHOW_NUM_SPIT + num;
                                found = true;
                            }
                            buffer.append(splits[i]);
                            // Commas go only between entries, so the rebuilt string has no
                            // trailing separator.
                            if (i < splits.length - 1) {
                                buffer.append(SHOW_NUMS_SPIT);
                            }
                        } else {
                            buffer.append(splits[i]);
                            if (i < splits.length - 1) {
                                buffer.append(SHOW_NUMS_SPIT);
                            }
                        }
                    }
                    // The key matched only as a substring, so a new entry for it is added at the
                    // end.
                    if (!found) {
                        buffer.append(SHOW_NUMS_SPIT).append(customKey).append(SHOW_NUM_SPIT).append(1);
                    }
                } else {//不包含当前id
                    // Example: origin "a::2" with key "b" gives "a::2,b::1".
                    buffer = new StringBuilder(origin);
                    buffer.append(SHOW_NUMS_SPIT);
                    buffer.append(customKey);
                    buffer.append(SHOW_NUM_SPIT);
                    buffer.append(1);
                }
            } else {//之前没有展示数字
                buffer = new StringBuilder();
                buffer.append(customKey);
                buffer.append(SHOW_NUM_SPIT);
                buffer.append(1);
            }
            // The whole string is written back on each call, replacing the old value.
            SharedPreferencesFactory.set(QyContext.sAppContext, SHOW_NUMS, buffer.toString());
        }
    }

    @Override
    public int getModelType() {
        return 141;
    }

}
