/*
 * Renders a card made of one poster image plus a vertically cycling strip of short text lines.
 * bindViewData uses the first entry of mBList for the poster and hands the count of the remaining
 * entries to an AutoScrollTextView. That view calls back through onPrepareItem each time it swaps
 * lines, and the callback fills the line from the matching later entry. The ViewHolder builds the
 * two alternating line views once and wires them into the scroller. Local broadcasts let other
 * code pause or resume the loop.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TextLoopCardModel extends AbstractCardItem<TextLoopCardModel.ViewHolder> {
    /**
     * Number of text lines in the loop, recomputed on each bind as the list size minus the poster
     * entry.
     */
    private int mTextSize = 0;

    public TextLoopCardModel(CardStatistics cardStatistics,
                                List<_B> modelList,
                                CardModelHolder cardHolder) {
        super(cardStatistics, modelList, cardHolder);
    }

    @Override
    public int getModelType() {
        return 115;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_text_loop");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context,
                             final ViewHolder holder,
                             final ResourcesToolForPlugin resourceTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        setPadding(context, holder.mRootView, -23, 0, -23, 0);

        // With four entries the loop gets three lines, drawn from entries 1 to 3. With a single
        // entry the count is 0.
        mTextSize =  mBList.size() - 1;
        setPoster(mBList.get(0), holder.mImage);
        holder.bindClickData(holder.mImage, getClickData(0));

        // The scroller only receives a count; the line content is supplied lazily by the callback
        // below.
        holder.mTextLoop.setDataParmas(mTextSize);
        holder.mTextLoop.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
            @Override
            public void onPrepareItem(int pos, View convertView) {

                // the first item is the poster, loop texts start at index 1
                if (mTextSize > pos && convertView != null && convertView instanceof LinearLayout) {
                    setMeta(mBList.get(pos + 1), resourceTool, ((TextView)((LinearLayout)convertView).getChildAt(1)), (OuterFrameTextView) ((LinearLayout) convertView).getChildAt(0));
                }

                // The click binding runs outside the guard, so it uses index pos + 1 even when the
                // meta step was skipped.
                holder.bindClickData(convertView, getClickData(pos + 1));
            }
        });

        // Started only after the callback and count are set, because the scroller asks for items
        // as soon as it runs.
        holder.mTextLoop.startEffect();
    }

    /**
     * Holds the scroller and the two line views it alternates between, plus the in and out
     * animations.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private AutoScrollTextView mTextLoop;
        private ImageView mImage;
        private LinearLayout[] mLoopView;

        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            mTextLoop = (AutoScrollTextView) mRootView.findViewById(resourceTool.getResourceIdForID("text_loop"));
            mImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("main_image"));

            mLoopView = new LinearLayout[2];

            Context context = mRootView.getContext();
            int padding = UIUtils.dip2px(context, 3);

            // Looks up the two line views, view1 and view2, styles their framed tag with 3dp side
            // padding and a 0.5 line width, then detaches each from the root. Only the scroller
            // shows them, so they must not stay in the root layout. The cast assumes the root is a
            // RelativeLayout.
            for (int i = 0; i < 2; i++) {
                mLoopView[i] = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("view" + (i + 1)));

                if (mLoopView[i].getChildAt(0) instanceof OuterFrameTextView) {
                    ((OuterFrameTextView) mLoopView[i].getChildAt(0)).setPadding(padding, 0, padding, 1);
                    ((OuterFrameTextView) mLoopView[i].getChildAt(0)).setlineWidth(0.5F);
                }
                ((RelativeLayout)mRootView).removeView(mLoopView[i]);
            }

            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_in"));
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_out"));

            // The first and next views and both animations must all be set before init().
            mTextLoop.setFirstView(mLoopView[0]);
            mTextLoop.setNextView(mLoopView[1]);
            mTextLoop.setAnim_in(anim_in);
            mTextLoop.setAnim_out(anim_out);

            mTextLoop.init();
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // The two actions form a pair that other code can send to pause and resume every text
            // loop card.
            IntentFilter filterStop = new IntentFilter();
            filterStop.addAction("textLoopCardStopLoop");
            IntentFilter filterStart = new IntentFilter();
            filterStart.addAction("textLoopCardStartLoop");
            return new IntentFilter[] {filterStop, filterStart};
        }

        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
            super.onReceive(context, cardModel, action, intent, resourceTool, dependence);

            if (action.equals("textLoopCardStopLoop")) {
                mTextLoop.stopEffect();
            } else if (action.equals("textLoopCardStartLoop")) {
                // Resuming is skipped while the scroller is not on screen, so hidden cards do not
                // animate.
                if (mTextLoop.isShown()) {
                    mTextLoop.startEffect();
                }
            }
        }
    }
}
