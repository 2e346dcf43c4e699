/*
 * Builds and maintains a multi-row category filter in which each row is a horizontal tag list
 * backed by a CategoryLeafRowAdapter and driven by the leaf tree held in CategoryLeafManager. Two
 * copies of the rows exist, a list header (mFilterHeaderView) and a popup (mFilterPopupView), and
 * rowFilterAdapterList is indexed by row so that rows built with the same index share one adapter.
 * initFilterView sets things up in order: header rows first, then popup rows reusing those
 * adapters, then extra rows for every already-selected sub-category. A tag click goes through
 * onItemClick, which updates the manager, optionally slides an overlay from the old tag to the new
 * one, then adds the child row, calls the listener and hides the popup. Folded rows with a
 * rotating toggle button and click pingbacks sit on top of the basic rows.
 */
package com.velreren.video.speaker.categorylib.filter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.video.speaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.CategoryExt;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

/**
 * Used as the item click listener of every row list view it builds, so all tag clicks arrive in
 * onItemClick.
 */
public class CategoryFilter implements AdapterView.OnItemClickListener {
    /**
     * Adapters indexed by row position: initAndGetRowView reuses the adapter at index post when
     * one exists and appends a new one otherwise. Cleared by initVideoLibListHeadView, clearHeader
     * and clearView.
     */
    private List<CategoryLeafRowAdapter> rowFilterAdapterList = new ArrayList<CategoryLeafRowAdapter>();
    private Activity mActivity;

    private ViewGroup mFilterHeaderView;
    private int mFilterHeight;
    private CategoryLeafManager mCategoryManager;
    /**
     * Height in pixels of each row's list view, and the per-row estimate used by
     * showCategoryFilterPopup before the popup is measured.
     */
    private int mRowHeight = 0;
    private IOnFilterClickListenerV3 mFilterListenerV3;
    private ViewGroup mFilterPopupView;
    private PopupWindow mFilterPopupWindow;
    /**
     * Maps a row's list view to the index of its preselected tag. Filled only while
     * shouldRecordPreSetScollView is true and emptied by scrollToDefaultItems.
     */
    private HashMap<HorizontalListViewNew, Integer> mPreSetAutoScrollMap = new HashMap<HorizontalListViewNew, Integer>(6);

    private boolean shouldRecordPreSetScollView = false;//only use for reset default selected tag position
    private boolean mTriggerBindFilterData = false;

    private boolean isFilterHeadShow = false;
    private org.velreren.basecard.v3.data.Card filterCardV3;
    @Deprecated
    private Card filterCard;
    /**
     * Rows built for folded leaves; every entry is shown or hidden together by
     * showOrHideFoldedTags.
     */
    private List<View> tagsRowViewList = new ArrayList<View>();

    private boolean isABTest = false;
    /**
     * Overlay text view slid by moveTargetPosByAnim. It is looked up in the activity on first bind
     * or supplied by setAnimView; while it is null, clicks apply without animation.
     */
    private TextView mAnimMoveView;
    private boolean isVipPage = false;

    public CategoryFilter(Activity activity, CategoryLeafManager categoryLeafManager, IOnFilterClickListenerV3 listener) {
        mActivity = activity;
        mCategoryManager = categoryLeafManager;
        mFilterListenerV3 = listener;
        // 50dp converted to pixels for the current screen density.
        mRowHeight = UiUtils.dip2px(mActivity, 50);
    }

    @Deprecated
    public CategoryFilter(Activity activity, CategoryExt category, IOnFilterClickListener listener) {
        mActivity = activity;
        mRowHeight = UiUtils.dip2px(mActivity, 50);
    }

    public CategoryFilter setABTest(boolean isABTest) {
        this.isABTest = isABTest;
        return this;
    }

    /**
     * create filterView
     */
    private ViewGroup initAndGetFilterView(boolean isHeader) {
        // The inflated root is cast to LinearLayout in bindFilterViewData, so the layout's root
        // must be a LinearLayout.
        ViewGroup fiterGroup = (ViewGroup) View.inflate(mActivity, R.layout.phone_inc_category_filter_new, null);
        bindFilterViewData((LinearLayout) fiterGroup, isHeader);
        return fiterGroup;
    }

    /**
     * Appends a 1dp grey full-width line with a 1dp top margin.
     */
    private void addDividerLine(ViewGroup parentView) {
        View dividerView = new View(mActivity);
        dividerView.setBackgroundColor(Color.parseColor("#e6e6e6"));

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(1));
        dividerParams.setMargins(0, UiUtils.dpToPx(1), 0, 0);
        parentView.addView(dividerView, dividerParams);
    }

    /**
     * bind filter view data
     */
    private void bindFilterViewData(LinearLayout rootView, boolean isHeader) {
        // Adds one row per top-level leaf. The adapter index passed is the leaf's first position
        // in the list, which equals i unless the same leaf object appears twice.
        List<CategoryLeafManager.Leaf> allTagList = mCategoryManager.getAllCategoryList();
        if (mAnimMoveView == null) {
            mAnimMoveView = (TextView) mActivity.findViewById(R.id.anim_move_view);
        }
        int size = allTagList.size();
        for (int i = 0; i < size; ++i) {
            CategoryLeafManager.Leaf leaf = allTagList.get(i);
            View row = initAndGetRowView(leaf, mRowHeight, allTagList.indexOf(leaf), true, isHeader, this);
            rootView.addView(row);

            // Only the last row keeps its divider visible; for example, with 3 rows only the row
            // at index 2 shows it.
            boolean isLast = (i + 1) == size;
            showSplitLine(row, isLast);

        }

        // When folded leaves exist, the last visible row's divider is hidden, the folded rows are
        // appended, and they start hidden until the toggle is tapped.
        if (!CollectionUtils.isNullOrEmpty(mCategoryManager.getFoldTagList())) {
            View lineView = rootView.getChildAt(rootView.getChildCount() - 1).findViewById(R.id.phone_category_filter_divider_line);
            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }

            addFoldedTags(rootView);
            showOrHideFoldedTags(rootView, false);

            QiyiDraweeView mFoldDownBtn = getFoldBtnView(rootView, R.id.btn_fold_tag_down);
            if (mFoldDownBtn != null) {
                changeFoldBtn(mFoldDownBtn, true);
            }
        }
    }

    /**
     * Acts on every row in tagsRowViewList. Both the header and the popup add their folded rows to
     * that list, so one call shows or hides the folded rows in both views.
     */
    private void showOrHideFoldedTags(ViewGroup rootView, boolean show) {
        if (!CollectionUtils.isNullOrEmpty(tagsRowViewList)) {
            for (View curTagView : tagsRowViewList) {
                curTagView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void changeFoldBtn(final QiyiDraweeView foldBtn, boolean isFolded) {
    }

    /**
     * Appends the folded rows, then the toggle button, then a divider line, all to the given
     * filter view.
     */
    private void addFoldedTags(ViewGroup rootView) {

        final ViewGroup filterView = rootView;

        View lineView = filterView.getChildAt(filterView.getChildCount() - 1).findViewById(R.id.phone_category_filter_divider_line);
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }

        // Folded rows take adapter indexes after those already in rowFilterAdapterList. For
        // example, with 3 adapters present and 2 folded leaves they get indexes 3 and 4. They pass
        // isUseActualSelect false, so they never record a preset scroll position.
        List<CategoryLeafManager.Leaf> foldTagList = mCategoryManager.getFoldTagList();
        int size = foldTagList.size();
        for (int i = 0; i < size; ++i) {
            CategoryLeafManager.Leaf leaf = foldTagList.get(i);
            View row = initAndGetRowView(leaf, mRowHeight, (foldTagList.indexOf(leaf) + rowFilterAdapterList.size()), true, false, CategoryFilter.this);
            filterView.addView(row);
            tagsRowViewList.add(row);
        }

        // The toggle is created in code with the "down" id. startFoldBtnAnimation later swaps that
        // id, and addFoldDataToFilterView branches on it. It is shifted up 8dp so it overlaps the
        // row above.
        final QiyiDraweeView foldDownBtn = new QiyiDraweeView(mActivity);
        foldDownBtn.setId(R.id.btn_fold_tag_down);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dpToPx(35), UiUtils.dpToPx(27));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        foldDownBtn.setTranslationY(-UiUtils.dpToPx(8));

        filterView.addView(foldDownBtn, params);


        foldDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFoldDataToFilterView((QiyiDraweeView) view, filterView);
            }
        });

        addDividerLine(filterView);
    }

    /**
     * add DataView
     *
     * @param foldDownBtn QiyiDraweeView
     * @param rootView    LinearLayout
     */
    private void addFoldDataToFilterView(QiyiDraweeView foldDownBtn, ViewGroup rootView) {
        String fc = "";

        if (foldDownBtn.getId() == R.id.btn_fold_tag_down) {
            if (!CollectionUtils.isNullOrEmpty(tagsRowViewList)) {
                handleFoldBtnState(rootView, true, R.id.btn_fold_tag_down, false);
            } else {
                DebugLog.log("CategoryFilter", "init fold tag list failed!!!");
            }
            fc = "0-50-1";

        } else if (foldDownBtn.getId() == R.id.btn_fold_tag_up) {
            if (!CollectionUtils.isNullOrEmpty(tagsRowViewList)) {
                handleFoldBtnState(rootView, false, R.id.btn_fold_tag_up, true);
            }
            fc = "0-50-2";

        } else {
            return;
        }

        sendFoldBtnPingback(fc);
    }

    /**
     * Sends a click pingback with a fixed bundle, passing filterCardV3 and its page, or a null
     * page when no card has been set.
     */
    private void sendFoldBtnPingback(String fc) {
        Bundle buildBundleBase = new Bundle();
        buildBundleBase.putString("s_ptype", fc);
        buildBundleBase.putString("bstp", "18");
        buildBundleBase.putString("s_target", "");
        buildBundleBase.putString("position", "");

        CardV3PingbackHelper.sendClickPingback(QyContext.getAppContext(), 0, filterCardV3 != null ? filterCardV3.page : null, filterCardV3, null, null, buildBundleBase);
    }

    /**
     * handle folded filter show or hide
     *
     * @param rootView     ViewGroup
     * @param isShow       boolean
     * @param clickViewId  int
     * @param foldDownDone boolean
     */
    private void handleFoldBtnState(ViewGroup rootView, boolean isShow, int clickViewId, boolean foldDownDone) {
        showOrHideFoldedTags(rootView, isShow);

        if (mFilterHeaderView != null) {
            QiyiDraweeView btnView = getFoldBtnView(mFilterHeaderView, clickViewId);
            if (mFilterHeaderView.getVisibility() == View.VISIBLE && btnView.getVisibility() == View.VISIBLE) {
                startFoldBtnAnimation(btnView, isShow);
            } else {
                changeFoldBtn(btnView, foldDownDone);
            }
        }

        if (mFilterPopupView != null) {
            QiyiDraweeView btnView = getFoldBtnView(mFilterPopupView, clickViewId);
            if (mFilterPopupView.getVisibility() == View.VISIBLE && btnView.getVisibility() == View.VISIBLE) {
                startFoldBtnAnimation(btnView, isShow);
            } else {
                changeFoldBtn(btnView, foldDownDone);
            }
        }
    }

    private QiyiDraweeView getFoldBtnView(ViewGroup rootView, int btnResId) {
        return (QiyiDraweeView) rootView.findViewById(btnResId);
    }

    /**
     * Expanding rotates the button 0→180 and gives it the "up" id. Collapsing rotates it 180→0 and
     * restores the "down" id, so the next click takes the other branch in addFoldDataToFilterView.
     */
    private void startFoldBtnAnimation(QiyiDraweeView hiddenBtn, boolean isShow) {
        int startAngle, endAngle;
        int btnViewId;
        if (isShow) {
            startAngle = 0;
            endAngle = 180;
            btnViewId = R.id.btn_fold_tag_up;
        } else {
            startAngle = 180;
            endAngle = 0;
            btnViewId = R.id.btn_fold_tag_down;
        }

        // The id changes before the animation starts, so a second tap during the animation already
        // takes the opposite branch.
        hiddenBtn.setId(btnViewId);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(hiddenBtn, "rotation", startAngle, endAngle);
        animator1.setDuration(300);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(hiddenBtn, "alpha", 0.f, 1.f);
        animator2.setDuration(200);

        // The button stays invisible through the 100ms start delay and reappears when the fade-in
        // begins. The 300ms rotation and the 200ms fade start together.
        hiddenBtn.setVisibility(View.INVISIBLE);

        AnimatorSet set = new AnimatorSet();

        final QiyiDraweeView hiddenAnimBtn = hiddenBtn;
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hiddenAnimBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hiddenAnimBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        set.setStartDelay(100);
        set.play(animator1).with(animator2);
        set.start();
    }

    /**
     * create popup filter view
     */
    private ViewGroup initFilterPopupView() {
        // The popup is built once and kept. clearHeader, clearView and initFilterView null it so
        // that it is rebuilt.
        if (mFilterPopupView == null) {
            mFilterPopupView = initAndGetFilterView(false);
        }
        return mFilterPopupView;
    }

    /**
     * Returns the header index just below the row tagged with the leaf's parent; for example, if
     * the parent's row is child 2, the result is 3. It returns 0 when the header is missing or
     * empty, and 1 when no row matches because post stays 0.
     */
    private int getLeafPost(CategoryLeafManager.Leaf leaf) {
        if (mFilterHeaderView == null || mFilterHeaderView.getChildCount() == 0) {
            return 0;
        }
        int post = 0;
        for (int i = 0; i < mFilterHeaderView.getChildCount(); i++) {
            View view = mFilterHeaderView.getChildAt(i);
            if (view != null && view.getTag() != null && view.getTag() instanceof CategoryLeafManager.Leaf) {
                CategoryLeafManager.Leaf tmpLeaf = (CategoryLeafManager.Leaf) view.getTag();

                if (tmpLeaf == leaf.parent) {
                    post = i;
                    break;
                }
            }
        }
        return post + 1;
    }

    /**
     * First removes the rows of the leaf's siblings and their descendants. Then, if the leaf has
     * children, it inserts a row for it below its parent in both the header and the popup. Both
     * mFilterHeaderView and mFilterPopupView must already exist.
     */
    private void addNewRowLeaf(CategoryLeafManager.Leaf leaf) {
        delBrotherChildLeafView(leaf);
        int leafPost = getLeafPost(leaf);
        // The header row is built with index leafSize, which equals the list size, so it appends a
        // new adapter. The popup row built next with the same index reuses that adapter, so both
        // copies of the row share one adapter.
        int leafSize = rowFilterAdapterList.size();
        if (leaf.leafList != null && leaf.leafList.size() > 0) {
            View row = initAndGetRowView(leaf, mRowHeight, leafSize, false, true, this);
            int childCount = mFilterHeaderView.getChildCount();
            // Inserting in the middle keeps the dividers as they are. Appending hides the previous
            // last row's divider and shows the new row's divider only when leafSize + 1 equals the
            // child count; for example, 3 adapters and 4 header children show it.
            if (leafPost < childCount) {
                mFilterHeaderView.addView(row, leafPost);
            } else {
                View oldSplitLine = mFilterHeaderView.getChildAt((leafPost - 1));
                showSplitLine(oldSplitLine, false);

                mFilterHeaderView.addView(row);

                boolean isLast = (leafSize + 1) == mFilterHeaderView.getChildCount();
                showSplitLine(row, isLast);
            }

            View popupRow = initAndGetRowView(leaf, mRowHeight, leafSize, false, false, this);
            if (leafPost < mFilterPopupView.getChildCount()) {
                mFilterPopupView.addView(popupRow, leafPost);
            } else {
                View oldSplitLine = mFilterPopupView.getChildAt((leafPost - 1));
                showSplitLine(oldSplitLine, false);

                mFilterPopupView.addView(popupRow);

                boolean isLast = (leafSize + 1) == mFilterPopupView.getChildCount();
                showSplitLine(popupRow, isLast);
            }
        }
    }

    /**
     * Does nothing for a root leaf. For each sibling other than myLeaf it drops the first adapter
     * whose parent leaf is that sibling and removes rows tagged with the sibling from both views.
     * It also clears the sibling's selection when the ids differ and the selected id is not "0".
     * It then recurses into the sibling's children so that deeper rows go too.
     */
    private void delBrotherChildLeafView(CategoryLeafManager.Leaf myLeaf) {
        if (myLeaf.parent == null) {
            return;
        }
        CategoryLeafManager.Leaf parentLeaf = myLeaf.parent;
        List<CategoryLeafManager.Leaf> leafList = parentLeaf.leafList;

        int size = leafList == null ? 0 : leafList.size();
        for (int i = 0; i < size; ++i) {
            CategoryLeafManager.Leaf brotherLeaf = leafList.get(i);
            if (brotherLeaf != null && brotherLeaf != myLeaf) {
                CategoryLeafRowAdapter tmpAdapter = null;
                for (int cnt = 0; cnt < rowFilterAdapterList.size(); ++cnt) {
                    tmpAdapter = rowFilterAdapterList.get(cnt);
                    if (tmpAdapter.getParentLeaf() == brotherLeaf) {
                        break;
                    }
                    tmpAdapter = null;
                }
                if (tmpAdapter != null) {
                    rowFilterAdapterList.remove(tmpAdapter);
                }

                if (!StringUtils.isEmpty(brotherLeaf.leafId) && !StringUtils.isEmpty(myLeaf.leafId) && !brotherLeaf.leafId.equals(myLeaf.leafId)
                        && brotherLeaf.selected != null && !"0".equals(brotherLeaf.selected.leafId)) {
                    brotherLeaf.selected = null;
                }
                if (mFilterHeaderView != null) {
                    for (int cnt = 0; cnt < mFilterHeaderView.getChildCount(); ++cnt) {
                        if (mFilterHeaderView.getChildAt(cnt).getTag() == brotherLeaf) {
                            mFilterHeaderView.removeViewAt(cnt);
                        }
                    }
                }

                if (mFilterPopupView != null) {
                    for (int cnt = 0; cnt < mFilterPopupView.getChildCount(); ++cnt) {
                        if (mFilterPopupView.getChildAt(cnt).getTag() == brotherLeaf) {
                            mFilterPopupView.removeViewAt(cnt);
                        }
                    }
                }

                if (brotherLeaf.leafList != null) {
                    for (CategoryLeafManager.Leaf brotherLeafChild : brotherLeaf.leafList) {
                        delBrotherChildLeafView(brotherLeafChild);
                    }
                }
            }
        }
    }

    /**
     * Walks down the chain of selections: for A.selected = B and B.selected = C, it adds B's row,
     * then C's row. Each row appears only if that leaf has children.
     */
    private void addSelectedRowView(CategoryLeafManager.Leaf leaf) {
        if (leaf != null) {
            addNewRowLeaf(leaf);

            if (leaf.selected != null) {
                addSelectedRowView(leaf.selected);
            }
        }
    }

    /**
     * Restores rows for sub-categories that were already selected, for both top-level and folded
     * leaves, starting from each leaf's selected child.
     */
    private void initSelectedRowViews() {
        List<CategoryLeafManager.Leaf> leafList = mCategoryManager.getAllCategoryList();
        for (CategoryLeafManager.Leaf leaf : leafList) {
            addSelectedRowView(leaf.selected);
        }

        List<CategoryLeafManager.Leaf> foldTagList = mCategoryManager.getFoldTagList();
        if (!CollectionUtils.isNullOrEmpty(foldTagList)) {
            for (CategoryLeafManager.Leaf leaf : foldTagList) {
                addSelectedRowView(leaf.selected);

            }
        }
    }

    /**
     * show popup filter view inside the given root
     */
    public void showCategoryFilterPopup(ViewGroup root) {
        // A null root returns before anything is created or shown.
        if (root == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFilterPopupView = getPopupFilterView();
        mFilterPopupView.setLayoutParams(layoutParams);

        // Replaces whatever the root held with the popup, then slides the root down from its own
        // height above over 200ms.
        root.removeAllViews();
        root.addView(mFilterPopupView);
        root.setVisibility(View.VISIBLE);

        float height = mFilterPopupView.getHeight();
        if (height <= 0) {
            // not laid out yet: estimate the height from the row count
            height = mFilterPopupView.getChildCount() * mRowHeight;
            if (height <= 0) {
                return;
            }
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(200);
        root.startAnimation(translateAnimation);
    }

    /**
     * Rows without the divider id, such as the fold button or plain divider views, are left
     * unchanged.
     */
    private void showSplitLine(View row, boolean isShow) {
        View splitLine = row.findViewById(R.id.phone_category_filter_divider_line);
        if (splitLine != null) {
            splitLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * create one filter row view for the given leaf
     */
    private View initAndGetRowView(final CategoryLeafManager.Leaf leaf, final int rowHeight,
                                   final int post, boolean isInit,
                                   final boolean isUseActualSelect,
                                   final AdapterView.OnItemClickListener onItemClickListener) {
        // Builds one row: it sizes the list to rowHeight, tags the row view with its leaf, and
        // attaches an adapter and the click listener. getLeafPost and delBrotherChildLeafView find
        // rows through that tag.
        ViewGroup rowView = (ViewGroup) UiUtils.inflateView(mActivity, R.layout.phone_category_lib_header_tag, null);

        HorizontalListViewNew listView = rowView.findViewById(R.id.phoneCategoryFilterListView);
        RelativeLayout.LayoutParams listViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        listView.setLayoutParams(listViewLp);

        rowView.setTag(leaf);
        rowView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

        CategoryLeafRowAdapter adapter;

        // A post of -1 or past the end creates and appends a new adapter; an index in range reuses
        // the adapter, so rows built with the same index share it.
        if (post > -1 && post < rowFilterAdapterList.size()) {
            adapter = rowFilterAdapterList.get(post);
        } else {
            adapter = new CategoryLeafRowAdapter(mActivity, leaf, isABTest);
            rowFilterAdapterList.add(adapter);
        }

        // While recording, stores the index of the first child that matches the selected leaf by
        // id or by name. For example, if the third child matches, 2 is stored. Index 0 is never
        // recorded.
        if (shouldRecordPreSetScollView && isUseActualSelect) {
            if (leaf.selected != null && leaf.leafList != null) {
                int listSize = leaf.leafList.size();
                for (int i = 0; i < listSize; ++i) {
                    if ((!StringUtils.isEmpty(leaf.selected.leafId) && !StringUtils.isEmpty(leaf.leafList.get(i).leafId) && leaf.selected.leafId.equals(leaf.leafList.get(i).leafId) ||
                            !StringUtils.isEmpty(leaf.selected.leafName) && !StringUtils.isEmpty(leaf.leafList.get(i).leafName) && leaf.selected.leafName.equals(leaf.leafList.get(i).leafName))
                            && i > 0) {
                        mPreSetAutoScrollMap.put(listView, i);
                        break;
                    }
                }
            }
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        return rowView;
    }


    /**
     * move the anim view to target position by translation animation
     *
     * @param adapter
     * @param fromVieW
     * @param toView
     * @param action
     */
    public void moveTargetPosByAnim(final BaseAdapter adapter, final View fromVieW, final View toView, final Runnable action) {
        final int fl = fromVieW.getLeft() + fromVieW.getPaddingLeft();
        final int tl = toView.getLeft() + fromVieW.getPaddingLeft();
        int width = toView.findViewById(R.id.phoneFilterText).getWidth();
        int height = toView.findViewById(R.id.phoneFilterText).getHeight();
        CategoryLeafRowAdapter myAdapter = (CategoryLeafRowAdapter) adapter;
        myAdapter.setTextStyle(fromVieW, (TextView) fromVieW.findViewById(R.id.phoneFilterText), (CategoryLeafManager.Leaf) fromVieW.getTag());

        ViewGroup.LayoutParams layoutParams = mAnimMoveView.getLayoutParams();
        if (fromVieW.getParent() == null || fromVieW.getParent().getParent() == null || fromVieW.getParent().getParent().getParent() == null) {
            action.run();
            return;
        }
        // The vertical offset adds the tops of the grandparent and great-grandparent views to the
        // tag's top padding, which places the overlay in the coordinate space of the container
        // that holds the rows.
        int top = ((View) fromVieW.getParent().getParent()).getTop() + ((View) fromVieW.getParent().getParent().getParent()).getTop() + fromVieW.getPaddingTop();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(fl, top, 0, 0);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(fl, top, 0, 0);
            } else {
                action.run();
                return;
            }
            mAnimMoveView.requestLayout();
        } else {
            action.run();
            return;
        }
        mAnimMoveView.setVisibility(View.VISIBLE);
        // The duration scales with distance at 1ms per 5px; for example, a 400px move takes 80ms.
        // End and cancel both reset the translation, hide the overlay and run action, so action
        // can be reached from more than one path.
        ViewCompat.animate(mAnimMoveView)
                .setDuration(Math.abs(tl - fl) / 5).translationX(tl - fl)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationY(view, 0);
                        view.setVisibility(View.GONE);
                        action.run();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationY(view, 0);
                        view.setVisibility(View.GONE);
                        action.run();
                    }
                }).start();
    }

    /**
     * auto scroll next item
     *
     * @param leaf
     * @param selectedLeaf
     * @param selectedPos
     * @param adapterView
     * @param adapter
     */
    public void autoScrollNext(CategoryLeafManager.Leaf leaf, CategoryLeafManager.Leaf selectedLeaf, int selectedPos, HorizontalListViewNew adapterView, BaseAdapter adapter) {
        int indexOf = -1;
        if (leaf.leafList != null) {
            indexOf = leaf.leafList.indexOf(selectedLeaf);
        }

        if (selectedPos == indexOf) {
            int count = adapter.getCount();
            if (count > indexOf + 1) {
                adapterView.scrollToNextItem(indexOf + 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(parent instanceof HorizontalListViewNew)) {
            return;
        }
        if (!(view.getTag() instanceof CategoryLeafManager.Leaf)) {
            return;
        }

        CategoryLeafManager.Leaf selectedLeaf = (CategoryLeafManager.Leaf) view.getTag();

        final CategoryLeafManager.Leaf leaf = selectedLeaf;
        final CategoryLeafManager.Leaf initLeaf = leaf.parent;

        if (initLeaf == null) {
            return;
        }

        if (selectedLeaf.equals(initLeaf.selected)) {
            return;
        }
        // The previous selection's index is read before update so that the animation can start
        // from that tag; it is -1 when nothing was selected.
        final int preSelectedItemIndex = initLeaf.leafList.indexOf(initLeaf.selected);
        mCategoryManager.update(selectedLeaf);

//        刷新折叠区域数据
        for (View tagView : tagsRowViewList) {
            // Each folded row must hold a row list view with a BaseAdapter, and its data is
            // refreshed after the update.
            HorizontalListViewNew aView = tagView.findViewById(R.id.phoneCategoryFilterListView);
            BaseAdapter adapter = (BaseAdapter) aView.getAdapter();
            adapter.notifyDataSetChanged();
        }

        final HorizontalListViewNew adapterView = (HorizontalListViewNew) parent;
        final BaseAdapter adapter = (BaseAdapter) adapterView.getAdapter();

        /**
         * post state: remove views behind this view's viewTag leaf, and add current select leaf view
         */
        final int lastVisiblePosition = adapterView.getLastVisiblePosition();
        final int firstVisiblePosition = adapterView.getFirstVisiblePosition();

        View fromView;
        // Picks the animation start: the previous tag's child if it is visible, the first visible
        // child if it lies to the left (including -1), and the last child otherwise. For example,
        // visible 3–7 with the previous tag at 5 gives child 2.
        if (preSelectedItemIndex >= firstVisiblePosition && preSelectedItemIndex <= lastVisiblePosition) {
            fromView = adapterView.getChildAt(preSelectedItemIndex - firstVisiblePosition);
        } else if (preSelectedItemIndex < firstVisiblePosition) {
            fromView = adapterView.getChildAt(0);
        } else {
            fromView = adapterView.getChildAt(adapterView.getChildCount() - 1);
        }

        Runnable runnable = new Runnable() {
            // Guards against a second run, since both the animation end and cancel callbacks call
            // this runnable.
            private boolean executed = false;

            @Override
            public void run() {
                if (executed) {
                    return;
                }

                // Adds rows only after the animation, so the header layout does not shift while
                // the overlay is moving.
                addNewRowLeaf(leaf);

                autoScrollNext(initLeaf, leaf, lastVisiblePosition, adapterView, adapter);

                // callback
                if (mFilterListenerV3 != null) {
                    mFilterListenerV3.onFilterChanged(leaf, filterCardV3);
                }

                adapter.notifyDataSetChanged();
                // A null root makes dismissPopupFilterView hide the popup's current parent.
                dismissPopupFilterView(null);

                executed = true;
            }
        };

        // Without an overlay view, the selection applies at once.
        if (mAnimMoveView != null) {
            moveTargetPosByAnim(adapter, fromView, view, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * get header view
     *
     * @return
     */
    public ViewGroup getFilterHeaderView() {
        return mFilterHeaderView;
    }

    /**
     * get popup view
     *
     * @return
     */
    public ViewGroup getPopupFilterView() {
        return initFilterPopupView();
    }

    /**
     * clear header
     *
     * @param listView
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
     * Performs the same steps as clearHeader.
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

    public boolean getFilterHeadShow() {
        return isFilterHeadShow;
    }

    public void setFilterHeadShow(boolean filterHeadShow) {
        isFilterHeadShow = filterHeadShow;
    }

    /**
     * init filter header view
     * @param isNeedBottomLine boolean
     * @return View
     */
    public View initVideoLibListHeadView(boolean isNeedBottomLine) {
        if (mFilterHeaderView != null) {
            mFilterHeaderView.removeAllViews();
        }
        // Clearing adapters here makes the header rebuild start at index 0, and a popup built
        // afterwards reuses these new adapters by row index.
        rowFilterAdapterList.clear();
        mFilterHeaderView = initAndGetFilterView(isNeedBottomLine);
        return mFilterHeaderView;
    }

    /**
     * Sets up in a fixed order: reset recorded scrolls, enable recording, build the header,
     * rebuild the popup on the header's adapters, add rows for selected sub-categories, then stop
     * recording. Returns the header for the caller to place.
     */
    public View initFilterView(boolean isNeedBottomLine) {
        mPreSetAutoScrollMap.clear();
        shouldRecordPreSetScollView = true;
        initVideoLibListHeadView(isNeedBottomLine);
        mFilterPopupView = null;
        initFilterPopupView();
        initSelectedRowViews();
        if (shouldRecordPreSetScollView) {
            shouldRecordPreSetScollView = false;
        }

        return mFilterHeaderView;
    }
    /**
     * init filter content view, this also add data to views
     * @param listView ListView
     * @param isNeedBottomLine boolean
     */
    @Deprecated
    public void initFilterView(ListView listView, boolean isNeedBottomLine) {
        mPreSetAutoScrollMap.clear();
        shouldRecordPreSetScollView = true;
        if (initVideoLibListHeadView(isNeedBottomLine) != null) {
            listView.addHeaderView(mFilterHeaderView);
        }
        initFilterPopupView();
        initSelectedRowViews();
        if (shouldRecordPreSetScollView) {
            shouldRecordPreSetScollView = false;
        }
    }

    /**
     * just set notify dataSet changed for row adapter
     */
    public void notifyRowAdapterChanged() {
        if (rowFilterAdapterList.size() > 0) {
            for (BaseAdapter adapter : rowFilterAdapterList) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * reset filter view data
     */
    public void bindViewData(View view) {
        if (view instanceof LinearLayout) {
            LinearLayout fiterGroup = (LinearLayout) view;
            fiterGroup.removeAllViews();

            bindFilterViewData(fiterGroup, true);
        }
    }

    /**
     * hide popup filter view
     */
    public void dismissPopupFilterView(View root) {
        if (root == null) {
            if (mFilterPopupView != null && mFilterPopupView.getParent() instanceof View) {
                root = (View) mFilterPopupView.getParent();
            }
        }
        if (root != null) {
            root.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scrolls header rows of the selected tags back to their first item.
     * The row index comes from each selected leaf's show_order.
     */
    public void resetUselessTagPosition() {
        // Each show_order must contain at least two "_"-separated parts: a 1-based row and a
        // 1-based item. Each part beyond the second adds one row to skipCurrentRows, and that
        // offset carries over to the leaves that follow. For example, "2_1" gives row 1 and item
        // 0, while "1_3_2" then shifts later rows by 1.
        List<CategoryLeafManager.Leaf> selectedLeafs = mCategoryManager.getSelectedList();
        if (selectedLeafs == null || selectedLeafs.isEmpty()) {
            return;
        }

        int skipCurrentRows = 0;
        for (CategoryLeafManager.Leaf selectedLeaf : selectedLeafs) {
            String pos = selectedLeaf.show_order;
            ViewGroup parent = getFilterHeaderView();
            if (pos.split("_").length > 2) {
                skipCurrentRows += (pos.split("_").length - 2);
            }

            // A non-numeric part falls back to 1, which becomes index 0 after subtracting 1.
            int listPos = StringUtils.toInt((Object) pos.split("_")[0], 1) - 1;
            int childPos = StringUtils.toInt((Object) pos.split("_")[1], 1) - 1;

            listPos += skipCurrentRows;

            if (parent != null) {
                ViewGroup listViewHolder = (ViewGroup) parent.getChildAt(listPos);
                if (listViewHolder != null) {
                    HorizontalListViewNew rowListView = listViewHolder.findViewById(R.id.phoneCategoryFilterListView);
                    // Only item 0 is reset. Setting the same adapter again refreshes the row
                    // before it scrolls to the start.
                    if (rowListView != null && (childPos == 0)) {
                        rowListView.setAdapter(rowListView.getAdapter());
                        rowListView.scrollToItemFromLeft(childPos);
                    }
                }
            }
        }
    }

    /**
     * Applies each recorded scroll position once and then forgets it, so a second call does
     * nothing until new positions are recorded.
     */
    public void scrollToDefaultItems() {
        if (mPreSetAutoScrollMap.size() > 0) {
            for (Map.Entry<HorizontalListViewNew, Integer> entry : mPreSetAutoScrollMap.entrySet()) {
                entry.getKey().scrollToItemFromLeft(entry.getValue());
            }
            mPreSetAutoScrollMap.clear();
        }
    }

    public boolean shouldScrollToDefaultItems() {
        return (mPreSetAutoScrollMap.size() > 0);
    }

    /**
     * Rebuilds only the header with recording on, so its rows store their preselected positions
     * again. The popup is not rebuilt.
     */
    public void scrollToDefaultItemsAgain() {
        shouldRecordPreSetScollView = true;
        initVideoLibListHeadView(true);
    }

    public int getVideoLibHeaderViewHeight() {
        return mFilterHeight;
    }

    /**
     * isShown is true only when the header and all of its ancestors are visible and attached to a
     * window.
     */
    public boolean filterViewIsShow() {
        return mFilterHeaderView != null && mFilterHeaderView.isShown();
    }

    public boolean getTriggerBindFilterData() {
        return mTriggerBindFilterData;
    }

    public void setTriggerBindFilterData(boolean mTriggerBindFilterData) {
        this.mTriggerBindFilterData = mTriggerBindFilterData;
    }

    @Deprecated
    public Card getFilterCard() {
        return filterCard;
    }

    @Deprecated
    public void setFilterCard(Card filterCard) {
        this.filterCard = filterCard;
    }

    public org.velreren.basecard.v3.data.Card getFilterCardV3() {
        return filterCardV3;
    }

    public void setFilterCardV3(org.velreren.basecard.v3.data.Card filterCardV3) {
        this.filterCardV3 = filterCardV3;
    }

    public CategoryFilter setVipPage(boolean vipPage) {
        isVipPage = vipPage;
        return this;
    }

    public void setAnimView(TextView mAnimMoveView) {
        this.mAnimMoveView = mAnimMoveView;
    }

    @Deprecated
    public interface IOnFilterClickListener {
        void onFilterChanged(CategoryExt.SortNode sort, org.velreren.basecore.card.model.Card card);
    }

    /**
     * Called after a tag click has been applied, with the newly selected leaf and the current
     * filterCardV3, which may be null.
     */
    public interface IOnFilterClickListenerV3 {
        void onFilterChanged(CategoryLeafManager.Leaf leaf, org.velreren.basecard.v3.data.Card card);
    }
}
