/*
 * Binds one entry of the timeline list. The first item's meta goes into a single text view, and
 * the whole row carries that item's click. The text turns green (#0bbe06) when that item's
 * is_default is 1, and is #333333 otherwise. The layout is named by getViewLayoutString rather
 * than inflated in this class.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 泡泡时间轴
 */
public class PaopaoTopDateListCardModel extends BaseCardItem<PaopaoTopDateListCardModel.ViewHolder> {

    public PaopaoTopDateListCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }

    /**
     * Returns the first item without a size check, so callers need a non-empty list.
     */
    public _B getEventB() {
        return mBList.get(0);
    }

    @Override
    public int getModelType() {
        return 131;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "paopao_top_list_item";
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler callBack) {
        super.bindViewData(context, holder, resourceTool, callBack);
        // With no items nothing is bound, including the click.
        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        _B data = mBList.get(0);
        setMeta(data, resourceTool, holder.meta);
        holder.bindClickData(holder.mRootView, getClickData(0));
        // Set after setMeta, so this is the last color applied to the text.
        holder.meta.setTextColor(ColorUtil.parseColor(data.is_default == 1 ? "#0bbe06" : "#333333"));
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            meta = (TextView) findViewById("meta");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }
}
