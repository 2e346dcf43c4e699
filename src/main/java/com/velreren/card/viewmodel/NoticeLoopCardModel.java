/*
 * Shows a card whose notice items loop through a scrolling view that alternates between two
 * reusable row views. The view holder takes the rows "view1" and "view2" out of the root layout
 * and gives them, with an in and an out animation, to the AutoScrollTextView before calling its
 * init(). bindViewData shows an optional poster taken from the card's kvpairs.img and passes the
 * item count to the scroll view. It then registers a callback that fills whichever row the scroll
 * view asks for with item i, and starts the effect. The holder also listens for the local
 * broadcasts "noticeLoopStop" and "noticeLoopStart" to pause or resume the loop.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 跑马灯效果
 */
public class NoticeLoopCardModel extends AbstractCardItem<NoticeLoopCardModel.ViewHolder> {

    public NoticeLoopCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder mHolder) {
        super(cardStatistics, bList, mHolder);
    }

    /**
     * Holds the poster, the scroll view and the two row layouts it alternates between. The
     * animations are loaded once here, per holder.
     */
    public class ViewHolder extends AbstractCardModel.ViewHolder {
        public QiyiDraweeView poster;
        public AutoScrollTextView mScrollView;
        public RelativeLayout[] mLoopViews;
        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            // All lookups depend on both arguments being non-null. Otherwise every field stays
            // null, and later calls that use mScrollView depend on this branch having run.
            if (view != null && resourceTool != null) {
                poster = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
                mScrollView = (AutoScrollTextView) mRootView
                        .findViewById(resourceTool.getResourceIdForID("scroll_text"));

                // Exactly two slots are created, with ids built as "view" + (i + 1), so i = 0
                // gives "view1" and i = 1 gives "view2".
                mLoopViews = new RelativeLayout[2];
                for (int i = 0; i < mLoopViews.length; i++) {
                    // Each row is removed from the root right after lookup, so it is no longer a
                    // child of the root. The local reference stays valid and is handed to the
                    // scroll view below. The cast requires the root to be a LinearLayout.
                    mLoopViews[i] = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("view" + (i + 1)));
                    ((LinearLayout) mRootView).removeView(mLoopViews[i]);
                }
                anim_in = AnimationUtils.loadAnimation(mRootView.getContext(),
                        resourceTool.getResourceForAnim("anim_in"));
                anim_out = AnimationUtils.loadAnimation(mRootView.getContext(),
                        resourceTool.getResourceForAnim("anim_out"));
                // The first and next views and both animations are set before init() is called, so
                // init() runs with all four values in place.
                mScrollView.setFirstView(mLoopViews[0]);
                mScrollView.setNextView(mLoopViews[1]);
                mScrollView.setAnim_in(anim_in);
                mScrollView.setAnim_out(anim_out);
                mScrollView.init();
            }
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Registers two filters with one action each. onReceive below tells them apart by the
            // action string.
            IntentFilter[] filters = new IntentFilter[2];
            filters[0] = new IntentFilter();
            filters[0].addAction("noticeLoopStop");
            filters[1] = new IntentFilter();
            filters[1].addAction("noticeLoopStart");
            return filters;
        }

        @Override
        public void onReceive(Context context, AbstractCardModel holder, String action, Intent event, ResourcesToolForPlugin resourceTool, IDependenceHandler handler) {
            super.onReceive(context, holder, action, event, resourceTool, handler);
            // A stop always takes effect. A start is applied only while isShown() is true, meaning
            // the scroll view and every ancestor are visible and attached.
            if (action.equals("noticeLoopStop")) {
                mScrollView.stopEffect();
            } else if (action.equals("noticeLoopStart")) {
                if(mScrollView.isShown())
                mScrollView.startEffect();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public int getModelType() {
        // Constant type id for this card model.
        return 218;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_notice_loop_layout");
    }

    @Override
    public void bindViewData(final Context mContext, final ViewHolder holder, final ResourcesToolForPlugin mResourceTool, IDependenceHandler mHandler) {
        super.bindViewData(mContext, holder, mResourceTool, mHandler);
        // With a null or empty item list, only the base binding happens, and no callback is set
        // and no effect is started.
        if (mBList != null && mBList.size() > 0) {
            final int size = mBList.size();

            // The poster is shown only when the card is a Card whose kvpairs.img is non-empty. The
            // URL goes into the view's tag, and loadImage is then called with just the view.
            if (mBaseCard != null && mBaseCard instanceof Card && ((Card) mBaseCard).kvpairs != null
                    && !TextUtils.isEmpty(((Card) mBaseCard).kvpairs.img)) {
                holder.poster.setVisibility(View.VISIBLE);
                String iconUrl = ((Card) mBaseCard).kvpairs.img;
                holder.poster.setTag(iconUrl);
                ImageLoader.loadImage(holder.poster);
            } else {
                holder.poster.setVisibility(View.GONE);
            }

            // The item count is captured once as size. The callback below compares indexes against
            // this value, not against the list's current size.
            holder.mScrollView.setDataParmas(size);
            holder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
                @Override
                public void onPrepareItem(int i, View convertV) {
                    if (size > i) {
                        _B itemModel = mBList.get(i);
                        if (convertV != null && itemModel != null) {
                            if (convertV instanceof RelativeLayout) {
                                TextView title = (TextView) convertV.findViewById(mResourceTool.getResourceIdForID("title"));
                                QiyiDraweeView vipclub_entrance = (QiyiDraweeView) convertV.findViewById(mResourceTool.getResourceIdForID("vip_club_entrance"));
                                // The entrance image is hidden first so that a reused row does not
                                // keep the previous item's image. It is shown again only when the
                                // item's other map holds a non-empty "jump_img".
                                vipclub_entrance.setVisibility(View.GONE);
                                if (itemModel.other != null && itemModel.other.containsKey("jump_img")) {
                                    String jump_img = itemModel.other.get("jump_img");
                                    if (!TextUtils.isEmpty(jump_img)) {
                                        vipclub_entrance.setVisibility(View.VISIBLE);
                                        vipclub_entrance.setTag(jump_img);
                                        ImageLoader.loadImage(vipclub_entrance);
                                    }
                                }

                                setMeta(itemModel, mResourceTool, title);
                            }
                        }
                        // The click data for index i is bound for every in-range index, even when
                        // the row is not a RelativeLayout or the item is null.
                        holder.bindClickData(convertV, getClickData(i));
                    }
                }
            });
            // Started only after the item count and callback are set, so the first prepared row
            // already has data to fill.
            holder.mScrollView.startEffect();
        }
    }
}
