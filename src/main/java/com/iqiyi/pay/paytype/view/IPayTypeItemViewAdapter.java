package com.iqiyi.pay.paytype.view;

import android.content.Context;

import com.iqiyi.pay.paytype.models.PayType;

/**
 * Builds and redraws the row of one pay method in a PayTypesView.
 */
public interface IPayTypeItemViewAdapter<T extends PayTypesView.ItemHolder> {

    T onCreateViewHolder(Context context, PayType payType, int index, PayTypesView typesView);

    void onUpdateView(T viewHolder, PayTypesView typesView);
}
