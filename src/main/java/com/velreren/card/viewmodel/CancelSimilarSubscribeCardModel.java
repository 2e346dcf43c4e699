/*
 * Binds a single-entry card. The first entry of mBList supplies the text of the meta view and the
 * image of the close_card view, and that close view receives the click data for index 0. Nothing
 * is bound when the list is null or empty, and entries after the first are not shown.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CancelSimilarSubscribeCardModel extends AbstractCardItem<CancelSimilarSubscribeCardModel.ViewHolder> {


    public CancelSimilarSubscribeCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);

        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // Only index 0 is used, so getClickData(0) matches the bound entry.
        _B cardItemModel = mBList.get(0);
        setMeta(cardItemModel, resourcesToolForPlugin, new TextView[]{viewHolder.mMeta});
        setPoster(cardItemModel, viewHolder.mclose);
        viewHolder.bindClickData(viewHolder.mclose, getClickData(0));
    }

    @Override
    public int getModelType() {
        return 190;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_cancel_similar_subscribe");
    }

    @Override
    public CancelSimilarSubscribeCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new CancelSimilarSubscribeCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {


        private TextView mMeta;
        private QiyiDraweeView mclose;

        /**
         * Both views are looked up from the root by plugin resource id. close_card is cast to
         * QiyiDraweeView, so the layout must declare it as that type.
         */
        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mMeta = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta"));
            mclose = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("close_card"));
        }
    }
}
