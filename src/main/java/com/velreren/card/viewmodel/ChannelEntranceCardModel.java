/*
 * Binds up to three items of the card's list to three fixed text views, one per channel entrance.
 * Each view shows its item's first meta text and fires the click data at the same index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ChannelEntranceCardModel extends AbstractCardItem<ChannelEntranceCardModel.ViewHolder> {
    public ChannelEntranceCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
    }

    /**
     * The array order sets which item fills which view: item i goes to channel_text_i.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private TextView[] mTextArr;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            mTextArr = new TextView[3];

            mTextArr[0] = (TextView) findViewById(rootView, "channel_text_0");
            mTextArr[1] = (TextView) findViewById(rootView, "channel_text_1");
            mTextArr[2] = (TextView) findViewById(rootView, "channel_text_2");
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_channel_entrance");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(rootView, mResourceTool);
    }

    @Override
    public void bindViewData(Context context, ChannelEntranceCardModel.ViewHolder holder,
                             ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourceTool, dependence);

        // Extra items or extra views are skipped. Example: 5 items bind views 0 to 2, and 2 items
        // bind views 0 and 1 only.
        int length = Math.min(mBList.size(), holder.mTextArr.length);
        for (int i = 0; i < length; i++) {
            _B item = mBList.get(i);
            // The view is hidden when the item's meta list fails either emptiness check, so get(0)
            // below runs only on a non-empty list.
            if (StringUtils.isEmpty(item.meta, 1) || StringUtils.isEmpty(item.meta)) {
                holder.mTextArr[i].setVisibility(View.GONE);
            } else {
                bindMeta(mResourceTool, holder.mTextArr[i], item.meta.get(0));
                // getClickData(i) uses the same index as the item, so each text view opens its own
                // item's event.
                holder.bindClickData(holder.mTextArr[i], getClickData(i));
                holder.mTextArr[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getModelType() {
        return 130;
    }
}
