/*
 * Shows a row of star avatar cells from one list of items, with an optional header panel on the
 * left and an optional "more" entry. The first item counts as the header and the last as "more"
 * when the item_type in their other map says so. Every item between them becomes one cell. The
 * ViewHolder pre-inflates one SubViewHolder per star, and bindViewData rebuilds the cells if the
 * count changed. It then fills the cells and hands a spacer, the cells and possibly the more
 * layout to AverageHorizontalView, in that order.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankEntranceBigAvatarCardModel extends AbstractCardItem<StarRankEntranceBigAvatarCardModel.ViewHolder> {

    /**
     * Java runs this initializer after the superclass constructor returns, so it counts whatever
     * mBList exists at that point; it only pre-sizes the holder's cells, and bindViewData recounts
     * and rebuilds if the data's count differs.
     */
    private int starCount = getStarCount(mBList);

    /**
     * Views of one inflated star cell; layout is the cell root, which is both placed in the scroll
     * row and used as the click target.
     */
    public static final class SubViewHolder {
        ImageView mStarAvatar;
        TextView mRankText;
        TextView mName;
        TextView mScore;
        View mPaddingRight;
        RelativeLayout layout;
    }

    class ViewHolder extends  AbstractCardModel.ViewHolder {

        AverageHorizontalView mScrollView;

        View mRankHeader;
        QiyiDraweeView mHeadBg;
        TextView mWeekNo;
        TextView mRankTitle;
        ImageView mIcon;
        List<SubViewHolder> scrollItems;
        LinearLayout mMoreLayout;
        TextView mRankMore;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool, int starCount) {
            super(view, resourceTool);
            mScrollView = (AverageHorizontalView) mRootView.findViewById(resourceTool.getResourceIdForID("scroll_star_view"));
            mRankHeader = mRootView.findViewById(resourceTool.getResourceIdForID("rank_header"));
            mHeadBg = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("head_bg"));
            mWeekNo = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("week_no"));
            mRankTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rank_title"));
            mIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("icon"));

            // Inflated with no parent, so the more layout stays detached until bindViewData puts
            // it either into the scroll row or onto the root view.
            Context originalContext = ContextUtils.getOriginalContext(mRootView.getContext());
            mMoreLayout = (LinearLayout) LayoutInflater.from(originalContext).inflate(resourceTool.getResourceIdForLayout("card_star_rank_entrance_more_layout"), null);
            mRankMore = (TextView) mMoreLayout.findViewById(resourceTool.getResourceIdForID("more"));

            createScrollItems(resourceTool, starCount);
        }

        private SubViewHolder createItem(RelativeLayout layout, ResourcesToolForPlugin resourceTool) {
            SubViewHolder vh = new SubViewHolder();
            vh.layout = layout;
            vh.mStarAvatar = (ImageView) layout.findViewById(resourceTool.getResourceIdForID("star_avatar"));
            vh.mRankText = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_rank"));
            vh.mScore = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_score"));
            vh.mName = (TextView) layout.findViewById(resourceTool.getResourceIdForID("star_name"));
            vh.mPaddingRight = layout.findViewById(resourceTool.getResourceIdForID("padding_right"));
            return vh;
        }

        /**
         * Resets to exactly count cells: old entries and any views already in the scroll view are
         * dropped first, so a rebuild leaves no stale cells. A count of zero or less ends with an
         * empty list, and a null inflation result is skipped. Cells are not added to mScrollView
         * here.
         */
        protected void createScrollItems(ResourcesToolForPlugin resourceTool, int count) {
            if (scrollItems == null) {
                scrollItems = new ArrayList<>();
            }

            scrollItems.clear();
            if ( mScrollView.getChildCount()> 0) {
                mScrollView.removeAllViews();
            }

            if (count <= 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                Context originalContext = ContextUtils.getOriginalContext(mRootView.getContext());
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(originalContext).inflate(resourceTool.getResourceIdForLayout("card_star_entrance_big_avatar_adapter_layout"), null);
                if (layout != null) {
                    SubViewHolder vh = createItem(layout, resourceTool);
                    scrollItems.add(vh);
                }
            }
        }
    }

    public StarRankEntranceBigAvatarCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool, starCount);
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_star_rank_entrance_big_avatar");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        //通过对padding清零，达到宽屏展示
        setPadding(mContext, holder.mRootView, 0, 0, 0, 0);

        int mStarCount = getStarCount(mBList);
        // A recycled holder may have been built for a different star count; rebuilding keeps
        // scrollItems one-to-one with the star items.
        if (mStarCount != holder.scrollItems.size()) {
            holder.createScrollItems(resourceTool, mStarCount);
        }

        int itemStartIndex = 0;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int marginWidth = 0;
        boolean layoutFlag = false;
        // 第一项的 item_type 为 header 时显示头部
        if (isHasHeader(mBList.get(0))) {
            // The header takes 73 dp: that width comes off the space left for cells and is matched
            // by the left spacer added below, and stars start at list index 1.
            marginWidth = UIUtils.dip2px(73);
            screenWidth -= marginWidth;
            itemStartIndex = 1;

            holder.mHeadBg.setVisibility(View.VISIBLE);
            bindHeaderView(mContext, mBList.get(0), holder, resourceTool);
            layoutFlag = true;

            holder.bindClickData(holder.mHeadBg, getClickData(0));
        } else {
            holder.mRankHeader.setVisibility(View.GONE);
            holder.mHeadBg.setVisibility(View.GONE);
        }

        // Cell j reads list item j + itemStartIndex; for [header, a, b, c, more] there are 3 cells
        // and i runs 1 to 3, reading a, b and c.
        for (int i = itemStartIndex; i < itemStartIndex + holder.scrollItems.size(); i++) {
            SubViewHolder vh = holder.scrollItems.get(i - itemStartIndex);
            _B item = mBList.get(i);

            //开始设置图片
            setPoster(item, vh.mStarAvatar);

            //开始设置名字和分数，还有排名数
            setMeta(item, resourceTool, vh.mName, vh.mRankText, vh.mScore);

            // When the second meta entry has extra data, its txt replaces the rank text and its
            // img is loaded asynchronously; the background changes only on a successful load.
            if (!StringUtils.isEmpty(item.meta, 1)) {
                final TEXT text = item.meta.get(1);
                if (text.extra != null) {
                    ImageLoader.loadImage(QyContext.sAppContext, text.extra.img, new AbstractImageLoader.SimpleImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            vh.mRankText.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }, true);
                    vh.mRankText.setText(text.extra.txt);
                }
            }
            // Cells are reused across bindings, so the right padding is reset to GONE on every
            // cell but the last.
            if (i == itemStartIndex + holder.scrollItems.size() - 1) {
                vh.mPaddingRight.setVisibility(View.VISIBLE);
            } else {
                vh.mPaddingRight.setVisibility(View.GONE);
            }
            // Click data is looked up by list index i, so the header and more entries keep their
            // own indexes 0 and size - 1.
            holder.bindClickData(vh.layout, getClickData(i));
        }

        // 最后一项的 item_type 为 more 时显示更多
        boolean showMoreLayout = false;
        boolean isScroll = true;
        if (isHasMore(mBList.get(mBList.size() - 1))) {
            marginWidth = UIUtils.dip2px(50);
            screenWidth -= marginWidth;

            showMoreLayout = true;
            setMeta(mBList.get(mBList.size() - 1), resourceTool, holder.mRankMore);

            holder.bindClickData(holder.mRankMore, getClickData(mBList.size() - 1));
        } else {
            // The layout is only hidden here, not removed from wherever a previous binding placed
            // it.
            holder.mMoreLayout.setVisibility(View.GONE);
        }

        holder.mScrollView.setMargin(0);
        // Integer division counts how many 130 dp cells fit in the width left over. Having more
        // cells than that makes the row scroll. Example: a 1080 px screen where 73 dp is 219 px,
        // 50 dp is 150 px and 130 dp is 390 px leaves 711 px. Since 711 / 390 = 1, two or more
        // cells scroll.
        isScroll =  screenWidth/ UIUtils.dip2px(130) < holder.scrollItems.size();

        if (!holder.scrollItems.isEmpty()) {
            List<View> views = new ArrayList<>();

            // Leading spacer: zero wide, or 73 dp when a header is shown, so the first cell starts
            // past the header panel.
            View paddLeft = new View(mContext);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            if (layoutFlag) {
                params1.width = UIUtils.dip2px(73);
            }
            paddLeft.setLayoutParams(params1);
            views.add(paddLeft);

            for(SubViewHolder vh : holder.scrollItems) {
                views.add(vh.layout);
            }
            if (showMoreLayout) {
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                if (isScroll) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    holder.mMoreLayout.setLayoutParams(params);
                    views.add(holder.mMoreLayout);
                } else if(holder.mRootView instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    // A view can have only one parent, so an earlier placement is detached before
                    // adding it to the root.
                    if (holder.mMoreLayout.getParent() != null)
                        ((ViewGroup) holder.mMoreLayout.getParent()).removeView(holder.mMoreLayout);
                    holder.mMoreLayout.setLayoutParams(params);
                    ((RelativeLayout) holder.mRootView).addView(holder.mMoreLayout);
                }
            }
            holder.mScrollView.setAverageAndViews(AverageHorizontalView.LayoutParams.MATCH_PARENT, views);
        }
    }

    /**
     * A null header item changes nothing. Otherwise the background comes from img, and the text
     * panel shows only when meta exists, filling week number and title.
     */
    private void bindHeaderView(Context mContext, _B headerItem, ViewHolder holder, ResourcesToolForPlugin resourceTool) {
        if (headerItem != null) {
            holder.mHeadBg.setImageURI(Uri.parse(headerItem.img));
            if (CollectionUtils.isNullOrEmpty(headerItem.meta)) {
                holder.mRankHeader.setVisibility(View.GONE);
            } else {
                holder.mRankHeader.setVisibility(View.VISIBLE);
                setMeta(headerItem, resourceTool, holder.mWeekNo, holder.mRankTitle);
                holder.mIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Size minus one for a leading header and one for a trailing more entry: [header, a, b, more]
     * gives 4 - 1 - 1 = 2, a lone header gives 0, and an invalid list gives 0.
     */
    private int getStarCount(List<_B> list) {
        int count = 0;
        if (CollectionUtils.valid(list)) {
            count = list.size();

            if (isHasHeader(list.get(0))) {
                count -= 1;
            }

            if (isHasMore(list.get(list.size() - 1))) {
                count -= 1;
            }
        }
        return count;
    }

    private boolean isHasHeader(_B item) {
        // A null item, a null other map or a missing item_type all count as no header.
        if (item != null && item.other != null && "header".equals(item.other.get("item_type"))) {
            return true;
        }
        return false;
    }

    private boolean isHasMore(_B item) {
        if (item != null && item.other != null && "more".equals(item.other.get("item_type"))) {
            return true;
        }
        return false;
    }

    @Override
    public int getModelType() {
        return 213;
    }
}
