/*
 * Binds a package price card: a title, an original price drawn with strike-through, a new price
 * and a pay button. The holder resolves the views by id name and sets the strike-through flag
 * once. bindViewData fills the three texts from the first item through setMeta and binds that
 * item's click to the pay button. The layout inflated is card_pay_package_price.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PayPackagePriceCardModel extends AbstractCardItem<PayPackagePriceCardModel.ViewHolder> {

    public PayPackagePriceCardModel(CardStatistics statistics, List<_B> item, CardModelHolder cardModelHolder) {
        super(statistics, item, cardModelHolder);
    }
    @Override
    public int getModelType() {
        return 151;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler callBack) {
        super.bindViewData(context, holder, resourceTool, callBack);
        // Nothing is bound when the list is empty, the first item is null or it has no meta, so
        // setMeta runs only when meta is present.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B data = mBList.get(0);
        if (data == null || data.meta == null) {
            return;
        }
        // The three text views are passed in title, original price, new price order.
        setMeta(data, resourceTool, holder.pay_title, holder.price_original, holder.price_new);
       holder.bindClickData(holder.pay_button, getClickData(0));
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View pay_button;
        public TextView pay_title;
        public TextView price_original;
        public TextView price_new;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            // Each lookup converts a name to an id through the plugin tool, then searches the root
            // view.
            pay_button = (View) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("pay_btn"));
            pay_title = (TextView)  mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("pay_title"));
            price_original  = (TextView)  mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("price_original"));
            price_new  = (TextView)  mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("price_new"));
            // The flag is set once here rather than on each bind, so it stays on for every price
            // this holder shows; the null check covers a layout without price_original.
            if (price_original != null) {
                price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
            }
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_pay_package_price");
    }

}
