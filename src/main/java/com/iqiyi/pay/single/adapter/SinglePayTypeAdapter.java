/*
 * Supplies the row views for a PayTypesView on the single-purchase page. onCreateViewHolder
 * inflates one row and caches its icon, title, check mark and divider in an ItemHolder.
 * onUpdateView then fills those views from the holder's PayType and from the isChecked and
 * isLastItem flags inherited from PayTypesView.ItemHolder.
 */
package com.iqiyi.pay.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class SinglePayTypeAdapter implements IPayTypeItemViewAdapter<SinglePayTypeAdapter.ItemHolder>{
    @Override
    public ItemHolder onCreateViewHolder(Context context, PayType payType, int index, PayTypesView payTypesView) {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied. The cast requires the layout root to be a RelativeLayout.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_single_each_pay_method_info, null);

        ItemHolder itemHolder = new ItemHolder(view, payType, index);
        itemHolder.iconImage = (ImageView) view.findViewById(R.id.paytypeImg);
        itemHolder.nameText = (TextView) view.findViewById(R.id.paytypeTitle);
        itemHolder.checkImage = (ImageView) view.findViewById(R.id.checkImg);
        itemHolder.divider = view.findViewById(R.id.div);

        return itemHolder;
    }

    @Override
    public void onUpdateView(ItemHolder itemHolder, PayTypesView payTypesView) {
        PayType payType = itemHolder.payType;
        PayTypeSupportHelper.setSinglePayTypeIcon(payType.payType, itemHolder.iconImage);
        itemHolder.nameText.setText(payType.name);
        setCheckImage(itemHolder.isChecked, itemHolder.checkImage);
        // The divider is hidden only on the last row, which leaves no trailing line under the
        // list.
        itemHolder.divider.setVisibility(itemHolder.isLastItem ? View.GONE : View.VISIBLE);
    }

    /**
     * Declared protected, so subclasses can override it. A null check view is skipped without
     * error.
     */
    protected void setCheckImage(boolean isChecked, ImageView checkImage) {
        if (checkImage != null) {
            int imgResId = R.drawable.p_payment_unchecked;
            if (isChecked) {
                imgResId = R.drawable.p_payment_checked;
            }
            checkImage.setImageResource(imgResId);
        }

    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Its view fields
     * are assigned once in onCreateViewHolder and only read afterwards.
     */
    class ItemHolder extends PayTypesView.ItemHolder {
        ImageView iconImage;
        TextView nameText;
        ImageView checkImage;
        View divider;

        public ItemHolder(View view, PayType mPayType, int index) {
            super(view, mPayType, index);
        }
    }
}
