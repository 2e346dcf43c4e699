/*
 * Binds the first item of mBList as a game circle card: a poster image, a user icon bound by
 * SubscribeTool, up to three title lines and two click targets. The constructor calls initExtra
 * right after the super constructor, so the search page extras are built once per model from the
 * values of isInSearchPage and ptype at that point. bindViewData then attaches bundle1 to the
 * whole card and bundle2 to title4, both with the click data of entry 0.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.R;
import com.velreren.card.tool.SubscribeTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 游戏圈卡片
 */
public class GameCircleCardModel extends AbstractCardItem<GameCircleCardModel.ViewHolder> {
    /**
     * Extras for the root view and for title4. Both stay null outside the search page, and
     * bindClickData then receives null.
     */
    Bundle bundle1 = null;
    Bundle bundle2 = null;

    public GameCircleCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);
        initExtra();
    }

    @Override
    public int getModelType() {
        return 325;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_game_circle");
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    protected void initClickData() {
        super.initClickData();
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // Padding is applied before the data check, so it is set even when mBList is empty.
        setPadding(context, viewHolder.mRootView, 12, 0, 12, 0);
        if(CollectionUtils.valid(mBList)) {
            _B cardItemModel = mBList.get(0);

            // banner_default_logo is passed as the default image for faceImage.
            setPoster(cardItemModel, viewHolder.faceImage, R.drawable.banner_default_logo);

            // The result of isTraditionalChinese is passed to SubscribeTool.bindUserIcon together
            // with the item.
            boolean isTW = isTraditionalChinese();
            SubscribeTool.bindUserIcon(context, viewHolder.qiyiImage, cardItemModel, isTW);

            // Meta entries 0, 1 and 2 map to title1, title2 and title3. A missing entry or empty
            // text leaves that view's current text, e.g. two entries set only title1 and title2.
            if (CollectionUtils.valid(cardItemModel.meta)) {
                if (cardItemModel.meta.size() > 0 && !StringUtils.isEmpty(cardItemModel.meta.get(0).text)) {
                    viewHolder.title1.setText(cardItemModel.meta.get(0).text);
                }
                if (cardItemModel.meta.size() > 1 && !StringUtils.isEmpty(cardItemModel.meta.get(1).text)) {
                    viewHolder.title2.setText(cardItemModel.meta.get(1).text);
                }
                if (cardItemModel.meta.size() > 2 && !StringUtils.isEmpty(cardItemModel.meta.get(2).text)) {
                    viewHolder.title3.setText(cardItemModel.meta.get(2).text);
                }
            }

            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
            // title4 uses the card's click data but carries bundle2, whose s_ptype ends in -2
            // instead of -1.
            viewHolder.bindClickData(viewHolder.title4, getClickData(0), bundle2);
        }
    }

    /**
     * Both bundles share CLICK_PTYPE and differ only in the last segment of s_ptype, e.g. ptype 5
     * gives "1-5-1" and "1-5-2".
     */
    protected void initExtra() {
        if(isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "8-9");
            bundle1.putString("s_ptype", "1-" + ptype + "-1");

            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "8-9");
            bundle2.putString("s_ptype", "1-" + ptype + "-2");
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * Looks up the six views by id once; any view whose id is missing from the layout stays null.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView faceImage, qiyiImage;
        TextView title1, title2, title3;
        OuterFrameTextView title4;

        ViewHolder(View itemView, ResourcesToolForPlugin themeTool) {
            super(itemView, themeTool);

            faceImage = (ImageView) mRootView.findViewById(themeTool.getResourceIdForID("img"));
            qiyiImage = (ImageView) mRootView.findViewById(themeTool.getResourceIdForID("img_qiyi"));
            title1 = (TextView) mRootView.findViewById(themeTool.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(themeTool.getResourceIdForID("title2"));
            title3 = (TextView) mRootView.findViewById(themeTool.getResourceIdForID("title3"));
            title4 = (OuterFrameTextView) mRootView.findViewById(themeTool.getResourceIdForID("title4"));

        }
    }
}
