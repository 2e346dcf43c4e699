/*
 * Lays out a row of sign-in items of equal width across the screen, one for each entry in mBList.
 * Each bind broadcasts the item count through LocalBroadcastManager and rebuilds the inflated
 * child views when their number no longer matches. It then fills each child's poster and two meta
 * lines and attaches its click data, together with any "other_button" or "cancel_button" events.
 * Finally, the children go to the AverageHorizontalView, each as wide as the screen width divided
 * by the count. The second meta line can carry a highlighted span marked by "<<<" and ">>>".
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SignInCardModel extends AbstractCardItem<SignInCardModel.ViewHolder> {

    /**
     * Action and extra key of the local broadcast sent on each bind; receivers read the current
     * item count from KEY_SIGN_IN_SIZE.
     */
    public static final String BROADCAST_ACTION_SIGN_IN_CARD = "com.velreren.card.vip.signin";
    public static final String KEY_SIGN_IN_SIZE = "KEY_SIGN_IN_SIZE";

    public SignInCardModel(CardStatistics cardS, List<_B> blist, CardModelHolder cardModeHolder) {
        super(cardS, blist, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 199;
    }

    @Override
    protected void initEventExtra() {
        super.initEventExtra();

    }

    @Override
    public void bindViewData(Context context, ViewHolder viewholder, ResourcesToolForPlugin resourceTool, IDependenceHandler mBAHandler) {
        super.bindViewData(context, viewholder, resourceTool, mBAHandler);
        int count = mBList.size();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // For example, a 1080px wide screen with 4 items gives 270px per item. The count check
        // keeps an empty list from dividing by zero.
        int itemWidth = count > 0 ? dm.widthPixels / count : 0;


        Intent intent = new Intent(BROADCAST_ACTION_SIGN_IN_CARD);
        intent.putExtra(KEY_SIGN_IN_SIZE, count);
        // Sent on every bind, not only when the count changes.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // The holder was built for the item count at creation time; a different count clears and
        // reinflates every child.
        if (count != viewholder.mSubViewHolders.size()) {
            viewholder.createItems(resourceTool, count);
        }

        for (int i = 0; i < count; i++) {
            // Expects one sub holder for each item, as createItems inflated them.
            SubViewHolder subViewHolder = viewholder.mSubViewHolders.get(i);
            _B item = mBList.get(i);
            setPoster(item, subViewHolder.mImage);

            bindMetaInfo(subViewHolder, item);
            EVENT otherBtn = null;
            // Each event is put in the bundle only when present, under the same key it had in
            // extra_events.
            if (item.extra_events.containsKey("other_button")) {
                otherBtn = item.extra_events.get("other_button");
            }
            EVENT cancelBtn = null;
            if (item.extra_events.containsKey("cancel_button")) {
                cancelBtn = item.extra_events.get("cancel_button");
            }
            // A new bundle for each item, so one item's events never go with another item's click.
            Bundle bundle = new Bundle();
            if (otherBtn != null) {
                bundle.putSerializable("other_button", otherBtn);
            }
            if (cancelBtn != null) {
                bundle.putSerializable("cancel_button", cancelBtn);
            }
            viewholder.bindClickData(subViewHolder.mRootView, getClickData(i), bundle);
        }

        // With no items, the horizontal view is not touched.
        if (count > 0) {
            viewholder.mHorizontalView.setChildWidth(itemWidth);
            viewholder.mHorizontalView.setShowWidth(dm.widthPixels);
            viewholder.mHorizontalView.setMargin(0);

            List<View> items = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                items.add(viewholder.mSubViewHolders.get(i).mRootView);
            }
            // Views are passed in mBList order, so position i in the row shows item i.
            viewholder.mHorizontalView.setAverageAndViews(count, items);
        }
    }

    private void bindMetaInfo(SubViewHolder subViewHolder, _B item) {
        // Without meta, both texts keep what an earlier bind set.
        if (CollectionUtils.isNullOrEmpty(item.meta)) {
            return;
        }
        TEXT t1 = item.meta.get(0);

        String text1 = "";
        String text2 = "";

        SpannableString ss = null;
        if (!TextUtils.isEmpty(t1.text)) {
            text1 = t1.text;
        }

        if (item.meta.size() > 1) {
            TEXT t2 = item.meta.get(1);
            if (!TextUtils.isEmpty(t2.text)) {
                text2 = t2.text;
            }
            // Example: for "a<<<bc>>>d", start is 1. Removing "<<<" gives "abc>>>d", so end is 3.
            // The final text is "abcd", and the span covers "bc". Only the first marker pair sets
            // the positions, but replace strips every occurrence.
            if (text2.contains("<<<") && text2.contains(">>>")) {
                int start = text2.indexOf("<<<");
                text2 = text2.replace("<<<", "");
                int end = text2.indexOf(">>>");
                text2 = text2.replace(">>>", "");
                ss = new SpannableString(text2);
                // Without a highlight color, the markers are still removed but no color span is
                // applied.
                if (t2.extra != null && !TextUtils.isEmpty(t2.extra.highlight_color)) {
                    ss.setSpan(new ForegroundColorSpan(ColorUtil.parseColor(t2.extra.highlight_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                ss = new SpannableString(text2);
            }
        }
        subViewHolder.mText1.setText(text1);
        // With a single meta entry ss is still null, which clears mText2.
        subViewHolder.mText2.setText(ss);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_sign_in_layout");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        // Children are created for the item count at this moment; bindViewData rebuilds them if
        // the count later differs.
        return new ViewHolder(v, resourceTool, mBList.size());
    }

    public static class SubViewHolder {
        public View mRootView;
        public QiyiDraweeView mImage;
        public TextView mText1;
        public TextView mText2;
        public View mSplitLine;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public AverageHorizontalView mHorizontalView;
        public List<SubViewHolder> mSubViewHolders;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool, int itemCount) {
            super(v, resourceTool);
            mHorizontalView = (AverageHorizontalView) v.findViewById(resourceTool.getResourceIdForID("horizontal_view"));

            createItems(resourceTool, itemCount);
        }

        private SubViewHolder createSubViewHolder(ResourcesToolForPlugin mResourceTool, View parentView) {
            SubViewHolder subViewHolder = new SubViewHolder();
            subViewHolder.mRootView = parentView;
            subViewHolder.mImage = (QiyiDraweeView) parentView.findViewById(mResourceTool.getResourceIdForID("image"));
            subViewHolder.mText1 = (TextView) parentView.findViewById(mResourceTool.getResourceIdForID("text_1"));
            subViewHolder.mText2 = (TextView) parentView.findViewById(mResourceTool.getResourceIdForID("text_2"));
            subViewHolder.mSplitLine = parentView.findViewById(mResourceTool.getResourceIdForID("split_line"));
            return subViewHolder;
        }

        /**
         * Clears the sub holders and removes existing child views before inflating, so repeated
         * calls replace the children instead of adding to them.
         */
        public void createItems(ResourcesToolForPlugin mResourceTool, int itemCount) {
            if (mSubViewHolders == null) {
                mSubViewHolders = new ArrayList<>();
            }
            mSubViewHolders.clear();

            if (mHorizontalView.getChildCount() > 0) {
                mHorizontalView.removeAllViews();
            }

            for (int i = 0; i < itemCount; i++) {
                // Inflated with no parent, using the original context behind the root view's
                // context; with a null root, the item layout's root layout params are not applied.
                View view = LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(mResourceTool.getResourceIdForLayout("card_sign_in_item"), null);
                if (view != null) {
                    mSubViewHolders.add(createSubViewHolder(mResourceTool, view));
                }
            }
        }
    }
}
