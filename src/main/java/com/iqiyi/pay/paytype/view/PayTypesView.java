/*
 * Builds a vertical list of payment methods from PayType records, split into a group that is
 * always shown and a collapsible group behind an "other methods" row. A public update call clears
 * every child view and optionally adds a VIP title. It then groups and ranks the types and asks
 * the installed IPayTypeItemViewAdapter to create and draw one ItemHolder per type. Only one item
 * is selected at a time: mSelectedItemHolder starts at the recommended type and moves on item
 * clicks the selection callback accepts, or on setSelected by payType code. The adapter must be
 * set before update, or no items are built.
 */
package com.iqiyi.pay.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.paytype.models.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.video.pay.R;

public class PayTypesView extends LinearLayout {

    /**
     * Keys of the map built by getPayTypeGroupData, also written into each PayType.groupId so
     * every item carries its group.
     */
    private static final String PT_GROUP_EXPAND = "PT_GROUP_EXPAND";
    private static final String PT_GROUP_FOLD = "PT_GROUP_FOLD";

    private RelativeLayout mTitleView;
    private LinearLayout mExpandViewGroup;
    private LinearLayout mFoldViewGroup;
    private View otherPayDiv;
    /**
     * Kept across update calls, so a list rebuilt while the fold group was open shows it open
     * again through the showFoldView call at the end of update.
     */
    private boolean mFoldViewIsShowing = false;
    /**
     * The one holder currently checked; null after update clears it, until a recommended item or
     * setSelected sets it.
     */
    private ItemHolder mSelectedItemHolder;
    /**
     * Holders of both groups in build order, searched by setSelected(String); cleared at the start
     * of each update.
     */
    private List<ItemHolder> mItemHolders = new ArrayList<>();

    private IOnPayTypeSelectedCallback mOnPayTypeSelectedCallback;
    private IOnFoldViewClickCallback mOnFoldViewClickCallback;
    /**
     * Creates and redraws item views; without it generateItemHolder returns null and no items
     * appear.
     */
    private IPayTypeItemViewAdapter mPayTypeItemAdapter;
    private IOnPayTitleClickCallback mIOnPayTitleClickCallback;

    public PayTypesView(Context context) {
        super(context);
        init(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Does nothing; all content is built by update.
     */
    private void init(Context context) {
    }

    /**
     * update adds this row only when the fold group has items, and adds it after that group, so it
     * sits below it. A click flips mFoldViewIsShowing through showFoldView and then reports the
     * state, so the callback sees the value after the toggle.
     */
    private void addOtherPayDiv() {
        otherPayDiv = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        ((TextView)otherPayDiv.findViewById(R.id.txt_p1)).setText(getContext().getString(R.string.pay_vip_other_selectpm));
        otherPayDiv.setId(R.id.other_pay_method);
        addView(otherPayDiv);
        otherPayDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFoldView(!mFoldViewIsShowing);
                notifyFoldViewClick();
            }
        });
    }

    /**
     * Builds, stores and attaches one holder per type in list order, with isLastItem true only for
     * the final type, then lets the adapter draw each. If a holder or its view comes back null the
     * loop returns and the rest of that group is not shown. The index is the position within this
     * group, so both groups start at 0.
     */
    private void addPayMethodListView(List<PayType> payTypeList, ViewGroup viewGroup) {
        PayType payType;
        ItemHolder itemHolder;
        for (int i = 0; i < payTypeList.size(); i++) {
            payType = payTypeList.get(i);
            itemHolder = generateItemHolder(payType, i, i == payTypeList.size() - 1);
            if (itemHolder != null && itemHolder.itemView != null) {
                mItemHolders.add(itemHolder);
                viewGroup.addView(itemHolder.itemView);
                updatePayTypeItemView(itemHolder);
            } else {
                return;
            }
        }
    }

    /**
     * Blanks the recommend flag of every folded type with an empty string, so no folded item
     * starts checked in updateCheckedStat.
     */
    @Nullable
    private List<PayType> clearPayTypeRecom(@Nullable List<PayType> list) {
        if (list == null) {
            return null;
        }
        for (PayType payType : list) {
            payType.recommend = "";
        }
        return list;
    }

    /**
     * The holder's checked state follows the recommend flag, and a checked holder becomes the
     * current selection. The holder is stored as the view's tag so the click listener can recover
     * it; a click is applied only when notifySelected returns true.
     */
    private ItemHolder generateItemHolder(PayType payType, int index, boolean isLastItem) {
        if (mPayTypeItemAdapter == null) {
            return null;
        }
        ItemHolder itemHolder = mPayTypeItemAdapter.onCreateViewHolder(getContext(), payType, index, this);
        itemHolder.isLastItem = isLastItem;
        updateCheckedStat(itemHolder);
        if (itemHolder.isChecked) {
            mSelectedItemHolder = itemHolder;
        }
        itemHolder.itemView.setTag(itemHolder);
        itemHolder.itemView.setId(R.id.each_pay_method);
        itemHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder != null && notifySelected(holder)) {
                    setSelected(holder);
                }
            }
        });
        return itemHolder;
    }

    /**
     * Returns null for a null or empty list, otherwise a map with both keys holding non-null
     * lists. Types whose is_hide is exactly "0" go to the expand group; any other value, null
     * included, goes to the fold group, and null entries are skipped. Example: A("0"), B("1"),
     * C(null) gives expand [A] and fold [B, C], each then passed through PayBaseModel.sort.
     * Recommend flags of the input objects are changed in place.
     */
    @Nullable
    private HashMap<String, List<PayType>> getPayTypeGroupData(@Nullable List<PayType> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        HashMap<String, List<PayType>> payTypeListMap = new HashMap<>();
        List<PayType> foldPayType = new ArrayList<>();
        List<PayType> expandPayType = new ArrayList<>();
        for (PayType payType : list) {
            if (payType == null) {
                continue;
            }
            if ("0".equals(payType.is_hide)) {
                payType.groupId = PT_GROUP_EXPAND;
                expandPayType.add(payType);
            } else {
                payType.groupId = PT_GROUP_FOLD;
                foldPayType.add(payType);
            }
        }
        foldPayType = PayBaseModel.sort(foldPayType);
        expandPayType = PayBaseModel.sort(expandPayType);

        // Without any visible types, the hidden ones are shown expanded instead
        if (expandPayType.isEmpty()) {
            // Example: B and C both hidden gives expand [B, C] and an empty fold list, so update
            // adds neither a fold group nor the other-methods row.
            expandPayType = foldPayType;
            foldPayType = Collections.emptyList();
        }
        // Runs after the swap so a promoted fold list still ends with exactly one recommended
        // type.
        expandPayType = setPayTypeRecom(expandPayType);
        foldPayType = clearPayTypeRecom(foldPayType);
        payTypeListMap.put(PT_GROUP_FOLD, foldPayType);
        payTypeListMap.put(PT_GROUP_EXPAND, expandPayType);
        return payTypeListMap;
    }

    /**
     * Creates and attaches a group only when the reference is null; after removeAllViews it always
     * is, so update places a fresh group below the title views.
     */
    private void initExpandViewGroup() {
        if (mExpandViewGroup == null) {
            mExpandViewGroup = new LinearLayout(getContext());
            mExpandViewGroup.setBackgroundColor(Color.TRANSPARENT);
            mExpandViewGroup.setOrientation(LinearLayout.VERTICAL);
            addView(mExpandViewGroup);
        } else {
            mExpandViewGroup.removeAllViews();
        }
    }

    /**
     * Works like initExpandViewGroup and also gives the group the pay_method_list_fold id.
     */
    private void initFoldViewGroup() {
        if (mFoldViewGroup == null) {
            mFoldViewGroup = new LinearLayout(getContext());
            mFoldViewGroup.setBackgroundColor(Color.TRANSPARENT);
            mFoldViewGroup.setOrientation(LinearLayout.VERTICAL);
            mFoldViewGroup.setId(R.id.pay_method_list_fold);
            addView(mFoldViewGroup);
        } else {
            mFoldViewGroup.removeAllViews();
        }
    }

    private void notifyFoldViewClick() {
        if (mOnFoldViewClickCallback != null) {
            mOnFoldViewClickCallback.onFoldClick(mFoldViewIsShowing);
        }
    }

    /**
     * Returns true when no callback is set, so clicks select by default; a callback returning
     * false refuses the selection and the current one stays checked.
     */
    private boolean notifySelected(ItemHolder itemHolder) {
        boolean result = true;
        if (mOnPayTypeSelectedCallback != null && itemHolder != null) {
            result = mOnPayTypeSelectedCallback.onSelected(itemHolder.payType, itemHolder.index);
        }
        return result;
    }

    // Keeps only the first recommended type; recommends the first one if none is
    @Nullable
    private List<PayType> setPayTypeRecom(@Nullable List<PayType> list) {
        if (list == null) {
            return null;
        }
        boolean hasRecom = false;
        // Example: flags ["0","1","1"] become ["0","1","0"], and ["0","0"] become ["1","0"]; an
        // empty list is returned unchanged.
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).recommend)) {
                if (!hasRecom) {
                    hasRecom = true;
                } else {
                    list.get(i).recommend = "0";
                }
            }
        }
        if (!hasRecom && !list.isEmpty()) {
            list.get(0).recommend = "1";
        }
        return list;
    }

    /**
     * Unchecks and redraws the previous holder before checking and redrawing the new one, so at
     * most one item shows as checked; reselecting the same holder ends with it checked.
     */
    private void setSelected(ItemHolder itemHolder) {
        if (mSelectedItemHolder != null) {
            mSelectedItemHolder.isChecked = false;
            updatePayTypeItemView(mSelectedItemHolder);
        }
        mSelectedItemHolder = itemHolder;
        itemHolder.isChecked = true;
        updatePayTypeItemView(itemHolder);
    }

    /**
     * Adds views only for VIP lists. With a non-empty remark it adds a 50dp title card whose right
     * text shows the remark and forwards clicks to the title callback, then a 1dp divider indented
     * 15dp. With an empty remark it adds only a 15dp white spacer. These are added before the
     * groups, so they sit on top.
     */
    private void showPayTitle(boolean isVip, String remark) {
        if (isVip){
            View subTitle;
            LinearLayout.LayoutParams subTitleParams;
            if (!BaseCoreUtil.isEmpty(remark)) {
                View titleLayout = View.inflate(getContext(), R.layout.p_vip_title_card,null);
                titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 50)));
                ((TextView)titleLayout.findViewById(R.id.left_title)).setText(getContext().getString(R.string.p_monthly_pay_type));
                TextView rightAuthTitle = (TextView)titleLayout.findViewById(R.id.right_title);
                if (!BaseCoreUtil.isEmpty(remark)) {
                    rightAuthTitle.setText(remark);
                    rightAuthTitle.setVisibility(VISIBLE);
                    rightAuthTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIOnPayTitleClickCallback != null) {
                                // The boolean this returns is not read.
                                mIOnPayTitleClickCallback.onClick();
                            }
                        }
                    });
                } else {
                    rightAuthTitle.setVisibility(GONE);
                }
                addView(titleLayout);
                subTitle = new View(getContext());
                subTitle.setBackgroundColor(getResources().getColor(R.color.p_color_f4f6f8));
                subTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 1));
                subTitleParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 15);
            } else {
                subTitle = new View(getContext());
                subTitle.setBackgroundColor(getResources().getColor(R.color.white));
                subTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 15));
            }
            subTitle.setLayoutParams(subTitleParams);
            addView(subTitle);
        }
    }

    /**
     * The order matters: removeAllViews drops the old groups and their references before the title
     * is added, so the title comes first and the groups are recreated below it. The expand group
     * is always built, even when empty; the fold group and its toggle row only when folded types
     * exist. The final showFoldView applies the kept open or closed state to the new fold group.
     */
    private void update(List<PayType> payTypeList, boolean isVip, String remark) {
        mItemHolders.clear();
        removeAllViews();
        mSelectedItemHolder = null;
        showPayTitle(isVip, remark);


        HashMap<String, List<PayType>> payTypeGroupData = getPayTypeGroupData(payTypeList);
        List<PayType> foldData = new ArrayList<>();
        List<PayType> expandData = new ArrayList<>();
        if (payTypeGroupData != null && !payTypeGroupData.isEmpty()) {
            foldData = payTypeGroupData.get(PT_GROUP_FOLD);
            expandData = payTypeGroupData.get(PT_GROUP_EXPAND);
        }
        if (foldData.isEmpty()) {
            updateExpandViewGroup(expandData);
        } else {
            updateExpandViewGroup(expandData);
            updateFoldViewGroup(foldData);
            addOtherPayDiv();
        }
        showFoldView(mFoldViewIsShowing);
    }

    /**
     * Checked only when recommend is exactly "1"; setPayTypeRecom and clearPayTypeRecom leave at
     * most one such type across both groups, so at most one holder starts checked.
     */
    private void updateCheckedStat(ItemHolder itemHolder) {
        itemHolder.isChecked = "1".equals(itemHolder.payType.recommend);
    }

    private void updateExpandViewGroup(List<PayType> payTypeList) {
        initExpandViewGroup();
        addPayMethodListView(payTypeList, mExpandViewGroup);
    }

    private void updateFoldViewGroup(List<PayType> payTypeList) {
        initFoldViewGroup();
        addPayMethodListView(payTypeList, mFoldViewGroup);
    }

    /**
     * No-op without an adapter; otherwise the adapter redraws the view from the holder's current
     * isChecked and isLastItem.
     */
    private void updatePayTypeItemView(ItemHolder itemHolder) {
        if (mPayTypeItemAdapter == null) {
            return;
        }
        mPayTypeItemAdapter.onUpdateView(itemHolder, this);
    }

    /**
     * Null when no holder is checked, for example after an update with an empty list or with no
     * adapter set.
     */
    public PayType getSelectedPayType() {
        return mSelectedItemHolder == null ? null : mSelectedItemHolder.payType;
    }

    /**
     * Also forgets both group references, so the next initExpandViewGroup and initFoldViewGroup
     * build and attach new groups instead of clearing the detached ones.
     */
    @Override
    public void removeAllViews() {
        if (mExpandViewGroup != null) {
            mExpandViewGroup.removeAllViews();
            mExpandViewGroup = null;
        }
        if (mFoldViewGroup != null) {
            mFoldViewGroup.removeAllViews();
            mFoldViewGroup = null;
        }
        super.removeAllViews();
    }

    public void setOnFoldViewClickCallback(IOnFoldViewClickCallback onFoldViewClickCallback) {
        mOnFoldViewClickCallback = onFoldViewClickCallback;
    }

    public void setOnPayTitleClickCallback(IOnPayTitleClickCallback onPayTitleClickCallback) {
        mIOnPayTitleClickCallback = onPayTitleClickCallback;
    }

    public void setOnPayTypeSelectedCallback(IOnPayTypeSelectedCallback onPayTypeSelectedCallback) {
        mOnPayTypeSelectedCallback = onPayTypeSelectedCallback;
    }

    public void setPayTypeItemAdapter(IPayTypeItemViewAdapter payTypeItemAdapter) {
        mPayTypeItemAdapter = payTypeItemAdapter;
    }

    /**
     * Ignores an empty code and a code already selected; otherwise checks the first holder whose
     * payType code matches. With no match the current selection stays. Unlike a click, this does
     * not consult the selection callback.
     */
    public void setSelected(String payType) {
        if (BaseCoreUtil.isEmpty(payType)) {
            return;
        }
        if (mSelectedItemHolder != null &&
                mSelectedItemHolder.payType != null && TextUtils.equals(mSelectedItemHolder.payType.payType, payType)) {
            return;
        }
        for (ItemHolder itemHolder: mItemHolders) {
            if (itemHolder.payType != null && TextUtils.equals(itemHolder.payType.payType, payType)) {
                setSelected(itemHolder);
                break;
            }
        }
    }

    /**
     * Does nothing until a fold group exists; otherPayDiv is set whenever it is, since update
     * builds them together. Showing the group also hides the other-methods row, while hiding the
     * group leaves that row's visibility unchanged.
     */
    public void showFoldView(boolean isShow) {
        if (mFoldViewGroup != null) {
            mFoldViewIsShowing = isShow;
            if (isShow) {
                mFoldViewGroup.setVisibility(View.VISIBLE);
                otherPayDiv.setVisibility(View.GONE);
            } else {
                mFoldViewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds without a VIP title; selecting by code after the rebuild overrides the recommended
     * default.
     */
    public void update(List<PayType> payTypeList, String selectedPayType) {
        update(payTypeList, false, "");
        setSelected(selectedPayType);
    }

    /**
     * Same as above with the VIP title and remark; the code to select arrives in playType.
     */
    public void update(List<PayType> payTypeList, String playType, boolean isVip, String remark) {
        update(payTypeList, isVip, remark);
        setSelected(playType);
    }

    /**
     * Filled by the adapter's onCreateViewHolder, and its view keeps this holder as its tag. index
     * is the position within its group, and getContext and getResources need a non-null itemView.
     */
    public static abstract class ItemHolder {
        public boolean isChecked;
        public boolean isLastItem;
        public int index;
        public PayType payType;

        /**
         * Package-private, so adapters outside this package set it only through the constructor.
         */
        View itemView;

        public ItemHolder(View itemView, PayType payType, int index) {
            this.payType = payType;
            this.index = index;
            this.itemView = itemView;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public Resources getResources() {
            return itemView.getContext().getResources();
        }
    }

    /**
     * Return false to refuse a click selection; the index is the position within the item's group.
     */
    public interface IOnPayTypeSelectedCallback {
        boolean onSelected(PayType payType, int index);
    }

    /**
     * Receives mFoldViewIsShowing after the toggle.
     */
    public interface IOnFoldViewClickCallback {
        void onFoldClick(boolean isShow);
    }

    public interface IOnPayTitleClickCallback {
        boolean onClick();
    }
}
