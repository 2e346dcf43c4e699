/*
 * Binds a live TV search card: the first block supplies a poster and up to three meta rows, each a
 * left label plus a main text, found through numbered layout ids in ViewHolder. bindViewData fills
 * the rows in order, hides rows that have empty text or no data, and gives the play button and the
 * whole card the same click data and extra bundle. That bundle is built by initExtra only when the
 * card is on the search page, from the inherited isInSearchPage and ptype.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchLiveTvCardModel extends AbstractCardItem<SearchLiveTvCardModel.ViewHolder> {
    /**
     * Click extras built by initExtra; stays null outside the search page, so clicks are then
     * bound with a null bundle.
     */
    private Bundle bundle = null;

    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-3");
            // With ptype 5 this yields "1-5-1".
            bundle.putString("s_ptype", "1-" + ptype + "-1");
        }
    }

    public SearchLiveTvCardModel(CardStatistics cardStatistics, List<_B> blocks, CardModelHolder modelHolder) {
        super(cardStatistics, blocks, modelHolder);
        // Called after the superclass constructor, because it reads the inherited isInSearchPage
        // and ptype.
        initExtra();
    }

    @Override
    public void bindViewData(Context context, SearchLiveTvCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);

        // Only the first block is ever used, so an empty list leaves the views as they are.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B block = mBList.get(0);
        if (null == block) {
            return;
        }

        // The poster is set before the meta check, so a block without meta still shows its image.
        setPoster(block, viewHolder.poster);
        if (null == block.meta) {
            return;
        }
        int metaCount = viewHolder.metaTexts.length;
        // At most three rows are bound: with 5 meta entries rows 0 to 2 are filled; with 1 entry
        // only row 0 is filled and the loop below hides rows 1 and 2.
        int bindCount = Math.min(metaCount, block.meta.size());

        for (int i = 0; i < bindCount; i++) {
            TEXT text = block.meta.get(i);
            SubViewHolder holder = viewHolder.metaTexts[i];

            // Default label state: the title row (index 0) drops the label entirely, while other
            // rows keep its space as invisible so their texts stay aligned.
            holder.metaLeftText.setVisibility(i == 0 ? View.GONE : View.INVISIBLE);

            int textColor = 0;
            String leftText = "";
            // Only extra_type 3 with an extra object carries a colour and a left label; otherwise
            // textColor stays 0 and leftText stays empty.
            if (null == text.extra || text.extra_type != 3) {
                //do nothing
            } else {
                if (!TextUtils.isEmpty(text.extra.color)) {
                    textColor = ColorUtil.parseColor(text.extra.color);
                }
                if (TextUtils.isEmpty(text.extra.txt)) {
                    if (i > 0) {//不是标题的话，需要占位
                        holder.metaLeftText.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.metaLeftText.setVisibility(View.VISIBLE);
                    leftText = text.extra.txt;
                }
            }
            // A textColor of 0 means no usable colour, so the row falls back to a resource colour;
            // a colour string that parses to 0 also takes this fallback.
            if (0 == textColor) {
                String colorName = i == 0 ? "phone_title_black" : "tk_card_rank";//第一个 标题，为黑色；其它，为灰色
                textColor = context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor(colorName));
            }

            // The label and the main text always share one colour.
            holder.metaLeftText.setTextColor(textColor);
            holder.metaText.setTextColor(textColor);
            holder.metaLeftText.setText(leftText);
            if (!TextUtils.isEmpty(text.text)) {
                holder.parent.setVisibility(View.VISIBLE);
                // Text containing "<<<" is turned into styled text by TitleFlashLightTool instead
                // of being set as plain text.
                if (text.text.contains("<<<")) {
                    holder.metaText.setText(TitleFlashLightTool.getTitleFlashLightSp(text.text));
                } else {
                    holder.metaText.setText(text.text);
                }
            } else {
                holder.parent.setVisibility(View.GONE);//如果text为空，就不显示该段数据。
            }
        }

        // Rows past bindCount are hidden explicitly; otherwise they would keep the visibility and
        // text they already had.
        if (metaCount > bindCount) {
            for (int i = bindCount; i < metaCount; i++) {
                viewHolder.metaTexts[i].parent.setVisibility(View.GONE);//如果没有数据，就不显示该段数据。
            }
        }
        // Both targets use the first block's click data and the same bundle.
        viewHolder.bindClickData(viewHolder.btnPlay, getClickData(0), bundle);
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_search_live_tv");
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView poster;//海报
        public View btnPlay;//播放按钮
        public SubViewHolder[] metaTexts;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);

            poster = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_live_tv_avator"));
            btnPlay = mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_live_tv_play_btn"));
            metaTexts = new SubViewHolder[3];
            // Builds rows 0 to 2 from ids with suffixes 1 to 3, so metaTexts[0] uses
            // "phone_search_live_tv_meta_layout1"; if a parent layout is not found, that row's
            // text views stay null.
            for (int i = 1; i <= 3; i++) {
                metaTexts[i - 1] = new SubViewHolder();
                metaTexts[i - 1].parent = mRootView.findViewById(resourcesTool.getResourceIdForID("phone_search_live_tv_meta_layout" + String.valueOf(i)));
                if (null != metaTexts[i - 1].parent) {
                    metaTexts[i - 1].metaLeftText = (TextView) metaTexts[i - 1].parent.findViewById(resourcesTool.getResourceIdForID("phone_search_live_tv_meta_l" + String.valueOf(i)));
                    metaTexts[i - 1].metaText = (TextView) metaTexts[i - 1].parent.findViewById(resourcesTool.getResourceIdForID("phone_search_live_tv_meta_text" + String.valueOf(i)));
                }

            }
        }
    }

    public static class SubViewHolder {
        public View parent;//显示隐藏用
        public TextView metaLeftText;//显示隐藏用
        public TextView metaText;
    }

    @Override
    public int getModelType() {
        if (QYProperties.isClientPad()) {
            return getPadModeType();
        }
        // Phones always get 95; pad clients take their type from getPadModeType.
        return 95;
    }
}
