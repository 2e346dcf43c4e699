/*
 * Builds the category filter UI as vertical stacks of horizontally scrolling tag rows, one row per
 * category leaf. The same rows are built twice, once into a header view and once into a popup
 * view, and both draw on the shared rowFilterAdapterList. initFilterView builds the header,
 * rebuilds the popup, then adds rows under each already-selected leaf by following the selected
 * chain through addNewRowLeaf. A tag click arrives in onItemClick, which updates the leaf manager
 * and can slide mAnimMoveView from the old tag to the new one. It then replaces the sibling
 * subrows with a row for the clicked leaf's children and reports the change to the listener. Rows
 * built from the fold list sit in tagsRowViewList and are shown or hidden together by a fold
 * button whose id flips between down and up.
 */
package com.velreren.video.speaker.galroto.category;

import com.velreren.video.speaker.categorylib.filter.HorizontalListViewNew;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.HMCollectionUtils;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.category.HMCategoryLeafManager.Leaf;

import io.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Every row list built here gets this instance as its item click listener, so all tag clicks from
 * the header and the popup end up in onItemClick.
 */
public class HMCategoryFilter implements OnItemClickListener {

    /**
     * Called at most once per accepted tag click, after the new child row is inserted, with the
     * clicked leaf and whatever card setFilterCardV3 last stored.
     */
    public interface IOnFilterClickListenerV3 {
        void onFilterChanged(Leaf leaf, Card filterCard);
    }

    private Activity mActivity;
    private HMCategoryLeafManager mCategoryManager;
    /**
     * Overlay text view that slides from the previously selected tag to the clicked one;
     * bindFilterViewData looks it up by R.id.anim_move_view when none was set, and when it stays
     * null clicks apply with no animation.
     */
    private TextView mAnimMoveView;
    /**
     * Row adapters in build order; initAndGetRowView reuses the adapter at a given index when one
     * exists, which is how a header row and the popup row for the same leaf share one adapter.
     */
    private List<HMCategoryLeafRowAdapter> rowFilterAdapterList = new ArrayList<>();
    /**
     * Row height of 50dp in pixels, set in the constructor; showCategoryFilterPopup also uses it
     * to estimate the popup height before layout.
     */
    private int mRowHeight = 0;
    private ViewGroup mFilterHeaderView;
    private ViewGroup mFilterPopupView; //点击筛选按钮弹出的父容器
    private PopupWindow mFilterPopupWindow;
    private IOnFilterClickListenerV3 mFilterListenerV3;

    /**
     * Maps each row list whose selected tag is not at position 0 to that tag's position; filled as
     * rows are built and emptied by scrollToDefaultItems.
     */
    private HashMap<HorizontalListViewNew, Integer> mPreSetAutoScrollMap = new HashMap<>(6);
    private boolean shouldRecordPreSetScollView = false;
    private boolean mTriggerBindFilterData = false;

    private Card filterCardV3;

    private boolean isABTest = false;
    private boolean isVipPage = false;
    private boolean isFilterHeadShow = false;

    /**
     * Every row built from the fold tag list, in the header and in the popup alike;
     * showOrHideFoldedTags toggles them all and onItemClick refreshes their adapters.
     */
    private List<View> tagsRowViewList = new ArrayList<>();
    private int mFilterHeight;


    public boolean getFilterHeadShow() {
        return isFilterHeadShow;
    }

    public void setFilterHeadShow(boolean filterHeadShow) {
        isFilterHeadShow = filterHeadShow;
    }

    public HMCategoryFilter(Activity activity, HMCategoryLeafManager leafManager,
                            IOnFilterClickListenerV3 onFilterClickListenerV3) {
        this.mActivity = activity;
        this.mCategoryManager = leafManager;
        this.mFilterListenerV3 = onFilterClickListenerV3;
        // Converted once here, so every row built later gets the same pixel height.
        this.mRowHeight = DensityUtils.dipToPx(activity, 50);
    }

    //ABTest
    public HMCategoryFilter setABTest(boolean isABTest) {
        this.isABTest = isABTest;
        return this;
    }

    //设置是否是VIP页面
    public HMCategoryFilter setVipPage(boolean isVipPage) {
        this.isVipPage = isVipPage;
        return this;
    }

    public void setAnimView(TextView animMoveView) {
        this.mAnimMoveView = animMoveView;
    }

    /**
     * Stored only so it can be handed back through onFilterChanged on the next tag click.
     */
    public void setFilterCardV3(Card filterCard) {
        this.filterCardV3 = filterCard;
    }

    public Card getFilterCardV3() {
        return this.filterCardV3;
    }

    /**
     * True while some built row still has a selected tag waiting to be scrolled into view.
     */
    public boolean shouldScrollToDefaultItems() {
        return mPreSetAutoScrollMap.size() > 0;
    }

    /**
     * Scrolls each recorded row so its selected tag sits at the left edge. The map is then
     * cleared, so each build triggers this scroll once.
     */
    public void scrollToDefaultItems() {
        if (mPreSetAutoScrollMap.size() > 0) {
            Set<Map.Entry<HorizontalListViewNew, Integer>> entrys = mPreSetAutoScrollMap.entrySet();
            for (Map.Entry<HorizontalListViewNew, Integer> entry : entrys) {
                entry.getKey().scrollToItemFromLeft(entry.getValue());
            }
            mPreSetAutoScrollMap.clear();
        }
    }

    /**
     * Rebuilds only the header; since initAndGetRowView records selected positions as it builds,
     * this refills the pending scroll map for the caller to apply.
     */
    public void scrollToDefaultItemsAgain() {
        shouldRecordPreSetScollView = true;
        initVideoLibListHeadView(true);
    }

    /**
     * The order matters: the header is built first and creates the adapters, the popup is then
     * rebuilt and reuses them by index, and last the selected subrows are added. That last step
     * uses both mFilterHeaderView and mFilterPopupView, so both must exist by then.
     */
    public View initFilterView(boolean isDocked) {
        mPreSetAutoScrollMap.clear();
        shouldRecordPreSetScollView = true;

        initVideoLibListHeadView(isDocked);
        // Dropping the old popup forces initFilterPopupView to inflate a fresh one instead of
        // returning the cached view.
        mFilterPopupView = null;
        initFilterPopupView();
        // 加入选择tag的按钮
        initSelectedRowViews();

        if (shouldRecordPreSetScollView) {
            shouldRecordPreSetScollView = false;
        }

        return mFilterHeaderView;
    }

    /**
     * Same sequence, except the header is added to the given ListView and an existing popup is
     * kept rather than rebuilt.
     */
    @Deprecated
    public void initFilterView(ListView listView, boolean isDocked) {
        mPreSetAutoScrollMap.clear();
        shouldRecordPreSetScollView = true;

        if (initVideoLibListHeadView(isDocked) != null) {
            listView.addHeaderView(mFilterHeaderView);
        }
        initFilterPopupView();

        // 加入选择tag的按钮
        initSelectedRowViews();

        if (shouldRecordPreSetScollView) {
            shouldRecordPreSetScollView = false;
        }
    }

    public ViewGroup getPopupFilterView() {
        return initFilterPopupView();
    }

    /**
     * With a null argument the popup's current parent container is hidden; onItemClick relies on
     * this by passing null. INVISIBLE keeps the container's layout space.
     */
    public void dismissPopupFilterView(View buttonView) {
        if (buttonView == null && mFilterPopupView != null && mFilterPopupView.getParent() instanceof View) {
            buttonView = (View) mFilterPopupView.getParent();
        }

        if (buttonView != null) {
            buttonView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches the header from the list and drops every view reference and adapter, so the next
     * initFilterView starts from scratch.
     */
    public void clearView(ListView listView) {
        if (listView != null) {
            if (mFilterHeaderView != null) {
                listView.removeHeaderView(mFilterHeaderView);
            }
            listView.setAdapter(null);
        }

        mFilterPopupView = null;
        mFilterHeaderView = null;
        mFilterPopupWindow = null;
        rowFilterAdapterList.clear();
    }

    /**
     * Performs the same teardown as clearView.
     */
    public void clearHeader(ListView listView) {
        if (listView != null) {
            if (mFilterHeaderView != null) {
                listView.removeHeaderView(mFilterHeaderView);
            }
            listView.setAdapter(null);
        }

        mFilterPopupView = null;
        mFilterHeaderView = null;
        mFilterPopupWindow = null;
        rowFilterAdapterList.clear();
    }

    /**
     * Empties the old header and clears the adapter list before inflating, so the new header's
     * rows create fresh adapters from index 0.
     */
    public View initVideoLibListHeadView(boolean isDocked) {
        if (mFilterHeaderView != null) {
            mFilterHeaderView.removeAllViews();
        }
        rowFilterAdapterList.clear();
        mFilterHeaderView = initAndGetFilterView(isDocked);

        return mFilterHeaderView;
    }

    /**
     * Refreshes every row adapter, so header and popup rows that share an adapter both redraw.
     */
    public void notifyRowAdapterChanged() {
        if (rowFilterAdapterList.size() > 0) {
            for (BaseAdapter adapter : rowFilterAdapterList) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ViewGroup getFilterHeaderView() {
        return mFilterHeaderView;
    }

    /**
     * Places the popup in contentView and slides it down from just above its final position over
     * 200 ms.
     */
    public void showCategoryFilterPopup(ViewGroup contentView) {
        if (contentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mFilterPopupView = getPopupFilterView();
            mFilterPopupView.setLayoutParams(layoutParams);
            contentView.removeAllViews();
            contentView.addView(mFilterPopupView);
            contentView.setVisibility(View.VISIBLE);

            int height = mFilterPopupView.getHeight();
            // Before the first layout getHeight returns 0, so the height is estimated from the
            // rows; for example 4 children at 150px each give a slide from -600 to 0. With no
            // children there is nothing to slide and the method returns.
            if (height <= 0) {
                height = mFilterPopupView.getChildCount() * mRowHeight;
                if (height <= 0) {
                    return;
                }
            }
            Animation animation = new TranslateAnimation(0, 0, -height, 0);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(200);
            contentView.startAnimation(animation);
        }
    }

    public boolean filterViewIsShow() {
        // Android's isShown is true only when the view and all its ancestors are visible and
        // attached to a window.
        return mFilterHeaderView != null && mFilterHeaderView.isShown();
    }

    /**
     * Lazily built and cached; isDocked is always false for the popup copy.
     */
    private ViewGroup initFilterPopupView() {
        if (mFilterPopupView == null) {
            mFilterPopupView = initAndGetFilterView(false);
        }
        return mFilterPopupView;
    }

    private ViewGroup initAndGetFilterView (boolean isDocked) {
        // The inflated root must be a LinearLayout, because bindFilterViewData casts it to one.
        ViewGroup parentFilterView = (ViewGroup) View.inflate(mActivity, R.layout.phone_inc_category_filter_new, null);
        bindFilterViewData((LinearLayout) parentFilterView, isDocked);
        return parentFilterView;
    }


    /**
     * Inflates a row, sets its list to the given height, tags the row with its leaf and attaches
     * an adapter. The tag is what getLeafPost and delBrotherChildLeafView later use to find rows
     * by identity.
     */
    private View initAndGetRowView(Leaf leaf, int height, int index, boolean isFolded, boolean isDock,
                                   OnItemClickListener itemClicklistener) {
        ViewGroup rowView = (ViewGroup) DensityUtils.inflateView(mActivity, R.layout.hm_category_lib_header_tag, null);
        HorizontalListViewNew phoneCategoryFilterListView = (HorizontalListViewNew) rowView
                .findViewById(R.id.phoneCategoryFilterListView);
        phoneCategoryFilterListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        rowView.setTag(leaf);
        rowView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

        HMCategoryLeafRowAdapter rowAdapter = null;
        // An index inside the list reuses that adapter; any other index, including -1 or one at or
        // past the size, creates a new adapter and appends it. For example, a header build creates
        // adapters 0 to 2, and a popup build passing 0 to 2 reuses them.
        if (index > -1 && index < rowFilterAdapterList.size()) {
            rowAdapter = rowFilterAdapterList.get(index);
        } else {
            rowAdapter = new HMCategoryLeafRowAdapter(mActivity, leaf, isABTest);
            rowFilterAdapterList.add(rowAdapter);
        }

        // Finds the selected child by matching a non-empty leafId or a non-empty leafName. Only
        // positions above 0 are recorded, because position 0 is already visible; a selection at
        // position 3 records this list with 3.
        if (leaf.selected != null && leaf.leafList != null) {
            int count = leaf.leafList.size();
            for (int i = 0; i < count; i++) {
                if (((!StringUtils2.isEmpty(leaf.selected.leafId) && !StringUtils2.isEmpty(leaf.leafList.get(i).leafId) &&
                        leaf.selected.leafId
                                .equals(leaf.leafList.get(i).leafId))
                        || (!StringUtils2.isEmpty(leaf.selected.leafName) && !StringUtils2.isEmpty(leaf.leafList.get(i)
                        .leafName) &&
                        leaf.selected.leafName.equals(leaf.leafList.get(i).leafName))) && i > 0) {
                    // Only the first match is recorded, thanks to the break.
                    mPreSetAutoScrollMap.put(phoneCategoryFilterListView, i);
                    break;
                }
            }

        }

        phoneCategoryFilterListView.setAdapter(rowAdapter);
        phoneCategoryFilterListView.setOnItemClickListener(itemClicklistener);

        return rowView;
    }

    /**
     * Adds one row per category leaf; showSplitLine shows the divider only on the last row.
     * Fold-list rows follow when the fold list is not empty.
     */
    private void bindFilterViewData(LinearLayout parentFilterView, boolean isDocked) {
        List<Leaf> leafList = mCategoryManager.getAllCategoryList();
        int size = leafList.size();
        if (mAnimMoveView == null) {
            mAnimMoveView = (TextView) mActivity.findViewById(R.id.anim_move_view);
        }
        boolean isFolded;
        for (int i = 0; i < size; i++) {
            Leaf leaf = leafList.get(i);
            isFolded = true;
            // indexOf gives the first position equal to leaf, which is i unless an earlier element
            // is equal to it; this index decides whether an existing adapter is reused.
            View rowView = initAndGetRowView(leaf, mRowHeight, leafList.indexOf(leaf), isFolded, isDocked,
                    HMCategoryFilter.this);
            parentFilterView.addView(rowView);
            boolean isLastRow = (i + 1) == size;
            showSplitLine(rowView, isLastRow);
        }

        List<Leaf> foldTagList = mCategoryManager.getFoldTagList();
        // With fold tags present, the last category row's divider is hidden, the fold rows and
        // button are appended, and the fold rows start hidden.
        if (!HMCollectionUtils.isNullOrEmpty(foldTagList)) {
            showSplitLine(parentFilterView.getChildAt(parentFilterView
                    .getChildCount() - 1), false);
            addFoldedTags(parentFilterView);
            // 初始化折叠标签显示或隐藏
            showOrHideFoldedTags(parentFilterView, false);
            SimpleDraweeView tagView = getFoldBtnView(
                    parentFilterView, R.id.btn_fold_tag_down);
            if (tagView != null) {
                changeFoldBtn(tagView, true);
            }
        }

    }

    /**
     * Appends one hidden-able row per fold leaf, then the fold button and a closing divider line.
     */
    private void addFoldedTags(final ViewGroup filterView) {
        boolean isFolded;
        boolean isDocked;
        isFolded = true;
        isDocked = false;

        // The current last child is the last category row; its divider goes away because fold rows
        // now follow it.
        View dividerLine = filterView.getChildAt(filterView.getChildCount() - 1).findViewById(R.id
                .phone_category_filter_divider_line);
        if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }

        List<Leaf> leafList = mCategoryManager.getFoldTagList();
        int size = leafList.size();
        for (int i = 0; i < size; i++) {
            Leaf leaf = leafList.get(i);
            int index = leafList.indexOf(leaf);
            // The adapter count is re-read on every pass and grows as rows append adapters; any
            // resulting index at or past the list size makes initAndGetRowView create a new
            // adapter.
            index += rowFilterAdapterList.size();
            View rowView = initAndGetRowView(leaf, mRowHeight, index,
                    isFolded, isDocked, HMCategoryFilter.this);
            filterView.addView(rowView);
            // Kept here so the whole folded group can be toggled without searching the container.
            tagsRowViewList.add(rowView);
        }

        // A 35x27dp button, centred and nudged up 8dp, that starts with the down id.
        // addFoldDataToFilterView decides what a click means from this id, and
        // startFoldBtnAnimation flips it.
        final SimpleDraweeView  foldBtn = new SimpleDraweeView(mActivity);
        foldBtn.setId(R.id.btn_fold_tag_down);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(35), DensityUtils.dpToPx(27));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        foldBtn.setTranslationY(-DensityUtils.dpToPx(8));
        filterView.addView(foldBtn, params);
        //折叠更多按钮
        foldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFoldDataToFilterView((SimpleDraweeView) v, filterView);
            }
        });

        // A 1dp grey line closes off the folded section.
        addDividerLine(filterView);
    }

    private void changeFoldBtn(SimpleDraweeView foldTagBtn, boolean isFolded) {
    }

    /**
     * 展开隐藏折叠区域的标签,和更换折叠标签图标
     * @param isUnFoldState 展开状态
     */
    private void handleFoldBtnState(ViewGroup filterView,
                                    boolean isFolded, int foldTagBtn, boolean isUnFoldState) {
        // First toggles every recorded fold row, then updates the fold button in the header and
        // then the popup. The button is animated only when both its container and the button
        // itself are visible; otherwise only the state call is made.
        showOrHideFoldedTags(filterView, isFolded);

        if (mFilterHeaderView != null) {
            if (mFilterHeaderView.getVisibility() == View.VISIBLE &&
                    getFoldBtnView(mFilterHeaderView, foldTagBtn).getVisibility() == View.VISIBLE) {
                startFoldBtnAnimation(getFoldBtnView(mFilterHeaderView, foldTagBtn), isFolded);
            } else {
                changeFoldBtn(getFoldBtnView(mFilterHeaderView, foldTagBtn), isUnFoldState);
            }
        }
        if (mFilterPopupView != null) {
            if (mFilterPopupView.getVisibility() == View.VISIBLE &&
                    getFoldBtnView(mFilterPopupView, foldTagBtn).getVisibility() == View.VISIBLE) {
                startFoldBtnAnimation(getFoldBtnView(mFilterPopupView, foldTagBtn), isFolded);
            } else {
                changeFoldBtn(getFoldBtnView(mFilterPopupView, foldTagBtn), isUnFoldState);
            }
        }
    }

    /**
     * The button's current id decides the action: the down id expands the fold rows and the up id
     * collapses them.
     */
    private void addFoldDataToFilterView(SimpleDraweeView foldTagBtn, ViewGroup filterView) {
        if(foldTagBtn.getId() == R.id.btn_fold_tag_down) {
            // An empty fold row list means addFoldedTags built nothing, so only a log line is
            // written.
            if(!HMCollectionUtils.isNullOrEmpty(tagsRowViewList))
            {
                handleFoldBtnState(filterView, true, R.id.btn_fold_tag_down, false);
            }else {
                DebugLog.log("CategoryFilter", "init fold tag list failed!!!");
            }
            sendFoldBtnPingback("0-50-1");
        }else if (foldTagBtn.getId() == R.id.btn_fold_tag_up) {
            if (!HMCollectionUtils.isNullOrEmpty(tagsRowViewList)) {
                handleFoldBtnState(filterView, false, R.id.btn_fold_tag_up, true);
            }
            sendFoldBtnPingback("0-50-2");
        }
    }

    private void sendFoldBtnPingback(String rseat) {

    }

    /**
     *
     * @param view 折叠更多标签区域
     * @param btnId 对应标题区域折叠按钮
     */
    private SimpleDraweeView getFoldBtnView(ViewGroup view, int btnId) {
        // Looks up by the current id, which startFoldBtnAnimation changes, so a button can be
        // found only under the id its last animation set.
        return (SimpleDraweeView)view.findViewById(btnId);
    }

    // 折叠标签行的显示或隐藏
    private void showOrHideFoldedTags(ViewGroup filterView, boolean isShow) {
        // Applies to every row in tagsRowViewList, so the header and popup copies are toggled
        // together.
        if (!HMCollectionUtils.isNullOrEmpty(tagsRowViewList)) {
            for (View rowView : tagsRowViewList) {
                rowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Rows with no divider view are left as they are.
     */
    private void showSplitLine(View rowView, boolean isShow) {
        View dividerLine = rowView.findViewById(R.id.phone_category_filter_divider_line);
        if (dividerLine != null) {
            dividerLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void addDividerLine(ViewGroup filterView) {
        // A 1dp line with a 1dp top margin, added at the end of the given container.
        View dividerLine = new View(mActivity);
        dividerLine.setBackgroundColor(Color.parseColor("#e6e6e6"));
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        params.setMargins(0, DensityUtils.dpToPx(1), 0, 0);
        filterView.addView(dividerLine, params);
    }

    // 旋转折叠按钮并切换其id
    private void startFoldBtnAnimation(final SimpleDraweeView foldBtn, boolean isFolded) {
        // With isFolded true (expanding), the button turns from 0 to 180 degrees and takes the up
        // id, so the next click collapses; otherwise it turns from 180 back to 0 and takes the
        // down id.
        int fromRotation;
        int toRotation;
        int btnId;
        if (isFolded) {
            btnId = R.id.btn_fold_tag_up;
            fromRotation = 0;
            toRotation = 180;
        } else {
            btnId = R.id.btn_fold_tag_down;
            fromRotation = 180;
            toRotation = 0;
        }
        foldBtn.setId(btnId);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(foldBtn, "rotation", fromRotation, toRotation);
        rotationAnimator.setDuration(300);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(foldBtn, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);
        // The button stays hidden until the fade-in starts after the 100 ms delay; rotation (300
        // ms) and fade (200 ms) then run together.
        foldBtn.setVisibility(View.INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                foldBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                foldBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setStartDelay(100);
        animatorSet.play(rotationAnimator).with(alphaAnimator);
        animatorSet.start();
    }

    /**
     * 整个筛选栏目可以看作一棵树，追加一个节点的时候，从上到下找到合适的位置进行添加
     */
    private void addNewRowLeaf(Leaf leaf) {
        // Works only when leaf has children; that row is placed just after the row of leaf's
        // parent, in both the header and the popup. Sibling subtrees are removed first, so only
        // one branch per level stays visible.
        delBrotherChildLeafView(leaf); //先删除所有跟leaf在同一层级的下级leaf
        // Worked out from the header only, and the same position is then used for the popup.
        int rowIndex = getLeafPost(leaf);
        // The header row gets a new adapter at the current list size; the popup call below passes
        // the same index, which is now in range, so the two rows share that adapter.
        int rowAdapterIndex = rowFilterAdapterList.size();
        boolean isFolded; //是否加入该行进折叠更多中
        boolean isDocked; //是否要scroollview滚动

        isFolded = false;
        isDocked = true;
        if (leaf.leafList != null && leaf.leafList.size() > 0) {
            View rowView = initAndGetRowView(leaf, mRowHeight, rowAdapterIndex,
                    isFolded, isDocked, HMCategoryFilter.this);
            int headChildCount = mFilterHeaderView.getChildCount();
            // A position inside the current children means an insert; otherwise the row is
            // appended and the previous last row loses its divider.
            if (rowIndex < headChildCount) {
                mFilterHeaderView.addView(rowView, rowIndex);
            } else {
                //为正在成为非末尾行去除分割线
                showSplitLine(mFilterHeaderView.getChildAt(rowIndex - 1), false);
                mFilterHeaderView.addView(rowView);
                //为末尾行添加分割线
                int finalIndex = rowAdapterIndex + 1; //cause new view already added，so + 1
                boolean isLast = finalIndex == mFilterHeaderView.getChildCount();
                showSplitLine(rowView, isLast);
            }

            // The popup copy is built undocked; it still finds and reuses the adapter just
            // created.
            isDocked = false;
            //初始化popup中筛选栏目
            rowView = initAndGetRowView(leaf, mRowHeight, rowAdapterIndex,
                    isFolded, isDocked, HMCategoryFilter.this);

            int popupChildCount = mFilterPopupView.getChildCount();
            if (rowIndex < popupChildCount) {
                mFilterPopupView.addView(rowView, rowIndex);
            } else {
                //为正在成为非末尾行去除分割线
                showSplitLine(mFilterPopupView.getChildAt(rowIndex - 1), false);
                //为末尾行添加分割线
                mFilterPopupView.addView(rowView);
                int finalIndex = rowAdapterIndex + 1; //cause new view already added，so + 1
                boolean isLast = finalIndex == mFilterPopupView.getChildCount();
                showSplitLine(rowView, isLast);
            }
        }
    }

    /**
     * Returns the position just after the row tagged with leaf.parent. For example, a parent row
     * at 2 gives 3. With no matching row the result is 1, and with no header or an empty header it
     * is 0.
     */
    private int getLeafPost(Leaf leaf) {
        int rowIndex = 0;
        if (mFilterHeaderView != null && mFilterHeaderView.getChildCount() != 0) {
            for (int i = 0; i < mFilterHeaderView.getChildCount(); i++) {
                View rowView = mFilterHeaderView.getChildAt(i);
                if (rowView != null && rowView.getTag() != null && rowView.getTag() instanceof Leaf) {
                    Leaf parentLeaf = (Leaf)rowView.getTag();
                    // Identity comparison, so it matches only the very Leaf object stored on the
                    // row.
                    if (parentLeaf == leaf.parent) {
                        rowIndex = i;
                        break;
                    }
                }
            }
            rowIndex += 1;
        }
        return rowIndex;
    }

    /**
     * 删除所有同一父标签的下级标签
     */
    private void delBrotherChildLeafView(Leaf leaf) {
        // For each other child of leaf's parent, this drops that child's adapter and clears its
        // selection. It then removes its rows from both containers and recurses into its children,
        // so the whole branch below a deselected sibling disappears.
        Leaf parentLeaf = leaf.parent;
        if (parentLeaf != null) {
            List<Leaf> brotherLeafList = parentLeaf.leafList;
            for (int i = 0; brotherLeafList != null && i < brotherLeafList.size(); i++) {
                Leaf childLeaf = brotherLeafList.get(i);
                if (childLeaf != null && childLeaf != leaf) {
                    HMCategoryLeafRowAdapter rowAdapter = null;
                    // Finds the first adapter whose getParentLeaf() is this sibling; removing it
                    // keeps the adapter list in step with the rows deleted below.
                    int adapterCount = rowFilterAdapterList.size();
                    for (int j = 0; j < adapterCount; j++) {
                        HMCategoryLeafRowAdapter candidateAdapter = rowFilterAdapterList.get(j);
                        if (candidateAdapter.getParentLeaf() == childLeaf) {
                            rowAdapter = candidateAdapter;
                            break;
                        }
                    }
                    if (rowAdapter != null) {
                        rowFilterAdapterList.remove(rowAdapter);
                    }
                    // A selection is cleared only when both ids are non-empty and differ, and the
                    // selection whose leafId is "0" is kept.
                    if (!StringUtils2.isEmpty(childLeaf.leafId)
                            && !StringUtils2.isEmpty(leaf.leafId)
                            && !childLeaf.leafId.equals(leaf.leafId)) {
                        if (childLeaf.selected != null && !"0".equals(childLeaf.selected.leafId)) {
                            childLeaf.selected = null;
                        }
                    }

                    if (mFilterHeaderView != null) {
                        // Rows are matched by their tag object, set in initAndGetRowView.
                        for (int j = 0; j < mFilterHeaderView.getChildCount(); j++) {
                            View rowView = mFilterHeaderView.getChildAt(j);
                            if (rowView.getTag() == childLeaf) {
                                mFilterHeaderView.removeViewAt(j);
                            }
                        }
                    }

                    if (mFilterPopupView != null) {
                        for (int j = 0; j < mFilterPopupView.getChildCount(); j++) {
                            View rowView = mFilterPopupView.getChildAt(j);
                            if (rowView.getTag() == childLeaf) {
                                mFilterPopupView.removeViewAt(j);
                            }
                        }
                    }

                    // Recursing with each grandchild removes that grandchild's own siblings, which
                    // is how deeper rows under the removed sibling are found.
                    List<Leaf> subChildLeafList = childLeaf.leafList;
                    if (subChildLeafList != null) {
                        for (Leaf subChildLeaf : subChildLeafList) {
                            delBrotherChildLeafView(subChildLeaf);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加新tag
     */
     private void addSelectedRowView(Leaf leaf) {
        // Follows the selected chain downward, adding a row for each level (leaf, then
        // leaf.selected, and so on) until a null selection ends it.
        if (leaf != null) {
            addNewRowLeaf(leaf);
            if (leaf.selected != null) {
                addSelectedRowView(leaf.selected);
            }
        }
    }

    /**
     * 为所有分类和折叠标签添加已选中的行
     *
     */
    private void initSelectedRowViews() {
        // Starts one level below each top-level leaf, because the top-level rows already exist
        // from bindFilterViewData; fold-list leaves are handled the same way.
        List<Leaf> noFoldTagsList = mCategoryManager.getAllCategoryList();
        for(Leaf leaf : noFoldTagsList) {
            addSelectedRowView(leaf.selected);
        }

        List<Leaf> foldTagList = mCategoryManager.getFoldTagList();
        if(!HMCollectionUtils.isNullOrEmpty(foldTagList)) {
            for(Leaf leaf : foldTagList) {
                addSelectedRowView(leaf.selected);
            }
        }
    }

    /**点击筛选标签响应**/
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Acts only on list clicks whose item view is tagged with a Leaf that has a parent and is
        // not already the parent's selection, so clicking the selected tag again does nothing.
        if (parent instanceof HorizontalListViewNew) {
            if (view.getTag() instanceof Leaf) {
                final Leaf leaf = (Leaf) view.getTag();
                final Leaf parentLeaf = leaf.parent;
                if (parentLeaf != null && !leaf.equals(parentLeaf.selected)) {
                    // Read before mCategoryManager.update, so it holds the position of the
                    // previous selection; it is -1 when there was none.
                    final int selectedIndex = parentLeaf.leafList.indexOf(parentLeaf.selected);
                    mCategoryManager.update(leaf);
                    // Fold rows are refreshed right after the update, before any animation.
                    for (View mRowView : tagsRowViewList) {
                        HorizontalListViewNew phoneCategoryFilterListView = (HorizontalListViewNew) mRowView.findViewById(R.id.phoneCategoryFilterListView);
                        ((BaseAdapter) phoneCategoryFilterListView.getAdapter()).notifyDataSetChanged();
                    }
                    final HorizontalListViewNew listView = (HorizontalListViewNew)parent;
                    final BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                    // The last visible position is captured now, because autoScrollNext compares
                    // against it after the list may have changed.
                    final int finalIndex = listView.getLastVisiblePosition();
                    int firstindex = listView.getFirstVisiblePosition();

                    View targetView = null;
                    // The slide starts at the old selection's view when it is visible, and
                    // otherwise at the visible edge nearer to it. For example, with positions 4 to
                    // 9 visible, an old index of 2 or -1 uses child 0 and an index of 12 uses the
                    // last child.
                    if (selectedIndex >= firstindex && selectedIndex <= finalIndex) {
                        targetView = listView.getChildAt(selectedIndex - firstindex);
                    } else if (selectedIndex < firstindex) {
                        targetView = listView.getChildAt(0);
                    } else {
                        targetView = listView.getChildAt(listView.getChildCount() - 1);
                    }

                    final View targetViewFinal = targetView;
                    // The executed flag keeps this body to a single run, even though
                    // moveTargetPosByAnim can call it from both animation end and cancel.
                    Runnable runnable = new Runnable() {
                        private boolean executed = false;
                        public void run() {
                            if (executed) {
                                return;
                            }
                            // The subrow is inserted before the listener runs, so the listener
                            // sees the filter rows already updated; the popup is hidden last.
                            addNewRowLeaf(leaf);
                            autoScrollNext(parentLeaf, leaf, finalIndex, listView, adapter);
                            if (mFilterListenerV3 != null) {
                                mFilterListenerV3.onFilterChanged(leaf, filterCardV3);
                            }
                            adapter.notifyDataSetChanged();
                            dismissPopupFilterView(null);
                            executed = true;
                        }
                    };
                    // Without an overlay view the change is applied at once.
                    if (mAnimMoveView != null) {
                        moveTargetPosByAnim(adapter, targetViewFinal, view,
                                runnable);
                    } else {
                        runnable.run();
                    }
                }
            }
        }

    }

    public void setTriggerBindFilterData(boolean mTriggerBindFilterData) {
        this.mTriggerBindFilterData = mTriggerBindFilterData;
    }

    public boolean getTriggerBindFilterData() {
        return mTriggerBindFilterData;
    }

    /**
     * Rebuilds rows into the given layout in docked mode; a parent that is not a LinearLayout is
     * ignored.
     */
    public void bindViewData(View parent) {
        if (parent instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) parent;
            linearLayout.removeAllViews();
            bindFilterViewData(linearLayout, true);
        }
    }

    /**
     * 根据leaf判断是否需要自动滚动到下一个position
     */
    public void autoScrollNext(Leaf parentLeaf, Leaf leaf, int finalIndex, HorizontalListViewNew listView,
                               BaseAdapter adapter) {
        // When the clicked item is the last visible one and another item follows, the list scrolls
        // on to it. For example, with last visible 7, a click on item 7 and a count of 10,
        // itemIndex becomes 8 and scrollToNextItem(8) runs.
        int itemIndex = -1;
        if (parentLeaf.leafList != null) {
            itemIndex = parentLeaf.leafList.indexOf(leaf);
        }
        // Because of &&, the increment happens only when the first test passes.
        if (finalIndex == itemIndex && adapter.getCount() > ++itemIndex) {
            listView.scrollToNextItem(itemIndex);
        }
    }

    /**
     * move view move ,then call runnable
     *
     * @param adapter     adapter
     * @param targetView  target view
     * @param currentView current clicked view
     * @param action      runnable
     */
    public void moveTargetPosByAnim(BaseAdapter adapter, final View targetView,
                                    final View currentView, final Runnable action) {
        // Sizes the overlay like the clicked tag's text, places it at the old tag through margins,
        // then slides it horizontally to the clicked tag before running the action. When the view
        // chain, the layout params or a supported params type is missing, the action runs at once
        // instead.
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int animViewWidth = 0;
        int animViewHeight = 0;

        startX = targetView.getLeft() + targetView.getPaddingLeft();
        endX = currentView.getLeft() + targetView.getPaddingLeft();
        animViewWidth = currentView.findViewById(R.id.phoneFilterText).getWidth();
        animViewHeight = currentView.findViewById(R.id.phoneFilterText).getHeight();
        ((HMCategoryLeafRowAdapter) adapter).setTextStyle(targetView,
                (TextView) targetView.findViewById(R.id.phoneFilterText),
                (Leaf) targetView.getTag());

        ViewGroup.LayoutParams layoutParams = mAnimMoveView.getLayoutParams();
        if (targetView.getParent() != null && targetView.getParent().getParent() != null
                && targetView.getParent().getParent().getParent() != null) {
            // The target's grandparent is taken as the row and its parent as the filter container;
            // the vertical start adds both tops and the target's top padding.
            View rowView = (View) targetView.getParent().getParent();
            View filterView = (View) (rowView.getParent());
            startY = rowView.getTop() + filterView.getTop()
                    + targetView.getPaddingTop();

            if (layoutParams != null) {
                layoutParams.width = animViewWidth;
                layoutParams.height = animViewHeight;
                // Only RelativeLayout and FrameLayout params are positioned by margins; any other
                // type skips the animation.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).setMargins(startX, startY, 0, 0);
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).setMargins(startX, startY, 0, 0);
                } else {
                    action.run();
                    return;
                }
                mAnimMoveView.requestLayout();
                mAnimMoveView.setVisibility(View.VISIBLE);

                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(mAnimMoveView);
                // Duration is the distance divided by 5, in milliseconds; for example a 400px move
                // takes 80 ms, and a zero move runs with zero duration.
                int time = (Math.abs(endX - startX)) / 5;
                viewPropertyAnimatorCompat.setDuration(time).translationXBy(endX - startX).
                        setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                // End and cancel both reset the overlay and hide it before running
                                // the action, so the overlay is back in place for the next click.
                                view.setTranslationX(0);
                                view.setTranslationY(0);
                                view.setVisibility(View.GONE);
                                action.run();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                                view.setTranslationX(0);
                                view.setTranslationY(0);
                                view.setVisibility(View.GONE);
                                action.run();
                            }
                        }
                        ).start();
            } else {
                action.run();
            }
        } else {
            action.run();
        }

    }

    /**
     * 复位不合适位置的标签
     */
    public void resetUselessTagPosition() {
        // Resets the header rows of selected categories to their first item. show_order gives a
        // 1-based column first and a 1-based row second. Each part past the second adds to an
        // offset that shifts this and every later index; for example, "2_1_3" adds 1, giving
        // column 1, row 0 and child index 2.
        List<Leaf> selectedList = mCategoryManager.getSelectedList();
        if (selectedList != null && !selectedList.isEmpty()) {
            int modifyOffset = 0;
            ViewGroup viewGroup = getFilterHeaderView();
            for (Leaf category : selectedList) {
                String order = category.show_order; //1或1_1 or 1_2_2等格式
                String[] siteOrders = order.split("_");
                if (siteOrders.length > 2) {
                    modifyOffset += (siteOrders.length - 2);
                }
                // The first part less 1 becomes the child index before the offset is added.
                int col = StringUtils2.toInt(order.split("_")[0], 1) - 1;
                int row = siteOrders.length > 1 ? StringUtils2.toInt(siteOrders[1], 1) - 1 : 0;
                int index = col + modifyOffset;

                if (viewGroup != null) {
                    ViewGroup tempViewGroup = (ViewGroup) (viewGroup.getChildAt(index));
                    if (tempViewGroup != null) {
                        HorizontalListViewNew listView = (HorizontalListViewNew) tempViewGroup
                                .findViewById(R.id.phoneCategoryFilterListView);
                        if (listView != null) {
                            // Only a row part of 0 (a show_order of the form "1" or "N_1")
                            // triggers the reset.
                            if (row == 0) {
                                // Sets the list's own adapter on it again, then scrolls to the
                                // left edge; row is 0 here.
                                listView.setAdapter(listView.getAdapter());
                                listView.scrollToItemFromLeft(row);
                            }
                        }
                    }
                }
            }
        }
    }

    public int getVideoLibHeaderViewHeight() {
        return mFilterHeight;
    }
}
