/*
 * Builds and refreshes one row of a payment-type list. onCreateViewHolder inflates the row layout
 * and caches its five child views in an ItemHolder, and onUpdateView fills those views from the
 * holder's PayType. The only state shared across rows is the coupon code passed to setCouponCode.
 * When that code is non-empty, onUpdateView draws the convenience-store type without purchase
 * support, and both PAY_GOOGLE types, as disabled: grey icon, grey text and no check mark.
 */
package com.iqiyi.pay.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.vip.constants.SupportVipPayTypes;

import org.velreren.android.video.pay.R;

public class VipPayTypeAdapter implements IPayTypeItemViewAdapter<VipPayTypeAdapter.ItemHolder> {
    /**
     * Null or empty means no coupon, so onUpdateView disables no row. Rows already drawn keep
     * their look until onUpdateView runs again.
     */
    private String mCouponCode;

    /**
     * Holds direct references to the row's child views, so updates skip repeated lookups. payType
     * and isChecked come from PayTypesView.ItemHolder.
     */
    class ItemHolder extends PayTypesView.ItemHolder {

        ImageView iconImage;
        TextView nameText;
        TextView promotionText;
        TextView exPromotionText;
        ImageView checkedImage;

        public ItemHolder(View itemView, PayType type, int position) {
            super(itemView, type, position);
        }
    }


    @Override
    public ItemHolder onCreateViewHolder(Context context, PayType payType, int index, PayTypesView typesView) {
        // The cast requires the layout's root to be a RelativeLayout. The layout must also contain
        // all five ids below, or the matching field stays null and onUpdateView fails on it.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.p_vip_pmethod_item, null);

        ItemHolder itemHolder = new ItemHolder(itemView, payType, index);
        itemHolder.iconImage = (ImageView) itemView.findViewById(R.id.img_1);
        itemHolder.nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        itemHolder.promotionText = (TextView) itemView.findViewById(R.id.txt_p2);
        itemHolder.exPromotionText = (TextView) itemView.findViewById(R.id.txt_p_other);
        itemHolder.checkedImage = (ImageView) itemView.findViewById(R.id.txt_p3);

        return itemHolder;
    }

    @Override
    public void onUpdateView(ItemHolder viewHolder, PayTypesView typesView) {
        PayType payType = viewHolder.payType;

        boolean disabled = false;
        // The convenience-store code "302" is disabled only when supportPurchase is false and a
        // coupon is set. For example, "302" with supportPurchase false and coupon "ABC" gets the
        // grey store icon, but the same type with supportPurchase true falls to the normal icon.
        // The two Google codes are disabled whenever a coupon is set, regardless of
        // supportPurchase.
        if (SupportVipPayTypes.PAY_TW_VIP_CONVENIENCE_STORE.equals(payType.payType) && !payType.supportPurchase
                && !BaseCoreUtil.isEmpty(mCouponCode)) {
            viewHolder.iconImage.setImageResource(R.drawable.p_pay_tw_convenience_store_unenable_new);
            disabled = true;
        } else if ((SupportVipPayTypes.PAY_GOOGLE.equals(payType.payType) || SupportVipPayTypes.PAY_GOOGLE_SIGN
                .equals(payType.payType)) && (!BaseCoreUtil.isEmpty(mCouponCode))) {
            viewHolder.iconImage.setImageResource(R.drawable.p_pay_google_icon_gray_new);
            disabled = true;
        } else {
            PayTypeSupportHelper.setVipPayTypeIcon(payType.payType, viewHolder.iconImage);
            disabled = false;
        }

        // setExPromotion must run after setPromotion because it may overwrite the promotion text
        // and color just set.
        setName(payType, disabled, viewHolder);
        setPromotion(payType, disabled, viewHolder);
        setExPromotion(payType, viewHolder);
        setCheckedImg(payType, disabled, viewHolder);
    }

    private void setName(PayType payType, boolean disabled, ItemHolder holder) {
        if (!disabled) {
            holder.nameText.setTextColor(holder.getResources().getColor(R.color.p_color_333333));
        } else {
            holder.nameText.setTextColor(holder.getResources().getColor(R.color.p_color_cccccc));
        }

        holder.nameText.setText(payType.name);
    }

    /**
     * A non-empty promotion is shown in parentheses: "10% off" becomes "(10% off)". It is grey
     * when the row is disabled.
     */
    private void setPromotion(PayType payType, boolean disabled, ItemHolder holder) {
        if (!BaseCoreUtil.isEmpty(payType.promotion)) {
            holder.promotionText.setText("(" + payType.promotion + ")");
            if (!disabled) {
                holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_bb8b51));
            } else {
                holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_cccccc));
            }
            holder.promotionText.setVisibility(View.VISIBLE);
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }

    }

    /**
     * If promotion is empty, exPromotion takes over the promotion view in its own grey, whether or
     * not the row is disabled, and the separate view is hidden. If both are present, exPromotion
     * goes to its own view.
     */
    private void setExPromotion(PayType payType, ItemHolder holder) {
        if (!BaseCoreUtil.isEmpty(payType.exPromotion)) {
            if (BaseCoreUtil.isEmpty(payType.promotion)) {
                holder.promotionText.setText(payType.exPromotion);
                holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_b2b2b2));
                holder.promotionText.setVisibility(View.VISIBLE);
            } else if (!BaseCoreUtil.isEmpty(payType.exPromotion)) {
                holder.exPromotionText.setText(payType.exPromotion);
                holder.exPromotionText.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached when exPromotion is empty, or after it was moved into the promotion view.
        holder.exPromotionText.setVisibility(View.GONE);
    }

    private void setCheckedImg(PayType payType, boolean disabled, ItemHolder holder) {
        // A disabled row never shows the check mark, even if the holder is marked checked.
        if (!disabled && holder.isChecked) {
            holder.checkedImage.setImageResource(R.drawable.p_payment_checked2);
        } else {
            holder.checkedImage.setImageResource(R.drawable.p_payment_unchecked);
        }
    }


    /**
     * Does not redraw anything; callers must update rows afterwards for the change to show.
     */
    public void setCouponCode(String couponCode) {
        mCouponCode = couponCode;
    }
}
