/*
 * Builds and fills one row of a payment-method list. onCreateViewHolder inflates the row layout
 * and caches its child views in an ItemHolder, so it must run before onUpdateView, which reads
 * those cached views. onUpdateView then takes the holder's PayType and sets the icon, name,
 * balance line, promotion line and checked mark in turn. The private helpers each own one of those
 * views and decide whether it shows.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class CommonPayTypeAdapter implements IPayTypeItemViewAdapter<CommonPayTypeAdapter.ItemHolder> {

    @Override
    public ItemHolder onCreateViewHolder(Context context, PayType payType, int position, PayTypesView listView) {
        RelativeLayout itemView = (RelativeLayout) View.inflate(context, R.layout.p_common_float_each_pay_method_info, null);
        // The holder keeps the child views found below, so each update can fill them without
        // looking them up again.
        ItemHolder holder = new ItemHolder(itemView, payType, position);
        holder.icon = (ImageView) itemView.findViewById(R.id.img_1);
        holder.checkImage = (ImageView) itemView.findViewById(R.id.img_2);
        holder.promotionText = (TextView) itemView.findViewById(R.id.txt_p_other);
        holder.nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        holder.subNameText = (TextView) itemView.findViewById(R.id.txt_p2);
        return holder;
    }

    @Override
    public void onUpdateView(ItemHolder holder, PayTypesView listView) {
        PayType payType = holder.payType;

        // Only a card payment that has an icon URL loads its image remotely, passing the URL to
        // ImageLoader through the view's tag. Any other type, or a card with no URL, gets a
        // bundled image chosen by its payType.
        if ("CARDPAY".equals(payType.payType) && !BaseCoreUtil.isEmpty(payType.iconUrl)) {
            holder.icon.setTag(payType.iconUrl);
            ImageLoader.loadImage(holder.icon);
        }
        else {
            PayTypeSupportHelper.setCommonPayTypeImg(payType.payType, holder.icon);
        }
        holder.nameText.setText(payType.name);

        updateSubName(payType, holder);

        updatePromotion(payType, holder);

        setCheckImage(holder.isChecked, holder.checkImage);
    }

    /**
     * The null check lets a layout without a check image still update.
     */
    private void setCheckImage(boolean isChecked, ImageView checkImage) {
        if (checkImage != null) {
            checkImage.setImageResource(isChecked ? R.drawable.p_common_payment_checked : R.drawable.p_common_payment_unchecked);
        }
    }

    private void updatePromotion(PayType payType, ItemHolder holder) {
        // Card payment without a bound card always shows a promotion line, falling back to the default text
        if ("CARDPAY".equals(payType.payType) && BaseCoreUtil.isEmpty(payType.cardId)) {
            if (TextUtils.isEmpty(payType.promotion)) {
                holder.promotionText.setTextColor(holder.getResources().getColor(R.color.p_color_999999));
                holder.promotionText.setText(holder.getContext().getString(R.string.p_w_default_promotion));
            }
            else {
                holder.promotionText.setText(payType.promotion);
            }
        }
        else {
            // For other types, an empty promotion hides the view with GONE so it takes no space.
            // The early return stops the final VISIBLE call from undoing that.
            if (!BaseCoreUtil.isEmpty(payType.promotion)) {
                holder.promotionText.setText(payType.promotion);
            } else {
                holder.promotionText.setVisibility(View.GONE);
                return;
            }
        }
        holder.promotionText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a balance line only when wallet_balance is non-empty. The value is parsed with 0 as
     * the fallback, formatted by QiDouFormatter.priceFormat, and inserted into a string resource
     * rendered as HTML. INVISIBLE, unlike GONE, keeps the line's space, so rows with and without a
     * balance share one layout.
     */
    private void updateSubName(PayType payType, ItemHolder holder) {
        if (!BaseCoreUtil.isEmpty(payType.wallet_balance)) {
            double balance = ParseUtil.parseDouble(payType.wallet_balance, 0d);
            String priceStr = QiDouFormatter.priceFormat(balance, 100);
            String balanceStr = holder.getContext().getString(
                    R.string.p_w_pay_balance, priceStr);
            holder.subNameText.setText(Html.fromHtml(balanceStr));
            holder.subNameText.setVisibility(View.VISIBLE);
        }
        else {
            holder.subNameText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The base class binds the holder to its PayType and index. The view fields are
     * package-visible and are filled only by onCreateViewHolder.
     */
    public class ItemHolder extends PayTypesView.ItemHolder {
        ImageView icon;
        TextView nameText;
        TextView subNameText;
        ImageView checkImage;
        TextView promotionText;

        ItemHolder(View baseView, PayType payType, int index) {
            super(baseView, payType, index);
        }
    }
}
