/*
 * Feeds a RecyclerView of VIP coupons whose first row is an add-coupon entry and whose other rows
 * are coupon cards. setData rebuilds the backing list with an empty placeholder at index 0 and, if
 * nothing is selected yet, takes the first selectable coupon's key as the selection. Each coupon
 * card reads the shared mSelectedKey while binding. When tapped, a card either sends a frozen
 * coupon to the hosting activity for unfreezing or toggles the selection and refreshes only the
 * affected rows. The add-coupon row forwards its taps to the activity's addCoupon.
 */
package com.iqiyi.pay.coupon.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.models.VipCouponInfo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipCouponListAdapter extends RecyclerView.Adapter<VipCouponListAdapter.BaseViewHolder> {
    private static final int VIEW_TYPE_COUPON = 0;
    /**
     * View type for the add-coupon row; getItemViewType maps only position 0 to it, so
     * onCreateViewHolder builds an AddCouponViewHolder just for that row.
     */
    private static final int VIEW_TYPE_ADD_COUPON = 2;

    /**
     * Key of the selected coupon, or null for none; it is shared by every CouponViewHolder,
     * survives setData calls and is read through getSelectedKey.
     */
    private String mSelectedKey = null;
    /**
     * Backing list. Whenever setData gets a non-null list, index 0 holds an empty placeholder for
     * the add-coupon row, so each coupon sits one position after its index in the list passed in.
     */
    private List<VipCouponInfo> mCoupons = new ArrayList<>();
    private VipCouponListActivity mActivity;

    public VipCouponListAdapter(VipCouponListActivity activity) {
        this.mActivity = activity;
    }

    /**
     * The count includes the placeholder: 3 coupons give 4, and a null list passed to setData
     * gives 0.
     */
    public int getCount() {
        return mCoupons.size();
    }

    @Nullable
    public VipCouponInfo getItem(int position) {
        // A position outside the list yields null instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return mCoupons.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the add-coupon row whatever the list holds, which matches the placeholder
        // that setData puts there.
        if (position == 0) {
            return VIEW_TYPE_ADD_COUPON;
        }
        return VIEW_TYPE_COUPON;
    }

    public String getSelectedKey() {
        return mSelectedKey;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // For position 0 this is the empty placeholder, which AddCouponViewHolder never reads
        // because it keeps the base bind.
        VipCouponInfo info = getItem(position);
        holder.bind(mActivity, position, info);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COUPON:
                return new CouponViewHolder(LayoutInflater.from(mActivity), parent);
            case VIEW_TYPE_ADD_COUPON:
                return new AddCouponViewHolder(LayoutInflater.from(mActivity), parent);
            default:
                // Only the two types returned by getItemViewType are expected here; anything else
                // is treated as an error.
                throw new RuntimeException("Invalid view type: " + viewType);
        }
    }

    public void setData(List<VipCouponInfo> coupons) {
        // Clears and refills the adapter's own list rather than swapping the reference; no notify
        // call is made here, so the shown rows are not refreshed by this method.
        mCoupons.clear();
        if (coupons != null) {
            // placeholder item at position 0 for the add-coupon entry
            mCoupons.add(new VipCouponInfo());
            mCoupons.addAll(coupons);
        }
        // An existing selection is kept across reloads, and auto-selection runs only when none is
        // set and the new list has entries. Example: with no selection, coupons [A not selectable,
        // B selectable, C selectable] set the key to B's.
        if (mSelectedKey != null || coupons == null || coupons.isEmpty()) {
            return;
        }

        for (VipCouponInfo info : coupons) {
            if (info.isSelectable()) {
                mSelectedKey = info.key;
                break;
            }
        }
    }

    /**
     * Sets the selection without notifying the adapter, so visible rows keep their old selected
     * state until they are rebound.
     */
    public void setSelectKey(String selectKey) {
        this.mSelectedKey = selectKey;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; the add-coupon row relies on this because it sets its click
         * handler in its constructor.
         */
        void bind(Context context, int position, VipCouponInfo info) {

        }
    }

    private class CouponViewHolder extends BaseViewHolder {
        /**
         * Each view is looked up once when the holder is built and then reused on every bind.
         */
        private View mContainer = itemView.findViewById(R.id.p_vipcoupon_item_container);

        private TextView mTxtFee = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_coupon_fee);
        private TextView mTxtUnit = (TextView) itemView.findViewById(R.id.p_vip_coupon_unit);
        private TextView mTxtName = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_coupon_name);
        private TextView mTxtSuitableAmount = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_suitable_amount);
        private TextView mTxtConditionDes = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_condition_des);
        private TextView mTxtDeadline = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_deadline);
        private TextView mTxtRemind = (TextView) itemView.findViewById(R.id.p_vipcoupon_item_reminder);
        private View mFrozenMark = itemView.findViewById(R.id.p_vipcoupon_item_lock_mark);
        private ImageView mSelectedMark = (ImageView) itemView.findViewById(R.id.p_vipcoupon_item_selected_mark);

        CouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vip_coupon_item, parent, false));
        }

        /**
         * Uses grey tones when the coupon cannot be selected and normal tones when it can, giving
         * the fee and unit a different color from the name and detail lines; bind does not call
         * this for frozen coupons.
         */
        private void setUnSelectedCouponColor(Context context, boolean isSelectable){
            int tv1Color, tv2Color;
            if(isSelectable){
                tv1Color = context.getResources().getColor(R.color.p_color_666666);
                tv2Color = context.getResources().getColor(R.color.p_color_b27a5c);
            }else{
                tv1Color = context.getResources().getColor(R.color.p_color_bbbbbb);
                tv2Color = context.getResources().getColor(R.color.p_color_cccccc);
            }
            mTxtName.setTextColor(tv1Color);
            mTxtSuitableAmount.setTextColor(tv1Color);
            mTxtConditionDes.setTextColor(tv1Color);
            mTxtDeadline.setTextColor(tv1Color);

            mTxtFee.setTextColor(tv2Color);
            mTxtUnit.setTextColor(tv2Color);
        }

        @Override
        public void bind(Context context, int position, VipCouponInfo info) {
            // A row counts as selected only when a non-empty selected key equals this coupon's
            // key, so a null key never marks any row.
            boolean isSelected = !BaseCoreUtil.isEmpty(mSelectedKey) && mSelectedKey.equals(info.key);
            // Frozen coupons stay enabled so a tap can start unfreezing, even though they cannot
            // be selected.
            boolean isClickable = info.isSelectable() || info.isFrozen();

            if (isSelected) {
                mSelectedMark.setSelected(true);
            } else {
                mSelectedMark.setSelected(false);
            }
            mContainer.setSelected(isSelected);
            mContainer.setEnabled(isClickable);

            mTxtFee.setText(info.fee);
            mTxtName.setText(info.name);
            mTxtSuitableAmount.setText(info.suitableAmount);
            mTxtConditionDes.setText(info.conditionDes);
            // Builds the validity period from the start time and deadline through a formatted
            // string resource.
            mTxtDeadline.setText(context.getString(R.string.p_coupon_item_deadline, info.startTime, info.deadline));
            // The reminder line is hidden when empty, so a recycled row does not keep showing the
            // previous coupon's reminder.
            if (!BaseCoreUtil.isEmpty(info.remind)) {
                mTxtRemind.setText(info.remind);
                mTxtRemind.setVisibility(View.VISIBLE);
            } else {
                mTxtRemind.setVisibility(View.GONE);
            }
            //设置定制字体
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            // The font is loaded from assets on every bind and applied to both the fee and its
            // unit.
            if (typeface != null) {
                mTxtFee.setTypeface(typeface);
                mTxtUnit.setTypeface(typeface);
            }

            // Frozen coupons show the lock mark and hide the selection mark; otherwise the
            // selection mark appears only for selectable coupons.
            if (info.isFrozen()) {
                mFrozenMark.setVisibility(View.VISIBLE);
                mSelectedMark.setVisibility(View.GONE);
            } else {
                mFrozenMark.setVisibility(View.GONE);
                if (info.isSelectable()) {
                    mSelectedMark.setVisibility(View.VISIBLE);
                } else {
                    mSelectedMark.setVisibility(View.GONE);
                }

                setUnSelectedCouponColor(context, info.isSelectable());
            }

            // The listener is replaced on each bind and captures that bind's info and position, so
            // a tap acts on the coupon shown when the row was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isFrozen()) {
                        // In this mode a toast is shown instead of starting the activity's
                        // unfreeze flow.
                        if (ZalriVelInfoUtils.isTwMode()) {
                            PayToast.showCustomToast(mActivity, R.string.p_vipcoupon_unfreeze_notice_tw);
                        } else {
                            mActivity.toUnfreeze(info.key);
                        }
                    } else if (info.isSelectable()) {
                        // Coupons that are neither frozen nor selectable ignore taps.
                        changeSelectedCoupon(info.key, position);
                    }
                }
            });
        }

        /**
         * Toggles the selection. Tapping the selected coupon clears the key and refreshes that
         * row. Tapping another coupon scans the list for the old and new rows and refreshes just
         * those two.
         */
        public void changeSelectedCoupon(String couponKey, int position) {
            if (mCoupons.isEmpty()) {
                return;
            }
            // An empty key cannot match any selection, so the tap is ignored.
            if (BaseCoreUtil.isEmpty(couponKey)) {
                return;
            }

            // clicking the selected coupon again deselects it
            if (couponKey.equals(mSelectedKey)) {
                mSelectedKey = null;
                // Only the tapped row needs refreshing, since no other row held the key.
                notifyItemChanged(position);
                return;
            }

//修改 已选
            int oldPosition = -1;
            int newPosition = -1;
            // One pass finds the index of the tapped key, if its coupon is selectable, and of the
            // currently selected key. Example: with keys A, B, C at indices 1 to 3 and B selected,
            // tapping C gives old 2 and new 3.
            for (int i = 0; i < mCoupons.size(); i++) {
                VipCouponInfo couponInfo = mCoupons.get(i);

                if (couponKey.equals(couponInfo.key)) {
                    if (couponInfo.isSelectable()) {
                        newPosition = i;
                    }
                } else if (couponInfo.key.equals(mSelectedKey)) {
                    oldPosition = i;
                }
            }

// 修改 change id
            mSelectedKey = couponKey;
            // The key is stored before the refreshes so both rebinds read the new selection; a
            // position left at -1 was not found and is skipped.
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition);
            }
            if (newPosition >= 0) {
                notifyItemChanged(newPosition);
            }
        }
    }

    private class AddCouponViewHolder extends BaseViewHolder {
        private View mView;

        AddCouponViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_vip_coupon_add_coupon_item, parent, false));
            // In this mode the entry's label is swapped for a different string resource.
            if(ZalriVelInfoUtils.isTwMode()){
                TextView tv = (TextView) this.itemView.findViewById(R.id.exchange_coupon_tv);
                tv.setText(R.string.p_vipcoupon_addcoupon_tw);
            }
            mView = itemView;
            // Set once in the constructor, since this row's action does not depend on any bound
            // data.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.addCoupon();
                }
            });
        }
    }
}
